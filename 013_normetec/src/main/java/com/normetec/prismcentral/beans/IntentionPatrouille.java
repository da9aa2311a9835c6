/*
 * Records one patrol intention: its date as a number, road state, air temperature, humidity and
 * forecast as text, a yes/no decision, a comment, and the centre and delegation. Values are stored
 * as given, with no conversion or checks.
 */
package com.normetec.prismcentral.beans;

public class IntentionPatrouille {

	/**
	 * The date is kept as a long, not a Date object, and the class does no conversion.
	 */
	private long date;
	private String etatRoute;
	private String tAir;
	private String hygrometrie;
	private String prevision;
	private boolean decision;
	private String commentaire;
	/**
	 * Starts at -1; only setId changes it.
	 */
	private long id = -1;
	private String centre;
	private String delegation;
	

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getEtatRoute() {
		return etatRoute;
	}

	public void setEtatRoute(String etatRoute) {
		this.etatRoute = etatRoute;
	}
	
	public String getPrevision() {
		return prevision;
	}

	public void setPrevision(String prevision) {
		this.prevision = prevision;
	}

	public boolean isDecision() {
		return decision;
	}

	public void setDecision(boolean decision) {
		this.decision = decision;
	}

	public String getCommentaire() {
		return commentaire;
	}

	public void setCommentaire(String commentaire) {
		this.commentaire = commentaire;
	}
	
	public long getId() {
		return id;
	}
	
	public void setId(long id) {
		this.id = id;
	}
	
	public String getCentre() {
		return centre;
	}

	public void setCentre(String centre) {
		this.centre = centre;
	}

	public String getDelegation() {
		return delegation;
	}

	public void setDelegation(String delegation) {
		this.delegation = delegation;
	}

	/**
	 * The accessor names keep the field's lower-case t, so callers use gettAir and settAir, not
	 * getTAir.
	 */
	public String gettAir() {
		return tAir;
	}

	public void settAir(String tAir) {
		this.tAir = tAir;
	}

	public String getHygrometrie() {
		return hygrometrie;
	}

	public void setHygrometrie(String hygrometrie) {
		this.hygrometrie = hygrometrie;
	}
	
	
}
