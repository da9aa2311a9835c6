/*
 * Declares the serializable service contract through which callers reach users, profiles, events,
 * vehicles, patrols, bulletins, VH bars, partners, configuration and statistics, plus two nested
 * filter classes that hold the only concrete code. Event queries take an EvenementFiltre and
 * vehicle queries a VehiculeFiltre. Each is built by a static factory that starts from its
 * constructor defaults and overrides a few public fields. Date-window factories read the current
 * time in the default time zone when they run, so a filter keeps the window of the moment it was
 * built. After construction a caller may still change any field, for instance through initCodeMm
 * or ajouterCodeMm, because none is final.
 */
package com.normetec.prismcentral.data;

import com.normetec.eq2r.DefinitionCritere;
import com.normetec.eq2r.TronconEq2r;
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
import com.normetec.prismcentral.beans.Synthese;
import com.normetec.prismcentral.beans.SyntheseInterventionAgentBean;
import com.normetec.prismcentral.beans.SynthesePatrouillesVHBean;
import com.normetec.prismcentral.beans.TableauBordFiltre;
import com.normetec.prismcentral.beans.TronconESVHBean;
import com.normetec.prismcentral.beans.TronconSuivi;
import com.normetec.prismcentral.beans.TronconSuiviComplet;
import com.normetec.prismcentral.beans.TypeAxeVH;
import com.normetec.prismcentral.beans.TypesMarques;
import com.normetec.prismcentral.beans.VehiculeEnIntervention;
import com.normetec.prismcentral.beans.apachepoi.ApachePoiConvert;
import com.normetec.prismcentral.data.filtrejava.FiltreJava;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Extends Serializable, so each implementing class is declared serializable. Serialization only
 * succeeds if every non-transient field it holds is serializable too. The two nested filter
 * classes also implement Serializable.
 */
public interface IBusinessService extends Serializable{

	public PrismCentralUser login(String sLogin, String sPassword);

	/**
	 * Takes only a login, with no password, unlike login(String, String) above; both return the
	 * same PrismCentralUser type.
	 */
	public PrismCentralUser loginLDAP(String sLogin);

	public List<TronconFauchage> getTronconFauchage(Delegation delegation, Centre centre, Calendar mois, Calendar annee);

	public void insertionReleveDebroussaillage(DonneesSynchro donneesSynchro, Releve releve);

	/**
	 * Takes two separate filters, an EvenementFiltre built through the nested factories and a list
	 * of FiltreJava, and returns Situation objects rather than Evenement.
	 */
	public List<Situation> getEvenements(EvenementFiltre filtre, List<FiltreJava> filtres);

	/**
	 * The context is typed as Object, so this interface carries no servlet API type. Callers of
	 * getServletContext cast the returned value themselves.
	 */
	public void setServletContext(Object servletContext);

	public Object getServletContext();

	public List<Utilisateur> rechercheToutUtilisateurEmbarque();

	public long getMaxDateMiseAJourVH();

	public Map<String, Nature> getNatures();

    public Map<Integer, ModuleMetier> getModulesMetiers();

    public List<NatureOuRaccourci> getNaturesList();
    
    public String getNaturesJSON();

	public List<Delegation> getDelegations();

	public List<Delegation> getDelegationsActives();

    public List<Circuit> getCircuitsVHActifs();

	public Extension getConfiguration();

	public List<Onglet> getOngletsChamps();

	public void ajoutCommentaire(MainCourante mc, Commentaire commentaire);

	/**
	 * Overloaded: this variant takes a whole Evenement, and the one below takes the sid/erf pair
	 * directly.
	 */
	public Evenement getDernierEvenementActif(Evenement evenement);

	/**
	 * sid and erf are the same pair that EvenementFiltre.getVersions(Evenement) reads from
	 * getIdSituation() and getIdReference().
	 */
	public Evenement getDernierEvenementActif(String sid, String erf);

	public List<PrismCentralUser> rechercheToutUtilisateur();

	public List<PrismCentralUser> rechercheUtilisateurParDelegation(PrismCentralUser user);

	public List<PrismCentralUser> rechercheUtilisateurParDelegationCentre(PrismCentralUser user);

	public void inactivationEvenement(Evenement evenement);

	public PrismCentralUser rechercheUtilisateurParLogin(String profil);

	/**
	 * Returns the keys as a List of String, the same type that getMCIGFromRange takes as its cles
	 * argument together with the same TableauBordFiltre.
	 */
	public List<String> getKeyMCIG(TableauBordFiltre tableauFiltre);

	/**
	 * One of several overloads: VehiculeFiltre alone, VehiculeFiltre with this boolean,
	 * VehiculeFiltre with a Date, and a list of ids. The historique flag is a parameter here,
	 * while getVehiculesEnInterventionHistorique offers a separate entry point.
	 */
	public List<VehiculeEnIntervention> getVehiculesEnIntervention(VehiculeFiltre filtre, boolean historique);

	public List<VehiculeEnIntervention> getVehiculesEnIntervention(VehiculeFiltre filtre);

	public List<VehiculeEnIntervention> getVehiculesEnIntervention(List<String> ids);

	public List<VehiculeEnIntervention> getVehiculesEnInterventionRecente(VehiculeFiltre filtre);
	
	/**
	 * Receives two int bounds and a key list next to the TableauBordFiltre, and returns a
	 * Collection rather than a List, so callers must not rely on index access.
	 */
	public Collection<MCIG> getMCIGFromRange(TableauBordFiltre tableauFiltre, int range, int range2, List<String> cles);

	/**
	 * Overloaded by lookup key: this variant takes a user name String, and the next takes the
	 * numeric id.
	 */
	public PrismCentralUser getUtilisateur(final String utilisateur);

	public PrismCentralUser getUtilisateur(final int idutilisateur);

	public MainCourante creerMainCouranteCentral(final PrismCentralUser utilisateur);

	/**
	 * Unlike creerMainCouranteCentral, which takes only the user, this variant also receives an
	 * existing MainCourante and an int code.
	 */
	public MainCourante creerMainCourante(final PrismCentralUser utilisateur, final MainCourante mainCourante, final int code);

	public void fermerMainCourante(final MainCourante mainCourante);

	public void fermerMainCourante(final MainCourante mainCourante, Commentaire commentaire);

	/**
	 * Takes the IEvenementASauvegarder wrapper, the same type that annulerEvenement and
	 * associerEvenement take, not a bare Evenement.
	 */
	public void sauvegarderEvenement(final IEvenementASauvegarder evenement);

	public void lireEvenement(final Evenement evenement);

	public List<Profil> getProfils();

	public Collection<TronconSuivi> getTronconsPatrouilles(Set<String> idsPatrouilles);

	public List<ActionProfil> getActionsProfil();

	public void creerProfil(Profil profil);

	public void updateProfil(Profil profil);

	public void deleteProfil(int idProfil);

    /**
     * Receives the password as a separate String next to the user bean; updateUtilisateur has the
     * same shape.
     */
    public void creerUtilisateur(PrismCentralUser user, String mdp);

    public void updateUtilisateur(PrismCentralUser user, String mdp);

	/**
	 * The boolean chooses whether the password change is mailed, going by its name; the login
	 * identifies the user instead of a bean.
	 */
	public void updateUserPassword(String sLogin, String mdp, boolean bMailMotDePasse);

	public void deleteUtilisateur(int id);

	public int countUsersByProfile(int profile);

	public String getUserConnectionType(String sLogin);

	public List<Vehicule> getListeVehicule();

	public  Map<String, Circuit> getListeCircuit();

	public List<MarqueVehicule> getMarquesVehicules();

	public void creerVehicule(Vehicule vehicule);

	public void updateVehicule(Vehicule vehicule);

	public void creerCircuit(Circuit circuit);

	public void updateCircuit(Circuit circuit);

	public Map<Integer, TypesMarques> getTypesMarques();

	public void creerMarqueVehicule(MarqueVehicule marqueVehicule);

	public void updateMarqueVehicule(MarqueVehicule marqueVehicule);

	public void updatePatrouilleVH(PatrouilleVH patrouille);

	/**
	 * Two overloads: one takes a start and end Calendar, the other takes only the start Calendar.
	 */
	public List<PatrouilleVH> getPatrouillesVH(Calendar vDebutJour, Calendar vFinJour);

	public List<PatrouilleVH> getPatrouillesVH(Calendar vDebutJour);


	public void creerDelegation(Delegation delegation);

	public void updateDelegation(Delegation delegation);

	public void creerCentre(Centre centre);

	public void updateCentre(Centre centre);

	public int getDernierIdBulletin(String centre);

	/**
	 * Declared with the concrete HashMap type, so callers may use HashMap-specific methods, and
	 * key iteration order is not defined.
	 */
	public HashMap<String, BulletinVH> getDerniersBulletinsCTCG();

	public void enregistrerBulletin(BulletinVH bulletin);

	public PatrouilleVH getPatrouille(String numPatrouille, Calendar vDebutJour);

	public BulletinVH getBulletin(int idBulletin, String dateBulletin);

	/**
	 * Four variants: the centre is given as an int id or as a name, and each form has a V2
	 * counterpart with the same parameters.
	 */
	public List<TypeAxeVH> getTypesAxe(int idCentre, int iDDelegation);

	public List<TypeAxeVH> getTypesAxeV2(int idCentre, int idDelegation);

	public List<TypeAxeVH> getTypesAxe(String nomCentre, int idDelegation);

	public List<TypeAxeVH> getTypesAxeV2(String nomCentre, int idDelegation);

	public List<DestinataireMail> getDestinatairesMail();

	public List<String> getCategoriesDestinatairesMail();

	public void creerDestinataireMail(DestinataireMail destinataire);

	public void updateDestinataireMail(DestinataireMail destinataire);

	public List<ListeDestinataireMail> getListeDestinataireMails();

	/**
	 * The only create method in the mail-list group that returns a value, an int; its update and
	 * delete counterparts return void.
	 */
	public int creerListeDestinatairesMail(ListeDestinataireMail liste);

	public void updateListeDestinatairesMail(ListeDestinataireMail liste);

	public List<ListeDiffusion> getListesDiffusions();

	public Map<String, List<DescriptionNature>> getDescriptionsNatureMap();

	public Map<String, Integer> getDesciptionDiffusionEvt();

	/**
	 * Takes two separate String-to-Integer maps, one for mail diffusion and one for other
	 * diffusion. getDesciptionDiffusionEvt returns a map of the same type.
	 */
	public void updateMailConfiguration(Map<String, Integer> configDiffusionMail, Map<String, Integer> configDiffusionAutre);

	public void verifierVehiculesEnDifficultes();

	public Map<String, ReformulationDescription> getReformulations();
	
	public void updateReformulationPublication(ReformulationDescription reformulation);

	public void depublierEvenement(Evenement evenement);

	/**
	 * Receives the publishing user's login and profile name, two server URLs and a velocity String
	 * alongside the event; depublierEvenement needs only the event.
	 */
	public void publierEvenement(Evenement evenement, String login, String nomProfil, String urlServerGet, 
			String urlServerMcig, String velocity);

	public Map<String, String[]> getValeursReformulation();

	public void deleteListeDestinatairesMail(ListeDestinataireMail liste);

	public void deleteDestinataireMail(DestinataireMail destinataire);

	public ModuleMetier getModuleMetier(String nature);
	
	public List<VehiculeEnIntervention> getVehiculesEnIntervention(VehiculeFiltre filtre, Date date);

	/**
	 * Returns a Vector, whose methods are synchronized, unlike the List results elsewhere; the
	 * overload below adds a reference Date.
	 */
	public Vector<TronconSuiviComplet> getTronconsCompletsPatrouilles(List<String> idPatrouilles);

	public Vector<TronconSuiviComplet> getTronconsCompletsPatrouilles(List<String> idPatrouilles, Date dateRef);
	
	public List<Situation> getEvenementsASynchroniserDatex2(EvenementFiltre filtre, List<FiltreJava> filtres);

	/**
	 * Photo content travels as raw byte arrays in both directions; isPhotoExist checks by image
	 * name without loading bytes.
	 */
	public byte[] getPhoto(String natureSelectionne);
	
	public void sauvegarderPhoto(String nomImage, byte[] modeleIconeHD);
	
	public boolean isPhotoExist(String nomImage);

	public File getNatureIconHd(String iconeNature);
	
	public File getIconHd(String iconeNature);

	public File getModuleMetierIcon(String iconeModuleMetier);
	
	public File getVehicleIcon(String iconeVeh);

	public File getImageComboItemIcon(String image, String sImage);

	public Map<String, Map<String, byte[]>> getImagesComposantsChoixImage(List<NatureOuRaccourci> list);
	
	public List<VehiculeEnIntervention> getVehiculesEnInterventionHistorique(VehiculeFiltre filtre);

	public List<VehiculeEnIntervention> getVehiculesEnInterventionHistorique(VehiculeFiltre filtre, boolean stats);

	/**
	 * debutPatrouille, reprisePatrouille and finPatrouille declare throws Exception, so callers
	 * must catch or propagate it. pausePatrouille declares no checked exception.
	 */
	public void debutPatrouille(DonneesSynchro donneesSynchro, boolean bDemarreBatch) throws Exception;

	public void reprisePatrouille(DonneesSynchro donneesSynchro, boolean bDemarreBatch) throws Exception;

	public void pausePatrouille(DonneesSynchro donneesSynchro, boolean bDemarreBatch);

	public void finPatrouille(DonneesSynchro donneesSynchro, boolean bDemarreBatch) throws Exception;
	
	public void verifierPatrouilleEtMainCouranteObsoletes();

	public void deconnexion(MainCourante mc);

	public List<TronconEq2r> getTronconsEq2r();

	public List<String> getListeCommunes();

	public Commune getCommune(String site);

	public String getDelegationCommune(String commune);

	public void ajouterTronconEq2r(TronconEq2r tronconEq2r);

	public void updateTronconEq2r(TronconEq2r tronconEq2r);

	public void deleteTronconEq2r(TronconEq2r tronconEq2r);

	public Map<Integer, Date> getDatesVisiteTronconsEq2r(Date vDate, List<TronconEq2r> tronconsEq2r);

	public BulletinMediaVH getStructureBulletinMediaVH();

	public BulletinMediaVH getInformationsBulletinMediaVH();

	public void enregistrerBulletinMedia(BulletinMediaVH bulletinMediaVH);

	public void enregistrerBulletinMediaVH2(BulletinMediaVH2 bulletinMediaVH2);
	
	public Bounds getBoundsCommune(String commune);

	public List<DefinitionCritere> getDefinitionsCriteresEq2r();

	public List<Integer> getCriteresEq2rDesactives();

	public void supprimerCritereEq2r(int idCritere);

	public void activerCritereEq2r(int idCritere, boolean bActif);

	public void ajouterCritereEq2r(DefinitionCritere definitionCritere);

	public void updateCritereEq2r(DefinitionCritere definitionCritere);

	public void updateBarreauVH(BarreauVH barreau);

	/**
	 * Overload that adds a bAlerteAStocker flag to updateBarreauVH(BarreauVH); the CCH variants
	 * below follow the same two-form pattern.
	 */
	public void updateBarreauVH(BarreauVH barreau, boolean bAlerteAStocker);

	public void updateBarreauVHCCH(BarreauVH barreau);

	public void updateBarreauVHCCH(BarreauVH barreau, boolean bAlerteAStocker);

	public void updateBarreauxVH(List<BarreauVH> barreaux);

	public void publierBarreauxVH(List<BarreauVH> barreauxBarreauDepublie);

	/**
	 * Overload taking the date as a String; the no-argument form below has no date parameter.
	 */
	public void publierCopieBarreauxVH(String sDate);

	/** Publie la copie des barreaux VH (publication automatique). */
	public void publierCopieBarreauxVH();

	/** Barreaux VH à publier automatiquement. */
	public List<BarreauVH> getBarreauxVHPublicationAutomatique();

	/** Date de la dernière publication automatique des barreaux VH. */
	public Calendar getDerniereDatePublicationAutomatique();

	/** Enregistre maintenant comme date de la dernière publication automatique. */
	public void datePublicationAutomatiqueMaj();

	public void depublierBarreauxVH(List<BarreauVH> barreauxBarreauPublie);

	/**
	 * pasDeChangementBarreauxVH, remiseAZeroBarreauxVH and previsionPatrouilleBarreauxVH each come
	 * in three forms: centre, bar id, type and modele; centre, bar id and modele; or type and
	 * modele only.
	 */
	public void pasDeChangementBarreauxVH(String centre, String idBarreau, int typeBarreau, String modele);

	public void remiseAZeroBarreauxVH(String centre, String idBarreau, int typeBarreau, String modele);

	public void pasDeChangementBarreauxVH(String centre, String idBarreau, String modele);

	public void remiseAZeroBarreauxVH(String centre, String idBarreau, String modele);

	public void pasDeChangementBarreauxVH(int typeBarreau, String modele);

	public void remiseAZeroBarreauxVH(int typeBarreau, String modele);
	
	public void previsionPatrouilleBarreauxVH(String centre, String idBarreau, int typeBarreau, String modele);
	
	public void previsionPatrouilleBarreauxVH(int typeBarreau, String modele);

	public void previsionPatrouilleBarreauxVH(String centre, String idBarreau, String modele);
	
	/**
	 * Takes an EnumVHTypeCCH to pick between two families and returns void. The publication
	 * variant below has the same parameters but returns a boolean.
	 */
	public void remiseAZeroBarreauxVH(Date dateRefBarreauBarreauVH, int typeBarreau, ConstantesPrismCommun.EnumVHTypeCCH cchOuCah, String modele);

	public boolean remiseAZeroBarreauxVHPublication(Date dateRefBarreauBarreauVH, int typeBarreau, ConstantesPrismCommun.EnumVHTypeCCH cchOuCah, String modele);

	/**
	 * Takes a reference date and an int named rollback and reports its outcome as a boolean.
	 */
	public boolean remiseAZeroSyntheseVHPublication(Date dateRefBarreauBarreauVH, int rollback);

	public List<NatureExport> getNatureExport(Nature nature);

	public List<NatureExport> getNatureExport(List<Nature> natures);
	
	public NatureExport getNatureExport(Nature nature, String partenaire);

	public NatureExport getNatureExport(String natureMetier, String partenaire);

	public Calendar getDatePublication();

	public String getCoordonneesEvenementsJSON();

	public String getDerniereDatePublicationJSON(DatePublication derniereDatePublication);

	public String getDerniereDatePublicationJSON();

	public String getEvenementsPubliesJSON(String x, String y);

	public String getEvenementsPubliesJSON();

	public String getConfigurationJSON();
	
	/**
	 * getExtentMcig2 returns an array of rectangles for one id, while getExtentMcig returns one
	 * rectangle for a single id or for a list.
	 */
	public Rectangle2D getExtentMcig(String id);

	public Rectangle2D[] getExtentMcig2(String id);
	
	public Rectangle2D getExtentMcig(List<String> id);

	public Rectangle2D getExtentPatrouille(String nomPatrouille);
	
	public Rectangle2D getExtentPatrouille(List<String> idPatrouilles);

	public void programmeEvenement(Evenement evenement, boolean bProgramme);

	public Map<String, Long> getMajDonneesMetiers();

	public List<BarreauVH> getBarreauxVH();

	public List<BarreauVH> getBarreauxVH(boolean bHisto);

	public List<BarreauVH> getBarreauxVH(String centre, String dateBulletin);

	/**
	 * Fetches a single bar by modele, with bCch choosing between the CCH and non-CCH form, going
	 * by the parameter name; the other getBarreauxVH overloads return lists.
	 */
	public BarreauVH getBarreauVH(String modele, boolean bCch);
	
	public List<BarreauVH> getBarreauxVH(String centre, String dateBulletin, int typeBulletin, boolean bHisto);

	public List<BarreauVH> getBarreauxVH(String centre, String dateBulletin, boolean bHisto);

	public List<BarreauVH> getBarreauxVH(int typeBulletin, boolean bHisto);

	/**
	 * Overloads of getBarreauxVH are told apart by parameter types. For example,
	 * getBarreauxVH(true, 5) binds to this (boolean, int) form, while getBarreauxVH(true, false)
	 * binds to the (boolean, boolean) form declared further down.
	 */
	public List<BarreauVH> getBarreauxVH(boolean bHisto, int idUtilisateurCourant);

	public List<ModuleMetier> getListeModulesMetiers();

	public void initialiserReferentiel();
	
	public void verifierReferentielMaj();

	public void publierPatrouilleVH(String idPatrouilleSelectione);

	public void depublierPatrouilleVH(String idPatrouilleSelectione);
	
	
	public Collection<TronconSuivi> getTronconPatrouille(String idPatrouille);

	public Collection<TronconSuivi> getTronconPatrouille(String idPatrouille,
			boolean lateralize);

	public Collection<TronconSuivi> getTronconsRecents(List<Integer> troncons);

	public Collection<TronconSuivi> getTronconsRecents(List<Integer> troncons, Timestamp date);
	
	/**
     * Ajout d'une fonction d'exportation des barreaux à réaliser sur un partenaire spécifi ou tout partenaire actifs
     * 
	 * @param listePartenaires
	 * @param listePartenairesExclus
	 */
	public boolean exportationBarreaux(List<Partenaire> listePartenaires, List<Partenaire> listePartenairesExclus);
	
	/**
	 * Takes the same included and excluded partner lists as exportationBarreaux, plus the events
	 * to send, and reports the result as a boolean.
	 */
	public boolean exportationEvenementsInforoute(List<Partenaire> listePartenaires,
			List<Partenaire> listePartenairesExclus, List<EvenementInforoute> listEvt);

	public boolean importationBarreaux(List<Partenaire> listePartenaires);
	
	/**
	 * The partner lookups declare SQLException, so JDBC failures reach the caller as a checked
	 * exception instead of being absorbed.
	 */
	public List<Partenaire> getListePartenaire() throws SQLException;
	
	public List<Partenaire> getListePartenaire(int idSql) throws SQLException;

	public List<Partenaire> getListePartenaireExportEvenement(String natureMetier) throws SQLException;

	public Partenaire getPartenaireSERPEVH() throws SQLException;
	
	public void miseAjourPartenaire(Partenaire partenaire, Date dateUpdate);

	public boolean transmettreBarreauxSerpeVH(boolean bForcer);

	/**
	 * Three overloads: a force flag alone, a force flag with an explicit bar list, and two
	 * booleans named type and test.
	 */
	public boolean transmettreBarreauxSerpeVH(boolean bForcer, List<BarreauVH> listeBarreaux);

	public boolean transmettreBarreauxSerpeVH(boolean type, boolean test);

	public void updateSyntheseSerpeVH(Synthese synthese);

	public void updateSynthesePublicationVH(Synthese synthese);

	public Synthese getSyntheseSerpeVH();

	public Synthese getSynthesePublicationVH();

	public List<Circuit> getListeCircuits();

	public void diffusionVH();

	public void diffusionVH(String sObjetMail, String sBodyMail, ListeDestinataireMail listeDestinataires);

	public Map<String, ComposantBean> getMapComposants();
	
	public Map<String, ComposantBean> getMapComposantsUtilises();

	public Map<String, String> getMapTypeComposants();

	public Map<String, String> getMapCorrespondanceComposantsChamp();

	public boolean updateComposantFromNature(NatureBean natureLigne, ComposantNatureCommunBean rowData);

	public boolean deleteComposantFromNature(NatureBean natureLigne, ComposantNatureCommunBean rowData);

	public boolean createComposantFromNature(NatureBean natureLigne, ComposantNatureCommunBean rowData);

	public List<ComposantNatureCommunBean> getListComposantsNature(FiltreComposantNatureCommunBean filtre);

	public List<ComposantNatureCommunBean> getListComposantsCommun(FiltreComposantNatureCommunBean filtre);

	public List<ComposantBean> getListComposants(boolean bAll);

	public ComposantBean getComposant(String nomComposant, boolean bSolrOnly);

	public List<NatureBean> getListeNaturePerso(boolean bFiltreDescription);

	public boolean creerNatureBean(NatureBean nature);

	public boolean updateNatureBean(NatureBean nature);

	public List<DescriptionNatureBean> getListDescriptionsNature(FiltreDescriptionNatureBean filtre);

	public boolean createDescriptionNature(DescriptionNatureBean description);

	public boolean updateDescriptionNature(DescriptionNatureBean description);

	public boolean deleteDescriptionNature(DescriptionNatureBean description);

	public boolean creerComposantBean(ComposantBean composantBean);

	public boolean updateComposantBean(ComposantBean composantBean);

	public boolean updateOldPassword();

	public List<ConfigurationBean> getListConfiguration(boolean bGeneraleOnly);

	public void creerConfigurationBean(ConfigurationBean configuration);

	public void updateConfigurationBean(ConfigurationBean configuration);

	public void deleteConfiguration(String cle);

	/**
	 * Returns lengths keyed by a String condition label, using the same VehiculeFiltre as the
	 * vehicle queries.
	 */
	public Map<String, Integer> getLongueurPatrouilleParConditionConduites(VehiculeFiltre filtre);

	public Map<String, List<Troncon>> getCategoriesRoute();

	public Map<String, List<Troncon>> getTraficRoute();

	public Map<String, Map<String, List<Troncon>>> getCaracteristiquesRoute();

	public List<String> getListeCaracteristiquesRoute();

	public Map<Integer, List<String>> getListeCategoriesNatureMm();

	public Map<String, String> getListeCategoriesNature();

	public Map<Activite, List<Centre>> getCentresParActivite();
	
	public List<NiveauExploitation> getNiveauExploitation(List<FiltreJava> filtres);

	public void importUtilisateurs(String file);

	public void importNiveauxExploitation(String file);

	public List<CircuitExploitation> getCircuitExploitation(String idCentre, String idDelegation, Date dateDebut, Date dateFin);

	public List<CircuitExploitation> getFrequenceCircuitExploitation(Date dateDebut, Date dateFin);

	public List<CircuitExploitation> getCircuitsAnomalies(String idCentre, String idDelegation, String createur, Date dateDebut, Date dateFin);

	public Localisation getLocalisationPatrouille(String idPatrouille);

	public List<Releve> getReleveDebroussaillage(Calendar d1, Calendar d2);

	public void desactiverPosition(String login);
	
	public void anonymisation();

	public void anonymisation(PrismCentralUser utilisateur);

	public List<Troncon> getCircuitTroncons(Circuit create);

	public void creerCircuitTroncons(Circuit create);

	public List<LocalisationDonneesSaleuse> getLocalisationDonneesSaleusePatrouille(String idPatrouille);

	public void creerIntentionPatrouille(IntentionPatrouille intentionPatrouille);

	public void updateIntentionPatrouille(IntentionPatrouille intentionPatrouille);

	public List<IntentionPatrouille> getIntentionPatrouille(String idPatrouille, String sStatut);

	public void insertPosition(DonneesSynchro donneesSynchro, ValeurChampLocalisation valeurChampLocalisation, int typePosition);

	public void supprimerEvenement(Evenement evenement);
	
	public void annulerEvenement(IEvenementASauvegarder evenementASauvegarder);

	public SynthesePatrouilleBirt getSynthesePatrouilleBirt(String centre, String delegation, boolean communeRetenue);

	public Map<String, Map<String, Map<Integer, Integer>>> getNbPatrouillesParAnnee(int annee);

	public Map<String, Map<String, Map<Integer, Map<String, Integer>>>> getStatsSimplePatrouillesParAnnee(int annee);

	public Map<String, Map<String, Map<Integer, Integer>>> getNbAccidentsEtInterventionsParAnnee(EvenementFiltre filtre);

	/**
	 * Two-level variant of getNbAccidentsEtInterventionsParAnnee, using the same EvenementFiltre.
	 */
	public Map<String, Map<String, Integer>> getNbAccidentsEtInterventionsParAnneeParAxe(
			EvenementFiltre filtre);

	public void effacerEvenementMission();

	public boolean supprimerAstreinte(long idAstreinte);

	/**
	 * creerAstreinte and updateAstreinte both return a boxed Long, while supprimerAstreinte takes
	 * the primitive long id and returns a boolean.
	 */
	public Long creerAstreinte(Astreinte astreinte);

	public Long updateAstreinte(Astreinte astreinte);

	public List<Astreinte> rechercheAstreintes(String commune, String delegation, Long weekOfYear);

	public List<String> listeTypeAstreintes();

	public SyntheseTBDelaiDureeInterventionBean getDelaisDureesIntervention(EvenementFiltre filtre, boolean bNonTraites);

	public SyntheseAccidentologieBean getAccidentologie(EvenementFiltre filtre, boolean bNonTraites);

	public List<NiveauService> getNiveauxService();

	/**
	 * Both frequency variants take the same circuit, reference timestamp, hour count and distance,
	 * and differ only in the bean type of the result.
	 */
	public List<SyntheseTableauBordFrequencePatrouilleBean> getFrequencePatrouilleTroncons(Circuit circuit, Timestamp dateRef, int nbHeures, double dDistanceAltArret);
	public List<SyntheseTableauBordFrequencePatrouilleV2Bean> getFrequencePatrouilleV2Troncons(Circuit circuit, Timestamp dateRef, int nbHeures, double dDistanceAltArret);

	public Rectangle2D getExtentCircuit(String idCircuit);

	public List<Troncon> getCircuitTroncons(Circuit circuit, boolean bPrs, double dDistanceAltArret, boolean bAgrege);

	/**
	 * Returns a LinkedHashMap, so iteration follows insertion order, which the implementation
	 * sets.
	 */
	public LinkedHashMap<String, List<Position>> getAccidentologieCoordonneesAccidents(EvenementFiltre filtre);

	public Map<String, List<ZoneSensible>> getZonesSensibles();

	public List<Troncon> getTroncons(String idCircuit);

	public void miseAJourCoordonneesTroncon(String idCircuit, Troncon troncon);
	
	public void miseAJourCoordonneesTroncon(String idCircuit, List<Troncon> troncons);

	public void importZoneOmbre(String fileName);

	public void miseAJourPRTroncon(String idCircuit, Troncon troncon);

	public List<TronconESVHBean> getEtatSurfaceVHTroncons(String idCircuit);

	public List<PrESVHBean> getEtatSurfaceVHPrs(String idCircuit);

	public List<PrESVHBean> getEtatSurfaceVHPrs();

	public List<CircuitESVHBean> getDerniersCircuitsVHModifies(String numEtat);

	public void saveEtatSurfaceVH(List<String> childIds, int etat);
	
	public void updateEtatSurfaceVHCircuits(List<String> circuits);

	public void saveEtatSurfaceVHTroncons(List<TronconESVHBean> troncons);
	
	public void updateEtatSurfaceVHTroncons(List<TronconESVHBean> troncons);

	public void saveEtatSurfaceVHPrs(List<PrESVHBean> prs);
	
	public void updateEtatSurfaceVHPrs(List<PrESVHBean> prs);

	public void addEtatSurfaceVHPr(PrESVHBean prAjoute);

	public void deleteEtatSurfaceVHPrs(List<PrESVHBean> prs);

	public List<TronconESVHBean> getTronconsVH(Circuit circuit);

	public List<TronconESVHBean> getTronconsVHaRenouveler(String centre, long dateModes);

	public List<PrESVHBean> getPrsVHaRenouveler(String delegation, long dateModes);

	public List<Restriction> getStylesPublication();

	public void datePublicationMaj();

	public List<String> getSynthesePatrouilleRegroupeeIds(String nom, int type);

	public List<SynthesePatrouillesVHBean> getAnalysePatrouillesVH(Timestamp dateRefPatrouilleBirt, Timestamp dateRefPatrouilleBirt2);

	public void updateDateModificationAdmin(String sUtilisateur);

	public void miseAJourEvenementPrevisionnel(List<String> ids);

	public List<String> verificationEtatEvenementPrevisionnel();

	public Map<String, List<Direction>> getDirections();

	public void verifierEtatNiveauService();
	
	public void precalculEtatNiveauService();

	public List<Circuit> getListeCircuitsParEtatNiveauService(PrismCentralUser utilisateurCourant, int etatNiveauService);
	
	public List<SyntheseTableauBordStatistiqueCircuitBean> getStatistiqueCircuitTroncons(Circuit circuit, Timestamp date, int duree, double dZone, boolean bMatin);
	public List<SyntheseTableauBordStatistiqueCircuitBean> getStatistiqueCircuitTroncons(List<Circuit> circuits, Timestamp date, int duree, double dZone);

	public boolean verificationMainCouranteEmbarque(PrismCentralUser utilisateurCourant, MainCourante mainCourante);

	public void creerMessageAlertePublication(MessageAlertePublication messageAlertePublication);

	public void updateMessageAlertePublication(MessageAlertePublication messageAlertePublication);

	public List<MessageAlertePublication> getMessagesAlertePublication();

	public void deleteMessageAlertePublication(MessageAlertePublication messageAlertePublication);

	/**
	 * Both template getters return a TreeMap, so the keys iterate in ascending String order.
	 */
	public TreeMap<String, String> getModelesMessagePublicationAlerte();

	public TreeMap<String, String> getModelesMessagePublicationSynthese();
	
	public HashMap<String, String> getSavePublicationEvenement(Evenement evenement);

	/**
	 * All fifteen values after the event are passed as Strings, including the publication date and
	 * the raw event, so any conversion falls to the implementation.
	 */
	public void saveGetPublicationEvenement(Evenement evenement, String idAlerteUnComposant, String idAlerteDeuxComposants,
			String idAlerteTroisComposants, String idAlerteQuatreComposants, 
			String idAlerteCinqComposants, String idAlerteLimitation, String idModelePublicationAlerte,
			String idModelePublicationSynthese, String idAlerteDoubleChaussee, String diffusionParticulier, String datePublication,
			String rawEvent, String dateMAJAlerte,  
			String description, String autoriteQuiMetEnUvre);
	

	public List<ConfigurationBean> getListConfigurationPublication();

	public void updateConfigurationPublicationBean(ConfigurationBean configuration);

	public void miseAJourGeometryEvenement(Evenement evenement);

	/**
	 * The inner maps are typed Map<?, ?>, so callers must cast keys and values to use them; the
	 * IHM and IG4 getters share this shape.
	 */
	public Map<String, Map<?, ?>> getScoopConfiguration();

	public Map<String, Map<?, ?>> getScoopConfigurationIHM();

	public List<Tunnel> getTunnels();

	public List<ParametrePatrouille> getParametresPatrouille();

	public void miseAJourParametresPatrouille(DonneesSynchro donneesSynchro);
	
	/**
	 * Three overloads: the shortest takes no centres or route, the longest adds a bRac flag, and
	 * the middle one takes everything but bRac.
	 */
	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaRoutierTroncons(Timestamp date, int duree, int dPR, boolean bNuit);
	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaRoutierTroncons(List<Centre> centres, Timestamp date, int duree, int dPR, boolean bNuit, String route);
	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaRoutierTroncons(List<Centre> centres, Timestamp date, int duree, int dPR, boolean bNuit, String route, boolean bRac);

	public List<String> getSchemaRoutierAxes(Delegation delegation, Centre centre);

	public void precalculSchemaRoutier();

	public Map<String, Map<?, ?>> getIG4Configuration();

	public void importTronconsPr(String fileName, String ccTraf, String ss);

	public String getPublicationValeurPeriode(Evenement evenement);

	public Nature getNatureFromDescription(String key);

	public Date getDateGenerationStatSchemaRoutier();

	public boolean verificationMainCourante(PrismCentralUser utilisateurCourant, final MainCourante mainCourante, int action);

	public List<TypeUtilisateur> getTypesUtilisateur();

	public EvenementTriListe getEvenementTriListe(String id);

	public Map<String, EvenementTriListe> getEvenementTriListe();

	public Evenement getDernierEvenementActifAvecRecalculTerritoire(Evenement evenement);

	public void lancementTachesQuotidiennes();

	public void nouvelleAction(ActionCentral action);

	public PatrouilleSemaineList getPatrouilleSemaineBean(Timestamp semaineDebutBirt, Timestamp semaineDebutBirt2);

	public List<BarreauVH> getBarreauVHMisAJour(Date dateRef);

	public List<Patrouille> getPatrouilles(double longitude, double latitude,
			String rayon, String idCentre, int idDelegation,  Timestamp dateDebut,
			Timestamp dateFin);

	public List<Patrouille> getPatrouilles(String rayon);
	
	public List<Localisation> getLocalisationsPatrouille(String idPatrouille);

	public List<BarreauVH> getBarreauxVH(boolean b, boolean c);

	public List<BarreauVH> getBarreauxVH(String center, String num, boolean b,
			boolean c);

	public Date getHistoriqueCCHDate(Date historiqueBulletinDate);

	public List<BarreauVH> getHistoriqueCCHTroncon(Date date);

	public List<BarreauVH> getHistoriqueTronconVH(Date date);

	public boolean isEvenementHasPhoto(long idEvenement);

	public boolean viserVehiculeEnIntervention(VehiculeEnIntervention valueAt);

	public SyntheseViseeBean getSyntheseViseeBean(
			Timestamp dateDebutVisee, Timestamp dateFinVisee, int typeRechercheDate,
			String centre, String delegation);

	public List<String> getCentresBulletin();

	public List<String> getCentresBulletinOrdonnees();
	
	public Collection<TronconSuivi> getTronconsSales(List<Integer> list);
	
	public Collection<TronconSuivi> getTronconsDeneiges(List<Integer> list);
	
	public Collection<TronconSuivi> getTronconsSalageDeneigement(Set<String> listePatrouillesICD);

	public SynthesePatrouilleBirt getSynthesePatrouilleBirt(String idPatrouille,
			String type, boolean regroupementPatrouilles, String adresseServeur);

	public List<FauchageExploitation> getFauchageExploitation(List<FiltreJava> filtres);


	public List<SyntheseTableauBordStatistiqueFauchageBean> getStatistiqueFauchageTroncons(List<Centre> centres,
			Timestamp date, int typeRecherche, int nb, boolean b, String delegation);
	
	
	public List<SyntheseTableauBordStatistiqueFauchageBean> getFauchageStatistiqueSchema(List<Centre> centres, Timestamp date, Timestamp date2, int typeRecherche,
		int nb, String delegation, boolean b);
	
	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getModuleMetierSRStatistiqueSchema(ModuleMetier module, List<Centre> centres, Timestamp date, Timestamp date2, int typeRecherche,
			int nb, String delegation, boolean b);


	public Date getDateGenerationStatSchemaFauchage();

	public List<String> getNiveauxExploitation();

	public List<Ua> getUas();

	public List<Ua> getUasScoop();

	public void supprimerMarqueVehicule(MarqueVehicule selectedRow);

	public void creerUa(Ua ua);

	public void updateUa(Ua ua);

	public void archiveUa(Ua ua);

	/**
	 * Hands out a java.sql.Connection and declares throws Exception, so any failure in obtaining
	 * it reaches the caller as a checked exception.
	 */
	public Connection getConnectionForTransaction() throws Exception;

	public Map<Integer, ModuleMetier> getScoopCorresModuleMetier();

	public void importZoneOmbre(ZoneSensible zoneSensible);

	public void importBarreauxVH(BarreauVH barreauVH);

	public BulletinMediaVH2 initBulletinMediaVH();
	
	public BulletinMediaVH2 getDernierBulletinMediaVH();
	
	public BulletinMediaVH2 getBulletinMediaVH(int idBulletin);

	public BulletinInforoute getDernierBulletinInforoute();

	/**
	 * Declares ICartoService.LocalisationException. Results are nested lists of double arrays, one
	 * inner list per group of coordinates.
	 */
	public List<List<double[]>> localisationTroncon(String centre, String delegation, String codeVoie,
			double pr, String sDate, String tokenName, double amplitude) throws ICartoService.LocalisationException;

	public List<Parametre> getParametres();

	public void updateParametre(String nom, String valeur);

	public void deleteZonesOmbre();

	public void deleteBarreauxVH();

	public void miseAJourOrdreNature(List<Nature> natures);

	public void deleteCorrespondanceEvent(String[] idEvtsScoopASupprimer);

	public void insertCorrespondanceEvent(List<NatureEtDescriptionScoop> correspondanceASauvegarder);

	/**
	 * Overload of deleteProfil(int) that receives the whole Profil bean.
	 */
	public void deleteProfil(Profil selectedProfil);

	public void verifierDonneesVH();

	public boolean deleteComposant(String composant);

	public ApachePoiConvert getApachePoiConvert(String type);

	public List<Partenaire> getListePartenaireExportEvenementAxione(String natureMetier) throws SQLException;

	public void exportEvenementAxione(Evenement evenement) throws Exception;

	public List<String> getVehiculesEnInterventionActivites(VehiculeEnIntervention value);

	public void arriveeDomicile(PrismCentralUser utilisateur, MapDescription map);

	public Map<String, Map<String, List<PrismAction>>> getListePrismActions();

	public List<PrismAction> getPrismActions(String nature, Evenement evenement);

	public DescriptionNature getDescriptionFromCode(String descriptionCode);

	public Map<String, Integer> getNaturesMm();

	public void visaIntervention(PrismCentralUser utilisateur, Evenement evenement);

	public void cancelVisaIntervention(PrismCentralUser utilisateur, Evenement evenement);

	public boolean alerte(AlerteRequete alerteRequete);

	public List<String> getNiveauxExploitation(String profil);

	public Rectangle2D getExtentTroncons(List<String> idsTroncons);

	/**
	 * The wildcard result type lets callers read elements as TronconSuivi but not add to the
	 * collection.
	 */
	public Collection<? extends TronconSuivi> getTronconsSalageDeneigementActif(
			Set<String> idsPatrouilles);

	public List<NiveauServicePeriode> getNiveauxServicePeriodes(long dateRef);

	public void validationPointsPassage(MainCourante mainCourante, Map<ZoneSensible, Long> pointsValides);

	public Map<String, Long> getZonesValidees(String datGet, long datBegin, long datEnd);

	public void precalculSchemaExploitation(String table);

	public List<BarreauVHHisto> getBarreauxVHHistorique(String sCch, String sBulletin,
			int abs, boolean bMobile, Date dateDebut, Date dateFin);

	public List<BarreauVHHisto> getBarreauxVHExtend(String sCch, String sBulletin, Integer abs, boolean bCache);

	public List<BarreauVHHisto> getBarreauxVHHistorique(BarreauVH barreauVH, Date dateDebut, Date dateFin);
	
	public List<String> getSchemaAxes(Delegation delegation, Centre centre, String search);

	public List<Patrouille> getPatrouilles(List<Integer> chainesICD, List<String> listeRd, List<String> listeDelegation, Timestamp dateDebutTso,
			Timestamp dateFinTso);

	public String getMCIGFromPatrouille(String idPatrouille);

	public StatsCamionsVHBean getCamionsVH(Timestamp dateDebut, Timestamp dateFin, List<String> centres);

	public Map<Integer, Integer> getNbAgents(List<Integer> centres);

	public void updateBarreauVHDonnesExterne(List<BarreauVH> listeBarreaux);

	public HashMap<Integer, HashMap<String, Boolean>> getDestinatairesFonctionsMail(int idFonction);

	public void updateDestinatairesFonctionsMail(int idFonction, HashMap<Integer, HashMap<String, Boolean>> mapDestinataires);

	public String getDescriptionComposant(String libelleNiveauService);

	public Map<String, List<String>> getAstreintesCommune();	

	public Map<String, Map<String, List<String>>> getTronconsAffectation();

	public Map<String, List<Troncon>> getTronconsCentre();

	public List<FauchagePasseType> listeTypePasse();

	public void creerFauchagePasse(FauchagePasse fauchagePasse);

	public void updateFauchagePasse(FauchagePasse fauchagePasse);
	
	public void updateFauchageCircuitPasse(FauchageCircuitPasse fauchageCircuitPasse);

	public List<FauchagePasse> rechercheFauchage(String delegation, String centre);
	
	public List<FauchageCircuitPasse> rechercheFauchageCircuitPasse(String delegation, String centre);

	/**
	 * Overload of getTronconsPatrouilles(Set) with a historique flag.
	 */
	public Collection<TronconSuivi> getTronconsPatrouilles(Set<String> idsPatrouilles, boolean historique);

	public List<SynthesePatrouilleBean> getSynthesePatrouilleBean(
			Timestamp timestamp, Timestamp timestamp2, int typeRechercheDate,
			String centre, String delegation);
	
	/**
	 * Shares its name with the method above but takes a List of Integer in third position and a
	 * patrol name, and returns a single SyntheseViseeBean.
	 */
	public SyntheseViseeBean getSynthesePatrouilleBean(
			Timestamp timestamp, Timestamp timestamp2, List<Integer> typeRechercheDate,
			String nomPatrouille, String delegation);

	public List<InformationInterventionBean> getInformationIntervention(Evenement evenement);

	public List<InformationInterventionBean> getInformationIntervention(int idSituation);

	public void associerEvenement(IEvenementASauvegarder evenementASauvegarder,
			String idPatrouille);

	public boolean diffusionSynthesePatrouille(int idUtilisateur, List<Integer> listePatrouilles);

	public Troncon getSchemaRoutierTroncons(int idTroncon);

	/**
	 * Declares throws RuntimeException, which is unchecked, so the compiler does not force callers
	 * to handle it.
	 */
	public InfoTerritoire getTerritoireEvenementAxePr(Evenement evenement,
			IUtilisateur iUtilisateur, String traf, int pr, int abs,
			String dpt, boolean rechercheCentreGeometrie) throws RuntimeException;
	
	public String getLibelleCorrespondance(String nature);

	public InfoTerritoire getTerritoireEvenementGeometrieCentre(
			Evenement map, IUtilisateur iUtilisateur);

	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaRoutierHistorique(
			List<Centre> centres, Timestamp date, int duree, int dPR, boolean bNuit,
			String route, boolean bRac);

	public SyntheseInterventionAgentBean getSyntheseInterventionAgentBean(
			Timestamp timestamp, Timestamp timestamp2, String centre,
			String delegation, String nature);

	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaFauchageHistorique(
			int typeRechercheDate, Timestamp timestamp, Timestamp timestamp2,
			String centre, String delegation, String nature);
	
	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaFauchageHistorique(int nb, String dateDebut, String dateFin,
			String delegation, String abs);

	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaRoutierHistorique(
			Timestamp timestamp, Timestamp timestamp2,
			int typeRechercheDate, String seuilStr, String string);
	
	public List<TronconStats> getRoadsAmplitude(String codeVoie);

	public boolean diffusionEvenementsDepasses(String delegation, String centre);

	public Map<String, Map<String, List<String>>> getReferentielCentre();

	public byte[] getDocumentEvenement(String idDocument);

    /**
     * Nested in an interface, the class is implicitly public and static. Its constructor is
     * private, so new instances come only from the static factories below. Each factory starts
     * from the constructor defaults and overrides a few selectors. The result is passed to
     * getEvenements, getEvenementsASynchroniserDatex2 and the accident and intervention statistics
     * methods.
     */
    static class EvenementFiltre implements Serializable {
		/**
		 * Two int constants, 0 and 1. The constructor sets type to -1, and none of the factories
		 * assigns either constant.
		 */
		public static final int EMBARQUE = 0;
		public static final int FIXE = 1;
		
		public List<Integer> agents;
		public List<String> categories;
		public List<String> mcigId;
		public List<String> exclureMcigId;
		/**
		 * distance defaults to -1 and point to null. No factory sets them, so callers assign both
		 * after building the filter.
		 */
		public int distance;
		public Position point;
		public int type;
		/**
		 * Only byId and byIds fill this list. Most other factories assign null again, which the
		 * constructor already did.
		 */
		public List<Integer> idEvenement;
		public String agregation;
		/**
		 * Lower insertion bound, set only by pourSynchro.
		 */
		public Timestamp dateInsertion;
		public Timestamp dateMaj;
		/**
		 * Defaults to -1. traitesNonTermines sets 1, while nonTraitesNonTermines and
		 * dateButoirPatrouillageDepassee set 0.
		 */
		public int traite;
		/**
		 * Defaults to 1 and stays 1 in most factories. byId, byIds, byCode, getVersions and
		 * getPremiereVersion set -1.
		 */
		public int etat;
		/**
		 * Defaults to -1; only getPremiereVersion sets it to 1.
		 */
		public int vnm;
		/**
		 * Defaults to -1; only the ddp factory sets it to 1.
		 */
		public int ddp;
		public List<String> nature;
		public List<String> descriptions;
		public String sid;
		public String erf;
		public String route;
		public int idUtilisateur;
		/**
		 * Takes 0 in the constructor and in the non-terminated factories, and -1 in the id, code,
		 * version and most date-window factories. Only cloturesSurLeMoisEcoule sets 1.
		 */
		public int termines;
		public int previsionnels;
		/**
		 * Defaults to -1; only memeSituationSurUnAutreModule sets it to 0.
		 */
		public int annules;
		public boolean exclureModuleMetierEtNature;
		public String delegation;
		public String centre;
		/**
		 * dateMin and dateMax are filled only by the date-window factories and otherwise stay
		 * null, since the constructor does not touch them.
		 */
		public Timestamp dateMin;
		public Timestamp dateMax;
		
		/**
		 * Selects active (etat 1), non-terminated (termines 0) events in one delegation and
		 * centre. Null arguments are stored as given. The idUtilisateur and idEvenement
		 * assignments repeat the constructor defaults.
		 */
		public static EvenementFiltre byDelegation(String delegation, String centre) {
			EvenementFiltre f = new EvenementFiltre();
			f.etat=1;
			f.termines = 0;
			f.idUtilisateur = -1;
			f.delegation = delegation;
			f.centre = centre;
			f.idEvenement = null;
			return f;
		}
		
		/**
		 * Same selectors as byDelegation plus a nature list. The list is stored by reference, so
		 * later changes to the caller's list show in the filter.
		 */
		public static EvenementFiltre byNatures(String delegation, String centre, List<String> natures) {
			EvenementFiltre f = new EvenementFiltre();
			f.etat=1;
			f.termines = 0;
			f.idUtilisateur = -1;
			f.delegation = delegation;
			f.centre = centre;
			f.idEvenement = null;
			f.nature = natures;
			return f;
		}
			
		/**
		 * Wraps the single code in a new mutable ArrayList, so ajouterCodeMm can extend it. For
		 * example, moduleMetier(d, c, 5) gives codeModuleMetier [5], and aFiltreMm() returns true.
		 */
		public static EvenementFiltre moduleMetier(String delegation, String centre, int codeModuleMetier) {
			EvenementFiltre f = new EvenementFiltre();
			f.etat=1;
			f.termines = 0;
			f.idUtilisateur = -1;
			f.delegation = delegation;
			f.centre = centre;
			f.idEvenement = null;
			f.codeModuleMetier = new ArrayList<Integer>();
			f.codeModuleMetier.add(codeModuleMetier);
			return f;
		}
		
		/**
		 * Stores the caller's list itself. A null or empty list leaves aFiltreMm() false. A later
		 * ajouterCodeMm adds into the caller's list and throws UnsupportedOperationException if
		 * that list is unmodifiable.
		 */
		public static EvenementFiltre moduleMetier(String delegation, String centre, List<Integer> codesModuleMetier) {
			EvenementFiltre f = new EvenementFiltre();
			f.etat=1;
			f.termines = 0;
			f.idUtilisateur = -1;
			f.delegation = delegation;
			f.centre = centre;
			f.idEvenement = null;
			f.codeModuleMetier = codesModuleMetier;
			return f;
		}
		
		/**
		 * Looks up one event by id across every etat and termines value, both -1, with the
		 * delegation and centre scope cleared. The int is autoboxed into a new one-element list.
		 */
		public static EvenementFiltre byId(int idEvenement) {
			EvenementFiltre f = new EvenementFiltre();
			f.idEvenement = new ArrayList<>();
			f.idEvenement.add(idEvenement);
			f.etat=-1;
			f.termines = -1;
			f.idUtilisateur = -1;
			f.delegation = null;
			f.centre = null;
			return f;
		}
		
		/**
		 * Unlike byId, keeps etat at 1 but sets termines to -1. A null mcigId is still added,
		 * giving a one-element list that holds null.
		 */
		public static EvenementFiltre byMcigId(String mcigId) {
			EvenementFiltre f = new EvenementFiltre();
			f.mcigId = new ArrayList<>();
			f.mcigId.add(mcigId);
			f.etat=1;
			f.termines = -1;
			f.idUtilisateur = -1;
			f.delegation = null;
			f.centre = null;
			return f;
		}

		/**
		 * Stores the caller's list directly in code, with etat and termines at -1 and no territory
		 * scope.
		 */
		public static EvenementFiltre byCode(List<String> codeEvenement) {
			EvenementFiltre f = new EvenementFiltre();
			f.code = codeEvenement;
			f.etat=-1;
			f.termines = -1;
			f.idUtilisateur = -1;
			f.delegation = null;
			f.centre = null;
			return f;
		}

		/**
		 * Copies the ids into a new ArrayList, so later changes to the argument do not reach the
		 * filter. An empty argument leaves idEvenement empty rather than null. A null argument
		 * makes addAll throw NullPointerException.
		 */
		public static EvenementFiltre byIds(List<Integer> idEvenements) {
			EvenementFiltre f = new EvenementFiltre();
			f.idEvenement = new ArrayList<>();
			f.idEvenement.addAll(idEvenements);
			f.etat=-1;
			f.termines = -1;
			f.idUtilisateur = -1;
			f.delegation = null;
			f.centre = null;
			return f;
		}
		
		/**
		 * Passes getIdSituation() as sid and getIdReference() as erf. A null event throws
		 * NullPointerException before any filter is built.
		 */
		public static EvenementFiltre getVersions(Evenement e) {
			return getVersions(e.getIdSituation(), e.getIdReference());
		}
		
		/**
		 * Selects every version of the sid/erf pair, with etat and termines at -1.
		 * getVersionActive differs by keeping etat 1, and getPremiereVersion by adding vnm 1.
		 */
		public static EvenementFiltre getVersions(String sid, String erf) {
			EvenementFiltre f = new EvenementFiltre();
			f.etat=-1;
			f.termines = -1;
			f.idUtilisateur = -1;
			f.sid = sid;
			f.erf = erf;
			f.idEvenement = null;
			return f;
		}

		/**
		 * Same as getVersions(String, String) except that vnm is 1 instead of the constructor's
		 * -1.
		 */
		public static EvenementFiltre getPremiereVersion(String sid, String erf) {
			EvenementFiltre f = new EvenementFiltre();
			f.etat=-1;
			f.termines = -1;
			f.idUtilisateur = -1;
			f.sid = sid;
			f.erf = erf;
			f.idEvenement = null;
			f.vnm = 1;
			return f;
		}
		
		/**
		 * Same pair selection as getVersions, but etat stays 1 while termines is -1.
		 */
		public static EvenementFiltre getVersionActive(String sid, String erf) {
			EvenementFiltre f = new EvenementFiltre();
			f.etat=1;
			f.termines = -1;
			f.idUtilisateur = -1;
			f.sid = sid;
			f.erf = erf;
			f.idEvenement = null;
			return f;
		}

		/**
		 * Delegates with null delegation and centre, which the filter stores unchanged.
		 */
		public static EvenementFiltre traitesNonTermines() {
			return traitesNonTermines(null, null);
		}

		/**
		 * Sets traite to 1, where the constructor leaves -1, together with etat 1 and termines 0
		 * as in byDelegation.
		 */
		public static EvenementFiltre traitesNonTermines(String delegation, String centre) {
			EvenementFiltre f = new EvenementFiltre();
			f.etat=1;
			f.termines = 0;
			f.idUtilisateur = -1;
			f.traite = 1;
			f.delegation = delegation;
			f.centre = centre;
			f.idEvenement = null;
			return f;
		}

		/**
		 * Delegates with null delegation and centre to the two-argument form below.
		 */
		public static EvenementFiltre nonTraitesNonTermines() {
			return nonTraitesNonTermines(null, null);
		}

		/**
		 * Mirror of traitesNonTermines with traite set to 0.
		 */
		public static EvenementFiltre nonTraitesNonTermines(String delegation, String centre) {
			EvenementFiltre f = new EvenementFiltre();
			f.etat=1;
			f.termines = 0;
			f.idUtilisateur = -1;
			f.traite = 0;
			f.centre = centre;
			f.delegation = delegation;
			f.idEvenement = null;
			return f;
		}

		/**
		 * Builds the synchronisation filter. mcigIdSynchro goes into exclureMcigId only when it is
		 * non-null and non-empty; otherwise exclureMcigId keeps its default null. A
		 * dateMinInsertion of -1 means no lower insertion bound and restricts to termines 0. Any
		 * other value sets the bound and widens termines to -1.
		 */
		public static EvenementFiltre pourSynchro(long dateMinInsertion, String delegation, String centre,
				String mcigIdSynchro, boolean exclureLocalisationIntervention) {
			EvenementFiltre f = new EvenementFiltre();
			f.etat=1;
			f.idUtilisateur = -1;
			f.centre = centre;
			f.delegation = delegation;
			f.idEvenement = null;
			if (mcigIdSynchro != null && !mcigIdSynchro.isEmpty()) {
				f.exclureMcigId = new ArrayList<>();
				f.exclureMcigId.add(mcigIdSynchro);
			}
			// Only -1L is special-cased; every other value, negative ones included, goes through
			// the subtraction. For example, 1,000,000,000 ms becomes a bound of 999,700,000 ms,
			// because 300000 ms is five minutes.
			if (dateMinInsertion == -1L) {
				f.dateInsertion = null;
				f.termines = 0;
			} else {
				// marge de 5 minutes avant la date de derniere synchronisation
				f.dateInsertion = new Timestamp(dateMinInsertion - 300000L);
				f.termines = -1;
			}
			// The constructor never sets this field, so outside pourSynchro it keeps its
			// initializer value false.
			f.exclureLocalisationIntervention = exclureLocalisationIntervention;
			return f;
		}

		/**
		 * Window from yesterday's midnight to today's midnight. Called at 14:30 on day D, it gives
		 * dateMax at D 00:00:00 and dateMin at D-1 00:00:00. termines -1 keeps terminated events
		 * in the window.
		 */
		public static EvenementFiltre deLaVeille(String delegation, String centre) {
			EvenementFiltre f = new EvenementFiltre();
			f.etat=1;
			f.idUtilisateur = -1;
			f.centre = centre;
			f.delegation = delegation;
			f.idEvenement = null;
			// getInstance returns a calendar at the current time in the default time zone; only
			// hours, minutes and seconds are then set to zero.
			Calendar c = GregorianCalendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			f.dateMax = new Timestamp(c.getTimeInMillis());
			// dateMax is read before the calendar moves back one day, which is what puts the two
			// bounds one day apart.
			c.add(Calendar.DATE, -1);
			f.dateMin = new Timestamp(c.getTimeInMillis());
			f.termines = -1;
			return f;
		}

		/**
		 * Window from today's midnight to tomorrow's. dateMin is read before the one-day step
		 * forward, so on day D the bounds are D 00:00:00 and D+1 00:00:00.
		 */
		public static EvenementFiltre deLaJournee(String delegation, String centre) {
			EvenementFiltre f = new EvenementFiltre();
			f.etat=1;
			f.idUtilisateur = -1;
			f.centre = centre;
			f.delegation = delegation;
			f.idEvenement = null;
			Calendar c = GregorianCalendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			f.dateMin = new Timestamp(c.getTimeInMillis());
			c.add(Calendar.DATE, 1);
			f.dateMax = new Timestamp(c.getTimeInMillis());
			f.termines = -1;
			return f;
		}

		/**
		 * The only factory that sets termines to 1. The window ends at tomorrow's midnight and
		 * starts one calendar month earlier. Called on day D, dateMax is D+1 00:00:00 and dateMin
		 * is the same day of the previous month.
		 */
		public static EvenementFiltre cloturesSurLeMoisEcoule(String delegation, String centre) {
			EvenementFiltre f = new EvenementFiltre();
			f.etat=1;
			f.idUtilisateur = -1;
			f.centre = centre;
			f.delegation = delegation;
			f.idEvenement = null;
			Calendar c = GregorianCalendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.add(Calendar.DATE, 1);
			f.dateMax = new Timestamp(c.getTimeInMillis());
			// Calendar.add clamps the day of month. If D+1 is the 31st and the previous month has
			// 30 days, dateMin falls on that month's 30th.
			c.add(Calendar.MONTH, -1);
			f.dateMin = new Timestamp(c.getTimeInMillis());
			f.termines = 1;
			return f;
		}

		/**
		 * Covers seven calendar days including today. Tomorrow's midnight minus seven days is six
		 * days before today, so on day D the window is D-6 00:00:00 to D+1 00:00:00.
		 */
		public static EvenementFiltre deLaSemaineEcoulee(String delegation, String centre) {
			EvenementFiltre f = new EvenementFiltre();
			f.etat=1;
			f.idUtilisateur = -1;
			f.centre = centre;
			f.delegation = delegation;
			f.idEvenement = null;
			Calendar c = GregorianCalendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.add(Calendar.DATE, 1);
			f.dateMax = new Timestamp(c.getTimeInMillis());
			c.add(Calendar.DATE, -7);
			f.dateMin = new Timestamp(c.getTimeInMillis());
			f.termines = -1;
			return f;
		}

		/**
		 * Sets programme to 1 with a forward window. On day D, dateMin is D 00:00:00 and dateMax
		 * is D+7 00:00:00. termines stays 0.
		 */
		public static EvenementFiltre programmeCetteSemaine(String delegation, String centre) {
			EvenementFiltre f = new EvenementFiltre();
			f.etat=1;
			f.idUtilisateur = -1;
			f.centre = centre;
			f.delegation = delegation;
			f.idEvenement = null;
			f.programme = 1;
			Calendar c = GregorianCalendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			f.dateMin = new Timestamp(c.getTimeInMillis());
			c.add(Calendar.DATE, 7);
			f.dateMax = new Timestamp(c.getTimeInMillis());
			f.termines = 0;
			return f;
		}

		/**
		 * Same programme 1 selection as programmeCetteSemaine, but with no date bounds.
		 */
		public static EvenementFiltre programmes(String delegation, String centre) {
			EvenementFiltre f = new EvenementFiltre();
			f.etat=1;
			f.idUtilisateur = -1;
			f.centre = centre;
			f.delegation = delegation;
			f.idEvenement = null;
			f.programme = 1;
			f.termines = 0;
			return f;
		}

		/**
		 * Counterpart of programmes with programme 0.
		 */
		public static EvenementFiltre nonProgrammes(String delegation, String centre) {
			EvenementFiltre f = new EvenementFiltre();
			f.etat=1;
			f.idUtilisateur = -1;
			f.centre = centre;
			f.delegation = delegation;
			f.idEvenement = null;
			f.programme = 0;
			f.termines = 0;
			return f;
		}

		/**
		 * The only factory that sets dateFinDepassee. codeModuleMetier comes from List.of and is
		 * unmodifiable, so calling ajouterCodeMm on this filter throws
		 * UnsupportedOperationException, while initCodeMm replaces the list and still works.
		 */
		public static EvenementFiltre dateButoirPatrouillageDepassee(String delegation, String centre) {
			EvenementFiltre f = new EvenementFiltre();
			f.etat=1;
			f.codeModuleMetier = List.of(ConstantesPrismCommun.CODE_MM_PATROUILLAGE);
			f.idUtilisateur = -1;
			f.centre = centre;
			f.delegation = delegation;
			f.idEvenement = null;
			f.programme = -1;
			f.termines = 0;
			f.traite = 0;
			f.dateFinDepassee = true;
			return f;
		}

		/**
		 * Matches on sid alone, with erf left null, and sets annules to 0. The code list starts
		 * null, so ajouterCodeMm creates a new one holding just codeMm.
		 */
		public static EvenementFiltre memeSituationSurUnAutreModule(String sid, int codeMm) {
			EvenementFiltre f = new EvenementFiltre();
			f.etat=1;
			f.idUtilisateur = -1;
			f.idEvenement = null;
			f.programme = -1;
			f.termines = 0;
			f.annules = 0;
			f.sid = sid;
			f.ajouterCodeMm(codeMm);
			return f;
		}

		/**
		 * Sets ddp to 1 on top of the usual active, non-terminated scope.
		 */
		public static EvenementFiltre ddp(String delegation, String centre) {
			EvenementFiltre f = new EvenementFiltre();
			f.etat=1;
			f.idUtilisateur = -1;
			f.centre = centre;
			f.delegation = delegation;
			f.idEvenement = null;
			f.ddp = 1;
			f.termines = 0;
			return f;
		}

		/**
		 * Sets the baseline every factory starts from: etat 1, termines 0, cible 1, and geom and
		 * photos true. The int selectors traite, annules, programme, vnm, ddp, previsionnels,
		 * publies, type and distance start at -1. The other booleans start false, and the lists
		 * and strings start null. Fields not assigned here, such as sid, erf, route, nature and
		 * the dates, keep Java defaults. Field initializers such as avecPhotos run before this
		 * body, wherever they are declared.
		 */
		private EvenementFiltre() {
			etat = 1;
			termines = 0;
			traite=-1;
			annules=-1;
			idUtilisateur=-1;
			idEvenement = null;
			statistiques = false;
			codeModuleMetier=null;
			programme = -1;
			vnm=-1;
			evenementAssocies = false;
			idSituations=null;
			ddp=-1;
			exclureModuleMetierEtNature = false;
			geom = true;
			photos = true;
			idPatrouille=null;
			vnmMax=false;
			code=null;
			distance = -1;
			point = null;
			type=-1;
			creeParPatrouille=false;
			mcigId=null;
			prDeb=null;
			prFin=null;
			previsionnels=-1;
			publies=-1;
			agents=null;
			prDeb=null;
			prFin=null;
			agregation=null;
			astreinteSeulement = false;
			contexteCreation = null;
			categorieNature = null;
			recalculAffectationTerritoire=false;
			cible=1;
		}
		
		/**
		 * Replaces any existing list, including an unmodifiable one or a caller's list, with a new
		 * list holding only code. For example, [3, 4] becomes [7] after initCodeMm(7).
		 */
		public void initCodeMm(int code) {
			codeModuleMetier = null;
			codeModuleMetier=new ArrayList<>();
			codeModuleMetier.add(code);
		}
		
		/**
		 * Appends to the current list, creating one on first use. Duplicates are kept, so adding 3
		 * twice gives [3, 3]. Throws if the list in place is unmodifiable.
		 */
		public void ajouterCodeMm(int code) {
			if (codeModuleMetier == null) {
				codeModuleMetier=new ArrayList<>();
			}
			codeModuleMetier.add(code);
		}
		
		/**
		 * For example, both a null list and [] give false, and [2] gives true.
		 */
		public boolean aFiltreMm() {
			return codeModuleMetier !=null && !codeModuleMetier.isEmpty();
		}

		/**
		 * A three-state Boolean that the constructor and every factory leave null. It is distinct
		 * from the primitive photos flag, which the constructor sets to true.
		 */
		public Boolean avecPhotos = null;
		
		public boolean filtreSurDateSta = false;
		/** null ou vide si aFiltreMm() == false */
		public List<Integer> codeModuleMetier;
		public boolean statistiques;
		/**
		 * Factories use 1 (programmes, programmeCetteSemaine) and 0 (nonProgrammes). The
		 * constructor sets -1, and dateButoirPatrouillageDepassee and
		 * memeSituationSurUnAutreModule set -1 again.
		 */
		public int programme;
		public int publies;
		public boolean evenementAssocies;
		public List<String> idSituations;
		public boolean geom;
		public boolean photos;
		public String idCircuit;
		public String idPatrouille;
		public boolean creeParPatrouille;
		public boolean vnmMax;
		public List<String> code;
		public  String prDeb;
		public  String prFin;
		/**
		 * The constructor sets 1 here. VehiculeFiltre's field of the same name has no initializer
		 * and starts at 0.
		 */
		public int cible;
		public List<String> activites;
		public boolean astreinteSeulement;
		public List<String> categorieNature;
		public List<Integer> contexteCreation;
		
		/**
		 * Set to true only by dateButoirPatrouillageDepassee.
		 */
		public boolean dateFinDepassee=false;

		public boolean exclureLocalisationIntervention = false;
		
		public String operation;
		public boolean recalculAffectationTerritoire;
		
	}
	
	/**
	 * Also implicitly public and static, but with a public no-argument constructor, so callers can
	 * build one directly as well as through the factories. termine starts at -1, patrouillesVisees
	 * at null, and cible and difficulte at 0.
	 */
	static class VehiculeFiltre implements Serializable {
		public List<Integer> agents;
		
		/**
		 * Behaves like EvenementFiltre.initCodeMm: whatever list is in place is replaced by a new
		 * single-element list.
		 */
		public void initCodeMm(int code) {
			codeModuleMetier = null;
			codeModuleMetier=new ArrayList<>();
			codeModuleMetier.add(code);
		}
		
		/**
		 * Appends to the list, creating it on first use. Fails on the unmodifiable or caller-owned
		 * lists that the list-taking factories may store.
		 */
		public void ajouterCodeMm(int code) {
			if (codeModuleMetier == null) {
				codeModuleMetier=new ArrayList<>();
			}
			codeModuleMetier.add(code);
		}
		
		/**
		 * False for null and for an empty list, so a factory that stores an empty caller list
		 * applies no module filter.
		 */
		public boolean aFiltreMm() {
			return codeModuleMetier !=null && !codeModuleMetier.isEmpty();
		}		
		
		/**
		 * Scopes to a delegation and centre only. The other assignments set null on fields that
		 * already hold it, and termine stays -1 from the constructor.
		 */
		public static VehiculeFiltre mctDelegation(String delegation, String centre) {
			VehiculeFiltre f = new VehiculeFiltre();
			f.delegation = delegation;
			f.centre = centre;
			f.codeModuleMetier = null;
			f.dateMin = null;
			f.dateMax = null;
			f.patrouillesVisees = null;
			return f;
		}	
		
		/**
		 * No scope at all: every selector stays null, and termine stays -1.
		 */
		public static VehiculeFiltre tous() {
			VehiculeFiltre f = new VehiculeFiltre();
			f.delegation = null;
			f.centre = null;
			f.codeModuleMetier = null;
			f.dateMin = null;
			f.dateMax = null;
			f.patrouillesVisees = null;
			return f;
		}	
		
		/**
		 * vh and esh each put one constant into a new mutable list through initCodeMm, so the list
		 * can be extended afterwards.
		 */
		public static VehiculeFiltre vh() {
			VehiculeFiltre f = new VehiculeFiltre();
			f.delegation = null;
			f.centre = null;
			f.initCodeMm(ConstantesPrismCommun.CODE_MM_VH);
			f.dateMin = null;
			f.dateMax = null;
			f.patrouillesVisees = null;
			return f;
		}	
		
		public static VehiculeFiltre esh() {
			VehiculeFiltre f = new VehiculeFiltre();
			f.delegation = null;
			f.centre = null;
			f.initCodeMm(ConstantesPrismCommun.CODE_MM_ESH);
			f.dateMin = null;
			f.dateMax = null;
			f.patrouillesVisees = null;
			return f;
		}	

		/**
		 * Same as moduleMetier with a list, except the single code gets a fresh mutable list of
		 * its own.
		 */
		public static VehiculeFiltre moduleMetier(String delegation, String centre, int moduleMetier) {
			VehiculeFiltre f = new VehiculeFiltre();
			f.delegation = delegation;
			f.centre = centre;
			f.initCodeMm(moduleMetier);
			f.dateMin = null;
			f.dateMax = null;
			f.patrouillesVisees = null;
			return f;
		}

		/**
		 * Stores the caller's list by reference, so changes on either side are shared.
		 */
		public static VehiculeFiltre moduleMetier(String delegation, String centre, List<Integer> modulesMetier) {
			VehiculeFiltre f = new VehiculeFiltre();
			f.delegation = delegation;
			f.centre = centre;
			f.codeModuleMetier = modulesMetier;
			f.dateMin = null;
			f.dateMax = null;
			f.patrouillesVisees = null;
			return f;
		}
		
		/**
		 * Sets termine to 1 and patrouillesVisees to Boolean.FALSE. No other factory sets
		 * patrouillesVisees to a non-null value.
		 */
		public static VehiculeFiltre aViser(String delegation, String centre, List<Integer> modulesMetier) {
			VehiculeFiltre f = new VehiculeFiltre();
			f.delegation = delegation;
			f.centre = centre;
			f.codeModuleMetier = modulesMetier;
			f.dateMin = null;
			f.dateMax = null;
			f.termine = 1;
			f.patrouillesVisees=false;
			return f;
		}
		
		/**
		 * In-progress selection with termine 0, scoped by territory and module list.
		 */
		public static VehiculeFiltre encours(String delegation, String centre, List<Integer> moduleMetier) {
			VehiculeFiltre f = new VehiculeFiltre();
			f.delegation = delegation;
			f.centre = centre;
			f.codeModuleMetier = moduleMetier;
			f.dateMin = null;
			f.dateMax = null;
			f.patrouillesVisees = null;
			f.termine = 0;
			return f;	
		}
		
		/**
		 * Unscoped form of encours with only termine set to 0.
		 */
		public static VehiculeFiltre encours() {
			VehiculeFiltre f = new VehiculeFiltre();
			f.delegation = null;
			f.centre = null;
			f.codeModuleMetier = null;
			f.dateMin = null;
			f.dateMax = null;
			f.patrouillesVisees = null;
			f.termine = 0;
			return f;	
		}
		
		/**
		 * Runs from today's midnight to the current instant, unlike EvenementFiltre.deLaJournee,
		 * which ends at the next midnight. Called at 14:30 on day D, it gives dateMin at D
		 * 00:00:00 and dateMax at D 14:30.
		 */
		public static VehiculeFiltre deLaJournee(String delegation, String centre, List<Integer> moduleMetier) {
			VehiculeFiltre f = new VehiculeFiltre();
			f.delegation = delegation;
			f.centre = centre;
			f.codeModuleMetier = moduleMetier;
			Calendar c = GregorianCalendar.getInstance();

			// dateMax is read before the fields are zeroed. Reading it afterwards would put both
			// bounds on midnight and give an empty window.
			f.dateMax = new Timestamp(c.getTimeInMillis());
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			f.dateMin = new Timestamp(c.getTimeInMillis());
			f.patrouillesVisees = null;
			f.termine=-1;
			return f;	
		}

		/**
		 * Same window as EvenementFiltre.deLaVeille: yesterday's midnight to today's midnight,
		 * with termine -1.
		 */
		public static VehiculeFiltre deLaVeille(String delegation, String centre, List<Integer> moduleMetier) {
			VehiculeFiltre f = new VehiculeFiltre();
			f.delegation = delegation;
			f.centre = centre;
			f.codeModuleMetier = moduleMetier;
			Calendar c = GregorianCalendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			f.dateMax = new Timestamp(c.getTimeInMillis());
			c.add(Calendar.DATE,-1);
			f.dateMin = new Timestamp(c.getTimeInMillis());
			f.patrouillesVisees = null;
			f.termine=-1;
			return f;	
		}
		
		/**
		 * The only factory that sets diffusionWaze to true. It limits results to termine 0 with no
		 * date bounds.
		 */
		public static VehiculeFiltre waze(String delegation, String centre, List<Integer> modulesMetier) {
			VehiculeFiltre f = new VehiculeFiltre();
			f.delegation = delegation;
			f.centre = centre;
			f.codeModuleMetier = modulesMetier;
			f.dateMin = null;
			f.dateMax = null;
			f.termine = 0;
			f.patrouillesVisees = null;
			f.diffusionWaze = true;
			return f;
		}

		/**
		 * termine becomes -1. The agents and diffusionWaze assignments repeat what the field
		 * defaults and the initializer already hold.
		 */
		public VehiculeFiltre() {
			termine = -1;
			agents = null;
			diffusionWaze = false;
		}

		// Ce filtre est utilisé pour la recherche de patrouilles à viser.
		// Le filtre se base sur l'état (terminé ou non) de l'intervention liée au patrouille. C'est d'une certaine façon l'état de la patrouille.
		// Si la valeur -1, alors tous les enregistrements sont pris en compte
		public int termine;
		
		/**
		 * No initializer and set by no factory, so it stays 0 unless a caller assigns it.
		 */
		public int difficulte;
		
		public int id = 0;
		
		// Pour filtré sur un intitulé de patrouille
		public String intitule = "";
		
		public List<Integer> codeModuleMetier; 
		public String delegation;
		public String centre;
		public Timestamp dateMin;
		public Timestamp dateMax;
		public String idCircuit;
		
		/**
		 * Three states: null in every factory except aViser, which sets false.
		 */
		public Boolean patrouillesVisees;
		public int cible;
		public List<String> activites;
		
		// Pour filtré sur des valeurs bien spécifiques de véhicule (le nom du véhicule par exemple)
		public List<String> vehicule;
		/**
		 * addPositionPrecedenteAvecVitesse below and this flag both stay false unless a caller
		 * sets them; no factory touches either.
		 */
		public boolean afficheModulesHerites;
		public boolean addPositionPrecedenteAvecVitesse = false;
		
		public boolean diffusionWaze = false;
	}
}
