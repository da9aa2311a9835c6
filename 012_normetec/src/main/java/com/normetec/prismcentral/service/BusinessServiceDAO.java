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

/**
 * Service facade that forwards most calls to the DAOs built in the constructor. Only
 * sauvegarderEvenement and publish add logic of their own: publication, unpublication, Datex2
 * queueing and mail around the save.
 */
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
	 * Field initializers run before the constructor body, so iconDal is already set when
	 * getReferentielDAO(iconDal) is called.
	 */
	IIconDAO iconDal = DAOFactory.getInstance().getIconDAO();
	
	IExportDAO exportDal;
	
	IPartenaireDAO partenaireDAO;
	
	IImportDAO importDal;
	
	IAnonymisation anonymisationDal;
	
	IScoopDAO scoopDal;
	
	SituationExport situationExport;
	
	IStatsDAO statsDal;
	
	Object servletContext;
	
	static long sauvegardeDateDerniereMaj = GregorianCalendar.getInstance().getTimeInMillis();
	
	public BusinessServiceDAO() {
		// The order of these calls follows the dependencies: each DAO is created after every DAO
		// passed to it. For example, referentielDal must exist before userDal, mcigDal and
		// adminDal, and ig4Dal must exist before publicationDal.
		referentielDal = DAOFactory.getInstance().getReferentielDAO(iconDal);
		userDal = DAOFactory.getInstance().getUserDAO(referentielDal);
		vehiculesDal = DAOFactory.getInstance().getVehiculeDAO(this);
		mcigDal = DAOFactory.getInstance().getMcigDAO(referentielDal, vehiculesDal);
		evenements = DAOFactory.getInstance().getEvenementsDAO(referentielDal, userDal, mcigDal);
		adminDal = DAOFactory.getInstance().getAdminDAO(referentielDal);
		ig4Dal = DAOFactory.getInstance().getIG4DAO(adminDal, referentielDal, userDal, evenements, mcigDal, vehiculesDal);
		publicationDal = DAOFactory.getInstance().getPublicationDAO(referentielDal, vehiculesDal, ig4Dal);
		fauchageDal =  DAOFactory.getInstance().getFauchageDAO();
		vhDal =  DAOFactory.getInstance().getVhDAO(referentielDal, publicationDal);
		mailService = new MailService(this, new ExportService(this));
		datex2Dal = DAOFactory.getInstance().getDatex2DAO();
		photoDal = DAOFactory.getInstance().getPhotoDAO();
		exportDal = DAOFactory.getInstance().getExportDAO();
		partenaireDAO = DAOFactory.getInstance().getPartenaireDAO();
		importDal = DAOFactory.getInstance().getImportDAO();
		anonymisationDal = DAOFactory.getInstance().getAnonymisationDAO(referentielDal);
		// A failure creating scoopDal is only logged. The service is still built, and scoopDal
		// stays null.
		try{
			scoopDal = DAOFactory.getInstance().getScoopDAO(adminDal, referentielDal, userDal);
		}catch (Exception e) {
			Log.error("Error ScoopDAL", e);
		}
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
	 * Returns true when the event's nature code is in the list held under the configuration key
	 * naturesPublicationAutoBackOffice.
	 */
	public boolean estPublicationAutomatique(Evenement e) {
		List<String> l = MetierCommun.getListe((String) getConfiguration().get("naturesPublicationAutoBackOffice"));
		return MetierCommun.estDedans(l, e.getValeurNature().getCode());
	}
	
	/**
	 * Precondition: the nature code must have an entry in getDescriptionsNatureMap(), and one of
	 * its descriptions must have a label equal to the event's description value. Otherwise this
	 * method throws. When publish is the caller, it catches the exception and nothing is
	 * published.
	 */
	private ReformulationDescription getReformulation(Evenement e) {
		List<DescriptionNature> listeDesc = getDescriptionsNatureMap().get(e.getValeurNature().getCode());
		DescriptionNature descriptionNature = null;
		String libelleDescription = e.getValeurNature().getDescription().getValeur();
		for (DescriptionNature d : listeDesc) {
			if (d.getLibelle().equals(libelleDescription)) {
				descriptionNature = d;
				break;
			}			
		}
		String codeDescription = descriptionNature.getCode();
		ReformulationDescription reformulation = getReformulations().get(codeDescription);
		// With no configured reformulation, a default one is built with only the code, nature code
		// and label set. Its types and values for lines 1 to 5 are whatever
		// ReformulationDescription holds by default.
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
	 * Builds the five published lines for the event, publishes them, then saves the choices that
	 * produced them. Any exception is logged and swallowed, so a failed publication never stops
	 * the caller.
	 */
	protected void publish(Evenement evt) {
		try {
			ReformulationDescription reformulation = getReformulation(evt);
			Nature nature = (Nature) DeepCopy.copy(getNatures().get(reformulation.getCodeNature()));
			nature.chargerValeurs(evt.getValeurNature());
			PublicationComposantFactory factory = new PublicationComposantFactory(getValeursReformulation());
			int type1, type2, type3, type4, type5;
			String complement1,complement2,complement3,complement4,complement5, valeur1, valeur2, valeur3, valeur4, valeur5;
			// Reuse the lines saved for this event, else the reformulation defaults
			HashMap<String, String> lignes = getSavePublicationEvenement(evt);
			// Every typeN key must be present and numeric. A missing or non-numeric entry makes
			// parseInt throw, and the event is not published.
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
			// Maximum line length comes from configuration and defaults to 35 when the key is
			// absent.
			int longueurMax = getConfiguration().getInt("publicationLongueurLigneMax", 35);
			valeur1 = publicationDal.getLigneReformulee(evt, nature, reformulation, factory, 1, type1, complement1, longueurMax);
			valeur2 = publicationDal.getLigneReformulee(evt, nature, reformulation, factory, 2, type2, complement2, longueurMax);
			valeur3 = publicationDal.getLigneReformulee(evt, nature, reformulation, factory, 3, type3, complement3, longueurMax);
			valeur4 = publicationDal.getLigneReformulee(evt, nature, reformulation, factory, 4, type4, complement4, longueurMax);
			valeur5 = publicationDal.getLigneReformulee(evt, nature, reformulation, factory, 5, type5, complement5, longueurMax);
			publierEvenement(evt, valeur1, valeur2, valeur3, valeur4, valeur5);
			// The save runs only after publierEvenement returns normally. The stored lines are
			// therefore always the ones just published. Types are stored as strings, such as 3
			// becoming "3", so the parseInt calls above can read them back.
			saveGetPublicationEvenement(evt,type1+"",complement1,valeur1,type2+"",complement2,valeur2,type3+"",complement3,valeur3,type4+"",complement4,valeur4,type5+"",complement5,valeur5);

		} catch (Exception e) {
			Log.error("Erreur publication ", e);
		}

	}
	
	@Override
	public void sauvegarderEvenement(IEvenementASauvegarder eas) {
		// A published event that is now terminated is unpublished before the save. Its saved
		// publication lines are then deleted, so a later publish starts again from the
		// reformulation defaults.
		if (eas.getEvenement().isPublie() && eas.getEvenement().isTermine()) {
			try {
				this.publicationDal.depublierEvenement(eas.getEvenement());
				// Set before evenements.sauvegarderEvenement, so the object being saved already
				// carries publie false. If depublierEvenement throws, this flag change and the
				// deletion are skipped, but the save below still runs.
				eas.getEvenement().setPublie(false);
				this.publicationDal.deleteGetPublicationEvenement(eas.getEvenement());
			} catch (Exception e) {
				Log.error("Erreur dépublication suite annulation", e);
			}
		}
		evenements.sauvegarderEvenement(eas);
		
		// Runs after the save, and only for events that are not terminated and whose nature is
		// configured for automatic publication.
		if (! eas.getEvenement().isTermine() && estPublicationAutomatique(eas.getEvenement())) {
			publish(eas.getEvenement());
		}
		
		// Unlike publication and mail, an exception here is not caught. It reaches the caller
		// after the event has already been saved.
		if (eas.isDiffuserDatex2()) {
			this.datex2Dal.ajouterEvenementASynchroniser(eas.getEvenement());
		}
		
		if (eas.isEnvoyerParMail()) {
			// Throwable is caught, so even an Error from the mail service does not reach the
			// caller once the event is saved.
			try {
				mailService.evenement(eas.getEvenement());
			} catch (Throwable e) {
				Log.error("Erreur mail evt", e);
			}
		}
	}
	
	public void exportEvenementAxione(Evenement evenement) throws Exception {
		exportEvenement(this.partenaireDAO.getListePartenaireExportEvenementAxione(evenement.getValeurNature().getCode()), evenement);
	}
	
	
	/**
	 * Nothing is exported when GLS.estVide reports the partner list as empty.
	 */
	private void exportEvenement(List<Partenaire> partenaires, Evenement evenement) throws Exception{
		if (!GLS.estVide(partenaires)) {
			this.situationExport.export(partenaires, evenement);
		}
	}
	
	/**
	 * A null event or one already marked read is only logged. For null, the logged id is empty.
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
	
	/**
	 * Inside this method, evenements is the map parameter, which hides the evenements DAO field.
	 */
	public void updateMailConfiguration(Map<String, Integer> diffusion, Map<String, Integer> evenements) {
		adminDal.updateMailConfiguration(diffusion, evenements);
	}

}
