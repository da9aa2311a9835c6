/*
 * Serves as the business-service implementation the rest of the application calls. Most methods
 * forward straight to one of the DAO fields, which the constructor wires together in dependency
 * order. In most methods that read ihm.ws.mode, the value 0 selects the local DAOs and 1 selects
 * scoopDal; in mode 1, several creations and updates also record a correspondence row through
 * scoopDal. The class has logic of its own in a few flows: saving and publishing events, resetting
 * VH barreaux, building the SERPE VH XML and sending it to partners by FTP, mail or SOAP post,
 * importing and exporting barreau files, trimming dashboard axes to the top N, and mapping the UA
 * tree onto delegations and centres. The static sauvegardeDateDerniereMaj is shared by every
 * instance and decides when the referential is reloaded.
 */
package com.normetec.prismcentral.service;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.eq2r.DefinitionCritere;
import com.normetec.eq2r.TronconEq2r;
import com.normetec.export.FileFilterBarreau;
import com.normetec.export.reader.BarreauxReaderXML;
import com.normetec.export.transfertFtp.FTPClientExample;
import com.normetec.export.writer.BarreauxWriterXML;
import com.normetec.prism.localisation.SymelinCartoService;
import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.ActionCentral;
import com.normetec.prismandroid.model.Activite;
import com.normetec.prismandroid.model.Bounds;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.CircuitExploitation;
import com.normetec.prismandroid.model.Commentaire;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismandroid.model.Direction;
import com.normetec.prismandroid.model.DonneesSynchro;
import com.normetec.prismandroid.model.FauchageCircuitPasse;
import com.normetec.prismandroid.model.FauchageExploitation;
import com.normetec.prismandroid.model.FauchagePasse;
import com.normetec.prismandroid.model.FauchagePasseType;
import com.normetec.prismandroid.model.IUtilisateur;
import com.normetec.prismandroid.model.InfoTerritoire;
import com.normetec.prismandroid.model.MainCourante;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.NiveauExploitation;
import com.normetec.prismandroid.model.Parametre;
import com.normetec.prismandroid.model.ParametrePatrouille;
import com.normetec.prismandroid.model.Patrouille;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.PrismAction;
import com.normetec.prismandroid.model.Releve;
import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismandroid.model.TronconFauchage;
import com.normetec.prismandroid.model.TronconStats;
import com.normetec.prismandroid.model.TypeUtilisateur;
import com.normetec.prismandroid.model.Ua;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismandroid.model.VehiculeScoop;
import com.normetec.prismandroid.model.ZoneSensible;
import com.normetec.prismandroid.model.echanges.AlerteRequete;
import com.normetec.prismandroid.model.evenements.DescriptionNature;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.NatureEtDescriptionScoop;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismandroid.model.evenements.champs.restrictions.Restriction;
import com.normetec.prismandroid.model.evenements.tri.EvenementTriListe;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismandroid.model.tunnel.Tunnel;
import com.normetec.prismbirtbean.PatrouilleSemaineList;
import com.normetec.prismbirtbean.SyntheseAccidentologieBean;
import com.normetec.prismbirtbean.SynthesePatrouilleBean;
import com.normetec.prismbirtbean.SynthesePatrouilleBirt;
import com.normetec.prismbirtbean.SyntheseTBDelaiDureeInterventionBean;
import com.normetec.prismbirtbean.SyntheseTableauBordFrequencePatrouilleBean;
import com.normetec.prismbirtbean.SyntheseTableauBordFrequencePatrouilleV2Bean;
import com.normetec.prismbirtbean.SyntheseTableauBordStatistiqueCircuitBean;
import com.normetec.prismbirtbean.SyntheseTableauBordStatistiqueFauchageBean;
import com.normetec.prismbirtbean.SyntheseTableauBordStatistiqueSchemaRoutierBean;
import com.normetec.prismbirtbean.SyntheseViseeBean;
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
import com.normetec.prismcentral.DAO.IUserDAO;
import com.normetec.prismcentral.DAO.IVehiculeDAO;
import com.normetec.prismcentral.DAO.IVhDAO;
import com.normetec.prismcentral.DAO.exception.DAOConfigurationException;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.PrismI18n;
import com.normetec.prismcentral.beans.ActionFiltre;
import com.normetec.prismcentral.beans.ActionProfil;
import com.normetec.prismcentral.beans.Astreinte;
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.beans.BarreauVHHisto;
import com.normetec.prismcentral.beans.BulletinInforoute;
import com.normetec.prismcentral.beans.BulletinMediaVH;
import com.normetec.prismcentral.beans.BulletinMediaVH2;
import com.normetec.prismcentral.beans.BulletinVH;
import com.normetec.prismcentral.beans.CircuitESVHBean;
import com.normetec.prismcentral.beans.Commune;
import com.normetec.prismcentral.beans.ComposantBean;
import com.normetec.prismcentral.beans.ComposantNatureCommunBean;
import com.normetec.prismcentral.beans.ConfigurationBean;
import com.normetec.prismcentral.beans.DatePublication;
import com.normetec.prismcentral.beans.DescriptionNatureBean;
import com.normetec.prismcentral.beans.DestinataireMail;
import com.normetec.prismcentral.beans.EvenementInforoute;
import com.normetec.prismcentral.beans.Extension;
import com.normetec.prismcentral.beans.FiltreComposantNatureCommunBean;
import com.normetec.prismcentral.beans.FiltreDescriptionNatureBean;
import com.normetec.prismcentral.beans.IEvenementASauvegarder;
import com.normetec.prismcentral.beans.InformationInterventionBean;
import com.normetec.prismcentral.beans.IntentionPatrouille;
import com.normetec.prismcentral.beans.ListeDestinataireMail;
import com.normetec.prismcentral.beans.ListeDiffusion;
import com.normetec.prismcentral.beans.Localisation;
import com.normetec.prismcentral.beans.LocalisationDonneesSaleuse;
import com.normetec.prismcentral.beans.MCIG;
import com.normetec.prismcentral.beans.MarqueVehicule;
import com.normetec.prismcentral.beans.MessageAlertePublication;
import com.normetec.prismcentral.beans.NatureBean;
import com.normetec.prismcentral.beans.NatureExport;
import com.normetec.prismcentral.beans.NiveauService;
import com.normetec.prismcentral.beans.NiveauServicePeriode;
import com.normetec.prismcentral.beans.Onglet;
import com.normetec.prismcentral.beans.Partenaire;
import com.normetec.prismcentral.beans.PatrouilleVH;
import com.normetec.prismcentral.beans.PrESVHBean;
import com.normetec.prismcentral.beans.PrismCentralScoopUser;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.beans.Profil;
import com.normetec.prismcentral.beans.ProfilScoop;
import com.normetec.prismcentral.beans.ReformulationDescription;
import com.normetec.prismcentral.beans.StatsCamionsVHBean;
import com.normetec.prismcentral.beans.SurveillanceVHBean;
import com.normetec.prismcentral.beans.Synthese;
import com.normetec.prismcentral.beans.SyntheseInterventionAgentBean;
import com.normetec.prismcentral.beans.SynthesePatrouillesVHBean;
import com.normetec.prismcentral.beans.TableauBordFiltre;
import com.normetec.prismcentral.beans.Tablet;
import com.normetec.prismcentral.beans.TabletEnrollmentCode;
import com.normetec.prismcentral.beans.TronconESVHBean;
import com.normetec.prismcentral.beans.TronconSuivi;
import com.normetec.prismcentral.beans.TronconSuiviComplet;
import com.normetec.prismcentral.beans.TypeAxeVH;
import com.normetec.prismcentral.beans.TypesMarques;
import com.normetec.prismcentral.beans.VehiculeEnIntervention;
import com.normetec.prismcentral.beans.apachepoi.ApachePoiConvert;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.data.ICartoService;
import com.normetec.prismcentral.data.filtrejava.FiltreJava;
import com.normetec.prismcentral.export.PublicationComposantFactory;
import com.normetec.prismcentral.mail.MailService;
import com.normetec.prismcentral.mail.i18n.MailI18n;
import com.normetec.prismcentraldata.util.URLTools;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.outils.GLS;
import gls.outils.Util;

import java.awt.geom.Rectangle2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.io.IOUtils;
import org.jdom2.Element;

public class BusinessServiceIHMDAO implements IBusinessService {

	private static final long serialVersionUID = -6495111697839143056L;
	/**
	 * The constructor sets each DAO field once, and the methods below only read them. The fields
	 * filled inside a try block (icon, photo, import, scoop and carto) stay null when their
	 * creation fails, so any method that reaches them then throws a NullPointerException.
	 */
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
	IIconDAO iconDal;
	IExportDAO exportDal;
	IPartenaireDAO partenaireDAO;
	IImportDAO importDal;
	IAnonymisation anonymisationDal;
	/**
	 * Besides the ihm.ws.mode 1 reads, this DAO holds the scoop correspondence tables for
	 * profiles, users, vehicles, UAs and events. It is refreshed through
	 * initialiserScoopCorrespondance, which skips the call while the field is null.
	 */
	IScoopDAO scoopDal;
	ICartoService cartoDal;

	/**
	 * Set once when the class loads, so the first verifierReferentielMaj call after start-up
	 * reloads only if the database reports a later change. Because the field is static, every
	 * instance in the JVM reads and advances the same value.
	 */
	static long sauvegardeDateDerniereMaj = GregorianCalendar.getInstance().getTimeInMillis();

	/**
	 * Creation order follows the DAO dependencies: the referential needs the icon DAO, users need
	 * the referential, and IG4 needs most of the others. A failure of the photo DAO is silent and
	 * leaves that field null. Failures of icon, import, scoop and carto are logged and leave their
	 * fields null.
	 */
	public BusinessServiceIHMDAO() {

		try {
			iconDal = DAOFactory.getInstance().getIconDAO();
		} catch (Exception e) {
			Log.error(e);
		}

		// Gets iconDal, which is null here if the icon DAO could not be created above.
		referentielDal = DAOFactory.getInstance().getReferentielDAO(iconDal);
		userDal = DAOFactory.getInstance().getUserDAO(referentielDal);
		// Passes this instance while it is still being built. Fields assigned further down, such
		// as publicationDal, vhDal and mailService, are still null at this point, so the vehicle
		// DAO must not call back into them during its own construction.
		vehiculesDal = DAOFactory.getInstance().getVehiculeDAO(this);
		fauchageDal = DAOFactory.getInstance().getFauchageDAO();
		mcigDal = DAOFactory.getInstance().getMcigDAO(referentielDal, vehiculesDal);
		evenements = DAOFactory.getInstance().getEvenementsDAO(referentielDal, userDal, mcigDal);
		adminDal = DAOFactory.getInstance().getAdminDAO(referentielDal);
		ig4Dal = DAOFactory.getInstance().getIG4DAO(adminDal, referentielDal, userDal, evenements, mcigDal,
				vehiculesDal);
		publicationDal = DAOFactory.getInstance().getPublicationDAO(referentielDal, vehiculesDal, ig4Dal);
		vhDal = DAOFactory.getInstance().getVhDAO(referentielDal, publicationDal);
		// Both the mail service and its export service receive this instance. They are created
		// after vhDal and publicationDal, so those fields are already set by the time either one
		// calls back.
		mailService = new MailService(this, new ExportService(this));
		datex2Dal = DAOFactory.getInstance().getDatex2DAO();
		exportDal = DAOFactory.getInstance().getExportDAO();
		partenaireDAO = DAOFactory.getInstance().getPartenaireDAO();
		anonymisationDal = DAOFactory.getInstance().getAnonymisationDAO(referentielDal);

		try {
			photoDal = DAOFactory.getInstance().getPhotoDAO();
		} catch (Exception e) {

		}

		try {
			importDal = DAOFactory.getInstance().getImportDAO();
		} catch (Exception e) {
			Log.error(e);
		}
		
		try {
		scoopDal = DAOFactory.getInstance().getScoopDAO(adminDal, referentielDal, userDal);
		} catch (Exception e) {
			Log.error(e);
		}
		
		try {
		// Built from getConfiguration and getCaracteristiquesRoute, which both read through
		// referentielDal, so it has to come after that field is set. Only localisationTroncon,
		// importZoneOmbre and importBarreauxVH use it.
		cartoDal = new SymelinCartoService(getConfiguration(),getCaracteristiquesRoute());
		} catch (Exception e) {
			Log.error(e);
		}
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

	/**
	 * Both configuration modes query scoopDal. Mode 0 asks for its plain user list, and any other
	 * value asks for the list that combines scoop and local users.
	 */
	public List<PrismCentralUser> rechercheToutUtilisateur() {
		if (ConfigurationFactory.getInstance().getInt("ihm.ws.mode", 0) == 0) {
			return scoopDal.rechercheToutUtilisateur();
		}else {
			return scoopDal.rechercheToutUtilisateurScoopPrism();
		}
	}

	public List<Utilisateur> rechercheToutUtilisateurEmbarque(){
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
	public List<Situation> getEvenements(EvenementFiltre filtre, List<FiltreJava> filtresJava) {
		return evenements.getEvenements(filtre,filtresJava);
	}
	
	/**
	 * Returns the MCIG keys for the filter. getMCIGFromRange takes a key list of this kind, along
	 * with start and end indexes, to read one window of results.
	 */
	public List<String> getKeyMCIG(TableauBordFiltre filtre){
		return mcigDal.getKeyMCIG(filtre);
	}
	
	public Collection<MCIG> getMCIGFromRange(TableauBordFiltre filtre, int indexDebut, int indexFin, List<String> keyMigc){
		return mcigDal.getMCIGFromRange(filtre, indexDebut, indexFin,keyMigc);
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

	public List<TronconFauchage> getTronconFauchage(Delegation delegation, Centre centre, Calendar dateDebut,
			Calendar dateFin) {
		return fauchageDal.getTronconFauchage(delegation, centre, dateDebut, dateFin);
	}
	
	@Override
	public MainCourante creerMainCouranteCentral(PrismCentralUser user) {
		return mcigDal.creerMainCouranteCentral(user);
	}

	public void fermerMainCourante(MainCourante mc) {
		mcigDal.fermerMainCourante(mc);
	}

	public void inactivationEvenement(Evenement evenement){
		evenements.inactivationEvenement(evenement);
	}
	
	/**
	 * Reads the comma-style list stored under naturesPublicationAutoBackOffice, parses it with
	 * MetierCommun.getListe, and tests whether the event's nature code is in it. Only events whose
	 * nature is listed are republished automatically on save.
	 */
	public boolean estPublicationAutomatique(Evenement e) {

		List<String> l = MetierCommun.getListe(this.getConfiguration().get("naturesPublicationAutoBackOffice"));
	
		return MetierCommun.estDedans(l, e.getValeurNature().getCode());

	}
	/**
	 * Finds the DescriptionNature whose label equals the event's description value; the first
	 * match in the nature's list wins. Its code then selects the configured reformulation. When
	 * none is configured, the method builds a minimal one from the description code, the nature
	 * code and the label, and publish uses it with its default types and values.
	 */
	private ReformulationDescription getReformulation(Evenement e ){
		
		List<DescriptionNature> listeDesc = this.getDescriptionsNatureMap().get(e.getValeurNature().getCode());
		DescriptionNature descriptionNature = null;
		String libelleDescription = e.getValeurNature().getDescription().getValeur();
		// The loop walks the description list of the event's nature code, as held in
		// getDescriptionsNatureMap. It stops at the first equal label.
		for (DescriptionNature d : listeDesc) {
			
			if (d.getLibelle().equals(libelleDescription)) {
				
				descriptionNature=d;
				break;
			}
		}

		String codeDescription = descriptionNature.getCode();

		// The reformulation map is keyed by description code, not by nature code.
		ReformulationDescription reformulation = this.getReformulations().get(codeDescription);
		
		if (reformulation == null) {
			Log.debug("Reformulation non configurï¿½ pour la description " + codeDescription);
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
	 * Builds the five text lines of a published event and sends them. The per-line type and
	 * complement come either from the lines saved for this event or from its reformulation. Any
	 * exception is caught and logged here, so a publication failure never reaches
	 * sauvegarderEvenement or stops it from queuing Datex2 or mail.
	 */
	protected void publish(Evenement evt) {
		
		try {
			ReformulationDescription reformulation = getReformulation(evt);
			// Works on a deep copy of the shared referential nature, so loading the event's values
			// into it does not change the cached Nature that other callers read.
			Nature nature = DeepCopy.copy(this.getNatures().get(reformulation.getCodeNature()));
			nature.chargerValeurs(evt.getValeurNature());
			PublicationComposantFactory factory = new PublicationComposantFactory(this.getValeursReformulation());
			// An empty map means this event has never been published with saved lines, so the
			// reformulation defaults are used below.
			HashMap<String, String> lignes = getSavePublicationEvenement(evt);
			int type1, type2, type3, type4, type5;
			String complement1, complement2, complement3, complement4, complement5;

			// Lignes déjà sauvegardées pour l'événement, sinon reformulation par défaut
			if (!lignes.isEmpty()) {
				// The saved map must hold all ten keys, type1 to type5 and complement1 to
				// complement5. A missing or non-numeric type makes parseInt throw, and the catch
				// at the end logs it and skips publication.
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
			}else {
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

			// Maximum line length from the configuration, 35 when publicationLongueurLigneMax is
			// unset. Each of the five lines is built against this same limit.
			int longueurMax = this.getConfiguration().getInt("publicationLongueurLigneMax", 35);
			String valeur1, valeur2, valeur3, valeur4, valeur5;

			// Each line is produced by publicationDal from the line index (1 to 5), its type and
			// its complement. All five use the same nature copy and factory.
			valeur1 = publicationDal.getLigneReformulee(evt, nature, reformulation, factory, 1, type1, complement1,
					longueurMax);
			valeur2 = publicationDal.getLigneReformulee(evt, nature, reformulation, factory, 2, type2, complement2,
					longueurMax);
			valeur3 = publicationDal.getLigneReformulee(evt, nature, reformulation, factory, 3, type3, complement3,
					longueurMax);
			valeur4 = publicationDal.getLigneReformulee(evt, nature, reformulation, factory, 4, type4, complement4,
					longueurMax);
			valeur5 = publicationDal.getLigneReformulee(evt, nature, reformulation, factory, 5, type5, complement5,
					longueurMax);

			// The event is published first and its lines are saved afterwards. The saved types are
			// the ints turned back into strings, so the next publish of this event reads them back
			// through parseInt above.
			publierEvenement(evt, valeur1, valeur2, valeur3, valeur4, valeur5);
			saveGetPublicationEvenement(evt, type1 + "", complement1, valeur1, type2 + "", complement2, valeur2,
					type3 + "", complement3, valeur3, type4 + "", complement4, valeur4, type5 + "", complement5,
					valeur5);

		} catch (Exception e) {
			Log.error("Erreur publication ", e);
		}
	}

	@Override
	public void sauvegarderEvenement(IEvenementASauvegarder eas) {

		// An event that is both published and finished is unpublished before the save. Its saved
		// publication lines are also deleted, so a later republish starts again from the
		// reformulation defaults. A failure is only logged, and the save still goes ahead.
		if (eas.getEvenement().isPublie() && eas.getEvenement().isTermine()) {
			try {
				publicationDal.depublierEvenement(eas.getEvenement());
				eas.getEvenement().setPublie(false);
				this.publicationDal.deleteGetPublicationEvenement(eas.getEvenement());
			} catch (Exception e) {
				Log.error("Erreur dï¿½publication suite annulation", e);
			}
		}

		// The event is persisted before any publishing, Datex2 or mail step, so those steps always
		// see the saved state.
		evenements.sauvegarderEvenement(eas);

		// Only unfinished events whose nature is in the automatic list are republished. A finished
		// event was just unpublished above, so it is never published again in the same call.
		if ((!eas.getEvenement().isTermine()) && estPublicationAutomatique(eas.getEvenement())) {

			publish(eas.getEvenement());
		}

		// Datex2 and mail are chosen per save by the caller through the flags on eas. They are
		// independent of each other and of publication.
		if (eas.isDiffuserDatex2()) {

			datex2Dal.ajouterEvenementASynchroniser(eas.getEvenement());
		}

		if (eas.isEnvoyerParMail()) {

			mailService.evenement(eas.getEvenement());

		}

	}

	/**
	 * Marks the event as read only when it exists and is not yet read. Otherwise it logs at debug
	 * level, with the event id, or with nothing when e is null.
	 */
	public void lireEvenement(Evenement e) {
		if (e != null && !e.isLu()) {
			evenements.lireEvenement(e);
		} else {
			Log.debug("evenement deja lu " + (e != null ? e.getkEventid() : ""));
		}

	}

	@Override
	public Map<Integer, ModuleMetier> getModulesMetiers() {
		return referentielDal.getModulesMetiers();
	}

	public List<VehiculeEnIntervention> getVehiculesEnIntervention(VehiculeFiltre filtre) {
		return vehiculesDal.getVehiculesEnIntervention(filtre);
	}

	public List<VehiculeEnIntervention> getVehiculesEnIntervention(List<String> idsPatrouille) {
		return vehiculesDal.getVehiculesEnIntervention(idsPatrouille);
	}

	public List<VehiculeEnIntervention> getVehiculesEnInterventionRecente(VehiculeFiltre filtre) {
		return vehiculesDal.getVehiculesEnInterventionRecente(filtre);
	}

	public SurveillanceVHBean getSurveillanceVHBean(Timestamp t) {
		return null;
	}

	/**
	 * Mode 0 reads profiles from the local user DAO; any other mode reads them from scoopDal.
	 */
	public List<Profil> getProfils() {
		
		if (ConfigurationFactory.getInstance().getInt("ihm.ws.mode", 0) == 0) {
			return userDal.getProfils();
		} else {
			return scoopDal.getProfils();
		}
		
	}

	public Collection<TronconSuivi> getTronconsPatrouilles(Set<String> idPatrouilleSuivi) {
		return vehiculesDal.getTronconsPatrouilles(idPatrouilleSuivi);
	}

	public List<ActionProfil> getActionsProfil() {
		return referentielDal.getActionsProfil();
	}

	/**
	 * The profile is always created locally first. In mode 1 the same object is then registered as
	 * a scoop correspondence, so in that mode the caller must pass a ProfilScoop, or the cast
	 * throws ClassCastException after the local row already exists.
	 */
	public void creerProfil(Profil object) {
		adminDal.creerProfil(object);
		if (ConfigurationFactory.getInstance().getInt("ihm.ws.mode", 0) == 1) {

			scoopDal.ajouterCorrespondanceProfil((ProfilScoop) (Object) object);
			

		}
	}

	/**
	 * As in creerProfil, mode 1 requires a ProfilScoop and re-registers its correspondence after
	 * the local update.
	 */
	public void updateProfil(Profil object) {
		adminDal.updateProfil(object);
		if (ConfigurationFactory.getInstance().getInt("ihm.ws.mode", 0) == 1) {
			
			scoopDal.ajouterCorrespondanceProfil((ProfilScoop) (Object) object);
		}

	}

	/**
	 * Creates the local user first. In mode 1 it then adds the scoop correspondence, which
	 * requires the user to be a PrismCentralScoopUser.
	 */
	public void creerUtilisateur(PrismCentralUser user, String newpwd) {
		adminDal.creerUtilisateur(user, newpwd);
		if (ConfigurationFactory.getInstance().getInt("ihm.ws.mode", 0) == 1) {
			
			scoopDal.ajouterCorrespondanceUtilisateur((PrismCentralScoopUser) user);
		}

	}


	public void deleteUtilisateur(int idUtilisateur) {
		adminDal.deleteUtilisateur(idUtilisateur);

	}

	public void updateUtilisateur(PrismCentralUser user, String newpwd) {
		adminDal.updateUtilisateur(user, newpwd, true);

	}

	/**
	 * Mode 0 lists vehicles from the referential; any other mode lists them from scoopDal.
	 */
	@Override
	public List<Vehicule> getListeVehicule() {
		
		if (ConfigurationFactory.getInstance().getInt("ihm.ws.mode", 0) == 0) {
			return referentielDal.getListeVehicule();
		}else {
			return scoopDal.getListeVehicule();
		}
		

	}

	public List<MarqueVehicule> getMarquesVehicules() {
		return referentielDal.getMarquesVehicules();
	}

	/**
	 * Creates the vehicle locally. In mode 1 it also adds a scoop correspondence, which requires
	 * the vehicle to be a VehiculeScoop.
	 */
	public void creerVehicule(Vehicule v) {
		adminDal.creerVehicule(v);
		
		if (ConfigurationFactory.getInstance().getInt("ihm.ws.mode", 0) == 1) {
		
			scoopDal.ajouterCorrespondanceVehicule((VehiculeScoop) (Object) v);
		
		}
		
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

	public void updatePatrouilleVH(PatrouilleVH patrouilleVH) {
		vhDal.updatePatrouilleVH(patrouilleVH);
	}

	public List<PatrouilleVH> getPatrouillesVH(Calendar calDebut, Calendar calFin) {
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

	public int creerListeDestinatairesMail(ListeDestinataireMail liste) {
		return adminDal.creerListeDestinatairesMail(liste);
	}

	public void updateListeDestinatairesMail(ListeDestinataireMail liste) {
		adminDal.updateListeDestinatairesMail(liste);
	}

	@Override
	public List<ListeDiffusion> getListesDiffusions() {
		return referentielDal.getListesDiffusions();
	}

	@Override
	public Map<String, List<DescriptionNature>> getDescriptionsNatureMap() {
		return referentielDal.getDescriptionsNatureMap();
	}

	@Override
	public Map<String, Integer> getDesciptionDiffusionEvt() {
		return referentielDal.getDesciptionDiffusionEvt();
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

	public void publierEvenement(Evenement e, String ligne1, String ligne2, String ligne3, String ligne4,
			String ligne5) {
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

	public List<Situation> getEvenementsASynchroniserDatex2(EvenementFiltre evt,List<FiltreJava> filtresJava) {
		return evenements.getEvenementsASynchroniserDatex2(evt,filtresJava);
	}

	@Override
	public Evenement getDernierEvenementActif(Evenement e) {
		return evenements.getDernierEvenementActif(e);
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

	/**
	 * Every Eq2r method in this class throws UnsupportedOperationException, so no Eq2r data can be
	 * read or changed through this service.
	 */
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
	

	public List<BarreauVH> getBarreauxVH(String delegation, String centre)
	{
		return referentielDal.getBarreauxVH(delegation, centre);
	}
	
	public BarreauVH getBarreauVH(String tronconId,boolean sansCoordonnees)
	{
		return referentielDal.getBarreauVH(tronconId, sansCoordonnees);
	}

	public void updateBarreauVH(BarreauVH barreau)
	{
		vhDal.updateBarreauVH(barreau);
	}

	public void updateBarreauVHCCH(BarreauVH barreau)
	{
		vhDal.updateBarreauVHCCH(barreau);
	}

	public void updateBarreauxVH(List<BarreauVH> barreaux)
	{
		vhDal.updateBarreauxVH(barreaux);
	}
	
	
	/**
	 * Records that the barreaux of a delegation and centre were checked with no change. Each
	 * barreau gets the current date and the MCIG id, and every other value is kept. All rows are
	 * then written in one batch, and nothing is written when the list is null or empty.
	 */
	public void pasDeChangementBarreauxVH(String delegation, String centre, String mcigId) {
		Date date = new Date();
		
		List<BarreauVH> barreaux = getBarreauxVH(delegation, centre,true);
		if(barreaux!=null && barreaux.size()>0)
		{
			for (BarreauVH barreau : barreaux) {
				barreau.setMajDate(date);
				barreau.setMcig(mcigId);			
			}
			
			vhDal.updateBarreauxVH(barreaux);
		}
		
	}

	/**
	 * Resets every barreau of a delegation and centre to the configured CCH, with the other fields
	 * set to their NR or empty values. Each one is stamped with the same date and the MCIG id and
	 * written in one batch.
	 */
	public void remiseAZeroBarreauxVH(String delegation, String centre, String mcigId) {
				
		Date date = new Date();
		ConstantesPrismCommun.EnumVHTypeCCH vhTypeCCH = ConstantesPrismCommun.EnumVHTypeCCH.C1;
		try {
			// C1 is the default. A missing vh.raz.valeur, or a value that is not an enum constant
			// name, makes valueOf throw, and the empty catch then keeps C1.
			vhTypeCCH=ConstantesPrismCommun.EnumVHTypeCCH.valueOf(getConfiguration().get("vh.raz.valeur"));
			
		} catch (Exception e) {
			
		}
		
		// Barreaux are read without coordinates, since only their attributes are rewritten here.
		List<BarreauVH> barreaux = getBarreauxVH(delegation, centre,true);
		if(barreaux!=null && barreaux.size()>0)
		{
			for (BarreauVH barreau : barreaux ) {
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
				/**
				 * Ajout de la MCIG dans le barreau
				 */
				barreau.setMcig(mcigId);
			}
			
			vhDal.updateBarreauxVH(barreaux);
		}

		
	}
	
	
	
	/**
	 * Builds one template barreau holding the reset values and passes it with a cut-off time to
	 * vhDal.updateBarreauVH. The cut-off is dateCourante minus nbMinutesValidites.
	 */
	public void remiseAZeroBarreauxVH(Date dateCourante, int nbMinutesValidites, ConstantesPrismCommun.EnumVHTypeCCH cch, String mcigId)
	{
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(dateCourante);
		// GregorianCalendar is lenient, so a negative minute rolls back through the hours. For
		// example, 10:30 with 120 minutes sets MINUTE to -90, which normalises to 08:30 the same
		// day.
		gc.set(Calendar.MINUTE, gc.get(Calendar.MINUTE)-nbMinutesValidites);
		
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
		/**
		 * Ajout de la MCIG dans le barreau
		 */
		barreau.setMcig(mcigId);
		
		// The template, the cut-off and the NR value of the CCH enum are handed to the DAO
		// together. This method itself does not choose which rows change.
		vhDal.updateBarreauVH(gc.getTime(),barreau,ConstantesPrismCommun.EnumVHTypeCCH.NR.getValue());	

		
	}
	/**
	 * Same template and cut-off as the method above, but the result says whether the DAO updates
	 * succeeded. publierCopieBarreauxVH calls this after publishing a copy of the barreaux.
	 */
	public boolean remiseAZeroBarreauxVHPublication(Date dateCourante, int nbMinutesValidites,
			ConstantesPrismCommun.EnumVHTypeCCH cch, String mcigId) {
		
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(dateCourante);
		gc.set(Calendar.MINUTE, gc.get(Calendar.MINUTE)-nbMinutesValidites);
		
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
		/**
		 * Ajout de la MCIG dans le barreau
		 */
		barreau.setMcig(mcigId);
		
		// With CONFIG_VALIDITE_TRONCON_VH_VARIABLE on, the DAO receives dateCourante itself
		// instead of the computed cut-off. With the flag off, which is the default, it receives
		// the cut-off.
		if(this.getConfiguration().getBoolean("CONFIG_VALIDITE_TRONCON_VH_VARIABLE",false))
		{
			
			// The second update runs only if this publication update succeeds and
			// CONFIG_RAZ_TRONCON_VH_VARIABLE is on. In that case its result is returned. If the
			// first update succeeds and the second flag is off, true is returned. If the first
			// update fails, false is returned.
			boolean result = vhDal.updateBarreauVHPublicationDureeValiditeVariable(dateCourante,barreau,ConstantesPrismCommun.EnumVHTypeCCH.NR.getValue());	
			if(result)
			{
				if(this.getConfiguration().getBoolean("CONFIG_RAZ_TRONCON_VH_VARIABLE",false))
				{
					return vhDal.updateBarreauVHDureeValiditeVariable(dateCourante,barreau,ConstantesPrismCommun.EnumVHTypeCCH.NR.getValue());
				}
				else
				{
					return true;
				}
			}
			else
			{
				return false;
			}		
		}
		else
		{
			return vhDal.updateBarreauVHPublication(gc.getTime(),barreau,ConstantesPrismCommun.EnumVHTypeCCH.NR.getValue());
		}		

		
	}
	
	
	/**
	 * Unpublishes the published synthesis copy when its date is strictly before dateCourante minus
	 * nbMinutesValidites, and returns true only in that case. A missing synthesis or one without a
	 * date returns false.
	 */
	public boolean remiseAZeroSyntheseVHPublication(Date dateCourante, int nbMinutesValidites)
	{
		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(dateCourante);
		gc.set(Calendar.MINUTE, gc.get(Calendar.MINUTE)-nbMinutesValidites);
		
		Synthese synthese = publicationDal.getMessageSynthesePublication();
		if(synthese!=null && synthese.getDate()!=null )
		{
			// Example: dateCourante 12:00 with 60 minutes gives an 11:00 cut-off. A synthesis
			// dated 10:59 is unpublished, and one dated 11:00 is kept.
			if(synthese.getDate().before(gc.getTime()))
			{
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
		vehiculesDal.reprisePatrouille(d,ajoutCommentaire);
		
	}

	public void pausePatrouille(DonneesSynchro d, boolean ajoutCommentaire) {
		vehiculesDal.pausePatrouille(d,ajoutCommentaire);
		
	}

	@Override
	public NatureExport getNatureExport(Nature nature, String format) {
		return exportDal.getNaturesExport(nature,format);
	}

	public NatureExport getNatureExport(String code, String libelleFormat) {
		return exportDal.getNatureExport(code,libelleFormat);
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

	/**
	 * The third DAO argument is always null in this overload.
	 */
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

	/**
	 * Reloads the referential and then the scoop correspondence, so both reflect the database
	 * after this call.
	 */
	public void initialiserReferentiel() {
		referentielDal.update();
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
	 * The zone is taken from the configuration and stamped on the synthesis before it is saved, so
	 * a caller cannot save a synthesis under another zone.
	 */
	public void updateSyntheseSerpeVH(Synthese synthese) {
		Log.debug("updateSyntheseSerpeVH : Dï¿½but");
		synthese.setZoneRoutiere(ConfigurationFactory.getInstance().get("zoneroutiere"));
		referentielDal.updateSyntheseVH(synthese);
	}

	public void updateSynthesePublicationVH(Synthese synthese) {
		Log.debug("updateSynthesePublicationVH : Dï¿½but");
		synthese.setZoneRoutiere(ConfigurationFactory.getInstance().get("zoneroutiere"));
		referentielDal.updateSynthesePublieVH(synthese);
	}

	/**
	 * Reads the synthesis of the configured zone. The debug text shares the name of the update
	 * method.
	 */
	@Override
	public Synthese getSyntheseSerpeVH() {
		Log.debug("updateSyntheseSerpeVH : Dï¿½but");
		return referentielDal.getSyntheseVH(ConfigurationFactory.getInstance().get("zoneroutiere"));
	}
	
	public Synthese getSynthesePublicationVH() {
		Log.debug("updateSyntheseSerpeVH : Dï¿½but");
		return referentielDal.getSynthesePublieVH(ConfigurationFactory.getInstance().get("zoneroutiere"));
	}
	
	/**
	 * True as soon as one partner needs an update, so the non-forced transmission stops early only
	 * when every partner is up to date.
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
	 * A partner that has never received a transfer always needs one. Otherwise it needs one when
	 * its last transfer is strictly earlier than the latest VH update. For example, a transfer at
	 * 1000 ms with the latest update at 1500 ms gives true, and equal times give false.
	 */
	private boolean doitEtreMisAJour(Partenaire p, long derniereDateMajBarreau) {
		if (p.getDernierTransfert() == null)
			return true;

		if (p.getDernierTransfert().getTime() < derniereDateMajBarreau)
			return true;

		return false;
	}

	/**
	 * The short overloads default force to true and barreaux to null, except the one that takes
	 * force explicitly.
	 */
	public boolean transmettreBarreauxSerpeVH(boolean selectionBarreauxParDelegation, List<BarreauVH> barreaux) {
		return transmettreBarreauxSerpeVH(selectionBarreauxParDelegation, true, barreaux);
	}

	public boolean transmettreBarreauxSerpeVH(boolean selectionBarreauxParDelegation) {
		return transmettreBarreauxSerpeVH(selectionBarreauxParDelegation, true, null);
	}

	public boolean transmettreBarreauxSerpeVH(boolean selectionBarreauxParDelegation, boolean force) {
		return transmettreBarreauxSerpeVH(selectionBarreauxParDelegation, force, null);
	}

	/**
	 * Builds one SERPE VH XML document and sends it to each SERPE VH partner. It returns false
	 * when the partner list cannot be read or, without force, when no partner is behind. It
	 * returns true when no partner exists. Otherwise it returns the outcome of the last send
	 * described at traitementOK. With barreaux null, every active delegation's barreaux are read
	 * from the referential; otherwise only the given barreaux are grouped and written.
	 */
	public boolean transmettreBarreauxSerpeVH(boolean selectionBarreauxParDelegation, boolean force, List<BarreauVH> barreaux) {
		Log.debug("transmettreBarreauxSerpeVH : Début");
		List<Partenaire> partenairesSerpeVH = null;
		try {
			// A database error while reading partners is logged and reported as false, before any
			// file is written.
			partenairesSerpeVH = this.partenaireDAO.getListePartenaireSERPEVH();
		} catch (SQLException e1) {
			Log.error("getPartenaireSERPEVH", e1);
			return false;
		}
		
		if(partenairesSerpeVH != null && partenairesSerpeVH.size() !=0)
		{
			// The latest VH update time drives both the skip test and the date later stored on
			// each partner.
			long derniereDateVhMaj = getMaxDateMiseAJourVH();
			
			// Without force, the whole run is skipped when no partner is behind. The per-partner
			// test below then skips individual partners that are already up to date.
			if (!force){
				if(!aUnPartenaireAMettreAJour(partenairesSerpeVH,derniereDateVhMaj))
				{
					Log.info("Force mode off - tronéons mis é jour - "+derniereDateVhMaj+" tous les partenaires sont é jour");
					return false;
				}
			}
			
			// The zone synthesis supplies the comment of the directory element, so it must exist
			// for the configured zone.
			Synthese synthese = referentielDal.getSyntheseVH(ConfigurationFactory.getInstance().get("zoneroutiere"));
			
			BarreauxWriterXML barreauxWriter = new BarreauxWriterXML();
			Element racine = barreauxWriter.genererXMLSerpeVH();
			
			
			// zoneroutiere.serpevh names the zone in the XML. A lookup exception falls back to
			// zoneroutiere here, and an empty value falls back to it on the next step.
			String nomZone = null;
			try
			{
				nomZone = ConfigurationFactory.getInstance().get("zoneroutiere.serpevh");
			}
			catch (Exception e)
			{
				nomZone = ConfigurationFactory.getInstance().get("zoneroutiere");
			}
			if(GLS.estVide(nomZone))
				nomZone = ConfigurationFactory.getInstance().get("zoneroutiere");
			
			// Read once and applied to every centre element written below.
			boolean commentairesSansSautLigne = getConfiguration().getBoolean("vh.commenaires.sanssautligne",false);
			
			Element dir = barreauxWriter.genererXMLDirSerpeVH(nomZone, synthese.getCommentaire());
			racine.addContent(dir);
			
			Log.debug("transmettreBarreauxSerpeVH : Envoi des barreaux é TIPI VH "+selectionBarreauxParDelegation);
			List<Delegation> listeDelegations = this.getDelegationsActives();
			
			// From the database, each delegation or centre gets an element even when it has no
			// barreaux. From a caller's list, only groups holding at least one barreau are
			// written.
			if(barreaux==null)
			{
				for (Delegation delegation : listeDelegations) {
				
					if (selectionBarreauxParDelegation) {
						// In delegation mode, the centre argument is null, so all barreaux of the
						// delegation are read and grouped under the delegation's name.
						List<BarreauVH> listeBarreaux = getBarreauxVH(delegation.getNom(), null,true);
						
						String nom=delegation.getNom();
						// When vh.renommer.districtcentre is on, the element name comes from the
						// key vh.renommer.districtcentre followed by the trimmed name. The
						// original name is the default when that key is absent.
						if(this.getConfiguration().getBoolean("vh.renommer.districtcentre",false))
						{
							nom=this.getConfiguration().getString("vh.renommer.districtcentre."+nom.trim(), delegation.getNom());
						}
						
						dir.addContent(barreauxWriter.genererXMLCentreSerpeVH(nom, listeBarreaux, commentairesSansSautLigne));
					} else {
						// In centre mode, a delegation with no centres contributes nothing.
						if (delegation.getCentres() != null && delegation.getCentres().size() > 0) {
							for (Centre centre : delegation.getCentres()) {
								List<BarreauVH> listeBarreaux = getBarreauxVH(delegation.getNom(), centre.getNom(),true);
								
								String nom=centre.getNom();
								if(this.getConfiguration().getBoolean("vh.renommer.districtcentre",false))
								{
									nom=this.getConfiguration().getString("vh.renommer.districtcentre."+nom.trim(), centre.getNom());
								}
								
								dir.addContent(barreauxWriter.genererXMLCentreSerpeVH(nom, listeBarreaux, commentairesSansSautLigne));
							}
						}
					}
				
				}
			}
			else
			{
				for (Delegation delegation : listeDelegations) {
					
					List<BarreauVH> listeBarreaux = new ArrayList<BarreauVH>();
					if (selectionBarreauxParDelegation) {
						
						for (BarreauVH barreau : barreaux) {
							// Barreaux are matched to a delegation by exact name. A barreau whose
							// delegation is not among the active delegations is left out of the
							// document.
							if(delegation.getNom().equals(barreau.getDelegation())){
								listeBarreaux.add(barreau);
							}
						}
						
						String nom=delegation.getNom();
						if(this.getConfiguration().getBoolean("vh.renommer.districtcentre",false))
						{
							nom=this.getConfiguration().getString("vh.renommer.districtcentre."+nom.trim(), delegation.getNom());
						}
						
						if (listeBarreaux.size() > 0) {
							dir.addContent(barreauxWriter.genererXMLCentreSerpeVH(nom, listeBarreaux, commentairesSansSautLigne));
					} } else {
						if (delegation.getCentres() != null && delegation.getCentres().size() > 0) {
							for (Centre centre : delegation.getCentres()) {
								listeBarreaux = new ArrayList<BarreauVH>();
								for (BarreauVH barreau : barreaux) {
									// In centre mode a barreau must match both the delegation and
									// the centre name, so centres sharing a name in two
									// delegations stay apart.
									if(delegation.getNom().equals(barreau.getDelegation()) && centre.getNom().equals(barreau.getCentre())){
										listeBarreaux.add(barreau);
									}
								}
								String nom=centre.getNom();
								if(this.getConfiguration().getBoolean("vh.renommer.districtcentre",false))
								{
									nom=this.getConfiguration().getString("vh.renommer.districtcentre."+nom.trim(), centre.getNom());
								}
								if (listeBarreaux.size() > 0) {
									dir.addContent(barreauxWriter.genererXMLCentreSerpeVH(nom, listeBarreaux, commentairesSansSautLigne));
								}
							}
						}
					}
				
				}
			}
			
			
			
			
			// traitementOK is overwritten by each FTP result and set to true by each mail or WS
			// success. The value returned therefore reflects the last partner whose send assigned
			// it, and a partner with no transport leaves it unchanged.
			boolean traitementOK=false;
			for (Partenaire partenaireSerpeVH : partenairesSerpeVH)
			{
										
				// Without force, a partner whose last transfer is not older than the latest VH
				// update is skipped. It gets no file, no archive and no send.
				if (!force){
					if(!doitEtreMisAJour(partenaireSerpeVH, derniereDateVhMaj))
					{
						Log.info(partenaireSerpeVH.getLibelle()+" - Force mode off - Aucune mise é jour é effectuer - "+derniereDateVhMaj);
						continue;
					}			
				}
				

				// The output and archive directories are created on demand, so the first run for a
				// partner works on a fresh server.
				if (!new File(partenaireSerpeVH.getCheminServeur()).exists()) {
					new File(partenaireSerpeVH.getCheminServeur()).mkdirs();
				}
				if (!new File(partenaireSerpeVH.getRepArchivage()).exists()) {
					new File(partenaireSerpeVH.getRepArchivage()).mkdirs();
				}
				
				
				// WS TIPI partners get the SOAP form of the document, and the others get the plain
				// XML. The file name comes from the partner's pattern expanded by
				// Util.getFilePattern.
				if(partenaireSerpeVH.isWSTipi())
				{
					barreauxWriter.writeSOAPXmlFile(partenaireSerpeVH.getCheminServeur()
							+ Util.getFilePattern(partenaireSerpeVH.getPatternFichier(), "", "", "", 0));
				}
				else
				{
					barreauxWriter.writeXmlFile(partenaireSerpeVH.getCheminServeur()
							+ Util.getFilePattern(partenaireSerpeVH.getPatternFichier(), "", "", "", 0));
				}
				
								
				
				// The archive copy prefixes the partner's pattern with the date and time tokens,
				// so each run keeps its own archive file while the output file is overwritten.
				StringBuffer sb = new StringBuffer("[AAAA][MM][JJ]_[HH][mm][ss][SSS]_");
				sb.append
				(partenaireSerpeVH.getPatternFichier());
				
				if(partenaireSerpeVH.isWSTipi())
				{
					barreauxWriter.writeSOAPXmlFile(partenaireSerpeVH.getRepArchivage()
							+ Util.getFilePattern(sb.toString(), "", "", "", 0));	
				}
				else
				{
					barreauxWriter.writeXmlFile(partenaireSerpeVH.getRepArchivage()
							+ Util.getFilePattern(sb.toString(), "", "", "", 0));	
				}
				
				// A partner with no FTP, mail or WS TIPI transport only gets the written file.
				boolean envoye = !partenaireSerpeVH.isFTP() && !partenaireSerpeVH.isMail() && !partenaireSerpeVH.isWSTipi();
				// Only one transport is used per partner, checked in the order FTP, then mail,
				// then WS TIPI.
				if(partenaireSerpeVH.isFTP()) {
					
					/** ENVOI FTP **/
					FTPClientExample ftp = new FTPClientExample();
					try {
						// The FTP call sends from the partner's server directory to its FTP drop
						// directory. Its boolean result becomes both the partner's sent flag and
						// traitementOK, and an exception leaves both unchanged.
						traitementOK=envoye=ftp.ftpSendOneTime(partenaireSerpeVH.getCheminServeur(),
								partenaireSerpeVH.getRepDepotFtp(),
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
				}else if(partenaireSerpeVH.isMail()){
					
					
					try {
						
						// Mails the output file written above as a single attachment, with an
						// empty body and the subject from vh.objet. Reaching the next line counts
						// as sent.
						File input = new File(partenaireSerpeVH.getCheminServeur() + Util.getFilePattern(partenaireSerpeVH.getPatternFichier(), "", "", "", 0));				
						ArrayList<File> liste = new ArrayList<File>();
						liste.add(input);
						mailService.sendMessage(partenaireSerpeVH.getEMail(),MailI18n.getString("vh.objet"),"",liste);
						traitementOK=envoye=true;
						
					} catch (Exception e) {
						Log.error("sendMessage", e);
					}
				}else if(partenaireSerpeVH.isWSTipi()){
					
					Charset charsetUTF8 = StandardCharsets.UTF_8;
					Charset charsetISO88591 = StandardCharsets.ISO_8859_1;
										
					// Reads the SOAP file just written, as ISO-8859-1, which matches the charset
					// declared in the Content-Type header below.
					File inputXML = new File(partenaireSerpeVH.getCheminServeur() + Util.getFilePattern(partenaireSerpeVH.getPatternFichier(), "", "", "", 0));				
					
					try {
						
						try(FileInputStream fileInputStream = new FileInputStream( inputXML );
							InputStreamReader inputStreamReader = new InputStreamReader( fileInputStream, charsetISO88591))
						{
						
							StringBuffer sbWS = new StringBuffer();							 
							// Port 443 selects https and any other port selects http. A set port
							// other than 80 and 443 is added to the URL, which is built from the
							// server name and port followed by getRepDepotFtp.
							if( partenaireSerpeVH.getPortServeur() == 443) 
							{
								sbWS.append("https://");
							}
							else
							{
								sbWS.append("http://");
							}					
							sbWS.append(partenaireSerpeVH.getNomServeur());
							if( partenaireSerpeVH.getPortServeur() > 0 && partenaireSerpeVH.getPortServeur() != 80 && partenaireSerpeVH.getPortServeur() != 443)
							{
								sbWS.append(":").append(partenaireSerpeVH.getPortServeur());
							}
							sbWS.append(partenaireSerpeVH.getRepDepotFtp());
							Log.debug(sbWS.toString());
							
							// The target URL is built from the partner's server name and port
							// followed by its FTP drop directory field, which here holds the web
							// service path.
							URL url = new URL(sbWS.toString());
							
							SSLSocketFactory sslSocketFactory = null;
							// Only port 443 loads the keystore. Its path is certificat.path, or
							// /prism_data when that key is empty, then the zone name and .jks.
							if( partenaireSerpeVH.getPortServeur() == 443) 
							{
								try {
															
									
				        			String pathCert = "/prism_data";
				        			String pathCertTemp = ConfigurationFactory.getInstance().get("certificat.path");
				        			if(!GLS.estVide(pathCertTemp))
				        			{
				        				pathCert = pathCertTemp;
				        			}
				        			else
				        			{
				        				Log.debug("Paramétre certificat.path non trouvé. Par défaut : "+pathCert);
				        			}
				        			// Example: with certificat.path unset and zone X, the keystore
				        			// path on a Unix system is /prism_data/X.jks.
				        			StringBuffer sbCert = new StringBuffer();  
				        			sbCert.append(pathCert);
			        				sbCert.append(File.separator);
			        				sbCert.append(ConfigurationFactory.getInstance().get("zoneroutiere"));
						        	sbCert.append(".jks");
									
									String password="CHANGE_ME";
									String passwwordPathCertTemp = ConfigurationFactory.getInstance().get("certificat.password");
									if(!GLS.estVide(passwwordPathCertTemp))
				        			{
										password = passwwordPathCertTemp;
				        			}
				        			else
				        			{
				        				Log.debug("Paramétre certificat.password non trouvé. Valeur par défaut utilisée");
				        			}
									
									// The factory is set on this connection only, below. Keystore
									// errors are only printed, and the request then goes out with
									// the default factory.
									sslSocketFactory = URLTools.getSSLSocketFactory(sbCert.toString(), password,  null, null);
						
								} catch (CertificateException | IOException e) {
									e.printStackTrace();
								} catch (KeyManagementException e) {
									e.printStackTrace();
								} catch (KeyStoreException e) {
									e.printStackTrace();
								} catch (NoSuchAlgorithmException e) {
									e.printStackTrace();
								}					
							}
	
							
							// The custom factory is applied only when it was built and the
							// connection is actually HTTPS.
							HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();
							if (sslSocketFactory != null && httpCon instanceof HttpsURLConnection) {
								((HttpsURLConnection) httpCon).setSSLSocketFactory(sslSocketFactory);
							}
							
							httpCon.setDoOutput(true);
							// These headers and the POST method must be set before getOutputStream
							// is called, because HttpURLConnection does not accept request changes
							// once the body is being written.
							httpCon.setRequestProperty(
									"Content-Type", "text/xml; charset=iso-8859-1");
							httpCon.setRequestProperty("Accept","application/soap+xml, application/dime, multipart/related, text/*");
							httpCon.setRequestProperty("SOAPAction", "\"http://tipi.e2.rie.gouv.fr/ns/vh/putVHData\"");
					
							httpCon.setRequestMethod("POST");
							
						  
							// The whole file is loaded into memory so that Content-Length can be
							// set to the exact byte count before writing.
							byte[] postDataBytes = IOUtils.toByteArray(inputStreamReader, charsetISO88591);
							httpCon.setRequestProperty("Content-Length", String.valueOf(postDataBytes.length));
							OutputStream os = httpCon.getOutputStream();
							try {
							os.write(postDataBytes);
							
							httpCon.connect();
						    
						
						    int statusCode = httpCon.getResponseCode();
						    Log.debug("StatusCode = " + statusCode);
						    Log.debug(httpCon.getResponseMessage());
						    
						    // Only status 200 counts as delivered. Another 2xx status leaves the
						    // partner unmarked, so the next non-forced run sends to it again.
						    if (statusCode == HttpURLConnection.HTTP_OK) {
						    	traitementOK=envoye=true;
						    }
						    
						    
						    
						    
						    StringBuilder responseSB = new StringBuilder();
						    String line;  
		
						    
		
					
							// For an error status, getInputStream throws. The outer catch logs the
							// exception, and sent stays false unless the status was 200.
							BufferedReader br = new BufferedReader(
							        new InputStreamReader((httpCon.getInputStream())));
							
							
							
							
		
						
						    while ((line = br.readLine()) != null) {
						        responseSB.append(line);
						        Log.debug(line);
						    }
						    Log.debug("responseSB = " + responseSB.toString());

					    	br.close();		    
							} finally {
								os.close();
								httpCon.disconnect();
							}
							
						}					
						
					} catch (Exception e) {
						Log.error("sendMessage", e);
					}
					finally {
						// The output file is deleted after the attempt whether or not it
						// succeeded, so a WS partner keeps only the archive copy.
						try {
							
							File input = new File(partenaireSerpeVH.getCheminServeur() + Util.getFilePattern(partenaireSerpeVH.getPatternFichier(), "", "", "", 0));			
							input.delete();
							
						} catch (Exception e) {
							Log.error("delete file WS VH", e);
						}
					}

					
				}
	
				// The partner is marked as updated only when its send succeeded. It is stamped with
				// the latest VH update date rather than the current time, and the next non-forced
				// run compares against that stamp.
				try {
					if (envoye)
						miseAjourPartenaire(partenaireSerpeVH, new Date(derniereDateVhMaj));
				} catch (Exception e) {
					Log.error("Erreur mise é jour partenaire", e);
				}
						

			}
			
			// When partners exist but all were skipped, this is still false.
			return traitementOK;
			
		}else
		{
			// No partner is logged as an error, yet the method reports success.
			Log.error("PAs de partenaire SERPE VH");
			return true;
		}
		
		
	}

	/**
	 * For each partner, reads every file in its reception directory that matches its reception
	 * pattern. It applies each barreau without forcing the update, then moves the file to the
	 * partner's import archive. It always returns true.
	 */
	public boolean importationBarreaux(List<Partenaire> partenairesATraiter) {
		for (Partenaire partenaire : partenairesATraiter) {
			if (!new File(partenaire.getRepArchivageImport()).exists()) {
				new File(partenaire.getRepArchivageImport()).mkdirs();
			}
			File repertoire = new File(partenaire.getRepertoireReception());
			FileFilterBarreau filtreFichierPartenaire = new FileFilterBarreau(partenaire.getPattenFichierReception());
			// listFiles returns null when the directory is missing or cannot be read, and that
			// partner is then skipped without error.
			File[] fichiers = repertoire.listFiles(filtreFichierPartenaire);
			if (fichiers != null) {
				for (File f : fichiers) {
					// A new reader is built for each file from the partner's parameters, so one
					// file's state never carries into the next.
					BarreauxReaderXML barreauReader=new BarreauxReaderXML(MapDescription.parse(partenaire.getParametres()));
					
					Log.debug("[PrismVHImport]fichier xml: "+f.getName());
					List<BarreauVH> barreaux = barreauReader
							.lireXML(partenaire.getRepertoireReception() + "/" + f.getName());
					Log.debug("[PrismVHImport]barreaux "+barreaux.size());
					for (BarreauVH barreau : barreaux) {
						// Each barreau is tagged with the partner that sent it. filtrerBarreau
						// relies on this tag so that the barreau is not sent back to the same
						// partner.
						barreau.setMajIdPartenaire(Integer.valueOf(partenaire.getId()));
						Log.debug("[PrismVHImport]updateBarreauVH "+barreau.toString());
						// A failure on one barreau is logged and the rest of the file is still
						// applied.
						try {
							//On ne force pas la mise à jour
							vhDal.updateBarreauVH(barreau,false);
						} catch (Exception e) {
							Log.error("[PrismVHImport]", e);
						}
					}
					Path fromPath = f.toPath();
					Path toPath = new File(partenaire.getRepArchivageImport() + "/" + f.getName()).toPath();
					try {
						// REPLACE_EXISTING lets a file with the same name as an older archive
						// overwrite it. A failed move leaves the file in the reception directory,
						// so the next run reads it again.
						Files.move(fromPath, toPath, StandardCopyOption.REPLACE_EXISTING);
					} catch (IOException e) {
						Log.error("Impossible de dï¿½placer le ficheir:" + fromPath + " vers " + toPath);
						Log.error("", e);
					}
				}
			}
		}
		return true;
	}

	/**
	 * Picks the barreaux a partner should receive. A published barreau is always sent. An
	 * unpublished one is kept back when this partner itself last updated it, or when neither of
	 * its dates is after the partner's last transfer.
	 */
	private Vector<BarreauVH> filtrerBarreau(List<BarreauVH> barreaux, Partenaire partenaire) {
		Vector<BarreauVH> barreauxAEnvoyer = new Vector<BarreauVH>();
		for (BarreauVH barreau : barreaux) {
			// Example: with partner id 3, an unpublished barreau tagged 3 is held back. An
			// unpublished barreau tagged 5 and updated after the last transfer is sent. A tag of
			// -1 never counts as a match. The partner id must parse as an int.
			if ((((barreau.getMajIdPartenaire() == Integer.parseInt(partenaire.getId())) && (barreau.getMajIdPartenaire() != -1))
					|| (partenaire.getDernierTransfert() != null
							&& !barreau.getMajDate().after(partenaire.getDernierTransfert())
							&& !barreau.getMajDateServeur().after(partenaire.getDernierTransfert())))
					&& !barreau.isPublie()) {
				// ne rien faire
			} else {

				barreauxAEnvoyer.add(barreau);
			}
		}
		
		return barreauxAEnvoyer;
	}

	/**
	 * Escapes backslashes before quotes. In the reverse order, the backslash added before a quote
	 * would be doubled again. Example: a"b becomes a\"b. A null value becomes the text null.
	 */
	private static String echapperJson(String valeur) {
		return String.valueOf(valeur).replace("\\", "\\\\").replace("\"", "\\\"");
	}

	/**
	 * Sends one POST per barreau with a JSON body of client_id, code and value. A non-2xx answer
	 * or an exception makes the method return false, and it then stops at that barreau, leaving
	 * the rest unsent.
	 */
	protected boolean sendVHGeoSIGWeb(Partenaire partenaire,Vector<BarreauVH> barreauxAEnvoyer) {
		
		// Each barreau opens its own connection to the same URL.
		for(BarreauVH barreauVH:barreauxAEnvoyer)
		{
			try 
			{
				StringBuffer sb = new StringBuffer();							 
				if( partenaire.getPortServeur() == 443) {
					sb.append("https://");
				}else {
					sb.append("http://");
				}					
				sb.append(partenaire.getNomServeur());
				if( partenaire.getPortServeur() > 0 && partenaire.getPortServeur() != 80 && partenaire.getPortServeur() != 443) {
					sb.append(":").append(partenaire.getPortServeur());
				}
				// Unlike the SOAP send, this URL path comes from the partner's server directory
				// field.
				sb.append(partenaire.getCheminServeur());
				Log.debug(sb.toString());
				
				URL url = new URL(sb.toString());
				
				HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();
				try {
				
				httpCon.setDoOutput(true);
				httpCon.setRequestProperty(
						"Content-Type", "application/json");
				httpCon.setRequestMethod("POST");
				
				// Example body for login L, circuit 12 and CCH C2: {"client_id": "L","code": "12",
				// "value": "C2"}.
				String postData = "{\"client_id\": \"" + echapperJson(partenaire.getLogin()) + "\",\"code\": \""
						+ echapperJson(barreauVH.getCircuit()) + "\", \"value\": \"" + echapperJson(barreauVH.getCch())
						+ "\"}";
				
			  Log.debug("postData="+postData);
				
				
				// The length is measured in UTF-8 bytes, not in characters, so accented names
				// still produce a correct Content-Length.
				byte[] postDataBytes = postData.getBytes("UTF-8");
				httpCon.setRequestProperty("Content-Length", String.valueOf(postDataBytes.length));
		
				try (OutputStream os = httpCon.getOutputStream()) {
					os.write(postDataBytes);
				}
				
				httpCon.connect();
			
			    
			    int statusCode = httpCon.getResponseCode();
			    Log.debug("StatusCode = " + statusCode);
			    Log.debug(httpCon.getResponseMessage());
			    // Any status outside 200 to 299 stops the loop and returns false, and the
			    // disconnect in the finally block still runs.
			    if (statusCode < 200 || statusCode >= 300) {
			    	Log.error("Erreur envoi, StatusCode = " + statusCode);
			    	return false;
			    }
				
				} finally {
					httpCon.disconnect();
				}
				
			} catch (MalformedURLException e) {
				Log.error("Erreur envoi", e);
				return false;
			} catch (IOException e) {
				Log.error("Erreur envoi", e);
				return false;
			}
			catch (Exception e) {
				Log.error("Erreur envoi", e);
				return false;
			}
		}
		
		
		return true;
	}
	
	/**
	 * Writes, and for WS_CD19 sends, the filtered barreaux of each partner to process. It then
	 * pushes the files of each external partner by FTP. The result is false only when a WS_CD19
	 * send failed; file writes and FTP errors are only logged.
	 */
	public boolean exportationBarreaux(List<Partenaire> partenairesExternes,List<Partenaire> partenairesATraiter) {
		boolean traitement=true;
		
		if(partenairesATraiter!=null && partenairesATraiter.size()>0)
		{
			/*
			 * Écrit les fichiers dans le répertoire correspondant
			 */
			List<BarreauVH> barreaux = referentielDal.getBarreauxVH();
			// All barreaux are read once and shared by every partner in this run.
			Log.debug("Nombre de barreaux total: "+barreaux.size());
			
			boolean commentairesSansSautLigne = getConfiguration().getBoolean("vh.commenaires.sanssautligne",false);
			
			for (Partenaire partenaire : partenairesATraiter) {
				BarreauxWriterXML barreaWriter=new BarreauxWriterXML(MapDescription.parse(partenaire.getParametres()));
				Log.debug("["+partenaire.getLibelle()+"]Traitement en cours");
				// Each partner gets its own filtered subset, so what one partner receives never
				// depends on another.
				Vector<BarreauVH> barreauxAEnvoyer=filtrerBarreau(barreaux,partenaire);
				Log.debug("[Barreaux filtrï¿½s]"+barreauxAEnvoyer.size());
				
				if(barreauxAEnvoyer.size()>0)
				{
					// WS_CD19 partners receive one value per circuit, not one per barreau.
					if("WS_CD19".equals(partenaire.getFormatEchange()))
					{
						Vector<BarreauVH> barreauxAEnvoyerBis= new Vector <BarreauVH>();
						// Seeds each circuit found among the filtered barreaux with NR. Only these
						// circuits are then rated.
						HashMap<String,ConstantesPrismCommun.EnumVHTypeCCH> circuits= new HashMap<>();
						for (BarreauVH barreau : barreauxAEnvoyer) {
							circuits.put(barreau.getCircuit(), ConstantesPrismCommun.EnumVHTypeCCH.NR);
						}
						if(circuits.size()>0)
						{
							// CCH la plus défavorable de chaque circuit
							for (BarreauVH barreauVH : barreaux) {
								
								// The rating scans all barreaux, including ones not filtered for
								// this partner, so a circuit's value reflects its whole current
								// state.
								if(circuits.get(barreauVH.getCircuit())!=null )
								{
									try {
										
										ConstantesPrismCommun.EnumVHTypeCCH cchActuelle=circuits.get(barreauVH.getCircuit());
										
										// A CCH that is not an enum constant name makes valueOf
										// throw. The error is logged and that barreau is left out
										// of the rating.
										ConstantesPrismCommun.EnumVHTypeCCH cch = ConstantesPrismCommun.EnumVHTypeCCH.valueOf(barreauVH.getCch());
										
										// Keeps the worst value seen, in the order NR, C1, C2, C3,
										// C4. For example, barreaux C1, C3 and C2 on one circuit
										// give NR to C1, then C3, and C2 does not lower it.
										switch (cchActuelle)
										{
										case NR:
											circuits.put(barreauVH.getCircuit(), cch);
											cchActuelle=cch;
											break;
										case C1:
											if(cch.equals(ConstantesPrismCommun.EnumVHTypeCCH.C2) || cch.equals(ConstantesPrismCommun.EnumVHTypeCCH.C3) || cch.equals(ConstantesPrismCommun.EnumVHTypeCCH.C4))
											{
												circuits.put(barreauVH.getCircuit(), cch);
												cchActuelle=cch;
											}
											break;
										case C2:
											if(cch.equals(ConstantesPrismCommun.EnumVHTypeCCH.C3)|| cch.equals(ConstantesPrismCommun.EnumVHTypeCCH.C4))
											{
												circuits.put(barreauVH.getCircuit(), cch);
												cchActuelle=cch;
											}
											break;
										case C3:
											if(cch.equals(ConstantesPrismCommun.EnumVHTypeCCH.C4))
											{
												circuits.put(barreauVH.getCircuit(), cch);
												cchActuelle=cch;
											}
											break;
										default:
											break;
										}
									} catch (Exception e) {
										Log.error("Erreur calcul cch", e);
									}
								
								}
							}
							
							for (String circuit : circuits.keySet()) {
								
								// The circuit key must parse as a long. The referential circuit
								// supplies the name sent as the code.
								Circuit circuitRef=referentielDal.getCircuitDirect(Long.valueOf(circuit));
								BarreauVH barreauVHTemp= new BarreauVH();
								barreauVHTemp.setCircuit(circuitRef.getNom());
								barreauVHTemp.setCch(circuits.get(circuit).getValue());
								barreauxAEnvoyerBis.add(barreauVHTemp);
							}
							
							// The filtered barreaux are unpublished only after every circuit was
							// accepted. After a failure they stay published and are sent again on
							// the next run.
							if(!sendVHGeoSIGWeb(partenaire,barreauxAEnvoyerBis))
							{
								traitement=false;
							}
							else
							{
								depublierBarreauxVH(barreauxAEnvoyer);
							}
							
						}
						
						
						
					}
					else if("XML_SERPEVH".equals(partenaire.getFormatEchange()))
					{
						boolean selectionBarreauxParDelegation=false;
						try
						{
							// Grouping by delegation is the default; a read error also selects it.
							selectionBarreauxParDelegation = ConfigurationFactory.getInstance().getBoolean("vh.barreauxvh.delegation", true);
						}
						catch (Exception e)
						{
							selectionBarreauxParDelegation = true;
						}
						
						// As in transmettreBarreauxSerpeVH, the zone synthesis supplies the
						// directory comment, but here only filtered barreaux are written.
						Synthese synthese = referentielDal.getSyntheseVH(ConfigurationFactory.getInstance().get("zoneroutiere"));
						
						BarreauxWriterXML barreauxWriter = new BarreauxWriterXML();
						Element racine = barreauxWriter.genererXMLSerpeVH();
						
						// Unlike transmettreBarreauxSerpeVH, an empty zoneroutiere.serpevh value
						// is kept as is; only a lookup exception falls back to zoneroutiere.
						String nomZone = null;
						try
						{
							nomZone = ConfigurationFactory.getInstance().get("zoneroutiere.serpevh");
						}
						catch (Exception e)
						{
							nomZone = ConfigurationFactory.getInstance().get("zoneroutiere");
						}
						
						Element dir = barreauxWriter.genererXMLDirSerpeVH(nomZone, synthese.getCommentaire());
						racine.addContent(dir);
						
						Log.debug("transmettreBarreauxSerpeVH : Envoi des barreaux ï¿½ TIPI VH "+selectionBarreauxParDelegation);
						List<Delegation> listeDelegations = this.getDelegationsActives();
						
							for (Delegation delegation : listeDelegations) {
							
								if (selectionBarreauxParDelegation) {
									List<BarreauVH> listeBarreauxMaj = new ArrayList<BarreauVH>();
									for (BarreauVH barreauVH : barreauxAEnvoyer) {
										if(delegation.getNom().equals(barreauVH.getDelegation())){
											listeBarreauxMaj.add(barreauVH);
										}
									}
									if (listeBarreauxMaj.size() > 0) {
										dir.addContent(barreauxWriter.genererXMLCentreSerpeVH(delegation.getNom(), listeBarreauxMaj, commentairesSansSautLigne));
								}
								} else {
									if (delegation.getCentres() != null && delegation.getCentres().size() > 0) 
									{
										for (Centre centre : delegation.getCentres())
										{
										
											List<BarreauVH> listeBarreauxMaj = new ArrayList<BarreauVH>();
											for (BarreauVH barreauVH : barreauxAEnvoyer) {
												// In centre mode a barreau is matched by centre name
												// alone, without checking its delegation.
												if(centre.getNom().equals(barreauVH.getCentre())){
													listeBarreauxMaj.add(barreauVH);
												}
											}
											if (listeBarreauxMaj.size() > 0) {
												dir.addContent(barreauxWriter.genererXMLCentreSerpeVH(centre.getNom(), listeBarreauxMaj, commentairesSansSautLigne));
										} }
									}
								}
							
							}
							
						
						// This format is only written to disk here. Delivery happens in the
						// external partner loop below.
						if (!new File(partenaire.getCheminServeur()).exists()) {
							new File(partenaire.getCheminServeur()).mkdirs();
						}
						if (!new File(partenaire.getRepArchivage()).exists()) {
							new File(partenaire.getRepArchivage()).mkdirs();
						}
						
						
						// The archive copy puts a date and time prefix in front of the partner's
						// pattern, so each run archives under a new name.
						barreauxWriter.writeXmlFile(partenaire.getCheminServeur()
								+ Util.getFilePattern(partenaire.getPatternFichier(), "", "", "", 0));
						barreauxWriter.writeXmlFile(partenaire.getRepArchivage()
								+ Util.getFilePattern("[AAAA][MM][JJ]_[HH][mm][ss][SSS]_" + partenaire.getPatternFichier(), "", "", "", 0));

						
					}
					else
					{
						// Any other format goes through a writer built from the partner's own
						// parameters, which serialises the filtered barreaux directly.
						barreaWriter.genererXML(barreauxAEnvoyer);
						if (!new File(partenaire.getCheminServeur()).exists()) {
							new File(partenaire.getCheminServeur()).mkdirs();
						}
						if (!new File(partenaire.getRepArchivage()).exists()) {
							new File(partenaire.getRepArchivage()).mkdirs();
						}
						barreaWriter.writeXmlFile(partenaire.getCheminServeur()
								+ Util.getFilePattern(partenaire.getPatternFichier(), "", "", "", 0));
	
						barreaWriter.writeXmlFile(partenaire.getRepArchivage()
								+ Util.getFilePattern("[AAAA][MM][JJ]_[HH][mm][ss][SSS]_" + partenaire.getPatternFichier(), "", "", "", 0));
					}
						
					}
				Log.debug("["+partenaire.getLibelle()+"]Traitement terminï¿½");
			}
			
			
		
		}
		
		// Runs even when no partner needed processing, and expects a non-null list.
		for (Partenaire partenaire : partenairesExternes) {
			if("WS_CD19".equals(partenaire.getFormatEchange()))
			{
				/*
				 * pas d'action sur le transfert à faire.
				 */
			}
			else
			{
				// Partners with emission type NON get no FTP push. For the others, an FTP failure
				// is logged and does not change the result.
				if(!partenaire.getTypeEmission().equals(Partenaire.EnumTypeEmission.NON))
				{
					/*
					 * Renommage  FTP des fichiers plats
					 */
					FTPClientExample ftp = new FTPClientExample();
					try {
						ftp.ftpSend(partenaire.getCheminServeur(),
								partenaire.getRepDepotFtp(),
								partenaire.getFtpExtensionTemporaire(),
								partenaire.getNomServeur(),
								partenaire.getPortServeur(),
								partenaire.getLogin(),
								partenaire.getPassword(),
								partenaire.getModeConnexion(),
								partenaire.getModeTransfert());

					} catch (Exception e) {
						Log.error("Renommage en erreur ", e);
					}
					
				}
				
			}
			
		}
		
		
		
		return traitement;
	}

	public List<Partenaire> getListePartenaire() throws SQLException {
		return partenaireDAO.getListePartenaire(-1);
	}

	public List<Partenaire> getListePartenaire(int type) throws SQLException {
		return partenaireDAO.getListePartenaire(type);
	}

	public Partenaire getPartenaireSERPEVH() throws SQLException {
		return partenaireDAO.getPartenaireSERPEVH();
	}

	/**
	 * A database error while stamping the partner is logged and not rethrown, so the caller cannot
	 * tell that the date was not saved.
	 */
	@Override
	public void miseAjourPartenaire(Partenaire partenaire, Date dateIterationCourante) {
		try {
			partenaireDAO.miseAjourPartenaire(partenaire, dateIterationCourante);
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
	 * The circuit's tronçons are updated before the circuit row itself.
	 */
	public void updateCircuit(Circuit v) {
		referentielDal.updateTronconCircuit(v);
		adminDal.updateCircuit(v);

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
	
	public Map<String,ComposantBean> getMapComposantsUtilises() {
		return referentielDal.getMapComposantsUtilises();
	}

	public boolean updateComposantFromNature(NatureBean n, ComposantNatureCommunBean c) {
		return referentielDal.UpdateComposantFromNature(n, c);
	}

	public boolean deleteComposantFromNature(NatureBean n, ComposantNatureCommunBean o) {
		return referentielDal.DeleteComposantFromNature(n, o);
	}

	public boolean createComposantFromNature(NatureBean object, ComposantNatureCommunBean c) {
		return referentielDal.CreateComposantFromNature(object, c);
	}

	public List<NatureBean> getListeNaturePerso(boolean withZoneRoutiere) {
		return referentielDal.getListeNaturePerso(withZoneRoutiere);
	}

	public List<ComposantBean> getListComposants(boolean withZoneRoutiere) {
		return referentielDal.getListComposants(withZoneRoutiere);
	}

	public ComposantBean getComposant(String nom,boolean withZoneRoutiere) {
		return referentielDal.getComposant(nom,withZoneRoutiere);
	}

	public List<ComposantNatureCommunBean> getListComposantsCommun(FiltreComposantNatureCommunBean filtre) {
		return referentielDal.getListComposantsCommun(filtre);
	}

	public List<ComposantNatureCommunBean> getListComposantsNature(FiltreComposantNatureCommunBean filtre) {
		return referentielDal.getListComposantsNature(filtre);
	}

	public boolean creerNatureBean(NatureBean nature) {
		return referentielDal.creerNatureBean(nature);
	}

	public boolean updateNatureBean(NatureBean nature) {
		return referentielDal.updateNatureBean(nature);
	}

	public List<DescriptionNatureBean> getListDescriptionsNature(FiltreDescriptionNatureBean filtre) {
		return referentielDal.getListDescriptionsNature(filtre);
	}

	public boolean createDescriptionNature(DescriptionNatureBean d) {
		return referentielDal.createDescriptionNature(d);
	}

	public boolean updateDescriptionNature(DescriptionNatureBean d) {
		return referentielDal.updateDescriptionNature(d);
	}

	public boolean deleteDescriptionNature(DescriptionNatureBean d) {
		return referentielDal.deleteDescriptionNature(d);
	}

	public boolean creerComposantBean(ComposantBean composant) {
		return referentielDal.creerComposantBean(composant);
	}

	public boolean updateComposantBean(ComposantBean composant) {
		return referentielDal.updateComposantBean(composant);
	}

	
	
	public boolean updateOldPassword() {
		return adminDal.updateOldPassword();
	}

	public List<ConfigurationBean> getListConfiguration(boolean withZoneRoutiere) {
		return adminDal.getListConfiguration(withZoneRoutiere);
	}

	public void creerConfigurationBean(ConfigurationBean config) {
		adminDal.creerConfigurationBean(config);
	}

	public void updateConfigurationBean(ConfigurationBean config) {
		adminDal.updateConfigurationBean(config);
	}
	
	public void deleteConfiguration(String champ){
		adminDal.deleteConfigurationBean(champ);
	}

	public void publierBarreauxVH(List<BarreauVH> barreaux) {
		referentielDal.publierBarreauxVH(barreaux);
	}
	
	/**
	 * Publishes the barreaux copy first, then runs the publication reset. The validity window is
	 * validiteTronconVH hours, 2 when unset, times 60. For example, 3 hours gives a 180-minute
	 * window.
	 */
	public void publierCopieBarreauxVH(String mcigId) {
		this.vhDal.publierCopieBarreauxVH();
		try {				
			Date iterationCourante = GregorianCalendar.getInstance().getTime();					
			int minutesValidite = this.getConfiguration().getInt("validiteTronconVH", 2) * 60;				
			remiseAZeroBarreauxVHPublication(iterationCourante, minutesValidite, ConstantesPrismCommun.EnumVHTypeCCH.NR,mcigId);			
		} catch (Exception e1) {			
			Log.error("RAZ VH", e1);
		}
	}

	public void depublierBarreauxVH(List<BarreauVH> barreaux) {
		referentielDal.depublierBarreauxVH(barreaux);
	}

	public Map<String, Integer> getLongueurPatrouilleParConditionConduites(VehiculeFiltre filtre) {
		return vehiculesDal.getLongueurPatrouilleParConditionConduites(filtre);
	}

	public Map<String, List<Troncon>> getCategoriesRoute() {
		return referentielDal.getCategoriesRoute();
	}

	public Map<String, List<Troncon>> getTraficRoute() {
		return referentielDal.getTraficRoute();
	}
	
	@Override
	public Map<String, Map<String,List<Troncon>>> getCaracteristiquesRoute() {
		
		return referentielDal.getCaracteristiquesRoute();
	}

	public Collection<TronconSuivi> getTronconsRecents(List<Integer> codeMM) {
		return vehiculesDal.getTronconsRecents(codeMM);
	}
	
	public Collection<TronconSuivi> getTronconsRecents(List<Integer> codeMM,Timestamp minValidite) {
		return vehiculesDal.getTronconsRecents(codeMM,minValidite);
	}

	public List<NiveauExploitation> getNiveauExploitation(List<FiltreJava> filtresJava) {
		return referentielDal.getNiveauExploitation(filtresJava);
	}

	public void importUtilisateurs(String fichier) {
		importDal.importUtilisateurs(fichier);
	}

	public List<CircuitExploitation> getCircuitExploitation(String d, String c, Date debut, Date fin)
			throws DAOException {
		return referentielDal.getCircuitExploitation(d, c, debut, fin);
	}

	public Localisation getLocalisationPatrouille(String idMCIG) {
		return vehiculesDal.getLocalisationPatrouille(idMCIG);
	}

	public List<LocalisationDonneesSaleuse> getLocalisationDonneesSaleusePatrouille(String idPatrouille) {
		return vehiculesDal.getLocalisationDonneesSaleusePatrouille(idPatrouille);
	}

	public void insertionReleveDebroussaillage(DonneesSynchro d, Releve r) {
		fauchageDal.insertionReleveDebroussaillage(d, r);
	}

	public List<Releve> getReleveDebroussaillage(Calendar dateDebut, Calendar dateFin) {
		return fauchageDal.getReleveDebroussaillage(dateDebut, dateFin);
	}

	public void importNiveauxExploitation(String fichier) {
		importDal.importNiveauxExploitation(fichier);
	}

	public void desactiverPosition(String mcigId) {
		vehiculesDal.desactiverPosition(mcigId);
	}

	public void anonymisation() {
		anonymisationDal.anonymisation();
	}

	public void anonymisation(PrismCentralUser u) {
		anonymisationDal.anonymisation(u);

	}

	public List<CircuitExploitation> getFrequenceCircuitExploitation(Date debut, Date fin) {
		return referentielDal.getFrequenceCircuitExploitation(debut, fin);
	}

	public List<CircuitExploitation> getCircuitsAnomalies(String division, String district, String departement,
			Date dateJourDebut, Date dateJourFin) {

		return referentielDal.getCircuitsAnomalies(division, district, departement, dateJourDebut, dateJourFin);
	}

	public List<Troncon> getCircuitTroncons(Circuit circuit) {
		
		return referentielDal.getCircuitTroncons(circuit);
	}
	/**
	 * The id returned by creerCircuit is set on the circuit before its tronçons are created, since
	 * they are inserted under that id.
	 */
	public void creerCircuitTroncons(Circuit circuit) {
		int idCircuit=adminDal.creerCircuit(circuit);
		circuit.setId(String.valueOf(idCircuit));
		referentielDal.creerCircuitTroncons(circuit);
	}

	public void creerIntentionPatrouille(IntentionPatrouille ip) {
		adminDal.creerIntentionPatrouille(ip);

	}

	public void updateIntentionPatrouille(IntentionPatrouille ip) {
		adminDal.updateIntentionPatrouille(ip);

	}

	public List<IntentionPatrouille> getIntentionPatrouille(String delegation, String centre) {
		return adminDal.getIntentionPatrouille(delegation, centre);
	}

	public void insertPosition(DonneesSynchro d, ValeurChampLocalisation v, int etat) {
		vehiculesDal.insertPosition(d, v, etat);
	}

	public Map<Activite, List<Centre>> getCentresParActivite() {
		return referentielDal.getCentresParActivite();
	}

	public void supprimerEvenement(Evenement e) {
		evenements.supprimeEvenement(e);
	}

	/**
	 * The cancellation is saved first. Unpublishing then runs only for a published event, and its
	 * saved publication lines are deleted so a later republish starts fresh. Errors in that step
	 * are logged only.
	 */
	public void annulerEvenement(IEvenementASauvegarder event) {
		evenements.annulerEvenement(event);
		try {
			if (event.getEvenement().isPublie()) {
				depublierEvenement(event.getEvenement());
				event.getEvenement().setPublie(false);
				this.publicationDal.deleteGetPublicationEvenement(event.getEvenement());

			}

		} catch (Exception e) {
			Log.error("Erreur dï¿½publication suite annulation", e);
		}
	}

	/**
	 * Uses an empty server address.
	 */
	public SynthesePatrouilleBirt getSynthesePatrouilleBirt(String idPatrouille, String type,boolean regroupementPatrouilles) {
		return vehiculesDal.getSynthesePatrouilleBirt(idPatrouille, type,regroupementPatrouilles,"");
	}
	
	public SynthesePatrouilleBirt getSynthesePatrouilleBirt(String idPatrouille, String type,boolean regroupementPatrouilles,String adresseServeur) {
		return vehiculesDal.getSynthesePatrouilleBirt(idPatrouille, type,regroupementPatrouilles, adresseServeur);
	}

	public Map<String, Map<String, Map<Integer, Integer>>> getNbPatrouillesParAnnee(int annee) {
		return vehiculesDal.getNbPatrouillesParAnnee(annee);
	}

	public Map<String, Map<String, Map<Integer, Integer>>> getNbAccidentsEtInterventionsParAnnee(
			EvenementFiltre filtre) {
		return evenements.getNbAccidentsEtInterventionsParAnnee(filtre);
	}

	/**
	 * The per-axis counts go through limiterNbAxes, so the caller gets at most the configured
	 * number of axes plus the others entry.
	 */
	public Map<String, Map<String, Integer>> getNbAccidentsEtInterventionsParAnneeParAxe(
			EvenementFiltre filtre) {
		return limiterNbAxes(evenements.getNbAccidentsEtInterventionsParAnneeParAxe(filtre));
	}

	public SyntheseAccidentologieBean getAccidentologie(EvenementFiltre filtre, boolean annuel) {
		return evenements.getAccidentologie(filtre, annuel);
	}

	public SyntheseTBDelaiDureeInterventionBean getDelaisDureesIntervention(EvenementFiltre filtre,
			boolean annuel) {
		return evenements.getDelaisDureesIntervention(filtre, annuel);
	}

	/**
	 * Keeps the N axes with the highest general total and folds the remaining axes of each nature
	 * into one others entry. An empty input returns a new empty map, and an input with at most N
	 * axes is returned as is.
	 */
	private Map<String, Map<String, Integer>> limiterNbAxes(
			Map<String, Map<String, Integer>> evts) {
		Integer nbMaxAxes;
		try {
			// N comes from synthese.tableau.bord.pc.nbmaxaxes, and 5 is used when reading it
			// throws.
			nbMaxAxes = ConfigurationFactory.getInstance().getInt("synthese.tableau.bord.pc.nbmaxaxes");
		} catch (Exception e) {
			nbMaxAxes = 5;
		}
		Map<String, Map<String, Integer>> evtsRetour = new LinkedHashMap<String, Map<String, Integer>>();
		if (!evts.isEmpty()) {
			// on calcule les tops N axes pour le total
			Map<String, Integer> axes = evts.get("tableaubord.stats.pc.total.general");
			if (axes.size() > nbMaxAxes) {
				Map<String, Integer> axesRetenues = new HashMap<String, Integer>();

				ValueComparator comparateur = new ValueComparator(axes);
				// The TreeMap sorts axes by descending total through ValueComparator, so its first
				// N keys are the top axes.
				TreeMap<String, Integer> axesPrincipaux = new TreeMap<String, Integer>(comparateur);
				axesPrincipaux.putAll(axes);
				String[] axesArray = new String[axesPrincipaux.keySet().size()]; // axes triés par valeur décroissante
				axesArray = axesPrincipaux.keySet().toArray(axesArray);
				// Example: with N 2 and totals A 10, B 7 and C 3, axes A and B are retained. The
				// value -1 only marks membership and is never read.
				for (int i = 0; i < nbMaxAxes; i++) {
					axesRetenues.put(axesArray[i], -1);
				}
				// on calcule le total des "Autres"
				String autres = PrismI18n.getString("tableaubord.stats.pc.autres"); 
				Map<String, Integer> mapTotal = new LinkedHashMap<String, Integer>();
				Map<String, Integer> mapMois;
				int autresValuesTotal = 0;
				int autresValues = 0;
				// Every nature other than the general total, fatal and injury natures is processed
				// here. Kept axes are copied and added to a new general total, and the other axes
				// are summed into others.
				for (String nature : evts.keySet()) {
					if (!"tableaubord.stats.pc.total.general".equals(nature)
							&& !"tableaubord.stats.pc.accident.mortel".equals(nature)
							&& !"tableaubord.stats.pc.accident.corporel".equals(nature)) {
						autresValues = 0;
						for (String axe : evts.get(nature).keySet()) {
							int nb = evts.get(nature).get(axe);
							if (evtsRetour.containsKey(nature)) {
								mapMois = evtsRetour.get(nature);
							} else {
								mapMois = new LinkedHashMap<String, Integer>();
							}

							// Example: with A and B retained, nature X with A 4, B 2 and C 1
							// becomes A 4, B 2 and others 1, and those same counts are added to
							// the new total.
							if (axesRetenues.get(axe) != null) {

								mapMois.put(axe, nb);
								mapTotal.put(axe, (mapTotal.get(axe) != null ? mapTotal.get(axe) : 0) + nb);
								
							} else {
								// "autres"
								autresValues += nb;
								autresValuesTotal += nb;
							}

							evtsRetour.put(nature, mapMois);

						}
						// A nature whose axes were all folded still gets a map, holding only its
						// others count.
						if (!evtsRetour.containsKey(nature)) {
							evtsRetour.put(nature, new LinkedHashMap<String, Integer>());
						}
						evtsRetour.get(nature).put(autres, autresValues);
					}
				}
				// The general total returned is rebuilt from the other natures. It replaces the
				// original total, and fatal and injury counts are not added to it.
				mapTotal.put(autres, autresValuesTotal);
				evtsRetour.put("tableaubord.stats.pc.total.general", mapTotal);
				
				
				// on met les tops N mortel et corporel
				String natureMortel = "tableaubord.stats.pc.accident.mortel";
				autresValues = 0;
				mapMois = new LinkedHashMap<String, Integer>();
				// Fatal and injury natures keep the same top axes, with their own others sum, but
				// do not feed the rebuilt general total.
				for (String axe : evts.get(natureMortel).keySet()) {
					int nb = evts.get(natureMortel).get(axe);
					
					// mortel 
					if (evtsRetour.containsKey(natureMortel)) {
						mapMois = evtsRetour.get(natureMortel);
					} else {
						mapMois = new LinkedHashMap<String, Integer>();
					}
					if (axesRetenues.get(axe) != null) {

						mapMois.put(axe, nb);

					} else {
						// "autres"
						autresValues += nb;

					}
					evtsRetour.put(natureMortel, mapMois);
				}
				if (evtsRetour.get(natureMortel) != null) {
					evtsRetour.get(natureMortel).put(autres, autresValues);
				}else {
					evtsRetour.put(natureMortel, new LinkedHashMap<String, Integer>());
				}
				// After the loop, mapMois is the same map stored in evtsRetour, so the others
				// entry survives this put. With no axes, the put leaves an empty map without
				// others.
				evtsRetour.put("tableaubord.stats.pc.accident.mortel", mapMois);
				
				String natureCorporel = "tableaubord.stats.pc.accident.corporel";
				autresValues = 0;
				mapMois = new LinkedHashMap<String, Integer>();
				for (String axe : evts.get(natureCorporel).keySet()) {
					int nb = evts.get(natureCorporel).get(axe);
					
					// corporel 
					if (evtsRetour.containsKey(natureCorporel)) {
						mapMois = evtsRetour.get(natureCorporel);
					} else {
						mapMois = new LinkedHashMap<String, Integer>();
					}
					if (axesRetenues.get(axe) != null) {

						mapMois.put(axe, nb);

					} else {
						// "autres"
						autresValues += nb;

					}
					evtsRetour.put(natureCorporel, mapMois);
				}
				if (evtsRetour.get(natureCorporel) != null) {
					evtsRetour.get(natureCorporel).put(autres, autresValues);
				}else {
					evtsRetour.put(natureCorporel, new LinkedHashMap<String, Integer>());
				}
				evtsRetour.put("tableaubord.stats.pc.accident.corporel", mapMois);
			} else {
				return evts;
			}
		}
		return evtsRetour;
	}
	
	/**
	 * Orders axis keys by their count in base, largest first, for the ranking in limiterNbAxes.
	 * Every compared key must be present in base.
	 */
	class ValueComparator implements Comparator<String> {

		Map<String, Integer> base;

		public ValueComparator(Map<String, Integer> base) {
			this.base = base;
		}

		@Override
		public int compare(String a, String b) {
			// Equal counts are ordered by key, so two axes with the same count both stay in the
			// TreeMap and only a key compared with itself is reported as equal.
			int c = base.get(b).compareTo(base.get(a));
			if (c != 0) {
				return c;
			}
			return a.compareTo(b);
		}
	}

	public void effacerEvenementMission() {
		adminDal.effacerEvenementMission();

	}

	public List<Astreinte> rechercheAstreintes(String filter, String filter1, Long filterTimestamp) {

		return adminDal.rechercheAstreintes(filter, filter1, filterTimestamp);
	}

	public boolean supprimerAstreinte(long id) {
		return adminDal.supprimerAstreinte(id);
	}

	public Long creerAstreinte(Astreinte astreinte) {
		return adminDal.creerAstreinte(astreinte);
	}

	public Long updateAstreinte(Astreinte astreinte) {
		return adminDal.udapteAstreinte(astreinte);
	}

	public List<String> listeTypeAstreintes() {
		return adminDal.listeTypeAstreintes();
	}

	public List<NiveauService> getNiveauxService() {
		return referentielDal.getNiveauxService();
	}

	public List<SyntheseTableauBordFrequencePatrouilleBean> getFrequencePatrouilleTroncons(Circuit circuit,
			Timestamp dateDebut, int bufferSize, double ratioParcours) {
		return referentielDal.getFrequencePatrouilleTroncons(circuit,
				dateDebut,
				bufferSize,
				ratioParcours);
	}

	public LinkedHashMap<String, List<Position>> getAccidentologieCoordonneesAccidents(EvenementFiltre filtre) {
		return evenements.getAccidentologieCoordonneesAccidents(filtre);
	}

	public List<Troncon> getCircuitTroncons(Circuit circuit, boolean lateralized, double lateralizedValue,
			boolean obligatoireUniquement) {
		return referentielDal.getCircuitTroncons(circuit, lateralized, lateralizedValue, obligatoireUniquement);
	}

	public Map<String, List<ZoneSensible>> getZonesSensibles() {
		return referentielDal.getZonesSensibles();
	}
	
	
	public List<Troncon> getTroncons(String table) {
		return referentielDal.getTroncons(table);
	}

	public void miseAJourCoordonneesTroncon(String table,Troncon t)
	{
		referentielDal.miseAJourCoordonneesTroncon(table, t);
	}
	
	
	public void miseAJourCoordonneesTroncon(String table,List<Troncon> troncons)
	{
		referentielDal.miseAJourCoordonneesTroncon(table, troncons);
	}
	
	
	public void importZoneOmbre(String fichierCSV) {
		importDal.importZoneOmbre(fichierCSV);
	}
	
	
	public void miseAJourPRTroncon(String table,Troncon t)
	{
		referentielDal.miseAJourPRTroncon(table, t);
	}
	
	public List<TronconESVHBean> getEtatSurfaceVHTroncons(String idCircuit) {
		return vhDal.getEtatSurfaceVHTroncons(idCircuit);
	}

	public List<PrESVHBean> getEtatSurfaceVHPrs(String idTroncon) {
		return vhDal.getEtatSurfaceVHPrs(idTroncon);
	}

	public List<PrESVHBean> getEtatSurfaceVHPrs()
	{
		return vhDal.getEtatSurfaceVHPrs();
	}
	
	public void saveEtatSurfaceVH(List<String> circuits, int etatSurface)
	{
		vhDal.saveEtatSurfaceVH(circuits, etatSurface);
	}
	
	public void updateEtatSurfaceVHCircuits(List<String> listeCircuits)
	{
		vhDal.updateEtatSurfaceVHCircuits(listeCircuits);
	}
	
	public void saveEtatSurfaceVHTroncons(List<TronconESVHBean> tronconsESVH)
	{
		vhDal.saveEtatSurfaceVHTroncons(tronconsESVH);
	}
	
	public void updateEtatSurfaceVHTroncons(List<TronconESVHBean> listeTroncons)
	{
		vhDal.updateEtatSurfaceVHTroncons(listeTroncons);
	}
	
	public void saveEtatSurfaceVHPrs(List<PrESVHBean> prsESVH)
	{
		vhDal.saveEtatSurfaceVHPrs(prsESVH);
	}
	
	public void updateEtatSurfaceVHPrs(List<PrESVHBean> listePrs)
	{
		vhDal.updateEtatSurfaceVHPrs(listePrs);
	}
	public void addEtatSurfaceVHPr(PrESVHBean pr)
	{
		vhDal.addEtatSurfaceVHPr(pr);
	}

	
	public void deleteEtatSurfaceVHPrs(List<PrESVHBean> listePrs)
	{
		vhDal.deleteEtatSurfaceVHPrs(listePrs);
	}
	public List<TronconESVHBean> getTronconsVH(Circuit c)
	{
		List<TronconESVHBean> troncons = new ArrayList<TronconESVHBean>();
		
		for (Troncon troncon : getCircuitTroncons(c)) {
			TronconESVHBean tronconESVH = new TronconESVHBean(troncon);
			tronconESVH.setDate(new Date()); // Comme on vient de "créer" le tronçon, c'est cette date qu'il faut utiliser
			troncons.add( tronconESVH );
		}
		
		return troncons;
	}

	

	
	public List<TronconESVHBean> getTronconsVHaRenouveler(String delegation,long ageMax)
	{
		return vhDal.getTronconsVHaRenouveler(delegation, ageMax);
	}

	public List<PrESVHBean> getPrsVHaRenouveler(String delegation,long ageMax)
	{
		return vhDal.getPrsVHaRenouveler(delegation, ageMax);
	}

	public List<Restriction> getStylesPublication()
	{
		return referentielDal.getStylesPublication();
	}
	
	public void datePublicationMaj()
	{
		publicationDal.datePublicationMaj();
	}
	
	public List<VehiculeEnIntervention> getVehiculesEnIntervention(VehiculeFiltre filtre,
			boolean regroupementPatrouille) {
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

	public List<CircuitESVHBean> getDerniersCircuitsVHModifies(String user) {
		return vhDal.getDerniersCircuitsVHModifies(user);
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
		return referentielDal.getBarreauxVH(circuit,sansCoordonnees);
	}

	public Map<String, List<Direction>> getDirections() {
		return referentielDal.getDirections();
	}

	/**
	 * Marks each circuit's service level as 1 when every tronçon's frequency reaches its minimum,
	 * and 0 otherwise, as of now. It then refreshes the circuit's stats.
	 */
	public void verifierEtatNiveauService() {
		List<Circuit> liste = getListeCircuits();
		int bufferSize = ConfigurationFactory.getInstance().getInt("carto.frequence.patrouille.buffer.size");
		double ratioParcours = ConfigurationFactory.getInstance().getDouble("carto.frequence.patrouille.ratio.parcours");
		Timestamp date = new Timestamp(Calendar.getInstance().getTimeInMillis());
		for(Circuit circuit : liste){
			List<SyntheseTableauBordFrequencePatrouilleBean> troncons = getFrequencePatrouilleTroncons(circuit, date, bufferSize, ratioParcours);
			
			boolean niveauServiceOk = true;
			
			// The first tronçon below its minimum decides the state, so the rest are not checked.
			for(SyntheseTableauBordFrequencePatrouilleBean t : troncons){
				
				if(t.getFrequence()<t.getFrequenceMin()){
					niveauServiceOk = false;
					break;
				}
			}
			referentielDal.changerEtatNiveauServiceCircuit(circuit, (niveauServiceOk)?1:0);
			Log.info("Mise ï¿½ jour des Vï¿½rification des Stats circuit "+circuit.getId());
			// A stats failure for one circuit is logged at debug level and the loop moves on to
			// the next circuit.
			try {
				referentielDal.miseAJourStatsCircuitExploitation(circuit, date, bufferSize, ratioParcours);

			} catch (Exception e) {
				Log.debug("", e);
			}
		}
	}
	
	/**
	 * Refreshes only the stats of each circuit, not its state. A failure on one circuit is logged
	 * and the others still run.
	 */
	public void precalculEtatNiveauService() {
		List<Circuit> liste = getListeCircuits();
		int bufferSize = ConfigurationFactory.getInstance().getInt("carto.frequence.patrouille.buffer.size");
		double ratioParcours = ConfigurationFactory.getInstance().getDouble("carto.frequence.patrouille.ratio.parcours");
		Timestamp date = new Timestamp(Calendar.getInstance().getTimeInMillis());
		boolean LOCAL = false;
		for(Circuit circuit : liste){
			Log.info("Mise ï¿½ jour des Vï¿½rification des Stats circuit "+circuit.getId());
			try {
				if(!LOCAL) {
					referentielDal.miseAJourStatsCircuitExploitation(circuit, date, bufferSize, ratioParcours);
				}
				
			} catch (Exception e) {
				Log.debug("", e);
			}
		}
	}
	
	/**
	 * Returns null for a missing user or a state other than 0, 1 or 2.
	 */
	public List<Circuit> getListeCircuitsParEtatNiveauService(PrismCentralUser userConnecte, int etatNiveauService) {
		
		if(userConnecte!=null){
			if(etatNiveauService==1 || etatNiveauService==0 || etatNiveauService==2)
				return referentielDal.getListeCircuitsParEtatNiveauService(etatNiveauService);
		}
		return null;
	}

	/**
	 * Same no-change stamp as the delegation version, but for the barreaux of one circuit.
	 */
	public void pasDeChangementBarreauxVH(int circuit, String mcigId) {
		Date date = new Date();
		
		List<BarreauVH> barreaux = getBarreauxVH(circuit,true);
		if(barreaux!=null && barreaux.size()>0)
		{
			for (BarreauVH barreau : barreaux) {
				barreau.setMajDate(date);
				barreau.setMcig(mcigId);			
			}
			
			vhDal.updateBarreauxVH(barreaux);
		}
		
	}

	public void remiseAZeroBarreauxVH(int circuit, String mcigId)
	{
		Date date = new Date();
		// Unlike the delegation resets, this circuit reset defaults to NR when vh.raz.valeur is
		// missing or invalid.
		ConstantesPrismCommun.EnumVHTypeCCH vhTypeCCH = ConstantesPrismCommun.EnumVHTypeCCH.NR;
		try {
			vhTypeCCH=ConstantesPrismCommun.EnumVHTypeCCH.valueOf(getConfiguration().get("vh.raz.valeur"));
			
		} catch (Exception e) {
			
		}
		
		List<BarreauVH> barreaux = getBarreauxVH(circuit,true);
		if(barreaux!=null && barreaux.size()>0)
		{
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
				/**
				 * Ajout de la MCIG dans le barreau
				 */
				barreau.setMcig(mcigId);
			}
			
			vhDal.updateBarreauxVH(barreaux);
		}				
	}
	
	public List<SyntheseTableauBordStatistiqueCircuitBean> getStatistiqueCircuitTroncons(Circuit circuit,
			Timestamp dateDebut, int bufferSize, double ratioParcours, boolean tronconPreCalcules) {
		return referentielDal.getStatistiqueCircuitTroncons(circuit,
				dateDebut,
				bufferSize,
				ratioParcours,tronconPreCalcules);
	}

	public List<SyntheseTableauBordStatistiqueCircuitBean> getStatistiqueCircuitTroncons(List<Circuit> circuits,
			Timestamp dateDebut, int bufferSize, double ratioParcours) {
		return referentielDal.getStatistiqueCircuitTroncons(circuits,
				dateDebut,
				bufferSize,
				ratioParcours);
	}
	public boolean verificationMainCouranteEmbarque(PrismCentralUser user,MainCourante m) {
		return mcigDal.verificationMainCouranteEmbarque(user,m);
	}

	@Override
	public boolean verificationMainCourante(PrismCentralUser user, MainCourante m,int typeSupport) {
		return mcigDal.verificationMainCourante(user,m,typeSupport);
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

	public HashMap<String,String> getSavePublicationEvenement(Evenement e){
		return this.publicationDal.getSavePublicationEvenement(e);
	}
	
	public void saveGetPublicationEvenement(Evenement e, String type1, String complement1, String valeur1, String type2, String complement2,
			String valeur2, String type3, String complement3, String valeur3, String type4, String complement4, String valeur4,
			String type5, String complement5, String valeur5){
				
		this.publicationDal.saveGetPublicationEvenement(e, type1, complement1, valeur1, type2, complement2, valeur2, type3, complement3, valeur3, type4, complement4, valeur4, type5, complement5, valeur5);
	}

	/**
	 * Configuration
	 */
	public List<ConfigurationBean> getListConfigurationPublication() {
		return adminDal.getListConfigurationPublication();
	}

	public void updateConfigurationPublicationBean(ConfigurationBean config) {
		adminDal.updateConfigurationPublicationBean(config);
	}

	public void miseAJourGeometryEvenement(Evenement evt) {
		evenements.miseAJourGeometryEvenement(evt);
	}
	
	public Map<String, Map<?, ?>> getScoopConfiguration(){
		return scoopDal.getScoopConfiguration();
	}

	public Map<String, Map<?, ?>> getScoopConfigurationIHM(){
		return scoopDal.getScoopConfiguration();
	}

	
	@Override
	public List<Tunnel> getTunnels(){
		return referentielDal.getTunnels();
	}
	
	public List<ParametrePatrouille> getParametresPatrouille(){
		return referentielDal.getParametresPatrouille();
	}
	
	/**
	 * Reloads the referential and scoop correspondence when the database reports a business-data
	 * change newer than the static timestamp. It then stores that date so the same change is not
	 * reloaded twice. Errors are logged and leave the timestamp unchanged, so the next call
	 * retries.
	 */
	public void verifierReferentielMaj(){
		try {
			
			long dateDerniereMaj = referentielDal.getDerniereDateMajDonneesMetiers();
			
			if(sauvegardeDateDerniereMaj<dateDerniereMaj){
				initialiserReferentiel();
				initialiserScoopCorrespondance();
				sauvegardeDateDerniereMaj = dateDerniereMaj;
			}
			
		} catch (Exception e) {
			Log.error("Erreur controle mï¿½j rï¿½fï¿½rentiel", e);
		}
	}
	
	public void initialiserScoopCorrespondance(){
		
		 if(scoopDal!=null) {
			 scoopDal.update();
		 }
	}
	
	public void miseAJourParametresPatrouille(DonneesSynchro d){
		vehiculesDal.miseAJourParametresPatrouille(d);
	}
	
	/**
	 * Same no-change stamp as above, limited to one delegation, centre and circuit.
	 */
	public void pasDeChangementBarreauxVH(String delegation, String centre, int circuit, String mcigId){
		Date date = new Date();
		
		List<BarreauVH> barreaux = getBarreauxVH(delegation, centre, circuit, true);
		if(barreaux!=null && barreaux.size()>0)
		{
			for (BarreauVH barreau : barreaux) {
				barreau.setMajDate(date);
				barreau.setMcig(mcigId);			
			}
			
			vhDal.updateBarreauxVH(barreaux);
		}
	}
	
	public void remiseAZeroBarreauxVH(String delegation, String centre, int circuit, String mcigId){
		Date date = new Date();
		// This variant defaults to C1 when vh.raz.valeur cannot be read, like the delegation and
		// centre version.
		ConstantesPrismCommun.EnumVHTypeCCH vhTypeCCH = ConstantesPrismCommun.EnumVHTypeCCH.C1;
		try {
			vhTypeCCH=ConstantesPrismCommun.EnumVHTypeCCH.valueOf(getConfiguration().get("vh.raz.valeur"));
			
		} catch (Exception e) {
			
		}
		
		List<BarreauVH> barreaux = getBarreauxVH(delegation, centre, circuit, true);
		if(barreaux!=null && barreaux.size()>0)
		{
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
				/**
				 * Ajout de la MCIG dans le barreau
				 */
				barreau.setMcig(mcigId);
			}
			
			vhDal.updateBarreauxVH(barreaux);
		}				
	}
	
	public List<BarreauVH> getBarreauxVH(String delegation, String centre,int circuit, boolean sansCoordonnees)
	{
		return referentielDal.getBarreauxVH(delegation, centre, circuit,sansCoordonnees);
	}
	public List<BarreauVH> getBarreauxVH(boolean sansCoordonnees,int circuit){
		return referentielDal.getBarreauxVH(sansCoordonnees,circuit);
	}
	
	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaRoutierTroncons(Timestamp dateDebut,
			int bufferSize, int ratioParcours,boolean tronconPreCalcules) {
		return this.referentielDal.getStatistiqueSchemaRoutier(null, dateDebut, bufferSize, ratioParcours,tronconPreCalcules,null,true);
	}
	
	public List<String> getSchemaRoutierAxes(Delegation delegation, Centre centre){
		return this.referentielDal.getSchemaRoutierAxes(delegation, centre);
	}

	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaRoutierTroncons(List<Centre> centres,
			Timestamp dateDebut, int bufferSize, int ratioParcours, boolean tronconPreCalcules,String axe) {
		return referentielDal.getStatistiqueSchemaRoutier(centres, dateDebut, bufferSize, ratioParcours, tronconPreCalcules, axe, true);
	}

	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaRoutierTroncons(List<Centre> centres,
			Timestamp dateDebut, int bufferSize, int ratioParcours, boolean tronconPreCalcules,String axe, boolean dateDernierPassageConnue) {
		return referentielDal.getStatistiqueSchemaRoutier(centres, dateDebut, bufferSize, ratioParcours, tronconPreCalcules, axe, dateDernierPassageConnue);
	}

	
	/**
	 * Precomputes the road schema as of now, with the buffer size from configuration.
	 */
	public void precalculSchemaRoutier() {
		int bufferSize = ConfigurationFactory.getInstance().getInt("carto.frequence.patrouille.buffer.size");
		Timestamp date = new Timestamp(Calendar.getInstance().getTimeInMillis());
		referentielDal.precalculSchemaRoutier(date, bufferSize);
	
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

	public int countUsersByProfile(int idProfil) {
		return adminDal.countUsersByProfile(idProfil);
	}

	public void deleteProfil(int idProfil) {
		adminDal.deleteProfil(idProfil);
	}

	public Date getDateGenerationStatSchemaRoutier() {
		return this.referentielDal.getDateGenerationStatSchemaRoutier();
	}


	@Override
	public Nature getNatureFromDescription(String codeDescription) {
		return this.referentielDal.getNatureFromDescription(codeDescription);
	}

	@Override
	public String getUserConnectionType(String login) {
		return userDal.getUserConnectionType(login);
	}

	public List<TypeUtilisateur> getTypesUtilisateur(){
		return referentielDal.getTypesUtilisateur();
	}
	
	public EvenementTriListe getEvenementTriListe(String code) {
		return evenements.getEvenementTriListe(code);
	}

	public Map<String, EvenementTriListe> getEvenementTriListe() {
		return evenements.getEvenementTriListe();
	}

	/**
	 * Each daily step runs in its own catch of Throwable, so a failure in anonymisation does not
	 * stop the deletion or the precalculation.
	 */
	public void lancementTachesQuotidiennes() {
		try {
			anonymisation();
		}catch(Throwable t){
			Log.error("Erreur lors de l'anonymisation",t);
		}
		
		try {
			effacerEvenementMission();
		}catch(Throwable t){
			Log.error("Erreur lors de l'effacement des donnï¿½es",t);
		}	
		// mct.niveauservice.calcul selects the precalculation: circuit runs
		// precalculEtatNiveauService, schema_routier runs precalculSchemaRoutier, and any other
		// value, including the default aucun, runs neither.
		String typeCalculNiveauService = getConfiguration().getString("mct.niveauservice.calcul", "aucun");
		if(GLS.egal(typeCalculNiveauService, "circuit")){
			try {
				precalculEtatNiveauService();
			}catch(Throwable t){
				Log.error("Erreur lors du prï¿½calcul du niveau de service",t);
			}
		}else if(GLS.egal(typeCalculNiveauService, "schema_routier")){
			try {
				Log.info("Lancement du  prï¿½calcul du schï¿½ma routier");
				precalculSchemaRoutier();
				Log.info("prï¿½calcul du schï¿½ma routier terminï¿½");
			}catch(Throwable t){
				Log.error("Erreur lors du prï¿½calcul du schï¿½ma routier",t);
			}
		}
	}


	public void nouvelleAction(ActionCentral a) {
		mcigDal.nouvelleAction(a);
	}


	public PatrouilleSemaineList getPatrouilleSemaineBean(Timestamp debut, Timestamp fin) {
		return evenements.getPatrouilleSemaineBean(debut,fin);
	}


	public List<BarreauVH> getBarreauVHMisAJour(Date dateDerniereVerification) {
		return vhDal.getTronconsVHMiseAJour(dateDerniereVerification);
	}


	public List<Patrouille> getPatrouilles(double lat, double lon, String delegation, String centre,
			int nbPatrouillesARechercher, Timestamp dateDebut, Timestamp dateFin) {
		return vehiculesDal.getPatrouilles(lat, lon, delegation, centre, nbPatrouillesARechercher,dateDebut, dateFin);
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



	public List<BarreauVH> getBarreauxVH(boolean sansCoordonnees, boolean publieSurPrism) {
		return referentielDal.getBarreauxVH(sansCoordonnees, publieSurPrism);
	}


	public List<BarreauVH> getBarreauxVH(String delegation, String centre, boolean sansCoordonnees,
			boolean publieSurPrism) {
		return referentielDal.getBarreauxVH(delegation, centre, sansCoordonnees, publieSurPrism);
	}


	public List<BarreauVH> getHistoriqueTronconVH(Date dateHistoriqueRecherche) {
		return this.vhDal.getHistoriqueTronconVH(dateHistoriqueRecherche);
	}


	public Date getHistoriqueCCHDate(Date dateHistoriqueRecherche) {
		return this.vhDal.getHistoriqueCCHDate(dateHistoriqueRecherche);
	}


	public List<BarreauVH> getHistoriqueCCHTroncon(Date dateHistoriqueRecherche) {
		return this.vhDal.getHistoriqueCCHTroncon(dateHistoriqueRecherche);
	}

	public boolean viserVehiculeEnIntervention(VehiculeEnIntervention v) {
		return vehiculesDal.viserVehiculeEnIntervention(v);
	}


	public boolean isEvenementHasPhoto(long evenementId) {
		return evenements.isEvenementHasPhoto(evenementId);
	}
	
	public  SyntheseViseeBean getSyntheseViseeBean(Timestamp dateDebutValue,Timestamp dateFinValue,int typePatrouilleValue,String delegationValue,String centreValue) {
		return vehiculesDal.getSyntheseViseeBean(dateDebutValue, dateFinValue, typePatrouilleValue, delegationValue, centreValue);
	}
	
	public List<String> getCentresBulletin(){
		return vhDal.getCentresBulletin();
	}
	
	public Collection<TronconSuivi> getTronconsSales(List<Integer> codeModuleMetier){
		return vehiculesDal.getTronconsSales(codeModuleMetier);
	}
	
	public Collection<TronconSuivi> getTronconsDeneiges(List<Integer> codeModuleMetier){
		return vehiculesDal.getTronconsDeneiges(codeModuleMetier);
	}

	public Collection<TronconSuivi> getTronconsSalageDeneigement(Set<String> idPatrouilleSuivi){
		return vehiculesDal.getTronconsSalageDeneigement(idPatrouilleSuivi);
	}

	public List<String> getListeCaracteristiquesRoute(){
		return referentielDal.getListeCaracteristiquesRoute();
	}

	public List<FauchageExploitation> getFauchageExploitation(List<FiltreJava> filtresJava) {
		return null;
	}
	
	public List<SyntheseTableauBordStatistiqueFauchageBean> getStatistiqueFauchageTroncons(List<Centre> centres, Timestamp dateDebut,
			int bufferSize, int ratioParcours, boolean tronconPreCalcules, String axe) {
		return referentielDal.getStatistiqueFauchageTroncons(centres,
				dateDebut,
				bufferSize,
				ratioParcours,
				tronconPreCalcules,
				axe);
	}

	public Date getDateGenerationStatSchemaFauchage() {
		return this.referentielDal.getDateGenerationStatSchemaFauchage();
	}

	public List<SyntheseTableauBordStatistiqueFauchageBean> getFauchageStatistiqueSchema(List<Centre> centres,
			Timestamp dateMin, Timestamp dateMax, int bufferSize, int ratioParcours, String axe,boolean dateDernierPassageConnue) {
		return fauchageDal.getFauchageStatistiqueSchema(centres, dateMin, dateMax, bufferSize, ratioParcours, axe, dateDernierPassageConnue);
	}
	
	public List<String> getNiveauxExploitation(){
		return referentielDal.getNiveauxExploitation();
	}

	/**
	 * Mode 0 reads UAs through adminDal; any other mode reads them from scoopDal. creerUa,
	 * updateUa and archiveUa walk this same list.
	 */
	public List<Ua> getUas(){
		if (ConfigurationFactory.getInstance().getInt("ihm.ws.mode", 0) == 0) {
			return adminDal.getUas();
		}else {
			return scoopDal.getUas();
		}
		
	}
	
	public List<Ua> getUasScoop(){
		
		return scoopDal.getUas();
		
		
	}

	public void supprimerMarqueVehicule(MarqueVehicule marqueVehicule) {
		adminDal.supprimerMarqueVehicule(marqueVehicule);
	}

	/**
	 * Finds the UA whose name equals ua's parent name by a linear scan. Returns null for a root UA
	 * or when no name matches.
	 */
	protected Ua recupererUaParent(List<Ua> uas, Ua ua) {
		if(ua.getParent()==null)
		{
			return null;
		}
		
		for(Ua uaTemp:uas)
		{
			if(uaTemp.getName().equals(ua.getParent()))
			{
				return uaTemp;
			}
		}
		return null;
	}
	
	/**
	 * Climbs from ua until it reaches the ancestor whose own parent is DIR, and returns that
	 * ancestor. Example: centre C with parent D, and D with parent DIR, gives D. It returns null
	 * when a parent name is not found in uas.
	 */
	protected Ua recupererDelegation(List<Ua> uas, Ua ua) {
		if(ua.getParent()==null)
		{
			return null;
		}
		Ua uaParent;
		do
		{
			uaParent=recupererUaParent(uas,ua);
			ua=uaParent;
		}	while(uaParent!=null && !uaParent.getParent().equals("DIR"));
		
		return uaParent;
		
	}
	
	/**
	 * Joins UA names with | from the topmost ancestor below the delegation down to ua, and leaves
	 * the delegation out. Example: C2 under C1 under D, with D under DIR, gives C1|C2. A centre
	 * directly under D gives its own name.
	 */
	protected String calculerPath(List<Ua> uas, Ua ua) {
		
		if(ua.getParent()==null)
		{
			return null;
		}
		StringBuffer path=new StringBuffer();
		
		boolean bFirst=true;
		Ua uaParent;
		do
		{
			if(bFirst)
			{
				bFirst=false;
			}
			else
			{
				path.insert(0,"|");
			}
			// Names are inserted at the front, so the walk from child to parent yields a string
			// ordered root first.
			path.insert(0,ua.getName());
			
			uaParent=recupererUaParent(uas,ua);
			ua=uaParent;
		}	while(uaParent!=null && !uaParent.getParent().equals("DIR"));
		
		return path.toString();
	}
	public void creerUa(Ua ua) {
		Bounds b=null;
		// Bounds are built only when the min X is set, and then all four corners are copied.
		// Otherwise the delegation or centre is saved without bounds.
		if(ua.getBoxMinX()!=null)
		{
			b=new Bounds();
			b.setMinx(ua.getBoxMinX());
			b.setMiny(ua.getBoxMinY());
			b.setMaxx(ua.getBoxMaxX());
			b.setMaxy(ua.getBoxMaxY());	
		}
		// A UA whose parent is DIR becomes a delegation. Any other UA becomes a centre, whose
		// delegation and path are derived from the full UA list.
		if(ua.getParent().equals("DIR"))
		{
			Delegation d=new Delegation();
			d.setNom(ua.getName());
			d.setBounds(b);
			
			adminDal.creerDelegation(d);
			
			if (ConfigurationFactory.getInstance().getInt("ihm.ws.mode", 0) == 1) {
			
				scoopDal.ajouterCorrespondanceUA(ua.idScoop,d.getNom(),null);
			
			}
			
		}
		else
		{
			Centre c=new Centre();
			c.setNom(ua.getName());
			c.setBounds(b);
			c.setParent(ua.getParent());
			
			// The list comes from getUas, so in mode 1 the hierarchy is resolved against scoop's
			// UAs.
			List<Ua> uas = getUas();
			c.setDelegation(recupererDelegation(uas, ua).getName());
			c.setPath(calculerPath(uas, ua));
			
			adminDal.creerCentre(c);
			
			if (ConfigurationFactory.getInstance().getInt("ihm.ws.mode", 0) == 1) {
				scoopDal.ajouterCorrespondanceUA(ua.getIdScoop(),c.getDelegation(),c.getNom());
			}
			
			
		}
		
	}

	public void updateUa(Ua ua) {
		Bounds b=null;
		if(ua.getBoxMinX()!=null)
		{
			b=new Bounds();
			b.setMinx(ua.getBoxMinX());
			b.setMiny(ua.getBoxMinY());
			b.setMaxx(ua.getBoxMaxX());
			b.setMaxy(ua.getBoxMaxY());	
		}
		// The root named DIR itself is never stored as a delegation or centre, so it is skipped.
		if(ua.getName().equals("DIR"))
		{
			return;
		}
		if(ua.getParent().equals("DIR"))
		{
			Delegation d=new Delegation();
			d.setNom(ua.getName());
			d.setBounds(b);
			
			adminDal.updateDelegationUA(d);
			
			if (ConfigurationFactory.getInstance().getInt("ihm.ws.mode", 0) == 1) {
				scoopDal.ajouterCorrespondanceUA(ua.idScoop,d.getNom(),null);
			}
			
		}
		else
		{
			Centre c=new Centre();
			c.setNom(ua.getName());
			c.setBounds(b);
			
			List<Ua> uas = getUas();
			c.setDelegation(recupererDelegation(uas, ua).getName());
			c.setParent(ua.getParent());
			c.setPath(calculerPath(uas, ua));
			
			adminDal.updateCentreUA(c);
			if (ConfigurationFactory.getInstance().getInt("ihm.ws.mode", 0) == 1) {
				scoopDal.ajouterCorrespondanceUA(ua.getIdScoop(),c.getDelegation(),c.getNom());
			}
			
		}
		
	}

	/**
	 * Archiving sends a delegation or centre holding only its name, the archive flag and, for a
	 * centre, its delegation, parent and path.
	 */
	public void archiveUa(Ua ua) {
		if(ua.getParent().equals("DIR"))
		{
			Delegation d=new Delegation();
			d.setNom(ua.getName());
			d.setArchive(true);
			
			adminDal.updateDelegation(d);
		}
		else
		{
			Centre c=new Centre();
			c.setNom(ua.getName());
			List<Ua> uas = getUas();
			c.setDelegation(recupererDelegation(uas, ua).getName());
			c.setArchive(true);
			
			
			c.setParent(ua.getParent());
			c.setPath(calculerPath(uas, ua));
			adminDal.updateCentre(c);
		}
		
	}

	public Connection getConnectionForTransaction() throws DAOConfigurationException, SQLException {
		return DAOFactory.getInstance().getConnection();		
	}

	public Map<Integer, ModuleMetier> getScoopCorresModuleMetier(){
		return scoopDal.getCorrespModuleMetier();
	}

	public void importZoneOmbre(ZoneSensible zoneOmbre) {
		if (zoneOmbre.getXs() == null) {
			try {
				// Coordinates are computed only when the zone has none. The carto service returns
				// the X list first and the Y list second.
				List<List<double[]>> coordonnees = cartoDal.localisation(zoneOmbre.getAxe(),
						zoneOmbre.getDepartementPrDebut(), String.valueOf(zoneOmbre.getPrDebut()),
						Integer.valueOf(zoneOmbre.getAbscissePrDebut()).doubleValue(), zoneOmbre.getDepartementPrFin(),
						String.valueOf(zoneOmbre.getPrFin()), Integer.valueOf(zoneOmbre.getAbscissePrFin()).doubleValue());
				zoneOmbre.setXs((Vector) coordonnees.get(0));
				zoneOmbre.setYs((Vector) coordonnees.get(1));

			} catch (ICartoService.LocalisationException e) {
				Log.debug("Localisation error " + zoneOmbre.getDescription());
			}
		}
		importDal.importZoneOmbre(zoneOmbre);

	}

	/**
	 * Same localisation step as for shadow zones. A barreau that cannot be located is imported
	 * without geometry.
	 */
	public void importBarreauxVH(BarreauVH barreauVh) {
		if (barreauVh.getXs() == null) {
			try {
				List<List<double[]>> coordonnees = cartoDal.localisation(barreauVh.getAxe(),
						barreauVh.getDepartementPrDebut(), String.valueOf(barreauVh.getPrDebut()),
						Integer.valueOf(barreauVh.getAbscissePrDebut()).doubleValue(), barreauVh.getDepartementPrFin(),
						String.valueOf(barreauVh.getPrFin()), Integer.valueOf(barreauVh.getAbscissePrFin()).doubleValue());
				barreauVh.setXs((Vector) coordonnees.get(0));
				barreauVh.setYs((Vector) coordonnees.get(1));

			} catch (ICartoService.LocalisationException e) {
				Log.debug("Localisation error " + barreauVh.getDescription());
			}
		}
		importDal.importBarreauVH(barreauVh);

	}

	public void updateBarreauVH(BarreauVH barreau, boolean force) {
	}

	public void updateBarreauVHCCH(BarreauVH barreau, boolean force) {
	}

	public void updateBarreauVHDonnesExterne(List<BarreauVH> barreaux) {
	}

	public void deleteZonesOmbre() {

		referentielDal.deleteZoneSensible(0);
	}

	public void deleteBarreauxVH() {
		referentielDal.deleteBarreauxVH();

	}
	public List<String> getCentresBulletinOrdonnees(){
		return null;
	}
	
	public BulletinMediaVH2 initBulletinMediaVH() {
		return null;
	}
	
	public BulletinMediaVH2 getDernierBulletinMediaVH() {
		return null;
	}

	public BulletinMediaVH2 getBulletinMediaVH(int id_bulletin) {
		return null;
	}

	public void enregistrerBulletinMediaVH2(BulletinMediaVH2 bulletin) {
	}

	public BulletinInforoute getDernierBulletinInforoute() {
		return null;
	}

	/**
	 * Forwards the axis, department, PR and abscissa of the start and end points to the carto
	 * service. LocalisationException passes through to the caller.
	 */
	public List<List<double[]>> localisationTroncon(String axe, String dptd, String prd,
			double abd, String dptf, String prf, double abf) throws ICartoService.LocalisationException {
		return cartoDal.localisation(axe, dptd, prd, abd, dptf, prf, abf);
	}

	public List<Parametre> getParametres() {
		return adminDal.getParametres();
	}

	public void updateParametre(String k, String valeurString) {
		adminDal.updateParametre(k, valeurString);
	}
	public void previsionPatrouilleBarreauxVH(String delegation, String centre,
			int circuit, String mcigId) {
		
	}
	public void previsionPatrouilleBarreauxVH(String delegation, String centre,
			String mcigId) {
	}
	
	public void previsionPatrouilleBarreauxVH(int circuit, String mcigId) {
	}

	public boolean exportationEvenementsInforoute(List<Partenaire> partenairesExternes,
			List<Partenaire> partenairesATraiter,List<EvenementInforoute> evtsInforoute) {
		return false;
	}

	public void miseAJourOrdreNature(List<Nature> natures) {
		referentielDal.miseAJourOrdreNature(natures);
	}
	
	/**
	 * Each id is deleted, then the correspondence is refreshed once after the loop rather than
	 * once per id.
	 */
	public void deleteCorrespondanceEvent(String[] ids) {
		for(String id:ids) {
			scoopDal.supprimerCorrespondanceEvent(id);
		}
		scoopDal.updateCorresEvent();
	}	

	/**
	 * Deleting before adding makes a repeated import replace an existing scoop event
	 * correspondence instead of duplicating it. The refresh runs once at the end.
	 */
	public void insertCorrespondanceEvent(List<NatureEtDescriptionScoop> listeCorres) {
		for(NatureEtDescriptionScoop corresEvent:listeCorres) {
			scoopDal.supprimerCorrespondanceEvent(corresEvent.getIdEventScoop());	
			scoopDal.ajouterCorrespondanceEvent(corresEvent);
		}
		scoopDal.updateCorresEvent();
	}
	/**
	 * The local profile is deleted first. In mode 1 the scoop correspondence row keyed by the
	 * scoop id is then removed, which requires a ProfilScoop.
	 */
	public void deleteProfil(Profil profil) {
		adminDal.deleteProfil(profil.getId());
		
		
		
		if (ConfigurationFactory.getInstance().getInt("ihm.ws.mode", 0) == 1) {
			scoopDal.supprimerCorrespondance("scoop.corres_profil", String.valueOf(((ProfilScoop) (Object) profil).getIdScoop()));
		}
		
	}

	/**
	 * Barreau geometry is updated before the VH data, in that fixed order.
	 */
	public void verifierDonneesVH() {
		importDal.updateGeometryBarreauVH();
		importDal.updateDonnesVH();
		
		
	}

	public boolean deleteComposant(String composant) {
		return referentielDal.deleteComposant(composant);
	}

	public List<Partenaire> getListePartenaireExportEvenement(String nature) throws SQLException {
		return null;
	}

	@Override
	public Commune getCommune(String commune) {
		return null;
	}

	@Override
	public ApachePoiConvert getApachePoiConvert(String idConfig) {
		return null;
	}

	public List<Partenaire> getListePartenaireExportEvenementAxione(String nature) throws SQLException {
		return null;
	}

	public void exportEvenementAxione(Evenement evenement) throws Exception {
		
	}
	public Map<String, Map<String, List<String>>> getReferentielCentre() {
		return null;
	}
	public Rectangle2D getExtentMcig(List<String> mcigIds) {
		
		return null;
	}

	public File getIconHd(String code) {
		return null;
	}

	public List<String> getVehiculesEnInterventionActivites(VehiculeEnIntervention vie) {
		
		return null;
	}

	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getModuleMetierSRStatistiqueSchema(
			ModuleMetier moduleMetier, List<Centre> centres, Timestamp dateMin, Timestamp dateMax, int bufferSize,
			int ratio, String axe, boolean dateDernierPassageConnue) {
		return null;
	}

	@Override
	public void arriveeDomicile(PrismCentralUser u, MapDescription params) {
	}

	public Map<String, Map<String, List<PrismAction>>> getListePrismActions() {
		
		return null; 
	}

	public List<PrismAction> getPrismActions(String situationId, Evenement e) {
		return null;
	}

	public DescriptionNature getDescriptionFromCode(String code) {
		return null;
	}

	public Map<String, Integer> getNaturesMm() {
		return null;
	}

	public void visaIntervention(PrismCentralUser u, Evenement evenement) {
	}

	public List<String> getNiveauxExploitation(String idCircuit) {
		return null;
	}

	public Rectangle2D getExtentTroncons(List<String> tronconIds) {
		return null;
	}

	public Collection<? extends TronconSuivi> getTronconsSalageDeneigementActif(Set<String> patrouilles) {
		return null;
	}

	public List<NiveauServicePeriode> getNiveauxServicePeriodes(long idCircuit) {
		return null;
	}

	public List<SyntheseTableauBordFrequencePatrouilleV2Bean> getFrequencePatrouilleV2Troncons(Circuit circuit,
			Timestamp dateDebut, int bufferSize, double ratioParcours) {
		return null;
	}

	public boolean alerte(AlerteRequete req) {
		return false;
	}

	public void validationPointsPassage(MainCourante m, Map<ZoneSensible, Long> l) {
	}

	public Map<String, Long> getZonesValidees(String idMcig, long debut, long fin) {
		return null;
	}
	
	public void precalculSchemaExploitation(String filterTerritoire) {
	}
	
	public void setServletContext(Object servletContext) {
	}
	
	public List<BarreauVHHisto> getBarreauxVHHistorique(String delegation, String centre, int circuit, boolean sansCoordonnees, Date dateDebut, Date dateFin){
		return null;
	}

	public List<BarreauVHHisto> getBarreauxVHExtend(String delegation, String centre, Integer circuit,
			boolean sansCoordonnees) {

		return null;
	}

	public List<BarreauVHHisto> getBarreauxVHHistorique(BarreauVH bh, Date debut, Date fin) {
		return null;
	}

	public Object getServletContext() {

		return null;
	}
	
	public List<String> getSchemaAxes(Delegation delegation, Centre centre, String axe) {
		return null;
	}

	public Map<Integer, List<String>> getListeCategoriesNatureMm() {
		return null;
	}

	public Map<String, String> getListeCategoriesNature() {
		return null;
	}

	public List<Patrouille> getPatrouilles(List<Integer> modulesMetier, List<String> delegations, List<String> centres,
			Timestamp dateDebut, Timestamp dateFin) {
		return null;
	}

	public String getMCIGFromPatrouille(String idPatrouille) {
		return null;
	}

	public StatsCamionsVHBean getCamionsVH(Timestamp dateDebut, Timestamp dateFin, List<String> agents) {
		return null;
	}

	@Override
	public Map<Integer, Integer> getNbAgents(List<Integer> listeKEventId) {
		return null;
	}

	public void updateUserPassword(String code, String newpwd,boolean hash) {
	}

	@Override
	public String getDescriptionComposant(String nomComposant) {
		return null;
	}

	@Override
	public HashMap<Integer, HashMap<String, Boolean>> getDestinatairesFonctionsMail(int idListeDestinataire) {
		return null;
	}

	public void updateDestinatairesFonctionsMail(int idListeDestinataire,
			HashMap<Integer, HashMap<String, Boolean>> mapDestinatairesFonctionsMail) {
	}

	public void cancelVisaIntervention(PrismCentralUser u, Evenement evenement) {
	}

	public Map<String, List<String>> getAstreintesCommune() {
		return null;
	}

	public Map<String, Map<String, List<String>>> getTronconsAffectation() {
		return null;
	}

	public Map<String, List<Troncon>> getTronconsCentre() {
		return null;
	}

	@Override
	public List<FauchagePasseType> listeTypePasse() {
		return null;
	}

	public void creerFauchagePasse(FauchagePasse object) {
		
	}

	public void updateFauchagePasse(FauchagePasse object) {
		
	}

	public List<FauchagePasse> rechercheFauchage(String delegation, String centre) {
		
		return null;
	}

	public Collection<TronconSuivi> getTronconsPatrouilles(Set<String> idPatrouilleSuivi, boolean lateralize) {
		return null;
	}

	@Override
	public Evenement getDernierEvenementActifAvecRecalculTerritoire(Evenement evt) {
		return null;
	}

	public List<SynthesePatrouilleBean> getSynthesePatrouilleBean(Timestamp dateDebutValue, Timestamp dateFinValue,
			int typePatrouilleValue, String delegationValue, String centreValue) {
		return null;
	}

	public List<InformationInterventionBean> getInformationIntervention(Evenement e) {
		return null;
	}

	public void associerEvenement(IEvenementASauvegarder event,String nouvelleSituation) {
	}

	public List<FauchageCircuitPasse> rechercheFauchageCircuitPasse(String delegation, String centre) {
		return null;
	}

	@Override
	public List<InformationInterventionBean> getInformationIntervention(int keventid) {
		return null;
	}

	public void updateFauchageCircuitPasse(FauchageCircuitPasse object) {
	}

	@Override
	public SyntheseViseeBean getSynthesePatrouilleBean(Timestamp dateDebutValue, Timestamp dateFinValue,
			List<Integer> typePatrouilleValue, String delegationValue, String centreValue) {
		return null;
	}

	public boolean diffusionSynthesePatrouille(int deltaHeureAvant, List<Integer> codesModulesMetier) {
		return false;
	}

	public byte[] getDocumentEvenement(String nomDocument) {

		return null;
	}

	public boolean diffusionEvenementsDepasses(String delegation, String centre) {
		
		return false;
	}

	public Troncon getSchemaRoutierTroncons(int tronconId) {
		return null;
	}

	public Tablet getEnrolledTablet(String uuid) {
		return null;
	}

	public List<Tablet> getEnrolledTablets() {
		return null;
	}

	public void unenrollTablet(String uuid) {

	}

	public void enrollTablet(Tablet tablet) {

	}

	public void createTabletEnrollmentCode(String uuid, Utilisateur u) {
	}

	public TabletEnrollmentCode useTabletEnrollmentCode(String code) {
		return null;
	}

	public TabletEnrollmentCode getTabletEnrollmentCode(String code) {

		return null;
	}


	public InfoTerritoire  getTerritoireEvenementAxePr(Evenement evenement,IUtilisateur utilisateur,String axe,int pr,int abscisse,String departement,boolean rechercheCentreGeometrie) throws RuntimeException {
		return null;
	}

	public InfoTerritoire  getTerritoireEvenementGeometrieCentre(Evenement evenement,IUtilisateur utilisateur) throws RuntimeException {
		return null;
	}

	public Map<String, Map<String, Map<Integer, Map<String, Integer>>>> getStatsSimplePatrouillesParAnnee(int annee) {
		return null;
	}

	public SyntheseInterventionAgentBean getSyntheseInterventionAgentBean(Timestamp dateDebutValue,
			Timestamp dateFinValue, String delegationValue, String centreValue, String agentValue) {
		return null;
	}
	
	public List<ActionCentral> getActionsCentral(ActionFiltre filtre){
		return null;
	}

	@Override
	public String getLibelleCorrespondance(String code) {
		return null;
	}
	public List<BarreauVH> getBarreauxVHPublicationAutomatique() {
		return List.of();
	}
	public void datePublicationAutomatiqueMaj() {
	}
	
	public Calendar getDerniereDatePublicationAutomatique() {
		return null;
	}

	public void publierCopieBarreauxVH() {
		
	}

	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaFauchageHistorique(int bufferSize,
			Timestamp fDateInverse, Timestamp debutCorrespondantADate, String centre, String axe, String idCircuit) {
		return null;
	
	}

	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaFauchageHistorique(int bufferSize,
			String centre, String axe, String dateCorrespondant, String idCircuit) {
		return null;
	}

	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaRoutierHistorique(
			List<Centre> centres, Timestamp fDateInverse, int bufferSize, int ratioParcours,
			boolean tronconPreCalcules, String axe, boolean dateCorrespondantADate) {
		return null;
	}
	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaRoutierHistorique(
			Timestamp debutCorrespondantADate, Timestamp fDateInverse, int bufferSize, String centre, String axe) {
		return null;
	}

	public List<TronconStats> getRoadsAmplitude(String reseau) {
		return null;
	}
}
