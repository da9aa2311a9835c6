/*
 * Filters a location field value by its road: when parametre is liste-voies, the road must be in
 * the comma-separated list for equal, or outside it otherwise; any other parametre accepts every
 * value.
 */
package com.normetec.prismandroid.model.evenements.champs.restrictions;

import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;

public class RestrictionLocalisation extends RestrictionAbstrait implements ConstantesPrismCommun {
	private static final long serialVersionUID = -7233496690162536889L;
	private String valeur;
	private String parametre;
	public RestrictionLocalisation(RestrictionDefinition resdef) {
		super(resdef);
		// parametre is read only after the super constructor has already passed valeur to
		// initialisation, so initialisation must not depend on it.
		initialisationRestrictionDefinition(resdef);
	}
	public void initialisationRestrictionDefinition(RestrictionDefinition resdef) {
		parametre = resdef.get("parametre");
	}
	@Override
	public boolean accept(ValeurChamp valeurChamp) {
		boolean accept = true;
		ValeurChampLocalisation v = (ValeurChampLocalisation) valeurChamp;
		if (parametre.equals("liste-voies")) {
			boolean trouve = false;
			if (isEqual()) {
				// The list is split anew on each call; empty entries are skipped, so a valeur of
				// "" never matches and, with equal, rejects every value.
				for (String val : valeur.split(",")) {
					if (val != null && !val.equals("") && v.getVoie().equals(val)) {
						trouve = true;
					}
				}
				accept = trouve;
			} else {
				for (String val : valeur.split(",")) {
					if (val != null && !val.equals("") && v.getVoie().equals(val)) {
						trouve = true;
					}
				}
				accept = !trouve;
			}
		}
		return accept;
	}
	@Override
	public void initialisation(String valeur) {
		this.valeur = valeur;
	}
	@Override
	public String toString() {
		String ret = nomChamp + "-" + parametre + (isEqual() ? "=" : "\u2260") + valeur;
		return ret;
	}
}
