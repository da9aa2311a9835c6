/*
 * JAXB bean of a point's x and y as doubles. Both default to 0.0, so an unset point looks the same
 * as the origin.
 */
package com.normetec.prism.webservices.mce.vh;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Coordonnées d'un point.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Coordonnees")
public class Coordonnees {

	protected double x;
	protected double y;

	public double getX() {
		return x;
	}

	public void setX(double value) {
		this.x = value;
	}

	public double getY() {
		return y;
	}

	public void setY(double value) {
		this.y = value;
	}
}
