/*
 * Runs one batch of GPS positionings through VHFactoryManagerAndroid.trace on its own thread,
 * using the vh factory and synchronisation data given at creation. The static trace method builds
 * and starts the thread, and estEnCours lets other threads poll whether the run is under way.
 */
package prism.services.android;

import com.normetec.prismandroid.model.DonneesSynchro;

import java.util.Vector;

import org.apache.log4j.Logger;

import prism.commun.vh.DonneeGpsPrism;

public class ThreadTraceVHAndroid extends Thread
{
  private static final Logger log = Logger.getLogger (ThreadTraceVHAndroid.class);
  /**
   * Volatile so that pollers see changes. It is still false between start and the first line of
   * run.
   */
  private volatile boolean enCours = false;
  private Vector<DonneeGpsPrism> positionnements;
  private VHFactoryServerAndroid vhFactory;
  private DonneesSynchro donneesSynchro;

  /**
   * Constructeur de threads de traitement GPS
   */
  protected ThreadTraceVHAndroid (VHFactoryServerAndroid vhFactory, Vector<DonneeGpsPrism> positionnementsGps, DonneesSynchro d)
  {
    positionnements = positionnementsGps;
    this.vhFactory = vhFactory;
    this.donneesSynchro = d;
  }

  public void initialiser ()
  {
  }

  public boolean estEnCours ()
  {
    return enCours;
  }

  @Override
  public void run ()
  {
    enCours = true;
    try
    {
      // Tracer les VH
      VHFactoryManagerAndroid.trace (log, vhFactory, positionnements, donneesSynchro);
    }
    finally
    {
      // Reset in finally so the flag drops even when tracing throws.
      enCours = false;
    }
  }

  /**
   * Créer et démarrer un thread de traitement d'un lot de positionnements GPS
   * @return thread démarré
   */
  public static ThreadTraceVHAndroid trace (VHFactoryServerAndroid vhFactory, Vector<DonneeGpsPrism> positionnements, DonneesSynchro d)
  {
    ThreadTraceVHAndroid t = new ThreadTraceVHAndroid (vhFactory, positionnements, d);
    t.start ();
    return t;
  }
}
