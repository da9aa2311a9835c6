/*
 * Renders a patrol sign-off summary with the BIRT engine to a file in the temporary directory and
 * returns a stream over it. export stores the bean and format. runReport then passes the bean and
 * a configured library path through the task's application context and picks the renderer from the
 * exact format string. Any failure is logged and yields null.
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


	BirtEngine birtEngine = null;

	public InputStream export(SyntheseViseeBean syntheseViseeBean, String format) {

		this.format = format;

		this.syntheseViseeBean = syntheseViseeBean;

		return exporter();


	}

	public InputStream exporter() {
		return runReport();
	}

	/**
	 * Each call creates a fresh BirtEngine, replacing the one finalize will destroy.
	 */
	public InputStream runReport() {
		Log.debug("runReport");
		birtEngine = new BirtEngine();
		BufferedInputStream reponse = null;
		birtReportEngine = birtEngine.getBirtEngine();
		try {
			IReportRunnable design = birtReportEngine.openReportDesign(
					ConfigurationFactory.getInstance().get("synthese.patrouille.visee.design"));

			IRunAndRenderTask task = birtReportEngine.createRunAndRenderTask(design);
			Map<String, Object> valeurs = new HashMap<String, Object>();
			// libraryPass carries the value of the configuration key synthese.patrouille.lib.path.
			task.getAppContext().put("syntheseViseeBean", syntheseViseeBean);
			task.getAppContext()
					.put("libraryPass", ConfigurationFactory.getInstance().get("synthese.patrouille.lib.path"));
			RenderOption renderOption;
			// Matching is exact and case-sensitive: only "PDF" and "ODT" select those renderers,
			// while "pdf", XLS or anything else gets the HTML option labelled DOC.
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
			// format must not be null; it is lowercased for the extension, so ODT gives
			// <dir.tmp>/<nanoTime>.odt.
			fileDestination = ConfigurationFactory.getInstance().get("dir.tmp") + "/" + System.nanoTime() + "."
					+ format.toLowerCase();

			renderOption.setOutputFileName(fileDestination);

			renderOption.closeOutputStreamOnExit(true);
			task.setRenderOption(renderOption);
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
			fileExport = new File(fileDestination);
			try {
				// A plain FileInputStream is used, so the file stays in the temporary directory
				// after the stream is closed; fileExport keeps its path.
				reponse = new BufferedInputStream(new FileInputStream(fileExport));
			} catch (FileNotFoundException e) {
				Log.error(e.getMessage(), e);
				e.printStackTrace();
			}

		} catch (Throwable e) {
			Log.error(e.getMessage(), e);
			e.printStackTrace();
		}
		return reponse;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Relies on runReport having set birtEngine.
		birtEngine.destroyBirtEngine();
		design = null;
		birtReportEngine = null;
	}

}
