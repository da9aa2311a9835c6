/*
 * Exposes the server operations a field client calls: recording, publishing, validating, ending
 * and deleting events, sending positions and MCI comments, opening and ending service and patrols,
 * and synchronising data. Most methods take the same path: load the configuration with
 * ServiceBD.rechConfig, resolve the caller's stored user record, then hand the work to ServiceBD,
 * ServiceBDPrism, ServiceBDVH or EnvoiMessage. Most write steps run inside synchronized blocks on
 * the shared static synchroTache, so those steps run one at a time across all callers. Failures
 * come back as return values ("KO", a message, an empty string or null), not as exceptions, and
 * are logged once a configuration is available.
 */
package prism.services;

import gls.application.version.Version;
import gls.outils.GLS;

import java.util.Vector;

import prism.commun.Commentaire;
import prism.commun.Delegation;
import prism.commun.DonneesVH;
import prism.commun.Evenement;
import prism.commun.Extension;
import prism.commun.Historique;
import prism.commun.InfoCirculationRoute;
import prism.commun.Patrouille;
import prism.commun.PositionGPS;
import prism.commun.SensRoute;
import prism.commun.Utilisateur;
import prism.commun.Vehicule;
import prism.commun.ZoneRoutiere;
import prism.commun.ZonesRoutieres;
import prism.services.vh.ServiceBDVH;

/**
 * Keeps no instance fields. Each method builds its own ServiceBD and, where needed,
 * ServiceBDPrism, ServiceBDVH or EnvoiMessage, so nothing carries over from one call to the next
 * except the static synchroTache monitor.
 */
public class ServicePrism {

    /**
     * Monitor shared by every ServicePrism instance because it is static. Each database or
     * messaging step takes it separately, so two steps of one request can have steps of another
     * request run between them; only envoiVH holds it across a whole batch.
     */
    protected static String synchroTache = "Synchonisation des taches de mise à jour";

    /**
     * <b> Description <br>
     * Enregistrement d'un evenement et envoi du commentaire MCI <br>
     * &nbsp</b><br>
     *
     * @param evenement événement à enregistrer <br>
     * &nbsp</b><br>
     * @return String OK si l'enregistrement s'est bien passé, KO sinon
     */
    public String enregistreEvenement(Evenement evenement) {
        // The configuration is loaded first because every later error path logs through
        // myConfig.getLogs(). A failure at this point returns "KO" without logging, since no
        // logger exists yet.
        MyConfiguration myConfig = null;
        Utilisateur utilisateur = null;
        ServiceBD metier = new ServiceBD();

        try {
            myConfig = metier.rechConfig();
        } catch (MyException e) {
            return "KO";
        }

        // recherche de l'utilisateur - y a plusieurs mse
        try {
            // Three outcomes are possible: a MyException gives "KO", a null user gives a readable
            // "Utilisateur inconnu : <sna>" message, and success goes on. Callers must therefore
            // treat any value other than "OK" as a failure.
            utilisateur = metier.rechUtilisateur(myConfig, evenement);
        } catch (MyException e) {
            return "KO";
        }
        if (utilisateur == null)
            return "Utilisateur inconnu : " + evenement.getSna();

        // Replaces the client-supplied sna and mse with those of the stored user. The event is
        // then saved under the server's identifiers for that user, whatever variant the client
        // sent.
        evenement.setSna(utilisateur.getSna());
        evenement.setMse(utilisateur.getMse());

        Commentaire commentaire = evenement.getCommentaire();
        // Copies the event's snm onto its comment, so the MCI comment carries the same snm as the
        // saved event. evenement.getCommentaire() must not be null, because this line sits outside
        // any try block.
        commentaire.setSnm(evenement.getSnm());

        try {

            // The steps are: save the event, then send a position (typePoste 1 only), then send
            // the MCI comment. Each step takes synchroTache on its own. A MyException at any step
            // skips the remaining ones and returns "KO", but the steps already done are not undone
            // here.
            synchronized (synchroTache) {
                metier.enregEvenement(myConfig, evenement, utilisateur);
            }
            // Only users whose typePoste is 1 have a position sent, built from the event and its
            // comment. Every other value skips straight to the MCI comment.
            if (utilisateur.getTypePoste() == 1) {
                synchronized (synchroTache) {
                    metier.envoiePosition(myConfig, evenement, utilisateur, commentaire);
                }
            }
            synchronized (synchroTache) {
                metier.envoieCommentaireMCI(myConfig, utilisateur, commentaire);
            }

            synchronized (synchroTache) {
            }
        } catch (MyException e) {
            // myConfig cannot be null here, because a configuration failure already returned "KO"
            // above.
            myConfig.getLogs().error(e.getMessage(), e);
            return "KO";
        }
        return "OK";
    }

    /**
     * <b>
     * Description <br>
     * Publication d'un evenement et envoi du commentaire MCI <br>
     * &nbsp;&nbsp;</b><br>
     *
     * @param evenement
     *            événement à publier<br>
     * &nbsp;&nbsp;</b><br>
     * @return String OK si la publication s'est bien passée, KO sinon
     */
    public String publieEvenement(Evenement evenement) {
        // Same shape as enregistreEvenement: configuration, then user lookup, then identifier
        // rewrite, then two locked steps.
        MyConfiguration myConfig = null;
        Utilisateur utilisateur = null;
        ServiceBD metier = new ServiceBD();

        try {
            myConfig = metier.rechConfig();
        } catch (MyException e) {
            return "KO";
        }

        // recherche de l'utilisateur - y a plusieurs mse
        try {
            utilisateur = metier.rechUtilisateur(myConfig, evenement);
        } catch (MyException e) {
            return "KO";
        }
        if (utilisateur == null)
            return "Utilisateur inconnu : " + evenement.getSna();

        evenement.setSna(utilisateur.getSna());
        evenement.setMse(utilisateur.getMse());

        Commentaire commentaire = evenement.getCommentaire();
        commentaire.setSnm(evenement.getSnm());
        try {

            synchronized (synchroTache) {

                // Unlike enregistreEvenement, this calls publicationEvenement and never sends a
                // position, whatever the user's typePoste. If publication throws, the MCI comment
                // is not sent.
                metier.publicationEvenement(myConfig, evenement, utilisateur);
            }
            synchronized (synchroTache) {
                metier.envoieCommentaireMCI(myConfig, utilisateur, commentaire);
            }

            synchronized (synchroTache) {
            }
        } catch (MyException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            return "KO";
        }
        return "OK";
    }

    /**
     * Returns the comment history ServiceBD holds for the given situation. Either failure returns
     * null without logging. The caller's identity is not checked, and the lookup does not take
     * synchroTache.
     */
    public Vector historiqueSituation(String situation) {
        MyConfiguration myConfig = null;
        Vector commentaires = null;
        ServiceBD metier = new ServiceBD();

        try {
            myConfig = metier.rechConfig();
        } catch (MyException e) {
            return null;
        }

        try {
            commentaires = metier.getHistoriqueSituation(myConfig, situation);
        } catch (MyException e) {
            return null;
        }

        return commentaires;
    }

    /**
     * Fetches the comments for a road information bulletin, keyed on the event's snm.
     */
    public Vector bulletinInformationRoutiere(Evenement evenement) {
        MyConfiguration myConfig = null;
        Vector commentaires = null;
        ServiceBD metier = new ServiceBD();

        try {
            myConfig = metier.rechConfig();
        } catch (MyException e) {
            return null;
        }

        try {
            // This catch takes any Exception, not only MyException. A null evenement therefore
            // also ends as a null result, through the NullPointerException thrown by getSnm().
            commentaires = metier.getCommentairesBulletinInformationRoutiere(myConfig, evenement.getSnm());
        } catch (Exception e) {
            return null;
        }

        return commentaires;
    }

    /**
     * Passes the validation string through to ServiceBD unchanged for the resolved user. The
     * result is "OK", "KO" or "Utilisateur inconnu". None of the failures here is logged.
     */
    public String activationValidationAutomatique(Utilisateur utilisateur, String validation) {
        MyConfiguration myConfig = null;
        ServiceBD metier = new ServiceBD();

        try {
            myConfig = metier.rechConfig();
        } catch (MyException e) {
            return "KO";
        }

        // recherche de l'utilisateur - y a plusieurs mse

        try {
            utilisateur = metier.rechUtilisateur(myConfig, utilisateur);
        } catch (MyException e) {
            return "KO";
        }
        if (utilisateur == null)
            return "Utilisateur inconnu";

        try {

            // Runs outside synchroTache, unlike the event writes.
            metier.activationValidationAutomatique(myConfig, utilisateur, validation);
        } catch (MyException e) {
            return "KO";
        }
        return "OK";
    }

    /**
     * <b>
     * Description <br>
     * Fonction de demande de l'envoi d'un bulletin d'information routière <br>
     * &nbsp;&nbsp;</b><br>
     *
     * @param utilisateur
     *            utilisateur demandeur<br>
     * &nbsp;&nbsp;</b><br>
     * @return String confirmation ou non de la demande de bulletin d'information routière
     */
    public String envoieBulletinInformationRoutiere(Utilisateur utilisateur, Vector listesDestinataires, Evenement evenement) {
        // Returns null when the configuration cannot be loaded, "KO" on lookup or send errors,
        // "Utilisateur inconnu" for an unknown caller, and "OK" otherwise.
        EnvoiMessage envoiMessage;
        MyConfiguration myConfig = null;
        ServiceBD metier = new ServiceBD();

        try {
            myConfig = metier.rechConfig();
        } catch (MyException e) {
            return null;
        }

        // recherche de l'utilisateur - y a plusieurs mse
        try {
            utilisateur = metier.rechUtilisateur(myConfig, utilisateur);
        } catch (MyException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            return "KO";
        }

        if (utilisateur == null)
            return "Utilisateur inconnu";

        try {
            // A new EnvoiMessage is built for each request. The send runs under synchroTache, and
            // any exception is logged at debug level only and becomes "KO".
            envoiMessage = new EnvoiMessage();
            synchronized (synchroTache) {
                envoiMessage.envoieBulletinInformationRoutiere(utilisateur, listesDestinataires, evenement);
            }

        } catch (Exception e) {
            myConfig.getLogs().debug("ERREUR DE L'ENVOI DU BULLETIN D'INFO ROUTIERE", e);
            return "KO";
        }

        return "OK";
    }

    /**
     * Sends a traffic report. The recipient lists and the report lines are read from the extension
     * under the keys "listesDestinataires" and "infosCirculationRoute".
     */
    public String envoiePointCirculation(Utilisateur utilisateur, Extension extension) {
        EnvoiMessage envoiMessage;
        MyConfiguration myConfig = null;
        ServiceBD metier = new ServiceBD();

        try {
            myConfig = metier.rechConfig();
        } catch (MyException e) {
            return null;
        }

        // recherche de l'utilisateur - y a plusieurs mse
        try {
            utilisateur = metier.rechUtilisateur(myConfig, utilisateur);
        } catch (MyException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            return "KO";
        }

        if (utilisateur == null)
            return "Utilisateur inconnu";

        try {
            envoiMessage = new EnvoiMessage();
            synchronized (synchroTache) {
                // Both values are cast to Vector inside the try. A value of another type raises
                // ClassCastException, and a null extension raises NullPointerException; both are
                // caught and return "KO".
                envoiMessage.envoiePointCirculation(utilisateur, (Vector) extension.getValeur("listesDestinataires"), (Vector) extension.getValeur("infosCirculationRoute"));
            }

        } catch (Exception e) {
            myConfig.getLogs().debug("ERREUR DE L'ENVOI DU POINT CIRCULATION", e);
            return "KO";
        }

        return "OK";
    }

    /**
     * Reads the same two extension keys as envoiePointCirculation, but asks EnvoiMessage for an
     * event summary instead. It returns null if the configuration fails, and otherwise "OK", "KO"
     * or "Utilisateur inconnu".
     */
    public String envoieSyntheseEvenements(Utilisateur utilisateur, Extension extension) {
        EnvoiMessage envoiMessage;
        MyConfiguration myConfig = null;
        ServiceBD metier = new ServiceBD();
        try {
            myConfig = metier.rechConfig();
        } catch (MyException e) {
            return null;
        }

        // recherche de l'utilisateur - y a plusieurs mse
        try {
            utilisateur = metier.rechUtilisateur(myConfig, utilisateur);
        } catch (MyException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            return "KO";
        }

        if (utilisateur == null)
            return "Utilisateur inconnu";

        try {
            envoiMessage = new EnvoiMessage();
            synchronized (synchroTache) {
                // As in envoiePointCirculation, a wrong value type or a missing extension is
                // caught and becomes "KO".
                envoiMessage.envoieSyntheseEvenements(utilisateur, (Vector) extension.getValeur("listesDestinataires"), (Vector) extension.getValeur("infosCirculationRoute"));
            }

        } catch (Exception e) {
            myConfig.getLogs().debug("ERREUR DE L'ENVOI DU POINT CIRCULATION", e);
            return "KO";
        }

        return "OK";
    }

    /**
     * Builds the traffic report data instead of sending it. It returns the list from
     * ServiceBD.getPointCirculation, or null on any failure or unknown user, so a null result does
     * not say which case occurred.
     */
    public Vector<InfoCirculationRoute> pointCirculation(Utilisateur utilisateur, Vector<SensRoute> listeSensRoute) {
        Vector<InfoCirculationRoute> infosCirculationRoute;

        MyConfiguration myConfig = null;
        ServiceBD metier = new ServiceBD();

        try {
            myConfig = metier.rechConfig();
        } catch (MyException e) {
            return null;
        }

        // recherche de l'utilisateur - y a plusieurs mse
        try {
            utilisateur = metier.rechUtilisateur(myConfig, utilisateur);
        } catch (MyException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            return null;
        }

        if (utilisateur == null)
            return null;

        try {
            synchronized (synchroTache) {
                // The read runs under synchroTache, so it waits for any locked write in progress.
                infosCirculationRoute = metier.getPointCirculation(myConfig, utilisateur, listeSensRoute);
            }
        } catch (Exception e) {
            myConfig.getLogs().debug("ERREUR DE L'ENVOI DU POINT CIRCULATION", e);
            return null;
        }

        return infosCirculationRoute;
    }

    /**
     * Mirror of pointCirculation that asks ServiceBD for the event summary for the same road
     * directions. Every failure path returns null.
     */
    public Vector<InfoCirculationRoute> syntheseEvenements(Utilisateur utilisateur, Vector<SensRoute> listeSensRoute) {
        Vector<InfoCirculationRoute> infosCirculationRoute;

        MyConfiguration myConfig = null;
        ServiceBD metier = new ServiceBD();
        try {
            myConfig = metier.rechConfig();
        } catch (MyException e) {
            return null;
        }

        // recherche de l'utilisateur - y a plusieurs mse
        try {
            utilisateur = metier.rechUtilisateur(myConfig, utilisateur);
        } catch (MyException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            return null;
        }

        if (utilisateur == null)
            return null;

        try {
            synchronized (synchroTache) {
                infosCirculationRoute = metier.getSyntheseEvenements(myConfig, utilisateur, listeSensRoute);
            }
        } catch (Exception e) {
            myConfig.getLogs().debug("ERREUR DE L'ENVOI DE LA SYNTHESE DES EVENEMENTS", e);
            return null;
        }

        return infosCirculationRoute;
    }

    /**
     * Result is "OK", "KO" or a permission message. Unlike most methods here, an unknown user
     * gives "KO" instead of "Utilisateur inconnu".
     */
    public String valideEvenement(Evenement evenement) {
        ServiceBD metier = new ServiceBD();

        EnvoiMessage envoiMessage = new EnvoiMessage();
        GestionEvenement gestEve;
        Utilisateur utilisateur = null;

        MyConfiguration myConfig = null;

        try {
            myConfig = metier.rechConfig();
        } catch (MyException e) {
            return "KO";
        }

        try {
            utilisateur = metier.rechUtilisateur(myConfig, evenement);
        } catch (MyException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            return "KO";
        }

        if (utilisateur == null)
            return "KO";

        evenement.setSna(utilisateur.getSna());
        evenement.setMse(utilisateur.getMse());

        // Validation goes ahead when the user is a responsable or the event is flagged finAuto.
        // For example, a non-responsable with finAuto true passes, while a non-responsable with
        // finAuto false gets the "sans autorisation" message and nothing is written.
        if (!(metier.isResponsable(myConfig, utilisateur) || evenement.isFinAuto())) {
            return "Utilisateur sans autorisation de validation : " + evenement.getSna();
        }

        Commentaire commentaire = evenement.getCommentaire();
        commentaire.setSnm(evenement.getSnm());
        try {
            synchronized (synchroTache) {
                // Validation and then the MCI comment run as two separate locked steps. If either
                // throws, the shape export is not started and the method returns "KO".
                metier.validEvenement(myConfig, evenement, utilisateur);
            }

            synchronized (synchroTache) {
                metier.envoieCommentaireMCI(myConfig, utilisateur, commentaire);
            }

            // GestionExportShape is created for the user and started only after both the
            // validation and the MCI comment have succeeded.
            GestionExportShape gestExportShape = new GestionExportShape(utilisateur);
            gestExportShape.start();
        } catch (Exception e) {
            myConfig.getLogs().error(e.getMessage(), e);
            return "KO";
        }

        myConfig.getLogs().debug("Envoie fin auto");

        // Automatic ending is only set up for finAuto events. A failure there is logged but does
        // not change the result, because validation is already committed.
        if (evenement.isFinAuto()) {
            try {
                gestEve = new GestionEvenement(myConfig, utilisateur, evenement, commentaire);
            } catch (Exception ex) {
                myConfig.getLogs().error("# ERREUR FIN AUTO " + ex.toString(), ex);
            }
        }
        myConfig.getLogs().debug("Envoie mail evenement");

        try {
            myConfig.getLogs().debug("Envoie mail auto");
            // Mail errors are logged and ignored, so once validation and the MCI comment have
            // succeeded the method returns "OK" even if the ending or mail steps fail.
            metier.envoieMailAuto(myConfig, utilisateur, evenement);
        } catch (Exception e) {
            myConfig.getLogs().error("LE MAIL AUTO N'A PAS ETE ENVOYE", e);
        }
        myConfig.getLogs().debug("Validation ok");
        return "OK";
    }

    /**
     * Records a GPS position. The user is resolved from the position's own utilisateur, not from a
     * separate argument.
     */
    public String envoiePosition(PositionGPS positionGPS) {

        ServiceBD metier = new ServiceBD();
        MyConfiguration myConfig = null;
        Utilisateur utilisateur = null;

        try {
            myConfig = metier.rechConfig();
        } catch (MyException e) {
            return "KO";
        }

        // recherche de l'utilisateur - y a plusieurs mse
        try {
            utilisateur = metier.rechUtilisateur(myConfig, positionGPS.getUtilisateur());
        } catch (MyException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            return "KO";
        }

        if (utilisateur == null) {
            // An unknown user is logged, unlike in most other methods, and the message is also
            // returned.
            myConfig.getLogs().error("Utilisateur inconnu : " + positionGPS.getUtilisateur());
            return "Utilisateur inconnu : " + positionGPS.getUtilisateur();
        }

        try {
            synchronized (synchroTache) {
                // Stores the position under synchroTache. A MyException returns "KO" and skips the
                // inactivation step below.
                metier.envoiePosition(myConfig, positionGPS);
            }
        } catch (MyException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            return "KO";
        }

        // Runs only after the position is stored, and outside synchroTache. Anything it throws
        // propagates to the caller, because it is outside any try block.
        GestionPositionFactory.instanceOf().lancerInactivation(positionGPS);

        return "OK";
    }

    /**
     * Records a voluntary stop for the resolved user. Any Exception from ServiceBD, not only
     * MyException, gives "KO".
     */
    public String arretVolontaire(Utilisateur utilisateur) {
        ServiceBD metier = new ServiceBD();
        MyConfiguration myConfig = null;

        try {
            myConfig = metier.rechConfig();
        } catch (MyException e) {
            return "KO";
        }

        // recherche de l'utilisateur - y a plusieurs mse
        try {
            utilisateur = metier.rechUtilisateur(myConfig, utilisateur);
        } catch (MyException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            return "KO";
        }

        if (utilisateur == null) {
            myConfig.getLogs().error("Utilisateur inconnu");
            return "Utilisateur inconnu";
        }

        try {
            synchronized (synchroTache) {
                metier.arretVolontaire(myConfig, utilisateur);
            }
        } catch (Exception e) {
            myConfig.getLogs().error(e.getMessage(), e);
            return "KO";
        }
        return "OK";
    }

    /**
     * Counterpart of arretVolontaire: resumes the patrol for the resolved user, with the same
     * result values and logging.
     */
    public String reprisePatrouille(Utilisateur utilisateur) {
        ServiceBD metier = new ServiceBD();
        MyConfiguration myConfig = null;

        try {
            myConfig = metier.rechConfig();
        } catch (MyException e) {
            return "KO";
        }
        // recherche de l'utilisateur - y a plusieurs mse
        try {
            utilisateur = metier.rechUtilisateur(myConfig, utilisateur);
        } catch (MyException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            return "KO";
        }

        if (utilisateur == null) {
            myConfig.getLogs().error("Utilisateur inconnu");
            return "Utilisateur inconnu";
        }

        try {
            synchronized (synchroTache) {
                metier.reprisePatrouille(myConfig, utilisateur);
            }
        } catch (Exception e) {
            myConfig.getLogs().error(e.getMessage(), e);
            return "KO";
        }
        return "OK";
    }

    /**
     * Same flow as enregistreEvenement, except that the first locked step calls terminerEvenement
     * to end the event. The typePoste 1 position step and the MCI comment follow in the same
     * order.
     */
    public String termineEvenement(Evenement evenement) {
        MyConfiguration myConfig = null;
        Utilisateur utilisateur = null;
        ServiceBD metier = new ServiceBD();

        try {
            myConfig = metier.rechConfig();
        } catch (MyException e) {
            return "KO";
        }

        // recherche de l'utilisateur - y a plusieurs mse
        try {
            utilisateur = metier.rechUtilisateur(myConfig, evenement);
        } catch (MyException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            return "KO";
        }

        if (utilisateur == null)
            return "Utilisateur inconnu : " + evenement.getSna();

        evenement.setSna(utilisateur.getSna());
        evenement.setMse(utilisateur.getMse());

        Commentaire commentaire = evenement.getCommentaire();
        commentaire.setSnm(evenement.getSnm());

        try {

            synchronized (synchroTache) {
                // A failure here skips the position and comment steps and returns "KO".
                metier.terminerEvenement(myConfig, evenement, utilisateur);
            }
            if (utilisateur.getTypePoste() == 1) {
                synchronized (synchroTache) {
                    metier.envoiePosition(myConfig, evenement, utilisateur, commentaire);
                }
            }
            synchronized (synchroTache) {
                metier.envoieCommentaireMCI(myConfig, utilisateur, commentaire);
            }

            synchronized (synchroTache) {
            }
        } catch (MyException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            return "KO";
        }
        return "OK";
    }

    /**
     * Handles a periodic client sync. It takes in the client's histories, position and VH
     * sections, and returns events and positions in a new Extension, or null when the
     * configuration or user cannot be resolved.
     */
    public Extension synchronisation(Utilisateur utilisateur, Extension extension) {
        // Both values are read from the client extension before anything else. A missing
        // "position" leaves positionGps null, which simply skips the position step below.
        Vector listeHistoriques = extension.getValeur("historiques", Vector.class);
        Extension resultatSynchronisation = new Extension();
        Vector listeEvenements = null;

        MyConfiguration myConfig = null;
        ServiceBD metier = new ServiceBD();
        ServiceBDVH metierVH = new ServiceBDVH();

        PositionGPS positionGps = extension.getValeur("position", PositionGPS.class);
        try {
            myConfig = metier.rechConfig();
        } catch (MyException e) {
            return null;
        }

        utilisateur.getType();

        // recherche de l'utilisateur - y a plusieurs mse
        try {
            // Both calls share one try block. If majSynchroDateUtilisateur throws, the user found
            // just before is discarded and the whole sync returns null.
            utilisateur = metier.rechUtilisateur(myConfig, utilisateur);
            metier.majSynchroDateUtilisateur(myConfig, utilisateur);
        } catch (MyException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            utilisateur = null;
        }

        if (utilisateur == null)
            return null;

        // Ajout des historiques du client

        try {
            // From here on, each step catches its own errors and only logs them. A failing step
            // does not stop the others, so the client still gets a partial result.
            synchronized (synchroTache) {
                metier.ajoutHistoriques(myConfig, listeHistoriques);
            }
        } catch (Exception e) {
            myConfig.getLogs().error(e.getMessage(), e);
        }

        // envoi position
        if (positionGps != null)
            try {
                synchronized (synchroTache) {
                    // Sent only when the client included a position.
                    metier.envoiePosition(myConfig, positionGps);
                }
            } catch (MyException e) {
                myConfig.getLogs().error(e.getMessage(), e);
            }

        // ajout des évenements du VH
        try {
            synchronized (synchroTache) {
                // Applies the VH sections sent by the client under "troncons_vh". A failure is
                // logged with the user's district and the sync carries on.
                metierVH.miseAJourTronconVH(myConfig, extension.getValeur("troncons_vh", Vector.class));
            }
        } catch (Exception e) {
            myConfig.getLogs().error("ERREUR INTEGRATION EVENEMENTS VH " + utilisateur.getDistrict() + " -- " + e.getMessage(), e);
        }

        try {
            synchronized (synchroTache) {
                // The configuration is loaded again here, inside the lock, instead of reusing
                // myConfig. A MyException from either call leaves the event list null.
                listeEvenements = metier.rechEvenementsPourSynchro(metier.rechConfig(), utilisateur, false);
            }
        } catch (MyException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            listeEvenements = null;
        }
        // Stored even when the search failed and the list is null.
        resultatSynchronisation.setValeur("evenements", listeEvenements);

        ServiceBDPrism metierPrism = new ServiceBDPrism();

        try {
            // The key is only set when the search succeeds. On failure it is logged and left
            // unset.
            resultatSynchronisation.setValeur("positions", metier.rechPositionsPourSynchro(metier.rechConfig(), utilisateur));
        } catch (MyException e) {
            myConfig.getLogs().error(e.getMessage(), e);
        }

        // Runs outside any try block with an empty Extension as client information, so an
        // exception here reaches the caller instead of being logged.
        metierPrism.miseAJourDonneesMetiersSynchronisation(myConfig, utilisateur, new Extension(), resultatSynchronisation);
        return resultatSynchronisation;
    }

    public String envoieSyntheseDir(Utilisateur utilisateur, Commentaire commentaire) {
        MyConfiguration myConfig = null;
        ServiceBD metier = new ServiceBD();
        ServiceBDVH metierVH = new ServiceBDVH();

        try {
            myConfig = metier.rechConfig();
        } catch (MyException e) {
            return "KO";
        }

        // recherche de l'utilisateur - y a plusieurs mse
        try {
            utilisateur = metier.rechUtilisateur(myConfig, utilisateur);
        } catch (MyException e) {
            return "KO";
        }
        if (utilisateur == null)
            return "Utilisateur inconnu";

        return "OK";
    }

    /**
     * Takes in VH data from a client and forwards the attached comments to MCI. It returns null if
     * the configuration or user cannot be resolved, and otherwise "OK" or "KO".
     */
    public String envoiVH(Utilisateur utilisateur, Vector<DonneesVH> evenementsVH) {
        MyConfiguration myConfig = null;
        ServiceBDVH metierVH = new ServiceBDVH();
        ServiceBD metier = new ServiceBD();

        try {
            myConfig = metier.rechConfig();
        } catch (MyException e) {
            return null;
        }
        // recherche de l'utilisateur - y a plusieurs mse
        try {
            utilisateur = metier.rechUtilisateur(myConfig, utilisateur);
        } catch (MyException e) {
            // A lookup error is treated the same as an unknown user: the method returns null and
            // nothing is logged about the cause.
            utilisateur = null;
        }

        myConfig.getLogs().debug("SYNCHRO DE LA VH");

        if (utilisateur == null)
            return null;

        try {
            // Unlike the other methods, the lock is held for the whole batch. The section update
            // and all the comment sends finish before any other locked step can run.
            synchronized (synchroTache) {

                // ajout des évenements du VH
                metierVH.miseAJourTronconVH(myConfig, evenementsVH);

                // Envoie commentaire MCI
                if (!GLS.estVide(evenementsVH)) {
                    // Entries that are null, or that carry no comment, are skipped. The first
                    // comment send that throws stops the loop, and the remaining entries get no
                    // comment.
                    for (DonneesVH donneesVH : evenementsVH) {
                        if (donneesVH != null) {
                            if (donneesVH.getCommentaire() != null) {
                                metier.envoieCommentaireMCI(myConfig, utilisateur, donneesVH.getCommentaire());
                            }
                        }

                    }
                }
            }
            return "OK";
        } catch (Exception e) {
            // utilisateur is known to be non-null here, because a null user returned earlier.
            myConfig.getLogs().error("ERREUR INTEGRATION EVENEMENTS VH " + utilisateur.getDistrict() + " -- " + e.getMessage(), e);
            return "KO";
        }
    }

    /**
     * Stores client histories for a known user. It returns null only when the configuration fails,
     * and otherwise "OK", "KO" or "Utilisateur inconnu".
     */
    public String envoiHistorique(Utilisateur utilisateur, Vector listeHistorique) {
        MyConfiguration myConfig = null;
        ServiceBD metier = new ServiceBD();

        try {
            myConfig = metier.rechConfig();
        } catch (MyException e) {
            return null;
        }

        // A null user is rejected before the lookup, with its own log line.
        if (utilisateur == null) {
            myConfig.getLogs().error("#--> ERREUR UTILISATEUR NULL CONNEXION HISTORIQUE");
            return "Utilisateur inconnu";
        }

        // recherche de l'utilisateur - y a plusieurs mse
        try {
            utilisateur = metier.rechUtilisateur(myConfig, utilisateur);
        } catch (MyException e) {
            myConfig.getLogs().error("#--> ERREUR UTILISATEUR INCONNU  HISTORIQUE SUPPRIME");
            return "KO";
        }

        if (utilisateur == null) {
            myConfig.getLogs().error("#--> ERREUR UTILISATEUR INCONNU HISTORIQUE SUPPRIME");
            return "Utilisateur inconnu";
        }

        // Unlike the same call in synchronisation and authentification, this runs outside
        // synchroTache and outside any try block, so an exception it throws reaches the caller.
        metier.ajoutHistoriques(myConfig, listeHistorique);

        return "OK";
    }

    /**
     * Full event resync. The user is looked up by sna and mse, and the sync date is updated in the
     * same try block. It returns the active, unfinished events for the user's sector, or null on
     * any failure.
     */
    public Vector synchroniserTout(Utilisateur utilisateur) {
        Vector listeEvenements = null;

        MyConfiguration myConfig = null;
        ServiceBD metier = new ServiceBD();

        try {
            myConfig = metier.rechConfig();
        } catch (MyException e) {
            return null;
        }

        // recherche de l'utilisateur - y a plusieurs mse
        try {
            // If the sync date update throws, the method returns null even though the user was
            // found.
            utilisateur = metier.rechUtilisateur(myConfig, utilisateur.getSna(), utilisateur.getMse());
            metier.majSynchroDateUtilisateur(myConfig, utilisateur);
        } catch (MyException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            return null;
        }

        if (utilisateur == null)
            return null;

        try {
            synchronized (synchroTache) {
                listeEvenements = metier.rechEvenementsActifsNonTerminesSecteur(myConfig, utilisateur, false);
            }
        } catch (MyException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            return null;
        }
        return listeEvenements;
    }

    /**
     * Returns the positions ServiceBD selects for this user's sync, or null on configuration,
     * lookup or query failure.
     */
    public Vector synchroniserPosition(Utilisateur utilisateur) {
        Vector listePositions = null;

        MyConfiguration myConfig = null;
        ServiceBD metier = new ServiceBD();

        try {
            myConfig = metier.rechConfig();
        } catch (MyException e) {
            return null;
        }

        // recherche de l'utilisateur - y a plusieurs mse
        try {
            utilisateur = metier.rechUtilisateur(myConfig, utilisateur);
        } catch (MyException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            return null;
        }

        if (utilisateur == null)
            return null;

        try {
            synchronized (synchroTache) {
                // The configuration is loaded again here, inside the lock, rather than reusing
                // myConfig.
                listePositions = metier.rechPositionsPourSynchro(metier.rechConfig(), utilisateur);
            }
        } catch (MyException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            return null;
        }
        return listePositions;
    }

    /**
     * Returns the user's MCIG journal from rechJournalMcig. Configuration and lookup errors return
     * null silently; a query error is logged and also returns null.
     */
    public Vector journalMcigActive(Utilisateur utilisateur) {
        ServiceBD metier = new ServiceBD();
        Vector journalMcig = null;

        MyConfiguration myConfig = null;

        try {
            myConfig = metier.rechConfig();
        } catch (MyException e) {
            return null;
        }

        // recherche de l'utilisateur - y a plusieurs mse
        try {
            utilisateur = metier.rechUtilisateur(myConfig, utilisateur);
        } catch (MyException e) {
            return null;
        }

        if (utilisateur == null)
            return null;

        try {
            journalMcig = metier.rechJournalMcig(metier.rechConfig(), utilisateur);
        } catch (MyException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            return null;
        }

        return journalMcig;
    }

    /**
     * Logs a client in and builds its startup data. Null means a technical failure, an Extension
     * with no entries means the credentials were rejected, and a filled Extension means the
     * session is ready.
     */
    public Extension authentification(Utilisateur utilisateur, Extension infoAuthentificationClient) {
        // Client values with defaults: info_carto falls back to an empty Vector, historiques to
        // null, and the version string to null before it is wrapped in a Version.
        Vector infoCarto = GLS.getVector(infoAuthentificationClient.getValeur("info_carto"), new Vector());
        Vector listeHistoriques = GLS.getVector(infoAuthentificationClient.getValeur("historiques"), null);
        Version version = new Version(GLS.getString(infoAuthentificationClient.getValeur("version"), (String) null));
        Extension configuration;
        Extension resultat = null;

        Utilisateur chauffeur;

        MyConfiguration myConfig = null;
        Historique monHistorique = null;
        ServiceBD metier = new ServiceBD();

        ServiceBDVH metierVH = new ServiceBDVH();
        ServiceBDPrism metierPrism = new ServiceBDPrism();

        String mainCourante = "";

        try {
            myConfig = metier.rechConfig();
        } catch (MyException e) {
            return null;
        }

        myConfig.getLogs().debug("!--> Taille info carto " + infoCarto.size());

        myConfig.getLogs().debug("Version prism " + version.toString());

        resultat = new Extension();

        try {
            // A configuration error does not stop the login. It is logged, and an empty Extension
            // takes its place.
            configuration = metierPrism.getConfiguration(myConfig, utilisateur);
        } catch (Exception e) {
            myConfig.getLogs().error("ERREUR RECUP CONFIGURATION", e);
            configuration = new Extension();
        }

        // The co-driver is rebuilt from the "chauffeur" entry in the user's extension and given
        // the user's mse, so both are checked in the same mse.
        chauffeur = new Utilisateur();
        chauffeur.setSna(utilisateur.getExtension().getString("chauffeur"));
        chauffeur.setMse(utilisateur.getMse());

        // The text "Pas d'équipier" means there is no co-driver, and the check is skipped. Any
        // other name must pass verification, or the whole login returns null.
        if (!GLS.egal(chauffeur.getSna(), "Pas d'équipier")) {
            try {
                metier.verificationUtilisateur(myConfig, chauffeur, false);
            } catch (MyException e) {
                myConfig.getLogs().error(" LA VERIFICATION DU CHAUFFEUR A ECHOUE " + chauffeur.getSna() + " -- " + e.getMessage(), e);
                return null;
            }
        }

        // Verification de l'utilisateur
        try {
            // The verification uses the server configuration. An exception returns null; a null
            // user returns the still-empty resultat, which lets the client tell rejected
            // credentials apart from technical failures.
            utilisateur = metier.verificationUtilisateur(myConfig, utilisateur, configuration);
        } catch (MyException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            return null;
        }

        if (utilisateur == null) {
            myConfig.getLogs().error("Utilisateur null -- erreur mot de passe");
            return resultat;
        }

        try {
            synchronized (synchroTache) {
                // The Historique returned by the history import decides below whether an existing
                // main courante can be reused.
                monHistorique = metier.ajoutHistoriques(myConfig, listeHistoriques);
            }
        } catch (Exception e) {
            myConfig.getLogs().error(e.getMessage(), e);
        }

        myConfig.getLogs().debug("!--> Evenements effacés");

        // recherche des evenements du user qui sont dans la zone
        Vector listeEvenements = null;

        // Recherche des POSITIONS des autres utilisateurs
        Vector listePositions = null;

        // Recherches les zones utilisateurs
        Vector zones = null;
        ZoneRoutiere zone = null;

        // The main courante is reused only when the imported history belongs to this same user id,
        // is not finished, and has a start date. Otherwise a new service period is opened.
        if (monHistorique != null && monHistorique.getUtilisateur() != null && monHistorique.getUtilisateur().getId() == utilisateur.getId() && !monHistorique.estTermine() && monHistorique.getDateDebut() != null) {
            myConfig.getLogs().debug("!--> Recuperation de la main courante deja existante");
            mainCourante = monHistorique.getMcigId();
        } else {
            // prise de poste sur une nouvelle main courante
            try {
                synchronized (synchroTache) {
                    mainCourante = metier.prisePoste(myConfig, utilisateur, infoCarto);
                }
            } catch (MyException e) {
                myConfig.getLogs().error(e.getMessage(), e);
                // "KO" stands in for the main courante id when opening the service fails. It is
                // still returned to the client under "main_courante".
                mainCourante = "KO";
            }

            // Inactivation des positions

            try {
                synchronized (synchroTache) {
                    // Position inactivation runs on every new service opening. Its failure is only
                    // logged.
                    metier.inactivationPositions(myConfig);
                }
            } catch (Exception e) {
                myConfig.getLogs().error(e.getMessage(), e);
            }

            myConfig.getLogs().debug("!--> Prise de service");
            // The "Prise de service" comment is sent only for a real main courante id, meaning one
            // that is not "KO" and does not begin with a space.
            if (mainCourante.charAt(0) != ' ' && !mainCourante.equals("KO")) {
                try {
                    synchronized (synchroTache) {
                        metier.envoieCommentaireMCI(myConfig, mainCourante, utilisateur, "§Prise de service§");
                    }
                } catch (MyException e) {
                    myConfig.getLogs().error(e.getMessage(), e);
                }
            }
        }

        /*
         * Récupération des évènnements du client
         */

        resultat.setValeur("configuration", configuration);

        try {
            // Catches Throwable, so even errors such as an OutOfMemoryError during the event
            // search leave "evenements" null instead of aborting the login.
            listeEvenements = metier.getEvenementsPourSynchro(myConfig, utilisateur, infoAuthentificationClient, true);
            metier.majSynchroDateUtilisateur(myConfig, utilisateur);
        } catch (Throwable e) {
            myConfig.getLogs().error(e.getMessage(), e);
            listeEvenements = null;
        }

        // User, main courante and events are all stored before the shared sync update runs, so
        // that update can see them in resultat.
        resultat.setValeur("utilisateur", utilisateur);
        resultat.setValeur("main_courante", mainCourante);
        resultat.setValeur("evenements", listeEvenements);

        // Unlike synchronisation, the full client extension is passed here.
        metierPrism.miseAJourDonneesMetiersSynchronisation(myConfig, utilisateur, infoAuthentificationClient, resultat);

        try {
            // Patrols in progress are added when available. On failure the key is left unset.
            resultat.setValeur("patrouille", metierPrism.rechercherPatrouillesEnCours());
        } catch (Exception e) {
            myConfig.getLogs().error("ERREUR RECUPERATION PATROUILLES ", e);
        }

        // On recherche les position du site pour le synchro

        try {
            // Positions fall back to an empty Vector instead of null.
            listePositions = metier.rechPositionsPourSynchro(metier.rechConfig(), utilisateur);
        } catch (MyException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            listePositions = new Vector();
        }
        resultat.setValeur("positions", listePositions);

        // Zone de l'utilisateur au lieu des zones de tous les utilisateurs
        try {
            // If the zone search fails, a new ZoneRoutiere is returned in its place.
            zone = metier.rechercheZoneRoutiere(myConfig, utilisateur);

        } catch (MyException e) {
            myConfig.getLogs().error("erreur en recherche zone utilisateur", e);
            zone = new ZoneRoutiere();
        }

        resultat.setValeur("ma_zone_routiere", zone);
        // "zones_routieres" is always filled with a newly built ZonesRoutieres, so the key exists
        // even though only the user's own zone is searched.
        resultat.setValeur("zones_routieres", new ZonesRoutieres());
        // Droits

        try {
            // The rights, nature categories, action types and action descriptions below are filled
            // independently. Each failure is logged and leaves only its own key unset.
            resultat.setValeur("droits", metier.getTousLesDroits());
        } catch (Exception e) {
            myConfig.getLogs().error("ERREUR RECUPERATION DROITS SERVEUR", e);
        }

        // Categories de natures

        try {
            resultat.setValeur("categorieNature", metier.rechercheCategorieNatureDefaut(false));
        } catch (Exception e) {
            myConfig.getLogs().error("ERREUR RECUPERATION CATEGORIE NATURE", e);
        }

        // types d'actions

        try {
            resultat.setValeur("typeAction", metier.rechercheTypeAction(false));
        } catch (Exception e) {
            myConfig.getLogs().error("ERREUR RECUPERATION TYPE ACTION", e);
        }

        // descriptions d'actions

        try {
            resultat.setValeur("descriptionAction", metier.rechercheDescriptionActionDefaut(false));
        } catch (Exception e) {
            myConfig.getLogs().error("ERREUR RECUPERATION DESCRIPTION ACTION", e);
        }

        return resultat;
    }

    /**
     * <b>
     * Description <br>
     * Recherche des événements publiés en cours <br>
     * &nbsp;&nbsp;</b><br>
     *
     * @return String liste des événements en cours
     */
    public String getEvenementsPubliesEnCours() {
        // Returns "KO" when the configuration fails and an empty string when the query fails, so
        // callers can tell the two apart.
        MyConfiguration myConfig = null;
        ServiceBD metier = new ServiceBD();
        try {
            myConfig = metier.rechConfig();
        } catch (MyException e) {
            return "KO";
        }

        try {
            // Fixed status "en cours" with a null nature.
            return metier.getEvenementsPublies(myConfig, "en cours", null);
        } catch (Exception e) {
            myConfig.getLogs().error("", e);
            return "";
        }

    }

    /**
     * <b>
     * Description <br>
     * Recherche des événements publiés prévisionnels <br>
     * &nbsp;&nbsp;</b><br>
     *
     * @return String liste des événements prévisionnels
     */
    public String getEvenementsPubliesPrevisionnels() {
        MyConfiguration myConfig = null;
        ServiceBD metier = new ServiceBD();
        try {
            myConfig = metier.rechConfig();
        } catch (MyException e) {
            return "KO";
        }

        try {
            // Same as getEvenementsPubliesEnCours, but with the fixed status "prévisionnel".
            return metier.getEvenementsPublies(myConfig, "prévisionnel", null);
        } catch (Exception e) {
            myConfig.getLogs().error("", e);
            return "";
        }

    }

    /**
     * <b>
     * Description <br>
     * Recherche des événements publiés selon le statut et la nature <br>
     * &nbsp;&nbsp;</b><br>
     *
     * @param statut
     *            statut des événements
     * @param nature
     *            nature des événements
     * &nbsp;&nbsp;</b><br>
     * @return String liste des événements
     */
    public String getEvenementsPublies(String statut, String nature) {
        // General form of the two methods above: the status and nature are passed through as
        // given, including null.
        MyConfiguration myConfig = null;
        ServiceBD metier = new ServiceBD();
        try {
            myConfig = metier.rechConfig();
        } catch (MyException e) {
            return "KO";
        }

        try {
            return metier.getEvenementsPublies(myConfig, statut, nature);
        } catch (Exception e) {
            myConfig.getLogs().error("", e);
            return "";
        }

    }

    /**
     * Returns the event coordinates text from ServiceBD, with the same "KO" and empty-string
     * failure values as the methods above.
     */
    public String getCoordonneesEvenementsPublies() {
        MyConfiguration myConfig = null;
        ServiceBD metier = new ServiceBD();
        try {
            myConfig = metier.rechConfig();
        } catch (MyException e) {
            return "KO";
        }

        try {
            return metier.getCoordonneesEvenements(myConfig);
        } catch (Exception e) {
            myConfig.getLogs().error("", e);
            return "";
        }

    }

    /**
     * Returns a new ServiceBD on every call; no instance is cached.
     */
    protected ServiceBD getMetier() {
        return new ServiceBD();
    }

    /**
     * <b>
     * Description <br>
     * Recherche de dernière date de publication d'un événement <br>
     * &nbsp;&nbsp;</b><br>
     *
     * @return String date de dernière publication des événements
     */
    public String getDerniereDatePublication() {
        MyConfiguration myConfig = null;
        ServiceBD metier = new ServiceBD();
        // Starts as an empty string, so a query failure returns "" after logging. Only a
        // configuration failure gives "KO".
        String retour = "";
        try {
            myConfig = metier.rechConfig();
        } catch (MyException e) {
            return "KO";
        }

        try {
            retour = metier.getDerniereDatePublication(myConfig);

        } catch (Exception e) {
            myConfig.getLogs().error("", e);

        }
        return retour;
    }

    /**
     * Unlike most methods, the caller is not resolved first: the given utilisateur goes straight
     * to rechUtilisateurs. The configuration is loaded twice. Failures return null without
     * logging.
     */
    public Vector<Utilisateur> synchroniserUtilisateurs(Utilisateur utilisateur) {
        Vector<Utilisateur> listeUtilisateur = null;

        MyConfiguration myConfig = null;
        ServiceBD metier = new ServiceBD();

        try {
            myConfig = metier.rechConfig();
        } catch (MyException e) {
            return null;
        }

        try {
            listeUtilisateur = metier.rechUtilisateurs(metier.rechConfig(), utilisateur);
        } catch (MyException e) {
            return null;
        }
        return listeUtilisateur;
    }

    public Vector<Delegation> synchroniserDelegations(Utilisateur utilisateur) {
        Vector<Delegation> liste = null;

        MyConfiguration myConfig = null;
        ServiceBD metier = new ServiceBD();

        try {
            myConfig = metier.rechConfig();
        } catch (MyException e) {
            return null;
        }

        try {
            // getDelegations receives only the mse and no configuration. A null utilisateur throws
            // here inside the try, so it ends as a logged error and a null result.
            liste = metier.getDelegations(utilisateur.getMse());
        } catch (Exception e) {
            myConfig.getLogs().error("erreur en recherche delegations", e);
        }
        return liste;
    }

    /**
     * Returns the ServiceBDPrism configuration for the user as given, without resolving it first.
     * Every failure returns null, unlogged.
     */
    public Extension getConfigServeur(Utilisateur utilisateur) {
        Extension configServeur = null;
        MyConfiguration myConfig = null;

        ServiceBDPrism metierPrism = new ServiceBDPrism();
        ServiceBD metier = new ServiceBD();
        try {
            myConfig = metier.rechConfig();
        } catch (MyException e) {
            return null;
        }

        try {
            configServeur = metierPrism.getConfiguration(myConfig, utilisateur);
        } catch (Exception e) {
            return null;
        }

        return configServeur;
    }

    public Vector<Vehicule> synchroniserVehicules(Utilisateur utilisateur) {
        Vector<Vehicule> listeVehicules = null;

        MyConfiguration myConfig = null;
        ServiceBD metier = new ServiceBD();
        ServiceBDPrism metierPrism = new ServiceBDPrism();

        try {
            myConfig = metier.rechConfig();
        } catch (MyException e) {
            return null;
        }

        // Vehicules
        try {
            // Any error is logged and leaves the list null, so callers receive null both on
            // failure and when no list was built.
            listeVehicules = metierPrism.rechercherVehiculesPourSynchro(utilisateur);
        } catch (Exception e) {
            myConfig.getLogs().error("", e);
        }

        return listeVehicules;
    }

    /**
     * Opens a service period outside the login flow, with no map information. It returns what
     * ServiceBD.prisePoste returns (the main courante id, as used in authentification), or "KO".
     */
    public String prisePoste(Utilisateur utilisateur) {
        MyConfiguration myConfig = null;
        ServiceBD metier = new ServiceBD();
        String ret = "";

        try {
            myConfig = metier.rechConfig();
        } catch (MyException e) {
            return "KO";
        }

        // recherche de l'utilisateur - y a plusieurs mse
        try {
            utilisateur = metier.rechUtilisateur(myConfig, utilisateur);
        } catch (MyException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            return "KO";
        }
        if (utilisateur == null)
            return "Utilisateur inconnu";

        try {
            synchronized (synchroTache) {
                ret = metier.prisePoste(myConfig, utilisateur, null);
            }
        } catch (MyException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            ret = "KO";
        }

        return ret;
    }

    /**
     * Starts a patrol in three locked steps: inactivate its positions, end any patrol in progress,
     * then start the new one. Each step runs even if an earlier one failed; any failure turns the
     * result into "KO".
     */
    public String debutPatrouille(Utilisateur utilisateur, Patrouille patrouille) {
        MyConfiguration myConfig = null;
        ServiceBD metier = new ServiceBD();
        ServiceBDPrism metierPrism = new ServiceBDPrism();
        String ret = "OK";

        try {
            myConfig = metier.rechConfig();
        } catch (MyException e) {
            return "KO";
        }

        // recherche de l'utilisateur - y a plusieurs mse
        try {
            utilisateur = metier.rechUtilisateur(myConfig, utilisateur);
        } catch (MyException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            return "KO";
        }
        if (utilisateur == null)
            return "Utilisateur inconnu";

        try {
            synchronized (synchroTache) {
                metier.inactivationPositions(myConfig, patrouille);
            }
        } catch (Exception e) {
            myConfig.getLogs().error(e.getMessage(), e);
            ret = "KO";
        }

        try {
            synchronized (synchroTache) {
                metierPrism.finPatrouilleEnCours(utilisateur, patrouille);
            }
        } catch (Exception e) {
            myConfig.getLogs().error(e.getMessage(), e);
            ret = "KO";
        }
        try {
            synchronized (synchroTache) {
                metierPrism.debutPatrouille(utilisateur, patrouille);
            }
        } catch (Exception e) {
            myConfig.getLogs().error(e.getMessage(), e);
            ret = "KO";
        }

        // Désactivation des tronçons VH du circuit
        if (patrouille.getType() == GLS.getInt("1") && patrouille.getIdCircuit() != 0) {
            // Only when the patrol type equals GLS.getInt("1") and a non-zero circuit id is set
            // are that circuit's VH sections deactivated. This runs outside synchroTache, and a
            // failure is logged without changing the result.
            ServiceBDVH metierVH = new ServiceBDVH();

            try {
                metierVH.desactiverTronconsVHCircuit(myConfig, patrouille.getIdCircuit());
            } catch (Exception e) {
                myConfig.getLogs().error(e.getMessage(), e);
            }
        }

        return ret;
    }

    /**
     * Ends the patrol, then reactivates its circuit's VH sections. The second step runs even if
     * the first fails, and receives the circuit id as it is, including 0. Either failure gives
     * "KO".
     */
    public String finPatrouille(Utilisateur utilisateur, Patrouille patrouille) {
        MyConfiguration myConfig = null;
        ServiceBD metier = new ServiceBD();
        ServiceBDPrism metierPrism = new ServiceBDPrism();
        ServiceBDVH metierVH = new ServiceBDVH();
        String ret = "OK";

        try {
            myConfig = metier.rechConfig();
        } catch (MyException e) {
            return "KO";
        }

        // recherche de l'utilisateur - y a plusieurs mse
        try {
            utilisateur = metier.rechUtilisateur(myConfig, utilisateur);
        } catch (MyException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            return "KO";
        }
        if (utilisateur == null)
            return "Utilisateur inconnu";

        try {
            synchronized (synchroTache) {
                metierPrism.finPatrouille(utilisateur, patrouille);
            }
        } catch (Exception e) {
            myConfig.getLogs().error(e.getMessage(), e);
            ret = "KO";
        }

        try {
            synchronized (synchroTache) {
                metierVH.activerTronconsVHCircuit(myConfig, patrouille.getIdCircuit());
            }
        } catch (Exception e) {
            myConfig.getLogs().error(e.getMessage(), e);
            ret = "KO";
        }

        return ret;
    }

    /**
     * Closes the current service and opens a new one in four locked steps, in order: "Fin de
     * service" comment, finPoste, prisePoste, "Prise de service" comment.
     */
    public String reprendreService(Utilisateur utilisateur, Vector infoCarto) {
        MyConfiguration myConfig = null;
        ServiceBD metier = new ServiceBD();
        String ret = "";

        try {
            myConfig = metier.rechConfig();
        } catch (MyException e) {
            return "KO";
        }

        // recherche de l'utilisateur - y a plusieurs mse
        try {
            utilisateur = metier.rechUtilisateur(myConfig, utilisateur);
        } catch (MyException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            return "KO";
        }
        if (utilisateur == null)
            return "Utilisateur inconnu";

        try {
            synchronized (synchroTache) {
                // The first step to fail skips the rest, and the result is an empty string, not
                // "KO". For example, if prisePoste fails, the end of service is already recorded
                // and no new main courante is opened.
                metier.envoieCommentaireMCI(myConfig, utilisateur, "§Fin de service§");
            }
            synchronized (synchroTache) {
                metier.finPoste(myConfig, utilisateur);
            }
            synchronized (synchroTache) {
                ret = metier.prisePoste(myConfig, utilisateur, infoCarto);
            }
            synchronized (synchroTache) {
                metier.envoieCommentaireMCI(myConfig, utilisateur, "§Prise de service§");
            }
        } catch (MyException e) {
            myConfig.getLogs().error("Erreur reprise service", e);
            ret = "";
        }
        return ret;
    }

    /**
     * Returns the VH zones as XML for publication, or null on any failure, with nothing logged.
     */
    public String getZonesVHPourPublication() {
        MyConfiguration myConfig = null;
        ServiceBD metier = new ServiceBD();
        String ret = "";

        try {
            myConfig = metier.rechConfig();
        } catch (MyException e) {
            return null;
        }

        try {
            ret = metier.getZonesVHXMLPourPublication(myConfig);
        } catch (Exception e) {
            return null;
        }
        return ret;
    }

    /**
     * Closes the user's current service under synchroTache. It returns "OK", "KO" or "Utilisateur
     * inconnu".
     */
    public String finPoste(Utilisateur utilisateur, String commentaire) {
        MyConfiguration myConfig = null;
        ServiceBD metier = new ServiceBD();

        try {
            myConfig = metier.rechConfig();
        } catch (MyException e) {
            return "KO";
        }

        // recherche de l'utilisateur - y a plusieurs mse
        try {
            utilisateur = metier.rechUtilisateur(myConfig, utilisateur);
        } catch (MyException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            return "KO";
        }
        if (utilisateur == null)
            return "Utilisateur inconnu";

        try {
            synchronized (synchroTache) {
                metier.finPoste(myConfig, utilisateur);
            }
        } catch (MyException e) {
            myConfig.getLogs().error("Erreur fin de poste", e);
            return "KO";
        }
        return "OK";
    }

    /**
     * Sends a stand-alone MCI comment. The author is resolved from the comment's own sna and mse.
     */
    public String envoieCommentaireMCI(Commentaire commentaire) {
        MyConfiguration myConfig = null;
        ServiceBD metier = new ServiceBD();

        Utilisateur utilisateur = null;

        try {
            myConfig = metier.rechConfig();
        } catch (MyException e) {
            return "KO";
        }
        // recherche de l'utilisateur - y a plusieurs mse
        try {
            utilisateur = metier.rechUtilisateur(myConfig, commentaire.getSna(), commentaire.getMse());
        } catch (MyException e) {
            return "KO";
        }
        if (utilisateur == null)
            return "Utilisateur inconnu";

        try {

            synchronized (synchroTache) {
                metier.envoieCommentaireMCI(myConfig, utilisateur, commentaire);
            }
        } catch (MyException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            return "KO";
        }
        return "OK";
    }

    /**
     * Deletes an event. The user is resolved from the event's sna and mse, not from the event
     * object as in the other event methods.
     */
    public String supprimeEvenement(Evenement evenement) {
        MyConfiguration myConfig = null;
        Utilisateur utilisateur = null;
        ServiceBD metier = new ServiceBD();

        try {
            myConfig = metier.rechConfig();
        } catch (MyException e) {
            return "KO";
        }

        // recherche de l'utilisateur - y a plusieurs mse
        try {
            utilisateur = metier.rechUtilisateur(myConfig, evenement.getSna(), evenement.getMse());
        } catch (MyException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            return "KO";
        }

        if (utilisateur == null) {
            return "Utilisateur inconnu : " + evenement.getSna();
        }
        evenement.setSna(utilisateur.getSna());
        evenement.setMse(utilisateur.getMse());

        Commentaire commentaire = evenement.getCommentaire();
        commentaire.setSnm(evenement.getSnm());
        try {

            synchronized (synchroTache) {
                // The deletion and its MCI comment are separate locked steps. If the deletion
                // throws, no comment is sent and the result is "KO".
                metier.supprimerEvenement(myConfig, evenement, utilisateur);
            }
            synchronized (synchroTache) {
                metier.envoieCommentaireMCI(myConfig, utilisateur, commentaire);
            }
            synchronized (synchroTache) {
            }
        } catch (MyException e) {
            myConfig.getLogs().error(e.getMessage(), e);
            return "KO";
        }
        return "OK";
    }
}
