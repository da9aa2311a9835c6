/*
 * Serializable bean for one section rated by EQ2R: identity, road axis, start and end as reference
 * point plus abscissa, length, municipality, and a polyline held as two parallel arrays,
 * longitudes in x and latitudes in y. Index i of x pairs with index i of y, so whoever fills them
 * must keep both arrays the same length. Entries are boxed Float, so a single coordinate may be
 * null.
 */
package com.normetec.eq2r;

import java.io.Serializable;

/**
 * Tronçon noté par EQ2R (table eq2r.troncons) : localisation PR et géométrie WGS84.
 */
public class TronconEq2r implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String nom;
	private String axe;
	/**
	 * Start is a reference point number plus an abscissa from it; the end uses prFin and absPrFin
	 * the same way.
	 */
	private int prDebut;
	private int absPrDebut;
	private int prFin;
	private int absPrFin;
	/**
	 * Stored as given, not derived from the PR values or from the point arrays.
	 */
	private int longueur;
	private String commune;
	/** Longitudes des points */
	private Float[] x;
	/** Latitudes des points */
	private Float[] y;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getAxe() {
		return axe;
	}

	public void setAxe(String axe) {
		this.axe = axe;
	}

	public int getPrDebut() {
		return prDebut;
	}

	public void setPrDebut(int prDebut) {
		this.prDebut = prDebut;
	}

	public int getAbsPrDebut() {
		return absPrDebut;
	}

	public void setAbsPrDebut(int absPrDebut) {
		this.absPrDebut = absPrDebut;
	}

	public int getPrFin() {
		return prFin;
	}

	public void setPrFin(int prFin) {
		this.prFin = prFin;
	}

	public int getAbsPrFin() {
		return absPrFin;
	}

	public void setAbsPrFin(int absPrFin) {
		this.absPrFin = absPrFin;
	}

	public int getLongueur() {
		return longueur;
	}

	public void setLongueur(int longueur) {
		this.longueur = longueur;
	}

	public String getCommune() {
		return commune;
	}

	public void setCommune(String commune) {
		this.commune = commune;
	}

	/**
	 * Returns the array itself, so changing an element changes this section's geometry.
	 */
	public Float[] getX() {
		return x;
	}

	public void setX(Float[] x) {
		this.x = x;
	}

	public Float[] getY() {
		return y;
	}

	public void setY(Float[] y) {
		this.y = y;
	}
}
