/*
 * Builds one report through the BIRT engine and hands it back as a readable stream. export copies
 * the two bean lists, the format and the year into fields, then exporter calls runReport, which
 * reads those fields, so export must come first on an instance. runReport opens the design named
 * by synthese.tableau.bord.pc.design, passes the lists and a library path through the task's app
 * context and the year as a report parameter, picks an emitter from the format, renders to a file
 * and reopens it. Failures are printed and the method returns null.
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

import org.eclipse.birt.report.engine.api.EXCELRenderOption;
import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.EngineException;
import org.eclipse.birt.report.engine.api.HTMLRenderOption;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.engine.api.PDFRenderOption;
import org.eclipse.birt.report.engine.api.RenderOption;

/**
 * Renders the PC dashboard synthesis through BIRT into a file under dir.tmp and returns it as a
 * stream. Each call writes a new file, deleted when that stream is closed.
 */
public class SyntheseTableauBordPCExport {

	/**
	 * Static, so every instance shares this slot. runReport keeps its design in a local variable
	 * instead.
	 */
	private static IReportRunnable design = null;
	/** Moteur BIRT */
	private IReportEngine birtReportEngine = null;
	/**
	 * Kept as a field but runReport gets its engine from BirtEngine and never reads this.
	 */
	private EngineConfig config = null;
	/** Format d'export */
	private String format;
	/** Variable globable pour les resultats */
	List<SyntheseTableauBordPCBean> syntheseTableauBordPCList;
	/**
	 * Second bean list, placed in the app context under the same name as the field.
	 */
	List<SyntheseTableauBordPCAxeBean> syntheseTableauBordPCAxeList;
	/** Chemin du fichier genere */
	private String fileDestination = "";
	/** Moteur BIRT */
	private BirtEngine birtEngine = null;
	/**
	 * Year sent to the design as the annee report parameter.
	 */
	private int annee;

	/**
	 * Stores its arguments for runReport; a later call on the same instance overwrites them and
	 * starts a new engine.
	 */
	public InputStream export(
			List<SyntheseTableauBordPCBean> syntheseTableauBordPCList, List<SyntheseTableauBordPCAxeBean> syntheseTableauBordPCAxeList,
			String format, int annee) {

		this.format = format;
		this.syntheseTableauBordPCList = syntheseTableauBordPCList;
		this.syntheseTableauBordPCAxeList = syntheseTableauBordPCAxeList;
		this.annee = annee;
		
		return exporter();
	}

	public InputStream exporter() {

		return runReport();
	}

	public InputStream runReport() {

		Log.debug("runReport");

		// A new BirtEngine is made on each run and kept in a field, and finalize destroys
		// whichever one the field holds at that time.
		birtEngine = new BirtEngine();
		BufferedInputStream reponse = null;
		IRunAndRenderTask task = null;

		birtReportEngine = birtEngine.getBirtEngine();
		try {
			// The design path comes from configuration; a missing or unreadable design raises
			// EngineException, which the outer catch handles.
			IReportRunnable design = birtReportEngine.openReportDesign(ConfigurationFactory.getInstance().get("synthese.tableau.bord.pc.design"));
			task = birtReportEngine.createRunAndRenderTask(design);

			// App-context entries give the design Java objects by key, while valeurs holds
			// declared report parameters; the keys must match the names the design reads.
			Map<String, Object> valeurs = new HashMap<String, Object>();
			task.getAppContext().put("syntheseTableauBordPCList", syntheseTableauBordPCList);
			task.getAppContext().put("syntheseTableauBordPCAxeList", syntheseTableauBordPCAxeList);
			task.getAppContext().put("libraryPass", ConfigurationFactory.getInstance().get("synthese.patrouille.lib.path"));
			valeurs.put("annee", annee);

			task.setParameterValues(valeurs);

			RenderOption renderOption;
			// Each of the three checks picks its own option type; any format they all reject falls
			// to the last branch, which uses HTMLRenderOption with output format DOC.
			if (IExportService.FORMATS.estPDF(format)) {
				renderOption = new PDFRenderOption();
				renderOption.setOutputFormat("PDF");
				renderOption.setOption("pdfRenderOption.textWrapping", true);
			} else if (IExportService.FORMATS.estODT(format)) {
				renderOption = new RenderOption();
				// A plain RenderOption carries no emitter, so the ODT emitter is named by its ID.
				renderOption.setEmitterID("org.eclipse.birt.report.engine.emitter.odt");
				renderOption.setOutputFormat("ODT");
			} else if (IExportService.FORMATS.estXLS(format)) {
				renderOption = new EXCELRenderOption();
				renderOption.setOutputFormat("XLS");
			} else {
				renderOption = new HTMLRenderOption();
				renderOption.setOutputFormat("DOC");
			}

			fileDestination = "";
			// The name is the current System.nanoTime value plus the lower-cased format, e.g.
			// dir.tmp /tmp, nanoTime 123456789 and format PDF give /tmp/123456789.pdf.
			fileDestination = ConfigurationFactory.getInstance().get("dir.tmp") + "/" + System.nanoTime() + "." + format.toLowerCase();

			renderOption.setOutputFileName(fileDestination);
			// The engine closes its output when the task ends, so the file is complete before it
			// is reopened below.
			renderOption.closeOutputStreamOnExit(true);

			task.setRenderOption(renderOption);

			// Runs the report and renders it in one pass, writing the file at fileDestination.
			task.run();
			task.close();

			valeurs.clear();
			valeurs = null;
			renderOption = null;
			design = null;
			task = null;

			File outfile = new File(fileDestination);

			try {
				// The caller owns this stream and must close it; closing it deletes the file.
				reponse = new BufferedInputStream(Files.newInputStream(outfile.toPath(), StandardOpenOption.DELETE_ON_CLOSE));
			} catch (IOException e) {
				// On an IOException, for instance when no file was written, reponse stays null and
				// null is returned.
				e.printStackTrace();
			}

		} catch (EngineException e) {
			// Engine errors are printed, not rethrown, so callers must check for a null stream.
			e.printStackTrace();
		} finally {
			// task is set to null after its normal close, so this close runs only when an
			// exception stopped the try before that point.
			if (task != null) {
				task.close();
			}
		}

		return reponse;
	}

	/**
	 * Runs when the collector reclaims the instance; design here is the static field, so clearing
	 * it affects every instance.
	 */
	@Override
	protected void finalize() throws Throwable {

		super.finalize();

		if (birtEngine != null) {
			birtEngine.destroyBirtEngine();
		}

		design = null;
		birtReportEngine = null;
	}

	/**
	 * Builds three groups NomGroupe0 to NomGroupe2, each with 1 to 10 lines; every line holds 12
	 * monthly counts from 0 to 25 and their sum as total.
	 */
	private List<SyntheseTableauBordPCBean> returnDummySyntheseTableauBordPCList() {
		
		List<SyntheseTableauBordPCBean> retour = new ArrayList<>();
		
		int nbSecteurs = 3;
		
		for(int i=0;i<nbSecteurs;i++){
			SyntheseTableauBordPCBean tableauBord = new SyntheseTableauBordPCBean();
			tableauBord.setNomGroupe("NomGroupe"+i);
			int nbCentres = numAleatoire(1,10);
			List<SyntheseTableauBordPCLineBean> syntheseTableauBordPCLineList = new ArrayList<>();
			Integer[] totalParMois = new Integer[13];
			for(int k=0;k<13;k++){
				totalParMois[k]=0;
			}
			for(int j=0;j<nbCentres;j++){
				SyntheseTableauBordPCLineBean tableauBordPCLineBean = new SyntheseTableauBordPCLineBean();
				tableauBordPCLineBean.setNom("Nom"+j);
				int total = 0;
				Integer[] nbMois = new Integer[12];
				for(int k=0;k<12;k++){
					int nb = numAleatoire(0,25);
					nbMois[k]= nb;
					// For example counts 3, 0 and 25 with nine zeros give a total of 28.
					total = total + nb;
					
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
	private int numAleatoire(){
		
		return numAleatoire(1,999);
	}
	/**
	 * Math.random lies in [0, 1), so scaling by max-min+1 and truncating yields 0 to max-min,
	 * hence min to max inclusive; for 0 and 25 the factor is 26, and 0.99 gives 25.
	 */
	private int numAleatoire(int min, int max) {
		return (min + (int) (java.lang.Math.random() * ((max - min)+1)));
}
}
