/*
 * Serializable bean for one action: a numeric id, an mcig value kept as it stands, event code,
 * type and sub-type, domain, nature, free comment, and start and end times as longs. It carries no
 * logic; DonneesSynchro carries a list of these in each synchronisation payload, so every field
 * must stay serializable.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

public class ActionCentral implements Serializable {

	private static final long serialVersionUID = 1L;

	private long id;
	private String mcig;
	private String codeEvenement;
	private String type;
	private String sousType;
	private String domaine;
	private String nature;
	private String commentaire;
	/**
	 * Start and end are primitive longs, so unset reads as 0; nothing here checks that fin is not
	 * before debut.
	 */
	private long debut;
	private long fin;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getMcig() {
		return mcig;
	}

	public void setMcig(String mcig) {
		this.mcig = mcig;
	}

	public String getCodeEvenement() {
		return codeEvenement;
	}

	public void setCodeEvenement(String codeEvenement) {
		this.codeEvenement = codeEvenement;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSousType() {
		return sousType;
	}

	public void setSousType(String sousType) {
		this.sousType = sousType;
	}

	public String getDomaine() {
		return domaine;
	}

	public void setDomaine(String domaine) {
		this.domaine = domaine;
	}

	public String getNature() {
		return nature;
	}

	public void setNature(String nature) {
		this.nature = nature;
	}

	public String getCommentaire() {
		return commentaire;
	}

	public void setCommentaire(String commentaire) {
		this.commentaire = commentaire;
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
}
