/*
 * Adds one partner service code string to the inherited Vehicule model, stored and returned
 * unchanged through its getter and setter.
 */
package com.normetec.prismcentral.beans.ig4;

import com.normetec.prismandroid.model.Vehicule;

/**
 * Véhicule importé d'un système partenaire (IG4, SCOOP, ...).
 */
public class VehiculeExport extends Vehicule {

	private static final long serialVersionUID = 1L;

	private String codeServiceIg4;

	public String getCodeServiceIg4() {
		return codeServiceIg4;
	}

	public void setCodeServiceIg4(String codeServiceIg4) {
		this.codeServiceIg4 = codeServiceIg4;
	}
}
