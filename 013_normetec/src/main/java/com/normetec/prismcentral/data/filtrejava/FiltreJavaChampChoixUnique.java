/*
 * Accepts an event when its single-choice field named by this filter holds exactly the stored
 * value, compared with equals.
 */
package com.normetec.prismcentral.data.filtrejava;

import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;

public class FiltreJavaChampChoixUnique extends FiltreJavaChamp {

	public FiltreJavaChampChoixUnique(String champ, String valeur) {
		super(null, champ, valeur);
		System.out.println(champ + " " + valeur);
	}

	@Override
	public boolean accept(Evenement e) {
		boolean valide = false;
		for (ValeurChamp vc : e.getValeurNature().getValeurs()) {
			if (!vc.getChamp().equals(getChampNom())) {
				continue;
			}
			if (getValeur().equals(
					((ValeurChampCollectionChoixUnique) vc).getValeur())) {
				valide = true;
			}
			// Only the first value with a matching field name is examined; an event without that
			// field is rejected, as valide stays false.
			break;
		}
		return valide;
	}
}
