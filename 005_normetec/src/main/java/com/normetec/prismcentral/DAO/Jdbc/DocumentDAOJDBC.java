/*
 * Stores and fetches binary documents in document.document keyed by their hash. Each method uses
 * its own connection from the DAOFactory, except the save overload that works on a connection
 * supplied by the caller. A save deletes any row with the same hash and then inserts the new one,
 * so it replaces the earlier document. The public save wraps that delete and insert in one
 * transaction, while the connection overload leaves the commit to its caller. Names are reduced to
 * their final file-name part before they are stored.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import com.normetec.prismandroid.model.Document;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.DAOUtil;
import com.normetec.prismcentral.DAO.IDocumentDAO;
import com.normetec.prismcentral.DAO.exception.DAOException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DocumentDAOJDBC implements IDocumentDAO {

	private DAOFactory daoFactory;

	public DocumentDAOJDBC(DAOFactory daoFactory) {
		this.daoFactory = daoFactory;
	}

	@Override
	public byte[] getDocumentData(String hash) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = this.daoFactory.getConnection();

			pstm = connection.prepareStatement("SELECT data FROM document.document WHERE hash=?");
			pstm.setString(1, hash);

			rs = pstm.executeQuery();

			if (rs.next()) {
				return rs.getBytes(1);
			} else {
				return null;
			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	@Override
	public Document getDocument(String hash) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = this.daoFactory.getConnection();

			pstm = connection.prepareStatement("SELECT data, nom, synchronisation FROM document.document WHERE hash=?");
			pstm.setString(1, hash);

			rs = pstm.executeQuery();

			if (rs.next()) {
				Document doc = new Document(rs.getString(2), rs.getBytes(1), rs.getInt(3));
				doc.setId(hash);
				return doc;

			} else {
				return null;
			}

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(connection, pstm, rs);
		}
	}

	@Override
	public void sauvegarderDocument(String hash, byte[] data, String nom, int synchronisation) {
		try (Connection connection = this.daoFactory.getConnection();) {
			connection.setAutoCommit(false);
			sauvegarderDocument(connection, hash, data, nom, synchronisation);

			connection.commit();
		} catch (SQLException e) {
			throw new DAOException(e);

		}
	}

	private String verificationNom(String nom) {
		int indexSlash = nom.lastIndexOf("/");
		try {
			if (indexSlash != -1) {
				nom = nom.substring(indexSlash + 1);
			}

			int indexAntiSlash = nom.lastIndexOf("\\");
			if (indexAntiSlash != -1) {
				nom = nom.substring(indexAntiSlash + 1);
			}

			int indexPrefixUplaod = nom.lastIndexOf("-d-");
			if (indexPrefixUplaod != -1) {
				nom = nom.substring(indexPrefixUplaod + 3);
			}

		} catch (Exception e) {
		}
		return nom;
	}

	@Override
	public boolean isDocumentExist(String hash) {
		Connection connection = null;
		PreparedStatement pstm = null;
		ResultSet rs = null;

		try {
			connection = this.daoFactory.getConnection();

			pstm = connection.prepareStatement("SELECT 1 FROM document.document WHERE hash=?");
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
	public void sauvegarderDocument(Connection connectionInit, String hash, byte[] data, String nom,
			int synchronisation) {
		PreparedStatement pstm = null;
		try {

			pstm = connectionInit.prepareStatement("DELETE FROM document.document WHERE hash=?");
			pstm.setString(1, hash);
			pstm.execute();

			DAOUtil.close(pstm);

			pstm = connectionInit
					.prepareStatement("INSERT INTO document.document (hash,data,nom,synchronisation) VALUES (?,?,?,?)");
			pstm.setString(1, hash);
			pstm.setBytes(2, data);
			pstm.setString(3, verificationNom(nom));
			pstm.setInt(4, synchronisation);
			pstm.execute();

		} catch (SQLException e) {
			throw new DAOException(e);
		} finally {
			DAOUtil.close(null, pstm);
		}
	}
}
