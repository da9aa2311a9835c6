/*
 * Serializable request naming one event document by its name string; the name is the only content
 * and is passed along unchanged.
 */
package com.normetec.prismandroid.model.echanges;

import java.io.Serializable;

public class DocumentEvenementRequete implements Serializable, PrismRequete {

	private static final long serialVersionUID = 1L;

	private String documentName;

	public String getDocumentName() {
		return documentName;
	}

	public void setDocumentName(String documentName) {
		this.documentName = documentName;
	}
}
