/*
 * Adds one annex Activite to an activity; because it is itself an Activite, it serializes with the
 * parent's code and label.
 */
package com.normetec.prismandroid.model;

/**
 * Activité d'entretien, avec son activité annexe éventuelle
 */
public class ActiviteEntretien extends Activite {

	private static final long serialVersionUID = 1L;

	private Activite activiteAnnexe;

	public Activite getActiviteAnnexe() {
		return activiteAnnexe;
	}

	public void setActiviteAnnexe(Activite activiteAnnexe) {
		this.activiteAnnexe = activiteAnnexe;
	}
}
