/*
 * Records one planned patrol time for a centre, given by name, as a day plus a separate hour and
 * minute.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Heure de patrouille VH prévue pour un centre.
 */
public class PatrouilleVH implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nomCT;
	private Calendar date;
	/**
	 * Hour and minute are stored apart from the date Calendar and their ranges are not checked, so
	 * setHeure(25) is stored as 25.
	 */
	private int heure;
	private int minute;

	public String getNomCT() {
		return nomCT;
	}

	public void setNomCT(String nomCT) {
		this.nomCT = nomCT;
	}

	public Calendar getDate() {
		return date;
	}

	public void setDate(Calendar date) {
		this.date = date;
	}

	public int getHeure() {
		return heure;
	}

	public void setHeure(int heure) {
		this.heure = heure;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}
}
