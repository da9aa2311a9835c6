/*
 * Gives each action of the application an int code, grouped by module in blocks headed by a base
 * code such as ACTION_MCT (0), ACTION_ADMIN (10) or ACTION_VH (50), followed by that module's
 * finer actions. Fields of an interface are implicitly public, static and final, so each value is
 * a compile-time constant that the compiler copies into classes using it; a changed value reaches
 * them only once they are recompiled. A module is shown by name prefix and position, not by
 * numeric range, and ACTION_ANY (-1) is the only negative value, so it cannot clash with a real
 * action code.
 */
package com.normetec.prismcentral.beans;

/**
 * <b>Actions liste les actions exploitables dans PRISM.</b>
 * <p>Les actions sont groupées :</p>
 * <ul> 
 * <li>par module : main courante, administration, exploitation viabilité hivernale, ...</li>
 * <li>par fonctionnalité : lecture, association, cloture, ...</li> 
 * </ul>
 */
public interface Actions
{
  /** Wildcard (toute action) */
  static final int ACTION_ANY = -1;

  /** Main courante */
  static final int ACTION_MCT = 0;
  /**
   * Main courante actions mostly count up from the base 0, but the block also holds 25, 200, 24,
   * 201 to 205, 91 and 92, so a range test such as code < 10 would miss some of them.
   */
  static final int ACTION_MCT_PATROUILLAGE = 1;    
  static final int ACTION_MCT_MODIFICATION = 2;
  static final int ACTION_MCT_CLOTURE = 3;
  /**
   * 25 lies numerically between ACTION_RAPPORT (20) and ACTION_FAUCHAGE (30), yet name and
   * placement put it with main courante.
   */
  static final int ACTION_MCT_DECLOTURE = 25;
  static final int ACTION_MCT_PUBLICATION = 4;  
  /** Tranfert de vehicules */
  static final int ACTION_MCT_ASSOCIATION = 5;

  static final int ACTION_MCT_CREATION = 6;
  static final int ACTION_MCT_VEHICULE = 7;
  static final int ACTION_MCT_PROGRAMME = 200;
  static final int ACTION_MCT_CANCEL = 8;

  /**
   * Pairs by name with ACTION_MCT_CANCEL (8), as DECLOTURE (25) pairs with CLOTURE (3); neither
   * pair is derived numerically.
   */
  static final int ACTION_MCT_DECANCEL = 24;

  /** Evenement Item */
  static final int ACTION_MCT_LIRE = 201;
  /**
   * Event-item actions use 201, 202, 203 and 205, leaving 204 unused in this interface.
   */
  static final int ACTION_MCT_SUPPR = 202;
  static final int ACTION_MCT_OUTIL_EVT_VEILLE = 205;
  static final int ACTION_MCT_VISE = 203;

  static final int ACTION_MCT_VISA_INTERVENTION = 91;
  static final int ACTION_MCT_SUPPRIMER_VISA_INTERVENTION = 92;
  
  /** Administration */
  static final int ACTION_ADMIN = 10;
  static final int ACTION_ADMIN_UTILISATEURS = 11;
  /**
   * 23 is declared among admin codes but lies outside the 10 to 19 run of the other early admin
   * actions; later admin additions take 190 to 194 and 26.
   */
  static final int ACTION_ADMIN_DELETE_UTILISATEURS = 23;
  static final int ACTION_ADMIN_CIRCUITS = 12;
  static final int ACTION_ADMIN_MAIL = 13;
  static final int ACTION_ADMIN_PROFIL = 14;
  static final int ACTION_ADMIN_VEHICULES = 15;
  static final int ACTION_ADMIN_DELEGATION_CENTRE = 16;
  static final int ACTION_ADMIN_PUBLICATION = 17;  
  static final int ACTION_ADMIN_TYPES_EVENEMENTS = 18;
  static final int ACTION_ADMIN_COMPOSANTS = 19;
  static final int ACTION_ADMIN_CONFIGURATION = 190;
  static final int ACTION_ADMIN_TEST = 191;
  static final int ACTION_ADMIN_ASTREINTE = 192;
  static final int ACTION_ADMIN_CONFIGURATION_PUBLICATION = 194;
  /**
   * 26 follows ACTION_MCT_DECLOTURE (25) numerically yet belongs to administration by name.
   */
  static final int ACTION_ADMIN_ENROLLED_TABLETS = 26;
  
  /** Rapport */
  static final int ACTION_RAPPORT = 20;
  /**
   * Report actions 21 and 22 follow base 20; further report codes appear later as 316, 319, 321
   * and 221.
   */
  static final int ACTION_RAPPORT_INTERVENTION = 21;
  static final int ACTION_RAPPORT_FICHE_EVENEMENT = 22;

  /** Exploitation Entretien */
  static final int ACTION_FAUCHAGE = 30;
  /**
   * One debroussaillage code for each main courante kind, MCT and MCE, declared inside the
   * entretien block.
   */
  static final int ACTION_MCT_DEBROUSSAILLAGE = 400;
  static final int ACTION_MCE_DEBROUSSAILLAGE = 401;
  /**
   * Same value 30 as ACTION_FAUCHAGE, so the two names are interchangeable: any test against one
   * also matches the other.
   */
  static final int ACTION_FAUCHAGE_EXPLOITATION = 30;
  /**
   * These five-digit fauchage codes, and 30010 further down, are plain literals; nothing computes
   * them from the base 30.
   */
  static final int ACTION_FAUCHAGE_SCHEMA_EXPLOITATION = 30012;
  static final int ACTION_FAUCHAGE_ADMIN_PASSE = 30013;
  static final int ACTION_FAUCHAGE_ADMIN_PASSE_CENTRE = 30014;

  /** Main courante electronique */
  static final int ACTION_MCE = 35;

  /** Visualisation bulletin de la main courante */
  static final int ACTION_VISUALISATION_MAIN_COURANTE = 40;

  /** Viabilité Hivernale */
  static final int ACTION_VH = 50;

  /** Viabilité Hivernale Suivi */
  static final int ACTION_VH_SUIVI = 51;

  /** Viabilité hivernale bulletin */
  static final int ACTION_VH_BULLETIN_CTCG = 52;
  /**
   * Declared in the VH block but named for main courante électronique; the name, not the block,
   * gives its module.
   */
  static final int ACTION_MCE_BULLETIN_VH = 520;
  static final int ACTION_VH_BULLETIN_GLOBAL = 53;
  static final int ACTION_VH_PLANIFICATION_PATROUILLE = 54;
  static final int ACTION_VH_EXPLORATEUR_BULLETIN = 55;
  static final int ACTION_VH_SUIVI_HISTORIQUE = 56;
  static final int ACTION_VH_BULLETIN_MEDIA = 57;
  
  static final int ACTION_VH_SUIVI_ESH = 59;
  static final int ACTION_VH_SUIVI_ESVH = 590;
  
  // Publication site
  static final int ACTION_VH_PUBLICATION = 504;
  
  // Analyse des patrouilles 
  static final int ACTION_VH_ANALYSE_PATROUILLES = 501;
  
  /** Viabilité Hivernale barreaux visuels Suivi */
  static final int ACTION_BARREAUX_VH_SUIVI = 58;

  /** Viabilité hivernale Valindation */
  static final int ACTION_VH_VALIDATION_CEI = 300;
  /**
   * Validation and consultation codes run 300 to 304, with ACTION_VH_CENTRAL at 315 and more VH
   * consultation codes at 317, 318 and 322.
   */
  static final int ACTION_VH_VALIDATION_CIGT = 301;
  static final int ACTION_VH_CONSULTATION = 302;
  static final int ACTION_VH_SYNTHESE = 303;
  static final int ACTION_VH_DIFFUSER_MAIL = 304;
  static final int ACTION_VH_CENTRAL = 315;
  
  /** Consultation */
  static final int ACTION_VH_CONSULTATION_HISTORIQUE = 317;
  static final int ACTION_VH_CONSULTATION_HISTORIQUE_TRONCON = 318;

  /** Exploitation ESH */
  static final int ACTION_MCT_ESH_SR = 321;
  
  /** Fiche de travail : rapport */
  static final int ACTION_RAPPORT_FICHE_SYNTHESE = 316;
  
  /** Rapport de synthese des patrouilles */
  static final int ACTION_RAPPORT_SYNTHESE_PATROUILLE_VISEE = 319;
  static final int ACTION_RAPPORT_SYNTHESE_PATROUILLES = 321;
  
  /** Statistiques */
  static final int ACTION_STATS = 60;
  /**
   * Statistics actions mostly take 61 to 68 after base 60, but the block also holds 102, 103 and
   * six-digit values.
   */
  static final int ACTION_STATS_FICHES_TRAVAIL = 61;
  static final int ACTION_STATS_STATISTIQUES = 62;
  static final int ACTION_STATS_NIVEAU_EXPLOITATION = 102;
  static final int ACTION_STATS_CIRCUIT_EXPLOITATION = 103;
  static final int ACTION_STATS_PATROUILLES = 63;
  static final int ACTION_STATS_PC = 64;
  static final int ACTION_STATS_INTERVENTIONS = 65;
  static final int ACTION_STATS_ACCIDENTOLOGIE = 66;
  static final int ACTION_STATS_FREQUENCE_PATROUILLE = 67;
  static final int ACTION_STATS_VH = 68;
  static final int ACTION_STATS_SIMPLE_PATROUILLES = 202501;
  static final int ACTION_STATS_FREQUENCE_PATROUILLE_V2 = 202267;
  
  /** Exploitation entretien */
  static final int ACTION_STATS_EXPLOITATION_CIRCUIT = 10103;
  /**
   * 10104 and 20104 differ only in the leading digit; nothing here computes one from the other.
   */
  static final int ACTION_STATS_SCHEMA_ROUTIER = 10104;
  static final int ACTION_STATS_SCHEMA_ROUTIER_ENTRETIEN = 20104;
  
  /** Main courante */
  static final int ACTION_PATROUILLE_SEMAINE = 68;
  /**
   * Each of these main courante categories has an MCE counterpart by name below: patrimoine 38,
   * travaux neufs 7800, itinéraire cyclable 37, intervention 36, espace vert 39.
   */
  static final int ACTION_MCT_PATRIMOINE = 70;
  static final int ACTION_TRAVAUX_NEUFS = 78;
  static final int ACTION_MCT_ITINERAIRE_CYCLABLE = 80;
  static final int ACTION_MCT_INTERVENTION = 90;
  static final int ACTION_MCT_ESPACE_VERT = 100;

  
  /** Main courante electronique actions */
  static final int ACTION_MCE_INTERVENTION = 36;
  static final int ACTION_MCE_ITINERAIRE_CYCLABLE = 37;
  static final int ACTION_MCE_PATRIMOINE = 38;
  static final int ACTION_MCE_ESPACE_VERT = 39;
  static final int ACTION_MCE_PATROUILLAGE = 34;
  static final int ACTION_MCE_FAUCHAGE = 41;
  static final int ACTION_MCE_VH = 46;
  static final int ACTION_MCE_AUTRE = 47;
  static final int ACTION_MCE_OBSERVATION = 445;
  static final int ACTION_MCE_ENTRETIEN = 48;
  static final int ACTION_MCE_ASTREINTE = 901;
  /**
   * 2000 to 2002 hold the MCE and MCT ESH actions, apart from ACTION_MCT_ESH_SR.
   */
  static final int ACTION_MCE_ESH = 2000;
  static final int ACTION_MCT_ESH = 2001;
  static final int ACTION_MCT_ESH_MODIFICATION = 2002;
  /**
   * Patrouillage variants take 1003, 1005 and 1006, far from ACTION_MCE_PATROUILLAGE (34).
   */
  static final int ACTION_MCE_PATROUILLAGE_CLIMATIQUE = 1003;
  static final int ACTION_MCE_PATROUILLAGE_NOCTURNE = 1005;
  static final int ACTION_MCE_PATROUILLAGE_THEMATIQUE = 1006;
  
  static final int ACTION_MCE_TRAVAUX_NEUFS = 7800;


  /** Main courante modification action */
  static final int ACTION_MCE_MODIFICATION = 42;
  /**
   * These match MCT actions by name, but the gaps vary: MODIFICATION 2 to 42 and CLOTURE 3 to 43
   * differ by 40, ASSOCIATION 5 to 49 by 44, CREATION 6 to 44 by 38, so no fixed offset maps one
   * kind to the other.
   */
  static final int ACTION_MCE_CLOTURE = 43;
  static final int ACTION_MCE_ASSOCIATION = 49;
  static final int ACTION_MCE_CREATION = 44;
  static final int ACTION_MCE_PUBLICATION = 45;
  static final int ACTION_MCE_PROGRAMME = 101;

  static final int ACTION_EST_ASTREINTE = 193;
  
  static final int ACTION_ADMIN_MESSAGE_ALERTE_PUBLICATION = 170;
  
  /** Exploration infos **/
  static final int ACTION_EXPLORATION_INFOS = 1111;
  /**
   * 503 sits among the 500s that VH and statistics actions use elsewhere in this interface.
   */
  static final int ACTION_INTERVENTION_GESTION_APPELS = 503;
  
  /**
   * Configuration Rapport BIRT
   */
  static final int ACTION_CONFIGURATION_RAPPORT_BIRT = 320;

  /* Actions JURIDIQUE */
  static final int ACTION_MCT_JURIDIQUE = 800;

  /** Action pour ajouter un evenement via le clic sur la main courante **/
  static final int ACTION_MCT_EVENEMENT_ITEM_MAIN_COURANTE = 150;
  
  /**
   * 102001 and ACTION_MCT_DASHBOARD (10200) are both dashboard actions by name, with unrelated
   * values.
   */
  static final int ACTION_DASHBOARD = 102001;
  /** Exploitation entretien */
  static final int ACTION_MCT_DASHBOARD = 10200;
  static final int ACTION_MCT_TABLEAU_DE_BORD = 10201;
  
  /** Saisie d'activite d'entretien **/
  static final int ACTION_MCT_ACTIVITE_ENTRETIEN = 10100;
  /**
   * Curage and balayage follow entretien at 10100; 10103 and 10104 in the statistics block
   * continue the same run under another module.
   */
  static final int ACTION_MCT_ACTIVITE_CURAGE = 10101;
  static final int ACTION_MCT_ACTIVITE_BALAYAGE = 10102;
  
  static final int ACTION_STATS_SCHEMA_ROUTIER_CIRCUIT = 500;
  static final int ACTION_STATS_INTERVENTION_BILAN = 650;
  
  /* Action de consulter un bulletin VH (historique CCH) */
  static final int ACTION_VH_HISTORIQUE_CCH_CONSULTATION = 322;
  
  static final int ACTION_EXPORT_INTERVENTION = 210;
  static final int ACTION_EXPORT_SURVEILLANCE_VH = 211;
  
  static final int ACTION_RAPPORT_SYNTHESE_AGENT_INTERVENTION = 221;
  
  static final int ACTION_FAUCHAGE_CONSULTATION_HISTORIQUE = 30010;
  
  /**
   * A new constant must be checked against every value above, since the compiler accepts two
   * fields with the same value.
   */
  static final int ACTION_SCHEMA_ROUTIER_CONSULTATION_HISTORIQUE = 50010;
}
