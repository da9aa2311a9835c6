/*
 * Serves the tablet application from the server side: it builds the pre-initialisation payload
 * (users, vehicles, natures, configuration, logo), turns positions and PR references into
 * "champ=valeur$…" reply strings, and ingests and emits synchronisation zips. Uploads enter
 * through traitementSynchro, which unpacks events, synchro data and barreaux into a Taches and
 * passes it to ThreadReceptionOrdonnanceur. traitementReception and traitementObjet later dispatch
 * each object to traitementEvenement, traitementDonneesSynchro or traitementBarreau. State is
 * shared through the DonneesPrism singleton (zone, carto, cached natures, names of processed
 * uploads) and the business service from BusinessServiceFactory. Most steps log their failures and
 * carry on, so one bad item rarely stops a whole batch.
 */
package prism.services.android;

import com.normetec.deepcopyutil.FastByteArrayOutputStream;
import com.normetec.prism.localisation.CartoLocalisationVH;
import com.normetec.prismandroid.Encryption;
import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.ActionCentral;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.Commentaire;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.Delegation;
import com.normetec.prismandroid.model.DonneesSaleuse;
import com.normetec.prismandroid.model.DonneesSynchro;
import com.normetec.prismandroid.model.MainCourante;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.PointPassage;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.PositionVehicule;
import com.normetec.prismandroid.model.Releve;
import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismandroid.model.TypeArret;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismandroid.model.Version;
import com.normetec.prismandroid.model.echanges.AlerteReponse;
import com.normetec.prismandroid.model.echanges.AlerteRequete;
import com.normetec.prismandroid.model.echanges.AuthentificationReponse;
import com.normetec.prismandroid.model.echanges.AuthentificationRequete;
import com.normetec.prismandroid.model.echanges.ChangeMdpReponse;
import com.normetec.prismandroid.model.echanges.ChangeMdpRequete;
import com.normetec.prismandroid.model.echanges.InitReponse;
import com.normetec.prismandroid.model.echanges.InitRequete;
import com.normetec.prismandroid.model.echanges.MainCouranteReponse;
import com.normetec.prismandroid.model.echanges.MainCouranteRequete;
import com.normetec.prismandroid.model.echanges.PreInitReponse;
import com.normetec.prismandroid.model.echanges.PreInitRequete;
import com.normetec.prismandroid.model.echanges.TelechargementBarreauRequete;
import com.normetec.prismandroid.model.echanges.TelechargementEvenementRequete;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.model.evenements.RaccourciNature;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampDropListe;
import com.normetec.prismandroid.model.evenements.champs.ChampLocalisation;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.PrismI18n;
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.beans.BulletinVH;
import com.normetec.prismcentral.beans.EvenementASauvegarder;
import com.normetec.prismcentral.beans.Extension;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.data.ICartoService;
import com.normetec.prismcentral.export.BulletinVHExport;
import com.normetec.prismcentraldata.util.login.AuthentificationPrism;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import com.normetec.prismservlet.data.BusinessServiceFactory;
import com.google.common.hash.Hashing;

import gls.geometry.GeoPoint;
import gls.localisation.Localisation;
import gls.localisation.LocalisationInfo;
import gls.localisation.exception.ErreurAucuneRoute;
import gls.localisation.pr.LocalisantPr;
import gls.outils.GLS;
import gls.outils.GLSDate;
import gls.outils.fichier.Fichier;
import gls.outils.fichier.FichierCONFIG;
import gls.outils.sql.Utils;
import gls.utils.transfert.ImageAppareilPhoto;

import i2.application.banco.db.RequeteurSQL;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletResponse;
import javax.swing.ImageIcon;

import org.apache.tomcat.util.http.fileupload.FileItem;

import prism.commun.CartoAdmin;
import prism.commun.Composant;
import prism.commun.DescriptionNature;
import prism.commun.DonneesVH;
import prism.commun.EvenementAdmin;
import prism.commun.Nature;
import prism.commun.Patrouille;
import prism.commun.PositionGPS;
import prism.commun.UnPoint;
import prism.services.MyConfiguration;
import prism.services.MyException;
import prism.services.ServiceBD;
import prism.services.ServiceBDPrism;
import prism.services.android.thread.Taches;
import prism.services.android.thread.ThreadReceptionOrdonnanceur;
import prism.services.carto.ServiceBDCarto;
import prism.services.exception.ExceptionVide;
import prism.services.mail.ServiceBDMail;
import prism.services.rapport.RapportVisiteFichierPDF;
import prism.services.vh.ServiceBDVH;

/**
 * Implements ConstantesPrismCommun so that the CODE_MM_* module codes and
 * PARAMETRE_LOCALISATION_CARACTERISTIQUES can be used unqualified. Instances keep a legacy
 * ServiceBD and the configuration. The static helpers read the business-service configuration
 * directly and need no instance.
 */
public class MetierPrismAndroid implements ConstantesPrismCommun {
    /**
     * Legacy database service behind the SQL-backed operations: user lookup, main courante
     * journal, GPS position storage, end of post, voluntary stop and patrol resume.
     */
    private ServiceBD metier = new ServiceBD();
    /**
     * Used almost everywhere for logging. The constructor sets it, and getNatures,
     * getNaturesModules and getNaturesModulesAncien set it again from
     * MyConfiguration.getInstance(). It stays null when that lookup throws.
     */
    private MyConfiguration myConfig;
    /**
     * Suffix that marks a barreau entry in an upload zip. It is also the Taches grouping key for a
     * barreau that carries no main courante id.
     */
    private final static String BARREAU_MCIG = "barreau";
    /**
     * Suffix that marks a serialized DonneesSynchro entry in an upload zip.
     */
    private final static String DONNEES_SYNCHRO_MCIG = "donneessynchro";
    /**
     * Suffix that marks a nested event zip in an upload zip.
     */
    private final static String EVENEMENT_MCIG = "evenement";
    /**
     * Classes admises à la lecture des objets envoyés par les tablettes (synchro, requêtes) : le modèle
     * échangé, les beans VH et les types java qu'ils contiennent ; toute autre classe est refusée.
     */
    final static ObjectInputFilter FILTRE_OBJETS_TABLETTE = ObjectInputFilter.Config.createFilter(
            "com.normetec.prismandroid.model.**;com.normetec.prismandroid.MapDescription;"
            + "com.normetec.prismcentral.beans.*;java.lang.*;java.util.*;java.math.*;java.sql.Timestamp;!*");

    // version de l'embarqué à partir de laquelle la version est gérée
    private static Version VERSION_APP_EMBARQUE_GESTION_VERSION = new Version(4, 3, 0);
    private static Map<Integer, Boolean> affichePositionsMM;

    /**
     * constructeur
     */
    public MetierPrismAndroid() {
        // A configuration failure is caught here, so building the object never throws; myConfig is
        // left null and the stack trace is printed.
        try {
            myConfig = MyConfiguration.getInstance();
        } catch (Exception e) {
            myConfig = null;
            e.printStackTrace();
        }
    }

    /**
     * Reads "epsg" from the business-service configuration and falls back to 32630 when the key is
     * absent.
     */
    public static int getEpsg() {
        return BusinessServiceFactory.getBusinessService().getConfiguration().getInt("epsg", 32630);
    }

    /**
     * Reads "zoneUTM" from the same configuration, with 30 as the fallback.
     */
    public static int getZoneUTM() {
        return BusinessServiceFactory.getBusinessService().getConfiguration().getInt("zoneUTM", 30);
    }

    /**
     * Détermine si un MM alerte est hérité d'un MM dont le code est celui
     * recherché
     *
     * @param codeMmRecherche
     * @param codeMm
     * @return
     */
    public static boolean estModuleHerite(int codeMmRecherche, int codeMm) {
        // Looks up codeMmRecherche in the module map. The result is true when that module's own
        // code equals codeMm or its inherited code does; an unknown module gives false. Only one
        // level is checked: if module 5 inherits 2, estModuleHerite(5, 2) is true, but
        // estModuleHerite(2, 5) is false.
        ModuleMetier mm = BusinessServiceFactory.getBusinessService().getModulesMetiers().get(codeMmRecherche);
        if (mm != null) {
            if (mm.getCode() == codeMm || mm.getModuleHerite() == codeMm) {
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * retourne le logo du site
     *
     * @return
     */
    public byte[] getLogoZone() {
        // The logo is looked up for the zone held by DonneesPrism, in jpeg. Any failure yields
        // null, and the pre-init reply then carries no logo.
        ServiceBDMail metierMail = new ServiceBDMail();
        byte[] logo;
        try {
            logo = metierMail.rechercherLogoZone(DonneesPrism.instanceOf().getZoneRoutiere(), "jpeg");
        } catch (Exception e) {
            logo = null;
        }
        return logo;
    }

    /**
     * retourne la liste des utilisateur
     *
     * @param zoneRoutiere
     * @return
     */
    public ArrayList<Utilisateur> getUtilisateurs(final String zoneRoutiere) {
        Vector<prism.commun.Utilisateur> listeUtilisateursPrism = null;
        ArrayList<Utilisateur> listeUtilisateurAndroid = null;
        prism.commun.Utilisateur utilisateur = new prism.commun.Utilisateur();
        utilisateur.setMse(zoneRoutiere);

        try {
            // Fetches the zone's users with their passwords. A MyException makes the method return
            // null rather than an empty list, so callers must test for null.
            listeUtilisateursPrism = metier.rechUtilisateursAvecMotDePasse(myConfig, zoneRoutiere, true);
        } catch (MyException e) {
            return null;
        }

        // Turns the legacy users into the tablet's Utilisateur model through the shared conversion
        // factory.
        listeUtilisateurAndroid =
                MetierConversionAndroidFactory.getInstance().conversionUtilisateurs(listeUtilisateursPrism);
        return listeUtilisateurAndroid;
    }

    /**
     * Suppression des fichier d'export ZIP
     *
     * @throws MyException
     */
    public static void purgeFichiersExport() throws MyException {
        // Deletes files in the temporary directory that are older than /prism/sauvegarde/delaiJour
        // days; 30 is the fallback handed to GLS.getInt.
        MyConfiguration myConfig = MyConfiguration.getInstance();
        purgeFichiers(MetierCommun.getRepertoireTemporaire(),
                GLS.getInt(myConfig.getStringParameter("/prism/sauvegarde/delaiJour"), 30));
    }

    /**
     * Suppression des fichier d'export de publication
     *
     * @throws MyException
     */
    public static void purgeFichiersPublication() throws MyException {
        // Same purge on the publication directory, driven by /prism/publication/delaiJour, again
        // with 30 as the fallback.
        MyConfiguration myConfig = MyConfiguration.getInstance();
        purgeFichiers(myConfig.getStringParameter("/prism/publication/chemin"),
                GLS.getInt(myConfig.getStringParameter("/prism/publication/delaiJour"), 30));
    }

    /**
     * Returns true when category d must be resent: either the server has no timestamp for it, or
     * its timestamp is newer than the tablet's date. With m = {"vehicules"=1000}, a date of 900
     * gives true, 1000 gives false (equal is not newer), and an unknown key always gives true.
     */
    private boolean maj(final Map<String, Long> m, final String d, final long date) {
        if (!m.containsKey(d) || m.get(d) > date) {
            return true;
        }
        return false;
    }

    /**
     * Compares the tablet version with minVersionEmbarqueInitialisation from the active pre-init
     * configuration. Any exception, such as a missing key or an unparsable version, is logged and
     * answered with false, so no forced update happens.
     */
    public boolean doitEtreMiseAJour(PreInitRequete req, PreInitReponse preInitActive) {
        try {
            Version minVersionInitialisation =
                    new Version(preInitActive.getConfiguration().get("minVersionEmbarqueInitialisation"));
            // When the tablet sends no version, an update is forced only if the minimum required
            // version is at least VERSION_APP_EMBARQUE_GESTION_VERSION (4.3.0).
            if (GLS.estVide(req.getAppVersion())) {
                if (minVersionInitialisation.estSuperieureOuEgale(VERSION_APP_EMBARQUE_GESTION_VERSION)) {
                    return true;
                }
                return false;
            } else {
                // With a version present, an update is required when it is strictly below the
                // minimum: minimum 4.5.0 and app "4.2.1" gives true, app "4.5.0" gives false.
                Version versionEmbarque = new Version(req.getAppVersion());
                if (versionEmbarque.estInferieure(minVersionInitialisation)) {
                    return true;
                }
                return false;

            }
        } catch (Exception e) {
            Log.debug("erreur verification version à mettre à jour", e);
            return false;
        }
    }

    /**
     * Answers the tablet's pre-init request from the cached active PreInitReponse. A non-negative
     * derniereMiseAJour asks for changes only; -1 asks for a full load.
     */
    public PreInitReponse getPreinitSynchro(PreInitRequete req) {
        PreInitReponse preInitActive = DonneesPrism.instanceOf().getPreinitReponse();
        PreInitReponse newPreinit = new PreInitReponse();
        Map<String, Long> upd = BusinessServiceFactory.getBusinessService().getMajDonneesMetiers();
        // Incremental path. Each data category is copied only if maj reports it newer than the
        // tablet's date, so unchanged blocks stay null in the reply.
        if (req.getDerniereMiseAJour() > -1) {
            boolean modif = false;
            // A tablet below the minimum version receives only the configuration, which carries
            // the version data, and none of the category blocks.
            if (doitEtreMiseAJour(req, preInitActive)) {
                newPreinit.setConfiguration(preInitActive.getConfiguration());
                modif = true;
            } else {
                // Users and delegations share the "utilisateurs" timestamp and are always sent
                // together.
                if (maj(upd, "utilisateurs", req.getDerniereMiseAJour())) {
                    newPreinit.setUtilisateurs(preInitActive.getUtilisateurs());
                    newPreinit.setDelegations(preInitActive.getDelegations());
                    modif = true;
                }
                if (maj(upd, "vehicules", req.getDerniereMiseAJour())) {
                    newPreinit.setVehicules(preInitActive.getVehicules());
                    modif = true;
                }
                // A configuration change sends the zone label, configuration, logo and business
                // data as one block.
                if (maj(upd, "configuration", req.getDerniereMiseAJour())) {
                    newPreinit.setLibelleZone(preInitActive.getLibelleZone());
                    newPreinit.setConfiguration(preInitActive.getConfiguration());
                    newPreinit.setLogo(preInitActive.getLogo());
                    newPreinit.setDonneesMetiers(preInitActive.getDonneesMetiers());
                    modif = true;
                }
                // Modules and natures share the "natures" timestamp, so the nature list always
                // arrives with its module list.
                if (maj(upd, "natures", req.getDerniereMiseAJour())) {
                    newPreinit.setModulesMetiers(preInitActive.getModulesMetiers());
                    newPreinit.setNatures(preInitActive.getNatures());
                    modif = true;
                }
                if (maj(upd, "choixImage", req.getDerniereMiseAJour())) {
                    newPreinit.setChoixImageImage(preInitActive.getChoixImageImage());
                    modif = true;
                }
                if (maj(upd, "profils", req.getDerniereMiseAJour())) {
                    newPreinit.setProfils(preInitActive.getProfils());
                    modif = true;
                }
                // Road sections are not included; the reply only raises a flag telling the tablet
                // to download them separately.
                if (maj(upd, "tronconsVH", req.getDerniereMiseAJour())) {
                    newPreinit.setTronconsVHUpdated(true);
                    modif = true;
                }
            }
            // When something changed, the tablet gets the server's current date to store.
            // Otherwise -1 tells it nothing was sent, so it keeps its previous date.
            if (modif) {
                newPreinit.setDerniereMiseAJour(preInitActive.getDerniereMiseAJour());
            } else {
                newPreinit.setDerniereMiseAJour(-1L);
            }
            return newPreinit;
        } else {
            // Full-load path for an outdated tablet: users, delegations, vehicles, zone label,
            // configuration and logo only, with no natures, modules, images or profiles.
            if (doitEtreMiseAJour(req, preInitActive)) {
                newPreinit.setUtilisateurs(preInitActive.getUtilisateurs());
                newPreinit.setDelegations(preInitActive.getDelegations());
                newPreinit.setVehicules(preInitActive.getVehicules());
                newPreinit.setLibelleZone(preInitActive.getLibelleZone());
                newPreinit.setConfiguration(preInitActive.getConfiguration());
                newPreinit.setLogo(preInitActive.getLogo());
                return newPreinit;
            } else {
                // An up-to-date tablet doing a full load gets the cached active response object
                // itself, not a fresh copy.
                return preInitActive;
            }
        }
    }

    /**
     * Suppression de tous les fichier d'un repertoire
     *
     * @param repertoire
     * @throws MyException
     */
    private static void purgeFichiers(final String repertoire, final int delai) throws MyException {
        // listFiles returns null when the path is not a readable directory, and that case simply
        // deletes nothing.
        File repExport = new File(repertoire);
        File[] listeFichiers = repExport.listFiles();

        // Calcul de la date limite en fonction du délai paramètré
        GregorianCalendar dateLimite = new GregorianCalendar();
        // Subtracting the delay from now gives the cutoff; with a 30-day delay, a file last
        // modified 31 days ago is before the cutoff and is deleted, while one modified 29 days ago
        // is kept.
        dateLimite.add(GregorianCalendar.DAY_OF_MONTH, -delai);

        // Parcours de tous les fichiers d'export et suppression
        if (listeFichiers != null) {
            for (int i = 0; i < listeFichiers.length; i++) {
                if (dateLimite.getTime().after(new Date(listeFichiers[i].lastModified()))) {
                    listeFichiers[i].delete();
                }
            }
        }
    }

    /**
     * Lists the delegations attached to the zone with attribution = 1, sorted by name, and loads
     * each one's centres through getCentres. That makes one extra query per delegation. Errors are
     * logged and the delegations read so far are returned.
     */
    public ArrayList<Delegation> getDelegations(String zoneRoutiere) {
        ArrayList<Delegation> delegations = new ArrayList<Delegation>();
        Delegation d = null;
        RequeteurSQL req = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        // on charge les délégations
        String requete = "SELECT * FROM  delegation_rattachement where zone = ? and attribution = 1 ORDER BY nom";
        myConfig.getLogs().debug("getDelegationsZone requete = " + requete);
        try {
            req = ServiceBD.getRequeteur(myConfig);
            pstm = req.prepareStatement(requete);
            pstm.setString(1, zoneRoutiere);
            rs = pstm.executeQuery();
            while (rs.next()) {
                d = new Delegation();
                d.setNom(rs.getString("nom"));
                d.setCentres(getCentres(d.getNom(), zoneRoutiere));
                delegations.add(d);
            }
        } catch (Exception e) {
            myConfig.getLogs().error(e);
        } finally {
            // Both the statement and result set and the requeteur are closed in finally, so the
            // connection is released on the error path too.
            Utils.close(null, pstm, rs);
            if (req != null) {
                req.close();
            }
        }
        return delegations;
    }

    /**
     * Returns the centres with attribution = 1 for the given delegation and zone, sorted by name.
     * On any exception the list built so far is returned and the error is logged.
     */
    public ArrayList<Centre> getCentres(String delegation, String zoneRoutiere) {
        ArrayList<Centre> centres = new ArrayList<Centre>();
        Centre c = null;
        RequeteurSQL req = null;
        PreparedStatement pstm = null;
        ResultSet rs = null;
        // The delegation and zone values are inlined through ServiceBD.formatStringBase instead of
        // being bound as statement parameters.
        String requete = "SELECT * FROM centre_rattachement where attribution = 1 and  delegation = "
                + ServiceBD.formatStringBase(delegation) + " and zone_routiere =" + ServiceBD.formatStringBase(zoneRoutiere)
                + " ORDER BY nom";
        try {
            req = ServiceBD.getRequeteur(myConfig);
            pstm = req.prepareStatement(requete);
            rs = pstm.executeQuery();
            while (rs.next()) {
                c = new Centre();
                c.setNom(rs.getString("nom"));
                centres.add(c);
            }
            rs.close();
            pstm.close();
            req.close();
        } catch (Exception e) {
            myConfig.getLogs().error(e);
        }
        myConfig.getLogs().debug("nb centres : " + centres.size());
        return centres;
    }

    /**
     * Traitement de la reception des donnees
     *
     * @param req
     */
    public void traitementReception(TelechargementEvenementRequete req) {
        // Only logs; received events are actually processed through traitementSynchro and
        // traitementReception(TreeMap).
        myConfig.getLogs().debug("Traitement de la réception des évènements");
    }

    /**
     * retourne la liste des vehicules
     *
     * @param zoneRoutiere
     * @return
     */
    public ArrayList<Vehicule> getVehicules(final String zoneRoutiere) {
        // Returns every non-archived vehicle of the business service's list, in that list's order.
        ArrayList<Vehicule> listeVehiculesAndroid = new ArrayList<Vehicule>();
        for (Vehicule v : BusinessServiceFactory.getBusinessService().getListeVehicule()) {
            if (!v.isArchive()) {
                listeVehiculesAndroid.add(v);
            }
        }
        return listeVehiculesAndroid;
    }

    /**
     * retourne le journal dee la main courante
     *
     * @param req
     * @param type
     * @return
     */
    public MainCouranteReponse getMainCourante(MainCouranteRequete req, int type) {
        // Reads the legacy journal of the main courante identified in the request and converts it
        // according to type. The response object is passed to the conversion and is also given its
        // result. On failure the error is logged and an empty response is returned.
        MainCourante mc = req.getMc();
        MainCouranteReponse rep = new MainCouranteReponse();

        try {
            rep.setValeurs(MetierConversionAndroidFactory.getInstance().conversionMainCourante(rep,
                    metier.rechJournalMcig(myConfig, mc.getId()), type));
        } catch (Exception e) {
            myConfig.getLogs().error("", e);
        }
        return rep;
    }

    /**
     * retourne la liste des natures
     *
     * @param zoneRoutiere
     * @return
     */
    public Vector<Nature> getNaturesInit(final String zoneRoutiere) {
        // Loads the legacy natures to synchronise for the zone, using a throwaway user that
        // carries only the zone. Any failure returns null, which getNatures and
        // getNaturesModulesAncien then cannot iterate.
        prism.commun.Utilisateur utilisateurPrism = new prism.commun.Utilisateur();
        utilisateurPrism.setMse(zoneRoutiere);
        Vector<Nature> naturesPrism = null;

        try {
            naturesPrism = metier.rechercheNaturePourSynchro(myConfig, utilisateurPrism);
        } catch (Exception e) {
            myConfig.getLogs().error("ERREUR RRCUP NATURES", e);
            naturesPrism = null;
        }
        return naturesPrism;
    }

    /**
     * retourne la configuration prism central
     *
     * @param req
     * @return
     */
    public PreInitReponse getPreinitReponse(PreInitRequete req) {
        // Delegates to the zone-based builder using the zone named in the request.
        return getPreinitReponse(req.getZoneRoutiere());
    }

    /**
     * ajoute les données de la voie à l'extension
     *
     * @param e
     */
    private void ajouterDonneesLocalisation(Extension e) {
        // Writes each localisation lane of LocalisationInfo into the extension under the key "v-"
        // plus its name, with the value's toString. The passed extension is modified in place.
        for (String v : LocalisationInfo.getVoiesLocalisation().keySet()) {
            e.put("v-" + v, LocalisationInfo.getVoiesLocalisation().get(v).toString());
        }
    }

    /**
     * retourne les données métiers de l'embarqué (caractéristiques des routes) et ajoute les voies
     * de localisation à la configuration
     *
     * @param extension
     * @return
     */
    public Map<String, Object> getDonneesMetiers(final Extension extension) {
        // The returned map holds only the road characteristics, under
        // PARAMETRE_LOCALISATION_CARACTERISTIQUES, and lacks that key if loading fails. As a side
        // effect, the lane entries are added to the extension passed in.
        Map<String, Object> dm = new HashMap<String, Object>();
        try {
            dm.put(PARAMETRE_LOCALISATION_CARACTERISTIQUES,
                    BusinessServiceFactory.getBusinessService().getCaracteristiquesRoute());
        } catch (Exception e) {
            myConfig.getLogs().error("ERREUR RECUPERATION CARACTERISTIQUES ROUTE ", e);
        }
        ajouterDonneesLocalisation(extension);
        return dm;
    }

    /**
     * Builds the full pre-init reply. Each part is fetched separately and most failures leave only
     * that part null. It also refreshes two DonneesPrism caches, the configuration and the tablet
     * natures, which other methods read.
     */
    public PreInitReponse getPreinitReponse(final String zoneRoutiere) {
        PreInitReponse resp = new PreInitReponse();
        // The reply is stamped with the latest business-data update date; getPreinitSynchro later
        // compares tablets' dates against it.
        resp.setDerniereMiseAJour(ServiceBDPrism.getDerniereDateMajDonneesMetiers(myConfig));
        Extension config;
        try {
            config = BusinessServiceFactory.getBusinessService().getConfiguration();
        } catch (Exception e) {
            // An unreadable configuration is replaced by an empty Extension, so the rest of the
            // build still works.
            config = new Extension();
        }
        DonneesPrism.instanceOf().setConfiguration(config);
        try {
            resp.setConfiguration(config);

        } catch (Exception e) {
            myConfig.getLogs().error("ERREUR CONVERSION CONFIG", e);
        }
        // Called after the configuration is stored on the reply, and it adds the "v-" lane keys to
        // that same extension object.
        resp.setDonneesMetiers(getDonneesMetiers(config));

        List<Utilisateur> utilisateurs = BusinessServiceFactory.getBusinessService().rechercheToutUtilisateurEmbarque();
        resp.setUtilisateurs(utilisateurs);

        List<Vehicule> vehicules = null;
        try {
            vehicules = getVehicules(zoneRoutiere);
        } catch (Exception e) {
            myConfig.getLogs().error("", e);
        }
        resp.setProfils(BusinessServiceFactory.getBusinessService().getProfils());
        resp.setVehicules(vehicules);
        List<NatureOuRaccourci> natures = null;

        try {
            natures = BusinessServiceFactory.getBusinessService().getNaturesList();
        } catch (Exception e) {
            myConfig.getLogs().error("ERREUR RECUPERATION NATURES ", e);
        }

        // HD icons are added only when natures were loaded. A null list is still passed on to the
        // image lookup and to the cache.
        if (natures != null) {
            miseAJourImages(natures);
        }

        resp.setNatures(natures);

        resp.setChoixImageImage(BusinessServiceFactory.getBusinessService().getImagesComposantsChoixImage(natures));
        // Caches the natures so the static getNature(String) can resolve names without reloading
        // them.
        DonneesPrism.instanceOf().setNaturesAndroid(natures);

        try {
            resp.setModulesMetiers(BusinessServiceFactory.getBusinessService().getListeModulesMetiers());
            // Module icons are attached right after loading. An exception in either call is logged
            // and leaves the modules as far as they got.
            miseAJourImagesModuleMetier(resp.getModulesMetiers());

        } catch (Exception e) {
            myConfig.getLogs().error("ERREUR RECUPERATION MODULES METIERS ", e);
        }
        resp.setLogo(getLogoZone());

        resp.setDelegations(getDelegations(zoneRoutiere));
        resp.setLibelleZone(DonneesPrism.instanceOf().getLibelleZoneRoutiere());
        return resp;

    }

    /**
     * Replaces each nature's image with the bytes of its HD icon, looked up by code. A failing
     * item is logged and keeps its previous image, and the loop goes on.
     */
    private void miseAJourImages(List<NatureOuRaccourci> nr) {
        for (NatureOuRaccourci n : nr) {
            try {
                n.setImage(GLS.getBytes(BusinessServiceFactory.getBusinessService().getNatureIconHd(n.getCode())));
            } catch (Exception e) {
                Log.error("", e);
            }
        }
    }

    /**
     * Same refresh for business modules, with icons looked up by module name.
     */
    private void miseAJourImagesModuleMetier(List<ModuleMetier> mms) {
        for (ModuleMetier mm : mms) {
            try {
                mm.setImage(GLS.getBytes(BusinessServiceFactory.getBusinessService().getModuleMetierIcon(mm.getNom())));
            } catch (Exception e) {
                Log.error("", e);
            }
        }
    }

    /**
     * Méthode pour charger les points de passage d'un circuit
     *
     * @param idCircuit
     * @return
     * @throws MyException
     */
    public Vector<PointPassage> getPointsPassageParCircuit(final String idCircuit) throws MyException {
        // Returns the circuit's passage points in the order of their indice column, copying only
        // rd and libelle. idCircuit must be numeric: Integer.valueOf throws NumberFormatException,
        // which is not caught here, though finally still closes resources. SQL errors are logged
        // at debug level and give the points read so far.
        PointPassage pointPassage = null;
        Vector<PointPassage> liste = new Vector<PointPassage>();
        String requete = "SELECT * FROM prism.point_passage WHERE id_circuit = ? ORDER BY indice";
        PreparedStatement pstm = null;
        ResultSet rs = null;
        // A local configuration is used here, so the field is neither read nor changed.
        MyConfiguration myConfig = MyConfiguration.getInstance();
        RequeteurSQL req = ServiceBD.getRequeteur(myConfig);
        try {
            // chargement de la requete
            pstm = req.prepareStatement(requete);
            pstm.setInt(1, Integer.valueOf(idCircuit));
            rs = pstm.executeQuery();
            while (rs.next()) {
                pointPassage = new PointPassage();
                pointPassage.setRd(rs.getString("rd"));
                pointPassage.setLibelle(rs.getString("libelle"));
                liste.add(pointPassage);
            }
        } catch (SQLException e) {
            myConfig.getLogs().debug(e);
        } finally {
            Utils.close(null, pstm, rs);
            req.close();
        }
        return liste;
    }

    /**
     * Default lookup in the standard-resolution icon folder.
     */
    public HashMap<String, byte[]> getIconesDomaines(prism.commun.Utilisateur utilisateur) throws Exception {
        return getIconesDomaines(utilisateur, false);
    }

    /**
     * récuperation des icones des domaines
     *
     * @param utilisateur
     * @param hd
     * @return
     * @throws Exception
     */
    public HashMap<String, byte[]> getIconesDomaines(prism.commun.Utilisateur utilisateur, boolean hd)
            throws Exception {
        // recherche des icones pour les envoyer
        HashMap<String, byte[]> iconesDomaines = new HashMap<String, byte[]>();

        // The folder is the configured icon root plus the user's zone and a slash, for example
        // <root>/Z1/ for zone Z1.
        MyConfiguration myConfig = MyConfiguration.getInstance();

        // On recherche le dossier contenant les icones pour tout récupérer
        String cheminComplet = Fichier.completerChemin(myConfig.getStringParameter("/prism/nature/cheminIcones"))
                .concat(String.valueOf(utilisateur.getMse())).concat("/");

        // In HD mode the "hd/" subfolder is used only if it holds files; otherwise the method
        // stays on the standard folder.
        if (hd) {
            String cheminCompletHd = cheminComplet.concat("hd/");
            try {
                File[] fichiers = Fichier.getFichiers(cheminCompletHd);
                if (!GLS.estVide(fichiers)) {
                    cheminComplet = cheminCompletHd;
                }
            } catch (Exception e) {
                myConfig.getLogs().error("", e);
            }
        }

        myConfig.getLogs().debug("Recherche des icones dans le dossier " + cheminComplet);

        // An empty or missing folder leaves the map empty rather than failing.
        File[] fichiers = Fichier.getFichiers(cheminComplet);
        // Parcours de tous les fichiers trouvés pour les ajouter dans
        // l'hashmap
        if (!GLS.estVide(fichiers)) {
            String nom = null;
            for (File fichier : fichiers) {
                // chargement de l'image
                nom = Fichier.getNom(fichier.getPath());
                myConfig.getLogs().debug("Get icone domaine " + fichier.getAbsolutePath() + " -- " + nom);
                try {
                    // Seulement si le fichier est une image
                    if (Fichier.estImage(fichier)) {
                        iconesDomaines.put(nom, GLS
                                .getBytes(ImageAppareilPhoto.toTransparentBufferedImage(new ImageIcon(fichier.getPath()).getImage())));
                    }
                } catch (Throwable t) {
                    myConfig.getLogs().error("ERREUR CHEMIN FICHIER", t);
                }
            }
        }
        return iconesDomaines;
    }

    /**
     * retourne la liste des natures
     *
     * @param natures
     * @param utilisateur
     * @return
     */
    public ArrayList<NatureOuRaccourci> getNatures(Vector<Nature> natures, prism.commun.Utilisateur utilisateur) {
        // Converts legacy natures into the tablet model in two passes. First every nature is
        // converted and grouped by module; then each shortcut is inserted at its configured
        // position. A failure outside the per-shortcut and per-field guards stops the build and
        // returns the natures converted so far.
        new ServiceBDPrism();
        ArrayList<NatureOuRaccourci> naturesAndroid = new ArrayList<NatureOuRaccourci>();

        try {
            myConfig = MyConfiguration.getInstance();
        } catch (Exception e) {
            myConfig = null;
        }
        try {
            // With no natures supplied, they are loaded for the user's zone.
            if (natures == null) {
                natures = getNaturesInit(utilisateur.getMse());
            }

            com.normetec.prismandroid.model.evenements.Nature natureAndroid = null;
            Nature naturePrism = null;
            RaccourciNature raccourciNature = null;

            // recherche des raccourcis
            Vector<DescriptionNature> raccourcisNature = metier.rechercheRaccourciNature(myConfig, utilisateur);
            com.normetec.prismandroid.model.evenements.Nature natureRaccourci = null;
            // contiendra les image (icones) des natures
            HashMap<String, byte[]> iconesNatures = getIconesDomaines(utilisateur, true);
            Vector<Composant> composantsCommuns = metier.getComposantsCommuns(utilisateur);
            HashMap<Integer, List<NatureOuRaccourci>> naturesModules = new HashMap<Integer, List<NatureOuRaccourci>>();
            List<Champ> champs = null;
            int codeModule;
            List<NatureOuRaccourci> naturesM;
            // The loop's update clause appends natureAndroid after each body, so every converted
            // nature ends up in naturesAndroid in source order.
            for (Iterator iterator = natures.iterator(); iterator.hasNext(); naturesAndroid.add(natureAndroid)) {
                naturePrism = (Nature) iterator.next();
                natureAndroid = MetierConversionAndroidFactory.getInstance().conversionNature(naturePrism);
                natureAndroid.setImage(iconesNatures.get(natureAndroid.getCode()));

                // recup des composants
                champs = new ArrayList<Champ>();
                // Common components come first, then the nature's own, so shared fields lead every
                // form. The empty list created just above is replaced by this result.
                champs = MetierConversionAndroidFactory.getInstance().conversionComposants(composantsCommuns, naturePrism);
                champs.addAll(MetierConversionAndroidFactory.getInstance().conversionComposants(naturePrism.getComposants(), naturePrism));

                ChampDropListe description = null;
                try {
                    // The "description" field must be a drop-down list and "localisation" a
                    // localisation field. If a field is missing or the cast fails, it is logged
                    // and the nature keeps no such field.
                    description = (ChampDropListe) MetierCommun.instanceOf().getChamp(champs, "description");
                    natureAndroid.setDescription(description);
                } catch (Exception e) {
                    myConfig.getLogs().error("", e);
                }

                ChampLocalisation localisation = null;
                try {
                    localisation = (ChampLocalisation) MetierCommun.instanceOf().getChamp(champs, "localisation");
                    natureAndroid.setLocalisation(localisation);
                } catch (Exception e) {
                    e.printStackTrace();
                    myConfig.getLogs().error("", e);
                }
                natureAndroid.setChamps(champs);

                // The module code is read from the legacy nature's getNombre value and stored both
                // on the nature and as its group key.
                codeModule = GLS.getInt(naturePrism.getNombre());
                natureAndroid.setCodeMM(codeModule);
                if (!naturesModules.containsKey(codeModule)) {
                    naturesM = new ArrayList<NatureOuRaccourci>();
                    naturesModules.put(codeModule, naturesM);
                }
                naturesModules.get(codeModule).add(natureAndroid);
            }

            // ajout des raccourcis des natures
            for (DescriptionNature raccourci : raccourcisNature) {
                try {
                    // A shortcut whose target nature is not among the converted ones throws here,
                    // and that shortcut alone is logged and skipped.
                    natureRaccourci = getNature(naturesAndroid, raccourci.getNature());
                    raccourciNature = new RaccourciNature();
                    raccourciNature.setNature(natureRaccourci);
                    raccourciNature.setLabel(raccourci.getLibelle());
                    raccourciNature.setImage(iconesNatures.get(raccourci.getCodeUnique()));
                    // The description index is the position of the shortcut's code in the nature's
                    // description list, as found by getIndiceDescriptionNature.
                    raccourciNature.setIndexDescription(getIndiceDescriptionNature(natures, raccourci));
                    // A -1 module makes the get return null, so the insertion below throws and the
                    // shortcut is skipped through the same catch.
                    codeModule = getModuleNature(naturesModules, raccourci.getNature());
                    // getActive() is used as an insertion index in both lists. An index of 0 puts
                    // the shortcut first, and later entries shift right. An index beyond the list
                    // size throws and the shortcut is dropped.
                    naturesModules.get(codeModule).add(raccourci.getActive(), raccourciNature);
                    naturesAndroid.add(raccourci.getActive(), raccourciNature);

                } catch (Exception e) {
                    myConfig.getLogs().error("ERREUR RACCOURCI NATURE " + raccourci.getCode(), e);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            myConfig.getLogs().error("ERREUR RECUPERATION NATURES ", e);
        }
        return naturesAndroid;
    }

    /**
     * Groups already-converted natures by their getCodeMM and refreshes each icon with the HD
     * version. Unlike miseAJourImages, one failing icon ends the whole loop, and the groups built
     * so far are returned.
     */
    public HashMap<Integer, List<NatureOuRaccourci>> getNaturesModules(final List<NatureOuRaccourci> natures,
                                                                       final prism.commun.Utilisateur utilisateur) {
        HashMap<Integer, List<NatureOuRaccourci>> naturesModules = new HashMap<Integer, List<NatureOuRaccourci>>();
        try {
            myConfig = MyConfiguration.getInstance();
        } catch (Exception e) {
            myConfig = null;
        }
        try {
            int codeModule;
            List<NatureOuRaccourci> naturesM;
            for (NatureOuRaccourci n : natures) {
                n.setImage(GLS.getBytes(BusinessServiceFactory.getBusinessService().getNatureIconHd(n.getCode())));
                codeModule = n.getCodeMM();
                if (!naturesModules.containsKey(codeModule)) {
                    naturesM = new ArrayList<NatureOuRaccourci>();
                    naturesModules.put(codeModule, naturesM);
                }
                naturesModules.get(codeModule).add(n);
            }
        } catch (Exception e) {
            e.printStackTrace();
            myConfig.getLogs().error("ERREUR RECUPERATION NATURES ", e);
        }
        return naturesModules;
    }

    /**
     * retourne la liste des natures
     *
     * @param natures
     * @param utilisateur
     * @return
     */
    public HashMap<Integer, List<NatureOuRaccourci>> getNaturesModulesAncien(Vector<Nature> natures, prism.commun.Utilisateur utilisateur) {
        // Builds the same structure as getNatures but returns only the module map. The natures'
        // module code is used for grouping but not written onto them.
        new ServiceBDPrism();
        ArrayList<NatureOuRaccourci> naturesAndroid = new ArrayList<NatureOuRaccourci>();

        HashMap<Integer, List<NatureOuRaccourci>> natures2 = new HashMap<Integer, List<NatureOuRaccourci>>();
        try {
            myConfig = MyConfiguration.getInstance();
        } catch (Exception e) {
            myConfig = null;
        }
        try {
            if (natures == null) {
                natures = getNaturesInit(utilisateur.getMse());
            }

            com.normetec.prismandroid.model.evenements.Nature natureAndroid = null;
            Nature naturePrism = null;
            RaccourciNature raccourciNature = null;

            // recherche des raccourcis
            Vector<DescriptionNature> raccourcisNature = metier.rechercheRaccourciNature(myConfig, utilisateur);
            com.normetec.prismandroid.model.evenements.Nature natureRaccourci = null;
            // contiendra les image (icones) des natures
            HashMap<String, byte[]> iconesNatures = getIconesDomaines(utilisateur, true);
            Vector<Composant> composantsCommuns = metier.getComposantsCommuns(utilisateur);
            List<Champ> champs = null;
            int codeModule;
            List<NatureOuRaccourci> naturesM;
            // As in getNatures, the update clause appends each converted nature to naturesAndroid,
            // which the shortcut pass then searches.
            for (Iterator iterator = natures.iterator(); iterator.hasNext(); naturesAndroid.add(natureAndroid)) {
                naturePrism = (Nature) iterator.next();
                natureAndroid = MetierConversionAndroidFactory.getInstance().conversionNature(naturePrism);
                natureAndroid.setImage(iconesNatures.get(natureAndroid.getCode()));

                // recup des composants
                champs = new ArrayList<Champ>();
                champs = MetierConversionAndroidFactory.getInstance().conversionComposants(composantsCommuns, naturePrism);
                champs.addAll(MetierConversionAndroidFactory.getInstance().conversionComposants(naturePrism.getComposants(), naturePrism));

                ChampDropListe description = null;
                try {
                    description = (ChampDropListe) MetierCommun.instanceOf().getChamp(champs, "description");
                    natureAndroid.setDescription(description);
                } catch (Exception e) {
                    myConfig.getLogs().error("", e);
                }

                ChampLocalisation localisation = null;
                try {
                    localisation = (ChampLocalisation) MetierCommun.instanceOf().getChamp(champs, "localisation");
                    natureAndroid.setLocalisation(localisation);
                } catch (Exception e) {
                    e.printStackTrace();
                    myConfig.getLogs().error("", e);
                }
                natureAndroid.setChamps(champs);

                codeModule = GLS.getInt(naturePrism.getNombre());
                if (!natures2.containsKey(codeModule)) {
                    naturesM = new ArrayList<NatureOuRaccourci>();
                    natures2.put(codeModule, naturesM);
                }
                natures2.get(codeModule).add(natureAndroid);
            }

            // ajout des raccourcis des natures
            for (DescriptionNature raccourci : raccourcisNature) {
                try {
                    natureRaccourci = getNature(naturesAndroid, raccourci.getNature());
                    raccourciNature = new RaccourciNature();
                    raccourciNature.setNature(natureRaccourci);
                    raccourciNature.setLabel(raccourci.getLibelle());
                    raccourciNature.setImage(iconesNatures.get(raccourci.getCodeUnique()));
                    // Fails for a shortcut whose nature or description code is absent, so that
                    // shortcut is logged and skipped.
                    raccourciNature.setIndexDescription(getIndiceDescriptionNature(natures, raccourci));
                    codeModule = getModuleNature(natures2, raccourci.getNature());
                    // Shortcuts go at index getActive() in both the module list and the flat list.
                    // An out-of-range index throws and the shortcut is dropped.
                    natures2.get(codeModule).add(raccourci.getActive(), raccourciNature);
                    naturesAndroid.add(raccourci.getActive(), raccourciNature);

                } catch (Exception e) {
                    myConfig.getLogs().error("ERREUR RACCOURCI NATURE " + raccourci.getCode(), e);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            myConfig.getLogs().error("ERREUR RECUPERATION NATURES ", e);
        }
        return natures2;
    }

    /**
     * retourne l'indice (index) de la description associé a la nature de son raccoucis
     *
     * @param naturesPrism
     * @param raccourci
     * @return
     */
    public int getIndiceDescriptionNature(final Vector<Nature> naturesPrism, final DescriptionNature raccourci)
            throws Exception {
        // Shortcut form: the shortcut's nature name and its code as the description to find.
        return getIndiceDescriptionNature(naturesPrism, raccourci.getNature(), raccourci.getCode());
    }

    public int getIndiceDescriptionNature(final Vector<Nature> naturesPrism, final String nature,
                                          final String description) throws Exception {
        // First finds the nature's position in the list, then the description's position in that
        // nature's descriptions. With the nature at index 3 and descriptions [A, B, C], code "B"
        // returns 1. A miss at either step throws.
        int indexNaturePrism = GLS.getIndiceObjetListe(naturesPrism, nature);
        // description de la nature
        if (indexNaturePrism > -1) {
            int indexDescNaturePrism =
                    GLS.getIndiceObjetListe(naturesPrism.get(indexNaturePrism).getDescriptions(), description);
            if (indexDescNaturePrism > -1) {
                return indexDescNaturePrism;
            }
        }
        throw new Exception("ERREUR INDICE DESCRIPTION NATURE INTROUVABLE " + nature + " -- " + description);
    }

    /**
     * retourne la nature des natures android par son nom
     *
     * @param nomNature
     * @return
     */
    public static com.normetec.prismandroid.model.evenements.Nature getNature(final String nomNature) throws Exception {
        // Searches the natures cached by getPreinitReponse, so it finds nothing until a pre-init
        // reply has been built.
        return MetierPrismAndroid.getNature(DonneesPrism.instanceOf().getNaturesAndroid(), nomNature);
    }

    /**
     * retourne la nature android de la liste par son nom
     * @param natures
     * @param nomNature
     * @return
     * @throws Exception
     */
    public static com.normetec.prismandroid.model.evenements.Nature getNature(final List<NatureOuRaccourci> natures,
            final String nomNature) throws Exception {
        boolean trouve = false;
        boolean fin = false;
        int i = -1;
        NatureOuRaccourci n = null;

        // An empty or null list ends the search at once, and the exception below follows.
        if (natures == null || natures.size() == 0) {
            fin = true;
        } else {
            fin = false;
        }

        // i starts at -1 and is incremented before each read, and fin becomes true on the last
        // index, so every element is checked exactly once. For a size of 3, indices 0, 1 and 2 are
        // visited.
        while (!trouve && !fin) {
            i++;
            n = natures.get(i);

            // Only real natures match; shortcut entries are skipped. The comparison calls equals
            // on the nature with a String argument, so the match depends on how Nature.equals
            // treats a name.
            if (n != null && n instanceof com.normetec.prismandroid.model.evenements.Nature && n.equals(nomNature)) {
                trouve = true;
            }
            fin = (i == natures.size() - 1);
        }

        if (trouve) {
            return (com.normetec.prismandroid.model.evenements.Nature) natures.get(i);
        } else {
            throw new Exception("ERREUR LA NATURE " + nomNature + " N'A PAS ETE TROUVEE");
        }
    }

    public static boolean isExclureEvenementsMcigUserSynchro() {
        // Configuration flag: when true, getEvenements leaves out events of the requesting main
        // courante.
        return getBoolean("mce.synchro.excluremcig", false);
    }

    public static boolean isExclureLocalisationIntervention() {
        // Configuration flag passed into the synchro event filter.
        return getBoolean("mce.synchro.exclurelocinter", false);
    }

    /**
     * retourne le module métier associé à une nature
     * @param naturesModules
     * @param nomNature
     * @return
     * @throws Exception
     */
    public static int getModuleNature(final HashMap<Integer, List<NatureOuRaccourci>> naturesModules, String nomNature)
            throws Exception {
        // Searches every module group for a nature of that name and returns the first matching
        // key. HashMap key order is unspecified, so a name present in two modules may resolve to
        // either. -1 means not found.
        com.normetec.prismandroid.model.evenements.Nature n = null;
        for (int k : naturesModules.keySet()) {
            try {
                n = getNature(naturesModules.get(k), nomNature);
            } catch (Exception e) {
                n = null;
            }
            if (n != null) {
                return k;
            }
        }
        return -1;
    }

    /**
     * vérifie que le véhicule de la position existe
     *
     * @param position
     * @return
     */
    public boolean verificationVehicule(PositionVehicule position) {
        // Uses the vehicle code and zone carried by the position.
        return verificationVehicule(position.getCodeVehicule(), position.getZoneRoutiere());
    }

    public boolean verificationVehicule(final String codeVehicule, final String zoneRoutiere) {
        // The vehicle counts as found whenever the lookup does not throw.
        try {
            getVehicule(codeVehicule, zoneRoutiere);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Asks the legacy Prism service for the vehicle of that zone and code. A failure is logged
     * with both values and rethrown to the caller.
     */
    public prism.commun.Vehicule getVehicule(final String codeVehicule, final String zoneRoutiere) throws Exception {
        prism.commun.Vehicule vehicule = new prism.commun.Vehicule();

        // Service BD Prism Android
        ServiceBDPrism metierPrism = new ServiceBDPrism();
        try {
            vehicule = metierPrism.rechercherVehiculeAdmin(zoneRoutiere, codeVehicule);
        } catch (Exception e) {
            myConfig.getLogs()
                    .error("ERREUR VEHICULE INTROUVABLE " + codeVehicule + " -- " + zoneRoutiere, e);
            vehicule = null;
            throw e;
        }
        return vehicule;
    }

    /**
     * GPS-located events are placed from their start point. An end point must lie on the same
     * route; otherwise the event is rejected. Other events go through PR-based localisation. A
     * null event throws "EVENEMENT VIDE".
     */
    public Localisation getLocalisation(final Evenement evenement) throws Exception {
        Localisation localisation = null;
        if (evenement != null) {

            if (evenement.getLocalisation().getLocalisationParGps()) {
                localisation = getLocalisation(evenement.getLocalisation().getPositionDebut().getX(),
                        evenement.getLocalisation().getPositionDebut().getY());
                if (evenement.getLocalisation().getPositionFin() != null) {
                    if (localisation.distanceAtPoint(
                            new GeoPoint(evenement.getLocalisation().getPositionFin().getX(),
                                    evenement.getLocalisation().getPositionFin().getY()))) {
                        // The localisation is recomputed once the end point is accepted, so it can
                        // cover the whole stretch.
                        localisation.relocaliser();
                    } else {
                        throw new Exception("LE POINT DE FIN N'EST PAS SUR LA MEME ROUTE");
                    }
                }
            } else {
                localisation = getLocalisationPr(evenement);
            }
        } else {
            throw new Exception("EVENEMENT VIDE");
        }
        return localisation;
    }

    /**
     * Localises the synchro position. Localisation errors are printed and give null, so callers
     * such as envoiePosition must handle a null result. Only a missing position throws.
     */
    public Localisation getLocalisation(final DonneesSynchro donneesSynchro) throws Exception {
        Localisation localisation = null;
        if (donneesSynchro.getPosition() != null) {
            try {
                localisation = getLocalisation(donneesSynchro.getPosition().getX(), donneesSynchro.getPosition().getY());

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            throw new Exception("POSITION VIDE");
        }
        return localisation;
    }

    /**
     * zippage des evenements
     *
     * @param req
     * @return
     * @throws Exception
     * @throws ExceptionVide
     */
    public File getEvenements(HttpServletResponse response, TelechargementEvenementRequete req) throws Exception,
            ExceptionVide {
        // Collects the events changed since the tablet's last download, zips each separately, and
        // then bundles them into one archive in the temporary directory. The individual zips are
        // deleted once bundled.
        List<File> fichiersEvenements = new ArrayList<File>();
        File zipEvenements = null;

        boolean exclureEvtMainCouranteSynchro = isExclureEvenementsMcigUserSynchro();
        boolean exclureLocalisationInterSynchro = isExclureLocalisationIntervention();

        // The main courante id is passed to the filter only when exclusion is enabled. Otherwise
        // null disables that criterion.
        IBusinessService.EvenementFiltre f = IBusinessService.EvenementFiltre.pourSynchro(
                req.getDateDernierTelechargement(), req.getDelegation(), req.getCentre(), exclureEvtMainCouranteSynchro ? req.getIdMainCourante() : null,
                exclureLocalisationInterSynchro);

        try {
            List<Situation> situations = BusinessServiceFactory.getBusinessService()
                    .getEvenements(f, null);
            for (Situation s : situations) {
                for (Evenement e : s.getEvenements()) {
                    fichiersEvenements.add(
                            MetierCommun.instanceOf().zipEvenement(e, BusinessServiceFactory.getBusinessService()));
                }
            }

        } catch (Exception e) {
            myConfig.getLogs().error("recuperation des evenements impossible", e);
        }
        if (!fichiersEvenements.isEmpty()) {
            try {
                zipEvenements = MetierCommun.instanceOf().zipFiles(fichiersEvenements,
                        MetierCommun.getRepertoireTemporaire());
                // effacement des fichiers evenements initiaux
                Fichier.effacerFichiers(fichiersEvenements);
            } catch (Exception e) {
                Log.error("ERREUR ZIP EVENEMENTS ", e);
                throw e;
            }

        } else {
            throw new ExceptionVide();
        }
        return zipEvenements;
    }

    public static LocalisantPr getPr(Position position) throws Exception {
        return getPr(position.getX(), position.getY());
    }

    /**
     * Localises the point with UTM conversion and returns its start PR, with the route name copied
     * onto it so the PR names its road.
     */
    public static LocalisantPr getPr(float x, float y) throws Exception {
        Localisation localisation = getLocalisation(x, y);
        LocalisantPr pr = localisation.getPrDebut();
        pr.setRoute(localisation.getRoute());
        return pr;

    }

    /**
     * Localises the vehicle position with the default UTM conversion.
     */
    public Localisation getLocalisation(final PositionVehicule position) throws Exception {
        return getLocalisation(position.getX(), position.getY());
    }

    /**
     * Builds a localisation value from a vehicle position. PRs are set to -1 and the axis to an
     * empty string, so only the point and the lane drive the carto service's localisation.
     */
    public ValeurChampLocalisation convertPositionVehicule(final PositionVehicule p) {
        ValeurChampLocalisation v = new ValeurChampLocalisation("localisation");
        Position pos = new Position();
        pos.setX(p.getX());
        pos.setY(p.getY());
        v.setPositionDebut(pos);
        v.setVoie(p.getVoie());
        // la voie est prioritaire sur les PR
        // position passée
        v.setPrDebut(-1);
        v.setAbsPrDebut(-1);
        v.setAxe("");
        v.setPrFin(-1);
        v.setAbsPrFin(-1);
        return v;
    }

    /**
     * retourne le message au bon format
     *
     * @param position
     * @return
     * @throws Exception
     */
    public String getMessageLocalisation(final PositionVehicule position) throws Exception {
        // The position is turned into a ValeurChampLocalisation and localised by the carto
        // service.
        return getMessageLocalisation(convertPositionVehicule(position));
    }

    /**
     * Formats a PR-based result as
     * "retour=ok$commune=…$axe=…$departementpr=…$pr=…$abscissepr=…$X/Y(utm…)=…$long/lat=…", with
     * the UTM zone and hemisphere from LocalisationInfo built into the coordinate key. An
     * unpositioned result becomes the error format instead.
     */
    private String getMessageLocalisationPrOk(Localisation localisation) {
        StringBuffer message = new StringBuffer();
        if (localisation == null || !localisation.estInitialisee() || !localisation.estPositionnee()) {
            message.append(getMessageLocalisationErreur("Localisation impossible"));
        } else {
            LocalisantPr pr = localisation.getPrDebut();

            message.append(getParametreReponse("retour", "ok")).append("$");
            message.append(getParametreReponse("commune", localisation.getCommune())).append("$");
            message.append(getParametreReponse("axe", localisation.getRoute())).append("$");
            message.append(getParametreReponse("departementpr", String.valueOf(pr.getDepartement()))).append("$");

            message.append(getParametreReponse("pr", String.valueOf(pr.getPr()))).append("$");
            message.append(getParametreReponse("abscissepr", String.valueOf(pr.getDistancePr()))).append("$");
            message.append(getParametreReponse("X/Y(utm" + LocalisationInfo.zoneUTM + LocalisationInfo.hemisphereUTM + ")",
                    localisation.getPoint().toString())).append("$");

            message.append(
                    getParametreReponse("long/lat", localisation.getPoint().toNewLL().toString()));
        }
        return message.toString();
    }

    /**
     * Normalises the axis before querying: "12" becomes "D12" and "d12" becomes "D12", while other
     * prefixes such as "N7" pass unchanged. The PR is used as both start and end, so the result is
     * a single point.
     */
    public Localisation getLocalisationPr(LocalisantPr prDebut) throws Exception {
        CartoLocalisationVH carte = DonneesPrism.instanceOf().getCarto();
        String axe = prDebut.getRoute();
        if (!GLS.estVide(axe) && axe.length() > 0) {
            if (GLS.estNumerique(axe.charAt(0))) {
                axe = "D" + axe;
            } else if (axe.charAt(0) == 'd') {
                axe = "D" + axe.substring(1);
            }
        }
        Localisation localisation = null;
        myConfig.getLogs().debug("LOC PR AP TEST " + axe + " -- " + prDebut + " -- ");

        try {
            localisation = carte.getLocalisationAtPr(null, prDebut, prDebut, axe);
        } catch (Exception e) {
            throw e;
        }

        // A carto answer that is null or not initialised and positioned is turned into an
        // exception, so callers get either a usable localisation or an error.
        if (localisation == null || !localisation.estInitialisee() || !localisation.estPositionnee()) {

            throw new Exception("Localisation impossible");
        }
        return localisation;
    }

    /**
     * Turns a failed PR localisation into an error reply: no route found gets a fixed text, and
     * any other exception uses its own message.
     */
    public String getMessageLocalisationPr(LocalisantPr pr) throws Exception {
        String message = null;
        Localisation localisation = null;
        try {
            localisation = getLocalisationPr(pr);
        } catch (ErreurAucuneRoute e) {
            return getMessageLocalisationErreur("Aucune route trouvée");
        } catch (Exception e) {
            e.printStackTrace();
            return getMessageLocalisationErreur(e.getMessage());
        }
        message = getMessageLocalisationPrOk(localisation);
        return message;
    }

    /**
     * retourne le message au bon format
     *
     * @param v
     * @return
     * @throws Exception
     */
    public String getMessageLocalisation(final ValeurChampLocalisation v) throws Exception {
        // The carto service fills v in place, and the reply is then built from v's own fields
        // rather than from a Localisation object.
        String message = null;
        try {
            BusinessServiceFactory.getCartoService().localisation(v);
        } catch (Exception e) {
            e.printStackTrace();
            return getMessageLocalisationErreur(e.getMessage());
        }
        message = getMessageLocalisationOk(v);
        return message;
    }

    /**
     * Variant that localises through a Localisation object, converting the point to UTM first.
     */
    public String getMessageLocalisation2(final ValeurChampLocalisation v) throws Exception {
        String message = null;
        Localisation localisation = null;
        try {
            localisation = getLocalisation(v, true);
        } catch (ErreurAucuneRoute e) {
            return getMessageLocalisationErreur("Aucune route trouvée");
        } catch (Exception e) {
            e.printStackTrace();
            return getMessageLocalisationErreur(e.getMessage());
        }
        message = getMessageLocalisationOk(localisation);
        return message;
    }

    /**
     * retourne le message au bon format
     *
     * @param x
     * @param y
     * @return
     * @throws Exception
     */
    public String getMessageLocalisation(final float x, final float y) throws Exception {
        String message = null;
        Localisation localisation = null;
        try {
            // Uses the static localiser with its default UTM conversion.
            localisation = getLocalisation(x, y);
        } catch (ErreurAucuneRoute e) {
            return getMessageLocalisationErreur("Aucune route trouvée");
        } catch (Exception e) {
            e.printStackTrace();
            return getMessageLocalisationErreur(e.getMessage());
        }

        message = getMessageLocalisationOk(localisation);

        return message;
    }

    /**
     * retourne la localisation
     *
     * @param x
     * @param y
     * @return
     */
    public static Localisation getLocalisation(final float x, final float y, final boolean convertirUtm) throws Exception {
        // Uses the carto held by DonneesPrism. toUTM changes the point in place before the lookup.
        CartoLocalisationVH carte = DonneesPrism.instanceOf().getCarto();
        GeoPoint point = new GeoPoint(x, y);
        if (convertirUtm) {
            point.toUTM();
        }
        Localisation localisation = null;

        try {
            localisation = carte.getLocalisationAtPoint(null, point);
        } catch (Exception e) {
            throw e;
        }

        if (localisation == null || !localisation.estInitialisee() || !localisation.estPositionnee()) {
            throw new Exception("Localisation impossible");
        }
        return localisation;
    }

    /**
     * Unlike the static variant, this queries the carto service's map and passes v along with the
     * point.
     */
    public Localisation getLocalisation(final ValeurChampLocalisation v, final boolean convertirUtm) throws Exception {
        DonneesPrism.instanceOf().getCarto();
        GeoPoint point = new GeoPoint(v.getPositionDebut().getX(), v.getPositionDebut().getY());
        if (convertirUtm) {
            point.toUTM();
        }
        Localisation localisation = null;

        try {
            localisation = BusinessServiceFactory.getCartoService().getCarto().getLocalisationAtPoint(v, point);
        } catch (Exception e) {
            throw e;
        }

        if (localisation == null || !localisation.estInitialisee() || !localisation.estPositionnee()) {
            throw new Exception("Localisation impossible");
        }
        return localisation;
    }

    /**
     * retourne la localisation
     *
     * @param x
     * @param y
     * @return
     */
    public static Localisation getLocalisation(final float x, final float y) throws Exception {
        // Defaults to converting the coordinates to UTM, so x and y are expected in the
        // unconverted system.
        return getLocalisation(x, y, true);
    }

    /**
     * Normalises the axis as in the PR variant and writes the result back into the event's
     * localisation. A start or end PR that is null is filled from the matching GPS position when
     * one exists. With no axis, the route of the start PR is used.
     */
    public Localisation getLocalisationPr(final Evenement evenement) throws Exception {
        CartoLocalisationVH carte = DonneesPrism.instanceOf().getCarto();
        String axe = evenement.getLocalisation().getAxe();
        if (!GLS.estVide(axe) && axe.length() > 0) {
            if (GLS.estNumerique(axe.charAt(0))) {
                axe = "D" + axe;
                evenement.getLocalisation().setAxe(axe);
            } else if (axe.charAt(0) == 'd') {
                axe = "D" + axe.substring(1);
                evenement.getLocalisation().setAxe(axe);
            }
        }
        Localisation localisation = null;
        LocalisantPr prDebut =
                new LocalisantPr(evenement.getLocalisation().getPrDebut(), evenement.getLocalisation().getAbsPrDebut());
        LocalisantPr prFin = new LocalisantPr(evenement.getLocalisation().getPrFin(), evenement.getLocalisation().getAbsPrFin());
        myConfig.getLogs().debug("LOC PR AV TEST " + axe + " -- " + prDebut + " -- " + prFin);
        if (prDebut.estNulle() && evenement.getLocalisation().getPositionDebut() != null) {
            prDebut = getPr(evenement.getLocalisation().getPositionDebut());
        }
        if (prFin.estNulle() && evenement.getLocalisation().getPositionFin() != null) {
            prFin = getPr(evenement.getLocalisation().getPositionFin());
        }
        if (GLS.estVide(axe)) {
            axe = prDebut.getRoute();
        }
        myConfig.getLogs().debug("LOC PR AP TEST " + axe + " -- " + prDebut + " -- " + prFin);

        try {
            localisation = carte.getLocalisationAtPr(evenement.getLocalisation(), prDebut, prFin, axe);
        } catch (Exception e) {
            throw e;
        }

        if (localisation == null || !localisation.estInitialisee() || !localisation.estPositionnee()) {
            throw new Exception("Localisation impossible");
        }
        return localisation;
    }

    /**
     * Same PR localisation for a road section. The normalised axis is written back to the section,
     * and there is no GPS fallback for missing PRs.
     */
    public Localisation getLocalisationPr(final Troncon t) throws Exception {
        CartoLocalisationVH carte = DonneesPrism.instanceOf().getCarto();
        String axe = t.getAxe();
        if (!GLS.estVide(axe) && axe.length() > 0) {
            if (GLS.estNumerique(axe.charAt(0))) {
                axe = "D" + axe;
                t.setAxe(axe);
            } else if (axe.charAt(0) == 'd') {
                axe = "D" + axe.substring(1);
                t.setAxe(axe);
            }
        }
        Localisation localisation = null;
        LocalisantPr prDebut = new LocalisantPr(t.getPrDebut(), t.getAbscissePrDebut());
        LocalisantPr prFin = new LocalisantPr(t.getPrFin(), t.getAbscissePrFin());
        myConfig.getLogs().debug("LOC PR AV TEST " + axe + " -- " + prDebut + " -- " + prFin);
        if (GLS.estVide(axe)) {
            axe = prDebut.getRoute();
        }
        myConfig.getLogs().debug("LOC PR AP TEST " + axe + " -- " + prDebut + " -- " + prFin);

        try {
            localisation = carte.getLocalisationAtPr(null, prDebut, prFin, axe);
        } catch (Exception e) {
            throw e;
        }

        if (localisation == null || !localisation.estInitialisee() || !localisation.estPositionnee()) {
            throw new Exception("Localisation impossible");
        }
        return localisation;
    }

    /**
     * retourne le message pour une localisation ok
     *
     * @param localisation
     * @return
     */
    private String getMessageLocalisationOk(Localisation localisation) {
        // Builds "retour=ok" and then adds parts only as available. The commune appears only when
        // non-empty; the axis falls back to the localisation.aucunaxe text; the department, PR and
        // abscissa appear only with a valid start PR. For example:
        // "retour=ok$commune=X$axe=D12$departementpr=…$pr=4$abscissepr=250".
        StringBuffer message = new StringBuffer();
        if (localisation == null || !localisation.estInitialisee() || !localisation.estPositionnee()) {
            message.append(getMessageLocalisationErreur("Localisation impossible"));
        } else {
            LocalisantPr pr = localisation.getPrDebut();

            message.append(getParametreReponse("retour", "ok")).append("$");
            if (!GLS.estVide(localisation.getCommune())) {
                message.append(getParametreReponse("commune", localisation.getCommune())).append("$");
            }
            if (!localisation.estSansRoute() && !GLS.estVide(localisation.getRoute())) {
                message.append(getParametreReponse("axe", localisation.getRoute())).append("$");
            } else {
                message.append(getParametreReponse("axe", PrismI18n.getString("localisation.aucunaxe"))).append("$");
            }
            // Without a usable PR, only "pr=" with the localisation.aucunpr text is written,
            // followed by a separator.
            if (pr != null && !pr.estNulle()) {
                message.append(getParametreReponse("departementpr", String.valueOf(pr.getDepartement())))
                        .append("$");

                message.append(getParametreReponse("pr", String.valueOf(pr.getPr()))).append("$");
                message.append(getParametreReponse("abscissepr", String.valueOf(pr.getDistancePr())));
            } else {
                message.append(getParametreReponse("pr", PrismI18n.getString("localisation.aucunpr")))
                        .append("$");
            }
        }
        return message.toString();
    }

    /**
     * retourne le message pour une localisation ok
     *
     * @param localisation
     * @return
     */
    private String getMessageLocalisationOk(ValeurChampLocalisation localisation) {
        // Same layout as the Localisation version but read from the value's own fields. The start
        // PR is tested with GLS.estNulle, and the department comes from getDeptDebut.
        StringBuffer message = new StringBuffer();
        if (localisation == null) {
            message.append(getMessageLocalisationErreur("Localisation impossible"));
        } else {

            message.append(getParametreReponse("retour", "ok")).append("$");
            if (!GLS.estVide(localisation.getCommune())) {
                message.append(getParametreReponse("commune", localisation.getCommune())).append("$");
            }
            if (!GLS.estVide(localisation.getAxe())) {
                message.append(getParametreReponse("axe", localisation.getAxe())).append("$");
            } else {
                message.append(getParametreReponse("axe", PrismI18n.getString("localisation.aucunaxe"))).append("$");
            }
            if (!GLS.estNulle(localisation.getPrDebut())) {
                message.append(getParametreReponse("departementpr", localisation.getDeptDebut()))
                        .append("$");

                message.append(getParametreReponse("pr", String.valueOf(localisation.getPrDebut()))).append("$");
                message.append(getParametreReponse("abscissepr", String.valueOf(localisation.getAbsPrDebut())));
            } else {
                message.append(getParametreReponse("pr", PrismI18n.getString("localisation.aucunpr")))
                        .append("$");
            }
        }
        return message.toString();
    }

    /**
     * retourne le message pour une erreur de localisation.
     *
     * @return
     */
    private String getMessageLocalisationErreur(String messageErreur) {
        StringBuffer message = new StringBuffer();
        message.append(getMessageErreur(messageErreur));
        return message.toString();
    }

    /**
     * retourne le message pour une erreur de véhicule.
     *
     * @param position
     * @return
     */
    public String getMessageErreurVehicule(final PositionVehicule position) {
        // Builds the error reply naming the vehicle code and zone that were not recognised.
        return getMessageErreur("Le véhicule " + position.getCodeVehicule() + " de la zone "
                + position.getZoneRoutiere() + " n'a pas été identifié");
    }

    /**
     * retourne le message pour une erreur.
     *
     * @return
     */
    public String getMessageErreur(String messageErreur) {
        // Error replies always have the form "retour=erreur$message=<text>".
        StringBuffer message = new StringBuffer();
        message.append(getParametreReponse("retour", "erreur")).append("$");
        message.append(getParametreReponse("message", messageErreur));
        return message.toString();
    }

    /**
     * Retourne le paramètre au bon format avec le champ et la valeur dans la même chaine
     *
     * @return
     */
    public static String getParametreReponse(final String champ, final String valeur) {
        // Joins a name and value as "champ=valeur", passing the value through GLS.getString.
        // Fields are joined with "$" by the callers.
        return champ.concat("=").concat(GLS.getString(valeur));
    }

    /**
     * retourne un objet Config pour la localisation
     *
     * @return
     */
    public FichierCONFIG getConfigLocalisation(final Extension extension) {
        // Copies each named field of the extension, with its value, into a FichierCONFIG, which is
        // the input format the localisation initialisation expects.
        FichierCONFIG config = new FichierCONFIG();

        for (int i = 0; i < extension.getChamps().length; i++) {
            String champ = GLS.getString(extension.getChamps()[i]);
            String valeur = GLS.getString(extension.get(champ));
            config.ajouterNouvelleValeur(champ, valeur);
        }
        return config;
    }

    /**
     * The zone's carto record is read only for its path, which is logged. The carto itself comes
     * from the carto service, and failures there are logged and rethrown. Localisation is then
     * initialised from the configuration cached in DonneesPrism, which getPreinitReponse fills.
     */
    public CartoLocalisationVH getCartoZone(String mse) throws Exception {
        MyConfiguration myConfig = MyConfiguration.getInstance();
        new ServiceBDPrism();
        CartoLocalisationVH cartoLocalisation;
        prism.commun.Utilisateur utilisateur = new prism.commun.Utilisateur();
        utilisateur.setMse(mse);
        Extension config = DonneesPrism.instanceOf().getConfiguration();

        // chargement de la carto
        CartoAdmin carto = ServiceBDCarto.getCartoZoneRoutiere(mse);

        String cheminCarto = ServiceBDCarto.getChemin(carto);

        myConfig.getLogs().debug("##########################################################");
        myConfig.getLogs().debug("### LANCEMENT DE LA GENERATION DES DONNEES GEOMETRIQUES VH");
        myConfig.getLogs().debug(
                "### CHARGEMENT CARTO " + cheminCarto + " -- " + (carto == null) + " -- " + (carto == null ? null : carto.getNom()));
        // chargement de la carto
        try {
            cartoLocalisation = BusinessServiceFactory.getCartoService().getCarto();
        } catch (Exception e) {
            myConfig.getLogs().error("IMPOSSIBLE D'INSTANCIER LA CARTO LOCALISATION " + GLS.getString(cheminCarto) + " -- ", e);
            throw e;
        }

        // initialisation localisation
        cartoLocalisation.initialisationLocalisationInfoApres(getConfigLocalisation(config));
        return cartoLocalisation;
    }

    /**
     * Traitement de la reponse
     *
     * @param data
     * @throws Exception
     */
    public boolean traitementSynchro(FileItem data) throws Exception {
        // The uploaded item's name serves as the duplicate-detection key, and its stream is the
        // outer zip.
        return traitementSynchro(data, data.getName(), data.getInputStream(), true);
    }

    /**
     * Reads one nested event zip. The "fichier" entry holds the serialized Evenement; every other
     * entry is taken as a photo. If "fichier" occurs twice, the last one wins. Without a "fichier"
     * entry, the photos are dropped and nothing is queued.
     */
    private void traitementSynchroEvenement(final Taches taches, final String filename, final InputStream dataStream) throws Exception {
        myConfig.getLogs().info("Evénément trouvé : " + filename);
        try (ZipInputStream zipEvenement = new ZipInputStream(dataStream)) {
            ZipEntry zeEvenement = null;
            Evenement evenement = null;
            List<Object> photos = new ArrayList<>();

            while ((zeEvenement = zipEvenement.getNextEntry()) != null) {
                String fichierDansEvenement = zeEvenement.getName();
                if (fichierDansEvenement.equals("fichier")) {
                    // evenement
                    int taille = (int) zeEvenement.getSize();
                    try (FastByteArrayOutputStream baostream =
                                 new FastByteArrayOutputStream(taille > 0 ? taille : 1024)) {
                        // Byte array pour le transfert
                        byte[] buffer = new byte[1024];
                        int count;
                        while ((count = zipEvenement.read(buffer)) != -1) {
                            baostream.write(buffer, 0, count);
                        }
                        try (ObjectInputStream oistream = new ObjectInputStream(baostream.getInputStream())) {
                            // The filter is installed before readObject, so classes outside the
                            // allowed list are rejected while the object is being read.
                            oistream.setObjectInputFilter(FILTRE_OBJETS_TABLETTE);
                            evenement = (Evenement) oistream.readObject();
                        }
                    }
                } else {
                    // photo
                    try {
                        // Each photo is written to a temporary file and decoded. The decoded image
                        // is re-encoded as JPEG bytes, so all photos are stored in one format.
                        File f = File.createTempFile("img", ".jpeg",
                                new File(MetierCommun.getRepertoireTemporaire()));

                        try (FileOutputStream fostream = new FileOutputStream(f);
                             ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
                            byte[] buffer = new byte[4096];
                            int count;
                            while ((count = zipEvenement.read(buffer)) != -1) {
                                fostream.write(buffer, 0, count);
                            }
                            fostream.flush();
                            fostream.close();
                            // ImageIO.read returns null for data it cannot decode. The write then
                            // throws, and the catch below logs it and skips that photo without
                            // losing the event.
                            BufferedImage originalImage = ImageIO.read(f);
                            ImageIO.write(originalImage, "jpg", baos);
                            baos.flush();
                            byte[] b = baos.toByteArray();
                            photos.add(b);
                        }
                    } catch (Exception ex) {
                        myConfig.getLogs().error("ERREUR CHARGEMENT PHOTOS", ex);
                    }
                }

            }
            if (evenement != null) {
                // The event is queued under its update date and grouped by its main courante id.
                // Photos travel with it in the EvenementASauvegarder, for sauvegarderPhotos.
                taches.ajouter(evenement.getDateMaj(),
                        EvenementASauvegarder.aSauvegarder(evenement, photos, null,
                                BusinessServiceFactory.getBusinessService().getConfiguration(), false,
                                true),
                        evenement.getMainCourante().getId());
            }
        }
    }

    /**
     * The entry is one serialized DonneesSynchro, queued under its date and grouped by main
     * courante id. Errors here are only logged, so one bad entry does not abort the rest of the
     * upload.
     */
    private void traitementSynchroDonneesSynchro(final Taches taches, final String filename, final InputStream dataStream) {
        myConfig.getLogs().info("Données synchro trouvée : " + filename);

        try (ObjectInputStream oistream = new ObjectInputStream(dataStream)) {
            oistream.setObjectInputFilter(FILTRE_OBJETS_TABLETTE);
            Object obj = oistream.readObject();
            DonneesSynchro d = (DonneesSynchro) obj;
            taches.ajouter(d.getDate(), d, d.getMainCourrante().getId());
        } catch (Exception ex) {
            myConfig.getLogs().error("ERREUR TRAITEMENT DS  - " + filename, ex);

        }
    }

    /**
     * Reads a nested barreau zip. Only its "fichier" entry is used, and any other entry is
     * ignored. The barreau is queued under its update time and grouped by its main courante, or by
     * "barreau" when it has none.
     */
    private void traitementSynchroExtentionBarreaux(final Taches taches, final String filename, final InputStream dataStream) throws Exception {
        myConfig.getLogs().info("Barreau trouvé : " + filename);
        try (ZipInputStream zipEvenement = new ZipInputStream(dataStream)) {
            ZipEntry zeEvenement = null;
            BarreauVH barreau = null;

            while ((zeEvenement = zipEvenement.getNextEntry()) != null) {
                String fichierDansEvenement = zeEvenement.getName();
                if (fichierDansEvenement.equals("fichier")) {
                    // barreau
                    int taille = (int) zeEvenement.getSize();
                    try (FastByteArrayOutputStream baostream =
                                 new FastByteArrayOutputStream(taille > 0 ? taille : 1024)) {
                        // Byte array pour le transfert
                        byte[] buffer = new byte[1024];
                        int count;
                        while ((count = zipEvenement.read(buffer)) != -1) {
                            baostream.write(buffer, 0, count);
                        }
                        try (ObjectInputStream oistream = new ObjectInputStream(baostream.getInputStream())) {
                            oistream.setObjectInputFilter(FILTRE_OBJETS_TABLETTE);
                            barreau = (BarreauVH) oistream.readObject();
                        }
                    }
                }
            }
            if (barreau != null) {
                taches.ajouter(barreau.getMajDate().getTime(), barreau,
                        barreau.getMcig() == null ? BARREAU_MCIG : barreau.getMcig());
            }
        }
    }

    /**
     * Traitement d'un flux zip de synchro (évènements, données synchro, barreaux)
     *
     * @param source
     * @param name
     * @param data
     * @param traitementThread
     * @return
     */
    public boolean traitementSynchro(final Object source, final String name, final InputStream data, boolean traitementThread) throws Exception {
        // Processes an upload once per name. The name is recorded in DonneesPrism's processed map
        // before work starts, and removed if the zip fails so a retry can run it again. A name
        // already present is logged and answered with true without any work.
        Taches taches = new Taches();
        if (!DonneesPrism.instanceOf().getDonneesTraitees().containsKey(name)) {
            long temps = GLSDate.getTemps();
            myConfig.getLogs().info("Traitement de la donnée " + name + " - " + temps);
            DonneesPrism.instanceOf().getDonneesTraitees().put(name, GLSDate.getTemps());

            try (ZipInputStream zipReponse = new ZipInputStream(data)) {
                ZipEntry ze;
                String filename;

                while ((ze = zipReponse.getNextEntry()) != null) {
                    filename = ze.getName();

                    // Each outer entry is buffered in full before dispatch, because the handlers
                    // open their own nested streams on it.
                    try (FastByteArrayOutputStream fileDataBuffer = new FastByteArrayOutputStream()) {
                        byte[] buffer = new byte[1024];
                        int len;
                        while ((len = zipReponse.read(buffer)) != -1) {
                            fileDataBuffer.write(buffer, 0, len);
                        }
                        try (InputStream fileDataStream = fileDataBuffer.getInputStream()) {
                            // Dispatch is by suffix: names ending in "evenement", "donneessynchro"
                            // or "barreau" go to their handler. Other entries are read and
                            // ignored. An exception from the event or barreau handlers fails the
                            // whole upload.
                            if (filename.endsWith(EVENEMENT_MCIG)) {
                                traitementSynchroEvenement(taches, filename, fileDataStream);
                            } else if (filename.endsWith(DONNEES_SYNCHRO_MCIG)) {
                                traitementSynchroDonneesSynchro(taches, filename, fileDataStream);
                            } else if (filename.endsWith(BARREAU_MCIG)) {
                                traitementSynchroExtentionBarreaux(taches, filename, fileDataStream);
                            }
                        }
                    }
                }
                // Errors from this close are logged without marking the upload as failed.
                try {
                    zipReponse.close();
                } catch (Exception ex) {
                    myConfig.getLogs().error("ERREUR close zipReponse", ex);
                }
            } catch (Exception e) {
                myConfig.getLogs().error("Erreur durant le traitement du fichier ", e);
                DonneesPrism.instanceOf().getDonneesTraitees().remove(name);
                return false;
            }
            // Only a fully parsed upload reaches the scheduler; the source and name go along with
            // the queued tasks.
            ThreadReceptionOrdonnanceur.traitement(source, name, taches);
        } else {
            myConfig.getLogs().error(
                    "Données déjà traitées " + name + " --  " + DonneesPrism.instanceOf().getDonneesTraitees().get(name));
        }
        return true;
    }

    /**
     * sauvegarde les photos de l'evt
     *
     * @param e
     * @param photos
     */
    public void sauvegarderPhotos(Evenement e, List<Object> photos) {
        // Stores the event's photos and replaces its photo list with the names actually saved, in
        // the same order. Only byte[] entries are taken. Each photo at index i is paired with name
        // i of e.getPhotos(), and any error, including a shorter name list, is logged and leaves
        // the event's list unchanged.
        Log.debug("Ecriture photos evenement " + e.getIdReference());
        if (photos != null && !photos.isEmpty()) {
            String cheminImage = null;
            Vector<byte[]> photosPrism = new Vector<byte[]>();
            for (Object photo : photos) {
                if (photo != null && photo instanceof byte[]) {
                    photosPrism.add((byte[]) photo);
                }
            }

            if (!GLS.estVide(photosPrism)) {
                // In file mode the event's photo folder is resolved under photo.repertoire and
                // created if needed. In database mode there is no folder.
                if (!Boolean
                        .parseBoolean(ConfigurationFactory.getInstance().get("photo.usedatabase"))) {
                    cheminImage = MetierCommun.getCheminPhotosEvenement(
                            ConfigurationFactory.getInstance().get("photo.repertoire"), e);
                    Fichier.verifierDossier(cheminImage);
                }
                try {
                    List<String> nomPhotosSauvegarde = new ArrayList<String>();
                    // Creation des fichier et enregistrement temporaire
                    for (int i = 0; i < photosPrism.size(); i++) {
                        if (Boolean.parseBoolean(
                                ConfigurationFactory.getInstance().get("photo.usedatabase"))) {
                            // sauvegarde en base
                            byte[] bPhoto = photosPrism.get(i);
                            String hash = Hashing.md5().hashBytes(bPhoto).toString();
                            // Database mode checks three cases. A photo whose name is already
                            // stored reuses that name. Otherwise a stored photo with the same MD5
                            // of the raw bytes reuses that hash. Otherwise the image is re-encoded
                            // as JPEG and saved under the MD5 of the re-encoded bytes, which can
                            // differ from the raw hash checked just before.
                            if (BusinessServiceFactory.getBusinessService().isPhotoExist(e.getPhotos().get(i))) {
                                Log.debug("Nom de photo déjà existant en base");
                                nomPhotosSauvegarde.add(e.getPhotos().get(i));
                            } else if (BusinessServiceFactory.getBusinessService().isPhotoExist(hash)) {
                                Log.debug(
                                        "Photo avec le même hash déjà existant en base, utilisation de l'enregistrement existant");
                                nomPhotosSauvegarde.add(hash);
                            } else {
                                Log.debug("Conversion et enregistrement photo en base");
                                try (InputStream in = new ByteArrayInputStream(bPhoto);
                                     ByteArrayOutputStream stream = new ByteArrayOutputStream(4096)) {
                                    BufferedImage bImageFromConvert = ImageIO.read(in);
                                    ImageIO.write(bImageFromConvert, "jpg", stream);
                                    byte[] imageFinale = stream.toByteArray();
                                    bImageFromConvert = null;
                                    String hashFinal = Hashing.md5().hashBytes(imageFinale).toString();
                                    BusinessServiceFactory.getBusinessService().sauvegarderPhoto(hashFinal, imageFinale);
                                    nomPhotosSauvegarde.add(hashFinal);
                                }
                            }
                        } else {
                            byte[] bPhoto = photosPrism.get(i);
                            try (InputStream in = new ByteArrayInputStream(bPhoto)) {
                                BufferedImage bImageFromConvert = ImageIO.read(in);
                                // In file mode the name is the file part of name i. When that file
                                // already exists, the photo keeps the name with ".jpeg" added and
                                // the file is written again.
                                String nomPhoto = Fichier.getNom(e.getPhotos().get(i));
                                // si aucun fichier de ce nom n'existe, la photo est nommée
                                // d'après son hash
                                if (!Fichier.existe(cheminImage.concat(nomPhoto).concat(".jpeg"))) {
                                    String hash = Hashing.md5().hashBytes(bPhoto).toString();
                                    nomPhoto = hash + ".jpeg";
                                } else {
                                    nomPhoto = nomPhoto + ".jpeg";
                                }
                                String nom = cheminImage.concat(nomPhoto);
                                Log.debug("Nom photo " + nom);
                                Log.debug("Byte convert photo " + bImageFromConvert);
                                // The decoded image is written as JPEG under the chosen name, and
                                // only the bare file name, without the folder, is kept on the
                                // event.
                                ImageIO.write(bImageFromConvert, "jpg", new File(nom));
                                nomPhotosSauvegarde.add(nomPhoto);
                            }
                        }
                    }
                    e.setPhotos(nomPhotosSauvegarde);
                } catch (Throwable ex) {
                    Log.error("ERREUR ECRITURE IMAGE", ex);
                }
            }
        }
    }

    /**
     * Traitement d'un evenement
     *
     * @param eas
     */
    public void traitementEvenement(EvenementASauvegarder eas) {
        // Integrates one received event in order: localisation, photos, save, unpublishing, and
        // closing of linked events. Photos are saved before the event so that it is stored with
        // their final names.
        Evenement evenement = eas.getEvenement();
        myConfig.getLogs().debug("Réception d'un évènement " + evenement.getIdSituation() + " -- " + evenement.getIdReference());
        // pas de localisation pour un évènement à l'état 2, sauf si son linéaire est en erreur
        if (evenement.getEtat() != 2 || MetierCommun.estLineaireEnErreur(evenement.getLocalisation())) {
            try {
                // Localisation runs unless the event is in state 2 with a linear extent that is
                // not in error. A localisation failure is stored on the event as a translated
                // message, or as a generic text for any other Throwable, and the event is still
                // saved.
                BusinessServiceFactory.getCartoService().localisation(evenement.getLocalisation());
                evenement.setErreur(null);
            } catch (ICartoService.LocalisationException e) {
                myConfig.getLogs().error("", e);
                evenement.setErreur(PrismI18n.getString(e.getErreurI18n()));
            } catch (Throwable e) {
                myConfig.getLogs().error("", e);
                evenement.setErreur("ERREUR INCONNUE LOCALISATION");
            }
        }
        myConfig.getLogs().debug("#--> Ecriture photos");
        sauvegarderPhotos(evenement, eas.getPhotos());
        myConfig.getLogs().debug("#--> Save evt");
        BusinessServiceFactory.getBusinessService().sauvegarderEvenement(eas);
        // verification mise en depublication de l'evenement
        if (doitEtreDepublie(eas)) {
            BusinessServiceFactory.getBusinessService().depublierEvenement(eas.getEvenement());

        }

        // clôture des évènements de la même situation si l'évènement est terminé
        // et que la programmation des travaux est active
        if (eas.getEvenement().isTermine() && isProgrammationTravauxActive()) {
            supprimerEvenementsMemeSituationTravaux(eas.getEvenement());
        }
    }

    /**
     * Reads a boolean from the business-service configuration, with a default when the key is
     * absent.
     */
    public static boolean getBoolean(String champ, boolean defaut) {
        return BusinessServiceFactory.getBusinessService().getConfiguration().getBoolean(champ, defaut);
    }

    /**
     * String counterpart of getBoolean.
     */
    public static String getString(String champ, String defaut) {
        return BusinessServiceFactory.getBusinessService().getConfiguration().getString(champ, defaut);

    }

    /**
     * Flag that links patrol and maintenance events of one situation.
     */
    public static boolean isProgrammationTravauxActive() {
        return MetierPrismAndroid.getBoolean("programmation.travaux", false);
    }

    /**
     * clôture les evenements de la même situation sur l'autre module (0 ou 2)
     *
     * @param e
     */
    public static boolean supprimerEvenementsMemeSituationTravaux(Evenement e) {
        // Finds the nature's module from the event's nature code. Patrol maps to maintenance and
        // maintenance to patrol; any other module does nothing. Returns true only when matching
        // situations were found and their events closed.
        if (isProgrammationTravauxActive() && e != null) {
            com.normetec.prismandroid.model.evenements.Nature n =
                    BusinessServiceFactory.getBusinessService()
                            .getNatures().get(e.getValeurNature().getCode());
            if (n != null) {
                IBusinessService.EvenementFiltre f = null;
                // recherche des evt de la même situation sur l'autre module
                if (n.getCodeMM() == CODE_MM_PATROUILLAGE) {
                    f = IBusinessService.EvenementFiltre.memeSituationSurUnAutreModule(e.getIdSituation(), CODE_MM_ENTRETIEN);
                } else if (n.getCodeMM() == CODE_MM_ENTRETIEN) {
                    f = IBusinessService.EvenementFiltre.memeSituationSurUnAutreModule(e.getIdSituation(), CODE_MM_PATROUILLAGE);
                } else {
                    f = null;
                }
                if (f != null) {
                    List<Situation> situations = null;
                    situations = BusinessServiceFactory.getBusinessService().getEvenements(f, null);
                    if (!GLS.estVide(situations)) {
                        for (Situation s : situations) {
                            for (Evenement evt : s.getEvenements()) {
                                // Closing passes false for the linked check, so clotureEvenement
                                // does not call back into this method and the two modules do not
                                // close each other in a loop.
                                MetierPrismAndroid.clotureEvenement(evt, e.getCodeUtilisateur(), e.getMainCourante(), false);
                            }
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static void clotureEvenement(Evenement e, String codeUtilisateur, MainCourante m,
                                        boolean verificationEvenementsLies) {
        // Marks the event as finished, not scheduled and read, stamps it with now, the given user
        // and main courante, and saves it at once.
        e.setDateMaj(System.currentTimeMillis());
        e.setCodeUtilisateur(codeUtilisateur);
        e.setMainCourante(m);
        e.setTermine(true);
        e.setProgramme(false);
        e.setLu(true);
        // envoi du message
        BusinessServiceFactory.getBusinessService().sauvegarderEvenement(EvenementASauvegarder.aSauvegarder(e, null,
                null, BusinessServiceFactory.getBusinessService().getConfiguration(), false, false));

        // When asked, and when programming is active, the close spreads to the same situation's
        // events in the paired module.
        if (verificationEvenementsLies && MetierPrismAndroid.isProgrammationTravauxActive()) {
            MetierPrismAndroid.supprimerEvenementsMemeSituationTravaux(e);
        }
    }

    public boolean doitEtreDepublie(EvenementASauvegarder eas) {
        // True for any present event not marked as published; a null wrapper or event gives false.
        if (eas != null && eas.getEvenement() != null && !eas.getEvenement().isPublie()) {
            return true;
        }
        return false;
    }

    /**
     * traitement des données synchro
     *
     * @param donneesSynchro
     */
    public void traitementDonneesSynchro(DonneesSynchro donneesSynchro) {
        // Applies one tablet synchro record. The start of service and the other records follow
        // separate step sequences. Each step has its own try, so a failing step is logged and the
        // later ones still run.
        myConfig.getLogs().debug("Réception d'une données synchro");
        // The central user is found by the login on the main courante and is used to create or
        // check the main courante.
        PrismCentralUser user = BusinessServiceFactory.getBusinessService()
                .rechercheUtilisateurParLogin(donneesSynchro.getMainCourrante().getCodeUtilisateur());
        prism.commun.Utilisateur utilisateur = null;

        try {
            // The legacy user may stay null when the lookup fails; the later steps then receive
            // null.
            utilisateur = getUtilisateurSynchro(myConfig, donneesSynchro);
        } catch (Exception e) {
            myConfig.getLogs().error("UTILISATEUR " + donneesSynchro.getMainCourrante().getCodeUtilisateur() + " -- "
                    + donneesSynchro.getMainCourrante().getZoneRoutiere() + " INTROUVABLE");
        }
        StringBuffer sb = new StringBuffer(
                "### IDS # IDMC " + donneesSynchro.getMainCourrante().getId() + " # DATE " + donneesSynchro.getDate()
                        + " # PS " + donneesSynchro.isPriseService() + " # FS " + donneesSynchro.isFinService() + " # AV "
                        + donneesSynchro.isArretVolontaire() + " # RP " + donneesSynchro.isReprise() + " # POS "
                        + donneesSynchro.getPosition());
        if (donneesSynchro.getVh() != null && donneesSynchro.getVh().getPositions() != null) {
            sb.append(" # VH ").append(donneesSynchro.getVh().getCc()).append(" - ")
                    .append(donneesSynchro.getVh().getPositions().size());
        }

        myConfig.getLogs().debug(sb.toString());

        // gestion des prises et fins de service
        // creation de la main courante
        if (donneesSynchro.isPriseService()) {
            try {
                BusinessServiceFactory.getBusinessService().creerMainCourante(user,
                        donneesSynchro.getMainCourrante(), 1);
            } catch (Exception e) {
                myConfig.getLogs().error("ERREUR PRISE SERVICE", e);
            }

            if (donneesSynchro.isNouvellePatrouille()) {
                try {
                    nouvellePatrouille(utilisateur, donneesSynchro, true);
                } catch (Exception e) {
                    myConfig.getLogs().error("ERREUR REPRISE", e);
                }
            }
            // gestion de la prise de service du vh
            try {
                VHFactoryManagerAndroid.instanceOf().priseService(utilisateur, donneesSynchro);
            } catch (Exception e) {
                myConfig.getLogs().error("ERREUR PRISE SERVICE VH", e);
            }
            // ajout des commentaires des mains courantes
            try {
                envoieCommentaires(donneesSynchro);
            } catch (Exception e) {
                myConfig.getLogs().error("ERREUR ENVOIE COMMENTAIRES", e);
                e.printStackTrace();
            }

            // ajout des actions
            try {
                envoieActions(donneesSynchro);
            } catch (Exception e) {
                myConfig.getLogs().error("ERREUR ENVOIE COMMENTAIRES", e);
                e.printStackTrace();
            }

            // ajout de la position du véhicule pour sauvegarde
            try {
                envoiePosition(utilisateur, donneesSynchro);
            } catch (Exception e) {
                myConfig.getLogs().error("ERREUR ENVOIE POSITION", e);
                e.printStackTrace();
            }

            try {// mise a jour des paramètres
                if (donneesSynchro.getParametres() != null && !donneesSynchro.getParametres().isEmpty()) {
                    BusinessServiceFactory.getBusinessService().miseAJourParametresPatrouille(donneesSynchro);
                }
            } catch (Exception e) {
                myConfig.getLogs().error("ERREUR MAJ PARAMETRES", e);
                e.printStackTrace();
            }

            try {// validation des points de passage
                if (donneesSynchro.getZonesValidees() != null && !donneesSynchro.getZonesValidees().isEmpty()) {
                    myConfig.getLogs()
                            .info("Validation des points de passages ok " + donneesSynchro.getZonesValidees().size());
                    BusinessServiceFactory.getBusinessService().validationPointsPassage(donneesSynchro.getMainCourrante(),
                            donneesSynchro.getZonesValidees());
                } else {
                    myConfig.getLogs().info("Validation des points de passages : aucun");
                }
            } catch (Exception e) {
                myConfig.getLogs().error("ERREUR VALIDATION POINT PASSAGE", e);
                e.printStackTrace();
            }
        } else {
            try {
                // Checks that the main courante exists. A false answer is logged as a main
                // courante that had to be created.
                boolean mcigExiste = BusinessServiceFactory.getBusinessService()
                        .verificationMainCouranteEmbarque(user, donneesSynchro.getMainCourrante());
                if (!mcigExiste) {
                    myConfig.getLogs().error("LA MAIN COURANTE A ETE CREE CAR ELLE N'EXISTAIT PAS - "
                            + donneesSynchro.getMainCourrante().getId());
                }
            } catch (Exception e) {
                myConfig.getLogs().error("ERREUR VERIFICATION MAIN COURANTE", e);
                e.printStackTrace();
            }

            // ajout des commentaires pour la main courante
            try {
                envoieCommentaires(donneesSynchro);
            } catch (Exception e) {
                myConfig.getLogs().error("ERREUR ENVOIE COMMENTAIRES", e);
                e.printStackTrace();
            }

            // ajout des actions
            try {
                envoieActions(donneesSynchro);
            } catch (Exception e) {
                myConfig.getLogs().error("ERREUR ENVOIE COMMENTAIRES", e);
                e.printStackTrace();
            }

            // envoie position
            try {
                envoiePosition(utilisateur, donneesSynchro);
            } catch (Exception e) {
                myConfig.getLogs().error("ERREUR ENVOIE POSITION", e);
                e.printStackTrace();
            }

            // End of service first closes the VH service and then the main courante itself.
            if (donneesSynchro.isFinService()) {
                // etape fin de service
                try {
                    VHFactoryManagerAndroid.instanceOf().finService(utilisateur, donneesSynchro);
                } catch (Exception e) {
                    myConfig.getLogs().error("ERREUR FIN SERVICE VH", e);
                }
                try {
                    BusinessServiceFactory.getBusinessService().fermerMainCourante(donneesSynchro.getMainCourrante());

                } catch (Exception e) {
                    myConfig.getLogs().error("ERREUR FIN SERVICE", e);
                }
            }

            // Patrol changes take precedence. When service ends, a patrol ends, or a new patrol
            // starts, the voluntary stop and resume flags are not handled. For example, a record
            // with finPatrouille and arretVolontaire pauses the patrol through finPatrouille, and
            // arretVolontaire is never called.
            if (donneesSynchro.isFinService() || donneesSynchro.isFinPatrouille() || donneesSynchro.isNouvellePatrouille()) {
                if (donneesSynchro.isFinPatrouille()) {
                    try {
                        finPatrouille(utilisateur, donneesSynchro, true);
                    } catch (Exception e) {
                        myConfig.getLogs().error("ERREUR FIN PATROUILLE", e);
                    }
                }
                if (donneesSynchro.isNouvellePatrouille()) {
                    try {
                        nouvellePatrouille(utilisateur, donneesSynchro, true);
                    } catch (Exception e) {
                        myConfig.getLogs().warn("ERREUR NOUVELLE PATROUILLE", e);
                    }
                }
            } else {
                if (donneesSynchro.isArretVolontaire()) {// gestion des arrets volontaires
                    try {
                        arretVolontaire(utilisateur, donneesSynchro);
                    } catch (Exception e) {
                        myConfig.getLogs().error("ERREUR ARRET VOLONTAIRE", e);
                    }
                }
                if (donneesSynchro.isReprise()) {// gestion de la reprise
                    try {
                        reprise(utilisateur, donneesSynchro);
                    } catch (Exception e) {
                        myConfig.getLogs().error("ERREUR REPRISE", e);
                    }
                }
            }
            try {// mise a jour des paramètres
                if (donneesSynchro.getParametres() != null && !donneesSynchro.getParametres().isEmpty()) {
                    BusinessServiceFactory.getBusinessService().miseAJourParametresPatrouille(donneesSynchro);
                }
            } catch (Exception e) {
                myConfig.getLogs().warn("ERREUR MAJ PARAMETRES", e);
            }

            try {// validation des points de passage
                if (donneesSynchro.getZonesValidees() != null && !donneesSynchro.getZonesValidees().isEmpty()) {
                    myConfig.getLogs().info("Validation des points de passages " + donneesSynchro.getZonesValidees().size());
                    BusinessServiceFactory.getBusinessService().validationPointsPassage(donneesSynchro.getMainCourrante(),
                            donneesSynchro.getZonesValidees());
                } else {
                    myConfig.getLogs().info("Validation des points de passages : aucun");
                }
            } catch (Exception e) {
                myConfig.getLogs().error("ERREUR VALIDATION POINT PASSAGE", e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Ecriture en base des barreaux
     *
     * @param barreau
     */
    public void traitementBarreau(BarreauVH barreau) {
        // Stores a barreau received from a tablet. The "saisieVHAvance" flag picks between a
        // partial update of the CCH values and a full update. The partner id is set to -1 in both
        // cases.
        myConfig.getLogs().debug("Réception du barreau  " + barreau.getTronconID() + "à la position:" + ((barreau.getX() != null && barreau.getX().length > 0) ? barreau.getX()[0] + " / " + barreau.getY()[0] : ""));
        boolean saisieVHAvance = BusinessServiceFactory.getBusinessService().getConfiguration().getBoolean("saisieVHAvance", false);
        if (!saisieVHAvance) {
            // In partial mode the stored cch2 is kept instead of the tablet's value, before the
            // trend is recomputed. If no stored barreau exists, the received cch2 stays and the
            // case is logged.
            BarreauVH oldBarreau = BusinessServiceFactory.getBusinessService().getBarreauVH(barreau.getTronconID(), true);
            if(oldBarreau != null) {
                barreau.setCch2(oldBarreau.getCch2());
            } else {
                myConfig.getLogs().error("Old barreau null " + barreau.getTronconID());
            }
            barreau.calculerTendance();
            barreau.setMajIdPartenaire(-1);
            BusinessServiceFactory.getBusinessService().updateBarreauVHCCH(barreau, false);
        } else {// mise à jour complète du barreau
            barreau.setMajIdPartenaire(-1);
            BusinessServiceFactory.getBusinessService().updateBarreauVH(barreau, false);

        }
    }

    /**
     * Traitement des données recues.
     *
     * @param tm
     */
    public void traitementReception(TreeMap<Long, List<Object>> tm) {
        // Processes the queued objects in ascending key order, as TreeMap iterates, and within
        // each key in list order.
        if (tm == null || tm.isEmpty()) {
            return;
        }
        for (List<Object> objets : tm.values()) {
            for (Object obj : objets) {
                traitementObjet(obj);
            }
        }
    }

    /**
     * Traiter un objet
     *
     * @param obj
     */
    public void traitementObjet(Object obj) {
        // Routes each object by its runtime type; objects of any other type are ignored without a
        // log entry.
        if (obj instanceof EvenementASauvegarder) {
            EvenementASauvegarder eas = (EvenementASauvegarder) obj;
            myConfig.getLogs().debug("##-- Intégration d'un évènement " + eas.getEvenement().getDateCreation());
            traitementEvenement(eas);
        } else if (obj instanceof DonneesSynchro) {
            myConfig.getLogs().debug("##-- Intégration d'une donnée synchro " + ((DonneesSynchro) obj).getDate());
            traitementDonneesSynchro((DonneesSynchro) obj);
        } else if (obj instanceof BarreauVH) {
            myConfig.getLogs().debug("##-- Intégration d'un barreau " + ((BarreauVH) obj).getMajDate());
            traitementBarreau((BarreauVH) obj);
        }

    }

    /**
     * Traitement avant localisation
     *
     * @param tm
     */
    public void traitementAvantLocalisationThread(TreeMap<Long, Object> tm) {
        // Only logs the queued events before localisation; nothing is changed.
        if (tm == null || tm.isEmpty()) {
            return;
        }
        for (Object obj : tm.values()) {
            if (obj instanceof EvenementASauvegarder) {
                EvenementASauvegarder eas = (EvenementASauvegarder) obj;
                myConfig.getLogs().debug("##-- Inactivation d'un évènement " + eas.getEvenement().getDateCreation()
                        + " -- " + eas.getEvenement().getIdReference());
            }
        }
    }

    /**
     * The configured "positions.nr.mm" array lists module names allowed to send positions in that
     * mode. A module found in it gives true. When the module code is unknown and the lookup
     * throws, the general "positions.nr" flag (default true) applies. The same flag applies when
     * the array is absent.
     */
    public static boolean estModulePositionsNR(int codeMM, final DonneesSynchro d) {
        String[] mmTraceNr =
                BusinessServiceFactory.getBusinessService().getConfiguration().getTableauString("positions.nr.mm", null);

        if (mmTraceNr != null) {
            try {

                return GLS
                        .estDansLaListe(mmTraceNr,
                                BusinessServiceFactory.getBusinessService().getModulesMetiers().get(codeMM).getNom());
            } catch (Exception e) {
                return BusinessServiceFactory.getBusinessService().getConfiguration().getBoolean("positions.nr", true);
            }
        }
        return BusinessServiceFactory.getBusinessService().getConfiguration().getBoolean("positions.nr", true);

    }

    /**
     * Détermine si la donnée synchro est liée à une intervention d'un module autorisant les synchro positions "en
     * intervention"
     *
     * @param d
     * @return
     */
    public static boolean estModulePositionsNR(final DonneesSynchro d) {
        // Needs the main courante and VH data; otherwise the general flag decides. A module not
        // allowed by configuration can still pass if it is the ESH module and has a salt rate or a
        // lowered blade above 0. For example, a rate of 20 gives true, while 0 and 0 give false.
        if (d != null && d.getMainCourrante() != null && d.getVh() != null) {
            boolean etat = estModulePositionsNR(d.getMainCourrante().getCodeModuleMetier(), d);
            if (!etat) {
                if (d.getMainCourrante().getCodeModuleMetier() == CODE_MM_ESH) {
                    if (d.getVh().getDonneeSaleuse() != null
                            && (d.getVh().getDonneeSaleuse().getDebitSel() > 0
                            || d.getVh().getDonneeSaleuse().getLameBaissee() > 0)) {
                        return true;
                    }
                    return false;
                }
            }
            return etat;
        }
        return BusinessServiceFactory.getBusinessService().getConfiguration().getBoolean("positions.nr", true);
    }

    /**
     * A position is accepted only with a main courante. Allowed modules and service or patrol
     * transitions always pass. Otherwise a VH with cc equal to "NR" is refused and everything else
     * passes.
     */
    public static boolean estPositionOk(DonneesSynchro d) {
        if (d.getPosition() != null && d.getMainCourrante() != null) {
            if (estModulePositionsNR(d)) {
                return true;
            }
            if (d.isPriseService() || d.isFinService() || d.isNouvellePatrouille() || d.isFinPatrouille()) {
                return true;
            }
            if (d.getVh() != null && GLS.egal(d.getVh().getCc(), "NR")) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * ajout d'une position gps du vehicule
     *
     * @param utilisateur
     * @param donneesSynchro
     * @throws Exception
     */
    public void envoiePosition(final prism.commun.Utilisateur utilisateur, final DonneesSynchro donneesSynchro)
            throws Exception {
        // Stores the localised GPS position and may add an automatic comment. Then, whether or not
        // a position was accepted, it routes the VH data: a brush-clearing survey record goes to
        // insertionReleveDebroussaillage, anything else to the VH manager.
        if (estPositionOk(donneesSynchro)) {
            try {
                // The localisation may be null when the carto fails, and the comment code below
                // then omits the axis part.
                Localisation localisation = getLocalisation(donneesSynchro);
                PositionGPS positionGps =
                        MetierConversionAndroidFactory.getInstance().conversionPosition(donneesSynchro, localisation, utilisateur);
                metier.envoiePosition(myConfig, positionGps);

                // The automatic comment is skipped at end of service and requires a speed above
                // vitesseMinimumCommentairePosition (default 10). A speed of 12 adds a comment,
                // while exactly 10 does not.
                if (!donneesSynchro.isFinService()) {
                    // gestion du commentaire
                    if (donneesSynchro.getPosition().getVitesse() > GLS.getInt(
                            DonneesPrism.instanceOf().getPreinitReponse().getConfiguration().get("vitesseMinimumCommentairePosition"), 10)) {
                        StringBuffer sb = new StringBuffer();
                        sb.append("[");
                        if (localisation != null) {
                            if (localisation.estSansRoute()) {
                                sb.append(PrismI18n.getString("commentaire.axe") + " : " + PrismI18n.getString("commentaire.aucunAxe"));
                            } else {
                                if (GLS.estVide(positionGps.getAxe())) {
                                    sb.append(PrismI18n.getString("commentaire.axe") + " : " + PrismI18n.getString("commentaire.axeNonDetermine"));
                                } else {
                                    sb.append(PrismI18n.getString("commentaire.axe") + " : ");
                                    // The start address is added only when the carto supports
                                    // address localisation.
                                    if (LocalisationInfo.estLocalisableParAdresse) {
                                        sb.append(localisation.getConstructionInfo().getValeur("adresseDebut"));
                                    }
                                    sb.append(" " + positionGps.getAxe());
                                    // The PR is written as "pr+abscissa" only when PR localisation
                                    // is supported, the route has PRs, and the PR is at least 0.
                                    if (LocalisationInfo.estLocalisableParPrpk && localisation.getEstRoutePrpk()
                                            && positionGps.getPr() > -1) {
                                        sb.append(" - " + PrismI18n.getString("commentaire.pr") + " : "
                                                + positionGps.getPr() + "+" + positionGps.getAbscissePr());
                                    }
                                }
                            }
                        }
                        if (positionGps.getCommune() != null) {
                            sb.append((sb.length() > 0 ? " - " : "") + PrismI18n.getString("commentaire.commune")
                                    + " : " + positionGps.getCommune());
                        }
                        sb.append(" - " + PrismI18n.getString("commentaire.coordonnees") + " : (X " + positionGps.getX()
                                + "; Y " + positionGps.getY() + ")");
                        sb.append(" - " + PrismI18n.getString("commentaire.altitude") + " : "
                                + GLS.getNombre().getNombre(donneesSynchro.getPosition().getAltitude(), 0) + "m");
                        DonneesSaleuse d = donneesSynchro.getVh() != null ? donneesSynchro.getVh().getDonneeSaleuse() : null;
                        if (d != null) {
                            // Salt rates of 1000 and 0 each select a dedicated comment text. Any
                            // other positive rate is printed as a value in g/m².
                            if (d.getDebitSel() == 1000) {
                                sb.append(" - " + PrismI18n.getString("commentaire.debitselmanuelactive"));
                            } else if (d.getDebitSel() == 0) {
                                sb.append(" - " + PrismI18n.getString("commentaire.debitselmanueldesactive"));
                            } else if (d.getDebitSel() > 0) {
                                sb.append(" - " + PrismI18n.getString("commentaire.debitsel") + " : "
                                        + GLS.getNombre().getNombre(d.getDebitSel(), 0) + "g/m²");
                            }
                            // Brine rate, working width and blade state are written only when
                            // above -1; a value of -1 or less leaves them out.
                            if (d.getDebitSaumure() > -1)
                                sb.append(" - " + PrismI18n.getString("commentaire.debitsaumure") + " : "
                                        + GLS.getNombre().getNombre(d.getDebitSaumure(), 0) + "%²");
                            if (d.getLargeurTravail() > -1)
                                sb.append(" - " + PrismI18n.getString("commentaire.largeur") + " : "
                                        + GLS.getNombre().getNombre(d.getLargeurTravail(), 0) + "m");
                            if (d.getLameBaissee() > -1)
                                sb.append(" - " + PrismI18n.getString("commentaire.lamebaissee") + " : "
                                        + (d.getLameBaissee() == 0 ? "non" : "oui"));

                        }
                        sb.append("]");
                        // generation du commentaire auto
                        Commentaire c =
                                MetierCommun.genereCommentaire(sb.toString(), donneesSynchro.getDate(), null, 2, -1);

                        // envoie du commentaire
                        BusinessServiceFactory.getBusinessService().ajoutCommentaire(donneesSynchro.getMainCourrante(), c);
                    }
                }
            } catch (Exception e) {
                Log.error("envoiePosition", e);
            }
        } else {
            Log.debug("Aucune position dans la données synchro");
        }
        // Runs outside the position check, so VH data is routed even when the position was refused
        // or absent.
        if (estReleveDebroussaillage(donneesSynchro)) {
            insertionReleveDebroussaillage(donneesSynchro);
        } else {
            try {
                VHFactoryManagerAndroid.instanceOf().nouvellePosition(utilisateur, donneesSynchro);
            } catch (Exception e) {
                Log.error("ERREUR VH", e);
            }

        }
    }

    /**
     * Turns the first and last VH positions into a survey record; an empty position list throws
     * here. Each end is localised with UTM conversion, and a side that cannot be placed is left
     * blank. Always returns true once the record is inserted.
     */
    public boolean insertionReleveDebroussaillage(final DonneesSynchro d) {
        Position debut = d.getVh().getPositions().get(0);
        Position fin = d.getVh().getPositions().get(d.getVh().getPositions().size() - 1);
        Localisation locDebut = null;
        try {
            locDebut = BusinessServiceFactory.getCartoService().getLocalisationAtPoint(debut.getX(), debut.getY(), true);
        } catch (Exception e) {
            Log.error("ERREUR - POSITION DE DEBUT RELEVE INTROUVABLE", e);
            locDebut = null;
        }
        Localisation locFin = null;
        try {
            locFin = BusinessServiceFactory.getCartoService().getLocalisationAtPoint(fin.getX(), fin.getY(), true);
        } catch (Exception e) {
            Log.error("ERREUR - POSITION DE FIN RELEVE INTROUVABLE", e);
            locFin = null;
        }

        Releve r = new Releve();
        if (locDebut != null) {
            r.setAxeDebut(locDebut.getRoute());
            // The start side uses the start PR of its localisation and the end side uses the end
            // PR of its own, with "-" when none exists.
            if (locDebut.getPrDebut() != null) {
                r.setPrDebut(locDebut.getPrDebut().toString(false));
            } else {
                r.setPrDebut("-");
            }
            r.setCommuneDebut(locDebut.getCommune());
        }
        if (locFin != null) {
            r.setAxeFin(locFin.getRoute());

            if (locFin.getPrFin() != null) {
                r.setPrFin(locFin.getPrFin().toString(false));
            } else {
                r.setPrFin("-");
            }
            r.setCommuneFin(locFin.getCommune());
        }

        // The VH cc string is parsed into keys. Each flag defaults to "0", which gives "non". For
        // example, arb set to a true value gives arbre "oui". The lane "v" defaults to "-".
        MapDescription m = MapDescription.parse(d.getVh().getCc());
        r.setArbre(GLS.getBoolean(m.getString("arb", "0")) ? "oui" : "non");
        r.setCloture(GLS.getBoolean(m.getString("clo", "0")) ? "oui" : "non");
        r.setDense(GLS.getBoolean(m.getString("den", "0")) ? "oui" : "non");
        r.setLargeur20m(GLS.getBoolean(m.getString("l20", "0")) ? "oui" : "non");
        r.setLargeur4m(GLS.getBoolean(m.getString("l4", "0")) ? "oui" : "non");
        r.setZnc(GLS.getBoolean(m.getString("znc", "0")) ? "oui" : "non");
        r.setZad(GLS.getBoolean(m.getString("zad", "0")) ? "oui" : "non");
        r.setZd(GLS.getBoolean(m.getString("zd", "0")) ? "oui" : "non");
        r.setVoie(m.getString("v", "-"));
        BusinessServiceFactory.getBusinessService().insertionReleveDebroussaillage(d, r);
        return true;
    }

    /**
     * insertion d'un relevé eshSoins
     *
     * @param d
     * @return
     */
    public boolean insertionReleveEsh(final DonneesSynchro d) {
        // Localises the first and last VH positions of an ESH record into a DonneesVH. It records
        // the axis and start PR from the start, and the end PR only when the end lies on the same
        // axis. PRs that cannot be found become -1.
        Position debut = d.getVh().getPositions().get(0);
        Position fin = d.getVh().getPositions().get(d.getVh().getPositions().size() - 1);
        Localisation locDebut = null;
        try {
            locDebut = BusinessServiceFactory.getCartoService().getLocalisationAtPoint(debut.getX(), debut.getY(), true);
        } catch (Exception e) {
            Log.error("ERREUR - POSITION DE DEBUT RELEVE INTROUVABLE", e);
            locDebut = null;
        }
        Localisation locFin = null;
        try {
            locFin = BusinessServiceFactory.getCartoService().getLocalisationAtPoint(fin.getX(), fin.getY(), true);
        } catch (Exception e) {
            Log.error("ERREUR - POSITION DE FIN RELEVE INTROUVABLE", e);
            locFin = null;
        }
        DonneesVH dvh = new DonneesVH();
        if (locDebut != null) {

            dvh.setAxe(locDebut.getRoute());
            if (locDebut.getPrDebut() != null) {
                dvh.setPrDebut(locDebut.getPrDebut().getPr());
                dvh.setDistancePrDebut(locDebut.getPrDebut().getDistancePr());
            } else {
                dvh.setPrDebut(-1);
                dvh.setDistancePrDebut(-1);
            }
        }
        if (locFin != null && GLS.egal(locFin.getRoute(), dvh.getAxe()) ) {

            if (locFin.getPrFin() != null) {
                dvh.setPrFin(locFin.getPrFin().getPr());
                dvh.setDistancePrFin(locFin.getPrFin().getDistancePr());
            } else {
                dvh.setPrFin(-1);
                dvh.setDistancePrFin(-1);
            }

        }

        return true;

    }

    /**
     * True for a record of the brush-clearing survey module whose cc is not "NR". A missing main
     * courante, VH or cc throws inside and gives false.
     */
    public boolean estReleveDebroussaillage(final DonneesSynchro d) {
        try {
            if (d.getMainCourrante().getCodeModuleMetier() == CODE_MM_RELEVE_DEBROUSSAILLAGE && !d.getVh().getCc().equals("NR")) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Détermine si la donnée synchro est un relevé du module 1000
     *
     * @param d
     * @return
     */
    public boolean estReleveEsh(final DonneesSynchro d) {
        // Same test for the ESH module.
        try {
            if (d.getMainCourrante().getCodeModuleMetier() == CODE_MM_ESH && !d.getVh().getCc().equals("NR") ) {
                return true;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Retourne l'utilisateur associé à une donnée synchro
     *
     * @param myConfig
     * @param donneesSynchro
     * @return
     * @throws Exception
     */
    public prism.commun.Utilisateur getUtilisateurSynchro(final MyConfiguration myConfig,
                                                          final DonneesSynchro donneesSynchro) throws Exception {
        // Resolves the user of the record's main courante.
        return getUtilisateurSynchro(myConfig, donneesSynchro.getMainCourrante());
    }

    public prism.commun.Utilisateur getUtilisateurSynchro(final MyConfiguration myConfig,
                                                          final MainCourante mainCourante) throws Exception {
        prism.commun.Utilisateur u;
        try {
            // The lookup uses the zone held by DonneesPrism, not the main courante's zone, which
            // only appears in the error message.
            u = metier.rechUtilisateur(myConfig, mainCourante.getCodeUtilisateur(),
                    DonneesPrism.instanceOf().getZoneRoutiere());
        } catch (Exception e) {
            throw new Exception(
                    "UTILISATEUR INTROUVABLE " + mainCourante.getCodeUtilisateur() + " -- " + mainCourante.getZoneRoutiere());
        }
        return u;
    }

    /**
     * fin de service
     */
    public void finService(final prism.commun.Utilisateur utilisateur, final DonneesSynchro donneesSynchro) throws Exception {
        // Ends the post for the user and then writes the end-of-service comment, dated at the
        // synchro date.
        terminerPatrouilleEnCours(donneesSynchro.getMainCourrante().getCodeVehicule(), utilisateur, donneesSynchro, true);

        // Fin de poste pour l'utilisateur
        metier.finPoste(myConfig, utilisateur);
        // envoie du commentaire associé à la fin de service
        envoieCommentaire(donneesSynchro, "§Fin de service§");
    }

    /**
     * arret volontaire du vehicule
     */
    public void arretVolontaire(final prism.commun.Utilisateur utilisateur, final DonneesSynchro donneesSynchro) throws Exception {
        // Picks the comment by stop type. No type, or arretVolontaire, uses
        // commentaire.arretVolontaire; standby uses commentaire.standBy. Any other constant N uses
        // commentaire.N.
        metier.arretVolontaire(myConfig, utilisateur);
        String commentaireArret;
        if (donneesSynchro.getTypeArret() == null) {
            commentaireArret = PrismI18n.getString("commentaire.arretVolontaire");
        } else if (donneesSynchro.getTypeArret().equals(TypeArret.arretVolontaire)) {
            commentaireArret = PrismI18n.getString("commentaire.arretVolontaire");
        } else if (donneesSynchro.getTypeArret().equals(TypeArret.standby)) {
            commentaireArret = PrismI18n.getString("commentaire.standBy");
        } else {
            commentaireArret = PrismI18n.getString("commentaire." + donneesSynchro.getTypeArret().name());
        }
        envoieCommentaire(donneesSynchro, commentaireArret);
    }

    /**
     * reprise du vehicule
     */
    public void reprise(final prism.commun.Utilisateur utilisateur, DonneesSynchro donneesSynchro) throws Exception {
        // With no stop type the generic resume comment is sent. A type that needs a resume comment
        // uses the generic text for arretVolontaire and commentaire.<name>.reprise otherwise, and
        // an empty translation sends nothing. Types that need no comment send none.
        metier.reprisePatrouille(myConfig, utilisateur);
        String commentaireArret = null;
        if (donneesSynchro.getTypeArret() == null) {
            envoieCommentaire(donneesSynchro, PrismI18n.getString("commentaire.reprise"));
        } else if (donneesSynchro.getTypeArret().necessiteCommentaireReprise()) {
            if (donneesSynchro.getTypeArret().equals(TypeArret.arretVolontaire)) {
                commentaireArret = PrismI18n.getString("commentaire.reprise");
            } else {
                commentaireArret =
                        PrismI18n.getString("commentaire." + donneesSynchro.getTypeArret().name() + ".reprise");
            }
            if (!GLS.estVide(commentaireArret)) {
                envoieCommentaire(donneesSynchro, commentaireArret);
            }
        }
    }

    /**
     * prise de service
     */
    public void priseService(final prism.commun.Utilisateur utilisateur, final DonneesSynchro donneesSynchro)
            throws Exception {
        // Opens a main courante directly in the mcig table, in state 1 with type_poste 3, after
        // forcing the end of any open post for the user. A failed insert or a row count other than
        // 1 is logged, and the start-of-service comment is still sent.
        String requete = "";
        String mcigId = donneesSynchro.getMainCourrante().getId();
        // The main courante start date is formatted for the database and inlined in the insert.
        String date1 = metier.formatDateBase(GLS.getDate().toDateDatexComplete(donneesSynchro.getMainCourrante().getDateDebut()));
        UnPoint pointMin = null;
        UnPoint pointMax = null;
        try {
            String nomCarto = "";
            pointMin = new UnPoint();
            pointMax = new UnPoint();
            myConfig.getLogs().debug(pointMin + " --- " + pointMax);
            try {
                metier.finPosteForcee(myConfig, utilisateur);
            } catch (Exception e) {
                myConfig.getLogs().error("ERREUR FIN DE SERVICE", e);
            }
            int typeSupport = 3;
            requete = "insert into mcig (mcig_id, date_heure_deb, etat_mcig, id_utilisateur, " + "nom_carto, plan," + "type_poste) values (" + ServiceBD.formatStringBase(mcigId) + ", " + date1 + ", " + 1 + ", "
                    + utilisateur.getId() + ", '" + nomCarto + "', null, " + typeSupport + ")";

        } catch (Exception e) {
            myConfig.getLogs().debug(e.getMessage(), e);
        }
        myConfig.getLogs().debug(requete);
        RequeteurSQL req;
        int rc;
        try {
            req = ServiceBD.getRequeteur(myConfig);
            rc = req.executeUpdate(requete);
            if (rc != 1) {
                throw new MyException(
                        "Valeur de retour de la requete de mise à jour différente de 1 : " + rc, "Problème en base de donnée");
            }
        } catch (Exception e) {
            myConfig.getLogs().error(e.getMessage(), e);
        }

        // envoie du commentaire associé à la prise de service
        envoieCommentaire(donneesSynchro.getMainCourrante(), donneesSynchro.getMainCourrante().getDateDebut(),
                "§Prise de service§");
    }

    /**
     * envoie de commentaire de maniere simple
     *
     * @param donneesSynchro
     * @param libelleCommentaire
     * @throws Exception
     */
    public void envoieCommentaire(final DonneesSynchro donneesSynchro, final String libelleCommentaire) throws Exception {
        // Sends a comment dated at the synchro record's date on its main courante.
        envoieCommentaire(donneesSynchro.getMainCourrante(), donneesSynchro.getDate(), libelleCommentaire);
    }

    /**
     * envoie de commentaire de maniere simple
     *
     * @param mainCourante
     * @param date
     * @param libelleCommentaire
     * @throws Exception
     */
    public void envoieCommentaire(final MainCourante mainCourante, final long date, final String libelleCommentaire)
            throws Exception {
        // Generates the comment with -1 for both trailing arguments and adds it to the main
        // courante.
        BusinessServiceFactory.getBusinessService().ajoutCommentaire(mainCourante,
                MetierCommun.genereCommentaire(libelleCommentaire, date, null, -1, -1));
    }

    /**
     * envoie des commentaires de la donnée synchro
     *
     * @param d
     * @throws Exception
     */
    public void envoieCommentaires(final DonneesSynchro d) throws Exception {
        // Forwards the record's comments to its main courante; a null or empty list sends nothing.
        envoieCommentaires(d.getMainCourrante(), d.getCommentaires());
    }

    /**
     * Forwards the record's actions.
     */
    public void envoieActions(final DonneesSynchro d) throws Exception {
        envoieActions(d.getMainCourrante(), d.getActions());
    }

    /**
     * envoie des actions
     *
     * @param mainCourante
     * @param actions
     * @throws Exception
     */
    public void envoieActions(final MainCourante mainCourante, final List<ActionCentral> actions) throws Exception {
        // Each action is passed to the business service separately, in list order.
        if (actions != null && !actions.isEmpty()) {
            for (ActionCentral a : actions) {
                BusinessServiceFactory.getBusinessService().nouvelleAction(a);
            }
        }
    }

    /**
     * envoie de commentaire de maniere simple
     *
     * @param mainCourante
     * @param commentaires
     * @throws Exception
     */
    public void envoieCommentaires(final MainCourante mainCourante, final List<Commentaire> commentaires)
            throws Exception {
        // Comments are added one by one, in list order, to the given main courante.
        if (commentaires != null && !commentaires.isEmpty()) {
            for (Commentaire c : commentaires) {
                BusinessServiceFactory.getBusinessService().ajoutCommentaire(mainCourante, c);
            }
        }
    }

    public void terminerPatrouilleEnCours(String codeVehicule, prism.commun.Utilisateur utilisateur, DonneesSynchro donneesSynchro, boolean envoiCommentaire) {
        new ServiceBDPrism();
    }

    public void finPatrouille(prism.commun.Utilisateur utilisateur, DonneesSynchro donneesSynchro, boolean commentaire) {
        // A patrol end that comes with a voluntary stop pauses the patrol instead of ending it.
        // Errors are logged.
        try {
            if (donneesSynchro.isArretVolontaire()) {
                BusinessServiceFactory.getBusinessService().pausePatrouille(donneesSynchro, commentaire);
            } else {
                BusinessServiceFactory.getBusinessService().finPatrouille(donneesSynchro, commentaire);
            }
        } catch (Exception e1) {
            myConfig.getLogs().error("", e1);
        }
    }

    public void nouvellePatrouille(prism.commun.Utilisateur utilisateur, DonneesSynchro donneesSynchro, boolean commentaire) {
        // A new patrol that comes with a resume flag resumes the existing patrol; otherwise a new
        // one starts. Errors are logged.
        try {
            if (donneesSynchro.isReprise()) {
                BusinessServiceFactory.getBusinessService().reprisePatrouille(donneesSynchro, commentaire);
            } else {
                BusinessServiceFactory.getBusinessService().debutPatrouille(donneesSynchro, commentaire);
            }
        } catch (Exception e1) {
            myConfig.getLogs().error("", e1);
        }
        // si le poste possede un circuit et est du module 1
        if (GLS.getInt(donneesSynchro.getMainCourrante().getIdCircuit()) > 0 && donneesSynchro.getMainCourrante().getCodeModuleMetier() == CODE_MM_VH) {
            ServiceBDVH metierVH = new ServiceBDVH();
            try {
                metierVH.desactiverTronconsVHCircuit(myConfig, GLS.getInt(donneesSynchro.getMainCourrante().getIdCircuit()));
            } catch (Exception e) {
                myConfig.getLogs().error(e.getMessage(), e);
            }
        }
    }

    // ////////////////////////fonctions de creation des messages auto en commentaires////////////////////////
    // texte du commentaire de début ou de fin de patrouille
    public String getCommentairePatrouille(final Patrouille patrouille, final Circuit circuit) {
        // Builds the patrol comment. An empty end marks the start and a set end marks the end;
        // type 1 adds "VH ". The circuit is named unless empty or equal to the no-circuit label.
        // The team member is named unless equal to the no-member label, in which case a no-member
        // text is added.
        StringBuffer texte = new StringBuffer();
        // gestion debut et fin de patrouille
        if (GLS.estVide(patrouille.getFin())) {
            texte.append(PrismI18n.getString("commentaire.debutPatrouille") + " ");
        } else {
            texte.append(PrismI18n.getString("commentaire.finPatrouille") + " ");
        }

        if (patrouille.getType() == GLS.getInt("1")) {
            texte.append("VH ");
        }

        if (circuit != null && !GLS.estVide(circuit.getNom())
                && !GLS.egal(circuit.getNom(), PrismI18n.getString("commentaire.sansCircuit"))) {
            texte.append(PrismI18n.getString("commentaire.surCircuit") + circuit.getNom());
        }
        if (!GLS.egal(patrouille.getEquipier(), PrismI18n.getString("commentaire.aucunEquipier"))) {
            texte.append(" ");
            texte.append(
                    PrismI18n.getString("commentaire.equipier") + " : " + patrouille.getEquipier());
        } else {
            texte.append(PrismI18n.getString("commentaire.patrouilleSansEquipier"));
        }
        return texte.toString();
    }

    /**
     * Lengths above 1000 m are shown in km: the value from GLS.getNombre().getNombre(longueur, 3)
     * divided by 1000. Shorter ones are rounded to whole metres, so 999.6 gives "1000 mètre(s)"
     * and exactly 1000 stays in metres.
     */
    public String getLongueurCommentaire(final double longueur) {
        if (longueur > 1000) {
            return String.valueOf(GLS.getNombre().getNombre(longueur, 3) / (double) 1000).concat(" Km(s)");
        } else {
            return String.valueOf(Math.round(longueur)).concat(" mètre(s)");
        }
    }

    // //creation d'un commentaire automatique a partir d'un evenement DEX
    public String getCommentaireEvenement(final EvenementAdmin evenement, final Nature nature) {
        // The prefix is chosen by event state: version 1 is a creation, a finished event is a
        // closure, anything else is a modification. A quantity of 0.0 leaves out the length. The
        // text then gives the start date, "§", the description code, the route, the PR label and,
        // when present, the extra location text.
        String typeMesssage = "";
        String codeDescription = evenement.getString("description");

        // recherche du type de message pour la main courante
        if (evenement.getVnm() == 1) {
            typeMesssage = PrismI18n.getString("commentaire.creation") + "-";
        } else if (evenement.estTermine()) {
            typeMesssage = PrismI18n.getString("commentaire.cloture") + "-";
        } else {
            typeMesssage = PrismI18n.getString("commentaire.modification") + "-";
        }

        return typeMesssage + " " + nature.getLibelle()
                + (evenement.getQue() == 0.0 ? "" : " " + getLongueurCommentaire(evenement.getQue()))
                + PrismI18n.getString("commentaire.creeLe") + evenement.getDateDebut() + "§"
                + codeDescription + PrismI18n.getString("commentaire.sur") + evenement.getRoute() + " "
                + evenement.getLibellePr()
                + (!GLS.estVide(evenement.getSur()) ? " - " + evenement.getSur() : "");
    }

    /**
     * The password hash sent by the tablet is decrypted before login. A known user gives state 1;
     * an unknown user or any exception gives state 2.
     */
    public AuthentificationReponse authentification(final HttpServletResponse response, final AuthentificationRequete req) {
        AuthentificationReponse rep = new AuthentificationReponse();
        AuthentificationPrism authentification = new AuthentificationPrism(BusinessServiceFactory.getBusinessService());
        try {
            PrismCentralUser u = authentification.login(req.getLogin(), Encryption.decrypt(req.getHashMdp()));
            if (u != null) {
                Log.debug("AUTHENTIFICATION OK " + req.getLogin() + " - " + u.getNom());
                rep.setEtat(1);
            } else {
                Log.debug("AUTHENTIFICATION ERR " + req.getLogin());
                rep.setEtat(2);
            }
        } catch (Exception e) {
            Log.error("AUTHENTIFICATION EXC " + req.getLogin() + " " + e.getMessage(), e);
            rep.setEtat(2);
        }
        return rep;
    }

    /**
     * The received hash is passed on as it is. State 1 means the update succeeded and 2 means it
     * threw.
     */
    public ChangeMdpReponse changeMdp(final HttpServletResponse response, final ChangeMdpRequete req) {
        ChangeMdpReponse rep = new ChangeMdpReponse();
        try {
            BusinessServiceFactory.getBusinessService().updateUserPassword(req.getLogin(), req.getHashMdp(), false);
            rep.setEtat(1);
        } catch (Exception e) {
            Log.error("CHANGE MDP EXC " + req.getLogin() + " " + e.getMessage(), e);
            rep.setEtat(2);
        }
        return rep;
    }

    public AlerteReponse alerte(final HttpServletResponse response, final AlerteRequete req) {
        AlerteReponse rep = new AlerteReponse();
        // Only mail-servlet alerts are forwarded; for other alerts the state is left at the
        // reply's default.
        if (req.isAlerteMailServlet()) {
            boolean ret = BusinessServiceFactory.getBusinessService().alerte(req);
            rep.setEtat(ret ? 1 : 2);
        }
        return rep;
    }

    /**
     * For a tablet that has synchronised before, returns the validated zones under
     * "zonesValidees". A first load (-1) gets an empty map.
     */
    public InitReponse init(final HttpServletResponse response, final InitRequete req) {
        InitReponse rep = new InitReponse();
        Map<String, Object> init = new HashMap<>();
        rep.setInit(init);
        if (req.getDerniereMiseAJour() != -1) {
            // heure de début de journée pour le calcul des zones validées
            int heureInitHeureDebutJournee = BusinessServiceFactory.getBusinessService().getConfiguration().
                    getInt("mce.pointPassageAuto.init.heureDebut", 4);
            int heureInitMinuteDebutJournee = BusinessServiceFactory.getBusinessService().getConfiguration().
                    getInt("mce.pointPassageAuto.init.minuteDebut", 30);
            int deltaInitHeureDebutJournee = BusinessServiceFactory.getBusinessService().getConfiguration().
                    getInt("mce.pointPassageAuto.init.delta", 10);
            // Today's day start is set from mce.pointPassageAuto.init.heureDebut and minuteDebut,
            // by default 04:30.
            Calendar heureDebut = GLSDate.maintenant();
            heureDebut.set(Calendar.HOUR_OF_DAY, heureInitHeureDebutJournee);
            heureDebut.set(Calendar.MINUTE, heureInitMinuteDebutJournee);

            Calendar heureFin = GLSDate.toDate(req.getDerniereMiseAJour());
            // When the last update is before today's start, the end bound may move back one day.
            // With the defaults and a last update at 03:00, the test time is 03:10, 04:30 is
            // later, so the end becomes 03:00 the previous day. At 04:25 the test time is 04:35,
            // so the end stays.
            if (heureDebut.after(heureFin)) {
                Calendar heureTest = GLSDate.toDate(req.getDerniereMiseAJour());
                if (deltaInitHeureDebutJournee > 0) {
                    heureTest.add(Calendar.MINUTE, deltaInitHeureDebutJournee);
                    if (heureDebut.after(heureTest)) {
                        heureFin.add(Calendar.DAY_OF_MONTH, -1);
                        BusinessServiceFactory.getBusinessService().getZonesValidees(null, heureDebut.getTimeInMillis(), heureFin.getTimeInMillis());
                    } else {
                        Map<String, Long> zonesValidees = null;
                    }
                } else {
                    heureFin.add(Calendar.DAY_OF_MONTH, -1);
                    BusinessServiceFactory.getBusinessService().getZonesValidees(null, heureDebut.getTimeInMillis(), heureFin.getTimeInMillis());
                }
            }
            // The returned zones use today's start as the first bound and the possibly shifted
            // last-update time as the second.
            Map<String, Long> zonesValidees = BusinessServiceFactory.getBusinessService().getZonesValidees(null, heureDebut.getTimeInMillis(), heureFin.getTimeInMillis());
            init.put("zonesValidees", zonesValidees);
        }
        return rep;
    }

    /**
     * zippage des barreaux VH
     *
     * @param req
     * @return
     * @throws Exception
     * @throws ExceptionVide
     */
    public File getBarreauxVH(HttpServletResponse response, TelechargementBarreauRequete req) throws Exception {
        // Builds the zip of barreaux updated since the tablet's last download. Selection is by
        // delegation or by centre, depending on configuration. An optional degraded mode adds
        // barreaux that have neither. An empty selection, or a fetch failure, which is only
        // logged, ends in ExceptionVide.
        List<File> fichiersBarreaux = new ArrayList<File>();
        File zipBarreaux = null;

        try {
            myConfig.getLogs().debug("[MetierPrismAndroid][getBarreauxVH]Centre: " + (req.getCentre() == null ? "" : req.getCentre().toLowerCase()) + " - " + req.getSansCoordonnees());

            // Recuperation paramètres
            boolean selectionBarreauxParDelegation = true;
            boolean selectionBarreauxSansDelegationCentre = false;

            try {
                selectionBarreauxParDelegation = ConfigurationFactory.getInstance().getBoolean("vh.barreauxvh.delegation", true);
            } catch (Exception ex) {
                selectionBarreauxParDelegation = true;
            }
            try {
                selectionBarreauxSansDelegationCentre = ConfigurationFactory.getInstance().
                        getBoolean("vh.barreauxvh.sansdelegationcentre", false);
            } catch (Exception ex) {
                selectionBarreauxSansDelegationCentre = false;
            }

            String delegation = (req.getDelegation() == null ? null : req.getDelegation().toLowerCase());
            // When selecting by delegation, no centre is sent to the query, so the delegation is
            // the only criterion.
            String centre = (selectionBarreauxParDelegation ? null : (GLS.estVide(req.getCentre()) ? null : req
                    .getCentre().toLowerCase()));

            List<BarreauVH> barreaux = BusinessServiceFactory.getBusinessService().getBarreauxVH(delegation, centre,
                    req.getSansCoordonnees(), req.getSansCoordonnees());
            myConfig.getLogs()
                    .debug("[MetierPrismAndroid][getBarreauxVH]Nb barreaux: " + barreaux.size() + " - " + delegation + " - " + centre);

            for (BarreauVH e : barreaux) {
                // coordonnées par défaut si absentes
                if (e.getX() == null) {
                    // Missing coordinates become two zeros so every barreau serialises with
                    // arrays; sansCoordonnees also clears the xs and ys arrays.
                    float[] xs = {0f, 0f};
                    e.setX(xs);
                }
                if (e.getY() == null) {
                    float[] ys = {0f, 0f};
                    e.setY(ys);
                }
                if (req.getSansCoordonnees()) {
                    e.setXs(null);
                    e.setYs(null);
                }

                // filtre délégation ou centre
                if (selectionBarreauxParDelegation) {
                    // si le barreau n'a pas de délégation ou si le barreau est pour la même délégation
                    if (GLS.estVide(e.getDelegation())
                            || (req.getDelegation() != null
                            && e.getDelegation().toLowerCase().equals(req.getDelegation().toLowerCase()))) {
                        // et si la date est supérieure à la date de dernier téléchargement
                        if (req.getDateDernierTelechargement() < e.getMajDateServeur().getTime()) {
                            // on ajoute le barreau
                            e.setCentre(e.getDelegation());
                            // Kept when the barreau has no delegation or the same one in any case,
                            // and its server update is newer than the last download. For example,
                            // "NORD" matches a request for "Nord" with update 2000 against 1000.
                            // Its centre is then set to its delegation.
                            fichiersBarreaux.add(MetierConversionAndroidFactory.getInstance().zipBarreauVH(e));
                        }
                    }
                } else {
                    // filtre par centre
                    if ((GLS.estVide(e.getCentre()) || GLS.estVide(req.getCentre()))
                            || e.getCentre().toLowerCase().equals(req.getCentre().toLowerCase())) {
                        // et si la date est supérieure à la date de dernier téléchargement
                        if (req.getDateDernierTelechargement() < e.getMajDateServeur().getTime()) {
                            // on ajoute le barreau avec ou sans les coordonnées
                            fichiersBarreaux.add(MetierConversionAndroidFactory.getInstance().zipBarreauVH(e));
                        }
                    }
                }
            }
            // Degraded mode adds barreaux with neither delegation nor centre that changed since
            // the last download. They take the request's delegation and, as centre, the delegation
            // or the request's centre according to the selection mode.
            if (selectionBarreauxSansDelegationCentre) {
                // mode dégradé : on récupère aussi les barreaux sans délégation ni centre
                List<BarreauVH> barreauxTemp = BusinessServiceFactory.getBusinessService().getBarreauxVH(req.getSansCoordonnees(), req.getSansCoordonnees());

                for (BarreauVH barreauVH : barreauxTemp) {
                    if ((barreauVH.getDelegation() == null || "".equals(barreauVH.getDelegation()))
                            && (barreauVH.getCentre() == null || "".equals(barreauVH.getCentre()))
                            && req.getDateDernierTelechargement() < barreauVH.getMajDateServeur().getTime()) {
                        barreauVH.setDelegation(req.getDelegation());
                        barreauVH.setCentre(selectionBarreauxParDelegation ? req.getDelegation() : req.getCentre());
                        if (req.getSansCoordonnees()) {
                            barreauVH.setXs(null);
                            barreauVH.setYs(null);
                        }

                        // coordonnées par défaut si absentes
                        if (barreauVH.getX() == null) {
                            float[] xs = {0f, 0f};
                            barreauVH.setX(xs);
                        }
                        if (barreauVH.getY() == null) {
                            float[] ys = {0f, 0f};
                            barreauVH.setY(ys);
                        }
                        fichiersBarreaux.add(MetierConversionAndroidFactory.getInstance().zipBarreauVH(barreauVH));
                    }
                }
            }
        } catch (Exception e) {
            myConfig.getLogs().error("recuperation des barreaux impossible", e);
        }

        myConfig.getLogs().debug("[MetierPrismAndroid][getBarreauxVH]Nb barreaux filtrés: " + fichiersBarreaux.size());
        if (!fichiersBarreaux.isEmpty()) {
            try {
                zipBarreaux = MetierCommun.instanceOf().zipFiles(fichiersBarreaux,
                        MetierCommun.getRepertoireTemporaire());
                myConfig.getLogs().debug("[MetierPrismAndroid][getBarreauxVH]" + zipBarreaux);
            } catch (Exception e) {
                Log.error("[MetierPrismAndroid][getBarreauxVH]ERREUR ZIP BARREAUX ", e);
                throw e;
            } finally {
                // The per-barreau files are deleted in finally, so they are cleaned up whether or
                // not zipping succeeded.
                try {
                    GLS.getFichier();
                    Fichier.effacerDossiers(fichiersBarreaux);

                } catch (Exception ex) {
                    Log.error("[MetierPrismAndroid][getBarreauxVH]ERREUR EFFACER BARREAUX ", ex);
                }
            }

        } else {
            throw new ExceptionVide();
        }
        return zipBarreaux;
    }

    /**
     * Loads the latest bulletin of the named CT by its last id and attaches its axis types,
     * together with their count.
     */
    public BulletinVH getBulletinVH(String nomCT) {
        BulletinVH retour = new BulletinVH();
        int id = BusinessServiceFactory.getBusinessService().getDernierIdBulletin(nomCT);
        retour = BusinessServiceFactory.getBusinessService().getBulletin(id, nomCT);
        retour.setTypesAxe(BusinessServiceFactory.getBusinessService().getTypesAxeV2(retour.getNomCT(), retour.getId()));
        retour.setNbTypesAxe(retour.getTypesAxe().size());
        return retour;
    }

    public void enregistrerBulletinVH(BulletinVH bulletin) {
        // Saves the bulletin first, then exports it using its id, situation number and CT name.
        BusinessServiceFactory.getBusinessService().enregistrerBulletin(bulletin);
        BulletinVHExport export = new BulletinVHExport(bulletin.getId(), bulletin.getNumSituation(), bulletin.getNomCT());
        export.exporter();
    }

    public static void main(String... strings) {

    }

    public byte[] generateRapportVisite(List<String> list) throws IOException {
        // Builds the visit report PDF for the given list and returns its bytes.
        RapportVisiteFichierPDF rapportVisite = new RapportVisiteFichierPDF(BusinessServiceFactory.getBusinessService());
        return rapportVisite.generate(list);
    }

    public byte[] generateDocumentEvenement(String documentName) throws IOException {
        // Returns the stored bytes of the named event document from the business service.
        return BusinessServiceFactory.getBusinessService().getDocumentEvenement(documentName);

    }
}
