/*
 * Holds one mission record as a plain mutable bean whose every field is a String, so dates, times,
 * quantities and distances are stored exactly as the caller supplies them. Nothing is parsed,
 * validated or defaulted. Start and end are each split into a separate date field and time field,
 * and up to three agent codes sit in numbered slots rather than in a collection. Getters return
 * the stored reference and setters overwrite it, null included.
 */
package com.normetec.prismcentral.beans.ig4;

public class Mission {
	private String id;
	private String centre;
	private String codeMission;
	/**
	 * The start date and time are kept apart, as are the end date and time, so a caller that
	 * compares or sorts missions must join and parse each pair itself.
	 */
	private String dateDebut;
	private String heureDebut;
	private String dateFin;
	private String heureFin;
	/**
	 * There are three fixed agent slots, and a slot that is never set stays null.
	 */
	private String codeAgent;
	private String codeAgent2;
	private String codeAgent3;
	private String codeMateriel;
	private String quantiteOeuvre;
	private String materiaux1;
	private String kmsParcourus;

	public String getCentre() {
		return centre;
	}

	public void setCentre(String centre) {
		this.centre = centre;
	}

	public String getCodeMission() {
		return codeMission;
	}

	public void setCodeMission(String codeMission) {
		this.codeMission = codeMission;
	}

	public String getDateDebut() {
		return dateDebut;
	}

	public void setDateDebut(String dateDebut) {
		this.dateDebut = dateDebut;
	}

	public String getHeureDebut() {
		return heureDebut;
	}

	public void setHeureDebut(String heureDebut) {
		this.heureDebut = heureDebut;
	}

	public String getDateFin() {
		return dateFin;
	}

	public void setDateFin(String dateFin) {
		this.dateFin = dateFin;
	}

	public String getHeureFin() {
		return heureFin;
	}

	public void setHeureFin(String heureFin) {
		this.heureFin = heureFin;
	}

	public String getCodeAgent() {
		return codeAgent;
	}

	public void setCodeAgent(String codeAgent) {
		this.codeAgent = codeAgent;
	}

	public String getCodeAgent2() {
		return codeAgent2;
	}

	public void setCodeAgent2(String codeAgent2) {
		this.codeAgent2 = codeAgent2;
	}

	public String getCodeAgent3() {
		return codeAgent3;
	}

	public void setCodeAgent3(String codeAgent3) {
		this.codeAgent3 = codeAgent3;
	}

	public String getCodeMateriel() {
		return codeMateriel;
	}

	public void setCodeMateriel(String codeMateriel) {
		this.codeMateriel = codeMateriel;
	}

	public String getQuantiteOeuvre() {
		return quantiteOeuvre;
	}

	public void setQuantiteOeuvre(String quantiteOeuvre) {
		this.quantiteOeuvre = quantiteOeuvre;
	}

	public String getMateriaux1() {
		return materiaux1;
	}

	public void setMateriaux1(String materiaux1) {
		this.materiaux1 = materiaux1;
	}

	public String getKmsParcourus() {
		return kmsParcourus;
	}

	public void setKmsParcourus(String kmsParcourus) {
		this.kmsParcourus = kmsParcourus;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
