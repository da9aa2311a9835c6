/*
 * Renders the annual intervention summary with the BIRT engine to a PDF, ODT or DOC file under
 * "dir.tmp" and returns it as a stream. export stores the bean, format and year in fields that
 * runReport then reads, so one instance must not run two exports at once. The bean reaches the
 * report through the task's application context, and the year reaches it as the parameter "annee".
 * A failed render yields an empty Optional. The private helpers build random sample dashboard
 * data.
 */
package com.normetec.prismcentral.export;

import com.normetec.prismbirtbean.SyntheseBilanInterventionBean;
import com.normetec.prismbirtbean.SyntheseTableauBordBean;
import com.normetec.prismbirtbean.SyntheseTableauBordCentreBean;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.data.IExportService;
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
import java.util.Optional;

import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.EngineException;
import org.eclipse.birt.report.engine.api.HTMLRenderOption;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.engine.api.PDFRenderOption;
import org.eclipse.birt.report.engine.api.RenderOption;

/**
 * Gère la définition et l'import dans le moteur BIRT d'un export au format PDF, ODT ou DOC.
 */
public class SyntheseBilanInterventionExport {

	/**
	 * le design du document à exporter
	 */
	private static IReportRunnable design = null;

	/**
	 * Le IReportEngine
	 */
	private IReportEngine birtReportEngine = null;

	/**
	 * EngineConfig
	 */
	private EngineConfig config = null;

	/**
	 * Tested through IExportService.FORMATS to choose the renderer and lower-cased for the file
	 * extension, so it must be non-null.
	 */
	private String format;

	private SyntheseBilanInterventionBean syntheseBilanIntervention;
	private String fileDestination = "";
	private BirtEngine birtEngine = null;
	private int annee;

	/**
	 * Optional.ofNullable turns the null that runReport returns on failure into an empty Optional.
	 */
	public Optional<InputStream> export(SyntheseBilanInterventionBean syntheseBilanIntervention, String format, int annee) {
		this.format = format;
		this.syntheseBilanIntervention = syntheseBilanIntervention;
		this.annee = annee;

		return Optional.ofNullable(exporter());
	}

	public InputStream exporter() {

		return runReport();
	}

	public InputStream runReport() {
		Log.debug("runReport");
		// A fresh engine wrapper on each call; finalize only destroys the one from the latest
		// call.
		birtEngine = new BirtEngine();
		BufferedInputStream reponse = null;

		birtReportEngine = birtEngine.getBirtEngine();

		try {
			Log.debug("design : " + ConfigurationFactory.getInstance().get("synthese.bilan.intervention.design"));
			// This local design hides the static field of the same name, so the design is opened
			// on every run and the later design = null clears only the local.
			IReportRunnable design = birtReportEngine.openReportDesign(ConfigurationFactory.getInstance().get("synthese.bilan.intervention.design"));

			IRunAndRenderTask task = birtReportEngine.createRunAndRenderTask(design);
			/*
			 * Valeurs des paramètres
			 */
			Map<String, Object> valeurs = new HashMap<String, Object>();

			// Stored in the task's application context under these keys, for the design to read.
			task.getAppContext().put("syntheseBilanIntervention", syntheseBilanIntervention);
			task.getAppContext().put("libraryPass", ConfigurationFactory.getInstance().get("synthese.patrouille.lib.path"));

			// Ajout de l'année
			valeurs.put("annee", annee);

			task.setParameterValues(valeurs);

			RenderOption renderOption;

			// Any format that is neither PDF nor ODT falls through to DOC, so an unrecognised
			// value still produces DOC output.
			if (IExportService.FORMATS.estPDF(format)) {// Définition du format PDF sinon rien ne sera généré
				renderOption = new PDFRenderOption();
				renderOption.setOutputFormat("PDF");
				renderOption.setOption("pdfRenderOption.textWrapping", true);
			} else {
				if (IExportService.FORMATS.estODT(format)) {// Définition du format ODT sinon rien ne sera généré
					renderOption = new RenderOption();
					renderOption.setEmitterID("org.eclipse.birt.report.engine.emitter.odt");
					renderOption.setOutputFormat("ODT");
				} else {// Définition du format Word sinon rien ne sera généré

					renderOption = new HTMLRenderOption();
					renderOption.setOutputFormat("DOC");
				}
			}

			fileDestination = "";
			// The extension follows the requested format; for example, "PDF" gives
			// dir.tmp/<nanoTime>.pdf.
			fileDestination = ConfigurationFactory.getInstance().get("dir.tmp") + "/" + System.nanoTime() + "." + format.toLowerCase();
			renderOption.setOutputFileName(fileDestination);
			renderOption.closeOutputStreamOnExit(true);

			task.setRenderOption(renderOption);
			// close runs even when run throws; an EngineException then reaches the outer catch and
			// null is returned.
			try {
				task.run();
			} finally {
				task.close();
			}

			// Nettoyage
			valeurs.clear();
			valeurs = null;
			renderOption = null;
			design = null;
			task = null;

			File outfile = new File(fileDestination);
			try {
				reponse = new BufferedInputStream(new FileInputStream(outfile));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

		} catch (EngineException e) {
			e.printStackTrace();
		}
		return reponse;
	}

	// finalisation du moteur BIRT quel qui soit la mannière dont est finalisé
	// l'objet
	@Override
	protected void finalize() throws Throwable {
		super.finalize();

		if (birtEngine != null) {
			birtEngine.destroyBirtEngine();
		}
		// Clears the static field shared by all instances; runReport only assigns its local
		// variable.
		design = null;
		birtReportEngine = null;
	}

	/**
	 * Sample data: 3 sectors, each with 1 to 10 centres, and each centre with 12 random monthly
	 * counts from 0 to 25. totalParMois has 13 slots: slots 0 to 11 sum each month over the
	 * sector's centres, and slot 12 holds the sector's grand total.
	 */
	private List<SyntheseTableauBordBean> returnDummySyntheseTableauBordList() {
		List<SyntheseTableauBordBean> retour = new ArrayList<SyntheseTableauBordBean>();

		// Secteur
		int nbSecteurs = 3;
		for (int i = 0; i < nbSecteurs; i++) {
			SyntheseTableauBordBean tableauBord = new SyntheseTableauBordBean();
			tableauBord.setNomSecteur("Secteur" + i);

			// Centre
			int nbCentres = numAleatoire(1, 10);
			List<SyntheseTableauBordCentreBean> syntheseTableauBordCentreList = new ArrayList<SyntheseTableauBordCentreBean>();

			// total des centres
			Integer[] totalParMois = new Integer[13];
			// Zero-filled because a new Integer[] holds nulls and the sums below add to each slot.
			for (int k = 0; k < 13; k++) {
				totalParMois[k] = 0;
			}
			for (int j = 0; j < nbCentres; j++) {
				SyntheseTableauBordCentreBean tableauBordCentre = new SyntheseTableauBordCentreBean();
				tableauBordCentre.setCentre("Centre" + j);
				int total = 0;
				Integer[] nbJoursPatrouilles = new Integer[12];
				// 12 mois maximum
				for (int k = 0; k < 12; k++) {
					int nb = numAleatoire(0, 25);
					nbJoursPatrouilles[k] = nb;
					total = total + nb;
					totalParMois[k] = totalParMois[k] + nb;
					// Every count also goes into slot 12; a centre with 3 and 5 in two months and
					// 0 elsewhere adds 8 there.
					totalParMois[12] = totalParMois[12] + nb;
				}
				tableauBordCentre.setNbJoursPatrouilles(nbJoursPatrouilles);
				tableauBordCentre.setTotal(total);
				syntheseTableauBordCentreList.add(tableauBordCentre);
			}
			tableauBord.setTotalParMois(totalParMois);
			tableauBord.setSyntheseTableauBordCentreBean(syntheseTableauBordCentreList);
			retour.add(tableauBord);
		}
		return retour;
	}

	/**
	 * Defaults to the range 1 to 999.
	 */
	private int numAleatoire() {
		return numAleatoire(1, 999);
	}

	private int numAleatoire(int min, int max) {
		// Inclusive at both ends: Math.random() lies in [0,1), and multiplying by (max-min+1) then
		// truncating gives 0 to max-min. With (0, 25) the result is 0 to 25.
		return min + (int) (Math.random() * ((max - min) + 1));
	}
}
