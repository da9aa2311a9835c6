/*
 * Serializable summary of one version of an event, for a report. It holds header fields, location,
 * free text, creation and modification dates as strings, a long sta, the coordinates, and lists of
 * field descriptions, history steps and photos. compareTo uses only sta, so sorting a list of
 * these beans, such as a SyntheseEvenementHistoriseBean history, orders them by that value. The
 * other fields are stored without checks, and the three lists are held by reference and stay null
 * until set.
 */
package com.normetec.prismbirtbean;

import java.io.Serializable;
import java.util.List;

/**
 * Fiche de synthèse d'un événement : en-tête, localisation, champs, historique et photos. Les fiches se trient par date de création.
 */
public class SyntheseEvenementBean implements Serializable, Comparable<SyntheseEvenementBean> {

	private static final long serialVersionUID = 1L;

	private String idEvenement;
	private String numEvt;
	private String typeEvenement;
	private String description;
	private String etat;
	/**
	 * Version label as text. Ordering between versions goes by sta, not by this string.
	 */
	private String version;
	private String auteur;
	private String delegation;
	private String centre;
	private String commune;
	private String localisation;
	/**
	 * A String, so no unit or numeric check is applied.
	 */
	private String altitude;
	private String imageLocalisation;
	private String commentaire;
	/**
	 * dateCrea and heureCrea hold the creation date and time as separate strings, and dateCreation
	 * holds another string form. None of them is parsed here.
	 */
	private String dateCrea;
	private String heureCrea;
	private String dateCreation;
	private String dateDerniereModification;
	/**
	 * The only sort key. It is set separately from the date strings, and nothing here keeps them
	 * consistent.
	 */
	private long sta;
	/**
	 * Stored as float, which keeps about seven significant digits.
	 */
	private float latitude;
	private float longitude;
	/**
	 * The descriptions, historiques and photos lists are kept by reference, with no copy.
	 */
	private List<SyntheseDescriptionEvenement> descriptions;
	private List<SyntheseHistoriqueEvenement> historiques;
	private List<String> photos;

	/**
	 * Compares on sta alone with Long.compare, which avoids the overflow that subtracting two
	 * longs could cause; for example, sta 1000 against 2000 gives a negative result, so the first
	 * bean sorts earlier. Beans with the same sta compare as 0 whatever their other fields, so a
	 * TreeSet would keep only one of them.
	 */
	@Override
	public int compareTo(SyntheseEvenementBean autre) {
		return Long.compare(sta, autre.sta);
	}

	public String getIdEvenement() {
		return idEvenement;
	}

	public void setIdEvenement(String idEvenement) {
		this.idEvenement = idEvenement;
	}

	public String getNumEvt() {
		return numEvt;
	}

	public void setNumEvt(String numEvt) {
		this.numEvt = numEvt;
	}

	public String getTypeEvenement() {
		return typeEvenement;
	}

	public void setTypeEvenement(String typeEvenement) {
		this.typeEvenement = typeEvenement;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getEtat() {
		return etat;
	}

	public void setEtat(String etat) {
		this.etat = etat;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getAuteur() {
		return auteur;
	}

	public void setAuteur(String auteur) {
		this.auteur = auteur;
	}

	public String getDelegation() {
		return delegation;
	}

	public void setDelegation(String delegation) {
		this.delegation = delegation;
	}

	public String getCentre() {
		return centre;
	}

	public void setCentre(String centre) {
		this.centre = centre;
	}

	public String getCommune() {
		return commune;
	}

	public void setCommune(String commune) {
		this.commune = commune;
	}

	public String getLocalisation() {
		return localisation;
	}

	public void setLocalisation(String localisation) {
		this.localisation = localisation;
	}

	public String getAltitude() {
		return altitude;
	}

	public void setAltitude(String altitude) {
		this.altitude = altitude;
	}

	public String getImageLocalisation() {
		return imageLocalisation;
	}

	public void setImageLocalisation(String imageLocalisation) {
		this.imageLocalisation = imageLocalisation;
	}

	public String getCommentaire() {
		return commentaire;
	}

	public void setCommentaire(String commentaire) {
		this.commentaire = commentaire;
	}

	public String getDateCrea() {
		return dateCrea;
	}

	public void setDateCrea(String dateCrea) {
		this.dateCrea = dateCrea;
	}

	public String getHeureCrea() {
		return heureCrea;
	}

	public void setHeureCrea(String heureCrea) {
		this.heureCrea = heureCrea;
	}

	public String getDateCreation() {
		return dateCreation;
	}

	public void setDateCreation(String dateCreation) {
		this.dateCreation = dateCreation;
	}

	public String getDateDerniereModification() {
		return dateDerniereModification;
	}

	public void setDateDerniereModification(String dateDerniereModification) {
		this.dateDerniereModification = dateDerniereModification;
	}

	public long getSta() {
		return sta;
	}

	public void setSta(long sta) {
		this.sta = sta;
	}

	public float getLatitude() {
		return latitude;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public float getLongitude() {
		return longitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public List<SyntheseDescriptionEvenement> getDescriptions() {
		return descriptions;
	}

	public void setDescriptions(List<SyntheseDescriptionEvenement> descriptions) {
		this.descriptions = descriptions;
	}

	public List<SyntheseHistoriqueEvenement> getHistoriques() {
		return historiques;
	}

	public void setHistoriques(List<SyntheseHistoriqueEvenement> historiques) {
		this.historiques = historiques;
	}

	public List<String> getPhotos() {
		return photos;
	}

	public void setPhotos(List<String> photos) {
		this.photos = photos;
	}
}
