/*
 * Holds one point of a geometry as primitive x and y doubles, both 0.0 until set.
 */
package com.normetec.prismcentral.beans;

import java.io.Serializable;

/**
 * Point d'une géométrie.
 */
public class Coordonnees implements Serializable {

	private static final long serialVersionUID = 1L;

	private double x;
	private double y;

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}
}
