/*
 * Renders a statistics PDF with the BIRT engine from one EvenementStatistiqueBean and returns a
 * stream over the written file. export stores the servlet context and the bean in fields, and
 * runReport reads them from there, so export is the entry point to call. runReport gets an engine
 * from a new BirtEngine, opens the design named in configuration, fills report parameters
 * according to the bean's aggregation, renders the PDF into a configured directory and opens that
 * file. finalize asks the last BirtEngine to destroy its engine.
 */
package com.normetec.prismcentral.export;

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
import java.util.UUID;

import javax.servlet.ServletContext;

import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.EngineException;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.engine.api.PDFRenderOption;

public class StatistiquesExport {
	/**
	 * Static field kept for the instance cleanup. runReport opens its own design on each call
	 * from the "stats.statistiques.design" path.
	 */
	private static IReportRunnable design = null;
	IReportEngine birtReportEngine = null;
	EngineConfig config = null;
	Integer[] idsEvenements;
	/**
	 * Path of the last rendered PDF, rewritten by each runReport.
	 */
	String fileDestination = "";
	ServletContext sc = null;
	/**
	 * Replaced by a new BirtEngine on each runReport and kept so that finalize can destroy its
	 * engine.
	 */
	BirtEngine birtEngine = null;
	EvenementStatistiqueBean evenementStatistique;

	/**
	 * Both arguments are stored before rendering because runReport takes them from the fields.
	 */
	public InputStream export(EvenementStatistiqueBean evenementStatistique, ServletContext sc) {
		this.sc = sc;
		this.evenementStatistique = evenementStatistique;
		return exporter();
	}

	public InputStream exporter() {
		return runReport();
	}

	
	/**
	 * Parameters depend on the aggregation value. "Centre" and "Axe" send per-nature and
	 * per-sub-nature arrays, "Nature" sends per-centre counts, and any other value sends only the
	 * four common values.
	 */
	public InputStream runReport() {
		System.out.println("runReport");

		birtEngine = new BirtEngine();
		BufferedInputStream reponse = null;
		birtReportEngine = birtEngine.getBirtEngine(sc);

		try {
			
			IReportRunnable design = birtReportEngine.openReportDesign(ConfigurationFactory.getInstance().get("stats.statistiques.design"));
			IRunAndRenderTask task = birtReportEngine.createRunAndRenderTask(design);
			Map<String, Object> valeurs = new HashMap<String, Object>();

			valeurs.put("Agregation", evenementStatistique.getAgregation());
			valeurs.put("NbEvenements", evenementStatistique.getNbEvenements());
			valeurs.put("NbEvenementsTraites", evenementStatistique.getNbEvenementsTraites());
			valeurs.put("TempsTraitementEvenements", evenementStatistique.getTempsTraitementEvenements());

			// The arrays are parallel. Each nature key adds one entry to keys and values, and one
			// entry per sub-nature to each sub-group list, repeating the nature label in
			// keysGroupe. Example: nature N labelled L with sub-natures s1 and s2 gives keys [L],
			// keysGroupe [L, L] and keysSousGroupe [s1, s2].
			if ("Centre".equals(evenementStatistique.getAgregation())) {
				valeurs.put("Cle", evenementStatistique.getCentre());

				List<String> keys = new ArrayList<String>();
				List<Integer> values = new ArrayList<Integer>();

				List<String> keysGroupe = new ArrayList<String>();
				List<String> keysSousGroupe = new ArrayList<String>();
				List<Integer> valuesSousGroupe = new ArrayList<Integer>();
				List<Integer> traitesSousGroupe = new ArrayList<Integer>();
				List<Long> tempsSousGroupe = new ArrayList<Long>();

				for (final String key : evenementStatistique.getNbEvenementsParNature().keySet()) {
					// A nature without a label falls back to its code.
					if (evenementStatistique.getLabelsNatures().containsKey(key)) {
						keys.add((String) evenementStatistique.getLabelsNatures().get(key));
					} else {
						keys.add(key);
					}
					values.add(evenementStatistique.getNbEvenementsParNature().get(key));

					for (final String sousKey : ((Map<String, Integer>) evenementStatistique.getNbEvenementsParSousNature().get(key)).keySet()) {
						if (evenementStatistique.getLabelsNatures().containsKey(key)) {
							keysGroupe.add((String) evenementStatistique.getLabelsNatures().get(key));
						} else {
							keysGroupe.add(key);
						}
						keysSousGroupe.add(sousKey);
						valuesSousGroupe.add(((Map<String, Integer>) evenementStatistique.getNbEvenementsParSousNature().get(key))
								.get(sousKey));
						traitesSousGroupe.add(((Map<String, Integer>) evenementStatistique.getNbEvenementsTraiteParSousNature()
								.get(key)).get(sousKey));
						
						// If the average-time map for this nature is missing, the resulting
						// exception records 0, keeping the list as long as the others; a missing
						// sub-nature entry adds null instead.
						try {
							tempsSousGroupe.add(((Map<String, Long>) evenementStatistique.getTempsMoyenTraitementParSousNature()
									.get(key)).get(sousKey));
						}catch (Exception e) {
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

				// Keys and values come from views of the same map, which iterate in matching
				// order, so the two arrays pair up by index.
				valeurs.put("FiltresCles", evenementStatistique.getFiltres().keySet().toArray());
				valeurs.put("FiltresValeurs", evenementStatistique.getFiltres().values().toArray());
			}

			// Centre keys are sent as they are, with no label lookup.
			if ("Nature".equals(evenementStatistique.getAgregation())) {
				valeurs.put("Cle", evenementStatistique.getNature());

				List<String> keys = new ArrayList<String>();
				List<Integer> values = new ArrayList<Integer>();

				for (final String key : evenementStatistique.getNbEvenementsParCentre().keySet()) {

					keys.add(key);
					values.add(evenementStatistique.getNbEvenementsParCentre().get(key));
				}

				valeurs.put("EvenementsRegroupesKeys", keys.toArray());
				valeurs.put("EvenementsRegroupesValues", values.toArray());
			}

			if ("Axe".equals(evenementStatistique.getAgregation())) {
				valeurs.put("Cle", evenementStatistique.getAxe());

				List<String> keys = new ArrayList<String>();
				List<Integer> values = new ArrayList<Integer>();

				List<String> keysGroupe = new ArrayList<String>();
				List<String> keysSousGroupe = new ArrayList<String>();
				List<Integer> valuesSousGroupe = new ArrayList<Integer>();
				List<Integer> traitesSousGroupe = new ArrayList<Integer>();
				List<Long> tempsSousGroupe = new ArrayList<Long>();

				for (final String key : evenementStatistique.getNbEvenementsParNature().keySet()) {
					if (evenementStatistique.getLabelsNatures().containsKey(key)) {
						keys.add((String) evenementStatistique.getLabelsNatures().get(key));
					} else {
						keys.add(key);
					}
					values.add(evenementStatistique.getNbEvenementsParNature().get(key));

					for (final String sousKey : ((Map<String, Integer>) evenementStatistique.getNbEvenementsParSousNature().get(key)).keySet()) {
						if (evenementStatistique.getLabelsNatures().containsKey(key)) {
							keysGroupe.add((String) evenementStatistique.getLabelsNatures().get(key));
						} else {
							keysGroupe.add(key);
						}
						keysSousGroupe.add(sousKey);
						valuesSousGroupe.add(((Map<String, Integer>) evenementStatistique.getNbEvenementsParSousNature().get(key))
								.get(sousKey));
						traitesSousGroupe.add(((Map<String, Integer>) evenementStatistique.getNbEvenementsTraiteParSousNature()
								.get(key)).get(sousKey));
						tempsSousGroupe.add(((Map<String, Long>) evenementStatistique.getTempsMoyenTraitementParSousNature()
								.get(key)).get(sousKey));
					}
				}

				valeurs.put("EvenementsRegroupesKeys", keys.toArray());
				valeurs.put("EvenementsRegroupesValues", values.toArray());
				valeurs.put("EvenementsGroupesKeys", keysGroupe.toArray());
				valeurs.put("EvenementsSousGroupesKeys", keysSousGroupe.toArray());
				valeurs.put("EvenementsSousGroupesValues", valuesSousGroupe.toArray());
				valeurs.put("EvenementsSousGroupesTraites", traitesSousGroupe.toArray());
				valeurs.put("EvenementsSousGroupesTemps", tempsSousGroupe.toArray());
			}

			task.setParameterValues(valeurs);

			PDFRenderOption renderOption = new PDFRenderOption();

			fileDestination = "";


			// The output file name is unique to each run. The directory and
			// the name are joined with a backslash.
			fileDestination = ConfigurationFactory.getInstance().get("stats.statistiques.chemin") + "\\test-" + UUID.randomUUID() + ".pdf";

			renderOption.setOutputFileName(fileDestination);
			renderOption.setOutputFormat("PDF");
			renderOption.setOption("pdfRenderOption.textWrapping", true);
			// The renderer closes the file it writes, so the file is complete before it is
			// reopened below.
			renderOption.closeOutputStreamOnExit(true);

			task.setRenderOption(renderOption);
			// close runs even when run throws, and an EngineException then reaches the outer
			// catch.
			try {
				task.run();
			} finally {
				task.close();
			}

			valeurs.clear();
			valeurs = null;

			renderOption = null;
			// Each run opens its own design from the design file.
			design = null;
			task = null;

			// The returned stream reads the file left by the renderer; nothing here deletes it, so
			// each run leaves a PDF in the configured directory.
			final File outfile = new File(fileDestination);
			try {
				reponse = new BufferedInputStream(new FileInputStream(outfile));
			} catch (final FileNotFoundException e) {
				e.printStackTrace();
				throw new IllegalStateException("Rendered statistics file not found: " + fileDestination, e);
			}
		} catch (final EngineException e) {

			// Engine errors are printed and rethrown unchecked with their cause, so a completed
			// call never returns null.
			e.printStackTrace();
			throw new IllegalStateException("Statistics report rendering failed", e);
		}

		System.out.println("fin runReport");

		return reponse;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		birtEngine.destroyBirtEngine();
		design = null;
		birtReportEngine = null;
	}

}
