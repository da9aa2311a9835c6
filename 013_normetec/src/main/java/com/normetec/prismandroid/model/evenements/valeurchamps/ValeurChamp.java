package com.normetec.prismandroid.model.evenements.valeurchamps;

import java.io.Serializable;

/**
 * Valeur saisie pour un champ, repérée par le nom du champ
 */
public abstract class ValeurChamp implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Nom du champ */
	protected String champ;

	public ValeurChamp(String champ) {
		this.champ = champ;
	}

	public String getChamp() {
		return champ;
	}
}
