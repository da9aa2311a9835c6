/*
 * Serializable tab bean with a name and a label; it does not override toString, so printing it
 * shows the default object form.
 */
package prism.commun;

import java.io.Serializable;

/**
 * Onglet de l'écran de saisie (table onglets).
 */
public class Onglet implements Serializable {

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
