package com.normetec.prismcentral.DAO.exception;

/**
 * Erreur de configuration de l'acces a la base (non controlee).
 */
public class DAOConfigurationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DAOConfigurationException(String message) {
		super(message);
	}

	public DAOConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}
}
