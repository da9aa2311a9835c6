/*
 * Names the columns of the patrouille, update_donnees_metiers and lineaire_complexe tables and
 * builds a shared TableSQL descriptor for each from parallel name and format arrays. It also holds
 * two string constants, "circuits" and "zones_sensibles".
 */
package prism.services;

import gls.outils.sql.TableSQL;

public interface ConfigBDPrism {

   public static final String NOM_CHAMP_SYNCHRO_UPDATE_CIRCUITS = "circuits";
   public static final String NOM_CHAMP_SYNCHRO_UPDATE_ZONES_SENSIBLES = "zones_sensibles";

   //Table patrouille
   public static final String NOM_TABLE_PATROUILLE = "patrouille";
   public static final String CHAMP_PATROUILLE_ID = "id";
   public static final String CHAMP_PATROUILLE_MCIG_ID = "mcig_id";
   public static final String CHAMP_PATROUILLE_ID_CIRCUIT = "id_circuit";
   public static final String CHAMP_PATROUILLE_TYPE = "type";
   public static final String CHAMP_PATROUILLE_DEBUT = "debut";
   public static final String CHAMP_PATROUILLE_FIN = "fin";
   public static final String CHAMP_PATROUILLE_EQUIPIER = "equipier";
   public static final String CHAMP_PATROUILLE_CODE_VEHICULE = "code_vehicule";
   /**
    * The order here sets which FORMAT_PATROUILLE code each column gets.
    */
   public static final String[] CHAMPS_PATROUILLE = {CHAMP_PATROUILLE_ID, CHAMP_PATROUILLE_MCIG_ID, CHAMP_PATROUILLE_ID_CIRCUIT, CHAMP_PATROUILLE_TYPE, CHAMP_PATROUILLE_DEBUT, CHAMP_PATROUILLE_FIN, CHAMP_PATROUILLE_EQUIPIER, CHAMP_PATROUILLE_CODE_VEHICULE};
   /**
    * debut and fin both get code 3, the same code ConfigBD gives synchrodate.
    */
   public static final int[] FORMAT_PATROUILLE = {0, 0, 1, 1, 3, 3, 0, 0};
   public static final TableSQL TABLE_PATROUILLE = new TableSQL(NOM_TABLE_PATROUILLE, CHAMPS_PATROUILLE, FORMAT_PATROUILLE);

   //Table update_donnees_metiers
   public static final String NOM_TABLE_UPDATE_DONNEES_METIERS = "update_donnees_metiers";
   public static final String CHAMP_UPDATE_DONNEES_METIERS_CHAMP = "champ";
   /**
    * Although named VALEUR, this constant maps to the column "date".
    */
   public static final String CHAMP_UPDATE_DONNEES_METIERS_VALEUR = "date";
   public static final String[] CHAMPS_UPDATE_DONNEES_METIERS = {CHAMP_UPDATE_DONNEES_METIERS_CHAMP, CHAMP_UPDATE_DONNEES_METIERS_VALEUR};
   public static final int[] FORMAT_UPDATE_DONNEES_METIERS = {0, 0};
   public static final TableSQL TABLE_UPDATE_DONNEES_METIERS = new TableSQL(NOM_TABLE_UPDATE_DONNEES_METIERS, CHAMPS_UPDATE_DONNEES_METIERS, FORMAT_UPDATE_DONNEES_METIERS);

   // Table lineaire_complexe
   public static final String CHAMP_LC_K_EVENT_ID = "k_eventid";
   public static final String CHAMP_LC_LIBELLE = "libelle";
   public static final String CHAMP_LC_COORDONNEES = "coordonnees";
   public static final String CHAMP_LC_AXE = "axe";
   public static final String NOM_TABLE_LINEAIRE_COMPLEXE = "lineaire_complexe";
   /**
    * The array order differs from the declaration order: axe comes before coordonnees.
    */
   public static final String[] CHAMPS_LINEAIRE_COMPLEXE = {CHAMP_LC_K_EVENT_ID, CHAMP_LC_LIBELLE, CHAMP_LC_AXE, CHAMP_LC_COORDONNEES};
   /**
    * Because of that order, the 8 at index 3 pairs with coordonnees and the 0 at index 2 with axe.
    */
   public static final int[] FORMAT_LINEAIRE_COMPLEXE = {1, 0, 0, 8};
   public static final TableSQL TABLE_LINEAIRE_COMPLEXE = new TableSQL(NOM_TABLE_LINEAIRE_COMPLEXE, CHAMPS_LINEAIRE_COMPLEXE, FORMAT_LINEAIRE_COMPLEXE);

}
