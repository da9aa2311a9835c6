package com.normetec.prismcentral.beans;

import com.normetec.prismandroid.model.InfoTerritoire;
import com.normetec.prismandroid.model.evenements.Evenement;

/**
 * Interface pour un Evénement A Sauvegarder
 *
 */
public interface IEvenementASauvegarder {
	
	/**
	 * obtenir l'évènement à sauvegarder
	 * 
	 * @return
	 */
	Evenement getEvenement();

	/**
	 * diffuser en Datex II (true) ou non (false)
	 * 
	 * @return
	 */
	boolean isDiffuserDatex2();

	/**
	 * envoi de mail (true) ou non (false)
	 * 
	 * @return
	 */
	boolean isEnvoyerParMail();

	/**
	 * effectuer une synchronisation avec le VNM
	 * 
	 * @return
	 */
	boolean isVnmSynchro();
	
	/**
	 * Indique qu'il faut localiser l'évènement
	 * via le Thread de localisation et non via la méthode localiser
	 * @return
	 */
	public boolean isLocaliseDansThread();

	/**
	 * obtenir l'ancien évènement
	 * 
	 * @return
	 */
	Evenement getAncien();
	
	/**
	 * May return null: EvenementASauvegarder leaves it null unless the eight-argument factory or
	 * setInfoTerritoire is used.
	 */
	InfoTerritoire getInfoTerritoire();

}
