/*
 * Names the columns of the utilisateur, zoneroutiere and lien_zone_externe tables and builds a
 * shared TableSQL descriptor for each. Each descriptor pairs a CHAMPS array with a FORMAT array of
 * ints, position by position, so the order of both arrays matters.
 */
package prism.services;

import gls.outils.sql.TableSQL;

public interface ConfigBD {

   public static final String CHAMP_ID_UTILISATEUR = "id_utilisateur";
   public static final String CHAMP_NOM = "nom";
   public static final String CHAMP_SNA = "sna";
   public static final String CHAMP_MSE = "mse";
   public static final String CHAMP_PASSWORD = "password";
   public static final String CHAMP_TYPE = "type";
   public static final String CHAMP_SYNCHRO_DATE = "synchrodate";
   public static final String CHAMP_TYPE_UTILISATEUR = "type_utilisateur";
   public static final String CHAMP_ID_DISTRICT = "id_district";
   public static final String CHAMP_CODE_MODE_VH = "code_mode_vh";
   public static final String CHAMP_SERVICE = "service";
   public static final String CHAMP_CENTRE_DE_RATTACHEMENT = "centre";
   public static final String NOM_TABLE_UTILISATEUR = "utilisateur";
   public static final String CHAMP_DELEGATION = "delegation";
   /**
    * Thirteen columns; the index of each name must match its code in FORMAT_UTILISATEUR, e.g.
    * CHAMP_SYNCHRO_DATE at index 6 pairs with the 3 at index 6.
    */
   public static final String[] CHAMPS_UTILISATEUR = {CHAMP_ID_UTILISATEUR, CHAMP_NOM, CHAMP_SNA, CHAMP_MSE, CHAMP_PASSWORD, CHAMP_TYPE, CHAMP_SYNCHRO_DATE, CHAMP_TYPE_UTILISATEUR, CHAMP_ID_DISTRICT, CHAMP_CODE_MODE_VH, CHAMP_SERVICE, CHAMP_CENTRE_DE_RATTACHEMENT, CHAMP_DELEGATION};
   /**
    * Codes are positional; reordering CHAMPS_UTILISATEUR without reordering this array pairs
    * columns with the wrong codes.
    */
   public static final int[] FORMAT_UTILISATEUR = {
      1, 0, 0, 0, 0,
      1, 3, 1, 1,
      1, 0, 0, 0};

   /**
    * Same columns as CHAMPS_UTILISATEUR except that synchrodate is left out.
    */
   public static final String[] CHAMPS_UTILISATEUR_UPDATE = {
      CHAMP_ID_UTILISATEUR, CHAMP_NOM, CHAMP_SNA, CHAMP_MSE, CHAMP_PASSWORD, CHAMP_TYPE,
      CHAMP_TYPE_UTILISATEUR, CHAMP_ID_DISTRICT, CHAMP_CODE_MODE_VH, CHAMP_SERVICE, CHAMP_CENTRE_DE_RATTACHEMENT, CHAMP_DELEGATION};
   public static final int[] FORMAT_UTILISATEUR_UPDATE = {
      1, 0, 0, 0,
      0, 1, 1, 1,
      1, 0, 0, 0, 0};

   /**
    * Built once when the interface is initialised and shared by every class that reads it.
    */
   public static final TableSQL TABLE_UTILISATEUR_UPDATE = new TableSQL(NOM_TABLE_UTILISATEUR, CHAMPS_UTILISATEUR_UPDATE, FORMAT_UTILISATEUR_UPDATE);
   public static final TableSQL TABLE_UTILISATEUR = new TableSQL(NOM_TABLE_UTILISATEUR, CHAMPS_UTILISATEUR, FORMAT_UTILISATEUR);

   public static final String CHAMP_DESCRIPTION = "description";
   /**
    * Same column name as CHAMP_TYPE, but used for the zoneroutiere table.
    */
   public static final String CHAMP_TYPE_ZONE = "type";
   public static final String CHAMP_CODE_TYPE_ZONE_VH = "code_type_zone_vh";
   public static final String CHAMP_ACTIVE_LIENS_ZONES_EXTERNES = "active_liens_zones_externes";
   public static final String CHAMP_DIFFUSE_STRESS = "diffuseStress";
   public static final String CHAMP_DEPOSE_DOSSIER = "deposeDossier";

   public static final String NOM_TABLE_ZONE_ROUTIERE = "zoneroutiere";
   /**
    * The zone table reuses the "mse" column name from the user table as its first column.
    */
   public static final String[] CHAMPS_ZONE_ROUTIERE = {CHAMP_MSE, CHAMP_DESCRIPTION, CHAMP_TYPE_ZONE, CHAMP_CODE_TYPE_ZONE_VH, CHAMP_ACTIVE_LIENS_ZONES_EXTERNES};
   /**
    * Pairs by index with CHAMPS_ZONE_ROUTIERE: mse and description get 0, type, code_type_zone_vh
    * and active_liens_zones_externes get 1.
    */
   public static final int[] FORMAT_ZONE_ROUTIERE = {0, 0, 1, 1, 1};
   public static final TableSQL TABLE_ZONE_ROUTIERE = new TableSQL(NOM_TABLE_ZONE_ROUTIERE, CHAMPS_ZONE_ROUTIERE, FORMAT_ZONE_ROUTIERE);

   public static final String CHAMP_UTILISATEUR_INTERNE = "utilisateur_interne";
   public static final String CHAMP_ZONE_INTERNE = "zone_interne";
   public static final String CHAMP_UTILISATEUR_EXTERNE = "utilisateur_externe";
   public static final String CHAMP_ZONE_EXTERNE = "zone_externe";
   public static final String NOM_TABLE_LIEN_ZONE_EXTERNE = "lien_zone_externe";
   /**
    * Each row links an internal user and zone to an external user and zone.
    */
   public static final String[] CHAMPS_LIEN_ZONE_EXTERNE = {CHAMP_UTILISATEUR_INTERNE, CHAMP_ZONE_INTERNE, CHAMP_UTILISATEUR_EXTERNE, CHAMP_ZONE_EXTERNE};
   /**
    * All four link columns share the code 0.
    */
   public static final int[] FORMAT_LIEN_ZONE_EXTERNE = {0, 0, 0, 0};
   public static final TableSQL TABLE_LIEN_ZONE_EXTERNE = new TableSQL(NOM_TABLE_LIEN_ZONE_EXTERNE, CHAMPS_LIEN_ZONE_EXTERNE, FORMAT_LIEN_ZONE_EXTERNE);

}
