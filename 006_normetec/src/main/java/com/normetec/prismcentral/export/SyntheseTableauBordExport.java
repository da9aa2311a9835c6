/*
 * Renders a yearly dashboard summary through the BIRT report engine into a file and returns that
 * file as a stream that deletes it on close. export stores the bean list, servlet context, format
 * and year in fields, then exporter and runReport read those fields. runReport gets an engine from
 * BirtEngine, opens the design named in configuration, and passes the list and a library path
 * through the task's application context and the year as the "annee" parameter. The format chooses
 * a PDF, ODT or DOC render option. A private generator builds random sample data of the same
 * shape.
 */
package com.normetec.prismcentral.export;

import com.normetec.prismbirtbean.SyntheseTableauBordBean;
import com.normetec.prismbirtbean.SyntheseTableauBordCentreBean;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.data.IExportService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.ServletContext;

import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.EngineException;
import org.eclipse.birt.report.engine.api.HTMLRenderOption;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.engine.api.PDFRenderOption;
import org.eclipse.birt.report.engine.api.RenderOption;

public class SyntheseTableauBordExport {
	
	/**
	 * runReport declares its own local design, so this static field is only ever cleared, by
	 * finalize.
	 */
	private static IReportRunnable design = null;
	
	private IReportEngine birtReportEngine = null;
	
	private EngineConfig config = null;
	
	private String format;
	
	/**
	 * Set by export and handed to the report under the application-context key
	 * "syntheseTableauBordList".
	 */
	List<SyntheseTableauBordBean> syntheseTableauBordList;
	
	/**
	 * Holds the path of the most recent rendered file; each runReport call rebuilds it.
	 */
	private String fileDestination = "";

	private ServletContext sc = null;
	
	private BirtEngine birtEngine = null;
	
	private int annee;


	/**
	 * The fields must be set before exporter or runReport runs, because both read them instead of
	 * taking arguments; calling exporter directly reuses the values of the last export call.
	 */
	public InputStream export(List<SyntheseTableauBordBean> syntheseTableauBordList, ServletContext sc, String format, int annee) {

		this.format = format;
		this.syntheseTableauBordList = syntheseTableauBordList;
		this.sc = sc;
		this.annee = annee;
		return exporter();
	}
	
	public InputStream exporter() {
		return runReport();
	}
	
	/**
	 * Returns null when the engine raises an EngineException or the rendered file cannot be
	 * opened; otherwise the caller owns the stream and must close it to remove the file.
	 */
	@SuppressWarnings("unchecked")
	public InputStream runReport() {
		Log.debug("runReport");

		BirtEngine birtEngine = new BirtEngine();
		BufferedInputStream reponse = null;

		// A fresh BirtEngine is created on each call, and the servlet context set by export is
		// passed to it.
		birtReportEngine = birtEngine.getBirtEngine(sc);
	
		
		try {
			IReportRunnable design = birtReportEngine.openReportDesign(ConfigurationFactory.getInstance().get("synthese.tableau.bord.design"));

			IRunAndRenderTask task = birtReportEngine.createRunAndRenderTask(design);
			
			Map<String, Object> valeurs = new HashMap<String, Object>();

			// The bean list and the configured library path reach the report only through the
			// task's application context, while the year goes through the parameter map below.
			task.getAppContext().put("syntheseTableauBordList", syntheseTableauBordList);
			task.getAppContext().put("libraryPass", ConfigurationFactory.getInstance().get("synthese.patrouille.lib.path"));

			valeurs.put("annee", annee);
			task.setParameterValues(valeurs);
			
			RenderOption renderOption;
			
			// Any format that neither estPDF nor estODT accepts falls through to the HTML option
			// with output format DOC.
			if(IExportService.FORMATS.estPDF(format)){
				renderOption  = new PDFRenderOption();
				renderOption.setOutputFormat("PDF");
				renderOption.setOption("pdfRenderOption.textWrapping", true);
			}else if(IExportService.FORMATS.estODT(format)){	
				renderOption = new RenderOption();
				renderOption.setEmitterID("org.eclipse.birt.report.engine.emitter.odt");
				renderOption.setOutputFormat("ODT");
			}else{
				renderOption  = new HTMLRenderOption();			
				renderOption.setOutputFormat("DOC");
			}
			
			fileDestination = "";
			// The configured directory, a random identifier and the format choose the name. For
			// example, "PDF" gives "<dir>\test<id>.pdf", so each run writes its own file.
			fileDestination = ConfigurationFactory.getInstance().get("synthese.tournee.chemin") + 
							  "\\test" + UUID.randomUUID() + "." +					
							  format.toLowerCase();		
			
			renderOption.setOutputFileName(fileDestination);
			renderOption.closeOutputStreamOnExit(true);
			
			task.setRenderOption(renderOption);
			
			// close runs even when run throws, so the task is released before an EngineException
			// reaches the outer catch.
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

			// A missing file is only printed, and the method then returns null. Closing the stream
			// deletes the file.
			try {
				reponse =  new BufferedInputStream(Files.newInputStream(outfile.toPath(), StandardOpenOption.DELETE_ON_CLOSE));
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		} catch (EngineException e) {
			e.printStackTrace();
		}
		
		
		return reponse;
	}
	
	/**
	 * On collection, asks the birtEngine field to destroy its engine and drops the static design
	 * and the engine reference.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		birtEngine.destroyBirtEngine();
		design = null;
		birtReportEngine = null;
	}

	/**
	 * Builds three sectors, each with 1 to 10 centres holding 12 random monthly counts from 0 to
	 * 25. totalParMois has 13 slots: slots 0 to 11 sum each month over the centres and slot 12
	 * sums everything. For example, a centre with January 5 and February 3 adds 5 to slot 0, 3 to
	 * slot 1 and 8 to slot 12.
	 */
	@SuppressWarnings("unused")
	private List<SyntheseTableauBordBean> returnDummySyntheseTableauBordList() {
		List<SyntheseTableauBordBean> retour = new ArrayList<>();
		int nbSecteurs = 3;
		
		for (int i = 0; i < nbSecteurs; i++) {
			SyntheseTableauBordBean tableauBord = new SyntheseTableauBordBean();
			tableauBord.setNomSecteur("Secteur" + i);
			int nbCentres = numAleatoire(1, 10);
			List<SyntheseTableauBordCentreBean> syntheseTableauBordCentreList = new ArrayList<>();
			// Each element starts as null, so the slots are zeroed first; otherwise the += below
			// would unbox null and throw.
			Integer[] totalParMois = new Integer[13];
			for (int k = 0; k < 13; k++) {
				totalParMois[k] = 0;
			}
			for (int j = 0; j < nbCentres; j++) {
				SyntheseTableauBordCentreBean tableauBordCentre = new SyntheseTableauBordCentreBean();
				tableauBordCentre.setCentre("Centre" + j);
				int total = 0;
				Integer[] nbJoursPatrouilles = new Integer[12];
				for (int k = 0; k < 12; k++) {
					int nb = numAleatoire(0, 25);
					nbJoursPatrouilles[k] = nb;
					total += nb;
					totalParMois[k] += nb;
					totalParMois[12] += nb;
				}
				tableauBordCentre.setNbJoursPatrouilles(nbJoursPatrouilles);
				tableauBordCentre.setTotal(total);
				syntheseTableauBordCentreList.add(tableauBordCentre);
			}
			tableauBord.setTotalParMois(totalParMois);
			tableauBord.setSyntheseTableauBordCentreBean(syntheseTableauBordCentreList);
			retour.add(tableauBord);
		}		
		return retour;
	}
	
	/**
	 * Draws from 1 to 999 inclusive.
	 */
	private int numAleatoire() {
		return numAleatoire(1, 999);
	}

	private int numAleatoire(int min, int max) {
		// Both bounds are inclusive: for 0 and 25, Math.random() times 26 lies in [0, 26), and the
		// cast truncates it to 0 through 25.
		return min + (int) (Math.random() * (max - min + 1));
	}
}
