/*
 * Filters events on a multi-checkbox field. An event passes when every restriction of the field
 * accepts and at least one ticked option appears in the configured list of values. An event
 * without the field, or with no selection list, fails.
 */
package com.normetec.prismcentral.data.filtrejava;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.restrictions.Restriction;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampMultiCheckBox;

import java.util.List;

public class FiltreCollectionChoixMultiple extends FiltreJavaChampDynamique {

	public FiltreCollectionChoixMultiple(Nature n, Champ champ, List<String> valeurs) {
		super(n, champ, valeurs);
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean accept(Evenement e) {
		// The field value must be a ValeurChampMultiCheckBox, or this cast throws.
		ValeurChampMultiCheckBox v = (ValeurChampMultiCheckBox) getValeurChamp(champ.getNom(), e);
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
			if (acceptRestriction && v.getValeursSelectionnee() != null) {
				for (String val : v.getValeursSelectionnee()) {
					// Any result above -1 from MetierCommun.getIndiceObjetListe counts as found,
					// so ticked [A, C] against filter [C] passes on C.
					if (MetierCommun.getIndiceObjetListe((List<Object>) valeur, val) > -1) {
						return true;
					}
				}
			}
		}
		return false;
	}

}
