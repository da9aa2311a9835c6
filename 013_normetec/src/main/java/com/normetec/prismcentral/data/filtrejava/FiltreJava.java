package com.normetec.prismcentral.data.filtrejava;

import com.normetec.prismandroid.model.evenements.Evenement;

/**
 * Event filter; true from accept keeps the event.
 */
public interface FiltreJava {
	boolean accept(Evenement e);

	String getChampNom();
	
	Object getValeur();
	
	void setValeur(Object valeur);

	/**
	 * Code de la nature à laquelle le filtre s'applique, null pour toutes.
	 */
	default String getNatureNom() {
		return null;
	}
}
