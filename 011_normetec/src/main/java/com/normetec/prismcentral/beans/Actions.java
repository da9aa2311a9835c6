/*
 * Holds named int codes for actions, grouped by name prefix such as MCT, MCE, ADMIN, RAPPORT,
 * FAUCHAGE, VH and STATS. The interface declares no methods, and every member is a compile-time
 * int constant. Within a prefix the numbers are neither contiguous nor in source order, and a few
 * names share one value, so a stored code does not always identify a single name. Before adding a
 * code, search the whole file for the chosen number.
 */
package com.normetec.prismcentral.beans;

/**
 * Interface fields are implicitly public, static and final. The mix of public final, public static
 * final and final static below therefore changes nothing, and every constant behaves the same.
 */
public interface Actions {

	/**
	 * This is the only negative value. Every other constant here is zero or greater, so -1 never
	 * equals a specific action.
	 */
	public final int ACTION_ANY = -1;

	/**
	 * In this block MCT codes take 0–8, 24, 25, 91, 92, 200–203 and 205, out of numeric order.
	 * More MCT names appear further down, with values from 70 up to 10201.
	 */
	public final int ACTION_MCT = 0;
	public final int ACTION_MCT_PATROUILLAGE = 1;
	public final int ACTION_MCT_MODIFICATION = 2;
	public final int ACTION_MCT_CLOTURE = 3;
	public final int ACTION_MCT_DECLOTURE = 25;
	public final int ACTION_MCT_PUBLICATION = 4;
	public final int ACTION_MCT_ASSOCIATION = 5;
	public final int ACTION_MCT_CREATION = 6;
	public final int ACTION_MCT_VEHICULE = 7;
	public final int ACTION_MCT_PROGRAMME = 200;
	public final int ACTION_MCT_CANCEL = 8;
	public final int ACTION_MCT_DECANCEL = 24;
	public final int ACTION_MCT_LIRE = 201;
	public final int ACTION_MCT_SUPPR = 202;
	public final int ACTION_MCT_OUTIL_EVT_VEILLE = 205;
	public final int ACTION_MCT_VISE = 203;
	public final int ACTION_MCT_VISA_INTERVENTION = 91;
	public final int ACTION_MCT_SUPPRIMER_VISA_INTERVENTION = 92;

	/**
	 * ADMIN codes use 10–19, 23, 190–192 and 194. 193 is taken by ACTION_EST_ASTREINTE, and 170 by
	 * an ADMIN name declared further down.
	 */
	public final int ACTION_ADMIN = 10;
	public final int ACTION_ADMIN_UTILISATEURS = 11;
	public final int ACTION_ADMIN_DELETE_UTILISATEURS = 23;
	public final int ACTION_ADMIN_CIRCUITS = 12;
	public final int ACTION_ADMIN_MAIL = 13;
	public final int ACTION_ADMIN_PROFIL = 14;
	public final int ACTION_ADMIN_VEHICULES = 15;
	public final int ACTION_ADMIN_DELEGATION_CENTRE = 16;
	public final int ACTION_ADMIN_PUBLICATION = 17;
	public final int ACTION_ADMIN_TYPES_EVENEMENTS = 18;
	public final int ACTION_ADMIN_COMPOSANTS = 19;
	public static final int ACTION_ADMIN_CONFIGURATION = 190;
	public static final int ACTION_ADMIN_TEST = 191;
	public static final int ACTION_ADMIN_ASTREINTE = 192;
    public static final int ACTION_ADMIN_CONFIGURATION_PUBLICATION = 194;

	/**
	 * RAPPORT codes here are 20–22. Other RAPPORT names sit at 221, 316, 319 and 321.
	 */
	public final int ACTION_RAPPORT = 20;
	public final int ACTION_RAPPORT_INTERVENTION = 21;
	public final int ACTION_RAPPORT_FICHE_EVENEMENT = 22;

	/**
	 * Further FAUCHAGE codes start with the digits of this base value 30: 30010 and 30012–30014.
	 * The two DEBROUSSAILLAGE codes, 400 and 401, are declared in this block too.
	 */
	public final int ACTION_FAUCHAGE = 30;
	public final int ACTION_MCT_DEBROUSSAILLAGE = 400;
	public final int ACTION_MCE_DEBROUSSAILLAGE = 401;
	/**
	 * This is an alias rather than a new code: it equals ACTION_FAUCHAGE, so both names test equal
	 * to 30.
	 */
	public final int ACTION_FAUCHAGE_EXPLOITATION = ACTION_FAUCHAGE;
	public final int ACTION_FAUCHAGE_SCHEMA_EXPLOITATION = 30012;
	public final int ACTION_FAUCHAGE_ADMIN_PASSE = 30013;
	public final int ACTION_FAUCHAGE_ADMIN_PASSE_CENTRE = 30014;

	/**
	 * MCE codes spread over 34–39, 41–49, 101, 401, 445, 520, 901, 1003, 1005, 1006, 2000 and
	 * 7800. The value 40, in between, belongs to ACTION_VISUALISATION_MAIN_COURANTE.
	 */
	public final int ACTION_MCE = 35;
	public final int ACTION_VISUALISATION_MAIN_COURANTE = 40;

	/**
	 * VH names use every value from 50 to 59, and also 300–304, 315, 317, 318, 322, 501, 504 and
	 * 590.
	 */
	public final int ACTION_VH = 50;
	public final int ACTION_VH_SUIVI = 51;
	public final int ACTION_VH_BULLETIN_CTCG = 52;
	public final int ACTION_MCE_BULLETIN_VH = 520;
	public final int ACTION_VH_BULLETIN_GLOBAL = 53;
	public final int ACTION_VH_PLANIFICATION_PATROUILLE = 54;
	public final int ACTION_VH_EXPLORATEUR_BULLETIN = 55;
	public final int ACTION_VH_SUIVI_HISTORIQUE = 56;
	public final int ACTION_VH_BULLETIN_MEDIA = 57;
	public final int ACTION_VH_SUIVI_ESH = 59;
	public final int ACTION_VH_SUIVI_ESVH = 590;
	public final int ACTION_VH_PUBLICATION = 504;
	public final int ACTION_VH_ANALYSE_PATROUILLES = 501;
	public final int ACTION_BARREAUX_VH_SUIVI = 58;
	public final int ACTION_VH_VALIDATION_CEI = 300;
	public final int ACTION_VH_VALIDATION_CIGT = 301;
	public final int ACTION_VH_CONSULTATION = 302;
	public final int ACTION_VH_SYNTHESE = 303;
	public final int ACTION_VH_DIFFUSER_MAIL = 304;
	public final int ACTION_VH_CENTRAL = 315;
	public final int ACTION_VH_CONSULTATION_HISTORIQUE = 317;
	public final int ACTION_VH_CONSULTATION_HISTORIQUE_TRONCON = 318;
	
	/**
	 * 321 is also the value of ACTION_RAPPORT_SYNTHESE_PATROUILLES, so a test against 321 is true
	 * for both names.
	 */
	public final int ACTION_MCT_ESH_SR =  321;
	
	public final int ACTION_RAPPORT_FICHE_SYNTHESE = 316;

	public static final int ACTION_RAPPORT_SYNTHESE_PATROUILLE_VISEE = 319;
	public static final int ACTION_RAPPORT_SYNTHESE_PATROUILLES = 321;

	/**
	 * STATS codes use 60–68, 102, 103, 500 and 650, then the larger values 10103, 10104, 20104,
	 * 202267 and 202501.
	 */
	public final int ACTION_STATS = 60;
	public final int ACTION_STATS_FICHES_TRAVAIL = 61;
	public final int ACTION_STATS_STATISTIQUES = 62;
	public final int ACTION_STATS_NIVEAU_EXPLOITATION = 102;
	public final int ACTION_STATS_CIRCUIT_EXPLOITATION = 103;
	public final int ACTION_STATS_PATROUILLES = 63;
	public final int ACTION_STATS_PC = 64;
	public final int ACTION_STATS_INTERVENTIONS = 65;
	public final int ACTION_STATS_ACCIDENTOLOGIE = 66;
	public final int ACTION_STATS_FREQUENCE_PATROUILLE = 67;
	public final int ACTION_STATS_VH = 68;
	public final int ACTION_STATS_SIMPLE_PATROUILLES = 202501;
	public final int ACTION_STATS_FREQUENCE_PATROUILLE_V2 = 202267;
	public final int ACTION_STATS_EXPLOITATION_CIRCUIT = 10103;
	public final int ACTION_STATS_SCHEMA_ROUTIER = 10104;
	public final int ACTION_STATS_SCHEMA_ROUTIER_ENTRETIEN = 20104;
	/**
	 * This has the same value, 68, as ACTION_STATS_VH, so once stored as an int the two cannot be
	 * told apart.
	 */
	public final int ACTION_PATROUILLE_SEMAINE = 68;

	public final int ACTION_MCT_PATRIMOINE = 70;

	public final int ACTION_TRAVAUX_NEUFS = 78;

	public final int ACTION_MCT_ITINERAIRE_CYCLABLE = 80;
	public final int ACTION_MCT_INTERVENTION = 90;
	public final int ACTION_MCT_ESPACE_VERT = 100;

	public final int ACTION_MCE_INTERVENTION = 36;
	public final int ACTION_MCE_ITINERAIRE_CYCLABLE = 37;
	public final int ACTION_MCE_PATRIMOINE = 38;
	public final int ACTION_MCE_ESPACE_VERT = 39;
	public final int ACTION_MCE_PATROUILLAGE = 34;
	public final int ACTION_MCE_FAUCHAGE = 41;
	public final int ACTION_MCE_VH = 46;
	public final int ACTION_MCE_AUTRE = 47;
	public final int ACTION_MCE_OBSERVATION = 445;
	public final int ACTION_MCE_ENTRETIEN = 48;
	public final int ACTION_MCE_ASTREINTE = 901;
	public final int ACTION_MCE_ESH = 2000;

	/**
	 * The codes 2000–2002 are split between prefixes: 2000 is MCE, while 2001 and 2002 are MCT.
	 */
	public final int ACTION_MCT_ESH = 2001;
	public final int ACTION_MCT_ESH_MODIFICATION = 2002;

	public static final int ACTION_MCE_PATROUILLAGE_CLIMATIQUE = 1003;
	public static final int ACTION_MCE_PATROUILLAGE_NOCTURNE = 1005;
	public static final int ACTION_MCE_PATROUILLAGE_THEMATIQUE = 1006;
	
	public final int ACTION_MCE_TRAVAUX_NEUFS = 7800;

	public final int ACTION_MCE_MODIFICATION = 42;
	public final int ACTION_MCE_CLOTURE = 43;
	public final int ACTION_MCE_ASSOCIATION = 49;
	public final int ACTION_MCE_CREATION = 44;
	public final int ACTION_MCE_PUBLICATION = 45;
	public final int ACTION_MCE_PROGRAMME = 101;
	public final static int ACTION_EST_ASTREINTE = 193;
	public final static int ACTION_ADMIN_MESSAGE_ALERTE_PUBLICATION = 170;
	public final static int ACTION_EXPLORATION_INFOS = 1111;
	public final static int ACTION_INTERVENTION_GESTION_APPELS = 503;

	public final static int ACTION_CONFIGURATION_RAPPORT_BIRT = 320;

	public final static int ACTION_MCT_JURIDIQUE = 800;
	public final static int ACTION_MCT_EVENEMENT_ITEM_MAIN_COURANTE = 150;
	public final static int ACTION_DASHBOARD = 102001;
	public final static int ACTION_MCT_DASHBOARD = 10200;
	public final static int ACTION_MCT_TABLEAU_DE_BORD = 10201;
	public final static int ACTION_MCT_ACTIVITE_ENTRETIEN = 10100;
	public final static int ACTION_MCT_ACTIVITE_CURAGE = 10101;
	public final static int ACTION_MCT_ACTIVITE_BALAYAGE = 10102;
	public final static int ACTION_STATS_SCHEMA_ROUTIER_CIRCUIT = 500;
	public static final int ACTION_STATS_INTERVENTION_BILAN = 650;
	public final static int ACTION_VH_HISTORIQUE_CCH_CONSULTATION = 322;
	public final static int ACTION_EXPORT_INTERVENTION = 210;
	public final static int ACTION_RAPPORT_SYNTHESE_AGENT_INTERVENTION = 221;
	public static final int ACTION_FAUCHAGE_CONSULTATION_HISTORIQUE = 30010;
	public static final int ACTION_SCHEMA_ROUTIER_CONSULTATION_HISTORIQUE = 50010;
}
