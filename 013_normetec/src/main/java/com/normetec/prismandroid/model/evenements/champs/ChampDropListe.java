package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;

import java.util.ArrayList;
import java.util.List;

/**
 * A single-choice list that may reserve one index as an "other" entry whose text the user types.
 * indiceAutreChoix marks that index, with -1 meaning there is none, and the typed text is kept in
 * the value's getValeur. Display, output and parsing each test that index before falling back to
 * the option list.
 */
public class ChampDropListe extends ChampCollectionChoixUnique
{
	private static final long serialVersionUID = 7778798111932092130L;

	public ChampDropListe(String nom)
	{
		super(nom);
	}

	private int indiceAutreChoix = -1;

	@Override
	public Object getView(IComposantFactory factory)
	{
		return factory.createView(this);
	}
	
	@Override
	public String getValeurSelectionnee()
	{
		int indexSelectionnee = valeur.getIndexSelectionnee();

		// E.g. with options [A, B, Autre] and indiceAutreChoix 2, index 2 returns the typed text
		// rather than "Autre", and index 1 returns "B".
		if (indiceAutreChoix != -1 && indiceAutreChoix == indexSelectionnee)
		{
			return valeur.getValeur();
		} 
		else
		{
			if (indexSelectionnee >= 0 && indexSelectionnee < valeurs.size())
			{
				return valeurs.get(indexSelectionnee);
			}
			else
			{
				return null;
			}
		}
	}
	
	public boolean estAutreChoix()
	{
		if (indiceAutreChoix != -1)
		{
			return true;
		}
		return false;
	}
	
	public int getIndiceAutreChoix()
	{
		return indiceAutreChoix;
	}
	
	public void setIndiceAutreChoix(int indiceAutreChoix)
	{
		this.indiceAutreChoix = indiceAutreChoix;
	}
	
	public void setValeur(String nValeur)
	{
		valeur.setValeur(nValeur);
	}
	
	public String getValeur()
	{
		return valeur.getValeur();
	}

	public List<String[]> valueOf(ValeurChamp valeur) {
		
		List<String[]> value=new ArrayList<String[]>();
		ValeurChampCollectionChoixUnique v= (ValeurChampCollectionChoixUnique)valeur;
				
		// This branch is also taken when nothing is selected (-1), sending the stored text.
		if (v.getIndexSelectionnee() == indiceAutreChoix || v.getIndexSelectionnee() == -1) {
			value.add(valueOf(nom, v.getValeur()));
		}
		else {
		    // Any other index is looked up in valeurs without a range check.
		    value.add(valueOf(nom, this.valeurs.get(((ValeurChampCollectionChoixUnique)valeur).getIndexSelectionnee())));
		}	
		return value;
	}

	@Override
	public ValeurChamp parseValeur(String valeur) {
		// The raw text is always stored. Exact matching against the options picks that index, and
		// a miss picks the "other" index. E.g. with [A, B, Autre] and indiceAutreChoix 2, "B"
		// gives 1 and "xyz" gives 2; with no other entry a miss gives -1.
		ValeurChampCollectionChoixUnique val=new ValeurChampCollectionChoixUnique(nom);
		val.setValeur(valeur);
		int indice=getValeurs().indexOf(valeur);
		if (indice!=-1) {
			val.setIndexSelectionnee(indice);
		}
		else {
			val.setIndexSelectionnee(getIndiceAutreChoix());
		}
		return val;
	}


}
