/*
 * Filters events on a whole-number field by threshold. An event passes when the field holds a
 * ValeurChampEntier of at least the configured value and every restriction tied to the field
 * accepts the event's values. The threshold comes either from an int or from the first of a list
 * of strings.
 */
package com.normetec.prismcentral.data.filtrejava;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.restrictions.Restriction;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampEntier;

import java.util.List;

public class FiltreChampEntier extends FiltreJavaChampDynamique {

	public FiltreChampEntier(Nature n, Champ champ, List<String> valeurs) {
		super(n, champ, getValeur(valeurs));
	}

	public FiltreChampEntier(Nature n, Champ champ, int valeur) {
		super(n, champ, valeur);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public boolean accept(Evenement e) {
		ValeurChampEntier v = (ValeurChampEntier) getValeurChamp(champ.getNom(), e);
		if (v != null) {
			boolean acceptRestriction = true;
			if (champ.getRestrictions() != null) {
				for (Restriction r : MetierCommun.getRestrictionsValeurChamp(champ)) {
					ValeurChamp valeurChampRestriction = getValeurChamp(r.getNomChamp(), e);
					if (!r.accept(valeurChampRestriction)) {
						acceptRestriction = false;
						break;
					}
				}
			}
			if (acceptRestriction) {
				// The bound is inclusive: with threshold 5, a value of 5 passes and 4 fails.
				// valeur must hold an Integer, or this cast throws.
				return v.getValeur() >= (Integer) valeur;
			}
		}
		return false;
	}

	/**
	 * Only the first string is parsed. Null, empty or unparsable input yields 0, so ["12","40"]
	 * gives 12 and ["abc"] gives 0.
	 */
	private static int getValeur(List<String> valeurs) {
		if (valeurs == null || valeurs.isEmpty()) {
			return 0;
		} else {
			try {
				return Integer.parseInt(valeurs.get(0));
			} catch (Exception e) {
				return 0;
			}
		}
	}

}
