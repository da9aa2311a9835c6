/*
 * Holds one mailing-list recipient: a numeric id, a name, a mail address, a category, a delegation
 * and a centre, with no checks on any of them. ListeDestinataireMail keeps these objects in its
 * recipient list.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;

/**
 * Destinataire d'une liste de diffusion.
 */
public class DestinataireMail implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * A primitive int, so an unset id reads as 0.
	 */
	private int id;
	private String nom;
	private String mail;
	private String categorie;
	private String delegation;
	private String centre;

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

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getCategorie() {
		return categorie;
	}

	public void setCategorie(String categorie) {
		this.categorie = categorie;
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
}
