/*
 * JAXB bean of a salting vehicle's sensor readings, serialised field by field under the XML type
 * Capteurs. The BigInteger and Float fields can be null and are then left out of the XML. The
 * double and boolean fields always carry a value, defaulting to 0 or false.
 */
package com.normetec.prism.webservices.mce.vh;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Capteurs d'un véhicule de salage.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Capteurs")
public class Capteurs {

	protected BigInteger debitSel;
	protected BigInteger debitSaumure;
	/**
	 * MceVhFactory fills this from a double cast to float, so any extra precision is lost.
	 */
	protected Float largeurTravail;
	/**
	 * Stays null when the speed is unknown, because MceVhFactory sets it only for a reading of 0
	 * or more.
	 */
	protected BigInteger vitesse;
	protected double kmParcourus;
	protected double kmSales;
	/**
	 * MceVhFactory sets this to true only when the source value equals 1.
	 */
	protected boolean lameBasse;

	public BigInteger getDebitSel() {
		return debitSel;
	}

	public void setDebitSel(BigInteger value) {
		this.debitSel = value;
	}

	public BigInteger getDebitSaumure() {
		return debitSaumure;
	}

	public void setDebitSaumure(BigInteger value) {
		this.debitSaumure = value;
	}

	public Float getLargeurTravail() {
		return largeurTravail;
	}

	public void setLargeurTravail(Float value) {
		this.largeurTravail = value;
	}

	public BigInteger getVitesse() {
		return vitesse;
	}

	public void setVitesse(BigInteger value) {
		this.vitesse = value;
	}

	public double getKmParcourus() {
		return kmParcourus;
	}

	public void setKmParcourus(double value) {
		this.kmParcourus = value;
	}

	public double getKmSales() {
		return kmSales;
	}

	public void setKmSales(double value) {
		this.kmSales = value;
	}

	public boolean isLameBasse() {
		return lameBasse;
	}

	public void setLameBasse(boolean value) {
		this.lameBasse = value;
	}
}
