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

	/**
	 * Une valeur est egale au nom de son champ (recherche d'une valeur par nom de champ), ou a une valeur du meme champ.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof String)
			return ((String) obj).equals(champ);
		if (obj instanceof ValeurChamp)
			return champ != null && champ.equals(((ValeurChamp) obj).getChamp());
		return false;
	}

	@Override
	public int hashCode() {
		return champ == null ? 0 : champ.hashCode();
	}
}
