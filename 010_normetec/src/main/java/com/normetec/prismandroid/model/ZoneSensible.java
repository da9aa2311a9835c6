/*
 * Adds the attributes of a sensitive zone to Troncon: a direction value, a numeric type and its
 * label, a road name, a colour and a speed, each with a plain getter and setter.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

public class ZoneSensible extends Troncon implements Serializable {

	private static final long serialVersionUID = 1767567729748985603L;

	int sensPr;
	int type;
	String libelleType;
	/**
	 * The road is held as a plain string, not a Voie object, so Voie equality and the tunnel check
	 * do not apply to it.
	 */
	String voie;
	String couleur;
	int vitesse;

	public int getSensPr() {
		return sensPr;
	}

	public void setSensPr(int sensPr) {
		this.sensPr = sensPr;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getVitesse() {
		return vitesse;
	}

	public void setVitesse(int vitesse) {
		this.vitesse = vitesse;
	}

	public String getVoie() {
		return voie;
	}

	public void setVoie(String voie) {
		this.voie = voie;
	}

	public String getLibelleType() {
		return libelleType;
	}

	public void setLibelleType(String libelleType) {
		this.libelleType = libelleType;
	}

	public String getCouleur() {
		return couleur;
	}

	public void setCouleur(String couleur) {
		this.couleur = couleur;
	}

}
