/*
 * Serves the HTTP requests of the Android terminals and a plain-text status page. GET requests are
 * dispatched on their "type" parameter. Any type it does not recognise gets a status line,
 * optionally preceded by a system resource report. POST requests are multipart forms with a "type"
 * part and a "data" part. Except for "envoi", the data is a zip whose "fichier" entry holds one
 * serialized request object. Each handler delegates to MetierPrismAndroid and answers in the same
 * zip-of-serialized-object format. Construction loads the configuration, fills the shared
 * DonneesPrism singleton and starts a purge timer that destroy() cancels.
 */
package prism.services.android;

import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.PositionVehicule;
import com.normetec.prismandroid.model.Version;
import com.normetec.prismandroid.model.echanges.AlerteReponse;
import com.normetec.prismandroid.model.echanges.AlerteRequete;
import com.normetec.prismandroid.model.echanges.AuthentificationReponse;
import com.normetec.prismandroid.model.echanges.AuthentificationRequete;
import com.normetec.prismandroid.model.echanges.ChangeMdpReponse;
import com.normetec.prismandroid.model.echanges.ChangeMdpRequete;
import com.normetec.prismandroid.model.echanges.DocumentEvenementReponse;
import com.normetec.prismandroid.model.echanges.DocumentEvenementRequete;
import com.normetec.prismandroid.model.echanges.EnregBulletinReponse;
import com.normetec.prismandroid.model.echanges.EnregBulletinRequete;
import com.normetec.prismandroid.model.echanges.GetBulletinReponse;
import com.normetec.prismandroid.model.echanges.GetBulletinRequete;
import com.normetec.prismandroid.model.echanges.InitReponse;
import com.normetec.prismandroid.model.echanges.InitRequete;
import com.normetec.prismandroid.model.echanges.MainCouranteReponse;
import com.normetec.prismandroid.model.echanges.MainCouranteRequete;
import com.normetec.prismandroid.model.echanges.PreInitReponse;
import com.normetec.prismandroid.model.echanges.PreInitRequete;
import com.normetec.prismandroid.model.echanges.PrismReponse;
import com.normetec.prismandroid.model.echanges.RapportVisiteReponse;
import com.normetec.prismandroid.model.echanges.RapportVisiteRequete;
import com.normetec.prismandroid.model.echanges.TelechargementBarreauRequete;
import com.normetec.prismandroid.model.echanges.TelechargementEvenementRequete;
import com.normetec.prismcentral.Constantes;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.BulletinVH;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import com.normetec.prismservlet.data.BusinessServiceFactory;
import com.sun.management.OperatingSystemMXBean;

import gls.localisation.pr.LocalisantPr;
import gls.outils.GLS;
import gls.outils.GLSDate;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.tomcat.util.http.fileupload.FileItem;
import org.apache.tomcat.util.http.fileupload.FileItemFactory;
import org.apache.tomcat.util.http.fileupload.FileUploadException;
import org.apache.tomcat.util.http.fileupload.disk.DiskFileItemFactory;
import org.apache.tomcat.util.http.fileupload.FileUpload;
import org.apache.tomcat.util.http.fileupload.servlet.ServletRequestContext;

import prism.services.MyConfiguration;
import prism.services.MyException;
import prism.services.ReceptionMessage;
import prism.services.ServiceBDPrism;
import prism.services.android.thread.ThreadReceptionOrdonnanceur;
import prism.services.exception.ExceptionVide;
import prism.services.fauchage.MetierFauchage;

import sun.management.ManagementFactoryHelper;

/**
 * Base servlet for the Android services; the constructor argument decides whether GET status calls
 * also run the resource check in surveillance().
 */
public abstract class ServiceAndroidServletAbstrait extends HttpServlet
		implements ConstantesPrismCommun, IServiceAndroidPrism {
	
	/**
	 * Reported at the end of every GET status line so the deployed version can be read from a
	 * browser.
	 */
	public static final Version VERSION = Constantes.VERSION;
	private static final long serialVersionUID = 3202143240131132751L;
	// configuration générale du SB
	protected MyConfiguration myConfig = null;
	/**
	 * Shared business object created once in initialisation(); traitementMainCourante and
	 * traitementSynchro use it, while the other handlers build their own local instance.
	 */
	protected MetierPrismAndroid metierPrismAndroid;
	/**
	 * Set once initialisation() has completed, so repeated calls to it do nothing.
	 */
	protected boolean init = false;
	/**
	 * When true, unrecognised GET requests run surveillance() and answer "OK" or "KO" depending on
	 * its result.
	 */
	protected boolean activeSurveillance = false;
	/**
	 * Holds the message and stack trace of a failed configuration load; doGet prints it after
	 * "Config null !!!".
	 */
	protected String erreur = "";

	/**
	 * Purge timer created by createMinuteTimer() and cancelled in destroy(); null means none is
	 * running.
	 */
	private Timer timer;

	/**
	 * Délai de suppression des données obsolètes
	 */
	private static long DELAI_SUPPRESSION_DONNEES_OBSOLETES = 1000 * 60 * 6;
	
	
	/**
	 * Static, so it is shared by every instance; it is only created when a constructor runs with
	 * surveillance enabled, and only surveillance() reads it.
	 */
	private static PropertiesConfiguration properties;

	/**
	 * Constructeur
	 */
	public ServiceAndroidServletAbstrait(boolean activeSurveillance) {
		// Runs before activeSurveillance is assigned; initialisation() does not read that flag.
		initialisation();
		this.activeSurveillance = activeSurveillance;
		// surveillance() is only reached when this flag is true, so properties is present whenever
		// it is used.
		if (activeSurveillance)
			properties = new PropertiesConfiguration();
	}
	

	/**
	 * Récupère le flag activeSurveillance
	 * @return
	 */
	private static boolean  getConfigSurveillance(){
		// Reads "surveillance.active" with a default of false; any failure of the configuration
		// factory also yields false, so surveillance stays off.
		try {
			return ConfigurationFactory.getInstance().getBoolean("surveillance.active", false);
		} catch (Exception e) {
			return false;
		}
	}
	
	/**
	 * Constructeur
	 */
	public ServiceAndroidServletAbstrait() {
		// Delegates to the flag constructor, so the "surveillance.active" setting decides whether
		// health checks run.
		this(getConfigSurveillance());

	}
	
	/**
	 * Traitement de type GET
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// Builds the typed parameter object for "localisation" and "localisation_pr"; for the
		// other types valeur stays null.
		TypeValeur req = receiveGet(request);

		// Each branch catches Throwable and only logs it, so a failed GET never returns an error
		// status and may leave the body empty.
		if (req.type.equals("localisation")) {
			try {
				traitementLocalisation(response, (PositionVehicule) req.valeur);
			} catch (Throwable e) {
				myConfig.getLogs().error(
						"Erreur localisation", e);
				e.printStackTrace();
			}
		} else if (req.type.equals("min_version")) { // Min version
			try {
				traitementMinVersion(response);
			} catch (Throwable e) {
				myConfig.getLogs().error(
						"Erreur recup min version", e);
				e.printStackTrace();
			}
		} else if (req.type.equals("localisation_pr")) {
			try {
				traitementLocalisationPr(response, (LocalisantPr) req.valeur);
			} catch (Throwable e) {
				myConfig.getLogs().error(
						"Erreur localisation", e);
				e.printStackTrace();
			}
		} else if (req.type.equals("generationFauchage")) {
			try {
				traitementFauchage();
			} catch (Throwable e) {
				myConfig.getLogs().error(
						"Erreur localisation", e);
				e.printStackTrace();
			}
		} else {
			// Missing configuration is reported but does not stop the status line below from being
			// written.
			if (myConfig == null){
				response.getOutputStream().print("Config null !!!");
				response.getOutputStream().print(erreur);
			}

			
				// surveillance() writes its report to the body first, so the status line ends up
				// after the report.
				if(activeSurveillance) {
					if (surveillance(response)) {
						response.getOutputStream().print("Servlet prism android...GET " + DonneesPrism.instanceOf().getZoneRoutiere() + " - "+VERSION);
						Log.debug("Servlet prism android...GET " + DonneesPrism.instanceOf().getZoneRoutiere() + " - "+VERSION);
					} else {
						response.getOutputStream().print("Servlet prism android...KO GET " + DonneesPrism.instanceOf().getZoneRoutiere() + " - "+VERSION);
						Log.debug("Servlet prism android...KO GET " + DonneesPrism.instanceOf().getZoneRoutiere() + " - "+VERSION);
					}
				}
				else {
					response.getOutputStream().print("Servlet prism android...GET " + DonneesPrism.instanceOf().getZoneRoutiere() + " - "+VERSION);
					Log.debug("Servlet prism android...GET " + DonneesPrism.instanceOf().getZoneRoutiere() + " - "+VERSION);					
				}
			
		}
	}

	/**
	 * Vérification des ressources systèmes
	 * @param response
	 * @return
	 */
	
	@SuppressWarnings("restriction")
	protected boolean surveillance(HttpServletResponse response){
		
		boolean ok = true;
		
		try {
			
			StringBuffer message = new StringBuffer();
			
			// All seven limits are percentages read as integers; a missing or non-numeric entry
			// throws and lands in the outer catch, which marks the check as failed.
			int diskLimit = Integer.parseInt(properties.get("disk.limit"));
			int memLimit = Integer.parseInt(properties.get("mem.limit"));
			int memSwapLimit =  Integer.parseInt(properties.get("mem.swap.limit"));
			int memHeapLimit =  Integer.parseInt(properties.get("mem.heap.limit"));
			int memNonHeapLimit =  Integer.parseInt(properties.get("mem.nonheap.limit"));
			int memRTLimit =  Integer.parseInt(properties.get("mem.rt.limit"));
			int cpuLimit = Integer.parseInt(properties.get("cpu.limit"));
			
			//info systeme
			OperatingSystemMXBean operatingSystemMXBean = ManagementFactory.getPlatformMXBean(OperatingSystemMXBean.class);
			
			//Disque
			File file = new File(properties.get("path.disk"));
			// Sizes are reduced to megabytes before the ratio. The ratio is computed in integer
			// arithmetic and then rounded, so 2500 Mb free of 10000 Mb gives 25.
			long freeSpace = file.getFreeSpace() / 1024 / 1024;
			long totalSpace = file.getTotalSpace() / 1024 / 1024;
			int percentageDiskSpaceFree = Math.round(freeSpace * 100 / totalSpace);
			// Free-space checks fail when the percentage is at or below the limit, so a limit of
			// 10 rejects exactly 10% free.
			if (percentageDiskSpaceFree <= diskLimit)
				ok = false;
			
			//Heap Memory 
			MemoryMXBean memBean =  ManagementFactoryHelper.getMemoryMXBean();
		    MemoryUsage heap = memBean.getHeapMemoryUsage();
		    MemoryUsage nonHeap = memBean.getNonHeapMemoryUsage();
		    long memHeapFreeSpace = -1;
			long memHeapTotalSpace = -1;
			int percentageMemHeapSpaceFree = -1;
		    
			// Heap and runtime figures sit in their own try blocks; if a division or read fails,
			// their values stay -1 and that check neither passes nor fails the result.
			try {
				//free + max si necessaire
				memHeapFreeSpace = (heap.getMax() - heap.getUsed()) / 1024 / 1024;
				memHeapTotalSpace = heap.getMax() / 1024 / 1024;
				// Free heap is measured against the maximum heap rather than the currently
				// committed size, e.g. 512 Mb used of 2048 Mb max gives 1536 * 100 / 2048 = 75.
				percentageMemHeapSpaceFree = Math.round(memHeapFreeSpace * 100 / memHeapTotalSpace);
				if (percentageMemHeapSpaceFree <= memHeapLimit)
					ok = false;
			}catch (Exception e){}
		    
			//free + max
			long memRTFreeSpace = -1;
			long memRTTotalSpace = -1;
			int percentageMemRTSpaceFree = -1;
			try{
			Runtime runtime = Runtime.getRuntime();
			memRTFreeSpace = runtime.freeMemory() / 1024 / 1024;
			memRTTotalSpace = runtime.maxMemory() / 1024 / 1024;
			// freeMemory() counts only the unused part of the currently allocated heap while
			// maxMemory() is the ceiling, so this percentage can be low even when the heap has
			// room to grow.
			percentageMemRTSpaceFree = Math.round(memRTFreeSpace * 100 / memRTTotalSpace);
			if (percentageMemRTSpaceFree <=  memRTLimit)
				ok = false;
			}catch (Exception e){}

			//Memory free + total physical
			long memFreeSpace = operatingSystemMXBean.getFreePhysicalMemorySize() / 1024 / 1024;
			long memTotalSpace = operatingSystemMXBean.getTotalPhysicalMemorySize() / 1024 / 1024;
			// Physical memory is not guarded, so a failure here skips the rest and is handled by
			// the outer catch.
			int percentageMemSpaceFree = Math.round(memFreeSpace * 100 / memTotalSpace);
			if (percentageMemSpaceFree <=  memLimit)
				ok = false;
			
			//Memory free + total swap
			long memSwapFreeSpace = operatingSystemMXBean.getFreeSwapSpaceSize() / 1024 / 1024;
			long memSwapTotalSpace = operatingSystemMXBean.getTotalSwapSpaceSize() / 1024 / 1024;
			int percentageMemSwapSpaceFree = -1;
			try{ // sans swap (total 0)
			// With no swap the total is 0 and the long division throws ArithmeticException; the
			// empty catch leaves the percentage at -1 and the check is skipped.
			percentageMemSwapSpaceFree = Math.round(memSwapFreeSpace * 100 / memSwapTotalSpace);
			if (percentageMemSwapSpaceFree <=  memSwapLimit)
				ok = false;
			}catch (Exception e){}
			
			//Cpu Load System
			int percentageCpuUse = (int)Math.round(operatingSystemMXBean.getSystemCpuLoad() * 100);
			if (percentageCpuUse >= cpuLimit)
				ok = false;
			
			// The report is written whatever the outcome, giving the figures behind an "OK" or
			// "KO" status line.
			message.append("\n\n");
			message.append("Architecture : " + operatingSystemMXBean.getArch() + " - Système : " + operatingSystemMXBean.getName() +" - Version : " + operatingSystemMXBean.getVersion());
			message.append("\n\n");
			message.append("Espace disque libre : " + freeSpace +" Mb (" + percentageDiskSpaceFree +"%) - Total " + totalSpace +" Mb - Limit " + diskLimit);
			message.append("\n\n");
			message.append("Mémoire virtuelle libre : " + memFreeSpace +" Mb (" + percentageMemSpaceFree +"%) - Total " + memTotalSpace +" Mb  - Limit " + memLimit);
			message.append("\n\n");
			message.append("Mémoire Swap libre : " + memSwapFreeSpace +" Mb (" + percentageMemSwapSpaceFree +"%) - Total " + memSwapTotalSpace +" Mb  - Limit " + memSwapLimit);
			message.append("\n\n");
			message.append("Mémoire Heap libre : " + memHeapFreeSpace +" Mb (" + percentageMemHeapSpaceFree +"%) - Total " + memHeapTotalSpace +" Mb  - Limit " + memHeapLimit);
			message.append("\n\n");
			message.append("Mémoire Java libre : " + memRTFreeSpace +" Mb (" + percentageMemRTSpaceFree +"%) - Total " + memRTTotalSpace +" Mb  - Limit " + memRTLimit);
			message.append("\n\n");
			message.append("Utilisation CPU : " + percentageCpuUse +" % - Limit " + cpuLimit);
			message.append("\n\n");
			
			response.getOutputStream().print(message.toString());
				
		} catch (Exception e) {
			// Any unexpected error counts as a failed check; the exception text is printed in
			// place of the report, and a write failure there is ignored.
			ok = false;
			try {
				StringBuffer message = new StringBuffer();
				message.append("\n\n");
				message.append(e.toString());
				message.append("\n\n");
				response.getOutputStream().print(message.toString());
			} catch (IOException e1) {
				
			}
		} 
		
		return ok;
	}

	

	/**
	 * Regenerates every output of MetierFauchage synchronously within the GET request; nothing is
	 * written to the response.
	 */
	private void traitementFauchage() {
		MetierFauchage m = new MetierFauchage();
		m.toutRegenerer();
	}

	/**
	 * Traitement de type POST
	 */
	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// Logging is guarded separately, so a missing configuration does not stop request
		// processing here.
		try {
			myConfig.getLogs().debug(
					"Servlet prism android... POST..."
							+ request.getContentLength());
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// Returns null when the multipart parse fails, in which case nothing is dispatched and
			// the response body stays empty.
			TypeValeur req = receivePost(request);
			// When receivePost returned a TypeValeur with a null type after a decode failure, the
			// equals call below throws; the outer catch then answers 500.
			if (req != null) {
				myConfig.getLogs().debug(
						"Servlet prism android... POST... TYPE:" + req.type);
				if (req.type.equals("pre_init")) {
					traitementPreInit(response, (PreInitRequete) req.valeur);
				} else if (req.type.equals("main courante")) {
					// The last argument tells getMainCourante which format to produce: 0 for the
					// plain request type and 1 for the "main courante HTML" one.
					traitementMainCourante(response,
							(MainCouranteRequete) req.valeur,
							0);
				} else if (req.type.equals("main courante HTML")) {
					traitementMainCourante(response,
							(MainCouranteRequete) req.valeur,
							1);
				} else if (req.type.equals("envoi")) {
					traitementSynchro(response, (FileItem) req.valeur);
				} else if (req.type.equals("reception")) {
					traitementReception(response,
							(TelechargementEvenementRequete) req.valeur);
				} else if (req.type.equals("reception barreaux")) {
					traitementReceptionBarreauVH(response,
							(TelechargementBarreauRequete) req.valeur);
				} else if (req.type.equals("authentification")) {
					authentification(response,
							(AuthentificationRequete) req.valeur);
				} else if (req.type.equals("alerte")) {
					alerte(response,
							(AlerteRequete) req.valeur);
				}else if (req.type.equals("enreg_bulletin_vh")) {
					sauvegarderBulletinVH(request.getServletContext(),response, (EnregBulletinRequete) req.valeur);
				}else if (req.type.equals("get_bulletin_vh")) {
					getBulletinVH(response, (GetBulletinRequete) req.valeur);
				}else if (req.type.equals("rapportVisite")) {
					genereRapportVisite(response,(RapportVisiteRequete) req.valeur);
				}else if (req.type.equals("modif_mdp")) {
					changeMdp(response, (ChangeMdpRequete) req.valeur);
				}else if (req.type.equals("init")) {
					init(response, (InitRequete) req.valeur);
				}else if (req.type.equals("getDocumentEvenement")) {
					// An unknown type matches no branch and leaves the response empty with the
					// default status.
					genereDocumentEvenement(response,(DocumentEvenementRequete) req.valeur);
				}
			}
		} catch (Throwable e) {
			myConfig.getLogs().error("Erreur post", e);
			// Any handler failure that escapes its own catch is turned into an HTTP 500 after
			// logging.
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}
		try {
			// Runs after every POST, whatever the outcome, to clear export files; its failures are
			// ignored so they cannot alter the response.
			MetierPrismAndroid.purgeFichiersExport();
		} catch (Exception e) {

		}

	}

	/**
	 * Traitement du type de requête : MAIN_COURANTE
	 * @param response
	 * @param req
	 */
	private void traitementMainCourante(HttpServletResponse response,
			MainCouranteRequete req, int type) {
		// A null result is only logged, so the client receives an empty body rather than an error.
		MainCouranteReponse rep = metierPrismAndroid.getMainCourante(req, type);
		if (rep != null) {
			myConfig.getLogs().debug("Main courante envoyée client");
			send(response, rep);
		} else {
			myConfig.getLogs().error("Erreur dans la récupération de la maincourante");
		}
	}

	/**
	 * Traitement du type de requête : ENVOI
	 * 
	 * @param response
	 * @param req
	 */
	protected void traitementSynchro(HttpServletResponse response, FileItem req) {
		try {
			// The reply is plain text "ok" or "erreur", not the zipped object used by the other
			// handlers.
			boolean rep = metierPrismAndroid.traitementSynchro(req);

			if (rep) {
				response.getOutputStream().print("ok");
			} else {

				response.getOutputStream().print("erreur");
			}
		} catch (Throwable e) {
			myConfig.getLogs().error("Erreur synchro",
					e);
		}

	}

	/**
	 * Traitement du type de requête : ENREG_BULLETIN_VH
	 * 
	 * @param response
	 * @param req
	 */
	private void sauvegarderBulletinVH(ServletContext servletContext,HttpServletResponse response,
			EnregBulletinRequete req) {
		MetierPrismAndroid metierPrismAndroid = new MetierPrismAndroid();
		// The servlet context is handed to the business service before the save, which therefore
		// depends on this request's context.
		BusinessServiceFactory.getBusinessService().setServletContext(servletContext);
		try {
			metierPrismAndroid.enregistrerBulletinVH(req.getBulletin());
			EnregBulletinReponse rep = new EnregBulletinReponse();
			// State 1 is only sent after a successful save; on an exception nothing is written, so
			// the client gets an empty body.
			rep.setEtat(1);
			send(response, rep);
		} catch (Exception e) {
			myConfig.getLogs().error("Erreur sauvegarde bulletin", e);
		}
	}
	
	/**
	 * Traitement du type de requête : RAPPORT_VISITE
	 * 
	 * @param response
	 * @param req
	 */
	private void genereRapportVisite(HttpServletResponse response,
			RapportVisiteRequete req) {
		MetierPrismAndroid metierPrismAndroid = new MetierPrismAndroid();
		RapportVisiteReponse rep = new RapportVisiteReponse();
		try {

			byte[] rapportByte = metierPrismAndroid.generateRapportVisite(req
					.getListeCodesReleves());
			rep.setPdf(rapportByte);
			send(response, rep);
		} catch (Exception e) {
			myConfig.getLogs().error("Erreur get rapport visite", e);
			// On failure a reply with a null PDF is still sent, so the client always receives a
			// decodable object.
			rep.setPdf(null);
			send(response, rep);
		}
	}

	/**
	 * Traitement du type de requête : GET_BULLETIN_VH
	 * 
	 * @param response
	 * @param req
	 */
	private void getBulletinVH(HttpServletResponse response,
			GetBulletinRequete req) {
		MetierPrismAndroid metierPrismAndroid = new MetierPrismAndroid();
		GetBulletinReponse rep = new GetBulletinReponse();
		try {

			BulletinVH b = metierPrismAndroid.getBulletinVH(req.getCentre());
			rep.setBulletin(b);
			send(response, rep);
		} catch (Exception e) {
			myConfig.getLogs().error("Erreur get bulletin vh", e);
			// As for the visit report, a failure still produces a reply, here with a null
			// bulletin.
			rep.setBulletin(null);
			send(response, rep);
		}
	}

	/**
	 * Traitement du type de requête : RECEPTION
	 * 
	 * @param response
	 * @param req
	 */
	private void traitementReception(HttpServletResponse response,
			TelechargementEvenementRequete req) {
		MetierPrismAndroid metierPrismAndroid = new MetierPrismAndroid();
		try {
			// The business layer builds a file which send(File) streams and then deletes.
			File fichier = metierPrismAndroid.getEvenements(response, req);
			send(response, fichier);
		} catch (ExceptionVide e) {
			myConfig.getLogs().debug("Aucune donnée à compresser");
		} catch (Exception e) {
			myConfig.getLogs().error("Erreur reception", e);
		}
	}

	/**
	 * Traitement du type de requête : RECEPTION_BARREAUX
	 * 
	 * @param response
	 * @param req
	 */
	private void traitementReceptionBarreauVH(HttpServletResponse response,
			TelechargementBarreauRequete req) {
		MetierPrismAndroid metierPrismAndroid = new MetierPrismAndroid();
		try {
			// Same pattern as traitementReception, using the VH bar file instead of events.
			File fichier = metierPrismAndroid.getBarreauxVH(response, req);
			send(response, fichier);
		} catch (ExceptionVide e) {
			myConfig.getLogs().debug("[traitementReceptionBarreauVH]Aucune donnée à compresser");
		} catch (Exception e) {
			myConfig.getLogs().error("Erreur reception", e);
		}
	}

	/**
	 * Traitement du type de requête : AUTHENTIFICATION
	 * 
	 * @param response
	 * @param req
	 */
	private void authentification(HttpServletResponse response,
			AuthentificationRequete req) {
		MetierPrismAndroid metierPrismAndroid = new MetierPrismAndroid();
		try {
			// The response is passed to the business method as well, which may act on it before
			// the zipped reply is written.
			AuthentificationReponse rep = metierPrismAndroid.authentification(
					response, req);
			send(response, rep);
		} catch (Exception e) {
			myConfig.getLogs().error("Erreur authentification", e);
		}
	}

	/**
	 * Traitement du type de requête : MODIF_MDP
	 * 
	 * @param response
	 * @param req
	 */
	private void changeMdp(HttpServletResponse response, ChangeMdpRequete req) {
		MetierPrismAndroid metierPrismAndroid = new MetierPrismAndroid();
		try {
			// Any exception is logged and no reply object is sent.
			ChangeMdpReponse rep = metierPrismAndroid.changeMdp(response, req);
			send(response, rep);
		} catch (Exception e) {
			myConfig.getLogs().error("Erreur authentification", e);
		}
	}

	
	/**
	 * Traitement du type de requête : ALERTE
	 * 
	 * @param response
	 * @param req
	 */
	private void alerte(HttpServletResponse response,
			AlerteRequete req) {
		MetierPrismAndroid metierPrismAndroid = new MetierPrismAndroid();
		try {
			// Built and sent like the authentication reply; a failure leaves the body empty.
			AlerteReponse rep = metierPrismAndroid.alerte(
					response, req);
			send(response, rep);
		} catch (Exception e) {
			myConfig.getLogs().error("Erreur authentification", e);
		}
	}
	
	/**
	 * Traitement du type de requête : INIT
	 * 
	 * @param response
	 * @param req
	 */
	private void init(HttpServletResponse response, InitRequete req) {
		MetierPrismAndroid metierPrismAndroid = new MetierPrismAndroid();
		try {
			// This init(HttpServletResponse, InitRequete) handles the "init" POST type and is
			// unrelated to the servlet lifecycle init(ServletConfig).
			InitReponse rep = metierPrismAndroid.init(response, req);
			send(response, rep);
		} catch (Exception e) {
			myConfig.getLogs().error("Erreur authentification", e);
		}
	}

	/**
	 * Traitement du type de requête : LOCALISATION
	 * 
	 * @param response
	 * @param position
	 * @throws Exception
	 */
	private void traitementLocalisation(HttpServletResponse response,
			PositionVehicule position) throws Exception {
		MetierPrismAndroid metierAndroid = new MetierPrismAndroid();
		// Chooses between the localisation message and the vehicle error message; both are written
		// as UTF-8 HTML text, not zipped.
		boolean verificationVehicule = metierAndroid
				.verificationVehicule(position);
		response.setContentType("text/html; charset=UTF-8");
		if (verificationVehicule) {

			response.getOutputStream().print(
					metierAndroid.getMessageLocalisation(position));
		} else {
			response.getOutputStream().print(
					metierAndroid.getMessageErreurVehicule(position));
		}
	}

	/**
	 * Traitement du type de requête : MIN_VERSION
	 * 
	 * @param response
	 * @throws Exception
	 */
	private void traitementMinVersion(HttpServletResponse response)
			throws Exception {
		// Both values come from the business configuration and are written as two parameters
		// joined by "$".
		String minVersion = BusinessServiceFactory.getBusinessService().getConfiguration().get("minVersionEmbarque");
		String minVersionInit = BusinessServiceFactory.getBusinessService().getConfiguration().get("minVersionEmbarqueInitialisation");
		response.setContentType("text/html; charset=UTF-8");
		StringBuffer buf = new StringBuffer();
		buf.append(MetierPrismAndroid.getParametreReponse("minVersionEmbarque", minVersion)).append("$");
		buf.append(MetierPrismAndroid.getParametreReponse("minVersionEmbarqueInitialisation", minVersionInit));
		response.getOutputStream().print(buf.toString());
		
		
	}

	/**
	 * Traitement du type de requête : LOCALISATION_PR
	 * 
	 * @param response
	 * @param pr
	 * @throws Exception
	 */
	private void traitementLocalisationPr(HttpServletResponse response,
			LocalisantPr pr) throws Exception {
		// The PR and abscissa come from receiveGet; the message is written as UTF-8 HTML text.
		MetierPrismAndroid metierAndroid = new MetierPrismAndroid();
		response.setContentType("text/html; charset=UTF-8");
		response.getOutputStream().print(
				metierAndroid.getMessageLocalisationPr(pr));
	}

	/**
	 * Vérifier si une mise à jour du referentiel côté terminal android est
	 * nécessaire
	 * 
	 * @param metierPrismAndroid
	 * @param zoneRoutiere
	 * @return
	 */
	protected boolean verificationMiseAJourReferentiel(
			MetierPrismAndroid metierPrismAndroid, String zoneRoutiere) {
		// Compares the cached update date with the latest date in the database, so every pre-init
		// request costs one database read.
		long dateDerniereMaj = ServiceBDPrism
				.getDerniereDateMajDonneesMetiers(myConfig);

		// Requete de mise à jour
		if (DonneesPrism.instanceOf().getPreinitReponse() == null
				|| DonneesPrism.instanceOf().getDateMiseAJour() < dateDerniereMaj) {
			myConfig.getLogs().info("Mise à jour des données métiers " + GLSDate.toDateDatex(DonneesPrism
							.instanceOf().getDateMiseAJour()) + " < "
					+ GLSDate.toDateDatex(dateDerniereMaj));

			// A missing cached pre-init reply or an older cached date triggers a full refresh. The
			// date is stored before the referential is reloaded and the pre-init reply rebuilt.
			DonneesPrism.instanceOf().setLibelleZoneRoutiere(getLibelleZoneRoutiere());
			DonneesPrism.instanceOf().setDateMiseAJour(dateDerniereMaj);
			BusinessServiceFactory.getBusinessService().initialiserReferentiel();

			DonneesPrism.instanceOf().setPreinitReponse(
					metierPrismAndroid.getPreinitReponse(zoneRoutiere));

			// True means a refresh took place; traitementPreInit ignores the result.
			return true;
		}

		return false;
	}

	/**
	 * Traitement du type de requête : PREINIT
	 * 
	 * @param response
	 * @param req
	 */
	private void traitementPreInit(HttpServletResponse response,
			PreInitRequete req) {
		MetierPrismAndroid metierPrismAndroid ;

		System.out
				.println("getDerniereMiseAJour()=" + GLSDate.toDateDatex(req.getDerniereMiseAJour())
						+ " -- " + GLSDate.toDateDatex(DonneesPrism.instanceOf().getDateMiseAJour()));
		PreInitReponse resp = null;
		metierPrismAndroid = new MetierPrismAndroid();
		// Brings the shared cached data up to date before answering, so the reply is built from
		// the current referential.
		this.verificationMiseAJourReferentiel(
				metierPrismAndroid, req.getZoneRoutiere());
		// requete de préinit
		resp = metierPrismAndroid.getPreinitSynchro(req);

		myConfig.getLogs().info(
				"[ServiceAndroidServletAbstrait]retour: " + resp.getProfils());
		send(response, resp);
	}

	/**
	 * 
	 * @param response
	 * @param rep
	 * @return
	 */
	private boolean send(HttpServletResponse response, PrismReponse rep) {
		// Produces a zip with a single entry named "fichier" holding the Java-serialized reply,
		// the same layout receivePost(String, FileItem) expects from clients.
		try {
			// Create the ZIP file

			try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
					ObjectOutputStream ous = new ObjectOutputStream(baos);
					ZipOutputStream out = new ZipOutputStream(baos);) {
				ous.writeObject(rep);
				// Closing flushes the object stream so baos holds the complete serialized bytes
				// before they are copied out.
				ous.close();

				// on compresse

				byte[] contenu = baos.toByteArray();
				if (contenu != null) {
					myConfig.getLogs().debug("[ServiceAndroidServletAbstrait]send taille " + contenu.length / 1000
							+ "Ko");
				}

				// The buffer is emptied before the zip stream, which shares it, writes anything.
				// Without the reset the raw serialized bytes would precede the zip data.
				baos.reset();

				// Fastest deflate level: the reply is compressed in memory and written in one
				// block.
				out.setLevel(Deflater.BEST_SPEED);
				out.setMethod(ZipOutputStream.DEFLATED);
				String file = "fichier";
				
					// Add ZIP entry to output stream.
					out.putNextEntry(new ZipEntry(file));
					// Transfer bytes from the file to the ZIP file
					out.write(contenu);
					out.closeEntry();
					// Complete the ZIP file
					out.finish();
					// Complete the ZIP file
					out.close();
				

				// Only the zip bytes reach the client. Closing the streams again at the end of the
				// try is harmless once they are closed.
				response.getOutputStream().write(baos.toByteArray());

			}
			// Returns false only on IOException; callers ignore the result.
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * 
	 * @param response
	 */
	private boolean send(HttpServletResponse response, File fichier) {
		// Streams the file in 4096-byte chunks and closes the response output stream, so nothing
		// can be written after it.
		try (InputStream in = new BufferedInputStream(new FileInputStream(
					fichier));
				OutputStream out = response.getOutputStream()) {

			// Copy the contents of the file to the output stream
			byte[] buf = new byte[4096];
			int count;
			while ((count = in.read(buf)) >= 0) {
				// A read of zero bytes is skipped; the loop ends at -1.
				if (count > 0)
					out.write(buf, 0, count);
			}
			in.close();
			out.close();
			return true;

		} catch (Throwable e1) {
			e1.printStackTrace();
			return false;
		} finally {
			try {
				// Runs whether or not the copy succeeded, so each generated file is removed after
				// one transfer attempt.
				fichier.delete();
			} catch (Exception e1) {
				myConfig.getLogs().error("Erreur lors de la suppression du fichier", e1);
			}
		}
	}

	/**
	 * 
	 * @param request
	 * @return
	 */
	private TypeValeur receiveGet(HttpServletRequest request) {
		// The request type comes from the "type" query parameter and is stored as is for dispatch
		// in doGet.
		String methode = GLS.getString(request.getParameter("type"));
		TypeValeur typeValeur = new TypeValeur();
		typeValeur.type = methode;

		if (GLS.egal(methode, "localisation")) {
			PositionVehicule position = new PositionVehicule();
			position.setX((float) GLS.getDouble(GLS.getString(request
					.getParameter("x"))));
			position.setY((float) GLS.getDouble(GLS.getString(request
					.getParameter("y"))));
			position.setCodeVehicule(GLS.getString(request
					.getParameter("codevehicule")));
			position.setZoneRoutiere(GLS.getString(request
					.getParameter("zoneroutiere")));
			// "voie" defaults to "ROUTE" when the parameter is absent.
			position.setVoie(GLS.getString(request.getParameter("voie"),
					"ROUTE"));
			typeValeur.valeur = position;
		} else if (GLS.egal(methode, "localisation_pr")) {
			String axe = GLS.getString(request.getParameter("axe"));// axe_codaxe
			// Builds the PR locator from the integer "pr" and "abscisse" parameters and sets its
			// route from "axe".
			LocalisantPr pr = new LocalisantPr(GLS.getInt(request
					.getParameter("pr")), GLS.getInt(request
					.getParameter("abscisse")));
			pr.setRoute(axe);
			typeValeur.valeur = pr;
		}
		return typeValeur;
	}

	/**
	 * 
	 * @param type
	 * @param data
	 * @return
	 * @throws Exception 
	 */
	protected TypeValeur receivePost(String type, FileItem data) throws Exception {
		TypeValeur retour = new TypeValeur();
		try {
			// Expects the data part to be a zip; every entry other than "fichier" is reported and
			// skipped.
			ZipInputStream zip = new ZipInputStream(data.getInputStream());

			try (ByteArrayOutputStream contenuStream = new ByteArrayOutputStream();) {

				byte[] contenu = null;
				ZipEntry entryReponse = zip.getNextEntry();
				while (entryReponse != null) {
					// Vrai reponse
					if (entryReponse.getName().equals("fichier")) {
						// Entries are read byte by byte into a reusable buffer; if several entries
						// are named "fichier", the last one wins because the buffer is reset after
						// each.
						int lu = 0;
						lu = zip.read();
						while (lu != -1) {
							contenuStream.write(lu);
							lu = zip.read();
						}
						contenu = contenuStream.toByteArray();
						contenuStream.reset();

					}// autre, erreur
					else {
						System.out.println("fichier intrus dans le zip : "
								+ entryReponse.getName());
					}
					entryReponse = zip.getNextEntry();
				}

				if (contenu != null) {

					try (ByteArrayInputStream input = new ByteArrayInputStream(
							contenu);) {
						try (ObjectInputStream streamReponse = new ObjectInputStream(
								input);) {
							// Deserialization goes through the tablet object filter, so only the
							// classes it admits can be rebuilt from client data.
							streamReponse.setObjectInputFilter(MetierPrismAndroid.FILTRE_OBJETS_TABLETTE);
							retour.type = type;
							retour.valeur = streamReponse.readObject();
						}
					}
				} else
					throw new Exception("Le fichier zip de retour ne contient pas de fichier " + "fichier");
			} finally {
				if (zip != null)
					zip.close();
			}
		} catch (FileUploadException ex) {
			log("Error encountered while parsing the request", ex);
		} catch (Exception ex) {
			// On any failure the method still returns a TypeValeur, with type and value left null.
			log("Error encountered while uploading file", ex);
		}

		return retour;
	}

	/**
	 * Traitement principal du post
	 * 
	 * @param request
	 * @return
	 */
	@SuppressWarnings({ "unchecked" })
	private TypeValeur receivePost(HttpServletRequest request) {
		// The multipart parser may keep uploaded parts on disk through DiskFileItemFactory.
		FileItemFactory factory = new DiskFileItemFactory();
		FileUpload uploadHandler = new FileUpload();
		uploadHandler.setFileItemFactory(factory);
		TypeValeur retour = null;

		try {
			@SuppressWarnings("rawtypes")
			List items = uploadHandler.parseRequest(new ServletRequestContext(
					request));
			Iterator<FileItem> itr = items.iterator();
			FileItem type = null, data = null;
			while (itr.hasNext()) {
				FileItem item = itr.next();

				String name = item.getFieldName();

				// Only the "type" and "data" fields are kept; if a field appears twice, the later
				// part replaces the earlier one.
				if ("type".equals(name)) {
					type = item;
				} else if ("data".equals(name)) {
					data = item;
				}
			}

			// A request without a "type" part throws here; the Throwable catch logs it and the
			// method returns null.
			String typeValue = type.getString();

			// "envoi" uploads are passed on raw as a FileItem, since traitementSynchro reads the
			// upload itself.
			if (typeValue.equals("envoi")) {
				// Pas compressé
				retour = new TypeValeur();
				retour.type = typeValue;
				retour.valeur = data;
				return retour;
			} else {
				retour = receivePost(typeValue, data);
				return retour;
			}

		} catch (FileUploadException ex) {
			myConfig.getLogs().error("Error encountered while parsing the request",
					ex);
		} catch (Throwable ex) {
			myConfig.getLogs().error("Error encountered while uploading file",
					ex);
		}
		return retour;
	}

	/**
	 * initialisation servlet
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		// releve des messages exterieurs (POP3) quand la configuration la demande
		if (myConfig != null && myConfig.getIntParameter(MyConfiguration.fCLE_RECEPTION_MESSAGE) == 1) {
			try {
				ReceptionMessage.lancer();
			} catch (MyException e) {
				myConfig.getLogs().error("Reception des messages exterieurs impossible", e);
			}
		}
	}

	/**
	 * Arrêt de la servlet
	 */
	@Override
	public void destroy() {
		// Cancelling stops the purge task, and clearing the field lets createMinuteTimer build a
		// new timer if it is called again.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.destroy();
	}

	/**
	 * Initialisation préalable avant première requete
	 */
	private void initialisation() {
		if (!init) {
			// configuration de la zone routiere tablette embarqué
			try {
				// A configuration failure is not fatal: myConfig stays null and the reason is kept
				// in erreur for the GET status page.
				myConfig = MyConfiguration.getInstance();
			} catch (Exception e) {
				myConfig = null;
				erreur = e.getMessage() + " : " + Arrays.toString(e.getStackTrace());
				e.printStackTrace();
			}

			if (myConfig != null) {// METIER
				metierPrismAndroid = new MetierPrismAndroid();

				String zoneRoutiere = getZoneRoutiere();
				// EPSG code for coordinates, defaulting to 32630 when the configuration has no
				// "epsg" entry.
				int epsg = BusinessServiceFactory.getBusinessService()
						.getConfiguration().getInt("epsg", 32630);

				// Fills the shared DonneesPrism cache with zone, projection, label, last update
				// date and a ready pre-init reply, which verificationMiseAJourReferentiel later
				// compares and refreshes.
				DonneesPrism.instanceOf().setZoneRoutiere(zoneRoutiere);
				DonneesPrism.instanceOf().setEpsg(epsg);
				DonneesPrism.instanceOf().setLibelleZoneRoutiere(getLibelleZoneRoutiere());
				DonneesPrism.instanceOf().setDateMiseAJour(
						ServiceBDPrism.getDerniereDateMajDonneesMetiers(myConfig));
				DonneesPrism.instanceOf().setPreinitReponse(
						metierPrismAndroid.getPreinitReponse(zoneRoutiere));

				try {
					// A map loading failure is logged without stopping initialisation, so the
					// servlet can still serve requests.
					DonneesPrism.instanceOf().setCarto(BusinessServiceFactory.getCartoService().getCarto());
				} catch (Exception e) {
					myConfig.getLogs().error("CARTO IMPOSSIBLE A CHARGER", e);
				}
			}

			// The purge timer starts even when configuration failed to load.
			createMinuteTimer();

			init = true;
		}
	}

	/**
	 * Timer chargé de supprimer les données obsolètes <br/>
	 * ainsi que les ordonnanceurs obsolètes
	 */
	private void createMinuteTimer() {

		// The null check keeps a single timer per instance.
		if (timer == null) {
			Log.debug("Create timer obsolete");
			timer = new Timer();
			TimerTask t = new TimerTask() {
				@Override
				public void run() {

					// The two purges have separate try blocks, so a failure in one does not skip
					// the other. Catching Throwable keeps the task from throwing, which would
					// cancel the whole java.util.Timer.
					try {
						Log.debug("Vérification des données obsolètes");
						// On supprime les anciennes données
						DonneesPrism.instanceOf().supprimerDonneesTraiteesObsoletes();
					} catch (Throwable t) {
						Log.error("Erreur lors de la vérification des données obsolètes", t);
					}

					try {
						Log.debug("Verifier ordonnanceurs obsoletes");
						ThreadReceptionOrdonnanceur.instanceOf()
								.verifierOrdonnanceursObsoletes();
					} catch (Throwable t) {
						Log.error("Erreur lors de la vérification des ordonnanceurs obsolètes", t);
					}
				}
			};

			// First run 2000 ms after creation, then every 1000 * 60 * 6 = 360000 ms, i.e. every
			// six minutes.
			timer.schedule(t, 2000, DELAI_SUPPRESSION_DONNEES_OBSOLETES);
		}
	}

	/**
	 * Traitement du type de requête : GET_DOCUMENT_EVENEMENT
	 * 
	 * @param response
	 * @param req
	 */
	private void genereDocumentEvenement(HttpServletResponse response,
			DocumentEvenementRequete req) {
		MetierPrismAndroid metierPrismAndroid = new MetierPrismAndroid();
		DocumentEvenementReponse rep = new DocumentEvenementReponse();
		try {
			// The document named in the request is generated as bytes; on failure a reply with a
			// null document is still sent so the client always gets an answer.
			byte[] documentByte = metierPrismAndroid
					.generateDocumentEvenement(req.getDocumentName());

			rep.setDocument(documentByte);
			send(response, rep);
		} catch (Exception e) {
			myConfig.getLogs().error("Erreur get document evenement", e);
			rep.setDocument(null);
			send(response, rep);
		}
	}
}
