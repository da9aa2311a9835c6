/*
 * Boolean form field backed by a ValeurChampVraiFaux; getValeur and setValeur read and write that
 * value object directly. valueOf writes the boolean as the text true or false. parseValeur reads
 * text back through MetierCommun.getBoolean, with false as the fallback.
 */
package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampVraiFaux;

import java.util.ArrayList;
import java.util.List;

/**
 * Case à cocher vrai / faux
 */
public class ChampVraiFaux extends ChampAbstrait {

	private static final long serialVersionUID = 1L;

	private ValeurChampVraiFaux valeur;

	public ChampVraiFaux(String nom) {
		super(nom);
		valeur = new ValeurChampVraiFaux(nom);
	}

	public boolean getValeur() {
		return valeur.isValeur();
	}

	/**
	 * Writes into the current value object, so it changes whichever ValeurChampVraiFaux was last
	 * installed by setValeurChamp.
	 */
	public void setValeur(boolean valeur) {
		this.valeur.setValeur(valeur);
	}

	@Override
	public Object getView(IComposantFactory factory) {
		return factory.createView(this);
	}

	@Override
	public ValeurChamp getValeurChamp() {
		return valeur;
	}

	@Override
	public void setValeurChamp(ValeurChamp valeur) {
		this.valeur = (ValeurChampVraiFaux) valeur;
	}

	@Override
	public List<String[]> valueOf(ValeurChamp valeur) {
		List<String[]> value = new ArrayList<String[]>();
		// String.valueOf gives the lowercase text true or false, which the parser below reads
		// back.
		value.add(valueOf(nom, String.valueOf(((ValeurChampVraiFaux) valeur).isValeur())));
		return value;
	}

	/** "true", "1", "oui"... donnent vrai (MetierCommun.getBoolean) */
	@Override
	public ValeurChamp parseValeur(String valeur) {
		// A new value object is returned each time, so parsing leaves the field's own value
		// unchanged.
		ValeurChampVraiFaux v = new ValeurChampVraiFaux(nom);
		v.setValeur(MetierCommun.getBoolean(valeur, false));
		return v;
	}
}
