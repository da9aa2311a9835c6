package prism.commun.vh;

import java.awt.Color;

/**
 * Class ConstantesVH
 * <P> Ensemble des constantes pour la VH
  */
  

public interface ConstantesVH

{
	/**
	 * Tableau de la structure de la couche VH (nom des champs) 
	 */
	public static final String[] champsCoucheVH={"id_circuit","nom_circuit","id_troncon","CCH"};
	/**
	 * Labels for the fields of champsCoucheVH, index for index. These labels and the type and size
	 * arrays below must keep the same length and order as champsCoucheVH.
	 */
	public static final String[] libelleChampsCoucheVH={"id_circuit","nom_circuit","id_troncon","CCH"};
	/**
	 * One type code per field of champsCoucheVH, 'C' for all four.
	 */
	public static final char[] typeChampsCoucheVH={'C','C','C','C'};
	/**
	 * One size per field of champsCoucheVH, 100 for each of the four.
	 */
	public static final int[] tailleChampsCoucheVH={100,100,100,100};
	/**
	 * limite pour le commentaire de la synthèse VH nationale 
	 */
	public static final int LIMITE_TAILLE_SYNTHESE_NAT=1290;
	/**
	 * limite pour le commentaire de la synthèse VH de zone de défense 
	 */
	public static final int LIMITE_TAILLE_SYNTHESE_ZONE_DEF=386;
	
	/**
	 * Nom du calque pour la vh
	 */
	public static final String CALQUE_VH="vh";
	
	/** Nom du champ contenant la date de dernière mise à jour */
    public static final String CHAMP_EVENEMENT_VH_ACTUALISE = "actualise";
    
    /**
     *  Extension pour un district vérrouillé 
     */
    public static final String EXTENSION_DISTRICT_VERROUILLE = "verrouille";

    /** Nom de la couche de la VH */
    public static final String NOM_COUCHE_VH = "vh";
    
    /** Heure de début de la nuit */
    public static final int HEURE_DEBUT_NUIT = 21;
    
    /** Heure de fin de la nuit */
    public static final int HEURE_FIN_NUIT = 6;
    
    /** Validité de l'évènement VH le jour. */
    public static final String PARAMETRE_VALIDITE_EVENEMENT_VH_JOUR = 
        "validiteEvenementVhJour";

    /** Validité de l'évènement VH la nuit. */
    public static final String PARAMETRE_VALIDITE_EVENEMENT_VH_NUIT = 
        "validiteEvenementVhNuit";
    
    /** Commentaire de modification de la synthèse VH, préfixé par "§" */
    public static final String COMMENTAIRE_MODIFICATION_SYNTHESE_VH = "\u00a7"+"Modification du commentaire de la synth\u00e8se VH";
    
    // Indice du Couleur
	/** Indice pour CCH "NR". */
    public static final int INDICE_NR = 4;

    /** Indice pour CCH "C1". */
    public static final int INDICE_C1 = 0;

    /** Indice pour CCH "C2". */
    public static final int INDICE_C2 = 1;

    /** Indice pour CCH "C3". */
    public static final int INDICE_C3 = 2;

    /** Indice pour CCH "C4". */
    public static final int INDICE_C4 = 3;
    
   

 // Couleurs pour la VH par route
    /** Couleur pour afficher le registre des circuits pour une VH "NR". */
    public static final java.awt.Color COULEUR_CC_NR =java.awt.Color.lightGray;

    /** Couleur pour afficher le registre des circuits pour une VH "C1". */
    public static final java.awt.Color COULEUR_CC_C1 = java.awt.Color.green;

    /** Couleur pour afficher le registre des circuits pour une VH "C2". */
    public static final java.awt.Color COULEUR_CC_C2 = java.awt.Color.orange;

    /** Couleur pour afficher le registre des circuits pour une VH "C3". */
    public static final java.awt.Color COULEUR_CC_C3 = java.awt.Color.red;

    /** Couleur pour afficher le registre des circuits pour une VH "C4". */
    public static final java.awt.Color COULEUR_CC_C4 = java.awt.Color.black;
    
 // Couleurs pour la VH par district
    /** Couleur pour afficher le registre des circuits pour une VH "NR". */
    public static final java.awt.Color COULEUR_CC_DEPARTEMENT_NR = Color.white;

    /** Couleur pour afficher le registre des circuits pour une VH "C1". */
    public static final java.awt.Color COULEUR_CC_DEPARTEMENT_C1 = new Color(221, 250, 164);

    /** Couleur pour afficher le registre des circuits pour une VH "C2". */
    public static final java.awt.Color COULEUR_CC_DEPARTEMENT_C2 = new Color(248, 228, 169);

    /** Couleur pour afficher le registre des circuits pour une VH "C3". */
    public static final java.awt.Color COULEUR_CC_DEPARTEMENT_C3 = new Color(238, 192, 192);

    /** Couleur pour afficher le registre des circuits pour une VH "C4". */
    public static final java.awt.Color COULEUR_CC_DEPARTEMENT_C4 = new Color(172, 172, 172);
    

	  /** Index du champ N° de la table des enregistrements VH. */
  public static final int ENR_ID = 0;

  /** Index du champ CC de la table des enregistrements VH. */
  public static final int ENR_CC = 1;
  
  /** Index du champ itinéraire de la table des enregistrements VH. */
  public static final int ENR_ITINERAIRE = 2;

  /** Index du champ departement de la table des enregistrements VH. */
  public static final int ENR_DEPARTEMENT = 3;

  /** Taille maximale pour le commentaire d'une VH */
  public static final int TAILLE_MAX_COMMENTAIRE = 200;
  
  /** Taille maximale pour le commentaire long d'une VH */
  public static final int TAILLE_MAX_COMMENTAIRE_LONG = 50;
  
//	 Actions liées à la saisie de la VH
  public static final String ACTION_VISUALISER = "visualiserVH";

  /** Nom de l'action actualiser la VH */
  public static final String ACTION_ACTUALISER = "actualiserVH";
	
  /** Nom de l'action annuler la VH */
  public static final String ACTION_ANNULER = "annulerVH";
  public static final String ACTION_FERMER = "fermerVH";

  /** Nom de l'action sauvegarder la VH */
  public static final String ACTION_SAUVEGARDER = "sauvegarderVH";

  /** Nom de l'action tout selectionner la VH */
  public static final String ACTION_TOUT_SELECTIONNER = "toutSelectionnerVH";

  /** Nom de l'action mise à zéro de la VH */
  public static final String ACTION_MISE_A_ZERO = "miseAZero";

  /** Nom de l'action tout désélectionner la VH */
  public static final String ACTION_TOUT_DESELECTIONNER = "toutDeselectionnerVH";
  
	/** Actions liées à l'annulation de la VH */
  public static final String[] ACTIONS_SAISIE_VH =
    {ACTION_ANNULER};

	/** Actions liées à la fenêtre de liste pour l'ajout de la VH */
  public static final String[] ACTIONS_LISTE_SAISIE_VH =
  	{ACTION_VISUALISER,ACTION_ACTUALISER};

	/** Actions liées à la fenêtre de liste de la VH pour la régulation */
  public static final String[] ACTIONS_LISTE_CONSULTATION_VH =
    {ACTION_VISUALISER};

	/** Actions liées à la saisie de la VH */
  public static final String[] ACTIONS_SAUVEGARDE_VH =
    {ACTION_TOUT_SELECTIONNER,ACTION_TOUT_DESELECTIONNER,ACTION_MISE_A_ZERO,ACTION_ANNULER,ACTION_SAUVEGARDER};

	/** Hauteur par défaut des composants VH */
  public static final int HAUTEUR_COMPOSANT_VH = 20;

  /** Pour la construction des composants CCH */
  public static final String NOM_COMPOSANT_CCH = "cch";

  /** Pour la construction des composants CCH */
  public static final String NOM_COMPOSANT_CCH2 = "cch2";

  /**
   * NR closes every value list below: CCH, wind, trend, processing, weather, equipment and road
   * state.
   */
  public static final String NR = "NR";

  /**
   * estFauchage in MetierVHFactory treats a CCH equal to this value as mowing.
   */
  public static final String FA = "FA";

  public static final String AU = "AU";

  /**
   * C1 to C4 follow the same order as INDICE_C1 to INDICE_C4 and as the COULEUR_CC_ colours.
   */
  public static final String C1 = "C1";

  public static final String C2 = "C2";

  public static final String C3 = "C3";

  public static final String C4 = "C4";

  /**
   * A value's position here equals its INDICE_ constant, from C1 at 0 to NR at 4. Reordering this
   * array breaks that match.
   */
  public static final String[] VALEURS_CCH =
    { C1, C2, C3, C4, NR };

  /** Pour la construction des composants ventFort */
  public static final String VENT_FORT = "Vent fort";

  /** Pour la construction des composants ventFort */
  public static final String PAS_VENT_FORT = "Pas de vent fort";

  /** Pour la construction des composants ventFort */
  public static final String[] VALEURS_VENT =
    { VENT_FORT, PAS_VENT_FORT, NR };

  // Pour la construction des composants tendance CCH
  public static final String NOM_COMPOSANT_TENDANCE_CCH = "tendanceCC";

  public static final String TENDANCE_AMELIORATION = "+";
  public static final String TENDANCE_DEGRADATION = "-";

  public static final String TENDANCE_EQUILIBRE = "=";

  /**
   * Improvement, degradation and balance, then NR.
   */
  public static final String[] VALEURS_TENDANCE =
    {
      TENDANCE_AMELIORATION,
      TENDANCE_DEGRADATION,
      TENDANCE_EQUILIBRE,
      NR };

  // Pour la construction des composants traitement
  public static final String NOM_COMPOSANT_TRAITEMENT = "traitement";

  /**
   * Accented letters are written as Unicode escapes so the source stays ASCII. The strings
   * themselves hold the accented words.
   */
  public static final String TRAITEMENT_NON_REALISE = "Non r\u00e9alis\u00e9";

  public static final String TRAITEMENT_EN_COURS = "En cours";
  public static final String TRAITEMENT_TERMINE = "Termin\u00e9";
  /**
   * The three processing states, then NR.
   */
  public static final String[] VALEURS_TRAITEMENT =
    {
      TRAITEMENT_NON_REALISE,
      TRAITEMENT_EN_COURS,
      TRAITEMENT_TERMINE,
      NR };

  // Pour la construction des composants meteo
  public static final String NOM_COMPOSANT_METEO = "m\u00e9t\u00e9o";

  public static final String METEO_NEIGE = "Neige";
  public static final String METEO_VERGLAS = "Verglas";
  public static final String METEO_PLUIE_VERGLACANTE = "Pluie vergla\u00e7ante";

  public static final String METEO_PLUIE = "Pluie";

  public static final String METEO_BROUILLARD = "Brouillard";
  
  
  public static final String METEO_INONDATION = "Inondation";
  public static final String RAS = "RAS";
  

  /**
   * RAS is declared apart from the METEO_ values but comes first here. NR comes last.
   */
  public static final String[] VALEURS_METEO =
  { RAS, METEO_NEIGE, METEO_VERGLAS, METEO_PLUIE_VERGLACANTE, METEO_PLUIE, METEO_INONDATION, METEO_BROUILLARD,
      NR };

  // Pour la construction des composants commentaire
  public static final String NOM_COMPOSANT_COMMENTAIRE = "commentaire";
  /**
   * This component name holds a space, unlike the other component names.
   */
  public static final String NOM_COMPOSANT_COMMENTAIRE_COURT = "commentaire court";

  // Pour la construction des composants équipement
  public static final String NOM_COMPOSANT_EQUIPEMENT = "\u00e9quipement";

  public static final String EQUIPEMENT_OBLIGATOIRE = "Obligatoires";
  public static final String EQUIPEMENT_RECOMMANDES = "Recommand\u00e9s";
  /**
   * Recommended comes before mandatory here, the reverse of the declaration order above.
   */
  public static final String[] VALEURS_EQUIPEMENT =
    {
      EQUIPEMENT_RECOMMANDES,
      EQUIPEMENT_OBLIGATOIRE,
      NR };
  
    // Pour la construction des composants états des chaussées
    public static final String NOM_COMPOSANT_ETAT_CHAUSSEE = "etatChaussees";
    
    /**
     * Label shown to the user. The component itself is named by NOM_COMPOSANT_ETAT_CHAUSSEE.
     */
    public static final String LIBELLE_COMPOSANT_ETAT_CHAUSSEE = "Etat des chauss\u00e9es";

    // Pour la construction des composants pr
    public static final String NOM_COMPOSANT_PR = "pr";
    
    public static final String NOM_COMPOSANT_DISTRICT = "district";
    
    /** Nom du composant date */
    public static final String NOM_COMPOSANT_DATE = "date";

    public static final String NOM_COMPOSANT_AXE = "axe";
    /**
     * The name holds an accented letter, like the weather and equipment names. Lookups must use
     * the constant, not a plain-ASCII spelling.
     */
    public static final String NOM_COMPOSANT_ITINERAIRE = "itin\u00e9raire";
    public static final String NOM_COMPOSANT_TEMPERATURE = "temperature";
    public static final String NOM_COMPOSANT_DEPARTEMENT = "departement";
    /**
     * Department at each end of a span, used beside the single departement component.
     */
    public static final String NOM_COMPOSANT_DEPARTEMENT_DEBUT = "departementDebut";
    public static final String NOM_COMPOSANT_DEPARTEMENT_FIN = "departementFin";
     // Pour la construction des composants vent
    public static final String NOM_COMPOSANT_VENT = "vent";
  
    /**
     * VALEURS_ETAT_CHAUSSEES lists these states in their declaration order, from dry through wet
     * and ice states to snow states.
     */
    public static final String ETAT_CHAUSSEES_SECHES = "S\u00e8ches";
    public static final String ETAT_CHAUSSEES_PARTIELLEMENT_HUMIDES =
      "Partiellement humides";

    public static final String ETAT_CHAUSSEES_HUMIDES = "Humides";
    public static final String ETAT_CHAUSSEES_MOUILLEES = "Mouill\u00e9es";
    public static final String ETAT_CHAUSSEES_INONDEES = "Inond\u00e9es";

    public static final String ETAT_CHAUSSEES_RISQUE_DE_VERGLAS =
      "Risque de verglas";

    public static final String ETAT_CHAUSSEES_FORMATION_DE_VERGLAS =
      "Formation de verglas";

    public static final String ETAT_CHAUSSEES_VERGLAS_LOCALISE = "Verglas localis\u00e9";
    public static final String ETAT_CHAUSSEES_VERGLACEES = "Verglac\u00e9es";
    public static final String ETAT_CHAUSSEES_NEIGE_RESIDUELLE =
      "Neige r\u00e9siduelle";

    public static final String ETAT_CHAUSSEES_PLAQUES_DE_NEIGE =
      "Plaques de neige";

    public static final String ETAT_CHAUSSEES_PARTIELLEMENT_ENNEIGEES =
      "Partiellement enneig\u00e9es";

    public static final String ETAT_CHAUSSEES_ENNEIGEES = "Enneig\u00e9es";
    public static final String ETAT_CHAUSSEES_FORMATION_DE_CONGERES =
      "Formation de cong\u00e8res";
      /**
       * The fourteen road states in declaration order, then NR.
       */
      public static final String[] VALEURS_ETAT_CHAUSSEES =
          {
       ETAT_CHAUSSEES_SECHES,
       ETAT_CHAUSSEES_PARTIELLEMENT_HUMIDES,
       ETAT_CHAUSSEES_HUMIDES,
       ETAT_CHAUSSEES_MOUILLEES,
       ETAT_CHAUSSEES_INONDEES,
       ETAT_CHAUSSEES_RISQUE_DE_VERGLAS,
       ETAT_CHAUSSEES_FORMATION_DE_VERGLAS,
       ETAT_CHAUSSEES_VERGLAS_LOCALISE,
       ETAT_CHAUSSEES_VERGLACEES,
       ETAT_CHAUSSEES_NEIGE_RESIDUELLE,
       ETAT_CHAUSSEES_PLAQUES_DE_NEIGE,
       ETAT_CHAUSSEES_PARTIELLEMENT_ENNEIGEES,
       ETAT_CHAUSSEES_ENNEIGEES,
       ETAT_CHAUSSEES_FORMATION_DE_CONGERES,
       NR };
}
