/*
 * Serializable parameter entry made of a field key (champ), a display label, a value held as a
 * String and an entier flag. Nothing here parses valeur. A caller that needs a number reads entier
 * and does the conversion itself.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

public class Parametre implements Serializable {

	private static final long serialVersionUID = 1L;

	private String champ;
	private String label;
	private String valeur;
	private boolean entier;

	public String getChamp() {
		return champ;
	}

	public void setChamp(String champ) {
		this.champ = champ;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getValeur() {
		return valeur;
	}

	public void setValeur(String valeur) {
		this.valeur = valeur;
	}

	public boolean isEntier() {
		return entier;
	}

	public void setEntier(boolean entier) {
		this.entier = entier;
	}
}
