/*
 * Base for filters that name their field by string and hold the compared value as an untyped
 * object; it keeps the interface default for getNatureNom, so it applies to every nature.
 */
package com.normetec.prismcentral.data.filtrejava;

import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;

public abstract class FiltreJavaChamp implements FiltreJava {
	protected String nom;
	protected Object valeur;

	public FiltreJavaChamp(String nom) {
		this.nom = nom;
	}

	public FiltreJavaChamp(String nom, Object valeur) {
		this.nom = nom;
		this.valeur = valeur;
	}

	@Override
	public String getChampNom() {
		return nom;
	}

	@Override
	public Object getValeur() {
		return valeur;
	}

	@Override
	public void setValeur(Object valeur) {
		this.valeur = valeur;
	}

	/**
	 * Linear scan of the event's nature values returning the first whose field equals the argument
	 * nom (which hides the field of the same name), or null when none matches.
	 */
	public ValeurChamp getValeurChamp(String nom, Evenement e) {
		for (ValeurChamp v : e.getValeurNature().getValeurs()) {
			if (v.getChamp().equals(nom)) {
				return v;
			}
		}

		return null;
	}
}
