/*
 * Renders a table-style work sheet with BIRT from a list of event strings and returns a stream on
 * the rendered temporary file. One export overload sets PDF and keeps the current document. The
 * other takes a design name, a format and a parameter map that supplies the event strings, an
 * optional header row and an optional WMS image. Both fill the evenements array and call exporter,
 * then runReport. runReport opens the design on every call, passes the array as the "evenements"
 * report parameter, renders to a file named from the clock and the format, and returns null on
 * engine or file errors.
 */
package com.normetec.prismcentral.export;

import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.data.IExportService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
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

public class FicheTravailTableauExport {

	/**
	 * Inside runReport a local variable of the same name hides this field, so only finalize
	 * touches it.
	 */
	private static IReportRunnable design = null;
	IReportEngine birtReportEngine = null;
	EngineConfig config = null;
	String[] evenements;
	String fileDestination = "";
	String format;
	BirtEngine birtEngine = null;
	private String document = null; 
	private Map<String, Object> parametres;

	/**
	 * On a fresh instance, document and parametres are still null, so the default design is used
	 * and no WMS image is added.
	 */
	public InputStream export(List<String> evenements) {
		this.evenements = new String[evenements.size()];
		for (int index = 0; index < evenements.size(); index++) {
			this.evenements[index] = evenements.get(index);
		}
		format = "PDF";

		return exporter();
	}

	public InputStream export(List<Situation> situations, Map<String, Object> parametres, String document, String format) {
		 this.parametres = parametres; 
		 // parametres peut contenir l'image WMS
		List<String> evenements = (List<String>)parametres.get("evtString");
		
		this.document = document;
		this.format = format;

		// Les libellés, s'ils existent, forment la première ligne
		if (parametres.get("libelles") != null) {
			Log.debug("-----------");
			Log.debug(parametres.get("libelles"));
			this.evenements = new String[evenements.size() + 1];
			this.evenements[0] = (String) parametres.get("libelles");
			for (int index = 0; index < evenements.size(); index++) {
				Log.debug(evenements.get(index));
				this.evenements[index + 1] = evenements.get(index);
			}
			Log.debug("-----------");
		} else {
			this.evenements = new String[evenements.size()];
			for (int index = 0; index < evenements.size(); index++) {
				this.evenements[index] = evenements.get(index);
			}
		}

		return exporter();
	}

	public InputStream exporter() {
		return runReport();
	}

	public InputStream runReport() {
		birtEngine = new BirtEngine();
		BufferedInputStream reponse = null;

		birtReportEngine = birtEngine.getBirtEngine();

		try {
			// document is consulted on every run. "design.path" + document is the
			// full path of the design.
			IReportRunnable design;
			// A non-null document is appended to the "design.path" setting. Otherwise the
			// "stats.fiches.travail.tableau.design" path is used.
			if(document != null){
				design = birtReportEngine.openReportDesign(ConfigurationFactory.getInstance().get("design.path") + document);
			}
			else 
			{
				design = birtReportEngine.openReportDesign(ConfigurationFactory.getInstance().get("stats.fiches.travail.tableau.design"));
			}
			IRunAndRenderTask task = birtReportEngine.createRunAndRenderTask(design);

			Map<String, Object> valeurs = new HashMap<String, Object>();
			valeurs.put("evenements", evenements);
			task.setParameterValues(valeurs);
			// The guard allows both a null map, as on the single-list export, and a map without an
			// image.
			if (parametres != null && parametres.get("imageWMS")!= null){ 
			  task.getAppContext().put("imageWMS", parametres.get("imageWMS"));
			} 
			
			RenderOption renderOption;
			// Formats are tested in order PDF, ODT, XLSX and XLS. Anything else renders through
			// HTML options as "DOC".
			if (IExportService.FORMATS.estPDF(format)) {
				renderOption = new PDFRenderOption();
				renderOption.setOutputFormat("PDF");
				renderOption.setOption("pdfRenderOption.textWrapping", true);
			} else if (IExportService.FORMATS.estODT(format)) {
				renderOption = new RenderOption();
				renderOption.setEmitterID("org.eclipse.birt.report.engine.emitter.odt");
				renderOption.setOutputFormat("ODT");
			} else if (IExportService.FORMATS.estXLSX(format)) {
				renderOption = new EXCELRenderOption();
				((EXCELRenderOption)renderOption).setOutputFormat("XLSX");
			} else if (IExportService.FORMATS.estXLS(format)) {
				renderOption = new EXCELRenderOption();
				((EXCELRenderOption)renderOption).setOutputFormat("XLS");
			} else {
				renderOption = new HTMLRenderOption();
				renderOption.setOutputFormat("DOC");
			}

			fileDestination = "";
			// The extension follows the format. For example, "XLSX" gives dir.tmp + "/" + the
			// nanoTime value + ".xlsx".
			fileDestination = ConfigurationFactory.getInstance().get("dir.tmp") + "/" + System.nanoTime() + "." +format.toLowerCase();
			renderOption.setOutputFileName(fileDestination);
			renderOption.closeOutputStreamOnExit(true);

			Log.debug("renderOption : "+renderOption);
			Log.debug("renderOption EmitterId : "+renderOption.getEmitterID());
			task.setRenderOption(renderOption);
			// The task is closed even if run throws, so its resources are released before the
			// EngineException reaches the outer catch.
			try {
				task.run();
			} finally {
				task.close();
			}
			valeurs.clear();
			valeurs = null;
			renderOption = null;
			// Each run opens the design that matches its own document.
			design = null;
			task = null;
			File outfile = new File(fileDestination);
			try {
				// If the output file is missing, the caller gets null instead of a stream.
				reponse = new BufferedInputStream(new FileInputStream(outfile));
			} catch (FileNotFoundException e) {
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

}
