/*
 * Holds a free-text field value as one string, null until setValeur is called; the value is not
 * trimmed or checked.
 */
package com.normetec.prismandroid.model.evenements.valeurchamps;

/**
 * Valeur de champ TYPE_TEXTE
 */
public class ValeurChampTexte extends ValeurChamp {

	private static final long	serialVersionUID	= -503056198379982078L;

	private String				valeur;

	public ValeurChampTexte(String champ) {
		super(champ);
	}

	public String getValeur() {
		return valeur;
	}

	public void setValeur(String valeur) {
		this.valeur = valeur;
	}

}
