/*
 * Builds a PDF statistics report with the BIRT engine from one statistics bean and returns it as a
 * stream over a temporary file. export stores the bean in a field that runReport then reads, so
 * one instance must not run two exports at once. runReport opens the design named by the
 * "stats.statistiques.design" setting and keeps it in a static field shared by all instances. It
 * fills report parameters according to the aggregation kind ("Centre", "Nature" or "Axe"), renders
 * to a file under "dir.tmp" and reopens that file for reading. finalize releases the engine of the
 * last run when the object is collected.
 */
package com.normetec.prismcentral.export;

import com.normetec.prismcentral.PrismI18n;
import com.normetec.prismcentral.beans.EvenementStatistiqueBean;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.EngineException;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.engine.api.PDFRenderOption;

/**
 * Gère la définition et l'import dans le moteur BIRT d'un export au format PDF.
 */
public class StatistiquesExport {

	/**
	 * le design du document à exporter en PDF
	 */
	private static IReportRunnable design = null;

	/**
	 * Le IReportEngine
	 */
	IReportEngine birtReportEngine = null;

	/**
	 * EngineConfig
	 */
	EngineConfig config = null;
	
	
	Integer[] idsEvenements;
	/**
	 * Path of the last rendered file, rebuilt on each run as dir.tmp/<nanoTime>.pdf.
	 */
	String fileDestination="";
	/**
	 * Replaced by every runReport call, so finalize only reaches the engine from the latest run.
	 */
	BirtEngine birtEngine = null;

	/**
	 * Set by export and read by runReport, which dereferences it at once, so it must be non-null
	 * first.
	 */
	EvenementStatistiqueBean evenementStatistique;

	public InputStream export(EvenementStatistiqueBean evenementStatistique){
		this.evenementStatistique=evenementStatistique;
		return exporter();		
	}

	public InputStream exporter() {
		
		return runReport();
	}

	/**
	 * Returns a buffered stream on the rendered PDF, or null if BIRT throws EngineException or the
	 * file cannot be opened. The caller owns the stream and must close it; the temporary file is
	 * not deleted here.
	 */
	public InputStream runReport() {
		System.out.println("runReport");
		birtEngine = new BirtEngine();
		BufferedInputStream reponse = null;

		birtReportEngine = birtEngine.getBirtEngine();

		

		try {

			/*
			 * Chargement du design s'il n'est pas déjà chargé.
			 */
			IReportRunnable designCourant = design;
			// runReport sets design back to null after rendering, so the cached value is only
			// reused when an earlier run stopped before that cleanup; a normal run reopens the
			// design file.
			if (designCourant == null) {
				designCourant = birtReportEngine.openReportDesign(ConfigurationFactory.getInstance().get("stats.statistiques.design"));
				design = designCourant;
				
}
			IRunAndRenderTask task = birtReportEngine
					.createRunAndRenderTask(designCourant);

			/*
			 * Valeurs des paramètres
			 */
			Map<String, Object> valeurs = new HashMap<String, Object>();

			// Commun quelle que soit la nature d'agrégation
			valeurs.put("Agregation", evenementStatistique.getAgregation());
			valeurs.put("NbEvenements", evenementStatistique.getNbEvenements());
			valeurs.put("NbEvenementsTraites", evenementStatistique.getNbEvenementsTraites());
			valeurs.put("TempsTraitementEvenements", evenementStatistique.getTempsTraitementEvenements());

			// Only the branch whose name equals getAgregation adds parameters; an unknown or null
			// aggregation leaves just the four common ones.
			if("Centre".equals(evenementStatistique.getAgregation())){
				valeurs.put("Cle", evenementStatistique.getCentre());
				
				// The sub-nature lists are parallel: index i of each describes one sub-nature. For
				// example, nature A with label "Alpha" and sub-natures x and y, plus nature B with
				// no label and sub-nature z, give keys [Alpha, B], keysGroupe [Alpha, Alpha, B]
				// and keysSousGroupe [x, y, z].
				List<String> keys=new ArrayList<String>();
				List<Integer> values=new ArrayList<Integer>();
				List<String> keysGroupe=new ArrayList<String>();
				List<String> keysSousGroupe=new ArrayList<String>();
				List<Integer> valuesSousGroupe=new ArrayList<Integer>();
				List<Integer> traitesSousGroupe=new ArrayList<Integer>();
				List<Long> tempsSousGroupe=new ArrayList<Long>();

				// Evénements par nature et sous-nature
				for(String key:evenementStatistique.getNbEvenementsParNature().keySet()){
					// The label is used when one exists, otherwise the raw key; the same choice is
					// made again for each sub-nature row, so the group column matches the nature
					// column.
					if(evenementStatistique.getLabelsNatures().containsKey(key)){
						keys.add(evenementStatistique.getLabelsNatures().get(key));
					}
					else{
						keys.add(key);
					}
					values.add(evenementStatistique.getNbEvenementsParNature().get(key));
					// Each nature key must also have a sub-nature map and a treated-count map.
					// Otherwise a NullPointerException propagates out of runReport, since only
					// EngineException is caught.
					for(String sousKey : evenementStatistique.getNbEvenementsParSousNature().get(key).keySet()){
						if(evenementStatistique.getLabelsNatures().containsKey(key)){
							keysGroupe.add(evenementStatistique.getLabelsNatures().get(key));
						}
						else{
							keysGroupe.add(key);
						}
						keysSousGroupe.add(sousKey);
						valuesSousGroupe.add(evenementStatistique.getNbEvenementsParSousNature().get(key).get(sousKey));
						traitesSousGroupe.add(evenementStatistique.getNbEvenementsTraiteParSousNature().get(key).get(sousKey));
						// Any exception while reading the average time, such as a missing map for
						// this nature, records 0, so the parallel lists keep the same length.
						try {
							tempsSousGroupe.add(evenementStatistique.getTempsMoyenTraitementParSousNature().get(key).get(sousKey));
						} catch (Exception e) {
							tempsSousGroupe.add(0L);
						}
					}
				}
				valeurs.put("EvenementsRegroupesKeys", keys.toArray());
				valeurs.put("EvenementsRegroupesValues", values.toArray());
				valeurs.put("EvenementsGroupesKeys", keysGroupe.toArray());
				valeurs.put("EvenementsSousGroupesKeys", keysSousGroupe.toArray());
				valeurs.put("EvenementsSousGroupesValues", valuesSousGroupe.toArray());
				valeurs.put("EvenementsSousGroupesTraites", traitesSousGroupe.toArray());
				valeurs.put("EvenementsSousGroupesTemps", tempsSousGroupe.toArray());
				

				// Filtres appliqués
				valeurs.put("FiltresCles", evenementStatistique.getFiltres().keySet().toArray());
				// Keys and values are read one after the other from the same filter map, so the
				// design can pair FiltresCles and FiltresValeurs by position.
				valeurs.put("FiltresValeurs", evenementStatistique.getFiltres().values().toArray());
			}
			
			if("Nature".equals(evenementStatistique.getAgregation())){
				valeurs.put("Cle", evenementStatistique.getNature());
				
				List<String> keys=new ArrayList<String>();
				List<Integer> values=new ArrayList<Integer>();

				// Evénements relatif aux Centres
				for(String key:evenementStatistique.getNbEvenementsParCentre().keySet()){
					// A null centre key is shown under the localized label
					// stats.statistiques.chart.autre.
					if(key!=null){
						keys.add(key);	
					}
					else{
						keys.add(PrismI18n.getString("stats.statistiques.chart.autre"));						
					}
					
					values.add(evenementStatistique.getNbEvenementsParCentre().get(key));
				}
				valeurs.put("EvenementsRegroupesKeys", keys.toArray());
				valeurs.put("EvenementsRegroupesValues", values.toArray());

				// Filtres appliqués
				valeurs.put("FiltresCles", evenementStatistique.getFiltres().keySet().toArray());
				valeurs.put("FiltresValeurs", evenementStatistique.getFiltres().values().toArray());
			}
			// Sets the same parameters as the Centre branch. Here a missing average-time map is
			// tested for null instead of caught, and a present map that lacks the sub-key adds
			// null to the list.
			if("Axe".equals(evenementStatistique.getAgregation())){
				valeurs.put("Cle", evenementStatistique.getAxe());

				List<String> keys=new ArrayList<String>();
				List<Integer> values=new ArrayList<Integer>();
				List<String> keysGroupe=new ArrayList<String>();
				List<String> keysSousGroupe = new ArrayList<String>();
				List<Integer> valuesSousGroupe = new ArrayList<Integer>();
				List<Integer> traitesSousGroupe = new ArrayList<Integer>();
				List<Long> tempsSousGroupe = new ArrayList<Long>();

				// Evénements par nature et sous-nature
				for(String key:evenementStatistique.getNbEvenementsParNature().keySet()){
					if(evenementStatistique.getLabelsNatures().containsKey(key)){
						keys.add(evenementStatistique.getLabelsNatures().get(key));
					}
					else{
						keys.add(key);
					}
					values.add(evenementStatistique.getNbEvenementsParNature().get(key));
					for(String sousKey : evenementStatistique.getNbEvenementsParSousNature().get(key).keySet()){
						if(evenementStatistique.getLabelsNatures().containsKey(key)){
							keysGroupe.add(evenementStatistique.getLabelsNatures().get(key));
						}
						else{
							keysGroupe.add(key);
						}
						keysSousGroupe.add(sousKey);
						valuesSousGroupe.add(evenementStatistique.getNbEvenementsParSousNature().get(key).get(sousKey));
						traitesSousGroupe.add(evenementStatistique.getNbEvenementsTraiteParSousNature().get(key).get(sousKey));
						// Temps moyen ajouté s'il existe pour la nature, sinon 0
						if(evenementStatistique.getTempsMoyenTraitementParSousNature().get(key)!=null){
							tempsSousGroupe.add(evenementStatistique.getTempsMoyenTraitementParSousNature().get(key).get(sousKey));
						}
						else{
							tempsSousGroupe.add(0L);
						}
					}
				}
				valeurs.put("EvenementsRegroupesKeys", keys.toArray());
				valeurs.put("EvenementsRegroupesValues", values.toArray());
				valeurs.put("EvenementsGroupesKeys", keysGroupe.toArray());
				valeurs.put("EvenementsSousGroupesKeys", keysSousGroupe.toArray());
				valeurs.put("EvenementsSousGroupesValues", valuesSousGroupe.toArray());
				valeurs.put("EvenementsSousGroupesTraites", traitesSousGroupe.toArray());
				valeurs.put("EvenementsSousGroupesTemps", tempsSousGroupe.toArray());
				
				// Filtres appliqués
				valeurs.put("FiltresCles",evenementStatistique.getFiltres().keySet().toArray());
				valeurs.put("FiltresValeurs", evenementStatistique.getFiltres().values().toArray());
			}
						
			
			task.setParameterValues(valeurs);

			// Définition du format PDF sinon rien ne sera généré
			PDFRenderOption renderOption = new PDFRenderOption();

			// System.nanoTime() gives each successive run its own file name, for example
			// dir.tmp/123456789.pdf.
			fileDestination="";
			fileDestination = ConfigurationFactory.getInstance().get("dir.tmp") + "/" + System.nanoTime()+".pdf";
			renderOption.setOutputFileName(fileDestination);
			renderOption.setOutputFormat("PDF");
			// Permet de passer à la ligne si le texte est plus long que l'espace
			renderOption.setOption("pdfRenderOption.textWrapping", true);
			renderOption.closeOutputStreamOnExit(true);

			task.setRenderOption(renderOption);
			// close runs even when run throws; an EngineException then goes to the outer catch and
			// no stream is returned.
			try {
				task.run();
			} finally {
				task.close();
			}

			// Nettoyage  
			valeurs.clear();
			valeurs = null;
			renderOption = null;
			// Clears the static field for every instance, so the next run opens the design again.
			design = null;
			task = null;
			
			File outfile = new File(fileDestination);
			try {
			    // Reopens the rendered file; if it was not produced, the stack trace is printed
			    // and null is returned.
			    reponse = new  BufferedInputStream(new FileInputStream( outfile ));
			} catch (FileNotFoundException e) {
			    	e.printStackTrace();
			}
		
		} catch (EngineException e) {
			e.printStackTrace();
		}
		System.out.println("fin runReport");
		return reponse;
	}

	// finalisation du moteur BIRT quel qui soit la mannière dont est finalisé
	// l'objet
	@Override
	protected void finalize() throws Throwable {
		super.finalize();

		// Only the engine from the last runReport is destroyed; the static design is cleared for
		// all instances.
		if (birtEngine != null) {
			birtEngine.destroyBirtEngine();
		}
		design = null;
		birtReportEngine = null;
	}

}
