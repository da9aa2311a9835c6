/*
 * Serializable description of a business module: a numeric code, a name, a display label, the
 * activiteSuivi text and a flag for patrol event creation. toString returns the label, so the
 * module shown as text displays it, or null if it was never set.
 */
package prism.commun;

import java.io.Serializable;

/**
 * Module métier (patrouille, VH, ...) proposé à l'agent ; code compare au type des circuits.
 */
public class ModuleMetier implements Serializable {

	private int code;
	private String nom;
	private String libelle;
	private String activiteSuivi;
	private boolean creationEvenementPatrouille;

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

	public String getActiviteSuivi() {
		return activiteSuivi;
	}

	public void setActiviteSuivi(String activiteSuivi) {
		this.activiteSuivi = activiteSuivi;
	}

	public boolean isCreationEvenementPatrouille() {
		return creationEvenementPatrouille;
	}

	public void setCreationEvenementPatrouille(boolean creationEvenementPatrouille) {
		this.creationEvenementPatrouille = creationEvenementPatrouille;
	}

	@Override
	public String toString() {
		return libelle;
	}
}
