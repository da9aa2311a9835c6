package com.normetec.prism.webservices.datex2.exception;

/**
 * Erreur lors du traitement d'un push DATEX II reçu.
 */
public class ServerPushException extends Exception {
	private static final long serialVersionUID = 1L;

	public ServerPushException(String message, Throwable cause) {
		super(message, cause);
	}
}
