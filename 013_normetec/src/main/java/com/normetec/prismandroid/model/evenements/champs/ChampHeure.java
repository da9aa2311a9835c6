package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampHeure;

import java.util.ArrayList;
import java.util.List;

/**
 * A time-of-day field whose hour, minute and checked flag are held in a ValeurChampHeure created
 * for the field name; the accessors forward to it. Output uses the value's own text form, and
 * parsing delegates to MetierCommun. equals and the no-argument valueOf repeat the base-class
 * behaviour.
 */
public class ChampHeure extends ChampAbstrait {

	private static final long serialVersionUID = 2363653433225473728L;

	protected ValeurChampHeure valeurChamp;

	public ChampHeure(String nom) {
		super(nom);
		valeurChamp = new ValeurChampHeure(nom);
	}

	public int getHeure() {
		return valeurChamp.getHeure();
	}

	public int getMinute() {
		return valeurChamp.getMinute();
	}

	public void setHeure(int h) {
		valeurChamp.setHeure(h);
	}

	public void setMinute(int m) {
		valeurChamp.setMinute(m);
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

	public boolean isChecked() {
		return valeurChamp.isChecked();
	}

	public void setChecked(boolean checked) {
		valeurChamp.setChecked(checked);
	}

	@Override
	public void setValeurChamp(ValeurChamp valeur) {
		// The cast throws ClassCastException for any other ValeurChamp subtype.
		this.valeurChamp = (ValeurChampHeure) valeur;

	}
	
	public List<String[]> valueOf(ValeurChamp valeur) {
		List<String[]> value = new ArrayList<String[]>();
		// Produces one name/text pair; the checked flag is not consulted.
		value.add(valueOf(nom, ((ValeurChampHeure) valeur).getValeur()));
		return value;
	}

	@Override
	public ValeurChamp parseValeur(String valeur) {
		// The parsed value is returned, not stored; setValeurChamp applies it.
		return MetierCommun.getValeurChampHeure(this, valeur);
	}

}
