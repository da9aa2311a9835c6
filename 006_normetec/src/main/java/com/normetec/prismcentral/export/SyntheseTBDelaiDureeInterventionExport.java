/*
 * Renders the intervention delay and duration dashboard with BIRT and returns a stream over the
 * rendered file. export stores the bean, servlet context and format, plus the year, month, annual
 * flag and centre; exporter then calls runReport. runReport passes the bean and a library path
 * through the task's application context and the four other values as report parameters. The
 * output goes to a uniquely named file that is removed when the returned stream is closed. Private
 * helpers build random sample dashboard groups.
 */
package com.normetec.prismcentral.export;

import com.normetec.prismbirtbean.SyntheseTBDelaiDureeInterventionBean;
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
import java.util.UUID;

import javax.servlet.ServletContext;

import org.eclipse.birt.report.engine.api.EXCELRenderOption;
import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.EngineException;
import org.eclipse.birt.report.engine.api.HTMLRenderOption;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.engine.api.PDFRenderOption;
import org.eclipse.birt.report.engine.api.RenderOption;

public class SyntheseTBDelaiDureeInterventionExport {

	private static IReportRunnable design = null;
	private IReportEngine birtReportEngine = null;
	private EngineConfig config = null;
	private String format;
	private String fileDestination = "";
	private ServletContext sc = null;
	private BirtEngine birtEngine = null;
	/**
	 * Report data handed to the run task under the application context key
	 * syntheseTBDelaiDureeInterventionBean.
	 */
	private SyntheseTBDelaiDureeInterventionBean syntheseTBDelaiDureeInterventionBean;
	private int annee;
	private int mois;
	private boolean annuel;
	private String centre;

	/**
	 * Each call overwrites the stored inputs. It returns null if the design cannot be opened, the
	 * run throws an EngineException or the output file cannot be opened.
	 */
	public InputStream export(SyntheseTBDelaiDureeInterventionBean syntheseTBDelaiDureeInterventionBean,
			ServletContext sc, String format, int annee, int mois, boolean annuel, String centre) {
		this.format = format;
		this.syntheseTBDelaiDureeInterventionBean = syntheseTBDelaiDureeInterventionBean;
		this.sc = sc;
		this.annee = annee;
		this.mois = mois;
		this.annuel = annuel;
		this.centre = centre;

		return (exporter());
	}

	public InputStream exporter() {
		return (runReport());
	}

	public InputStream runReport() {

		Log.debug("runReport");
		BirtEngine birtEngine = new BirtEngine();
		BufferedInputStream reponse = null;
		birtReportEngine = birtEngine.getBirtEngine(sc);
		try {

			IReportRunnable design = birtReportEngine
					.openReportDesign(ConfigurationFactory.getInstance().get("synthese.tableau.bord.intervention.design"));

			IRunAndRenderTask task = birtReportEngine.createRunAndRenderTask(design);
			Map<String, Object> valeurs = new HashMap<String, Object>();

			task.getAppContext().put("syntheseTBDelaiDureeInterventionBean", syntheseTBDelaiDureeInterventionBean);
			task.getAppContext().put("libraryPass",
					ConfigurationFactory.getInstance().get("synthese.patrouille.lib.path"));
			// These are the same four report parameters as in the accident dashboard, boxed to
			// Integer, Integer, String and Boolean.
			valeurs.put("annee", annee);
			valeurs.put("mois", mois);
			valeurs.put("centre", centre);
			valeurs.put("annuel", annuel);
			task.setParameterValues(valeurs);
			RenderOption renderOption;
			// PDF gets text wrapping, ODT uses the ODT emitter and XLS uses the Excel renderer.
			// Any other format falls back to the HTML render option with output format DOC.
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

			// The extension comes from format.toLowerCase, so format must not be null.
			fileDestination = "";
			// This uses the same location as the other exports with a name unique to each export, so
			// format "PDF" gives <synthese.tournee.chemin>\test_<unique id>.pdf.
			fileDestination = ConfigurationFactory.getInstance().get("synthese.tournee.chemin") + "\\" + "test_"
					+ UUID.randomUUID() + "." + format.toLowerCase();
			renderOption.setOutputFileName(fileDestination);
			renderOption.closeOutputStreamOnExit(true);
			task.setRenderOption(renderOption);
			// close runs even if run throws. An EngineException then skips opening the file, and
			// null is returned.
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

			// If opening fails, the rendered file stays on disk and reponse remains null.
			File outfile = new File(fileDestination);
			// Closing the stream deletes the file.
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
	 * Runs on garbage collection: it calls destroyBirtEngine on the birtEngine field and then
	 * drops the engine reference.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		birtEngine.destroyBirtEngine();
		design = null;
		birtReportEngine = null;
	}

	/**
	 * Builds 3 sample groups named NomGroupe0 to NomGroupe2, each with 1 to 10 lines named Nom0
	 * onward. Every line gets 12 monthly counts from 0 to 25 and a total equal to their sum; for
	 * example counts 3, 0 and 25 followed by nine zeros give a total of 28.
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
					// Each count is drawn independently, so a line's total ranges from 0 to 300.
					int nb = numAleatoire(0, 25);
					nbMois[k] = nb;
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
	 * Shorthand for a number from 1 to 999 inclusive.
	 */
	private int numAleatoire() {
		return numAleatoire(1, 999);
	}

	/**
	 * Returns an int from min to max inclusive, assuming max >= min. For example, min 1 and max 10
	 * with a draw of 0.45 gives 1 + (int) 4.5 = 5.
	 */
	private int numAleatoire(int min, int max) {
		return min + (int) (Math.random() * ((max - min) + 1));
	}

}
