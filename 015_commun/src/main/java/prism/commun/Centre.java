/*
 * Serializable carrier for a centre name; toString returns that name, or null when it was never
 * set.
 */
package prism.commun;

import java.io.Serializable;

/**
 * Centre d'intervention d'une délégation (centre_rattachement).
 */
public class Centre implements Serializable {

	private String nom;

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	@Override
	public String toString() {
		return nom;
	}
}
