/*
 * JAXB bean locating a section: an axis, start and end reference points, an optional geometry and
 * a length. MceVhFactory fills each field from one tracked section.
 */
package com.normetec.prism.webservices.mce.vh;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Localisation d'un tronçon : axe, PR de début et de fin, géométrie et longueur (m).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "LocalisationTronconVH")
public class LocalisationTronconVH {

	protected String axe;
	protected PR prDebut;
	protected PR prFin;
	/**
	 * Left null when the section's coordinate string is empty; it is then not written.
	 */
	protected ListePoints points;
	/**
	 * An int, so it defaults to 0 when never set.
	 */
	protected int longueur;

	public String getAxe() {
		return axe;
	}

	public void setAxe(String value) {
		this.axe = value;
	}

	public PR getPrDebut() {
		return prDebut;
	}

	public void setPrDebut(PR value) {
		this.prDebut = value;
	}

	public PR getPrFin() {
		return prFin;
	}

	public void setPrFin(PR value) {
		this.prFin = value;
	}

	public ListePoints getPoints() {
		return points;
	}

	public void setPoints(ListePoints value) {
		this.points = value;
	}

	public int getLongueur() {
		return longueur;
	}

	public void setLongueur(int value) {
		this.longueur = value;
	}
}
