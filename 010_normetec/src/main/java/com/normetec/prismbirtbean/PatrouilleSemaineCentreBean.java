/*
 * Per-centre row of a weekly patrol report, with the centre name, a patrol value and the counts of
 * events created and closed.
 */
package com.normetec.prismbirtbean;

import java.io.Serializable;

/**
 * Pour un centre et une semaine : patrouilles, événements créés et clôturés.
 */
public class PatrouilleSemaineCentreBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nomCentre;
	/**
	 * A plain int, set together with the two event counts through the constructor.
	 */
	private int patrouille;
	private int nbEvtsCrees;
	private int nbEvtsClotures;

	/**
	 * This is the only constructor, so there is no no-argument form and every instance starts with
	 * all four values given. The setters can change each value afterwards.
	 */
	public PatrouilleSemaineCentreBean(String nomCentre, int patrouille, int nbEvtsCrees, int nbEvtsClotures) {
		this.nomCentre = nomCentre;
		this.patrouille = patrouille;
		this.nbEvtsCrees = nbEvtsCrees;
		this.nbEvtsClotures = nbEvtsClotures;
	}

	public String getNomCentre() {
		return nomCentre;
	}

	public void setNomCentre(String nomCentre) {
		this.nomCentre = nomCentre;
	}

	public int getPatrouille() {
		return patrouille;
	}

	public void setPatrouille(int patrouille) {
		this.patrouille = patrouille;
	}

	public int getNbEvtsCrees() {
		return nbEvtsCrees;
	}

	public void setNbEvtsCrees(int nbEvtsCrees) {
		this.nbEvtsCrees = nbEvtsCrees;
	}

	public int getNbEvtsClotures() {
		return nbEvtsClotures;
	}

	public void setNbEvtsClotures(int nbEvtsClotures) {
		this.nbEvtsClotures = nbEvtsClotures;
	}
}
