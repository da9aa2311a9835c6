/*
 * Renders a table of several patrouilles through BIRT into a file under dir.tmp and returns a
 * buffered stream on it. export stores the bean and format, and runReport reads them. It builds a
 * header row plus one semicolon-separated row per patrouille and passes them as the report
 * parameter "patrouilles". The bean, a Base64 PNG of the bean's image and a library path go into
 * the application context. Failures are logged and give a null stream. The finally closes the task
 * only on paths that did not already close it.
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

	// design
	private static IReportRunnable design = null;
	// engine
	IReportEngine birtReportEngine = null;
	EngineConfig config = null;
	// valeurs
	String format;
	/**
	 * These row strings are sent to the report: index 0 holds the header and index i the i-th
	 * patrouille.
	 */
	String[] patrouilles;
	 
	String idUtilisateur;

	
	private SynthesePatrouillesBean synthesePatrouilleBirt;
	String fileDestination = "";
	File fileExport;
	BirtEngine birtEngine = null;
	private String typeExport;

	public InputStream export(SynthesePatrouillesBean synthese, String format) {

		this.format = format;
		this.typeExport = typeExport;
		this.synthesePatrouilleBirt = synthese;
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
		// Declared outside the try so the finally can close the task when an exception occurs
		// after it is created.
		IRunAndRenderTask task = null;
	    
		try {
			// Unlike the other exports, the design path is design.path joined with a fixed file
			// name.
			IReportRunnable design = birtReportEngine
					.openReportDesign(ConfigurationFactory.getInstance()
							.get("design.path")
							+ "/"
							+ "fiches_synthese_patrouilles_tableau.rptdesign");
			task = birtReportEngine
					.createRunAndRenderTask(design);
			task.getAppContext().put("synthesePatrouillesBirt", synthesePatrouilleBirt);
			
			Map<String, Object> valeurs = new HashMap<String, Object>();
			List<SynthesePatrouilleBean> patrouillesBean = synthesePatrouilleBirt.getPatrouilles();
			// The array has one slot more than the list, for the header, so 3 patrouilles give 4
			// strings. An empty list makes get(0) throw, and the Throwable catch turns that into a
			// null result.
			patrouilles = new String[patrouillesBean.size()+1];
			patrouilles[0] = getDataCSVExportEntete(patrouillesBean.get(0));
			int cpt=1;
			for (SynthesePatrouilleBean patrouilleBean: patrouillesBean) {
				
				patrouilles[cpt++] = getDataCSVExport(patrouilleBean);
			}
			
			valeurs.put("patrouilles", patrouilles);			
			task.setParameterValues(valeurs);

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// The image must be a BufferedImage for the cast. It is written as PNG and stored in
			// standard Base64 under the key imageWMS.
			ImageIO.write((BufferedImage)synthesePatrouilleBirt.getImagePatrouilles(), "png", bos);
			byte[] dataImageEvenement = bos.toByteArray();
			if(dataImageEvenement!=null) {
				task.getAppContext().put("imageWMS", DatatypeConverter
						.printBase64Binary(dataImageEvenement));
			}

			task.getAppContext().put("libraryPass", ConfigurationFactory.getInstance()
					.get("synthese.patrouille.lib.path"));

			RenderOption renderOption;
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
			renderOption.setOutputFileName(fileDestination);
			renderOption.closeOutputStreamOnExit(true);
			task.setRenderOption(renderOption);
			// on lance la création du fichier
			task.run();
			// on libère les ressources du moteur
			task.close();

			valeurs.clear();
			valeurs = null;
			renderOption = null;
			design = null;
			// Nulling task after the close above stops the finally from closing it a second time
			// on a successful run.
			task = null;

			fileExport = new File(fileDestination);
			try {
				reponse = new BufferedInputStream(new FileInputStream(fileExport));

			} catch (FileNotFoundException e) {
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
	 * Builds one row: start date - time; end date - time; patrouilleur; total length; then each
	 * status with its length. For example, {A=120, B=80} gives "...;1500;A;120;B;80". Pairs follow
	 * the map's iteration order, and an empty map leaves the row ending in ";".
	 */
	private String getDataCSVExport(SynthesePatrouilleBean patrouilleBean) {
		String result = "";
		Map<String, Integer> lgStatus = patrouilleBean.getLongueurStatus();
		String tmp = "";
		for (String statut : lgStatus.keySet()) {
			// No separator goes before the first pair, and a ';' goes before each later one.
			tmp = (result.equals("")?"":";");
			result += tmp+statut+';'+lgStatus.get(statut);
		}
		
		return patrouilleBean.getDateDebut()+" - "+patrouilleBean.getHeureDebut()+";"+
				patrouilleBean.getDateFin()+" - "+patrouilleBean.getHeureFin()+";"+
				patrouilleBean.getPatrouilleur()+";"+patrouilleBean.getLongueurPatrouille()+";"+
				result;

	}
	
	/**
	 * Returns the header row naming the four leading columns of getDataCSVExport, with a trailing
	 * ';'.
	 */
	private String getDataCSVExportEntete(SynthesePatrouilleBean patrouilleBean) {
		String result = "";
		Map<String, Integer> lgStatus = patrouilleBean.getLongueurStatus();
		String tmp = "";
		for (String statut : lgStatus.keySet()) {
			tmp = (result.equals("")?"":";");
			result += tmp+statut;
		}
		result = "";
		return "Date début;Date fin;Patrouilleur;longueur totale;"+
				result;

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

}
