/*
 * Stores and reads photo bytes in the prism.photo table, keyed by a hash string. Reads take their
 * own connection from the DAOFactory and close it afterwards. The save method that takes a
 * Connection works inside the caller's connection and transaction, and the other save overload
 * wraps it in a transaction of its own.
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
			// Only the first matching row's data is returned, or null when no row has this hash;
			// the finally block still closes everything after the early return.
			if (rs.next()) {
				return rs.getBytes(1);
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
		return null;
	}

	@Override
	public void sauvegarderPhoto(Connection connectionInit, String hash, byte[] data) {
		PreparedStatement pstm = null;
		try {
			pstm = connectionInit.prepareStatement("DELETE FROM prism.photo WHERE hash=?");
			pstm.setString(1, hash);
			pstm.execute();
			// The delete statement is closed before the variable is reused, so the finally block
			// only has to close the insert statement, or the delete one if the delete failed.
			DAOUtil.close(pstm);
			pstm = connectionInit.prepareStatement("INSERT INTO prism.photo (hash,data) VALUES (?,?)");
			pstm.setString(1, hash);
			pstm.setBytes(2, data);
			pstm.execute();
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(null, pstm);
		}
	}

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
			if (rs.next()) {
				return true;
			} else {
				return false;
			}
		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	@Override
	public void sauvegarderPhoto(String filename, byte[] data) {
		try (Connection connection = daoFactory.getConnection()){
			// Auto-commit is turned off so the delete and the insert commit together; on failure
			// the rollback keeps the previous photo instead of leaving it deleted.
			connection.setAutoCommit(false);
			try {
				// filename is used as the hash key.
				sauvegarderPhoto(connection, filename, data);
				connection.commit();
			} catch (SQLException | RuntimeException e) {
				connection.rollback();
				throw e;
			} finally {
				// Auto-commit is restored before try-with-resources closes the connection.
				connection.setAutoCommit(true);
			}
		} catch (SQLException ex) {
			throw new DAOException(ex);
		}
	}

}
