/*
 * Holds the shared vocabulary of the Prism client as interface constants. It covers string keys
 * for form component types, server methods, servlets, request parameters, configuration entries
 * and road-condition fields, and integer codes for post types, states, levels, directions and log
 * categories. It also holds default label lists and enums that pair each road-condition choice
 * with its display label. Most fields are compile-time constants, which Java copies into every
 * class that reads them, so changing a value needs every user recompiled.
 * CONFIG_NAVIGATION_EVENEMENT and VOIE_DEFAUT are instead computed when the interface is first
 * initialized.
 */
package com.normetec.prismandroid.model;

/**
 * Being an interface, every field is implicitly public static final and every nested enum
 * implicitly public static, so declarations below that omit public are still public. Classes read
 * them as ConstantesPrismCommun.X or inherit the names by implementing the interface.
 */
public interface ConstantesPrismCommun {

    /**
     * String.equals is case-sensitive, so "Super" or "SUPER" would not match this login.
     */
    final static String LOGIN_SUPER_ADMIN = "super";

    final static String COMPOSANT_VEHICULE_EN_CAUSE = "ComposantVehiculesEnCause";

    /**
     * Same text as COMPOSANT_MULTI_CHEXKBOX, so a component name "GLSMultiCheckBox" equals both. A
     * switch over strings cannot list both as case labels, because equal constant values are
     * duplicate labels.
     */
    final static String COMPOSANT_MULTI_CHECKBOX = "GLSMultiCheckBox";

    /**
     * Starts with the text of COMPOSANT_MULTI_CHECKBOX, as does COMPOSANT_MULTI_CHEXKBOX_NC. For
     * example, "GLSMultiCheckBoxAucune".startsWith(COMPOSANT_MULTI_CHECKBOX) is true, so prefix
     * tests match all three names while equals matches only one.
     */
    final static String COMPOSANT_MULTI_CHECKBOX_AUCUNE = "GLSMultiCheckBoxAucune";

    final static String COMPOSANT_TEXTBOX = "GLSTextBox";

    final static String COMPOSANT_INTBOX = "GLSIntBox";

    final static String COMPOSANT_CHOIX = "ComposantChoix";

    final static String COMPOSANT_PROCEDURE_PATROUILLE = "ComposantProcedurePatrouille";

    final static String COMPOSANT_MULTI_CHEXKBOX_NC = "GLSMultiCheckBoxNC";

    final static String COMPOSANT_MULTI_CHEXKBOX = "GLSMultiCheckBox";

    final static String COMPOSANT_ALTERNAT = "ComposantAlternat";

    final static String COMPOSANT_CHECKBOX = "GLSCheckBox";

    final static String COMPOSANT_PRISMAUTO = "ComposantPrismAuto";

    /**
     * Same text as COMPOSANT_COUCHE, so the two are interchangeable in equals and cannot both be
     * case labels in one string switch.
     */
    final static String COMPOSANT_COUCHEBOX = "GLSCoucheBox";

    final static String COMPOSANT_LABEL = "GLSLabelBox";

    final static String COMPOSANT_COUCHE = "GLSCoucheBox";

    final static String COMPOSANT_CALENDRIER = "GLSCalendarBox";

    final static String COMPOSANT_RADIO = "GLSRadioBox";

    /**
     * The lowercase system sub-keys from COMPOSANT_SYSTEME_LOCALISATION on are distinct from the
     * "GLS"-prefixed and "Composant"-prefixed component type names above.
     */
    final static String COMPOSANT_SYSTEME = "systeme";

    final static String COMPOSANT_COMBOBOX = "GLSComboBox";

    final static String COMPOSANT_IMAGECOMBOBOX = "GLSImageComboBox";

    /**
     * "localisation" is also the text of METHODE_LOCALISATION, and "commune" below also that of
     * PARAMETRE_COMMUNE and CONFIG_DETERMINATION_TERRITOIRE_COMMUNE. Equal strings can only be
     * told apart by where they are read.
     */
    final static String COMPOSANT_SYSTEME_LOCALISATION = "localisation";

    final static String COMPOSANT_SYSTEME_LOCALISATION_DEFINITION = "localisation-definition";

    final static String COMPOSANT_SYSTEME_DESCRIPTION = "description";

    final static String COMPOSANT_SYSTEME_POSITION = "position";

    final static String COMPOSANT_SYSTEME_COMMUNE = "commune";

    final static String COMPOSANT_SYSTEME_COMMENTAIRE = "commentaire";

    /**
     * All five patrol-procedure keys start with "pp-". The last is mixed case ("pp-compteRendu"),
     * so a case-sensitive compare must keep the capital R.
     */
    final static String COMPOSANT_PROCEDURE_PATROUILLE_COMPETENCE = "pp-competence";

    final static String COMPOSANT_PROCEDURE_PATROUILLE_URGENCE = "pp-urgence";

    final static String COMPOSANT_PROCEDURE_PATROUILLE_MESURE = "pp-mesure";

    final static String COMPOSANT_PROCEDURE_PATROUILLE_IMMEDIATE = "pp-immediate";

    final static String COMPOSANT_PROCEDURE_PATROUILLE_COMPTE_RENDU = "pp-compteRendu";

    /**
     * Vehicule Leger
     */
    public final static String VL = "vl";

    /**
     * Poids lourd
     */
    public final static String PL = "pl";

    /**
     * Transports en comun
     */
    public final static String TC = "tc";

    /**
     * Moto
     */
    public final static String MOTO = "moto";

    /**
     * Autre
     */
    public final static String AUTRES = "autres";

    /**
     * Transports de matieres dangereuses
     */
    public final static String TMD = "tmd";

    /**
     * Camping cars
     */
    public final static String CAMPING_CAR = "campingCar";

    /**
     * Velo
     */
    public final static String VELO = "velo";

    /**
     * Pieton et cycles
     */
    public final static String PIETON_CYCLE = "pietonCycle";

    public static final String PROCEDURE_PATROUILLE = "procedurePatrouille";

    /**
     * "type" is also the text of PARAMETRE_LOCALISATION_TYPE, so the two keys collide if they ever
     * share one map.
     */
    public static final String CHAMP_TYPE_ENVOI = "type";

    public static final String CHAMP_DATA = "data";

    /**
     * "main courante" and "reception barreaux" contain spaces. Placed in a URL query they must be
     * URL-encoded, for example "main courante" becomes "main+courante" with URLEncoder.
     */
    public static final String METHODE_AUTHENTIFICATION = "authentification";

    public static final String METHODE_ENVOI_DONNEES_SYNCHRO = "envoi";

    public static final String METHODE_RECEPTION_EVENEMENTS = "reception";

    public static final String METHODE_PRE_INIT = "pre_init";

    public static final String METHODE_MAIN_COURANTE = "main courante";

    public static final String METHODE_LOCALISATION = "localisation";

    public static final String METHODE_MIN_VERSION = "min_version";

    public static final String METHODE_RECEPTION_BARREAUX = "reception barreaux";

    public static final String NOM_SERVLET_UPLOAD_SYNCHRO = "AndroidUploadSynchro";

    public static final String NOM_SERVLET_COMM = "AndroidComm";

    public static final String NOM_FICHIER_UNIQUE_DANS_ZIP = "fichier";

    /**
     * As a regular expression "$" matches end of input. For example, "a$b".split("$") returns the
     * single element "a$b", while "a$b".split(Pattern.quote("$")) returns "a" and "b".
     */
    public static final String SEPARATEUR_REPONSE = "$";

    public final static String VOIE_ROUTE = "ROUTE";

    public final static String VOIE_IC = "IC";

    public final static String VOIE_BRETELLE = "BRETELLE";

    /**
     * final fixes only the array reference. Its three elements, ROUTE, IC then BRETELLE, can be
     * overwritten by any caller, so code that needs a changed list should copy it first.
     */
    public final static String[] LISTE_VOIES = {VOIE_ROUTE, VOIE_IC, VOIE_BRETELLE};

    /**
     * Unlike the plain parameter names from PARAMETRE_X on, these carry angle brackets, which need
     * escaping in XML text or URL queries.
     */
    public final static String PARAMETRE_LISTE_VEHICULE = "<vehicule>";

    public final static String PARAMETRE_LISTE_VEHICULE_ESH = "<vehiculeesh>";

    public final static String PARAMETRE_LISTE_VEHICULE_VH = "<vehiculevh>";

    public final static String PARAMETRE_LISTE_CIRCUIT = "<circuit>";

    public final static String PARAMETRE_LISTE_CIRCUIT_VH = "<circuitvh>";

    public final static String PARAMETRE_LISTE_CIRCUIT_ESH = "<circuitesh>";

    public final static String PARAMETRE_X = "x";

    public final static String PARAMETRE_Y = "y";

    public final static String PARAMETRE_ZONE_ROUTIERE = "zoneroutiere";

    public final static String PARAMETRE_CODE_VEHICULE = "codevehicule";

    public final static String PARAMETRE_RETOUR = "retour";

    public final static String PARAMETRE_DEPARTEMENT_PR = "departementpr";

    public final static String PARAMETRE_PR = "pr";

    public final static String PARAMETRE_POSITIONNEMENT = "positionnement";

    public final static String PARAMETRE_ABSCISSE_PR = "abscissepr";

    public final static String PARAMETRE_AXE = "axe";

    public final static String PARAMETRE_COMMUNE = "commune";

    public final static String PARAMETRE_MESSAGE = "message";

    public final static String PARAMETRE_VOIE = "voie";

    public final static String RETOUR_VALEUR_OK = "ok";

    public final static String RETOUR_VALEUR_ERREUR = "erreur";

    public final static String POSITIONNEMENT_DEBUT = "debut";

    public final static String POSITIONNEMENT_FIN = "fin";

    /**
     * Extensions carry no leading dot, so a file name needs the dot added. For example, "x" + "."
     * + EXTENTION_EVENEMENTS gives "x.evenement".
     */
    public final static String EXTENTION_DONNEES_SYNCHRO = "donneessynchro";

    public static final String EXTENTION_EVENEMENTS = "evenement";

    public static final String EXTENTION_BARREAUX = "barreau";

    public static final String TYPE_TEXTE = "texte";

    public static final String TYPE_DECIMAL = "decimal";

    /**
     * The text labels exist for the central and embarked post types only; neither
     * TYPE_POSTE_NON_DEFINI nor TYPE_POSTE_ANDROID has one.
     */
    public static final String LIBELLE_TYPE_POSTE_CENTRAL = "bureau";

    public static final String LIBELLE_TYPE_POSTE_EMBARQUE = "patrouille";

    public static final int TYPE_POSTE_NON_DEFINI = 0;

    /**
     * Codes are not in the order of their names: embarked is 1, central is 2 and Android is 3,
     * with 0 meaning not defined.
     */
    public static final int TYPE_POSTE_CENTRAL = 2;

    public static final int TYPE_POSTE_EMBARQUE = 1;

    public static final int TYPE_POSTE_ANDROID = 3;

    /**
     * All three prefixes are three lowercase letters.
     */
    public static final String PREFIXE_MAINCOURANTE = "mci";

    public static final String PREFIXE_PATROUILLE = "pat";

    public static final String PREFIXE_POSITION = "pos";

    /**
     * In these six keys the text equals the constant name. From CONFIG_OBJET_APPEL on, most keys
     * are camelCase and some contain a dot, so no rule derives a key from its constant name.
     */
    public static final String CONFIG_SEUIL_FIN_ARRET_VOLONTAIRE = "CONFIG_SEUIL_FIN_ARRET_VOLONTAIRE";

    public static final String CONFIG_ALERTE_SONORE_EVENEMENT_PROCHE = "CONFIG_ALERTE_SONORE_EVENEMENT_PROCHE";

    public static final String CONFIG_SEUIL_ALERTE_EVENEMENT_PROCHE = "CONFIG_SEUIL_ALERTE_EVENEMENT_PROCHE";

    public static final String CONFIG_SEUIL_AFFICHE_EVENEMENT_PROCHE = "CONFIG_SEUIL_AFFICHE_EVENEMENT_PROCHE";

    public static final String CONFIG_CLOTURE_EVENEMENT_AUTORISEE = "CONFIG_CLOTURE_EVENEMENT_AUTORISEE";

    public static final String CONFIG_ASSOCIATION_EVENEMENT_AUTORISEE = "CONFIG_ASSOCIATION_EVENEMENT_AUTORISEE";

    /**
     * These six configuration keys share their base names with the default lists further down:
     * OBJET_APPEL_DEFAUT, COMMENTAIRE_INTERVENTION_DEFAUT, APPEL_RECU_DEFAUT,
     * OBJET_APPEL_DECLENCHEMENT_INTERVENTION, PROVENANCE_INFORMATION_DEFAUT and
     * SERVICE_CONTACTE_DEFAUT.
     */
    public static final String CONFIG_OBJET_APPEL = "objetAppel";

    public static final String CONFIG_COMMENTAIRE_INTERVENTION = "commentaireIntervention";

    public static final String CONFIG_APPEL_RECU = "appelRecu";

    public static final String CONFIG_OBJET_APPEL_DECLENCHEMENT_INTERVENTION = "objetAppelDeclenchementInformation";

    public static final String CONFIG_PROVENANCE_INFORMATION = "provenanceInformation";

    public static final String CONFIG_SERVICE_CONTACTE = "serviceContacte";

    public static final String CONFIG_AFFICHER_ONGLET_CARTE = "CONFIG_AFFICHER_ONGLET_CARTE";

    public static final String CONFIG_AFFICHER_ADRESSE = "rechercheAdresse";

    public static final String CONFIG_AFFICHER_PR = "recherchePr";

    public static final String CONFIG_AFFICHER_VOIR_PLUS = "afficherVoirPlus";

    public static final String CONFIG_AFFICHER_ID_EVENEMENT = "afficheIdEvenement";

    /**
     * A configuration key despite lacking the CONFIG_ prefix. Its numeric default is
     * NB_JOUR_AFFICHAGE_INTERVENTION_DEFAUT.
     */
    public static final String NB_JOUR_AFFICHAGE_INTERVENTION = "nbJoursAffichageIntervention";

    public static final String CONFIG_GESTION_PROGRAMMATION = "gestionProgrammation";

    public final static String CONFIG_AFFICHAGE_EVENEMENTS_PROGRAMMATION = "programmation.affichageEvenement";

    public final static String CONFIG_AFFICHER_GESTIONNAIRE_STATS = "afficheGestionnaireStatistiques";

    public final static String CONFIG_MDP_COMPLEXE = "complexPassword";

    public final static String CONFIG_LOCALISATION_AUTOMATIQUE = "localisationAutomatique";

    public final static String CONFIG_HORS_CONNEXION = "horsConnexion";

    public final static String CONFIG_ACTIONS_INTERVENTION = "actionsIntervention";

    public final static String CONFIG_ACTIONS_VH = "actionsVH";

    public final static String CONFIG_AFFICHER_APPEL = "afficherAppel";

    public final static String CONFIG_AFFICHER_PAUSE = "afficherPause";

    public final static String CONFIG_AFFICHER_DEPART_INTERVENTION = "afficherDepartIntervention";

    public final static String CONFIG_AFFICHER_ALERTE = "afficherAlerte";

    public final static String CONFIG_DUREE_ANONYMISATION = "dureeAnonymisation";

    public final static String CONFIG_DUREE_SAUVEGARDE = "dureeSauvegarde";

    public final static String CONFIG_FIN_AUTO_INTERVENTION = "finAutoIntervention";

    public final static String CONFIG_GESTION_ACTIVITES = "gestionActivites";

    public final static String CONFIG_GESTION_ASTREINTES = "gestionAstreintes";

    /**
     * "activites" is also the text of ACTION_LOGIN_PROFIL.
     */
    public final static String CONFIG_ACTIVITES = "activites";

    public final static String CONFIG_ASTREINTES = "astreintes";

    public final static String CONFIG_FORCE_MISE_A_JOUR_WIFI = "forceMiseAJourWIFI";

    /**
     * Dotted key, whose default list is ACTIONS_LOGIN_DEFAUT.
     */
    public final static String CONFIG_ACTIONS_LOGIN = "mce.actionsLogin";

    public final static String CONFIG_AFFICHER_LOCALISATION_TEMPS_REEL = "afficherLocalisationTempsReel";

    public final static String CONFIG_AFFICHER_DONNEES_SALEUSE = "vh.afficherDonneesSaleuse";

    public final static String CONFIG_VALIDITE_TRONCON_VH = "validiteTronconVH";

    /**
     * An int default sharing its base name with the key CONFIG_VALIDITE_TRONCON_VH. If a stored
     * value arrives as text, Integer.parseInt throws NumberFormatException on non-numeric input.
     */
    public final static int VALIDITE_TRONCON_VH_DEFAUT = 6;

    public final static String CONFIG_PRISE_PHOTO_OBLIGATOIRE = "prisePhotoObligatoire";

    public final static String CONFIG_FILTRE_CENTRE = "filtreCentre";

    public final static String CONFIG_BULLETIN_DESTINATAIRES = "configBulletinDestinataires";

    /**
     * Eight intervention action keys. All but the first two name a date field, starting with
     * "date".
     */
    public final static String ACTION_INTERVENTION_EVENEMENTS = "evenements";

    public final static String ACTION_INTERVENTION_PROVENANCE_LIBELLE = "declenchementIntervention";

    public final static String ACTION_INTERVENTION_PROVENANCE = "dateDeclenchementIntervention";

    public final static String ACTION_INTERVENTION_DEBUT_INTERVENTION = "dateDebutIntervention";

    public final static String ACTION_INTERVENTION_FIN_INTERVENTION = "dateFinIntervention";

    public final static String ACTION_INTERVENTION_DEPART_SITE = "dateDepartSite";

    public final static String ACTION_INTERVENTION_ARRIVEE_SITE = "dateArriveeSite";

    public final static String ACTION_INTERVENTION_DEBUT_PATROUILLE = "dateDebutPatrouille";

    public final static String ACTION_LOGIN_DELEGATION = "delegation";

    public final static String ACTION_LOGIN_CENTRE = "centre";

    public final static String ACTION_LOGIN_PROFIL = "activites";

    public final static String ACTION_LOGIN_VEHICULE = "vehicule";

    public final static String ACTION_LOGIN_UTILISATEUR = "utilisateur";

    /**
     * ACTIONS_LOGIN_DEFAUT below lists five of these six actions and leaves out
     * ACTION_LOGIN_PROFIL. ACTIONS_INTERVENTION_DEFAUT lists four of the eight intervention
     * actions, in the order provenance, site arrival, site departure, patrol start.
     */
    public final static String ACTION_LOGIN_ACCOMPAGNATEUR = "accompagnateur";

    /**
     * actions relatives au login qui sont affichées par défaut
     */
    public final static String[] ACTIONS_LOGIN_DEFAUT = {ACTION_LOGIN_DELEGATION, ACTION_LOGIN_CENTRE, ACTION_LOGIN_VEHICULE, ACTION_LOGIN_UTILISATEUR, ACTION_LOGIN_ACCOMPAGNATEUR};

    /**
     * actions d'intervention affichées par défaut
     */
    public final static String[] ACTIONS_INTERVENTION_DEFAUT = {ACTION_INTERVENTION_PROVENANCE, ACTION_INTERVENTION_ARRIVEE_SITE, ACTION_INTERVENTION_DEPART_SITE, ACTION_INTERVENTION_DEBUT_PATROUILLE};

    /**
     * NR and C1 to C4 have the same texts as the EnumVHTypeCCH labels, so
     * EnumVHTypeCCH.C2.getValue().equals(C2) is true. ACTIONS_VH_DEFAUT below holds C1 to C4
     * without NR.
     */
    public final static String NR = "NR";

    public final static String C1 = "C1";

    public final static String C2 = "C2";

    public final static String C3 = "C3";

    public final static String C4 = "C4";

    /**
     * Uppercase "DEN" differs from the lowercase DEN constant further down ("den"), and equals
     * tells them apart.
     */
    public final static String SALAGE = "SAL";

    public final static String DENEIGEMENT = "DEN";

    public final static String DECLENCHEMENT_INTERVENTION = "intervh";

    public final static String RELEVE_CHAUSSEE = "etatvh";

    /**
     * actions relatives aux vh affichées par défaut
     */
    public final static String[] ACTIONS_VH_DEFAUT = {C1, C2, C3, C4};

    public final static String CODE_EXPORT_FICHE_EVENEMENT_V2 = "exportFicheEvenementV2";

    public final static String CONFIG_AFFICHER_EVENEMENT_SANS_CENTRE = "afficherEvenementsSansCentre";

    public final static String CONFIG_GESTION_BARREAUX = "barreauxEnable";

    public final static String CONFIG_SAISIE_VH_AVANCE = "saisieVHAvance";

    public final static String CONFIG_ARRET_VOLONTAIRE = "arretVolontaireSelection";

    /**
     * Initialized by a method call, so it is not a compile-time constant. Other classes read it at
     * run time instead of copying it, it cannot be a switch case label, and its static type Object
     * needs a cast or toString() before String methods apply.
     */
    public final static Object CONFIG_NAVIGATION_EVENEMENT = valeurConfigNavigationEvenement();

    public final static String CONFIG_DIFFUSION_DATEX2 = "diffuserDatex2";

    public final static String CONFIG_ENVOIE_MAIL = "envoyerParMail";

    /**
     * Four possible values for the CHAMP_DETERMINATION_TERRITOIRE field. "commune" and
     * "utilisateur" share their text with PARAMETRE_COMMUNE and ACTION_LOGIN_UTILISATEUR.
     */
    public final static String CONFIG_DETERMINATION_TERRITOIRE_AXE_PR = "axe_pr";

    public final static String CONFIG_DETERMINATION_TERRITOIRE_COMMUNE = "commune";

    public final static String CONFIG_DETERMINATION_TERRITOIRE_UTILISATEUR = "utilisateur";

    public final static String CONFIG_DETERMINATION_TERRITOIRE_MANUEL = "manuel";

    public final static String CHAMP_DETERMINATION_TERRITOIRE = "determinationTerritoire";

    public final static String CONFIG_MIN_VERSION_EMBARQUE = "minVersionEmbarque";

    public final static String CONFIG_MIN_VERSION_EMBARQUE_INITIALISATION = "minVersionEmbarqueInitialisation";

    public final static String CONFIG_URL_MISE_A_JOUR = "urlMaj";

    public final static String CONFIG_LIBELLE_DELEGATION = "libelle_delegation";

    /**
     * Accented literals such as this one and "linéaire" depend on the source being compiled with
     * the right character encoding.
     */
    public final static String LIBELLE_DELEGATION_DEFAUT = "délégation";

    public final static String CONFIG_LIBELLE_CENTRE = "libelle_centre";

    public final static String LIBELLE_CENTRE_DEFAUT = "centre";

    public final static String CHAMP_DATE_DEBUT = "sta";

    public final static String CHAMP_DATE_FIN = "sto";

    public final static String CONFIG_MIN_VERSION_CARTO_EMBARQUE = "minVersionCartoEmbarque";

    public final static String CONFIG_MIN_VERSION_CARTO_FOND_EMBARQUE = "minVersionCartoFondEmbarque";

    public final static String CONFIG_MIN_VERSION_CARTO_VECTORIELLE_EMBARQUE = "minVersionCartoVectorielleEmbarque";

    /**
     * Ends with a slash, so a path joined to it should not start with another one.
     */
    public static final String URL_MAJ_DEFAUT = "http://update.maj-app.example/";

    public static final int ETAT_ACTIF = 1;

    public static final int ETAT_INACTIF = 0;

    /**
     * VALIDE has the same value as ETAT_ACTIF, so an int test cannot tell them apart.
     */
    public static final int VALIDE = 1;

    public static final int TYPE_ARRET_VOLONTAIRE_DEFAUT = 0;

    public static final int TYPE_ARRET_VOLONTAIRE_STANDBY = 1;

    /**
     * The levels rise with severity (0, 1, 2), so numeric comparison ranks them, for example
     * NIVEAU_ELEVE > NIVEAU_MOYEN.
     */
    public final static int NIVEAU_NORMAL = 0;

    public final static int NIVEAU_MOYEN = 1;

    public final static int NIVEAU_ELEVE = 2;

    /**
     * The sign does not give the direction: negative is 0, positive 1, both ways 2 and undefined
     * -1. A test like sens < 0 therefore only picks out SENS_INDEFINI.
     */
    public static final int SENS_INDEFINI = -1;

    public static final int SENS_POSITIF = 1;

    public static final int SENS_NEGATIF = 0;

    public static final int DOUBLE_SENS = 2;

    /**
     * Codes are sparse (0 to 7, 10, 100 to 102 and 1000), so a lookup table indexed by code would
     * need 1001 slots. A map or switch suits them.
     */
    public final static int CODE_MM_PATROUILLAGE = 0;

    public final static int CODE_MM_VH = 1;

    public final static int CODE_MM_ENTRETIEN = 2;

    public final static int CODE_MM_FAUCHAGE = 3;

    public final static int CODE_MM_AUTRE = 4;

    public final static int CODE_MM_INTERVENTION = 5;

    public final static int CODE_MM_ITINERAIRE_CYCLABLE = 6;

    public final static int CODE_MM_PATRIMOINE = 7;

    public final static int CODE_MM_RELEVE_DEBROUSSAILLAGE = 10;

    public final static int CODE_MM_PATROUILLAGE_CLIMATIQUE = 102;

    public final static int CODE_MM_PATROUILLAGE_NOCTURNE = 100;

    public final static int CODE_MM_PATROUILLAGE_THEMATIQUE = 101;

    public final static int CODE_MM_ESH = 1000;

    /**
     * Index 0 is a blank entry, so the real labels start at index 1. The same holds for
     * OBJET_APPEL_DEFAUT, APPEL_RECU_DEFAUT, SERVICE_CONTACTE_DEFAUT and
     * PROVENANCE_INFORMATION_DEFAUT, but not for OBJET_APPEL_DECLENCHEMENT_INTERVENTION.
     */
    public final static String[] COMMENTAIRE_INTERVENTION_DEFAUT = {"", "Arrivée de tiers", "Départ de tiers", "Fin d'intervention", "Appel reçu", "Appel passé", "Autre"};

    public final static String[] OBJET_APPEL_DEFAUT = {"", "Départ sur intervention", "Contrôle de la signalisation  directionnelle", "Contrôle de la signalisation police", "Contrôle de la signalisation temporaire", "Contrôle de l'assainissement", "Contrôle de l'éclaraige public", "Contrôle de l'état de la  chaussée", "Contrôle de la propreté des accottements ", "Contrôle de l'état des dispositifs de retenue", "Contrôle de l'état des joints de chaussée", "Surveillance  graffitis", "Surveillance de balisage", "Surveillance de déviations", "Plein de carburant du véhicule de patrouille"};

    /**
     * Its only element has the same text as OBJET_APPEL_DEFAUT[1], so an equals test links the two
     * lists.
     */
    public final static String[] OBJET_APPEL_DECLENCHEMENT_INTERVENTION = {"Départ sur intervention"};

    public final static String[] APPEL_RECU_DEFAUT = {"", "Centre", "Usager", "Intervenant extérieur", "Tiers identifié", "Tiers non identifié", "Autre"};

    public final static String[] SERVICE_CONTACTE_DEFAUT = {"", "RI", "PCTT", "Autre"};

    public final static String[] PROVENANCE_INFORMATION_DEFAUT = {"", "RI", "PCTT", "Vu en passant", "Autre"};

    public final static String PARAMETRE_LOCALISATION_VOIE_LISTE = "liste-voies";

    public final static String PARAMETRE_LOCALISATION_VOIE_DEFAUT = "voie-defaut";

    public final static String PARAMETRE_LOCALISATION_TRAFIC = "trafic";

    public final static String PARAMETRE_LOCALISATION_CATEGORIE = "categorie";

    public final static String PARAMETRE_LOCALISATION_CARACTERISTIQUES = "caracteristiques";

    public final static String PARAMETRE_LOCALISATION_ACCROCHAGE = "accrochage";

    public final static String PARAMETRE_LOCALISATION_ACCROCHAGE_DEFAUT = "accrochage-defaut";

    public final static String PARAMETRE_LOCALISATION_ACCROCHAGE_OK = "accrochage-ok";

    /**
     * Text "true" parses with Boolean.parseBoolean, whereas B_OUI ("1") would parse as false, so
     * each flag must be read in the format it was written in.
     */
    public final static String ACCROCHAGE_OK_DEFAUT = "true";

    public final static String PARAMETRE_LOCALISATION_TYPE = "type";

    public final static String PARAMETRE_LOCALISATION_TYPE_PONCTUEL = "ponctuel";

    public final static String PARAMETRE_LOCALISATION_TYPE_LINEAIRE = "linéaire";

    /**
     * Refers to another constant, so it is still a compile-time constant equal to "linéaire".
     */
    public final static String PARAMETRE_LOCALISATION_TYPE_DEFAUT = PARAMETRE_LOCALISATION_TYPE_LINEAIRE;

    /**
     * One shared Voie built when the interface is first initialized. Reading it, like reading
     * CONFIG_NAVIGATION_EVENEMENT, triggers that initialization, whereas reading a compile-time
     * constant does not.
     */
    public final static Voie VOIE_DEFAUT = new Voie(VOIE_ROUTE, false, true, false, new String[]{"class2"}, new String[]{""});

    /**
     * Indique le nombre de jours depuis la date du jour des interventions qui doivent être affichées : -7 => les interventions sont affichées pour la semaine
     */
    public final static int NB_JOUR_AFFICHAGE_INTERVENTION_DEFAUT = -7;

    public static final String FORMATECHANGE_XML = "XML";

    public static final String FORMATECHANGE_CSV = "CSV";

    public static final String FORMATECHANGE_XMLSERPEVH = "XML_SERPEVH";

    /**
     * All nineteen field names share the "vh.champ." prefix. Seven of them share a base name with
     * the enums below: cch, tendance, traitement, meteo, equipements, etat_chaussee and vent.
     */
    public static final String NOM_CHAMP_ID = "vh.champ.id";

    public static final String NOM_CHAMP_PUBLIE = "vh.champ.publie";

    public static final String NOM_CHAMP_DATE = "vh.champ.date";

    public static final String NOM_CHAMP_AXE = "vh.champ.axe";

    public static final String NOM_CHAMP_DESCRIPTION = "vh.champ.description";

    public static final String NOM_CHAMP_CCH = "vh.champ.cch";

    public static final String NOM_CHAMP_CCH2 = "vh.champ.cch2";

    public static final String NOM_CHAMP_TENDANCE_CC = "vh.champ.tendance";

    public static final String NOM_CHAMP_TRAITEMENT = "vh.champ.traitement";

    public static final String NOM_CHAMP_METEO = "vh.champ.meteo";

    public static final String NOM_CHAMP_COMMENTAIRE = "vh.champ.commentaire";

    public static final String NOM_CHAMP_COMMENTAIRE_INTERNE = "vh.champ.comentaire_interne";

    public static final String NOM_CHAMP_EQUIPEMENTS = "vh.champ.equipements";

    public static final String NOM_CHAMP_TEMPERATURE = "vh.champ.temperature";

    public static final String NOM_CHAMP_ETAT_CHAUSSEE = "vh.champ.etat_chaussee";

    public static final String NOM_CHAMP_VENT = "vh.champ.vent";

    public static final String NOM_CHAMP_DISTRICT = "vh.champ.district";

    public static final String NOM_CHAMP_CENTRE = "vh.champ.centre";

    public static final String NOM_CHAMP_DEPT = "vh.champ.departement";

    public static final String EXTENTION_CARTO_MAP = "map";

    public static final String EXTENTION_CARTO_SQLITE = "sqlite";

    public static final String EXTENTION_CARTO_VERSION = "ver";

    /**
     * The stored key text does not always match the constant name. For example, TEMP_DATETIME
     * holds "TEMP_DATE" and TEMP_HUMIDITE holds "HUMIDITE".
     */
    public static final String TEMP_ID = "ID";

    public static final String TEMP_SOL = "TEMP_SOL";

    public static final String TEMP_AIR = "TEMP_AIR";

    public static final String TEMP_HUMIDITE = "HUMIDITE";

    public static final String TEMP_POINT_ROSE = "POINT_ROSE";

    public static final String TEMP_DATETIME = "TEMP_DATE";

    /**
     * DEBIT_SEL holds "SAL_DOSAGE", so a lookup must use the constant and not text derived from
     * its name.
     */
    public static final String DEBIT_SEL = "SAL_DOSAGE";

    public static final String DEBIT_SAUMURE = "SAL_SAUMURE";

    public static final String DEBIT_SEL_DOUBLE_TREMIE = "DEBIT_SEL_DOUBLE_TREMIE";

    public static final String LARGEUR_TRAVAIL = "SAL_LARGEUR";

    public static final String VITESSE_CAMION = "VITESSE_CAMION";

    public static final String KM_PARCOURU = "KM_PARCOURU";

    public static final String KM_SALE = "KM_SALE";

    public static final String EMB_SAL = "SAL_EMBSAL";

    public static final String EMB_SAU = "SAL_EMBSAU";

    public static final String LAME = "SAL_LAME";

    public static final String CONFIG_GESTION_VISU_TPS_REEL_BARREAUX = "barreauTpsReel";

    public static final String CONFIG_CARTO_ROTATION = "CONFIG_CARTO_ROTATION";

    /**
     * Neither ":" nor "=" is a regular-expression metacharacter, so String.split accepts them as
     * they are, unlike SEPARATEUR_REPONSE.
     */
    public static final String SEP_CH = ":";

    public static final String SEP_ELT = "=";

    public static final String VOIE = "v";

    public static final String ZNC = "znc";

    public static final String ZD = "zd";

    public static final String ZAD = "zad";

    public static final String VG = "vg";

    public static final String VD = "vd";

    public static final String L4 = "l4";

    public static final String L20 = "l20";

    public static final String CLO = "clo";

    public static final String DEN = "den";

    public static final String ARB = "arb";

    /**
     * Two boolean encodings exist: B_OUI and B_NON use "1" and "0", while S_OUI and S_NON use
     * "oui" and "non". Values written in one cannot be compared with the other.
     */
    public static final String B_OUI = "1";

    public static final String B_NON = "0";

    public static final String S_OUI = "oui";

    public static final String S_NON = "non";

    public static final String CODE_UTILISATEUR_SYSTEME = "#";

    /**
     * Code de la boite utilisée par le salage
     */
    public static final String CODE_SALAGE = "S";

    /**
     * Code correspondant au dosage
     */
    public static final String CODE_DOSAGE = "GR";

    /**
     * Code correspondant à la largeur de travail
     */
    public static final String CODE_LARGEUR = "LA";

    public static final String TYPE_FICHE_EVT_BASE = "base";

    public static final String TYPE_FICHE_EVT_MODIFIE = "modif";

    public static final String CONFIG_NAVIGATEUR = "NAVIGATEUR";

    /**
     * Valeur initiale de CONFIG_NAVIGATION_EVENEMENT
     */
    static Object valeurConfigNavigationEvenement() {
        // Declared without modifiers inside an interface, so it is implicitly public and static.
        // It supplies CONFIG_NAVIGATION_EVENEMENT when the interface is initialized.
        return "navigationEvement";
    }

    /**
     * Contient les différentes valeurs possibles pour un champ lié à un enumérateur
     */
    public enum EnumVHTypeCCH {

        /**
         * Here every constant name equals its label. Elsewhere they differ, and valueOf always
         * takes the name, not the label.
         */
        NR("NR"),
        C1("C1"),
        C2("C2"),
        C3("C3"),
        C4("C4");

        /**
         * Returns the label set by the constructor. Enum order is by declaration, so ordinal() for
         * NR is 0 and for C4 is 4.
         */
        public String getValue() {
            return value;
        }

        /**
         * Set only by the private constructor and never changed afterwards in this enum.
         */
        private String value;

        private EnumVHTypeCCH(String value) {
            this.value = value;
        }
    }

    /**
     * Contient les différentes valeurs possibles pour un champ lié à un enumérateur
     */
    public enum EnumVHTendanceCC {

        /**
         * valueOf("+") throws IllegalArgumentException because "+" is a label, not a name. Finding
         * PLUS from "+" means looping over values() and comparing getValue().
         */
        NR("NR"),
        PLUS("+"),
        MOINS("-"),
        EGAL("=");

        public String getValue() {
            return value;
        }

        private String value;

        private EnumVHTendanceCC(String value) {
            this.value = value;
        }
    }

    /**
     * Contient les différentes valeurs possibles pour un champ lié à un enumérateur
     */
    public enum EnumVHMeteo {

        /**
         * Only NR and RAS have names equal to their labels. NEIGE, for example, carries "Neige".
         */
        NR("NR"),
        RAS("RAS"),
        NEIGE("Neige"),
        PLUIE("Pluie"),
        VERGLAS("Verglas"),
        PLUIE_VERGLACANTE("Pluie verglaçante"),
        /**
         * This constant carries "Brouillard", while EnumVHTypeEquipement.OBLIGATOIRES carries
         * "Obligatoires". They belong to different enum types, so they never compare equal.
         */
        OBLIGATOIRES("Brouillard");

        public String getValue() {
            return value;
        }

        private String value;

        private EnumVHMeteo(String value) {
            this.value = value;
        }
    }

    /**
     * Contient les différentes valeurs possibles pour un champ lié à un enumérateur
     */
    public enum EnumVHTypeEquipement {

        /**
         * Three choices, NR first as in the other road-condition enums except EnumVHSens.
         */
        NR("NR"),
        RECOMMANDES("Recommandés"),
        OBLIGATOIRES("Obligatoires");

        public String getValue() {
            return value;
        }

        private String value;

        private EnumVHTypeEquipement(String value) {
            this.value = value;
        }
    }

    /**
     * Contient les différentes valeurs possibles pour un champ lié à un enumérateur
     */
    public enum EnumVHEtatChaussees {

        /**
         * Fourteen states in declaration order, from NR (ordinal 0) to FORMATION_DE_CONGERES
         * (ordinal 13).
         */
        NR("NR"),
        SECHES("Sèches"),
        PARTIELLEMENT_HUMIDES("Partiellement humides"),
        HUMIDES("Humides"),
        MOUILLEES("Mouillées"),
        RISQUE_DE_VERGLAS("Risque de verglas"),
        FORMATION_DE_VERGLAS("Formation de verglas"),
        VERGLAS_LOCALISE("Verglas localisé"),
        VERGLACES("Verglacées"),
        NEIGE_RESIDUELLE("Neige résiduelle"),
        PLAQUES_DE_NEIGE("Plaques de neige"),
        PARTIELLEMENT_ENNEIGEES("Partiellement enneigées"),
        ENNEIGEES("Enneigées"),
        FORMATION_DE_CONGERES("Formation de congères");

        public String getValue() {
            return value;
        }

        private String value;

        private EnumVHEtatChaussees(String value) {
            this.value = value;
        }
    }

    /**
     * Contient les différentes valeurs possibles pour un champ lié à un enumérateur
     */
    public enum EnumVHSens {

        /**
         * Has no NR entry. Ordinals are LES_2_SENS 0, POSITIF 1, NEGATIF 2, which do not match
         * DOUBLE_SENS 2, SENS_POSITIF 1 and SENS_NEGATIF 0, so ordinal() cannot convert to those
         * codes.
         */
        LES_2_SENS("les 2 sens"),
        POSITIF("positif"),
        NEGATIF("négatif");

        public String getValue() {
            return value;
        }

        private String value;

        private EnumVHSens(String value) {
            this.value = value;
        }
    }

    /**
     * Contient les différentes valeurs possibles pour un champ lié à un enumérateur
     */
    public enum EnumVHVent {

        /**
         * Labels contain spaces and capitals, so any label lookup must compare the exact text, for
         * example "Vent fort".
         */
        NR("NR"),
        PAS_DE_VENT_FORT("Pas de vent fort"),
        VENT_FORT("Vent fort");

        public String getValue() {
            return value;
        }

        private String value;

        private EnumVHVent(String value) {
            this.value = value;
        }
    }

    /**
     * Contient les différentes valeurs possibles pour un champ lié à un enumérateur
     */
    public enum EnumVHTraitement {

        /**
         * Accented labels "Non réalisé" and "Terminé" only match text with the same accents,
         * because equals compares characters exactly.
         */
        NR("NR"),
        NON_REALISE("Non réalisé"),
        EN_COURS("En cours"),
        TERMINE("Terminé");

        public String getValue() {
            return value;
        }

        private String value;

        private EnumVHTraitement(String value) {
            this.value = value;
        }
    }

}
