/*
 * Filters events on a text field by case-insensitive substring search. An event passes when every
 * restriction of the field accepts and the field's text contains at least one of the configured
 * strings.
 */
package com.normetec.prismcentral.data.filtrejava;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.restrictions.Restriction;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampTexte;

import java.util.List;

public class FiltreChampTexte extends FiltreJavaChampDynamique {

	public FiltreChampTexte(Nature n, Champ champ, List<String> valeurs) {
		super(n, champ, valeurs);
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean accept(Evenement e) {
		ValeurChampTexte v = (ValeurChampTexte) getValeurChamp(champ.getNom(), e);
		if (v != null) {
			boolean acceptRestriction = true;
			if (champ.getRestrictions() != null) {
				// Each restriction judges the value of the field it names, which is null when the
				// event lacks that field. The first rejection ends the loop and the event fails.
				for (Restriction r : MetierCommun.getRestrictionsValeurChamp(champ)) {
					ValeurChamp valeurChampRestriction = getValeurChamp(r.getNomChamp(), e);
					if (!r.accept(valeurChampRestriction)) {
						acceptRestriction = false;
						break;
					}
				}
			}
			if (acceptRestriction) {
				
				
				for (String val : (List<String>) valeur) {
					
					// A null text or a null filter string is skipped, and text "Chute de HAUTEUR"
					// matches filter "haut". An empty filter list rejects every event.
					if (v.getValeur() != null && val != null
							&& v.getValeur().toLowerCase().contains(val.toLowerCase())) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	
}
