package com.normetec.prism.webservices.datex2.exception;

/**
 * Erreur lors de la récupération (pull) de données DATEX II chez un fournisseur.
 */
public class ClientPullException extends Exception {
	private static final long serialVersionUID = 1L;

	public ClientPullException(String message) {
		super(message);
	}

	public ClientPullException(String message, Throwable cause) {
		super(message, cause);
	}
}
