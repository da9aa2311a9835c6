/*
 * Serializable label and value pair, both strings, used as one entry in an event summary's
 * descriptions list.
 */
package com.normetec.prismbirtbean;

import java.io.Serializable;

/**
 * Couple libellé / valeur d'un champ d'événement.
 */
public class SyntheseDescriptionEvenement implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cle;
	private String valeur;

	public String getCle() {
		return cle;
	}

	public void setCle(String cle) {
		this.cle = cle;
	}

	public String getValeur() {
		return valeur;
	}

	public void setValeur(String valeur) {
		this.valeur = valeur;
	}
}
