package prism.commun;

import java.io.Serializable;

/**
 * Destinataire de mail (destinataire_mail) d'une liste de destinataires.
 */
public class Destinataire implements Serializable {

	private int id;
	private String mail;
	private String nom;
	private String prenom;
	private String categorie;
	private Extension extension = new Extension();

	/**
	 * Entrée vide (id -1) placée en tête des listes de saisie.
	 */
	public static Destinataire GET_DESTINATAIRE_VIDE() {
		Destinataire d = new Destinataire();
		d.setId(-1);
		d.setMail("");
		d.setNom("");
		d.setPrenom("");
		d.setCategorie("");
		return d;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nom) {
		this.nom = nom;
	}

	public String getPrenom() {
		return prenom;
	}

	public void setPrenom(String prenom) {
		this.prenom = prenom;
	}

	public String getCategorie() {
		return categorie;
	}

	public void setCategorie(String categorie) {
		this.categorie = categorie;
	}

	public Extension getExtension() {
		return extension;
	}

	public void setExtension(Extension extension) {
		this.extension = extension;
	}

	@Override
	public String toString() {
		return mail;
	}

	/**
	 * Un destinataire est égal à un autre de même id, ou à la chaîne de son adresse mail.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof Destinataire) {
			return ((Destinataire) obj).getId() == id;
		} else if (obj instanceof String) {
			return obj.equals(mail);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return id;
	}
}
