/*
 * A named list of Destinataire for a zone routiere, identified by its int id, which alone decides
 * equality.
 */
package prism.commun;

import gls.outils.GLS;

import java.util.Vector;

/**
 * Regroupe les differentes destinations possibles pour un commentaire
 */
public class ListeDestinataire {
	private int id;
	private String nom;
	private String zoneRoutiere;

	/**
	 * Null until setDestinataire is called.
	 */
	private Vector<Destinataire> destinataire;

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public Vector<Destinataire> getDestinataire() {
		return destinataire;
	}

	public void setDestinataire(Vector<Destinataire> destinataire) {
		this.destinataire = destinataire;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getZoneRoutiere() {
		return zoneRoutiere;
	}

	public void setZoneRoutiere(String zoneRoutiere) {
		this.zoneRoutiere = zoneRoutiere;
	}

	@Override
	public String toString() {
		return nom;
	}

	/**
	 * Placeholder list with id -1 and empty name and zone; its destinataire stays null.
	 */
	public static ListeDestinataire GET_LISTE_DESTINATAIRE_VIDE() {
		ListeDestinataire ld = new ListeDestinataire();
		ld.setId(-1);
		ld.setNom("");
		ld.setZoneRoutiere("");
		return ld;
	}

	public boolean equals(Object obj) {
		if (obj != null) {
			if (obj instanceof ListeDestinataire) {
				// Two lists are equal when their ids match, whatever their names or contents.
				if (((ListeDestinataire) obj).getId() == id) {
					return true;
				} else {
					return false;
				}
			} else if (obj instanceof String) {
				// A String matches when it equals the id's text from GLS.getString; any other
				// object is compared through its toString().
				return GLS.getString(Integer.valueOf(id)).equals((String) obj);
			} else{
				return GLS.getString(Integer.valueOf(id)).equals(obj.toString());
			}

		} else {
			return false;
		}
	}

}
