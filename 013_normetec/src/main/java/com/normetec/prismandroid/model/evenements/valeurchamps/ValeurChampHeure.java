package com.normetec.prismandroid.model.evenements.valeurchamps;

import com.normetec.prismandroid.MetierCommun;

/**
 * Valeur de champ TYPE_HEURE ; -1 pour une partie non renseignée
 */
public class ValeurChampHeure extends ValeurChamp {

	private static final long serialVersionUID = 1L;

	private boolean checked;
	private int heure = -1;
	private int minute = -1;

	public ValeurChampHeure(String champ) {
		super(champ);
	}

	/** Heure au format hh:mm, vide si non renseignée */
	public String getValeur() {
		return MetierCommun.getValeurDate(this);
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public int getHeure() {
		return heure;
	}

	public void setHeure(int heure) {
		this.heure = heure;
	}

	public int getMinute() {
		return minute;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}
}
