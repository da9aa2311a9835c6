/*
 * Accepts an event when its boolean field named by this filter equals the stored value.
 */
package com.normetec.prismcentral.data.filtrejava;

import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampVraiFaux;

public class FiltreJavaChampVraiFaux extends FiltreJavaChamp {

	public FiltreJavaChampVraiFaux(String nom, boolean valeur) {
		super(null, nom, valeur);
		System.out.println(nom + " " + valeur);
	}

	@Override
	public boolean accept(Evenement e) {
		boolean valide = false;
		for (ValeurChamp vc : e.getValeurNature().getValeurs()) {
			if (!vc.getChamp().equals(getChampNom())) {
				continue;
			}
			// equals on the stored object compares against the boxed result, so it matches only a
			// Boolean of the same truth value; only the first field with the name counts, and an
			// absent field rejects.
			if (getValeur().equals(((ValeurChampVraiFaux) vc).isValeur())) {
				valide = true;
			}
			break;
		}
		return valide;
	}
}
