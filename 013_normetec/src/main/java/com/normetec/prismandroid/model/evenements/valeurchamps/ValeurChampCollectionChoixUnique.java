/*
 * Stores the answer to a single-choice collection field as a selected index and a string value.
 * Each setter sets its own field, and nothing keeps the index and the value consistent.
 */
package com.normetec.prismandroid.model.evenements.valeurchamps;

/**
 * Valeur d'une collection type_collection choix unique
 */
public class ValeurChampCollectionChoixUnique extends ValeurChamp {

	private static final long serialVersionUID = -1370845757248893336L;

	/**
	 * Defaults to 0 until set, so an unset index cannot be told apart from a choice at index 0.
	 */
	private int							indexSelectionnee;

	private String						valeur;

	public ValeurChampCollectionChoixUnique(String champ) {
		super(champ);
	}

	public int getIndexSelectionnee() {
		return indexSelectionnee;
	}

	public void setIndexSelectionnee(int indexSelectionnee) {
		this.indexSelectionnee = indexSelectionnee;
	}

	public String getValeur() {
		return valeur;
	}

	public void setValeur(String valeur) {
		this.valeur = valeur;
	}
}
