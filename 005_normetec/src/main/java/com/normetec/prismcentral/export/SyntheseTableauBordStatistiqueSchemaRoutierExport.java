/*
 * Renders the road-network statistics dashboard with the BIRT engine into a temporary file and
 * returns it as a stream. export copies its arguments into fields and runReport reads them, so
 * runReport depends on a prior export call. The list and image travel through the task's
 * application context, and dateMin plus fixed delegation and centre values become report
 * parameters. Closing the returned stream deletes the file, and finalize destroys the engine
 * wrapper created by runReport.
 */
package com.normetec.prismcentral.export;

import com.normetec.prismbirtbean.SyntheseTableauBordPCBean;
import com.normetec.prismbirtbean.SyntheseTableauBordPCLineBean;
import com.normetec.prismbirtbean.SyntheseTableauBordStatistiqueSchemaRoutierBean;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.data.IExportService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.birt.report.engine.api.EXCELRenderOption;
import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.EngineException;
import org.eclipse.birt.report.engine.api.HTMLRenderOption;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.engine.api.PDFRenderOption;
import org.eclipse.birt.report.engine.api.RenderOption;

public class SyntheseTableauBordStatistiqueSchemaRoutierExport {

	private static IReportRunnable design = null;
	private IReportEngine birtReportEngine = null;
	private EngineConfig config = null;
	private String format;
	private List<SyntheseTableauBordStatistiqueSchemaRoutierBean> syntheseTableauBordSchemaRoutier;
	private String imageStatSchemaRoutier;
	private String dateMin;
	private boolean afficheHoraire;

	private String fileDestination = "";
	private BirtEngine birtEngine = null;

	/**
	 * The image argument, named imageFrequencePatrouille here, is stored in
	 * imageStatSchemaRoutier.
	 */
	public InputStream export(
			List<SyntheseTableauBordStatistiqueSchemaRoutierBean> syntheseTableauBordStatistiqueSchemaRoutier,
			String imageFrequencePatrouille, String format, String dateMin, boolean afficheHoraire) {

		this.format = format;

		this.syntheseTableauBordSchemaRoutier = syntheseTableauBordStatistiqueSchemaRoutier;
		this.imageStatSchemaRoutier = imageFrequencePatrouille;
		this.dateMin = dateMin;
		this.afficheHoraire = afficheHoraire;

		return exporter();

	}

	public InputStream exporter() {
		return runReport();
	}

	/**
	 * Returns null after an EngineException or when the rendered file cannot be opened; each call
	 * creates a new BirtEngine, replacing the one kept in the field.
	 */
	public InputStream runReport() {
		Log.debug("runReport");

		birtEngine = new BirtEngine();
		BufferedInputStream reponse = null;

		birtReportEngine = birtEngine.getBirtEngine();

		try {

			String odtFileName = ConfigurationFactory.getInstance().get("synthese.stat.schema_routier.design");


			// A missing configuration key is passed on as an empty path rather than null.
			if (odtFileName == null) {
				odtFileName = "";
			}


			IReportRunnable design = birtReportEngine.openReportDesign(
					odtFileName);

			IRunAndRenderTask task = birtReportEngine.createRunAndRenderTask(design);

			Map<String, Object> valeurs = new HashMap<String, Object>();

			task.getAppContext().put("syntheseTableauBordSchemaRoutier", syntheseTableauBordSchemaRoutier);
			task.getAppContext().put("imageStatSchemaRoutier", imageStatSchemaRoutier);

			// These are fixed values: the report always receives Toutes for delegation and Tous
			// for centre.
			String delegation = "Toutes";
			String centre = "Tous";

			valeurs.put("delegation", delegation);
			valeurs.put("centre", centre);
			valeurs.put("dateMin", dateMin);

			task.setParameterValues(valeurs);
			RenderOption renderOption;
			// Formats other than PDF, ODT and XLS, including unexpected ones, are rendered by the
			// HTML option with output format DOC.
			if (IExportService.FORMATS.estPDF(format)) {
				renderOption = new PDFRenderOption();
				renderOption.setOutputFormat("PDF");
				renderOption.setOption("pdfRenderOption.textWrapping", true);
			} else if (IExportService.FORMATS.estODT(format)) {
				renderOption = new RenderOption();
				renderOption.setEmitterID("org.eclipse.birt.report.engine.emitter.odt");
				renderOption.setOutputFormat("ODT");
			} else if (IExportService.FORMATS.estXLS(format)) {
				renderOption = new EXCELRenderOption();
				renderOption.setOutputFormat("XLS");
			} else {
				renderOption = new HTMLRenderOption();
				renderOption.setOutputFormat("DOC");
			}

			fileDestination = "";
			// format must not be null because it supplies the extension; for example, XLS with a
			// nanoTime of 987654321 gives <dir.tmp>/987654321.xls.
			fileDestination = ConfigurationFactory.getInstance().get("dir.tmp") + "/" + System.nanoTime() + "."
					+ format.toLowerCase();

			renderOption.setOutputFileName(fileDestination);

			// The engine closes the file's output stream once rendering ends, so the file can be
			// reopened for reading below.
			renderOption.closeOutputStreamOnExit(true);

			task.setRenderOption(renderOption);
			// task.close runs even when run throws, before the EngineException reaches the outer
			// catch.
			try {
				task.run();
			} finally {
				task.close();
			}

			valeurs.clear();
			valeurs = null;
			renderOption = null;
			design = null;
			task = null;

			File outfile = new File(fileDestination);

			try {
				// With DELETE_ON_CLOSE the temporary file lives until the caller closes the
				// returned stream; an IOException here leaves reponse null.
				reponse = new BufferedInputStream(Files.newInputStream(outfile.toPath(), StandardOpenOption.DELETE_ON_CLOSE));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (EngineException e) {
			e.printStackTrace();
		}

		return reponse;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		birtEngine.destroyBirtEngine();
		design = null;
		birtReportEngine = null;

	}

	/**
	 * Builds test data with 3 groups of 1 to 10 lines, each line holding 12 random counts from 0
	 * to 25 and their sum.
	 */
	private List<SyntheseTableauBordPCBean> returnDummySyntheseTableauBordPCList() {

		@SuppressWarnings("serial")
		List<SyntheseTableauBordPCBean> retour = new ArrayList<SyntheseTableauBordPCBean>();

		int nbSecteurs = 3;

		for (int i = 0; i < nbSecteurs; i++) {

			SyntheseTableauBordPCBean tableauBord = new SyntheseTableauBordPCBean();

			tableauBord.setNomGroupe("NomGroupe" + i);

			int nbCentres = numAleatoire(1, 10);

			List<SyntheseTableauBordPCLineBean> syntheseTableauBordPCLineList = new ArrayList<SyntheseTableauBordPCLineBean>();

			Integer totalParMois[] = new Integer[13];

			for (int k = 0; k < 13; k++) {
				totalParMois[k] = 0;
			}

			for (int j = 0; j < nbCentres; j++) {

				SyntheseTableauBordPCLineBean tableauBordPCLineBean = new SyntheseTableauBordPCLineBean();
				tableauBordPCLineBean.setNom("Nom" + j);

				int total = 0;
				Integer nbMois[] = new Integer[12];

				for (int k = 0; k < 12; k++) {
					int nb = numAleatoire(0, 25);
					nbMois[k] = nb;
					total += nb;
				}

				tableauBordPCLineBean.setNbMois(nbMois);
				tableauBordPCLineBean.setTotal(total);

				syntheseTableauBordPCLineList.add(tableauBordPCLineBean);
			}


			tableauBord.setSyntheseTableauBordPCLine(syntheseTableauBordPCLineList);

			retour.add(tableauBord);

		}

		return retour;

	}

	/**
	 * Shorthand for a random value from 1 to 999 inclusive.
	 */
	private int numAleatoire() {

		return numAleatoire(1, 999);
	}

	/**
	 * Inclusive on both ends: (int) truncates Math.random() × (max - min + 1), which is below max
	 * - min + 1; with (1, 10) the result is 1 to 10.
	 */
	private int numAleatoire(int min, int max) {

		return min + (int) (Math.random() * ((max - min) + 1));
	}

}
