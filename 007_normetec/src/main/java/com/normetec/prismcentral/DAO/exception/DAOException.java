package com.normetec.prismcentral.DAO.exception;

/**
 * Erreur d'acces aux donnees (non controlee).
 */
public class DAOException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public DAOException(String message) {
		super(message);
	}

	public DAOException(Throwable cause) {
		super(cause);
	}
}
