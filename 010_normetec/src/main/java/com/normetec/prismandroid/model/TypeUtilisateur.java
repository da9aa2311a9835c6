/*
 * Serializable code and libelle pair for a user type. code is an int defaulting to 0, and libelle
 * is null until set.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

public class TypeUtilisateur implements Serializable {

	private static final long serialVersionUID = 1L;

	private int code;
	private String libelle;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}
}
