/*
 * Declares the tables of the vh schema and the departement table, each as a table name, an ordered
 * column list, a parallel list of format codes and a TableSQL built from them. Interface fields
 * are static and final, and the String ones are compile-time constants. Reading a String does not
 * run any initialiser, but reading a TableSQL field first builds every field: SQL.instanceOf runs,
 * and DonneesPrism.instanceOf is asked for the EPSG code. Each format array must match its column
 * array position by position and in length.
 */
package prism.services.vh;

import gls.outils.sql.SQL;
import gls.outils.sql.TableSQL;

import prism.services.android.DonneesPrism;

/**
 * Classe de configuration de la base des données.<br/>
 */
public interface ConfigBDVH {

  /**
   * Instance SQL obtenue depuis le singleton SQL
   */
  SQL sql = SQL.instanceOf();

  String EXTENSION_CCCOLOR = "jpg";
  String EXTENSION_DOCUMENT_SYNTHESE = "pdf";
  String LIBELLE_SYNTHESE = "Synthese";
  String SUFFIXE_SYNTHESE_SIMPLIFIEE = "Simplifiee";
  String SUFFIXE_SYNTHESE_COMPLETE = "Complete";
  String SUFFIXE_SYNTHESE_NATIONALE = "Nationale";
  String SUFFIXE_SYNTHESE_NATIONALE_CRICR = "Nationale_Cricr";

	  /**
	   * Column names shared by several lists below: CHAMP_ID, for example, appears in the troncon,
	   * zone, event and national synthesis tables, so renaming one constant changes all of them.
	   */
	  String CHAMP_ID = "id";
	  String CHAMP_DATE = "date";
	  String CHAMP_DATE_FIN = "date_fin";
	  String CHAMP_DESCRIPTION = "description";
	  String CHAMP_AXE = "axe";
	  String CHAMP_PR_DEBUT = "prDebut";
	  String CHAMP_PR_FIN = "prFin";
	  String CHAMP_ABSCISSE_PR_DEBUT = "abscissePrDebut";
	  String CHAMP_ABSCISSE_PR_FIN = "abscissePrFin";
	  String CHAMP_SENS = "sens";
	  String CHAMP_CCH = "cch";
	  String CHAMP_CCH2 = "cch2";
	  String CHAMP_CCH_GRT = "cch_grt";
	  String CHAMP_ORDRE = "ordre";
	  String CHAMP_TENDANCECC = "tendancecc";
	  String CHAMP_TRAITEMENT = "traitement";
	  String CHAMP_METEO = "meteo";
	  String CHAMP_COMMENTAIRE = "commentaire";
	  String CHAMP_COMMENTAIRE_INTERNE = "commentaire_interne";
	  String CHAMP_EQUIPEMENTS = "equipements";
	  String CHAMP_DEPARTEMENT_PR_DEBUT = "departementPrDebut";
	  String CHAMP_DEPARTEMENT_PR_FIN = "departementPrFin";
	  String CHAMP_LONGUEUR = "longueur";
	  String CHAMP_VENT = "vent";
	  String CHAMP_ETAT_CHAUSSEE = "etat_chaussee";
	  String CHAMP_TEMPERATURE = "temperature";

	  
	// champs pour la table donnees vh
	  String CHAMP_DUREE = "duree";
	  String CHAMP_ZONE_ROUTIERE = "zone_routiere";
	  String CHAMP_LOCALISE = "localise";
	  String CHAMP_MCIG = "mcig_id";
	  String CHAMP_ETAT = "etat";
	  String CHAMP_ID_CIRCUIT = "id_circuit";
	  String CHAMP_SEUIL_SALAGE = "seuil_salage";
	  String CHAMP_DENEIGEMENT = "deneigement";
	  String CHAMP_COORDONNEES = "coordonnees";
	  String CHAMP_INDICE = "indice";
	  String CHAMP_ID_PATROUILLE = "id_patrouille";
	// FIN champs pour la table donnees vh
	  String CHAMP_SALAGE = "salage";
	  String CHAMP_LARGEUR = "largeur";
	  String CHAMP_NOM_CARTO = "nom_carto";
	  /**
	   * These coordinate columns appear only in CHAMPS_EVENEMENT_VH.
	   */
	  String CHAMP_COORDONNEES_NEGATIF = "coordonnees_negatif";
	  String CHAMP_COORDONNEES_POSITIF = "coordonnees_positif";
	  String CHAMP_X_DEBUT = "x_debut";
	  String CHAMP_X_FIN = "x_fin";
	  String CHAMP_Y_DEBUT = "y_debut";
	  String CHAMP_Y_FIN = "y_fin";
	  //champ  District
	  String CHAMP_NOM_DISTRICT = "nom_district";
	  /**
	   * The district id and name appear only in CHAMPS_DISTRICT.
	   */
	  String CHAMP_ID_DISTRICT = "id_district";
	// config table vh.evenement_vh
	  String[] CHAMPS_DONNEES_VH = {
	    CHAMP_ID, 
	    CHAMP_DATE, 
	    CHAMP_DATE_FIN, 
	    CHAMP_CCH, 
	    CHAMP_AXE, 
	    CHAMP_PR_DEBUT, 
	    CHAMP_PR_FIN, 
	    CHAMP_ABSCISSE_PR_DEBUT,
	    CHAMP_ABSCISSE_PR_FIN, 
	    CHAMP_ETAT, 
	    CHAMP_LONGUEUR, 
	    CHAMP_SENS,
	    // champs donnees VH
	    CHAMP_MCIG, 
	    CHAMP_ZONE_ROUTIERE, 
	    CHAMP_ID_CIRCUIT, 
	    CHAMP_INDICE, 
	    CHAMP_SEUIL_SALAGE, 
	    CHAMP_DENEIGEMENT, 
	    CHAMP_SALAGE, 
	    CHAMP_LARGEUR, 
	    CHAMP_ID_PATROUILLE, 
	    // FIN champs donnees VH
	    CHAMP_COORDONNEES
	    };
	  // Format des champs
	  int[] FORMAT_DONNEES_VH = {
	    0, 3, 3, 0, 0, 1, 1, 1, 1, 1, 1, 1, 0, 0, 1, 1, 1, 1, 9, 9, 0, 11
	  };
	  /**
	   * vh.evenement_vh is the only table here built with an EPSG code, taken from DonneesPrism at
	   * initialisation. Its 22 columns pair with 22 codes: salage and largeur get 9, and
	   * coordonnees, last, gets 11.
	   */
	  String NOM_TABLE_TRONCON_VH = "vh.evenement_vh";
	  String NOM_TABLE_ZONE_VH = "vh.donnees_vh_zone";
	  // création TableSQL
	  TableSQL TABLE_TRONCON_VH = new TableSQL(
	    NOM_TABLE_TRONCON_VH, 
	    CHAMPS_DONNEES_VH, 
	    FORMAT_DONNEES_VH, 
	    DonneesPrism.instanceOf().getEpsg()
	  );
	  
	  /**
	   * Uses the very same CHAMPS_DONNEES_VH and FORMAT_DONNEES_VH array objects as
	   * TABLE_TRONCON_VH, so changing an element affects both tables. No EPSG code is passed here.
	   */
	  TableSQL TABLE_ZONE_VH = new TableSQL(
			    NOM_TABLE_ZONE_VH, 
			    CHAMPS_DONNEES_VH, 
			    FORMAT_DONNEES_VH
			  );
   
	  // Config table vh.district
	  String CHAMP_DISTRICT_VERROUILLE = "verrouille"; 
	  String NOM_TABLE_DISTRICT = "vh.district";
	  /**
	   * Four columns against four codes: id_district 1, nom_district 0, zone_routiere 0,
	   * verrouille 1. zone_routiere reuses the column name of the vh data tables.
	   */
	  String[] CHAMPS_DISTRICT = {
	    CHAMP_ID_DISTRICT, 
	    CHAMP_NOM_DISTRICT, 
	    CHAMP_ZONE_ROUTIERE,
	    CHAMP_DISTRICT_VERROUILLE
	    };
	  // Format des champs
	  int[] FORMAT_CHAMP_DISTRICT = {
	    1, 0, 0, 1
	  };
	  // création TableSQL
	  TableSQL TABLE_DISTRICT = new TableSQL(
	    NOM_TABLE_DISTRICT, 
	    CHAMPS_DISTRICT, 
	    FORMAT_CHAMP_DISTRICT
	  );
	  
	// Config table vh.type_zoneroutiere_vh
	  String NOM_TABLE_TYPE_ZONE_VH = "vh.type_zoneroutiere_vh";
	  String CHAMP_CODE_TYPE_ZONE_VH = "code_type_zone_vh"; 
	  String CHAMP_LIBELLE_TYPE_ZONE_VH = "libelle_type_zone_vh";
	  /**
	   * Code and label pair: the code column gets 1 and the label 0; the trailing comma adds no
	   * element.
	   */
	  String[] CHAMPS_TYPE_ZONE_VH = {
	    CHAMP_CODE_TYPE_ZONE_VH, 
	    CHAMP_LIBELLE_TYPE_ZONE_VH, 
	    };
	  // Format des champs
	  int[] FORMAT_CHAMP_TYPE_ZONE_VH = {
	    1, 0
	  };
	  // création TableSQL
	  TableSQL TABLE_TYPE_ZONE_VH = new TableSQL(
	    NOM_TABLE_TYPE_ZONE_VH, 
	    CHAMPS_TYPE_ZONE_VH, 
	    FORMAT_CHAMP_TYPE_ZONE_VH
	  );
	// Config table vh.mode_vh
	  String NOM_TABLE_MODE_VH = "vh.mode_vh";
	  String CHAMP_CODE_MODE_VH = "code_mode_vh"; 
	  String CHAMP_LIBELLE_MODE_VH = "libelle_mode_vh";
	  /**
	   * Same code and label layout as the road zone types: two columns, formats 1 and 0.
	   */
	  String[] CHAMPS_MODE_VH = {
	    CHAMP_CODE_MODE_VH, 
	    CHAMP_LIBELLE_MODE_VH, 
	    };
	  // Format des champs
	  int[] FORMAT_MODE_VH = {
	    1, 0
	  };
	  // création TableSQL
	  TableSQL TABLE_MODE_VH = new TableSQL(
	    NOM_TABLE_MODE_VH, 
	    CHAMPS_MODE_VH, 
	    FORMAT_MODE_VH
	  );
	// config table vh.evenement_vh_serpe
	  String[] CHAMPS_EVENEMENT_VH = {
	    CHAMP_ID, 
	    CHAMP_DATE, 
	    CHAMP_DESCRIPTION, 
	    CHAMP_AXE, 
	    CHAMP_PR_DEBUT, 
	    CHAMP_PR_FIN, 
	    CHAMP_SENS,
	    CHAMP_CCH,
	    CHAMP_CCH2,
	    CHAMP_CCH_GRT,
	    CHAMP_TENDANCECC,
	    CHAMP_TRAITEMENT,
	    CHAMP_METEO,
	    CHAMP_COMMENTAIRE,
	    CHAMP_COMMENTAIRE_INTERNE,
	    CHAMP_EQUIPEMENTS,
	    CHAMP_DEPARTEMENT_PR_DEBUT,
	    CHAMP_DEPARTEMENT_PR_FIN,
	    CHAMP_LONGUEUR,
	    CHAMP_VENT,
	    CHAMP_ETAT_CHAUSSEE,
	    CHAMP_TEMPERATURE,
	    CHAMP_X_DEBUT,
	    CHAMP_Y_DEBUT,
	    CHAMP_X_FIN,
	    CHAMP_Y_FIN,
	    CHAMP_COORDONNEES_NEGATIF,
	    CHAMP_COORDONNEES_POSITIF,
	    CHAMP_ORDRE
	  };
	  // Format des champs
	  int[] FORMAT_EVENEMENT_VH = {
	    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 1
	  };
	  // création TableSQL pour la table evenement
	  String NOM_TABLE_EVENEMENT_VH = "vh.evenement_vh_serpe";
	  /**
	   * 29 columns against 29 codes. The first 17 are 0, so departementPrDebut gets 0, while
	   * departementPrFin, at index 17, gets 1. The four x and y columns get 1, the two coordonnees
	   * columns get 2, and ordre, last, gets 1.
	   */
	  TableSQL TABLE_EVENEMENT_VH = new TableSQL(
	    NOM_TABLE_EVENEMENT_VH, 
	    CHAMPS_EVENEMENT_VH, 
	    FORMAT_EVENEMENT_VH
	  );
  //Table Synthese DIR
  String NOM_TABLE_SYNTHESE_DIR = "vh.synthese_dir";
  /**
   * Both synthesis tables hold a comment and a date; the DIR one is keyed by nom_carto and the
   * national one by id.
   */
  String NOM_TABLE_SYNTHESE_NATIONALE = "vh.synthese_nationale";
  /**
   * Same column name as CHAMP_COMMENTAIRE, kept as a separate constant for the synthesis tables.
   */
  String CHAMP_COMMENTAIRE_SYNTHESE = "commentaire"; 
  String[] CHAMPS_SYNTHESE_DIR = {
    CHAMP_NOM_CARTO, 
    CHAMP_COMMENTAIRE_SYNTHESE, 
    CHAMP_DATE
  };
  /**
   * The date column takes code 3 in both synthesis tables.
   */
  int[] FORMAT_SYNTHESE_DIR = {
    0, 0, 3
  };
  TableSQL TABLE_SYNTHESE_DIR = new TableSQL(
    NOM_TABLE_SYNTHESE_DIR, 
    CHAMPS_SYNTHESE_DIR, 
    FORMAT_SYNTHESE_DIR
  );
  //Table synthese Nationale
  String[] CHAMPS_SYNTHESE_NATIONALE = {
    CHAMP_ID, 
    CHAMP_COMMENTAIRE_SYNTHESE, 
    CHAMP_DATE
  };
  int[] FORMAT_SYNTHESE_NATIONALE = {
    1, 0, 3
  };
  TableSQL TABLE_SYNTHESE_NATIONALE = new TableSQL(
    NOM_TABLE_SYNTHESE_NATIONALE, 
    CHAMPS_SYNTHESE_NATIONALE, 
    FORMAT_SYNTHESE_NATIONALE
  );
  
  // table config vh
  String NOM_TABLE_CONFIG_VH = "vh.config_vh";
  String CHAMP_CONFIG_VH_CHAMP = "champ";
  String CHAMP_CONFIG_VH_VALEUR = "valeur";
  String[] CHAMPS_CONFIG_VH = {CHAMP_CONFIG_VH_CHAMP, CHAMP_CONFIG_VH_VALEUR};
  /**
   * new int[2] is {0, 0}, so the champ and valeur columns both get code 0.
   */
  int[] FORMAT_CONFIG_VH = new int[2];
  TableSQL TABLE_CONFIG_VH = new TableSQL(
    NOM_TABLE_CONFIG_VH, 
    CHAMPS_CONFIG_VH, 
    FORMAT_CONFIG_VH
  );
  //table departement
  String NOM_TABLE_DEPARTEMENT = "departement";
  /**
   * The department number is stored in a column named id.
   */
  String CHAMP_DEPARTEMENT_NUMERO = "id";
  String CHAMP_DEPARTEMENT_NOM = "nom";
  String CHAMP_DEPARTEMENT_REGION = "region";
  String CHAMP_DEPARTEMENT_PREFECTURE = "prefecture";
  String[] CHAMPS_DEPARTEMENT = {CHAMP_DEPARTEMENT_NUMERO, CHAMP_DEPARTEMENT_NOM, CHAMP_DEPARTEMENT_REGION, CHAMP_DEPARTEMENT_PREFECTURE};
  /**
   * new int[4] gives code 0 to all four department columns.
   */
  int[] FORMAT_DEPARTEMENT = new int[4];
  /**
   * The only table here whose name has no vh schema prefix.
   */
  TableSQL TABLE_DEPARTEMENT = new TableSQL(
	NOM_TABLE_DEPARTEMENT,
	CHAMPS_DEPARTEMENT,
	FORMAT_DEPARTEMENT
  );
}
