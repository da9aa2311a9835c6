/*
 * Root JAXB bean of an MCE document, holding a timestamp and one of two payloads. Each
 * MceVhFactory method sets either vh or vehicules, never both. The payload left null is not
 * written.
 */
package com.normetec.prism.webservices.mce.vh;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Document MCE : horodate et, soit la liste des véhicules, soit les tronçons VH.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "MCE")
public class MCE {

	protected XMLGregorianCalendar date;
	protected VH vh;
	protected ListeVehicules vehicules;

	public XMLGregorianCalendar getDate() {
		return date;
	}

	public void setDate(XMLGregorianCalendar value) {
		this.date = value;
	}

	public VH getVh() {
		return vh;
	}

	public void setVh(VH value) {
		this.vh = value;
	}

	public ListeVehicules getVehicules() {
		return vehicules;
	}

	public void setVehicules(ListeVehicules value) {
		this.vehicules = value;
	}
}
