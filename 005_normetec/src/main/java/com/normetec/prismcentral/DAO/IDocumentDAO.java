package com.normetec.prismcentral.DAO;

import com.normetec.prismandroid.model.Document;

import java.sql.Connection;

public interface IDocumentDAO {

	public byte[] getDocumentData(String nom);

	public Document getDocument(String nom);

	public boolean isDocumentExist(String nom);

	public void sauvegarderDocument(String nom, byte[] data, String type, int taille);
	
	/**
	 * This overload works on the Connection passed in by the caller. The size is passed separately
	 * from the data array.
	 */
	public void sauvegarderDocument(Connection connection, String nom, byte[] data, String type, int taille);
}
