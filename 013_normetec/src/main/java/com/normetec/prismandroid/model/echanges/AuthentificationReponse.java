/*
 * Serializable authentication reply holding one integer state; until setEtat is called it stays 0,
 * which matches neither documented code.
 */
package com.normetec.prismandroid.model.echanges;

import java.io.Serializable;

/**
 * etat : 1 authentifié, 2 refusé
 */
public class AuthentificationReponse implements Serializable, PrismReponse {

	private static final long serialVersionUID = 1L;

	private int etat;

	public int getEtat() {
		return etat;
	}

	public void setEtat(int etat) {
		this.etat = etat;
	}
}
