/*
 * Describes one sub-type of an event nature: a code, a label, the code of its nature, an index and
 * a road zone, all as plain properties.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;

/**
 * Description (sous-type) d'une nature d'événement.
 */
public class DescriptionNatureBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String libelle;
	private String nature;
	/**
	 * A primitive int, so an unset index reads as 0 and cannot be told apart from an explicit 0.
	 */
	private int indice;
	private String zoneRoutiere;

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

	public String getNature() {
		return nature;
	}

	public void setNature(String nature) {
		this.nature = nature;
	}

	public int getIndice() {
		return indice;
	}

	public void setIndice(int indice) {
		this.indice = indice;
	}

	public String getZoneRoutiere() {
		return zoneRoutiere;
	}

	public void setZoneRoutiere(String zoneRoutiere) {
		this.zoneRoutiere = zoneRoutiere;
	}
}
