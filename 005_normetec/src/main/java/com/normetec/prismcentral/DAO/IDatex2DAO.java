/*
 * Declares the storage side of a Datex2 exchange, mostly selected by a road zone String: suppliers
 * and clients, description mappings in both directions, events queued for synchronisation,
 * delegation code mappings and the last sync dates. Events are queued one at a time and removed by
 * an Integer id list, and getNumFichier supplies a long.
 */
package com.normetec.prismcentral.DAO;

import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismcentral.beans.ClientVO;
import com.normetec.prismcentral.beans.CorrespondanceDatex2;
import com.normetec.prismcentral.beans.FournisseurVO;
import com.normetec.prismcentral.beans.SuiviVH;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public interface IDatex2DAO {

	/**
	 * Sync dates are recorded through two overloads, one for clients and one for suppliers, while
	 * getDerniereDateSynchro reads back a Calendar for a road zone.
	 */
	public void miseAJourDateSynchro(ClientVO client);
	
	public void miseAJourDateSynchro(FournisseurVO fournisseur);

	public Calendar getDerniereDateSynchro(String zoneRoutiere);

	/**
	 * The caller chooses the road zone, so one DAO serves the clients, suppliers and events of
	 * several zones.
	 */
	public List<FournisseurVO> getFournisseurs(String zoneRoutiere);
	
	public List<ClientVO> getClients(String zoneRoutiere);
	
	/**
	 * Both mapping directions are keyed per road zone.
	 */
	public Map<String, CorrespondanceDatex2> getMapDescriptionPrismDatex2(String zoneRoutiere);
	
	public Map<String, CorrespondanceDatex2> getMapDescriptionDatex2Prism(String zoneRoutiere);
	
	public List<Evenement> getListeEvtsASynchroniser(String zoneRoutiere);
	
	public void ajouterEvenementASynchroniser(Evenement evt);
	
	/**
	 * Queued events are removed either by an explicit id list or, through the next method, as one
	 * call without arguments.
	 */
	public void deleteListeEvtsASynchroniser(List<Integer> idListe);
	
	public void deleteListeEvtsASynchroniserInactif();
	
	public Map<String, String> getCorrespondanceCodeDelegation(String zoneRoutiere);
	
	public void miseAJourDateSynchroSuiviVH(SuiviVH suivi);
	
	public SuiviVH getDateSynchroSuiviVH(String zoneRoutiere);
	
	public long getNumFichier();

}
