/*
 * Serializable code/label pair in which valeur alone decides equality and hashing, and libelle
 * only affects display.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

/**
 * Valeur de sens (code et libellé) ; égale à une autre ValeurSens ou à une chaîne de même valeur
 */
public class ValeurSens implements Serializable {

	private static final long serialVersionUID = 1L;

	private String valeur;
	private String libelle;

	public String getValeur() {
		return valeur;
	}

	public void setValeur(String valeur) {
		this.valeur = valeur;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public ValeurSens() {
	}

	public ValeurSens(String valeur, String libelle) {
		this.valeur = valeur;
		this.libelle = libelle;
	}

	@Override
	public boolean equals(Object o) {
		// Against another ValeurSens it compares the valeur fields. Any other object goes to
		// valeur.equals, so ValeurSens("1", ...) equals the String "1", but "1".equals on the
		// ValeurSens is false. A null valeur makes equals return false in every case.
		if (o instanceof ValeurSens)
			return valeur != null && valeur.equals(((ValeurSens) o).valeur);
		return valeur != null && valeur.equals(o);
	}

	@Override
	public int hashCode() {
		// Hashes valeur only, matching equals, so a String and a ValeurSens with the same valeur
		// share a hash.
		return valeur == null ? 0 : valeur.hashCode();
	}

	@Override
	public String toString() {
		// Shows libelle when it is set and valeur otherwise. If both are null it returns null.
		return libelle != null ? libelle : valeur;
	}
}
