package com.normetec.prismbatch;

import com.normetec.prism.webservices.datex2.exception.ClientPushException;
import com.normetec.prism.webservices.datex2.fournisseur.FournisseurServices;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismcentral.beans.CorrespondanceDatex2;
import com.normetec.prismcentral.beans.FournisseurVO;
import com.normetec.prismcentral.data.IBusinessService;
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
 * Batch that pushes pending Datex2 events to each active supplier of the configured road zone once
 * that supplier's delay has elapsed. Exit code 1 means the configuration or reference data could
 * not be read.
 */
public class ServicePush {

    private static final Logger log = Logger.getLogger(ServicePush.class);
    private static IConfiguration myConfig;
    /**
     * Set by lancer(). Both synchronisation methods use it for cleanup, so they fall into their
     * generic catch if lancer() has not run first.
     */
    private static IDatex2Service metierDatex2;

    /**
     * Synchronise tous les événements en enlevant ou en poussant les événements en fonction
     * de la nature de l'action effectuée sur eux
     *
     * @param fournisseur Le fournisseur concerné
     * @param corresDatex2 La correspondance PRISM <-> Datex2
     * @return les identifiants des événements de la table à synchroniser que le fournisseur a reçus ;
     *         vide si rien n'était en attente ou si l'envoi a échoué
     */
    public List<Integer> lancerSynchronisationPush(FournisseurVO fournisseur, Map<String, CorrespondanceDatex2> corresDatex2) {

      // A null district means no filter, so every event is pushed.
      String district = null;
      try {
        // This is a local variable; the static field set by the constructor is not changed here.
        IConfiguration myConfig = ConfigurationFactory.getInstance();
        district = myConfig.get("datex2.district");
        // La balise district est ajoutée, récupération des événements du district seulement
      } catch (Exception e) {
        // Pas de configuration, on envoie tous les événements
        district = null;
      }

      // Synchronisation Datex2 Sortant
      try {
        IBusinessService service = BusinessServiceFactory.getBusinessService();
        IBusinessService.EvenementFiltre filtreSql = IBusinessService.EvenementFiltre.getVersionActive(null, null);
        //évènements à synchroniser : création / mise à jour ou suppression
        List<Situation> listeSituations = service.getEvenementsASynchroniserDatex2(filtreSql, null);
        
        // When no situation is pending, nothing is pushed or cleaned, but lancer() still updates
        // the supplier's sync date.
        if (listeSituations.size()>0) {

          FournisseurServices fourSer = new FournisseurServices(fournisseur);
          fourSer.initialisationConvertisseur(corresDatex2);

          // The initial list keeps every event, including those outside the district. All of them
          // leave the pending table once every due supplier had them, even though only district
          // events are sent.
          ArrayList<Evenement> arrayListEvenementsInitial = new ArrayList<>();
          ArrayList<Evenement> arrayListEvenements = new ArrayList<>();

          // Extraction de la liste des événements à transmettre au format Datex2
          //  - Si besoin informer des événements du district uniquement
          //  - On supprime toujours les événements de la table des evts à synchroniser
          for(Situation situation : listeSituations) {
            for(Evenement evenement : situation.getEvenements()) {
              if (district!=null) {
                if (district.equals(evenement.getDistrict())) {
                  arrayListEvenements.add(evenement);
                }
              } else {
                  arrayListEvenements.add(evenement);
              }
              // Tous les événements sont retirés ensuite de la table à synchroniser
              arrayListEvenementsInitial.add(evenement);
            }
          }
          // Affichage de la liste des evenements (dans les logs Info) seulement si besoin :
          if (log.isInfoEnabled()) {
            // Its result is not used here.
            fourSer.convertEvenements(arrayListEvenements);
          }

          // An empty list is not pushed, but the cleanup below still runs.
          if (arrayListEvenements.size()> 0) {
            fourSer.pushEvenements(arrayListEvenements);
          }

          // Nettoyage de la table des événement à synchroniser
          List<Integer> listeEvts = new ArrayList<>();
          for (Evenement evt : arrayListEvenementsInitial) {
            listeEvts.add(evt.getkEventid());
          }
          // Only this mode purges inactive entries; the degraded mode does not.
          metierDatex2.deleteListeEvtsASynchroniserInactif();
          // Reached only after a successful push. If the push throws, no id is returned and the
          // events stay pending for the next run. The table is shared by the zone's suppliers, so
          // lancer() removes only the ids that every due supplier had.
          return listeEvts;
        }
      } catch (ClientPushException cpe) {
        log.error("Erreur lors de l'envoi en Push pour "+fournisseur.getIdentifiant(),cpe);
      } catch (Exception e) {
        log.error("Erreur lors de la synchronisation Push pour "+fournisseur.getIdentifiant(),e);
      }
      return new ArrayList<>();
    }

    /**
     * Synchronise uniquement les événements PCRD
     *
     * @param fournisseur Le fournisseur concerné
     * @param corresDatex2 La correspondance PRISM <-> Datex2
     */
    public void lancerSynchronisationPushDegrade(FournisseurVO fournisseur,
                                                 Map<String, CorrespondanceDatex2> corresDatex2) {
        // Synchronisation Datex2 Sortant
        try {
          IBusinessService service = BusinessServiceFactory.getBusinessService();
          IBusinessService.EvenementFiltre filtreSql = IBusinessService.EvenementFiltre.getVersionActive(null, null);
          //évènements à synchroniser : création / mise à jour ou suppression
          List<Situation> listeSituations = service.getEvenementsASynchroniserDatex2(filtreSql, null);

          if (listeSituations.size()>0) {

            FournisseurServices fourSer = new FournisseurServices(fournisseur);
            fourSer.initialisationConvertisseur(corresDatex2);

            ArrayList<Evenement> arrayListEvenements = new ArrayList<>();

            // Extraction de la liste des événements à transmettre au format Datex2
            for(Situation situation : listeSituations) {
                arrayListEvenements.addAll(situation.getEvenements());
            }

            // Extraction de la liste des événements PCRD
            ArrayList<Evenement> listeEvenementsPcrd = new ArrayList<>();
            for (Evenement evt : arrayListEvenements) {
                // Case-insensitive substring match, so "ABC-PCRD-12" matches. A null reference
                // throws and ends the run for this supplier.
                if (evt.getIdReference().toLowerCase().indexOf("pcrd")>=0) {
                    listeEvenementsPcrd.add(evt);
                }
            }
            if (listeEvenementsPcrd.size()>0) {
              // Remplacer la liste des événements par les événements PCRD
              arrayListEvenements = new ArrayList<>(listeEvenementsPcrd);
              // Affichage de la liste des evenements (dans les logs Info) seulement si besoin :
              if (log.isInfoEnabled()) {
                fourSer.convertEvenements(arrayListEvenements);
              }
              // Envoi des événements de la liste des PCRD uniquement
              fourSer.pushEvenements(arrayListEvenements);
            }

            // Nettoyage de la table des événement à synchroniser
            List<Integer> listeEvts = new ArrayList<>();
            // Only the PCRD events, which were pushed above, are removed.
            for (Evenement evt : listeEvenementsPcrd) {
              listeEvts.add(evt.getkEventid());
            }
            metierDatex2.deleteListeEvtsASynchroniser(listeEvts);
          }
        } catch (ClientPushException cpe) {
          log.error("Erreur lors de l'envoi en Push pour "+fournisseur.getIdentifiant(),cpe);
        } catch (Exception e) {
          log.error("Erreur lors de la synchronisation Push pour "+fournisseur.getIdentifiant(),e);
        }
    }

    /**
     * The date is in milliseconds and the tempo in seconds. With a last sync at 1,000,000 ms and a
     * tempo of 60, the run is due after 1,060,000 ms. The strict comparison means that exact
     * instant is not yet due.
     */
    private boolean estTempoOk(long dateDerniereSynchro, Calendar maintenant, long tempoScrutation) {
        return dateDerniereSynchro + (tempoScrutation * 1000) < maintenant.getTimeInMillis();
    }

    /**
     * Execution du service push
     * @return le code de retour du service
     */
    public int lancer() {
        // Datex ne concerne que la zone routière configurée
        String zone = null;
        try {
            zone = myConfig.get("zoneroutiere");
        } catch (Exception e) {
            log.error("Erreur plors de la récupération de la zone routiere", e);
            return 1;
        }
         
        // An empty zone does nothing and still returns 0.
        if (GLS.estVide(zone)) {
            log.error("Zone routière vide");
            return 0;
        }

        Calendar dateDerniereSynchro = null;
        // Taken once so every supplier is compared with the same instant.
        Calendar maintenant = GregorianCalendar.getInstance();
        List<FournisseurVO> fournisseurs = null;
        Map<String, CorrespondanceDatex2> corresDatex2 = null;

        // Must be set before any synchronisation, which reads the static field.
        metierDatex2 = BusinessServiceFactory.getDatex2Service();

        // Récupération des éléments nécessaires au service
        // La liste des fournisseurs est obligatoire
        try {
            fournisseurs = metierDatex2.getFournisseurs(zone);
        } catch (Exception e) {
            log.error("Erreur lors de la lecture des fournisseurs", e);
            return 1;
        }

        // Table de correspondance des DI Datex2 associées aux DI PRISM
        try {
            corresDatex2 = metierDatex2.getMapDescriptionPrismDatex2(zone);
        } catch (Exception e) {
            log.error("Erreur lors de la lecture de la table de correspondance Datex2", e);
            return 1;
        }

        if (!GLS.estVide(fournisseurs)) {
            log.info("Synchronisation Push");
            // Ids that every due supplier received; null until the first push
            List<Integer> evtsPousses = null;
            // Synchronisation Datex2 Sortant
            for (FournisseurVO fournisseur : fournisseurs) {
                // Short-circuit evaluation means inactive suppliers skip the delay check.
                if (fournisseur.getEtatClient() && estTempoOk(fournisseur.getDateSynchro(),
                        maintenant, fournisseur.getTempo())) {
                    List<Integer> ids = lancerSynchronisationPush(fournisseur, corresDatex2);
                    if (evtsPousses == null) {
                        evtsPousses = ids;
                    } else {
                        evtsPousses.retainAll(ids);
                    }
                    // Mise à jour de la date de dernier traitement pour le client
                    try {
                        // Runs even when the push failed, because lancerSynchronisationPush logs
                        // and swallows its errors.
                        metierDatex2.miseAJourDateSynchro(fournisseur);
                    } catch (Exception e) {
                        log.error("Erreur mise à jour dernière date synchro client "
                                + fournisseur.getIdentifiant() + " - "
                                + fournisseur.getZoneRoutiere(), e);
                    }
                }
            }
            // Nettoyage de la table des événements reçus par tous les fournisseurs traités
            if (evtsPousses != null) {
                try {
                    metierDatex2.deleteListeEvtsASynchroniser(evtsPousses);
                } catch (Exception e) {
                    log.error("Erreur lors de la synchronisation Push", e);
                }
            }
        } else {
            log.info("Pas de fournisseur Datex2");
        }
        return 0;
    }

    /**
     * Constructeur
     */
    public ServicePush() {
        // myConfig est utilisé pour récupérer la zone routière, obligatoire
        try {
            log.info("Initialisation du fichier de configuration");
            myConfig = ConfigurationFactory.getInstance();
        } catch (Exception e) {
                log.error("ERREUR FICHIER CONFIG ", e);
                myConfig = null;
        }
        // En cas d'erreur de récupération de la configuration il faut quitter
        if (myConfig == null) {
            log.error("Erreur dans l'initialisation de la configuration");
            // Ends the JVM inside the constructor, so lancer() can rely on myConfig being
            // non-null.
            System.exit(1);
        }
    }
    public static void main(String... args) {
        log.info("Début Batch");
        ServicePush service = new ServicePush();
        int codeErreur = service.lancer();
        log.info("Fin Batch");
        // The exit code is the value returned by lancer().
        System.exit(codeErreur);

    }
}
