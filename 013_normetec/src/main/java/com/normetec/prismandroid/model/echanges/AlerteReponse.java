/*
 * Serializable reply holding one integer state code, returned unchanged by getEtat; it stays 0
 * until setEtat stores a code.
 */
package com.normetec.prismandroid.model.echanges;

import java.io.Serializable;

/**
 * etat : 1 envoyée, 2 erreur
 */
public class AlerteReponse implements Serializable, PrismReponse {

	private static final long serialVersionUID = 1L;

	private int etat;

	public int getEtat() {
		return etat;
	}

	public void setEtat(int etat) {
		this.etat = etat;
	}
}
