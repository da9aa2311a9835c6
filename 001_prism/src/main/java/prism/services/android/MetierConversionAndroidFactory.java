/*
 * Converts data between the server model (prism.commun) and the model exchanged with the Android
 * app, in both directions: users, vehicles, natures, circuits, business modules, patrols, GPS
 * positions and events with their typed field values. Form definitions go one way:
 * conversionComposant turns each server Composant into an Android Champ with a default value.
 * getValeurChamp then fills those fields from an event's Extension when an event is sent to the
 * device. The reverse conversionEvenement rebuilds a server EvenementAdmin, writes the photos it
 * received and reads field values back by position. One lazily created instance holds two position
 * options, read once from the business configuration, and the logging configuration.
 */
package prism.services.android;

import symelin.Enregistrement;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.DonneesSynchro;
import com.normetec.prismandroid.model.Utilisateur;
import com.normetec.prismandroid.model.Vehicule;
import com.normetec.prismandroid.model.echanges.MainCouranteReponse;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.NatureOuRaccourci;
import com.normetec.prismandroid.model.evenements.ValeurNature;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampAbstrait;
import com.normetec.prismandroid.model.evenements.champs.ChampAlternat;
import com.normetec.prismandroid.model.evenements.champs.ChampCollectionChoixUnique;
import com.normetec.prismandroid.model.evenements.champs.ChampDate;
import com.normetec.prismandroid.model.evenements.champs.ChampDateHeure;
import com.normetec.prismandroid.model.evenements.champs.ChampDocuments;
import com.normetec.prismandroid.model.evenements.champs.ChampDropListe;
import com.normetec.prismandroid.model.evenements.champs.ChampEntier;
import com.normetec.prismandroid.model.evenements.champs.ChampHeure;
import com.normetec.prismandroid.model.evenements.champs.ChampImages;
import com.normetec.prismandroid.model.evenements.champs.ChampLabel;
import com.normetec.prismandroid.model.evenements.champs.ChampLocalisation;
import com.normetec.prismandroid.model.evenements.champs.ChampMultiCheckBox;
import com.normetec.prismandroid.model.evenements.champs.ChampMultiple;
import com.normetec.prismandroid.model.evenements.champs.ChampPatrouilleProcedure;
import com.normetec.prismandroid.model.evenements.champs.ChampRadioBouton;
import com.normetec.prismandroid.model.evenements.champs.ChampSignature;
import com.normetec.prismandroid.model.evenements.champs.ChampTexte;
import com.normetec.prismandroid.model.evenements.champs.ChampVehiculeEnCause;
import com.normetec.prismandroid.model.evenements.champs.ChampVraiFaux;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampAlternat;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampDate;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampDateHeure;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampEntier;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampHeure;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampMultiCheckBox;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampMultiple;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampPatrouilleProcedure;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampTexte;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampVraiFaux;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import com.normetec.prismservlet.data.BusinessServiceFactory;

import gls.geometry.GeoPoint;
import gls.geometry.GeoPositionnement;
import gls.geometry.Geometry;
import gls.localisation.Localisation;
import gls.localisation.LocalisationInfo;
import gls.localisation.pr.GestionPr;
import gls.localisation.pr.LocalisantPr;
import gls.localisation.recherche.Recherche;
import gls.outils.GLS;
import gls.outils.GLSDate;
import gls.outils.fichier.Fichier;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;

import prism.commun.Commentaire;
import prism.commun.Composant;
import prism.commun.DescriptionNature;
import prism.commun.DonneesSaleuse;
import prism.commun.Evenement;
import prism.commun.EvenementAdmin;
import prism.commun.Extension;
import prism.commun.ModuleMetier;
import prism.commun.Patrouille;
import prism.commun.PointPassage;
import prism.commun.PositionGPS;
import prism.services.MyConfiguration;
import prism.services.ServiceBD;
import prism.services.android.restrictions.RestrictionFactory;

/**
 * The constructor is private, so callers reach the shared instance through getInstance.
 */
public class MetierConversionAndroidFactory implements ConstantesPrismCommun {

    /**
     * Stays null until the first getInstance call, then holds the one instance for the rest of the
     * process.
     */
    private static MetierConversionAndroidFactory instance = null;

    /**
     * Logging holder used by most methods for errors and debug output. The constructor sets it to
     * null when MyConfiguration.getInstance throws. conversionComposants, zipEvenement and
     * zipBarreauVH fetch their own local copy instead of using this field.
     */
    private MyConfiguration myConfig;

    /**
     * When true, conversionPosition copies heading and speed from the device position; when false
     * both are set to -1000. It is read once from "position.capdistance", default false.
     */
    private boolean conversionCapDistance;
    /**
     * When true, conversionPosition stores the Localisation's point; when false, its clicked
     * point. It is read once from "position.mapmatching", default false.
     */
    private boolean mapmatchingPosition;


    /**
     * Creates the instance on the first call and returns the same object afterwards, so the two
     * configuration flags are fixed at first use.
     */
    public static MetierConversionAndroidFactory getInstance() {
        if (instance == null) {
            instance = new MetierConversionAndroidFactory();
        }
        return instance;
    }

    private MetierConversionAndroidFactory() {
        try {
            this.myConfig = MyConfiguration.getInstance();
        } catch (Exception e) {
            this.myConfig = null;
        }

        // The flags are read only here, so a later configuration change is not seen by an existing
        // instance.
        conversionCapDistance = BusinessServiceFactory.getBusinessService().getConfiguration().getBoolean("position.capdistance", false);
        mapmatchingPosition = BusinessServiceFactory.getBusinessService().getConfiguration().getBoolean("position.mapmatching", false);
        // Logs both flag values once, at creation, so the active options can be checked in the
        // logs.
        myConfig.getLogs().info("### CONFIG ### Position avec cap et distance activé --> " + conversionCapDistance);
        myConfig.getLogs().info("### CONFIG ### Position avec mapmatching activé --> " + mapmatchingPosition);
    }

    /**
     * The server SNA becomes the Android code, and the stored password is passed as the password
     * hash. Delegation and attachment centre are copied unchanged.
     */
    public Utilisateur conversionUtilisateur(prism.commun.Utilisateur utilisateur) {
        Utilisateur utilisateurAndroid = new Utilisateur();
        utilisateurAndroid.setCode(utilisateur.getSna());
        utilisateurAndroid.setNom(utilisateur.getNom());
        utilisateurAndroid.setPasswordHash(utilisateur.getPassword());
        utilisateurAndroid.setDelegation(utilisateur.getDelegation());
        utilisateurAndroid.setCentre(utilisateur.getCentreDeRattachement());
        return utilisateurAndroid;
    }

    /**
     * Carries only the name and the code (code → SNA). The id is fixed to -1, and delegation,
     * centre and password are not set.
     */
    public prism.commun.Utilisateur conversionUtilisateur(Utilisateur utilisateurAndroid) {
        prism.commun.Utilisateur utilisateurPrism = new prism.commun.Utilisateur();
        utilisateurPrism.setId(-1);
        utilisateurPrism.setNom(utilisateurAndroid.getNom());
        utilisateurPrism.setSna(utilisateurAndroid.getCode());
        return utilisateurPrism;
    }

    /**
     * Copies each salt-spreader reading field by field; the dew-point temperature goes to
     * setTemperatureRose. Any exception while copying is logged and makes the method return null
     * instead of a partly filled object.
     */
    public DonneesSaleuse conversionDonneesSaleuse(com.normetec.prismandroid.model.DonneesSaleuse dAndroid) {
        DonneesSaleuse d = new DonneesSaleuse();
        try {
            d.setDebitSaumure(dAndroid.getDebitSaumure());
            d.setDebitSel(dAndroid.getDebitSel());
            d.setDebitSelDoubleTremie(dAndroid.getDebitSelDoubleTremie());
            d.setKmParcouru(dAndroid.getKmParcouru());
            d.setKmSale(dAndroid.getKmSale());
            d.setLameBaissee(dAndroid.getLameBaissee());
            d.setLargeurTravail(dAndroid.getLargeurTravail());
            d.setTauxHumidite(dAndroid.getTauxHumidite());
            d.setTemperature(dAndroid.getTemperature());
            d.setTemperatureAir(dAndroid.getTemperatureAir());
            d.setTemperatureSol(dAndroid.getTemperatureSol());
            d.setVitesseCamion(dAndroid.getVitesseCamion());
            d.setVitesseCamion(dAndroid.getVitesseCamion());
            d.setEmbrayageSaleuse(dAndroid.getEmbrayageSaleuse());
            d.setEmbrayageSaumure(dAndroid.getEmbrayageSaumure());
            d.setTemperatureRose(dAndroid.getTemperaturePointRose());
        } catch (Exception e) {
            myConfig.getLogs().error("", e);
            // The null reaches conversionPosition, which passes it to setDonneesSaleuse unchanged.
            d = null;
        }
        return d;
    }

    /**
     * Converts each user in the vector's iteration order; an empty vector gives an empty list.
     */
    public ArrayList<Utilisateur> conversionUtilisateurs(Vector<prism.commun.Utilisateur> utilisateurs) {
        ArrayList<Utilisateur> utilisateursAndroid = new ArrayList<>();
        for (prism.commun.Utilisateur utilisateur : utilisateurs) {
            utilisateursAndroid.add(conversionUtilisateur(utilisateur));
        }
        return utilisateursAndroid;
    }

    /**
     * Field-for-field copy of vehicle identity, radio and phone numbers, type, delegation and
     * centre.
     */
    public Vehicule conversionVehicule(prism.commun.Vehicule vehicule) {
        Vehicule vehiculeAndroid = new Vehicule();
        vehiculeAndroid.setCode(vehicule.getCode());
        vehiculeAndroid.setImmatriculation(vehicule.getImmatriculation());
        vehiculeAndroid.setNumeroRadio(vehicule.getNumeroRadio());
        vehiculeAndroid.setNumeroTelephone(vehicule.getNumeroTelephone());
        vehiculeAndroid.setType(vehicule.getType());
        vehiculeAndroid.setDelegation(vehicule.getDelegation());
        vehiculeAndroid.setCentre(vehicule.getCentre());
        return vehiculeAndroid;
    }

    /**
     * Carries only the code and label; the nature's fields are not built here.
     */
    public Nature conversionNature(prism.commun.Nature nature) {
        Nature natureAndroid = new Nature();
        natureAndroid.setCode(nature.getCode());
        natureAndroid.setLabel(nature.getLibelle());
        return natureAndroid;
    }

    /**
     * Converts each component with conversionComposant and keeps the input order. A component
     * whose conversion throws, such as an unsupported type or GLSCoucheBox, is logged and skipped,
     * so the list can be shorter than the input.
     */
    public List<Champ> conversionComposants(Vector<Composant> composants, prism.commun.Nature nature) {
        List<Champ> champs = new ArrayList<>();
        MyConfiguration myConfig;
        try {
            myConfig = MyConfiguration.getInstance();
        } catch (Exception e) {
            myConfig = null;
            // If the configuration cannot be obtained, the empty list is returned and no component
            // is converted.
            return champs;
        }

        for (Composant composant : composants) {
            try {
                champs.add(conversionComposant(composant, nature));
            } catch (Exception e) {
                // The log names the failing component so the skipped field can be identified.
                myConfig.getLogs().error("ERREUR CONVERSION COMPOSANT --> CHAMP " + composant.getNom(), e);
            }
        }
        return champs;
    }

    /**
     * Converts the server event to the Android model, then packs it with zipEvenement; exceptions
     * from either step propagate to the caller.
     */
    public File conversionEtZipEvenement(Evenement evenementPrism) throws Exception {
        com.normetec.prismandroid.model.evenements.Evenement event = conversionEvenement(evenementPrism);
        return zipEvenement(event);
    }

    /**
     * Builds the Android event sent to the device. The nature is looked up by the event's DOB code
     * and gives an empty ValeurNature to fill. The localisation value must be attached to
     * valeurNature before the field loop, because getValeurChamp returns that same object for
     * ChampLocalisation. A field value that cannot be built aborts the whole conversion with an
     * exception.
     */
    public com.normetec.prismandroid.model.evenements.Evenement conversionEvenement(Evenement evenementPrism) throws Exception {
        final Nature nature = MetierPrismAndroid.getNature(evenementPrism.getDob());
        final ValeurNature valeurNature = nature.extraireValeurs();
        valeurNature.setCode(evenementPrism.getDob());

        String fin = evenementPrism.getEnd();
        // The event counts as terminated only when END is exactly "Y"; null or any other text
        // means it is still running.
        boolean termine = fin != null && fin.equals(String.valueOf('Y'));

        com.normetec.prismandroid.model.evenements.Evenement evenementAndroid = new com.normetec.prismandroid.model.evenements.Evenement(valeurNature);
        evenementAndroid.setIdSituation(evenementPrism.getSnm());
        evenementAndroid.setIdReference(evenementPrism.getErf());
        // The VNM version number is narrowed to int for the Android model.
        evenementAndroid.setNumVersion((int) evenementPrism.getVnm());
        evenementAndroid.setTermine(termine);
        ValeurChampCollectionChoixUnique valeurDescription;

        // The name "localisation" matches the system localisation field that conversionComposant
        // creates.
        ValeurChampLocalisation valeurLocalisation = new ValeurChampLocalisation("localisation");
        valeurLocalisation.setAxe(evenementPrism.getRoute());

        // conversion des coordonnées en latitude / longitude
        GeoPoint point = new GeoPoint(evenementPrism.getX(), evenementPrism.getY());
        // Converts the server coordinates in place to latitude/longitude. The Android localisation
        // stores each one as a one-element float array, so precision drops to float.
        point.toLL();

        valeurLocalisation.setX(new float[]{(float) point.getX()});
        valeurLocalisation.setY(new float[]{(float) point.getY()});

        GLS.getDate();
        // STA is parsed as a DATEX date and stored as epoch milliseconds.
        evenementAndroid.setDateCreation(GLSDate.toDateDatex(evenementPrism.getSta()).getTime().getTime());
        evenementAndroid.setCodeUtilisateur(evenementPrism.getSna());

        // When the nature has a "description" field, the cast assumes it is a ChampDropListe, and
        // the stored text is matched against its entries. Without such a field, index 0 is
        // recorded with the raw text.
        int indiceChampDescription = GLS.getIndiceObjetListe(nature.getChamps(), "description");
        if (indiceChampDescription > -1) {
            ChampDropListe champDescription = (ChampDropListe) nature.getChamps().get(indiceChampDescription);
            valeurDescription = getValeurChampDropListe(champDescription, evenementPrism.getString("description"));
        } else {
            valeurDescription = new ValeurChampCollectionChoixUnique("description");
            valeurDescription.setIndexSelectionnee(0);
            // The raw description is kept even though index 0 may not match it.
            valeurDescription.setValeur(evenementPrism.getString("description"));
        }
        valeurNature.setDescription(valeurDescription);


        // Marks the position as coming from PR references, not GPS. PR numbers are parsed from
        // strings with GLS.getInt; abscissas are copied as ints.
        valeurLocalisation.setLocalisationParGps(false);
        valeurLocalisation.setDeptDebut(evenementPrism.getDeptDeb());
        valeurLocalisation.setPrDebut(GLS.getInt(evenementPrism.getPrDeb()));
        valeurLocalisation.setAbsPrDebut(evenementPrism.getDistancePrDeb());
        valeurLocalisation.setDeptFin(evenementPrism.getDeptFin());
        valeurLocalisation.setPrFin(GLS.getInt(evenementPrism.getPrFin()));
        valeurLocalisation.setAbsPrFin(evenementPrism.getDistancePrFin());
        valeurLocalisation.setCommune(evenementPrism.getString("commune"));
        valeurNature.setLocalisation(valeurLocalisation);

        // An empty stored error gives state 2. A non-empty one gives state 3 and is passed on as
        // the event's error text.
        String erreur = evenementPrism.getString("erreur");
        if (GLS.estVide(erreur)) {
            evenementAndroid.setEtat(2);
        } else {
            evenementAndroid.setEtat(3);
            evenementAndroid.setErreur(erreur);
        }

        // The event must carry an extension. SUR is written into it under "commentaire" so the
        // comment field is read like any other attribute.
        Extension attributs = (Extension) evenementPrism.getValeur("extension");
        List<ValeurChamp> valeurs = new ArrayList<>();
        attributs.setValeur("commentaire", evenementPrism.getSur());

        // Builds one value per nature field, in the nature's field order. The reverse
        // conversionEvenement relies on this order to pair fields with values by index.
        for (Champ champ : nature.getChamps()) {
            valeurs.add(getValeurChamp(valeurNature, champ, attributs));
        }

        try {
            // If the stored photos value is not a List, the cast throws and an empty list is used
            // instead; a null value is passed through as null.
            evenementAndroid.setPhotos((List<String>) evenementPrism.getValeur("photos"));
        } catch (Exception e) {
            evenementAndroid.setPhotos(new ArrayList<String>());
        }


        valeurNature.setValeurs(valeurs);
        evenementAndroid.setValeurNature(valeurNature);

        return evenementAndroid;
    }

    /**
     * When the text is in the drop list, the index is its position. Otherwise the field's "other
     * choice" index is used and the raw text is kept. Example: entries [Chaussée, Accotement,
     * Autre] with other index 2 and v = "Talus" give index 2 and value "Talus".
     */
    public ValeurChampCollectionChoixUnique getValeurChampDropListe(ChampDropListe c, String v) {
        ValeurChampCollectionChoixUnique valeur = new ValeurChampCollectionChoixUnique(c.getNom());
        int indice = GLS.getIndiceObjetListe(c.getValeurs(), v);
        if (indice != -1) {
            // The text found in the list is stored alongside its index.
            valeur.setIndexSelectionnee(indice);
            valeur.setValeur(v);
        } else {
            valeur.setIndexSelectionnee(c.getIndiceAutreChoix());
            valeur.setValeur(v);
        }
        return valeur;
    }

    /**
     * Builds the value of one field from the flat attribute Extension, keyed by field name. The
     * instanceof tests run in order and the first match wins, so a subclass must be tested before
     * its parent for its own branch to apply. A field type that matches no branch makes the method
     * throw, which aborts the caller's conversion.
     */
    public ValeurChamp getValeurChamp(ValeurNature valeurNature, Champ champ, Extension attributs) throws Exception {
        Object o = null;
        if (champ instanceof ChampMultiCheckBox) {
            ValeurChampMultiCheckBox valeurChamp = new ValeurChampMultiCheckBox(champ.getNom());
            List<String> definition = ((ChampMultiCheckBox) champ).getValeurs();
            // A multi-checkbox selection is stored as one ";"-separated string.
            List<String> selection = MetierCommun.getListe(attributs.getString(champ.getNom()), ";");

            // Iterates backwards so that removing an entry does not shift the indexes still to
            // visit. Entries missing from the definition move to the free "other" value; if
            // several are unknown, the last one set, the earliest in the string, wins. Example:
            // definition [a, b] and stored "a;x;y" leave selection [a] and other value "x".
            for (int i = selection.size() - 1; i >= 0; i--) {
                if (!GLS.estDansLaListe(definition, selection.get(i))) {
                    valeurChamp.setAutreValeur(selection.get(i));
                    selection.remove(i);
                }
            }
            valeurChamp.setValeursSelectionnee(selection);
            o = valeurChamp;
        } else if (champ instanceof ChampDate) {
            // Date, time and date-time parsing is delegated to MetierCommun with the raw attribute
            // text.
            ValeurChampDate valeurChamp = MetierCommun.getValeurChampDate(champ, attributs.getString(champ.getNom()));
            o = valeurChamp;
        } else if (champ instanceof ChampHeure) {
            ValeurChampHeure valeurChamp = MetierCommun.getValeurChampHeure(champ, attributs.getString(champ.getNom()));
            o = valeurChamp;
        } else if (champ instanceof ChampDateHeure) {
            ValeurChampDateHeure valeurChamp = MetierCommun.getValeurChampDateHeure(champ, attributs.getString(champ.getNom()));
            o = valeurChamp;
        } else if (champ instanceof ChampVehiculeEnCause) {
            // The vehicles field parses its own stored text through parseValeur.
            o = champ.parseValeur(attributs.getString(champ.getNom()));
        } else if (champ instanceof ChampTexte) {
            ValeurChampTexte valeurChamp = new ValeurChampTexte(champ.getNom());
            valeurChamp.setValeur(attributs.getString(champ.getNom()));
            o = valeurChamp;
        } else if (champ instanceof ChampEntier) {
            ValeurChampEntier valeurChamp = new ValeurChampEntier(champ.getNom());
            // An integer is marked checked only when its key exists, and its number is read with
            // the field's minimum as fallback. A missing key leaves the value unchecked with its
            // constructor default.
            if (attributs.existe(champ.getNom())) {
                valeurChamp.setChecked(true);
                valeurChamp.setValeur(attributs.getInt(champ.getNom(), ((ChampEntier) champ).getValeurMin()));
            }
            o = valeurChamp;
        } else if (champ instanceof ChampAlternat) {
            ValeurChampAlternat valeurChamp = new ValeurChampAlternat(champ.getNom());
            // Reads the fixed keys "alternat-etat" (default false) and "alternat-description"
            // instead of the field's name.
            valeurChamp.setVraiSelectionne(attributs.getBoolean("alternat-etat", false));
            valeurChamp.setDescriptionSelectionne(attributs.getString("alternat-description"));
            o = valeurChamp;
        } else if (champ instanceof ChampVraiFaux) {
            ValeurChampVraiFaux valeur = new ValeurChampVraiFaux(champ.getNom());
            valeur.setValeur(attributs.getBoolean(champ.getNom(), false));
            o = valeur;
        } else if (champ instanceof ChampMultiple) {
            // Recurses into each sub-field with the same attribute set, so sub-field names share
            // the event's flat key space. A sub-field that fails throws out of the whole call.
            ChampMultiple cm = (ChampMultiple) champ;
            ValeurChampMultiple valeur = new ValeurChampMultiple(champ.getNom());
            List<ValeurChamp> vMultiples = new ArrayList<>();
            for (Champ c : cm.getChamps()) {
                vMultiples.add(getValeurChamp(valeurNature, c, attributs));
            }
            valeur.setValeurs(vMultiples);
            o = valeur;
        } else if (champ instanceof ChampLabel) {
            // Labels carry their stored text as a text value.
            ValeurChampTexte valeur = new ValeurChampTexte(champ.getNom());
            valeur.setValeur(attributs.getString(champ.getNom()));
            o = valeur;
        } else if (champ instanceof ChampDropListe) {
            ChampDropListe c = (ChampDropListe) champ;
            ValeurChampCollectionChoixUnique valeur = new ValeurChampCollectionChoixUnique(champ.getNom());
            // Same matching as getValeurChampDropListe: unknown text selects the "other choice"
            // index and keeps the stored text.
            int indice = GLS.getIndiceObjetListe(c.getValeurs(), attributs.getString(c.getNom()));
            if (indice != -1) {
                valeur.setIndexSelectionnee(indice);
                valeur.setValeur(attributs.getString(c.getNom()));
            } else {
                valeur.setIndexSelectionnee(c.getIndiceAutreChoix());
                valeur.setValeur(attributs.getString(c.getNom()));
            }
            o = valeur;
        } else if (champ instanceof ChampPatrouilleProcedure) {
            o = champ.parseValeur(attributs.getString(champ.getNom()));
        } else if (champ instanceof ChampCollectionChoixUnique) {
            ChampCollectionChoixUnique c = (ChampCollectionChoixUnique) champ;
            ValeurChampCollectionChoixUnique valeur = new ValeurChampCollectionChoixUnique(champ.getNom());
            // For a plain single-choice collection, unknown text keeps index -1 together with the
            // stored text.
            int indice = GLS.getIndiceObjetListe(c.getValeurs(), attributs.getString(c.getNom()));
            if (indice == -1) {
                valeur.setIndexSelectionnee(indice);
                valeur.setValeur(attributs.getString(c.getNom()));
            } else {
                valeur.setIndexSelectionnee(indice);
                valeur.setValeur(attributs.getString(c.getNom()));
            }
            o = valeur;
        } else if (champ instanceof ChampLocalisation) {
            // Returns the localisation object that conversionEvenement already attached to
            // valeurNature, so it must be set before this call.
            o = valeurNature.getLocalisation();
        }

        if (o != null) {
            return (ValeurChamp) o;
        }
        throw new Exception("AUCUNE VALEUR NE CORRESPOND AU CHAMP " + champ.getNom() + " -- ");
    }

    /**
     * Packs the Android event into a file in MetierCommun's temporary folder. When the
     * "photo.usedatabase" setting reads true, photos come through the business service; otherwise
     * from the image folder ServiceBD gives for the situation and reference ids. Failures are
     * logged and rethrown.
     */
    public File zipEvenement(com.normetec.prismandroid.model.evenements.Evenement evenement) throws Exception {
        MyConfiguration myConfig;
        try {
            myConfig = MyConfiguration.getInstance();
        } catch (Exception e) {
            myConfig = null;
            // A configuration that cannot be obtained is rethrown before anything is packed.
            throw e;
        }
        if (myConfig != null) {
            // The image folder path is computed before the branch, so it is built even when the
            // database path is taken.
            String cheminImageEvenement = ServiceBD.getCheminImageEvenement(evenement.getIdSituation(), evenement.getIdReference());
            try {
                // Boolean.parseBoolean is true only for "true" in any letter case; a missing
                // setting or other text selects the folder path.
                if(Boolean.parseBoolean(ConfigurationFactory.getInstance().get("photo.usedatabase"))){
                    return MetierCommun.instanceOf().zipEvenementPhotoDatabase(evenement, MetierCommun.getRepertoireTemporaire(), BusinessServiceFactory.getBusinessService(), false);
                }
                return MetierCommun.instanceOf().zipEvenement(evenement, MetierCommun.getRepertoireTemporaire(), cheminImageEvenement, false);
            } catch (Exception e) {
                // Logged here and rethrown, so the caller still sees the original exception.
                myConfig.getLogs().error("", e);
                throw e;
            }
        } else {
            throw new Exception("ERREUR ZIP EVENEMENT");
        }
    }

    /**
     * Convertit un composant prism en champ Android
     */
    public ChampAbstrait conversionComposant(Composant composant, prism.commun.Nature nature) throws Exception {
        Object o = null;
        // The definition is a list of keywords; each vehicle category is shown only when its
        // keyword is present, and "tc" drives setDisplayVtc. With an empty definition no flag is
        // set here, so the field keeps its constructor defaults.
        if (GLS.egal(composant.getType(), "ComposantVehiculesEnCause")) {
            ChampVehiculeEnCause champ = new ChampVehiculeEnCause(composant.getNom());
            if (!GLS.estVide(composant.getDefinition())) {
                String[] valeursDefinition = GLS.getTableauString(composant.getDefinition());
                champ.setDisplayVl(GLS.estDansLaListe(valeursDefinition, "vl"));
                champ.setDisplayPl(GLS.estDansLaListe(valeursDefinition, "pl"));
                champ.setDisplayTmd(GLS.estDansLaListe(valeursDefinition, "tmd"));
                champ.setDisplayVelo(GLS.estDansLaListe(valeursDefinition, "velo"));
                champ.setDisplayMoto(GLS.estDansLaListe(valeursDefinition, "moto"));
                champ.setDisplayScooter(GLS.estDansLaListe(valeursDefinition, "scooter"));
                champ.setDisplayVtc(GLS.estDansLaListe(valeursDefinition, "tc"));
                champ.setDisplayAutres(GLS.estDansLaListe(valeursDefinition, "autres"));
                champ.setDisplayCampingCar(GLS.estDansLaListe(valeursDefinition, "campingCar"));
                champ.setDisplayPietonCycle(GLS.estDansLaListe(valeursDefinition, "pietonCycle"));
                champ.setDisplayDeuxRoues(GLS.estDansLaListe(valeursDefinition, "deuxRoues"));
                champ.setDisplayCaravane(GLS.estDansLaListe(valeursDefinition, "caravane"));
                champ.setDisplayTrain(GLS.estDansLaListe(valeursDefinition, "train"));
                champ.setDisplayTramway(GLS.estDansLaListe(valeursDefinition, "tramway"));
                champ.setDisplayEnginAgricole(GLS.estDansLaListe(valeursDefinition, "enginAgricole"));
            }
            champ.setLibelle(composant.getLibelle());
            o = champ;
        } else if (GLS.egal(composant.getType(), "GLSCalendarBox")) {
            // Definition "1" gives a date-only field, "2" a time-only field and "0" date and time.
            // Any other value produces no field, and the method throws.
            if (composant.getDefinition().equals(String.valueOf(1))) {
                ChampDate champ = new ChampDate(composant.getNom());
                champ.setLibelle(composant.getLibelle());
                o = champ;
            } else if (composant.getDefinition().equals(String.valueOf(2))) {
                ChampHeure champ = new ChampHeure(composant.getNom());
                champ.setLibelle(composant.getLibelle());
                o = champ;
            } else if (composant.getDefinition().equals(String.valueOf(0))) {
                ChampDateHeure champ = new ChampDateHeure(composant.getNom());
                champ.setLibelle(composant.getLibelle());
                o = champ;
            }
        } else if (GLS.egal(composant.getType(), "GLSMultiCheckBox")) {
            ChampMultiCheckBox champ = new ChampMultiCheckBox(composant.getNom());
            // The field starts with nothing selected.
            ValeurChampMultiCheckBox valeurChamp = new ValeurChampMultiCheckBox(composant.getNom());
            valeurChamp.setValeursSelectionnee(new ArrayList<String>(0));
            // With two or more definition values, the first is the label of the free "other" entry
            // and the second the list of choices. With a single value, that value is the choice
            // list and no "other" entry is offered.
            Definition definition = new Definition(composant.getDefinition());
            if (definition.getNbValeurs() > 1) {
                champ.setAutreLabel(GLS.getString(definition.getValeur(0)));
                champ.setValeurs(MetierCommun.getListe(GLS.getString(definition.getValeur(1))));
            } else {
                champ.setAutreLabel(null);
                champ.setValeurs(MetierCommun.getListe(GLS.getString(definition.getValeur(0))));
            }
            champ.setNom(composant.getNom());
            champ.setLibelle(composant.getLibelle());
            champ.setValeurChamp(valeurChamp);
            o = champ;
        } else if (GLS.egal(composant.getType(), "GLSMultiCheckBoxAucune")) {
            ChampMultiCheckBox champ = new ChampMultiCheckBox(composant.getNom());
            Definition definition = new Definition(composant.getDefinition());
            if (definition.getNbValeurs() > 1) {
                champ.setAutreLabel(GLS.getString(definition.getValeur(0)));
                champ.setValeurs(MetierCommun.getListe(GLS.getString(definition.getValeur(1))));
            } else {
                champ.setAutreLabel(null);
                champ.setValeurs(MetierCommun.getListe(GLS.getString(definition.getValeur(0))));
            }
            ValeurChampMultiCheckBox valeurChamp = new ValeurChampMultiCheckBox(composant.getNom());
            // Unlike GLSMultiCheckBoxNC, this branch sets no NC value, so the preselection is
            // built from whatever getNcValeur returns for a new field.
            valeurChamp.setValeursSelectionnee(MetierCommun.getListe(champ.getNcValeur()));
            champ.setNom(composant.getNom());
            champ.setLibelle(composant.getLibelle());
            champ.setValeurChamp(valeurChamp);
            o = champ;
        } else if (GLS.egal(composant.getType(), "GLSTextBox")) {
            o = new ChampTexte(composant.getNom());
            ValeurChampTexte valeurChamp = new ValeurChampTexte(composant.getNom());
            // The component's default becomes the initial text.
            valeurChamp.setValeur(composant.getDefaut());
            ((ChampAbstrait) o).setNom(composant.getNom());
            ((ChampAbstrait) o).setLibelle(composant.getLibelle());
            ((ChampAbstrait) o).setValeurChamp(valeurChamp);
        } else if (GLS.egal(composant.getType(), "GLSIntBox")) {
            // Bounds come from the definition's "min" and "max" keys, defaulting to 0 and 1000.
            // "desactivable" defaults to true and is passed as the constructor's fourth argument.
            Definition definition = new Definition(composant.getDefinition());
            int min = definition.getInt("min", 0);
            int max = definition.getInt("max", 1000);
            boolean cc = definition.getBoolean("desactivable", true);

            o = new ChampEntier(composant.getNom(), min, max, cc);
            ValeurChampEntier valeurChamp = new ValeurChampEntier(composant.getNom());
            // The default text is parsed with min as the fallback passed to GLS.getInt.
            valeurChamp.setValeur(GLS.getInt(composant.getDefaut(), min));
            ((ChampAbstrait) o).setNom(composant.getNom());
            ((ChampAbstrait) o).setLibelle(composant.getLibelle());
            ((ChampAbstrait) o).setValeurChamp(valeurChamp);
        } else if (GLS.egal(composant.getType(), "ComposantChoix")) {
            ChampDropListe champ = new ChampDropListe(composant.getNom());
            ValeurChampCollectionChoixUnique valeurChamp = new ValeurChampCollectionChoixUnique(composant.getNom());
            champ.setNom(composant.getNom());
            champ.setLibelle(composant.getLibelle());

            // The definition has the form "other:choices": the part before the first ':' names the
            // choice that opens free input, and the part after it is the choice list. Without a
            // ':', index 1 is out of bounds and the conversion throws. If the first part is not
            // among the choices, indiceAutreChoix becomes -1.
            String[] definitionsChoix = composant.getDefinition().split(":");
            String valeurASaisir = definitionsChoix[0];
            champ.setValeurs(MetierCommun.getListe(definitionsChoix[1]));
            champ.setIndiceAutreChoix(GLS.getIndiceObjetListe(champ.getValeurs(), valeurASaisir));

            // An unknown or missing default falls back to the first choice, so the list must not
            // be empty or get(0) throws.
            int indice = GLS.getIndiceObjetListe(champ.getValeurs(), composant.getDefaut());
            if (indice == -1) {
                indice = 0;
            }
            valeurChamp.setIndexSelectionnee(indice);
            valeurChamp.setValeur(champ.getValeurs().get(indice));
            champ.setValeurChamp(valeurChamp);
            o = champ;
        } else if (GLS.egal(composant.getType(), "ComposantProcedurePatrouille")) {
            // The three choice lists come from the definition keys "competences",
            // "mesuresPrisesReparation" and "mesuresPrisesSecurite", each null when absent. The
            // component default becomes the CG competence.
            Definition definition = new Definition(composant.getDefinition());
            ChampPatrouilleProcedure champ = new ChampPatrouilleProcedure(composant.getNom());
            ValeurChampPatrouilleProcedure valeur = new ValeurChampPatrouilleProcedure(composant.getNom());
            champ.setLibelle(composant.getLibelle());
            champ.setCompetences((List<String>) definition.getList("competences", null));
            champ.setMesuresImmediate((List<String>) definition.getList("mesuresPrisesReparation", null));
            champ.setMesureDifferee((List<String>) definition.getList("mesuresPrisesSecurite", null));
            champ.setCompetenceCg(composant.getDefaut());
            champ.setValeurChamp(valeur);
            o = champ;
        } else if (GLS.egal(composant.getType(), "GLSMultiCheckBoxNC")) {
            ChampMultiCheckBox champ = new ChampMultiCheckBox(composant.getNom());
            ValeurChampMultiCheckBox valeurChamp = new ValeurChampMultiCheckBox(composant.getNom());
            // The NC value is set before the next line reads it, so the preselection is the list
            // built from "NC".
            champ.setNcValeur("NC");
            valeurChamp.setValeursSelectionnee(MetierCommun.getListe(champ.getNcValeur()));
            Definition definition = new Definition(composant.getDefinition());
            if (definition.getNbValeurs() > 1) {
                champ.setAutreLabel(GLS.getString(definition.getValeur(0)));
                champ.setValeurs(MetierCommun.getListe(GLS.getString(definition.getValeur(1))));
            } else {
                champ.setAutreLabel(null);
                champ.setValeurs(MetierCommun.getListe(GLS.getString(definition.getValeur(0))));
            }
            champ.setNom(composant.getNom());
            champ.setLibelle(composant.getLibelle());
            champ.setValeurChamp(valeurChamp);
            o = champ;
        } else if (GLS.egal(composant.getType(), "ComposantAlternat")) {
            ChampAlternat champ = new ChampAlternat(composant.getNom());
            ValeurChampAlternat valeur = new ValeurChampAlternat(composant.getNom());

            // The choices come from the definition of the second sub-component, so an alternat
            // component needs at least two sub-components. The description starts at "Aucun" and
            // the true state starts off.
            champ.setDescriptions(MetierCommun.getListe(composant.getComposants().get(1).getDefinition()));
            champ.setDescriptionSelectionne("Aucun");
            champ.setVraiSelectionne(false);
            champ.setEtatFauxLibele("Aucun");
            champ.setNom(composant.getNom());
            champ.setValeurChamp(valeur);
            champ.setLibelle(composant.getLibelle());
            o = champ;
        } else if (GLS.egal(composant.getType(), "GLSCheckBox")) {
            ChampVraiFaux champ = new ChampVraiFaux(composant.getNom());
            ValeurChampVraiFaux valeur = new ValeurChampVraiFaux(composant.getNom());
            // The checkbox starts unchecked.
            valeur.setValeur(false);
            champ.setNom(composant.getNom());
            champ.setLibelle(composant.getLibelle());
            champ.setValeurChamp(valeur);
            o = champ;
        } else if (GLS.egal(composant.getType(), "ComposantPrismAuto")) {
            // Composite field: each sub-component is converted recursively, and its default value
            // is collected in the same order.
            ChampMultiple champ = new ChampMultiple(composant.getNom());
            ValeurChampMultiple valeur = new ValeurChampMultiple(composant.getNom());
            List<Champ> champs = new ArrayList<>();
            List<ValeurChamp> valeurs = new ArrayList<>();
            for (Composant c : composant.getComposants()) {
                try {
                    Champ chTmp = conversionComposant(c, nature);
                    champs.add(chTmp);
                    valeurs.add(chTmp.getValeurChamp());
                } catch (Exception e) {
                    // A failing sub-component is logged and left out of both lists together, so
                    // fields and values stay aligned by index.
                    myConfig.getLogs().error("", e);
                }
            }
            valeur.setValeurs(valeurs);
            champ.setChamps(champs);
            champ.setValeurChamp(valeur);
            champ.setNom(composant.getNom());
            champ.setLibelle(composant.getLibelle());
            o = champ;
        } else if (GLS.egal(composant.getType(), "GLSCoucheBox")) {
            // A layer component produces no field; the resulting exception lets
            // conversionComposants log and skip it.
            o = null;
        } else if (GLS.egal(composant.getType(), "GLSLabelBox")) {
            ChampLabel champ = new ChampLabel(composant.getNom());
            // The label's value holder starts empty and is filled later by getValeurChamp.
            ValeurChampTexte valeur = new ValeurChampTexte(composant.getNom());
            champ.setValeurChamp(valeur);
            champ.setNom(composant.getNom());
            champ.setLibelle(composant.getLibelle());
            o = champ;
        } else if (GLS.egal(composant.getType(), "GLSRadioBox")) {
            ChampRadioBouton champ = new ChampRadioBouton(composant.getNom());
            champ.setValeurs(MetierCommun.getListe(composant.getDefinition()));
            ValeurChampCollectionChoixUnique valeur = new ValeurChampCollectionChoixUnique(composant.getNom());
            // Same fallback as the drop lists: an unknown default selects index 0, so the list
            // must not be empty.
            int indice = GLS.getIndiceObjetListe(champ.getValeurs(), composant.getDefaut());
            if (indice == -1) {
                indice = 0;
            }
            valeur.setIndexSelectionnee(indice);
            valeur.setValeur(champ.getValeurs().get(indice));
            champ.setValeurChamp(valeur);
            champ.setNom(composant.getNom());
            champ.setLibelle(composant.getLibelle());
            o = champ;
        } else if (GLS.egal(composant.getType(), "systeme")) {
            // System components are told apart by name; only localisation, description and
            // commentaire are recognised.
            if (GLS.egal(composant.getNom(), "localisation")) {
                ChampLocalisation champ = new ChampLocalisation();
                champ.setNom(composant.getNom());
                // Empty localisation: no departments, PR numbers and abscissas at -1, no
                // coordinates, and GPS localisation enabled on both the field and its value.
                ValeurChampLocalisation valeur = new ValeurChampLocalisation("localisation");
                valeur.setDeptDebut(null);
                valeur.setDeptFin(null);
                valeur.setPrDebut(-1);
                valeur.setPrFin(-1);
                valeur.setAbsPrDebut(-1);
                valeur.setAbsPrFin(-1);
                valeur.setX(new float[0]);
                valeur.setY(new float[0]);
                valeur.setLocalisationParGps(true);
                champ.setLocalisationParGps(true);
                champ.setValeurChamp(valeur);
                champ.setLibelle(composant.getLibelle());
                o = champ;
            } else if (GLS.egal(composant.getNom(), "description")) {
                ChampDropListe champ = new ChampDropListe(composant.getNom());
                champ.setNom(composant.getNom());
                champ.setLibelle(composant.getLibelle());
                // The choices are the nature's description labels, in the nature's order. A
                // selected index is therefore also an index into nature.getDescriptions(), which
                // the reverse conversionEvenement uses to find the description code.
                champ.setValeurs(conversionDescription(nature.getDescriptions()));
                ValeurChampCollectionChoixUnique valeurChamp = new ValeurChampCollectionChoixUnique(composant.getNom());
                int indice = GLS.getIndiceObjetListe(champ.getValeurs(), composant.getDefaut());
                if (indice == -1) {
                    indice = 0;
                }
                valeurChamp.setIndexSelectionnee(indice);
                valeurChamp.setValeur(champ.getValeurs().get(indice));
                champ.setValeurChamp(valeurChamp);
                o = champ;
            } else if (GLS.egal(composant.getNom(), "commentaire")) {
                // The comment is a plain text field whose initial text is the component default.
                o = new ChampTexte(composant.getNom());
                ValeurChampTexte valeurChamp = new ValeurChampTexte(composant.getNom());
                valeurChamp.setValeur(composant.getDefaut());
                ((ChampAbstrait) o).setNom(composant.getNom());
                ((ChampAbstrait) o).setLibelle(composant.getLibelle());
                ((ChampAbstrait) o).setValeurChamp(valeurChamp);
            } else {
                o = null;
            }
        } else if (GLS.egal(composant.getType(), "GLSComboBox")) {
            ChampDropListe champ = new ChampDropListe(composant.getNom());
            champ.setNom(composant.getNom());
            champ.setLibelle(composant.getLibelle());
            // The choices come straight from the definition; the default falls back to the first
            // entry.
            champ.setValeurs(MetierCommun.getListe(composant.getDefinition()));
            ValeurChampCollectionChoixUnique valeurChamp = new ValeurChampCollectionChoixUnique(composant.getNom());
            int indice = GLS.getIndiceObjetListe(champ.getValeurs(), composant.getDefaut());
            if (indice == -1) {
                indice = 0;
            }
            valeurChamp.setIndexSelectionnee(indice);
            valeurChamp.setValeur(champ.getValeurs().get(indice));
            champ.setValeurChamp(valeurChamp);
            o = champ;
        } else if (GLS.egal(composant.getType(), "ComposantImages")) {
            // Images, signatures and documents get a field with no preset value.
            ChampImages champ = new ChampImages(composant.getNom());
            champ.setNom(composant.getNom());
            champ.setLibelle(composant.getLibelle());
            o = champ;
        } else if (GLS.egal(composant.getType(), "ComposantSignature")) {
            ChampSignature champ = new ChampSignature(composant.getNom());
            champ.setNom(composant.getNom());
            champ.setLibelle(composant.getLibelle());
            o = champ;
        } else if (GLS.egal(composant.getType(), "ComposantDocuments")) {
            ChampDocuments champ = new ChampDocuments(composant.getNom());
            champ.setNom(composant.getNom());
            champ.setLibelle(composant.getLibelle());
            o = champ;
        } else {
            o = null;
        }


        // Restrictions from the component are attached to every field that was built, before it is
        // returned.
        if (o != null) {
            ((ChampAbstrait) o).setRestrictions(RestrictionFactory.getRestrictions(composant.getRestrictions()));
        }

        if (o != null) {
            return (ChampAbstrait) o;
        }
        throw new Exception("AUCUN CHAMP NE CORRESPOND AU COMPOSANT " + composant.getNom() + " -- " + composant.getType());
    }

    /**
     * Keeps only the labels, in the vector's order; codes are dropped, so a position is the only
     * link back to its DescriptionNature.
     */
    public List<String> conversionDescription(Vector<DescriptionNature> descriptions) {
        List<String> descriptionsAndroid = new ArrayList<>();
        for (DescriptionNature desc : descriptions) {
            descriptionsAndroid.add(desc.getLibelle());
        }
        return descriptionsAndroid;
    }

    /**
     * Returns 0 when either position is missing, the two are on different axes, or GestionPr
     * throws. Otherwise it returns 1 when GestionPr.getSensPr reports true for start→end, and 2
     * when it reports false.
     */
    public int getSensPr(PositionGPS positionDepart, PositionGPS positionArrivee) {
        int sens = 0;

        if (positionDepart != null && positionArrivee != null && GLS.egal(positionDepart.getAxe(), positionArrivee.getAxe())) {
            LocalisantPr prDepart = conversionPosition(positionDepart);
            LocalisantPr prArrivee = conversionPosition(positionArrivee);
            try {
                if (GestionPr.getSensPr(prDepart, prArrivee)) {
                    sens = 1;
                } else {
                    sens = 2;
                }
            } catch (Exception e) {
            }
        }

        return sens;
    }

    /**
     * Builds a PR locator from a position's PR, abscissa and axis only; no department is set.
     */
    public LocalisantPr conversionPosition(PositionGPS position) {
        LocalisantPr pr = new LocalisantPr();
        pr.setPr(position.getPr());
        pr.setDistancePr(position.getAbscissePr());
        pr.setRoute(position.getAxe());
        return pr;
    }

    /**
     * Builds the server position from a device synchronisation. A given Localisation supplies the
     * coordinates, PR, axis, commune and possibly the address. Without one, the raw device point
     * is projected to UTM and a commune is searched around it. The main-course record must be
     * present, as it provides the patrol id, the MCIG id and the user code.
     */
    public PositionGPS conversionPosition(DonneesSynchro donneesSynchro, Localisation localisation,
                                          prism.commun.Utilisateur utilisateur) throws Exception {
        if (donneesSynchro != null && donneesSynchro.getPosition() != null) {
            PositionGPS positionGps = new PositionGPS();
            positionGps.setAltitude(donneesSynchro.getPosition().getAltitude());
            // Heading and speed are copied only when the capdistance option is on; otherwise both
            // are set to -1000.
            if (conversionCapDistance) {
                positionGps.setCap(donneesSynchro.getPosition().getCap());
                positionGps.setVitesse(donneesSynchro.getPosition().getVitesse());
                myConfig.getLogs().debug("Position avec cap et vitesse " + donneesSynchro.getPosition() + " - " + donneesSynchro.getPosition().getCap() + " / " + donneesSynchro.getPosition().getVitesse());
            } else {
                positionGps.setCap(-1000);
                positionGps.setVitesse(-1000);
            }


            if (localisation != null) {
                // The mapmatching option picks the Localisation's point over the clicked point;
                // both are narrowed to float.
                if (mapmatchingPosition) {
                    positionGps.setX((float) localisation.getPoint().getX());
                    positionGps.setY((float) localisation.getPoint().getY());
                } else {
                    positionGps.setX((float) localisation.getPointClic().getX());
                    positionGps.setY((float) localisation.getPointClic().getY());
                }

                // PR and abscissa are kept only for a non-empty start PR on a PR/PK route;
                // otherwise both are -1.
                if (localisation.getPrDebut() != null && !localisation.getPrDebut().estVide() && localisation.getEstRoutePrpk()) {
                    positionGps.setAbscissePr((int) localisation.getPrDebut().getDistancePr());
                    positionGps.setPr(localisation.getPrDebut().getPr());
                } else {
                    positionGps.setAbscissePr(-1);
                    positionGps.setPr(-1);
                }
                // A null route leaves the position's axis unchanged.
                if (localisation.getRoute() != null) {
                    positionGps.setAxe(localisation.getRoute());
                }

                positionGps.setCommune(localisation.getCommune());

                // The start address is read only when address localisation is enabled globally.
                if (LocalisationInfo.estLocalisableParAdresse) {
                    positionGps.setAdresse(GLS.getString(localisation.getConstructionInfo().getValeur("adresseDebut")));
                }
            } else {
                // on ne peut localiser grace au pr on essaie de récupérer une
                // primitive
                try {

                    // Defaults are set first, so a failure below still leaves an empty axis and
                    // address and PR values of -1.
                    positionGps.setAxe("");
                    positionGps.setPr(-1);
                    positionGps.setAbscissePr(-1);
                    positionGps.setAdresse("");
                    GeoPoint point = new GeoPoint(donneesSynchro.getPosition().getX(), donneesSynchro.getPosition().getY());
                    // The device coordinates are converted in place to UTM before being stored and
                    // used for the searches.
                    point.toUTM();

                    positionGps.setX((float) point.getX());
                    positionGps.setY((float) point.getY());

                    // Looks first for a commune record within distance 1 of the point, and
                    // otherwise for the nearest commune object within 10000. Either way, the
                    // commune is the record's first value. If neither search finds one, the
                    // commune stays unset.
                    Enregistrement commune = Recherche.rechercherPremierEnregistrementDistance(LocalisationInfo.getCoucheCommuneZone(), point, 1);

                    if (commune == null) {
                        GeoPositionnement posCommune = Recherche.rechercherObjetPlusProche(LocalisationInfo.getCoucheCommuneZone(), point, 10000);
                        if (posCommune != null) {
                            commune = posCommune.getTroncon().getTroncon();
                            positionGps.setCommune(commune.getValeur(0));
                        }
                    } else {
                        positionGps.setCommune(commune.getValeur(0));
                    }
                } catch (Exception e) {
                    // Projection or search failures are only logged; the position is still
                    // returned.
                    myConfig.getLogs().error("Erreur recup x/y commune donnees synchro", e);
                }

            }

            // The vehicle's cc value is copied when vehicle data is present.
            if (donneesSynchro.getVh() != null) {
                positionGps.setCc(donneesSynchro.getVh().getCc());
            }
            // Salt-spreader data is converted only when sent; conversionDonneesSaleuse can still
            // return null on failure.
            if (donneesSynchro.getVh() != null && donneesSynchro.getVh().getDonneeSaleuse() != null) {
                myConfig.getLogs().debug("Données saleuse reçue");
                positionGps.setDonneesSaleuse(conversionDonneesSaleuse(donneesSynchro.getVh().getDonneeSaleuse()));
            } else {
                myConfig.getLogs().debug("Aucune données saleuse reçue");
            }

            positionGps.setIdPatrouille(donneesSynchro.getMainCourrante().getIdPatrouille());

            positionGps.setMcig(donneesSynchro.getMainCourrante().getId());

            GLS.getDate();
            // The synchronisation date is parsed as a full DATEX date.
            positionGps.setDate(GLSDate.toDateDatexComplete(donneesSynchro.getDate()));

            //Gestion utilisateur
            positionGps.setUtilisateur(utilisateur);

            // The identifier is generated by MetierCommun from the main course's user code.
            positionGps.setId(MetierCommun.instanceOf().genereIdentifiantUniquePosition(donneesSynchro.getMainCourrante().getCodeUtilisateur()));
            return positionGps;
        }
        // Reached when there is no synchronisation data or no device position.
        throw new Exception("ERREUR POSITION NON LOCALISEE");
    }

    /**
     * Opens a patrol from the synchronisation: the start is the sync date and the end stays null.
     * The circuit id is parsed to int, and the type is the business module code.
     */
    public Patrouille conversionPatrouille(DonneesSynchro donneesSynchro, prism.commun.Utilisateur utilisateurAconnecter) throws Exception {
        Patrouille patrouille = new Patrouille();
        patrouille.setCodeVehicule(donneesSynchro.getMainCourrante().getCodeVehicule());
        GLS.getDate();
        patrouille.setDebut(GLSDate.toDateDatexComplete(donneesSynchro.getDate()));
        patrouille.setFin(null);
        // A missing team mate is replaced by the fixed text "Pas d'équipier".
        if (donneesSynchro.getMainCourrante().getCodeAccompagnateur() == null) {
            patrouille.setEquipier("Pas d'équipier");
        } else {
            patrouille.setEquipier(donneesSynchro.getMainCourrante().getCodeAccompagnateur());
        }
        patrouille.setId(donneesSynchro.getMainCourrante().getIdPatrouille());
        patrouille.setIdCircuit(GLS.getInt(donneesSynchro.getMainCourrante().getIdCircuit()));
        patrouille.setMcigId(donneesSynchro.getMainCourrante().getId());
        patrouille.setType(donneesSynchro.getMainCourrante().getCodeModuleMetier());
        return patrouille;
    }

    /**
     * Converts each nature in iteration order; only code and label are carried.
     */
    public ArrayList<Nature> conversionNatures(Vector<prism.commun.Nature> natures) {
        ArrayList<Nature> naturesAndroid = new ArrayList<>();
        for (prism.commun.Nature nature : natures) {
            naturesAndroid.add(conversionNature(nature));
        }
        return naturesAndroid;
    }

    /**
     * Converts each vehicle in iteration order.
     */
    public ArrayList<Vehicule> conversionVehicules(Vector<prism.commun.Vehicule> vehicules) {
        ArrayList<Vehicule> vehiculesAndroid = new ArrayList<>();
        for (prism.commun.Vehicule vehicule : vehicules) {
            vehiculesAndroid.add(conversionVehicule(vehicule));
        }
        return vehiculesAndroid;
    }

    /**
     * Short form: each module gets only its code, name and label, without circuits.
     */
    public ArrayList<com.normetec.prismandroid.model.ModuleMetier> conversionModulesMetiers(Vector<ModuleMetier> modulesMetiers) {
        ArrayList<com.normetec.prismandroid.model.ModuleMetier> modulesMetiersAndroid = new ArrayList<>();
        for (ModuleMetier moduleMetier : modulesMetiers) {
            modulesMetiersAndroid.add(conversionModuleMetier(moduleMetier));
        }
        return modulesMetiersAndroid;
    }

    /**
     * Full form: each module receives its own circuits, filtered from the shared list by
     * getCircuitsModuleMetier.
     */
    public ArrayList<com.normetec.prismandroid.model.ModuleMetier> conversionModulesMetiers(Vector<ModuleMetier> modulesMetiers,
                                                                                                 List<Circuit> circuits, HashMap<Integer, List<NatureOuRaccourci>> natures) {
        ArrayList<com.normetec.prismandroid.model.ModuleMetier> modulesMetiersAndroid = new ArrayList<>();
        for (ModuleMetier moduleMetier : modulesMetiers) {
            modulesMetiersAndroid.add(conversionModuleMetier(moduleMetier, circuits, natures));
        }
        return modulesMetiersAndroid;
    }

    public com.normetec.prismandroid.model.ModuleMetier conversionModuleMetier(ModuleMetier moduleMetier) {
        com.normetec.prismandroid.model.ModuleMetier moduleMetierAndroid = new com.normetec.prismandroid.model.ModuleMetier();
        moduleMetierAndroid.setCode(moduleMetier.getCode());
        moduleMetierAndroid.setNom(moduleMetier.getNom());
        moduleMetierAndroid.setLibelle(moduleMetier.getLibelle());
        return moduleMetierAndroid;
    }

    /**
     * Adds the module's circuits, its follow-up activity, and whether events may be created during
     * patrols.
     */
    public com.normetec.prismandroid.model.ModuleMetier conversionModuleMetier(ModuleMetier moduleMetier, List<Circuit> circuits,
                                                                                    HashMap<Integer, List<NatureOuRaccourci>> natures) {
        com.normetec.prismandroid.model.ModuleMetier moduleMetierAndroid = new com.normetec.prismandroid.model.ModuleMetier();
        moduleMetierAndroid.setCode(moduleMetier.getCode());
        moduleMetierAndroid.setNom(moduleMetier.getNom());
        moduleMetierAndroid.setLibelle(moduleMetier.getLibelle());
        moduleMetierAndroid.setCircuits(getCircuitsModuleMetier(moduleMetierAndroid, circuits));
        moduleMetierAndroid.setActiviteDeSuivi(moduleMetier.getActiviteSuivi());
        moduleMetierAndroid.setCreationEvenementPatrouille(moduleMetier.isCreationEvenementPatrouille());
        return moduleMetierAndroid;
    }

    /**
     * Collects the module's own natures, keyed by module code. A module other than 0 that allows
     * event creation during patrols also receives module 0's natures, after its own; module 0
     * never receives its list twice.
     */
    public List<NatureOuRaccourci> filtreNatureModuleMetier(com.normetec.prismandroid.model.ModuleMetier m,
                                                            HashMap<Integer, List<NatureOuRaccourci>> natures) {
        ArrayList<NatureOuRaccourci> naturesModules = new ArrayList<>();

        if (natures.containsKey(m.getCode())) {
            naturesModules.addAll(natures.get(m.getCode()));
        }

        // le module 0 fournit aussi ses natures aux modules autorisant la création d'événements en patrouille
        if (m.getCode() != 0 && m.isCreationEvenementPatrouille()) {
            // Key 0 must be in the map whenever this runs, since its list is added without a
            // check.
            naturesModules.addAll(natures.get(0));
        }

        return naturesModules;
    }

    public List<Circuit> getCircuitsModuleMetier(com.normetec.prismandroid.model.ModuleMetier moduleMetier, List<Circuit> circuits) {
        List<Circuit> circuitsModuleMetier = new ArrayList<>();
        for (Circuit c : circuits) {
            // A circuit belongs to a module when its type, parsed as int, equals the module code.
            // The circuit with id "0", the "Sans circuit" entry from conversionCircuits, is given
            // to every module. Each circuit id must be non-null.
            if (GLS.getInt(c.getType()) == moduleMetier.getCode() || c.getId().equals("0")) {
                circuitsModuleMetier.add(c);
            }
        }
        return circuitsModuleMetier;
    }

    /**
     * Field-for-field copy of delegation, name, type, id and centre.
     */
    public Circuit conversionCircuit(prism.commun.Circuit circuit) {
        Circuit circuitAndroid = new Circuit();
        circuitAndroid.setDelegation(circuit.getDelegation());
        circuitAndroid.setNom(circuit.getNom());
        circuitAndroid.setType(circuit.getType());
        circuitAndroid.setId(circuit.getId());
        circuitAndroid.setCentre(circuit.getCentre());
        return circuitAndroid;
    }

    /**
     * Keeps only the road and label of each passage point; null or empty input gives an empty
     * list.
     */
    public ArrayList<com.normetec.prismandroid.model.PointPassage> getPointsPassage(List<PointPassage> pointsPassagePrism) {
        ArrayList<com.normetec.prismandroid.model.PointPassage> pointsPassageAndroid = new ArrayList<>();
        if (pointsPassagePrism != null && !pointsPassagePrism.isEmpty()) {
            for (PointPassage pointPassagePrism : pointsPassagePrism) {
                com.normetec.prismandroid.model.PointPassage pp = new com.normetec.prismandroid.model.PointPassage();
                pp.setRd(pointPassagePrism.getRd());
                pp.setLibelle(pointPassagePrism.getLibelle());
                pointsPassageAndroid.add(pp);
            }
        } else {
            return pointsPassageAndroid;
        }
        return pointsPassageAndroid;
    }

    /**
     * With ajouterSansCircuit, a "Sans circuit" entry with id "0" comes first, and
     * getCircuitsModuleMetier later attaches it to every module. The other circuits follow in
     * input order.
     */
    public ArrayList<Circuit> conversionCircuits(Vector<prism.commun.Circuit> circuits, boolean ajouterSansCircuit) {
        ArrayList<Circuit> circuitsAndroid = new ArrayList<>();
        if (ajouterSansCircuit) {
            Circuit c = new Circuit();
            c.setId("0");
            c.setNom("Sans circuit");
            circuitsAndroid.add(c);
        }

        for (prism.commun.Circuit circuit : circuits) {
            circuitsAndroid.add(conversionCircuit(circuit));
        }
        return circuitsAndroid;
    }

    /**
     * Builds the server event from an event sent by the device; version 1 means a creation. The
     * description is found by the selected index in the nature's descriptions. The position comes
     * from the Localisation when one is given, and otherwise from the device's own localisation.
     * Photos that arrive as byte arrays are written as JPEG files, and field values are read back
     * into an Extension by position.
     */
    public EvenementAdmin conversionEvenement(Localisation localisation, prism.commun.Nature nature, com.normetec.prismandroid.model.evenements.Evenement evenementAndroid,
                                              prism.commun.Utilisateur utilisateur, List<Object> photos) throws Exception {
        boolean creation = evenementAndroid.getNumVersion() == 1;
        EvenementAdmin evenement = new EvenementAdmin();
        Nature natureAndroid = MetierPrismAndroid.getNature(nature.getCode());

        List<ValeurChamp> v = evenementAndroid.getValeurNature().getValeurs();
        ValeurChampCollectionChoixUnique valeurDescription = evenementAndroid.getValeurNature().getDescription();
        ValeurChampLocalisation vLoc = evenementAndroid.getValeurNature().getLocalisation();
        DescriptionNature descriptionNature;

        // The index chosen on the device must be valid in nature.getDescriptions(); otherwise the
        // error is logged and rethrown, which aborts the conversion.
        try {
            descriptionNature = nature.getDescriptions().get(valeurDescription.getIndexSelectionnee());
        } catch (Exception e) {
            Log.error("ERREUR RECUP DESC NATURE " + nature.getCode() + " -- " + valeurDescription.getIndexSelectionnee(), e);
            throw e;
        }

        // Fixed values written for every event coming from the device; none of them depends on the
        // input.
        evenement.setAri(5);
        evenement.setCfi(5);
        evenement.setDatexL01("-");
        evenement.setDatexL02("-");
        evenement.setDatexL03(4);
        evenement.setDatexL04(-1);
        evenement.setDatexL05("-");
        evenement.setDatexL09(-1);
        evenement.setDatexL11(-1);
        evenement.setDatexL12(-1);
        evenement.setDatexLtv(0);
        evenement.setDatexLol("");
        evenement.setDatexLol1("");
        evenement.setDatexLot("");
        // DOB is the nature code carried by the Android value nature.
        evenement.setDob(evenementAndroid.getValeurNature().getCode());
        evenement.setEnd(evenementAndroid.isTermine() ? "Y" : "N");
        evenement.setErf(evenementAndroid.getIdReference());
        evenement.setEtat(1);
        evenement.setForEvent("N");
        GLS.getDate();
        // INP is the device creation time in DATEX format; MST, a few lines below, is the time of
        // this conversion.
        evenement.setInp(GLSDate.toDateDatex(evenementAndroid.getDateCreation()));
        evenement.setLnp("A");
        // The road zone and the user code come from the main course attached to the Android event,
        // so that record must be present.
        evenement.setMse(evenementAndroid.getMainCourante().getZoneRoutiere());
        GLS.getDate();
        evenement.setMst(GLSDate.toDateDatexComplete());
        evenement.setNlq(1);
        evenement.setPhr(descriptionNature.getCode());
        evenement.setVnm(evenementAndroid.getNumVersion());
        evenement.setSna(evenementAndroid.getMainCourante().getCodeUtilisateur());
        evenement.setSnm(evenementAndroid.getIdSituation());
        // STA is always the creation time. STO is the creation time plus 720000 ms (12 minutes),
        // except for a terminated update, where it is the current time. Example: a creation at
        // 10:00 gets STO 10:12.
        if (creation) {
            GLS.getDate();
            evenement.setSta(GLSDate.toDateDatex(evenementAndroid.getDateCreation()));
            GLS.getDate();
            evenement.setSto(GLSDate.toDateDatex(evenementAndroid.getDateCreation() + 720000));
        } else if (evenementAndroid.isTermine()) {
            GLS.getDate();
            evenement.setSta(GLSDate.toDateDatex(evenementAndroid.getDateCreation()));
            GLS.getDate();
            evenement.setSto(GLSDate.toDateDatexComplete());
        } else {
            GLS.getDate();
            evenement.setSta(GLSDate.toDateDatex(evenementAndroid.getDateCreation()));
            GLS.getDate();
            evenement.setSto(GLSDate.toDateDatex(evenementAndroid.getDateCreation() + 720000));
        }

        evenement.setValOpe(1);
        GLS.getDate();
        evenement.setValOpeDate(GLSDate.toDateDatexComplete());

        // The main-course id links the event to the device's MCIG.
        evenement.setMcig(evenementAndroid.getMainCourante().getId());
        evenement.setSource("-");
        evenement.setPosition("t");
        evenement.setEnvoiAuto("0");
        evenement.setPositionBretelle(0);

        evenement.setMot(1);

        // on enregistre pour Serpe
        evenement.setEvenementSerpe(true);

        // Si les valeurs du localisant sont nulles alors on passe par le
        // positionGPS
        if (localisation != null) {
            // With a server Localisation, the length, point, PR data, direction, coordinate list,
            // route and commune come from it, and the error value is cleared.
            evenement.setQue(localisation.getLongueur());

            evenement.setX(localisation.getPoint().getX());
            evenement.setY(localisation.getPoint().getY());
            // A missing start or end PR gives a null department, an empty PR and abscissa -1.
            if (localisation.getPrDebut() != null) {
                evenement.setDeptDeb(GLS.getString(localisation.getPrDebut().getDepartement()));
                evenement.setPrDeb(GLS.getString(localisation.getPrDebut().getPr()));
                evenement.setDistancePrDeb((int) localisation.getPrDebut().getDistancePr());
            } else {
                evenement.setDeptDeb(null);
                evenement.setPrDeb("");
                evenement.setDistancePrDeb(-1);
            }
            if (localisation.getPrFin() != null) {
                evenement.setDeptFin(GLS.getString(localisation.getPrFin().getDepartement()));
                evenement.setPrFin(GLS.getString(localisation.getPrFin().getPr()));
                evenement.setDistancePrFin((int) localisation.getPrFin().getDistancePr());
            } else {
                evenement.setDeptFin(null);
                evenement.setPrFin("");
                evenement.setDistancePrFin(-1);
            }
            try {
                evenement.setSens(localisation.getSens().getSensEvenement());
            } catch (Exception e) {
                // A direction that cannot be computed is logged, and the event keeps whatever sens
                // it already had.
                myConfig.getLogs().error("ERREUR SENS EVENEMENT", e);
            }

            evenement.setListeCoordonnees(Geometry.getGeopointsToString(localisation.getListePoints()));
            evenement.setRoute(localisation.getRoute());
            evenement.setValeur("commune", localisation.getCommune());
            evenement.setValeur("erreur", "");

        } else {
            // conversion de la position de début en UTM
            GeoPoint point = new GeoPoint(evenementAndroid.getLocalisation().getPositionDebut().getX(),
                    evenementAndroid.getLocalisation().getPositionDebut().getY());
            // Without a Localisation, the device start position is projected in place to UTM, and
            // length and direction are -1. PR numbers are turned into strings as they are, so -1
            // becomes "-1".
            point.toUTM();

            evenement.setQue(-1);

            evenement.setX(point.getX());
            evenement.setY(point.getY());
            evenement.setDeptDeb(evenementAndroid.getLocalisation().getDeptDebut() == null ? null : String.valueOf(evenementAndroid.getLocalisation().getDeptDebut()));
            evenement.setPrDeb(String.valueOf(evenementAndroid.getLocalisation().getPrDebut()));
            evenement.setDistancePrDeb(evenementAndroid.getLocalisation().getAbsPrDebut());
            evenement.setDeptFin(evenementAndroid.getLocalisation().getDeptFin() == null ? null : String.valueOf(evenementAndroid.getLocalisation().getDeptFin()));
            evenement.setPrFin(String.valueOf(evenementAndroid.getLocalisation().getPrFin()));
            evenement.setDistancePrFin(evenementAndroid.getLocalisation().getAbsPrFin());
            evenement.setSens(-1);
            evenement.setListeCoordonnees("");
            evenement.setRoute(evenementAndroid.getLocalisation().getAxe());
            evenement.setValeur("commune", "");
            // The device error text is stored with a "-" prefix.
            evenement.setValeur("erreur", "-" + evenementAndroid.getErreur());
        }


        evenement.setTypeEvenement(1);
        evenement.setAppel("");
        evenement.setDonneesComplementaires("");
        evenement.setValeur("cei", "");
        evenement.setValeur("district", "*");
        evenement.setValeur("nature", nature.getCode());
        evenement.setValeur("description", descriptionNature.getLibelle());
        evenement.setValeur("liaisonAxe", "");
        evenement.setValeur("id_patrouille", evenementAndroid.getMainCourante().getIdPatrouille());
        // Links the event to the patrol from the main course and to the server user's id.
        evenement.setValeur("id_utilisateur", utilisateur.getId());

        List<byte[]> photosPrism;

        // Only byte arrays among the photos are kept; other entries, including nulls, are skipped.
        if (photos != null && !photos.isEmpty()) {
            photosPrism = new Vector<>();
            for(Object photo : photos){
                if(photo != null && photo instanceof byte[]){
                    photosPrism.add((byte[]) photo);
                }
            }

            // effacerFichiers and verifierDossier run on the event's image folder only when at
            // least one photo arrived as bytes.
            if(!GLS.estVide(photosPrism)){
                Fichier.effacerFichiers(ServiceBD.getCheminImageEvenement(evenement));
                Fichier.verifierDossier(ServiceBD.getCheminImageEvenement(evenement));

                try {
                    // The loop runs over the original list, not the filtered one, so index i pairs
                    // each byte array with the name at the same position in
                    // evenementAndroid.getPhotos(). Both lists must be in the same order, and the
                    // name list must be at least as long.
                    for (int i = 0; i < photos.size(); i++) {
                        if (!(photos.get(i) instanceof byte[])) {
                            continue;
                        }
                        String dossierImages = ServiceBD.getCheminImageEvenement(evenement);
                        String nom = dossierImages.concat(evenementAndroid.getPhotos().get(i));
                        // The name is joined to the folder and checked by fichierDansDossier,
                        // which throws when it resolves outside that folder.
                        File fichierPhoto = fichierDansDossier(dossierImages, nom);
                        byte[] bPhoto = (byte[]) photos.get(i);

                        myConfig.getLogs().debug("Nom photo " + nom);
                        myConfig.getLogs().debug("Byte photo " + bPhoto);
                        InputStream in = new ByteArrayInputStream(bPhoto);
                        // The bytes are decoded and re-encoded as JPEG. ImageIO.read returns null
                        // for unreadable data, and ImageIO.write then throws, which ends the loop.
                        BufferedImage bImageFromConvert = ImageIO.read(in);
                        myConfig.getLogs().debug("Byte convert photo " + bImageFromConvert);

                        ImageIO.write(bImageFromConvert, "jpg", fichierPhoto);
                    }

                    // Photo names are recorded only when every photo was written. The first
                    // failure stops the loop, is logged, and leaves "photos" unset.
                    evenement.setValeur("photos", evenementAndroid.getPhotos());

                } catch (Exception e) {
                    myConfig.getLogs().error("ERREUR ECRITURE IMAGE", e);
                    e.printStackTrace();
                }
            }
        }

        //on lit les valeurs dans une extension
        Extension attributsEvenements = new Extension();
        // Pairs the i-th nature field with the i-th value, relying on the values being in nature
        // field order. Each field's valueOf yields key/value pairs stored in one flat Extension. A
        // field that throws, including when no value exists at i, is logged and skipped.
        for (int i = 0; i < natureAndroid.getChamps().size(); i++) {
            try {
                List<String[]> values = natureAndroid.getChamps().get(i).valueOf(evenementAndroid.getValeurNature().getValeurs().get(i));
                if (values != null) {
                    for (String[] value : values) {
                        attributsEvenements.setValeur(value[0], value[1]);
                    }
                }
            } catch (Exception e) {
                myConfig.getLogs().error("", e);
            }
        }

        // Guarantees an "etat" key, set to "non défini" when no field provided one.
        if (!attributsEvenements.existe("etat")) {
            attributsEvenements.setValeur("etat", "non défini");
        }
        // The comment field's text becomes SUR, the reverse of the first conversionEvenement,
        // which puts SUR back under "commentaire".
        evenement.setSur(attributsEvenements.getString("commentaire"));
        evenement.setValeur("extension", attributsEvenements);

        return evenement;
    }

    /**
     * Turns comments into main-course entries dated in milliseconds. Type 0 gives plain text with
     * each '§' replaced by a NUL character; any other type gives HTML. Null or empty comments give
     * an empty list.
     */
    public List<MainCouranteReponse.EntreeDeMainCourante> conversionMainCourante(MainCouranteReponse rep, Vector<Commentaire> commentaires, int type) {
        List<MainCouranteReponse.EntreeDeMainCourante> mainCouranteAndroid = new ArrayList<>();
        if (commentaires != null && !commentaires.isEmpty()) {
            for (Commentaire c : commentaires) {
                // Each entry is an inner-class instance bound to the given response object.
                MainCouranteReponse.EntreeDeMainCourante e = rep.new EntreeDeMainCourante();
                GLS.getDate();
                e.date = GLSDate.toDateEnMilliseconde(c.getDate());
                if (type == 0) {
                    e.valeur = c.getCommentaire().replace('§', '\0');
                } else {
                    String commentaire = c.getCommentaire();
                    // Each (+), (-) or (*) marker runs up to the next '§' and becomes bold, struck
                    // bold or underlined bold text followed by <BR>, consuming the trailing '§'
                    // characters. Any remaining '§' becomes <BR>. Example:
                    // "(+)Arrivée§(-)Annulé§fin" becomes
                    // "<B>Arrivée</B><BR><strike><B>Annulé</B></strike><BR>fin".
                    commentaire = commentaire.replaceAll("\\(\\+\\)([^§]*)§*", "<B>$1</B><BR>");
                    commentaire = commentaire.replaceAll("\\(-\\)([^§]*)§*", "<strike><B>$1</B></strike><BR>");
                    commentaire = commentaire.replaceAll("\\(\\*\\)([^§]*)§*", "<U><B>$1</B></U><BR>");
                    commentaire = commentaire.replaceAll(String.valueOf('§'), "<BR>");
                    e.valeur = commentaire;
                }
                mainCouranteAndroid.add(e);
            }
        } else {
            return mainCouranteAndroid;
        }
        return mainCouranteAndroid;
    }

    /**
     * Resolves a photo path and requires it to lie strictly inside the folder. The canonical form
     * resolves "..", so a name such as "../a.jpg" ends up outside the folder and is rejected with
     * an IOException. A path equal to the folder itself is rejected too.
     */
    private static File fichierDansDossier(String dossier, String chemin) throws IOException {
        // Appending "x" before taking the parent makes a folder path ending in a separator its own
        // base: "/img/12/" gives base "/img/12", while "/img/12" without the separator gives
        // "/img".
        File parent = new File(dossier.concat("x")).getParentFile();
        File base = (parent != null ? parent : new File(".")).getCanonicalFile();
        File fichier = new File(chemin).getCanonicalFile();
        if (!fichier.toPath().startsWith(base.toPath()) || fichier.equals(base)) {
            throw new IOException("Nom de photo invalide : " + chemin);
        }
        return fichier;
    }

    public void miseAJour(Extension attributs, Nature natureAndroid, Champ champ, ValeurChamp valeurChamp) {

    }

    /**
     * Packs a VH bar into a file in MetierCommun's temporary folder. A configuration that cannot
     * be obtained is rethrown; a packing failure is logged and then rethrown.
     */
    public File zipBarreauVH(BarreauVH e) throws Exception {
        MyConfiguration myConfig;
        try {
            myConfig = MyConfiguration.getInstance();
        } catch (Exception ex) {
            myConfig = null;
            throw ex;
        }


        if (myConfig != null) {
            try {
                return MetierCommun.instanceOf().zipBarreau(e, MetierCommun.getRepertoireTemporaire(), false);
            } catch (Exception ex) {
                myConfig.getLogs().error("", ex);
                throw ex;
            }
        } else {
            throw new Exception("ERREUR ZIP BARREAUX");
        }
    }

}
