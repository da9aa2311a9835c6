/*
 * Abstract base for a rule on a named field. It stores the field name, a code, a display flag and
 * whether a match means equal or not equal; subclasses supply the acceptance test and the text
 * form.
 */
package com.normetec.prismandroid.model.evenements.champs.restrictions;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;

import java.io.Serializable;

public abstract class Restriction implements Serializable {
	private static final long serialVersionUID = -3741761944242044509L;
	protected String nomChamp;
	protected String code;
	/**
	 * Has no setter here; subclasses assign it while initialising.
	 */
	protected boolean affichage;
	protected boolean equal;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getNomChamp() {
		return nomChamp;
	}

	public void setNomChamp(String nomChamp) {
		this.nomChamp = nomChamp;
	}

	public boolean isEqual() {
		return equal;
	}

	public boolean isAffichage() {
		return affichage;
	}

	public void setEqual(boolean equal) {
		this.equal = equal;
	}

	public abstract boolean accept(ValeurChamp valeur);

	public abstract String toString();

}
