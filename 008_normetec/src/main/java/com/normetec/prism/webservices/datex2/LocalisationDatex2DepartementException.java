package com.normetec.prism.webservices.datex2;

/**
 * Le département de la localisation ne permet pas de construire la localisation DATEX II.
 */
public class LocalisationDatex2DepartementException extends Exception {
	private static final long serialVersionUID = 1L;
}
