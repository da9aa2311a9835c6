package com.normetec.prismcentral.DAO;

import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismcentral.beans.Astreinte;
import com.normetec.prismcentral.beans.ConfigurationBean;
import com.normetec.prismcentral.beans.DestinataireMail;
import com.normetec.prismcentral.beans.IntentionPatrouille;
import com.normetec.prismcentral.beans.ListeDestinataireMail;
import com.normetec.prismcentral.beans.MarqueVehicule;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.beans.Profil;
import com.normetec.prismcentral.beans.ReformulationDescription;

import java.util.List;
import java.util.Map;

/**
 * Interface des accès à la base de données
 * 
 * 
 */
public interface IAdminDAO {

    /**
     * Permet d'indiquer que la récupération de la liste des circuits doit être filtrée (suppresion si elle n'est pas
     * utilisée dans les circuits)
     */
    public static final String CIRCUITS = "circuits";

    /**
     * Permet d'indiquer que la récupération de la liste des natures doit être filtrée (suppresion si elle n'est pas
     * utilisée dans les natures enfant)
     */
    public static final String NATURES = "natures";

    /**
     * Permet de mettre à jour la liste des paramètres de type 1 lié à la configuration de l'application
     */
    public static final String CONFIGURATION = "configuration";

    /**
     * Permet de mettre à jour la lsite des utilisateurs
     */
    public static final String UTILISATEURS = "utilisateurs";

    /**
     * Permet de mettre à jour la liste des véhicules
     */
    public static final String VEHICULES = "vehicules";

    /**
     * Permet de mettre à jour la liste des profils (rôles) d'un utilisateur
     */
    public static final String PROFILS = "profils";

    /**
     * Permet de choisir l'image d'une photo (utilisée sur l'IHM synopsis)
     */
    public static final String CHOIX_IMAGE = "choixImage";

    /**
     * Permet de modifier la relation troncons à vh
     */
    public static final String TRONCONS_VH = "tronconsVH";

    /**
     * Permet de créer un profil (rôle)
     * 
     * @param pProfil
     */
    void creerProfil(Profil pProfil);

    /**
     * Permet d'update un profil (rôle)
     * 
     * @param pProfil
     */
    void updateProfil(Profil pProfil);

    /**
     * Permet de créer un utilisateur
     * 
     * @param pUser
     */
    void creerUtilisateur(PrismCentralUser pUser, String pMotDePasse);

    /**
     * Permet d'update un utilisateur
     * 
     * @param pUser
     */
    void updateUtilisateur(PrismCentralUser pUser, String pMotDePasse);

    /**
     * Permet de créer un vehicule
     * 
     * @param pVehicule
     *            vehicule
     */
    void creerVehicule(Vehicule pVehicule);

    /**
     * Permet d'update un vehicule
     * 
     * @param pVehicule
     *            vehicule
     */
    void updateVehicule(Vehicule pVehicule);

    /**
     * Permet de créer une marque de vehicule
     * 
     * @param pMarqueVehicule
     *            marque vehicule
     */
    void creerMarqueVehicule(MarqueVehicule pMarqueVehicule);

    /**
     * Permet d'update une marque de vehicule
     * 
     * @param pMarqueVehicule
     *            marque vehicule
     */
    void updateMarqueVehicule(MarqueVehicule pMarqueVehicule);

    /**
     * Permet de créer une delegation
     * 
     * @param pDelegation
     *            delegation
     */
    void creerDelegation(Delegation pDelegation);

    /**
     * Permet d'update une delegation
     * 
     * @param pDelegation
     *            delegation
     */
    void updateDelegation(Delegation pDelegation);

    /**
     * Permet de créer un centre
     * 
     * @param pCt
     *            centre
     */
    void creerCentre(Centre pCt);

    /**
     * Permet d'update un centre
     * 
     * @param pCt
     *            centre
     */
    void updateCentre(Centre pCt);

    /**
     * Permet de créer un destinataire de mail.
     * 
     * @param pDestinataireMail
     *            destinataire à créer
     */
    void creerDestinataireMail(DestinataireMail pDestinataireMail);

    /**
     * Permet de mettre à jour un destinataire de mail.
     * 
     * @param pDestinataireMail
     *            destinataire à mettre à jour
     */
    void updateDestinataireMail(DestinataireMail pDestinataireMail);

    /**
     * Permet de créer une liste de destinataires de mail.
     * 
     * @param pListeDestinataireMail
     *            liste des destinataires à créer
     */
    void creerListeDestinatairesMail(ListeDestinataireMail pListeDestinataireMail);

    /**
     * Permet de mettre à jour une liste de destinataires de mail.
     * 
     * @param pListeDestinatairesMail
     *            liste des destinataires à mettre à jour
     */
    void updateListeDestinatairesMail(ListeDestinataireMail pListeDestinatairesMail);

    /**
     * Met à jour la configuration des mails.
     * 
     * @param oldMapIdGroup
     *            ancienne configuration
     * @param newMapIdGroup
     *            nouvelle configuration
     */
    public void updateMailConfiguration(Map<String, Integer> oldMapIdGroup, Map<String, Integer> newMapIdGroup);

    /**
     * Persists the given reformulation. Unlike most entities here, it has no create or delete
     * counterpart.
     */
    public void updateReformulationPublication(ReformulationDescription reformulation);

    /**
     * permet de supprimer une liste de destinataires
     * 
     * @param pListeDestinatairesMail
     */
    void deleteListeDestinatairesMail(ListeDestinataireMail pListeDestinatairesMail);

    /**
     * permet de supprimer un destinataire
     * 
     * @param pDestinataireMail
     */
    void deleteDestinataireMail(DestinataireMail pDestinataireMail);

    /**
     * Permet de créer un circuit
     * 
     * @param pCircuit
     *            circuit
     * @return ID
     */
    int creerCircuit(Circuit pCircuit);

    /**
     * Permet d'update un circuit
     * 
     * @param pCircuit
     *            circuit
     */
    void updateCircuit(Circuit pCircuit);

    /**
     * Permet de récupérer la liste des circuit
     * 
     * @return List<Circuit>
     */
    List<Circuit> getListeCircuits();

    /**
     * Mets à jour les mdp des utilisateurs.
     * 
     * @return boolean, vrai si la maj s'est bien passée.
     */
    boolean updateOldPassword();

    /**
     * isLoadAll is the only filter parameter. The result may be empty when nothing matches.
     */
    List<ConfigurationBean> getListConfiguration(boolean isLoadAll);

    /**
     * Creation and update take a whole ConfigurationBean, while deletion takes only a label. The
     * label is therefore what identifies an entry for removal.
     */
    void creerConfigurationBean(ConfigurationBean configurationBeanCreer);

    void updateConfigurationBean(ConfigurationBean configurationBeanModifier);

    /**
     * @param pLibelle
     *            label
     */
    void deleteConfigurationBean(String pLibelle);

    /**
     * Vérifie si la marque de véhicule existe bien dans la base.
     * 
     * @param marqueVehicule
     *            marque à vérifier
     * @return Boolean
     */
    boolean marqueVehiculeExiste(String marqueVehicule);

    /**
     * Ajoute une nouvelle ligne dans la table INTENTION_PATROUILLE.
     * 
     * @param eventPatrouille
     *            bean des paramètres de l'intention de patrouille
     */
    void creerIntentionPatrouille(IntentionPatrouille eventPatrouille);

    /**
     * Met à jour une nouvelle ligne dans la table INTENTION_PATROUILLE.
     * 
     * @param eventPatrouille
     *            bean des paramètres de l'intention de patrouille
     */
    void updateIntentionPatrouille(IntentionPatrouille eventPatrouille);

    /**
     * Recherche des intentions de patrouille.
     * 
     * @param cTtext
     *            CT du véhicule
     * @param isTextuel
     *            paramètre définit si c'est une recherche sur libellé ou identifiant.
     * @return intentions de patrouille trouvées
     */
    List<IntentionPatrouille> getIntentionPatrouille(String cTtext, String isTextuel);

    /**
     * Remise à zéro de la table contenant les événements MISSION.
     */
    void effacerEvenementMission();

    /**
     * Recherche des astreintes.
     * 
     * @param pNom
     * @param pPrenom
     * @param pIdCentre
     */
    List<Astreinte> rechercheAstreintes(String pNom, String pPrenom, Long pIdCentre);

    /**
     * 
     * @param pAstreinte
     */
    boolean supprimerAstreinte(long pAstreinte);

    /**
     * 
     * @param pAstreinte
     */
    Long creerAstreinte(Astreinte pAstreinte);

    /**
     * @param astreinte
     */
    Long udapteAstreinte(Astreinte astreinte);

    /**
     * Liste les type d'astreinte
     */
    List<String> listeTypeAstreintes();
}
