/*
 * Renders the intervention delay and duration dashboard through BIRT and returns a stream on the
 * output file, which is deleted when that stream is closed. export stores the bean, format, year,
 * month, annual flag and centre, and runReport reads them. The bean goes into the application
 * context, the four period values go into report parameters, and the render options follow the
 * format. A new BirtEngine is built on every runReport call, and finalize destroys the one held at
 * that time if any. The class also holds a random generator of dashboard data built on
 * numAleatoire.
 */
package com.normetec.prismcentral.export;

import com.normetec.prismbirtbean.SyntheseTBDelaiDureeInterventionBean;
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

public class SyntheseTBDelaiDureeInterventionExport {

	private static IReportRunnable design = null;
	private IReportEngine birtReportEngine = null;
	private EngineConfig config = null;
	private String format;
	private String fileDestination = "";
	private BirtEngine birtEngine = null;
	private SyntheseTBDelaiDureeInterventionBean syntheseTBDelaiDureeInterventionBean;
	private int annee;
	private int mois;
	private boolean annuel;
	private String centre;
	
	public InputStream export(SyntheseTBDelaiDureeInterventionBean syntheseTBDelaiDureeInterventionBean, String format, int annee, int mois, boolean annuel, String centre) {

		this.format = format;
		this.syntheseTBDelaiDureeInterventionBean = syntheseTBDelaiDureeInterventionBean;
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
		// A new engine is built on each call and replaces any earlier one in the field.
		birtEngine = new BirtEngine();
		// on initialise le moteur de rapport
		BufferedInputStream reponse = null;
		birtReportEngine = birtEngine.getBirtEngine();
	    
		try {

			IReportRunnable design = birtReportEngine.openReportDesign(ConfigurationFactory.getInstance().get("synthese.tableau.bord.intervention.design"));

			IRunAndRenderTask task = birtReportEngine.createRunAndRenderTask(design);

			Map<String, Object> valeurs = new HashMap<String, Object>();
			
			// The design reads the bean from the application context under this key.
			task.getAppContext().put("syntheseTBDelaiDureeInterventionBean", syntheseTBDelaiDureeInterventionBean);
			task.getAppContext().put("libraryPass", ConfigurationFactory.getInstance().get("synthese.patrouille.lib.path"));
			// The four period values are passed as report parameters and must match the parameter
			// names declared in the design.
			valeurs.put("annee", annee);
			valeurs.put("mois", mois);
			valeurs.put("centre", centre);
			valeurs.put("annuel", annuel);
						
			task.setParameterValues(valeurs);
						
			RenderOption renderOption;
			// Format checks go through IExportService.FORMATS, and any format matching none of
			// them is rendered with HTML options as DOC.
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
			// The path is dir.tmp, System.nanoTime and the lowercased format, so a null format
			// throws before rendering starts.
			renderOption.setOutputFileName(fileDestination);
			renderOption.closeOutputStreamOnExit(true);
			task.setRenderOption(renderOption);
			// on lance la création du fichier
			try {
				// The finally releases the task even when run throws, so the engine is not left
				// holding it.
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
				// DELETE_ON_CLOSE ties the temporary file's life to the returned stream: it is
				// removed when the caller closes it. An IOException leaves reponse null.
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
        // birtEngine stays null until runReport has run once, hence the check.
        if (birtEngine != null) {
            birtEngine.destroyBirtEngine();
        }
        design = null;
        birtReportEngine = null;
    }
    
	/**
	 * Builds three groups named NomGroupe0 to NomGroupe2, each with 1 to 10 lines named Nom0, Nom1
	 * and so on. Every line gets 12 monthly counts from 0 to 25 and their sum as total, so a line
	 * total lies between 0 and 300.
	 */
	private List<SyntheseTableauBordPCBean> returnDummySyntheseTableauBordPCList() {
		List<SyntheseTableauBordPCBean> retour = new ArrayList<SyntheseTableauBordPCBean>();
		int nbSecteurs = 3;
		for (int i = 0; i < nbSecteurs; i++) {
			SyntheseTableauBordPCBean tableauBord = new SyntheseTableauBordPCBean();
			tableauBord.setNomGroupe("NomGroupe" + i);
			int nbCentres = numAleatoire(1, 10);
			List<SyntheseTableauBordPCLineBean> syntheseTableauBordPCLineList = new ArrayList<SyntheseTableauBordPCLineBean>();
			
			// Initialisation des totaux par mois
			Integer[] totalParMois = new Integer[13];
			for (int k = 0; k < 13; k++) {
				totalParMois[k] = 0;
			}
			
			for (int j = 0; j < nbCentres; j++) {
				SyntheseTableauBordPCLineBean tableauBordPCLineBean = new SyntheseTableauBordPCLineBean();
				tableauBordPCLineBean.setNom("Nom" + j);
				int total = 0;
				Integer[] nbMois = new Integer[12];
				for (int k = 0; k < 12; k++) {
					// Each month's count is drawn on its own and added to the line's running
					// total.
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
	 * The no-argument form draws from 1 to 999 inclusive.
	 */
	private int numAleatoire() {
		return numAleatoire(1, 999);
	}
	
	/**
	 * Scales Math.random, which lies in [0,1), by the span size max-min+1 and truncates, giving a
	 * uniform int from min to max inclusive. For example, with min 0 and max 25, 0.999 × 26 =
	 * 25.97 truncates to 25, and 0.0 gives 0.
	 */
	private int numAleatoire(int min, int max) {
		return min + (int) (Math.random() * ((max - min) + 1));
	}
}
