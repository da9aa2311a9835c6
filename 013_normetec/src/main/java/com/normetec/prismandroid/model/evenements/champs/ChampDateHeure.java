package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampDateHeure;

import java.util.ArrayList;
import java.util.List;

/**
 * A combined date and time field. Day, month, year, hour, minute and the checked flag all live in
 * a ValeurChampDateHeure built for the field name, and the accessors here forward to it. Output
 * uses the value's own text form, and parsing is handed to MetierCommun. equals and the
 * no-argument valueOf repeat the base-class behaviour.
 */
public class ChampDateHeure extends ChampAbstrait {

	private static final long serialVersionUID = 2363653433225473728L;

	/**
	 * A setting on the field only: it is neither stored in the value nor read by valueOf.
	 */
	private boolean afficheCheckBox;

	protected ValeurChampDateHeure valeurChamp;

	public ChampDateHeure(String nom) {
		super(nom);
		valeurChamp = new ValeurChampDateHeure(nom);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof String) {
			return nom.equals(obj);
		} else {
			return super.equals(obj);
		}
	}

	public boolean isChecked() {
		return valeurChamp.isChecked();
	}

	public void setChecked(boolean checked) {
		valeurChamp.setChecked(checked);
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
		this.valeurChamp = (ValeurChampDateHeure) valeur;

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
		valeurChamp.setJour(j);;
	}

	public void setAnnee(int a) {
		valeurChamp.setAnnee(a);
	}

	public void setMois(int m) {
		valeurChamp.setMois(m);
	}

	
  public	List<String[]> valueOf(ValeurChamp valeur) {
		List<String[]> value = new ArrayList<String[]>();
		// Produces a single name/text pair from the value; isChecked is not consulted.
		value.add(valueOf(nom, ((ValeurChampDateHeure) valeur).getValeur()));
		return value;
	}

	@Override
	public ValeurChamp parseValeur(String valeur) {
		
		
		// The parsed value is returned, not stored; setValeurChamp applies it.
		return MetierCommun.getValeurChampDateHeure(this, valeur);
	}

	public boolean isAfficheCheckBox() {
		return afficheCheckBox;
	}

	public void setAfficheCheckBox(boolean afficheCheckBox) {
		this.afficheCheckBox = afficheCheckBox;
	}
}
