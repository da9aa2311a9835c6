/*
 * Builds an intervention report for a list of event ids: it gathers event data into report beans
 * and a time-ordered agent chronology, hands them to a BIRT run-and-render task through its app
 * context, and returns a stream over the rendered file. Both export overloads store their inputs
 * in instance fields and go through exporter to runReport, which reads those fields back, so one
 * instance carries the state of one run at a time and its calls should not overlap. runReport
 * takes the event beans from getSyntheseEvenementBeanList and the chronology from
 * extraireParametresPatrouilles, flattened by transformChronologieToListString;
 * getLocalisationTextuelle supplies each bean's location text. Photos come from the database or
 * from a directory tree, as configuration says, and an event gets no photos once free heap drops
 * under a configured threshold. getSyntheseEvenementHistoriseBeanList builds a per-situation,
 * per-version variant of the same beans.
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

public class FicheInterventionExport
{

	/**
	 * Threshold in megabytes, compared as MINIMUM_FREE_MEMORY * 1000 * 1000 bytes against
	 * Runtime.freeMemory(); with 50 the limit is 50,000,000 bytes. It is not final because every
	 * constructor overwrites it from the "minimumFreeMemory" setting. Being static, the value of
	 * the last constructed instance applies to all instances. The product is computed in int, so
	 * the setting must stay at or below 2147 to avoid wrapping.
	 */
	private static int MINIMUM_FREE_MEMORY = 50;
	/**
	 * Default value passed to ImageEvenement.getImage. getSyntheseEvenementBeanList uses it when
	 * no per-nature "image.delta.evt.<code>" setting parses, and
	 * getSyntheseEvenementHistoriseBeanList always uses it.
	 */
	private static final double DELTA_EVENEMENT_IMAGE = 0.025;
	/**
	 * Pixel size of the map image requested for each event; both bean builders use this and
	 * EVENEMENT_IMAGE_HEIGHT for a 500 x 500 image.
	 */
	private static final int EVENEMENT_IMAGE_WIDTH = 500;
	private static final int EVENEMENT_IMAGE_HEIGHT = 500;
	/**
	 * Static, so it is shared by every instance and every concurrent run. runReport opens its own
	 * design in a local variable, so each run reopens a design.
	 */
	private static IReportRunnable design = null;
	/**
	 * Fetched again from birtEngine at the start of every runReport, so it always refers to the
	 * engine of this instance.
	 */
	IReportEngine birtReportEngine = null;
	EngineConfig config = null;
	String format;
	Integer[] idsEvenements;
	/**
	 * The list runReport works from. It is stored as passed, not copied, so changes the caller
	 * makes before the run are seen. Only its first element selects the intervention information
	 * for the chronology, so an empty list makes runReport fail with an IndexOutOfBoundsException,
	 * which the EngineException handler does not catch.
	 */
	List<Integer> listIdEvenements;
	String idUtilisateur;
	/**
	 * Caller options read during a run: "champs" (map images are made only if it contains
	 * "image"), "libelleDelegation", "libelleCentre" and the optional "imageWMS".
	 */
	private Map<String, Object> parametres;
	/**
	 * Path of the rendered output file, rebuilt on each run from "dir.tmp" and System.nanoTime().
	 */
	String fileDestination = "";
	/**
	 * Created on the first runReport and reused by later runs on the same instance; finalize
	 * destroys it.
	 */
	BirtEngine birtEngine = null;	
	/**
	 * Results of the latest run, kept on the instance after runReport returns.
	 */
	List<SyntheseEvenementBean> syntheseEvenementBeanList;
	List<SyntheseEvenementHistoriseBean> syntheseEvenementHistoriseBeanList;
	TreeMap<Timestamp, List<String>> chronologieInterventionBean;
	
	IBusinessService service = null;
	/**
	 * Design file name relative to "design.path"; when null, runReport uses the
	 * "stats.fiches.intervention.design" setting instead. Only the four-argument export sets it,
	 * so a later three-argument call on the same instance still uses the last document given.
	 */
	private String document = null;

	/**
	 * Besides keeping the service, it resets the shared static memory threshold from the service
	 * configuration, with 50 as the default.
	 */
	public FicheInterventionExport(IBusinessService service)
	{
		this.service = service;
		MINIMUM_FREE_MEMORY = service.getConfiguration().getInt("minimumFreeMemory", 50);
	}

	/**
	 * Copies the ids into the array field, keeps the list itself for runReport, clears no earlier
	 * document, and returns whatever runReport returns, which may be null. A null list throws a
	 * NullPointerException at the size call.
	 */
	public InputStream export(List<Integer> idsEvenements, Map<String, Object> parametres,
		String format)
	{
		Log.debug("export sans document");
		this.format = format;
		this.listIdEvenements = idsEvenements;
		this.idsEvenements = new Integer[idsEvenements.size()];
		for(int index = 0;index < idsEvenements.size();index++)
		{
			this.idsEvenements[index] = idsEvenements.get(index);
			Log.debug("idEvenement : " + idsEvenements.get(index));
		}
		this.parametres = parametres;
		return exporter();
	}

	/**
	 * The document name is resolved against "design.path" on every run.
	 */
	public InputStream export(List<Integer> idsEvenements,
		Map<String, Object> parametres, String document, String format)
	{
		Log.debug("export avec document : " + document);
			this.format = format;
		this.listIdEvenements = idsEvenements;
		this.idsEvenements = new Integer[idsEvenements.size()];
		for(int index = 0;index < idsEvenements.size();index++)
		{
			this.idsEvenements[index] = idsEvenements.get(index);
			Log.debug("idEvenement : " + idsEvenements.get(index));
		}
		this.document = document;
		this.parametres = parametres;
		return exporter();
	}

	/**
	 * Execute le rapport et recupere la sortie
	 */
	public InputStream exporter()
	{
			return runReport();
	}

	/**
	 * Runs when the instance is garbage-collected and destroys the BIRT engine this instance
	 * created, if it made one.
	 */
	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
		if(birtEngine != null)
		{
			birtEngine.destroyBirtEngine();
		}
		design = null;
		birtReportEngine = null;
	}

	/**
	 * Returns a stream over the rendered file, or null when the design cannot be opened or
	 * rendered (EngineException) or the output file cannot be opened. The caller owns the stream
	 * and must close it; this method leaves the temporary file in place. Other runtime exceptions
	 * propagate after the finally block closes the task.
	 */
	public InputStream runReport()
	{

			if(birtEngine == null)
			{
				birtEngine = new BirtEngine();
			}

			BufferedInputStream reponse = null;
			// Taken from the instance's BirtEngine so the same engine serves every run of this
			// instance.
			birtReportEngine = birtEngine.getBirtEngine();
			
				IRunAndRenderTask task = null;
				IReportRunnable design;

				try
				{
					// The design path is the plain concatenation of "design.path" and the file
					// name, so "design.path" must end with its own separator.
					if(document != null)
					{
						Log.debug(ConfigurationFactory.getInstance().get("design.path") + document);
						design = birtReportEngine.openReportDesign(ConfigurationFactory.getInstance().get("design.path") + document);
						
					}
					else
					{
						Log.debug(ConfigurationFactory.getInstance().get("design.path") + service.getConfiguration().get("stats.fiches.intervention.design"));
						design = birtReportEngine.openReportDesign(ConfigurationFactory.getInstance().get("design.path") + service.getConfiguration().get("stats.fiches.intervention.design"));
					}
					
					task = birtReportEngine.createRunAndRenderTask(design);
					Map<String, Object> valeurs = new HashMap<String, Object>();
					
					// Also stored in the field; it fetches the events, builds one bean per event,
					// and numbers the beans after sorting them.
					syntheseEvenementBeanList = this.getSyntheseEvenementBeanList(listIdEvenements);
					// Each app-context entry is handed to the report design under its key name, so
					// renaming a key here separates it from the design's data sources.
					task.getAppContext().put("syntheseEvenementBean", syntheseEvenementBeanList);

					// Intervention information is loaded for the first id only, even when several
					// events are exported.
					List<InformationInterventionBean> beans= service.getInformationIntervention(listIdEvenements.get(0));
					
					// The TreeMap orders the chronology by timestamp, and the next step flattens
					// it into "HH:mm|agent|label" strings in that order.
					chronologieInterventionBean = extraireParametresPatrouilles(beans);
					
					List<String> chronologieString = transformChronologieToListString(chronologieInterventionBean);
					task.getAppContext().put("chronologie", chronologieString);
					
					task.getAppContext().put("synthesePatrouilleAdresse",ConfigurationFactory.getInstance().get("synthese.patrouille.adresse"));
					
					task.getAppContext().put("libelleDelegation", parametres.get("libelleDelegation"));
					task.getAppContext().put("libelleCentre", parametres.get("libelleCentre"));
										
					task.getAppContext().put("libraryPass",ConfigurationFactory.getInstance().get("synthese.patrouille.lib.path"));
					
					
					// The entry is put only when the caller supplied one, so the design finds no
					// "imageWMS" key at all rather than a null value.
					if (parametres.get("imageWMS")!=null)
					{
						task.getAppContext().put("imageWMS", parametres.get("imageWMS"));
					}
					
					
					
					

					// valeurs is always empty here, so no report parameters are set; all data
					// reaches the design through the app context.
					task.setParameterValues(valeurs);

					RenderOption renderOption;

					// PDF and ODT get their own render options (ODT by naming the ODT emitter);
					// any other format falls through to an HTMLRenderOption with the "DOC" output
					// format.
					if(IExportService.FORMATS.estPDF(format))
					{
						renderOption = new PDFRenderOption();

						// specifie la sortie du rapport en PDF
						renderOption.setOutputFormat("PDF");
						((PDFRenderOption) renderOption).setOption("pdfRenderOption.textWrapping", true);

					}
					else if(IExportService.FORMATS.estODT(format))
					{
						renderOption= new RenderOption();
						
						renderOption.setEmitterID("org.eclipse.birt.report.engine.emitter.odt");
						renderOption.setOutputFormat("ODT");
						
						
					}
					else
					{
						renderOption = new HTMLRenderOption();
						renderOption.setOutputFormat("DOC");

					}

					fileDestination = "";
					

					// System.nanoTime() gives each run a distinct file name under "dir.tmp".
					fileDestination = ConfigurationFactory.getInstance().get("dir.tmp") + "/" + System.nanoTime() + ".pdf";
					

					
					renderOption.setOutputFileName(fileDestination);
					   
					
				
			        
			        // Closing the output stream when rendering ends lets the same file be reopened
			        // for reading below.
			        renderOption.closeOutputStreamOnExit(true);
			        
					task.setRenderOption(renderOption);
					
					
					// run executes and renders the report into fileDestination; the task is then
					// closed right away.
					task.run();
				    task.close();

				    valeurs.clear();
					valeurs = null;

					renderOption = null;
					design = null;
					// Nulling task makes the finally block skip a second close after a normal run;
					// if an exception comes before this point, finally closes the task instead.
					task = null;

					File outfile = new File(fileDestination);
					try
					{
						// If rendering left no file, the FileNotFoundException is printed and
						// reponse stays null.
						reponse = new BufferedInputStream(new FileInputStream(outfile));
					}
					catch(FileNotFoundException e)
					{
						e.printStackTrace();
					}
					
				}
				catch(EngineException e)
				{
					// Design or rendering errors are printed and the method returns null instead
					// of throwing.
					e.printStackTrace();
				}
				finally
				{
					if(task != null)
					{
						task.close();
					}
				}

				
				
		return reponse;
	}
	
	
	

	/**
	 * Loads the situations for the ids and turns each event into one SyntheseEvenementBean. Each
	 * bean holds the event's labels, formatted dates, coordinates, optional map image, comment,
	 * photos, descriptive fields and version history, newest version first. The list is then
	 * sorted by the beans' own ordering and numbered from 1.
	 */
	private List<SyntheseEvenementBean> getSyntheseEvenementBeanList(
		List<Integer> listIdEvenements) throws MemoryException
	{

		List<SyntheseEvenementBean> syntheseEvenementBeanList = new ArrayList<SyntheseEvenementBean>();

		IBusinessService.EvenementFiltre filtre = IBusinessService.EvenementFiltre.byIds(listIdEvenements);
		List<Situation> situations = service.getEvenements(filtre,null);

		Map<String, Nature> natures = service.getNatures();

		IComposantFactory factory = new ReportComposantFactory();
		
		// Directory root for photos on disk; it is used only when "photo.usedatabase" does not
		// parse as true.
		File basedir = new File(ConfigurationFactory.getInstance().get("photo.repertoire"));
		boolean indatabase = Boolean.parseBoolean(ConfigurationFactory.getInstance().get("photo.usedatabase"));

		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy - HH:mm");
		SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat sdfHeure = new SimpleDateFormat("HH:mm");		
		SimpleDateFormat sdfHeure2 = new SimpleDateFormat("HH:mm:ss");

		int numEvt = 1;

		int taillePhotos = 0;
		int nbPhotos = 0;

		for(Situation s : situations)
		{
			for(Evenement evt : s.getEvenements())
			{
				SyntheseEvenementBean syntheseEvenementBean = new SyntheseEvenementBean();
				// The nature from the shared map is deep-copied before the event's values are
				// loaded into it, so the map's entry is reused unchanged for the next event.
				Nature n = DeepCopy.copy(natures.get(evt.getValeurNature().getCode()));
				n.chargerValeurs(evt.getValeurNature());

				syntheseEvenementBean.setTypeEvenement(n.getLabel());
				syntheseEvenementBean.setIdEvenement(evt.getCodeEvenement());

				syntheseEvenementBean.setCentre(evt.getCei());

				syntheseEvenementBean.setDelegation(evt.getDistrict());

				String localisation = getLocalisationTextuelle(evt);
				syntheseEvenementBean.setLocalisation(localisation);

				// Altitude is rounded to whole metres, so 123.6 becomes "124 m".
				String altitude = Math.round(evt.getLocalisation().getPositionDebut().getAltitude()) + " m";
				syntheseEvenementBean.setAltitude(altitude);

				syntheseEvenementBean.setCommune(evt.getLocalisation().getCommune());

				syntheseEvenementBean.setDateCreation(dateFormat.format(new Date(evt.getDateCreation())));
				syntheseEvenementBean.setDateDerniereModification(dateFormat.format(new Date(evt.getDateMaj())));
				
				syntheseEvenementBean.setDateCrea(sdfDate.format(new Date(evt.getDateCreation())));
				syntheseEvenementBean.setHeureCrea(sdfHeure2.format(new Date(evt.getDateCreation())));

				syntheseEvenementBean.setSta(evt.getDateCreation());

				// The start position's Y is stored as longitude and its X as latitude.
				syntheseEvenementBean.setLongitude(evt.getLocalisation().getPositionDebut().getY());
				syntheseEvenementBean.setLatitude(evt.getLocalisation().getPositionDebut().getX());


				// Set to false when free memory runs low during this event's photo loop, and then
				// the bean gets no photo list at all; it is reset for each event.
				boolean ajoutePhoto = true;
				
				
				//GESTION DE L'IMAGE DU MAP COTE SERVER
				try
				{
					// Any failure while making the image, such as a failed getImage call or PNG
					// write, is logged and leaves only this bean without an image.
					String champs = (String) parametres.get("champs");
					
					if(champs != null)
					{
						if(champs.contains("image"))
						{
							ImageEvenement imageEvement = new ImageEvenement();
							
							double deltaImage = DELTA_EVENEMENT_IMAGE;
							
							try
							{
								// A per-nature setting overrides the default; a missing key or a
								// non-numeric value ends up in the catch and falls back to
								// DELTA_EVENEMENT_IMAGE.
								deltaImage = Double.parseDouble(ConfigurationFactory.getInstance().get("image.delta.evt." + evt.getValeurNature().getCode()));
							}
							catch(Exception eMissingKey)
							{
								deltaImage = DELTA_EVENEMENT_IMAGE;
							}
							BufferedImage imageimageEvementStream = (BufferedImage) imageEvement.getImage(evt, deltaImage, EVENEMENT_IMAGE_WIDTH, EVENEMENT_IMAGE_HEIGHT);
							ByteArrayOutputStream bos = new ByteArrayOutputStream( );
				            ImageIO.write( imageimageEvementStream, "png", bos );
				            byte[] dataImageEvenement = bos.toByteArray( );
							// The PNG bytes are encoded with the URL-safe Base64 alphabet, like
							// the disk photos from imgToString.
							String imageLocalisationBase64 = Base64.encodeBase64URLSafeString(dataImageEvenement);
							syntheseEvenementBean.setImageLocalisation(imageLocalisationBase64);
						}
					}
					
				}
				catch(Exception e3)
				{
					Log.error("Erreur lors de la génération de l'image de l'événement");
				}
				
				
				

				
				
				ValeurChamp vc = null;
				try
				{
					// A lookup failure is printed and leaves vc null, so commentaire is simply not
					// set.
					vc = MetierCommun.getValeurChamp(evt.getValeurNature().getValeurs(), "commentaire");
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}

				if(vc != null)
				{
					String sTemp = ((ValeurChampTexte) vc).getValeur();
					if(sTemp == null)
					{
						sTemp = "";
					}
					else
					{
						// Carriage returns are removed and line feeds become <BR>, so "a\r\nb"
						// becomes "a<BR>b" for HTML display; a null text is stored as an empty
						// string.
						sTemp = sTemp.replaceAll("\r", "");
						sTemp = sTemp.replaceAll("\n", "<BR>");
					}
					syntheseEvenementBean.setCommentaire(sTemp);
				}

				
				/*
				 * Pour toutes les photos
				 */
				
				Log.debug("Recup photo");


				// Disk photos are expected under basedir/idSituation/idReference/filename.
				File dir = new File(basedir, evt.getIdSituation() + File.separator + evt.getIdReference());
				List<String> photos = new ArrayList<String>();
					
				for(String filename : evt.getPhotos())
				{
						
					if(indatabase)
					{
						// Database photos are encoded with standard Base64, while disk photos go
						// through imgToString and its URL-safe alphabet.
						byte[] data = service.getPhoto(filename);
						if(data != null)
						{													
							photos.add(DatatypeConverter.printBase64Binary(data));
						}
					}
					else
					{
						File file = new File(dir, filename);
						if(file.exists())
						{
							try
							{
								photos.add(imgToString(file));
							}
							catch(Exception e)
							{
								Log.error("erreur à la conversion de l'image");
								Log.error(e.toString(),e);
							}
		
						}
						else
						{
							Log.error("image introuvable dans le répertoire : " + dir+filename);
						}
					}

					// Checked after each photo, whether or not it loaded. With a threshold of 50,
					// free memory of 40,000,000 bytes stops the loop, and the photos gathered so
					// far for this event are dropped.
					if(Runtime.getRuntime().freeMemory() < MINIMUM_FREE_MEMORY * 1000 * 1000)
					{
						ajoutePhoto = false;
						break;
					}

				}

				if(ajoutePhoto)
				{
					syntheseEvenementBean.setPhotos(photos);
				}


			

						
							

				Map<String, Champ> champsMap = MetierCommun.getChamps(n.getChamps());

				List<Champ> champs = MetierCommun.getChampsFiltresTest(n.getChamps(), champsMap);



				String value = "";


				List<SyntheseDescriptionEvenement> listeDescriptionEvenement = new ArrayList<SyntheseDescriptionEvenement>();

				for(Champ c : champs)
				{

					// Each field's view comes from ReportComposantFactory as a String; empty views
					// are skipped. Fields without a label get an empty key, and the "Localisation"
					// and "Commentaire" fields are left out because the bean already carries them
					// in their own properties.
					value = (String) c.getView(factory);
					if(!GLS.estVide(value))
					{

						if(GLS.estVide(c.getLibelle()))
						{
							SyntheseDescriptionEvenement descriptionEvenement = new SyntheseDescriptionEvenement();
							descriptionEvenement.setCle("");
							descriptionEvenement.setValeur(value == null ? "" : value);
							listeDescriptionEvenement.add(descriptionEvenement);
						}
						else
						{
							if ((!c.getLibelle().equals("Localisation")) && (!c.getLibelle().equals("Commentaire")) )
							{
								SyntheseDescriptionEvenement descriptionEvenement = new SyntheseDescriptionEvenement();
								descriptionEvenement.setCle(c.getLibelle());
								descriptionEvenement.setValeur(value == null ? "" : value);
								listeDescriptionEvenement.add(descriptionEvenement);
							}
							
						}
					}
				}
				syntheseEvenementBean.setDescriptions(listeDescriptionEvenement);

				IBusinessService.EvenementFiltre f = IBusinessService.EvenementFiltre.getVersions(evt);
				// The version query is assumed to return at least one situation; an empty result
				// makes get(0) throw.
				List<Evenement> versions = service.getEvenements(f,null).get(0).getEvenements();
				// Sorts by descending version number, so versions 1, 3, 2 come out as 3, 2, 1,
				// newest first.
				Collections.sort(versions, new Comparator<Evenement>()
				{
					@Override
					public int compare(Evenement e1, Evenement e2)
					{
						return e2.getNumVersion() - e1.getNumVersion();
					}
				});

				List<SyntheseHistoriqueEvenement> listeSyntheseHistoriqueEvenement = new ArrayList<SyntheseHistoriqueEvenement>();

				for(Evenement version : versions)
				{

					SyntheseHistoriqueEvenement historiqueEvenement = new SyntheseHistoriqueEvenement();
					// The author's name comes from a user lookup per version, which must not
					// return null.
					historiqueEvenement.setAuteur(service.getUtilisateur(version.getCodeUtilisateur()).getNom());

					long date = version.getDateMaj();
					// Time is kept as raw epoch milliseconds in text, next to the formatted date
					// and hour.
					historiqueEvenement.setTime(date + "");
					historiqueEvenement.setDate(sdfDate.format(new Date(date)));
					historiqueEvenement.setHeure(sdfHeure.format(new Date(date)));

					// State precedence: a finished version shows cancelled or closed, even if it
					// is version 1. Otherwise version 1 shows creation, then a programmed version
					// shows modification plus programmed, and anything else shows modification.
					if(version.isTermine())
					{
						if(version.isAnnule())
						{
							historiqueEvenement.setEtat(PrismI18n.getString("evenement.etat.annule"));
						}
						else
						{
							historiqueEvenement.setEtat(PrismI18n.getString("evenement.etat.cloture"));
						}

					}
					else if(version.getNumVersion() == 1)
					{
						historiqueEvenement.setEtat(PrismI18n.getString("evenement.etat.creation"));
					}
					else if(version.isProgramme())
					{
						historiqueEvenement.setEtat(PrismI18n.getString("evenement.etat.modification") + " / "
							+ PrismI18n.getString("evenement.etat.programme"));
					}
					else
					{
						historiqueEvenement.setEtat(PrismI18n.getString("evenement.etat.modification"));
					}

					listeSyntheseHistoriqueEvenement.add(historiqueEvenement);


				}
				syntheseEvenementBean.setHistoriques(listeSyntheseHistoriqueEvenement);
				syntheseEvenementBeanList.add(syntheseEvenementBean);
			}
		}

		// Numbers are given only after sorting, so three beans get "1", "2" and "3" in sorted
		// order whatever order the events came in.
		Collections.sort(syntheseEvenementBeanList);

		for(SyntheseEvenementBean synthese : syntheseEvenementBeanList)
		{
			synthese.setNumEvt(numEvt + "");
			numEvt++;
		}

		return syntheseEvenementBeanList;
	}


	/**
	 * Builds one history bean per situation, holding a SyntheseEvenementBean for every version of
	 * every event in it, oldest version first within each event. Each version bean also carries
	 * its author, state, version number and nature label. Photos are cached by file name for the
	 * whole call, so a photo shared by several versions is read and encoded once.
	 */
	private List<SyntheseEvenementHistoriseBean> getSyntheseEvenementHistoriseBeanList(
		List<Integer> listIdEvenements) throws MemoryException
	{

		List<SyntheseEvenementHistoriseBean> syntheseEvenementHistoriseBeanList = new ArrayList<SyntheseEvenementHistoriseBean>();

		IBusinessService.EvenementFiltre filtre = IBusinessService.EvenementFiltre.byIds(listIdEvenements);
		List<Situation> situations = service.getEvenements(filtre,null);

		Map<String, Nature> natures = service.getNatures();

		IComposantFactory factory = new ReportComposantFactory();
		File basedir = new File(ConfigurationFactory.getInstance().get("photo.repertoire"));
		boolean indatabase = Boolean.parseBoolean(ConfigurationFactory.getInstance().get("photo.usedatabase"));

		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yy - HH:mm");
		SimpleDateFormat sdfDate = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat sdfHeure = new SimpleDateFormat("HH:mm");

		List<SyntheseEvenementBean> syntheseEvenementBeanList;

		// Cache from photo file name to its encoded content. It lives for the whole call, across
		// situations and events.
		HashMap<String, String> photosMemorisees = new HashMap<String, String>();

		for(Situation s : situations)
		{
			SyntheseEvenementHistoriseBean syntheseEvenementHistoriseBean = new SyntheseEvenementHistoriseBean();
			// One list per situation collects the versions of all its events; setHistorique is
			// called again after each event with the same list, so the bean ends up holding them
			// all. A situation without events gets a bean whose history is never set.
			syntheseEvenementBeanList = new ArrayList<SyntheseEvenementBean>();
			for(Evenement evt : s.getEvenements())
			{
				IBusinessService.EvenementFiltre f = IBusinessService.EvenementFiltre.getVersions(evt);
				List<Evenement> versions = service.getEvenements(f,null).get(0).getEvenements();
				// Sorts by ascending version number, so 3, 1, 2 become 1, 2, 3, oldest first.
				Collections.sort(versions, new Comparator<Evenement>()
				{
					@Override
					public int compare(Evenement e1, Evenement e2)
					{
						return e1.getNumVersion() - e2.getNumVersion();
					}
				});

				// Declared per event, not per version, so once memory runs low for one version,
				// every later version of the same event also gets no photo list.
				boolean ajoutePhoto = true;

				for(Evenement version : versions)
				{
					SyntheseEvenementBean syntheseEvenementBean = new SyntheseEvenementBean();
					Nature n = DeepCopy.copy(natures.get(version.getValeurNature().getCode()));
					n.chargerValeurs(version.getValeurNature());

					syntheseEvenementBean.setTypeEvenement(n.getLabel());
					syntheseEvenementBean.setIdEvenement(version.getCodeEvenement());

					syntheseEvenementBean.setCentre(version.getCei());

					syntheseEvenementBean.setDelegation(version.getDistrict());

					String localisation = getLocalisationTextuelle(version);
					syntheseEvenementBean.setLocalisation(localisation);

					String altitude = Math.round(version.getLocalisation().getPositionDebut().getAltitude()) + " m";
					syntheseEvenementBean.setAltitude(altitude);

					syntheseEvenementBean.setCommune(version.getLocalisation().getCommune());

					syntheseEvenementBean.setDateCreation(dateFormat.format(new Date(version.getDateCreation())));
					syntheseEvenementBean
						.setDateDerniereModification(dateFormat.format(new Date(version.getDateMaj())));
					
					
					//GESTION DE L'IMAGE DU MAP COTE SERVER
					try
					{
						String champs = (String) parametres.get("champs");
						if(champs != null)
						{
							if(champs.contains("image"))
							{
								ImageEvenement imageEvement = new ImageEvenement();
								// Unlike the other builder, this one always passes the default
								// delta, with no per-nature override.
								BufferedImage imageimageEvementStream = (BufferedImage ) imageEvement.getImage(version, DELTA_EVENEMENT_IMAGE, EVENEMENT_IMAGE_WIDTH, EVENEMENT_IMAGE_HEIGHT);
								
								ByteArrayOutputStream bos = new ByteArrayOutputStream( );
					            ImageIO.write( imageimageEvementStream, "png", bos );
					            byte[] dataImageEvenement = bos.toByteArray( );
								if(dataImageEvenement != null)
								{
									syntheseEvenementBean.setImageLocalisation(DatatypeConverter.printBase64Binary(dataImageEvenement));
								}
							}
						}
						
					}
					catch(Exception e3)
					{
						Log.error("Erreur lors de la génération de l'image de l'événement");
						Log.error(e3.getLocalizedMessage());
					}
							

					ValeurChamp vc = null;
					try
					{
						vc = MetierCommun.getValeurChamp(version.getValeurNature().getValeurs(), "commentaire");
					}
					catch(Exception e)
					{
						// A missing comment field is only logged at debug level, and the bean gets
						// no comment.
						Log.debug("Champ commentaire nom présent");
					}

					if(vc != null)
					{
						String sTemp = ((ValeurChampTexte) vc).getValeur();
						if(sTemp == null)
						{
							sTemp = "";
						}
						// Same clean-up as in the other builder: CR removed, LF turned into <BR>.
						sTemp = sTemp.replaceAll("\r", "");
						sTemp = sTemp.replaceAll("\n", "<BR>");
						syntheseEvenementBean.setCommentaire(sTemp);
					}

					/*
					 * Pour toutes les photos
					 */
					File dir = new File(basedir, version.getIdSituation() + File.separator
						+ version.getIdReference());
					List<String> photos = new ArrayList<String>();
					
					String filename="";
					
					for(String t : version.getPhotos())
					{
						
						filename= t;
						
						// The cache is keyed on the file name alone, so two versions naming the
						// same file get the content loaded first, whichever directory it came
						// from.
						if(photosMemorisees.get(filename) != null)
						{
							/*
							 * la photo a déjà été chargée pour un autre
							 * évènement
							 */
							photos.add(photosMemorisees.get(filename));
						}
						else
						{
							/*
							 * la photo n'a pas encore été chargée
							 */
							if(indatabase)
							{
								byte[] data = service.getPhoto(filename);
								if(data != null)
								{													
									String photo = DatatypeConverter.printBase64Binary(data);
									photos.add(photo);
									photosMemorisees.put(filename, photo);
								}
							}
							else
							{
								File file = new File(dir, filename);
								if(file.exists())
								{
									try
									{
										String photo = imgToString(file);
										photos.add(photo);
										photosMemorisees.put(filename, photo);
									}
									catch(Exception e)
									{
										Log.error("erreur à la conversion de l'image");
										Log.error(e.toString(),e);
									}
			
								}
								else
								{
									Log.error("image introuvable dans le répertoire : " + dir+filename);
								}
							}
						}
						
						// The memory check also runs after cache hits, so a low-memory state stops
						// the loop even when no new photo was loaded.
						if(Runtime.getRuntime().freeMemory() < MINIMUM_FREE_MEMORY * 1000 * 1000)
						{
							ajoutePhoto = false;
							break;
						}

					}


					if(ajoutePhoto)
					{
						syntheseEvenementBean.setPhotos(photos);
					}

				
						

					Map<String, Champ> champsMap = MetierCommun.getChamps(n.getChamps());

					List<Champ> champs = MetierCommun.getChampsFiltresTest(n.getChamps(), champsMap);



					String value = "";


					List<SyntheseDescriptionEvenement> listeDescriptionEvenement = new ArrayList<SyntheseDescriptionEvenement>();

					for(Champ c : champs)
					{

						value = (String) c.getView(factory);
						if(!GLS.estVide(value))
						{

							if(GLS.estVide(c.getLibelle()))
							{
								SyntheseDescriptionEvenement descriptionEvenement = new SyntheseDescriptionEvenement();
								descriptionEvenement.setCle("");
								descriptionEvenement.setValeur(value == null ? "" : value);
								listeDescriptionEvenement.add(descriptionEvenement);
							}
							else
							{
								if ((!c.getLibelle().equals("Localisation")) && (!c.getLibelle().equals("Commentaire")) )
								{
									SyntheseDescriptionEvenement descriptionEvenement = new SyntheseDescriptionEvenement();
									descriptionEvenement.setCle(c.getLibelle());
									descriptionEvenement.setValeur(value == null ? "" : value);
									listeDescriptionEvenement.add(descriptionEvenement);
								}
							}
						}
					}
					syntheseEvenementBean.setDescriptions(listeDescriptionEvenement);

					syntheseEvenementBean.setAuteur(service.getUtilisateur(version.getCodeUtilisateur()).getNom());

					if(version.isTermine())
					{
						if(version.isAnnule())
						{
							syntheseEvenementBean.setEtat(PrismI18n.getString("evenement.etat.annule"));
						}
						else
						{
							syntheseEvenementBean.setEtat(PrismI18n.getString("evenement.etat.cloture"));
						}

					}
					else if(version.getNumVersion() == 1)
					{
						syntheseEvenementBean.setEtat(PrismI18n.getString("evenement.etat.creation"));
					}
					else if(version.isProgramme())
					{
						syntheseEvenementBean.setEtat(PrismI18n.getString("evenement.etat.modification") + " / "
							+ PrismI18n.getString("evenement.etat.programme"));
					}
					else
					{
						syntheseEvenementBean.setEtat(PrismI18n.getString("evenement.etat.modification"));
					}

					// Version number and nature label are stored as text for the history rows.
					syntheseEvenementBean.setVersion(version.getNumVersion() + "");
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
	 * Encode un fichier image en base 64 (URL safe)
	 */
	private String imgToString(File img) throws Exception
	{
		Log.debug("imgToString : " + img.getName());
		FileInputStream fis = null;
		fis = new FileInputStream(img);
		Log.debug("imgToString : new FileInputStream OK");
		ByteArrayOutputStream bais = new ByteArrayOutputStream((int) img.length());
		Log.debug("imgToString : new ByteArrayOutputStream OK");
		int c = -1;
		try
		{
			while((c = fis.read()) != -1)
			{
				bais.write(c);
			}
			Log.debug("imgToString : ByteArrayOutputStream write OK");
		}
		finally
		{
			fis.close();
		}
		Log.debug("imgToString : fis.close OK");
		return Base64.encodeBase64URLSafeString(bais.toByteArray());
	}

	/**
	 * Builds the display text for an event's location. A tunnel road gives road, tunnel, tube and
	 * special point joined with "<br />". Other roads give a text built from the axis, direction
	 * and start/end reference points, using a configured template per case when one is set, and a
	 * fixed French phrase otherwise.
	 */
	private String getLocalisationTextuelle(Evenement evt)
	{
		String localisation = "";

		int sensPrRapport = 0;

		switch(evt.getLocalisation().getSensPr())
		{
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
			default:
				break;
		}

		/*
		 * Cas d'un tunnel : localisation par tunnel, tube et point particulier
		 */
		ValeurChampLocalisation loc = evt.getLocalisation();
		// Tunnel case: voie must be non-empty and recognised by Voie.isTunnel. Without a special
		// point (-1), or when that point is not found, the result is just the road name.
		if(!GLS.estVide(loc.getVoie()) && Voie.isTunnel(loc.getVoie()))
		{
			localisation = loc.getVoie();

			if(loc.getPointParticulier() != -1)
			{

				PointParticulier pp = MetierCommun.getPointParticulier(loc.getPointParticulier(), service.getTunnels());

				if(pp != null)
				{

					try
					{
						// If a tunnel or tube lookup throws, the error is logged and the partial
						// text built so far is returned, for example only "voie : ".
						localisation = loc.getVoie() + " : ";
						localisation += MetierCommun.getTunnel(pp.getTunnel(), service.getTunnels()).getLibelle();
						localisation += "<br />" + MetierCommun.getTube(pp.getTube(), service.getTunnels()).getLibelle();
						localisation += "<br />" + pp.getLibelle();
					}
					catch(Exception ex)
					{
						Log.error("ERREUR AFFICH VISU TUNNEL", ex);
					}
				}
			}

			return localisation;
		}


		
		String libelleSens = evt.getLocalisation().getDirection();
		// An empty or null direction becomes "Sens indéfini", because "Indéfini" is lower-cased
		// before concatenation.
		if(null == libelleSens || libelleSens.equals("")) {
				libelleSens ="Sens "+ "Indéfini".toLowerCase();
		}

		// No start reference point (-1): only the axis and direction are shown. The template may
		// use %AXE%, %SENS% and %DEP_DEB%, and a start department of "-1" is replaced by an empty
		// string.
		if(evt.getLocalisation().getPrDebut() == -1)
		{
			localisation = service.getConfiguration().getString("format.export.localisation.sens.axe");
			if(localisation != null)
			{
				localisation = localisation.replace("%AXE%",
						evt.getLocalisation().getAxe() != null ? evt.getLocalisation().getAxe() : "");

				localisation = localisation.replace("%SENS%", "" + libelleSens);
				if("-1".equals(evt.getLocalisation().getDeptDebut()))
				{
					localisation = localisation.replace("%DEP_DEB%", "");
				}
				else
				{
					localisation = localisation.replace("%DEP_DEB%", evt.getLocalisation().getDeptDebut());
				}
			}
			else
			{
				// Without a template a null axis prints as "null", whereas templates replace a
				// null axis with an empty string.
				localisation = evt.getLocalisation().getAxe() + ", " + libelleSens;
			}
		}
		else if(evt.getLocalisation().getPrFin() == -1)
		{
			localisation = service.getConfiguration().getString("format.export.localisation.sens.pr.deb");
			if(localisation != null)
			{
				localisation = localisation.replace("%AXE%",
						evt.getLocalisation().getAxe() != null ? evt.getLocalisation().getAxe() : "");

				localisation = localisation.replace("%SENS%", "" + libelleSens);
				if("-1".equals(evt.getLocalisation().getDeptDebut()))
				{
					localisation = localisation.replace("%DEP_DEB%", "");
				}
				else
				{
					localisation = localisation.replace("%DEP_DEB%", evt.getLocalisation().getDeptDebut());
				}
				localisation = localisation.replace("%PR_DEB%", "" + evt.getLocalisation().getPrDebut());
				localisation = localisation.replace("%ABS_DEB%", "" + evt.getLocalisation().getAbsPrDebut());
			}
			else
			{
				localisation = evt.getLocalisation().getAxe()
					+ " PR "
					+ evt.getLocalisation().getPrDebut()
					+ " Abs "
					+ evt.getLocalisation().getAbsPrDebut()
					+ ", "
					+ libelleSens;
			}
		}
		else
		{
			// Start and end points: the template adds %DEP_FIN%, %PR_FIN% and %ABS_FIN%, and an
			// end department of "-1" becomes empty as well.
			localisation = service.getConfiguration().getString("format.export.localisation.sens.pr.deb.et.fin");
			if(localisation != null)
			{
				localisation = localisation.replace("%AXE%",
					evt.getLocalisation().getAxe() != null ? evt.getLocalisation().getAxe() : "");

				localisation = localisation.replace("%SENS%", "" + libelleSens);
				if("-1".equals(evt.getLocalisation().getDeptDebut()))
				{
					localisation = localisation.replace("%DEP_DEB%", "");
				}
				else
				{
					localisation = localisation.replace("%DEP_DEB%", evt.getLocalisation().getDeptDebut());
				}
				localisation = localisation.replace("%PR_DEB%", "" + evt.getLocalisation().getPrDebut());
				localisation = localisation.replace("%ABS_DEB%", "" + evt.getLocalisation().getAbsPrDebut());
				if("-1".equals(evt.getLocalisation().getDeptFin()))
				{
					localisation = localisation.replace("%DEP_FIN%", "");
				}
				else
				{
					localisation = localisation.replace("%DEP_FIN%", evt.getLocalisation().getDeptFin());
				}
				localisation = localisation.replace("%PR_FIN%", "" + evt.getLocalisation().getPrFin());
				localisation = localisation.replace("%ABS_FIN%", "" + evt.getLocalisation().getAbsPrFin());
			}
			else
			{


				localisation = evt.getLocalisation().getAxe()
					+ " du PR "
					+ evt.getLocalisation().getPrDebut()
					+ " Abs "
					+ evt.getLocalisation().getAbsPrDebut()
					+ " au PR "
					+ evt.getLocalisation().getPrFin()
					+ " Abs "
					+ evt.getLocalisation().getAbsPrFin()
					+ ", "
					+ libelleSens;
			}

		}

		return localisation;
	}

	
	/**
	 * Flattens the time-ordered chronology into one string per entry, prefixed with the hour. An
	 * entry "agentA|label" at 08:15 becomes "08:15|agentA|label". The day is dropped from the
	 * text, but the TreeMap still orders entries by full timestamp. A null map throws a
	 * NullPointerException.
	 */
	public List<String> transformChronologieToListString(TreeMap<Timestamp, List<String>> chronologie)
	{
		List<String> retour = new ArrayList<String>();
		
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		
		for(Timestamp key:chronologie.keySet())
		{
			for(String valeur:chronologie.get(key))
			{
				retour.add(sdf.format(key)+"|"+valeur);
			}
		}
		return retour;
	}
	
	/**
	 * Builds a chronology keyed by timestamp from the intervention parameters of each bean.
	 * Parameter keys of the form "agentN-field" are grouped by bean event id plus the "agentN"
	 * prefix. Only agents that have a "nom" field are used, and only fields listed in
	 * ACTIONS_INTERVENTION_CHRONOLOGIE_DATE become entries "name|label". Entries with equal
	 * timestamps share one list, and an identical agent and label pair is not added twice. A null
	 * bean list gives an empty map.
	 */
	public TreeMap<Timestamp, List<String>> extraireParametresPatrouilles(List<InformationInterventionBean> beans)
	{
		TreeMap<Timestamp, List<String>> retour = new TreeMap<Timestamp, List<String>>();
		String separateur = "|";
		Log.debug("extraireParametresPatrouilles");
		Timestamp timestamp = null;
		// Caches the label service lookup per field key for the whole call, so each action key is
		// resolved at most once across all beans.
		Map<String,String> libelleCorrespondance = new HashMap<String, String>();
		
		if(beans!=null)
		{
			
			
			for(InformationInterventionBean info:beans)
			{			
			
				// Both agent maps are rebuilt for each bean, so agents are only grouped within a
				// single bean.
				HashMap<String,String> nomAgent=new HashMap<String,String>();
				HashMap<String,HashMap<String,String>> infoAgents=new HashMap<String,HashMap<String,String>>();

				for(String key : info.getParametresIntervention().getCles())
				{

					if (key.startsWith("agent"))
					{
						// The key is split on "-": the first part is the agent prefix and the
						// second part the field name. A key starting with "agent" but holding no
						// "-" throws an ArrayIndexOutOfBoundsException at elements[1].
						String [] elements = key.split("-");
						String numAgent=elements[0];
						
						if (!infoAgents.containsKey(info.getK_eventid()+numAgent)) infoAgents.put(info.getK_eventid()+numAgent, new HashMap<String,String>());

						HashMap<String,String> infoAgent = infoAgents.get(info.getK_eventid()+numAgent);


						if (elements[1].equals("nom")) nomAgent.put(info.getK_eventid()+numAgent,info.getParametresIntervention().getString(key,""));

						// A missing value is stored as "DEFAULT"; it cannot parse as a date, so
						// that field yields no chronology entry.
						infoAgent.put(elements[1], info.getParametresIntervention().getString(key, "DEFAULT"));

						infoAgents.put(info.getK_eventid()+numAgent, infoAgent);


					}
				}
				// The loop runs over nomAgent, so an agent whose keys include no "nom" field
				// contributes nothing.
				for(String numAgent : nomAgent.keySet())
				{
					for(String key : infoAgents.get(numAgent).keySet())
					{
						timestamp = null;
						Log.debug("cherche : "+timestamp+" " +nomAgent.get(numAgent)+separateur+key);
						for (String champChronologie:ConstantesPrismCommun.ACTIONS_INTERVENTION_CHRONOLOGIE_DATE)
						{


							if (champChronologie.equals(key)) {			
								
								timestamp = StringToTimestamp(infoAgents.get(numAgent).get(key));
								
								
								if(timestamp!=null)
								{
								
								// A timestamp seen for the first time gets a new list, which the
								// put below stores; an existing list is extended in place.
								List<String> chronologie = retour.get(timestamp);
								if(chronologie == null) chronologie = new ArrayList<String>();

								if (libelleCorrespondance.get(key)==null)
								{
									libelleCorrespondance.put(key,service.getLibelleCorrespondance(key));
								}

								if(!chronologie.contains(nomAgent.get(numAgent)+separateur+libelleCorrespondance.get(key)))chronologie.add(nomAgent.get(numAgent)+separateur
										+ libelleCorrespondance.get(key));

								retour.put(timestamp, chronologie);
								Log.debug("ajouté : " + timestamp + " " + nomAgent.get(numAgent) + separateur + libelleCorrespondance.get(key));
								
								}
								
							}
						}
					}
				}
			}
		}
		return retour;
	}
	
	/**
	 * Parses "dd/MM/yyyy HH:mm" values from the intervention parameters. On a ParseException it
	 * returns null, and the caller then drops the entry.
	 */
	private Timestamp StringToTimestamp(String string) 
	{
		
		// A new formatter is made on each call, so no SimpleDateFormat instance is shared. Parsing
		// uses the default time zone and lenient rules, so an out-of-range day or month rolls over
		// instead of failing.
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		try 
		{
		    Date parsedDate = dateFormat.parse(string);
		    return new java.sql.Timestamp(parsedDate.getTime());
		} 
		catch(ParseException e)
		{ 
			e.printStackTrace();
			return null;
		}
	}
}
