/*
 * Describes one municipality from the reference data: a name, INSEE and postal codes, a
 * delegation, a centre, a bounding box given as min/max X and Y, and a centroid derived from that
 * box. The centroid has no setter and stays null until calculCentroid runs, which needs all four
 * bounds set first.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;

/**
 * Commune du référentiel, avec son emprise cartographique et son centroïde.
 */
public class Commune implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nom;
	private String codeInsee;
	private String codePostal;
	private String delegation;
	private String centre;
	/**
	 * The bounds are boxed Double values, so an unset bound is null, not zero.
	 */
	private Double minX;
	private Double minY;
	private Double maxX;
	private Double maxY;
	private Double centroidX;
	private Double centroidY;

	public Commune() {
	}

	public Commune(String nom) {
		this.nom = nom;
	}

	/**
	 * Centre de l'emprise de la commune.
	 */
	public void calculCentroid() {
		// Averages each axis of the box; for example, minX 10 and maxX 20 give centroidX 15. A
		// null X bound makes unboxing throw NullPointerException before anything is assigned. A
		// null Y bound throws only after centroidX has been set, which leaves the centroid half
		// set.
		centroidX = (minX + maxX) / 2;
		centroidY = (minY + maxY) / 2;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getCodeInsee() {
		return codeInsee;
	}

	public void setCodeInsee(String codeInsee) {
		this.codeInsee = codeInsee;
	}

	public String getCodePostal() {
		return codePostal;
	}

	public void setCodePostal(String codePostal) {
		this.codePostal = codePostal;
	}

	public String getDelegation() {
		return delegation;
	}

	public void setDelegation(String delegation) {
		this.delegation = delegation;
	}

	public String getCentre() {
		return centre;
	}

	public void setCentre(String centre) {
		this.centre = centre;
	}

	public Double getMinX() {
		return minX;
	}

	public void setMinX(Double minX) {
		this.minX = minX;
	}

	public Double getMinY() {
		return minY;
	}

	public void setMinY(Double minY) {
		this.minY = minY;
	}

	public Double getMaxX() {
		return maxX;
	}

	public void setMaxX(Double maxX) {
		this.maxX = maxX;
	}

	public Double getMaxY() {
		return maxY;
	}

	public void setMaxY(Double maxY) {
		this.maxY = maxY;
	}

	public Double getCentroidX() {
		return centroidX;
	}

	public Double getCentroidY() {
		return centroidY;
	}
}
