/*
 * Renders a patrouille or tournée synthesis through BIRT into a file under dir.tmp and returns a
 * buffered stream on that file. export stores the type, bean and format in fields, and runReport
 * then reads them, so runReport relies on that state being set first. runReport builds a new
 * BirtEngine and opens one of two configured designs. It puts the bean and configuration strings
 * into the task's application context and picks render options from the format. Any failure is
 * logged and gives a null stream rather than an exception.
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

/**
 * Renders a patrouille or tournee synthesis with BIRT into a file under dir.tmp and returns a
 * stream on that file. Each run opens its own design.
 */
public class SynthesePatrouilleExport {

	/**
	 * These are the values for typeExport. Only PATROUILLE is tested, so any other non-null value,
	 * TOURNEE included, selects the tournee design.
	 */
	public static final String TOURNEE = "tournee";
	public static final String PATROUILLE = "patrouille";
	
	// design
	private static IReportRunnable design = null;
	// engine
	IReportEngine birtReportEngine = null;
	EngineConfig config = null;
	// valeurs
	String format;
	Integer[] idsEvenements;
	 
	String idUtilisateur;

	
	private SynthesePatrouilleBirt synthesePatrouilleBirt;
	String fileDestination = "";
	File fileExport;
	BirtEngine birtEngine = null;
	private String typeExport;

	/**
	 * The three arguments are kept in fields because runReport takes no parameters and reads them
	 * from there.
	 */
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
	 * Exécution du rapport.
	 */
	public InputStream runReport() {
		Log.debug("runReport");
		birtEngine = new BirtEngine();
		// on initialise le moteur de rapport
		BufferedInputStream reponse = null;
		birtReportEngine = birtEngine.getBirtEngine();
	    
		try {
			IReportRunnable design;
			// A null typeExport or "patrouille" opens synthese.patrouille.design. Anything else,
			// e.g. "tournee" or "xyz", opens synthese.tournee.design.
			if(typeExport != null && !typeExport.equals(PATROUILLE)) {
				design = birtReportEngine.openReportDesign(ConfigurationFactory.getInstance().get("synthese.tournee.design"));
			} else {
				design = birtReportEngine.openReportDesign(ConfigurationFactory.getInstance().get("synthese.patrouille.design"));
			}
		
			IRunAndRenderTask task = birtReportEngine.createRunAndRenderTask(design);

			Map<String, Object> valeurs = new HashMap<String, Object>();
			// Logs the length map, then one line per tronçon code such as "label : 120 m". These
			// lines only feed the debug log, but a null length map or label map throws here and
			// ends the run with a null result.
			Log.debug(synthesePatrouilleBirt.getSynthesePatrouilleLongueurTroncons());
			for (String codeTroncon : synthesePatrouilleBirt.getSynthesePatrouilleLongueurTroncons().keySet()) {
				Log.debug(synthesePatrouilleBirt.getListeLibelleCode().get(codeTroncon)+" : "+synthesePatrouilleBirt.getSynthesePatrouilleLongueurTroncons().get(codeTroncon)+" m");
			}
			// The bean and configuration strings go into the application context rather than into
			// report parameters, so their keys must match the names the design reads.
			task.getAppContext().put("synthesePatrouilleBirt", synthesePatrouilleBirt);
			task.getAppContext().put("synthesePatrouilleAdresse", ConfigurationFactory.getInstance().get("synthese.patrouille.adresse"));

			task.getAppContext().put("libraryPass", ConfigurationFactory.getInstance()
					.get("synthese.patrouille.lib.path"));

			RenderOption renderOption;
			// Format matching is exact and case-sensitive. "PDF" and "ODT" get their own options,
			// and every other value, "pdf" included, falls to HTML options with output format DOC.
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

			// on retire le nom de fichier exporté
			fileDestination = "";
			// on donne le nom de fichier en sortie
			fileDestination = ConfigurationFactory.getInstance()
					.get("dir.tmp")
					+ "/"
					+ System.nanoTime()
					+ "."
					+ format.toLowerCase();
			// The path is dir.tmp, System.nanoTime and the lowercased format, e.g. "PDF" gives
			// <dir.tmp>/123456789.pdf. The format must be non-null, since toLowerCase runs for
			// every branch.
			renderOption.setOutputFileName(fileDestination);
			renderOption.closeOutputStreamOnExit(true);
			task.setRenderOption(renderOption);
			// on lance la création du fichier
			try {
				// The finally closes the task even when run throws. The exception then reaches the
				// outer catch, which logs it and leaves reponse null.
				task.run();
			} finally {
				// on libère les ressources du moteur
				task.close();
			}

			valeurs.clear();
			valeurs = null;
			renderOption = null;
			design = null;
			task = null;

			fileExport = new File(fileDestination);
			try {
				// Closing this stream is left to the caller, and closing it does not remove the
				// file from dir.tmp.
				reponse = new BufferedInputStream(new FileInputStream(fileExport));

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} catch (Throwable e) {
			// Catching Throwable turns every failure, errors included, into a logged null return.
			Log.error(e.getMessage(), e);
			e.printStackTrace();
		}
		return reponse;
	}
	
    /**
     * Arrêt moteur BIRT.
     */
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
		ByteArrayOutputStream bais = new ByteArrayOutputStream((int)img.length());
		int c = -1;
		try {
			while( (c = fis.read())!=-1){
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
