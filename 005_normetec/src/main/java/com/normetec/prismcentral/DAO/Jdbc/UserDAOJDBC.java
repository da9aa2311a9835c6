/*
 * Reads users and their profiles from the prism schema over JDBC, with every public query scoped
 * to the road zone read from the configuration key "zoneroutiere". Each public method takes its
 * own connection from the factory, runs one prepared statement, maps rows into PrismCentralUser,
 * Utilisateur or Profil beans, and closes everything through DAOUtil.close in a finally block.
 * Most methods wrap SQLException in DAOException. The login and lookup methods attach a profile
 * only after their own connection is closed: loadProfil reads one profile's active actions, while
 * getProfilSuperAdmin grants every action listed by the referential DAO. The referential DAO also
 * decides which centre filter is used.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.IUserDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.ActionProfil;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.beans.Profil;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.outils.GLS;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * 
 * API de gestion des utilisateurs
 * 
 *
 */
public class UserDAOJDBC implements IUserDAO {

	/**
	 * Matches on login code, zone and stored password together; the password parameter receives
	 * the hash, and archive=0 makes archived accounts unable to log in.
	 */
	private static final String SQL_LOGIN = "SELECT * FROM prism.utilisateur WHERE sna= ? AND password= ? AND mse = ? AND archive=0";
	/**
	 * Same match as SQL_LOGIN but with no password condition, so only the login code, zone and
	 * archive flag decide the result.
	 */
	private static final String SQL_LOGIN_LDAP = "SELECT * FROM prism.utilisateur WHERE sna= ? AND mse = ? AND archive=0";
	/**
	 * Has no archive condition, so archived accounts are found as well.
	 */
	private static final String SQL_RECHERCHE_UTILISATEUR_LOGIN = "SELECT * FROM prism.utilisateur WHERE sna= ? AND mse = ?";

	/**
	 * The inner join plus est_actif='t' means a profile with no active action returns no row at
	 * all.
	 */
	private static final String SQL_PROFIL = "SELECT p.id as id, p.nom as nom, p.module_accueil as module_accueil, id_action as action,a.parametres FROM prism.profil as p JOIN prism.profil_action as a ON p.id = a.id_profil WHERE p.id=? AND est_actif='t'";
	/**
	 * The left outer join keeps a profile with no action as a single row whose action is null, and
	 * systeme = 0 leaves out system profiles. The ORDER BY p.id is what lets getProfils group
	 * consecutive rows into profiles.
	 */
	private static final String SQL_TOUS_PROFIL = "SELECT p.id as id, p.nom as nom ,id_action as action,a.parametres FROM prism.profil as p LEFT OUTER JOIN prism.profil_action as a ON p.id = a.id_profil WHERE zone=? AND systeme = 0 AND (est_actif='t' OR est_actif IS NULL) ORDER BY p.id";
	/**
	 * The table is not prefixed with the prism schema, so it resolves through the connection's
	 * default schema.
	 */
	private static final String SQL_GET_CONNECTION_TYPE_BY_LOGIN = "SELECT connection_type FROM utilisateur WHERE sna= ? AND mse = ? AND archive=0";

	/**
	 * Both parameters receive the same zone: the first filters the user's mse, the second the
	 * profile zone in the subquery that keeps users whose profile holds an action named 'MCE'.
	 */
	private static final String SQL_RECHERCHE_TOUTUTILISATEUR_MCE = "SELECT nom, sna, id_profil,id_utilisateur,mail,telephone,delegation,centre,archive,password,admin_fonc FROM prism.utilisateur WHERE mse = ? and archive = 0 "
			+ "and id_profil IN (select p.id from (profil p inner join profil_action pa on p.id = pa.id_profil) inner join action a on pa.id_action = a.id where a.nom = 'MCE' and p.zone = ?) "
			+ "ORDER BY nom ASC";


	/**
	 * Keeps users of the given delegation plus users with no delegation.
	 */
	private static final String SQL_RECHERCHE_UTILISATEUR_DELEGATION = "SELECT nom, sna, id_profil,id_utilisateur,mail,telephone,delegation,centre,archive,connection_type,admin_fonc,systeme FROM prism.utilisateur WHERE mse = ? and (delegation = ? or delegation is null) ORDER BY nom ASC";
	private static final String SQL_RECHERCHE_UTILISATEUR = "SELECT nom, sna, id_profil,id_utilisateur,mail,telephone,delegation,centre,archive,connection_type,admin_fonc,systeme FROM prism.utilisateur WHERE mse = ? ORDER BY nom ASC";
	private static final String SQL_RECHERCHE_UTILISATEUR_DELEGATION_CENTRE = "SELECT nom, sna, id_profil,id_utilisateur,delegation,mail,telephone,centre,archive,connection_type,admin_fonc,systeme FROM prism.utilisateur WHERE mse = ? and (delegation = ? or delegation is null) and (centre = ? or centre is null) ORDER BY nom ASC";
	/**
	 * Users are matched by the path of their centre in centre_rattachement using LIKE, while users
	 * with no centre are always kept.
	 */
	private static final String SQL_RECHERCHE_UTILISATEUR_DELEGATION_CENTRE_DYNAMIQUE = "SELECT u.nom, u.sna, u.id_profil,u.id_utilisateur,u.delegation,u.mail,u.telephone,u.centre,u.archive,u.connection_type,u.admin_fonc,systeme FROM prism.utilisateur u "
			+ "left outer join prism.centre_rattachement c on u.centre = c.nom "
			+ "WHERE u.mse = ? and (u.delegation = ? or u.delegation is null) and (c.path like ? or u.centre is null) ORDER BY u.nom ASC";

	/**
	 * Source of a fresh connection for every query, including the extra profile queries.
	 */
	private DAOFactory daoFactory;

	/**
	 * Supplies the full action list for super-admin profiles and the dynamic-UA switch that
	 * selects the centre query.
	 */
	private IReferentielDAO refDAO;

	public UserDAOJDBC(DAOFactory daoFactory, IReferentielDAO refDAO) {
		this.daoFactory = daoFactory;
		this.refDAO = refDAO;
	}

	@Override
	public PrismCentralUser login(String username, String password) throws DAOException {
		PrismCentralUser user = null;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_LOGIN);
			pstm.setString(1, username);
			// The clear password is hashed by MetierCommun before binding, so the column must hold
			// hashes in that same form.
			pstm.setString(2, MetierCommun.instanceOf().hashPassword(password));
			pstm.setString(3, ConfigurationFactory.getInstance().get("zoneroutiere"));
			Log.debug(SQL_LOGIN);
			rs = pstm.executeQuery();
			// Only the first matching row is read; the account is marked not archived because the
			// query already excludes archived rows.
			if (rs.next()) {
				user = new PrismCentralUser();
				user.setNom(rs.getString("nom"));
				user.setCode(username);
				user.setId(rs.getInt("id_utilisateur"));
				user.setDelegation(rs.getString("delegation"));
				user.setCentre(rs.getString("centre"));
				user.setArchive(false);
				user.setIdProfil(rs.getLong("id_profil"));
				user.setSysteme(GLS.getBoolean(rs.getInt("systeme"), false));
				// If either admin column cannot be read, both flags fall back to false instead of
				// failing the login.
				try {
					user.setAdminUa(rs.getBoolean("isadminua"));
					user.setSuperAdminUa(rs.getBoolean("issuperadmin"));
				} catch (Exception e) {
					user.setAdminUa(false);
					user.setSuperAdminUa(false);
				}

			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		// The profile is loaded after the connection is released, because loadProfil and the
		// referential DAO open their own.
		if (user != null) {
			if (!user.isSuperAdmin()) {
				user.setProfil(loadProfil(user.getIdProfil()));
			} else {
				user.setProfil(getProfilSuperAdmin(user.getIdProfil()));

			}
		}
		// When no row matched, user is still null here: the method returns null rather than
		// throwing.
		Log.info("loged in user : " + user);
		return user;
	}

	@Override
	public PrismCentralUser loginLDAP(String login) throws DAOException {
		PrismCentralUser user = null;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_LOGIN_LDAP);
			pstm.setString(1, login);
			pstm.setString(2, ConfigurationFactory.getInstance().get("zoneroutiere"));
			Log.debug(pstm.toString());
			rs = pstm.executeQuery();
			// Unlike login, connection_type is read here, and the UA admin flags are left unset.
			if (rs.next()) {
				user = new PrismCentralUser();
				user.setNom(rs.getString("nom"));
				user.setCode(login);
				user.setId(rs.getInt("id_utilisateur"));
				user.setDelegation(rs.getString("delegation"));
				user.setCentre(rs.getString("centre"));
				user.setArchive(false);
				user.setIdProfil(rs.getLong("id_profil"));
				user.setConnectionType(rs.getString("connection_type"));
				user.setSysteme(GLS.getBoolean(rs.getInt("systeme"), false));
			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		if (user != null) {
			if (!user.isSuperAdmin()) {
				user.setProfil(loadProfil(user.getIdProfil()));
			} else {
				user.setProfil(getProfilSuperAdmin(user.getIdProfil()));

			}
		}
		Log.info("loged in user : " + user);
		return user;
	}

	@Override
	public PrismCentralUser rechercheUtilisateurParLogin(String codeUtilisateur) {
		PrismCentralUser user = null;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_RECHERCHE_UTILISATEUR_LOGIN);
			pstm.setString(1, codeUtilisateur);
			pstm.setString(2, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			if (rs.next()) {
				user = new PrismCentralUser();
				user.setNom(rs.getString("nom"));
				user.setCode(codeUtilisateur);
				user.setId(rs.getInt("id_utilisateur"));
				user.setDelegation(rs.getString("delegation"));
				user.setCentre(rs.getString("centre"));
				// An archive value of 1 maps to true; any other value maps to false.
				user.setArchive(rs.getInt("archive") == 1);
				user.setTelephone(rs.getString("telephone"));
				user.setMail(rs.getString("mail"));
				user.setIdProfil(rs.getLong("id_profil"));
				user.setAdminFonctionnel(rs.getBoolean("admin_fonc"));
				// If connection_type cannot be read, the user defaults to the "prism" connection
				// type.
				try {
					user.setConnectionType(rs.getString("connection_type"));
				} catch (Exception e) {
					user.setConnectionType("prism");
				}
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		if (user != null) {
			if (!user.isSuperAdmin()) {
				user.setProfil(loadProfil(user.getIdProfil()));
			} else {
				user.setProfil(getProfilSuperAdmin(user.getIdProfil()));

			}
		}
		return user;
	}

	/**
	 * Builds a profile named "Super" that keeps the given id and gets every action from
	 * refDAO.getActionsProfil(); a repeated action collapses in the set, and no parameter map is
	 * assigned here.
	 */
	private Profil getProfilSuperAdmin(long idProfil) {
		Profil p = new Profil();

		List<ActionProfil> actP = this.refDAO.getActionsProfil();
		Set<Integer> actions = new HashSet<>();
		p.setActions(actions);
		p.setId((int) idProfil);
		p.setName("Super");
		p.setModule_accueil("");
		for (ActionProfil a : actP) {
			actions.add(a.getAction());
		}
		return p;
	}

	/**
	 * Returns a Profil whose action set and parameter map are filled from every active action row
	 * of the given profile. When no row matches, the id and name are never set and both
	 * collections stay empty.
	 */
	private Profil loadProfil(long idProfil) throws DAOException {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Profil p = new Profil();

		Set<Integer> actions = new HashSet<>();
		Map<Integer, MapDescription> parametres = new HashMap<>();

		p.setActions(actions);
		p.setParametres(parametres);
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_PROFIL);
			pstm.setLong(1, idProfil);
			rs = pstm.executeQuery();
			while (rs.next()) {
				// Each joined row repeats the profile's id, name and home module, so setting them
				// on every row leaves the same values.
				p.setId(rs.getInt("id"));
				p.setName(rs.getString("nom"));
				p.setModule_accueil(rs.getString("module_accueil"));
				// The action is added before its parameters are parsed, so a failed parse is
				// logged and the action is kept without parameters.
				actions.add(rs.getInt("action"));
				try {
					Array array = rs.getArray("parametres");
					if (array != null) {
						// Parameters are keyed by action id. The SQL array is read as String[] and
						// converted by MapDescription.parse.
						parametres.put(rs.getInt("action"), MapDescription.parse((String[]) array.getArray()));
					}
				} catch (Throwable t) {
					Log.error("ERROR PARAMETRES PROFIL ACTION", t);
				}
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}

		return p;
	}

	/**
	 * Lists the zone's non-archived users whose profile includes the 'MCE' action, sorted by name.
	 * Each user carries its stored password hash, but no profile object is loaded.
	 */
	@Override
	public List<Utilisateur> rechercheToutUtilisateurEmbarque() throws DAOException {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		List<Utilisateur> liste = new ArrayList<>();
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_RECHERCHE_TOUTUTILISATEUR_MCE);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			pstm.setString(2, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			while (rs.next()) {
				Utilisateur user = new Utilisateur();
				user.setId(rs.getLong("id_utilisateur"));
				user.setNom(rs.getString("nom"));
				user.setCode(rs.getString("sna"));
				user.setIdProfil(rs.getLong("id_profil"));
				user.setDelegation(rs.getString("delegation"));
				user.setCentre(rs.getString("centre"));
				user.setPasswordHash(rs.getString("password"));
				liste.add(user);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return liste;
	}

	@Override
	public List<PrismCentralUser> rechercheUtilisateurParDelegation(PrismCentralUser user) throws DAOException {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Vector<PrismCentralUser> liste = new Vector<PrismCentralUser>();
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_RECHERCHE_UTILISATEUR_DELEGATION);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			pstm.setString(2, user.getDelegation());
			rs = pstm.executeQuery();
			while (rs.next()) {
				PrismCentralUser rsUser = new PrismCentralUser();
				rsUser.setNom(rs.getString("nom"));
				rsUser.setCode(rs.getString("sna"));
				rsUser.setId(rs.getInt("id_utilisateur"));
				rsUser.setIdProfil(rs.getLong("id_profil"));
				rsUser.setArchive(rs.getInt("archive") == 1);
				rsUser.setDelegation(rs.getString("delegation"));
				rsUser.setCentre(rs.getString("centre"));
				rsUser.setTelephone(rs.getString("telephone"));
				rsUser.setMail(rs.getString("mail"));
				rsUser.setConnectionType(rs.getString("connection_type"));
				rsUser.setAdminFonctionnel(rs.getBoolean("admin_fonc"));
				liste.add(rsUser);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return liste;
	}

	@Override
	public List<PrismCentralUser> rechercheUtilisateurParDelegationCentre(PrismCentralUser user) throws DAOException {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Vector<PrismCentralUser> liste = new Vector<PrismCentralUser>();
		try {
			connection = daoFactory.getConnection();
			if (!GLS.estVide(user.getCentre())) {
				if (refDAO.isDynamicUA()) {
					pstm = connection.prepareStatement(SQL_RECHERCHE_UTILISATEUR_DELEGATION_CENTRE_DYNAMIQUE);
				} else {
					pstm = connection.prepareStatement(SQL_RECHERCHE_UTILISATEUR_DELEGATION_CENTRE);
				}
			} else if (!GLS.estVide(user.getDelegation())) {
				pstm = connection.prepareStatement(SQL_RECHERCHE_UTILISATEUR_DELEGATION);
			} else {
				pstm = connection.prepareStatement(SQL_RECHERCHE_UTILISATEUR);
			}

			// Parameters must match the chosen query: 2 is bound with a delegation or a centre, 3
			// only with a centre.
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			if (!GLS.estVide(user.getDelegation()) || !GLS.estVide(user.getCentre())) {
				pstm.setString(2, user.getDelegation());
			}
			if (!GLS.estVide(user.getCentre())) {
				if (refDAO.isDynamicUA()) {
					// In dynamic mode the centre is turned by DAOUtil into the pattern compared
					// with LIKE against the centre path; in static mode the centre name is
					// compared as is.
					pstm.setString(3, DAOUtil.getValeurFiltreCeiDynamique(user.getCentre()));
				} else {
					pstm.setString(3, user.getCentre());
				}
			}
			rs = pstm.executeQuery();
			while (rs.next()) {
				PrismCentralUser rsUser = new PrismCentralUser();
				rsUser.setNom(rs.getString("nom"));
				rsUser.setCode(rs.getString("sna"));
				rsUser.setId(rs.getInt("id_utilisateur"));
				rsUser.setIdProfil(rs.getLong("id_profil"));
				rsUser.setArchive(rs.getInt("archive") == 1);
				rsUser.setDelegation(rs.getString("delegation"));
				rsUser.setCentre(rs.getString("centre"));
				rsUser.setTelephone(rs.getString("telephone"));
				rsUser.setMail(rs.getString("mail"));
				// Each row triggers a separate loadProfil query on another connection, so N users
				// cost N+1 queries.
				rsUser.setProfil(loadProfil(rsUser.getIdProfil()));
				rsUser.setConnectionType(rs.getString("connection_type"));
				rsUser.setAdminFonctionnel(rs.getBoolean("admin_fonc"));
				// Only a systeme value of 1 counts as true here, while the login methods read the
				// same column through GLS.getBoolean.
				rsUser.setSysteme(rs.getInt("systeme") == 1);
				liste.add(rsUser);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return liste;
	}

	@Override
	public List<Profil> getProfils() {
		List<Profil> ret = new ArrayList<>();

		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_TOUS_PROFIL);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			Profil encours = null;
			Set<Integer> actions = null;
			Map<Integer, MapDescription> parametres = null;

			// Rows are ordered by profile id: a new profile starts whenever the id changes
			while (rs.next()) {
				int id = rs.getInt("id");
				if (encours == null) {
					encours = new Profil();
					actions = new HashSet<>();
					parametres = new HashMap<>();
					encours.setActions(actions);
					encours.setParametres(parametres);
				} else if (encours.getId() != id) {
					ret.add(encours);
					encours = new Profil();
					actions = new HashSet<>();
					parametres = new HashMap<>();
					encours.setActions(actions);
					encours.setParametres(parametres);
				}
				encours.setId(id);
				encours.setName(rs.getString("nom"));
				int action = rs.getInt("action");
				// The left join yields a null action for a profile without actions; wasNull stops
				// that from being stored as action 0.
				if (!rs.wasNull()) {
					actions.add(action);
				}
				try {
					Array array = rs.getArray("parametres");
					if (array != null) {
						parametres.put(rs.getInt("action"), MapDescription.parse((String[]) array.getArray()));
					}
				} catch (Throwable t) {
					Log.error("ERROR PARAMETRES PROFIL ACTION", t);
				}
			}
			// The last profile is never closed by an id change inside the loop, so it is added
			// here; with no rows the list stays empty.
			if (encours != null) {
				ret.add(encours);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return ret;
	}

	@Override
	public String getUserConnectionType(String login) {
		String connectionType = null;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_GET_CONNECTION_TYPE_BY_LOGIN);
			pstm.setString(1, login);
			pstm.setString(2, ConfigurationFactory.getInstance().get("zoneroutiere"));
			Log.debug(pstm.toString());
			rs = pstm.executeQuery();
			if (rs.next()) {
				connectionType = rs.getString("connection_type");
			}

		} catch (SQLException e) {
			return "prism";
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return connectionType;
	}

}
