/*
 * Serializable holder for a single EvenementTri; the field starts null, and the getter returns
 * whatever reference the setter last stored.
 */
package com.normetec.prismandroid.model.evenements.tri;

import java.io.Serializable;

/**
 * Chaîne des critères de tri d'une nature
 */
public class EvenementTriListe implements Serializable {

	private static final long serialVersionUID = 1L;

	private EvenementTri evenementTri;

	public EvenementTri getEvenementTri() {
		return evenementTri;
	}

	public void setEvenementTri(EvenementTri evenementTri) {
		this.evenementTri = evenementTri;
	}
}
