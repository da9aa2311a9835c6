/*
 * Produces the weekly patrol export as a stream. export stores the list and format in fields, and
 * exporter passes them through runReport2 to APPatrouilleSemaineExport backed by a new
 * BusinessServiceDAO. runReport is a separate BIRT path that renders a configured design to a
 * temporary file and opens it; it reads the same fields, so they must be set first. finalize tears
 * down the BIRT engine that runReport creates.
 */
package com.normetec.prismcentral.export;

import com.normetec.prismbirtbean.PatrouilleSemaineList;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.data.IExportService;
import com.normetec.prismcentral.export.apachepoi.APPatrouilleSemaineExport;
import com.normetec.prismcentral.service.BusinessServiceDAO;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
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

public class PatrouilleSemaineExport {

	private static IReportRunnable design = null;
	private IReportEngine birtReportEngine = null;
	private String format;
	
	private PatrouilleSemaineList patrouilleSemaineList;
	




	private String fileDestination="";

	/**
	 * Created only by runReport and released in finalize.
	 */
	private BirtEngine birtEngine=null;

	/**
	 * The list and format are kept as instance state between this call and the report run, so
	 * concurrent calls on one instance would mix their inputs.
	 */
	public InputStream export(PatrouilleSemaineList patrouilleSemaineList,String format){
		
		this.format=format;
		this.patrouilleSemaineList=patrouilleSemaineList;
		return exporter();
	}
	
	public InputStream exporter(){
		return runReport2();
	}
	
	
	/**
	 * Any exception from the Apache POI export is logged and turned into a null return.
	 */
	private InputStream runReport2(){
		
		BusinessServiceDAO businessService=new BusinessServiceDAO();
		APPatrouilleSemaineExport export=new APPatrouilleSemaineExport(businessService);
		try {
			return export.export(patrouilleSemaineList, format);
		} catch (Exception e) {
			
			Log.error("Erreur génération export", e);
			
		}
		return null;
	}
	
	public InputStream runReport() {
		Log.debug("runReport");
		birtEngine = new BirtEngine();
		BufferedInputStream reponse = null;
		
				birtReportEngine = birtEngine.getBirtEngine();

				try {
					// This local design hides the static field; the design path comes from the
					// "patrouille.semaine.design" configuration key.
					IReportRunnable design = birtReportEngine
							.openReportDesign(ConfigurationFactory.getInstance().get("patrouille.semaine.design"));
					IRunAndRenderTask task = birtReportEngine
							.createRunAndRenderTask(design);
					Map<String, Object> valeurs = new HashMap<String, Object>();

					// The list and library path are handed to the report through the task's
					// application context under these keys.
					task.getAppContext().put(
							"PatrouilleSemaineList",
							patrouilleSemaineList);
					
					task.getAppContext().put("libraryPass",
							ConfigurationFactory.getInstance().get("synthese.patrouille.lib.path"));

					

					task.setParameterValues(valeurs);

					RenderOption renderOption;

					// Any format that is not PDF, ODT, XLSX or XLS falls through to an HTML render
					// option with output format "DOC".
					if (IExportService.FORMATS.estPDF(format)) {
						renderOption = new PDFRenderOption();
						renderOption.setOutputFormat("PDF");
						renderOption.setOption(
								"pdfRenderOption.textWrapping", true);
					} else if(IExportService.FORMATS.estODT(format)){
						renderOption =  new RenderOption();
						renderOption.setEmitterID("org.eclipse.birt.report.engine.emitter.odt");
						renderOption.setOutputFormat("ODT");
					} else if(IExportService.FORMATS.estXLSX(format)){
						renderOption =  new  EXCELRenderOption();
						renderOption.setOutputFormat("XLSX");
						
					}else if(IExportService.FORMATS.estXLS(format)){
						renderOption =  new  EXCELRenderOption();
						renderOption.setOutputFormat("XLS");
						
					}else {
						renderOption = new HTMLRenderOption();
						renderOption.setOutputFormat("DOC");
					}

					fileDestination="";
					// The file name is the temp directory, the current nanoTime and the lowercased
					// format, for example dir/123456789.pdf; a null format throws here.
					fileDestination = ConfigurationFactory.getInstance().get(
							"dir.tmp")
							+ "/"
							+ System.nanoTime() + "." + format.toLowerCase();
					
					
					renderOption.setOutputFileName(fileDestination);

					renderOption.closeOutputStreamOnExit(true);

					task.setRenderOption(renderOption);

					// The task is closed even when run throws.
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

					// If the rendered file cannot be opened, the error is printed and null is
					// returned; the temporary file is left in place.
					try{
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
	 * Destroys the BIRT engine only if runReport created one on this instance.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if (birtEngine != null) {
			birtEngine.destroyBirtEngine();
		}
		design=null;
		birtReportEngine=null;
	}
	
	
}
