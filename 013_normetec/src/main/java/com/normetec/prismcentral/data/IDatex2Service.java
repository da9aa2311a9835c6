/*
 * Declares the persistence operations behind DATEX II exchange: synchronisation dates for clients,
 * suppliers and vehicle tracking, lists of partners, description maps for each direction, and a
 * queue of events waiting to be synchronised. Because the interface extends Serializable, every
 * implementation must be serializable too.
 */
package com.normetec.prismcentral.data;

import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismcentral.beans.ClientVO;
import com.normetec.prismcentral.beans.CorrespondanceDatex2;
import com.normetec.prismcentral.beans.FournisseurVO;
import com.normetec.prismcentral.beans.SuiviVH;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public interface IDatex2Service extends Serializable{
	/**
	 * Overloaded on ClientVO and FournisseurVO, so the static type of the argument picks which
	 * synchronisation date is updated.
	 */
	public void miseAJourDateSynchro(ClientVO clientVO);
	public void miseAJourDateSynchro(FournisseurVO fournisseurVO);
	public Calendar getDerniereDateSynchro(String type);
	public List<FournisseurVO> getFournisseurs(String cibleClientFournisseur);
	public List<ClientVO> getClients(String cibleClientFournisseur);
	public Map<String, CorrespondanceDatex2> getMapDescriptionPrismDatex2(String version);
	public Map<String, CorrespondanceDatex2> getMapDescriptionDatex2Prism(String version);
	/**
	 * Queued events are added one at a time, read per type and removed by id, or in one batch call
	 * through deleteListeEvtsASynchroniserInactif.
	 */
	public List<Evenement> getListeEvtsASynchroniser(String type);
	public void ajouterEvenementASynchroniser(Evenement evenement);
	public void deleteListeEvtsASynchroniser(List<Integer> listId);
	public void deleteListeEvtsASynchroniserInactif();
	public Map<String,String> getCorrespondanceCodeDelegation(String id);
	public void miseAJourDateSynchroSuiviVH(SuiviVH suiviVH);
	public SuiviVH getDateSynchroSuiviVH(String idUtilisateur);
	/** Numéro du prochain fichier DATEX II */
	public long getNumFichier();
}
