/*
 * Extends Troncon with a first and a last date held as long values; both stay 0 until their
 * setters are called.
 */
package com.normetec.prismandroid.model;

public class TronconStats extends Troncon {
	private long premiereDate;
	private long derniereDate;

	public long getPremiereDate() {
		return premiereDate;
	}

	public void setPremiereDate(long premiereDate) {
		this.premiereDate = premiereDate;
	}

	public long getDerniereDate() {
		return derniereDate;
	}

	public void setDerniereDate(long derniereDate) {
		this.derniereDate = derniereDate;
	}
}
