/*
 * Stores a free-text comment recorded for a road zone at a given time.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * Synthèse saisie pour une zone routière.
 */
public class Synthese implements Serializable {

	private static final long serialVersionUID = 1L;

	private String zoneRoutiere;
	/**
	 * All three fields start as null; nothing here limits the comment's length or requires a date.
	 */
	private Timestamp date;
	private String commentaire;

	public String getZoneRoutiere() {
		return zoneRoutiere;
	}

	public void setZoneRoutiere(String zoneRoutiere) {
		this.zoneRoutiere = zoneRoutiere;
	}

	public Timestamp getDate() {
		return date;
	}

	public void setDate(Timestamp date) {
		this.date = date;
	}

	public String getCommentaire() {
		return commentaire;
	}

	public void setCommentaire(String commentaire) {
		this.commentaire = commentaire;
	}
}
