/*
 * Loads the ig4 correspondence tables into in-memory maps when the object is built, then uses them
 * to turn patrol rows and central-activity sessions from the prism schema into Mission objects
 * whose agent, centre, vehicle and mission codes are replaced by their mapped values. Each reader
 * opens its own connection and walks a result set. For each row it calls helper queries for route
 * length and salt quantity, and lookups through the user, event, vehicle and referential DAOs. The
 * same class also writes partner CSV exports, checks import status, inserts and deletes
 * correspondence rows, archives users and vehicles that have no correspondence, inserts and
 * updates users, and stores event synchronisation attributes. The maps are filled only while
 * corresCentres is null, so they reflect the database as it stood at construction, and the getters
 * hand out the live map instances.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.ActionCentral;
import com.normetec.prismandroid.model.ActivitePeriode;
import com.normetec.prismandroid.model.Centre;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Almost every data method takes a connection from daoFactory, logs any exception and returns a
 * fallback value (null, 0, 2, false or a partial list) instead of throwing. verifierMarqueVehicule
 * is the one method that reports failure by throwing.
 */
public class IG4DAOJDBC implements IIG4DAO {

	/**
	 * Source of every JDBC connection; each method closes its connection through DAOUtil.close in
	 * a finally block.
	 */
	private DAOFactory daoFactory;
	// PRISM(code) -> IG4(code)
	private Map<String, String> corresCentres;
	/**
	 * Modality label to modality code, read from ig4.modalite; getAgentsFromParametres uses it to
	 * turn the label stored on an agent into a code.
	 */
	private Map<String, String> corresModalites;
	/**
	 * id_prism to id_ig4 from ig4.corres_delegations; in this class it is only filled and returned
	 * by getCorresDelegations.
	 */
	private Map<String, String> corresDelegations;
	/**
	 * User sna (id_prism) to id_ig4 agent code; used for the main agent and for the crew members
	 * resolved by getCodesEquipiers.
	 */
	private Map<String, String> corresUtilisateurs;
	/**
	 * Vehicle code to id_ig4; a vehicle with no row maps to null, so the Mission gets a null
	 * material code.
	 */
	private Map<String, String> corresVehicules;
	/**
	 * Keys are the patrol type integer converted to text with GLS.getString, so the id_prism
	 * column must hold the type number as a string.
	 */
	private Map<String, String> corresMissions;
	/**
	 * id_prism to id_ig4 from ig4.corres_pref; only exposed through getCorresPref.
	 */
	private Map<String, String> corresPref;
	/**
	 * Keyed by the id_ig4 agent code, not by sna. A non-empty service here overrides the agent's
	 * centre correspondence in every mission reader.
	 */
	private Map<String, String> corresUtilisateursService;
	/**
	 * id_ig4 vehicle code to id_service, filled together with corresVehicules from the same rows.
	 */
	private Map<String, String> corresVehiculesService;
	/**
	 * id_ig4 centre code to a Centre holding the prism centre name and delegation, which is the
	 * reverse of corresCentres.
	 */
	private Map<String,Centre> corresDelegationCentre;
	/**
	 * Prism centre name to the list of modality labels for that centre. The key "*" holds the
	 * modalities common to all centres, and these are also copied to the front of every other
	 * centre's list.
	 */
	private Map<String,List<String>> corresModalitesCentre;
	/**
	 * Label to code. It is a TreeMap, so iteration follows label order.
	 */
	private Map<String, String> corresRythmes;
	/**
	 * Code to label, the reverse of corresRythmes. It is a TreeMap, so the configuration exposed
	 * under "ig4.rythmes" is sorted by code.
	 */
	private Map<String, String> corresRythmesSynchro;
	/**
	 * Road category from an event's localisation to id_ig4; missions use it for their
	 * categorieRoute field.
	 */
	private Map<String, String> corresCategorie;
	/**
	 * Traffic value from an event's localisation to id_ig4. It is used when no typeRD field
	 * decides the traffic code.
	 */
	private Map<String, String> corresTrafic;
	// CODE -> (IDIMPORT->IDPRISM)
	private Map<String, Map<String, String>> correspondances = null;
	/**
	 * code_nature to an inner map of code_description to code_tache_ig4, exposed by
	 * getCorresTaches.
	 */
	private Map<String, Map<String, String>> corresTaches = null;
	/**
	 * Collaborating DAOs injected by the constructor. userDAO lists embedded users for crew
	 * lookup, evtDAO reads events, mciDAO reads central actions, vehDAO reads patrol activities,
	 * refDAO reads modules and users, and adminDAO writes vehicles.
	 */
	private IAdminDAO adminDAO;
	private IReferentielDAO refDAO;
	private IUserDAO userDAO;
	/**
	 * Holds references to the same map objects as corresModalitesCentre and corresRythmesSynchro,
	 * so it shows their contents as filled during init.
	 */
	private Map<String, Map<?, ?>> mapIG4;
	private IEvenementsDAO evtDAO;
	private IMcigDAO mciDAO;
	private IVehiculeDAO vehDAO;
	/**
	 * Name of the event field whose single-choice value, when it equals one of the three labels
	 * below, forces a fixed traffic code in getMissionsV2.
	 */
	private static final String CHAMP_TYPE_RD = "typeRD";
	private static final String TYPE_RD_BIDI = "Bidirectionnelle";
	private static final String TYPE_RD_2X2 = "2x2 voies";
	private static final String TYPE_RD_ROCADE = "Rocade";
	/**
	 * Column names shared by the correspondence loaders below.
	 */
	private static final String CODE_PRISM = "id_prism";
	private static final String CODE_PRISM_CENTRE = "id_prism_centre";
	private static final String CODE_PRISM_DELEGATION = "id_prism_delegation";
	private static final String CODE_IG4 = "id_ig4";
	private static final String CODE_SERVICE_IG4 = "id_service";
	/**
	 * Joins the patrol's GPS points, ordered by time, into one line and returns its length
	 * rounded. Callers divide by 1000 to fill the kilometres field.
	 */
	private static final String SQL_MISSIONS_LONGUEUR = "select round(st_length(st_makeline(gps.coordonnees))) as longueur from (select coordonnees from prism.localisation l where l.id_patrouille = ? order by date_heure_loc asc) as gps";
	/**
	 * Sums largeur * longueur * salage / 1000 over the patrol's rows where all three are positive.
	 * If no row qualifies the sum is SQL NULL.
	 */
	private static final String SQL_MISSIONS_QUANTITE = "select sum((largeur * longueur * salage) / 1000) as quantite_sel from vh.evenement_vh where id_patrouille = ? and largeur > 0 and longueur > 0 and salage > 0;";
	/**
	 * Relies on the PostgreSQL special timestamps 'yesterday' and 'today', so it selects finished
	 * patrols whose end falls between midnight of the previous day and midnight of the current
	 * day.
	 */
	private static final String SQL_MISSIONS = "select u.centre,u.sna,p.type,p.debut,p.fin,u.id_utilisateur,u.sna,p.code_vehicule as vehicule,p.id,p.equipier from (prism.patrouille p inner join prism.mcig m on m.mcig_id = p.mcig_id) inner join prism.utilisateur u on m.id_utilisateur = u.id_utilisateur where not fin is null and fin between TIMESTAMP 'yesterday' and TIMESTAMP 'today' ";
	/**
	 * Same join as SQL_MISSIONS plus the parametres column, with a bound start and end. Callers
	 * append extra conditions, so their parameter index starts at 3.
	 */
	private static final String SQL_MISSIONS_V2 = "select u.centre,u.sna,p.parametres, p.type,p.debut,p.fin,u.id_utilisateur,u.sna,p.code_vehicule as vehicule,p.id,p.equipier from (prism.patrouille p inner join prism.mcig m on m.mcig_id = p.mcig_id) inner join prism.utilisateur u on m.id_utilisateur = u.id_utilisateur where not fin is null and fin between ? and ? ";
	/**
	 * Selects central sessions (mcig) that start inside the window. The third parameter is a text
	 * array of profile names matched with = any(?).
	 */
	private static final String SQL_MISSIONS_CENTRAL = "select u.centre,u.sna,m.date_heure_deb,m.date_heure_fin,u.id_utilisateur,u.sna,m.mcig_id from prism.mcig m inner join prism.utilisateur u on m.id_utilisateur = u.id_utilisateur where not date_heure_deb is null and date_heure_deb between ? and ? and u.id_profil in (select p.id from profil p where p.nom = any(?)) ";
	/**
	 * SQL_CORRES_CENTRES is read through the same table as SQL_CORRES_DELEGATIONS_CENTRES; only
	 * the second query is run by remplirCorrespondances and it fills corresCentres too.
	 */
	private static final String SQL_CORRES_CENTRES = "select id_prism,id_ig4 from ig4.corres_centres";
	private static final String SQL_CORRES_DELEGATIONS_CENTRES = "select id_prism_centre,id_prism_delegation,id_ig4 from ig4.corres_centres";
	private static final String SQL_CORRES_DELEGATIONS = "select id_prism,id_ig4 from ig4.corres_delegations";
	private static final String SQL_CORRES_UTILISATEURS = "select id_prism,id_ig4,id_service from ig4.corres_utilisateurs";
	private static final String SQL_CORRES_VEHICULES = "select id_prism,id_ig4,id_service from ig4.corres_vehicules";
	private static final String SQL_CORRES_MISSIONS = "select id_prism,id_ig4 from ig4.corres_missions";
	private static final String SQL_CORRES_PREF = "select id_prism,id_ig4 from ig4.corres_pref";
	private static final String SQL_CORRES_CATEGORIE = "select id_prism,id_ig4 from ig4.corres_categorie";
	private static final String SQL_CORRES_TRAFIC = "select id_prism,id_ig4 from ig4.corres_trafic";	
	/**
	 * The centre column holds an id_ig4 centre code, or NULL for a modality shared by all centres.
	 */
	private static final String SQL_CORRES_MODALITES = "select code,libelle,centre from ig4.modalite";
	private static final String SQL_CORRES_RYTHMES = "select code,libelle from ig4.rythme";
	/**
	 * Rows are grouped by cle and map id_import to id_prism, which is the reverse of the other
	 * correspondence tables.
	 */
	private static final String SQL_CORRESPONDANCES = "select cle, id_prism,id_import from ig4.correspondances";
	private static final String SQL_CORRES_TACHES = "SELECT code_nature, code_description, code_tache_ig4 FROM ig4.corres_taches;";
	private static final String FICHIER_IMPORT_UTILISATEUR = "export_agent_m2m.csv";
	private static final String FICHIER_IMPORT_MATERIEL = "export_materiel_m2m.csv";
	private static final String CODE_IMPORT = "id_import";
	private static final String CLE = "cle";
	/**
	 * Key in correspondances that getNatureActivite searches in reverse.
	 */
	private static final String CODE_NATURE_ACTIVITE = "natureActivite";
	/**
	 * Parameter order: 1 nom, 2 sna, 3 delegation, 4 centre, 5 profile name compared
	 * case-insensitively, 6 mse, 7 password. The id comes from the k_userid sequence, and the row
	 * gets type_utilisateur 2, the value that archiveUtilisateurs filters on.
	 */
	private static final String INSERT_UTILISATEUR = "insert into prism.utilisateur (nom,sna,delegation,centre,id_profil,mse,type,synchrodate,password,type_utilisateur,id_district,code_mode_vh,archive,id_utilisateur) values (?,?,?,?,(select p.id from prism.profil p where lower(nom)=lower(?) limit 1),?,1,now(),?,2,0,1,0,nextval('k_userid'));";
	/**
	 * Matches on sna, resets archive to 0 and refreshes synchrodate, so an updated user becomes
	 * active again.
	 */
	private static final String MODIFIER_UTILISATEUR = "update prism.utilisateur set nom = ?,delegation = ?,centre = ?,id_profil = (select p.id from prism.profil p where lower(p.nom)=lower(?)),archive = 0,synchrodate = now() where sna=?;";
	private static final String INSERT_NIVEAU_EXPLOITATION="INSERT INTO donnees_metier.niveau_exploitation(description, departementprdebut, axe, coordonnees, abscisseprdebut,prdebut, id, departementprfin, longueur, prfin, abscisseprfin,niveau,delegation,centre) VALUES (?, ?, ?, ?, ?,?, ?, ?, ?, ?, ?,?,?,?);";


	/**
	 * Construction runs init, which queries the database right away, so daoFactory must already
	 * give working connections. Loader errors are only logged and leave the affected maps empty or
	 * partly filled.
	 */
	public IG4DAOJDBC(DAOFactory daoFactory, IAdminDAO adminDAO, IReferentielDAO refDAO, IUserDAO userDAO,IEvenementsDAO evtDAO,IMcigDAO mciDAO,IVehiculeDAO vehDAO) {
		this.daoFactory = daoFactory;
		this.adminDAO = adminDAO;
		this.refDAO = refDAO;
		this.userDAO = userDAO;
		this.evtDAO = evtDAO;
		this.mciDAO = mciDAO;
		this.vehDAO = vehDAO;
		init();
	}

	/**
	 * Every map is set to null first so that the corresCentres == null guard in
	 * remplirCorrespondances lets the reload run. corresDelegationCentre and corresTaches are not
	 * nulled here but are reallocated in that reload anyway.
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
		// Must run before the puts below, because mapIG4 stores references to the map objects
		// created by this call; built earlier, it would hold nulls.
		remplirCorrespondances();
		mapIG4 = null;
		mapIG4 = new HashMap<>();
		mapIG4.put("ig4.modalites", corresModalitesCentre);
		mapIG4.put("ig4.rythmes", corresRythmesSynchro);
	}


	/**
	 * Needs correspondances to be allocated, which remplirCorrespondances does before calling it.
	 * Within one cle a repeated id_import keeps the id_prism of the last row read.
	 */
	private void remplirCorrespondancesGenerales(){
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_CORRESPONDANCES);
			rs = pstm.executeQuery();
			while(rs.next()){
				String cle = rs.getString(CLE);
				Map<String,String> corresCle = correspondances.get(cle);
				if(corresCle==null){
					corresCle = new HashMap<>();
					correspondances.put(cle,corresCle);
				}
				corresCle.put(rs.getString(CODE_IMPORT), rs.getString(CODE_PRISM));
			}
		}catch (Exception e) {
			// A failure part way through keeps the rows already loaded; nothing is rolled back or
			// retried.
			Log.error("",e);
		}finally{
			DAOUtil.close(connection, pstm, rs);
		}
	}
	
	
	/**
	 * Alimentation de la corres nature -> (description -> code tache IG4)
	 */
	private void remplirCorresTaches(){
		// Same grouping scheme as remplirCorrespondancesGenerales, keyed by code_nature;
		// corresTaches must already be allocated by remplirCorrespondances.
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_CORRES_TACHES);
			rs = pstm.executeQuery();
			while(rs.next()){
				String cle = rs.getString("code_nature");
				Map<String,String> corresCle = corresTaches.get(cle);
				if(corresCle==null){
					corresCle = new HashMap<>();
					corresTaches.put(cle,corresCle);
				}
				corresCle.put(rs.getString("code_description"), rs.getString("code_tache_ig4"));
			}
		}catch (Exception e) {
			Log.error("",e);
		}finally{
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Returns false only when getMissionsJourPrecedent returns null, which happens when its query
	 * fails; an empty partner list or an empty mission list still returns true. For each partner
	 * it makes sure both directories exist, then writes the same CSV to the server directory and
	 * to the archive directory. Write and close errors are logged but do not change the result.
	 */
	@Override
	public boolean exportation(List<Partenaire> partenairesATraiter) {
		if (!GLS.estVide(partenairesATraiter)) {

			// The previous day's missions are read once and shared by all partners.
			List<Mission> missions = getMissionsJourPrecedent();
			if (missions == null) {
				return false;
			}

			if (!GLS.estVide(missions)) {
				for (Partenaire partenaire : partenairesATraiter) {

					Log.debug("["+partenaire.getLibelle()+"]Traitement en cours");

					if (!new File(partenaire.getCheminServeur()).exists()) {
						new File(partenaire.getCheminServeur()).mkdirs();
					}

					Fichier.effacerFichiers(partenaire.getCheminServeur());
					if (!new File(partenaire.getRepArchivage()).exists()) {
						new File(partenaire.getRepArchivage()).mkdirs();
					}
					// CSV content depends only on the mission list, so every partner receives the
					// same data under its own file name pattern.
					String csv = CSVUtils.genereCSV(missions);
					String nomFichier = Util.getFilePattern(partenaire.getPatternFichier(), "", "", "", 0);

					// The directory and file name are joined with no separator, so
					// getCheminServeur and getRepArchivage must end with one.
					MonFichier f = new MonFichier(partenaire.getCheminServeur() + nomFichier, 1);
					try {
						f.ecrire(csv);

					} catch (Exception e) {
						Log.error("erreur ecriture fichier ", e);
					} finally {
						try {
							f.fermer();
						} catch (Exception e) {
							Log.error("erreur fermeture fichier ", e);
						}
					}

					// The archive copy is written even when writing the server copy failed.
					f = new MonFichier(partenaire.getRepArchivage() + nomFichier, 1);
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

					Log.debug("["+partenaire.getLibelle()+"]Traitement export IG4 terminé");
				}
			} else {
				Log.info("aucune mission à exporter ");
			}
		}
		return true;

	}

	/**
	 * Runs only while corresCentres is null, so calling it a second time does nothing. All maps
	 * are allocated before any query because the loaders add to them and do not create them.
	 */
	public void remplirCorrespondances() {
		if (corresCentres == null) {
			corresCentres = new HashMap<>();
			corresDelegations = new HashMap<>();
			corresDelegationCentre = new HashMap<>();
			corresUtilisateurs = new HashMap<>();
			corresVehicules = new HashMap<>();
			corresMissions = new HashMap<>();
			corresPref = new HashMap<>();
			corresVehiculesService = new HashMap<>();
			corresUtilisateursService = new HashMap<>();
			corresModalitesCentre=new HashMap<>();
			corresModalites=new HashMap<>();
			corresRythmes=new TreeMap<>();
			corresRythmesSynchro=new TreeMap<>();
			corresCategorie=new HashMap<>();
			corresTrafic=new HashMap<>();
			correspondances=new HashMap<>();
			corresTaches = new HashMap<>();
			// The centre correspondence has to be loaded first: remplirCorrespondanceModalites
			// reads corresDelegationCentre to turn an id_ig4 centre into a prism centre name.
			remplirCorrespondanceDelegationsCentre(SQL_CORRES_DELEGATIONS_CENTRES,corresDelegationCentre,corresCentres);
			remplirCorrespondance(SQL_CORRES_DELEGATIONS, corresDelegations);
			remplirCorrespondanceAvecService(SQL_CORRES_UTILISATEURS,corresUtilisateurs,corresUtilisateursService);
			remplirCorrespondanceAvecService(SQL_CORRES_VEHICULES,corresVehicules,corresVehiculesService);
			remplirCorrespondance(SQL_CORRES_MISSIONS, corresMissions);
			remplirCorrespondance(SQL_CORRES_PREF, corresPref);
			remplirCorrespondance(SQL_CORRES_CATEGORIE, corresCategorie);
			remplirCorrespondance(SQL_CORRES_TRAFIC, corresTrafic);
			remplirCorrespondanceModalites();
			remplirCorrespondanceRythmes();
			remplirCorrespondancesGenerales();
			remplirCorresTaches();
		}
	}

	/**
	 * mapIG4 is set by the constructor, so the lazy init only runs if that field has been cleared;
	 * when it runs, every correspondence map is reloaded.
	 */
	@Override
	public Map<String, Map<?, ?>> getIG4Configuration() {
		if(mapIG4==null){
			init();
		}
		return mapIG4;
	}

	/**
	 * One pass fills both directions: code to label for the synchronisation view, and label to
	 * code for translating agents' rhythms.
	 */
	private void remplirCorrespondanceRythmes(){
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_CORRES_RYTHMES);
			rs = pstm.executeQuery();
			while(rs.next()){
				corresRythmesSynchro.put(rs.getString("code"),rs.getString("libelle"));
				corresRythmes.put(rs.getString("libelle"),rs.getString("code"));
			}	
		}catch (Exception e) {
			Log.error("",e);
		}finally{
			DAOUtil.close(connection, pstm, rs);
		}
	}
	/**
	 * The query must return id_prism and id_ig4 columns. A repeated id_prism keeps the id_ig4 of
	 * the last row read.
	 */
	private void remplirCorrespondance(String req ,Map<String, String> corres ) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			rs = pstm.executeQuery();
			while(rs.next()){
				corres.put(rs.getString(CODE_PRISM), rs.getString(CODE_IG4));
			}
		}catch (Exception e) {
			Log.error("",e);
		}finally{
			DAOUtil.close(connection, pstm, rs);
		}
	}


	/**
	 * Alimentation des modalites IG4 (libelle -> code) et de leur liste par centre
	 */
	private void remplirCorrespondanceModalites() {

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_CORRES_MODALITES);
			rs = pstm.executeQuery();
			while(rs.next()){
				String code=rs.getString("code");
				String centreIg4=rs.getString("centre");
				String centre;
				// A modality tied to a centre that has no row in corresDelegationCentre is skipped
				// entirely, including in corresModalites. A NULL centre puts it under "*".
				if(centreIg4!=null){
					Centre centrePrism=corresDelegationCentre.get(centreIg4);
					if(centrePrism==null){
						continue;
					}
					centre=centrePrism.getNom();
				}else{
					centre="*";
				}
				String libelle=rs.getString("libelle");
				// Keyed by label alone, so the same label used in two centres keeps the code of
				// the last row read.
				corresModalites.put(libelle,code);
				if(!corresModalitesCentre.containsKey(centre)){
					corresModalitesCentre.put(centre,new ArrayList<String>());
				}
				corresModalitesCentre.get(centre).add(libelle);
			}

			// Common modalities are added at index 0 of every centre-specific list, so they come
			// first. Example: "*" -> [A] and C1 -> [B] gives C1 -> [A, B]. A centre with no
			// modality of its own gets no key.
			List<String> modalitesCommunes=corresModalitesCentre.get("*");

			// on ajoute à tous les centres les modalités générales
			if(!GLS.estVide(modalitesCommunes)){
				for(String k:corresModalitesCentre.keySet()){
					if(!GLS.egal(k, "*")){
						corresModalitesCentre.get(k).addAll(0,modalitesCommunes);
					}
				}
			}

		}catch (Exception e) {
			Log.error("",e);
		}finally{
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Alimentation d'une corres PRISM/IG4 et de la corres IG4/service
	 */
	private void remplirCorrespondanceAvecService(String req, Map<String, String> corres,Map<String, String> corresService) {

		// The requested query must also return id_service.
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			rs = pstm.executeQuery();
			while(rs.next()){
				corres.put(rs.getString(CODE_PRISM), rs.getString(CODE_IG4));
				// The service map is keyed by the id_ig4 code because the mission readers look it
				// up with the agent code after translation.
				corresService.put(rs.getString(CODE_IG4),rs.getString(CODE_SERVICE_IG4));
			}
		}catch (Exception e) {
			Log.error("",e);
		}finally{
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Alimentation de la corres "centre"/"IG4"
	 */
	private void remplirCorrespondanceDelegationsCentre(String req, Map<String, Centre> corres,Map<String, String> corresCentre) {

		// Fills two directions from the same row: id_ig4 to Centre, and prism centre name to
		// id_ig4. A centre name that appears in several rows keeps the id_ig4 of the last row.
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			rs = pstm.executeQuery();
			while(rs.next()){
				Centre c=new Centre();
				c.setNom(rs.getString(CODE_PRISM_CENTRE));
				c.setDelegation(rs.getString(CODE_PRISM_DELEGATION));
				corres.put(rs.getString(CODE_IG4),c);
				corresCentre.put(c.getNom(),rs.getString(CODE_IG4));
			}
		}catch (Exception e) {
			Log.error("",e);
		}finally{
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Returns null when the query itself fails, which exportation treats as an error. An exception
	 * while converting one row only drops that row. Codes are translated through the
	 * correspondence maps; values with no mapping become null.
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
					Mission m = new Mission();
					m.setId(rs.getString("id"));
					m.setCodeAgent(corresUtilisateurs.get(rs.getString("sna")));
					String serviceIg4=null;
					if(m.getCodeAgent()!=null){
						serviceIg4 = corresUtilisateursService.get(m.getCodeAgent());
					}
					// The agent's service, when mapped, takes priority over the correspondence of
					// the user's centre column.
					if(GLS.estVide(serviceIg4)){
						m.setCentre(corresCentres.get(rs.getString("centre")));	
					}else{
						m.setCentre(serviceIg4);
					}
					m.setCodeMateriel(corresVehicules.get(rs.getString("vehicule")));
					m.setCodeMission(corresMissions.get(GLS.getString(rs.getInt("type"))));
					String eq = rs.getString("equipier");

					// Crew labels are turned into user codes; only the first two found are kept,
					// as agent 2 and agent 3.
					List<String> codesEquipiers = getCodesEquipiers(eq, rs.getString("centre"));
					if (!GLS.estVide(codesEquipiers)) {
						m.setCodeAgent2(corresUtilisateurs.get(codesEquipiers.get(0)));
						if (codesEquipiers.size() > 1) {
							m.setCodeAgent3(corresUtilisateurs.get(codesEquipiers.get(1)));
						}

					}

					Timestamp deb = rs.getTimestamp("debut");

					Calendar c = GLSDate.toDate(deb.getTime());
					m.setDateDebut(GLSDate.toDate(c, GLSDate.formatDateJour));
					m.setHeureDebut(GLSDate.toDate(c, GLSDate.formatHeure));

					Timestamp fin = rs.getTimestamp("fin");

					// When the task lasts more than one minute, the displayed end time is one
					// minute earlier. Example: 08:00 to 09:30 shows an end of 09:29 with a
					// duration of 1:30.
					long dureeTache = fin.getTime() - deb.getTime();

					if (dureeTache > 60 * 1000) {
						c = GLSDate.toDate(fin.getTime() - (60 * 1000));
					} else {
						c = GLSDate.toDate(fin.getTime());
					}

					// Duration is written as hours:minutes with no zero padding, so 65 minutes
					// gives "1:5".
					int dureeTacheMinute = (int) dureeTache / (1000 * 60);
					int hours = (int) Math.floor(dureeTacheMinute / 60);
					int minutes = dureeTacheMinute % 60;
					m.setDateFin(GLSDate.toDate(c, GLSDate.formatDateJour));
					m.setHeureFin(GLSDate.toDate(c, GLSDate.formatHeure));
					m.setDureeTache(String.valueOf(hours).concat(":").concat(String.valueOf(minutes)));
					// Only patrol type 1000 gets a salt quantity; every other type gets an empty
					// string.
					if (rs.getInt("type") == 1000) {
						m.setQuantiteOeuvre(String.valueOf(calculQuantiteSel(rs.getString("id"))));
					} else {
						m.setQuantiteOeuvre("");
					}
					// A failed length query returns -1, which becomes -0.001 km before being
					// passed to Nombre.getNombre with 3.
					m.setKmsParcourus(String.valueOf(Nombre.getNombre((calculLongueurMission(rs.getString("id")) / 1000f),
							3)));
					missions.add(m);
				} catch (Exception e) {
					Log.error("erreur conversion mission", e);
				}

			}
		} catch (Exception e) {
			Log.error("erreur conversion missions", e);
			// Setting missions to null here is what lets callers tell a query failure apart from
			// an empty day.
			missions = null;
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return missions;
	}

	/**
	 * Keeps the actions whose event code equals the event's, in the order of the input list.
	 */
	public List<ActionCentral> getActionsEvenements(List<ActionCentral> actions,Evenement e){
		List<ActionCentral> actionsEvenements=new ArrayList<ActionCentral>();
		for(ActionCentral a:actions){
			if(GLS.egal(a.getCodeEvenement(), e.getCodeEvenement())){
				actionsEvenements.add(a);
			}
		}
		return actionsEvenements;
	}

	/**
	 * Keeps actions with no event code whose type is neither of the two activity start and end
	 * labels; the labels must match exactly.
	 */
	public List<ActionCentral> getActionsSansEvenementHorsActivite(List<ActionCentral> actions){
		List<ActionCentral> actionsEvenements=new ArrayList<ActionCentral>();
		for(ActionCentral a:actions){
			if(GLS.estVide(a.getCodeEvenement())
					&& !GLS.egal(a.getType(),"Début d'activité")
					&& !GLS.egal(a.getType(),"Fin d'activité")){
				actionsEvenements.add(a);
			}
		}
		return actionsEvenements;
	}

	/**
	 * Earliest "Début d'activité" action with no event code for the given sub-type. On equal start
	 * times the first one in the list wins, and null is returned when none matches.
	 */
	public ActionCentral getActionsDebutActiviteMin(List<ActionCentral> actions,String activite){
		ActionCentral minDebutActivite=null;
		for(ActionCentral a:actions){
			if(GLS.estVide(a.getCodeEvenement()) 
					&& GLS.egal(a.getType(),"Début d'activité")
					&& GLS.egal(a.getSousType(),activite)
					&& (minDebutActivite==null || a.getDebut()<minDebutActivite.getDebut())){
				minDebutActivite=a;
			}
		}
		return minDebutActivite;
	}

	/**
	 * Latest "Fin d'activité" action by its start time, because an end marker carries its instant
	 * in debut. Returns null when none matches.
	 */
	public ActionCentral getActionsFinActiviteMax(List<ActionCentral> actions,String activite){
		ActionCentral maxFinActivite=null;
		for(ActionCentral a:actions){
			if(GLS.estVide(a.getCodeEvenement()) 
					&& GLS.egal(a.getType(),"Fin d'activité")
					&& GLS.egal(a.getSousType(),activite)
					&& (maxFinActivite==null || a.getDebut()>maxFinActivite.getDebut())){
				maxFinActivite=a;
			}
		}
		return maxFinActivite;
	}

	/**
	 * Moves the principal action's end to the latest recalculated end of the related actions. It
	 * can only extend the end, never shorten it.
	 */
	private void recalculFinActivite(ActionCentral actionPrincipale,List<ActionCentral> actionsEvenements){
		if(!GLS.estVide(actionsEvenements)){
			for(ActionCentral a:actionsEvenements){
				long hFin=SuiviActiviteCD22Service.getHeureFinRecalculee(a);
				if(hFin>actionPrincipale.getFin()){
					actionPrincipale.setFin(hFin);
				}
			}
		}
	}

	/**
	 * For each central session it builds one type-5 Mission per event that has a start date, one
	 * type-5 Mission per standalone action, and at most one type-1 Mission covering the VH
	 * activity. An exception outside the per-event block stops the loop but still returns the
	 * missions built so far; a failure before the list exists returns null.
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
			pstm.setTimestamp(1, new Timestamp(dateDeb.getTime()));
			pstm.setTimestamp(2, new Timestamp(dateFin.getTime()));
			// The profile names are sent as an SQL text array to match the = any(?) in the query.
			pstm.setArray(3, connection.createArrayOf("text", profils));

			Log.debug(pstm.toString());

			rs = pstm.executeQuery();
			missions = new ArrayList<Mission>();

			while (rs.next()) {
				IBusinessService.EvenementFiltre f = IBusinessService.EvenementFiltre.byMcigId(rs.getString("mcig_id"));
				// Limits the events read to code 5, which is also the type set on the missions
				// built from them.
				f.initCodeMm(5);
				List<Situation> sit = evtDAO.getEvenements(f, null);
				List<ActionCentral> actionsCentral = mciDAO.getActionsCentral(rs.getString("mcig_id"));
				List<ActionCentral> actionsCentralEvenement=new ArrayList<>();
				if(!GLS.estVide(sit)){
					try{
						for(Situation s:sit){
							for(Evenement e:s.getEvenements()){
								// The start comes from dateAppel. The end comes from
								// dateFinActivite only when that field is a date-time value and is
								// filled.
								ValeurChamp dateDebutActivite=MetierCommun.getValeurChamp(e, "dateAppel");
								ValeurChamp dateFinActivite=MetierCommun.getValeurChamp(e, "dateFinActivite");
								Calendar calDebut=null;
								Calendar calFin=null;

								if(dateDebutActivite!=null && dateDebutActivite instanceof ValeurChampDateHeure){
									calDebut=MetierCommun.getCalendrier((ValeurChampDateHeure)dateDebutActivite);
								}
								if(dateFinActivite!=null && dateFinActivite instanceof ValeurChampDateHeure && MetierCommun.estDateRemplie((ValeurChampDateHeure)dateFinActivite)){
									calFin=MetierCommun.getCalendrier((ValeurChampDateHeure)dateFinActivite);
								}

								// Events with no usable start date produce no mission.
								if(calDebut==null){
									continue;
								}
								ActionCentral ac=new ActionCentral();
								ac.setDebut(calDebut.getTimeInMillis());
								if(calFin!=null){
									ac.setFin(calFin.getTimeInMillis());
								}else{
									// -1 marks a missing end; the check below catches it before
									// estHorsHeureNormaleService sees it.
									ac.setFin(-1);
								}
								ac.setCodeEvenement(e.getCodeEvenement());

								// When the end is missing, or either bound is outside normal
								// service hours, SuiviActiviteCD22Service recomputes the end. The
								// end is then pushed later by any central action linked to the
								// same event.
								if(ac.getFin()==-1 || SuiviActiviteCD22Service.estHorsHeureNormaleService(ac.getDebut())
										|| SuiviActiviteCD22Service.estHorsHeureNormaleService(ac.getFin())){
									ac.setFin(SuiviActiviteCD22Service.getHeureFinRecalculee(ac.getDebut(), ac.getFin()));
									recalculFinActivite(ac,getActionsEvenements(actionsCentral, e));
								}

								actionsCentralEvenement.add(ac);							

								Mission m = new Mission();
								m.setCodeAgent(corresUtilisateurs.get(rs.getString("sna")));
								String serviceIg4=null;
								if(m.getCodeAgent()!=null){
									serviceIg4 = corresUtilisateursService.get(m.getCodeAgent());
								}
								if(GLS.estVide(serviceIg4)){
									m.setCentre(corresCentres.get(rs.getString("centre")));	
								}else{
									m.setCentre(serviceIg4);
								}

								m.setCodeEvenement(e.getCodeEvenement());
								// Any break in the nature and localisation chain leaves an empty
								// category instead of dropping the mission.
								try{
									m.setCategorieRoute(corresCategorie.get(e.getValeurNature().getLocalisation().getCategorie()));
								}catch(Exception e1){
									m.setCategorieRoute("");
								}
								try{
									m.setTraficRoute(corresTrafic.get(e.getValeurNature().getLocalisation().getTrafic()));
								}catch(Exception e1){
									m.setTraficRoute("");
								}
								Calendar c = GLSDate.toDate(ac.getDebut());
								m.setDateDebut(GLSDate.toDate(c, GLSDate.formatDateJour));
								m.setHeureDebut(GLSDate.toDate(c, GLSDate.formatHeure));

								// Unlike the patrol readers, the end shown here is not moved back
								// by one minute.
								long dureeTache = ac.getFin() - ac.getDebut();

								c = GLSDate.toDate(ac.getFin());
								int dureeTacheMinute = (int) dureeTache / (1000 * 60);
								int hours = (int) Math.floor(dureeTacheMinute / 60);
								int minutes = dureeTacheMinute % 60;
								m.setDateFin(GLSDate.toDate(c, GLSDate.formatDateJour));
								m.setHeureFin(GLSDate.toDate(c, GLSDate.formatHeure));
								m.setDureeTache(String.valueOf(hours).concat(":").concat(String.valueOf(minutes)));
								m.setCodeMission("");
								m.setType(5);
								m.setQuantiteOeuvre("");
								m.setKmsParcourus("0");
								m.setSupport(2);
								missions.add(m);
							}
						}
					}catch(Exception e){
						Log.error("erreur conversion missions evenement", e);
					}
				}
				List<ActionCentral> autresActions = getActionsSansEvenementHorsActivite(actionsCentral);
				// on ajoute les actions centrales hors evenements
				for(ActionCentral ac:autresActions){
					Mission m=new Mission();
					m.setCodeAgent(corresUtilisateurs.get(rs.getString("sna")));
					String serviceIg4=null;
					if(m.getCodeAgent()!=null){
						serviceIg4 = corresUtilisateursService.get(m.getCodeAgent());
					}
					if(GLS.estVide(serviceIg4)){
						m.setCentre(corresCentres.get(rs.getString("centre")));	
					}else{
						m.setCentre(serviceIg4);
					}
					m.setCodeEvenement("");

					// Standalone actions only get the service-hours recalculation; they are never
					// extended by linked actions.
					if(SuiviActiviteCD22Service.estHorsHeureNormaleService(ac.getDebut())
							|| SuiviActiviteCD22Service.estHorsHeureNormaleService(ac.getFin())){
						ac.setFin(SuiviActiviteCD22Service.getHeureFinRecalculee(ac.getDebut(), ac.getFin()));							
					}

					Calendar c = GLSDate.toDate(ac.getDebut());
					m.setDateDebut(GLSDate.toDate(c, GLSDate.formatDateJour));
					m.setHeureDebut(GLSDate.toDate(c, GLSDate.formatHeure));
					long dureeTache = ac.getFin() - ac.getDebut();

					c = GLSDate.toDate(ac.getFin());
					int dureeTacheMinute = (int) dureeTache / (1000 * 60);
					int hours = (int) Math.floor(dureeTacheMinute / 60);
					int minutes = dureeTacheMinute % 60;
					m.setDateFin(GLSDate.toDate(c, GLSDate.formatDateJour));
					m.setHeureFin(GLSDate.toDate(c, GLSDate.formatHeure));
					m.setDureeTache(String.valueOf(hours).concat(":").concat(String.valueOf(minutes)));
					m.setType(5);
					m.setQuantiteOeuvre("");
					m.setKmsParcourus("0");
					m.setSupport(2);
					missions.add(m);
				}

				// on recherche si il y a un début et fin d'activité VH, si oui on ajoute une brique
				ActionCentral actionDebutActivite=getActionsDebutActiviteMin(actionsCentral, "VH");
				ActionCentral actionFinActivite=getActionsFinActiviteMax(actionsCentral, "VH");

				if(actionDebutActivite!=null && actionFinActivite!=null && actionFinActivite.getDebut()>actionDebutActivite.getDebut()){
					// This sets the end on the action object taken from actionsCentral, so the
					// list now holds the changed action.
					actionDebutActivite.setFin(actionFinActivite.getDebut());

					Mission m=new Mission();
					m.setCodeAgent(corresUtilisateurs.get(rs.getString("sna")));
					String serviceIg4=null;
					if(m.getCodeAgent()!=null){
						serviceIg4 = corresUtilisateursService.get(m.getCodeAgent());
					}
					if(GLS.estVide(serviceIg4)){
						m.setCentre(corresCentres.get(rs.getString("centre")));	
					}else{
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
					int minutes = dureeTacheMinute % 60;
					m.setDateFin(GLSDate.toDate(c, GLSDate.formatDateJour));
					m.setHeureFin(GLSDate.toDate(c, GLSDate.formatHeure));
					m.setDureeTache(String.valueOf(hours).concat(":").concat(String.valueOf(minutes)));
					m.setType(1);
					m.setQuantiteOeuvre("");
					m.setKmsParcourus("0");
					m.setSupport(2);
					missions.add(m);
				}
			}
		} catch (Exception e) {
			Log.error("erreur conversion missions evenement 2", e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return missions;
	}




	@Override
	public List<Mission> getMissionsPrism(Date dateDeb, Date dateFin,int codeMm) {
		List<Mission> missions = null;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		SimpleDateFormat df=new SimpleDateFormat("dd/MM/yyyy HH:mm");

		String requete=SQL_MISSIONS_V2;
		if(codeMm!=-1){
			requete+=" and p.type = ?";
		}

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(requete);
			pstm.setTimestamp(1, new Timestamp(dateDeb.getTime()));
			pstm.setTimestamp(2, new Timestamp(dateFin.getTime()));
			if(codeMm!=-1){
				pstm.setInt(3, codeMm);
			}
			Log.debug(pstm.toString());
			rs = pstm.executeQuery();
			missions = new ArrayList<Mission>();

			// parametres is a text array parsed into a MapDescription; a NULL array leaves the
			// mission's parameters null.
			MapDescription parametres=null;
			boolean erreurParametres=true;
			while (rs.next()) {
				parametres=null;
				try{
					Array array=rs.getArray("parametres");
					if(array!=null){
						parametres=MapDescription.newMap();
						parametres.add(MapDescription.parse((String[])array.getArray()));
					}
				}catch(Exception e){
					if(erreurParametres){
						Log.error("pas de champ parametres",e);
					}else{
						erreurParametres=false;
					}
					parametres=null;
				}
				try {
					Mission m = new Mission();
					m.setParametres(parametres);
					m.setId(rs.getString("id"));
					m.setCodeAgent(rs.getString("sna"));
					m.setCentre(rs.getString("centre"));
					m.setCodeMateriel(rs.getString("vehicule"));
					// The mission code is the name of the module for this type, taken from refDAO.
					// Any exception in that lookup drops the row through the catch below.
					m.setCodeMission(refDAO.getModulesMetiers().get(rs.getInt("type")).getNom());
					String eq = rs.getString("equipier");
					List<String> codesEquipiers = getCodesEquipiers(eq, rs.getString("centre"));
					if (!GLS.estVide(codesEquipiers)) {
						m.setCodeAgent2(codesEquipiers.get(0));
						if (codesEquipiers.size() > 1) {
							m.setCodeAgent3(codesEquipiers.get(1));
						}

					}

					Timestamp deb = rs.getTimestamp("debut");

					Timestamp fin = rs.getTimestamp("fin");

					// recuperation du code evenement
					if(parametres!=null){
						// Agents are read with their prism codes and empty modality and rhythm.
						m.setAgents(getAgentsPrismFromParametres(parametres));
						String erf=parametres.getString("codeEvenement", "");
						if(!GLS.estVide(erf)){
							// Only the event code is copied. Category and traffic are set to empty
							// strings, and only when the event is found.
							Evenement evt=evtDAO.getDernierEvenementActif(null, erf);
							if(evt!=null){
								m.setCodeEvenement(evt.getCodeEvenement());
								m.setCategorieRoute("");
								m.setTraficRoute("");
							}
						}
					}

					Calendar c = GLSDate.toDate(deb.getTime());				
					m.setDateDebut(GLSDate.toDate(c, GLSDate.formatDateJour));
					m.setHeureDebut(GLSDate.toDate(c, GLSDate.formatHeure));
					long dureeTache = fin.getTime() - deb.getTime();

					// As in getMissionsJourPrecedent, the displayed end is one minute before the
					// real end when the task lasts more than a minute.
					if (dureeTache > 60*1000) {
						c = GLSDate.toDate(fin.getTime() - (60*1000));
					} else {
						c = GLSDate.toDate(fin.getTime());
					}

					int dureeTacheMinute = (int) dureeTache / (1000 * 60);
					int hours = (int) Math.floor(dureeTacheMinute / 60);
					int minutes = dureeTacheMinute % 60;
					m.setDateFin(GLSDate.toDate(c, GLSDate.formatDateJour));
					m.setHeureFin(GLSDate.toDate(c, GLSDate.formatHeure));
					// Hours and minutes are formatted through Nombre.getNombre here, while the
					// other readers join the raw numbers.
					m.setDureeTache(String.valueOf(Nombre.getNombre(hours,2,2,0,0)).concat(":").concat(String.valueOf(Nombre.getNombre(minutes,2,2,0,0))));
					m.setType(rs.getInt("type"));

					if(rs.getInt("type")==1000){
						m.setQuantiteOeuvre(String.valueOf(calculQuantiteSel(rs.getString("id"))));
					}else{
						m.setQuantiteOeuvre("");
					}
					float longueurMission=calculLongueurMission(rs.getString("id"));
					// A route of 500 or less, including -1 from a failed length query, is reported
					// as "0"; longer routes are divided by 1000 before formatting.
					if(longueurMission>500f){
						m.setKmsParcourus(String.valueOf(Nombre.getNombre(longueurMission/ 1000f,
								0)));
					}else{
						m.setKmsParcourus("0");
					}
					missions.add(m);
				} catch (Exception e) {
					Log.error("erreur conversion mission", e);
				}

			}
		} catch (Exception e) {
			// missions stays null when the failure comes before the list is created.
			Log.error("erreur conversion missions", e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return missions;
	}

	/**
	 * Linear reverse lookup that returns the first key, in map iteration order, whose value equals
	 * valeur. With a HashMap and duplicate values, which key is returned is not fixed. Returns
	 * defaut when no entry matches.
	 */
	public String getCorresInversee(String valeur,Map<String, String> map,String defaut) throws Exception{
		if(map.containsValue(valeur)){
			for(String k:map.keySet()){
				if(map.get(k).equals(valeur)){
					return k;	
				}
			}
		}
		return defaut;
	}

	/**
	 * The natureActivite map goes from id_import to id_prism, so the reverse lookup turns a prism
	 * nature code into its import code. Example: a row (natureActivite, id_prism "N1", id_import
	 * "42") makes getNatureActivite("N1", "") return "42".
	 */
	public String getNatureActivite(String codeNature,String defaut){
		if(correspondances.containsKey(CODE_NATURE_ACTIVITE)){
			try{
				return getCorresInversee(codeNature, correspondances.get(CODE_NATURE_ACTIVITE), defaut);
			}catch(Exception e){
				return defaut;	
			}
		}
		return defaut;
	}

	/**
	 * Same as the three-argument version with no event filter.
	 */
	@Override
	public List<Mission> getMissionsV2(Date dateDeb, Date dateFin) {
		return getMissionsV2(dateDeb, dateFin, null);
	}

	@Override
	public List<Mission> getMissionsV2(Date dateDeb, Date dateFin, String erfRecherche) {
		List<Mission> missions = null;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		SimpleDateFormat df=new SimpleDateFormat("dd/MM/yyyy HH:mm");

		try {
			connection = daoFactory.getConnection();
			StringBuilder sbRequete = new StringBuilder();
			sbRequete.append(SQL_MISSIONS_V2);
			if (!GLS.estVide(erfRecherche)) {
				// Matches an exact array element. Example: erfRecherche "E12" binds
				// "codeEvenement=E12" as parameter 3.
				sbRequete.append(" AND ? = ANY(p.parametres)");
			}
			pstm = connection.prepareStatement(sbRequete.toString());
			pstm.setTimestamp(1, new Timestamp(dateDeb.getTime()));
			pstm.setTimestamp(2, new Timestamp(dateFin.getTime()));
			if (!GLS.estVide(erfRecherche)) {
				pstm.setString(3, "codeEvenement=" + erfRecherche);
			}
			Log.debug(pstm.toString());
			rs = pstm.executeQuery();
			missions = new ArrayList<Mission>();

			MapDescription parametres=null;
			boolean erreurParametres=true;

			while (rs.next()) {
				parametres=null;
				try{
					Array array=rs.getArray("parametres");
					if(array!=null){
						parametres=MapDescription.newMap();
						parametres.add(MapDescription.parse((String[])array.getArray()));
					}
				}catch(Exception e){
					if(erreurParametres){
						Log.error("pas de champ parametres",e);
					}else{
						erreurParametres=false;
					}
					parametres=null;
				}
				try {
					Mission m = new Mission();
					m.setId(rs.getString("id"));
					m.setSna(rs.getString("sna"));
					m.setCodeAgent(corresUtilisateurs.get(rs.getString("sna")));
					String serviceIg4=null;
					if(m.getCodeAgent()!=null){
						serviceIg4 = corresUtilisateursService.get(m.getCodeAgent());
					}
					if(GLS.estVide(serviceIg4)){
						m.setCentre(corresCentres.get(rs.getString("centre")));	
					}else{
						m.setCentre(serviceIg4);
					}
					// Keeps both the raw vehicle code and its translated material code.
					m.setCodeVehicule(rs.getString("vehicule"));
					m.setCodeMateriel(corresVehicules.get(rs.getString("vehicule")));
					m.setCodeMission(corresMissions.get(GLS.getString(rs.getInt("type"))));
					String eq = rs.getString("equipier");
					List<String> codesEquipiers = getCodesEquipiers(eq, rs.getString("centre"));
					if (!GLS.estVide(codesEquipiers)) {
						m.setCodeAgent2(corresUtilisateurs.get(codesEquipiers.get(0)));
						if(codesEquipiers.size()>1) {
							m.setCodeAgent3(corresUtilisateurs.get(codesEquipiers.get(1)));
						}
					}

					// Each activity code is replaced by its natureActivite import code; a code
					// with no mapping is kept as it is.
					m.setActivitesPeriode(vehDAO.getActivitesPatrouille(m.getId()));
					if(!GLS.estVide(m.getActivitesPeriode())) {
						for(ActivitePeriode act:m.getActivitesPeriode()) {
							String natureActivite = getNatureActivite(act.getCode(),act.getCode());
							Log.debug("NATURE ACTIVITES -- " + natureActivite + " -- "+ act.getCode());
							act.setCode(natureActivite);
						}
					}

					Timestamp deb = rs.getTimestamp("debut");
					Timestamp fin = rs.getTimestamp("fin");

					// recuperation du code evenement
					if(parametres!=null){
						List<String> autresVehicule=null;
						if(parametres!=null){
							autresVehicule=new ArrayList<String>();
							// Each extra vehicle is translated through corresVehicules; an
							// unmapped vehicle adds a null entry to the list.
							for(String vehicule:MetierCommun.getChampsAutresVehicule(parametres.getMap())){
								autresVehicule.add(corresVehicules.get(vehicule));
							}
						}	
						m.setAutresVehicules(autresVehicule);
						m.setAgents(getAgentsFromParametres(parametres));
						String erf=parametres.getString("codeEvenement", "");
						if(!GLS.estVide(erf)){
							// The looked-up event's centre replaces the agent or service centre
							// set above; an unmapped centre becomes null.
							Evenement evt=evtDAO.getDernierEvenementActifAvecRecalculTerritoire(erf);
							if(evt!=null){
								// On stocke le centre de l'évènement ERF et non le centre de l'agent
								m.setCentre(corresCentres.get(evt.getCei()));
								m.setCodeEvenement(evt.getCodeEvenement());
								m.setNatureEvenement(evt.getValeurNature().getCode());
								m.setNatureActivite(getNatureActivite(evt.getValeurNature().getCode(),""));
								try{
									m.setCategorieRoute(corresCategorie.get(evt.getValeurNature().getLocalisation().getCategorie()));
								}catch(Exception e1){
									m.setCategorieRoute("");
								}
								ValeurChamp v=null;
								try{
									v=MetierCommun.getValeurChamp(evt,CHAMP_TYPE_RD);
								}catch(Exception e1){
									Log.debug("typeRD non trouvé");								
								}
								// A typeRD choice sets the traffic code directly: Bidirectionnelle
								// gives "111", 2x2 voies gives "110", Rocade gives "112". Any
								// other value, or no typeRD field, falls back to corresTrafic.
								if(v!=null && v instanceof ValeurChampCollectionChoixUnique){
									String typeRD=((ValeurChampCollectionChoixUnique)v).getValeur();
									if(GLS.egal(typeRD, TYPE_RD_BIDI)){
										m.setTraficRoute("111");
									}else if(GLS.egal(typeRD, TYPE_RD_2X2)){
										m.setTraficRoute("110");
									}else if(GLS.egal(typeRD, TYPE_RD_ROCADE)){
										m.setTraficRoute("112");
									}else{
										try{
											m.setTraficRoute(corresTrafic.get(evt.getValeurNature().getLocalisation().getTrafic()));
										}catch(Exception e1){
											m.setTraficRoute("");
										}
									}
								}else{
									try{
										m.setTraficRoute(corresTrafic.get(evt.getValeurNature().getLocalisation().getTrafic()));
									}catch(Exception e1){
										m.setTraficRoute("");
									}
								}
							}
						}
					}	




					Calendar c = GLSDate.toDate(deb.getTime());	
					// The raw start and end instants are kept next to the formatted date and time
					// strings.
					m.setDateDebutTimestamp(deb.getTime());
					m.setDateDebut(GLSDate.toDate(c, GLSDate.formatDateJour));
					m.setHeureDebut(GLSDate.toDate(c, GLSDate.formatHeure));
					long dureeTache = fin.getTime() - deb.getTime();

					// This reader uses the exact end instant, with no one-minute shift.
					c = GLSDate.toDate(fin.getTime());
					m.setDateFinTimestamp(fin.getTime());

					int dureeTacheMinute = (int) dureeTache / (1000 * 60);
					int hours = (int) Math.floor(dureeTacheMinute / 60);
					int minutes = dureeTacheMinute % 60;
					m.setDateFin(GLSDate.toDate(c, GLSDate.formatDateJour));
					m.setHeureFin(GLSDate.toDate(c, GLSDate.formatHeure));
					m.setDureeTache(String.valueOf(hours).concat(":").concat(String.valueOf(minutes)));
					m.setType(rs.getInt("type"));

					if(rs.getInt("type")==1000){
						m.setQuantiteOeuvre(String.valueOf(calculQuantiteSel(rs.getString("id"))));
					}else{
						m.setQuantiteOeuvre("");
					}
					float longueurMission=calculLongueurMission(rs.getString("id"));
					// Routes longer than 500 are divided by 1000 and passed to Nombre.getNombre
					// with 1; shorter routes give "0".
					if(longueurMission>500f){
						m.setKmsParcourus(String.valueOf(Nombre.getNombre(longueurMission/ 1000f,1)));
					}else{
						m.setKmsParcourus("0");
					}
					m.setParametres(parametres);
					missions.add(m);
				} catch (Exception e) {
					Log.error("erreur conversion mission", e);
				}

			}
		} catch (Exception e) {
			Log.error("erreur conversion missions", e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return missions;
	}

	/**
	 * Reads agent slots 1, 2, 3 and so on until the first slot with no name key, so a gap ends the
	 * list. Example: slots 1, 2 and 4 give two agents. Codes, modalities and rhythms are
	 * translated to their mapped values.
	 */
	public List<Agent> getAgentsFromParametres(MapDescription parametres){
		List<Agent> agents=new ArrayList<Agent>();
		if(parametres!=null){

			boolean fin =false;
			int i=1;

			while(!fin){
				String champNom = MetierCommun.getChampAgentIntervention(i, "nom");
				if(parametres.containsKey(champNom)){
					Agent agent=new Agent();
					agent.setNom(parametres.getString(MetierCommun.getChampAgentIntervention(i, "nom"),""));

					// The displayed name is turned back into a prism user code. That code gives
					// the agent's centre through refDAO and the agent code through
					// corresUtilisateurs; either one is null when there is no match.
					String codeUtilisateurPrism=MetierCommun.getCodeUtilisateurFromLibelle(agent.getNom());

					PrismCentralUser u = refDAO.getUtilisateur(codeUtilisateurPrism);
					if(u!=null){
						Log.debug("Utilisateur trouve - "+u.toString());
						agent.setCentre(corresCentres.get(u.getCentre()));
					}else{
						Log.debug("Utilisateur null - "+codeUtilisateurPrism);
						agent.setCentre(null);
					}
					agent.setCode(corresUtilisateurs.get(codeUtilisateurPrism));
					agent.setArriveeSite(parametres.getString(MetierCommun.getChampAgentIntervention(i, "dateArriveeSite"),""));
					agent.setDepartSite(parametres.getString(MetierCommun.getChampAgentIntervention(i, "dateDepartSite"),""));
					agent.setDepartBase(parametres.getString(MetierCommun.getChampAgentIntervention(i, "dateDeclenchementIntervention"),""));
					agent.setRetourBase(parametres.getString(MetierCommun.getChampAgentIntervention(i, "dateFinIntervention"),""));
					// Modality and rhythm labels become codes; an unknown or empty label gives
					// null.
					agent.setModalite(corresModalites.get(parametres.getString(MetierCommun.getChampAgentIntervention(i, "modalite"),"")));
					agent.setRythme(corresRythmes.get(parametres.getString(MetierCommun.getChampAgentIntervention(i, "rythme"),"")));

					agents.add(agent);
				}else{
					fin=true;
				}
				i++;
			}
		}
		return agents;
	}

	/**
	 * Same slot walk as getAgentsFromParametres, but it keeps the prism user code, does no
	 * database lookup, and leaves modality and rhythm empty.
	 */
	public List<Agent> getAgentsPrismFromParametres(MapDescription parametres){
		List<Agent> agents=new ArrayList<Agent>();
		if(parametres!=null){

			boolean fin =false;
			int i=1;

			while(!fin){
				String champNom = MetierCommun.getChampAgentIntervention(i, "nom");
				if(parametres.containsKey(champNom)){
					Agent agent=new Agent();
					agent.setNom(parametres.getString(MetierCommun.getChampAgentIntervention(i, "nom"),""));
					agent.setCode(MetierCommun.getCodeUtilisateurFromLibelle(agent.getNom()));
					agent.setArriveeSite(parametres.getString(MetierCommun.getChampAgentIntervention(i, "dateArriveeSite"),""));
					agent.setDepartSite(parametres.getString(MetierCommun.getChampAgentIntervention(i, "dateDepartSite"),""));
					agent.setDepartBase(parametres.getString(MetierCommun.getChampAgentIntervention(i, "dateDeclenchementIntervention"),""));
					agent.setRetourBase(parametres.getString(MetierCommun.getChampAgentIntervention(i, "dateFinIntervention"),""));
					agent.setModalite("");
					agent.setRythme("");
					agents.add(agent);
				}else{
					fin=true;
				}
				i++;
			}
		}
		return agents;
	}

	/**
	 * Returns the first user whose trimmed name equals the trimmed label, or null when there is
	 * none or the list is empty.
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
	 * Loads the full list of embedded users on every call, which is once per mission row. Labels
	 * with no matching user are dropped, so a later crew member moves up a position. Example:
	 * "A,B" where A is unknown returns only B's code.
	 */
	private List<String> getCodesEquipiers(String libellesEquipiers, String centre) {
		List<String> codeEquipiers = new ArrayList<String>();
		List<Utilisateur> l = userDAO.rechercheToutUtilisateurEmbarque();
		if (!GLS.estVide(libellesEquipiers)) {
			String[] splitEquipiers = libellesEquipiers.split(",");
			for (String libelleEquipier : splitEquipiers) {
				Utilisateur u = getUtilisateurParNom(libelleEquipier, centre, l);
				if (u != null) {
					codeEquipiers.add(u.getCode());
				}
			}
		}
		return codeEquipiers;
	}

	/**
	 * The outer query selects from a single aggregate, so it returns one row. A NULL length is
	 * read as 0 by getFloat. -1 is returned only when the query fails.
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
		return -1;
	}

	/**
	 * With no qualifying rows the sum is NULL and getFloat reads it as 0. A query failure also
	 * returns 0, so the two cases look the same.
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
	 * Returns 0 when no user has this sna, 1 when name, centre, delegation, profile or archive
	 * flag differ, and 2 when all of them match. A query error also returns 2, so the user is then
	 * treated as unchanged.
	 */
	@Override
	public int getEtatImportation(PrismCentralUser u) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("select u.nom,u.centre,u.delegation,u.archive,p.nom as nom_profil from utilisateur u inner join profil p on u.id_profil = p.id where u.sna = ?");
			pstm.setString(1, u.getCode());
			rs = pstm.executeQuery();

			Log.debug("Etat importation - "+u.getCode()+" - "+pstm.toString());

			if (!rs.next()) {
				return 0;
			}

			if (!GLS.egal(u.getNom(), rs.getString("nom")) 
					|| !GLS.egal(u.getCentre(), rs.getString("centre"))
					|| !GLS.egal(u.getDelegation(), rs.getString("delegation"))
					|| !GLS.egal(u.getProfil(), rs.getString("nom_profil")) 
					|| (u.isArchive()!=GLS.getBoolean(rs.getInt("archive"),false))) {
				return 1;
			} else {
				return 2;
			}

		} catch (Exception e) {
			Log.error("", e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return 2;
	}

	/**
	 * Same 0, 1, 2 scheme for vehicles. The vehicle type is compared with id_marque_vehicule, and
	 * archive is read as a boolean column, while users store it as an integer.
	 */
	@Override
	public int getEtatImportation(Vehicule v) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("select code,centre,delegation,immatriculation,id_marque_vehicule,archive from vehicule where code = ?");
			pstm.setString(1, v.getCode());
			rs = pstm.executeQuery();

			if (!rs.next()) {
				return 0;
			}

			if (!GLS.egal(v.getImmatriculation(), rs.getString("immatriculation")) 
					|| !GLS.egal(v.getCentre(), rs.getString("centre")) 
					|| !GLS.egal(v.getDelegation(), rs.getString("delegation"))
					|| (v.getType()!=rs.getInt("id_marque_vehicule"))
					|| (v.isArchive()!=rs.getBoolean("archive"))
					) {
				return 1;
			} else {
				return 2;
			}

		} catch (Exception e) {
			Log.error("", e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return 2;
	}

	/**
	 * type is used as the table name, so that table must have id_prism, id_ig4 and id_service
	 * columns. The maps loaded at construction do not pick up the new row.
	 */
	@Override
	public void ajouterCorrespondance(String type, String idPrism, String idIg4, String idService) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("insert into "+type+" (id_prism, id_ig4,id_service) values (?,?,?)");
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
	 * Deletes every row of the named table; the maps held in memory are left as they are.
	 */
	@Override
	public void supprimerCorrespondances(String type) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("delete from "+type);
			pstm.execute();

		} catch (Exception e) {
			Log.error("", e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}		
	}

	@Override
	public void supprimerCorrespondance(String type,String idIg4) {
		supprimerCorrespondance(type, idIg4,"");
	}
	/**
	 * where is appended as-is after the id_ig4 condition, so a non-empty value has to start with a
	 * connector such as "and".
	 */
	@Override
	public void supprimerCorrespondance(String type,String idIg4,String where) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("delete from "+type+" where id_ig4 = ? "+GLS.getString(where,""));
			pstm.setString(1, idIg4);
			pstm.execute();
		} catch (Exception e) {
			Log.error("", e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}		
	}

	/**
	 * Archives users first and then vehicles; the two boolean results are discarded.
	 */
	public void archive(){
		archiveUtilisateurs();
		archiveVehicules();
	}

	/**
	 * Archives only users with type_utilisateur 2, the value set by ajouterUtilisateur, whose sna
	 * is not in ig4.corres_utilisateurs. Returns true when at least one row changed.
	 */
	@Override
	public boolean archiveUtilisateurs(){
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		boolean changement=false;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("update prism.utilisateur set archive = 1 where archive = 0 and type_utilisateur = 2 and sna not in (select id_prism from ig4.corres_utilisateurs)");
			changement = pstm.executeUpdate() > 0;
		}catch (Exception e) {
			Log.error("", e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}	
		return changement;
	}

	@Override
	public boolean archiveVehicules(){
		return archiveVehicules(true);	
	}

	/**
	 * With avecMarques, only vehicles whose brand has a code_type_vehicule other than 0 are
	 * archived; without it, any active vehicle missing from ig4.corres_vehicules is archived.
	 */
	@Override
	public boolean archiveVehicules(boolean avecMarques){
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		boolean changement = false;
		try {
			connection = daoFactory.getConnection();
			StringBuffer sb=new StringBuffer();
			sb.append("update prism.vehicule set archive = 'true' where archive = 'false' ");
			if(avecMarques){
				sb.append("and id_marque_vehicule in (select m.id from prism.marque_vehicule m where m.code_type_vehicule <> 0) ");	
			}
			sb.append("and code not in (select id_prism from ig4.corres_vehicules)");
			pstm = connection.prepareStatement(sb.toString());
			changement = pstm.executeUpdate() > 0;

		}catch (Exception e) {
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


	/**
	 * Index 4 of the import line must hold the vehicle brand. A shorter array throws
	 * ArrayIndexOutOfBoundsException before the brand is checked.
	 */
	@Override
	public void verifierMarqueVehicule(String[] ligne) throws Exception{
		if(!adminDAO.marqueVehiculeExiste(ligne[4])){
			throw new Exception("ERREUR VEHICULE NON IMPORTE - LA MARQUE "+ligne[4]+" N'EXISTE PAS");
		}

	}

	@Override
	public void ajouterVehicule(VehiculeExport v) {
		adminDAO.creerVehicule(v);		
	}

	/**
	 * An empty centre or delegation is stored as SQL NULL. The profile is matched by name, and a
	 * profile name with no match leaves id_profil NULL through the subquery. An insert failure is
	 * logged with the statement text and is not returned to the caller.
	 */
	@Override
	public void ajouterUtilisateur(UserExport u, String password,String zoneRoutiere) {

		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(INSERT_UTILISATEUR);

			pstm.setString(1, u.getNom());
			pstm.setString(2, u.getCode());

			// Indexes 4 and 3 follow INSERT_UTILISATEUR, where delegation comes before centre in
			// the column list.
			if (!GLS.estVide(u.getCentre())) {
				pstm.setString(4, u.getCentre());
			} else {
				pstm.setNull(4, java.sql.Types.VARCHAR);
			}

			if (!GLS.estVide(u.getDelegation())) {
				pstm.setString(3, u.getDelegation());
			} else {
				pstm.setNull(3, java.sql.Types.VARCHAR);
			}
			pstm.setString(5, u.getProfil().getName());
			pstm.setString(6, zoneRoutiere);
			pstm.setString(7, password);
			try {
				pstm.execute();
			}catch(Exception e) {
				Log.debug(pstm.toString());
				Log.error(" - Erreur importation utilisateur".concat(u.getCode()), e);
			}
			pstm.clearParameters();

		} catch (Exception e) {
			Log.error(" - Erreur globale importation utilisateur".concat(u.getCode()), e);
		} finally {
			DAOUtil.close(connection, pstm, null);
		}
	}

	/**
	 * An sna with no row updates nothing and reports nothing. An unknown profile name sets
	 * id_profil to NULL.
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
			}catch(Exception e) {
				Log.error(" - Erreur mise a jour utilisateur".concat(u.getCode()),e);
			}
			pstm.clearParameters();

		} catch (Exception e) {
			Log.error(" - Erreur mise a jour utilisateur".concat(u.getCode()), e);
		} finally {
			DAOUtil.close(connection, pstm, null);
		}	
	}

	/**
	 * Like the getters below, it returns the live map, so any change made by a caller is seen by
	 * every mission reader.
	 */
	@Override
	public  Map<String,List<String>> getModalitesCentre() {
		return corresModalitesCentre;
	}

	public  Map<String,String> getModalites(){
		return corresModalites;
	}

	public  Map<String,String> getRythmes(){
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
	public Map<String, Map<String, String>> getCorresTaches() {
		return corresTaches;
	}
	
	@Override
	public Map<String, Centre> getCorresDelegationsCentre() {
		return corresDelegationCentre;
	}

	/**
	 * Runs the event date update and both attribute upserts in one transaction and commits only
	 * after all three succeed. The upserts rely on a unique constraint on (k_eventid, champ), and
	 * the sync flag is stored as "oui" or "non".
	 */
	@Override
	public void modiferDonneesSynchroAGT360(int kEventID, Timestamp valopedate,
			String nomChampAGT360, String valeurChampAGT360, String nomChampSynchroAGT360,
			boolean valuerChampSynchroAGT360) {
		Connection connection = null;
		PreparedStatement pstm = null;
		
		try {
			connection = daoFactory.getConnection();
			connection.setAutoCommit(false);
			// Mise a jour de la date de traitement de l'ERF
			pstm = connection.prepareStatement("UPDATE prism.evenement SET valopedate=? WHERE k_eventid=?");
			pstm.setTimestamp(1, valopedate);
			pstm.setInt(2,kEventID);
			pstm.execute();
			
			pstm.clearParameters();
			// Each statement is closed before the variable is reused for the next one; the finally
			// block then closes the connection and the last statement.
			DAOUtil.close(null, pstm, null);
			
			pstm = connection.prepareStatement("INSERT INTO prism.attribut_evenement (valeur, k_eventid, champ) VALUES (?,?,?) ON CONFLICT (k_eventid, champ) DO UPDATE SET valeur = EXCLUDED.valeur");					
			pstm.setString(1, valuerChampSynchroAGT360 ? "oui" : "non");
			pstm.setInt(2,kEventID);
			pstm.setString(3,nomChampSynchroAGT360);
			pstm.execute();	
			pstm.clearParameters();
			DAOUtil.close(null, pstm, null);
			
			pstm = connection.prepareStatement("INSERT INTO prism.attribut_evenement (valeur, k_eventid, champ) VALUES (?,?,?) ON CONFLICT (k_eventid, champ) DO UPDATE SET valeur = EXCLUDED.valeur");			
			pstm.setString(1, valeurChampAGT360);
			pstm.setInt(2,kEventID);
			pstm.setString(3,nomChampAGT360);
			pstm.execute();	
			pstm.clearParameters();
			DAOUtil.close(null, pstm, null);
			
			connection.commit();

		} catch (Exception e) {
			Log.error(" - Erreur mise a jour evenemnt ".concat(String.valueOf(kEventID)), e);
		} finally {
			DAOUtil.close(connection, pstm, null);
		}	
	}

	/**
	 * Calls the ig4.getAgt360Id database function. An empty axe or centre is sent as SQL NULL.
	 * Returns the troncon of the first row, or null when there is no row or an error.
	 */
	@Override
	public String getCodeTronconAGT360(String axe, double x, double y, int projection, String centre, int buffer) {

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("SELECT troncon FROM ig4.getAgt360Id(?, ? , ?, ?, ? ,?);");
			if (GLS.estVide(axe)) {
				pstm.setNull(1, java.sql.Types.VARCHAR);
			} else {
				pstm.setString(1, axe);
			}
			pstm.setDouble(2, x);
			pstm.setDouble(3, y);
			pstm.setInt(4, projection);
			if (GLS.estVide(centre)) {
				pstm.setNull(5, java.sql.Types.VARCHAR);
			} else {
				pstm.setString(5, centre);
			}
			pstm.setInt(6, buffer);

			rs = pstm.executeQuery();

			if (!rs.next()) {
				return null;
			} else {
				return rs.getString("troncon");
			}

		} catch (Exception e) {
			Log.error(" - getCodeTronconAGT360 ", e);
			return null;
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}
	
	/**
	 * Same call as getCodeTronconAGT360 but reads the id column; 0 means there was no row or the
	 * query failed.
	 */
	@Override
	public int getIdTronconAGT360(String axe, double x, double y, int projection, String centre, int buffer) {

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("SELECT id FROM ig4.getAgt360Id(?, ? , ?, ?, ? ,?);");
			if (GLS.estVide(axe)) {
				pstm.setNull(1, java.sql.Types.VARCHAR);
			} else {
				pstm.setString(1, axe);
			}
			pstm.setDouble(2, x);
			pstm.setDouble(3, y);
			pstm.setInt(4, projection);
			if (GLS.estVide(centre)) {
				pstm.setNull(5, java.sql.Types.VARCHAR);
			} else {
				pstm.setString(5, centre);
			}
			pstm.setInt(6, buffer);

			rs = pstm.executeQuery();

			if (!rs.next()) {
				return 0;
			} else {
				return rs.getInt("id");
			}

		} catch (Exception e) {
			Log.error(" - getCodeTronconAGT360 ", e);
			return 0;
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}
	
		
}
