/*
 * Produces an event summary sheet by running a BIRT report design and returns a stream on the file
 * the engine writes. export copies the event ids and parameters into fields and then calls
 * runReport through exporter. runReport opens the design named in the configuration and puts a
 * generated bean list and a library path into the task's application context. It passes every
 * parameter as a report parameter, picks the output format and writes to a uniquely named file in
 * the configured directory. finalize destroys the engine, which exists only after runReport has
 * run.
 */
package com.normetec.prismcentral.export;

import com.normetec.prismbirtbean.SyntheseDescriptionEvenement;
import com.normetec.prismbirtbean.SyntheseEvenementBean;
import com.normetec.prismbirtbean.SyntheseHistoriqueEvenement;
import com.normetec.prismcentral.data.IExportService;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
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

public class FicheSyntheseEvenement {
	/**
	 * Shared by all instances. Each run opens its own design in a local variable instead, so this
	 * field is not used by runReport.
	 */
	private static IReportRunnable design = null;
	IReportEngine birtReportEngine = null;
	EngineConfig config = null;
	String format;
	Integer[] idsEvenements;
	String idUtilisateur;
	private Map<String, Object> parametres;
	String fileDestination = "";
	ServletContext sc = null;
	BirtEngine birtEngine = null;
	List<SyntheseEvenementBean> syntheseEvenementBeanList;

	/**
	 * parametres must not be null, because runReport iterates over it.
	 */
	public InputStream export(List<Integer> idsEvenements, Map<String, Object> parametres, ServletContext sc, String format) {

		this.format = format;
		this.idsEvenements = new Integer[idsEvenements.size()];
		for (int i = 0; i < idsEvenements.size(); i++) {
			this.idsEvenements[i] = idsEvenements.get(i);
		}

		this.parametres = parametres;
		this.sc = sc;
		return exporter();
	}

	public InputStream exporter() {
		return runReport();
	}

	/**
	 * Returns null when the design cannot be opened or the output file cannot be found. The caller
	 * must close the returned stream, and nothing here deletes the file afterwards.
	 */
	public InputStream runReport() {

		birtEngine = new BirtEngine();
		IReportRunnable design = null;
		BufferedInputStream reponse = null;
		birtReportEngine = birtEngine.getBirtEngine(sc);

		try {
			// The local design always starts null, so the design file is opened again on each run.
			if (design == null) {
				design = birtReportEngine.openReportDesign(ConfigurationFactory.getInstance().get("stats.fiches.travail.design"));
			}

			IRunAndRenderTask task = birtReportEngine.createRunAndRenderTask(design);
			Map<String, Object> valeurs = new HashMap<String, Object>();
			syntheseEvenementBeanList = new ArrayList<SyntheseEvenementBean>();
			syntheseEvenementBeanList.add(returnDummySyntheseEvenementBean());
			// The report receives a list holding one bean built by
			// returnDummySyntheseEvenementBean, under the key "syntheseEvenementBean".
			task.getAppContext().put("syntheseEvenementBean", syntheseEvenementBeanList);
			task.getAppContext().put("libraryPass", ConfigurationFactory.getInstance().get("synthese.patrouille.lib.path"));

			for (Map.Entry<String, Object> parametre : this.parametres.entrySet()) {
				// "photosBirt" is also placed in the application context as well as in the
				// parameters; every other entry goes only into the parameters.
				if (parametre.getKey().equals("photosBirt")) {
					valeurs.put(parametre.getKey(), parametre.getValue());
					task.getAppContext().put("photosBirt", parametre.getValue());
				} else {
					valeurs.put(parametre.getKey(), parametre.getValue());
				}

			}

			task.setParameterValues(valeurs);

			RenderOption renderOption;
			// A PDF format wraps text, and ODT uses the ODT emitter. Any other value falls through
			// to an HTML option with output format DOC, so the file name ends in ".doc".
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
			fileDestination = "";
			// Each run writes its own file, named with the extension of the output format.
			fileDestination = new File(ConfigurationFactory.getInstance().get("stats.fiches.travail.chemin"),
					"fiche-" + UUID.randomUUID() + "." + renderOption.getOutputFormat().toLowerCase()).getPath();

			renderOption.setOutputFileName(fileDestination);
			renderOption.closeOutputStreamOnExit(true);
			task.setRenderOption(renderOption);

			try {
				task.run();
			} finally {
				// Libère les ports et les fichiers temporaires générés
				task.close();
			}
			valeurs.clear();
			valeurs = null;

			renderOption = null;
			design = null;
			task = null;

			// The file is opened only after run has finished and the task has been closed.
			File outfile = new File(fileDestination);
			try {
				reponse = new BufferedInputStream(new FileInputStream(outfile));
				return reponse;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} catch (EngineException e) {
			e.printStackTrace();
		}

		return reponse;

	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// birtEngine is assigned only in runReport, so if runReport never ran this call throws.
		birtEngine.destroyBirtEngine();
		design = null;
		birtReportEngine = null;
		
	}

	/**
	 * Builds a bean from random numbers and fixed text, such as the location "RD412 PR7 Abs903".
	 * Dates have no zero padding, so one can read "3/7/17 - 9:5". It creates ten description
	 * entries and ten history entries. Its two photos are both read from the same fixed path and
	 * are empty strings if that file is missing.
	 */
	private SyntheseEvenementBean returnDummySyntheseEvenementBean() {
		SyntheseEvenementBean retour = new SyntheseEvenementBean();
		retour.setLocalisation("RD" + numAleatoire() + " PR" + numAleatoire() + " Abs" + numAleatoire());
		retour.setAltitude(String.valueOf(numAleatoire(0, 1000)) + " m");
		retour.setCommune("commune sur test");
		retour.setDateCreation(String.valueOf(numAleatoire(1, 30)) + "/" + numAleatoire(1, 12) + "/17" + " - " + numAleatoire(0, 23) + ":" + numAleatoire(0, 59));
		retour.setDateDerniereModification(String.valueOf(numAleatoire(1, 30)) + "/" + numAleatoire(1, 12) + "/17" + " - " + numAleatoire(0, 23) + ":"
				+ numAleatoire(0, 59));
		retour.setCommentaire("Commentaire");

		List<SyntheseDescriptionEvenement> syntheseDescriptionEvenementList = new ArrayList<>();

		int nbDescription = 10;
		for (int i = 0; i < nbDescription; i++) {
			SyntheseDescriptionEvenement descriptionEvenement = new SyntheseDescriptionEvenement();
			descriptionEvenement.setCle("cle" + String.valueOf(i));
			descriptionEvenement.setValeur("valeur" + String.valueOf(i));
			syntheseDescriptionEvenementList.add(descriptionEvenement);
		}
		retour.setDescriptions(syntheseDescriptionEvenementList);

		List<SyntheseHistoriqueEvenement> syntheseHistoriqueEvenementList = new ArrayList<>();

		int nbHistorique = 10;
		for (int i = 0; i < nbHistorique; i++) {
			SyntheseHistoriqueEvenement historiqueEvenement = new SyntheseHistoriqueEvenement();
			historiqueEvenement.setAuteur("Auteur");
			historiqueEvenement.setDate(String.valueOf(numAleatoire(1, 30)) + "/" + numAleatoire(1, 12) + "/17");
			historiqueEvenement.setHeure(String.valueOf(numAleatoire(0, 23)) + ":" + numAleatoire(0, 59));
			historiqueEvenement.setEtat("Etat");
			syntheseHistoriqueEvenementList.add(historiqueEvenement);
		}

		retour.setDescriptions(syntheseDescriptionEvenementList);
		List<String> photos = new ArrayList<>();
		photos.add(imgToString(new File("C:/WORK/test.jpg")));
		photos.add(imgToString(new File("C:/WORK/test.jpg")));
		retour.setPhotos(photos);
		return retour;
	}

	private int numAleatoire() {
		return numAleatoire(1, 999);
	}

	/**
	 * Both bounds are inclusive: Math.random() lies in [0, 1), so for (1, 12) the product
	 * truncates to 0 through 11, and adding 1 gives 1 through 12.
	 */
	private int numAleatoire(int min, int max) {
		return min + (int) (Math.random() * ((max - min) + 1));
	}

	/**
	 * Reads the file one byte at a time into a buffer sized from the file length. After a read
	 * error it keeps the bytes read so far. The result uses the URL-safe Base64 alphabet.
	 */
	private String imgToString(File img) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(img);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return "";
		}
		ByteArrayOutputStream bais = new ByteArrayOutputStream((int) img.length());
		int c = -1;
		try {
			while ((c = fis.read()) != -1) {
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
