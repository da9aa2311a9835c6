/*
 * Serializable user profile: id, name, description, zone and the vector of actions it has rights
 * on. The four-argument constructor fills every field except the action list, which stays null
 * until setListeAction is called.
 */
package prism.services.beans;

import java.io.Serializable;
import java.util.Vector;

import prism.commun.Action;

/**
 * Profil d'utilisateurs (table prism.profil) et ses droits sur les actions.
 */
public class Profil implements Serializable {

	/**
	 * Fixed serialization version; profiles serialized with a different value cannot be read back
	 * into this class.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String nom;
	private String description;
	private String zone;
	private Vector<Action> listeAction;

	public Profil() {
	}

	public Profil(int id, String nom, String description, String zone) {
		this.id = id;
		this.nom = nom;
		this.description = description;
		this.zone = zone;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public String getZone() {
		return zone;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}

	public Vector<Action> getListeAction() {
		return listeAction;
	}

	public void setListeAction(Vector<Action> listeAction) {
		this.listeAction = listeAction;
	}
}
