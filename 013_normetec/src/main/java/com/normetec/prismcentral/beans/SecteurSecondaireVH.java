/*
 * Record for a secondary sector used by a VH: idAxe, nomCT, traffic condition, road state,
 * intervention, precipitation, remarques, hAppel, responsable and source. Both constructors set
 * the text fields to "" and precipitation to 0, so those fields start empty rather than null.
 */
package com.normetec.prismcentral.beans;

/**
 * Objet représentant les informations relatives à un secteur secondaire utilisées
 * par un VH
 *
 */
public class SecteurSecondaireVH implements java.io.Serializable {
	/**
	 * The fields have package access, so classes in this package can read and write them without
	 * going through the accessors.
	 */
	String responsable;
	String source;
	int idAxe;
	String conditionCirculation;
	String etatChaussee;
	String intervention;
	int precipitation;
	String nomCT;
	String remarques;
	String hAppel;
	
	public SecteurSecondaireVH() {
		super();
		this.conditionCirculation = "";
		this.etatChaussee = "";
		this.intervention = "";
		this.precipitation = 0;
		this.remarques = "";
		this.hAppel = "";
	}

	/**
	 * Applies the same defaults as the no-argument constructor and also sets idAxe and nomCT. The
	 * no-argument form leaves nomCT null and idAxe at 0.
	 */
	public SecteurSecondaireVH(int idAxe, String nomCT) {
		super();
		this.idAxe = idAxe;
		this.nomCT = nomCT;
		this.conditionCirculation = "";
		this.etatChaussee = "";
		this.intervention = "";
		this.precipitation = 0;
		this.remarques = "";
		this.hAppel = "";
	}

	public int getIdAxe() {
		return idAxe;
	}

	public void setIdAxe(int idAxe) {
		this.idAxe = idAxe;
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

	public String getNomCT() {
		return nomCT;
	}

	public void setNomCT(String nomCT) {
		this.nomCT = nomCT;
	}

	public String gethAppel() {
		return hAppel;
	}

	public void sethAppel(String hAppel) {
		this.hAppel = hAppel;
	}
	

	

	
	

	/**
	 * responsable and source are set by neither constructor, so they stay null until their setters
	 * are called.
	 */
	public String getResponsable() {
		return responsable;
	}

	public void setResponsable(String responsable) {
		this.responsable = responsable;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
