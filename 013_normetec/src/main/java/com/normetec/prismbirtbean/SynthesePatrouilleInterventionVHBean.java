/*
 * Serializable carrier for one vehicle intervention row of the winter patrol report. All fourteen
 * fields, including the call, departure and arrival times, are Strings that are stored and
 * returned unchanged, with no parsing or validation, and each is null until set.
 * SynthesePatrouilleBirt uses only the number of these rows, as the header's
 * declenchementIntervention.
 */
package com.normetec.prismbirtbean;

import java.io.Serializable;

/**
 * Classe Bean BIRT servant à transmettre les données à un rapport de synthese
 * patrouille hivernale
 * 
 */

public class SynthesePatrouilleInterventionVHBean implements Serializable {
	/**
	 * These five fields are declared ahead of serialVersionUID. Java serialization matches fields
	 * by name, not by declaration order, so reordering them does not affect reading back saved
	 * instances.
	 */
	private String erf;
	private String chauffeur;
	private String accompagnateur;
	private String precuratif;
	private String saumure;

	/**
	 * Fixed version id; changing it stops earlier serialized instances from being read back.
	 */
	private static final long serialVersionUID = 7814318986662949643L;

	private String vehicule;

	/**
	 * Times are kept as text; any comparison or duration calculation must parse them first.
	 */
	private String heureAppel;

	private String heureDepart;

	private String heureArrivee;

	private String numCircuitOuRd;

	/**
	 * Held as String rather than a boolean or number, so the report prints whatever text was set,
	 * and null when nothing was set.
	 */
	private String salagePartiel;

	private String salageTotal;

	private String deneigement;

	private String commentaire;

	public String getVehicule() {
		return vehicule;
	}

	public void setVehicule(String vehicule) {
		this.vehicule = vehicule;
	}

	public String getHeureAppel() {
		return heureAppel;
	}

	public void setHeureAppel(String heureAppel) {
		this.heureAppel = heureAppel;
	}

	public String getHeureDepart() {
		return heureDepart;
	}

	public void setHeureDepart(String heureDepart) {
		this.heureDepart = heureDepart;
	}

	public String getHeureArrivee() {
		return heureArrivee;
	}

	public void setHeureArrivee(String heureArrivee) {
		this.heureArrivee = heureArrivee;
	}

	public String getNumCircuitOuRd() {
		return numCircuitOuRd;
	}

	public void setNumCircuitOuRd(String numCircuitOuRd) {
		this.numCircuitOuRd = numCircuitOuRd;
	}

	public String getSalagePartiel() {
		return salagePartiel;
	}

	public void setSalagePartiel(String salagePartiel) {
		this.salagePartiel = salagePartiel;
	}

	public String getSalageTotal() {
		return salageTotal;
	}

	public void setSalageTotal(String salageTotal) {
		this.salageTotal = salageTotal;
	}

	public String getDeneigement() {
		return deneigement;
	}

	public void setDeneigement(String deneigement) {
		this.deneigement = deneigement;
	}

	public String getCommentaire() {
		return commentaire;
	}

	public void setCommentaire(String commentaire) {
		this.commentaire = commentaire;
	}

	public String getErf() {
		return erf;
	}

	public void setErf(String erf) {
		this.erf = erf;
	}

	public String getChauffeur() {
		return chauffeur;
	}

	public void setChauffeur(String chauffeur) {
		this.chauffeur = chauffeur;
	}

	public String getAccompagnateur() {
		return accompagnateur;
	}

	public void setAccompagnateur(String accompagnateur) {
		this.accompagnateur = accompagnateur;
	}

	public String getPrecuratif() {
		return precuratif;
	}

	public void setPrecuratif(String precuratif) {
		this.precuratif = precuratif;
	}

	public String getSaumure() {
		return saumure;
	}

	public void setSaumure(String saumure) {
		this.saumure = saumure;
	}
}
