package com.normetec.prismbatch;

import com.normetec.prism.webservices.datex2.fournisseur.FournisseurServices;
import com.normetec.prism.webservices.datex2.metier.pushpull.PushPullServices;
import com.normetec.prismcentral.beans.CorrespondanceDatex2;
import com.normetec.prismcentral.beans.FournisseurVO;
import com.normetec.prismcentral.data.IDatex2Service;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import com.normetec.prismcentralvaadin.config.IConfiguration;

import gls.outils.GLS;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Batch that handles pushed files for each active supplier on every run, and writes a snapshot
 * only when that supplier's delay has elapsed.
 */
public final class ServicePushPull {
  private static final Logger LOGGER = Logger.getLogger(ServicePushPull.class);

  /** Fichier de configuration. */
  private static IConfiguration myConfig;

  /** Service DatexII. */
  private static IDatex2Service metierDatex2;

  private ServicePushPull() {
  }

  public static void main(String[] args) {
    int code = traitement(args);
    System.exit(code);
  }

  /**
   * Same rule as ServicePush: the date is in milliseconds and the tempo in seconds. For example,
   * 1,000,000 ms plus 60 s is due only after 1,060,000 ms.
   */
  private static boolean estTempoOk(long dateDerniereSynchro, Calendar maintenant, long tempoScrutation) {
    return dateDerniereSynchro + (tempoScrutation * 1000) < maintenant.getTimeInMillis();
  }

  protected static int traitement(String[] args) {

    List<FournisseurVO> fournisseurs = null;
    /** Table de correspondance des DI Datex2 associées aux DI PRISM. */
    Map<String, CorrespondanceDatex2> corresDatex2 = null;

    metierDatex2 = BusinessServiceFactory.getDatex2Service();

    Calendar maintenant = GregorianCalendar.getInstance();

    // Récupération du fichier de configuration
    try {
      LOGGER.info("Initialisation du fichier de configuration");
      myConfig = ConfigurationFactory.getInstance();
    } catch (Exception e) {
      LOGGER.error("ERREUR FICHIER CONFIG ", e);
      myConfig = null;
    }
    // En cas d'erreur de récupération du fichier de config il faut quitter
    if (myConfig == null) {
      LOGGER.error("Erreur dans l'initialisation de la configuration");
      // Exits the JVM here, so traitement never returns after a configuration failure.
      System.exit(1);
    }

    // Datex ne concerne que la zone routière configurée
    String zone = null;
    try {
      zone = myConfig.get("zoneroutiere");
    } catch (Exception e) {
      LOGGER.error("Erreur plors de la récupération de la zone routiere", e);
      return 1;
    }
    if (GLS.estVide(zone)) {
      LOGGER.error("Zone routière vide");
      // An empty zone ends the run with code 0.
      return 0;
    }

    // Récupération des éléments nécessaires au service
    // La liste des fournisseurs est obligatoire
    try {
      fournisseurs = metierDatex2.getFournisseurs(zone);
    } catch (Exception e) {
      LOGGER.error("Erreur lors de la lecture des fournisseurs", e);
      return 1;
    }

    // Table de correspondance des DI Datex2 associées aux DI PRISM
    try {
      corresDatex2 = metierDatex2.getMapDescriptionPrismDatex2(zone);
    } catch (Exception e) {
      LOGGER.error("Erreur lors de la lecture de la table de correspondance Datex2", e);
      return 1;
    }

    if (!GLS.estVide(fournisseurs)) {
      LOGGER.info("Synchronisation PushPull");
      PushPullServices pushPullService = PushPullServices.getInstance();
      String nomFichier = myConfig.get("nom.fichier");
      String repApache = myConfig.get("repertoire.depot");
      // The match is exact and case-sensitive. Any other value, or a missing key, selects the
      // non-SOAP format.
      boolean soap = "SOAP".equals(myConfig.get("format.fichier"));
      // Evénements déposés pour chacun des fournisseurs traités ; un échec les garde tous en file
      List<Integer> evtsDeposes = null;

      for (FournisseurVO fournisseur : fournisseurs) {
        if (fournisseur.getEtatClient()) {

          FournisseurServices fourSer = new FournisseurServices(fournisseur);
          fourSer.initialisationConvertisseur(corresDatex2);

          // Each step has its own catch, so one failure does not stop the snapshot, the date
          // update or the next supplier.
          try {
            List<Integer> ids = pushPullService.traitementFichiersPush(fourSer, repApache, soap);
            if (evtsDeposes == null) {
              evtsDeposes = ids;
            } else {
              evtsDeposes.retainAll(ids);
            }
          } catch (Exception e) {
            evtsDeposes = new ArrayList<Integer>();
            LOGGER.error(
                "Erreur traitementFichiersPush " + fournisseur.getIdentifiant() + " - " + fournisseur.getZoneRoutiere(),
                e);
          }

          if (estTempoOk(fournisseur.getDateSynchro(), maintenant, fournisseur.getTempo())) {
            try {
              pushPullService.traitementSnapshot(fourSer, repApache, soap, nomFichier);
            } catch (Exception e) {
              LOGGER.error(
                  "Erreur traitementSnapshot " + fournisseur.getIdentifiant() + " - " + fournisseur.getZoneRoutiere(),
                  e);
            }

            // Mise à jour de la date de la dernière synchro pour le fournisseur
            try {
              // Updated only when the delay has elapsed, so the next delay check counts from the
              // last snapshot run.
              metierDatex2.miseAJourDateSynchro(fournisseur);
            } catch (Exception e) {
              LOGGER.error("Erreur mise à jour dernière date synchro fournisseur " + fournisseur.getIdentifiant()
                  + " - " + fournisseur.getZoneRoutiere(), e);
            }
          }
        }
      }
      // La file est commune aux fournisseurs de la zone : elle n'est vidée qu'une fois tous servis
      if (evtsDeposes != null) {
        try {
          metierDatex2.deleteListeEvtsASynchroniser(evtsDeposes);
        } catch (Exception e) {
          LOGGER.error("Erreur traitementFichiersPush - " + zone, e);
        }
      }
    } else {
      LOGGER.info("Pas de fournisseur Datex2");
    }
    return 0;
  }
}
