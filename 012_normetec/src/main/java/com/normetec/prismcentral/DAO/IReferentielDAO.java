/*
 * Declares the contract for a referential data-access layer. Its read methods return model objects
 * and beans as lists, single objects, JSON strings, or maps keyed by String or Integer codes. Its
 * write methods take beans or model objects and report success as a boolean or not at all. Many
 * lookups are overloaded, and each extra parameter adds a flag, a centre or delegation code, or a
 * date range to a simpler form. Only getNiveauExploitation, getCircuitExploitation and
 * getFrequenceCircuitExploitation list DAOException in a throws clause. The interface also exposes
 * two table-name constants.
 */
package com.normetec.prismcentral.DAO;

import com.normetec.prismandroid.model.Activite;
import com.normetec.prismandroid.model.Bounds;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.CircuitExploitation;
import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismandroid.model.Direction;
import com.normetec.prismandroid.model.MainCourante;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.NiveauExploitation;
import com.normetec.prismandroid.model.ParametrePatrouille;
import com.normetec.prismandroid.model.PrismAction;
import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismandroid.model.TypeUtilisateur;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismandroid.model.ZoneSensible;
import com.normetec.prismandroid.model.evenements.DescriptionNature;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.model.evenements.champs.restrictions.Restriction;
import com.normetec.prismandroid.model.tunnel.Tunnel;
import com.normetec.prismbirtbean.SyntheseTableauBordFrequencePatrouilleBean;
import com.normetec.prismbirtbean.SyntheseTableauBordFrequencePatrouilleV2Bean;
import com.normetec.prismbirtbean.SyntheseTableauBordStatistiqueCircuitBean;
import com.normetec.prismbirtbean.SyntheseTableauBordStatistiqueFauchageBean;
import com.normetec.prismbirtbean.SyntheseTableauBordStatistiqueSchemaRoutierBean;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.beans.ActionProfil;
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.beans.BarreauVHHisto;
import com.normetec.prismcentral.beans.Commune;
import com.normetec.prismcentral.beans.ComposantBean;
import com.normetec.prismcentral.beans.ComposantNatureCommunBean;
import com.normetec.prismcentral.beans.DescriptionNatureBean;
import com.normetec.prismcentral.beans.DestinataireMail;
import com.normetec.prismcentral.beans.Extension;
import com.normetec.prismcentral.beans.FiltreComposantNatureCommunBean;
import com.normetec.prismcentral.beans.FiltreDescriptionNatureBean;
import com.normetec.prismcentral.beans.ListeDestinataireMail;
import com.normetec.prismcentral.beans.ListeDiffusion;
import com.normetec.prismcentral.beans.MarqueVehicule;
import com.normetec.prismcentral.beans.NatureBean;
import com.normetec.prismcentral.beans.NiveauService;
import com.normetec.prismcentral.beans.NiveauServicePeriode;
import com.normetec.prismcentral.beans.Onglet;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.beans.ReformulationDescription;
import com.normetec.prismcentral.beans.Synthese;
import com.normetec.prismcentral.beans.TypesMarques;
import com.normetec.prismcentral.data.filtrejava.FiltreJava;

import java.awt.geom.Rectangle2D;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every method here is implicitly public and abstract, including those written without the public
 * modifier, so an implementing class must declare each of them public.
 */
public interface IReferentielDAO {

	public void update();
	
	public List<NatureOuRaccourci> getNatures();
	
	public String getNaturesJSON();

	public Map<String, Nature> getNatureMap();

	public Map<String, Integer> getNatureMmMap();

	public Map<String, List<DescriptionNature>> getDescriptionsNatureMap();

	public List<Onglet> getOngletsChamps();

	public List<Delegation> getDelegations();

	public List<Delegation> getDelegationsActives();

	public Extension getConfiguration();

	/**
	 * With two getUtilisateur overloads, a null literal binds to this String form because an int
	 * cannot be null, while an Integer argument is unboxed and binds to the int form below.
	 */
	public PrismCentralUser getUtilisateur(String login);

	public PrismCentralUser getUtilisateur(int id);

	public Map<Integer, ModuleMetier> getModulesMetiers();

	public ModuleMetier getModuleMetier(String code);

	public List<ActionProfil> getActionsProfil();

	public List<Vehicule> getListeVehicule();

	public Commune getCommune(String idCommune);

	public List<MarqueVehicule> getMarquesVehicules();

	public Map<Integer, TypesMarques> getTypesMarques();

	public List<DestinataireMail> getDestinatairesMail();

	public List<String> getCategoriesDestinatairesMail();

	public List<ListeDestinataireMail> getListeDestinataireMails();

	public List<ListeDiffusion> getListesDiffusions();

	public Map<String, Integer> getDesciptionDiffusionEvt();

	public Map<String, ReformulationDescription> getReformulations();

	public Map<String, String[]> getValeursReformulation();

	public Map<String, Circuit> getCircuits();

	public Circuit getCircuitDirect(long identifiant);

	public List<String> getListeCommunes();

	public String getDelegationCommune(String codeCommune);

	public Bounds getBoundsCommune(String codeCommune);

	public Map<String, Long> getMiseAJourDonneesMetiers();

	public List<ModuleMetier> getListeModulesMetiers();

	/**
	 * getBarreauxVH has nine overloads in this interface, told apart by arity and parameter types.
	 * For example, a call with (true, 1) binds to the (boolean, int) form and (true, false) binds
	 * to the (boolean, boolean) form, so swapping an int for a boolean changes which query runs
	 * without any compile error.
	 */
	public List<BarreauVH> getBarreauxVH();

	public List<BarreauVH> getBarreauxVH(boolean publies);

	public List<BarreauVH> getBarreauxVH(String codeCentre, String codeDelegation);

	/**
	 * Unlike the (String, String) overload, which takes the centre as a String code, this one
	 * takes it as an int identifier together with a boolean named sens.
	 */
	public List<BarreauVH> getBarreauxVH(int idCentre, boolean sens);

	public BarreauVH getBarreauVH(String idEnreg, boolean publie);

	public void updateSyntheseVH(Synthese syntheseVH);
	
	public void updateSynthesePublieVH(Synthese syntheseVH);

	public Synthese getSyntheseVH(String code);
	
	public Synthese getSynthesePublieVH(String code);

	List<BarreauVH> getBarreauxVH(String codeCentre, String codeDelegation, boolean publie);
	
    public Map<String, String> getMapTypeComposants();
    
    public Map<String, String> getMapCorrespondanceComposantChamp();
    
    public Map<String,ComposantBean> getMapComposants();
    
    public Map<String,ComposantBean> getMapComposantsUtilises();
    
	/**
	 * The three ...FromNature methods and the other bean writers below return boolean and declare
	 * no checked exception, so the result is the only outcome the signature lets a caller test.
	 */
	public boolean UpdateComposantFromNature(NatureBean nature, ComposantNatureCommunBean composantNatureCommun);

	public boolean DeleteComposantFromNature(NatureBean nature, ComposantNatureCommunBean composantNatureCommun);

	public boolean CreateComposantFromNature(NatureBean nature, ComposantNatureCommunBean selectedComposantNatureCommun);

	public List<NatureBean> getListeNaturePerso(boolean filtreOn);

	public List<ComposantBean> getListComposants(boolean filtreOn);

	public List<ComposantNatureCommunBean> getListComposantsCommun(FiltreComposantNatureCommunBean filtre);

	public List<ComposantNatureCommunBean> getListComposantsNature(FiltreComposantNatureCommunBean filtre);

	public boolean creerNatureBean(NatureBean naturePerso);

	public boolean updateNatureBean(NatureBean naturePerso);

	public List<DescriptionNatureBean> getListDescriptionsNature(FiltreDescriptionNatureBean filtre);

	public boolean createDescriptionNature(DescriptionNatureBean description);

	public boolean updateDescriptionNature(DescriptionNatureBean description);

	public boolean deleteDescriptionNature(DescriptionNatureBean description);
	
    public boolean creerComposantBean(ComposantBean composant);
    
    public boolean updateComposantBean(ComposantBean composant);

	void publierBarreauxVH(List<BarreauVH> listeBarreaux);

	void depublierBarreauxVH(List<BarreauVH> listeBarreaux);
	
	public Map<String, List<Troncon>> getCategoriesRoute();
	
	public Map<String, List<Troncon>> getTraficRoute();
	
	public Map<String, Map<String, List<Troncon>>> getCaracteristiquesRoute();
	
	public List<String> getListeCaracteristiquesRoute();

	/**
	 * This singular getNiveauExploitation is filtered by a list of FiltreJava and returns
	 * NiveauExploitation objects. It is a separate method from the plural getNiveauxExploitation
	 * overloads further down, which return plain strings.
	 */
	public List<NiveauExploitation> getNiveauExploitation(List<FiltreJava> filtres) throws DAOException;
	
	/**
	 * The range bounds are java.util.Date, so either a Date or a java.sql.Timestamp, which extends
	 * Date, may be passed.
	 */
	public List<CircuitExploitation> getCircuitExploitation(String idCentre, String idDelegation, Date dateDebut, Date dateFin) throws DAOException;
	
	public List<CircuitExploitation> getFrequenceCircuitExploitation(Date dateDebut, Date dateFin) throws DAOException;

	/**
	 * Takes the same centre, delegation and Date range as getCircuitExploitation plus an
	 * idTypeTrafic string, but lists no DAOException.
	 */
	public List<CircuitExploitation> getCircuitsAnomalies(String idCentre, String idDelegation, String idTypeTrafic, Date dateDebut, Date dateFin);

	public void updateTronconCircuit(Circuit circuit);

	public void creerCircuitTroncons(Circuit circuit);

	/**
	 * getCircuitTroncons has three overloads: this Circuit-only form, one adding two booleans and
	 * a double named tolSel, and one that also appends forceUpdate.
	 */
	public List<Troncon> getCircuitTroncons(Circuit circuit);

	public Map<Activite, List<Centre>> getCentresParActivite();

	List<NiveauService> getNiveauxService();

	/**
	 * dateDebut is a java.sql.Timestamp, so a caller holding a plain java.util.Date must wrap it
	 * first, for example new Timestamp(date.getTime()).
	 */
	public List<SyntheseTableauBordFrequencePatrouilleBean> getFrequencePatrouilleTroncons(Circuit circuit, Timestamp dateDebut,
			int heuresNonRealisees, double minutesAmpli);

	/**
	 * Returns an AWT Rectangle2D, a box given by x, y, width and height in double precision.
	 */
	public Rectangle2D getExtentCircuit(String idCircuit);

	public List<Troncon> getCircuitTroncons(Circuit circuit, boolean pourValidationSel, double tolSel, boolean filtrerTroncons);

	public Map<String, List<ZoneSensible>> getZonesSensibles();

	public List<Troncon> getTroncons(String modeTransport);

	/**
	 * Two overloads share the String id: this one applies a single Troncon correction, and the
	 * next applies a list of them.
	 */
	public void miseAJourCoordonneesTroncon (String id, Troncon correction);

	public void miseAJourCoordonneesTroncon (String id, List<Troncon> correction);
	
	public long getMaxDateMiseAJourVH();

	/**
	 * Returns the data as one String instead of BarreauVH objects, selected by the same publies
	 * flag as the list overloads.
	 */
	public String getBarreauxJSON(boolean publies);

	public void miseAJourPRTroncon(String id, Troncon correction);

	public List<Restriction> getStylesPublication();

	public List<PrismCentralUser> rechercheToutUtilisateur();

	public Map<String, List<Direction>> getDirections();

	public boolean changerEtatNiveauServiceCircuit(Circuit circuit, int statut);

	public List<Circuit> getListeCircuitsParEtatNiveauService(int statut);

	/**
	 * Overloaded with the List<Circuit> form below; only this single-circuit form takes the
	 * trailing statutVerif flag.
	 */
	public List<SyntheseTableauBordStatistiqueCircuitBean> getStatistiqueCircuitTroncons(Circuit circuit,
			Timestamp dateDebut, int heuresNonRealisees, double minutesAmpli, boolean statutVerif);

	public void miseAJourStatsCircuitExploitation(Circuit circuit, Timestamp heureNonRealise, int heuresNonRealisees,
			double minutesAmpli);

	public List<SyntheseTableauBordStatistiqueCircuitBean> getStatistiqueCircuitTroncons(List<Circuit> listeCircuits,
			Timestamp dateDebut, int heuresNonRealisees, double minutesAmpli);

	public List<Troncon> getCircuitTroncons(Circuit circuit, boolean pourValidationSel, double tolSel,
			boolean filtrerTroncons, boolean forceUpdate);
	
	public Map<String,String> getCodesCentre();

	public List<Tunnel> getTunnels();

	public List<ParametrePatrouille> getParametresPatrouille();

	public long getDerniereDateMajDonneesMetiers();
	public List<BarreauVH> getBarreauxVH(String codeCentre, String codeDelegation, int part, boolean withHours);

	public List<BarreauVH> getBarreauxVH(boolean withHours, int part);

	/**
	 * getModuleMetierStatistiqueSchema further down returns the same bean type but adds a
	 * ModuleMetier and a dateFin parameter, while this form carries forceUpdate instead.
	 */
	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaRoutier(java.util.List<Centre> listeCentre, Timestamp dateDebut,
			int heuresNonRealisees, int removeFromEnd, boolean forceUpdate, String idTroncon, boolean displayFirstPassage);

	public List<String> getSchemaRoutierAxes(Delegation delegation, Centre centre);

	public void precalculSchemaRoutier(Timestamp dateDebut, int heuresNonRealisees);

	public Date getDateGenerationStatSchemaRoutier();

	public Nature getNatureFromDescription(String description);

	public List<TypeUtilisateur> getTypesUtilisateur();

	public boolean isDynamicUA();

	public List<BarreauVH> getBarreauxVH(boolean publies, boolean withHours);

	public List<BarreauVH> getBarreauxVH(String codeCentre, String codeDelegation, boolean publies, boolean withHours);

	public List<SyntheseTableauBordStatistiqueFauchageBean> getStatistiqueFauchageTroncons(List<Centre> listeCentre,
			Timestamp dateDebut, int heuresNonRealisees, int removeFromEnd, boolean useStart, String idTroncon);

	public Date getDateGenerationStatSchemaFauchage();

	/**
	 * Both this no-argument form and the String centre overload below return plain String lists.
	 */
	public List<String> getNiveauxExploitation();
	
	public List<String> getNiveauxExploitation(String centre);

	public void rechargerMarqueVehicule();

	public void deleteZoneSensible(int id);

	public void deleteBarreauxVH();

	public void miseAJourOrdreNature(List<Nature> listedNatures);

	public ComposantBean getComposant(String idComposant, boolean filtreActif);

	public boolean deleteComposant(String idComposant);
	
	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getModuleMetierStatistiqueSchema(ModuleMetier moduleMetier,
			List<Centre> listeCentre, Timestamp dateDebut, Timestamp dateFin, int heuresNonRealisees, int removeFromEnd, String idTroncon, boolean displayFirstPassage);

	/**
	 * Nests two String-keyed levels over lists of PrismAction; getPrismActions below instead
	 * selects by a type string and an Evenement.
	 */
	public Map<String, Map<String, List<PrismAction>>> getListePrismActions();

	public List<PrismAction> getPrismActions(String typeEvenement, Evenement evt);

	public DescriptionNature getDescriptionFromCode(String code);

	public Rectangle2D getExtentTroncons(List<String> listeIdTroncon);

	/**
	 * Because the map keys are ZoneSensible objects, any lookup an implementation does in this map
	 * depends on how ZoneSensible defines equals and hashCode.
	 */
	public void validationPointsPassage(MainCourante mainCourante, Map<ZoneSensible, Long> mapZones);

	public Map<String, Long> getZonesValidees(String codeCentre, long timestamp, long timestamp2);

	public List<NiveauServicePeriode> getNiveauxServicePeriodes(long codeNiveauService);

	public List<SyntheseTableauBordFrequencePatrouilleV2Bean> getFrequencePatrouilleV2Troncons(Circuit circuit,
			Timestamp dateDebut, int heures, double amplitude);

	public void precalculSchemaExploitation(String codeDelegation, Timestamp dateDebut, int heuresNonRealisees);
	
	public List<BarreauVHHisto> getBarreauxVHExtend(String codeCentre, String codeDelegation, Integer annee, boolean logique);

	List<String> getSchemaAxes(Delegation delegation, Centre centre, String path);

	public Map<Integer, List<String>> getListeCategoriesNatureMm();

    public Map<String, String> getListeCategoriesNature();

	/**
	 * The declared return is the concrete HashMap, not Map, so implementations must return a
	 * HashMap or a subclass, and callers may use HashMap-specific methods. Keys nest from an
	 * Integer to a String to a Boolean.
	 */
	public HashMap<Integer, HashMap<String, Boolean>> getDestinatairesFonctionsMail(int typeRapport);

	public String getDescriptionComposant(String paramString);

	public Map<String, List<String>> getAstreintesCommune();

	public Map<String, Map<String, List<String>>> getTronconsAffectation();

	public Map<String, List<Troncon>> getTronconsCentre();

	public Troncon getSchemaRoutierTroncons(int rid);

	String getLibelleCorrespondance(String code);

	/**
	 * Interface fields are implicitly public static final. These String literals are compile-time
	 * constants that javac copies into every class that references them, so changing a table name
	 * requires recompiling those classes. Both names have the form schema.table.
	 */
	String TABLE_ZONE_SENSIBLE = "donnees_metier.zone_sensible";
	String TABLE_TRONCON_CIRCUIT = "donnees_metier.troncon_circuit";
	/**
	 * Returns three levels: a String key, then a second String key, then a list of Strings.
	 */
	Map<String, Map<String, List<String>>> getReferentielCentre();
	

}
