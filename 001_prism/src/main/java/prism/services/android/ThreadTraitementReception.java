package prism.services.android;

import com.normetec.prismcentral.Log;

import java.util.TreeMap;

import org.apache.log4j.Logger;

public class ThreadTraitementReception extends Thread
{
  private static final Logger log = Logger.getLogger (ThreadTraitementReception.class);
  private TreeMap<Long, Object> tm;

  /**
   * Constructeur de threads de traitement de réception
   */
  protected ThreadTraitementReception (TreeMap<Long, Object> tm)
  {
    this.tm = tm;
  }

  @Override
  public void run ()
  {
    MetierPrismAndroid metier = new MetierPrismAndroid ();
    metier = null;
  }

  /**
   * Runs the pre-localisation step on the received data; any Exception is logged and not rethrown.
   */
  private static void traitementAvantLocalisationThread (TreeMap<Long, Object> tm)
  {
    MetierPrismAndroid metier = new MetierPrismAndroid ();
    try
    {
      // Traitement avant localisation
      metier.traitementAvantLocalisationThread (tm);
    }
    catch (Exception e)
    {
      Log.error ("Erreur inactivation evenements", e);
    }
    metier = null;
  }

  /**
   * Créer et démarrer un thread de traitement de réception
   * @param tm données reçues
   * @return thread démarré
   */
  public static ThreadTraitementReception traitement (TreeMap<Long, Object> tm)
  {
    // The map is kept by reference and starts being used as soon as the thread starts.
    ThreadTraitementReception t = new ThreadTraitementReception (tm);
    t.start ();
    return t;
  }

}
