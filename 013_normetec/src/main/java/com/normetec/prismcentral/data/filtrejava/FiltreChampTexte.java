/*
 * Filters events on a text field against a list of accepted strings: the field's value is found by
 * name, each restriction of the Champ is checked against the value of the field it names in the
 * same event, and only when all pass is list membership tested.
 */
package com.normetec.prismcentral.data.filtrejava;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.restrictions.Restriction;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampTexte;

import java.util.List;

public class FiltreChampTexte extends FiltreJavaChampDynamique {

	public FiltreChampTexte(Champ champ, List<String> valeurs) {
		super(champ, valeurs);
	}

	@Override
	public boolean accept(Evenement e) {
		// The cast requires this field to hold a ValeurChampTexte; a value of another type throws
		// ClassCastException.
		ValeurChampTexte v = (ValeurChampTexte) getValeurChamp(champ.getNom(),
				e);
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
				if (MetierCommun.getIndiceObjetListe((List<String>) valeur,
						v.getValeur()) > -1) {
					return true;
				} else {
					return false;
				}
			}
		}

		// Reached when the field is absent or a restriction rejects, so such events pass; with
		// accepted values [A, B], text C returns false but a failing restriction returns true.
		return true;
	}
}
