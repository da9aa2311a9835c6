/*
 * JAXB bean of three weather readings: humidity, air temperature and road temperature. They are
 * boxed Floats, so a null is left out of the XML. MceVhFactory always sets all three from doubles
 * cast to float.
 */
package com.normetec.prism.webservices.mce.vh;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Mesures météo d'un véhicule.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Meteo")
public class Meteo {

	protected Float humidite;
	protected Float tempAir;
	protected Float tempSol;

	public Float getHumidite() {
		return humidite;
	}

	public void setHumidite(Float value) {
		this.humidite = value;
	}

	public Float getTempAir() {
		return tempAir;
	}

	public void setTempAir(Float value) {
		this.tempAir = value;
	}

	public Float getTempSol() {
		return tempSol;
	}

	public void setTempSol(Float value) {
		this.tempSol = value;
	}
}
