package gls.outils.evenement;

import symelin.CartesG2;

import gls.outils.GLS;
import gls.outils.GLSDate;
import gls.outils.OutilsSymeLin;
import gls.outils.fichier.Fichier;

import java.io.IOException;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * <p>
 * Gestion des événements avec synchronisation différentielle
 * </p>
 *
 * @see ConstantesSynchroNatures
 * @see ConfigSynchro
 */

public class GestionEvenementsDifferentiels implements
        ConstantesSynchroNatures {

    /** for logging. */
    private static final Logger log = Logger
            .getLogger(GestionEvenementsDifferentiels.class);

    /**
     * Champ
     * {@link GestionEvenementsDifferentiels#GestionEvenementsDifferentiels(Vector, String, String, String, String)}
     * .
     */
    private boolean chargementDifferentiel;
    /**
     * Champ {@link GestionEvenementsDifferentiels#actionAvantAuthentification()}
     * .
     */
    private String dateAvantAuthentification;
    /**
     * Champ config de synhcronisation {@link ConfigSynchro} des evenements.
     */
    private ConfigSynchro configSynchro;
    /**
     * Champ
     * {@link GestionEvenementsDifferentiels#GestionEvenementsDifferentiels(Vector, String, String, String, String)}
     * .
     */
    private Vector<String> listeNatures;
    /**
     * Champ
     * {@link GestionEvenementsDifferentiels#GestionEvenementsDifferentiels(Vector, String, String, String, String)}
     * .
     */
    private String cheminCartoEvenement;
    /**
     * Champ
     * {@link GestionEvenementsDifferentiels#GestionEvenementsDifferentiels(Vector, String, String, String, String)}
     * .
     */
    private String cheminConfigSynchro;
    /**
     * Champ
     * {@link GestionEvenementsDifferentiels#GestionEvenementsDifferentiels(Vector, String, String, String, String)}
     * .
     */
    private String urlServeur;
    /**
     * Dans le cas d'impliquer une restriction au gestionnaire d'evenements
     * {@link ConstantesSynchroNatures#RESTRICTION_NON_DEFINIE} si elle ne doit
     * pas etre prise en compte.
     */
    private String restriction;

    /**
     * 
     * @param listeNatures
     * @param urlServeur
     */
    public GestionEvenementsDifferentiels(Vector<String> listeNatures,
            String urlServeur) {
        this(listeNatures, urlServeur, RESTRICTION_NON_DEFINIE);
    }

    /**
     * 
     * @param listeNatures
     * @param urlServeur
     * @param restriction
     */
    public GestionEvenementsDifferentiels(Vector<String> listeNatures,
            String urlServeur, String restriction) {
        // Default paths: config file "donneesMetiers/config_synchro_evenement.ser", event layers
        // under "donneesMetiers/evenements/".
        this(listeNatures, CHEMIN_CARTO_EVENEMENT_DEFAUT,
                CHEMIN_CONFIG_DEFAUT + NOM_FICHIER_CONFIG_SYNCHRO + "."
                        + EXTENSION_FICHIER_CONFIG_SYNCHRO, urlServeur,
                restriction);
    }

    /**
     * 
     * @param listeNatures
     * @param cheminCartoEvenement
     * @param cheminConfigSynchro
     * @param urlServeur
     * @param restriction
     */
    public GestionEvenementsDifferentiels(Vector<String> listeNatures,
            String cheminCartoEvenement, String cheminConfigSynchro,
            String urlServeur, String restriction) {
        this.listeNatures = listeNatures;
        this.cheminCartoEvenement = cheminCartoEvenement;
        this.cheminConfigSynchro = cheminConfigSynchro;
        this.urlServeur = urlServeur;
        this.restriction = restriction;

        // Runs last because it reads every field set above; it touches the disk, creating the
        // layer folder and possibly emptying it.
        initialisation();
    }

    /**
     * Getter {@link GestionEvenementsDifferentiels#cheminCartoEvenement}.
     *
     * @return the cheminCartoEvenement
     */
    public String getCheminCartoEvenement() {
        return cheminCartoEvenement;
    }

    /**
     * Test si la config est en phase defapplication.
     * 
     * @return
     */
    private boolean estConfigOk() {
        // The saved config counts only if it is for the same server, has the same restriction (any
        // restriction when the sentinel is given) and holds a date. It may be null here, after a
        // failed read.
        if ((this.configSynchro != null)
                && GLS.egal(this.configSynchro.getServeur(), this.urlServeur)
                && (GLS.egal(RESTRICTION_NON_DEFINIE, this.restriction) || (GLS
                        .egal(this.configSynchro.getRestriction(),
                                this.restriction)))
                && !GLS.estVide(this.configSynchro.getDate())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reinitialiser.
     * 
     */
    private void initialiserConfig() {
        this.configSynchro = new ConfigSynchro();
        this.configSynchro.setServeur(urlServeur);
        this.configSynchro.setRestriction(restriction);
        // With no date, this config fails estConfigOk if it is saved and read back before a
        // synchro completes.
        this.configSynchro.setDate("");
    }

    private void initialisation() {
        this.chargementDifferentiel = true;
        Fichier.verifierDossier(this.cheminCartoEvenement);
        this.configSynchro = null;
        try {
            // A missing or unreadable file throws here. It is logged as an error, and this start
            // falls back to a full load.
            this.configSynchro = deserialiserConfig();
        } catch (Exception e) {
            log.error("ERREUR RECUP SYNCHRO SYNCHRO EVENEMENT", e);
            this.chargementDifferentiel = false;
        }
        // Analyse serveur
        if (!estConfigOk()) {

            this.chargementDifferentiel = false;
        } else {
            // LE SERVEUR EST LE MEME QUE CELUI DE LA SAUVEGARDE

            // mise a jour de la restriction à partir de la config!!
            this.restriction = this.configSynchro.getRestriction();
        }
        if (this.chargementDifferentiel) {
            // An empty or null list of natures always forces a full load.
            if (!GLS.estVide(this.listeNatures)) {
                // Differential only when OutilsSymeLin finds the layers for listeNatures under
                // cheminCartoEvenement.
                if (OutilsSymeLin.verificationExistanceCouches(
                        this.cheminCartoEvenement, this.listeNatures)) {
                    this.chargementDifferentiel = true;
                } else {
                    this.chargementDifferentiel = false;
                }
            } else {
                this.chargementDifferentiel = false;
            }
        }
        // Full load: the config is reset in memory only and the layer folder is emptied. The file
        // on disk keeps its old content until the next serialisation. After this block
        // configSynchro is never null.
        if (!this.chargementDifferentiel) {
            // ON RESET CONFIG (DATE)
            this.initialiserConfig();
            GLS.getFichier();
            Fichier.effacerFichiers(this.cheminCartoEvenement);

        }
    }

    /**
     * Action à effectuer après la synchronisation du gest évenements
     */
    public void actionApresSynchro() {

        // ATTENTION
        // operation a faire apres le
        // chargement des couches avec la
        // methode : chargerCouches()
        this.configSynchro.setDate(this.getDateCourante());
        try {
            serialiserConfig();
        } catch (Exception e) {
            log.error("ERREUR SERIALIZATION CONFIG SYNCHRO EVENEMENT");
        }
    }

    /**
     * Bien penser à persister la date !
     * 
     * @return
     */
    private String getDateCourante() {
        GLS.getDate();
        return GLSDate.toDateDatexComplete();
    }

    /**
     * Action à effectuer après l'authentification
     */
    public void actionApresAuthentification() {
        // Needs actionAvantAuthentification first, otherwise the date becomes null. The date is
        // only in memory until serialiserConfig runs.
        this.configSynchro.setDate(this.dateAvantAuthentification);
    }

    /**
     * Action à effectuer avant l'authentification et invoquer :
     * 
     * @see GestionEvenementsDifferentiels#getDatePourAuthentification()
     */
    public void actionAvantAuthentification() {

        // ATTENTION
        // operation a faire apres l'authentification
        this.dateAvantAuthentification = getDateCourante();
    }

    /**
     * Invoqué par le service incremental pour recuperer la date de debut ecrite
     * dans le fichier de config
     * 
     * @see GestionEvenementsDifferentiels#actionAvantAuthentification()
     * @return la date de debut
     */
    public String getDatePourAuthentification() {
        // Empty after a full-load reset, filled from the saved config on a differential start.
        return this.configSynchro.getDate();
    }

    /**
     * @see GestionEvenementsDifferentiels#actionApresFinService(CartesG2,
     *      Vector)
     * @param cartes
     */
    public void actionApresFinService(CartesG2 cartes) throws IOException {
        actionApresFinService(cartes, this.listeNatures);
    }

    /**
     * Action à effectuer apres la recuperation des événements
     * 
     * @param cartes
     * @param listeNatures
     * @throws IOException si une couche n'a pu être écrite
     */
    public void actionApresFinService(CartesG2 cartes,
            Vector<String> listeNatures) throws IOException {

        try {
            // The config is written before the layers; a write failure is only logged and the
            // layers are still saved.
            serialiserConfig();
        } catch (Exception e) {
            log.error("ERREUR SERIALIZATION CONFIG SYNCHRO EVENEMENT");
        }

        OutilsSymeLin.sauvegardeCouche(cartes, this.cheminCartoEvenement,
                listeNatures);

    }

    /**
     * Ecriture sur le disque de l'objet de config synchronisation de synchro
     * (dates)
     * 
     * @throws Exception
     */
    private void serialiserConfig() throws Exception {
        // The old file is deleted first. If serialisation then fails, no config is left and the
        // next start does a full load.
        Fichier.effacerFichier(this.cheminConfigSynchro);
        log.debug("Sérialization du fichier " + this.cheminConfigSynchro);
        Fichier.serialise(this.cheminConfigSynchro, configSynchro);

    }

    /**
     * Tranfert config synchro du disque vers la classe.
     * 
     * @return
     * @throws Exception
     */
    private ConfigSynchro deserialiserConfig() throws Exception {
        String cheminFichier = this.cheminConfigSynchro;
        if (Fichier.existe(cheminFichier)) {
            log.debug("désérialization du fichier " + cheminFichier);
            return (ConfigSynchro) Fichier.deserialise(cheminFichier);
        } else {
            // A missing file is reported as an exception, which initialisation turns into a full
            // load.
            throw new Exception("ERREUR DESERIALIZATION FICHIER "
                    + cheminFichier + " N'EXISTE PAS");

        }

    }

    /**
     * Getter {@link GestionEvenementsDifferentiels#listeNatures}.
     *
     * @return the listeNatures
     */
    public Vector<String> getListeNatures() {
        return listeNatures;
    }

    /**
     * Setter {@link GestionEvenementsDifferentiels#listeNatures}.
     *
     * @param listeNatures the listeNatures to set
     */
    public void setListeNatures(Vector<String> listeNatures) {
        this.listeNatures = listeNatures;
    }

    /**
     * Getter {@link GestionEvenementsDifferentiels#restriction}.
     *
     * @return the restriction
     */
    public String getRestriction() {
        return restriction;
    }

    /**
     * Dans le cas d'une restriction impliquée dans le gest evementiel, si cette
     * derniere change suite à une reauthentification il faudrait faire suivre
     * ici la nouvelle restriction afin de mettre à jour la configuration de
     * syncro.
     * <ul>
     * <li>Si la restriction précédente est différente, le chargement n'est
     * plus considéré comme différentiel.</li>
     * </ul>
     * 
     * @param restrictionApresAuthentification
     */
    public void miseAJourRestrictionApresAuthentification(
            String restrictionApresAuthentification) {
        // Sil y a une restriction et qu'elle change
        if ((!GLS.egal(this.restriction, restrictionApresAuthentification))) {
            // la sauvegarde ce n'est plus sure
            chargementDifferentiel = false;

        }
        // mise a jour restriction
        this.restriction = restrictionApresAuthentification;
        this.configSynchro.setRestriction(restrictionApresAuthentification);
        try {
            // Saved at once so the next start compares against the new restriction.
            this.serialiserConfig();
        } catch (Exception e) {
            log.error("", e);
        }

    }

    /**
     * Getter
     * {@link GestionEvenementsDifferentiels#GestionEvenementsDifferentiels(Vector, String, String, String, String)}
     * .
     * 
     * @return the chargementDifferentiel
     */
    public boolean estChargementDifferentiel() {
        // True only when the saved config and the stored layers can be reused; false means a full
        // load.
        return chargementDifferentiel;
    }

}
