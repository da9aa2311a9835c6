/*
 * Plain bean for an action that is subject to rights: an int id, a name and a description, each
 * read and written through its own getter and setter.
 */
package prism.services.beans;

/**
 * Action soumise à droit (table action).
 */
public class DroitAction {

	private int id;
	private String nom;
	private String description;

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
}
