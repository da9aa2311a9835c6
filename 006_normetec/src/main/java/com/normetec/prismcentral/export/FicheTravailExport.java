/*
 * Renders work-sheet reports for a set of event ids through the BIRT report engine and returns a
 * stream over the rendered file. export stores the ids, parameters, servlet context and format in
 * instance fields, and exporter then picks one of two render paths. runReport passes the ids and
 * the database connection settings as report parameters, so the design reads the data itself.
 * runReportV2 instead builds SyntheseEvenementBean objects in Java (details, photos as Base64,
 * field descriptions and version history) and hands them over through the task's app context. Both
 * paths write PDF, ODT or DOC to a uniquely named file, and export must fill the fields before
 * either render method runs.
 */
package com.normetec.prismcentral.export;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.IComposantFactory;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampTexte;
import com.normetec.prismbirtbean.SyntheseDescriptionEvenement;
import com.normetec.prismbirtbean.SyntheseEvenementBean;
import com.normetec.prismbirtbean.SyntheseHistoriqueEvenement;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.PrismI18n;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.data.IExportService;
import com.normetec.prismcentral.export.libreoffice.ReportComposantFactory;
import com.normetec.prismcentral.service.BusinessServiceDAO;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.outils.GLS;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.ServletContext;
import javax.xml.bind.DatatypeConverter;

import org.apache.commons.net.util.Base64;
import org.eclipse.birt.report.engine.api.EngineConfig;
import org.eclipse.birt.report.engine.api.EngineException;
import org.eclipse.birt.report.engine.api.HTMLRenderOption;
import org.eclipse.birt.report.engine.api.IReportEngine;
import org.eclipse.birt.report.engine.api.IReportRunnable;
import org.eclipse.birt.report.engine.api.IRunAndRenderTask;
import org.eclipse.birt.report.engine.api.PDFRenderOption;
import org.eclipse.birt.report.engine.api.RenderOption;

public class FicheTravailExport {
    /**
     * Static, so all instances share it. The render methods open their own design on each call
     * and do not read it.
     */
    private static IReportRunnable design = null;
    IReportEngine birtReportEngine = null;
    EngineConfig config = null;

    /**
     * Output format string, tested with IExportService.FORMATS.estPDF and then estODT; a value
     * that matches neither renders as DOC through an HTML render option.
     */
    String format;
    /**
     * Array copy of the ids, passed as the idEvenements report parameter by runReport;
     * listIdEvenements holds the same ids as a List for runReportV2.
     */
    Integer[] idsEvenements;
    List<Integer> listIdEvenements;
    String idUtilisateur;
    /**
     * Extra report parameters from the caller; runReport iterates over its entries, so it must not
     * be null when that path is taken.
     */
    private Map<String, Object> parametres;
    /**
     * Path of the file rendered by the most recent call, overwritten on each render.
     */
    String fileDestination = "";
    ServletContext sc = null;
    BirtEngine birtEngine = null;
    /**
     * Beans built by the last runReportV2 call, still held in the field after rendering.
     */
    List<SyntheseEvenementBean> syntheseEvenementBeanList;

    /**
     * Stores the arguments in fields and renders at once. The list is copied element by element
     * into an Integer array for the JDBC report, so an empty list gives an empty array. A null
     * list throws NullPointerException at size().
     */
    public InputStream export(List<Integer> idsEvenements, Map<String, Object> Parametres, ServletContext sc, String format)
    {
    	this.format = format;
    	listIdEvenements = idsEvenements;
        this.idsEvenements = new Integer[idsEvenements.size()];
        for (int index = 0; index < idsEvenements.size(); index++) {
        	this.idsEvenements[index] = idsEvenements.get(index);
        }
        this.parametres =Parametres;
		this.sc = sc;
		return this.exporter();
    }

    /**
     * Any value of fiche.travail.use.bean other than 1 selects runReport.
     */
    public InputStream exporter(){
    	// Bean-based report (V2) or the JDBC-based report, depending on configuration
    	if(ConfigurationFactory.getInstance().getInt("fiche.travail.use.bean") == 1)
    		return this.runReportV2();
    	else
    		return this.runReport();
        
    }

    /**
     * Renders the design named by stats.fiches.travail.design, passing the event ids and the JDBC
     * url, user and password from configuration as parameters. Returns null if the engine cannot
     * open or run the design, or if the output file cannot be opened; these errors are printed,
     * not thrown.
     */
    public InputStream runReport() {
    	System.out.println("runReport");
        BirtEngine birtEngine = new BirtEngine();

        BufferedInputStream reponse = null;
        // getBirtEngine receives the servlet context stored by export; calling this method without
        // export first leaves sc null.
        birtReportEngine = birtEngine.getBirtEngine(this.sc);
        try {
            IReportRunnable design = null;
            if (design == null) {
                design = birtReportEngine.openReportDesign(ConfigurationFactory
                        .getInstance().get("stats.fiches.travail.design"));
            }
            IRunAndRenderTask task = birtReportEngine
                    .createRunAndRenderTask(design);
            Map<String, Object> valeurs = new HashMap<String, Object>();
            valeurs.put("idEvenements", this.idsEvenements);
            valeurs.put("JDBCUrl",
                    ConfigurationFactory.getInstance().get("jdbc.url"));
            valeurs.put("JDBCUser",
                    ConfigurationFactory.getInstance().get("jdbc.username"));
            valeurs.put("JDBCPassword",
                    ConfigurationFactory.getInstance().get("jdbc.password"));
            // Caller parameters are added after the JDBC ones, so a caller key with the same name
            // replaces that value. The photosBirt entry is also placed in the task's app context,
            // so it can be read from there as well as being a parameter.
            for(Map.Entry<String, Object> parametre : parametres.entrySet()){
            	if(parametre.getKey().equals("photosBirt")){
            		valeurs.put(parametre.getKey(), parametre.getValue());
            		task.getAppContext().put("photosBirt", parametre
                            .getValue());
            	}
            	else
            		valeurs.put(parametre.getKey(), parametre.getValue());
            }
            task.setParameterValues(valeurs);
            RenderOption renderOption = null;
            // Example: a format for which estPDF is true gives a PDF render option with text
            // wrapping on; an ODT format uses the odt emitter; any other value falls through to
            // DOC.
            if (IExportService.FORMATS.estPDF(this.format)) {
                renderOption = new PDFRenderOption();
                renderOption.setOutputFormat("PDF");
                ((PDFRenderOption) renderOption).setOption(
                        "pdfRenderOption.textWrapping", true);
            } else if (IExportService.FORMATS.estODT(this.format)) {
                renderOption = new RenderOption();
                renderOption
                        .setEmitterID("org.eclipse.birt.report.engine.emitter.odt");
                renderOption.setOutputFormat("ODT");
            } else {
                renderOption = new HTMLRenderOption();
                renderOption.setOutputFormat("DOC");
            }
            // A distinct name for every call; the file is removed when the returned stream is
            // closed.
            fileDestination = "";
            fileDestination = ConfigurationFactory.getInstance().get(
                        "stats.fiches.travail.chemin")
                        + "\\test" + UUID.randomUUID() + ".pdf";

            renderOption.setOutputFileName(fileDestination);
            // The engine closes the output stream when rendering ends, so the file is complete
            // before it is opened again below.
            renderOption.closeOutputStreamOnExit(true);
            task.setRenderOption(renderOption);
            // task.close runs even when run throws, and the EngineException then goes to the outer
            // catch, which skips opening the file.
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
                // The caller must close the returned stream for the file to be deleted. If opening
                // fails, the method returns null and the file stays on disk.
                reponse = new BufferedInputStream(Files.newInputStream(outfile.toPath(), StandardOpenOption.DELETE_ON_CLOSE));
                return reponse;
            } catch (IOException e) {
                e.printStackTrace();
                return reponse;
            }
        } catch (EngineException e) {
            e.printStackTrace();
        }
        return reponse;
    }

    /**
     * Runs only if the garbage collector finalizes the instance; it also clears the static design,
     * which every instance shares.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        this.birtEngine.destroyBirtEngine();
        design = null;
        this.birtReportEngine = null;
    }
    /**
     * Follows the same render steps as runReport, but the data comes from beans built here rather
     * than from a JDBC query. The design at stats.fiches.travail.v2.design gets the bean list
     * under syntheseEvenementBean in the app context, along with two configuration values. Returns
     * null on engine or file errors, which are printed.
     */
    public InputStream runReportV2() {
    	System.out.println("runReport V2");
        BirtEngine birtEngine = new BirtEngine();

        BufferedInputStream reponse = null;
        this.birtReportEngine = birtEngine.getBirtEngine(this.sc);
        try {
            
            System.out
                    .println(ConfigurationFactory.getInstance().get("stats.fiches.travail.v2.design"));
            IReportRunnable design = null;
            if (design == null) {
                design = this.birtReportEngine
                        .openReportDesign(ConfigurationFactory.getInstance()
                                .get("stats.fiches.travail.v2.design"));
            }
            IRunAndRenderTask task = this.birtReportEngine
                    .createRunAndRenderTask(design);
            Map<String, Object> valeurs = new HashMap<String, Object>();
            // Loads every event and its version history through BusinessServiceDAO before the task
            // runs; only EngineException is caught here, so exceptions from this step reach the
            // caller.
            syntheseEvenementBeanList = this.getSyntheseEvenementBeanList(this.listIdEvenements);
            
            task.getAppContext().put("syntheseEvenementBean",
                    syntheseEvenementBeanList);
            
            task.getAppContext().put("synthesePatrouilleAdresse",
            		ConfigurationFactory.getInstance().get("synthese.patrouille.adresse"));
            task.getAppContext().put("libraryPass",
            		ConfigurationFactory.getInstance().get("synthese.patrouille.lib.path"));
            
            // The map stays empty, so no report parameter is set and all data reaches the design
            // through the app context.
            task.setParameterValues(valeurs);
            RenderOption renderOption = null;
            if (IExportService.FORMATS.estPDF(this.format)) {
                renderOption = new PDFRenderOption();
                renderOption.setOutputFormat("PDF");
                ((PDFRenderOption) renderOption).setOption(
                        "pdfRenderOption.textWrapping", true);
            } else if (IExportService.FORMATS.estODT(this.format)) {
                renderOption = new RenderOption();
                renderOption
                        .setEmitterID("org.eclipse.birt.report.engine.emitter.odt");
                renderOption.setOutputFormat("ODT");
            } else {
                renderOption = new HTMLRenderOption();
                renderOption.setOutputFormat("DOC");
            }
            fileDestination = "";
            fileDestination = ConfigurationFactory.getInstance().get(
                        "stats.fiches.travail.chemin")
                        + "\\test" + UUID.randomUUID() + ".pdf";

            renderOption.setOutputFileName(fileDestination);
            renderOption.closeOutputStreamOnExit(true);
            task.setRenderOption(renderOption);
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
                // On a failed open the exception is printed and reponse stays null, which is what
                // the method returns.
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
	 * Builds one SyntheseEvenementBean for each event of every Situation the service returns for
	 * the ids, so the list follows the order of situations and their events. Each event's Nature
	 * is deep-copied from the shared map before chargerValeurs fills it with that event's values.
	 * This keeps the map entries unchanged for the next event.
	 */
	private List<SyntheseEvenementBean> getSyntheseEvenementBeanList(List<Integer> listIdEvenements) {
		List<SyntheseEvenementBean> syntheseEvenementBeanList = new ArrayList<SyntheseEvenementBean>();
		IBusinessService service = new BusinessServiceDAO();
		IBusinessService.EvenementFiltre filtre = IBusinessService.EvenementFiltre.byIds(listIdEvenements);
		List<Situation> situations = service.getEvenements(filtre, null);

		Map<String, Nature> natures = service.getNatures();
		IComposantFactory factory = new ReportComposantFactory();
		File basedir = new File(ConfigurationFactory.getInstance().get("photo.repertoire"));
		boolean indatabase = Boolean
				.parseBoolean(ConfigurationFactory.getInstance().get("photo.usedatabase"));
		// Creation and update dates show a two-digit year with the time, in the form dd/MM/yy -
		// HH:mm; history rows put the date (four-digit year) and the time in separate fields.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy - HH:mm");
		SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat sdfHeure = new SimpleDateFormat("HH:mm");

		for (Situation s : situations) {
			for (Evenement evt : s.getEvenements()) {
				SyntheseEvenementBean syntheseEvenementBean = new SyntheseEvenementBean();
				Nature n = (Nature) DeepCopy.copy((Nature) natures.get(evt.getValeurNature().getCode()));
				n.chargerValeurs(evt.getValeurNature());
				syntheseEvenementBean.setTypeEvenement(n.getLabel());
				syntheseEvenementBean.setIdEvenement(evt.getCodeEvenement());
				// Example: axis A1, PR 12, offset 350 and direction 1 give "A1 PR 12 Abs 350, sens
				// 1".
				String localisation = evt.getLocalisation().getAxe() + " PR " + evt.getLocalisation().getPrDebut()
						+ " Abs " + evt.getLocalisation().getAbsPrDebut() + ", sens "
						+ evt.getLocalisation().getSensPr();
				syntheseEvenementBean.setLocalisation(localisation);
				// Rounded to whole units before " m" is appended: 412.6 gives "413 m" and 412.4
				// gives "412 m".
				String altitude = Math.round(evt.getLocalisation().getPositionDebut().getAltitude()) + " m";
				syntheseEvenementBean.setAltitude(altitude);
				syntheseEvenementBean.setCommune(evt.getLocalisation().getCommune());
				syntheseEvenementBean.setDateCreation(dateFormat.format(new Date(evt.getDateCreation())));
				syntheseEvenementBean.setDateDerniereModification(dateFormat.format(new Date(evt.getDateMaj())));
				// A lookup failure is printed and leaves vc null, so the bean's comment is simply
				// not set. A value that is found is cast to ValeurChampTexte.
				ValeurChamp vc = null;
				try {
					vc = MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "commentaire");
				} catch (Exception e) {

					e.printStackTrace();
				}
				if (vc != null)
					syntheseEvenementBean.setCommentaire(((ValeurChampTexte) (Object) vc).getValeur());
				// On disk, photos are stored under basedir/idSituation/idReference. When
				// photo.usedatabase is true they are instead fetched by file name from the
				// service; a null result is skipped, and a missing disk file is logged and
				// skipped.
				File dir = new File(basedir, evt.getIdSituation() + File.separator + evt.getIdReference());
				List<String> photos = new ArrayList<String>();
				for (String filename : evt.getPhotos()) {
					if (indatabase) {
						byte[] data = service.getPhoto(filename);
						if (data != null)
							photos.add(DatatypeConverter.printBase64Binary(data));
					} else {
						File file = new File(dir, filename);
						if (file.exists())
							photos.add(imgToString(file));
						else
							Log.error("image introuvable dans le répertoire");
					}
				}
				syntheseEvenementBean.setPhotos(photos);
				Map<String, Champ> champsMap = MetierCommun.getChamps(n.getChamps());
				// Only fields kept by getChampsFiltresTest are rendered, and each is turned into
				// text through the report component factory.
				List<Champ> champs = MetierCommun.getChampsFiltresTest(n.getChamps(), champsMap);
				List<SyntheseDescriptionEvenement> listeDescriptionEvenement = new ArrayList<SyntheseDescriptionEvenement>();
				for (Champ c : champs) {
					
					String value = (String) c.getView(factory);
					// Fields whose view is empty are dropped. A field without a label becomes a
					// row with an empty key, and fields labelled Localisation or Commentaire add
					// no row.
					if (!GLS.estVide(value)) {
						if (GLS.estVide(c.getLibelle())) {
							SyntheseDescriptionEvenement descriptionEvenement = new SyntheseDescriptionEvenement();
							descriptionEvenement.setCle("");
							descriptionEvenement.setValeur(value == null ? "" : value);
							listeDescriptionEvenement.add(descriptionEvenement);
						} else if(c.getLibelle().equals("Localisation") || c.getLibelle().equals("Commentaire"))
						{
							// already shown in dedicated fields
						}
						else{
							SyntheseDescriptionEvenement descriptionEvenement = new SyntheseDescriptionEvenement();
							descriptionEvenement.setCle(c.getLibelle());
							descriptionEvenement.setValeur(value == null ? "" : value);
							listeDescriptionEvenement.add(descriptionEvenement);
						}
					}
				}
				syntheseEvenementBean.setDescriptions(listeDescriptionEvenement);

				// Fetches all versions of the event and reads them from the first Situation
				// returned; an empty result throws at get(0).
				IBusinessService.EvenementFiltre f = IBusinessService.EvenementFiltre.getVersions(evt);
				List<Situation> ss = service.getEvenements(f, null);
				List<Evenement> versions = ((Situation) ss.get(0)).getEvenements();
				// most recent version first
				Collections.sort(versions, new Comparator<Evenement>() {
					@Override
					public int compare(Evenement e1, Evenement e2) {
						// Subtracting e1 from e2 sorts descending, so versions 1, 3, 2 come out as
						// 3, 2, 1.
						return e2.getNumVersion() - e1.getNumVersion();
					}
				});
				List<SyntheseHistoriqueEvenement> listeSyntheseHistoriqueEvenement = new ArrayList<SyntheseHistoriqueEvenement>();
				for(Evenement version : versions)
				{
					SyntheseHistoriqueEvenement historiqueEvenement = new SyntheseHistoriqueEvenement();
					historiqueEvenement.setAuteur(version.getCodeUtilisateur());
					long date = version.getDateMaj();
					// The raw millisecond value is kept as text alongside the formatted date and
					// time.
					historiqueEvenement.setTime(date + "");
					historiqueEvenement.setDate(sdfDate.format(new Date(date)));
					historiqueEvenement.setHeure(sdfHeure.format(new Date(date)));
					// The first test that matches wins. A finished version shows as closed even if
					// it is version 1. Otherwise version 1 shows as creation even if it is
					// cancelled or scheduled, and any version that matches no test shows as a
					// modification.
					if (version.isTermine()) {
						historiqueEvenement.setEtat(PrismI18n.getString("evenement.etat.cloture"));
					} else if(version.getNumVersion() == 1){
						historiqueEvenement.setEtat(PrismI18n.getString("evenement.etat.creation"));
					} else if (version.isAnnule()) {
						historiqueEvenement.setEtat(PrismI18n.getString("evenement.etat.annule"));
					} else if(version.isProgramme()){
						historiqueEvenement.setEtat(PrismI18n.getString("evenement.etat.programme"));
					}else {
						historiqueEvenement.setEtat(PrismI18n.getString("evenement.etat.modification"));
					}
					listeSyntheseHistoriqueEvenement.add(historiqueEvenement);
				}
				syntheseEvenementBean.setHistoriques(listeSyntheseHistoriqueEvenement);
				syntheseEvenementBeanList.add(syntheseEvenementBean);
			}
		}
		return syntheseEvenementBeanList;
	}

    /**
     * Reads the file byte by byte into a buffer sized from the file length and returns it as
     * URL-safe Base64 without padding, unlike the standard alphabet used for photos from the
     * database. A file that cannot be opened gives an empty string. After a read error, the bytes
     * read so far are still encoded.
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
			while ((c = fis.read()) != -1)
				bais.write(c);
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
