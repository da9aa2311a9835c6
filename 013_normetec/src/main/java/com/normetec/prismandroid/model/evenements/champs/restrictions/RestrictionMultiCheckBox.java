/*
 * Checks the selections of a multi-checkbox value against a comma-separated list: with equal it
 * accepts when at least one listed entry is selected, otherwise only when none is.
 */
package com.normetec.prismandroid.model.evenements.champs.restrictions;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampMultiCheckBox;

public class RestrictionMultiCheckBox extends RestrictionAbstrait {
	private static final long serialVersionUID = -3241349570938379277L;
	private String[] valeur;
	public RestrictionMultiCheckBox(RestrictionDefinition resdef) {
		super(resdef);
	}
	@Override
	public boolean accept(ValeurChamp valeurChamp) {
		boolean accept = true;
		ValeurChampMultiCheckBox v = (ValeurChampMultiCheckBox) valeurChamp;
		// A null or empty selection is rejected in both modes, unlike the single-choice rule,
		// where no selection passes.
		if (v.getValeursSelectionnee() != null && !v.getValeursSelectionnee().isEmpty()) {
			boolean trouve = false;
			if (isEqual()) {
				for (String val : valeur) {
					// An index above -1 from getIndiceObjetListe counts as found; e.g. list "A,B"
					// with selections [B,C] finds B, so equal accepts and the other mode rejects.
					if (val != null && !val.equals("") && MetierCommun.getIndiceObjetListe(v.getValeursSelectionnee(), val) > -1)
						trouve = true;
				}
				accept = trouve;
			} else {
				for (String val : valeur) {
					if (val != null && !val.equals("") && MetierCommun.getIndiceObjetListe(v.getValeursSelectionnee(), val) > -1)
						trouve = true;
				}
				accept = !trouve;
			}
		} else {
			accept = false;
		}
		return accept;
	}
	@Override
	public void initialisation(String valeur) {
		this.valeur = valeur.split(",");
	}
	@Override
	public String toString() {
		String ret = nomChamp + (isEqual() ? "=" : "\u2260");
		StringBuffer buff = new StringBuffer();
		for (String val : valeur) {
			if (buff.length() > 0)
				buff.append(",");
			buff.append(val);
		}
		ret += buff;
		return ret;
	}
}
