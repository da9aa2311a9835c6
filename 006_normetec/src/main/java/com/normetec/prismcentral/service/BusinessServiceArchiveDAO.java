/*
 * Serves the business-service interface from the archive data source: every DAO field is obtained
 * from DAOFactory.getArchiveInstance(), and most methods hand their arguments to one DAO and
 * return its result. A few methods chain several steps: saving an event and then optionally
 * queuing it for Datex2 and mailing it, stamping or resetting all BarreauVH records of a
 * delegation or centre, writing the SERPE VH XML file and sending it by FTP or mail, importing and
 * exporting bar files with partners, and creating a circuit before linking its sections. Field
 * initializers run before the constructor body, so userDal, referentielDal and fauchageDal already
 * exist when the constructor passes them to the DAOs that depend on them.
 */
package com.normetec.prismcentral.service;

import com.normetec.eq2r.DefinitionCritere;
import com.normetec.eq2r.TronconEq2r;
import com.normetec.export.FileFilterBarreau;
import com.normetec.export.reader.BarreauxReaderXML;
import com.normetec.export.transfertFtp.FTPClientExample;
import com.normetec.export.writer.BarreauxWriterXML;
import com.normetec.prismandroid.model.Activite;
import com.normetec.prismandroid.model.Bounds;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.CircuitExploitation;
import com.normetec.prismandroid.model.Commentaire;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismandroid.model.DonneesSynchro;
import com.normetec.prismandroid.model.MainCourante;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.NiveauExploitation;
import com.normetec.prismandroid.model.Releve;
import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismandroid.model.TronconFauchage;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismandroid.model.evenements.DescriptionNature;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismbirtbean.SyntheseAccidentologieBean;
import com.normetec.prismbirtbean.SynthesePatrouilleBirt;
import com.normetec.prismbirtbean.SyntheseTBDelaiDureeInterventionBean;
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
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.ActionProfil;
import com.normetec.prismcentral.beans.Astreinte;
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.beans.BulletinMediaVH;
import com.normetec.prismcentral.beans.BulletinVH;
import com.normetec.prismcentral.beans.ComposantBean;
import com.normetec.prismcentral.beans.ComposantNatureCommunBean;
import com.normetec.prismcentral.beans.ConfigurationBean;
import com.normetec.prismcentral.beans.DatePublication;
import com.normetec.prismcentral.beans.DescriptionNatureBean;
import com.normetec.prismcentral.beans.DestinataireMail;
import com.normetec.prismcentral.beans.Extension;
import com.normetec.prismcentral.beans.FiltreComposantNatureCommunBean;
import com.normetec.prismcentral.beans.FiltreDescriptionNatureBean;
import com.normetec.prismcentral.beans.IEvenementASauvegarder;
import com.normetec.prismcentral.beans.IntentionPatrouille;
import com.normetec.prismcentral.beans.ListeDestinataireMail;
import com.normetec.prismcentral.beans.ListeDiffusion;
import com.normetec.prismcentral.beans.Localisation;
import com.normetec.prismcentral.beans.LocalisationDonneesSaleuse;
import com.normetec.prismcentral.beans.MCIG;
import com.normetec.prismcentral.beans.MarqueVehicule;
import com.normetec.prismcentral.beans.NatureBean;
import com.normetec.prismcentral.beans.NatureExport;
import com.normetec.prismcentral.beans.NiveauService;
import com.normetec.prismcentral.beans.Onglet;
import com.normetec.prismcentral.beans.Partenaire;
import com.normetec.prismcentral.beans.PatrouilleVH;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.beans.Profil;
import com.normetec.prismcentral.beans.ReformulationDescription;
import com.normetec.prismcentral.beans.Synthese;
import com.normetec.prismcentral.beans.TableauBordFiltre;
import com.normetec.prismcentral.beans.TronconSuivi;
import com.normetec.prismcentral.beans.TronconSuiviComplet;
import com.normetec.prismcentral.beans.TypeAxeVH;
import com.normetec.prismcentral.beans.TypesMarques;
import com.normetec.prismcentral.beans.VehiculeEnIntervention;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.data.filtrejava.FiltreJava;
import com.normetec.prismcentral.mail.MailService;
import com.normetec.prismcentral.mail.i18n.MailI18n;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.outils.Util;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.jdom2.Element;

public class BusinessServiceArchiveDAO implements IBusinessService {

	/**
	 * Fixed value so that serialized instances of this service keep a stable class version
	 * identifier.
	 */
	private static final long serialVersionUID = 5146456826185547753L;
	/**
	 * Set at declaration, so it is already available when the constructor passes it to
	 * getEvenementsDAO, and it is the DAO used for login and user searches.
	 */
	IUserDAO userDal = DAOFactory.getArchiveInstance().getUserDAO();
	/**
	 * Set at declaration so the constructor can hand it to the events and admin DAOs; it also
	 * answers most lookup and BarreauVH methods of this class.
	 */
	IReferentielDAO referentielDal = DAOFactory.getArchiveInstance()
			.getReferentielDAO();
	/**
	 * Assigned in the constructor rather than at declaration, and assigned first there, because
	 * the events DAO is built with it.
	 */
	IMcigDAO mcigDal;
	IIG4DAO ig4Dal;
	/**
	 * Used by the fauchage section queries and by the insertion and reading of debroussaillage
	 * records.
	 */
	IFauchageDAO fauchageDal = DAOFactory.getArchiveInstance().getFauchageDAO();
	/**
	 * Built from referentielDal, userDal and mcigDal, so those three must be set before it.
	 */
	IEvenementsDAO evenements;
	IVehiculeDAO vehiculesDal;
	IAdminDAO adminDal;
	IVhDAO vhDal;
	IPublicationDAO publicationDal;
	/**
	 * Created with this service and an ExportService wrapping it; it sends saved events by mail,
	 * the SERPE VH file when the partner uses mail, and the VH diffusion.
	 */
	MailService mailService;
	IDatex2DAO datex2Dal;
	IPhotoDAO photoDal;
	IIconDAO iconDal;
	IExportDAO exportDal;
	IPartenaireDAO partenaireDAO;
	IImportDAO importDal;
	IAnonymisation anonymisationDal;

	/**
	 * Where a DAO takes another DAO as argument, that argument must be assigned earlier: mcigDal
	 * before evenements, and adminDal before ig4Dal.
	 */
	public BusinessServiceArchiveDAO() {
		mcigDal = DAOFactory.getArchiveInstance().getMcigDAO();
		evenements = DAOFactory.getArchiveInstance().getEvenementsDAO(
				referentielDal, userDal, mcigDal);
		// The vehicle DAO receives this service itself, not a separate DAO, so it can call back
		// into the methods of this class.
		vehiculesDal = DAOFactory.getArchiveInstance().getVehiculeDAO(this);
		adminDal = DAOFactory.getArchiveInstance()
				.getAdminDAO(referentielDal);
		// The IG4 DAO depends on the admin DAO, hence adminDal is assigned on the line before.
		ig4Dal = DAOFactory.getArchiveInstance().getIG4DAO(adminDal);
		vhDal = DAOFactory.getArchiveInstance().getVhDAO(vhDal);
		publicationDal = DAOFactory.getArchiveInstance().getPublicationDAO();
		// The mail service and the export service it is given both receive this instance, so mail
		// building reads data through the same archive DAOs.
		mailService = new MailService(this, new ExportService(this));
		datex2Dal = DAOFactory.getArchiveInstance()
				.getDatex2DAO();
		photoDal = DAOFactory.getArchiveInstance()
				.getPhotoDAO();
		iconDal = DAOFactory.getArchiveInstance().getIconDAO();
		exportDal = DAOFactory.getArchiveInstance().getExportDAO();
		partenaireDAO = DAOFactory.getArchiveInstance().getPartenaireDAO();
		importDal = DAOFactory.getArchiveInstance().getImportDAO();
		anonymisationDal = DAOFactory.getArchiveInstance().getAnonymisationDAO();
	}

	/**
	 * Credential checking is left entirely to userDal; whatever it returns for the pair, including
	 * null, is returned unchanged.
	 */
	@Override
	public PrismCentralUser login(String user, String password) {
		Log.debug("SQLBusinessService : login");
		return userDal.login(user, password);
	}

	/**
	 * Returns natures as a map keyed by String, whereas getNaturesList returns a list that may
	 * hold natures or shortcuts.
	 */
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

	/**
	 * Reads the user from the referential DAO, while rechercheUtilisateurParLogin with the same
	 * kind of code goes through userDal.
	 */
	@Override
	public PrismCentralUser getUtilisateur(String codeUtilisateur) {
		return referentielDal.getUtilisateur(codeUtilisateur);
	}

	@Override
	public List<PrismCentralUser> rechercheToutUtilisateur() {
		return userDal.rechercheToutUtilisateur();
	}

	@Override
	public List<Utilisateur> rechercheToutUtilisateurEmbarque() {
		return userDal.rechercheToutUtilisateurEmbarque();
	}

	/**
	 * Both delegation searches receive the whole user object so the DAO can pick the delegation,
	 * and for the Centre variant also the centre, from it.
	 */
	@Override
	public List<PrismCentralUser> rechercheUtilisateurParDelegation(
			PrismCentralUser user) {
		return userDal.rechercheUtilisateurParDelegation(user);
	}

	@Override
	public List<PrismCentralUser> rechercheUtilisateurParDelegationCentre(
			PrismCentralUser user) {
		return userDal.rechercheUtilisateurParDelegationCentre(user);
	}

	@Override
	public PrismCentralUser rechercheUtilisateurParLogin(String codeUtilisateur) {
		return userDal.rechercheUtilisateurParLogin(codeUtilisateur);
	}

	/**
	 * The SQL-side filter and the list of Java-side filters are passed through together,
	 * unchanged, to the events DAO.
	 */
	@Override
	public List<Situation> getEvenements(EvenementFiltre filtre,
			List<FiltreJava> filtresJava) {
		return evenements.getEvenements(filtre, filtresJava);
	}

	@Override
	public List<String> getKeyMCIG(TableauBordFiltre filtre) {
		return mcigDal.getKeyMCIG(filtre);
	}

	/**
	 * Forwards the same TableauBordFiltre used by getKeyMCIG together with start and end indexes
	 * and a key list, letting the MCIG DAO return one range of MCIG items.
	 */
	@Override
	public Collection<MCIG> getMCIGFromRange(TableauBordFiltre filtre,
			int startIndex, int endIndex, List<String> keys) {
		return mcigDal.getMCIGFromRange(filtre, startIndex, endIndex, keys);
	}

	public List<Delegation> getDelegations() {
		return referentielDal.getDelegations();
	}

	public List<Delegation> getDelegationsActives() {
		return referentielDal.getDelegationsActives();
	}

	public Extension getConfiguration() {
		return referentielDal.getConfiguration();
	}

	@Override
	public List<TronconFauchage> getTronconFauchage(Delegation delegation, Centre centre,
			Calendar dateDebut, Calendar dateFin) {
		return fauchageDal.getTronconFauchage(delegation, centre, dateDebut, dateFin);
	}

	/**
	 * Both main-course creation paths go to the MCIG DAO; this one takes only the user, the
	 * overload further down also takes an existing MainCourante and a post type.
	 */
	@Override
	public MainCourante creerMainCouranteCentral(PrismCentralUser user) {
		return mcigDal.creerMainCouranteCentral(user);
	}

	@Override
	public void fermerMainCourante(MainCourante mc) {
		mcigDal.fermerMainCourante(mc);
	}

	@Override
	public void inactivationEvenement(Evenement evenement) {
		evenements.inactivationEvenement(evenement);
	}

	/**
	 * Steps run in a fixed order: the event is saved first, then queued for Datex2 and then
	 * mailed; the two flags are independent, so one event can be both queued and mailed, and if
	 * the save throws neither follow-up step runs.
	 */
	@Override
	public void sauvegarderEvenement(IEvenementASauvegarder eas) {
		evenements.sauvegarderEvenement(eas);
		// Only events flagged for Datex2 diffusion are added to the synchronisation queue, and the
		// queued object is the one held by the save request.
		if (eas.isDiffuserDatex2()) {
			datex2Dal.ajouterEvenementASynchroniser(eas.getEvenement());
		}
		// Mailing happens last, after the optional Datex2 queuing.
		if(eas.isEnvoyerParMail()){
			mailService.evenement(eas.getEvenement());
		}
	}

	@Override
	public void lireEvenement(Evenement e) {
		evenements.lireEvenement(e);
	}

	@Override
	public Map<Integer, ModuleMetier> getModulesMetiers() {
		return referentielDal.getModulesMetiers();
	}

	/**
	 * Three vehicle-in-intervention queries exist on the same filter: the current one, a recent
	 * one, and an overload further down taking a history date.
	 */
	@Override
	public List<VehiculeEnIntervention> getVehiculesEnIntervention(
			VehiculeFiltre filtre) {
		return vehiculesDal.getVehiculesEnIntervention(filtre);
	}

	@Override
	public List<VehiculeEnIntervention> getVehiculesEnInterventionRecente(
			VehiculeFiltre filtre) {
		return vehiculesDal.getVehiculesEnInterventionRecente(filtre);
	}

	public List<Profil> getProfils() {
		return userDal.getProfils();
	}

	/**
	 * Takes a set of followed patrol ids, so duplicates are collapsed before the DAO sees them.
	 */
	@Override
	public Collection<TronconSuivi> getTronconsPatrouilles(
			Set<String> idPatrouilleSuivi) {
		return vehiculesDal.getTronconsPatrouilles(idPatrouilleSuivi);
	}

	@Override
	public List<ActionProfil> getActionsProfil() {
		return referentielDal.getActionsProfil();
	}

	@Override
	public void creerProfil(Profil object) {
		adminDal.creerProfil(object);
	}

	@Override
	public void updateProfil(Profil object) {
		adminDal.updateProfil(object);
	}

	/**
	 * The new password travels separately from the user object to the admin DAO, both for creation
	 * and for update.
	 */
	@Override
	public void creerUtilisateur(PrismCentralUser user, String newpwd) {
		adminDal.creerUtilisateur(user, newpwd);
	}

	@Override
	public void updateUtilisateur(PrismCentralUser user, String newpwd) {
		adminDal.updateUtilisateur(user, newpwd);
	}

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

	/**
	 * All VH patrol and bulletin methods are answered by vhDal.
	 */
	@Override
	public void updatePatrouilleVH(PatrouilleVH patrouilleVH) {
		vhDal.updatePatrouilleVH(patrouilleVH);
	}

	/**
	 * Two overloads: one takes a start and end Calendar, the other a single Calendar.
	 */
	@Override
	public List<PatrouilleVH> getPatrouillesVH(Calendar calDebut, Calendar calFin) {
		return vhDal.getPatrouillesVH(calDebut, calFin);
	}

	@Override
	public List<PatrouilleVH> getPatrouillesVH(Calendar cal) {
		return vhDal.getPatrouillesVH(cal);
	}

	@Override
	public void creerDelegation(Delegation delegation) {
		adminDal.creerDelegation(delegation);
	}

	@Override
	public void updateDelegation(Delegation delegation) {
		adminDal.updateDelegation(delegation);
	}

	@Override
	public void creerCentre(Centre centre) {
		adminDal.creerCentre(centre);
	}

	@Override
	public void updateCentre(Centre centre) {
		adminDal.updateCentre(centre);
	}

	/**
	 * Returns the last bulletin id recorded for the given CT name as an int.
	 */
	@Override
	public int getDernierIdBulletin(String nomCT) {
		return vhDal.getDernierIdBulletin(nomCT);
	}

	@Override
	public HashMap<String, BulletinVH> getDerniersBulletinsCTCG() {
		return vhDal.getDerniersBulletinsCTCG();
	}

	@Override
	public void enregistrerBulletin(BulletinVH bulletin) {
		vhDal.enregistrerBulletin(bulletin);
	}

	@Override
	public PatrouilleVH getPatrouille(String nomCT, Calendar cal) {
		return vhDal.getPatrouilleVH(nomCT, cal);
	}

	@Override
	public BulletinVH getBulletin(int id) {
		return vhDal.getBulletin(id);
	}

	/**
	 * The axis-type lookups come in four forms: by bulletin type or by CT name, each with a V2
	 * variant mapped to a distinct DAO method.
	 */
	@Override
	public List<TypeAxeVH> getTypesAxe(int typeBulletin, int id) {
		return vhDal.getTypesAxe(typeBulletin, id);
	}

	@Override
	public List<TypeAxeVH> getTypesAxeV2(int typeBulletin, int id) {
		return vhDal.getTypesAxeV2(typeBulletin, id);
	}

	@Override
	public List<TypeAxeVH> getTypesAxe(String nomCT, int id) {
		return vhDal.getTypesAxe(nomCT, id);
	}

	@Override
	public List<TypeAxeVH> getTypesAxeV2(String nomCT, int id) {
		return vhDal.getTypesAxeV2(nomCT, id);
	}

	@Override
	public List<DestinataireMail> getDestinatairesMail() {
		return referentielDal.getDestinatairesMail();
	}

	@Override
	public List<String> getCategoriesDestinatairesMail() {
		return referentielDal.getCategoriesDestinatairesMail();
	}

	@Override
	public void creerDestinataireMail(DestinataireMail destinataire) {
		adminDal.creerDestinataireMail(destinataire);
	}

	@Override
	public void updateDestinataireMail(DestinataireMail destinataire) {
		adminDal.updateDestinataireMail(destinataire);
	}

	@Override
	public List<ListeDestinataireMail> getListeDestinataireMails() {
		return referentielDal.getListeDestinataireMails();
	}

	@Override
	public void creerListeDestinatairesMail(ListeDestinataireMail liste) {
		adminDal.creerListeDestinatairesMail(liste);
	}

	@Override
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

	/**
	 * Both maps keyed by String are saved by the admin DAO in one call.
	 */
	@Override
	public void updateMailConfiguration(Map<String, Integer> diffusion,
			Map<String, Integer> evenements) {
		adminDal.updateMailConfiguration(diffusion, evenements);
	}

	/**
	 * Calls updateVehiculesEnDifficultes, so this check also writes through the vehicle DAO rather
	 * than only reading.
	 */
	@Override
	public void verifierVehiculesEnDifficultes() {
		vehiculesDal.updateVehiculesEnDifficultes();
	}

	@Override
	public Map<String, ReformulationDescription> getReformulations() {
		return referentielDal.getReformulations();
	}

	@Override
	public void updateReformulationPublication(
			ReformulationDescription reformulation) {
		adminDal.updateReformulationPublication(reformulation);
	}

	@Override
	public void depublierEvenement(Evenement e) {
		publicationDal.depublierEvenement(e);
	}

	/**
	 * The five text lines are passed in the given order alongside the event to the publication
	 * DAO.
	 */
	@Override
	public void publierEvenement(Evenement e, String ligne1, String ligne2,
			String ligne3, String ligne4, String ligne5) {
		publicationDal.publierEvenement(e, ligne1, ligne2, ligne3, ligne4,
				ligne5);
	}

	@Override
	public Map<String, String[]> getValeursReformulation() {
		return referentielDal.getValeursReformulation();
	}

	@Override
	public void deleteListeDestinatairesMail(ListeDestinataireMail liste) {
		adminDal.deleteListeDestinatairesMail(liste);
	}

	@Override
	public void deleteDestinataireMail(DestinataireMail object) {
		adminDal.deleteDestinataireMail(object);
	}

	/**
	 * Maps to the MCIG DAO method named ajouterCommentaire.
	 */
	@Override
	public void ajoutCommentaire(MainCourante mc, Commentaire c) {
		mcigDal.ajouterCommentaire(mc, c);
	}

	/**
	 * History variant: the extra Date is handed to the vehicle DAO together with the filter.
	 */
	@Override
	public List<VehiculeEnIntervention> getVehiculesEnIntervention(VehiculeFiltre filtre, Date dateHisto) {
		return vehiculesDal.getVehiculesEnIntervention(filtre, dateHisto);
	}

	/**
	 * Two overloads with a list of vehicle codes; the second adds a history date.
	 */
	@Override
	public Vector<TronconSuiviComplet> getTronconsCompletsPatrouilles(List<String> codeVehicules) {
		return vehiculesDal.getTronconsCompletsPatrouilles(codeVehicules);
	}

	@Override
	public Vector<TronconSuiviComplet> getTronconsCompletsPatrouilles(List<String> codeVehicules, Date dateHisto) {
		return vehiculesDal.getTronconsCompletsPatrouilles(codeVehicules, dateHisto);
	}

	@Override
	public List<Situation> getEvenementsASynchroniserDatex2(EvenementFiltre filtreSql,
			List<FiltreJava> filtresJava) {
		return evenements.getEvenementsASynchroniserDatex2(filtreSql, filtresJava);
	}

	@Override
	public Evenement getDernierEvenementActif(Evenement evenement) {
		return evenements.getDernierEvenementActif(evenement);
	}

	/**
	 * Photos are addressed by hash for reading, saving and existence checks, all through photoDal.
	 */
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

	/**
	 * Icon lookups return File objects supplied by iconDal rather than image bytes.
	 */
	@Override
	public File getNatureIconHd(String code) {
		return iconDal.getNatureIconHd(code);
	}

	@Override
	public File getVehicleIcon(String code) {
		return iconDal.getVehicleIcon(code);
	}

	@Override
	public File getImageComboItemIcon(String nom, String valeur) {
		return iconDal.getImageComboItemIcon(nom, valeur);
	}

	/**
	 * Returns, for the given natures, a map of maps whose inner values are image bytes.
	 */
	@Override
	public Map<String, Map<String,byte[]>> getImagesComposantsChoixImage(List<NatureOuRaccourci> natures) {
		return iconDal.getImagesComposantsChoixImage(natures);
	}

	@Override
	public List<VehiculeEnIntervention> getVehiculesEnInterventionHistorique(
			VehiculeFiltre filtre) {
		return vehiculesDal.getVehiculesEnInterventionHistorique( filtre );
	}

	/**
	 * Creates a main course from the user, an existing MainCourante and a post type, and returns
	 * the one built by the MCIG DAO.
	 */
	@Override
	public MainCourante creerMainCourante(PrismCentralUser user,
			MainCourante mc, int typePoste) {
		return mcigDal.creerMainCourante(user, mc, typePoste);
	}

	@Override
	public void fermerMainCourante(MainCourante mc, Commentaire c) {
		mcigDal.fermerMainCourante(mc, c);
	}

	/**
	 * Any exception from the vehicle DAO propagates to the caller, as the method declares throws
	 * Exception; finPatrouille and reprisePatrouille behave the same way.
	 */
	@Override
	public void debutPatrouille(DonneesSynchro d, boolean ajoutCommentaire) throws Exception {
		vehiculesDal.debutPatrouille(d, ajoutCommentaire);
	}

	@Override
	public void finPatrouille(DonneesSynchro d, boolean ajoutCommentaire) throws Exception {
		vehiculesDal.finPatrouille(d, ajoutCommentaire);
	}

	@Override
	public void verifierPatrouilleEtMainCouranteObsoletes() {
		mcigDal.verifierPatrouilleEtMainCouranteObsoletes();
	}

	@Override
	public void deconnexion(MainCourante m) {
		mcigDal.deconnexion(m);
	}

	/**
	 * Returns circuits as a map from the referential DAO, whereas getListeCircuits returns a list
	 * from the admin DAO.
	 */
	@Override
	public Map<String, Circuit> getListeCircuit() {
		return referentielDal.getCircuits();
	}

	@Override
	public List<TronconEq2r> getTronconsEq2r() {
		throw new UnsupportedOperationException();
	}

	public List<String> getListeCommunes() {
		return referentielDal.getListeCommunes();
	}

	/**
	 * Looks up the delegation of a commune by name and returns it as a String.
	 */
	@Override
	public String getDelegationCommune(String commune) {
		return referentielDal.getDelegationCommune(commune);
	}

	@Override
	public void ajouterTronconEq2r(TronconEq2r troncon) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateTronconEq2r(TronconEq2r troncon) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void deleteTronconEq2r(TronconEq2r troncon) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<Integer, Date> getDatesVisiteTronconsEq2r(Date date, List<TronconEq2r> troncons) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Structure and current information of the media bulletin are fetched by two separate DAO
	 * calls.
	 */
	@Override
	public BulletinMediaVH getStructureBulletinMediaVH() {
		return vhDal.getStructureBulletinMediaVH();
	}

	@Override
	public BulletinMediaVH getInformationsBulletinMediaVH() {
		return vhDal.getInformationsBulletinMediaVH();
	}

	@Override
	public void enregistrerBulletinMedia(BulletinMediaVH bulletin) {
		vhDal.enregistrerBulletinMedia(bulletin);
	}

	@Override
	public List<BarreauVH> getBarreauxVH() {
		return referentielDal.getBarreauxVH();
	}

	@Override
	public List<BarreauVH> getBarreauxVH(String delegation, String centre) {
		return referentielDal.getBarreauxVH(delegation, centre);
	}

	/**
	 * The boolean lets the caller ask for the bar without its coordinates.
	 */
	@Override
	public BarreauVH getBarreauVH(String tronconId, boolean sansCoordonnees) {
		return referentielDal.getBarreauVH(tronconId, sansCoordonnees);
	}

	/**
	 * Three write paths for bars: one bar, one bar through the CCH variant, or a whole list.
	 */
	@Override
	public void updateBarreauVH(BarreauVH barreau) {
		referentielDal.updateBarreauVH(barreau);
	}

	@Override
	public void updateBarreauVHCCH(BarreauVH barreau) {
		referentielDal.updateBarreauVHCCH(barreau);
	}

	@Override
	public void updateBarreauxVH(List<BarreauVH> barreaux) {
		referentielDal.updateBarreauxVH(barreaux);
	}

	/**
	 * Marks every bar of the delegation and centre as updated now without touching its values.
	 */
	@Override
	public void pasDeChangementBarreauxVH(String delegation, String centre) {
		// A single Date is taken before the loop, so all bars of one call carry the same instant.
		Date date=new Date();
		// Fetched without coordinates (third argument true), since only dates are changed before
		// writing back.
		List<BarreauVH> barreaux = getBarreauxVH(delegation, centre, true);
		// A null or empty result writes nothing; for three bars, each gets the same date and the
		// DAO receives one list of three.
		if(barreaux!=null && barreaux.size()>0){
			for(BarreauVH barreau:barreaux){
				barreau.setMajDate(date);
			}
			// One batch update for the whole list rather than one call per bar.
			referentielDal.updateBarreauxVH(barreaux);
		}
	}

	/**
	 * Resets each bar of the delegation and centre to the default values set below and stamps it
	 * with the same date.
	 */
	@Override
	public void remiseAZeroBarreauxVH(String delegation, String centre) {

		// Shared timestamp for every bar reset by this call.
		Date date=new Date();
		// Loaded without coordinates; only the fields set in the loop are rewritten.
		List<BarreauVH> barreaux = getBarreauxVH(delegation, centre, true);
		// Nothing is written when no bar is found.
		if(barreaux!=null && barreaux.size()>0){
			for(BarreauVH barreau:barreaux){
				barreau.setMajDate(date);
				// Both CCH fields get the C1 value and the trend gets EGAL.
				barreau.setCch(ConstantesPrismCommun.EnumVHTypeCCH.C1.getValue());
				barreau.setCch2(ConstantesPrismCommun.EnumVHTypeCCH.C1.getValue());
				barreau.setTendanceCC(ConstantesPrismCommun.EnumVHTendanceCC.EGAL.getValue());
				
				// Equipment, road state, weather, treatment and wind all get their NR enum value.
				barreau.setEquipements(ConstantesPrismCommun.EnumVHTypeEquipement.NR.getValue());

				barreau.setEtatChaussee(ConstantesPrismCommun.EnumVHEtatChaussees.NR.getValue());
				barreau.setMeteo(ConstantesPrismCommun.EnumVHMeteo.NR.getValue());
				barreau.setTraitement(ConstantesPrismCommun.EnumVHTraitement.NR.getValue());
				// Temperature is a plain string here, so the literal NR is stored instead of an
				// enum value.
				barreau.setTemperature("NR");
				barreau.setVent(ConstantesPrismCommun.EnumVHVent.NR.getValue());
				// Both the public and the internal comments are emptied.
				barreau.setCommentaire("");
				barreau.setCommentaireInterne("");
			}
			// All reset bars are saved in one batch call.
			referentielDal.updateBarreauxVH(barreaux);
		}
	}

	/**
	 * The coordinates flag is passed through; the two earlier overloads of getBarreauxVH use other
	 * DAO methods.
	 */
	@Override
	public List<BarreauVH> getBarreauxVH(String delegation, String centre, boolean sansCoordonnees) {
		return referentielDal.getBarreauxVH(delegation, centre, sansCoordonnees);
	}

	@Override
	public Bounds getBoundsCommune(String comm) {
		return referentielDal.getBoundsCommune(comm);
	}

	@Override
	public List<DefinitionCritere> getDefinitionsCriteresEq2r() {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<Integer> getCriteresEq2rDesactives() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void supprimerCritereEq2r(int object) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void activerCritereEq2r(int object, boolean enable) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void ajouterCritereEq2r(DefinitionCritere crit) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void updateCritereEq2r(DefinitionCritere crit) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<String, List<NatureExport>> getNaturesExport() {
		return exportDal.getNaturesExport();
	}

	/**
	 * Maps to the DAO method named getNaturesExport with a Nature argument; the other overloads
	 * select export definitions by nature and format or by a list of nature codes.
	 */
	@Override
	public List<NatureExport> getNatureExport(Nature nature) {
		return exportDal.getNaturesExport(nature);
	}

	@Override
	public void reprisePatrouille(DonneesSynchro d, boolean ajoutCommentaire)throws Exception {
		vehiculesDal.reprisePatrouille(d, ajoutCommentaire);
	}

	@Override
	public NatureExport getNatureExport(String nature, String format) {
		return exportDal.getNaturesExport(nature,format);
	}

	@Override
	public ModuleMetier getModuleMetier(String libelleModuleMetier) {
		return referentielDal.getModuleMetier(libelleModuleMetier);
	}

	@Override
	public List<NatureExport> getNatureExport(List<String> natures) {
		return exportDal.getNatureExport(natures);
	}

	/**
	 * Returns the last publication date as a Calendar, read from the publication DAO.
	 */
	@Override
	public Calendar getDatePublication() {
		return publicationDal.getDerniereDatePublication();
	}

	/**
	 * The JSON methods return strings built by the publication DAO, except getNaturesJSON, built
	 * by the referential DAO.
	 */
	@Override
	public String getCoordonneesEvenementsJSON() {
		return publicationDal.getCoordonneesEvenementsJSON();
	}

	@Override
	public String getDerniereDatePublicationJSON(DatePublication datePublication) {
		return publicationDal.getDerniereDatePublicationJSON(datePublication);
	}

	@Override
	public String getDerniereDatePublicationJSON() {
		return publicationDal.getDerniereDatePublicationJSON();
	}

	@Override
	public String getEvenementsPubliesJSON(String status, String nature) {
		return publicationDal.getEvenementsPubliesJSON(status, nature);
	}

	@Override
	public String getEvenementsPubliesJSON() {
		return publicationDal.getEvenementsPubliesJSON();
	}

	@Override
	public String getConfigurationJSON() {
		return publicationDal.getConfigurationJSON();
	}

	@Override
	public String getNaturesJSON() {
		return referentielDal.getNaturesJSON();
	}

	@Override
	public Rectangle2D getExtentMcig(String mcigId) {
		return mcigDal.getExtentMcig(mcigId);
	}

	/**
	 * Array variant of getExtentMcig, using a separate MCIG DAO method.
	 */
	public Rectangle2D [] getExtentMcig2(String mcigId) {
		return mcigDal.getExtentMcig2(mcigId);
	}

	@Override
	public void programmeEvenement(Evenement event, boolean etat) {
		evenements.programmeEvenement(event, etat);
	}

	@Override
	public File getModuleMetierIcon(String code) {
		return iconDal.getModuleMetierIcon(code);
	}

	/**
	 * Reloading of the referential is done by calling update on the referential DAO.
	 */
	@Override
	public void initialiserReferentiel() {
		referentielDal.update();
	}

	@Override
	public void publierPatrouilleVH(String idPatrouille) {
		publicationDal.publierPatrouilleVH(idPatrouille);
	}

	@Override
	public void depublierPatrouilleVH(String idPatrouille) {
		publicationDal.depublierPatrouilleVH(idPatrouille);
	}

	@Override
	public Collection<TronconSuivi> getTronconPatrouille(String idPatrouilleSuivi) {
		return vehiculesDal.getTronconPatrouille(idPatrouilleSuivi);
	}

	/**
	 * Returns a map of String keys to Long values from getMiseAJourDonneesMetiers.
	 */
	@Override
	public Map<String, Long> getMajDonneesMetiers() {
		return referentielDal.getMiseAJourDonneesMetiers();
	}


	/**
	 * The synthesis is stamped with the zoneroutiere configuration value before being saved, so
	 * the stored record carries the zone of this deployment.
	 */
	@Override
	public void updateSyntheseSerpeVH(Synthese synthese) {
		Log.debug("updateSyntheseSerpeVH : Début");
		synthese.setZoneRoutiere(ConfigurationFactory.getInstance().get("zoneroutiere")); 
		referentielDal.updateSyntheseVH(synthese);
	}

	/**
	 * Reads the synthesis for the zone named by the zoneroutiere configuration key, the same key
	 * used when saving.
	 */
	@Override
	public Synthese getSyntheseSerpeVH() {
		Log.debug("updateSyntheseSerpeVH : Début");
		return referentielDal.getSyntheseVH(ConfigurationFactory.getInstance().get("zoneroutiere"));
	}

	/**
	 * Builds one XML document of all bars grouped by delegation or by centre, writes it twice,
	 * then sends the outgoing copy by FTP or mail. Returns false when the partner lookup throws,
	 * true when no partner exists, otherwise true only after a successful FTP send or a mail sent
	 * without exception.
	 */
	@Override
	public boolean transmettreBarreauxSerpeVH(boolean selectionBarreauxParDelegation) {
		Log.debug( "transmettreBarreauxSerpeVH : Début");
		
		//Récupération des paramètres de configuration
		Partenaire partenaireSerpeVH=null;
		// A SQLException here stops the method at once with false, before any file is built.
		try {
			partenaireSerpeVH=partenaireDAO.getPartenaireSERPEVH();
		} catch (SQLException e1) {
			Log.error("getPartenaireSERPEVH",e1);
			return false;
		}
	
		
		// With no SERPE VH partner nothing is generated or sent and the method returns true.
		if(partenaireSerpeVH==null){
			Log.error("PAs de partenaire SERPE VH");
			return true;
		}
		
		//traitement 
		Synthese synthese = referentielDal.getSyntheseVH(ConfigurationFactory.getInstance().get("zoneroutiere"));

		// Pérparation  du contenu
		BarreauxWriterXML barreauxWriter=new BarreauxWriterXML();
		// Root element of the document; the dir element created below is attached to it and
		// receives one child per delegation or centre.
		Element racine = barreauxWriter.genererXMLSerpeVH();
		
		String nomZone = null;
		// Uses the zoneroutiere.serpevh key for the zone name; only an exception from that lookup
		// makes it fall back to zoneroutiere.
		try {
			nomZone = ConfigurationFactory.getInstance().get("zoneroutiere.serpevh");
		} catch (Exception e) {
			nomZone = ConfigurationFactory.getInstance().get("zoneroutiere"); 
		}
		
		// The synthesis comment is placed in the dir element next to the zone name.
		Element dir=barreauxWriter.genererXMLDirSerpeVH(nomZone, synthese.getCommentaire());
		racine.addContent(dir);
		
		Log.debug("transmettreBarreauxSerpeVH : Envoi des barreaux à SERPE VH");
		List<Delegation> listeDelegations = getDelegations();
		// Delegations are walked in the order returned by getDelegations.
		for(Delegation delegation: listeDelegations){

			// By delegation: one XML block per delegation, fetched with a null centre; otherwise
			// one block per centre, named after the centre.
			if(selectionBarreauxParDelegation){//par delegation
				List<BarreauVH> listeBarreaux = getBarreauxVH(delegation.getNom(), null, true);
				dir.addContent(barreauxWriter.genererXMLCentreSerpeVH(delegation.getNom(), listeBarreaux));
			}else{ //selection par centre
				// In centre mode a delegation with a null or empty centre list adds nothing to the
				// document.
				if(delegation.getCentres()!=null && delegation.getCentres().size()>0){
					for(Centre centre:delegation.getCentres()){
						List<BarreauVH> listeBarreaux = getBarreauxVH(delegation.getNom(), centre.getNom(),true);
						dir.addContent(barreauxWriter.genererXMLCentreSerpeVH(centre.getNom(), listeBarreaux));
					}
				}
			}
		}
		
		// Both the outgoing directory and the archive directory are created if missing, before
		// either file is written.
		if(!new File(partenaireSerpeVH.getCheminServeur()).exists()) {
			new File(partenaireSerpeVH.getCheminServeur()).mkdirs();
	    }
		if ( !new File(partenaireSerpeVH.getRepArchivage()).exists() ){
			new File(partenaireSerpeVH.getRepArchivage()).mkdirs();
		}
		// Outgoing copy named from the partner pattern alone, which is the file sent by FTP or
		// mail.
		barreauxWriter.writeXmlFile(partenaireSerpeVH.getCheminServeur() +Util.getFilePattern(partenaireSerpeVH.getPatternFichier(), "", "", "",0));
		// The archive copy gets a date and time placeholder prefix before the partner pattern; for
		// a pattern barreaux.xml the pattern handed to Util.getFilePattern is the prefix followed
		// by _barreaux.xml.
		StringBuffer sb=new StringBuffer("[AAAA][MM][JJ]_[HH][mm][ss][SSS]_");
		sb.append(partenaireSerpeVH.getPatternFichier());
		barreauxWriter.writeXmlFile(partenaireSerpeVH.getRepArchivage()+ Util.getFilePattern(sb.toString(), "", "", "",0));
		

		// Stays false if neither transfer mode is set, even though both files have already been
		// written.
		boolean traitementOK=false;
		// FTP takes precedence: a partner flagged for both FTP and mail is only sent by FTP.
		if ( partenaireSerpeVH.isFTP()){//si transfert par ftp
			FTPClientExample ftp = new FTPClientExample();
			try {
				// The result of ftpSendOneTime becomes the return value; an exception is logged
				// and leaves it false.
				traitementOK=ftp.ftpSendOneTime(partenaireSerpeVH.getCheminServeur(), partenaireSerpeVH.getRepDepotFtp(),
						partenaireSerpeVH.getFtpExtensionTemporaire(), partenaireSerpeVH.getNomServeur(),
						partenaireSerpeVH.getPortServeur(), partenaireSerpeVH.getLogin(), partenaireSerpeVH.getPassword(),partenaireSerpeVH.getModeConnexion(),partenaireSerpeVH.getModeTransfert());
			} catch (Exception e) {
				Log.error("ftpSend",e);
			}
		} else if( partenaireSerpeVH.isMail()){
			try{
			// Attaches the file at the same path as the outgoing copy written above, rebuilt from
			// the same pattern.
			File input = new File(partenaireSerpeVH.getCheminServeur() +Util.getFilePattern(partenaireSerpeVH.getPatternFichier(), "", "", "",0));
			ArrayList<File> liste=new ArrayList<>();
			liste.add(input);
			// The subject comes from MailI18n with the vh.objet key and the body is empty.
			mailService.sendMessage(partenaireSerpeVH.getEMail(), MailI18n.getString("vh.objet"), "", liste);
			traitementOK=true;;
			} catch (Exception e) {
				Log.error("sendMessage",e);
			}
		}
		return traitementOK;
	}

	/**
	 * For each partner, reads every matching file from its reception directory, stamps each bar
	 * with the partner id, saves it, then moves the file to the archive directory. Returns true
	 * whatever happens to individual files.
	 */
	@Override
	public boolean importationBarreaux(List<Partenaire> partenairesATraiter) {
		for (Partenaire partenaire : partenairesATraiter) {
			// The archive directory is created up front so the move at the end of each file has a
			// target.
			if( !new File(partenaire.getRepArchivageImport()).exists() ){
				new File(partenaire.getRepArchivageImport()).mkdirs();
			}	
			File repertoire = new File(partenaire.getRepertoireReception());
			FileFilterBarreau filtreFichierPartenaire=new FileFilterBarreau(partenaire.getPattenFichierReception());

			// listFiles returns null when the reception directory does not exist or cannot be
			// read; such a partner is skipped.
			File[] fichiers = repertoire.listFiles(filtreFichierPartenaire);
			if (fichiers!=null) { //pas de fichier à traiter dans le cas par partenaire
				for (File f:fichiers) {	
					BarreauxReaderXML barreauReader=new BarreauxReaderXML();
					Log.debug("[PrismVHImport]fichier xml: "+f.getName());
					// The path is rebuilt from the reception directory and the file name with a
					// slash separator.
					List<BarreauVH> barreaux=barreauReader.lireXML(partenaire.getRepertoireReception() +"/"+f.getName());
					
					Log.debug("[PrismVHImport]barreaux "+barreaux.size());
					for(BarreauVH barreau:barreaux) {
						// The partner id is a String parsed as an integer; a non-numeric id throws
						// NumberFormatException and stops the whole import.
						barreau.setMajIdPartenaire(Integer.valueOf(partenaire.getId()));
						
						Log.debug("[PrismVHImport]updateBarreauVH "+barreau.toString());
						// Each bar is saved one by one, with false as second argument, so a
						// failure part way through leaves earlier bars of the file already saved.
						referentielDal.updateBarreauVH(barreau, false);
					}
					
					// The move comes after all bars of the file are saved, so a file whose reading
					// or saving throws stays in the reception directory.
					Path fromPath = f.toPath();
					Path toPath = (new File(partenaire.getRepArchivageImport()  +"/"+f.getName())).toPath();
					try {
						// REPLACE_EXISTING lets a file with the same name overwrite an older
						// archived one; a failed move is only logged and the file stays where it
						// was.
						Files.move(fromPath, toPath, StandardCopyOption.REPLACE_EXISTING);
					} catch (IOException e) {
						Log.error("Impossible de déplacer le ficheir:"+fromPath+ " vers "+toPath);
						Log.error("",e);
					}
				}
			}
		}
		return true;
	}

	/**
	 * Selects the bars to send to one partner: bars last updated by that partner are skipped, the
	 * rest are kept if the partner has no last transfer date or if either update date is later
	 * than it.
	 */
	private Vector <BarreauVH> filtrerBarreau(List<BarreauVH> barreaux, Partenaire partenaire) {
		//FILTRAGE
		Vector <BarreauVH> barreauxAEnvoyer=new Vector<>();
		// The input list is not modified; selected bars are copied into a new Vector.
		for(BarreauVH barreau:barreaux) {
			//cas 1 : que des barreaux externes
			if(barreau.getMajIdPartenaire()==Integer.parseInt(partenaire.getId())) {continue;}



			//cas 2 
			//si on a pas de dernier transfert je transfert tout le monde
			if(partenaire.getDernierTransfert()==null || barreau.getMajDate().after(partenaire.getDernierTransfert()) || barreau.getMajDateServeur().after(partenaire.getDernierTransfert()) ) {
				// Example: last transfer at 10:00, majDate at 09:00 and majDateServeur at 10:30
				// gives a selected bar, because either date after the last transfer is enough.
				barreauxAEnvoyer.add(barreau);	
			}


		}
		return barreauxAEnvoyer;
	}

	/**
	 * Runs two independent phases: first writes an export file for each partner to process, then
	 * pushes by FTP for each external partner. Returns true in every case.
	 */
	@Override
	public boolean exportationBarreaux(List<Partenaire> partenairesExternes, List<Partenaire> partenairesATraiter) {

		// The file-writing phase is skipped for a null or empty list, but the FTP phase below
		// still runs.
		if(partenairesATraiter!=null && partenairesATraiter.size()>0) {
			// All bars are loaded once and the same list is filtered separately for each partner.
			List<BarreauVH> barreaux = referentielDal.getBarreauxVH();
			Log.debug("Nombre de barreaux total: "+barreaux.size());
			// One writer is reused for every partner; genererXML is called again before each pair
			// of writes so each file holds that partner's selection.
			BarreauxWriterXML barreaWriter=new BarreauxWriterXML();

			for(Partenaire partenaire: partenairesATraiter) {
				Log.debug("["+partenaire.getLibelle()+"]"+"Traitement en cours");
				Vector <BarreauVH> barreauxAEnvoyer=filtrerBarreau(barreaux,partenaire);
				Log.debug("[Barreaux filtrés]"+barreauxAEnvoyer.size());
				// A partner with no selected bars gets no file at all, not an empty one.
				if(barreauxAEnvoyer.size()>0) {
					barreaWriter.genererXML(barreauxAEnvoyer);
					if(!new File(partenaire.getCheminServeur()).exists()) {
						new File(partenaire.getCheminServeur()).mkdirs();
				    }
					if ( !new File(partenaire.getRepArchivage()).exists() ){
						new File(partenaire.getRepArchivage()).mkdirs();
					}
					// génération fichier à destination du serveur ftp ou mail
					barreaWriter.writeXmlFile(partenaire.getCheminServeur() +Util.getFilePattern(partenaire.getPatternFichier(), "", "", "",0));
					//archivage des fichiers
					barreaWriter.writeXmlFile(partenaire.getRepArchivage() +Util.getFilePattern("[AAAA][MM][JJ]_[HH][mm][ss][SSS]_" + partenaire.getPatternFichier(), "", "", "",0));
				}
				Log.debug("["+partenaire.getLibelle()+"]"+"Traitement terminé");

			}

		}
		
		
		// Each external partner gets its own FTP client; an exception is logged and the loop moves
		// on to the next partner.
		for(Partenaire partenaire: partenairesExternes) {
	
			FTPClientExample ftp = new FTPClientExample();
			try {
				// Uses ftpSend here, whereas the SERPE VH transfer uses ftpSendOneTime, and the
				// result is not checked.
				ftp.ftpSend(partenaire.getCheminServeur(),partenaire.getRepDepotFtp(),partenaire.getFtpExtensionTemporaire(), partenaire.getNomServeur(),partenaire.getPortServeur(), partenaire.getLogin(), partenaire.getPassword(),partenaire.getModeConnexion(),partenaire.getModeTransfert());
			} catch (Exception e) {
				Log.error("Renommage en erreur ",e);
			}
		}
		
		return true;
	}

	@Override
	public boolean exportationMissionsIG4(List<Partenaire> partenairesATraiter) {
		return ig4Dal.exportationMissionsIG4(partenairesATraiter);
	}

	@Override
	public boolean importationIG4(List<Partenaire> partenairesATraiter) {
		return ig4Dal.importationIG4(partenairesATraiter);
	}

	/**
	 * The SQLException is passed on to the caller here, unlike miseAjourPartenaire which only logs
	 * it.
	 */
	@Override
	public List<Partenaire> getListePartenaire() throws SQLException {
		return partenaireDAO.getListePartenaire();
	}

	public Partenaire getPartenaireSERPEVH() throws SQLException {
	
		return partenaireDAO.getPartenaireSERPEVH();
	}

	/**
	 * A SQLException is logged and swallowed, so the caller cannot tell whether the partner was
	 * updated.
	 */
	@Override
	public void miseAjourPartenaire(Partenaire partenaire,
			Date dateIterationCourante) {
		try {
			partenaireDAO.miseAjourPartenaire(partenaire, dateIterationCourante);
		} catch (SQLException e) {
			Log.error("miseAjourPartenaire", e);
		}
		
	}

	@Override
	public List<ModuleMetier> getListeModulesMetiers() {
		return referentielDal.getListeModulesMetiers();
	}

	@Override
	public Map<String, String> getMapTypeComposants() {
		return referentielDal.getMapTypeComposants();
	}

	@Override
	public Map<String, String> getMapCorrespondanceComposantsChamp() {
		return referentielDal.getMapCorrespondanceComposantChamp();
	}

	/**
	 * The id returned by adminDal.creerCircuit is not used here; creerCircuitTroncons below does
	 * use it.
	 */
	@Override
	public void creerCircuit(Circuit v) {
		adminDal.creerCircuit(v);
		
	}

	/**
	 * The circuit sections are updated in the referential before the circuit itself in the admin
	 * tables; if the first call throws, the circuit row stays unchanged.
	 */
	@Override
	public void updateCircuit(Circuit v) {
		referentielDal.updateTronconCircuit(v);
		adminDal.updateCircuit(v);
		
	}

	@Override
	public List<Circuit> getListeCircuits() {
		return adminDal.getListeCircuits();
	}
	
	

	@Override
	public void diffusionVH() {
		mailService.diffusionVH();
	}

	@Override
	public Map<String, ComposantBean> getMapComposants() {
		return this.referentielDal.getMapComposants();
	}

	@Override
	public Map<String, ComposantBean> getMapComposantsUtilises() {
		return this.referentielDal.getMapComposantsUtilises();
	}

	/**
	 * Create, update and delete of a nature component return the boolean given by the referential
	 * DAO methods, whose names start with a capital letter.
	 */
	@Override
	public boolean updateComposantFromNature(NatureBean n,
			ComposantNatureCommunBean c) {
		return this.referentielDal.UpdateComposantFromNature(n,c);
	}

	@Override
	public boolean deleteComposantFromNature(NatureBean n,
			ComposantNatureCommunBean o) {
		return this.referentielDal.DeleteComposantFromNature(n, o);
	}

	@Override
	public boolean createComposantFromNature(NatureBean object,
			ComposantNatureCommunBean c) {
		return this.referentielDal.CreateComposantFromNature(object, c);
	}

	/**
	 * The flag is passed through to let the DAO restrict the list by road zone or not; the
	 * component and configuration lists take the same flag.
	 */
	@Override
	public List<NatureBean> getListeNaturePerso(boolean withZoneRoutiere) {
		return this.referentielDal.getListeNaturePerso(withZoneRoutiere);
	}

	@Override
	public List<ComposantBean> getListComposants(boolean withZoneRoutiere) {
		return this.referentielDal.getListComposants(withZoneRoutiere);
	}

	@Override
	public List<ComposantNatureCommunBean> getListComposantsCommun(
			FiltreComposantNatureCommunBean filtre) {
		return this.referentielDal.getListComposantsCommun(filtre);
	}

	@Override
	public List<ComposantNatureCommunBean> getListComposantsNature(
			FiltreComposantNatureCommunBean filtre) {
		return this.referentielDal.getListComposantsNature(filtre);
	}

	@Override
	public boolean creerNatureBean(NatureBean nature) {
		return this.referentielDal.creerNatureBean(nature);
	}

	@Override
	public boolean updateNatureBean(NatureBean nature) {
		return this.referentielDal.updateNatureBean(nature);
	}

	@Override
	public List<DescriptionNatureBean> getListDescriptionsNature(
			FiltreDescriptionNatureBean filtre) {
		return this.referentielDal.getListDescriptionsNature(filtre);
	}

	@Override
	public boolean createDescriptionNature(DescriptionNatureBean d) {
		return this.referentielDal.createDescriptionNature(d);
	}

	@Override
	public boolean updateDescriptionNature(DescriptionNatureBean d) {
		return this.referentielDal.updateDescriptionNature(d);
	}

	@Override
	public boolean deleteDescriptionNature(DescriptionNatureBean d) {
		return this.referentielDal.deleteDescriptionNature(d);
	}

	@Override
	public boolean creerComposantBean(ComposantBean composant) {
		return this.referentielDal.creerComposantBean(composant);
	}

	@Override
	public boolean updateComposantBean(ComposantBean composant) {
		return this.referentielDal.updateComposantBean(composant);
	}

	@Override
	public boolean updateOldPassword() {
		return this.adminDal.updateOldPassword();
	}

	@Override
	public List<ConfigurationBean> getListConfiguration(boolean withZoneRoutiere) {
		return this.adminDal.getListConfiguration(withZoneRoutiere);
	}

	@Override
	public void creerConfigurationBean(ConfigurationBean config) {
		this.adminDal.creerConfigurationBean(config);
		
	}

	@Override
	public void updateConfigurationBean(ConfigurationBean config) {
		this.adminDal.updateConfigurationBean(config);
	}

	/**
	 * Deletes the configuration entry identified by its field name through
	 * deleteConfigurationBean.
	 */
	@Override
	public void deleteConfiguration(String champ) {
		this.adminDal.deleteConfigurationBean(champ);
		
	}

	/**
	 * Publication and unpublication of a list of bars are both done by the referential DAO.
	 */
	@Override
	public void publierBarreauxVH(List<BarreauVH> barreaux) {
		this.referentielDal.publierBarreauxVH(barreaux);
	}

	@Override
	public void depublierBarreauxVH(List<BarreauVH> barreaux) {
		this.referentielDal.depublierBarreauxVH(barreaux);
	}

	/**
	 * Returns, for the vehicle filter, a map from String keys to Integer lengths computed by the
	 * vehicle DAO.
	 */
	@Override
	public Map<String, Integer> getLongueurPatrouilleParConditionConduites(VehiculeFiltre filtre) {
		return this.vehiculesDal.getLongueurPatrouilleParConditionConduites(filtre);
	}

	@Override
	public Map<String,List<Troncon>> getCategoriesRoute() {
		return this.referentielDal.getCategoriesRoute();
	}

	@Override
	public Map<String,List<Troncon>> getTraficRoute() {
		return this.referentielDal.getTraficRoute();
	}

	@Override
	public Map<String,Map<String,List<Troncon>>> getCaracteristiquesRoute() {
		return this.referentielDal.getCaracteristiquesRoute();
	}

	/**
	 * Two overloads: the second adds a minimum validity Timestamp.
	 */
	@Override
	public Collection<TronconSuivi> getTronconsRecents(int c) {
		return this.vehiculesDal.getTronconsRecents(c);
	}

	@Override
	public Collection<TronconSuivi> getTronconsRecents(int c, Timestamp minValidite) {
		return this.vehiculesDal.getTronconsRecents(c, minValidite);
	}

	@Override
	public List<NiveauExploitation> getNiveauExploitation(List<FiltreJava> filtresJava) {
		return referentielDal.getNiveauExploitation(filtresJava);
	}

	@Override
	public void importUtilisateurs(String fichier) {
		importDal.importUtilisateurs(fichier);
	}

	/**
	 * DAOException from the referential DAO is passed on to the caller.
	 */
	@Override
	public List<CircuitExploitation> getCircuitExploitation(String d,String c,Date debut,Date fin) throws DAOException {
		return referentielDal.getCircuitExploitation(d,c,debut,fin);
	}

	/**
	 * Position and salting data are looked up by MCIG or patrol id through the vehicle DAO.
	 */
	@Override
	public Localisation getLocalisationPatrouille(String idMCIG) {
		return vehiculesDal.getLocalisationPatrouille(idMCIG);
	}

	@Override
	public List<LocalisationDonneesSaleuse> getLocalisationDonneesSaleusePatrouille(String idPatrouille) {
		return vehiculesDal.getLocalisationDonneesSaleusePatrouille(idPatrouille);
	}

	/**
	 * Records a debroussaillage Releve with its synchronisation data through fauchageDal;
	 * getReleveDebroussaillage reads them back between two Calendars.
	 */
	public void insertionReleveDebroussaillage(DonneesSynchro d,Releve r) {
		fauchageDal.insertionReleveDebroussaillage(d,r);
	}

	public List<Releve> getReleveDebroussaillage(Calendar dateDebut, Calendar dateFin) {
		return fauchageDal.getReleveDebroussaillage(dateDebut, dateFin);
	}

	/**
	 * Both import methods take a file name and leave the reading of it to importDal.
	 */
	public void importNiveauxExploitation(String fichier) {
		importDal.importNiveauxExploitation(fichier);
	}

	@Override
	public void desactiverPosition(String mcigId) {
		vehiculesDal.desactiverPosition(mcigId);
	}

	/**
	 * Anonymisation is run entirely by the anonymisation DAO.
	 */
	@Override
	public void anonymisation() {
		anonymisationDal.anonymisation();
	}

	@Override
	public List<CircuitExploitation> getFrequenceCircuitExploitation( Date debut, Date fin) {
		return referentielDal.getFrequenceCircuitExploitation( debut, fin);
	}

	/**
	 * Division, district and department are passed with the day range to the referential DAO.
	 */
	@Override
	public List<CircuitExploitation> getCircuitsAnomalies(String division, String district, String departement,
			Date dateJourDebut,Date dateJourFin) {
		return referentielDal.getCircuitsAnomalies(division, district, departement, dateJourDebut, dateJourFin);
	}

	@Override
	public List<Troncon> getCircuitTroncons(Circuit circuit) {
		return referentielDal.getCircuitTroncons(circuit);
	}

	/**
	 * crée un circuit dans la table des circuits et associe les tronçons qui seront comptés dans ce circuit
	 */
	@Override
	public void creerCircuitTroncons(Circuit circuit) {
		// The generated id must be set on the circuit before the sections are linked, since
		// creerCircuitTroncons receives only the circuit object; an id of 42 is stored as the
		// string 42.
		int idCircuit =adminDal.creerCircuit(circuit);
		circuit.setId(String.valueOf(idCircuit));
		referentielDal.creerCircuitTroncons(circuit);
	}

	@Override
	public void creerIntentionPatrouille(IntentionPatrouille ip) {}
	@Override
	public void updateIntentionPatrouille(IntentionPatrouille ip) {}
	@Override
	public List<IntentionPatrouille> getIntentionPatrouille(String delegation, String centre) {return null;}
	@Override
	public void insertPosition(DonneesSynchro d, ValeurChampLocalisation v, int etat) {}

	@Override
	public Map<Activite, List<Centre>> getCentresParActivite() {
		return null;
	}

	@Override
	public void supprimerEvenement(Evenement evenement) {}

	@Override
	public void annulerEvenement(IEvenementASauvegarder event) {}

	@Override
	public SynthesePatrouilleBirt getSynthesePatrouilleBirt(String idPatrouille, String type) {
		return null;
	}

	@Override
	public Map<String, Map<String, Map<Integer, Integer>>> getNbPatrouillesParAnnee(int annee) {
		return null;
	}

	@Override
	public Map<String, Map<String, Map<Integer, Integer>>> getNbAccidentsEtInterventionsParAnnee(
			EvenementFiltre filtre) {
		return null;
	}

	@Override
	public void effacerEvenementMission() {
	}

	@Override
	public boolean supprimerAstreinte(long id) {
		return false;
	}

	@Override
	public Long creerAstreinte(Astreinte object) {
		return null;
	}

	@Override
	public Long updateAstreinte(Astreinte object) {
		return null;
	}

	@Override
	public List<Astreinte> rechercheAstreintes(String delegation, String centre, Long timestamp) {
		return null;
	}

	@Override
	public List<String> listeTypeAstreintes() {
		return null;
	}

	@Override
	public Map<String, Map<String, Integer>> getNbAccidentsEtInterventionsParAnneeParAxe(
			EvenementFiltre filtre) {
		return null;
	}

	@Override
	public SyntheseTBDelaiDureeInterventionBean getDelaisDureesIntervention(EvenementFiltre filtre, boolean annuel) {
		return null;
	}

	@Override
	public SyntheseAccidentologieBean getAccidentologie(EvenementFiltre filtre, boolean annuel) {
		return null;
	}

	@Override
	public List<NiveauService> getNiveauxService() {
		return null;
	}
}
