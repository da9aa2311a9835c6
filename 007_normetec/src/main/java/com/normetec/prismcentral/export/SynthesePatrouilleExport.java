/*
 * Renders one patrol or tour synthesis through a BIRT report engine into a temporary file and
 * returns a buffered stream over that file. export copies its arguments into instance fields, and
 * runReport reads them, so export is the entry point. The design is chosen from typeExport, and
 * the bean and configured values reach the report through the task's application context. The
 * output format follows the format string. Any failure is logged and yields null instead of a
 * stream.
 */
package com.normetec.prismcentral.export;

import com.normetec.prismbirtbean.SynthesePatrouilleBirt;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.net.util.Base64;
import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.HTMLRenderOption;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.engine.api.PDFRenderOption;
import org.eclipse.birt.report.engine.api.RenderOption;

public class SynthesePatrouilleExport {
	
	public final static String TOURNEE = "tournee";
	public final static String PATROUILLE = "patrouille";
	private static IReportRunnable design = null;
	IReportEngine birtReportEngine = null;
	EngineConfig config = null;
	String format;
	Integer[] idsEvenements;
	String idUtilisateur;
	private SynthesePatrouilleBirt synthesePatrouilleBirt;
	String fileDestination = "";
	File fileExport;
	BirtEngine birtEngine = null;
	private String typeExport;

	public InputStream export(String typeExport, SynthesePatrouilleBirt synthesePatrouilleBirt, String format) {

		this.format = format;
		this.typeExport = typeExport;
		this.synthesePatrouilleBirt = synthesePatrouilleBirt;
		return exporter();
	}

	public InputStream exporter() {
		return runReport();
	}

	/**
	 * Each call builds a new BirtEngine and keeps it in birtEngine, which finalize later destroys.
	 */
	public InputStream runReport() {
		Log.debug("runReport");
		birtEngine = new BirtEngine();
		BufferedInputStream reponse = null;
		birtReportEngine = birtEngine.getBirtEngine();
		try {
			IReportRunnable design;
			// Any non-null type other than PATROUILLE, TOURNEE included, opens the tour design. A
			// null type falls back to the patrol design.
			if (typeExport != null && !typeExport.equals(SynthesePatrouilleExport.PATROUILLE))
			{
				design = birtReportEngine.openReportDesign(ConfigurationFactory.getInstance().get("synthese.tournee.design"));
			}
			else
			{
				design = birtReportEngine.openReportDesign(ConfigurationFactory.getInstance().get("synthese.patrouille.design"));
			}
			IRunAndRenderTask task = birtReportEngine.createRunAndRenderTask(design);
			Map<String, Object> valeurs = new HashMap<>();
			Log.debug(synthesePatrouilleBirt.getSynthesePatrouilleLongueurTroncons());
			// Debug trace only: one line per section code, with its label and its length in
			// metres.
			for (String codeTroncon : synthesePatrouilleBirt.getSynthesePatrouilleLongueurTroncons().keySet()) {
				Log.debug(synthesePatrouilleBirt.getListeLibelleCode().get(codeTroncon) + " : " + synthesePatrouilleBirt.getSynthesePatrouilleLongueurTroncons().get(codeTroncon) + " m");
			}

			// The bean, the configured address and the library path reach the report design under
			// these three context keys.
			task.getAppContext().put("synthesePatrouilleBirt", synthesePatrouilleBirt);
			task.getAppContext().put("synthesePatrouilleAdresse", ConfigurationFactory.getInstance().get("synthese.patrouille.adresse"));
			task.getAppContext().put("libraryPass", ConfigurationFactory.getInstance().get("synthese.patrouille.lib.path"));

			// set output options
			RenderOption renderOption;
			// The match is case-sensitive. Only exactly "PDF" or "ODT" select those outputs, and
			// every other value, lower case included, is rendered as DOC through the HTML options.
			if ("PDF".equals(format))
			{
				renderOption = new PDFRenderOption();
				renderOption.setOutputFormat("PDF");
				renderOption.setOption("pdfRenderOption.textWrapping", true);
			}
			else if ("ODT".equals(format))
			{
				renderOption = new RenderOption();
				renderOption.setEmitterID("org.eclipse.birt.report.engine.emitter.odt");
				renderOption.setOutputFormat("ODT");

			}
			else// export doc
			{
				renderOption = new HTMLRenderOption();
				renderOption.setOutputFormat("DOC");
			}

			fileDestination = "";
			// The name is the nanosecond clock plus the lower-cased format, so PDF gives a .pdf
			// file in dir.tmp. A null format throws here and ends in the outer catch with a null
			// result.
			fileDestination = ConfigurationFactory.getInstance().get("dir.tmp") + "/" + System.nanoTime() + "." + format.toLowerCase();

			renderOption.setOutputFileName(fileDestination);

			renderOption.closeOutputStreamOnExit(true);
			task.setRenderOption(renderOption);

			// run report
			try {
				task.run();
			} finally {
				// Closing in finally releases the task even when run throws, before the outer
				// catch logs the error.
				task.close();
			}
			valeurs.clear();
			valeurs = null;
			renderOption = null;
			design = null;
			task = null;

			fileExport = new File(fileDestination);

			try
			{
				// The caller receives the open stream and must close it. The temporary file is not
				// removed here.
				reponse = new BufferedInputStream(new FileInputStream(fileExport));
				
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}

		} catch (Throwable e) {
			// Catching Throwable turns every failure, errors included, into a logged message and a
			// null return.
			Log.error(e.getMessage(), e);
			e.printStackTrace();
		}
		return reponse;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Appel Destroy Engine
		birtEngine.destroyBirtEngine();

		design = null;
		birtReportEngine = null;
	}
	
	/**
	 * Reads the file byte by byte into a buffer sized to the file's length and returns the bytes
	 * as Base64 with the URL-safe alphabet.
	 */
	private String imgToString(File img) {

		FileInputStream fis = null;
		try {
			fis = new FileInputStream(img);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		ByteArrayOutputStream bais = new ByteArrayOutputStream((int) img.length());
		int c = -1;
		try {
			while ((c = fis.read()) != -1)
				bais.write(c);
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		try {
			fis.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return Base64.encodeBase64URLSafeString(bais.toByteArray());
	}
}
