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
	 * Overloaded for ClientVO and FournisseurVO, so implementations must supply both.
	 */
	public void miseAJourDateSynchro(ClientVO client);
	
	public void miseAJourDateSynchro(FournisseurVO fournisseur);

	public Calendar getDerniereDateSynchro(String uri);

	/**
	 * The caller chooses the table name, so one DAO serves several client, supplier and event
	 * tables.
	 */
	public List<FournisseurVO> getFournisseurs(String nomTable);
	
	public List<ClientVO> getClients(String nomTable);
	
	/**
	 * Both mapping directions are keyed per version string.
	 */
	public Map<String, CorrespondanceDatex2> getMapDescriptionPrismDatex2(String version);
	
	public Map<String, CorrespondanceDatex2> getMapDescriptionDatex2Prism(String version);
	
	public List<Evenement> getListeEvtsASynchroniser(String nomTable);
	
	public void ajouterEvenementASynchroniser(Evenement evt);
	
	/**
	 * Takes Integer ids; inactive entries have their own delete method below.
	 */
	public void deleteListeEvtsASynchroniser(List<Integer> idListe);
	
	public void deleteListeEvtsASynchroniserInactif();
	
	public Map<String, String> getCorrespondanceCodeDelegation(String nomTable);
	
	public void miseAJourDateSynchroSuiviVH(SuiviVH suivi);
	
	public SuiviVH getDateSynchroSuiviVH(String uriFichier);
	
	public long getNumFichier();

}
