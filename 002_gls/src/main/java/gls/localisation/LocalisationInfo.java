package gls.localisation;

import symelin.Cartes;
import symelin.Enregistrement;
import symelin.ICouche;
import symelin.IEntGeo;
import symelin.IFichierCont;
import symelin.IFichierDon;

import commun.UnPoint;

import gls.application.version.Version;
import gls.comparator.CollatorFactory;
import gls.comparator.MyCollator;
import gls.localisation.alertc.ListeEntiteAlertc;
import gls.localisation.recherche.Recherche;
import gls.outils.ConstantesGLS;
import gls.outils.GLS;
import gls.outils.fichier.FichierCONFIG;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.log4j.Logger;

public class LocalisationInfo {

	/**
	 * Computed once, when the class is loaded.
	 */
	public static String VERSION = new Version(2, 0, 0).toString();

	// -----------------------------------------------------------------
	// ----------------------- VARIABLES -------------------------------
	// -----------------------------------------------------------------
	public static final int ZONE_UTM_DEFAUT = 30;
	public static final String HEMISPHERE_UTM_DEFAUT = "N";

	/**
	 * Obtained once, when the class is loaded.
	 */
	public static Logger log = GLS.getLogs();

	public static final String SENS_POSITIF = "P";
	public static final String SENS_NEGATIF = "N";
	public static final String DOUBLE_SENS = "B";

	public static final String POSITION_TETE = "t";
	public static final String POSITION_QUEUE = "q";
	public static String POSITION_DEFAUT = POSITION_QUEUE;

	/** Le calque des rond-points doit tre intitul rondPoint ou turnaround */
	public static String CALQUE_RONDPOINT = "rondPoint";
	public static String CALQUE_TURNAROUND = "turnaround";
	public static String[] CALQUES_RONDPOINT = new String[]{
			CALQUE_RONDPOINT, CALQUE_TURNAROUND};
	/** Le calque des routes doit tre intitul mainroad */
	public static String CALQUE_MAINROAD = "mainroad";

	/** Le calque des routes de classe 1 doit tre intitul class1 */
	public static String CALQUE_CLASS1 = "class1";
	/** Le calque des routes de classe 2 doit tre intitul class2 */
	public static String CALQUE_CLASS2 = "class2";
	/** Le calque des routes de classe 3 doit tre intitul class3 */
	public static String CALQUE_CLASS3 = "class3";
	/** Le calque des routes de classe 4 doit tre intitul class4 */
	public static String CALQUE_CLASS4 = "class4";
	/** Le calque des routes de classe 5 doit tre intitul class5 */
	public static String CALQUE_CLASS5 = "class5";
	/** Le calque des routes de classe 6 doit tre intitul class6 */
	public static String CALQUE_CLASS6 = "class6";
	/** Le calque des routes de classe 7 doit tre intitul class7 */
	public static String CALQUE_CLASS7 = "class7";
	/** Le calque des routes de classe 8 doit tre intitul class8 */
	public static String CALQUE_CLASS8 = "class8";
	/**
	 * Le calque des bretelles de type sliproad doit tre intitul sliproad
	 */
	public static String CALQUE_SLIPROAD = "sliproad";
	/** Le calque des bretelles de type sliproad2 doit tre intitul sliproad2 */
	public static String CALQUE_SLIPROAD2 = "sliproad2";

	public static String CALQUE_ITINIRAIRE_CYCLABLE = "ic";
	public final static String CALQUE_PLO = "plo";
	public final static String CALQUE_PR = "pr";
	public final static String CALQUE_PRPK = "prpk";
	public final static String CALQUE_ALERTC = "alertc";
	public final static String CALQUE_ADRESSE = "adresse";

	public static boolean MAP_MATCHING = false;
	public static boolean CREER_TRONCON_DYNAMIQUE = true;
	public static boolean CREER_TRONCON_PAR_AXE = true;
	public static final String CALQUE_COMMUNE = "commune";
	public static final String CALQUE_ZONECOMMUNE = "zonecommune";
	public static final String CALQUE_ZONEDEPARTEMENT = "zonedepartement";
	/** Liste des itinirraires cyclables */
	public static String[] LISTE_ITINIRAIRES_CYCLABLES = new String[]{CALQUE_ITINIRAIRE_CYCLABLE};
	/** Liste des calques dont la recherche sera effectue */
	public static String[] LISTE_ROUTES = new String[]{CALQUE_MAINROAD,
			CALQUE_CLASS1, CALQUE_CLASS2, CALQUE_CLASS3, CALQUE_CLASS4,
			CALQUE_CLASS5, CALQUE_CLASS6, CALQUE_CLASS7, CALQUE_CLASS8,
			CALQUE_SLIPROAD, CALQUE_SLIPROAD2};
	public static String[] LISTE_BRETELLES = new String[]{CALQUE_SLIPROAD,
			CALQUE_SLIPROAD2};

	public static String[] LISTE_ROUTES_PRINCIPALES = new String[]{
			CALQUE_MAINROAD, CALQUE_CLASS1, CALQUE_CLASS2, CALQUE_CLASS3,
			CALQUE_CLASS4, CALQUE_SLIPROAD2};
	public static String[] LISTE_ROUTES_SECONDAIRES = new String[]{
			CALQUE_CLASS5, CALQUE_CLASS6, CALQUE_CLASS7, CALQUE_CLASS8,
			CALQUE_SLIPROAD};
	public static String[] LISTE_TOUTES_ROUTES = new String[]{
			CALQUE_MAINROAD, CALQUE_CLASS1, CALQUE_CLASS2, CALQUE_CLASS3,
			CALQUE_CLASS4, CALQUE_CLASS5, CALQUE_CLASS6, CALQUE_CLASS7,
			CALQUE_CLASS8,};
	private static final String TOUTES_VOIES_LOCALISATION = "ROUTE";
	private static final InfoVoieLocalisation VOIE_LOCALISATION_DEFAUT = new InfoVoieLocalisation(
			TOUTES_VOIES_LOCALISATION, LISTE_ROUTES_PRINCIPALES,
			LISTE_ROUTES_SECONDAIRES, true, true, true);
	private static InfoVoieLocalisation VOIE_LOCALISATION_DYNAMIQUE = null;
	private static Map<String, InfoVoieLocalisation> VOIES_LOCALISATION = new HashMap<String, InfoVoieLocalisation>();

	private static Map<String, ICouche> COUCHES = null;

	/** Champ idgdf pour les tronons de route */
	public static final int CHAMP_IDGDF_ROUTE = 0;
	/** Champ nom pour les tronons de route */
	public static final int CHAMP_NOM_ROUTE = 1;
	/** Champ idgdf dbut pour les tronons de route */
	public static final int CHAMP_IDGDFDEB_ROUTE = 2;
	/** Champ idgdf fin pour les tronons de route */
	public static final int CHAMP_IDGDFFIN_ROUTE = 3;
	/** Champ longueur pour les tronons de route */
	public static final int CHAMP_LONGUEUR_ROUTE = 4;
	/** Champ indiquant si une route est utilise pour alertc */
	public static final int CHAMP_EST_ROUTE_ALERTC = 5;

	/** Champ numro PR pour les PR */
	public static final int CHAMP_NUMERO_PRPK = 6;
	/** Champ distance au PR pour les PR */
	public static final int CHAMP_DISTANCE_PRPK = 7;
	/** Champ localisant Alertc pour les PR */
	public static final int CHAMP_LOCALISANT_ALERTC = 8;
	/** Champ distance Alertc pour les PR */
	public static final int CHAMP_DISTANCE_ALERTC = 9;
	/** Champ sens pour les tronons de route */
	public static final int CHAMP_SENS_ROUTE = 10;
	/** Champ type DIR pour les tronons de route */
	public static final int CHAMP_TYPE_ROUTE = 11;
	/** Champ nom complmentaire pour les tronons de route */
	public static final int CHAMP_NOM_COMPLEMENTAIRE_TRONCON = 12;

	/** Champ PR dbut pour les tronons de route */
	public static final int CHAMP_PR_DEBUT_TRONCON = 13;

	/** Champ abscisse PR dbut pour les tronons de route */
	public static final int CHAMP_ABSCISSE_PR_DEBUT_TRONCON = 14;

	/** Champ position bretelle principale */
	public static final int CHAMP_POSITION_BRETELLE = 12;
	/** Champ direction bretelle */
	public static final int CHAMP_DIRECTION_BRETELLE = 13;

	/** Champ nom carrefour pour les CEI */
	public static final int CHAMP_NOM_CEI = 1;
	/** Champ DIR carrefour pour les CEI */
	public static final int CHAMP_NOM_DISTRICT = 0;

	/** Champ route pour les CEI */
	public static final int CHAMP_ROUTE_CEI = 0;
	/** Champ PR dbut pour les CEI */
	public static final int CHAMP_PRDEB_CEI = 2;
	/** Champ abscisse PR dbut pour les CEI */
	public static final int CHAMP_ABSCISSEPRDEB_CEI = 3;
	/** Champ PR fin pour les CEI */
	public static final int CHAMP_PRFIN_CEI = 4;
	/** Champ abscisse PR fin pour les CEI */
	public static final int CHAMP_ABSCISSEPRFIN_CEI = 5;
	/** Champ class pour les CEI */
	public static final int CHAMP_CLASS_CEI = 6;

	/** Champ nom pour les Communes */
	public static final int CHAMP_NOM_COMMUNE = 0;
	/** Champ code insee pour les Communes */
	public static final int CHAMP_CODE_INSEE = 2;
	/** Champ code postal pour les Communes */
	public static final int CHAMP_CODE_POSTAL = 4;
	/** Champ numero dpt pour les Communes */
	public static final int CHAMP_NUMERO_DEPARTEMENT_COMMUNE = 3;

	/** Champ nom pour les dpartements */
	public static final int CHAMP_NOM_DEPARTEMENT = 0;
	/** Champ numero pour les dpartements */
	public static final int CHAMP_NUMERO_DEPARTEMENT = 1;

	/** Champ route pour les PRPK */
	public static final int CHAMP_PRPK_ROUTE = 0;
	/** Champ PR pour les PRPK */
	public static final int CHAMP_PRPK_NUM = 1;
	/** Champ dpartement pour les PRPK */
	public static final int CHAMP_PRPK_DPT = 2;

	/**
	 * Column indices are per layer, so the same number means a different field in each layer. In
	 * the PRPK layer, column 3 holds the type ("PR" or "PB") read by getPrParType, and column 4
	 * holds the label.
	 */
	public static final int CHAMP_PRPK_TYPE = 3;
	public static final int CHAMP_PRPK_LIBELLE = 4;

	/**
	 * Matched against column CHAMP_PRPK_TYPE by getPrRoute and getPrParType.
	 */
	public static final String VAL_TYPE_PR = "PR";
	public static final String VAL_TYPE_PB = "PB";
	/** Valeur du type de route pour les rond-points */
	public static final String VAL_TYPE_ROUTE_ROND_POINT = "4";
	/** Valeur du type de DF pour les routes double sens */
	public static final String VAL_TYPE_ROUTE_DOUBLE_SENS = "3";
	/** Valeur du type de DF pour les routes sens-unique */
	public static final String VAL_TYPE_ROUTE_SENS_UNIQUE_AUTRES = "2";
	/**
	 * Valeur du type de DF pour les routes en sens-unique de type autoroute
	 */
	public static final String VAL_TYPE_ROUTE_SENS_UNIQUE_AUTOROUTE = "1";

	/** Valeur du type de route pour une autoroute */
	public static final String VAL_TYPE_AUTOROUTE = "1";
	/** Valeur du type de route pour une chausse unique */
	public static final String VAL_TYPE_CHAUSSEE_UNIQUE = "3";
	/** Valeur du type de route pour des chausses multiples */
	public static final String VAL_TYPE_CHAUSSEES_MULTIPLES = "2";
	/** Valeur du type de route pour une bretelle */
	public static final String VAL_TYPE_BRETELLE = "10";
	/**
	 * Listed in estTronconNormal together with the other types that count as normal.
	 */
	public static final String VAL_TYPE_SPECIAL = "17";
	public static final String VAL_TYPE_NON_DEFINI = "";

	/** Valeur indiquant que la circulation est interdite */
	public static final String DF_INTERDIT = "4";
	/**
	 * Valeur indiquant que la circulation est autorise uniquement dans le sens
	 * positif
	 */
	public static final String DF_POSITIF = "3";
	/**
	 * Valeur indiquant que la circulation est autorise uniquement dans le sens
	 * ngatif
	 */
	public static final String DF_NEGATIF = "2";
	/**
	 * Valeur indiquant que la circulation est autorise dans les deux sens
	 */
	public static final String[] DF_DOUBLE_SENS = new String[]{"", "1"};

	/**
	 * Includes the empty string, as DF_DOUBLE_SENS does, so an unset value reads as two-way.
	 */
	public static final String[] VAL_EST_DOUBLE_SENS = new String[]{"", "3"};

	public static final String VAL_EST_ROUTE_ALERTC = "1";

	/** Valeur nulle des doubles */
	public static final double VAL_DBL_NEANT = -1;
	/** Valeur nulle des entiers */
	public static final int VAL_INT_NEANT = -1;
	/** Valeur nulle des chanes */
	public static final String VAL_STR_NEANT = "";
	/** Valeur nulle des chanes pour la classe symelin.Cartes */
	public static final String VAL_STR_NEANT_SYMELIN = " ";
	/** Valeur nulle des enitires pour la classe symelin.Cartes */
	public static final String VAL_INT_NEANT_SYMELIN = "-1";

	/** Sparateur en chane de charactres */
	public static final String SEPARATEUR_LOCALISATION = ";";

	/** Marge de recherche des routes pour le PR */
	public static int margeRechercheRoute = 0;
	/** Liste des entits Alertc */
	public static ListeEntiteAlertc listeEntiteAlertc;
	/**
	 * Indique que l'on applique un malus de distance sur la distance d'intertroncon pour les PR
	 */
	public static boolean appliquerMalusDistanceInterPr = false;
	/**
	 * Indique que l'id troncon et le sens du PR sont significatifs pour le calcul
	 * de distance
	 */
	public static boolean prSensRoute = false;
	/** Indique si la gestion de la fin de route est applique */
	public static boolean gestionFinRoute = false;
	/**
	 * Indique si la gestion des routes sans rfrentiel est applique
	 */
	public static boolean gestionRouteSansReferentiel = false;
	/** Indique si le changement de fin de route est appliqu */
	public static boolean appliquerChangementFinRoute = false;
	/**
	 * Indique si l'on autorise tout de mme le calcul de l'abscisse mtrique
	 * malgr que deux points Alertc soient localisables sur la mme route
	 */
	public static boolean autoriserErreurChainageAlertcMemeRoute = false;
	/**
	 * Indique si l'on autorise la cration d'un PR virtuel avant ou aprs la route
	 */
	public static boolean creationPrVirtuelFinRouteSensVariable = false;
	/** Indique qu'il peut possder des PR qui ne se suivent pas */
	public static boolean autoriserPrNonConsecutif = false;

	/** Indique on effectue la correction automatique de l'abscisse PR */
	public static boolean correctionAutoAbscissePr = false;

	/**
	 * Diffrence maximum entre la distance gographique et la distance issue de
	 * l'abscisse PR
	 */
	public static int differenceMaximumCorrectionAutoAbscissePr;

	/** Indique on effectue la correction automatique de l'abscisse Alertc */
	public static boolean correctionAutoAlertc = false;

	/**
	 * Diffrence maximum entre la distance gographique et la distance issue de
	 * l'abscisse Alertc
	 */
	public static int differenceMaximumCorrectionAutoAbscisseAlertc;

	/**
	 * Indique si l'on effectue une recherche gographique des points Alertc sur
	 * les tronons de routes
	 */
	public static boolean rechercheTronconAlertcGeographique = false;

	/** Indique si l'on recherche les adresses */
	public static boolean estLocalisableParAdresse = false;

	/**
	 * Indique si l'onr recherche les routes uniquement dans la zone
	 * gographique d'un dpartement
	 */
	public static boolean rechercheMultiCouche = false;

	/** Indique si le numro dpartemental du PR est obligatoire */
	public static boolean departementPrObligatoire = true;

	/** Indique qu'il est possible de localiser par le calque Alertc */
	public static boolean estLocalisableParAlertc = false;
	/** Indique qu'il est possible de localiser par le calque CEI */
	public static boolean estLocalisableParCei = false;
	/** Indique qu'il est possible de localiser par le calque PRPK */
	public static boolean estLocalisableParPrpk = false;
	/** Indique qu'il est possible de localiser par le calque COMMUNE */
	public static boolean estLocalisableParCommune = false;
	/** Indique si une couche de dpartements a ο┐╜charge */
	public static boolean aCoucheDepartement = false;

	/**
	 * Indique que l'on corrige automatiquement les erreurs de baionnette dans
	 * le calques PR
	 */
	public static boolean correctionAutoBaionnette = false;

	/**
	 * Indique que l'on affiche dans la console segment concern par la correction
	 * de baionnette.
	 */
	public static boolean messageCorrectionAutoBaionnette = false;

	/** Position utilise lors de l'ecriture dans le fichier log. */
	public static final int POSITION = 10;

	/** Constante pour l'erreur association d'un PR sur tronon inexistant. */
	public static final int ERREUR_AUCUNE_ROUTE = 0;
	/**
	 * Constante pour l'erreur association d'un alertc sur un PR inexistant du
	 * tronon.
	 */
	public static final int ERREUR_ROUTE_SANS_PR = 1;
	/**
	 * Constante pour l'erreur modification inconnue de l'abscisse PR ou
	 * alertc.
	 */
	public static final int ERREUR_ROUTE_MODIFICATION = 2;

	// Constantes relative au calque PRPK
	public static final int SENS_PRPK_POSITIF = 0;
	public static final int SENS_PRPK_NEGATIF = 1;

	public static final int SENS_EVENEMENT_AUCUN = 0;
	public static final int SENS_EVENEMENT_POSITIF = 1;
	public static final int SENS_EVENEMENT_NEGATIF = 2;
	public static final int SENS_EVENEMENT_BIDIRECTIONNEL = 3;

	/** Constante pour la couche du tableau resultats */
	public static final int VECINFO_COUCHE = 0;
	/** Constante pour le point du tableau resultats */
	public static final int VECINFO_POINT = 1;
	/** Constante pour la position du point du tableau resultats */
	public static final int VECINFO_POSITION_POINT = 2;
	/** Constante pour l'enregistrement du tableau resultats */
	public static final int VECINFO_ENREGISTREMENT = 3;

	/** Distance maximale de recherche pour une adresse */
	public static final int DISTANCE_MAX_RECHERCHE_ADRESSE = 500;
	/** Distance maximale de recherche pour un troncon en face */
	public static int DISTANCE_MAX_RECHERCHE_TRONCON_EN_FACE = 300;

	/** Distance maximale de recherche pour un troncon */
	public static final int DISTANCE_MAX_RECHERCHE_TRONCON = 1000;

	/** Distance de recherche dans un dpartement */
	public static final int[] DISTANCE_RECHERCHE_DEPARTEMENT = new int[]{0, 200, 500};

	/** Position en dbut de troncon */
	public static final String POSITION_DEBUT = "d";
	/** Position en fin de troncon */
	public static final String POSITION_FIN = "f";

	/** Couche des Bretelles principales */
	private static ICouche coucheBretellePrincipale;
	/** Descripteur donnes du calque Bretelles principales */
	private static IFichierDon donBretellePrincipale;
	/** Descripteur contour du calque Bretelles principales */
	private static IFichierCont contBretellePrincipale;
	/** Liste des tronons Bretelles principales */
	private static Vector listeTronconBretellePrincipale;
	// -----------------------------------------------------------------------------------------------------------
	/** Couche des Bretelles secondaires */
	private static ICouche coucheBretelleSecondaire;
	/** Descripteur donnes du calque Bretelles secondaires */
	private static IFichierDon donBretelleSecondaire;
	/** Descripteur contour du calque Bretelles secondaires */
	private static IFichierCont contBretelleSecondaire;
	/** Liste des tronons Bretelles secondaires */
	private static Vector listeTronconBretelleSecondaire;
	// -----------------------------------------------------------------------------------------------------------
	/** Couche des Rond Point */
	private static ICouche coucheRondPoint;
	/** Descripteur donnes du calque Rond Points */
	private static IFichierDon donRondPoint;
	/** Descripteur contours du calque Rond Point */
	private static IFichierCont contRondPoint;
	/** Liste des tronons Rond Points */
	private static Vector listeTronconRondPoint;
	// -----------------------------------------------------------------------------------------------------------
	/** Couche des dpartements */
	private static ICouche coucheDepartement;
	/** Descripteur contours du calque Departement */
	private static IFichierCont contDepartement;
	/** Descripteur donnes du calque Departement */
	private static IFichierDon donDepartement;
	/** Liste des dpartements */
	private static InfoDepartements listeDepartements;

	/** Rfrentiel commune */
	private static ICouche coucheCommuneZone;
	/** Descripteur contours du calque Commune */
	private static IFichierCont contCommuneZone;
	/** Descripteur donnes du calque Commune */
	private static IFichierDon donCommuneZone;
	/** Liste des Communes */
	private static String[] listeNomsCommunes;
	/** Liste des numro dpartement rattach la commune */
	private static String[] listeDptCommunes;

	/** Rfrentiel DIR */
	private static ICouche coucheDIR;
	/** Descripteur contours du calque DIR */
	private static IFichierCont contDIR;
	/** Descripteur donnes du calque DIR */
	private static IFichierDon donDIR;

	/** rfrentiel PR pour la couche PRPK */
	private static ICouche couchePrpk;
	/** Descripteur donnes du calque PRPK */
	private static IFichierDon donPrpk;
	/** Descripteur contours du calque PRPK */
	private static IFichierCont contPrpk;

	/** rfrentiel alertc */
	private static ICouche coucheAlertc;
	/** Descripteur donnes du calque alertc */
	private static IFichierDon donAlertc;
	/** Descripteur contours du calque alertc */
	private static IFichierCont contAlertc;

	/** Zone utilise pour le calcul en km des distances */
	public static int zoneUTM = ZONE_UTM_DEFAUT;
	/** Hemisphere utilise lors du calcul des coordonnes LL */
	public static String hemisphereUTM = HEMISPHERE_UTM_DEFAUT;

	private static Map<String, String[]> axeCommunes = null;

	/**
	 * COUCHES stays null until initialiser has run, so calling this earlier throws. A name that is
	 * not loaded returns null.
	 */
	public static ICouche getCouche(String couche) {
		return COUCHES.get(couche);
	}

	/**
	 * Matches on the "sliproad" prefix, so both the sliproad and sliproad2 layers count as slip
	 * roads. A null layer returns false.
	 */
	public static boolean estCoucheBretelle(ICouche couche) {
		if (couche != null)
			return couche.getNom().startsWith("sliproad");
		else
			return false;
	}

	/**
	 * Returns null both before initialiserAxeCommune has run and when the commune is not a key of
	 * the file.
	 */
	public static String[] getAxesCommune(String commune) {
		if (axeCommunes != null) {
			return axeCommunes.get(commune);
		}

		return null;
	}

	/**
	 * Permet d'afficher un log donn.
	 * 
	 * @param message
	 *            Message du log.
	 */
	public static void ecrireLog(String message) {
		// The logger may be null, so every log helper checks it. A null message is ignored.
		if (log != null && message != null) {
			log.debug(message);
		}
	}

	/**
	 * Permet d'afficher un log d'erreur donn.
	 * 
	 * @param message
	 *            Message du log.
	 */
	public static void ecrireLogErreur(String message) {
		if (log != null && message != null) {
			log.error("#--> " + message);
		}
	}

	/**
	 * Permet d'afficher un log d'information donn.
	 * 
	 * @param message
	 *            Message du log.
	 */
	public static void ecrireLogInfo(String message) {
		if (log != null && message != null) {
			log.info("!--> " + message);
		}
	}

	/**
	 * Permet d'afficher un log pour debug donn.
	 * 
	 * @param message
	 *            Message du log.
	 */
	public static void ecrireLogDebug(String message) {
		if (log != null && message != null) {
			log.debug("+--> " + message);
		}
	}

	/**
	 * Indique si le troncon est un troncon normal.
	 * 
	 * @param FW
	 *            Type de la route
	 * @return Vrai si le troncons est un troncon normal, faux sinon
	 */
	public static boolean estTronconNormal(String FW) {

		// FW must not be null. An empty type counts as normal, and so do types "1", "2", "3", "10"
		// and "17".
		if (FW.equals(VAL_TYPE_AUTOROUTE) || FW.equals(VAL_TYPE_CHAUSSEE_UNIQUE)
				|| FW.equals(VAL_TYPE_CHAUSSEES_MULTIPLES) || FW.equals(VAL_TYPE_NON_DEFINI)
				|| FW.equals(VAL_TYPE_BRETELLE) || FW.equals(VAL_TYPE_SPECIAL))
			return true;
		return false;
	}

	/**
	 * Indique si le troncon est un troncon avec gestion d'un double sens.
	 * 
	 * @param DF
	 *            Sens de la route
	 * @param FW
	 *            Type de la route
	 * @return Vrai si le troncons est ο┐╜double sens, faux sinon
	 */
	public static boolean estTronconDoubleSens(String DF, String FW) {
		// DF "" or "1" counts as two-way. DF "4" (no traffic) is neither two-way nor one-way. DF
		// must not be null.
		if (estTronconNormal(FW)
				&& (DF.equals(DF_DOUBLE_SENS[0]) || DF.equals(DF_DOUBLE_SENS[1])))
			return true;
		return false;
	}

	/**
	 * Indique si le troncon est un troncon avec gestion d'un sens unique.
	 * 
	 * @param DF
	 *            Sens de la route
	 * @param FW
	 *            Type de la route
	 * @return Vrai si le troncons est en sens unique, faux sinon
	 */
	public static boolean estTronconSensUnique(String DF, String FW) {
		// DF "3" (positive) or "2" (negative) counts as one-way, but only when the road type is a
		// normal one.
		if (estTronconNormal(FW) && (DF.equals(DF_POSITIF) || DF.equals(DF_NEGATIF)))
			return true;
		return false;
	}

	/**
	 * Indique si le troncon est un rond-point.
	 * 
	 * @param type
	 *            Type de la route
	 * @return Vrai si le troncon est un rond-point, faux sinon
	 */
	public static boolean estTronconRondPoint(String type) {
		// Written with the constant first so that a null type returns false instead of throwing.
		if (VAL_TYPE_ROUTE_ROND_POINT.equals(type)) {
			return true;
		}
		return false;
	}

	/**
	 * Indique si le troncon est un troncon ο┐╜double sens, faux sinon
	 * 
	 * @param troncon
	 *            Enregistrement correspondant au troncon route
	 * @return Vrai si le troncons est ο┐╜double sens, faux sinon
	 */
	public static boolean estTronconDoubleSens(Enregistrement troncon) {
		return estTronconDoubleSens(troncon.getValeur(CHAMP_SENS_ROUTE),
				troncon.getValeur(CHAMP_TYPE_ROUTE));
	}

	/**
	 * Indique si le troncon est un troncon en sens unique, faux sinon
	 * 
	 * @param troncon
	 *            Enregistrement correspondant au troncon route
	 * @return Vrai si le troncons est en sens unique, faux sinon.
	 */
	public static boolean estTronconSensUnique(Enregistrement troncon) {
		return estTronconSensUnique(troncon.getValeur(CHAMP_SENS_ROUTE),
				troncon.getValeur(CHAMP_TYPE_ROUTE));
	}

	/**
	 * Indique si le troncon est un troncon ο┐╜double sens, faux sinon
	 * 
	 * @param troncon
	 *            Troncon route
	 * @return Vrai si le troncons est ο┐╜double sens, faux sinon
	 */
	public static boolean estTronconDoubleSens(InfoTroncon troncon) {
		return estTronconDoubleSens(troncon.getDF(), troncon.getType());
	}

	/**
	 * Indique si le troncon est un troncon en sens unique, faux sinon
	 * 
	 * @param troncon
	 *            Troncon route
	 * @return Vrai si le troncons est en sens unique, faux sinon.
	 */
	public static boolean estTronconSensUnique(InfoTroncon troncon) {
		return estTronconSensUnique(troncon.getDF(), troncon.getType());
	}

	/**
	 * Indique si le troncon est un rond-point.
	 * 
	 * @param troncon
	 *            Troncon route courant
	 * @return Vrai si le troncon est un rond-point, faux sinon
	 */
	public static boolean estTronconRondPoint(Enregistrement troncon) {
		return estTronconRondPoint(troncon.getValeur(CHAMP_TYPE_ROUTE));
	}

	/**
	 * Retourne les points baionnettes parmi les PR
	 * 
	 * @param listePr
	 *            Liste des PR
	 * @return PB extrait de la liste des PR
	 */
	public static Vector<Enregistrement> getPointBaionnette(Enregistrement[] listePr) {
		return getPrParType(listePr, VAL_TYPE_PB);
	}

	/**
	 * Retourne les PR parmi les points
	 * 
	 * @param pointsBaionnettes
	 *            Liste des PB et PR
	 * @return PR extrait de la liste des PB et PR
	 */
	public static Vector<Enregistrement> getPr(Enregistrement[] pointsBaionnettes) {
		return getPrParType(pointsBaionnettes, VAL_TYPE_PR);
	}

	/**
	 * Retourne les PR parmi la liste des points
	 * 
	 * @param listePr
	 *            Liste des PR
	 * @param type
	 *            Type (PR ou PB)
	 * @return Liste des PR par type extrait de la liste des PR
	 */
	public static Vector<Enregistrement> getPrParType(Enregistrement[] listePr, String type) {
		// The result keeps the input order. A null input array throws.
		Vector<Enregistrement> listePrParType = new Vector<Enregistrement>();
		for (Enregistrement pr : listePr) {
			if (GLS.egal(pr.getValeur(CHAMP_PRPK_TYPE), type)) {
				listePrParType.add(pr);
			}
		}

		return listePrParType;
	}

	/**
	 * Retourne le premier PR de la liste
	 * 
	 * @param entitePrpk
	 *            Code du PR
	 * @param nomRoute
	 *            Nom de la route
	 * @return Premier PR de la liste
	 */
	public static Enregistrement getPrRoute(String entitePrpk, String nomRoute) {

		// Stays null when the search finds no record, so callers must handle null.
		Enregistrement enrPr = null;

		try {
			int[] champs = new int[]{CHAMP_PRPK_ROUTE, CHAMP_PRPK_NUM};
			String[] valeurs = new String[]{nomRoute, entitePrpk};
			ICouche couche = LocalisationInfo.getCouchePrpk();
			Enregistrement[] enrs = Recherche.getEnregistrements(couche, champs, valeurs);

			// A null or empty result skips the selection below.
			if (!GLS.estVide(enrs)) {
				Vector<Enregistrement> listePr = getPr(enrs);
				Vector<Enregistrement> listePb = getPointBaionnette(enrs);

				log.debug("Resultat recherche --> PR : " + listePr.size() + " - PB : "
						+ listePb.size());

				// The order of preference is: a record of type PR, then a PB, then the first
				// record of any other type. Within each type, the first match in search order is
				// kept.
				if (!GLS.estVide(listePr)) {
					log.debug("Le r\u00ef\u00bf\u00bdsultat est un PR");
					enrPr = listePr.get(0);
				} else if (!GLS.estVide(listePb)) {
					log.debug("Le r\u00ef\u00bf\u00bdsultat est un PB");
					enrPr = listePb.get(0);
				} else {
					enrPr = enrs[0];
					log.debug("Le r\u00ef\u00bf\u00bdsultat est de type indetermin\u00ef\u00bf\u00bd "
							+ enrPr.getValeur(CHAMP_PRPK_TYPE));
				}
			}

		} catch (Exception erreurPR) {
			// Any failure, including a missing PRPK layer, is only logged at debug level, and the
			// method then returns null.
			log.debug("#--> ERREUR PR INEXISTANT " + entitePrpk + " -- " + nomRoute, erreurPR);
		}

		return enrPr;
	}

	/**
	 * Charge les donnes des bretelles principales.
	 * 
	 * @param couche
	 *            Couche des bretelles principales
	 */
	public static void setCoucheBretellePrincipale(ICouche couche) {
		if (couche != null) {
			coucheBretellePrincipale = couche;
			donBretellePrincipale = couche.getDon();
			contBretellePrincipale = couche.getCont();
		} else {
			coucheBretellePrincipale = null;
			donBretellePrincipale = null;
			contBretellePrincipale = null;
		}
	}

	/**
	 * @return Returns the coucheBretellePrincipale.
	 */
	public static ICouche getCoucheBretellePrincipale() {
		return coucheBretellePrincipale;
	}

	/**
	 * @return Returns the coucheBretelleSecondaire.
	 */
	public static ICouche getCoucheBretelleSecondaire() {
		return coucheBretelleSecondaire;
	}

	/**
	 * @param coucheBretelleSecondaire
	 *            The coucheBretelleSecondaire to set.
	 */
	public static void setCoucheBretelleSecondaire(ICouche coucheBretelleSecondaire) {
		if (coucheBretelleSecondaire != null) {
			LocalisationInfo.coucheBretelleSecondaire = coucheBretelleSecondaire;
			donBretelleSecondaire = coucheBretelleSecondaire.getDon();
			contBretelleSecondaire = coucheBretelleSecondaire.getCont();
		} else {
			LocalisationInfo.coucheBretelleSecondaire = null;
			donBretelleSecondaire = null;
			contBretelleSecondaire = null;
		}
	}

	/**
	 * @return Returns the contBretellePrincipale.
	 */
	public static IFichierCont getContBretellePrincipale() {
		return contBretellePrincipale;
	}

	/**
	 * @return Returns the contBretelleSecondaire.
	 */
	public static IFichierCont getContBretelleSecondaire() {
		return contBretelleSecondaire;
	}

	/**
	 * @return Returns the donBretellePrincipale.
	 */
	public static IFichierDon getDonBretellePrincipale() {
		return donBretellePrincipale;
	}

	/**
	 * @return Returns the donBretelleSecondaire.
	 */
	public static IFichierDon getDonBretelleSecondaire() {
		return donBretelleSecondaire;
	}

	/**
	 * Accesseur on lecture sur la couche des rond points
	 * 
	 * @return Couche des rond points
	 */
	public static ICouche getCoucheRondPoint() {
		return coucheRondPoint;
	}

	/**
	 * Charge les donnes des rond points.
	 */
	public static void setCoucheRondPoint() {
		// "rondPoint" is tried first, and "turnaround" only if no layer has that name. If neither
		// exists, the roundabout fields are set to null.
		ICouche couche = LocalisationInfo.getCouche("rondPoint");
		if (couche == null)
			couche = LocalisationInfo.getCouche("turnaround");
		setCoucheRondPoint(couche);
	}

	/**
	 * Charge les donnes des rond points.
	 * 
	 * @param couche
	 *            Couche des rond points
	 */
	public static void setCoucheRondPoint(ICouche couche) {
		if (couche != null) {
			LocalisationInfo.coucheRondPoint = couche;
			donRondPoint = couche.getDon();
			contRondPoint = couche.getCont();
		} else {
			LocalisationInfo.coucheRondPoint = null;
			donRondPoint = null;
			contRondPoint = null;
		}
	}

	/**
	 * Accesseur in lecture sur la couche prpk
	 * 
	 * @return Couche des PR
	 */
	public static ICouche getCouchePrpk() {
		return couchePrpk;
	}

	/**
	 * Charge les donnes des PR.
	 */
	public static void setCouchePrpk() {
		// The "prpk" layer takes precedence over "pr". Whichever one is found also enables
		// localisation by PRPK.
		ICouche couche = LocalisationInfo.getCouche(CALQUE_PRPK);
		if (couche == null)
			couche = LocalisationInfo.getCouche(CALQUE_PR);
		setCouchePrpk(couche);
	}

	/**
	 * Charge les donnes des PR.
	 * 
	 * @param couche
	 *            Couche des PR
	 */
	public static void setCouchePrpk(ICouche couche) {
		// A null layer clears the data and contour descriptors as well, so they never point to a
		// replaced layer.
		if (couche != null) {
			LocalisationInfo.couchePrpk = couche;
			donPrpk = couche.getDon();
			contPrpk = couche.getCont();
			estLocalisableParPrpk = true;
		} else {
			LocalisationInfo.couchePrpk = null;
			donPrpk = null;
			contPrpk = null;
			estLocalisableParPrpk = false;
		}
	}

	/**
	 * Accesseur in lecture sur la DIR
	 * 
	 * @return Couche des DIR
	 */
	public static ICouche getCoucheDIR() {
		return coucheDIR;
	}

	/**
	 * Charge les donnes des DIR.
	 * 
	 * @param couche
	 *            Couche des DIR
	 */
	public static void setCoucheDIR(ICouche couche) {
		if (couche != null) {
			LocalisationInfo.coucheDIR = couche;
			donDIR = couche.getDon();
			contDIR = couche.getCont();
			estLocalisableParCei = true;
		} else {
			LocalisationInfo.coucheDIR = null;
			donDIR = null;
			contDIR = null;
			estLocalisableParCei = false;
		}

	}

	/**
	 * Accesseur in lecture sur la couche alertc
	 * 
	 * @return Couche alertc
	 */
	public static ICouche getCoucheAlertc() {
		return coucheAlertc;
	}

	/**
	 * Charge les donnes des points de localisation Alertc.
	 * 
	 * @param couche
	 *            Couche alertc
	 */
	public static void setCoucheAlertc(ICouche couche) {
		if (couche != null) {
			LocalisationInfo.coucheAlertc = couche;
			donAlertc = couche.getDon();
			contAlertc = couche.getCont();
			estLocalisableParAlertc = true;
		} else {
			LocalisationInfo.coucheAlertc = null;
			donAlertc = null;
			contAlertc = null;
			estLocalisableParAlertc = false;
		}
	}

	/**
	 * Accesseur en lecture sur la couche des zones communes.
	 * 
	 * @return Couche des zones communes
	 */
	public static ICouche getCoucheCommuneZone() {
		return coucheCommuneZone;
	}

	/**
	 * Charge les donnes des zones communes.
	 * 
	 * @param couche
	 *            Couche des zones communes
	 */
	public static void setCoucheCommuneZone(ICouche couche) {
		if (couche != null) {
			LocalisationInfo.coucheCommuneZone = couche;
			donCommuneZone = couche.getDon();
			contCommuneZone = couche.getCont();
			// Both arrays come from columns 0 and 3 of the same data file, read when the layer is
			// set. Replacing them separately through their setters can make them differ in length.
			listeNomsCommunes = donCommuneZone.getColonne(CHAMP_NOM_COMMUNE)
					.getValeursToString();
			listeDptCommunes = donCommuneZone
					.getColonne(CHAMP_NUMERO_DEPARTEMENT_COMMUNE).getValeursToString();
			estLocalisableParCommune = true;
		} else {
			LocalisationInfo.coucheCommuneZone = null;
			donCommuneZone = null;
			contCommuneZone = null;
			listeNomsCommunes = null;
			listeDptCommunes = null;
			estLocalisableParCommune = false;
		}
	}

	/**
	 * Charge les donnes sur les dpartements.
	 */
	public static void miseAJourListeDepartements() {
		listeDepartements = new InfoDepartements();
	}

	/**
	 * Accesseur in lecture sur le fihcier donnes dpartement.
	 * 
	 * @return Fichier donnes dpartement
	 */
	public static IFichierDon getDonDepartement() {
		return donDepartement;
	}

	/**
	 * Accesseur in criture pour la couche dpartement
	 */
	public static void setCoucheDepartement(ICouche couche) {
		// aCoucheDepartement is set before miseAJourListeDepartements, and the layer fields are
		// assigned before the list is built.
		if (couche != null) {
			aCoucheDepartement = true;
			coucheDepartement = couche;
			donDepartement = couche.getDon();
			contDepartement = couche.getCont();

			miseAJourListeDepartements();
		} else {
			coucheDepartement = null;
			donDepartement = null;
			contDepartement = null;
			listeDepartements = null;
			aCoucheDepartement = false;
		}
	}

	/**
	 * Tri le vecteur de routes
	 * 
	 * @param array
	 *            Vecteur de route
	 * @return Vecteur de routes tris (D<X><XXXX><XXXX>[a] ; D<XX ><XXXX><XXXX>[a] ;
	 *         A<X><XXXX><XXXX>[a] ; ...)
	 */
	public static Vector<String> sortRD(Vector<String> array) {
		// Both maps are keyed by the padded name, so elements with the same padded key collapse
		// into one and the last one read wins. getListeRoutes and getListeAdresse rely on this to
		// list each axis or street only once.
		TreeMap<String, String> map = new TreeMap<String, String>();
		TreeMap<String, String> mapEchangeur = new TreeMap<String, String>();
		String nom = "";

		// On rajoute les entrees par leur nom
		// elles sont triees en fonction de la cle...
		for (String elt : array) {
			// getNumRD reads rd.length() first, so a null element throws there. The later null
			// check on nom therefore never sees null.
			nom = getNumRD(elt);

			// Names whose padded form starts with two digits and is longer than two characters go
			// to a second map, which is appended after all other names. Example: for "D12", "D7",
			// "A10" and "12-B", the first map holds "A10", "D0007" and "D0012", so the output is
			// A10, D7, D12, then 12-B. Only "D" names are padded, so "A10" still sorts before
			// "A2".
			if (nom != null && nom.length() > 2 && GLS.estNumerique(nom.charAt(0))
					&& GLS.estNumerique(nom.charAt(1))) {
				mapEchangeur.put(nom, elt);
			} else {
				map.put(nom, elt);
			}
		}

		// ...qu'il suffit de recuperer
		Iterator<String> it = map.values().iterator();
		Vector<String> eltTrie = new Vector<String>();

		while (it.hasNext())
			eltTrie.add(it.next());

		it = mapEchangeur.values().iterator();
		while (it.hasNext())
			eltTrie.add(it.next());

		return eltTrie;
	}

	/**
	 * Retourne l'adresse avec sous la forme (xxxxxxxxxx). Cela facilite le tri
	 * et la recherche
	 * 
	 * @param adresse
	 *            Adresse
	 * @return L'adresse sous la forme (xxxxxxxxxx)
	 */
	public static String getNumAdresse(String adresse) {
		// Only addresses that start with a digit are reformatted. Anything else, including an
		// empty value, is returned as it is. Example: "12bis" becomes "00012bis" and "7" becomes
		// "00007", so 7 sorts before 12 when compared as strings.
		if (!GLS.estVide(adresse) && GLS.estNumerique(adresse.charAt(0))) {
			String tmp = "";
			String tmpAdresse = "";
			String tmpFinAdresse = "";

			int i = 0;
			char c;
			boolean fin = (adresse.length() == 0);
			boolean finNumerique = false;
			NumberFormat nf = NumberFormat.getIntegerInstance();
			nf.setMinimumIntegerDigits(5);
			nf.setMaximumFractionDigits(0);
			nf.setGroupingUsed(false);

			// The first non-digit ends the numeric part. Everything after it is copied unchanged,
			// even later digits.
			while (!fin) {
				c = adresse.charAt(i++);

				// Seule la partie numrique initiale est formate
				if (!finNumerique && GLS.estNumerique(c)) {
					tmpAdresse += c;
				} else {
					tmpFinAdresse += c;
					finNumerique = true;
				}

				fin = (i >= adresse.length());
			}

			tmp = nf.format(GLS.getDouble(tmpAdresse)).concat(tmpFinAdresse);
			return tmp;
		} else {
			return adresse;
		}
	}

	/**
	 * Initialise les voies de localisation.
	 */
	public static void initialiserVoiesLocalisation(List<InfoVoieLocalisation> listeVoies) {

		if (VOIES_LOCALISATION == null) {
			VOIES_LOCALISATION = new HashMap<String, InfoVoieLocalisation>();
		}

		// Entries accumulate across calls. An entry with an existing label replaces the earlier
		// one.
		if (!GLS.estVide(listeVoies)) {
			for (InfoVoieLocalisation v : listeVoies) {
				VOIES_LOCALISATION.put(v.getLibelle(), v);
			}
		}

		// A "ROUTE" entry that a caller supplies is kept. The default is added only when no entry
		// of that name exists.
		if (!VOIES_LOCALISATION.containsKey(TOUTES_VOIES_LOCALISATION)) {
			VOIES_LOCALISATION.put(TOUTES_VOIES_LOCALISATION, getVoiesLocalisationDynamique());
		}
	}

	/**
	 * Renvoit la voie de localisation par dfaut.
	 */
	public static InfoVoieLocalisation getVoiesLocalisationDynamique() {
		if (VOIE_LOCALISATION_DYNAMIQUE != null)
			return VOIE_LOCALISATION_DYNAMIQUE;
		return VOIE_LOCALISATION_DEFAUT;
	}

	/**
	 * Retourne la route avec le mme format (Dxxxx). Cela facilite le tri
	 * et la recherche
	 * 
	 * @param rd
	 *            Route
	 * @return La route sous la forme (Dxxxx)
	 */
	public static String getNumRD(String rd) {
		// Only names of at least two characters that start with "D" followed by a digit are
		// reformatted. Any other name is returned unchanged, and a null name throws.
		if (rd.length() >= 2 && GLS.egal(String.valueOf(rd.charAt(0)), "D")
				&& GLS.estNumerique(rd.charAt(1))) {
			String tmp = "";
			String tmpNumRd = "";
			String tmpFinRd = "";

			int i = 1;
			char c;
			boolean fin = false;
			boolean finNumerique = false;
			// Grouping is turned off so that large numbers get no separators. A separator would
			// change the string order of the keys.
			NumberFormat nf = NumberFormat.getIntegerInstance();
			nf.setMinimumIntegerDigits(4);
			nf.setMaximumFractionDigits(0);
			nf.setGroupingUsed(false);

			tmp = String.valueOf(rd.charAt(0));

			// The scan starts at index 1 to skip the leading "D". Once a non-digit has been seen,
			// every later character, digits included, goes to the suffix, so "D5b3" becomes
			// "D0005b3".
			while (!fin) {
				c = rd.charAt(i++);

				if (!finNumerique && GLS.estNumerique(c)) {
					tmpNumRd += c;
				} else {
					tmpFinRd += c;
					finNumerique = true;
				}

				fin = (i >= rd.length());
			}
			// Example: "D12a" gives the prefix "D", the digits "12" padded to "0012" and the
			// suffix "a", so the result is "D0012a". Numbers of more than four digits keep all
			// their digits.
			tmp = tmp.concat(nf.format(GLS.getDouble(tmpNumRd)).concat(tmpFinRd));
			return tmp;
		} else {
			return rd;
		}
	}

	/**
	 * Retourne la liste des PR pour une route
	 * 
	 * @param route
	 *            Route o l'on veut la liste des NumPR
	 * @return Liste des PR pour la route donne tris
	 */
	public static Vector<String> getPr(String route, boolean pourComboBox) {
		Vector<String> listePr = new Vector<String>();

		try {
			int[] indices = new int[]{CHAMP_PRPK_ROUTE};
			String[] valeurs = new String[]{route};

			Enregistrement[] enregistrements = Recherche.getEnregistrements(
					getCouchePrpk(), indices, valeurs);

			if (!GLS.estVide(enregistrements)) {
				for (Enregistrement enr : enregistrements) {
					String pr = enr.getValeur(CHAMP_PRPK_NUM);

					// Empty PR numbers are dropped, and each number is kept only once.
					if (!GLS.estVide(pr) && !GLS.estDansLaListe(listePr, pr)) {
						listePr.add(pr);
					}
				}
			}
		} catch (Exception erreur) {
			log.debug("#--> ERREUR GET PR ROUTE INEXISTANT " + route, erreur);
		}

		MyCollator collator = (MyCollator) CollatorFactory.create();
		listePr = MyCollator.sortInteger(listePr);

		// For a combo box, an empty first entry is added after sorting so that it stays at the
		// top.
		if (pourComboBox) {
			listePr.add(0, VAL_STR_NEANT);
		}

		return listePr;
	}

	/**
	 * @return Returns the listeDepartements.
	 */
	public static InfoDepartements getListeDepartements() {
		// Returns a new, separate instance when no department layer is loaded, so the caller never
		// gets null.
		if (listeDepartements == null)
			return new InfoDepartements();
		return listeDepartements;
	}

	/**
	 * @return Returns the listeTronconRondPoint.
	 */
	public static Vector getListeTronconRondPoint() {
		return listeTronconRondPoint;
	}

	/**
	 * Accesseur en lecture sur la couche dpartement
	 * 
	 * @return Returns the coucheDepartement.
	 */
	public static ICouche getCoucheDepartement() {
		return coucheDepartement;
	}

	/**
	 * Cration de la liste des rond points
	 */
	public static void initialiserListeRondPoint() {
		// The list is reset to empty even without a layer, so after initialisation the getter
		// returns an empty list, not null.
		listeTronconRondPoint = new Vector<InfoTroncon>();
		if (coucheRondPoint != null) {
			int nbVal = donRondPoint.getNbval();
			Enregistrement enrTmp = null;
			InfoTroncon infoTmp = null;
			for (int i = 0; i < nbVal; i++) {
				enrTmp = donRondPoint.getEnreg(i);
				infoTmp = new InfoTroncon(enrTmp, coucheRondPoint);
				listeTronconRondPoint.add(infoTmp);
			}
		}
	}

	/**
	 * Cration de la liste des bretelles
	 */
	public static void initialiserListeBretelle() {
		// Both lists are reset even when their layer is absent. The getters return null only if
		// this method has never run.
		listeTronconBretellePrincipale = new Vector<InfoTroncon>();
		if (coucheBretellePrincipale != null) {
			int nbVal = donBretellePrincipale.getNbval();
			Enregistrement enrTmp = null;
			for (int i = 0; i < nbVal; i++) {
				enrTmp = donBretellePrincipale.getEnreg(i);
				listeTronconBretellePrincipale
						.add(new InfoTroncon(enrTmp, coucheBretellePrincipale));
			}
		}

		listeTronconBretelleSecondaire = new Vector<InfoTroncon>();
		if (coucheBretelleSecondaire != null) {
			int nbVal = donBretelleSecondaire.getNbval();
			Enregistrement enrTmp = null;
			for (int i = 0; i < nbVal; i++) {
				enrTmp = donBretelleSecondaire.getEnreg(i);
				listeTronconBretelleSecondaire.add(new InfoTroncon(enrTmp,
						coucheBretelleSecondaire));
			}
		}
	}

	/**
	 * Choisit une voie de localisation ou une liste de voies de localisation.
	 * Si la voie reue n'est pas connue, on renvoie la voie par dfaut.
	 * 
	 * @param valeur
	 *            Valeur contenue dans le champ de saisie d'ouverture de
	 *            dialgoue.
	 * @return InfoVoieLocalisation.
	 */
	public static InfoVoieLocalisation getVoieLocalisation(String valeur) {

		// A null value, an unknown label or a missing map all fall back to the default ROUTE
		// entry, so this never returns null.
		if (valeur != null && VOIES_LOCALISATION != null && VOIES_LOCALISATION.containsKey(valeur)) {
			return VOIES_LOCALISATION.get(valeur);
		} else {
			return getVoiesLocalisationDynamique();
		}
	}

	/**
	 * @return Returns the listeTronconBretellePrincipale.
	 */
	public static Vector getListeTronconBretellePrincipale() {
		return listeTronconBretellePrincipale;
	}

	/**
	 * @return Returns the listeTronconBretelleSecondaire.
	 */
	public static Vector getListeTronconBretelleSecondaire() {
		return listeTronconBretelleSecondaire;
	}

	/**
	 * Accesseur
	 * 
	 * @return Returns the gestionRouteSansReferentiel.
	 */
	public static boolean getGestionRouteSansReferentiel() {
		return gestionRouteSansReferentiel;
	}

	/**
	 * Charge les donnes des points de localisation Alertc.
	 * 
	 * @param cheminAlertc
	 *            Chemin vers le fichier Alertc
	 */
	public static void initialiserAlertc(String cheminAlertc) {
		ecrireLog("!--> Initialisation des points alertc");
		listeEntiteAlertc = new ListeEntiteAlertc(cheminAlertc);
		ecrireLog("!--> Initialisation des points alertc termin\u00ef\u00bf\u00bde");
	}

	/**
	 * Vrifie si c'est une commune avec ou sans dpartement Ex : (XXX 50-XXXX)
	 * ou (XXX XX)
	 * 
	 * @param commune
	 *            Commune
	 * @return Vrai si la commune possde un numro dpartemental
	 */
	public static boolean estCommuneAvecDepartement(String commune) {
		// The value must be longer than two characters and start with two digits. "50-XXXX" gives
		// true, while "50" on its own gives false. A null commune throws.
		if (commune.length() > 2 && ConstantesGLS.estNumerique(commune.charAt(0))
				&& ConstantesGLS.estNumerique(commune.charAt(1)))
			return true;

		return false;
	}

	/**
	 * Retourne true si la route est dj parcourue
	 * 
	 * @param vec
	 *            la liste de route parcourue
	 * @param valeur
	 *            route
	 * @return true si la route est prsente
	 */
	public static boolean estDejaParcouru(Vector vec, String valeur) {
		boolean trouve = false;
		boolean finVecteur = false;
		int i = 0;

		// A null value is never found. Each element is cast to String, so a non-String element
		// throws.
		if (!estNulle(valeur)) {
			finVecteur = (i == vec.size());

			while (!trouve && !finVecteur) {
				if (valeur.equals((String) vec.get(i))) {
					trouve = true;
				}
				i++;
				finVecteur = (i == vec.size());
			}
		}
		return trouve;
	}

	/**
	 * vrifie si la valeur entire est gale ο┐╜la valeur interdite.
	 * 
	 * @param valeur
	 *            Un entier
	 * @return true ou false.
	 */
	public static boolean estNulle(int valeur) {
		if (valeur == VAL_INT_NEANT)
			return true;
		else
			return false;
	}

	/**
	 * vrifie si la valeur entire est gale ο┐╜la valeur interdite.
	 * 
	 * @param valeur
	 *            Un entier long
	 * @return true ou false.
	 */
	public static boolean estNulle(long valeur) {
		// Compared with the int constant -1, widened to long.
		if (valeur == VAL_INT_NEANT)
			return true;
		else
			return false;
	}

	/**
	 * vrifie si la valeur double est gale ο┐╜la valeur interdite.
	 * 
	 * @param valeur
	 *            Un double
	 * @return true ou false.
	 */
	public static boolean estNulle(double valeur) {
		// Exact comparison with -1.0 and no tolerance.
		if (valeur == VAL_DBL_NEANT)
			return true;
		else
			return false;
	}

	/**
	 * vrifie si la chane de caractres est nulle.
	 * 
	 * @param valeur
	 *            Une chane de caractres
	 * @return true ou false.
	 */
	public static boolean estNulle(String valeur) {
		if (valeur == null)
			return true;
		else
			return false;
	}

	/**
	 * vrifie si la chane de caractres est vide
	 * 
	 * @param valeur
	 *            Une chane de caractres
	 * @return true ou false.
	 */
	public static boolean estVide(String valeur) {
		// A string made only of whitespace also counts as empty.
		return valeur == null || valeur.trim().equals(VAL_STR_NEANT);
	}

	/**
	 * Convertit une chane de caractres en entier.
	 * 
	 * @param valeur
	 *            Caractre correspondant ο┐╜un entier
	 * @return Chane convertie en entier ou -1 si erreur NumberFormatExecption
	 */
	public static int getInt(String valeur) {
		return getInt(valeur, VAL_INT_NEANT);
	}

	/**
	 * Convertit une chane de caractres en entier.
	 * 
	 * @param valeur
	 *            Caractre correspondant ο┐╜un entier
	 * @return Chane convertie en entier ou la valeur par dfaut fournie en
	 *         arguement de la fonction si erreur NumberFormatExecption
	 */
	public static int getInt(String valeur, int defaut) {
		int i = 0;

		try {
			// Any failure, a null value included, returns the given default instead of throwing.
			i = Integer.parseInt(valeur);
		} catch (Exception e) {
			i = defaut;
		}

		return i;
	}

	/**
	 * Convertit une chane de caractres en double.
	 * 
	 * @param valeur
	 *            Caractre correspondant ο┐╜un double
	 * @return Chane converti en double ou -1.0 si erreur de format
	 */
	public static double getDouble(String valeur) {
		double d = 0;

		try {
			// A null or non-numeric value gives -1. Callers cannot tell that apart from a real
			// value of -1.
			d = Double.parseDouble(valeur);
		} catch (Exception e) {
			d = VAL_DBL_NEANT;
		}

		return d;
	}

	/**
	 * Effectue un dchiffrage de la ligne intgrale contenue dans le champ
	 * ο┐╜la recherche.
	 * 
	 * Une liste est cre partir de cette ligne. Le sparateur utilis est
	 * ";".
	 * 
	 * @param champAlertc
	 *            informations issue du champ de saisie
	 * @return Vector - Liste des champs provenant de la chane de caractres ο┐╜
	 *         dchiffrer
	 */
	public static Vector recupDonneesLocalisation(String champAlertc) {
		// Si plusieurs occurrences, on cre la liste sinon on range
		// l'occurrence unique en 1 re place de la liste.
		Vector listeDonneesAlertc = new Vector();

		// A null input throws. An empty input gives an empty list. Example: "a;b;" gives "a", "b"
		// and "" (the trailing empty part is kept), and ";;" gives three empty strings.
		if (!champAlertc.equals("")) {
			// Recherche de la prsence d'un sparateur.
			int pos = champAlertc.indexOf(SEPARATEUR_LOCALISATION);

			// S'il existe un sparateur, on fait une liste des donnes.
			if (pos != -1) {
				// Recup de la premiere donnee de localisation
				while (pos != -1) {
					listeDonneesAlertc.add(champAlertc.substring(0, pos));
					champAlertc = champAlertc.substring(pos + 1);
					pos = champAlertc.indexOf(SEPARATEUR_LOCALISATION);
				}

				// Adds the text after the last separator, or the whole input when there is no
				// separator.
				listeDonneesAlertc.add(champAlertc);
			} else
				listeDonneesAlertc.add(champAlertc);
		}

		return listeDonneesAlertc;
	}

	/**
	 * Changement des noms des routes utilisees dans les variables du module.
	 * Si une chane vide "" ou null est fourni en paramtres, le nom n'est pas
	 * chang.
	 * 
	 * @param mainroad
	 *            Nom du calque pour le rfrentiel des routes de type MAINROAD
	 * @param class1
	 *            Nom du calque pour le rfrentiel des routes de type CLASS1
	 * @param class2
	 *            Nom du calque pour le rfrentiel des routes de type CLASS2
	 * @param class3
	 *            Nom du calque pour le rfrentiel des routes de type CLASS3
	 * @param class4
	 *            Nom du calque pour le rfrentiel des routes de type CLASS4
	 * @param class5
	 *            Nom du calque pour le rfrentiel des routes de type CLASS5
	 * @param class6
	 *            Nom du calque pour le rfrentiel des routes de type CLASS6
	 * @param class7
	 *            Nom du calque pour le rfrentiel des routes de type CLASS7
	 * @param class8
	 *            Nom du calque pour le rfrentiel des routes de type CLASS8
	 * @param sliproad
	 *            Nom du calque pour le rfrentiel des bretelles de type SLIPROAD
	 * @param sliproad2
	 *            Nom du calque pour le rfrentiel des bretelles de type SLIPROAD
	 *            2
	 */
	public static void initialiserRoutes(String mainroad, String class1,
			String class2, String class3, String class4, String class5,
			String class6, String class7, String class8, String sliproad,
			String sliproad2) {
		// A null or empty argument keeps the current name. A blank string such as " " is not empty
		// here and replaces the name.
		if (mainroad != null && !mainroad.equals(VAL_STR_NEANT))
			CALQUE_MAINROAD = mainroad;
		if (class1 != null && !class1.equals(VAL_STR_NEANT))
			CALQUE_CLASS1 = class1;
		if (class2 != null && !class2.equals(VAL_STR_NEANT))
			CALQUE_CLASS2 = class2;
		if (class3 != null && !class3.equals(VAL_STR_NEANT))
			CALQUE_CLASS3 = class3;
		if (class4 != null && !class4.equals(VAL_STR_NEANT))
			CALQUE_CLASS4 = class4;
		if (class5 != null && !class5.equals(VAL_STR_NEANT))
			CALQUE_CLASS5 = class5;
		if (class6 != null && !class6.equals(VAL_STR_NEANT))
			CALQUE_CLASS6 = class6;
		if (class7 != null && !class7.equals(VAL_STR_NEANT))
			CALQUE_CLASS7 = class7;
		if (class8 != null && !class8.equals(VAL_STR_NEANT))
			CALQUE_CLASS8 = class8;
		if (sliproad != null && !sliproad.equals(VAL_STR_NEANT))
			CALQUE_SLIPROAD = sliproad;
		if (sliproad2 != null && !sliproad2.equals(VAL_STR_NEANT))
			CALQUE_SLIPROAD2 = sliproad2;

		// The lists are rebuilt because they copied the layer names when the class was
		// initialised. Without this, renaming a layer would leave the old name in each list.
		// LISTE_TOUTES_ROUTES excludes both slip-road layers.
		LISTE_ROUTES = null;
		LISTE_ROUTES = new String[]{CALQUE_MAINROAD, CALQUE_CLASS1,
				CALQUE_CLASS2, CALQUE_CLASS3, CALQUE_CLASS4, CALQUE_CLASS5,
				CALQUE_CLASS6, CALQUE_CLASS7, CALQUE_CLASS8, CALQUE_SLIPROAD,
				CALQUE_SLIPROAD2};
		LISTE_BRETELLES = null;
		LISTE_BRETELLES = new String[]{CALQUE_SLIPROAD, CALQUE_SLIPROAD2};

		LISTE_ROUTES_PRINCIPALES = null;
		LISTE_ROUTES_PRINCIPALES = new String[]{CALQUE_MAINROAD, CALQUE_CLASS1,
				CALQUE_CLASS2, CALQUE_CLASS3, CALQUE_CLASS4, CALQUE_SLIPROAD2};

		LISTE_ROUTES_SECONDAIRES = null;
		LISTE_ROUTES_SECONDAIRES = new String[]{CALQUE_CLASS5, CALQUE_CLASS6,
				CALQUE_CLASS7, CALQUE_CLASS8, CALQUE_SLIPROAD};

		LISTE_TOUTES_ROUTES = null;
		LISTE_TOUTES_ROUTES = new String[]{CALQUE_MAINROAD, CALQUE_CLASS1,
				CALQUE_CLASS2, CALQUE_CLASS3, CALQUE_CLASS4, CALQUE_CLASS5,
				CALQUE_CLASS6, CALQUE_CLASS7, CALQUE_CLASS8};

		InfoVoieLocalisation ancienneVoie = getVoiesLocalisationDynamique();
		VOIE_LOCALISATION_DYNAMIQUE = new InfoVoieLocalisation(
				TOUTES_VOIES_LOCALISATION, LISTE_ROUTES_PRINCIPALES,
				LISTE_ROUTES_SECONDAIRES, true, true, true);
		if (VOIES_LOCALISATION != null
				&& VOIES_LOCALISATION.get(TOUTES_VOIES_LOCALISATION) == ancienneVoie) {
			VOIES_LOCALISATION.put(TOUTES_VOIES_LOCALISATION, VOIE_LOCALISATION_DYNAMIQUE);
		}
	}

	/**
	 * Initialise les couches
	 * 
	 * @param config
	 *            Configuration
	 * @param carte
	 *            Carte contenant les couches
	 */
	public static void initialiser(FichierCONFIG config, Cartes carte) {
		// The map is rebuilt on every call, so layers from an earlier map are dropped. If two
		// layers share a name, the later one replaces the earlier one.
		COUCHES = null;
		COUCHES = new HashMap<String, ICouche>();
		ICouche c;
		for (int i = 0; i < carte.getNbcouches(); i++) {
			c = carte.getCouche(i);
			COUCHES.put(carte.getCouche(i).getNom(), c);
		}

		initialiser(config, COUCHES);
	}

	/**
	 * Initialise le module.
	 * 
	 * @param config
	 *            Configuration
	 * @param couchesCarto
	 *            Couches cartographiques par nom
	 */
	public static void initialiser(FichierCONFIG config, Map<String, ICouche> couchesCarto) {

		if (config != null) {
			margeRechercheRoute = config.getInt("margeroute", 10);
			gestionFinRoute = config.getBoolean("gestionFinRoute", false);
			gestionRouteSansReferentiel = config.getBoolean("gestionRouteSansReferentiel", false);
			appliquerChangementFinRoute = config.getBoolean("appliquerChangementFinRoute", false);
			rechercheMultiCouche = config.getBoolean("rechercheMultiCouche", false);
			zoneUTM = config.getInt("zoneUTM", ZONE_UTM_DEFAUT);
			hemisphereUTM = config.getString("hemisphereUTM", HEMISPHERE_UTM_DEFAUT);
			autoriserErreurChainageAlertcMemeRoute = config.getBoolean(
					"autoriserErreurChainageAlertcMemeRoute", true);
			departementPrObligatoire = config.getBoolean("departementPrObligatoire", true);
			creationPrVirtuelFinRouteSensVariable = config.getBoolean(
					"creationPrVirtuelFinRouteSensVariable", false);
			autoriserPrNonConsecutif = config.getBoolean("autoriserPrNonConsecutif", false);
			correctionAutoAbscissePr = config.getBoolean("correctionAutoAbscissePr", false);
			differenceMaximumCorrectionAutoAbscissePr = config.getInt(
					"differenceMaximumCorrectionAutoAbscissePr", -1);
			correctionAutoAlertc = config.getBoolean("correctionAutoAlertc", false);
			differenceMaximumCorrectionAutoAbscisseAlertc = config.getInt(
					"differenceMaximumCorrectionAutoAbscisseAlertc", -1);
			rechercheTronconAlertcGeographique = config.getBoolean(
					"rechercheTronconAlertcGeographique", false);
			prSensRoute = config.getBoolean("prSensRoute", false);
			appliquerMalusDistanceInterPr = config.getBoolean("appliquerMalusDistanceInterPr",
					false);
			correctionAutoBaionnette = config.getBoolean("correctionAutoBaionnette", false);

			// If the key is absent, the current value is kept, so a value set before
			// initialisation survives.
			estLocalisableParAdresse = config.getBoolean("rechercheAdresse", estLocalisableParAdresse);
		} else {
			// Without a configuration, gestionFinRoute is switched on. A configuration that lacks
			// the key leaves it off.
			margeRechercheRoute = 10;
			gestionFinRoute = true;
			gestionRouteSansReferentiel = false;
			appliquerChangementFinRoute = false;
			rechercheMultiCouche = false;
			zoneUTM = ZONE_UTM_DEFAUT;
			hemisphereUTM = HEMISPHERE_UTM_DEFAUT;
			autoriserErreurChainageAlertcMemeRoute = true;
			departementPrObligatoire = true;
			creationPrVirtuelFinRouteSensVariable = false;
			autoriserPrNonConsecutif = false;
			correctionAutoAbscissePr = false;
			differenceMaximumCorrectionAutoAbscissePr = -1;
			differenceMaximumCorrectionAutoAbscisseAlertc = -1;
			rechercheTronconAlertcGeographique = false;
			prSensRoute = false;
			appliquerMalusDistanceInterPr = false;
			correctionAutoBaionnette = false;
		}

		// COUCHES must be set before the setters below, because they all look up their layer
		// through getCouche.
		COUCHES = couchesCarto;

		// The "ROUTE" entry is added only if it is missing, so an entry of that name loaded
		// earlier by initialiserVoiesLocalisation is kept.
		if (!VOIES_LOCALISATION.containsKey(TOUTES_VOIES_LOCALISATION)) {
			VOIES_LOCALISATION.put(TOUTES_VOIES_LOCALISATION, getVoiesLocalisationDynamique());
		}

		// setCouchePrpk, setCoucheAlertc, setCoucheDIR and setCoucheCommuneZone also set the
		// matching estLocalisablePar* flags. Those flags are derived from whether the layer exists
		// and are never read from the configuration.
		setCouchePrpk();
		setCoucheAlertc(getCouche(CALQUE_ALERTC));
		setCoucheDIR(getCouche("dir"));
		setCoucheCommuneZone(getCouche(CALQUE_ZONECOMMUNE));
		setCoucheDepartement(getCouche(CALQUE_ZONEDEPARTEMENT));

		ecrireLog("+--> Initialisation rond point");
		// The roundabout list is built from coucheRondPoint, so the layer has to be set first.
		// Swapping these two calls would build the list from the previous map's layer.
		setCoucheRondPoint();
		initialiserListeRondPoint();
		ecrireLog("+--> Initialisation bretelle");
		// These use the literal names "sliproad2" and "sliproad", not CALQUE_SLIPROAD2 and
		// CALQUE_SLIPROAD. Renaming them in initialiserRoutes does not change which layers are
		// used here. sliproad2 is treated as the principal slip road, in line with
		// LISTE_ROUTES_PRINCIPALES.
		setCoucheBretellePrincipale(getCouche("sliproad2"));
		setCoucheBretelleSecondaire(getCouche("sliproad"));
		initialiserListeBretelle();
	}

	/**
	 * @param listeNomsCommunes
	 *            The listeNomsCommunes to set.
	 */
	public static void setListeNomsCommunes(String[] listeNomsCommunes) {
		LocalisationInfo.listeNomsCommunes = listeNomsCommunes;
	}

	/**
	 * @param listeDptCommunes
	 *            The listeDptCommunes to set.
	 */
	public static void setListeDptCommunes(String[] listeDptCommunes) {
		LocalisationInfo.listeDptCommunes = listeDptCommunes;
	}

	/**
	 * @return Returns the listeNomsCommunes.
	 */
	public static String[] getListeNomsCommunes() {
		return listeNomsCommunes;
	}

	/**
	 * @return Returns the listeDptCommunes.
	 */
	public static String[] getListeDptCommunes() {
		return listeDptCommunes;
	}

	/**
	 * Retourne la liste des routes (DXXXX ou N6XX)
	 * 
	 * @return Routes
	 */
	public static Vector<String> getListeRoutes() {
		Vector<String> routes = new Vector<String>();
		TreeMap<String, String> listeRoute = new TreeMap<String, String>();

		// On recherche les routes dans l'axe
		ICouche couche = getCouche(LocalisationInfo.CALQUE_PR);
		// Column 0 of the "pr" layer is read, not the "prpk" layer. The axes repeat once per
		// record, and sortRD collapses them.
		if (couche != null) {
			String[] axes = couche.getDon().getColonne(0).getValeursToString();
			for (String axe : axes) {
				routes.add(axe);
			}
		}

		return sortRD(routes);
	}

	/**
	 * Retourne les limites de la commune sous la forme d'un tableau de Double
	 * 
	 * @param commune
	 *            Nom de la commune
	 * @return Limite MINX;MINY;MAXX;MAXY - Null si pas trouv
	 */
	public static Double[] getCommuneBounds(String commune) {
		Double[] bounds = null;

		// Throws if the zonecommune layer is not loaded. Only the first matching record is used.
		Enregistrement[] enr = getCouche(LocalisationInfo.CALQUE_ZONECOMMUNE).getDon()
				.getEnreg(0, commune);
		// The array holds the X and Y of the converted minimum corner, then those of the maximum
		// corner. It is null when no commune matches.
		if (enr.length > 0) {
			// Recherche des gomtries
			IEntGeo ent = getCouche(LocalisationInfo.CALQUE_ZONECOMMUNE).getCont().getEnt(
					enr[0].getNum());

			// Conversion en L/L
			UnPoint p1 = new UnPoint(
					ent.getMinX(), ent.getMinY()).toLL(zoneUTM, hemisphereUTM);
			UnPoint p2 = new UnPoint(
					ent.getMaxX(), ent.getMaxY()).toLL(zoneUTM, hemisphereUTM);

			bounds = new Double[4];
			bounds[0] = p1.X;
			bounds[1] = p1.Y;
			bounds[2] = p2.X;
			bounds[3] = p2.Y;
		}

		return bounds;
	}

	/**
	 * Retourne les limites de l'adresse sur la commune sous la forme d'un tableau
	 * de Double
	 * 
	 * @param commune
	 *            Nom de la commune
	 * @param adresse
	 *            Nom de l'adresse
	 * @return Limite MINX;MINY;MAXX;MAXY - Null si pas trouv
	 */
	public static Double[] getAdresseBounds(String commune, String adresse) {
		ICouche couche = getCouche(LocalisationInfo.CALQUE_ADRESSE);
		Double[] bounds = null;

		double minX = Double.MAX_VALUE;
		double maxX = Double.MIN_VALUE;
		double minY = Double.MAX_VALUE;
		double maxY = Double.MIN_VALUE;

		int[] indiceRecheerche = new int[]{3, 5};
		String[] criteres = new String[]{adresse, commune};

		// Records are matched on columns 3 and 5. The box is the union of the envelopes of all
		// matching records, converted corner by corner.
		Enregistrement[] enr = couche.getDon().getEnreg(indiceRecheerche, criteres);
		if (enr.length > 0) {
			for (Enregistrement e : enr) {
				// Recherche des gomtries
				IEntGeo ent = couche.getCont().getEnt(e.getNum());

				if (ent.getMinX() < minX) {
					minX = ent.getMinX();
				}

				if (ent.getMaxX() > maxX) {
					maxX = ent.getMaxX();
				}

				if (ent.getMinY() < minY) {
					minY = ent.getMinY();
				}

				if (ent.getMaxY() > maxY) {
					maxY = ent.getMaxY();
				}
			}

			// Conversion en L/L
			UnPoint p1 = new UnPoint(minX, minY).toLL(zoneUTM, hemisphereUTM);
			UnPoint p2 = new UnPoint(maxX, maxY).toLL(zoneUTM, hemisphereUTM);

			bounds = new Double[4];
			bounds[0] = p1.X;
			bounds[1] = p1.Y;
			bounds[2] = p2.X;
			bounds[3] = p2.Y;
		}

		return bounds;
	}

	public static Vector<String> getListePr(String axe) {
		TreeMap<Integer, String> hPR = new TreeMap<Integer, String>();

		if (getCouche(LocalisationInfo.CALQUE_PR) != null) {
			Enregistrement[] prs = getCouche(LocalisationInfo.CALQUE_PR).getDon().getEnreg(0, axe);
			for (Enregistrement pr : prs) {
				try {
					// The keys are Integer, so the PR numbers come out in numeric order ("2"
					// before "10"). Numbers that are equal as integers collapse into one entry.
					// Values that do not parse as integers are dropped by the empty catch.
					hPR.put(Integer.valueOf(pr.getValeur(LocalisationInfo.CHAMP_PRPK_NUM)),
							pr.getValeur(LocalisationInfo.CHAMP_PRPK_NUM));
				} catch (Exception e) {
					// PR non numrique ignor
				}
			}
		}

		return new Vector<String>(hPR.values());

	}

	public static Vector<String> getListeAdresse(String commune) {
		Vector<String> listeAdresse = new Vector<String>();

		if (getCouche(LocalisationInfo.CALQUE_ADRESSE) != null
				&& getCouche(LocalisationInfo.CALQUE_ZONECOMMUNE) != null) {
			Enregistrement[] enr = getCouche(LocalisationInfo.CALQUE_ZONECOMMUNE).getDon()
					.getEnreg(0, commune);
			// The commune name must match exactly one record. Zero or several matches give an
			// empty result.
			if (enr.length == 1) {
				// The value in column 1 of the commune record is matched against column 4 of the
				// address layer.
				String insee = enr[0].getValeur(1);

				Enregistrement[] adresses = getCouche(LocalisationInfo.CALQUE_ADRESSE).getDon()
						.getEnreg(4, insee);
				for (Enregistrement adresse : adresses) {
					listeAdresse.add(adresse.getValeur(3));
				}
			}
		}

		return LocalisationInfo.sortRD(listeAdresse);
	}

	public static Vector<String> getListeNumero(String commune, String adresse) {

		// The keys are compared with the collator from MyCollator.create(), not by plain string
		// order.
		TreeMap<String, String> hAdresse = new TreeMap<String, String>(MyCollator.create());

		if (getCouche(LocalisationInfo.CALQUE_ADRESSE) != null
				&& getCouche(LocalisationInfo.CALQUE_ZONECOMMUNE) != null) {
			Enregistrement[] enr = getCouche(LocalisationInfo.CALQUE_ZONECOMMUNE).getDon()
					.getEnreg(0, commune);
			if (enr.length == 1) {
				String insee = enr[0].getValeur(1);
				int[] indiceRecherche = new int[]{3, 4};
				String[] critere = new String[]{adresse, insee};

				Enregistrement[] adresses = getCouche(LocalisationInfo.CALQUE_ADRESSE).getDon()
						.getEnreg(indiceRecherche, critere);

				for (Enregistrement adr : adresses) {
					String n = adr.getValeur(1);
					String c = adr.getValeur(2);

					// The key is the number and the repetition joined with no space, then padded,
					// so numbers sort numerically. Example: n="3", c="bis" gives the key
					// "00003bis" and the shown value "3 bis". Records with the same key collapse,
					// and the last one read wins.
					hAdresse.put(LocalisationInfo.getNumAdresse(n + c), n
							+ (GLS.estVide(c) ? "" : " " + c));
				}
			}
		}

		Iterator<String> it = hAdresse.values().iterator();
		Vector<String> eltTrie = new Vector<String>();
		while (it.hasNext())
			eltTrie.add(it.next());

		return eltTrie;
	}

	public static Double[] getNumeroBounds(String commune, String adresse, String numero) {
		Double[] bounds = null;

		if (getCouche(LocalisationInfo.CALQUE_ADRESSE) != null
				&& getCouche(LocalisationInfo.CALQUE_ZONECOMMUNE) != null) {
			Enregistrement[] enr = getCouche(LocalisationInfo.CALQUE_ZONECOMMUNE).getDon()
					.getEnreg(0, commune);
			if (enr.length == 1) {
				String insee = enr[0].getValeur(1);

				// Numro et rptition sont spars par un espace
				String[] numreRep = numero.split(" ");

				int[] indiceRecherche = new int[]{1, 2, 3, 4};
				// This mirrors the "number space repetition" format built by getListeNumero. "3
				// bis" searches for number 3 with repetition "bis", and "3" searches with an empty
				// repetition. A value that splits into three or more parts also gets an empty
				// repetition.
				String[] critere = new String[]{numreRep[0],
						numreRep.length == 2 ? numreRep[1] : "", adresse, insee};

				Enregistrement[] adresses = getCouche(LocalisationInfo.CALQUE_ADRESSE).getDon()
						.getEnreg(indiceRecherche, critere);

				if (adresses.length > 0) {
					// Recherche des gomtries
					IEntGeo ent = getCouche(LocalisationInfo.CALQUE_ADRESSE).getCont().getEnt(
							adresses[0].getNum());

					// Conversion en L/L
					UnPoint p1 = new UnPoint(ent.getX()[0], ent.getY()[0]).toLL(zoneUTM,
							hemisphereUTM);

					// Only the first point of the first matching geometry is returned, as two
					// values.
					bounds = new Double[2];
					bounds[0] = p1.X;
					bounds[1] = p1.Y;
				}
			}
		}

		return bounds;
	}

	public static Double[] getPrBounds(String axe, String pr) {
		Double[] bounds = null;

		if (getCouche(LocalisationInfo.CALQUE_PR) != null) {
			int[] indiceRecherche = new int[]{
					LocalisationInfo.CHAMP_PRPK_ROUTE,
					LocalisationInfo.CHAMP_PRPK_NUM};
			String[] critere = new String[]{axe, pr};

			// The first matching record wins, and only the first point of its geometry is used.
			Enregistrement[] prs = getCouche(LocalisationInfo.CALQUE_PR).getDon().getEnreg(
					indiceRecherche, critere);
			if (prs.length > 0) {
				// Recherche des gomtries
				IEntGeo ent = getCouche(LocalisationInfo.CALQUE_PR).getCont().getEnt(prs[0].getNum());

				// Conversion en L/L
				UnPoint p1 = new UnPoint(ent.getX()[0], ent.getY()[0]).toLL(zoneUTM, hemisphereUTM);

				bounds = new Double[2];
				bounds[0] = p1.X;
				bounds[1] = p1.Y;
			}
		}

		return bounds;
	}

	public static void initialiserAxeCommune(String fichierAxecommune) {
		// Each call replaces the whole map. Every key of the file maps to its array of values.
		axeCommunes = null;
		axeCommunes = new HashMap<String, String[]>();

		FichierCONFIG conf = new FichierCONFIG(fichierAxecommune);
		for (Object k : conf.getChamps()) {
			axeCommunes.put(k.toString(), conf.getTableauString(k.toString()));
		}
	}

	/**
	 * Returns the live map, not a copy, so changes made by the caller affect later lookups.
	 */
	public static Map<String, InfoVoieLocalisation> getVoiesLocalisation() {
		return VOIES_LOCALISATION;
	}

	public static Double[] getPrBounds(String dpt, String axe, String pr) {
		Double[] bounds = null;

		if (getCouche(LocalisationInfo.CALQUE_PR) != null) {
			// Same as the two-argument version, but the department must match as well.
			int[] indiceRecherche = new int[]{LocalisationInfo.CHAMP_PRPK_DPT,
					LocalisationInfo.CHAMP_PRPK_ROUTE,
					LocalisationInfo.CHAMP_PRPK_NUM};
			String[] critere = new String[]{dpt, axe, pr};

			Enregistrement[] prs = getCouche(LocalisationInfo.CALQUE_PR).getDon().getEnreg(
					indiceRecherche, critere);
			if (prs.length > 0) {
				// Recherche des gomtries
				IEntGeo ent = getCouche(LocalisationInfo.CALQUE_PR).getCont().getEnt(prs[0].getNum());

				// Conversion en L/L
				UnPoint p1 = new UnPoint(ent.getX()[0], ent.getY()[0]).toLL(zoneUTM, hemisphereUTM);

				bounds = new Double[2];
				bounds[0] = p1.X;
				bounds[1] = p1.Y;
			}
		}

		return bounds;
	}

}
