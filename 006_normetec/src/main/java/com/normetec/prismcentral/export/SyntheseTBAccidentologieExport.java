/*
 * Renders the accident dashboard report with BIRT and returns a stream over the rendered file.
 * export stores the bean, servlet context and format, plus the year, month, annual flag and
 * centre, in fields; exporter then calls runReport. runReport hands the bean and a library path to
 * the task's application context and passes the four period and centre values as report
 * parameters. It then picks a renderer from the format and writes into a fresh file in the
 * configured output directory.
 */
package com.normetec.prismcentral.export;

import com.normetec.prismbirtbean.SyntheseAccidentologieBean;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.data.IExportService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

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

public class SyntheseTBAccidentologieExport {

	private static IReportRunnable design = null;
	private IReportEngine birtReportEngine = null;
	private EngineConfig config = null;
	private String format;
	SyntheseAccidentologieBean syntheseAccidentologieBean;
	private String fileDestination = "";
	private ServletContext sc = null;
	/**
	 * Set by each runReport call and used by finalize to destroy the engine.
	 */
	private BirtEngine birtEngine = null;
	private int annee;
	private int mois;
	private boolean annuel;
	private String centre;

	/**
	 * Each call replaces the stored inputs. It returns null if the design cannot be opened, the
	 * run fails, or the output file cannot be created or opened.
	 */
	public InputStream export(SyntheseAccidentologieBean syntheseAccidentologieBean, ServletContext sc,
			String format, int annee, int mois, boolean annuel, String centre) {
		this.format = format;
		this.syntheseAccidentologieBean = syntheseAccidentologieBean;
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
		birtEngine = new BirtEngine();
		BufferedInputStream reponse = null;
		birtReportEngine = birtEngine.getBirtEngine(sc);
		try {

			IReportRunnable design = birtReportEngine.openReportDesign(
					ConfigurationFactory.getInstance().get("synthese.tableau.bord.accidentologie.design"));

			IRunAndRenderTask task = birtReportEngine.createRunAndRenderTask(design);
			Map<String, Object> valeurs = new HashMap<String, Object>();

			task.getAppContext().put("syntheseAccidentologieBean", syntheseAccidentologieBean);
			task.getAppContext().put("libraryPass",
					ConfigurationFactory.getInstance().get("synthese.patrouille.lib.path"));
			// These four become report parameters, boxed to Integer, Integer, Boolean and String.
			valeurs.put("annee", annee);
			valeurs.put("mois", mois);
			valeurs.put("annuel", annuel);
			valeurs.put("centre", centre);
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

			// File.createTempFile creates the empty file at once, reserving a unique name before
			// BIRT writes to it. A missing or unwritable directory raises an IOException, which is
			// caught below, and the method returns null.
			fileDestination = "";
			// This uses the same location as the patrol export, with a unique name per run, so format
			// "XLS" gives <synthese.tournee.chemin>\test<unique>.xls.
			fileDestination = File.createTempFile("test", "." + format.toLowerCase(),
					new File(ConfigurationFactory.getInstance().get("synthese.tournee.chemin"))).getPath();
			renderOption.setOutputFileName(fileDestination);
			renderOption.closeOutputStreamOnExit(true);
			task.setRenderOption(renderOption);
			try {
				// close runs even when run throws, and an EngineException then leaves reponse
				// null.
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
				// The stream reads the rendered file from disk, and nothing here deletes the file,
				// so it stays in the output directory after the caller closes the stream.
				reponse = new BufferedInputStream(new FileInputStream(outfile));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}

		} catch (EngineException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return reponse;

	}

	/**
	 * Runs when the exporter is garbage-collected and destroys the engine obtained by the last
	 * runReport.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		birtEngine.destroyBirtEngine();
		design = null;
		birtReportEngine = null;
	}

}
