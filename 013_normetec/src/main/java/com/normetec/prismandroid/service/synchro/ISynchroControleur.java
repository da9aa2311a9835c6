package com.normetec.prismandroid.service.synchro;

import com.normetec.prismandroid.model.DonneesSynchro;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismcentral.beans.BarreauVH;

/**
 * Interface qui regroupe les actions du controleur sur le syncho service de
 * PRISM Trafic Android
 * 
 * @param <H>
 *            : Objet qui permet de faire la jonction avec la couche
 *            présentation.
 */
public interface ISynchroControleur<H> {
	/**
	 * Value returned by getEtatSynchro(). The four states are the whole set, so adding one affects
	 * every switch over this enum.
	 */
	enum ETAT_SYNCHRO {ENVOI, RECEPTION, OK, ERREUR}
	void applicationDemarreHorsConnexion();

	void recevoirPositions(DonneesSynchro lesDonnees);

	void recevoirEvenement(Evenement unEvenement);

	/**
	 * Both shutdown calls take the presentation-layer handler H so the controller can report back
	 * to the view.
	 */
	void applicationVaQuitter(H handler);

	void applicationVaDeconnecter(H handler);

	void applicationDemarre();

	void applicationEstLancee();

	boolean estDeconnecte();

	void lancerDerniereSynchro();

	boolean fichiersATraiter();

	long getLastSuccessfullSyncDate();

	ETAT_SYNCHRO getEtatSynchro();
	
	void recevoirBarreauVH(BarreauVH aBarreau);
}
