/*
 * Decides whether a profile's name is in a comma-separated list of names, accepting membership
 * when equal is set and absence otherwise; the field-value form of accept always refuses.
 */
package com.normetec.prismandroid.model.evenements.champs.restrictions;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismcentral.beans.Profil;

public class RestrictionProfil extends RestrictionAbstrait {
	private static final long serialVersionUID = -3241349570938379277L;
	private String[] valeur;
	public RestrictionProfil(RestrictionDefinition resdef) {
		super(resdef);
	}
	public boolean accept(Profil p) {
		if (equal) {
			// An index above -1 counts as listed; e.g. list "admin,agent" with a profile named
			// agent accepts under equal and rejects otherwise.
			if (MetierCommun.getIndiceObjetListe(valeur, p.getName()) > -1)
				return true;
			else
				return false;
		} else {
			if (MetierCommun.getIndiceObjetListe(valeur, p.getName()) == -1)
				return true;
			else
				return false;
		}
	}
	@Override
	public boolean accept(ValeurChamp valeurChamp) {
		return false;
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
