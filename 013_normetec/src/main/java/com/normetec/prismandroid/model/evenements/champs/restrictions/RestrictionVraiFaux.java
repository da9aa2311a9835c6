/*
 * Tests a boolean field value against one configured boolean, requiring equality or difference
 * according to equal.
 */
package com.normetec.prismandroid.model.evenements.champs.restrictions;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampVraiFaux;

public class RestrictionVraiFaux extends RestrictionAbstrait {
	private static final long serialVersionUID = -6890185860121056401L;
	private boolean valeur;
	public RestrictionVraiFaux(RestrictionDefinition resdef) {
		super(resdef);
	}
	@Override
	public boolean accept(ValeurChamp valeurChamp) {
		boolean accept = true;
		// A null value or any other value type is accepted unchanged.
		if (valeurChamp != null && valeurChamp instanceof ValeurChampVraiFaux) {
			ValeurChampVraiFaux v = (ValeurChampVraiFaux) valeurChamp;
			if (isEqual()) {
				if (v.isValeur() != valeur)
					accept = false;
			} else {
				if (v.isValeur() == valeur)
					accept = false;
			}
		}
		return accept;
	}
	@Override
	public void initialisationValeur(String valeur) {
		// Only the exact string "1" gives true; "true", "0", null and anything else give false,
		// and toString shows the value back as 1 or 0.
		this.valeur = valeur != null && valeur.equals("1");
	}
	@Override
	public String toString() {
		return nomChamp + (isEqual() ? "=" : "\u2260") + (valeur ? "1" : "0");
	}
}
