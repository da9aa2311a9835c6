/*
 * Serializable pair of an int typeId and its libelle text, read and written through plain
 * accessors. typeId defaults to 0 and libelle to null.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

public class FauchagePasseType implements Serializable {

	private static final long serialVersionUID = 1L;

	private int typeId;
	private String libelle;

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}
}
