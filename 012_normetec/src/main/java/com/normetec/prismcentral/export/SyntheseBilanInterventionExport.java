/*
 * Renders the yearly intervention summary to a file with BIRT and returns a stream over that file.
 * export stores the bean, the format and the year in fields, and runReport reads them back, so
 * runReport only sees what the last export call set. runReport builds a new engine and opens the
 * design named in configuration. It hands the bean and a library path to the report through the
 * task's app context and the year through the "annee" parameter. It picks the render option from
 * the format, writes to a temp file and opens it for reading. On an engine or file error it prints
 * the trace and yields null, which export turns into an empty Optional.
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

public class SyntheseBilanInterventionExport {
	private static IReportRunnable design = null;
	private IReportEngine birtReportEngine = null;
	private EngineConfig config = null;
	private String format;

	private SyntheseBilanInterventionBean syntheseBilanIntervention;
	/**
	 * Rebuilt from the temp directory on every run and left pointing at the most recent output
	 * file.
	 */
	private String fileDestination = "";
	/**
	 * Replaced on every runReport call; finalize destroys whichever engine is held at that moment.
	 */
	private BirtEngine birtEngine = null;

	private int annee;

	/**
	 * Fields are set before exporter runs because runReport takes all its inputs from them rather
	 * than from arguments.
	 */
	public Optional<InputStream> export(SyntheseBilanInterventionBean syntheseBilanIntervention, String format, int annee) {
		this.format = format;
		this.syntheseBilanIntervention = syntheseBilanIntervention;
		this.annee = annee;
		// A failed run returns null, so callers get Optional.empty() instead of a null stream.
		return Optional.ofNullable(this.exporter());
	}

	public InputStream exporter() {
		return runReport();
	}

	public InputStream runReport() {
		Log.debug("runReport");
		// A fresh engine wrapper is created per run, so no engine state carries over between
		// exports.
		birtEngine = new BirtEngine();
		BufferedInputStream reponse = null;
		birtReportEngine = birtEngine.getBirtEngine();
		try {
			Log.debug("design : " + ConfigurationFactory.getInstance().get("synthese.bilan.intervention.design"));
			// The design path is read from the "synthese.bilan.intervention.design" configuration
			// key each time, so a changed setting applies on the next run.
			IReportRunnable design = birtReportEngine
					.openReportDesign(ConfigurationFactory.getInstance().get("synthese.bilan.intervention.design"));

			IRunAndRenderTask task = birtReportEngine.createRunAndRenderTask(design);

			Map<String, Object> valeurs = new HashMap<>();

			// The report reaches the bean by the key "syntheseBilanIntervention". The library path
			// is shared with the patrouille reports through its configuration key.
			task.getAppContext().put("syntheseBilanIntervention", syntheseBilanIntervention);
			task.getAppContext().put("libraryPass", ConfigurationFactory.getInstance().get("synthese.patrouille.lib.path"));

			// The year is the only report parameter passed; it goes in under the name "annee".
			valeurs.put("annee", annee);
			task.setParameterValues(valeurs);
			RenderOption renderOption;

			// Any format that is neither PDF nor ODT falls through to the HTML render option
			// labelled "DOC".
			if (IExportService.FORMATS.estPDF(format)) {
				renderOption = new PDFRenderOption();
				renderOption.setOutputFormat("PDF");
				renderOption.setOption("pdfRenderOption.textWrapping", true);
			} else if (IExportService.FORMATS.estODT(format)) {
				renderOption = new RenderOption();
				renderOption.setEmitterID("org.eclipse.birt.report.engine.emitter.odt");
				renderOption.setOutputFormat("ODT");
			} else {
				renderOption = new HTMLRenderOption();
				renderOption.setOutputFormat("DOC");
			}

			fileDestination = "";
			// The name is the temp directory, the current nanoTime and the lowercased format, for
			// example "/tmp" + "/" + 123456789 + ".pdf" gives "/tmp/123456789.pdf". The format
			// must therefore be non-null.
			fileDestination = ConfigurationFactory.getInstance().get("dir.tmp") + "/" + System.nanoTime() + "."
					+ format.toLowerCase();
			renderOption.setOutputFileName(fileDestination);
			// The engine closes the stream it writes to, so the file is complete before it is
			// reopened below.
			renderOption.closeOutputStreamOnExit(true);
			task.setRenderOption(renderOption);
			try {
				task.run();
			} finally {
				// Closing in finally releases the task even when run throws. The EngineException
				// then reaches the outer handler.
				task.close();
			}

			valeurs.clear();
			valeurs = null;
			renderOption = null;
			// design is local to this run, so clearing it here affects no other export.
			design = null;
			task = null;

			File outfile = new File(fileDestination);
			try {
				// The caller owns this stream and must close it; the rendered file itself is not
				// removed here.
				reponse = new BufferedInputStream(new FileInputStream(outfile));
			} catch (FileNotFoundException e) {
				// The trace is printed and reponse stays null, so export yields an empty Optional.
				e.printStackTrace();
			}
		} catch (EngineException e1) {
			e1.printStackTrace();
		}
		return reponse;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// The check avoids a NullPointerException when the object is collected without runReport
		// ever having been called.
		if (birtEngine != null) {
			birtEngine.destroyBirtEngine();
		}
		design = null;
		birtReportEngine = null;

	}

	private List<SyntheseTableauBordBean> returnDummySyntheseTableauBordList() {
		List<SyntheseTableauBordBean> retour = new ArrayList<>();

		int nbSecteurs = 3;
		for (int i = 0; i < nbSecteurs; i++) {
			SyntheseTableauBordBean tableauBord = new SyntheseTableauBordBean();
			tableauBord.setNomSecteur("Secteur" + i);
			int nbCentres = numAleatoire(1, 10);
			List<SyntheseTableauBordCentreBean> syntheseTableauBordCentreList = new ArrayList<>();
			Integer[] totalParMois = new Integer[13];
			for (int k = 0; k < 13; k++) {
				totalParMois[k] = 0;
			}
			for (int j = 0; j < nbCentres; j++) {
				SyntheseTableauBordCentreBean tableauBordCentre = new SyntheseTableauBordCentreBean();
				tableauBordCentre.setCentre("Centre" + j);
				// Nombre de jours par mois
				int total = 0;
				Integer[] nbJoursPatrouilles = new Integer[12];
				for (int k = 0; k < 12; k++) {
					int nb = numAleatoire(0, 25);
					nbJoursPatrouilles[k] = nb;
					total += nb;
					totalParMois[k] += nb;
					totalParMois[12] += nb;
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

	// Comprise des nombres entre [1-999]
	private int numAleatoire() {
		return numAleatoire(1, 999);
	}

	// Comprise des nombres entre [min-max]
	private int numAleatoire(int min, int max) {
		// With min 1 and max 10, Math.random() * 10 lies in [0, 10), which the int cast truncates
		// to 0 to 9. Adding 1 gives 1 to 10, both bounds included.
		return min + (int) (Math.random() * ((max - min) + 1));
	}
}
