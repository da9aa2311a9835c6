/*
 * Holds the data for one patrol summary as a serializable bean. Most values, including dates,
 * times and durations, are kept as strings exactly as the caller sets them, with no parsing or
 * checks. Three int counters, a list of vehicle names and a String-to-Integer map complete it.
 * Every accessor reads or writes one field directly, and toString joins most fields into a single
 * debug line.
 */
package com.normetec.prismbirtbean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class SynthesePatrouilleBean implements Serializable {

	/**
	 * Serialization checks this value when reading an object back. Changing it makes instances
	 * written earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 6678334331757993523L;

	private String imageCircuit;
	private String dateDebut;
	/**
	 * Dates and times are split into separate day and hour strings for start and end. No check
	 * ties them together, so a caller can set one without the other.
	 */
	private String heureDebut;
	private String dateFin;
	private String heureFin;
	private String cerd;
	private String arrondissement;
	private String nomCircuit;
	private String dureePatrouille;
	private String vehicule;
	private String patrouilleur;
	private String accompagnateur;
	private String texteVisa;
	/**
	 * These counters are primitives, so an unset one reads as 0 rather than null.
	 */
	private int declenchementIntervention;
	private int nbReleve;
	private int longueurPatrouille;
	private String commentairesEvenements;
    private String commentaires;
    private String sel;
    private String saumure;
	/**
	 * This list starts empty, so getVehicules returns a list and not null until setVehicules is
	 * called with null.
	 */
	private ArrayList<String> vehicules=new ArrayList<String>();

	private String patrouilleId;

	/**
	 * The map has no default, so getLongueurStatus returns null until a map is set. Serialization
	 * succeeds only if the map and its contents are serializable.
	 */
	private Map<String, Integer> longueurStatus;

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

	public String getArrondissement() {
		return arrondissement;
	}

	public void setArrondissement(String arrondissement) {
		this.arrondissement = arrondissement;
	}

	public String getAccompagnateur() {
		return accompagnateur;
	}

	public void setAccompagnateur(String accompagnateur) {
		this.accompagnateur = accompagnateur;
	}

	public String getTexteVisa() {
		return texteVisa;
	}

	public void setTexteVisa(String texteVisa) {
		this.texteVisa = texteVisa;
	}

	/**
	 * Returns the stored map itself, not a copy, so changes made through it show up in the bean.
	 */
	public Map<String, Integer> getLongueurStatus() {
		return longueurStatus;
	}

	public void setLongueurStatus(Map<String, Integer> longueurStatus) {
		this.longueurStatus = longueurStatus;
	}

	public String getPatrouilleId() {
		return patrouilleId;
	}

	public void setPatrouilleId(String patrouilleId) {
		this.patrouilleId = patrouilleId;
	}

	public String getNomCircuit() {
		return nomCircuit;
	}

	public void setNomCircuit(String nomCircuit) {
		this.nomCircuit = nomCircuit;
	}

	public String getSel() {
		return sel;
	}

	public void setSel(String sel) {
		this.sel = sel;
	}

	public String getSaumure() {
		return saumure;
	}

	public void setSaumure(String saumure) {
		this.saumure = saumure;
	}

	public String getCommentairesEvenements() {
		return commentairesEvenements;
	}

	public void setCommentairesEvenements(String commentairesEvenements) {
		this.commentairesEvenements = commentairesEvenements;
	}

	/**
	 * Returns the live list, so callers can add names without calling setVehicules.
	 */
	public ArrayList<String> getVehicules() {
		return vehicules;
	}

	/**
	 * Replaces the list reference instead of copying its elements, so the bean and the caller then
	 * share one list.
	 */
	public void setVehicules(ArrayList<String> vehicules) {
		this.vehicules = vehicules;
	}

	@Override
	public String toString() {
		// Joins every field except commentairesEvenements and vehicules into one line. Null fields
		// print as null, and the map prints through its own toString.
		return "SynthesePatrouilleBean [imageCircuit=" + imageCircuit + ", dateDebut=" + dateDebut + ", heureDebut="
				+ heureDebut + ", dateFin=" + dateFin + ", heureFin=" + heureFin + ", cerd=" + cerd + ", arrondissement="
				+ arrondissement + ", nomCircuit=" + nomCircuit + ", dureePatrouille=" + dureePatrouille + ", vehicule="
				+ vehicule + ", patrouilleur=" + patrouilleur + ", accompagnateur=" + accompagnateur + ", texteVisa="
				+ texteVisa + ", declenchementIntervention=" + declenchementIntervention + ", nbReleve=" + nbReleve
				+ ", longueurPatrouille=" + longueurPatrouille + ", commentaires=" + commentaires + ", sel=" + sel
				+ ", saumure=" + saumure + ", patrouilleId=" + patrouilleId + ", longueurStatus=" + longueurStatus + "]";
	}

	

	
}
