package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for fields that choose one entry from a list of strings. The options live in valeurs on the
 * field, while the chosen index is held in a ValeurChampCollectionChoixUnique, which is the object
 * exchanged through getValeurChamp and setValeurChamp. valeurs must be set before any lookup.
 */
public abstract class ChampCollectionChoixUnique extends ChampAbstrait
{

	private static final long serialVersionUID = -6611382794706899697L;
	protected List<String> valeurs;
	
	protected ValeurChampCollectionChoixUnique valeur;

	public ChampCollectionChoixUnique(String nom)
	{
		super(nom);
		this.valeur=new ValeurChampCollectionChoixUnique(nom);
	}

	

	/**
	 * @return the valeurs
	 */
	public List<String> getValeurs()
	{
		return valeurs;
	}

	/**
	 * @param valeurs
	 *            the valeurs to set
	 */
	public void setValeurs(List<String> valeurs)
	{
		this.valeurs = valeurs;
	}
	
	public String getValeurSelectionnee(){
	    int indexSelectionnee=valeur.getIndexSelectionnee();
		
		// An index outside the list returns null instead of throwing, e.g. -1 for no selection, or
		// 3 when there are three options.
		if (indexSelectionnee >= 0 && indexSelectionnee < valeurs.size())
		{
			return valeurs.get(indexSelectionnee);
		} else
		{
			return null;
		}
	 }

	/**
	 * @return the indexSelectionnee
	 */
	public int getIndexSelectionnee()
	{
		return valeur.getIndexSelectionnee();
	}

	/**
	 * @param indexSelectionnee the indexSelectionnee to set
	 */
	public void setIndexSelectionnee(int indexSelectionnee)
	{
		valeur.setIndexSelectionnee(indexSelectionnee);
	}
	
	
	public ValeurChampCollectionChoixUnique getValeurChamp() {		 
		return valeur;
	}

	public void setValeurChamp(ValeurChamp valeur) {
		this.valeur= (ValeurChampCollectionChoixUnique)valeur;
		
	}
	
	public List<String[]> valueOf(ValeurChamp valeur) {
		List<String[]> value=new ArrayList<String[]>();
		// Looks up the option at the given value's index directly, with no range check, and pairs
		// it with the field name.
		value.add(valueOf(nom, this.valeurs.get(((ValeurChampCollectionChoixUnique)valeur).getIndexSelectionnee())));
		return value;
	}

}
