/*
 * Holds the action commands and labels of the DATEX2 application's buttons, plus their sizes;
 * fields of an interface are implicitly static and final, so each is a shared constant.
 */
package gls.datex2;

import gls.outils.ui.ConstantesUI;

public interface ConstantesApplication {

  public String BOUTON_ACTION_PANNEAU_DATEX2 = "panneauDatex2";
  public String BOUTON_ACTION_PANNEAU_LOCALISATION = "localisation";
  public String BOUTON_ACTION_INITIALISER_CONFIG = "initConfig";
  public String BOUTON_ACTION_VALIDER_FICHIERS = "validerFichiersDatex2";
  public String BOUTON_ACTION_VALIDER_FICHIER = "validerFichierDatex2";

  public String BOUTON_LIBELLE_PANNEAU_DATEX2 = "Jeux Datex2";
  public String BOUTON_LIBELLE_INITIALISER_CONFIG = "Vérification Config DATEX2";
  public String BOUTON_LIBELLE_PANNEAU_LOCALISATION = "Generateur Localisation";
  public String BOUTON_LIBELLE_VALIDER_FICHIERS = "Valider un répertoire DATEX2";
  public String BOUTON_LIBELLE_VALIDER_FICHIER = "Valider un fichier DATEX2";

  // Liste des boutons d'actions
  public String[] BOUTONS_ACTIONS = new String[] {
      BOUTON_ACTION_PANNEAU_DATEX2, BOUTON_ACTION_PANNEAU_LOCALISATION,
      BOUTON_ACTION_INITIALISER_CONFIG, BOUTON_ACTION_VALIDER_FICHIERS,
      BOUTON_ACTION_VALIDER_FICHIER };

  /**
   * Must keep the same order as BOUTONS_ACTIONS, since both arrays are paired by index: index 1
   * pairs "localisation" with "Generateur Localisation", even though the single constants are
   * declared in another order.
   */
  public String[] BOUTONS_LIBELLES = new String[] {
      BOUTON_LIBELLE_PANNEAU_DATEX2, BOUTON_LIBELLE_PANNEAU_LOCALISATION,
      BOUTON_LIBELLE_INITIALISER_CONFIG, BOUTON_LIBELLE_VALIDER_FICHIERS,
      BOUTON_LIBELLE_VALIDER_FICHIER };

  public int HAUTEUR_BOUTON_ACTION = 30;
  /**
   * Read once, when the interface is initialised; the cast drops any fractional part of the screen
   * width.
   */
  public int LARGEUR_PANNEAU_BOUTON_ACTION = (int) ConstantesUI.TAILLE_ECRAN
      .getWidth();

}
