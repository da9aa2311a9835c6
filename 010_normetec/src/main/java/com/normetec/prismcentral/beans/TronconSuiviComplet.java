/*
 * Flattens one followed section into a single record. It holds the section's identity (section,
 * patrol, circuit) and its place: road zone, axis, start and end reference points with their
 * distances, direction and length. It also holds a time span and treatment attributes such as
 * etat, cch, deneigement, seuilSalage, indice and mcig. Geometry is kept as one string rather than
 * coordinate arrays, and the dates as long values rather than Timestamps.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;

/**
 * Tronçon suivi par une patrouille, avec sa localisation et son état de traitement.
 */
public class TronconSuiviComplet implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String idPatrouille;
	/**
	 * idCircuit is an int here, while PrESVHBean keeps its circuit id as a String, so converting
	 * between the two needs parsing.
	 */
	private int idCircuit;
	private String zoneRoutiere;
	private String axe;
	/**
	 * Start and end are each a reference point number plus a distance from it: prDebut with
	 * distancePrDebut, and prFin with distancePrFin.
	 */
	private int prDebut;
	private int distancePrDebut;
	private int prFin;
	private int distancePrFin;
	private int sens;
	private int longueur;
	/**
	 * Both dates are raw long values that default to 0, and their unit is set by whoever fills the
	 * bean; a 0 here cannot be told apart from an unset date.
	 */
	private long dateDebut;
	private long dateFin;
	/**
	 * Integer attributes default to 0 and string attributes to null, so 0 in etat, deneigement,
	 * seuilSalage or indice cannot be told apart from a missing value.
	 */
	private int etat;
	private String cch;
	private int deneigement;
	private int seuilSalage;
	private int indice;
	private String mcig;
	/**
	 * Held as a single String, so any parsing into points has to happen outside this bean.
	 */
	private String coordonnees;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIdPatrouille() {
		return idPatrouille;
	}

	public void setIdPatrouille(String idPatrouille) {
		this.idPatrouille = idPatrouille;
	}

	public int getIdCircuit() {
		return idCircuit;
	}

	public void setIdCircuit(int idCircuit) {
		this.idCircuit = idCircuit;
	}

	public String getZoneRoutiere() {
		return zoneRoutiere;
	}

	public void setZoneRoutiere(String zoneRoutiere) {
		this.zoneRoutiere = zoneRoutiere;
	}

	public String getAxe() {
		return axe;
	}

	public void setAxe(String axe) {
		this.axe = axe;
	}

	public int getPrDebut() {
		return prDebut;
	}

	public void setPrDebut(int prDebut) {
		this.prDebut = prDebut;
	}

	public int getDistancePrDebut() {
		return distancePrDebut;
	}

	public void setDistancePrDebut(int distancePrDebut) {
		this.distancePrDebut = distancePrDebut;
	}

	public int getPrFin() {
		return prFin;
	}

	public void setPrFin(int prFin) {
		this.prFin = prFin;
	}

	public int getDistancePrFin() {
		return distancePrFin;
	}

	public void setDistancePrFin(int distancePrFin) {
		this.distancePrFin = distancePrFin;
	}

	public int getSens() {
		return sens;
	}

	public void setSens(int sens) {
		this.sens = sens;
	}

	public int getLongueur() {
		return longueur;
	}

	public void setLongueur(int longueur) {
		this.longueur = longueur;
	}

	public long getDateDebut() {
		return dateDebut;
	}

	public void setDateDebut(long dateDebut) {
		this.dateDebut = dateDebut;
	}

	public long getDateFin() {
		return dateFin;
	}

	public void setDateFin(long dateFin) {
		this.dateFin = dateFin;
	}

	public int getEtat() {
		return etat;
	}

	public void setEtat(int etat) {
		this.etat = etat;
	}

	public String getCch() {
		return cch;
	}

	public void setCch(String cch) {
		this.cch = cch;
	}

	public int getDeneigement() {
		return deneigement;
	}

	public void setDeneigement(int deneigement) {
		this.deneigement = deneigement;
	}

	public int getSeuilSalage() {
		return seuilSalage;
	}

	public void setSeuilSalage(int seuilSalage) {
		this.seuilSalage = seuilSalage;
	}

	public int getIndice() {
		return indice;
	}

	public void setIndice(int indice) {
		this.indice = indice;
	}

	public String getMcig() {
		return mcig;
	}

	public void setMcig(String mcig) {
		this.mcig = mcig;
	}

	public String getCoordonnees() {
		return coordonnees;
	}

	public void setCoordonnees(String coordonnees) {
		this.coordonnees = coordonnees;
	}
}
