/*
 * Mutable bean for a published file: its name, its date kept as a string, an int type, the mail
 * subject and body, a road zone and its recipient lists. Each field has a plain getter and setter
 * and nothing is checked, so fields stay null or zero until they are set.
 */
package prism.services.beans;

import java.util.Vector;

import prism.commun.ListeDestinataire;

/**
 * Fichier publié (table fichier_publication) : nom du fichier, date, type, objet et corps du
 * mail, zone routière et listes de destinataires.
 */
public class FichierPublication {

	private String nom;
	private String date;
	private int type;
	private String objet;
	private String corps;
	private String zoneRoutiere;
	/**
	 * The setter keeps the caller's Vector reference and the getter hands the same one back, so
	 * changes made through either show up here.
	 */
	private Vector<ListeDestinataire> listeDestinataires;

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getObjet() {
		return objet;
	}

	public void setObjet(String objet) {
		this.objet = objet;
	}

	public String getCorps() {
		return corps;
	}

	public void setCorps(String corps) {
		this.corps = corps;
	}

	public String getZoneRoutiere() {
		return zoneRoutiere;
	}

	public void setZoneRoutiere(String zoneRoutiere) {
		this.zoneRoutiere = zoneRoutiere;
	}

	public Vector<ListeDestinataire> getListeDestinataires() {
		return listeDestinataires;
	}

	public void setListeDestinataires(Vector<ListeDestinataire> listeDestinataires) {
		this.listeDestinataires = listeDestinataires;
	}
}
