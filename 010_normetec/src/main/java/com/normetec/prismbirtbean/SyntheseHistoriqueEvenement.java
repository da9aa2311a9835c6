/*
 * Serializable bean for one step in an event's history: date, hour, time, state and author, all
 * strings.
 */
package com.normetec.prismbirtbean;

import java.io.Serializable;

/**
 * Étape de l'historique d'un événement.
 */
public class SyntheseHistoriqueEvenement implements Serializable {

	private static final long serialVersionUID = 1L;

	private String date;
	private String heure;
	/**
	 * A third time-related string kept beside date and heure. The three are set independently, and
	 * nothing here keeps them in step.
	 */
	private String time;
	private String etat;
	private String auteur;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getHeure() {
		return heure;
	}

	public void setHeure(String heure) {
		this.heure = heure;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getEtat() {
		return etat;
	}

	public void setEtat(String etat) {
		this.etat = etat;
	}

	public String getAuteur() {
		return auteur;
	}

	public void setAuteur(String auteur) {
		this.auteur = auteur;
	}
}
