package com.normetec.prismcentral.export;

import com.normetec.prismbirtbean.SyntheseTableauBordBean;
import com.normetec.prismbirtbean.SyntheseTableauBordCentreBean;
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

import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.EngineException;
import org.eclipse.birt.report.engine.api.HTMLRenderOption;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.engine.api.PDFRenderOption;
import org.eclipse.birt.report.engine.api.RenderOption;

/**
 * Class appellee pour la creation de la synthese du tableau de bord patrouille
 * 
 */
public class SyntheseTableauBordExport {
	private static IReportRunnable design = null;
	private IReportEngine birtReportEngine = null;
	@SuppressWarnings("unused")
	private EngineConfig config = null;
	private String format;
	List<SyntheseTableauBordBean> syntheseTableauBordList;
	private String fileDestination = "";
	private BirtEngine birtEngine = null;
	private int annee;

	/**
	 * Stores the arguments in the fields runReport reads, then runs the report. format must not be
	 * null, because runReport lowercases it to build the file extension.
	 */
	public InputStream export(
			List<SyntheseTableauBordBean> syntheseTableauBordList,
			String format, int annee) {

		this.format = format;
		this.syntheseTableauBordList = syntheseTableauBordList;
		this.annee = annee;

		return exporter();
	}

	/**
	 * on lance le rapport avec les array de synthese de tableau de bord
	 */
	public InputStream exporter() {
		InputStream retour = runReport();

		return retour;
	}

	/**
	 * Renders the report to a file under dir.tmp and returns a buffered stream on it, which the
	 * caller must close; closing it deletes the file. Returns null if the design cannot be
	 * opened or run, or the file is absent; those errors are only printed.
	 */
	public InputStream runReport() {

		Log.debug("runReport");

		birtEngine = new BirtEngine();
		BufferedInputStream reponse = null;
		// le moteur BIRT est fourni par BirtEngine
		birtReportEngine = birtEngine.getBirtEngine();

		try {
			IReportRunnable design = birtReportEngine.openReportDesign(ConfigurationFactory
					.getInstance().get("synthese.tableau.bord.design"));

			IRunAndRenderTask task = birtReportEngine
					.createRunAndRenderTask(design);

			@SuppressWarnings("rawtypes")
			Map<String, Object> valeurs = new HashMap();

			// on charge une liste d'objets et on le passe au rapport
			task.getAppContext().put("syntheseTableauBordList",
					syntheseTableauBordList);

			task.getAppContext().put(
					"libraryPass",
					ConfigurationFactory.getInstance().get(
							"synthese.patrouille.lib.path"));

			// Annee.
			valeurs.put("annee", annee);

			// Names such as "annee" must match the parameters declared in the design.
			task.setParameterValues(valeurs);

			RenderOption renderOption;

			// on recherche le format pour lancer le rapport dans le format voulu
			if (IExportService.FORMATS.estPDF(format)) {
				renderOption = new PDFRenderOption();
				renderOption.setOutputFormat("PDF");
				renderOption.setOption("pdfRenderOption.textWrapping", true);
			} else if (IExportService.FORMATS.estODT(format)) {
				renderOption = new RenderOption();
				renderOption.setEmitterID("org.eclipse.birt.report.engine.emitter.odt");
				renderOption.setOutputFormat("ODT");
			} else {
				// Any format other than PDF or ODT ends up here and is rendered with HTML options
				// and output format "DOC".
				renderOption = new HTMLRenderOption();
				renderOption.setOutputFormat("DOC");
			}

			fileDestination = "";
			// on force le nom du fichier
			fileDestination = ConfigurationFactory.getInstance().get("dir.tmp")
					+ "/" + System.nanoTime() + "." + format.toLowerCase();

			// The extension comes from the requested format, not from the render output format.
			// With dir.tmp "/tmp" and format "PDF", the file is "/tmp/<nanoTime>.pdf".
			renderOption.setOutputFileName(fileDestination);

			// The emitter closes its output when the task ends, so the file is complete before it
			// is reopened below.
			renderOption.closeOutputStreamOnExit(true);

			task.setRenderOption(renderOption);

			try {
				task.run();
			} finally {
				task.close();
			}

			valeurs.clear();
			// on nettoie les ressources ( objets, map etc.. )
			valeurs = null;
			renderOption = null;
			// design is local to this run, so this reset affects no other export.
			design = null;
			task = null;

			final File outfile = new File(fileDestination);

			try {
				reponse = new BufferedInputStream(Files.newInputStream(outfile.toPath(), StandardOpenOption.DELETE_ON_CLOSE));
			} catch (IOException e) {
				e.printStackTrace();
			}

		} catch (EngineException e) {
			e.printStackTrace();
		}
		return reponse;
	}

	/**
	 * on ferme le moteur BIRT pour liberer les ressources
	 * 
	 * @see IReportEngine
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();

		// on ferme le moteur
		if (birtEngine != null) {
			birtEngine.destroyBirtEngine();
		}
		design = null;
		birtReportEngine = null;

	}

	@SuppressWarnings({ "unused" })
	private List<SyntheseTableauBordBean> returnDummySyntheseTableauBordList() {
		final List<SyntheseTableauBordBean> retour = new ArrayList<SyntheseTableauBordBean>();

		final int nbSecteurs = 3;

		for (int i = 0; i < nbSecteurs; i++) {

			final SyntheseTableauBordBean tableauBord = new SyntheseTableauBordBean();

			tableauBord.setNomSecteur("Secteur" + i);

			final int nbCentres = numAleatoire(1, 10);

			final List<SyntheseTableauBordCentreBean> syntheseTableauBordCentreList = new ArrayList<SyntheseTableauBordCentreBean>();

			// init la liste des totaux par mois
			final Integer[] totalParMois = new Integer[13];
			// totalParMois has 13 slots. Slots 0 to 11 sum each month over the sector's centres,
			// and slot 12 holds the sector's grand total.
			for (int k = 0; k < 13; k++) {
				totalParMois[k] = 0;
			}

			for (int j = 0; j < nbCentres; j++) {
				final SyntheseTableauBordCentreBean tableauBordCentre = new SyntheseTableauBordCentreBean();
				tableauBordCentre.setCentre("Centre" + j);
				int total = 0;
				final Integer[] nbJoursPatrouilles = new Integer[12];

				for (int k = 0; k < 12; k++) {
					final int nb = numAleatoire(0, 25);

					nbJoursPatrouilles[k] = nb;

					total += nb;

					totalParMois[k] += nb;

					// Each count also goes into slot 12, so it equals the sum of the centre
					// totals. For example, centres totalling 120 and 80 give 200.
					totalParMois[12] += nb;

				}
				tableauBordCentre.setNbJoursPatrouilles(nbJoursPatrouilles);
				// A centre's total is the sum of its 12 months, so it is at most 12 × 25 = 300.
				tableauBordCentre.setTotal(total);
				syntheseTableauBordCentreList.add(tableauBordCentre);
			}

			tableauBord.setTotalParMois(totalParMois);
			tableauBord
					.setSyntheseTableauBordCentreBean(syntheseTableauBordCentreList);

			retour.add(tableauBord);
		}

		return retour;

	}

	@SuppressWarnings("unused")
	private int numAleatoire() {
		return numAleatoire(1, 999);
	}

	/**
	 * Returns a value in [min, max], both ends included. Math.random() is in [0, 1), so with (0,
	 * 25) the product stays below 26 and truncates to 0..25. Requires max >= min.
	 */
	private int numAleatoire(int min, int max) {

		return min + (int) (Math.random() * ((max - min) + 1));
	}
}
