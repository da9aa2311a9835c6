/*
 * Accepts a single-choice value when its presence among the comma-separated allowed values agrees
 * with the operator.
 */
package com.normetec.prismandroid.model.evenements.champs.restrictions;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;

public class RestrictionChoixUnique extends RestrictionAbstrait {
	private static final long serialVersionUID = -3241349570938379277L;
	private String[] valeur;

	public RestrictionChoixUnique(RestrictionDefinition resdef) {
		super(resdef);
	}

	@Override
	public boolean accept(ValeurChamp valeurChamp) {
		boolean accept = true;
		ValeurChampCollectionChoixUnique v = (ValeurChampCollectionChoixUnique) valeurChamp;
		// A null choice is rejected under either operator.
		if (v.getValeur() == null)
			return false;
		boolean trouve = false;
		for (String val : valeur) {
			if(v.getValeur().equals(val)) {
				trouve = true;
				break;
			}
		}
		// For example, with allowed values "A,B" and operator egal, "B" passes and "C" fails; with
		// any other operator the results are reversed.
		accept = isEqual() == trouve;
		return accept;
	}

	@Override
	public void initialisationValeur(String valeur) {
		// The split keeps surrounding spaces, so "A, B" stores " B", which "B" does not match.
		this.valeur = valeur.split(",");
	}

	public String toString() {
		String ret = nomChamp + (isEqual() ? "=" : "\u2260");
		StringBuffer buff = new StringBuffer();
		for (String val : valeur) {
			if (buff.length() > 0)
				buff.append(",");
			buff.append(val);
		}
		return ret + buff;
	}

}
