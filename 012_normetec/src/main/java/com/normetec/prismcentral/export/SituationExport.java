/*
 * Turns a list of situations, each holding events, into a downloadable InputStream in one of
 * several formats. The export(Object, …) entry point dispatches on a type key to methods that
 * either delegate to a dedicated exporter (paper documents, work sheets, tables, constat reports,
 * spreadsheet models, photo archives, map images) or build CSV or JSON text themselves. The CSV
 * and JSON builders share one pattern: look up each event's nature in service.getNatures(), load
 * the event's values into a copy of that nature, render its filtered fields through a
 * format-specific component factory, then add fixed columns. Most delegating methods log a failure
 * and return null, so callers must expect a null stream. The photo export instead throws, and the
 * partner export rethrows.
 */
package com.normetec.prismcentral.export;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.IComposantFactory;
import com.normetec.prismbirtbean.RapportEvenementBean;
import com.normetec.prismcentral.ConstantesCSV;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.Partenaire;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.data.IExportService;
import com.normetec.prismcentral.export.apachepoi.APModelExport;
import com.normetec.prismcentral.export.apachepoi.APSituationExport;
import com.normetec.prismcentral.export.csv.CSVComposantFactory;
import com.normetec.prismcentral.export.csv.CSVUtils;
import com.normetec.prismcentral.export.csv.ChampCSV;
import com.normetec.prismcentral.export.factory.RapportEvenementBeanFactory;
import com.normetec.prismcentral.export.i18n.ReportI18n;
import com.normetec.prismcentral.export.json.ChampJSON;
import com.normetec.prismcentral.export.json.JSONComposantFactory;
import com.normetec.prismcentral.export.json.JSONUtils;
import com.normetec.prismcentral.export.libreoffice.SituationExportLibreOffice;
import com.normetec.prismcentral.export.partenaire.axione.PartenaireAxioneExport;
import com.normetec.prismcentraldata.util.ImageEvenement;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.outils.CSV;
import gls.outils.GLS;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * Keeps the business service that every delegated exporter is built with, plus one partner
 * exporter created in the constructor and reused by every partner export call.
 */
public class SituationExport
{
    /**
     * Public type keys. TYPE_BIRT has the same value as the "birt" literal that export() compares
     * against.
     */
    public static final String TYPE_BIRT = "birt";
    public static final String TYPE_PATRIMOINE = "patrimoine";
    public static final String TYPE_BIRT_EVENEMENT_V2 = "birt_v2";

    private IBusinessService service;

    /**
     * Created once per SituationExport and shared by all calls to export(List<Partenaire>,
     * Evenement).
     */
    private final PartenaireAxioneExport partenaireAxione;

    public SituationExport(final IBusinessService service)
    {
        this.service = service;
        partenaireAxione = new PartenaireAxioneExport(service);
    }

    /**
     * Matches typeExport with case-sensitive equals and casts listSituation to List<Situation> in
     * each branch without checking it, so a non-list value throws ClassCastException. A null or
     * empty key (as judged by GLS.estVide) or an unmatched key both produce the paper export. For
     * example, "csv" with parametres {"champs": "Nature;lu"} gives a CSV with exactly the columns
     * Nature and lu, in that order.
     */
    public InputStream export(final Object listSituation, final String format,
            final PrismCentralUser user, final List<String[]> criteres,
            final String typeExport, Map<String, Object> parametres,
            final String document)
    {
        System.out.println(format);
        System.out.println(typeExport);

        if (GLS.estVide(typeExport))
        {
            return exportPaper((List<Situation>) listSituation, user, format,
                    criteres);
        }
        if (typeExport.equals("photos"))
        {
            System.out.println("PHOTOS");
            return exportPhotos((List<Situation>) listSituation);
        }
        if (typeExport.equals("csv"))
        {
            Map<String, String> paramChampsCsv = null;
            // parametres may be null. When present, the "champs" entry must be a String of codes
            // separated by semicolons.
            String champs = parametres == null ? null : (String) parametres.get("champs");
            if (champs != null)
            {
                // The LinkedHashMap keeps the listed order, and that order becomes the column
                // order. A code listed twice keeps its first position, so "A;B;A" yields the
                // columns A and B.
                paramChampsCsv = new LinkedHashMap<>();
                // String.split drops trailing empty pieces, so "A;B;" gives the same two columns
                // as "A;B".
                String[] valeursChamps = champs.split(";");

                for (String valeurChamps : valeursChamps)
                {
                    // The code serves as both key and value. The CSV builders only read the keys,
                    // which act as header text and as lookup codes into each row.
                    paramChampsCsv.put(valeurChamps, valeurChamps);
                }

                return exportCSV((List<Situation>) listSituation, criteres,
                        paramChampsCsv);
            }

            // Without "champs", the "champsCsv" map is used. If that map is null too, the columns
            // are derived from the data.
            return exportCSV((List<Situation>) listSituation, criteres,
                    parametres == null ? null : (Map<String, String>) parametres.get("champsCsv"));
        }
        if (typeExport.equals("birt"))
        {
            if (parametres == null)
            {
                // A fresh map is created only when none was passed. Otherwise the caller's map is
                // modified in place, and it keeps the flag after the call.
                parametres = new HashMap<String, Object>();
            }
            // The plain and history work-sheet exports differ only in this "Historisee" flag,
            // false here and true below.
            parametres.put("Historisee", false);
            return exportFicheTravail((List<Situation>) listSituation,
                    parametres, document, format);
        }
        else if (typeExport.equals("birt-historique"))
        {
            if (parametres == null)
            {
                parametres = new HashMap<String, Object>();
            }
            parametres.put("Historisee", true);
            return exportFicheTravail((List<Situation>) listSituation,
                    parametres, document, format);
        }
        else if (typeExport.equals("birt-tableau")
                || typeExport.equals("birt-tableau-image"))
        {
            // Both table keys lead to the same call. The key itself is not passed on, so the two
            // produce identical calls.
            return exportFicheTravailTableau((List<Situation>) listSituation,
                    parametres, document, format);
        }
        else if (typeExport.equals(IExportService.FORMATS.TYPE_RAPPORT_CONSTAT)
                || typeExport
                        .equals(IExportService.FORMATS.TYPE_RAPPORT_CONSTAT))
        {
            // Returns null for an empty list before any report is built.
            return exportRapportConstat((List<Situation>) listSituation,
                    parametres, document, format);
        }
        else if (typeExport.equals("apache-poi"))
        {
            return exportAPSituation((List<Situation>) listSituation,
                    parametres, document, format);
        }
        else if (typeExport.equals("apache-poi-test"))
        {
            return exportAPModel((List<Situation>) listSituation, parametres,
                    document, format);
        }
        else if (typeExport.equals("cartographie"))
        {
            System.out.println("CARTOGRAPHIE");
            return exportCartographie((List<Situation>) listSituation);
        }
        // Any key not matched above falls back to the same paper export as an empty key.
        return exportPaper((List<Situation>) listSituation, user, format,
                criteres);
    }

    /**
     * Builds a new exporter for each call. Any exception is logged and turned into a null result.
     */
    private InputStream exportAPSituation(
            final List<Situation> listSituation,
            final Map<String, Object> parametres, final String document,
            final String format)
    {
        APSituationExport export = new APSituationExport(service);
        try
        {
            return export.export(listSituation, parametres, document, format);
        }
        catch (Exception e)
        {
            Log.error("Erreur génération export", e);
        }

        return null;
    }

    /**
     * Same contract as exportAPSituation, but uses the model exporter. Failures are logged and
     * give null.
     */
    private InputStream exportAPModel(final List<Situation> listSituation,
            final Map<String, Object> parametres, final String document,
            final String format)
    {
        APModelExport export = new APModelExport(service);
        try
        {
            return export.export(listSituation, parametres, document, format);
        }
        catch (Exception e)
        {
            Log.error("Erreur génération export", e);
        }

        return null;
    }

    /**
     * Groups every event of every situation by its nature code, then asks PatrimoineExport for one
     * CSV section per known nature and chains the sections into one stream. Sections come out in
     * HashMap iteration order, not in input order. The method returns null when the list is empty,
     * when no nature is known, or when every section comes back null.
     */
    public InputStream exportPatrimoineCSV(
            final List<Situation> listSituation, final List<String[]> criteres)
    {
        InputStream retour = null;
        Map<String, List<Evenement>> mapEvenements = new HashMap<String, List<Evenement>>();
        for (Situation situation : listSituation)
        {
            for (Evenement evenement : situation.getEvenements())
            {
                String codeNature = evenement.getValeurNature().getCode();
                // The new list is used only for the first event of a code. Later events are
                // appended to the list already stored, so each code ends up holding all its events
                // in encounter order.
                List<Evenement> liste = new ArrayList<Evenement>();
                if (mapEvenements.get(codeNature) != null)
                {
                    liste = mapEvenements.get(codeNature);
                }
                liste.add(evenement);
                mapEvenements.put(codeNature, liste);
            }
        }

        Map<String, Nature> natures = service.getNatures();

        for (String nature : mapEvenements.keySet())
        {
            // A code missing from the service's nature definitions is logged and its events are
            // left out of the output.
            if (natures.get(nature) != null)
            {
                InputStream csv = new PatrimoineExport(service).csv(
                        natures.get(nature), mapEvenements.get(nature));
                if (csv != null)
                {
                    // The first non-null section becomes the stream itself. Each later one is
                    // appended after a newline, so sections A, B and C read as A, "\n", B, "\n",
                    // C.
                    retour = (retour == null) ? csv : new SequenceInputStream(
                            new SequenceInputStream(retour,
                                    new ByteArrayInputStream("\n".getBytes())), csv);
                }
            }
            else
            {
                Log.error("exportPatrimoineCSV nature [" + nature
                        + "] non trouvée");
            }
        }

        return retour;
    }

    /**
     * Opens the archive that MetierCommun.zipPhotos builds for these situations as a file stream,
     * which the caller must close. Unlike the other exports, any failure here is rethrown as a
     * RuntimeException instead of returning null.
     */
    public InputStream exportPhotos(List<Situation> situations)
    {
        try
        {
            return new FileInputStream(MetierCommun.instanceOf().zipPhotos(
                    situations, service));
        }
        catch (Exception e)
        {
            throw new RuntimeException("Impossible de générer les photos", e);
        }
    }

    /**
     * Both paths produce the same layout: criteria lines, then a header line, then one line per
     * event. The file path keeps only one row string in memory at a time.
     */
    public InputStream exportCSV(final List<Situation> situations,
            final List<String[]> criteres,
            final Map<String, String> colonnesAffichees)
    {
        InputStream is = null;

        // Built in memory by default, otherwise streamed through a temporary file
        if (ConfigurationFactory.getInstance().getBoolean(
                "fiche.evenement.csv.export.memoire", true))
        {
            is = exportCSVMemoire(situations, criteres, colonnesAffichees);
        }
        else
        {
            is = exportCSVFile(situations, criteres, colonnesAffichees);
        }

        return is;
    }

    /**
     * Builds every row map first, then writes the criteria, header and rows into one string
     * encoded as windows-1252. When colonnesAffichees is null, CSVUtils.getListeChamps derives the
     * columns from the data, and only the map's keys are used.
     */
    public InputStream exportCSVMemoire(final List<Situation> situations,
            final List<String[]> criteres,
            Map<String, String> colonnesAffichees)
    {
        Log.debug("Debut exportCSV");
        StringBuffer sbCriteres = new StringBuffer();
        StringBuffer sbContenu = new StringBuffer();
        StringBuffer sbTitre = new StringBuffer();
        StringBuffer sbRetour = new StringBuffer();

        Map<String, Nature> natures = service.getNatures();

        if (colonnesAffichees == null)
        {
            colonnesAffichees = CSVUtils.getListeChamps(service, situations,
                    natures);
        }

        List<Map<String, String>> listMapValeurs = new ArrayList<Map<String, String>>();

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat sdfHeure = new SimpleDateFormat("HH:mm");

        IComposantFactory factory = new CSVComposantFactory(service);
        // distinct() relies on Situation.equals and keeps the first occurrence. A situation passed
        // twice therefore contributes its events once, and input order is preserved.
        List<Situation> situationsDistinct = situations.stream().distinct()
                .collect(Collectors.toList());
        for (Situation s : situationsDistinct)
        {
            for (Evenement evenement : s.getEvenements())
            {
                Map<String, String> mapCsv = new HashMap<String, String>();
                // An event whose nature code is unknown is logged and produces no row.
                if (natures.get(evenement.getValeurNature().getCode()) == null)
                {
                    Log.error("exportCSV nature [" + evenement.getValeurNature().getCode() + "] non trouv\u00E9e");
                    continue;
                }

                // Values are loaded into the object returned by DeepCopy.copy, not into the entry
                // held in the natures map, which later events of the same nature reuse.
                Nature n = (Nature) DeepCopy.copy(natures.get(evenement
                        .getValeurNature().getCode()));
                n.chargerValeurs(evenement.getValeurNature());
                // Only the fields chosen by getChampsFiltresTest are rendered. Each field's CSV
                // view may contribute several code/value pairs.
                List<Champ> listeChamp = MetierCommun
                        .getChampsFiltresTest(n);

                for (Champ c : listeChamp)
                {
                    // Rendering through the CSV factory returns ChampCSV items. When two fields
                    // give the same code, the later one overwrites the earlier value in the row
                    // map.
                    List<ChampCSV> champscsv = (List<ChampCSV>) c
                            .getView(factory);
                    if (champscsv != null)
                    {
                        for (ChampCSV champcsv : champscsv)
                        {
                            mapCsv.put(champcsv.getCode(), champcsv.getValeur());
                        }
                    }
                    else
                    {
                        System.out.println();
                    }
                }
                // The fixed columns are written after the field values. A field whose code equals
                // one of these keys, such as "Nature", is therefore replaced by the fixed value.
                mapCsv.put("ID EVT", evenement.getkEventid() + "");

                mapCsv.put(ConstantesCSV.CSV_CT, evenement.getCei());
                if (n.getLabel() != null)
                {
                    mapCsv.put("Nature", n.getLabel());
                }
                else
                {
                    mapCsv.put("Nature", "");
                }
                mapCsv.put("description", evenement.getValeurNature()
                        .getDescription().getValeur());
                mapCsv.put(ConstantesCSV.CSV_DELEGATION,
                        evenement.getDistrict());
                mapCsv.put(
                        "lu",
                        evenement.isLu() ? ReportI18n.getString("oui")
                                : ReportI18n.getString("non"));
                // The setting is read for each event. When it is true, the row holds four columns
                // with date (dd/MM/yyyy) and time (HH:mm) split apart. Otherwise it holds two
                // columns combining both as "dd/MM/yyyy HH:mm". Either way, a column shows up only
                // if colonnesAffichees contains that exact key.
                if (ConfigurationFactory.getInstance().getBoolean(
                        "fiche.evenement.csv.date.heure.separe", false))
                {
                    mapCsv.put("Date création",
                            sdfDate.format(new Date(evenement.getDateCreation())));
                    mapCsv.put("Heure création",
                            sdfHeure.format(new Date(evenement.getDateCreation())));
                    mapCsv.put("Date mise à jour",
                            sdfDate.format(new Date(evenement.getDateMaj())));
                    mapCsv.put("Heure mise à jour",
                            sdfHeure.format(new Date(evenement.getDateMaj())));
                }
                else
                {
                    mapCsv.put("Date création",
                            sdf.format(new Date(evenement.getDateCreation())));
                    mapCsv.put("Date mise à jour", sdf.format(new Date(evenement.getDateMaj())));
                }
                mapCsv.put("Terminé",
                        evenement.isTermine() ? ReportI18n.getString("oui")
                                : ReportI18n.getString("non"));
                mapCsv.put("Annulé",
                        evenement.isAnnule() ? ReportI18n.getString("oui")
                                : ReportI18n.getString("non"));
                mapCsv.put("Programmé",
                        evenement.isProgramme() ? ReportI18n.getString("oui")
                                : ReportI18n.getString("non"));
                mapCsv.put("Erreur", evenement.getErreur());
                mapCsv.put("Code utilisateur",
                        service.getUtilisateur(evenement.getCodeUtilisateur())
                                .getNom());
                mapCsv.put("Code évènement", evenement.getCodeEvenement());

                mapCsv.put("Photos", evenement.getPhotos().size() + "");

                // A creator id the service cannot resolve gives an empty "Code créateur" cell.
                PrismCentralUser createur = service
                        .getUtilisateur(evenement.getIdCreateur());
                if (createur != null)
                {
                    mapCsv.put("Code créateur", createur.getNom());
                }
                else
                {
                    mapCsv.put("Code créateur", "");
                }

                listMapValeurs.add(mapCsv);
            }
        }
        // Each criteria array becomes one line, with every element placed between double quotes
        // and followed by a semicolon. These elements do not pass through CSV.toCSV, unlike the
        // header and row cells.
        if (criteres != null)
        {
            for (String[] critere : criteres)
            {
                for (String element : critere)
                {
                    sbCriteres.append("\"" + element + "\";");
                }
                sbCriteres.append("\n");
            }
        }

        // Every header cell, and every row cell below, ends with ";", so each line carries a
        // trailing separator.
        for (String colonne : colonnesAffichees.keySet())
        {
            sbTitre.append(CSV.toCSV(colonne)).append(";");
        }
        sbTitre.append("\n");

        for (Map<String, String> valeursCsv : listMapValeurs)
        {
            StringBuffer evenementCsv = new StringBuffer();

            for (String colonne : colonnesAffichees.keySet())
            {
                // A column with no value for this event passes null to CSV.toCSV.
                evenementCsv.append(CSV.toCSV(valeursCsv.get(colonne)))
                        .append(";");
            }

            sbContenu.append(evenementCsv.toString());
            sbContenu.append("\n");
        }

        sbRetour.append(sbCriteres);
        sbRetour.append(sbTitre);
        sbRetour.append(sbContenu);

        // String.getBytes with windows-1252 replaces characters that charset cannot represent with
        // its replacement byte.
        ByteArrayInputStream bais = new ByteArrayInputStream(sbRetour
                .toString().getBytes(Charset.forName("windows-1252")));

        Log.debug("Fin exportCSV");
        return bais;
    }

    /**
     * Writes the same content as exportCSVMemoire, but streams each row to a file named by
     * System.nanoTime() under the configured "dir.tmp" directory, then returns a buffered stream
     * over that file. On an IOException the error is logged and null is returned. Runtime
     * exceptions propagate.
     */
    public InputStream exportCSVFile(final List<Situation> situations,
            final List<String[]> criteres,
            Map<String, String> colonnesAffichees)
    {
        Log.debug("Debut exportCSV");
        StringBuffer sbCriteres = new StringBuffer();
        StringBuffer sbTitre = new StringBuffer();

        Map<String, Nature> natures = service.getNatures();

        if (colonnesAffichees == null)
        {
            colonnesAffichees = CSVUtils.getListeChamps(service, situations,
                    natures);
        }

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat sdfHeure = new SimpleDateFormat("HH:mm");

        IComposantFactory factory = new CSVComposantFactory(service);
        List<Situation> situationsDistinct = situations.stream().distinct()
                .collect(Collectors.toList());
        

        // The criteria and header text are built in memory first and written at the top of the
        // file, before any row.
        if (criteres != null)
        {
            for (String[] critere : criteres)
            {
                for (String element : critere)
                {
                    sbCriteres.append("\"" + element + "\";");
                }
                sbCriteres.append("\n");
            }
        }

        for (String colonne : colonnesAffichees.keySet())
        {
            sbTitre.append(CSV.toCSV(colonne)).append(";");
        }
        sbTitre.append("\n");
        BufferedInputStream bis = null;
        FileOutputStream outputStream = null;
        try
        {
            String fileDestination = ConfigurationFactory.getInstance().get(
                    "dir.tmp")
                    + "/" + System.nanoTime() + ".csv";
            outputStream = new FileOutputStream(
                    fileDestination);
            outputStream.write(sbCriteres.toString().getBytes(
                    Charset.forName("windows-1252")));
            outputStream.write(sbTitre.toString().getBytes(
                    Charset.forName("windows-1252")));

            // One map is reused for every event. The clear after each row is written keeps one
            // event's values from leaking into the next row. Skipped events leave it empty,
            // because they are skipped before anything is put.
            Map<String, String> mapCsv = new HashMap<String, String>();
            long start2 = System.currentTimeMillis();
            for (Situation s : situationsDistinct)
            {
                for (Evenement evenement : s.getEvenements())
                {
                    if (evenement.getPhotos()!=null && evenement.getPhotos().size()>0){
                        Log.error("****** PHOTO ****************");
                    }
                    if (natures.get(evenement.getValeurNature().getCode()) == null)
                    {
                        Log.error("exportCSV nature [" + evenement.getValeurNature().getCode() + "] non trouv\u00E9e");
                        continue;
                    }
                    // As in the memory version, values are loaded into the copy, so the shared
                    // nature definitions are not the objects being filled.
                    Nature n = (Nature) DeepCopy.copy(natures.get(evenement
                            .getValeurNature().getCode()));
                    n.chargerValeurs(evenement.getValeurNature());
                    List<Champ> listeChamp = MetierCommun
                            .getChampsFiltresTest(n);

                    for (Champ c : listeChamp)
                    {
                        List<ChampCSV> champscsv = (List<ChampCSV>) c
                                .getView(factory);
                        if (champscsv != null)
                        {
                            for (ChampCSV champcsv : champscsv)
                            {
                                mapCsv.put(champcsv.getCode(),
                                        champcsv.getValeur());
                            }
                        }
                        else
                        {
                            System.out.println();
                        }
                    }

                    mapCsv.put("ID EVT", evenement.getkEventid() + "");

                    mapCsv.put(ConstantesCSV.CSV_CT, evenement.getCei());
                    if (n.getLabel() != null)
                    {
                        mapCsv.put("Nature", n.getLabel());
                    }
                    else
                    {
                        mapCsv.put("Nature", "");
                    }

                    mapCsv.put("description", evenement.getValeurNature()
                            .getDescription().getValeur());
                    mapCsv.put(ConstantesCSV.CSV_DELEGATION,
                            evenement.getDistrict());
                    mapCsv.put(
                            "lu",
                            evenement.isLu() ? ReportI18n.getString("oui")
                                    : ReportI18n.getString("non"));

                    if (ConfigurationFactory.getInstance().getBoolean(
                            "fiche.evenement.csv.date.heure.separe", false))
                    {
                        mapCsv.put("Date création",
                                sdfDate.format(new Date(evenement
                                        .getDateCreation())));
                        mapCsv.put("Heure création",
                                sdfHeure.format(new Date(evenement
                                        .getDateCreation())));
                        mapCsv.put("Date mise à jour",
                                sdfDate.format(new Date(evenement.getDateMaj())));
                        mapCsv.put("Heure mise à jour",
                                sdfHeure.format(new Date(evenement.getDateMaj())));
                    }
                    else
                    {
                        mapCsv.put("Date création",
                                sdf.format(new Date(evenement.getDateCreation())));
                        mapCsv.put("Date mise à jour", sdf.format(new Date(evenement.getDateMaj())));
                    }

                    mapCsv.put("Terminé",
                            evenement.isTermine() ? ReportI18n.getString("oui")
                                    : ReportI18n.getString("non"));
                    mapCsv.put("Annulé",
                            evenement.isAnnule() ? ReportI18n.getString("oui")
                                    : ReportI18n.getString("non"));
                    mapCsv.put("Programmé",
                            evenement.isProgramme() ? ReportI18n
                                    .getString("oui") : ReportI18n
                                    .getString("non"));
                    mapCsv.put("Erreur", evenement.getErreur());
                    mapCsv.put("Code utilisateur", service.getUtilisateur(
                            evenement.getCodeUtilisateur()).getNom());
                    mapCsv.put("Code évènement", evenement.getCodeEvenement());

                    mapCsv.put("Photos", evenement.getPhotos().size() + "");

                    PrismCentralUser createur = service
                            .getUtilisateur(evenement.getIdCreateur());
                    if (createur != null)
                    {
                        mapCsv.put("Code créateur", createur.getNom());
                    }
                    else
                    {
                        mapCsv.put("Code créateur", "");
                    }

                    // The row is assembled in the column order of colonnesAffichees, and keys
                    // missing from mapCsv pass null to CSV.toCSV.
                    StringBuffer evenementCsv = new StringBuffer();

                    for (String colonne : colonnesAffichees.keySet())
                    {
                        evenementCsv.append(CSV.toCSV(mapCsv.get(colonne)))
                                .append(";");
                    }
                    mapCsv.clear();
                    evenementCsv.append("\n");

                    outputStream.write(evenementCsv.toString().getBytes(
                            Charset.forName("windows-1252")));
                }
            }
            System.out.println("Test clear : "
                    + (System.currentTimeMillis() - start2));
            // Closing before reopening ensures everything written is on disk when the read stream
            // starts. The finally block closes the stream again in case an exception skipped this
            // line.
            outputStream.close();

            bis = new BufferedInputStream(new FileInputStream(fileDestination));

        }
        catch (IOException e)
        {
            Log.error(e);
        }
        finally
        {
            if (outputStream != null)
            {
                try
                {
                    outputStream.close();
                }
                catch (IOException e)
                {
                    Log.error(e);
                }
            }
        }

        Log.debug("Fin exportCSV");
        return bis;
    }

    /**
     * Produces an older CSV layout with eleven fixed columns followed by field columns that are
     * discovered, by label, while events are processed. The header's field part is written only
     * after all rows are built, so it lists every discovered label. An earlier row can hold fewer
     * cells than a later one. Each row begins with "\n", which also ends the header line.
     */
    public InputStream exportCSV(final List<Situation> listSituation,
            final List<String[]> criteres)
    {
        StringBuffer sbCriteres = new StringBuffer();
        StringBuffer sbContenu = new StringBuffer();
        StringBuffer sbTitre = new StringBuffer();
        StringBuffer sbRetour = new StringBuffer();

        Map<String, Nature> natures = service.getNatures();

        IComposantFactory factory = new CSVComposantFactory(service);

        if (criteres != null)
        {
            for (String[] critere : criteres)
            {
                for (String element : critere)
                {
                    sbCriteres.append("\"" + element + "\";");
                }
                sbCriteres.append("\n");
            }
        }
        // The eleven fixed header names line up one-to-one with the cells appended for each event
        // below: centre, event code, the two dates, terminated, read, state, error, user code,
        // photo count and nature code.
        sbTitre.append("\"" + ReportI18n.getString("global_centre")
                + "\";\"CODE_EVENEMENT\";" + "\"dateCreation\";\"dateMaj\";"
                + "\"termine\";\"lu\";\"etat\";\"erreur\";\"codeUtilisateur\";");
        sbTitre.append("\"nbPhotos\";\"nature\";");

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");

        List<String> colonnes = new ArrayList<String>();
        List<String> codesColonnes = new ArrayList<String>();

        for (Situation situation : listSituation)
        {
            for (Evenement evenement : situation.getEvenements())
            {
                // The unknown-nature check runs before the row's leading newline, so skipped
                // events leave no blank line.
                if (natures.get(evenement.getValeurNature().getCode()) == null)
                {
                    Log.error("exportCSV nature [" + evenement.getValeurNature().getCode() + "] non trouv\u00E9e");
                    continue;
                }
                sbContenu.append("\n");
                sbContenu.append("\"" + evenement.getCei() + "\";");
                sbContenu.append("\"" + evenement.getCodeEvenement() + "\";");
                sbContenu.append("\""
                        + sdf.format(new Date(evenement.getDateCreation()))
                        + "\";");
                sbContenu.append("\""
                        + sdf.format(new Date(evenement.getDateMaj())) + "\";");

                if (evenement.isTermine())
                {
                    sbContenu.append("\"oui\";");
                }
                else
                {
                    sbContenu.append("\"non\";");
                }

                if (evenement.isLu())
                {
                    sbContenu.append("\"oui\";");
                }
                else
                {
                    sbContenu.append("\"non\";");
                }

                sbContenu.append("\"" + evenement.getEtat() + "\";");

                if (evenement.getErreur() != null)
                {
                    sbContenu.append("\"" + evenement.getErreur() + "\";");
                }
                else
                {
                    sbContenu.append("\"\";");
                }
                sbContenu.append("\"" + evenement.getCodeUtilisateur() + "\";");

                sbContenu.append("\"" + evenement.getPhotos().size() + "\";");
                sbContenu.append("\"" + evenement.getValeurNature().getCode()
                        + "\";");

                Nature n = (Nature) DeepCopy.copy(natures.get(evenement
                        .getValeurNature().getCode()));
                n.chargerValeurs(evenement.getValeurNature());
                List<Champ> listeChamp = MetierCommun.getChampsFiltresTest(n);
                List<String> valeurs = new ArrayList<String>();

                for (Champ c : listeChamp)
                {
                    int index = 0;
                    List<ChampCSV> champscsv = (List<ChampCSV>) c
                            .getView(factory);
                    if (champscsv == null)
                    {
                        continue;
                    }
                    for (ChampCSV champcsv : champscsv)
                    {
                        // A label seen for the first time becomes a new column. Its code is
                        // recorded alongside it in codesColonnes.
                        if (!colonnes.contains(champcsv.getLibelle()))
                        {
                            colonnes.add(champcsv.getLibelle());
                            codesColonnes.add(champcsv.getCode());
                        }

                        // Places the value at its column index, padding with nulls and replacing
                        // any earlier value at that index. Example: columns [A, B] and an event
                        // with only B. Index 1 with an empty list adds one null, giving [null,
                        // vB], and the row then writes an empty cell for A and vB for B.
                        index = colonnes.indexOf(champcsv.getLibelle());
                        while (index > valeurs.size())
                        {
                            valeurs.add(valeurs.size(), null);
                        }

                        if (valeurs.size() > index)
                        {
                            valeurs.remove(index);
                        }

                        valeurs.add(index, champcsv.getValeur());
                    }
                }

                for (int i = 0; i < colonnes.size(); i++)
                {
                    // Columns after the last index filled for this event are not written at all,
                    // rather than written as empty cells.
                    if (i >= valeurs.size())
                    {
                        continue;
                    }

                    // Empty values (as judged by GLS.estVide) become an empty quoted cell "".
                    if (!GLS.estVide(valeurs.get(i)))
                    {
                        sbContenu.append("\"" + valeurs.get(i) + "\";");
                    }
                    else
                    {
                        sbContenu.append("\"\";");
                    }
                }
            }
        }

        for (int i = 0; i < colonnes.size(); i++)
        {
            sbTitre.append("\"" + colonnes.get(i) + "\";");
        }

        sbRetour.append(sbCriteres);
        sbRetour.append(sbTitre);
        sbRetour.append(sbContenu);

        return new ByteArrayInputStream(sbRetour.toString().getBytes(
                Charset.forName("windows-1252")));
    }

    /**
     * Delegates to the SituationExportLibreOffice generator with the format, user and criteria.
     * Any exception is logged and null is returned.
     */
    public InputStream exportPaper(final List<Situation> listSituation,
            final PrismCentralUser user, final String format,
            final List<String[]> criteres)
    {
        SituationExportLibreOffice export = new SituationExportLibreOffice(
                service);
        try
        {
            return export.generate(listSituation, format, user, criteres);
        }
        catch (Exception e)
        {
            Log.error("Erreur génération pdf", e);
        }

        return null;
    }

    public InputStream exportFicheTravail(final List<Situation> listSituation,
            final Map<String, Object> parametres, final String document,
            final String format)
    {
        // The work-sheet exporter works from event ids only. They are collected across all
        // situations in order, and duplicates are kept.
        List<Integer> listId = new ArrayList<Integer>();
        for (Situation situation : listSituation)
        {
            for (Evenement evenement : situation.getEvenements())
            {
                listId.add(evenement.getkEventid());
            }
        }

        FicheTravailExport export = new FicheTravailExport(service);
        try
        {
            return export.export(listId, parametres, document, format);
        }
        catch (Exception e)
        {
            Log.error("Erreur génération pdf", e);
        }

        return null;
    }

    /**
     * Passes the situations straight to the table exporter. Failures are logged and give null.
     */
    public InputStream exportFicheTravailTableau(
            final List<Situation> evenementsString,
            final Map<String, Object> parametres, final String document,
            final String format)
    {
        FicheTravailTableauExport export = new FicheTravailTableauExport();
        try
        {
            return export.export(evenementsString, parametres, document, format);
        }
        catch (Exception e)
        {
            Log.error("Erreur génération export tableau", e);
        }

        return null;
    }

    private InputStream exportRapportConstat(
            final List<Situation> listSituation,
            final Map<String, Object> parametres, final String document,
            final String format)
    {
        if (listSituation.isEmpty())
        {
            return null;
        }

        // Situations are converted to report beans first, and the report exporter works only from
        // those beans.
        List<RapportEvenementBean> rapportEvenementBeans = new RapportEvenementBeanFactory(
                service).convert(listSituation);
        RapportConstatExport export = new RapportConstatExport(service);
        try
        {
            return export
                    .export(rapportEvenementBeans, parametres, document, format);
        }
        catch (Exception e)
        {
            Log.error("Erreur génération du rapport constat", e);
        }

        return null;
    }

    /**
     * Flattens the events of every situation into one list and asks ImageEvenement.getImage for an
     * image with the arguments 0, 1600 and 1200, then returns it encoded as PNG. A failure,
     * including an image that is not a BufferedImage, is logged and gives null.
     */
    public InputStream exportCartographie(final List<Situation> situations)
    {
        try
        {
            ImageEvenement imgEvts = new ImageEvenement();
            Image img = imgEvts.getImage(
                    situations.stream()
                            .flatMap(s -> s.getEvenements().stream())
                            .collect(Collectors.toList()), 0, 1600, 1200);

            final InputStream isImage = new ByteArrayInputStream(
                    getBytes((BufferedImage) img));
            return isImage;
        }
        catch (Exception e)
        {
            Log.error("Erreur génération cartographie", e);
        }

        return null;
    }

    public InputStream exportBirt(final List<Situation> listSituation,
            final PrismCentralUser user, final String format)
    {
        return null;
    }

    /**
     * Builds a JSON array with one object per event. The object keys come from colonnesAffichees,
     * which JSONUtils.getListeChamps derives when it is null. Unlike the CSV builders, this method
     * does not remove duplicate situations, and it sets no "Nature" or creator entries.
     */
    public InputStream exportJSON(final List<Situation> situations,
            Map<String, String> colonnesAffichees)
    {
        StringBuffer sbContenu = new StringBuffer();
        StringBuffer sbRetour = new StringBuffer();

        Map<String, Nature> natures = service.getNatures();

        if (colonnesAffichees == null)
        {
            colonnesAffichees = JSONUtils.getListeChamps(situations, natures);
        }

        List<Map<String, String>> listMapValeurs = new ArrayList<Map<String, String>>();

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat sdfHeure = new SimpleDateFormat("HH:mm");

        IComposantFactory factory = new JSONComposantFactory();
        for (Situation s : situations)
        {
            for (Evenement evenement : s.getEvenements())
            {
                Map<String, String> mapCsv = new HashMap<String, String>();
                if (natures.get(evenement.getValeurNature().getCode()) == null)
                {
                    Log.error("exportJSON nature [" + evenement.getValeurNature().getCode() + "] non trouv\u00E9e");
                    continue;
                }
                Nature n = (Nature) DeepCopy.copy(natures.get(evenement
                        .getValeurNature().getCode()));
                n.chargerValeurs(evenement.getValeurNature());
                List<Champ> listeChamp = MetierCommun
                        .getChampsFiltresTest(n);

                for (Champ c : listeChamp)
                {
                    List<ChampJSON> champscsv = (List<ChampJSON>) c
                            .getView(factory);
                    if (champscsv == null)
                    {
                        continue;
                    }

                    for (ChampJSON champcsv : champscsv)
                    {
                        // Values flagged as strings go through JSONUtils.getChaine. Other values
                        // are inserted exactly as the view gives them, so they must already be
                        // valid JSON literals.
                        if (champcsv.isChaine())
                        {
                            mapCsv.put(champcsv.getCode(),
                                    JSONUtils.getChaine(champcsv.getValeur()));
                        }
                        else
                        {
                            mapCsv.put(champcsv.getCode(), champcsv.getValeur());
                        }
                    }
                }
                // The event id is inserted without getChaine, so it appears as a bare number. The
                // other fixed values below are wrapped as strings.
                mapCsv.put("ID EVT", evenement.getkEventid() + "");
                mapCsv.put(ConstantesCSV.CSV_CT,
                        JSONUtils.getChaine(evenement.getCei()));
                mapCsv.put("description", JSONUtils.getChaine(evenement
                        .getValeurNature().getDescription().getValeur()));
                mapCsv.put(ConstantesCSV.CSV_DELEGATION,
                        JSONUtils.getChaine(evenement.getDistrict()));

                mapCsv.put(
                        "lu",
                        JSONUtils.getChaine(evenement.isLu() ? ReportI18n
                                .getString("oui") : ReportI18n
                                .getString("non")));

                if (ConfigurationFactory.getInstance().getBoolean(
                        "fiche.evenement.csv.date.heure.separe", false))
                {
                    mapCsv.put("Date création",
                            JSONUtils.getChaine(sdfDate.format(new Date(evenement
                                            .getDateCreation()))));
                    mapCsv.put("Heure création",
                            JSONUtils.getChaine(sdfHeure.format(new Date(evenement
                                            .getDateCreation()))));
                    mapCsv.put("Date mise à jour",
                            JSONUtils.getChaine(sdfDate.format(new Date(evenement.getDateMaj()))));
                    mapCsv.put("Heure mise à jour",
                            JSONUtils.getChaine(sdfHeure.format(new Date(evenement.getDateMaj()))));
                }
                else
                {
                    mapCsv.put("Date création",
                            JSONUtils.getChaine(sdf.format(new Date(evenement
                                            .getDateCreation()))));
                    mapCsv.put("Date mise à jour", JSONUtils.getChaine(sdf.format(new Date(evenement.getDateMaj()))));
                }
                mapCsv.put("Terminé",
                        JSONUtils.getChaine(evenement.isTermine() ? ReportI18n
                                .getString("oui") : ReportI18n
                                .getString("non")));
                mapCsv.put("Annulé",
                        JSONUtils.getChaine(evenement.isAnnule() ? ReportI18n
                                .getString("oui") : ReportI18n
                                .getString("non")));
                mapCsv.put("Programmé",
                        JSONUtils.getChaine(evenement.isProgramme() ? ReportI18n
                                .getString("oui") : ReportI18n
                                .getString("non")));
                mapCsv.put("Erreur", JSONUtils.getChaine(evenement.getErreur()));
                mapCsv.put("Code utilisateur",
                        JSONUtils.getChaine(service
                                .getUtilisateur(evenement.getCodeUtilisateur())
                                .getNom()));
                mapCsv.put("Code évènement",
                        JSONUtils.getChaine(evenement.getCodeEvenement()));

                mapCsv.put("Photos",
                        JSONUtils.getChaine(evenement.getPhotos().size() + ""));
                listMapValeurs.add(mapCsv);

            }
        }

        // bFirst puts a comma before every object except the first, and bFirstChamp does the same
        // for the entries within an object. With columns A and B and two events, the output reads
        // [\n{\n"A":x\n,"B":y\n\n},{…}].
        boolean bFirst = true;

        sbContenu.append("[");
        sbContenu.append("\n");
        for (Map<String, String> valeursCsv : listMapValeurs)
        {
            if (bFirst)
            {
                bFirst = false;
            }
            else
            {
                sbContenu.append(",");
            }
            sbContenu.append("{");
            sbContenu.append("\n");

            StringBuffer evenementCsv = new StringBuffer();
            boolean bFirstChamp = true;
            for (String colonne : colonnesAffichees.keySet())
            {
                if (bFirstChamp)
                {
                    bFirstChamp = false;
                }
                else
                {
                    evenementCsv.append(",");
                }

                evenementCsv.append("\"");
                evenementCsv.append(colonne);
                evenementCsv.append("\":");
                // A column missing from the row map appends the text "null" through
                // StringBuffer.append, which is a JSON null.
                evenementCsv.append(valeursCsv.get(colonne));
                evenementCsv.append("\n");
            }

            sbContenu.append(evenementCsv.toString());
            sbContenu.append("\n");
            sbContenu.append("}");
        }

        sbContenu.append("]");

        sbRetour.append(sbContenu);

        return new ByteArrayInputStream(sbRetour.toString().getBytes(
                Charset.forName("windows-1252")));
    }

    /**
     * Sends the event to each partner whose getFormatEchange() matches the web-service format
     * checked here, through the shared partner exporter. Other partners are ignored. The first
     * failure is logged with the partner label and event code, then rethrown, so partners after it
     * in the list are not processed.
     */
    public void export(List<Partenaire> partenaires, Evenement evenement)
            throws Exception
    {
        for (Partenaire p : partenaires)
        {
            if (GLS.egal(p.getFormatEchange(), "WS_AXIONE"))
            {
                try
                {
                    partenaireAxione.exportEvenement(p, evenement);
                }
                catch (Throwable e)
                {
                    Log.error(
                            "[ERR EXPORT EVENEMENT AXIONE] " + p.getLibelle()
                                    + " - " + evenement.getCodeEvenement(), e);
                    throw e;
                }
            }
        }
    }
    
    /**
     * Encodes the image as PNG into a byte array whose buffer starts at 1000 bytes and grows as
     * needed. A null image throws an Exception, and an IOException from the encoder is rethrown as
     * an Exception carrying only its message.
     */
    public static byte[] getBytes(final BufferedImage image) throws Exception
    {
        byte[] result = null;
        if (image != null)
        {
            BufferedImage buf = image;
            ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);

            try
            {
                ImageIO.write(buf, "png", baos);
                baos.flush();
                result = baos.toByteArray();
                baos.close();
            }
            catch (final IOException e)
            {
                throw new Exception("ERREUR DANS LA CONVERSION DE L'IMAGE #"
                        + e.getMessage());
            }
            if (result == null)
            {
                throw new Exception(
                        "ERREUR DANS LA CONVERSION DE L'IMAGE # RESULTAT NUL");
            }
            return result;
        }
        throw new Exception(
                "ERREUR DANS LA CONVERSION DE L'IMAGE # IMAGE NULLE");
    }
}
