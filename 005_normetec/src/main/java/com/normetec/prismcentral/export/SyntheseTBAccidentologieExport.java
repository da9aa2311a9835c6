/*
 * Renders the accident-statistics dashboard through BIRT and returns a stream on the output file,
 * which is deleted once that stream is closed. export stores the bean, the format and the year,
 * month, annual and centre values. runReport then opens the configured design, passes the bean
 * through the application context and the four period values as report parameters, and writes
 * under dir.tmp. The BirtEngine is created on the first run and reused by later runs on the same
 * instance.
 */
package com.normetec.prismcentral.export;

import com.normetec.prismbirtbean.SyntheseAccidentologieBean;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.data.IExportService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.birt.report.engine.api.EXCELRenderOption;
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
	private String format;
	
	SyntheseAccidentologieBean syntheseAccidentologieBean;	
	private String fileDestination = "";
	private BirtEngine birtEngine = null;
	private int annee;
	private int mois;
	private boolean annuel;
	private String centre;
	public InputStream export(SyntheseAccidentologieBean syntheseAccidentologieBean, String format, int annee, int mois, boolean annuel, String centre) {

		this.format = format;
		this.syntheseAccidentologieBean = syntheseAccidentologieBean;
		this.annee = annee;
		this.mois = mois;
		this.annuel = annuel;
		this.centre = centre;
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
		// A second export on the same object reuses this engine instead of building another.
		if (birtEngine == null) {
			birtEngine = new BirtEngine();
		}
		// on initialise le moteur de rapport
		BufferedInputStream reponse = null;
		birtReportEngine = birtEngine.getBirtEngine();
	    
		try {

			IReportRunnable design = birtReportEngine.openReportDesign(ConfigurationFactory.getInstance().get("synthese.tableau.bord.accidentologie.design"));

			IRunAndRenderTask task = birtReportEngine.createRunAndRenderTask(design);

			Map<String, Object> valeurs = new HashMap<String, Object>();
			
			task.getAppContext().put("syntheseAccidentologieBean", syntheseAccidentologieBean);			
			task.getAppContext().put("libraryPass", ConfigurationFactory.getInstance().get("synthese.patrouille.lib.path"));
			// These four values go in as report parameters, so their names must match parameters
			// declared in the design.
			valeurs.put("annee", annee);
			valeurs.put("mois", mois);
			valeurs.put("annuel", annuel);
			valeurs.put("centre", centre);
						
			task.setParameterValues(valeurs);
						
			RenderOption renderOption = null;
			// Format checks go through IExportService.FORMATS. XLS gets Excel options here, and a
			// format matching none of the checks is rendered with HTML options as DOC.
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

			// on retire le nom de fichier exporté
			fileDestination = "";
			// on donne le nom de fichier en sortie
			fileDestination = ConfigurationFactory.getInstance().get("dir.tmp") + "/" + System.nanoTime() + "." + format.toLowerCase();
			// The output name is dir.tmp, System.nanoTime and the lowercased format, e.g.
			// <dir.tmp>/987654321.xls for "XLS".
			renderOption.setOutputFileName(fileDestination);
			renderOption.closeOutputStreamOnExit(true);
			task.setRenderOption(renderOption);
			// on lance la création du fichier
			try {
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

			File outfile = new File(fileDestination);
			try {
				// DELETE_ON_CLOSE removes the file when the caller closes the returned stream, and
				// a stream that is never closed leaves it in dir.tmp. An IOException here leaves
				// reponse null.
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
     * Arrêt moteur BIRT.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // The check covers an instance whose runReport never ran, where birtEngine is still null.
        if (birtEngine != null) {
            birtEngine.destroyBirtEngine();
        }
        design = null;
        birtReportEngine = null;
    }
}
