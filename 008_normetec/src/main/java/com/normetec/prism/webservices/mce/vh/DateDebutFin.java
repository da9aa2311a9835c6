/*
 * JAXB bean of a start/end pair. Either bound can stay null: MceVhFactory leaves a bound unset
 * when its millisecond value is 0 or negative, so a missing end marks an open period.
 */
package com.normetec.prism.webservices.mce.vh;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Période début / fin.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DateDebutFin")
public class DateDebutFin {

	protected XMLGregorianCalendar debut;
	protected XMLGregorianCalendar fin;

	public XMLGregorianCalendar getDebut() {
		return debut;
	}

	public void setDebut(XMLGregorianCalendar value) {
		this.debut = value;
	}

	public XMLGregorianCalendar getFin() {
		return fin;
	}

	public void setFin(XMLGregorianCalendar value) {
		this.fin = value;
	}
}
