/*
 * Runs a long-lived batch that picks up zip files dropped in a processing folder and hands each
 * one to a Traitement instance. main derives the traite, erreur, erreur/retry and encours
 * subfolders and retries building Traitement every 30 seconds until it succeeds. It then replays
 * zips left in encours and polls the folder every 3 seconds, oldest file first, moving each zip to
 * encours before processing it. Loop counters run a referential check about once a minute, and
 * cleanup plus optional recurring tasks about every five minutes. The static folder paths and the
 * volatile stop flag are shared between main, the static move helpers and a shutdown hook.
 */
package prism.services.android;

import com.normetec.prismcentral.Constantes;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.mail.Mail;
import com.normetec.prismcentral.mail.SendMailServiceThread;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import com.normetec.prismservlet.data.BusinessServiceFactory;

import gls.outils.GLS;
import gls.outils.fichier.Fichier;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class BatchServiceAndroidPrismFile
{
  private static final Logger LOGGER;

  private static final String REP_TRAITE = "traite";
  private static final String REP_ERREUR = "erreur";
  private static final String REP_ERREUR_RETRY = "retry";
  private static final String REP_ENCOURS = "encours";
  
  private static final String EXT_ZIP = ".zip";
  private static final String EXT_TRAITE = "traite";
  private static final String EXT_ERREUR = "erreur";
  /**
   * Marks a file that has already been retried once: retryFichierEnErreur gives a file from the
   * erreur folder this suffix, so a second failure sends it to the retry folder instead.
   */
  private static final String EXT_ERREUR_RETRY = ".erreur.zip";

  /**
   * Retention of processed files in hours; it is multiplied by 60*60 before the cleanup call.
   */
  private static final int DUREE_FICHIER_TRAITE = 24;
  
  static
  {
    LOGGER = Logger.getLogger(BatchServiceAndroidPrismFile.class);
  }

  private static String dossierTraite;

  private static String dossierErreur;

  private static String dossierErreurRetry;

  private static String dossierEnCours;

  /**
   * Written by the shutdown hook thread and read by main, hence volatile; it is also the handshake
   * that lets the hook return.
   */
  private static volatile boolean stop = false;

  private static String dossierTraitement;

  /**
   * These are loop pass counts, not times: each pass sleeps 3 seconds, so more than 20 passes is
   * about a minute and more than 100 about five minutes, plus processing time.
   */
  private static final int TOUTES_LES_MINUTES = 20;
  private static final int TOUTES_LES_5MINUTES = 100;
  private static final int TEMPS_TENTATIVE_LANCEMENT_BATCH=30;
  private static final String CHEMIN_PRISM_CENTRAL_2025_DEFAUT="/opt/prism-central-vaadin/";
  
  
  /**
   * Builds a mail to the admin list with the road-zone label in the subject and body, queues it on
   * the mail service, then blocks the caller for 15 seconds; every failure, errors included, is
   * only logged.
   */
  public static void envoiMail(String error)
  {
    String mailAdmin = null;
    String zoneRoutiere = DonneesPrism.instanceOf().getLibelleZoneRoutiere();
    try
    {
      mailAdmin = ConfigurationFactory.getInstance().get("mail.admin");
    }
    catch(Exception e)
    {
      LOGGER.error("Clé non trouvée :mail.admin", e);
      // Fallback recipients, used when the mail.admin key cannot be read.
      mailAdmin = "admin1@mail.example,admin2@mail.example";
    }
    try
    {
      SendMailServiceThread mailService = SendMailServiceThread.getInstance();
      Mail mail = new Mail(mailAdmin, "Erreur Batch : " + zoneRoutiere, zoneRoutiere + " -- " + error);
      mailService.sendMail(mail);
      TimeUnit.SECONDS.sleep(15);
    }
    catch(Throwable e)
    {
      LOGGER.error("Erreur dans l'envoi a " + mailAdmin, e);
    }
  }

  /**
   * Moves f into encours with ".zip" appended; for "a.zip.erreur" the result is
   * "a.zip.erreur.zip", which ends with EXT_ERREUR_RETRY. The name is appended directly to the
   * folder string, so main must have set the folder fields, each ending in a separator, before any
   * of these helpers run.
   */
  public static File retryFichierEnErreur(File f)
  {

    File encours = new File(dossierEnCours.concat(f.getName()).concat(EXT_ZIP));
    f.renameTo(encours);
    return encours;
  }

  /**
   * Moves an incoming file into encours under the same name and returns the new File, which main
   * then processes.
   */
  public static File fichierEnCours(File f)
  {
    File encours = new File(dossierEnCours.concat(f.getName()));
    f.renameTo(encours);
    return encours;
  }

  /**
   * "a.zip" becomes "a.zip.traite" in the traite folder, where effacerFichiersTraitesObsoletes
   * deletes it once it is old enough.
   */
  public static void fichierTraite(File f)
  {
    File traite = new File(dossierTraite.concat(f.getName()).concat("." + EXT_TRAITE));
    f.renameTo(traite);
  }

  public static boolean estFichierErreurRetry(File f)
  {
    if (f != null && f.getName().endsWith(EXT_ERREUR_RETRY))
    {
      return true;
    }
    return false;
  }

  /**
   * A first failure of "a.zip" gives erreur/"a.zip.erreur"; a retried "a.zip.erreur.zip" that
   * fails again goes to erreur/retry as "a.zip.erreur.zip.erreur", where deplacerFichierEnErreur
   * does not look, so that method retries each file at most once.
   */
  public static void fichierEnErreur(File f)
  {
    String dossier;

    if (!estFichierErreurRetry(f))
    {
      dossier = dossierErreur;
    }
    else
    {
      dossier = dossierErreurRetry;
    }

    File erreur = new File(dossier.concat(f.getName()).concat("." + EXT_ERREUR));
    f.renameTo(erreur);
  }

  /**
   * Déplace tous les fichiers du dossier erreur
   */
  protected void deplacerFichierEnErreur()
  {
    // Matches names ending in ".erreur", the names fichierEnErreur gives; listFiles does not
    // recurse, so the retry subfolder is not scanned.
    FileFilter fileFilterErreur = new FileFilter()
    {
      @Override
      public boolean accept(File pathname)
      {
        return pathname.getName().endsWith("." + REP_ERREUR);
      }
    };

    LOGGER.info("Déplacement des fichiers en erreur");

    File repEnCours = new File(dossierErreur);

    // listFiles returns null when the folder is missing or cannot be read, hence the null check
    // below.
    File[] listeFichiers = repEnCours.listFiles(fileFilterErreur);

    if (listeFichiers != null && listeFichiers.length > 0)
    {

      LOGGER.info("Déplacement des fichiers en erreur - " + listeFichiers.length + " fichiers en réessai");

      for (int i = 0; i < listeFichiers.length; i++)
      {
        retryFichierEnErreur(listeFichiers[i]);
      }
    }
    else
    {
      LOGGER.info("Déplacement des fichiers en erreur - Aucun fichier à déplacer");

    }
  }
  
  protected static void effacerFichiersTraitesObsoletes()
  {
    try
    {
      // Lists the files in the traite folder older than 24*60*60 = 86400 and deletes them; any
      // exception is logged, so the main loop keeps running.
      List<File> fichiersObsoletes = Fichier.getFichiersDatantDePlusDe(dossierTraite,DUREE_FICHIER_TRAITE*60*60);

      if(!GLS.estVide(fichiersObsoletes))
      {
        Fichier.effacerFichiers(fichiersObsoletes);

        LOGGER.info(fichiersObsoletes.size() + " fichiers traites obsoletes effacés");
      }
      else
      {
        LOGGER.info("Aucun fichier traite obsolete effacé");
      }
    }
    catch (Exception e)
    {
      LOGGER.error("ERROR effacement fichiers traites obsoletes", e);
    }
  }

  /**
   * Taches récurrentes
   * 
   * Vérification des véhicules en difficultés
   * Vérification des patrouilles et main courantes obsolètes
   */
  protected static void executerTachesReccurentes()
  {
    // The three checks run in order inside one try, so a failure in one skips those after it until
    // the next cycle; the last call first computes the planned-event states and then passes them
    // to the update.
    try
    {
      LOGGER.info("Tache récurrente");
      BusinessServiceFactory.getBusinessService().verifierVehiculesEnDifficultes();
      BusinessServiceFactory.getBusinessService().verifierPatrouilleEtMainCouranteObsoletes();
      BusinessServiceFactory.getBusinessService()
          .miseAJourEvenementPrevisionnel(BusinessServiceFactory.getBusinessService().verificationEtatEvenementPrevisionnel());
    }
    catch(Throwable t)
    {
      Log.error("Erreur lors de la vérification des données obsolètes", t);

    }
  }

  /**
   * Returns "batch" when the default install folder exists and "mct" otherwise, also "mct" if the
   * check throws; it only supplies the default for the tache.recurrente.type key.
   */
  private static String getTacheReccurenteDefaut()
  {
    String typeTacheReccurente="mct";
    try
    {
      if(Fichier.existe(CHEMIN_PRISM_CENTRAL_2025_DEFAUT))
      {
        typeTacheReccurente="batch";
      }
    }
    catch(Exception ex)
    {
      Log.error("ERREUR DETERMINATION CHEMIN PRISM CENTRAL 2025 DEFAUT",ex);
    }
    return typeTacheReccurente;
  }
  public static void main(String[] args)
  {
    long debut;
    long fin;
    // Sets stop, then holds JVM shutdown until the main loop has finished and reset stop to false
    // at the end of main, or until the main thread has ended.
    final Thread threadPrincipal = Thread.currentThread();
    Runtime.getRuntime().addShutdownHook(new Thread()
    {
      @Override
      public void run()
      {
        System.out.println("Interrupting threads");
        stop = true;
        while (stop && threadPrincipal.isAlive())
        {
          try
          {
            TimeUnit.SECONDS.sleep(5);
          }
          catch(InterruptedException e)
          {
            e.printStackTrace();
          }
        }
      }
    });
    LOGGER.error("### LANCEMENT DU BATCH DE TRAITEMENT DES FICHIERS PRISM V" + Constantes.VERSION + " ###");
    String typeTacheReccurente="mct";
    try
    {
      // Only "batch" makes the five-minute cycle run executerTachesReccurentes; if reading the
      // configuration throws, the type falls back to "mct".
      typeTacheReccurente=BusinessServiceFactory.getBusinessService().getConfiguration().getString("tache.recurrente.type", getTacheReccurenteDefaut());
    }
    catch(Exception e)
    {
      typeTacheReccurente="mct";
    }
    
    LOGGER.error("Tache recurrente de type "+typeTacheReccurente);
    dossierTraitement = Fichier.completerChemin(ConfigurationFactory.getInstance().get("dir.tmp.androidfiles"));

    File repExport = new File(dossierTraitement);
    dossierTraite = Fichier.completerChemin(dossierTraitement.concat(REP_TRAITE));
    dossierErreur = Fichier.completerChemin(dossierTraitement.concat(REP_ERREUR));
    // The retry folder is nested inside the erreur folder.
    dossierErreurRetry = Fichier.completerChemin(dossierErreur.concat(REP_ERREUR_RETRY));
    dossierEnCours = Fichier.completerChemin(dossierTraitement.concat(REP_ENCOURS));

    Fichier.verifierDossier(dossierTraitement);
    Fichier.verifierDossier(dossierTraite);
    Fichier.verifierDossier(dossierErreur);
    Fichier.verifierDossier(dossierErreurRetry);
    Fichier.verifierDossier(dossierEnCours);

    FileFilter fileFilter = new FileFilter()
    {
      @Override
      public boolean accept(File pathname)
      {
        return pathname.getName().endsWith(EXT_ZIP);
      }
    };
    File encours;
    Traitement batch=null;
    /**
     * On relance le traitement des fichiers en cours de traitement (erreur jvm...)
     */
    LOGGER.info("Lancement du BATCH de traitement...");
    // The 30-second sleep follows every attempt, the successful one included, so processing starts
    // at least 30 seconds after launch.
    while (batch == null)
    {
      try
      {
        batch = new Traitement(false);
      }
      catch(Throwable e)
      {
        LOGGER.error("Erreur de lancement du batch... prochaine tentative dans "+TEMPS_TENTATIVE_LANCEMENT_BATCH+" secondes",e);
      }
      try
      {
        TimeUnit.SECONDS.sleep(TEMPS_TENTATIVE_LANCEMENT_BATCH);
      }
      catch(Throwable e)
      {
        LOGGER.error("Batch Sleep error", e);
      }
    }
    LOGGER.info("BATCH de traitement lancé");
    LOGGER.info("BATCH lancement du traitement des fichiers en cours");
    File repEnCours = new File(dossierEnCours);
    // Zips still in encours were moved there but not finished before the previous stop; they are
    // processed in place, oldest modification first, without another move. This listing happens
    // only once, at startup.
    File[] listeFichiers = repEnCours.listFiles(fileFilter);

    if (listeFichiers != null && listeFichiers.length > 0)
    {

      Arrays.sort(listeFichiers, Comparator.comparingLong(File::lastModified));

      for (int i = 0; i < listeFichiers.length; i++)
      {
        debut = System.currentTimeMillis();

        batch.traitementSynchro(listeFichiers[i]);

        fin = System.currentTimeMillis();
        LOGGER.info("Temps de traitement: " + (fin - debut) + "ms");
      }
    }
    LOGGER.info("BATCH lancement du traitement des fichiers au fil de l'eau");
    int counter1m = 0;
    int counter5m = 0;
    // Each pass handles every zip present at that moment, oldest first; a file is moved to encours
    // before it is processed, so a run that is cut short leaves it there for the startup replay.
    while (!stop)
    {
      listeFichiers = repExport.listFiles(fileFilter);

      if (listeFichiers != null && listeFichiers.length > 0)
      {

        // On trie les fichiers à traiter
        Arrays.sort(listeFichiers, new Comparator<File>()
        {
          @Override
          public int compare(File f1, File f2)
          {
            return Long.compare(f1.lastModified(), f2.lastModified());
          }
        });

        for (int i = 0; i < listeFichiers.length; i++)
        {
          debut = System.currentTimeMillis();
          encours = fichierEnCours(listeFichiers[i]);

          batch.traitementSynchro(encours);

          fin = System.currentTimeMillis();
          LOGGER.info("Temps de traitement: " + (fin - debut) + "ms");
        }
      }

      // The counters are checked before they are incremented, so the referential check first runs
      // on the 22nd pass, after 21 sleeps of 3 seconds.
      if (counter1m > TOUTES_LES_MINUTES)
      {
        batch.verificationMiseAJourReferentiel();
        counter1m = 0;
      }

      if (counter5m > TOUTES_LES_5MINUTES)
      {
        LOGGER.info("Effacer fichiers obsoletes");
        effacerFichiersTraitesObsoletes();
        
        LOGGER.info("Effacer mcig obsoletes");
        VHFactoryManagerAndroid.instanceOf().verifierMaincourantesObsoletes();
        
        if("batch".equals(typeTacheReccurente))
        {
          executerTachesReccurentes();
        }
        // File cleanup, the obsolete main-courante check, the optional recurring tasks and a GC
        // request all share the five-minute cycle.
        System.gc();

        counter5m = 0;
      }
      try
      {
        TimeUnit.SECONDS.sleep(3);
      }
      catch(Throwable e)
      {
        LOGGER.error("Batch Sleep error", e);
        // A failed sleep also mails the admins, which adds a 15-second pause to that pass.
        envoiMail("Erreur Sleep");
      }

      counter1m++;
      counter5m++;
    }

    try
    {
      SendMailServiceThread.stop();
    }
    catch(Exception ex)
    {
      LOGGER.error("ERREUR stop mail",ex);
    }
    LOGGER.info("Shutdown finished");
    // Resetting stop releases the shutdown hook, which waits while stop is true and this thread is
    // alive; the mail thread is stopped first.
    stop = false;
  }
}
