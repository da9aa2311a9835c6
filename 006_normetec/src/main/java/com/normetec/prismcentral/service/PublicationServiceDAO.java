/*
 * Serves publication data: events currently published and planned ones, JSON strings for
 * coordinates, last publication date, published events, configuration and natures, plus the
 * configuration as an Extension object. Almost every method forwards to one of two DAOs taken from
 * the DAOFactory singleton in the constructor: the publication DAO for publication data and the
 * referential DAO for natures and configuration. getDerniereDatePublication is the only method
 * that transforms anything, turning the DAO's last publication Calendar into a display string.
 */
package com.normetec.prismcentral.service;

import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.IPublicationDAO;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.beans.DatePublication;
import com.normetec.prismcentral.beans.EvenementPublication;
import com.normetec.prismcentral.beans.Extension;
import com.normetec.prismcentral.data.IPublicationService;

import java.util.Calendar;
import java.util.List;

/**
 * <pre>
 * 
 * Classe PublicationServiceDAO
 * 
 * </pre>
 *
 */

public class PublicationServiceDAO implements IPublicationService {

	private static final long serialVersionUID = 7622227360604202262L;
	private IPublicationDAO publicationDAO;
	private IReferentielDAO referentielDAO;
	public PublicationServiceDAO() {
		publicationDAO = DAOFactory.getInstance().getPublicationDAO();
		referentielDAO = DAOFactory.getInstance().getReferentielDAO();
	}

	@Override
	public String getDerniereDatePublication() {
		
		// There is no null check, so a null from the DAO makes the first cal.get below throw
		// NullPointerException.
		Calendar cal = publicationDAO.getDerniereDatePublication();
		
		// Each field is converted to text and padded by hand to two digits: day 5 becomes "05",
		// while 12 stays "12".
		String jour = Integer.valueOf(cal.get(Calendar.DAY_OF_MONTH)).toString();
		if (jour.length()<2){
			jour = "0"+jour;
		}
		// Calendar.MONTH counts from 0, so one is added; month index 0 (January) prints as "01".
		String mois = Integer.valueOf(cal.get(Calendar.MONTH)+1).toString();
		if (mois.length()<2){
			mois = "0"+mois;
		}
		
		// The year is not padded, so it prints with as many digits as it has.
		String annee = Integer.valueOf(cal.get(Calendar.YEAR)).toString();
		
		// HOUR_OF_DAY uses the 24-hour clock, so 2 pm prints as "14", not "02".
		String heure = Integer.valueOf(cal.get(Calendar.HOUR_OF_DAY)).toString();
		if (heure.length()<2){
			heure = "0"+heure;
		}
		
		String minute = Integer.valueOf(cal.get(Calendar.MINUTE)).toString();
		if (minute.length()<2){
			minute = "0"+minute;
		}
		
		// Example: day 5, month index 2, hour 9 and minute 7 give "Le 05/03/<year> à 09:07";
		// seconds are dropped.
		return new StringBuilder("Le ").append(jour).append("/").append(mois).append("/").append(annee).append(" à ").append(heure).append(":").append(minute).toString();
	}

	@Override
	public List<EvenementPublication> getEvenementsPubliesEnCours() {
		return publicationDAO.getEvenementsPubliesEnCours();
	}

	@Override
	public List<EvenementPublication> getEvenementsPubliesPrevisonnels() {
		return publicationDAO.getEvenementsPubliesPrevisonnels();
	}
	/**
	 * Returns the same Calendar that getDerniereDatePublication formats, unformatted, for callers
	 * that need the raw value.
	 */
	@Override
	public Calendar getDatePublication() {
		return publicationDAO.getDerniereDatePublication();
	}

	@Override
	public String getCoordonneesEvenementsJSON() {
		return publicationDAO.getCoordonneesEvenementsJSON();
	}

	/**
	 * With a DatePublication argument, the DAO variant taking it is called; the no-argument
	 * overload below uses the DAO's own no-argument variant.
	 */
	@Override
	public String getDerniereDatePublicationJSON(DatePublication datePublication) {
		return publicationDAO.getDerniereDatePublicationJSON(datePublication);
	}
	
	@Override
	public String getDerniereDatePublicationJSON() {
		return publicationDAO.getDerniereDatePublicationJSON();
	}
	@Override
	public String getEvenementsPubliesJSON(String status, String nature) {
		return publicationDAO.getEvenementsPubliesJSON(status, nature);
	}
	
	@Override
	public String getEvenementsPubliesJSON() {
		return publicationDAO.getEvenementsPubliesJSON();
	}

	@Override
	public String getConfigurationJSON() {
		return publicationDAO.getConfigurationJSON();		
	}

	/**
	 * Natures and the Extension configuration come from the referential DAO, whereas
	 * getConfigurationJSON above reads from the publication DAO.
	 */
	@Override
	public String getNaturesJSON() {
		return referentielDAO.getNaturesJSON();
	}

	@Override
	public Extension getConfiguration() {
		return referentielDAO.getConfiguration();
	}

}
