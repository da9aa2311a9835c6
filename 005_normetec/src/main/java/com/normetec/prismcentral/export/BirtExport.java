/*
 * Runs a BIRT report design and returns the rendered result as a stream. export stores the
 * parameters, design name and format on the instance, then calls runReport. runReport opens the
 * design, passes the JDBC settings and the caller's parameters, renders to a timestamped XLS or
 * PDF file under export.path, and reopens that file for reading. finalize destroys the engine made
 * by the last run.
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

import org.eclipse.birt.report.engine.api.EXCELRenderOption;
import org.eclipse.birt.report.engine.api.EngineException;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.engine.api.PDFRenderOption;

public class BirtExport {
	private static IReportRunnable design = null;

	IReportEngine birtReportEngine = null;

	private String fileDestination = "";

	private BirtEngine birtEngine = null;

	private Map<String, Object> parametres;

	private String document;

	private String format;

	/**
	 * runReport reads the fields set here; a null parametres map throws NullPointerException at
	 * entrySet.
	 */
	public InputStream export(Map<String, Object> parametres, String document, String format) {
		this.parametres = parametres;
		this.document = document;
		this.format = format;
		return runReport();
	}

	public InputStream runReport() {
		System.out.println("runReport");
		birtEngine = new BirtEngine();
		BufferedInputStream reponse = null;
		birtReportEngine = birtEngine.getBirtEngine();
		try {
			// The design is opened for each run from design.path + document and is not shared
			// between instances.
			IReportRunnable design = birtReportEngine.openReportDesign(ConfigurationFactory.getInstance().get("design.path") + document);
			IRunAndRenderTask task = birtReportEngine.createRunAndRenderTask(design);

			Map<String, Object> valeurs = new HashMap<String, Object>();
			valeurs.put("JDBCUrl", ConfigurationFactory.getInstance().get("jdbc.url"));
			valeurs.put("JDBCUser", ConfigurationFactory.getInstance().get("jdbc.username"));
			valeurs.put("JDBCPassword", ConfigurationFactory.getInstance().get("jdbc.password"));
			// Caller parameters are added after the JDBC entries, so a caller key such as JDBCUrl
			// overrides the configured value.
			for (Map.Entry<String, Object> parametre : parametres.entrySet()) {
				valeurs.put(parametre.getKey(), parametre.getValue());
			}

			task.setParameterValues(valeurs);
			fileDestination = ConfigurationFactory.getInstance().get("export.path") + File.separator;
			// The match is exact and case-sensitive: any format other than "XLS" renders a PDF
			// named birt_<millis>.pdf.
			if (format.equals("XLS")) {
				fileDestination = fileDestination + "birt_" + System.currentTimeMillis() + ".xls";
				EXCELRenderOption renderOption = new EXCELRenderOption();
				renderOption.setOutputFileName(fileDestination);
				renderOption.setOutputFormat("xls_spudsoft");
				renderOption.closeOutputStreamOnExit(true);
				task.setRenderOption(renderOption);
				renderOption = null;
			} else {
				fileDestination = fileDestination + "birt_" + System.currentTimeMillis() + ".pdf";
				PDFRenderOption renderOption = new PDFRenderOption();
				renderOption.setOutputFileName(fileDestination);
				renderOption.setOutputFormat("PDF");
				renderOption.setOption("pdfRenderOption.textWrapping", true);
				renderOption.closeOutputStreamOnExit(true);
				task.setRenderOption(renderOption);
				renderOption = null;
			}
			// The task is closed even when run throws; an EngineException is caught below and
			// runReport then returns null.
			try {
				task.run();
			} finally {
				task.close();
			}
			valeurs.clear();
			valeurs = (null);
			BirtExport.design = null;
			task = null;

			File outfile = new File(fileDestination);
			// reponse stays null when the rendered file cannot be opened.
			try {
				reponse = new BufferedInputStream(new FileInputStream(outfile));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			outfile.delete();
		} catch (EngineException e) {
			e.printStackTrace();
		}
		System.out.println("fin runReport");
		return reponse;
	}

	/**
	 * birtEngine is assigned only in runReport, so the engine destroyed here is the one from the
	 * latest run.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		birtEngine.destroyBirtEngine();
		BirtExport.design = null;
		birtReportEngine = null;

	}

}
