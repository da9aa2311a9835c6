package com.normetec.prismandroid.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every field of this interface is implicitly public, static and final, and the nested enums are
 * implicitly public and static. A field set from a literal, or from other constants joined with +,
 * is a compile-time constant that javac copies into each class that reads it. A new value
 * therefore only reaches classes that are recompiled. A field set through a method call, such as
 * CODE_AUCUN_CIRCUIT or CONFIG_VH_PREVISION_PATROUILLE_VALEUR_DEFAUT, is read at run time instead
 * and cannot be a case label in a switch. Several names share one value, and equals cannot tell
 * those names apart.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public interface ConstantesPrismCommun {

    String LOGIN_SUPER_ADMIN = "super";

    /**
     * Constantes de l'interface Interface_Evenements_journaux
     */
    String TOUS = "*";
    // "**" is a separate value from TOUS ("*"). Since "**" starts with "*", a startsWith("*") test
    // matches both, so tell them apart with equals.
    String VRAIMENT_TOUT = "**";

    String COMPOSANT_VEHICULE_EN_CAUSE = "ComposantVehiculesEnCause";
    // COMPOSANT_MULTI_CHEXKBOX holds the same string, so the two names are interchangeable. The
    // _AUCUNE and _NC variants begin with this string, so a startsWith test matches them too; an
    // exact match needs equals.
    String COMPOSANT_MULTI_CHECKBOX = "GLSMultiCheckBox";
    String COMPOSANT_MULTI_CHECKBOX_AUCUNE = "GLSMultiCheckBoxAucune";
    String COMPOSANT_TEXTBOX = "GLSTextBox";
    String COMPOSANT_INTBOX = "GLSIntBox";
    String COMPOSANT_DECIMALBOX = "GLSDecimalBox";
    String COMPOSANT_CHOIX = "ComposantChoix";
    String COMPOSANT_PROCEDURE_PATROUILLE = "ComposantProcedurePatrouille";
    String COMPOSANT_MULTI_CHEXKBOX_NC = "GLSMultiCheckBoxNC";
    String COMPOSANT_MULTI_CHEXKBOX = "GLSMultiCheckBox";
    String COMPOSANT_ALTERNAT = "ComposantAlternat";
    String COMPOSANT_CHECKBOX = "GLSCheckBox";
    String COMPOSANT_PRISMAUTO = "ComposantPrismAuto";
    // COMPOSANT_COUCHE holds the same "GLSCoucheBox" value, so both names identify the same
    // component.
    String COMPOSANT_COUCHEBOX = "GLSCoucheBox";
    String COMPOSANT_LABEL = "GLSLabelBox";
    String COMPOSANT_COUCHE = "GLSCoucheBox";
    String COMPOSANT_CALENDRIER = "GLSCalendarBox";
    String COMPOSANT_RADIO = "GLSRadioBox";
    String COMPOSANT_SYSTEME = "systeme";
    String COMPOSANT_COMBOBOX = "GLSComboBox";
    String COMPOSANT_IMAGECOMBOBOX = "GLSImageComboBox";
    String COMPOSANT_IMAGE_MULTIPLE = "GLSImageMultiple";
    String ONGLET_GENERAL = "general";
    String COMPOSANT_IMAGE = "ComposantImages";
    String COMPOSANT_SIGNATURE = "ComposantSignature";
    String COMPOSANT_DOCUMENTS = "ComposantDocuments";
    String COMPOSANT_ONEDRIVEFOLDER = "GLSOneDriveFolderBox";

    /**
     * Composants systèmes
     */


    String COMPOSANT_SYSTEME_LOCALISATION = "localisation";
    // This value is COMPOSANT_SYSTEME_LOCALISATION followed by "-definition", so a prefix match on
    // "localisation" matches it as well.
    String COMPOSANT_SYSTEME_LOCALISATION_DEFINITION = "localisation-definition";
    String COMPOSANT_SYSTEME_DESCRIPTION = "description";
    String COMPOSANT_SYSTEME_POSITION = "position";
    String COMPOSANT_SYSTEME_COMMUNE = "commune";
    String COMPOSANT_SYSTEME_COMMENTAIRE = "commentaire";

    String COMPOSANT_PROCEDURE_PATROUILLE_COMPETENCE = "pp-competence";
    String COMPOSANT_PROCEDURE_PATROUILLE_URGENCE = "pp-urgence";
    String COMPOSANT_PROCEDURE_PATROUILLE_MESURE = "pp-mesure";
    String COMPOSANT_PROCEDURE_PATROUILLE_IMMEDIATE = "pp-immediate";
    String COMPOSANT_PROCEDURE_PATROUILLE_COMPTE_RENDU = "pp-compteRendu";

    String COMPOSANT_PLANIFICATON = "planification";
    String COMPOSANT_DATE_PLANIFICATON = "datePlanification";
    String COMPOSANT_COMMENTAIRE_PLANIFICATON = "commentairePlanification";
    String COMPOSANT_PREVISION_PLANIFICATON = "planificationPrevue";

    // These accented values only compare equal to stored text if the source is compiled with the
    // encoding it is saved in. A mismatch changes the characters of the constant with at most a
    // compiler warning.
    String COMPOSANT_PREVISION_PLANIFICATON_INDETERMINEE = "indéterminée";
    String COMPOSANT_PREVISION_PLANIFICATON_PREVUE = "prévue le";

    String VL = "vl";
    String PL = "pl";
    String TC = "tc";
    String MOTO = "moto";
    String AUTRES = "autres";
    String TMD = "tmd";
    String CAMPING_CAR = "campingCar";
    String VELO = "velo";
    String PIETON_CYCLE = "pietonCycle";
    String DEUX_ROUES = "deuxRoues";
    String CARAVANE = "caravane";
    String TRAIN = "train";
    String TRAMWAY = "tramway";
    String ENGIN_AGRICOLE = "enginAgricole";
    String SCOOTER = "scooter";
    String ANIMAUX = "animaux";

    // The LIBELLE_ and VEC_ constants below follow this array's order, each being the type with a
    // prefix: "vl" gives "vehiculeencause.vl" and "vec.vl". A type added here has no label or VEC_
    // constant until those are added too. The array is shared and writable, so its elements must
    // be treated as read-only.
    String[] VEHICULES_EN_CAUSE_TYPES = {
            VL, PL, TC, MOTO, AUTRES, TMD, CAMPING_CAR, VELO, PIETON_CYCLE, DEUX_ROUES, CARAVANE, TRAIN, TRAMWAY, ENGIN_AGRICOLE, SCOOTER, ANIMAUX
    };

    String LIBELLE_VL = "vehiculeencause.vl";
    String LIBELLE_PL = "vehiculeencause.pl";
    String LIBELLE_TC = "vehiculeencause.tc";
    String LIBELLE_MOTO = "vehiculeencause.moto";
    String LIBELLE_AUTRES = "vehiculeencause.autres";
    String LIBELLE_TMD = "vehiculeencause.tmd";
    String LIBELLE_CAMPING_CAR = "vehiculeencause.campingCar";
    String LIBELLE_VELO = "vehiculeencause.velo";
    String LIBELLE_PIETON_CYCLE = "vehiculeencause.pietonCycle";
    String LIBELLE_DEUX_ROUES = "vehiculeencause.deuxRoues";
    String LIBELLE_CARAVANE = "vehiculeencause.caravane";
    String LIBELLE_TRAIN = "vehiculeencause.train";
    String LIBELLE_TRAMWAY = "vehiculeencause.tramway";
    String LIBELLE_ENGIN_AGRICOLE = "vehiculeencause.enginAgricole";
    String LIBELLE_SCOOTER = "vehiculeencause.scooter";
    String LIBELLE_ANIMAUX = "vehiculeencause.animaux";

    String VEC_VL = "vec.vl";
    String VEC_PL = "vec.pl";
    String VEC_TC = "vec.tc";
    String VEC_MOTO = "vec.moto";
    String VEC_AUTRES = "vec.autres";
    String VEC_TMD = "vec.tmd";
    String VEC_CAMPING_CAR = "vec.campingCar";
    String VEC_VELO = "vec.velo";
    String VEC_PIETON_CYCLE = "vec.pietonCycle";
    String VEC_DEUX_ROUES = "vec.deuxRoues";
    String VEC_CARAVANE = "vec.caravane";
    String VEC_TRAIN = "vec.train";
    String VEC_TRAMWAY = "vec.tramway";
    String VEC_ENGIN_AGRICOLE = "vec.enginAgricole";
    String VEC_SCOOTER = "vec.scooter";
    String VEC_ANIMAUX = "vec.animaux";

    String PROCEDURE_PATROUILLE = "procedurePatrouille";

    /**
     * Constantes de service
     */

    // Type demande
    String CHAMP_TYPE_ENVOI = "type";
    String CHAMP_DATA = "data";

    String METHODE_AUTHENTIFICATION = "authentification";
    String METHODE_ENVOI_DONNEES_SYNCHRO = "envoi";
    String METHODE_RECEPTION_EVENEMENTS = "reception";
    String METHODE_PRE_INIT = "pre_init";
    String METHODE_CHANGE_MDP = "modif_mdp";
    String METHODE_ENREGISTRE_BULLETIN_VH = "enreg_bulletin_vh";
    String METHODE_GET_BULLETIN_VH = "get_bulletin_vh";
    String METHODE_GET_RAPPORT_VISTE = "rapportVisite";
    String METHODE_ALERTE = "alerte";
    String METHODE_INIT = "init";
    String METHODE_GET_DOCUMENT_EVENEMENT = "getDocumentEvenement";
    // The value contains a space, and the HTML variant below starts with the same text. A
    // startsWith check on this value matches both.
    String METHODE_MAIN_COURANTE = "main courante";
    String METHODE_MAIN_COURANTE_HTML = "main courante HTML";
    // Same text as COMPOSANT_SYSTEME_LOCALISATION.
    String METHODE_LOCALISATION = "localisation";
    String METHODE_MIN_VERSION = "min_version";
    String METHODE_RECEPTION_BARREAUX = "reception barreaux";


    String NOM_SERVLET_UPLOAD_SYNCHRO = "AndroidUploadSynchro";
    String NOM_SERVLET_COMM = "AndroidComm";
    String NOM_FICHIER_UNIQUE_DANS_ZIP = "fichier";
    // If this separator is given to String.split, it must be quoted, for example with
    // Pattern.quote. "$" alone is the regular-expression end anchor, so "a$b".split("$") returns
    // the whole string unsplit.
    String SEPARATEUR_REPONSE = "$";

    String VOIE_ROUTE = "ROUTE";
    String VOIE_IC = "IC";
    String VOIE_BRETELLE = "BRETELLE";
    // The values are upper case: "ROUTE", "IC" and "BRETELLE". VOIE_DEFAUT further down is built
    // from VOIE_ROUTE.
    String[] LISTE_VOIES = {VOIE_ROUTE, VOIE_IC, VOIE_BRETELLE};

    /**
     * Config
     */
    String CONFIG_AFFICHER_NIVEAU = "maincourante.niveau";

    int NIVEAU_NORMAL = 0;
    int NIVEAU_MOYEN = 1;
    // Levels 0 to 2, in increasing order.
    int NIVEAU_ELEVE = 2;


    /**
     * Paramètres des modèles
     */
    String PARAMETRE_SYS_COMMUNE = "<commune>";
    String PARAMETRE_SYS_ACCOMPAGNATEURS = "<accompagnateurs>";
    String PARAMETRE_SYS_PP_PROCHE = "<ppproche>";
    // This is the same text as PARAMETRE_LISTE_CIRCUIT, so a template containing "<circuit>"
    // cannot show which of the two was meant.
    String PARAMETRE_SYS_CIRCUIT = "<circuit>";

    /**
     * Paramètres universels
     */
    String PARAMETRE_LISTE_VEHICULE = "<vehicule>";
    String PARAMETRE_LISTE_VEHICULE_ESH = "<vehiculeesh>";
    String PARAMETRE_LISTE_VEHICULE_VH = "<vehiculevh>";
    String PARAMETRE_LISTE_DESTINATAIRE = "<liste_destinataire>";
    String PARAMETRE_LISTE_CIRCUIT = "<circuit>";
    String PARAMETRE_LISTE_POINT_PASSAGE_CIRCUIT = "<ppcircuit>";
    String PARAMETRE_LISTE_DELEGATION = "<delegation>";
    String PARAMETRE_LISTE_CENTRE = "<centre>";
    String PARAMETRE_LISTE_CENTRE_DELEGATION = "<centre-delegation>";
    String PARAMETRE_LISTE_DELEGATION_AUTO = "<delegation_auto>";
    // Unlike every other parameter here, this value has no closing ">". It can only be matched as
    // a prefix, not with equals.
    String PARAMETRE_PREFIXE_LISTE_REFERENTIEL_CENTRE = "<referentiel-";

    String PARAMETRE_LISTE_CENTRE_AUTO = "<centre_auto>";
    String PARAMETRE_LISTE_CIRCUIT_VH = "<circuitvh>";
    String PARAMETRE_LISTE_CIRCUIT_ESH = "<circuitesh>";
    String PARAMETRE_LISTE_CIRCUIT_ESH_AUTRE = "<circuiteshautre>";
    String PARAMETRE_LISTE_CIRCUIT_ESH_TOUS = "<circuiteshtous>";
    String PARAMETRE_LISTE_UTILISATEUR = "<utilisateur>";
    String PARAMETRE_LISTE_UTILISATEUR_CEI = "<utilisateur_cei>";
    String PARAMETRE_LISTE_UTILISATEUR_DELEGATION = "<utilisateur_delegation>";
    String PARAMETRE_LISTE_UTILISATEUR_TOUS = "<utilisateur_tous>";
    // Every parameter name in this group starts with this value and ends with PARAMETRE_SYS_FIN;
    // for example "<vehicule>" is "<" + "vehicule" + ">".
    String PARAMETRE_SYS_DEBUT = "<";
    String PARAMETRE_SYS_FIN = ">";
    String PARAMETRE_LISTE_MODALITE_IG4= "<modalite_ig4>";
    String PARAMETRE_LISTE_RYTHME_IG4= "<rythme_ig4>";
    String PARAMETRE_LISTE_DECLENCHEMENT_INTERVENTION= "<declenchement_intervention>";

    // This array holds 13 of the list parameters. Destinataire, point de passage, délégation,
    // centre, the _auto variants, the ESH autre/tous circuits and the référentiel prefix are not
    // in it, so code iterating this array does not see them.
    String[] LISTE_PARAMETRES = {PARAMETRE_LISTE_VEHICULE,
            PARAMETRE_LISTE_VEHICULE_ESH,
            PARAMETRE_LISTE_VEHICULE_VH,
            PARAMETRE_LISTE_CIRCUIT,
            PARAMETRE_LISTE_CIRCUIT_VH,
            PARAMETRE_LISTE_CIRCUIT_ESH,
            PARAMETRE_LISTE_UTILISATEUR,
            PARAMETRE_LISTE_UTILISATEUR_CEI,
            PARAMETRE_LISTE_UTILISATEUR_DELEGATION,
            PARAMETRE_LISTE_UTILISATEUR_TOUS,
            PARAMETRE_LISTE_MODALITE_IG4,
            PARAMETRE_LISTE_RYTHME_IG4,
            PARAMETRE_LISTE_DECLENCHEMENT_INTERVENTION
    };

    String PARAMETRE_X = "x";
    String PARAMETRE_Y = "y";

    String PARAMETRE_ZONE_ROUTIERE = "zoneroutiere";
    String PARAMETRE_CODE_VEHICULE = "codevehicule";
    String PARAMETRE_RETOUR = "retour";

    String PARAMETRE_DEPARTEMENT_PR = "departementpr";
    String PARAMETRE_PR = "pr";
    String PARAMETRE_POSITIONNEMENT = "positionnement";
    String PARAMETRE_ABSCISSE_PR = "abscissepr";
    String PARAMETRE_AXE = "axe";
    String PARAMETRE_COMMUNE = "commune";
    String PARAMETRE_MESSAGE = "message";

    String PARAMETRE_VOIE = "voie";


    String RETOUR_VALEUR_OK = "ok";
    String RETOUR_VALEUR_ERREUR = "erreur";

    String POSITIONNEMENT_DEBUT = "debut";
    String POSITIONNEMENT_FIN = "fin";

    String EXTENTION_DONNEES_SYNCHRO = "donneessynchro";
    String EXTENTION_EVENEMENTS = "evenement";
    String EXTENTION_BARREAUX = "barreau";

    String TYPE_TEXTE = "texte";
    String TYPE_DECIMAL = "decimal";
    String TYPE_INDICATION = "indication";
    String TYPE_ALERTE = "alerte";

    String LIBELLE_TYPE_POSTE_CENTRAL = "bureau";
    String LIBELLE_TYPE_POSTE_EMBARQUE = "patrouille";

    int TYPE_POSTE_NON_DEFINI = 0;
    int TYPE_POSTE_CENTRAL = 2;
    int TYPE_POSTE_EMBARQUE = 1;
    int TYPE_POSTE_ANDROID = 3;
    // TYPE_POSTE_SYSTEM and TYPE_POSTE_NON_DEFINI are both 0, so a stored 0 cannot show which one
    // was meant. The codes do not follow the order of the names: embarqué is 1 and central is 2.
    int TYPE_POSTE_SYSTEM = 0;

    String PREFIXE_MAINCOURANTE = "mci";
    String PREFIXE_PATROUILLE = "pat";
    String PREFIXE_POSITION = "pos";

    String CONFIG_SEUIL_FIN_ARRET_VOLONTAIRE = "CONFIG_SEUIL_FIN_ARRET_VOLONTAIRE";
    String CONFIG_ALERTE_SONORE_EVENEMENT_PROCHE = "CONFIG_ALERTE_SONORE_EVENEMENT_PROCHE";
    String CONFIG_SEUIL_ALERTE_EVENEMENT_PROCHE = "CONFIG_SEUIL_ALERTE_EVENEMENT_PROCHE";
    String CONFIG_SEUIL_AFFICHE_EVENEMENT_PROCHE = "CONFIG_SEUIL_AFFICHE_EVENEMENT_PROCHE";
    String CONFIG_CLOTURE_EVENEMENT_AUTORISEE = "CONFIG_CLOTURE_EVENEMENT_AUTORISEE";

    // User agent dynamique ou non
    String CONFIG_DYNAMIC_UA = "ua.dynamique";
    boolean CONFIG_DYNAMIC_UA_DEFAUT = false;

    // Reprise de la localisation dans les commentaires MCE
    String CONFIG_MCE_AJOUTER_LOCALISATION_COMMENTAIRE = "mce.commentaire.localisation";
    boolean CONFIG_MCE_AJOUTER_LOCALISATION_COMMENTAIRE_DEFAUT = false;

    // Affichage de la courbe de température de la thermosonde dans l'onglet VH
    String CONFIG_AFFICHAGE_GRAPHIQUE_THERMOSONDE_VH = "mce.vh.thermosonde.graphique";
    boolean CONFIG_AFFICHAGE_GRAPHIQUE_THERMOSONDE_VH_DEFAUT = false;

    // Niveau de volume de l'alerte sonore (si activée)
    String CONFIG_VOLUME_SONORE = "mce.alerte.evenement.volume";
    String CONFIG_VOLUME_SONORE_ALERTE_ZONE_FAUCHAGE = "mce.alerte.zone_fauchage.volume";

    // Distance d'erreur lorsque l'utilisateur clique sur la carte.
    // Distance en mètres pour trouver l'objet ponctuel ou linéaire cliqué par l'utilisateur.
    int DISTANCE_ERREUR_DISTANCE_POINT_LINEAIRE = 10;

    // Prise de photo automatique
    String CONFIG_MCE_PRISE_PHOTO_AUTO = "mce.photos.prise.auto";
    boolean CONFIG_MCE_PRISE_PHOTO_AUTO_DEFAUT = true;

    // Alarme sur l'alerte programmée pour un évènement
    String CONFIG_ALERTE_EVENEMENT_PROGRAMME = "mce.alerte.evenement.programme";
    int CONFIG_ALERTE_EVENEMENT_PROGRAMME_DEFAUT = 0;

    /**
     * Bouton de volume de l'application (volume des alertes sonores
     */
    int CONFIG_VOLUME_SONORE_DEFAUT = 100;
    int CONFIG_VOLUME_SONORE_ALERTE_ZONE_FAUCHAGE_DEFAUT = 90;
    // -1 is a marker that cannot be confused with a volume level such as the defaults 100 and 90.
    int CONFIG_VOLUME_SONORE_MANUEL = -1;

    /**
     * Utilisation de l'application localisation spatialite
     */
    String CONFIG_LOCALISATION_SPATIALITE = "mce.localisation.spatialite";

    /**
     * Système de coordonnées utilisé
     */
    String CONFIG_ZONE_UTM = "zoneUTM";
    String CONFIG_HEMISPHERE_UTM = "hemisphereUTM";
    String CONFIG_EPSG = "epsg";
    // Laboe France métropolitaine
    int CONFIG_ZONE_UTM_DEFAUT = 30;
    String CONFIG_HEMISPHERE_UTM_DEFAUT = "N";
    // EPSG codes 32601 to 32660 are the WGS 84 UTM north zones and 32701 to 32760 the south ones.
    // So 32600 + 30 gives 32630 for zone 30 north. A change to CONFIG_ZONE_UTM_DEFAUT or
    // CONFIG_HEMISPHERE_UTM_DEFAUT needs a matching change here; zone 31 south would be 32731.
    int CONFIG_EPSG_DEFAUT = 32630;

    /**
     * Gestion des évènements
     */

    String CONFIG_ASSOCIATION_EVENEMENT_AUTORISEE = "CONFIG_ASSOCIATION_EVENEMENT_AUTORISEE";

    /**
     * Arrêt Volontaire
     */

    String CONFIG_OBJET_APPEL = "objetAppel";
    String CONFIG_COMMENTAIRE_INTERVENTION = "commentaireIntervention";
    String CONFIG_APPEL_RECU = "appelRecu";

    String CONFIG_OBJET_APPEL_DECLENCHEMENT_INTERVENTION = "objetAppelDeclenchementInformation";

    String CONFIG_PROVENANCE_INFORMATION = "provenanceInformation";
    String CONFIG_SERVICE_CONTACTE = "serviceContacte";

    /**
     * Affichage de l'onglet carte
     */
    String CONFIG_AFFICHER_ONGLET_CARTE = "CONFIG_AFFICHER_ONGLET_CARTE";

    /**
     * Permettre la recherche par adresse
     */
    String CONFIG_AFFICHER_ADRESSE = "rechercheAdresse";

    /**
     * Permettre la recherche par PR
     */
    String CONFIG_AFFICHER_PR = "recherchePr";

    /**
     * Afficher le bouton voir plus sur la liste des evènements
     */
    String CONFIG_AFFICHER_VOIR_PLUS = "afficherVoirPlus";

    /**
     * Afficher l'id des evenements
     */
    String CONFIG_AFFICHER_ID_EVENEMENT = "afficheIdEvenement";

    // Its default, NB_JOUR_AFFICHAGE_INTERVENTION_DEFAUT further down, is -7, a negative count of
    // days.
    String NB_JOUR_AFFICHAGE_INTERVENTION = "nbJoursAffichageIntervention";

    /**
     * Autoriser la gestion de la programmation
     */
    String CONFIG_GESTION_PROGRAMMATION = "gestionProgrammation";

    /**
     * Autoriser la saisie de la meteo prevue de la patrouille
     */
    String CONFIG_GESTION_PREVISIONNEL = "gestionPrevisionnel";

    /**
     * Autoriser la publication des événements
     */
    String CONFIG_GESTION_PUBLICATION = "gestionPublication";

    /**
     * Autoriser la déclaration des véhicule en difficulté et le signalement des actifs
     */
    String CONFIG_GESTION_VEHICULE_DIFFICULTE = "gestionVehiculeDifficulte";
    String CONFIG_GESTION_VEHICULE_DIFFICULTE_MM = "gestionVehiculeDifficulte.mm";

    /**
     * Intervalle en minutes du téléchargement des évènements lorsque le fond de carte est actif
     * et que les évènements doivent être associés aux routes
     */
    String CONFIG_MCT_EVENEMENT_ASSOCIATION_INTERVALLE = "evenement.associer.intervalle";
    int CONFIG_MCT_EVENEMENT_ASSOCIATION_INTERVALLE_DEFAUT = 15;

    /**
     * Distance en mètres du téléchargement des évènements lorsque le fond de carte est actif
     * et que les évènements doivent être associés aux routes
     */
    String CONFIG_MCT_EVENEMENT_ASSOCIATION_DISTANCE = "evenement.associer.distance";
    int CONFIG_MCT_EVENEMENT_ASSOCIATION_DISTANCE_DEFAUT = 2500;

    /**
     * Filtre des types d'évènements pour lesquels la liste des codes évènements doit être téléchargée
     */
    String CONFIG_GESTION_FILTRE_TYPE_EVENEMENT = "evenement.type";

    String CONFIG_GESTION_ROUTE_SANS_REFERENTIEL = "gestionRouteSansReferentiel";

    /**
     * Config de l'alarme sur les évènements programmés pour aujourd'hui dans la MCE
     */
    String CONFIG_MCE_SIGNALE_EVENEMENTS_PROGRAMMES = "mce.alerte.evenement.programme";
    boolean CONFIG_MCE_SIGNALE_EVENEMENTS_PROGRAMMES_DEFAUT = false;
    String CONFIG_MCE_SIGNALE_EVENEMENTS_PROGRAMMES_TYPE = "mce.alerte.evenement.programme.type";

    /**
     * Config qui permet d'afficher les évènements programmés / prévisionnels dans le VH
     */
    String CONFIG_SIGNALE_EVENEMENTS_PATROUILLAGE_HORS_MODULE = "mce.affichevenementpatrouillagehorsmodule";
    boolean CONFIG_SIGNALE_EVENEMENTS_PATROUILLAGE_HORS_MODULE_DEFAUT = false;

    /**
     * Paramétrage de la liste des véhicules de l'onglet VH
     * Les paramètres doivent être utilisés comme suit :
     * <p>
     * - CONFIG_AFFICHE_VEHICULE_PARAMETRE_PATROUILLE : paramètre à renseigner, afficherPatrouille.
     * - CONFIG_AFFICHE_VEHICULE_PARAMETRE_MM : paramètre à renseigner, VH.moduleMetier.
     * - CONFIG_AFFICHE_PARAMETRE_MM_CHAMPS : préfixe du code du champ qu'il est possible d'afficher,
     * concaténé ensuite au code du module métier (VH.moduleMetier.champlibre.cech)
     */

    String CONFIG_AFFICHE_VEHICULE_PARAMETRE_PATROUILLE = "mct.vehicules.pp.affiche";
    // As the comment above describes, the module code goes between these two parts. The dots are
    // part of the values, so no separator is added: with NOM_MM_ESH the key is
    // "mct.vehicules.pp.esh.champs".
    String CONFIG_AFFICHE_VEHICULE_PARAMETRE_MM = "mct.vehicules.pp.";
    String CONFIG_AFFICHE_PARAMETRE_MM_CHAMPS = ".champs";

    /**
     * Autoriser l'affichage de la liste de photos
     */
    String CONFIG_AFFICHE_LISTE_PHOTOS = "mct.photos.liste";

    /**
     * Fonctionnalités qui se déclinent selon l’activité métier :
     * - Affichage toujours du bouton Filtre.
     */
    String CONFIG_AFFICHAGE_BOUTON_FILTRE_TOUJOURS = "mct.filtre.bouton.affichage.toujours";

    /**
     * Paramètre gérant l’affichage multi-détails.
     * La double ligne de détails des critères bornés agit désormais uniquement sur la partie gauche du tableau.
     * Sur la partie centrale, si n'importe quel filtre est actif, toute la partie de détails passe en hauteur 1.
     */
    String CONFIG_AFFICHAGE_FILTRE_CONTEXTE_SAISIE = "mct.filtre.contexteSaisie";

    /**
     * Filtrage d'affichage uniquement des intervention patrimoine impactant (o/n) / entretien plannorisée,hersoleilleuse,champs libre VH.
     */
    String CONFIG_AFFICHAGE_FILTRE_CATEGORIE_EVENEMENT = "mct.filtre.categorieEvenement";

    String NOM_MM_ESH = "esh";
    String NOM_MM_VH = "patrouillageVH";
    String NOM_MM_PATROUILLE = "patrouillage";

    /**
     * Config MapMatching.
     */
    String CONFIG_MAPMATCHING = "mapMatching";
    String CONFIG_MAPMATCHING_MM = "mapMatching.mm";
    String CONFIG_TRACE_NR = "trace.nr";
    String CONFIG_POSITIONS_NR = "positions.nr";
    boolean CONFIG_TRACE_NR_DEFAUT = true;
    // This evaluates to "trace.nr.mm", and the line below gives "positions.nr.mm".
    String CONFIG_TRACE_NR_MM = CONFIG_TRACE_NR + ".mm";
    String CONFIG_POSITIONS_NR_MM = CONFIG_POSITIONS_NR + ".mm";
    // Holds the module names "patrouillageVH" and "esh", not numeric module codes.
    String[] CONFIG_MAPMATCHING_MM_DEFAUT = {NOM_MM_VH, NOM_MM_ESH};

    /**
     * Utilisation d'un thread principal d'execution des batches.
     */
    String CONFIG_BATCH_THREAD = "batch.usethread";

    /**
     * Permet d'afficher le tableau de bord :
     * - mct.tableauDeBord.modules : liste des modules qui utilisent l'affichage "tableau de bord"
     * - mct.tableauDeBord.patrouille : champs de collecte pour le kilométrage patroullé et salé
     * - mct.tableauDeBord.creation : champs de collecte pour le taux d'évènements saisis
     */
    String CONFIG_TABLEAU_DE_BORD_MODULES = "mct.tableauDeBord.modules";
    String CONFIG_TABLEAU_DE_BORD_PATROUILLE = "mct.tableauDeBord.patrouille";
    String CONFIG_TABLEAU_DE_BORD_CREATION = "mct.tableauDeBord.creation";

    /**
     * Permet d'afficher un onglet pour les stats Patrouille uniquement selon le module metier
     * ( + couleurs + liste controle associé)
     */
    String CONFIG_MCT_ONGLET_PATROUILLE_MM = "mct.onglet.patrouille.mm";

    /**
     * Genere un code utilisateur
     * mct.clair.generation : pattern pour la generation du code evenement
     */
    String EVENEMENT_CODE_EVENEMENT_SIMPLE = "mct.evenement.code_evenement.pattern";

    /**
     * Panel avec onglets dans la fiche de saisie en utilisant DDP au lieu du panel simple
     */
    String FICHE_EVENEMENT_PANEL_ONGLET = "mct.ficheEvenement.onglet";
    String FICHE_EVENEMENT_DDP_ONGLET = "mct.ficheEvenementDDP.onglet";
    /**
     * Config Actions. Les actions seront de types VH ou autre chose. Elles seront paramétres par type
     */
    String ACTION_ACTIVITE_VH = "VH";
    String ACTION_ACTIVITE_INTERVENTION = "Intervention";

    String CONFIG_ACTIONS_TYPE = "actions.type";
    String CONFIG_ACTIONS_APPEL = "actions.soustype.appel";
    String CONFIG_ACTIONS_ACTIVITE = "actions.soustype.activite";
    String CONFIG_ACTIONS_NATURE_APPEL = "actions.nature.appel";
    String CONFIG_ACTIONS_NATURE_ACTIVITE = "actions.nature.activite";

    String ACTION_TYPE_APPEL_EMI = "Appel émis";
    String ACTION_TYPE_APPEL_SORTANT = "Appel sortant";
    String ACTION_TYPE_APPEL_ENTRANT = "Appel entrant";
    String ACTION_TYPE_SMS_EMI = "SMS émis";
    String ACTION_TYPE_SMS_ENTRANT = "SMS entrant";
    String ACTION_TYPE_MAIL_EMI = "Mail émis";
    String ACTION_TYPE_MAIL_RECU = "Mail reçu";
    String ACTION_TYPE_SMS_RECU = "SMS reçu";
    String ACTION_TYPE_SMS_SORTANT = "SMS sortant";
    String ACTION_TYPE_APPEL_RECU = "Appel reçu";
    String ACTION_TYPE_DEBUT_ACTIVITE = "Début d'activité";
    String ACTION_TYPE_FIN_ACTIVITE = "Fin d'activité";

    String[] ACTION_SOUS_TYPE_ACTIVITE = {ACTION_ACTIVITE_VH, ACTION_ACTIVITE_INTERVENTION};

    // Valeurs par défaut
    String[] ACTIONS_COMPATIBLES_EVENEMENTS =
            {ACTION_TYPE_APPEL_EMI, ACTION_TYPE_APPEL_RECU, ACTION_TYPE_SMS_RECU, ACTION_TYPE_SMS_EMI, ACTION_TYPE_MAIL_RECU, ACTION_TYPE_MAIL_EMI, ACTION_TYPE_APPEL_SORTANT, ACTION_TYPE_APPEL_ENTRANT, ACTION_TYPE_SMS_ENTRANT, ACTION_TYPE_SMS_SORTANT};

    // This list is the event list plus start and end of activity. ACTIONS_DESTINATAIRES below has
    // the same ten entries as the event list but is a separate array, so changing one leaves the
    // other as it is.
    String[] ACTIONS_COMPATIBLES_COMMENTAIRE =
            {ACTION_TYPE_APPEL_EMI, ACTION_TYPE_APPEL_RECU, ACTION_TYPE_SMS_RECU, ACTION_TYPE_SMS_EMI, ACTION_TYPE_MAIL_RECU, ACTION_TYPE_MAIL_EMI, ACTION_TYPE_APPEL_SORTANT, ACTION_TYPE_APPEL_ENTRANT, ACTION_TYPE_SMS_ENTRANT, ACTION_TYPE_SMS_SORTANT, ACTION_TYPE_DEBUT_ACTIVITE, ACTION_TYPE_FIN_ACTIVITE};
    String[] ACTIONS_DEFAUT = {ACTION_TYPE_APPEL_EMI, ACTION_TYPE_APPEL_RECU, ACTION_TYPE_DEBUT_ACTIVITE, ACTION_TYPE_FIN_ACTIVITE};

    String[] ACTIONS_DESTINATAIRES = {ACTION_TYPE_APPEL_EMI, ACTION_TYPE_APPEL_RECU, ACTION_TYPE_SMS_RECU, ACTION_TYPE_SMS_EMI, ACTION_TYPE_MAIL_RECU, ACTION_TYPE_MAIL_EMI, ACTION_TYPE_APPEL_SORTANT, ACTION_TYPE_APPEL_ENTRANT, ACTION_TYPE_SMS_ENTRANT, ACTION_TYPE_SMS_SORTANT};

    /**
     * Paramètre pour la génération d'un code clair correspondant au lieu de l'événement.
     * <p>
     * - CONFIG_GENERE_CODE_CLAIR : active ou non la génération du code clair, false par défaut.
     * - CONFIG_GENERE_CODE_EVENEMENT_PATTERN : pattern permettant la génération du code clair. Basé sur du TE2.0,
     * par exemple : AC,3;C*PR*d2*(co)
     * - AC : 2 lettres correspondant à la commune de localisation de l'étiquette
     * - 3 : entier indiquant
     * - * : séparateur
     * - C : lettre de voie collectivite (C,N,S,E,O) ou D: lettre de voie domaniale du réseau
     * - PR : IGN, racine standard si voie domaniale
     * - d : lettre direction : d: Direction croissante, D: décroissante
     * - 2 : début de l’abscisse curviligne (2 chiffres de la racine de PR)
     * - (co) :  remplace le co de commune insère les 2 premiers caractères de la commune de localisation de l'étiquette
     * <p>
     * NB : les paramètres doivent être séparés par des *.
     */
    String CONFIG_GENERE_CODE_CLAIR = "genereCodeClair";
    boolean CONFIG_GENERE_CODE_CLAIR_DEFAUT = false;
    String CONFIG_GENERE_CODE_EVENEMENT_PATTERN = "genereCodeClair.pattern";

    /**
     * Paramètres pour le filtrage des véhicules et des utilisateurs.
     * - CONFIG_MCE_LOGIN_FILTRE_CENTRE : "Code le centre du véhicule."
     * - CONFIG_MCE_LOGIN_FILTRE_DELEGATION : Code la délégation du véhicule."
     * <p>
     * Selon l'option choisie, les accompagnateurs sont filtrés dans l'onglet de login :
     * - par le code la délégation du véhicule
     * - ou par le code le centre du véhicule.
     * - par le code le centre du véhicule.
     * <p>
     * Les véhicules pour le login dans l'onglet de login
     * - par le code la délégation du véhicule
     * - ou par le code de la délégation du poste de connexion.
     * - par le code le centre du poste de connexion.
     * <p>
     * Les chauffeurs/conducteurs pour le login dans l'onglet de login
     * - par le code la délégation du véhicule
     * - ou par le code de la délégation du poste de connexion.
     * - par le code le centre du poste de connexion.
     */
    String CONFIG_MCE_LOGIN_FILTRE_CENTRE = "centre";
    String CONFIG_MCE_LOGIN_FILTRE_DELEGATION = "delegation";

    // All three login filters default to "centre", so "delegation" has to be configured
    // explicitly.
    String CONFIG_MCE_LOGIN_ACCOMPAGNATEURS_FILTRE_DEFAUT = CONFIG_MCE_LOGIN_FILTRE_CENTRE;
    String CONFIG_MCE_LOGIN_VEHICULES_FILTRE_DEFAUT = CONFIG_MCE_LOGIN_FILTRE_CENTRE;
    String CONFIG_MCE_LOGIN_CHAUFFEURS_FILTRE_DEFAUT = CONFIG_MCE_LOGIN_FILTRE_CENTRE;

    String CONFIG_MCE_LOGIN_VEHICULES_FILTRE = "mce.login.vehicules.filtre";
    String CONFIG_MCE_LOGIN_ACCOMPAGNATEURS_FILTRE = "mce.login.accompagnateurs.filtre";
    String CONFIG_MCE_LOGIN_CHAUFFEURS_FILTRE = "mce.login.chauffeurs.filtre";

    /**
     * Forcer la synchronisation au démarrage.
     */
    String CONFIG_MCE_FORCE_SYNHCRO_DEMARRAGE = "mce.synchro.demarrage.force";

    /**
     * Forcer l'affichage des évènements dans l'onglet Programmation.
     */
    String CONFIG_AFFICHAGE_EVENEMENTS_PROGRAMMATION = "programmation.affichageEvenement";

    /**
     * Forcer l'affichage des évènements dans l'onglet Prévisionnel.
     */
    String CONFIG_AFFICHAGE_EVENEMENTS_PREVISIONNELS = "previsionnel.affichageEvenement";
    /**
     * Paramètres pour le gestionnaire de statistiques.
     * CONFIG_AFFICHER_GESTIONNAIRE_STATS : lance l'affichage des statistiques ou pas.
     */
    String CONFIG_AFFICHER_GESTIONNAIRE_STATS = "afficheGestionnaireStatistiques";

    /**
     * Autorisation (ou non) du changement de mot de pass.
     */
    String CONFIG_MDP_COMPLEXE = "complexPassword";

    /**
     * Autorisation (ou non) de la localisation automatique.
     */
    String CONFIG_LOCALISATION_AUTOMATIQUE = "localisationAutomatique";

    /**
     * Autorisation (ou non) du fonctionnement hors connexion
     */
    String CONFIG_HORS_CONNEXION = "horsConnexion";

    /**
     * Liste de actions associées aux activités
     */
    String CONFIG_ACTIONS_INTERVENTION = "actionsIntervention";

    /**
     * Liste de actions associées aux activités
     */
    String CONFIG_ACTIONS_MENU = "actionsMenu";

    /**
     * Liste de actions associées au VH
     */
    String CONFIG_ACTIONS_VH= "actionsVH";

    /**
     * Afficher - Appel
     */
    String CONFIG_AFFICHER_APPEL = "afficherAppel";

    /**
     * Afficher - Commentaire
     */
    String CONFIG_AFFICHER_COMMENTAIRE = "afficherCommentaire";

    /**
     * Afficher - Pause
     */
    String CONFIG_AFFICHER_PAUSE = "afficherPause";

    /**
     * Afficher le bouton départ intervention
     */
    String CONFIG_AFFICHER_DEPART_INTERVENTION = "afficherDepartIntervention";

    /**
     * Alerte (bouton dans la barre de menu) dans la MCE
     */
    String CONFIG_AFFICHER_ALERTE = "mce.alerte";

    /**
     * Autorisation (ou non) de l'affichage du bouton astreinte dans la barre de menu
     */
    String CONFIG_AFFICHER_ASTREINTE = "mce.astreinte.afficher";
    boolean CONFIG_AFFICHER_ASTREINTE_DEFAUT = true;

    /**
     * Durée, en secondes, nécessaire pour investir le dialogue du menu alerte MCE.
     */
    String CONFIG_AFFICHER_ALERTE_DUREE_CLICLONG = "mce.alerte.dureeClicLong";
    // The value is in seconds per the comment above; anything working in milliseconds needs 3 ×
    // 1000 = 3000.
    int CONFIG_AFFICHER_ALERTE_DUREE_CLICLONG_DEFAUT = 3;

    /**
     * Permet de gérer le type d'alerte pour l'astreinte et le mail.
     */
    String CONFIG_ALERTE_TYPE = "mce.alerte.type";
    String CONFIG_ALERTE_TYPE_SMS_ASTREINTE = "smsAstreinte";
    String CONFIG_ALERTE_TYPE_APPEL_ASTREINTE = "appelAstreinte";
    String CONFIG_ALERTE_TYPE_MAIL_ASTREINTE = "mailAstreinte";
    String CONFIG_ALERTE_TYPE_MAIL_SERVLET = "mailServlet";

    /**
     * Durée de l'anonymisation des utilisateurs.
     */
    String CONFIG_DUREE_ANONYMISATION = "dureeAnonymisation";

    /**
     * Durée de la sauvegarde.
     */
    String CONFIG_DUREE_SAUVEGARDE = "dureeSauvegarde";

    /**
     * Activer la FIN_AUTO_INTERVENTION
     */
    String CONFIG_FIN_AUTO_INTERVENTION = "finAutoIntervention";

    /**
     * Gestion des activités.
     */
    String CONFIG_GESTION_ACTIVITES = "gestionActivites";

    /**
     * Gestion des Mail.
     */
    String CONFIG_GESTION_MAILS = "gestionMails";

    /**
     * Gestion des Astreintes.
     */
    String CONFIG_GESTION_ASTREINTES = "gestionAstreintes";

    /**
     * Preciser la façon de traiter l'astreinte
     */
    String CONFIG_TYPE_GESTION_ASTREINTES = "astreintes.type";
    String CONFIG_TYPE_GESTION_ASTREINTES_COMMUNE = "commune";
    String CONFIG_TYPE_GESTION_ASTREINTES_CLASSIQUE = "classique";


    /**
     * Gestion des Zones Sensibles.
     */
    String CONFIG_GESTION_ZONE_SENSIBLE = "gestionZonesSensibles";

    /**
     * Gestion des Zones ombre.
     */
    String CONFIG_GESTION_ZONE_OMBRE = "gestionZonesOmbres";

    /**
     * Gestion des Directions.
     */
    String CONFIG_GESTION_DIRECTIONS = "gestionDirections";

    /**
     * Afficher le sens de la PR.
     */
    String CONFIG_AFFICHER_SENS_PR = "afficherSensPR";

    /**
     * Chemin des rapports pour les activités.
     */
    String CONFIG_ACTIVITES = "activites";

    /**
     * Chemin des rapports pour les Mails.
     */
    String CONFIG_MAILS = "mails";

    /**
     * Chemin des rapports pour les Astreintes.
     */
    String CONFIG_ASTREINTES = "astreintes";

    /**
     * Chemin des rapports pour les Zones Sensibles.
     */
    String CONFIG_ZONES_SENSIBLES = "zonesSensibles";

    /**
     * Force la mise à jour wifi
     */
    String CONFIG_FORCE_MISE_A_JOUR_WIFI = "forceMiseAJourWIFI";

    /**
     * Liste de actions associées aux envoi des info de l'onglet VH
     */
    String CONFIG_ACTIONS_LOGIN = "mce.actionsLogin";

    /**
     * Autoriser la prise de photos en roulant.
     */
    String CONFIG_AUTORISER_SAISIE_EN_ROULANT = "mce.saisieEnRoulant";

    /**
     * Afficher la trace GPS sur la carte.
     */
    String CONFIG_AFFICHER_GPS_CARTO_TRACE = "mce.carto.gps.trace";
    boolean CONFIG_AFFICHER_GPS_CARTO_TRACE_DEFAUT = true;


    /**
     * Afficher la loupe de recherche de commune, voie, lieu dit, PR etc...
     */
    String CONFIG_MAP_SEARCH = "mce.carte.recherche";

    /**
     * Afficher les points de passage en-dehors du circuit
     */
    String CONFIG_AFFICHAGE_POINT_PASSAGE_MCE_AUCUN_CIRCUIT = "mce.affichePP.aucuncircuit";
    boolean CONFIG_AFFICHAGE_POINT_PASSAGE_MCE_AUCUN_CIRCUIT_DEFAUT = false;

    /**
     * Vérification à la création d'un observation, travaux neuf ou relève geolocalisée si l'affichage des événements autour du point saisi est obligatoire
     */
    String CONFIG_VERIFICATION_EVENEMENTS_PROCHES = "mce.creerevt.verificationEvenementsProches";
    boolean CONFIG_VERIFICATION_EVENEMENTS_PROCHES_DEFAUT = false;
    // This key evaluates to "mce.creerevt.verificationEvenementsProches.mm". Its default list
    // further down is built with String.valueOf(CODE_MM_INTERVENTION), giving {"5"}, and follows
    // that constant if it changes.
    String CONFIG_VERIFICATION_EVENEMENTS_PROCHES_MM = CONFIG_VERIFICATION_EVENEMENTS_PROCHES + ".mm";

    /**
     * Afficher les points de passage.
     * 0 - Non affichés.
     * 1 - Affichés uniquement dans les circuits de patrouille.
     * 2 - Affichés dans tous les PP du réseau.
     */
    String CONFIG_AFFICHAGE_POINT_PASSAGE_MCE = "mce.affichePP";

    /**
     * Autoriser le blocage de Prism.
     */
    String CONFIG_AUTORISER_BLOCAGE_PRISM = "mce.blocagePrism";

    /**
     * Autoriser la capture
     */
    String CONFIG_AUTORISER_CAPTURE_SAISIE_GPS = "mce.captureSaisieGPS";

    /**
     * Configuration de la gestion de la suppression des localisations GPS
     */
    String CONFIG_MODE_CAPTURE_SAISIE_GPS_SUPPRESSION = "mce.captureSaisieGPS.suppression";
    String CONFIG_MODE_CAPTURE_SAISIE_GPS_SUPPRESSION_AUTO = "auto";
    String CONFIG_MODE_CAPTURE_SAISIE_GPS_SUPPRESSION_MANUEL = "manuel";
    String CONFIG_MODE_CAPTURE_SAISIE_GPS_SUPPRESSION_DEMANDE = "demande";
    String CONFIG_MODE_CAPTURE_SAISIE_GPS_SUPPRESSION_DEFAUT = CONFIG_MODE_CAPTURE_SAISIE_GPS_SUPPRESSION_AUTO;

    /**
     * Autoriser le bouton de clotûre rapide.
     */
    String CONFIG_AUTORISER_CLOTURE_RAPIDE = "mce.clotureRapide";

    /**
     * Utiliser le bouton Retour (onCancel()) comme bouton par défaut d'enregistrement et de clôture (onEnregistrer()).
     */
    String CONFIG_UTILISER_BOUTONS_RETOUR_ENREGISTRER_CLOTURER = "mce.utiliserBoutonsRetourEnregistrerCloturer";

    /**
     * Type tache quotidienne (MCT ou CRON).
     */

    String CONFIG_TYPE_TACHE_QUOTIDIENNE = "tache.quotidienne.type";
    String CONFIG_TYPE_TACHE_QUOTIDIENNE_MCT = "mct";
    String CONFIG_TYPE_TACHE_QUOTIDIENNE_CRON = "cron";

    /**
     * Type tache recurrente (MCT ou batch).
     */
    String CONFIG_TYPE_TACHE_RECURRENTE = "tache.recurrente.type";
    String CONFIG_TYPE_TACHE_RECURRENTE_MCT = "mct";
    String CONFIG_TYPE_TACHE_RECURRENTE_BATCH = "batch";

    /**
     * Déclenchement du départ intervention sur clic long
     */
    String CONFIG_MCE_DEPART_INTERVENTION_CLIC_LONG = "mce.departintervention.cliclong";

    /**
     * Démarrage automatique du GPS dans la fiche départ intervention
     */
    String CONFIG_MCE_INTERVENTION_AUTO_EXIT = "mce.intervention.autoexit";
    boolean CONFIG_MCE_INTERVENTION_AUTO_EXIT_DEFAUT = true;

    /**
     * Déclenchement de l'intervention en cours sur clic long
     */
    String CONFIG_MCE_INTERVENTION_CLIC_LONG = "mce.intervention.cliclong";

    /*
    * Active le bouton : vehicule en forcé C.C.H.
    * */
    String CONFIG_MCE_VH_FORCECCHACTIVE = "mce.vh.activeforcecch";

    /**
     * Activation du clic long sur l'onglet PP
     */
    String CONFIG_MCE_ESH_CLIC_LONG = "mce.esh.cliclong";

    /**
     * Liste des actions présentes dans la fiche ESH 
     */
    String CONFIG_MCE_ESH_ACTIONS = "mce.esh.actions";

    /**
     * Activation du clic long sur l'onglet VH
     */
    String CONFIG_MCE_VH_CLIC_LONG = "mce.vh.cliclong";

    /**
     * Affichage du niveau de commentaire : conducteur ou chef d'équipe ESH
     */
    String CONFIG_MCE_ESH_NIVEAU_COMMENTAIRE = "mce.esh.mcig.niveau";
    int CONFIG_MCE_ESH_NIVEAU_COMMENTAIRE_DEFAUT = 0;

    /**
     * Icone GYRO ou ESH du référentiel centre sur la fiche départ intervention
     */
    String CONFIG_MCE_ICONE_DEPART_INTERVENTION_GYRO = "mce.intervention.icone.gyro";

    /**
     * Critères de tri à prendre en compte en MCT lors de la génération de la liste des barreaux selon le module métier.
     * Si la valeur est non vide : prendre en compte la valeur.
     * Si la valeur est vide : rechercher les barreaux dont l'une des valeurs du CCH == une valeur du tableau [NR, C1, C2, C3, C4, RISK].
     */
    String CONFIG_MCT_VH_CCH = "mct.vh.cch";

    /**
     * Afficher les champs de saisie pour la clôture des événements.
     * FULL - tous champs.
     * SIMPLE - DDP en entier.
     */
    String CONFIG_MCT_CLOTURE_MODE = "mct.cloture.mode";

    /**
     * Afficher les champs de saisie pour la programmation des événements.
     * FULL - Tous champs.
     * SIMPLE - Sous-ensemble.
     */

    String CONFIG_MCT_PROGRAMMATION_MODE = "mct.programmation.mode";

    /**
     *
     * Afficher les couleurs personalisées pour chaque module metier patrouille
     * Couleur des instructions diurnes en BDD
     * "COULEUR_DIURNE_INSTRUCTION_***"
     * couleur des instructions nocturnes en BDD
     * "COULEUR_NOCTURNE_INSTRUCTION_***"
     */
    String CONFIG_MCT_VISA_PATROUILLE_MODE = "mct.patrouille.visa.mode";
    /**
     * Liste des modules concernés par le visa de l'instruction (module code, opérateur>=; niveau minimum
     * du module pour voir le visa)
     * * : module metier non rattaché à la patrouille
     */
    String CONFIG_MCT_VISA_PATROUILLE_MODULES = "mct.patrouille.visa.modules";

    /**
     * Champs Systeme : Categorie des travaux
     */
    String CONFIG_MCT_CHAMP_SYSTEME_CATEGORIE_TRAVAUX = "categorieTravaux";

    /**
     * Filtre individualisé du prévisionnel(Pas de filtre multiple du type current:af;sa, separateur':')
     */
    String CONFIG_AFFICHE_FILTRE_ETAT_PREVISIONNEL_EVENEMENT = "evenement.previsionnel.filtre";

    /**
     * Filtre individualisé de la programmation(Pas de filtre multiple du type current:af;sa, separateur':')
     */
    String CONFIG_AFFICHE_FILTRE_ETAT_PROGRAMMATION_EVENEMENT = "evenement.programmation.filtre";

    /**
     * Filtre individualisé de l'urgence(Pas de filtre multiple du type current:af;sa, separateur':')
     */
    String CONFIG_AFFICHE_FILTRE_ETAT_URGENCE_EVENEMENT = "evenement.urgence.filtre";

    /**
     * Filtre sur code Evenement(liste séparé par des ;).
     */
    String CONFIG_AFFICHE_FILTRE_CODE_EVENEMENT = "evenement.code.filtre";

    /**
     * Filtre individualisé du traité.
     */
    String CONFIG_AFFICHE_FILTRE_ETAT_TRAITEMENT_EVENEMENT = "evenement.traite.filtre";
    boolean CONFIG_AFFICHE_FILTRE_ETAT_TRAITEMENT_EVENEMENT_DEFAUT = true;

    /**
     * Afficher la colonne Traité dans la liste des évènements
     */
    String CONFIG_ACTIVATION_ETAT_TRAITEMENT_EVENEMENT = "evenement.traite";

    /**
     * Affichage du bouton de cloture définitive (ou non)
     */
    String CONFIG_ACTIVATION_ETAT_CLOTURE_DEFINITIVE = "evenement.champ.cloture.definitive";

    boolean CONFIG_ACTIVATION_ETAT_TRAITEMENT_EVENEMENT_DEFAUT = false;
    boolean CONFIG_ACTIVATION_ETAT_CLOTURE_DEFINITIVE_DEFAUT = true;

    /**
     * Programmation des travaux
     */
    String CONFIG_MCT_PROGRAMMATION_TRAVAUX = "programmation.travaux";
    boolean CONFIG_MCT_PROGRAMMATION_TRAVAUX_DEFAUT = false;

    /**
     * Mode d'affichage de l'onglet VH
     * FICHE - Modèle historique superpositif)
     * RAPIDE - Modèle simplifié (modification à la volée des informations sur le point de passage)
     */
    String CONFIG_MCT_MODE_FICHE = "fiche";
    String CONFIG_MCT_MODE_RAPIDE = "rapide";

    /**
     * Configuration des prefixes de cch à lister
     */
    String CONFIG_MCT_VH_CCH_DEFAUT = "NR;C1;C2;C3;C4";

    /**
     * Configuration de l'affichage des validités de la saisie VH par le superviseur
     */
    String CONFIG_MCT_VH_AFFICHAGE_VALIDITE_BARREAU = "mct.vh.barreaux.affichage.validite";
    String CONFIG_MCT_VH_AFFICHAGE_VALIDITE_BARREAU_PUBLICATION = "publication";
    String CONFIG_MCT_VH_AFFICHAGE_VALIDITE_BARREAU_REEL = "reel";

    /**
     * Niveau prioritaire d'affichage des circuits sur la carte.
     * NIVEAU0 - Niveau d'affichage le moins élevé. Eceasé toutes les fois que ce même niveau est
     * sélectionné.
     * NIVEAU1 - Niveau d'affichage élevé. Restera affiché sur la carte si sélectionné, sauf si un niveau
     * supérieur est aussi selectionné.
     * NIVEAU2 - Niveau d'affichage élevé. Restera affiché sur la carte si sélectionné, sauf si un niveau
     * supérieur est aussi selectionné.
     */
    String CONFIG_MCE_NIVEAU_AFFICHAGE_CIRCUIT = "mce.circuit.affichage";

    /**
     * Onglet VH. Permettre l'affichage du bouton visa de la patrouille
     */
    String CONFIG_MCT_PATROUILLE_VISA = "mct.patrouille.visa";

    /**
     * Onglet MCT. Mettre en évidence en gras les événements non lus.
     */
    String CONFIG_MCT_NONLU_BOLD = "mct.nonlu.bold";

    /**
     * Onglet MCT. Mettre en évidence avec une icone non lue dans la liste de gauche et mettre en évidence les champs dans le coin haut droite quand ils sont modifiés sur un lien automatique et que c'est la saisie en cours
     */
    String CONFIG_MCT_NONLU_ICONE = "mct.nonlu.icone";

    /**
     * Onglet VH. Permettre l'ouverture ou la fermeture de la fiche evenement au clic sur le bouton list evenement du sous onglet PP
     */
    String CONFIG_MCT_BOUTON_OUVRIR = "mct.bouton.ouvrir";

    /**
     * Permet de gérer l'action courante dans la fiche saisie
     */
    String CONFIG_MCT_SAISIE_ACTION = "mct.saisieaction";

    /**
     * Configuration de la bascule sur l'écran intervention
     */

    String CONFIG_MM_BASCULE_INTER = "mce.basculeInter.mm";
    // Mixes a constant and a literal, giving {"patrouillage", "intervention"}. The literal matches
    // CONFIG_MCE_ONGLET_INTERVENTION but is not tied to it.
    String[] MM_BASCULE_INTER_DEFAUT = {NOM_MM_PATROUILLE, "intervention"};

    /**
     * Gestion de la capture et saisie GPS
     */

    String CONFIG_MAX_CAPTURE_SAISIE_GPS = "mce.captureSaisieGPS.max";
    String CONFIG_MM_CAPTURE_SAISIE_GPS = "mce.captureSaisieGPS.mm";


    /**
     * Capture quotidienne des paramètres patrouille
     * Saisie du relevé quotidien de la vitesse kilométrique
     * Saisie du relevé quotidien de la météo
     * Saisie quotidienne de la procédure patrouille
     */

    String CONFIG_MCE_PARAMETRE_PATROUILLE = "mce.parametrePatrouille";

    // Lower-case "ras" is not equal to the "RAS" value of EnumVHTypeCCH or EnumVHMeteo.
    String CONFIG_MCE_PARAMETRE_PATROUILLE_RAS = "ras";

    /**
     * Paramètrage des points de passage réalisé automatiquement
     */
    String CONFIG_MCE_POINT_PASSAGE_AUTO = "mce.pointPassageAuto";
    // The three start-of-day keys all derive from CONFIG_MCE_POINT_PASSAGE_AUTO; this one is
    // "mce.pointPassageAuto.init.delta". Renaming the base key renames all three.
    String CONFIG_MCE_POINT_PASSAGE_DELTA_DEBUT_JOURNEE = CONFIG_MCE_POINT_PASSAGE_AUTO + ".init.delta";

    String CONFIG_MCE_POINT_PASSAGE_HEURE_DEBUT_JOURNEE = CONFIG_MCE_POINT_PASSAGE_AUTO + ".init.heureDebut";
    String CONFIG_MCE_POINT_PASSAGE_MINUTE_DEBUT_JOURNEE = CONFIG_MCE_POINT_PASSAGE_AUTO + ".init.minuteDebut";

    String CONFIG_ZONES_VALIDEES = "zonesValidees";
    String CONFIG_MCE_INIT = "mce.init";

    /**
     * Paramètres de recalage de l'intervention
     */
    String CONFIG_MCE_REPOSITIONNEMENT_INTERVENTION_DISTANCE_MAX = "mce.intervention.repositionnement.distanceMax";

    String CONFIG_MCE_REPOSITIONNEMENT_INTERVENTION_DISTANCE = "mce.intervention.repositionnement.distance";

    String CONFIG_MCE_REPOSITIONNEMENT_INTERVENTION_AUTOMATIQUE = "mce.intervention.repositionnement.automatique";
    boolean CONFIG_MCE_REPOSITIONNEMENT_INTERVENTION_AUTOMATIQUE_DEFAUT = false;

    int CONFIG_MCE_REPOSITIONNEMENT_INTERVENTION_DISTANCE_DEFAUT = 100;
    int CONFIG_MCE_REPOSITIONNEMENT_INTERVENTION_DISTANCE_MAX_DEFAUT = 5000;
    int CONFIG_MCE_RECHERCHE_LOCALISATIONS_PROCHES_CLIC_LONG = 100;

    String CONFIG_MCE_DISTANCE_POINT_PASSAGE_AUTO = "mce.pointPassageAuto.distance";

    /**
     * Paramètre la redirection des valeurs de points de passage
     */
    String CONFIG_MCE_POINT_PASSAGE_MODE = "mce.pointPassageAuto.mode";
    String CONFIG_MCE_POINT_PASSAGE_MODE_MANUEL = "manuel";
    String CONFIG_MCE_POINT_PASSAGE_MODE_AUTO = "auto";

    /**
     * Afectation d'une à des voies par un paramètre
     * exemple : <voieAffectation>
     * <voie code="A4_BRET_BNX" defaut="true" bretelle="true" ic="true" route="false" class2="test">
     * <codevehicule code="5">SAUPOUDREUSE SAUMURE</codevehicule>
     * </voie>
     * </voieAffectation>
     * !! Attention les voies doivent se recouper (et se partager les évenements).
     */
    String CONFIG_VOIE_AFFECTATION = "voie.affectation";

    /**
     * Définition du gestion des voies qui affecte les évenements : centre, profil(route,bretelle,ic), invisible(autre)
     */
    String CONFIG_VOIE_AFFECTATION_TYPE = "voie.affectation.type";
    String CONFIG_VOIE_AFFECTATION_TYPE_CENTRE = "centre";
    String CONFIG_VOIE_AFFECTATION_TYPE_PROFIL = "profil";
    String CONFIG_VOIE_AFFECTATION_TYPE_MODULE_METIER = "moduleMetier";

    /**
     * Définition de V1 ou V2
     */
    String CONFIG_VOIE_AFFECTATION_DEFINITION = "voie.affectation.definition";

    /**
     * Définition du bouton activable par clic long
     * The associated value is a MCE button resource id
     */
    String CONFIG_MCE_CLIC_LONG = "mce.cliclong";
    String CONFIG_MCE_PAUSE_CLIC_LONG = "mce.pause.cliclong";
    String CONFIG_MCE_FAUCHAGE_CLIC_LONG = "mce.fauchage.cliclong";
    String CONFIG_MCE_ASTREINTE_NOUVELLE_INTERVENTION_CLIC_LONG = "mce.astreinte.nouvelleintervention.cliclong";

    /**
     * Ecrannage de la confirmation du départ sur intervention
     */
    String CONFIG_MCE_ASTREINTE_DEPART_INTERVENTION_CONFIRM = "mce.astreinte.departintervention.confirm";
    boolean CONFIG_MCE_ASTREINTE_DEPART_INTERVENTION_CONFIRM_DEFAUT = true;


    /**
     * Réducteur de photos
     */
    String CONFIG_QUALITE_PHOTO_COMPRESSION = "photo.qualite";
    String CONFIG_LARGEUR_PHOTO_COMPRESSION = "photo.largeur";
    String CONFIG_LIMITE_TAILLE_PHOTO_COMPRESSION = "photo.tailleMax";

    /**
     * Valeurs par défaut
     */
    int CONFIG_QUALITE_PHOTO_COMPRESSION_DEFAUT = 40;
    int CONFIG_LARGEUR_PHOTO_COMPRESSION_DEFAUT = 640;
    int CONFIG_LIMITE_TAILLE_PHOTO_COMPRESSION_DEFAUT = 200000;

    /**
     * Profil
     */

    String PARAMETRE_ACTION_PROFIL_PARAMETRE_OPTION_AUTORISEE = "options-autorisees";
    String PARAMETRE_ACTION_PROFIL_PARAMETRE_OPTION_REFUSEE = "options-refusees";
    /**
     * Définitions des constantes liées au profils associés à des fonctionnalités autorisées ou non,
     * à l'exception des menus autorisés ou non autorisés
     */

    /**
     * Liste même d'options associées à un profil. Le nom d'option fait parti de la table des options
     */
    String PARAMETRE_ACTION_PROFIL_ASSOCIER_PARAMETRE_OPTION_DDP = "ddp";
    String PARAMETRE_ACTION_PROFIL_ASSOCIER_PARAMETRE_OPTION_AJOUTER = "ajouter";

    String PARAMETRE_ACTION_PROFIL_PARAMETRE_NATURE_AUTORISEE = "natures-autorisees";
    String PARAMETRE_ACTION_PROFIL_PARAMETRE_NATURE_REFUSEE = "natures-refusees";

    String PARAMETRE_ACTION_PROFIL_PARAMETRE_MODULE_AUTORISE = "modules-autorises";
    String PARAMETRE_ACTION_PROFIL_PARAMETRE_MODULE_REFUSE = "modules-refuses";

    /**
     * Paramètre d'autorisation d'utiliser les véhicules en cours
     */
    String PARAMETRE_ACTION_PROFIL_PARAMETRE_OPTION_REFUSEE_VEHICULE_EN_COURS = "vehicules-en-cours";

    /**
     * Paramètre d'autorisation de modifier les évènements clotûrés ou non
     */
    String PARAMETRE_ACTION_PROFIL_PARAMETRE_OPTION_AUTORISEE_MODIFICATION_CLOTURE = "evenements-clotures";

    /**
     * Paramètre d'autorisation de rafraichir l'onglet VH
     */
    String PARAMETRE_ACTION_PROFIL_PARAMETRE_OPTION_REFUSEE_RAZ = "raz";

    /**
     * Paramètre d'autorisation de voir l'icône prévision patrouille dans l'onglet VH
     */
    String PARAMETRE_ACTION_PROFIL_PARAMETRE_OPTION_PREVISION_PATROUILLE = "previsionPatrouille";

    /**
     * Historisation des saisie VH
     */
    String CONFIG_MCT_HISTORISE_BARREAUX = "mct.barreaux.historise";

    /**
     * Calcul du niveau de service selon différentes possibilités :
     * - CONFIG_MCT_CALCUL_NIVEAU_SERVICE_CIRCUIT : le niveau de service est calculée à partir du première VH rencontré par circuit suivant le champ limitCch2.
     * - CONFIG_MCT_CALCUL_NIVEAU_SERVICE_AUCUN : le niveau de service n'est pas calculé.
     * - CONFIG_MCT_CALCUL_NIVEAU_SERVICE_SCHEMA_ROUTIER : le niveau de service est calculée à partir du schéma routier.
     */
    String CONFIG_MCT_CALCUL_NIVEAU_SERVICE = "mct.niveauservice.calcul";

    String CONFIG_MCT_CALCUL_NIVEAU_SERVICE_CIRCUIT = "circuit";
    String CONFIG_MCT_CALCUL_NIVEAU_SERVICE_AUCUN = "aucun";
    String CONFIG_MCT_CALCUL_NIVEAU_SERVICE_SCHEMA_ROUTIER = "schema_routier";

    /**
     * Changement d'onglet
     */

    String CONFIG_MCE_ONGLET_PREMIER = "premier";
    String CONFIG_MCE_ONGLET_VH = "vh";
    String CONFIG_MCE_ONGLET_CARTO = "map";
    String CONFIG_MCE_ONGLET_CREATION = "evts";
    String CONFIG_MCE_ONGLET_VISU = "visuevts";
    String CONFIG_MCE_ONGLET_INTERVENTION = "intervention";
    String CONFIG_MCE_ONGLET_TRAVAUX_NEUF = "travauxNeufs";
    String CONFIG_MCE_ONGLET_RELEVES_TRAVAUX_NEUF = "relevesTravauxNeufs";
    String CONFIG_MCE_ONGLET_ASTREINTE = "astreinte";
    String CONFIG_MCE_ONGLET_PATROUILLAGE = "patrouillage";
    String CONFIG_MCE_ONGLET_DEMARRAGE = "mce.onglet.demarrage";

    /**
     * Module métier actif de la capture GPS automatique
     */

    String[] MM_CAPTURE_SAISIE_GPS_DEFAUT = {NOM_MM_PATROUILLE};

    /**
     * Gestion des tunnels
     */
    String CONFIG_TUNNELS = "tunnels";

    /**
     * SCOOP
     * Couleurs des vh de la cartographie et dans le résumé des MM au tableau de bord
     */
    String CONFIG_SCOOP = "scoop";

    String PARAMETRE_SCOOP_UTILISATEUR = "scoop.utilisateurs";
    String PARAMETRE_SCOOP_VEHICULE = "scoop.vehicules";
    String PARAMETRE_SCOOP_EVENT = "scoop.events";
    String PARAMETRE_SCOOP_EVENT_SCOOP = "scoop.eventsscoop";
    String PARAMETRE_SCOOP_CIRCUIT = "scoop.circuits";
    String PARAMETRE_SCOOP_MODULE_METIER = "scoop.mm";

    String PARAMETRE_SCOOP_LANE_POSITION = "scoop.lane_position";
    String PARAMETRE_SCOOP_HARD_SHOULDER_STATUS = "scoop.hard_shoulder_status";
    String PARAMETRE_SCOOP_TRAFFIC_FLOW_RULE = "scoop.traffic_flow_rule";

    String PARAMETRE_SCOOP_CONFIG = "scoop.config";
    String PARAMETRE_SCOOP_CONFIG_VEHICULE_DEFAUT = "vehicule_defaut";
    String PARAMETRE_SCOOP_CONFIG_UTILISATEUR_DEFAUT = "utilisateur_defaut";
    String PARAMETRE_SCOOP_CONFIG_CIRCUIT_DEFAUT = "circuit_defaut";

    /**
     * IG4
     */
    String CONFIG_IG4 = "ig4";
    String PARAMETRE_IG4_RYTHMES= "ig4.rythmes";
    String PARAMETRE_IG4_MODALITES= "ig4.modalites";

    /**
     * Classement des véhicules par code ou numéro IG4
     */
    String CONFIG_BDD_CLASSEMENT_VEHICULE = "bdd.vehicule.classement";
    String CLASSEMENT_VEHICULE_DEFAUT = "code";

    /**
     * Distance de création des points de passage
     */
    int CONFIG_MCE_DISTANCE_POINT_PASSAGE_AUTO_DEFAUT = 100;

    /**
     * Paramètres patrouille ajoutés par :
     * Vitesses kilométriques
     * météo
     * Procédure patrouille
     */

    String CONFIG_MCE_PARAMETRE_PATROUILLE_KILOMETRAGE = "kilometrage";
    String CONFIG_MCE_PARAMETRE_PATROUILLE_METEO = "meteo";
    String CONFIG_MCE_PARAMETRE_PATROUILLE_COMMENTAIRE = "commentaire";

    String[] CONFIG_MCE_PARAMETRE_PATROUILLE_METEO_LISTE_DEFAUT = {
            "Beau",
            "Nuages",
            "Pluie",
            "Grêle",
            "Neige",
            "Vent",
            "Brouillard",
            "Nuit"};

    // Java evaluates the method call before the +, so "." is concatenated with "meteo" first,
    // giving ".meteo". Then "mce.parametrePatrouille" + ".meteo" gives
    // "mce.parametrePatrouille.meteo". The order does not change the result here, but the concat
    // call keeps this field out of the compile-time constants.
    String CONFIG_MCE_PARAMETRE_PATROUILLE_METEO_LISTE = CONFIG_MCE_PARAMETRE_PATROUILLE + "."
            .concat(CONFIG_MCE_PARAMETRE_PATROUILLE_METEO);

    int MAX_CAPTURE_SAISIE_GPS_DEFAUT = 3;

    /**
     * Affiche Localisation en temps réel
     */
    String CONFIG_AFFICHER_LOCALISATION_TEMPS_REEL = "afficherLocalisationTempsReel";

    /**
     * Affiche les Données Dosage Sel et Saumure, Largeur, coef
     */
    String CONFIG_AFFICHER_DONNEES_SALEUSE = "vh.afficherDonneesSaleuse";

    /**
     * Effacer les données de saisie quand un utilisateur quitte l'onglet
     */
    String CONFIG_VH_RAZ_VALEUR = "vh.raz.valeur";

    /**
     * Utilsier le lock sur les données VH quand un utilisateur saisie les informations VH
     */
    String CONFIG_VH_UTILISER_SELECTFORUPDATE = "vh.selectForUpdate";

    /**
     * Changer la description du district centre pour la circuit en prefixant par le nom du poste
     */
    String CONFIG_VH_RENOMMER_DISTRICTCENTRE = "vh.renommer.districtcentre";

    String CONFIG_VH_PREVISION_PATROUILLE_DUREE = "vh.previsionPatrouille.duree";
    int CONFIG_VH_PREVISION_PATROUILLE_DUREE_DEFAUT = 20;


    String CONFIG_VH_PREVISION_PATROUILLE_VALEUR = "vh.previsionPatrouille.valeur";
    // Reading this field initializes EnumVHTypeCCH first. The value is "C0", computed at run time,
    // so it is not a compile-time constant.
    String CONFIG_VH_PREVISION_PATROUILLE_VALEUR_DEFAUT = EnumVHTypeCCH.C0.getValue();

    /**
     * Afficher les natures d'événements dont la publication serait privilégiée
     */
    String CONFIG_NATURES_PUBLICATION_AUTO = "naturesPublicationAuto";
    // This evaluates to "naturesPublicationAuto.affichage", and the line below to
    // "naturesPublicationAuto.affichage.modification". The back-office key is a separate literal,
    // not built from the base.
    String CONFIG_NATURES_PUBLICATION_AUTO_AFFICHAGE = CONFIG_NATURES_PUBLICATION_AUTO+".affichage";
    String CONFIG_NATURES_PUBLICATION_AUTO_AFFICHAGE_MODIFICATION = CONFIG_NATURES_PUBLICATION_AUTO_AFFICHAGE+".modification";
    String CONFIG_NATURES_PUBLICATION_AUTO_AFFICHAGE_ERREUR = "erreur";
    String CONFIG_NATURES_PUBLICATION_AUTO_AFFICHAGE_TOUJOURS = "toujours";
    String CONFIG_NATURES_PUBLICATION_AUTO_BACKOFFICE = "naturesPublicationAutoBackOffice";

    /**
     * Autorisation de l'envoi de plusieurs interventions simultanées
     */
    String CONFIG_AUTORISER_PLUSIEURS_INTERVENTIONS = "mce.intervention.plusieurs";

    /**
     * Tri des interventions en cours par ordre de départ ou d'arrivée sur le site (guidage)
     */
    String CONFIG_RECHERCHE_INTERVENTIONS_EN_COURS = "mce.intervention.recherche.type";
    String CONFIG_INTERVENTIONS_EN_COURS_A_PROXIMITE_DISTANCE = "mce.intervention.recherche.distance";
    String CONFIG_EVENEMENT_PREFIXE = "mce.evenement";
    String CONFIG_SUFFIXE_RECHERCHE_DISTANCE = "recherche.distance";
    String CONFIG_ALERTE_SONORE_MM = "mce.alerte.evenement.mm";
    String CONFIG_INTERVENTIONS_EN_COURS_TEMPS = "mce.intervention.recherche.temps";
    String CONFIG_INTERVENTIONS_EN_COURS_GUIDAGE = "mce.intervention.recherche.guidage";

    /**
     * Forcer l'affichage du Commentaire, des Appels, du maincourante avec l'affichage du releve
     * Interdire l'ouverture de d'une piece jointe (action = viewer : à suivre pour une eventuelle utilisation en mode gestion)
     * Tri des interventions en cours par ordre de départ ou d'arrivée sur le site (guidage)
     */
    String CONFIG_FORCE_SAISIE_RELEVE_VH = "mce.pp.relevevh.force";

    /**
     * Rend la fiche evenement scrollable avec une barre de scroll.
     * Les boutons Enregistrer et Annuler sont placées en fin de page.
     */
    String CONFIG_MCE_AFFICHER_SCROLLBAR = "mce.creerevt.scrollbar";

    /**
     * Annonce le mode de saisie de creation d'un événement
     * <p>
     * situation (boutons MTM/DA au-dessus de la fiche), classique (boutons MTM/DA en bas de la fiche)
     */
    String CONFIG_MCE_CREER_EVT_MODE = "mce.creerevt.mode";
    String CONFIG_MCE_CREER_EVT_MODE_SITUATION = "situation";
    String CONFIG_MCE_CREER_EVT_MODE_CLASSIQUE = "classique";

    /**
     * Liste des modules métier pour lesquelles la situation doit être active et où les boutons MTM/DA
     * sont au-dessus de la fiche de création d'un événement
     */
    String CONFIG_MCE_CREER_EVT_MODE_SITUATION_MM = "mce.creerevt.mode.situation.mm";
    // Module names here are text, not numeric codes.
    String[] CONFIG_MCE_CREER_EVT_MODE_SITUATION_MM_DEFAUT = {"intervention"};


    boolean CONFIG_MCE_AFFICHER_SCROLLBAR_DEFAUT = false;

    /**
     * Délai d'attente entre le dernier délestage et la prochaine intervention, en minutes.
     */
    String CONFIG_INTERVENTIONS_DECLENCHEMENT_DELTA_RENFORT = "mce.intervention.renfort.delta_declenchement";
    int CONFIG_INTERVENTIONS_DECLENCHEMENT_DELTA_RENFORT_DEFAUT = 15;

    String CONFIG_INTERVENTIONS_DECLENCHEMENT_DELTA = "mce.intervention.delta_declenchement";
    int CONFIG_INTERVENTIONS_DECLENCHEMENT_DELTA_DEFAUT = 45;

    /**
     * Demande de confirmation de l'affectation de la valeur C4 par le patrouilleur
     */
    String CONFIG_VH_MCE_CONFIRMATION_C4 = "mce.vh.confirmc4";
    boolean CONFIG_VH_MCE_CONFIRMATION_C4_DEFAUT = false;

    /**
     * Filtre d'affichage des barreaux en fonction de la délégation du UA
     */

    String CONFIG_FILTRE_BARREAUX_VH = "barreauvh.filtre";

    // This value is accented, "délégation". CONFIG_MCE_LOGIN_FILTRE_DELEGATION and
    // CONFIG_TRONCONS_AFFECTATION_NIVEAU_DELEGATION are plain "delegation". The strings are not
    // equal, so a configured value must use the spelling of the filter it targets.
    String CONFIG_FILTRE_BARREAUX_VH_DELEGATION = "délégation";
    String CONFIG_FILTRE_BARREAUX_VH_CENTRE = "centre";
    // This is the same "*" as TOUS and CONFIG_PARAM_VERROUILLAGE_TOUT. VRAIMENT_TOUT ("**") is a
    // different value.
    String CONFIG_FILTRE_BARREAUX_VH_TOUS = "*";
    String CONFIG_FILTRE_BARREAUX_VH_CIRCUIT = "circuit";
    // Config pour le guidage
    String CONFIG_GUIDAGE = "mce.guidage.app";
    String CONFIG_GUIDAGE_GMAPS = "gmaps";
    String CONFIG_GUIDAGE_WAZE = "waze";

    // Valeur par défaut des intervalles de recherches d'intervention
    int INTERVENTIONS_EN_COURS_TEMPS_DEFAUT = 180;

    int INTERVENTIONS_EN_COURS_DISTANCE_DEFAUT = 500;
    int EVENEMENT_EN_COURS_DISTANCE_DEFAUT = 500;

    // Valeur pour la recherche des évènements par type de recherche
    String TYPE_RECHERCHE_INTERVENTIONS_EN_COURS_DEPART = "départ";
    // The accented values are compared as exact strings, so "arrivée" does not equal "arrivee".
    String TYPE_RECHERCHE_INTERVENTIONS_EN_COURS_ARRIVEE = "arrivée";

    String CONFIG_BARREAU_VH_SQLITE = "barreauvh.telechargementSQLBarreau";

    /**
     * Valeurs pour les filtres
     * La valeur -1 permet de prendre tout
     * int codeDepartement = -1 //Tous les départements
     * int codeCategorie = -1 //Tous les départements
     * int codeNature = -1 //Tous les départements
     * int codeOption = -1 //Tous les départements
     * int codeVehicule = -1 //Tous les départements
     * int systemeCodeCommune = 0 //Tous les communes
     * int systemeIdCentre = -1 //Tous les centres
     */

    int CODE_TOUS = -1;
    // CODE_TOUS (-1) is the wildcard, so 0 here is a concrete code. The comment above gives 0
    // instead of -1 as the wildcard for communes only.
    int CODE_ZONE_OMBRE = 0;
    int CODE_POINT_PASSAGE = 5;
    int CODE_POINT_PARTICULIER = 11;

    // Arrays.asList gives a fixed-size list. add or remove throws UnsupportedOperationException,
    // while set changes the shared list for every reader. contains with an int boxes the argument,
    // so contains(301) is true.
    List<Integer> LIST_CODE_ZONE_SENSIBLE_FAUCHAGE = Arrays.asList(301, 302, 303, 304, 305);

    /**
     * Validité des saisies VH et temporairement des saisies ESH
     * Validité en heures
     */
    String CONFIG_VALIDITE_TRONCON_VH = "validiteTronconVH";
    String CONFIG_VALEUR_RAZ_CCH = "valeurRAZCCH";
    String CONFIG_VALIDITE_SYNTHESE_VH = "validiteSyntheseVH";

    // Per the comment above this is in hours: default 6, with 24 on the next lines as the default
    // maximum. The default stays within that maximum.
    int VALIDITE_TRONCON_VH_DEFAUT = 6;

    int VALIDITE_TRONCON_VH_MAX_DEFAUT = 24;

    // This key is written with the literal "validiteTronconVH" rather than
    // CONFIG_VALIDITE_TRONCON_VH. "validiteTronconVH.max" stays the maximum of that setting only
    // while the two literals match.
    String CONFIG_MAX_VALIDITE_TRONCON_VH = "validiteTronconVH" + ".max";
    String CONFIG_VALIDITE_TRONCON_VH_VARIABLE = "CONFIG_VALIDITE_TRONCON_VH_VARIABLE";
    String CONFIG_RAZ_TRONCON_VH_VARIABLE = "CONFIG_RAZ_TRONCON_VH_VARIABLE";

    /**
     * Config prise de photo obligatoire lors du dépose du délesteur ou arrivée de la saleuse du dépôt
     * L'utilisateur est obligé de prendre une photo avant de valider
     */
    String CONFIG_PRISE_PHOTO_OBLIGATOIRE = "prisePhotoObligatoire";

    /**
     * Filter sur les bulletins avec le centre du UA
     * (centre|delegation|*)
     */
    String CONFIG_FILTRE_CENTRE = "filtreCentre";

    /**
     * BULLETIN (BARREAU SQLLITE...)
     */
    String CONFIG_BULLETIN_DESTINATAIRES = "configBulletinDestinataires";

    /**
     * MENU DU BAS
     */
    // Valeurs menu
    String ACTION_MENU_DECONNEXION = "deconnexion";
    String ACTION_MENU_CHANGE_CIRCUIT = "changerCircuit";
    String ACTION_MENU_FIN_MISSION = "finMission";
    String ACTION_MENU_MAINCOURANTE= "mainCourante";
    String ACTION_MENU_CHANGEMDP = "changerMdp";

    /**
     * Constantes de paramètre issu du référentiel
     */
    // Interventions
    String ACTION_INTERVENTION_PARAMETRES = "parametres";
    String PARAMETRE_REFERENTIEL_DEPANNEUR = "depanneur";


    /**
     * Permet de different la fiche arrivé d'un depanneur et la fiche geree
     */
    String ACTION_INTERVENTION_ARRIVEE_DEPANNEURS = "depanneurs";
    String ACTION_INTERVENTION_ARRIVEE_DEPANNEURS_VALEUR = "Dépanneurs";

    String ACTION_INTERVENTION_CODE_EVENEMENT="codeEvenement";
    String ACTION_INTERVENTION_CATEGORIE_EVENEMENT ="categorieEvenement";
    String ACTION_INTERVENTION_TRAFIC_EVENEMENT ="traficEvenement";
    String ACTION_INTERVENTION_DECLENCHEMENT_INITIAL ="dateDeclenchementEvenement";
    String ACTION_INTERVENTION_EVENEMENTS = "evenements";
    String ACTION_INTERVENTION_PROVENANCE_LIBELLE ="declenchementIntervention";

    String ACTION_INTERVENTION_DECLENCHEMENT = "dateDeclenchementIntervention";
    String ACTION_INTERVENTION_ARRIVEE_DOMICILE = "dateArriveeDomicile";
    String ACTION_INTERVENTION_RETOUR_DOMICILE = "dateRetourDomicile";
    String ACTION_INTERVENTION_DEBUT_INTERVENTION = "dateDebutIntervention";
    String ACTION_INTERVENTION_FIN_INTERVENTION = "dateFinIntervention";
    String ACTION_INTERVENTION_DEPART_SITE = "dateDepartSite";
    String ACTION_INTERVENTION_CHAMPS_IMPORTANTS = "champsImportants";
    String ACTION_INTERVENTION_CHAMPS_IMPORTANTS_DDP = "ddp";
    String ACTION_INTERVENTION_CHAMPS_IMPORTANTS_PHOTOS = "photos";
    String ACTION_INTERVENTION_RETOUR_CEI = "retourCentre";
    String ACTION_INTERVENTION_MISE_EN_SECURITE = "miseEnSecurite";
    String ACTION_INTERVENTION_RETOUR_CENTRE = "dateRetourCentre";
    String ACTION_INTERVENTION_DEPART_CENTRE = "dateDepartCentre";
    String ACTION_INTERVENTION_NOUVELLE = "nouvelle";
    String ACTION_INTERVENTION_RELEVE = "releve";
    String ACTION_INTERVENTION_AGENTS = "agents";
    String ACTION_INTERVENTION_ARRIVEE_SITE = "dateArriveeSite";
    String ACTION_INTERVENTION_DEBUT_PATROUILLE = "dateDebutPatrouille";
    String ACTION_INTERVENTION_CHOIX_INTERVENTION = "choixIntervention";
    String ACTION_INTERVENTION_CHOIX_INTERVENTION_PROCHE = "choixInterventionProche";
    String ACTION_INTERVENTION_GUIDAGE = "guidage";
    String CONFIG_INTERVENTION_OUVERTURE_EVENEMENT_AUTO = "mce.intervention.ouvertureFicheAuto";
    boolean CONFIG_INTERVENTION_OUVERTURE_EVENEMENT_AUTO_DEFAUT = true;
    String ACTION_INTERVENTION_REPOSITIONNEMENT = "repositionnement";
    String ACTION_INTERVENTION_SAISIE_DECLENCHEMENT_AUTOMATIQUE = "saisieDeclenchementAutomatique";
    String ACTION_INTERVENTION_FIN_ACTIVITE = "dateFinActivite";
    String ACTION_INTERVENTION_DEBUT_ACTIVITE = "dateAppel";

    /**
     * Mise à jour silencieuse
     */
    String CONFIG_MAJ_SANS_MDP = "majsansmdp";

    String CONFIG_SERVEUR_PREFIXE = "";

    String CONFIG_SERVEUR_MDP_REINIT_URL = "mce.reiniturl.mdp";

    // Same value as ACTION_INTERVENTION_FIN_ACTIVITE, "dateFinActivite".
    String PARAMETRE_INTERVENTION_COORDONATEUR_FIN_ACTIVITE = "dateFinActivite";


    // Sous-Elements (autres-vehicules, agents, ...)
    String PARAMETRE_INTERVENTION_VEHICULE = "vehicule";
    String PARAMETRE_INTERVENTION_AUTRE_VEHICULE = "autre-vehicule";
    String PARAMETRE_INTERVENTION_AGENT = "agent";

    String PARAMETRE_INTERVENTION_AGENT_NOM = "nom";
    // Agent sub-elements reuse the intervention key names. This value equals
    // ACTION_INTERVENTION_DECLENCHEMENT, and the next three equal
    // ACTION_INTERVENTION_FIN_INTERVENTION, _DEPART_SITE and _ARRIVEE_SITE.
    String PARAMETRE_INTERVENTION_AGENT_DEPART = "dateDeclenchementIntervention";
    String PARAMETRE_INTERVENTION_AGENT_FIN = "dateFinIntervention";
    String PARAMETRE_INTERVENTION_AGENT_DEPART_SITE = "dateDepartSite";
    String PARAMETRE_INTERVENTION_AGENT_ARRIVEE_SITE = "dateArriveeSite";
    String PARAMETRE_INTERVENTION_AGENT_RYTHME_TRAVAIL = "rythme";
    String PARAMETRE_INTERVENTION_AGENT_MODALITE_TRAVAIL = "modalite";

    String PARAMETRE_KMS_DEBUT = "kmd";
    String PARAMETRE_KMS_FIN = "kmf";
    String PARAMETRE_TRANSFERT_DEBUT = "transfert-debut";
    String PARAMETRE_TRANSFERT_FIN = "transfert-fin";

    /**
     * Constantes de config employées par l'application
     */
    String ACTION_MCE_LOGIN_INSTALL = "mce.login.install";

    String ACTION_MCE_LOGIN_MOT_DE_PASSE = "mce.password";
    boolean ACTION_MCE_LOGIN_MOT_DE_PASSE_DEFAUT = true;

    String ACTION_MCE_ACTIVITES_ENTRETIEN_AUTO= "mce.entretien.activites.auto";

    // Paramètres à modifier pour chaque version en fonction de qui doit saisir un mot de passe ou non

    String ACTION_LOGIN_DELEGATION = "delegation";
    String ACTION_LOGIN_CENTRE = "centre";
    String ACTION_LOGIN_PASSWORD = "password";
    String ACTION_LOGIN_PROFIL = "activites";
    String ACTION_LOGIN_VEHICULE = "vehicule";
    String ACTION_LOGIN_UTILISATEUR = "utilisateur";
    String ACTION_LOGIN_ACCOMPAGNATEUR = "accompagnateur";


    // Code walking this array sees the date keys in this order. It holds ten keys and leaves out
    // others such as ACTION_INTERVENTION_DEBUT_PATROUILLE and ACTION_INTERVENTION_FIN_ACTIVITE.
    String[] ACTIONS_INTERVENTION_CHRONOLOGIE_DATE = {ACTION_INTERVENTION_DECLENCHEMENT,
            ACTION_INTERVENTION_DECLENCHEMENT_INITIAL,
            ACTION_INTERVENTION_DEBUT_INTERVENTION,
            ACTION_INTERVENTION_ARRIVEE_SITE,
            ACTION_INTERVENTION_DEPART_SITE,
            ACTION_INTERVENTION_RETOUR_CENTRE,
            ACTION_INTERVENTION_DEPART_CENTRE,
            ACTION_INTERVENTION_RETOUR_DOMICILE,
            ACTION_INTERVENTION_ARRIVEE_DOMICILE,
            ACTION_INTERVENTION_FIN_INTERVENTION};

    String ACTION_LOGIN_AUTRES_VEHICULES= "autresvehicules";

    // The five default login steps. ACTIONS_LOGIN_SAVE_DEFAUT further down holds only the first
    // two, delegation and centre. ACTION_LOGIN_PASSWORD and ACTION_LOGIN_PROFIL are not in the
    // default.
    String[] ACTIONS_LOGIN_DEFAUT = {ACTION_LOGIN_DELEGATION, ACTION_LOGIN_CENTRE, ACTION_LOGIN_VEHICULE,
            ACTION_LOGIN_UTILISATEUR,
            ACTION_LOGIN_ACCOMPAGNATEUR};

    String[] ACTIONS_INTERVENTION_DEFAUT = {ACTION_INTERVENTION_DECLENCHEMENT,
            ACTION_INTERVENTION_ARRIVEE_SITE,
            ACTION_INTERVENTION_DEPART_SITE,
            ACTION_INTERVENTION_DEBUT_PATROUILLE};

    String[] ACTIONS_MENU_DEFAUT = {ACTION_MENU_CHANGE_CIRCUIT, ACTION_MENU_FIN_MISSION,
            ACTION_MENU_DECONNEXION, ACTION_MENU_MAINCOURANTE};

    // Enregistrement VH
    String NR = "NR";
    // NR and C0 to C4 equal the value strings of EnumVHTypeCCH. ACTIONS_VH_DEFAUT uses only C1 to
    // C4, leaving out NR and C0.
    String C0 = "C0";
    String C1 = "C1";
    String C2 = "C2";
    String C3 = "C3";
    String C4 = "C4";

    /**
     * Paramètre pour l'ESH*
     */
    String SALAGE = "SAL";
    String DENEIGEMENT = "DEN";

    // "SAL" and "DEN" are upper case. The CCH constant DEN further down is "den", and equals is
    // case-sensitive, so the two do not match.
    String[] CONFIG_MCE_ESH_ACTIONS_DEFAUT = {SALAGE, DENEIGEMENT};

    /**
     * Permet d'activer ou non les intéréventions par mode sur les VH
     */

    // champsSaisie
    String DECLENCHEMENT_INTERVENTION = "intervh";
    String RELEVE_CHAUSSEE = "etatvh";
    String BARREAUX = "barreaux";

    String CHAMP_TEMPERATURE_AIR = "temperatureAir";
    String CHAMP_TEMPERATURE_ROSEE = "temperatureRosee";
    String CHAMP_TEMPERATURE_SOL = "temperatureSol";
    String CHAMP_CONDITION_CIRCULATION = "conditionCirculation";
    String CHAMP_POINT_PARTICULIER = "pointParticulier";
    String CHAMP_HUMIDITE = "humidite";

    String[] DONNEES_RELEVES_VH =
            {CHAMP_TEMPERATURE_AIR, CHAMP_TEMPERATURE_ROSEE, CHAMP_TEMPERATURE_SOL, CHAMP_CONDITION_CIRCULATION, CHAMP_POINT_PARTICULIER, CHAMP_HUMIDITE};

    String[] ACTIONS_VH_DEFAUT = {C1, C2, C3, C4, BARREAUX};

    // Valeurs
    String CODE_EXPORT_FICHE_EVENEMENT_V2 = "exportFicheEvenementV2";

    /**
     * Config affichage événement sans centre
     */
    String CONFIG_AFFICHER_EVENEMENT_SANS_CENTRE = "afficherEvenementsSansCentre";
    String CONFIG_AFFICHER_EVENEMENT_SANS_CENTRE_MM = CONFIG_AFFICHER_EVENEMENT_SANS_CENTRE + ".mm";

    /**
     * Config gestion barreaux
     */
    String CONFIG_GESTION_BARREAUX = "barreauxEnable";

    /**
     * Paramètre pour la saisie VH avancée
     * Le choix de l'état CCH (C0 à C4) ne se fait plus par un clic directe sur un groupe de boutons radios, mais en cliquant sur le barreau suivie de la souris de choisir le CCH
     * sinon l'état de la chaussée (sèches, humides...), les remarques éventuelles (incidents neige, nappe d'eau, dégradation croissante ... rapportés en PCTT ou par un usager)
     * et d'autre part les équipements et traitements : accident de 30 véhicules nécessitant des moyens lourds à retirer, un manque de saleuse obligeant les saleuses voisines à intervenir sur
     * un plus grand linéaire que prévu... le tout accompagné d'un commentaire plus développé
     */
    String CONFIG_SAISIE_VH_AVANCE = "saisieVHAvance";

    /**
     * Paramètre pour l'arrêt volontaire "Demander l'evenement en cours"
     */
    String CONFIG_ARRET_VOLONTAIRE = "arretVolontaireSelection";

    /**
     * Nom global pour la fiche evenement
     */
    Object CONFIG_NAVIGATION_EVENEMENT = "navigationEvement";

    /**
     * Diffusion des évènements au format DATEX2 (true|false).
     */
    String CONFIG_DIFFUSION_DATEX2 = "diffuserDatex2";

    /**
     * Paramètre qui permet l'envoie des fiches évènements par mail au centre et aux partenaires.
     */
    String CONFIG_ENVOIE_MAIL = "envoyerParMail";

    /**
     * Méthodes de détermination du territoire concerné par un évènement
     */
    String CONFIG_DETERMINATION_TERRITOIRE_CENTRE = "centre";
    String CONFIG_DETERMINATION_TERRITOIRE_AXE_PR_CENTRE = "axe_pr_centre";
    String CONFIG_DETERMINATION_TERRITOIRE_AXE_PR = "axe_pr";
    String CONFIG_DETERMINATION_TERRITOIRE_COMMUNE = "commune";
    String CONFIG_DETERMINATION_TERRITOIRE_UTILISATEUR = "utilisateur";
    String CONFIG_DETERMINATION_TERRITOIRE_MANUEL = "manuel";

    String CHAMP_DETERMINATION_TERRITOIRE = "determinationTerritoire";
    String CHAMP_DETERMINATION_TERRITOIRE_EXCLURE_INTERVENTION = "determinationTerritoire.exclureIntervention";
    String CHAMP_DETERMINATION_TERRITOIRE_UTILISER_DEPARTEMENT = "determinationTerritoire.utiliserDepartement";

    boolean CHAMP_DETERMINATION_TERRITOIRE_EXCLURE_INTERVENTION_DEFAUT = false;
    boolean CHAMP_DETERMINATION_TERRITOIRE_UTILISER_DEPARTEMENT_DEFAUT = true;

    /**
     * Minimun Version autorisée
     */
    String CONFIG_MIN_VERSION_EMBARQUE = "minVersionEmbarque";

    /**
     * Minimun Version autorisée pour l'initialisation
     */
    String CONFIG_MIN_VERSION_EMBARQUE_INITIALISATION = "minVersionEmbarqueInitialisation";


    /**
     * URl de mise a jour
     */
    String CONFIG_URL_MISE_A_JOUR = "urlMaj";

    String CONFIG_LIBELLE_DELEGATION = "libelle_delegation";
    String LIBELLE_DELEGATION_DEFAUT = "délégation";
    String CONFIG_LIBELLE_CENTRE = "libelle_centre";
    String LIBELLE_CENTRE_DEFAUT = "centre";

    /**
     * Constantes pour le chargement des évenements systeme dans les plugins dans MCT.
     */
    String CHAMP_DATE_DEBUT = "sta";
    String CHAMP_DATE_FIN = "sto";
    // Same value as COMPOSANT_DATE_PLANIFICATON. CHAMP_DATE_DEBUT ("sta") likewise equals
    // ACTION_DATE_BASE_STA.
    String CHAMP_DATE_BUTOIR = "datePlanification";
    String CHAMP_CFI = "cfi";
    String CHAMP_CCN = "ccn";
    String CHAMP_SNA = "sna";
    String CHAMP_AGENTS_TERRAIN = "agentsTerrain";

    /**
     * Constante qui permet de mettre à jours les dates d'echeance systemes automatiquement avec les valeurs
     * genérées par les modules metiers
     */
    String[] CHAMPS_SYSTEMES_AUTO = {CHAMP_CFI, CHAMP_CCN};

    /**
     * Minimun Version carto autorisée
     */
    String CONFIG_MIN_VERSION_CARTO_EMBARQUE = "minVersionCartoEmbarque";

    /**
     * Minimun Version carto autorisée
     */
    String CONFIG_MIN_VERSION_CARTO_FOND_EMBARQUE = "minVersionCartoFondEmbarque";

    /**
     * Minimun Version carto vectorielle autorisée
     */
    String CONFIG_MIN_VERSION_CARTO_VECTORIELLE_EMBARQUE = "minVersionCartoVectorielleEmbarque";

    String CONFIG_REFERENTIEL_VH_FORCE_UPDATE = "barreauvh.SQLBarreauVH.forceupdate";
    boolean CONFIG_REFERENTIEL_VH_FORCE_UPDATE_DEFAUT = false;

    // Utilisé pour forcer l'envoi des barreau
    String CONFIG_BARREAU_VH_FORCE_UPDATE = "barreauvh.cch.forceupdate";
    // Contrôler le max de cch
    String CONFIG_BARREAU_VH_MAX_CCH = "barreauvh.cch.max";

    /**
     * Gestion de la version SQLite
     */
    String CONFIG_MIN_VERSION_SQL_BARREAU_VH = "barreauvh.minVersionSQLBarreauVH";

    String CONFIG_AFFICHE_BARREAU_VH = "barreauvh.affiche";

    /**
     * Config
     */
    String CONFIG_SEUIL_AFFICHE_ZONE_OMBRE_PROCHE = "seuilAfficheZoneOmbreProche";

    // Url mise à jour
    String URL_MAJ_DEFAUT = "https://update.vendor.example/";

    int ETAT_ACTIF = 1;
    int ETAT_INACTIF = 0;
    /**
     * Evenement traités
     */
    int TRAITE = 1;
    int NON_TRAITE = 0;
    /**
     * Type arret volontaire
     */
    int TYPE_ARRET_VOLONTAIRE_DEFAUT = 0;
    int TYPE_ARRET_VOLONTAIRE_STANDBY = 1;
    // Event directions and report directions use different numbers for the same meaning. Indéfini
    // -1 maps to 0, positif 1 to 1, négatif 0 to 2 and double sens 2 to 3. A value from one set
    // used where the other is expected gives the wrong direction without any error: 0 means
    // négatif here but indéfini among the report codes.
    int SENS_INDEFINI = -1;
    int SENS_POSITIF = 1;
    int SENS_NEGATIF = 0;
    int DOUBLE_SENS = 2;

    /**
     * Libelles evenement sens
     */
    String LIBELLE_SENS_INDEFINI = "Indéfini";
    String LIBELLE_SENS_POSITIF = "Positif";
    String LIBELLE_SENS_NEGATIF = "Négatif";
    String LIBELLE_DOUBLE_SENS = "Double sens";

    /**
     * Sens utilisés dans les rapports
     */
    int SENS_RAPPORT_INDEFINI = 0;
    int SENS_RAPPORT_POSITIF = 1;
    int SENS_RAPPORT_NEGATIF = 2;
    int SENS_RAPPORT_DOUBLE_SENS = 3;

    /**
     * Codes des modules métier
     */
    int CODE_MM_PATROUILLAGE = 0;
    // Module codes are not contiguous: 0 to 10, then 100 to 102 for the patrol variants, 201 and
    // 202, 999 for other, 1000 for ESH and -1 for all. Several string arrays further down repeat
    // some of these codes as literals.
    int CODE_MM_VH = 1;
    int CODE_MM_ENTRETIEN = 2;
    int CODE_MM_FAUCHAGE = 3;
    int CODE_MM_AUTRE = 999;
    int CODE_MM_INTERVENTION = 5;
    int CODE_MM_ITINERAIRE_CYCLABLE = 6;
    int CODE_MM_OBSERVATION = 4;
    int CODE_MM_PATRIMOINE = 7;
    int CODE_MM_TRAVAUX_NEUFS = 8;
    int CODE_MM_RELEVE_DEBROUSSAILLAGE = 10;

    int CODE_MM_PATROUILLAGE_CLIMATIQUE = 102;
    int CODE_MM_PATROUILLAGE_NOCTURNE = 100;
    int CODE_MM_PATROUILLAGE_THEMATIQUE = 101;

    int CODE_MM_ESH = 1000;

    int CODE_MM_ASTREINTE = 9;

    int CODE_MM_TOUS = -1;

    /**
     * Code des campagnes d'entretien des module ESH
     */
    int CODE_MM_CURAGE = 201;
    int CODE_MM_BALAYAGE = 202;

    /**
     * Constantes associées aux actions sur les relevés de travaux neuf
     */

    String CODE_NATURE_TRAVAUX_NEUF = "travauxNeufs";
    String CODE_RELEVE_NATURE_TRAVAUX_NEUF = "ano";
    String CHAMP_DIFFUSION_MAIL_TRAVAUX_NEUF = "diffusionMail";

    /**
     * Commentaires d'intervention associés à un utilisateur et un véhicule DDP
     */
    String[] COMMENTAIRE_INTERVENTION_DEFAUT = {"", "Arrivée de tiers", "Départ de tiers",
            "Fin d'intervention", "Appel reçu", "Appel passé", "Autre"};

    /**
     * Liste des objets d'appel DDP
     */
    String[] OBJET_APPEL_DEFAUT =
            {"", "Départ sur intervention", "Contrôle de la signalisation  directionnelle",
                    "Contrôle de la signalisation police", "Contrôle de la signalisation temporaire",
                    "Contrôle de l'assainissement", "Contrôle de l'éclaraige public",
                    "Contrôle de l'état de la  chaussée", "Contrôle de la propreté des accottements ",
                    "Contrôle de l'état des dispositifs de retenue",
                    "Contrôle de l'état des joints de chaussée", "Surveillance  graffitis",
                    "Surveillance de balisage", "Surveillance de déviations",
                    "Plein de carburant du véhicule de patrouille"};

    /**
     * Liste des objets d'appel concernant le déclenchement d'une intervention
     */
    String[] OBJET_APPEL_DECLENCHEMENT_INTERVENTION =
            {"Départ sur intervention"};

    /**
     * Liste des appel vHmente DDP
     */

    String[] APPEL_RECU_DEFAUT =
            {"", "Centre", "Usager", "Intervenant extérieur", "Tiers identifié",
                    "Tiers non identifié", "Autre"};

    /**
     * Liste des services contactés DDP
     */
    String[] SERVICE_CONTACTE_DEFAUT = {"", "RI", "PCTT", "Autre"};

    String[] PROVENANCE_INFORMATION_DEFAUT =
            {"", "RI", "PCTT", "Vu en passant", "Autre"};

    /**
     * Constantes associées à un paramètre de localisation
     */

    String PARAMETRE_LOCALISATION_AXE = "axe";
    String PARAMETRE_LOCALISATION_COMPLEMENT = "complement";
    String PARAMETRE_LOCALISATION_VOIE_LISTE = "liste-voies";
    String PARAMETRE_LOCALISATION_VOIE_DEFAUT = "voie-defaut";
    String PARAMETRE_LOCALISATION_DEPARTEMENTS_LISTE = "liste-dpts";
    String PARAMETRE_LOCALISATION_DEPARTEMENT_DEFAUT = "dpt-defaut";
    String PARAMETRE_LOCALISATION_TRAFIC = "trafic";
    String PARAMETRE_LOCALISATION_CATEGORIE = "categorie";
    String PARAMETRE_LOCALISATION_CARACTERISTIQUES = "caracteristiques";
    String PARAMETRE_LOCALISATION_ACCROCHAGE = "accrochage";
    String PARAMETRE_LOCALISATION_ACCROCHAGE_DEFAUT = "accrochage-defaut";
    String PARAMETRE_LOCALISATION_ACCROCHAGE_OK = "accrochage-ok";
    String PARAMETRE_LOCALISATION_AFFICHER_SENS = "afficher-sens";
    // These boolean defaults are kept as strings, "true" and "false". Boolean.parseBoolean turns
    // them into booleans and turns any other text, null included, into false.
    String ACCROCHAGE_OK_DEFAUT = "true";
    String AFFICHAGE_SENS_DEFAUT = "false";
    String PARAMETRE_LOCALISATION_TYPE = "type";
    String PARAMETRE_LOCALISATION_TYPE_PONCTUEL = "ponctuel";
    // Accented "linéaire" is also the default type two lines below. LINEAIRE_COMPLEXE starts with
    // the same text, so only equals tells the two apart.
    String PARAMETRE_LOCALISATION_TYPE_LINEAIRE = "linéaire";
    String PARAMETRE_LOCALISATION_TYPE_LINEAIRE_COMPLEXE = "linéaireComplexe";
    String PARAMETRE_LOCALISATION_TYPE_DEFAUT = PARAMETRE_LOCALISATION_TYPE_LINEAIRE;
    // Built once when this interface is initialized, so every reader gets the same Voie instance.
    Voie VOIE_DEFAUT = new Voie(ConstantesPrismCommun.VOIE_ROUTE,false,true,false,new String[]{"class2"},new String[]{""});

    /**
     * Config
     */
    int NB_JOUR_AFFICHAGE_INTERVENTION_DEFAUT = -7;

    String COMMENTAIRE_LONGUEUR_MAX = "COMMENTAIRE_LONGUEUR_MAX";
    /**
     * Format échange pour les appels Service
     */
    String FORMATECHANGE_BDD= "BDD";
    String FORMATECHANGE_XML= "XML";
    String FORMATECHANGE_CSV= "CSV";
    String FORMATECHANGE_WS= "WS";
    String FORMATECHANGE_XMLSERPEVH= "XML_SERPEVH";
    String FORMATECHANGE_WSCD19 = "WS_CD19";

    /**
     * Config valeurs d'une liste de valeur de champs associées au CCH
     * PRIMARY KEY (id, idTypeObjet, code, libCourt, voieGauche, voieCentrale, voieDroite)
     */
    String CONFIG_LISTE_CCH_STATUS= "CONFIG_LISTE_CCH_STATUS";

    /**
     * Type de connexion
     */
    String TYPE_CONNECTION_PRISM = "prism";
    String TYPE_CONNECTION_LDAP = "ldap";
    String TYPE_CONNECTION_AUCUNE = "Aucune";

    /**
     * Config pour LDAP
     */
    String CONFIG_MCE_LDAP = "mce.ldap";

    String CONFIG_MCE_LOGIN_TYPE = "mce.login.type";
    String CONFIG_MCE_LOGIN_TYPE_SERVLET = "servlet";
    String CONFIG_MCE_LOGIN_TYPE_LOCAL = "local";

    String CONFIG_LDAP_HOST = "ldap.host";
    String CONFIG_LDAP_DOMAIN = "ldap.domainName";
    String CONFIG_LDAP_PORT = "ldap.port";
    String CONFIG_LOGIN_METHOD = "login.methods";

    String CONFIG_LOGIN_METHOD_DEFAUT = "login.method.default";
    String CONFIG_LDAP_SECURITY_PRINCIPAL_PATTERN = "ldap.securityPrincipal.pattern";
    String CONFIG_LDAP_CHAMP_LOGIN = "<login>";
    String CONFIG_LDAP_CHAMP_DOMAIN = "<domain>";

    String PARAMETRE_CONFIG_URL_BIRT = "urlBirtConfig";

    String PARAMETRE_CONFIG_IS_FRAME_BIRT = "isFrameBirtConfig";

    /**
     * Config type d'affichage de la carte : Map | WebView | GoogleDrive | Internal
     */
    String CONFIG_MCE_ONGLET_MAP= "map";

    /**
     * Hauteur de la dialog des PP : PP / ESH
     */
    String CONFIG_MCE_AFFICHE_DIALOG_PHOTO = "mce.photo.dialog";

    /**
     * Seuil en mm de hauteur max de l'obstacle pour alerter un fauchage
     */
    String CONFIG_MCE_FAUCHAGE_ALERTE_OBSTACLE_MAX = "mce.fauchage.alerte.obstacle.max";

    /**
     * Seuil en mm de hauteur min de l'obstacle pour alerter un fauchage
     */
    String CONFIG_MCE_FAUCHAGE_ALERTE_OBSTACLE_MIN = "mce.fauchage.alerte.obstacle.min";

    /**
     * Vh  Valeurs de liste déroulante
     */
    String CONFIG_VH_LISTE_EQUIPEMENTS = "vh.liste.equipements";
    String CONFIG_VH_LISTE_ETAT_CHAUSSEES = "vh.liste.etatChaussees";
    String CONFIG_VH_LISTE_METEO = "vh.liste.meteo";
    String CONFIG_VH_LISTE_TRAITEMENT = "vh.liste.traitement";
    String CONFIG_VH_LISTE_VENT = "vh.liste.vent";

    /**
     * Caractères récurrents dans les clés XML
     */

    String NOM_CHAMP_ID = "vh.champ.id";
    String NOM_CHAMP_PUBLIE = "vh.champ.publie";
    String NOM_CHAMP_CIRCUIT = "vh.champ.circuit";
    String NOM_CHAMP_DATE = "vh.champ.date";
    String NOM_CHAMP_AXE = "vh.champ.axe";
    String NOM_CHAMP_DESCRIPTION = "vh.champ.description";
    String NOM_CHAMP_CCH = "vh.champ.cch";
    String NOM_CHAMP_CCH2 = "vh.champ.cch2";
    String NOM_CHAMP_TENDANCE_CC = "vh.champ.tendance";
    String NOM_CHAMP_TRAITEMENT = "vh.champ.traitement";
    String NOM_CHAMP_METEO = "vh.champ.meteo";
    String NOM_CHAMP_COMMENTAIRE = "vh.champ.commentaire";
    String NOM_CHAMP_COMMENTAIRE_INTERNE = "vh.champ.comentaire_interne";
    String NOM_CHAMP_EQUIPEMENTS = "vh.champ.equipements";
    String NOM_CHAMP_TEMPERATURE = "vh.champ.temperature";
    String NOM_CHAMP_ETAT_CHAUSSEE = "vh.champ.etat_chaussee";
    String NOM_CHAMP_VENT = "vh.champ.vent";
    String NOM_CHAMP_DISTRICT = "vh.champ.district";
    String NOM_CHAMP_CENTRE = "vh.champ.centre";
    String NOM_CHAMP_DEPT = "vh.champ.departement";
    String NOM_CHAMP_DUREE_VALIDITE = "vh.champ.duree_validite";
    String NOM_CHAMP_AUTEUR = "vh.champ.auteur";
    String NOM_CHAMP_SOURCE = "vh.champ.source";
    String NOM_CHAMP_HISTORIQUE = "vh.champ.historique";
    String NOM_CHAMP_ID_GROUPE = "vh.champ.idgroupe";

    /**
     * Fichier contenant une version d'imagerie carto
     */
    String EXTENTION_CARTO_MAP = "map";
    String EXTENTION_CARTO_SQLITE = "sqlite";
    String EXTENTION_CARTO_VERSION = "ver";
    String EXTENTION_CARTO_LAYER_INFO = "layer";
    /**
     * Fichier contenant une version de Barreaux
     */
    String EXTENTION_BARREAU_VH = "barreau";

    /**
     * Constantes liées à PRISM
     */

    String TEMP_ID = "ID";
    String TEMP_SOL = "TEMP_SOL";
    String TEMP_AIR = "TEMP_AIR";
    String TEMP_HUMIDITE = "HUMIDITE";
    String TEMP_POINT_ROSE = "POINT_ROSE";
    String TEMP_DATETIME = "TEMP_DATE";

    String DEBIT_SEL = "SAL_DOSAGE";
    String DEBIT_SAUMURE = "SAL_SAUMURE";
    String DEBIT_SEL_DOUBLE_TREMIE = "DEBIT_SEL_DOUBLE_TREMIE";
    String LARGEUR_TRAVAIL = "SAL_LARGEUR";
    String VITESSE_CAMION = "VITESSE_CAMION";
    String KM_PARCOURU = "KM_PARCOURU";
    String KM_SALE = "KM_SALE";
    String EMB_SAL = "SAL_EMBSAL";
    String EMB_SAU = "SAL_EMBSAU";
    String LAME = "SAL_LAME";

    String CONFIG_GESTION_VISU_TPS_REEL_BARREAUX = "barreauTpsReel";

    /**
     * Constantes liées à l'affichage dans la carte
     */

    String CONFIG_CARTO_ROTATION = "CONFIG_CARTO_ROTATION";

    /**
     * Constantes pour le CCH
     */

    String SEP_CH = ":";
    String SEP_ELT = "=";

    String VOIE = "v";
    String ZNC = "znc";
    String ZD = "zd";
    String ZAD = "zad";

    String VG = "vg";
    String VD = "vd";
    String L4 = "l4";
    String L20 = "l20";

    String CLO = "clo";
    // This is lower-case "den", not equal to DENEIGEMENT ("DEN").
    String DEN = "den";
    String ARB = "arb";

    // Flags are kept as text in two forms, "1"/"0" here and "oui"/"non" below. A value in one form
    // never equals the other.
    String B_OUI = "1";
    String B_NON = "0";

    String S_OUI = "oui";
    String S_NON = "non";

    /**
     * Constantes pour les code
     */

    String CODE_UTILISATEUR_BG = "#BG";
    String CODE_MCIG_UTILISATEUR_BG = "#BG";
    // "#" is the first character of "#BG" and "#USAGERS", so startsWith("#") matches all three
    // user codes; an exact test needs equals. The MCIG names hold the same values as the plain
    // ones.
    String CODE_UTILISATEUR_SYSTEME = "#";
    String CODE_UTILISATEUR_USAGER = "#USAGERS";
    String CODE_MCIG_UTILISATEUR_USAGER = "#USAGERS";
    String CODE_UTILISATEUR_LITTERALIS = "litteralis";
    String CODE_UTILISATEUR_DATEX2 = "codeUtilisateurDatex2";
    String LISTECHAMPS_MAJ_DATEX2 = "listeChampsMajDatex2";

    /**
     * Code AVA
     */

    String CODE_SALAGE = "S";
    String CODE_DOSAGE = "GR";
    String CODE_LARGEUR = "LA";

    /**
     * Fichiers evémenent utilisent
     */
    String TYPE_FICHE_EVT_BASE = "base";
    String TYPE_FICHE_EVT_MODIFIE = "modif";

    /**
     * Paramètre de la config pour le nom du navigateur employé dans l'applications externes
     */
    String CONFIG_NAVIGATEUR="NAVIGATEUR";

    /**
     * Paramètre de la config pour le distance d'affichage des zones d'ombres
     * Ombre proche
     */
    int SEUIL_AFFICHE_ZONE_OMBRE_DEFAUT = 1000;

    /**
     * Ombre apres
     */
    int SEUIL_AFFICHE_ZONE_OMBRE_APRES_DEFAUT = 0;

    /**
     * Voies
     */
    String VOIE_DROITE = "Droite";
    String VOIE_GAUCHE = "Gauche";
    String TOUTES_VOIES = "Toutes";

    /**
     * Couleur par défaut
     */
    String COULEUR_ROUGE = "Rouge";
    String COULEUR_ORANGE = "Orange";

    /**
     * COULEUR PAR DEFAUT
     */
    String COULEUR_VERTE = "Verte";

    String COULEUR_GRISE = "Gris";

    String COULEUR_BLEUE = "Bleue";

    /**
     * Série de pattern pour paramétrer un style de publication
     * Valeur possible non définie : TOUTES|LIBELLECOURT|CODE|NUMERO 
     * format de date
     */
    String CONFIG_STYLES_PUBLICATION = "styles_publication";

    /**
     * Statut publication en cours
     */
    String STATUT_PUBLICATION_EN_COURS = "en cours";
    String STATUT_PUBLICATION_PREVISIONNEL = "prévisionnel";

    /**
     * Config d'envoi
     */
    String CONFIG_BARREAU_VH_ENVOI_OPTION = "barreauvh.envoiBarreauOption";

    /**
     * Vitesse minimum au delà de laquelle il est obligatoire de renseigner le champ vitesse du VH.
     */
    int VITESSE_MIN_SAISIE = 5;

    /**
     * Variable pour la vérification du niveau de service en fin de VH.
     * ETAT_NIVEAU_SERVICE_CIRCUIT_OK - niveau de service RED
     * ETAT_NIVEAU_SERVICE_CIRCUIT_KO - niveau de service BLACK
     * ETAT_NIVEAU_SERVICE_CIRCUIT_LIMIT_KO - niveau de service BLUE
     */
    int ETAT_NIVEAU_SERVICE_CIRCUIT_OK = 1;
    // The codes do not follow severity: KO is 0, OK is 1 and LIMIT_KO is 2. A numeric comparison
    // such as greater-than does not rank them.
    int ETAT_NIVEAU_SERVICE_CIRCUIT_KO = 0;
    int ETAT_NIVEAU_SERVICE_CIRCUIT_LIMIT_KO = 2;

    /**
     * Couleur d'épaisseur des barreaux pour la carte des niveaux de services
     * Largeur du barreau si la couleur est OK, KO ou LIMITE
     * <p>
     * Par défaut 5, 10, 10 selon la couleur et niveau de circuit et 1 toujours en bleu
     */
    String ENTETE_CONFIG_WIDTH_NIVEAU_SERVICE = "width_niveau_service_";
    // This evaluates to "width_niveau_service_defaut". The other width keys are the ENTETE prefix
    // plus a suffix, with a default width of 5. The network keys follow the same pattern with a
    // default of 1.
    String CONFIG_WIDTH_NIVEAU_SERVICE_DEFAUT = ENTETE_CONFIG_WIDTH_NIVEAU_SERVICE+"defaut";
    int WIDTH_NIVEAU_SERVICE_DEFAUT = 5;

    String ENTETE_CONFIG_NETWORK_NIVEAU_SERVICE = "network_niveau_service_";
    String CONFIG_NETWORK_NIVEAU_SERVICE_DEFAUT = ENTETE_CONFIG_NETWORK_NIVEAU_SERVICE + "defaut";
    int WIDTH_NETWORK_SERVICE_DEFAUT = 1;

    /**
     * Config d'envoi de la table Barreau
     */
    String CONFIG_BASSIN_ORAGE_SQLITE = "bassinorage.envoiBassinOrageOption";
    /**
     * Fichier contenant une version de SchemaRoutier
     */
    String EXTENTION_BASSIN_ORAGE = "bassinorage";
    String CONFIG_MIN_VERSION_SQL_BASSIN_ORAGE = "bassinorage.minVersion";

    /**
     * Determine la provenance de l'événement : 0 VH, autre
     *
     * doit être égal à
     * CASE
     * when position in ('S','A') then 2 --ESH
     * when position in ('B','C','D','E','F','X') then 1 --VH
     * Null idType = 0;

     */
    int PARTENAIRE_VH_PRISM = -1;

    /**
     * Styles de composants
     */
    int COMPOSANT_STYLE_OBLIGATOIRE = 2;
    int COMPOSANT_STYLE_LIBRE = 0;

    /**
     * Types des partenaires
     */
    enum EnumPartenaire {

        /**
         * Codes are not in declaration order: EXPORT_EVENEMENT is 3 and BUSINESS_GEO_EVT is 5,
         * while their ordinals are 4 and 3. Code that stores or matches partners must use getCode,
         * never ordinal(). VH is 0 here, unlike PARTENAIRE_VH_PRISM, which is -1.
         */
        VH(0), IG4_GAROU(1), SCOOP(2), BUSINESS_GEO_EVT(5), EXPORT_EVENEMENT(3), EVT_INFOROUTE(11);

        private int code;

        EnumPartenaire(final int code) {

            this.code = code;
        }

        public int getCode() {

            return code;
        }

        /**
         * Each enum constant is a single shared instance. This setter therefore changes the code
         * seen by every user of that constant for the rest of the process, and any later lookup by
         * code sees the new value.
         */
        public void setCode(final int code) {

            this.code = code;
        }

    }

    /**
     * Determine la provenance de l'événement : 0 VH, autre
     */
    int TYPE_EVENEMENT_DEFAUT = 0;
    // These are a separate code set from the partner codes: TYPE_EVENEMENT_DEFAUT is 0, while
    // PARTENAIRE_VH_PRISM is -1 and EnumPartenaire.VH is 0.
    int TYPE_EVENEMENT_PRISM = 1;
    int TYPE_EVENEMENT_USAGER = 2;
    int TYPE_EVENEMENT_BG = 3;
    int TYPE_EVENEMENT_AXIONE = 4;

    String CHAMP_SYSTEM_DDP = "ddp-ddp";
    String CONFIG_EVENEMENT_TRI_LISTE = "CONFIG_EVENEMENT_TRI_LISTE";
    /**
     * Paramètre qui active l'autoconnexion et l'autodeconnexion (PRISM_ACTION) sur l'agent
     */
    String CONFIG_GESTION_PRISM_ACTION = "gestionPrismAction";
    /**
     * Paramètre qui active ou non la fonctionnalité de gestion de l'affectation des tronçons (par centre ou délégation)
     * L'idée est que les utilisateurs d'un centre ou d'une délégation se sentent responsables des tronçons, au sens qu'ils sont plus disponibles
     * pour les prendre en intervention que les autres utilisateurs. Cela n'améliore pas le délai de prise en charge des interventions, mais évite
     * un sentiment d'injustice chez les agents qui ne sont pas sur la délégation ou le centre ou sont excentré par rapport au tronçon.
     */
    String CONFIG_TRONCONS_AFFECTATION = "gestionAffectationTroncon";
    /**
     * Niveau d'affectation des tronçons : délégation ou centre
     */
    String CONFIG_TRONCONS_AFFECTATION_NIVEAU = "gestionAffectationTroncon.niveau";

    String CONFIG_REFERENTIEL_CENTRE = "gestionReferentielCentre";
    String CONFIG_TRONCONS_AFFECTATION_NIVEAU_DELEGATION = "delegation";
    String CONFIG_TRONCONS_AFFECTATION_NIVEAU_CENTRE = "centre";
    /**
     * Sous évènements
     */
    String CODE_EVENEMENT_PRINCIPAL_SUPPORT = "signalisationVerticaleSupport";
    String CODE_EVENEMENT_SECONDAIRE_PANNEAU = "signalisationVerticalePanneau";
    /*
    Le type de commentaire est relatif aux appels, alerte ou modification d'évènement
     */
    int TYPE_COMMENTAIRE_APPEL = 5;
    // Comment type codes are not contiguous: 0, 1, 5, 10 and 11.
    int TYPE_COMMENTAIRE_DEFAUT = 0;
    int TYPE_COMMENTAIRE_EVENEMENT = 1;
    int TYPE_DEBUT_ACTIVITE = 10;
    int TYPE_FIN_ACTIVITE = 11;

    /**
     * Choix unique sur la listes des barreaux dans l'onglet VH
     * Activée par défaut si la valeur n'est définie
     */
    String CONFIG_MCE_CHOIX_UNIQUE_AUTO ="mce.choixunique.auto";
    boolean CONFIG_MCE_CHOIX_UNIQUE_AUTO_DEFAUT = true;


    /**
     * Activation de la thermosonde pour alertée de la variation de température et repère sonore et visuel
     */
    String CONFIG_ALERTE_THERMOSONDE = "mce.thermosonde.alerte";
    /**
     * Type d'alerte intêgrée à prisme :
     * Type signal sonore (valeur par defaut) : définit une variation de température,
     * type signal visuel : définit une variation de température et s'affiche sous forme répère visuel
     */
    String CONFIG_ALERTE_THERMOSONDE_TYPE = "mce.thermosonde.alerte.type";

    /**
     * Type signal sonore associé à la variation de température du MDM
     */
    String CONFIG_ALERTE_THERMOSONDE_TYPE_SONORE = "mce.thermosonde.alerte.sonore";

    /**
     * Type signal visuel associé à la variation de température du MDM
     */
    String CONFIG_ALERTE_THERMOSONDE_TYPE_VISUEL = "mce.thermosonde.alerte.visuel";

    /**
     * Type methode carto repère visuel selon le thème
     */
    String CONFIG_ALERTE_THERMOSONDE_TYPE_VISUEL_METHODE = "mce.thermosonde.alerte.visuel.methode";
    String CONFIG_ALERTE_THERMOSONDE_TYPE_VISUEL_METHODE1 = "methode1";
    String CONFIG_ALERTE_THERMOSONDE_TYPE_VISUEL_METHODE2 = "methode2";
    String CONFIG_ALERTE_THERMOSONDE_TYPE_VISUEL_TEST = "test";

    /**
     * Utilisation du filtre en niveau gris
     */
    String CONFIG_MCE_CARTO_FILTRE_NIVEAU_GRIS ="mce.carto.filtre.niveaugris";

    /**
     * Aggregation des patrouilles (VH/ESH) par défaut
     */
    String CONFIG_AGGREGATION_PATROUILLES = "mct.patrouilles.aggregation";
    /**
     * Utiliser la sauvegarde Evenement V2 dans le MCT
     */
    String CONFIG_EVT_VERSION_SAUVEGARDEEVTV2 = "mct.sauvegardeevt.v2";

    /**
     * Utiliser la requête avec le "FOR UPDATE" ou non pour la sauvegarde Evenement V2 dans le MCE
     */
    String CONFIG_EVT_UTILISER_SELECTFORUPDATE = "mct.selectForUpdate";

    /**
     * Type main courante
     * Le format html incorpore la signature et distingue le nom de l'utilisateur avec error en jaune et information en rose
     * On ne peux pas positionner le logo de prism
     */
    int MAIN_COURANTE_RAW = 0;
    int MAIN_COURANTE_HTML = 1;

    /**
     * Envoi des informations de saleuse en cours
     */
    Object ENVOI_INFO_SALEUSE = "mce.saleuse.info.intervalle";

    /**
     * Intervalle entre 2 vérifications de la taille de la saturation, en minute
     */
    String CONFIG_INTERVALLE_VERIFICATION_SATURATION = "saturation.intervalle";

    /**
     * Taille totale maximale de la saturation, en Mo
     */
    String CONFIG_TAILLE_REPERTOIRE_SATURATION = "saturation.taille";

    /**
     * Config de la carto dans le MCT
     */
    String PARAMETRE_CONFIG_MCT_CARTO_CLUSTERING= "carto.mct.cluster";
    String PARAMETRE_CONFIG_MCT_PATRIMOINE_CARTO_CLUSTERING= "carto.mct.patrimoine.cluster";

    String PARAMETRE_CONFIG_DASHBOARD = "dashboard";

    String PARAMETRE_CONFIG_TABLEAU_DE_BORD = "tableauDeBord";

    String CODE_AUCUN_CIRCUIT_STRING = "0";

    // Integer.parseInt makes this a run-time value rather than a compile-time constant. It cannot
    // be a case label in a switch and is not copied into reading classes. It always equals the
    // string above parsed, so "0" gives 0, and the two must change together. A string that is not
    // a decimal integer would make interface initialization fail with NumberFormatException.
    int CODE_AUCUN_CIRCUIT = Integer.parseInt(CODE_AUCUN_CIRCUIT_STRING);

    /**
     * Sélection des pauses disponible
     */
    String CONFIG_PAUSE_LIST = "mce.pause.liste";
    /**
     * Identifiant du site OneDrive
     */
    String CONFIG_ONEDRIVE_SITEID = "OneDriveSiteId";

    /**
     * Identifiant de l'application sur le site OneDrive (correspond à la clé du fichier XML)
     */
    String CONFIG_ONEDRIVE_CLIENTID = "OneDriveClientId";

    /**
     * Autorité pour accéder au tenant, en général https://login.microsoftonline.com
     */
    String CONFIG_ONEDRIVE_AUTHORITYID = "OneDriveAuthorityId";

    /**
     * Secret du client pour accéder au site OneDrive (correspond au secret du fichier XML)
     */
    String CONFIG_ONEDRIVE_CLIENTSECRET = "OneDriveClientSecret";

    /**
     * Validité des jetons d'accès au site OneDrive
     */
    String CONFIG_ONEDRIVE_VALIDITYDELAY = "OneDriveValidityDelay";

    /**
     * Niveau d'exploration des OneDrive à partir du dossier # du niveau 0
     */
    String CONFIG_ONEDRIVE_EXPLORELEVEL = "OneDriveExploreLevel";

    String LISTE_CODE_ACTIVITES_ENTRETIEN = "activites";

    String SUFFIXE_LIBELLE_ACTIVITE = "libelle";

    String SUFFIXE_ACTIVITE_ANNEXE = "activiteAnnexe";

    String CONFIG_MCE_RECHERCHE = "mce.recherche";

    /**
     * Classe d'action relative au MCT.
     */
    String PRISM_ACTION_TYPE_PROGRAMMATION = "programmation";

    String PRISM_ACTION_TYPE_TRAVAUX = "travaux";

    String PRISM_ACTION_TYPE_PATRIMOINE = "patrimoine";

    String PRISM_ACTION_TYPE_CHAMP = "onChange";

    String PRISM_ACTION_MAJ_EVT = "MAJ_EVT";

    String PRISM_ACTION_CREER_EVT = "CREER_EVT";

    String CONFIG_COUCHE_LOCALISATION_TEMPS_REEL = "mce.couches.temps_reel";

    String CONFIG_CARTO_PLOD_GENERATED = "mce.carto.plod.generated";

    /**
     * Préfixe pour les paramètres du MCT fil rouge.
     */
    String CONFIG_PREFIXE_LISTITEM = "listitem";

    /**
     * Suffixes pour les paramètres du MCT fil rouge.
     */
    String CONFIG_SUFFIXE_LISTITEM = "affichage.champs";

    String CONFIG_SUFFIXE_LISTITEM_SUPPLEMENTAIRES = "supplementaires";

    String CONFIG_SUFFIXE_LISTITEM_EXPAND = "expand";

    String CONFIG_SUFFIXE_LISTITEM_DESCRIPTION = "description";

    String CONFIG_SUFFIXE_LISTITEM_LOCALISATION = "localisation";

    /**
     * Paramètre active le verrouillage de certains événement situation.
     */
    String CONFIG_PARAM_VERROUILLAGE = "verrouillage";

    String CONFIG_PARAM_VERROUILLAGE_UTILISATEUR = "utilisateur";

    // The lock levels reuse the tronçon assignment values, "delegation" and "centre", so the two
    // settings accept the same words.
    String CONFIG_PARAM_VERROUILLAGE_DELEGATION = CONFIG_TRONCONS_AFFECTATION_NIVEAU_DELEGATION;

    String CONFIG_PARAM_VERROUILLAGE_CENTRE = CONFIG_TRONCONS_AFFECTATION_NIVEAU_CENTRE;

    String CONFIG_PARAM_VERROUILLAGE_TOUT = "*";

    /**
     * Constantes pour l'authentification LDAP.
     */
    String PASSWORD_LDAP_NON_DEFINI = "<!#NON_DEFINI#!>";

    String HASH_PASSWORD_LDAP_NON_DEFINI = "0a37247a66a73cc93bbbde989ad2f5d4e9dea9ea";

    /**
     * Paramètre qui permet d'exclure la synchronisation de certains événements considérés comme des dépendances.
     */
    String CONFIG_MCE_SYNCHRO_EXLURE_MCIG = "mce.synchro.excluremcig";
    boolean CONFIG_MCE_SYNCHRO_EXLURE_MCIG_DEFAUT = false;
    /**
     * Paramètre qui permet de bloquer l'import des mci et des patrouillage qui sont lié à des localisation dont on ne veut pas.
     */
    String CONFIG_MCE_SYNCHRO_EXLURE_LOCALISATION_INTER = "mce.synchro.exclurelocinter";
    boolean CONFIG_MCE_SYNCHRO_EXLURE_LOCALISATION_INTER_DEFAUT = false;

    /**
     * Paramètre retirant les ANM entrdants.Pour l'instant trop couteux pour retraiter toutes les bases. 
     * On l'applique aux anciennes bases.
     */
    String CONFIG_MCE_SYNCHRO_EXLURE_OLDSNM = "mce.synchro.exclureoldsnm";
    boolean CONFIG_MCE_SYNCHRO_EXLURE_OLDSNM_DEFAUT = false;

    /**
     * Version de la base de données schéma routier sur le terminal
     */
    String CONFIG_REFERENTIEL_SR_FORCE_UPDATE = "schemaRoutier.SQLSR.forceupdate";
    boolean CONFIG_REFERENTIEL_SR_FORCE_UPDATE_DEFAUT = false;

    /**
     * Config d'envoi de la table Schema_routier
     */
    String CONFIG_SCHEMA_ROUTIER_SQLITE = "schemaRoutier.telechargementSQLScemaRoutier";
    /**
     * Fichier contenant une version de SchemaRoutier
     */
    String EXTENTION_SCHEMA_ROUTIER = "schemaroutier";
    String CONFIG_MIN_VERSION_SQL_SCHEMA_ROUTIER = "schemaRoutier.minVersionSQLSchemaRoutier";

    /**
     *  Valleur par défaut à renseigner l’axe de la route, s’il dépasse une œrtaine longueur (paramètre) seul 4 caractères  
     * sont affichés pour l’export CSV GPS Internet
     */
    String CONFIG_MIN_CARACTERES_AXE_EXPORT_CSV = "csv.export.axe.caracteres.min";

    /**
     * Config pour l'affcihage de la date sur la photo
     */
    String CONFIG_PHOTO_AVEC_DATE = "photo.dateIncrustee";

    /**
     * Config d'incrustation des XY sur la photos
     */
    String CONFIG_PHOTO_AVEC_XY = "photo.xyIncruste";

    /**
     * Config d'incrustation des PR sur la photos
     */
    String CONFIG_PHOTO_AVEC_PR = "photo.prIncruste";

    /**
     * Config d'affichage des évènements sur une colonne
     */
    String CONFIG_AFFICHAGE_SUR_UNE_COLONNE_EVENEMENT = "mce.affichageEvenementUneColonne";

    /**
     * Vérification de la complétude des champs de localisation lorsque l'utilisateur enregistre un événement
     */
    String CONFIG_VERIFICATION_LOCALISATION_SANS_PR = "mce.verificationLocationSansPr";

    /**
     * Nom de la catégorie dans les paramètre pour le Cluster sur la Carto MCT ESH (PLO)
     */
    String PARAMETRE_CONFIG_MCT_ENTRETIEN_CARTO_CLUSTERING= "carto.mct.entretien.cluster";

    /**
     * Vérification de si le serveur d'Orthofhoto est accessible
     */
    String CONFIG_SERVER_WMS_AVAILABLE = "mce.wms.available";

    /**
     * Serveur d'Orthofhoto
     */
    String CONFIG_SERVER_WMS_BASE = "mce.wms.base";

    /*
    Objet de l'email
     */
    String CONFIG_CENTRE_OBJET_MAIL_EVENEMENT = "mail.evenement.objet.centre";

    /**
     * Nom du fichier du mail email
     */
    String CONFIG_MAIL_EVENEMENT_NOMFICHER = "mail.evenement.nomfichier";
    /*
    Nom du fichier associé à l'évènement de manière permanent
     */
    String CONFIG_MAIL_EVENEMENT_NOMFICHER_INITIAL = "initial";
    /*
    Nom du fichier associé au code évènement
     */
    String CONFIG_MAIL_EVENEMENT_NOMFICHER_CODEEVENEMENT = "codevenement";

    /**
     * Paramètre pour le remise à zéro du cch1 si le barreau à plus de 1 semaine (parmètre)
     */
    String CONFIG_MCE_VH_RAZC1 = "mce.vh.razc1";

    /**
     * Afficher la position des traces GPS du VH au lieu de la position des positions.
     */
    String CONFIG_TRACE_DATE_REELLE = "mct.trace.dateReelle";

    String PATROUILLE_COLOR_DAY = "Patrouille.couleur.jour";

    String PATROUILLE_COLOR_NIGHT = "Patrouille.couleur.nuit";

    String INTERVENTION_COLOR_DAY = "Intervention.couleur.jour";

    String INTERVENTION_COLOR_NIGHT = "Intervention.couleur.nuit";
    /**
     * Publication des DE Intéréventions pour les VH (EAE)
     */
    String PUBLICATION_DONNEES_EXTERNES_VH = "publication.donnees_externes.vh";

    /**
     * Paramètre spécifique qui active le mode sélection d'une page
     * On laisse les cellules des autres pages cliquables
     * Les fiches d'intervention, de barreaux non conforme,... sont en mode de sélection
     * Les concernant les normalisations sont appliqués la page droite conrrespond à la page de selection
     */
    String CONFIG_MCT_SITUATION_SELECTION_PAGE = "mct.selectionpage";

    /**
     * Paramètre spécifique qui active le mode clôture dite annulation
     * on copie les valeurs de l'intervention dans les valeurs de patrouillage
     * on clot le patrouillage avec un date de clôture prisme and une date de clôturation click
     */
    String CONFIG_MCT_ANNULE_CLOTURE = "mct.annulecloture";

    String CONFIG_LISTE_ALIGNEMENT_GAUCHE = "mce.liste.alignement.gauche";

    String LISTE_DIFFUSION_CREATION_EVT = "creation_evt";
    String LISTE_DIFFUSION_MODIFICATION_EVT = "modification_evt";
    String LISTE_DIFFUSION_CLOTURE_EVT = "cloture_evt";
    String LISTE_DIFFUSION_TRAITEMENT_EVT = "traitement_evt";

    /**
     * Lien permettant de trouver les layers wms du schéma routier du Labo
     **/
    String CONFIG_SCHEMA_ROUTIER_WMS = "mce.schema_routier.wms.url";
    String CONFIG_SCHEMA_ROUTIER_WMS_MAP = "mce.schema_routier.wms.map";
    String CONFIG_SCHEMA_ROUTIER_WMS_AVALAIBLE = "mce.schema_routier.wms.available";

    /**
     * Il est nécessaire de limiter le nombre de caractères du code véhicule pour avoir un affichage correct
     */
    int LONGUEUR_MAX_CODE_VEHICULE_AFFICHAGE = 15;

    /**
     * Toutes sortes de constantes
     */
    String NOM_CHAMP_RELEVE_COMMENTAIRE = "commentaire";
    String NOM_CHAMP_RELEVE_GEOLOCALISE = "releveGeolocalise";
    String NOM_CHAMP_RELEVE_NOTES = "notes";
    String NOM_CHAMP_NOM_OPERATION_TRAVAUX_NEUF = "nomOperation";

    /**
     * Insertion des positions
     */
    String CONFIG_INSERTION_POSITION_CAP_DISTANCE = "position.capdistance";

    String CONFIG_INSERTION_POSITION_MAPMATCHING = "position.mapmatching";

    boolean CONFIG_INSERTION_POSITION_CAP_DISTANCE_DEFAUT = false;

    boolean CONFIG_INSERTION_POSITION_MAPMATCHING_DEFAUT = false;

    /**
     * Gestion de la sauvegarde ou non des identifiants au login
     */
    String CONFIG_MCE_SAVE_LOGIN = "mce.login.save";
    boolean CONFIG_MCE_SAVE_LOGIN_DEFAUT = false;

    /**
     * Demander confirmation du mot de passe (effacé) au login
     */
    String CONFIG_MCE_SAVE_LOGIN_PASSWORD_CONFIRM = "mce.login.save.password.confirm";

    /**
     * Activer le clic long permettant d'afficher le mot de passe (effacé) au login
     */
    String CONFIG_MCE_SAVE_LOGIN_PASSWORD_CLIC_LONG = "mce.login.save.password.clicLong";

    /**
     * Paramètre pour détecter les actions associées à la sauvegarde des informations de login
     */
    String CONFIG_MCE_SAVE_LOGIN_ACTIONS = "mce.login.save.actions";

    /**
     * Paramètre pour détecter les actions associées à la sauvegarde des informations de login
     */
    String[] ACTIONS_LOGIN_SAVE_DEFAUT = {ACTION_LOGIN_DELEGATION, ACTION_LOGIN_CENTRE};

    /**
     * Permet de demander l'identification à la place de la demande du self dosage
     */
    String CONFIG_MCE_FIN_MISSION_IDENTIFICATION = "mce.finmission.identification";

    /**
     * Clôture de l'évènement après visa
     */
    String CONFIG_CLOTURE_AUTO_APRES_VISA = "mct.visa.clotureAuto";

    /*
    Paramètres associés aux informations POST pour le début et la fin d'activité
     */
    String CONFIG_PARAMETRES_COMMENTAIRE_DEBUT_ACTIVITE = "cda";
    String CONFIG_PARAMETRES_DATE_DEBUT_ACTIVITE = "hda";
    String CONFIG_PARAMETRES_DATE_FIN_ACTIVITE = "hfa";
    String CONFIG_PARAMETRES_COMMENTAIRE_FIN_ACTIVITE = "cfa";

    /**
     * Constantes de type d'export
     */
    String TYPE_EXPORT = "typeExport";
    String TYPE_EXPORT_CSV = "csv";
    String TYPE_EXPORT_JSON = "json";
    // The ESH and incidents keys below start with this value, so a prefix match on
    // "typeExportWaze" matches all three.
    String TYPE_EXPORT_WAZE = "typeExportWaze";
    String TYPE_EXPORT_WAZE_ESH = "typeExportWazeESH";
    // Module codes appear here as strings: "1000" is the value of CODE_MM_ESH. The literals are
    // not tied to the int constants, so a change to a CODE_MM_ value leaves these arrays as they
    // are.
    String[] TYPE_EXPORT_WAZE_ESH_MM = {"1000"};
    String TYPE_EXPORT_WAZE_INCIDENTS = "typeExportWazeIncidents";
    // "0", "5", "1", "7" and "1000" are the values of CODE_MM_PATROUILLAGE, CODE_MM_INTERVENTION,
    // CODE_MM_VH, CODE_MM_PATRIMOINE and CODE_MM_ESH, written as literals.
    String[] TYPE_EXPORT_WAZE_INCIDENTS_MM = {"0","5","1","7","1000"};
    /**
     * Config pour l'url d'envoi des stacktraces et logs au serveur de monitoring
     */
    String CONFIG_URL_MONITORING_STACKTRACES = "mce.config.monitoring.stacktraces.url";
    String CONFIG_URL_MONITORING_LOGS = "mce.config.monitoring.logs.url";
    String CONFIG_URL_MONITORING_LOGS_DEFAUT = "https://monitoring.vendor.example/logs.php";
    String CONFIG_URL_MONITORING_STACKTRACES_DEFAUT = "https://monitoring.vendor.example/stacktraces.php";

    /**
     * Action permanente credo pour la génération du GPS et le comptage fauchage
     * Paramètrage du module metier pour activer la generation GPS
     * Paramètrage du frequence et quantité pour le comptage fauchage
     */
    String ACTION_PERMANENTE_AUCUNE = "aucune";
    String ACTION_PERMANENTE_CAPTURE_GPS = "captureGps";
    String ACTION_PERMANENTE_RELEVE_TEMPERATURE = "releveTemperature";
    String ACTION_PERMANENTE_FAUCHAGE = "fauchage";
    String ACTION_PERMANENTE_POINT_PASSAGE = "pointPassage";

    /**
     * Niveaux de zoom de la carte.
     */
    String CONFIG_MCE_ZOOM_LEVEL = "mce.zoom.level";
    String CONFIG_MCE_ZOOM_LEVEL_MIN = "mce.zoom.level.min";
    String CONFIG_MCE_ZOOM_LEVEL_MAX = "mce.zoom.level.max";
    String CONFIG_MCE_ZOOM_CLASS2_LEVEL = "mce.zoom.class2.level";
    String CONFIG_MCE_ZOOM_PLO_LEVEL = "mce.zoom.plo.level";
    String CONFIG_MCE_ZOOM_PR_LEVEL = "mce.zoom.pr.level";
    String CONFIG_MCE_ZOOM_EVTS_LEVEL = "mce.zoom.evts.level";

    // The defaults stay inside the default range of 1 to 25: initial level 12 and layer thresholds
    // of 1, 10, 12 and 14.
    int CONFIG_MCE_ZOOM_LEVEL_DEFAUT = 12;
    int CONFIG_MCE_ZOOM_LEVEL_MAX_DEFAUT = 25;
    int CONFIG_MCE_ZOOM_LEVEL_MIN_DEFAUT = 1;
    int CONFIG_MCE_ZOOM_CLASS2_LEVEL_DEFAUT = 1;
    int CONFIG_MCE_ZOOM_PLO_LEVEL_DEFAUT = 10;
    int CONFIG_MCE_ZOOM_PR_LEVEL_DEFAUT = 12;
    int CONFIG_MCE_ZOOM_EVTS_LEVEL_DEFAUT = 14;

    /**
     * Afficher le périmètre de la zone de fauchage.
     */
    String CONFIG_MCE_AFFICHER_ZONE_FAUCHAGE = "mce.fauchage.zone";

    /**
     * Afficher le bouton action du MM fauchage.
     */
    String CONFIG_MCE_AFFICHER_BOUTON_ACTION_FAUCHAGE = "mce.action.mm.fauchage";

    /**
     * Afficher les champs de la saisie avancée (détecté par arobase)
     */
    String CONFIG_MCE_VH_SAISIE_AVANCEE_CHAMPS = "mce.vh.saisie.champs";

    /**
     * Pas de la température
     */
    String CHAMP_MCE_VH_SAISIE_CHAMPS_TEMPERATURE_PAS = "mce.vh.saisie.champs.temperature.pas";
    String CHAMP_MCE_ENVIRONNEMENT_APK_SUFFIXE = "environnement.apk.suffixe";
    // 0.1 has no exact binary double value, so stepping by it drifts: 0.1 + 0.1 + 0.1 gives
    // 0.30000000000000004. Rounding or BigDecimal is needed wherever a temperature must land
    // exactly on tenths.
    double CHAMP_MCE_VH_SAISIE_CHAMPS_TEMPERATURE_PAS_DEFAUT = 0.1;

    String CHAMP_VH_CCH = "cch";
    String CHAMP_VH_CCH2 = "cch2";
    String CHAMP_VH_METEO = "meteo";
    String CHAMP_VH_TEMPERATURE = "temperature";
    String CHAMP_VH_VENT = "vent";
    String CHAMP_VH_ETAT_CHAUSSEE = "etatChaussee";
    String CHAMP_VH_EQUIPEMENTS = "equipements";
    String CHAMP_VH_ETAT_TRAITEMENT = "traitement";
    String CHAMP_VH_ETAT_COMMENTAIRE_INTERNE = "commentaireInterne";
    String CHAMP_VH_ETAT_COMMENTAIRE_TIPI = "commentaireTipi";

    String[] CONFIG_MCE_VH_SAISIE_AVANCEE_CHAMPS_DEFAUT = {
            CHAMP_VH_CCH,
            CHAMP_VH_CCH2,
            CHAMP_VH_METEO,
            CHAMP_VH_TEMPERATURE,
            CHAMP_VH_VENT,
            CHAMP_VH_ETAT_CHAUSSEE,
            CHAMP_VH_EQUIPEMENTS,
            CHAMP_VH_ETAT_TRAITEMENT,
            CHAMP_VH_ETAT_COMMENTAIRE_INTERNE,
            CHAMP_VH_ETAT_COMMENTAIRE_TIPI
    };

    int CONFIG_DELTA_SYNTHESE_PATROUILLE_DEFAUT = 9;

    // "101" is the value of CODE_MM_PATROUILLAGE_THEMATIQUE, written as a literal string.
    String[] CONFIG_MODULE_METIER_SYNTHESE_PATROUILLE_DEFAUT = {"101"};

    /**
     * Autoriser l'envoi auto en barrant instantanément
     */
    String CONFIG_MCE_VH_ENVOI_AUTO = "mce.vh.envoiAuto";
    boolean CONFIG_MCE_VH_ENVOI_AUTO_DEFAUT = true;


    /**
     * Supprimer les fichier d'envoi  après un export IG4.
     */
    String CONFIG_IG4_SUPPRIMER_FICHIER_EXPORT = "ig4.export.suppr";

    /**
     * Supprimer les fichier d'envoi  après un export IG4.
     */
    boolean CONFIG_IG4_SUPPRIMER_FICHIER_EXPORT_DEFAUT = true;

    /**
     * Config pour l'export exchange
     */

    /**
     * - Temps minimum d'un patrouille en temps et en localisation
     * - La distance entre les points d'une patrouille
     */
    String CONFIG_DUREE_PATROUILLE_MIN = "config.duree.patrouille.min";

    String CONFIG_LONGUEUR_PATROUILLE_MIN = "config.longueur.patrouille.min";

    /**
     * Exporter WAZE
     */
    
    /**
     * Date de travaux formatés pour wAZE
     */
    String PUBLICATION_WAZE_ESH_WORKING_NOTWORKING = "publication.waze.esh.workingnotworking";
    /**
     * Description des travaux formaté pour WAZE
     */
    String PUBLICATION_WAZE_DESCRIPTION_WAZE = "publication.waze.description";

    /**
     * Polyline de la vitesse dans Waze sur les évènements ESH (donc tous les MM)
     */
    String PUBLICATION_WAZE_POLYLINE_VITESSE = "publication.waze.polyline.vitesse";

    /**
     * Contenu de la description par défaut
     */
    String PUBLICATION_WAZE_VIDE = "publication.waze.vide";

    /**
     * Tri des tunnels dans le PP, défaut : libelle
     */
    String CONFIG_TUNNEL_PP_CLASSEMENT = "tunnel.pp.classement";
    String CONFIG_TUNNEL_PP_CLASSEMENT_DEFAUT = "Libelle";

    /**
     * Config pour le bilan linéaire des MM et des CCH
     * Déclaration des activités et de la valorisation
     */
    String CONFIG_MCT_BILAN_LINEAIRE_ACTIVITE = "mct.bilanLineaire";
    String CONFIG_MCT_BILAN_LINEAIRE_ACTIVITE_MM = "mct.bilanLineaire.mm";
    // Mixes literals and constants, giving {"fauchage", "entretien", "patrouillageVH", "esh"}.
    String[] CONFIG_MCT_BILAN_LINEAIRE_ACTIVITE_MM_DEFAUT = {"fauchage", "entretien", NOM_MM_VH, NOM_MM_ESH};
    /**
     * Activé le bilan linéaire en analyse du CCH
     */
    String CONFIG_MCT_BILAN_LINEAIRE_ACTIVITE_CCH = "mct.bilanLineaire.cch";

    /**
     * Renseignement du champ Date Butoir (on vérifie sa validité quotidiennement)
     */
    String CONFIG_GESTION_DATE_BUTOIR = "gestionDateButoir";

    /**
     * Envoi  de mail de notification pour les événements en dépassement de date butoir
     * Envoi de mail est conditionné sur le type d'utilisateur - auparavant à l'aide du type d'action BatchJournalier.DATE_BUTOIR
     */
    String CONFIG_SYNTHESE_EVENEMENTS_DEPASSES_OBJET = "synthese.evenementsdepasses.objet";
    String CONFIG_SYNTHESE_EVENEMENTS_DEPASSES_MESSAGE = "synthese.evenementsdepasses.message";
    String CONFIG_SYNTHESE_EVENEMENTS_DEPASSES_TABLEAU = "synthese.evenementsdepasses.tableau";

    /**
     * Afficher le périmètre de la zone de fauchage en m2
     */
    boolean CONFIG_MCE_AFFICHER_ZONE_FAUCHAGE_DISTANCE_DEFAUT = false;
    String CONFIG_MCE_AFFICHER_ZONE_FAUCHAGE_DISTANCE = "mce.fauchage.zone.distance";

    /**
     * Griser les évènements programmatiques pour l'instant cela se fait sur la tableau de bord et uniquement pour les évènements terminés.
     */
    String CONFIG_MCE_GRISE_EVENEMENTS_PROGRAMMES = "mce.evenement.programme.grise";

    String CONFIG_MCE_GRISE_EVENEMENTS_PROGRAMMES_VISU = "mce.evenement.programme.grise.visu";

    String CONFIG_MCE_GRISE_EVENEMENTS_PROGRAMMES_CARTE = "mce.evenement.programme.grise.carte";

    String CONFIG_MCE_GRISE_EVENEMENTS_PROGRAMMES_ALPHA = "mce.evenement.programme.grise.alpha";

    boolean CONFIG_MCE_GRISE_EVENEMENTS_PROGRAMMES_DEFAUT = false;

    // A float literal with the f suffix; as an alpha where 1 is opaque, 0.3 leaves the item 30
    // percent opaque.
    float CONFIG_MCE_GRISE_EVENEMENTS_PROGRAMMES_ALPHA_DEFAUT = 0.3f;


    /**
     * Permet de créer automatiquement un enregistrement pour l'arrivé intervention en garde astreinte
     * et le velo champs libre stocké dans les paramètres de l'utilisateur.
     * Il ajoute, si possible le déclanchement intervention et propose deux boutons pour ajouter des commentaires pour le succés (sauvé) et l'échec (astreinte mais taux)
     */
    String CONFIG_MCE_INTERVENTION_ASTREINTE_CREATION_AUTO = "mce.intervention.astreinte.creationauto";
    /**
     * Suppression de la validation définie ci-dessus des champs libres des paramètres de l'utilisateur et création direct de l'arrivé intervention quand le déclanchement intervention est déjà renseigné
     */
    String CONFIG_MCE_INTERVENTION_ASTREINTE_CREATION_AUTO_RAPIDE = "mce.intervention.astreinte.creationauto.rapide";

    /**
     * Paramètres sur la date
     * Le format attendu est du style 02/02/2020 13:45 ou jj/mm/aaaa hh.mm donc 16 caractères
     * 'New Date()' ou 'Système_date' ou "dateActuelle".(et '+10J') ou '-10H' ou '+10N') utilisée la date actuelle en incrémentant les jours, heures et minutes
     * 'em' utilisée la date du module métier
     */
    String ACTION_ON_CHANGE = "onChange";

    String ACTION_AJOUTER = "ajouter";

    String ACTION_ENLEVER = "enlever";

    String ACTION_SET = "set";

    String ACTION_DATE_BASE = "dateBase";
    String ACTION_DATE_BASE_INP = "inp";
    String ACTION_DATE_BASE_STA = "sta";

    String ACTION_PARAM_HEURE = "heure";
    String ACTION_PARAM_JOUR = "jour";
    String ACTION_PARAM_MOIS  = "mois";
    String ACTION_PARAM_TEXTE  = "texte";

    /**
     * Système
     * Centre et Délégation ne peuvent appelé que la méthode action_mct_affecter_centre.
     */
    String CHAMP_SYSTEME_CENTRE =       "centre";
    String CHAMP_SYSTEME_DELEGATION =   "delegation";

    /**
     *
     * Création de l'événement sur clic long.
     * - CONFIG_MCE_CLIC_LONG_CREEREVT_DEFAUT : active l'action clic long pour créer un événement
     * - CONFIG_MCE_CLIC_LONG_CREEREVT : paramètre lié à l'action clic long pour créer un événement
     * - CONFIG_MCE_CLIC_LONG_CREEREVT_ACTION_PHOTO : paramètre lié à l'action clic long dans le style "clicLong.action":"listitemname"
     */

    boolean CONFIG_MCE_CLIC_LONG_CREEREVT_DEFAUT = false;

    String CONFIG_MCE_CLIC_LONG_CREEREVT = "mce.creerevt.clicLong";

    String CONFIG_MCE_CLIC_LONG_CREEREVT_ACTION = "mce.creerevt.clicLong.action";

    String CONFIG_MCE_CLIC_LONG_CREEREVT_ACTION_PHOTO = "prisePhoto";

    /**
     * Longueur max des champs en publication
     */
    int LONGUEUR_MAX_CHAMP_PUBLICATION = 35;

    /**
     * Défini le parametre pour déclencher un vérification des événements existants autour d'un point non locaisé
     * recherche autour d'un point massif en mètres
     */
    String[] CONFIG_VERIFICATION_EVENEMENTS_PROCHES_MM_DEFAUT = {String.valueOf(CODE_MM_INTERVENTION)};

    /**
     * Définir les différents onglets de l'affichage dans la fiche évènemnt
     */
    String CONFIG_MCE_ONGLETS = "mce.onglets";
    boolean CONFIG_MCE_ONGLETS_DEFAUT = false;

    /**
     * Définir les nom d'onglets dans la fiche évènemnt
     * un sous rendu affiche seulement le champs associé à l'onglet
     */
    String CONFIG_EVT_ONGLET_GENERAL = "general";
    String CONFIG_EVT_ONGLET_AVANCE = "avance";
    String CONFIG_EVT_ONGLET_DETAIL = "detail";
    String CONFIG_EVT_ONGLET_PHOTOS = "photos";

    String AUCUN_EQUIPIER = "Aucun équipier";

    enum EnumVHTypeCCH {

        /**
         * The second argument is the force, which does not follow declaration order: NR is 1000,
         * RAS is -2, RISK is -1 and C0 to C4 are 0 to 4. Comparing by force ranks NR above C4, and
         * RAS and RISK below C0. ordinal() differs from the force (C0 has ordinal 3 and force 0),
         * so code that needs the level must call getForce. The value strings equal the interface
         * constants NR and C0 to C4, so either form can be compared with equals.
         */
        NR("NR", 1000), RAS("RAS", -2), RISK("RISK", -1), C0("C0", 0), C1("C1", 1), C2("C2", 2), C3("C3", 3), C4("C4", 4);

        /**
         * The static block below fills this with every value string in declaration order: NR, RAS,
         * RISK, C0, C1, C2, C3, C4. It is a plain ArrayList shared by all readers, so an add or
         * remove made anywhere changes it for everyone.
         */
        public static final List<String> VALUES = new ArrayList<>();

        private String value;
        private int force;

        EnumVHTypeCCH(String value, int force) {
            this.value = value;
            this.force = force;
        }

        public String getValue() {
            return value;
        }

        public int getForce() {
            return force;
        }

        static {
            // Enum constants are created before the other static initializers run, so values() is
            // complete here. The VALUES declaration must stay above this block, because Java runs
            // static initializers in textual order.
            for (EnumVHTypeCCH en : EnumVHTypeCCH.values()) {
                VALUES.add(en.value);
            }
        }
    }

    enum EnumVHTypeEquipement {

        /**
         * Same pattern as EnumVHTypeCCH, without a force. VALUES is filled in declaration order,
         * with "NR" first, and it is shared and writable.
         */
        NR("NR"), RECOMMANDES("Recommandés"), OBLIGATOIRES("Obligatoires");

        public static final List<String> VALUES = new ArrayList<>();

        private String value;

        EnumVHTypeEquipement(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        static {
            for (EnumVHTypeEquipement en : EnumVHTypeEquipement.values()) {
                VALUES.add(en.value);
            }
        }
    }

    enum EnumVHEtatChaussees {

        NR("NR"), SECHES("Sèches"), PARTIELLEMENT_HUMIDES("Partiellement humides"), HUMIDES("Humides"), MOUILLEES("Mouillées"), RISQUE_DE_VERGLAS("Risque de verglas"), FORMATION_DE_VERGLAS(
                "Formation de verglas"), VERGLAS_LOCALISE("Verglas localisé"), VERGLACES("Verglacées"), NEIGE_RESIDUELLE("Neige résiduelle"), PLAQUES_DE_NEIGE(
                "Plaques de neige"), PARTIELLEMENT_ENNEIGEES("Partiellement enneigées"), ENNEIGEES("Enneigées"), FORMATION_DE_CONGERES("Formation de congères");

        public static final List<String> VALUES = new ArrayList<>();

        private String value;

        EnumVHEtatChaussees(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        static {
            for (EnumVHEtatChaussees en : EnumVHEtatChaussees.values()) {
                VALUES.add(en.value);
            }
        }
    }

    enum EnumVHMeteo {

        NR("NR"), RAS("RAS"), NEIGE("Neige"), PLUIE("Pluie"), VERGLAS("Verglas"), PLUIE_VERGLACANTE("Pluie verglaçante"), OBLIGATOIRES("Brouillard");

        public static final List<String> VALUES = new ArrayList<>();

        private String value;

        EnumVHMeteo(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        static {
            for (EnumVHMeteo en : EnumVHMeteo.values()) {
                VALUES.add(en.value);
            }
        }
    }

    enum EnumVHTraitement {

        NR("NR"), NON_REALISE("Non réalisé"), EN_COURS("En cours"), TERMINE("Terminé");

        public static final List<String> VALUES = new ArrayList<>();

        private String value;

        EnumVHTraitement(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        static {
            for (EnumVHTraitement en : EnumVHTraitement.values()) {
                VALUES.add(en.value);
            }
        }
    }

    enum EnumVHTendanceCC {

        /**
         * "=" is also the value of SEP_ELT, so text split on that separator also splits an EGAL
         * value.
         */
        NR("NR"), PLUS("+"), MOINS("-"), EGAL("=");

        public static final List<String> VALUES = new ArrayList<>();

        private String value;

        EnumVHTendanceCC(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        static {
            for (EnumVHTendanceCC en : EnumVHTendanceCC.values()) {
                VALUES.add(en.value);
            }
        }
    }

    enum EnumVHVent {

        NR("NR"), PAS_DE_VENT_FORT("Pas de vent fort"), VENT_FORT("Vent fort");

        public static final List<String> VALUES = new ArrayList<>();

        private String value;

        EnumVHVent(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        static {
            for (EnumVHVent en : EnumVHVent.values()) {
                VALUES.add(en.value);
            }
        }
    }

    enum EnumVHSens {

        /**
         * These values are lower case ("positif"), unlike LIBELLE_SENS_POSITIF ("Positif"). equals
         * does not match them; equalsIgnoreCase does.
         */
        LES_2_SENS("les 2 sens"), POSITIF("positif"), NEGATIF("négatif");

        public static final List<String> VALUES = new ArrayList<>();

        private String value;

        EnumVHSens(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        static {
            for (EnumVHSens en : EnumVHSens.values()) {
                VALUES.add(en.value);
            }
        }
    }
}
