/*
 * JAXB bean of a vehicle's position: coordinates, active flag, axis, reference point and altitude.
 * MceVhFactory fills one per vehicle.
 */
package com.normetec.prism.webservices.mce.vh;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Position d'un véhicule.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PositionVehicule")
public class PositionVehicule {

	protected Coordonnees coordonnees;
	/**
	 * MceVhFactory copies this from the patrol, so it is true while the patrol has no end date.
	 */
	protected boolean actif;
	protected String axe;
	protected PR pr;
	/**
	 * A double, so it defaults to 0 when never set.
	 */
	protected double altitude;

	public Coordonnees getCoordonnees() {
		return coordonnees;
	}

	public void setCoordonnees(Coordonnees value) {
		this.coordonnees = value;
	}

	public boolean isActif() {
		return actif;
	}

	public void setActif(boolean value) {
		this.actif = value;
	}

	public String getAxe() {
		return axe;
	}

	public void setAxe(String value) {
		this.axe = value;
	}

	public PR getPr() {
		return pr;
	}

	public void setPr(PR value) {
		this.pr = value;
	}

	public double getAltitude() {
		return altitude;
	}

	public void setAltitude(double value) {
		this.altitude = value;
	}
}
