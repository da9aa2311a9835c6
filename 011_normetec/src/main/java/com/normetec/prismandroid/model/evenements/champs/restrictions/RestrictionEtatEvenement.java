/*
 * Restricts by the state of an Evenement rather than by a field value. The event is mapped to one
 * of four state words, which is then looked up in the comma-separated list under the equal or
 * not-equal operator. accept(ValeurChamp) always returns false, so only accept(Evenement) decides
 * anything.
 */
package com.normetec.prismandroid.model.evenements.champs.restrictions;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;

public class RestrictionEtatEvenement extends RestrictionAbstrait {
	public static final String CHAMP_AFFICHAGE = "affichage";
	public static final String ETAT_CREATION = "création";
	public static final String ETAT_MODIFICATION = "modification";
	public static final String ETAT_FIN = "cloture";
	public static final String ETAT_PROGRAMMATION = "programmation";
	private static final long serialVersionUID = -3241349570938379277L;
	private String[] valeur;
	/**
	 * Separate from the inherited affichage; peutAfficherChamp reads this field, which is false
	 * when the key is absent.
	 */
	private boolean affichage;

	public RestrictionEtatEvenement(RestrictionDefinition resdef) {
		super(resdef);
		initialisationAffichage(resdef);
	}

	protected void initialisationAffichage(RestrictionDefinition resdef) {
		this.affichage = MetierCommun.getBoolean(resdef.get(CHAMP_AFFICHAGE),
				false);
	}

	public boolean peutAfficherChamp() {
		return affichage;
	}

	/**
	 * The checks run in order, so a finished event is always cloture and an unfinished event at
	 * version 1 or below is création even if it is programmed; a null event gives the empty
	 * string.
	 */
	private String getEtatEvenement(Evenement e) {
		String etat = "";
		if (e != null) {
			if (e.isTermine())
				etat = ETAT_FIN;
			else if (e.getNumVersion() <= 1)
				etat = ETAT_CREATION;
			else if (e.isProgramme())
				etat = ETAT_PROGRAMMATION;
			else
				etat = ETAT_MODIFICATION;
		}
		return etat;
	}

	public boolean accept(Evenement e) {
		String etat = getEtatEvenement(e);
		// Treats an index above -1 as a hit: equal needs a hit, and not-equal needs a miss.
		if (equal) {
			if (MetierCommun.getIndiceObjetListe(valeur, etat) > -1)
				return true;
			return false;
		}
		if (MetierCommun.getIndiceObjetListe(valeur, etat) == -1)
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
		String ret = "etat" + (isEqual() ? "=" : "\u2260");
		StringBuffer buff = new StringBuffer();
		for (String val : valeur) {
			if (buff.length() > 0)
				buff.append(",");
			buff.append(val);
		}
		return ret + buff;
	}
}
