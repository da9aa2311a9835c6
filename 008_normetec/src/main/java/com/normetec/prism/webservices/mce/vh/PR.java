/*
 * JAXB bean of a reference point number and its offset from that point, in metres. Both are
 * BigIntegers and are left out of the XML when null.
 */
package com.normetec.prism.webservices.mce.vh;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Point de repère et abscisse (m).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PR")
public class PR {

	/**
	 * Written as the element "PR" in upper case; without this mapping JAXB would name the element
	 * after the field, "pr".
	 */
	@XmlElement(name = "PR")
	protected BigInteger pr;
	protected BigInteger abscisse;

	public BigInteger getPR() {
		return pr;
	}

	public void setPR(BigInteger value) {
		this.pr = value;
	}

	public BigInteger getAbscisse() {
		return abscisse;
	}

	public void setAbscisse(BigInteger value) {
		this.abscisse = value;
	}
}
