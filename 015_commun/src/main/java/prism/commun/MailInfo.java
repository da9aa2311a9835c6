/*
 * Serializable bag of header data for published documents: seven text fields, the recipient lists
 * and the logo bytes. No field is initialised, so every getter returns null until its setter has
 * run.
 */
package prism.commun;

import java.io.Serializable;
import java.util.Vector;

/**
 * Informations d'en-tête des documents publiés (point circulation, synthèse, bulletin) d'une zone
 * routière : reprises du format mail général et complétées des listes de destinataires et du logo.
 */
public class MailInfo implements Serializable {

	private String nomGestionnaire;
	private String libelleEntete;
	private String adresse;
	private String fax;
	private String mail;
	private String siteInternet;
	/**
	 * Kept as text; this class neither parses nor validates the validity value.
	 */
	private String validitePointCirculation;
	/**
	 * Held as a Vector and stored by reference: the setter keeps the caller's own Vector, so later
	 * changes the caller makes to it show up here.
	 */
	private Vector<ListeDestinataire> listesDestinataires;
	/**
	 * Raw logo bytes, kept as the same array reference; mutating the array passed in also changes
	 * the logo held here.
	 */
	private byte[] logo;

	public String getNomGestionnaire() {
		return nomGestionnaire;
	}

	public void setNomGestionnaire(String nomGestionnaire) {
		this.nomGestionnaire = nomGestionnaire;
	}

	public String getLibelleEntete() {
		return libelleEntete;
	}

	public void setLibelleEntete(String libelleEntete) {
		this.libelleEntete = libelleEntete;
	}

	public String getAdresse() {
		return adresse;
	}

	public void setAdresse(String adresse) {
		this.adresse = adresse;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getSiteInternet() {
		return siteInternet;
	}

	public void setSiteInternet(String siteInternet) {
		this.siteInternet = siteInternet;
	}

	public String getValiditePointCirculation() {
		return validitePointCirculation;
	}

	public void setValiditePointCirculation(String validitePointCirculation) {
		this.validitePointCirculation = validitePointCirculation;
	}

	public Vector<ListeDestinataire> getListesDestinataires() {
		return listesDestinataires;
	}

	public void setListesDestinataires(Vector<ListeDestinataire> listesDestinataires) {
		this.listesDestinataires = listesDestinataires;
	}

	public byte[] getLogo() {
		return logo;
	}

	public void setLogo(byte[] logo) {
		this.logo = logo;
	}
}
