package com.normetec.prism.webservices.datex2.exception;

/**
 * Erreur lors de l'envoi (push) de données DATEX II vers un client.
 */
public class ClientPushException extends Exception {
	private static final long serialVersionUID = 1L;

	public ClientPushException(String message) {
		super(message);
	}

	public ClientPushException(String message, Throwable cause) {
		super(message, cause);
	}

	public ClientPushException(Throwable cause) {
		super(cause);
	}
}
