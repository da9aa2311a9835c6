package prism.commun;

/**
 *
 * La classe java fournit des constantes et des flags generaux
 */
public class Parametre {



  ////////////////////////////
  // Chemin des répertoires //
  ////////////////////////////


  /** Répertoire où sont stockées les données métiers*/
  public final static String DOSSIER_DONNEES_METIERS = "donneesMetiers/";

  /** Extension des fichiers de données métiers */

  public final static String EXTENSION_DONNEES_METIERS = ".ser";


  ///////////////////////
  // Codes de retour //
  ///////////////////////

  /** Constante pour les types NR */
  public final static String NR = "NR";

  /** Codes d'erreurs */
  public final static int CODE_ERREUR = -1;

   /** Codes de succès */
  public final static int CODE_SUCCES = 1;


  /////////////////////
  //Routes nationales//
  /////////////////////

  /** Constante pour le département */
  public final static String DEPARTEMENT = "";
  
  /** Valeur de retour si une erreur arrive*/
  public final static String ERREUR = "KO";

   /** Valeur de retour si une succès*/
  public final static String SUCCES = "OK";

  /** Valeur de retour si utilisateur inconnu*/
  public final static String UTILISATEUR_INCONNU = "Utilisateur inconnu";

  /** Valeur de retour si utilisateur n'a pas le droit de valider*/
  public final static String UTILISATEUR_NON_RESPONSABLE = "Utilisateur sans autorisation de validation";

  /////////////////
  //Format de date//
  //////////////

  /** Format d'une date complète au format Datex*/
  public final static String FORMAT_DATE_DATEX = "YYYYMMDDHH24MI";

   /** Format d'une date complete avec les secondes au format Datex*/
  public final static String FORMAT_DATE_DATEX_COMPLETE = "YYYYMMDDHH24MISS";

  //////////////////////////////
  //Séparateurs d'informations//
  //////////////////////////////

  /** Séparateur utilisé pour les commentaire : avant l'intervenant et après le commentaire*/
  public final static String SEPARATEUR_COMMENTAIRE = "§";

   /** Séparateur utilisé pour les commentaire : avant l'intervenant et après le commentaire*/
  public final static char CHAR_SEPARATEUR_COMMENTAIRE = '§';

   /** Commentaire de l'agent lors de sa prise de service*/
  public final static String PRISE_DE_SERVICE = SEPARATEUR_COMMENTAIRE+"Prise de service"+SEPARATEUR_COMMENTAIRE;

   /** Commentaire de l'agent lors de la validation de sa fin de service*/
  public final static String FIN_DE_SERVICE = SEPARATEUR_COMMENTAIRE+"Fin de service"+SEPARATEUR_COMMENTAIRE;

   /** Commentaire de fin de service automatique*/
  public final static String FIN_DE_SERVICE_AUTO = SEPARATEUR_COMMENTAIRE+"Fin de service auto"+SEPARATEUR_COMMENTAIRE;

  //////////////////////////////////
  //Libellé pour la gestion d'état//
  //////////////////////////////////

  /** Commentaire de l'agent pour indiquer un arrêt de la patrouille*/
  public final static String ARRET_VOLONTAIRE = "Arrêt volontaire";

  /** Commentaire de l'agent pour indiquer la reprise de la tournée*/
  public final static String REPRISE_TOURNEE = "Reprise de la tournée";

   /** Commentaire de l'agent pour indiquer la fin de patrouille */
  public final static String FIN_PATROUILLE = "Fin de patrouille";

  /////////////
  //Evenement//
  /////////////

   /** Valeur de la gravité élevée*/
  public final static String GRAVITE_ELEVE = "1";
  /** Valeur de la gravité moyenne*/
  public final static String GRAVITE_MOYENNE = "2";
  /** Valeur de la gravité faible*/
  public final static String GRAVITE_FAIBLE = "3";
  /** Codes numériques des valeurs de gravité.*/
  public final static int CODE_GRAVITE_ELEVE = 1, CODE_GRAVITE_MOYENNE = 2, CODE_GRAVITE_FAIBLE = 3;

  /** Valeurs de gravité possible */
  public final static String[] VALEURS_GRAVITE = {Parametre.GRAVITE_FAIBLE, Parametre.GRAVITE_MOYENNE, Parametre.GRAVITE_ELEVE};

  /** Flag pour l'utilisateur qui peut valider */
  public final static int RESPONSABLE = 1;

   /** Flag pour l'utilisateur qui ne peut pas valider */
  public final static int NON_RESPONSABLE = 0;

  /** Code de la catégorie des évènements routiers */
   public final static String CODE_CATEGORIE_EVENEMENTS_ROUTIERS_RD = "routier";


  /** Code de la catégorie des évènements d'exploitation */
   public final static String CODE_CATEGORIE_EVENEMENTS_EXPLOITATION_RD = "exploitation";

 /** Code de la catégorie des évènements hors RD */
  public final static String CODE_CATEGORIE_EVENEMENTS_HORS_RD = "hors";


  ///////////////////////////
  //Evénement hors VH//
  //////////////////////////

  /** Code des évènements hors RD */
  public final static String CODE_EVENEMENTS_HORS_RD = "ALL";


  //////////
  //Config//
  //////////

  /** Code type d'action consultation */
  public final static String CODE_TYPE_ACTION_CONSULTATION = "type_consultation";

  /** Code type d'action modification et suppression */
  public final static String CODE_TYPE_ACTION_MODIFICATION_SUPPRESSION = "type_modification_suppression";

  /** Code type d'action saisie */
  public final static String CODE_TYPE_ACTION_SAISIE = "type_saisie";

   /** Code type d'action saisie de localisation*/
  public final static String CODE_TYPE_ACTION_LOCALISATION = "type_localisation";

  /** Code type d'action publication */
  public final static String CODE_TYPE_ACTION_PUBLICATION = "type_publication";

  /** Code description type d'action ponctuel */
  public final static String CODE_DESCRIPTION_TYPE_ACTION_PONCTUEL = "ponctuel";

  /** Code description type d'action lineaire */
  public final static String CODE_DESCRIPTION_TYPE_ACTION_LINEAIRE = "lineaire";

  /** Code description type d'action lineaire complexe */
  public final static String CODE_DESCRIPTION_TYPE_ACTION_LINEAIRE_COMPLEXE = "lineaireComplexe";

  /** Code description type d'action zonal */
  public final static String CODE_DESCRIPTION_TYPE_ACTION_ZONAL = "zonal";

  /** Valeur sens positif*/
  public final static int SENS_POSITIF = 1;

  /** Valeur sens negatif*/
  public final static int SENS_NEGATIF = 2;

   /** Valeur sens double sens*/
  public final static int DOUBLE_SENS = 3;

  /** Libellé sens positif*/
  public final static String LIBELLE_SENS_POSITIF = "Sens positif";

  /** Libellé sens negatif*/
  public final static String LIBELLE_SENS_NEGATIF = "Sens négatif";

   /** Libellé double sens*/
  public final static String LIBELLE_DOUBLE_SENS = "Double sens";

   /** Libellé sens indéfini*/
  public final static String LIBELLE_SENS_INDEFINI = "Sens indéfini";

  //////////////////////
  //Référentiels VH//
  /////////////////////

  /** Codes des référentiels*/
  public final static int CODE_REFERENTIEL_SYSTEME = 0;
  /**
   * The three referential codes must stay distinct: 0 for the system, 1 for Datex, 2 for SERPE.
   */
  public final static int CODE_REFERENTIEL_DATEX = 1;
  public final static int CODE_REFERENTIEL_SERPE = 2;

  ///////////////////
  //Utilisateur VH//
  /////////////////

  /** Utilisateur CIGT */
  public final static int CIGT = 1;

  /** Utilisateur entretien */
  public final static int ENTRETIEN = 2;

  /** Utilisateur TEST */
  public final static int TEST = 0;

  /** Zone SERPE*/
  public final static int ZONE_SERPE = 0;
  /** Zone externe*/
  public final static int ZONE_EXTERNE = 1;
  /** Zone créée au sein VH*/
  public final static int ZONE_SYSTEME = -1;

   /** Zone DIR*/
  public final static int ZONE_DIR = 0;

   /** Zone CRICR*/
  public final static int ZONE_CRICR = 1;

  /** Libellés des zones pour VH*/
  public final static String[] LIBELLE_ZONE_VH = {"DIR", "CRICR"};

  /** Libellés des zones pour SERPE*/
  public final static String LIBELLE_ZONE_SERPE = "ZONE SERPE";

  /** Libellés des zones pour externe*/
  public final static String LIBELLE_ZONE_EXTERNE = "ZONE EXTERNE";

  /** Libellés des type d'utilisateurs de VH*/
  public final static String[] LIBELLE_TYPE_UTILISATEUR = {"TEST", "CIGT", "ENTRETIEN"};

  /** Flag main courante vide -> vide*/
  public final static char FLAG_MAINCOURANTE_VIDE = ' ';

  /** Non défini*/
  public final static int NON_DEFINI = 0;

  /** Patrouilleur*/
  public final static int PATROUILLEUR = 1;

  /** Fixe*/
  public final static int FIXE = 2;

   /** Libellé pour les évèneemnts annulés*/
  public final static String LIBELLE_EVENEMENT_ANNULE = "annulé";

   /** Libellé pour les évèneemnts terminés*/
  public final static String LIBELLE_EVENEMENT_TERMINE = "terminé";

   /** Libellé pour les évèneemnts en cours*/
  public final static String LIBELLE_EVENEMENT_EN_COURS = "en cours";

   /** Libellé pour les évèneemnts programmés*/
  public final static String LIBELLE_EVENEMENT_PROGRAMME = "programmé";

  /** Etat inactif */
  public final static int ETAT_INACTIF = 0;

  /** Etat actif */
  public final static int ETAT_ACTIF = 1;

  /** Non validé*/
  public final static int NON_VALIDE = 0;

   /** Validé*/
  public final static int VALIDE = 1;

  /** Evenement clos*/
  public final static char TERMINE = 'Y';

  /** Enregistrer*/
  public final static int ENREGISTRER = 0;

   /** Modifier*/
  public final static int MODIFIER = 1;

   /** Terminer*/
  public final static int TERMINER = 2;

  /** Supprimer*/
  public final static int SUPPRIMER = 3;

   /** Valider*/
  public final static int VALIDER = 4;

  /**
   * Lower case, unlike MCIG_DEFAUT. String comparison is case sensitive, so "autres" and "AUTRES"
   * never match each other. This value is also an entry of UTILISATEURS_SPECIAUX.
   */
  public final static String SNA_DEFAUT    = "autres";

  /**
   * Upper case. The same text appears as a literal in ZONE_NON_STRESS, so changing it here does
   * not change that list.
   */
  public final static String MCIG_DEFAUT   = "AUTRES";

  /** utilisateur de journée */
  public final static String UTILISATEUR_JOURNEE = "#";

  /** utilisateur devenement automatique*/
  public final static String UTILISATEUR_EVT_AUTO = "EVTAUTO";

  /**
   * Built from the constants above when the class is initialised, so it follows any change to
   * them. It holds the lower-case SNA_DEFAUT, not MCIG_DEFAUT.
   */
  public final static String [] UTILISATEURS_SPECIAUX = {UTILISATEUR_JOURNEE,
                                                          UTILISATEUR_EVT_AUTO,
                                                          SNA_DEFAUT};

  /**
   * Literal strings, not references to constants. "AUTRES" matches MCIG_DEFAUT only as long as
   * both are spelled the same, case included.
   */
  public final static String [] ZONE_NON_STRESS = {"DEMO", "AUTRES", "GLS", "TEST"};
  /**
   * Empty, so a search in this array never finds a match.
   */
  public final static String [] EVENEMENT_NON_STRESS = {};


  public final static String MAIL_STRESS = "supervision@monitoring.example";


  /** Chemin utilisé pour récupérer l'identifiant du service*/
  public final static String CHAMP_UTILISATEUR_SERVICE = "service";
  /**
   * Same "*" text as TOUT_DISTRICT.
   */
  public final static String LIBELLE_TOUTES_NATURES = "*";
  /**
   * Same "ALL" text as CODE_EVENEMENTS_HORS_RD, so the code alone cannot tell these two apart.
   */
  public final static String CODE_TOUTES_NATURES = "ALL";
  /**
   * Created once when Parametre is initialised and shared by every user of this constant. It is
   * built from the code and label just above.
   */
  public final static Nature TOUTES_NATURES = new Nature(Parametre.CODE_TOUTES_NATURES,Parametre.LIBELLE_TOUTES_NATURES);


  /** Codes d'un véhicule VH et hors VH*/
  public final static int CODE_TYPE_VH = 1, CODE_TYPE_HORS_VH = 0;

  /**
   * String forms of the codes above. TYPE_VH must stay equal to String.valueOf(CODE_TYPE_VH), and
   * the same holds for the hors VH pair.
   */
  public final static String TYPE_VH = "1", TYPE_HORS_VH = "0";


  /**
   * Sentinel labels meaning no restriction. Each level uses its own text ("Aucune", "Aucun", "*"),
   * so a check must use the constant of that level.
   */
  public final static String TOUTES_DELEGATION = "Aucune";

  public final static String TOUT_CENTRE = "Aucun";

  /**
   * Same "*" text as LIBELLE_TOUTES_NATURES.
   */
  public final static String TOUT_DISTRICT = "*";


  /** Mode de la fenetre de vh en saisie */
  public final static int MODE_VH_SAISIE = 0;

  /** Mode de la fenetre de vh en consultation */
  public final static int MODE_VH_CONSULTATION = 1;

  /** Libellé a afficher pour le mode de la fenetre de vh en consultation*/
  public final static String LIBELLE_MODE_VH_CONSULTATION = "Consultation";

  /** Libellé a afficher pour le mode de la fenetre de vh en saisie*/
  public final static String LIBELLE_MODE_VH_SAISIE = "Saisie";

  /** Libellé a afficher pour les modes de la fenetre de vh*/
  public final static String[] LIBELLES_MODE_VH =
    {LIBELLE_MODE_VH_SAISIE, LIBELLE_MODE_VH_CONSULTATION};


  /**
   * Field keys. Lookups by key are exact strings, so changing the text changes which field is
   * read.
   */
  public final static String CHAMP_AUTHENTIFICATION_CLIENT_INFO_CARTO = "info_carto";

  public final static String CHAMP_AUTHENTIFICATION_CLIENT_HISTORIQUES = "historiques";

  public final static String CHAMP_AUTHENTIFICATION_CLIENT_VERSION = "version";

  public final static String CHAMP_AUTHENTIFICATION_CLIENT_POSITION_GPS = "position";

  /**
   * Server field keys. Several are also entries of DONNEES_METIERS_ACTUALISABLES, which refers to
   * them by constant and follows any change.
   */
  public final static String CHAMP_AUTHENTIFICATION_SERVEUR_UTILISATEUR         = "utilisateur";
  public final static String CHAMP_AUTHENTIFICATION_SERVEUR_MAIN_COURANTE       = "main_courante";
  public final static String CHAMP_AUTHENTIFICATION_SERVEUR_EVENEMENTS          = "evenements";
  public final static String CHAMP_AUTHENTIFICATION_SERVEUR_CIRCUITS            = "circuits";
  public final static String CHAMP_AUTHENTIFICATION_SERVEUR_UTILISATEURS        = "utilisateurs";
  public final static String CHAMP_AUTHENTIFICATION_SERVEUR_ZONES_SENSIBLES     = "zones_sensibles";
  public final static String CHAMP_AUTHENTIFICATION_SERVEUR_PATROUILLE          = "patrouille";
  public final static String CHAMP_AUTHENTIFICATION_SERVEUR_RGC                 =  "rgc";
  public final static String CHAMP_AUTHENTIFICATION_SERVEUR_NIVEAU_VH           = "niveau_vh";
  public final static String CHAMP_AUTHENTIFICATION_SERVEUR_ZONE_RATTACHEMENT   = "zone_rattachement";
  public final static String CHAMP_AUTHENTIFICATION_SERVEUR_NIVEAU_EXPLOITATION = "niveau_exploitation";


  // Gestion de la configuration
  public final static String CHAMP_AUTHENTIFICATION_SERVEUR_CONFIGURATION    = "configuration";

  /**
   * Neither this key nor ZONES_VH is in DONNEES_METIERS_ACTUALISABLES.
   */
  public final static String CHAMP_AUTHENTIFICATION_SERVEUR_TRONCONS_VH      = "troncons_vh";
  public final static String CHAMP_AUTHENTIFICATION_SERVEUR_ZONES_VH         = "zones_vh";

  public final static String CHAMP_AUTHENTIFICATION_SERVEUR_NATURES                = "natures";
  /**
   * Only NATURES is in DONNEES_METIERS_ACTUALISABLES; this key is not.
   */
  public final static String CHAMP_AUTHENTIFICATION_SERVEUR_RACCOURCIS_NATURES     = "raccourcis_natures";

  public final static String CHAMP_AUTHENTIFICATION_SERVEUR_MODULES_METIERS     = "modules_metiers";

  /**
   * Not in DONNEES_METIERS_ACTUALISABLES, unlike MODULES_METIERS and COMPOSANTS_COMMUNS around it.
   */
  public final static String CHAMP_AUTHENTIFICATION_SERVEUR_ICONES_NATURES      = "icones_natures";

  public final static String CHAMP_AUTHENTIFICATION_SERVEUR_COMPOSANTS_COMMUNS  = "composants_communs";

  public final static String CHAMP_AUTHENTIFICATION_SERVEUR_ONGLETS             = "onglets";

  public final static String CHAMP_AUTHENTIFICATION_SERVEUR_VEHICULES           = "vehicules";

  /**
   * Not in DONNEES_METIERS_ACTUALISABLES, unlike VEHICULES just above.
   */
  public final static String CHAMP_AUTHENTIFICATION_SERVEUR_DONNEE_SALEUSE      = "donnee_saleuse";

  /**
   * The FIXE keys share the CHAMP_AUTHENTIFICATION prefix, but none of them is listed in
   * DONNEES_METIERS_ACTUALISABLES.
   */
  public final static String CHAMP_AUTHENTIFICATION_FIXE_SERVEUR_POSITIONS          = "positions";

  public final static String CHAMP_AUTHENTIFICATION_SERVEUR_MA_ZONE_ROUTIERE        = "ma_zone_routiere";
  public final static String CHAMP_AUTHENTIFICATION_SERVEUR_ZONES_ROUTIERES         = "zones_routieres";

  public final static String CHAMP_AUTHENTIFICATION_FIXE_SERVEUR_UTILISATEUR_EVENEMENT_AUTO = "utilisateur_evenement_auto";
  public final static String CHAMP_AUTHENTIFICATION_FIXE_SERVEUR_MAIL_INFO = "mail_info";
  /**
   * The text is camelCase, unlike the underscore keys above, and must be kept exactly as spelled.
   */
  public final static String CHAMP_AUTHENTIFICATION_FIXE_SERVEUR_CONFIG_VH = "configVh";


  //Droits
  public final static String CHAMP_AUTHENTIFICATION_FIXE_SERVEUR_DROITS = "droits";


  // Nature - type action - description type action
  public final static String CHAMP_AUTHENTIFICATION_FIXE_SERVEUR_CATEGORIE_NATURE = "categorieNature";
  /**
   * These keys are camelCase. "nature" here and "natures" in
   * CHAMP_AUTHENTIFICATION_SERVEUR_NATURES differ by one letter and name different fields.
   */
  public final static String CHAMP_AUTHENTIFICATION_FIXE_SERVEUR_NATURE           = "nature";
  public final static String CHAMP_AUTHENTIFICATION_FIXE_SERVEUR_DESCRIPTION_NATURE = "descriptionNature";
  public final static String CHAMP_AUTHENTIFICATION_FIXE_SERVEUR_TYPE_ACTION = "typeAction";
  public final static String CHAMP_AUTHENTIFICATION_FIXE_SERVEUR_DESCRIPTION_ACTION = "descriptionAction";


  /**
   * These are not CHAMP_AUTHENTIFICATION keys, yet all three are entries of
   * DONNEES_METIERS_ACTUALISABLES.
   */
  public final static String CHAMP_PARAMETRE_APPELANT_INTERNE = "appelant_interne";
  public final static String CHAMP_PARAMETRE_APPELANT_EXTERNE = "appelant_externe";
  public final static String CHAMP_PARAMETRE_SERVICE_INTERNE = "service_interne";




  // type de fichier publie
  public final static int TYPE_FICHIER_PUBLICATION_POINT_CIRCULATION = 0;
  /**
   * Publication file types run from 0 to 3 and must stay distinct.
   */
  public final static int TYPE_FICHIER_PUBLICATION_BULLETIN_INFORMATION = 1;
  public final static int TYPE_FICHIER_PUBLICATION_EVENEMENT_CPC = 2;
  public final static int TYPE_FICHIER_PUBLICATION_SYNTHESE_EVENEMENT = 3;

  // Mode de saisie du type de localisation
  public final static String CHAMP_CONFIG_MODE_SAISIE_TYPE_LOCALISATION = "modeSaisie";

  // Libellés des publications
  public final static String LIBELLE_BULLETIN_INFORMATION_ROUTIERE = "Bulletin information routière";
  /**
   * These labels are separate strings, not an array indexed by the publication type codes. Their
   * order also differs from those codes.
   */
  public final static String LIBELLE_POINT_CIRCULATION = "Point circulation";
  public final static String LIBELLE_SYNTHESE_EVENEMENTS = "Synthèse des évènements";



  /**Zone routiere */
  public final static String ZONE_ROUTIERE_PRISM =  "cg38";


  /**Utilisé pour afficher l'absence d'équiper*/
  public final static String AUCUN_EQUIPIER =  "Pas d'équipier";

  /** Profil agent intervention*/
  public final static int PROFIL_AGENT_INTERVENTION = 2;

  /** Types d'éléments affichés **/
  public final static int TYPE_POSITION = 0; /* position des Véh*/
  /**
   * Must stay distinct from TYPE_POSITION, which is 0.
   */
  public final static int TYPE_DIFFICULTE = 1; /* les difficultées */


  /** Statut de publication */
  public final static String STATUT_PUBLICATION_EN_COURS = "en cours";
  /**
   * Its companion STATUT_PUBLICATION_EN_COURS has the same text as LIBELLE_EVENEMENT_EN_COURS. The
   * text alone therefore cannot tell a publication status from an event state.
   */
  public final static String STATUT_PUBLICATION_PREVISIONNEL = "prévisionnel";

  // Composant système de la configuration
  public final static String COMPOSANT_SYSTEME = "systeme";

  // listes des données métiers actualisables depuis le serveur
  public final static String[] DONNEES_METIERS_ACTUALISABLES =
  {CHAMP_AUTHENTIFICATION_SERVEUR_ZONES_SENSIBLES,
	 CHAMP_AUTHENTIFICATION_SERVEUR_CIRCUITS,
	 CHAMP_AUTHENTIFICATION_SERVEUR_NIVEAU_EXPLOITATION,
	 CHAMP_AUTHENTIFICATION_SERVEUR_RGC,
	 CHAMP_AUTHENTIFICATION_SERVEUR_NIVEAU_VH,
	 CHAMP_AUTHENTIFICATION_SERVEUR_ZONE_RATTACHEMENT,
	 CHAMP_PARAMETRE_APPELANT_EXTERNE,
	 CHAMP_PARAMETRE_APPELANT_INTERNE,
	 CHAMP_PARAMETRE_SERVICE_INTERNE,
     CHAMP_AUTHENTIFICATION_SERVEUR_NATURES,
	 CHAMP_AUTHENTIFICATION_SERVEUR_UTILISATEURS,
	 CHAMP_AUTHENTIFICATION_SERVEUR_MODULES_METIERS,
	 CHAMP_AUTHENTIFICATION_SERVEUR_COMPOSANTS_COMMUNS,
	 CHAMP_AUTHENTIFICATION_SERVEUR_ONGLETS,
	 CHAMP_AUTHENTIFICATION_SERVEUR_VEHICULES};

	/**
	 * The config keys below are camelCase names. Lookups by these strings are exact.
	 */
	public final static String CHAMP_CONFIG_ZOOM_PREDEFINI = "activerZoomPredefini";

	// autorise ou non la désactivation du GPS
	public final static String CHAMP_CONFIG_ACTIVATION_GPS = "autoriserDesactivationGps";

	// distance maximale pour la reprise d'une patrouille
	public final static String CHAMP_CONFIG_DISTANCE_MAX_REPRISE_PATROUILLE = "distanceMaximumReprisePatrouille";

	/**
	 * This key, together with the time and altitude keys that follow, names one of three VH
	 * inactivity thresholds. Only the key names are defined here.
	 */
	public final static String CHAMP_CONFIG_DISTANCE_INACTIVITE_VH = "distanceInactiviteVH";

	public final static String CHAMP_CONFIG_TEMPS_INACTIVITE_VH = "tempsInactiviteVH";

	public final static String CHAMP_CONFIG_ALTITUDE_INACTIVITE_VH = "altitudeInactiviteVH";

	public final static String CHAMP_CONFIG_VALIDITE_TRONCON_VH = "validiteTronconVH";
	// durée maximale d'immobilisation du véhicule
	public final static String CHAMP_CONFIG_DUREE_MAX_IMMOBILISATION_VEHICULE = "dureeMaxImmobilisationVehicule";
	// distance maximale d'immobilisation du véhicule
	public final static String CHAMP_CONFIG_DISTANCE_MAX_IMMOBILISATION_VEHICULE = "distanceMaxImmobilisationVehicule";
	// durée maximale d'inactivité du véhicule
	public final static String CHAMP_CONFIG_DUREE_MAX_INACTIVITE_VEHICULE = "dureeMaxInactiviteVehicule";
  /**
   * Every member is static, so an instance carries no state of its own.
   */
  public Parametre() {
    }
  }
