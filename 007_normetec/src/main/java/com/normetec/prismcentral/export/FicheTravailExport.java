/*
 * Builds work-sheet reports for a set of event ids with the BIRT report engine and returns the
 * rendered file as a stream. A caller invokes one of the export methods. It stores the ids,
 * parameters, format and optional design name in fields, then calls exporter, which picks one of
 * two rendering paths from configuration. The first path passes the id array and the database
 * connection settings to the report as parameters. The second loads the events through the
 * business service and turns each event, or each of its versions when history is requested, into
 * report beans: location text, map image, comment, photos, field descriptions and history. It puts
 * those beans into the task's application context. Both paths write the output to a time-named
 * file in the configured temporary directory and open that file for reading.
 */
package com.normetec.prismcentral.export;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Voie;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.IComposantFactory;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampTexte;
import com.normetec.prismandroid.model.tunnel.PointParticulier;
import com.normetec.prismbirtbean.SyntheseDescriptionEvenement;
import com.normetec.prismbirtbean.SyntheseEvenementBean;
import com.normetec.prismbirtbean.SyntheseEvenementHistoriseBean;
import com.normetec.prismbirtbean.SyntheseHistoriqueEvenement;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.PrismI18n;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.data.IExportService;
import com.normetec.prismcentral.export.exception.MemoryException;
import com.normetec.prismcentral.export.libreoffice.ReportComposantFactory;
import com.normetec.prismcentraldata.util.ImageEvenement;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import gls.outils.GLS;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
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

/**
 * Holds the inputs of the latest export call in instance fields that exporter, runReport and
 * runReportV2 read, so the run methods rely on an export method having set ids, parameters and
 * format first.
 */
public class FicheTravailExport {
	// Memoire libre minimale (en Mo) en dessous de laquelle on arrete d'ajouter les photos
	private static int MINIMUM_FREE_MEMORY = 50;
	/**
	 * Default zoom span passed to ImageEvenement.getImage; the non-historised path lets an
	 * image.delta.evt.<nature code> key replace it, while the historised path always uses this
	 * value.
	 */
	private static final double DELTA_EVENEMENT_IMAGE = 0.025;
	/**
	 * Fallback width and height in pixels of the map image when evenementImageWidth or
	 * evenementImageHeight is not configured.
	 */
	private static final int EVENEMENT_IMAGE_WIDTH = 750;
	private static final int EVENEMENT_IMAGE_HEIGHT = 750;
	private static IReportRunnable design = null;
	/**
	 * Engine taken from birtEngine at the start of each run method; every run creates a new
	 * BirtEngine wrapper and replaces this reference.
	 */
	IReportEngine birtReportEngine = null;
	EngineConfig config = null;

	// Les formats : PDF / ODT / DOC
	String format;
	/**
	 * Array copy of the ids, passed whole as the idEvenements parameter of the first report path.
	 */
	Integer[] idsEvenements;
	/**
	 * The caller's list itself, kept by reference; the bean path reads its first element for the
	 * report parameter and loads events for all of them.
	 */
	List<Integer> listIdEvenements;

	String idUtilisateur;


	/**
	 * Contient les parametres passes au rapport
	 */
	private Map<String, Object> parametres;
	/**
	 * Path of the latest rendered file, rebuilt on each run from dir.tmp, a slash,
	 * System.nanoTime() and ".pdf".
	 */
	String fileDestination = "";


	/**
	 * Wrapper that supplies birtReportEngine; finalize calls destroyBirtEngine on it.
	 */
	BirtEngine birtEngine = null;

	/**
	 * Beans handed to the report by runReportV2; in the historised case this is the flattened list
	 * of every version.
	 */
	List<SyntheseEvenementBean> syntheseEvenementBeanList;

	/**
	 * Per-situation version lists, filled only when the Historisee parameter is true.
	 */
	List<SyntheseEvenementHistoriseBean> syntheseEvenementHistoriseBeanList;

	/**
	 * Source of events, natures, users, photos, tunnels and configuration values for the whole
	 * export.
	 */
	IBusinessService service = null;
	/**
	 * Design file name appended to design.path; null selects the configured default design of the
	 * chosen path.
	 */
	private String document = null;

	/**
	 * The memory threshold is a static field, so each new instance overwrites it for all instances
	 * with the configured minimumFreeMemory value (default 50); it is later multiplied by 1000 *
	 * 1000, so 50 means 50,000,000 bytes of free heap.
	 */
	public FicheTravailExport(IBusinessService service) {
		this.service = service;
		MINIMUM_FREE_MEMORY = service.getConfiguration().getInt("minimumFreeMemory", 50);
	}

	// Sans document
	public InputStream export(List<Integer> idsEvenements, Map<String, Object> parametres, String format) {
		// Stores format, ids and parameters and renders, leaving the document field as it already
		// is, which is null on a fresh instance.
		Log.debug("export sans document");
		this.format = format;
		listIdEvenements = idsEvenements;
		// The array mirrors the list element by element: ids [12, 7] give {12, 7}; an empty list
		// gives an empty array, but runReportV2 then needs at least one id.
		this.idsEvenements = new Integer[idsEvenements.size()];
		for (int index = 0; index < idsEvenements.size(); index++) {
			this.idsEvenements[index] = idsEvenements.get(index);
			Log.debug("idEvenement : " + String.valueOf(idsEvenements.get(index)));
		}

		this.parametres = parametres;
		// Returns null when rendering fails, as described on runReport and runReportV2.
		return exporter();
	}

	// Avec document
	public InputStream export(List<Integer> idsEvenements, Map<String, Object> parametres, String document, String format) {
		// Same steps as the other export method, plus the design name that the run methods append
		// to design.path.
		Log.debug("export avec document : " + document);
		this.format = format;
		listIdEvenements = idsEvenements;
		this.idsEvenements = new Integer[idsEvenements.size()];
		for (int index = 0; index < idsEvenements.size(); index++) {
			this.idsEvenements[index] = idsEvenements.get(index);
			Log.debug("idEvenement : " + String.valueOf(idsEvenements.get(index)));
		}
		// document is read on each call; a name is appended to design.path.
		this.document = document;
		this.parametres = parametres;
		return exporter();
	}	
	
	/**
	 * Writes NbPhotosParLigne into the caller's own parameter map (configured value, default 3)
	 * before either path reads it, so the map is modified by the call.
	 */
	public InputStream exporter() {
		parametres.put("NbPhotosParLigne", service.getConfiguration().getInt("NbPhotosParLigne", 3));
		// Only the value 1 for fiche.travail.use.bean selects the bean-based path; any other value
		// takes the parameter-driven path.
		if (ConfigurationFactory.getInstance().getInt("fiche.travail.use.bean") == 1) {
			return runReportV2();
		} else {
			return runReport();
		}
	}

	/**
	 * Renders a design that fetches its own data from the ids and the JDBC settings passed as
	 * parameters. Returns a buffered stream on the output file, or null when the engine raises
	 * EngineException or the file cannot be opened; the caller owns the stream and must close it.
	 */
	public InputStream runReport() {
		Log.debug("runReport");
		birtEngine = new BirtEngine();

		InputStream reponse = null;
		File outfile = null;

		// A fresh BirtEngine is created for each run, and its engine is used for this single task.
		birtReportEngine = birtEngine.getBirtEngine();
		try {
			// open report design
			IReportRunnable design;
			// A design name from the export call takes precedence over the
			// stats.fiches.travail.design default path.
			if (document != null) {
				design = birtReportEngine.openReportDesign(ConfigurationFactory.getInstance().get("design.path") + document);
				System.out.println(ConfigurationFactory.getInstance().get("design.path") + document);
			} else {
				design = birtReportEngine.openReportDesign(ConfigurationFactory.getInstance().get("stats.fiches.travail.design"));
				System.out.println(ConfigurationFactory.getInstance().get("stats.fiches.travail.design"));
			}
			// create task to run and render report
			IRunAndRenderTask task = birtReportEngine.createRunAndRenderTask(design);


			// Parameters given to the task: the ids and the connection settings first, then every
			// entry of parametres, which overwrites any of these keys if it reuses the name.
			Map<String, Object> valeurs = new HashMap<String, Object>();
			valeurs.put("idEvenements", idsEvenements);
			valeurs.put("JDBCUrl", ConfigurationFactory.getInstance().get("jdbc.url"));
			valeurs.put("JDBCUser", ConfigurationFactory.getInstance().get("jdbc.username"));
			valeurs.put("JDBCPassword", ConfigurationFactory.getInstance().get("jdbc.password"));

			Iterator<Map.Entry<String, Object>> it = parametres.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Object> parametre = it.next();
				// photosBirt is also placed in the application context, so report scripts can
				// reach the object itself and not only the parameter value.
				if (parametre.getKey().equals("photosBirt")) {
					valeurs.put(parametre.getKey(), parametre.getValue());
					// on positionne la liste des photos dans le context d'execution du rapport
					task.getAppContext().put("photosBirt", parametre.getValue());
				} else {
					valeurs.put(parametre.getKey(), parametre.getValue());
				}
			}
			// Args : Tableau des ID evenements
			task.setParameterValues(valeurs);
			RenderOption renderOption;
			// The format match is exact and case-sensitive: "PDF" and "ODT" select their emitters,
			// and any other value, including null or "pdf", falls through to the HTML render
			// option with output format DOC.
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
			fileDestination = "";
			// System.nanoTime makes the name differ between successive runs; the suffix stays
			// ".pdf" whatever the chosen format.
			fileDestination = ConfigurationFactory.getInstance().get("dir.tmp") + "/" + System.nanoTime() + ".pdf";
			renderOption.setOutputFileName(fileDestination);
			// Has the engine close the output it writes, so the file is complete when it is
			// reopened below.
			renderOption.closeOutputStreamOnExit(true);
			task.setRenderOption(renderOption);

			// close runs even when run throws, which releases the task; an EngineException from
			// run is then caught by the outer catch, and reponse stays null.
			try {
				task.run();
			} finally {
				task.close();
			}

			// Fermeture des objets inutiles une fois le PDF met en memoire
			valeurs.clear();
			valeurs = null;

			renderOption = null;
			// Each call opens its own design, so a later call with another document name renders
			// with its own design.
			design = null;
			task = null;

			// Ouverture du fichier genere
			outfile = new File(fileDestination);
			// The file is opened only after task.close, so the stream reads the finished output.
			try {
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
	 * Called by the garbage collector; it tears down the engine wrapper of the last run and drops
	 * the references held for it.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		birtEngine.destroyBirtEngine();
		design = null;
		birtReportEngine = null;
	}

	/**
	 * Renders a design that takes its rows from beans built in Java instead of a query. Only the
	 * first id goes in as the idEvenement parameter, while the bean lists cover every id. Return
	 * value and failure handling match runReport.
	 */
	public InputStream runReportV2() {
		Log.debug("runReport V2");
		birtEngine = new BirtEngine();

		InputStream reponse = null;
		File outfile = null;

		birtReportEngine = birtEngine.getBirtEngine();
		try {
			// open report design
			IReportRunnable design;
			if (document != null) {
				design = birtReportEngine.openReportDesign(ConfigurationFactory.getInstance().get("design.path") + document);
				System.out.println(ConfigurationFactory.getInstance().get("design.path") + document);
			} else {
				design = birtReportEngine.openReportDesign(ConfigurationFactory.getInstance().get("stats.fiches.travail.v2.design"));
				System.out.println(ConfigurationFactory.getInstance().get("stats.fiches.travail.v2.design"));
			}
			// create task to run and render report
			IRunAndRenderTask task = birtReportEngine.createRunAndRenderTask(design);
			Map<String, Object> valeurs = new HashMap<String, Object>();
			// Pour le rapport 1 evenement minimum
			Integer idEvenement = listIdEvenements.get(0);
			// The list must hold at least one id; an empty list makes get(0) throw
			// IndexOutOfBoundsException before any rendering starts.
			valeurs.put("idEvenement", idEvenement);
			valeurs.put("JDBCUrl", ConfigurationFactory.getInstance().get("jdbc.url"));
			valeurs.put("JDBCUser", ConfigurationFactory.getInstance().get("jdbc.username"));
			valeurs.put("JDBCPassword", ConfigurationFactory.getInstance().get("jdbc.password"));

			// On regarde si l'historique est demande
			if (parametres.get("Historisee") != null && ((Boolean) parametres.get("Historisee")).booleanValue()) {
				// charge les donnees historisees
				Log.debug("Historisée");
				// Historisee must be a Boolean when present. True loads every version of each
				// event, and the per-situation lists are flattened into one list so the design
				// reads the same syntheseEvenementBean key in both cases.
				syntheseEvenementHistoriseBeanList = getSyntheseEvenementHistoriseBeanList(listIdEvenements);
				syntheseEvenementBeanList = new ArrayList<>();
				for (SyntheseEvenementHistoriseBean bean : syntheseEvenementHistoriseBeanList) {
					syntheseEvenementBeanList.addAll(bean.getHistorique());
				}
				task.getAppContext().put("syntheseEvenementBean", syntheseEvenementBeanList);
			} else {
				// charge les donnees non historisees
				syntheseEvenementBeanList = getSyntheseEvenementBeanList(listIdEvenements);
				task.getAppContext().put("syntheseEvenementBean", syntheseEvenementBeanList);
			}
			// The address and library path used by the report come straight from configuration,
			// with no default applied here.
			task.getAppContext().put("synthesePatrouilleAdresse", ConfigurationFactory.getInstance().get("synthese.patrouille.adresse"));
			task.getAppContext().put("libraryPass", ConfigurationFactory.getInstance().get("synthese.patrouille.lib.path"));
			// imageWMS is set only when supplied, so the context lacks that key otherwise.
			if (parametres.get("imageWMS") != null) {
				task.getAppContext().put("imageWMS", parametres.get("imageWMS"));
			}
			// This value is always present once exporter has run, because exporter writes it into
			// parametres.
			task.getAppContext().put("NbPhotosParLigne", parametres.get("NbPhotosParLigne"));
			task.setParameterValues(valeurs);
			RenderOption renderOption;
			// Unlike runReport, the format is tested through the IExportService.FORMATS helpers;
			// anything that is neither PDF nor ODT renders with the HTML option as DOC.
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
			// Same naming rule as the first path: the temporary directory plus a nanosecond
			// timestamp.
			fileDestination = ConfigurationFactory.getInstance().get("dir.tmp") + "/" + System.nanoTime() + ".pdf";

			renderOption.setOutputFileName(fileDestination);
			renderOption.closeOutputStreamOnExit(true);
			task.setRenderOption(renderOption);

			try {
				task.run();
			} finally {
				task.close();
			}

			// Fermeture des objets inutiles une fois le PDF  met en memoire
			valeurs.clear();
			valeurs = null;

			renderOption = null;
			// design, renderOption and task are locals, so nulling them only drops references
			// before the file is opened.
			design = null;
			task = null;

			// Ouverture du fichier genere
			outfile = new File(fileDestination);
			try {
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
	 * Builds one bean per event found for the ids: location text, altitude, commune, dates,
	 * coordinates, an optional map image, comment, photos, field descriptions and the history of
	 * all its versions. The beans are then sorted by their natural order and numbered "1", "2" and
	 * so on in that order.
	 */
	private List<SyntheseEvenementBean> getSyntheseEvenementBeanList(List<Integer> listIdEvenements) throws MemoryException {
		List<SyntheseEvenementBean> syntheseEvenementBeanList = new ArrayList<>();
		IBusinessService.EvenementFiltre filtre = IBusinessService.EvenementFiltre.byIds(listIdEvenements);
		// Events come back grouped by situation, and every event of every returned situation
		// becomes a bean.
		List<Situation> situations = service.getEvenements(filtre, null);

		Map<String, Nature> natures = service.getNatures();
		IComposantFactory factory = new ReportComposantFactory();

		File basedir = new File(ConfigurationFactory.getInstance().get("photo.repertoire"));
		// parseBoolean gives true only for "true" in any letter case; a missing key gives false,
		// so photos are read from the folder.
		boolean indatabase = Boolean.parseBoolean(ConfigurationFactory.getInstance().get("photo.usedatabase"));

		// Day/month/two-digit-year with hours and minutes for the creation and update stamps, a
		// four-digit-year date, and times with and without seconds.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy - HH:mm");
		SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat sdfHeure = new SimpleDateFormat("HH:mm");
		SimpleDateFormat sdfHeure2 = new SimpleDateFormat("HH:mm:ss");

		int numEvt = 1;
		int taillePhotos = 0;

		int nbPhotos = 0;
		for (Situation s : situations) {
			for (Evenement evt : s.getEvenements()) {
				SyntheseEvenementBean syntheseEvenementBean = new SyntheseEvenementBean();
				// The nature template is deep-copied before chargerValeurs loads this event's
				// values into it, so the entries of the map from getNatures are not changed by the
				// load.
				Nature n = DeepCopy.copy(natures.get(evt.getValeurNature().getCode()));
				n.chargerValeurs(evt.getValeurNature());
				syntheseEvenementBean.setTypeEvenement(n.getLabel());
				syntheseEvenementBean.setIdEvenement(evt.getCodeEvenement());
				syntheseEvenementBean.setCentre(evt.getCei());
				syntheseEvenementBean.setDelegation(evt.getDistrict());
				syntheseEvenementBean.setLocalisation(getLocalisationTextuelle(evt));

				//Altitude
				String altitude = Math.round(evt.getLocalisation().getPositionDebut().getAltitude()) + " m";
				// The altitude is rounded to the nearest metre: 152.6 becomes "153 m".
				syntheseEvenementBean.setAltitude(altitude);

				//Commune
				syntheseEvenementBean.setCommune(evt.getLocalisation().getCommune());

				//Date Creation
				syntheseEvenementBean.setDateCreation(dateFormat.format(new Date(evt.getDateCreation())));
				//Derniere modification
				syntheseEvenementBean.setDateDerniereModification(dateFormat.format(new Date(evt.getDateMaj())));

				// Synthese date / STA / longitude / latitude
				syntheseEvenementBean.setDateCrea(sdfDate.format(new Date(evt.getDateCreation())));
				syntheseEvenementBean.setHeureCrea(sdfHeure2.format(new Date(evt.getDateCreation())));
				// STA receives the raw creation time in milliseconds, next to the formatted date
				// and the time with seconds.
				syntheseEvenementBean.setSta(evt.getDateCreation());
				// The start position's Y is reported as longitude and its X as latitude.
				syntheseEvenementBean.setLongitude(evt.getLocalisation().getPositionDebut().getY());
				syntheseEvenementBean.setLatitude(evt.getLocalisation().getPositionDebut().getX());

				// Ajout de l'image de localisation de l'evenement
				boolean ajoutePhoto = true;
				try {
					// The map image is built only when the champs parameter text contains "image";
					// any failure while rendering or encoding is logged, and the bean keeps no
					// image without the export stopping.
					String champs = (String) parametres.get("champs");
					Log.debug("Champ Image ?");
					if (champs != null && champs.contains("image")) {
						Log.debug("Champ Image OK");
						ImageEvenement imageEvement = new ImageEvenement();

						double deltaImage = DELTA_EVENEMENT_IMAGE;
						try {
							// A per-nature key image.delta.evt.<code> overrides the default span;
							// a missing key or an unparsable value leaves 0.025.
							deltaImage = Double.parseDouble(ConfigurationFactory.getInstance().get("image.delta.evt." + evt.getValeurNature().getCode()));
						} catch (Exception eMissingKey) {
							// la cles n'existe pas, on prend la valeur defaut

						}
						int imageWidth = service.getConfiguration().getInt("evenementImageWidth", EVENEMENT_IMAGE_WIDTH);
						int imageHeight = service.getConfiguration().getInt("evenementImageHeight", EVENEMENT_IMAGE_HEIGHT);

						// The image is written as PNG and then as URL-safe Base64, which uses '-'
						// and '_' in place of '+' and '/'.
						BufferedImage imageimageEvementStream = (BufferedImage) imageEvement.getImage(evt, deltaImage, imageWidth, imageHeight);
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						ImageIO.write(imageimageEvementStream, "png", bos);
						byte[] dataImageEvenement = bos.toByteArray();
						String imageLocalisationBase64 = Base64.encodeBase64URLSafeString(dataImageEvenement);
						syntheseEvenementBean.setImageLocalisation(imageLocalisationBase64);
					}

				} catch (Exception eImage) {
					Log.error("Erreur lors de la génération de l'image de l'événement");
				}

				//commentaire
				ValeurChamp vc = null;
				try {
					// A lookup failure is printed and leaves vc null, so no comment is set on the
					// bean.
					vc = MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "commentaire");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (vc != null) {
					// Carriage returns are removed and line feeds become <BR> for the report's
					// HTML text: "a\r\nb" becomes "a<BR>b".
					String sTemp = ((ValeurChampTexte) vc).getValeur();
					if (sTemp != null) {
						sTemp = sTemp.replaceAll("\r", "");
						sTemp = sTemp.replaceAll("\n", "<BR>");
						syntheseEvenementBean.setCommentaire(sTemp);
					}
				}


				// Ajout des photos
				Log.debug("Recup photo");

				// File photos are looked up under basedir/<idSituation>/<idReference>/<filename>.
				File dir = new File(basedir, evt.getIdSituation() + File.separator + evt.getIdReference());
				List<String> photos = new ArrayList<String>();
				for (String filename : evt.getPhotos()) {
					// Database photos are encoded with standard Base64, while file photos go
					// through imgToString, which uses the URL-safe alphabet.
					if (indatabase) {
						byte[] data = service.getPhoto(filename);
						if (data != null) {
							photos.add(DatatypeConverter.printBase64Binary(data));
						}
					} else {
						File file = new File(dir, filename);
						if (file.exists()) {
							try {
								// get binary data from file based on file path
								photos.add(imgToString(file));
							} catch (Exception e) {
								Log.error("erreur à la conversion de l'image");
								Log.error(e.toString(), e);
							}
						} else {
							Log.error("image introuvable dans le répertoire : " + dir + filename);
						}
					}

					// test de la memoire libre et interruption de l'ajout des photos
					if (Runtime.getRuntime().freeMemory() < MINIMUM_FREE_MEMORY * 1000 * 1000) {
						// Checked after each photo: once free heap falls under the threshold, the
						// loop stops and this event gets no photo list at all, not even the photos
						// already read.
						ajoutePhoto = false;
						break;
					}
				}
				if (ajoutePhoto) {
					syntheseEvenementBean.setPhotos(photos);
				}


				// Construction de la liste des textes pour le rapport
				Map<String, Champ> champsMap = MetierCommun.getChamps(n.getChamps());
				// Only fields kept by getChampsFiltresTest become description rows. Fields whose
				// rendered view is empty are skipped. Fields without a label give a row with an
				// empty key. Labelled fields are dropped when labelled Localisation or named
				// commentaire, since location and comment have their own bean properties.
				List<Champ> champs = MetierCommun.getChampsFiltresTest(n.getChamps(), champsMap);
				List<SyntheseDescriptionEvenement> listeDescriptionEvenement = new ArrayList<SyntheseDescriptionEvenement>();
				for (Champ c : champs) {
					// getView with the report factory must return a String here; any other type
					// makes the cast throw ClassCastException.
					String value = (String) c.getView(factory);
					if (!GLS.estVide(value)) {
						if (GLS.estVide(c.getLibelle())) {
							SyntheseDescriptionEvenement descriptionEvenement = new SyntheseDescriptionEvenement();
							descriptionEvenement.setCle("");
							descriptionEvenement.setValeur(value == null ? "" : value);
							listeDescriptionEvenement.add(descriptionEvenement);
						} else {
							if (!c.getLibelle().equals("Localisation") && !c.getNom().equals("commentaire")) {
								SyntheseDescriptionEvenement descriptionEvenement = new SyntheseDescriptionEvenement();
								descriptionEvenement.setCle(c.getLibelle());
								descriptionEvenement.setValeur(value == null ? "" : value);
								listeDescriptionEvenement.add(descriptionEvenement);
							}
						}
					}
				}
				syntheseEvenementBean.setDescriptions(listeDescriptionEvenement);


				// Recherche de l'historique de modifications
				IBusinessService.EvenementFiltre f = IBusinessService.EvenementFiltre.getVersions(evt);
				// Takes the versions from the first situation that the version query returns.
				List<Evenement> versions = service.getEvenements(f, null).get(0).getEvenements();
				// Sorted newest first by version number: versions 1, 3, 2 come out as 3, 2, 1.
				Collections.sort(versions, new Comparator() {

					@Override
					public int compare(Object o1, Object o2) {
						return ((Evenement) o2).getNumVersion() - ((Evenement) o1).getNumVersion();
					}
				});
				List<SyntheseHistoriqueEvenement> listeSyntheseHistoriqueEvenement = new ArrayList<SyntheseHistoriqueEvenement>();
				for (Evenement version : versions) {
					SyntheseHistoriqueEvenement historiqueEvenement = new SyntheseHistoriqueEvenement();
					// Each version's author name comes from a user lookup by that version's user
					// code.
					historiqueEvenement.setAuteur((service.getUtilisateur(version.getCodeUtilisateur()).getNom()));
					long date = version.getDateMaj();
					// time keeps the raw update milliseconds as text, next to the formatted date
					// and the HH:mm time.
					historiqueEvenement.setTime("" + date);
					historiqueEvenement.setDate(sdfDate.format(new Date(date)));
					historiqueEvenement.setHeure(sdfHeure.format(new Date(date)));
					// State precedence: finished and cancelled gives annule, finished otherwise
					// gives cloture, then version 1 gives creation, then modification, with
					// programme appended when the version is scheduled.
					if (version.isTermine()) {
						if (version.isAnnule()) {
							historiqueEvenement.setEtat(PrismI18n.getString("evenement.etat.annule"));
						} else {
							historiqueEvenement.setEtat(PrismI18n.getString("evenement.etat.cloture"));
						}
					} else if (version.getNumVersion() == 1) {
						historiqueEvenement.setEtat(PrismI18n.getString("evenement.etat.creation"));
					} else {
						if (version.isProgramme()) {
							historiqueEvenement.setEtat(PrismI18n.getString("evenement.etat.modification") + " / " + PrismI18n.getString("evenement.etat.programme"));
						} else {
							historiqueEvenement.setEtat(PrismI18n.getString("evenement.etat.modification"));
						}
					}
					listeSyntheseHistoriqueEvenement.add(historiqueEvenement);
				}
				syntheseEvenementBean.setHistoriques(listeSyntheseHistoriqueEvenement);
				syntheseEvenementBeanList.add(syntheseEvenementBean);
			}
		}

		// Sorting uses SyntheseEvenementBean's own ordering, so the numbers follow the sorted
		// position and not the order in which events were loaded.
		Collections.sort(syntheseEvenementBeanList);
		for (SyntheseEvenementBean synthese : syntheseEvenementBeanList) {
			synthese.setNumEvt("" + numEvt);
			numEvt++;
		}
		return syntheseEvenementBeanList;
	}

	/**
	 * Builds one SyntheseEvenementHistoriseBean per situation, holding a bean for every version of
	 * every event in it, oldest first, each tagged with author, state and version number. Photos
	 * already encoded during this call are reused by file name.
	 */
	private List<SyntheseEvenementHistoriseBean> getSyntheseEvenementHistoriseBeanList(List<Integer> listIdEvenements) throws MemoryException {
		List<SyntheseEvenementHistoriseBean> syntheseEvenementHistoriseBeanList = new ArrayList<SyntheseEvenementHistoriseBean>();
		IBusinessService.EvenementFiltre filtre = IBusinessService.EvenementFiltre.byIds(listIdEvenements);
		List<Situation> situations = service.getEvenements(filtre, null);

		Map<String, Nature> natures = service.getNatures();
		IComposantFactory factory = new ReportComposantFactory();

		File basedir = new File(ConfigurationFactory.getInstance().get("photo.repertoire"));
		boolean indatabase = Boolean.parseBoolean(ConfigurationFactory.getInstance().get("photo.usedatabase"));

		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy - HH:mm");
		SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat sdfHeure = new SimpleDateFormat("HH:mm");

		// photos deja chargees, par nom de fichier
		HashMap<String, String> photosMemorisees = new HashMap<>();

		for (Situation s : situations) {
			SyntheseEvenementHistoriseBean syntheseEvenementHistoriseBean = new SyntheseEvenementHistoriseBean();
			// One list per situation collects the versions of all its events; setHistorique is
			// called after each event with this same list, so the final bean holds the versions of
			// every event of the situation.
			List<SyntheseEvenementBean> syntheseEvenementBeanList = new ArrayList<SyntheseEvenementBean>();
			for (Evenement evt : s.getEvenements()) {
				IBusinessService.EvenementFiltre f = IBusinessService.EvenementFiltre.getVersions(evt);
				List<Evenement> versions = service.getEvenements(f, null).get(0).getEvenements();

				// Oldest first this time: versions 3, 1, 2 become 1, 2, 3.
				Collections.sort(versions, new Comparator() {

					@Override
					public int compare(Object o1, Object o2) {
						return ((Evenement) o1).getNumVersion() - ((Evenement) o2).getNumVersion();
					}
				});

				// Ajout de colonnes dans syntheseEvenementBeanList
				boolean ajoutePhoto = true;
				// ajoutePhoto is shared by all versions of one event: once memory runs low during
				// one version, that version and every later version of the same event get no
				// photos.
				for (Evenement version : versions) {
					SyntheseEvenementBean syntheseEvenementBean = new SyntheseEvenementBean();
					Nature n = DeepCopy.copy(natures.get(version.getValeurNature().getCode()));
					n.chargerValeurs(version.getValeurNature());
					syntheseEvenementBean.setTypeEvenement(n.getLabel());
					syntheseEvenementBean.setIdEvenement(version.getCodeEvenement());
					syntheseEvenementBean.setCentre(version.getCei());
					syntheseEvenementBean.setDelegation(version.getDistrict());
					syntheseEvenementBean.setLocalisation(getLocalisationTextuelle(version));

					//Altitude
					String altitude = Math.round(version.getLocalisation().getPositionDebut().getAltitude()) + " m";
					syntheseEvenementBean.setAltitude(altitude);
					//Commune
					syntheseEvenementBean.setCommune(version.getLocalisation().getCommune());
					//Date Creation
					syntheseEvenementBean.setDateCreation(dateFormat.format(new Date(version.getDateCreation())));
					//Derniere modification
					syntheseEvenementBean.setDateDerniereModification(dateFormat.format(new Date(version.getDateMaj())));

					// Ajout de l'image de localisation de l'événement
					try {
						String champs = (String) parametres.get("champs");
						if (champs != null && champs.contains("image")) {
							ImageEvenement imageEvement = new ImageEvenement();
							int imageWidth = service.getConfiguration().getInt("evenementImageWidth", EVENEMENT_IMAGE_WIDTH);
							int imageHeight = service.getConfiguration().getInt("evenementImageHeight", EVENEMENT_IMAGE_HEIGHT);

							// Always uses the default span, with no per-nature override, and
							// encodes with standard Base64 instead of the URL-safe form.
							BufferedImage imageimageEvementStream = (BufferedImage) imageEvement.getImage(version, DELTA_EVENEMENT_IMAGE, imageWidth, imageHeight);
							ByteArrayOutputStream bos = new ByteArrayOutputStream();
							ImageIO.write(imageimageEvementStream, "png", bos);
							byte[] dataImageEvenement = bos.toByteArray();
							if (dataImageEvenement != null) {
								syntheseEvenementBean.setImageLocalisation(DatatypeConverter.printBase64Binary(dataImageEvenement));
							}
						}
					} catch (Exception eImage) {
						Log.error("Erreur lors de la génération de l'image de l'événement");
						Log.error(eImage.getLocalizedMessage());
					}

					//commentaire
					ValeurChamp vc = null;
					try {
						vc = MetierCommun.getValeurChamp(version.getValeurNature().getValeurs(), "commentaire");
					} catch (Exception e) {
						Log.debug("Champ commentaire nom présent");
					}
					// A missing commentaire field is only logged at debug level, and the bean
					// keeps no comment.
					if (vc != null && ((ValeurChampTexte) vc).getValeur() != null) {
						String sTemp = ((ValeurChampTexte) vc).getValeur();
						sTemp = sTemp.replaceAll("\r", "");
						sTemp = sTemp.replaceAll("\n", "<BR>");
						syntheseEvenementBean.setCommentaire(sTemp);
					}

					File dir = new File(basedir, version.getIdSituation() + File.separator + version.getIdReference());
					List<String> photos = new ArrayList<String>();
					for (String filename : version.getPhotos()) {
						// utilisation de la memorisation des photos deja chargees
						if (photosMemorisees.get(filename) != null) {
							// The cache key is the file name alone, across all situations of this
							// call, so a photo shared by successive versions is read and encoded
							// once.
							photos.add(photosMemorisees.get(filename));
						} else {
							if (indatabase) {
								byte[] data = service.getPhoto(filename);
								if (data != null) {
									String photo = DatatypeConverter.printBase64Binary(data);
									photos.add(photo);
									photosMemorisees.put(filename, photo);
								}
							} else {
								File file = new File(dir, filename);
								if (file.exists()) {
									try {
										// get binary data from file based on file path
										String photo = imgToString(file);
										photos.add(photo);
										photosMemorisees.put(filename, photo);
									} catch (Exception e) {
										Log.error("erreur à la conversion de l'image");
										Log.error(e.toString(), e);
									}
								} else {
									Log.error("image introuvable dans le répertoire : " + dir + filename);
								}
							}
						}
						// test de la memoire libre et interruption de l'ajout des photos
						if (Runtime.getRuntime().freeMemory() < MINIMUM_FREE_MEMORY * 1000 * 1000) {
							// Same threshold test as the other path, run after each photo,
							// including photos taken from the cache.
							ajoutePhoto = false;
							break;
						}
					}
					if (ajoutePhoto) {
						syntheseEvenementBean.setPhotos(photos);
					}

					// Construction de la liste des textes pour le rapport
					Map<String, Champ> champsMap = MetierCommun.getChamps(n.getChamps());
					List<Champ> champs = MetierCommun.getChampsFiltresTest(n.getChamps(), champsMap);
					List<SyntheseDescriptionEvenement> listeDescriptionEvenement = new ArrayList<SyntheseDescriptionEvenement>();
					for (Champ c : champs) {
						String value = (String) c.getView(factory);
						if (!GLS.estVide(value)) {
							if (GLS.estVide(c.getLibelle())) {
								SyntheseDescriptionEvenement descriptionEvenement = new SyntheseDescriptionEvenement();
								descriptionEvenement.setCle("");
								descriptionEvenement.setValeur(value == null ? "" : value);
								listeDescriptionEvenement.add(descriptionEvenement);
							} else {
								// Here labelled fields are excluded by the labels Localisation and
								// Commentaire, not by the field name.
								if (!c.getLibelle().equals("Localisation") && !c.getLibelle().equals("Commentaire")) {
									SyntheseDescriptionEvenement descriptionEvenement = new SyntheseDescriptionEvenement();
									descriptionEvenement.setCle(c.getLibelle());
									descriptionEvenement.setValeur(value == null ? "" : value);
									listeDescriptionEvenement.add(descriptionEvenement);
								}
							}
						}
					}

					syntheseEvenementBean.setDescriptions(listeDescriptionEvenement);
					// The author is resolved per version, so each row shows the user who produced
					// that version.
					syntheseEvenementBean.setAuteur((service.getUtilisateur(version.getCodeUtilisateur()).getNom()));
					// Etat de la version
					if (version.isTermine()) {
						if (version.isAnnule()) {
							syntheseEvenementBean.setEtat(PrismI18n.getString("evenement.etat.annule"));
						} else {
							syntheseEvenementBean.setEtat(PrismI18n.getString("evenement.etat.cloture"));
						}
					} else {
						if (version.getNumVersion() == 1) {
							syntheseEvenementBean.setEtat(PrismI18n.getString("evenement.etat.creation"));
						} else {
							if (version.isProgramme()) {
								syntheseEvenementBean.setEtat(PrismI18n.getString("evenement.etat.modification") + " / " + PrismI18n.getString("evenement.etat.programme"));
							} else {
								syntheseEvenementBean.setEtat(PrismI18n.getString("evenement.etat.modification"));
							}
						}
					}

					// libelle de la version
					syntheseEvenementBean.setVersion(version.getNumVersion() + "");
					// description repeats the nature label already stored as typeEvenement.
					syntheseEvenementBean.setDescription(n.getLabel());
					syntheseEvenementBeanList.add(syntheseEvenementBean);
				}
				syntheseEvenementHistoriseBean.setHistorique(syntheseEvenementBeanList);
			}
			syntheseEvenementHistoriseBeanList.add(syntheseEvenementHistoriseBean);
		}


		return syntheseEvenementHistoriseBeanList;
	}


	/**
	 * Reads the whole file one byte at a time into a buffer and returns it as URL-safe Base64. Any
	 * read error propagates to the caller, which logs it and skips that photo.
	 */
	private String imgToString(File img) throws Exception {
		Log.debug("imgToString : " + img.getName());
		FileInputStream fis = null;
		fis = new FileInputStream(img);
		Log.debug("imgToString : new FileInputStream OK");
		// The buffer starts at the file's length, so it does not need to grow while the bytes are
		// copied.
		ByteArrayOutputStream bais = new ByteArrayOutputStream((int) img.length());
		Log.debug("imgToString : new ByteArrayOutputStream OK");

		int c = -1;
		while ((c = fis.read()) != -1) {
			bais.write(c);
		}
		Log.debug("imgToString : ByteArrayOutputStream write OK");

		fis.close();
		Log.debug("imgToString : fis.close OK");
		return Base64.encodeBase64URLSafeString(bais.toByteArray());
	}


	/**
	 * Produces the location text. For tunnel roads it joins the road, tunnel, tube and point names
	 * with <br />. For other roads it uses a configured template chosen by how many PR values are
	 * set, or a built-in phrase when the template key is absent.
	 */
	private String getLocalisationTextuelle(Evenement evt) {
		String localisation = "";
		int sensPrRapport = 0;

		switch (evt.getLocalisation().getSensPr()) {
			case -1:
				sensPrRapport = 0;
				break;
			case 0:
				sensPrRapport = 2;
				break;
			case 1:
				sensPrRapport = 1;
				break;
			case 2:
				sensPrRapport = 3;
				break;
		}
		ValeurChampLocalisation loc = evt.getLocalisation();
		// Tunnel roads return here. Without a special point (-1), or when the point is not found,
		// the text is just the road name; a failing lookup midway keeps whatever had already been
		// appended.
		if (!GLS.estVide(loc.getVoie()) && Voie.isTunnel(loc.getVoie())) {
			localisation = loc.getVoie();
			if (loc.getPointParticulier() != -1) {
				PointParticulier pp = MetierCommun.getPointParticulier(loc.getPointParticulier(), service.getTunnels());
				if (pp != null) {
					try {
						localisation = loc.getVoie() + " : ";
						localisation += MetierCommun.getTunnel(pp.getTunnel(), service.getTunnels()).getLibelle();
						localisation += "<br />" + MetierCommun.getTube(pp.getTube(), service.getTunnels()).getLibelle();
						localisation += "<br />" + pp.getLibelle();
					} catch (Exception ex) {
						Log.error("ERREUR AFFICH VISU TUNNEL", ex);
					}
				}
			}
			return localisation;
		}
		String libelleSens = evt.getLocalisation().getDirection();
		if (null == libelleSens || libelleSens.equals("")) {
			// An absent or empty direction becomes "Sens indéfini".
			libelleSens = "Sens " + "Indéfini".toLowerCase();
		}

		if (evt.getLocalisation().getPrDebut() == -1) {
			// Axe seul
			localisation = service.getConfiguration().getString("format.export.localisation.sens.axe");
			// A start PR of -1 means only the axis is known. The template may use %AXE%, %SENS%
			// and %DEP_DEB%, and a department of "-1" is replaced by an empty string.
			if (localisation != null) {
				localisation = localisation.replace("%AXE%", evt.getLocalisation().getAxe() != null ? evt.getLocalisation().getAxe() : "");
				localisation = localisation.replace("%SENS%", "" + libelleSens);
				if ("-1".equals(evt.getLocalisation().getDeptDebut()))
					localisation = localisation.replace("%DEP_DEB%", "");
				else
					localisation = localisation.replace("%DEP_DEB%", evt.getLocalisation().getDeptDebut());
			} else {
				// Fallback without a template: axis A7 and direction Nord give "A7, Nord".
				localisation = evt.getLocalisation().getAxe() + ", " + libelleSens;
			}
		} else if (evt.getLocalisation().getPrFin() == -1) {
			// Localisation au PR
			localisation = service.getConfiguration().getString("format.export.localisation.sens.pr.deb");
			// With only a start PR, the template also takes %PR_DEB% and %ABS_DEB%.
			if (localisation != null) {
				localisation = localisation.replace("%AXE%", evt.getLocalisation().getAxe() != null ? evt.getLocalisation().getAxe() : "");
				localisation = localisation.replace("%SENS%", "" + libelleSens);
				if ("-1".equals(evt.getLocalisation().getDeptDebut()))
					localisation = localisation.replace("%DEP_DEB%", "");
				else
					localisation = localisation.replace("%DEP_DEB%", evt.getLocalisation().getDeptDebut());
				localisation = localisation.replace("%PR_DEB%", "" + evt.getLocalisation().getPrDebut());
				localisation = localisation.replace("%ABS_DEB%", "" + evt.getLocalisation().getAbsPrDebut());
			} else {
				// Fallback example: axis A7, PR 12, abs 300 and direction Nord give "A7 PR 12 Abs
				// 300, Nord".
				localisation = evt.getLocalisation().getAxe() + " PR " + evt.getLocalisation().getPrDebut() + " Abs " + evt.getLocalisation().getAbsPrDebut() + ", " + libelleSens;
			}
		} else {
			// Localisation du PR au PR
			localisation = service.getConfiguration().getString("format.export.localisation.sens.pr.deb.et.fin");
			// Full range: every start and end placeholder is filled, with %DEP_FIN% blanked when
			// the end department is "-1".
			if (localisation != null) {
				localisation = localisation.replace("%AXE%", evt.getLocalisation().getAxe() != null ? evt.getLocalisation().getAxe() : "");
				localisation = localisation.replace("%SENS%", "" + libelleSens);
				if ("-1".equals(evt.getLocalisation().getDeptDebut()))
					localisation = localisation.replace("%DEP_DEB%", "");
				else
					localisation = localisation.replace("%DEP_DEB%", evt.getLocalisation().getDeptDebut());
				localisation = localisation.replace("%PR_DEB%", "" + evt.getLocalisation().getPrDebut());
				localisation = localisation.replace("%ABS_DEB%", "" + evt.getLocalisation().getAbsPrDebut());
				if ("-1".equals(evt.getLocalisation().getDeptFin()))
					localisation = localisation.replace("%DEP_FIN%", "");
				else
					localisation = localisation.replace("%DEP_FIN%", evt.getLocalisation().getDeptFin());
				localisation = localisation.replace("%PR_FIN%", "" + evt.getLocalisation().getPrFin());
				localisation = localisation.replace("%ABS_FIN%", "" + evt.getLocalisation().getAbsPrFin());
			} else {
				// Example: PR 12 abs 300 to PR 14 abs 50 on A7 heading Nord gives "A7 du PR 12 Abs
				// 300 au PR 14 Abs 50, Nord".
				localisation = evt.getLocalisation().getAxe() + " du PR " + evt.getLocalisation().getPrDebut() + " Abs " + evt.getLocalisation().getAbsPrDebut() + " au PR "
						+ evt.getLocalisation().getPrFin() + " Abs " + evt.getLocalisation().getAbsPrFin() + ", " + libelleSens;
			}
		}
		return localisation;
	}

}
