package com.normetec.prismandroid.model.evenements.champs.restrictions;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;

/**
 * L'objet définit une capacité d'un champ sur l'état de l'état d'un evenement. Des listes de
 * restrictions sont appliqué sur l'etat d'un evenement et permet de définir si un état est autorisée ou interdit.
 * 
 * 
 */
public class RestrictionEtatEvenement extends RestrictionAbstrait {

	/** Définition du champ d'affichage */
	public static final String CHAMP_AFFICHAGE = "affichage";
	/** Définition l'état de création */
	public static final String ETAT_CREATION = "création";
	/** Définition l'état de modification */
	public static final String ETAT_MODIFICATION = "modification";
	/** Définition l'état de fin */
	public static final String ETAT_FIN = "cloture";
	/** Définition l'état de programmation */
	public static final String ETAT_PROGRAMMATION = "programmation";

	private static final long serialVersionUID = -3241349570938379277L;

	/**
	 * Valeur que doit posséder le champ pour la restriction
	 */
	private String[] valeur;

	/**
	 * <code>true</code> si le champ est affiché suivant l'état de l'évenement sinon <code>false</code>.
	 */
	private boolean affichage;

	/**
	 * Constructeur.
	 * 
	 * @param resdef
	 */
	public RestrictionEtatEvenement(RestrictionDefinition resdef) {
		super(resdef);
		initialisationAffichage(resdef);

	}

	@Override
	protected void initialisationAffichage(final RestrictionDefinition resdef) {
		// false is passed as the default, so a definition without "affichage" keeps the field
		// hidden.
		affichage = MetierCommun.getBoolean(resdef.get(CHAMP_AFFICHAGE), false);
	}

	/**
	 * <p>
	 * Retourne <code>true</code> si et seulement si le champ peut être affiché sinon <code>false</code>.
	 * </p>
	 * 
	 * @return <code>true</code> si et seulement si le champ peut être affiché sinon <code>false</code>.
	 */
	public boolean peutAfficherChamp() {
		return affichage;
	}

	/**
	 * <p>
	 * Retourne l'état de l'évenement (clôture, création, programmation ou modification).
	 * </p>
	 * 
	 * @param e
	 *            évenement
	 * @return l'état de l'évenement, chaîne vide si l'évenement est null.
	 */
	private String getEtatEvenement(final Evenement e) {
		// Checks run in this order. A finished event is "cloture" whatever its version. Otherwise
		// version 1 or lower is "création", even when programmed, and later versions are
		// "programmation" or "modification". A null event yields an empty state.
		String etat = "";
		if (e != null) {
			if (e.isTermine()) {
				etat = RestrictionEtatEvenement.ETAT_FIN;
			} else {
				if (e.getNumVersion() <= 1) {
					etat = RestrictionEtatEvenement.ETAT_CREATION;
				} else {
					if (e.isProgramme()) {
						etat = RestrictionEtatEvenement.ETAT_PROGRAMMATION;
					} else {
						etat = RestrictionEtatEvenement.ETAT_MODIFICATION;
					}
				}
			}
		}
		return etat;
	}

	/**
	 * <p>
	 * Retourne <code>true</code> si et seulement si l'état de l'évenement correspond à la restriction (= ou ≠) à
	 * l'une des valeurs de la restriction sinon à <code>false</code>.
	 * </p>
	 * 
	 * @param e
	 *            évenement
	 * @return <code>true</code> si et seulement si l'état de l'évenement correspond à la restriction (= ou ≠) à l'une
	 *         des valeurs de la restriction sinon à <code>false</code>.
	 */
	public boolean accept(final Evenement e) {
		String etat = getEtatEvenement(e);
		// In "=" mode the state must be one of the listed values, in "≠" mode none of them.
		// Example: values {"création","modification"} with "≠" accept only "cloture" and
		// "programmation" events.
		if (equal) {
			return MetierCommun.getIndiceObjetListe(valeur, etat) > -1;
		} else {
			return MetierCommun.getIndiceObjetListe(valeur, etat) == -1;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.normetec.prismandroid.model.evenements.champs.restrictions.Restriction#accept(com.normetec.prismandroid.
	 * model.evenements.valeurchamps.ValeurChamp)
	 */
	public boolean accept(final ValeurChamp valeurChamp) {
		// This restriction is checked against an event through accept(Evenement), so a field value
		// never satisfies it.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.normetec.prismandroid.model.evenements.champs.restrictions.Restriction#initialisationValeur(java.lang.String)
	 */
	public void initialisationValeur(final String valeur) {
		// valeur must be non-null, and this must run before accept or toString.
		this.valeur = valeur.split(",");
	}

	@Override
	public String toString() {
		String ret = "etat" + (isEqual() ? "=" : "\u2260");
		StringBuffer buff = new StringBuffer();
		for (String val : valeur) {
			if (buff.length() > 0) {
				buff.append(",");
			}
			buff.append(val);
		}
		return ret + buff;
	}
}
