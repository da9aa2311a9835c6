/*
 * Holds one alert message for the external site: an id, a label, the text, a type, start and end
 * timestamps, and a defaut flag. The class only stores the period bounds. It neither checks that
 * dateDebut comes before dateFin nor decides whether the message is current.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Message d'alerte publié sur le site externe pendant une période.
 */
public class MessageAlertePublication implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String libelle;
	private String texte;
	private String type;
	private Timestamp dateDebut;
	private Timestamp dateFin;
	/**
	 * A primitive boolean, so it reads as false until set.
	 */
	private boolean defaut;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public String getTexte() {
		return texte;
	}

	public void setTexte(String texte) {
		this.texte = texte;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Timestamp getDateDebut() {
		return dateDebut;
	}

	public void setDateDebut(Timestamp dateDebut) {
		this.dateDebut = dateDebut;
	}

	public Timestamp getDateFin() {
		return dateFin;
	}

	public void setDateFin(Timestamp dateFin) {
		this.dateFin = dateFin;
	}

	public boolean isDefaut() {
		return defaut;
	}

	public void setDefaut(boolean defaut) {
		this.defaut = defaut;
	}
}
