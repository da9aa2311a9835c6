/*
 * Turns a list of situations, each holding evenements, into a downloadable InputStream in the
 * format named by a type string. The main export method tries known type strings in turn and hands
 * off to delegate exporters (LibreOffice, BIRT-style fiches, Apache POI, rapport constat), a photo
 * zip, a map image, or the CSV and JSON builders in this class. The CSV and JSON builders share
 * one pattern: deep-copy the evenement's Nature template, load the evenement's values into it, ask
 * each filtered Champ for its cells through a component factory, add fixed cells, then write the
 * cells in the order of a column map. Every route uses the injected IBusinessService for natures
 * and user lookups, and most delegating routes log failures and return null instead of throwing. A
 * separate overload sends a single evenement to partners whose exchange format is the Axione
 * web-service code.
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
import java.io.File;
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

public class SituationExport {

	/**
	 * Type strings matched by export; TYPE_BIRT is also the prefix of the "birt-historique"
	 * variant.
	 */
	public static final String TYPE_BIRT = "birt";
	public static final String TYPE_PATRIMOINE = "patrimoine";
	public static final String TYPE_BIRT_EVENEMENT_V2="birt_v2";
	/**
	 * Shared by every route: it supplies the nature catalogue and user lookups, and it is handed
	 * to each delegate exporter built in this class.
	 */
	private IBusinessService service;
	/**
	 * Built once in the constructor from the same service; within this class only
	 * export(List<Partenaire>, Evenement) calls it.
	 */
	private final PartenaireAxioneExport partenaireAxione;

	public SituationExport(IBusinessService service) {
		this.service = service;
		this.partenaireAxione = new PartenaireAxioneExport(this.service);
	}
	
	/**
	 * Compares typeExport against each known value in order; a null or empty type and any value
	 * that matches nothing both end in the LibreOffice paper export. listSituation is cast
	 * unchecked to List<Situation> on every branch, so it must really hold situations. parametres
	 * may be null, and document and format are forwarded untouched to the delegate exporters.
	 */
	public InputStream export(
			Object listSituation,
			String format,
			PrismCentralUser user,
			List<String[]> criteres,
			String typeExport,
			Map<String, Object> parametres,
			String document) {
		
		System.out.println(format);
		System.out.println(typeExport);

		// When GLS.estVide reports typeExport as empty, the same paper export as the final
		// fallback is used, with user, format and criteres passed through.
		if (GLS.estVide(typeExport)) {
			return exportPaper((List<Situation>)listSituation , user, format, criteres);
		}
		else if (typeExport.equals("photos")) {
			System.out.println("PHOTOS");
			return exportPhotos((List<Situation>)listSituation);
		}
		else if (typeExport.equals("csv")) {
			// A "champs" parameter is a semicolon-separated list of column codes; each code
			// becomes both key and value of an insertion-ordered map, so column order follows the
			// string, e.g. "Nature;lu;ID EVT" gives the columns Nature, lu, ID EVT in that order.
			Map<String,String> paramChampsCsv = null;
			String champs = parametres == null ? null : (String) parametres.get("champs");
			if(champs != null){
				paramChampsCsv = new LinkedHashMap();
				String[] valeursChamps = champs.split(";");
				for(String valeurChamps : valeursChamps){
					paramChampsCsv.put(valeurChamps, valeurChamps);
				}
				return exportCSV((List<Situation>)listSituation, criteres, paramChampsCsv);
				}
			else {
				// Without "champs", a prebuilt "champsCsv" map is used; if that is absent too,
				// null reaches exportCSV, which then derives the columns itself.
				return exportCSV((List<Situation>)listSituation, criteres, parametres == null ? null : (Map<String, String>) parametres.get("champsCsv"));
			}
		}
		else if (typeExport.equals(TYPE_BIRT)) {
			// A missing map is replaced so the flag below can be stored; when the caller did pass
			// a map, the flag is written into that same map and the caller sees the change.
			if(parametres == null){
				parametres = new HashMap();
			}
			parametres.put("Historisee", false);
			return exportFicheTravail((List<Situation>)listSituation, parametres,document, format);
		}
		else if (typeExport.equals(TYPE_BIRT+"-historique")) {
			if(parametres == null){
				parametres = new HashMap();
			}
			parametres.put("Historisee", true);
			return exportFicheTravail((List<Situation>)listSituation, parametres,document, format);
		}
		else if (typeExport.equals("birt-tableau") || typeExport.equals("birt-tableau-image")) {
			// Both table variants share one generator, which receives the situations themselves
			// rather than evenement ids.
			return exportFicheTravailTableau((List<Situation>)listSituation, parametres, document, format);
		}
		else if (typeExport.equals(IExportService.FORMATS.TYPE_RAPPORT_CONSTAT) || typeExport.equals(IExportService.FORMATS.TYPE_RAPPORT_CONSTAT)) {
			// Rapport constat reports first turn the situations into RapportEvenementBean objects
			// before rendering.
			return exportRapportConstat((List<Situation>)listSituation, parametres, document, format);
		}
		else if (typeExport.equals("apache-poi")) {
			return exportAPSituation((List<Situation>)listSituation, parametres, document, format);
		}
		else if (typeExport.equals("apache-poi-test")) {
			return exportAPModel((List<Situation>)listSituation, parametres, document, format);
		}
		else if (typeExport.equals("cartographie")) {
			System.out.println("CARTOGRAPHIE");
			return exportCartographie((List<Situation>)listSituation);
			
		}

		return exportPaper((List<Situation>)listSituation , user, format, criteres);

	}

	/**
	 * Any exception from the Apache POI situation export is logged and turned into a null stream,
	 * so the caller must check for null.
	 */
	private InputStream exportAPSituation(List<Situation> listSituation,
			Map<String, Object> parametres, String document, String format) {
		APSituationExport export = new APSituationExport(this.service);
		try {
			return export.export(listSituation, parametres, document, format);
		} catch (Exception e) {
			Log.error("Erreur g\u00E9n\u00E9ration export", e);
		}
		return null;
	}
	
	/**
	 * Same wrapping as exportAPSituation, but with APModelExport, reached through the
	 * "apache-poi-test" type.
	 */
	private InputStream exportAPModel(List<Situation> listSituation,
			Map<String, Object> parametres, String document, String format) {
		APModelExport export = new APModelExport(this.service);
		try {
			return export.export(listSituation, parametres, document, format);
		} catch (Exception e) {
			Log.error("Erreur g\u00E9n\u00E9ration export", e);
		}
		return null;
	}
	
	/**
	 * Groups every evenement by its nature code, renders one CSV block per nature with
	 * PatrimoineExport, and chains the blocks into one stream. Blocks come out in HashMap key
	 * order, not input order. The result is null when no nature yields a CSV.
	 */
	public InputStream exportPatrimoineCSV(List<Situation> listSituation, List<String[]> criteres) {
		InputStream retour = null;
		Map<String, List<Evenement>> mapEvenements = new HashMap();
		for (Situation situation : listSituation) {
			for (Evenement evenement : situation.getEvenements()) {
				String codeNature = evenement.getValeurNature().getCode();
				// A fresh list is replaced by the existing one when the code is already present,
				// so the net effect is to append the evenement to its nature's list.
				List<Evenement> liste = new ArrayList<Evenement>();
				if (mapEvenements.get(codeNature) != null) {
					liste = mapEvenements.get(codeNature);
				}
				liste.add(evenement);
				mapEvenements.put(codeNature, liste);
			}
		}
		
		Map<String, Nature> natures = service.getNatures();
		
		for (String nature : mapEvenements.keySet()) {
			if (natures.get(nature) != null ) {
				InputStream csv = new PatrimoineExport(service).csv(natures.get(nature), mapEvenements.get(nature));
				if (csv != null) {
					// Blocks are joined lazily with a newline between them: for blocks A, B, C the
					// result reads A, "\n", B, "\n", C. None of the underlying streams is read
					// until the caller reads the result.
					retour = (retour == null) ? csv : new SequenceInputStream(new SequenceInputStream(retour, new ByteArrayInputStream("\n".getBytes())), csv);
				}
			}
			else {
				// Evenements whose nature code is missing from the catalogue are logged and left
				// out of the output.
				Log.error("exportPatrimoineCSV nature [" + nature + "] non trouv\u00E9e");
			}
		}
		return retour;
	}

	/**
	 * Opens the archive built by MetierCommun.zipPhotos as a file stream. Unlike the delegating
	 * routes, any failure here is rethrown as a RuntimeException instead of being turned into
	 * null.
	 */
	public InputStream exportPhotos(List<Situation> situations) {
		try
		{
			return new FileInputStream(MetierCommun.instanceOf().zipPhotos(situations, service));
		} catch (Exception e) {
			throw new RuntimeException("Impossible de g\u00E9n\u00E9rer les photos", e);
		}

	}

	public InputStream exportCSV(List<Situation> situations, List<String[]> criteres, Map<String,String> colonnesAffichees) {

		// A configuration flag, true by default, picks between building the whole CSV in memory
		// and streaming rows to a temporary file; both produce the same layout.
		if(ConfigurationFactory.getInstance().getBoolean("fiche.evenement.csv.export.memoire", true)){
			return exportCSVMemoire(situations, criteres, colonnesAffichees);
		}
		else return exportCSVFile(situations, criteres, colonnesAffichees);
	}
	
	/**
	 * Builds criteria lines, then a header of column keys, then one row per evenement. Every cell
	 * is followed by ';' and every line ends with '\n'. The text is held in memory and encoded as
	 * windows-1252, where characters that charset cannot represent are replaced by getBytes.
	 */
	public InputStream exportCSVMemoire(List<Situation> situations, List<String[]> criteres, Map<String,String> colonnesAffichees) {
		Log.debug("Debut exportCSV");
		StringBuffer sbCriteres = new StringBuffer();
		StringBuffer sbContenu = new StringBuffer();
		StringBuffer sbTitre = new StringBuffer();
		StringBuffer sbRetour = new StringBuffer();

		Map<String, Nature> natures = service.getNatures();
		// Without a column map, CSVUtils derives the columns from the situations and the nature
		// catalogue.
		if(colonnesAffichees == null) colonnesAffichees=CSVUtils.getListeChamps(service,situations, natures);
		List<Map<String, String>> listMapValeurs = new ArrayList();

		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat sdfHeure = new SimpleDateFormat("HH:mm");

		IComposantFactory factory = new CSVComposantFactory(service);
		List<ChampCSV> champscsv;
		
		// distinct() relies on Situation.equals and keeps the first of any equal situations in
		// input order, so a situation listed twice yields its rows only once.
		List<Situation> situationsDistinct=situations.stream().distinct().collect(Collectors.toList());
		for(Situation s : situationsDistinct){
			for (Evenement evenement : s.getEvenements()) {
				Map<String, String> mapCsv = new HashMap();
				// An evenement with an unknown nature code is logged and produces no row.
				if (natures.get(evenement.getValeurNature().getCode()) == null) {
					Log.error("exportCSV nature [" + evenement.getValeurNature().getCode() + "] non trouv\u00E9e");
					continue;
				}
				
				// Gestion des champs personnalisés
				Nature n =DeepCopy.copy(natures.get(evenement.getValeurNature().getCode()));
				// Values go into a deep copy so that the Nature held in the shared catalogue map
				// stays unchanged for the evenements that follow.
				n.chargerValeurs(evenement.getValeurNature());
				List<Champ> listeChamp = MetierCommun.getChampsFiltresTest(n);

				for (Champ c : listeChamp) {
					// A Champ may yield several CSV cells or none (null); cells are keyed by code,
					// and a later cell with the same code overwrites an earlier one.
					champscsv = (List<ChampCSV>) c.getView(factory);
					if (champscsv != null) {
						for (ChampCSV champcsv : champscsv) {
							mapCsv.put(champcsv.getCode(), champcsv.getValeur());
						}
					}
					else System.out.println();
				}

				// The fixed cells are written after the custom fields, so any custom cell that
				// uses the same key, such as "Nature" or "lu", is overwritten by the fixed value.
				mapCsv.put("ID EVT", evenement.getkEventid() + "");
				mapCsv.put(ConstantesCSV.CSV_CT, evenement.getCei());
				if(null != n.getLabel()) {
					mapCsv.put("Nature", n.getLabel());
				}
				else {
					mapCsv.put("Nature", "");
				}
				mapCsv.put("description", evenement.getValeurNature().getDescription().getValeur());
				mapCsv.put(ConstantesCSV.CSV_DELEGATION, evenement.getDistrict());
				mapCsv.put("lu", evenement.isLu() ? ReportI18n.getString("oui") : ReportI18n.getString("non"));
				
				// With this flag, date and time go into separate "Date …" and "Heure …" columns.
				// The column map must use the matching keys, because a key with no value in a row
				// reaches CSV.toCSV as null.
				if(ConfigurationFactory.getInstance().getBoolean("fiche.evenement.csv.date.heure.separe", false)){
					mapCsv.put("Date cr\u00E9ation", sdfDate.format(new Date(evenement.getDateCreation())));
					mapCsv.put("Heure cr\u00E9ation", sdfHeure.format(new Date(evenement.getDateCreation())));
					mapCsv.put("Date mise \u00E0 jour", sdfDate.format(new Date(evenement.getDateMaj())));
					mapCsv.put("Heure mise \u00E0 jour", sdfHeure.format(new Date(evenement.getDateMaj())));
				}
				else {
					mapCsv.put("Date cr\u00E9ation", sdf.format(new Date(evenement.getDateCreation())));
					mapCsv.put("Date mise \u00E0 jour", sdf.format(new Date(evenement.getDateMaj())));
				}
				
				mapCsv.put("Termin\u00E9", evenement.isTermine() ? ReportI18n.getString("oui") : ReportI18n.getString("non"));
				mapCsv.put("Annul\u00E9", evenement.isAnnule() ? ReportI18n.getString("oui") : ReportI18n.getString("non"));
				mapCsv.put("Programm\u00E9", evenement.isProgramme() ? ReportI18n.getString("oui") : ReportI18n.getString("non"));
				mapCsv.put("Erreur", evenement.getErreur());
				mapCsv.put("Code utilisateur", service.getUtilisateur(evenement.getCodeUtilisateur()).getNom());
				mapCsv.put("Code \u00E9v\u00E8nement", evenement.getCodeEvenement());
				mapCsv.put("Photos", evenement.getPhotos().size() + "");
				
				// The creator lookup is null-checked, so an unknown creator leaves an empty cell.
				PrismCentralUser createur = service.getUtilisateur(evenement.getIdCreateur());
				if (createur != null) {
					mapCsv.put("Code cr\u00E9ateur",  createur.getNom());
				}
				else {
					mapCsv.put("Code cr\u00E9ateur", "");
				}
				
				listMapValeurs.add(mapCsv);
			}
		}



		// Each String[] criterion becomes its own line above the header, e.g. {"Nature","Voirie"}
		// gives toCSV("Nature");toCSV("Voirie"); followed by a newline.
		if(criteres != null){
			for (String[] critere : criteres) {
				for (String element : critere) {
					sbCriteres.append(CSV.toCSV(element)).append(";");
				}
				sbCriteres.append("\n");
			}
		}

		// The header uses the map's keys in the map's iteration order; the map's values play no
		// part in the output.
		for (String colonne : colonnesAffichees.keySet()) {
			sbTitre.append(CSV.toCSV(colonne)).append(";");
		}
		sbTitre.append("\n");

		for (Map<String, String> valeursCsv : listMapValeurs) {
			StringBuffer evenementCsv = new StringBuffer();
			// Cells follow the same key order as the header so columns line up; cells whose code
			// is not a key in the map are dropped.
			for (String colonne : colonnesAffichees.keySet()) {
				evenementCsv.append(CSV.toCSV(valeursCsv.get(colonne))).append(";");
			}
			
			sbContenu.append(evenementCsv.toString());
			sbContenu.append("\n");
		}

		sbRetour.append(sbCriteres);
		sbRetour.append(sbTitre);
		sbRetour.append(sbContenu);

		ByteArrayInputStream bais = new ByteArrayInputStream(sbRetour.toString().getBytes(Charset.forName("windows-1252")));
		Log.debug("Fin exportCSV");
		return bais;
	}

	/**
	 * Writes the same layout as exportCSVMemoire to a file in the configured "dir.tmp" directory,
	 * named after System.nanoTime(). Criteria and header go first because the columns are known in
	 * advance, then each row is written as soon as it is built. On success it returns a buffered
	 * stream over that file. An IOException is logged and gives null, while a RuntimeException
	 * deletes the file and propagates.
	 */
	public InputStream exportCSVFile(List<Situation> situations, List<String[]> criteres, Map<String,String> colonnesAffichees) {
		Log.debug("Debut exportCSV");
		StringBuffer sbCriteres = new StringBuffer();
		StringBuffer sbTitre = new StringBuffer();

		Map<String, Nature> natures = service.getNatures();
		if(colonnesAffichees == null) colonnesAffichees=CSVUtils.getListeChamps(service,situations, natures);

		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat sdfHeure = new SimpleDateFormat("HH:mm");

		IComposantFactory factory = new CSVComposantFactory(service);
		List<ChampCSV> champscsv;
		
		List<Situation> situationsDistinct=situations.stream().distinct().collect(Collectors.toList());

		if(criteres != null){
			for (String[] critere : criteres) {
				for (String element : critere) {
					sbCriteres.append(CSV.toCSV(element)).append(";");
				}
				sbCriteres.append("\n");
			}
		}

		for (String colonne : colonnesAffichees.keySet()) {
			sbTitre.append(CSV.toCSV(colonne)).append(";");
		}
		sbTitre.append("\n");
		
		BufferedInputStream bis = null;
		try
		{
		String fileDestination = ConfigurationFactory.getInstance().get("dir.tmp") + "/" + System.nanoTime() + ".csv";

	
			try (FileOutputStream outputStream=new FileOutputStream(fileDestination)) {
			outputStream.write(sbCriteres.toString().getBytes(Charset.forName("windows-1252")));
			outputStream.write(sbTitre.toString().getBytes(Charset.forName("windows-1252")));

			

			// One map is reused for every row and cleared once the row is written, so values from
			// one evenement cannot leak into the next row.
			Map<String, String> mapCsv = new HashMap();
			
			long start2= System.currentTimeMillis();
			
			for(Situation s : situationsDistinct){
			for (Evenement evenement : s.getEvenements()) {			
				
				if (evenement.getPhotos()!=null && evenement.getPhotos().size()>0)Log.error("****** PHOTO ****************");
				if (natures.get(evenement.getValeurNature().getCode()) == null) {
					Log.error("exportCSV nature [" + evenement.getValeurNature().getCode() + "] non trouv\u00E9e");
					continue;
				}
				// Gestion des champs personnalisés
				Nature n =DeepCopy.copy(natures.get(evenement.getValeurNature().getCode()));
				n.chargerValeurs(evenement.getValeurNature());
				List<Champ> listeChamp = MetierCommun.getChampsFiltresTest(n);

				for (Champ c : listeChamp) {
					champscsv = (List<ChampCSV>) c.getView(factory);
					if (champscsv != null) {
						for (ChampCSV champcsv : champscsv) {
							mapCsv.put(champcsv.getCode(), champcsv.getValeur());
						}
					}
					else System.out.println();
				}

				mapCsv.put("ID EVT", evenement.getkEventid() + "");
				mapCsv.put(ConstantesCSV.CSV_CT, evenement.getCei());
				if(null != n.getLabel()) {
					mapCsv.put("Nature", n.getLabel());
				}
				else {
					mapCsv.put("Nature", "");
				}
				mapCsv.put("description", evenement.getValeurNature().getDescription().getValeur());
				mapCsv.put(ConstantesCSV.CSV_DELEGATION, evenement.getDistrict());
				mapCsv.put("lu", evenement.isLu() ? ReportI18n.getString("oui") : ReportI18n.getString("non"));
				
				if(ConfigurationFactory.getInstance().getBoolean("fiche.evenement.csv.date.heure.separe", false)){
					mapCsv.put("Date cr\u00E9ation", sdfDate.format(new Date(evenement.getDateCreation())));
					mapCsv.put("Heure cr\u00E9ation", sdfHeure.format(new Date(evenement.getDateCreation())));
					mapCsv.put("Date mise \u00E0 jour", sdfDate.format(new Date(evenement.getDateMaj())));
					mapCsv.put("Heure mise \u00E0 jour", sdfHeure.format(new Date(evenement.getDateMaj())));
				}
				else {
					mapCsv.put("Date cr\u00E9ation", sdf.format(new Date(evenement.getDateCreation())));
					mapCsv.put("Date mise \u00E0 jour", sdf.format(new Date(evenement.getDateMaj())));
				}
				
				mapCsv.put("Termin\u00E9", evenement.isTermine() ? ReportI18n.getString("oui") : ReportI18n.getString("non"));
				mapCsv.put("Annul\u00E9", evenement.isAnnule() ? ReportI18n.getString("oui") : ReportI18n.getString("non"));
				mapCsv.put("Programm\u00E9", evenement.isProgramme() ? ReportI18n.getString("oui") : ReportI18n.getString("non"));
				mapCsv.put("Erreur", evenement.getErreur());
				mapCsv.put("Code utilisateur", service.getUtilisateur(evenement.getCodeUtilisateur()).getNom());
				mapCsv.put("Code \u00E9v\u00E8nement", evenement.getCodeEvenement());
				mapCsv.put("Photos", evenement.getPhotos().size() + "");
				
				PrismCentralUser createur = service.getUtilisateur(evenement.getIdCreateur());
				if (createur != null) {
					mapCsv.put("Code cr\u00E9ateur",  createur.getNom());
				}
				else {
					mapCsv.put("Code cr\u00E9ateur", "");
				}
		
			StringBuffer evenementCsv = new StringBuffer();
			for (String colonne : colonnesAffichees.keySet()) {
				evenementCsv.append(CSV.toCSV(mapCsv.get(colonne))).append(";");
			}
			mapCsv.clear();
			evenementCsv.append("\n");			
				
				// Writing each row at once keeps only one row's text in memory, whatever the
				// number of evenements.
				outputStream.write(evenementCsv.toString().getBytes(Charset.forName("windows-1252")));
			}
			}
			System.out.println("Test clear : "+ (System.currentTimeMillis()-start2));
			}
			catch (IOException | RuntimeException e) {
				// The partly written file is removed before the exception is rethrown to the outer
				// handler or the caller.
				new File(fileDestination).delete();
				throw e;
			}
			
			bis = new BufferedInputStream(new FileInputStream(fileDestination));
		}
		
		catch (IOException e) {
			Log.error(e);
		}
		
		Log.debug("Fin exportCSV");
		
		return bis;
	}


	
	
	/**
	 * Older CSV layout: eleven fixed columns with names hard-coded in the header, followed by
	 * custom columns added by label as they are first seen across evenements. Cells are quoted by
	 * hand with echapperCSV instead of CSV.toCSV. The custom column names are appended to the
	 * header only after all rows are built, and a row holds custom cells only up to the last
	 * column known when that row was built.
	 */
	public InputStream exportCSV(List<Situation> listSituation, List<String[]> criteres) {
		
		StringBuffer sbCriteres = new StringBuffer();
		StringBuffer sbContenu = new StringBuffer();
		StringBuffer sbTitre = new StringBuffer();
		StringBuffer sbRetour = new StringBuffer();
		
		Map<String, Nature> natures = service.getNatures();
		
		IComposantFactory factory = new CSVComposantFactory(service);
		List<ChampCSV> champscsv;
		
		if(criteres != null){
			for (String[] critere : criteres) {
				for (String element : critere) {
					sbCriteres.append(CSV.toCSV(element)).append(";");
				}
				sbCriteres.append("\n");
			}
		}

		sbTitre.append("\"" + ReportI18n.getString("global_centre") + "\";\"CODE_EVENEMENT\";\"dateCreation\";\"dateMaj\";" +
				"\"termine\";\"lu\";\"etat\";\"erreur\";\"codeUtilisateur\";");
		sbTitre.append("\"nbPhotos\";\"nature\";");
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		
		
		List<String> colonnes = new ArrayList();
		List<String> codesColonnes = new ArrayList();
		for (Situation situation : listSituation) {
			for (Evenement evenement : situation.getEvenements()) {
				if (natures.get(evenement.getValeurNature().getCode()) == null) {
					Log.error("exportCSV nature [" + evenement.getValeurNature().getCode() + "] non trouv\u00E9e");
					continue;
				}
				// Each row starts with a newline instead of ending with one, because the header
				// line is only completed after the loop.
				sbContenu.append("\n");
				sbContenu.append("\"" + echapperCSV(evenement.getCei()) + "\";");
				sbContenu.append("\"" + echapperCSV(evenement.getCodeEvenement()) + "\";");
				sbContenu.append("\"" + sdf.format(new Date(evenement.getDateCreation())) + "\";");
				sbContenu.append("\"" + sdf.format(new Date(evenement.getDateMaj())) + "\";");
				if(evenement.isTermine()) {
					sbContenu.append("\"oui\";");
				}
				else {
					sbContenu.append("\"non\";");
				}
				if(evenement.isLu()) {
					sbContenu.append("\"oui\";");
				}
				else {
					sbContenu.append("\"non\";");
				}
				
				sbContenu.append("\"" + echapperCSV(evenement.getEtat()) + "\";");
				if(evenement.getErreur() != null) {
					sbContenu.append("\"" + echapperCSV(evenement.getErreur()) + "\";");
				}
				else {
					sbContenu.append("\"\";");
				}
				sbContenu.append("\"" + echapperCSV(evenement.getCodeUtilisateur()) + "\";");
				
				
				sbContenu.append("\"" + evenement.getPhotos().size() + "\";");
				sbContenu.append("\"" + echapperCSV(evenement.getValeurNature().getCode()) + "\";");
				
				Nature n = DeepCopy.copy(natures.get(evenement.getValeurNature().getCode()));
				n.chargerValeurs(evenement.getValeurNature());
				List<Champ> listeChamp = MetierCommun.getChampsFiltresTest(n);
				List<String> valeurs = new ArrayList();
				for (Champ c : listeChamp) {
					// Aligns the cells with the columns by label. With columns [A,B,C] and an
					// empty list, a cell for C pads the list to [null,null] and inserts at index
					// 2, giving [null,null,vC]; a later cell for B then replaces index 1, giving
					// [null,vB,vC].
					int index = 0;
					champscsv = (List<ChampCSV>) c.getView(factory);
					if (champscsv == null) continue;
					
					for (ChampCSV champcsv : champscsv) {
						if (!colonnes.contains(champcsv.getLibelle())){
							colonnes.add(champcsv.getLibelle());
							codesColonnes.add(champcsv.getCode());
						}
						
						index = colonnes.indexOf(champcsv.getLibelle());
						
						// Complète avec des valeurs vides jusqu'à la position de la colonne
						while (index > valeurs.size()) {
							valeurs.add(valeurs.size(), null);
						}
						
						if (valeurs.size() > index) {
							valeurs.remove(index);
						}
						valeurs.add(index, champcsv.getValeur());
					}
				}
				
				// Null or empty values, as judged by GLS.estVide, are written as an empty quoted
				// cell so the row keeps its column positions.
				for (int i = 0; i < colonnes.size(); i++) {
					if (i < valeurs.size()) {
						if (! GLS.estVide(valeurs.get(i))) {
							sbContenu.append("\"" + echapperCSV(valeurs.get(i)) + "\";");
						} else {
							sbContenu.append("\"\";");
						}
					}
				}
				
				
				
			}
		}
		for (int i = 0; i < colonnes.size(); i++) {
			sbTitre.append("\"" + colonnes.get(i) + "\";");
		}
		
		sbRetour.append(sbCriteres);
		sbRetour.append(sbTitre);
		sbRetour.append(sbContenu);
		
		return new ByteArrayInputStream(sbRetour.toString().getBytes(Charset.forName("windows-1252")));
    }

	/**
	 * Hands the situations to the LibreOffice generator; any exception is logged and null is
	 * returned.
	 */
	public InputStream exportPaper(List<Situation> listSituation, PrismCentralUser user,
			String format, List<String[]> criteres) {
		
		SituationExportLibreOffice export = new SituationExportLibreOffice(service);
		
		try {
			return export.generate(listSituation,  format, user, criteres);
		} catch (Exception e) {
			Log.error("Erreur g\u00E9n\u00E9ration pdf", e);
		}
		return null;
	}
	
	
	/**
	 * Collects the ids of all evenements across the situations, in order and with duplicates kept,
	 * and hands only these ids and the parameters to FicheTravailExport. Failures are logged and
	 * give null.
	 */
	public InputStream exportFicheTravail(List<Situation> listSituation,
			Map<String, Object> parametres, String document, String format) {
		
		List<Integer> listId = new ArrayList();
		for (Situation situation : listSituation) {
			for (Evenement evenement : situation.getEvenements()) {
				listId.add(evenement.getkEventid());
			}
		}
		
		FicheTravailExport export = new FicheTravailExport(service);
		try {
			return export.export(listId, parametres, document, format);
		} catch (Exception e) {
			Log.error("Erreur g\u00E9n\u00E9ration pdf", e);
		}
		return null;
	}

	public InputStream exportFicheTravailTableau(List<Situation> evenementsString,
											   Map<String, Object> parametres, String document, String format) {
		FicheTravailTableauExport export = new FicheTravailTableauExport();
		try {
			return export.export(evenementsString, parametres, document, format);
		} catch (Exception e) {
			Log.error("Erreur g\u00E9n\u00E9ration export tableau", e);
		}
		return null;
	}
	
	private InputStream exportRapportConstat(List<Situation> listSituation,
			Map<String, Object> parametres, String document, String format) {
		// An empty list returns null before any bean conversion or rendering happens.
		if (listSituation.isEmpty()) return null;
		
		List<RapportEvenementBean> rapportEvenementBeans = new RapportEvenementBeanFactory(service).convert(listSituation);
		
		RapportConstatExport export = new RapportConstatExport(service);
		try {
			return export.export(rapportEvenementBeans, parametres, document, format);
		} catch (Exception e) {
			Log.error("Erreur g\u00E9n\u00E9ration du rapport constat", e);
		}
		return null;
	}
	
	/**
	 * Flattens all evenements of all situations, draws them into a 1600 by 1200 image, and
	 * PNG-encodes it. Any exception, including a failed cast to BufferedImage or a null image, is
	 * logged and gives null.
	 */
	public  InputStream exportCartographie(List<Situation> situations) {
		try {
			ImageEvenement imgEvts = new ImageEvenement();
			Image img = imgEvts.getImage(situations.stream().flatMap(s -> s.getEvenements().stream()).collect(Collectors.toList()), 0.0, 1600, 1200);
			return new ByteArrayInputStream(getBytes((BufferedImage) img));
		} catch (Exception e) {
			Log.error("Erreur g\u00E9n\u00E9ration cartographie", e);
		}
		return null;
		
	}

	public InputStream exportBirt(List<Situation> listSituation,
			PrismCentralUser user, String format) {
		return null;
	}
	
	/**
	 * Builds a JSON array with one object per evenement, keyed by the column map. Values are
	 * inserted into the text as they are: string values go through JSONUtils.getChaine, while
	 * non-string ChampJSON values and the "ID EVT" number are written raw. A column with no value
	 * appends the text null. Unlike the CSV builders, situations are not made distinct here.
	 */
	public InputStream exportJSON(List<Situation> situations, Map<String,String> colonnesAffichees) {
		
		
		StringBuffer sbContenu = new StringBuffer();
		StringBuffer sbRetour = new StringBuffer();

		Map<String, Nature> natures = service.getNatures();
		if(colonnesAffichees == null) colonnesAffichees=JSONUtils.getListeChamps(situations, natures);
		List<Map<String, String>> listMapValeurs = new ArrayList();

		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat sdfHeure = new SimpleDateFormat("HH:mm");

		IComposantFactory factory = new JSONComposantFactory();
		List<ChampJSON> champscsv;

		for (Situation s : situations) {
			for (Evenement evenement : s.getEvenements()) {
				Map<String, String> mapCsv = new HashMap();
				if (natures.get(evenement.getValeurNature().getCode()) == null) {
					Log.error("exportJSON nature [" + evenement.getValeurNature().getCode() + "] non trouv\u00E9e");
					continue;
				}
				
				// Gestion des champs personnalisés
				Nature n =DeepCopy.copy(natures.get(evenement.getValeurNature().getCode()));
				n.chargerValeurs(evenement.getValeurNature());
				List<Champ> listeChamp = MetierCommun.getChampsFiltresTest(n);

				for (Champ c : listeChamp) {
					champscsv = (List<ChampJSON>) c.getView(factory);
					if (champscsv == null) continue;
					for (ChampJSON champcsv : champscsv) {
						// Only cells that report themselves as strings are passed through
						// getChaine; the rest keep their raw text, which must already be valid
						// JSON.
						if (champcsv.isChaine()) {
							mapCsv.put(champcsv.getCode(), JSONUtils.getChaine(champcsv.getValeur()));
						}
						else {
							mapCsv.put(champcsv.getCode(), champcsv.getValeur());
						}
					}
				}

				mapCsv.put("ID EVT", evenement.getkEventid() + "");
				mapCsv.put(ConstantesCSV.CSV_CT, JSONUtils.getChaine(evenement.getCei()));
				mapCsv.put("description", JSONUtils.getChaine(evenement.getValeurNature().getDescription().getValeur()));
				mapCsv.put(ConstantesCSV.CSV_DELEGATION, JSONUtils.getChaine(evenement.getDistrict()));
				mapCsv.put("lu", JSONUtils.getChaine(evenement.isLu() ? ReportI18n.getString("oui") : ReportI18n.getString("non")));
				
				if(ConfigurationFactory.getInstance().getBoolean("fiche.evenement.csv.date.heure.separe", false)){
					mapCsv.put("Date cr\u00E9ation", JSONUtils.getChaine(sdfDate.format(new Date(evenement.getDateCreation()))));
					mapCsv.put("Heure cr\u00E9ation", JSONUtils.getChaine(sdfHeure.format(new Date(evenement.getDateCreation()))));
					mapCsv.put("Date mise \u00E0 jour", JSONUtils.getChaine(sdfDate.format(new Date(evenement.getDateMaj()))));
					mapCsv.put("Heure mise \u00E0 jour", JSONUtils.getChaine(sdfHeure.format(new Date(evenement.getDateMaj()))));
				}
				else {
					mapCsv.put("Date cr\u00E9ation", JSONUtils.getChaine(sdf.format(new Date(evenement.getDateCreation()))));
					mapCsv.put("Date mise \u00E0 jour", JSONUtils.getChaine(sdf.format(new Date(evenement.getDateMaj()))));
				}
				
				mapCsv.put("Termin\u00E9", JSONUtils.getChaine(evenement.isTermine() ? ReportI18n.getString("oui") : ReportI18n.getString("non")));
				mapCsv.put("Annul\u00E9", JSONUtils.getChaine(evenement.isAnnule() ? ReportI18n.getString("oui") : ReportI18n.getString("non")));
				mapCsv.put("Programm\u00E9", JSONUtils.getChaine(evenement.isProgramme() ? ReportI18n.getString("oui") : ReportI18n.getString("non")));
				mapCsv.put("Erreur", JSONUtils.getChaine(evenement.getErreur()));
				mapCsv.put("Code utilisateur", JSONUtils.getChaine(service.getUtilisateur(evenement.getCodeUtilisateur()).getNom()));
				mapCsv.put("Code \u00E9v\u00E8nement", JSONUtils.getChaine( evenement.getCodeEvenement()));
				mapCsv.put("Photos", JSONUtils.getChaine( evenement.getPhotos().size() + ""));
				
				listMapValeurs.add(mapCsv);
			}
		}

		// The comma goes before every object except the first, so no trailing comma appears; e.g.
		// two rows give [ {…},{…} ].
		boolean bFirst = true;
		sbContenu.append("[");
		sbContenu.append("\n");
		for (Map<String, String> valeursCsv : listMapValeurs) {
			
			if (bFirst) {
				bFirst = false;
			}
			else {
				sbContenu.append(",");
			}
			sbContenu.append("{");
			sbContenu.append("\n");
			StringBuffer evenementCsv = new StringBuffer();
			boolean bFirstChamp = true;
			// Fields follow the same rule: a comma precedes every field after the first, e.g.
			// columns ID EVT and lu give "ID EVT":42 then ,"lu":<value of getChaine>.
			for (String colonne : colonnesAffichees.keySet()) {
				
				if (bFirstChamp) {
					bFirstChamp = false;
				}
				else {
					evenementCsv.append(",");
				}
				evenementCsv.append("\"");
				evenementCsv.append(colonne);
				evenementCsv.append("\":");
				evenementCsv.append(valeursCsv.get(colonne));
				evenementCsv.append("\n");
			}
			
			sbContenu.append(evenementCsv.toString());
			sbContenu.append("\n");
			sbContenu.append("}");
		}
		sbContenu.append("]");
		
		sbRetour.append(sbContenu);
	

		ByteArrayInputStream bais = new ByteArrayInputStream(sbRetour.toString().getBytes(Charset.forName("windows-1252")));

		return bais;
	}

	/**
	 * Sends the evenement to every partner whose exchange format equals "WS_AXIONE". Any Throwable
	 * is logged with the partner's label and the evenement code and then rethrown, so partners
	 * later in the list are not processed.
	 */
	public void export(List<Partenaire> partenaires, Evenement e) throws Exception {
		for (Partenaire p : partenaires) {
			if (GLS.egal(p.getFormatEchange(), "WS_AXIONE")) {
				try {
					partenaireAxione.exportEvenement(p, e);
				} catch (Throwable et) {
					Log.error("[ERR EXPORT EVENEMENT AXIONE] " + p.getLibelle() + " - " + e.getCodeEvenement(), et);
					throw et;
				}
			}
		}
	}


	/**
	 * String.valueOf turns null into the text "null", and inner quotes are doubled, e.g. a"b
	 * becomes a""b; the caller adds the surrounding quotes.
	 */
	private static String echapperCSV(Object valeur) {
		return String.valueOf(valeur).replace("\"", "\"\"");
	}

	/**
	 * PNG-encodes the image into a byte array, starting from a 1000-byte buffer that grows as
	 * needed. A null image, an IOException, or a null result each throw a plain Exception that
	 * carries only a message.
	 */
	public static byte[] getBytes(BufferedImage image) throws Exception{
		byte[] result = null;
		if(image != null){
			BufferedImage buf = image;
			ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
			try {
				ImageIO.write(buf, "png", baos);
				baos.flush();
				result = baos.toByteArray();
				baos.close();
			} catch (IOException e) {
				throw new Exception("ERREUR DANS LA CONVERSION DE L'IMAGE #"+e.getMessage());
			}
			if(result == null){
				throw new Exception("ERREUR DANS LA CONVERSION DE L'IMAGE # RESULTAT NUL");
			}
		}
		else throw new Exception("ERREUR DANS LA CONVERSION DE L'IMAGE # IMAGE NULLE");
		return result;
	}

}
