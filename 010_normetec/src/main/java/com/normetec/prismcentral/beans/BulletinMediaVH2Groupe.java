/*
 * Describes one group of bulletin lines: an integer id, a display name, whether the prohibition
 * column is shown for it, and a sort position. All four are set at construction and can be changed
 * through setters.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;

/**
 * Groupe de lignes du bulletin média.
 */
public class BulletinMediaVH2Groupe implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id_groupe;
	private String nom_groupe;
	private boolean affiche_interdiction;
	private int ordre;

	/**
	 * This is the only constructor and it takes all four values, so no instance is ever created
	 * with them left unset.
	 */
	public BulletinMediaVH2Groupe(int id_groupe, String nom_groupe, boolean affiche_interdiction, int ordre) {
		this.id_groupe = id_groupe;
		this.nom_groupe = nom_groupe;
		this.affiche_interdiction = affiche_interdiction;
		this.ordre = ordre;
	}

	public int getId_groupe() {
		return id_groupe;
	}

	public void setId_groupe(int id_groupe) {
		this.id_groupe = id_groupe;
	}

	public String getNom_groupe() {
		return nom_groupe;
	}

	public void setNom_groupe(String nom_groupe) {
		this.nom_groupe = nom_groupe;
	}

	public boolean getAffiche_interdiction() {
		return affiche_interdiction;
	}

	public void setAffiche_interdiction(boolean affiche_interdiction) {
		this.affiche_interdiction = affiche_interdiction;
	}

	public int getOrdre() {
		return ordre;
	}

	public void setOrdre(int ordre) {
		this.ordre = ordre;
	}
}
