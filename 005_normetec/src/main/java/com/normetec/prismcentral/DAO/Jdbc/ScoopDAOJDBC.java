/*
 * Loads and edits the correspondence tables of the scoop schema, which pair scoop identifiers with
 * prism users, vehicles, profiles, circuits, business modules, events and administrative units,
 * and reads the matching prism rows. The constructor runs init, which caches each correspondence
 * table in its own map and then bundles them under string keys in mapScoop. Getters reload a map
 * only while its field is null, and update or updateCorresEvent rebuild the maps. Import methods
 * write prism users and vehicles, directly or through adminDAO, then rewrite the matching
 * correspondence row by deleting it and inserting it again. Methods that run SQL open their own
 * connection from daoFactory; loaders throw DAOException on SQL errors, while most writers only
 * log failures.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.Ua;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismandroid.model.VehiculeScoop;
import com.normetec.prismandroid.model.evenements.NatureEtDescription;
import com.normetec.prismandroid.model.evenements.NatureEtDescriptionScoop;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IAdminDAO;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.IScoopDAO;
import com.normetec.prismcentral.DAO.IUserDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.PrismCentralScoopUser;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.beans.Profil;
import com.normetec.prismcentral.beans.ProfilScoop;
import com.normetec.prismcentral.beans.ig4.UserExport;
import com.normetec.prismcentral.beans.ig4.VehiculeExport;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.outils.GLS;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class ScoopDAOJDBC implements IScoopDAO {

	/**
	 * Events keyed by id_event with only their nature and description codes; with no join, every
	 * row of scoop.corres_event is returned.
	 */
	private static final String REQ_CORRES_EVENT = "select id_event,code_nature,code_description from scoop.corres_event";

	/**
	 * Inner join with prism.description_nature_perso on nature and code, so an event whose pair
	 * has no label row is left out of mapCorresEvent while still present in mapCorresEventScoop.
	 */
	private static final String REQ_CORRES_EVENT_COMPLET = "select id_event,code_nature,code_description, dnp.libelle as libelle_description from scoop.corres_event ce, prism.description_nature_perso dnp where dnp.nature = ce.code_nature and dnp.code = ce.code_description";

	private static final String REQ_CORRES_UTILISATEUR = "select id_scoop,id_prism from scoop.corres_utilisateur";

	private static final String REQ_CORRES_VEHICULE = "select id_scoop,id_prism from scoop.corres_vehicule";
	
	private static final String REQ_CORRES_CIRCUIT = "select id_scoop,id_prism from scoop.corres_circuit";
	
	private static final String REQ_CORRES_MODULE_METIER = "select id_scoop,id_prism from scoop.corres_mm";
	

	/**
	 * Read by remplirCorrespondanceDelegationsCentre to key each centre by its ua value.
	 */
	private static final String SQL_CORRES_UA_PRISM = "select ua,delegation,centre from scoop.corres_ua";

	private static final String REQ_CORRES_PROFILS = "select id_scoop,nom_prism from scoop.corres_profil";

	private static final String REQ_CONFIG = "select champ,valeur from scoop.config";

	/**
	 * Parameters are nom, sna, delegation, centre, profile name, mse and password. id_profil is
	 * looked up by case-insensitive name and is null when no profile matches. Fixed values set
	 * type 1, type_utilisateur 2 and archive 0, and id_utilisateur comes from sequence k_userid,
	 * so archiveUtilisateurs can later archive these rows.
	 */
	private static final String INSERT_UTILISATEUR = "insert into prism.utilisateur (nom,sna,delegation,centre,id_profil,mse,type,synchrodate,password,type_utilisateur,id_district,code_mode_vh,archive,id_utilisateur) values (?,?,?,?,(select p.id from prism.profil p where lower(nom)=lower(?)),?,1,now(),?,2,0,1,0,nextval('k_userid'));";

	/**
	 * Matches on sna and always clears archive and stamps synchrodate, so re-importing an archived
	 * user reactivates it; an unknown sna updates no row.
	 */
	private static final String MODIFIER_UTILISATEUR = "update prism.utilisateur set nom = ?,delegation = ?,centre = ?,archive = 0,synchrodate = now() where sna=?;";

	/**
	 * Three unioned branches. The first gives centres matched to their delegation by name. The
	 * second gives delegations whose centre is null or equal to the delegation, with parent taken
	 * from the delegation of the ua = 1 row. The third gives that ua = 1 row itself as a root with
	 * id 0, no parent, attribution 1 and box values of -1. UNION also drops rows repeated across
	 * branches.
	 */
	private static final String REQUETE_SELECTION_UA = "SELECT ua.ua as id_scoop, c.uaid as id, coalesce(ua.centre,ua.delegation) as name, c.parent as parent, c.attribution, c.box_minx, c.box_miny, c.box_maxx, c.box_maxy"
			+ " FROM scoop.corres_ua ua, prism.centre_rattachement c, prism.delegation_rattachement d"
			+ " WHERE (ua.delegation = d.nom AND ua.centre = c.nom)"
			+ " UNION"
			+ " SELECT ua.ua as id_scoop, d.uaid as id, ua.delegation as name, (SELECT ua.delegation from scoop.corres_ua ua where ua = 1) as parent, attribution, d.box_minx, d.box_miny, d.box_maxx, d.box_maxy"
			+ " FROM scoop.corres_ua ua, prism.delegation_rattachement d"
			+ " WHERE ua.delegation = d.nom AND (ua.centre IS null or ua.delegation = ua.centre)"
			+ " UNION"
			+ " SELECT ua.ua, 0, ua.delegation, null as parent, 1 as attribution, -1, -1, -1, -1 from scoop.corres_ua ua where ua = 1";
	
	/**
	 * Only modules whose id_prism matches a prism.module_metier code are returned.
	 */
	private static final String REQ_CORRES_ACTIVITE_MODULE_METIER = "select id_scoop,id_prism, libelle, nom from scoop.corres_mm, prism.module_metier mm where id_prism = code";
	
	/**
	 * Inner join with corres_utilisateur on sna, so only users that have a scoop correspondence
	 * appear, each with its id_scoop.
	 */
	private static final String SQL_RECHERCHE_TOUTUTILISATEUR_PRISMSCOOP = "SELECT nom, sna, id_profil,id_utilisateur,delegation,mail,telephone,centre,archive,connection_type,admin_fonc, isadminua, issuperadmin, id_scoop FROM prism.utilisateur, scoop.corres_utilisateur WHERE mse = ? AND id_prism = sna ORDER BY nom ASC";

	private static final String SQL_RECHERCHE_TOUTUTILISATEUR = "SELECT * FROM prism.utilisateur WHERE mse = ?  ORDER BY nom ASC";

	/**
	 * Inner join on code, so vehicles of the zone without a scoop correspondence are left out.
	 */
	private static final String SQL_VEHICULES = "SELECT v.*, cv.id_scoop  from prism.vehicule v, scoop.corres_vehicule cv WHERE zone_routiere=?  AND cv.id_prism = v.code ORDER BY code";

	/**
	 * The left outer join yields one row per profile and action, or one row with a null action for
	 * a profile without actions. Rows are ordered by p.id so getProfils can group consecutive
	 * rows. Only non-system profiles of the zone that are active or have no flag, and whose name
	 * has a corres_profil row, are returned.
	 */
	private static final String SQL_TOUS_PROFIL_SCOOP = "SELECT p.id as id, p.nom as nom ,cp.id_scoop,id_action as action,a.parametres FROM prism.profil as p LEFT OUTER JOIN prism.profil_action as a ON p.id = a.id_profil, scoop.corres_profil cp WHERE p.nom = cp.nom_prism AND zone=? AND systeme = 0 AND (est_actif='t' OR est_actif IS NULL) ORDER BY p.id";
	
	/**
	 * Scoop event id to nature and description with label; filled by initCorresEvent.
	 */
	private Map<String, NatureEtDescription> mapCorresEvent;
	
	/**
	 * Scoop event id to its scoop event entry; filled by initCorresEventScoop from the unjoined
	 * table.
	 */
	private Map<String, NatureEtDescriptionScoop> mapCorresEventScoop;
	
	/**
	 * ua value to a Centre holding the centre and delegation names; replaced on each init.
	 */
	private Map<String, Centre> corresDelegationCentre;

	private Map<Integer, String> mapCorresVehicules;

	private Map<Integer, String> mapCorresProfils;

	private Map<Integer, String> mapCorresUtilisateurs;

	private Map<Integer, Integer> mapCorresModulesMetier;
	
	private Map<Integer, Integer> mapCorresCircuits;

	private Map<String, String> mapConfig;

	/**
	 * Bundle returned by getScoopConfiguration, keyed "scoop.utilisateurs", "scoop.vehicules",
	 * "scoop.events", "scoop.eventsscoop", "scoop.circuits", "scoop.mm" and "scoop.config". It
	 * holds the same map objects as the fields, so a field that is rebuilt must be put back here.
	 */
	private Map<String, Map<?,?>> mapScoop;
	
	/**
	 * Scoop id to module details; rebuilt only by getCorrespModuleMetier and not part of init.
	 */
	private Map<Integer, ModuleMetier> mapCorrespModulesMetier;

	private DAOFactory daoFactory;
	private IReferentielDAO refDAO;
	private IAdminDAO adminDAO;
	private IUserDAO userDAO;

	/**
	 * Loads every correspondence map at construction, so an SQL error in a loader surfaces here as
	 * DAOException.
	 */
	public ScoopDAOJDBC(DAOFactory daoFactory, IReferentielDAO refDAO,
			IAdminDAO adminDAO, IUserDAO userDAO) {
		this.daoFactory = daoFactory;
		this.refDAO = refDAO;
		this.adminDAO = adminDAO;
		this.userDAO = userDAO;
		init();
	}

	/**
	 * Each loader replaces its field with a new map. initMapScoop runs last because it reads the
	 * freshly loaded fields through the getters. The delegation-centre load logs errors instead of
	 * throwing, while the other loaders throw DAOException and stop the remaining steps.
	 */
	public void init() {
		this.corresDelegationCentre = new HashMap<String, Centre>();
		this.remplirCorrespondanceDelegationsCentre(SQL_CORRES_UA_PRISM,
				this.corresDelegationCentre);
		this.initCorresEvent();
		this.initCorresEventScoop();
		this.initCorresUtilisateur();
		this.initCorresVehicule();
		this.initCorresProfil();
		this.initConfig();
		this.initCorresCircuit();
		this.initCorresModuleMetier();
		this.initMapScoop();
	}

	private void initMapScoop() {
		mapScoop = null;
		mapScoop = new HashMap<String, Map<?,?>>();
		mapScoop.put("scoop.utilisateurs", this.getCorresUtilisateur());
		mapScoop.put("scoop.vehicules", this.getCorresVehicule());
		mapScoop.put("scoop.events", this.getCorresEvent());
		mapScoop.put("scoop.eventsscoop", this.getCorresEventScoop());
		mapScoop.put("scoop.circuits", this.getCorresCircuit());
		mapScoop.put("scoop.mm", this.getCorresModuleMetier());
		mapScoop.put("scoop.config", this.getConfig());
	}

	/**
	 * Reloads only the two event maps and swaps them into mapScoop. It does nothing before
	 * mapScoop exists, because getScoopConfiguration would then run a full init anyway.
	 */
	@Override
	public void updateCorresEvent() {
		if (mapScoop != null) {
			this.initCorresEvent();
			mapScoop.put("scoop.events", this.getCorresEvent());
			this.initCorresEventScoop();
			mapScoop.put("scoop.eventsscoop", this.getCorresEventScoop());
		}
	}

	/**
	 * The field is replaced by an empty map before the query, so after an SQL error it stays empty
	 * rather than null and getCorresEvent will not retry the load. When id_event repeats, the last
	 * row read wins.
	 */
	public void initCorresEvent() {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		mapCorresEvent = null;
		mapCorresEvent = new HashMap<String, NatureEtDescription>();
		String req = REQ_CORRES_EVENT_COMPLET;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			rs = pstm.executeQuery();
			while (rs.next()) {
				NatureEtDescription natureEtDescripton = new NatureEtDescription(
						rs.getString("code_nature"), rs
								.getString("code_description"));
				natureEtDescripton.setLibelleDescription(rs
						.getString("libelle_description"));
				mapCorresEvent.put(rs.getString("id_event"),
						natureEtDescripton);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}
	
	/**
	 * Same load pattern as initCorresEvent; each entry keeps id_event as well as both codes.
	 */
	public void initCorresEventScoop() {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		mapCorresEventScoop = null;
		mapCorresEventScoop = new HashMap<String, NatureEtDescriptionScoop>();
		String req = REQ_CORRES_EVENT;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			rs = pstm.executeQuery();
			while (rs.next()) {
				mapCorresEventScoop.put(rs.getString("id_event"),
						new NatureEtDescriptionScoop(rs.getString("id_event"),rs
								.getString("code_nature"), rs
								.getString("code_description")));
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * A null id_scoop reads as 0 through getInt, so such rows share key 0 and the last one read
	 * wins.
	 */
	public void initCorresVehicule() {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		mapCorresVehicules = null;
		mapCorresVehicules = new HashMap<Integer, String>();
		String req = REQ_CORRES_VEHICULE;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			rs = pstm.executeQuery();
			while (rs.next()) {
				mapCorresVehicules.put(rs.getInt("id_scoop"),
						rs.getString("id_prism"));
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Profile names keyed by scoop profile id.
	 */
	public void initCorresProfil() {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		mapCorresProfils = null;
		mapCorresProfils = new HashMap<Integer, String>();
		String req = REQ_CORRES_PROFILS;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			rs = pstm.executeQuery();
			while (rs.next()) {
				mapCorresProfils.put(rs.getInt("id_scoop"),
						rs.getString("nom_prism"));
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}
	
	/**
	 * Both columns are read as integers, so circuit ids are held as numbers in the map.
	 */
	public void initCorresCircuit() {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		mapCorresCircuits = null;
		mapCorresCircuits = new HashMap<Integer, Integer>();
		String req = REQ_CORRES_CIRCUIT;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			rs = pstm.executeQuery();
			while (rs.next()) {
				mapCorresCircuits.put(rs.getInt("id_scoop"),
						rs.getInt("id_prism"));
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}
	
	/**
	 * Same pattern as initCorresCircuit for business modules; the labelled variant is built by
	 * getCorrespModuleMetier.
	 */
	public void initCorresModuleMetier() {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		mapCorresModulesMetier = null;
		mapCorresModulesMetier = new HashMap<Integer, Integer>();
		String req = REQ_CORRES_MODULE_METIER;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			rs = pstm.executeQuery();
			while (rs.next()) {
				mapCorresModulesMetier.put(rs.getInt("id_scoop"),
						rs.getInt("id_prism"));
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Key-value settings from scoop.config; verifierMarqueVehicule reads the key
	 * marque_vehicule_defaut from this map.
	 */
	public void initConfig() {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		mapConfig = null;
		mapConfig = new HashMap<String, String>();
		String req = REQ_CONFIG;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			rs = pstm.executeQuery();
			while (rs.next()) {
				mapConfig.put(rs.getString("champ"), rs.getString("valeur"));
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Scoop user id to prism sna.
	 */
	public void initCorresUtilisateur() {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		mapCorresUtilisateurs = null;
		mapCorresUtilisateurs = new HashMap<Integer, String>();
		String req = REQ_CORRES_UTILISATEUR;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			rs = pstm.executeQuery();
			while (rs.next()) {
				mapCorresUtilisateurs.put(rs.getInt("id_scoop"),
						rs.getString("id_prism"));
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * These getters load their map on first use only. Once a load has run, even a failed one, the
	 * field is non-null and is returned as is until init or the matching loader runs again.
	 */
	public Map<String, NatureEtDescription> getCorresEvent() {
		if (mapCorresEvent == null)
			this.initCorresEvent();
		return mapCorresEvent;
	}
	
	public Map<String, NatureEtDescriptionScoop> getCorresEventScoop() {
		if (mapCorresEventScoop == null)
			this.initCorresEventScoop();
		return mapCorresEventScoop;
	}

	public Map<Integer, Integer> getCorresCircuit() {
		if (mapCorresCircuits == null)
			this.initCorresCircuit();
		return mapCorresCircuits;
	}
	
	public Map<Integer, Integer> getCorresModuleMetier() {
		if (mapCorresModulesMetier == null)
			this.initCorresModuleMetier();
		return mapCorresModulesMetier;
	}

	@Override
	public Map<String, String> getConfig() {
		if (mapConfig == null)
			this.initConfig();
		return mapConfig;
	}

	public Map<Integer, String> getCorresUtilisateur() {
		if (mapCorresUtilisateurs == null)
			this.initCorresUtilisateur();
		return mapCorresUtilisateurs;
	}

	public Map<Integer, String> getCorresVehicule() {
		if (mapCorresVehicules == null)
			this.initCorresVehicule();
		return mapCorresVehicules;
	}

	@Override
	public Map<Integer, String> getCorresProfil() {
		if (mapCorresProfils == null)
			this.initCorresProfil();
		return mapCorresProfils;
	}

	/**
	 * A null mapScoop triggers a full init, reloading every map and not only the bundle.
	 */
	@Override
	public Map<String, Map<?,?>> getScoopConfiguration() {
		if (mapScoop == null)
			this.init();
		return mapScoop;
	}

	/**
	 * Deletes every row of the table named by type; failures are logged, not thrown.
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
	 * Deletes the rows whose column champ equals id, bound as a string.
	 */
	@Override
	public void supprimerCorrespondance(String type, String champ, String id) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("delete from " + type
					+ " where " + champ + " = ?");
			pstm.setString(1, id);
			pstm.execute();
		} catch (Exception e) {
			Log.error("", e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Returns 0 when no utilisateur row has the user's sna, 1 when nom, centre, delegation or the
	 * archive flag differ, and 2 when they all match. For example, a stored centre other than
	 * u.getCentre() gives 1. Any exception is logged and also gives 2, the same result as an
	 * unchanged user.
	 */
	@Override
	public int getEtatImportation(PrismCentralUser u) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection
					.prepareStatement("select nom,centre,delegation,archive from utilisateur where sna = ?");
			pstm.setString(1, u.getCode());
			rs = pstm.executeQuery();
			if (rs.next()) {
				// archive is stored as an integer and converted with GLS.getBoolean, default
				// false, before it is compared with isArchive.
				if (!GLS.egal(u.getNom(), rs.getString("nom"))
						|| !GLS.egal(u.getCentre(), rs.getString("centre"))
						|| !GLS.egal(u.getDelegation(),
								rs.getString("delegation"))
						|| u.isArchive() != GLS.getBoolean(
								rs.getInt("archive"), false))
					return 1;
				else
					return 2;
			} else
				return 0;
		} catch (Exception e) {
			Log.error("", e);
			return 2;
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Same 0, 1, 2 scheme as for users. It compares immatriculation, centre, delegation, the type
	 * against id_marque_vehicule, and the boolean archive column; errors also give 2.
	 */
	@Override
	public int getEtatImportation(Vehicule v) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection
					.prepareStatement("select code,centre,delegation,immatriculation,id_marque_vehicule,archive from vehicule where code = ?");
			pstm.setString(1, v.getCode());
			rs = pstm.executeQuery();
			if (rs.next()) {
				if (!GLS.egal(v.getImmatriculation(),
						rs.getString("immatriculation"))
						|| !GLS.egal(v.getCentre(), rs.getString("centre"))
						|| !GLS.egal(v.getDelegation(),
								rs.getString("delegation"))
						|| v.getType() != rs.getInt("id_marque_vehicule")
						|| v.isArchive() != rs.getBoolean("archive"))
					return 1;
				else
					return 2;
			} else
				return 0;
		} catch (Exception e) {
			Log.error("", e);
			return 2;
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Runs both archive passes; their change flags are discarded.
	 */
	public void archive() {
		this.archiveUtilisateurs();
		this.archiveVehicules();
	}

	/**
	 * Archives active users of type_utilisateur 2, the value INSERT_UTILISATEUR writes, whose sna
	 * no longer appears in corres_utilisateur. Returns true when at least one row changed, and
	 * false when none did or an error was logged.
	 */
	@Override
	public boolean archiveUtilisateurs() {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		boolean changement = false;
		try {
			connection = daoFactory.getConnection();
			pstm = connection
					.prepareStatement("update prism.utilisateur set archive = 1 where archive = 0 and type_utilisateur = 2 and sna not in (select id_prism from scoop.corres_utilisateur)");
			changement = pstm.executeUpdate() > 0;
		} catch (Exception e) {
			Log.error("", e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return changement;
	}

	/**
	 * Archives active vehicles whose brand has a code_type_vehicule other than 0 and whose code
	 * has no correspondence; the return value follows the same rule as archiveUtilisateurs.
	 */
	@Override
	public boolean archiveVehicules() {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		boolean changement = false;
		try {
			connection = daoFactory.getConnection();
			pstm = connection
					.prepareStatement("update prism.vehicule set archive = 'true' where archive = 'false' and id_marque_vehicule in (select m.id from prism.marque_vehicule m where m.code_type_vehicule <> 0) and code not in (select id_prism from scoop.corres_vehicule)");
			changement = pstm.executeUpdate() > 0;
		} catch (Exception e) {
			Log.error("", e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return changement;
	}

	/**
	 * The idScoop string is converted with GLS.getInt before binding, matching the integer
	 * id_scoop column read by the loaders.
	 */
	@Override
	public void supprimerCorrespondance(String type, String idScoop) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("delete from " + type
					+ " where id_scoop = ?");
			pstm.setInt(1, GLS.getInt(idScoop));
			pstm.execute();
		} catch (Exception e) {
			Log.error("", e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

	}

	/**
	 * Inserts one pair into the table named by type, binding id_prism as text and id_scoop as an
	 * integer converted with GLS.getInt. Any failure, such as a constraint violation, is logged
	 * only.
	 */
	@Override
	public void ajouterCorrespondance(String type, String idPrism,
			String idScoop, String idService) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection
					.prepareStatement("insert into "
							+ type
							+ " (id_prism, id_scoop) values (?,?)");
			pstm.setString(1, idPrism);
			pstm.setInt(2, GLS.getInt(idScoop));
			pstm.execute();
		} catch (Exception e) {
			Log.error("", e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

	}

	/**
	 * Variant for tables whose prism column is not id_prism, such as corres_profil with nom_prism.
	 */
	public void ajouterCorrespondance(String type, String idPrism,
			String idScoop, String idService, String nomColonnePrism) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement("insert into " + type + " ("
					+ nomColonnePrism + ", id_scoop) values (?,?)");
			pstm.setString(1, idPrism);
			pstm.setInt(2, GLS.getInt(idScoop));
			pstm.execute();
		} catch (Exception e) {
			Log.error("", e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

	}

	/**
	 * The user row and its correspondence are written on separate connections, so the
	 * correspondence is rewritten even when the insert failed and was only logged. The user code
	 * serves as both the prism id and the scoop id.
	 */
	@Override
	public void ajouterUtilisateur(UserExport u, String password,
			String zoneRoutiere) {
		Connection connection = null;
		PreparedStatement pstm = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(INSERT_UTILISATEUR);
			pstm.setString(1, u.getNom());
			pstm.setString(2, u.getCode());
			// A blank centre or delegation is stored as SQL NULL rather than as an empty string.
			// Indices 3 and 4 follow the column order in INSERT_UTILISATEUR, where delegation
			// comes before centre.
			if (!GLS.estVide(u.getCentre()))
				pstm.setString(4, u.getCentre());
			else pstm.setNull(4, Types.VARCHAR);
			if (!GLS.estVide(u.getDelegation()))
				pstm.setString(3, u.getDelegation());
			else pstm.setNull(3, Types.VARCHAR);
			// The profile name feeds the case-insensitive subselect for id_profil.
			pstm.setString(5, u.getProfil().getName());
			// Written to the mse column, which is the column the zone filters in the user queries
			// match.
			pstm.setString(6, zoneRoutiere);
			pstm.setString(7, password);
			// The inner catch keeps an insert failure, such as an existing sna, from skipping the
			// correspondence update below.
			try {
				pstm.execute();
			} catch (Exception e) {
				Log.error(" - Erreur importation utilisateur".concat(u
						.getCode()), e);
			}
			pstm.clearParameters();
		} catch (Exception e) {
			Log.error(" - Erreur globale importation utilisateur".concat(u
					.getCode()), e);
		} finally {
			DAOUtil.close(connection, pstm, null);
		}

		// The delete comes before the insert so the user keeps a single correspondence row; the
		// delete matches id_scoop against the user code.
		this.supprimerCorrespondance("scoop.corres_utilisateur", u.getCode());
		this.ajouterCorrespondance("scoop.corres_utilisateur",
				u.getCode(), u.getCode(), u.getCodeServiceIg4());
	}

	/**
	 * The vehicle update is delegated to adminDAO; the correspondence is then rewritten with the
	 * code as both ids.
	 */
	@Override
	public void modiferVehicule(VehiculeExport v) {
		adminDAO.updateVehicule(v);
		this.supprimerCorrespondance("scoop.corres_vehicule", v.getCode());
		this.ajouterCorrespondance("scoop.corres_vehicule", v
				.getCode(), v.getCode(), v.getCodeServiceIg4());
	}

	/**
	 * Unlike ajouterUtilisateur, delegation and centre are bound as given, without turning blanks
	 * into NULL. The correspondence is rewritten after the update whatever its outcome.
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
			pstm.setString(4, u.getCode());
			try {
				pstm.execute();
			} catch (Exception e) {
				Log.error(" - Erreur mise a jour utilisateur".concat(u
						.getCode()), e);
			}
			pstm.clearParameters();
		} catch (Exception e) {
			Log.error(" - Erreur mise a jour utilisateur".concat(u.getCode()), e);
		} finally {
			DAOUtil.close(connection, pstm, null);
		}
		this.supprimerCorrespondance("scoop.corres_utilisateur", u.getCode());
		this.ajouterCorrespondance("scoop.corres_utilisateur", u
				.getCode(), u.getCode(), u.getCodeServiceIg4());
	}

	/**
	 * Returns the map built during the last init; callers see a new map only after update runs.
	 */
	@Override
	public Map<String, Centre> getCorresDelegationsCentre() {
		return this.corresDelegationCentre;
	}

	/**
	 * Fills the given map rather than a field, and a later row with the same ua overwrites an
	 * earlier one. Errors are logged, leaving the map with whatever rows were read before the
	 * failure.
	 */
	public void remplirCorrespondanceDelegationsCentre(String req,
			Map<String, Centre> corres) {

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			rs = pstm.executeQuery();
			while (rs.next()) {
				Centre c = new Centre();
				c.setNom(rs.getString("centre"));
				c.setDelegation(rs.getString("delegation"));
				corres.put(rs.getString("ua"), c);
			}
		} catch (Exception e) {
			Log.error("", e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * Same sequence as modiferVehicule, with creation instead of update.
	 */
	@Override
	public void ajouterVehicule(VehiculeExport v) {
		adminDAO.creerVehicule(v);
		this.supprimerCorrespondance("scoop.corres_vehicule", v.getCode());
		this.ajouterCorrespondance("scoop.corres_vehicule", v
				.getCode(), v.getCode(), v.getCodeServiceIg4());
	}

	/**
	 * Checks the configured default brand, not the line. ligne is read only to build the message,
	 * so it needs at least five entries when the brand is missing.
	 */
	@Override
	public void verifierMarqueVehicule(String[] ligne) throws Exception {
		if (!adminDAO.marqueVehiculeExiste(this.getConfig().get(
				"marque_vehicule_defaut")))
			throw new Exception("ERREUR VEHICULE NON IMPORTE - LA MARQUE "
					+ ligne[4] + " N'EXISTE PAS");
	}

	public Map<String, String> getCorresEventType() {
		return null;
	}

	/**
	 * Rebuilds every cached map and the bundle from the database.
	 */
	@Override
	public void update() {
		this.init();
	}

	/**
	 * Errors are logged, and the units read so far are returned.
	 */
	@Override
	public List<Ua> getUas() {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		List<Ua> uas = new ArrayList<Ua>();

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(REQUETE_SELECTION_UA);
			rs = pstm.executeQuery();

			while (rs.next()) {
				Ua ua = new Ua();
				ua.setId(rs.getInt("id"));
				ua.setIdScoop(rs.getInt("id_scoop"));
				ua.setName(rs.getString("name"));
				ua.setParent(rs.getString("parent"));
				// attribution 0 marks the unit as archived; the root row always has attribution 1.
				ua.setArchivee(rs.getInt("attribution") == 0);
				// The box is copied only when box_minx is not null, otherwise the Ua keeps its own
				// defaults. The root row carries -1 for all four values.
				if (rs.getString("box_minx") != null) {
					ua.setBoxMinX(rs.getDouble("box_minx"));
					ua.setBoxMaxX(rs.getDouble("box_maxx"));
					ua.setBoxMinY(rs.getDouble("box_miny"));
					ua.setBoxMaxY(rs.getDouble("box_maxy"));
				}
				uas.add(ua);
			}

		} catch (Exception e) {
			Log.error("", e);
		} finally {
			DAOUtil.close(connection, pstm, rs);

		}
		return uas;
	}
	
	/**
	 * Rebuilds the field on every call, unlike the cached loaders, and returns it; a null id_scoop
	 * becomes key 0 through getInt.
	 */
	@Override
	public Map<Integer, ModuleMetier> getCorrespModuleMetier() {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		mapCorrespModulesMetier = null;
		mapCorrespModulesMetier = new HashMap<Integer, ModuleMetier>();
		String req = REQ_CORRES_ACTIVITE_MODULE_METIER;

		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(req);
			rs = pstm.executeQuery();
			while (rs.next()) {
				Integer idScoop = rs.getInt("id_scoop");
				ModuleMetier mm = new ModuleMetier();
				mm.setCode(rs.getInt("id_prism"));
				mm.setLibelle(rs.getString("libelle"));
				mm.setNom(rs.getString("nom"));
				mapCorrespModulesMetier.put(idScoop,mm);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return mapCorrespModulesMetier;
	}

	/**
	 * Reads every user of the configured zone, with or without a correspondence, as scoop users
	 * whose idScoop is left unset. archive 1 maps to true, and any other value maps to false.
	 */
	@Override
	public List<PrismCentralUser> rechercheToutUtilisateur()
			throws DAOException {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Vector<PrismCentralUser> liste = new Vector<PrismCentralUser>();

		try {
			connection = daoFactory.getConnection();
			pstm = connection
					.prepareStatement(SQL_RECHERCHE_TOUTUTILISATEUR);
			// The zone comes from the configuration key zoneroutiere and is matched against the
			// mse column.
			pstm.setString(1, ConfigurationFactory.getInstance().get(
					"zoneroutiere"));
			rs = pstm.executeQuery();

			while (rs.next()) {
				PrismCentralScoopUser user = new PrismCentralScoopUser();
				user.setNom(rs.getString("nom"));
				user.setCode(rs.getString("sna"));
				user.setId(rs.getInt("id_utilisateur"));
				user.setIdProfil(rs.getLong("id_profil"));
				user.setArchive(rs.getInt("archive") == 1);
				user.setDelegation(rs.getString("delegation"));
				user.setCentre(rs.getString("centre"));
				user.setTelephone(rs.getString("telephone"));
				user.setMail(rs.getString("mail"));
				user.setConnectionType(rs.getString("connection_type"));
				user.setAdminFonctionnel(rs.getBoolean("admin_fonc"));
				user.setAdminUa(rs.getBoolean("isadminua"));
				user.setSuperAdminUa(rs.getBoolean("issuperadmin"));
				liste.add(user);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return liste;
	}
	
	/**
	 * Same mapping as rechercheToutUtilisateur plus id_scoop, limited to users that have a
	 * correspondence.
	 */
	@Override
	public List<PrismCentralUser> rechercheToutUtilisateurScoopPrism()
	throws DAOException {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Vector<PrismCentralUser> liste = new Vector<PrismCentralUser>();
		
		try {
			connection = daoFactory.getConnection();
			pstm = connection
			.prepareStatement(SQL_RECHERCHE_TOUTUTILISATEUR_PRISMSCOOP);
			pstm.setString(1, ConfigurationFactory.getInstance().get(
					"zoneroutiere"));
			rs = pstm.executeQuery();
			
			while (rs.next()) {
				PrismCentralScoopUser user = new PrismCentralScoopUser();
				user.setNom(rs.getString("nom"));
				user.setCode(rs.getString("sna"));
				user.setId(rs.getInt("id_utilisateur"));
				user.setIdProfil(rs.getLong("id_profil"));
				user.setArchive(rs.getInt("archive") == 1);
				user.setDelegation(rs.getString("delegation"));
				user.setCentre(rs.getString("centre"));
				user.setTelephone(rs.getString("telephone"));
				user.setMail(rs.getString("mail"));
				user.setConnectionType(rs.getString("connection_type"));
				user.setAdminFonctionnel(rs.getBoolean("admin_fonc"));
				user.setIdScoop(rs.getInt("id_scoop"));
				user.setAdminUa(rs.getBoolean("isadminua"));
				user.setSuperAdminUa(rs.getBoolean("issuperadmin"));
				liste.add(user);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		
		return liste;
	}

	/**
	 * Each row becomes a VehiculeScoop carrying its id_scoop; SQL errors throw DAOException.
	 */
	@Override
	public List<Vehicule> getListeVehicule() {
		List<Vehicule> vs = new ArrayList<Vehicule>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {

			connection = daoFactory.getConnection();
			pstm = connection
					.prepareStatement(SQL_VEHICULES);
			pstm.setString(1, ConfigurationFactory.getInstance().get(
					"zoneroutiere"));
			rs = pstm.executeQuery();

			while (rs.next()) {
				VehiculeScoop v = new VehiculeScoop();
				v.setDelegation(rs.getString("delegation"));
				v.setCentre(rs.getString("centre"));
				v.setCode(rs.getString("code"));
				v.setImmatriculation(rs.getString("immatriculation"));
				v.setNumeroTelephone(rs.getString("numero_telephone"));
				v.setNumeroRadio(rs.getString("numero_radio"));
				v.setDescription(rs.getString("description"));
				v.setType(rs.getInt("id_marque_vehicule"));
				v.setArchive(rs.getBoolean("archive"));
				v.setIdScoop(rs.getInt("id_scoop"));
				vs.add(v);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return vs;
	}

	/**
	 * Removes any row already using this scoop id and then pairs that id with the vehicle code, so
	 * a scoop id maps to a single vehicle.
	 */
	@Override
	public void ajouterCorrespondanceVehicule(VehiculeScoop v) {
		this.supprimerCorrespondance("scoop.corres_vehicule", String.valueOf(v
				.getIdScoop()));
		this.ajouterCorrespondance("scoop.corres_vehicule", v.getCode(), String
				.valueOf(v.getIdScoop()), null);
	}

	/**
	 * Same replace step for users, keyed by their scoop id.
	 */
	@Override
	public void ajouterCorrespondanceUtilisateur(PrismCentralScoopUser u) {
		this.supprimerCorrespondance("scoop.corres_utilisateur", String
				.valueOf(u.getIdScoop()));
		this.ajouterCorrespondance("scoop.corres_utilisateur", u.getCode(),
				String.valueOf(u.getIdScoop()), null);

	}

	/**
	 * One connection serves both statements. Each statement is in its own try, so a failed delete
	 * is logged and the insert is still attempted. The statements are closed with a null
	 * connection so the connection stays open until the outer finally.
	 */
	@Override
	public void ajouterCorrespondanceUA(int idScoop, String delegation,
			String centre) {

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();

			try {
				pstm = connection
						.prepareStatement("delete from scoop.corres_ua where ua = ?");
				pstm.setInt(1, GLS.getInt(idScoop));
				pstm.execute();
			} catch (Exception e) {
				Log.error("", e);
			} finally {
				DAOUtil.close(null, pstm, rs);
			}

			try {
				pstm = connection
						.prepareStatement("insert into scoop.corres_ua  (ua, delegation, centre) values (?,?,?)");
				pstm.setInt(1, idScoop);
				pstm.setString(2, delegation);
				pstm.setString(3, centre);
				pstm.execute();
			} catch (Exception e) {
				Log.error("", e);
			} finally {
				DAOUtil.close(null, pstm, rs);
			}

		} catch (Exception e) {
			Log.error("", e);
		} finally {
			DAOUtil.close(connection, null, null);
		}
	}

	/**
	 * Deletes the corres_ua rows whose ua equals the unit's scoop id; errors are logged only.
	 */
	@Override
	public void supprimerCorrespondanceUA(Ua ua) {

		// delegation
		String delegation = "";
		// centre
		String centre = "";
		if (ua.getParent().equals("DIR")) {
			delegation = ua.getName();
			centre = ua.getName();
		} else {
			delegation = ua.getParent();
			centre = ua.getName();
		}

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();

			try {
				pstm = connection
						.prepareStatement("delete from scoop.corres_ua where ua = ?");
				pstm.setInt(1, GLS.getInt(ua.getIdScoop()));
				pstm.execute();
			} catch (Exception e) {
				Log.error("", e);
			} finally {
				DAOUtil.close(null, pstm, rs);
			}

		} catch (Exception e) {
			Log.error("", e);
		} finally {
			DAOUtil.close(connection, null, null);
		}
	}

	/**
	 * Deletes the correspondence for one scoop event id, logging the bound statement at debug
	 * level first. The cached event maps keep the old entry until updateCorresEvent or update
	 * runs.
	 */
	@Override
	public void supprimerCorrespondanceEvent(String id) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();

			try {
				pstm = connection
						.prepareStatement("delete from scoop.corres_event where id_event = ?");
				pstm.setString(1, id);

				Log.debug(pstm.toString());

				pstm.execute();
			} catch (Exception e) {
				Log.error("", e);
			} finally {
				DAOUtil.close(null, pstm, rs);
			}

		} catch (Exception e) {
			Log.error("", e);
		} finally {
			DAOUtil.close(connection, null, null);
		}
	}

	/**
	 * Inserts without deleting first, so replacing an event pair needs
	 * supprimerCorrespondanceEvent beforehand. The cached maps change only after updateCorresEvent
	 * runs.
	 */
	@Override
	public void ajouterCorrespondanceEvent(NatureEtDescriptionScoop corresEvent) {

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = daoFactory.getConnection();

			try {
				pstm = connection
						.prepareStatement("insert into scoop.corres_event  (id_event, code_nature, code_description) values (?,?,?)");
				pstm.setString(1, corresEvent.getIdEventScoop());
				pstm.setString(2, corresEvent.getCodeNature());
				pstm.setString(3, corresEvent.getCodeDescription());

				Log.debug(pstm.toString());

				pstm.execute();
			} catch (Exception e) {
				Log.error("", e);
			} finally {
				DAOUtil.close(null, pstm, rs);
			}

		} catch (Exception e) {
			Log.error("", e);
		} finally {
			DAOUtil.close(connection, null, null);
		}
	}

	/**
	 * Groups consecutive rows by profile id into ProfilScoop objects. For rows with ids 3, 3, 5
	 * carrying actions 10, 11, 10, profile 3 gets actions {10, 11} and profile 5 gets {10}. A
	 * profile without actions gets action 0, because getInt reads the null action as 0.
	 */
	@Override
	public List<Profil> getProfils() {
		List<Profil> ret = new ArrayList<Profil>();

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {

			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_TOUS_PROFIL_SCOOP);
			pstm.setString(1, ConfigurationFactory.getInstance().get(
					"zoneroutiere"));

			rs = pstm.executeQuery();
			// encours is the profile being filled, and actions and parametres are its live
			// collections, so adding to them updates the profile directly.
			ProfilScoop encours = null;
			Set<Integer> actions = null;
			Map<Integer, MapDescription> parametres = null;
			while (rs.next()) {
				int id = rs.getInt("id");
				if (encours == null) {
					encours = new ProfilScoop();
					actions = new HashSet<Integer>();
					parametres = new HashMap<Integer, MapDescription>();
					encours.setActions(actions);
					encours.setParametres(parametres);
				}
				else if (encours.getId() != id) {
					ret.add(encours);
					encours = new ProfilScoop();
					actions = new HashSet<Integer>();
					parametres = new HashMap<Integer, MapDescription>();
					encours.setActions(actions);
					encours.setParametres(parametres);
				}
				// Id, name and id_scoop are written again on every row of the same profile, with
				// the same values each time.
				encours.setId(id);
				encours.setName(rs.getString("nom"));
				encours.setIdScoop(rs.getInt("id_scoop"));
				actions.add(rs.getInt("action"));
				try {
					// The SQL array is read as a String[] and parsed for its action. A failure is
					// logged and only that action's parameters are skipped; the action itself
					// stays in the set.
					Array array = rs.getArray("parametres");
					if (array != null) {
						parametres.put(rs.getInt("action"), MapDescription.parse((String[]) array.getArray()));
					}
				}
				catch (Throwable t) {
					Log.error("ERROR PARAMETRES PROFIL ACTION", t);
				}
			}
			// The last profile is added after the loop because no later id closes it; an empty
			// result leaves the list empty.
			if (encours != null)
				ret.add(encours);
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return ret;
	}

	/**
	 * Replaces the pair keyed by the profile's scoop id, storing the profile name in nom_prism.
	 */
	@Override
	public void ajouterCorrespondanceProfil(ProfilScoop profil) {
		this.supprimerCorrespondance("scoop.corres_profil", String.valueOf(profil.getIdScoop()));

		this.ajouterCorrespondance("scoop.corres_profil", profil.getName(), String
				.valueOf(profil.getIdScoop()), null,"nom_prism");
	}
}
