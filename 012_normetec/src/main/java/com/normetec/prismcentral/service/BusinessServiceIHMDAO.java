/*
 * Gives the back-office screens a single entry point to business data by forwarding each call to a
 * data-access object obtained from DAOFactory. The constructor wires these objects in dependency
 * order, passing earlier ones, and the service itself, into later factory calls. Most methods are
 * plain delegations. The configuration key ihm.ws.mode routes user, profile and vehicle work
 * between the PRISM stores and scoopDal. Saving an event drives a chain of steps: optional
 * unpublishing, persistence, automatic publication of five reformulated lines, then Datex2 queuing
 * and mail.
 */
package com.normetec.prismcentral.service;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prism.localisation.SymelinCartoService;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismandroid.model.MainCourante;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.TronconFauchage;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismandroid.model.VehiculeScoop;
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
import com.normetec.prismcentral.DAO.IUserDAO;
import com.normetec.prismcentral.DAO.IVehiculeDAO;
import com.normetec.prismcentral.DAO.IVhDAO;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.ActionProfil;
import com.normetec.prismcentral.beans.BulletinVH;
import com.normetec.prismcentral.beans.DestinataireMail;
import com.normetec.prismcentral.beans.Extension;
import com.normetec.prismcentral.beans.IEvenementASauvegarder;
import com.normetec.prismcentral.beans.MCIG;
import com.normetec.prismcentral.beans.MarqueVehicule;
import com.normetec.prismcentral.beans.Onglet;
import com.normetec.prismcentral.beans.PatrouilleVH;
import com.normetec.prismcentral.beans.PrismCentralScoopUser;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.beans.Profil;
import com.normetec.prismcentral.beans.ProfilScoop;
import com.normetec.prismcentral.beans.ReformulationDescription;
import com.normetec.prismcentral.beans.TableauBordFiltre;
import com.normetec.prismcentral.beans.TronconSuivi;
import com.normetec.prismcentral.beans.TypeAxeVH;
import com.normetec.prismcentral.beans.TypesMarques;
import com.normetec.prismcentral.beans.VehiculeEnIntervention;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.data.ICartoService;
import com.normetec.prismcentral.data.filtrejava.FiltreJava;
import com.normetec.prismcentral.export.PublicationComposantFactory;
import com.normetec.prismcentral.mail.MailService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds one reference per data-access object. All of them are assigned in the constructor and
 * shared by every method, so a field left null by a failed factory call makes each method that
 * uses it throw NullPointerException.
 */
public class BusinessServiceIHMDAO implements IBusinessService {
	private static final long serialVersionUID = -6495111697839143056L;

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
	IScoopDAO scoopDal;

	ICartoService cartoDal;

	/**
	 * Set once when the class is loaded, from the current time in milliseconds, and shared by all
	 * instances.
	 */
	static long sauvegardeDateDerniereMaj = GregorianCalendar.getInstance().getTimeInMillis();

	public BusinessServiceIHMDAO() {
		// A failure here is logged, iconDal stays null and null is then passed to
		// getReferentielDAO.
		try {
			this.iconDal = DAOFactory.getInstance().getIconDAO();
		} catch (Exception e) {
			Log.error(e);
		}
		// referentielDal is obtained before the other data-access objects because most of the
		// later factory calls receive it.
		this.referentielDal = DAOFactory.getInstance().getReferentielDAO(this.iconDal);
		this.userDal = DAOFactory.getInstance().getUserDAO(this.referentielDal);
		// Receives this while the constructor is still running, so every field assigned below this
		// line is still null during that call.
		this.vehiculesDal = DAOFactory.getInstance().getVehiculeDAO(this);
		this.fauchageDal = DAOFactory.getInstance().getFauchageDAO();
		this.mcigDal = DAOFactory.getInstance().getMcigDAO(this.referentielDal, this.vehiculesDal);
		this.evenements = DAOFactory.getInstance().getEvenementsDAO(this.referentielDal, this.userDal, this.mcigDal);
		this.adminDal = DAOFactory.getInstance().getAdminDAO(this.referentielDal);
		// ig4Dal needs adminDal, evenements, mcigDal and vehiculesDal, so it must stay after all
		// of them; publicationDal and vhDal in turn receive it.
		this.ig4Dal = DAOFactory.getInstance().getIG4DAO(this.adminDal, this.referentielDal, this.userDal, this.evenements, this.mcigDal, this.vehiculesDal);
		this.publicationDal = DAOFactory.getInstance().getPublicationDAO(this.referentielDal, this.vehiculesDal, this.ig4Dal);
		this.vhDal = DAOFactory.getInstance().getVhDAO(this.referentielDal, this.publicationDal);
		// Both the MailService and the ExportService built here get this service as it stands at
		// this point, before the fields below are set.
		this.mailService = new MailService(this, new ExportService(this));
		this.datex2Dal = DAOFactory.getInstance().getDatex2DAO();
		this.exportDal = DAOFactory.getInstance().getExportDAO();
		this.partenaireDAO = DAOFactory.getInstance().getPartenaireDAO();
		this.anonymisationDal = DAOFactory.getInstance().getAnonymisationDAO(this.referentielDal);

		// A failure here is swallowed without logging, leaving photoDal null.
		try {
			this.photoDal = DAOFactory.getInstance().getPhotoDAO();
		} catch (Exception e) {
		}

		// Like the blocks that follow, this logs a failure and leaves the field null, so
		// construction still completes.
		try {
			this.importDal = DAOFactory.getInstance().getImportDAO();
		} catch (Exception e) {
			Log.error(e);
		}

		try {
			this.scoopDal = DAOFactory.getInstance().getScoopDAO(this.adminDal, this.referentielDal, this.userDal);
		} catch (Exception e) {
			Log.error(e);
		}

		try {
			// getConfiguration reads through referentielDal, so this set-up must stay after
			// referentielDal is assigned.
			this.cartoDal = new SymelinCartoService(this.getConfiguration(), getCaracteristiquesRoute());
		} catch (Exception e) {
			Log.error(e);
		}
	}

	@Override
	public PrismCentralUser login(String user, String password) {
		Log.debug("SQLBusinessService : login");
		return this.userDal.login(user, password);
	}

	@Override
	public Map<String, Nature> getNatures() {
		return this.referentielDal.getNatureMap();
	}

	public List<NatureOuRaccourci> getNaturesList() {
		return this.referentielDal.getNatures();
	}

	public List<Onglet> getOngletsChamps() {
		return this.referentielDal.getOngletsChamps();
	}

	@Override
	public PrismCentralUser getUtilisateur(String codeUtilisateur) {
		return this.referentielDal.getUtilisateur(codeUtilisateur);
	}

	@Override
	public PrismCentralUser getUtilisateur(int codeUtilisateur) {
		return this.referentielDal.getUtilisateur(codeUtilisateur);
	}

	public List<PrismCentralUser> rechercheToutUtilisateur() {
		// Both branches read through scoopDal, so either mode needs the constructor to have
		// obtained it. A value of 0, which is also the default when the key is absent, calls
		// rechercheToutUtilisateur; any other value calls rechercheToutUtilisateurScoopPrism.
		if (ConfigurationFactory.getInstance().getInt("ihm.ws.mode", 0) == 0) {// Mode PRISM
			return this.scoopDal.rechercheToutUtilisateur();
		} else {
			return this.scoopDal.rechercheToutUtilisateurScoopPrism();
		}
	}

	public List<Utilisateur> rechercheToutUtilisateurEmbarque() {
		return this.userDal.rechercheToutUtilisateurEmbarque();
	}

	public List<PrismCentralUser> rechercheUtilisateurParDelegation(PrismCentralUser user) {
		return this.userDal.rechercheUtilisateurParDelegation(user);
	}

	public List<PrismCentralUser> rechercheUtilisateurParDelegationCentre(PrismCentralUser user) {
		return this.userDal.rechercheUtilisateurParDelegationCentre(user);
	}

	@Override
	public PrismCentralUser rechercheUtilisateurParLogin(String codeUtilisateur) {
		return this.userDal.rechercheUtilisateurParLogin(codeUtilisateur);
	}

	@Override
	public List<Situation> getEvenements(EvenementFiltre filtre, List<FiltreJava> filtresJava) {
		return this.evenements.getEvenements(filtre, filtresJava);
	}

	public List<String> getKeyMCIG(TableauBordFiltre filtre) {
		return this.mcigDal.getKeyMCIG(filtre);
	}

	public Collection<MCIG> getMCIGFromRange(TableauBordFiltre filtre, int startIndex, int endIndex, List<String> keys) {
		return this.mcigDal.getMCIGFromRange(filtre, startIndex, endIndex, keys);
	}

	@Override
	public List<Delegation> getDelegations() {
		return this.referentielDal.getDelegations();
	}

	public List<Delegation> getDelegationsActives() {
		return this.referentielDal.getDelegationsActives();
	}

	/**
	 * Supplies the Extension that estPublicationAutomatique, publish and the cartography set-up in
	 * the constructor all read their settings from.
	 */
	@Override
	public Extension getConfiguration() {
		return this.referentielDal.getConfiguration();
	}

	public List<TronconFauchage> getTronconFauchage(Delegation delegation, Centre centre, Calendar dateDebut, Calendar dateFin) {
		return this.fauchageDal.getTronconFauchage(delegation, centre, dateDebut, dateFin);
	}

	@Override
	public MainCourante creerMainCouranteCentral(PrismCentralUser user) {
		return this.mcigDal.creerMainCouranteCentral(user);
	}

	public void fermerMainCourante(MainCourante mc) {
		this.mcigDal.fermerMainCourante(mc);
	}

	public void inactivationEvenement(Evenement evenement) {
		this.evenements.inactivationEvenement(evenement);
	}

	public boolean estPublicationAutomatique(Evenement e) {
		// The configured naturesPublicationAutoBackOffice value is turned into a list by
		// MetierCommun.getListe. The event's nature code is then tested for membership with
		// MetierCommun.estDedans.
		List<String> l = MetierCommun.getListe((String) this.getConfiguration().get("naturesPublicationAutoBackOffice"));
		return MetierCommun.estDedans(l, e.getValeurNature().getCode());
	}

	/**
	 * Resolves which reformulation applies to an event. It matches the event's description text
	 * against the libelles listed for its nature code, then looks up the matching description's
	 * code in getReformulations().
	 */
	private ReformulationDescription getReformulation(Evenement e) {
		List<DescriptionNature> listeDesc = getDescriptionsNatureMap().get(e.getValeurNature().getCode());

		DescriptionNature descriptionNature = null;
		String libelleDescription = e.getValeurNature().getDescription().getValeur();
		// The first description whose libelle equals the event's text is used. If none matches,
		// descriptionNature stays null and the getCode call below throws, which publish catches
		// and logs.
		for (DescriptionNature d : listeDesc) {
			if (d.getLibelle().equals(libelleDescription)) {
				descriptionNature = d;
				break;
			}
		}

		String codeDescription = descriptionNature.getCode();

		ReformulationDescription reformulation = this.getReformulations().get(codeDescription);
		// When no reformulation is configured for that code, a bare one is built carrying only the
		// description code, the nature code and the libelle, so publication can still go ahead.
		if (reformulation == null) {
			Log.debug("Reformulation non configur\u00ef\u00bf\u00bd pour la description " + codeDescription);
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
	 * Builds and publishes the five display lines of an event. Any exception, whether from
	 * getReformulation, from parsing stored types or from publishing, is logged and swallowed, so
	 * callers such as sauvegarderEvenement carry on.
	 */
	protected void publish(Evenement evt) {

		try {
			ReformulationDescription reformulation = getReformulation(evt);
			// The nature is looked up by the reformulation's nature code. chargerValeurs then
			// loads the event's values into the object returned by DeepCopy.copy, not into the
			// Nature held by getNatures().
			Nature nature = (Nature) DeepCopy.copy(this.getNatures().get(reformulation.getCodeNature()));
			nature.chargerValeurs(evt.getValeurNature());

			PublicationComposantFactory factory = new PublicationComposantFactory(this.getValeursReformulation());

			int type1;
			String complement1;

			int type2;
			String complement2;

			int type3;
			String complement3;

			int type4;
			String complement4;

			int type5;
			String complement5;

			HashMap<String, String> lignes = getSavePublicationEvenement(evt);

			if (!lignes.isEmpty()) {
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
			} else {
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

			// Length limit passed to every getLigneReformulee call; 35 is given as the default
			// when publicationLongueurLigneMax is not configured.
			int longueurMax = this.getConfiguration().getInt("publicationLongueurLigneMax", 35);

			// Lines are built in order from 1 to 5 with the same event, nature, reformulation,
			// factory and limit; only the index, type and complement change from one line to the
			// next.
			String valeur1 = publicationDal.getLigneReformulee(evt, nature, reformulation, factory, 1, type1, complement1, longueurMax);
			String valeur2 = publicationDal.getLigneReformulee(evt, nature, reformulation, factory, 2, type2, complement2, longueurMax);
			String valeur3 = publicationDal.getLigneReformulee(evt, nature, reformulation, factory, 3, type3, complement3, longueurMax);
			String valeur4 = publicationDal.getLigneReformulee(evt, nature, reformulation, factory, 4, type4, complement4, longueurMax);
			String valeur5 = publicationDal.getLigneReformulee(evt, nature, reformulation, factory, 5, type5, complement5, longueurMax);
			// Publishes first and records afterwards. saveGetPublicationEvenement stores each
			// line's type as a string beside its complement and built text, and is never reached
			// if publierEvenement throws.
			publierEvenement(evt, valeur1, valeur2, valeur3, valeur4, valeur5);

			saveGetPublicationEvenement(evt, String.valueOf(type1), complement1, valeur1, String.valueOf(type2), complement2, valeur2, String.valueOf(type3), complement3, valeur3, String.valueOf(type4), complement4, valeur4, String.valueOf(type5), complement5, valeur5);

		} catch (Exception e) {
			Log.error("Erreur publication ", e);
		}

	}

	/**
	 * Runs in a fixed order: withdraw a finished publication, persist the event, republish if
	 * automatic, then queue for Datex2 and send mail.
	 */
	@Override
	public void sauvegarderEvenement(IEvenementASauvegarder eas) {
		// A published event that is now terminated is withdrawn before saving: depublierEvenement
		// runs, then the publie flag is cleared, then the stored publication lines are deleted. A
		// failure is logged and saving still goes ahead; if depublierEvenement itself throws,
		// publie is never cleared and the event is saved with it still true.
		if (eas.getEvenement().isPublie() && eas.getEvenement().isTermine()) {
			try {
				this.publicationDal.depublierEvenement(eas.getEvenement());
				eas.getEvenement().setPublie(false);
				publicationDal.deleteGetPublicationEvenement(eas.getEvenement());
			} catch (Exception e) {
				Log.error("Erreur d\u00ef\u00bf\u00bdpublication suite annulation", e);
			}
		}
		// Persisted after the withdrawal above, so a successfully withdrawn event is stored with
		// publie set to false.
		this.evenements.sauvegarderEvenement(eas);
		// Only events that are still open and whose nature is listed for automatic publication are
		// published, and only after saving. Because publish swallows its own errors, the steps
		// below run even when publication fails.
		if (!eas.getEvenement().isTermine() && estPublicationAutomatique(eas.getEvenement())) {
			publish(eas.getEvenement());
		}
		// Datex2 queuing and mail depend only on flags carried by eas, not on whether the event
		// was published.
		if (eas.isDiffuserDatex2()) {
			this.datex2Dal.ajouterEvenementASynchroniser(eas.getEvenement());
		}
		if (eas.isEnvoyerParMail()) {
			this.mailService.evenement(eas.getEvenement());
		}
	}

	public void lireEvenement(Evenement e) {
		// Only a non-null, unread event is passed to evenements. A null event is logged with an
		// empty id instead of throwing.
		if (e != null && !e.isLu()) {
			this.evenements.lireEvenement(e);
		} else {
			Log.debug("evenement deja lu " + (e != null ? e.getkEventid() : ""));
		}
	}

	@Override
	public Map<Integer, ModuleMetier> getModulesMetiers() {
		return this.referentielDal.getModulesMetiers();
	}

	public List<VehiculeEnIntervention> getVehiculesEnIntervention(VehiculeFiltre filtre) {
		return this.vehiculesDal.getVehiculesEnIntervention(filtre);
	}

	public List<VehiculeEnIntervention> getVehiculesEnIntervention(List<String> idsPatrouille) {
		return this.vehiculesDal.getVehiculesEnIntervention(idsPatrouille);
	}

	public List<VehiculeEnIntervention> getVehiculesEnInterventionRecente(VehiculeFiltre filtre) {
		return this.vehiculesDal.getVehiculesEnInterventionRecente(filtre);
	}

	public List<Profil> getProfils() {
		// Uses the same mode switch as rechercheToutUtilisateur: 0 reads profiles from userDal,
		// and any other value reads them from scoopDal.
		if (ConfigurationFactory.getInstance().getInt("ihm.ws.mode", 0) == 0) {// Mode PRISM
			return this.userDal.getProfils();
		} else {
			return this.scoopDal.getProfils();
		}
	}

	public Collection<TronconSuivi> getTronconsPatrouilles(Set<String> idPatrouilleSuivi) {
		return this.vehiculesDal.getTronconsPatrouilles(idPatrouilleSuivi);
	}

	public List<ActionProfil> getActionsProfil() {
		return this.referentielDal.getActionsProfil();
	}

	/**
	 * The profile is always created through adminDal first. Only when ihm.ws.mode is exactly 1 is
	 * a SCOOP correspondence added; that step requires object to be a ProfilScoop at runtime,
	 * otherwise the cast throws after the creation has already been done.
	 */
	public void creerProfil(Profil object) {
		this.adminDal.creerProfil(object);
		if (ConfigurationFactory.getInstance().getInt("ihm.ws.mode", 0) == 1) {// Mode SCOOP
			this.scoopDal.ajouterCorrespondanceProfil((ProfilScoop) (Object) object);
		}
	}

	/**
	 * Follows the same pattern as creation, calling ajouterCorrespondanceProfil again in mode 1.
	 */
	public void updateProfil(Profil object) {
		this.adminDal.updateProfil(object);
		if (ConfigurationFactory.getInstance().getInt("ihm.ws.mode", 0) == 1) {// Mode SCOOP
			this.scoopDal.ajouterCorrespondanceProfil((ProfilScoop) (Object) object);
		}
	}

	/**
	 * In mode 1, user must be a PrismCentralScoopUser at runtime, or the cast throws after
	 * adminDal has already created the user.
	 */
	public void creerUtilisateur(PrismCentralUser user, String newpwd) {
		this.adminDal.creerUtilisateur(user, newpwd);
		if (ConfigurationFactory.getInstance().getInt("ihm.ws.mode", 0) == 1) {// Mode SCOOP
			this.scoopDal.ajouterCorrespondanceUtilisateur((PrismCentralScoopUser) user);
		}
	}

	/**
	 * Deletion and update of users go only through adminDal, whatever the mode.
	 */
	public void deleteUtilisateur(int idUtilisateur) {
		this.adminDal.deleteUtilisateur(idUtilisateur);
	}

	public void updateUtilisateur(PrismCentralUser user, String newpwd) {
		this.adminDal.updateUtilisateur(user, newpwd, true);
	}

	@Override
	public List<Vehicule> getListeVehicule() {
		// Mode 0 lists vehicles from referentielDal; any other value lists them from scoopDal.
		if (ConfigurationFactory.getInstance().getInt("ihm.ws.mode", 0) == 0) {// Mode PRISM
			return this.referentielDal.getListeVehicule();
		} else {
			return this.scoopDal.getListeVehicule();
		}
	}

	public List<MarqueVehicule> getMarquesVehicules() {
		return this.referentielDal.getMarquesVehicules();
	}

	/**
	 * In mode 1, v must be a VehiculeScoop at runtime for the correspondence step; updateVehicule
	 * below has no SCOOP step.
	 */
	public void creerVehicule(Vehicule v) {
		this.adminDal.creerVehicule(v);
		if (ConfigurationFactory.getInstance().getInt("ihm.ws.mode", 0) == 1) {// Mode SCOOP
			this.scoopDal.ajouterCorrespondanceVehicule((VehiculeScoop) (Object) v);
		}
	}

	public void updateVehicule(Vehicule v) {
		this.adminDal.updateVehicule(v);
	}

	public Map<Integer, TypesMarques> getTypesMarques() {
		return this.referentielDal.getTypesMarques();
	}

	public void creerMarqueVehicule(MarqueVehicule marque) {
		this.adminDal.creerMarqueVehicule(marque);
	}

	public void updateMarqueVehicule(MarqueVehicule marque) {
		this.adminDal.updateMarqueVehicule(marque);
	}

	/**
	 * Every bulletin and patrol method from here on forwards its arguments unchanged to the vhDal
	 * method with the matching role.
	 */
	public void updatePatrouilleVH(PatrouilleVH patrouilleVH) {
		this.vhDal.updatePatrouilleVH(patrouilleVH);
	}

	public List<PatrouilleVH> getPatrouillesVH(Calendar calDebut, Calendar calFin) {
		return this.vhDal.getPatrouillesVH(calDebut, calFin);
	}

	public List<PatrouilleVH> getPatrouillesVH(Calendar cal) {
		return this.vhDal.getPatrouillesVH(cal);
	}

	public void creerDelegation(Delegation delegation) {
		this.adminDal.creerDelegation(delegation);
	}

	public void updateDelegation(Delegation delegation) {
		this.adminDal.updateDelegation(delegation);
	}

	public void creerCentre(Centre centre) {
		this.adminDal.creerCentre(centre);
	}

	public void updateCentre(Centre centre) {
		this.adminDal.updateCentre(centre);
	}

	public int getDernierIdBulletin(String nomCT) {
		return this.vhDal.getDernierIdBulletin(nomCT);
	}

	public HashMap<String, BulletinVH> getDerniersBulletinsCTCG() {
		return this.vhDal.getDerniersBulletinsCTCG();
	}

	public void enregistrerBulletin(BulletinVH bulletin) {
		this.vhDal.enregistrerBulletin(bulletin);
	}

	public PatrouilleVH getPatrouille(String nomCT, Calendar cal) {
		return this.vhDal.getPatrouilleVH(nomCT, cal);
	}

	public BulletinVH getBulletin(int id, String nomCT) {
		return this.vhDal.getBulletin(id, nomCT);
	}

	/**
	 * These overloads select either by bulletin type or by CT name; the V2 variants call the
	 * separate getTypesAxeV2 methods of vhDal.
	 */
	public List<TypeAxeVH> getTypesAxe(int typeBulletin, int id) {
		return this.vhDal.getTypesAxe(typeBulletin, id);
	}

	public List<TypeAxeVH> getTypesAxeV2(int typeBulletin, int id) {
		return this.vhDal.getTypesAxeV2(typeBulletin, id);
	}

	public List<TypeAxeVH> getTypesAxe(String nomCT, int id) {
		return this.vhDal.getTypesAxe(nomCT, id);
	}

	public List<TypeAxeVH> getTypesAxeV2(String nomCT, int id) {
		return this.vhDal.getTypesAxeV2(nomCT, id);
	}

	/**
	 * Both mail lookups read the referential through referentielDal.
	 */
	public List<DestinataireMail> getDestinatairesMail() {
		return this.referentielDal.getDestinatairesMail();
	}

	public List<String> getCategoriesDestinatairesMail() {
		return this.referentielDal.getCategoriesDestinatairesMail();
	}
}
