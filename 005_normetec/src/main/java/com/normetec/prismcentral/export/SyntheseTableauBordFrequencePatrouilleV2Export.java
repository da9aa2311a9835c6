package com.normetec.prismcentral.export;

import com.normetec.prismbirtbean.SyntheseTableauBordFrequencePatrouilleV2Bean;
import com.normetec.prismbirtbean.SyntheseTableauBordPCBean;
import com.normetec.prismbirtbean.SyntheseTableauBordPCLineBean;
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
 * Class appellee pour la creation de la synthese du tableau de bord patrouille
 * 
 */
public class SyntheseTableauBordFrequencePatrouilleV2Export {
	private static IReportRunnable design = null;
	private IReportEngine birtReportEngine = null;
	@SuppressWarnings("unused")
	private EngineConfig config = null;
	private String format;
	private List<SyntheseTableauBordFrequencePatrouilleV2Bean> syntheseTableauBordFrequencePatrouille;
	private String imageFrequencePatrouille;
	private String nomCircuit;
	private String dateMin;
	private boolean afficheHoraire;
	private String fileDestination = "";
	private BirtEngine birtEngine = null;

	/**
	 * Stores the arguments in the fields runReport reads, then runs the report. format must not be
	 * null, because runReport lowercases it to build the file extension.
	 */
	public InputStream export(
			List<SyntheseTableauBordFrequencePatrouilleV2Bean> syntheseTableauBordFrequencePatrouille,
			String imageFrequencePatrouille, String format, String nomCircuit,
			String dateMin, boolean afficheHoraire) {

		this.format = format;
		this.syntheseTableauBordFrequencePatrouille = syntheseTableauBordFrequencePatrouille;
		this.imageFrequencePatrouille = imageFrequencePatrouille;
		this.nomCircuit = nomCircuit;
		this.dateMin = dateMin;
		this.afficheHoraire = afficheHoraire;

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
	 * caller must close; closing it deletes the file. Returns null if the design cannot be opened
	 * or run, or the file is absent; those errors are only printed.
	 */
	public InputStream runReport() {

		Log.debug("runReport");

		birtEngine = new BirtEngine();
		BufferedInputStream reponse = null;
		// le moteur BIRT est fourni par BirtEngine
		birtReportEngine = birtEngine.getBirtEngine();

		try {
			// Reads the same configuration key as SyntheseTableauBordFrequencePatrouilleExport, so
			// both classes open the same design file.
			IReportRunnable design = birtReportEngine.openReportDesign(ConfigurationFactory
					.getInstance().get(
							"synthese.tableau.bord.frequence.patrouille.design"));

			IRunAndRenderTask task = birtReportEngine
					.createRunAndRenderTask(design);

			@SuppressWarnings("rawtypes")
			Map<String, Object> valeurs = new HashMap();
			// on charge une liste d'objets et on le passe au rapport
			task.getAppContext().put(
					"syntheseTableauBordFrequencePatrouille",
					syntheseTableauBordFrequencePatrouille);

			// The image goes through the application context under "imageFrequencePatrouille"; the
			// design must look it up by that same key.
			task.getAppContext().put("imageFrequencePatrouille",
					imageFrequencePatrouille);

			// "dateMin", "circuit" and "afficheHoraire" must match the parameters declared in the
			// design. dateMin is passed as a string, unparsed.
			valeurs.put("dateMin", dateMin);

			valeurs.put("circuit", nomCircuit);

			valeurs.put("afficheHoraire", afficheHoraire);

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
			} else if (IExportService.FORMATS.estXLS(format)) {
				renderOption = new EXCELRenderOption();
				renderOption.setOutputFormat("XLS");
			} else {
				renderOption = new HTMLRenderOption();
				renderOption.setOutputFormat("DOC");
			}

			fileDestination = "";
			// on force le nom du fichier
			fileDestination = ConfigurationFactory.getInstance().get("dir.tmp")
					+ "/" + System.nanoTime() + "." + format.toLowerCase();

			// The extension comes from the requested format, not from the render output format.
			// With dir.tmp "/tmp" and format "ODT", the file is "/tmp/<nanoTime>.odt".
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
			// design is local to this run, so this reset does not affect other instances.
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
	private List<SyntheseTableauBordPCBean> returnDummySyntheseTableauBordPCList() {
		final List<SyntheseTableauBordPCBean> retour = new ArrayList<SyntheseTableauBordPCBean>();

		final int nbSecteurs = 3;

		for (int i = 0; i < nbSecteurs; i++) {

			final SyntheseTableauBordPCBean tableauBord = new SyntheseTableauBordPCBean();

			tableauBord.setNomGroupe("NomGroupe" + i);

			final int nbCentres = numAleatoire(1, 10);

			final List<SyntheseTableauBordPCLineBean> syntheseTableauBordPCLineList = new ArrayList<SyntheseTableauBordPCLineBean>();

			// init la liste des totaux par mois
			final Integer[] totalParMois = new Integer[13];
			for (int k = 0; k < 13; k++) {
				totalParMois[k] = 0;
			}

			for (int j = 0; j < nbCentres; j++) {
				final SyntheseTableauBordPCLineBean tableauBordPCLineBean = new SyntheseTableauBordPCLineBean();
				tableauBordPCLineBean.setNom("Nom" + j);
				int total = 0;
				final Integer[] nbMois = new Integer[12];

				for (int k = 0; k < 12; k++) {
					final int nb = numAleatoire(0, 25);

					nbMois[k] = nb;

					total += nb;

				}
				tableauBordPCLineBean.setNbMois(nbMois);
				// A line's total is the sum of its 12 months, so it is at most 12 × 25 = 300.
				tableauBordPCLineBean.setTotal(total);
				syntheseTableauBordPCLineList.add(tableauBordPCLineBean);
			}

			tableauBord
					.setSyntheseTableauBordPCLine(syntheseTableauBordPCLineList);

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
