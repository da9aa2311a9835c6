package com.normetec.prismandroid.model.evenements.valeurchamps;

/**
 * Valeur de champ TYPE_ENTIER
 */
public class ValeurChampEntier extends ValeurChamp {

	private static final long serialVersionUID = -3702831056969409872L;

	/**
	 * Valeur saisi pour le champ
	 */
	private int						valeur;

	/**
	 * Champ saisi ou pas
	 */
	private boolean						checked;

	public ValeurChampEntier(String champ) {
		super(champ);
	}

	public int getValeur() {
		return valeur;
	}

	public void setValeur(int valeur) {
		this.valeur = valeur;
	}

	/**
	 * valeur defaults to 0, so only checked tells a stored 0 apart from a field never filled in.
	 */
	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
