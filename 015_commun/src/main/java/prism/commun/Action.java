/*
 * Serializable bean for one profile action: its ids, name, description and active flag. It
 * performs no lookup itself; the int fields default to 0 and actif to false until their setters
 * run.
 */
package prism.commun;

import java.io.Serializable;

/**
 * Action (droit) d'un profil : table action, liée au profil par profil_action (est_actif).
 */
public class Action implements Serializable {

	private int id;
	private int id_profil;
	private String nom;
	private String description;
	private boolean actif;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId_profil() {
		return id_profil;
	}

	public void setId_profil(int id_profil) {
		this.id_profil = id_profil;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isActif() {
		return actif;
	}

	public void setActif(boolean actif) {
		this.actif = actif;
	}
}
