/*
 * Base type for a serializable rule tied to one field by name: subclasses decide through accept
 * whether a field value passes, and equal switches between matching and excluding the configured
 * values.
 */
package com.normetec.prismandroid.model.evenements.champs.restrictions;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;

import java.io.Serializable;

public abstract class Restriction
		implements
			Serializable {
	private static final long serialVersionUID = -3741761944242044509L;
	protected String nomChamp;
	protected boolean equal;
	public String getNomChamp() {
		return nomChamp;
	}
	public void setNomChamp(String nomChamp) {
		this.nomChamp = nomChamp;
	}
	public boolean isEqual() {
		return equal;
	}
	public void setEqual(boolean equal) {
		this.equal = equal;
	}
	@Override
	public abstract String toString();
	public abstract boolean accept(ValeurChamp valeurChamp);
}
