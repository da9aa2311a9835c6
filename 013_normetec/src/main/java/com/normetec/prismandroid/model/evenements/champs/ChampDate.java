package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampDate;

import java.util.ArrayList;
import java.util.List;

/**
 * A date field whose day, month, year and checked flag are all held in a ValeurChampDate created
 * for the field name; the accessors here forward to it. The text form comes from the value's own
 * getValeur for output, and from MetierCommun for parsing. equals and the no-argument valueOf
 * behave the same as in the base class.
 */
public class ChampDate extends ChampAbstrait {

	private static final long serialVersionUID = 2363653433225473728L;

	protected ValeurChampDate valeurChamp;

	public ChampDate(String nom) {
		super(nom);
		valeurChamp = new ValeurChampDate(nom);
	}

	public boolean isChecked() {
		return valeurChamp.isChecked();
	}

	public void setChecked(boolean checked) {
		valeurChamp.setChecked(checked);
	}

	public int getJour() {
		return valeurChamp.getJour();
	}

	public int getAnnee() {
		return valeurChamp.getAnnee();
	}

	public int getMois() {
		return valeurChamp.getMois();
	}

	public void setJour(int j) {
		valeurChamp.setJour(j);
	}

	public void setAnnee(int a) {
		valeurChamp.setAnnee(a);
	}

	public void setMois(int m) {
		valeurChamp.setMois(m);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof String) {
			return nom.equals(obj);
		} else {
			return super.equals(obj);
		}
	}

	@Override
	public List<String[]> valueOf() {
		return valueOf(getValeurChamp());
	}

	public static String[] valueOf(String nomChamp, String valeur) {
		return new String[] { nomChamp, valeur };
	}

	@Override
	public Object getView(IComposantFactory factory) {
		return factory.createView(this);
	}

	@Override
	public ValeurChamp getValeurChamp() {
		return valeurChamp;
	}

	@Override
	public void setValeurChamp(ValeurChamp valeur) {
		// The cast throws ClassCastException for any other ValeurChamp subtype.
		this.valeurChamp = (ValeurChampDate) valeur;

	}

	public List<String[]> valueOf(ValeurChamp valeur) {
		List<String[]> value = new ArrayList<String[]>();
		// Produces one pair: the field name and the value's text form from ValeurChampDate; the
		// checked flag is not consulted here.
		value.add(valueOf(nom, ((ValeurChampDate) valeur).getValeur()));
		return value;
	}

	@Override
	public ValeurChamp parseValeur(String valeur) {				
		// The parsed value is returned, not stored by this method; callers pass it to
		// setValeurChamp to apply it.
		return MetierCommun.getValeurChampDate(this, valeur);
	}

}
