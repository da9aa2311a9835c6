/*
 * Records one section covered during a patrol: its own id, the patrol id, a section code, its
 * length, its geometry as x and y float arrays, and a time plus an end-of-validity time.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Tronçon parcouru pendant une patrouille.
 */
public class TronconSuivi implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both ids are strings, so a section is linked to its patrol by matching text.
	 */
	private String idTronconSuivi;
	private String idPatrouille;
	private String code;
	private int longueur;
	/**
	 * x and y are held by reference, and nothing checks that they are non-null or of equal length.
	 */
	private float[] x;
	private float[] y;
	private Timestamp date;
	/**
	 * Null until set; nothing here compares it with date.
	 */
	private Timestamp dateFinValidite;

	public String getIdTronconSuivi() {
		return idTronconSuivi;
	}

	public void setIdTronconSuivi(String idTronconSuivi) {
		this.idTronconSuivi = idTronconSuivi;
	}

	public String getIdPatrouille() {
		return idPatrouille;
	}

	public void setIdPatrouille(String idPatrouille) {
		this.idPatrouille = idPatrouille;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getLongueur() {
		return longueur;
	}

	public void setLongueur(int longueur) {
		this.longueur = longueur;
	}

	public float[] getX() {
		return x;
	}

	public void setX(float[] x) {
		this.x = x;
	}

	public float[] getY() {
		return y;
	}

	public void setY(float[] y) {
		this.y = y;
	}

	public Timestamp getDate() {
		return date;
	}

	public void setDate(Timestamp date) {
		this.date = date;
	}

	public Timestamp getDateFinValidite() {
		return dateFinValidite;
	}

	public void setDateFinValidite(Timestamp dateFinValidite) {
		this.dateFinValidite = dateFinValidite;
	}
}
