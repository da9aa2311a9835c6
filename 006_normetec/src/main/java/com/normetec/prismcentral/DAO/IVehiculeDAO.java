/*
 * Declares vehicle and patrol data access. VehiculeEnIntervention queries are driven by a
 * VehiculeFiltre, with variants for a display Date and for recent and historical views. Troncon
 * queries return TronconSuivi or TronconSuiviComplet collections, and three patrol calls each take
 * a DonneesSynchro with an arriveServeurSynchro flag. Position and statistics operations complete
 * the contract, and return types vary between List, Collection, Vector and Map even for related
 * queries.
 */
package com.normetec.prismcentral.DAO;

import com.normetec.prismandroid.model.DonneesSynchro;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismbirtbean.SynthesePatrouilleBirt;
import com.normetec.prismcentral.beans.Localisation;
import com.normetec.prismcentral.beans.LocalisationDonneesSaleuse;
import com.normetec.prismcentral.beans.TronconSuivi;
import com.normetec.prismcentral.beans.TronconSuiviComplet;
import com.normetec.prismcentral.beans.VehiculeEnIntervention;
import com.normetec.prismcentral.data.IBusinessService.VehiculeFiltre;

import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public interface IVehiculeDAO {

    List<VehiculeEnIntervention> getVehiculesEnIntervention(VehiculeFiltre filtre);

    List<VehiculeEnIntervention> getVehiculesEnInterventionRecente(VehiculeFiltre filtre);

    /**
     * Takes a Set of patrol identifiers, while getTronconPatrouille takes a single numVH.
     */
    Collection<TronconSuivi> getTronconsPatrouilles(Set<String> activePatrouilles);

    void updateVehiculesEnDifficultes();

    List<VehiculeEnIntervention> getVehiculesEnIntervention(VehiculeFiltre filtre, Date dateAffichage);

    /**
     * Returns a Vector, whose methods are synchronized; the overload below adds a display Date, as
     * getVehiculesEnIntervention does.
     */
    Vector<TronconSuiviComplet> getTronconsCompletsPatrouilles(List<String> vehiculesSelectionnes);

    Vector<TronconSuiviComplet> getTronconsCompletsPatrouilles(List<String> vehiculesSelectionnes, Date dateAffichage);

    List<VehiculeEnIntervention> getVehiculesEnInterventionHistorique(VehiculeFiltre vehiculeFiltre);

    /**
     * Only debutPatrouille declares a checked exception, the general Exception, so callers must
     * catch or rethrow it. finPatrouille and reprisePatrouille take the same parameters and
     * declare none.
     */
    void debutPatrouille(DonneesSynchro donnees, boolean arriveServeurSynchro) throws Exception;

    void finPatrouille(DonneesSynchro donnees, boolean arriveServeurSynchro);

    void reprisePatrouille(DonneesSynchro donnees, boolean arriveServeurSynchro);

    Collection<TronconSuivi> getTronconPatrouille(String numVH);

    Map<String, Integer> getLongueurPatrouilleParConditionConduites(VehiculeFiltre vehiculesFiltre);

    /**
     * Both overloads start with an int, so the presence of the Timestamp argument alone chooses
     * between the dureeEnMn form and the limite form.
     */
    Collection<TronconSuivi> getTronconsRecents(int dureeEnMn);

    Collection<TronconSuivi> getTronconsRecents(int limite, Timestamp timestamp);

    /**
     * Position reads and desactiverPosition are all keyed by the same numVH String.
     */
    Localisation getLocalisationPatrouille(String numVH);

    void desactiverPosition(String numVH);

    List<LocalisationDonneesSaleuse> getLocalisationDonneesSaleusePatrouille(String numVH);

    void insertPosition(DonneesSynchro donnee, ValeurChampLocalisation valeurChampLocalisation, int fenetreDonnees);
    
    //Birt
    public SynthesePatrouilleBirt getSynthesePatrouilleBirt(String centre,String delegation);

    /**
     * The result has the same nested shape as getNbAccidentsEtInterventionsParAnnee. numSemaine is
     * a boxed Integer, so the signature admits null.
     */
    public Map<String, Map<String, Map<Integer, Integer>>> getNbPatrouillesParAnnee(Integer numSemaine);
}
