/*
 * Mutable serializable position with x and y, plus altitude, cap, vitesse and a date long. Its
 * identity is the coordinates alone. equals and hashCode look only at x and y, so two fixes at the
 * same place but with different dates or speeds compare equal and share a hash.
 */
package com.normetec.prismandroid.model;

import java.io.Serializable;

/**
 * Position GPS transmise par la tablette (coordonnées UTM)
 */
public class Position implements Serializable {

	private static final long serialVersionUID = 1L;

	private float x;
	private float y;
	private float altitude;
	private float cap;
	private float vitesse;
	private long date;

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

	public float getAltitude() {
		return altitude;
	}

	public void setAltitude(float altitude) {
		this.altitude = altitude;
	}

	public float getCap() {
		return cap;
	}

	public void setCap(float cap) {
		this.cap = cap;
	}

	public float getVitesse() {
		return vitesse;
	}

	public void setVitesse(float vitesse) {
		this.vitesse = vitesse;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public Position() {
	}

	public Position(float x, float y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public String toString() {
		// Prints only the coordinates, for example "1.5 / 2.0".
		return x + " / " + y;
	}

	/**
	 * Deux positions de mêmes coordonnées sont égales.
	 */
	@Override
	public boolean equals(Object obj) {
		// Compares with float ==, so 0f and -0f count as the same coordinate.
		return obj instanceof Position && ((Position) obj).x == x && ((Position) obj).y == y;
	}

	@Override
	public int hashCode() {
		// Maps -0f to 0f before floatToIntBits so that positions equal under == also share a hash.
		// Without this step, (0f, 1f) and (-0f, 1f) would be equal but hash differently. For x =
		// -0f, the test -0f == 0f is true, so the bits of 0f are used.
		return 31 * Float.floatToIntBits(x == 0f ? 0f : x) + Float.floatToIntBits(y == 0f ? 0f : y);
	}
}
