/*
 * Behaves as a drop-down list but puts a fresh value in place of the inherited one and overrides
 * getView, so overload resolution picks the factory method for this type.
 */
package com.normetec.prismandroid.model.evenements.champs;

import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;

public class ChampChoixImage extends ChampDropListe{

	private static final long serialVersionUID = -7594191017140461696L;
	
	public ChampChoixImage(String nom) {
		super(nom);
		this.valeur=new ValeurChampCollectionChoixUnique(nom);		
	}

	@Override
	public Object getView(IComposantFactory factory) {
		return factory.createView(this);		
	}

}
