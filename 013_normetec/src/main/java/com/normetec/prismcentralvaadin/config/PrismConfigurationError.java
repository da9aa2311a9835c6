/*
 * Unchecked exception raised for configuration failures, carrying a message and optionally the
 * underlying cause.
 */
package com.normetec.prismcentralvaadin.config;

public class PrismConfigurationError extends RuntimeException {

	private static final long serialVersionUID = -2423450033115397148L;

	public PrismConfigurationError(String message) {
		super(message);
	}

	public PrismConfigurationError(String message, Throwable cause) {
		super(message, cause);
	}
}
