/*
 * Service subclass, built with a surveillance flag passed to its parent. It reads the road zone
 * and label from configuration, checks whether the reference data needs reloading, and feeds a
 * file to metierPrismAndroid.traitementSynchro. Errors are logged and mailed through
 * BatchServiceAndroidPrismFile.envoiMail.
 */
package prism.services.android;

import java.io.File;
import java.io.FileInputStream;

class Traitement extends ServiceAndroidServletAbstrait
{

  private static final long serialVersionUID = 1L;

  public Traitement(boolean activeSurveillance)
  {
    super(activeSurveillance);
  }

  @Override
  public String getZoneRoutiere()
  {
    return myConfig.getStringParameter("/prism/zone_routiere/nom");
  }

  /**
   * Récupération du libellé de la zone routiere
   */
  @Override
  public String getLibelleZoneRoutiere()
  {
    return myConfig.getStringParameter("/prism/zone_routiere/libelle");
  }

  protected boolean verificationMiseAJourReferentiel()
  {
    boolean verification = false;
    try
    {
      // Any exception from the inherited check counts as no update, so false is returned.
      verification = verificationMiseAJourReferentiel(metierPrismAndroid, getZoneRoutiere());
    }
    catch (Exception e)
    {
      myConfig.getLogs().error("[VERIF MAJ REFE BATCH] Erreur vérification mise à jour batch", e);
    }
    if (verification)
    {
      myConfig.getLogs().info("[VERIF MAJ REFE BATCH] Réinitialisation du référentiel PRISM");

    }
    return verification;
  }

  /**
   * Opens the file, passes it with its bare name to traitementSynchro, and closes the stream
   * afterwards. Any failure is logged and mailed with its message.
   */
  protected void traitementEnCours(File encours)
  {
    try (FileInputStream fis = new FileInputStream(encours))
    {
      metierPrismAndroid.traitementSynchro(encours, encours.getName(), fis, true);
    }
    catch (Throwable e)
    {
      myConfig.getLogs().error("Erreur synchro", e);
      BatchServiceAndroidPrismFile.envoiMail("Erreur synchro " + e.getMessage());
    }

  }

  protected void traitementSynchro(File encours)
  {
    try
    {
      try (FileInputStream fis = new FileInputStream(encours))
      {
        metierPrismAndroid.traitementSynchro(encours, encours.getName(), fis, true);
      }
      catch (Throwable e)
      {
        myConfig.getLogs().error("Erreur synchro", e);
        BatchServiceAndroidPrismFile.envoiMail("Erreur synchro " + e.getMessage());
      }
    }
    catch (Throwable e)
    {
      myConfig.getLogs().error("Erreur clos fis", e);
    }
  }
}
