/*
 * Carries one surface-state reading for a stretch of road between two reference points on a named
 * axis, within a circuit. The constructor fills the identity, location and reading fields in one
 * call, while the length and the x and y coordinate arrays are filled later through setters.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * État de surface VH saisi sur une section entre deux PR d'un axe.
 */
public class PrESVHBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String idCircuit;
	private String id;
	private String rd;
	private int prDeb;
	private int prFin;
	/**
	 * Each bound is a reference point number paired with an offset from it: prDeb with
	 * abscissePrDeb for the start, and prFin with abscissePrFin for the end.
	 */
	private int abscissePrDeb;
	private int abscissePrFin;
	private int etatSurface;
	private Timestamp date;
	/**
	 * Until setLongueur is called, longueur is 0.0, and x and y stay null until their setters run.
	 */
	private double longueur;
	private float[] x;
	private float[] y;

	public PrESVHBean(String idCircuit, String id, String rd, int prDeb, int prFin, int abscissePrDeb, int abscissePrFin,
			int etatSurface, Timestamp date) {
		this.idCircuit = idCircuit;
		this.id = id;
		this.rd = rd;
		this.prDeb = prDeb;
		this.prFin = prFin;
		this.abscissePrDeb = abscissePrDeb;
		this.abscissePrFin = abscissePrFin;
		this.etatSurface = etatSurface;
		this.date = date;
	}

	public String getIdCircuit() {
		return idCircuit;
	}

	public void setIdCircuit(String idCircuit) {
		this.idCircuit = idCircuit;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRd() {
		return rd;
	}

	public void setRd(String rd) {
		this.rd = rd;
	}

	public int getPrDeb() {
		return prDeb;
	}

	public void setPrDeb(int prDeb) {
		this.prDeb = prDeb;
	}

	public int getPrFin() {
		return prFin;
	}

	public void setPrFin(int prFin) {
		this.prFin = prFin;
	}

	public int getAbscissePrDeb() {
		return abscissePrDeb;
	}

	public void setAbscissePrDeb(int abscissePrDeb) {
		this.abscissePrDeb = abscissePrDeb;
	}

	public int getAbscissePrFin() {
		return abscissePrFin;
	}

	public void setAbscissePrFin(int abscissePrFin) {
		this.abscissePrFin = abscissePrFin;
	}

	public int getEtatSurface() {
		return etatSurface;
	}

	public void setEtatSurface(int etatSurface) {
		this.etatSurface = etatSurface;
	}

	public Timestamp getDate() {
		return date;
	}

	public void setDate(Timestamp date) {
		this.date = date;
	}

	public double getLongueur() {
		return longueur;
	}

	public void setLongueur(double longueur) {
		this.longueur = longueur;
	}

	public float[] getX() {
		return x;
	}

	/**
	 * The array is kept by reference, so later changes the caller makes to it show through this
	 * bean.
	 */
	public void setX(float[] x) {
		this.x = x;
	}

	public float[] getY() {
		return y;
	}

	public void setY(float[] y) {
		this.y = y;
	}
}
