/*
 * Implements the IBusinessService operations for the Eq2r side of the application by forwarding
 * calls to five DAO objects taken from the DAOFactory singleton when the service is built.
 * Reference data goes through referentielDal, users and profiles through userDal, main-courante
 * work through mcigDal, and events through evenements, which is itself built from the other three.
 * Road-section and criterion calls go to eq2rDal, and each Eq2r write is followed by
 * eq2rDal.refresh(). Many interface operations throw UnsupportedOperationException, so callers
 * must send those operations to another IBusinessService implementation.
 */
package com.normetec.prismcentral.service;

import com.normetec.eq2r.DefinitionCritere;
import com.normetec.eq2r.TronconEq2r;
import com.normetec.prismandroid.model.Activite;
import com.normetec.prismandroid.model.Bounds;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.CircuitExploitation;
import com.normetec.prismandroid.model.Commentaire;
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
import com.normetec.prismcentral.DAO.IEq2rDAO;
import com.normetec.prismcentral.DAO.IEvenementsDAO;
import com.normetec.prismcentral.DAO.IMcigDAO;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.IUserDAO;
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

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class Eq2rBusinessServiceDAO implements IBusinessService {

	/**
	 * Version stamp that Java serialization compares when reading back a serialized instance;
	 * changing it makes earlier serialized forms incompatible.
	 */
	private static final long	serialVersionUID	= 5146456826185547753L;

	/**
	 * The five DAO fields are package-private and not final, but in this class only the
	 * constructor assigns them, and every forwarding method reads them without a null check.
	 */
	IUserDAO			userDal;
	IReferentielDAO		referentielDal;
	IMcigDAO		mcigDal;
	/**
	 * The events DAO is the only field created from other DAOs, so it shares whatever referentiel,
	 * user and main-courante objects the factory returned just before.
	 */
	IEvenementsDAO		evenements;
	IEq2rDAO eq2rDal;

	/**
	 * Builds every DAO once per service instance by calling DAOFactory.getInstance() for each one;
	 * any exception from the factory aborts construction and leaves no usable service.
	 */
	public Eq2rBusinessServiceDAO() {
		super();
		userDal = DAOFactory.getInstance().getUserDAO();
		referentielDal = DAOFactory.getInstance().getReferentielDAO();
		mcigDal = DAOFactory.getInstance().getMcigDAO();
		// This must stay after the three assignments above, because it passes referentielDal,
		// userDal and mcigDal as arguments; moved earlier, the events DAO would receive null
		// references.
		evenements = DAOFactory.getInstance().getEvenementsDAO(referentielDal,
				userDal, mcigDal);
		eq2rDal = DAOFactory.getInstance().getEq2rDAO();		
	}
	
	/**
	 * Writes a debug trace and then returns whatever userDal.login gives for the credentials, so a
	 * failed login and any null result are decided by the user DAO, not here.
	 */
	public PrismCentralUser login(String user, String password) {
		Log.debug("SQLBusinessService : login");
		return userDal.login(user, password);
	}

	/**
	 * Returns the referentiel's natures keyed by String; getNaturesList below gives the same DAO's
	 * natures as an ordered list of NatureOuRaccourci instead.
	 */
	@Override
	public Map<String, Nature> getNatures() {
		return referentielDal.getNatureMap();
	}

	public List<NatureOuRaccourci> getNaturesList() {

		return referentielDal.getNatures();
	}


	/**
	 * Returns the tab and field definitions straight from the referentiel DAO without copying or
	 * filtering.
	 */
	public List<Onglet> getOngletsChamps() {

		return referentielDal.getOngletsChamps();
	}

	/**
	 * Looks a user up by login through the referentiel DAO, while rechercheUtilisateurParLogin
	 * further down uses the user DAO for the same key, so a change to login lookup must consider
	 * both paths.
	 */
	@Override
	public PrismCentralUser getUtilisateur(String login) {
		return referentielDal.getUtilisateur(login);
	}

	/**
	 * Every user search in this group is answered by userDal; the delegation and
	 * delegation-plus-centre variants hand the whole PrismCentralUser bean to the DAO, which picks
	 * the criteria from it.
	 */
	public List<PrismCentralUser> rechercheToutUtilisateur() {
		return userDal.rechercheToutUtilisateur();
	}

	public List<PrismCentralUser> rechercheUtilisateurParDelegation(PrismCentralUser utilisateurBean) {
		return userDal.rechercheUtilisateurParDelegation(utilisateurBean);
	}

	public List<PrismCentralUser> rechercheUtilisateurParDelegationCentre(PrismCentralUser utilisateurBean) {
		return userDal.rechercheUtilisateurParDelegationCentre(utilisateurBean);
	}

	public PrismCentralUser rechercheUtilisateurParLogin(String login) {
		return userDal.rechercheUtilisateurParLogin(login);
	}

	/**
	 * Passes both the EvenementFiltre and the list of FiltreJava objects unchanged to the events
	 * DAO, which builds the returned situations.
	 */
	@Override
	public List<Situation> getEvenements(EvenementFiltre filtre,
			List<FiltreJava> filtresBeans) {

		return evenements.getEvenements(filtre,filtresBeans);
	}

	/**
	 * Delegations and the Extension configuration both come directly from the referentiel DAO.
	 */
	@Override
	public List<Delegation> getDelegations() {
		return referentielDal.getDelegations();
	}

	@Override
	public Extension getConfiguration() {
		return referentielDal.getConfiguration();
	}

	/**
	 * Mowing sections are not available through this service; any call throws
	 * UnsupportedOperationException whatever the delegation, centre or dates.
	 */
	public List<TronconFauchage> getTronconFauchage(Delegation delegation,
			Centre centre, Calendar dateDebut, Calendar dateFin) {

		throw new UnsupportedOperationException();
	}

	/**
	 * Main-courante lifecycle calls from here down to deconnexion all go to mcigDal, which
	 * creates, closes and disconnects the records for the given user or MainCourante.
	 */
	public MainCourante creerMainCouranteCentral(PrismCentralUser user) {
		return mcigDal.creerMainCouranteCentral(user);
	}

	/**
	 * Closes a main courante without a comment; the overload taking a Commentaire forwards to the
	 * matching mcigDal overload.
	 */
	public void fermerMainCourante(MainCourante mc) {
		mcigDal.fermerMainCourante(mc);
	}

	/**
	 * Event deactivation, saving and reading are all delegated to the events DAO with the caller's
	 * object passed as is.
	 */
	public void inactivationEvenement(Evenement evenement) {
		evenements.inactivationEvenement(evenement);
	}

	public void sauvegarderEvenement(IEvenementASauvegarder eas){
		evenements.sauvegarderEvenement(eas);
	}

	public void lireEvenement(Evenement even) {
		evenements.lireEvenement(even);
	}

	/**
	 * Business modules are returned keyed by Integer here, whereas getListeModulesMetiers returns
	 * the same DAO's modules as a list.
	 */
	@Override
	public Map<Integer, ModuleMetier> getModulesMetiers() {
		return referentielDal.getModulesMetiers();
	}

	/**
	 * Every vehicle-in-intervention query, including the recent, historical and dated variants
	 * further down, throws UnsupportedOperationException in this service.
	 */
	public List<VehiculeEnIntervention> getVehiculesEnIntervention(
			VehiculeFiltre filtre) {
		throw new UnsupportedOperationException();
	}

	public List<VehiculeEnIntervention> getVehiculesEnInterventionRecente(
			VehiculeFiltre filtre) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Profiles can be read through userDal, but creating or updating a profile throws
	 * UnsupportedOperationException below.
	 */
	public List<Profil> getProfils() {
		return userDal.getProfils();
	}

	/**
	 * Patrol section tracking is not supported here; the set of patrol ids is never read before
	 * the exception.
	 */
	public Collection<TronconSuivi> getTronconsPatrouilles(
			Set<String> idPatrouilleSuivi) {
		throw new UnsupportedOperationException();
	}

	/**
	 * The list of profile actions comes from the referentiel DAO rather than the user DAO that
	 * supplies the profiles.
	 */
	public List<ActionProfil> getActionsProfil() {
		return referentielDal.getActionsProfil();
	}

	public void creerProfil(Profil object) {
		throw new UnsupportedOperationException();

	}

	public void updateProfil(Profil object) {
		throw new UnsupportedOperationException();
	}

	/**
	 * User creation and update both throw UnsupportedOperationException, so the new password
	 * argument is never used on this path.
	 */
	public void creerUtilisateur(PrismCentralUser user, String newpwd) {
		throw new UnsupportedOperationException();
	}

	public void updateUtilisateur(PrismCentralUser user, String newpwd) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Vehicles, vehicle brands and brand types are read-only here: each getter forwards to the
	 * referentiel DAO, and the create and update methods after it throw.
	 */
	public List<Vehicule> getListeVehicule() {
		return referentielDal.getListeVehicule();
	}

	public List<MarqueVehicule> getMarquesVehicules() {
		return referentielDal.getMarquesVehicules();
	}

	public void creerVehicule(Vehicule v) {
		throw new UnsupportedOperationException();

	}

	public void updateVehicule(Vehicule v) {
		throw new UnsupportedOperationException();
	}

	public Map<Integer, TypesMarques> getTypesMarques() {
		return referentielDal.getTypesMarques();
	}

	public void creerMarqueVehicule(MarqueVehicule marque) {
		throw new UnsupportedOperationException();
	}

	public void updateMarqueVehicule(MarqueVehicule marque) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Winter-patrol data, delegations, centres, bulletins and road-axis types in this block are
	 * all unsupported and throw UnsupportedOperationException for any argument.
	 */
	public void updatePatrouilleVH(PatrouilleVH patrouilleVH) {
		throw new UnsupportedOperationException();
	}

	public List<PatrouilleVH> getPatrouillesVH(Calendar calDebut,
			Calendar calFin) {
		throw new UnsupportedOperationException();
	}

	public List<PatrouilleVH> getPatrouillesVH(Calendar cal) {
		throw new UnsupportedOperationException();
	}

	public void creerDelegation(Delegation delegation) {
		throw new UnsupportedOperationException();
	}

	public void updateDelegation(Delegation delegation) {
		throw new UnsupportedOperationException();
	}

	public void creerCentre(Centre centre) {

		throw new UnsupportedOperationException();
	}

	public void updateCentre(Centre centre) {
		throw new UnsupportedOperationException();
	}

	/**
	 * No bulletin id is computed; the call throws before the nomCT argument is used.
	 */
	public int getDernierIdBulletin(String nomCT) {
		throw new UnsupportedOperationException();
	}

	public HashMap<String, BulletinVH> getDerniersBulletinsCTCG() {
		throw new UnsupportedOperationException();
	}

	public void enregistrerBulletin(BulletinVH bulletinVH) {
		throw new UnsupportedOperationException();
	}

	public PatrouilleVH getPatrouille(String nomCT, Calendar cal) {
		throw new UnsupportedOperationException();
	}

	public BulletinVH getBulletin(int idBulletin) {
		throw new UnsupportedOperationException();
	}

	public List<TypeAxeVH> getTypesAxe(int typeBulletin, int id) {
		throw new UnsupportedOperationException();
	}

	public List<TypeAxeVH> getTypesAxeV2(int typeBulletin, int id) {
		throw new UnsupportedOperationException();
	}

	public List<TypeAxeVH> getTypesAxe(String nomCT, int id) {
		throw new UnsupportedOperationException();
	}

	public List<TypeAxeVH> getTypesAxeV2(String nomCT, int id) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Mail recipients and their categories are read from the referentiel DAO; adding, editing or
	 * deleting recipients or recipient lists throws UnsupportedOperationException.
	 */
	public List<DestinataireMail> getDestinatairesMail() {
		return referentielDal.getDestinatairesMail();
	}

	public List<String> getCategoriesDestinatairesMail() {
		return referentielDal.getCategoriesDestinatairesMail();
	}

	public void creerDestinataireMail(DestinataireMail destinataire) {
		throw new UnsupportedOperationException();
	}

	public void updateDestinataireMail(DestinataireMail destinataire) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Recipient lists and distribution lists are two separate referentiel queries with different
	 * result types.
	 */
	@Override
	public List<ListeDestinataireMail> getListeDestinataireMails() {
		return referentielDal.getListeDestinataireMails();
	}

	public void creerListeDestinatairesMail(ListeDestinataireMail liste) {
		throw new UnsupportedOperationException();
	}

	public void updateListeDestinatairesMail(ListeDestinataireMail liste) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<ListeDiffusion> getListesDiffusions() {
		return referentielDal.getListesDiffusions();
	}

	/**
	 * The description map is keyed by String, with a list of DescriptionNature for each key,
	 * exactly as the referentiel DAO returns it.
	 */
	@Override
	public Map<String, List<DescriptionNature>> getDescriptionsNatureMap() {
		return referentielDal.getDescriptionsNatureMap();
	}

	/**
	 * Returns the referentiel's String-to-Integer diffusion settings; writing them back through
	 * updateMailConfiguration is not supported here.
	 */
	@Override
	public Map<String, Integer> getDesciptionDiffusionEvt() {
		return referentielDal.getDesciptionDiffusionEvt();
	}

	public void updateMailConfiguration(
			Map<String, Integer> descriptionDiffusionMap,
			Map<String, Integer> parametresEvenements) {
		throw new UnsupportedOperationException();
	}

	/**
	 * The vehicle-in-difficulty check throws, so a scheduler calling it on this service gets an
	 * exception on every run.
	 */
	public void verifierVehiculesEnDifficultes() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Reformulations and their allowed values are both read from the referentiel DAO, but
	 * publishing, unpublishing and updating a reformulation throw UnsupportedOperationException.
	 */
	public Map<String, ReformulationDescription> getReformulations() {
		return referentielDal.getReformulations();
	}

	public void updateReformulationPublication(ReformulationDescription ligne) {
		throw new UnsupportedOperationException();

	}

	public void depublierEvenement(Evenement ev) {
		throw new UnsupportedOperationException();
	}

	/**
	 * The five text lines of a publication are never used; the call throws before any event is
	 * changed.
	 */
	public void publierEvenement(Evenement ev, String ligne1, String ligne2,
			String ligne3, String ligne4, String ligne5) {
		throw new UnsupportedOperationException();
	}

	public Map<String, String[]> getValeursReformulation() {
		return referentielDal.getValeursReformulation();
	}

	public void deleteListeDestinatairesMail(ListeDestinataireMail object) {
		throw new UnsupportedOperationException();
	}

	public void deleteDestinataireMail(DestinataireMail object) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Forwards to mcigDal.ajouterCommentaire, attaching the comment to the given main courante.
	 */
	@Override
	public void ajoutCommentaire(MainCourante mc, Commentaire c) {
		mcigDal.ajouterCommentaire(mc,c);
		
	}

	/**
	 * The SQL filter and Java filters are handed unchanged to the events DAO, which selects the
	 * situations to synchronise.
	 */
	public List<Situation> getEvenementsASynchroniserDatex2(
			EvenementFiltre filtreSql, List<FiltreJava> filtresBeans) {
		return evenements.getEvenementsASynchroniserDatex2(filtreSql, filtresBeans);
	}

	/**
	 * Returns the latest active version of the given event as resolved by the events DAO.
	 */
	public Evenement getDernierEvenementActif(Evenement evenement) {
		return evenements.getDernierEvenementActif(evenement);
	}

	/**
	 * The typeMC code and the existing MainCourante are forwarded as given; this method does not
	 * validate them.
	 */
	public MainCourante creerMainCourante(PrismCentralUser user,
			MainCourante mc, int typeMC) {
		return mcigDal.creerMainCourante(user, mc, typeMC);
	}

	public void fermerMainCourante(MainCourante mc, Commentaire c) {
		mcigDal.fermerMainCourante(mc, c);

	}

	/**
	 * Checks obsolete patrols and main courantes through mcigDal; nothing in this class schedules
	 * the call.
	 */
	public void verifierPatrouilleEtMainCouranteObsoletes() {
		mcigDal.verifierPatrouilleEtMainCouranteObsoletes();
	}

	public void deconnexion(MainCourante m) {
		mcigDal.deconnexion(m);

	}

	/**
	 * The circuits come back as the referentiel's String-keyed map, even though the method is
	 * named as a list.
	 */
	@Override
	public Map<String, Circuit> getListeCircuit() {
		return referentielDal.getCircuits();
	}

	public List<VehiculeEnIntervention> getVehiculesEnIntervention(
			VehiculeFiltre filtre, Date dateHisto) {
		throw new UnsupportedOperationException();

	}

	public Vector<TronconSuiviComplet> getTronconsCompletsPatrouilles(
			List<String> listeCodePatrouilleAffichee) {
		throw new UnsupportedOperationException();

	}

	public Vector<TronconSuiviComplet> getTronconsCompletsPatrouilles(
			List<String> listeCodePatrouilleAffichee, Date dateHisto) {
		throw new UnsupportedOperationException();

	}

	/**
	 * Photo reading, saving and existence checks all throw UnsupportedOperationException for any
	 * hash.
	 */
	@Override
	public byte[] getPhoto(String hash) {
		throw new UnsupportedOperationException();
	}

	public void sauvegarderPhoto(String hash, byte[] data) {
		throw new UnsupportedOperationException();
	}

	public boolean isPhotoExist(String hash) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Icon files and image-combo icons cannot be fetched here, so callers get an exception, not a
	 * null File.
	 */
	public File getNatureIconHd(String cle) {
		throw new UnsupportedOperationException();
	}

	public File getVehicleIcon(String cle) {
		throw new UnsupportedOperationException();
	}

	public File getImageComboItemIcon(String champ, String valeur) {
		throw new UnsupportedOperationException();
	}

	public Map<String, Map<String, byte[]>> getImagesComposantsChoixImage(
			List<NatureOuRaccourci> natures) {
		throw new UnsupportedOperationException();
	}

	public List<VehiculeEnIntervention> getVehiculesEnInterventionHistorique(
			VehiculeFiltre filtre) {
		throw new UnsupportedOperationException();

	}

	/**
	 * Patrol start and finish declare a checked Exception, yet the only thing thrown is the
	 * unchecked UnsupportedOperationException.
	 */
	public void debutPatrouille(DonneesSynchro d, boolean ajoutCommentaire)
			throws Exception {
		throw new UnsupportedOperationException();
	}

	public void finPatrouille(DonneesSynchro d, boolean ajoutCommentaire)
			throws Exception {
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns the Eq2r road sections from eq2rDal; each add, update and delete below runs
	 * eq2rDal.refresh() after its write, on the same thread.
	 */
	public List<TronconEq2r> getTronconsEq2r() {
		return eq2rDal.getTronconsEq2r();
	}
	
	/**
	 * Commune names and the delegation of a commune are answered by the referentiel DAO, with the
	 * commune string passed unchanged.
	 */
	public List<String> getListeCommunes(){
		return referentielDal.getListeCommunes();
	}

	public String getDelegationCommune(String commune) {
		return referentielDal.getDelegationCommune(commune);
	}

	/**
	 * Saves a new Eq2r section and then refreshes the Eq2r DAO; if the insert throws, the refresh
	 * is skipped and the exception reaches the caller.
	 */
	public void ajouterTronconEq2r(TronconEq2r troncon) {
		eq2rDal.ajouterTronconEq2r(troncon);
		eq2rDal.refresh();
		
	}

	/**
	 * Same write-then-refresh order as the insert: the update must succeed before refresh runs.
	 */
	public void updateTronconEq2r(TronconEq2r troncon) {
		eq2rDal.updateTronconEq2r(troncon);
		eq2rDal.refresh();
	}

	/**
	 * Deletes the section and refreshes, so the refresh never runs when the delete fails.
	 */
	public void deleteTronconEq2r(TronconEq2r troncon) {
		eq2rDal.deleteTronconEq2r(troncon);
		eq2rDal.refresh();
		
	}

	/**
	 * Asks eq2rDal for visit dates from the debut date onward for the given sections; the result
	 * maps Integer keys to Date values, and an empty section list is passed through as is.
	 */
	public Map<Integer, Date> getDatesVisiteTronconsEq2r(Date debut, List<TronconEq2r> listeTroncon) {
		return eq2rDal.getDatesVisiteTronconsEq2r(debut, listeTroncon);
	}

	/**
	 * Media bulletin structure, contents and saving are not supported and throw on every call.
	 */
	public BulletinMediaVH getStructureBulletinMediaVH() {
		throw new UnsupportedOperationException();

	}

	public BulletinMediaVH getInformationsBulletinMediaVH() {
		throw new UnsupportedOperationException();

	}

	public void enregistrerBulletinMedia(BulletinMediaVH bulletinMediaVH) {
		throw new UnsupportedOperationException();

	}

	/**
	 * Passes the INSEE commune code to the referentiel DAO and returns the Bounds it computes.
	 */
	public Bounds getBoundsCommune(String insee) {
		return referentielDal.getBoundsCommune(insee);
	}

	/**
	 * Criterion definitions come from eq2rDal; getCriteresEq2rDesactives returns only the Integer
	 * ids of disabled criteria, not their definitions.
	 */
	public List<DefinitionCritere> getDefinitionsCriteresEq2r() {
		return eq2rDal.getDefinitionsCriteresEq2r();
	}

	public List<Integer> getCriteresEq2rDesactives() {
		return eq2rDal.getCriteresEq2rDesactives();
	}

	/**
	 * Removes criterion id and then refreshes eq2rDal; like the other Eq2r writes, a failing
	 * delete leaves the refresh unrun.
	 */
	public void supprimerCritereEq2r(int id) {
		eq2rDal.supprimerCritereEq2r(id);
		eq2rDal.refresh();
		
	}

	/**
	 * Passes etat straight through, so true and false are both sent to eq2rDal with the criterion
	 * id, and a refresh follows.
	 */
	public void activerCritereEq2r(int id, boolean etat) {
		eq2rDal.activerCritereEq2r(id, etat);	
		eq2rDal.refresh();
		
	}

	/**
	 * Adding and updating a criterion both follow the same write-then-refresh sequence as the
	 * section methods.
	 */
	public void ajouterCritereEq2r(DefinitionCritere crit) {
		eq2rDal.ajouterCritereEq2r(crit);
		eq2rDal.refresh();
		
	}

	public void updateCritereEq2r(DefinitionCritere crit) {
		eq2rDal.updateCritereEq2r(crit);
		eq2rDal.refresh();
		
	}

	/**
	 * Nature export lookups in every overload, including by Nature, by a list of names or by name
	 * and format, throw UnsupportedOperationException.
	 */
	public Map<String, List<NatureExport>> getNaturesExport() {
		throw new UnsupportedOperationException();
	}

	public List<NatureExport> getNatureExport(Nature n) {
		throw new UnsupportedOperationException();
	}

	public List<BarreauVH> getBarreauxVH() {
		throw new UnsupportedOperationException();
	}

	public List<BarreauVH> getBarreauxVH(String delegation, String centre) {
		throw new UnsupportedOperationException();
	}

	public void updateBarreauVH(BarreauVH barreau) {
		throw new UnsupportedOperationException();
		
	}


	/**
	 * Patrol resumption is unsupported like start and finish, despite its checked throws clause.
	 */
	public void reprisePatrouille(DonneesSynchro d, boolean ajoutCommentaire)
			throws Exception {
		throw new UnsupportedOperationException();
	}

	public ModuleMetier getModuleMetier(String value) {
		throw new UnsupportedOperationException();
	}

	public List<Utilisateur> rechercheToutUtilisateurEmbarque() {
		throw new UnsupportedOperationException();
	}

	/**
	 * The JSON producers for natures, publication dates, published events and configuration all
	 * throw, so no JSON is ever built here.
	 */
	public String getNaturesJSON() {
		throw new UnsupportedOperationException();
	}

	public List<NatureExport> getNatureExport(List<String> natures) {
		throw new UnsupportedOperationException();
	}

	@Override
	public NatureExport getNatureExport(String nature, String format) {
		throw new UnsupportedOperationException();
	}

	public Calendar getDatePublication() {
		throw new UnsupportedOperationException();
	}

	public String getCoordonneesEvenementsJSON() {
		throw new UnsupportedOperationException();
	}

	public String getDerniereDatePublicationJSON(DatePublication datePublication) {
		throw new UnsupportedOperationException();
	}

	public String getDerniereDatePublicationJSON() {
		throw new UnsupportedOperationException();
	}

	public String getEvenementsPubliesJSON(String status, String nature) {
		throw new UnsupportedOperationException();
	}

	public String getEvenementsPubliesJSON() {
		throw new UnsupportedOperationException();
	}

	public String getConfigurationJSON() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Both extent queries throw for any mcigId, the single-rectangle and the array form alike.
	 */
	public Rectangle2D getExtentMcig(String mcigId) {
		throw new UnsupportedOperationException();
	}

	public Rectangle2D[] getExtentMcig2(String mcigId) {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<BarreauVH> getBarreauxVH(String delegation, String centre,
			boolean sansCoordonnees) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Programming or unprogramming an event is not supported; the boolean flag is never read.
	 */
	public void programmeEvenement(Evenement event, boolean programmer) {
		throw new UnsupportedOperationException();
	}

	public File getModuleMetierIcon(String cle) {
		return null;
	}

	public void initialiserReferentiel() {

	}

	public boolean exportationBarreaux(List<Partenaire> partenairesExternes,
			List<Partenaire> partenairesATraiter) {
		return false;
	}

	public boolean importationBarreaux(
			List<Partenaire> partenairesATraiter) {
		return false;
	}

	public List<Partenaire> getListePartenaire() throws SQLException {
		return null;
	}

	public Partenaire getPartenaireSERPEVH() throws SQLException {
		return null;
	}

	public boolean transmettreBarreauxSerpeVH(
			boolean selectionBarreauxParDelegation) {
		return false;
	}

	public void miseAjourPartenaire(Partenaire partenaire, Date timestamp) {

	}

	public Map<String, Long> getMajDonneesMetiers() {
		return null;
	}

	public void updateBarreauxVH(List<BarreauVH> listeBarreau) {
	}

	public void pasDeChangementBarreauxVH(String delegation, String centre) {
	}

	public void remiseAZeroBarreauxVH(String delegation, String centre) {
	}

	public void updateSyntheseSerpeVH(Synthese s) {
	}

	@Override
	public Synthese getSyntheseSerpeVH() {
		return null;
	}

	/**
	 * Unlike most methods around it, this one forwards to the referentiel DAO and returns its list
	 * of business modules.
	 */
	public List<ModuleMetier> getListeModulesMetiers() {
		return referentielDal.getListeModulesMetiers();
	}

	public void updateBarreauVHCCH(BarreauVH barreauVH) {

	}

	public BarreauVH getBarreauVH(String codeTroncon, boolean sansCoordonnees) {
		return null;
	}

	public void creerCircuit(Circuit circuit) {

	}

	public void updateCircuit(Circuit circuit) {

	}

	public List<Circuit> getListeCircuits() {
		return null;
	}

	public void diffusionVH() {

	}

	public Map<String, ComposantBean> getMapComposants() {
		return null;
	}

	public Map<String, ComposantBean> getMapComposantsUtilises() {
		return null;
	}

	public Map<String, String> getMapTypeComposants() {
		return null;
	}

	public Map<String, String> getMapCorrespondanceComposantsChamp() {
		return null;
	}

	public boolean updateComposantFromNature(NatureBean nature,
			ComposantNatureCommunBean composantNatureCommun) {

		return false;
	}

	public boolean deleteComposantFromNature(NatureBean nature,
			ComposantNatureCommunBean composantNatureCommun) {

		return false;
	}

	public boolean createComposantFromNature(NatureBean nature,
			ComposantNatureCommunBean composantNatureCommun) {

		return false;
	}

	public List<ComposantNatureCommunBean> getListComposantsNature(
			FiltreComposantNatureCommunBean filtre) {

		return null;
	}

	public List<ComposantNatureCommunBean> getListComposantsCommun(
			FiltreComposantNatureCommunBean filtre) {

		return null;
	}

	public List<ComposantBean> getListComposants(boolean withZoneRoutiere) {

		return null;
	}

	public List<NatureBean> getListeNaturePerso(boolean withZoneRoutiere) {

		return null;
	}

	public boolean creerNatureBean(NatureBean nature) {

		return false;
	}

	public boolean updateNatureBean(NatureBean nature) {

		return false;
	}

	public List<DescriptionNatureBean> getListDescriptionsNature(
			FiltreDescriptionNatureBean filtre) {

		return null;
	}

	public boolean createDescriptionNature(DescriptionNatureBean descriptionNatureBean) {

		return false;
	}

	public boolean updateDescriptionNature(DescriptionNatureBean descriptionNatureBean) {

		return false;
	}

	public boolean deleteDescriptionNature(
			DescriptionNatureBean object) {

		return false;
	}

	public boolean creerComposantBean(ComposantBean composant) {

		return false;
	}

	public boolean updateComposantBean(ComposantBean composant) {

		return false;
	}

	public boolean updateOldPassword() {
		return false;
	}

	public List<ConfigurationBean> getListConfiguration(boolean withZoneRoutiere) {
		return null;
	}

	public void creerConfigurationBean(ConfigurationBean configuration) {
		
	}

	public void updateConfigurationBean(ConfigurationBean configuration) {
		
	}

	public void deleteConfiguration(String champ) {
		
	}

	public void publierPatrouilleVH(String idPatrouille) {
	}

	public void depublierPatrouilleVH(String idPatrouille) {
		
	}

	public Collection<TronconSuivi> getTronconPatrouille(
			String idPatrouille) {
		return null;
	}

	public void publierBarreauxVH(List<BarreauVH> listeABarreaux) {
		
	}

	public void depublierBarreauxVH(List<BarreauVH> listeABarreaux) {
		
	}

	public Map<String, Integer> getLongueurPatrouilleParConditionConduites(
			VehiculeFiltre filtre) {
		return null;
	}

	public List<String> getKeyMCIG(TableauBordFiltre filtre) {
		return null;
	}

	public Collection<MCIG> getMCIGFromRange(TableauBordFiltre filtre,
			int startIndex, int endIndex, List<String> keys) {
		return null;
	}

	public Map<String, List<Troncon>> getCategoriesRoute() {
		return null;
	}

	public Map<String, List<Troncon>> getTraficRoute() {
		return null;
	}

	public Map<String, Map<String, List<Troncon>>> getCaracteristiquesRoute() {
		return null;
	}

	public List<Delegation> getDelegationsActives() {
		return null;
	}

	public Collection<TronconSuivi> getTronconsRecents(int ttl) {
		return null;
	}

	public Collection<TronconSuivi> getTronconsRecents(int ttl,
			Timestamp minValidite) {
		return null;
	}

	public boolean exportationMissionsIG4(List<Partenaire> partenairesATraiter) {
		return false;
	}

	public List<NiveauExploitation> getNiveauExploitation(List<FiltreJava> filtres) {
		return null;
	}

	public void importUtilisateurs(String fichier) {

	}

	public Localisation getLocalisationPatrouille(String idMCIG) {
		return null;
	}

	public void insertionReleveDebroussaillage(DonneesSynchro d, Releve r) {

	}

	public List<Releve> getReleveDebroussaillage(Calendar dateDebut,
			Calendar dateFin) {
		return null;
	}

	public void importNiveauxExploitation(String fichier) {

	}

	public void desactiverPosition(String mcigId) {

	}

	public List<CircuitExploitation> getCircuitExploitation(String d, String c, Date dateJourDebut, Date dateJourFin) {
		return null;
	}

	public void anonymisation() {

	}

	public List<CircuitExploitation> getFrequenceCircuitExploitation(
			Date dateJourDebut, Date dateJourFin) {
		return null;
	}

	public List<CircuitExploitation> getCircuitsAnomalies(String division,
			String district, String departement, Date dateJourDebut,
			Date dateJourFin) {
		return null;
	}

	public boolean importationIG4(List<Partenaire> partenairesATraiter) {
		return false;
	}

	public List<Troncon> getCircuitTroncons(Circuit c) {
		return null;
	}

	public void creerCircuitTroncons(Circuit c) {

	}

	public List<LocalisationDonneesSaleuse> getLocalisationDonneesSaleusePatrouille(
			String idPatrouille) {
		return null;
	}
	

	public void creerIntentionPatrouille(IntentionPatrouille ip) {
		
	}
	
	public void updateIntentionPatrouille(IntentionPatrouille ip) {
		
	}


	public List<IntentionPatrouille> getIntentionPatrouille(String delegation, String centre) {
		return null;
	}

	public void insertPosition(DonneesSynchro donneesSynchro, ValeurChampLocalisation vcl, int etat) {
		
	}
	
	public Map<Activite, List<Centre>> getCentresParActivite() {
		return null;
	}

	public void supprimerEvenement(Evenement e) {
		
	}

	public void annulerEvenement(IEvenementASauvegarder eas) {
		
	}

	public SynthesePatrouilleBirt getSynthesePatrouilleBirt(String idPatrouille, String type) {
		return null;
	}

	public Map<String, Map<String, Map<Integer, Integer>>> getNbPatrouillesParAnnee(int annee) {
		return null;
	}

	public Map<String, Map<String, Map<Integer, Integer>>> getNbAccidentsEtInterventionsParAnnee(
			EvenementFiltre filtreBean) {
		return null;
	}

	public void effacerEvenementMission() {
		
	}

	public boolean supprimerAstreinte(long oid) {
		return false;
	}

	public Long creerAstreinte(Astreinte astr) {
		return null;
	}

	public Long updateAstreinte(Astreinte a) {
		return null;
	}

	public List<Astreinte> rechercheAstreintes(String delegation, String centre, Long timeStamp) {
		return null;
	}

	public List<String> listeTypeAstreintes() {
		return null;
	}

	public Map<String, Map<String, Integer>> getNbAccidentsEtInterventionsParAnneeParAxe(
			EvenementFiltre filtreBean) {
		return null;
	}

	public SyntheseTBDelaiDureeInterventionBean getDelaisDureesIntervention(EvenementFiltre filtreBean, boolean annuel) {
		return null;
	}

	public SyntheseAccidentologieBean getAccidentologie(EvenementFiltre filtreBean, boolean annuel) {
		return null;
	}

	public List<NiveauService> getNiveauxService() {
		return null;
	}

	
}
