/*
 * Serializable pair of a zone name and its delegation name; toString returns only the name, so the
 * delegation never appears in the text form.
 */
package prism.commun;

import java.io.Serializable;

/**
 * Zone de rattachement (donnees_metier.zone_rattachement) et sa délégation.
 */
public class Zone implements Serializable {

	private String nom;
	private String delegation;

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getDelegation() {
		return delegation;
	}

	public void setDelegation(String delegation) {
		this.delegation = delegation;
	}

	@Override
	public String toString() {
		return nom;
	}
}
