package com.normetec.prismcentral.DAO;

import java.sql.Connection;

/**
 * Interface de définition des méthodes de manipulation des photos
 */
public interface IPhotoDAO {

	/**
	 * Accéder à une photo à partir de son idPhoto
	 */
	public byte[] getPhoto(String idPhoto);

	/**
	 * Sauvegarder une photo dans la base de données
	 */
	public void sauvegarderPhoto(Connection connection, String idPhoto, byte[] image);

	/**
	 * Sauvegarder une photo dans la base de données
	 */
	public void sauvegarderPhoto(String idPhoto, byte[] image);

	/**
	 * Lets a caller test for a photo without loading its bytes through getPhoto.
	 */
	boolean isPhotoExist(String idPhoto);
}
