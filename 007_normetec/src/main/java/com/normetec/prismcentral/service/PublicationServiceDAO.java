/*
 * A service facade: the constructor wires a chain of DAOs, and most methods forward publication,
 * referential and export calls to them. It has three pieces of its own logic. It formats the last
 * publication date as French text. It builds the XML of the BarreauVH records changed after a
 * given time, grouped by delegation or by centre for the XML_SERPEVH format. It reloads the
 * referential when its data carries a newer update time than the one held in a static field that
 * all instances share.
 */
package com.normetec.prismcentral.service;

import com.normetec.export.writer.BarreauxWriterXML;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.IAdminDAO;
import com.normetec.prismcentral.DAO.IEvenementsDAO;
import com.normetec.prismcentral.DAO.IExportDAO;
import com.normetec.prismcentral.DAO.IIG4DAO;
import com.normetec.prismcentral.DAO.IIconDAO;
import com.normetec.prismcentral.DAO.IMcigDAO;
import com.normetec.prismcentral.DAO.IPhotoDAO;
import com.normetec.prismcentral.DAO.IPublicationDAO;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.IUserDAO;
import com.normetec.prismcentral.DAO.IVehiculeDAO;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.beans.DatePublication;
import com.normetec.prismcentral.beans.EvenementPublication;
import com.normetec.prismcentral.beans.Extension;
import com.normetec.prismcentral.beans.Synthese;
import com.normetec.prismcentral.data.IPublicationService;
import com.normetec.prismcentral.data.ISuiviActiviteService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.jdom2.Element;

public class PublicationServiceDAO implements IPublicationService{

	private static final long serialVersionUID = 7622227360604202262L;

	private IPublicationDAO publicationDAO;
	private IReferentielDAO referentielDAO;
	private IVehiculeDAO vehiculeDAO;
	/**
	 * This is set during field initialisation, before the constructor body runs, because the
	 * referential DAO is built from it.
	 */
	private IIconDAO iconDal = DAOFactory.getInstance().getIconDAO();
	private IPhotoDAO photoDao;
	private IAdminDAO adminDAO;
	private IUserDAO userDAO;
	private IMcigDAO mciDAO;
	private IEvenementsDAO evtsDAO;
	private IIG4DAO ig4DAO;
	IExportDAO exportDal;
	
	/**
	 * The field is static, so every instance shares one last known update time. It starts at class
	 * load time, so only referential updates stamped later trigger a reload.
	 */
	static long sauvegardeDateDerniereMaj = GregorianCalendar.getInstance().getTimeInMillis();		
	
	public PublicationServiceDAO(){
		
		// instanciation de ReferentielDAO
	    referentielDAO = DAOFactory.getInstance().getReferentielDAO(iconDal);
	    
	    userDAO = DAOFactory.getInstance().getUserDAO(referentielDAO);
	    // instanciation de VehiculeDAO
	    vehiculeDAO = DAOFactory.getInstance().getVehiculeDAO(null);
	    // instanciation de MciDAO
	    mciDAO = DAOFactory.getInstance().getMcigDAO(referentielDAO, vehiculeDAO);
	    
	    evtsDAO = DAOFactory.getInstance().getEvenementsDAO(referentielDAO,userDAO,mciDAO);
	    // instanciation de AdminDAO pour ig4DAO
	    adminDAO = DAOFactory.getInstance().getAdminDAO(referentielDAO);
	    // instanciation de IG4DAO
	    ig4DAO = DAOFactory.getInstance().getIG4DAO(adminDAO, referentielDAO, userDAO, evtsDAO, mciDAO, vehiculeDAO);
		// instanciation de PublicationDAO	    
	    publicationDAO = DAOFactory.getInstance().getPublicationDAO( referentielDAO, vehiculeDAO, ig4DAO);
	    // instanciation de PhotoDAO
	    photoDao = DAOFactory.getInstance().getPhotoDAO();
	    
	    exportDal =  DAOFactory.getInstance().getExportDAO();
	    
	}

	public String getDerniereDatePublication(){
		
		// Each field is zero-padded to two digits, except the year, and Calendar.MONTH is
		// zero-based, hence the +1. Day 5, MONTH index 2 and time 9:07 give "Le 05/03/<year> à
		// 09:07".
		Calendar cal = publicationDAO.getDerniereDatePublication();
		
		String jour = Integer.valueOf(cal.get(Calendar.DATE)).toString();
		if (jour.length()<2)
			jour = "0"+jour;
		String mois = Integer.valueOf(cal.get(Calendar.MONTH)+1).toString();
		if (mois.length()<2)
			mois = "0"+mois;
		String annee = Integer.valueOf(cal.get(Calendar.YEAR)).toString();
		String heure = Integer.valueOf(cal.get(Calendar.HOUR_OF_DAY)).toString();
		if (heure.length()<2)
			heure = "0"+heure;
		String minute = Integer.valueOf(cal.get(Calendar.MINUTE)).toString();
		if (minute.length()<2)
			minute = "0"+minute;
		
		return "Le "+jour+"/"+mois+"/"+annee+" à "+heure+":"+minute;
	}
	

	
	public List<EvenementPublication> getEvenementsPubliesEnCours(){
		return publicationDAO.getEvenementsPubliesEnCours();
	}

	public List<EvenementPublication> getEvenementsPubliesPrevisonnels(){
		return publicationDAO.getEvenementsPubliesPrevisonnels();
	}

	/**
	 * Returns the unformatted Calendar that getDerniereDatePublication turns into text.
	 */
	public Calendar getDatePublication(){
		return publicationDAO.getDerniereDatePublication();
	}
	
	public String getCoordonneesEvenementsJSON(){
		return publicationDAO.getCoordonneesEvenementsJSON();
	}
	
	public String getDerniereDatePublicationJSON(DatePublication datePublication){
		return publicationDAO.getDerniereDatePublicationJSON(datePublication);
	}
	
	public String getDerniereDatePublicationJSON(){
		return publicationDAO.getDerniereDatePublicationJSON();
	}

	public String getEvenementsPubliesJSON(String status, String nature){
		return publicationDAO.getEvenementsPubliesJSON(status, nature, null);
	}
	
	public String getEvenementsPubliesJSON(String status, String nature, String projection){
		return publicationDAO.getEvenementsPubliesJSON(status, nature, projection);
	}
				
	public String getEvenementsPubliesJSON(){
		return publicationDAO.getEvenementsPubliesJSON();
	}

	public Map<String, Object> getConfigurationPublication(){
		return publicationDAO.getConfigurationPublication();
	}
	
	public String getConfigurationJSON(){
		return publicationDAO.getConfigurationJSON();
	}
	
	public void rechargerConfiguration(){
		publicationDAO.rechargerConfiguration();
	}
	
	public String getNaturesJSON() {
		return referentielDAO.getNaturesJSON();
	}
	
	public Extension getConfiguration() {
		return referentielDAO.getConfiguration();
	}
	
	public String getBarreauxJSON(boolean fromPublie) {

		return referentielDAO.getBarreauxJSON(fromPublie);
	}
	
	public String getMessageSyntheseJSON() {
		return publicationDAO.getMessageSyntheseJSON();
	}
	
	public String getMessageAlerteJSON() {
		return publicationDAO.getMessageAlerteJSON();
	}
	
	
	public String getEvenementsExport( @SuppressWarnings("rawtypes") Map criteres)  {
		// Unlike the position and mission exports, the event export also receives the photo DAO.
		return publicationDAO.getEvenementsExport(criteres, photoDao);
	}
	
	
	public String getPositionsExport( @SuppressWarnings("rawtypes") Map criteres) {
		return publicationDAO.getPositionsExport(criteres);
	}
	
	public String getMissionsExport( ISuiviActiviteService suiviActiviteService,  @SuppressWarnings("rawtypes") Map criteres) {
		return publicationDAO.getMissionsExport(suiviActiviteService, criteres);
	}

	
	
	
	/**
	 * A barreau is kept only if its majDate or its server majDate is strictly after date; a null
	 * date keeps every barreau. With date 10:00, a barreau with majDate 09:00 and server date
	 * 10:30 is kept, while one with both at 10:00 is dropped.
	 */
	private Vector<BarreauVH> filtrerBarreau(List<BarreauVH> barreaux, Date date) {

		Vector<BarreauVH> barreauxAEnvoyer = new Vector<BarreauVH>();

		for(BarreauVH barreau:barreaux) {
			if ((date != null) && !((barreau.getMajDate().after(date) || barreau.getMajDateServeur().after(date))))
					continue;
			barreauxAEnvoyer.add(barreau);
		}
		
		return barreauxAEnvoyer;

	}
	

	/**
	 * Renvoi l'ensemble des Barreaux modifiés après une date donnée
	 * Format : yyyyMMddHHmm
	 */
	public String getBarreauxXMLString(String dateString, String formatEchange) {
		
		
		Date date;
		DateFormat formatDate = new SimpleDateFormat("yyyyMMddHHmm");
				
		// Any parse failure, including a null or malformed string, leaves date null, and the
		// filter then sends every barreau.
		try{
			date = formatDate.parse(dateString);
		} catch (Exception e) {
			date = null;
		}
		
		List<BarreauVH> barreaux = referentielDAO.getBarreauxVH();		
		
		Log.debug("Nombre de barreaux total: "+barreaux.size());
		
		Vector<BarreauVH> barreauxAEnvoyer = filtrerBarreau(barreaux, date);
		
		Log.debug("[Barreaux filtrés]"+barreauxAEnvoyer.size());

		// Returns null when no barreau passed the filter or when the format is WS_CD19; otherwise
		// the writer built below is non-null.
		if (barreauxAEnvoyer.size() > 0) {
			
			Log.debug("Traitement en cours");
			
			// le format WS_CD19 ne produit pas de XML ici
			if(!"WS_CD19".equals(formatEchange)){
								
				BarreauxWriterXML barreauxWriter = exportationBarreauxWriterXML(barreauxAEnvoyer, formatEchange); 
				
				if (barreauxWriter != null) {					
					return barreauxWriter.getXmlString();
				}
			
			} 
		}
		
		Log.debug("Traitement terminé");
		return null;
	}
	
	/**
	 * Returns null for an empty list. XML_SERPEVH builds a root holding one DIR element with a
	 * group per delegation or per centre; every other format passes the whole list to
	 * BarreauxWriterXML.genererXML.
	 */
	public BarreauxWriterXML exportationBarreauxWriterXML(Vector<BarreauVH> barreauxAEnvoyer, String formatEchange) {		
		
		BarreauxWriterXML barreauxWriter = null;
		
			Log.debug("Traitement en cours");
			
				if (barreauxAEnvoyer.size() > 0) {
					
					if ("XML_SERPEVH".equals(formatEchange)) {

						// This setting comes from the referential configuration, unlike the two
						// settings below, which come from the application configuration.
						boolean commentairesSansSautLigne = getConfiguration().getBoolean("vh.commenaires.sanssautligne", false);
						boolean selectionBarreauxParDelegation = false;
						try {
							 // If the setting cannot be read, grouping by delegation is the
							 // default.
							 selectionBarreauxParDelegation = ConfigurationFactory.getInstance().getBoolean("vh.barreauxvh.delegation", true);
						} catch (Exception e) {
							selectionBarreauxParDelegation = true;
						}
						// The synthesis comment for the configured zone becomes part of the DIR
						// element.
						Synthese synthese = referentielDAO.getSyntheseVH(ConfigurationFactory.getInstance().get("zoneroutiere"));	
						barreauxWriter = new BarreauxWriterXML();
						
						Element racine = barreauxWriter.genererXMLSerpeVH();
						
						// récupération du nom de zone routière pour les balises DIR
						String nomZone = null;
						try {
							// If zoneroutiere.serpevh cannot be read, the plain zoneroutiere name
							// is used instead.
							nomZone = ConfigurationFactory.getInstance().get("zoneroutiere.serpevh", true);
						}
						catch(Exception e) {
							nomZone = ConfigurationFactory.getInstance().get("zoneroutiere");
						}
						

						
						Element dir = barreauxWriter.genererXMLDirSerpeVH(nomZone , synthese.getCommentaire());						
						racine.addContent(dir);
				
						Log.debug("transmettreBarreauxSerpeVH : Envoi des barreaux à TIPI VH " + selectionBarreauxParDelegation);
						
						// le XML SERPEVH se base sur les délégations ou sur les centres
						List<Delegation> listeDelegations = referentielDAO.getDelegationsActives();
						
						// A barreau matches only by exact name equality with an active delegation
						// or centre, so one with no match is left out. Groups with no barreau are
						// not written, and in centre mode a delegation without centres adds
						// nothing.
						for(Delegation delegation : listeDelegations) {
							
							if(selectionBarreauxParDelegation) {
								
								List<BarreauVH> listeBarreauxMaj = new ArrayList<BarreauVH>();
								for(BarreauVH barreauVH : barreauxAEnvoyer) {
									
									if(delegation.getNom().equals(barreauVH.getDelegation()))
										listeBarreauxMaj.add(barreauVH);
					
								}
								
								if(listeBarreauxMaj.size() > 0) {
									dir.addContent(barreauxWriter.genererXMLCentreSerpeVH(delegation.getNom(),listeBarreauxMaj, commentairesSansSautLigne));	
								}
								
							}
							else {								
								
								if(delegation.getCentres() != null && delegation.getCentres().size() > 0) {
									
									for(Centre centre : delegation.getCentres()) {
									
										List<BarreauVH> listeBarreauxMaj = new ArrayList<BarreauVH>();
										for(BarreauVH barreauVH : barreauxAEnvoyer) {
																						
											if(centre.getNom().equals(barreauVH.getCentre()))
												listeBarreauxMaj.add(barreauVH);
							
										}
										
										if(listeBarreauxMaj.size() > 0) {
											dir.addContent(barreauxWriter.genererXMLCentreSerpeVH(centre.getNom(),listeBarreauxMaj, commentairesSansSautLigne));	
										}
									}
								
								}
							}
						}
							
	
					} else { // les autres cas de WS traités dans le BarreauxWriterXML

						barreauxWriter = new BarreauxWriterXML();
						barreauxWriter.genererXML(barreauxAEnvoyer);
										
					}	
					
				}

			Log.debug("Traitement terminé");

		return barreauxWriter; 
		
	}
	
	public void depublierTousEvenementsExternes() {
		publicationDAO.depublierTousEvenementsExternes();
	}
	
	public void depublierEvenementExterne(EvenementPublication evenement) {
		publicationDAO.depublierEvenementExterne(evenement);
	}
	
	public void publierEvenementExterne(EvenementPublication evenement) {
		publicationDAO.publierEvenementExterne(evenement);
	}
	
// rg controle màj référentiel sauvegardé
	public void verifierReferentielMaj(){
		long dateDerniereMaj;
		try{
			// The referential reloads only when the saved time is older. The saved time moves
			// forward only after both updates and the two reads succeed, so an exception leaves it
			// unchanged and the next call tries again.
			dateDerniereMaj = 	referentielDAO.getDerniereDateMajDonneesMetiers();
			Log.debug("Vérification de la mise à jour du référentiel sauvegarde " + sauvegardeDateDerniereMaj + " -- derniere date "+ dateDerniereMaj);
			if(sauvegardeDateDerniereMaj < dateDerniereMaj){
				Log.debug("Mise à jour du référentiel sauvegardé ...");
				referentielDAO.update();	
				exportDal.update();
				// Initialisation du referentiel
				referentielDAO.getConfiguration();
				referentielDAO.getNatureMap();
				Log.debug("Mise à jour du référentiel sauvegardé terminé");
				sauvegardeDateDerniereMaj = dateDerniereMaj;			
			}		
			
		}
		catch(Exception e){
			Log.error("Erreur controle màj référentiel", e);
		}		
		
	}
	
}
