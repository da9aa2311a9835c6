/*
 * Renders a patrol or round summary with BIRT into a temp file and returns a stream over it.
 * export stores the export type, the bean and the format in fields before runReport reads them.
 * The type selects one of two designs from configuration. The bean, a configured address and a
 * library path reach the report through the task's app context. Any failure during the run is
 * logged and yields a null stream. finalize destroys the engine held from the last run.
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

	/**
	 * Only PATROUILLE is compared against; any other non-null type, including TOURNEE, selects the
	 * round design.
	 */
	public static final String TOURNEE = "tournee";
	public static final String PATROUILLE = "patrouille";

	private static IReportRunnable design = null;
	IReportEngine birtReportEngine = null;
	EngineConfig config = null;
	String format;
	Integer[] idsEvenements;
	String idUtilisateur;

	private SynthesePatrouilleBirt synthesePatrouilleBirt;

	String fileDestination = "";
	File fileExport;

	/**
	 * Replaced by each runReport call; finalize calls destroyBirtEngine on it directly, with no
	 * null check.
	 */
	BirtEngine birtEngine = null;

	private String typeExport;

	/**
	 * Returns null on failure, unlike the Optional returned by the intervention-summary export.
	 */
	public InputStream export(String typeExport, SynthesePatrouilleBirt synthesePatrouilleBirt, String format) {
		this.format = format;
		this.typeExport = typeExport;
		this.synthesePatrouilleBirt = synthesePatrouilleBirt;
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
			IReportRunnable design;

			// A null type also selects the patrol design. For example, null and "patrouille" open
			// "synthese.patrouille.design", and "tournee" opens "synthese.tournee.design".
			if (this.typeExport != null && !this.typeExport.equals(PATROUILLE)) {
				design = birtReportEngine.openReportDesign(ConfigurationFactory.getInstance().get("synthese.tournee.design"));
			} else {
				design = birtReportEngine.openReportDesign(ConfigurationFactory.getInstance().get("synthese.patrouille.design"));
			}
			IRunAndRenderTask task = birtReportEngine.createRunAndRenderTask(design);

			Map<String, Object> valeurs = new HashMap<String, Object>();

			Log.debug(synthesePatrouilleBirt.getSynthesePatrouilleLongueurTroncons());

			// Logs each section code with its label from getListeLibelleCode and its length in
			// metres. A null length map throws here, and the Throwable handler below turns that
			// into a null result.
			for (String codeTroncon : synthesePatrouilleBirt.getSynthesePatrouilleLongueurTroncons().keySet()) {
				Log.debug(synthesePatrouilleBirt.getListeLibelleCode().get(codeTroncon) + " : " + synthesePatrouilleBirt.getSynthesePatrouilleLongueurTroncons().get(codeTroncon) + " m");
			}

			// The report reads the bean and the address under these exact key names, so renaming a
			// key breaks the matching lookup in the design.
			task.getAppContext().put("synthesePatrouilleBirt", synthesePatrouilleBirt);

			task.getAppContext().put("synthesePatrouilleAdresse", ConfigurationFactory.getInstance().get("synthese.patrouille.adresse"));
			task.getAppContext().put("libraryPass", ConfigurationFactory.getInstance().get("synthese.patrouille.lib.path"));

			RenderOption renderOption;

			// The comparison is exact and case-sensitive, so "pdf" takes the DOC branch while the
			// file still gets a ".pdf" extension.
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
			// The name is built from the temp directory, nanoTime and the lowercased format, as in
			// "/tmp/123456789.odt" for ODT.
			fileDestination = ConfigurationFactory.getInstance().get("dir.tmp") + "/" + System.nanoTime() + "." + format.toLowerCase();
			renderOption.setOutputFileName(fileDestination);
			renderOption.closeOutputStreamOnExit(true);
			task.setRenderOption(renderOption);
			try {
				task.run();
			} finally {
				// Closing in finally releases the task even when rendering fails; the error then
				// reaches the Throwable handler.
				task.close();
			}

			valeurs.clear();
			valeurs = null;
			renderOption = null;
			// design is local to this run, so clearing it here affects no other instance.
			design = null;
			task = null;

			// Kept in a field, so after a run the instance still points at the last rendered file,
			// which is not deleted here.
			fileExport = new File(fileDestination);
			try {
				reponse = new BufferedInputStream(new FileInputStream(fileExport));
			} catch (FileNotFoundException e) {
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
		birtEngine.destroyBirtEngine();
		design = null;
		birtReportEngine = null;

	}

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
			while ((c = fis.read()) != -1) {
				bais.write(c);
			}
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
