/*
 * Records a multi-checkbox answer as a list of selected values, a separate free-text other value
 * and an nc flag. Each is set on its own, with no checks linking them.
 */
package com.normetec.prismandroid.model.evenements.valeurchamps;

import java.util.List;

/**
 * Valeur de champ TYPE_MULTI_CHECK_BOX
 */
public class ValeurChampMultiCheckBox extends ValeurChamp {

	private static final long			serialVersionUID	= 8905726192421510149L;

	private boolean						ncSelectionne;

	private String						autreValeur;

	/**
	 * Liste des valeurs saisie
	 */
	private List<String>	valeursSelectionnee;

	public ValeurChampMultiCheckBox(String champ) {
		super(champ);
	}

	public boolean isNcSelectionne() {
		return ncSelectionne;
	}

	public void setNcSelectionne(boolean ncSelectionne) {
		this.ncSelectionne = ncSelectionne;
	}

	/**
	 * Returns the stored list itself, null until a setter call, so callers must check for null,
	 * and any change they make alters this value directly.
	 */
	public List<String> getValeursSelectionnee() {
		return valeursSelectionnee;
	}

	public void setValeursSelectionnee(List<String> valeursSelectionnee) {
		this.valeursSelectionnee = valeursSelectionnee;
	}

	public String getAutreValeur() {
		return autreValeur;
	}

	public void setAutreValeur(String autreValeur) {
		this.autreValeur = autreValeur;
	}

}
