/*
 * Describes one sector of a road bulletin. The id, name and service level are given at
 * construction; the sector also has its axis, order, source, centre and the person in charge. Its
 * reported state is held in text fields, a precipitation bit field and a ban flag.
 * updatePrecipitation can be called after setPrecipitation to drop any bits outside the three
 * known ones.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;

/**
 * Secteur d'un bulletin VH et son état (circulation, chaussée, intervention, précipitations).
 */
public class SecteurVH implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String nom;
	private String niveauService;
	private String nomAxe;
	private int ordre;
	private String source;
	private String nomCT;
	private String responsable;
	/**
	 * The state text fields start as empty strings rather than null, so they can be displayed
	 * before being filled. By contrast, nomAxe, source, nomCT, responsable and hAppel start as
	 * null.
	 */
	private String conditionCirculation = "";
	private String etatChaussee = "";
	private String intervention = "";
	/**
	 * Holds one bit per kind of precipitation, so several kinds can be set at once; 0 means no
	 * kind is flagged.
	 */
	private int precipitation;
	private String remarques = "";
	private String hAppel;
	/**
	 * Stays false until setInterdiction is called.
	 */
	private boolean interdiction;

	public SecteurVH(int id, String nom, String niveauService) {
		this.id = id;
		this.nom = nom;
		this.niveauService = niveauService;
	}

	/** Bits de précipitation connus : neige, pluie verglaçante, pluie. */
	private static final int PRECIPITATIONS = 0x1 | 0x2 | 0x4;

	/**
	 * Ne garde de la précipitation que les bits connus.
	 */
	public void updatePrecipitation() {
		// Masks with 7: a stored 13 (binary 1101) becomes 5 (binary 101), which keeps bits 1 and 4
		// and drops bit 8; 0 stays 0.
		precipitation = precipitation & PRECIPITATIONS;
	}

	public void sethAppel(String hAppel) {
		this.hAppel = hAppel;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getNiveauService() {
		return niveauService;
	}

	public void setNiveauService(String niveauService) {
		this.niveauService = niveauService;
	}

	public String getNomAxe() {
		return nomAxe;
	}

	public void setNomAxe(String nomAxe) {
		this.nomAxe = nomAxe;
	}

	public int getOrdre() {
		return ordre;
	}

	public void setOrdre(int ordre) {
		this.ordre = ordre;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getNomCT() {
		return nomCT;
	}

	public void setNomCT(String nomCT) {
		this.nomCT = nomCT;
	}

	public String getResponsable() {
		return responsable;
	}

	public void setResponsable(String responsable) {
		this.responsable = responsable;
	}

	public String getConditionCirculation() {
		return conditionCirculation;
	}

	public void setConditionCirculation(String conditionCirculation) {
		this.conditionCirculation = conditionCirculation;
	}

	public String getEtatChaussee() {
		return etatChaussee;
	}

	public void setEtatChaussee(String etatChaussee) {
		this.etatChaussee = etatChaussee;
	}

	public String getIntervention() {
		return intervention;
	}

	public void setIntervention(String intervention) {
		this.intervention = intervention;
	}

	public int getPrecipitation() {
		return precipitation;
	}

	public void setPrecipitation(int precipitation) {
		this.precipitation = precipitation;
	}

	public String getRemarques() {
		return remarques;
	}

	public void setRemarques(String remarques) {
		this.remarques = remarques;
	}

	public String gethAppel() {
		return hAppel;
	}

	public boolean isInterdiction() {
		return interdiction;
	}

	public void setInterdiction(boolean interdiction) {
		this.interdiction = interdiction;
	}
}
