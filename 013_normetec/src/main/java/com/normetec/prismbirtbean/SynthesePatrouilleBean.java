/*
 * Serializable carrier for the header of a winter patrol summary report: dates, hours, duration,
 * vehicle, patroller and comments as ready-made text, plus three int fields. It computes nothing
 * itself. The SynthesePatrouilleBirt constructors overwrite declenchementIntervention and nbReleve
 * from the sizes of their lists, so values set here before that are lost.
 */
package com.normetec.prismbirtbean;

import java.io.Serializable;

/**
 * Classe Bean BIRT servant à transmettre les données à un rapport de synthese
 * patrouille hivernale
 * 
 */
public class SynthesePatrouilleBean implements Serializable {

	/**
	 * Fixed version id; changing it stops earlier serialized instances from being read back.
	 */
	private static final long serialVersionUID = 6678334331757993523L;

	private String imageCircuit;

	private String dateDebut;

	private String heureDebut;

	private String dateFin;

	private String heureFin;

	private String cerd;

	private String dureePatrouille;

	private String vehicule;

	private String patrouilleur;

	/**
	 * Set by SynthesePatrouilleBirt to the number of intervention rows, e.g. 3 when three
	 * SynthesePatrouilleInterventionVHBean rows are passed.
	 */
	private int declenchementIntervention;

	/**
	 * Set by SynthesePatrouilleBirt to the network row count when that list is non-empty,
	 * otherwise to the event row count.
	 */
	private int nbReleve;

	/**
	 * Never derived by the shown code; it stays 0 unless setLongueurPatrouille is called.
	 */
	private int longueurPatrouille;

	private String commentaires;

	/**
	 * Leaves every String field null and every int field 0.
	 */
	public SynthesePatrouilleBean() {
	}

	public String getImageCircuit() {
		return imageCircuit;
	}

	public void setImageCircuit(String imageCircuit) {
		this.imageCircuit = imageCircuit;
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

	public String getCerd() {
		return cerd;
	}

	public void setCerd(String cerd) {
		this.cerd = cerd;
	}

	public String getDureePatrouille() {
		return dureePatrouille;
	}

	public void setDureePatrouille(String dureePatrouille) {
		this.dureePatrouille = dureePatrouille;
	}

	public String getVehicule() {
		return vehicule;
	}

	public void setVehicule(String vehicule) {
		this.vehicule = vehicule;
	}

	public String getPatrouilleur() {
		return patrouilleur;
	}

	public void setPatrouilleur(String patrouilleur) {
		this.patrouilleur = patrouilleur;
	}

	public int getDeclenchementIntervention() {
		return declenchementIntervention;
	}

	public void setDeclenchementIntervention(int declenchementIntervention) {
		this.declenchementIntervention = declenchementIntervention;
	}

	public int getNbReleve() {
		return nbReleve;
	}

	public void setNbReleve(int nbReleve) {
		this.nbReleve = nbReleve;
	}

	public int getLongueurPatrouille() {
		return longueurPatrouille;
	}

	public void setLongueurPatrouille(int longueurPatrouille) {
		this.longueurPatrouille = longueurPatrouille;
	}

	public String getCommentaires() {
		return commentaires;
	}

	public void setCommentaires(String commentaires) {
		this.commentaires = commentaires;
	}

}
