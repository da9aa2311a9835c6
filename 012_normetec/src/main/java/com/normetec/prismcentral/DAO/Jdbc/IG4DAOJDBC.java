/*
 * Builds mission lists for export to the IG4 system from PRISM data, and keeps the PRISM user,
 * vehicle and correspondence tables in step with IG4 imports. When the object is built, it loads a
 * set of in-memory maps from the ig4 schema tables (centres, delegations, users, vehicles,
 * missions, categories, traffic, modalities, rhythms and keyed generic correspondences). The
 * mission readers then use these maps to turn PRISM identifiers into IG4 codes. Missions come from
 * patrols that ended in a time window, with route length and salt quantity queried per patrol, or
 * from the events and actions of each mcig session. Each method that runs SQL takes its own
 * connection from the factory, closes it in a finally block and logs exceptions instead of
 * rethrowing them.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.ActionCentral;
import com.normetec.prismandroid.model.ActivitePeriode;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampDateHeure;
import com.normetec.prismandroid.model.ig4.Agent;
import com.normetec.prismandroid.model.ig4.Mission;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IAdminDAO;
import com.normetec.prismcentral.DAO.IEvenementsDAO;
import com.normetec.prismcentral.DAO.IIG4DAO;
import com.normetec.prismcentral.DAO.IMcigDAO;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.IUserDAO;
import com.normetec.prismcentral.DAO.IVehiculeDAO;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.Partenaire;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.beans.ig4.UserExport;
import com.normetec.prismcentral.beans.ig4.VehiculeExport;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.export.csv.CSVUtils;
import com.normetec.prismcentral.service.SuiviActiviteCD22Service;

import gls.outils.GLS;
import gls.outils.GLSDate;
import gls.outils.Nombre;
import gls.outils.Util;
import gls.outils.fichier.Fichier;
import gls.outils.fichier.MonFichier;

import java.io.File;
import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The correspondence maps are fields shared by every method. They are loaded only while
 * corresCentres is null, and after construction no method of this class reloads them.
 */
public class IG4DAOJDBC implements IIG4DAO {

	/**
	 * Source of every JDBC connection; each query method asks it for a fresh connection and
	 * releases it through DAOUtil.close.
	 */
	private DAOFactory daoFactory;

	/**
	 * Maps a PRISM centre name to its IG4 code. It is filled from the id_prism_centre and id_ig4
	 * columns by remplirCorrespondanceDelegationsCentre, and is the fallback centre when an agent
	 * has no IG4 service.
	 */
	private Map<String, String> corresCentres;
	/**
	 * Maps a modality label to its IG4 code; getAgentsFromParametres uses it to turn the label
	 * typed in patrol parameters into a code.
	 */
	private Map<String, String> corresModalites;
	/**
	 * Maps a PRISM delegation identifier to its IG4 code, taken from ig4.corres_delegations.
	 */
	private Map<String, String> corresDelegations;
	/**
	 * Maps a PRISM user sna to the IG4 agent code. A user with no row here gives null as the agent
	 * code in exported missions.
	 */
	private Map<String, String> corresUtilisateurs;
	/**
	 * Maps a PRISM vehicle code to the IG4 material code.
	 */
	private Map<String, String> corresVehicules;
	/**
	 * Keyed by the patrol type written as a string, because the mission readers convert the
	 * integer column through GLS.getString before the lookup.
	 */
	private Map<String, String> corresMissions;
	private Map<String, String> corresPref;
	/**
	 * Keyed by the IG4 agent code, not by the PRISM sna, so a lookup has to go through
	 * corresUtilisateurs first. A non-empty service found here replaces the centre of the mission.
	 */
	private Map<String, String> corresUtilisateursService;
	/**
	 * Same layout as corresUtilisateursService, but for vehicles: IG4 material code to IG4
	 * service.
	 */
	private Map<String, String> corresVehiculesService;
	
	/**
	 * Maps an IG4 centre code to a Centre that holds the PRISM centre name and delegation;
	 * remplirCorrespondanceModalites resolves the centre column of ig4.modalite through it.
	 */
	private Map<String,Centre> corresDelegationCentre;

	/**
	 * Lists modality labels by PRISM centre name. Key "*" holds the modalities common to all
	 * centres, and these are also put in front of every centre's own list.
	 */
	private Map<String, List<String>> corresModalitesCentre;
	/**
	 * Maps a rhythm label to its code. It is a TreeMap, so iteration follows label order.
	 */
	private Map<String, String> corresRythmes;
	/**
	 * Maps a rhythm code to its label. It is the same data as corresRythmes read the other way,
	 * sorted by code, and it is what getIG4Configuration exposes.
	 */
	private Map<String, String> corresRythmesSynchro;
	/**
	 * Road category correspondence: PRISM localisation category to IG4 code.
	 */
	private Map<String, String> corresCategorie;
	/**
	 * Road traffic correspondence: PRISM localisation traffic value to IG4 code, used when no
	 * fixed code applies.
	 */
	private Map<String, String> corresTrafic;
	
	// correspondances dynamique
	private Map<String, Map<String, String>> correspondances = null;

	private IAdminDAO adminDAO;
	private IReferentielDAO refDAO;
	private IUserDAO userDAO;
	/**
	 * Configuration returned to callers. It holds references to the live modality and rhythm maps,
	 * not copies.
	 */
	private Map<String, Map<?, ?>> mapIG4;

	private IEvenementsDAO evtDAO;
	private IMcigDAO mciDAO;
	private IVehiculeDAO vehDAO;

	/**
	 * Name of the event field whose single choice picks a fixed IG4 traffic code in getMissionsV2.
	 */
	private static final String CHAMP_TYPE_RD = "typeRD";
	private static final String TYPE_RD_BIDI = "Bidirectionnelle";
	private static final String TYPE_RD_2X2 = "2x2 voies";
	private static final String TYPE_RD_ROCADE = "Rocade";

	/**
	 * Column names shared by the correspondence loaders. Any query passed to remplirCorrespondance
	 * must expose id_prism and id_ig4 under exactly these names.
	 */
	private static final String CODE_PRISM = "id_prism";
	private static final String CODE_PRISM_CENTRE = "id_prism_centre";
	private static final String CODE_PRISM_DELEGATION = "id_prism_delegation";
	private static final String CODE_IG4 = "id_ig4";
	private static final String CODE_SERVICE_IG4 = "id_service";

	// longueur de la mission en mètres
	private static final String SQL_MISSIONS_LONGUEUR = "select round(st_length(st_makeline(gps.coordonnees))) as longueur from (select coordonnees from prism.localisation l where l.id_patrouille = ? order by date_heure_loc asc) as gps";
	// quantité de sel déclarée lors de la mission
	private static final String SQL_MISSIONS_QUANTITE = "select sum((largeur * longueur * salage) / 1000) as quantite_sel from vh.evenement_vh where id_patrouille = ? and largeur > 0 and longueur > 0 and salage > 0;";

	// missions du jour precedent
	// TODO voir infos à afficher quand le sel n'est pas transmis : largeur =
	// 0,longueur = 0, salage = 0
	// TODO voir si bandes equipe 2 et 3 sont remontees
	private static final String SQL_MISSIONS = "select u.centre,u.sna,p.type,p.debut,p.fin,u.id_utilisateur,u.sna,p.code_vehicule as vehicule,p.id,p.equipier "
			+ "from (prism.patrouille p inner join prism.mcig m on m.mcig_id = p.mcig_id)"
			+ " inner join prism.utilisateur u on m.id_utilisateur = u.id_utilisateur "
			+ "where not fin is null and fin between TIMESTAMP 'yesterday' and TIMESTAMP 'today' ";

	/**
	 * Same as the previous-day query, plus the patrol parameters array. The end-time window comes
	 * from two bound timestamps, and getMissionsPrism may append a type filter as a third
	 * parameter.
	 */
	private static final String SQL_MISSIONS_V2 = "select u.centre,u.sna,p.parametres, p.type,p.debut,p.fin,u.id_utilisateur,u.sna,p.code_vehicule as vehicule,p.id,p.equipier "
		+ "from (prism.patrouille p inner join prism.mcig m on m.mcig_id = p.mcig_id)"
		+ " inner join prism.utilisateur u on m.id_utilisateur = u.id_utilisateur "
		+ "where not fin is null and fin between ? and ? ";
	
	/**
	 * Selects the mcig sessions that started inside the window and whose user profile name is in
	 * the text array bound as the third parameter.
	 */
	private static final String SQL_MISSIONS_CENTRAL = "select u.centre,u.sna,m.date_heure_deb,m.date_heure_fin,u.id_utilisateur,u.sna,m.mcig_id "
			+ "from prism.mcig m "
			+ "inner join prism.utilisateur u on m.id_utilisateur = u.id_utilisateur "
			+ "where not date_heure_deb is null and date_heure_deb between ? and ? and u.id_profil in (select p.id from profil p where p.nom = any(?)) ";

	private static final String SQL_CORRES_CENTRES = "select id_prism,id_ig4 from ig4.corres_centres";

	/**
	 * One query feeds two maps: the Centre objects keyed by IG4 code and the PRISM-centre-to-IG4
	 * map.
	 */
	private static final String SQL_CORRES_DELEGATIONS_CENTRES = "select id_prism_centre,id_prism_delegation,id_ig4 from ig4.corres_centres";

	private static final String SQL_CORRES_DELEGATIONS = "select id_prism,id_ig4 from ig4.corres_delegations";

	private static final String SQL_CORRES_UTILISATEURS = "select id_prism,id_ig4,id_service from ig4.corres_utilisateurs";

	private static final String SQL_CORRES_VEHICULES = "select id_prism,id_ig4,id_service from ig4.corres_vehicules";

	private static final String SQL_CORRES_MISSIONS = "select id_prism,id_ig4 from ig4.corres_missions";

	private static final String SQL_CORRES_PREF = "select id_prism,id_ig4 from ig4.corres_pref";

	private static final String SQL_CORRES_CATEGORIE = "select id_prism,id_ig4 from ig4.corres_categorie";

	private static final String SQL_CORRES_TRAFIC = "select id_prism,id_ig4 from ig4.corres_trafic";

	/**
	 * The centre column holds an IG4 centre code, or null for a modality shared by all centres.
	 */
	private static final String SQL_CORRES_MODALITES = "select code,libelle,centre from ig4.modalite";
	private static final String SQL_CORRES_RYTHMES = "select code,libelle from ig4.rythme";

	/**
	 * Rows are grouped by cle into sub-maps of correspondances, each going from id_import to
	 * id_prism.
	 */
	private static final String SQL_CORRESPONDANCES = "select cle, id_prism,id_import from ig4.correspondances";

	private static final String FICHIER_IMPORT_UTILISATEUR = "export_agent_m2m.csv";
	private static final String FICHIER_IMPORT_MATERIEL = "export_materiel_m2m.csv";
	// correspondances dynamiques
	private static final String CODE_IMPORT = "id_import";

	private static final String CLE = "cle";

	/**
	 * Key of the correspondances sub-map that getNatureActivite reads the other way round.
	 */
	private static final String CODE_NATURE_ACTIVITE = "natureActivite";

	/**
	 * Seven parameters, in order: name, sna, delegation, centre, profile name, mse and password.
	 * The profile is matched case-insensitively and the first match is taken. Type 1,
	 * type_utilisateur 2 and archive 0 are fixed, and the id comes from the k_userid sequence.
	 */
	private static final String INSERT_UTILISATEUR = "insert into prism.utilisateur (nom,sna,delegation,centre,id_profil,mse,type,synchrodate,password,type_utilisateur,id_district,code_mode_vh,archive,id_utilisateur)"
			+ " values (?,?,?,?,(select p.id from prism.profil p where lower(nom)=lower(?) limit 1),?,1,now(),?,2,0,1,0,nextval('k_userid'));";
	/**
	 * Matches the user by sna. It also sets archive back to 0 and refreshes synchrodate, so an
	 * archived user becomes active again when it is imported once more.
	 */
	private static final String MODIFIER_UTILISATEUR = "update prism.utilisateur set nom = ?,delegation = ?,centre = ?,id_profil = (select p.id from prism.profil p where lower(p.nom)=lower(?)),archive = 0,synchrodate = now() where sna=?;";

	private static final String INSERT_NIVEAU_EXPLOITATION = "INSERT INTO donnees_metier.niveau_exploitation"
			+ "(description, departementprdebut, axe, coordonnees, abscisseprdebut,"
			+ "prdebut, id, departementprfin, longueur, prfin, abscisseprfin,niveau,delegation,centre)"
			+ " VALUES (?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?,?,?,?);";

	/**
	 * Building the object runs every correspondence query at once, so a reachable database is
	 * needed. A loader that fails only logs, which leaves its map empty or partly filled.
	 */
	public IG4DAOJDBC(DAOFactory daoFactory, IAdminDAO adminDAO, IReferentielDAO refDAO, IUserDAO userDAO,
			IEvenementsDAO evtDAO, IMcigDAO mciDAO, IVehiculeDAO vehDAO) {
		this.daoFactory = daoFactory;
		this.adminDAO = adminDAO;
		this.refDAO = refDAO;
		this.userDAO = userDAO;
		this.evtDAO = evtDAO;
		this.mciDAO = mciDAO;
		this.vehDAO = vehDAO;

		// Must come after the DAO fields are assigned, because the loaders read daoFactory.
		init();

	}

	/**
	 * Sets every map back to null so that the corresCentres null check in remplirCorrespondances
	 * lets the reload happen, then rebuilds mapIG4 around the new maps.
	 */
	private void init() {
		corresCentres = null;
		corresDelegations = null;

		corresUtilisateurs = null;
		corresVehicules = null;
		corresMissions = null;
		corresPref = null;
		corresVehiculesService = null;
		corresUtilisateursService = null;

		corresModalites = null;
		corresModalitesCentre = null;

		corresRythmes = null;
		corresRythmesSynchro = null;

		corresCategorie = null;
		corresTrafic = null;

		correspondances = null;

		// Has to run before mapIG4 is filled; otherwise the two put calls would store null instead
		// of the freshly loaded maps.
		remplirCorrespondances();

		mapIG4 = null;

		mapIG4 = new HashMap<String, Map<?, ?>>();
		mapIG4.put("ig4.modalites", corresModalitesCentre);
		mapIG4.put("ig4.rythmes", corresRythmesSynchro);

	}

	/**
	 * Expects correspondances to be non-null, which is why remplirCorrespondances creates it first
	 * and calls this last. Within one cle, a repeated id_import keeps the last row read.
	 */
	private void remplirCorrespondancesGenerales() {

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_CORRESPONDANCES);

			rs = pstm.executeQuery();

			while (rs.next()) {
				String cle = rs.getString(CLE);
				// Creates the sub-map for a key when the key is met for the first time.
				Map<String, String> corresCle = correspondances.get(cle);
				if (corresCle == null) {
					corresCle = new HashMap<String, String>();
					correspondances.put(cle, corresCle);
				}
				corresCle.put(rs.getString(CODE_IMPORT), rs.getString(CODE_PRISM));
			}

		} catch (Exception e) {
			Log.error("", e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Writes the same CSV of the previous day's missions into each partner's folder and into its
	 * archive folder. The missions are read once and shared by all partners. Every path returns
	 * true, including an empty partner list, no missions, or a failed write, which is only logged.
	 */
	@Override
	public boolean exportation(List<Partenaire> partenairesATraiter) {

		if (!GLS.estVide(partenairesATraiter)) {

			List<Mission> missions = getMissionsJourPrecedent();
			if (!GLS.estVide(missions)) {

				for (Partenaire p : partenairesATraiter) {

					Log.debug("[" + p.getLibelle() + "]" + "Traitement en cours");

					// si le répertoire de création de fichier n'existe pas, il
					// est créé
					if (!new File(p.getCheminServeur()).exists()) {
						new File(p.getCheminServeur()).mkdirs();
					}

					/// effacage des fichiers
					Fichier.effacerFichiers(p.getCheminServeur());

					// creation du répertoite d'archivage
					if (!new File(p.getRepArchivage()).exists()) {
						new File(p.getRepArchivage()).mkdirs();
					}

					// The CSV text is built inside the loop, from the same mission list for every
					// partner.
					String csv = CSVUtils.genereCSV(missions);
					// The name comes from the partner's pattern and is reused for the archive
					// copy, so both copies carry the same file name.
					String nomFichier = Util.getFilePattern(p.getPatternFichier(), "", "", "", 0);

					MonFichier f = new MonFichier(p.getCheminServeur() + nomFichier, 1);

					try {
						f.ecrire(csv);

					} catch (Exception e) {
						Log.error("erreur ecriture fichier ", e);
					} finally {
						// Closing sits in finally so that a failed write still releases the file;
						// each error is logged and the loop goes on to the next partner.
						try {
							f.fermer();
						} catch (Exception e) {
							Log.error("erreur fermeture fichier ", e);
						}
					}

					// archivage des fichiers
					f = new MonFichier(p.getRepArchivage() + nomFichier, 1);
					try {
						f.ecrire(csv);
					} catch (Exception e) {
						Log.error("erreur ecriture fichier archivage ", e);
					} finally {
						try {
							f.fermer();
						} catch (Exception e) {
							Log.error("erreur fermeture fichier archivage ", e);
						}
					}

					Log.debug("[" + p.getLibelle() + "]" + "Traitement export IG4 terminé");

				}

				return true;
			} else {
				Log.info("aucune mission à exporter ");
			}

		}
		return true;
	}

	/**
	 * Loads the maps only when corresCentres is null. It creates all maps first and then runs
	 * eleven queries, each on its own connection. The delegation-centre load must come before the
	 * modalities, because remplirCorrespondanceModalites resolves centres through
	 * corresDelegationCentre.
	 */
	public void remplirCorrespondances() {
		if (corresCentres == null) {
			corresCentres = new HashMap<String, String>();
			corresDelegations = new HashMap<String, String>();
			corresDelegationCentre = new HashMap<String, Centre>();
			
			corresUtilisateurs = new HashMap<String, String>();
			corresVehicules = new HashMap<String, String>();
			corresMissions = new HashMap<String, String>();
			corresPref = new HashMap<String, String>();
			corresVehiculesService = new HashMap<String, String>();
			corresUtilisateursService = new HashMap<String, String>();
			corresModalitesCentre = new HashMap<String, List<String>>();
			corresModalites = new HashMap<String, String>();
			// The TreeMaps keep the rhythms sorted for the configuration sent to clients.
			corresRythmes = new TreeMap<String, String>();
			corresRythmesSynchro = new TreeMap<String, String>();

			corresCategorie = new HashMap<String, String>();
			corresTrafic = new HashMap<String, String>();
			
			correspondances = new HashMap<String, Map<String, String>>();

			// Fills both the Centre map and corresCentres from ig4.corres_centres in a single
			// pass.
			remplirCorrespondanceDelegationsCentre(SQL_CORRES_DELEGATIONS_CENTRES, corresDelegationCentre,corresCentres);
			
			remplirCorrespondance(SQL_CORRES_DELEGATIONS, corresDelegations);
			remplirCorrespondanceAvecService(SQL_CORRES_UTILISATEURS, corresUtilisateurs, corresUtilisateursService);
			remplirCorrespondanceAvecService(SQL_CORRES_VEHICULES, corresVehicules, corresVehiculesService);
			remplirCorrespondance(SQL_CORRES_MISSIONS, corresMissions);
			remplirCorrespondance(SQL_CORRES_PREF, corresPref);

			remplirCorrespondance(SQL_CORRES_CATEGORIE, corresCategorie);
			remplirCorrespondance(SQL_CORRES_TRAFIC, corresTrafic);
			
			// Depends on corresDelegationCentre, which is already filled by this point.
			remplirCorrespondanceModalites();
			remplirCorrespondanceRythmes();
			
			// Runs last because it fills the correspondances map created just above.
			remplirCorrespondancesGenerales();

			
		}
	}

	/**
	 * retourne les configurations (rythmes, modalités) d'IG4
	 */
	@Override
	public Map<String, Map<?, ?>> getIG4Configuration() {
		// After construction mapIG4 is set, so this call normally returns the existing map without
		// reloading.
		if (mapIG4 == null) {
			init();
		}

		return mapIG4;

	}

	/**
	 * Each row fills both directions. A label repeated under several codes keeps the last code in
	 * corresRythmes.
	 */
	private void remplirCorrespondanceRythmes() {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_CORRES_RYTHMES);
			rs = pstm.executeQuery();

			while (rs.next()) {
				corresRythmesSynchro.put(rs.getString("code"), rs.getString("libelle"));
				corresRythmes.put(rs.getString("libelle"), rs.getString("code"));

			}

		} catch (Exception e) {
			Log.error("", e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

	}

	/**
	 * Generic id_prism to id_ig4 loader. A repeated id_prism keeps the value of the last row.
	 */
	private void remplirCorrespondance(String req, Map<String, String> corres) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			rs = pstm.executeQuery();

			while (rs.next()) {
				corres.put(rs.getString(CODE_PRISM), rs.getString(CODE_IG4));
			}

		} catch (Exception e) {
			Log.error("", e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Builds the modality label lists per PRISM centre. Example: row A has a null centre, and row
	 * B has an IG4 centre that maps to PRISM centre N. This gives "*" -> [A], and N -> [B], which
	 * becomes [A, B] after the common modalities are put in front.
	 */
	private void remplirCorrespondanceModalites() {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_CORRES_MODALITES);
			rs = pstm.executeQuery();

			while (rs.next()) {
				String code = rs.getString("code");
				String centreIg4 = rs.getString("centre");
				String centre;
				if (centreIg4 != null) {
					Centre centrePrism = corresDelegationCentre.get(centreIg4);
					if (centrePrism == null) {
						// A row whose IG4 centre has no correspondence is skipped entirely, so its
						// label is not put in corresModalites either.
						continue;
					}
					centre = centrePrism.getNom();
				} else {
					// A null centre marks a modality shared by every centre.
					centre = "*";
				}
				String libelle = rs.getString("libelle");

				// Keyed by label only, so the same label under two centres keeps the code of the
				// last row.
				corresModalites.put(libelle, code);

				if (!corresModalitesCentre.containsKey(centre)) {
					corresModalitesCentre.put(centre, new ArrayList<String>());
				}
				corresModalitesCentre.get(centre).add(libelle);
			}
			// ajout des modalités "communes à tous les centres"
			List<String> modalitesCommunes = corresModalitesCentre.get("*");
			if (!GLS.estVide(modalitesCommunes)) {
				for (String k : corresModalitesCentre.keySet()) {
					if (!GLS.egal(k, "*")) {
						// Inserting at index 0 puts the common modalities ahead of the
						// centre-specific ones.
						corresModalitesCentre.get(k).addAll(0, modalitesCommunes);
					}
				}
			}

		} catch (Exception e) {
			Log.error("", e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * The service map is keyed by the IG4 code, not the PRISM identifier, so callers look it up
	 * with the result of the first map.
	 */
	private void remplirCorrespondanceAvecService(String req, Map<String, String> corres,
			Map<String, String> corresService) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			rs = pstm.executeQuery();

			while (rs.next()) {
				corres.put(rs.getString(CODE_PRISM), rs.getString(CODE_IG4));
				corresService.put(rs.getString(CODE_IG4), rs.getString(CODE_SERVICE_IG4));
			}

		} catch (Exception e) {
			Log.error("", e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}


	/**
	 * Each row becomes a Centre keyed by IG4 code. corresCentre is keyed by PRISM centre name, so
	 * two IG4 codes for one centre leave the code of the last row.
	 */
	private void remplirCorrespondanceDelegationsCentre(String req, Map<String, Centre> corres,Map<String, String> corresCentre) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			rs = pstm.executeQuery();

			while (rs.next()) {
				Centre c = new Centre();
				c.setNom(rs.getString(CODE_PRISM_CENTRE));
				c.setDelegation(rs.getString(CODE_PRISM_DELEGATION));
				corres.put(rs.getString(CODE_IG4), c);
				corresCentre.put(c.getNom(), rs.getString(CODE_IG4));
			}

		} catch (Exception e) {
			Log.error("", e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}
	
	
	
	/**
	 * Reads the patrols whose end falls between the database's yesterday and today timestamps and
	 * translates them into IG4 codes. A row that fails conversion is logged and skipped. If the
	 * query itself fails before the list is created, the result is null. For each row, this method
	 * also reloads all embarked users and runs two more queries.
	 */
	@Override
	public List<Mission> getMissionsJourPrecedent() {
		List<Mission> missions = null;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_MISSIONS);
			rs = pstm.executeQuery();

			missions = new ArrayList<Mission>();
			while (rs.next()) {
				try {
					Mission m;

					m = new Mission();
					m.setId(rs.getString("id"));
					// The agent code is the IG4 code of the sna, or null when no correspondence
					// exists.
					m.setCodeAgent(corresUtilisateurs.get(rs.getString("sna")));
					String serviceIg4 = null;
					// A non-empty IG4 service of the agent wins; otherwise the centre goes through
					// corresCentres.
					if (m.getCodeAgent() != null) {
						serviceIg4 = corresUtilisateursService.get(m.getCodeAgent());
					}
					if (GLS.estVide(serviceIg4)) {
						m.setCentre(corresCentres.get(rs.getString("centre")));
					} else {
						m.setCentre(serviceIg4);
					}
					m.setCodeMateriel((String) corresVehicules.get(rs.getString("vehicule")));
					m.setCodeMission(corresMissions.get(GLS.getString(Integer.valueOf(rs.getInt("type")))));

					String eq = rs.getString("equipier");

					// The equipier column holds comma-separated names. They are resolved to PRISM
					// codes and then to IG4 codes; only the first two become agents 2 and 3.
					List<String> codesEquipiers = getCodesEquipiers(eq, rs.getString("centre"));

					if (!GLS.estVide(codesEquipiers)) {
						m.setCodeAgent2((String) corresUtilisateurs.get(codesEquipiers.get(0)));
						if (codesEquipiers.size() > 1) {
							m.setCodeAgent3(corresUtilisateurs.get(codesEquipiers.get(1)));
						}
					}

					Timestamp deb = rs.getTimestamp("debut");
					Calendar c = GLSDate.toDate(deb.getTime());
					m.setDateDebut(GLSDate.toDate(c, GLSDate.formatDateJour));
					m.setHeureDebut(GLSDate.toDate(c, GLSDate.formatHeure));

					Timestamp fin = rs.getTimestamp("fin");
					long dureeTache = fin.getTime() - deb.getTime();

					// When the patrol lasts more than a minute, the displayed end is one minute
					// earlier. The duration still uses the full span: from 08:00 to 10:30, the end
					// shown is 10:29 and the duration is 2:30.
					if (dureeTache > 60 * 1000) {
						c = GLSDate.toDate(fin.getTime() - 60 * 1000);
					} else {
						c = GLSDate.toDate(fin.getTime());
					}

					// Whole minutes, truncated. 150 minutes gives hours 2 and minutes 30. Minutes
					// are not zero-padded, so 2 hours 5 minutes reads 2:5.
					int dureeTacheMinute = (int) dureeTache / (1000 * 60);

					int hours = (int) Math.floor(dureeTacheMinute / 60);
					int minutes = (int) dureeTacheMinute % 60;

					m.setDateFin(GLSDate.toDate(c, GLSDate.formatDateJour));
					m.setHeureFin(GLSDate.toDate(c, GLSDate.formatHeure));

					m.setDureeTache(String.valueOf(hours).concat(":").concat(String.valueOf(minutes)));

					// Only patrol type 1000 carries a salt quantity; every other type gets an
					// empty string.
					if (rs.getInt("type") == 1000) {
						m.setQuantiteOeuvre(String.valueOf(calculQuantiteSel(rs.getString("id"))));
					} else {
						m.setQuantiteOeuvre("");
					}
					// The length comes in metres and is divided by 1000 to get kilometres. If the
					// length query fails or returns no row, calculLongueurMission gives -1, so
					// -0.001 is passed here.
					m.setKmsParcourus(String.valueOf(Nombre.getNombre(calculLongueurMission(rs.getString("id")) / 1000f, 3)));

					missions.add(m);
				} catch (Exception e) {
					Log.error("erreur conversion mission", e);
				}

			}

			return missions;

		} catch (Exception e) {
			Log.error("erreur conversion missions", e);

		} finally {

			DAOUtil.close(connection, pstm, rs);
		}

		return missions;
	}

	
	
	
	
	
	
	/**
	 * Returns a new list of the actions whose event code equals that of the event; the input list
	 * is not changed.
	 */
	public List<ActionCentral> getActionsEvenements(List<ActionCentral> actions,Evenement e) {
		
		List<ActionCentral> actionsEvenements = new ArrayList<ActionCentral>(); 
		
			for (ActionCentral a : actions) {
				
				if( GLS.egal(a.getCodeEvenement(), e.getCodeEvenement())) {
				
				actionsEvenements.add(a);
				
				
				}
			}
	return actionsEvenements;
	
	}	
	
	
	/**
	 * Keeps actions that have an empty event code and are neither an activity start nor an
	 * activity end; these become missions of their own in getMissionsCentral.
	 */
	public List<ActionCentral> getActionsSansEvenementHorsActivite(List<ActionCentral> actions) {
		
		List<ActionCentral> actionsEvenements = new ArrayList<ActionCentral>(); 
		
			for (ActionCentral a : actions) {
				
				if( GLS.estVide(a.getCodeEvenement()) && !GLS.egal(a.getType(),"Début d'activité") && !GLS.egal(a.getType(),"Fin d'activité")) {
				
				actionsEvenements.add(a);
				
				
				}
			}
	return actionsEvenements;
	
	}	
	

	/**
	 * Earliest activity-start action with no event code whose sub-type matches. Returns null when
	 * there is none; on a tie the first one seen is kept, because the comparison is strict.
	 */
	public ActionCentral getActionsDebutActiviteMin(List<ActionCentral> actions,String activite) {
		
		ActionCentral minDebutActivite = null; 
		
			for (ActionCentral a : actions) {
				
				if( GLS.estVide(a.getCodeEvenement()) && GLS.egal(a.getType(),"Début d'activité") && GLS.egal(a.getSousType(),activite)&&  (minDebutActivite == null ||minDebutActivite.getDebut() > a.getDebut() ) ) {
				
				minDebutActivite = a;
				
				
				}
			}
	return minDebutActivite;
	
	}	
	
	
	/**
	 * Latest activity-end action, compared on getDebut. Returns null when there is none; on a tie
	 * the first one seen stays.
	 */
	public ActionCentral getActionsFinActiviteMax(List<ActionCentral> actions,String activite) {
		
		ActionCentral maxFinActivite = null; 
		
		for (ActionCentral a : actions) {
			
			if( GLS.estVide(a.getCodeEvenement()) && GLS.egal(a.getType(),"Fin d'activité") && GLS.egal(a.getSousType(),activite)&&  (maxFinActivite == null || maxFinActivite.getDebut() <  a.getDebut() ) ) {
			
				maxFinActivite = a;
				
			
			}
		}
		return maxFinActivite;
	
	}
	
	
	
	
	/*
	 * mise a jour de l'heure de fin des actions selon les actions associees à un
	 * événement
	 */
	private void recalculFinActivite(ActionCentral actionPrincipale,List<ActionCentral> actionsEvenements){
		
		// Only ever moves the end of the main action later, to the latest recalculated end among
		// the event's actions; it never shortens it.
		if(!GLS.estVide(actionsEvenements)) {
		for(ActionCentral a: actionsEvenements) {
			
			
			long hFin = SuiviActiviteCD22Service.getHeureFinRecalculee(a);
			if( hFin > actionPrincipale.getFin()) {
				actionPrincipale.setFin(hFin) ;
			}
				
		
		}
		}
		
	}
	
	
	
	
	/**
	 * For each mcig session in the window whose user has one of the given profiles, builds three
	 * kinds of mission. A type-5 mission is made per event with a start date, a type-5 mission per
	 * action without an event, and one type-1 mission spans the first VH start to the last VH end.
	 * An exception inside the event loop drops the remaining events of that session, but its
	 * actions are still processed.
	 */
	@Override
	public List<Mission> getMissionsCentral(String[] profils,Date dateDeb,Date dateFin) {
		List<Mission> missions = null;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_MISSIONS_CENTRAL);
			pstm.setTimestamp(1,new Timestamp(dateDeb.getTime()));
			pstm.setTimestamp(2,new Timestamp(dateFin.getTime()));
			// The profile names are sent as a SQL text array so that the query can test them with
			// = any(?).
			pstm.setArray(3, connection.createArrayOf("text", profils));
			Log.debug(pstm.toString());
			
			rs = pstm.executeQuery();

			missions = new ArrayList<Mission>();
			while (rs.next()) {
		
				// The filter limits events to this session and to business module code 5.
				IBusinessService.EvenementFiltre f = IBusinessService.EvenementFiltre.byMcigId(rs.getString("mcig_id"));
				f.initCodeMm(5);
				
				// TODO - prendre en comptes les actions des utilisateurs
					List<Situation> sit = evtDAO.getEvenements(f, null);
					
					
				// The session's actions are used three ways: to extend event ends, to build
				// missions without an event, and to find the VH activity bounds.
				List<ActionCentral> actionsCentral = mciDAO.getActionsCentral(rs.getString("mcig_id"));
				
				List<ActionCentral> actionsCentralEvenement = new ArrayList<ActionCentral>();
				
				
				if (!GLS.estVide(sit)) {
					try {

						for (Situation s : sit) {
							for (Evenement e : s.getEvenements()) {

								// dateAppel gives the start and dateFinActivite the end. The end
								// is used only when it is a filled date-time value.
								ValeurChamp dateDebutActivite = MetierCommun.getValeurChamp(e, "dateAppel");
								ValeurChamp dateFinActivite =  MetierCommun.getValeurChamp(e, "dateFinActivite");
																		
			
									
									Calendar calDebut = null;
									Calendar calFin = null;
									
									
								
									if((dateDebutActivite!= null) && (dateDebutActivite instanceof ValeurChampDateHeure)) {
										
										calDebut = MetierCommun.getCalendrier(((ValeurChampDateHeure) dateDebutActivite));
									}
									
									if (dateFinActivite!= null && dateFinActivite  instanceof ValeurChampDateHeure && MetierCommun.estDateRemplie(((ValeurChampDateHeure)dateFinActivite ))) {
										
										calFin = MetierCommun.getCalendrier(((ValeurChampDateHeure) dateFinActivite ));
									}
									
								

									// An event without dateAppel as a date-time value is skipped.
									if (calDebut == null) {
										continue;
									}
									ActionCentral ac = new ActionCentral();
									
									ac.setDebut(calDebut.getTimeInMillis());
									if (calFin != null) {
										ac.setFin(calFin.getTimeInMillis());
									}else {
										// -1 marks a missing end; it forces the recalculation
										// below.
										ac.setFin(-1);
									}
									
									ac.setCodeEvenement(e.getCodeEvenement());
									

									// TODO prendre en compte les actions Centrale
									if( ac.getFin() == -1 || SuiviActiviteCD22Service.estHorsHeureNormaleService(ac.getDebut()) || SuiviActiviteCD22Service.estHorsHeureNormaleService(ac.getFin())) {
										
										
										// The service first derives an end from the start and the
										// given end. The actions tied to the event can then push
										// that end later.
										ac.setFin(SuiviActiviteCD22Service.getHeureFinRecalculee(ac.getDebut(),ac.getFin())) ;
										recalculFinActivite(ac,getActionsEvenements(actionsCentral, e));
										
										
									}
									
									actionsCentralEvenement.add(ac);
									
									Mission m;
									m = new Mission();
									
										// Same centre rule as the patrol readers: the agent's IG4
										// service first, otherwise the centre correspondence.
										m.setCodeAgent(corresUtilisateurs.get(rs.getString("sna")));
										String serviceIg4 = null;
										if (m.getCodeAgent() != null) {
											serviceIg4 = corresUtilisateursService.get(m.getCodeAgent());
										}
										if (GLS.estVide(serviceIg4)) {
											m.setCentre(corresCentres.get(rs.getString("centre")));
										} else {
											m.setCentre(serviceIg4);
										}
										m.setCodeEvenement(e.getCodeEvenement());
										
										
										
										
										// Any exception along the nature/localisation chain gives
										// an empty category; a value with no correspondence gives
										// null instead.
										try {
											m.setCategorieRoute(corresCategorie.get(e.getValeurNature().getLocalisation().getCategorie()));
										} catch (Exception ex) {
											m.setCategorieRoute( "");
										}
										
										try {
											m.setTraficRoute(corresTrafic.get(e.getValeurNature().getLocalisation().getTrafic()));
										} catch (Exception ex) {
											m.setTraficRoute( "");
										}
										
										
										
										
										
										// Unlike patrols, no minute is taken off the end here.
										// From 14:00 to 16:45 the mission shows an end of 16:45
										// and a duration of 2:45.
										Calendar c = GLSDate.toDate(ac.getDebut());
										m.setDateDebut(GLSDate.toDate(c, GLSDate.formatDateJour));
										m.setHeureDebut(GLSDate.toDate(c, GLSDate.formatHeure));

										
										long dureeTache = ac.getFin() - ac.getDebut();

									
										c = GLSDate.toDate(ac.getFin());
									

										int dureeTacheMinute = (int) dureeTache / (1000 * 60);

										int hours = (int) Math.floor(dureeTacheMinute / 60);
										int minutes = (int) dureeTacheMinute % 60;

										m.setDateFin(GLSDate.toDate(c, GLSDate.formatDateJour));
										m.setHeureFin(GLSDate.toDate(c, GLSDate.formatHeure));

										m.setDureeTache(String.valueOf(hours).concat(":").concat(String.valueOf(minutes)));
										
										// Event missions have no mission code and are given type
										// 5.
										m.setCodeMission("");
										
										m.setType(5);
										
										m.setQuantiteOeuvre("");
										m.setKmsParcourus( "0");
										
									// Every mission built in this method gets support 2.
									m.setSupport(2);
									
									missions.add(m);
							
								
							}
						}
						
					} catch (Exception e) {
						Log.error("erreur conversion missions evenement", e);

					}
				}
				
				// Vérification des activités sans événements !!!! 
				
				
				
				
				
				for(ActionCentral ac : getActionsSansEvenementHorsActivite(actionsCentral)) {
					
					
						// One mission per action without an event. Its event code is empty, and
						// its end is recalculated only when the start or the end falls outside
						// normal service hours.
						Mission m;
						m = new Mission();

						m.setCodeAgent(corresUtilisateurs.get(rs.getString("sna")));
						String serviceIg4 = null;
						if (m.getCodeAgent() != null) {
							serviceIg4 = corresUtilisateursService.get(m.getCodeAgent());
						}
						if (GLS.estVide(serviceIg4)) {
							m.setCentre(corresCentres.get(rs.getString("centre")));
						} else {
							m.setCentre(serviceIg4);
						}

						m.setCodeEvenement("");

						
						
						
						
						// TODO prendre en compte les actions Centrale
						if(  SuiviActiviteCD22Service.estHorsHeureNormaleService(ac.getDebut()) || SuiviActiviteCD22Service.estHorsHeureNormaleService(ac.getFin())) {
							
							
							// Changes the action object in place, inside the session's action
							// list.
							ac.setFin(SuiviActiviteCD22Service.getHeureFinRecalculee(ac.getDebut(),ac.getFin())) ;
							
							
							
						}
						
						
					
						Calendar c = GLSDate.toDate(ac.getDebut());
						m.setDateDebut(GLSDate.toDate(c, GLSDate.formatDateJour));
						m.setHeureDebut(GLSDate.toDate(c, GLSDate.formatHeure));

						
						long dureeTache = ac.getFin() - ac.getDebut();

					
						c = GLSDate.toDate(ac.getFin());
					

						int dureeTacheMinute = (int) dureeTache / (1000 * 60);

						int hours = (int) Math.floor(dureeTacheMinute / 60);
						int minutes = (int) dureeTacheMinute % 60;

						m.setDateFin(GLSDate.toDate(c, GLSDate.formatDateJour));
						m.setHeureFin(GLSDate.toDate(c, GLSDate.formatHeure));

						m.setDureeTache(String.valueOf(hours).concat(":").concat(String.valueOf(minutes)));
						
						
						
						m.setType(5);
						
						m.setQuantiteOeuvre("");
						m.setKmsParcourus( "0");
						
						m.setSupport(2);
						missions.add(m);
						
					}
				
				
				
				
				
				// Bounds of the VH activity: the earliest VH start and the latest VH end among
				// actions with no event code.
				ActionCentral actionDebutActivite = this.getActionsDebutActiviteMin(actionsCentral, "VH");
				ActionCentral actionFinActivite = this.getActionsFinActiviteMax(actionsCentral, "VH");
			
				// The span is kept only when the end comes after the start. The start action's end
				// is then set to it, so from 07:30 to 12:00 the mission lasts 4:30.
				if(actionDebutActivite != null && actionFinActivite != null && actionFinActivite.getDebut() > actionDebutActivite.getDebut()) {
					actionDebutActivite.setFin(actionFinActivite.getDebut());
					
					
					Mission m;
					m = new Mission();

					m.setCodeAgent(corresUtilisateurs.get(rs.getString("sna")));
					String serviceIg4 = null;
					if (m.getCodeAgent() != null) {
						serviceIg4 = corresUtilisateursService.get(m.getCodeAgent());
					}
					if (GLS.estVide(serviceIg4)) {
						m.setCentre(corresCentres.get(rs.getString("centre")));
					} else {
						m.setCentre(serviceIg4);
					}

					m.setCodeEvenement("");

					
					
					
					
						
						
						
					
						Calendar c = GLSDate.toDate(actionDebutActivite.getDebut());
						m.setDateDebut(GLSDate.toDate(c, GLSDate.formatDateJour));
						m.setHeureDebut(GLSDate.toDate(c, GLSDate.formatHeure));

						
						long dureeTache = actionDebutActivite.getFin() - actionDebutActivite.getDebut();

					
						c = GLSDate.toDate(actionDebutActivite.getFin());
					

						int dureeTacheMinute = (int) dureeTache / (1000 * 60);

						int hours = (int) Math.floor(dureeTacheMinute / 60);
						int minutes = (int) dureeTacheMinute % 60;

						m.setDateFin(GLSDate.toDate(c, GLSDate.formatDateJour));
						m.setHeureFin(GLSDate.toDate(c, GLSDate.formatHeure));

						m.setDureeTache(String.valueOf(hours).concat(":").concat(String.valueOf(minutes)));
						
						
						// The activity-span mission is type 1, unlike the type-5 event and action
						// missions.
						m.setType(1);
						
						m.setQuantiteOeuvre("");
						m.setKmsParcourus( "0");
						
						m.setSupport(2);
						
						
						missions.add(m);
						
					}
				
				
				
				
			}

			return missions;

		} catch (Exception e) {
			Log.error("erreur conversion missions evenement 2", e);

		} finally {

			DAOUtil.close(connection, pstm, rs);
		}

		return missions;
	}

	/**
	 * Reads patrols in the window and keeps PRISM identifiers as they are, with no IG4
	 * translation. A codeMm of -1 reads every patrol type; any other value filters on it. The
	 * mission code is the name of the business module for the patrol type.
	 */
	@Override
	public List<Mission> getMissionsPrism(Date dateDeb, Date dateFin, int codeMm) {
		List<Mission> missions = null;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");

		String requete = SQL_MISSIONS_V2;

		// The type clause and its third parameter are added together, so the placeholder count
		// always matches the bindings.
		if (codeMm != -1) {
			requete += " and p.type = ?";
		}

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setTimestamp(1, new Timestamp(dateDeb.getTime()));
			pstm.setTimestamp(2, new Timestamp(dateFin.getTime()));
			if (codeMm != -1) {
				pstm.setInt(3, codeMm);
			}

			Log.debug(pstm.toString());

			rs = pstm.executeQuery();

			missions = new ArrayList<Mission>();
			
			MapDescription parametres = null;
			boolean erreurParametres = true;
			
			while (rs.next()) {
				
				
				parametres = null;
						
				try {

					// The parameters array is parsed into a MapDescription. A failure here only
					// leaves parametres null, and the mission is still built.
					Array array = rs.getArray("parametres");
					if (array != null) {
						parametres = MapDescription.newMap();
						parametres.add(MapDescription.parse((String[]) array.getArray()));
					}
				} catch (Exception ex) {
					if( erreurParametres) {
						Log.error("pas de champ parametres",ex);
					}else {
						erreurParametres = false;
					}
					parametres = null;
				}
				
				
				try {
					Mission m;

					m = new Mission();
	
					
					m.setParametres(parametres);
					m.setId(rs.getString("id"));
					m.setCodeAgent(rs.getString("sna"));
					m.setCentre(rs.getString("centre"));
					m.setCodeMateriel(rs.getString("vehicule"));
					// If the module lookup for the type fails, the exception is caught by the
					// row's try, so that patrol is logged and skipped.
					m.setCodeMission(((ModuleMetier) refDAO.getModulesMetiers().get(rs.getInt("type"))).getNom());

					String eq = rs.getString("equipier");

					List<String> codesEquipiers = getCodesEquipiers(eq, rs.getString("centre"));

					if (!GLS.estVide(codesEquipiers)) {
						// Equipier codes stay PRISM user codes here.
						m.setCodeAgent2(codesEquipiers.get(0));
						if (codesEquipiers.size() > 1) {
							m.setCodeAgent3(codesEquipiers.get(1));
						}
					}
	
					
					Timestamp deb = rs.getTimestamp("debut");
					Timestamp fin = rs.getTimestamp("fin");

					
					/* informations issues des paramètres de la patrouille */ 
					if(parametres !=  null) {
	
						m.setAgents(getAgentsPrismFromParametres(parametres));
						
						// A code in the parameters links the patrol to the last active event with
						// that code. Category and traffic are then set to empty.
						String erf = parametres.getString("codeEvenement","");
						if( !GLS.estVide(erf)) {
							Evenement evt = evtDAO.getDernierEvenementActif(null, erf);
							
							if(evt !=  null) {
								m.setCodeEvenement(evt.getCodeEvenement());
						
									m.setCategorieRoute( "");
									m.setTraficRoute("");
									
								
								
								
							}
							
							
							
						}
			
					}
					
					
					
					
				

				
					Calendar c = GLSDate.toDate(deb.getTime());
					m.setDateDebut(GLSDate.toDate(c, GLSDate.formatDateJour));
					m.setHeureDebut(GLSDate.toDate(c, GLSDate.formatHeure));

					long dureeTache = fin.getTime() - deb.getTime();

					// Same one-minute trim of the displayed end as in getMissionsJourPrecedent;
					// the duration is left unchanged.
					if (dureeTache > 60 * 1000) {
						c = GLSDate.toDate(fin.getTime() - 60 * 1000);
					} else {
						c = GLSDate.toDate(fin.getTime());
					}
					

					int dureeTacheMinute = (int) dureeTache / (1000 * 60);

					int hours = (int) Math.floor(dureeTacheMinute / 60);
					int minutes = (int) dureeTacheMinute % 60;

					m.setDateFin(GLSDate.toDate(c, GLSDate.formatDateJour));
					m.setHeureFin(GLSDate.toDate(c, GLSDate.formatHeure));
					
					// The duration is the whole span. From 10:00 to 12:05, hours is 2 and the minutes
					// field is 5, both formatted through Nombre with width 2.
					m.setDureeTache(Nombre.instanceOf().getNombre(hours,2,2,0,0).concat(":").concat(Nombre.instanceOf().getNombre(minutes,2,2,0,0)));
					

					m.setType(rs.getInt("type"));
					
					if (rs.getInt("type") == 1000) {
						m.setQuantiteOeuvre(String.valueOf(calculQuantiteSel(rs.getString("id"))));
					} else {
						m.setQuantiteOeuvre("");
					}
					
					
					float longueurMission = calculLongueurMission(rs.getString("id"));

					// Routes of 500 m or less are reported as "0". Longer ones are converted to
					// kilometres and formatted through Nombre.getNombre with 0 as the second
					// argument.
					if (longueurMission > 500) {
						m.setKmsParcourus(String.valueOf(Nombre.getNombre(longueurMission / 1000.0f, 0)));
					} else {
						m.setKmsParcourus( "0");
					}
					
					missions.add(m);
				} catch (Exception e) {
					Log.error("erreur conversion mission", e);
				}

			}

			return missions;

		} catch (Exception e) {
			Log.error("erreur conversion missions", e);

		} finally {

			DAOUtil.close(connection, pstm, rs);
		}

		return missions;
	}

	/**
	 * Reverse lookup: returns the first key whose value equals valeur, or defaut when no entry has
	 * that value. With several matching keys, the one returned depends on the map's iteration
	 * order. A null value met before a match throws.
	 */
	public String getCorresInversee(String valeur, Map<String, String> map, String defaut) throws Exception {

		String code = defaut;


			if (map.containsValue(valeur)) {

				for (String k : map.keySet()) {
					if (map.get(k).equals(valeur)) {
						return k;
					}

				}
			} else {

				return defaut;

			}
	
		return code;
	}
	

	
	/**
	 * The natureActivite sub-map goes from import code to PRISM code, so the reverse lookup turns
	 * a PRISM code into its import code. If it holds "X1" -> "P", then getNatureActivite("P", d)
	 * returns "X1". When the key is missing, or the lookup throws, defaut is returned.
	 */
	public String getNatureActivite(String codeNature, String defaut) {

		if (correspondances.containsKey(CODE_NATURE_ACTIVITE)) {
			try {
				return this.getCorresInversee(codeNature, correspondances.get(CODE_NATURE_ACTIVITE), defaut);
			} catch (Exception e) {

				return defaut;
			}
		}

		return defaut;
	}

	/**
	 * Reads patrols ended in the window and translates them into IG4 codes, like
	 * getMissionsJourPrecedent. It adds activity periods and parameter agents, and event data that
	 * can replace the centre and set category and traffic. The end is not trimmed by a minute, and
	 * lengths above 500 m are formatted with 1 as the Nombre argument.
	 */
	@Override
	public List<Mission> getMissionsV2(Date dateDeb, Date dateFin) {
		List<Mission> missions = null;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_MISSIONS_V2);
			pstm.setTimestamp(1, new Timestamp(dateDeb.getTime()));
			pstm.setTimestamp(2, new Timestamp(dateFin.getTime()));

			Log.debug(pstm.toString());

			rs = pstm.executeQuery();

			missions = new ArrayList<Mission>();
			
			MapDescription parametres = null;
			boolean erreurParametres = true;
			
			while (rs.next()) {
				
				

				parametres = null;
						
				try {

					Array array = rs.getArray("parametres");
					if (array != null) {
						parametres = MapDescription.newMap();
						parametres.add(MapDescription.parse((String[]) array.getArray()));
					}
				} catch (Exception ex) {
					if( erreurParametres) {
						Log.error("pas de champ parametres",ex);
					}else {
						erreurParametres = false;
					}
					parametres = null;
				}
				
				
				try {
					Mission m;

					m = new Mission();

					m.setId(rs.getString("id"));
					m.setCodeAgent(corresUtilisateurs.get(rs.getString("sna")));
					String serviceIg4 = null;
					// TODO ne pas utiliser service sans les V2
					if (m.getCodeAgent() != null) {
						serviceIg4 = corresUtilisateursService.get(m.getCodeAgent());
					}
					if (GLS.estVide(serviceIg4)) {
						m.setCentre(corresCentres.get(rs.getString("centre")));
					} else {
						m.setCentre(serviceIg4);
					}

					m.setCodeMateriel(corresVehicules.get(rs.getString("vehicule")));
					m.setCodeMission(corresMissions.get(GLS.getString(Integer.valueOf(rs.getInt("type")))));

					String eq = rs.getString("equipier");

					List<String> codesEquipiers = getCodesEquipiers(eq, rs.getString("centre"));

					if (!GLS.estVide(codesEquipiers)) {
						m.setCodeAgent2((String) corresUtilisateurs.get(codesEquipiers.get(0)));
						if (codesEquipiers.size() > 1) {
							m.setCodeAgent3(corresUtilisateurs.get(codesEquipiers.get(1)));
						}
					}
					// Each activity code is replaced by its import code; passing the code itself
					// as the default leaves it unchanged when there is no correspondence.
					m.setActivitesPeriode(vehDAO.getActivitesPatrouille(m.getId()));
					if(!GLS.estVide(m.getActivitesPeriode())) {
						for( ActivitePeriode act : m.getActivitesPeriode()) {
							String natureActivite = getNatureActivite(act.getCode(), act.getCode() );
							Log.debug("NATURE ACTIVITES -- "+natureActivite + " -- "+act.getCode());
							act.setCode(natureActivite);
						}
					}
					
					
					
					Timestamp deb = rs.getTimestamp("debut");
					Timestamp fin = rs.getTimestamp("fin");

					
					/* informations issues des paramètres de la patrouille */ 
					if(parametres !=  null) {
					
					// Agents get IG4 codes together with modality and rhythm codes, unlike
					// getAgentsPrismFromParametres.
					m.setAgents(getAgentsFromParametres(parametres));
					
						
					String erf = parametres.getString("codeEvenement","");
					if( !GLS.estVide(erf)) {
						// When a linked event is found, the centre is taken from the event's cei
						// through corresCentres, replacing the value chosen from the agent's
						// service.
						Evenement evt = evtDAO.getDernierEvenementActifAvecRecalculTerritoire(erf);
						
						if(evt !=  null) {
							m.setCentre(corresCentres.get(evt.getCei()));
							m.setCodeEvenement(evt.getCodeEvenement());
							m.setNatureEvenement(evt.getValeurNature().getCode());
							m.setNatureActivite(getNatureActivite(evt.getValeurNature().getCode(), ""));
							
							try {
								m.setCategorieRoute(corresCategorie.get(evt.getValeurNature().getLocalisation().getCategorie()));
							} catch (Exception ex) {
								m.setCategorieRoute("");
							}
							
							// A typeRD choice of bidirectional, 2x2 or ring road gives the fixed
							// codes 111, 110 or 112. Any other choice, or no such field, falls
							// back to the traffic correspondence.
							ValeurChamp v = MetierCommun.getValeurChamp(evt, CHAMP_TYPE_RD);
							if(v != null && v instanceof ValeurChampCollectionChoixUnique) {
								
								String typeRD = ((ValeurChampCollectionChoixUnique) v).getValeur(); 
								
								if( GLS.egal(typeRD, TYPE_RD_BIDI)) {
									m.setTraficRoute("111");
								}else if( GLS.egal(typeRD, TYPE_RD_2X2)) {
									m.setTraficRoute("110");
								}else if( GLS.egal(typeRD, TYPE_RD_ROCADE)) {
									m.setTraficRoute("112");
								}else {
									try {
										m.setTraficRoute(corresTrafic.get(evt.getValeurNature().getLocalisation().getTrafic()));
									} catch (Exception ex) {
										m.setTraficRoute("");
									}
								}
								
								
								
							}else {
								try {
								m.setTraficRoute(corresTrafic.get(evt.getValeurNature().getLocalisation().getTrafic()));
							} catch (Exception ex) {
								m.setTraficRoute("");
							}
							}
						}
						
						
						
					}
					
					}
					
					
					
					
				

				
					Calendar c = GLSDate.toDate(deb.getTime());
					m.setDateDebut(GLSDate.toDate(c, GLSDate.formatDateJour));
					m.setHeureDebut(GLSDate.toDate(c, GLSDate.formatHeure));

					
					long dureeTache = fin.getTime() - deb.getTime();

						// The end shown is the patrol end itself; the duration uses the same
						// whole-minute split, without zero padding.
						c = GLSDate.toDate(fin.getTime());
					

					int dureeTacheMinute = (int) dureeTache / (1000 * 60);

					int hours = (int) Math.floor(dureeTacheMinute / 60);
					int minutes = (int) dureeTacheMinute % 60;

					m.setDateFin(GLSDate.toDate(c, GLSDate.formatDateJour));
					m.setHeureFin(GLSDate.toDate(c, GLSDate.formatHeure));

					m.setDureeTache(String.valueOf(hours).concat(":").concat(String.valueOf(minutes)));

					m.setType(rs.getInt("type"));
					
					if (rs.getInt("type") == 1000) {
						m.setQuantiteOeuvre(String.valueOf(calculQuantiteSel(rs.getString("id"))));
					} else {
						m.setQuantiteOeuvre("");
					}
					
					
					float longueurMission = calculLongueurMission(rs.getString("id"));

					if (longueurMission > 500) {
						m.setKmsParcourus(String.valueOf(Nombre.getNombre(longueurMission / 1000.0f, 1)));
					} else {
						m.setKmsParcourus( "0");
					}
					missions.add(m);
				} catch (Exception e) {
					Log.error("erreur conversion mission", e);
				}

			}

			return missions;

		} catch (Exception e) {
			Log.error("erreur conversion missions", e);

		} finally {

			DAOUtil.close(connection, pstm, rs);
		}

		return missions;
	}

	/**
	 * Reads the agents numbered 1, 2, 3 and so on until the first number with no name field. With
	 * agents 1 and 2 present and 3 missing, two agents are returned even if 4 exists. A null map
	 * gives an empty list.
	 */
	public List<Agent> getAgentsFromParametres(MapDescription parametres) {
		List<Agent> agents = new ArrayList<Agent>();
		Agent a;

		if (parametres != null) {

			boolean fin = false;

			int i = 1;
			while (!fin) {
				String champNom = MetierCommun.getChampAgentIntervention(i, "nom");
				
				if (parametres.containsKey(champNom)) {

					a = new Agent();
					a.setNom(parametres.getString(MetierCommun.getChampAgentIntervention(i, "nom"), ""));
					// The name is turned into a PRISM user code and then into an IG4 code; a name
					// with no correspondence gives a null code.
					a.setCode(corresUtilisateurs.get(MetierCommun.getCodeUtilisateurFromLibelle(a.getNom())));
					a.setArriveeSite(parametres.getString(MetierCommun.getChampAgentIntervention(i, "dateArriveeSite"), ""));
					a.setDepartSite(parametres.getString(MetierCommun.getChampAgentIntervention(i, "dateDepartSite"), ""));
					a.setDepartBase(parametres.getString(MetierCommun.getChampAgentIntervention(i, "dateDeclenchementIntervention"), ""));
					a.setRetourBase(parametres.getString(MetierCommun.getChampAgentIntervention(i, "dateFinIntervention"), ""));
					// Labels are mapped to IG4 codes; a label with no correspondence gives null.
					a.setModalite(corresModalites.get(parametres.getString(MetierCommun.getChampAgentIntervention(i, "modalite"), "")));
					a.setRythme(corresRythmes.get(parametres.getString(MetierCommun.getChampAgentIntervention(i, "rythme"), "")));
					agents.add(a);

				} else {
					fin = true;
				}

				i++;
			}
			return agents;
		}

		return agents;
	}

	/**
	 * Same numbered walk as getAgentsFromParametres, but it keeps PRISM user codes and leaves
	 * modality and rhythm empty.
	 */
	public List<Agent> getAgentsPrismFromParametres(MapDescription parametres) {
		List<Agent> agents = new ArrayList<Agent>();
		Agent a;

		if (parametres != null) {

			
			
			boolean fin = false;

			int i = 1;
			while (!fin) {
				String champNom = MetierCommun.getChampAgentIntervention(i, "nom");
				
				if (parametres.containsKey(champNom)) {

					a = new Agent();
					a.setNom(parametres.getString(MetierCommun.getChampAgentIntervention(i, "nom"), ""));
					a.setCode(MetierCommun.getCodeUtilisateurFromLibelle(a.getNom()));
					a.setArriveeSite(parametres.getString(MetierCommun.getChampAgentIntervention(i, "dateArriveeSite"), ""));
					a.setDepartSite(parametres.getString(MetierCommun.getChampAgentIntervention(i, "dateDepartSite"), ""));
					a.setDepartBase(parametres.getString(MetierCommun.getChampAgentIntervention(i, "dateDeclenchementIntervention"), ""));
					a.setRetourBase(parametres.getString(MetierCommun.getChampAgentIntervention(i, "dateFinIntervention"), ""));
					a.setModalite("");
					a.setRythme("");
					agents.add(a);

				} else {
					fin = true;
				}

				i++;
			}
			return agents;
		}

		return agents;
	}

	
	/**
	 * Compares names after trimming both sides and returns the first user that matches, or null
	 * when the name or the list is empty.
	 */
	private Utilisateur getUtilisateurParNom(String nom, String centre, List<Utilisateur> l) {
		if (!GLS.estVide(nom) && !GLS.estVide(l)) {
			for (Utilisateur u : l) {
				if (GLS.egal(nom.trim(), u.getNom().trim())) {
					return u;
				}
			}
		}
		return null;
	}

	/**
	 * Reloads all embarked users on every call, then matches each comma-separated name. With "A,
	 * B", the part " B" still matches user B because the names are trimmed. Names that do not
	 * match are dropped, and the others keep their order.
	 */
	private List<String> getCodesEquipiers(String libellesEquipiers, String centre) {
		List<String> codeEquipiers = new ArrayList<String>();

		List<Utilisateur> l = userDAO.rechercheToutUtilisateurEmbarque();

		if (!GLS.estVide(libellesEquipiers)) {
			String[] splitEquipiers = libellesEquipiers.split(",");
			for (String libelleEquipier : splitEquipiers) {
				Utilisateur u = this.getUtilisateurParNom(libelleEquipier, centre, l);

			
				if (u != null) {
					codeEquipiers.add(u.getCode());

				}
			}
			return codeEquipiers;
		} else {
			return codeEquipiers;
		}
	}

	/**
	 * Joins the patrol's GPS points in time order into a line and returns its length in whole
	 * metres. A NULL length reads as 0 through getFloat, while a failure or a missing row gives
	 * -1.
	 */
	private float calculLongueurMission(String idPatrouille) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_MISSIONS_LONGUEUR);
			pstm.setString(1, idPatrouille);

			rs = pstm.executeQuery();

			if (rs.next()) {
				return rs.getFloat("longueur");
			}
		} catch (Exception e) {
			Log.error("", e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return -1f;
	}

	/**
	 * Sums width times length times salting rate over 1000, counting only records where all three
	 * are positive. Width 3, length 2000 and rate 15 give 90. A NULL sum reads as 0, and a failure
	 * also gives 0.
	 */
	private float calculQuantiteSel(String idPatrouille) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_MISSIONS_QUANTITE);
			pstm.setString(1, idPatrouille);

			rs = pstm.executeQuery();

			if (rs.next()) {
				return rs.getFloat("quantite_sel");
			}
		} catch (Exception e) {
			Log.error("", e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return 0f;
	}
	
	
	
	

	/**
	 * Returns 0 when no user has this sna, 1 when one exists but its name, centre, delegation,
	 * profile or archive flag differs, and 2 when all of them match. An exception also gives 2,
	 * the same value as an unchanged user.
	 */
	@Override
	public int getEtatImportation(PrismCentralUser u) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(
					"select u.nom,u.centre,u.delegation,u.archive,p.nom as nom_profil from utilisateur u inner join profil p on u.id_profil = p.id where u.sna = ?");
			pstm.setString(1, u.getCode());

			rs = pstm.executeQuery();

			Log.debug("Etat importation - " + u.getCode() + " - " + pstm.toString());

			if (rs.next()) {
				// The stored archive value is an integer, turned into a boolean before the
				// comparison.
				if (GLS.egal(u.getNom(), rs.getString("nom")) && GLS.egal(u.getCentre(), rs.getString("centre"))
						&& GLS.egal(u.getDelegation(), rs.getString("delegation"))
						&& GLS.egal(u.getProfil(), rs.getString("nom_profil"))
						&& u.isArchive() == GLS.getBoolean(rs.getInt("archive"), false)) {
					return 2;
				}
				return 1;
			}

			return 0;

		} catch (Exception e) {
			Log.error("", e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return 2;
	}

	/**
	 * Same 0, 1, 2 scale for vehicles, matched on code. Registration, centre, delegation, brand id
	 * and archive flag are compared; an exception also gives 2.
	 */
	@Override
	public int getEtatImportation(Vehicule v) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(
					"select code,centre,delegation,immatriculation,id_marque_vehicule,archive from vehicule where code = ?");
			pstm.setString(1, v.getCode());

			rs = pstm.executeQuery();

			if (rs.next()) {
				if (GLS.egal(v.getImmatriculation(), rs.getString("immatriculation"))
						&& GLS.egal(v.getCentre(), rs.getString("centre"))
						&& GLS.egal(v.getDelegation(), rs.getString("delegation"))
						&& v.getType() == rs.getInt("id_marque_vehicule")
						&& v.isArchive() == rs.getBoolean("archive")) {
					return 2;
				}
				return 1;
			}

			return 0;

		} catch (Exception e) {
			Log.error("", e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return 2;
	}

	

	/**
	 * type is a table name placed directly into the statement. The row is written to the database
	 * only; the in-memory maps loaded at construction are not updated.
	 */
	@Override
	public void ajouterCorrespondance(String type,String idPrism,String idIg4,String idService) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection
					.prepareStatement("insert into " + type + " (id_prism, id_ig4,id_service) values (?,?,?)");

			pstm.setString(1, idPrism);
			pstm.setString(2, idIg4);
			pstm.setString(3, idService);

			pstm.execute();
		} catch (Exception e) {
			Log.error("", e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

	}

	/**
	 * Deletes every row of the table named by type.
	 */
	@Override
	public void supprimerCorrespondances(String type) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("delete from " + type);
			pstm.execute();
		} catch (Exception e) {
			Log.error("", e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Passes an empty extra condition, so only the id_ig4 filter applies.
	 */
	@Override
	public void supprimerCorrespondance(String type, String idIg4) {
		supprimerCorrespondance(type, idIg4,"");
	}
	
	@Override
	public void supprimerCorrespondance(String type, String idIg4,String where) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			// The where text is appended as raw SQL after the id_ig4 condition, so a non-empty
			// value has to start with a connective such as and.
			pstm = connection.prepareStatement("delete from " + type + " where id_ig4 = ? "+GLS.getString(where, ""));
			pstm.setString(1, idIg4);
			pstm.execute();
		} catch (Exception e) {
			Log.error("", e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}
	

	/**
	 * Archives users and then vehicles; whether either changed anything is not reported.
	 */
	public void archive() {
		archiveUtilisateurs();
		archiveVehicules();
	}

	
	// archive les utilisateurs prism (type_utilisateur égal à 2) absents de
	// ig4.corres_utilisateurs
	@Override
	public boolean archiveUtilisateurs() {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		boolean changement = false;

		try {
			connection = daoFactory.getConnection();
			// Only type_utilisateur 2 users are archived, which is the type INSERT_UTILISATEUR
			// gives to imported users. Returns true when at least one row changed.
			pstm = connection.prepareStatement(
					"update prism.utilisateur set archive = 1 where archive = 0 and type_utilisateur = 2 and sna not in (select id_prism from ig4.corres_utilisateurs)");
			
			changement = pstm.executeUpdate() > 0;
		} catch (Exception e) {
			Log.error("", e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return changement;
	}

	@Override
	public boolean archiveVehicules() {
		return archiveVehicules(true);
	}

	@Override
	public boolean archiveVehicules(boolean avecMarques) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		boolean changement = false;

		try {
			connection = daoFactory.getConnection();
			StringBuffer sb = new StringBuffer();
			sb.append("update prism.vehicule set archive = 'true' where archive = 'false' ");
			if (avecMarques) {
				sb.append(
						"and id_marque_vehicule in (select m.id from prism.marque_vehicule m where m.code_type_vehicule <> 0) ");
			}
			sb.append("and code not in (select id_prism from ig4.corres_vehicules)");
			pstm = connection.prepareStatement(sb.toString());
			changement = pstm.executeUpdate() > 0;
		} catch (Exception e) {
			Log.error("", e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return changement;
	}

	@Override
	public void modiferVehicule(VehiculeExport v) {
		adminDAO.updateVehicule(v);
	}

	@Override
	public void verifierMarqueVehicule(String[] ligne) throws Exception {

		// Column 4 of the import line holds the brand. An unknown brand throws so that the line is
		// not imported, and a line with fewer than five columns throws as well.
		if (!adminDAO.marqueVehiculeExiste(ligne[4])) {
			throw new Exception(
					"ERREUR VEHICULE NON IMPORTE - LA MARQUE " + ligne[4] + " " + "N'EXISTE PAS");
		}

	}

	@Override
	public void ajouterVehicule(VehiculeExport v) {
		adminDAO.creerVehicule(v);
	}

	/**
	 * The placeholder order is not the setter order: index 3 is the delegation and index 4 the
	 * centre, and an empty value becomes SQL NULL. A failed insert is logged with the statement
	 * text and not rethrown.
	 */
	@Override
	public void ajouterUtilisateur(UserExport u, String password, String zoneRoutiere) {
		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(INSERT_UTILISATEUR);
			pstm.setString(1, u.getNom());
			pstm.setString(2, u.getCode());

			if (!GLS.estVide(u.getCentre())) {
				pstm.setString(4, u.getCentre());
			} else {
				pstm.setNull(4, Types.VARCHAR);
			}

			if (!GLS.estVide(u.getDelegation())) {
				pstm.setString(3, u.getDelegation());
			} else {
				pstm.setNull(3, Types.VARCHAR);
			}

			// If no profile name matches, the scalar subquery yields NULL for id_profil.
			pstm.setString(5, u.getProfil().getName());
			pstm.setString(6, zoneRoutiere);
			pstm.setString(7, password);

			try {
				pstm.execute();
			} catch (Exception ex) {
				Log.debug(pstm.toString());
				Log.error(" - Erreur importation utilisateur".concat(u.getCode()), ex);
			}

			pstm.clearParameters();

		} catch (Exception e) {

			Log.error(" - Erreur globale importation utilisateur".concat(u.getCode()), e);

			return;
		} finally {
			DAOUtil.close(connection, pstm, null);
		}

	}

	/**
	 * Updates the user with this sna and binds empty values as they are, unlike the insert, which
	 * writes NULL for them. An sna that matches no row changes nothing and raises no error.
	 */
	@Override
	public void modiferUtilisateur(UserExport u) {
		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(MODIFIER_UTILISATEUR);
			pstm.setString(1, u.getNom());
			pstm.setString(2, u.getDelegation());
			pstm.setString(3, u.getCentre());
			pstm.setString(4, u.getProfil().getName());
			pstm.setString(5, u.getCode());

			try {
				pstm.execute();
			} catch (Exception ex) {
				Log.error(" - Erreur mise a jour utilisateur".concat(u.getCode()), ex);
			}

			pstm.clearParameters();

		} catch (Exception e) {

			Log.error(" - Erreur mise a jour utilisateur".concat(u.getCode()), e);
			return;
		} finally {
			DAOUtil.close(connection, pstm, null);

		}

	}

	/**
	 * These getters return the live maps held by this instance, so a caller that changes them
	 * changes what the mission readers use.
	 */
	public Map<String, List<String>> getModalitesCentre() {

		return corresModalitesCentre;
	}

	public Map<String, String> getModalites() {
		return corresModalites;
	}

	public Map<String, String> getRythmes() {
		return corresRythmes;
	}

	@Override
	public Map<String, String> getCorresCentres() {
		return corresCentres;
	}

	@Override
	public Map<String, String> getCorresDelegations() {
		return corresDelegations;
	}

	@Override
	public Map<String, String> getCorresUtilisateurs() {
		return corresUtilisateurs;
	}

	@Override
	public Map<String, String> getCorresVehicules() {
		return corresVehicules;
	}

	@Override
	public Map<String, String> getCorresMissions() {
		return corresMissions;
	}

	@Override
	public Map<String, String> getCorresPref() {
		return corresPref;
	}

	@Override
	public Map<String, Map<String, String>> getCorresDynamiques() {
		return correspondances;
	}

	@Override
	public Map<String,Centre> getCorresDelegationsCentre() {
		return corresDelegationCentre;
	}

}
