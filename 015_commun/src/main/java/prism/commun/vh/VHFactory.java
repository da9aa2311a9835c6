/*
 * Builds road segments (DonneesVH) from a stream of GPS positions and spreader readings. Each GPS
 * position first goes through estValide. For a valid one, verifierPositionnement checks altitude,
 * time and distance limits, then ajouterPositionnement places it on the current localisation or,
 * when it does not fit, on a temporary one. A temporary position that keeps failing triggers a
 * road change, which closes the current localisation into a segment; terminerTroncon also closes
 * segments when the circulation condition or spreader data change. Each closed segment is appended
 * to tronconsVH and passed to envoiVH. The constructor calls initialiser, which creates both
 * localisations and the segment list that the positioning methods need, and several methods are
 * empty hooks for subclasses: signalerInactivite, envoiVH, dessineCarte, premierePosition, init
 * and ajoutCommentaireActionRouteChange.
 */
package prism.commun.vh;

import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismandroid.model.DonneesSaleuse;
import com.normetec.prismandroid.model.DonneesSynchro;

import gls.geometry.GeoPositionnement;
import gls.geometry.Geometry;
import gls.localisation.LocalisationInfo;
import gls.outils.GLS;
import gls.outils.GLSDate;
import gls.outils.OutilsSymeLin;
import gls.outils.fichier.FichierCONFIG;

import java.util.Calendar;
import java.util.Vector;

import org.apache.log4j.Logger;

import prism.commun.DonneesVH;

public class VHFactory implements ConstantesVHFactory
{
	/**
	 * Static, so the value read from config in initialiser applies to every instance.
	 */
	public static boolean DEBUG = false;
	public static boolean DATE_REELLE_TRACE_DEFAUT=true;
	/**
	 * Set once in the constructor from estDateReelleTrace; when true, dateDebut holds a real
	 * timestamp instead of -1.
	 */
	public boolean dateReelleTrace=false;
	
	public static int BUFFER_VH=20;
	public static int MAX_INACTIVITE_ALTITUDE = 400;// en m
	public static int MAX_INACTIVITE_TEMPS = 30;// en min
	public static int MAX_INACTIVITE_DISTANCE = 2000;// en m
	public static int DELTA_ALTITUDE_DEBUG = 0; // en m
	public static int VALIDITE_TRONCONS_VH = 6;// en jour
	public static int DISTANCE_MAX_PROJECTION = 50;// en m
	public static int DISTANCE_MAX_CHANGEMENT_ROUTE = 150;// en m
	public static int DISTANCE_MAX_NOUVELLE_POSITION = 25; // en m   
	public static int VITESSE_MIN_NOUVELLE_POSITION = 2; // km/h          
	/**
	 * In seconds: tempsPositionObligatoireOk multiplies it by 1000 to compare with millisecond
	 * timestamps.
	 */
	public static int TEMPS_MIN_NOUVELLE_POSITION = 15;               
	/**
	 * Lower speed bar used only when a position is forced after TEMPS_MIN_NOUVELLE_POSITION has
	 * elapsed.
	 */
	public static int VITESSE_MIN_POSITION_OBLIGATOIRE = 1;           
	public static int DISTANCE_MIN_POSITION_OBLIGATOIRE = 10;    // en m   
	public static int TEMPS = 0;
	
	/**
	 * Upper bounds used by getValeurSeuilSalage to turn a salt flow into levels 1 to 4.
	 */
	public static int SEUIL_SALAGE_1 = 10;
	public static int SEUIL_SALAGE_2 = 20;
	public static int SEUIL_SALAGE_3 = 30;
	public static int SEUIL_SALAGE_4 = 40;
	 
	private static final Logger log = Logger.getLogger(VHFactory.class);

	/**
	 * Condition attached to segments created from the current localisation; for spreader data it
	 * has the form "S<n>", and drawing falls back to "NR" when it is null.
	 */
	protected String conditionCirculationCourante;

	/**
	 * Set true by every debutTroncon call and false by initialiser.
	 */
	protected boolean active;

	/**
	 * Closed segments in creation order; getTronconsVH hands out this same list, not a copy.
	 */
	private Vector<DonneesVH> tronconsVH;

	/**
	 * Localisation that accumulates accepted positions until a segment is cut from it.
	 */
	private LocalisationVH localisationCourante;
	
	/**
	 * Holds positions that did not fit localisationCourante; it is reset as soon as a position is
	 * accepted on the current localisation or the segment ends.
	 */
	private LocalisationVH localisationTmp;

	private DonneeGpsPrism donneeGpsCourante;

	/**
	 * Altitude at the start of the segment; verifierPositionnement compares the current altitude
	 * with it.
	 */
	private int altitudeDepart;
	/**
	 * Sum of segment lengths created since debutTroncon reset it to 0; getLongueur adds the
	 * current localisation length to it.
	 */
	private int distanceDepart;
	private int vitesseMin;

	/**
	 * Deadline set to now plus MAX_INACTIVITE_TEMPS minutes by debutTroncon; it is null until
	 * then.
	 */
	private Calendar dateMaxInactiviteTroncon;
	
	/**
	 * The last spreader data taken into account; initialiser fills it with -1000 sentinels, and it
	 * is null after a condition change without spreader data.
	 */
	private DonneesSaleuse donneesSaleuseCourante;
	
	protected long dateDernierePosition;
	protected long dateDernierTraitement;
	
	/**
	 * Starts at Float.MAX_VALUE so that the first speed check passes regardless of the first
	 * position's speed.
	 */
	protected float vitesseDernierePosition=Float.MAX_VALUE;	

	protected FichierCONFIG config;
	protected boolean debugPrism;
	protected boolean saleuseConnectee;
	
	protected String mcig;
	protected String mse;
	protected String idCircuit;
	protected String idPatrouille;
	protected String sna;
	
	protected boolean mapMatching;
	protected boolean traceNR=true;

	/**
	 * Protected, so instances come from subclasses. The identifiers are stored before initialiser
	 * runs, and initialiser reads config, so config must not be null.
	 */
	protected VHFactory(FichierCONFIG config, boolean debugPrism, boolean saleuseConnectee, String mcig,String mse,String idCircuit,String idPatrouille,String sna)
	{
		this.config=config;
		this.debugPrism=debugPrism;
		this.saleuseConnectee=saleuseConnectee;
		
		this.mcig=mcig;
		this.idCircuit=idCircuit; 
		this.idPatrouille=idPatrouille; 
		this.mse=mse; 
		this.sna=sna;
		
		// Must be set before initialiser, which uses it to choose the starting value of dateDebut.
		this.dateReelleTrace=estDateReelleTrace();
		
		log.debug("DATE REELLE TRACE "+dateReelleTrace);
		
		initialiser();
	}

	/**
	 * Reads the global LocalisationInfo flag, so every instance follows the same map-matching
	 * mode.
	 */
	public boolean isMapMatching()
	{
		return LocalisationInfo.MAP_MATCHING;
	}

	public int getNbTronconsVH()
	{
		return tronconsVH.size();
	}

	/**
	 * Resets all tracking state and discards every stored segment; vitesseMin comes from
	 * "mct.vh.vitessemin", defaulting to VITESSE_MIN_NOUVELLE_POSITION.
	 */
	public void initialiser()
	{
		DEBUG = config.getBoolean("prism.vh.debug", DEBUG);			
		active = false;
		dateMaxInactiviteTroncon = null;

		localisationCourante = null;
		localisationTmp = null;
		localisationCourante = new LocalisationVH(this);
		localisationTmp = new LocalisationVH(this);

		tronconsVH = new Vector<DonneesVH>();

		altitudeDepart = 0;
		distanceDepart = 0;

		// dateDebut is the real trace start time in milliseconds, or -1 when real trace dates are
		// off.
		if(dateReelleTrace)
		{
			dateDebut=System.currentTimeMillis();
			
		}
		else
		{
			dateDebut=-1;
			
		}
		dateDernierePosition=-1;
		dateDernierTraitement=-1;
		vitesseDernierePosition=Float.MAX_VALUE;
		vitesseMin=config.getInt("mct.vh.vitessemin", VITESSE_MIN_NOUVELLE_POSITION);
		
		donneesSaleuseCourante = new DonneesSaleuse();
		
		// -1000 is the "no value" sentinel used throughout; getValeurSeuilSalage maps it to -1000
		// too.
		donneesSaleuseCourante.setDebitSel(-1000);
		donneesSaleuseCourante.setLameBaissee(-1000);
		donneesSaleuseCourante.setLargeurTravail(-1000.0F);

	}
	
	/**
	 * Replaces only the two localisations: stored segments, condition, spreader data and timing
	 * fields are kept.
	 */
	public void initialiserPourArretVolontaire()
	{
		localisationCourante = null;
		localisationTmp = null;
		localisationCourante = new LocalisationVH(this);
		localisationTmp = new LocalisationVH(this);
	}

	public void ajouterTronconsVH(
			DonneesVH evenementVH)
	{
		tronconsVH.add(evenementVH);
	}

	public Vector<DonneesVH> getTronconsVH()
	{
		return tronconsVH;
	}

	/**
	 * Builds a fresh list holding at most one segment made from the not-yet-closed current
	 * localisation, without adding it to tronconsVH; it needs more than one position.
	 */
	public Vector<DonneesVH> getTronconsVHTmp()
	{
		Vector<DonneesVH> tronconsVHTmp = new Vector<DonneesVH>();
		
		log.debug("TRTMP0 "+traceNR+" "+conditionCirculationCourante);
		
		// rajout de la localisation courante non enregistree
		if (localisationCourante.getNbPositions() > 1)
		{
			DonneesVH donneesVH = null;
			
			// On failure the empty list is returned, so callers cannot tell an error from having
			// no pending segment.
			try {
				donneesVH = localisationCourante.getDonneesVH(conditionCirculationCourante);
				
			} 
			catch (Exception e) {
				log.error("",e);
				return tronconsVHTmp;
			}
			
			log.debug("TRTMP "+donneesVH.getId()+" - "+conditionCirculationCourante+" - D "+donneesVH.getDeneigement()+" - S "+donneesVH.getSeuilSalage());
			
			log.debug("COORDONNEES "+donneesVH.getId()+" - "+donneesVH.getCoordonnees());
			
			tronconsVHTmp.add(donneesVH);
		}

		return tronconsVHTmp;
	}



	/*
	 * GESTION DE L'ETAT DE LA VH
	 */

	public boolean estDateReelleTrace()
	{
		// Public and overridable; the base version returns the static default.
		return DATE_REELLE_TRACE_DEFAUT;
	}

	/**
	 * Restarts segment counters; when spreader data arrives, the running segment is closed under
	 * the old condition before the condition becomes "S<n>" from that data.
	 */
	public void changementTronconNouvelleDonneesSaleuse(
			String conditionsCirculation, int altitudeCourante,
			DonneesSaleuse ds)
	{
		debutTroncon(altitudeCourante);

		if (ds != null)
		{
			// Must run before the condition is replaced so that the finished segment keeps the
			// condition it was recorded under.
			terminerTroncon();
			conditionCirculationCourante = genereCchEsh(ds);
			donneesSaleuseCourante = ds;
		}
	}

	/**
	 * Like the spreader variant, but the new condition is the given string; it applies only when
	 * ds is not null, and spreader data is cleared.
	 */
	public void changementTronconNouvelleCC(
			String conditionsCirculation, int altitudeCourante,
			DonneesSaleuse ds)
	{
		debutTroncon(altitudeCourante);

		if (ds != null)
		{
			terminerTroncon();
			conditionCirculationCourante = conditionsCirculation;
			donneesSaleuseCourante = null;
		}
	}

	/**
	 * Resets the inactivity deadline, start altitude and accumulated distance; it does not touch
	 * localisations or the condition.
	 */
	private void debutTroncon(int altitudeCourante)
	{
		active = true;
		
		GLS.getDate();
		dateMaxInactiviteTroncon = GLSDate.maintenant();
		// For example, with MAX_INACTIVITE_TEMPS 30, a segment started at 10:00 becomes inactive
		// after 10:30.
		dateMaxInactiviteTroncon.add(Calendar.MINUTE, MAX_INACTIVITE_TEMPS);
		altitudeDepart = altitudeCourante;
		distanceDepart = 0;
	}
	
	/**
	 * Empty hook called after a patrol change.
	 */
	public void init(DonneesSynchro ds)
	{
		
	}

	/**
	 * With spreader data, the condition comes from the salt level when the module code is ESH,
	 * else from conditionsCirculation. Without spreader data, the condition only changes when it
	 * differs from the current one. Every branch checks for a patrol change, and donneesSynchro
	 * must be non-null whenever ds is non-null because it is dereferenced there.
	 */
	public void debutTroncon(String conditionsCirculation,
			int altitudeCourante, DonneesSaleuse ds, 
			DonneesSynchro donneesSynchro, boolean termineTroncon)
	{
		
		debutTroncon(altitudeCourante);

		// Closing happens before the condition update so the closed segment carries the previous
		// condition.
		if(termineTroncon) terminerTroncon();
		
		if (ds != null)
		{
			if(donneesSynchro.getMainCourrante().getCodeModuleMetier()==ConstantesPrismCommun.CODE_MM_ESH)
				conditionCirculationCourante = genereCchEsh(ds);
			else
			{
				conditionCirculationCourante = conditionsCirculation;
				
			}
			donneesSaleuseCourante = ds;

			if (doitChangerPatrouille(donneesSynchro)) changementPatrouille(donneesSynchro);

		}
		else if (!GLS.egal(conditionCirculationCourante, conditionsCirculation))
		{
			// Clearing spreader data here makes getSeuilSalage, getSalage and the others return
			// -1000 until new data arrives.
			conditionCirculationCourante = conditionsCirculation;
			donneesSaleuseCourante = null;
			
			if (doitChangerPatrouille(donneesSynchro))
				changementPatrouille(donneesSynchro);
		}
		else
		{
			if (doitChangerPatrouille(donneesSynchro))
				changementPatrouille(donneesSynchro);
		}

		log.debug("[DEBUT TRONCON] "+conditionCirculationCourante);
	}

	/**
	 * Copies patrol and circuit ids from the main record; the spreader counts as connected only
	 * for the ESH module code.
	 */
	private void changementPatrouille(DonneesSynchro d)
	{
		idPatrouille = d.getMainCourrante().getIdPatrouille();
		idCircuit = d.getMainCourrante().getIdCircuit();
		saleuseConnectee=d.getMainCourrante().getCodeModuleMetier()==ConstantesPrismCommun.CODE_MM_ESH;
		log.debug("[CHGT PAT] "+d.getMainCourrante().getCodeModuleMetier());
		init(d);
	}
	
	/**
	 * Null synchro data never triggers a change; otherwise a different patrol id does.
	 */
	public boolean doitChangerPatrouille(DonneesSynchro nouvelleDonneesSynchro)
	{
		if (nouvelleDonneesSynchro != null
				&& !GLS.egal(idPatrouille,
						nouvelleDonneesSynchro.getMainCourrante().getIdPatrouille()))
			return true;
		return false;
	}

	/**
	 * Example: flow 25 gives level 3 and "S3"; null data, a flow of 0 or -1000 gives "S0".
	 */
	public String genereCchEsh(DonneesSaleuse ds)
	{
		String cch = "S0";

		if (ds != null)
		{
			int v = getValeurSeuilSalage(ds.getDebitSel());
			if (v != -1000)
				cch = "S" + String.valueOf(v);
			else
				cch = "S0";
		}

		return cch;
	}

	public DonneesSaleuse getDonneesSaleuseCourante() {
		return donneesSaleuseCourante;
	}

	/**
	 * Null is ignored. The comparison runs for its debug logging, and the new data replaces the
	 * old whatever it returns.
	 */
	public void setNouvellesDonneesSaleuse(
			DonneesSaleuse nouvellesDonneesSaleuse)
	{
		if (nouvellesDonneesSaleuse != null)
		{
			verificationNouvellesDonneesSaleuse(donneesSaleuseCourante,
					nouvellesDonneesSaleuse);

			this.donneesSaleuseCourante = nouvellesDonneesSaleuse;
		}
	}

	public boolean changementSeuilSalage(int ancienSeuil, int nouveauSeuil)
	{
		if (ancienSeuil != nouveauSeuil)
			return true;
		return false;
	}

	public boolean changementDeneigement(int ancienneValeur, int nouvelleValeur)
	{
		if (ancienneValeur != nouvelleValeur)
			return true;
		return false;
	}

	/**
	 * Tolerance is 0.6, so widths 2.0 and 2.5 count as equal but 2.0 and 2.7 do not.
	 */
	private static boolean almostEquals(double v1, double v2)
	{
		if (Math.abs(v1 - v2) < 0.6f)
			return true;
		return false;
	}

	public boolean changementLargeur(double ancienneValeur, double nouvelleValeur)
	{
		if (!almostEquals(ancienneValeur, nouvelleValeur))
			return true;
		return false;
	}

	public boolean verificationNouvellesDonneesSaleuse(
			DonneesSaleuse nouvellesDonnees)
	{
		return verificationNouvellesDonneesSaleuse(donneesSaleuseCourante,
				nouvellesDonnees);
	}

	/**
	 * Checks salt level, then blade state, then working width, returning true at the first
	 * difference. Levels are compared, not raw flows: 12 and 18 are both level 2, so no change is
	 * reported. It returns false when either side is null.
	 */
	public boolean verificationNouvellesDonneesSaleuse(
			DonneesSaleuse anciennesDonnees,
			DonneesSaleuse nouvellesDonnees)
	{
		if (anciennesDonnees != null && nouvellesDonnees != null)
		{
			if (changementSeuilSalage(
					getValeurSeuilSalage(anciennesDonnees.getDebitSel()),
					getValeurSeuilSalage(nouvellesDonnees.getDebitSel())))
			{
				log.debug("CHANGEMENT DU SEUIL DE SALAGE "+anciennesDonnees.getDebitSel()+" -- "+nouvellesDonnees.getDebitSel());
				return true;
			}

			if (changementDeneigement(anciennesDonnees.getLameBaissee(),
					nouvellesDonnees.getLameBaissee()))
			{
				log.debug("CHANGEMENT DU DENEIGEMENT "+anciennesDonnees.getLameBaissee()+" -- "+nouvellesDonnees.getLameBaissee());
				return true;
			}

			if (changementLargeur(anciennesDonnees.getLargeurTravail(),
					nouvellesDonnees.getLargeurTravail()))
			{
				log.debug("CHANGEMENT DE LARGEUR "+anciennesDonnees.getLargeurTravail()+" -- "+nouvellesDonnees.getLargeurTravail());
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns -1000 unless a spreader is connected and data is present; the three getters that
	 * follow use the same rule.
	 */
	public int getDeneigement()
	{
		if (saleuseConnectee && donneesSaleuseCourante != null)
			return donneesSaleuseCourante.getLameBaissee();
		return -1000;
	}

	/**
	 * Example with thresholds 10/20/30: flow 5 gives 1, 15 gives 2, 25 gives 3, and 35 gives 4. A
	 * flow of 0 is treated like the -1000 sentinel and yields -1000.
	 */
	public int getValeurSeuilSalage(int debitSel)
	{
		if (debitSel != -1000
				&&
				//le cas rencontre sur certaines saleuses et tant qu'on a pas un systeme qui l'indique est le debit a 0 => valeur a -1000
				debitSel != 0)
		{
			// A flow of exactly 1000 is mapped to level 1 before the threshold tests.
			if(debitSel==1000)
				return 1;
			else if(debitSel<SEUIL_SALAGE_1)
				return 1;
			else if(debitSel<SEUIL_SALAGE_2)
				return 2;
			else if(debitSel<SEUIL_SALAGE_3)
				return 3;
			else
				return 4;
		}

		return -1000;
	}

	public int getSeuilSalage()
	{
		if (saleuseConnectee && donneesSaleuseCourante != null)
			return getValeurSeuilSalage(donneesSaleuseCourante.getDebitSel());
		return -1000;
	}

	public float getSalage()
	{
		if (saleuseConnectee && donneesSaleuseCourante != null)
			return donneesSaleuseCourante.getDebitSel();
		return -1000.0F;
	}

	public double getLargeur()
	{
		if (saleuseConnectee && donneesSaleuseCourante != null)
			return donneesSaleuseCourante.getLargeurTravail();
		return -1000.0;
	}

	/*
	 * FONCTIONNEMENT DE LA VH
	 */
	public void verifierPositionnement()
	{
		// Example: start altitude 100 and current altitude 550 gives 450 > 400, so inactivity is
		// reported.
		if (getDenivele() > MAX_INACTIVITE_ALTITUDE)
		{
			log.debug("VH Changement d'altitude "+Math.abs(getAltitudeCourante() - altitudeDepart)+" -- "+MAX_INACTIVITE_ALTITUDE);
			signalerInactivite();
		}
		else
		{
			GLS.getDate();
			// Calendar.after returns false for a null argument, so before any debutTroncon only
			// the altitude and distance tests can fire.
			if (GLSDate.maintenant().after(dateMaxInactiviteTroncon))
			{
				log.debug("VH Inactive date");
				signalerInactivite();
			}

			else if (localisationCourante != null)
				if (getLongueur() >= MAX_INACTIVITE_DISTANCE)
				{
					log.debug("VH Inactive distance");
					signalerInactivite();
				}
		}
	}

	
	/**
	 * Empty hook called when an altitude, time or distance limit is exceeded;
	 * verifierPositionnement keeps calling it on each position while the limit stays exceeded.
	 */
	protected void signalerInactivite()
	{

	}

	/**
	 * In debug mode every position passes. Otherwise both the speed and the positioning checks run
	 * with force=true, so a slow vehicle can still be recorded after a long enough stop.
	 */
	public boolean estValide(DonneeGpsPrism position)
	{
		if(debugPrism)return true;
		
		log.debug("[estValide]Vitesse GPS:  "+ position.getDonneeGps().getVitesse());
		log.debug("[estValide]Postionnement:  "+ position.getPositionnement());
		
		boolean estVitesseValide= estVitesseValide(position.getDonneeGps().getVitesse(), true);
		boolean estValide = estValide(position.getPositionnement(), true);
		boolean valide=estVitesseValide && estValide;
		
		log.debug("[estValide]"+estVitesseValide+" -- "+estValide);
		
		return valide;
	}
	
	/**
	 * True once more than TEMPS_MIN_NOUVELLE_POSITION seconds have passed since the last position.
	 * With the initial -1, it is true at once.
	 */
	public boolean tempsPositionObligatoireOk()
	{
		// temps d'arret max evitant que le VH soit perdu
		if(dateDernierePosition+TEMPS_MIN_NOUVELLE_POSITION*1000 < System.currentTimeMillis())
			return true;
		else
			return false;
	}
	
	public boolean estVitesseValide(double vitesse)
	{
		return estVitesseValide(vitesse,false);
	}
	
	/**
	 * Accepts when either the new or the previous speed exceeds the 2 km/h minimum. Example with
	 * force: speeds 1.5 and 0.5, 20 s after the last position, passes because 1.5 > 1; without
	 * force it fails.
	 */
	public boolean estVitesseValide(double vitesse, boolean force)
	{
		log.debug("[VHFACTORY]VitesseValide "+force+" V : "+vitesse+" VM : "+VITESSE_MIN_NOUVELLE_POSITION+" VDP : "+vitesseDernierePosition);
		
		if(vitesse >  VITESSE_MIN_NOUVELLE_POSITION || vitesseDernierePosition >  VITESSE_MIN_NOUVELLE_POSITION)
			return true;
		
		// sinon on force si le temps depuis la derniere position est depasse
		if(force){
			if(tempsPositionObligatoireOk() && vitesse > VITESSE_MIN_POSITION_OBLIGATOIRE)
				return true;
		}
		
		return false;
	}

	public boolean estValide(GeoPositionnement positionnement)
	{
		return estValide(positionnement,false);
		
	}
	
	public boolean estValide(GeoPositionnement positionnement, boolean force)
	{
		// When temporary positionnements exist, the new one is judged against the temporary
		// localisation, the one it would most likely join.
		if (localisationTmp.getNbPositionnements() > 0)
			return localisationTmp.estValide(positionnement,force);
		else
			return localisationCourante.estValide(positionnement,force);
	}
	
	/**
	 * Invalid positions change no state.
	 */
	public void ajouterPositionnement(DonneeGpsPrism position)
	{
		boolean valide=estValide(position);
		if(valide)
		{
			// Stored before verifierPositionnement so the altitude test uses the new position's
			// altitude.
			this.donneeGpsCourante = position;
			dateDernierePosition=position.getTemps();
			dateDernierTraitement=System.currentTimeMillis();
			vitesseDernierePosition=position.getDonneeGps().getVitesse();
			// Runs before the position is added, so the distance test still uses the length before
			// this position.
			verifierPositionnement();
			
			log.debug("Position a ins\u00e9rer "+isMapMatching()+" - dgps "+position.getDonneeGps().toString()+" - pt "+position.getPoint()+" - ptutm "+position.getPointUtm()+" - pos"+position.getPositionnement());

			
			ajouterPositionnement(position.getPositionnement());
		}
		else
		{
			log.debug("la position n'est pas valide - "+position.getDonneeGps().getVitesse());
			
		}
	}
	
	public long getDateDernierePosition()
	{
		return dateDernierePosition;
	}
	
	public long getDateDernierTraitement()
	{
		return dateDernierTraitement;
	}

	public void setAltitudeDepart(int altitudeDepart)
	{
		this.altitudeDepart = altitudeDepart;
	}

	public boolean debugMode() { return debugPrism; }

	/**
	 * Returns 0 until a valid position arrives, so getDenivele equals the start altitude's
	 * magnitude until then.
	 */
	public int getAltitudeCourante()
	{
		if (donneeGpsCourante != null)
			return
			(int) donneeGpsCourante.getDonneeGps().getAltitude()
			+ DELTA_ALTITUDE_DEBUG;

		return 0;
	}

	public DonneeGpsPrism getDerniereDonneesGps()
	{
		return donneeGpsCourante;
	}

	public int getAltitudeDepart()
	{
		return altitudeDepart;
	}

	public int getDenivele()
	{
			return Math.abs(getAltitudeCourante() - altitudeDepart) ;

		
	}

	/**
	 * Total distance since the segment started: closed segments plus the open current
	 * localisation.
	 */
	public int getLongueur()
	{
			return distanceDepart + localisationCourante.getLongueur();
	}


	/*
	 * GESTION DU POSITIONNEMENT
	 */
	protected void premierePosition(GeoPositionnement premierePosition, LocalisationVH l)
	{
		// Empty by default; it is called when the first positionnement of the current localisation
		// is set.
		;
	}

	/**
	 * A projection distance of -1 marks an unprojected position.
	 */
	protected boolean estProjetee(GeoPositionnement nouvellePosition)
	{
		if (nouvellePosition.getDistanceProjection() == -1)
			return false;
		return true;
	}

	/**
	 * Routes a positionnement in one of three ways: map matching with an unprojected position, map
	 * matching with a projected position, or direct use. Exceptions in the map-matching paths are
	 * logged and the position is dropped. A null position is only logged.
	 */
	public void ajouterPositionnement(
			GeoPositionnement nouvellePosition)
	{
		if (nouvellePosition != null)
		{
			if(isMapMatching())
			{
				// Unprojected positions go straight onto the current localisation unless it
				// already holds projected ones; in that case they are treated as temporary.
				if(!nouvellePosition.estProjetee())
				{
					boolean estPositionTemporaire=false;
					
					try
					{
						GeoPositionnement repositionnement=nouvellePosition;
	
						// la position est temporaire si la localisation courante
						// contient deja des positionnements projetes
						if (localisationCourante.getNbPositionnements() != 0
								&& localisationCourante.estProjetee())
						{
							estPositionTemporaire = true;
						}
						else
						{
							estPositionTemporaire = false;
						}
	
						if (!estPositionTemporaire)
						{
							log.debug("AJOUT POS COURANT NON PROJETE ### ");
							localisationCourante.ajouterPositionnementSansVerification(repositionnement);
						} else
						{
							// cas ou le nouveau positionnement est hors de la scope
							boolean changementRoute = false;
							boolean reinitialisationTroncon = false;
	
							if (localisationCourante.getNbPositionnements() > 0)
							{
								// si la localisationTmp a ete projetee, il faut
								// reinitialiser localisationTmp
								if (localisationTmp.estProjetee())
								{
									// A projected temporary track cannot take unprojected points,
									// so it is restarted first.
									reinitialisationTroncon = true;
								
								}
								// sinon on verifie la distance sur la scope
								else if (!positionTemporaireAcceptee(repositionnement,
										localisationTmp.getLongueur()))
								{
									
									// The temporary track's length serves as the distance here.
									// For example, 160 m or more than two temporary
									// positionnements rejects the position and forces a road
									// change.
									changementRoute = true;
								}
							}
	
							// on reinitialise la localisationTmp
							// ou on change de route
							if (reinitialisationTroncon)
							{
								log.debug("AJOUT POS TMP NON PROJETE ### REINIT "
										+ localisationTmp.getRoute());
								localisationTmp.reinitialiserTroncon();
							}
	
							// on ajoute le nouveau positionnement dans la
							// localisation tmp
							if (!changementRoute)
							{
								log.debug("AJOUT POS TMP NON PROJETE ### NOUVEAU PT ");
								localisationTmp.ajouterPositionnementSansVerification(repositionnement);
							} else
							{
								log.debug("AJOUT POS TMP NON PROJETE ### CHANGEMENT ROUTE ");
								 // An unprojected position has no road name, so the new route is
								 // the empty string.
								 actionRouteChange("", repositionnement, localisationTmp);
							}
	
						}
						
						dessinerTrajetTmp();
	
					}
					catch (Exception e)
					{
						log.error("",e);
						
						e.printStackTrace();
					}
				}
				else
				{
					// Position projetée
				
					String nouvelleRoute = nouvellePosition.getTroncon()
							.getNom();
	
					boolean estPositionTemporaire = false;
	
					try
					{
						// cas ou le positionnement est le premier, ou le premier
						// positionnement temporaire
	
						GeoPositionnement repositionnement;
	
						// For the first positionnement, the direction flag is cleared and the
						// position is repositioned, then it goes to the current localisation.
						if (localisationCourante.getNbPositionnements() == 0)
						{
							if (nouvellePosition.getTroncon().estInverse())
							{
								log.debug("ERREUR AJOUT PREMIERE POSITION ### INVERSE");
								
								nouvellePosition.getTroncon().setInverse(false);
							}
							nouvellePosition.repositionner();
							repositionnement = nouvellePosition;
							estPositionTemporaire = false;
							premierePosition(nouvellePosition,
									localisationCourante);
						} else
						{
							// si localisationCourante est projetee, sur la meme route
							// et que le nouveau positionnement est dans la scope
							if (localisationCourante.estProjetee()
									&& GLS.egal(nouvelleRoute,
											localisationCourante
													.getRoute())
									&& localisationCourante
											.estDedans(nouvellePosition)
									)
							{
								// The position is snapped within the current localisation; if the
								// snapped result is not acceptable, the raw position becomes
								// temporary instead.
								repositionnement = localisationCourante
										.getPositionnementDansTri(nouvellePosition);
	
								// on teste si on peut accepter le repositionnement
								if (!localisationCourante
										.estAcceptable(repositionnement))
								{
									repositionnement = nouvellePosition;
									estPositionTemporaire = true;
								}
	
							} else
							{
								estPositionTemporaire = true;
								repositionnement = nouvellePosition;
							}
						}
	
						// An accepted position also clears the temporary localisation, see
						// ajouterPositionnementCourant.
						if (!estPositionTemporaire)
						{
							log.debug("AJOUT POS COURANT ### " + nouvelleRoute);
							
							
							
							ajouterPositionnementCourant(nouvelleRoute,repositionnement);
						} else
						{
							// cas ou le nouveau positionnement est hors de la scope
							boolean changementRoute = false;
							boolean reinitialisationTroncon = false;
	
							// A position on a road other than the temporary one's restarts the
							// temporary track on the new road.
							if (!GLS.egal(nouvelleRoute, localisationTmp.getRoute()))
							{
								reinitialisationTroncon = true;
							} else
							{
								if (localisationTmp.estDedans(nouvellePosition))
								{
	
									repositionnement = localisationTmp
										.getPositionnementDansTri(nouvellePosition);
	
									if (!localisationTmp
											.estAcceptable(repositionnement))
									{
										// Positions outside the temporary scope or not acceptable
										// restart the temporary track; only a rejected distance or
										// count check leads to a road change.
										reinitialisationTroncon = true;
	
									}
									// sinon on verifie la distance sur la scope
									else if (!positionTemporaireAcceptee(repositionnement))
									{
										changementRoute = true;
									}
								} else
								{
									reinitialisationTroncon = true;
								}
							}
	
							// on reinitialise la localisationTmp
							// ou on change de route
							if (reinitialisationTroncon)
							{
								log.debug("AJOUT POS TMP ### REINIT "
										+ localisationTmp.getRoute());
								localisationTmp.reinitialiserTroncon();
							}
	
							// on ajoute le nouveau positionnement dans la
							// localisation tmp
							if (!changementRoute)
							{
	
								log.debug("AJOUT POS TMP ### NOUVEAU PT " + nouvelleRoute+" "+nouvellePosition.getTroncon().getIdgdf());
								ajouterPositionnementTmp(nouvelleRoute,repositionnement);
							} else
							{
								// changementRoute can cancel the change when the current
								// localisation is projected; otherwise the change is carried out
								// directly.
								if (localisationCourante.estProjetee())
								{
									log.debug("AJOUT POS TMP ### CHANGEMENT ROUTE");
									changementRoute(nouvelleRoute, repositionnement);
								} 
								else
								{
									log.debug("AJOUT POS TMP LOC COURANTE NON PROJETEE ### CHANGEMENT ROUTE ");
									actionRouteChange(nouvelleRoute, repositionnement, localisationTmp);
								}
	
							}
	
						}
						
						dessinerTrajetTmp();
	
					} catch (Exception e)
					{
						log.error("",e);
						e.printStackTrace();
					}
				}
			} else
			{
				// Si GPS en projection directe
	
				if(LocalisationInfo.CREER_TRONCON_DYNAMIQUE &&
						nouvellePosition.getTroncon()!=null){
					// With dynamic segments, the first road name is set on an empty route, and a
					// different name triggers the hook before the route is renamed.
					String nouvelleRoute = nouvellePosition.getTroncon().getNom();
	
					if(!GLS.estVide(nouvelleRoute))
					{
						if(GLS.estVide(localisationCourante.getRoute()))
						{
							localisationCourante.setRoute(nouvelleRoute);
							premierePosition(nouvellePosition,
									localisationCourante);
	
						}else if(!GLS.egal(nouvelleRoute, localisationCourante
								.getRoute()))
						{
							ajoutCommentaireActionRouteChange(localisationCourante.getRoute(),
									nouvellePosition, localisationCourante);
							localisationCourante.setRoute(nouvelleRoute);
						}
	
					}
				}
	
				// In direct mode every non-null position is added without checks.
				localisationCourante
				.ajouterPositionnementSansVerification(nouvellePosition);
				
				dessinerTrajetTmp();
	
			}
		} else
		{
			log.debug("Attention position nulle");
		}
	}
	
	/**
	 * Clears both map layers, then redraws through the dessineCarte hook; errors are only logged.
	 */
	public void initialiserCartoVH()
	{
		try
		{
			OutilsSymeLin.supprimerEntitesCouche(LocalisationInfo.getCouche("tmp_vh"));
			OutilsSymeLin.supprimerEntitesCouche(LocalisationInfo.getCouche("vh"));
			
			dessineCarte();
		}catch(Exception e)
		{
			log.error("ERREUR SUPPRESSION OBJ CARTO VH",e);
		}
	}

	/**
	 * Redraws the "tmp_vh" layer from scratch, with object "1" for the current localisation and
	 * "2" for the temporary one. Each uses the condition or "NR" and direction "1", and
	 * zero-length tracks are not drawn.
	 */
	public void dessinerTrajetTmp()
	{
		OutilsSymeLin.supprimerEntitesCouche(LocalisationInfo.getCouche("tmp_vh"));
		
		String sensCirculation = "1";

		if (!GLS.estVide(localisationCourante.getPositions())
				&& localisationCourante.getLongueur() > 0)
		{
			try
			{
				OutilsSymeLin.ajoutObjetCouche(LocalisationInfo.getCouche("tmp_vh"), new String[] {
						"1", GLS.getString(conditionCirculationCourante,"NR"), sensCirculation }, Geometry
						.toFloat(localisationCourante.getPositions()));
			} catch (Exception e)
			{
				log.error("",e);
			}
		}

		if (!GLS.estVide(localisationTmp.getPositions())
				&& localisationTmp.getLongueur() > 0)
		{
			// ajout de l'objet tmp
			try
			{
				OutilsSymeLin.ajoutObjetCouche(LocalisationInfo.getCouche("tmp_vh"), new String[] {
						"2", GLS.getString(conditionCirculationCourante,"NR"), sensCirculation }, Geometry
						.toFloat(localisationTmp.getPositions()));
			} catch (Exception e)
			{
				log.error("",e);
			}
		}

		try
		{
			// The layer index is rebuilt after the objects change.
			LocalisationInfo.getCouche("tmp_vh").setIndex();
		}
		catch (Exception e)
		{
			log.error("",e);
		}
		
		dessineCarte();
		
	}

	/**
	 * to implement.
	 * 
	 */
	protected void dessineCarte(){	}

	/**
	 * Uses the distance between the position and the temporary localisation.
	 */
	private boolean positionTemporaireAcceptee(GeoPositionnement position){
		return positionTemporaireAcceptee(position,
				localisationTmp.getDistance(position));
	}

	/**
	 * Accepts when the distance is under DISTANCE_MAX_CHANGEMENT_ROUTE and the temporary
	 * localisation has at most two positionnements. Example: 120 m with 2 positionnements passes;
	 * 120 m with 3 fails.
	 */
	private boolean positionTemporaireAcceptee(GeoPositionnement position
			, int distanceTroncon)
	{
		// la distance doit etre acceptable et le nombre de
		// positions temporaires aussi
		boolean nbPositionTmpAcceptee = localisationTmp.getNbPositionnements() <= 2;
		log.debug("### POS TMP ACCEPTEE "+distanceTroncon+" -- "+nbPositionTmpAcceptee);
		if(distanceTroncon < DISTANCE_MAX_CHANGEMENT_ROUTE){
		if(nbPositionTmpAcceptee)
			return true;
		}
		return false;
	}

	private void ajouterPositionnementCourant(
			String route, GeoPositionnement position)
					throws Exception
					{
		// ajout du positionnement
		localisationCourante.setRoute(route);
		localisationCourante.ajouterPositionnement(position);
		// A position accepted on the current road ends any temporary detour.
		localisationTmp.reinitialiserTroncon();
					}

	private void ajouterPositionnementTmp(
			String route, GeoPositionnement position)
					throws Exception
					{
		localisationTmp.setRoute(route);
		localisationTmp.ajouterPositionnement(position);
					}
	/**
	 * Empty hook called in direct mode before the current route name changes.
	 */
	protected void ajoutCommentaireActionRouteChange(String route,
			GeoPositionnement position, 
			LocalisationVH localisation){		
	}
	
	protected void actionRouteChange(String route,GeoPositionnement position, 
			LocalisationVH localisation)
	{
		// FAIRE UN CHANGEMENT ROUTE
		GeoPositionnement intersection = localisationCourante.terminerTroncon(localisationTmp, position);
		// The segment is built from the current localisation after it has been ended at the
		// intersection and before it is moved onto the new road.
		creationTronconVH();
		
		// The current localisation restarts on the new route from the intersection, using the
		// temporary positions.
		localisationCourante.changementRoute(route, intersection, position, localisationTmp);
		
		log.info("CHANGEMENT ROUTE ### COURANT AP = "+localisationCourante.getRoute()+" ### "+localisationCourante.getLocalisation().getSens().getSensRoutePrpkOk()+" -- "+localisationCourante.getLocalisation().getGeoPositionnement().getTroncon().estInverse());

	}
	
	/**
	 * Cancels the road change when both localisations are on the same road in the same direction
	 * and the position lies after the last one; in that case the position is appended to the
	 * current localisation.
	 */
	private void changementRoute(String route, GeoPositionnement position)
	{
		boolean annulation = false;
		
		log.info("CHANGEMENT ROUTE ### COURANT = "+localisationCourante.getRoute()+" ### "+localisationCourante.getLocalisation().getSens().getSensRoutePrpkOk()+" -- "+localisationCourante.getLocalisation().getGeoPositionnement().getTroncon().estInverse());
		log.info("CHANGEMENT ROUTE ### TMP = "+localisationTmp.getRoute()+" ### "+localisationTmp.getLocalisation().getSens().getSensRoutePrpkOk()+" -- "+localisationTmp.getLocalisation().getGeoPositionnement().getTroncon().estInverse());
		
		log.info("INFO POSITIONNEMENT LOC COURANTE ### "+ localisationCourante.afficheInfoPositionnement(localisationCourante.getLocalisation().getTri().getGeoPositionnement()));
		log.info("INFO POSITIONNEMENT LOC TMP ### "+ localisationTmp.afficheInfoPositionnement(localisationTmp.getLocalisation().getTri().getGeoPositionnement()));
		
		// SI C SUR LA MEME ROUTE, DANS LE MEME SENS ET QUE LA POSITION EST APRES LA DERNIERE POSITION
		if(localisationCourante.getRoute().equals(localisationTmp.getRoute()) 
		&& (localisationCourante.getLocalisation().getSens().getSensRoutePrpkOk() ==
		localisationTmp.getLocalisation().getSens().getSensRoutePrpkOk()) &&
		
		localisationCourante.estApresDernierePosition(position) 
		)
		{
			log.info("CHANGEMENT ROUTE ANNULEE ### LE SENS EST LE MEME ET LA POSITION EST CONSECUTIVE");
			
			try
			{
				ajouterPositionnementCourant(route,position);
				localisationTmp.reinitialiserTroncon();
			}
			catch (Exception e)
			{
				log.error("ERREUR ANNULATION CHANGEMENT ROUTE",e);
			}
		
			
			annulation=true;
		}
		
		//sinon on cree le troncon
		if(!annulation)
		{
			// Otherwise the current localisation is closed into a segment and moved to the new
			// road.
			actionRouteChange(route, position, localisationTmp);	
		}
		else
		{
			log.info("ANNULATION CHANGEMENT ROUTE PRISE EN COMPTE");
		}
	}

	/**
	 * Called when a segment closes. A null segment is logged and nothing is stored; exceptions are
	 * logged.
	 */
	public void creationTronconVH()
	{
		try
		{
			// initialisation du troncon VH
			DonneesVH donneeVH = localisationCourante
					.creerTronconVH(conditionCirculationCourante);

			if (donneeVH != null)
			{
				// Keeps getLongueur growing across segment cuts until the next debutTroncon.
				distanceDepart += donneeVH.getLongueur();

				ajouterTronconsVH(donneeVH);
				envoiVH(donneeVH);
			} else
				log.error("ERREUR LORS DE LA CREATION DU TRONCON VH");
		} catch (Exception e)
		{
			log.error("",e);
		}

	}
	
	//date debut du trace reel
	protected long dateDebut;
	
	/**
	 * Milliseconds when real trace dates are on, else -1; reset at each terminerTroncon.
	 */
	public long getDateDebut()
	{
		return dateDebut;
	}
	
	public void setActive(boolean etat)
	{
		active = etat;
	}

	public boolean estActive()
	{
		return active;
	}

	/**
	 * Empty hook receiving each segment created by creationTronconVH, after it has been stored in
	 * tronconsVH.
	 */
	public void envoiVH(DonneesVH donneeVH)
	{

	}
		
	/**
	 * A segment is created only with more than one position and a positive length. The temporary
	 * localisation and dateDebut are reset in every case.
	 */
	public void terminerTroncon()
	{
		if (localisationCourante.getNbPositions() > 1)
		{
			if(localisationCourante.getLongueur() > 0)
			{
				GeoPositionnement positionnement = localisationCourante.terminerTroncon();
				creationTronconVH();
				// The next segment starts from the point where this one ended, so consecutive
				// segments join.
				localisationCourante.reinitialiserAPosition(positionnement);
			}
		}
		localisationTmp.reinitialiserTroncon();
		
		if(dateReelleTrace)
		{
			dateDebut=System.currentTimeMillis();
			
		}
		else
		{
			dateDebut=-1;
			
		}
	}

	public String getConditionCirculationCourante()
	{
		return conditionCirculationCourante;
	}

	public void setConditionCirculationCourante(
			String conditionCirculationCourante)
	{
		this.conditionCirculationCourante = conditionCirculationCourante;
	}

	public String getMcig() {
		return mcig;
	}

	public void setMcig(String mcig) {
		this.mcig = mcig;
	}

	public String getMse() {
		return mse;
	}

	public void setMse(String mse) {
		this.mse = mse;
	}

	public String getIdCircuit() {
		return idCircuit;
	}

	public void setIdCircuit(String idCircuit) {
		this.idCircuit = idCircuit;
	}

	public String getIdPatrouille() {
		return idPatrouille;
	}

	public void setIdPatrouille(String idPatrouille) {
		this.idPatrouille = idPatrouille;
	}

	public String getSna()
	{
		return sna;
	}

	public void setSna(String sna)
	{
		this.sna = sna;
	}

	/**
	 * Value read from configuration in initialiser.
	 */
	public int getVitesseMin()
	{
		return vitesseMin;
	}
}
