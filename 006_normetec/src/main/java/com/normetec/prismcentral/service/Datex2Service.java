/*
 * Exposes Datex2 synchronisation data for a road zone (last sync dates, queued events, suppliers,
 * clients, Prism/Datex2 description mappings, delegation codes and a file number) by passing every
 * call unchanged to a single DAO. The DAO is fetched once from the DAOFactory singleton when the
 * service is built, so every method shares it, and none adds logic, checks or conversions of its
 * own.
 */
package com.normetec.prismcentral.service;

import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.IDatex2DAO;
import com.normetec.prismcentral.beans.ClientVO;
import com.normetec.prismcentral.beans.CorrespondanceDatex2;
import com.normetec.prismcentral.beans.FournisseurVO;
import com.normetec.prismcentral.beans.SuiviVH;
import com.normetec.prismcentral.data.IDatex2Service;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * 
 * Classe Datex2Service
 * 
 * </pre>
 *
 */

public class Datex2Service implements IDatex2Service {

	private static final long serialVersionUID = -7967505496699067323L;

	/**
	 * Set once by the constructor and used by every method; nothing else in this class reassigns
	 * it.
	 */
	IDatex2DAO datex2Dal;

	public Datex2Service() {

		// The factory is consulted only here, so an existing service keeps the DAO it got at
		// construction.
		datex2Dal = DAOFactory.getInstance().getDatex2DAO();
	}

	@Override
	public Calendar getDerniereDateSynchro(String zoneRoutiere) {
		return datex2Dal.getDerniereDateSynchro(zoneRoutiere);
	}

	@Override
	public List<Evenement> getListeEvtsASynchroniser(String zoneRoutiere) {
		return datex2Dal.getListeEvtsASynchroniser(zoneRoutiere);
	}

	@Override
	public void ajouterEvenementASynchroniser(Evenement evenement) {
		datex2Dal .ajouterEvenementASynchroniser(evenement);
	}

	/**
	 * The list holds integer identifiers and is handed to the DAO as given; how an empty or null
	 * list is treated is left to the DAO.
	 */
	@Override
	public void deleteListeEvtsASynchroniser(List<Integer> listeEvts) {
		datex2Dal.deleteListeEvtsASynchroniser(listeEvts);

	}

	/**
	 * Overloaded with a FournisseurVO version; the static argument type picks which DAO method
	 * runs, so a null argument needs a cast to choose one.
	 */
	@Override
	public void miseAJourDateSynchro(ClientVO client) {
		datex2Dal .miseAJourDateSynchro(client);

	}

	@Override
	public void miseAJourDateSynchro(FournisseurVO fournisseur) {
		datex2Dal.miseAJourDateSynchro(fournisseur);

	}

	@Override
	public List<FournisseurVO> getFournisseurs(String zoneRoutiere) {
		return datex2Dal.getFournisseurs(zoneRoutiere);
	}

	@Override
	public List<ClientVO> getClients(String zoneRoutiere) {
		return datex2Dal .getClients(zoneRoutiere);
	}

	/**
	 * Both mapping methods return maps keyed by String; this class only picks the matching DAO
	 * method and adds nothing to the mapping.
	 */
	@Override
	public Map<String, CorrespondanceDatex2> getMapDescriptionPrismDatex2(String zoneRoutiere) {
		return datex2Dal.getMapDescriptionPrismDatex2( zoneRoutiere);

	}

	@Override
	public Map<String, CorrespondanceDatex2> getMapDescriptionDatex2Prism(String zoneRoutiere) {

		return datex2Dal.getMapDescriptionDatex2Prism(zoneRoutiere);
	}

	@Override
	public void deleteListeEvtsASynchroniserInactif() {
		datex2Dal.deleteListeEvtsASynchroniserInactif();

	}

	@Override
	public Map<String, String> getCorrespondanceCodeDelegation(String zoneRoutiere) {
		return datex2Dal.getCorrespondanceCodeDelegation(zoneRoutiere);

	}

	/**
	 * Counterpart of getDateSynchroSuiviVH: this one writes the SuiviVH passed in, and the other
	 * reads one back for a zone, both through the same DAO.
	 */
	@Override
	public void miseAJourDateSynchroSuiviVH(SuiviVH client) {
		datex2Dal.miseAJourDateSynchroSuiviVH(client);
	}

	@Override
	public SuiviVH getDateSynchroSuiviVH(String zoneRoutiere) {
		return datex2Dal.getDateSynchroSuiviVH(zoneRoutiere);
	}

	/**
	 * Takes no zone, unlike most methods here; the number comes straight from the DAO.
	 */
	@Override
	public long getNumFichier() {
		return datex2Dal.getNumFichier();
	}

}
