/*
 * Drop-down field that maps a selected index in the inherited valeurs list to a text value, with
 * an optional "other" entry that keeps free text. When the index equals indiceAutreChoix, or
 * valeursSystemes is non-null, the held text is the result instead of the list entry. parseValeur
 * builds the reverse mapping, from a text to an index.
 */
package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;

import java.util.ArrayList;
import java.util.List;

public class ChampDropListe extends ChampCollectionChoixUnique {

	private static final long serialVersionUID = 7778798111932092130L;

	public ChampDropListe(String nom) {
		super(nom);
	}

	/**
	 * -1 means the list has no "other" entry.
	 */
	private int indiceAutreChoix = -1;
	/**
	 * Only its nullness is read here: any non-null value makes the held text take precedence over
	 * the list lookup.
	 */
	private String valeursSystemes;

	@Override
	public Object getView(IComposantFactory factory) {
		return factory.createView(this);
	}

	@Override
	public String getValeurSelectionnee() {
		// With valeurs ["A","B"] and no other entry, index 1 gives "B", while -1 or 5 give null.
		int indexSelectionnee = valeur.getIndexSelectionnee();
		if (valeursSystemes != null
				|| (indiceAutreChoix != -1 && indiceAutreChoix == indexSelectionnee)) {

			return valeur.getValeur();
		}
		return indexSelectionnee >= 0 && indexSelectionnee < valeurs.size() ? (valeurs
				.get(indexSelectionnee)) : null;
	}

	public boolean estAutreChoix() {
		return indiceAutreChoix != -1;
	}

	public int getIndiceAutreChoix() {
		return indiceAutreChoix;
	}

	public void setIndiceAutreChoix(int indiceAutreChoix) {
		this.indiceAutreChoix = indiceAutreChoix;
	}

	public void setValeur(String nValeur) {
		valeur.setValeur(nValeur);
	}

	public String getValeur() {
		return valeur.getValeur();
	}

	/**
	 * The "other" check comes first. When no entry is selected (-1), the held text is emitted.
	 * The value must be a ValeurChampCollectionChoixUnique.
	 */
	@Override
	public List<String[]> valueOf(ValeurChamp valeur) {
		List<String[]> value = new ArrayList<String[]>();
		ValeurChampCollectionChoixUnique v = (ValeurChampCollectionChoixUnique) valeur;
		if (v.getIndexSelectionnee() == indiceAutreChoix
				|| v.getIndexSelectionnee() == -1) {
			// c'est un autre choix
			value.add(valueOf(nom, v.getValeur()));
		} else {
			if (valeursSystemes == null) {
				value.add(valueOf(nom,
						valeurs.get(((ValeurChampCollectionChoixUnique) valeur)
								.getIndexSelectionnee())));
			} else {
				value.add(valueOf(nom,
						((ValeurChampCollectionChoixUnique) valeur).getValeur()));
			}
		}
		return value;
	}

	@Override
	public ValeurChamp parseValeur(String valeur) {
		ValeurChampCollectionChoixUnique val = new ValeurChampCollectionChoixUnique(
				nom);
		val.setValeur(valeur);
		// An unlisted text takes the "other" index, so parsing "X" and passing the result to
		// valueOf emits "X"; with no other entry, that index is -1.
		int indice = getValeurs().indexOf(valeur);
		if (indice != -1) {
			val.setIndexSelectionnee(indice);
		} else {
			val.setIndexSelectionnee(getIndiceAutreChoix());
		}
		return val;
	}

	public String getValeursSystemes() {
		return valeursSystemes;
	}

	public void setValeursSystemes(String valeursSystemes) {
		this.valeursSystemes = valeursSystemes;
	}

}
