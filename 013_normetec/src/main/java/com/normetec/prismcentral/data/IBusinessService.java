/*
 * Declares the serializable service contract that the central application calls for its business
 * operations: login and users, events and logbooks, vehicles and patrols, mailing lists, road
 * sections, publication and reporting. Alongside the contract sit two nested filter classes that
 * are built only through static factories, because their constructors are private. Each factory
 * fills the public fields with preset values, and the caller may then adjust any field directly
 * before passing the filter to a method. EvenementFiltre is passed to the event queries and
 * statistics, and VehiculeFiltre to the vehicle-in-intervention queries.
 */
package com.normetec.prismcentral.data;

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
import com.normetec.prismcentral.data.filtrejava.FiltreJava;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.Serializable;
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

/**
 * Extends Serializable, so implementations and the values they hold must stay serializable
 * wherever instances are serialized; every method is abstract except those of the two nested
 * static classes, which carry the only executable code here.
 */
public interface IBusinessService extends Serializable {


	/**
	 * Takes the login and the password as plain strings and hands back a PrismCentralUser; the
	 * signature declares no checked exception, so any failure has to surface through the return
	 * value or an unchecked exception.
	 */
	public PrismCentralUser login(String login, String mdp);

	/**
	 * Section query bounded by a delegation, a centre and a Calendar range given as separate
	 * minimum and maximum arguments.
	 */
	public List<TronconFauchage> getTronconFauchage(Delegation delegation, Centre centre, Calendar dateMin, Calendar dateMax);

	public void insertionReleveDebroussaillage(DonneesSynchro donneesSynchro, Releve releve);

	/**
	 * Takes the same filter-plus-FiltreJava-list pair as getEvenementsASynchroniserDatex2, so a
	 * filter built by one of the EvenementFiltre factories can be reused for either query.
	 */
	public List<Situation> getEvenements(EvenementFiltre filtre, List<FiltreJava> filtresJava);

	public List<Utilisateur> rechercheToutUtilisateurEmbarque();

	public Map<String, Nature> getNatures();

	public Map<Integer, ModuleMetier> getModulesMetiers();

	public List<NatureOuRaccourci> getNaturesList();

	public String getNaturesJSON();

	public List<Delegation> getDelegations();

	public List<Delegation> getDelegationsActives();

	public Extension getConfiguration();

	public List<Onglet> getOngletsChamps();

	public void ajoutCommentaire(MainCourante mainCourante, Commentaire commentaire);

	public Evenement getDernierEvenementActif(Evenement evenement);

	public List<PrismCentralUser> rechercheToutUtilisateur();

	/**
	 * Recherche les utilisateurs pour une délégation et un partenaire Si
	 * utilisateur est le superuser, il y aura tous les utilisateurs de la
	 * delegation forcée en parametre et qu et du partenaire de l'utilisateur passé
	 * en parametre.
	 */
	public List<PrismCentralUser> rechercheUtilisateurParDelegation(PrismCentralUser prismcentralUser);

	/**
	 * Recherche les utilisateurs pour une délégation, un centre et un partenaire Si
	 * utilisateur est le superuser, il y aura tous les utilisateurs de la
	 * delegation forcée en parametre et qu et du partenaire de l'utilisateur passé
	 * en parametre.
	 */
	public List<PrismCentralUser> rechercheUtilisateurParDelegationCentre(PrismCentralUser prismcentralUser);

	public void inactivationEvenement(Evenement evenement);

	public PrismCentralUser rechercheUtilisateurParLogin(String login);

	/**
	 * Returns a list of string keys; getMCIGFromRange accepts a list of the same type together
	 * with a from and to range, so callers can fetch keys first and then page through them.
	 */
	public List<String> getKeyMCIG(TableauBordFiltre filtre);

	/**
	 * Four overloads share the VehiculeFiltre parameter: this plain form, the Recente and
	 * Historique variants below, and one that adds a Date upper bound.
	 */
	public List<VehiculeEnIntervention> getVehiculesEnIntervention(VehiculeFiltre filtre);

	public List<VehiculeEnIntervention> getVehiculesEnInterventionRecente(VehiculeFiltre filtre);

	/**
	 * The from and to integers bound a slice of the supplied key list, and the result is a
	 * Collection rather than a List, so callers should not rely on index access.
	 */
	public Collection<MCIG> getMCIGFromRange(TableauBordFiltre filtre, int from, int to, List<String> mcigs);

	public PrismCentralUser getUtilisateur(String login);

	/**
	 * Builds a logbook from the user alone, while creerMainCourante also takes an existing
	 * MainCourante and an integer window count.
	 */
	public MainCourante creerMainCouranteCentral(PrismCentralUser utilisateur);

	public MainCourante creerMainCourante(PrismCentralUser utilisateur, MainCourante mainCourante, int fenetres);

	/**
	 * Overloaded with a variant that also records a Commentaire when the logbook is closed.
	 */
	public void fermerMainCourante(MainCourante mainCourante);

	public void fermerMainCourante(MainCourante mainCourante, Commentaire commentaire);

	public void sauvegarderEvenement(IEvenementASauvegarder source);

	public void lireEvenement(Evenement evenement);

	public List<Profil> getProfils();

	/**
	 * Takes a Set of identifiers, so duplicates are collapsed before the call reaches the
	 * implementation.
	 */
	public Collection<TronconSuivi> getTronconsPatrouilles(Set<String> identifiantPms);

	public List<ActionProfil> getActionsProfil();

	public void creerProfil(Profil nouveauProfil);

	public void updateProfil(Profil profil);

	/**
	 * Creation and update both take the password as a separate string beside the user bean.
	 */
	public void creerUtilisateur(PrismCentralUser user, String mdp);

	public void updateUtilisateur(PrismCentralUser user, String mdp);

	public List<Vehicule> getListeVehicule();

	public Map<String, Circuit> getListeCircuit();

	public List<MarqueVehicule> getMarquesVehicules();

	public void creerVehicule(Vehicule vehicule);

	public void updateVehicule(Vehicule vehicule);

	public void creerCircuit(Circuit circuit);

	public void updateCircuit(Circuit circuit);

	public Map<Integer, TypesMarques> getTypesMarques();

	public void creerMarqueVehicule(MarqueVehicule marque);

	public void updateMarqueVehicule(MarqueVehicule marque);

	public void updatePatrouilleVH(PatrouilleVH patrouilleVH);

	/**
	 * The single-argument overload supplies only a lower date bound and leaves the upper one open.
	 */
	public List<PatrouilleVH> getPatrouillesVH(java.util.Calendar dateMin, java.util.Calendar dateMax);

	public List<PatrouilleVH> getPatrouillesVH(java.util.Calendar dateMin);

	public void creerDelegation(Delegation delegation);

	public void updateDelegation(Delegation delegation);

	public void creerCentre(Centre centre);

	public void updateCentre(Centre centre);

	/**
	 * Returns an int identifier for a patrol given as a string, and getBulletin then takes an int
	 * of that same kind.
	 */
	public int getDernierIdBulletin(String idPatrouilleVH);

	public HashMap<String, BulletinVH> getDerniersBulletinsCTCG();

	public void enregistrerBulletin(BulletinVH bulletin);

	public PatrouilleVH getPatrouille(String idPatrouilleVH, java.util.Calendar dateDebut);

	public BulletinVH getBulletin(int idBulletin);

	/**
	 * Four lookups share one name pattern: the delegation is identified either by int id or by
	 * name, each with a V2 variant, and the centre is always an int id.
	 */
	public List<TypeAxeVH> getTypesAxe(int idDelegation, int idCentre);

	public List<TypeAxeVH> getTypesAxeV2(int idDelegation, int idCentre);

	public List<TypeAxeVH> getTypesAxe(String nomDelegation, int idCentre);

	public List<TypeAxeVH> getTypesAxeV2(String nomDelegation, int idCentre);

	public List<DestinataireMail> getDestinatairesMail();

	public List<String> getCategoriesDestinatairesMail();

	public void creerDestinataireMail(DestinataireMail destinataire);

	public void updateDestinataireMail(DestinataireMail destinataire);

	public List<ListeDestinataireMail> getListeDestinataireMails();

	public void creerListeDestinatairesMail(ListeDestinataireMail listeDestinataire);

	public void updateListeDestinatairesMail(ListeDestinataireMail listeDestinataire);

	public List<ListeDiffusion> getListesDiffusions();

	public Map<String, List<DescriptionNature>> getDescriptionsNatureMap();

	public Map<String, Integer> getDesciptionDiffusionEvt();

	/**
	 * Takes two string-to-integer maps, one keyed by description and one by nature, of the same
	 * shape as the map getDesciptionDiffusionEvt returns.
	 */
	public void updateMailConfiguration(Map<String, Integer> descriptions, Map<String, Integer> nature);

	public void verifierVehiculesEnDifficultes();

	public Map<String, ReformulationDescription> getReformulations();

	public void updateReformulationPublication(ReformulationDescription reformulation);

	public void depublierEvenement(Evenement evenement);

	/**
	 * Besides the event, publication takes the situation id, the description, the author, the
	 * topology and the direction as separate strings.
	 */
	public void publierEvenement(Evenement evenement, String idSituation, String description, String auteur, String topologie, String direction);

	public Map<String, String[]> getValeursReformulation();

	public void deleteListeDestinatairesMail(ListeDestinataireMail listeDestinataire);

	public void deleteDestinataireMail(DestinataireMail destinataire);

	public ModuleMetier getModuleMetier(String codeModule);

	/**
	 * Same query as the filter-only overload, with an extra Date parameter as an upper bound.
	 */
	public List<VehiculeEnIntervention> getVehiculesEnIntervention(VehiculeFiltre filtre, Date dateMax);

	/**
	 * Both overloads return a Vector and take a list of patrol ids; the second adds a Date upper
	 * bound.
	 */
	public Vector<TronconSuiviComplet> getTronconsCompletsPatrouilles(List<String> idsPatrouilles);

	public Vector<TronconSuiviComplet> getTronconsCompletsPatrouilles(List<String> idsPatrouilles, Date dateMax);

	public List<Situation> getEvenementsASynchroniserDatex2(EvenementFiltre filtre, List<FiltreJava> filtresJava);

	/**
	 * Photos are keyed only by their name string: read as a byte array, written from a byte array,
	 * and tested for existence with isPhotoExist.
	 */
	public byte[] getPhoto(String nomPhoto);

	public void sauvegarderPhoto(String nomPhoto, byte[] data);

	public boolean isPhotoExist(String nomPhoto);

	/**
	 * Icons are returned as File handles, keyed by a code string; the combo item variant also
	 * takes a menu image name.
	 */
	public File getNatureIconHd(String code);

	public File getModuleMetierIcon(String code);

	public File getVehicleIcon(String code);

	public File getImageComboItemIcon(String menuImage, String code);

	/**
	 * The result is nested two levels deep, an outer string key mapping to inner maps of string to
	 * raw image bytes, computed for the given natures.
	 */
	Map<String, Map<String, byte[]>> getImagesComposantsChoixImage(List<NatureOuRaccourci> natures);

	public List<VehiculeEnIntervention> getVehiculesEnInterventionHistorique(VehiculeFiltre filtre);

	/**
	 * The start, resume and end patrol steps share the same synchronisation data and journal flag
	 * parameters, and each declares a broad checked Exception that callers must handle or
	 * propagate.
	 */
	public void debutPatrouille(DonneesSynchro donneesSynchro, boolean journalPmv) throws Exception;

	public void reprisePatrouille(DonneesSynchro donneesSynchro, boolean journalPmv) throws Exception;

	public void finPatrouille(DonneesSynchro donneesSynchro, boolean journalPmv) throws Exception;

	public void verifierPatrouilleEtMainCouranteObsoletes();

	public void deconnexion(MainCourante mainCourante);

	public List<TronconEq2r> getTronconsEq2r();

	public List<String> getListeCommunes();

	public String getDelegationCommune(String codeInsee);

	public void ajouterTronconEq2r(TronconEq2r tronconEq2r);

	public void updateTronconEq2r(TronconEq2r tronconEq2r);

	public void deleteTronconEq2r(TronconEq2r tronconEq2r);

	/**
	 * Returns a map from integer keys to dates, given a minimum date and the full list of sections
	 * to examine.
	 */
	public Map<Integer, Date> getDatesVisiteTronconsEq2r(Date dateMin, List<TronconEq2r> allTroncons);

	/**
	 * Two getters return the same BulletinMediaVH type, one named for its structure and one for
	 * its information, and enregistrerBulletinMedia stores such a bulletin.
	 */
	public BulletinMediaVH getStructureBulletinMediaVH();

	public BulletinMediaVH getInformationsBulletinMediaVH();

	public void enregistrerBulletinMedia(BulletinMediaVH bulletin);

	public Bounds getBoundsCommune(String codeCommune);

	public List<DefinitionCritere> getDefinitionsCriteresEq2r();

	public List<Integer> getCriteresEq2rDesactives();

	/**
	 * Criteria are removed and toggled by int id, while creation and update take a full
	 * DefinitionCritere.
	 */
	public void supprimerCritereEq2r(int idCritere);

	public void activerCritereEq2r(int idCritere, boolean activer);

	public void ajouterCritereEq2r(DefinitionCritere critere);

	public void updateCritereEq2r(DefinitionCritere critere);

	public void updateBarreauVH(BarreauVH barreauVH);

	public void updateBarreauVHCCH(BarreauVH barreauVH);

	public void updateBarreauxVH(List<BarreauVH> barreaux);

	public void publierBarreauxVH(List<BarreauVH> barreauxAPublier);

	public void depublierBarreauxVH(List<BarreauVH> barreauxADepublier);

	/**
	 * Unlike most date-bounded methods here, these two take their bounds as strings, so callers
	 * must format dates in whatever form the implementation parses.
	 */
	public void pasDeChangementBarreauxVH(String dateMin, String dateMax);

	public void remiseAZeroBarreauxVH(String dateMin, String dateMax);

	public Map<String, List<NatureExport>> getNaturesExport();

	public List<NatureExport> getNatureExport(Nature nature);

	public List<NatureExport> getNatureExport(List<String> codePubli);

	public NatureExport getNatureExport(String codeNature, String codeDescription);

	public void programmeEvenement(Evenement evenement, boolean programme);

	/**
	 * One overload returns a single rectangle and the other an array of rectangles for the same
	 * code.
	 */
	public Rectangle2D getExtentMcig(String codeMcig);

	public Rectangle2D[] getExtentMcig2(String codeMcig);

	public Calendar getDatePublication();

	public String getCoordonneesEvenementsJSON();

	/**
	 * JSON accessors come in pairs: one form takes a DatePublication or a string date range, and
	 * the other takes no argument.
	 */
	public String getDerniereDatePublicationJSON(DatePublication datePublication);

	public String getDerniereDatePublicationJSON();

	public String getEvenementsPubliesJSON(String dateDebut, String dateFin);

	public String getEvenementsPubliesJSON();

	public String getConfigurationJSON();

	public Map<String, Long> getMajDonneesMetiers();

	/**
	 * Overloads narrow the bar list by string date range and then by a published flag, while
	 * getBarreauVH picks one bar by vehicle name and published flag.
	 */
	public List<BarreauVH> getBarreauxVH();

	public List<BarreauVH> getBarreauxVH(String dateDebut, String dateFin);

	public BarreauVH getBarreauVH(String nomVehicule, boolean publie);

	public List<BarreauVH> getBarreauxVH(String dateDebut, String dateFin, boolean publie);

	public List<ModuleMetier> getListeModulesMetiers();

	public void initialiserReferentiel();

	public void publierPatrouilleVH(String idPatrouilleVH);

	public void depublierPatrouilleVH(String idPatrouilleVH);

	public Collection<TronconSuivi> getTronconPatrouille(String identifiant);

	/**
	 * The duration is an int whose unit the signature does not state; the second overload adds a
	 * Timestamp upper bound.
	 */
	public Collection<TronconSuivi> getTronconsRecents(int duree);

	public Collection<TronconSuivi> getTronconsRecents(int duree, Timestamp dateMax);

	/**
	 * Export takes both allowed and excluded partner lists, while import takes only the allowed
	 * list, and both report a boolean outcome.
	 */
	public boolean exportationBarreaux(List<Partenaire> partenairesAutorises, List<Partenaire> partenairesExclus);

	public boolean importationBarreaux(List<Partenaire> partenairesAutorises);

	/**
	 * These two partner lookups are the only methods here that declare SQLException, so callers
	 * must handle database errors for them.
	 */
	public List<Partenaire> getListePartenaire() throws SQLException;

	public Partenaire getPartenaireSERPEVH() throws SQLException;

	public void miseAjourPartenaire(Partenaire partenaire, java.util.Date dateMiseAJour);

	/**
	 * The boolean argument lets callers request a forced transmission, and the boolean result
	 * reports the outcome.
	 */
	public boolean transmettreBarreauxSerpeVH(boolean forcer);

	public void updateSyntheseSerpeVH(Synthese synthese);

	public Synthese getSyntheseSerpeVH();

	public List<Circuit> getListeCircuits();

	public void diffusionVH();

	public Map<String, ComposantBean> getMapComposants();

	public Map<String, ComposantBean> getMapComposantsUtilises();

	public Map<String, String> getMapTypeComposants();

	public Map<String, String> getMapCorrespondanceComposantsChamp();

	/**
	 * Update, delete and create of a component on a nature all take the nature bean plus the
	 * shared component bean and return a boolean outcome.
	 */
	public boolean updateComposantFromNature(NatureBean nature,
			ComposantNatureCommunBean composantNatureCommunBean);

	public boolean deleteComposantFromNature(NatureBean nature,
			ComposantNatureCommunBean composantNatureCommunBean);

	public boolean createComposantFromNature(NatureBean nature,
			ComposantNatureCommunBean composantNatureCommunBean);

	public List<ComposantNatureCommunBean> getListComposantsNature(
			FiltreComposantNatureCommunBean filtre);

	public List<ComposantNatureCommunBean> getListComposantsCommun(
			FiltreComposantNatureCommunBean filtre);

	/**
	 * The onlyActif flag limits the listing to active entries, following the same pattern as
	 * getListeNaturePerso and getListConfiguration.
	 */
	public List<ComposantBean> getListComposants(boolean onlyActif);

	public List<NatureBean> getListeNaturePerso(boolean onlyActif);

	public boolean creerNatureBean(NatureBean nature);

	public boolean updateNatureBean(NatureBean nature);

	public List<DescriptionNatureBean> getListDescriptionsNature(
			FiltreDescriptionNatureBean filtreDescriptionNatureBean);

	public boolean createDescriptionNature(
			DescriptionNatureBean descriptionNatureBean);

	public boolean updateDescriptionNature(
			DescriptionNatureBean descriptionNatureBean);

	public boolean deleteDescriptionNature(
			DescriptionNatureBean descriptionNatureBean);

	public boolean creerComposantBean(ComposantBean composantBean);

	public boolean updateComposantBean(ComposantBean composantBean);

	public boolean updateOldPassword();

	public List<ConfigurationBean> getListConfiguration(boolean onlyActif);

	public void creerConfigurationBean(ConfigurationBean bean);

	public void updateConfigurationBean(ConfigurationBean bean);

	/**
	 * Deletion takes a string argument, whereas creation and update take a ConfigurationBean.
	 */
	public void deleteConfiguration(String bean);


	public Map<String, List<Troncon>> getCategoriesRoute();

	public Map<String, List<Troncon>> getTraficRoute();

	/**
	 * Returns a two-level map from string keys down to lists of sections.
	 */
	public Map<String, Map<String, List<Troncon>>> getCaracteristiquesRoute();

	public Map<String, Integer> getLongueurPatrouilleParConditionConduites(VehiculeFiltre filtre);

	public Map<Activite, List<Centre>> getCentresParActivite();

	public boolean exportationMissionsIG4(List<Partenaire> ig4);

	public List<NiveauExploitation> getNiveauExploitation(List<FiltreJava> registre);

	public void importUtilisateurs(String nom);

	public void importNiveauxExploitation(String nom);

	/**
	 * The exploitation queries take delegation and centre as strings and bound the period with two
	 * java.util.Date arguments.
	 */
	public List<CircuitExploitation> getCircuitExploitation(String delegation,String centre,Date dateMin,Date dateMax);

	public List<CircuitExploitation> getFrequenceCircuitExploitation(Date dateMin,Date dateMax);

	public List<CircuitExploitation> getCircuitsAnomalies(String delegation,String centre, String idCircuit, Date dateMin,Date dateMax);

	public Localisation getLocalisationPatrouille(String idPatrouille);

	public List<Releve> getReleveDebroussaillage(Calendar dateMin, Calendar dateMax);

	public void desactiverPosition(String idOuther);

	public void anonymisation();

	public boolean importationIG4(List<Partenaire> ig4);

	public List<Troncon> getCircuitTroncons(Circuit cal);

	public void creerCircuitTroncons(Circuit circuit);

	public List<LocalisationDonneesSaleuse> getLocalisationDonneesSaleusePatrouille(String idPatrouille);

	public void creerIntentionPatrouille(IntentionPatrouille intentionPatrouille);

	public void updateIntentionPatrouille(IntentionPatrouille intentionPatrouille);

	public List<IntentionPatrouille> getIntentionPatrouille(String code, String idCircuit);

	/**
	 * The interval is an int passed alongside the position value and the synchronisation data.
	 */
	public void insertPosition(DonneesSynchro donneesSynchro, ValeurChampLocalisation vcl, int interval);

	public void supprimerEvenement(Evenement evenement);

	public void annulerEvenement(IEvenementASauvegarder evt);

	public SynthesePatrouilleBirt getSynthesePatrouilleBirt(String dateDebut, String dateFin);

	/**
	 * Results are three-level maps ending in integer-to-integer counts, keyed from a minimum year
	 * for patrols or from an event filter for accidents and interventions.
	 */
	public Map<String, Map<String, Map<Integer, Integer>>> getNbPatrouillesParAnnee(int anneeMin);

	public Map<String, Map<String, Map<Integer, Integer>>> getNbAccidentsEtInterventionsParAnnee(EvenementFiltre filtre);

	public Map<String, Map<String, Integer>> getNbAccidentsEtInterventionsParAnneeParAxe(EvenementFiltre filtre);

	public void effacerEvenementMission();

	/**
	 * Deletion takes a primitive long id and reports a boolean outcome, while creation and update
	 * return a boxed Long.
	 */
	public boolean supprimerAstreinte(long idAstreinte);

	public Long creerAstreinte(Astreinte astreinte);

	public Long updateAstreinte(Astreinte astreinte);

	/**
	 * The type id is a boxed Long, so callers can pass null.
	 */
	public List<Astreinte> rechercheAstreintes(String nom, String prenom, Long idTypeAstreinte);

	public List<String> listeTypeAstreintes();

	/**
	 * Both dashboard reports take an event filter plus a flag that selects circulation incidents.
	 */
	public SyntheseTBDelaiDureeInterventionBean getDelaisDureesIntervention(EvenementFiltre filtre, boolean incidentCirculation);

	public SyntheseAccidentologieBean getAccidentologie(EvenementFiltre filtre, boolean incidentCirculation);

	public List<NiveauService> getNiveauxService();

	/**
	 * The event query filter. Its private constructor first applies the field initializers (etat
	 * 1, termines 0, annules -1) and then its body sets the other defaults; every factory then
	 * writes etat and termines again, so the initializers are always overwritten. Fields left
	 * unset, such as sid, route, dateMin and dateMax, stay null.
	 */
	public static class EvenementFiltre implements Serializable {

		/**
		 * Events for one delegation and centre with etat 1 and termines 0, which the comment in
		 * pourSynchro reads as in-progress events.
		 */
		public static EvenementFiltre byDelegation(String delegation, String centre) {
			EvenementFiltre filtre = new EvenementFiltre();
			filtre.etat = 1;
			filtre.termines = 0;
			filtre.idUtilisateur = -1;
			filtre.delegation = delegation;
			filtre.centre = centre;
			filtre.idEvenement = null;
			return filtre;
		}

		/**
		 * Same settings as byDelegation plus a nature list; the list reference is stored as given,
		 * so later changes to the caller's list show up in the filter.
		 */
		public static EvenementFiltre byNatures(String delegation, String centre, List<String> nature) {
			EvenementFiltre filtre = new EvenementFiltre();
			filtre.etat = 1;
			filtre.termines = 0;
			filtre.idUtilisateur = -1;
			filtre.delegation = delegation;
			filtre.centre = centre;
			filtre.idEvenement = null;
			filtre.nature = nature;
			return filtre;
		}

		/**
		 * Same settings as byDelegation, with codeModuleMetier replacing the constructor's -1.
		 */
		public static EvenementFiltre moduleMetier(String delegation, String centre, int codeModuleMetier) {
			EvenementFiltre filtre = new EvenementFiltre();
			filtre.etat = 1;
			filtre.termines = 0;
			filtre.idUtilisateur = -1;
			filtre.delegation = delegation;
			filtre.centre = centre;
			filtre.idEvenement = null;
			filtre.codeModuleMetier = codeModuleMetier;
			return filtre;
		}

		/**
		 * Wraps the single id in a new list; etat and termines are set to -1, which the comment in
		 * pourSynchro reads as any state, and delegation and centre are cleared.
		 */
		public static EvenementFiltre byId(int idEvenement) {
			EvenementFiltre filtre = new EvenementFiltre();
			filtre.idEvenement = new ArrayList<Integer>();
			filtre.idEvenement.add(idEvenement);
			filtre.etat = -1;
			filtre.termines = -1;
			filtre.idUtilisateur = -1;
			filtre.delegation = null;
			filtre.centre = null;
			return filtre;
		}

		/**
		 * Copies the given ids into a fresh ArrayList, so later changes to the caller's list do
		 * not affect the filter; a null list makes addAll throw a NullPointerException.
		 */
		public static EvenementFiltre byIds(List<Integer> idEvenements) {
			EvenementFiltre filtre = new EvenementFiltre();
			filtre.idEvenement = new ArrayList<Integer>();
			filtre.idEvenement.addAll(idEvenements);
			filtre.etat = -1;
			filtre.termines = -1;
			filtre.idUtilisateur = -1;
			filtre.delegation = null;
			filtre.centre = null;
			return filtre;
		}

		/**
		 * Reads the situation id and reference id from the event and delegates to the string
		 * overload, so a null event throws a NullPointerException here.
		 */
		public static EvenementFiltre getVersions(Evenement evenement) {
			return getVersions(evenement.getIdSituation(), evenement.getIdReference());
		}

		/**
		 * Matches every version of one sid and erf pair, with etat and termines both at -1, and
		 * leaves vnm at the constructor's -1.
		 */
		public static EvenementFiltre getVersions(String sid, String erf) {
			EvenementFiltre filtre = new EvenementFiltre();
			filtre.etat = -1;
			filtre.termines = -1;
			filtre.idUtilisateur = -1;
			filtre.sid = sid;
			filtre.erf = erf;
			filtre.idEvenement = null;
			return filtre;
		}

		/**
		 * Identical to getVersions except that vnm is set to 1.
		 */
		public static EvenementFiltre getPremiereVersion(String sid, String erf) {
			EvenementFiltre filtre = new EvenementFiltre();
			filtre.etat = -1;
			filtre.termines = -1;
			filtre.idUtilisateur = -1;
			filtre.sid = sid;
			filtre.erf = erf;
			filtre.idEvenement = null;
			filtre.vnm = 1;
			return filtre;
		}

		/**
		 * Differs from getVersions only in etat, which is 1 instead of -1; termines stays at -1.
		 */
		public static EvenementFiltre getVersionActive(String sid, String erf) {
			EvenementFiltre filtre = new EvenementFiltre();
			filtre.etat = 1;
			filtre.termines = -1;
			filtre.idUtilisateur = -1;
			filtre.sid = sid;
			filtre.erf = erf;
			filtre.idEvenement = null;
			return filtre;
		}

		/**
		 * A dateMinInsertion of -1 selects a full load limited to in-progress events; any other
		 * value is taken as epoch milliseconds and moved back 300000 ms, that is 5 minutes, so for
		 * example 1000000 becomes an insertion bound of 700000.
		 */
		public static EvenementFiltre pourSynchro(long dateMinInsertion, String delegation, String centre) {
			EvenementFiltre filtre = new EvenementFiltre();
			filtre.etat = 1;
			filtre.idUtilisateur = -1;
			filtre.centre = centre;
			filtre.delegation = delegation;
			filtre.idEvenement = null;

			if (dateMinInsertion == -1) {
				filtre.dateInsertion = null;
				filtre.termines = 0;// Evenement en cours
			} else {
				// On prend large, avec entre 5 minutes avant
				filtre.dateInsertion = new Timestamp(dateMinInsertion - 300000);
				filtre.termines = -1;// Evenement quel que soit leur etat
			}

			return filtre;
		}

		/**
		 * Runs after the field initializers, so the values set here sit on top of them; geom is
		 * the one boolean that defaults to true.
		 */
		private EvenementFiltre() {
			idUtilisateur = -1;
			idEvenement = null;
			statistiques = false;
			codeModuleMetier = -1;
			programme = -1;
			vnm = -1;
			evenementAssocies = false;
			idSituations = null;
			ddp = -1;
			exclureModuleMetierEtNature = false;
			geom = true;
			idPatrouille = null;
			vnmMax = false;
		}

		/**
		 * @uml.property name="idEvenement"
		 */
		public List<Integer> idEvenement;
		/**
		 * @uml.property name="dateInsertion"
		 */
		public Timestamp dateInsertion;
		/**
		 * @uml.property name="etat"
		 */
		public int etat = 1;
		/**
		 * @uml.property name="vnm"
		 */
		public int vnm;
		/**
		 * Defaults to -1 through the constructor, and no factory changes it.
		 */
		public int ddp;
		/**
		 * @uml.property name="nature"
		 */
		public List<String> nature;
		/**
		 * Not set by any factory or by the constructor, so it stays null unless the caller assigns
		 * it.
		 */
		public List<String> descriptions;
		/**
		 * @uml.property name="sid"
		 */
		public String sid;
		/**
		 * @uml.property name="erf"
		 */
		public String erf;
		/**
		 * @uml.property name="route"
		 */
		public String route;
		/**
		 * @uml.property name="idUtilisateur"
		 */
		public int idUtilisateur;
		/**
		 * @uml.property name="termines"
		 */
		public int termines = 0;
		/**
		 * @uml.property name="annules"
		 */
		public int annules = -1;

		/**
		 * Starts false through the constructor and is not touched by the factories.
		 */
		public boolean exclureModuleMetierEtNature;
		/**
		 * @uml.property name="delegation"
		 */
		public String delegation;
		/**
		 * @uml.property name="centre"
		 */
		public String centre;
		/**
		 * @uml.property name="dateMin"
		 */
		public Timestamp dateMin;
		/**
		 * @uml.property name="dateMax"
		 */
		public Timestamp dateMax;
		/**
		 * @uml.property name="codeModuleMetier"
		 */
		public int codeModuleMetier;
		/**
		 * @uml.property name="statistiques"
		 */
		public boolean statistiques;
		/**
		 * @uml.property name="programme"
		 */
		public int programme;
		/**
		 * These trailing fields keep the constructor defaults, false, null, true, null and false,
		 * except idCircuit, which the constructor never sets and so is null.
		 */
		public boolean evenementAssocies;
		public List<String> idSituations;
		public boolean geom;
		public String idCircuit;
		public String idPatrouille;
		public boolean vnmMax;
	}

	/**
	 * The vehicle query filter, also built only through its factories. Every factory sets
	 * codeModuleMetier and clears both dates, and idCircuit is never set, so it stays null. Unlike
	 * EvenementFiltre, it does not implement Serializable.
	 */
	public static class VehiculeFiltre {

		/**
		 * Gives the same field values as moduleMetier called with -1.
		 */
		public static VehiculeFiltre mctDelegation(String delegation, String centre) {
			VehiculeFiltre filtre = new VehiculeFiltre();
			filtre.delegation = delegation;
			filtre.centre = centre;
			filtre.codeModuleMetier = -1;
			filtre.dateMin = null;
			filtre.dateMax = null;

			return filtre;
		}

		/**
		 * No delegation, no centre and codeModuleMetier -1; vh and esh differ from this only in
		 * codeModuleMetier.
		 */
		public static VehiculeFiltre tous() {
			VehiculeFiltre filtre = new VehiculeFiltre();
			filtre.delegation = null;
			filtre.centre = null;
			filtre.codeModuleMetier = -1;
			filtre.dateMin = null;
			filtre.dateMax = null;

			return filtre;
		}

		/**
		 * Same as tous except that codeModuleMetier is 1.
		 */
		public static VehiculeFiltre vh() {
			VehiculeFiltre filtre = new VehiculeFiltre();
			filtre.delegation = null;
			filtre.centre = null;
			filtre.codeModuleMetier = 1;
			filtre.dateMin = null;
			filtre.dateMax = null;

			return filtre;
		}

		/**
		 * Same as tous except that codeModuleMetier is 1000.
		 */
		public static VehiculeFiltre esh() {
			VehiculeFiltre filtre = new VehiculeFiltre();
			filtre.delegation = null;
			filtre.centre = null;
			filtre.codeModuleMetier = 1000;
			filtre.dateMin = null;
			filtre.dateMax = null;

			return filtre;
		}

		/**
		 * The general form: the other factories are this one with fixed arguments, for example
		 * tous is moduleMetier(null, null, -1).
		 */
		public static VehiculeFiltre moduleMetier(String delegation, String centre, int moduleMetier) {
			VehiculeFiltre filtre = new VehiculeFiltre();
			filtre.delegation = delegation;
			filtre.centre = centre;
			filtre.codeModuleMetier = moduleMetier;
			filtre.dateMin = null;
			filtre.dateMax = null;

			return filtre;
		}

		/**
		 * Empty body, so until a factory assigns them the fields keep the Java defaults, null for
		 * references and 0 for codeModuleMetier.
		 */
		private VehiculeFiltre() {
		}

		/**
		 * @uml.property name="delegation"
		 */
		public String delegation;
		/**
		 * @uml.property name="centre"
		 */
		public String centre;
		/**
		 * @uml.property name="dateMin"
		 */
		public Timestamp dateMin;
		/**
		 * @uml.property name="dateMax"
		 */
		public Timestamp dateMax;
		/**
		 * @uml.property name="codeModuleMetier"
		 */
		public int codeModuleMetier;
		/**
		 * @uml.property name="idCircuit"
		 */
		public String idCircuit;
	}

}
