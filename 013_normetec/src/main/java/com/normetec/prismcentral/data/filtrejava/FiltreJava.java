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
}
