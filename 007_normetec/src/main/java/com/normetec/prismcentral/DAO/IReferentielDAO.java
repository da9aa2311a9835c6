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
 * Reads and writes of reference data. Many methods are overloaded on argument count and on the
 * order of int and boolean parameters. Reordering arguments can therefore bind a call to another
 * method instead of failing to compile.
 */
public interface IReferentielDAO {

	/**
	 * Schema-qualified table name in schema.table form. Both constants carry the same schema
	 * prefix, so a schema rename must change them both.
	 */
	public static final String TABLE_ZONE_SENSIBLE = "donnees_metier.zone_sensible";
	public static final String TABLE_TRONCON_CIRCUIT = "donnees_metier.troncon_circuit";

	public void update();

	public List<NatureOuRaccourci> getNatures();

	public String getNaturesJSON();

	public Map<String, Nature> getNatureMap();

	public Map<String, Integer> getNatureMmMap();

	public Map<String, List<DescriptionNature>> getDescriptionsNatureMap();

	public List<Onglet> getOngletsChamps();

	public List<Delegation> getDelegations();

	/**
	 * Recuperation de la liste des délégations actives
	 * 
	 * @return
	 */
	public List<Delegation> getDelegationsActives();

	public Extension getConfiguration();

	/**
	 * recuperation d'un utilisateur du système à partir de son identifiant
	 * 
	 * @param identifiant
	 * @return
	 */
	public PrismCentralUser getUtilisateur(String identifiant);

	/**
	 * recuperation d'un utilisateur du système à partir de son identifiant
	 * 
	 * @param userId
	 * @return
	 */
	public PrismCentralUser getUtilisateur(int userId);

	/**
	 * recuperation dela liste des modules metiers disponibles dans le systeme.
	 * 
	 * @return
	 */
	public Map<Integer, ModuleMetier> getModulesMetiers();

	/**
	 * Looks a module up by a String profile code, while getModulesMetiers keys its map by Integer.
	 * The two lookups do not share a key type.
	 */
	public ModuleMetier getModuleMetier(String codeProfil);

	/**
	 * recuperation de l'ensemble des liens entre profils et actions (ecran)
	 * 
	 * @return
	 */
	public List<ActionProfil> getActionsProfil();

	/**
	 * recuperation de l'ensembles des vehicules du referentiel
	 * 
	 * @return
	 */
	public List<Vehicule> getListeVehicule();

	/**
	 * recuperation du nom de la commune à partir de son code insee
	 * 
	 * @param code
	 * @return
	 */
	public Commune getCommune(String code);

	/**
	 * recuperation des types de marques de vehicules
	 * 
	 * @return
	 */
	public List<MarqueVehicule> getMarquesVehicules();

	/**
	 * recuperation des types de marques
	 * 
	 * @return
	 */
	public Map<Integer, TypesMarques> getTypesMarques();

	/**
	 * Récupération de la liste des adresses mails pour la recherche
	 * 
	 * @return
	 */
	public List<DestinataireMail> getDestinatairesMail();

	/**
	 * Récupération de la liste des catégories des destinataires
	 * 
	 * @return
	 */
	public List<String> getCategoriesDestinatairesMail();

	/**
	 * Récupération de la liste de diffusionpour la recherche
	 * 
	 * @return
	 */
	public List<ListeDestinataireMail> getListeDestinataireMails();

	/**
	 * Récupération de la liste de diffusionpour la recherche
	 * 
	 * @return
	 */
	public List<ListeDiffusion> getListesDiffusions();

	/**
	 * Récupération des descriptions des évènements. On va les stocker sous
	 * forme de map sous la forme (ID Nat raccourci, ID Descrip) qui permet de
	 * les valider
	 * 
	 * @return
	 */
	public Map<String, Integer> getDesciptionDiffusionEvt();

	/**
	 * Récupération des formulations rédigées selon la description
	 * 
	 * @return
	 */
	public Map<String, ReformulationDescription> getReformulations();

	/**
	 * Récupération des valeurs des reformulations selon la description
	 * 
	 * @return
	 */
	public Map<String, String[]> getValeursReformulation();

	/**
	 * Récupération de la liste des circuit de lignes de bus
	 * 
	 * @return
	 */
	public Map<String, Circuit> getCircuits();

	/**
	 * Récupération du circuit en direct
	 * 
	 * @return
	 */
	public Circuit getCircuitDirect(long direct);

	/**
	 * Récupération de la liste des communes en base
	 * 
	 * @return
	 */
	public List<String> getListeCommunes();

	/**
	 * Récupération de la délégation dont fait partie une commune
	 * 
	 * @param commune
	 * @return
	 */
	public String getDelegationCommune(String commune);

	/**
	 * Keyed by INSEE code, like getCommune.
	 */
	public Bounds getBoundsCommune(String codeInsee);

	/**
	 * recuperation de la liste des modules metiers dont les donnees ont ete
	 * modifiees
	 * 
	 * @return
	 */
	public Map<String, Long> getMiseAJourDonneesMetiers();

	/**
	 * liste des modules metiers disponibles
	 * 
	 * @return
	 */
	public List<ModuleMetier> getListeModulesMetiers();

	/**
	 * recuperation de la liste des barreaux de vehicules legeres
	 * 
	 * @return
	 */
	public List<BarreauVH> getBarreauxVH();

	/**
	 * recuperation de la liste des barreaux de vehicules legeres
	 * 
	 * @return
	 */
	public List<BarreauVH> getBarreauxVH(boolean filtre);

	/**
	 * recuperation de la liste des barreaux de vehicules legeres filtré par
	 * délégation et/ou centre
	 * 
	 * @return
	 */
	public List<BarreauVH> getBarreauxVH(String codeDelegation, String centre);

	/**
	 * recuperation de la liste des barreaux de vehicules legeres
	 * 
	 * @return
	 */
	public List<BarreauVH> getBarreauxVH(int codeModuleMetier, boolean filtre);

	/**
	 * recuperation du barreau de vehicule legere à partir de son nom
	 * 
	 * @param nom
	 * @return
	 */
	public BarreauVH getBarreauVH(String nom, boolean filtre);

	/**
	 * Write counterpart of getSyntheseVH. The published synthesis has its own pair,
	 * updateSynthesePublieVH and getSynthesePublieVH.
	 */
	public void updateSyntheseVH(Synthese syntheseObject);

	public void updateSynthesePublieVH(Synthese syntheseObject);

	/**
	 * recuperation de la synthese d'un module metier
	 * 
	 * @param codeModuleMetier
	 * @return
	 */
	public Synthese getSyntheseVH(String codeModuleMetier);

	/**
	 * recuperation de la synthese publiee d'un module metier
	 * 
	 * @param codeModuleMetier
	 * @return
	 */
	public Synthese getSynthesePublieVH(String codeModuleMetier);

	/**
	 * recuperation de la liste des barreaux de vehicules legeres filtré par
	 * délégation et/ou centre
	 * 
	 * @return
	 */
	public List<BarreauVH> getBarreauxVH(String codeDelegation, String centre,
			boolean filtre);

	/**
	 * Recuperation de la liste de Mapping des composants (local)
	 * 
	 * @return
	 */
	public Map<String, String> getMapTypeComposants();

	/**
	 * Recuperation de la liste de Mapping du champ <---> composant (local)
	 * 
	 * @return
	 */
	public Map<String, String> getMapCorrespondanceComposantChamp();

	/**
	 * Récupération de la map de composants définis en base
	 * 
	 * @return
	 */
	public Map<String, ComposantBean> getMapComposants();

	/**
	 * Récupération de la map de composants définis en base et non supprimés
	 * 
	 * @return
	 */
	public Map<String, ComposantBean> getMapComposantsUtilises();

	/**
	 * UPDATE d'un composant d'une nature
	 * 
	 * @param nature
	 * @param composantNatCom
	 * @return
	 */
	public boolean UpdateComposantFromNature(NatureBean nature,
			ComposantNatureCommunBean composantNatCom);

	/**
	 * DELETE d'un composant d'une nature
	 * 
	 * @param nature
	 * @param composantNatCom
	 * @return
	 */
	public boolean DeleteComposantFromNature(NatureBean nature,
			ComposantNatureCommunBean composantNatCom);

	/**
	 * INSERT d'un composant d'une nature
	 * 
	 * @param nature
	 * @param composantNatCom
	 * @return
	 */
	public boolean CreateComposantFromNature(NatureBean nature,
			ComposantNatureCommunBean composantNatCom);

	/**
	 * Récupération de la liste des natures disponibles
	 * 
	 * @return
	 */
	public List<NatureBean> getListeNaturePerso(boolean filtre);

	/**
	 * Récupération de la liste de composants disponibles dans le systéme
	 * 
	 * @return
	 */
	public List<ComposantBean> getListComposants(boolean filtre);

	/***
	 * Récupération de la liste des composants communs
	 * 
	 * @return
	 */
	public List<ComposantNatureCommunBean> getListComposantsCommun(
			FiltreComposantNatureCommunBean filtreComposant);

	/***
	 * Récupération de la liste des composants des natures
	 * 
	 * @return
	 */
	public List<ComposantNatureCommunBean> getListComposantsNature(
			FiltreComposantNatureCommunBean filtreComposant);

	/***
	 * Création d'une nature
	 * 
	 * @return
	 */
	public boolean creerNatureBean(NatureBean natureBean);

	/***
	 * Mise a jour d'une nature
	 * 
	 * @return
	 */
	public boolean updateNatureBean(NatureBean natureBean);

	/***
	 * Récupération de la liste des descriptions des natures
	 * 
	 * @return
	 */
	public List<DescriptionNatureBean> getListDescriptionsNature(
			FiltreDescriptionNatureBean filtreNature);

	/***
	 * Création d'une desctiption nature
	 *
	 * @return
	 */

	public boolean createDescriptionNature(DescriptionNatureBean descriptionNature);

	/***
	 * Update d'une desctiption nature'
	 *
	 * @return
	 */
	public boolean updateDescriptionNature(DescriptionNatureBean descriptionNature);

	/***
	 * Suppression d'une desctiption nature'
	 *
	 * @return
	 */
	public boolean deleteDescriptionNature(DescriptionNatureBean descriptionNature);

	/***
	 * Création d'un composant
	 * 
	 * @return
	 */
	public boolean creerComposantBean(ComposantBean composant);

	/***
	 * Update d'un composant
	 * 
	 * @return
	 */
	public boolean updateComposantBean(ComposantBean composant);

	public void publierBarreauxVH(List<BarreauVH> barreaux);

	public void depublierBarreauxVH(List<BarreauVH> barreaux);

	/**
	 * @return the categoriesRoute
	 */
	public Map<String, List<Troncon>> getCategoriesRoute();

	/**
	 * @return the traficRoute
	 */
	public Map<String, List<Troncon>> getTraficRoute();

	/**
	 * @return the caracteristiquesRoute
	 */
	public Map<String, Map<String, List<Troncon>>> getCaracteristiquesRoute();

	/**
	 * @return: code des caractéristiques routes (eg : Solvants, Camions, Eau
	 *          potable...)
	 */
	public List<String> getListeCaracteristiquesRoute();

	/**
	 * Récuperation de la liste des niveaux d'exploitation
	 * 
	 * @return
	 * @throws DAOException
	 */
	public List<NiveauExploitation> getNiveauExploitation(
			List<FiltreJava> filtres) throws DAOException;

	/**
	 * recuperation de la liste des circuits et de leur frequences (d'un centre
	 * ou d'une delegation)
	 * 
	 * @param codeDelegation
	 * @param codeCentre
	 * @param debut
	 * @param fin
	 * 
	 * @return
	 * @throws DAOException
	 */
	public List<CircuitExploitation> getCircuitExploitation(
			String codeDelegation, String codeCentre, Date debut, Date fin)
			throws DAOException;

	/**
	 * Recuperation de la liste des circuits et de leurs fréquences
	 * 
	 * @param debut
	 * @param fin
	 * @return
	 * @throws DAOException
	 */
	public List<CircuitExploitation> getFrequenceCircuitExploitation(Date debut,
			Date fin) throws DAOException;

	/**
	 * Recuperation de la liste des anomalies et de leurs fréquences par circuit
	 * et par troncon
	 * 
	 * @param delegation
	 * @param centre
	 * @param circuit
	 * @return
	 */
	public List<CircuitExploitation> getCircuitsAnomalies(String delegation,
			String centre, String circuit, Date debut, Date fin);

	/**
	 * Mise a jour des troncons associés à un circuit
	 * 
	 * @param circuit
	 */
	public void updateTronconCircuit(Circuit circuit);

	/**
	 * Separate from updateTronconCircuit above, although both take only the Circuit.
	 */
	public void creerCircuitTroncons(Circuit circuit);

	/**
	 * Recuperation de la liste des tronçons associés à un circuit
	 * 
	 * @param circuit
	 * @return
	 */
	public List<Troncon> getCircuitTroncons(Circuit circuit);

	/**
	 * Recuperation de la liste des centres par activite
	 * 
	 * @return
	 */
	public Map<Activite, List<Centre>> getCentresParActivite();

	/**
	 * Récupération des niveaux de service
	 * 
	 * @return
	 */
	public List<NiveauService> getNiveauxService();

	/**
	 * Recuperation de la statistique de frequence de patrouille pour un circuit
	 * 
	 * @param circuit
	 * @param debut
	 * @param duree
	 * @param latitude
	 * @return
	 */
	public List<SyntheseTableauBordFrequencePatrouilleBean> getFrequencePatrouilleTroncons(
			Circuit circuit, Timestamp debut, int duree, double latitude);

	/**
	 * Recuperation de l'extend d'un circuit de lignes de bus
	 * 
	 * @param codeCircuit
	 * @return
	 */
	public Rectangle2D getExtentCircuit(String codeCircuit);

	/**
	 * inverse and ordonne are both booleans on either side of a double, so swapping them compiles
	 * and changes the request. The five-argument overload adds uniquementPublie last.
	 */
	public List<Troncon> getCircuitTroncons(Circuit c, boolean inverse,
			double offset, boolean ordonne);

	/**
	 * @return
	 */
	public Map<String, List<ZoneSensible>> getZonesSensibles();

	/**
	 * @return
	 */
	public List<Troncon> getTroncons(String etoileTroncon);

	/**
	 * Single-troncon form. The overload below takes a list for the same etoileTroncon key.
	 */
	public void miseAJourCoordonneesTroncon(String etoileTroncon, Troncon t);

	public void miseAJourCoordonneesTroncon(String etoileTroncon, List<Troncon> troncons);

	public long getMaxDateMiseAJourVH();

	public String getBarreauxJSON(boolean filtreCoteDesIntemperies);

	public void miseAJourPRTroncon(String idMainCourante, Troncon troncon);

	public List<Restriction> getStylesPublication();

	public List<PrismCentralUser> rechercheToutUtilisateur();

	public Map<String, List<Direction>> getDirections();

	/**
	 * requete is a bare int, as is operation below, and this interface defines no constants naming
	 * the accepted values.
	 */
	public boolean changerEtatNiveauServiceCircuit(Circuit circuit, int requete);

	public List<Circuit> getListeCircuitsParEtatNiveauService(int operation);

	/**
	 * Single-circuit form. Only this form takes niveauServiceSeulement; the List<Circuit> overload
	 * lacks it.
	 */
	public List<SyntheseTableauBordStatistiqueCircuitBean> getStatistiqueCircuitTroncons(
			Circuit circuit, Timestamp date, int delai, double offSet, boolean niveauServiceSeulement);

	/**
	 * Mise a jour des statistiques d'exploitation d'un circuit
	 * 
	 * @param circuit
	 * @param date
	 * @param delai
	 * @param offSet
	 */
	public void miseAJourStatsCircuitExploitation(Circuit circuit,
			Timestamp date, int delai, double offSet
			);

	/**
	 * 
	 * @param circuits
	 * @param date
	 * @param delai
	 * @param offSet
	 * @return
	 */
	public List<SyntheseTableauBordStatistiqueCircuitBean> getStatistiqueCircuitTroncons(
			List<Circuit> circuits, Timestamp date, int delai, double offSet);

	/**
	 * Same first four parameters as the overload above plus uniquementPublie, so dropping the last
	 * argument switches overload without any error.
	 */
	public List<Troncon> getCircuitTroncons(Circuit c, boolean inverse,
			double offset, boolean ordonne, boolean uniquementPublie);

	public Map<String, String> getCodesCentre();

	public List<Tunnel> getTunnels();

	public List<ParametrePatrouille> getParametresPatrouille();

	public long getDerniereDateMajDonneesMetiers();

	/**
	 * recuperation de la liste des barreaux de vehicules legeres filtré par
	 * délégation et/ou centre
	 * 
	 * @return
	 */
	public List<BarreauVH> getBarreauxVH(String codeDelegation, String centre,
			int codeModuleMetier, boolean filtreCoteDesIntemperies);

	/**
	 * getBarreauxVH(int, boolean) is also declared above, so the order of the int and the boolean
	 * decides which of the two methods runs.
	 */
	public List<BarreauVH> getBarreauxVH(boolean filtreCoteDesIntemperies,
			int codeModuleMetier);

	/**
	 * periode comes before pas here, while getStatistiqueFauchageTroncons takes pas before
	 * periode. Both are ints, so a mix-up compiles.
	 */
	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getStatistiqueSchemaRoutier(
			List<Centre> centreActivite, Timestamp date, int periode, int pas,
			boolean inversion, String code, boolean jSONFormat);

	public List<String> getSchemaRoutierAxes(Delegation delegation, Centre centre);

	public void precalculSchemaRoutier(Timestamp date, int periode);

	public Date getDateGenerationStatSchemaRoutier();

	public Nature getNatureFromDescription(String descriptionEnCours);

	public List<TypeUtilisateur> getTypesUtilisateur();

	public boolean isDynamicUA();

	/**
	 * getBarreauxVH(boolean) exists too. This two-boolean form puts filtreCoteDesIntemperie first
	 * and seulementPublie second, the reverse of the String-keyed overload below.
	 */
	public List<BarreauVH> getBarreauxVH(boolean filtreCoteDesIntemperie,
			boolean seulementPublie);

	/**
	 * Here seulementiPublie comes before filtreCoteDesIntemperies, the opposite of the two-boolean
	 * overload above. A swap compiles and changes which filter is applied.
	 */
	public List<BarreauVH> getBarreauxVH(String codeDelegation, String centre,
			boolean seulementiPublie, boolean filtreCoteDesIntemperies);

	/**
	 * pas comes before periode here, the reverse of getStatistiqueSchemaRoutier, and jSONFormat is
	 * a String rather than a boolean.
	 */
	public List<SyntheseTableauBordStatistiqueFauchageBean> getStatistiqueFauchageTroncons(
			List<Centre> centresActivite, Timestamp date, int pas, int periode,
			boolean inversion, String jSONFormat);

	public Date getDateGenerationStatSchemaFauchage();

	public List<String> getNiveauxExploitation();

	public List<String> getNiveauxExploitation(String moduleMetier);

	public void rechargerMarqueVehicule();

	public void deleteZoneSensible(int id);

	public void miseAJourOrdreNature(List<Nature> lstNature);

	public void deleteBarreauxVH();

	/***
	 * Récupération d'un composant avec son code
	 * 
	 * @return
	 */
	public ComposantBean getComposant(String code, boolean localVariable);

	/***
	 * Activation/désactivation d'un composant
	 * 
	 * @return
	 */
	public boolean deleteComposant(String code);

	/**
	 * Takes both a start and an end Timestamp. periode comes before pas, as in
	 * getStatistiqueSchemaRoutier.
	 */
	public List<SyntheseTableauBordStatistiqueSchemaRoutierBean> getModuleMetierStatistiqueSchema(
			ModuleMetier mm, List<Centre> centreActivite, Timestamp date,
			Timestamp dateFin, int periode, int pas, String axes,
			boolean jSONFormat);

	public Map<String, Map<String, List<PrismAction>>> getListePrismActions();

	public List<PrismAction> getPrismActions(String descriptionEnCours,
			Evenement evt);

	public DescriptionNature getDescriptionFromCode(String codeDescription);

	public Rectangle2D getExtentTroncons(List<String> etoileTroncons);

	/**
	 * @param mc
	 * @param validationPointsPassage
	 */
	public void validationPointsPassage(MainCourante mc,
			Map<ZoneSensible, Long> validationPointsPassage);

	/**
	 * date and duree are adjacent longs, so the compiler does not check their order.
	 */
	public Map<String, Long> getZonesValidees(String idPatrouille, long date,
			long duree);

	public List<NiveauServicePeriode> getNiveauxServicePeriodes(long dateDebut);

	/**
	 * Where getFrequencePatrouilleTroncons takes latitude as its last double, this version takes
	 * seuil. Both accept any double without complaint.
	 */
	public List<SyntheseTableauBordFrequencePatrouilleV2Bean> getFrequencePatrouilleV2Troncons(
			Circuit circuit, Timestamp date, int duree, double seuil);

	public void precalculSchemaExploitation(String axes, Timestamp dateDebut,
			int periode);

	/**
	 * codeModuleMetier is a boxed Integer, so null can be passed here, unlike the int overloads of
	 * getBarreauxVH. The result is a list of BarreauVHHisto, not BarreauVH.
	 */
	public List<BarreauVHHisto> getBarreauxVHExtend(String codeDelegation,
			String centre, Integer codeModuleMetier,
			boolean filtreCoteDesIntemperies);

	/**
	 * Same Delegation and Centre arguments as getSchemaRoutierAxes, plus puTronconCode.
	 */
	public List<String> getSchemaAxes(Delegation delegation, Centre centre, String puTronconCode);

	/**
	 * @return the listeNatureCategories
	 */
	public Map<Integer, List<String>> getListeCategoriesNatureMm();

	/**
	 * @return the listeNatureCategories
	 */
	public Map<String, String> getListeCategoriesNature();

	/**
	 * Concrete HashMap types in the signature require every implementation to return HashMap
	 * instances at both levels.
	 */
	public HashMap<Integer, HashMap<String, Boolean>> getDestinatairesFonctionsMail(int type);

	public String getDescriptionComposant(String codeComposant);

	public Map<String, List<String>> getAstreintesCommune();

	public Map<String, Map<String, List<String>>> getTronconsAffectation();

	public Map<String, List<Troncon>> getTronconsCentre();

	/**
	 * Despite the plural in its name, this returns a single Troncon for one int id.
	 */
	public Troncon getSchemaRoutierTroncons(int idTroncon);

	public String getLibelleCorrespondance(String codeComposant);

	public Map<String, Map<String, List<String>>> getReferentielCentre();

	public List<BarreauVH> getBarreauxVHPublicationAutomatique();

}
