/*
 * Records the lifecycle of a patrol (start, pause, resume, end) in the patrouille table over JDBC
 * and keeps the main courante comments in step with it. debutPatrouille inserts a row with a null
 * fin. Pause and end stamp fin on the open row for the main courante, and resume clears fin on the
 * row with that patrol id. Each step can add a generated comment through businessService, and
 * every step except resume then merges the synchronised parameters into the stored parametres
 * array through miseAJourParametresPatrouille. updateVehiculesEnDifficultes separately sorts
 * vehicles in progress by the age of their last position and mails alerts. Each statement gets its
 * own connection from daoFactory, releases it through DAOUtil.close in finally, and rethrows
 * SQLException wrapped in DAOException.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.DonneesSynchro;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IVehiculeDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.PrismI18n;
import com.normetec.prismcentral.beans.VehiculeEnIntervention;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.mail.MailService;
import com.normetec.prismcentral.service.ExportService;
import gls.outils.GLS;
import gls.outils.GLSDate;
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class VehiculeDAOJDBC implements IVehiculeDAO {

	/**
	 * Supplies the connections and the stats DAO. businessService supplies the configuration, the
	 * reference lists, comments, users and arrival at home.
	 */
	private DAOFactory daoFactory;
	private IBusinessService businessService;


	/**
	 * Stamps the sync date as fin on the row for this main courante that is still open, so a
	 * second call finds no open row and changes nothing. The comment is added before the
	 * connection is released. Parameters are merged afterwards, and the merged map feeds the
	 * arrival-at-home step.
	 */
	@Override
	public void finPatrouille(DonneesSynchro d, boolean ajouterCommentaire) {

		String requete = "";
		requete = "update patrouille set fin = ? where mcig_id = ? and fin is null";

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection =  daoFactory.getConnection() ;
			pstm = connection.prepareStatement(requete);
			pstm.setTimestamp(1, new Timestamp(d.getDate()));
			pstm.setString(2, d.getMainCourrante().getId());
			pstm.execute();

			if (ajouterCommentaire) {
				String commentaire = genereCommentaireFinPatrouille(d);
				businessService.ajoutCommentaire(
						d.getMainCourrante(),
						MetierCommun.genereCommentaire(commentaire, d.getDate(), null, -1));
			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		// This mirrors the guard inside miseAJourParametresPatrouille, which returns null without
		// parameters, so m is never null when it reaches arriveeDomicile.
		if (d.getParametres() != null && !d.getParametres().isEmpty()) {
			MapDescription m = miseAJourParametresPatrouille(d);
			// Any exception from the arrival-at-home step is logged and not rethrown, so the end of
			// the patrol still completes.
			try {
				// module métier 5 : agent d'intervention
				if (d.getMainCourrante().getCodeModuleMetier() == 5 && d.getParametres().containsKey(
						MetierCommun.getChampAgentInterventionArriveeDomicile())) {
					// m holds the stored parameters plus the incoming ones, not only the keys sent
					// in this synchronisation.
					businessService.arriveeDomicile(businessService.getUtilisateur(d.getMainCourrante().getCodeUtilisateur()), m);
				}
			} catch (Exception e) {
				Log.error("Erreur arrivée domicile fin activité ", e);
			}
		}
	}

	/**
	 * Runs the same SQL as finPatrouille. A pause differs only in its comment text and in skipping
	 * arrival at home. reprisePatrouille later reopens the row by clearing fin.
	 */
	@Override
	public void pausePatrouille(DonneesSynchro d, boolean ajouterCommentaire) {

		String requete = "";
		requete = "update patrouille set fin = ? where mcig_id = ? and fin is null";

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection =  daoFactory.getConnection() ;
			pstm = connection.prepareStatement(requete);
			pstm.setTimestamp(1, new Timestamp(d.getDate()));
			pstm.setString(2, d.getMainCourrante().getId());
			pstm.execute();

			if (ajouterCommentaire) {
				String commentaire = genereCommentairePausePatrouille(d);
				businessService.ajoutCommentaire(
						d.getMainCourrante(),
						MetierCommun.genereCommentaire(commentaire, d.getDate(), null, -1));
			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		if (d.getParametres() != null && !d.getParametres().isEmpty()) {
			miseAJourParametresPatrouille(d);
		}

	}

	/**
	 * Builds "<start label> : <module label>", optionally followed by " <on circuit> <name>". It
	 * then appends separated sections for the vehicle, the other vehicles and the teammate, each
	 * only when present. Example: with a vehicle and no teammate, the result is the header, a
	 * separator and "<vehicle label> : <vehicle text>".
	 */
	private String genereCommentaireDebutPatrouille(DonneesSynchro d) {

		StringBuffer texte = new StringBuffer();

		// May be null for an unknown circuit id, which the check below handles. The module lookup
		// on the next line is used without a null check, so the module code must exist in the map.
		Circuit c = (Circuit) businessService.getListeCircuit().get(d.getMainCourrante().getIdCircuit());

		String libelle = ((ModuleMetier) businessService.getModulesMetiers().get(d.getMainCourrante().getCodeModuleMetier())).getLibelle();

		texte.append(PrismI18n.getString("commentaire.debutActivite") + " : " + libelle);

		// The circuit name is shown only for a known, named, unarchived circuit whose name is not
		// the "no circuit" label and whose id is not "0".
		if (c != null && !GLS.estVide(c.getNom()) && !GLS.egal(c.getNom(), PrismI18n.getString("commentaire.sansCircuit")) && !c.isArchive() && !GLS.egal(c.getId(), "0") ) {
			texte.append(" " + PrismI18n.getString("commentaire.surCircuit") + " " + c.getNom());
		}

		if (!GLS.estVide(d.getMainCourrante().getCodeVehicule())) {

			texte.append(McigDAOJDBC.CHAR_SEPARATEUR_COMMENTAIRE);

			texte.append(PrismI18n.getString("commentaire.vehicule"));
			texte.append(" : ");

			try {
				// A vehicle missing from the list (-1) or any lookup exception falls back to the
				// raw code, so building the comment never fails here.
				int i = MetierCommun.getIndiceObjetListe(
						businessService.getListeVehicule(),
						d.getMainCourrante().getCodeVehicule());
				if (i == -1) {
					texte.append(d.getMainCourrante().getCodeVehicule());
				} else {
					// The cast selects append(Object), so the vehicle's toString text is written.
					texte.append((Object) businessService.getListeVehicule().get(i));
				}
			} catch (Exception e) {
				texte.append(d.getMainCourrante().getCodeVehicule());
			}

		}

		// Codes of the other vehicles are taken from the parameters and resolved one by one like
		// the main vehicle. Example: codes V1 and V9, with only V1 known, give "<V1 text>, V9".
		List<String> autresVehicules = MetierCommun.getChampsAutresVehicule(d.getParametres());

		if (!GLS.estVide(autresVehicules)) {

			texte.append(McigDAOJDBC.CHAR_SEPARATEUR_COMMENTAIRE);

			texte.append(PrismI18n.getString("commentaire.autreVehicule"));
			texte.append(" : ");

			List<String> l = new ArrayList<String>();
			for (String v : autresVehicules) {

				try {
					int i = MetierCommun.getIndiceObjetListe(
							businessService.getListeVehicule(),
							v);
					if (i == -1) {
						l.add(v);
					} else {
						l.add(((Vehicule) businessService.getListeVehicule().get(i)).toString());
					}
				} catch (Exception e) {
					l.add(v);
				}

			}

			texte.append(MetierCommun.getString(l, ", "));

		}

		// The teammate code is written as is, without any lookup.
		if (!GLS.estVide(d.getMainCourrante().getCodeAccompagnateur())) {

			texte.append(McigDAOJDBC.CHAR_SEPARATEUR_COMMENTAIRE);

			texte.append(PrismI18n.getString("commentaire.equipier"));
			texte.append(" : ");

			texte.append(d.getMainCourrante().getCodeAccompagnateur());
		}

		return texte.toString();

	}

	/**
	 * Puts the linear summary first, when it is not empty, then "<end label> : <module label>".
	 * Each summary line already ends with §, so the end label follows the last line directly.
	 */
	private String genereCommentaireFinPatrouille(DonneesSynchro d) {

		StringBuffer texte = new StringBuffer();

		ModuleMetier mm = (ModuleMetier) businessService.getModulesMetiers().get(d.getMainCourrante().getCodeModuleMetier());

		String libelle = mm.getLibelle();

		// The module's nom, not its numeric code, is what getTronconsBilanActivite matches against
		// configuration.
		String bilanActivite = genereCommentaireBilanActivite(getTronconsBilanActivite(mm.getNom(), d.getMainCourrante().getIdPatrouille()));

		if(!GLS.estVide(bilanActivite))
			texte.append(bilanActivite);

		texte.append(PrismI18n.getString("commentaire.finActivite") + " : " + libelle);

		return texte.toString();

	}



	/**
	 * Writes the header, then one line per section with a non-empty axe. Example: classification
	 * RN, axe 12, PR 3+250 to 5+0 gives "RN - 12 DU PR3+250 AU PR5+0§". Sections without an axe
	 * are skipped, but the header stays even if all are skipped. An empty or null list gives "".
	 */
	private String genereCommentaireBilanActivite(List<Troncon> troncons) {
		StringBuffer texte = new StringBuffer();

		if (!GLS.estVide(troncons)) {

			Log.debug("Troncons bilan fin activité " + troncons.size());

			texte.append(PrismI18n.getString("commentaire.finActivite.bilanLineaire"));
			for (Troncon t : troncons) {
				if (!GLS.estVide(t.getAxe())) {
					texte.append(t.getClassification() + " - " + t.getAxe() + " DU PR" + t.getPrDebut() + "+" + t.getAbscissePrDebut() + " AU PR" + t.getPrFin() + "+" + t.getAbscissePrFin());
					texte.append("\u00a7");
				}

			}

		} else {

			Log.debug("Aucun trconcon bilan fin activité ");
		}

		return texte.toString();
	}

	/**
	 * Returns an empty list unless mct.bilanLineaire is true and the module name appears in
	 * mct.bilanLineaire.mm, whose default is a shared constant. Otherwise it keeps the road
	 * sections whose classification is listed under mct.bilanLineaire.cch.<module name>. An absent
	 * or empty class list keeps every section.
	 */
	private List<Troncon> getTronconsBilanActivite(String codeModuleMetier, String idPatrouille) {

		List<Troncon> troncons = new ArrayList<Troncon>();

		if (businessService.getConfiguration().getBoolean("mct.bilanLineaire", false)) {
			Log.debug("Bilan fin patrouille activé");
			String[] listeMmBilan = businessService.getConfiguration().getTableauString("mct.bilanLineaire.mm", ConstantesPrismCommun.CONFIG_MCT_BILAN_LINEAIRE_ACTIVITE_MM_DEFAUT);
			String[] listeCchBilan = businessService.getConfiguration().getTableauString("mct.bilanLineaire.cch" + "." + codeModuleMetier, null);

			Log.debug("Bilan fin patrouille activé mm + " + GLS.getString(listeMmBilan) + " - cch " + GLS.getString(listeCchBilan));

			if (MetierCommun.estDedans(listeMmBilan, codeModuleMetier))
				for (Troncon t : (List<Troncon>) (List) daoFactory.getStatsDAO().getRoadsAmplitude(idPatrouille)) {

					if (GLS.estVide(listeCchBilan) || MetierCommun.estDedans(listeCchBilan, t.getClassification())) {
						troncons.add(t);
					}

				}
		}

		return troncons;

	}

	/**
	 * Only the pause label and the module label, which must exist in the module map.
	 */
	private String genereCommentairePausePatrouille(DonneesSynchro d) {

		StringBuffer texte = new StringBuffer();

		String libelle = ((ModuleMetier) businessService.getModulesMetiers().get(d.getMainCourrante().getCodeModuleMetier())).getLibelle();

		texte.append(PrismI18n.getString("commentaire.pauseActivite") + " : " + libelle);

		return texte.toString();

	}

	/**
	 * Same shape as the pause comment, with the resume label.
	 */
	private String genereCommentaireReprisePatrouille(DonneesSynchro d) {

		StringBuffer texte = new StringBuffer();

		String libelle = ((ModuleMetier) businessService.getModulesMetiers().get(d.getMainCourrante().getCodeModuleMetier())).getLibelle();

		texte.append(PrismI18n.getString("commentaire.repriseActivite") + " : " + libelle);

		return texte.toString();

	}

	/**
	 * Inserts the patrol with fin explicitly null, which is what the "fin is null" filters of
	 * pause and end look for. The start comment is added only after the insert's connection is
	 * released, then the parameters are merged.
	 */
	@Override
	public void debutPatrouille(DonneesSynchro d, boolean ajouterCommentaire) throws Exception {
		String requete = "";

		requete = "insert into patrouille (id,id_circuit,equipier,code_vehicule,type,mcig_id,debut,fin) values (?,?,?,?,?,?,?,?)";

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection =  daoFactory.getConnection() ;
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, d.getMainCourrante().getIdPatrouille());
			// The circuit id is held as text on the main courante and converted to the integer
			// column through GLS.getInt.
			pstm.setInt(2, GLS.getInt(d.getMainCourrante().getIdCircuit()));
			pstm.setString(3, d.getMainCourrante().getCodeAccompagnateur());
			pstm.setString(4, d.getMainCourrante().getCodeVehicule());
			pstm.setInt(5, d.getMainCourrante().getCodeModuleMetier());
			pstm.setString(6, d.getMainCourrante().getId());
			pstm.setTimestamp(7, new Timestamp(d.getDate()));
			pstm.setNull(8, java.sql.Types.TIMESTAMP);

			pstm.executeUpdate();

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		if (ajouterCommentaire) {
			businessService.ajoutCommentaire(
					d.getMainCourrante(),
					MetierCommun.genereCommentaire(genereCommentaireDebutPatrouille(d), d.getDate(), null, -1));
		}

		if (d.getParametres() != null && !d.getParametres().isEmpty()) {
			miseAJourParametresPatrouille(d);
		}

	}

	/**
	 * Clears fin only on a row of this patrol id that has one, so resuming an open patrol changes
	 * nothing. Unlike the other steps, it does not merge parameters.
	 */
	@Override
	public void reprisePatrouille(DonneesSynchro d, boolean ajouterCommentaire) {
		String requete = "";
		requete = "update patrouille set fin = null where id = ? and not fin is null";

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection =  daoFactory.getConnection() ;
			pstm = connection.prepareStatement(requete);
			pstm.setString(1, d.getMainCourrante().getIdPatrouille());
			pstm.execute();

			if (ajouterCommentaire) {
				String commentaire = genereCommentaireReprisePatrouille(d);
				businessService.ajoutCommentaire(
						d.getMainCourrante(),
						MetierCommun.genereCommentaire(commentaire, d.getDate(), null, -1));
			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Récuperation des parametres stockés pour une patrouille
	 */
	public MapDescription getParametresPatrouille(String idPatrouille){
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		// Always returns a map, never null. It is empty when the id is null, when no row exists,
		// or when the column is null, so callers can add to it directly.
		MapDescription m = MapDescription.newMap();

		if (idPatrouille != null) {
			String req = "select parametres from prism.patrouille where id = ?";
			try {
				connection =  daoFactory.getConnection() ;
				// A scrollable result set is requested so rs.first() can be used to read the
				// single row.
				pstm = connection.prepareStatement(req, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
				pstm.setString(1, idPatrouille);
				rs = pstm.executeQuery();

				if (rs.first()) {

					Array array = rs.getArray("parametres");
					if (array != null ) {
						m.add(MapDescription.parse((String[]) array.getArray()));
					}

				}

			} catch (SQLException e) {
				throw new DAOException(e);
			} finally {
				DAOUtil.close(connection, pstm, rs);
			}
		}

		return m;
	}

	/**
	 * Reads the stored parameters, adds the incoming ones on top, and writes the whole array back.
	 * It also sets debut and fin when their dates can be parsed. Returns the merged map, or null
	 * when no parameters came in, in which case nothing is written.
	 */
	@Override
	public MapDescription miseAJourParametresPatrouille(DonneesSynchro d){

		boolean debut = false;
		boolean fin = false;

		MapDescription m;

		if (d.getParametres() != null && !d.getParametres().isEmpty()) {

			m = getParametresPatrouille(d.getMainCourrante().getIdPatrouille());

			m.add(d.getParametres());

			String requete = "";
			requete = "update patrouille set parametres = ?";

			// The -1 values are never written, because each timestamp is bound only when its flag
			// is true.
			long dateDebutLong = -1, dateFinLong = -1;

			// une colonne n'est ajoutée à la requête que si sa date a pu être lue
			if (m.containsKey("dateAppel")) {
				try {
					String dateDebut = m.getString("dateAppel", "");
					Log.debug("Mise à jour date début activité " + d.getMainCourrante().getIdPatrouille() + " " + dateDebut);
					GLS.getDate();
					dateDebutLong = GLSDate.toDateEnMilliseconde(dateDebut);
					debut = true;
				} catch (Exception e) {
					Log.error("Erreur mise jour date debut activité 1 ", e);
				}
			}
			if (m.containsKey("dateFinActivite")) {
				try {
					String dateFin = m.getString("dateFinActivite", "");
					Log.debug("Mise à jour date fin activité 1 " + d.getMainCourrante().getIdPatrouille() + " " + dateFin);
					GLS.getDate();
					dateFinLong = GLSDate.toDateEnMilliseconde(dateFin);
					fin = true;
				} catch (Exception e) {
					Log.error("Erreur mise jour date fin activité 1 ", e);
					fin = false;
				}
			}
			// hda is consulted only when dateAppel is absent or failed to parse, and hfa likewise
			// for dateFinActivite. Example: an unparseable dateAppel and a valid hda set debut
			// from hda.
			if (!debut && m.containsKey("hda")) {
				try {
					String dateDebut = m.getString("hda", "");
					if (!GLS.estVide(dateDebut)) {
						Log.debug("Mise à jour date début activité 2 " + d.getMainCourrante().getIdPatrouille() + " " + dateDebut);
						GLS.getDate();
						dateDebutLong = GLSDate.toDateEnMilliseconde(dateDebut);
						debut = true;
					} else {
						Log.error("Mise à jour date début activité 2 -- date vide");
					}

				} catch (Exception e) {
					Log.error("Erreur mise jour date debut activité 2 ", e);
					debut = false;
				}
			}
			if (!fin && m.containsKey("hfa")) {
				try {
					String dateFin = m.getString("hfa", "");
					if (!GLS.estVide(dateFin)) {
						Log.debug("Mise à jour date fin activité 2 " + d.getMainCourrante().getIdPatrouille() + " " + dateFin);
						GLS.getDate();
						dateFinLong = GLSDate.toDateEnMilliseconde(dateFin);
						fin = true;
					} else {
						Log.error("Mise à jour date fin activité 2 -- date vide");
					}

				} catch (Exception e) {
					Log.error("Erreur mise jour date fin activité 2 ", e);
					fin = false;
				}
			}

			// The SQL grows to match the flags. Example: only fin gives "update patrouille set
			// parametres = ?, fin = ? where id = ?", with the array at 1, fin at 2 and the id at
			// 3, because i advances once per bound value.
			if (debut) requete += ", debut = ?";
			if (fin) requete += ", fin = ?";
			requete += " where id = ?";



			Connection connection = null;
			PreparedStatement pstm = null;
			ResultSet rs = null;

			try {
				int i = 1;
				connection =  daoFactory.getConnection() ;
				pstm = connection.prepareStatement(requete);
				// The merged values are stored as a SQL text array, which getParametresPatrouille
				// reads back and parses.
				pstm.setArray(
						i++, connection.createArrayOf("text",
								m.valuesOf()));
				if (debut) {
					pstm.setTimestamp(i++, new Timestamp(dateDebutLong));
				}
				if (fin) {
					pstm.setTimestamp(i++, new Timestamp(dateFinLong));
				}

				pstm.setString(i++, d.getMainCourrante().getIdPatrouille());

				Log.debug("Mise à jour paramètres patrouille " + pstm);

				pstm.execute();

			} catch (SQLException e) {
				throw new DAOException(e);
			} finally {
				DAOUtil.close(connection, pstm, rs);
			}
		} else {
			m = null;
		}

		return m;

	}

	/**
	 * Runs only when gestionVehiculeDifficulte is true. The inactivity limit and the removal limit
	 * are read in minutes, with defaults of 60 and 180.
	 */
	@Override
	public void updateVehiculesEnDifficultes() {
		if (businessService.getConfiguration().getBoolean("gestionVehiculeDifficulte", false)) {
			final MailService mailService = new MailService(businessService, new ExportService(businessService));
			long dureeMaxInactivite = businessService.getConfiguration().getInt("dureeMaxInactiviteVehicule", 60);
			long dureeMaxSuppressionVehicule = businessService.getConfiguration().getInt("dureeMaxSuppressionVehicule", 180);
			String[] listeMm = businessService.getConfiguration().getTableauString("gestionVehiculeDifficulte.mm", null);

			Log.info("Vérification des véhicules en difficulté - Max inactivité (mn) = " + dureeMaxInactivite + " - Max suppression véhicule (mn) = " + dureeMaxSuppressionVehicule + " -- [LISTE MM" + GLS.getString(listeMm) + "]");

			// Starts from vehicles in progress. Each configured module code narrows the filter,
			// and an empty or absent list adds no module restriction.
			IBusinessService.VehiculeFiltre f = IBusinessService.VehiculeFiltre.encours();

			if (!GLS.estVide(listeMm)) {
				for (String mm : listeMm) {
					f.ajouterCodeMm(GLS.getInt(mm));
				}
			}

			List<VehiculeEnIntervention> vehicules = getVehiculesEnIntervention(f);
			boolean enDifficulte;
			final long now = System.currentTimeMillis();
			// Minutes are converted to milliseconds: the defaults give 3,600,000 and 10,800,000.
			final long ageMax = dureeMaxInactivite * 60 * 1000;
			final long ageObsolete = dureeMaxSuppressionVehicule * 60 * 1000;

			long age;

			// états : 0 = normal, 1 = en difficulté, 2 = inactif
			for (VehiculeEnIntervention v : vehicules) {
				enDifficulte = false;

				age = now - v.getDatePosition();

				// Example with the defaults: a position 200 minutes old is obsolete, one 90
				// minutes old is in difficulty, and one 30 minutes old depends on
				// pasBougeDepuisDelais.
				if (age > ageObsolete) {
					setVehiculeObsolete(v);
				} else if (age > ageMax) {
					enDifficulte = true;

					// Vehicles in state 0 or 1 are mailed on each run while their age stays in
					// this band. State 2 is marked without a mail.
					if (v.getEtat() != 2) {
						mailService.vehiculeEnDiffuculte(v);
					}

					Log.debug("vehicule inactif ! " + v.getCode());
				} else {
					// Within the inactivity limit, only vehicles not in state 1 and reported as
					// not moving are flagged. State 0 also triggers a mail, and any other state is
					// flagged silently.
					if (v.getEtat() != 1 && pasBougeDepuisDelais(v)) {
						if (v.getEtat() == 0) {
							Log.debug("nouveau véhicule en difficulté" + v.getCode());

							enDifficulte = true;

							mailService.vehiculeEnDiffuculte(v);

						} else {
							Log.debug("véhicule reste en difficulté" + v.getCode());
							enDifficulte = true;
						}
					}
				}

				// Every vehicle is written back with the computed flag, including obsolete ones,
				// which get false. A vehicle in state 1 that is within the limit and not flagged
				// is cleared.
				setVehiculeEnDifficulte(v, enDifficulte);

			}

		} else {
			Log.debug("gestion vehicule difficulte desactivée");
		}
	}

}
