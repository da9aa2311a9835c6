/*
 * Decimal field value keyed by field name; valeur defaults to 0.0 and checked to false, so a value
 * never set reads as zero.
 */
package com.normetec.prismandroid.model.evenements.valeurchamps;

/**
 * Valeur de champ décimal
 */
public class ValeurChampDecimal extends ValeurChamp {

	private static final long serialVersionUID = 1L;

	private double valeur;
	private boolean checked;

	public ValeurChampDecimal(String champ) {
		super(champ);
	}

	public double getValeur() {
		return valeur;
	}

	public void setValeur(double valeur) {
		this.valeur = valeur;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
