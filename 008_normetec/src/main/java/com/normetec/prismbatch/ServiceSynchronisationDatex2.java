package com.normetec.prismbatch;

import com.normetec.prism.webservices.datex2.client.ClientServices;
import com.normetec.prism.webservices.datex2.exception.ClientPullException;
import com.normetec.prism.webservices.datex2.exception.ClientPushException;
import com.normetec.prism.webservices.datex2.fournisseur.FournisseurServices;
import com.normetec.prismandroid.model.MainCourante;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismcentral.beans.ClientVO;
import com.normetec.prismcentral.beans.CorrespondanceDatex2;
import com.normetec.prismcentral.beans.FournisseurVO;
import com.normetec.prismcentral.beans.LocalisationPr;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.data.IDatex2Service;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import com.normetec.prismcentralvaadin.config.IConfiguration;

import gls.geometry.Geometry;
import gls.localisation.Localisation;
import gls.outils.GLS;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Synchronisation Datex2
 * Push vers les fournisseurs et pull depuis les clients Datex2 de la zone routiere
 */
public class ServiceSynchronisationDatex2 {

    /**
     * Shared by every instance; lancer and main only log through it.
     */
    private final static Logger log = Logger.getLogger(ServiceSynchronisationDatex2.class);
    /**
     * Static, yet assigned by the constructor, so every instance shares one configuration. lancer
     * reads it, so an instance must be built before lancer runs.
     */
    private static IConfiguration myConfig;
    /**
     * Assigned only at the start of lancer. Both push methods use it, so they must not run before
     * lancer has set it.
     */
    private static IDatex2Service metierDatex2;
    private static MainCourante mc = null;
    
    /**
     * Exits the JVM with status 1 when the configuration cannot be loaded, so no caller ever holds
     * an instance without configuration.
     */
    public ServiceSynchronisationDatex2() {
        try {
            log.info("Initialisation du fichier de configuration");
            myConfig = ConfigurationFactory.getInstance();
        } catch (Exception ex) {
            log.error("ERREUR FICHIER CONFIG ", ex);
            myConfig = null;
        }
        if (myConfig == null) {
            log.error("Erreur dans l'initialisation de la configuration");
            System.exit(1);
        }
    }

    /**
     * Copies a Localisation into the event field only when it is initialised and positioned.
     * Otherwise only X and Y are cleared, and the PR, axis and commune fields keep their previous
     * values.
     */
    public void renseignerLocalisation(ValeurChampLocalisation locEvt, Localisation localisation) {
        if (localisation != null && localisation.estInitialisee() && localisation.estPositionnee()) {
            locEvt.setLongueur((int) localisation.getLongueur());
            locEvt.setX(new float[]{(float) localisation.getPoint().getX()});
            locEvt.setY(new float[]{(float) localisation.getPoint().getY()});

            if (localisation.getPrDebut() != null) {
                locEvt.setDeptDebut(String.valueOf(localisation.getPrDebut().getDepartement()));
                locEvt.setPrDebut(localisation.getPrDebut().getPr());
                locEvt.setAbsPrDebut((int) localisation.getPrDebut().getDistancePr());
            } else {
                // A missing start PR is stored as a null department and -1 for both PR and offset.
                locEvt.setDeptDebut(null);
                locEvt.setPrDebut(-1);
                locEvt.setAbsPrDebut(-1);
            }

            if (localisation.getPrFin() != null) {
                locEvt.setDeptFin(String.valueOf(localisation.getPrFin().getDepartement()));
                locEvt.setPrFin(localisation.getPrFin().getPr());
                locEvt.setAbsPrFin((int) localisation.getPrFin().getDistancePr());
            } else {
                // A missing end PR uses the same -1 convention.
                locEvt.setDeptFin(null);
                locEvt.setPrFin(-1);
                locEvt.setAbsPrFin(-1);
            }

            // A direction already set (above zero) is kept. A failure while reading the direction
            // is logged and does not stop the copy of the geometry below.
            try {
                if (locEvt.getSensPr() <= 0) {
                    locEvt.setSensPr(localisation.getSens().getSensEvenement());
                }
            } catch (Exception ex) {
                log.error("ERREUR SENS EVENEMENT", ex);
            }
            // Row 0 holds the X coordinates and row 1 the Y coordinates; they replace the single
            // point set above.
            float[][] listePoints = Geometry.toFloatLL(localisation.getListePoints());
            locEvt.setX(listePoints[0]);
            locEvt.setY(listePoints[1]);
            locEvt.setAxe(localisation.getRoute());
            locEvt.setCommune(localisation.getCommune());
        } else {
            locEvt.setX(null);
            locEvt.setY(null);
        }
    }

    /**
     * Normalises the road name to an upper-case D prefix, then asks the carto service to place
     * both PR ends. "12" and "d12" both become "D12"; a name starting with any other letter is
     * left unchanged. If placing fails, X and Y are cleared and the failure is logged only at
     * debug level.
     */
    public void calculerLocalisationPr(Evenement evenement) {
        ValeurChampLocalisation locEvt = evenement.getValeurNature().getLocalisation();
        String axe = locEvt.getAxe();
        if (!GLS.estVide(axe) && axe.length() > 0) {
            if (GLS.estNumerique(axe.charAt(0))) {
                axe = "D" + axe;
                locEvt.setAxe(axe);
            } else if (axe.charAt(0) == 'd') {
                axe = "D" + axe.substring(1);
                locEvt.setAxe(axe);
            }
        }
        // Both ends use the normalised axis. A missing PR is -1 here when renseignerLocalisation
        // filled the field.
        LocalisationPr prDebut = new LocalisationPr(axe, locEvt.getPrDebut(), locEvt.getAbsPrDebut());
        LocalisationPr prFin = new LocalisationPr(axe, locEvt.getPrFin(), locEvt.getAbsPrFin());
        try {
            log.debug("LOC PR " + axe + " -- " + prDebut + " -- " + prFin);
            BusinessServiceFactory.getCartoService().setPrDebut(locEvt, prDebut);
            BusinessServiceFactory.getCartoService().setPrFin(locEvt, prFin);
        } catch (Exception ex) {
            log.debug("Localisation PR impossible " + evenement.getIdReference(), ex);
            locEvt.setX(null);
            locEvt.setY(null);
        }

    }

    public void calculerLocalisation(Evenement evenement) {
        calculerLocalisationPr(evenement);
    }

    /**
     * No error leaves this method; each one is logged against the client identifier.
     */
    public void lancerSynchronisationPull(ClientVO client, Map<String, CorrespondanceDatex2> corresDatex2) {
        try {
            ClientServices clientSer = new ClientServices(client);

            clientSer.initialisationConvertisseur(corresDatex2); 

            // La synchronisation Pull n'est pas effectuee : on termine toujours en erreur
            throw new Exception();
        } catch (ClientPullException cpe) {
            log.error("Erreur lors de la réception en Pull pour " + client.getIdentifiant(), cpe);
        } catch (Exception ex) {
            log.error("Erreur lors de la synchronisation Pull pour " + client.getIdentifiant(), ex);
        }
    }

    /**
     * Pushes the events of every active situation to one provider. The Datex2 queue is shared by
     * the zone's providers, so the pushed ids are only returned for lancer to remove; after a
     * failure the list is empty and the whole queue stays for the next run. Every exception is
     * logged here and never reaches lancer.
     */
    public List<Integer> lancerSynchronisationPush(FournisseurVO fournisseur, Map<String, CorrespondanceDatex2> corresDatex2) {
        try {

            IBusinessService service = BusinessServiceFactory.getBusinessService();
            IBusinessService.EvenementFiltre filtreSql = IBusinessService.EvenementFiltre.getVersionActive(null, null);

            try {
                // Restricts the query to the datex2.district delegation. If that key cannot be
                // read, the query runs without the restriction.
                IConfiguration myConfig = ConfigurationFactory.getInstance();
                filtreSql.delegation = myConfig.get("datex2.district");
            } catch (Exception ex) {}

            List<Situation> listeSituations = service.getEvenementsASynchroniserDatex2(filtreSql, null);
            List<Integer> listeEvts = new ArrayList<Integer>();

            // Si presence de situations a transmettre
            if (listeSituations.size() > 0) {
                FournisseurServices fourSer = new FournisseurServices(fournisseur);

                // Initialisation des maps de conversions Prism &lt;--&gt Datex2
                fourSer.initialisationConvertisseur(corresDatex2);

                // On ne transmet que les evenements
                ArrayList<Evenement> arrayListEvenements = new ArrayList<Evenement>();
                for (Situation situation : listeSituations) {
                    // Ajout de tous les evenements contenus dans les situations
                    arrayListEvenements.addAll(situation.getEvenements());
                }

                // convertEvenements is called only so the XML appears in the log. Its result is
                // not used, and the call is skipped when INFO is off.
                if (log.isInfoEnabled()) {
                    // affiche le XML Datex2 dans le log avant envoi
                    fourSer.convertEvenements(arrayListEvenements);
                }
                
                // If this throws, control jumps to the catch blocks, so no id is returned and the
                // events stay queued for the next run.
                fourSer.pushEvenements(arrayListEvenements);

                // En cas d'erreur dans pushEvenements l'exception est traitee en aval (log de toutes les exceptions)

                // A ce stade transmission ok : je rends les evenements a supprimer de la liste
                for (Evenement evt : arrayListEvenements) {
                    listeEvts.add(evt.getkEventid());
                }
                // Only ids of events that went through pushEvenements are returned. The purge of
                // inactive events after this block runs even when nothing was queued.

            }

            // On supprime tous les evenements inactifs (qu'ils aient ete ou non transmis) afin de ne pas les retransmettre
            metierDatex2.deleteListeEvtsASynchroniserInactif();
            return listeEvts;

        } catch (ClientPushException cpe) {
            log.error("Erreur lors de l'envoi en Push pour " + fournisseur.getIdentifiant(), cpe);
        } catch (Exception ex) {
            log.error("Erreur lors de la synchronisation Push pour " + fournisseur.getIdentifiant(), ex);
        }
        return new ArrayList<Integer>();
    }
    
    // Push limite aux evenements dont l'identifiant contient "pcrd"
    public void lancerSynchronisationPushDegrade(FournisseurVO fournisseur, Map<String, CorrespondanceDatex2> corresDatex2) {
        // Unlike lancerSynchronisationPush, no district filter is applied here and inactive events
        // are not purged.
        try {

            IBusinessService service = BusinessServiceFactory.getBusinessService();
            IBusinessService.EvenementFiltre filtreSql = IBusinessService.EvenementFiltre.getVersionActive(null, null);

            List<Situation> listeSituations = service.getEvenementsASynchroniserDatex2(filtreSql, null);

            // Si presence de situations a transmettre
            if (listeSituations.size() > 0) {
                FournisseurServices fourSer = new FournisseurServices(fournisseur);

                // Initialisation des maps de conversions Prism &lt;--&gt Datex2
                fourSer.initialisationConvertisseur(corresDatex2);

                // On ne transmet que les evenements
                ArrayList<Evenement> arrayListEvenements = new ArrayList<Evenement>();
                for (Situation situation : listeSituations) {
                    // Ajout de tous les evenements contenus dans les situations
                    arrayListEvenements.addAll(situation.getEvenements());
                }

                // Nouvelle liste filtree des evenements dont l'identifiant de reference contient "pcrd"
                // On ne transmet que les evenements contenant la chaine de caractere "pcrd"
                ArrayList<Evenement> listeEvenementsPcrd = new ArrayList<Evenement>();
                for (Evenement evt : arrayListEvenements) {
                    // The match ignores case, so "PCRD" also qualifies. A null reference id throws
                    // here and ends the whole run through the generic catch.
                    if (evt.getIdReference().toLowerCase().indexOf("pcrd") >= 0) {
                        listeEvenementsPcrd.add(evt);
                    }
                }

                // Only the matching events are pushed and then removed from the queue below.
                if (listeEvenementsPcrd.size() > 0) {

                    // Nouvelle liste
                    arrayListEvenements = new ArrayList<Evenement>(listeEvenementsPcrd);

                    if (log.isInfoEnabled()) {
                        // affiche le XML Datex2 dans le log avant envoi
                        fourSer.convertEvenements(arrayListEvenements);
                    }
                    fourSer.pushEvenements(arrayListEvenements);
                }

                // En cas d'erreur dans pushEvenements l'exception est traitee en aval (log de toutes les exceptions)

                // A ce stade transmission ok : je supprime les evenements de la liste
                List<Integer> listeEvts = new ArrayList<Integer>();
                for (Evenement evt : listeEvenementsPcrd) {
                    listeEvts.add(evt.getkEventid());
                }
                metierDatex2.deleteListeEvtsASynchroniser(listeEvts);

            }

        } catch (ClientPushException cpe) {
            log.error("Erreur lors de l'envoi en Push pour " + fournisseur.getIdentifiant(), cpe);
        } catch (Exception ex) {
            log.error("Erreur lors de la synchronisation Push pour " + fournisseur.getIdentifiant(), ex);
        }
    }

    /**
     * A run is due only when strictly more than tempoScrutation seconds have passed since
     * dateDerniereSynchro, which is in milliseconds. With a last sync at 1 000 000 ms and a tempo
     * of 60 s, it is due once maintenant passes 1 060 000 ms, but not at exactly that instant.
     */
    private boolean estTempoOk(long dateDerniereSynchro, Calendar maintenant, long tempoScrutation) {
        // Nb millisecondes
        return ((dateDerniereSynchro + (tempoScrutation * 1000) < maintenant.getTimeInMillis()));
    }

    /**
     * Returns the process exit code. It is 1 when the zone or any Datex2 table cannot be read, and
     * 0 otherwise, including for an empty zone. Push runs before pull.
     */
    public int lancer() {
        String zone;
        try {
            zone = myConfig.get("zoneroutiere");            
        } catch (Exception ex) {
            log.error("Erreur plors de la récupération de la zone routiere", ex);
            return 1;
        }
        if (GLS.estVide(zone)) {
            log.error("Zone routière vide");
            return 0;
        }

        Calendar dateDerniereSynchro = null;
        // Captured once, so every provider and client is checked against the same instant.
        Calendar maintenant = GregorianCalendar.getInstance();
        List<FournisseurVO> fournisseurs = null;
        List<ClientVO> clients = null;
        Map<String, CorrespondanceDatex2> corresDatex2 = null;
        Map<String, CorrespondanceDatex2> corresPrism = null;

        metierDatex2 = BusinessServiceFactory.getDatex2Service();

        // Lecture des fournisseurs / clients / tables correspondances
        try {
            fournisseurs = metierDatex2.getFournisseurs(zone);
        } catch (Exception e) {
            log.error("Erreur lors de la lecture des fournisseurs", e);
            return 1;
        }
        try {
            clients = metierDatex2.getClients(zone);
        } catch (Exception e) {
            log.error("Erreur lors de la lecture des clients", e);
            return 1;
        }
        try {
            // corresDatex2 converts Prism to Datex2 for the push; corresPrism goes the other way
            // for the pull.
            corresDatex2 = metierDatex2.getMapDescriptionPrismDatex2(zone);
        } catch (Exception e) {
            log.error("Erreur lors de la lecture de la table de correspondance Datex2", e);
            return 1;
        }
        try {
            corresPrism = metierDatex2.getMapDescriptionDatex2Prism(zone);
        } catch (Exception e) {
            log.error("Erreur lors de la lecture de la table de correspondance Datex2", e);
            return 1;
        }

        //PUSH (Store)
        if (GLS.estVide(fournisseurs)) {
            log.info("Pas de fournisseur Datex2");
        } else {
            log.info("Synchronisation Push");
            // Ids that every due provider received; null until the first push
            List<Integer> evtsPousses = null;
            for (FournisseurVO fournisseur : fournisseurs) {
                // On ne fait rien si le client est desactive
                if (fournisseur.getEtatClient()) {
                    // Test si tempo depassee
                    if (estTempoOk(fournisseur.getDateSynchro(), maintenant, fournisseur.getTempo())) {
                        // The sync date is updated after every push attempt, success or not,
                        // because lancerSynchronisationPush handles its own errors.
                        List<Integer> ids = lancerSynchronisationPush(fournisseur, corresDatex2);
                        if (evtsPousses == null) {
                            evtsPousses = ids;
                        } else {
                            evtsPousses.retainAll(ids);
                        }
                        try {
                            metierDatex2.miseAJourDateSynchro(fournisseur);
                        } catch (Exception e) {
                            log.error("Erreur mise à jour dernière date synchro client " + fournisseur.getIdentifiant() + " - " + fournisseur.getZoneRoutiere(), e);;
                        }
                    }
                }
            }
            // A ce stade les fournisseurs dus ont tous recu ces evenements : je les supprime de la liste
            if (evtsPousses != null) {
                try {
                    metierDatex2.deleteListeEvtsASynchroniser(evtsPousses);
                } catch (Exception e) {
                    log.error("Erreur lors de la synchronisation Push", e);
                }
            }
        }

        //PULL (Forward)
        if (GLS.estVide(clients)) {
            log.info("Pas de client Datex2");
        } else {
            log.info("Synchronisation Pull");
            for (ClientVO client : clients) {
                // On ne fait rien si le client est desactive
                if (client.getEtatClient()) {
                    // Test si tempo depassee
                    if (estTempoOk(client.getDateSynchro(), maintenant, client.getTempo())) {
                        try {
                            lancerSynchronisationPull(client, corresPrism);;
                        } catch (Exception e) {
                            log.error("Erreur synchro pull " + client.getIdentifiant() + " - " + client.getZoneRoutiere(), e);;

                        }
                        // As with push, the sync date is updated whether or not the pull
                        // succeeded.
                        try {
                            metierDatex2.miseAJourDateSynchro(client);
                        } catch (Exception e) {
                            log.error("Erreur mise à jour dernière date synchro client " + client.getIdentifiant() + " - " + client.getZoneRoutiere(), e);;
                        }
                    }
                }
            }
        }

        return 0;
    }
    
    /**
     * The exit code from lancer becomes the process status.
     */
    public static void main(String... strings) {
        log.info("Début Batch");
        ServiceSynchronisationDatex2 service = new ServiceSynchronisationDatex2();
        int codeErreur = service.lancer();
        log.info("Fin Batch");
        System.exit(codeErreur);
    }
}
