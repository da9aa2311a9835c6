/*
 * Restricts by user profile: accept(Profil) looks up the profile name in the comma-separated list
 * and applies the equal or not-equal operator. accept(ValeurChamp) always returns false.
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
		initialisationAffichage(resdef);
	}

	@Override
	protected void initialisationAffichage(RestrictionDefinition resdef) {
		this.affichage = MetierCommun.getBoolean(resdef.get(CHAMP_AFFICHAGE),
				true);
	}

	public boolean peutAfficherChamp() {
		return affichage;
	}

	public boolean accept(Profil p) {
		if (equal) {
			// For example, the list "A,B" with operator egal accepts a profile named "B"; with any
			// other operator it rejects that profile.
			if (MetierCommun.getIndiceObjetListe(valeur, p.getName()) > -1) {
				return true;
			}
			return false;
		}
		if (MetierCommun.getIndiceObjetListe(valeur, p.getName()) == -1)
			return true;
		return false;
	}

	@Override
	public boolean accept(ValeurChamp valeur) {
		return false;
	}

	@Override
	public void initialisationValeur(String valeur) {
		this.valeur = valeur.split(",");
	}

	public String toString() {
		String ret = "profil" + (isEqual() ? "=" : "\u2260");
		StringBuffer buff = new StringBuffer();
		for (String val : valeur) {
			if (buff.length() > 0)
				buff.append(",");
			buff.append(val);
		}
		return ret + buff;
	}
}
