package prism.commun.evenement.evenementinfo;

import gls.carto.ChampCarto;
import gls.carto.ChampsCarto;
import gls.carto.StyleCouche;
import gls.outils.GLS;

import java.awt.Color;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

import prism.commun.Composant;
import prism.commun.Nature;
import prism.commun.fichier.FichierCONDITIONSCIRCULATION;
import prism.commun.fichier.FichierEMPLACEMENT;
import prism.commun.fichier.FichierUI;

/**
 * EvenementInfo est la classe qui résume les informations générales de
 * l'évènement.
 */
public abstract class EvenementInfo {

    private static final Logger log = Logger.getLogger(EvenementInfo.class);

    /**
     * Code, Libelle and Dob are read in parallel by index, and so are CodeFin and LibelleFin.
     * Several lookups also index CodeFin or LibelleFin with a position found in Code.
     */
    protected String[] CodeFin, Code, LibelleFin, Libelle, Dob;

    protected String[] CodeTypeEvenement = null;

    protected String[] composants;

    protected String TypeEvenement;

    protected ImageIcon imageEvenement;

    protected String CodeEvenement, LibelleTypeEvenement;

    protected int valeur;

    protected char type;

    protected ChampsCarto champsSpecifiques;

    protected int nbChamps;

    public static final String[] champsCoucheEvenementDefaut = { "code", "x", "y", "coderte", "Nument", "nomcou", "distance", "sens", "ARI", "CFI", "END", "ERF", "FOR", "INP", "LNP", "MSE", "MST", "PHR", "SNA", "SNM", "CLV", "STA", "SEV", "STO", "MOT", "URG", "VNM", "QUE", "SUR", "ONL", "NLQ", "ETALOS", "DOB", "L01", "L02", "L03", "L04", "L05", "L09", "L11", "L12", "LTV", "DATE", "POSITION", "ETAT", "LIENC", "ALCDEB", "ALCFIN", "ENVOIEAUTO", "POSITIONNEMENT", "FINAUTO", "PRDEB", "PRFIN", "DISTANCEPRDEB", "DISTANCEPRFIN", "TYPEEVENEMENT", "DONNEESCOMPLEMENTAIRES", "APPEL", "CEI", "DISTRICT", "COMMUNE", "COMMENTAIRE" };

    public static final String[] libelleChampsCoucheEvenementDefaut = { "Code de l evenement", "coordonnée X", "coordonnée Y", "Code de la route", "Numero du segment selectionne", "Nom de la couche", "Distance du bouchon", "Direction du bouchon", "ARI", "CFI", "END", "ERF", "FOR", "INP", "LNP", "MSE", "MST", "PHR", "SNA", "SNM", "CLV", "STA", "SEV", "STO", "MOT", "URG", "VNM", "QUE", "SUR", "ONL", "NLQ", "ETALOS", "DOB", "L01", "L02", "L03", "L04", "L05", "L09", "L11", "L12", "LTV", "DATE", "POSITION", "ETAT", "lien entite clignotement", "Libelle alertC debut", "Libelle alertc fin", "Envoie automatique d'un mail", "Positionnement de l'événement", "Fin automatique de l'événement", "PRDEB", "PRFIN", "DISTANCEPRDEB", "DISTANCEPRFIN", "Type de l'événement", "Données complémentaires", "Appel", "cei", "district", "commune", "commentaire" };

    public static final char[] typeChampsCoucheEvenementDefaut = { 'C', 'D', 'D', 'C', 'E', 'C', 'C', 'C', 'C', 'C', 'C', 'C', 'C', 'C', 'C', 'C', 'C', 'C', 'C', 'C', 'C', 'C', 'C', 'C', 'C', 'C', 'C', 'C', 'C', 'C', 'C', 'C', 'C', 'C', 'C', 'C', 'C', 'C', 'C', 'C', 'C', 'C', 'C', 'C', 'C', 'C', 'C', 'C', 'E', 'C', 'E', 'C', 'C', 'E', 'E', 'E', 'C', 'C', 'C', 'C', 'C', 'C' };

    public static final int[] tailleChampsCoucheEvenementDefaut = { 20, 4, 4, 20, 4, 80, 30, 30, 20, 20, 20, 25, 20, 20, 30, 30, 40, 30, 30, 100, 30, 30, 30, 20, 20, 20, 20, 20, 350, 20, 40, 40, 40, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 20, 2, 5, 100, 100, 4, 1, 4, 20, 20, 4, 4, 4, 50, 50, 50, 50, 50, 500 };

    private String[] champsCoucheEvenement;

    private String[] libelleChampsCoucheEvenement;

    private char[] typeChampsCoucheEvenement;

    private int[] tailleChampsCoucheEvenement;

    /**
     * Shared by every instance and built by initialiser. It stays null until initialiser or
     * ajouterEvenementInfoPrism creates it.
     */
    private static EvenementInfosPrism evenementInfosPrism;

    /**
     * Etat des couches évènement : les couleurs changent en fonction de l'état
     */
    public static final String ETAT_ACTIF = "a";

    public static final String ETAT_INACTIF = "i";

    public static final String ETAT_NON_VALIDE = "n";

    public static final String ETAT_PREVISIONNEL = "p";

    /**
     * Chemins des images des types d'évènement et des actions possibles
     */
    public static final String CHEMIN_IMAGE_TYPE = "images/type/";

    public static final String CHEMIN_IMAGE_ACTION = "images/action/";

    /**
     * Methode de recuperation de la liste des champs d'un évènement.
     *
     * @return Les champs d'un enregistrement d'évènement.
     */
    public String[] getChampsCoucheEvenement() {
        return champsCoucheEvenement;
    }

    /**
     * Methode de recuperation des libelles de la liste des champs d'un
     * évènement.
     *
     * @return Tableau de libelle des champs d'un enregistrement d'évènement.
     */
    public String[] getLibelleChampsCoucheEvenement() {
        return libelleChampsCoucheEvenement;
    }

    /**
     * Methode de recuperation des types de la liste des champs d'un évènement
     *
     * @return
     */
    public char[] getTypeChampsCoucheEvenement() {
        return typeChampsCoucheEvenement;
    }

    /**
     * Methode de recuperation des tailles de la liste des champs d'un évènement
     *
     * @return
     */
    public int[] getTailleChampsCoucheEvenement() {
        return tailleChampsCoucheEvenement;
    }

    /**
     * Methode de recup du nombre de champs (variable car liste champs
     * supplementaires au champs principaux prefixe)
     *
     * @return
     */
    public int getNbChamps() {
        return nbChamps;
    }

    /**
     * Methode de generation complete de la liste des champs d'un evènement en
     * fonction des champs principaux et des champs composants specifiques à la
     * nature
     */
    public void genereChampsCarto() {
        // Rebuilds the full field list from scratch on each call. The nature must be set first, or
        // reading its components throws. A field whose ChampCarto cannot be created is logged and
        // left out, so the specific field count can be lower than the number of names.
        champsSpecifiques = new ChampsCarto();
        for (String champSpecifique : FichierUI.CHAMPS_COMPOSANTS_COMMUNS) {
            try {
                champsSpecifiques.add(new ChampCarto(champSpecifique, 500));
            } catch (Exception e) {
                log.debug("CREATION CHAMP_CARTO " + champSpecifique);
            }
        }
        /* On boucle sur les données complémentaires */
        for (Composant composant : nature.getComposants()) {
            if (GLS.estVide(composant.getComposants())) {
                try {
                    champsSpecifiques.add(new ChampCarto(composant.getNom(), 500));
                } catch (Exception e) {
                    log.debug("CREATION CHAMP_CARTO " + composant.getNom());
                }
            } else {
                for (Composant sousComposant : composant.getComposants()) {
                    try {
                        champsSpecifiques.add(new ChampCarto(sousComposant.getNom(), 500));
                    } catch (Exception e) {
                        log.debug("CREATION CHAMP_CARTO " + sousComposant.getNom());
                    }
                }
            }
        }
        // Default fields come first, then specific ones. For example, the 62 default names plus 3
        // specific fields give nbChamps = 65, and the first specific field lands at index 62.
        nbChamps = champsCoucheEvenementDefaut.length + champsSpecifiques.size();
        champsCoucheEvenement = new String[nbChamps];
        tailleChampsCoucheEvenement = new int[nbChamps];
        libelleChampsCoucheEvenement = new String[nbChamps];
        typeChampsCoucheEvenement = new char[nbChamps];
        
        /* Init des chmaps definis par defaut */
        for (int i = 0; i < champsCoucheEvenementDefaut.length; i++) {
            champsCoucheEvenement[i] = champsCoucheEvenementDefaut[i];
            tailleChampsCoucheEvenement[i] = tailleChampsCoucheEvenementDefaut[i];
            libelleChampsCoucheEvenement[i] = libelleChampsCoucheEvenementDefaut[i];
            typeChampsCoucheEvenement[i] = typeChampsCoucheEvenementDefaut[i];
        }
        
        int indice = champsCoucheEvenementDefaut.length;
        // S'il y a des champs specifiques, on les ajoute a la suite des
        // champs par defaut
        if (!GLS.estVide(champsSpecifiques)) {
            
            for (int i = 0; i < champsSpecifiques.size(); i++) {
                champsCoucheEvenement[indice] = champsSpecifiques.get(i).getNom();
                tailleChampsCoucheEvenement[indice] = champsSpecifiques.get(i).getTaille();
                libelleChampsCoucheEvenement[indice] = champsSpecifiques.get(i).getNom();
                typeChampsCoucheEvenement[indice] = 'C';
                champsSpecifiques.get(i).setIndice(indice);
                indice++;
                log.debug("AJOUT CHAMP CARTO " + champsSpecifiques.get(i).getNom() + " -- " + champsSpecifiques.get(i).getIndice());
            }
        }
    }

    /**
     * Methode de renvoi de(s) champ(s) composant specifique(s) à l'evenement
     *
     * @return
     */
    public ChampsCarto getChampsSpecifiques() {
        return champsSpecifiques;
    }

    public static final int[] epaisseurType = { 4, 4, 4 };

    protected Nature nature;

    /**
     * Valeurs referenciees pour le monitoring Le champs POSITION des messages
     * est egal a 0
     */
    public static final String NORMAL = "0";

    /**
     * Le champs Position est a P
     */
    public static final String PREVISIONNEL = "P";

    /**
     * Le champs Position est a I
     */
    public static final String INACTIF = "I";

    /**
     * Chemin du répertoire contenant les paramètres de l'application.
     */
    public static final String CHEMIN_PARAMETRES_DEFAUT = "parametres/";

    /**
     * Couleurs de l'évènement selon les différents états.
     */
    public static final Color COULEUR_DEFAUT_EVENEMENT = new Color(149, 0, 255);

    public static final Color[] couleurFondDefaut = { COULEUR_DEFAUT_EVENEMENT, COULEUR_DEFAUT_EVENEMENT, COULEUR_DEFAUT_EVENEMENT };

    public static final Color[] couleurContourDefaut = { COULEUR_DEFAUT_EVENEMENT, COULEUR_DEFAUT_EVENEMENT, COULEUR_DEFAUT_EVENEMENT };

    /**
     * The order is active, previsional, inactive (ETAT_ACTIF, ETAT_PREVISIONNEL, ETAT_INACTIF). It
     * lines up by index with the three-entry colour, width and icon arrays.
     */
    public static final String[] valeurIndexTypeDefaut = { "a", "p", "i" };

    public static final String[] valeurIndexTypeExploitation = { "3", "2", "1" };

    public static final int[] epaisseurTypeDefaut = { 4, 4, 4 };

    public static final String[] libelleTypeDefaut = { " ", " ", " " };

    /**
     * Valeur de l'évènement. Sert à déterminer la valeur des couleurs de la
     * cartographie.
     */
    public static final int valeurDefaut = 0;

    /**
     * Recuperer la nature de l'evenement.
     *
     * @return Nature
     */
    public Nature getNature() {
        return nature;
    }

    /**
     * Fixer la nature de l'evenement.
     *
     * @param nature
     */
    public void setNature(Nature nature) {
        this.nature = nature;
    }

    /**
     * Tester si l'evenement est du réseau directionnel.
     * @return TRUE si evenement est du réseau directionnel, FALSE si evenement n'est pas du réseau directionnel.
     */
    public boolean estEvenementRD() {
        return estEvenementRD(this);
    }
    
    /**
     * Tester si la nature d'evenement est un patrouillage..
     * @return TRUE si evenement est un patrouillage, FALSE si evenement n'est pas un patrouillage.
     */
    public boolean estTypePatrouillage() {
        return estTypePatrouillage(this);
    }

    /**
     * Tester si l'evenement est hors du réseau directionnel.
     * @return TRUE si evenement hors RD, FALSE sinon
     */
    public boolean estEvenementHorsRD() {
        return estEvenementHorsRD(this);
    }

    /**
     * Tester si l'evenement transmis est du réseau directionnel.
     * @return 
     */
    public static boolean estEvenementRD(EvenementInfo evtInfo) {
        // Negation of estEvenementHorsRD. Both end at nature.estHorsRD(), so the nature must be
        // set.
        return !EvenementInfo.estEvenementHorsRD(evtInfo);
    }
    
    /**
     * Tester si la nature d'évenement est un patrouillage.
     * @return 
     */
    public static boolean estTypePatrouillage(EvenementInfo evtInfo){
        // Tests the nature's category "patrouille". estPatrouillage instead tests the event code
        // "patrouillage".
        return GLS.egal(evtInfo.getNature().getCategorieNature(), "patrouille");
    }    
    
    /**
     * Tester si l'evenement en cours est un patrouillage.
     * @return TRUE si le patrouillage est du type "patrouillage", FALSE n'est pas un patrouillage.
     */
    public boolean estPatrouillage() {
        // Compares the event code, not the nature category.
        return est("patrouillage");
    }
    
    /**
     * Teste si l'evenement en cours est un patrouillage.
     * @return TRUE si le patrouillage est du type "patrouillageVH", FALSE n'est pas un patrouillage.
     */
    public boolean estPatrouillageVH() {
        return est("patrouillageVH");
    }

    /**
     * Teste si l'evenement en cours est une météo.
     * @return TRUE si le message est une météo, FALSE n'est pas une météo.
     */
    public boolean estMeteoRoutiere() {
        return est("meteoRoutiere");
    }

    /**
     * Teste si l'evenement en cours est du type recherché.
     * @return TRUE si le code du message est identique, FALSE n'est pas identique.
     */
    public boolean est(String code) {
        return GLS.egal(CodeEvenement, code);
    }

    /**
     * Teste si l'evenement en cours est une anomalie
     * @return TRUE si le message est une anomalie, FALSE si le message n'est pas une anomalie
     */
    public boolean estAnomalie() {
        return est("anomalie");
    }

    /**
     * Tester si l'evenement est hors du réseau directionnel.
     * @return TRUE si evenement hors RD, FALSE si evenement du réseau.
     */
    public static boolean estEvenementHorsRD(EvenementInfo evtInfo) {
        return evtInfo.estHorsRD();
    }

    /**
     * Tester si la nature d'evenement est en hors du réseau directionnel.
     * @return TRUE si evenement est hors RD, FALSE si evenement n'est pas hors RD.
     */
    public boolean estHorsRD() {
        return nature.estHorsRD();
    }

    /**
     * Tester si la nature d'evenement est une exploitation.
     * @return TRUE si evenement est une exploitation, FALSE si evenement n'est pas une exploitation.
     */
    public boolean estExploitation() {
        return nature.estExploitation();
    }

    /**
     * Tester si la nature d'évenement est d'un type routier
     * @return 
     */
    public boolean estRoutier() {
        return nature.estRoutier();
    }

    /**
     * Recuperation de l'icone d'un type d'evenement si l'icone est vide.
     *
     * @return
     */
    public static String[] getIconeTypeVide() {
        return new String[] { "", "" };
    }

    /**
     * Recuperation de l'icone d'un type d'evenement.
     *
     * @return
     */
    public static String[] getIconeType(EvenementInfoPrism evenementInfoPrism) {
        // Example: the code "accident" gives "images/type/accident.gif" three times, one per state
        // in valeurIndexTypeDefaut order.
        if (evenementInfoPrism.estExploitation()) {
            return getIconeTypeExploitation(evenementInfoPrism.getCodeEvenement());
        }
        return getIconeTypeDefaut(evenementInfoPrism.getCodeEvenement());
    }

    /**
     * Recuperation de l'icone d'un type d'evenement par defaut.
     *
     * @return
     */
    public static String[] getIconeTypeDefaut(String typeEvenement) {
        return new String[] { CHEMIN_IMAGE_TYPE + typeEvenement + ".gif", CHEMIN_IMAGE_TYPE + typeEvenement + ".gif", CHEMIN_IMAGE_TYPE + typeEvenement + ".gif" };
    }

    /**
     * Recuperation de l'icone d'un type d'evenement exploitation.
     *
     * @return
     */
    public static String[] getIconeTypeExploitation(String typeEvenement) {
        return new String[] { CHEMIN_IMAGE_TYPE + typeEvenement + ".gif", CHEMIN_IMAGE_TYPE + typeEvenement + ".gif", CHEMIN_IMAGE_TYPE + typeEvenement + ".gif" };
    }

    /**
     * Recuperation du chemin vers les images utilisees pour le libelle.
     *
     * @return
     */
    public String getCheminImage() {
        return CHEMIN_IMAGE_TYPE;
    }

    /**
     * Libellés des emplacements
     */
    public static String[] LibelleEmplacement = { "", "Accotement", "Bande d'arret d'urgence", "Voie de droite", "Voie de gauche", "Terre plein central", "Toutes voies", "Bretelle d'acces", "Bretelle de sortie", "Autres" };

    /**
     * Codes des emplacements
     */
    public static String[] CodeEmplacement = { "U", "H", "A", "1", "3", "C", "A", "I", "O", "-" };

    /**
     * Liste des valeurs possibles des types de localisations
     */
    public static final String VALEUR_PONCTUEL = "Ponctuel";

    public static final String VALEUR_LINEAIRE = "Lineaire";

    public static final String VALEUR_LINEAIRE_COMPLEXE = "Lin. Complexe";

    public static final String VALEUR_ZONAL = "Zonal";

    /**
     * VALEUR_ZONAL is not part of this list.
     */
    public static final String[] VALEURS_TYPE_LOCALISATION = { VALEUR_PONCTUEL, VALEUR_LINEAIRE, VALEUR_LINEAIRE_COMPLEXE };

    /**
     * Libellés et codes des conditions de circulation
     */
    public static String[] LibelleMot = { "C1", "C2", "C3", "C4" };

    public static int[] CodeMot = { 1, 2, 3, 4 };

    /**
     * Code des sources (en français)
     */
    public static String[] LibelleSource = null;

    public static final String[] APPEL = { "Pupitreur", "Chef d'équipe" };

    public static final String[] LibelleSourceVide = { "Patrouilleur", "Autre" };

    /**
     * Le code de l'annulation d'un message est obligatoirement à 3 caractères
     */
    public static final String CODE_ANNULATION = "CAL";

    public static final String LIBELLE_ANNULATION = "Message annulé";

    /**
     * One more than ENR_PHOTOS (62), so a default record holds slots 0 to 62.
     */
    public static final int TAILLE_ENREGISTREMENT_EVENEMENT_DEFAUT = 63;

    public static int TAILLE_ENREGISTREMENT_EVENEMENT;

    /**
     * Etat MESSAGES EVENEMENTS
     *
     * valeur Y : message de fin
     */
    public static final String ETAT_FIN = "Y";

    public static final String POSITION_BRETELLE_ENTREE = "I";

    public static final String POSITION_BRETELLE_SORTIE = "O";

    /**
     * Indices des champs de l'enregistrement d'un évènement.
     */
    public static final int ENR_NUM = 0;

    /**
     * Coordonnées dans la projection du GPS de l'évènement.
     */
    public static final int ENR_X = 1;

    public static final int ENR_Y = 2;

    /**
     * Calque de la route pour laquelle a été émis l'évènement.
     */
    public static final int ENR_CALQUE_ROUTE = 3;

    public static final int ENR_NUM_ROUTE = 4;

    /**
     * Nom de la route sur laquelle se situe l'évènement.
     */
    public static final int ENR_NOM_ROUTE = 5;

    /**
     * Longueur concernée par l'évènement.
     */
    public static final int ENR_LONGUEUR = 6;

    /**
     * Informations sur une bretelle (Sortie, Entrée,...).
     */
    public static final int ENR_INFO_BRETELLE = 7;

    public static final int ENR_ARI = 8;

    public static final int ENR_CFI = 9;

    public static final int ENR_END = 10;

    public static final int ENR_ERF = 11;

    public static final int ENR_FOR = 12;

    public static final int ENR_INP = 13;

    public static final int ENR_LNP = 14;

    public static final int ENR_MSE = 15;

    public static final int ENR_MST = 16;

    public static final int ENR_PHR = 17;

    public static final int ENR_SNA = 18;

    public static final int ENR_SNM = 19;

    public static final int ENR_CLV = 20;

    public static final int ENR_STA = 21;

    public static final int ENR_LOL = 22;

    public static final int ENR_STO = 23;

    public static final int ENR_MOT = 24;

    public static final int ENR_URG = 25;

    public static final int ENR_VNM = 26;

    public static final int ENR_QUE = 27;

    public static final int ENR_SUR = 28;

    public static final int ENR_ONL = 29;

    public static final int ENR_NLQ = 30;

    public static final int ENR_SOURCE = 31;

    public static final int ENR_DOB = 32;

    public static final int ENR_L01 = 33;

    public static final int ENR_L02 = 34;

    public static final int ENR_L03 = 35;

    public static final int ENR_L04 = 36;

    public static final int ENR_L05 = 37;

    public static final int ENR_L09 = 38;

    public static final int ENR_L11 = 39;

    public static final int ENR_L12 = 40;

    public static final int ENR_LTV = 41;

    public static final int ENR_DATE = 42;

    /**
     * Indique la position des différents acteurs intervenants sur l'évènement
     * (liste véhicule).
     */
    public static final int ENR_POSITION = 43;

    /**
     * Etat de l'évènement.
     */
    public static final int ENR_ETAT = 44;

    /**
     * Sens d'écoulement du trafic autour de l'évènement.
     */
    public static final int ENR_SENS = 45;

    /**
     * Libelle de l'alerte de début d'évènement.
     */
    public static final int ENR_ALERTC_DEBUT = 46;

    /**
     * Libelle de l'alerte de fin d'évènement.
     */
    public static final int ENR_ALERTC_FIN = 47;

    /**
     * Envoi automatique d'un mail d'évènement.
     */
    public static final int ENR_ENVOI_AUTO = 48;

    public static final int ENR_EVENEMENT_SERPE = 49;

    /**
     * Fin d'un évènement automatique.
     */
    public static final int ENR_FIN_AUTO = 50;

    /**
     * Numero de borne PR de début.
     */
    public static final int ENR_PR_DEB = 51;

    /**
     * Numero de borne PR de fin.
     */
    public static final int ENR_PR_FIN = 52;

    public static final int ENR_DISTANCE_PR_DEB = 53;

    public static final int ENR_DISTANCE_PR_FIN = 54;

    /**
     * Attributs ajoutes de l'evt
     */
    public static final int ENR_TYPE_EVENEMENT = 55;

    public static final int ENR_DONNEES_COMPLEMENTAIRES = 56;

    public static final int ENR_APPEL = 57;

    public static final int ENR_CEI = 58;

    public static final int ENR_DISTRICT = 59;

    public static final int ENR_COMMUNE = 60;

    public static final int ENR_COMMENTAIRE = 61;

    /**
     * Colonne définie pour savoir si des photos sont présentes pour
     * l'événement.
     */
    public static final int ENR_PHOTOS = 62;

    /**
     * Constantes utilisees dans l'extension du fichier prism
     */
    public static final String CHAMP_CEI_EVENEMENT = "cei";

    public static final String CHAMP_COMMUNE_EVENEMENT = "commune";

    public static final String CHAMP_DISTRICT_EVENEMENT = "district";

    public static final String CHAMP_LIAISON_AXE_EVENEMENT = "liaisonAxe";

    public static final String CHAMP_NOM_COMMUNE_DEBUT_EVENEMENT = "nomcommunedebut";

    public static final String CHAMP_NOM_COMMUNE_FIN_EVENEMENT = "nomcommunefin";

    public static final String CHAMP_NOM_DEPARTEMENT_DEBUT_EVENEMENT = "dptcommunedebut";

    public static final String CHAMP_NOM_DEPARTEMENT_FIN_EVENEMENT = "dptcommunefin";

    public static final String CHAMP_DESCRIPTION_EVENEMENT = "description";

    public static final String CHAMP_DEPARTEMENT_EVENEMENT = "departement";

    public static final String CHAMP_NATURE_EVENEMENT = "nature";

    public static final String CHAMP_DIRECTION_EVENEMENT = "direction";

    public static final String CHAMP_EMPLACEMENT_EVENEMENT = "emplacement";

    public static final String CHAMP_PHOTOS_EVENEMENT = "photos";

    public static final String CHAMP_DESTINATAIRES_EVENEMENT = "destinataires";

    public static final String CHAMP_EXTENSION_EVENEMENT = "extension";

    public static final String CHAMP_ID_PATROUILLE = "id_patrouille";

    public static final String CHAMP_ID_UTILISATEUR = "id_utilisateur";

    public static final String CHAMP_LINEAIRES_COMPLEXES = "lineaireComplexe";

    /**
     * Construire le style d'une couche évènement
     *
     * @return
     */
    public StyleCouche getStyleCouche() {
        if (estExploitation()) {
            // Exploitation layers are keyed on field 0 with the values "3", "2", "1". Other layers
            // use field 44, which equals ENR_ETAT, with the state letters "a", "p", "i". The three
            // colours, widths and icons apply in that order.
            return new StyleCouche(CodeEvenement, 1f, 0, valeurIndexTypeExploitation, couleurFondDefaut, couleurContourDefaut, epaisseurTypeDefaut, getIconeTypeExploitation(CodeEvenement), -1);
        }
        return new StyleCouche(CodeEvenement, 1f, ENR_ETAT, valeurIndexTypeDefaut, couleurFondDefaut, couleurContourDefaut, epaisseurTypeDefaut, getIconeTypeDefaut(CodeEvenement), -1);
    }

    /**
     * Recuperation de l'icone du type de cet evenement par defaut.
     *
     * @return
     */
    public String[] getIconeTypeDefaut() {
        return getIconeTypeDefaut(CodeEvenement);
    }

    /**
     * Initialiser les paramètres de la la classe à partir des répertoires par
     * défaut "parametres"
     *
     * @param carte Carte chargée.
     */
    public static void initialiser(Vector<Nature> natures, String carte) {
        initialiser(natures, "parametres/", carte);
    }

    /**
     * Initialiser les paramètres de la la classe
     *
     * @param cheminParametres Répertoire des paramètres.
     * @param carte Carte chargée.
     */
    public static void initialiser(Vector<Nature> natures, String cheminParametres, String carte) {
        // Emplacement and traffic-condition tables are loaded before the event list is rebuilt.
        // The list is replaced outright, so entries added earlier through
        // ajouterEvenementInfoPrism are dropped.
        initialiserEmplacement(cheminParametres, carte);
        initialiserConditionsCirculation(cheminParametres, carte);
        evenementInfosPrism = null;
        evenementInfosPrism = new EvenementInfosPrism();
        for (Nature nature : natures) {
            evenementInfosPrism.add(new EvenementInfoPrism(nature));
        }
    }

    /**
     * Methode de recuperation du Vector d'EvenementInfoPrism.
     *
     * @return
     */
    public static EvenementInfosPrism getEvenementInfosPrism() {
        return evenementInfosPrism;
    }

    /**
     * Ajouter un EvenementInfoPrism en dernier dans le vecteur.
     *
     * @param evenementInfoPrism
     */
    public static void ajouterEvenementInfoPrism(EvenementInfoPrism evenementInfoPrism) {
        ajouterEvenementInfoPrism(evenementInfoPrism, -1);
    }

    /**
     * Ajouter un EvenementInfoPrism a un indice spécifique.
     *
     * @param evenementInfoPrism
     */
    public static void ajouterEvenementInfoPrism(EvenementInfoPrism evenementInfoPrism, int indice) {
        if (evenementInfoPrism != null) {
            if (evenementInfosPrism == null) {
                evenementInfosPrism = new EvenementInfosPrism();
            }
            // A null entry is ignored. Any index outside 0..size-1, including the -1 used by the
            // one-argument form and an index equal to size, appends at the end.
            if ((indice >= 0) && (indice < evenementInfosPrism.size())) {
                evenementInfosPrism.add(indice, evenementInfoPrism);
            } else {
                evenementInfosPrism.add(evenementInfoPrism);
            }
        }
    }

    /**
     * Methode de contrôle sur le caractère diffusable d'une évènement donné par
     * rapport à sa nature.
     *
     * @return
     */
    public abstract boolean estDiffusable();

    public static void initialiserEmplacement(String carte) {
        initialiserEmplacement(CHEMIN_PARAMETRES_DEFAUT, carte);
    }

    public static void initialiserEmplacement(String cheminParametres, String carte) {
        FichierEMPLACEMENT fichierEMPLACEMENT = new FichierEMPLACEMENT();
        // Path example: with cheminParametres "parametres/" and carte "X", this reads
        // "parametres/X/config/X.emplacement". The current codes are passed to the loader.
        fichierEMPLACEMENT.chargerFichierEmplacement(cheminParametres + carte + "/config/" + carte + ".emplacement", CodeEmplacement);
        // The static tables are replaced only when the file yields at least one code, so a missing
        // or empty file keeps the built-in defaults for every instance.
        if (fichierEMPLACEMENT.getNbCode() > 0) {
            CodeEmplacement = fichierEMPLACEMENT.getListeCode();
            LibelleEmplacement = fichierEMPLACEMENT.getListeLibelle();
        }
    }

    public static void initialiserConditionsCirculation(String carte) {
        initialiserConditionsCirculation(CHEMIN_PARAMETRES_DEFAUT, carte);
    }

    public static void initialiserConditionsCirculation(String cheminParametres, String carte) {
        FichierCONDITIONSCIRCULATION fichierConditionsCirculation = new FichierCONDITIONSCIRCULATION();
        fichierConditionsCirculation.chargerFichierConditionsCirculation(cheminParametres + carte + "/config/" + carte + ".conditionscirculation");
        // As for emplacements, CodeMot and LibelleMot change only when the file gives at least one
        // code. The path follows the same pattern with ".conditionscirculation".
        if (fichierConditionsCirculation.getNbCode() > 0) {
            CodeMot = fichierConditionsCirculation.getListeCode();
            LibelleMot = fichierConditionsCirculation.getListeLibelle();
        }
    }

    public String[] getDob() {
        return Dob;
    }

    public String getCodeLibelleFin(String phr) {
        String c = "";
        try {
            // With a single end code, that code is used whatever phr is. Otherwise CodeFin is
            // indexed by phr's position in Code, so the two arrays are parallel. An unknown phr
            // gives -1, and the catch falls back to the first end code.
            if (CodeFin.length == 1) {
                c = CodeFin[0];
            } else {
                c = CodeFin[getIndexCode(phr)];
            }
        } catch (Exception e) {
            c = CodeFin[0];
        }
        return c;
    }

    /*
     * Methode permettant de remonter le libellé lié à phr.
     * par défaut, remonter le premier libellé dans le tableau des libellés des fins (LibelleFin)
     * puis si phr passé en param -> remonter le libellé qui lui correspond
     */
    public String getLibelleFin(String phr) {
        String c = "";
        try {
            // When the end and start label lists differ in length, they cannot be matched by
            // index, so the first end label is used. An unknown phr also ends on the first end
            // label through the catch.
            if (LibelleFin.length != Libelle.length) {
                c = LibelleFin[0];
            } else {
                /* on utilise l'indice du code phr dans le tableau Code */
                c = LibelleFin[getIndexCode(phr)];
            }
        } catch (Exception e) {
            c = LibelleFin[0];
        }
        return c;
    }

    public String getLibelleFin(int i) {
        String c = "";
        try {
            // Same rule as the phr overload: an index out of range falls back to the first end
            // label.
            if (LibelleFin.length != Libelle.length) {
                c = LibelleFin[0];
            } else {
                c = LibelleFin[i];
            }
        } catch (Exception e) {
            c = LibelleFin[0];
        }
        return c;
    }

    /**
     * Renvoie le libelle d'un code emplacement
     *
     * @param code
     * @return le libelle, ou le premier libelle si le code est inconnu ou null
     */
    public static String getLibelleEmplacement(String code) {
        // The first matching code wins. "A" appears twice in CodeEmplacement, so it always gives
        // the label at its first position. Unknown or null codes give LibelleEmplacement[0]. Both
        // arrays must stay parallel.
        if (code != null) {
            for (int i = 0; i < CodeEmplacement.length; i++) {
                if (CodeEmplacement[i].equals(code)) {
                    return LibelleEmplacement[i];
                }
            }
        }
        return LibelleEmplacement[0];
    }

    public String[] getCodeLibelleFin() {
        return CodeFin;
    }

    public ImageIcon getImageEvenement() {
        return imageEvenement;
    }

    public String[] getCodeLibelle() {
        return Code;
    }

    public String[] getListeLibelleFin() {
        return LibelleFin;
    }

    /**
     *
     * @param phr Code de la fin de l'evenement
     * @return tous les libelles de fin si pas de DOB, sinon uniquement celui
     *         correspondant a phr
     */
    public String[] getListeLibelleFin(String phr) {
        String[] listeLibelle;
        try {
            // Without DOBs, all end labels are offered. With DOBs, only the one at phr's position
            // in Code is offered, and an unknown phr yields the first, because this overload
            // returns 0.
            if (Dob == null) {
                listeLibelle = LibelleFin;
            } else {
                listeLibelle = new String[] { LibelleFin[getIndexCode(Code, phr)] };
            }
        } catch (Exception e) {
            listeLibelle = LibelleFin;
        }
        return listeLibelle;
    }

    /**
     * Methode de recuperation du code du type de l'evenement selon les
     * differents parametres disponibles
     *
     * @param phr
     * @return
     */
    public String getCodeTypeEvenement(String phr) {
        // Passes "N", so this form always yields "0".
        return getCodeTypeEvenement(phr, "N");
    }

    // Méthode de récupération de l'identifiant du type d'évènement :
    // "P" si prévisionnel, "0" sinon.
    public String getCodeTypeEvenement(String phr, String Y) {
        // phr is not used. "Y" gives PREVISIONNEL ("P"), and anything else gives NORMAL ("0"). A
        // null Y throws.
        if (Y.equals("Y")) {
            return "P";
        } else {
            return "0";
        }
    }

    public String[] getListeLibelle() {
        return Libelle;
    }

    public String getTypeEvenement() {
        return TypeEvenement;
    }

    /**
     * Methode de recuperation de l'indice du code dans le tableau des codes
     * possibles.
     *
     * @param _code
     * @return
     */
    public int getIndexCode(String _code) {
        // Returns -1 when the code is absent, unlike the array overloads, which return 0. Callers
        // that index with the result rely on catching the resulting out-of-bounds error. Entries
        // of Code must not be null.
        for (int i = 0; i < Code.length; i++) {
            if (Code[i].equals(_code)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Methode de recuperation de l'indice du code dans le tableau des codes
     * possibles.
     *
     * @param tableau
     * @param code
     * @return
     */
    public int getIndexCode(String[] tableau, String code) {
        // An absent code gives 0, so the caller silently gets the first entry rather than an
        // error.
        for (int i = 0; i < tableau.length; i++) {
            if (tableau[i].equals(code)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Methode de recuperation de l'indice du code dans le tableau des codes
     * possibles.
     *
     * @param tableau
     * @param code
     * @return
     */
    public int getIndexCode(int[] tableau, int code) {
        for (int i = 0; i < tableau.length; i++) {
            if (tableau[i] == code) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Methode de recuperation du libellé d'un code dans le tableau des codes
     * possibles.
     *
     * @param tableau
     * @param code
     * @return
     */
    public String getLibelleCode(String[] tableau, int code) {
        for (int i = 0; i < tableau.length; i++) {
            // Every entry must parse as an integer, or Integer.valueOf throws
            // NumberFormatException. The entry string itself is returned, not a separate label,
            // and an empty array throws.
            if (Integer.valueOf(tableau[i]) == code) {
                return tableau[i];
            }
        }
        return tableau[0];
    }

    /**
     * Methode de recuperation du libelle d'un code dans le tableau des codes
     * possibles.
     *
     * @param tableau
     * @param code
     * @return
     */
    public String getLibelleCode(String[] tableau, String code) {
        for (int i = 0; i < tableau.length; i++) {
            // Case-insensitive match, so "abc" finds "ABC". A null code or entry throws.
            if (tableau[i].toLowerCase().equals(code.toLowerCase())) {
                return tableau[i];
            }
        }
        return tableau[0];
    }

    /**
     * Methode de recuperation du libelle du type d'evenement de la nature
     * (éxpertise).
     *
     * @return
     */
    public String getLibelleTypeEvenement() {
        return LibelleTypeEvenement;
    }

    /**
     * getter pour récupérer le code du descriptif de l'évènement
     * (saisie) par son indice (EvenementInfo.Code)
     *
     * @param index Indice du code
     * @return code du descriptif, ou chaine vide si l'indice est hors limites
     */
    public String getCodeDescription(int index) {
        // Out-of-range indices, including negatives, give an empty string instead of throwing.
        if (index < 0 || index >= Code.length) {
            return "";
        } else {
            return Code[index];
        }
    }

    public String getCodeDescriptionFin(int index) {
        return CodeFin[index];
    }

    public String getCodeDescriptionFin(String phr) {
        // Returns the label from LibelleFin, not the code, so CodeFin and LibelleFin are parallel.
        // An unknown phr gives the first label.
        for (int i = 0; i < CodeFin.length; i++) {
            if (CodeFin[i].equals(phr)) {
                return LibelleFin[i];
            }
        }
        return LibelleFin[0];
    }

    /**
     * getter pour récupérer le libelle du descriptif de l'évènement à
     * partir de son code (EvenementInfo.Libelle)
     *
     * @param _code Code du descriptif
     * @return libelle résumé du descriptif
     */
    public String getCodeDescription(String _code) {
        // Code and Libelle are parallel. An unknown code gives the first label.
        for (int i = 0; i < Code.length; i++) {
            if (Code[i].equals(_code)) {
                return Libelle[i];
            }
        }
        return Libelle[0];
    }

    public String getCodeDescription(String _code, String _dob) {
        for (int i = 0; i < Code.length; i++) {
            // A code matches only together with its DOB. When Dob is null, getDob returns the
            // event code, so _dob must equal CodeEvenement to match.
            if ((Code[i].equals(_code)) && (getDob(i).equals(_dob))) {
                return Libelle[i];
            }
        }
        return Libelle[0];
    }

    public String getLibelle(String _code, String _dob) {
        for (int i = 0; i < Code.length; i++) {
            if ((Code[i].equals(_code)) && (getDob(i).equals(_dob))) {
                return Libelle[i];
            }
        }
        // The second pass indexes Dob with CodeFin positions. So when Dob is not null, it must be
        // at least as long as CodeFin.
        for (int i = 0; i < CodeFin.length; i++) {
            if ((CodeFin[i].equals(_code)) && (getDob(i).equals(_dob))) {
                return LibelleFin[i];
            }
        }
        return Libelle[0];
    }

    public String[] getCodeFin() {
        return CodeFin;
    }

    public String getCodeFin(int i) {
        // Out-of-range indices fall back to the first end code.
        if ((i >= CodeFin.length) || (i < 0)) {
            return CodeFin[0];
        }
        return CodeFin[i];
    }

    /**
     * Methode de recuperation de l'EvenementInfo associé à la DOB donnée.
     *
     * @param _Dob DOB de l'évènement.
     * @param _Code Code de l'évènement (non utilisé pour la recherche).
     * @return Objet EvenementInfo correspondant à l'évènement.
     */
    public static EvenementInfo getEvenementInfo(String _Dob, String _Code) {
        EvenementInfo evtInfo = null;
        String _dob = _Dob;
        String _code = _Code;
        // Lookup is by the upper-cased DOB only. A null _Dob or _Code throws here.
        _dob = _dob.toUpperCase();
        _code = _code.toUpperCase();
        evtInfo = rechercherEvtInfo(_dob);
        return evtInfo;
    }

    /**
     * Methode de recuperation de l'eventuel EvenementInfo d'un evenement donné
     * en parametre.
     *
     * @param evt
     * @return
     */
    public static EvenementInfo rechercherEvtInfo(String evt) {
        // Returns null before the list has been created by initialiser or an add.
        if (evenementInfosPrism != null) {
            return evenementInfosPrism.getEvenementInfo(evt);
        }
        return null;
    }

    /**
     * Test de l'existence d'un evenement dans la liste des évènements.
     *
     * @param evt
     * @return true si existe
     */
    public static boolean existe(String evt) {
        // Requires initialiser or an add to have run first, otherwise the static list is null and
        // this throws.
        return evenementInfosPrism.existe(evt);
    }

    /**
     * Methode de recuperation d'un evenement donné s'il existe.
     *
     * @param evt
     * @return
     */
    public static EvenementInfoPrism get(String evt) {
        // Same precondition as existe: the static list must already exist.
        return evenementInfosPrism.getEvenementInfo(evt);
    }

    /**
     * Tester si l'évènement et l'objet sont égaux.
     *
     * @param obj Objet.
     * @return Vrai si égaux, sinon faux.
     */
    @Override
    public boolean equals(Object obj) {
        // Matches another EvenementInfo by event code. Any other object, such as a code string, is
        // compared directly with CodeEvenement.
        if (obj != null) {
            if (obj instanceof EvenementInfo) {
                return GLS.egal(CodeEvenement, ((EvenementInfo) obj).getCodeEvenement());
            } else {
                return GLS.egal(CodeEvenement, obj);
            }
        }
        return false;
    }

    /**
     * Retourne la DOB de l'évènement.
     *
     * @param index
     * @return
     */
    public String getDob(int index) {
        // Without a DOB table, every index answers with the event code itself.
        if (Dob == null) {
            return getCodeEvenement();
        } else {
            return Dob[index];
        }
    }

    public String getCodeEvenement() {
        return CodeEvenement;
    }

    public char getType() {
        return type;
    }

    public String[] getComposants() {
        return composants;
    }
}
