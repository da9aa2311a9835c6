/*
 * Serializable reply carrying a visit report as a pdf byte array, stored and returned by
 * reference.
 */
package com.normetec.prismandroid.model.echanges;

import java.io.Serializable;

public class RapportVisiteReponse implements Serializable, PrismReponse {

	private static final long serialVersionUID = 1L;

	private byte[] pdf;

	public byte[] getPdf() {
		return pdf;
	}

	public void setPdf(byte[] pdf) {
		this.pdf = pdf;
	}
}
