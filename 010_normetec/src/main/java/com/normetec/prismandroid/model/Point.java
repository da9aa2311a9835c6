/*
 * Mutable serializable float x/y pair. The no-argument constructor leaves both at 0, and the other
 * constructor sets both. equals and hashCode are not overridden, so two Points with equal
 * coordinates are distinct keys, unlike Position.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

/**
 * Point (x, y) d'une géométrie
 */
public class Point implements Serializable {

	private static final long serialVersionUID = 1L;

	private float x;
	private float y;

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public Point() {
	}

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
