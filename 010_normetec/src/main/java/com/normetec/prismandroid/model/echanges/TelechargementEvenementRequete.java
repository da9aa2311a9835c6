/*
 * Describes an event download request, scoped by road zone, delegation, centre and main-courante
 * id. It also carries the date of the last download and the date of the last update.
 */
package com.normetec.prismandroid.model.echanges;

public class TelechargementEvenementRequete implements PrismRequete {

	private static final long serialVersionUID = -7576491869454382709L;
	private String zoneRoutiere;
	private String delegation;
	private String centre;
	private String idMainCourante;
	/**
	 * The two dates are separate long values; both stay 0 until set, so a freshly built request
	 * carries 0 for each.
	 */
	private long dateDernierTelechargement;
	private long dateDerniereMiseAJour;

	public String getIdMainCourante() {
		return idMainCourante;
	}

	public void setIdMainCourante(String idMainCourante) {
		this.idMainCourante = idMainCourante;
	}

	public String getZoneRoutiere() {
		return zoneRoutiere;
	}

	public void setZoneRoutiere(String zoneRoutiere) {
		this.zoneRoutiere = zoneRoutiere;
	}

	public String getDelegation() {
		return delegation;
	}

	public void setDelegation(String delegation) {
		this.delegation = delegation;
	}

	public long getDateDernierTelechargement() {
		return dateDernierTelechargement;
	}

	public void setDateDernierTelechargement(long dateDernierTelechargement) {
		this.dateDernierTelechargement = dateDernierTelechargement;
	}

	public String getCentre() {
		return centre;
	}

	public void setCentre(String centre) {
		this.centre = centre;
	}

	public long getDateDerniereMiseAJour() {
		return dateDerniereMiseAJour;
	}

	public void setDateDerniereMiseAJour(long dateDerniereMiseAJour) {
		this.dateDerniereMiseAJour = dateDerniereMiseAJour;
	}

}
