/*
 * Serializable code and label pair for an activity; ActiviteEntretien extends it and also holds
 * one as its annex.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

public class Activite implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String libelle;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}
}
