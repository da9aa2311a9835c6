/*
 * Renders the table-style work-sheet PDF for a list of event identifiers given as strings, through
 * the BIRT engine. export copies the list into an array and stores the servlet context. runReport
 * then opens the design named by stats.fiches.travail.tableau.design, passes the array as the
 * evenements parameter and writes a PDF into the stats.fiches.travail.chemin directory. It returns
 * a buffered stream over that file; errors are printed and give null instead of being thrown.
 */
package com.normetec.prismcentral.export;

import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.ServletContext;

import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.EngineException;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.engine.api.PDFRenderOption;

public class FicheTravailTableauExport {
    /**
     * Static and shared by all instances. Each render opens its own design in a local variable,
     * so this field stays null.
     */
    private static IReportRunnable design = null;
    IReportEngine birtReportEngine = null;
    EngineConfig config = null;
    String[] evenements;
    String fileDestination = "";
    ServletContext sc = null;
    BirtEngine birtEngine = null;

    /**
     * Copies the list into a String array, the form passed to the report; an empty list gives an
     * empty array and a null list throws at size().
     */
    public InputStream export(List<String> evenements, ServletContext sc)
    {
        this.evenements = new String[evenements.size()];
        for (int index = 0; index < evenements.size(); index++) {
        	this.evenements[index] = evenements.get(index);
        }
		this.sc = sc;
		return this.exporter();
    }

    public InputStream exporter(){
        return this.runReport();
    }

    /**
     * Needs export first, which sets evenements and sc.
     */
    public InputStream runReport() {
        
        BirtEngine birtEngine = new BirtEngine();

        BufferedInputStream reponse = null;
        birtReportEngine = birtEngine.getBirtEngine(this.sc);
        try {
            IReportRunnable design = birtReportEngine.openReportDesign(ConfigurationFactory
                        .getInstance().get("stats.fiches.travail.tableau.design"));
            IRunAndRenderTask task = birtReportEngine
                    .createRunAndRenderTask(design);
            Map<String, Object> valeurs = new HashMap<String, Object>();
            valeurs.put("evenements", this.evenements);

            task.setParameterValues(valeurs);
            PDFRenderOption renderOption = new PDFRenderOption();
            fileDestination = "";
            // Unique file name per call, so concurrent calls do not share a file.
            fileDestination = ConfigurationFactory.getInstance().get(
                        "stats.fiches.travail.chemin")
                        + "\\tableau-" + UUID.randomUUID() + ".pdf";

            renderOption.setOutputFileName(fileDestination);
            renderOption.setOutputFormat("PDF");
            renderOption.setOption("pdfRenderOption.textWrapping", true);
            // The engine closes the output stream after rendering, so the file is complete before
            // it is opened for reading.
            renderOption.closeOutputStreamOnExit(true);
            task.setRenderOption(renderOption);
            // close runs even if run throws; the EngineException then skips opening the file and
            // null is returned.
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
            File outfile = new File(fileDestination);
            try {
                // A plain FileInputStream is used, so the file stays on disk after the caller
                // closes the stream.
                reponse = new BufferedInputStream(new FileInputStream(outfile));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } catch (EngineException e) {
            e.printStackTrace();
        }
        return reponse;
    }

    /**
     * Runs only if the garbage collector finalizes the instance, and it clears the static design
     * shared by every instance.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        this.birtEngine.destroyBirtEngine();
        design = null;
        this.birtReportEngine = null;
    }
}
