/*
 * Extends Vehicule with one extra int, the vehicle's identifier as imported from SCOOP.
 */
package com.normetec.prismandroid.model;

/**
 * Véhicule importé de SCOOP
 */
public class VehiculeScoop extends Vehicule {

	private static final long serialVersionUID = 1L;

	private int idScoop;

	public int getIdScoop() {
		return idScoop;
	}

	public void setIdScoop(int idScoop) {
		this.idScoop = idScoop;
	}
}
