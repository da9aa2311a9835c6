/*
 * Implements IBusinessService as one facade over the application's DAOs, a mail service and an
 * event export helper. The constructor fetches each DAO from the DAOFactory singleton in an order
 * where later DAOs receive earlier ones, and most public methods then forward a single call to the
 * matching DAO. Its own logic covers saving an event and, when the nature is configured for it,
 * publishing five reformulated text lines. It also resets, forecasts or stamps VH road-condition
 * barreaux in bulk, and builds XML, SOAP or JSON output for partners, delivered as files or by
 * FTP, mail or HTTP POST, recording each partner's transfer date after a success. Incoming partner
 * XML files are read into barreaux and then archived, and the static sauvegardeDateDerniereMaj,
 * shared by every instance, lets verifierReferentielMaj reload the referential only after a newer
 * update.
 */
package com.normetec.prismcentral.service;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismandroid.model.MainCourante;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.TronconFauchage;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismandroid.model.evenements.DescriptionNature;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.IAdminDAO;
import com.normetec.prismcentral.DAO.IAnonymisation;
import com.normetec.prismcentral.DAO.IDatex2DAO;
import com.normetec.prismcentral.DAO.IEvenementsDAO;
import com.normetec.prismcentral.DAO.IExportDAO;
import com.normetec.prismcentral.DAO.IFauchageDAO;
import com.normetec.prismcentral.DAO.IIG4DAO;
import com.normetec.prismcentral.DAO.IIconDAO;
import com.normetec.prismcentral.DAO.IImportDAO;
import com.normetec.prismcentral.DAO.IMcigDAO;
import com.normetec.prismcentral.DAO.IPartenaireDAO;
import com.normetec.prismcentral.DAO.IPhotoDAO;
import com.normetec.prismcentral.DAO.IPublicationDAO;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.IScoopDAO;
import com.normetec.prismcentral.DAO.IStatsDAO;
import com.normetec.prismcentral.DAO.IUserDAO;
import com.normetec.prismcentral.DAO.IVehiculeDAO;
import com.normetec.prismcentral.DAO.IVhDAO;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.ActionProfil;
import com.normetec.prismcentral.beans.BulletinVH;
import com.normetec.prismcentral.beans.DestinataireMail;
import com.normetec.prismcentral.beans.Extension;
import com.normetec.prismcentral.beans.IEvenementASauvegarder;
import com.normetec.prismcentral.beans.ListeDestinataireMail;
import com.normetec.prismcentral.beans.ListeDiffusion;
import com.normetec.prismcentral.beans.MCIG;
import com.normetec.prismcentral.beans.MarqueVehicule;
import com.normetec.prismcentral.beans.Onglet;
import com.normetec.prismcentral.beans.Partenaire;
import com.normetec.prismcentral.beans.PatrouilleVH;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.beans.SurveillanceVHBean;
import com.normetec.prismcentral.beans.Profil;
import com.normetec.prismcentral.beans.ReformulationDescription;
import com.normetec.prismcentral.beans.TableauBordFiltre;
import com.normetec.prismcentral.beans.TronconSuivi;
import com.normetec.prismcentral.beans.TypeAxeVH;
import com.normetec.prismcentral.beans.TypesMarques;
import com.normetec.prismcentral.beans.VehiculeEnIntervention;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.data.filtrejava.FiltreJava;
import com.normetec.prismcentral.export.PublicationComposantFactory;
import com.normetec.prismcentral.export.SituationExport;
import com.normetec.prismcentral.mail.MailService;

import gls.outils.GLS;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import com.normetec.eq2r.DefinitionCritere;
import com.normetec.eq2r.TronconEq2r;
import com.normetec.prismandroid.model.Bounds;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.Commentaire;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.DonneesSynchro;
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.beans.BulletinMediaVH;
import com.normetec.prismcentral.beans.DatePublication;
import com.normetec.prismcentral.beans.NatureExport;
import com.normetec.prismcentral.beans.Synthese;
import com.normetec.prismcentral.beans.TronconSuiviComplet;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.Date;
import java.util.Vector;
import com.normetec.export.transfertFtp.FTPClientExample;
import com.normetec.export.writer.BarreauxWriterXML;
import com.normetec.prismcentral.mail.i18n.MailI18n;
import com.normetec.prismcentraldata.util.URLTools;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import gls.outils.Util;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.sql.SQLException;
import java.util.ArrayList;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import org.apache.commons.io.IOUtils;
import com.normetec.export.FileFilterBarreau;
import com.normetec.export.reader.BarreauxReaderXML;
import com.normetec.export.writer.EvtWriterXML;
import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.model.echanges.AlerteRequete;
import com.normetec.prismcentral.beans.ComposantBean;
import com.normetec.prismcentral.beans.ComposantNatureCommunBean;
import com.normetec.prismcentral.beans.EvenementInforoute;
import com.normetec.prismcentral.beans.FiltreComposantNatureCommunBean;
import com.normetec.prismcentral.beans.NatureBean;
import java.net.MalformedURLException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;
import org.jdom2.Element;
import com.normetec.prismandroid.model.Activite;
import com.normetec.prismandroid.model.CircuitExploitation;
import com.normetec.prismandroid.model.NiveauExploitation;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.Releve;
import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismandroid.model.ZoneSensible;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismbirtbean.SyntheseAccidentologieBean;
import com.normetec.prismbirtbean.SynthesePatrouilleBirt;
import com.normetec.prismbirtbean.SyntheseTBDelaiDureeInterventionBean;
import com.normetec.prismbirtbean.SyntheseTableauBordFrequencePatrouilleBean;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.PrismI18n;
import com.normetec.prismcentral.beans.Astreinte;
import com.normetec.prismcentral.beans.ConfigurationBean;
import com.normetec.prismcentral.beans.DescriptionNatureBean;
import com.normetec.prismcentral.beans.FiltreDescriptionNatureBean;
import com.normetec.prismcentral.beans.IntentionPatrouille;
import com.normetec.prismcentral.beans.Localisation;
import com.normetec.prismcentral.beans.LocalisationDonneesSaleuse;
import com.normetec.prismcentral.beans.NiveauService;
import com.normetec.prismcentral.beans.PrESVHBean;
import com.normetec.prismcentral.beans.TronconESVHBean;
import java.sql.Timestamp;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.TreeMap;
import com.normetec.prismandroid.model.ConstantesPrismCommun.EnumVHEtatChaussees;
import com.normetec.prismandroid.model.ConstantesPrismCommun.EnumVHMeteo;
import com.normetec.prismandroid.model.ConstantesPrismCommun.EnumVHTendanceCC;
import com.normetec.prismandroid.model.ConstantesPrismCommun.EnumVHTraitement;
import com.normetec.prismandroid.model.ConstantesPrismCommun.EnumVHTypeCCH;
import com.normetec.prismandroid.model.ConstantesPrismCommun.EnumVHTypeEquipement;
import com.normetec.prismandroid.model.ConstantesPrismCommun.EnumVHVent;
import com.normetec.prismandroid.model.Direction;
import com.normetec.prismandroid.model.ParametrePatrouille;
import com.normetec.prismandroid.model.evenements.champs.restrictions.Restriction;
import com.normetec.prismandroid.model.tunnel.Tunnel;
import com.normetec.prismbirtbean.SyntheseTableauBordStatistiqueCircuitBean;
import com.normetec.prismbirtbean.SyntheseTableauBordStatistiqueSchemaRoutierBean;
import com.normetec.prismcentral.beans.CircuitESVHBean;
import com.normetec.prismcentral.beans.MessageAlertePublication;
import com.normetec.prismcentral.beans.SynthesePatrouillesVHBean;
import com.normetec.prismandroid.model.ActionCentral;
import com.normetec.prismandroid.model.FauchageCircuitPasse;
import com.normetec.prismandroid.model.FauchageExploitation;
import com.normetec.prismandroid.model.FauchagePasse;
import com.normetec.prismandroid.model.FauchagePasseType;
import com.normetec.prismandroid.model.Parametre;
import com.normetec.prismandroid.model.Patrouille;
import com.normetec.prismandroid.model.PrismAction;
import com.normetec.prismandroid.model.TypeUtilisateur;
import com.normetec.prismandroid.model.Ua;
import com.normetec.prismandroid.model.evenements.NatureEtDescriptionScoop;
import com.normetec.prismandroid.model.evenements.tri.EvenementTriListe;
import com.normetec.prismbirtbean.PatrouilleSemaineList;
import com.normetec.prismbirtbean.SyntheseTableauBordFrequencePatrouilleV2Bean;
import com.normetec.prismbirtbean.SyntheseTableauBordStatistiqueFauchageBean;
import com.normetec.prismbirtbean.SyntheseViseeBean;
import com.normetec.prismcentral.DAO.exception.DAOConfigurationException;
import com.normetec.prismcentral.beans.BarreauVHHisto;
import com.normetec.prismcentral.beans.BulletinInforoute;
import com.normetec.prismcentral.beans.BulletinMediaVH2;
import com.normetec.prismcentral.beans.Commune;
import com.normetec.prismcentral.beans.NiveauServicePeriode;
import com.normetec.prismcentral.beans.StatsCamionsVHBean;
import com.normetec.prismcentral.beans.apachepoi.ApachePoiConvert;
import java.sql.Connection;
import com.normetec.prismandroid.model.IUtilisateur;
import com.normetec.prismandroid.model.InfoTerritoire;
import com.normetec.prismandroid.model.TronconStats;
import com.normetec.prismbirtbean.SynthesePatrouilleBean;
import com.normetec.prismcentral.beans.InformationInterventionBean;
import com.normetec.prismcentral.beans.SyntheseInterventionAgentBean;

public class BusinessServiceDAO implements IBusinessService{

	private static final long serialVersionUID = 5146456826185547753L;

	IUserDAO userDal;
	
	IReferentielDAO referentielDal;
	
	IMcigDAO mcigDal;
	
	IIG4DAO ig4Dal;
	
	IFauchageDAO fauchageDal;
	
	IEvenementsDAO evenements;
	
	IVehiculeDAO vehiculesDal;
	
	IAdminDAO adminDal;
	
	IVhDAO vhDal;
	
	IPublicationDAO publicationDal;
	
	MailService mailService;
	
	IDatex2DAO datex2Dal;
	
	IPhotoDAO photoDal;
	
	/**
	 * Initialised at declaration rather than in the constructor because field initialisers run
	 * before the constructor body, so this icon DAO already exists when the constructor passes it
	 * to getReferentielDAO as its first step.
	 */
	IIconDAO iconDal = DAOFactory.getInstance().getIconDAO();
	
	IExportDAO exportDal;
	
	IPartenaireDAO partenaireDAO;
	
	IImportDAO importDal;
	
	IAnonymisation anonymisationDal;
	
	/**
	 * Stays null when getScoopDAO throws in the constructor, because that failure is only logged;
	 * initialiserScoopCorrespondance checks for null before calling update on it.
	 */
	IScoopDAO scoopDal;
	
	SituationExport situationExport;
	
	IStatsDAO statsDal;
	
	/**
	 * Opaque holder for whatever the hosting container passes to setServletContext; nothing in
	 * this class reads it except getServletContext.
	 */
	Object servletContext;
	
	/**
	 * Static, so one value is shared by every instance in the class loader. It starts at the time
	 * the class is loaded, in milliseconds, and verifierReferentielMaj compares it with the
	 * database's last referential update, replacing it with that database value after each reload.
	 */
	static long sauvegardeDateDerniereMaj = GregorianCalendar.getInstance().getTimeInMillis();
	
	/**
	 * The creation order is a dependency chain: the referential DAO needs the icon DAO, the user
	 * DAO needs the referential one, the MCIG DAO needs referential and vehicle DAOs, the event
	 * DAO needs referential, user and MCIG, IG4 needs six earlier ones, publication needs IG4, and
	 * VH needs publication. Moving a line above the DAOs it receives would pass a null field.
	 */
	public BusinessServiceDAO() {
		referentielDal = DAOFactory.getInstance().getReferentielDAO(iconDal);
		userDal = DAOFactory.getInstance().getUserDAO(referentielDal);
		// Passes this while the constructor is still running, so the vehicle DAO receives a
		// service whose later fields, such as mcigDal and evenements, are still null at this
		// moment.
		vehiculesDal = DAOFactory.getInstance().getVehiculeDAO(this);
		mcigDal = DAOFactory.getInstance().getMcigDAO(referentielDal, vehiculesDal);
		evenements = DAOFactory.getInstance().getEvenementsDAO(referentielDal, userDal, mcigDal);
		adminDal = DAOFactory.getInstance().getAdminDAO(referentielDal);
		ig4Dal = DAOFactory.getInstance().getIG4DAO(adminDal, referentielDal, userDal, evenements, mcigDal, vehiculesDal);
		publicationDal = DAOFactory.getInstance().getPublicationDAO(referentielDal, vehiculesDal, ig4Dal);
		fauchageDal =  DAOFactory.getInstance().getFauchageDAO();
		vhDal =  DAOFactory.getInstance().getVhDAO(referentielDal, publicationDal);
		// The mail service gets this service and a new ExportService built on it; both hold the
		// partly constructed instance, and mailService is the object used later for event, VH and
		// alert mails.
		mailService = new MailService(this, new ExportService(this));
		datex2Dal = DAOFactory.getInstance().getDatex2DAO();
		photoDal = DAOFactory.getInstance().getPhotoDAO();
		exportDal = DAOFactory.getInstance().getExportDAO();
		partenaireDAO = DAOFactory.getInstance().getPartenaireDAO();
		importDal = DAOFactory.getInstance().getImportDAO();
		anonymisationDal = DAOFactory.getInstance().getAnonymisationDAO(referentielDal);
		// A failure to build the scoop DAO is caught and logged so that the rest of the service
		// can still be constructed; every caller of scoopDal then depends on the null case
		// described on the field.
		try{
			scoopDal = DAOFactory.getInstance().getScoopDAO(adminDal, referentielDal, userDal);
		}catch (Exception e) {
			Log.error("Error ScoopDAL", e);
		}
		// SituationExport keeps a reference to this service; exportEvenement uses it to send an
		// event to a list of partners.
		this.situationExport = new SituationExport(this);
		statsDal = DAOFactory.getInstance().getStatsDAO();
	}
	
	public void setServletContext(Object sc){
		this.servletContext = sc;
	}
	
	public Object getServletContext() {
		return this.servletContext;
	}

	@Override
	public PrismCentralUser login(String user, String password) {
		Log.debug("SQLBusinessService : login");
		return userDal.login(user, password);
	}

	@Override
	public Map<String, Nature> getNatures() {
		return referentielDal.getNatureMap();
	}
	
	public Map<String, Integer> getNaturesMm() {
		return referentielDal.getNatureMmMap();
	}
	
	public List<NatureOuRaccourci> getNaturesList() {
		return referentielDal.getNatures();
	}
	
	public List<Onglet> getOngletsChamps() {
		return referentielDal.getOngletsChamps();
	}

	@Override
	public PrismCentralUser getUtilisateur(String codeUtilisateur) {
		return referentielDal.getUtilisateur(codeUtilisateur);
	}
	
	@Override
	public PrismCentralUser getUtilisateur(int codeUtilisateur) {
		return referentielDal.getUtilisateur(codeUtilisateur);
	}
	
	public List<PrismCentralUser> rechercheToutUtilisateur() {
		return referentielDal.rechercheToutUtilisateur();
	}
	
	public List<Utilisateur> rechercheToutUtilisateurEmbarque() {
		return userDal.rechercheToutUtilisateurEmbarque();
	}

	public List<PrismCentralUser> rechercheUtilisateurParDelegation(PrismCentralUser user) {
		return userDal.rechercheUtilisateurParDelegation(user);
	}

	public List<PrismCentralUser> rechercheUtilisateurParDelegationCentre(PrismCentralUser user) {
		return userDal.rechercheUtilisateurParDelegationCentre(user);
	}

	@Override
	public PrismCentralUser rechercheUtilisateurParLogin(String codeUtilisateur) {
		return userDal.rechercheUtilisateurParLogin(codeUtilisateur);
	}

	@Override
	public List<Situation> getEvenements(EvenementFiltre filtre,
			List<FiltreJava> filtresJava) {
		return evenements.getEvenements(filtre, filtresJava);
	}
	
	public List<String> getKeyMCIG(TableauBordFiltre filtre) {
		return mcigDal.getKeyMCIG(filtre);
	}
	
	public Collection<MCIG> getMCIGFromRange(TableauBordFiltre filtre, int startIndex, int endIndex, List<String> keys){
		return mcigDal.getMCIGFromRange(filtre,startIndex,endIndex,keys);
	}

	@Override
	public List<Delegation> getDelegations() {
		return referentielDal.getDelegations();
	}
	
	public List<Delegation> getDelegationsActives() {
		return referentielDal.getDelegationsActives();
	}

	@Override
	public Extension getConfiguration() {
		return referentielDal.getConfiguration();
	}	
	
	public List<TronconFauchage> getTronconFauchage(Delegation delegation,
			Centre centre, Calendar dateDebut, Calendar dateFin) {
		return fauchageDal.getTronconFauchage(delegation,centre,dateDebut,dateFin);
	}

	@Override
	public MainCourante creerMainCouranteCentral(PrismCentralUser user) {
		return mcigDal.creerMainCouranteCentral(user);
	}

	public void fermerMainCourante(MainCourante mc) {
		mcigDal.fermerMainCourante(mc);
	}

	public void inactivationEvenement(Evenement evenement) {
		evenements.inactivationEvenement(evenement);
	}
	
	/**
	 * Reads the configuration entry naturesPublicationAutoBackOffice, turns it into a list with
	 * MetierCommun.getListe and reports whether the event's nature code is in it;
	 * sauvegarderEvenement uses the answer to decide whether to publish after saving.
	 */
	public boolean estPublicationAutomatique(Evenement e) {
		List<String> l = MetierCommun.getListe(getConfiguration().get("naturesPublicationAutoBackOffice"));
		return MetierCommun.estDedans(l, e.getValeurNature().getCode());
	}
	
	/**
	 * Finds the reformulation rules for the event's description. It scans the nature's list of
	 * descriptions for the first whose libelle equals the event's description value, takes that
	 * description's code and looks it up in the configured reformulations. When no reformulation
	 * exists, it builds a default one holding the description code, the nature code and the
	 * description label, so publish still has a codeNature and line types to work with.
	 */
	private ReformulationDescription getReformulation(Evenement e) {
		List<DescriptionNature> listeDesc = getDescriptionsNatureMap().get(e.getValeurNature().getCode());
		DescriptionNature descriptionNature = null;
		String libelleDescription = e.getValeurNature().getDescription().getValeur();
		// The match is on the displayed label, not on a code, so two descriptions of one nature
		// with the same libelle resolve to the first one in the list order returned by
		// getDescriptionsNatureMap.
		for (DescriptionNature d : listeDesc) {
			if (d.getLibelle().equals(libelleDescription)) {
				descriptionNature = d;
				break;
			}			
		}
		String codeDescription = descriptionNature.getCode();
		ReformulationDescription reformulation = getReformulations().get(codeDescription);
		if (reformulation == null) {
			Log.debug("Reformulation non configuré pour la description " + codeDescription);			
 			reformulation = new ReformulationDescription();
 			reformulation.setCode(codeDescription);
 			reformulation.setCodeNature(e.getValeurNature().getCode());
 			reformulation.setLibelle(descriptionNature.getLibelle());
		}
		return reformulation;
	}

	public String getPublicationValeurPeriode(Evenement e) {
		return publicationDal.getValeurPeriode(e);
	}
	
	/**
	 * Builds and publishes the five text lines for an event. Each line gets a type and a
	 * complement, taken either from the lines saved at the last publication of this event or from
	 * the reformulation defaults, and publicationDal.getLigneReformulee turns them into text
	 * limited to a configured length. After publishing, the types, complements and resulting texts
	 * are saved so a later publication reuses them. Every exception is logged and swallowed, so a
	 * publication error never reaches sauvegarderEvenement.
	 */
	protected void publish(Evenement evt) {
		try {
			ReformulationDescription reformulation = getReformulation(evt);
			// The nature from getNatures is deep-copied before chargerValeurs fills it with the
			// event's values, so the shared referential entry keeps its empty template for other
			// events.
			Nature nature = DeepCopy.copy(getNatures().get(reformulation.getCodeNature()));
			nature.chargerValeurs(evt.getValeurNature());
			// The factory receives the configured reformulation values map and is passed to every
			// line build, so all five lines share the same lookup table.
			PublicationComposantFactory factory = new PublicationComposantFactory(getValeursReformulation());
			int type1, type2, type3, type4, type5;
			String complement1,complement2,complement3,complement4,complement5, valeur1, valeur2, valeur3, valeur4, valeur5;
			// Reuse the lines saved for this event, else the reformulation defaults
			HashMap<String, String> lignes = getSavePublicationEvenement(evt);
			// A non-empty saved map must hold all ten keys type1..type5 and
			// complement1..complement5, and every type must parse as an int; a missing or
			// non-numeric type throws NumberFormatException, which the outer catch logs, and
			// nothing is published.
			if(!lignes.isEmpty()){
				type1 = Integer.parseInt(lignes.get("type1"));
				complement1 = lignes.get("complement1");
				type2 = Integer.parseInt(lignes.get("type2"));
				complement2 = lignes.get("complement2");
				type3 = Integer.parseInt(lignes.get("type3"));
				complement3 = lignes.get("complement3");
				type4 = Integer.parseInt(lignes.get("type4"));
				complement4 = lignes.get("complement4");
				type5 = Integer.parseInt(lignes.get("type5"));
				complement5 = lignes.get("complement5");
			}else{
				type1 = reformulation.getType(1);
				type2 = reformulation.getType(2);
				type3 = reformulation.getType(3);
				type4 = reformulation.getType(4);
				type5 = reformulation.getType(5);
				complement1 = reformulation.getValeur(1);
				complement2 = reformulation.getValeur(2);
				complement3 = reformulation.getValeur(3);
				complement4 = reformulation.getValeur(4);
				complement5 = reformulation.getValeur(5);
			}
			// Maximum characters per line from publicationLongueurLigneMax, 35 when the entry is
			// absent, passed unchanged to each of the five line builds.
			int longueurMax = getConfiguration().getInt("publicationLongueurLigneMax", 35);
			// Lines are built in order 1 to 5 with their index as the fourth argument, so the
			// reformulation can treat each position differently.
			valeur1 = publicationDal.getLigneReformulee(evt, nature, reformulation, factory, 1, type1, complement1, longueurMax);
			valeur2 = publicationDal.getLigneReformulee(evt, nature, reformulation, factory, 2, type2, complement2, longueurMax);
			valeur3 = publicationDal.getLigneReformulee(evt, nature, reformulation, factory, 3, type3, complement3, longueurMax);
			valeur4 = publicationDal.getLigneReformulee(evt, nature, reformulation, factory, 4, type4, complement4, longueurMax);
			valeur5 = publicationDal.getLigneReformulee(evt, nature, reformulation, factory, 5, type5, complement5, longueurMax);
			// Publishing happens before saving the lines; if publierEvenement throws, the catch
			// skips the save, so the stored lines still describe the previous successful
			// publication.
			publierEvenement(evt, valeur1, valeur2, valeur3, valeur4, valeur5);
			// Types are saved as strings through string concatenation, e.g. type 3 becomes "3",
			// which is the form Integer.parseInt reads back on the next publication.
			saveGetPublicationEvenement(evt,type1+"",complement1,valeur1,type2+"",complement2,valeur2,type3+"",complement3,valeur3,type4+"",complement4,valeur4,type5+"",complement5,valeur5);

		} catch (Exception e) {
			// Logging only: the event stays saved and the caller continues with Datex2 and mail
			// steps.
			Log.error("Erreur publication ", e);
		}

	}
	
	/**
	 * Runs the save pipeline in a fixed order: unpublish a published event that is now terminated,
	 * save it, auto-publish when allowed, queue it for Datex2, then mail it. Each optional step is
	 * driven by flags on the IEvenementASauvegarder wrapper.
	 */
	@Override
	public void sauvegarderEvenement(IEvenementASauvegarder eas) {
		// A terminated event that is still published is removed from publication first, marked
		// unpublished and has its saved publication lines deleted; the in-memory flag is reset
		// before the save below, so the saved event no longer shows as published. Any error here
		// is logged and the save still happens.
		if (eas.getEvenement().isPublie() && eas.getEvenement().isTermine()) {
			try {
				this.publicationDal.depublierEvenement(eas.getEvenement());
				eas.getEvenement().setPublie(false);
				this.publicationDal.deleteGetPublicationEvenement(eas.getEvenement());
			} catch (Exception e) {
				Log.error("Erreur dépublication suite annulation", e);
			}
		}
		// The save runs between the unpublishing step and the publishing step, whatever those
		// steps did.
		evenements.sauvegarderEvenement(eas);
		
		// Terminated events are never auto-published, and a nature not listed in
		// naturesPublicationAutoBackOffice never is either; together with the block above, a
		// terminated event ends up unpublished.
		if (! eas.getEvenement().isTermine() && estPublicationAutomatique(eas.getEvenement())) {
			publish(eas.getEvenement());
		}
		
		// Only queues the event; the Datex2 DAO is expected to synchronise it later.
		if (eas.isDiffuserDatex2()) {
			this.datex2Dal.ajouterEvenementASynchroniser(eas.getEvenement());
		}
		
		// Throwable is caught, not only Exception, so even an Error raised while mailing is logged
		// and the save is not undone.
		if (eas.isEnvoyerParMail()) {
			try {
				mailService.evenement(eas.getEvenement());
			} catch (Throwable e) {
				Log.error("Erreur mail evt", e);
			}
		}
	}
	
	/**
	 * Asks the partner DAO for the partners attached to this event's nature code and passes them
	 * with the event to exportEvenement; a SQL error from the lookup propagates to the caller.
	 */
	public void exportEvenementAxione(Evenement evenement) throws Exception {
		exportEvenement(this.partenaireDAO.getListePartenaireExportEvenementAxione(evenement.getValeurNature().getCode()), evenement);
	}
	
	
	/**
	 * When GLS.estVide reports the partner list empty nothing is exported; otherwise
	 * SituationExport sends the event to each listed partner.
	 */
	private void exportEvenement(List<Partenaire> partenaires, Evenement evenement) throws Exception{
		if (!GLS.estVide(partenaires)) {
			this.situationExport.export(partenaires, evenement);
		}
	}
	
	/**
	 * Only an event that exists and is not yet marked read is passed to the DAO; a null or
	 * already-read event only produces a debug line, with the event id or an empty string for
	 * null.
	 */
	public void lireEvenement(Evenement e) {
		if (e != null && !e.isLu()) {			
			evenements.lireEvenement(e);
		}
		else {
			Log.debug("evenement deja lu "+(e!=null?e.getkEventid():""));
		}		
	}

	@Override
	public Map<Integer, ModuleMetier> getModulesMetiers() {
		return referentielDal.getModulesMetiers();
	}

	public List<VehiculeEnIntervention> getVehiculesEnIntervention(
			VehiculeFiltre filtre) {
		return vehiculesDal.getVehiculesEnIntervention(filtre);
	}

	public List<VehiculeEnIntervention> getVehiculesEnIntervention(
			List<String> idsPatrouille) {
		return vehiculesDal.getVehiculesEnIntervention(idsPatrouille);
	}

	public List<VehiculeEnIntervention> getVehiculesEnInterventionRecente(
			VehiculeFiltre filtre) {
		return vehiculesDal.getVehiculesEnInterventionRecente(filtre);
	}

	public List<Profil> getProfils() {
		return userDal.getProfils();
	}

	public Collection<TronconSuivi> getTronconsPatrouilles(
			Set<String> idPatrouilleSuivi) {
		return vehiculesDal.getTronconsPatrouilles(idPatrouilleSuivi);
	}

	public List<ActionProfil> getActionsProfil() {
		return referentielDal.getActionsProfil();
	}

	public void creerProfil(Profil object) {
		adminDal.creerProfil(object);
	}

	public void updateProfil(Profil object) {
		adminDal.updateProfil(object);
	}

	public void creerUtilisateur(PrismCentralUser user,String newpwd) {
		adminDal.creerUtilisateur(user, newpwd);
	}

	public void deleteUtilisateur(int idUtilisateur) {
		adminDal.deleteUtilisateur(idUtilisateur);
	}

	public void updateUtilisateur(PrismCentralUser user,String newpwd) {
		adminDal.updateUtilisateur(user, newpwd);
	}

	@Override
	public List<Vehicule> getListeVehicule() {
		return referentielDal.getListeVehicule();
	}

	public List<MarqueVehicule> getMarquesVehicules() {
		return referentielDal.getMarquesVehicules();
	}

	public void creerVehicule(Vehicule v) {
		adminDal.creerVehicule(v);
	}

	public void updateVehicule(Vehicule v) {
		adminDal.updateVehicule(v);
	}

	public Map<Integer, TypesMarques> getTypesMarques() {
		return referentielDal.getTypesMarques();
	}

	public void creerMarqueVehicule(MarqueVehicule marque) {
		adminDal.creerMarqueVehicule(marque);		
	}

	public void updateMarqueVehicule(MarqueVehicule marque) {
		adminDal.updateMarqueVehicule(marque);	
	}
	
	public void updatePatrouilleVH(PatrouilleVH patrouilleVH){
		vhDal.updatePatrouilleVH(patrouilleVH);
	}

	public List<PatrouilleVH> getPatrouillesVH(Calendar calDebut,
			Calendar calFin) {
		return vhDal.getPatrouillesVH(calDebut, calFin);
	}
	
	public List<PatrouilleVH> getPatrouillesVH(Calendar cal) {
		return vhDal.getPatrouillesVH(cal);
	}
	
	public void creerDelegation(Delegation delegation) {
		adminDal.creerDelegation(delegation);		
	}
	
	public void updateDelegation(Delegation delegation) {
		adminDal.updateDelegation(delegation);
	}

	public void creerCentre(Centre centre) {
		adminDal.creerCentre(centre);		
	}
	
	public void updateCentre(Centre centre) {
		adminDal.updateCentre(centre);		
	}

	public int getDernierIdBulletin(String nomCT) {
		return vhDal.getDernierIdBulletin(nomCT);
	}

	public HashMap<String, BulletinVH> getDerniersBulletinsCTCG() {
		return vhDal.getDerniersBulletinsCTCG();
	}

	public void enregistrerBulletin(BulletinVH bulletin) {
		vhDal.enregistrerBulletin(bulletin);
	}

	public PatrouilleVH getPatrouille(String nomCT, Calendar cal) {
		return vhDal.getPatrouilleVH(nomCT, cal);
	}

	public BulletinVH getBulletin(int id, String nomCT) {
		return vhDal.getBulletin(id, nomCT);
	}

	public List<TypeAxeVH> getTypesAxe(int typeBulletin, int id) {
		return vhDal.getTypesAxe(typeBulletin, id);		
	}
	
	public List<TypeAxeVH> getTypesAxeV2(int typeBulletin, int id) {
		return vhDal.getTypesAxeV2(typeBulletin, id);		
	}

	public List<TypeAxeVH> getTypesAxe(String nomCT, int id) {
		return vhDal.getTypesAxe(nomCT, id);
	}
	
	public List<TypeAxeVH> getTypesAxeV2(String nomCT, int id) {
		return vhDal.getTypesAxeV2(nomCT, id);
	}

	public List<DestinataireMail> getDestinatairesMail() {
		return referentielDal.getDestinatairesMail();
	}

	public List<String> getCategoriesDestinatairesMail() {
		return referentielDal.getCategoriesDestinatairesMail();
	}

	public void creerDestinataireMail(DestinataireMail destinataire) {
		adminDal.creerDestinataireMail(destinataire);		
	}

	public void updateDestinataireMail(DestinataireMail destinataire) {
		adminDal.updateDestinataireMail(destinataire);		
	}

	@Override
	public List<ListeDestinataireMail> getListeDestinataireMails() {
		return referentielDal.getListeDestinataireMails();
	}

	public int creerListeDestinatairesMail(
			ListeDestinataireMail liste) {
		return adminDal.creerListeDestinatairesMail(liste);		
	}

	public void updateListeDestinatairesMail(
			ListeDestinataireMail liste) {
		adminDal.updateListeDestinatairesMail(liste);		
	}


	@Override
	public List<ListeDiffusion> getListesDiffusions() {
		return this.referentielDal.getListesDiffusions();
	}
	
	@Override
	public Map<String, List<DescriptionNature>> getDescriptionsNatureMap() {
		return this.referentielDal.getDescriptionsNatureMap();
	}
	
	@Override
	public Map<String, Integer> getDesciptionDiffusionEvt() {
		return this.referentielDal.getDesciptionDiffusionEvt();
	}
	
	public void updateMailConfiguration(Map<String, Integer> diffusion, Map<String, Integer> evenements) {
		adminDal.updateMailConfiguration(diffusion, evenements);
	}


	public void verifierVehiculesEnDifficultes() {
		vehiculesDal.updateVehiculesEnDifficultes();
	}


	public Map<String, ReformulationDescription> getReformulations() {
		return referentielDal.getReformulations();
	}


	public void updateReformulationPublication(ReformulationDescription reformulation) {
		adminDal.updateReformulationPublication(reformulation);
	}


	public void depublierEvenement(Evenement e) {
		publicationDal.depublierEvenement(e);
	}


	public void publierEvenement(Evenement e, String ligne1, String ligne2, String ligne3, String ligne4, String ligne5) {
		publicationDal.publierEvenement(e, ligne1, ligne2, ligne3, ligne4, ligne5);
	}


	public Map<String, String[]> getValeursReformulation() {
		return referentielDal.getValeursReformulation();
	}


	public void deleteListeDestinatairesMail(ListeDestinataireMail liste) {
		adminDal.deleteListeDestinatairesMail(liste);
	}


	public void deleteDestinataireMail(DestinataireMail object) {
		adminDal.deleteDestinataireMail(object);
	}


	@Override
	public void ajoutCommentaire(MainCourante mc, Commentaire c) {
		mcigDal.ajouterCommentaire(mc, c);
	}


	public List<VehiculeEnIntervention> getVehiculesEnIntervention(VehiculeFiltre filtre, Date dateHisto) {
		return vehiculesDal.getVehiculesEnIntervention(filtre, dateHisto);
	}


	public Vector<TronconSuiviComplet> getTronconsCompletsPatrouilles(List<String> codeVehicules) {
		return vehiculesDal.getTronconsCompletsPatrouilles(codeVehicules);
	}


	public Vector<TronconSuiviComplet> getTronconsCompletsPatrouilles(List<String> codeVehicules, Date dateHisto) {
		return vehiculesDal.getTronconsCompletsPatrouilles(codeVehicules, dateHisto);
	}


	public List<Situation> getEvenementsASynchroniserDatex2(EvenementFiltre filtreSql, List<FiltreJava> filtresJava) {
		return evenements.getEvenementsASynchroniserDatex2(filtreSql, filtresJava);
	}


	@Override
	public Evenement getDernierEvenementActif(Evenement evenement) {
		return evenements.getDernierEvenementActif(evenement);
	}


	@Override
	public byte[] getPhoto(String hash) {
		return photoDal.getPhoto(hash);
	}


	@Override
	public void sauvegarderPhoto(String hash, byte[] data) {
		photoDal.sauvegarderPhoto(hash, data);
	}


	@Override
	public boolean isPhotoExist(String hash) {
		return photoDal.isPhotoExist(hash);
	}


	public File getNatureIconHd(String code) {
		return iconDal.getNatureIconHd(code);
	}


	public File getIconHd(String code) {
		return iconDal.getIconHd(code);
	}


	public File getVehicleIcon(String code) {
		return iconDal.getVehicleIcon(code);
	}


	public File getImageComboItemIcon(String nom, String valeur) {
		return iconDal.getImageComboItemIcon(nom, valeur);
	}


	public Map<String, Map<String, byte[]>> getImagesComposantsChoixImage(List<NatureOuRaccourci> natures) {
		return iconDal.getImagesComposantsChoixImage(natures);
	}


	public List<VehiculeEnIntervention> getVehiculesEnInterventionHistorique(VehiculeFiltre filtre) {
		return vehiculesDal.getVehiculesEnInterventionHistorique(filtre);
	}


	public MainCourante creerMainCourante(PrismCentralUser user, MainCourante mc, int typePoste) {
		return mcigDal.creerMainCourante(user, mc, typePoste);
	}


	public void fermerMainCourante(MainCourante mc, Commentaire c) {
		mcigDal.fermerMainCourante(mc, c);
	}


	public void debutPatrouille(DonneesSynchro d, boolean ajoutCommentaire) throws Exception {
		vehiculesDal.debutPatrouille(d, ajoutCommentaire);
	}


	public void finPatrouille(DonneesSynchro d, boolean ajoutCommentaire) throws Exception {
		vehiculesDal.finPatrouille(d, ajoutCommentaire);
	}


	public void verifierPatrouilleEtMainCouranteObsoletes() {
		mcigDal.verifierPatrouilleEtMainCouranteObsoletes();
	}


	@Override
	public void deconnexion(MainCourante m) {
		mcigDal.deconnexion(m);
	}


	@Override
	public Map<String, Circuit> getListeCircuit() {
		return referentielDal.getCircuits();
	}


	public List<TronconEq2r> getTronconsEq2r() {
		throw new UnsupportedOperationException();
	}


	public List<String> getListeCommunes() {
		return referentielDal.getListeCommunes();
	}


	public String getDelegationCommune(String commune) {
		return referentielDal.getDelegationCommune(commune);
	}


	public void ajouterTronconEq2r(TronconEq2r troncon) {
		throw new UnsupportedOperationException();
	}


	public void updateTronconEq2r(TronconEq2r troncon) {
		throw new UnsupportedOperationException();
	}


	public void deleteTronconEq2r(TronconEq2r troncon) {
		throw new UnsupportedOperationException();
	}


	public Map<Integer, Date> getDatesVisiteTronconsEq2r(Date date, List<TronconEq2r> troncons) {
		throw new UnsupportedOperationException();
	}


	public BulletinMediaVH getStructureBulletinMediaVH() {
		return vhDal.getStructureBulletinMediaVH();
	}


	public BulletinMediaVH getInformationsBulletinMediaVH() {
		return vhDal.getInformationsBulletinMediaVH();
	}


	public void enregistrerBulletinMedia(BulletinMediaVH bulletin) {
		vhDal.enregistrerBulletinMedia(bulletin);
	}


	public List<BarreauVH> getBarreauxVH(boolean sansCoordonnees) {
		return referentielDal.getBarreauxVH(sansCoordonnees);
	}


	public List<BarreauVH> getBarreauxVH() {
		return referentielDal.getBarreauxVH();
	}


	public List<BarreauVH> getBarreauxVH(String delegation, String centre) {
		return referentielDal.getBarreauxVH(delegation, centre);
	}


	public BarreauVH getBarreauVH(String tronconId, boolean sansCoordonnees) {
		return referentielDal.getBarreauVH(tronconId, sansCoordonnees);
	}


	public void updateBarreauVH(BarreauVH barreau) {
		vhDal.updateBarreauVH(barreau);
	}


	public void updateBarreauVH(BarreauVH barreau, boolean force) {
		vhDal.updateBarreauVH(barreau, force);
	}


	public void updateBarreauVHCCH(BarreauVH barreau) {
		vhDal.updateBarreauVHCCH(barreau);
	}


	public void updateBarreauVHCCH(BarreauVH barreau, boolean force) {
		vhDal.updateBarreauVHCCH(barreau, force);
	}


	public void updateBarreauxVH(List<BarreauVH> barreaux) {
		vhDal.updateBarreauxVH(barreaux);
	}

	
	/**
	 * Stamps every barreau of the delegation and centre, those without coordinates included, with
	 * the current time and the MCIG id while keeping their condition values, so a patrol can
	 * confirm that nothing changed. All barreaux are written in one updateBarreauxVH call; a null
	 * or empty list writes nothing.
	 */
	public void pasDeChangementBarreauxVH(String delegation, String centre, String mcigId) {
		Date date = new Date();
		List<BarreauVH> barreaux = getBarreauxVH(delegation, centre, true);
		if (barreaux != null && barreaux.size() > 0) {
			for (BarreauVH barreau : barreaux) {
				barreau.setMajDate(date);
				barreau.setMcig(mcigId);
			}
			vhDal.updateBarreauxVH(barreaux);
		}
	}


	/**
	 * Resets every barreau of the delegation and centre to a neutral state: both CCH fields take
	 * the configured reset value, the trend becomes EGAL, equipment, road state, weather,
	 * treatment and wind become NR, temperature the string NR, both comments empty, and the date
	 * and MCIG id are updated.
	 */
	public void remiseAZeroBarreauxVH(String delegation, String centre, String mcigId) {
		Date date = new Date();
		ConstantesPrismCommun.EnumVHTypeCCH vhTypeCCH = ConstantesPrismCommun.EnumVHTypeCCH.C1;
		try {
			// EnumVHTypeCCH.valueOf throws when vh.raz.valeur is missing or not an exact constant
			// name, and the empty catch then keeps C1; e.g. a value C3 selects C3, while c3 or an
			// empty value falls back to C1.
			vhTypeCCH = ConstantesPrismCommun.EnumVHTypeCCH.valueOf(getConfiguration().get("vh.raz.valeur"));
		} catch (Exception e) {
			// valeur absente ou invalide : C1 par défaut
		}
		List<BarreauVH> barreaux = getBarreauxVH(delegation, centre, true);
		if (barreaux != null && barreaux.size() > 0) {
			for (BarreauVH barreau : barreaux) {
				barreau.setMajDate(date);
				barreau.setCch(vhTypeCCH.getValue());
				barreau.setCch2(vhTypeCCH.getValue());
				barreau.setTendanceCC(ConstantesPrismCommun.EnumVHTendanceCC.EGAL.getValue());
				barreau.setEquipements(ConstantesPrismCommun.EnumVHTypeEquipement.NR.getValue());
				barreau.setEtatChaussee(ConstantesPrismCommun.EnumVHEtatChaussees.NR.getValue());
				barreau.setMeteo(ConstantesPrismCommun.EnumVHMeteo.NR.getValue());
				barreau.setTraitement(ConstantesPrismCommun.EnumVHTraitement.NR.getValue());
				barreau.setTemperature("NR");
				barreau.setVent(ConstantesPrismCommun.EnumVHVent.NR.getValue());
				barreau.setCommentaire("");
				barreau.setCommentaireInterne("");
				barreau.setMcig(mcigId);
			}
			vhDal.updateBarreauxVH(barreaux);
		}
	}

	
	/**
	 * Applies to the delegation and centre exactly the same changes as
	 * remiseAZeroBarreauxVH(String, String, String): reset value from vh.raz.valeur with C1
	 * fallback and every condition field set to NR or empty. The int circuit overloads of
	 * previsionPatrouilleBarreauxVH instead read vh.previsionPatrouille.valeur and change only
	 * date, CCH, duration, trend and MCIG id.
	 */
	public void previsionPatrouilleBarreauxVH(String delegation, String centre, String mcigId) {
		Date date = new Date();
		ConstantesPrismCommun.EnumVHTypeCCH vhTypeCCH = ConstantesPrismCommun.EnumVHTypeCCH.C1;
		try {
			vhTypeCCH = ConstantesPrismCommun.EnumVHTypeCCH.valueOf(getConfiguration().get("vh.raz.valeur"));
		} catch (Exception e) {
			// valeur absente ou invalide : C1 par défaut
		}
		List<BarreauVH> barreaux = getBarreauxVH(delegation, centre, true);
		if (barreaux != null && barreaux.size() > 0) {
			for (BarreauVH barreau : barreaux) {
				barreau.setMajDate(date);
				barreau.setCch(vhTypeCCH.getValue());
				barreau.setCch2(vhTypeCCH.getValue());
				barreau.setTendanceCC(ConstantesPrismCommun.EnumVHTendanceCC.EGAL.getValue());
				barreau.setEquipements(ConstantesPrismCommun.EnumVHTypeEquipement.NR.getValue());
				barreau.setEtatChaussee(ConstantesPrismCommun.EnumVHEtatChaussees.NR.getValue());
				barreau.setMeteo(ConstantesPrismCommun.EnumVHMeteo.NR.getValue());
				barreau.setTraitement(ConstantesPrismCommun.EnumVHTraitement.NR.getValue());
				barreau.setTemperature("NR");
				barreau.setVent(ConstantesPrismCommun.EnumVHVent.NR.getValue());
				barreau.setCommentaire("");
				barreau.setCommentaireInterne("");
				barreau.setMcig(mcigId);
			}
			vhDal.updateBarreauxVH(barreaux);
		}
	}

	
	/**
	 * Builds one template barreau holding reset values, marked published, and hands it with a date
	 * and the CCH value to updateBarreauVHDureeValiditeVariable, which decides which stored
	 * barreaux it applies to. The calendar is set to dateCourante and never shifted, so the date
	 * passed is dateCourante itself.
	 */
	public void remiseAZeroBarreauxVH(Date dateCourante, int nbMinutesValidites, ConstantesPrismCommun.EnumVHTypeCCH cch, String mcigId) {
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(dateCourante);

		BarreauVH barreau = new BarreauVH();
		barreau.setMajDate(dateCourante);
		barreau.setCch(cch.getValue());
		barreau.setCch2(cch.getValue());
		barreau.setTendanceCC(ConstantesPrismCommun.EnumVHTendanceCC.EGAL.getValue());
		barreau.setEquipements(ConstantesPrismCommun.EnumVHTypeEquipement.NR.getValue());
		barreau.setEtatChaussee(ConstantesPrismCommun.EnumVHEtatChaussees.NR.getValue());
		barreau.setMeteo(ConstantesPrismCommun.EnumVHMeteo.NR.getValue());
		barreau.setTraitement(ConstantesPrismCommun.EnumVHTraitement.NR.getValue());
		barreau.setTemperature("NR");
		barreau.setVent(ConstantesPrismCommun.EnumVHVent.NR.getValue());
		barreau.setCommentaire("");
		barreau.setCommentaireInterne("");
		barreau.setPublie(true);
		barreau.setMcig(mcigId);
		// The requested CCH goes both into the template and as the third argument, so the DAO
		// receives the value twice.
		vhDal.updateBarreauVHDureeValiditeVariable(gc.getTime(), barreau, cch.getValue());
	}


	/**
	 * Resets expired barreaux for publication. The template barreau carries the requested CCH, but
	 * every DAO call below is given NR as its CCH argument. Returns true when at least one of the
	 * DAO updates reports that it changed something.
	 */
	public boolean remiseAZeroBarreauxVHPublication(Date dateCourante, int nbMinutesValidites, ConstantesPrismCommun.EnumVHTypeCCH cch, String mcigId) {
		GregorianCalendar gc = new GregorianCalendar();
		// la date d'inactivité, c'est la date courante - nbMinutesValidites
		gc.setTime(dateCourante);
		// The calendar is lenient, so a negative minute rolls into earlier hours: with
		// dateCourante 14:30 and nbMinutesValidites 120, MINUTE is set to 30 - 120 = -90 and the
		// time becomes 12:30 the same day.
		gc.set(Calendar.MINUTE, gc.get(Calendar.MINUTE) - nbMinutesValidites);

		BarreauVH barreau = new BarreauVH();
		barreau.setMajDate(dateCourante);
		barreau.setCch(cch.getValue());
		barreau.setCch2(cch.getValue());
		barreau.setTendanceCC(ConstantesPrismCommun.EnumVHTendanceCC.EGAL.getValue());
		barreau.setEquipements(ConstantesPrismCommun.EnumVHTypeEquipement.NR.getValue());
		barreau.setEtatChaussee(ConstantesPrismCommun.EnumVHEtatChaussees.NR.getValue());
		barreau.setMeteo(ConstantesPrismCommun.EnumVHMeteo.NR.getValue());
		barreau.setTraitement(ConstantesPrismCommun.EnumVHTraitement.NR.getValue());
		barreau.setTemperature("NR");
		barreau.setVent(ConstantesPrismCommun.EnumVHVent.NR.getValue());
		barreau.setCommentaire("");
		barreau.setCommentaireInterne("");
		barreau.setPublie(true);
		barreau.setMcig(mcigId);

		// raz les données externes si configuration active
		boolean response = false;
		// Only runs when publication.donnees_externes.vh is true; any exception from the
		// external-data reset is logged at debug level and the publication reset below still runs.
		if (getConfiguration().getBoolean("publication.donnees_externes.vh", false)) {
			try {
				if (vhDal.updateBarreauVHDonnesExterne(gc.getTime(), barreau, ConstantesPrismCommun.EnumVHTypeCCH.NR.getValue())) {
					response = true;
				}
			} catch (Exception e) {
				Log.debug("RAZ Donnes externes", e);
			}
		}

		// With variable validity, the DAO receives dateCourante itself rather than the shifted
		// threshold, so the expiry per barreau is left to the DAO; a second, optional reset runs
		// when CONFIG_RAZ_TRONCON_VH_VARIABLE is also true. Both calls run even when the first
		// already returned true.
		if (getConfiguration().getBoolean("CONFIG_VALIDITE_TRONCON_VH_VARIABLE", false)) {
			if (vhDal.updateBarreauVHPublicationDureeValiditeVariable(dateCourante, barreau, ConstantesPrismCommun.EnumVHTypeCCH.NR.getValue())) {
				response = true;
			}
			if (getConfiguration().getBoolean("CONFIG_RAZ_TRONCON_VH_VARIABLE", false)) {
				if (vhDal.updateBarreauVHDureeValiditeVariable(dateCourante, barreau, ConstantesPrismCommun.EnumVHTypeCCH.NR.getValue())) {
					response = true;
				}
			}
			return response;
		} else {
			// Fixed validity mode: the shifted time computed above, e.g. 12:30 for 14:30 and 120
			// minutes, is the cut-off given to the DAO.
			if (vhDal.updateBarreauVHPublication(gc.getTime(), barreau, ConstantesPrismCommun.EnumVHTypeCCH.NR.getValue())) {
				response = true;
			}
			return response;
		}
	}


	public void updateBarreauVHDonnesExterne(List<BarreauVH> barreaux) {
		vhDal.updateBarreauVHDonnesExterne(barreaux);
	}


	/**
	 * Unpublishes the copy of the VH synthesis once it is older than the validity window, with the
	 * same threshold arithmetic as remiseAZeroBarreauxVHPublication; e.g. a synthesis dated 12:00
	 * is removed at 14:30 with 120 minutes because 12:00 is before 12:30. Returns true only when
	 * it unpublishes.
	 */
	public boolean remiseAZeroSyntheseVHPublication(Date dateCourante, int nbMinutesValidites) {
		GregorianCalendar gc = new GregorianCalendar();
		// la date d'inactivité, c'est la date courante - nbMinutesValidites
		gc.setTime(dateCourante);
		gc.set(Calendar.MINUTE, gc.get(Calendar.MINUTE) - nbMinutesValidites);
		Synthese synthese = publicationDal.getMessageSynthesePublication();
		// A missing synthesis or one without a date is left alone and the method returns false; a
		// date exactly equal to the threshold is not before it and is kept.
		if (synthese != null && synthese.getDate() != null) {
			if (synthese.getDate().before(gc.getTime())) { // la date de publication de la synthese courante est avant la date d'expiration 
				// on efface donc la synthese
				vhDal.depublierCopieSyntheseVH();
				return true;
			}
		}
		return false;
	}

	
	@Override
	public List<BarreauVH> getBarreauxVH(String delegation, String centre, boolean sansCoordonnees) {
		return referentielDal.getBarreauxVH(delegation, centre, sansCoordonnees);
	}


	public long getMaxDateMiseAJourVH() {
		return referentielDal.getMaxDateMiseAJourVH();
	}


	public Bounds getBoundsCommune(String comm) {
		return referentielDal.getBoundsCommune(comm);
	}


	public List<DefinitionCritere> getDefinitionsCriteresEq2r() {
		throw new UnsupportedOperationException();
	}


	public List<Integer> getCriteresEq2rDesactives() {
		throw new UnsupportedOperationException();
	}


	public void supprimerCritereEq2r(int object) {
		throw new UnsupportedOperationException();
	}


	public void activerCritereEq2r(int object, boolean enable) {
		throw new UnsupportedOperationException();
	}


	public void ajouterCritereEq2r(DefinitionCritere crit) {
		throw new UnsupportedOperationException();
	}


	public void updateCritereEq2r(DefinitionCritere crit) {
		throw new UnsupportedOperationException();
	}


	@Override
	public List<NatureExport> getNatureExport(Nature nature) {
		return exportDal.getNaturesExport(nature);
	}


	public void reprisePatrouille(DonneesSynchro d, boolean ajoutCommentaire) throws Exception {
		vehiculesDal.reprisePatrouille(d, ajoutCommentaire);
	}


	public void pausePatrouille(DonneesSynchro d, boolean ajoutCommentaire) {
		vehiculesDal.pausePatrouille(d, ajoutCommentaire);
	}


	@Override
	public NatureExport getNatureExport(Nature nature, String format) {
		return exportDal.getNaturesExport(nature, format);
	}


	public NatureExport getNatureExport(String code, String libelle) {
		return exportDal.getNatureExport(code, libelle);
	}


	public ModuleMetier getModuleMetier(String libelleModuleMetier) {
		return referentielDal.getModuleMetier(libelleModuleMetier);
	}


	public List<NatureExport> getNatureExport(List<Nature> natures) {
		return exportDal.getNatureExport(natures);
	}


	public Calendar getDatePublication() {
		return publicationDal.getDerniereDatePublication();
	}


	public String getCoordonneesEvenementsJSON() {
		return publicationDal.getCoordonneesEvenementsJSON();
	}


	public String getDerniereDatePublicationJSON(DatePublication datePublication) {
		return publicationDal.getDerniereDatePublicationJSON(datePublication);
	}


	public String getDerniereDatePublicationJSON() {
		return publicationDal.getDerniereDatePublicationJSON();
	}


	public String getEvenementsPubliesJSON(String status, String nature) {
		return publicationDal.getEvenementsPubliesJSON(status, nature, null);
	}


	public String getEvenementsPubliesJSON() {
		return publicationDal.getEvenementsPubliesJSON();
	}


	public String getConfigurationJSON() {
		return publicationDal.getConfigurationJSON();
	}


	public String getNaturesJSON() {
		return referentielDal.getNaturesJSON();
	}


	public Rectangle2D getExtentTroncons(List<String> tronconsId) {
		return referentielDal.getExtentTroncons(tronconsId);
	}


	public Rectangle2D getExtentMcig(String mcigId) {
		return mcigDal.getExtentMcig(mcigId);
	}


	public Rectangle2D getExtentPatrouille(String id_patrouille) {
		return vehiculesDal.getExtentPatrouille(id_patrouille);
	}


	public Rectangle2D getExtentPatrouille(List<String> ids_patrouille) {
		return vehiculesDal.getExtentPatrouille(ids_patrouille);
	}


	public Rectangle2D getExtentCircuit(String circuitId) {
		return referentielDal.getExtentCircuit(circuitId);
	}


	public Rectangle2D[] getExtentMcig2(String mcigId) {
		return mcigDal.getExtentMcig2(mcigId);
	}


	public void programmeEvenement(Evenement event, boolean etat) {
		evenements.programmeEvenement(event, etat);
	}


	public File getModuleMetierIcon(String code) {
		return iconDal.getModuleMetierIcon(code);
	}


	public void initialiserReferentiel() {
		referentielDal.update();
		exportDal.update();
		initialiserScoopCorrespondance();
	}


	public void publierPatrouilleVH(String idPatrouille) {
		publicationDal.publierPatrouilleVH(idPatrouille);
	}


	public void depublierPatrouilleVH(String idPatrouille) {
		publicationDal.depublierPatrouilleVH(idPatrouille);
	}


	public Collection<TronconSuivi> getTronconPatrouille(String idPatrouilleSuivi) {
		return vehiculesDal.getTronconPatrouille(idPatrouilleSuivi);
	}


	public Map<String, Long> getMajDonneesMetiers() {
		return referentielDal.getMiseAJourDonneesMetiers();
	}


	/**
	 * Stamps the synthesis with the configured zoneroutiere before storing it, the same key
	 * getSyntheseSerpeVH uses to read it back.
	 */
	public void updateSyntheseSerpeVH(Synthese synthese) {
		Log.debug("updateSyntheseSerpeVH : Début");
		synthese.setZoneRoutiere(ConfigurationFactory.getInstance().get("zoneroutiere"));
		referentielDal.updateSyntheseVH(synthese);
	}


	/**
	 * Same stamping as updateSyntheseSerpeVH, but written through the published-synthesis DAO
	 * method that getSynthesePublicationVH reads.
	 */
	public void updateSynthesePublicationVH(Synthese synthese) {
		Log.debug("updateSynthesePublicationVH : Début");
		synthese.setZoneRoutiere(ConfigurationFactory.getInstance().get("zoneroutiere"));
		referentielDal.updateSynthesePublieVH(synthese);
	}


	@Override
	public Synthese getSyntheseSerpeVH() {
		Log.debug("updateSyntheseSerpeVH : Début");
		return referentielDal.getSyntheseVH(ConfigurationFactory.getInstance().get("zoneroutiere"));
	}


	public Synthese getSynthesePublicationVH() {
		Log.debug("updateSyntheseSerpeVH : Début");
		return referentielDal.getSynthesePublieVH(ConfigurationFactory.getInstance().get("zoneroutiere"));
	}


	/**
	 * Stops at the first partner that doitEtreMisAJour accepts; an empty list returns false.
	 */
	private boolean aUnPartenaireAMettreAJour(List<Partenaire> partenairesSerpeVH, long derniereDateMajBarreau) {
		for (Partenaire partenaireSerpeVH : partenairesSerpeVH) {
			if (doitEtreMisAJour(partenaireSerpeVH, derniereDateMajBarreau)) {
				return true;
			}
		}
		return false;
	}


	/**
	 * A partner needs the barreaux when it has never received a transfer or when its last transfer
	 * is strictly older than the latest barreau update.
	 */
	private boolean doitEtreMisAJour(Partenaire p, long derniereDateMajBarreau) {
		if (p.getDernierTransfert() == null) {
			return true;
		}
		// Worked example: last transfer stored at 1000 ms and latest update at 1500 ms gives true;
		// equal values give false, which works because transmettreBarreauxSerpeVH stores the
		// update time itself as the transfer date.
		if (p.getDernierTransfert().getTime() < derniereDateMajBarreau) {
			return true;
		}
		return false;
	}


	/**
	 * Forces sending to every partner, using the given barreaux instead of reading them from the
	 * referential.
	 */
	public boolean transmettreBarreauxSerpeVH(boolean selectionBarreauxParDelegation, List<BarreauVH> barreaux) {
		return transmettreBarreauxSerpeVH(selectionBarreauxParDelegation, true, barreaux);
	}


	public boolean transmettreBarreauxSerpeVH(boolean selectionBarreauxParDelegation) {
		return transmettreBarreauxSerpeVH(selectionBarreauxParDelegation, true, null);
	}


	/**
	 * With barreaux null the barreaux are read from the referential, delegation by delegation or
	 * centre by centre.
	 */
	public boolean transmettreBarreauxSerpeVH(boolean selectionBarreauxParDelegation, boolean force) {
		return transmettreBarreauxSerpeVH(selectionBarreauxParDelegation, force, null);
	}


	/**
	 * Récupération des barreaux SERPE VH et envoi des fichiers
	 * aux partenaires via FTP, Mail ou WS TIPI
	 */
	public boolean transmettreBarreauxSerpeVH(boolean selectionBarreauxParDelegation, boolean force, List <BarreauVH> barreaux) {
		// The whole body sits in a try that rethrows any Throwable through rethrow$, so checked
		// exceptions from the writers and the network code reach the caller unchanged without
		// being declared.
		try {
		Log.debug("transmettreBarreauxSerpeVH : Début");
		
		long derniereDateVhMaj ;
		BarreauxWriterXML barreauxWriter;
		List<Partenaire> partenairesSerpeVH = null;
		// A SQL error while listing partners ends the run with false before any file is written.
		try {
			partenairesSerpeVH = partenaireDAO.getListePartenaireSERPEVH();
		} catch (SQLException e1) {
			Log.error("getPartenaireSERPEVH", e1);
			return false;
		}
		List <Delegation> listeDelegations;
		boolean traitementOK = false ;
		
		// No partner at all returns true, while the case where every partner is already up to date
		// returns false below.
		if (partenairesSerpeVH==null || partenairesSerpeVH.size()==0) {
			Log.error("PAs de partenaire SERPE VH");
			return true ;
			
		}
		
		// This value serves twice: to decide which partners are behind, and as the transfer date
		// stored for each partner after a successful send.
		derniereDateVhMaj = getMaxDateMiseAJourVH();

		// Without force, the document is built only when at least one partner is behind; each
		// partner is checked again individually in the send loop.
		if (!force && !aUnPartenaireAMettreAJour(partenairesSerpeVH, derniereDateVhMaj)) {
			Log.info("Force mode off - tronéons mis é jour - "+derniereDateVhMaj+" tous les partenaires sont é jour");
			return false ;
		}
		
		// The synthesis comment for the configured zone becomes part of the directory element of
		// the document.
		Synthese synthese = referentielDal.getSyntheseVH(ConfigurationFactory.getInstance().get("zoneroutiere"));
		
		barreauxWriter = new BarreauxWriterXML();
		org.jdom2.Element racine = barreauxWriter.genererXMLSerpeVH();
		String nomZone=null;
		// The zone name comes from zoneroutiere.serpevh, and falls back to zoneroutiere when
		// reading that key throws or yields a value GLS.estVide reports empty.
		try {
			nomZone = ConfigurationFactory.getInstance().get("zoneroutiere.serpevh");
		} catch (Exception e) {
			nomZone = ConfigurationFactory.getInstance().get("zoneroutiere");
		}
		if (GLS.estVide(nomZone)){
			nomZone = ConfigurationFactory.getInstance().get("zoneroutiere");
		}
		// All centre elements below are added to this one directory element, and the single
		// document is written for every partner in the loop that follows.
		org.jdom2.Element dir = barreauxWriter.genererXMLDirSerpeVH(nomZone,
				synthese.getCommentaire());
			
		racine.addContent(dir);
		
		Log.debug("transmettreBarreauxSerpeVH : Envoi des barreaux é TIPI VH " + selectionBarreauxParDelegation);
		listeDelegations = getDelegationsActives();
		
		// When the barreaux come from the referential, an element is added for every active
		// delegation or centre, even when its barreau list is empty; the branch for a supplied
		// list adds only groups that contain barreaux.
		if (barreaux==null) {
			for (Delegation delegation : listeDelegations) {
				if (selectionBarreauxParDelegation) {
					List <BarreauVH> listeBarreaux = getBarreauxVH(delegation
							.getNom(), null, true);
					String nom = delegation.getNom();
					// When vh.renommer.districtcentre is true, the name written to XML is read
					// from vh.renommer.districtcentre. followed by the trimmed name, defaulting to
					// the untrimmed name; e.g. a delegation named "Nord " is looked up under
					// vh.renommer.districtcentre.Nord.
					if (getConfiguration().getBoolean("vh.renommer.districtcentre",false))
						nom = getConfiguration().getString("vh.renommer.districtcentre." + nom.trim(),nom);
					org.jdom2.Element centre = barreauxWriter.genererXMLCentreSerpeVH(nom,
							listeBarreaux);
					dir.addContent(centre);
				} else {
					// In per-centre mode a delegation without centres contributes nothing to the
					// document.
					if (delegation.getCentres() != null
							&& delegation.getCentres().size() > 0) {
						for (Centre centreObj : delegation.getCentres()) {
							List <BarreauVH> listeBarreaux = getBarreauxVH(delegation
									.getNom(), centreObj.getNom(), true);
							String nom = centreObj.getNom();
							if (getConfiguration().getBoolean("vh.renommer.districtcentre",false))
								nom = getConfiguration().getString("vh.renommer.districtcentre." + nom.trim(),nom);
							org.jdom2.Element centre = barreauxWriter
									.genererXMLCentreSerpeVH(nom,
											listeBarreaux);
							dir.addContent(centre);
						}
					}
				}
			}
		} else {
			// Supplied barreaux are grouped by name equality with the active delegations, and by
			// centre as well in per-centre mode; a barreau whose delegation or centre matches no
			// active one is not written.
			for (Delegation delegation : listeDelegations) {
				List <BarreauVH> listeBarreaux = new ArrayList<BarreauVH>();
				if (selectionBarreauxParDelegation) {
					// The supplied list is scanned once per delegation, so the cost grows with
					// delegations times barreaux.
					for (BarreauVH bar:barreaux) {
						if (delegation
								.getNom().equals(bar.getDelegation())) {
							listeBarreaux.add(bar);
						}
					}
					String nom = delegation.getNom();
					if (getConfiguration().getBoolean("vh.renommer.districtcentre",false))
						nom = getConfiguration().getString("vh.renommer.districtcentre." + nom.trim(),nom);
					
					// Empty groups are skipped here, so a partial list only produces elements for
					// the delegations it touches.
					if (listeBarreaux.size()>0) {
						org.jdom2.Element centre = barreauxWriter.genererXMLCentreSerpeVH(nom,
								listeBarreaux);
						dir.addContent(centre);
					}
				} else {
					if (delegation.getCentres() != null
							&& delegation.getCentres().size() > 0) {
						for (Centre centreObj : delegation.getCentres()) {
							listeBarreaux = new ArrayList<BarreauVH>();
							for (BarreauVH bar:barreaux) {
								// Both the delegation and the centre name must match, so two
								// centres of the same name in different delegations stay apart.
								if (delegation
										.getNom().equals(bar.getDelegation())
										&& centreObj.getNom().equals(bar.getCentre())) {
									listeBarreaux.add(bar);
								}
							}
							String nom = centreObj.getNom();
							if (getConfiguration().getBoolean("vh.renommer.districtcentre",false))
								nom = getConfiguration().getString("vh.renommer.districtcentre." + nom.trim(),nom);
							
							if (listeBarreaux.size()>0) {
								org.jdom2.Element centre = barreauxWriter
										.genererXMLCentreSerpeVH(nom,
												listeBarreaux);
								dir.addContent(centre);
							}
						}
					}
				}
			}
				
		}
		// Every partner gets its own files and send attempt; with force true the transfer-date
		// check is bypassed, otherwise partners already up to date are skipped with an info line.
		for (Partenaire partenaireSerpeVH : partenairesSerpeVH) {
			if (force || doitEtreMisAJour(partenaireSerpeVH, derniereDateVhMaj)) {
				// The delivery and archive directories are created when missing; the result of
				// mkdirs is not checked, so a creation failure shows up later as a write error.
				if (!new File(partenaireSerpeVH.getCheminServeur()).exists()) {
					new File(partenaireSerpeVH.getCheminServeur()).mkdirs();
				}
				if (!new File(partenaireSerpeVH.getRepArchivage()).exists()) {
					new File(partenaireSerpeVH.getRepArchivage()).mkdirs();
				}
				
				// Partners sent through the web service get the document wrapped as a SOAP file,
				// the others plain XML. The path is the partner's directory followed directly by
				// the expanded file pattern, so the directory must end with a separator.
				if (partenaireSerpeVH.isWSTipi()){
					barreauxWriter.writeSOAPXmlFile(partenaireSerpeVH
							.getCheminServeur()
							+ Util.getFilePattern(partenaireSerpeVH
									.getPatternFichier(), "", "", "", 0));
				} else {
					barreauxWriter.writeXmlFile(partenaireSerpeVH
							.getCheminServeur()
							+ Util.getFilePattern(partenaireSerpeVH
									.getPatternFichier(), "", "", "", 0));
				}
				// The archive name is the partner's pattern preceded by bracketed date and time
				// tokens, expanded by the same Util.getFilePattern call as the delivery name, so
				// each run leaves its own archive copy beside the delivery file.
				StringBuffer sb = new StringBuffer("[AAAA][MM][JJ]_[HH][mm][ss][SSS]_");
				sb.append(partenaireSerpeVH
						.getPatternFichier());
				if (partenaireSerpeVH.isWSTipi()){
					barreauxWriter.writeSOAPXmlFile(partenaireSerpeVH
							.getRepArchivage()
							+ Util.getFilePattern(sb.toString(), "", "", "", 0));
				} else {
					barreauxWriter.writeXmlFile(partenaireSerpeVH
							.getRepArchivage()
							+ Util.getFilePattern(sb.toString(), "", "", "", 0));
				}
				
				
				// Only the first matching transport is used, checked in the order FTP, mail, WS
				// TIPI. A partner with none of them only gets the written file.
				boolean envoye = !partenaireSerpeVH.isFTP() && !partenaireSerpeVH.isMail() && !partenaireSerpeVH.isWSTipi();
				if (partenaireSerpeVH.isFTP()) {
					FTPClientExample ftp = new FTPClientExample();

					try {
						// The FTP call sends from the partner's cheminServeur to its repDepotFtp
						// using the partner's server, port, credentials and modes. Its boolean
						// result is assigned to traitementOK as well as envoye, so a failing FTP
						// partner sets traitementOK back to false; an exception leaves both
						// unchanged and is logged.
						traitementOK = envoye = ftp.ftpSendOneTime(partenaireSerpeVH
								.getCheminServeur(), partenaireSerpeVH
								.getRepDepotFtp(),
								partenaireSerpeVH.getFtpExtensionTemporaire(),
								partenaireSerpeVH.getNomServeur(),
								partenaireSerpeVH.getPortServeur(),
								partenaireSerpeVH.getLogin(),
								partenaireSerpeVH.getPassword(),
								partenaireSerpeVH.getModeConnexion(),
								partenaireSerpeVH.getModeTransfert());
					} catch (Exception e) {
						Log.error("ftpSend", e);
					}

				} else if (partenaireSerpeVH.isMail()) {
					try {
						// The mail attachment is the delivery file just written, not the archive
						// copy.
						File input = new File(partenaireSerpeVH
								.getCheminServeur()
								+ Util.getFilePattern(partenaireSerpeVH
										.getPatternFichier(), "", "", "", 0));
						ArrayList<File> liste = new ArrayList<File>();
						liste.add(input);
						// Subject from the vh.objet mail resource, empty body, one attachment;
						// success is assumed once sendMessage returns without throwing.
						this.mailService.sendMessage(partenaireSerpeVH
								.getEMail(), MailI18n.getString("vh.objet"), "",
								liste);
						
						traitementOK = envoye = true;
					} catch (Exception e) {
						Log.error("sendMessage", e);
					}
				} else  if (partenaireSerpeVH.isWSTipi()){
					Charset charsetUTF8 = StandardCharsets.UTF_8;
					Charset charsetISO88591 = StandardCharsets.ISO_8859_1;
					
					File input;
					// The file read back here is the SOAP delivery file written above for this
					// partner.
					input = new File(partenaireSerpeVH.getCheminServeur()
									+ Util.getFilePattern(partenaireSerpeVH
											.getPatternFichier(), "", "", "", 0));
					// Envoi du fichier SOAP au WS TIPI, le fichier local est supprimé dans tous les cas
					try (	FileInputStream fileInputStream = new FileInputStream(input);
							InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream,charsetISO88591);
					) {
							// The delivery file is read as ISO-8859-1 characters and later encoded
							// back to bytes in the same charset, so the posted bytes match the
							// charset declared in the Content-Type header.
							StringBuffer sbWS = new StringBuffer();
							// Port 443 switches to https and loads a client keystore. Any other
							// port uses plain http, and a set port other than 80 and 443 is put into
							// the URL. The URL is the server name and port followed directly by
							// getRepDepotFtp(), so that path must begin with a slash.
							if (partenaireSerpeVH.getPortServeur() == 443) {
								sbWS.append("https://");
							}else{
								sbWS.append("http://");
							}
							sbWS.append(partenaireSerpeVH.getNomServeur());
							if (partenaireSerpeVH.getPortServeur() > 0 && partenaireSerpeVH.getPortServeur() != 80 && partenaireSerpeVH.getPortServeur() != 443) {
								sbWS.append(":").append(partenaireSerpeVH.getPortServeur());
							}
							sbWS.append(partenaireSerpeVH.getRepDepotFtp());
							Log.debug(sbWS.toString());


							URL url = new URL(sbWS.toString());
							SSLSocketFactory sslSocketFactory = null;
							// The client keystore is only loaded for port 443, matching the https
							// scheme chosen above.
							if (partenaireSerpeVH.getPortServeur() == 443) {
								try {
									String pathCert = "/prism_data";
									String pathCertTemp = ConfigurationFactory
											.getInstance().get("certificat.path");
									if (!GLS.estVide(pathCertTemp)) {
										pathCert = pathCertTemp;
									} else {
										Log.debug("Paramétre certificat.path non trouvé. Par défaut : "
												+ pathCert);
									}

									// Keystore path is the certificat.path directory, or a
									// built-in default when that key is empty, then the file
									// separator, the zoneroutiere value and .jks; e.g. directory
									// /data and zone Z1 give /data/Z1.jks on a system whose
									// separator is a slash.
									StringBuffer sbCert = new StringBuffer();
									sbCert.append(pathCert);
									sbCert.append(File.separator);
									sbCert.append(ConfigurationFactory
											.getInstance().get("zoneroutiere"));
									sbCert.append(".jks");

									String password = "CHANGE_ME";
									String passwwordPathCertTemp = ConfigurationFactory
											.getInstance().get("certificat.password");
									if (!GLS.estVide(passwwordPathCertTemp)) {
										password = passwwordPathCertTemp;
									} else {
										Log.debug("Paramétre certificat.password non trouvé. Valeur par défaut utilisée");
									}

									// The factory is set on this connection only. If loading
									// fails, the exception is only printed and the request goes
									// ahead with the default factory.
									sslSocketFactory = URLTools.getSSLSocketFactory(
											sbCert.toString(), password,
											null, null);
								} catch (CertificateException | IOException e1) {
									// Keystore errors are only printed here, leaving
									// sslSocketFactory null, so the request below uses the
									// connection's default socket factory.
									e1.printStackTrace();
								} catch (KeyManagementException e1) {
									e1.printStackTrace();
								} catch (KeyStoreException e1) {
									e1.printStackTrace();
								} catch (NoSuchAlgorithmException e1) {
									e1.printStackTrace();
								}

							}

							// The loaded factory is applied only when it exists and the connection
							// really is HTTPS, so a plain http URL is never cast.
							HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();
							if (sslSocketFactory != null && httpCon instanceof HttpsURLConnection) {
								((HttpsURLConnection) httpCon).setSSLSocketFactory(sslSocketFactory);
							}
							// setDoOutput must come before getOutputStream, and all request
							// properties, Content-Length included, must be set before the output
							// stream is opened below.
							httpCon.setDoOutput(true);
							httpCon.setRequestProperty("Content-Type", "text/xml; charset=iso-8859-1");
							httpCon.setRequestProperty("Accept", "application/soap+xml, application/dime, multipart/related, text/*");
							httpCon.setRequestProperty("SOAPAction", "\"http://tipi.e2.rie.gouv.fr/ns/vh/putVHData\"");
							httpCon.setRequestMethod("POST");

							// read the content
							byte[] postDataBytes = IOUtils.toByteArray(inputStreamReader, charsetISO88591);
							// Content-Length counts encoded bytes, not characters.
							httpCon.setRequestProperty("Content-Length", String.valueOf(postDataBytes.length));

							// getOutputStream opens the connection, so the later connect call has
							// nothing left to do; the stream is closed when the inner try ends.
							try (OutputStream os = httpCon.getOutputStream()) {
							os.write(postDataBytes);

							httpCon.connect();

							int statusCode = httpCon.getResponseCode();
							Log.debug("StatusCode = " + statusCode);
							Log.debug(httpCon.getResponseMessage());
							// Only status 200 counts as sent, whereas sendVHGeoSIGWeb accepts any
							// 2xx status; envoye is set before the response body is read, so an
							// error while reading the body cannot undo a 200.
							if (statusCode == HttpURLConnection.HTTP_OK) { // 200
								traitementOK = envoye = true;
							}
							StringBuilder responseSB = new StringBuilder();
							// For an error status, getInputStream throws an IOException that the
							// outer catch logs; envoye was not set to true in that case.
							try (BufferedReader br = new BufferedReader(new InputStreamReader(httpCon.getInputStream()))) {

							String line;
							while ((line = br.readLine()) != null)
							{
								responseSB.append(line);
								Log.debug(line);
							}
							Log.debug("responseSB = " + responseSB.toString());


							}
							} finally {
								// The connection is released even when writing or reading fails.
								httpCon.disconnect();
							}

					} catch (Exception e) {
						Log.error("sendMessage", e);

					} finally {
						// The SOAP delivery file is removed after each web service attempt,
						// successful or not; only the archive copy written earlier remains.
						try {
							File input1 = new File(partenaireSerpeVH.getCheminServeur()
									+ Util.getFilePattern(partenaireSerpeVH
									.getPatternFichier(), "", "", "", 0));
							input1.delete();
						} catch (Exception e) {
							Log.error("delete file WS VH", e);
						}
					}
				}

				try {
					// The partner's last transfer is set to the latest VH update time, not the
					// current time, so the doitEtreMisAJour comparison stays on the same clock.
					// A failed send leaves it, so the next run sends again.
					if (envoye)
						miseAjourPartenaire(partenaireSerpeVH,new Date(derniereDateVhMaj));
				} catch (Exception e) {
					Log.error("Erreur mise é jour partenaire", e);
				}
			} else {
				// Skipped partners keep their stored transfer date and produce only this info
				// line.
				Log.info(partenaireSerpeVH.getLibelle()+" - Force mode off - Aucune mise é jour é effectuer - "+derniereDateVhMaj);
				continue ;
			}// Fin mode FORCE
		}
		
		// traitementOK holds its latest assignment: FTP partners overwrite it with their result,
		// while mail and web service partners only ever set it to true. A partner with no
		// transport marks itself sent but leaves traitementOK untouched.
		return traitementOK ;
		} catch (Throwable throwable) {
			// rethrow$ always throws; the throw keyword here only satisfies the compiler's check
			// that the method does not fall through.
			throw rethrow$(throwable);
		}
	}


	/**
	 * For each partner: create the archive directory if needed, list the reception directory with
	 * the partner's file pattern, read each file into barreaux, update them, then move the file
	 * into the archive. It returns true whatever happened, since errors are only logged.
	 */
	public boolean importationBarreaux(List<Partenaire> partenairesATraiter) {
		Partenaire partenaire;
		FileFilterBarreau filtreFichierPartenaire;
		BarreauxReaderXML barreauReader;
		
		for( Partenaire p : partenairesATraiter ){
			partenaire = p;
			// Création du répertoire d'arhivage si nécesaire
			if( !new File(partenaire.getRepArchivageImport()).exists() )
				new File(partenaire.getRepArchivageImport()).mkdirs();
			// If the reception directory does not exist, listFiles returns null and the partner is
			// skipped by the null check below.
			File repertoire = new File(partenaire.getRepertoireReception());
			// Récupération des fichiers de barreau à traiter
			filtreFichierPartenaire = new FileFilterBarreau(partenaire.getPattenFichierReception());
			File[] fichiers = repertoire.listFiles(filtreFichierPartenaire);

			// Lecture des fichiers du répertoire de réception
			// et mise à jour des barreaux
			if ( fichiers!=null) {
				// Files are processed in the order listFiles returns them, which Java does not
				// guarantee; when two files update the same barreau, the later one wins.
				for ( File f : fichiers ) {
    				// The reader is rebuilt for every file from the partner's parametres string,
    				// parsed by MapDescription.parse.
    				barreauReader = new BarreauxReaderXML(MapDescription.parse(partenaire.getParametres())) ;
    				Log.debug("[PrismVHImport]fichier xml: "+f.getName());
    				List<BarreauVH> barreaux = barreauReader.lireXML(partenaire.getRepertoireReception()+"/"+f.getName());
    				Log.debug("[PrismVHImport]barreaux "+barreaux.size());
    				for( BarreauVH b : barreaux){
    					// Each imported barreau carries the id of the partner that supplied it;
    					// filtrerBarreau uses this id when preparing exports.
    					b.setMajIdPartenaire(Integer.valueOf(partenaire.getId()));
    					Log.debug("[PrismVHImport]updateBarreauVH "+b.toString());
    					// The update is called with force false, and a failure on one barreau is
    					// logged and does not stop the rest of the file or the file move.
    					try{
        					vhDal.updateBarreauVH(b, false);
    					}
    					catch(Exception e){
    						Log.error("[PrismVHImport]", e);
    					}
    				}
    				// Déplacement des fichiers importés dans le répertoire d'archive
    				Path fromPath = f.toPath();
    				// The archive path is the archive directory, a slash and the original file
    				// name.
    				Path toPath = new File(partenaire.getRepArchivageImport()+"/"+f.getName()).toPath();
    				try {
						// REPLACE_EXISTING lets a file with a name already archived overwrite the
						// older copy; if the move fails the file stays in the reception directory
						// and is read again on the next run.
						Files.move(fromPath,toPath,StandardCopyOption.REPLACE_EXISTING);
					} catch (IOException e) {
						Log.error("Impossible de déplacer le ficheir:"+fromPath+
    							" vers "+toPath);
						Log.error("", e);
					}
				}
			}
		}
		
		return true;
	}

		
	/**
	 * Chooses the barreaux to export for a partner. A barreau is skipped only when it is
	 * unpublished and either came from this same partner or has neither its update date nor its
	 * server update date after the partner's last transfer; every other barreau is kept, published
	 * ones included.
	 */
	private Vector<BarreauVH> filtrerBarreau(List<BarreauVH> barreaux,Partenaire partenaire){
		Vector <BarreauVH> barreauxAEnvoyer = new Vector<BarreauVH>();
		for( BarreauVH barreau : barreaux ){
			// Worked example with last transfer at 10:00: an unpublished barreau updated at 09:00
			// is skipped, the same barreau published is kept, and an unpublished barreau updated
			// at 11:00 by another partner is kept; with a majIdPartenaire of -1 only the dates
			// count.
			if( (barreau.getMajIdPartenaire() == Integer.parseInt(partenaire.getId()) && barreau.getMajIdPartenaire()!=-1) || 
				(partenaire.getDernierTransfert()!=null && 
				!barreau.getMajDate().after(partenaire.getDernierTransfert()) &&
				!barreau.getMajDateServeur().after(partenaire.getDernierTransfert())))
				if( barreau.isPublie() == false )
					continue;
			// Reached when the skip condition is false, including every barreau of a partner that
			// has never had a transfer and whose own id is not on the barreau.
			barreauxAEnvoyer.add(barreau);
		}
		return barreauxAEnvoyer;
	}

	
	/**
	 * Posts one JSON document per barreau to the partner's server and returns true only when every
	 * post gets a 2xx status; an empty vector returns true without any request.
	 */
	protected boolean sendVHGeoSIGWeb(Partenaire partenaire,Vector <BarreauVH> barreauxAEnvoyer){
		URL url ;
		HttpURLConnection httpCon = null;
		
		// The loop stops at the first failure, so the barreaux after it are not sent in this run.
		for( BarreauVH barreauVH : barreauxAEnvoyer ){
			try{
				StringBuffer sb = new StringBuffer();
				// Only 443 selects https. A set port other than 80 and 443 is put in the URL.
				if( partenaire.getPortServeur() == 443 )
					sb.append("https://");
				else
					sb.append("http://");
				sb.append(partenaire.getNomServeur());
				if( partenaire.getPortServeur() > 0 && partenaire.getPortServeur() != 80 && partenaire.getPortServeur() != 443 )
					sb.append(":").append(partenaire.getPortServeur());
				// cheminServeur is appended directly after the host and optional port, so it must
				// start with a slash to form a valid URL path.
				sb.append(partenaire.getCheminServeur());
				Log.debug(sb.toString());
			 	url = new URL(sb.toString());
			 	httpCon = (HttpURLConnection) url.openConnection();
			 	httpCon.setDoOutput(true);
			 	httpCon.setRequestProperty("Content-Type", "application/json");
			 	httpCon.setRequestMethod("POST");
			 	//Construction de la chaine json : {"client_id": "testid","code": "troncon1", "value": "M"}
			 	// Each value is escaped for JSON and inserted as it is into the body.
			 	String postData = "{\"client_id\": \""+
			 			echapperJson(partenaire.getLogin())+"\",\"code\": \""+
			 			echapperJson(barreauVH.getCircuit())+"\", \"value\": \""+
			 			echapperJson(barreauVH.getCch())+"\"}";
				Log.debug("postData="+postData);
			 	// Content-Length is the UTF-8 byte count; e.g. a circuit name containing é adds
			 	// two bytes for that one character.
			 	byte[] postDataBytes = postData.getBytes("UTF-8");
			 	httpCon.setRequestProperty("Content-Length",String.valueOf(postDataBytes.length));
			 	try (OutputStream os = httpCon.getOutputStream()) {
			 		os.write(postDataBytes);
			 	}
			 	// The connection is already open once getOutputStream has run, so connect has no
			 	// effect here; getResponseCode sends nothing new and reads the answer.
			 	httpCon.connect();
			 	// Only a 2xx status counts as sent; any other status or an exception returns false,
			 	// and the remaining barreaux are then not posted.
			 	int statusCode=httpCon.getResponseCode();
			 	Log.debug("StatusCode = "+statusCode);
			 	Log.debug(httpCon.getResponseMessage());
			 	if( statusCode < 200 || statusCode >= 300 ){
			 		Log.error("Erreur envoi, StatusCode = "+statusCode);
			 		return false;
			 	}
		 	} catch( MalformedURLException ed){
		 	   	Log.error("Erreur envoi", ed);
		 	   	return false;
		 	}
		 	catch( IOException e){
		 	   	Log.error("Erreur envoi", e);
		 	   	return false;
		 	}
		 	catch( Exception e){
		 	   	Log.error("Erreur envoi", e);
		 	   	return false;
		 	}
		 	finally {
		 		// Runs on every path, the early returns included, so each request's connection is
		 		// released before the next barreau.
		 		if( httpCon != null )
		 			httpCon.disconnect();
		 		httpCon = null;
		 	}
		}
		// Reached only when every barreau got a 2xx answer.
		return true;
	}

	private static String echapperJson(String valeur) {
		// Backslashes are doubled before quotes are escaped; reversing the order would double the
		// backslash just inserted in front of each quote. Example: a"b\c becomes a\"b\\c. Only
		// these two characters are replaced.
		return valeur.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	
	/**
	 * Runs in two phases: first build the output of every partner in partenairesATraiter from the
	 * barreaux changed for it, by exchange format, then FTP the delivery directories of
	 * partenairesExternes. Only a failed WS_CD19 send makes the result false.
	 */
	public boolean exportationBarreaux(List<Partenaire> partenairesExternes, List<Partenaire> partenairesATraiter) {
		Partenaire partenaire;
		BarreauxWriterXML barreaWriter;
		boolean traitement = true;
		
		// The referential is read once, and the same full barreau list is filtered separately for
		// each partner.
		if( partenairesATraiter != null && partenairesATraiter.size() > 0){
			List<BarreauVH> barreaux = referentielDal.getBarreauxVH();
			Log.debug("Nombre de barreaux total: "+barreaux.size());
			
			for( Partenaire p : partenairesATraiter ){
				partenaire = p ;
				// This writer takes the partner's parameters and is only used by the default
				// branch; the XML_SERPEVH branch builds its own writer.
				barreaWriter = new BarreauxWriterXML(MapDescription.parse(partenaire.getParametres()));
				Log.debug("["+partenaire.getLibelle()+"]"+"Traitement en cours");
				
				// Alimentation des barreaux mis à jour depuis le dernier envoi
				Vector <BarreauVH> barreauxAEnvoyer = filtrerBarreau(barreaux,partenaire);
				Log.debug("[Barreaux filtrés]"+barreauxAEnvoyer.size());
			
				// A partner with no barreau left after filtering gets no file, post or
				// unpublishing in this run.
				if( barreauxAEnvoyer.size() > 0 ){
				// Génération du fichier XML à destination du partenaire
				// Fichier XML possible --> si aucun des barreaux n'a pu être traité il sera vide
				if( "WS_CD19".equals(partenaire.getFormatEchange())){
					// For WS_CD19 the partner receives one value per circuit instead of one per
					// barreau.
					Vector <BarreauVH> barreauxAEnvoyerBis = new Vector<BarreauVH>();
					// Calcul des CCH pour chaque circuit
					HashMap <String,ConstantesPrismCommun.EnumVHTypeCCH> circuits = new HashMap <String,ConstantesPrismCommun.EnumVHTypeCCH>();
					// Every circuit touched by a filtered barreau starts at NR; all the barreaux
					// of those circuits, not just the filtered ones, are then scanned for the
					// worst value.
					for( BarreauVH barreau : barreauxAEnvoyer){
						circuits.put(barreau.getCircuit(), ConstantesPrismCommun.EnumVHTypeCCH.NR);
					}
					if( circuits.size() > 0 ){
						ConstantesPrismCommun.EnumVHTypeCCH cchActuelle ;
						ConstantesPrismCommun.EnumVHTypeCCH cch;
						// The scan keeps the highest class in the order C1 < C2 < C3 < C4, and NR
						// takes the first parsed value whatever it is. Example: a circuit whose
						// barreaux read C1, C3, C2 goes NR to C1 to C3 and keeps C3; a circuit
						// that first meets another constant such as C0 keeps it, since only NR and
						// C1 to C3 have upgrade rules.
						for( BarreauVH barreauVH : barreaux){
							if( circuits.get(barreauVH.getCircuit()) != null ){
								try{
									cchActuelle = circuits.get(barreauVH.getCircuit());
									// A CCH string that is not an exact constant name makes
									// valueOf throw; the error is logged and that barreau is left
									// out of the computation.
									cch = ConstantesPrismCommun.EnumVHTypeCCH.valueOf(barreauVH.getCch());
									switch( cchActuelle ){
									case NR :{
										circuits.put(barreauVH.getCircuit(), cch);
										cchActuelle = cch;
										break;
									}
									case C1 :{
										if( cch.equals(ConstantesPrismCommun.EnumVHTypeCCH.C2) ||
											cch.equals(ConstantesPrismCommun.EnumVHTypeCCH.C3) ||
											cch.equals(ConstantesPrismCommun.EnumVHTypeCCH.C4)){
											circuits.put(barreauVH.getCircuit(), cch);
											cchActuelle = cch;
										}
										break;
									}
									case C2 :{
										if( cch.equals(ConstantesPrismCommun.EnumVHTypeCCH.C3) ||
												cch.equals(ConstantesPrismCommun.EnumVHTypeCCH.C4)){
											circuits.put(barreauVH.getCircuit(), cch);
											cchActuelle = cch;
										}
										break;
									}
									case C3 :{
										if( cch.equals(ConstantesPrismCommun.EnumVHTypeCCH.C4)){
											circuits.put(barreauVH.getCircuit(), cch);
											cchActuelle = cch;
										}
										break;
									}
									default : break;
									}									
	
								}catch(Exception e){
									Log.error("Erreur calcul cch", e);
								}
							}
						}
						// Each circuit key is parsed as a Long to fetch the circuit, and the
						// temporary barreau carries that circuit's name and the computed CCH.
						Iterator<String> it = circuits.keySet().iterator();
						String circuit;
						while( it.hasNext() ){
							circuit = it.next();
							// A circuit key that is not numeric throws NumberFormatException here,
							// which is not caught in this method.
							Circuit circuitRef = referentielDal.getCircuitDirect(Long.valueOf(circuit));
							BarreauVH barreauVHTemp = new BarreauVH();
							barreauVHTemp.setCircuit(circuitRef.getNom());
							barreauVHTemp.setCch((circuits.get(circuit)).getValue());
							barreauxAEnvoyerBis.add(barreauVHTemp);
						}
						// Envoi données
						if( !sendVHGeoSIGWeb(partenaire,barreauxAEnvoyerBis)){
							traitement = false;
						}
						else
							depublierBarreauxVH(barreauxAEnvoyer);
					}
				}
				else if( "XML_SERPEVH".equals(partenaire.getFormatEchange())){
					// vh.barreauxvh.delegation chooses grouping by delegation or by centre,
					// defaulting to delegation both when absent and when reading it throws.
					boolean selectionBarreauxParDelegation = false;
					try{
						selectionBarreauxParDelegation = ConfigurationFactory.getInstance().getBoolean("vh.barreauxvh.delegation", true);
					}
					catch(Exception ex ){
						selectionBarreauxParDelegation = true;
					}
					Synthese synthese = referentielDal.getSyntheseVH(ConfigurationFactory.getInstance().get("zoneroutiere") );
					BarreauxWriterXML barreauxWriter = new BarreauxWriterXML();
					Element racine = barreauxWriter.genererXMLSerpeVH();
					String nomZone = null ; 
					// Unlike transmettreBarreauxSerpeVH, the fallback to zoneroutiere happens only
					// when reading zoneroutiere.serpevh throws, and no renaming of delegation or
					// centre names is applied.
					try{
						nomZone = ConfigurationFactory.getInstance().get("zoneroutiere.serpevh");
					}
					catch( Exception ex ){
						nomZone = ConfigurationFactory.getInstance().get("zoneroutiere");;
					}
					// The synthesis comment of the configured zone goes into the directory
					// element, as in transmettreBarreauxSerpeVH.
					Element dir = barreauxWriter.genererXMLDirSerpeVH(nomZone,synthese.getCommentaire());
					racine.addContent(dir);			
					// Filtre barreaux par délégation
					Log.debug("transmettreBarreauxSerpeVH : Envoi des barreaux é TIPI VH "+selectionBarreauxParDelegation);
					List<BarreauVH> listeBarreauxMaj;
					List<Delegation> listeDelegations = getDelegationsActives();
					// Only barreaux that passed filtrerBarreau are written, and a delegation or
					// centre without any is omitted from the document.
					for( Delegation delegation : listeDelegations ){
						// Envoi du barreau par délégation
					  	if( selectionBarreauxParDelegation ){
							listeBarreauxMaj = new ArrayList<BarreauVH>();
							for( BarreauVH barreauVH : barreauxAEnvoyer){
								if( delegation.getNom().equals(barreauVH.getDelegation()))
									listeBarreauxMaj.add(barreauVH);
							}									
							// Si il y  des barreaux pour lesquels les donnees ont ete actualisees depuis le dernier transfert...
							if( listeBarreauxMaj.size() > 0 )
								dir.addContent(barreauxWriter.genererXMLCentreSerpeVH(delegation.getNom(),listeBarreauxMaj));
						}
					  	else{
						  	// Selection des barreaux mis à jour par centre
							if( delegation.getCentres() != null && delegation.getCentres().size() > 0 ){
								// In centre mode the barreaux are matched on centre name alone, so
								// a centre name shared by two delegations collects the barreaux of
								// both under each.
								for( Centre centre : delegation.getCentres() ){
									listeBarreauxMaj = new ArrayList<BarreauVH>();
									for( BarreauVH barreauVH : barreauxAEnvoyer ){
										if( centre.getNom().equals(barreauVH.getCentre()))
											listeBarreauxMaj.add(barreauVH);
									}									
									// Si il y  des barreaux pour lesquels les donnees ont ete actualisees depuis le dernier transfert...
									if( listeBarreauxMaj.size() > 0 )
										dir.addContent(barreauxWriter.genererXMLCentreSerpeVH(centre.getNom(),listeBarreauxMaj));
								}
							}
					  	}
					}
					if( !new File(partenaire.getCheminServeur()).exists() )
						new File(partenaire.getCheminServeur()).mkdirs();					
					if( !new File(partenaire.getRepArchivage()).exists() )
						new File(partenaire.getRepArchivage()).mkdirs();
					// Paths are joined without a separator, so cheminServeur and repArchivage must
					// end with one. The same document goes to the delivery directory and to the
					// archive, where its name gets a date and time prefix.
					barreauxWriter.writeXmlFile(partenaire.getCheminServeur()+Util.getFilePattern(partenaire.getPatternFichier(), "", "", "", 0));
					barreauxWriter.writeXmlFile(partenaire.getRepArchivage()+Util.getFilePattern("[AAAA][MM][JJ]_[HH][mm][ss][SSS]_" + partenaire.getPatternFichier(), "", "", "", 0));
				}
				else {
					// The default format writes the filtered barreaux with the writer configured
					// from the partner's parameters, to the delivery directory and to the archive
					// with a date and time prefix.
					barreaWriter.genererXML(barreauxAEnvoyer);
					if( !new File(partenaire.getCheminServeur()).exists() )
						new File(partenaire.getCheminServeur()).mkdirs();
					if( !new File(partenaire.getRepArchivage()).exists() )
						new File(partenaire.getRepArchivage()).mkdirs();
					barreaWriter.writeXmlFile(partenaire.getCheminServeur()+Util.getFilePattern(partenaire.getPatternFichier(), "", "", "", 0));
					barreaWriter.writeXmlFile(partenaire.getRepArchivage()+Util.getFilePattern("[AAAA][MM][JJ]_[HH][mm][ss][SSS]_" + partenaire.getPatternFichier(), "", "", "", 0));
				}
				}
				Log.debug("["+partenaire.getLibelle()+"]"+"Traitement terminé");
			}
		}
		
		// Traitement des partenaires
		FTPClientExample ftp ;
		// Runs even when no partner was processed above, so files already waiting in a delivery
		// directory are still sent.
		for( Partenaire p : partenairesExternes ){
			// WS_CD19 partners were already served by HTTP above, and partners whose emission type
			// is NON receive nothing by FTP.
			if( "WS_CD19".equals(p.getFormatEchange()) || p.getTypeEmission().equals(Partenaire.EnumTypeEmission.NON) )
				continue;
			ftp = new FTPClientExample();
			try {
				// FTP errors are logged and do not change the returned value.
				ftp.ftpSend(p.getCheminServeur(),
						p.getRepDepotFtp(),p.getFtpExtensionTemporaire(),
						p.getNomServeur(), p.getPortServeur(), p.getLogin(), p.getPassword(), 
		    			p.getModeConnexion(),p.getModeTransfert()); 
			} catch (Exception e) { 
				Log.error("Renommage en erreur ", e);
			}
		}
		// True unless a WS_CD19 post failed above.
		return traitement;
	}


	/**
	 * Writes the same list of roadside events for every partner to process, without any
	 * per-partner filtering, then FTPs the delivery directory of every external partner with no
	 * exclusion by format or emission type. It returns true whatever happens, since errors are
	 * only logged.
	 */
	public boolean exportationEvenementsInforoute(List<Partenaire> partenairesExternes, List<Partenaire> partenairesATraiter,
			List<EvenementInforoute> evtsInforoute) {
		Partenaire partenaire;
		EvtWriterXML evtsWriter;
		boolean traitement = true;
		// With an empty or null list of partners to process, no file is written, but the FTP phase
		// still runs.
		if( partenairesATraiter != null && partenairesATraiter.size() > 0){
			Log.debug("Nombre d'événements total: "+evtsInforoute.size());
			for( Partenaire p : partenairesATraiter ){
				partenaire = p ;
				evtsWriter = new EvtWriterXML(MapDescription.parse(partenaire.getParametres()));
				Log.debug("["+partenaire.getLibelle()+"]"+"Traitement en cours");
				// Génération du fichier XML à destination du partenaire
				if( evtsInforoute.size() > 0 ){
					// No file is written when the event list is empty, though each partner is
					// still logged as processed.
					evtsWriter.genererXML(evtsInforoute);
					if( !new File(partenaire.getCheminServeur()).exists() )
						new File(partenaire.getCheminServeur()).mkdirs();
					if( !new File(partenaire.getRepArchivage()).exists() )
						new File(partenaire.getRepArchivage()).mkdirs();
					evtsWriter.writeXmlFile(partenaire.getCheminServeur()+Util.getFilePattern(partenaire.getPatternFichier(), "", "", "", 0));
					evtsWriter.writeXmlFile(partenaire.getRepArchivage()+Util.getFilePattern("[AAAA][MM][JJ]_[HH][mm][ss][SSS]_" + partenaire.getPatternFichier(), "", "", "", 0));
				}
				Log.debug("["+partenaire.getLibelle()+"]"+"Traitement terminé");
			}
		}
		// Traitement des partenaires
		FTPClientExample ftp ;
		for( Partenaire p : partenairesExternes ){
			ftp = new FTPClientExample();
			try {
				ftp.ftpSend(p.getCheminServeur(),
						p.getRepDepotFtp(),p.getFtpExtensionTemporaire(),
						p.getNomServeur(), p.getPortServeur(), p.getLogin(), p.getPassword(), 
		    			p.getModeConnexion(),p.getModeTransfert()); 
			} catch (Exception e) {
				Log.error("Renommage en erreur ", e);
			}
		}
		return traitement;
	}



	public List<Partenaire> getListePartenaire() throws SQLException {
		return partenaireDAO.getListePartenaire(-1);
	}


	public List<Partenaire> getListePartenaire( int type) throws SQLException {
		return partenaireDAO.getListePartenaire(type);
	}

	
	public List<Partenaire> getListePartenaireExportEvenement(String nature) throws SQLException {
		return partenaireDAO.getListePartenaireExportEvenement(nature);
	}

	
	public List<Partenaire> getListePartenaireExportEvenementAxione(String nature) throws SQLException {
		return partenaireDAO.getListePartenaireExportEvenementAxione(nature);
	}


	public Partenaire getPartenaireSERPEVH() throws SQLException{
		return partenaireDAO.getPartenaireSERPEVH();
	}

	/**
	 * A SQL error is only logged, so transmettreBarreauxSerpeVH cannot tell whether the new
	 * transfer date was stored; when it was not, the partner is sent the data again on the next
	 * run.
	 */
	@Override
	public void miseAjourPartenaire(Partenaire partenaire,Date dateIterationCourante){
		try {
			partenaireDAO.miseAjourPartenaire(partenaire,dateIterationCourante);
		} catch (SQLException e) { 
			Log.error("miseAjourPartenaire", e);
		}
	}

	
	public List<ModuleMetier> getListeModulesMetiers() {
		return referentielDal.getListeModulesMetiers();
	}


	public Map<String, String> getMapTypeComposants() {
		return referentielDal.getMapTypeComposants();
	}


	public Map<String, String> getMapCorrespondanceComposantsChamp() {
		return referentielDal.getMapCorrespondanceComposantChamp();
	}


	public void creerCircuit(Circuit v) {
		adminDal.creerCircuit(v);
	}


	/**
	 * The circuit's troncons are updated through the referential DAO before the circuit record
	 * itself is updated through the admin DAO.
	 */
	public void updateCircuit(Circuit v) {
		referentielDal.updateTronconCircuit(v);
		adminDal.updateCircuit(v);
	}


	public boolean alerte(AlerteRequete req) {
		return mailService.alerte(req);
	}


	public List<Circuit> getListeCircuits() {
		return adminDal.getListeCircuits();
	}


	public void diffusionVH() {
		mailService.diffusionVH();
	}


	public void diffusionVH(String object, String message, ListeDestinataireMail liste) {
		mailService.diffusionVH(object, message, liste);
	}


	public Map<String, ComposantBean> getMapComposants() {
		return referentielDal.getMapComposants();
	}


	public Map<String, ComposantBean> getMapComposantsUtilises() {
		return referentielDal.getMapComposantsUtilises();
	}


	public boolean updateComposantFromNature(NatureBean n, ComposantNatureCommunBean c) {
		return referentielDal.UpdateComposantFromNature(n,c);
	}


	public boolean deleteComposantFromNature(NatureBean n, ComposantNatureCommunBean o) {
		return referentielDal.DeleteComposantFromNature(n,o);
	}


	public boolean createComposantFromNature(NatureBean object, ComposantNatureCommunBean c) {
		return referentielDal.CreateComposantFromNature(object,c);
	}


	public List<NatureBean> getListeNaturePerso(boolean withZoneRoutiere) {
		return referentielDal.getListeNaturePerso(withZoneRoutiere);
	}


	public List<ComposantBean> getListComposants(boolean withZoneRoutiere) {
		return referentielDal.getListComposants(withZoneRoutiere);
	}


	public List<ComposantNatureCommunBean> getListComposantsCommun(
			FiltreComposantNatureCommunBean filtre) {
		
		return referentielDal.getListComposantsCommun(filtre);
	}


	@Override
	public List<ComposantNatureCommunBean> getListComposantsNature(FiltreComposantNatureCommunBean filtre) {
		return referentielDal.getListComposantsNature(filtre);
	}


	@Override
	public boolean creerNatureBean(NatureBean nature) {
		return referentielDal.creerNatureBean(nature);
	}


	@Override
	public boolean updateNatureBean(NatureBean nature) {
		return referentielDal.updateNatureBean(nature);
	}


	@Override
	public List<DescriptionNatureBean> getListDescriptionsNature(FiltreDescriptionNatureBean filtre) {
		return referentielDal.getListDescriptionsNature(filtre);
	}


	@Override
	public boolean createDescriptionNature(DescriptionNatureBean d) {
		return referentielDal.createDescriptionNature(d);
	}


	@Override
	public boolean updateDescriptionNature(DescriptionNatureBean d) {
		return referentielDal.updateDescriptionNature(d);
	}


	@Override
	public boolean deleteDescriptionNature(DescriptionNatureBean d) {
		return referentielDal.deleteDescriptionNature(d);
	}


	@Override
	public boolean creerComposantBean(ComposantBean composant) {
		return referentielDal.creerComposantBean(composant);
	}


	@Override
	public boolean updateComposantBean(ComposantBean composant) {
		return referentielDal.updateComposantBean(composant);
	}


	@Override
	public boolean updateOldPassword() {
		return adminDal.updateOldPassword();
	}


	@Override
	public List<ConfigurationBean> getListConfiguration(boolean withZoneRoutiere) {
		return adminDal.getListConfiguration(withZoneRoutiere);
	}


	@Override
	public void creerConfigurationBean(ConfigurationBean config) {
		adminDal.creerConfigurationBean(config);
	}


	@Override
	public void updateConfigurationBean(ConfigurationBean config) {
		adminDal.updateConfigurationBean(config);
	}


	@Override
	public void deleteConfiguration(String champ) {
		adminDal.deleteConfigurationBean(champ);

	}


	@Override
	public void publierBarreauxVH(List<BarreauVH> barreaux) {
		referentielDal.publierBarreauxVH(barreaux);
	}


	@Override
	public void publierCopieBarreauxVH(String mcigId) {
		// Publishes the current copy of the VH barreaux first, then resets those whose validity
		// has expired using NR; a reset failure is logged and does not undo the publication.
		vhDal.publierCopieBarreauxVH();
		try {
			Date iterationCourante = GregorianCalendar.getInstance().getTime();
			// validiteTronconVH is in hours, 2 when absent, converted to minutes; e.g. 3 hours
			// gives 180 minutes.
			int minutesValidite = getConfiguration().getInt("validiteTronconVH", 2) * 60;
			remiseAZeroBarreauxVHPublication(iterationCourante, minutesValidite, ConstantesPrismCommun.EnumVHTypeCCH.NR, mcigId);
		} catch (Exception e1) {
			Log.error("RAZ VH", e1);
		}

	}


	@Override
	public void depublierBarreauxVH(List<BarreauVH> barreaux) {
		referentielDal.depublierBarreauxVH(barreaux);

	}


	@Override
	public Map<String, Integer> getLongueurPatrouilleParConditionConduites(IBusinessService.VehiculeFiltre filtre) {
		return vehiculesDal.getLongueurPatrouilleParConditionConduites(filtre);
	}


	@Override
	public Map<String, List<Troncon>> getCategoriesRoute() {
		return referentielDal.getCategoriesRoute();
	}


	@Override
	public Map<String, List<Troncon>> getTraficRoute() {
		return referentielDal.getTraficRoute();
	}


	@Override
	public Map<String, Map<String, List<Troncon>>> getCaracteristiquesRoute() {
		return referentielDal.getCaracteristiquesRoute();
	}


	@Override
	public Collection<TronconSuivi> getTronconsRecents(List<Integer> codeMM) {
		return vehiculesDal.getTronconsRecents(codeMM);
	}


	@Override
	public Collection<TronconSuivi> getTronconsRecents(List<Integer> codeMM, Timestamp minValidite) {
		return vehiculesDal.getTronconsRecents(codeMM, minValidite);
	}


	@Override
	public List<NiveauExploitation> getNiveauExploitation(List<FiltreJava> filtresJava) {
		return referentielDal.getNiveauExploitation(filtresJava);
	}


	@Override
	public void importUtilisateurs(String fichier) {
		importDal.importUtilisateurs(fichier);
	}


	@Override
	public List<CircuitExploitation> getCircuitExploitation(String d, String c, Date debut, Date fin) throws DAOException {
		return referentielDal.getCircuitExploitation(d, c, debut, fin);
	}


	@Override
	public Localisation getLocalisationPatrouille(String idMCIG) {
		return vehiculesDal.getLocalisationPatrouille(idMCIG);
	}


	@Override
	public List<LocalisationDonneesSaleuse> getLocalisationDonneesSaleusePatrouille(String idPatrouille) {
		return vehiculesDal.getLocalisationDonneesSaleusePatrouille(idPatrouille);
	}


	@Override
	public void insertionReleveDebroussaillage(DonneesSynchro d, Releve r) {
		fauchageDal.insertionReleveDebroussaillage(d, r);
	}


	@Override
	public List<Releve> getReleveDebroussaillage(Calendar dateDebut, Calendar dateFin) {
		return fauchageDal.getReleveDebroussaillage(dateDebut, dateFin);
	}


	@Override
	public void importNiveauxExploitation(String fichier) {
		importDal.importNiveauxExploitation(fichier);
	}


	@Override
	public void desactiverPosition(String mcigId) {
		vehiculesDal.desactiverPosition(mcigId);

	}


	@Override
	public void anonymisation() {
		anonymisationDal.anonymisation();

	}


	public void anonymisation(PrismCentralUser u) {
		anonymisationDal.anonymisation(u);
	}


	@Override
	public List<CircuitExploitation> getFrequenceCircuitExploitation(Date debut, Date fin) {
		return referentielDal.getFrequenceCircuitExploitation(debut, fin);
	}


	@Override
	public List<CircuitExploitation> getCircuitsAnomalies(String division, String district, String departement, Date dateJourDebut, Date dateJourFin) {
		return referentielDal.getCircuitsAnomalies(division, district, departement, dateJourDebut, dateJourFin);
	}


	@Override
	public List<Troncon> getCircuitTroncons(Circuit circuit) {
		return referentielDal.getCircuitTroncons(circuit);
	}


	@Override
	public void creerCircuitTroncons(Circuit circuit) {
		// The circuit row is created first because the troncons below need its generated id,
		// stored on the circuit as a string.
		int idCircuit = adminDal.creerCircuit(circuit);
		circuit.setId(String.valueOf(idCircuit));
		referentielDal.creerCircuitTroncons(circuit);
	}


	@Override
	public void creerIntentionPatrouille(IntentionPatrouille ip) {
		adminDal.creerIntentionPatrouille(ip);
	}


	@Override
	public void updateIntentionPatrouille(IntentionPatrouille ip) {
		adminDal.updateIntentionPatrouille(ip);
	}


	@Override
	public List<IntentionPatrouille> getIntentionPatrouille(String delegation, String centre) {
		return adminDal.getIntentionPatrouille(delegation, centre);
	}


	@Override
	public void insertPosition(DonneesSynchro d, ValeurChampLocalisation v, int etat) {
		vehiculesDal.insertPosition(d, v, etat);

	}


	@Override
	public Map<Activite, List<Centre>> getCentresParActivite() {
		return referentielDal.getCentresParActivite();
	}


	@Override
	public void supprimerEvenement(Evenement e) {
		evenements.supprimeEvenement(e);

	}


	@Override
	public void annulerEvenement(IEvenementASauvegarder event) {

		// Cancelling comes first; unpublishing follows only for an event still marked published,
		// and unlike sauvegarderEvenement it does not check whether the event is terminated.
		evenements.annulerEvenement(event);
		try {
			// The published flag is cleared and the saved publication lines are deleted, so a
			// later publication starts again from the reformulation defaults; errors are logged
			// and the cancellation stays.
			if (event.getEvenement().isPublie()) {
				depublierEvenement(event.getEvenement());
				event.getEvenement().setPublie(false);
				publicationDal.deleteGetPublicationEvenement(event.getEvenement());
			}
		} catch (Exception e) {
			Log.error("Erreur dépublication suite annulation", e);
		}
	}


	@Override
	public SynthesePatrouilleBirt getSynthesePatrouilleBirt(String idPatrouille, String type, boolean regroupementPatrouilles) {
		// This overload passes an empty server address to the DAO.
		return vehiculesDal.getSynthesePatrouilleBirt(idPatrouille, type, regroupementPatrouilles, "");
	}


	@Override
	public SynthesePatrouilleBirt getSynthesePatrouilleBirt(String idPatrouille, String type, boolean regroupementPatrouilles, String adresseServeur) {
		return vehiculesDal.getSynthesePatrouilleBirt(idPatrouille, type, regroupementPatrouilles, adresseServeur);

	}


	@Override
	public Map<String, Map<String, Map<Integer, Integer>>> getNbPatrouillesParAnnee(int annee) {
		return vehiculesDal.getNbPatrouillesParAnnee(annee);
	}


	@Override
	public Map<String, Map<String, Map<Integer, Integer>>> getNbAccidentsEtInterventionsParAnnee(EvenementFiltre filtre) {
		return evenements.getNbAccidentsEtInterventionsParAnnee(filtre);
	}


	@Override
	public Map<String, Map<String, Integer>> getNbAccidentsEtInterventionsParAnneeParAxe(EvenementFiltre filtre) {
		// The per-axis counts are cut down to the configured number of main axes before being
		// returned.
		return limiterNbAxes(evenements.getNbAccidentsEtInterventionsParAnneeParAxe(filtre));
	}


	@Override
	public SyntheseAccidentologieBean getAccidentologie(EvenementFiltre filtre, boolean annuel) {
		return evenements.getAccidentologie(filtre, annuel);
	}


	@Override
	public SyntheseTBDelaiDureeInterventionBean getDelaisDureesIntervention(EvenementFiltre filtre, boolean annuel) {
		return evenements.getDelaisDureesIntervention(filtre, annuel);
	}


	/**
	 * Orders map keys by descending value, breaking ties by natural key order. Example with {A=3,
	 * B=7, C=3}: B comes first, then A and C. Each compared key must be present in base, otherwise
	 * unboxing a null value throws.
	 */
	class ValueComparator implements Comparator<String> {

		Map<String, Integer> base;

		public ValueComparator(Map<String, Integer> base) {
			this.base = base;
		}

		@Override
		public int compare(String a, String b) {
			// Equal values are ordered by key, so two keys with the same count are kept apart and
			// only a key compared with itself is reported as equal.
			int c = base.get(b).compareTo(base.get(a));
			if (c != 0) {
				return c;
			}
			return a.compareTo(b);
		}
	}


	/**
	 * Limits a map of nature to per-axis counts to the busiest axes. The axes ranked by the
	 * general total are kept and the rest of each nature's counts are summed under a localised
	 * "autres" key; when the general total already has no more axes than the limit, the input map
	 * is returned as it is.
	 */
	private Map<String, Map<String, Integer>> limiterNbAxes(Map<String, Map<String, Integer>> evts) {

		Integer nbMaxAxes;
		try {
			// The limit comes from synthese.tableau.bord.pc.nbmaxaxes, and 5 is used when reading
			// it throws.
			nbMaxAxes = ConfigurationFactory.getInstance().getInt("synthese.tableau.bord.pc.nbmaxaxes");
		} catch (Exception e) {
			nbMaxAxes = 5;
		}
		Map<String, Map<String, Integer>> evtsRetour = new LinkedHashMap<String, Map<String, Integer>>();

		// An empty input returns a new empty LinkedHashMap, not the input map.
		if (evts.isEmpty()) {
			return evtsRetour;
		}
		// The general total map decides which axes are kept; it must be present whenever the input
		// is not empty.
		Map<String, Integer> axes = evts.get("tableaubord.stats.pc.total.general");
		// Returning the input unchanged here means no "autres" entry is added when the axes
		// already fit.
		if (axes.size() <= nbMaxAxes) {
			return evts;
		}
		Map<String, Integer> axesRetenues = new HashMap<String, Integer>();

		// The TreeMap sorted by this comparator lists axes from highest to lowest total, so its
		// first keys are the busiest axes.
		ValueComparator comparateur = new ValueComparator(axes);
		TreeMap<String, Integer> axesPrincipaux = new TreeMap<String, Integer>(comparateur);
		axesPrincipaux.putAll(axes);
		// The array holds every axis in that descending order; the loop below takes the first
		// nbMaxAxes, which exist because the size is known to exceed the limit.
		String[] axesArray = new String[axesPrincipaux.keySet().size()];
		axesArray = axesPrincipaux.keySet().toArray(axesArray);
		for (int i = 0; i < nbMaxAxes; i++) {
			// Only the presence of the key matters; the value -1 is never read.
			axesRetenues.put(axesArray[i], -1);
		}
		String nature = "tableaubord.stats.pc.total.general";
		// The label under which the discarded axes are summed, read from the localised resources.
		String autres = PrismI18n.getString("tableaubord.stats.pc.autres");

		Map<String, Integer> mapTotal = new LinkedHashMap<String, Integer>();
		int autresValuesTotal = 0;
		int autresValues = 0;
		// The general total and the two accident natures are skipped here and rebuilt afterwards;
		// they are then appended after the other natures, because the result is a LinkedHashMap
		// and those keys are new at that point.
		for (String sNature : evts.keySet()) {
			if ("tableaubord.stats.pc.total.general".equals(sNature)
					|| "tableaubord.stats.pc.accident.mortel".equals(sNature)
					|| "tableaubord.stats.pc.accident.corporel".equals(sNature)) {
				continue;
			}
			// Reset for each nature, while autresValuesTotal keeps adding up across all natures
			// for the new general total.
			autresValues = 0;
			for (String axe : evts.get(sNature).keySet()) {
				int nb = evts.get(sNature).get(axe);
				Map<String, Integer> mapMois;
				// The same map instance is fetched again on every axis, so each kept axis is added
				// into one map per nature.
				if (evtsRetour.containsKey(sNature)) {
					mapMois = evtsRetour.get(sNature);
				} else {
					mapMois = new LinkedHashMap<String, Integer>();
				}
				if (axesRetenues.get(axe) != null) {
					mapMois.put(axe, nb);
					// The new general total is the sum over the natures processed here; e.g. an
					// axis with 4 in one nature and 6 in another totals 10, and the two accident
					// natures are not counted in it.
					mapTotal.put(axe, (mapTotal.get(axe) != null ? mapTotal.get(axe) : 0) + nb);
				} else {
					autresValues += nb;
					autresValuesTotal += nb;
				}
				evtsRetour.put(sNature, mapMois);
			}
			// Each processed nature gets an "autres" entry, 0 when all its axes were kept.
			evtsRetour.get(sNature).put(autres, autresValues);

		}

		// The rebuilt total replaces the original general total in the result.
		mapTotal.put(autres, autresValuesTotal);
		evtsRetour.put(nature, mapTotal);

		nature = "tableaubord.stats.pc.accident.mortel";
		autresValues = 0;
		Map<String, Integer> mapMois = new LinkedHashMap<String, Integer>();
		// The mortal-accident map must be in the input. When it has axes, mapMois ends as the same
		// object stored in the result, which receives its "autres" sum below; when it is empty,
		// the put after the if replaces the placeholder with the empty map created earlier, so no
		// "autres" entry appears.
		for (String axe : evts.get(nature).keySet()) {
			int nb = evts.get(nature).get(axe);
			if (evtsRetour.containsKey(nature)) {
				mapMois = evtsRetour.get(nature);
			} else {
				mapMois = new LinkedHashMap<String, Integer>();
			}
			if (axesRetenues.get(axe) != null) {
				mapMois.put(axe, nb);
			} else {
				autresValues += nb;
			}
			evtsRetour.put(nature, mapMois);
		}
		if (evtsRetour.get(nature) != null) {
			evtsRetour.get(nature).put(autres, autresValues);
		} else {
			evtsRetour.put(nature, new LinkedHashMap<String, Integer>());
		}

		evtsRetour.put("tableaubord.stats.pc.accident.mortel", mapMois);

		// The injured-accident nature is rebuilt the same way as the mortal one, with its own
		// "autres" sum and no contribution to the general total.
		nature = "tableaubord.stats.pc.accident.corporel";
		autresValues = 0;
		mapMois = new LinkedHashMap<String, Integer>();
		for (String axe : evts.get(nature).keySet()) {
			int nb = evts.get(nature).get(axe);
			if (evtsRetour.containsKey(nature)) {
				mapMois = evtsRetour.get(nature);
			} else {
				mapMois = new LinkedHashMap<String, Integer>();
			}
			if (axesRetenues.get(axe) != null) {
				mapMois.put(axe, nb);
			} else {
				autresValues += nb;
			}
			evtsRetour.put(nature, mapMois);
		}
		if (evtsRetour.get(nature) != null) {
			evtsRetour.get(nature).put(autres, autresValues);
		} else {
			evtsRetour.put(nature, new LinkedHashMap<String, Integer>());
		}
		evtsRetour.put("tableaubord.stats.pc.accident.corporel", mapMois);

		return evtsRetour;
	}


	@Override
	public void effacerEvenementMission() {
		adminDal.effacerEvenementMission();
	}


	@Override
	public List<Astreinte> rechercheAstreintes(String delegation, String centre, Long timestamp) {
		return adminDal.rechercheAstreintes(delegation, centre, timestamp);
	}


	@Override
	public boolean supprimerAstreinte(long id) {
		return adminDal.supprimerAstreinte(id);
	}


	@Override
	public Long creerAstreinte(Astreinte object) {
		return adminDal.creerAstreinte(object);
	}


	@Override
	public Long updateAstreinte(Astreinte object) {
		return adminDal.udapteAstreinte(object);
	}


	@Override
	public List<String> listeTypeAstreintes() {
		return adminDal.listeTypeAstreintes();
	}


	@Override
	public List<NiveauService> getNiveauxService() {
		return referentielDal.getNiveauxService();
	}


	@Override
	public List<SyntheseTableauBordFrequencePatrouilleBean> getFrequencePatrouilleTroncons(Circuit circuit, Timestamp dateDebut, int bufferSize,
			double ratioParcours) {
		return referentielDal.getFrequencePatrouilleTroncons(circuit, dateDebut, bufferSize, ratioParcours);
	}


	@Override
	public LinkedHashMap<String, List<Position>> getAccidentologieCoordonneesAccidents(EvenementFiltre filtre) {
		return evenements.getAccidentologieCoordonneesAccidents(filtre);
	}


	@Override
	public List<Troncon> getCircuitTroncons(Circuit circuit, boolean lateralized, double lateralizedValue, boolean obligatoireUniquement) {
		return referentielDal.getCircuitTroncons(circuit, lateralized, lateralizedValue, obligatoireUniquement);
	}


	@Override
	public Map<String, List<ZoneSensible>> getZonesSensibles() {
		return referentielDal.getZonesSensibles();
	}


	@Override
	public List<Troncon> getTroncons(String table) {
		return referentielDal.getTroncons(table);
	}


	@Override
	public void miseAJourCoordonneesTroncon(String table, Troncon t) {
		referentielDal.miseAJourCoordonneesTroncon(table, t);
	}


	@Override
	public void miseAJourCoordonneesTroncon(String table, List<Troncon> troncons) {
		referentielDal.miseAJourCoordonneesTroncon(table, troncons);

	}


	@Override
	public void importZoneOmbre(String fichierCSV) {
		importDal.importZoneOmbre(fichierCSV);
	}


	@Override
	public void miseAJourPRTroncon(String table, Troncon t) {
		referentielDal.miseAJourPRTroncon(table, t);

	}


	@Override
	public List<TronconESVHBean> getEtatSurfaceVHTroncons(String idCircuit) {
		return vhDal.getEtatSurfaceVHTroncons(idCircuit);
	}


	@Override
	public List<PrESVHBean> getEtatSurfaceVHPrs(String delegation) {
		return vhDal.getEtatSurfaceVHPrs(delegation);
	}


	@Override
	public List<PrESVHBean> getEtatSurfaceVHPrs() {
		return vhDal.getEtatSurfaceVHPrs();
	}


	@Override
	public void saveEtatSurfaceVH(List<String> circuits, int etatSurface) {
		vhDal.saveEtatSurfaceVH(circuits, etatSurface);

	}


	@Override
	public void updateEtatSurfaceVHCircuits(List<String> circuits) {
		vhDal.updateEtatSurfaceVHCircuits(circuits);

	}


	@Override
	public void saveEtatSurfaceVHTroncons(List<TronconESVHBean> tronconsESVH) {
		vhDal.saveEtatSurfaceVHTroncons(tronconsESVH);

	}


	@Override
	public void updateEtatSurfaceVHTroncons(List<TronconESVHBean> tronconsESVH) {
		vhDal.updateEtatSurfaceVHTroncons(tronconsESVH);

	}


	@Override
	public void saveEtatSurfaceVHPrs(List<PrESVHBean> prsESVH) {
		vhDal.saveEtatSurfaceVHPrs(prsESVH);

	}


	@Override
	public void updateEtatSurfaceVHPrs(List<PrESVHBean> prsESVH) {
		vhDal.updateEtatSurfaceVHPrs(prsESVH);

	}


	@Override
	public void addEtatSurfaceVHPr(PrESVHBean prESVH) {
		vhDal.addEtatSurfaceVHPr(prESVH);

	}


	@Override
	public void deleteEtatSurfaceVHPrs(List<PrESVHBean> prsESVH) {
		vhDal.deleteEtatSurfaceVHPrs(prsESVH);

	}


	@Override
	public List<TronconESVHBean> getTronconsVH(Circuit c) {
		// Builds the VH troncon beans from the circuit's troncons, all stamped with a current
		// date; nothing is stored here.
		List<TronconESVHBean> troncons = new ArrayList<TronconESVHBean>();
		for (Troncon troncon : getCircuitTroncons(c)) {
			TronconESVHBean t = new TronconESVHBean(troncon);
			t.setDate(new Date());
			troncons.add(t);
		}
		return troncons;
	}


  public List<TronconESVHBean> getTronconsVHaRenouveler(String delegation, long ageMax) {
    return vhDal.getTronconsVHaRenouveler(delegation, ageMax);
  }


  public List<PrESVHBean> getPrsVHaRenouveler(String delegation, long ageMax) {
    return vhDal.getPrsVHaRenouveler(delegation, ageMax);
  }


  public List<Restriction> getStylesPublication() {
    return referentielDal.getStylesPublication();
  }


  public void datePublicationMaj() {
    publicationDal.datePublicationMaj();

  }


  public List<VehiculeEnIntervention> getVehiculesEnIntervention(VehiculeFiltre filtre, boolean regroupementPatrouille) {
    return vehiculesDal.getVehiculesEnIntervention(filtre, regroupementPatrouille);
  }


  public List<VehiculeEnIntervention> getVehiculesEnInterventionHistorique(VehiculeFiltre filtre,
      boolean regroupementPatrouille) {
    return vehiculesDal.getVehiculesEnInterventionHistorique(filtre, regroupementPatrouille);
  }


  public List<String> getSynthesePatrouilleRegroupeeIds(String idPatrouille, int codeMM) {
    return vehiculesDal.getSynthesePatrouilleRegroupeeIds(idPatrouille, codeMM);
  }


  public List<SynthesePatrouillesVHBean> getAnalysePatrouillesVH(Timestamp dateDebut, Timestamp dateFin) {
    return vehiculesDal.getAnalysePatrouillesVH(dateDebut, dateFin);
  }


  public void updateDateModificationAdmin(String donnees) {
    adminDal.updateDateModificationAdmin(donnees);

  }


  public List<CircuitESVHBean> getDerniersCircuitsVHModifies(String delegation) {
    return vhDal.getDerniersCircuitsVHModifies(delegation);
  }


  public void miseAJourEvenementPrevisionnel(List<String> ret) {
    publicationDal.miseAJourEvenementPrevisionnel(ret);
  }


  public List<String> verificationEtatEvenementPrevisionnel() {
    return evenements.verificationEtatEvenementPrevisionnel();
  }


  public List<Circuit> getCircuitsVHActifs() {
    return adminDal.getCircuitsVHActifs();
  }


  public List<BarreauVH> getBarreauxVH(int circuit, boolean sansCoordonnees) {
    return referentielDal.getBarreauxVH(circuit, sansCoordonnees);
  }


  public Map<String, List<Direction>> getDirections() {
    return referentielDal.getDirections();
  }


  /**
   * Vérification détaillée des niveaux de services
   */
  public void verifierEtatNiveauService() {
    // Liste circuits
    final List<Circuit> liste = getListeCircuits();
    // paramètre pour le tampon de découpage en tronçons
    final int bufferSize = ConfigurationFactory.getInstance().getInt("carto.frequence.patrouille.buffer.size");
    // paramètre ratio de temps de parcours pour considérer qu'un tronçon est traité
    // = rapport entre le temps parcours patrouilles et le temps horaires défaut
    final double ratioParcours =
        ConfigurationFactory.getInstance().getDouble("carto.frequence.patrouille.ratio.parcours");

    // One timestamp is taken before the loop, so every circuit is assessed at the same instant.
    final Timestamp date = new Timestamp(Calendar.getInstance().getTimeInMillis());
    for (final Circuit circuit : liste) {
      // Vérifier les troncons du circuit
      final List<SyntheseTableauBordFrequencePatrouilleBean> troncons =
          getFrequencePatrouilleTroncons(circuit, date, bufferSize, ratioParcours);
      boolean niveauServiceOk = true;
      // The circuit meets its service level only when every troncon's frequency reaches its
      // minimum; the scan stops at the first one below, and a circuit with no troncon counts as
      // met.
      for (final SyntheseTableauBordFrequencePatrouilleBean t : troncons) {
        if (t.getFrequence() < t.getFrequenceMin()) {
          niveauServiceOk = false;
          break;
        }
      }
      // The state is stored as 1 when met and 0 otherwise.
      referentielDal.changerEtatNiveauServiceCircuit(circuit, niveauServiceOk ? 1 : 0);

      // MAJ statistiques
      Log.info("Mise é jour des Vérification des Stats circuit " + circuit.getId());
      // Statistics are updated after the state change; a failure is logged at debug level and the
      // loop goes on with the next circuit.
      try {
        referentielDal.miseAJourStatsCircuitExploitation(circuit, date, bufferSize, ratioParcours);
      } catch (final Exception e) {
        Log.debug("", e);
      }
    }
  }


  /**
   * précalcul des statistiques
   */
  public void precalculEtatNiveauService() {

    // Liste circuits
    final List<Circuit> liste = getListeCircuits();
    // paramètre pour le tampon de découpage en tronçons
    final int bufferSize = ConfigurationFactory.getInstance().getInt("carto.frequence.patrouille.buffer.size");
    // paramètre ratio de temps de parcours pour considérer qu'un tronçon est traité
    // = rapport entre le temps parcours patrouilles et le temps horaires défaut
    final double ratioParcours =
        ConfigurationFactory.getInstance().getDouble("carto.frequence.patrouille.ratio.parcours");

    // Same statistics refresh as verifierEtatNiveauService, but the service-level state of the
    // circuits is left unchanged.
    final Timestamp date = new Timestamp(Calendar.getInstance().getTimeInMillis());
    boolean LOCAL = false;
    for (final Circuit circuit : liste) {

      // MAJ statistiques
      Log.info("Mise é jour des Vérification des Stats circuit " + circuit.getId());
      try {
        if (!LOCAL)
          referentielDal.miseAJourStatsCircuitExploitation(circuit, date, bufferSize, ratioParcours);
      } catch (final Exception e) {
        Log.debug("", e);
      }
    }

  }


  public List<Circuit> getListeCircuitsParEtatNiveauService(PrismCentralUser userConnecte,
      int etatNiveauService) {
    // Returns null for a missing user or for a state other than 0, 1 or 2; since && binds tighter
    // than ||, the three inequalities are tested together.
    if (userConnecte == null
        || (etatNiveauService != 1)
        && (etatNiveauService != 0) && (etatNiveauService != 2))
      return null;

    return referentielDal.getListeCircuitsParEtatNiveauService(etatNiveauService);
  }


  /**
   * Met à jour uniquement la date et le code mcig des barreaux du circuit, sans modifier leur état
   */
  public void pasDeChangementBarreauxVH(int circuit, String mcigId) {
    // Only the date and the MCIG id change, so the circuit's last known conditions stay in force
    // while appearing freshly confirmed.
    final Date date = new Date();
    final List<BarreauVH> barreaux = getBarreauxVH(circuit, true);
    // pas stockées en base de données ?
    if (barreaux == null || barreaux.size() <= 0) return;
    for (final BarreauVH barreau : barreaux) {
      barreau.setMajDate(date);
      barreau.setMcig(mcigId);
    }
    vhDal.updateBarreauxVH(barreaux);
  }


  /**
   * mise é zero de tous les barreaux concernés, y compris les barreaux sans coordonnées
   */
  public void remiseAZeroBarreauxVH(int circuit, String mcigId) {
    // on récupère la date actuelle
    final Date date = new Date();
    // on cherche le type de remise à zéro, dans les config admin
    EnumVHTypeCCH vhTypeCCH = EnumVHTypeCCH.NR;
    // This circuit-only overload falls back to NR when vh.raz.valeur is missing or invalid,
    // whereas the delegation and centre overloads fall back to C1.
    try {
      vhTypeCCH = EnumVHTypeCCH.valueOf(getConfiguration().get("vh.raz.valeur"));
    } catch (final Exception e) {

    }

    final List<BarreauVH> barreaux = getBarreauxVH(circuit, true);
    // pas stockées en base de données ?
    if (barreaux == null || barreaux.size() <= 0) return;
    for (final BarreauVH barreau : barreaux) {
      barreau.setMajDate(date);
      barreau.setCch(vhTypeCCH.getValue());
      barreau.setCch2(vhTypeCCH.getValue());
      barreau.setTendanceCC(EnumVHTendanceCC.EGAL.getValue());
      barreau.setEquipements(EnumVHTypeEquipement.NR.getValue());
      barreau.setEtatChaussee(EnumVHEtatChaussees.NR.getValue());
      barreau.setMeteo(EnumVHMeteo.NR.getValue());
      barreau.setTraitement(EnumVHTraitement.NR.getValue());
      barreau.setTemperature("NR");
      barreau.setVent(EnumVHVent.NR.getValue());
      barreau.setCommentaire("");
      barreau.setCommentaireInterne("");
      barreau.setMcig(mcigId);
    }
    vhDal.updateBarreauxVH(barreaux);
  }


  /**
   * mise é jour des barreaux pour prévision patrouille
   */
  public void previsionPatrouilleBarreauxVH(int circuit, String mcigId) {
    final Date date = new Date();
    // C0 is used only when the configured or library default value is not an exact constant name.
    EnumVHTypeCCH vhTypeCCH = EnumVHTypeCCH.C0;
    try {
      vhTypeCCH =
          EnumVHTypeCCH.valueOf(getConfiguration().getString("vh.previsionPatrouille.valeur",
              ConstantesPrismCommun.CONFIG_VH_PREVISION_PATROUILLE_VALEUR_DEFAUT));
    } catch (final Exception e) {

    }

    final List<BarreauVH> barreaux = getBarreauxVH(circuit, true);
    // pas stockées en base de données ?
    if (barreaux == null || barreaux.size() <= 0) return;
    for (final BarreauVH barreau : barreaux) {
      barreau.setMajDate(date);
      barreau.setCch(vhTypeCCH.getValue());
      barreau.setCch2(vhTypeCCH.getValue());
      // The duration is read from vh.previsionPatrouille.duree for each barreau, 20 when absent;
      // weather, road state and comments are left as they were.
      barreau.setDuree(getConfiguration().getInt("vh.previsionPatrouille.duree", 20));
      barreau.setTendanceCC(EnumVHTendanceCC.EGAL.getValue());
      barreau.setMcig(mcigId);
    }
    vhDal.updateBarreauxVH(barreaux);
  }


  public List<SyntheseTableauBordStatistiqueCircuitBean> getStatistiqueCircuitTroncons(Circuit circuit,
      Timestamp dateDebut, int bufferSize,
      double ratioParcours, boolean tronconPreCalcules) {
    return referentielDal.getStatistiqueCircuitTroncons(circuit, dateDebut, bufferSize, ratioParcours, tronconPreCalcules);
  }


  public List<SyntheseTableauBordStatistiqueCircuitBean> getStatistiqueCircuitTroncons(List<Circuit> circuits,
      Timestamp dateDebut, int bufferSize,
      double ratioParcours) {
    return referentielDal.getStatistiqueCircuitTroncons(circuits, dateDebut, bufferSize, ratioParcours);
  }


  public boolean verificationMainCouranteEmbarque(PrismCentralUser user, MainCourante m) {
    return mcigDal.verificationMainCouranteEmbarque(user, m);
  }


  @Override
  public boolean verificationMainCourante(PrismCentralUser user, MainCourante m, int typeSupport) {
    return mcigDal.verificationMainCourante(user, m, typeSupport);
  }


  public void creerMessageAlertePublication(MessageAlertePublication message) {
    publicationDal.creerMessageAlertePublication(message);

  }


  public void updateMessageAlertePublication(MessageAlertePublication message) {
    publicationDal.updateMessageAlertePublication(message);

  }


  public List<MessageAlertePublication> getMessagesAlertePublication() {
    return publicationDal.getMessagesAlertePublication();
  }


  public void deleteMessageAlertePublication(MessageAlertePublication message) {
    publicationDal.deleteMessageAlertePublication(message);

  }


  public TreeMap<String, String> getModelesMessagePublicationAlerte() {
    return publicationDal.getModelesMessagePublication("alerte");
  }


  public TreeMap<String, String> getModelesMessagePublicationSynthese() {
    return publicationDal.getModelesMessagePublication("synthese");
  }


  public HashMap<String, String> getSavePublicationEvenement(Evenement e) {
    return publicationDal.getSavePublicationEvenement(e);
  }


  public void saveGetPublicationEvenement(Evenement e, String type1, String complement1, String valeur1, String type2, String complement2,
      String valeur2, String type3,
      String complement3, String valeur3, String type4, String complement4, String valeur4, String type5, String complement5, String valeur5) {
    publicationDal.saveGetPublicationEvenement(e, type1, complement1, valeur1, type2, complement2, valeur2, type3, complement3, valeur3, type4, complement4,
        valeur4, type5, complement5, valeur5);
  }


  public List<ConfigurationBean> getListConfigurationPublication() {
    return adminDal.getListConfigurationPublication();

  }


  public void updateConfigurationPublicationBean(ConfigurationBean config) {
    adminDal.updateConfigurationPublicationBean(config);

  }


  public void miseAJourGeometryEvenement(Evenement evt) {
    evenements.miseAJourGeometryEvenement(evt);

  }


  public Map<String, Map<?, ?>> getScoopConfiguration() {
    final Map<String, Map<?, ?>> map = scoopDal.getScoopConfiguration();
    // Returns a new map without the scoop.eventsscoop entry; getScoopConfigurationIHM returns the
    // DAO map complete.
    final Map<String, Map<?, ?>> mapScoop = new HashMap<>();
    for (final String key : map.keySet())
      if (!key.equals("scoop.eventsscoop")) {
        mapScoop.put(key, map.get(key));
      }
    return mapScoop;
  }


  public Map<String, Map<?, ?>> getScoopConfigurationIHM() {
    return scoopDal.getScoopConfiguration();
  }


  @Override
  public List<Tunnel> getTunnels() {
    return referentielDal.getTunnels();
  }


  public List<ParametrePatrouille> getParametresPatrouille() {
    return referentielDal.getParametresPatrouille();
  }


  /**
   * Met é jour la liste des données référentiel si la date de sauvegarde est antérieure é la dernière date de mise à jour Permet d'éviter de charger les
   * référentiels de manière systématique à chaque call
   */
  public void verifierReferentielMaj() {

    // Any exception while checking or reloading is logged and leaves the saved date unchanged, so
    // the next call tries the reload again.
    try {
      final long dateDerniereMaj = referentielDal.getDerniereDateMajDonneesMetiers();
      Log.debug("Vérification de la mise é jour du référentiel sauvegarde " + sauvegardeDateDerniereMaj + " -- derniere date " + dateDerniereMaj);
      // Example: saved 1000 and database 1200 trigger a reload; a database value equal to 1000
      // does not.
      if (sauvegardeDateDerniereMaj < dateDerniereMaj) {
        Log.debug("Mise é jour du référentiel sauvegarde en cours...");
        initialiserReferentiel();
        // Les natures sont rechargées est é l'avantage de mettre é jour le modèle des xml indexés par l'ID de la nature
        getNatures();
        // The database time is stored, not the current time, so the next comparison is between two
        // values from the same source.
        sauvegardeDateDerniereMaj = dateDerniereMaj;
        Log.debug("Mise é jour du référentiel sauvegarde terminé");
      }
    } catch (final Exception e) {
      Log.error("Erreur controle mé j référentiel", e);
    }

  }


  public void initialiserScoopCorrespondance() {
    // Does nothing when the scoop DAO could not be built in the constructor.
    if (scoopDal != null) scoopDal.update();
  }


  public void miseAJourParametresPatrouille(DonneesSynchro d) {
    vehiculesDal.miseAJourParametresPatrouille(d);
  }


  public void pasDeChangementBarreauxVH(String delegation, String centre, int circuit, String mcigId) {
    final Date date = new Date();
    // Same stamping as the delegation and centre overload, restricted to one circuit.
    final List<BarreauVH> barreaux = getBarreauxVH(delegation, centre, circuit, true);
    // pas stockées en base de données ?
    if (barreaux == null || barreaux.size() <= 0) return;
    for (final BarreauVH barreau : barreaux) {
      barreau.setMajDate(date);
      barreau.setMcig(mcigId);
    }
    vhDal.updateBarreauxVH(barreaux);
  }


  public void remiseAZeroBarreauxVH(String delegation, String centre, int circuit, String mcigId) {
    // on récupère la date actuelle
    final Date date = new Date();
    // on cherche le type de remise à zéro, dans les config admin
    EnumVHTypeCCH vhTypeCCH = EnumVHTypeCCH.C1;
    // In this overload, which also filters on a circuit, a missing or invalid vh.raz.valeur keeps
    // C1.
    try {
      vhTypeCCH = EnumVHTypeCCH.valueOf(getConfiguration().get("vh.raz.valeur"));
    } catch (final Exception e) {

    }
    final List<BarreauVH> barreaux = getBarreauxVH(delegation, centre, circuit, true);
    // pas stockées en base de données ?
    if (barreaux == null || barreaux.size() <= 0) return;
    for (final BarreauVH barreau : barreaux) {
      barreau.setMajDate(date);
      barreau.setCch(vhTypeCCH.getValue());
      barreau.setCch2(vhTypeCCH.getValue());
      barreau.setTendanceCC(EnumVHTendanceCC.EGAL.getValue());
      barreau.setEquipements(EnumVHTypeEquipement.NR.getValue());
      barreau.setEtatChaussee(EnumVHEtatChaussees.NR.getValue());
      barreau.setMeteo(EnumVHMeteo.NR.getValue());
      barreau.setTraitement(EnumVHTraitement.NR.getValue());
      barreau.setTemperature("NR");
      barreau.setVent(EnumVHVent.NR.getValue());
      barreau.setCommentaire("");
      barreau.setCommentaireInterne("");
      barreau.setMcig(mcigId);
    }
    vhDal.updateBarreauxVH(barreaux);
  }


  public void previsionPatrouilleBarreauxVH(String delegation, String centre, int circuit, String mcigId) {
    final Date date = new Date();

    // Unlike the reset overloads, the forecast fallback is C0.
    EnumVHTypeCCH vhTypeCCH = EnumVHTypeCCH.C0;
    try {
      // Same forecast value as the circuit-only overload; C0 only when it is not a valid name.
      vhTypeCCH =
          EnumVHTypeCCH.valueOf(getConfiguration().getString("vh.previsionPatrouille.valeur",
              ConstantesPrismCommun.CONFIG_VH_PREVISION_PATROUILLE_VALEUR_DEFAUT));
    } catch (final Exception e) {

    }

    final List<BarreauVH> barreaux = getBarreauxVH(delegation, centre, circuit, true);
    // pas stockées en base de données ?
    if (barreaux == null || barreaux.size() <= 0) return;
    // As in the circuit-only overload, only date, cch, duration, trend and mcig code change for
    // the delegation and centre; weather, road state and comments are kept.
    for (final BarreauVH barreau : barreaux) {
      barreau.setMajDate(date);
      barreau.setCch(vhTypeCCH.getValue());
      barreau.setCch2(vhTypeCCH.getValue());
      barreau.setDuree(getConfiguration().getInt("vh.previsionPatrouille.duree", 20));
      barreau.setTendanceCC(EnumVHTendanceCC.EGAL.getValue());
      barreau.setMcig(mcigId);
    }
    vhDal.updateBarreauxVH(barreaux);
  }


  public List<BarreauVH> getBarreauxVH(String delegation, String centre, int circuit, boolean sansCoordonnees) {
    return referentielDal.getBarreauxVH(delegation, centre, circuit, sansCoordonnees);
  }


  public List<BarreauVH> getBarreauxVH(boolean sansCoordonnees, int bufferSize) {
    return referentielDal.getBarreauxVH(sansCoordonnees, bufferSize);
  }


  public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaRoutierTroncons(Timestamp dateDebut, int bufferSize,
      int ratioParcours, boolean tronconPreCalcules) {
    // Passes no centre list and no axis, and true for the last-passage flag.
    return referentielDal.getStatistiqueSchemaRoutier(null, dateDebut, bufferSize, ratioParcours, tronconPreCalcules, null, true);
  }


  public List<String> getSchemaRoutierAxes(Delegation delegation, Centre centre) {
    return referentielDal.getSchemaRoutierAxes(delegation, centre);
  }


  public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaRoutierTroncons(List<Centre> centres, Timestamp dateDebut, int bufferSize,
      int ratioParcours, boolean tronconPreCalcules, String axe) {
    return referentielDal.getStatistiqueSchemaRoutier(centres, dateDebut, bufferSize, ratioParcours, tronconPreCalcules, axe, true);
  }


  public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaRoutierTroncons(List<Centre> centres, Timestamp dateDebut, int bufferSize,
      int ratioParcours, boolean tronconPreCalcules, String axe, boolean dateDernierPassageConnue) {
    return referentielDal.getStatistiqueSchemaRoutier(centres, dateDebut, bufferSize, ratioParcours, tronconPreCalcules, axe, dateDernierPassageConnue);
  }


  public void precalculSchemaRoutier() {
    final int bufferSize = ConfigurationFactory.getInstance().getInt("carto.frequence.patrouille.buffer.size");
    final Timestamp date = new Timestamp(Calendar.getInstance().getTimeInMillis());
    // The current time is passed as the reference date for the precalculation.
    referentielDal.precalculSchemaRoutier(date, bufferSize);
  }


  public void precalculSchemaExploitation(String fonctionExploitation) {
    final int bufferSize = ConfigurationFactory.getInstance().getInt("carto.frequence.patrouille.buffer.size");
    final Timestamp date = new Timestamp(Calendar.getInstance().getTimeInMillis());
    // The function name passed by the caller selects which exploitation schema the DAO
    // precalculates, with the current time as reference.
    referentielDal.precalculSchemaExploitation(fonctionExploitation, date, bufferSize);
  }


    public Map<String, Map<?, ?>> getIG4Configuration() {
        return ig4Dal.getIG4Configuration();
    }


    public void importTronconsPr(String table, String nomChamp, String fichierCSV) {
        importDal.importTronconsPr(table, nomChamp, fichierCSV);
    }


    @Override
    public PrismCentralUser loginLDAP(String login) {
        Log.debug("SQLBusinessService : loginLDAP");
        return userDal.loginLDAP(login);
    }


    @Override
    public Evenement getDernierEvenementActif(String idSit, String idEvt) {
        return evenements.getDernierEvenementActif(idSit, idEvt);
    }


    @Override
    public Evenement getDernierEvenementActifAvecRecalculTerritoire(Evenement evt) {
        return evenements.getDernierEvenementActifAvecRecalculTerritoire(evt);
    }



    public int countUsersByProfile(int idProfil) {
        return adminDal.countUsersByProfile(idProfil);
    }


    public void deleteProfil(int idProfil) {
        adminDal.deleteProfil(idProfil);
    }



    public Date getDateGenerationStatSchemaRoutier() {
        return referentielDal.getDateGenerationStatSchemaRoutier();
    }


    @Override
    public Nature getNatureFromDescription(String codeDescription) {
        return referentielDal.getNatureFromDescription(codeDescription);
    }


    @Override
    public String getUserConnectionType(String login) {
        return userDal.getUserConnectionType(login);
    }


    public List<TypeUtilisateur> getTypesUtilisateur() {
        return referentielDal.getTypesUtilisateur();
    }


    public EvenementTriListe getEvenementTriListe(String codeNature) {
        return evenements.getEvenementTriListe(codeNature);
    }


    public Map<String, EvenementTriListe> getEvenementTriListe() {
        return evenements.getEvenementTriListe();
    }


    /**
     * Runs the daily tasks in a fixed order: anonymisation, mission data cleanup, an optional
     * service-level precalculation, then the mowing schema when its module is active. Each step
     * catches Throwable, so one failure never stops the later steps.
     */
    public void lancementTachesQuotidiennes() {
        try {
            anonymisation();
        } catch (Throwable t) {
            Log.error("Erreur lors de l'anonymisation", t);
        }

        try {
            effacerEvenementMission();
        } catch (Throwable t) {
            Log.error("Erreur lors de l'effacement des donn\u00e9es", t);
        }

        // mct.niveauservice.calcul selects the service-level step: circuit runs
        // precalculEtatNiveauService, schema_routier runs precalculSchemaRoutier, and any other
        // value, aucun when the key is absent, runs neither.
        String typeCalculNiveauService = getConfiguration().getString("mct.niveauservice.calcul", "aucun");

        if (GLS.egal(typeCalculNiveauService, "circuit")) {
            try {

                precalculEtatNiveauService();

            } catch (Throwable t) {
                Log.error("Erreur lors du pr\u00e9calcul du niveau de service", t);
            }
        } else if (GLS.egal(typeCalculNiveauService, "schema_routier")) {
            try {
                Log.info("Lancement du  pr\u00e9calcul du sch\u00e9ma routier");

                precalculSchemaRoutier();

                Log.info("pr\u00e9calcul du sch\u00e9ma routier termin\u00e9");
            } catch (Throwable t) {
                Log.error("Erreur lors du pr\u00e9calcul du sch\u00e9ma routier", t);
            }
        }

        // si le module fauchage (code 3) est actif on le met en schéma exploitation
        if (getModulesMetiers() != null && getModulesMetiers().containsKey(3)) {
            try {
                Log.info("Lancement du  pr\u00e9calcul du sch\u00e9ma fauchage");

                precalculSchemaExploitation("fauchage.mise_a_jour_stats_schema_fauchage_exploitation");

                Log.info("pr\u00e9calcul du sch\u00e9ma fauchage termin\u00e9");
            } catch (Throwable t) {
                Log.error("Erreur lors du pr\u00e9calcul du sch\u00e9ma fauchage", t);
            }
        }

    }


    // *****************************************************************************
    // PATROUILLES
    // *****************************************************************************
    public void nouvelleAction(ActionCentral a) {
        mcigDal.nouvelleAction(a);
    }


    public PatrouilleSemaineList getPatrouilleSemaineBean(Timestamp debut, Timestamp fin) {
        return evenements.getPatrouilleSemaineBean(debut, fin);
    }


    /**
     * Récupère les patrouilles
     */
    public List<Patrouille> getPatrouilles(double lat, double lon, String delegation, String centre,
            int nbPatrouillesARechercher,
            Timestamp dateDebut, Timestamp dateFin) {

        return vehiculesDal.getPatrouilles(lat, lon, delegation, centre, nbPatrouillesARechercher, dateDebut,
                dateFin);
    }


    public List<Localisation> getLocalisationsPatrouille(String idMCIG) {
        return vehiculesDal.getLocalisationsPatrouille(idMCIG);
    }


    public Collection<TronconSuivi> getTronconPatrouille(String idPatrouille, boolean lateralize) {

        return vehiculesDal.getTronconPatrouille(idPatrouille, lateralize);
    }


    public List<Patrouille> getPatrouilles(String idPatrouille) {
        return vehiculesDal.getPatrouilles(idPatrouille);
    }


    // *****************************************************************************
    // BARREAU VH
    // *****************************************************************************


    public List<BarreauVH> getBarreauxVH(boolean sansCoordonnees, boolean sansCoordonneesBarreauxDegrades) {
        return referentielDal.getBarreauxVH(sansCoordonnees, sansCoordonneesBarreauxDegrades);
    }


    public List<BarreauVH> getBarreauxVH(String delegation, String centre, boolean sansCoordonnees, boolean sansCoordonneesBarreauxDegrades) {
        return referentielDal.getBarreauxVH(delegation, centre, sansCoordonnees, sansCoordonneesBarreauxDegrades);
    }




    public Date getHistoriqueCCHDate(Date dateHistoriqueRecherche) {
        return vhDal.getHistoriqueCCHDate(dateHistoriqueRecherche);
    }


    public List<BarreauVH> getHistoriqueCCHTroncon(Date datePublication) {
        return vhDal.getHistoriqueCCHTroncon(datePublication);
    }


    public List<BarreauVH> getHistoriqueTronconVH(Date dateHistoriqueRecherche) {

        return vhDal.getHistoriqueTronconVH(dateHistoriqueRecherche);
    }


    public boolean viserVehiculeEnIntervention(VehiculeEnIntervention v) {
        // The post-visa event processing runs only when the DAO reports that the visa was
        // recorded, and the same flag is returned.
        boolean etat = vehiculesDal.viserVehiculeEnIntervention(v);

        if (etat) {
            evenements.traitementApresVisaPatrouille(v);
        }

        return etat;
    }


    public boolean isEvenementHasPhoto(long idEvenement) {
        return evenements.isEvenementHasPhoto(idEvenement);
    }


    // *****************************************************************************
    // EXPLOITATION SNIR
    // *****************************************************************************

    public SyntheseViseeBean getSyntheseViseeBean(Timestamp debut, Timestamp fin, int typePatrouille, String delegation, String centre) {

        return vehiculesDal.getSyntheseViseeBean(debut, fin, typePatrouille, delegation, centre);
    }


    /**
     * Retourne la liste des centres du bulletin VH
     */
    public List<String> getCentresBulletin() {
        return vhDal.getCentresBulletin();
    }


    /**
     * Retourne la liste ordonnée des centres du bulletin VH
     */
    public List<String> getCentresBulletinOrdonnees() {
        return vhDal.getCentresBulletinOrdonnees();
    }


    public Collection<TronconSuivi> getTronconsSales(List<Integer> codeModuleMetier) {
        return vehiculesDal.getTronconsSales(codeModuleMetier);
    }


    public Collection<TronconSuivi> getTronconsDeneiges(List<Integer> codeModuleMetier) {
        return vehiculesDal.getTronconsDeneiges(codeModuleMetier);
    }


    public Collection<TronconSuivi> getTronconsSalageDeneigement(Set<String> idPatrouilleSuivi) {
        return vehiculesDal.getTronconsSalageDeneigement(idPatrouilleSuivi);
    }


    public List<String> getListeCaracteristiquesRoute() {
        return referentielDal.getListeCaracteristiquesRoute();
    }


    public List<FauchageExploitation> getFauchageExploitation(List<FiltreJava> filtresJava) {
        return null;
    }



    public List<SyntheseTableauBordStatistiqueFauchageBean> getStatistiqueFauchageTroncons(List<Centre> centres, Timestamp dateDebut, int bufferSize,
            int ratioParcours, boolean tronconPreCalcules, String axe) {
        return referentielDal.getStatistiqueFauchageTroncons(centres, dateDebut, bufferSize, ratioParcours, tronconPreCalcules, axe);
    }


    public Date getDateGenerationStatSchemaFauchage() {
        return referentielDal.getDateGenerationStatSchemaFauchage();
    }


    public List<SyntheseTableauBordStatistiqueFauchageBean> getFauchageStatistiqueSchema(List<Centre> centres, Timestamp dateMin, Timestamp dateMax,
            int parametreBuffer,
            int parametreRatio, String filtreAxes, boolean dateFauchageConnue) {
        return fauchageDal.getFauchageStatistiqueSchema(centres, dateMin, dateMax, parametreBuffer, parametreRatio, filtreAxes, dateFauchageConnue);
    }


    public List<String> getNiveauxExploitation() {
        return referentielDal.getNiveauxExploitation();
    }


    public List<String> getNiveauxExploitation(String table) {
        return referentielDal.getNiveauxExploitation(table);
    }




    public List<Ua> getUas() {
        return null;
    }



    public List<Ua> getUasScoop() {
        return null;
    }



    public void supprimerMarqueVehicule(MarqueVehicule typeVehicle) {
    }



    public void creerUa(Ua ua) {
    }



    public void updateUa(Ua ua) {
    }



    public void archiveUa(Ua ua) {
    }



    public Connection getConnectionForTransaction() throws DAOConfigurationException, SQLException {
        return null;
    }


    public Map<Integer, ModuleMetier> getScoopCorresModuleMetier() {
        return null;
    }


    public void importZoneOmbre(ZoneSensible zoneOmbrePrism) {
    }


    public void importBarreauxVH(BarreauVH barreauVh) {
    }


    public BulletinMediaVH2 initBulletinMediaVH() {
        return vhDal.initBulletinMediaVH();
    }


    public BulletinMediaVH2 getDernierBulletinMediaVH() {
        return vhDal.getDernierBulletinMediaVH();
    }


    public BulletinMediaVH2 getBulletinMediaVH(int id_bulletin) {
        return vhDal.getBulletinMediaVH(id_bulletin);
    }


    public void enregistrerBulletinMediaVH2(BulletinMediaVH2 bulletin) {
        vhDal.enregistrerBulletinMediaVH2(bulletin);
    }


    public BulletinInforoute getDernierBulletinInforoute() {
        return vhDal.getDernierBulletinInforoute();
    }


    public List<List<double[]>> localisationTroncon(String axe, String dptd, String prd, double abd, String dptf, String prf, double abf) {
        return null;
    }


    public List<Parametre> getParametres() {
        return null;
    }


    public void updateParametre(String k, String valeurString) {
    }


    public void deleteZonesOmbre() {
    }


    public void deleteBarreauxVH() {
    }


    public void miseAJourOrdreNature(List<Nature> natures) {
    }



    public void deleteCorrespondanceEvent(String[] ids) {
    }


    public void insertCorrespondanceEvent(List<NatureEtDescriptionScoop> listeCorres) {
    }


    public void deleteProfil(Profil profil) {
    }


    public void verifierDonneesVH() {
    }


    public ComposantBean getComposant(String nom, boolean withZoneRoutiere) {
        return null;
    }


    public boolean deleteComposant(String composant) {
        return referentielDal.deleteComposant(composant);
    }



    @Override
    public Commune getCommune(String commune) {
        return referentielDal.getCommune(commune);
    }


    @Override
    public ApachePoiConvert getApachePoiConvert(String idConfig) {
        return exportDal.getApachePoiConvert(idConfig);
    }


    public Rectangle2D getExtentMcig(List<String> mcigIds) {
        return mcigDal.getExtentMcig(mcigIds);
    }


    public List<String> getVehiculesEnInterventionActivites(VehiculeEnIntervention vehicule) {
        return vehiculesDal.getVehiculesEnInterventionActivites(vehicule);
    }



    public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getModuleMetierSRStatistiqueSchema(ModuleMetier moduleMetier, List<Centre> centres,
            Timestamp dateMin,
            Timestamp dateMax,
            int bufferSize,
            int ratioParcours, String filtreAxes, boolean dateFauchageConnue) {
        return referentielDal.getModuleMetierStatistiqueSchema(moduleMetier, centres, dateMin, dateMax, bufferSize, ratioParcours, filtreAxes, dateFauchageConnue);
    }


    @Override
    public void arriveeDomicile(PrismCentralUser u, MapDescription m) {
        mailService.arriveeDomicile(u, m);
    }


    public void visaIntervention(PrismCentralUser u, Evenement evenement) {
        mailService.visaIntervention(u, evenement);
    }


    public void cancelVisaIntervention(PrismCentralUser u, Evenement evenement) {
        mailService.cancelVisaIntervention(u, evenement);
    }


    public Map<String, Map<String, List<PrismAction>>> getListePrismActions() {
        return referentielDal.getListePrismActions();
    }


    public List<PrismAction> getPrismActions(String type, Evenement e) {
        return referentielDal.getPrismActions(type, e);
    }


    public DescriptionNature getDescriptionFromCode(String codeDescription) {

        return referentielDal.getDescriptionFromCode(codeDescription);
    }


    public Collection<? extends TronconSuivi> getTronconsSalageDeneigementActif(Set<String> patrouilles) {
        return vehiculesDal.getTronconsSalageDeneigementActif(patrouilles);
    }



    public List<NiveauServicePeriode> getNiveauxServicePeriodes(long id) {
        return referentielDal.getNiveauxServicePeriodes(id);
    }


    public List<SyntheseTableauBordFrequencePatrouilleV2Bean> getFrequencePatrouilleV2Troncons(Circuit circuit, Timestamp dateDebut, int bufferSize,
            double ratioParcours) {
        return referentielDal.getFrequencePatrouilleV2Troncons(circuit, dateDebut, bufferSize, ratioParcours);
    }


    public void validationPointsPassage(MainCourante m, Map<ZoneSensible, Long> l) {
        referentielDal.validationPointsPassage(m, l);
    }


    public Map<String, Long> getZonesValidees(String zone, long debut, long fin) {
        return referentielDal.getZonesValidees(zone, debut, fin);
    }


    public List<BarreauVHHisto> getBarreauxVHHistorique(String delegation, String centre, int circuit, boolean b, Date dateMin, Date dateMax) {
        return vhDal.getBarreauxVHHistorique(delegation, centre, circuit, b, dateMin, dateMax);
    }


    public List<BarreauVHHisto> getBarreauxVHExtend(String delegation, String centre, Integer circuit, boolean sansCoordonnees) {
        return referentielDal.getBarreauxVHExtend(delegation, centre, circuit, sansCoordonnees);
    }


    public List<BarreauVHHisto> getBarreauxVHHistorique(BarreauVH b, Date dateMin, Date dateMax) {
        return vhDal.getBarreauxVHHistorique(b, dateMin, dateMax);
    }


    public List<String> getSchemaAxes(Delegation delegation, Centre centre, String table) {
        return referentielDal.getSchemaAxes(delegation, centre, table);
    }


    public Map<Integer, List<String>> getListeCategoriesNatureMm() {
        return referentielDal.getListeCategoriesNatureMm();
    }


    public Map<String, String> getListeCategoriesNature() {
        return referentielDal.getListeCategoriesNature();
    }


    public List<Patrouille> getPatrouilles(List<Integer> modulesMetier, List<String> delegations, List<String> centres, Timestamp dateDebut, Timestamp dateFin) {
        return statsDal.getPatrouilles(modulesMetier, delegations, centres, dateDebut, dateFin);
    }


    public String getMCIGFromPatrouille(String idPatrouille) {
        return mcigDal.getMCIGFromPatrouille(idPatrouille);
    }


    public StatsCamionsVHBean getCamionsVH(Timestamp dateDebut, Timestamp dateFin, List<String> centres) {
        return vhDal.getCamionsVH(dateDebut, dateFin, centres);
    }


    public void updateUserPassword(String code, String newPassword, boolean hash) {
        adminDal.updateUserPassword(code, newPassword, hash);
    }


    @Override
    public Map<Integer, Integer> getNbAgents(List<Integer> listeKEventId) {
        return evenements.getNbAgents(listeKEventId);
    }


    @Override
    public String getDescriptionComposant(String nomComposant) {
        return referentielDal.getDescriptionComposant(nomComposant);
    }


    @Override
    public HashMap<Integer, HashMap<String, Boolean>> getDestinatairesFonctionsMail(int idListeDestinataire) {
        return referentielDal.getDestinatairesFonctionsMail(idListeDestinataire);
    }


    public void updateDestinatairesFonctionsMail(int idListe, HashMap<Integer, HashMap<String, Boolean>> map) {
        adminDal.updateDestinatairesFonctionsMail(idListe, map);
    }


    public Map<String, List<String>> getAstreintesCommune() {
        return referentielDal.getAstreintesCommune();
    }


    public Map<String, Map<String, List<String>>> getTronconsAffectation() {
        return referentielDal.getTronconsAffectation();
    }


    public Map<String, List<Troncon>> getTronconsCentre() {
        return referentielDal.getTronconsCentre();
    }


    @Override
    public List<FauchagePasseType> listeTypePasse() {
        return fauchageDal.listeTypePasse();
    }


    public void creerFauchagePasse(FauchagePasse passe) {
        fauchageDal.creerFauchagePasse(passe);
    }


    public void updateFauchagePasse(FauchagePasse passe) {
    }


    public void updateFauchageCircuitPasse(FauchageCircuitPasse passe) {
        fauchageDal.updateFauchageCircuitPasse(passe);
    }


    public List<FauchagePasse> rechercheFauchage(String delegation, String centre) {
        return fauchageDal.rechercheFauchage(delegation, centre);

    }


    public List<FauchageCircuitPasse> rechercheFauchageCircuitPasse(String delegation, String centre) {
        return fauchageDal.rechercheFauchageCircuit(delegation, centre);
    }


	public Collection<TronconSuivi> getTronconsPatrouilles(Set<String> idPatrouilleSuivi, boolean lateralized) {
		return vehiculesDal.getTronconsPatrouilles(idPatrouilleSuivi, lateralized);

	}


	public List<SynthesePatrouilleBean> getSynthesePatrouilleBean(Timestamp dateDebut, Timestamp dateFin, int typePatrouille, String delegation,
	        String centre) {
		return vehiculesDal.getSynthesePatrouilleBean(dateDebut, dateFin, typePatrouille, delegation, centre);
	}


	public void associerEvenement(IEvenementASauvegarder event, String nouvelleSituation) {
		evenements.associerEvenement(event, nouvelleSituation);
	}


	public List<InformationInterventionBean> getInformationIntervention(Evenement e) {
		return exportDal.getInformationIntervention(e);
	}


	@Override
	public List<InformationInterventionBean> getInformationIntervention(int keventid) {
		return exportDal.getInformationIntervention(keventid);
	}


	public boolean diffusionSynthesePatrouille(int deltaHeureAvant, List<Integer> codesModulesMetier) {
		return mailService.diffusionSynthesePatrouille(deltaHeureAvant, codesModulesMetier);
	}


	@Override
	public SyntheseViseeBean getSynthesePatrouilleBean(Timestamp dateDebut, Timestamp dateFin, List<Integer> typePatrouille, String delegation,
	        String centre) {
		return vehiculesDal.getSynthesePatrouilleBean(dateDebut, dateFin, typePatrouille, delegation, centre);
	}


	public Troncon getSchemaRoutierTroncons(int codeTroncon) {
		return referentielDal.getSchemaRoutierTroncons(codeTroncon);
	}


	public InfoTerritoire getTerritoireEvenementAxePr(Evenement evenement, IUtilisateur utilisateur, String axe, int pr, int abscisse, String dpt,
	        boolean rechercheCentreGeometrie) throws RuntimeException {
		return evenements.getTerritoireEvenementAxePr(evenement, utilisateur, axe, pr, abscisse, dpt, rechercheCentreGeometrie);
	}


	@Override
	public String getLibelleCorrespondance(String code) {
		return referentielDal.getLibelleCorrespondance(code);
	}


	public Map<String, Map<String, Map<Integer, Map<String, Integer>>>> getStatsSimplePatrouillesParAnnee(int annee) {
		return statsDal.getStatsSimplePatrouillesParAnnee(annee);
	}


	public InfoTerritoire getTerritoireEvenementGeometrieCentre(Evenement evenement, IUtilisateur utilisateur) throws RuntimeException {
		return evenements.getTerritoireEvenementGeometrieCentre(evenement, utilisateur);
	}


	public SyntheseInterventionAgentBean getSyntheseInterventionAgentBean(Timestamp dateDebutValue, Timestamp dateFinValue, String delegationValue,
	        String centreValue, String agentValue) {
		return exportDal.getSyntheseInterventionAgentBean(dateDebutValue, dateFinValue, delegationValue, centreValue, agentValue);
	}


	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaRoutierHistorique(List<Centre> centres, Timestamp dateDebut,
	        int bufferSize, int ratioParcours, boolean tronconPreCalcules, String axe, boolean dateDernierPassageConnu) {
		return statsDal.getStatistiqueSchemaRoutierHistorique(centres, dateDebut, bufferSize, ratioParcours, tronconPreCalcules, axe,
		        dateDernierPassageConnu);
	}


	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaFauchageHistorique(int typeGestionPasse, Timestamp dateDebut,
	        Timestamp dateFin, String delegation, String centre, String circuit) {
		return statsDal.getStatistiqueSchemaFauchageHistorique(typeGestionPasse, delegation, centre, circuit, dateDebut, dateFin, 25, 1);
	}


	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaFauchageHistorique(int typeGestionPasse, String passeLibelle,
	        String delegation, String centre, String circuit) {
		return statsDal.getStatistiqueSchemaFauchageHistorique(typeGestionPasse, delegation, centre, circuit, passeLibelle, 25, 1);
	}


	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaRoutierHistorique(Timestamp dateDebut, Timestamp dateFin,
	        int codeModuleMetier, String delegation, String centre) {
		return statsDal.getStatistiqueSchemaRoutierHistorique(dateDebut, dateFin, codeModuleMetier, delegation, centre);
	}


	public List<TronconStats> getRoadsAmplitude(String mcigId) {
		return statsDal.getRoadsAmplitude(mcigId);
	}


	public boolean diffusionEvenementsDepasses(String delegation, String centre) {
		return mailService.diffusionEvenementsDepasses(delegation, centre);
	}


	public Map<String, Map<String, List<String>>> getReferentielCentre() {
		return referentielDal.getReferentielCentre();
	}


	public byte[] getDocumentEvenement(String documentId) {
		// The document DAO is fetched from the factory on each call instead of being kept in a
		// field.
		return DAOFactory.getInstance().getDocumentDAO().getDocumentData(documentId);
	}


	// Rethrows any throwable without declaring it as a checked exception.
	private static <T extends Throwable> RuntimeException rethrow$(Throwable t) throws T {
		// The cast targets a type variable that is erased, so it performs no check and cannot
		// fail; the original throwable is thrown unchanged, and the declared RuntimeException
		// return only lets callers write throw rethrow$(t).
		throw (T) t;
	}

	public List<BarreauVH> getBarreauVHMisAJour(Date dateDerniereVerification) {
		return vhDal.getTronconsVHMiseAJour(dateDerniereVerification);
	}

	public SurveillanceVHBean getSurveillanceVHBean(Timestamp date) {
		return vhDal.getSurveillanceVHBean(date);
	}

	public void publierCopieBarreauxVH() {
		vhDal.publierCopieBarreauxVH();
	}

	public List<BarreauVH> getBarreauxVHPublicationAutomatique() {
		return referentielDal.getBarreauxVHPublicationAutomatique();
	}

	public Calendar getDerniereDatePublicationAutomatique() {
		return publicationDal.getDerniereDatePublicationAutomatique();
	}

	public void datePublicationAutomatiqueMaj() {
		publicationDal.datePublicationAutomatiqueMaj();
	}
}
