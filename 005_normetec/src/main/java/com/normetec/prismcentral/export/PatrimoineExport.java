/*
 * Builds a semicolon-separated, double-quoted CSV of patrimoine events and returns it as an
 * in-memory stream encoded in windows-1252. csv looks up the service's "csv" export definition for
 * a nature and passes its title and field list to export. export walks every event: it copies the
 * event's nature from the service's nature map, loads the event's values into it and renders each
 * field through a CSV component factory. With the field list "*", headers are gathered across all
 * events and rows are written afterwards, so every row lines up with the union of columns;
 * otherwise the field list fixes the columns and rows are written at once.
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


	/**
	 * Supplies the export definitions and the nature map, and backs the CSV component factory.
	 */
	private IBusinessService service;

	

	
	public PatrimoineExport(IBusinessService business) {
		
		this.service = business;
		
	}

	/**
	 * Returns null after logging a warning when the service has no "csv" definition for the
	 * nature, so callers must handle null.
	 */
	public InputStream csv(Nature nature, List<Evenement> listPatrimoine) {
		
		NatureExport natureExport = service.getNatureExport(nature, "csv");
	
		if (natureExport != null) {
			return export(listPatrimoine,natureExport.getTitre(), natureExport.getChamps());
		}

		Log.warn("Export de " + nature+ " non défini");
		
		return null;
	}

	/**
	 * champs is either "*" or a ';'-separated list in which an entry such as "a:b" joins several
	 * fields into one column; titre is only used in the second case.
	 */
	private InputStream export(List<Evenement> listPatrimoine, String titre,String champs) {
		
		StringBuffer sbContenu=new StringBuffer();
		StringBuffer sbTitre=new StringBuffer();
		StringBuffer sbRetour=new StringBuffer();
		Map<String, Nature> natures = service.getNatures();
		// Three header groups, written in this order: fixed leading columns, field columns found
		// in the natures, and fixed trailing columns. LinkedHashMap keeps the first-seen insertion
		// order, and that order becomes the column order.
		Map<String,String> mapTitresDeb=new LinkedHashMap<String, String>();
		Map<String,String> mapTitresMid=new LinkedHashMap<String, String>();
		Map<String,String> mapTitresFin=new LinkedHashMap<String, String>();
		List<Map<String,String>> listMapValeurs = new ArrayList<Map<String,String>>();

		IComposantFactory factory = new CSVComposantFactory(service);

		for (Evenement evenement : listPatrimoine) {
			// Values are loaded below into the result of DeepCopy.copy rather than into the entry
			// held in the natures map.
			Nature n = (Nature) DeepCopy.copy(natures.get(evenement.getValeurNature().getCode()));
			
			for(Champ c:n.getChamps()){
				List<ChampCSV> champscsv = (List<ChampCSV>) c.getView(factory);
				for(ChampCSV champcsv:champscsv){
					// The first event that shows a code sets its header text; an empty libelle
					// falls back to the code itself.
					if(!mapTitresMid.containsKey(champcsv.getCode())){
						if("".equals(champcsv.getLibelle())){
							mapTitresMid.put(champcsv.getCode(), champcsv.getCode());
						}else{
							mapTitresMid.put(champcsv.getCode(), champcsv.getLibelle());
						}
					}
				}
			}
			
			n.chargerValeurs(evenement.getValeurNature());
			
			// Only the fields returned by getChampsFiltresTest count as valid in list mode; any
			// other named field is written as an empty cell.
			List<Champ> listeChamp = MetierCommun.getChampsFiltresTest(n);
			List<String> champsValide=new ArrayList<String>();
			for(Champ champ:listeChamp){
				champsValide.add(champ.getNom());
			}
		
			HashMap<String, Champ> mapChamp = new LinkedHashMap<String, Champ>();
			
			// Memorisation des champs
			for (Champ c : n.getChamps()) {
				mapChamp.put(c.getNom(), c);
			}
			
			// In "*" mode each event's values are stored by column code and written only after all
			// events are seen, because later events may add columns.
			if("*".equals(champs)){
				Map<String,String> mapValeurs=new LinkedHashMap<String, String>();
				
				if(!mapTitresDeb.containsKey("ID EVT")){mapTitresDeb.put("ID EVT", "ID EVT");}mapValeurs.put("ID EVT",""+ evenement.getkEventid());
				if(!mapTitresDeb.containsKey("CTCG")){mapTitresDeb.put("CTCG", "CTCG");}mapValeurs.put("CTCG", evenement.getCei());
				if(!mapTitresDeb.containsKey("Catégorie")){mapTitresDeb.put("Catégorie", "Catégorie");}mapValeurs.put("Catégorie", evenement.getValeurNature().getDescription().getValeur());
				if(!mapTitresDeb.containsKey("RD")){mapTitresDeb.put("RD", "RD");}mapValeurs.put("RD", evenement.getLocalisation().getAxe());
				
				if(!mapTitresDeb.containsKey("PR")){mapTitresDeb.put("PR", "PR");}if(!mapTitresDeb.containsKey("Sens")){mapTitresDeb.put("Sens", "Sens");}
				// PR is written as "prDebut+absPrDebut", so 12 and 350 give "12+350". A sensPr of
				// -1 leaves both PR and Sens empty; a prDebut of -1 with a set sens leaves only PR
				// empty.
				if (evenement.getLocalisation().getSensPr() != -1) {
					if (evenement.getLocalisation().getPrDebut() != -1) {
						mapValeurs.put("PR", evenement.getLocalisation().getPrDebut()+"+"+evenement.getLocalisation().getAbsPrDebut());
					} else {

						mapValeurs.put("PR", "");
					}
					
					mapValeurs.put("Sens", evenement.getLocalisation().getSensPr()+"");
				} else {
					mapValeurs.put("PR", "");
					mapValeurs.put("Sens", "");
				}
				
				Set<String> keySet = mapChamp.keySet();
				for(String key:keySet)
				{
					Champ champ=mapChamp.get(key);
					List<ChampCSV> champscsv = (List<ChampCSV>) champ.getView(factory);
					for(ChampCSV champcsv:champscsv){
						// When several CSV views share a code, the last value put wins.
						mapValeurs.put(champcsv.getCode(), champcsv.getValeur());
					}
				}	
				
				if(!mapTitresFin.containsKey("PHOTOS")){ mapTitresFin.put("PHOTOS", "PHOTOS");}mapValeurs.put("PHOTOS", evenement.getPhotos().size()+"");
				// Latitude is taken from getX and Longitude from getY of the start position.
				if(!mapTitresFin.containsKey("Latitude")){ mapTitresFin.put("Latitude", "Latitude");}mapValeurs.put("Latitude", evenement.getLocalisation().getPositionDebut().getX()+"");
				if(!mapTitresFin.containsKey("Longitude")){ mapTitresFin.put("Longitude", "Longitude");}mapValeurs.put("Longitude", evenement.getLocalisation().getPositionDebut().getY()+"");
				
				listMapValeurs.add(mapValeurs);
				
			}else{
				// Each row begins with a newline rather than ending with one, so the header line
				// written later needs no trailing newline.
				sbContenu.append("\n");
				
				sbContenu.append("\"" + evenement.getkEventid() + "\";");
				sbContenu.append("\"" + evenement.getCei() + "\";");
				sbContenu.append("\"" + evenement.getValeurNature().getDescription().getValeur() + "\";");
				sbContenu.append("\"" + evenement.getLocalisation().getAxe() + "\";");
	
				if (evenement.getLocalisation().getSensPr() != -1) {
					if (evenement.getLocalisation().getPrDebut() != -1) {

						sbContenu.append("\"" + evenement.getLocalisation().getPrDebut()+"+"+evenement.getLocalisation().getAbsPrDebut() + "\";");
					} else {

						sbContenu.append("\"" + ("") + "\";");
					}
					
					sbContenu.append("\"" + evenement.getLocalisation().getSensPr() + "\";");
				} else {
					sbContenu.append("\"" + ("") + "\";");
					sbContenu.append("\"" + ("") + "\";");
				}
				
	
				
				// With champs "A;B:C" this writes two cells: A's value, then B's and C's values
				// run together. A field contributes its CSV views' values concatenated; a field
				// that is missing or filtered out gives "".
				for (String champ : champs.split(";")) {
					
					if (champ.contains(":")) {
						
						String valeur = "";
						
						for (String champTmp : champ.split(":")) {
							
							if ((mapChamp.get(champTmp))!= null && champsValide.contains(champTmp)) {
								
								Champ ch = mapChamp.get(champTmp);
								List<ChampCSV> champscsv = (List<ChampCSV>) ch.getView(factory);
								for(ChampCSV champcsv:champscsv){
									valeur = valeur + champcsv.getValeur();
								}
								
							}
							
						}
						
						sbContenu.append("\"" + valeur + "\";");
						
					} else {
						String valeur = "";
						if ((mapChamp.get(champ)) != null && champsValide.contains(champ)) {
							Champ ch = mapChamp.get(champ);
							List<ChampCSV> champscsv = (List<ChampCSV>) ch.getView(factory);
							for(ChampCSV champcsv:champscsv){
								valeur = valeur + champcsv.getValeur();
							}
						}
						sbContenu.append("\"" + valeur + "\";");
					}
					
				}
				
				sbContenu.append("\"" + evenement.getPhotos().size() + "\";");
				
				sbContenu.append("\"" + evenement.getLocalisation().getPositionDebut().getX() + "\";");
				sbContenu.append("\"" + evenement.getLocalisation().getPositionDebut().getY() + "\";");
			}
		}
		
		// The header and every row walk the same Deb, Mid and Fin key order, which keeps cells
		// aligned; a column an event lacks becomes "".
		if("*".equals(champs)){
			for(String key:mapTitresDeb.keySet()){
				sbTitre.append("\"" + mapTitresDeb.get(key) + "\";");
			}

			for(String key:mapTitresMid.keySet()){
				// Only the found titles are escaped; the leading and trailing titles are fixed
				// literals without quotes.
				sbTitre.append("\"" + echapper(mapTitresMid.get(key)) + "\";");
			}
			
			for(String key:mapTitresFin.keySet()){
				sbTitre.append("\"" + mapTitresFin.get(key) + "\";");
			}
			
			sbRetour.append(sbTitre);
			
			for(Map<String,String> mapValeurs:listMapValeurs){
				sbContenu.append("\n");
				
				for(String key:mapTitresDeb.keySet()){
					if(mapValeurs.get(key)!=null){
						sbContenu.append("\"" + echapper(mapValeurs.get(key)) + "\";");
					}else{
						sbContenu.append("\"\";");
					}
				}
				
				for(String key:mapTitresMid.keySet()){
					if(mapValeurs.get(key)!=null){
						sbContenu.append("\"" + echapper(mapValeurs.get(key)) + "\";");
					}else{
						sbContenu.append("\"\";");
					}
				}
				
				for(String key:mapTitresFin.keySet()){
					if(mapValeurs.get(key)!=null){
						sbContenu.append("\"" + echapper(mapValeurs.get(key)) + "\";");
					}else{
						sbContenu.append("\"\";");
					}
				}
				
			}
			
			sbRetour.append(sbContenu);
		}else{
			// titre is inserted raw between the fixed columns, so it must already be quoted and
			// ';'-separated, with no leading or trailing separator, and must match the entries of
			// champs.
			sbTitre.append("\"ID EVT\";\"CTCG\";\"Catégorie\";\"RD\";\"PR\";\"Sens\";");
			sbTitre.append(titre);
			sbTitre.append(";\"PHOTOS\";\"Latitude\";\"Longitude\"");	
			sbRetour.append(sbTitre);
			sbRetour.append(sbContenu);
		}

		// The whole CSV is held in memory; accented headers such as "Catégorie" are encoded in
		// windows-1252.
		return new ByteArrayInputStream(sbRetour.toString().getBytes(
				Charset.forName("windows-1252")));
	}

	/**
	 * Doubles each double quote for CSV, so a"b becomes a""b; String.valueOf turns a null value
	 * into the text "null".
	 */
	private static String echapper(String valeur) {
		return String.valueOf(valeur).replace("\"", "\"\"");
	}

}
