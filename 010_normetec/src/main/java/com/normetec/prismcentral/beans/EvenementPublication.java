/*
 * Holds one event in the shape published to the external site: snm and erf identifiers, a level, a
 * nature, five text lines, a length, a status, extra information, x/y coordinates, and the
 * datePublication and maj values. Both date values are kept as preformatted strings, so the code
 * that fills the bean decides their format. Only the coordinates and the length are numeric. Every
 * property follows standard getter/setter naming, which a JSON mapper reads to build the published
 * object.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;

/**
 * Événement tel que publié sur le site externe (sérialisé en JSON).
 */
public class EvenementPublication implements Serializable {

	private static final long serialVersionUID = 1L;

	private String snm;
	private String erf;
	private String niveau;
	private String datePublication;
	private String nature;
	/**
	 * Five separate text fields rather than a list, so each one is read and written on its own and
	 * can be null independently.
	 */
	private String ligne1;
	private String ligne2;
	private String ligne3;
	private String ligne4;
	private String ligne5;
	/**
	 * A primitive int, so an unset length reads as 0; x and y likewise read as 0.0 until set.
	 */
	private int longueur;
	private String statut;
	private String informationComplementaire;
	private double x;
	private double y;
	private String maj;

	public String getSnm() {
		return snm;
	}

	public void setSnm(String snm) {
		this.snm = snm;
	}

	public String getErf() {
		return erf;
	}

	public void setErf(String erf) {
		this.erf = erf;
	}

	public String getNiveau() {
		return niveau;
	}

	public void setNiveau(String niveau) {
		this.niveau = niveau;
	}

	public String getDatePublication() {
		return datePublication;
	}

	public void setDatePublication(String datePublication) {
		this.datePublication = datePublication;
	}

	public String getNature() {
		return nature;
	}

	public void setNature(String nature) {
		this.nature = nature;
	}

	public String getLigne1() {
		return ligne1;
	}

	public void setLigne1(String ligne1) {
		this.ligne1 = ligne1;
	}

	public String getLigne2() {
		return ligne2;
	}

	public void setLigne2(String ligne2) {
		this.ligne2 = ligne2;
	}

	public String getLigne3() {
		return ligne3;
	}

	public void setLigne3(String ligne3) {
		this.ligne3 = ligne3;
	}

	public String getLigne4() {
		return ligne4;
	}

	public void setLigne4(String ligne4) {
		this.ligne4 = ligne4;
	}

	public String getLigne5() {
		return ligne5;
	}

	public void setLigne5(String ligne5) {
		this.ligne5 = ligne5;
	}

	public int getLongueur() {
		return longueur;
	}

	public void setLongueur(int longueur) {
		this.longueur = longueur;
	}

	public String getStatut() {
		return statut;
	}

	public void setStatut(String statut) {
		this.statut = statut;
	}

	public String getInformationComplementaire() {
		return informationComplementaire;
	}

	public void setInformationComplementaire(String informationComplementaire) {
		this.informationComplementaire = informationComplementaire;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public String getMaj() {
		return maj;
	}

	public void setMaj(String maj) {
		this.maj = maj;
	}
}
