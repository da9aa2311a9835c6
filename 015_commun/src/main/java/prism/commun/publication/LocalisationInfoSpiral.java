/*
 * Holds no logic, only shared constants: the department code, two flag strings, the names of the
 * map layers (calques) and two field positions. Some names are also grouped in arrays of exactly
 * two elements, such as the French and English spellings for hospitals and airports, or a road
 * class paired with its contour layer. The arrays copy the string values present when the class is
 * initialized.
 */
package prism.commun.publication;

import org.apache.log4j.Logger;

/**
 * Class d'encasupsairon des constantes spirale.
 * 
 */
public class LocalisationInfoSpiral {

	
	/** traceur */
	private static final Logger log = Logger.getLogger(LocalisationInfoSpiral.class);
	
   /** Numero de de partement */
	public static final String DEPARTEMENT = "44";

	/**
	 * The flags are strings, not numbers, so callers must compare them with equals against "1" and
	 * "0" rather than test an int.
	 */
	public static final String VAL_OK = "1";
	public static final String VAL_KO = "0";

	/**
	 * The layer names for the sector and district zones.
	 */
	public static final String CALQUE_ZONESECTEUR = "secteur";
	public static final String CALQUE_ZONEQUARTIER = "quartier";

	public static final String CALQUE_VH = "vh";

	public static final String CALQUE_ECHANGEUR = "echangeur";
	public static final String CALQUE_PAU = "pau";
	public static final String CALQUE_RADAR = "radar";
	public static final String CALQUE_PMV = "pmv";
	public static final String CALQUE_STATION = "station";
	public static final String CALQUE_CAMERA = "camera";
	public static final String CALQUE_AIRE = "aire";
	public static final String CALQUE_SELECTION = "selection";

	public static final String CALQUE_PR = "pr";
	public static final String CALQUE_PRPK = "prpk";
	public static final String CALQUE_POINT_PASSAGE = "pointpassage";

	/**
	 * The raster and road-class names from here to the turnaround layer are not declared final, so
	 * code elsewhere may reassign them at run time.
	 */
	public static final String CALQUE_RASTER = "raster";
	public static String CALQUE_MAINROAD = "mainroad";
	public static String CALQUE_CLASS1 = "class1";
	public static String CALQUE_CLASS2 = "class2";
	public static String CALQUE_CLASS3 = "class3";
	public static String CALQUE_CLASS4  = "class4";
	public static String CALQUE_CLASS5  = "class5";
	public static String CALQUE_CLASS6  = "class6";
	public static String CALQUE_CLASS7  = "class7";
	public static String CALQUE_CLASS8= "class8";
	public static String CALQUE_SLIPROAD = "sliproad";
	public static String CALQUE_SLIPROAD2 = "sliproad2";
	public static String CALQUE_RONDPOINT = "rondPoint";
	public static String CALQUE_TURNAROUND = "turnaround";
	/**
	 * The array is built once at class initialization and holds the two strings as they were then,
	 * so later reassigning CALQUE_RONDPOINT or CALQUE_TURNAROUND does not change its contents.
	 */
	public static String[] CALQUES_RONDPOINT = { CALQUE_RONDPOINT, CALQUE_TURNAROUND};
	/**
	 * The value is copied from CALQUE_CLASS2 at initialization, so it is "class2" and stays so
	 * even if CALQUE_CLASS2 is later reassigned.
	 */
	public static final String CALQUE_RD44     = CALQUE_CLASS2;

	/**
	 * These two are integer positions, not layer names: 1 for the toponym name and 5 for its
	 * commune name.
	 */
	public static final int CHAMP_NOM_TOPONYME = 1;
	public static final int CHAMP_NOM_COMMUNE_TOPONYME = 5;

	/**
	 * Unlike the other layer names, this one ends with a hyphen.
	 */
	public static final String CALQUE_ZR = "zr-";
	public static final String CALQUE_LINEAIRE_COMPLEXE = "lineaireComplexe";

	/**
	 * Each of these arrays pairs two layer names, the PR-PK and PR names for one and the alertc
	 * and rds names for the other.
	 */
	public static final String[] CALQUES_PR   = { CALQUE_PRPK, CALQUE_PR};
	public static final String CALQUE_ALERTC  = "alertc";
	public static final String CALQUE_RDS     = "rds";
	public static final String[] CALQUES_ALERTC    = { CALQUE_ALERTC, CALQUE_RDS};
	
	public static final String CALQUE_HOPITAL     = "hopital";
	public static final String CALQUE_HOSPITAL    = "hospital";
	public static final String[] CALQUES_HOPITAL    = { CALQUE_HOPITAL, CALQUE_HOSPITAL};

	// TODO a renommer
	public static final String CALQUE_AEROPORT      = "aeroport";
	public static final String CALQUE_AIRPORT    = "airport";
	public static final String[] CALQUES_AEROPORT    = { CALQUE_AEROPORT, CALQUE_AIRPORT};
	
	// carto legere
	public static final String CALQUE_COMMUNE     = "commune";
	/**
	 * The light-map pairs match a commune layer with a city-centre layer, in a plain form and in a
	 * form suffixed with 8.
	 */
	public static final String CALQUE_CITYCENTRE    = "citycentre";
	public static final String[] CALQUES_COMMUNE    = { CALQUE_COMMUNE, CALQUE_CITYCENTRE};
	
	public static final String CALQUE_COMMUNE8     = "commune8";
	public static final String CALQUE_CITYCENTRE8    = "citycentre8";
	public static final String[] CALQUES_COMMUNE8    = { CALQUE_COMMUNE8, CALQUE_CITYCENTRE8};

	public static final String CALQUE_SLIPROADB = "sliproadb";
	/**
	 * Each road class below has a "b" name and a "contour" name, grouped in that order in its
	 * array.
	 */
	public static final String CALQUE_CONTOURSLIPROAD = "contourSliproad";
	public static final String[] CALQUES_CONTOURSLIPROAD    = { CALQUE_SLIPROADB, CALQUE_CONTOURSLIPROAD};
	public static final String CALQUE_SLIPROAD2B = "sliproad2b";
	public static final String CALQUE_CONTOURSLIPROAD2 = "contourSliproad2";
	public static final String[] CALQUES_CONTOURSLIPROAD2   = { CALQUE_SLIPROAD2B, CALQUE_CONTOURSLIPROAD2};
	
	public static final String CALQUE_MAINROADB = "mainroadb";
	public static final String CALQUE_CONTOURMAINROAD = "contourMainroad";
	public static final String[] CALQUES_CONTOURMAINROAD    = { CALQUE_MAINROADB, CALQUE_CONTOURMAINROAD};

	public static final String CALQUE_CLASS1B = "class1b";
	public static final String CALQUE_CONTOURCLASS1 = "contourClass1";
	public static final String[] CALQUES_CONTOURCLASS1   = { CALQUE_CLASS1B, CALQUE_CONTOURCLASS1};

	public static final String CALQUE_CLASS2B = "class2b";
	public static final String CALQUE_CONTOURCLASS2 = "contourClass2";
	public static final String[] CALQUES_CONTOURCLASS2   = { CALQUE_CLASS2B, CALQUE_CONTOURCLASS2};
	
	public static final String CALQUE_DIR     = "dir";
	public static final String CALQUE_DIR2     = "";
	public static final String[] CALQUES_DIR = { CALQUE_DIR, CALQUE_DIR2 };

	public static final String CALQUE_SABLE     = "sable";
	
	/**
	 * The island pair keeps the French name first and the English name second, as the hospital and
	 * airport pairs do.
	 */
	public static final String CALQUE_ILE    = "ile";
	public static final String CALQUE_ISLAND = "island";
	public static final String[] CALQUES_ILE = { CALQUE_ILE, CALQUE_ISLAND };

	public static final String CALQUE_MARAIS_SALANT = "marais-salant";
	public static final String CALQUE_MARAIS_TOURBIERE = "marais-tourbiere";

	public static final String CALQUE_TOPONYME = "toponyme";
	public static final String CALQUE_JARDIN = "jardin";
	public static final String CALQUE_FORET = "foret"; 
	public static final String CALQUE_HYDRO = "hydro";

	public static final String CALQUE_ZONEBATIE = "batie";
	public static final String CALQUE_AGGLO = "agglo";
	public static final String CALQUE_GARE = "gare";
	public static final String CALQUE_COTE = "cote";
	public static final String CALQUE_ROCHER = "rocher";
	public static final String CALQUE_ZONE_ACTIVITE = "zone-activite";
	public static final String CALQUE_EAU_LIBRE = "eau-libre";
	public static final String CALQUE_CHEMIN_FER_SERVICE = "chemin-fer-service";
	public static final String CALQUE_CHEMIN_FER_NEUTRALISE = "chemin-fer-neutralise";
	
	// Les zones administratives
	public static final String CALQUE_ZONECOMMUNE            = "zonecommune";
	public static final String CALQUE_ZONEDEPARTEMENT   = "zonedepartement";
	public static final String CALQUE_FOND                      = "fond";
	public static final String CALQUE_POSTALDISTRICT   = "postaldistrict";
	public static final String[] CALQUES_FOND = { CALQUE_FOND, CALQUE_POSTALDISTRICT };
	public static final String CALQUE_BORDUREFOND = "bordurefond";
	
	public static final String CALQUE_CENTRE_INTEREVENTION = "centre-intervention";
	public static final String CALQUE_CONTOUR_DELEGATION = "contour-delegation";
	public static final String CALQUE_PLO = "plo";
	
	/**
	 * The position and tmp layers close the list of layer names.
	 */
	public static final String CALQUE_POSITION = "position";
	public static final String CALQUE_TMP = "tmp";
	
	
}
