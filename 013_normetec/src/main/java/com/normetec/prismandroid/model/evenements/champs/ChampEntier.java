package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampEntier;

import java.util.ArrayList;
import java.util.List;

/**
 * An integer field with a minimum, a maximum and a step, plus an optional checkbox that enables
 * it. The number and its checked state live in a ValeurChampEntier. valueOf emits a pair only
 * while the value is checked, so an unchecked field contributes an empty list. parseValeur
 * reverses this: valid integer text yields a checked value, and anything else yields an unchecked
 * value set to the minimum.
 */
public class ChampEntier extends ChampAbstrait
{
	private static final long serialVersionUID = 692630123514755339L;

	private ValeurChampEntier valeur;

	private int valeurMin;

	private int valeurMax;
	
	private int pas;

	private boolean checkbox; //checbox pour activé ou non ce champs

	/**
	 * This constructor leaves pas at 0, whereas the single-name one sets it to 1.
	 */
	public ChampEntier(String nom, int valeurMin, int valeurMax,
			boolean checkbox)
	{
		super(nom);	
		this.valeur=new ValeurChampEntier(nom);
		this.valeurMin = valeurMin;
		this.valeurMax = valeurMax;
		this.checkbox = checkbox;
	}

	/**
	 * Defaults are a range of 0 to 50, a step of 1 and no checkbox.
	 */
	public ChampEntier(String nom) {
		super(nom);	
		this.valeur=new ValeurChampEntier(nom);
		this.valeurMin = 0;
		this.valeurMax = 50;
		this.pas=1;
	
	}

	/**
	 * @return the valeur
	 */
	public int getValeur()
	{
		return valeur.getValeur();
	}

	/**
	 * @param valeur
	 *            the valeur to set
	 */
	public void setValeur(int valeur)
	{
		this.valeur.setValeur(valeur);
	}

	public boolean isChecked()
	{
		return valeur.isChecked();
	}

	public void setChecked(boolean checked)
	{
		valeur.setChecked(checked);
	}
	
	@Override
	public Object getView(IComposantFactory factory)
	{
		return factory.createView(this);
	}

	@Override
	public ValeurChamp getValeurChamp()
	{
		return valeur;
	}

	@Override
	public void setValeurChamp(ValeurChamp valeur)
	{
		this.valeur = (ValeurChampEntier) valeur;

	}

	public List<String[]> valueOf(ValeurChamp valeur)
	{
		List<String[]> value = new ArrayList<String[]>();
		// E.g. a checked value of 12 gives [[nom, "12"]]; an unchecked value gives an empty list.
		if (((ValeurChampEntier) valeur).isChecked())
		{
			value.add(valueOf(nom, String.valueOf(((ValeurChampEntier) valeur).getValeur())));
		}
		return value;
	}

	/**
	 * @return the valeurMin
	 */
	public int getValeurMin()
	{
		return valeurMin;
	}

	/**
	 * @param valeurMin
	 *            the valeurMin to set
	 */
	public void setValeurMin(int valeurMin)
	{
		this.valeurMin = valeurMin;
	}

	/**
	 * @return the valeurMax
	 */
	public int getValeurMax()
	{
		return valeurMax;
	}

	/**
	 * @param valeurMax
	 *            the valeurMax to set
	 */
	public void setValeurMax(int valeurMax)
	{
		this.valeurMax = valeurMax;
	}

	/**
	 * @return the checkbox
	 */
	public boolean isCheckbox()
	{
		return checkbox;
	}

	/**
	 * @param checkbox
	 *            the checkbox to set
	 */
	public void setCheckbox(boolean checkbox)
	{
		this.checkbox = checkbox;
	}

	@Override
	public ValeurChamp parseValeur(String valeur) {
		
		int valeurChamp;
		ValeurChampEntier val=new ValeurChampEntier(nom);
		try {			
			// Integer.parseInt rejects null, empty text, surrounding spaces and decimals such as
			// "3.5", and all of these reach the catch. The min/max range is not enforced here, so
			// "999" is kept as is.
			valeurChamp= Integer.parseInt(valeur);
			val.setValeur(valeurChamp);
			val.setChecked(true);
		}
		catch(NumberFormatException e){
			val.setValeur(getValeurMin());
			val.setChecked(false);
		}
		return val;
	}

	public int getPas() {
		return pas;
	}

	public void setPas(int pas) {
		this.pas = pas;
	}


}
