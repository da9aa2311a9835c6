/*
 * Serializable request carrying a list of releve codes for a visit report; the list is stored by
 * reference and is null until setListeCodesReleves is called.
 */
package com.normetec.prismandroid.model.echanges;

import java.io.Serializable;
import java.util.List;

public class RapportVisiteRequete implements Serializable, PrismRequete {

	private static final long serialVersionUID = 1L;

	private List<String> listeCodesReleves;

	public List<String> getListeCodesReleves() {
		return listeCodesReleves;
	}

	public void setListeCodesReleves(List<String> listeCodesReleves) {
		this.listeCodesReleves = listeCodesReleves;
	}
}
