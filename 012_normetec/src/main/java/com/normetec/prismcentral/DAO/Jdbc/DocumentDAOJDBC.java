/*
 * JDBC data access for documents stored in table document.document, keyed by their hash. The read
 * methods each take a fresh connection from the factory, wrap any SQLException in DAOException,
 * and close the connection, statement and result set in finally. Saving replaces a document by
 * deleting any row with the same hash and then inserting the new one. The overload without a
 * connection runs both steps on its own connection as one transaction, while the overload given a
 * connection leaves commit and closing to the caller.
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
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement("SELECT data FROM document.document WHERE hash=?");
            pstm.setString(1, hash);
            rs = pstm.executeQuery();
            // Hash lookup reads at most the first row; no match yields null rather than an
            // exception.
            if (rs.next()) {
                return rs.getBytes(1);
            }
            return null;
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
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement("SELECT data, nom, synchronisation FROM document.document WHERE hash=?");
            pstm.setString(1, hash);
            rs = pstm.executeQuery();
            if (rs.next()) {
                // Column indexes follow the SELECT order: 2 is nom, 1 is data, 3 is
                // synchronisation. The id is set from the hash because no id column is read.
                Document doc =  new Document(rs.getString(2), rs.getBytes(1), rs.getInt(3));
                doc.setId(hash);
                return doc;
            }
            return null;
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
    }
    
    @Override
	public void sauvegarderDocument(String hash, byte[] data, String nom, int synchronisation) {
        try {
            try (Connection connection = daoFactory.getConnection()) {
            	// With auto-commit off, the delete and the insert are committed together, and
            	// commit is reached only if both statements succeed.
            	connection.setAutoCommit(false);
            	sauvegarderDocument(connection,hash, data, nom, synchronisation);
            	connection.commit();
            }
        } catch (SQLException e) {
            throw new DAOException(e);
        }
    }
    
    private String verificationNom( String nom){
    	int indexSlash=nom.lastIndexOf("/");
    	try{
	    	if(indexSlash!=-1)nom=nom.substring(indexSlash+1);
	    	int indexAntiSlash=nom.lastIndexOf("\\");
	    	if(indexAntiSlash!=-1)nom=nom.substring(indexAntiSlash+1);
	    	int indexPrefixUplaod=nom.lastIndexOf("-d-");
	    	if(indexPrefixUplaod!=-1)nom=nom.substring(indexPrefixUplaod+3);
    	}catch(Exception e){
    		
    	}
    	return nom;
    }

	@Override
	public boolean isDocumentExist(String hash) {
        Connection connection = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        try {
            connection = daoFactory.getConnection();
            pstm = connection.prepareStatement("SELECT 1 FROM document.document WHERE hash=?");
            pstm.setString(1, hash);
            rs = pstm.executeQuery();
            // The document exists if the query returns at least one row.
            return rs.next();
        } catch (SQLException e) {
            throw new DAOException(e);
        } finally {
            DAOUtil.close(connection, pstm, rs);
        }
    }
    
	@Override
	public void sauvegarderDocument( Connection connectionInit, String hash, byte[] data, String nom, int synchronisation) {
		PreparedStatement pstm = null;
            try {
                //On supprime le document s'il existe deja pour le remplacer
                pstm = connectionInit.prepareStatement("DELETE FROM document.document WHERE hash=?");
                pstm.setString(1, hash);
                pstm.execute();
                // Closed before the variable is reused so the DELETE statement is released.
                DAOUtil.close(pstm);
                pstm = connectionInit.prepareStatement("INSERT INTO document.document (hash,data,nom,synchronisation) VALUES (?,?,?,?)");
                pstm.setString(1, hash);
                pstm.setBytes(2, data);
                pstm.setString(3, verificationNom(nom));
                pstm.setInt(4, synchronisation);
                pstm.execute();
            } catch (SQLException e) {
				throw new DAOException(e);
			}finally {
            // Only the statement is closed; the connection stays open for the caller, who owns it.
            DAOUtil.close(null, pstm);
            }
    }

}
