/*
 * Renders a patrol or round summary report through the BIRT engine and returns the result as an
 * in-memory stream. export stores its arguments in fields and goes through exporter to runReport.
 * runReport picks a report design from configuration and hands the SynthesePatrouilleBirt bean and
 * two configured values to the run task through its application context. It then renders to a
 * uniquely named file, reads that file back and deletes it. The private helpers build random
 * sample data for the report and Base64-encode an image file.
 */
package com.normetec.prismcentral.export;

import com.normetec.prismbirtbean.SynthesePatrouilleBean;
import com.normetec.prismbirtbean.SynthesePatrouilleBirt;
import com.normetec.prismbirtbean.SynthesePatrouilleEvenementBean;
import com.normetec.prismbirtbean.SynthesePatrouilleInterventionVHBean;
import com.normetec.prismbirtbean.SynthesePatrouilleReseauBean;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.data.IExportService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.ServletContext;

import org.apache.commons.net.util.Base64;
import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.EngineException;
import org.eclipse.birt.report.engine.api.HTMLRenderOption;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.engine.api.PDFRenderOption;
import org.eclipse.birt.report.engine.api.RenderOption;

public class SynthesePatrouilleExport {
	/**
	 * These are the values meant for typeExport, but runReport compares only against PATROUILLE,
	 * so any other non-null value selects the round design.
	 */
	public static final String TOURNEE = "tournee";
	public static final String PATROUILLE = "patrouille";

	/**
	 * Holds the design opened by the current run; runReport sets it back to null once the task has
	 * run, and finalize clears it again.
	 */
	private IReportRunnable design = null;
	IReportEngine birtReportEngine = null;
	EngineConfig config = null;
	String format;
	Integer[] idsEvenements;
	String idUtilisateur;
	/**
	 * Report data handed to the run task under the application context key synthesePatrouilleBirt.
	 */
	private SynthesePatrouilleBirt synthesePatrouilleBirt;
	/**
	 * Path of the rendered file for the latest run, rebuilt on every runReport call.
	 */
	String fileDestination = "";
	ServletContext sc = null;
	BirtEngine birtEngine = null;
	/**
	 * Soit {@link #TOURNEE}, soit {@link #PATROUILLE}
	 */
	private String typeExport;

	/**
	 * Stores all four arguments in fields and runs the report at once, so each call replaces the
	 * inputs of the previous one. It returns null when the design cannot be opened, the run throws
	 * an EngineException or the output file cannot be read.
	 */
	public InputStream export(String typeExport,
			SynthesePatrouilleBirt synthesePatrouilleBirt, ServletContext sc,
			String format) {
		this.format = format;
		this.typeExport = typeExport;
		this.synthesePatrouilleBirt = synthesePatrouilleBirt;
		this.sc = sc;
		return (exporter());

	}

	/**
	 * Runs the report with whatever inputs the last export call stored in the fields.
	 */
	public InputStream exporter() {
		return (runReport());
	}

	public InputStream runReport() {

		Log.debug("runReport");
		BirtEngine birtEngine = new BirtEngine();
		BufferedInputStream reponse = null;
		birtReportEngine = birtEngine.getBirtEngine(sc);
		try {

			// Sans type d'export, la synthese patrouille est utilisee par defaut
			if (typeExport != null && !typeExport.equals(PATROUILLE)) {
				// Reached for TOURNEE and for any other non-null value that is not PATROUILLE, so
				// an unrecognised type string still renders the round design.
				design = birtReportEngine
						.openReportDesign(ConfigurationFactory.getInstance()
								.get("synthese.tournee.design"));

			} else {
				design = birtReportEngine
						.openReportDesign(ConfigurationFactory.getInstance()
								.get("synthese.patrouille.design"));
			}
			// A run-and-render task executes and renders in one pass, so no intermediate report
			// document is produced.
			IRunAndRenderTask task = birtReportEngine
					.createRunAndRenderTask(design);
			Map<String, Object> valeurs = new HashMap<String, Object>();

			// No report parameters are set here, unlike the dashboard exports. The design gets the
			// bean, an address and a library path only through the task's application context.
			task.getAppContext().put("synthesePatrouilleBirt",
					synthesePatrouilleBirt);
			task.getAppContext().put(
					"synthesePatrouilleAdresse",
					ConfigurationFactory.getInstance().get(
							"synthese.patrouille.adresse"));
			task.getAppContext().put(
					"libraryPass",
					ConfigurationFactory.getInstance().get(
							"synthese.patrouille.lib.path"));
			// A value recognised as PDF gets the PDF renderer with text wrapping, and one
			// recognised as ODT gets the ODT emitter. Anything else, an XLS value included, falls
			// back to the HTML render option with output format DOC.
			RenderOption renderOption;
			if (IExportService.FORMATS.estPDF(format)) {
				renderOption = new PDFRenderOption();
				renderOption.setOutputFormat("PDF");
				renderOption.setOption("pdfRenderOption.textWrapping", true);
			} else if (IExportService.FORMATS.estODT(format)) {
				renderOption = new RenderOption();
				renderOption
						.setEmitterID("org.eclipse.birt.report.engine.emitter.odt");
				renderOption.setOutputFormat("ODT");
			} else {
				renderOption = new HTMLRenderOption();
				renderOption.setOutputFormat("DOC");
			}

			// The extension below comes from format.toLowerCase, so format must not be null even
			// when it matches no known format.
			fileDestination = "";
			// The file name is unique per export. For example, format "PDF" gives
			// <synthese.tournee.chemin>\test<uuid>.pdf, joined with a literal backslash.
			fileDestination = ConfigurationFactory.getInstance().get(
					"synthese.tournee.chemin")
					+ "\\" + "test" + UUID.randomUUID() + "." + format.toLowerCase();
			// The renderer writes straight to this path, and the same path is read back after the
			// run.
			renderOption.setOutputFileName(fileDestination);
			renderOption.closeOutputStreamOnExit(true);
			task.setRenderOption(renderOption);
			// close sits in finally so the task is released even when run throws. An
			// EngineException then skips the file read, and the method returns null.
			try {
				task.run();
			} finally {
				task.close();
			}
			// These assignments only drop references; clearing the design field releases the
			// opened design until the next run opens one again.
			valeurs.clear();
			valeurs = null;
			renderOption = null;
			design = null;
			task = null;

			// The whole file is copied into memory, so the returned stream does not depend on the
			// file. The finally block deletes the file whether or not the read succeeded, and a
			// failed read leaves reponse null.
			File outfile = new File(fileDestination);
			try {
				reponse = new BufferedInputStream(new ByteArrayInputStream(
						Files.readAllBytes(outfile.toPath())));
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				outfile.delete();
			}

		} catch (EngineException e) {
			e.printStackTrace();
		}
		return reponse;

	}

	/**
	 * Runs when the garbage collector reclaims this exporter: after the superclass step it calls
	 * destroyBirtEngine on the birtEngine field, then drops the design and engine references.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		birtEngine.destroyBirtEngine();
		design = null;
		birtReportEngine = null;
	}

	/**
	 * Builds a sample SynthesePatrouilleBirt with fixed header values and 10 rows in each of its
	 * three lists. Each network row sets exactly one of seven road-condition columns, one of six
	 * weather columns and one of four CrC columns to "X". This holds because each switch draws
	 * from a range equal to its case count; for example a first draw of 3 sets only setEcMouille.
	 */
	private SynthesePatrouilleBirt returnDummySynthesePatrouilleBirt() {
		SynthesePatrouilleBean synthesePatrouille = new SynthesePatrouilleBean();
		synthesePatrouille.setDateDebut("21/11/2017");
		synthesePatrouille.setHeureDebut("08h00");
		synthesePatrouille.setDateFin("22/11/2017");
		synthesePatrouille.setHeureFin("21h00");
		synthesePatrouille.setCerd("CERD");
		synthesePatrouille.setDureePatrouille("37h00");
		synthesePatrouille.setVehicule("Vehicule");
		synthesePatrouille.setPatrouilleur("Patrouilleur");
		
		synthesePatrouille.setDeclenchementIntervention(10);
		synthesePatrouille.setNbReleve(12);
		synthesePatrouille.setLongueurPatrouille(1000);
		
		List<SynthesePatrouilleReseauBean> synthesePatrouilleReseauList = new ArrayList<>();
		int nbPatrouilleReseau = 10;
		for(int i = 0; i < nbPatrouilleReseau; i++) {
			SynthesePatrouilleReseauBean patrouilleReseau = new SynthesePatrouilleReseauBean();
			// Produces text such as "RD412 PR37 Abs905", with each number drawn from 1 to 999.
			patrouilleReseau.setLocalisation(new StringBuilder("RD").append(numAleatoire()).append(" PR").append(numAleatoire()).append(" Abs").append(numAleatoire()).toString());
			// Hours run from 0 to 23 and minutes from 0 to 59 with no zero padding, so 8 and 5
			// give "8h5".
			patrouilleReseau.setHeure(new StringBuilder().append(numAleatoire(0, 23)).append("h").append(numAleatoire(0, 59)).toString());
			switch(numAleatoire(1, 7)) {
			case 1:
				patrouilleReseau.setEcSeche("X");
				break;
			case 2:
				patrouilleReseau.setEcHumide("X");
				break;
			case 3:
				patrouilleReseau.setEcMouille("X");
				break;
			case 4:
				patrouilleReseau.setEcNeige("X");
				break;
			case 5:
				patrouilleReseau.setEcGivre("X");
				break;
			case 6:
				patrouilleReseau.setEcVerglas("X");
				break;
			case 7:
				patrouilleReseau.setEcCongeres("X");
				break;
			}
			patrouilleReseau.setSelResiduel(new StringBuilder().append(numAleatoire(0, 100)).toString());
			// The three temperatures are independent draws from -10 to 30.
			patrouilleReseau.setTempAir(numAleatoire(-10, 30));
			patrouilleReseau.setTempRose(numAleatoire(-10, 30));
			patrouilleReseau.setTempRoute(numAleatoire(-10, 30));
			switch(numAleatoire(1, 6)) {
			case 1:
				patrouilleReseau.setMeteoCouvert("X");
				break;
			case 2:
				patrouilleReseau.setMeteoDegage("X");
				break;
			case 3:
				patrouilleReseau.setMeteoPluie("X");
				break;
			case 4:
				patrouilleReseau.setMeteoNeige("X");
				break;
			case 5:
				patrouilleReseau.setMeteoBrouillard("X");
				break;
			case 6:
				patrouilleReseau.setMeteoVent("X");
				break;
			}
			switch(numAleatoire(1, 4)) {
			case 1:
				patrouilleReseau.setCrC1("X");
				break;
			case 2:
				patrouilleReseau.setCrC2("X");
				break;
			case 3:
				patrouilleReseau.setCrC3("X");
				break;
			case 4:
				patrouilleReseau.setCrC4("X");
				break;
			}
			synthesePatrouilleReseauList.add(patrouilleReseau);
		}
		List<SynthesePatrouilleInterventionVHBean> synthesePatrouilleInterventionVHList = new ArrayList<>();
		int nbPatrouilleInterventionVH = 10;
		// Each intervention row marks exactly one of setSalagePartiel, setSalageTotal or
		// setDeneigement, drawn from 1 to 3. Its three times are independent draws, so arrival can
		// come before the call.
		for(int i = 0; i < nbPatrouilleInterventionVH; i++) {
			SynthesePatrouilleInterventionVHBean patrouilleIntervention = new SynthesePatrouilleInterventionVHBean();
			patrouilleIntervention.setVehicule("Vehicule");
			patrouilleIntervention.setHeureAppel(new StringBuilder().append(numAleatoire(0, 23)).append("h").append(numAleatoire(0, 59)).toString());
			patrouilleIntervention.setHeureDepart(new StringBuilder().append(numAleatoire(0, 23)).append("h").append(numAleatoire(0, 59)).toString());
			patrouilleIntervention.setHeureArrivee(new StringBuilder().append(numAleatoire(0, 23)).append("h").append(numAleatoire(0, 59)).toString());
			patrouilleIntervention.setNumCircuitOuRd(new StringBuilder("RD").append(numAleatoire()).toString());
			switch(numAleatoire(1, 3)) {
			case 1:
				patrouilleIntervention.setSalagePartiel("X");
				break;
			case 2:
				patrouilleIntervention.setSalageTotal("X");
				break;
			case 3:
				patrouilleIntervention.setDeneigement("X");
				break;
			}
			synthesePatrouilleInterventionVHList.add(patrouilleIntervention);
		}
		List<SynthesePatrouilleEvenementBean> synthesePatrouilleEvenementList = new ArrayList<>();
		int nbPatrouilleEvenement = 10;
		// Event rows reuse the localisation and hour formats of the network rows, with fixed text
		// in the other fields.
		for(int i = 0; i < nbPatrouilleEvenement; i++) {
			SynthesePatrouilleEvenementBean patrouilleEvenement = new SynthesePatrouilleEvenementBean();
			patrouilleEvenement.setLocalisation(new StringBuilder("RD").append(numAleatoire()).append(" PR").append(numAleatoire()).append(" Abs").append(numAleatoire()).toString());
			patrouilleEvenement.setHeure(new StringBuilder().append(numAleatoire(0, 23)).append("h").append(numAleatoire(0, 59)).toString());
			patrouilleEvenement.setTypeEvenement("Type evenement");
			patrouilleEvenement.setType("Type");
			patrouilleEvenement.setObservation("Observation");
			synthesePatrouilleEvenementList.add(patrouilleEvenement);
		}
		SynthesePatrouilleBirt retour = new SynthesePatrouilleBirt(synthesePatrouille, synthesePatrouilleReseauList, synthesePatrouilleInterventionVHList, synthesePatrouilleEvenementList);
		return retour;
	}
	
	/**
	 * Shorthand for a number from 1 to 999 inclusive.
	 */
	private int numAleatoire() {
		return numAleatoire(1, 999);
	}

	/**
	 * Returns an int between min and max inclusive, assuming max >= min. Math.random lies in
	 * [0,1), so multiplying by (max - min + 1) and truncating gives 0 to max - min. For min 0 and
	 * max 23, a draw of 0.999 gives 23.976, which truncates to 23.
	 */
	private int numAleatoire(int min, int max) {
		return min + (int)(Math.random() * ((max - min) + 1));
	}
	
	/**
	 * Reads the image one byte at a time into a buffer sized to the file length. It returns the
	 * bytes as a URL-safe Base64 string, which uses '-' and '_' in place of '+' and '/'. On a read
	 * error the stack trace is printed and the bytes read so far are encoded.
	 */
	private String imgToString(File img) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(img);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		ByteArrayOutputStream bais = new ByteArrayOutputStream((int) img.length());
		int c = -1;
		try {
			while((c=fis.read())!=-1) {
				bais.write(c);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		try {
			fis.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return Base64.encodeBase64URLSafeString(bais.toByteArray());
	}
}
