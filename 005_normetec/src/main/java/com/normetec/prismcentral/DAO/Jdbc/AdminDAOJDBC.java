/*
 * Provides JDBC persistence for the administration screens: profiles and their actions, users,
 * vehicles and brands, delegations and centres, mail recipient lists, configuration rows, patrol
 * intentions and on-call periods. Methods take a fresh connection from the DAOFactory, bind the
 * zone read from the "zoneroutiere" configuration key where a table is zoned, wrap SQLException in
 * DAOException, and close resources through DAOUtil. Many write methods then call
 * updateDateModificationAdmin and referentielDAO.update(), in that order, after their own
 * connection is released. Moving a delegation or centre first reads the whole unit tree with
 * getUas, then rewrites every dependent table through majDelegationCentre on one connection
 * committed once.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismandroid.model.Parametre;
import com.normetec.prismandroid.model.Ua;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IAdminDAO;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.Astreinte;
import com.normetec.prismcentral.beans.ConfigurationBean;
import com.normetec.prismcentral.beans.DestinataireMail;
import com.normetec.prismcentral.beans.IntentionPatrouille;
import com.normetec.prismcentral.beans.ListeDestinataireMail;
import com.normetec.prismcentral.beans.MarqueVehicule;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.beans.Profil;
import com.normetec.prismcentral.beans.ReformulationDescription;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.outils.GLS;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class AdminDAOJDBC implements IAdminDAO {
    /**
     * Source of every connection opened here, and of the publication DAO used by
     * updateConfigurationPublicationBean.
     */
    private DAOFactory daoFactory;
    /**
     * Told to refresh through update() after most writes; supprimerMarqueVehicule calls
     * rechargerMarqueVehicule on it instead.
     */
    private IReferentielDAO referentielDAO;

    /**
     * Sets fin to 'Y' and stamps mst and valopedate now() on events whose dob is a nature_perso
     * code of category 'mission' and whose mcig row has a non-null date_heure_fin. Rows already at
     * 'Y' are skipped, so running it twice changes nothing more. It has no zone filter and takes
     * no parameters.
     */
    private static final String REQUETE_FIN_EVENEMENT_MISSION = "update prism.evenement set fin='Y',mst=now(),valopedate=now() where dob in (select code from prism.nature_perso where code_categorie = 'mission')  and mcig_id in (select m.mcig_id from mcig m  where not m.date_heure_fin is null) and (fin is null or not fin = 'Y');";
    /**
     * First half of getListConfigurationPublication: the two validity rows of prism.configuration
     * for one zone, ordered by champ.
     */
    private static final String SQL_LISTE_CONFIGURATION_LIMITE_PUBLICATION = "SELECT * FROM prism.configuration WHERE champ IN ('validiteTronconVH','validiteSyntheseVH') AND zone_routiere = ? ORDER BY champ ASC";
    /**
     * Second half of getListConfigurationPublication: four codes of
     * prism.configuration_publication for one zone, ordered by code.
     */
    private static final String SQL_LISTE_CONFIGURATION_PUBLICATION_LIMITE_PUBLICATION = "SELECT * FROM prism.configuration_publication WHERE (code = 'date_debut_vh' OR code = 'date_fin_vh' or code = 'interval_maj' or code = 'afficher_bouton_restrictionPL') AND zone_routiere = ? ORDER BY code ASC";
    /**
     * Eleven placeholders, filled by creerUtilisateur in positions 1 to 11; type is fixed at 1,
     * synchrodate at now() and the id comes from sequence k_userid.
     */
    private static final String SQL_UTILISATEUR = "INSERT INTO prism.utilisateur (sna,mse,nom,type,synchrodate,password,delegation,centre,archive,id_profil,telephone,mail,connection_type,id_utilisateur) VALUES (?,?,?,1,now(),?,?,?,?,?,?,?,?,nextval('k_userid'))";
    /**
     * Same insert plus isadminua and issuperadmin as placeholders 12 and 13; creerUtilisateur uses
     * it as soon as either flag is set.
     */
    private static final String SQL_UTILISATEUR_ADMIN_UA = "INSERT INTO prism.utilisateur (sna,mse,nom,type,synchrodate,password,delegation,centre,archive,id_profil,telephone,mail,connection_type,id_utilisateur,isadminua, issuperadmin) VALUES (?,?,?,1,now(),?,?,?,?,?,?,?,?,nextval('k_userid'),?,?)";
    /**
     * Non-system circuits of one zone, every type, sorted by type first.
     */
    private static final String SQL_CIRCUITS_MODULES_METIERS = "SELECT * FROM prism.circuit WHERE systeme=0 AND zone_routiere=? ORDER BY type, delegation, centre, nom, niveau";
    /**
     * Same as the previous query with a type filter; sorted by name first, and getCircuitsVHActifs
     * binds type 1.
     */
    private static final String SQL_CIRCUITS_VH = "SELECT * FROM prism.circuit WHERE systeme=0 AND zone_routiere=? AND type = ? ORDER BY nom, type, delegation, centre, niveau";
    /**
     * The trailing space lets getListConfiguration append its optional WHERE clause directly.
     */
    private static final String SQL_LISTE_CONFIGURATION = "SELECT * FROM prism.configuration ";

    /**
     * Builds one flat unit list: centre rows keep their own parent, delegation rows get parent
     * 'DIR', and a synthetic row with id 0, name 'DIR', null parent, attribution 1 and box -1 acts
     * as the root. Parent chains walked by calculerPath and recupererDelegation stop at the entry
     * whose parent is 'DIR'. UNION drops rows that are identical across the three selects.
     */
    private static final String REQUETE_SELECTION_UA = "SELECT uaid as id, c.nom as name, c.parent as parent, attribution, c.box_minx, c.box_miny, c.box_maxx, c.box_maxy"
	+ " FROM prism.centre_rattachement c"
	+ " UNION SELECT uaid as id, d.nom as name, 'DIR' as parent, attribution, d.box_minx, d.box_miny, d.box_maxx, d.box_maxy"
	+ " FROM  prism.delegation_rattachement d"
	+ " UNION SELECT 0,  'DIR' as name, null as parent, 1 as attribution, -1, -1, -1, -1 ;";

    public AdminDAOJDBC(DAOFactory daoFactory, IReferentielDAO referentielDAO) {
	this.daoFactory = daoFactory;
	this.referentielDAO = referentielDAO;
    }

    /**
     * Inserts the profile in the configured zone, stores the generated id on it, then writes its
     * actions, stamps 'profils' and notifies referentielDAO.
     */
    @Override
    public void creerProfil(Profil p) {

	Connection connection = null;
	PreparedStatement pstm = null;
	ResultSet rs = null;
	try {
	    connection = daoFactory.getConnection();
	    // RETURNING id makes the insert produce a result set, which is why executeQuery is used
	    // instead of execute.
	    pstm = connection.prepareStatement("INSERT INTO prism.profil (nom,zone) VALUES (?,?) RETURNING id");
	    pstm.setString(1, p.getName());
	    pstm.setString(2, ConfigurationFactory.getInstance().get("zoneroutiere"));
	    rs = pstm.executeQuery();

	    // The insert yields one row, so the loop sets the id once; if no row came back the profile
	    // keeps its previous id.
	    while (rs.next()) {
		p.setId(rs.getInt("id"));
	    }

	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm, rs);
	}

	// updateProfilAction keys its rows on p.getId(), so it has to follow the insert that set that
	// id; it runs on its own connection.
	updateProfilAction(p);
	updateDateModificationAdmin("profils");
	referentielDAO.update();
    }

    /**
     * Renames the profile only within the configured zone, then rewrites its actions by id without
     * a zone check.
     */
    @Override
    public void updateProfil(Profil p) {

	Connection connection = null;
	PreparedStatement pstm = null;
	try {
	    connection = daoFactory.getConnection();
	    pstm = connection
		    .prepareStatement("UPDATE prism.profil SET nom=? WHERE id=? AND zone=?");
	    pstm.setString(1, p.getName());
	    pstm.setInt(2, p.getId());
	    pstm.setString(3, ConfigurationFactory.getInstance().get("zoneroutiere"));
	    pstm.execute();
	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
	updateProfilAction(p);
	updateDateModificationAdmin("profils");
	// Stamps both 'profils' and 'utilisateurs', whereas creerProfil and deleteProfil stamp only
	// 'profils'.
	updateDateModificationAdmin("utilisateurs");
	referentielDAO.update();
    }

    /**
     * Replaces a profile's action set: deletes every profil_action row of the profile, then
     * batches one insert per action with est_actif true. An empty action set leaves the profile
     * with no rows and executes an empty batch.
     */
    private void updateProfilAction(Profil p) {
	Connection connection = null;
	PreparedStatement pstm = null;
	PreparedStatement pstm2 = null;
	try {
	    connection = daoFactory.getConnection();
	    // On efface toutes les associations profil / action
	    pstm = connection.prepareStatement("DELETE FROM prism.profil_action WHERE id_profil=?");
	    pstm.setInt(1, p.getId());
	    pstm.execute();
	    // On les recree
	    pstm2 = connection.prepareStatement(
		    "INSERT INTO prism.profil_action (id_profil,id_action,est_actif,parametres) VALUES (?,?,true,?)");
	    // The raw double cast reads getActions() as a set of Integer; each element is unboxed to
	    // int for binding.
	    for (int action : (Set<Integer>) (Set) p.getActions()) {
		pstm2.setInt(1, p.getId());
		pstm2.setInt(2, action);
		// A text array is bound only when the parameter map exists, contains this action and maps
		// it to a non-null value; otherwise a typed SQL NULL is bound. Example: actions {3, 7}
		// with parameters only for 3 gives two rows, 7 carrying NULL parametres.
		if (p.getParametres() != null && p.getParametres().containsKey(action) && p.getParametres().get(action) != null) {
		    pstm2.setArray(3, connection.createArrayOf("text", p.getParametres().get(action).valuesOf()));
		} else {
		    pstm2.setNull(3, Types.ARRAY, "TEXT_ARRAY");
		}
		pstm2.addBatch();
	    }
	    pstm2.executeBatch();
	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    // The second statement is closed on its own because the closing call after it receives
	    // only the first statement.
	    DAOUtil.close(pstm2);
	    DAOUtil.close(connection, pstm);
	}
    }

    /**
     * Deletes a profile in one transaction: users move to the profile named '#', then the action
     * links and the profile row are removed.
     */
    @Override
    public void deleteProfil(int idProfil) {

	Connection connection = null;
	PreparedStatement pstm = null;
	try {
	    connection = daoFactory.getConnection();
	    // With auto-commit off, the three statements become visible together at commit; an
	    // SQLException skips commit.
	    connection.setAutoCommit(false);
	    // On rattache les utilisateurs au profil par defaut
	    pstm = connection.prepareStatement("UPDATE prism.utilisateur "
		    + " SET id_profil=(SELECT id FROM prism.profil WHERE nom='#') " + " WHERE id_profil=?");
	    pstm.setLong(1, idProfil);
	    pstm.execute();
	    // Each statement is closed before the variable is reused, so only the last one is left for
	    // the finally block.
	    DAOUtil.close(pstm);

	    // Link rows are removed before the profile row they point to.
	    pstm = connection.prepareStatement("DELETE FROM prism.profil_action WHERE id_profil=? ");
	    pstm.setInt(1, idProfil);
	    pstm.execute();
	    DAOUtil.close(pstm);
	    pstm = connection.prepareStatement("DELETE FROM prism.profil "
		    + " WHERE id=? ");
	    pstm.setInt(1, idProfil);
	    pstm.execute();
	    connection.commit();
	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
	updateDateModificationAdmin("profils");
	referentielDAO.update();
    }

    /**
     * Deletes by id without a zone filter; unlike other user writes it neither stamps a date nor
     * notifies referentielDAO.
     */
    @Override
    public void deleteUtilisateur(int idUtilisateur) {
	Connection connection = null;
	PreparedStatement pstm = null;
	try {
	    connection = daoFactory.getConnection();
	    pstm = connection.prepareStatement("DELETE FROM prism.utilisateur WHERE id_utilisateur=? ");
	    pstm.setInt(1, idUtilisateur);
	    pstm.execute();
	    DAOUtil.close(pstm);
	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
    }

    /**
     * Inserts a user in the configured zone with a hashed password and nullable contact and
     * attachment columns.
     */
    @Override
    public void creerUtilisateur(PrismCentralUser user, String newpwd) {
	Connection connection = null;
	PreparedStatement pstm = null;
	try {
	    connection = daoFactory.getConnection();
	    // Either admin flag selects the thirteen-placeholder insert. Example: adminUa true,
	    // superAdmin false binds 12 to true and 13 to false; both false uses the
	    // eleven-placeholder form and positions 12 and 13 are left unbound.
	    pstm = connection.prepareStatement((!user.isSuperAdminUa() && !user.isAdminUa()) ? SQL_UTILISATEUR : SQL_UTILISATEUR_ADMIN_UA);

	    pstm.setString(1, user.getCode());
	    pstm.setString(2, ConfigurationFactory.getInstance().get("zoneroutiere"));
	    pstm.setString(3, user.getNom());
	    // Only the MetierCommun hash of newpwd is written; the clear value is not stored.
	    pstm.setString(4, MetierCommun.instanceOf().hashPassword(newpwd));

	    if (user.getDelegation() != null)
		pstm.setString(5, user.getDelegation());
	    else
		pstm.setNull(5, Types.VARCHAR);

	    if (user.getCentre() != null)
		pstm.setString(6, user.getCentre());
	    else
		pstm.setNull(6, Types.VARCHAR);

	    // Archive is stored as 1 or 0, matching the == 1 test in getUtilisateur.
	    pstm.setInt(7, user.isArchive() ? 1 : 0);

	    pstm.setLong(8, user.getIdProfil());

	    if (user.getTelephone() != null)
		pstm.setString(9, user.getTelephone());
	    else
		pstm.setNull(9, Types.VARCHAR);

	    if (user.getMail() != null)
		pstm.setString(10, user.getMail());
	    else
		pstm.setNull(10, Types.VARCHAR);

	    if (user.getConnectionType() != null)
		pstm.setString(11, user.getConnectionType());
	    else
		pstm.setNull(11, Types.VARCHAR);

	    if (user.isAdminUa() || user.isSuperAdminUa()) {
		pstm.setBoolean(12, user.isAdminUa());
		pstm.setBoolean(13, user.isSuperAdminUa());
	    }

	    pstm.execute();

	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
	updateDateModificationAdmin("utilisateurs");
	referentielDAO.update();
    }

    /**
     * Delegates with avecColonneAdmin false, so isadminua and issuperadmin keep their stored
     * values.
     */
    @Override
    public void updateUtilisateur(PrismCentralUser user, String newpwd) {
	updateUtilisateur(user, newpwd, false);
    }

    /**
     * Met a jour le mot de passe d'un utilisateur
     */
    @Override
    public void updateUserPassword(String code, String newpwd, boolean hash) {
	// Sets the password of the user matched by code and zone; hash true stores the MetierCommun
	// hash, false stores newpwd as given. updateUtilisateur and updateOldPassword both call it
	// with hash true, and it does the stamping and referentiel refresh itself.
	Connection connection = null;
	PreparedStatement pstm = null;
	try {
	    connection = daoFactory.getConnection();
	    pstm = connection.prepareStatement("UPDATE prism.utilisateur SET password=? WHERE sna=? AND mse=?");
	    pstm.setString(1, hash ? MetierCommun.instanceOf().hashPassword(newpwd) : newpwd);
	    pstm.setString(2, code);
	    pstm.setString(3, ConfigurationFactory.getInstance().get("zoneroutiere"));
	    pstm.execute();

	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
	updateDateModificationAdmin("utilisateurs");
	referentielDAO.update();

    }

    /**
     * Counts users of a profile across all zones, since no mse filter is applied; returns 0 when
     * the count row is missing.
     */
    @Override
    public int countUsersByProfile(int idProfil) {

	Connection connection = null;
	PreparedStatement pstm = null;
	ResultSet rs = null;
	int rowCount = 0;
	try {
	    connection = daoFactory.getConnection();
	    pstm = connection.prepareStatement("SELECT COUNT(*) FROM prism.utilisateur WHERE id_profil=?");
	    pstm.setInt(1, idProfil);
	    rs = pstm.executeQuery();
	    while (rs.next()) {
		rowCount = rs.getInt(1);
	    }

	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm, rs);
	}
	return rowCount;
    }

    /**
     * Inserts a vehicle in the configured zone; empty delegation or centre become SQL NULL.
     */
    @Override
    public void creerVehicule(Vehicule v) {

	Connection connection = null;
	PreparedStatement pstm = null;
	try {
	    connection = daoFactory.getConnection();

	    pstm = connection.prepareStatement(
		    "INSERT INTO prism.vehicule (code,immatriculation,numero_telephone,numero_radio,zone_routiere,id_marque_vehicule,delegation,centre,archive,description) VALUES (?,?,?,?,?,?,?,?,?,?)");
	    pstm.setString(1, v.getCode());
	    pstm.setString(2, v.getImmatriculation());
	    pstm.setString(3, v.getNumeroTelephone());
	    pstm.setString(4, v.getNumeroRadio());
	    pstm.setString(5, ConfigurationFactory.getInstance().get("zoneroutiere"));
	    // The value of getType() is written into id_marque_vehicule, so the brand column receives
	    // it.
	    pstm.setInt(6, v.getType());
	    // GLS.estVide decides between the value and a typed NULL, so empty strings are stored as
	    // NULL rather than as ''.
	    if (!GLS.estVide(v.getDelegation()))
		pstm.setString(7, v.getDelegation());
	    else
		pstm.setNull(7, Types.VARCHAR);
	    if (!GLS.estVide(v.getCentre()))
		pstm.setString(8, v.getCentre());
	    else
		pstm.setNull(8, Types.VARCHAR);
	    pstm.setBoolean(9, v.isArchive());
	    pstm.setString(10, v.getDescription());
	    pstm.execute();

	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
	updateDateModificationAdmin("vehicules");
	referentielDAO.update();

    }

    /**
     * Same insert as creerVehicule without description, the brand id resolved in SQL from the
     * brand name.
     */
    @Override
    public void creerVehiculeImportation(Vehicule v, String marque) {

	Connection connection = null;
	PreparedStatement pstm = null;
	try {
	    connection = daoFactory.getConnection();

	    pstm = connection.prepareStatement(
		    "INSERT INTO prism.vehicule (code,immatriculation,numero_telephone,numero_radio,zone_routiere,id_marque_vehicule,delegation,centre,archive) VALUES (?,?,?,?,?,(select m.id from marque_vehicule m where m.nom = ?),?,?,?)");
	    pstm.setString(1, v.getCode());
	    pstm.setString(2, v.getImmatriculation());
	    pstm.setString(3, v.getNumeroTelephone());
	    pstm.setString(4, v.getNumeroRadio());
	    pstm.setString(5, ConfigurationFactory.getInstance().get("zoneroutiere"));
	    pstm.setString(6, marque);
	    if (!GLS.estVide(v.getDelegation()))
		pstm.setString(7, v.getDelegation());
	    else
		pstm.setNull(7, Types.VARCHAR);
	    if (!GLS.estVide(v.getCentre()))
		pstm.setString(8, v.getCentre());
	    else
		pstm.setNull(8, Types.VARCHAR);
	    pstm.setBoolean(9, v.isArchive());
	    pstm.execute();

	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
	updateDateModificationAdmin("vehicules");
	referentielDAO.update();

    }

    /**
     * Looks up a brand id with a case-insensitive name match; returns -1 when none matches, and
     * the first row when several do.
     */
    @Override
    public int getMarqueVehicule(String marque) {

	Connection connection = null;
	PreparedStatement pstm = null;
	try {
	    connection = daoFactory.getConnection();

	    pstm = connection.prepareStatement("select m.id from marque_vehicule m where lower(m.nom) = lower(?)");

	    pstm.setString(1, marque);
	    ResultSet rs = pstm.executeQuery();
	    // Logs the statement text with its bound value before the result is read.
	    Log.debug("RECUP MARQUE VEHICULE " + marque + " -- " + pstm.toString());
	    if (!rs.next())
		return -1;
	    return rs.getInt("id");

	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}

    }

    /**
     * Same lookup as getMarqueVehicule against type_vehicule.libelle, returning the code column,
     * or -1 when no type matches.
     */
    @Override
    public int getTypeVehicule(String type) {

	Connection connection = null;
	PreparedStatement pstm = null;
	try {
	    connection = daoFactory.getConnection();

	    pstm = connection.prepareStatement("select t.code from type_vehicule t where lower(t.libelle) = lower(?)");

	    pstm.setString(1, type);
	    ResultSet rs = pstm.executeQuery();
	    if (!rs.next())
		return -1;
	    return rs.getInt("code");

	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}

    }

    /**
     * Updates a vehicle found by code and zone; the code itself is the key and is not changed.
     */
    @Override
    public void updateVehicule(Vehicule v) {

	Connection connection = null;
	PreparedStatement pstm = null;
	try {
	    connection = daoFactory.getConnection();

	    // On maj le vehicule
	    pstm = connection.prepareStatement(
		    "UPDATE prism.vehicule  SET immatriculation=?,numero_telephone=?,numero_radio=?,id_marque_vehicule=?,delegation=?,centre=?,archive=?,description=? WHERE code=? AND zone_routiere=?");
	    pstm.setString(1, v.getImmatriculation());
	    pstm.setString(2, v.getNumeroTelephone());
	    pstm.setString(3, v.getNumeroRadio());
	    pstm.setInt(4, v.getType());
	    if (!GLS.estVide(v.getDelegation()))
		pstm.setString(5, v.getDelegation());
	    else
		pstm.setNull(5, Types.VARCHAR);
	    if (!GLS.estVide(v.getCentre()))
		pstm.setString(6, v.getCentre());
	    else
		pstm.setNull(6, Types.VARCHAR);
	    pstm.setBoolean(7, v.isArchive());
	    pstm.setString(8, v.getDescription());
	    pstm.setString(9, v.getCode());
	    pstm.setString(10, ConfigurationFactory.getInstance().get("zoneroutiere"));
	    pstm.execute();

	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
	updateDateModificationAdmin("vehicules");
	referentielDAO.update();

    }

    /**
     * Inserts a brand with an id from prism.marque_vehicule_id_seq and the configured zone, then
     * stamps 'vehicules'.
     */
    @Override
    public void creerMarqueVehicule(MarqueVehicule marque) {

	Connection connection = null;
	PreparedStatement pstm = null;
	try {
	    connection = daoFactory.getConnection();

	    pstm = connection.prepareStatement(
		    "INSERT INTO prism.marque_vehicule (id,nom,code_type_vehicule,zone_routiere,description,icone_vehicule) VALUES (nextval('prism.marque_vehicule_id_seq'),?,?,?,?,?) ");
	    pstm.setString(1, marque.getNom());
	    pstm.setInt(2, marque.getType());
	    pstm.setString(3, ConfigurationFactory.getInstance().get("zoneroutiere"));
	    pstm.setString(4, marque.getDescription());
	    pstm.setInt(5, marque.getIcone());
	    pstm.execute();

	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
	updateDateModificationAdmin("vehicules");
	referentielDAO.update();

    }

    /**
     * Reports whether a brand name exists; the match is exact and case-sensitive, unlike
     * getMarqueVehicule, and ignores zones.
     */
    @Override
    public boolean marqueVehiculeExiste(String nom) {
	Connection connection = null;
	PreparedStatement pstm = null;
	boolean existe = false;

	try {
	    connection = daoFactory.getConnection();

	    // A scrollable result set is requested so rs.first() can position on the single count row.
	    pstm = connection.prepareStatement("select count(*) as nb from marque_vehicule where nom = ?",
		    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	    pstm.setString(1, nom);
	    ResultSet rs = pstm.executeQuery();

	    if (rs.first()) {
		int nb = rs.getInt("nb");
		existe = nb > 0;
	    }
	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
	return existe;
    }

    /**
     * Same existence test as marqueVehiculeExiste, on type_vehicule.libelle.
     */
    @Override
    public boolean typeVehiculeExiste(String nom) {
	Connection connection = null;
	PreparedStatement pstm = null;
	boolean existe = false;

	try {
	    connection = daoFactory.getConnection();

	    pstm = connection.prepareStatement("select count(*) as nb from type_vehicule where libelle = ?",
		    ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	    pstm.setString(1, nom);
	    ResultSet rs = pstm.executeQuery();

	    if (rs.first()) {
		int nb = rs.getInt("nb");
		existe = nb > 0;
	    }
	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
	return existe;
    }

    /**
     * Updates a brand by id alone, without a zone condition.
     */
    @Override
    public void updateMarqueVehicule(MarqueVehicule marque) {
	Connection connection = null;
	PreparedStatement pstm = null;
	try {
	    connection = daoFactory.getConnection();

	    // On maj la marque
	    pstm = connection.prepareStatement(
		    "UPDATE prism.marque_vehicule SET nom=?,code_type_vehicule=?,description=?,icone_vehicule=?  WHERE id=?");
	    pstm.setString(1, marque.getNom());
	    pstm.setInt(2, marque.getType());
	    pstm.setString(3, marque.getDescription());
	    pstm.setInt(4, marque.getIcone());
	    pstm.setInt(5, marque.getId());
	    pstm.execute();

	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
	updateDateModificationAdmin("vehicules");
	referentielDAO.update();

    }

    /**
     * Inserts a delegation; attribution is 1 for active and 0 for archived, the inverse of
     * isArchive().
     */
    @Override
    public void creerDelegation(Delegation delegation) {

	Connection connection = null;
	PreparedStatement pstm = null;
	try {
	    connection = daoFactory.getConnection();

	    pstm = connection.prepareStatement(
		    "INSERT INTO prism.delegation_rattachement (nom,attribution,zone,box_minx,box_miny,box_maxx,box_maxy) VALUES (?,?,?,?,?,?,?) ");
	    pstm.setString(1, delegation.getNom());
	    pstm.setInt(2, delegation.isArchive() ? 0 : 1);
	    pstm.setString(3, ConfigurationFactory.getInstance().get("zoneroutiere"));
	    // Without bounds all four box columns are NULL; getUas then leaves the box of that unit
	    // unset.
	    if (delegation.getBounds() == null) {
		pstm.setNull(4, Types.DOUBLE);
		pstm.setNull(5, Types.DOUBLE);
		pstm.setNull(6, Types.DOUBLE);
		pstm.setNull(7, Types.DOUBLE);
	    } else {
		pstm.setDouble(4, delegation.getBounds().getMinx());
		pstm.setDouble(5, delegation.getBounds().getMiny());
		pstm.setDouble(6, delegation.getBounds().getMaxx());
		pstm.setDouble(7, delegation.getBounds().getMaxy());
	    }
	    pstm.execute();

	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
	// A null argument stamps every champ of the zone, not one data set.
	updateDateModificationAdmin(null);
	referentielDAO.update();

    }

    /**
     * Moves all rows attached to (delegation, centre) onto (newDelegation, newCentre) across the
     * tables below, on the caller's connection and without committing, so the caller's transaction
     * covers it. A null centre targets rows attached directly to the delegation. Example: centre
     * "C1", delegation "D1" binds newDelegation, newCentre, zone, "C1", "D1"; with centre null the
     * centre placeholder disappears and "D1" moves up one position.
     */
    private void majDelegationCentre(Connection connection, String centre, String delegation, String newCentre, String newDelegation, String path) throws SQLException {
	StringBuffer sql = new StringBuffer();
	// The centre row itself is updated only when both centre names are non-null; it gets the new
	// delegation and path, while its nom stays the old centre name.
	if (newCentre != null && centre != null) {
	    sql = new StringBuffer();
	    sql.append("UPDATE prism.centre_rattachement SET delegation=?, path=? WHERE zone_routiere=? ");
	    sql.append(" AND nom=? ");

	    PreparedStatement pstm = connection.prepareStatement(sql.toString());

	    pstm.setString(1, newDelegation);
	    if (path != null)
		pstm.setString(2, path);
	    else
		pstm.setNull(2, Types.VARCHAR);
	    pstm.setString(3, ConfigurationFactory.getInstance().get("zoneroutiere"));
	    pstm.setString(4, centre);

	    pstm.execute();
	    pstm.close();
	}

	// troncon_circuit_ext has no zone column in this update, so matching rows of every zone are
	// moved.
	sql = new StringBuffer();
	sql.append("UPDATE donnees_metier.troncon_circuit_ext SET delegation=?,centre=? ");
	if (centre == null)
	    sql.append(" WHERE centre is null ");
	else
	    sql.append(" WHERE centre=? ");

	sql.append(" AND delegation=? ");
	PreparedStatement pstm = connection.prepareStatement(sql.toString());

	pstm.setString(1, newDelegation);
	if (newCentre != null)
	    pstm.setString(2, newCentre);
	else
	    pstm.setNull(2, Types.VARCHAR);

	// Placeholder positions depend on whether the IS NULL form was chosen, so binding repeats the
	// same branch as the SQL text.
	if (centre == null) {
	    pstm.setString(3, delegation);
	} else {
	    pstm.setString(3, centre);
	    pstm.setString(4, delegation);
	}

	pstm.execute();
	pstm.close();

	sql = new StringBuffer();
	sql.append("UPDATE prism.communes SET delegation=?,centre=? WHERE zone_routiere=? ");
	if (centre == null)
	    sql.append(" AND centre is null ");
	else
	    sql.append(" AND centre=? ");
	sql.append(" AND delegation=? ");

	pstm = connection.prepareStatement(sql.toString());

	pstm.setString(1, newDelegation);
	if (newCentre != null)
	    pstm.setString(2, newCentre);
	else
	    pstm.setNull(2, Types.VARCHAR);

	pstm.setString(3, ConfigurationFactory.getInstance().get("zoneroutiere"));

	if (centre == null) {
	    pstm.setString(4, delegation);
	} else {
	    pstm.setString(4, centre);
	    pstm.setString(5, delegation);
	}

	pstm.execute();
	pstm.close();

	sql = new StringBuffer();
	sql.append("UPDATE prism.requete SET delegation=?,centre=? WHERE zone_routiere=? ");
	if (centre == null)
	    sql.append(" AND centre is null ");
	else
	    sql.append(" AND centre=? ");
	sql.append(" AND delegation=? ");

	pstm = connection.prepareStatement(sql.toString());

	pstm.setString(1, newDelegation);
	if (newCentre != null)
	    pstm.setString(2, newCentre);
	else
	    pstm.setNull(2, Types.VARCHAR);

	pstm.setString(3, ConfigurationFactory.getInstance().get("zoneroutiere"));

	if (centre == null) {
	    pstm.setString(4, delegation);
	} else {
	    pstm.setString(4, centre);
	    pstm.setString(5, delegation);
	}

	pstm.execute();
	pstm.close();

	sql = new StringBuffer();
	sql.append("UPDATE prism.circuit SET delegation=?,centre=? WHERE zone_routiere=? ");
	if (centre == null)
	    sql.append(" AND centre is null ");
	else
	    sql.append(" AND centre=? ");
	sql.append(" AND delegation=? ");

	pstm = connection.prepareStatement(sql.toString());

	pstm.setString(1, newDelegation);
	if (newCentre != null)
	    pstm.setString(2, newCentre);
	else
	    pstm.setNull(2, Types.VARCHAR);

	pstm.setString(3, ConfigurationFactory.getInstance().get("zoneroutiere"));

	if (centre == null) {
	    pstm.setString(4, delegation);
	} else {
	    pstm.setString(4, centre);
	    pstm.setString(5, delegation);
	}

	pstm.execute();
	pstm.close();
	sql = new StringBuffer();
	sql.append("UPDATE prism.vehicule SET delegation=?,centre=? WHERE zone_routiere=? ");
	if (centre == null)
	    sql.append(" AND centre is null ");
	else
	    sql.append(" AND centre=? ");
	sql.append(" AND delegation=? ");
	pstm = connection.prepareStatement(sql.toString());
	pstm.setString(1, newDelegation);
	if (newCentre != null)
	    pstm.setString(2, newCentre);
	else
	    pstm.setNull(2, Types.VARCHAR);

	pstm.setString(3, ConfigurationFactory.getInstance().get("zoneroutiere"));

	if (centre == null) {
	    pstm.setString(4, delegation);
	} else {
	    pstm.setString(4, centre);
	    pstm.setString(5, delegation);
	}

	pstm.execute();
	pstm.close();
	sql = new StringBuffer();
	// For users the zone is held in the mse column.
	sql.append("UPDATE prism.utilisateur SET delegation=?,centre=? WHERE mse=? ");
	if (centre == null)
	    sql.append(" AND centre is null ");
	else
	    sql.append(" AND centre=? ");
	sql.append(" AND delegation=? ");
	pstm = connection.prepareStatement(sql.toString());
	pstm.setString(1, newDelegation);
	if (newCentre != null)
	    pstm.setString(2, newCentre);
	else
	    pstm.setNull(2, Types.VARCHAR);
	pstm.setString(3, ConfigurationFactory.getInstance().get("zoneroutiere"));
	if (centre == null) {
	    pstm.setString(4, delegation);
	} else {
	    pstm.setString(4, centre);
	    pstm.setString(5, delegation);
	}
	pstm.execute();
	pstm.close();
	sql = new StringBuffer();
	// In prism.evenement the delegation, centre and zone are named district, cei and departement.
	sql.append("UPDATE prism.evenement SET district=?,cei=? WHERE departement=? ");
	if (centre == null)
	    sql.append(" AND cei is null ");
	else
	    sql.append(" AND cei=? ");
	sql.append(" AND district=? ");
	pstm = connection.prepareStatement(sql.toString());
	pstm.setString(1, newDelegation);
	if (newCentre != null)
	    pstm.setString(2, newCentre);
	else
	    pstm.setNull(2, Types.VARCHAR);
	pstm.setString(3, ConfigurationFactory.getInstance().get("zoneroutiere"));
	if (centre == null) {
	    pstm.setString(4, delegation);
	} else {
	    pstm.setString(4, centre);
	    pstm.setString(5, delegation);
	}
	pstm.execute();
	pstm.close();
    }

    /**
     * Collects every descendant depth-first: each entry whose parent equals the given name is
     * added, followed by its own descendants. Example: A, B under A, C under B gives [B, C] for
     * "A". A null parent yields an empty list.
     */
    private List<Ua> recupererUaFils(List<Ua> uas, String parent) {
	List<Ua> uaFils = new ArrayList<Ua>();
	if (parent == null)
	    return uaFils;
	for (Ua uaTemp : uas) {
	    if (parent.equals(uaTemp.getParent())) {
		uaFils.add(uaTemp);
		uaFils.addAll(recupererUaFils(uas, uaTemp.getName()));
	    }
	}
	return uaFils;
    }

    /**
     * Finds the first entry whose name equals the given one; null when the name is null or absent.
     */
    private Ua recupererUaParent(List<Ua> uas, String parent) {
	if (parent == null)
	    return null;
	for (Ua uaTemp : uas) {
	    if (uaTemp.getName().equals(parent))
		return uaTemp;
	}
	return null;
    }

    /**
     * Starts at the entry named by the argument and climbs until reaching one whose parent is
     * "DIR", returning it. Example: A under DIR, B under A, C under B; passing "B" visits B, then
     * A, and returns A.
     */
    private Ua recupererDelegation(List<Ua> uas, String parent) {
	if (parent == null)
	    return null;
	Ua uaParent;
	do {
	    uaParent = recupererUaParent(uas, parent);
	    Ua ua = uaParent;
	    parent = ua.getParent();
	} while (uaParent != null && !uaParent.getParent().equals("DIR"));

	return uaParent;
    }

    /**
     * Exact-name lookup over the list; null when no entry matches.
     */
    private Ua recupererUa(List<Ua> uas, String nom) {
	for (Ua uaTemp : uas) {
	    if (uaTemp.getName().equals(nom))
		return uaTemp;
	}
	return null;
    }

    /**
     * Joins names with "|" from the unit just under the top entry down to ua, leaving out the
     * entry whose parent is "DIR". Example: A under DIR, B under A, C under B gives "B|C" for C.
     * An entry with a null parent yields null.
     */
    protected String calculerPath(List<Ua> uas, Ua ua) {
	if (ua.getParent() == null)
	    return null;
	StringBuffer path = new StringBuffer();
	boolean bFirst = true;
	do {
	    if (bFirst)
		bFirst = false;
	    else
		path.insert(0, "|");
	    // Names are inserted at the front, so the string grows from ua upward while reading
	    // top-down.
	    path.insert(0, ua.getName());
	    Ua uaParent = recupererUaParent(uas, ua.getParent());
	    ua = uaParent;
	} while (ua != null && !ua.getParent().equals("DIR"));

	return path.toString();
    }

    /**
     * Saves a delegation; if a unit of that name currently sits under another unit, it is promoted
     * to a delegation and all its data and descendants move with it. Otherwise only attribution
     * and bounds are updated. The tree is read before the transactional connection is opened.
     */
    @Override
    public void updateDelegationUA(Delegation delegation) {
	Connection connection = null;
	PreparedStatement pstm = null;

	boolean oldCentre = false;

	try {
	    List<Ua> uas = getUas();
	    connection = daoFactory.getConnection();
	    connection.setAutoCommit(false);

	    Ua oldUa = recupererUa(uas, delegation.getNom());
	    // A unit found with a parent other than "DIR" is a centre today; an unknown name falls to
	    // the plain update, which matches no row.
	    oldCentre = oldUa != null ? !"DIR".equals(oldUa.getParent()) : false;
	    if (oldCentre) {
		pstm = connection.prepareStatement(
			"INSERT INTO prism.delegation_rattachement (nom,attribution,zone,box_minx,box_miny,box_maxx,box_maxy) VALUES (?,?,?,?,?,?,?) ");
		pstm.setString(1, delegation.getNom());
		pstm.setInt(2, delegation.isArchive() ? 0 : 1);
		pstm.setString(3, ConfigurationFactory.getInstance().get("zoneroutiere"));
		if (delegation.getBounds() == null) {
		    pstm.setNull(4, Types.DOUBLE);
		    pstm.setNull(5, Types.DOUBLE);
		    pstm.setNull(6, Types.DOUBLE);
		    pstm.setNull(7, Types.DOUBLE);
		} else {
		    pstm.setDouble(4, delegation.getBounds().getMinx());
		    pstm.setDouble(5, delegation.getBounds().getMiny());
		    pstm.setDouble(6, delegation.getBounds().getMaxx());
		    pstm.setDouble(7, delegation.getBounds().getMaxy());
		}
		pstm.execute();
		pstm.close();

		// The old delegation is found by climbing from the unit's parent, before the in-memory
		// parent is changed.
		String oldDelegation = recupererDelegation(uas, oldUa.getParent()).getName();
		// Rows attached to the unit as centre become attached directly to it as delegation:
		// newCentre null both clears their centre and skips the centre_rattachement update.
		majDelegationCentre(connection, oldUa.getName(), oldDelegation, null, delegation.getNom(), null);
		// Setting the parent to "DIR" in memory makes calculerPath stop at the promoted unit.
		// Example: A > B > C, promoting B, gives C the path "C" instead of "B|C".
		oldUa.setParent("DIR");
		for (Ua uaTemp : recupererUaFils(uas, delegation.getNom())) {
		    majDelegationCentre(connection, uaTemp.getName(), oldDelegation, uaTemp.getName(), delegation.getNom(), calculerPath(uas, uaTemp));
		}
		// The former centre row is removed last, after every dependent row has been moved.
		pstm = connection.prepareStatement("delete from prism.centre_rattachement where nom = ? and zone_routiere = ?");
		pstm.setString(1, delegation.getNom());
		pstm.setString(2, ConfigurationFactory.getInstance().get("zoneroutiere"));

		pstm.execute();

	    } else {
		pstm = connection.prepareStatement(
			"UPDATE prism.delegation_rattachement SET attribution=?,box_minx=?,box_miny=?,box_maxx=?,box_maxy=?  WHERE nom=? AND zone=?");
		pstm.setInt(1, delegation.isArchive() ? 0 : 1);
		if (delegation.getBounds() == null) {
		    pstm.setNull(2, Types.DOUBLE);
		    pstm.setNull(3, Types.DOUBLE);
		    pstm.setNull(4, Types.DOUBLE);
		    pstm.setNull(5, Types.DOUBLE);
		} else {
		    pstm.setDouble(2, delegation.getBounds().getMinx());
		    pstm.setDouble(3, delegation.getBounds().getMiny());
		    pstm.setDouble(4, delegation.getBounds().getMaxx());
		    pstm.setDouble(5, delegation.getBounds().getMaxy());
		}
		pstm.setString(6, delegation.getNom());
		pstm.setString(7, ConfigurationFactory.getInstance().get("zoneroutiere"));
		pstm.execute();
	    }
	    // One commit covers the insert, every move and the delete; an exception before it skips
	    // the commit.
	    connection.commit();
	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}

	updateDateModificationAdmin(null);
	referentielDAO.update();
    }

    /**
     * Updates attribution and bounds of a delegation by name and zone, with no hierarchy change.
     */
    @Override
    public void updateDelegation(Delegation delegation) {

	Connection connection = null;
	PreparedStatement pstm = null;
	try {
	    connection = daoFactory.getConnection();

	    pstm = connection.prepareStatement(
		    "UPDATE prism.delegation_rattachement SET attribution=?,box_minx=?,box_miny=?,box_maxx=?,box_maxy=?  WHERE nom=? AND zone=?");
	    pstm.setInt(1, delegation.isArchive() ? 0 : 1);
	    if (delegation.getBounds() == null) {
		pstm.setNull(2, Types.DOUBLE);
		pstm.setNull(3, Types.DOUBLE);
		pstm.setNull(4, Types.DOUBLE);
		pstm.setNull(5, Types.DOUBLE);
	    } else {
		pstm.setDouble(2, delegation.getBounds().getMinx());
		pstm.setDouble(3, delegation.getBounds().getMiny());
		pstm.setDouble(4, delegation.getBounds().getMaxx());
		pstm.setDouble(5, delegation.getBounds().getMaxy());
	    }
	    pstm.setString(6, delegation.getNom());
	    pstm.setString(7, ConfigurationFactory.getInstance().get("zoneroutiere"));
	    pstm.execute();

	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
	updateDateModificationAdmin(null);
	referentielDAO.update();

    }

    /**
     * Inserts a centre with the delegation, parent and path supplied by the caller; nothing here
     * computes or checks them.
     */
    @Override
    public void creerCentre(Centre centre) {

	Connection connection = null;
	PreparedStatement pstm = null;
	try {
	    connection = daoFactory.getConnection();

	    pstm = connection.prepareStatement(
		    "INSERT INTO prism.centre_rattachement (nom,attribution,zone_routiere,box_minx,box_miny,box_maxx,box_maxy,delegation,parent,path) VALUES (?,?,?,?,?,?,?,?,?,?) ");
	    pstm.setString(1, centre.getNom());
	    pstm.setInt(2, centre.isArchive() ? 0 : 1);
	    pstm.setString(3, ConfigurationFactory.getInstance().get("zoneroutiere"));
	    if (centre.getBounds() == null) {
		pstm.setNull(4, Types.DOUBLE);
		pstm.setNull(5, Types.DOUBLE);
		pstm.setNull(6, Types.DOUBLE);
		pstm.setNull(7, Types.DOUBLE);
	    } else {
		pstm.setDouble(4, centre.getBounds().getMinx());
		pstm.setDouble(5, centre.getBounds().getMiny());
		pstm.setDouble(6, centre.getBounds().getMaxx());
		pstm.setDouble(7, centre.getBounds().getMaxy());
	    }
	    pstm.setString(8, centre.getDelegation());
	    pstm.setString(9, centre.getParent());
	    pstm.setString(10, centre.getPath());

	    pstm.execute();

	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
	updateDateModificationAdmin(null);
	referentielDAO.update();

    }

    /**
     * Saves a centre; if a unit of that name is currently a delegation it is demoted, otherwise
     * its row is updated and, on a change of delegation or parent, its data and descendants are
     * moved. The tree is read before the transactional connection is opened.
     */
    @Override
    public void updateCentreUA(Centre centre) {
	Connection connection = null;
	PreparedStatement pstm = null;
	String oldDelegation = null;
	String oldParent = null;
	boolean isOldDelegation = false;
	try {
	    List<Ua> uas = getUas();
	    connection = daoFactory.getConnection();
	    connection.setAutoCommit(false);

	    Ua oldUa = recupererUa(uas, centre.getNom());
	    isOldDelegation = oldUa != null ? "DIR".equals(oldUa.getParent()) : false;
	    if (isOldDelegation) {
		pstm = connection.prepareStatement(
			"INSERT INTO prism.centre_rattachement (nom,attribution,zone_routiere,box_minx,box_miny,box_maxx,box_maxy,delegation,parent,path) VALUES (?,?,?,?,?,?,?,?,?,?) ");
		pstm.setString(1, centre.getNom());
		pstm.setInt(2, centre.isArchive() ? 0 : 1);
		pstm.setString(3, ConfigurationFactory.getInstance().get("zoneroutiere"));
		if (centre.getBounds() == null) {
		    pstm.setNull(4, Types.DOUBLE);
		    pstm.setNull(5, Types.DOUBLE);
		    pstm.setNull(6, Types.DOUBLE);
		    pstm.setNull(7, Types.DOUBLE);
		} else {
		    pstm.setDouble(4, centre.getBounds().getMinx());
		    pstm.setDouble(5, centre.getBounds().getMiny());
		    pstm.setDouble(6, centre.getBounds().getMaxx());
		    pstm.setDouble(7, centre.getBounds().getMaxy());
		}
		pstm.setString(8, centre.getDelegation());
		pstm.setString(9, centre.getParent());
		pstm.setString(10, centre.getPath());

		pstm.execute();
		pstm.close();
		// Rows attached directly to the old delegation (centre null) move to the new delegation
		// with this centre; with centre null the centre_rattachement update is skipped, so the
		// path argument has no effect.
		majDelegationCentre(connection, null, oldUa.getName(), centre.getNom(), centre.getDelegation(), centre.getNom());
		// The new parent is set in memory before descendants' paths are recomputed by
		// calculerPath.
		oldUa.setParent(centre.getParent());

		for (Ua uaTemp : recupererUaFils(uas, centre.getNom())) {
		    majDelegationCentre(connection, uaTemp.getName(), oldUa.getName(), uaTemp.getName(), centre.getDelegation(), calculerPath(uas, uaTemp));
		}
		// The delegation row is removed after its data has been moved under the new centre.
		pstm = connection.prepareStatement("delete from prism.delegation_rattachement where nom = ? and zone = ?");
		pstm.setString(1, oldUa.getName());
		pstm.setString(2, ConfigurationFactory.getInstance().get("zoneroutiere"));

		pstm.execute();

	    } else {
		String requete = "SELECT * FROM prism.centre_rattachement where nom = ? and zone_routiere = ?";
		ResultSet rs = null;

		pstm = connection.prepareStatement(requete);
		pstm.setString(1, centre.getNom());
		pstm.setString(2, ConfigurationFactory.getInstance().get("zoneroutiere"));
		rs = pstm.executeQuery();
		// The stored delegation and parent are read before the update so changes can be detected
		// afterwards.
		if (rs.next()) {
		    oldDelegation = rs.getString("delegation");
		    oldParent = rs.getString("parent");
		}

		rs.close();
		pstm.close();

		pstm = connection.prepareStatement(
			"UPDATE prism.centre_rattachement SET attribution=?,box_minx=?,box_miny=?,box_maxx=?,box_maxy=?,parent=?,path=?,delegation=?  WHERE nom=? AND zone_routiere=?");
		pstm.setInt(1, centre.isArchive() ? 0 : 1);
		if (centre.getBounds() == null) {
		    pstm.setNull(2, Types.DOUBLE);
		    pstm.setNull(3, Types.DOUBLE);
		    pstm.setNull(4, Types.DOUBLE);
		    pstm.setNull(5, Types.DOUBLE);
		} else {
		    pstm.setDouble(2, centre.getBounds().getMinx());
		    pstm.setDouble(3, centre.getBounds().getMiny());
		    pstm.setDouble(4, centre.getBounds().getMaxx());
		    pstm.setDouble(5, centre.getBounds().getMaxy());
		}
		pstm.setString(6, centre.getParent());
		pstm.setString(7, centre.getPath());
		pstm.setString(8, centre.getDelegation());
		pstm.setString(9, centre.getNom());
		pstm.setString(10, ConfigurationFactory.getInstance().get("zoneroutiere"));
		pstm.execute();
		// A delegation change moves the centre and all descendants; a parent change alone keeps
		// the delegation but recomputes the descendants' paths. Example: centre C1 moving from D1
		// to D2 moves C1 and each child; C1 moving to another parent within D1 only rewrites the
		// children's paths.
		if (oldDelegation != null && !oldDelegation.equals(centre.getDelegation())) {
		    oldUa.setParent(centre.getParent());
		    majDelegationCentre(connection, centre.getNom(), oldDelegation, centre.getNom(), centre.getDelegation(), calculerPath(uas, oldUa));
		    for (Ua uaTemp : recupererUaFils(uas, centre.getNom())) {
			majDelegationCentre(connection, uaTemp.getName(), oldDelegation, uaTemp.getName(), centre.getDelegation(), calculerPath(uas, uaTemp));
		    }
		} else if (oldParent != null && !oldParent.equals(centre.getParent())) {
		    oldUa.setParent(centre.getParent());
		    for (Ua uaTemp : recupererUaFils(uas, centre.getNom())) {
			majDelegationCentre(connection, uaTemp.getName(), oldDelegation, uaTemp.getName(), centre.getDelegation(), calculerPath(uas, uaTemp));
		    }
		}
	    }
	    // Insert or update, the moves and the delete all become visible at this single commit.
	    connection.commit();
	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}

	updateDateModificationAdmin(null);
	referentielDAO.update();
    }

    /**
     * Updates attribution, bounds, parent and path of a centre; the delegation column is left as
     * is and no dependent row is moved.
     */
    @Override
    public void updateCentre(Centre centre) {

	Connection connection = null;
	PreparedStatement pstm = null;
	try {
	    connection = daoFactory.getConnection();

	    pstm = connection.prepareStatement(
		    "UPDATE prism.centre_rattachement SET attribution=?,box_minx=?,box_miny=?,box_maxx=?,box_maxy=?,parent=?,path=?  WHERE nom=? AND zone_routiere=?");
	    pstm.setInt(1, centre.isArchive() ? 0 : 1);
	    if (centre.getBounds() == null) {
		pstm.setNull(2, Types.DOUBLE);
		pstm.setNull(3, Types.DOUBLE);
		pstm.setNull(4, Types.DOUBLE);
		pstm.setNull(5, Types.DOUBLE);
	    } else {
		pstm.setDouble(2, centre.getBounds().getMinx());
		pstm.setDouble(3, centre.getBounds().getMiny());
		pstm.setDouble(4, centre.getBounds().getMaxx());
		pstm.setDouble(5, centre.getBounds().getMaxy());
	    }
	    pstm.setString(6, centre.getParent());
	    pstm.setString(7, centre.getPath());
	    pstm.setString(8, centre.getNom());
	    pstm.setString(9, ConfigurationFactory.getInstance().get("zoneroutiere"));
	    pstm.execute();

	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
	updateDateModificationAdmin(null);
	referentielDAO.update();

    }

    /**
     * Inserts a recipient with an id from k_id_destinataire_mail_seq, using the zone as mse; it
     * refreshes referentielDAO without stamping a date.
     */
    @Override
    public void creerDestinataireMail(DestinataireMail destinataire) {

	Connection connection = null;
	PreparedStatement pstm = null;
	try {
	    connection = daoFactory.getConnection();

	    pstm = connection.prepareStatement(
		    "INSERT INTO prism.destinataire_mail (id_destinataire,nom_destinataire_mail,mail,nom_categorie_destinataire_mail,delegation,centre,mse) VALUES (nextval('k_id_destinataire_mail_seq'),?,?,?,?,?,?) ");
	    pstm.setString(1, destinataire.getNom());
	    pstm.setString(2, destinataire.getMail());
	    pstm.setString(3, destinataire.getCategorie());
	    pstm.setString(4, destinataire.getDelegation());
	    pstm.setString(5, destinataire.getCentre());
	    pstm.setString(6, ConfigurationFactory.getInstance().get("zoneroutiere"));
	    Log.debug("Requete create destinataire mail - " + pstm);

	    pstm.execute();

	} catch (SQLException e) {
	    Log.error("ERREUR Requete update destinataire mail - " + pstm);
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
	referentielDAO.update();

    }

    /**
     * Updates a recipient by id only; mse is reset to the configured zone.
     */
    @Override
    public void updateDestinataireMail(DestinataireMail destinataire) {

	Connection connection = null;
	PreparedStatement pstm = null;
	try {
	    connection = daoFactory.getConnection();

	    pstm = connection.prepareStatement(
		    "UPDATE prism.destinataire_mail SET nom_destinataire_mail=?,mail=?,nom_categorie_destinataire_mail=?,delegation=?,centre=?,mse=? WHERE id_destinataire=? ");
	    pstm.setString(1, destinataire.getNom());
	    pstm.setString(2, destinataire.getMail());
	    pstm.setString(3, destinataire.getCategorie());
	    pstm.setString(4, destinataire.getDelegation());
	    pstm.setString(5, destinataire.getCentre());
	    pstm.setString(6, ConfigurationFactory.getInstance().get("zoneroutiere"));
	    pstm.setInt(7, destinataire.getId());
	    Log.debug("Requete update destinataire mail - " + pstm);

	    pstm.execute();

	} catch (SQLException e) {
	    Log.error("ERREUR Requete update destinataire mail - " + pstm);
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
	referentielDAO.update();

    }

    /**
     * Link rows go first, then the recipient, so no link row is left pointing to a deleted
     * recipient.
     */
    @Override
    public void deleteDestinataireMail(DestinataireMail dest) {

	Connection connection = null;
	PreparedStatement pstm = null;
	try {
	    connection = daoFactory.getConnection();

	    pstm = connection.prepareStatement(
		    "DELETE FROM prism.lien_destinataire WHERE id_destinataire=? ");
	    pstm.setInt(1, dest.getId());
	    pstm.execute();

	    DAOUtil.close(pstm);
	    pstm = connection.prepareStatement(
		    "DELETE FROM prism.destinataire_mail "
			    + " WHERE id_destinataire=? ");
	    pstm.setInt(1, dest.getId());
	    pstm.execute();

	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
	referentielDAO.update();

    }

    /**
     * Inserts the list, stores the id returned by RETURNING on it, rewrites its links on a
     * separate connection and returns the id.
     */
    @Override
    public int creerListeDestinatairesMail(ListeDestinataireMail liste) {

	Connection connection = null;
	PreparedStatement pstm = null;
	ResultSet rs = null;
	try {
	    connection = daoFactory.getConnection();

	    pstm = connection.prepareStatement(
		    "INSERT INTO prism.liste_destinataire_mail (nom_liste_destinataire_mail,zone_routiere,id_liste_destinataire_mail) VALUES (?,?,nextval('k_liste_destinataire_id_seq')) RETURNING id_liste_destinataire_mail as id");
	    pstm.setString(1, liste.getNom());
	    pstm.setString(2, ConfigurationFactory.getInstance().get("zoneroutiere"));

	    rs = pstm.executeQuery();

	    while (rs.next()) {
		liste.setId(rs.getInt("id"));
	    }

	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm, rs);
	}
	// updateLienDestinataires keys on liste.getId(), so it needs the id set just above.
	updateLienDestinataires(liste);

	referentielDAO.update();
	return liste.getId();
    }

    /**
     * Renames a list by id, then replaces its recipient links.
     */
    @Override
    public void updateListeDestinatairesMail(ListeDestinataireMail liste) {

	Connection connection = null;
	PreparedStatement pstm = null;
	try {
	    connection = daoFactory.getConnection();

	    pstm = connection.prepareStatement(
		    "UPDATE prism.liste_destinataire_mail SET nom_liste_destinataire_mail=? WHERE id_liste_destinataire_mail=? ");
	    pstm.setString(1, liste.getNom());
	    pstm.setInt(2, liste.getId());
	    pstm.execute();

	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
	updateLienDestinataires(liste);
	referentielDAO.update();

    }

    /**
     * Removes the list's links before the list row itself.
     */
    @Override
    public void deleteListeDestinatairesMail(ListeDestinataireMail liste) {

	Connection connection = null;
	PreparedStatement pstm = null;
	try {
	    connection = daoFactory.getConnection();

	    pstm = connection.prepareStatement(
		    "DELETE FROM prism.lien_destinataire WHERE id_liste_destinataire_mail=? ");
	    pstm.setInt(1, liste.getId());
	    pstm.execute();

	    DAOUtil.close(pstm);
	    pstm = connection.prepareStatement(
		    "DELETE FROM prism.liste_destinataire_mail "
			    + " WHERE id_liste_destinataire_mail=? ");
	    pstm.setInt(1, liste.getId());
	    pstm.execute();

	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
	referentielDAO.update();

    }

    /**
     * Replaces a list's links: deletes them all, then batches one insert per recipient. An empty
     * recipient list leaves no links. The insert writes no notification flags, so flags set
     * earlier by updateDestinatairesFonctionsMail are lost and that method has to run after this
     * one.
     */
    private void updateLienDestinataires(ListeDestinataireMail liste) {
	Connection connection = null;
	PreparedStatement pstm = null;
	try {
	    connection = daoFactory.getConnection();

	    pstm = connection.prepareStatement(
		    "DELETE FROM prism.lien_destinataire WHERE id_liste_destinataire_mail=? ");
	    pstm.setInt(1, liste.getId());
	    pstm.execute();
	    DAOUtil.close(pstm);
	    pstm = connection
		    .prepareStatement(
			    "INSERT INTO prism.lien_destinataire (id_liste_destinataire_mail,id_destinataire) VALUES (?,?)");
	    // The list id stays bound across addBatch, since parameters persist until overwritten, so
	    // only the recipient id changes per row.
	    pstm.setInt(1, liste.getId());
	    for (DestinataireMail dest : liste.getDestinataires()) {
		pstm.setInt(2, dest.getId());
		pstm.addBatch();
	    }
	    pstm.executeBatch();

	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
    }

    /**
     * Replaces the zone's diffusion and event-distribution rows with the two maps: each table is
     * cleared for the zone, then refilled with one batched row per map key.
     */
    @Override
    public void updateMailConfiguration(Map<String, Integer> diffusion, Map<String, Integer> evenements) {

	Connection connection = null;
	PreparedStatement pstm = null;
	try {
	    connection = daoFactory.getConnection();
	    pstm = connection.prepareStatement("DELETE FROM prism.liste_diffusion WHERE zone_routiere=?");
	    pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
	    pstm.execute();
	    DAOUtil.close(pstm);
	    pstm = connection
		    .prepareStatement(
			    "INSERT INTO prism.liste_diffusion (id_liste_destinataire,champ,zone_routiere) VALUES (?,?,?)");
	    // The zone is bound once before the loop; batched rows keep it because only positions 1
	    // and 2 are rebound.
	    pstm.setString(3, ConfigurationFactory.getInstance().get("zoneroutiere"));
	    for (String key : diffusion.keySet()) {
		pstm.setObject(1, diffusion.get(key));
		pstm.setString(2, key);
		pstm.addBatch();
	    }
	    pstm.executeBatch();
	    DAOUtil.close(pstm);
	    pstm = connection.prepareStatement("DELETE FROM prism.liste_diffusion_evenement WHERE zone_routiere=?");
	    pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
	    pstm.execute();
	    DAOUtil.close(pstm);

	    pstm = connection
		    .prepareStatement(
			    "INSERT INTO prism.liste_diffusion_evenement (id_liste_destinataire,description_evenement,zone_routiere) VALUES (?,?,?)");
	    pstm.setString(3, ConfigurationFactory.getInstance().get("zoneroutiere"));
	    for (String key : evenements.keySet()) {
		pstm.setInt(1, evenements.get(key));
		pstm.setString(2, key);
		pstm.addBatch();
	    }
	    pstm.executeBatch();
	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
	referentielDAO.update();

    }

    /**
     * Writes a reformulation as delete then insert, keyed by code and zone, so an existing row is
     * replaced and a missing one is created.
     */
    @Override
    public void updateReformulationPublication(ReformulationDescription reformulation) {

	Connection connection = null;
	PreparedStatement pstm = null;
	try {
	    connection = daoFactory.getConnection();
	    pstm = connection.prepareStatement("DELETE FROM prism.reformulation_description WHERE description=? AND mse=?");
	    pstm.setString(1, reformulation.getCode());
	    pstm.setString(2, ConfigurationFactory.getInstance().get("zoneroutiere"));
	    pstm.execute();
	    DAOUtil.close(pstm);
	    pstm = connection.prepareStatement(
		    "INSERT INTO prism.reformulation_description (description,mse,type1, type2, type3, type4,type5,valeur1,valeur2,valeur3,valeur4,valeur5) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)");
	    pstm.setString(1, reformulation.getCode());
	    pstm.setString(2, ConfigurationFactory.getInstance().get("zoneroutiere"));
	    pstm.setInt(3, reformulation.getType1());
	    pstm.setInt(4, reformulation.getType2());
	    pstm.setInt(5, reformulation.getType3());
	    pstm.setInt(6, reformulation.getType4());
	    pstm.setInt(7, reformulation.getType5());
	    pstm.setString(8, reformulation.getValeur1());
	    pstm.setString(9, reformulation.getValeur2());
	    pstm.setString(10, reformulation.getValeur3());
	    pstm.setString(11, reformulation.getValeur4());
	    pstm.setString(12, reformulation.getValeur5());
	    pstm.execute();
	    DAOUtil.close(pstm);

	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
	referentielDAO.update();
    }

    /**
     * Sets date to now() in update_donnees_metiers for the zone; a champ restricts it to that row,
     * null touches every row of the zone. Example: "profils" stamps one row; a champ with no row
     * changes nothing.
     */
    @Override
    public void updateDateModificationAdmin(String donnees) {
	Connection connection = null;
	PreparedStatement pstm = null;

	try {
	    connection = daoFactory.getConnection();
	    pstm = connection.prepareStatement("UPDATE prism.update_donnees_metiers SET date=now() WHERE zone_routiere=? "
		    + (donnees != null ? "and champ = ?" : ""));
	    pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
	    if (donnees != null) {
		pstm.setString(2, donnees);
	    }
	    pstm.execute();

	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
    }

    /**
     * Inserts a circuit and returns the id from RETURNING, or -1 when no row comes back; then
     * stamps 'circuits' and 'natures'.
     */
    @Override
    public int creerCircuit(Circuit v) {

	Connection connection = null;
	PreparedStatement pstm = null;
	int idCircuit = -1;
	try {
	    connection = daoFactory.getConnection();

	    pstm = connection.prepareStatement(
		    "INSERT INTO prism.circuit (nom, delegation, centre, archive, type, zone_routiere, fk_niveau_service) VALUES (?,?,?,?,?,?,?) returning id");
	    pstm.setString(1, v.getNom());
	    if (v.isArchive())
		pstm.setInt(4, 1);
	    else
		pstm.setInt(4, 0);
	    // The type is held as a String and parsed here; a non-numeric value throws
	    // NumberFormatException, which is not wrapped in DAOException.
	    pstm.setInt(5, Integer.parseInt(v.getType()));
	    pstm.setString(6, ConfigurationFactory.getInstance().get("zoneroutiere"));
	    if (v.getNiveauService() != null)
		pstm.setLong(7, v.getNiveauService());
	    else
		pstm.setNull(7, Types.INTEGER);
	    // Placeholders are bound by position, so positions 2 and 3 being set after 7 does not
	    // matter.
	    if (!GLS.estVide(v.getDelegation()))
		pstm.setString(2, v.getDelegation());
	    else
		pstm.setNull(2, Types.VARCHAR);
	    if (!GLS.estVide(v.getCentre()))
		pstm.setString(3, v.getCentre());
	    else
		pstm.setNull(3, Types.VARCHAR);
	    ResultSet rs = pstm.executeQuery();
	    if (rs.next())
		idCircuit = rs.getInt(1);
	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
	updateDateModificationAdmin("circuits");
	updateDateModificationAdmin("natures");
	referentielDAO.update();
	return idCircuit;

    }

    /**
     * Modifier un circuit
     */
    @Override
    public void updateCircuit(Circuit v) {

	// Updates a circuit by id and zone; only null delegation or centre become NULL here, so an
	// empty string is stored as is, unlike creerCircuit.
	Connection connection = null;
	PreparedStatement pstm = null;
	try {
	    connection = daoFactory.getConnection();

	    pstm = connection.prepareStatement(
		    "UPDATE prism.circuit  SET nom=?,delegation=?,centre=?,type=?,archive=?,fk_niveau_service=? WHERE id=? AND zone_routiere=?");
	    pstm.setString(1, v.getNom());
	    if (v.getDelegation() != null)
		pstm.setString(2, v.getDelegation());
	    else
		pstm.setNull(2, Types.NULL);
	    if (v.getCentre() != null)
		pstm.setString(3, v.getCentre());
	    else
		pstm.setNull(3, Types.NULL);
	    pstm.setInt(4, Integer.parseInt(v.getType()));
	    if (v.isArchive())
		pstm.setInt(5, 1);
	    else
		pstm.setInt(5, 0);
	    if (v.getNiveauService() != null)
		pstm.setLong(6, v.getNiveauService());
	    else
		pstm.setNull(6, Types.INTEGER);
	    // The String id is parsed to a long; a non-numeric id throws NumberFormatException before
	    // the update runs.
	    pstm.setLong(7, Long.parseLong(v.getId()));
	    pstm.setString(8, ConfigurationFactory.getInstance().get("zoneroutiere"));
	    pstm.execute();

	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}

	updateDateModificationAdmin("circuits");
	updateDateModificationAdmin("natures");
	referentielDAO.update();
    }

    /**
     * Maps every non-system circuit of the zone to a Circuit, with id and type turned into
     * strings.
     */
    @Override
    public List<Circuit> getListeCircuits() {
	List<Circuit> circuits = new ArrayList<>();
	Connection connection = null;
	PreparedStatement pstm = null;
	ResultSet rs = null;

	try {
	    connection = daoFactory.getConnection();
	    pstm = connection.prepareStatement(SQL_CIRCUITS_MODULES_METIERS);
	    pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));

	    rs = pstm.executeQuery();

	    while (rs.next()) {
		Circuit c = new Circuit();
		c.setId(String.valueOf(rs.getInt("id")));
		c.setCentre(rs.getString("centre"));
		c.setDelegation(rs.getString("delegation"));
		c.setNom(rs.getString("nom"));
		// String.valueOf on a NULL type yields the text "null".
		c.setType(String.valueOf(rs.getString("type")));
		c.setArchive(rs.getInt("archive") != 0);

		// The column is first read as a string because getLong returns 0 for SQL NULL, which would
		// look like a real level.
		if (rs.getString("fk_niveau_service") != null)
		    c.setNiveauService(rs.getLong("fk_niveau_service"));
		else
		    c.setNiveauService(null);

		c.setNiveau(rs.getString("niveau"));
		circuits.add(c);
	    }
	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm, rs);
	}
	return circuits;
    }

    /**
     * Same mapping as getListeCircuits, restricted to type 1; archived circuits are returned too,
     * with their archive flag set.
     */
    @Override
    public List<Circuit> getCircuitsVHActifs() {
	List<Circuit> circuits = new ArrayList<>();
	Connection connection = null;
	PreparedStatement pstm = null;
	ResultSet rs = null;

	try {
	    connection = daoFactory.getConnection();
	    pstm = connection.prepareStatement(SQL_CIRCUITS_VH);
	    pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));
	    pstm.setInt(2, 1);

	    rs = pstm.executeQuery();

	    while (rs.next()) {
		Circuit c = new Circuit();
		c.setId(String.valueOf(rs.getInt("id")));
		c.setCentre(rs.getString("centre"));
		c.setDelegation(rs.getString("delegation"));
		c.setNom(rs.getString("nom"));
		c.setType(String.valueOf(rs.getString("type")));
		c.setArchive(rs.getInt("archive") != 0);

		if (rs.getString("fk_niveau_service") != null)
		    c.setNiveauService(rs.getLong("fk_niveau_service"));
		else
		    c.setNiveauService(null);

		c.setNiveau(rs.getString("niveau"));
		circuits.add(c);
	    }
	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm, rs);
	}
	return circuits;
    }

    /**
     * Hashes every password of the zone whose length is not 40 through updateUserPassword, one
     * connection, stamp and referentiel refresh per user. Returns true once the loop ends; a
     * failure throws instead of returning false.
     */
    @Override
    public boolean updateOldPassword() {
	boolean updateOK = false;
	Connection connection = null;
	PreparedStatement pstm = null;
	ResultSet rs = null;
	try {

	    connection = daoFactory.getConnection();

	    pstm = connection.prepareStatement("SELECT sna,password FROM utilisateur WHERE mse=?");
	    pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));

	    rs = pstm.executeQuery();
	    while (rs.next()) {
		String pwd = rs.getString(2);
		//On regarde la taille du mot de passe (en cas de ré-exécution)
		if (pwd.length() != 40) {
		    updateUserPassword(rs.getString(1), pwd, true);
		}
	    }

	    updateOK = true;
	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm, rs);
	}
	return updateOK;
    }

    // Recuperer la configuration de la zone routiere
    @Override
    public List<ConfigurationBean> getListConfiguration(boolean withZoneRoutiere) {
	// Reads configuration rows, either for the configured zone or for all zones when
	// withZoneRoutiere is false.
	List<ConfigurationBean> liste = new ArrayList<>();
	Connection connection = null;
	PreparedStatement pstm = null;
	ResultSet rs = null;

	try {
	    connection = daoFactory.getConnection();
	    StringBuffer req = new StringBuffer();
	    req.append(SQL_LISTE_CONFIGURATION);
	    if (withZoneRoutiere)
		req.append(" WHERE zone_routiere = ?");

	    pstm = connection.prepareStatement(req.toString());

	    if (withZoneRoutiere)
		pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));

	    rs = pstm.executeQuery();

	    while (rs.next()) {
		ConfigurationBean c = new ConfigurationBean();
		c.setChamp(rs.getString("champ"));
		c.setValeur(rs.getString("valeur"));
		c.setZoneRoutiere(rs.getString("zone_routiere"));
		c.setLabel(rs.getString("label"));

		// entier is set only when the column is not NULL, so a NULL leaves whatever default the
		// bean holds.
		if (rs.getObject("entier") != null)
		    c.setEntier(rs.getBoolean("entier"));

		c.setSysteme(rs.getInt("systeme"));
		liste.add(c);
	    }
	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm, rs);
	}
	return liste;
    }

    /**
     * Inserts a configuration row in the zone; NULL label and entier are bound with their SQL
     * types.
     */
    @Override
    public void creerConfigurationBean(ConfigurationBean config) {

	Connection connection = null;
	PreparedStatement pstm = null;
	try {
	    connection = daoFactory.getConnection();

	    pstm = connection.prepareStatement(
		    "INSERT INTO prism.configuration (champ, valeur, zone_routiere, label, entier, systeme) VALUES (?,?,?,?,?,?)");
	    pstm.setString(1, config.getChamp());
	    pstm.setString(2, config.getValeur());
	    pstm.setString(3, ConfigurationFactory.getInstance().get("zoneroutiere"));
	    if (config.getLabel() != null)
		pstm.setString(4, config.getLabel());
	    else
		pstm.setNull(4, Types.VARCHAR);
	    if (config.getEntier() != null)
		pstm.setBoolean(5, config.getEntier());
	    else
		pstm.setNull(5, Types.BOOLEAN);
	    pstm.setInt(6, config.getSysteme());

	    pstm.execute();

	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
	updateDateModificationAdmin("configuration");
	referentielDAO.update();
    }

    /**
     * Updates value, label, entier and systeme of the row matched by champ and zone; champ is the
     * key and is not changed.
     */
    @Override
    public void updateConfigurationBean(ConfigurationBean config) {

	Connection connection = null;
	PreparedStatement pstm = null;
	try {
	    connection = daoFactory.getConnection();

	    pstm = connection.prepareStatement(
		    "UPDATE prism.configuration  SET valeur=?,label=?,entier=?,systeme=? WHERE champ=? AND zone_routiere=?");
	    pstm.setString(1, config.getValeur());
	    if (config.getLabel() != null)
		pstm.setString(2, config.getLabel());
	    else
		pstm.setNull(2, Types.VARCHAR);
	    if (config.getEntier() != null)
		pstm.setBoolean(3, config.getEntier());
	    else
		pstm.setNull(3, Types.BOOLEAN);
	    pstm.setInt(4, config.getSysteme());

	    pstm.setString(5, config.getChamp());

	    pstm.setString(6, ConfigurationFactory.getInstance().get("zoneroutiere"));

	    pstm.execute();

	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}

	updateDateModificationAdmin("configuration");
	referentielDAO.update();
    }

    /**
     * Deletes the row matched by champ and zone, then stamps 'configuration'.
     */
    @Override
    public void deleteConfigurationBean(String champ) {

	Connection connection = null;
	PreparedStatement pstm = null;
	try {
	    connection = daoFactory.getConnection();

	    pstm = connection.prepareStatement(
		    "DELETE FROM prism.configuration WHERE champ=? AND zone_routiere=?");
	    pstm.setString(1, champ);
	    pstm.setString(2, ConfigurationFactory.getInstance().get("zoneroutiere"));
	    pstm.execute();
	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
	updateDateModificationAdmin("configuration");
	referentielDAO.update();
    }

    /**
     * Inserts a patrol intention from its millisecond date and GLS-converted fields. The etat
     * column is not written here, while getIntentionPatrouille returns only rows with etat = 1.
     */
    @Override
    public void creerIntentionPatrouille(IntentionPatrouille ip) {
	Connection connection = null;
	PreparedStatement pstm = null;
	try {

	    connection = daoFactory.getConnection();

	    pstm = connection.prepareStatement(
		    "INSERT INTO prism.intention_patrouille (date, etat_route, tAir, hygrometrie, prevision, decision,commentaire,centre,delegation) VALUES (?,?,?,?,?,?,?,?,?)");

	    pstm.setTimestamp(1, new Timestamp(ip.getDate()));

	    pstm.setString(2, ip.getEtatRoute());
	    pstm.setString(3, GLS.getString(ip.gettAir()));
	    pstm.setString(4, GLS.getString(ip.getHygrometrie()));
	    pstm.setString(5, GLS.getString(ip.getPrevision()));
	    pstm.setInt(6, GLS.getInt(ip.isDecision()));
	    pstm.setString(7, GLS.getString(ip.getCommentaire()));
	    pstm.setString(8, GLS.getString(ip.getCentre()));
	    pstm.setString(9, GLS.getString(ip.getDelegation()));

	    pstm.execute();
	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
    }

    /**
     * Rewrites every field of the intention matched by id, with the same conversions as
     * creerIntentionPatrouille.
     */
    @Override
    public void updateIntentionPatrouille(IntentionPatrouille ip) {
	Connection connection = null;
	PreparedStatement pstm = null;
	try {

	    connection = daoFactory.getConnection();

	    pstm = connection.prepareStatement(
		    "update prism.intention_patrouille set date=?, etat_route=?, tair=?, hygrometrie=?, prevision=?, decision=?,commentaire=?,centre=?,delegation=? where id = ?");
	    pstm.setTimestamp(1, new Timestamp(ip.getDate()));
	    pstm.setString(2, ip.getEtatRoute());
	    pstm.setString(3, GLS.getString(ip.gettAir()));
	    pstm.setString(4, GLS.getString(ip.getHygrometrie()));
	    pstm.setString(5, GLS.getString(ip.getPrevision()));
	    pstm.setInt(6, GLS.getInt(ip.isDecision()));
	    pstm.setString(7, GLS.getString(ip.getCommentaire()));
	    pstm.setString(8, GLS.getString(ip.getCentre()));
	    pstm.setString(9, GLS.getString(ip.getDelegation()));
	    pstm.setLong(10, ip.getId());

	    pstm.execute();
	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
    }

    /**
     * Returns intentions with etat = 1, optionally filtered by delegation and centre; the id
     * column is not selected, so returned objects carry no id.
     */
    @Override
    public List<IntentionPatrouille> getIntentionPatrouille(String delegation, String centre) {
	Connection connection = null;
	PreparedStatement pstm = null;
	List<IntentionPatrouille> listeIP = new ArrayList<IntentionPatrouille>();

	try {
	    String requete = "select date,etat_route,tair,hygrometrie,prevision,decision,commentaire,centre,delegation from prism.intention_patrouille where etat = 1";
	    connection = daoFactory.getConnection();

	    // Filters are appended in the same order as they are bound with the running index.
	    // Example: delegation "D1" with an empty centre gives one placeholder, bound to "D1" at
	    // index 1.
	    if (!GLS.estVide(delegation))
		requete += " and delegation = ?";

	    if (!GLS.estVide(centre))
		requete += " and centre = ?";

	    pstm = connection.prepareStatement(requete);
	    int i = 1;

	    if (!GLS.estVide(delegation))
		pstm.setString(i++, delegation);

	    if (!GLS.estVide(centre))
		pstm.setString(i++, centre);

	    ResultSet rs = pstm.executeQuery();
	    while (rs.next()) {
		IntentionPatrouille ip = new IntentionPatrouille();

		ip.setDate(rs.getTimestamp(1).getTime());
		ip.setEtatRoute(rs.getString(2));
		ip.settAir(rs.getString(3));
		ip.setHygrometrie(rs.getString(4));
		ip.setPrevision(rs.getString(5));
		ip.setDecision(GLS.getBoolean(rs.getInt(6), false));
		ip.setCommentaire(rs.getString(7));
		ip.setCentre(rs.getString(8));
		ip.setDelegation(rs.getString(9));
		listeIP.add(ip);
	    }
	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
	return listeIP;
    }

    /**
     * Runs the fixed mission-closing update with no parameters; it neither stamps nor refreshes
     * referentielDAO.
     */
    @Override
    public void effacerEvenementMission() {
	Connection connection = null;
	PreparedStatement pstm = null;
	try {
	    Log.debug("Effacement ï¿½vï¿½nements missions terminï¿½es - " + REQUETE_FIN_EVENEMENT_MISSION);
	    connection = daoFactory.getConnection();

	    pstm = connection.prepareStatement(REQUETE_FIN_EVENEMENT_MISSION);
	    pstm.execute();
	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
    }

    /** {@inheritDoc}
     */
    @Override
    public List<Astreinte> rechercheAstreintes(String delegation, String centre, Long timestamp) {

	// Returns on-call periods still running after the given time, optionally filtered by
	// delegation and centre; each row's user is loaded by getUtilisateur through its own
	// connection and query.
	Connection connection = null;
	PreparedStatement pstm = null;
	List<Astreinte> liste = new ArrayList<Astreinte>();

	try {
	    String requete = "SELECT * FROM prism.astreinte WHERE fin>?";
	    connection = daoFactory.getConnection();

	    if (!GLS.estVide(delegation))
		requete += " AND delegation = ?";

	    if (!GLS.estVide(centre))
		requete += " AND centre = ?";

	    pstm = connection.prepareStatement(requete);
	    int i = 1;
	    // Astreinte valide si fin d'astreinte posterieure au timestamp donne
	    pstm.setTimestamp(i++, new Timestamp(timestamp));

	    if (!GLS.estVide(delegation))
		pstm.setString(i++, delegation);

	    if (!GLS.estVide(centre))
		pstm.setString(i++, centre);

	    ResultSet rs = pstm.executeQuery();

	    while (rs.next()) {
		Astreinte a = new Astreinte();
		a.setId(rs.getLong("id"));
		a.setTimestampStart(rs.getTimestamp("debut").getTime());
		a.setTimestampEnd(rs.getTimestamp("fin").getTime());
		a.setTypeAstreinte(rs.getString("type"));
		a.setUser(getUtilisateur(rs.getInt("id_utilisateur")));
		a.setDelegation(rs.getString("delegation"));
		a.setCentre(rs.getString("centre"));

		liste.add(a);
	    }
	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
	return liste;
    }

    /**
     * Retourne les donnees d'un utilisateur a partir de son id
     */
    private PrismCentralUser getUtilisateur(int idUser) {
	// Loads a user by id; when no row matches, an empty PrismCentralUser is returned rather than
	// null. The admin flags are not read.
	Connection connection = null;
	PreparedStatement pstm = null;
	ResultSet rs = null;
	PrismCentralUser user = new PrismCentralUser();
	try {
	    connection = daoFactory.getConnection();
	    pstm = connection.prepareStatement("SELECT * FROM prism.utilisateur WHERE id_utilisateur = ?");
	    pstm.setInt(1, idUser);
	    rs = pstm.executeQuery();
	    if (rs.next()) {
		user.setNom(rs.getString("nom"));
		user.setCode(rs.getString("sna"));
		user.setId(rs.getInt("id_utilisateur"));
		user.setIdProfil(rs.getLong("id_profil"));
		user.setArchive(rs.getInt("archive") == 1);
		user.setDelegation(rs.getString("delegation"));
		user.setCentre(rs.getString("centre"));
		user.setMail(rs.getString("mail"));
		user.setTelephone(rs.getString("telephone"));
		user.setConnectionType(rs.getString("connection_type"));
	    }
	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm, rs);
	}
	return user;
    }

    /**
     * Deletes an on-call period by id and stamps 'configuration'; it returns true whenever it
     * returns, since failures throw.
     */
    @Override
    public boolean supprimerAstreinte(long id) {
	Connection connection = null;
	PreparedStatement pstm = null;

	try {

	    connection = daoFactory.getConnection();

	    pstm = connection.prepareStatement("DELETE FROM prism.astreinte WHERE id=?");

	    pstm.setLong(1, id);

	    pstm.execute();
	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
	updateDateModificationAdmin("configuration");

	return true;
    }

    /**
     * Inserts an on-call period and returns the id from RETURNING, or null when no row comes back.
     */
    @Override
    public Long creerAstreinte(Astreinte a) {
	Connection connection = null;
	PreparedStatement pstm = null;

	Long id = null;

	try {
	    connection = daoFactory.getConnection();

	    pstm = connection.prepareStatement("INSERT INTO prism.astreinte (debut, fin, type, id_utilisateur, delegation, centre) VALUES (?,?,?,?,?,?) RETURNING id");

	    // The running index keeps positions in step while each nullable column picks between a
	    // value and a typed NULL.
	    int i = 1;
	    pstm.setTimestamp(i++, new Timestamp(a.getTimestampStart()));
	    pstm.setTimestamp(i++, new Timestamp(a.getTimestampEnd()));
	    pstm.setString(i++, a.getTypeAstreinte());
	    pstm.setInt(i++, a.getUser().getId());

	    if (!GLS.estVide(a.getDelegation()))
		pstm.setString(i++, a.getDelegation());
	    else
		pstm.setNull(i++, Types.VARCHAR);

	    if (!GLS.estVide(a.getCentre()))
		pstm.setString(i++, a.getCentre());
	    else
		pstm.setNull(i++, Types.VARCHAR);

	    ResultSet rs = pstm.executeQuery();
	    if (rs.next())
		id = rs.getLong(1);

	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
	updateDateModificationAdmin("configuration");

	return id;
    }

    /**
     * Modification d'une astreinte
     */
    @Override
    public Long udapteAstreinte(Astreinte a) {
	// With RETURNING on the update, an id that matches no row yields an empty result and the
	// method returns null.
	Connection connection = null;
	PreparedStatement pstm = null;

	Long id = null;

	try {
	    connection = daoFactory.getConnection();
	    pstm = connection.prepareStatement("UPDATE prism.astreinte SET debut=?, fin=?, type=?, id_utilisateur=?, delegation=?, centre=? WHERE id = ? RETURNING id");
	    int i = 1;

	    pstm.setTimestamp(i++, new Timestamp(a.getTimestampStart()));
	    pstm.setTimestamp(i++, new Timestamp(a.getTimestampEnd()));
	    pstm.setString(i++, a.getTypeAstreinte());
	    pstm.setInt(i++, a.getUser().getId());

	    if (!GLS.estVide(a.getDelegation()))
		pstm.setString(i++, a.getDelegation());
	    else
		pstm.setNull(i++, Types.VARCHAR);

	    if (!GLS.estVide(a.getCentre()))
		pstm.setString(i++, a.getCentre());
	    else
		pstm.setNull(i++, Types.VARCHAR);

	    pstm.setLong(i++, a.getId());

	    ResultSet rs = pstm.executeQuery();
	    if (rs.next())
		id = rs.getLong(1);

	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
	updateDateModificationAdmin("configuration");

	return id;
    }

    /**
     * Lists the libelle of every on-call type, unordered and across all zones.
     */
    @Override
    public List<String> listeTypeAstreintes() {
	Connection connection = null;
	PreparedStatement pstm = null;
	List<String> liste = new ArrayList<String>();

	try {
	    String requete = "SELECT * FROM prism.type_astreinte";
	    connection = daoFactory.getConnection();

	    pstm = connection.prepareStatement(requete);
	    ResultSet rs = pstm.executeQuery();

	    while (rs.next()) {
		liste.add(rs.getString("libelle"));
	    }
	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
	return liste;
    }

    /**
     * Merges two sources into one list: the validity rows of prism.configuration first, then the
     * publication rows of configuration_publication. updateConfigurationPublicationBean sends each
     * entry back to its table by champ.
     */
    @Override
    public List<ConfigurationBean> getListConfigurationPublication() {
	List<ConfigurationBean> liste = new ArrayList<>();
	Connection connection = null;
	PreparedStatement pstm = null;
	ResultSet rs = null;

	try {
	    connection = daoFactory.getConnection();
	    StringBuffer req = new StringBuffer();
	    req.append(SQL_LISTE_CONFIGURATION_LIMITE_PUBLICATION);

	    pstm = connection.prepareStatement(req.toString());

	    pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));

	    rs = pstm.executeQuery();

	    while (rs.next()) {
		ConfigurationBean c = new ConfigurationBean();
		c.setChamp(rs.getString("champ"));
		c.setValeur(rs.getString("valeur"));
		c.setZoneRoutiere(rs.getString("zone_routiere"));
		c.setLabel(rs.getString("label"));

		if (rs.getObject("entier") != null)
		    c.setEntier(rs.getBoolean("entier"));

		c.setSysteme(rs.getInt("systeme"));
		liste.add(c);
	    }
	    // The first result set and statement are closed here because the variables are reused for
	    // the second query.
	    rs.close();
	    pstm.close();

	    req = new StringBuffer();
	    req.append(SQL_LISTE_CONFIGURATION_PUBLICATION_LIMITE_PUBLICATION);
	    pstm = connection.prepareStatement(req.toString());
	    pstm.setString(1, ConfigurationFactory.getInstance().get("zoneroutiere"));

	    rs = pstm.executeQuery();

	    while (rs.next()) {
		ConfigurationBean c = new ConfigurationBean();
		// Publication rows are mapped onto the same bean: code becomes champ, type becomes label,
		// entier is set true only for type "int", and systeme is fixed at 0.
		c.setChamp(rs.getString("code"));
		c.setValeur(rs.getString("valeur"));
		c.setZoneRoutiere(rs.getString("zone_routiere"));
		c.setLabel(rs.getString("type"));
		if (rs.getObject("type").equals("int")) {
		    c.setEntier(true);
		}
		c.setSysteme(0);
		liste.add(c);
	    }
	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm, rs);
	}
	return liste;
    }

    @Override
    public void updateConfigurationPublicationBean(ConfigurationBean config) {

	Connection connection = null;
	PreparedStatement pstm = null;
	try {
	    // Only validiteTronconVH and validiteSyntheseVH are written to prism.configuration. Every
	    // other champ is matched against code in configuration_publication.
	    if (config.getChamp().equals("validiteTronconVH") || config.getChamp().equals("validiteSyntheseVH")) {
		connection = daoFactory.getConnection();

		pstm = connection.prepareStatement("UPDATE prism.configuration  SET valeur=? WHERE champ=? AND zone_routiere=?");
		pstm.setString(1, config.getValeur());
		pstm.setString(2, config.getChamp());
		pstm.setString(3, ConfigurationFactory.getInstance().get("zoneroutiere"));

		pstm.execute();
	    } else {
		connection = daoFactory.getConnection();

		pstm = connection.prepareStatement("UPDATE prism.configuration_publication  SET valeur=? WHERE code=? AND zone_routiere=?");
		pstm.setString(1, config.getValeur());
		pstm.setString(2, config.getChamp());
		pstm.setString(3, ConfigurationFactory.getInstance().get("zoneroutiere"));

		pstm.execute();
	    }
	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}

	// After the write, the date is stamped and the publication date refreshed; a failure of that
	// refresh is logged and not rethrown, so referentielDAO.update() still runs.
	updateDateModificationAdmin("configuration");
	try {
	    daoFactory.getPublicationDAO(referentielDAO, null, null).datePublicationMaj();
	} catch (Exception e) {
	    Log.error("Erreur maj date publication", e);
	}
	referentielDAO.update();
    }

    /**
     * Reads the unit list of REQUETE_SELECTION_UA with no zone filter. Any exception is logged and
     * the rows read so far are returned, so callers get no error.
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
		ua.setName(rs.getString("name"));
		ua.setParent(rs.getString("parent"));
		// attribution 0 marks a unit as archived, matching the 1/0 encoding used when writing
		// delegations and centres.
		ua.setArchivee(rs.getInt("attribution") == 0);

		// The box is copied only when box_minx is not NULL; the synthetic root row carries -1 in
		// all four columns.
		if (rs.getString("box_minx") != null) {
		    ua.setBoxMinX(rs.getDouble("box_minx"));
		    ua.setBoxMaxX(rs.getDouble("box_maxx"));
		    ua.setBoxMinY(rs.getDouble("box_miny"));
		    ua.setBoxMaxY(rs.getDouble("box_maxy"));
		}
		ua.setIdScoop(rs.getInt("id"));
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
     * Detaches the brand from its vehicles and deletes it in one transaction, then stamps
     * 'configuration' and asks referentielDAO to reload brands.
     */
    @Override
    public void supprimerMarqueVehicule(MarqueVehicule marqueVehicule) {

	Connection connection = null;
	PreparedStatement pstm = null;
	try {
	    connection = daoFactory.getConnection();
	    connection.setAutoCommit(false);
	    // On met a vide les vehicules associes

	    pstm = connection.prepareStatement("UPDATE prism.vehicule  SET id_marque_vehicule=null WHERE id_marque_vehicule=?");
	    pstm.setLong(1, marqueVehicule.getId());
	    pstm.execute();
	    pstm.close();
	    pstm = connection.prepareStatement("DELETE FROM prism.marque_vehicule WHERE id=?");
	    pstm.setLong(1, marqueVehicule.getId());
	    pstm.execute();
	    connection.commit();
	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
	updateDateModificationAdmin("configuration");
	referentielDAO.rechargerMarqueVehicule();
    }

    /**
     * Reads every configurable row across all zones; getBoolean turns a NULL entier into false.
     */
    @Override
    public List<Parametre> getParametres() {
	String REQUETE_CONFIGURATION = "SELECT * FROM prism.configuration WHERE configurable = true";
	List<Parametre> parametres = new ArrayList<>();
	Connection connection = null;
	PreparedStatement pstm = null;
	ResultSet rs = null;

	try {
	    connection = daoFactory.getConnection();

	    pstm = connection.prepareStatement(REQUETE_CONFIGURATION);
	    rs = pstm.executeQuery();
	    while (rs.next()) {
		Parametre parametre = new Parametre();
		parametre.setChamp(rs.getString("champ"));
		parametre.setValeur(rs.getString("valeur"));
		parametre.setLabel(rs.getString("label"));
		parametre.setEntier(rs.getBoolean("entier"));
		parametres.add(parametre);
	    }
	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
	return parametres;
    }

    /**
     * Sets the value of the configuration row whose champ is k in the zone, then stamps every
     * champ of the zone; referentielDAO is not refreshed.
     */
    @Override
    public void updateParametre(String k, String valeurString) {

	Connection connection = null;
	PreparedStatement pstm = null;
	try {
	    connection = daoFactory.getConnection();

	    pstm = connection.prepareStatement("UPDATE prism.configuration SET valeur = ?  WHERE champ=? AND zone_routiere=?");

	    pstm.setString(1, valeurString);
	    pstm.setString(2, k);
	    pstm.setString(3, ConfigurationFactory.getInstance().get("zoneroutiere"));
	    pstm.execute();

	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {

	    DAOUtil.close(connection, pstm);

	}
	updateDateModificationAdmin(null);
    }

    /**
     * Updates the user matched by code and zone; the admin columns are written only when
     * avecColonneAdmin is true.
     */
    @Override
    public void updateUtilisateur(PrismCentralUser user, String newpwd, boolean avecColonneAdmin) {
	Connection connection = null;
	PreparedStatement pstm = null;
	try {
	    connection = daoFactory.getConnection();
	    String requeteUpdate = "UPDATE prism.utilisateur SET nom=?,telephone=?,mail=?,delegation=?,centre=?,archive=?,connection_type=?,id_profil=? WHERE sna=? AND mse=?";
	    if (avecColonneAdmin) {
		requeteUpdate = "UPDATE prism.utilisateur SET nom=?,telephone=?,mail=?,delegation=?,centre=?,archive=?,connection_type=?,id_profil=?, isadminua=?, issuperadmin = ? WHERE sna=? AND mse=?";
	    }
	    pstm = connection.prepareStatement(requeteUpdate);

	    pstm.setString(1, user.getNom());

	    if (user.getTelephone() != null)
		pstm.setString(2, user.getTelephone());
	    else
		pstm.setNull(2, Types.VARCHAR);

	    if (user.getMail() != null)
		pstm.setString(3, user.getMail());
	    else
		pstm.setNull(3, Types.VARCHAR);

	    if (user.getDelegation() != null)
		pstm.setString(4, user.getDelegation());
	    else
		pstm.setNull(4, Types.VARCHAR);

	    if (user.getCentre() != null)
		pstm.setString(5, user.getCentre());
	    else
		pstm.setNull(5, Types.VARCHAR);

	    pstm.setInt(6, user.isArchive() ? 1 : 0);

	    if (user.getConnectionType() != null)
		pstm.setString(7, user.getConnectionType());
	    else
		pstm.setNull(7, Types.VARCHAR);

	    pstm.setLong(8, user.getIdProfil());
	    // The two extra placeholders shift the key positions. Example: with admin columns code
	    // goes to 11 and zone to 12; without them code goes to 9 and zone to 10.
	    int indice = 9;
	    if (avecColonneAdmin) {
		pstm.setBoolean(indice++, user.isAdminUa());
		pstm.setBoolean(indice++, user.isSuperAdminUa());
	    }
	    pstm.setString(indice++, user.getCode());
	    pstm.setString(indice++, ConfigurationFactory.getInstance().get("zoneroutiere"));
	    pstm.execute();

	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
	// A new password goes through updateUserPassword, which already stamps 'utilisateurs' and
	// refreshes referentielDAO, so the else branch does that only when there is no password.
	if (newpwd != null) {
	    updateUserPassword(user.getCode(), newpwd, true);
	} else {
	    updateDateModificationAdmin("utilisateurs");
	    referentielDAO.update();
	}
    }

    /**
     * Sets the four notification flags for each recipient of one list; only existing link rows are
     * updated, so a recipient without a link row is left untouched. It needs to run after
     * updateLienDestinataires, which recreates link rows without flags.
     */
    @Override
    public void updateDestinatairesFonctionsMail(int idListe, HashMap<Integer, HashMap<String, Boolean>> mapDiffusion) {
	Connection connection = null;
	PreparedStatement pstm = null;
	try {
	    connection = daoFactory.getConnection();
	    pstm = connection.prepareStatement("UPDATE prism.lien_destinataire SET creation_evt=?,modification_evt=?,cloture_evt=?,traitement_evt=? WHERE id_liste_destinataire_mail=? AND id_destinataire=?");
	    // The list id stays bound at position 5 for every batched row, since only positions 1 to 4
	    // and 6 are rebound in the loop.
	    pstm.setInt(5, idListe);
	    Iterator<Entry<Integer, HashMap<String, Boolean>>> iterator = mapDiffusion.entrySet().iterator();
	    while (iterator.hasNext()) {
		Entry<Integer, HashMap<String, Boolean>> map = iterator.next();
		int idDest = map.getKey();
		pstm.setBoolean(1, map.getValue().get("creation_evt"));
		pstm.setBoolean(2, map.getValue().get("modification_evt"));
		pstm.setBoolean(3, map.getValue().get("cloture_evt"));
		pstm.setBoolean(4, map.getValue().get("traitement_evt"));
		pstm.setInt(6, idDest);
		pstm.addBatch();
	    }
	    pstm.executeBatch();

	} catch (SQLException e) {
	    throw new DAOException(e);
	} finally {
	    DAOUtil.close(connection, pstm);
	}
    }
}
