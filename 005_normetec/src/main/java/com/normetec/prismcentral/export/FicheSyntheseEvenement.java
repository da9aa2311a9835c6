/*
 * Renders an event summary sheet through the BIRT report engine and hands the result back as a
 * stream on a temporary file. export copies the event ids, parameters and format into fields, then
 * exporter calls runReport, which opens the report design (cached in a static field), fills a
 * run-and-render task's context and parameters, picks render options from the format and writes
 * the output file. The report data is one generated sample bean, not data looked up from the ids.
 * Any engine or file error is printed and the method returns null.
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
	 * Shared by every instance. runReport fills it only when empty, then sets it back to null
	 * after a successful render, and finalize clears it too, so the next run opens the design
	 * again from configuration.
	 */
	private static IReportRunnable design = null;
	IReportEngine birtReportEngine = null;
	EngineConfig config = null;
	String format;
	Integer[] idsEvenements;
	String idUtilisateur;
	private Map<String, Object> parametres;
	
	String fileDestination = "";
	BirtEngine birtEngine = null;
	
	List<SyntheseEvenementBean> syntheseEvenementBeanList;

	/**
	 * This is the entry point to use, because runReport reads the parametres and format fields
	 * that only this method sets. Calling exporter first would fail when the null parametres map
	 * is iterated.
	 */
	public InputStream export(List<Integer> idsEvenements,
			Map<String, Object> parametres, String format) {
		
		this.format = format;
		this.idsEvenements = new Integer[idsEvenements.size()];
		for (int index = 0; index < idsEvenements.size(); index++) {
			this.idsEvenements[index] = idsEvenements.get(index);
		}

		this.parametres = parametres;
		return exporter();
	}

	public InputStream exporter() {
		return runReport();
	}

	public InputStream runReport() {
		// Each run creates a new BirtEngine. The field keeps only the latest one, which finalize
		// destroys.
		birtEngine = new BirtEngine();
		BufferedInputStream reponse = null;

		birtReportEngine = birtEngine.getBirtEngine();

		try {
			IReportRunnable designCourant = design;
			// The design is read from the path under the configuration key
			// "stats.fiches.travail.design" only when the static cache is empty.
			if (designCourant == null) {
				designCourant = birtReportEngine
						.openReportDesign(ConfigurationFactory.getInstance()
								.get("stats.fiches.travail.design"));
				design = designCourant;
			}
			IRunAndRenderTask task = birtReportEngine
					.createRunAndRenderTask(designCourant);

			Map<String, Object> valeurs = new HashMap<String, Object>();
			syntheseEvenementBeanList = new ArrayList<SyntheseEvenementBean>();
			// The design reads its dataset from the task's app context under
			// "syntheseEvenementBean", here a list of exactly one generated bean.
			syntheseEvenementBeanList.add(returnDummySyntheseEvenementBean());

			task.getAppContext().put("syntheseEvenementBean", syntheseEvenementBeanList);

			// On remplie le context (tableaux)
			task.getAppContext().put("libraryPass",
					ConfigurationFactory.getInstance().get("synthese.patrouille.lib.path"));
			// Every entry becomes a report parameter, and the "photosBirt" entry is also put in
			// the app context so the design can reach it from there.
			for (Map.Entry<String, Object> parametre : parametres.entrySet()) {
				if (parametre.getKey().equals("photosBirt")) {
					valeurs.put(parametre.getKey(), parametre.getValue());
					task.getAppContext().put("photosBirt", parametre.getValue());
					continue;
				}

				valeurs.put(parametre.getKey(), parametre.getValue());
			}
			task.setParameterValues(valeurs);
			RenderOption renderOption;
			// PDF gets text wrapping, ODT is chosen by emitter ID, and every other format falls
			// back to HTML options with output format "DOC".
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
			fileDestination = ConfigurationFactory.getInstance().get("dir.tmp")
					+ "/" + System.nanoTime() + ".pdf";

			renderOption.setOutputFileName(fileDestination);
			renderOption.closeOutputStreamOnExit(true);

			task.setRenderOption(renderOption);
			// The task is closed in finally so it is released even when run throws. An
			// EngineException then skips the file read, and the method returns null.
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
			try {
				// If the engine wrote no file, the FileNotFoundException is printed and the caller
				// receives null, so callers must check for it.
				reponse = new BufferedInputStream(new FileInputStream(outfile));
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
	    birtEngine.destroyBirtEngine();
	    design = null;
	    birtReportEngine = null;
	}
	
	// Données de test aléatoires
	private SyntheseEvenementBean returnDummySyntheseEvenementBean(){
		SyntheseEvenementBean retour = new SyntheseEvenementBean();
		
		retour.setLocalisation("RD" + numAleatoire()+ " PR" + numAleatoire() + " Abs" + numAleatoire());
		retour.setAltitude(numAleatoire(0,1000) + " m");
		retour.setCommune("commune sur test");
		retour.setDateCreation(numAleatoire(1,30) + "/" + numAleatoire(1,12) + "/17" + " - " + numAleatoire(0,23) + ":"+ numAleatoire(0,59));
		retour.setDateDerniereModification(numAleatoire(1,30) + "/" + numAleatoire(1,12) + "/17" + " - " + numAleatoire(0,23) + ":"+ numAleatoire(0,59));
		retour.setCommentaire("Commentaire");
		// On cré une liste de description sur le même principe
		List<SyntheseDescriptionEvenement> syntheseDescriptionEvenementList= new ArrayList<SyntheseDescriptionEvenement>();
		int nbDescription = 10;
		for(int i =0 ; i < nbDescription ; i++){
			SyntheseDescriptionEvenement descriptionEvenement = new SyntheseDescriptionEvenement();
			descriptionEvenement.setCle("cle" + i);
			descriptionEvenement.setValeur("valeur" + i);
			syntheseDescriptionEvenementList.add(descriptionEvenement);
		}
		retour.setDescriptions(syntheseDescriptionEvenementList);
		//Puis les historique
		List<SyntheseHistoriqueEvenement> syntheseHistoriqueEvenementList= new ArrayList<SyntheseHistoriqueEvenement>();
		int nbHistorique = 10;
		
		for(int i =0 ; i < nbHistorique ; i++){
			SyntheseHistoriqueEvenement historiqueEvenement = new SyntheseHistoriqueEvenement();
			historiqueEvenement.setAuteur("Auteur");
			historiqueEvenement.setDate(numAleatoire(1,30) + "/" + numAleatoire(1,12) + "/17");
			historiqueEvenement.setHeure(numAleatoire(0,23) + ":"+ numAleatoire(0,59));
			historiqueEvenement.setEtat("Etat");
			syntheseHistoriqueEvenementList.add(historiqueEvenement);
		}
		retour.setDescriptions(syntheseDescriptionEvenementList);
		//Puis les photos
		List<String> photos = new ArrayList<String>();
		photos.add(imgToString(new File("C:/WORK/test.jpg")));
		photos.add(imgToString(new File("C:/WORK/test.jpg")));
		retour.setPhotos(photos);
		
		return retour;
	}
	
	private int numAleatoire(){
		return numAleatoire(1, 999);
	}
	
	private int numAleatoire(int min, int max){
		// The range is inclusive at both ends. For example, min 1 and max 12 gives
		// Math.random()*12 in [0,12), the cast gives 0 to 11, and adding 1 gives 1 to 12.
		return min + (int)(Math.random() * ((max - min) + 1));
	}
	
	/**
	 * Returns the file as URL-safe Base64 text, or an empty string if the file can't be opened.
	 */
	private String  imgToString( File img){
	    
	    // reads input image
	    FileInputStream fis = null;
		try {
			fis = new FileInputStream(img);	
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return "";
		}
	    
	    // creates output stream
	    ByteArrayOutputStream bais = new ByteArrayOutputStream((int) img.length());
	 
	    // converts image to byte array
	    int c = -1;
	    try {
			// The file is read one byte at a time. On an IOException the bytes already read are
			// still encoded and returned.
			while( ( c = fis.read( ) ) != -1 ){
			  bais.write( c );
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
