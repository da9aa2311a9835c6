/*
 * Runs a BIRT report design chosen per call and returns the rendered output as an input stream.
 * export stores its arguments in fields and then calls runReport. runReport opens the design at
 * the configured design path plus the document name, merges the configured JDBC settings with the
 * caller's parameters, and renders to a timestamped file under the export path. The output is XLS
 * when format is "XLS" and PDF otherwise. runReport reads the fields that export sets, so calling
 * it directly requires those fields to be set first.
 */
package com.normetec.prismcentral.export;

import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

import org.eclipse.birt.report.engine.api.EXCELRenderOption;
import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.EngineException;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.engine.api.PDFRenderOption;

public class BirtExport {
	private static IReportRunnable design = null;
	IReportEngine birtReportEngine = null;
	EngineConfig config = null;

	private String fileDestination = "";

	private ServletContext sc = null;
	private BirtEngine birtEngine = null;
	private Map<String, Object> parametres;
	private String document;
	private String format;

	public InputStream export(Map<String, Object> parametres, String document,
			String format, ServletContext sc) {
		this.sc = sc;
		this.parametres = parametres;
		this.document = document;
		this.format = format;
		return runReport();
	}

	/**
	 * Returns null when the engine throws while opening or running the design, or when the
	 * rendered file cannot be opened; both failures only print a stack trace.
	 */
	public InputStream runReport() {
		System.out.println("runReport");
		BirtEngine birtEngine = new BirtEngine();
		BufferedInputStream reponse = null;
		birtReportEngine = birtEngine.getBirtEngine(sc);

		try {

			// The design is opened on each call, using that call's document.
			// Open report design
			IReportRunnable design = birtReportEngine.openReportDesign(ConfigurationFactory
					.getInstance().get("design.path") + document);

			IRunAndRenderTask task = birtReportEngine
					.createRunAndRenderTask(design);

			Map<String, Object> valeurs = new HashMap<String, Object>();

			valeurs.put("JDBCUrl",
					ConfigurationFactory.getInstance().get("jdbc.url"));
			valeurs.put("JDBCUser",
					ConfigurationFactory.getInstance().get("jdbc.username"));
			valeurs.put("JDBCPassword",
					ConfigurationFactory.getInstance().get("jdbc.password"));

			// Caller parameters are copied in after the JDBC entries, so a caller key named
			// JDBCUrl, JDBCUser or JDBCPassword replaces the configured value.
			for (Map.Entry<String, Object> parametre : parametres.entrySet()) {

				valeurs.put(parametre.getKey(), parametre.getValue());

			}

			task.setParameterValues(valeurs);

			fileDestination = ConfigurationFactory.getInstance().get(
					"export.path")
					+ File.separator;

			// The test is case-sensitive, so any value other than exactly "XLS", such as "xls",
			// produces a PDF.
			if (format.equals("XLS")) {
				// File names take the form birt_<current milliseconds>.xls, appended to the export
				// path and a separator.
				fileDestination += "birt_" + System.currentTimeMillis()
						+ ".xls";

				EXCELRenderOption renderOption = new EXCELRenderOption();
				renderOption.setOutputFileName(fileDestination);
				renderOption.setOutputFormat("xls_spudsoft");
				renderOption.closeOutputStreamOnExit(true);
				task.setRenderOption(renderOption);
				renderOption = null;

			} else {
				fileDestination += "birt_" + System.currentTimeMillis()
						+ ".pdf";

				PDFRenderOption renderOption = new PDFRenderOption();
				renderOption.setOutputFileName(fileDestination);
				renderOption.setOutputFormat("PDF");
				renderOption.setOption(
						"pdfRenderOption.textWrapping", true);
				renderOption.closeOutputStreamOnExit(true);
				task.setRenderOption(renderOption);
				renderOption = null;
			}

			// close is in finally, so the task is released even when run throws; the
			// EngineException still reaches the outer catch.
			try {
				task.run();
			} finally {
				task.close();
			}
			valeurs.clear();
			valeurs = null;
			design = null;
			task = null;
			File outfile = new File(fileDestination);

			try {
				reponse = new BufferedInputStream(new FileInputStream(outfile));

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// Deletion is requested right after the stream is opened, and its boolean result is
			// ignored.
			outfile.delete();

		} catch (EngineException e) {
			e.printStackTrace();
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
