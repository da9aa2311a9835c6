/*
 * Serializable snapshot of a vehicle's place: the vehicle code, zoneRoutiere and voie strings, and
 * x and y floats. Unlike Position it has no altitude, cap or date and does not override equals, so
 * instances compare by identity.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

public class PositionVehicule implements Serializable {

	private static final long serialVersionUID = 1L;

	private String codeVehicule;
	private String zoneRoutiere;
	private String voie;
	private float x;
	private float y;

	public String getCodeVehicule() {
		return codeVehicule;
	}

	public void setCodeVehicule(String codeVehicule) {
		this.codeVehicule = codeVehicule;
	}

	public String getZoneRoutiere() {
		return zoneRoutiere;
	}

	public void setZoneRoutiere(String zoneRoutiere) {
		this.zoneRoutiere = zoneRoutiere;
	}

	public String getVoie() {
		return voie;
	}

	public void setVoie(String voie) {
		this.voie = voie;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}
}
