/*
 * Serializable initialisation request carrying the time of the last update as a long; a new
 * instance holds 0, not the -1 documented for a first initialisation.
 */
package com.normetec.prismandroid.model.echanges;

import java.io.Serializable;

/**
 * derniereMiseAJour : -1 pour une première initialisation
 */
public class InitRequete implements Serializable, PrismRequete {

	private static final long serialVersionUID = 1L;

	private long derniereMiseAJour;

	public long getDerniereMiseAJour() {
		return derniereMiseAJour;
	}

	public void setDerniereMiseAJour(long derniereMiseAJour) {
		this.derniereMiseAJour = derniereMiseAJour;
	}
}
