/*
 * Serializable description of one business module. It holds an int code and names, the int code of
 * another module in moduleHerite, a patrol-event creation flag, an activity name, its Circuit
 * list, a MapDescription of parameters and raw image bytes. Because the object is written with its
 * fields, the Circuit elements and the MapDescription must also be serializable when set.
 * Otherwise writing an instance throws NotSerializableException.
 */
package com.normetec.prismandroid.model;

import com.normetec.prismandroid.MapDescription;
import java.io.Serializable;
import java.util.List;

/**
 * Module métier de la tablette (patrouille, VH, fauchage...)
 */
public class ModuleMetier implements Serializable {

	private static final long serialVersionUID = 1L;

	private int code;
	private String nom;
	private String libelle;
	/**
	 * Holds another module's code as an int, and is 0 when no value has been set.
	 */
	private int moduleHerite;
	private boolean creationEvenementPatrouille;
	private String activiteDeSuivi;
	/**
	 * The list is stored by reference, so later changes the caller makes to it show through
	 * getCircuits.
	 */
	private List<Circuit> circuits;
	private MapDescription parametres;
	/**
	 * Like the list, the image array is shared rather than copied, and it may be null.
	 */
	private byte[] image;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public int getModuleHerite() {
		return moduleHerite;
	}

	public void setModuleHerite(int moduleHerite) {
		this.moduleHerite = moduleHerite;
	}

	public boolean isCreationEvenementPatrouille() {
		return creationEvenementPatrouille;
	}

	public void setCreationEvenementPatrouille(boolean creationEvenementPatrouille) {
		this.creationEvenementPatrouille = creationEvenementPatrouille;
	}

	public String getActiviteDeSuivi() {
		return activiteDeSuivi;
	}

	public void setActiviteDeSuivi(String activiteDeSuivi) {
		this.activiteDeSuivi = activiteDeSuivi;
	}

	public List<Circuit> getCircuits() {
		return circuits;
	}

	public void setCircuits(List<Circuit> circuits) {
		this.circuits = circuits;
	}

	public MapDescription getParametres() {
		return parametres;
	}

	public void setParametres(MapDescription parametres) {
		this.parametres = parametres;
	}

	public byte[] getImage() {
		return image;
	}

	public void setImage(byte[] image) {
		this.image = image;
	}
}
