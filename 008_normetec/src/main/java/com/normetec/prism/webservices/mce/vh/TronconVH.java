/*
 * JAXB bean of one winter-service section: id, state, period, location, driving condition and two
 * flags. MceVhFactory fills every field except verglas, which therefore stays false in its output.
 */
package com.normetec.prism.webservices.mce.vh;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Tronçon traité en viabilité hivernale : état, dates, localisation et conditions de conduite.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TronconVH")
public class TronconVH {

	protected String id;
	/**
	 * ENCOURS or TERMINE, chosen by whether the section has a positive end date.
	 */
	protected EtatTronconVHEnum etat;
	protected DateDebutFin dates;
	protected LocalisationTronconVH localisation;
	/**
	 * Null when the source CCH is not C1 to C4 in any case; it is then not written.
	 */
	protected ConditionsConduiteEnum conditionsConduite;
	protected boolean verglas;
	/**
	 * True when the source snow-clearing value is positive.
	 */
	protected boolean deneigement;

	public String getId() {
		return id;
	}

	public void setId(String value) {
		this.id = value;
	}

	public EtatTronconVHEnum getEtat() {
		return etat;
	}

	public void setEtat(EtatTronconVHEnum value) {
		this.etat = value;
	}

	public DateDebutFin getDates() {
		return dates;
	}

	public void setDates(DateDebutFin value) {
		this.dates = value;
	}

	public LocalisationTronconVH getLocalisation() {
		return localisation;
	}

	public void setLocalisation(LocalisationTronconVH value) {
		this.localisation = value;
	}

	public ConditionsConduiteEnum getConditionsConduite() {
		return conditionsConduite;
	}

	public void setConditionsConduite(ConditionsConduiteEnum value) {
		this.conditionsConduite = value;
	}

	public boolean isVerglas() {
		return verglas;
	}

	public void setVerglas(boolean value) {
		this.verglas = value;
	}

	public boolean isDeneigement() {
		return deneigement;
	}

	public void setDeneigement(boolean value) {
		this.deneigement = value;
	}
}
