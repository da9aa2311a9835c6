/*
 * Troncon subclass adding a yearly summary: the annee, delegation and centre, a pass count, and
 * first and last pass dates as Calendar. It inherits the geometry, the PR location and toString
 * from Troncon, so it displays by id. Because Troncon is Serializable, the parent's fields are
 * written together with these fields.
 */
package com.normetec.prismandroid.model;

import java.util.Calendar;

/**
 * Tronçon fauché : passages de l'année
 */
public class TronconFauchage extends Troncon {

	private static final long serialVersionUID = 1L;

	private int annee;
	private String delegation;
	private String centre;
	/**
	 * Stored rather than counted from the dates, so keeping it consistent with them is up to
	 * whoever sets it.
	 */
	private int nbPassage;
	private Calendar premiereDatePassage;
	/**
	 * Shares the caller's Calendar, as the other date does, so mutating that instance changes this
	 * value.
	 */
	private Calendar derniereDatePassage;

	public int getAnnee() {
		return annee;
	}

	public void setAnnee(int annee) {
		this.annee = annee;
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

	public int getNbPassage() {
		return nbPassage;
	}

	public void setNbPassage(int nbPassage) {
		this.nbPassage = nbPassage;
	}

	public Calendar getPremiereDatePassage() {
		return premiereDatePassage;
	}

	public void setPremiereDatePassage(Calendar premiereDatePassage) {
		this.premiereDatePassage = premiereDatePassage;
	}

	public Calendar getDerniereDatePassage() {
		return derniereDatePassage;
	}

	public void setDerniereDatePassage(Calendar derniereDatePassage) {
		this.derniereDatePassage = derniereDatePassage;
	}
}
