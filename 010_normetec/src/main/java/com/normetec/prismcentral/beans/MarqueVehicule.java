/*
 * Describes one vehicle make by an int id, an int type, a name, a description and an int icon
 * value, with no checks or derived values.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;

/**
 * Marque (modèle) de véhicule et son icône.
 */
public class MarqueVehicule implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int type;
	private String nom;
	private String description;
	/**
	 * The icon is kept only as an int; nothing in this class turns it into an image.
	 */
	private int icone;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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

	public int getIcone() {
		return icone;
	}

	public void setIcone(int icone) {
		this.icone = icone;
	}
}
