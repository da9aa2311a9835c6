/*
 * Declares publication and unpublication of Evenement objects and patrol identifiers, queries
 * returning EvenementPublication lists, and methods that return their data as a single String.
 * Several String-returning methods come as pairs that differ only by an argument.
 */
package com.normetec.prismcentral.DAO;

import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismcentral.beans.DatePublication;
import com.normetec.prismcentral.beans.EvenementPublication;

import java.util.Calendar;
import java.util.List;

public interface IPublicationDAO {

    Calendar getDerniereDatePublication();

    /**
     * debut and fin are Strings rather than dates, so their expected format is set by the
     * implementation; getEvenementsPubliesJSON uses the same pair.
     */
    List<EvenementPublication> getEvenements(String debut, String fin);

    List<EvenementPublication> getEvenementsPubliesEnCours();

    List<EvenementPublication> getEvenementsPubliesPrevisonnels();

    void depublierEvenement(Evenement evenement);

    /**
     * Takes five separate String values alongside the Evenement.
     */
    void publierEvenement(Evenement evenement, String remarque, String texteInformations, String texteBasInformations, String departs, String arrivees);

    String getCoordonneesEvenementsJSON();

    /**
     * Overloaded: this form takes a DatePublication, and the other takes no argument.
     */
    String getDerniereDatePublicationJSON(DatePublication date);

    String getDerniereDatePublicationJSON();

    String getEvenementsPubliesJSON(String debut, String fin);

    String getEvenementsPubliesJSON();

    String getConfigurationJSON();

    void publierPatrouilleVH(String identifiant);

    void depublierPatrouilleVH(String identifiant);

    void datePublicationMaj();
}
