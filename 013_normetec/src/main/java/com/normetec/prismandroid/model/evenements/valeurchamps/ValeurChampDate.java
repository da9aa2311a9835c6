package com.normetec.prismandroid.model.evenements.valeurchamps;

import com.normetec.prismandroid.MetierCommun;

/**
 * Valeur de champ TYPE_DATE ; -1 pour une partie non renseignée, mois de 0 à 11
 */
public class ValeurChampDate extends ValeurChamp {

	private static final long serialVersionUID = 1L;

	private boolean checked;
	private int annee = -1;
	private int mois = -1;
	private int jour = -1;

	public ValeurChampDate(String champ) {
		super(champ);
	}

	/** Date au format jj/mm/aaaa, vide si non renseignée */
	public String getValeur() {
		return MetierCommun.getValeurDate(this);
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getAnnee() {
		return annee;
	}

	public void setAnnee(int annee) {
		this.annee = annee;
	}

	public int getMois() {
		return mois;
	}

	public void setMois(int mois) {
		this.mois = mois;
	}

	public int getJour() {
		return jour;
	}

	public void setJour(int jour) {
		this.jour = jour;
	}
}
