package prism.services.android;

import symelin.Enregistrement;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Commentaire;
import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.DonneesSynchro;
import com.normetec.prismandroid.model.MainCourante;
import com.normetec.prismcentral.PrismI18n;
import com.normetec.prismservlet.data.BusinessServiceFactory;

import gls.geometry.GeoPoint;
import gls.geometry.GeoPositionnement;
import gls.geometry.SensGeographique;
import gls.localisation.LocalisationInfo;
import gls.localisation.recherche.Recherche;
import gls.outils.GLS;
import gls.outils.GLSDate;
import gls.outils.fichier.FichierCONFIG;

import java.util.Vector;

import org.apache.log4j.Logger;

import prism.commun.DonneesVH;
import prism.commun.Utilisateur;
import prism.commun.Vehicule;
import prism.commun.vh.LocalisationVH;
import prism.commun.vh.VHFactory;
import prism.services.MyConfiguration;
import prism.services.fauchage.MetierFauchage;
import prism.services.vh.ServiceBDVH;

/**
 * Classe spécifique à chaque véhicule fabriquant des informations relatives au
 * positionnement du véhicule. A partir des coordonnées envoyées par le
 * véhicule, la classe fabrique des données cartographiques, fait des tests de
 * posiions. On utilise ensuite l'association map-matching pour projeter le
 * trajet sur un graphe routier
 *
 *
 */
public class VHFactoryServerAndroid extends VHFactory
{

	private static final Logger log = Logger.getLogger(VHFactoryServerAndroid.class);

	/** Envoi les tronçons au plus tt les X secondes */
	private static int MIN_ENVOI_TMP = 30;

	/** date de la dernière envoi de troncons */
	private long dateDernierTrace = -1;

	

	private Vehicule vehicule;

	/** Données si le service android */
	private Utilisateur utilisateur;

	/** Données lors de la synchro */
	private DonneesSynchro donneesSynchro;

	/** Main courante */
	private MainCourante mc;

	private com.normetec.prismandroid.model.Utilisateur utilisateurAndroid;
	/**
	 * Thread gérant l'envoi des positionnement du véhicules que l'on stocke de
	 * manière régulière pour enregistrer les infos dans la BDD
	 */
	private ThreadTraceVHAndroid threadTrace;

	/**
	 * @return the threadTrace
	 */
	public ThreadTraceVHAndroid getThreadTrace()
	{
		return threadTrace;
	}

	/**
	 * @param threadTrace
	 *            the threadTrace to set
	 */
	public void setThreadTrace(ThreadTraceVHAndroid threadTrace)
	{
		this.threadTrace = threadTrace;
	}

	/**
	 * @param d
	 */
	protected VHFactoryServerAndroid(MainCourante mc, Utilisateur utilisateur, Vehicule vehicule, FichierCONFIG config,
			boolean debugPrism, boolean saleuseConnectee, String mcigId, String mse, String idCircuit,
			String idPatrouille, String sna, DonneesSynchro d)
	{
		super(config, debugPrism, saleuseConnectee, mcigId, mse, idCircuit, idPatrouille, sna);

		this.mc = mc;
		donneesSynchro = d;
		this.vehicule = vehicule;
		this.utilisateur = utilisateur;
		// Map matching needs both the global switch and the module being listed in
		// "mapMatching.mm".
		if (LocalisationInfo.MAP_MATCHING)
		{
			mapMatching = estModuleMapMatching(mc.getCodeModuleMetier());
		}
		else
		{
			mapMatching = false;
		}
		traceNR = estModuleTraceNR(mc.getCodeModuleMetier());
		
		
		
		
		    log.info("Main courante " + mc.getId() + " - trace NR : " + traceNR);
		    log.info("Main courante " + mc.getId() + " - Saleuse connectée : "
					+ saleuseConnectee);
			log.info("Main courante " + mc.getId() + " - map mapmatching : " + mapMatching
					+ " (" + BusinessServiceFactory.getBusinessService().getConfiguration().getTableauString(
							"mapMatching.mm",
                            ConstantesPrismCommun.CONFIG_MAPMATCHING_MM_DEFAUT ) + ") -- MM LOCINF"
					+ LocalisationInfo.MAP_MATCHING);
		
		
		// This is converted once here and reused for every fauchage insertion. init does not
		// refresh it, nor vehicule or utilisateur.
		utilisateurAndroid=	MetierConversionAndroidFactory.getInstance().conversionUtilisateur(utilisateur);

	}

	/**
	 * Initialisation des données variables
	 * 
	 * @param d
	 */
	public void init(DonneesSynchro d)
	{
		donneesSynchro = d;
		// This replaces the main courante, so the two module flags are recomputed from its module
		// code.
		mc = d.getMainCourrante();
		if (LocalisationInfo.MAP_MATCHING)
		{
			mapMatching = estModuleMapMatching(mc.getCodeModuleMetier());
		}
		else
		{
			mapMatching = false;
		}
		traceNR = estModuleTraceNR(mc.getCodeModuleMetier());
		
        log.debug("[INIT VHFACT] " + d.getVh().getCc() + " -- "
                + mc.getCodeModuleMetier() + " -- " + LocalisationInfo.MAP_MATCHING);
        
       
	}

	/**
	 * Indique si le module métier est configuré pour utiliser le map matching
	 * 
	 * @param codeMM
	 * @return
	 */
	public static boolean estModuleMapMatching(int codeMM)
	{
		try
		{
			

			// If the module code is unknown or the lookup throws, this falls back to
			// LocalisationInfo.MAP_MATCHING. Called from the constructor or init, that fallback is
			// always true, because the call only happens when MAP_MATCHING is set.
			return GLS.estDansLaListe(
					BusinessServiceFactory.getBusinessService().getConfiguration().getTableauString("mapMatching.mm",
                            ConstantesPrismCommun.CONFIG_MAPMATCHING_MM_DEFAUT),
					BusinessServiceFactory.getBusinessService().getModulesMetiers().get(codeMM).getNom());
		}
		catch( Exception e )
		{
			return LocalisationInfo.MAP_MATCHING;
		}

	}



	/**
	 * @return Doit-on utiliser la date réelle lors de l'envoi de la trace dans
	 *         PRISM Entreprise
	 */
	public boolean estDateReelleTrace()
	{
		return BusinessServiceFactory.getBusinessService().getConfiguration().getBoolean(
                "mct.trace.dateReelle",
                DATE_REELLE_TRACE_DEFAUT );
	}

	/**
	 * Indique si le module métier est configuré pour tracer les données NR
	 * 
	 * @param codeMM
	 * @return
	 */
	public static boolean estModuleTraceNR(int codeMM)
	{
		// When "trace.nr.mm" is absent, or the module lookup fails, the global "trace.nr" flag
		// decides, and it defaults to true.
		String[] mmTraceNr = BusinessServiceFactory.getBusinessService().getConfiguration().getTableauString(
                "trace.nr.mm",
                null );
		if (mmTraceNr != null)
		{
			try
			{
				return GLS.estDansLaListe(mmTraceNr,
						BusinessServiceFactory.getBusinessService().getModulesMetiers().get(codeMM).getNom());
			}
			catch( Exception e )
			{
				return BusinessServiceFactory.getBusinessService().getConfiguration().getBoolean("trace.nr", true);
			}
		}
		else
		{
			return BusinessServiceFactory.getBusinessService().getConfiguration().getBoolean("trace.nr", true);
		}
	}

	public boolean isMapMatching()
	{
		return mapMatching;
	}

	/**
	 * Envoi du trajet temporaire
	 * 
	 */
	public void dessinerTrajetTmp()
	{

		// pour ne pas envoi trop de données, on n'envoi des tronçons que
		// toutes les MIN_ENVOI_TMP secondes
		if (dateDernierTrace + MIN_ENVOI_TMP * 1000 < dateDernierePosition)
		{

			// This is only reached when more than MIN_ENVOI_TMP seconds of positions have passed.
			// Because dateDernierTrace starts at -1, the first call with any millisecond date
			// above 29999 sends.
			try
			{
				// envoie des valeurs des positions
				envoiVH(getTronconsVHTmp(), false);
				log.debug("!! TRACE TMP DDT " + dateDernierTrace + " -- DDP "
						+ dateDernierePosition + " - " + conditionCirculationCourante);
			}
			catch( Exception e )
			{
				log.error("ERREUR ENVOI TRONCONS TMP", e);

			}

			// The timestamp advances even when the send fails, so a failed batch is not retried
			// before the next MIN_ENVOI_TMP window. For example, after a send at 100000 ms,
			// nothing more goes out until dateDernierePosition exceeds 130000.
			dateDernierTrace = dateDernierePosition;

		}

	}

	public void dessineCarte()
	{
	}

	/**
	 * Comments are always sent on this path. Any exception, including a database error, is
	 * logged and not rethrown.
	 */
	public void envoiVH(DonneesVH donneeVH)
	{
		try
		{

			envoiVH(donneeVH, true);
		}
		catch( Exception e )
		{
			log.error("ERREUR ENVOI DONNEES VH", e);
		}
	}

	/**
	 * Requete le référentiel pour indique que le véhicule est parti sur un
	 * troncon connu
	 */
	protected void premierePosition(GeoPositionnement premierePosition, LocalisationVH l)
	{
		// No comment is produced when the departure troncon has no name.
		if (GLS.estVide(premierePosition.getTroncon().getNom()) == false)
		{
			StringBuffer sb = new StringBuffer();

			sb.append(new StringBuilder().append(PrismI18n.getString("commentaire.departSur")).append(" ").append(
					premierePosition.getTroncon().getNom()).toString());

			Commentaire c = MetierCommun.genereCommentaire(sb.toString(), getDateDernierePosition(), null,
					1, -1);

			BusinessServiceFactory.getBusinessService().ajoutCommentaire(mc, c);
		}
	}

	@Override
	protected void actionRouteChange(String route, GeoPositionnement position, LocalisationVH l)
	{

		// The comment is built from l before the parent class handles the route change.
		ajoutCommentaireActionRouteChange(route, position, l);
		super.actionRouteChange(route, position, l);
	}

	/**
	 * Si le véhicule est sur une route, on envoi un commentaire automatique
	 * relatif à la route sur laquelle il circule si il est projeté sur une route
	 * 
	 * @param route
	 */
	protected void ajoutCommentaireActionRouteChange(String route, GeoPositionnement position, LocalisationVH l)
	{

		StringBuffer sb = new StringBuffer();
		sb.append(new StringBuilder().append(PrismI18n.getString("commentaire.passageSur")).append(" ").append(route).toString());

		// si il a été projeté sur une route, on indique le sens PRD
		if (l.estProjetee() && l.getLocalisation().getEstRoutePrpk())
		{
			sb.append(" ");
			if (l.getLocalisation().getSens().getSensRoutePrpkOk())
			{
				sb.append(PrismI18n.getString("commentaire.sensPrPositif"));
			}
			else
			{
				sb.append(PrismI18n.getString("commentaire.sensPrNegatif"));
			}
		}

		Enregistrement rechercherPremierEnregistrementDistance;

		GeoPoint pointDebut;
		GeoPoint pointFin;
		// With no recorded positions, start and end are the same point, so the comment ends with
		// "sur <commune>" rather than a direction.
		if (GLS.estVide(l.getPositions()))
		{
			pointDebut = position.getPoint();
			pointFin = position.getPoint();
		}
		else
		{
			pointDebut = l.getPositions().firstElement();

			// si le véhicule a été projeté, on recherche avec le dernier point
			// du tri.
			if (l.estProjetee())
			{
				// For a projected vehicle, the end point is the last point of the tri, not the
				// last raw GPS position.
				pointFin = l.getLocalisation().getTri().getDernierPoint();

			}
			else
			{
				pointFin = l.getPositions().lastElement();
			}
		}

		// on recherche la commune début
		rechercherPremierEnregistrementDistance = Recherche.rechercherPremierEnregistrementDistance(
                LocalisationInfo.getCoucheCommuneZone(), pointDebut, 1);
		// If no commune is found at distance 1, this retries with the nearest object within 10000.
		if (rechercherPremierEnregistrementDistance == null)
		{
			// il y a peut-être un soucis avec le découpage communal
			GeoPositionnement posCommune = Recherche.rechercherObjetPlusProche(
                    LocalisationInfo.getCoucheCommuneZone(),
                    pointDebut, 10000 );
			if (posCommune != null)
			{
				rechercherPremierEnregistrementDistance = posCommune.getTroncon().getTroncon();
			}
			else
			{
				rechercherPremierEnregistrementDistance = null;

			}
		}

		// The commune part is added only when both start and end communes are found. Otherwise the
		// comment holds just the route and, if projected, the PR direction.
		if (rechercherPremierEnregistrementDistance != null)
		{

			// on recherche la commune fin
			Enregistrement enrcommunefin = Recherche.rechercherPremierEnregistrementDistance(
                    LocalisationInfo.getCoucheCommuneZone(),
                    pointFin, 1 );
			if (enrcommunefin == null)
			{
				// il y a peut-être un soucis avec le découpage communal
				GeoPositionnement posCommune = Recherche.rechercherObjetPlusProche(
                        LocalisationInfo.getCoucheCommuneZone(),
                        pointFin, 10000 );
				if (posCommune != null)
				{
					enrcommunefin = posCommune.getTroncon().getTroncon();
				}
				else
				{
					enrcommunefin = null;

				}
			}

			if (enrcommunefin != null)
			{
				// on récupère le nom de la commune
				String communeDebut = rechercherPremierEnregistrementDistance.getValeur(0);
				// The first field of the commune record is used as its name.
				String communeFin = enrcommunefin.getValeur(0);
				// Different communes give "de A vers B". The same commune with distinct points
				// gives a compass direction. Identical points give "sur A".
				if (!GLS.egal(communeDebut, communeFin))
				{
					sb.append(" ");
					sb.append(new StringBuilder().append(PrismI18n.getString("commentaire.de")).append(" ").toString());
					sb.append(communeDebut);
					sb.append(new StringBuilder().append(" ").append(PrismI18n.getString("commentaire.vers")).append(" ")
							.toString());
					sb.append(communeFin);
				}
				else
				{
					if (!pointDebut.equals(pointFin))
					{
						sb.append(new StringBuilder().append(" ").append(PrismI18n.getString("commentaire.dansLaDirection")).append(
								" ").toString());

						sb.append(SensGeographique.enClair(SensGeographique.getSensGeographique(pointDebut, pointFin)));
					}
					else
					{
						sb.append(" ");
						sb.append(new StringBuilder().append(PrismI18n.getString("commentaire.sur")).append(" ").toString());
						sb.append(communeDebut);
					}
				}
			}
		}

		// The comment is always added, even when no commune could be found.
		Commentaire c = MetierCommun.genereCommentaire(sb.toString(), getDateDernierePosition(), null,
				1, -1);

		BusinessServiceFactory.getBusinessService().ajoutCommentaire(mc, c);
	}
	
	/**
	 * Supprime les données GPS non traitées par le web
	 * 
	 * @param l
	 * @return
	 */
	public Vector<DonneesVH> filtreDonnees(Vector<DonneesVH> l)
	{
		Vector<DonneesVH> donneesVHOk = new Vector<DonneesVH>();

		// A null list gives an empty vector. NR data is dropped only when traceNR is false.
		if (l != null)
		{
			for (DonneesVH d : l)
			{
				log.debug("[TRACENR] NO TRACE NR MM - ID PAT - " + idPatrouille + " -- "
								+ conditionCirculationCourante + " TR " + traceNR);

				if (traceNR == false && GLS.egal("NR", d.getCch()))
				{
					log.debug("NO TRACE NR MM - ID PAT - " + idPatrouille);
				}
				else
				{
					donneesVHOk.add(d);
				}
			}
		}


		return donneesVHOk;
	}
	
	/**
	 * Met à jour les valeurs du véhicule
	 * 
	 * @param donneesVHEntree
	 * @param envoyerCommentaire
	 * 
	 * @throws Exception
	 */
	public void envoiVH(Vector<DonneesVH> donneesVHEntree, boolean envoyerCommentaire) throws Exception
	{
		
		 Vector<DonneesVH> donneesVH=filtreDonnees(donneesVHEntree);

		 
		 
		 // If everything was filtered out, neither the VH table nor the comments are touched.
		 if( GLS.estVide(donneesVH)==false) {
			 
			 //Mise à jour de la table VH
			  ServiceBDVH metierVH = new ServiceBDVH();
				  // The database update runs before any comment. If it throws, no comments are
				  // sent and the exception reaches the caller.
				  metierVH.miseAJourTronconVH(MyConfiguration.getInstance(),donneesVH);

				
	          //envoi des commentaires
			  if(envoyerCommentaire) {
				
				 for(DonneesVH donneeVH:donneesVH) {

					 if(donneeVH!=null) {
						 
						  
						  GLS.getDate();

	
						 //ajout de commentaire
						 if(GLS.egal("NR", donneeVH.getCch())==false  &&  donneeVH.getCommentaire()!=null) {
							
							  // The comment date comes from the entry's own Datex date, not from
							  // the last vehicle position.
							  long date=GLSDate.toDateDatex(donneeVH.getCommentaire().getDate()).getTime().getTime();
							 
							 Commentaire c = MetierCommun.genereCommentaire(donneeVH.getCommentaire().getCommentaire(), date, null,
		                                0, -1);

		                        BusinessServiceFactory.getBusinessService().ajoutCommentaire(mc, c);
		                        
		                        //liaison vers fauchage pour les données FA
		                       if(GLS.egal("FA", donneeVH.getCch())) {
		                    	   
		                    	   MetierFauchage metierFauchage = new MetierFauchage();
		                    	   metierFauchage.insertionDonneesFauchage(utilisateurAndroid, donneeVH);
		                    	   
		                       }
		                       
		                       
		                                             
						 }
						 

 
					}
				 }
			  }

		  
		 }
	
       
   
		
	}

	
	
	 /**
     * Met à jour les valeurs du véhicule
     * 
     * @param nouvelleDonnee
     * @param envoyerCommentaire
     * 
     * @throws Exception
     */
    public void envoiVH(DonneesVH nouvelleDonnee, boolean envoyerCommentaire) throws Exception
    {
    	
    	// A single entry goes through the same filtering and update as a batch.
    	Vector<DonneesVH> donneesVH= new Vector<DonneesVH>();
    			donneesVH.add(nouvelleDonnee);
 
		envoiVH(donneesVH,envoyerCommentaire);
		
    }
	

}
