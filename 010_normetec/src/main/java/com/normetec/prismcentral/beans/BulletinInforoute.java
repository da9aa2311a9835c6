/*
 * Serializable bean for an inforoute bulletin: a java.sql.Timestamp, a truck count, and two maps
 * from integer id to BulletinInforouteLigne, one for lignes and one for lignesMedia.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Map;

/**
 * Dernier bulletin inforoute : date, nombre de camions et lignes par identifiant.
 */
public class BulletinInforoute implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A java.sql.Timestamp, which carries nanoseconds on top of milliseconds.
	 */
	private Timestamp dateTime;
	private int nbCamions;
	/**
	 * Both maps are kept by reference and stay null until set. The caller picks the
	 * implementation, and with it the key order.
	 */
	private Map<Integer, BulletinInforouteLigne> lignes;
	private Map<Integer, BulletinInforouteLigne> lignesMedia;

	public Timestamp getDateTime() {
		return dateTime;
	}

	public void setDateTime(Timestamp dateTime) {
		this.dateTime = dateTime;
	}

	public int getNbCamions() {
		return nbCamions;
	}

	public void setNbCamions(int nbCamions) {
		this.nbCamions = nbCamions;
	}

	public Map<Integer, BulletinInforouteLigne> getLignes() {
		return lignes;
	}

	public void setLignes(Map<Integer, BulletinInforouteLigne> lignes) {
		this.lignes = lignes;
	}

	public Map<Integer, BulletinInforouteLigne> getLignesMedia() {
		return lignesMedia;
	}

	public void setLignesMedia(Map<Integer, BulletinInforouteLigne> lignesMedia) {
		this.lignesMedia = lignesMedia;
	}
}
