/*
 * Carries the geometry of a published event as an ordered Vector of Coordonnees, together with the
 * snm and erf strings.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;
import java.util.Vector;

/**
 * Géométrie d'un événement publié (sérialisée en JSON).
 */
public class Troncon implements Serializable {

	private static final long serialVersionUID = 1L;

	private String snm;
	private String erf;
	/**
	 * Null until setCoordonnees is called; the Vector passed in is kept, not copied.
	 */
	private Vector<Coordonnees> coordonnees;

	public String getSnm() {
		return snm;
	}

	public void setSnm(String snm) {
		this.snm = snm;
	}

	public String getErf() {
		return erf;
	}

	public void setErf(String erf) {
		this.erf = erf;
	}

	public Vector<Coordonnees> getCoordonnees() {
		return coordonnees;
	}

	public void setCoordonnees(Vector<Coordonnees> coordonnees) {
		this.coordonnees = coordonnees;
	}
}
