/*
 * Renders a tabular BIRT report covering several patrols, plus a map image, into a temporary file
 * and returns a buffered stream over it. runReport turns the bean's patrol list into an array of
 * semicolon-separated lines, header line first, and passes it as the report parameter patrouilles.
 * The image goes into the application context as Base64 PNG. export stores the format and bean in
 * fields that runReport reads. Failures are logged and give a null result.
 */
package com.normetec.prismcentral.export;

import com.normetec.prismbirtbean.SynthesePatrouilleBean;
import com.normetec.prismbirtbean.SynthesePatrouillesBean;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.xml.bind.DatatypeConverter;

import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.HTMLRenderOption;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.engine.api.PDFRenderOption;
import org.eclipse.birt.report.engine.api.RenderOption;

public class SynthesePatrouillesExport {
	
	private static IReportRunnable design = null;
	IReportEngine birtReportEngine = null;
	EngineConfig config = null;
	String format;
	String[] patrouilles;
	String idUtilisateur;
	private SynthesePatrouillesBean synthesePatrouilleBirt;
	String fileDestination = "";
	File fileExport;
	BirtEngine birtEngine = null;
	
	private String typeExport;

	public InputStream export(SynthesePatrouillesBean synthese, String format) {

		this.format = format;
		this.typeExport = this.typeExport;
		this.synthesePatrouilleBirt = synthese;
		return exporter();
	}

	public InputStream exporter() {
		return runReport();
	}

	public InputStream runReport() {
		Log.debug("runReport");
		birtEngine = new BirtEngine();
		BufferedInputStream reponse = null;
		birtReportEngine = birtEngine.getBirtEngine();
		IRunAndRenderTask task = null;
		try {
			// Each run opens its own design.
			IReportRunnable design = birtReportEngine.openReportDesign(ConfigurationFactory.getInstance().get("design.path") + "/fiches_synthese_patrouilles_tableau.rptdesign");
			task = birtReportEngine.createRunAndRenderTask(design);
			task.getAppContext().put("synthesePatrouillesBirt", synthesePatrouilleBirt);
			
			Map<String, Object> valeurs = new HashMap<>();
			
			// Création du DataSet
			List<SynthesePatrouilleBean> patrouillesBean = synthesePatrouilleBirt.getPatrouilles();
			
			// Index 0 is reserved for the header, so three patrols give four lines. An empty list
			// makes get(0) throw, which ends in a null result.
			patrouilles = new String[patrouillesBean.size()+1];
			
			patrouilles[0] = getDataCSVExportEntete(patrouillesBean.get(0));
			int cpt = 1;
			for(SynthesePatrouilleBean patrouilleBean:patrouillesBean){
				patrouilles[cpt++] = getDataCSVExport(patrouilleBean);
			}
			valeurs.put("patrouilles", patrouilles);
			task.setParameterValues(valeurs);
			
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// The image must be a BufferedImage or the cast throws. It is encoded as PNG in
			// memory.
			ImageIO.write((BufferedImage)synthesePatrouilleBirt.getImagePatrouilles(), "png", bos);
			byte[] dataImageEvenement = bos.toByteArray();
			
			if(dataImageEvenement != null){
				// The design reads it under the key imageWMS as standard Base64 text.
				task.getAppContext().put("imageWMS", DatatypeConverter.printBase64Binary(dataImageEvenement));
			}

			task.getAppContext().put("libraryPass", ConfigurationFactory.getInstance().get("synthese.patrouille.lib.path"));

			// set output options
			RenderOption renderOption;
			// Same case-sensitive mapping as the single-patrol export: exactly "PDF" or "ODT", and
			// anything else becomes DOC.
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
			// The name comes from the nanosecond clock, with the lower-cased format as the
			// extension. A null format throws here.
			fileDestination = ConfigurationFactory.getInstance().get("dir.tmp") + "/" + System.nanoTime() + "." + format.toLowerCase();

			renderOption.setOutputFileName(fileDestination);

			renderOption.closeOutputStreamOnExit(true);
			task.setRenderOption(renderOption);

			// run report
			task.run();
			// On success the task is closed here and then set to null, so the finally block closes
			// it only when an exception left it open.
			task.close();
			valeurs.clear();
			valeurs = null;
			renderOption = null;
			design = null;
			task = null;

			fileExport = new File(fileDestination);

			try
			{
				reponse = new BufferedInputStream(new FileInputStream(fileExport));
				
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}

		} catch (Throwable e) {
			Log.error(e.getMessage(), e);
			e.printStackTrace();
		} finally {
			if (task != null) {
				task.close();
			}
		}
		return reponse;
	}
	
	/**
	 * Builds one data line: start date and time, end date and time, patroller, total length, then
	 * a name;length pair per status. For statuses {A=120, B=30} the line ends ";A;120;B;30", in
	 * the map's iteration order. An empty map leaves a trailing semicolon.
	 */
	private String getDataCSVExport(SynthesePatrouilleBean patrouilleBean){
		Map<String,Integer> lgStatus = patrouilleBean.getLongueurStatus();
		String result = "";
		for(String statut:lgStatus.keySet()){
			result += (result.equals("")?"":";")+ statut +";"+String.valueOf(lgStatus.get(statut));
		}
		return patrouilleBean.getDateDebut()+" - "+patrouilleBean.getHeureDebut()
				+";"+patrouilleBean.getDateFin()+" - "+patrouilleBean.getHeureFin()
				+";"+patrouilleBean.getPatrouilleur()
				+";"+patrouilleBean.getLongueurPatrouille()
				+";"+result;
	}
	/**
	 * The loop's status names are discarded when result is reset. The returned header is therefore
	 * always the four column titles followed by an empty field.
	 */
	private String getDataCSVExportEntete(SynthesePatrouilleBean patrouilleBean){
		Map<String,Integer> lgStatus = patrouilleBean.getLongueurStatus();
		String result = "";
		for(String statut:lgStatus.keySet()){
			result += (result.equals("")?"":";")+ statut;
		}
		result = "";
		return "Date début"
				+";Date fin"
				+";Patrouilleur"
				+";longueur totale"
				+";"+result;
	}

	/**
	 * Destroys only the engine of the last run, and skips this when no run has happened. It also
	 * clears the design reference shared by all instances.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Appel Destroy Engine
		if (birtEngine != null) {
			birtEngine.destroyBirtEngine();
		}

		design = null;
		birtReportEngine = null;
	}
}
