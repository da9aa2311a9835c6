/*
 * Keeps tablet enrollments in prism.tablet_enrollment and short-lived enrollment codes in
 * prism.tablet_enrollment_code through plain JDBC, opening and closing a connection per call.
 * Tablet reads go through an in-memory map keyed by uuid that is loaded lazily on first use. Each
 * write method sets the map back to null so the next read reloads it from the database. A code is
 * created valid for 60 seconds after expired codes are purged, and is consumed by a single DELETE
 * ... RETURNING so it can succeed only once.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.ITabletDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.beans.Tablet;
import com.normetec.prismcentral.beans.TabletEnrollmentCode;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabletDAOJDBC implements ITabletDAO {

    /**
     * The inner join drops any tablet whose id_utilisateur has no matching utilisateur row, so
     * such tablets never appear in the cache.
     */
    private static final String SQL_LIST_TABLETS = "SELECT t.uuid, t.pubkey, t.name, t.id_utilisateur, u.sna, u.nom FROM "
            + "prism" + ".tablet_enrollment t INNER JOIN utilisateur u ON u.id_utilisateur = t.id_utilisateur";
    private static final String SQL_DELETE_TABLET = "DELETE FROM " + "prism" + ".tablet_enrollment WHERE uuid=?";
    /**
     * On a uuid conflict only pubkey and name are replaced; the id_utilisateur stored at first
     * enrollment is kept.
     */
    private static final String SQL_UPSERT_TABLET = "INSERT INTO " + "prism"
            + ".tablet_enrollment (uuid, pubkey, name, id_utilisateur) VALUES (?, ?, ?, ?) ON CONFLICT (uuid) DO UPDATE SET pubkey = EXCLUDED.pubkey, name = EXCLUDED.name";

    private static final String SQL_CREATE_ENROLLMENT_CODE = "INSERT INTO " + "prism" + ".tablet_enrollment_code (code,validitytime,id_utilisateur) VALUES (?,?,?);";
    private static final String SQL_CLEAN_EXPIRED_CODES = "DELETE FROM  " + "prism" + ".tablet_enrollment_code WHERE validitytime < ?";
    /**
     * Deleting and returning in one statement consumes the code: only one caller can get the row
     * back, and only while validitytime is still greater than the current milliseconds.
     */
    private static final String SQL_TRY_USE_CODE = "DELETE FROM " + "prism" + ".tablet_enrollment_code WHERE code = ? AND validitytime > ? "
            + "RETURNING code,id_utilisateur";

    private static final String SQL_GET_CODE_INFO = "SELECT * FROM " + "prism" + ".tablet_enrollment_code WHERE code = ?";

    private DAOFactory daoFactory;

    /**
     * A null value means the map must be reloaded; it is filled only in getTabletCache and cleared
     * by the write methods.
     */
    private Map<String, Tablet> tabletCache;

    public TabletDAOJDBC(DAOFactory daoFactory) {
        this.daoFactory = daoFactory;
    }

    @Override
    public Tablet getEnrolledTablet(String uuid) {
        // Returns null for a uuid that is not enrolled.
        return getTabletCache().get(uuid);
    }

    @Override
    public List<Tablet> getEnrolledTablets() {
        // Copies the values so sorting does not touch the cached map; Comparator.comparing throws
        // if a tablet name is null.
        ArrayList<Tablet> list = new ArrayList<>(getTabletCache().values());
        list.sort(Comparator.comparing(Tablet::getName));
        return list;
    }

    @Override
    public void unenrollTablet(String uuid) {
        Connection connection = null;
        PreparedStatement pstm = null;

        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(SQL_DELETE_TABLET);
            pstm.setString(1, uuid);
            pstm.execute();
        } catch (SQLException e) {
            // The finally block clears the cache again under the object lock, so it is invalidated
            // whether the delete succeeds or fails.
            tabletCache = null;
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm);
            synchronized (this) {
                tabletCache = null;
            }
        }
    }

    @Override
    public void enrollTablet(Tablet tablet) {
        Connection connection = null;
        PreparedStatement pstm = null;

        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(SQL_UPSERT_TABLET);
            pstm.setString(1, tablet.getUuid());
            pstm.setString(2, tablet.getPubkey());
            pstm.setString(3, tablet.getName());
            // Stored as the creator's user id; on a conflict this value is ignored by the upsert.
            pstm.setLong(4, tablet.getCreatorId());
            pstm.execute();
        } catch (SQLException e) {
            tabletCache = null;
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm);
            synchronized (this) {
                tabletCache = null;
            }
        }
    }

    /**
     * Synchronized so only one thread runs the load query at a time. The field is assigned only
     * after every row is read, so a failing query leaves it null and the next call retries. The
     * local map is returned, so a concurrent invalidation does not affect this caller.
     */
    private synchronized Map<String, Tablet> getTabletCache() {
        Map<String, Tablet> cache = tabletCache;
        if (cache == null) {
            cache = new HashMap<>();
            Connection connection = null;
            PreparedStatement pstm = null;
            ResultSet rs = null;

            try {
                connection = daoFactory.getConnection();
                pstm = connection.prepareStatement(SQL_LIST_TABLETS);
                rs = pstm.executeQuery();
                Tablet t;
                while (rs.next()) {
                    t = new Tablet();
                    t.setUuid(rs.getString("uuid"));
                    t.setPubkey(rs.getString("pubkey"));
                    t.setName(rs.getString("name"));
                    t.setCreatorId(rs.getLong("id_utilisateur"));
                    t.setCreatorName(rs.getString("nom"));
                    t.setCreatorSNA(rs.getString("sna"));
                    cache.put(t.getUuid(), t);
                }
                tabletCache = cache;
            } catch (SQLException e) {
                throw new DAOException(e);
            } finally {
                DAOUtil.close(connection, pstm, rs);
            }
        }
        return cache;
    }

    @Override
    public void createTabletEnrollmentCode(String code, Utilisateur currentUser) {
        // Expired codes are purged before each insert, so the code table does not keep growing
        // between uses.
        cleanExpiredCodes();

        Connection connection = null;
        PreparedStatement pstm = null;

        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(SQL_CREATE_ENROLLMENT_CODE);
            pstm.setString(1, code);
            // Expiry is an absolute epoch time in milliseconds; a code created at 1,000,000 ms is
            // valid until 1,060,000 ms.
            pstm.setLong(2, System.currentTimeMillis() + (60 * 1000)); // now + 60 sec.
            pstm.setLong(3, currentUser.getId());
            pstm.execute();
        } catch (SQLException e) {
            tabletCache = null;
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm);
            tabletCache = null;
        }
    }

    @Override
    public TabletEnrollmentCode useTabletEnrollmentCode(String code) {
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;

        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(SQL_TRY_USE_CODE);
            pstm.setString(1, code);
            pstm.setLong(2, System.currentTimeMillis());
            rs = pstm.executeQuery();
            // No row means the code is unknown, already used or expired; callers get null rather
            // than an exception.
            if (!rs.next()) {
                return null;
            }
            TabletEnrollmentCode t = new TabletEnrollmentCode();
            t.setCode(rs.getString("code"));
            t.setId_utilisateur(rs.getLong("id_utilisateur"));
            return t;
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
    }

    @Override
    public TabletEnrollmentCode getTabletEnrollmentCode(String code) {
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;

        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(SQL_GET_CODE_INFO);
            pstm.setString(1, code);
            rs = pstm.executeQuery();
            if (!rs.next()) {
                return null;
            }
            TabletEnrollmentCode t = new TabletEnrollmentCode();
            t.setCode(rs.getString("code"));
            t.setId_utilisateur(rs.getLong("id_utilisateur"));
            t.setValidityTime(rs.getLong("validitytime"));
            return t;
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
    }

    /**
     * Removes every code whose validitytime is earlier than the current time in milliseconds.
     */
    private void cleanExpiredCodes() {
        Connection connection = null;
        PreparedStatement pstm = null;

        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement(SQL_CLEAN_EXPIRED_CODES);
            pstm.setLong(1, System.currentTimeMillis());
            pstm.execute();
        } catch (SQLException e) {
            tabletCache = null;
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm);
            tabletCache = null;
        }
    }
}
