/*
 * Carries the search criteria for nature descriptions: a code, a nature and a road zone, each a
 * string that starts as null.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;

/**
 * Critères de recherche des descriptions de nature ; un critère null est ignoré.
 */
public class FiltreDescriptionNatureBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	private String nature;
	private String zoneRoutiere;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getNature() {
		return nature;
	}

	public void setNature(String nature) {
		this.nature = nature;
	}

	public String getZoneRoutiere() {
		return zoneRoutiere;
	}

	public void setZoneRoutiere(String zoneRoutiere) {
		this.zoneRoutiere = zoneRoutiere;
	}
}
