/*
 * Serializable pair of an rd string and a libelle string with plain accessors. Both are null until
 * set.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

public class PointPassage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String rd;
	private String libelle;

	public String getRd() {
		return rd;
	}

	public void setRd(String rd) {
		this.rd = rd;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}
}
