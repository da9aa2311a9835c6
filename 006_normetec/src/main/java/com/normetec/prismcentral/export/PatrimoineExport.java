/*
 * Builds a CSV export of a list of events, all of one configured nature code, and returns it as an
 * in-memory byte stream. `csv` fetches the export configuration for that nature and the "csv"
 * format from the business service, then hands its title and field list to `export`. When the
 * field list is "*", columns are found from the fields of each event's nature: values are kept per
 * event in maps and written only after every event has been seen, so each row gets every column.
 * Otherwise the columns come from the semicolon-separated field list and the configured title, and
 * rows are written as soon as each event is processed. Both modes add the same leading columns
 * (event id, CTCG, category, RD, PR, Sens) and trailing columns (photo count, latitude,
 * longitude).
 */
package com.normetec.prismcentral.export;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.IComposantFactory;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.NatureExport;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.export.csv.CSVComposantFactory;
import com.normetec.prismcentral.export.csv.ChampCSV;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PatrimoineExport {

    private IBusinessService service;

    public PatrimoineExport(IBusinessService service) {
        this.service = service;
    }

    // Format CSV
    public InputStream csv(String nature, List<Evenement> listPatrimoine) {
        // The configuration is looked up by nature code and the fixed format "csv"; when nothing
        // is found the caller gets null rather than an empty stream, and only a warning is logged.
        NatureExport natureExport = service.getNatureExport(nature, "csv");
        if (natureExport != null) {
            return export(listPatrimoine, natureExport.getTitre(), natureExport.getChamps());
        } else {
            Log.warn("Export de " + nature + " non défini");
            return null;
        }
    }

    /**
     * `champs` is either "*" or names separated by ";", where a name of the form "A:B" fills one
     * column with several fields; `titre` is appended verbatim to the header in the explicit mode,
     * so it must already be quoted and ";"-separated with one entry per item of `champs` for
     * headers and cells to line up.
     */
    private InputStream export(List<Evenement> listPatrimoine, String titre, String champs) {
        // Contenu de la chaine de retour
        StringBuffer sbContenu = new StringBuffer();
        // Colonnes titres du fichier CSV
        StringBuffer sbTitre = new StringBuffer();
        // Retour de la méthode
        StringBuffer sbRetour = new StringBuffer();
        // Nature templates keyed by nature code, fetched once and shared by every event of the
        // export.
        Map<String, Nature> natures = service.getNatures();
        // The three header maps go from column code to header text; a LinkedHashMap keeps the
        // order in which codes were first seen, which becomes the column order in the "*" mode:
        // leading fixed columns, then field columns, then trailing fixed columns.
        Map<String, String> mapTitresDeb = new LinkedHashMap<String, String>();
        Map<String, String> mapTitresMid = new LinkedHashMap<String, String>();
        Map<String, String> mapTitresFin = new LinkedHashMap<String, String>();
        // One map per event in the "*" mode, keyed by column code, turned into text only once all
        // columns are known.
        List<Map<String, String>> listMapValeurs = new ArrayList<Map<String, String>>();

        IComposantFactory factory = new CSVComposantFactory();
        for (Evenement evenement : listPatrimoine) {
            // The template is deep-copied because `chargerValeurs` below fills it with this
            // event's values; working on the shared template from `natures` would carry one
            // event's values into the next.
            Nature nature = (Nature) DeepCopy.copy(natures.get(evenement.getValeurNature().getCode()));
            for (Champ champ : nature.getChamps()) {
                @SuppressWarnings("unchecked")
                List<ChampCSV> champscsv = (List<ChampCSV>)champ.getView(factory);
                for (ChampCSV champcsv : champscsv) {
                    // The first label seen for a code wins; an empty label falls back to the code,
                    // so a code "HAUT" with label "" gets the header "HAUT".
                    if (!mapTitresMid.containsKey(champcsv.getCode())) {
                        if ("".equals(champcsv.getLibelle())) {
                            mapTitresMid.put(champcsv.getCode(), champcsv.getCode());
                        } else {
                            mapTitresMid.put(champcsv.getCode(), champcsv.getLibelle());
                        }
                    }
                }
            }
            // This runs after the header loop, which needs only codes and labels; from here on the
            // views built by the factory carry this event's values.
            nature.chargerValeurs(evenement.getValeurNature());
            // Noms des champs retenus par le filtrage
            List<Champ> listeChamp = MetierCommun.getChampsFiltresTest(nature);
            List<String> champsValide = new ArrayList<String>();
            for (Champ champ : listeChamp) {
                champsValide.add(champ.getNom());
            }
            // Fields indexed by name for the explicit mode's lookups; if two fields share a name,
            // the later one is kept.
            HashMap<String, Champ> mapChamp = new LinkedHashMap<String, Champ>();
            for (Champ champ : nature.getChamps()) {
                mapChamp.put(champ.getNom(), champ);
            }

            if ("*".equals(champs)) {
                Map<String, String> mapValeurs = new LinkedHashMap<String, String>();
                // The leading headers are registered while the first event is processed; later
                // events only find them already present.
                if (!mapTitresDeb.containsKey("ID EVT")) {
                    mapTitresDeb.put("ID EVT", "ID EVT");
                }
                mapValeurs.put("ID EVT", "" + evenement.getkEventid());
                if (!mapTitresDeb.containsKey("CTCG")) {
                    mapTitresDeb.put("CTCG", "CTCG");
                }
                mapValeurs.put("CTCG", evenement.getCei());
                if (!mapTitresDeb.containsKey("Catégorie")) {
                    mapTitresDeb.put("Catégorie", "Catégorie");
                }
                mapValeurs.put("Catégorie", evenement.getValeurNature().getDescription().getValeur());
                if (!mapTitresDeb.containsKey("RD")) {
                    mapTitresDeb.put("RD", "RD");
                }
                mapValeurs.put("RD", evenement.getLocalisation().getAxe());
                if (!mapTitresDeb.containsKey("PR")) {
                    mapTitresDeb.put("PR", "PR");
                }
                if (!mapTitresDeb.containsKey("Sens")) {
                    mapTitresDeb.put("Sens", "Sens");
                }

                // A direction of -1 empties both PR and Sens; otherwise PR is "start+offset", so a
                // start of 12 with offset 350 gives "12+350", and a start of -1 gives an empty PR.
                if (evenement.getLocalisation().getSensPr() != -1) {
                    if (evenement.getLocalisation().getPrDebut() != -1) {
                        mapValeurs.put("PR", evenement.getLocalisation().getPrDebut() + "+" + evenement.getLocalisation().getAbsPrDebut());
                    } else {
                        mapValeurs.put("PR", "");
                    }
                    mapValeurs.put("Sens", "" + evenement.getLocalisation().getSensPr());
                } else {
                    mapValeurs.put("PR", "");
                    mapValeurs.put("Sens", "");
                }

                // In this mode every field of the nature is written, without the filtering applied
                // in the explicit mode; a later view with the same CSV code overwrites the earlier
                // value in this row.
                Set<String> keySet = mapChamp.keySet();
                for (String key : keySet) {
                    Champ champ = mapChamp.get(key);
                    @SuppressWarnings("unchecked")
                    List<ChampCSV> champscsv = (List<ChampCSV>)champ.getView(factory);
                    for (ChampCSV champcsv : champscsv) {
                        mapValeurs.put(champcsv.getCode(), champcsv.getValeur());
                    }
                }

                if (!mapTitresFin.containsKey("PHOTOS")) {
                    mapTitresFin.put("PHOTOS", "PHOTOS");
                }
                mapValeurs.put("PHOTOS", evenement.getPhotos().size() + "");
                if (!mapTitresFin.containsKey("Latitude")) {
                    mapTitresFin.put("Latitude", "Latitude");
                }
                // Latitude is taken from X and longitude from Y of the start position.
                mapValeurs.put("Latitude", evenement.getLocalisation().getPositionDebut().getX() + "");
                if (!mapTitresFin.containsKey("Longitude")) {
                    mapTitresFin.put("Longitude", "Longitude");
                }
                mapValeurs.put("Longitude", evenement.getLocalisation().getPositionDebut().getY() + "");
                // The row is only stored here; codes that other natures add later still get a cell
                // when the rows are written.
                listMapValeurs.add(mapValeurs);

            } else {
                // Génération du contenu du fichier CSV
                sbContenu.append("\n");
                // Each row starts with a newline, so the header line ends without one; only the
                // category and field values have their double quotes doubled, while the other
                // fixed values are written as they are.
                sbContenu.append("\"" + evenement.getkEventid() + "\";");
                sbContenu.append("\"" + evenement.getCei() + "\";");
                sbContenu.append("\"" + String.valueOf(evenement.getValeurNature().getDescription().getValeur()).replace("\"", "\"\"") + "\";");
                sbContenu.append("\"" + evenement.getLocalisation().getAxe() + "\";");
                if (evenement.getLocalisation().getSensPr() != -1) {
                    if (evenement.getLocalisation().getPrDebut() != -1) {
                        sbContenu.append("\"" + evenement.getLocalisation().getPrDebut() + "+" + evenement.getLocalisation().getAbsPrDebut() + "\";");
                    } else {
                        sbContenu.append("\"\";");
                    }
                    sbContenu.append("\"" + evenement.getLocalisation().getSensPr() + "\";");
                } else {
                    sbContenu.append("\"\";");
                    sbContenu.append("\"\";");
                }

                // ------------------------------------------------------------------
                // Champs spécifiques de saisie. Boucle sur chacun des champs configurés
                // ------------------------------------------------------------------
                for (String champ : champs.split(";")) {
                    // traitement des composés
                    if (champ.contains(":")) {
                        String valeur = "";
                        for (String champTmp : champ.split(":")) {
                            if ((mapChamp.get(champTmp) != null) && (champsValide.contains(champTmp))) {
                                Champ ch = mapChamp.get(champTmp);
                                @SuppressWarnings("unchecked")
                                List<ChampCSV> champscsv = (List<ChampCSV>)ch.getView(factory);
                                for (ChampCSV champcsv : champscsv) {
                                    valeur += champcsv.getValeur();
                                }
                            }
                        }
                        sbContenu.append("\"" + valeur.replace("\"", "\"\"") + "\";");
                    } else { // champ simple
                        String valeur = "";
                        // A missing or filtered-out field still writes an empty quoted cell, so
                        // every row keeps one cell per entry of `champs`.
                        if ((mapChamp.get(champ) != null) && (champsValide.contains(champ))) {
                            Champ ch = mapChamp.get(champ);
                            @SuppressWarnings("unchecked")
                            List<ChampCSV> champscsv = (List<ChampCSV>)ch.getView(factory);
                            for (ChampCSV champcsv : champscsv) {
                                valeur += champcsv.getValeur();
                            }
                        }
                        sbContenu.append("\"" + valeur.replace("\"", "\"\"") + "\";");
                    }
                }
                // ------------------------------------------------------------------

                sbContenu.append("\"" + evenement.getPhotos().size() + "\";");
                sbContenu.append("\"" + evenement.getLocalisation().getPositionDebut().getX() + "\";");
                sbContenu.append("\"" + evenement.getLocalisation().getPositionDebut().getY() + "\";");
            }
        }

        // Headers are written only now, because they are the union of columns found across all
        // events.
        if ("*".equals(champs)) {
            for (String key : mapTitresDeb.keySet()) {
                sbTitre.append("\"" + mapTitresDeb.get(key) + "\";");
            }
            for (String key : mapTitresMid.keySet()) {
                sbTitre.append("\"" + mapTitresMid.get(key) + "\";");
            }
            for (String key : mapTitresFin.keySet()) {
                sbTitre.append("\"" + mapTitresFin.get(key) + "\";");
            }
            sbRetour.append(sbTitre);

            // Each row walks the full header order; a code the event's nature lacks becomes an
            // empty cell, so a nature without "HAUT" still gets "" under that column.
            for (Map<String, String> mapValeurs : listMapValeurs) {
                sbContenu.append("\n");
                for (String key : mapTitresDeb.keySet()) {
                    if (mapValeurs.get(key) != null) {
                        sbContenu.append("\"" + mapValeurs.get(key).replace("\"", "\"\"") + "\";");
                    } else {
                        sbContenu.append("\"\";");
                    }
                }
                for (String key : mapTitresMid.keySet()) {
                    if (mapValeurs.get(key) != null) {
                        sbContenu.append("\"" + mapValeurs.get(key).replace("\"", "\"\"") + "\";");
                    } else {
                        sbContenu.append("\"\";");
                    }
                }
                for (String key : mapTitresFin.keySet()) {
                    if (mapValeurs.get(key) != null) {
                        sbContenu.append("\"" + mapValeurs.get(key).replace("\"", "\"\"") + "\";");
                    } else {
                        sbContenu.append("\"\";");
                    }
                }
            }
            sbRetour.append(sbContenu);
        } else {
            // ------------------------------------------------------------------
            // Génération des colonnes
            sbTitre.append("\"ID EVT\";\"CTCG\";\"Catégorie\";\"RD\";\"PR\";\"Sens\";");
            sbTitre.append(titre);
            sbTitre.append(";\"PHOTOS\";\"Latitude\";\"Longitude\"");
            // ------------------------------------------------------------------
            sbRetour.append(sbTitre);
            sbRetour.append(sbContenu);
        }

        // `getBytes` with windows-1252 replaces any character that code page cannot hold with the
        // charset's replacement byte, and the whole text is held in memory before the stream is
        // returned.
        return new ByteArrayInputStream(sbRetour.toString().getBytes(Charset.forName("windows-1252")));
    }

}
