package com.normetec.prismcentral.beans;

/**
 * <b>ListeDiffusion est la description d'une liste de diffusion permettant 
 * de filtrer les utilisateurs concernés par une action.</b>
 * <p>L'objet ListeDiffusion est composé :</p>
 * <ul> 
 * <li>de la liste telle que définie dans {@code ListeDiffusion}</li>
 * <li>du champ à comparer dans l'objet du evenement avec le contenu de la liste</li>
 * </ul>
 */
public class ListeDiffusion
{
  // ListeDiffusion pour les véhicules en difficultés et en alerte
  public static final String LISTE_DIFFUSION_VEHICULE_DIFFICULTEE = "message_alerte";
  // ListeDiffusion pour les véhicules AGT360 bloqués
  public static final String LISTE_DIFFUSION_AGT360 = "AGT360";

  // ListeDiffusion pour les véhicules H+ et VL pour la viabilité hivernale
  public static final String LISTE_DIFFUSION_VH = "vh";
  // ListeDiffusion pour les véhicules H+ et VL pour le bulletin viabilité
  // hivernale
  public static final String LISTE_DIFFUSION_BULLETIN_VH = "bulletin_vh";

  // ListeDiffusion pour les IRI
  public static final String LISTE_DIFFUSION_URGENCE = "urgence";
  // ListeDiffusion pour les alertes
  public static final String LISTE_DIFFUSION_ALERTE = "alerte";

  // ListeDiffusion pour les DDP
  public static final String LISTE_DIFFUSION_DDP = "ddp";

  // ListeDiffusion pour l'action "Véhicule arrivé à domicile"
  public static final String LISTE_DIFFUSION_ARRIVEE_DOMICILE = "arrivee_domicile";
  
  /* ListeDiffusion pour le VISA d'une intervention */
  public static final String LISTE_DIFFUSION_VISA_INTERVENTION = "visa_intervention";

  public static final String LISTE_DIFFUSION_CANCEL_VISA_INTERVENTION = "cancel_visa_intervention";
  
  public static final String LISTE_DIFFUSION_SYNTHESE_PATROUILLE = "synthese_patrouille";
  
  public static final String LISTE_DIFFUSION_EVENEMENTS_DEPASSES = "evenements_depasses";
  
  /**
   * Every key declared above appears here exactly once, but in a different order, with AGT360
   * last. A new key must be appended here too, or anything iterating KEYS will not see it. The
   * array is public and not final.
   */
  public static String[] KEYS = new String[] {
    LISTE_DIFFUSION_VEHICULE_DIFFICULTEE,
    LISTE_DIFFUSION_VH,
    LISTE_DIFFUSION_BULLETIN_VH,
    LISTE_DIFFUSION_URGENCE,
    LISTE_DIFFUSION_ARRIVEE_DOMICILE,
    LISTE_DIFFUSION_VISA_INTERVENTION,
    LISTE_DIFFUSION_ALERTE,
    LISTE_DIFFUSION_DDP,
    LISTE_DIFFUSION_CANCEL_VISA_INTERVENTION,
    LISTE_DIFFUSION_SYNTHESE_PATROUILLE,
    LISTE_DIFFUSION_EVENEMENTS_DEPASSES,
    LISTE_DIFFUSION_AGT360,
  };
  
  // Aucune liste
  public static final int NO_LIST = -1;

  /** Liste de diffusion 
   * @see #LISTE_DIFFUSION_DDP
   * @see #LISTE_DIFFUSION_ALERTE
   * @see #LISTE_DIFFUSION_URGENCE
   * @see #LISTE_DIFFUSION_BULLETIN_VH
   * @see #LISTE_DIFFUSION_VH
   * @see #LISTE_DIFFUSION_VEHICULE_DIFFICULTEE
   */  
  private int liste = NO_LIST;
  /** Champ associé à la liste */
  private String champ;
  
  /**
   * NO_LIST (-1) is returned until setListe is called. No code here ties this int to the string
   * keys above.
   */
  public int getListe()
  {
    return liste;
  }

  /**
   * Any int is accepted; there is no range check against KEYS or NO_LIST.
   */
  public void setListe(int liste)
  {
    this.liste = liste;
  }

  public String getChamp()
  {
    return champ;
  }

  /**
   * Name of the field compared against the list content; stored as given, including null.
   */
  public void setChamp(String champ)
  {
    this.champ = champ;
  }
  
}
