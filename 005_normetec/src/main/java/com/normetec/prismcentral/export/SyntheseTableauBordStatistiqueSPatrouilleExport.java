/*
 * Renders the patrol-frequency dashboard with the BIRT engine into a temporary file and returns it
 * as a stream. export stores its arguments in fields and runReport reads them, so they must be set
 * before runReport runs. The list and image go into the task's application context, while dateMin
 * and afficheHoraire become report parameters. Closing the returned stream deletes the file, and
 * finalize destroys the engine wrapper made by the latest runReport call.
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

public class SyntheseTableauBordStatistiqueSPatrouilleExport {

	private static IReportRunnable design = null;
	private IReportEngine birtReportEngine = null;
	private EngineConfig config = null;
	private String format;
	private List<SyntheseTableauBordStatistiqueSchemaRoutierBean> syntheseTableauBordFrequencePatrouille;
	private String imageFrequencePatrouille;
	private String dateMin;
	private boolean afficheHoraire;

	/**
	 * Rebuilt in every runReport call from the temporary directory, a nanoTime value and the
	 * lowercased format.
	 */
	private String fileDestination = "";
	private BirtEngine birtEngine = null;

	/**
	 * runReport takes no arguments, so everything it needs is copied into fields first.
	 */
	public InputStream export(
			List<SyntheseTableauBordStatistiqueSchemaRoutierBean> syntheseTableauBordStatistiqueSchemaRoutier,
			String imageFrequencePatrouille, String format, String dateMin, boolean afficheHoraire) {

		this.format = format;

		this.syntheseTableauBordFrequencePatrouille = syntheseTableauBordStatistiqueSchemaRoutier;
		this.imageFrequencePatrouille = imageFrequencePatrouille;
		this.dateMin = dateMin;
		this.afficheHoraire = afficheHoraire;

		return exporter();

	}

	public InputStream exporter() {
		return runReport();
	}

	/**
	 * Returns null if the design cannot be opened or run, or if the rendered file cannot be
	 * opened; otherwise the caller must close the stream, which also removes the file.
	 */
	public InputStream runReport() {
		Log.debug("runReport");

		birtEngine = new BirtEngine();
		BufferedInputStream reponse = null;

		birtReportEngine = birtEngine.getBirtEngine();

		try {

			// This local variable is distinct from the static field of the same name.
			IReportRunnable design = birtReportEngine.openReportDesign(

					ConfigurationFactory.getInstance().get("synthese.tableau.bord.frequence.patrouille.design"));

			IRunAndRenderTask task = birtReportEngine.createRunAndRenderTask(design);

			Map<String, Object> valeurs = new HashMap<String, Object>();

			task.getAppContext().put("syntheseTableauBordFrequencePatrouille", syntheseTableauBordFrequencePatrouille);
			task.getAppContext().put("imageFrequencePatrouille", imageFrequencePatrouille);

			valeurs.put("dateMin", dateMin);
			valeurs.put("afficheHoraire", afficheHoraire);

			task.setParameterValues(valeurs);
			RenderOption renderOption;
			// Any format not recognised as PDF, ODT or XLS falls through to the HTML option
			// labelled DOC.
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
			// format must not be null; for example, PDF with a nanoTime of 123456789 gives
			// <dir.tmp>/123456789.pdf.
			fileDestination = ConfigurationFactory.getInstance().get("dir.tmp") + "/" + System.nanoTime() + "."
					+ format.toLowerCase();

			renderOption.setOutputFileName(fileDestination);

			renderOption.closeOutputStreamOnExit(true);

			task.setRenderOption(renderOption);
			// close sits in finally so the task is released even when run throws; an
			// EngineException then reaches the outer catch.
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
				// DELETE_ON_CLOSE removes the temporary file when the caller closes the stream.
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
		// birtEngine stays null when runReport was never called. The static design field is shared
		// by every instance.
		if (birtEngine != null) {
			birtEngine.destroyBirtEngine();
		}
		design = null;
		birtReportEngine = null;

	}

	/**
	 * Builds test data: 3 groups, NomGroupe0 to NomGroupe2, each with 1 to 10 lines holding 12
	 * random monthly counts from 0 to 25.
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

				// total sums the same values stored in nbMois, so it is at most 12 × 25 = 300.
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

	private int numAleatoire() {

		return numAleatoire(1, 999);
	}

	/**
	 * Both bounds are inclusive: Math.random() is in [0, 1), so scaling by (max - min + 1) and
	 * truncating gives 0 to max - min; for (0, 25) that is 0 through 25.
	 */
	private int numAleatoire(int min, int max) {

		return min + (int) (Math.random() * ((max - min) + 1));
	}

}
