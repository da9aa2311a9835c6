package com.normetec.prismcentral.DAO;

import com.normetec.prismandroid.model.Document;

import java.sql.Connection;

public interface IDocumentDAO {

	public byte[] getDocumentData(String hash);

	public Document getDocument(String hash);

	public boolean isDocumentExist(String hash);

	public void sauvegarderDocument(String hash, byte[] data, String nom, int synchronisation);
	
	/**
	 * This overload works on the Connection passed in by the caller.
	 */
	public void sauvegarderDocument(Connection connection, String hash, byte[] data, String nom, int synchronisation);
}
