/*
 * Turns a list of circuit statistic beans, an image value, a circuit name, a start date and a
 * display flag into one rendered report through the BIRT engine. export copies the arguments into
 * fields and exporter calls runReport, which reads them, so export must come first on an instance.
 * The list and image travel in the task's app context, while the date, circuit name and flag
 * become the report parameters dateMin, circuit and afficheHoraire. The chosen format sets both
 * the emitter and the file extension. Errors are printed and null is returned.
 */
package com.normetec.prismcentral.export;

import com.normetec.prismbirtbean.SyntheseTableauBordPCBean;
import com.normetec.prismbirtbean.SyntheseTableauBordPCLineBean;
import com.normetec.prismbirtbean.SyntheseTableauBordStatistiqueCircuitBean;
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

/**
 * Renders the patrouille frequency statistics for one circuit through BIRT into a file under
 * dir.tmp and returns it as a stream. Each call writes a new file, deleted when that stream is
 * closed.
 */
public class SyntheseTableauBordStatistiqueCircuitExport {

	/**
	 * Static, so every instance shares this slot. runReport keeps the configured design in a
	 * local variable of each run.
	 */
	private static IReportRunnable design = null;
	/** Moteur BIRT */
	private IReportEngine birtReportEngine = null;
	/**
	 * Held as a field, but the engine used by runReport comes from BirtEngine.
	 */
	private EngineConfig config = null;
	/** Format d'export */
	private String format;
	/** Variable globable pour les resultats */
	private List<SyntheseTableauBordStatistiqueCircuitBean> syntheseTableauBordFrequencePatrouille;
	/**
	 * Image value handed to the design under the key imageFrequencePatrouille.
	 */
	private String imageFrequencePatrouille;
	private String nomCircuit;
	private String dateMin;
	/**
	 * Sent as the afficheHoraire report parameter.
	 */
	private boolean afficheHoraire;

	/** Chemin du fichier genere */
	private String fileDestination = "";
	/** Moteur BIRT */
	private BirtEngine birtEngine = null;

	/**
	 * Stores all six arguments for runReport; calling again on the same instance replaces them and
	 * creates a new engine.
	 */
	public InputStream export(List<SyntheseTableauBordStatistiqueCircuitBean> syntheseTableauBordFrequencePatrouille,
			String imageFrequencePatrouille, String format, String nomCircuit, String dateMin, boolean afficheHoraire) {

		this.format = format;
		this.syntheseTableauBordFrequencePatrouille = syntheseTableauBordFrequencePatrouille;
		this.imageFrequencePatrouille = imageFrequencePatrouille;
		this.nomCircuit = nomCircuit;
		this.dateMin = dateMin;
		this.afficheHoraire = afficheHoraire;

		return exporter();
	}

	public InputStream exporter() {

		return runReport();
	}

	public InputStream runReport() {

		Log.debug("runReport");

		// Each run creates a BirtEngine and keeps it in a field; finalize destroys the one the
		// field holds when the instance is reclaimed.
		birtEngine = new BirtEngine();
		BufferedInputStream reponse = null;
		IRunAndRenderTask task = null;

		birtReportEngine = birtEngine.getBirtEngine();
		try {
			// Reads the design path from the synthese.tableau.bord.frequence.patrouille.design
			// key; a bad path ends in the EngineException catch.
			IReportRunnable design = birtReportEngine.openReportDesign(
					ConfigurationFactory.getInstance().get("synthese.tableau.bord.frequence.patrouille.design"));
			task = birtReportEngine.createRunAndRenderTask(design);

			Map<String, Object> valeurs = new HashMap<String, Object>();
			// The bean list and image go to the app context by key, so the design must read these
			// exact names.
			task.getAppContext().put("syntheseTableauBordFrequencePatrouille",
					syntheseTableauBordFrequencePatrouille);
			task.getAppContext().put("imageFrequencePatrouille", imageFrequencePatrouille);
			valeurs.put("dateMin", dateMin);
			// The field nomCircuit reaches the design under the parameter name circuit.
			valeurs.put("circuit", nomCircuit);
			valeurs.put("afficheHoraire", afficheHoraire);

			task.setParameterValues(valeurs);

			RenderOption renderOption;
			// PDF, ODT and XLS each get their own option type; a format rejected by all three
			// checks falls to HTMLRenderOption with output format DOC.
			if (IExportService.FORMATS.estPDF(format)) {
				renderOption = new PDFRenderOption();
				renderOption.setOutputFormat("PDF");
				renderOption.setOption("pdfRenderOption.textWrapping", true);
			} else if (IExportService.FORMATS.estODT(format)) {
				renderOption = new RenderOption();
				// A plain RenderOption names no emitter, so the ODT one is set by its ID.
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
			// For example dir.tmp /tmp, nanoTime 987654321 and format XLS give /tmp/987654321.xls.
			fileDestination = ConfigurationFactory.getInstance().get("dir.tmp") + "/" + System.nanoTime() + "."
					+ format.toLowerCase();

			renderOption.setOutputFileName(fileDestination);
			// The engine closes its output when the task ends, so the file is whole before it is
			// reopened.
			renderOption.closeOutputStreamOnExit(true);

			task.setRenderOption(renderOption);

			// The inner finally closes the task even when run throws, and the exception still
			// reaches the catch below if it is an EngineException.
			try {
				task.run();
			} finally {
				task.close();
			}

			valeurs.clear();
			valeurs = null;
			renderOption = null;
			// Assigns the local design, not the static field.
			design = null;
			task = null;

			File outfile = new File(fileDestination);

			try {
				// The caller owns this stream and must close it; closing it deletes the file.
				reponse = new BufferedInputStream(Files.newInputStream(outfile.toPath(), StandardOpenOption.DELETE_ON_CLOSE));
			} catch (IOException e) {
				// If the file cannot be opened, reponse stays null and null is returned.
				e.printStackTrace();
			}

		} catch (EngineException e) {
			// Engine errors are printed and swallowed; the caller sees only a null stream.
			e.printStackTrace();
		}

		return reponse;
	}

	/**
	 * Called by the collector; here design is the static field, so clearing it touches every
	 * instance.
	 */
	@Override
	protected void finalize() throws Throwable {

		super.finalize();

		if (birtEngine != null) {
			birtEngine.destroyBirtEngine();
		}

		design = null;
		birtReportEngine = null;
	}

	/**
	 * Creates three groups, each with 1 to 10 lines of 12 random monthly counts from 0 to 25 and
	 * their sum.
	 */
	private List<SyntheseTableauBordPCBean> returnDummySyntheseTableauBordPCList() {

		List<SyntheseTableauBordPCBean> retour = new ArrayList<>();

		int nbSecteurs = 3;

		for (int i = 0; i < nbSecteurs; i++) {
			SyntheseTableauBordPCBean tableauBord = new SyntheseTableauBordPCBean();
			tableauBord.setNomGroupe("NomGroupe" + i);
			int nbCentres = numAleatoire(1, 10);
			List<SyntheseTableauBordPCLineBean> syntheseTableauBordPCLineList = new ArrayList<>();
			Integer[] totalParMois = new Integer[13];
			for (int k = 0; k < 13; k++) {
				totalParMois[k] = 0;
			}
			for (int j = 0; j < nbCentres; j++) {
				SyntheseTableauBordPCLineBean tableauBordPCLineBean = new SyntheseTableauBordPCLineBean();
				tableauBordPCLineBean.setNom("Nom" + j);
				int total = 0;
				Integer[] nbMois = new Integer[12];
				for (int k = 0; k < 12; k++) {
					int nb = numAleatoire(0, 25);
					nbMois[k] = nb;
					// For instance monthly counts 5, 10 and 2 with nine zeros give a total of 17.
					total = total + nb;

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
	 * Draws from 1 to 999 inclusive.
	 */
	private int numAleatoire() {

		return numAleatoire(1, 999);
	}

	/**
	 * Math.random is in [0, 1), so scaling by max-min+1 and truncating gives min to max inclusive;
	 * for 1 and 10 the factor is 10 and 0.95 gives 1 + 9 = 10.
	 */
	private int numAleatoire(int min, int max) {
		return (min + (int) (java.lang.Math.random() * ((max - min) + 1)));
	}
}
