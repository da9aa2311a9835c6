/*
 * Filters events on a single-choice collection field against a list of accepted values, but only
 * once every restriction of the Champ accepts the value of the field that restriction names; an
 * event lacking the field, or failing a restriction, passes unfiltered.
 */
package com.normetec.prismcentral.data.filtrejava;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.restrictions.Restriction;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;

import java.util.List;

public class FiltreCollectionChoixUnique extends FiltreJavaChampDynamique {

	public FiltreCollectionChoixUnique(Champ champ, List<String> valeurs) {
		super(champ, valeurs);
	}

	@Override
	public boolean accept(Evenement e) {
		// The field must hold a ValeurChampCollectionChoixUnique, otherwise the cast throws
		// ClassCastException.
		ValeurChampCollectionChoixUnique v = (ValeurChampCollectionChoixUnique) getValeurChamp(
				champ.getNom(), e);
		if (v != null) {
			boolean acceptRestriction = true;
			if (champ.getRestrictions() != null) {
				for (Restriction r : champ.getRestrictions()) {
					ValeurChamp valeurChampRestriction = getValeurChamp(
							r.getNomChamp(), e);
					acceptRestriction = r.accept(valeurChampRestriction);
					if (acceptRestriction == false) {
						break;
					}
				}
			}

			if (acceptRestriction) {
				// valeur is cast to List<String>, so it must hold the accepted choices; a result
				// above -1 counts as found.
				if (MetierCommun.getIndiceObjetListe((List<String>) valeur,
						v.getValeur()) > -1) {
					return true;
				} else {
					return false;
				}
			}
		}

		// Default outcome when the field is absent or a restriction breaks the loop.
		return true;
	}
}
