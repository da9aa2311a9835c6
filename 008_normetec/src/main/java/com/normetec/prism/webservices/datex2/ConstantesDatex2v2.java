/*
 * Holds, as implicitly public static final interface fields, the shared constants for producing
 * DATEX II 2.2 output: the target schema package name, event state codes, text substitutions for
 * the generated XML, ALERT-C location defaults, and the string keys under which event, situation,
 * impact and location attributes are named. Most fields are plain string or int literals, which
 * are compile-time constants copied into any class that reads them. Array fields, enum-valued
 * fields and keys built from a Class simple name are instead computed once when the interface is
 * initialized, in textual order. No method needs to be called first; reading one of those computed
 * fields triggers that initialization.
 */
package com.normetec.prism.webservices.datex2;

import eu.datex2.schema._2._2_0.AlertCDirectionEnum;
import eu.datex2.schema._2._2_0.AreaOfInterestEnum;
import eu.datex2.schema._2._2_0.ConfidentialityValueEnum;
import eu.datex2.schema._2._2_0.CountryEnum;
import eu.datex2.schema._2._2_0.DelayBandEnum;
import eu.datex2.schema._2._2_0.DelaysTypeEnum;
import eu.datex2.schema._2._2_0.DirectionEnum;
import eu.datex2.schema._2._2_0.InformationStatusEnum;
import eu.datex2.schema._2._2_0.ProbabilityOfOccurrenceEnum;
import eu.datex2.schema._2._2_0.ResponseEnum;
import eu.datex2.schema._2._2_0.SeverityEnum;
import eu.datex2.schema._2._2_0.SourceTypeEnum;
import eu.datex2.schema._2._2_0.TpegLoc01LinearLocationSubtypeEnum;
import eu.datex2.schema._2._2_0.TrafficConstrictionTypeEnum;
import eu.datex2.schema._2._2_0.TrafficStatusEnum;
import eu.datex2.schema._2._2_0.UrgencyEnum;
import eu.datex2.schema._2._2_0.ValidityStatusEnum;

/**
 * Interface regroupant les constantes pour la génération de DATEX II.
 */
public interface ConstantesDatex2v2 {

	/**
	 * The same version digit is inserted twice into the default package name, once as the major
	 * part and once as the minor part.
	 */
	String VERSION_DATEX2_DEFAUT = "2";
	String VARIABLE_PACKAGE_DATEX2 = "packageDatex2";
	String ENTETE_PACKAGE_DATEX2 = "eu.datex2.schema";
	/**
	 * Concatenation of constants, so this is itself a compile-time constant: "eu.datex2.schema" +
	 * "._" + "2" + "._" + "2" + "_0" gives "eu.datex2.schema._2._2_0", the same package the enum
	 * imports come from. Changing the version digit changes both parts at once.
	 */
	String PACKAGE_DATEX2_DEFAUT = ENTETE_PACKAGE_DATEX2 + "._" + VERSION_DATEX2_DEFAUT +"._" + VERSION_DATEX2_DEFAUT + "_0";
	String VERSION_DATEX2 = VERSION_DATEX2_DEFAUT;
	String FOURNISSEUR_DATEX2_DEFAUT = "GENERATEUR_DATEX2";
	
	/**
	 * Fixed alias of the default package. Being an interface field it is final and cannot be
	 * switched at runtime, so another schema version means editing the defaults above.
	 */
	String PACKAGE_DATEX2 = PACKAGE_DATEX2_DEFAUT;
	
	/**
	 * A method name held as text, so it can only be reached through a lookup by name, such as
	 * reflection. Renaming a matching method will not be caught at compile time.
	 */
	String METHODE_ENUM_FROM_VALUE = "fromValue";
	
	// Etat évenement
	int ETAT_EVENEMENT_CREATION = 0;
	int ETAT_EVENEMENT_MODIFICATION = 1;
	int ETAT_EVENEMENT_FIN = 2;
	/**
	 * Not a compile-time constant: the static helper below builds the array when the interface is
	 * initialized.
	 */
	int[] ETATS_EVENEMENT = initEtatsEvenement();
	
	static int[] initEtatsEvenement() {
		// The length 3 is written by hand and must equal the highest state code plus one. Each
		// state is stored at the index equal to its own value, giving {0, 1, 2}. A new state code
		// of 3 would throw ArrayIndexOutOfBoundsException during interface initialization unless
		// this size grows too.
		int[] etats = new int[3];
		etats[ETAT_EVENEMENT_CREATION] = ETAT_EVENEMENT_CREATION;
		etats[ETAT_EVENEMENT_MODIFICATION] = ETAT_EVENEMENT_MODIFICATION;
		etats[ETAT_EVENEMENT_FIN] = ETAT_EVENEMENT_FIN;
		return etats;
	}
	
	// Commentaire
	String NATURE_COMMENTAIRE_GENERAL = "<general>";
	String NATURE_COMMENTAIRE_NON_GENERAL = "<non-general>";
	
	String TYPE_LOCALISATION_PONCTUEL = "Point";
	/**
	 * Contains an accented character, so the source must be compiled with its actual encoding for
	 * equality tests against this value to hold.
	 */
	String TYPE_LOCALISATION_LINEAIRE = "Linéaire";
	
	// Corrections de types de champs dans le XML DATEX II
	int INDICE_CHAMP_A_CORRIGER = 0;
	/**
	 * Indexes into each two-element correction pair below: position 0 holds the text to find in
	 * the XML, position 1 its replacement.
	 */
	int INDICE_CHAMP_CORRIGE = 1;
	/**
	 * The leading space is part of the search text. Replacing it with the empty replacement of its
	 * pair turns <x xsi:type="xsd:boolean">true</x> into <x>true</x>, leaving no stray space.
	 */
	String CHAMP_A_CORRIGER_XML_BOOLEEN = " xsi:type=\"xsd:boolean\"" ;
	String CHAMP_CORRIGE_XML_BOOLEEN = "" ;
	String CHAMP_A_CORRIGER_XML_FLOAT = " xsi:type=\"xsd:float\"";
	String CHAMP_CORRIGE_XML_FLOAT = "";
	/**
	 * Each pair follows the index order defined above. A new field type needs its own pair and an
	 * entry in the outer table that lists every pair to process.
	 */
	String CORRECTION_DATEX2_XML_BOOLEEN[] = {CHAMP_A_CORRIGER_XML_BOOLEEN,CHAMP_CORRIGE_XML_BOOLEEN};
	String CORRECTION_DATEX2_XML_FLOAT[] = {CHAMP_A_CORRIGER_XML_FLOAT,CHAMP_CORRIGE_XML_FLOAT};
	// liste contenant tout les type de champ qu'il faut corrigé
	String CORRECTION_DATEX2_XML[][] = {CORRECTION_DATEX2_XML_BOOLEEN,CORRECTION_DATEX2_XML_FLOAT}; 
	
	String TYPES_LOCALISATION[] = {TYPE_LOCALISATION_PONCTUEL,TYPE_LOCALISATION_LINEAIRE}; // Liste contenant les différents type de localisation.
	String SEPARATEUR_NOM_FICHIER = "_";
	String SEPARATEUR_CHAMPS_NOM_FICHIER = "-";

	// Constantes pour ALERTC
	int VERSION_ALERTC_DEFAUT = 8;
	String COUNTRY_CODE_DEFAUT = "F";
	String TABLE_NUMBER_DEFAUT = "32";
	
	String ALERTC_PRIMARY_LOCATION_DEFAUT = "13397";
	String ALERTC_SECONDARY_LOCATION_DEFAUT = "13399";
	String ALERTC_PRIMARY_LOCATION_NAME_DEFAUT = "Pont d'aquitaine";
	String ALERTC_SECONDARY_LOCATION_NAME_DEFAUT = "Vieux lormont";
	/**
	 * Distances are kept as text like the other ALERT-C defaults, so callers must parse them
	 * before any arithmetic.
	 */
	String ALERTC_DISTANCE_PRIMARY_LOCATION_DEFAUT = "145";
	String ALERTC_DISTANCE_SECONDARY_LOCATION_DEFAUT = "1944";
	
	AlertCDirectionEnum ALERTC_DIRECTION_DEFAUT = AlertCDirectionEnum.both;
	String[] ALERTC_SUBTYPE_INTERSECTION = { "P1.1", "P1.3", "P1.4", "P1.5", "P1.8", "P1.10", "P1.11", "P1.13" }; // Type ALERT C pour les intersections.
			

	String SOURCE_IDENTIFICATION_SOURCE_TYPE = "sourceIdentificationSourceType";
	String SOURCE_IDENTIFICATION_SOURCE_NAME = "sourceIdentificationSourceName";
	/**
	 * Has the same value as FIRST_SUPPLIER_VERSION_TIME further down, so either constant reads or
	 * writes the same key.
	 */
	String FIRST_SUPPLIER_CREATION_TIME = "firstSupplierVersionTime";
	
	
	// Liste extraire direction
	String TOUS = "*";
	// Extraction PR
	String PR_DIRECTION_INCONNU = "";
	String PR_DIRECTION_POSITIF = "aligned";
	String PR_DIRECTION_NEGATIF = "opposite";
	String PR_DIRECTION_DOUBLESENS = "both";
	/**
	 * Index order is 0 unknown, 1 aligned, 2 opposite, 3 both. The unknown entry is the empty
	 * string, not null.
	 */
	String PR_DIRECTIONS[] = {PR_DIRECTION_INCONNU,PR_DIRECTION_POSITIF,PR_DIRECTION_NEGATIF,PR_DIRECTION_DOUBLESENS}; // Permet de savoir quel est le sens du réseau
	
	// Attribut D2Bloc
	String MODEL_BASE_VERSION = "modelBaseVersion";
	String PUBLICATION_TIME = "publicationTime";
	/**
	 * Keys taken from getSimpleName() equal the bare class name, here "CountryEnum", and follow
	 * any rename of the imported class. Since they are not compile-time constants, they cannot be
	 * used as switch case labels.
	 */
	String COUNTRY = CountryEnum.class.getSimpleName();
	String COUNTRY_ENUM = "countryEnum";
	/**
	 * Assigned to a String, so CountryEnum._fr is a string-typed member of that class rather than
	 * one of its enum constants.
	 */
	String DEFAULT_COUNTRY_ENUM = CountryEnum._fr;
	String RESPONSE = ResponseEnum.class.getSimpleName();
	String FOURNISSEUR = "fournisseur";
	String NATURE = "nature";
	String AREA_OF_INTEREST = AreaOfInterestEnum.class.getSimpleName();
	
	// Attribut Situation (ici Evenement)
	String CONFIDENTIALITY = ConfidentialityValueEnum.class.getSimpleName();
	String INFORMATION_STATUS = InformationStatusEnum.class.getSimpleName();
	String URGENCY = UrgencyEnum.class.getSimpleName();
	String ID_SITUATION = "idSituation";
	/**
	 * The key is "SeverityEnum", the simple name of the severity enum.
	 */
	String OVERALL_SECURITY = SeverityEnum.class.getSimpleName();
	String TYPE_EVENEMENT = "typeEvenement";
	String OLD_NATURE_EVENEMENT = "oldNatureEvenement";
	String NATURE_EVENEMENT = "natureEvenement";
	String COMMENTAIRE = "commentaire";
	String CREATION_TIME = "creationTime";
	String VERSION_TIME = "versionTime";
	String STOP_TIME = "stopTime";
	String FIRST_SUPPLIER_VERSION_TIME = "firstSupplierVersionTime";

	// Attribut Situation Record
	String PROBABILITY_OF_OCCURRENCE = ProbabilityOfOccurrenceEnum.class.getSimpleName();
	String SITUATION_RECORD_VERSION = "situationRecordVersion";
	String VALIDITY_TIME_SPECIFICATION_START = "validityTimeSpecificationStart";
	String VALIDITY_TIME_SPECIFICATION_STOP = "validityTimeSpecificationStop";
	String VALIDITY_STATUS = ValidityStatusEnum.class.getSimpleName();
	String ID_SITUATION_RECORD = "idSituationRecord";
	
	// Attribut Impact
	String IMPACT_ON_TRAFFIC = TrafficStatusEnum.class.getSimpleName();
	String IMPACT_DETAILS_ORIGINAL_NUMBER_OF_LANES = "originalNumberOfLanes";
	String IMPACT_DETAILS_NUMBER_OF_OPERATIONAL_LANES = "numberOfOperationalLanes";
	String IMPACT_DETAILS_NUMBER_OF_RESTRICTED_LANES = "numberOfLanesRestricted";
	String IMPACT_DETAILS_TRAFFIC_RESTRICTION_TYPE = TrafficConstrictionTypeEnum.class.getSimpleName();
	String IMPACT_DELAYS_BAND = DelayBandEnum.class.getSimpleName();
	String IMPACT_DELAYS_TYPE = DelaysTypeEnum.class.getSimpleName();
	String IMPACT_DELAYS_VALUE = "delaysValue";
	
	// Attribut Source identification
	String SOURCE_IDENTIFICATION = "sourceIdentification";
	String SOURCE_INFORMATION_SOURCE_NAME = "sourceInformationSourceName";
	String SOURCE_INFORMATION_SOURCE_TYPE = SourceTypeEnum.class.getSimpleName();
	
	// Attribut fin d'exploitation
	String LIFE_CYCLE_MANAGEMENT_END = "lifeCycleManagementEnd";
	String LIFE_CYCLE_MANAGEMENT_CANCEL = "lifeCycleManagementCancel";
	
	// Attribut GestionEvenement
	String LOCATION_ALERTC_SUBTYPE = "alertcSubtype";
	String LOCATION_TYPE = "typeLocalisation";
	String LOCATION_ALERTC_VERSION = "alertcVersion";
	String LOCATION_ALERTC_COUNTRY_CODE = "alertcCodePays";
	String LOCATION_ALERTC_TABLE_NUMBER = "alertcTableNumber";
	/**
	 * The direction key is "AlertCDirectionEnum", the class whose value both serves as the ALERT-C
	 * default direction above.
	 */
	String LOCATION_ALERTC_DIRECTION = AlertCDirectionEnum.class.getSimpleName();
	String LOCATION_ALERTC_PRIMARY = "alertcLocalisantDebut";
	String LOCATION_ALERTC_SECONDARY = "alertcLocalisantSecondaire";
	String LOCATION_ALERTC_PRIMARY_DISTANCE = "alertcDistanceLocalisantDebut";
	String LOCATION_ALERTC_SECONDARY_DISTANCE = "alertcDistanceLocalisantSecondaire";
	String LOCATION_ALERTC_PRIMARY_NAME = "alertcNomLocalisantDebut";
	String LOCATION_ALERTC_SECONDARY_NAME = "alertcNomLocalisantSecondaire";
	/**
	 * Both TPEG subtype keys come from the same class and so hold the same string. A map keyed by
	 * them keeps a single entry for point and line subtypes.
	 */
	String LOCATION_TPEG_POINT_SUBTYPE = TpegLoc01LinearLocationSubtypeEnum.class.getSimpleName();
	String LOCATION_TPEG_LINE_SUBTYPE = TpegLoc01LinearLocationSubtypeEnum.class.getSimpleName();
	String LOCATION_TPEG_DIRECTION = DirectionEnum.class.getSimpleName();
	/**
	 * Unlike most keys here, these location keys start with a capital letter, so lookups comparing
	 * exactly must use the same case.
	 */
	String LOCATION_NOM_ROUTE = "Route";
	String LOCATION_POSITIONNEMENT = "PositionnementClic";
	String LOCATION_LONGUEUR = "Longueur";
	String LOCATION_XY_PRIMARY = "XYPrimaire";
	String LOCATION_XY_SECONDARY = "XYSecondaire";
	String LOCATION_PR_DIRECTION = "prDirection";
	String LOCATION_PR_PRIMARY = "prPrimaire";
	String LOCATION_PR_SECONDARY = "prSecondaire";
	String LOCATION_PR_DISTANCE_PRIMARY = "prDistancePrimaire";
	String LOCATION_PR_DISTANCE_SECONDARY = "prDistanceSecondaire";
	String LOCATION_PR_PRIMARY_DEPARTEMENT = "prPrimaireDpt";
	String LOCATION_PR_SECONDARY_DEPARTEMENT = "prSecondaireDpt";
	String LOCATION_COMMUNE_PRIMARY = "communePrimaire";
	String LOCATION_COMMUNE_SECONDARY = "communeSecondaire";
	String LOCATION_DEPARTEMENT_PRIMARY = "departementPrimaire";
	String LOCATION_DEPARTEMENT_SECONDARY = "departementSecondaire";
	
	
	// Attribut Lane
	String LANES = "lanes";
	
	// Attributs
	String ATTR_SNM = ("SNM");
	String EVENT_ID = "K_EVENTID";
	String EVENT_DOB = "ID_DOB";
	/**
	 * The parentheses around these literals have no effect; the fields stay compile-time
	 * constants.
	 */
	String ATTR_DOB = ("DOB");
	String ATTR_MSE = ("MSE");
	String EVENT_ERF = "ID_ERF";
	String ATTR_ERF = ("ERF");
	String ATTR_VNM = ("VNM");
	String ATTR_CODE = ("CODE");
	String ATTR_VALUE = ("VALUE");
	String ATTR_ISDATE = ("ISDATE");
	
	/**
	 * Compile-time constants like these are copied into every class that reads them, so after a
	 * value changes those readers must be recompiled too.
	 */
	String ATTR_MST = ("MST");
	String ATTR_CSIT = ("CSIT");
	String ATTR_END = ("END");
	String ATTR_CAN = ("CAN");
	String ATTR_ARI = ("ARI");
	String ATTR_CFI = ("CFI");
	String ATTR_MPR = ("MPR");
	String ATTR_URG = ("URG");
	String ATTR_SEV = ("SEV");
	String ATTR_SAD = ("SAD");
	String ATTR_SUR = ("SUR");
	String ATTR_INP = ("INP");
	String ATTR_STA = ("STA");
	String ATTR_STO = ("STO");
	String ATTR_SID = ("SID");
	String ATTR_SNA = ("SNA");
	String ATTR_SOT = ("SOT");
	String ATTR_MOT = ("MOT");
	String ATTR_CYR = ("CYR");
	String ATTR_ONL = ("ONL");
	String ATTR_NLN = ("NLN");
	String ATTR_CAV = ("CAV");
	String ATTR_NLQ = ("NLQ");
	String ATTR_NBU = ("NBU");
	String ATTR_NHL = ("NHL");
	String ATTR_NHV = ("NHV");
	String ATTR_TAI = ("TAI");
	String ATTR_DLT = ("DLT");
	String ATTR_INJ = ("INJ");
	String ATTR_DEA = ("DEA");
	String ATTR_DLC = ("DLC");
	String ATTR_ALG = ("ALG");
	String ATTR_BSA = ("BSA");
	String ATTR_MBY = ("MBY");
	String ATTR_PHR = ("PHR");
	String ATTR_SMM = ("SMM");
	String ATTR_NBR = ("NBR");
	String ATTR_SBL = ("SBL");
	String ATTR_SCR = ("SCR");
	String ATTR_NWV = ("NWV");
	String ATTR_QUE = ("QUE");
	String ATTR_FOR = ("FOR");
	String ATTR_OCP = ("OCP");
	String ATTR_SEQ = ("SEQ");
	String ATTR_TAL = ("TAL");
	String ATTR_TGW = ("TGW");
	String ATTR_HLT = ("HLT");
	String ATTR_LLT = ("LLT");
	String ATTR_WLT = ("WLT");
	String ATTR_RAR = ("RAR");
	String ATTR_AAD = ("AAD");
	String ATTR_DGF = ("DGF");
	String ATTR_DRE = ("DRE");
	String ATTR_HCI = ("HCI");
	String ATTR_HZV = ("HZV");
	String ATTR_HSI = ("HSI");
	String ATTR_TRN = ("TRN");
	String ATTR_UNN = ("UNN");
	String ATTR_VDG = ("VDG");
	String ATTR_WDG = ("WDG");
	String ATTR_NOB = ("NOB");
	String ATTR_PRB = ("PRB");
	String ATTR_NVE = ("NVE");
	String ATTR_NAL = ("NAL");
	String ATTR_VID = ("VID");
	String ATTR_NBV = ("NBV");
	String ATTR_NVF = ("NVF");
	String ATTR_LOA = ("LOA");
	String ATTR_AXN = ("AXN");
	String ATTR_WID = ("WID");
	String ATTR_VLN = ("VLN");
	String ATTR_HEI = ("HEI");
	String ATTR_GVW = ("GVW");
	String ATTR_DPH = ("DPH");
	String ATTR_SPA = ("SPA");
	String ATTR_PDD = ("PDD");
	String ATTR_PIN = ("PIN");
	String ATTR_VIS = ("VIS");
	String ATTR_SPM = ("SPM");
	String ATTR_CMC = ("CMC");
	String ATTR_CH4 = ("CH4");
	String ATTR_N2C = ("N2C");
	String ATTR_NOC = ("NOC");
	String ATTR_NMC = ("NMC");
	String ATTR_O3C = ("O3C");
	String ATTR_PPP = ("PPP");
	String ATTR_S2C = ("S2C");
	String ATTR_THC = ("THC");
	String ATTR_ATE = ("ATE");
	String ATTR_MTE = ("MTE");
	String ATTR_MIT = ("MIT");
	String ATTR_MWS = ("MWS");
	String ATTR_WDB = ("WDB");
	String ATTR_WDD = ("WDD");
	String ATTR_WDS = ("WDS");
	
	// Nouveaux attributs
	String ATTR_L01 = "DATEXL01";
	String ATTR_L02 = "DATEXL02";
	String ATTR_L03 = "DATEXL03";
	String ATTR_L04 = "DATEXL04";
	String ATTR_L05 = "DATEXL05";
	String ATTR_L06 = "DATEXL06";
	String ATTR_L07 = "DATEXL07";
	String ATTR_L08 = "DATEXL08";
	String ATTR_L09 = "DATEXL09";
	String ATTR_L10 = "DATEXL10";
	String ATTR_L11 = "DATEXL11";
	String ATTR_L12 = "DATEXL12";
	String ATTR_LTV = "DATEXLTV";
	String ATTR_LOL = "DATEXLOL";
	String ATTR_LOL1 = "DATEXLOL1";
	
	String ATTR_ROM_PAYS = "ROMPAYS";
	String ATTR_ROM_DEPT = "ROMDEPT";
	String ATTR_ROM_COMMUNE = "ROMCOMMUNE";
	String ATTR_ROM_AXE = "ROMAXE";
	String ATTR_ROM_POINT_DEBUT = "ROMPOINTDEBUT";
	String ATTR_ROM_DISTANCE = "ROMDISTANCE";
	
	String ATTR_ROM_DEPT_2 = "ROMDEPT2";
	String ATTR_ROM_COMMUNE_2 = "ROMCOMMUNE2";
	/**
	 * The secondary names do not share one pattern: this one puts the 2 inside the name while the
	 * others end with it. They therefore cannot be formed by appending 2 to the primary names.
	 */
	String ATTR_ROM_POINT_DEBUT_2 = "ROMPOINT2DEBUT";
	String ATTR_ROM_DISTANCE_2 = "ROMDISTANCE2";
	
	
	// Type localisation
	String LOC_TYPE_P = "P";
	/**
	 * Single-letter location type codes, separate from the longer "Point" and "Linéaire" labels
	 * kept in TYPES_LOCALISATION.
	 */
	String LOC_TYPE_L = "L";
	// Types de situation DATEX II
	String SIT_TYPE_ABT = "AbnormalTraffic";
	String SIT_TYPE_ACC = "Accident";
	String SIT_TYPE_OBS = "Obstruction";
	/**
	 * Obstruction subtypes are grouped under SIT_TYPE_OBS_ only by their constant names; the
	 * values themselves carry no group prefix.
	 */
	String SIT_TYPE_OBS_APO = "AnimalPresenceObstruction";
	String SIT_TYPE_OBS_EO = "EnvironmentalObstruction";
	String SIT_TYPE_OBS_EDO = "EquipmentDamageObstruction";
	String SIT_TYPE_OBS_GO = "GeneralObstruction";
	String SIT_TYPE_OBS_VO = "VehicleObstruction";
	String SIT_TYPE_ACT = "Activities";
	String SIT_TYPE_ACT_AO = "AuthorityOperation";
	String SIT_TYPE_ACT_PE = "PublicEvent";
	String SIT_TYPE_ACT_DA = "DisturbanceActivity";
	String SIT_TYPE_CON_PEC = "PoorEnvironmentConditions";
	String SIT_TYPE_CON_RC = "RoadConditions";
	String SIT_TYPE_NMA = "NetworkManagement";
	String SIT_TYPE_OPA = "OperatorAction";
	String SIT_TYPE_RMT = "Roadworks";
	String SIT_TYPE_RMT_MAIN = "MaintenanceWorks";
	String SIT_TYPE_RMT_CON = "ConstructionWorks";
	String SIT_TYPE_SVD = "ServiceDisruption";
	String SIT_TYPE_DC = "DrivingCondition";
	String SIT_TYPE_RSC = "RoadSurfaceCondition";
	
	// Types d'état de l'évènement
	String ETAT_CANCEL = "C";
	/**
	 * Single-letter state codes held as strings, distinct from the integer ETAT_EVENEMENT_ codes
	 * used as array indexes above.
	 */
	String ETAT_END = "E";
	String ETAT_ACTIF = "A";
	String ETAT_INACTIF = "I";
	
	String SUPPLEMENTARY_POSITIONAL_DESCRIPTION = "supplementaryPositionalDescription";
	String SUPPLEMENTARY_POSITIONAL_DESCRIPTION_LANES = "supplementaryPositionalDescriptionLanes";
	String DESTINATION = "destination";
	String COMMENTAIRE_MULTI_LANG = "commentaireMultiLang";
	String GENERAL_COMMENTAIRE_MULTI_LANG_EN = "commentaireMultiLangEn";
	String GENERAL_COMMENTAIRE_MULTI_LANG_FR = "commentaireMultiLangFr";
	
	// Variables parsing Point selection PANNEAU_FRONTAL PMV
	String PMV_FRONTAL_PMV = "PMV_FRONTAL_PMV";
	/**
	 * Each parsing key holds its own constant name as its value, so the text looked for in the
	 * input is exactly the identifier.
	 */
	String PMV_CODE = "PMV_CODE";
	String PMV_PICTOGRAMME = "PMV_PICTOGRAMME";
	String PMV_FEU_FLASH = "PMV_FEU_FLASH";
	String PMV_NOMBRE_CARACTERE_PAR_LIGNE = "PMV_NOMBRE_CARACTERE_PAR_LIGNE";
	String PMV_NOMBRE_LIGNE = "PMV_NOMBRE_LIGNE";
	
	// Variables parsing Point selection BOUCLE
	String BOUCLE_CODE_STATION = "BOUCLE_CODE_STATION";
	String BOUCLE_ID = "BOUCLE_ID";
	String BOUCLE_REF = "BOUCLE_REF";
	// Variables parsing Point selection LOCALISATION
	String LOCALISATION_CODE = "LOCALISATION_CODE";
	/**
	 * As with the other parsing keys, the value repeats the constant name.
	 */
	String LOCALISATION_TYPE = "LOCALISATION_TYPE";
		
}
