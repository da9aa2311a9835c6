/*
 * Form field whose value is a text string kept in a ValeurChampTexte named after the field.
 * valueOf writes it out as one name and text pair, and parseValeur builds a new value from the raw
 * text unchanged.
 */
package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampTexte;

import java.util.ArrayList;
import java.util.List;

/**
 * Dossier OneDrive associé ; la valeur est la référence du dossier
 */
public class ChampOneDrive extends ChampAbstrait {

	private static final long serialVersionUID = 1L;

	private ValeurChampTexte valeur;

	public ChampOneDrive(String nom) {
		super(nom);
		valeur = new ValeurChampTexte(nom);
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
		// Anything other than a ValeurChampTexte makes this cast throw ClassCastException.
		this.valeur = (ValeurChampTexte) valeur;
	}

	@Override
	public List<String[]> valueOf(ValeurChamp valeur) {
		List<String[]> value = new ArrayList<String[]>();
		value.add(valueOf(nom, ((ValeurChampTexte) valeur).getValeur()));
		return value;
	}

	@Override
	public ValeurChamp parseValeur(String valeur) {
		// A new object is returned each time, so the field's own value is left as it was.
		ValeurChampTexte v = new ValeurChampTexte(nom);
		v.setValeur(valeur);
		return v;
	}
}
