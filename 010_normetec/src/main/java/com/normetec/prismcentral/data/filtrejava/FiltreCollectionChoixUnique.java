/*
 * Filters events on a single-choice field whose value is either a choice from a collection or a
 * yes/no value. The runtime type of the event's value picks the test. A chosen item must appear in
 * the configured list, while a yes/no value must agree with whether the first configured string is
 * "Oui". In both branches every restriction of the field must accept first. Any other value type,
 * or a missing field, rejects the event.
 */
package com.normetec.prismcentral.data.filtrejava;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.restrictions.Restriction;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampVraiFaux;

import java.util.List;

public class FiltreCollectionChoixUnique extends FiltreJavaChampDynamique {

	public FiltreCollectionChoixUnique(Nature n, Champ champ, List<String> valeurs) {
		super(n, champ, valeurs);
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean accept(Evenement e) {
		if (getValeurChamp(champ.getNom(), e) instanceof ValeurChampCollectionChoixUnique) {
			ValeurChampCollectionChoixUnique v = (ValeurChampCollectionChoixUnique) getValeurChamp(champ.getNom(),
					e);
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
					return MetierCommun.getIndiceObjetListe((List<Object>) valeur, v.getValeur()) > -1;
				}
			}
		} else if (getValeurChamp(champ.getNom(), e) instanceof ValeurChampVraiFaux) {
			ValeurChampVraiFaux v = (ValeurChampVraiFaux) getValeurChamp(champ.getNom(), e);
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
					if (valeur instanceof List && !((List<Object>) valeur).isEmpty()) {
						// The first string, compared to "Oui" ignoring case, gives the expected
						// answer: ["oui"] accepts true and ["Non"] accepts false. That element
						// must be a String or the cast throws, and an empty or non-list valeur
						// rejects the event.
						return ((String) ((List<Object>) valeur).get(0)).equalsIgnoreCase("Oui") == v.isValeur();
					}
				}
			}
		}
		return false;
	}
}
