/*
 * Serializable reply carrying a document's raw bytes; the array reference is stored and returned
 * as is, so any later change to it is shared.
 */
package com.normetec.prismandroid.model.echanges;

import java.io.Serializable;

public class DocumentEvenementReponse implements Serializable, PrismReponse {

	private static final long serialVersionUID = 1L;

	private byte[] document;

	public byte[] getDocument() {
		return document;
	}

	public void setDocument(byte[] document) {
		this.document = document;
	}
}
