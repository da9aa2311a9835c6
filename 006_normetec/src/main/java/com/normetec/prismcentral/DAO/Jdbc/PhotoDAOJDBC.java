/*
 * Stores and fetches photo bytes in prism.photo, keyed by a hash string. Saving replaces any
 * existing row for the hash inside one transaction. Each method opens its own connection and
 * rethrows SQLException as DAOException.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IPhotoDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class PhotoDAOJDBC implements IPhotoDAO {

    private DAOFactory daoFactory;

    public PhotoDAOJDBC(DAOFactory daoFactory) {
        this.daoFactory = daoFactory;
    }

    /**
     * Returns the data of the first row matching the hash, or null when there is none.
     */
    @Override
    public byte[] getPhoto(String hash) {
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement("SELECT data FROM prism.photo WHERE hash=?");
            pstm.setString(1, hash);
            rs = pstm.executeQuery();
            if (!rs.next()) {
                return null;
            } else {
                return rs.getBytes(1);
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
    }

    /**
     * Replaces the photo for a hash by deleting and then inserting, so a duplicate hash never
     * produces a second row.
     */
    @Override
    public void sauvegarderPhoto(String hash, byte[] data) {
        Connection connection = null;
        PreparedStatement pstm = null;
        try {
            connection = daoFactory.getConnection();
            // With auto-commit off, the delete and the insert are committed together; if the
            // insert fails, the rollback below keeps the previous photo.
            connection.setAutoCommit(false);
            pstm = connection.prepareStatement("DELETE FROM prism.photo WHERE hash=?");
            pstm.setString(1, hash);
            pstm.execute();
            // Closes the delete statement before the variable is reused, because finally only
            // closes the insert statement.
            DAOUtil.close(pstm);
            pstm = connection.prepareStatement("INSERT INTO prism.photo (hash,data) VALUES (?,?)");
            pstm.setString(1, hash);
            pstm.setBytes(2, data);
            pstm.execute();
           
            connection.commit();
        } catch (SQLException e) {
            // The rollback's own failure is ignored so that the original error is the one
            // rethrown.
            if (connection != null) { try { connection.rollback(); } catch (SQLException ex) { } }
            throw new DAOException(e);
        } finally {
            // Auto-commit is turned back on before the connection is closed; any failure while
            // doing so is ignored.
            try { if (connection != null) connection.setAutoCommit(true); } catch (SQLException ex) { }
            DAOUtil.close(connection, pstm);
        }

    }

    /**
     * Returns true as soon as any row carries the hash; only the presence of a row is checked, not
     * the photo data.
     */
    @Override
    public boolean isPhotoExist(String hash) {
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement("SELECT 1 FROM prism.photo WHERE hash=?");
            pstm.setString(1, hash);
            rs = pstm.executeQuery();
            if (!rs.next()) {
                return false;
            } else {
                return true;
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
    }
}
