/*
 * Serializable comment carried in DonneesSynchro: string id, date as long, label, integer level
 * and type codes, the id of its event, and two strings erf and snm kept as they stand.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

public class Commentaire implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * Primitive long, 0 when unset.
	 */
	private long date;
	private String libelle;
	/**
	 * Level and type are bare int codes with no check or constant here; their meaning comes from
	 * the code that reads them.
	 */
	private int niveau;
	private int type;
	private int idEvenement;
	private String erf;
	private String snm;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public int getNiveau() {
		return niveau;
	}

	public void setNiveau(int niveau) {
		this.niveau = niveau;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getIdEvenement() {
		return idEvenement;
	}

	public void setIdEvenement(int idEvenement) {
		this.idEvenement = idEvenement;
	}

	public String getErf() {
		return erf;
	}

	public void setErf(String erf) {
		this.erf = erf;
	}

	public String getSnm() {
		return snm;
	}

	public void setSnm(String snm) {
		this.snm = snm;
	}
}
