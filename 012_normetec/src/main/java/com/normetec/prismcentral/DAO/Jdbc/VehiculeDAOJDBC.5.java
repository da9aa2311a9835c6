package com.normetec.prismcentral.DAO.Jdbc;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampDecimal;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampEntier;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampMultiCheckBox;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampTexte;
import com.normetec.prismbirtbean.SynthesePatrouilleReseauBean;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IVehiculeDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.VehiculeEnIntervention;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import gls.outils.GLS;
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VehiculeDAOJDBC implements IVehiculeDAO {

	private DAOFactory daoFactory;

	private IBusinessService businessService;

	/**
	 * Builds one report row per event of nature "etatvh" in the given patrol. Each field is read
	 * in its own try block, so a missing or differently typed field leaves only that column unset
	 * and the row is still added.
	 */
	public List<SynthesePatrouilleReseauBean> getSynthesePatrouilleReseau(String idPatrouille) {
		List<SynthesePatrouilleReseauBean> retour = new ArrayList<SynthesePatrouilleReseauBean>();
		List<String> nature = new ArrayList<String>();
		nature.add("etatvh");

		IBusinessService.EvenementFiltre filtre = IBusinessService.EvenementFiltre.byNatures(null, null, nature);
		filtre.idPatrouille = idPatrouille;
		// The value -1 is passed through as is to the event filter.
		filtre.termines = -1;
		List<Situation> situations = businessService.getEvenements(filtre, null);
		for (Situation situation : situations) {
			for (Evenement evt : situation.getEvenements()) {
				SynthesePatrouilleReseauBean synthesePatrouilleReseau = new SynthesePatrouilleReseauBean();
				// Example: axis "RN7", PR 12, abscissa 350 gives "RN7 PR 12 Abs 350".
				String localisation = evt.getLocalisation().getAxe() + " PR " + evt.getLocalisation().getPrDebut()
						+ " Abs " + evt.getLocalisation().getAbsPrDebut();
				// The update date is read as epoch milliseconds and shown as 24-hour time in the
				// JVM default time zone.
				SimpleDateFormat sdfHeure = new SimpleDateFormat("HH:mm");
				synthesePatrouilleReseau.setLocalisation(localisation);
				synthesePatrouilleReseau.setHeure(sdfHeure.format(new Date(evt.getDateMaj())));

				try {
					ValeurChampMultiCheckBox vcEtatChaussees = (ValeurChampMultiCheckBox) MetierCommun
							.getValeurChamp(evt.getValeurNature().getValeurs(), "etatChaussees");

					// Labels must match exactly, accents included. Unknown labels are ignored, and
					// one event can tick several columns.
					for(String etatChaussee : vcEtatChaussees.getValeursSelectionnee()) {
						String libelle = etatChaussee;
						switch (libelle) {
						case "Verglas":
							synthesePatrouilleReseau.setEcVerglas("X");
							break;
						case "Neige":
							synthesePatrouilleReseau.setEcNeige("X");
							break;
						case "Givre":
							synthesePatrouilleReseau.setEcGivre("X");
							break;
						case "Congères":
							synthesePatrouilleReseau.setEcCongeres("X");
							break;
						case "Neige fondante":
							synthesePatrouilleReseau.setEcNeigeFondante("X");
							break;
						case "Mouillée":
							synthesePatrouilleReseau.setEcMouille("X");
							break;
						case "Sèche":
							synthesePatrouilleReseau.setEcSeche("X");
							break;
						case "Humide":
							synthesePatrouilleReseau.setEcHumide("X");
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					ValeurChampEntier vcSel = (ValeurChampEntier) MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "selResiduel");
					if (vcSel.isChecked()) {
						// The integer is written unformatted, for example 12 gives "12". An
						// unchecked field gives an empty string.
						synthesePatrouilleReseau.setSelResiduel(vcSel.getValeur() + "");
					}else {
						synthesePatrouilleReseau.setSelResiduel("");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					ValeurChamp vcTempAir = MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "temperatureAir");
					// The temperature field may be stored as an integer or a decimal, so both
					// types are handled. Any other type fails the cast and leaves the column
					// unset.
					if(vcTempAir instanceof ValeurChampEntier) {
						if (((ValeurChampEntier)vcTempAir).isChecked()) {
							Integer iTempAir = ((ValeurChampEntier)vcTempAir).getValeur();
							synthesePatrouilleReseau.setTempAir(iTempAir + "");
						}else {
							synthesePatrouilleReseau.setTempAir("");
						}
					}else {
						if(((ValeurChampDecimal)vcTempAir).isChecked()) {
							Double dTempAir = ((ValeurChampDecimal)vcTempAir).getValeur();
							// Decimals keep one digit in the default locale, for example 3.14
							// gives "3.1", or "3,1" under a French locale.
							synthesePatrouilleReseau.setTempAir(String.format("%.1f", dTempAir));
						}else {
							synthesePatrouilleReseau.setTempAir("");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					ValeurChamp vcTempRosee = MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(),"temperatureRosee");
					if(vcTempRosee instanceof ValeurChampEntier) {
						if(((ValeurChampEntier)vcTempRosee).isChecked()) {
							Integer iTempRosee = ((ValeurChampEntier)vcTempRosee).getValeur();
							synthesePatrouilleReseau.setTempRose(iTempRosee + "");
						}else {
							synthesePatrouilleReseau.setTempRose(null);
						}
					}else {
						if(((ValeurChampDecimal)vcTempRosee).isChecked()) {
							Double dTempRosee = ((ValeurChampDecimal)vcTempRosee).getValeur();
							synthesePatrouilleReseau.setTempRose(String.format("%.1f", dTempRosee));
						}else {
							synthesePatrouilleReseau.setTempRose(null);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					ValeurChamp vcTempRoute = MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(),"temperatureSol");
					if(vcTempRoute instanceof ValeurChampEntier) {
						if(((ValeurChampEntier)vcTempRoute).isChecked()) {
							Integer iTempSol = ((ValeurChampEntier)vcTempRoute).getValeur();
							synthesePatrouilleReseau.setTempRoute(iTempSol + "");
						}else {
							synthesePatrouilleReseau.setTempRoute(null);
						}
					}else {
						if(((ValeurChampDecimal)vcTempRoute).isChecked()) {
							Double dTempSol = ((ValeurChampDecimal)vcTempRoute).getValeur();
							synthesePatrouilleReseau.setTempRoute(String.format("%.1f", dTempSol));
						}else {
							synthesePatrouilleReseau.setTempRoute(null);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					ValeurChampMultiCheckBox vcMeteo = (ValeurChampMultiCheckBox) MetierCommun
							.getValeurChamp(evt.getValeurNature().getValeurs(), "meteo");

					for(String meteo : vcMeteo.getValeursSelectionnee()) {
						String libelle = meteo;
						switch (libelle) {
						case "Pluie":
							synthesePatrouilleReseau.setMeteoPluie("X");
							break;
						case "Vent":
							synthesePatrouilleReseau.setMeteoVent("X");
							break;
						case "Brouillard":
							synthesePatrouilleReseau.setMeteoBrouillard("X");
							break;
						case "Ciel couvert":
							synthesePatrouilleReseau.setMeteoCouvert("X");
							break;
						case "Ciel dégagé":
							synthesePatrouilleReseau.setMeteoDegage("X");
							break;
						case "Neige":
							synthesePatrouilleReseau.setMeteoNeige("X");
							break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					ValeurChamp vcConditionCirculation = MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(),"conditionCirculation");
					// This field may be single choice or multi checkbox. Single choice ticks at
					// most one of C1 to C4. A null choice makes the string switch throw, and the
					// catch below then leaves all four columns blank.
					if(vcConditionCirculation instanceof ValeurChampCollectionChoixUnique) {
						switch (((ValeurChampCollectionChoixUnique)vcConditionCirculation).getValeur()) {
						case "C1 normale":
							synthesePatrouilleReseau.setCrC1("X");
							break;
						case "C2 délicate":
							synthesePatrouilleReseau.setCrC2("X");
							break;
						case "C3 difficile":
							synthesePatrouilleReseau.setCrC3("X");
							break;
						case "C4 impraticable":
							synthesePatrouilleReseau.setCrC4("X");
							break;
						}
					}else {
						// In multi checkbox form, every selected level is ticked independently.
						if(((ValeurChampMultiCheckBox)vcConditionCirculation).getValeursSelectionnee().contains("C1 normale")) {
							synthesePatrouilleReseau.setCrC1("X");
						}
						if(((ValeurChampMultiCheckBox)vcConditionCirculation).getValeursSelectionnee().contains("C2 délicate")) {
							synthesePatrouilleReseau.setCrC2("X");
						}
						if(((ValeurChampMultiCheckBox)vcConditionCirculation).getValeursSelectionnee().contains("C3 difficile")) {
							synthesePatrouilleReseau.setCrC3("X");
						}
						if(((ValeurChampMultiCheckBox)vcConditionCirculation).getValeursSelectionnee().contains("C4 impraticable")) {
							synthesePatrouilleReseau.setCrC4("X");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					ValeurChampDecimal vcHumidite = (ValeurChampDecimal) MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "humidite");
					if(vcHumidite!=null) {
						// The decimal is not formatted, so 85 appears as "85.0".
						synthesePatrouilleReseau.setHumidite(vcHumidite.getValeur() + "");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					ValeurChampTexte vcCommentaire = (ValeurChampTexte)MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "commentaire");
					if(vcCommentaire!=null) {
						synthesePatrouilleReseau.setCommentaire(vcCommentaire.getValeur());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				try {
					ValeurChampCollectionChoixUnique vcPointParticulier = (ValeurChampCollectionChoixUnique) MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "pointParticulier");
					if(vcPointParticulier!=null) {
						synthesePatrouilleReseau.setPointParticulier(vcPointParticulier.getValeur());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				retour.add(synthesePatrouilleReseau);
			}
		}
		return retour;
	}

	@Override
	public List<VehiculeEnIntervention> getVehiculesEnInterventionRecente(IBusinessService.VehiculeFiltre filtre) {

		// The table name comes from configuration and is concatenated into the SQL, because a
		// table name cannot be a bind parameter. The default is "localisation".
		String tableLocalisation = businessService.getConfiguration().getString("tableLocalisationVehiculePasBouge", "localisation");

		String req = "SELECT l.id_patrouille,p.debut as debut_patrouille,p.type as code_module_metier,v.immatriculation,v.numero_telephone,"
				+ "axe,pr,abscisse_pr,adresse,l.commune,p.date_visa,p.utilisateur_visa,cch,debit_sel, debit_saumure,largeur_travail,"
				+ "vitesse_vehicule,km_parcouru, km_sale, position_lame, temperature_sol, temperature_air, humidite_air,"
				+ "emb_sal,emb_sau,temperature_rose,altitude , "
				+ " st_transform(coordonnees, 4326) as geom, l.date_heure_loc, c.delegation,c.centre, "
				+ "c.nom, p.equipier, p.id_circuit, p.code_vehicule, m.arret,m.difficulte,mv.icone_vehicule,mv.nom as nom_marque_vehicule,m.mcig_id,"
				+ "p.fin as fin_patrouille, p.parametres,m.telephone "
				+ " from " +tableLocalisation+ " l, "
				+ "utilisateur c, mcig m, patrouille p, vehicule v, marque_vehicule mv"
				+ " WHERE l.id_patrouille = p.id"
				+ " and l.mcig_id = m.mcig_id "
				+ " and c.id_utilisateur = m.id_utilisateur"
				+ " and p.code_vehicule = v.code "
				+ " and v.id_marque_vehicule = mv.id "
				+ " and c.mse = ? "
				+ " and l.etat_loc = 1 ";

		List<VehiculeEnIntervention> pps = new ArrayList<VehiculeEnIntervention>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		// An empty module list adds no module clause at all. In inherited mode the same array is
		// bound twice: once for the module codes and once for the modules they inherit from.
		if (!GLS.estVide(filtre.codeModuleMetier)) {
			if (filtre.afficheModulesHerites) {
				req += " AND p.type in (select mmp.code from prism.module_metier_perso mmp where mmp.code = ANY(?) or mmp.module_herite = ANY(?))";
			} else {
				req += " AND p.type = ANY(?) ";
			}
		}
		if (filtre.centre != null) {
			req += " AND c.centre=?";
		}
		if (filtre.delegation != null) {
			req += " AND c.delegation=?";
		}

		// Rows come back with the most recent patrol first.
		req += " ORDER BY p.debut desc";

		Log.debug("requette vehicule : " + req);

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			// Placeholder 1 is always the c.mse zone. The later placeholders must be bound in the
			// same order as their clauses were appended above: modules (one or two), then centre,
			// then delegation.
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));

			int indexParam = 2;

			if (!GLS.estVide(filtre.codeModuleMetier)) {
				// Module codes are sent as a SQL "int" array, so each code must convert to an
				// integer.
				Array tableauModules = connection.createArrayOf("int", filtre.codeModuleMetier.toArray());
				pstm.setArray(indexParam++, tableauModules);
				if (filtre.afficheModulesHerites) {
					pstm.setArray(indexParam++, tableauModules);
				}
			}

			if (filtre.centre != null) {
				pstm.setString(indexParam++, filtre.centre);
			}
			if (filtre.delegation != null) {
				pstm.setString(indexParam++, filtre.delegation);
			}
			rs = pstm.executeQuery();
			pps = parseVehiculesEnIntervention(rs);

		} catch (SQLException e) {
			// SQL errors are rethrown unchecked as DAOException. The finally block closes the
			// connection, statement and result set on every path.
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return pps;
	}

	@Override
	public List<VehiculeEnIntervention> getVehiculesEnInterventionHistorique(
			IBusinessService.VehiculeFiltre filtre) {
		// Delegates to the two-argument overload with false.
		return getVehiculesEnInterventionHistorique(filtre, false);
	}

	private List<VehiculeEnIntervention> parseVehiculesEnIntervention(ResultSet rs) throws SQLException {
		// Delegates to the two-argument overload with true.
		return parseVehiculesEnIntervention (rs, true);
	}

}
