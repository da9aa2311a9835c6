/*
 * Static helpers for road-condition (VH) events. They compare traffic condition codes, map codes
 * C1 to C4 (anything else counts as NR) to colours, and pick out events that cover a whole
 * department so a department map layer can be recoloured. They also delete, save and check the
 * "vh-<zone>" layer files (.don and .ctr), convert BarreauVH beans into EvenementVH objects with
 * UTM coordinates, and decide whether an event is stale. Department recolouring goes from
 * miseAJourDepartementVH through getDepartementsVH and a layer lookup to the static
 * miseAJourDepartementsVH. The staleness checks parse the event date through
 * getDateDerniereMiseAJour, add a number of hours to it and compare the result with
 * GLSDate.maintenant().
 */
package prism.commun.vh;

import symelin.CartesG2;
import symelin.Couche;
import symelin.CoucheUUniverselle;
import symelin.Enregistrement;
import symelin.FichierContMemoire;
import symelin.FichierDonMemoire;
import symelin.FichierProjet;
import symelin.ICouche;

import com.normetec.prismcentral.beans.BarreauVH;

import gls.geometry.GeoPoint;
import gls.geometry.Geometry;
import gls.localisation.pr.LocalisantPr;
import gls.localisation.recherche.Recherche;
import gls.outils.GLS;
import gls.outils.GLSDate;
import gls.outils.fichier.Fichier;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;

import prism.commun.District;
import prism.commun.DistrictAdmin;
import prism.commun.DonneesVH;
import prism.commun.EvenementVH;
import prism.commun.Extension;

public class MetiersVH implements ConstantesVH {

    private static final Logger log = Logger.getLogger(MetiersVH.class);

    /**
     * Public, static and not final, so any caller can change it; doitEtreActualise(DonneesVH) and
     * estBientotTermine read it again on each call.
     */
    public static int DUREE = 2; // durée de validité d'un VH, en heures

    /**
     * Compare deux conditions de circulation et renvoie "-", "+", "=" ou "NR"
     *
     * @param cch
     * @param cch2
     * @return
     */
    public static String getTendanceCC(String cch, String cch2) {
        String tendanceCC;
        // A null, empty or "NR" value on either side returns "NR" before compareToIgnoreCase runs,
        // so the comparison never gets a null.
        if ((null == cch) || (null == cch2) || ("".equals(cch)) || ("".equals(cch2)) || ("NR".equals(cch)) || ("NR".equals(cch2))) {
            tendanceCC = "NR";
        } else {
            // Lexical comparison that ignores case: "C1" against "C3" is negative and gives "-",
            // while "c2" against "C2" gives "=".
            int tendance = cch.compareToIgnoreCase(cch2);
            if (tendance < 0) {
                tendanceCC = "-";
            } else if (tendance > 0) {
                tendanceCC = "+";
            } else {
                tendanceCC = "=";
            }
        }
        return tendanceCC;
    }

    public static void miseAJourDepartementsVH(Couche coucheDepartement, DonneesVH donneesVH) throws Exception {
        // The layer is coloured and shown only when the code matches "NR"; any other code hides
        // it. For an exact "NR", getCouleurEvenementVH matches none of C1 to C4 and returns
        // COULEUR_CC_NR.
        if (GLS.egal(donneesVH.getCch(), "NR")) {
            Color couleurCCH = getCouleurEvenementVH(donneesVH);
            // One colour is used for both outline and fill.
            coucheDepartement.setCouleursCont(new Color[]{couleurCCH});
            coucheDepartement.setCouleursFond(new Color[]{couleurCCH});
            coucheDepartement.setVisible(true);
        } else {
            coucheDepartement.setVisible(false);
        }
    }

    /**
     * Returns a new vector holding the same element references in the same order; empty input
     * gives an empty vector.
     */
    public static Vector<DonneesVH> getItineraireVH(Vector<DonneesVH> evenementsVH) {
        Vector<DonneesVH> departementsVH = new Vector<DonneesVH>();
        if (!GLS.estVide(evenementsVH)) {
            for (DonneesVH evenementVH : evenementsVH) {
                departementsVH.add(evenementVH);
            }
            return departementsVH;
        }
        return departementsVH;
    }

    public static Color getCouleurEvenementVH(DonneesVH evenementVH) {
        // Exact, case-sensitive match with no null check: a null code throws NullPointerException
        // and "c1" gets the NR colour.
        if (evenementVH.getCch().equals("C1")) {
            return ConstantesVH.COULEUR_CC_C1;
        } else if (evenementVH.getCch().equals("C2")) {
            return ConstantesVH.COULEUR_CC_C2;
        } else if (evenementVH.getCch().equals("C3")) {
            return ConstantesVH.COULEUR_CC_C3;
        } else if (evenementVH.getCch().equals("C4")) {
            return ConstantesVH.COULEUR_CC_C4;
        } else {
            return ConstantesVH.COULEUR_CC_NR;
        }
    }

    /**
     * Every event is applied in turn to the same layer, and each call overwrites its colours and
     * visibility, so only the last event in the vector decides the final state.
     */
    public void miseAJourZoneVH(Couche coucheDepartement, Vector<DonneesVH> departementsVH) throws Exception {
        int nb = departementsVH.size();
        if (nb > 0) {
            for (DonneesVH eVH : departementsVH) {
                miseAJourDepartementsVH(coucheDepartement, eVH);
            }
            return;
        }
        return;
    }

    public static void sauvegardeCoucheVH(CartesG2 cartes, String cheminStructureVH, String zone) throws IOException {
        // The previous .don and .ctr files are deleted before anything is written, so if a write
        // fails the old version is already gone from disk.
        effacerCoucheVH(cheminStructureVH, zone);
        // The map layer is looked up as "vh", while the files are named from the zone: zone "nord"
        // writes completerChemin(path) followed by "vh-nord.don" and then "vh-nord.ctr".
        ICouche coucheVH = cartes.getCouche("vh");
        try {
            // A failed .don or .ctr write is logged and thrown to the caller, so a .don that fails
            // leaves the .ctr unwritten.
            coucheVH.getDon().toFile(Fichier.completerChemin(cheminStructureVH).concat((getNomCoucheStructureVH(zone))).concat(".don"));
        } catch (Exception e) {
            MetiersVH.log.error("ERREUR SAUVEGARDE COUCHE VH DON - " + Fichier.completerChemin(cheminStructureVH).concat((getNomCoucheStructureVH(zone))).concat(".don"), e);
            throw e;
        }
        try {
            coucheVH.getCont().toFile(Fichier.completerChemin(cheminStructureVH).concat((getNomCoucheStructureVH(zone))).concat(".ctr"));
        } catch (Exception e) {
            MetiersVH.log.error("ERREUR SAUVEGARDE COUCHE VH CTR - " + Fichier.completerChemin(cheminStructureVH).concat((getNomCoucheStructureVH(zone))).concat(".ctr"), e);
            throw e;
        }
        // Logged only when both writes have succeeded.
        MetiersVH.log.info("Regénération de la couche VH - " + cheminStructureVH + " effectuée avec succès");
    }

    public static boolean estDepartementVH(EvenementVH evenementVH) {
        // A department-wide event has axis, start PR and end PR all equal to "NR". A null event
        // returns false, but a null axis or PR throws.
        if ((evenementVH != null)
                && (evenementVH.getAxe().equals("NR"))
                && (evenementVH.getPrDebut().equals("NR"))
                && (evenementVH.getPrFin().equals("NR"))) {
            return true;
        }
        return false;
    }

    public static Color getCouleurDepartementVH(EvenementVH evenementVH) {
        // Same code-to-colour mapping as getCouleurEvenementVH, using the department palette
        // instead.
        if (evenementVH.getCch().equals("C1")) {
            return ConstantesVH.COULEUR_CC_DEPARTEMENT_C1;
        } else if (evenementVH.getCch().equals("C2")) {
            return ConstantesVH.COULEUR_CC_DEPARTEMENT_C2;
        } else if (evenementVH.getCch().equals("C3")) {
            return ConstantesVH.COULEUR_CC_DEPARTEMENT_C3;
        } else if (evenementVH.getCch().equals("C4")) {
            return ConstantesVH.COULEUR_CC_DEPARTEMENT_C4;
        } else {
            return ConstantesVH.COULEUR_CC_DEPARTEMENT_NR;
        }
    }

    /**
     * Keeps only department-wide events and looks each one up by id in the layer field
     * numChampDepartement. Events that are found contribute their id and colour; the layer is
     * updated and reindexed only if at least one event matched.
     */
    public void miseAJourDepartementVH(CoucheUUniverselle coucheDepartement, int numChampDepartement, Vector<EvenementVH> evenementsVH) throws Exception {
        Vector<EvenementVH> departementsVH = getDepartementsVH(evenementsVH);
        int nb = departementsVH.size();
        if (nb > 0) {
            Vector<String> listeDepartementsVH = new Vector<String>();
            Vector<Color> listeCCVH = new Vector<Color>();
            Enregistrement departement;
            for (EvenementVH eVH : departementsVH) {
                try {
                    // A lookup that throws is handled like one that returns null: the event is
                    // skipped.
                    departement = Recherche.getEnregistrement(coucheDepartement, numChampDepartement, eVH.getId());
                } catch (Exception e) {
                    // département introuvable dans la couche
                    departement = null;
                }
                if (departement != null) {
                    // Ids and colours are added together, so index i in both vectors refers to the
                    // same department.
                    listeDepartementsVH.add(eVH.getId());
                    listeCCVH.add(getCouleurDepartementVH(eVH));
                }
            }
            if (!GLS.estVide(listeDepartementsVH)) {
                try {
                    miseAJourDepartementsVH(coucheDepartement, listeDepartementsVH, listeCCVH);
                    // Runs only after miseAJourCoucheU returns normally; if the update throws, the
                    // exception propagates and setIndex is skipped.
                    coucheDepartement.setIndex();
                } catch (Exception e) {
                    throw e;
                }
            }
        }
    }

    /**
     * Precondition: both vectors have the same size n. Five of the arrays get n+1 slots, with the
     * last slot a catch-all "TOUC" entry in the NR colour, while val keeps only the n ids.
     * Example: ids "29" and "56" with colours A and B give taille 3, coufond {A, B, NR} and lib
     * {"29", "56", "TOUC"}.
     */
    public static void miseAJourDepartementsVH(CoucheUUniverselle coucheDepartement, Vector<String> listeDepartementsVH, Vector<Color> listeCCVH) throws Exception {
        int taille = listeCCVH.size() + 1;
        String[] val = GLS.toTableauString(listeDepartementsVH);
        Color[] coufond = new Color[taille];
        Color[] coucont = new Color[taille];
        int[] tr = new int[taille];
        String[] lib = new String[taille];
        String[] ic = new String[taille];
        for (int i = 0; i < listeCCVH.size(); i++) {
            coufond[i] = listeCCVH.get(i);
            coucont[i] = Color.lightGray;
            tr[i] = 1;
            lib[i] = val[i];
            ic[i] = "";
        }
        coufond[taille - 1] = ConstantesVH.COULEUR_CC_NR;
        coucont[taille - 1] = Color.lightGray;
        tr[taille - 1] = 1;
        lib[taille - 1] = "TOUC";
        ic[taille - 1] = "";
        coucheDepartement.miseAJourCoucheU(val, coufond, coucont, tr, lib, ic);
    }

    /**
     * Filters with estDepartementVH and keeps the input order; empty input gives an empty vector.
     */
    public static Vector<EvenementVH> getDepartementsVH(Vector<EvenementVH> evenementsVH) {
        Vector<EvenementVH> departementsVH = new Vector<EvenementVH>();
        if (!GLS.estVide(evenementsVH)) {
            for (EvenementVH evenementVH : evenementsVH) {
                if (estDepartementVH(evenementVH)) {
                    departementsVH.add(evenementVH);
                }
            }
            return departementsVH;
        }
        return departementsVH;
    }

    /**
     * Builds the same two paths that sauvegardeCoucheVH and verificationExistanceCoucheVH use; a
     * file that does not exist is skipped without error.
     */
    public static void effacerCoucheVH(String cheminStructureVH, String zone) {
        String cheminCoucheDonVH = Fichier.completerChemin(cheminStructureVH) + getNomCoucheStructureVH(zone) + ".don";
        String cheminCoucheCtrVH = Fichier.completerChemin(cheminStructureVH) + getNomCoucheStructureVH(zone) + ".ctr";
        if (Fichier.existe(cheminCoucheDonVH)) {
            Fichier.effacerFichier(cheminCoucheDonVH);
        }
        if (Fichier.existe(cheminCoucheCtrVH)) {
            Fichier.effacerFichier(cheminCoucheCtrVH);
        }
    }

    /**
     * Flattens the events of every district of every Dir, in order, through the Vector overload
     * below; a null dir list throws.
     */
    public static List<EvenementVH> getEvenementsVH(VH vh) {
        List<EvenementVH> evenementsVH = new ArrayList<EvenementVH>();
        for (Dir dir : vh.getDirs()) {
            evenementsVH.addAll(getEvenementsVH(dir.getDistricts()));
        }
        return evenementsVH;
    }

    public static String getNomCoucheStructureVH(String zone) {
        return "vh-" + zone;
    }

    /**
     * True only when both files exist; the .don file is checked first.
     */
    public static boolean verificationExistanceCoucheVH(String cheminCarto, String zone) {
        String cheminCoucheDonVH = Fichier.completerChemin(cheminCarto) + getNomCoucheStructureVH(zone) + ".don";
        String cheminCoucheCtrVH = Fichier.completerChemin(cheminCarto) + getNomCoucheStructureVH(zone) + ".ctr";
        if (!Fichier.existe(cheminCoucheDonVH)) {
            return false;
        }
        if (!Fichier.existe(cheminCoucheCtrVH)) {
            return false;
        }
        return true;
    }

    public static Vector<EvenementVH> getEvenementsVH(Vector<DistrictAdmin> districts) {
        Vector<EvenementVH> evenementsVHDistricts = new Vector<EvenementVH>();
        for (DistrictAdmin district : districts) {
            // Vector.addAll throws NullPointerException if a district returns a null event list.
            evenementsVHDistricts.addAll(district.getEvenementsVh());
        }
        return evenementsVHDistricts;
    }

    /**
     * Parses the event date with GLSDate.formatDateComplete; the staleness checks then add hours
     * directly to the Calendar returned here.
     */
    public static Calendar getDateDerniereMiseAJour(DonneesVH evenement) {
        return GLSDate.toDate(evenement.getDate(), GLSDate.formatDateComplete);
    }

    public static Vector<EvenementVH> convertir(List<BarreauVH> barreaux) {
        Vector<EvenementVH> l = new Vector<EvenementVH>();
        for (BarreauVH b : barreaux) {
            // One event per bean, in list order.
            l.add(convertir(b));
        }
        return l;
    }

    public static EvenementVH convertir(BarreauVH b) {
        EvenementVH evenement = new EvenementVH();
        evenement.setId(b.getTronconID());
        evenement.setDescription(b.getLibelle());
        evenement.setAxe(b.getAxe());
        // Each PR is built from the PR number and its abscissa through LocalisantPr.toString().
        evenement.setPrDebut(new LocalisantPr(b.getPrDebut(), b.getAbscissePrDebut()).toString());
        evenement.setPrFin(new LocalisantPr(b.getPrFin(), b.getAbscissePrFin()).toString());
        evenement.setSens(b.getSens());
        evenement.setCch(b.getCch());
        evenement.setCch2(b.getCch2());
        // cchGrt takes the same source value as cch.
        evenement.setCchGrt(b.getCch());
        evenement.setTendanceCC(b.getTendanceCC());
        evenement.setTraitement(b.getTraitement());
        evenement.setMeteo(b.getMeteo());
        evenement.setCommentaire(b.getCommentaire());
        evenement.setCommentaireInterne(b.getCommentaireInterne());
        evenement.setEquipements(b.getEquipements());
        evenement.setDepartementPrDebut(b.getDepartementPrDebut());
        evenement.setDepartementPrFin(b.getDepartementPrFin());
        evenement.setLongueur(b.getLongueur());
        evenement.setDistrict(b.getDelegation());
        evenement.setEtatChaussee(b.getEtatChaussee());
        evenement.setVent(b.getVent());
        evenement.setTemperature(b.getTemperature());
        // The positive and negative fields receive the same coordinates, converted again on each
        // call: flattened here, and kept as separate polylines in the Multi fields below.
        evenement.setCoordonneesPositif(Geometry.getFloatToString(convertCoordonnees(b)));
        evenement.setCoordonneesNegatif(Geometry.getFloatToString(convertCoordonnees(b)));
        evenement.setCoordonneesPositifMulti(Geometry.getFloatToString(convertCoordonneesMulti(b)));
        evenement.setCoordonneesNegatifMulti(Geometry.getFloatToString(convertCoordonneesMulti(b)));
        return evenement;
    }

    /**
     * Renvoie vrai si c'est le jour
     *
     * @param cal
     * @return
     */
    public static boolean estJour(Calendar cal) {
        // Day runs from 06:00 to 20:59. Hour 21 or hour 5 counts as night, hour 6 counts as day.
        int heure = cal.get(Calendar.HOUR_OF_DAY);
        if (heure >= 21 || heure < 6) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Renvoi vrai si on a le droit de verrouiller les equipements, faux sinon
     *
     * @param districts
     * @param monDistrict
     * @return
     */
    public static boolean verrouillage(Vector<District> districts, String monDistrict) {
        // With "*", returns true if at least one district does not have "verrouille" set to true
        // (the default is false). Example: two districts, one locked and one unset, give true.
        boolean verrouillage = false;
        // monDistrict must not be null, because equals is called on it.
        if (monDistrict.equals("*")) {
            for (District d : districts) {
                if (!d.getExtension().getBoolean("verrouille", false)) {
                    verrouillage = true;
                }
            }
            return verrouillage;
        }
        //d'abord on identifie le district
        int i = GLS.getIndiceObjetListe(districts, monDistrict);
        // A district name not found in the list returns false.
        if (i > -1) { //le district existe
            District district = districts.get(i);
            if (!district.getExtension().getBoolean("verrouille", false)) {
                verrouillage = true;
            }
        }
        return verrouillage;
    }

    public static float[][][] convertCoordonneesMulti(BarreauVH b) {
        float[][][] f;
        if (b.getXs() != null) {
            // One entry per polyline, with row 0 for x and row 1 for y, each as long as that
            // polyline's x array. getYs() must have an array of matching length at each index.
            f = new float[b.getXs().size()][2][];
            int i = 0;
            for (int xi = 0; xi < b.getXs().size(); xi++) {
                double lx[] = b.getXs().get(xi);
                double ly[] = b.getYs().get(xi);
                f[xi][0] = new float[lx.length];
                f[xi][1] = new float[lx.length];
                i = 0;
                for (int j = 0; j < lx.length; j++) {
                    // Each source point is converted to UTM and then narrowed to float.
                    GeoPoint g = new GeoPoint(lx[j], ly[j]).toUTM();
                    f[xi][0][i] = (float) g.getX();
                    f[xi][1][i++] = (float) g.getY();
                }
            }
        } else {
            // Without x coordinates the result is null.
            f = null;
        }
        return f;

    }

    /**
     * Renvoie les coordonnees geographiques convertit en UTM du barreau
     *
     * @param b
     * @return
     */
    public static float[][] convertCoordonnees(BarreauVH b) {
        // Concatenates every polyline into one pair of rows: polylines of 3 and 2 points give
        // float[2][5], with i running on across polylines.
        float[][] f;
        int length = 0;
        if (b.getXs() != null) {
            for (double[] d : b.getXs()) {
                length += d.length;
            }
            f = new float[2][length];
            int i = 0;
            for (int xi = 0; xi < b.getXs().size(); xi++) {
                double lx[] = b.getXs().get(xi);
                double ly[] = b.getYs().get(xi);
                for (int j = 0; j < lx.length; j++) {
                    GeoPoint g = new GeoPoint(lx[j], ly[j]).toUTM();
                    f[0][i] = (float) g.getX();
                    f[1][i++] = (float) g.getY();
                }
            }
        } else {
            f = null;
        }
        return f;
    }

    /**
     * Verifie qu'un evenement vh est bien d'actualite
     *
     * @param evenementVH
     * @param configVH
     * @return
     */
    public static boolean doitEtreActualise(DonneesVH evenementVH, Extension configVH) {
        // Validity in hours for events last updated by day and by night, read from configuration
        // with 2 and 3 as the fallback values passed to GLS.getInt.
        int validiteEvenementJour = GLS.getInt(configVH.getString("validiteEvenementVhJour"), 2);
        int validiteEvenementNuit = GLS.getInt(configVH.getString("validiteEvenementVhNuit"), 3);
        return doitEtreActualise(evenementVH, validiteEvenementJour, validiteEvenementNuit);
    }

    public static boolean doitEtreActualise(DonneesVH evenementVH) {
        Calendar maintenant = GLSDate.maintenant();
        Calendar dateDerniereMiseAJourEvenement = getDateDerniereMiseAJour(evenementVH);
        // Stale once last update plus DUREE hours is before now. With an update at 10:00 and DUREE
        // 2, it is true at 12:01 and false at 11:59.
        dateDerniereMiseAJourEvenement.add(Calendar.HOUR_OF_DAY, DUREE);
        return dateDerniereMiseAJourEvenement.before(maintenant);
    }

    public static boolean doitEtreActualise(DonneesVH evenementVH, int validiteEvenementJour, int validiteEvenementNuit) {
        Calendar maintenant = GLSDate.maintenant();
        Calendar dateDerniereMiseAJourEvenement = getDateDerniereMiseAJour(evenementVH);
        // Day or night is decided by the hour of the last update, not by the current time. An
        // update at 20:30 gets 2 hours and is stale after 22:30; one at 21:15 gets 3 hours and is
        // stale after 00:15.
        int validite = estJour(dateDerniereMiseAJourEvenement) ? validiteEvenementJour : validiteEvenementNuit;
        dateDerniereMiseAJourEvenement.add(Calendar.HOUR_OF_DAY, validite);
        return dateDerniereMiseAJourEvenement.before(maintenant);
    }

    public static boolean estBientotTermine(DonneesVH evenementVH) {
        Calendar maintenant = GLSDate.maintenant();
        Calendar dateDerniereMiseAJourEvenement = getDateDerniereMiseAJour(evenementVH);
        dateDerniereMiseAJourEvenement.add(Calendar.HOUR_OF_DAY, DUREE);
        // Moving now forward one hour makes this true in the last hour of validity and after it.
        // With an update at 10:00 and DUREE 2, it is true after 11:00.
        maintenant.add(Calendar.HOUR_OF_DAY, 1);
        return maintenant.after(dateDerniereMiseAJourEvenement);
    }

    /**
     * Registers an in-memory "vh" theme whose fields come from ConstantesVH. Any exception while
     * creating or adding it is swallowed, so the project can be left without the theme and the
     * caller is not told.
     */
    public static void ajouterThemeVH(FichierProjet fichierProjet) {
        FichierDonMemoire donVH = null;
        FichierContMemoire contVH = null;

        try { // on crée le thème vh
            donVH = new FichierDonMemoire("vh", "vh", champsCoucheVH, libelleChampsCoucheVH, typeChampsCoucheVH, tailleChampsCoucheVH);
            contVH = new FichierContMemoire("vh", "vh", 'l', 10);
            fichierProjet.ajouterTheme("vh", donVH, contVH);
        } catch (Exception e) {
            // pas de VH
        }
        
    }
}
