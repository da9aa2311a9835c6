/*
 * Declares the reference-data contract: lookups for natures, délégations, users, vehicles, mail
 * recipients, circuits, communes and route attributes, mostly as Lists or as Maps keyed by String
 * or Integer. The create, update and delete operations for NatureBean, ComposantBean,
 * DescriptionNatureBean and composant-nature links all return a boolean. A group of BarreauVH and
 * Synthese methods has overloads that differ by a publie flag, a centre code or a date String. The
 * only checked exception declared is DAOException, on three exploitation queries.
 */
package com.normetec.prismcentral.DAO;

import com.normetec.prismandroid.model.Activite;
import com.normetec.prismandroid.model.Bounds;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.CircuitExploitation;
import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.NiveauExploitation;
import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismandroid.model.evenements.DescriptionNature;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.beans.ActionProfil;
import com.normetec.prismcentral.beans.BarreauVH;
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
import com.normetec.prismcentral.beans.Onglet;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.beans.ReformulationDescription;
import com.normetec.prismcentral.beans.Synthese;
import com.normetec.prismcentral.beans.TypesMarques;
import com.normetec.prismcentral.data.filtrejava.FiltreJava;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface IReferentielDAO {


    void update();

    List<NatureOuRaccourci> getNatures();

    /**
     * Returns natures as one String rather than the List<NatureOuRaccourci> of getNatures.
     */
    String getNaturesJSON();

    /**
     * Maps a String key to a single Nature, whereas getDescriptionsNatureMap maps a String key to
     * a list of DescriptionNature.
     */
    Map<String, Nature> getNatureMap();

    Map<String, List<DescriptionNature>> getDescriptionsNatureMap();

    List<Onglet> getOngletsChamps();

    List<Delegation> getDelegations();

    /**
     * Retourne les délégation actives seulement
     *
     * @return Liste des délégations actives.
     */
    List<Delegation> getDelegationsActives();

    Extension getConfiguration();

    PrismCentralUser getUtilisateur(String login);

    /**
     * Modules are keyed by Integer here, while getModuleMetier looks one up by String code and
     * getListeModulesMetiers returns them as a List.
     */
    Map<Integer, ModuleMetier> getModulesMetiers();

    ModuleMetier getModuleMetier(String code);

    List<ActionProfil> getActionsProfil();

    List<Vehicule> getListeVehicule();

    List<MarqueVehicule> getMarquesVehicules();

    Map<Integer, TypesMarques> getTypesMarques();

    List<DestinataireMail> getDestinatairesMail();

    List<String> getCategoriesDestinatairesMail();

    List<ListeDestinataireMail> getListeDestinataireMails();

    List<ListeDiffusion> getListesDiffusions();

    Map<String, Integer> getDesciptionDiffusionEvt();

    Map<String, ReformulationDescription> getReformulations();

    /**
     * Each String key maps to an array of String, unlike getReformulations, which maps each key to
     * one ReformulationDescription.
     */
    Map<String, String[]> getValeursReformulation();

    Map<String, Circuit> getCircuits();

    List<String> getListeCommunes();

    /**
     * Takes an INSEE commune code and returns a String; getBoundsCommune takes the same kind of
     * code and returns Bounds.
     */
    String getDelegationCommune(String codeInseeCommune);

    Bounds getBoundsCommune(String codeInsee);

    Map<String, Long> getMiseAJourDonneesMetiers();

    List<ModuleMetier> getListeModulesMetiers();

    /**
     * BarreauVH reads come in three forms: no arguments, a centre code with a date String, and
     * those two plus publiesUniquement. getBarreauVH returns a single barreau for a centre and a
     * publie flag.
     */
    List<BarreauVH> getBarreauxVH();

    List<BarreauVH> getBarreauxVH(String codeCentre, String date);

    /**
     * Each BarreauVH update exists with and without a publie flag, for one barreau or for a list,
     * and all of them return void.
     */
    void updateBarreauVH(BarreauVH barreau);

    BarreauVH getBarreauVH(String codeCentre, boolean publie);

    void updateBarreauVHCCH(BarreauVH barreau);

    void updateBarreauVH(BarreauVH barreau, boolean publie);

    void updateBarreauxVH(List<BarreauVH> barreaux, boolean publie);

    void updateBarreauxVH(List<BarreauVH> barreaux);

    /**
     * Writes a Synthese; getSyntheseVH reads one back by centre code.
     */
    void updateSyntheseVH(Synthese synthese);

    Synthese getSyntheseVH(String codeCentre);

    List<BarreauVH> getBarreauxVH(String codeCentre, String date, boolean publiesUniquement);

    Map<String, String> getMapTypeComposants();

    Map<String, String> getMapCorrespondanceComposantChamp();

    Map<String, ComposantBean> getMapComposants();

    Map<String, ComposantBean> getMapComposantsUtilises();

    /**
     * These three methods each take the NatureBean and the ComposantNatureCommunBean being linked
     * and return a boolean outcome.
     */
    boolean UpdateComposantFromNature(NatureBean natureBean, ComposantNatureCommunBean composantBean);

    boolean DeleteComposantFromNature(NatureBean natureBean, ComposantNatureCommunBean composantBean);

    boolean CreateComposantFromNature(NatureBean natureBean, ComposantNatureCommunBean composantNatureBean);

    /**
     * getListComposants takes the same boolean uniquementActive flag.
     */
    List<NatureBean> getListeNaturePerso(boolean uniquementActive);

    List<ComposantBean> getListComposants(boolean uniquementActive);

    /**
     * This and getListComposantsNature take the same filter type and return the same element type,
     * so one filter object can be passed to either.
     */
    List<ComposantNatureCommunBean> getListComposantsCommun(FiltreComposantNatureCommunBean filtreComposantCommunBean);

    List<ComposantNatureCommunBean> getListComposantsNature(FiltreComposantNatureCommunBean filtreComposantCommunBean);

    boolean creerNatureBean(NatureBean natureBean);

    boolean updateNatureBean(NatureBean natureBean);

    List<DescriptionNatureBean> getListDescriptionsNature(FiltreDescriptionNatureBean fdnb);

    boolean createDescriptionNature(DescriptionNatureBean dnb);

    boolean updateDescriptionNature(DescriptionNatureBean dnb);

    boolean deleteDescriptionNature(DescriptionNatureBean dnb);

    boolean creerComposantBean(ComposantBean composantBean);

    boolean updateComposantBean(ComposantBean composantBean);

    /**
     * Publishing and unpublishing take whole lists and return void, so no per-barreau outcome
     * comes back through the return value.
     */
    void publierBarreauxVH(List<BarreauVH> barreaux);

    void depublierBarreauxVH(List<BarreauVH> barreaux);

    /**
     * The fully qualified Troncon here names the same class as the imported Troncon used by
     * getCircuitTroncons.
     */
    Map<String, List<com.normetec.prismandroid.model.Troncon>> getCategoriesRoute();

    /**
     * Only this method and the next two declare DAOException. getCircuitsAnomalies, despite
     * similar parameters, declares none, so callers need no handler for it.
     */
    List<NiveauExploitation> getNiveauExploitation(List<FiltreJava> filtres) throws DAOException;

    List<CircuitExploitation> getCircuitExploitation(String nomCircuit, String codeCentre, Date debutTour, Date finTour) throws DAOException;

    List<CircuitExploitation> getFrequenceCircuitExploitation(Date dateDebut, Date dateFin) throws DAOException;

    List<CircuitExploitation> getCircuitsAnomalies(String nomCircuit, String codeCentre, String complement, Date debutTour, Date finTour);

    /**
     * All three circuit methods work from one Circuit; only getCircuitTroncons returns data, as a
     * Troncon list.
     */
    void updateTronconCircuit(Circuit circuit);

    void creerCircuitTroncons(Circuit circuit);

    List<Troncon> getCircuitTroncons(Circuit circuit);

    Map<String, List<Troncon>> getTraficRoute();

    /**
     * Has two String key levels before the Troncon list, one level deeper than getCategoriesRoute
     * and getTraficRoute.
     */
    Map<String, Map<String, List<Troncon>>> getCaracteristiquesRoute();

    /**
     * Keyed by Activite objects, so lookups depend on how Activite implements equals and hashCode.
     */
    Map<Activite, List<Centre>> getCentresParActivite();

    List<NiveauService> getNiveauxService();
}
