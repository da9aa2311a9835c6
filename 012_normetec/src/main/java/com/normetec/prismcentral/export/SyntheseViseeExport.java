/*
 * Renders the sighting summary for a single bean with BIRT into a temp file and returns a stream
 * over that file. export sets the bean and format fields, then runReport opens the design named by
 * "synthese.patrouille.visee.design". It passes the bean and library path through the app context,
 * picks PDF, ODT or a DOC-labelled HTML render option, and writes to a nanoTime-named file. Any
 * failure is logged and gives a null stream.
 */
package com.normetec.prismcentral.export;

import com.normetec.prismbirtbean.SyntheseViseeBean;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.HTMLRenderOption;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.engine.api.PDFRenderOption;
import org.eclipse.birt.report.engine.api.RenderOption;

public class SyntheseViseeExport {
	private static IReportRunnable design = null;
	IReportEngine birtReportEngine = null;
	EngineConfig config = null;
	String format;
	Integer[] idsEvenements;
	String idUtilisateur;

	private SyntheseViseeBean syntheseViseeBean;

	String fileDestination = "";
	File fileExport;

	/**
	 * Replaced per run; finalize destroys it only when a run has created one.
	 */
	BirtEngine birtEngine = null;

	public InputStream export(SyntheseViseeBean syntheseViseeBean, String format) {
		this.format = format;
		this.syntheseViseeBean = syntheseViseeBean;
		// The result is null when rendering or opening the file fails.
		return this.exporter();
	}

	public InputStream exporter() {
		return runReport();
	}

	public InputStream runReport() {
		Log.debug("runReport");
		birtEngine = new BirtEngine();
		BufferedInputStream reponse = null;
		birtReportEngine = birtEngine.getBirtEngine();

		try {

			IReportRunnable design = birtReportEngine.openReportDesign(ConfigurationFactory.getInstance().get("synthese.patrouille.visee.design"));

			IRunAndRenderTask task = birtReportEngine.createRunAndRenderTask(design);

			Map<String, Object> valeurs = new HashMap<String, Object>();

			// The report looks the bean up under the key "syntheseViseeBean".
			task.getAppContext().put("syntheseViseeBean", syntheseViseeBean);

			task.getAppContext().put("libraryPass", ConfigurationFactory.getInstance().get("synthese.patrouille.lib.path"));

			RenderOption renderOption;

			// Format matching is exact: only "PDF" and "ODT" select their emitters, and everything
			// else renders through the HTML option marked "DOC".
			if ("PDF".equals(format)) {
				renderOption = new PDFRenderOption();
				renderOption.setOutputFormat("PDF");
				renderOption.setOption("pdfRenderOption.textWrapping", true);
			} else if ("ODT".equals(format)) {
				renderOption = new RenderOption();
				renderOption.setEmitterID("org.eclipse.birt.report.engine.emitter.odt");
				renderOption.setOutputFormat("ODT");
			} else {
				renderOption = new HTMLRenderOption();
				renderOption.setOutputFormat("DOC");
			}

			fileDestination = "";
			// For example, a temp directory "/tmp", nanoTime 987654321 and format "ODT" give
			// "/tmp/987654321.odt".
			fileDestination = ConfigurationFactory.getInstance().get("dir.tmp") + "/" + System.nanoTime() + "." + format.toLowerCase();
			renderOption.setOutputFileName(fileDestination);
			renderOption.closeOutputStreamOnExit(true);
			task.setRenderOption(renderOption);
			try {
				task.run();
			} finally {
				// The task is released whether or not run succeeds.
				task.close();
			}

			valeurs.clear();
			valeurs = null;
			renderOption = null;
			// design is local to this run, so clearing it here affects no other export.
			design = null;
			task = null;

			fileExport = new File(fileDestination);
			try {
				// The caller must close this stream; the file stays in the temp directory.
				reponse = new BufferedInputStream(new FileInputStream(fileExport));
			} catch (FileNotFoundException e) {
				// A missing output file is logged as well as printed, and reponse stays null.
				Log.error(e.getMessage(), e);
				e.printStackTrace();
			}
		} catch (Throwable e) {
			// Any error, including runtime ones, is logged and the method returns null instead of
			// throwing.
			Log.error(e.getMessage(), e);
			e.printStackTrace();
		}
		return reponse;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (birtEngine != null) {
			birtEngine.destroyBirtEngine();
		}
		design = null;
		birtReportEngine = null;

	}

}
