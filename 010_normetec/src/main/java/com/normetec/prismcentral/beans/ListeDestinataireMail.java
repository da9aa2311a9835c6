/*
 * Holds one mailing list: an int id, a name, and its recipients as DestinataireMail objects.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Liste de diffusion et ses destinataires.
 */
public class ListeDestinataireMail implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String nom;
	/**
	 * Starts as an empty list, so getDestinataires returns null only if setDestinataires was given
	 * null. The getter returns the live list, so adding to it changes this bean.
	 */
	private ArrayList<DestinataireMail> destinataires = new ArrayList<>();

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

	public ArrayList<DestinataireMail> getDestinataires() {
		return destinataires;
	}

	public void setDestinataires(ArrayList<DestinataireMail> destinataires) {
		this.destinataires = destinataires;
	}
}
