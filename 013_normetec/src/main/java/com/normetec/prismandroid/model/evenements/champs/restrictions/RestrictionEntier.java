/*
 * Compares an integer field value with one configured integer, accepting equality or inequality
 * according to equal, and records the outcome on the value through setChecked.
 */
package com.normetec.prismandroid.model.evenements.champs.restrictions;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampEntier;

public class RestrictionEntier extends RestrictionAbstrait {
	private static final long serialVersionUID = -459235659075156959L;
	private int valeur;
	public RestrictionEntier(RestrictionDefinition resdef) {
		super(resdef);
	}
	@Override
	public boolean accept(ValeurChamp valeurChamp) {
		boolean accept = true;
		// Null or non-integer values pass without setChecked being called.
		if (valeurChamp != null && valeurChamp instanceof ValeurChampEntier) {
			ValeurChampEntier v = (ValeurChampEntier) valeurChamp;
			if (isEqual()) {
				if (v.getValeur() != valeur)
					accept = false;
			} else {
				if (v.getValeur() == valeur)
					accept = false;
			}
			v.setChecked(accept);
		}
		return accept;
	}
	@Override
	public void initialisationValeur(String valeur) {
		try {
			this.valeur = Integer.parseInt(valeur);
		} catch (Exception e) {
			this.valeur = -1;
		}
	}
	@Override
	public String toString() {
		return nomChamp + (isEqual() ? "=" : "\u2260") + valeur;
	}
}
