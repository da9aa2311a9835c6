/*
 * Turns a list of events into one windows-1252 CSV stream whose columns come from a nature's
 * export settings. csv fetches those settings from the business service and passes the title row
 * and field list to export. For each event, export looks up the nature definition, loads the
 * event's values into it and renders each field through CSVComposantFactory. A field list of "*"
 * makes the columns the union of every field seen across the events, while any other list gives
 * fixed columns in the list's order.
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

/**
 * Classe permettant d'exporter le patrimoine
 *
 */
public class PatrimoineExport {

	private IBusinessService service;

	/**
	 * Initialise le BusinessService
	 * 
	 * @param service
	 */
	public PatrimoineExport(IBusinessService service) {
		this.service = service;
	}

	/**
	 * Génère une chaine de caractères CSV
	 * 
	 * @param nature
	 *            la nature dont on regarde le titre et les champs préférés
	 * @param listPatrimoine
	 *            la liste des événements à exporter
	 * @return l'InputStream global.
	 */
	public InputStream csv(Nature nature, List<Evenement> listPatrimoine) {
		// When no CSV settings exist for the nature, a warning is logged and null is returned
		// instead of an empty stream.
		NatureExport natureExport = service.getNatureExport(nature, "csv");
		if (natureExport != null)
			return export(listPatrimoine, natureExport.getTitre(), natureExport.getChamps());
		Log.warn("Export de " + nature + " non défini");
		return null;
	}

	/**
	 * Génère une chaine de caractères CSV
	 * 
	 * @param listPatrimoine
	 *            la liste des événements à exporter
	 * @param titre
	 *            les titres obtenus depuis la nature préférée
	 * @param champs
	 *            les valeur des champs depuis la nature préférée
	 * @return l'InputStream global.
	 */
	private InputStream export(List<Evenement> listPatrimoine, String titre, String champs) {
		// sbTitre holds the header line and sbContenu the rows, each row beginning with "\n".
		// sbRetour joins the two at the end.
		StringBuffer sbContenu = new StringBuffer();
		StringBuffer sbTitre = new StringBuffer();
		StringBuffer sbRetour = new StringBuffer();

		Map<String, Nature> natures = service.getNatures();

		// In "*" mode, these ordered maps link a column code to its header: fixed leading columns,
		// field columns in first-seen order, and fixed trailing columns. Insertion order keeps
		// header cells and row cells aligned.
		Map<String, String> mapTitresDeb = new LinkedHashMap<String, String>();
		Map<String, String> mapTitresMid = new LinkedHashMap<String, String>();
		Map<String, String> mapTitresFin = new LinkedHashMap<String, String>();
		// One value map per event, written out only after all events are read, so each row also
		// gets the columns first found in later events.
		List<Map<String, String>> listMapValeurs = new ArrayList<Map<String, String>>();
		IComposantFactory factory = new CSVComposantFactory(service);

		for (Evenement evenement : listPatrimoine) {
			Nature n = DeepCopy.copy(natures.get(evenement.getValeurNature().getCode()));

			// Headers are collected from the field views before the values are loaded. An empty
			// label falls back to the code, and a code already seen keeps its first header.
			for (Champ c : n.getChamps()) {
				List<ChampCSV> champscsv = (List<ChampCSV>) c.getView(factory);
				for (ChampCSV champcsv : champscsv)
					if (!mapTitresMid.containsKey(champcsv.getCode()))
						if ("".equals(champcsv.getLibelle()))
							mapTitresMid.put(champcsv.getCode(), champcsv.getCode());
						else
							mapTitresMid.put(champcsv.getCode(), champcsv.getLibelle());
			}

			n.chargerValeurs(evenement.getValeurNature());
			// The names of these filtered fields are used only in list mode, to decide which
			// fields may be written.
			List<Champ> listeChamp = MetierCommun.getChampsFiltresTest(n);
			
			List<String> champsValide = new ArrayList<String>();
			for(Champ champ : listeChamp) {
				champsValide.add(champ.getNom());
			}
			HashMap<String, Champ> mapChamp = new LinkedHashMap<String, Champ>();
			for (Champ c : n.getChamps())
				mapChamp.put(c.getNom(), c);

			if ("*".equals(champs)) {
				Map<String, String> mapValeurs = new LinkedHashMap<String, String>();
				if (!mapTitresDeb.containsKey("ID EVT"))
					mapTitresDeb.put("ID EVT", "ID EVT");
				mapValeurs.put("ID EVT", evenement.getkEventid() + "");

				if (!mapTitresDeb.containsKey("CTCG"))
					mapTitresDeb.put("CTCG", "CTCG");
				mapValeurs.put("CTCG", evenement.getCei());

				if (!mapTitresDeb.containsKey("Catégorie"))
					mapTitresDeb.put("Catégorie", "Catégorie");
				mapValeurs.put("Catégorie", evenement.getValeurNature().getDescription().getValeur());

				if (!mapTitresDeb.containsKey("RD"))
					mapTitresDeb.put("RD", "RD");
				mapValeurs.put("RD", evenement.getLocalisation().getAxe());

				if (!mapTitresDeb.containsKey("PR"))
					mapTitresDeb.put("PR", "PR");
				if (!mapTitresDeb.containsKey("Sens"))
					mapTitresDeb.put("Sens", "Sens");

				// A sensPr of -1 leaves both PR and Sens empty. Otherwise Sens is written and PR
				// is "prDebut+absPrDebut", so 3 and 120 give "3+120", or PR is empty when prDebut
				// is -1.
				if (evenement.getLocalisation().getSensPr() != -1) {
					if (evenement.getLocalisation().getPrDebut() != -1)
						mapValeurs.put("PR", evenement.getLocalisation().getPrDebut() + "+"
								+ evenement.getLocalisation().getAbsPrDebut());
					else
						mapValeurs.put("PR", "");
					mapValeurs.put("Sens", evenement.getLocalisation().getSensPr() + "");
				} else {
					mapValeurs.put("PR", "");
					mapValeurs.put("Sens", "");
				}

				// In "*" mode every field of the nature is written, without the champsValide
				// filter.
				Set<String> keySet = mapChamp.keySet();
				for (String key : keySet) {
					Champ champ = mapChamp.get(key);
					List<ChampCSV> champscsv = (List<ChampCSV>) champ.getView(factory);
					for (ChampCSV champcsv : champscsv)
						mapValeurs.put(champcsv.getCode(), champcsv.getValeur());
				}

				if (!mapTitresFin.containsKey("PHOTOS"))
					mapTitresFin.put("PHOTOS", "PHOTOS");
				mapValeurs.put("PHOTOS", evenement.getPhotos().size() + "");

				if (!mapTitresFin.containsKey("Latitude"))
					mapTitresFin.put("Latitude", "Latitude");
				// Latitude takes the X coordinate of the start position and Longitude the Y
				// coordinate.
				mapValeurs.put("Latitude", evenement.getLocalisation().getPositionDebut().getX()
						+ "");

				if (!mapTitresFin.containsKey("Longitude"))
					mapTitresFin.put("Longitude", "Longitude");
				mapValeurs.put("Longitude", evenement.getLocalisation().getPositionDebut().getY()
						+ "");
				listMapValeurs.add(mapValeurs);
			} else {
				sbContenu.append("\n");

				sbContenu.append("\"" + evenement.getkEventid() + "\";");
				sbContenu.append("\"" + evenement.getCei() + "\";");
				sbContenu.append("\"" + echapper(evenement.getValeurNature().getDescription().getValeur()) + "\";");
				sbContenu.append("\"" + evenement.getLocalisation().getAxe() + "\";");
				if (evenement.getLocalisation().getSensPr() != -1) {
					if (evenement.getLocalisation().getPrDebut() != -1)
						sbContenu.append("\"" + evenement.getLocalisation().getPrDebut() + "+"
								+ evenement.getLocalisation().getAbsPrDebut() + "\";");
					else
						sbContenu.append("\"\";");
					sbContenu.append("\"" + evenement.getLocalisation().getSensPr() + "\";");
				} else {
					sbContenu.append("\"\";");
					sbContenu.append("\"\";");
				}

				// champs is split on ';'. An entry containing ':' joins several fields into one
				// cell, so "A:B" gives A's value directly followed by B's. Fields missing from the
				// nature or filtered out add nothing, and an entry with no match still writes an
				// empty cell, so the column count stays fixed.
				for (String champ : champs.split(";")) {
					if (champ.contains(":")) {
						String valeur = "";
						for (String champTmp : champ.split(":")) {
							if (mapChamp.get(champTmp) != null && champsValide.contains(champTmp)) {
								Champ ch = mapChamp.get(champTmp);
								List<ChampCSV> champscsv = (List<ChampCSV>) ch.getView(factory);
								for (ChampCSV champcsv : champscsv)
									valeur += champcsv.getValeur();
							}
						}
						sbContenu.append("\"" + echapper(valeur) + "\";");
					} else {
						String valeur = "";
						if (mapChamp.get(champ) != null && champsValide.contains(champ)) {
							Champ ch = mapChamp.get(champ);
							List<ChampCSV> champscsv = (List<ChampCSV>) ch.getView(factory);
							for (ChampCSV champcsv : champscsv)
								valeur += champcsv.getValeur();
						}
						sbContenu.append("\"" + echapper(valeur) + "\";");
					}
				}// fin curseur champ.

				sbContenu.append("\"" + evenement.getPhotos().size() + "\";");
				sbContenu.append("\"" + evenement.getLocalisation().getPositionDebut().getX() + "\";");
				sbContenu.append("\"" + evenement.getLocalisation().getPositionDebut().getY() + "\";");
			}
		}

		// Writes the header line, then one row per event in column order. A key the event never
		// set becomes an empty cell.
		if ("*".equals(champs)) {
			for (String key : mapTitresDeb.keySet())
				sbTitre.append("\"" + mapTitresDeb.get(key) + "\";");

			for (String key : mapTitresMid.keySet())
				sbTitre.append("\"" + echapper(mapTitresMid.get(key)) + "\";");

			for (String key : mapTitresFin.keySet())
				sbTitre.append("\"" + mapTitresFin.get(key) + "\";");

			sbRetour.append(sbTitre);

			for (Map<String, String> mapValeurs : listMapValeurs) {
				sbContenu.append("\n");
				for (String key : mapTitresDeb.keySet())
					if (mapValeurs.get(key) != null)
						sbContenu.append("\"" + echapper(mapValeurs.get(key)) + "\";");
					else
						sbContenu.append("\"\";");

				for (String key : mapTitresMid.keySet()) {
					if (mapValeurs.get(key) != null)
						sbContenu.append("\"" + echapper(mapValeurs.get(key)) + "\";");
					else
						sbContenu.append("\"\";");
				}

				for (String key : mapTitresFin.keySet())
					if (mapValeurs.get(key) != null)
						sbContenu.append("\"" + echapper(mapValeurs.get(key)) + "\";");
					else
						sbContenu.append("\"\";");
			}

			sbRetour.append(sbContenu);
		} else {
			sbTitre.append("\"ID EVT\";");
			sbTitre.append("\"CTCG\";");
			sbTitre.append("\"Catégorie\";");
			sbTitre.append("\"RD\";");
			sbTitre.append("\"PR\";");
			sbTitre.append("\"Sens\";");
			// titre is appended unchanged, so it should hold one header cell per entry of champs
			// for the columns to line up.
			sbTitre.append(titre);
			sbTitre.append(";");
			sbTitre.append("\"PHOTOS\";");
			sbTitre.append("\"Latitude\";");
			sbTitre.append("\"Longitude\"");
			sbRetour.append(sbTitre);
			sbRetour.append(sbContenu);
		}

		return new ByteArrayInputStream(sbRetour.toString().getBytes(Charset.forName("windows-1252")));
	}

	/**
	 * String.valueOf turns null into the text "null". Quotes are doubled, so a"b becomes a""b.
	 */
	private static String echapper(String valeur) {
		return String.valueOf(valeur).replace("\"", "\"\"");
	}
}
