/*
 * Declares the data-access contract around Datex2 exchange. It has two overloads that record a
 * synchronisation date, one for a ClientVO and one for a FournisseurVO, and it looks up clients,
 * suppliers and two CorrespondanceDatex2 maps per profil String. Other methods add an Evenement,
 * list Evenement objects for a client String and delete entries by a List of Integer. Because it
 * extends Serializable, every implementing class is Serializable as a type.
 */
package com.normetec.prismcentral.DAO;

import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismcentral.beans.ClientVO;
import com.normetec.prismcentral.beans.CorrespondanceDatex2;
import com.normetec.prismcentral.beans.FournisseurVO;
import com.normetec.prismcentral.beans.SuiviVH;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public interface IDatex2DAO extends Serializable {

    /**
     * The argument's compile-time type picks the overload between ClientVO and FournisseurVO, so a
     * bare null argument does not compile because the call is ambiguous.
     */
    void miseAJourDateSynchro(ClientVO clientVO);

    void miseAJourDateSynchro(FournisseurVO fournisseurVO);

    /**
     * Takes a host String, where most other methods here key on a profil, a client or a bean.
     */
    Calendar getDerniereDateSynchro(String host);

    List<FournisseurVO> getFournisseurs(String profil);

    List<ClientVO> getClients(String profil);

    Map<String, CorrespondanceDatex2> getMapDescriptionPrismDatex2(String profil);

    Map<String, CorrespondanceDatex2> getMapDescriptionDatex2Prism(String profil);

    List<Evenement> getListeEvtsASynchroniser(String client);

    void ajouterEvenementASynchroniser(Evenement evt);

    void deleteListeEvtsASynchroniser(List<Integer> incrementEvt);

    void deleteListeEvtsASynchroniserInactif();

    Map<String, String> getCorrespondanceCodeDelegation(String profil);

    void miseAJourDateSynchroSuiviVH(SuiviVH suiviVH);

    SuiviVH getDateSynchroSuiviVH(String profil);
}
