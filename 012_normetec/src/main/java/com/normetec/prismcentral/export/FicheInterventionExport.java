/*
 * Builds an intervention report with the BIRT engine. The export overloads store the event ids,
 * parameters, format and optional design name; runReport then opens the design, fills the task's
 * application context with report data, renders into a temporary file and returns a stream on that
 * file. The event data comes from getSyntheseEvenementBeanList, which turns every event of the
 * selected situations into a SyntheseEvenementBean carrying labels, dates, a textual location, an
 * optional map image, Base64 photos, field descriptions and a version history. The patrol
 * chronology comes from extraireParametresPatrouilles, which groups agent action times from the
 * first event's intervention information into a time-ordered map that
 * transformChronologieToListString flattens into display lines. The design handle and the
 * free-memory threshold are static fields shared by all instances: the design is cleared after
 * each run, and the threshold is rewritten by each constructor.
 */
package com.normetec.prismcentral.export;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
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
import com.normetec.prismcentral.beans.InformationInterventionBean;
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
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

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
 * 
 * <p> The Class FicheInterventionExport. </p>
 * 
 */
public class FicheInterventionExport {
	/** Mémoire minimum disponible en Mo. */
	private static int MINIMUM_FREE_MEMORY = 50;
	/** Le Constant DELTA_EVENEMENT_IMAGE. */
	private static final double DELTA_EVENEMENT_IMAGE = 0.025;
	/** Le Constant EVENEMENT_IMAGE_WIDTH. */
	private static final int EVENEMENT_IMAGE_WIDTH = 500;
	/** Le Constant EVENEMENT_IMAGE_HEIGHT. */
	private static final int EVENEMENT_IMAGE_HEIGHT = 500;
	/** Le design. */
	private static IReportRunnable design = null;
	/** Le birt report engine. */
	IReportEngine birtReportEngine = null;
	/** Le config. */
	EngineConfig config = null;
	/** Le format. */
	String format;
	/** Le ids evenements. */
	Integer[] idsEvenements;
	/** Le list id evenements. */
	List<Integer> listIdEvenements;
	/** Le id utilisateur. */
	String idUtilisateur;
	/** Les parametres. */
	private Map<String, Object> parametres;
	/** Le file destination. */
	String fileDestination = "";
	/** Le birt engine. */
	BirtEngine birtEngine = null;
	/** synthese evenements. */
	List<SyntheseEvenementBean> syntheseEvenementBeanList;
	/** synthese evenements historisés. */
	List<SyntheseEvenementHistoriseBean> syntheseEvenementHistoriseBeanList;
	/** synthese patrouille/actions. */
	TreeMap<Timestamp, List<String>> chronologieInterventionBean;
	/** Le service. */
	IBusinessService service=null;
	/** Le document. */
	private String document = null;

	/**
	 * Intervention report
	 *
	 * @param service the service
	 */
	public FicheInterventionExport(IBusinessService service) {
		// Every business-service call in this class goes through this service: events, natures,
		// photos, users, tunnels, intervention information, action labels and configuration.
		this.service=service;
		// The threshold is static, so the value read here applies to every instance, including
		// ones built earlier. It counts megabytes of 1,000,000 bytes, so the default 50 stops
		// photo loading once free heap drops under 50,000,000 bytes.
		MINIMUM_FREE_MEMORY=service.getConfiguration().getInt("minimumFreeMemory", 50);
	}

	/**
	 * Export.
	 * 
	 * @param idsEvenements
	 *            les ids evenements
	 * @param parametres
	 *            les parametres
	 * @param format
	 *            le format
	 * @return the input stream
	 */
	public InputStream export(List<Integer> idsEvenements, Map<String, Object> parametres, String format) {
	    Log.debug("export sans document");
	    
		// The request is stored in fields because runReport takes no arguments and reads the
		// format, id list and parameters from the instance. Two exports running at once on one
		// instance would overwrite each other's request.
		this.format = format;
		this.listIdEvenements = idsEvenements;
		this.idsEvenements = new Integer[idsEvenements.size()];
		
		for (int i = 0; i < idsEvenements.size(); i++) {
			this.idsEvenements[i] = idsEvenements.get(i);
			Log.debug("idEvenement : " + idsEvenements.get(i));
		}
		this.parametres = parametres;
		// document is left as it is here. If this instance earlier received a design name through
		// the other overload, that name still selects the design; otherwise the configured
		// stats.fiches.intervention.design is used.
		return exporter();
	}

	/**
	 * Export.
	 * 
	 * @param idsEvenements
	 *            les ids evenements
	 * @param parametres
	 *            les parametres
	 * @param document
	 *            the document
	 * @param format
	 *            le format
	 * @return the input stream
	 */
	public InputStream export(List<Integer> idsEvenements, Map<String, Object> parametres, String document, String format) {
        Log.debug("export avec document : " + document);
	    this.format = format;
		this.listIdEvenements = idsEvenements;
		this.idsEvenements = new Integer[idsEvenements.size()];
		for (int i = 0; i < idsEvenements.size(); i++) {
			this.idsEvenements[i] = idsEvenements.get(i);
			Log.debug("idEvenement : " + idsEvenements.get(i));
		}
		// A non-null document makes runReport open this file under design.path instead of the
		// configured default design.
		this.document = document;
		this.parametres = parametres;
		return exporter();
	}

	/**
	 * Exporter.
	 * 
	 */
	public InputStream exporter() {
		// Delegates straight to runReport, so an export overload must already have filled the ids,
		// parameters and format fields.
		return runReport();
	}

	/**
	 * A chaque fois qu'une instance de cet objet est détruite, on détruit le
	 * moteur BIRT.
	 * 
	 */
	@Override
	protected void finalize() throws Throwable {
		// Relies on garbage collection to release the engine created by runReport. Clearing the
		// static design here also clears it for every other instance.
		super.finalize();
		if (birtEngine != null) {
			birtEngine.destroyBirtEngine();
		}
		design = null;
		birtReportEngine = null;
	}

	/**
	 * Run report.
	 * 
	 */
	public InputStream runReport() {
		// The engine wrapper is created lazily on the first run and kept for later runs on this
		// instance until finalize destroys it.
		if (birtEngine == null) {
			birtEngine = new BirtEngine();
		}
		BufferedInputStream reponse = null ;
		birtReportEngine = birtEngine.getBirtEngine();

		try {
			// Open a report design
			if (design == null) {
				// design.path is joined directly to the file name with no separator added, so the
				// configured path must end with its own separator.
				if (this.document != null) {
				    Log.debug(ConfigurationFactory.getInstance().get("design.path")+document);
					design = birtReportEngine.openReportDesign(ConfigurationFactory.getInstance().get("design.path")+document);
				} else {
				    Log.debug(ConfigurationFactory.getInstance().get("design.path")+(String) this.service.getConfiguration().get("stats.fiches.intervention.design"));
					design = birtReportEngine.openReportDesign(ConfigurationFactory.getInstance().get("design.path")+(String) this.service.getConfiguration().get("stats.fiches.intervention.design"));
				}
			}

			// A fresh run-and-render task is made on each call. All report data goes through the
			// task's application context rather than report parameters, which is why valeurs stays
			// empty.
			IRunAndRenderTask task = birtReportEngine.createRunAndRenderTask(design);
			Map<String, Object> valeurs = new HashMap<String, Object>();

			// Loads and converts every selected event, including its history and photos. Photo
			// loading inside may be cut short by the free-memory threshold.
			syntheseEvenementBeanList = this.getSyntheseEvenementBeanList(listIdEvenements);
			
			task.getAppContext().put("syntheseEvenementBean", syntheseEvenementBeanList);

		
			// Only the first id's intervention information feeds the chronology, so the id list
			// must not be empty. On an empty list get(0) throws IndexOutOfBoundsException, which
			// this method does not catch.
			List<InformationInterventionBean> beans = this.service.getInformationIntervention(listIdEvenements.get(0));
			chronologieInterventionBean = extraireParametresPatrouilles(beans);

			// Each line has the form HH:mm|name|label.
			List<String> chronologieString = transformChronologieToListString(chronologieInterventionBean);
			task.getAppContext().put("chronologie", chronologieString);
	        // The remaining entries are passed unchanged: two configuration values and two labels
	        // from the caller's parameter map, which therefore must not be null.
	        task.getAppContext().put("synthesePatrouilleAdresse", ConfigurationFactory.getInstance().get("synthese.patrouille.adresse"));
	        task.getAppContext().put("libelleDelegation", parametres.get("libelleDelegation"));
	        task.getAppContext().put("libelleCentre", parametres.get("libelleCentre"));
	        task.getAppContext().put("libraryPass", ConfigurationFactory.getInstance().get("synthese.patrouille.lib.path"));
			
			// imageWMS is added only when the caller supplied one; otherwise the key is absent
			// from the context.
			if (parametres.get("imageWMS") != null)
				task.getAppContext().put("imageWMS", parametres.get("imageWMS"));

			// Set parameter values
			task.setParameterValues(valeurs);
			
			RenderOption renderOption = null;
			// Any format that is neither PDF nor ODT falls through to an HTML render option tagged
			// DOC, so an unrecognised format string still produces output instead of an error.
			if (IExportService.FORMATS.estPDF(this.format)) {
				renderOption = new PDFRenderOption();
				renderOption.setOutputFormat("PDF");
				
				// Asks the PDF emitter to wrap long text.
				renderOption.setOption("pdfRenderOption.textWrapping", true);
			} else if (IExportService.FORMATS.estODT(this.format)) {
				renderOption = new RenderOption();
				// Selects the ODT emitter by its plugin identifier.
				renderOption.setEmitterID("org.eclipse.birt.report.engine.emitter.odt");
				renderOption.setOutputFormat("ODT");
			} else {
				renderOption = new HTMLRenderOption();
				renderOption.setOutputFormat("DOC");
			}
			fileDestination = "";

			// The file name is built from System.nanoTime under dir.tmp, so each run writes its
			// own file.
			fileDestination = ConfigurationFactory.getInstance().get("dir.tmp")+"/"+System.nanoTime()+".pdf";

			renderOption.setOutputFileName(fileDestination);
			// The engine closes its output stream when rendering ends, so the file is complete
			// before it is reopened below.
			renderOption.closeOutputStreamOnExit(true);

			task.setRenderOption(renderOption);

			// run report
			try {
				task.run();
			} finally {
				// close runs even when run throws, which frees the task. An EngineException from
				// run still reaches the outer catch.
				task.close();
			}
			// Dropping these references before the file is read back lets the data be collected.
			// Clearing design makes the next call open the design again.
			valeurs.clear();
			valeurs = null;
			renderOption = null;
			design = null;
			task = null;

			File outfile = new File(fileDestination);

			try {
				// The caller receives a stream on the temporary file and must close it. The file
				// itself stays in dir.tmp.
				reponse = new BufferedInputStream(new FileInputStream(outfile));

			} catch (FileNotFoundException e1) {
				// If the output file is missing, the trace is printed and reponse stays null.
				e1.printStackTrace();				
			}
		} catch (EngineException e) {
			// On an engine error the trace is printed and the method returns null, so callers must
			// check the stream for null.
			e.printStackTrace();
		} finally {
			// Cleared on every outcome, so the static design never outlives a single run, and each
			// call reopens it from document or from the configured name.
			design = null;
		}

		return reponse;
	}

	/**
	 * Get liste de SyntheseEvenementBeans at given ids
	 * 
	 * @throws MemoryException
	 */
	private List<SyntheseEvenementBean> getSyntheseEvenementBeanList(List<Integer> listIdEvenements)
			throws MemoryException {
		// Queries the situations matching the ids, builds one bean per event, then sorts the beans
		// and numbers them. The natures map supplies the field definitions, and the formatters
		// give the several date and time texts the bean needs.
		List<SyntheseEvenementBean> syntheseEvenementBeanList = new ArrayList<SyntheseEvenementBean>();

		IBusinessService.EvenementFiltre filtre = IBusinessService.EvenementFiltre.byIds(listIdEvenements);
		List<Situation> situations = service.getEvenements(filtre, null);
		Map<String, Nature> natures = service.getNatures();
		IComposantFactory factory = new ReportComposantFactory();
		File basedir = new File(ConfigurationFactory.getInstance().get("photo.repertoire"));
		// Boolean.parseBoolean gives false for a missing value or any value other than true, so
		// files on disk are the default photo source.
		boolean indatabase = Boolean.parseBoolean(ConfigurationFactory.getInstance().get("photo.usedatabase"));
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy - HH:mm");
		SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat sdfHeure = new SimpleDateFormat("HH:mm");
		SimpleDateFormat sdfHeure2 = new SimpleDateFormat("HH:mm:ss");
		int numEvt = 1;

		boolean ajoutePhoto = true;

		int taillePhotos = 0;
		int nbPhotos = 0;

		for (Situation s : situations) {

			for (Evenement evt : s.getEvenements()) {

				SyntheseEvenementBean syntheseEvenementBean = new SyntheseEvenementBean();

				// The nature is deep-copied so that chargerValeurs fills a private copy instead of
				// the entry in the natures map, which every event reads.
				Nature n = (Nature) DeepCopy.copy(natures.get(evt.getValeurNature().getCode()));
				n.chargerValeurs(evt.getValeurNature());

				syntheseEvenementBean.setTypeEvenement(n.getLabel());
				syntheseEvenementBean.setIdEvenement(evt.getCodeEvenement());
				syntheseEvenementBean.setCentre(evt.getCei());
				syntheseEvenementBean.setDelegation(evt.getDistrict());
				syntheseEvenementBean.setLocalisation(getLocalisationTextuelle(evt));
				// Altitude is rounded to whole metres; for example, 412.6 becomes "413 m".
				String altitude = Math.round(evt.getLocalisation().getPositionDebut().getAltitude()) + " m";
				syntheseEvenementBean.setAltitude(altitude);
				syntheseEvenementBean.setCommune(evt.getLocalisation().getCommune());
				syntheseEvenementBean.setDateCreation(dateFormat.format(new Date(evt.getDateCreation())));
				syntheseEvenementBean.setDateDerniereModification(dateFormat.format(new Date(evt.getDateMaj())));
				syntheseEvenementBean.setDateCrea(sdfDate.format(new Date(evt.getDateCreation())));
				syntheseEvenementBean.setHeureCrea(sdfHeure2.format(new Date(evt.getDateCreation())));
				syntheseEvenementBean.setSta(evt.getDateCreation());
				// Longitude takes the start position's Y and latitude its X.
				syntheseEvenementBean.setLongitude(evt.getLocalisation().getPositionDebut().getY());
				syntheseEvenementBean.setLatitude(evt.getLocalisation().getPositionDebut().getX());

				// Reset for each event, so a low-memory cut-off drops the photos of only the event
				// where it happened.
				ajoutePhoto = true;
				
				// Image de localisation de l'évènement
				try {
					// The location image is built only when the champs parameter contains the text
					// image. Any failure is logged, and the event is exported without the image.
					String champs = (String) this.parametres.get("champs");
					if (champs != null && champs.contains("image")) {
						ImageEvenement imageEvement = new ImageEvenement();
						double deltaImage = DELTA_EVENEMENT_IMAGE;
						
						try {
							// The key is image.delta.evt. followed by the nature code, so each
							// nature can have its own delta.
							deltaImage = Double.parseDouble(ConfigurationFactory.getInstance().get("image.delta.evt."+evt.getValeurNature().getCode()));
						}
						catch (Exception e2) {
							// clé absente ou invalide : on garde le delta par défaut
						}		
						
						BufferedImage imageimageEvementStream = (BufferedImage) (imageEvement.getImage(evt, deltaImage, EVENEMENT_IMAGE_WIDTH, EVENEMENT_IMAGE_HEIGHT));

						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						// The image is encoded as PNG and then as URL-safe Base64, an alphabet
						// that differs from the standard Base64 used below for database photos.
						ImageIO.write(imageimageEvementStream, "png", bos);
						byte[] dataImageEvenement = bos.toByteArray();
						String imageLocalisationBase64 = Base64.encodeBase64URLSafeString(dataImageEvenement);						
						syntheseEvenementBean.setImageLocalisation(imageLocalisationBase64);
						
						
					}
				}
				catch (Exception e3) {
					Log.error("Erreur lors de la g\u00e9n\u00e9ration de l'image de l'\u00e9v\u00e9nement");
				}

				// COMMENTAIRE
				ValeurChamp vc = null;

				try {
					// A failed lookup prints its trace and leaves vc null, so the bean gets no
					// comment.
					vc = MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "commentaire");

				} catch (Exception e) {
					e.printStackTrace();

				}

				if (vc != null) {

					// Carriage returns are removed and line feeds become <BR>, so a CR-LF line
					// break turns into a single <BR>. A null text becomes an empty comment.
					String sTemp = ((ValeurChampTexte) vc).getValeur();
					if (sTemp == null) {
						sTemp = "";
					} else {
						sTemp = sTemp.replaceAll("\r", "");
						sTemp = sTemp.replaceAll("\n", "<BR>");
					}

					syntheseEvenementBean.setCommentaire(sTemp);
				}

				// Recup  photos
				Log.debug("Recup photo");
				// Disk photos are read from photo.repertoire, then the situation id, then the
				// reference id, then the file name.
				File dir = new File(basedir, evt.getIdSituation() + File.separator + evt.getIdReference());

				List<String> photos = new ArrayList<String>();
				// Each photo name of the event is looked up in the source chosen above. Missing
				// database data and missing files are skipped, the latter with an error log, so
				// the list can be shorter than the event's photo list.
				for (String filename : evt.getPhotos()) {
					if (indatabase) {
						byte[] data = service.getPhoto(filename);
						if (data != null) {
							// Database photos are encoded as standard Base64; disk photos get the
							// URL-safe form from imgToString.
							photos.add(DatatypeConverter.printBase64Binary(data));
						}
					} else {
						File file = new File(dir, filename);
						if (file.exists()) {
							try {
								photos.add(imgToString(file));
							}

							catch (Exception e) {
								Log.error("erreur \u00e0 la conversion de l'image");
								Log.error(e.toString(),e);
							}

						} else {
							Log.error("image introuvable dans le r\u00e9pertoire : " + dir + filename);
						}
					}
					// Checked after each photo. Once free heap is under the threshold the loop
					// stops, and the flag keeps the whole partial list off the bean.
					if (Runtime.getRuntime().freeMemory() < MINIMUM_FREE_MEMORY * 1000 * 1000) {
						ajoutePhoto = false;
						break;

					}
				}

				if (ajoutePhoto) {
					syntheseEvenementBean.setPhotos(photos);
				}

				// The nature's fields are filtered through MetierCommun, and each remaining field
				// is rendered to text by the report component factory.
				Map<String, Champ> champsMap = MetierCommun.getChamps(n.getChamps());
				List<Champ> champs = MetierCommun.getChampsFiltresTest(n.getChamps(), champsMap);

				List<SyntheseDescriptionEvenement> listeDescriptionEvenement = new ArrayList<SyntheseDescriptionEvenement>();
				for (Champ c : champs) {
					String value = (String) c.getView(factory);
					// Empty renderings are dropped, and unlabelled fields get an empty key. The
					// Localisation and Commentaire fields are left out because the bean carries
					// them separately.
					if (!GLS.estVide(value)) {
						if (GLS.estVide(c.getLibelle())) {
							SyntheseDescriptionEvenement descriptionEvenement = new SyntheseDescriptionEvenement();
							descriptionEvenement.setCle("");
							descriptionEvenement.setValeur(value == null ? "" : value);
							listeDescriptionEvenement.add(descriptionEvenement);
						} else if (!(c.getLibelle().equals("Localisation") || c.getLibelle().equals("Commentaire"))) {
							SyntheseDescriptionEvenement descriptionEvenement = new SyntheseDescriptionEvenement();
							descriptionEvenement.setCle(c.getLibelle());
							descriptionEvenement.setValeur(value == null ? "" : value);
							listeDescriptionEvenement.add(descriptionEvenement);
						}
					}
				}
				syntheseEvenementBean.setDescriptions(listeDescriptionEvenement);

				// HISTORIQUE
				// On génère l'historique de l'événement
				IBusinessService.EvenementFiltre f = IBusinessService.EvenementFiltre.getVersions(evt);

				// The version filter must return at least one situation, since get(0) takes the
				// first; its events are the versions of this event.
				List<Evenement> versions = service.getEvenements(f, null).get(0).getEvenements();
				// Sorted newest first by subtracting version numbers; for example, versions 1, 3,
				// 2 come out as 3, 2, 1.
				Collections.sort(versions, new Comparator<Evenement>() {
					@Override
					public int compare(Evenement e1, Evenement e2) {
						return e2.getNumVersion() - e1.getNumVersion();
					}
				});
				List<SyntheseHistoriqueEvenement> listeSyntheseHistoriqueEvenement = new ArrayList<SyntheseHistoriqueEvenement>();
				for (Evenement version : versions) {
					SyntheseHistoriqueEvenement historiqueEvenement = new SyntheseHistoriqueEvenement();
					// The author name comes from one user lookup per version.
					historiqueEvenement.setAuteur(service.getUtilisateur(version.getCodeUtilisateur()).getNom());
					// time holds the raw millisecond value as text, next to the formatted date and
					// hour.
					long date = version.getDateMaj();
					historiqueEvenement.setTime(new StringBuilder().append(date).toString());
					historiqueEvenement.setDate(sdfDate.format(new Date(date)));
					historiqueEvenement.setHeure(sdfHeure.format(new Date(date)));
					// The state is chosen in priority order. A finished version is either
					// cancelled or closed; otherwise version 1 is a creation, a scheduled version
					// is a modification marked as programmed, and any other version is a
					// modification. For example, a finished, cancelled version 1 shows as
					// cancelled, not as a creation.
					if (version.isTermine())
						if (version.isAnnule())
							historiqueEvenement.setEtat(PrismI18n.getString("evenement.etat.annule"));
						else
							historiqueEvenement.setEtat(PrismI18n.getString("evenement.etat.cloture"));
					else if (version.getNumVersion() == 1)
						historiqueEvenement.setEtat(PrismI18n.getString("evenement.etat.creation"));
					else if (version.isProgramme())
						historiqueEvenement.setEtat(PrismI18n.getString("evenement.etat.modification") + " / "
								+ PrismI18n.getString("evenement.etat.programme"));
					else
						historiqueEvenement.setEtat(PrismI18n.getString("evenement.etat.modification"));
					listeSyntheseHistoriqueEvenement.add(historiqueEvenement);
				}
				syntheseEvenementBean.setHistoriques(listeSyntheseHistoriqueEvenement);

				syntheseEvenementBeanList.add(syntheseEvenementBean);
			}
		}
		// On trie les élèments
		Collections.sort(syntheseEvenementBeanList);
		// Numbering follows the beans' natural ordering applied just above, so numEvt runs 1, 2, 3
		// in that order across all situations.
		for (SyntheseEvenementBean synthese : syntheseEvenementBeanList) {
			synthese.setNumEvt("" + numEvt);
			numEvt++;
		}
		return syntheseEvenementBeanList;
	}

	/**
	 * Get liste de SyntheseEvenementBeans historisés at given ids
	 * 
	 * @throws MemoryException
	 */
	private List<SyntheseEvenementHistoriseBean> getSyntheseEvenementHistoriseBeanList(List<Integer> listIdEvenements)
			throws MemoryException {
		// Builds one historised bean per situation, holding a bean for every version of every
		// event in that situation, in ascending version order. Unlike the method above, each
		// version bean gets its own state, author, version number and description.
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

		boolean ajoutePhoto = true;
		// Cache de mémoisation des photos
		HashMap<String,String> photosMemorisees = new HashMap<String,String>();
		
		// The photo cache lasts for the whole call, so a photo shared by several versions or
		// events is read and encoded only once.
		for (Situation s : situations) {
			SyntheseEvenementHistoriseBean syntheseEvenementHistoriseBean = new SyntheseEvenementHistoriseBean();
			// Created once per situation and shared by all its events, so the list keeps growing
			// across events.
			List<SyntheseEvenementBean> syntheseEvenementBeanList = new ArrayList<SyntheseEvenementBean>();
			for (Evenement evt : s.getEvenements()) {
				// HISTORIQUE
				// On génère l'historique de l'événement
				IBusinessService.EvenementFiltre f = IBusinessService.EvenementFiltre.getVersions(evt);

				List<Evenement> versions = service.getEvenements(f, null).get(0).getEvenements();
				// Ascending order here; for example, versions 3, 1, 2 become 1, 2, 3.
				Collections.sort(versions, new Comparator<Evenement>() {
					@Override
					public int compare(Evenement e1, Evenement e2) {
						return e1.getNumVersion() - e2.getNumVersion();
					}
				});
				// Reset per event, not per version. After one version hits the memory threshold,
				// later versions of the same event also get no photos.
				ajoutePhoto = true;

				for (Evenement version : versions) {
					SyntheseEvenementBean syntheseEvenementBean = new SyntheseEvenementBean();

					Nature n = (Nature) DeepCopy.copy(natures.get(version.getValeurNature().getCode()));
					n.chargerValeurs(version.getValeurNature());

					syntheseEvenementBean.setTypeEvenement(n.getLabel());
					syntheseEvenementBean.setIdEvenement(version.getCodeEvenement());
					syntheseEvenementBean.setCentre(version.getCei());
					syntheseEvenementBean.setDelegation(version.getDistrict());
					syntheseEvenementBean.setLocalisation(getLocalisationTextuelle(version));
					String altitude = Math.round(version.getLocalisation().getPositionDebut().getAltitude()) + " m";
					syntheseEvenementBean.setAltitude(altitude);
					syntheseEvenementBean.setCommune(version.getLocalisation().getCommune());
					syntheseEvenementBean.setDateCreation(dateFormat.format(new Date(version.getDateCreation())));
					syntheseEvenementBean.setDateDerniereModification(dateFormat.format(new Date(version.getDateMaj())));

					// Image de localisation de l'évènement
					try {
						String champs = (String) this.parametres.get("champs");
						if (champs != null && champs.contains("image")) {
							ImageEvenement imageEvement = new ImageEvenement();
							// This path always passes the default delta; the per-nature delta key
							// is not read here.
							BufferedImage imageimageEvementStream = (BufferedImage) (imageEvement.getImage(version,
									DELTA_EVENEMENT_IMAGE, EVENEMENT_IMAGE_WIDTH, EVENEMENT_IMAGE_HEIGHT));

							ByteArrayOutputStream bos = new ByteArrayOutputStream();
							ImageIO.write(imageimageEvementStream, "png", bos);
							byte[] dataImageEvenement = bos.toByteArray();
							if (dataImageEvenement != null) {
								// Encoded as standard Base64 here, not the URL-safe form used in
								// the other method.
								syntheseEvenementBean.setImageLocalisation(
										DatatypeConverter.printBase64Binary(dataImageEvenement));
							}
						}
					}
					catch (Exception e3) {
						Log.error("Erreur lors de la g\u00e9n\u00e9ration de l'image de l'\u00e9v\u00e9nement");
						Log.error(e3.getLocalizedMessage());
					}

					// COMMENTAIRE
					ValeurChamp vc = null;

					try {
						vc = MetierCommun.getValeurChamp(version.getValeurNature().getValeurs(), "commentaire");

					} catch (Exception e) {
						// A missing comment field is only logged at debug level.
						Log.debug("Champ commentaire nom présent");
					}
					if (vc != null) {
						String sTemp = ((ValeurChampTexte) vc).getValeur();
						sTemp = sTemp.replaceAll("\r", "");
						sTemp = sTemp.replaceAll("\n", "<BR>");

						syntheseEvenementBean.setCommentaire(sTemp);
					}

					// Recup photos
					File dir = new File(basedir, version.getIdSituation() + File.separator + version.getIdReference());

					List<String> photos = new ArrayList<String>();
					for (String filename : version.getPhotos()) {
						// Recherche de la photo dans le cache mémoire, si ce n'est pas le cas, on va la chercher
						// sur disque ou dans la DB et on la place dans le cache du moment même où on la lit.
						if (photosMemorisees.get(filename) != null) {
							photos.add(photosMemorisees.get(filename));
						}
						else if (indatabase) {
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
									String photo = imgToString(file);
									photos.add(photo);
									photosMemorisees.put(filename, photo);
								}

								catch (Exception e) {
									Log.error("erreur \u00e0 la conversion de l'image");
									Log.error(e.toString(),e);
								}

							} else {
								Log.error("image introuvable dans le r\u00e9pertoire : " + dir + filename);
							}
						}
						// The same memory rule as above applies, checked after each photo,
						// including photos served from the cache.
						if (Runtime.getRuntime().freeMemory() < MINIMUM_FREE_MEMORY * 1000 * 1000) {
							ajoutePhoto = false;
							break;

						}

					}

					if (ajoutePhoto) {
						syntheseEvenementBean.setPhotos(photos);
					}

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
							} else if (!(c.getLibelle().equals("Localisation") || c.getLibelle().equals("Commentaire"))) {
								SyntheseDescriptionEvenement descriptionEvenement = new SyntheseDescriptionEvenement();
								descriptionEvenement.setCle(c.getLibelle());
								descriptionEvenement.setValeur(value == null ? "" : value);
								listeDescriptionEvenement.add(descriptionEvenement);
							}
						}
					}
					syntheseEvenementBean.setDescriptions(listeDescriptionEvenement);
					// The author and state are set on each version bean itself, with the same
					// state priority as the history list in the other method.
					syntheseEvenementBean.setAuteur(service.getUtilisateur(version.getCodeUtilisateur()).getNom());
					if (version.isTermine())
						if (version.isAnnule())
							syntheseEvenementBean.setEtat(PrismI18n.getString("evenement.etat.annule"));
						else
							syntheseEvenementBean.setEtat(PrismI18n.getString("evenement.etat.cloture"));
					else if (version.getNumVersion() == 1)
						syntheseEvenementBean.setEtat(PrismI18n.getString("evenement.etat.creation"));
					else if (version.isProgramme())
						syntheseEvenementBean.setEtat(PrismI18n.getString("evenement.etat.modification") + " / "
								+ PrismI18n.getString("evenement.etat.programme"));
					else
						syntheseEvenementBean.setEtat(PrismI18n.getString("evenement.etat.modification"));

					// The version number is stored as text, and description repeats the nature
					// label.
					syntheseEvenementBean.setVersion(new StringBuilder().append(version.getNumVersion()).toString());
					syntheseEvenementBean.setDescription(n.getLabel());

					syntheseEvenementBeanList.add(syntheseEvenementBean);
				}

				// Each event hands setHistorique the same shared list, which after the last event
				// holds every version of the situation.
				syntheseEvenementHistoriseBean.setHistorique(syntheseEvenementBeanList);
			}
			// A situation with no events still adds a bean, with no history set.
			syntheseEvenementHistoriseBeanList.add(syntheseEvenementHistoriseBean);
		}

		return syntheseEvenementHistoriseBeanList;
	}

	/**
	 * Retourne une représentation encodée en base 64 du fichier
	 * image passé en paramètre.
	 * 
	 * @param img
	 * @return String
	 * @throws Exception
	 */
	private String imgToString(File img) throws Exception {
		Log.debug("imgToString : "+img.getName());
		FileInputStream fis = null;
		fis = new FileInputStream(img);
		Log.debug("imgToString : new FileInputStream OK");
		// The output buffer is presized to the file length, so it usually holds the file without
		// growing.
		ByteArrayOutputStream bais = new ByteArrayOutputStream((int)img.length());
		Log.debug("imgToString : new ByteArrayOutputStream OK");
		int c = -1;
		try {
			// Copies one byte per read call. The finally block closes the file even when reading
			// fails, and the exception then propagates to the caller, which logs it.
			while ((c = fis.read()) != -1) {
				bais.write(c);
			}
			Log.debug("imgToString : ByteArrayOutputStream write OK");
		} finally {
			fis.close();
		}
		Log.debug("imgToString : fis.close OK");
		// Returns the whole file as URL-safe Base64.
		return Base64.encodeBase64URLSafeString(bais.toByteArray());
	}

	/**
	 * 
	 * <p> Construit la localisation textuelle de l'événement. </p>
	 *
	 * @param evt
	 * @return localisation
	 */
	private String getLocalisationTextuelle(Evenement evt) {
		String localisation = "";
		// on reçoit le sens pr par rapport à l'axe dans lequel il est situé
		// (-1,0,1,2) et on le remplace:
		int sensPrRapport = 0;
		switch (evt.getLocalisation().getSensPr()) {
		case -1:
			sensPrRapport = 0;
			break;
		case 0:
			// horaire
			sensPrRapport = 2;
			break;
		case 1:
			// anti-horaire
			sensPrRapport = 1;
			break;
		case 2:
			// les deux sens
			sensPrRapport = 3;
			break;
		}

		// Tunnel roads take a separate path. The text is the road name; when a special point is
		// set (not -1), it becomes the road followed by " : ", the tunnel label, the tube label
		// and the point label, separated by <br />.
		ValeurChampLocalisation loc = evt.getLocalisation();
		if (!GLS.estVide(loc.getVoie()) && Voie.isTunnel(loc.getVoie()))
		 {

			localisation = loc.getVoie();
			if (loc.getPointParticulier() != -1) {

				// If no point is found, the road name alone is returned.
				PointParticulier pp = MetierCommun.getPointParticulier(loc.getPointParticulier(),service.getTunnels());
				if (pp != null) {
					try {
						localisation = loc.getVoie() + " : ";

						localisation += MetierCommun.getTunnel(pp.getTunnel(), service.getTunnels()).getLibelle();
						localisation += "<br />";
						localisation += MetierCommun.getTube(pp.getTube(), service.getTunnels()).getLibelle();
						localisation += "<br />";
						localisation += pp.getLibelle();

					} catch (Exception ex) {
						// On an error the text keeps whatever was appended before the failure, for
						// example the road and the tunnel without the tube.
						Log.error("ERREUR AFFICH VISU TUNNEL", ex);
					}
				}
			}
			return localisation;
		}

		// A null or empty direction becomes "Sens indéfini".
		String libelleSens = evt.getLocalisation().getDirection();
		if (libelleSens == null || libelleSens.equals("")) {
			libelleSens = new StringBuilder().append("Sens ").append("Indéfini".toLowerCase()).toString();
		}

		// There are three cases by PR. Without a start PR (-1) only the axis and direction are
		// shown; a start PR without an end PR adds the start PR and offset; both give a from-to
		// range. Each case uses a configured template with %...% placeholders and falls back to a
		// fixed text when the template is absent.
		if (evt.getLocalisation().getPrDebut() == -1) {
			localisation = service.getConfiguration().getString("format.export.localisation.sens.axe");
			if (localisation != null) {
				localisation = localisation.replace("%AXE%",
						((evt.getLocalisation().getAxe() != null) ? evt.getLocalisation().getAxe() : ""));
				localisation = localisation.replace("%SENS%", new StringBuilder().append(libelleSens).toString());
				// A department of -1 replaces its placeholder with nothing.
				if ("-1".equals(evt.getLocalisation().getDeptDebut())) {
					localisation = localisation.replace("%DEP_DEB%", "");
				} else
					localisation = localisation.replace("%DEP_DEB%", evt.getLocalisation().getDeptDebut());
			} else
				localisation = evt.getLocalisation().getAxe() + ", " + libelleSens;
		} else if (evt.getLocalisation().getPrFin() == -1) {
			// Without this template, axis A7 with start PR 12 and offset 350 reads "A7 PR 12 Abs
			// 350, " followed by the direction.
			localisation = service.getConfiguration().getString("format.export.localisation.sens.pr.deb");
			if (localisation != null) {
				localisation = localisation.replace("%AXE%",
						((evt.getLocalisation().getAxe() != null) ? evt.getLocalisation().getAxe() : ""));
				localisation = localisation.replace("%SENS%", new StringBuilder().append(libelleSens).toString());
				if ("-1".equals(evt.getLocalisation().getDeptDebut()))
					localisation = localisation.replace("%DEP_DEB%", "");
				else
					localisation = localisation.replace("%DEP_DEB%", evt.getLocalisation().getDeptDebut());
				localisation = localisation.replace("%PR_DEB%",
						new StringBuilder().append(evt.getLocalisation().getPrDebut()).toString());
				localisation = localisation.replace("%ABS_DEB%",
						new StringBuilder().append(evt.getLocalisation().getAbsPrDebut()).toString());
			} else
				localisation = evt.getLocalisation().getAxe() + " PR " + evt.getLocalisation().getPrDebut() + " Abs "
						+ evt.getLocalisation().getAbsPrDebut() + ", " + libelleSens;
		} else {
			// Without this template, the text reads for example "A7 du PR 12 Abs 350 au PR 14 Abs
			// 0, " followed by the direction.
			localisation = service.getConfiguration().getString("format.export.localisation.sens.pr.deb.et.fin");
			if (localisation != null) {
				localisation = localisation.replace("%AXE%",
						((evt.getLocalisation().getAxe() != null) ? evt.getLocalisation().getAxe() : ""));
				localisation = localisation.replace("%SENS%", new StringBuilder().append(libelleSens).toString());
				if ("-1".equals(evt.getLocalisation().getDeptDebut()))
					localisation = localisation.replace("%DEP_DEB%", "");
				else
					localisation = localisation.replace("%DEP_DEB%", evt.getLocalisation().getDeptDebut());
				localisation = localisation.replace("%PR_DEB%",
						new StringBuilder().append(evt.getLocalisation().getPrDebut()).toString());
				localisation = localisation.replace("%ABS_DEB%",
						new StringBuilder().append(evt.getLocalisation().getAbsPrDebut()).toString());
				if ("-1".equals(evt.getLocalisation().getDeptFin()))
					localisation = localisation.replace("%DEP_FIN%", "");
				else
					localisation = localisation.replace("%DEP_FIN%", evt.getLocalisation().getDeptFin());
				localisation = localisation.replace("%PR_FIN%",
						new StringBuilder().append(evt.getLocalisation().getPrFin()).toString());
				localisation = localisation.replace("%ABS_FIN%",
						new StringBuilder().append(evt.getLocalisation().getAbsPrFin()).toString());
			} else
				localisation = evt.getLocalisation().getAxe() + " du PR " + evt.getLocalisation().getPrDebut()
						+ " Abs " + evt.getLocalisation().getAbsPrDebut() + " au PR "
						+ evt.getLocalisation().getPrFin() + " Abs " + evt.getLocalisation().getAbsPrFin() + ", "
						+ libelleSens;
		}
		return localisation;
	}
	
	/**
	 * Walks the map in ascending timestamp order and emits one line per list entry, formatted as
	 * HH:mm, a bar and the stored name|label pair. Entries sharing a minute keep their insertion
	 * order. The day is not shown, only the time.
	 */
	public List<String> transformChronologieToListString(TreeMap<Timestamp, List<String>> chronologie) {
		List<String> retour = new ArrayList<String>();
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		for (Timestamp key : chronologie.keySet()) {
			for (String valeur : chronologie.get(key)) {
				retour.add(sdf.format(key) + "|" + valeur);
			}
		}
		return retour;
	}
	
	/**
	 * Returns a map from action time to the name|label lines of the agents who did something at
	 * that minute. Action labels are cached across all beans.
	 */
	public TreeMap<Timestamp, List<String>> extraireParametresPatrouilles(List<InformationInterventionBean> beans) {
		TreeMap<Timestamp, List<String>> retour = new TreeMap<Timestamp, List<String>>();
		Timestamp timestamp;
		// Séparateur entre le nom de l'agent et le libellé de l'action.
		String separateur = "|";
		String numAgent;
		
		Log.debug("extraireParametresPatrouilles");
		Map<String, String> libelleCorrespondance = new HashMap<String, String>();
		
        // A null list yields an empty map.
        if (beans == null) {
            return retour;
        }
        for (InformationInterventionBean info : beans) {

            HashMap<String, String> nomAgent = new HashMap<String, String>();
            HashMap<String, HashMap<String, String>> infoAgents = new HashMap<String, HashMap<String, String>>();
    		// The first pass groups each agent's parameters under the event id plus the agent
    		// prefix. A key that starts with agent but has no - makes elements[1] throw
    		// ArrayIndexOutOfBoundsException.
    		for (String key : info.getParametresIntervention().getCles()) {
    			// on splite agent1-intervention_chronolog_026 au niveau du "-" pour recuperer "agent1".
    			if (key.startsWith("agent")) {
    				String [] elements = key.split("-");
    				numAgent = elements[0];
    				if (!infoAgents.containsKey(info.getK_eventid()+numAgent)) {
    					infoAgents.put(info.getK_eventid()+numAgent, new HashMap<String, String>());
    				}
    				HashMap<String, String> infoAgent = infoAgents.get(info.getK_eventid()+numAgent);
    				// The nom entry supplies the agent's display name; it is also kept in
    				// infoAgent under nom.
    				if (elements[1].equals("nom")) {
    					nomAgent.put(info.getK_eventid()+numAgent, info.getParametresIntervention().getString(key, ""));
    				}
    				// Missing values default to DEFAULT, which does not parse as a date, so such
    				// an action is skipped later.
    				infoAgent.put(elements[1], info.getParametresIntervention().getString(key, "DEFAULT"));
    				infoAgents.put(info.getK_eventid()+numAgent, infoAgent);
    			}
    		}
    		
            // Only agents with a nom entry reach the chronology; an agent without one is ignored
            // even if it has dated actions.
            for (String numAgentMap : nomAgent.keySet()) {
            	for (String key : infoAgents.get(numAgentMap).keySet()) {
            		timestamp=null;
                	Log.debug("cherche : " + timestamp + " " + nomAgent.get(numAgentMap)+separateur+key);
                	// A sub-key counts as an action only if it appears in
                	// ACTIONS_INTERVENTION_CHRONOLOGIE_DATE, and its value is parsed to minute
                	// precision.
                	for (String champChronologie : ConstantesPrismCommun.ACTIONS_INTERVENTION_CHRONOLOGIE_DATE) {
                		if (champChronologie.equals(key)) {
                			timestamp=StringToTimestamp(infoAgents.get(numAgentMap).get(key));
            				if (timestamp!=null) {
            					// chercher s'il y est déjà dans la liste
            					List<String> chronologie = retour.get(timestamp);
            					// Actions at the same minute share one list. An identical
            					// name|label pair at that minute is added only once, so two beans
            					// reporting the same agent action at the same minute give a single
            					// line.
            					if (chronologie == null) {
            						// on la cree et c'est ajoute
            						chronologie = new ArrayList<String>();
            					}
            						// Each action key's label is fetched from the service once and
            						// reused for all later agents and beans.
            						if (libelleCorrespondance.get(key)==null) {
                						libelleCorrespondance.put(key, this.service.getLibelleCorrespondance(key));            							
            						}
            						if (!chronologie.contains(nomAgent.get(numAgentMap)+separateur+libelleCorrespondance.get(key)))
            						{
            							chronologie.add(nomAgent.get(numAgentMap)+separateur+libelleCorrespondance.get(key));
            						}
            						retour.put(timestamp, chronologie);
            						Log.debug("ajouté : " + timestamp + " " + nomAgent.get(numAgentMap)+separateur+libelleCorrespondance.get(key));            					
            				}
                		}
                	}
            	}
            }
        }
		 
		return retour;
	}

	/**
	 * Parses the pattern dd/MM/yyyy HH:mm with SimpleDateFormat's default lenient mode. On a
	 * ParseException it prints the trace and returns null, which the caller treats as no date.
	 */
	private Timestamp StringToTimestamp (String string) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		Timestamp timestamp;
		try {
			java.util.Date parsedDate = sdf.parse(string);
			timestamp = new java.sql.Timestamp(parsedDate.getTime());
			return timestamp;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}	
}
