/*
 * Declares the event persistence contract. Two filtered queries take an EvenementFiltre plus a
 * list of FiltreJava, return Situation lists, and are the only members declared to throw
 * DAOException. The other members change the state of a single Evenement or produce statistics
 * from an EvenementFiltre alone, returning nested maps or bean types from the prismbirtbean
 * package.
 */
package com.normetec.prismcentral.DAO;

import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismbirtbean.SyntheseAccidentologieBean;
import com.normetec.prismbirtbean.SyntheseTBDelaiDureeInterventionBean;
import com.normetec.prismcentral.DAO.exception.DAOException;
import com.normetec.prismcentral.beans.IEvenementASauvegarder;
import com.normetec.prismcentral.data.IBusinessService.EvenementFiltre;
import com.normetec.prismcentral.data.filtrejava.FiltreJava;

import java.util.List;
import java.util.Map;

public interface IEvenementsDAO {

    List<Situation> getEvenements(EvenementFiltre filtre, List<FiltreJava> filtres) throws DAOException;

    void sauvegarderEvenement(IEvenementASauvegarder evenement);

    Evenement getDernierEvenementActif(Evenement evenement);

    void inactivationEvenement(Evenement evenement);

    void lireEvenement(Evenement evenement);

    List<Situation> getEvenementsASynchroniserDatex2(EvenementFiltre filtre, List<FiltreJava> filtres) throws DAOException;

    /**
     * The boolean is passed along with the Evenement, so a single method serves both values of
     * programmer.
     */
    void programmeEvenement(Evenement evenement, boolean programmer);

    void supprimeEvenement(Evenement evenement);

    void annulerEvenement(IEvenementASauvegarder evenement);

    /**
     * The result nests three levels: two String keys, then an Integer-to-Integer map. The ParAxe
     * variant drops the innermost map and holds an Integer directly.
     */
    Map<String, Map<String, Map<Integer, Integer>>> getNbAccidentsEtInterventionsParAnnee(EvenementFiltre filtre);

    Map<String, Map<String, Integer>> getNbAccidentsEtInterventionsParAnneeParAxe(EvenementFiltre filtre);

    /**
     * The parNature flag travels with the filter; getAccidentologie takes the same pair of
     * arguments.
     */
    SyntheseTBDelaiDureeInterventionBean getDelaisDureesIntervention(EvenementFiltre filtre, boolean parNature);

    SyntheseAccidentologieBean getAccidentologie(EvenementFiltre filtre, boolean parNature);
}
