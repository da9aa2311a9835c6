/*
 * Pairs a tab's internal name with its displayed label; both are plain strings that stay null
 * until set.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;

/**
 * Onglet de l'interface.
 */
public class Onglet implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nom;
	private String libelle;

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}
}
