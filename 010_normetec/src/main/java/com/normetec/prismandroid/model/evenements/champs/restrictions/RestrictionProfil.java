package com.normetec.prismandroid.model.evenements.champs.restrictions;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismcentral.beans.Profil;

/**
 * L'objet définit une capacité d'un champ suivant le profil de l'utilisateur. Des listes de
 * restrictions sont appliquées sur le nom du profil et permettent de définir si un champ est autorisé ou interdit.
 * 
 * 
 */
public class RestrictionProfil extends RestrictionAbstrait {

	private static final long serialVersionUID = -3241349570938379277L;

	/**
	 * Valeur que doit posséder le champ pour la restriction
	 */
	private String[] valeur;

	/**
	 * Constructeur.
	 * 
	 * @param resdef
	 */
	public RestrictionProfil(RestrictionDefinition resdef) {
		super(resdef);
		initialisationAffichage(resdef);
	}

	@Override
	protected void initialisationAffichage(final RestrictionDefinition resdef) {
		// Unlike RestrictionEtatEvenement, a missing "affichage" defaults to true, so the field
		// stays displayed unless the definition hides it.
		affichage = MetierCommun.getBoolean(resdef.get("affichage"), true);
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
	 * Retourne <code>true</code> si et seulement si le nom du profil correspond à la restriction (= ou ≠) à
	 * l'une des valeurs de la restriction sinon à <code>false</code>.
	 * </p>
	 * 
	 * @param p
	 *            profil
	 * @return <code>true</code> si et seulement si le nom du profil correspond à la restriction (= ou ≠) à l'une
	 *         des valeurs de la restriction sinon à <code>false</code>.
	 */
	public boolean accept(final Profil p) {
		// Compares the profile name exactly, and p must be non-null. Example: values {"P1","P2"}
		// with "≠" reject profile P1 and accept any profile not in the list.
		if (equal) {
			return MetierCommun.getIndiceObjetListe(valeur, p.getName()) > -1;
		} else {
			return MetierCommun.getIndiceObjetListe(valeur, p.getName()) == -1;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.normetec.prismandroid.model.evenements.champs.restrictions.Restriction#accept(com.normetec.prismandroid.
	 * model.evenements.valeurchamps.ValeurChamp)
	 */
	public boolean accept(final ValeurChamp valeurChamp) {
		// Profiles are checked through accept(Profil), so a field value never satisfies this
		// restriction.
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
		String ret = "profil" + (isEqual() ? "=" : "\u2260");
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
