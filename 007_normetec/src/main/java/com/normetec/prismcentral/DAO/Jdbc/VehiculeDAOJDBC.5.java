/*
 * Reads vehicle positions and tracked road-section tracks from a PostGIS database over JDBC and
 * turns each row into a VehiculeEnIntervention or TronconSuivi bean. Each query method builds its
 * SQL text with optional filter clauses, then binds parameters in the same order before running
 * the query. Parsing walks the ResultSet row by row. Each call opens its own connection from
 * daoFactory and closes it in a finally block, and an SQLException is rethrown as a DAOException.
 * The two boolean fields change which extra columns and flags the recent-vehicle parser fills in.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.DonneesSynchro;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IVehiculeDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.TronconSuivi;
import com.normetec.prismcentral.beans.VehiculeEnIntervention;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.geometry.Geometry;
import gls.localisation.LocalisationInfo;
import gls.outils.GLS;
import gls.outils.GLSDate;
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import org.postgis.LineString;
import org.postgis.PGgeometry;
import org.postgis.Point;

public class VehiculeDAOJDBC implements IVehiculeDAO {
	/**
	 * Source of the connection used by each query method; each method takes a fresh connection and
	 * hands it to DAOUtil.close when done.
	 */
	private DAOFactory	daoFactory;
	/**
	 * Used here only to read configuration, namely the name of the localisation table.
	 */
	private IBusinessService businessService;
	/**
	 * When true, the row parser also reads a "cap" column. Without the flag that column is never
	 * touched.
	 */
	private boolean	conversionCapDistance = false;
	/**
	 * When true, the row parser computes the two Waze flux flags from the patrol state and its
	 * parameters.
	 */
	private boolean	wazeActif	= false;

	
	
	@Override
	public List<VehiculeEnIntervention> getVehiculesEnInterventionRecente(
			IBusinessService.VehiculeFiltre filtre) {
		// The table name is read from configuration with "localisation" as the default and is
		// concatenated into the SQL text, since JDBC cannot bind a table name as a parameter.
		String tableLocalisation=businessService.getConfiguration().getString("tableLocalisationVehiculePasBouge",
				"localisation");
		// The only fixed placeholder binds c.mse. Positions are transformed to SRID 4326 and
		// aliased geom, which is the column the parser reads. No geomold column is selected, so
		// parsed vehicles from this query get the -1000 fallback for their old coordinates.
		String req = "SELECT l.id_patrouille,p.debut as debut_patrouille,p.type as code_module_metier,v.immatriculation,v.numero_telephone,axe,pr,abscisse_pr,adresse,l.commune,p.date_visa,p.utilisateur_visa,cch,debit_sel, debit_saumure,"
				+ "largeur_travail,vitesse_vehicule,km_parcouru, km_sale, position_lame, temperature_sol, temperature_air, humidite_air,emb_sal,emb_sau,temperature_rose,altitude "
				+ ", "
				+ " st_transform(coordonnees, 4326) as geom, l.date_heure_loc, c.delegation,c.centre, c.nom, p.equipier, p.id_circuit, p.code_vehicule, m.arret,m.difficulte,mv.icone_vehicule,mv.nom as nom_marque_vehicule,m.mcig_id,p.fin as fin_patrouille, p.parametres,m.telephone"
				+ " from "+tableLocalisation+" l, utilisateur c, mcig m, patrouille p, vehicule v, marque_vehicule mv "
				+ "WHERE l.id_patrouille = p.id and l.mcig_id = m.mcig_id "
				+ " and c.id_utilisateur = m.id_utilisateur and p.code_vehicule = v.code "
				+ " and v.id_marque_vehicule = mv.id "
				+ " and c.mse = ? ";
		// visibilité SE
		req+= " and l.etat_loc = 1 ";
		
		
		
		List<VehiculeEnIntervention> pps = new ArrayList<VehiculeEnIntervention>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		//filtres
		if (!GLS.estVide(filtre.codeModuleMetier)) {
			// With inherited modules, the same list is compared against both mmp.code and
			// mmp.module_herite, so the clause carries two placeholders and the array is bound
			// twice below.
			if(filtre.afficheModulesHerites) {
				req+= " AND p.type in " +
				"(select mmp.code from prism.module_metier_perso mmp where mmp.code = ANY(?) or mmp.module_herite = ANY(?))"
				;
			} else {
				req+= " AND p.type = ANY(?) ";
			}
		}
		// Clauses are appended in the same order as the bindings in the try block. Adding a filter
		// in one place and not the other shifts every later parameter index.
		if (filtre.centre != null) {
			req += " AND c.centre=?";
		}
		if (filtre.delegation != null) {
			req += " AND c.delegation=?";
		}
		// Newest patrol start first, so callers receive the most recently started patrols at the
		// head of the list.
		req = req + " ORDER BY p.debut desc";
		Log.debug("requette vehicule : " + req);
		// Running bind index. For example, with modules plus inheritance, a centre and no
		// delegation: 1 is mse, 2 and 3 are the module array, and 4 is the centre.
		int	indexParam=1;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			pstm.setString(indexParam, ConfigurationFactory.getInstance().get("zoneroutiere"));
			indexParam++;
			if (!GLS.estVide(filtre.codeModuleMetier)) {
				// The module codes become a single SQL int array that is reused for each ANY(?)
				// placeholder.
				Array a =connection.createArrayOf("int",	filtre.codeModuleMetier.toArray());
				pstm.setArray(indexParam, a);
				indexParam++;
				if (filtre.afficheModulesHerites) {
					pstm.setArray(indexParam, a);
					indexParam++;
				}
			}
			if (filtre.centre != null) {
				pstm.setString(indexParam, filtre.centre);
				indexParam++;
			}
			if (filtre.delegation != null) {
				pstm.setString(indexParam, filtre.delegation);
				indexParam++;
			}
			rs = pstm.executeQuery();
			// Uses the geometry-reading variant of the parser, so each row must carry a non-null
			// geom point.
			pps = parseVehiculesEnIntervention(rs); // et oui c'est un geomerty Object qu'il faut parser d'abord et le caster en point 2D

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			// Runs whether the query succeeds or throws, so the connection is released in both
			// cases.
			DAOUtil.close(connection, pstm, rs);
		}
		return pps;
	}
	
	@Override
	public List<VehiculeEnIntervention> getVehiculesEnInterventionHistorique(IBusinessService.VehiculeFiltre filtre) {
		return getVehiculesEnInterventionHistorique(filtre, false);
	}
	
	private List<VehiculeEnIntervention> parseVehiculesEnIntervention(
			ResultSet rs) throws SQLException {
		// The default parse reads the position geometry as well as the vehicle data.
		return parseVehiculesEnIntervention(rs,true);
	}
	
	/**
	 * 
	 * @param rs
	 * @param avecGeometry permet le parse des positions complètes ou uniquement des données véhicules
	 * @return
	 * @throws SQLException
	 */
	private List<VehiculeEnIntervention> parseVehiculesEnIntervention(
			ResultSet rs,boolean avecGeometry) throws SQLException {
		// Builds one bean per row with no deduplication. The list keeps the row order given by the
		// query.
		List<VehiculeEnIntervention> pps  = new ArrayList<VehiculeEnIntervention>();
		while (rs.next()) {
			VehiculeEnIntervention v = new VehiculeEnIntervention();
			if(avecGeometry) {
				// section géométrie
				Point geom = (Point) ((PGgeometry) rs.getObject("geom"))
						.getGeometry();
				// The geom column must hold a point. A null value or another geometry type makes
				// the cast or the dereference fail and aborts the whole parse.
				v.setX(geom.x);
				v.setY(geom.y);
				// The previous position is optional. Any failure, such as a missing geomold column
				// or a null value, is caught and stored as -1000 for both coordinates.
				try {
					Point geomold = (Point) ((PGgeometry) rs.getObject("geomold"))
							.getGeometry();
					v.setXOld(geomold.x);
					v.setYOld(geomold.y);
				} catch (Exception e) {
					v.setXOld(-1000d);
					v.setYOld(-1000d);
				}
				// Fin section géométrie
			}
			v.setIdPatrouille(rs.getString("id_patrouille"));
			// on ajoute l'id en liste d'idsPatrouillesAgregées
			v.setIdsPatrouillesAgreg(new ArrayList<String>());
			v.getIdsPatrouillesAgreg().add(v.getIdPatrouille());
			v.setAltitude(rs.getDouble("altitude"));
			// PR ou ADRESSE, optionnel en fonction du context utilisé
			if (LocalisationInfo.estLocalisableParPrpk && rs.getObject("pr") != null) {
				// A negative PR leaves pr and abspr untouched on the bean. The else branch,
				// reached when PR localisation is off or the column is null, stores -1 for both.
				int pr = rs.getInt("pr");
				if (pr > -1) {
					v.setPr(pr);
					v.setAbspr(rs.getInt("abscisse_pr"));
				}
			} else {
				v.setPr(-1);
				v.setAbspr(-1);
			}
			if (LocalisationInfo.estLocalisableParAdresse
					&& rs.getObject("adresse") != null) {
				v.setAdresse(rs.getString("adresse"));
			}
			v.setIdCircuit(rs.getString("id_circuit"));
			v.setCch(rs.getString("cch"));

			v.setEquipier(rs.getString("equipier"));
			v.setAxe(rs.getString("axe"));
			v.setCommune(rs.getString("commune"));
			// Both timestamps are dereferenced directly, so date_heure_loc and debut_patrouille
			// must be non-null for every row.
			v.setDatePosition(rs.getTimestamp("date_heure_loc").getTime());
			v.setDebutPatrouille(rs.getTimestamp("debut_patrouille").getTime());
			Timestamp finPatrouille = rs.getTimestamp("fin_patrouille");
			// -1 marks a patrol with no end time, meaning it is still running.
			v.setFinPatrouille(finPatrouille==null?-1:finPatrouille.getTime());
			v.setChauffeur(rs.getString("nom"));
			v.setCode(rs.getString("code_vehicule"));
			v.setImmatriculation(rs.getString("immatriculation"));
			v.setTelephone(rs.getString("numero_telephone"));
			// Falls back to the telephone column from mcig when the vehicle has no number. If that
			// column is absent, the exception is swallowed and the number stays empty.
			if(GLS.estVide(v.getTelephone())) {
				try {
					v.setTelephone(rs.getString("telephone"));
				} catch (Exception e) {
				}
			}
			v.setModuleMetier(rs.getInt("code_module_metier"));
			// Only the value 1 counts as true. NULL reads as 0 through getInt and so counts as
			// false.
			boolean arret = rs.getInt("arret") == 1 ? true : false;
			boolean difficulte = rs.getInt("difficulte") == 1 ? true : false;
			// A stop takes priority over a difficulty: arret=1 with difficulte=1 gives state 1,
			// and difficulte alone gives 2. A finished patrol is always 9, whatever the flags.
			if(finPatrouille == null){
				v.setEtat(arret ? 1 : (difficulte ? 2 : 0)); // difficulté ou arrêt !
			} else {
				v.setEtat(9); // patrouille terminée
			}
			v.setIconeMarque(rs.getInt("icone_vehicule"));
			v.setNomMarque(rs.getString("nom_marque_vehicule"));
			v.setCentre(rs.getString("centre"));
			v.setDelegation(rs.getString("delegation"));
			v.setMcigId(rs.getString("mcig_id"));
			// Missing sensor values become -1000 rather than 0, so a NULL reading stays
			// distinguishable from a real zero.
			v.setDebitSel(getIntNull(rs, "debit_sel"));
			v.setDebitSaumure(getIntNull(rs, "debit_saumure"));
			v.setLargeurTravail(getDoubleNull(rs, "largeur_travail"));
			v.setVitesse(getIntNull(rs, "vitesse_vehicule"));
			v.setKmParcouru(getDoubleNull(rs, "km_parcouru"));
			v.setKmSale(getDoubleNull(rs, "km_sale"));
			v.setLameBaissee(getIntNull(rs, "position_lame"));
			v.setTemperatureSol(getDoubleNull(rs, "temperature_sol"));
			v.setTemperatureAir(getDoubleNull(rs, "temperature_air"));
			v.setTemperatureRose(getDoubleNull(rs, "temperature_rose"));
			v.setHumiditeAir(getDoubleNull(rs,"humidite_air"));
			v.setEmbrayageSaleuse(getDoubleNull(rs,"emb_sal"));
			v.setEmbrayageSaumure(getDoubleNull(rs,"emb_sau"));
			// The visa date and visa user are left unset when their columns are NULL.
			if(rs.getObject("date_visa") != null) {
				v.setDatePatrouilleVisee((rs.getTimestamp("date_visa")).getTime());
			}
			if(rs.getObject("utilisateur_visa") != null) {
				v.setViseePar((rs.getString("utilisateur_visa")));
			}
			// The text array is parsed into a MapDescription. Any failure is logged and parametres
			// stays null, which also skips the Waze incident handling further down.
			try {
				Array array=rs.getArray("parametres");
				if(!rs.wasNull() && array != null) {
					MapDescription m = MapDescription.newMap();
					m.add(MapDescription.parse((String[]) array.getArray()));
					v.setParametres(m);// copie discutable mais pour info OK
				}
			} catch (Exception e) {
				Log.error("Erreur parametres vehicules intervention", e);
			}
			// The cap column may be absent from the result set. A failure is logged and the row is
			// still added.
			if(conversionCapDistance) {
				try {
					v.setCap(getDoubleNull(rs,"cap")); // la colonne cap peut être absente
				} catch (Exception e) {
					Log.error("Erreur cap manquant",e);
				}
			}
			// Incident flux needs parameters and a module in the incident export list. ESH flux
			// only needs the module to be in the ESH list.
			if(wazeActif) {
				if(v.getParametres() != null 
						&& GLS.estDansLaListe(ConstantesPrismCommun.TYPE_EXPORT_WAZE_INCIDENTS_MM, ""+v.getModuleMetier())) {
					// gestion date arrivée et départ sites
					Calendar dateArriveeSite = GLSDate.toDate(v.getParametres().getString("dateArriveeSite",null), GLSDate.formatDateComplete);
					// Tries the full date-time format first, then the date-only format when the
					// first parse yields null.
					if(dateArriveeSite == null) {
						dateArriveeSite = GLSDate.toDate(v.getParametres().getString("dateArriveeSite",null), GLSDate.formatDate);
					}
					Calendar dateDepartSite = GLSDate.toDate(v.getParametres().getString("dateDepartSite",null), GLSDate.formatDateComplete);
					if(dateDepartSite == null) {
						dateDepartSite = GLSDate.toDate(v.getParametres().getString("dateDepartSite",null), GLSDate.formatDate);
					}
					v.setDateArriveeSite(dateArriveeSite);
					// si la date d'arrivée est définie & 
					//		date départ non définie OU
					//									date d'arrivée après la date de départ
					//			&& 
					//		la patrouille n'est pas terminée
					//			ALORS
					//		c'est un flux actif
					if(((dateArriveeSite != null && dateDepartSite == null)
							||((dateArriveeSite != null && dateDepartSite != null) && dateArriveeSite.after(dateDepartSite))) && v.getEtat() != 9) {
						// Example: arrival 10:00 with departure 09:00 on a running patrol gives
						// true. The same arrival with departure 11:00, or any finished patrol
						// (state 9), gives false.
						v.setWazeFluxIncidents(true);
					} else {
						v.setWazeFluxIncidents(false);
					}
				}
				if(GLS.estDansLaListe(ConstantesPrismCommun.TYPE_EXPORT_WAZE_ESH_MM, ""+v.getModuleMetier())) {
					// Active exactly while the patrol is not finished.
					v.setWazeFluxESH(v.getEtat() != 9); // patrouille non terminée
				}
			}
			pps.add(v);
		}
		return pps;
	}
	
	private List<VehiculeEnIntervention> parseVehiculesEnInterventionHisto(
			ResultSet rs) throws SQLException {
		// History variant: keeps only the first row met for each code_vehicule, so the query's
		// ORDER BY decides which position represents a vehicle.
		List<VehiculeEnIntervention> pps = new ArrayList<VehiculeEnIntervention>();
		Vector<String> listeCodeParc = new Vector<String>();
		while (rs.next()) {
			/* GESTION PARC POUR AFFICHER QUE LE PREMIER véhicule rencontré */
			String codeParc = rs.getString("code_vehicule");
			// Skips any code already collected, so later rows for the same vehicle are dropped.
			if (!GLS.estDejaParcouru(listeCodeParc,codeParc)) {
				listeCodeParc.add(codeParc);
				VehiculeEnIntervention v = new VehiculeEnIntervention();
				Point geom = (Point) ((PGgeometry) rs.getObject("geom"))
						.getGeometry();
				v.setX(geom.x);
				v.setY(geom.y);

				v.setIdPatrouille(rs.getString("id_patrouille"));
				// on ajoute l'id en liste d'idsPatrouillesAgregées
				v.setIdsPatrouillesAgreg(new ArrayList<String>());
				v.getIdsPatrouillesAgreg().add(v.getIdPatrouille());

				v.setAltitude(rs.getDouble("altitude"));
				// Unlike the recent parser, the PR is taken whenever it is non-null, whatever the
				// localisation flags, and negative values are kept.
				if (rs.getObject("pr") != null) {
					v.setPr(rs.getInt("pr"));
					v.setAbspr(rs.getInt("abscisse_pr"));
				} else {
					v.setPr(-1);
					v.setAbspr(-1);
				}
				v.setIdCircuit(rs.getString("id_circuit"));
				v.setCch(rs.getString("cch"));

				v.setEquipier(rs.getString("equipier"));
				v.setAxe(rs.getString("axe"));
				v.setCommune(rs.getString("commune"));
				v.setDatePosition(rs.getTimestamp("date_heure_loc").getTime());
				v.setDebutPatrouille(rs.getTimestamp("debut_patrouille").getTime());
				Timestamp finPatrouille = rs.getTimestamp("fin_patrouille");
				v.setFinPatrouille(finPatrouille==null?-1:finPatrouille.getTime());
				v.setChauffeur(rs.getString("nom"));
				v.setCode(rs.getString("code_vehicule"));
				v.setImmatriculation(rs.getString("immatriculation"));
				v.setTelephone(rs.getString("numero_telephone"));
				v.setModuleMetier(rs.getInt("code_module_metier"));
				boolean arret = rs.getInt("arret") == 1 ? true : false;
				boolean difficulte = rs.getInt("difficulte") == 1 ? true : false;
				// State here is only 0, 1 or 2. A finished patrol is never marked 9, and no visa,
				// parameters, cap, Waze or previous-position data is read.
				v.setEtat(arret ? 1 : (difficulte ? 2 : 0)); // difficulté ou arrêt !
				v.setIconeMarque(rs.getInt("icone_vehicule"));
				v.setNomMarque(rs.getString("nom_marque_vehicule"));
				v.setCentre(rs.getString("centre"));
				v.setDelegation(rs.getString("delegation"));
				v.setMcigId(rs.getString("mcig_id"));
				v.setDebitSel(getIntNull(rs, "debit_sel"));
				v.setDebitSaumure(getIntNull(rs, "debit_saumure"));
				v.setLargeurTravail(getDoubleNull(rs, "largeur_travail"));
				v.setVitesse(getIntNull(rs, "vitesse_vehicule"));
				v.setKmParcouru(getDoubleNull(rs, "km_parcouru"));
				v.setKmSale(getDoubleNull(rs, "km_sale"));
				v.setLameBaissee(getIntNull(rs, "position_lame"));
				v.setTemperatureSol(getDoubleNull(rs, "temperature_sol"));
				v.setTemperatureAir(getDoubleNull(rs, "temperature_air"));
				v.setHumiditeAir(getDoubleNull(rs,"humidite_air"));
				v.setTemperatureRose(getDoubleNull(rs, "temperature_rose"));
				v.setEmbrayageSaleuse(getDoubleNull(rs, "emb_sal"));
				v.setEmbrayageSaumure(getDoubleNull(rs, "emb_sau"));

				pps.add(v);
			}
		}
		return pps;
	}
	
	/**
	 * getInt returns 0 for SQL NULL, so wasNull must be checked immediately after the read to tell
	 * NULL apart from a stored 0. NULL maps to -1000.
	 */
	private int getIntNull(ResultSet rs, String string) throws SQLException {
		int ret = rs.getInt(string);
		if (rs.wasNull()) {
			ret = -1000;
		}
		return ret;
	}
	
	/**
	 * Same NULL-to-(-1000) mapping as getIntNull, applied to double columns.
	 */
	private double getDoubleNull(ResultSet rs, String string)
			throws SQLException {
		double ret = rs.getDouble(string);
		if (rs.wasNull()) {
			ret = -1000;
		}
		return ret;
	}
	
	@Override
	public Collection<TronconSuivi> getTronconsPatrouilles(Set<String> idPatrouilleSuivi,boolean latreralized) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Collection<TronconSuivi> ts = new ArrayList<TronconSuivi>();
		// A null or empty id set returns an empty collection without opening a connection.
		if (idPatrouilleSuivi != null && idPatrouilleSuivi.size() > 0) {
			// The lateralized form simplifies the line and passes it through lateralize_line
			// before the transform. Both forms return sections in ascending date order.
			String req = latreralized?"select v.id,v.id_patrouille as idp, cch, st_transform(lateralize_line(ST_SimplifyPreserveTopology(coordonnees,0.05), 20, 1),4326) as coord, longueur, date from vh.evenement_vh  v where v.id_patrouille = ANY(?) order by v.date asc;"
					:"select v.id,v.id_patrouille as idp, cch, st_transform(coordonnees,4326) as coord, longueur, date from vh.evenement_vh  v where v.id_patrouille = ANY(?) order by v.date asc;";
			try {
				connection = daoFactory.getConnection();
				pstm = connection.prepareStatement(req);
				// Patrol ids are bound as one text array matched with ANY(?).
				pstm.setArray(1, connection.createArrayOf("text",idPatrouilleSuivi.toArray()));
				Log.debug(pstm);
				rs = pstm.executeQuery();
				while (rs.next()) {
					TronconSuivi t = new TronconSuivi();
					t.setCode(rs.getString("cch"));
					t.setLongueur(rs.getInt("longueur"));
					t.setDate(rs.getTimestamp("date"));
					t.setIdTronconSuivi(rs.getString("id"));
					// The coord column must be a LineString, otherwise the cast throws.
					LineString geom = (LineString) ((PGgeometry) rs.getObject("coord")).getGeometry();
					if(rs.getObject("idp") != null) {
						t.setIdPatrouille(rs.getString("idp"));// toujours lié... mais autant tester si y'a un pépin pour faire le tri après..
					}
					// Row 0 of the returned array holds the x values and row 1 the y values, which
					// are copied into the bean.
					float[][] f = Geometry.getLineToFloat(geom);
					t.setX(f[0]);
					t.setY(f[1]);
					ts.add(t);
				}
			} catch (SQLException e) {
				throw new DAOException(e);
			} finally {
				DAOUtil.close(connection, pstm, rs);
			}
		}
		return ts;
	}

	@Override
	public Collection<TronconSuivi> getTronconsPatrouilles(Set<String> idPatrouilleSuivi) {
		// Defaults to the lateralized geometry.
		return getTronconsPatrouilles(idPatrouilleSuivi,true);
	}
	
	@Override
	public Collection<TronconSuivi> getTronconsRecents(List<Integer> codeMM) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Collection<TronconSuivi> ts = new ArrayList<TronconSuivi>();

		// Keeps only sections whose date_fin is later than the database clock and whose cch is not
		// 'NR'.
		String req = "select cch, st_transform(lateralize_line(ST_SimplifyPreserveTopology(coordonnees,0.05), 20, 1),4326) as coord,"
				+ " v.date_fin, v.id, v.longueur, v.date from vh.evenement_vh v"
				+ " inner join patrouille p on p.id = v.id_patrouille"
				+ " where date_fin > now() AND cch <> 'NR' ";
		// filtres MM
		if (!GLS.estVide(codeMM)) {
			// Module filtering here always includes inherited modules, so the same array fills two
			// placeholders.
			req += " AND p.type in " + "(select mmp.code from prism.module_metier_perso mmp where mmp.code = ANY(?) or mmp.module_herite = ANY(?))";
		}

		req += " order by v.date asc;";
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);		
			// filtres MM
			if (!GLS.estVide(codeMM)) {
				Array a = connection.createArrayOf("int",	codeMM.toArray());
				// No other placeholder precedes the array, so it takes indexes 1 and 2.
				pstm.setArray(1, a);
				pstm.setArray(2, a);
			}
			rs = pstm.executeQuery();
			while (rs.next()) {
				TronconSuivi t = new TronconSuivi();
				t.setCode(rs.getString("cch"));
				t.setLongueur(rs.getInt("longueur"));
				t.setDateFinValidite(rs.getTimestamp("date_fin"));
				t.setIdTronconSuivi(rs.getString("id"));
				t.setDate(rs.getTimestamp("date"));
				LineString geom = (LineString) ((PGgeometry) rs.getObject("coord"))
						.getGeometry();
				float[][] f = Geometry.getLineToFloat(geom);
				t.setX(f[0]);
				t.setY(f[1]);
				ts.add(t);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return ts;
	}

	@Override
	public Collection<TronconSuivi> getTronconsRecents(List<Integer> codeMM,Timestamp minValidite) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Collection<TronconSuivi> ts = new ArrayList<TronconSuivi>();

		String req = "select cch, st_transform(lateralize_line(ST_SimplifyPreserveTopology(coordonnees,0.05), 20, 1),4326) as coord,"
				+ " v.date_fin, v.id, v.longueur, v.date from vh.evenement_vh v"
				+ " inner join patrouille p on p.id = v.id_patrouille"
				+ " where date_fin > ? AND cch <> 'NR' ";
		// filtres MM
		if (!GLS.estVide(codeMM)) {
			req += " AND p.type in " + "(select mmp.code from prism.module_metier_perso mmp where mmp.code = ANY(?) or mmp.module_herite = ANY(?))";
		}

		req += " order by v.date asc;";
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			// The cutoff takes index 1, which shifts the module array to indexes 2 and 3.
			pstm.setTimestamp(1, minValidite);
			// filtres MM
			if (!GLS.estVide(codeMM)) {
				Array a = connection.createArrayOf("int",	codeMM.toArray());
				pstm.setArray(2, a);
				pstm.setArray(3, a);
			}
			rs = pstm.executeQuery();
			while (rs.next()) {
				TronconSuivi t = new TronconSuivi();
				t.setCode(rs.getString("cch"));
				t.setLongueur(rs.getInt("longueur"));
				t.setDateFinValidite(rs.getTimestamp("date_fin"));
				t.setIdTronconSuivi(rs.getString("id"));
				t.setDate(rs.getTimestamp("date"));
				LineString geom = (LineString) ((PGgeometry) rs.getObject("coord"))
						.getGeometry();

				float[][] f = Geometry.getLineToFloat(geom);
				t.setX(f[0]);
				t.setY(f[1]);
				ts.add(t);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return ts;
	}
	


	

	public void debutPatrouille(DonneesSynchro d) throws Exception {
		// Delegates to the two-argument overload with true. Any exception from it propagates to
		// the caller.
		debutPatrouille(d,true);
	}
	
}
