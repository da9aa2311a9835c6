package com.normetec.prismandroid.model.evenements.champs.restrictions;

import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;

/**
 * L'objet définit une capacité d'un champ sur un autre champ. Des listes de restrictions dans une définition
 * d'un champ permet de définir l'état d'un champ en fonction d'un autre champ.
 * 
 * 
 */
public class RestrictionLocalisation extends RestrictionAbstrait implements ConstantesPrismCommun {

	private static final long serialVersionUID = -7233496690162536889L;


	/**
	 * Valeur que doit posséder le champ pour la restriction
	 */
	private String valeur;


	/** Type de la restriction soit lié à une liste de voie ou axe ou complement */
	private String parametre;

	/**
	 * Constructeur.
	 * 
	 */
	public RestrictionLocalisation(RestrictionDefinition resdef) {
		super(resdef);
		initialisationRestrictionDefinition(resdef);
	}
	
	/**
	 * Lit le type de la restriction dans la propriété "parametre".
	 * @param resdef
	 */
	public void initialisationRestrictionDefinition(RestrictionDefinition resdef) {
		// Expected values are "liste-voies", "axe" or "complement". A missing key leaves parametre
		// null, and accept needs it non-null.
		parametre = resdef.get("parametre");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.normetec.prismandroid.model.evenements.champs.restrictions.Restriction#accept(com.normetec
	 * .prismandroid.model.evenements.valeurchamps.ValeurChamp)
	 */
	public boolean accept(final ValeurChamp valeurChamp) {
		// Any other parametre value accepts every location.
		boolean accept = true;
		ValeurChampLocalisation v = (ValeurChampLocalisation) valeurChamp;
		// Each branch splits valeur on ',' and ignores empty entries, so "A1,,A2" tests only A1
		// and A2. "=" accepts when the voie, axe or complement equals one entry, and "≠" when it
		// equals none. The compared string must be non-null.
		if (parametre.equals("liste-voies")) {
			boolean trouve = false;
			if (isEqual()) {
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
		} else if (parametre.equals("axe")) {
			boolean trouve = false;
			if (isEqual()) {
				for (String val : valeur.split(",")) {
					if (val != null && !val.equals("") && v.getAxe().equals(val)) {
						trouve = true;
					}
				}
				accept = trouve;
			} else {
				for (String val : valeur.split(",")) {
					if (val != null && !val.equals("") && v.getAxe().equals(val)) {
						trouve = true;
					}
				}
				accept = !trouve;
			}
		} else if (parametre.equals("complement")) {
			boolean trouve = false;
			if (isEqual()) {
				for (String val : valeur.split(",")) {
					if (val != null && !val.equals("") && v.getComplementLocalisation().equals(val)) {
						trouve = true;
					}
				}
				accept = trouve;
			} else {
				for (String val : valeur.split(",")) {
					if (val != null && !val.equals("") && v.getComplementLocalisation().equals(val)) {
						trouve = true;
					}
				}
				accept = !trouve;
			}
		}
		return accept;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.normetec.prismandroid.model.evenements.champs.restrictions.Restriction#initialisationValeur(java.lang.String)
	 */
	public void initialisationValeur(final String valeur) {
		// Kept unsplit; accept splits it again on every call.
		this.valeur = valeur;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Example: an axe restriction on field loc in "=" mode prints "loc-axe=A1,A2".
		return nomChamp + "-" + parametre + (isEqual() ? "=" : "\u2260") + valeur;
	}
}
