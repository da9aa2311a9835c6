package com.normetec.prismandroid.model.evenements.valeurchamps;

/**
 * Valeur de champ TYPE_VRAI_FAUX
 */
public class ValeurChampVraiFaux extends ValeurChamp {

	private static final long	serialVersionUID	= 669455326955052997L;

	/**
	 * Valeur saisi pour le champ
	 */
	private boolean				valeur;

	public ValeurChampVraiFaux(String champ) {
		super(champ);
	}

	/**
	 * Defaults to false, so an unset field reads the same as an explicit false.
	 */
	public boolean isValeur() {
		return valeur;
	}

	public void setValeur(boolean valeur) {
		this.valeur = valeur;
	}

}
