/*
 * Serializable record of one activity code over a time span, with the length covered; it only
 * stores values.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

/**
 * Activité (cch) sur une période, avec la longueur parcourue en mètres
 */
public class ActivitePeriode implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code;
	/**
	 * Start and end are primitive longs, 0 when unset; nothing here checks that fin follows debut.
	 */
	private long debut;
	private long fin;
	private int longueur;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public long getDebut() {
		return debut;
	}

	public void setDebut(long debut) {
		this.debut = debut;
	}

	public long getFin() {
		return fin;
	}

	public void setFin(long fin) {
		this.fin = fin;
	}

	public int getLongueur() {
		return longueur;
	}

	public void setLongueur(int longueur) {
		this.longueur = longueur;
	}
}
