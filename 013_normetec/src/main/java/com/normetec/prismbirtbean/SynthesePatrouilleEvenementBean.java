/*
 * Serializable carrier for one event row of the winter patrol report: location, hour, event type,
 * type, observation and comment, all held as Strings with no parsing or checks.
 * SynthesePatrouilleBirt may use the size of a list of these rows as the patrol's nbReleve.
 */
package com.normetec.prismbirtbean;

import java.io.Serializable;

/**
 * Classe Bean BIRT servant à transmettre les données à un rapport de synthese
 * patrouille hivernale
 */

public class SynthesePatrouilleEvenementBean implements Serializable {

	/**
	 * Fixed version id; changing it stops earlier serialized instances from being read back.
	 */
	private static final long serialVersionUID = 3029390550771510833L;

	private String localisation;

	private String heure;

	/**
	 * Kept apart from type; the two fields are filled and read independently.
	 */
	private String typeEvenement;

	private String type;

	private String observation;

	private String commentaire;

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

}
