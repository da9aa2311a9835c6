/*
 * Data access for users and their profiles over JDBC, with every query limited to the road zone
 * read from the configuration key "zoneroutiere". The login and lookup-by-code methods each read
 * one user row and then attach a profile. Non-super-admin users get their profile from the profile
 * and action tables through loadProfil. Super admins get a synthetic profile holding every known
 * action through getProfilSuperAdmin. The list methods map each row to a bean. Each call opens its
 * own connection from the DAOFactory and closes it in a finally block, and SQLException is
 * rethrown as DAOException.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IUserDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.ActionProfil;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.beans.Profil;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.outils.GLS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class UserDAOJDBC implements IUserDAO {

	/**
	 * Matches the user code, the already hashed password and the zone, and excludes archived
	 * accounts, so any returned row is an active user.
	 */
	private final static String SQL_LOGIN = "SELECT * FROM prism.utilisateur WHERE sna= ? AND password= ? AND mse = ? AND archive=0";

	private final static String SQL_RECHERCHE_UTILISATEUR_LOGIN = "SELECT * FROM prism.utilisateur WHERE sna= ? AND mse = ?";

	/**
	 * The inner join means a profile with no action rows, or only inactive ones, returns no rows
	 * at all.
	 */
	private final static String SQL_PROFIL = "SELECT p.id as id, p.nom as nom, p.module_accueil as module_accueil, id_action as action FROM prism.profil as p JOIN prism.profil_action as a ON p.id = a.id_profil WHERE p.id=? AND est_actif='t'";
	/**
	 * Left outer join keeps profiles without actions, which then come back with a null action. The
	 * ORDER BY on p.id is what lets getProfils group rows by profile in one pass.
	 */
	private final static String SQL_TOUS_PROFIL = "SELECT p.id as id, p.nom as nom ,id_action as action FROM prism.profil as p LEFT OUTER JOIN prism.profil_action as a ON p.id = a.id_profil WHERE zone=? AND systeme = 0 AND (est_actif='t' OR est_actif IS NULL) ORDER BY p.id";
	private final static String SQL_RECHERCHE_TOUTUTILISATEUR = "SELECT nom, sna, id_profil,id_utilisateur,delegation,mail,telephone,centre,archive FROM prism.utilisateur WHERE mse = ? ORDER BY nom ASC";
	/**
	 * Binds the zone twice: once for the user's mse and once for the profile's zone. Only
	 * non-archived users whose profile carries an action named MCE are returned.
	 */
	private final static String SQL_RECHERCHE_TOUTUTILISATEUR_MCE = "SELECT nom, sna, id_profil,id_utilisateur,mail,telephone,delegation,centre,archive,password FROM prism.utilisateur WHERE mse = ? and archive = 0 and id_profil IN (select p.id from (profil p inner join profil_action pa on p.id = pa.id_profil) inner join action a on pa.id_action = a.id where a.nom = 'MCE' and p.zone = ?) ORDER BY nom ASC";
	/**
	 * Users with no delegation are included alongside those matching the given delegation.
	 */
	private final static String SQL_RECHERCHE_UTILISATEUR_DELEGATION = "SELECT nom, sna, id_profil,id_utilisateur,mail,telephone,delegation,centre,archive FROM prism.utilisateur WHERE mse = ? and (delegation = ? or delegation is null) ORDER BY nom ASC";
	private final static String SQL_RECHERCHE_UTILISATEUR_DELEGATION_CENTRE = "SELECT nom, sna, id_profil,id_utilisateur,delegation,mail,telephone,centre,archive FROM prism.utilisateur WHERE mse = ? and (delegation = ? or delegation is null) and (centre = ? or centre is null) ORDER BY nom ASC";

	/**
	 * Supplies JDBC connections and the referential DAO used for the super admin profile.
	 */
	private DAOFactory daoFactory;

	public UserDAOJDBC(DAOFactory daoFactory) {
		this.daoFactory = daoFactory;
	}

	@Override
	public PrismCentralUser login(String username, String password) throws DAOException {
		PrismCentralUser user = null;
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			// The password is hashed before binding, so the stored column must hold the same hash
			// format for a match.
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_LOGIN);
			pstm.setString(1, username);
			pstm.setString(2, MetierCommun.instanceOf().hashPassword(password));
			pstm.setString(3, ConfigurationFactory.getInstance().get("zoneroutiere"));
			Log.debug(SQL_LOGIN);
			rs = pstm.executeQuery();
			// Only the first matching row is read. No row leaves user null, and the method then
			// returns null.
			if (rs.next()) {

				user = new PrismCentralUser();
				user.setNom(rs.getString("nom"));
				user.setCode(username);
				user.setId(rs.getInt("id_utilisateur"));
				user.setDelegation(rs.getString("delegation"));
				user.setCentre(rs.getString("centre"));
				// Hardcoded false because SQL_LOGIN already filters on archive=0.
				user.setArchive(false);
				user.setIdProfil(rs.getLong("id_profil"));
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		// Runs after the finally block, so the first connection is already closed when loadProfil
		// opens its own.
		if (user != null) {
			if(!user.isSuperAdmin()){
				user.setProfil(loadProfil(user.getIdProfil()));
			}else{
				user.setProfil( getProfilSuperAdmin(user.getIdProfil()));
			}
			
		}

		// When login fails, user is null and the message shows null.
		Log.info("loged in user : " + user);
		return user;
	}

	/**
	 * Recherche de l'utilisateur par code
	 * 
	 * @param codeUtilisateur
	 *            Identifiant de connection
	 * @return utilisateur
	 */
	@Override
	public PrismCentralUser rechercheUtilisateurParLogin(String codeUtilisateur) {
		// Unlike login, this checks no password and does not filter archived users. Archived users
		// come back with archive set from the column, where 1 gives true.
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
				user.setArchive(rs.getInt("archive") == 1);
				user.setTelephone(rs.getString("telephone"));
				user.setMail(rs.getString("mail"));
				user.setIdProfil(rs.getLong("id_profil"));
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		if (user != null) {
			if(!user.isSuperAdmin()){
				user.setProfil(loadProfil(user.getIdProfil()));
			}else{
				user.setProfil( getProfilSuperAdmin(user.getIdProfil()));
			}
			
		}

		return user;
	}

	/**
	 * Builds an in-memory profile from every ActionProfil the referential DAO returns, with no
	 * query on the profile tables. Duplicate action ids collapse in the set. The id is the user's
	 * own profile id, and the home module is empty.
	 */
	private Profil getProfilSuperAdmin(long idProfil) {
		Profil p = new Profil();
		List<ActionProfil> actP = daoFactory.getReferentielDAO().getActionsProfil();
		Set<Integer> actions = new HashSet();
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
	 * Each returned row describes the same profile, so id, name and home module are simply
	 * rewritten per row while the actions accumulate. With no rows, the profile keeps its default
	 * id and name and an empty action set, and no exception is raised.
	 */
	private Profil loadProfil(long idProfil) throws DAOException {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Profil p = new Profil();
		// The set is attached before the loop, so actions added inside the loop end up in p.
		Set<Integer> actions = new HashSet();
		p.setActions(actions);
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_PROFIL);
			pstm.setLong(1, idProfil);
			rs = pstm.executeQuery();
			while (rs.next()) {
				p.setId(rs.getInt("id"));
				p.setName(rs.getString("nom"));
				p.setModule_accueil(rs.getString("module_accueil"));
				actions.add(rs.getInt("action"));
			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return p;
	}

	/**
	 * Liste des utilisateurs
	 * 
	 * @return liste des utilisateurs
	 */
	@Override
	public List<PrismCentralUser> rechercheToutUtilisateur() throws DAOException {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		// Profiles are not loaded here; callers get only idProfil on each user.
		Vector<PrismCentralUser> liste = new Vector<PrismCentralUser>();
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_RECHERCHE_TOUTUTILISATEUR);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			while (rs.next()) {
				PrismCentralUser user = new PrismCentralUser();
				user.setNom(rs.getString("nom"));
				user.setCode(rs.getString("sna"));
				user.setId(rs.getInt("id_utilisateur"));
				user.setIdProfil(rs.getLong("id_profil"));
				user.setArchive(rs.getInt("archive") == 1);
				user.setDelegation(rs.getString("delegation"));
				user.setCentre(rs.getString("centre"));
				user.setTelephone(rs.getString("telephone"));
				user.setMail(rs.getString("mail"));
				liste.add(user);
			}
			return liste;
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	@Override
	public List<Utilisateur> rechercheToutUtilisateurEmbarque() throws DAOException {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		// Fills the embedded-model Utilisateur, including the stored password hash, and leaves id,
		// archive, phone and mail unset.
		List<Utilisateur> liste = new ArrayList<>();
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_RECHERCHE_TOUTUTILISATEUR_MCE);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			pstm.setString(2, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			while (rs.next()) {
				Utilisateur user = new Utilisateur();
				user.setNom(rs.getString("nom"));
				user.setCode(rs.getString("sna"));
				user.setIdProfil(rs.getLong("id_profil"));
				user.setDelegation(rs.getString("delegation"));
				user.setCentre(rs.getString("centre"));
				user.setPasswordHash(rs.getString("password"));
				liste.add(user);
			}
			return liste;
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * recherche les utilisateur avec les memes delegation
	 */
	@Override
	public List<PrismCentralUser> rechercheUtilisateurParDelegation(PrismCentralUser user) throws DAOException {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		// user must not be null. A null delegation binds as NULL, which in SQL never equals
		// anything, so only users without a delegation then match.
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
				liste.add(rsUser);
			}
			return liste;
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	/**
	 * recherche les utilisateur avec les memes ceontre et delegation
	 */
	@Override
	public List<PrismCentralUser> rechercheUtilisateurParDelegationCentre(PrismCentralUser user) throws DAOException {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		Vector<PrismCentralUser> liste = new Vector<PrismCentralUser>();
		try {
			connection = daoFactory.getConnection();

			// Picks the three-parameter query only when the caller has a centre. Otherwise the
			// two-parameter delegation query is used and index 3 is never bound.
			if (!GLS.estVide(user.getCentre())) {
				pstm = connection.prepareStatement(SQL_RECHERCHE_UTILISATEUR_DELEGATION_CENTRE);
			} else {
				pstm = connection.prepareStatement(SQL_RECHERCHE_UTILISATEUR_DELEGATION);
			}

			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));

			if (!GLS.estVide(user.getDelegation())) {
				pstm.setString(2, user.getDelegation());
			} else {
				// Binding NULL makes "delegation = ?" never true, so only rows with a null
				// delegation pass the filter. For example, a caller with empty delegation and
				// centre "C1" sees users whose delegation is null and whose centre is C1 or null.
				pstm.setNull(2, Types.VARCHAR);
			}
			if (!GLS.estVide(user.getCentre())) {
				pstm.setString(3, user.getCentre());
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
				// Runs one extra query per user while this method's connection and result set are
				// still open, so a list of N users opens N further connections.
				rsUser.setProfil(loadProfil(rsUser.getIdProfil()));
				liste.add(rsUser);
			}
			return liste;
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	@Override
	public List<Profil> getProfils() {
		List<Profil> ret = new ArrayList<Profil>();
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;
		try {
			connection = daoFactory.getConnection();
			pstm = connection.prepareStatement(SQL_TOUS_PROFIL);
			pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
			rs = pstm.executeQuery();
			// encours is the profile being built, and actions is its live action set. A new
			// profile starts whenever the id changes, which relies on the ORDER BY p.id in the
			// query.
			Profil encours = null;
			Set<Integer> actions = null;
			while (rs.next()) {
				int id = rs.getInt("id");
				if (encours == null) {
					encours = new Profil();
					actions = new HashSet<Integer>();
					encours.setActions(actions);
				} else if (encours.getId() != id) {
					ret.add(encours);
					encours = new Profil();
					actions = new HashSet<Integer>();
					encours.setActions(actions);
				}

				encours.setId(id);
				encours.setName(rs.getString("nom"));
				// getInt returns 0 for SQL NULL, so wasNull is checked to keep a profile without
				// actions from gaining a spurious action 0.
				int action = rs.getInt("action");
				if (!rs.wasNull()) {
					actions.add(action);
				}
			}
			// The last profile is never followed by an id change, so it is added here. An empty
			// result skips this and returns an empty list.
			if (encours != null) {
				ret.add(encours);
			}
			return ret;
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

}
