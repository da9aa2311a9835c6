/*
 * Implements IBusinessService over DAOs taken from the archive DAO factory instance, so callers
 * can use archived data through the same method set as the live service. The constructor builds
 * the DAOs in dependency order, passes earlier ones into later ones, and builds a MailService on
 * top of this object. Many methods pass the call straight to one DAO. A few add their own logic:
 * sauvegarderEvenement chains the save, Datex2 queueing and mail; transmettreBarreauxSerpeVH and
 * exportationBarreaux build barreau XML files per partner and send them by FTP or mail;
 * creerCircuitTroncons feeds a generated id into a second DAO call. Many other methods have empty
 * bodies, return null, false, zero or an empty list, or throw UnsupportedOperationException, so
 * callers on this instance get no data or effect from them.
 */
package com.normetec.prismcentral.service;

import com.normetec.eq2r.DefinitionCritere;
import com.normetec.eq2r.TronconEq2r;
import com.normetec.export.transfertFtp.FTPClientExample;
import com.normetec.export.writer.BarreauxWriterXML;
import com.normetec.prismandroid.MapDescription;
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
import com.normetec.prismcentral.DAO.IUserDAO;
import com.normetec.prismcentral.DAO.IVehiculeDAO;
import com.normetec.prismcentral.DAO.IVhDAO;
import com.normetec.prismcentral.DAO.exception.DAOConfigurationException;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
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
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.beans.Profil;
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
import com.normetec.prismcentral.data.filtrejava.FiltreJava;
import com.normetec.prismcentral.mail.MailService;
import com.normetec.prismcentral.mail.i18n.MailI18n;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.outils.Util;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import org.jdom2.Element;

/**
 * Implantation de IBusinessService sur les DAO de l'instance d'archive.
 */
public class BusinessServiceArchiveDAO implements IBusinessService {

	private static final long serialVersionUID = 5146456826185547753L;
	/**
	 * Each DAO field below is assigned once in the constructor from
	 * DAOFactory.getArchiveInstance() and is never reassigned in this class. All of them are
	 * package-private, so other classes in the same package can read them directly.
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
	 * The order of the assignments is required: each DAO getter receives DAOs built on earlier
	 * lines. For example, referentielDal needs iconDal, userDal needs referentielDal, and
	 * evenements needs referentielDal, userDal and mcigDal. Moving a line above the DAOs it takes
	 * would pass null into that factory method.
	 */
	public BusinessServiceArchiveDAO() {

		// DAOFactory.getArchiveInstance() is called again for every DAO rather than being held in
		// a local variable. Every DAO therefore comes from whatever that call returns at that
		// moment.
		iconDal = DAOFactory.getArchiveInstance().getIconDAO();

		referentielDal = DAOFactory.getArchiveInstance().getReferentielDAO(iconDal);

		userDal = DAOFactory.getArchiveInstance().getUserDAO(referentielDal);

		// The vehicle DAO receives this service while the constructor is still running. Every
		// field assigned after this line, such as publicationDal, mcigDal, evenements and
		// mailService, is still null at this point. Any call the DAO makes back into this object
		// during its own construction would see those nulls.
		vehiculesDal = DAOFactory.getArchiveInstance().getVehiculeDAO(this);

		// The publication DAO gets the referentiel and vehicle DAOs, and null as its third
		// argument.
		publicationDal = DAOFactory.getArchiveInstance().getPublicationDAO(referentielDal, vehiculesDal, null);

		fauchageDal = DAOFactory.getArchiveInstance().getFauchageDAO();

		mcigDal = DAOFactory.getArchiveInstance().getMcigDAO(referentielDal, vehiculesDal);

		evenements = DAOFactory.getArchiveInstance().getEvenementsDAO(referentielDal, userDal, mcigDal);

		adminDal = DAOFactory.getArchiveInstance().getAdminDAO(referentielDal);

		// The IG4 DAO takes six DAOs: admin, referentiel, user, evenements, mcig and vehicules. It
		// must stay after all of their assignments.
		ig4Dal = DAOFactory.getArchiveInstance().getIG4DAO(adminDal, referentielDal, userDal, evenements, mcigDal,
				vehiculesDal);

		// The VH DAO depends on publicationDal, so it has to come after the publication DAO.
		vhDal = DAOFactory.getArchiveInstance().getVhDAO(referentielDal, publicationDal);

		// Both MailService and the ExportService it wraps receive this service. At this moment
		// datex2Dal, photoDal, exportDal, partenaireDAO, importDal and anonymisationDal are still
		// null, because they are assigned on the lines below.
		mailService = new MailService(this, new ExportService(this));

		datex2Dal = DAOFactory.getArchiveInstance().getDatex2DAO();

		photoDal = DAOFactory.getArchiveInstance().getPhotoDAO();

		exportDal = DAOFactory.getArchiveInstance().getExportDAO();

		partenaireDAO = DAOFactory.getArchiveInstance().getPartenaireDAO();

		importDal = DAOFactory.getArchiveInstance().getImportDAO();

		// The anonymisation DAO is the last one built and only needs referentielDal.
		anonymisationDal = DAOFactory.getArchiveInstance().getAnonymisationDAO(referentielDal);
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
		// Looks the user up through the referentiel DAO. rechercheUtilisateurParLogin, which also
		// takes a user code, goes to userDal instead, so the two calls may not return the same
		// object.
		return referentielDal.getUtilisateur(codeUtilisateur);
	}

	public List<PrismCentralUser> rechercheToutUtilisateur() {
		return referentielDal.rechercheToutUtilisateur();
	}

	public List<Utilisateur> rechercheToutUtilisateurEmbarque() {
		return userDal.rechercheToutUtilisateurEmbarque();
	}

	/**
	 * The delegation of the given user drives the search inside userDal. The Centre variant on the
	 * next method narrows it further on the DAO side.
	 */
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
		// The SQL filter and the list of Java filters are both passed unchanged to the evenements
		// DAO.
		return evenements.getEvenements(filtre, filtresJava);
	}

	/**
	 * Returns the MCIG keys that match the filter. getMCIGFromRange takes this key list back,
	 * together with the same filter, to load one index window of MCIG objects.
	 */
	public List<String> getKeyMCIG(TableauBordFiltre filtre) {
		return mcigDal.getKeyMCIG(filtre);
	}

	/**
	 * Pages through MCIG entries. startIndex and endIndex are interpreted by mcigDal against the
	 * keys list, which should come from getKeyMCIG with the same filter.
	 */
	public Collection<MCIG> getMCIGFromRange(TableauBordFiltre filtre, int startIndex, int endIndex,
			List<String> keys) {
		return mcigDal.getMCIGFromRange(filtre, startIndex, endIndex, keys);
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

	/**
	 * Both calendar bounds and the delegation and centre go unchanged to the fauchage DAO.
	 */
	public List<TronconFauchage> getTronconFauchage(Delegation delegation, Centre centre, Calendar dateDebut,
			Calendar dateFin) {
		return fauchageDal.getTronconFauchage(delegation, centre, dateDebut, dateFin);
	}

	@Override
	public MainCourante creerMainCouranteCentral(PrismCentralUser user) {
		return mcigDal.creerMainCouranteCentral(user);
	}

	/**
	 * This overload closes the main courante without a comment. The overload taking a Commentaire
	 * forwards to a separate mcigDal method.
	 */
	public void fermerMainCourante(MainCourante mc) {
		mcigDal.fermerMainCourante(mc);
	}

	public void inactivationEvenement(Evenement evenement) {
		evenements.inactivationEvenement(evenement);
	}

	@Override
	public void sauvegarderEvenement(IEvenementASauvegarder eas) {
		evenements.sauvegarderEvenement(eas);
		// Only the Evenement taken from the wrapper is queued for Datex2 synchronisation, not the
		// wrapper itself.
		if (eas.isDiffuserDatex2()) {
			datex2Dal.ajouterEvenementASynchroniser(eas.getEvenement());
		}
		// Mail goes through the MailService built in the constructor, using the same Evenement
		// that was just saved.
		if (eas.isEnvoyerParMail()) {
			mailService.evenement(eas.getEvenement());
		}

	}

	public void lireEvenement(Evenement e) {
		evenements.lireEvenement(e);
	}

	@Override
	public Map<Integer, ModuleMetier> getModulesMetiers() {
		return referentielDal.getModulesMetiers();
	}

	/**
	 * Three overloads select vehicles in intervention by filter, by a list of patrouille ids, or
	 * by filter and history date. Each one forwards to the matching vehiculesDal method.
	 */
	public List<VehiculeEnIntervention> getVehiculesEnIntervention(VehiculeFiltre filtre) {
		return vehiculesDal.getVehiculesEnIntervention(filtre);
	}

	public List<VehiculeEnIntervention> getVehiculesEnIntervention(List<String> idsPatrouille) {
		return vehiculesDal.getVehiculesEnIntervention(idsPatrouille);
	}

	/**
	 * The "recent" variant uses its own DAO method with the same filter type.
	 */
	public List<VehiculeEnIntervention> getVehiculesEnInterventionRecente(VehiculeFiltre filtre) {
		return vehiculesDal.getVehiculesEnInterventionRecente(filtre);
	}

	/**
	 * Always returns null, whatever the timestamp. Callers must check for null before using the
	 * bean.
	 */
	public SurveillanceVHBean getSurveillanceVHBean(Timestamp timestamp) {
		return null;
	}

	public List<Profil> getProfils() {
		return userDal.getProfils();
	}

	/**
	 * Takes a set of patrouille ids. Duplicate ids are already merged by the Set before the DAO
	 * sees them.
	 */
	public Collection<TronconSuivi> getTronconsPatrouilles(Set<String> idPatrouilleSuivi) {
		return vehiculesDal.getTronconsPatrouilles(idPatrouilleSuivi);
	}

	public List<ActionProfil> getActionsProfil() {
		return referentielDal.getActionsProfil();
	}

	public void creerProfil(Profil profil) {
		adminDal.creerProfil(profil);
	}

	public void updateProfil(Profil profil) {
		adminDal.updateProfil(profil);
	}

	/**
	 * The new password is passed alongside the user to adminDal. updateUtilisateur follows the
	 * same pattern.
	 */
	public void creerUtilisateur(PrismCentralUser user, String newpwd) {
		adminDal.creerUtilisateur(user, newpwd);
	}

	public void updateUtilisateur(PrismCentralUser user, String newpwd) {
		adminDal.updateUtilisateur(user, newpwd);
	}

	@Override
	public List<Vehicule> getListeVehicule() {
		return referentielDal.getListeVehicule();
	}

	public List<MarqueVehicule> getMarquesVehicules() {
		return referentielDal.getMarquesVehicules();
	}

	public void creerVehicule(Vehicule vehicule) {
		adminDal.creerVehicule(vehicule);
	}

	public void updateVehicule(Vehicule vehicule) {
		adminDal.updateVehicule(vehicule);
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

	/**
	 * Two overloads read VH patrouilles, either for a start and end calendar or for a single
	 * calendar.
	 */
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

	/**
	 * The CT name selects which bulletin series to query for its last id.
	 */
	public int getDernierIdBulletin(String nomCT) {
		return vhDal.getDernierIdBulletin(nomCT);
	}

	public HashMap<String, BulletinVH> getDerniersBulletinsCTCG() {
		return vhDal.getDerniersBulletinsCTCG();
	}

	public void enregistrerBulletin(BulletinVH bulletin) {
		vhDal.enregistrerBulletin(bulletin);

	}

	/**
	 * Forwards to vhDal.getPatrouilleVH, which is selected by CT name and calendar.
	 */
	public PatrouilleVH getPatrouille(String nomCT, Calendar cal) {
		return vhDal.getPatrouilleVH(nomCT, cal);
	}

	public BulletinVH getBulletin(int id, String nomCT) {
		return vhDal.getBulletin(id, nomCT);
	}

	/**
	 * Axis types are looked up either by bulletin type number or by CT name, each with an id. The
	 * V2 methods go to separate DAO methods with the same keys.
	 */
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

	/**
	 * Mail recipients are read from referentielDal but created, updated and deleted through
	 * adminDal.
	 */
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

	/**
	 * Unlike the other create methods in this group, this one returns the int produced by
	 * adminDal.creerListeDestinatairesMail.
	 */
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
		// The map shape, a String key with an Integer value, matches the two maps that
		// updateMailConfiguration takes.
		return referentielDal.getDesciptionDiffusionEvt();
	}

	/**
	 * The parameter named evenements hides the DAO field of the same name. Inside this method,
	 * evenements is the map passed by the caller, not the evenements DAO.
	 */
	public void updateMailConfiguration(Map<String, Integer> diffusion, Map<String, Integer> evenements) {
		adminDal.updateMailConfiguration(diffusion, evenements);
	}

	/**
	 * Despite the verifier name, this calls the vehicle DAO's update method for vehicles in
	 * difficulty, so it can change stored data.
	 */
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

	/**
	 * The five text lines are passed in order to the publication DAO together with the event.
	 */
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

	/**
	 * Same as the previous overload, with a history date forwarded to select past trajectories.
	 */
	public Vector<TronconSuiviComplet> getTronconsCompletsPatrouilles(List<String> codeVehicules, Date dateHisto) {
		return vehiculesDal.getTronconsCompletsPatrouilles(codeVehicules, dateHisto);
	}

	/**
	 * Uses a separate evenements query for the events to synchronise with Datex2, with the same
	 * SQL and Java filter pair as getEvenements.
	 */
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

	/**
	 * typePoste is passed through unchanged to mcigDal.creerMainCourante.
	 */
	public MainCourante creerMainCourante(PrismCentralUser user, MainCourante mc, int typePoste) {
		return mcigDal.creerMainCourante(user, mc, typePoste);
	}

	public void fermerMainCourante(MainCourante mc, Commentaire c) {
		mcigDal.fermerMainCourante(mc, c);
	}

	/**
	 * Patrouille start, end and resumption (reprisePatrouille) each declare Exception, so DAO
	 * failures reach the caller unchanged.
	 */
	public void debutPatrouille(DonneesSynchro d, boolean ajoutCommentaire) throws Exception {
		vehiculesDal.debutPatrouille(d, ajoutCommentaire);
	}

	public void finPatrouille(DonneesSynchro d, boolean ajoutCommentaire) throws Exception {
		vehiculesDal.finPatrouille(d, ajoutCommentaire);
	}

	/**
	 * Delegates the check for stale patrouilles and main courantes to the mcig DAO in one call.
	 */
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
	 * Every Eq2r troncon method in this class throws UnsupportedOperationException on each call.
	 * Callers must not reach them through this service.
	 */
	public List<TronconEq2r> getTronconsEq2r() {
		throw new UnsupportedOperationException();
	}

	public List<String> getListeCommunes() {
		return referentielDal.getListeCommunes();
	}

	/**
	 * Returns the delegation for a commune name as a String.
	 */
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

	/**
	 * The structure and the information of the media bulletin come from two separate vhDal calls
	 * that return the same type.
	 */
	public BulletinMediaVH getStructureBulletinMediaVH() {
		return vhDal.getStructureBulletinMediaVH();
	}

	public BulletinMediaVH getInformationsBulletinMediaVH() {
		return vhDal.getInformationsBulletinMediaVH();
	}

	public void enregistrerBulletinMedia(BulletinMediaVH bulletin) {
		vhDal.enregistrerBulletinMedia(bulletin);
	}

	/**
	 * The overloads of getBarreauxVH differ here: the boolean, delegation/centre and
	 * delegation/centre/boolean variants forward to referentielDal, while the no-argument variant
	 * throws. That is why exportationBarreaux calls referentielDal.getBarreauxVH() directly and
	 * never goes through the overload below.
	 */
	public List<BarreauVH> getBarreauxVH(boolean sansCoordonnees) {
		return referentielDal.getBarreauxVH(sansCoordonnees);
	}

	/**
	 * Always throws UnsupportedOperationException.
	 */
	public List<BarreauVH> getBarreauxVH() {
		throw new UnsupportedOperationException();
	}

	public List<BarreauVH> getBarreauxVH(String delegation, String centre) {
		return referentielDal.getBarreauxVH(delegation, centre);
	}

	public BarreauVH getBarreauVH(String tronconId, boolean sansCoordonnees) {
		return referentielDal.getBarreauVH(tronconId, sansCoordonnees);
	}

	/**
	 * This and the next four barreau update and reset methods have empty bodies. A barreau change
	 * passed to them is not written anywhere.
	 */
	public void updateBarreauVH(BarreauVH barreau) {

	}

	public void updateBarreauVHCCH(BarreauVH barreau) {

	}

	public void updateBarreauxVH(List<BarreauVH> barreaux) {

	}

	public void pasDeChangementBarreauxVH(String delegation, String centre, String mcigId) {

	}

	public void remiseAZeroBarreauxVH(String delegation, String centre, String mcigId) {

	}

	@Override
	public List<BarreauVH> getBarreauxVH(String delegation, String centre, boolean sansCoordonnees) {
		return referentielDal.getBarreauxVH(delegation, centre, sansCoordonnees);
	}

	/**
	 * Returns the commune's bounds as read by referentielDal.
	 */
	public Bounds getBoundsCommune(String comm) {
		return referentielDal.getBoundsCommune(comm);
	}

	/**
	 * Like the Eq2r troncon methods, every criteria method here throws
	 * UnsupportedOperationException.
	 */
	public List<DefinitionCritere> getDefinitionsCriteresEq2r() {
		throw new UnsupportedOperationException();
	}

	public List<Integer> getCriteresEq2rDesactives() {
		throw new UnsupportedOperationException();
	}

	public void supprimerCritereEq2r(int idCritere) {
		throw new UnsupportedOperationException();
	}

	public void activerCritereEq2r(int idCritere, boolean enable) {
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

	/**
	 * Returns the publication DAO's last publication date, not a stored setting.
	 */
	public Calendar getDatePublication() {
		return publicationDal.getDerniereDatePublication();
	}

	public String getCoordonneesEvenementsJSON() {
		return publicationDal.getCoordonneesEvenementsJSON();
	}

	public String getDerniereDatePublicationJSON(DatePublication datePublication) {
		return publicationDal.getDerniereDatePublicationJSON(datePublication);
	}

	/**
	 * The two getDerniereDatePublicationJSON overloads differ only in whether a DatePublication is
	 * passed to the DAO.
	 */
	public String getDerniereDatePublicationJSON() {
		return publicationDal.getDerniereDatePublicationJSON();
	}

	/**
	 * The DAO takes a third argument, which is always null from here. Only status and nature vary.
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

	/**
	 * getExtentMcig returns one rectangle. getExtentMcig2 returns an array of rectangles from a
	 * separate DAO method.
	 */
	public Rectangle2D getExtentMcig(String mcigId) {
		return mcigDal.getExtentMcig(mcigId);
	}

	public Rectangle2D[] getExtentMcig2(String mcigId) {
		return mcigDal.getExtentMcig2(mcigId);
	}

	/**
	 * The boolean etat is forwarded with the event to programmeEvenement. Its meaning is defined
	 * by the DAO.
	 */
	public void programmeEvenement(Evenement event, boolean etat) {
		evenements.programmeEvenement(event, etat);
	}

	public File getModuleMetierIcon(String code) {
		return iconDal.getModuleMetierIcon(code);
	}

	/**
	 * Initialising the referentiel is just the referentiel DAO's update call.
	 */
	public void initialiserReferentiel() {
		referentielDal.update();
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
		// The interface name getMajDonneesMetiers maps to getMiseAJourDonneesMetiers on the DAO.
		return referentielDal.getMiseAJourDonneesMetiers();
	}

	public void updateSyntheseSerpeVH(Synthese synthese) {
		Log.debug("updateSyntheseSerpeVH : D\u00ef\u00bf\u00bdbut");
		// The zone is overwritten from the "zoneroutiere" configuration key before saving. Any
		// zone the caller set on the Synthese is replaced, and the caller's object is changed in
		// place.
		synthese.setZoneRoutiere(ConfigurationFactory.getInstance().get("zoneroutiere"));
		referentielDal.updateSyntheseVH(synthese);
	}

	public void updateSynthesePublicationVH(Synthese synthese) {
		Log.debug("updateSynthesePublicationVH : D\u00ef\u00bf\u00bdbut");
		// Same overwrite as the SERPE version, then stored through the published-synthese DAO
		// method.
		synthese.setZoneRoutiere(ConfigurationFactory.getInstance().get("zoneroutiere"));
		referentielDal.updateSynthesePublieVH(synthese);
	}

	@Override
	public Synthese getSyntheseSerpeVH() {
		Log.debug("updateSyntheseSerpeVH : D\u00ef\u00bf\u00bdbut");
		// The configured zone selects which synthese is read. The published variant below uses the
		// same key.
		return referentielDal.getSyntheseVH(ConfigurationFactory.getInstance().get("zoneroutiere"));
	}

	public Synthese getSynthesePublicationVH() {
		Log.debug("updateSyntheseSerpeVH : D\u00ef\u00bf\u00bdbut");
		return referentielDal.getSynthesePublieVH(ConfigurationFactory.getInstance().get("zoneroutiere"));
	}

	/**
	 * Builds one XML document of VH barreaux for the configured zone and writes it for every SERPE
	 * VH partner. Each partner then receives it by FTP or by mail. The boolean chooses whether
	 * barreaux are grouped per delegation or per centre.
	 */
	public boolean transmettreBarreauxSerpeVH(boolean selectionBarreauxParDelegation) {
		Log.debug("transmettreBarreauxSerpeVH : D\u00ef\u00bf\u00bdbut");

		List<Partenaire> partenairesSerpeVH = null;

		try {
			// Partner lookup is the only step whose SQLException is caught here. A failure returns
			// false before any XML is built.
			partenairesSerpeVH = partenaireDAO.getListePartenaireSERPEVH();
		}

		catch (SQLException e1) {
			Log.error("getPartenaireSERPEVH", e1);
			return false;
		}

		// With no partners, the method logs an error but returns true, and no XML is built.
		if (partenairesSerpeVH == null || partenairesSerpeVH.size() == 0) {
			Log.error("PAs de partenaire SERPE VH");

			return true;
		}

		// The same "zoneroutiere" key as getSyntheseSerpeVH selects the synthese. Only its
		// commentaire is used below, as the text of the directory element.
		Synthese synthese = referentielDal.getSyntheseVH(ConfigurationFactory.getInstance().get("zoneroutiere"));
		BarreauxWriterXML barreauxWriter = new BarreauxWriterXML();
		// racine is the document root. The single directory element is added to it, and every
		// centre or delegation block goes under that directory.
		Element racine = barreauxWriter.genererXMLSerpeVH();
		String nomZone = null;

		// Falls back to the general zone name only when reading "zoneroutiere.serpevh" throws. If
		// that key returns null without throwing, nomZone stays null.
		try {
			nomZone = ConfigurationFactory.getInstance().get("zoneroutiere.serpevh");
		} catch (Exception e) {
			nomZone = ConfigurationFactory.getInstance().get("zoneroutiere");
		}

		Element dir = barreauxWriter.genererXMLDirSerpeVH(nomZone, synthese.getCommentaire());
		racine.addContent(dir);

		// The flag defaults to false when absent and is passed to every block so that comments are
		// written the same way throughout.
		boolean commentairesSansSautLigne = getConfiguration().getBoolean("vh.commenaires.sanssautligne", false);

		Log.debug("transmettreBarreauxSerpeVH : Envoi des barreaux \u00ef\u00bf\u00bd SERPE VH");

		List<BarreauVH> listeBarreaux = null;
		// Delegations come from this service's getDelegations, which reads them through
		// referentielDal.
		List<Delegation> listeDelegations = getDelegations();

		for (Delegation delegation : listeDelegations) {
			// When true, each delegation produces one block named after it, with barreaux fetched
			// with a null centre. For example, two delegations give two blocks, whatever their
			// centres.
			if (selectionBarreauxParDelegation) {
				listeBarreaux = getBarreauxVH(delegation.getNom(), null, true);

				dir.addContent(barreauxWriter.genererXMLCentreSerpeVH(delegation.getNom(), listeBarreaux,
						commentairesSansSautLigne));
			}

			else {
				// When false, each centre of each delegation produces one block named after the
				// centre. A delegation with a null or empty centre list adds nothing to the XML.
				if (delegation.getCentres() != null && delegation.getCentres().size() > 0) {
					for (Centre centre : delegation.getCentres()) {
						// The barreaux are requested without coordinates (sansCoordonnees true),
						// as in the delegation branch.
						listeBarreaux = getBarreauxVH(delegation.getNom(), centre.getNom(), true);

						dir.addContent(barreauxWriter.genererXMLCentreSerpeVH(centre.getNom(), listeBarreaux,
								commentairesSansSautLigne));
					}
				}
			}
		}

		// traitementOK is reassigned per partner. The return value is that of the last partner
		// whose FTP call returned, or whose mail was sent, and it stays false if none did.
		boolean traitementOK = false;
		FTPClientExample ftp;

		// The XML is identical for every partner; only the destination paths and the transport
		// change.
		for (Partenaire partenaireSerpeVH : partenairesSerpeVH) {
			// Both the server directory and the archive directory are created, with parents,
			// before writing, so a new partner path needs no manual setup.
			if (!new File(partenaireSerpeVH.getCheminServeur()).exists()) {
				new File(partenaireSerpeVH.getCheminServeur()).mkdirs();
			}

			if (!new File(partenaireSerpeVH.getRepArchivage()).exists()) {
				new File(partenaireSerpeVH.getRepArchivage()).mkdirs();
			}

			// The same writer whose root received the directory block writes the file to the
			// partner's server path, using the partner's file pattern.
			barreauxWriter.writeXmlFile(partenaireSerpeVH.getCheminServeur()
					+ Util.getFilePattern(partenaireSerpeVH.getPatternFichier(), "", "", "", 0));
			// Only the archive name gets the bracketed date and time prefix. The server-path copy
			// uses the partner pattern alone.
			StringBuffer sb = new StringBuffer("[AAAA][MM][JJ]_[HH][mm][ss][SSS]_");
			sb.append(partenaireSerpeVH.getPatternFichier());
			barreauxWriter.writeXmlFile(
					partenaireSerpeVH.getRepArchivage() + Util.getFilePattern(sb.toString(), "", "", "", 0));

			// FTP takes priority. The mail branch is tried only for partners not flagged FTP, and
			// a partner with neither flag gets the files written but nothing sent.
			if (partenaireSerpeVH.isFTP()) {
				ftp = new FTPClientExample();

				try {
					// All connection settings come from the partner record. The boolean result
					// overwrites traitementOK even when it is false.
					traitementOK = ftp.ftpSendOneTime(partenaireSerpeVH.getCheminServeur(),
							partenaireSerpeVH.getRepDepotFtp(), partenaireSerpeVH.getFtpExtensionTemporaire(),
							partenaireSerpeVH.getNomServeur(), partenaireSerpeVH.getPortServeur(),
							partenaireSerpeVH.getLogin(), partenaireSerpeVH.getPassword(),
							partenaireSerpeVH.getModeConnexion(), partenaireSerpeVH.getModeTransfert());
				} catch (Exception e) {
					// On an exception the error is logged and traitementOK keeps whatever value
					// the previous partner left.
					Log.error("ftpSend", e);
				}
			} else if (partenaireSerpeVH.isMail()) {
				try {
					// The attachment path is rebuilt with the same getFilePattern call used for
					// writing, so it names the server-path file written above.
					File input = new File(partenaireSerpeVH.getCheminServeur()
							+ Util.getFilePattern(partenaireSerpeVH.getPatternFichier(), "", "", "", 0));

					ArrayList<File> liste = new ArrayList<File>();
					liste.add(input);

					// The mail subject comes from the MailI18n key "vh.objet" and the body is
					// empty. The single file is attached.
					mailService.sendMessage(partenaireSerpeVH.getEMail(), MailI18n.getString("vh.objet"), "", liste);

					// Set only after sendMessage returns without throwing. A failed send leaves
					// the previous value.
					traitementOK = true;
				} catch (Exception e) {
					Log.error("sendMessage", e);
				}
			}
		}

		return traitementOK;
	}

	/**
	 * Returns true without reading the partner list and without importing anything.
	 */
	public boolean importationBarreaux(List<Partenaire> partenairesATraiter) {

		return true;
	}

	/**
	 * Selects the barreaux to send to one partner. A barreau whose majIdPartenaire equals the
	 * partner's numeric id is never included. Any other barreau is included if the partner has no
	 * last transfer date, or if either its majDate or its majDateServeur is after that date.
	 */
	private Vector<BarreauVH> filtrerBarreau(List<BarreauVH> barreaux, Partenaire partenaire) {

		Vector<BarreauVH> barreauxAEnvoyer = new Vector<BarreauVH>();
		for (BarreauVH barreau : barreaux) {
			// The partner id is a String parsed on every iteration. A non-numeric id makes
			// Integer.parseInt throw NumberFormatException, which this method does not catch.
			if (barreau.getMajIdPartenaire() != Integer.parseInt(partenaire.getId())) {
				// Example: with a last transfer at 10:00, a barreau from partner 5 sent to partner
				// 3 with majDate 09:00 and majDateServeur 10:30 is kept, because either date being
				// later is enough. A null last transfer date keeps every barreau from other
				// partners.
				if (partenaire.getDernierTransfert() == null
						|| barreau.getMajDate().after(partenaire.getDernierTransfert())
						|| barreau.getMajDateServeur().after(partenaire.getDernierTransfert())) {
					barreauxAEnvoyer.add(barreau);
				}
			}
		}
		return barreauxAEnvoyer;
	}

	/**
	 * Cette méthode gère les différents transferts enregistrés en base donc :
	 * partenaires.
	 * 
	 * Chaque appel fait un tri sur les barreaux en fonction partenaire et /ou de la
	 * date de derniere mise a jour et ce afin d'eviter de renvoyer des donnnees
	 * n'ayant pas ou peu ete modifiees
	 **/
	public boolean exportationBarreaux(List<Partenaire> partenairesExternes, List<Partenaire> partenairesATraiter) {

		// Generation runs only for a non-empty partenairesATraiter. The FTP loop below runs in
		// every case and expects partenairesExternes to be non-null.
		if (partenairesATraiter != null && partenairesATraiter.size() > 0) {
			// All barreaux are loaded once, then filtered per partner, so each partner gets only
			// what changed since its own last transfer.
			List<BarreauVH> barreaux = referentielDal.getBarreauxVH();
			Log.debug("Nombre de barreaux total: " + barreaux.size());

			// One writer is reused across partners. genererXML is called with each partner's own
			// filtered list before that partner's files are written.
			BarreauxWriterXML barreaWriter = new BarreauxWriterXML();
			for (Partenaire partenaire : partenairesATraiter) {
				Log.debug("[" + partenaire.getLibelle() + "]Traitement en cours");
				Vector<BarreauVH> barreauxAEnvoyer = filtrerBarreau(barreaux, partenaire);
				Log.debug("[Barreaux filtr\u00ef\u00bf\u00bds]" + barreauxAEnvoyer.size());
				// A partner with nothing to send gets no file written, and its directories are not
				// created.
				if (barreauxAEnvoyer.size() > 0) {
					barreaWriter.genererXML(barreauxAEnvoyer);
					if (!new File(partenaire.getCheminServeur()).exists()) {
						new File(partenaire.getCheminServeur()).mkdirs();
					}

					if (!new File(partenaire.getRepArchivage()).exists()) {
						new File(partenaire.getRepArchivage()).mkdirs();
					}

					barreaWriter.writeXmlFile(partenaire.getCheminServeur()
							+ Util.getFilePattern(partenaire.getPatternFichier(), "", "", "", 0));

					// As in the SERPE VH archive, this copy has a timestamp prefix, so each run
					// archives under a new name.
					barreaWriter.writeXmlFile(partenaire.getRepArchivage()
							+ Util.getFilePattern("[AAAA][MM][JJ]_[HH][mm][ss][SSS]_" + partenaire.getPatternFichier(), "", "", "", 0));
				}
				Log.debug("[" + partenaire.getLibelle() + "]Traitement termin\u00ef\u00bf\u00bd");
			}
		}

		// Sending uses the separate partenairesExternes list. Its partners need not be those just
		// processed, and files already sitting in their server paths are what ftpSend works on.
		for (Partenaire partenaire : partenairesExternes) {
			FTPClientExample ftp = new FTPClientExample();

			try {
				ftp.ftpSend(partenaire.getCheminServeur(), partenaire.getRepDepotFtp(),
						partenaire.getFtpExtensionTemporaire(), partenaire.getNomServeur(), partenaire.getPortServeur(),
						partenaire.getLogin(), partenaire.getPassword(), partenaire.getModeConnexion(),
						partenaire.getModeTransfert());
			} catch (Exception e) {
				// Each FTP failure is only logged. The loop continues with the next partner and
				// the method still returns true.
				Log.error("Renommage en erreur ", e);
			}
		}

		// Always returns true, whatever the file writes or transfers did.
		return true;
	}

	public List<Partenaire> getListePartenaire() throws SQLException {
		return partenaireDAO.getListePartenaire();
	}

	public Partenaire getPartenaireSERPEVH() throws SQLException {
		return partenaireDAO.getPartenaireSERPEVH();
	}

	/**
	 * The SQLException from the partner update is logged and not rethrown, so callers cannot tell
	 * whether the update happened.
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

	/**
	 * The id returned by adminDal.creerCircuit is discarded here. creerCircuitTroncons uses it.
	 */
	public void creerCircuit(Circuit circuit) {
		adminDal.creerCircuit(circuit);

	}

	/**
	 * The circuit's troncons are updated in the referentiel before the circuit row itself is
	 * updated through adminDal.
	 */
	public void updateCircuit(Circuit circuit) {
		referentielDal.updateTronconCircuit(circuit);
		adminDal.updateCircuit(circuit);

	}

	public List<Circuit> getListeCircuits() {
		// Reads the circuit list from adminDal, unlike getListeCircuit, which returns a map from
		// referentielDal.
		return adminDal.getListeCircuits();
	}

	/**
	 * The no-argument diffusion is handled entirely by the MailService. The overload further down
	 * passes a subject, message and recipient list.
	 */
	public void diffusionVH() {
		mailService.diffusionVH();
	}

	public Map<String, ComposantBean> getMapComposants() {
		return referentielDal.getMapComposants();
	}

	public Map<String, ComposantBean> getMapComposantsUtilises() {
		return referentielDal.getMapComposantsUtilises();
	}

	/**
	 * The nature/component link methods call DAO methods with capitalized names and return their
	 * boolean unchanged.
	 */
	public boolean updateComposantFromNature(NatureBean n, ComposantNatureCommunBean c) {
		return referentielDal.UpdateComposantFromNature(n, c);
	}

	public boolean deleteComposantFromNature(NatureBean n, ComposantNatureCommunBean object) {
		return referentielDal.DeleteComposantFromNature(n, object);
	}

	public boolean createComposantFromNature(NatureBean object, ComposantNatureCommunBean c) {

		return referentielDal.CreateComposantFromNature(object, c);

	}

	/**
	 * withZoneRoutiere is forwarded to the DAO for this list and the component list below.
	 */
	public List<NatureBean> getListeNaturePerso(boolean withZoneRoutiere) {
		return referentielDal.getListeNaturePerso(withZoneRoutiere);
	}

	public List<ComposantBean> getListComposants(boolean withZoneRoutiere) {
		return referentielDal.getListComposants(withZoneRoutiere);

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

	/**
	 * Returns the boolean from adminDal.updateOldPassword without any other step.
	 */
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

	/**
	 * The configuration entry is removed by its champ key through deleteConfigurationBean.
	 */
	public void deleteConfiguration(String champ) {
		adminDal.deleteConfigurationBean(champ);

	}

	/**
	 * Publishing and unpublishing barreaux go through referentielDal, not publicationDal.
	 */
	public void publierBarreauxVH(List<BarreauVH> barreaux) {
		referentielDal.publierBarreauxVH(barreaux);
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
	public Map<String, Map<String, List<Troncon>>> getCaracteristiquesRoute() {
		return referentielDal.getCaracteristiquesRoute();
	}

	public Collection<TronconSuivi> getTronconsRecents(List<Integer> c) {
		return vehiculesDal.getTronconsRecents(c);
	}

	/**
	 * Same as the previous overload, with a minimum validity timestamp forwarded to the DAO.
	 */
	public Collection<TronconSuivi> getTronconsRecents(List<Integer> c, Timestamp minValidite) {
		return vehiculesDal.getTronconsRecents(c, minValidite);
	}

	public List<NiveauExploitation> getNiveauExploitation(List<FiltreJava> filtresJava) {
		return referentielDal.getNiveauExploitation(filtresJava);
	}

	public void importUtilisateurs(String fichier) {
		importDal.importUtilisateurs(fichier);
	}

	/**
	 * The DAOException from the referentiel query is declared and not caught.
	 */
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

	/**
	 * Deactivates the position tied to the MCIG id through the vehicle DAO.
	 */
	public void desactiverPosition(String mcigId) {

		vehiculesDal.desactiverPosition(mcigId);
	}

	/**
	 * The no-argument anonymisation runs the DAO's anonymisation. The overload taking a user has
	 * an empty body.
	 */
	public void anonymisation() {
		anonymisationDal.anonymisation();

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
	 * The circuit is created first so its generated id can be stored on the object before the
	 * troncons are created. Reversing these calls would hand referentielDal a circuit without the
	 * new id.
	 */
	public void creerCircuitTroncons(Circuit circuit) {

		int idCircuit = adminDal.creerCircuit(circuit);

		// The int id is converted to a String because Circuit stores its id as text.
		circuit.setId(String.valueOf(idCircuit));

		referentielDal.creerCircuitTroncons(circuit);

	}

	/**
	 * From here on, most methods have empty bodies or return null, false or zero without touching
	 * any DAO.
	 */
	public void creerIntentionPatrouille(IntentionPatrouille ip) {

	}

	public void updateIntentionPatrouille(IntentionPatrouille ip) {

	}

	public List<IntentionPatrouille> getIntentionPatrouille(String delegation, String centre) {
		return null;
	}

	public void insertPosition(DonneesSynchro d, ValeurChampLocalisation v, int etat) {

	}

	public Map<Activite, List<Centre>> getCentresParActivite() {
		return null;
	}

	public void supprimerEvenement(Evenement evenement) {

	}

	public void annulerEvenement(IEvenementASauvegarder event) {

	}

	/**
	 * Returns null, so callers must handle null.
	 */
	public SynthesePatrouilleBirt getSynthesePatrouilleBirt(String idPatrouille, String type,
			boolean regroupementPatrouilles) {
		return null;
	}

	public Map<String, Map<String, Map<Integer, Integer>>> getNbPatrouillesParAnnee(int annee) {
		return null;
	}

	public Map<String, Map<String, Map<Integer, Integer>>> getNbAccidentsEtInterventionsParAnnee(EvenementFiltre filtre) {
		return null;
	}

	public void effacerEvenementMission() {

	}

	/**
	 * Always returns false whatever the id. creerAstreinte and updateAstreinte return null instead
	 * of a Long.
	 */
	public boolean supprimerAstreinte(long id) {
		return false;
	}

	public Long creerAstreinte(Astreinte object) {
		return null;
	}

	public Long updateAstreinte(Astreinte object) {
		return null;
	}

	public List<Astreinte> rechercheAstreintes(String delegation, String centre, Long timestamp) {
		return null;
	}

	public List<String> listeTypeAstreintes() {
		return null;
	}

	public Map<String, Map<String, Integer>> getNbAccidentsEtInterventionsParAnneeParAxe(EvenementFiltre filtre) {
		return null;
	}

	public SyntheseTBDelaiDureeInterventionBean getDelaisDureesIntervention(EvenementFiltre filtre, boolean annuel) {
		return null;
	}

	public SyntheseAccidentologieBean getAccidentologie(EvenementFiltre filtre, boolean annuel) {
		return null;
	}

	/**
	 * The list-returning methods in this stretch return null, not an empty list, so iterating over
	 * the result without a null check throws NullPointerException.
	 */
	public List<NiveauService> getNiveauxService() {
		return null;
	}

	public List<SyntheseTableauBordFrequencePatrouilleBean> getFrequencePatrouilleTroncons(Circuit circuit,
			Timestamp dateDebut, int bufferSize, double ratioParcours) {
		return null;
	}

	public Rectangle2D getExtentCircuit(String circuitId) {
		return null;
	}

	public LinkedHashMap<String, List<Position>> getAccidentologieCoordonneesAccidents(EvenementFiltre filtre) {
		return null;
	}

	public List<Troncon> getCircuitTroncons(Circuit circuit, boolean lateralized, double lateralizedValue,
			boolean obligatoireUniquement) {
		return null;
	}

	public Map<String, List<ZoneSensible>> getZonesSensibles() {
		return null;
	}

	public Rectangle2D getExtentPatrouille(String id_patrouille) {
		return null;
	}

	public List<Troncon> getTroncons(String table) {
		return null;
	}

	public void miseAJourCoordonneesTroncon(String table, Troncon t) {

	}

	public void miseAJourCoordonneesTroncon(String table, List<Troncon> troncons) {

	}

	public void importZoneOmbre(String fichierCSV) {

	}

	public void miseAJourPRTroncon(String table, Troncon t) {

	}

	/**
	 * All surface-state reads here return null, and all saves, updates, adds and deletes have
	 * empty bodies.
	 */
	public List<TronconESVHBean> getEtatSurfaceVHTroncons(String idCircuit) {
		return null;
	}

	public void saveEtatSurfaceVHTroncons(List<TronconESVHBean> tronconsESVH) {

	}

	public void updateEtatSurfaceVHTroncons(List<TronconESVHBean> tronconsESVH) {

	}

	public void saveEtatSurfaceVHPrs(List<PrESVHBean> prsESVH) {

	}

	public void updateEtatSurfaceVHPrs(List<PrESVHBean> prsESVH) {

	}

	public void addEtatSurfaceVHPr(PrESVHBean prESVH) {

	}

	public void deleteEtatSurfaceVHPrs(List<PrESVHBean> prsESVH) {

	}

	public List<TronconESVHBean> getTronconsVH(Circuit c) {
		return null;
	}

	public List<PrESVHBean> getEtatSurfaceVHPrs(String idCircuit) {
		return null;
	}

	public List<TronconESVHBean> getTronconsVHaRenouveler(String delegation, long ageMax) {
		return null;
	}

	public List<PrESVHBean> getPrsVHaRenouveler(String delegation, long ageMax) {
		return null;
	}

	public List<Restriction> getStylesPublication() {
		return null;
	}

	public void datePublicationMaj() {

	}

	public List<PrESVHBean> getEtatSurfaceVHPrs() {
		return null;
	}

	/**
	 * This overload with a regroupement flag returns null. The two-argument overloads with a
	 * history date or a filter alone still forward to vehiculesDal.
	 */
	public List<VehiculeEnIntervention> getVehiculesEnIntervention(VehiculeFiltre filtre,
			boolean regroupementPatrouille) {
		return null;
	}

	public List<VehiculeEnIntervention> getVehiculesEnInterventionHistorique(VehiculeFiltre filtre,
			boolean regroupementPatrouille) {
		return null;
	}

	public Rectangle2D getExtentPatrouille(List<String> ids_patrouille) {
		return null;
	}

	public List<SynthesePatrouillesVHBean> getAnalysePatrouillesVH(Timestamp dateDebut, Timestamp dateFin) {
		return null;
	}

	public List<String> getSynthesePatrouilleRegroupeeIds(String idPatrouille, int codeMM) {
		return null;
	}

	public List<CircuitESVHBean> getDerniersCircuitsVHModifies(String delegation) {
		return null;
	}

	public void updateDateModificationAdmin(String donnees) {

	}

	/**
	 * Like the other reset overloads, this one has an empty body whatever date, duration, CCH type
	 * or MCIG id it gets.
	 */
	public void remiseAZeroBarreauxVH(Date dateCourante, int nbMinutesValidites,
			ConstantesPrismCommun.EnumVHTypeCCH cch, String mcigId) {

	}

	public void miseAJourEvenementPrevisionnel(List<String> ret) {

	}

	public List<String> verificationEtatEvenementPrevisionnel() {
		return null;
	}

	public void saveEtatSurfaceVH(List<String> circuitIds, int etatSurface) {

	}

	public List<Circuit> getCircuitsVHActifs() {
		return null;
	}

	public List<BarreauVH> getBarreauxVH(int circuit, boolean sansCoordonnees) {
		return null;
	}

	public Map<String, List<Direction>> getDirections() {
		return null;
	}

	public void verifierEtatNiveauService() {

	}

	public List<Circuit> getListeCircuitsParEtatNiveauService(PrismCentralUser userConnecte, int etatNiveauService) {
		return null;
	}

	public void updateEtatSurfaceVHCircuits(List<String> circuits) {

	}

	public void pasDeChangementBarreauxVH(int circuit, String mcigId) {

	}

	public void remiseAZeroBarreauxVH(int circuit, String mcigId) {

	}

	public List<SyntheseTableauBordStatistiqueCircuitBean> getStatistiqueCircuitTroncons(Circuit circuit,
			Timestamp dateMin, int bufferSize, double ratioParcours, boolean tronconPreCalcules) {
		return null;
	}

	public List<SyntheseTableauBordStatistiqueCircuitBean> getStatistiqueCircuitTroncons(List<Circuit> circuits,
			Timestamp dateMin, int bufferSize, double ratioParcours) {
		return null;
	}

	public void precalculEtatNiveauService() {

	}

	/**
	 * Returns false for every user and main courante.
	 */
	public boolean verificationMainCouranteEmbarque(PrismCentralUser user, MainCourante m) {
		return false;
	}

	public void creerMessageAlertePublication(MessageAlertePublication message) {

	}

	public void updateMessageAlertePublication(MessageAlertePublication message) {

	}

	public List<MessageAlertePublication> getMessagesAlertePublication() {
		return null;
	}

	public void deleteMessageAlertePublication(MessageAlertePublication message) {

	}

	public TreeMap<String, String> getModelesMessagePublicationAlerte() {
		return null;
	}

	public TreeMap<String, String> getModelesMessagePublicationSynthese() {
		return null;
	}

	public HashMap<String, String> getSavePublicationEvenement(Evenement e) {
		return null;
	}

	public void saveGetPublicationEvenement(Evenement e, String type1, String complement1, String valeur1, String type2,
			String complement2, String valeur2, String type3, String complement3, String valeur3, String type4,
			String complement4, String valeur4, String type5, String complement5, String valeur5) {

	}

	public void publierCopieBarreauxVH(String mcigId) {

	}

	public List<ConfigurationBean> getListConfigurationPublication() {
		return null;
	}

	public void updateConfigurationPublicationBean(ConfigurationBean config) {

	}

	public void miseAJourGeometryEvenement(Evenement evt) {

	}

	public Map<String, Map<?, ?>> getScoopConfiguration() {
		return null;
	}

	public void diffusionVH(String object, String message, ListeDestinataireMail liste) {
		mailService.diffusionVH(object, message, liste);

	}

	/**
	 * Both publication reset methods return false without any other effect.
	 */
	public boolean remiseAZeroBarreauxVHPublication(Date dateCourante, int nbMinutesValidites,
			ConstantesPrismCommun.EnumVHTypeCCH cch, String mcigId) {
		return false;
	}

	public boolean remiseAZeroSyntheseVHPublication(Date dateCourante, int nbMinutesValidites) {
		return false;
	}

	/**
	 * Returns null for the interface's tunnel list.
	 */
	@Override
	public List<Tunnel> getTunnels() {
		return null;
	}

	public List<ParametrePatrouille> getParametresPatrouille() {
		return null;
	}

	public void verifierReferentielMaj() {

	}

	public void miseAJourParametresPatrouille(DonneesSynchro d) {

	}

	public void pasDeChangementBarreauxVH(String delegation, String centre, int circuit, String mcigId) {

	}

	public void remiseAZeroBarreauxVH(String delegation, String centre, int circuit, String mcigId) {

	}

	public List<BarreauVH> getBarreauxVH(String delegation, String centre, int circuit, boolean sansCoordonnees) {
		return null;
	}

	/**
	 * Declares SQLException but returns null without a query. The no-argument getListePartenaire
	 * above does query partenaireDAO.
	 */
	public List<Partenaire> getListePartenaire(int type) throws SQLException {
		return null;
	}

	public List<BarreauVH> getBarreauxVH(boolean sansCoordonnees, int bufferSize) {
		return null;
	}

	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaRoutierTroncons(Timestamp dateMin,
			int bufferSize, int ratio, boolean tronconPreCalcules) {
		return null;
	}

	public List<String> getSchemaRoutierAxes(Delegation delegation, Centre centre) {
		return null;
	}

	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaRoutierTroncons(
			List<Centre> centres, Timestamp dateMin, int bufferSize, int ratio, boolean tronconPreCalcules,
			String axe) {
		return null;
	}

	public void precalculSchemaRoutier() {

	}

	public Map<String, Map<?, ?>> getIG4Configuration() {
		return null;
	}

	public void importTronconsPr(String table, String nomChamp, String fichierCSV) {

	}

	public String getPublicationValeurPeriode(Evenement e) {
		return null;
	}

	@Override
	public Evenement getDernierEvenementActif(String idSit, String idEvt) {
		return null;
	}

	@Override
	public PrismCentralUser loginLDAP(String login) {
		return null;
	}

	/**
	 * Returns zero for any profile id.
	 */
	public int countUsersByProfile(int idProfil) {
		return 0;
	}

	public void deleteProfil(int idProfil) {

	}

	public Date getDateGenerationStatSchemaRoutier() {
		return null;
	}

	@Override
	public Nature getNatureFromDescription(String codeDescription) {
		return null;
	}

	@Override
	public String getUserConnectionType(String login) {
		return null;
	}

	@Override
	public boolean verificationMainCourante(PrismCentralUser user, MainCourante m, int typeSupport) {
		return false;
	}

	public List<TypeUtilisateur> getTypesUtilisateur() {
		return null;
	}

	public EvenementTriListe getEvenementTriListe(String codeNature) {
		return null;
	}

	public Map<String, EvenementTriListe> getEvenementTriListe() {
		return null;
	}

	public void lancementTachesQuotidiennes() {

	}

	public void nouvelleAction(ActionCentral a) {

	}

	public PatrouilleSemaineList getPatrouilleSemaineBean(Timestamp debut, Timestamp fin) {
		return null;
	}

	public List<BarreauVH> getBarreauVHMisAJour(Date dateDerniereVerification) {
		return null;
	}

	public List<Patrouille> getPatrouilles(double lat, double lon, String delegation, String centre,
			int nbPatrouillesARechercher, Timestamp dateDebut, Timestamp dateFin) {
		return null;
	}

	public List<Localisation> getLocalisationsPatrouille(String idMCIG) {
		return null;
	}

	public Collection<TronconSuivi> getTronconPatrouille(String idPatrouille, boolean lateralize) {
		return null;
	}

	public List<Patrouille> getPatrouilles(String idPatrouille) {
		return null;
	}

	public void deleteUtilisateur(int idUtilisateur) {

	}

	public void anonymisation(PrismCentralUser u) {

	}

	public List<BarreauVH> getBarreauxVH(boolean sansCoordonnees, boolean sansCoordonnees2) {
		return null;
	}

	public List<BarreauVH> getBarreauxVH(String delegation, String centre, boolean sansCoordonnees,
			boolean sansCoordonnees2) {
		return null;
	}

	public Date getHistoriqueCCHDate(Date dateHistoriqueRecherche) {
		return null;
	}

	public List<BarreauVH> getHistoriqueCCHTroncon(Date datePublication) {
		return null;
	}

	public List<BarreauVH> getHistoriqueTronconVH(Date dateHistoriqueRecherche) {
		return null;
	}

	public boolean viserVehiculeEnIntervention(VehiculeEnIntervention v) {
		return false;
	}

	public boolean isEvenementHasPhoto(long idEvenement) {
		return false;
	}

	public SyntheseViseeBean getSyntheseViseeBean(Timestamp dateDebutValue, Timestamp dateFinValue, int typePatrouille,
			String delegationValue, String centreValue) {
		return null;
	}

	public List<String> getCentresBulletin() {
		return null;
	}

	public void pausePatrouille(DonneesSynchro d, boolean ajoutCommentaire) {

	}

	public Collection<TronconSuivi> getTronconsSales(List<Integer> codeModuleMetier) {
		return null;
	}

	public Collection<TronconSuivi> getTronconsDeneiges(List<Integer> codeModuleMetier) {
		return null;
	}

	public Collection<TronconSuivi> getTronconsSalageDeneigement(Set<String> idPatrouilleSuivi) {
		return null;
	}

	public SynthesePatrouilleBirt getSynthesePatrouilleBirt(String idPatrouille, String type,
			boolean regroupementPatrouilles, String adresseServeur) {
		return null;
	}

	public List<String> getListeCaracteristiquesRoute() {
		return null;
	}

	public List<FauchageExploitation> getFauchageExploitation(List<FiltreJava> filtresJava) {
		return null;
	}

	public List<SyntheseTableauBordStatistiqueFauchageBean> getStatistiqueFauchageTroncons(List<Centre> centres,
			Timestamp dateDebut, int bufferSize, int ratioParcours, boolean tronconPreCalcules, String axe) {
		return null;
	}

	public Date getDateGenerationStatSchemaFauchage() {
		return null;
	}

	public List<SyntheseTableauBordStatistiqueFauchageBean> getFauchageStatistiqueSchema(List<Centre> centres,
			Timestamp dateMin, Timestamp dateMax, int bufferSize, int ratio, String axe,
			boolean dateDernierPassageConnue) {
		return null;
	}

	public List<String> getNiveauxExploitation() {
		return null;
	}

	public BulletinMediaVH2 initBulletinMediaVH() {
		return null;
	}

	@Override
	public PrismCentralUser getUtilisateur(int codeUtilisateur) {
		return null;
	}

	/**
	 * Returns zero, so any comparison against this value treats it as the earliest possible update
	 * date.
	 */
	public long getMaxDateMiseAJourVH() {
		return 0;
	}

	/**
	 * These two overloads return false without sending anything. Only the single-boolean overload
	 * above builds and transmits the XML.
	 */
	public boolean transmettreBarreauxSerpeVH(boolean selectionBarreauxParDelegation, boolean force) {
		return false;
	}

	public boolean transmettreBarreauxSerpeVH(boolean selectionBarreauxParDelegation, List<BarreauVH> barreaux) {
		return false;
	}

	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaRoutierTroncons(List<Centre> centres,
			Timestamp dateMin, int bufferSize, int ratio, boolean tronconPreCalcules, String axe,
			boolean dateDernierPassageConnue) {
		return null;
	}

	public List<Ua> getUas() {
		return null;
	}

	public List<Ua> getUasScoop() {
		return null;
	}

	public void supprimerMarqueVehicule(MarqueVehicule marque) {

	}

	public void creerUa(Ua ua) {

	}

	public void updateUa(Ua ua) {

	}

	public void archiveUa(Ua ua) {

	}

	/**
	 * Declares configuration and SQL exceptions but returns null instead of a connection, so a
	 * transaction caller must check for null.
	 */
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

	public void previsionPatrouilleBarreauxVH(String delegation, String centre, int circuit, String mcigId) {

	}

	public void previsionPatrouilleBarreauxVH(int circuit, String mcigId) {

	}

	public void previsionPatrouilleBarreauxVH(String delegation, String centre, String mcigId) {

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

	public List<String> getCentresBulletinOrdonnees() {
		return null;
	}

	public List<List<double[]>> localisationTroncon(String axe, String dptd, String prd, double abd, String dptf,
			String prf, double abf) {
		return null;
	}

	public List<Parametre> getParametres() {
		return null;
	}

	public void updateParametre(String cle, String valeur) {

	}

	public void deleteZonesOmbre() {

	}

	public void deleteBarreauxVH() {

	}

	/**
	 * Returns false without exporting, for any partner or event lists.
	 */
	public boolean exportationEvenementsInforoute(List<Partenaire> partenairesExternes,
			List<Partenaire> partenairesATraiter, List<EvenementInforoute> evtsInforoute) {
		return false;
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
		return false;
	}

	public Map<String, Map<?, ?>> getScoopConfigurationIHM() {
		return null;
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

	public Rectangle2D getExtentMcig(List<String> mcigId) {
		return null;
	}

	public File getIconHd(String code) {
		return null;
	}

	public List<String> getVehiculesEnInterventionActivites(VehiculeEnIntervention vehicule) {
		return null;
	}

	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getModuleMetierSRStatistiqueSchema(
			ModuleMetier moduleMetier, List<Centre> centres, Timestamp dateMin, Timestamp dateMax, int bufferSize,
			int ratio, String axe, boolean dateDernierPassageConnue) {
		return null;
	}

	@Override
	public void arriveeDomicile(PrismCentralUser u, MapDescription m) {

	}

	public Map<String, Map<String, List<PrismAction>>> getListePrismActions() {
		return null;
	}

	public List<PrismAction> getPrismActions(String type, Evenement e) {
		return null;
	}

	public DescriptionNature getDescriptionFromCode(String codeDescription) {
		return null;
	}

	public Map<String, Integer> getNaturesMm() {
		return null;
	}

	public void visaIntervention(PrismCentralUser u, Evenement evenement) {

	}

	public List<String> getNiveauxExploitation(String string) {
		return null;
	}

	public Rectangle2D getExtentTroncons(List<String> tronconsId) {
		return null;
	}

	public Collection<? extends TronconSuivi> getTronconsSalageDeneigementActif(Set<String> patrouilles) {
		return null;
	}

	public List<NiveauServicePeriode> getNiveauxServicePeriodes(long id) {
		return null;
	}

	public List<SyntheseTableauBordFrequencePatrouilleV2Bean> getFrequencePatrouilleV2Troncons(Circuit circuit,
			Timestamp dateDebut, int bufferSize, double ratioParcours) {
		return null;
	}

	/**
	 * Returns false for any alert request.
	 */
	public boolean alerte(AlerteRequete req) {
		return false;
	}

	public void validationPointsPassage(MainCourante m, Map<ZoneSensible, Long> l) {

	}

	public Map<String, Long> getZonesValidees(String zone, long dateDebut, long dateFin) {
		return null;
	}

	public void precalculSchemaExploitation(String fonctionExploitation) {

	}

	/**
	 * The servlet context setter has an empty body and the getter below returns null, so a value
	 * set here is not kept.
	 */
	public void setServletContext(Object servletContext) {

	}

	public List<BarreauVHHisto> getBarreauxVHHistorique(String delegation, String centre, int circuit,
			boolean sansCoordonnees, Date dateDebut, Date dateFin) {
		return null;
	}

	public List<BarreauVHHisto> getBarreauxVHExtend(String delegation, String centre, Integer circuit,
			boolean sansCoordonnees) {
		return null;
	}

	public List<BarreauVHHisto> getBarreauxVHHistorique(BarreauVH barreauVh, Date dateDebut, Date dateFin) {
		return null;
	}

	public Object getServletContext() {
		return null;
	}

	public List<String> getSchemaAxes(Delegation delegation, Centre centre, String tabble) {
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

	public String getMCIGFromPatrouille(String patrouilleId) {
		return null;
	}

	public StatsCamionsVHBean getCamionsVH(Timestamp dateDebut, Timestamp dateFin, List<String> centres) {
		return null;
	}

	@Override
	public Map<Integer, Integer> getNbAgents(List<Integer> listeKEventId) {
		return null;
	}

	public void updateBarreauVHDonnesExterne(List<BarreauVH> barreaux) {

	}

	public void updateUserPassword(String code, String newpwd, boolean hash) {

	}

	@Override
	public String getDescriptionComposant(String nomComposant) {
		return null;
	}

	@Override
	public HashMap<Integer, HashMap<String, Boolean>> getDestinatairesFonctionsMail(int idListeDestinataire) {
		return null;
	}

	public void updateDestinatairesFonctionsMail(int idListe,
			HashMap<Integer, HashMap<String, Boolean>> mapDiffusion) {

	}

	public void cancelVisaIntervention(PrismCentralUser u, Evenement evenement) {

	}

	public void updateBarreauVH(BarreauVH barreau, boolean force) {

	}

	public void updateBarreauVHCCH(BarreauVH barreau, boolean force) {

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

	public Collection<TronconSuivi> getTronconsPatrouilles(Set<String> idPatrouilleSuivi, boolean lateralized) {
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

	public void associerEvenement(IEvenementASauvegarder event, String nouvelleSituation) {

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

	public List<InformationInterventionBean> getInformationIntervention(Evenement e) {
		return null;
	}

	public boolean diffusionSynthesePatrouille(int deltaHeureAvant, List<Integer> codesModulesMetier) {
		return false;
	}

	@Override
	public SyntheseViseeBean getSynthesePatrouilleBean(Timestamp dateDebutValue, Timestamp dateFinValue,
			List<Integer> typePatrouilleValue, String delegationValue, String centreValue) {
		return null;
	}

	public Troncon getSchemaRoutierTroncons(int codeTroncon) {
		return null;
	}

	public InfoTerritoire getTerritoireEvenementAxePr(Evenement evenement, IUtilisateur utilisateur, String axe, int pr,
			int abscisse, String dpt, boolean rechercheCentreGeometrie) throws RuntimeException {
		return null;
	}

	public Map<String, Map<String, Map<Integer, Map<String, Integer>>>> getStatsSimplePatrouillesParAnnee(int annee) {
		return null;
	}

	@Override
	public String getLibelleCorrespondance(String code) {
		return null;
	}

	public InfoTerritoire getTerritoireEvenementGeometrieCentre(Evenement evenement, IUtilisateur utilisateur)
			throws RuntimeException {
		return null;
	}

	public SyntheseInterventionAgentBean getSyntheseInterventionAgentBean(Timestamp dateDebutValue,
			Timestamp dateFinValue, String delegationValue, String centreValue, String agentValue) {
		return null;
	}

	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaFauchageHistorique(int ratio,
			Timestamp dateMin, Timestamp dateMax, String delegation, String centre, String idCircuit) {
		return null;
	}

	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaFauchageHistorique(int ratio,
			String delegation, String centre, String axe, String idCircuit) {
		return null;
	}

	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaRoutierHistorique(Timestamp dateMin,
			Timestamp dateMax, int ratio, String delegation, String centre) {
		return null;
	}

	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaRoutierHistorique(
			List<Centre> centres, Timestamp dateMin, int bufferSize, int ratio, boolean tronconPreCalcules, String axe,
			boolean dateDernierPassageConnue) {
		return null;
	}

	public List<TronconStats> getRoadsAmplitude(String axe) {
		return null;
	}

	public boolean diffusionEvenementsDepasses(String delegation, String centre) {
		return false;
	}

	public Map<String, Map<String, List<String>>> getReferentielCentre() {
		return null;
	}

	public byte[] getDocumentEvenement(String documentName) {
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

	public void createTabletEnrollmentCode(String code, Utilisateur currentUser) {

	}

	public TabletEnrollmentCode useTabletEnrollmentCode(String code) {
		return null;
	}

	public TabletEnrollmentCode getTabletEnrollmentCode(String code) {
		return null;
	}

	public List<ActionCentral> getActionsCentral(ActionFiltre filtre) {
		return null;
	}

	/**
	 * Unlike its neighbours, this returns List.of(): an empty list that can be iterated safely but
	 * throws UnsupportedOperationException if a caller tries to add to it.
	 */
	public List<BarreauVH> getBarreauxVHPublicationAutomatique() {
		return List.of();
	}

	public Calendar getDerniereDatePublicationAutomatique() {
		return null;
	}

	/**
	 * This no-argument overload and datePublicationAutomatiqueMaj below have empty bodies.
	 */
	public void publierCopieBarreauxVH() {

	}

	public void datePublicationAutomatiqueMaj() {

	}

}
