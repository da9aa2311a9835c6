/*
 * Renders a yearly dashboard summary with two data lists through the BIRT report engine into a
 * file and returns it as a stream that deletes the file on close. export stores both lists, the
 * servlet context, the format and the year in fields; exporter and runReport then read them.
 * runReport opens the design named in configuration. It passes both lists and a library path
 * through the task's application context and the year as the "annee" parameter. The format chooses
 * a PDF, ODT, XLS or DOC render option. A private generator builds random sample groups of the
 * same shape.
 */
package com.normetec.prismcentral.export;

import com.normetec.prismbirtbean.SyntheseTableauBordPCAxeBean;
import com.normetec.prismbirtbean.SyntheseTableauBordPCBean;
import com.normetec.prismbirtbean.SyntheseTableauBordPCLineBean;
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

import org.eclipse.birt.report.engine.api.EXCELRenderOption;
import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.EngineException;
import org.eclipse.birt.report.engine.api.HTMLRenderOption;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.engine.api.PDFRenderOption;
import org.eclipse.birt.report.engine.api.RenderOption;

public class SyntheseTableauBordPCExport {
	
	/**
	 * runReport uses a local design variable, so this static field is only ever cleared, by
	 * finalize.
	 */
	private static IReportRunnable design = null;
	
	private IReportEngine birtReportEngine = null;
	
	private EngineConfig config = null;
	
	private String format;
	
	/**
	 * Passed to the report under the application-context key "syntheseTableauBordPCList".
	 */
	List<SyntheseTableauBordPCBean> syntheseTableauBordPCList;
	
	/**
	 * Passed to the report under the application-context key "syntheseTableauBordPCAxeList".
	 */
	List<SyntheseTableauBordPCAxeBean> syntheseTableauBordPCAxeList;
	
	/**
	 * Path of the most recent rendered file, rebuilt on every runReport call.
	 */
	private String fileDestination = "";

	private ServletContext sc = null;
	
	private BirtEngine birtEngine = null;
	
	private int annee;


	/**
	 * Both lists and the other values must be stored before exporter or runReport runs, since
	 * those methods take no arguments and read these fields.
	 */
	public InputStream export(List<SyntheseTableauBordPCBean> syntheseTableauBordPCList,
							  List<SyntheseTableauBordPCAxeBean> syntheseTableauBordPCAxeList, 
							  ServletContext sc, String format, int annee) {

		this.format = format;
		this.syntheseTableauBordPCList = syntheseTableauBordPCList;
		this.syntheseTableauBordPCAxeList = syntheseTableauBordPCAxeList;
		this.sc = sc;
		this.annee = annee;
		return exporter();
	}
	
	public InputStream exporter() {
		return runReport();
	}
	
	/**
	 * Yields null when the engine throws an EngineException or the rendered file cannot be opened;
	 * otherwise the caller must close the stream, which also removes the file.
	 */
	@SuppressWarnings("unchecked")
	public InputStream runReport() {
		Log.debug("runReport");

		BirtEngine birtEngine = new BirtEngine();
		BufferedInputStream reponse = null;

		// A new BirtEngine is made on each call and given the servlet context stored by export.
		birtReportEngine = birtEngine.getBirtEngine(sc);
	
		
		try {
			IReportRunnable design = birtReportEngine.openReportDesign(ConfigurationFactory.getInstance().get("synthese.tableau.bord.pc.design"));

			IRunAndRenderTask task = birtReportEngine.createRunAndRenderTask(design);
			
			Map<String, Object> valeurs = new HashMap<String, Object>();

			// The lists and the library path go through the application context rather than as
			// parameters; only the year is a report parameter.
			task.getAppContext().put("syntheseTableauBordPCList", syntheseTableauBordPCList);
			task.getAppContext().put("syntheseTableauBordPCAxeList", syntheseTableauBordPCAxeList);
			task.getAppContext().put("libraryPass", ConfigurationFactory.getInstance().get("synthese.patrouille.lib.path"));

			valeurs.put("annee", annee);
			task.setParameterValues(valeurs);
			
			RenderOption renderOption;

			// Formats are tested in order PDF, ODT and XLS; anything else, including an
			// unrecognised value, falls through to the HTML option with output format DOC.
			if(IExportService.FORMATS.estPDF(format)){
				renderOption  = new PDFRenderOption();
				renderOption.setOutputFormat("PDF");
				renderOption.setOption("pdfRenderOption.textWrapping", true);
			}else if(IExportService.FORMATS.estODT(format)){	
				renderOption = new RenderOption();
				renderOption.setEmitterID("org.eclipse.birt.report.engine.emitter.odt");
				renderOption.setOutputFormat("ODT");
			}else if(IExportService.FORMATS.estXLS(format)){
				renderOption  = new EXCELRenderOption();
				renderOption.setOutputFormat("XLS");
			}else{
				renderOption  = new HTMLRenderOption();			
				renderOption.setOutputFormat("DOC");				
			}
			
			fileDestination = "";
			// The name depends on the configured directory, a unique part and the format. For example,
			// "XLS" gives "<dir>\test<id>.xls", so each run writes its own file.
			fileDestination = ConfigurationFactory.getInstance().get("synthese.tournee.chemin") + 
							  "\\test" + UUID.randomUUID() + "." +					
							  format.toLowerCase();		
			
			renderOption.setOutputFileName(fileDestination);
			renderOption.closeOutputStreamOnExit(true);
			
			task.setRenderOption(renderOption);
			
			// The finally clause closes the task even when run throws, before an EngineException
			// is handled by the outer catch.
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

			// If the file is absent, the error is printed and null is returned. Closing the stream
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
	 * When collected, asks the birtEngine field to destroy its engine and clears the static design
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
	 * Builds three groups, each with 1 to 10 lines of 12 random monthly values from 0 to 25 and
	 * their sum. For example, a line whose months are all 2 gets a total of 24.
	 */
	@SuppressWarnings("unused")
	private List<SyntheseTableauBordPCBean> returnDummySyntheseTableauBordPCList() {
		List<SyntheseTableauBordPCBean> retour = new ArrayList<>();
		
		int nbSecteurs = 3;
		
		for (int i = 0; i < nbSecteurs; i++) {
			SyntheseTableauBordPCBean tableauBord = new SyntheseTableauBordPCBean();
			tableauBord.setNomGroupe("NomGroupe" + i);
			
			int nbCentres = numAleatoire(1, 10);
			List<SyntheseTableauBordPCLineBean> syntheseTableauBordPCLineList = new ArrayList<>();
			// Zeroed slot by slot because a new Integer array holds nulls.
			Integer[] totalParMois = new Integer[13];
			for (int k = 0; k < 13; k++)
					totalParMois[k] = 0;
			for (int j = 0; j < nbCentres; j++) {
				SyntheseTableauBordPCLineBean tableauBordPCLineBean = new SyntheseTableauBordPCLineBean();
				tableauBordPCLineBean.setNom("Nom" + j);
				int total = 0;
				Integer[] nbMois = new Integer[12];
				for (int k = 0; k < 12; k++) {
					int nb = numAleatoire(0, 25);
					nbMois[k] = nb;
					total += nb;
				}
				tableauBordPCLineBean.setNbMois(nbMois);
				tableauBordPCLineBean.setTotal(total);
				syntheseTableauBordPCLineList.add(tableauBordPCLineBean);
			}
			tableauBord.setSyntheseTableauBordPCLine(syntheseTableauBordPCLineList);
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
		// Inclusive at both ends: for 1 and 10, Math.random() times 10 lies in [0, 10), so the
		// result runs from 1 to 10.
		return min + (int) (Math.random() * (max - min + 1));
	}
}
