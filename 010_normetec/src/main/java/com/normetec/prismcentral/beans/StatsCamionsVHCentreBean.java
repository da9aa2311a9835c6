/*
 * Counts trucks for one centre on one day, keeping a second count, camionsDati, alongside the
 * total.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Nombre de camions (dont DATI) d'un centre pour un jour.
 */
public class StatsCamionsVHCentreBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String centre;
	private Calendar date;
	/**
	 * jour and mois are stored separately from date, and nothing here derives one from the other,
	 * so whoever fills the bean must keep them matching. Calendar months are 0-based, while mois
	 * carries whatever value the caller sets.
	 */
	private int jour;
	private int mois;
	private int camions;
	private int camionsDati;

	public String getCentre() {
		return centre;
	}

	public void setCentre(String centre) {
		this.centre = centre;
	}

	public Calendar getDate() {
		return date;
	}

	public void setDate(Calendar date) {
		this.date = date;
	}

	public int getJour() {
		return jour;
	}

	public void setJour(int jour) {
		this.jour = jour;
	}

	public int getMois() {
		return mois;
	}

	public void setMois(int mois) {
		this.mois = mois;
	}

	public int getCamions() {
		return camions;
	}

	public void setCamions(int camions) {
		this.camions = camions;
	}

	public int getCamionsDati() {
		return camionsDati;
	}

	public void setCamionsDati(int camionsDati) {
		this.camionsDati = camionsDati;
	}
}
