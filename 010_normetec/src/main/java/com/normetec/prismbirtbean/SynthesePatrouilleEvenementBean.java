/*
 * Holds the text fields of one patrol event (location, time, event type, observation, actions to
 * do and done, comment, link) plus a list of photo references, all set and read through plain
 * getters and setters. The only derived values are the photo flag and the photo count, and both
 * read the photo list directly. So setPhotos must be called with a non-null list, even an empty
 * one, before hasPhotos or toString is used.
 */
package com.normetec.prismbirtbean;

import java.io.Serializable;
import java.util.List;

public class SynthesePatrouilleEvenementBean implements Serializable {

	private static final long serialVersionUID = 3029390550771510833L;
	
	private String localisation;
	private String heure;
	private String typeEvenement;
	private String type;
	private String observation;
	private String actionsAFaire;
	private String actionsFaites;
	private String commentaire;
	/**
	 * No default value, so it stays null until setPhotos is called; the fields above it need no
	 * such care.
	 */
	private List<String> photos;
	private String lien;

	public String getLocalisation() {
		return localisation;
	}
	public void setLocalisation(String localisation) {
		this.localisation = localisation;
	}
	public String getHeure() {
		return heure;
	}
	public void setHeure(String heure) {
		this.heure = heure;
	}
	public String getTypeEvenement() {
		return typeEvenement;
	}
	public void setTypeEvenement(String typeEvenement) {
		this.typeEvenement = typeEvenement;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getObservation() {
		return observation;
	}
	public void setObservation(String observation) {
		this.observation = observation;
	}
	public String getCommentaire() {
		return commentaire;
	}
	public void setCommentaire(String commentaire) {
		this.commentaire = commentaire;
	}
	public List<String> getPhotos() {
		return photos;
	}
	public void setPhotos(List<String> photos) {
		this.photos = photos;
	}
	public String getLien() {
		return lien;
	}
	public void setLien(String lien) {
		this.lien = lien;
	}
	@Override
	public String toString() {
		// Appends the photo flag and photo count to the field dump, so building this text needs
		// the photo list to be set.
		return "SynthesePatrouilleEvenementBean [localisation=" + localisation
				+ ", heure=" + heure + ", typeEvenement=" + typeEvenement
				+ ", type=" + type + ", observation=" + observation
				+ ", actionsAFaire=" + actionsAFaire + ", actionsFaites="
				+ actionsFaites + ", commentaire=" + commentaire + ", photos="
				+ photos + ", lien=" + lien + ", hasPhotos = " + hasPhotos() + ", nbPhotos = "+ photos.size() +"]";
	}
	public String getActionsAFaire() {
		return actionsAFaire;
	}
	public void setActionsAFaire(String actionsAFaire) {
		this.actionsAFaire = actionsAFaire;
	}
	public String getActionsFaites() {
		return actionsFaites;
	}
	public void setActionsFaites(String actionsFaites) {
		this.actionsFaites = actionsFaites;
	}
	
	/**
	 * An empty list gives false; one or more entries give true, whatever they contain.
	 */
	public boolean hasPhotos() {
		return photos.size() > 0;
	}
	
}
