/*
 * Tests a single-choice field value against a comma-separated list: with equal set it accepts only
 * a value found in the list, otherwise only a value absent from it.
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
		// A field with no selection passes, whichever way equal is set.
		if (v.getValeur() != null) {
			boolean trouve = false;
			if (isEqual()) {
				for (String val : valeur) {
					// Empty entries are skipped, so a list such as "A,,B" matches only A or B.
					if (val != null && !val.equals("") && v.getValeur().equals(val))
						trouve = true;
				}
				accept = trouve;
			} else {
				for (String val : valeur) {
					if (val != null && !val.equals("") && v.getValeur().equals(val))
						trouve = true;
				}
				accept = !trouve;
			}
		}
		return accept;
	}
	@Override
	public void initialisation(String valeur) {
		// Runs from the superclass constructor; a definition with no valeur entry passes null
		// here, and split then fails.
		this.valeur = valeur.split(",");
	}
	@Override
	public String toString() {
		String ret = nomChamp + (isEqual() ? "=" : "\u2260");
		StringBuffer buff = new StringBuffer();
		for (String val : valeur) {
			if (buff.length() > 0)
				buff.append(",");
			buff.append(val);
		}
		ret += buff;
		return ret;
	}
}
