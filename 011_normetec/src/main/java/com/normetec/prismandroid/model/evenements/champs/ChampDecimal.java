/*
 * Decimal field definition with bounds, a step and an optional checkbox. Its current entry lives
 * in a ValeurChampDecimal that also carries the checked state. Views come from the factory, text
 * parses into a new value object, and valueOf emits a name/value pair only for checked values.
 */
package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampDecimal;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ChampDecimal extends ChampAbstrait {
	private static final long serialVersionUID = 692630123514755339L;
	private ValeurChampDecimal valeur;
	private double valeurMin;
	private double valeurMax;
	private double pas;
	private boolean checkbox;
	/**
	 * Number of digits to show; it starts at 1 and only setPas changes it.
	 */
	private int nbDecimal = 1;

	/**
	 * Leaves pas at 0 and nbDecimal at 1, and starts the value at valeurMin.
	 */
	public ChampDecimal(String nom, double valeurMin, double valeurMax,
			boolean checkbox) {
		super(nom);
		valeur = new ValeurChampDecimal(nom);
		valeur.setValeur(valeurMin);
		this.valeurMin = valeurMin;
		this.valeurMax = valeurMax;
		this.checkbox = checkbox;
	}

	/**
	 * Sets pas directly rather than through setPas, so nbDecimal stays 1.
	 */
	public ChampDecimal(String nom) {
		super(nom);
		valeur = new ValeurChampDecimal(nom);
		valeurMin = 0;
		valeurMax = 50;
		pas = 1;
	}

	/**
	 * When the checkbox is enabled but unticked, the stored number is ignored and valeurMin is
	 * returned.
	 */
	public double getValeur() {
		if (!valeur.isChecked() && checkbox)
			return valeurMin;
		return valeur.getValeur();
	}

	public void setValeur(double valeur) {
		this.valeur.setValeur(valeur);
	}

	public boolean isChecked() {
		return valeur.isChecked();
	}

	public void setChecked(boolean checked) {
		valeur.setChecked(checked);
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
		// Any other ValeurChamp subtype throws ClassCastException.
		this.valeur = (ValeurChampDecimal) valeur;

	}

	@Override
	public List<String[]> valueOf(ValeurChamp valeur) {
		List<String[]> value = new ArrayList<String[]>();

		// An unchecked value yields an empty list, whatever its number.
		if (((ValeurChampDecimal) valeur).isChecked()) {
			value.add(valueOf(nom, String
					.valueOf(((ValeurChampDecimal) valeur).getValeur())));
		}
		return value;
	}

	public double getValeurMin() {
		return valeurMin;
	}

	public void setValeurMin(double valeurMin) {
		this.valeurMin = valeurMin;
	}

	public double getValeurMax() {
		return valeurMax;
	}

	public void setValeurMax(double valeurMax) {
		this.valeurMax = valeurMax;
	}

	public boolean isCheckbox() {
		return checkbox;
	}

	public void setCheckbox(boolean checkbox) {
		this.checkbox = checkbox;
	}

	@Override
	public ValeurChamp parseValeur(String valeur) {
		ValeurChampDecimal valeurChamp = new ValeurChampDecimal(nom);
		// On success the value is marked checked; unparseable text falls back to valeurMin,
		// unchecked. For example "2.5" gives 2.5 checked and "abc" gives valeurMin unchecked.
		try {
			valeurChamp.setValeur(Double.parseDouble(valeur));
			valeurChamp.setChecked(true);
		} catch (NumberFormatException e) {
			valeurChamp.setValeur(getValeurMin());
			valeurChamp.setChecked(false);
		}
		return valeurChamp;
	}

	public double getPas() {
		return pas;
	}

	public void setPas(double pas) {
		this.pas = pas;
		try {
			// BigDecimal.valueOf goes through Double.toString, so 0.25 gives scale 2 and 1.0 gives
			// scale 1; a scale of 0 or below keeps the previous nbDecimal.
			BigDecimal bd = BigDecimal.valueOf(pas);
			int scale = bd.scale();
			if (scale > 0)
				this.nbDecimal = scale;
		} catch (Exception ex) {

		}
	}

	public int getNbDecimal() {
		return nbDecimal;
	}
}
