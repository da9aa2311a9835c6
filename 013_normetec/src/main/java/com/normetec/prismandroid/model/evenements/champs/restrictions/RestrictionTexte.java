/*
 * Matches a text-like field value against one configured string: text and single-choice values
 * become a one-item list, multi-checkbox values use their selections, and the rule accepts when
 * the string is found (equal) or not found (otherwise).
 */
package com.normetec.prismandroid.model.evenements.champs.restrictions;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampMultiCheckBox;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampTexte;

import java.util.ArrayList;
import java.util.List;

public class RestrictionTexte extends RestrictionAbstrait {
	private static final long serialVersionUID = 9190013068964563833L;
	private String valeur;
	public RestrictionTexte(RestrictionDefinition resdef) {
		super(resdef);
	}
	@Override
	public boolean accept(ValeurChamp valeurChamp) {
		// Starting from false means a null value or any other value type is rejected in both
		// modes.
		boolean accept = false;
		List<String> valeurs = null;
		if (valeurChamp instanceof ValeurChampTexte) {
			ValeurChampTexte v = (ValeurChampTexte) valeurChamp;
			valeurs = new ArrayList<String>(1);
			valeurs.add(v.getValeur());
		} else if (valeurChamp instanceof ValeurChampMultiCheckBox) {
			ValeurChampMultiCheckBox v = (ValeurChampMultiCheckBox) valeurChamp;
			valeurs = v.getValeursSelectionnee();
		} else if (valeurChamp instanceof ValeurChampCollectionChoixUnique) {
			ValeurChampCollectionChoixUnique v = (ValeurChampCollectionChoixUnique) valeurChamp;
			valeurs = new ArrayList<String>(1);
			valeurs.add(v.getValeur());
		}
		if (valeurs != null) {
			int i = 0;
			boolean trouve = false;
			// An empty selection list skips the loop, so nothing is found: equal rejects and the
			// other mode accepts.
			boolean fin = valeurs.isEmpty();
			while (!trouve && !fin) {
				// Null-aware comparison: a null configured string matches a null entry, and the
				// loop stops at the first match.
				if (valeur == null ? valeurs.get(i) == null : valeur.equals(valeurs.get(i))) {
					trouve = true;
				}
				i++;
				fin = i == valeurs.size();
			}
			if (isEqual()) {
				accept = trouve;
			} else {
				accept = !trouve;
			}
		}
		return accept;
	}
	@Override
	public void initialisationValeur(String valeur) {
		this.valeur = valeur;
	}
	@Override
	public String toString() {
		return nomChamp + (isEqual() ? "=" : "\u2260") + valeur;
	}
}
