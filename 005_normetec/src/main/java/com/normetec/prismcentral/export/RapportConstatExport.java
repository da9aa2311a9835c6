/*
 * Renders a report with BIRT to a temporary file and returns a stream on that file. export borrows
 * the shared engine through a new BirtEngine and opens the design. It passes the beans and a
 * library path through the task's app context and copies the caller's parameters. It picks PDF,
 * ODT or DOC output from the format, runs the task, then opens the written file, and the finally
 * block releases the engine share on every path.
 */
package com.normetec.prismcentral.export;

import com.normetec.prismbirtbean.RapportEvenementBean;
import com.normetec.prismcentral.data.IBusinessService;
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

import org.eclipse.birt.report.engine.api.EngineException;
import org.eclipse.birt.report.engine.api.HTMLRenderOption;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.engine.api.PDFRenderOption;
import org.eclipse.birt.report.engine.api.RenderOption;

/**
 * Rapport de constat : rend avec BIRT le modèle design.path + document (ou "rapport.constat.design"
 * sans document) ; les événements lui sont donnés dans l'app context sous "rapportEvenementBean".
 */
public class RapportConstatExport {

	IBusinessService service;

	public RapportConstatExport(IBusinessService service) {
		this.service = service;
	}

	public InputStream export(List<RapportEvenementBean> rapportEvenementBeans, Map<String, Object> parametres, String document,
			String format) throws EngineException, FileNotFoundException {
		BirtEngine birtEngine = new BirtEngine();
		// Registers this call as a user of the shared engine; the outer finally balances it.
		IReportEngine birtReportEngine = birtEngine.getBirtEngine();
		try {
			IReportRunnable design;
			if (document != null) {
				// The document name is appended to design.path as is, so design.path must end with
				// a separator if one is needed.
				design = birtReportEngine.openReportDesign(ConfigurationFactory.getInstance().get("design.path") + document);
			} else {
				design = birtReportEngine.openReportDesign(ConfigurationFactory.getInstance().get("rapport.constat.design"));
			}
			IRunAndRenderTask task = birtReportEngine.createRunAndRenderTask(design);
			task.getAppContext().put("rapportEvenementBean", rapportEvenementBeans);
			// Passed through the app context under "libraryPass", taken from the
			// synthese.patrouille.lib.path setting.
			task.getAppContext().put("libraryPass", ConfigurationFactory.getInstance().get("synthese.patrouille.lib.path"));
			// Copies into a new map, so a null parametres still yields an empty parameter set and
			// the caller's map is not handed to the task.
			Map<String, Object> valeurs = new HashMap<String, Object>();
			if (parametres != null) {
				valeurs.putAll(parametres);
			}
			task.setParameterValues(valeurs);
			RenderOption renderOption;
			if (IExportService.FORMATS.estPDF(format)) {
				renderOption = new PDFRenderOption();
				renderOption.setOutputFormat("PDF");
				renderOption.setOption("pdfRenderOption.textWrapping", true);
			} else if (IExportService.FORMATS.estODT(format)) {
				renderOption = new RenderOption();
				renderOption.setEmitterID("org.eclipse.birt.report.engine.emitter.odt");
				renderOption.setOutputFormat("ODT");
			} else {
				renderOption = new HTMLRenderOption();
				renderOption.setOutputFormat("DOC");
			}
			// Timestamp-based name in dir.tmp, for example dir.tmp/123456789.pdf; the extension is
			// the lowercased output format, giving pdf, odt or doc.
			String fileDestination = ConfigurationFactory.getInstance().get("dir.tmp") + "/" + System.nanoTime() + "."
					+ renderOption.getOutputFormat().toLowerCase();
			renderOption.setOutputFileName(fileDestination);
			// Closes the output stream when rendering ends, so the file is complete before it is
			// reopened below.
			renderOption.closeOutputStreamOnExit(true);
			task.setRenderOption(renderOption);
			try {
				task.run();
			} finally {
				// Closed in finally so a failed run still frees the task before the engine share
				// is released.
				task.close();
			}
			// The caller owns the returned stream and must close it; the temporary file is not
			// removed here.
			return new BufferedInputStream(new FileInputStream(new File(fileDestination)));
		} finally {
			birtEngine.destroyBirtEngine();
		}
	}
}
