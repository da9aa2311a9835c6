/*
 * Turns a list of situations, each holding events, into one downloadable stream, choosing the
 * output first by the format string and then by the export type. Photo archives come from a zip
 * file built by MetierCommun. Work sheets go to FicheTravailExport, detailed or paper documents to
 * SituationExportLibreOffice, and BIRT reports to BirtExport. CSV is built here in memory: each
 * event's nature is looked up in the service's nature map, deep-copied, loaded with the event's
 * values, and each filtered field yields its CSV cells through CSVComposantFactory. Criteria rows,
 * a header row and one row per event are joined and encoded as windows-1252.
 */
package com.normetec.prismcentral.export;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.IComposantFactory;
import com.normetec.prismcentral.Constantes;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.data.IExportService;
import com.normetec.prismcentral.export.csv.CSVComposantFactory;
import com.normetec.prismcentral.export.csv.CSVUtils;
import com.normetec.prismcentral.export.csv.ChampCSV;
import com.normetec.prismcentral.export.i18n.ReportI18n;
import com.normetec.prismcentral.export.libreoffice.SituationExportLibreOffice;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.outils.GLS;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;

/**
 * Holds only the business service given at construction; formatters, factories and exporters are
 * created inside each call.
 */
public class SituationExport {
	/**
	 * Values of the typeExport argument of export; they are consulted only after the format string
	 * has matched none of the photo, work sheet, detailed and CSV formats.
	 */
	public static final String TYPE_BIRT = "birt";
	public static final String TYPE_PATRIMOINE = "patrimoine";
	public static final String TYPE_BIRT_EVENEMENT_V2 = "birt_v2";

	private IBusinessService service;

	public SituationExport(IBusinessService service) {
		this.service = service;
	}

	/**
	 * Format checks come first and win over typeExport, so a CSV format with typeExport
	 * "patrimoine" still gives the generic CSV. Any combination left unmatched falls through to
	 * exportPaper, which returns null when generation fails.
	 */
	public InputStream export(List<Situation> listSituation, final String format, PrismCentralUser user, List<String[]> criteres, String typeExport, Map<String, Object> parametres, String document, ServletContext sc) {

		// Matched by exact, case-sensitive equality; a null format throws NullPointerException
		// here.
		if (format.equals("PHOTOS - ZIP")) {
			return exportPhotos(listSituation);
		}
		if (IExportService.FORMATS.estFicheTravail(format)) {
			return exportFicheTravail(listSituation, parametres, sc, format);
		} else if (IExportService.FORMATS.estFicheDetaillee(format)) {
			return exportPaper(listSituation, user, format, criteres);
		} else if (IExportService.FORMATS.estCSV(format)) {
			// A null parametres or a missing "champsCsv" entry gives null, and exportCSV then
			// builds the columns from the events themselves.
			return exportCSV(listSituation, criteres, parametres == null ? null : (Map<String, String>) parametres.get("champsCsv"));
		} else if (TYPE_BIRT.equals(typeExport)) {
			return new BirtExport().export(parametres, document, format, sc);
		} else if (TYPE_PATRIMOINE.equals(typeExport)) {
			return exportPatrimoineCSV(listSituation, criteres);
		} else {
			return exportPaper(listSituation, user, format, criteres);
		}
	}

	/**
	 * Groups every event of every situation by nature code, then asks PatrimoineExport for one CSV
	 * per nature and chains the parts. Nature order follows HashMap iteration. The result is null
	 * when there are no events or when every nature yields null.
	 */
	public InputStream exportPatrimoineCSV(List<Situation> listSituation, List<String[]> criteres) {
		InputStream retour = null;
		Map<String, List<Evenement>> mapEvenements = new HashMap<String, List<Evenement>>();
		for (Situation situation : listSituation) {
			for (Evenement evenement : situation.getEvenements()) {
				String codeNature = evenement.getValeurNature().getCode();
				// The fresh list is replaced by the existing one when the code already has a list,
				// so events accumulate per nature in situation order.
				List<Evenement> liste = new ArrayList<Evenement>();
				if (mapEvenements.get(codeNature) != null) {
					liste = mapEvenements.get(codeNature);
				}
				liste.add(evenement);
				mapEvenements.put(codeNature, liste);
			}

		}

		for (String nature : mapEvenements.keySet()) {
			InputStream csv = new PatrimoineExport(service).csv(nature, mapEvenements.get(nature));
			if (csv != null) {
				// Each further part is appended as previous result, newline, new part; with three
				// non-null natures the stream reads part1, "\n", part2, "\n", part3, each
				// SequenceInputStream wrapping the one before.
				retour = (retour == null) ? csv : new SequenceInputStream(new SequenceInputStream(retour, new ByteArrayInputStream("\n".getBytes())), csv);
			}
		}

		return retour;
	}

    /**
     * Any failure, checked or not, is rethrown unchecked with its cause, so this method never
     * returns null, unlike exportPaper.
     */
    public InputStream exportPhotos(List<Situation> situations) {
        try {
            return new FileInputStream(MetierCommun.instanceOf().zipPhotos(situations, service));
        } catch (Exception e) {
            throw new RuntimeException("Impossible de g\u00e9n\u00e9rer les photos", e);
        }
	}
	
	/**
	 * Only the keys of colonnesAffichees are used, in that map's iteration order; its values never
	 * reach the output. Each key is looked up in every event's code-to-value map, and a key that
	 * no event filled passes null to CSV.toCSV.
	 */
	public InputStream exportCSV(List<Situation> listSituation, List<String[]> criteres, Map<String, String> colonnesAffichees) {
		StringBuffer sbCriteres = new StringBuffer();
		StringBuffer sbContenu = new StringBuffer();
		StringBuffer sbTitre = new StringBuffer();
		StringBuffer sbRetour = new StringBuffer();

		Map<String, Nature> natures = service.getNatures();

		if(colonnesAffichees==null){
			colonnesAffichees = CSVUtils.getListeChamps(listSituation, natures);
		}
		
		List<Map<String, String>> listMapValeurs= new ArrayList<Map<String,String>>();
		// Two layouts are possible, one combined date-time cell or separate date and time cells,
		// chosen per event by the configuration flag read below.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat sdfHeure = new SimpleDateFormat("HH:mm");
		IComposantFactory factory = new CSVComposantFactory();
		
		for (Situation s : listSituation) {
			for (Evenement evenement : s.getEvenements()) {
				Map<String, String> mapCsv = new HashMap<String, String>();
				// Events whose nature code is absent from the service's map are logged and left
				// out entirely, so there can be fewer rows than events.
				if (natures.get(evenement.getValeurNature().getCode()) == null) {
					Log.error("exportCSV nature [" + evenement.getValeurNature().getCode() + "] non trouv\u00E9e");
					continue;
				}
				
				// The nature definition is deep-copied before chargerValeurs writes this event's
				// values into it, so the shared map returned by getNatures is not altered from one
				// event to the next.
				Nature n = DeepCopy.copy(natures.get(evenement.getValeurNature().getCode()));
				n.chargerValeurs(evenement.getValeurNature());
				List<Champ> listeChamp = MetierCommun.getChampsFiltresTest(n);
			    for (Champ c : listeChamp) {
			        List<ChampCSV> champscsv = (List<ChampCSV>) c.getView(factory);
			        if (champscsv == null) continue;
			        for (ChampCSV champcsv : champscsv) {	
			        	String valeurMap = champcsv.getValeur();
			        	// Cells are stored by field code; a later cell with the same code
			        	// overwrites an earlier one, and the fixed keys written below overwrite
			        	// any field cell whose code matches them.
			        	mapCsv.put(champcsv.getCode(), valeurMap);
			        }
			    }
			    
			    // Fixed columns are keyed by these literal names, so colonnesAffichees must use
			    // the same keys for them to appear.
			    mapCsv.put("ID EVT", evenement.getkEventid()+"");
			    mapCsv.put(Constantes.CSV_CT, evenement.getCei());
			    mapCsv.put("description", evenement.getValeurNature().getDescription().getValeur());
			    mapCsv.put(Constantes.CSV_DELEGATION, evenement.getDistrict());
			    mapCsv.put("lu", (evenement.isLu()?ReportI18n.getString("oui"):ReportI18n.getString("non") ));
			    // The flag defaults to false, giving "dd/MM/yyyy HH:mm" cells under "Date
			    // création" and "Date mise à jour"; when true, the date and the time go into four
			    // separate columns.
			    if (ConfigurationFactory.getInstance().getBoolean("fiche.evenement.csv.date.heure.separe", false)) {
	                mapCsv.put("Date création", sdfDate.format(new java.util.Date(evenement.getDateCreation())));
	                mapCsv.put("Heure création", sdfHeure.format(new java.util.Date(evenement.getDateCreation())));
	                mapCsv.put("Date mise à jour", sdfDate.format(new java.util.Date(evenement.getDateMaj())));
	                mapCsv.put("Heure mise à jour", sdfHeure.format(new java.util.Date(evenement.getDateMaj())));
	            } else {
	                mapCsv.put("Date création", sdf.format(new java.util.Date(evenement.getDateCreation())));
	                mapCsv.put("Date mise à jour",sdf.format(new java.util.Date(evenement.getDateMaj())));
	            }
			    mapCsv.put("Terminé",  (evenement.isTermine()?ReportI18n.getString("oui"):ReportI18n.getString("non")));
			    mapCsv.put("Annulé",  (evenement.isAnnule()?ReportI18n.getString("oui"):ReportI18n.getString("non")));
			    mapCsv.put("Programmé",  (evenement.isProgramme()?ReportI18n.getString("oui"):ReportI18n.getString("non")));
			    mapCsv.put("Erreur",  evenement.getErreur());
			    // Each event costs one user lookup through the service to turn the code into a
			    // name.
			    mapCsv.put("Code utilisateur",  service.getUtilisateur(evenement.getCodeUtilisateur()).getNom());
			    mapCsv.put("Code évènement",  evenement.getCodeEvenement());
			    mapCsv.put("Photos",  evenement.getPhotos().size()+"");
			    
			    listMapValeurs.add(mapCsv);

			}
		}

		// Criteria come first, one line per String[], with every element followed by a semicolon.
		if (criteres != null) {
			for (String[] critere : criteres) {
				for (String element : critere) {
					// Criteria elements go through the same CSV.toCSV call used for the header
					// and the values.
					sbCriteres.append(gls.outils.CSV.toCSV(element)).append(";");
				}
				sbCriteres.append("\n");
			}
		}

		// Header and rows walk the same key set, so cells line up under their titles; each line
		// ends with a trailing semicolon.
		for (String colonne : colonnesAffichees.keySet()) {
			sbTitre.append(gls.outils.CSV.toCSV(colonne)).append(";");
		}
		sbTitre.append("\n");

		for (Map<String, String> valeursCsv : listMapValeurs) {
			
			StringBuffer evenementCsv = new StringBuffer();
			
			for (String colonne : colonnesAffichees.keySet()) {
				evenementCsv.append(gls.outils.CSV.toCSV(valeursCsv.get(colonne))).append(";");
			}
		
			sbContenu.append(evenementCsv.toString());
			sbContenu.append("\n");
			
		}
		sbRetour.append(sbCriteres);
		sbRetour.append(sbTitre);
		sbRetour.append(sbContenu);

		// Characters outside the windows-1252 code page are replaced by getBytes' replacement
		// byte.
		return new ByteArrayInputStream(sbRetour.toString().getBytes(Charset.forName("windows-1252")));
	}

	/**
	 * Builds a CSV whose field columns are discovered while reading: a field label not seen before
	 * becomes a new column at the end. Labels, not codes, identify columns, so two fields sharing
	 * a label share a column. The header is completed only after every event, so it lists all
	 * columns, while rows written before a column appeared are shorter.
	 */
	public InputStream exportCSV(List<Situation> listSituation, List<String[]> criteres) {

		StringBuffer sbCriteres = new StringBuffer();
		StringBuffer sbContenu = new StringBuffer();
		StringBuffer sbTitre = new StringBuffer();
		StringBuffer sbRetour = new StringBuffer();

		Map<String, Nature> natures = service.getNatures();
		IComposantFactory factory = new CSVComposantFactory();

		if (criteres != null) {
			for (String[] critere : criteres) {
				for (String element : critere) {
					sbCriteres.append(gls.outils.CSV.toCSV(element)).append(";");
				}
				sbCriteres.append("\n");
			}
		}

		// Eleven fixed headers, matched in order by the eleven quoted cells each row writes first;
		// only the centre title is translated.
		sbTitre.append("\"").append(ReportI18n.getString("global_centre"))
		        .append("\";\"CODE_EVENEMENT\";\"dateCreation\";\"dateMaj\";\"termine\";\"lu\";\"etat\";\"erreur\";\"codeUtilisateur\";");
		sbTitre.append("\"nbPhotos\";\"nature\";");
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");

		List<String> colonnes = new ArrayList<String>();
		List<String> codesColonnes = new ArrayList<String>();
		int index = 0;
		for (Situation situation : listSituation) {
			for (Evenement evenement : situation.getEvenements()) {
				if (natures.get(evenement.getValeurNature().getCode()) == null) {
					Log.error("exportCSV nature [" + evenement.getValeurNature().getCode() + "] non trouv\u00E9e");
					continue;
				}
				// The newline is written before each row, so the header line, completed after the
				// loop, is followed directly by the first row.
				sbContenu.append("\n");

				sbContenu.append("\"").append(evenement.getCei()).append("\";");

				sbContenu.append("\"").append(evenement.getCodeEvenement()).append("\";");
				sbContenu.append("\"").append(sdf.format(new java.util.Date(evenement.getDateCreation()))).append("\";");
				sbContenu.append("\"").append(sdf.format(new java.util.Date(evenement.getDateMaj()))).append("\";");
				// Here oui and non are literals, whereas the other exportCSV translates them
				// through ReportI18n.
				if (evenement.isTermine()) {
					sbContenu.append("\"").append("oui").append("\";");
				} else {
					sbContenu.append("\"").append("non").append("\";");
				}
				if (evenement.isLu()) {
					sbContenu.append("\"").append("oui").append("\";");
				} else {
					sbContenu.append("\"").append("non").append("\";");
				}

				sbContenu.append("\"").append(evenement.getEtat()).append("\";");

				if (evenement.getErreur() != null) {
					sbContenu.append("\"").append(evenement.getErreur()).append("\";");
				} else {
					sbContenu.append("\"").append("").append("\";");
				}

				sbContenu.append("\"").append(evenement.getCodeUtilisateur()).append("\";");

				sbContenu.append("\"").append(evenement.getPhotos().size()).append("\";");

				sbContenu.append("\"").append(evenement.getValeurNature().getCode()).append("\";");

				Nature n = DeepCopy.copy(natures.get(evenement.getValeurNature().getCode()));
				n.chargerValeurs(evenement.getValeurNature());
				List<Champ> listeChamp = MetierCommun.getChampsFiltresTest(n);
				List<String> valeurs = new ArrayList<String>();

			    for (Champ c : listeChamp) {
			        index = 0;
			        List<ChampCSV> champscsv = (List<ChampCSV>) c.getView(factory);
			        if (champscsv == null) continue;
			        for (ChampCSV champcsv : champscsv) {
			        	if (!colonnes.contains(champcsv.getLibelle())) { 
			        		colonnes.add(champcsv.getLibelle());
			        		codesColonnes.add(champcsv.getCode());
			        	}
			        	index = colonnes.indexOf(champcsv.getLibelle());
			        	// Pad with empty values up to the column position, then replace the value at that position
			        	while(index>valeurs.size()){
			        		valeurs.add(valeurs.size(), null);
			        	}
			        	// Example: colonnes is [A, B, C] and this event has only C at index 2. The
			        	// loop pads valeurs to [null, null], nothing is removed since size 2 is
			        	// not greater than 2, and C's value is inserted to give [null, null, c]. A
			        	// later field labelled A has index 0, so the null there is removed and
			        	// replaced.
			        	if(valeurs.size()>index)
			        		valeurs.remove(index);
			        	valeurs.add(index, champcsv.getValeur());
			        }
			    }
			    
				// Only cells up to valeurs.size() are written, so an event lacking the last
				// discovered columns ends its row early. Example: with five columns and three
				// values, the row has 11 plus 3 cells. Values that GLS.estVide reports as empty
				// become empty quoted cells.
				for (int i = 0; i < colonnes.size(); i++) {
					if (i < valeurs.size()) {
						if (!GLS.estVide(valeurs.get(i))) {
							sbContenu.append("\"").append(valeurs.get(i)).append("\";");
						}else{
							sbContenu.append("\"").append("").append("\";");
						}
					}
				}

			}
		}
		// Labels are added in first-seen order across the whole export.
		for (int i = 0; i < colonnes.size(); i++) {
			sbTitre.append("\"").append(colonnes.get(i)).append("\";");
		}

		sbRetour.append(sbCriteres);
		sbRetour.append(sbTitre);
		sbRetour.append(sbContenu);

		return new ByteArrayInputStream(sbRetour.toString().getBytes(Charset.forName("windows-1252")));
	}

	/**
	 * Any exception from LibreOffice generation is logged and turned into a null return.
	 */
	public InputStream exportPaper(List<Situation> listSituation, PrismCentralUser user, final String format, List<String[]> criteres) {
		SituationExportLibreOffice export = new SituationExportLibreOffice(service);
		try {
			return export.generate(listSituation, format, user, criteres);
		} catch (Exception e) {
			Log.error("Erreur génération pdf", e);
		}
		return null;
	}

	/**
	 * Hands FicheTravailExport only the event ids, gathered across situations in order, with
	 * duplicates kept. Failures are logged and give null.
	 */
	public InputStream exportFicheTravail(List<Situation> listSituation, Map<String, Object> parametres, javax.servlet.ServletContext sc, final String format) {

		List<Integer> listId = new ArrayList<Integer>();
		for (Situation situation : listSituation) {
			for (Evenement evenement : situation.getEvenements()) {
				listId.add(evenement.getkEventid());
			}
		}

		FicheTravailExport export = new FicheTravailExport();
		try {
			return export.export(listId, parametres, sc, format);
		} catch (Exception e) {
			Log.error("Erreur génération pdf", e);
		}
		return null;
	}

	public InputStream exportBirt(List<Situation> listSituation, PrismCentralUser user, final String format) {

        
		return null;

	}

}
