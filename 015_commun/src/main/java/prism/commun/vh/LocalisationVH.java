/*
 * Tracks one vehicle segment along the road network and turns it into a DonneesVH record. Incoming
 * positions go through ajouterPositionnement into verifierLocalisation, which sets up or uses the
 * Localisation's tri, may flip its direction, and appends the path points before ajout records the
 * position. The instance keeps four pieces of state: the point polyline (troncon), the accepted
 * positions, the Localisation and the start altitude. VHFactory supplies the altitude, dates and
 * flags for all four. terminerTroncon and changementRoute close the segment or hand it over to a
 * temporary LocalisationVH. creerTronconVH then builds the record through getDonneesVH and
 * generates a new id for the next segment.
 */
package prism.commun.vh;

import gls.geometry.GeoPoint;
import gls.geometry.GeoPoints;
import gls.geometry.GeoPositionnement;
import gls.geometry.Geometry;
import gls.localisation.InfoTroncon;
import gls.localisation.Localisation;
import gls.localisation.distance.Distance;
import gls.localisation.distance.DistanceInfo;
import gls.localisation.pr.EntitePr;
import gls.localisation.pr.LocalisantPr;
import gls.localisation.recherche.Recherche;
import gls.outils.GLS;
import gls.outils.GLSDate;

import java.util.Calendar;
import java.util.Vector;

import org.apache.log4j.Logger;

import prism.commun.DonneesVH;

public class LocalisationVH implements ConstantesVHFactory {
	private static final Logger log = Logger.getLogger(LocalisationVH.class);
	private boolean autoriserChangementSens = true;
	private String	route	= "";
	/**
	 * Replaced by a fresh instance in reinitialiserTroncon, and by the temporary object's instance
	 * in changementRoute.
	 */
	private Localisation localisation = getNouvelleLocalisation();
	/**
	 * Ordered list of accepted positions: the first gives the start PR, the last gives the end PR
	 * and is the reference for every "last position" check.
	 */
	private Vector<GeoPositionnement> positionnements;
	/**
	 * Polyline whose length is getLongueur and whose serialisation is getCoordonnees; points added
	 * here carry the current altitude in z and the factory's last-position date in tag_double.
	 */
	private Vector<GeoPoint> troncon = new Vector<GeoPoint>();
	private String id;
	/**
	 * Stays -1 until the first verifierLocalisation on an uninitialised localisation stores the
	 * current altitude; getCoordonnees writes it onto the first point.
	 */
	private int altitudeDepart = -1;
	
	private VHFactory vhFactory;
	
	/**
	 * The id is generated at construction so a record can be built before any creerTronconVH call.
	 */
	public LocalisationVH(VHFactory vhFactory){
		positionnements = new Vector<GeoPositionnement>();
		this.vhFactory = vhFactory;
		genereId();
	}
	
	/**
	 * Called again after each creerTronconVH, so every built segment consumes one id; protected so
	 * a subclass can change the scheme.
	 */
	protected void genereId(){
		id = GLS.genererNumeroUnique("VH");
	}
	
	
	public String getId() {
		return id;
	}



	/**
	 * The same four constructor flags are used here and by getLocalisation(GeoPoint), so both
	 * lookups are configured alike.
	 */
	private Localisation getNouvelleLocalisation() {
		return new Localisation(false, true, true, false);
	}


	public Vector<GeoPositionnement> getPositionnements() {
		return positionnements;
	}

	/**
	 * Stores the caller's vector itself, so later changes by either side are shared.
	 */
	public void setPositionnements(Vector<GeoPositionnement> positionnements) {
		this.positionnements = positionnements;
	}

	/**
	 * Measured by Distance against the current tri; on any exception it falls back to the straight
	 * polyline length, so callers always get a number.
	 */
	public int getDistance(GeoPositionnement position) {
		try {
			return Distance.distanceEntrePositionnements(localisation.getTri(),
								position).getDistance();
		} catch (Exception e) {
			log.error("",e);
			return getLongueur();
		}
	}
	
	public int getLongueur(){
		return Geometry.calculerLongueur(troncon);
	}
	
	public String getRoute() {
		return route;
	}

	public void setRoute(String route) {
		this.route = route;
	}

	public Localisation getLocalisation() {
		return localisation;
	}

	public void setLocalisation(Localisation localisation) {
		this.localisation = localisation;
	}
	
	/**
	 * Returns null on an empty list, which callers such as getDernierAxe and estProjetee guard
	 * against.
	 */
	public GeoPositionnement getDernierePosition(){
		if (!positionnements.isEmpty()){
			return positionnements.lastElement();
		}else{
			return null;
		}
	}
	
	/**
	 * Empty string when there is no last position or it has no troncon.
	 */
	public String getDernierAxe(){
		if ((getDernierePosition() != null) && (getDernierePosition().getTroncon() != null)){
			return getDernierePosition().getTroncon().getNom();
		}
		return "";
	}

	/**
	 * Returns the polyline points (troncon), not the positionnement list.
	 */
	public Vector<GeoPoint> getPositions() {
		return troncon;
	}

	public void setPositions(Vector<GeoPoint> positions) {
		this.troncon = positions;
	}
	
	
	
	/**
	 * All acceptance work happens in verifierLocalisation, which may replace the position, extend
	 * the polyline and then append it.
	 */
	public void ajouterPositionnement(GeoPositionnement positionnement) throws Exception{
		verifierLocalisation(positionnement);		
	}
	
	
	/**
	 * Records the clicked point with current altitude and date, with no projection or ordering
	 * check; the point is added before the positionnement.
	 */
	public void ajouterPositionnementSansVerification(GeoPositionnement positionnement) {
		int altitudeCourante = vhFactory.getAltitudeCourante();
		troncon.add(positionnement.getPointClic());
		troncon.lastElement().setZ(altitudeCourante);
		troncon.lastElement().tag_double = vhFactory.getDateDernierePosition();
		ajout(positionnement,"ajoutSansVerif");
	}
	
	/**
	 * Before appending, the previous last position completes its point list, and any error there
	 * is swallowed; a null position is only logged, so ajout never stores null.
	 */
	private void ajout(GeoPositionnement positionnement,String tag) {
		log.debug("[LOCVH] tag ajout position -- "+tag);
		if (positionnement != null){
			// complete la position précédente de la liste de points pour être sur de faire toute la liste
			try{
				if (!positionnements.isEmpty()){
					positionnements.lastElement().initialisationListePoints();
				}
			}catch (Exception e) {}
			
			positionnements.add(positionnement);
		}else{
			log.error("[LOCVH] Erreur ajout position nulle");
		}
	}
	
	/**
	 * Looks up the new position's troncon by idgdf in the current tri; if found, copies that
	 * troncon's inverse flag and repositions, so chainage follows the tri's direction. On any
	 * error the position is returned untouched.
	 */
	public GeoPositionnement verificationSensChainageNouveauTroncon(GeoPositionnement nouvellePosition){
		try {
			
			InfoTroncon troncon = localisation.getTri().getTronconAtIdgdf(nouvellePosition.getTroncon().getIdgdf());
			
			if (troncon != null){
				nouvellePosition.getTroncon().setInverse(troncon.estInverse());
				nouvellePosition.repositionner();
			}
		} catch (Exception e) {
			log.debug("ERREUR VERIF CHAINAGE",e);
		}
		return nouvellePosition;
	}
	
	
	/**
	 * Uses a search radius of 30.
	 */
	public GeoPositionnement getPositionnementDansTri(GeoPositionnement position){
		return getPositionnementDansTri(position,30);
	}
	
	/**
	 * Nearest positioning in the tri within the given radius of the point; may be null when
	 * nothing lies in range.
	 */
	public GeoPositionnement getPositionnementDansTri(GeoPositionnement position,int distance){
		return Recherche.getPositionnementProcheAtPoint(localisation.getTri(),
								position.getPoint(),
								distance);
	}
	
	
	/**
	 * Accepted when the position lies after the last one, or lies before it under the rule of
	 * estAvantAutorise; both checks already return false on error.
	 */
	public boolean estAcceptable(GeoPositionnement position){
		boolean estApresDernierePosition = estApresDernierePosition(position);
		boolean estAvantAutorise = estAvantAutorise(position);
		
		log.debug("ACCEPTABILITE POSITION ### POS "+estApresDernierePosition+" -- "+estAvantAutorise);
		log.debug("ACCEPTABILITE POSITION ### INFO "+afficheInfoPositionnement(position));
		
		try{
			if (  (   estApresDernierePosition)
					|| (   estAvantAutorise )
					){
			
				return true;
			}
		}catch (Exception e) {
			log.debug("ERREUR DETERMINATION ACCEPTABILITE TRONCON",e);
		}
		return false;
	}
	
	
	
	public boolean estValide(GeoPositionnement position){
		return estValide(position,false);
	}
	
	/**
	 * The first position is always valid; after that, validity depends only on
	 * estDistancePositionnable.
	 */
	public boolean estValide(GeoPositionnement position,boolean force){
		if (getNbPositionnements() == 0 || estDistancePositionnable(position,force)){
			return true;
		}
		return false;
	}
	
	public boolean estDistancePositionnable(GeoPositionnement position){
		return estDistancePositionnable(position,false);
	}
	
	
	/**
	 * Rejects null positions and projections beyond DISTANCE_MAX_PROJECTION, accepts the first
	 * position, then accepts a new one only when its straight distance from the last position
	 * exceeds DISTANCE_MAX_NOUVELLE_POSITION. A shorter move is also accepted when forced, the
	 * factory time check passes and the distance exceeds DISTANCE_MIN_POSITION_OBLIGATOIRE.
	 */
	public boolean estDistancePositionnable(GeoPositionnement position,boolean force){
	
		int nbPositions = getNbPositionnements();
		if ((position == null) || (position.getDistanceProjection() > VHFactory.DISTANCE_MAX_PROJECTION)){
			return false;
		}
		if (nbPositions == 0){
			return true;
		}
		if (position != null && nbPositions > 0 && getDernierePosition() != null){
			double distanceDernierePosition = getDernierePosition().getPoint().distance(position.getPoint()); 
			log.debug("DIST DERNIERE POSITION "+distanceDernierePosition+" (MAX = "+VHFactory.DISTANCE_MAX_NOUVELLE_POSITION+")");
			if (distanceDernierePosition > VHFactory.DISTANCE_MAX_NOUVELLE_POSITION){
				return true;
			}
			if (force && vhFactory.tempsPositionObligatoireOk()
					&& distanceDernierePosition > VHFactory.DISTANCE_MIN_POSITION_OBLIGATOIRE){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * When both segments are projected on different routes, tries to reach the crossing with the
	 * other tri and append the path up to it. The returned value always comes from
	 * terminerTroncon() at the end, so the intersection matters only for the points and position
	 * it appends.
	 */
	public GeoPositionnement terminerTroncon(LocalisationVH localisationTmp,GeoPositionnement position){
		GeoPositionnement intersection;
		
		if ((localisationTmp.estProjetee()) && (estProjetee())){
			if (localisationTmp.getRoute().equals(getRoute())){
				log.info("TERMINER TRONCON MEME ROUTE");
				if (localisation.getTri().estDedans(position)){
					log.info("TERMINER TRONCON MEME ROUTE DEDANS");
					intersection = getDernierePosition();
				}else{
					log.info("TERMINER TRONCON MEME ROUTE PAS DEDANS");
					intersection = getDernierePosition();
				}
			}else{
				try{
					// First intersects this tri with the other one, searching near the last
					// position with a limit of 1000.
					intersection = localisation.getTri().intersection(	localisationTmp.getLocalisation().getTri(),
							getDernierePosition(),
							1000);
				}catch (Exception e) {
					log.error("TERMINER TRONCON INTERSECTION ERREUR ",e);
					intersection = null;
				}
				if (intersection == null){
					// Fallback in the other direction; its result is then snapped into this tri
					// with getPositionnementDansTri (radius 30) so later tri checks can use it.
					intersection = localisationTmp.getLocalisation().getTri().intersection(	localisation.getTri(),
							getDernierePosition(),
							1000);
					if (intersection != null){
						try{
							intersection = getPositionnementDansTri(intersection);
						}catch (Exception e) {
							log.debug("",e);
							intersection = null;
						}
					}
				}
				if (intersection != null){
					DistanceInfo distance = Distance.distanceEntrePositionnementsNonNulle(localisation.getTri(),
							getDernierePosition(),
							intersection);
				
					try{
						// Kept only if the along-tri distance is non-zero, under 1000 and ahead of
						// the last position: for example an intersection 400 ahead is appended,
						// while one 1200 ahead or behind is dropped.
						if (!distance.estNulle() && distance.getDistance() < 1000 && localisation.getTri().estApres(getDernierePosition(),intersection)){
							intersection.getPoint().setZ(vhFactory.getAltitudeCourante());
							troncon.addAll(distance.getPoints());
							ajout(intersection,"terminerTroncon");
						}else{
							intersection = null;
						}
					}catch (Exception e) {
						log.debug("",e);
						intersection = null;
					}
				}else{
					log.debug("ERREUR DANS LE CALCUL DE L'INTERSECTION");
				}
			}
		}else{
			intersection = getDernierePosition();
		}
		if (intersection == null){
			intersection = getDernierePosition();
		}									
		intersection = terminerTroncon();
		return intersection;
	}
	
	/**
	 * With map matching on a projected segment, re-initialises the localisation on the last
	 * position and returns its relocated positioning, tagged with the start PR and current
	 * altitude. Otherwise it returns the last position, and lastElement throws
	 * NoSuchElementException on an empty list.
	 */
	public GeoPositionnement terminerTroncon(){
		if (vhFactory.isMapMatching()){
			if (estProjetee()){
				try{
					localisation.initialiser(getDernierePosition(),false);
					localisation.relocaliser();
					localisation.getGeoPositionnement().setObjet(localisation.getPrDebut());
					localisation.getGeoPositionnement().getPoint().setZ(vhFactory.getAltitudeCourante());
				}catch (Exception e) {
					log.debug("",e);
				}
				if (localisation != null && localisation.getGeoPositionnement() != null){
					return localisation.getGeoPositionnement();
				}else{
					return positionnements.lastElement();
				}
			}else{
				return positionnements.lastElement();
			}
		}else{
			return positionnements.lastElement();
		}
	}
	
	/**
	 * Resets this segment and then takes over the temporary object's Localisation by reference. A
	 * projected one is re-anchored near the intersection and extended to nouvellePosition; an
	 * unprojected one only has its position added.
	 */
	public void changementRoute(String route,
								GeoPositionnement intersection,
								GeoPositionnement nouvellePosition,
								LocalisationVH localisationTmp){
		log.info("CHANGEMENT ROUTE ### "+route);
		
		boolean reinitialiserTri = false;
		reinitialiserTroncon();
		if (localisationTmp.estProjetee()){
			setRoute(localisationTmp.getRoute());
			
			try {
				GeoPositionnement positionnementDebut = null;
				localisation =	localisationTmp.getLocalisation();
				log.info(	"CHANGEMENT ROUTE ### INFO TRONCON AV "+
			   		localisation.getSens().getSensRoutePrpkOk()+" -- "+
			   		localisation.getGeoPositionnement().getTroncon().estInverse());
				
				//si la localisation du nouveau trajet est trop excentree par rapport a l'intersection, on reinitialise
				//sur le premier troncon, sinon on recherche la position la plus proche dans le trajet
				if (intersection.getPoint().distance(localisationTmp.getPositionnements().firstElement().getPoint())
						> 1000.0){
					log.info("CHANGEMENT ROUTE ### REINIT PREMIER TRONCON");
					positionnementDebut = localisationTmp.getLocalisation().getGeoPositionnement();
					reinitialiserTri = false;
				}else{
					log.info("CHANGEMENT ROUTE ### RECHERCHE POSITION PLUS PROCHE DANS TRI");
					positionnementDebut = getPositionnementDansTri(intersection,1000);
					reinitialiserTri = true;
				}
				
				// Falls back to the temporary segment's own start when the tri search finds
				// nothing.
				if (positionnementDebut == null){
					log.info("CHANGEMENT ROUTE ### ERREUR REPOS ### REINIT PREMIER TRONCON");
					positionnementDebut = localisationTmp.getLocalisation().getGeoPositionnement();
					reinitialiserTri = false;
				}
				
				//reinitialisation de la localisation sur le nouveau trajet
				if (reinitialiserTri){
					localisation.initialiser(positionnementDebut,false);
					localisation.relocaliser();
					localisation.getGeoPositionnement().setObjet(localisation.getPrDebut());
					localisation.getGeoPositionnement().getPoint().setZ(localisationTmp.getAltitudeDepart());
				}
				log.info("CHANGEMENT ROUTE ### INFO TRONCON AP "+localisation.getSens().getSensRoutePrpkOk()+" -- "+localisation.getGeoPositionnement().getTroncon().estInverse());
			} catch (Exception e) {
				log.error("ERREUR REPOSITIONNEMENT CHANGEMENT ROUTE",e);
			}
			// The Localisation's positioning, not nouvellePosition, becomes the first entry, so
			// verifierLocalisation then measures from it.
			ajout(localisation.getGeoPositionnement(),"changementRouteProj");
			
			try {
				verifierLocalisation(nouvellePosition);
			} catch (Exception e) {
				log.error("",e);
			}
		}else{
			setRoute("");
			localisation = localisationTmp.getLocalisation();
			ajout(localisation.getGeoPositionnement(),"changementRouteNonProj");
		}
		// Read before the reset below, which would set the temporary altitude back to -1; the
		// reset also gives the temporary object a new Localisation, leaving the adopted one to
		// this instance alone.
		altitudeDepart = localisationTmp.getAltitudeDepart();
		localisationTmp.reinitialiserTroncon();
	}
	
	
	public DonneesVH getDonneesVH(String conditionCirculation) throws Exception{
		return getDonneesVH(vhFactory, this, conditionCirculation);
	}
	
	/**
	 * Failures to get either PR are logged and turn into -1 values and "-" axes instead of
	 * aborting the record.
	 */
	public static DonneesVH getDonneesVH(VHFactory vhFactory, LocalisationVH localisationVH, String conditionCirculation) throws Exception{
		LocalisantPr	prDebut = null;
		try{
			prDebut = localisationVH.getPrDebut();
		}catch (Exception e) {
			log.debug("ERREUR PR DEBUT",e);
		}
		int			longueur= localisationVH.getLongueur();
		
		LocalisantPr	prFin = null;
		try{
			prFin = localisationVH.getPrFin();
		}catch (Exception e) {
			log.debug("ERREUR PR FIN",e);
		}
		
		DonneesVH	donneesVH = new DonneesVH();
		
		donneesVH.setId(localisationVH.getId());
		
		// An empty route is reported as "-".
		if (!GLS.estVide(localisationVH.getRoute())){
			donneesVH.setAxe(localisationVH.getRoute());
		}else{
			donneesVH.setAxe("-");
		}
		
		donneesVH.setCch(conditionCirculation);
		
		if (prDebut != null){
			donneesVH.setPrDebut(prDebut.getPr());
			donneesVH.setDistancePrDebut(prDebut.getDistancePr());
			donneesVH.setAxeDebut(prDebut.getRoute());
		}else{
			donneesVH.setPrDebut(-1);
			donneesVH.setDistancePrDebut(-1L);
			donneesVH.setAxeDebut("-");
		}
		
		if (prFin != null){
			donneesVH.setPrFin(prFin.getPr());
			donneesVH.setDistancePrFin(prFin.getDistancePr());
			donneesVH.setAxeFin(prFin.getRoute());
		}else{
			donneesVH.setPrFin(-1);
			donneesVH.setDistancePrFin(-1L);
			donneesVH.setAxeFin("-");
		}
		
		donneesVH.setLongueur(longueur);
		
		log.debug("DATE REELLE TRACE ACTIVE - CREATE TRONCON "+vhFactory.estDateReelleTrace()+" - "+vhFactory.getDateDebut());
		
		// In real-trace mode the start is the factory start date (now if not positive) and the end
		// is the last-position date (now if -1).
		if (vhFactory.estDateReelleTrace()){
			if (vhFactory.getDateDebut() > 0){
				GLS.getDate();
				donneesVH.setDate(GLSDate.toDateDatexComplete(vhFactory.getDateDebut()));
			}else{
				GLS.getDate();
				donneesVH.setDate(GLSDate.toDateDatexComplete());	
			}
			
			if (vhFactory.getDateDernierePosition() == -1L){
				GLS.getDate();
				donneesVH.setDateFin(GLSDate.toDateDatexComplete());
			}else{
				GLS.getDate();
				donneesVH.setDateFin(GLSDate.toDateDatexComplete(vhFactory.getDateDernierePosition()));
			}
		}else{
			if (vhFactory.getDateDernierePosition() == -1L){
				GLS.getDate();
				donneesVH.setDate(GLSDate.toDateDatexComplete());
			}else{
				GLS.getDate();
				donneesVH.setDate(GLSDate.toDateDatexComplete(vhFactory.getDateDernierePosition()));
			}
			GLS.getDate();
			String date1 = donneesVH.getDate();
			GLS.getDate();
			Calendar dateMaxValidite = GLSDate.toDate(date1,GLSDate.formatDateDatexComplete);
			dateMaxValidite.add(Calendar.HOUR_OF_DAY,VHFactory.VALIDITE_TRONCONS_VH);
			GLS.getDate();
			donneesVH.setDateFin(GLSDate.toDateDatexComplete(dateMaxValidite));
		}
		
		donneesVH.setEtat(1);
		donneesVH.setSens(GLS.getInt(localisationVH.getLocalisation().getSens().getSensRoutePrpkOk()));
		
	
		
		donneesVH.setMcig(vhFactory.getMcig());
		donneesVH.setZoneRoutiere(vhFactory.getMse());
		
		donneesVH.setIdCircuit(GLS.getInt(vhFactory.getIdCircuit()));
		
		donneesVH.setCoordonnees(localisationVH.getCoordonnees());
		donneesVH.setIndice(vhFactory.getNbTronconsVH());
		
		// Without current spreader data, the four treatment fields get -1000 values.
		if (vhFactory.getDonneesSaleuseCourante() != null){
			donneesVH.setDeneigement(vhFactory.getDeneigement());
			donneesVH.setSeuilSalage(vhFactory.getSeuilSalage());
			donneesVH.setSalage(vhFactory.getSalage());
			donneesVH.setLargeur(vhFactory.getLargeur());
		}else{
			donneesVH.setDeneigement(-1000);
			donneesVH.setSeuilSalage(-1000);
			donneesVH.setSalage(-1000.0F);
			donneesVH.setLargeur(-1000.0);
		}
		
		donneesVH.setIdPatrouille(vhFactory.getIdPatrouille());
		
		// Set last because the comment is built from the filled record.
		donneesVH.setCommentaire(MetierVHFactory.getCommentaireDonneesVH(vhFactory.getSna(),donneesVH));
		
		return donneesVH;
	}
	
	public LocalisantPr getPr(GeoPositionnement point) throws Exception{
		return getPr(point.getPoint());
	}
	
	/**
	 * Builds a fresh localisation at the point, which throws if it is not positioned; a PR without
	 * an entity gets EntitePr(-1), and the route is copied from the lookup.
	 */
	public LocalisantPr getPr(GeoPoint point) throws Exception{
		Localisation localisation = getLocalisation(point);
		LocalisantPr	pr = localisation.getPrDebut();
		if (pr.getEntitePr() == null){
			pr.setEntitePr(new EntitePr(-1));
		}
		
		pr.setRoute(localisation.getRoute());
		
		return pr;
	}
	
	public Localisation getLocalisation(GeoPoint point) throws Exception{
		Localisation localisation = getNouvelleLocalisation();
		
		localisation.initialiser(point);
		localisation.relocaliser();
		
		if (localisation.estPositionnee()){
			return localisation;
		}else{
			throw new Exception("LA LOCALISATION NE S'EST PAS PASSEE CORRECTEMENT");
		}
	}
	
	/**
	 * Converts to UTM only on request and passes the axe to the Localisation constructor; any
	 * failure, including a failed positioning, is rethrown unchanged.
	 */
	public Localisation getLocalisation(	float x, 
											float y, 
											boolean convertirUtm, 
											String axe) throws Exception {
		GeoPoint	point = new GeoPoint(x,y);
		if (convertirUtm){
			point.toUTM();
		}
		Localisation localisation = null;
		try{
			localisation = new Localisation(	true, 
					true, 
					true, 
					false, false, false,
					"q", 
					0.0, 
					axe, 
					null, false, true);
			localisation.initialiser(point);
			localisation.relocaliser();
			
			if (localisation.estPositionnee()){
				return localisation;
			}else{
				throw new Exception("LA LOCALISATION NE S'EST PAS PASSEE CORRECTEMENT");
			}
		}catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Mutates the end points before serialising: the first gets altitudeDepart and the last gets
	 * the last position's altitude. An empty polyline throws NoSuchElementException at
	 * firstElement.
	 */
	public String getCoordonnees(){
		troncon.firstElement().setZ(getAltitudeDepart());
		if (!GLS.estVide(positionnements)){
			troncon.lastElement().setZ(positionnements.lastElement().getPoint().getZ());
		}
		
		return Geometry.getGeopointsToString(troncon,true);
	}


	/**
	 * Any failure gives null after logging, and a new id is generated either way, so a failed
	 * build still consumes an id.
	 */
	public DonneesVH creerTronconVH(String conditionCirculation) throws Exception{
		DonneesVH donneesVH = null;
		try{
			donneesVH = getDonneesVH(conditionCirculation);
		}catch (Exception e) {
			donneesVH = null;
			log.error("",e);
		}
		if (donneesVH != null){
			log.debug("COORDONNEES "+donneesVH.getId()+" - "+donneesVH.getCoordonnees());
		}
		genereId();
		return donneesVH;
	}
	
	/**
	 * Prefers a PR already stored in the first position's objet. With map matching it recomputes
	 * it in the tri at the point's own altitude, otherwise it runs a fresh lookup through getPr,
	 * which can throw.
	 */
	private LocalisantPr getPrDebut() throws Exception{
		if (!GLS.estVide(positionnements)){
			GeoPositionnement	p = positionnements.firstElement();
			Object				obj = p.getObjet();
			if (obj != null && obj instanceof LocalisantPr){
				return (LocalisantPr) obj;
			}else if (vhFactory.isMapMatching()){
				relocaliserPr(p,(int) p.getPoint().getZ());
				obj = p.getObjet();
				if (obj != null && obj instanceof LocalisantPr){
					return (LocalisantPr) obj;
				}else{
					return null;
				}
			}else{
				return getPr(p);
			}
		}else{
			return null;
		}
	}
	
	/**
	 * Same strategy as getPrDebut, applied to the last position.
	 */
	private LocalisantPr getPrFin() throws Exception{
		if (!GLS.estVide(positionnements)){
			GeoPositionnement	p = positionnements.lastElement();
			Object				obj = p.getObjet();
			if (obj != null && obj instanceof LocalisantPr){
				return (LocalisantPr) obj;
			}else if (vhFactory.isMapMatching()){
				
				relocaliserPr(p,(int) p.getPoint().getZ());
				obj = p.getObjet();
				if (obj != null && obj instanceof LocalisantPr){
					return (LocalisantPr) obj;
				}else{
					return null;
				}
			}else{
				return getPr(p);
			}
		}else{
			return null;
		}
	}
	
	/**
	 * Debug text with three cases: full details with the tri index, no troncon, or troncon details
	 * with no tri.
	 */
	public String afficheInfoPositionnement(GeoPositionnement position){
		if (position != null){
			if (localisation.getTri() != null && position.getTroncon() != null){
				return  		position.getTroncon().getIdgdf()+" -- nom "+
								position.getTroncon().getNom()+" -- "+
								"inv "+position.getTroncon().estInverse()
				+" - dist d "+position.getDistanceDebut()
				+" - dist f "+position.getDistanceFin()
				+" -- ind "+localisation.getTri().getIndiceTroncon(position);
			}else if (position.getTroncon() == null){
				return "troncon nul"
				+" - dist d "+position.getDistanceDebut()
				+" - dist f "+position.getDistanceFin();
			}else{
				return  		position.getTroncon().getIdgdf()+" -- nom "+
								position.getTroncon().getNom()+" -- "+
								"inv "+position.getTroncon().estInverse()
				+" - dist d "+position.getDistanceDebut()
				+" - dist f "+position.getDistanceFin()
				+" tri nul";
			}
		}else{
			return "position nulle";
		}
	}
	

	private boolean estLocalisationValide(){
		if (	(localisation != null) && 
				(localisation.getTri() != null) &&
				(localisation.getGeoPositionnement() != null) &&
				(localisation.getGeoPositionnement().getTroncon() != null)){
				return true;
		}else{
			return false;
		}
	}
	
	/**
	 * On an uninitialised localisation, sets the start altitude and initialises on the new
	 * position, which is replaced by the relocated positioning carrying the start PR; no path
	 * points are added then. Otherwise it may flip direction and then appends the along-tri path
	 * from the last position before recording the position.
	 */
	private void verifierLocalisation(GeoPositionnement nouvellePosition) throws Exception{
		int altitudeCourante = vhFactory.getAltitudeCourante();
		
		if (!localisation.estInitialisee()){
			altitudeDepart = altitudeCourante;
			log.info("VERIF VH POS COURANTE AV ### INIT "+afficheInfoPositionnement(nouvellePosition));
			try {
				localisation.initialiser(nouvellePosition,false);
				localisation.relocaliser();
				
				localisation.getGeoPositionnement().setObjet(localisation.getPrDebut());
				nouvellePosition = localisation.getGeoPositionnement();
				
				nouvellePosition.getPoint().setZ(altitudeCourante);
			} catch (Exception e) {
				log.error("",e);
			}
			try{
				if (estLocalisationValide()){
					log.info("VERIF VH GEOP ### INIT "+afficheInfoPositionnement(localisation.getGeoPositionnement()));
					log.info("VERIF VH POS COURANTE ### INIT "+afficheInfoPositionnement(nouvellePosition));
				}
			}catch (Exception e) {
				log.error("### ERREUR AFFICHAGE LOCALISATION",e);
			}
		}else{
			try{
				log.info("VERIF VH GEOP ### id "+localisation.getGeoPositionnement().getTroncon().getIdgdf()+
																		" -- nom "+localisation.getGeoPositionnement().getTroncon().getNom()+
																		" -- sens pr "+localisation.getSens().getSensRoutePrpkOk()+
																		" -- inv "+localisation.getGeoPositionnement().getTroncon().estInverse()+
																		" -- ind "+localisation.getTri().getIndiceTroncon(localisation.getGeoPositionnement())+
																		" - dist d "+localisation.getGeoPositionnement().getDistanceDebut()+
																		" - dist f "+localisation.getGeoPositionnement().getDistanceFin()
				);
				
				log.info("VERIF VH POS COURANTE ### id "+nouvellePosition.getTroncon().getIdgdf()+" -- nom "+nouvellePosition.getTroncon().getNom()+" -- inv "+nouvellePosition.getTroncon().estInverse()+" -- ind "+localisation.getTri().getIndiceTroncon(nouvellePosition)+
						" - dist d "+nouvellePosition.getDistanceDebut()+
						" - dist f "+nouvellePosition.getDistanceFin());
			}catch (Exception e) {
				log.error("### ERREUR AFFICHAGE LOCALISATION",e);
			}
			
			if (estAvantDernierePosition(nouvellePosition)){
				log.info("VERIF VH ### EST AVANT DERNIERE POSITION AV "+afficheInfoPositionnement(nouvellePosition)+" -- SENS PR "+localisation.getSens().getSensRoutePrpkOk()+" -- "
					);
				// Direction is reversed only when the position is behind both the last and the
				// first recorded positions.
				if (estAvantPremierePosition(nouvellePosition)){
					log.info("VERIF VH ### CHANGEMENT SENS ### EST AVANT PREMIERE POSITION");
					
					try {
						localisation.getSens().changer(false);
					} catch (Exception e) {
						log.error("",e);
					}
					
					log.info("VERIF VH ### CHANGEMENT SENS ### EST AVANT PREMIERE POSITION "+afficheInfoPositionnement(localisation.getGeoPositionnement()));
					
					// After the flip the position is snapped into the tri (radius 30); if nothing
					// is found, the original is kept.
					GeoPositionnement positionDansTri = getPositionnementDansTri(nouvellePosition);
					if (positionDansTri != null){
						nouvellePosition = positionDansTri;
					}
					localisation.getGeoPositionnement().getPoint().setZ(altitudeDepart);
					localisation.getGeoPositionnement().getPoint().tag_double = vhFactory.getDateDernierePosition();
				}
			}
			
			
			
			// getDernierePosition is still the previous position here, because ajout runs only at
			// the end.
			DistanceInfo distance =	Distance.distanceEntrePositionnementsNonNulle(	localisation.getTri(),
														getDernierePosition(),
														nouvellePosition);

			troncon.addAll(getPointsAvecDate(distance.getPoints()));
			if (!troncon.isEmpty()){
				troncon.lastElement().setZ(altitudeCourante);
				localisation.getGeoPositionnement().getPoint().tag_double = vhFactory.getDateDernierePosition();
			}
		}
		ajout(nouvellePosition,"verifLocalisation");
		log.debug("VERIF VH # FIN VERIFICATION");	
	}
	
	/**
	 * Stamps each point in place with the factory's last-position date; null or empty input is
	 * returned as is.
	 */
	private GeoPoints getPointsAvecDate(GeoPoints points){
		if (!GLS.estVide(points)){
			for (GeoPoint p : points) {
				p.tag_double = vhFactory.getDateDernierePosition();
			}
			return points;
		}else{
			return points;
		}
	}
	
	
	/**
	 * Sets the altitude and then stores the PR found in the tri. Without a tri or troncon, objet
	 * is cleared to null, so getPrDebut and getPrFin return null; exceptions are only logged.
	 */
	public void relocaliserPr(GeoPositionnement g,int altitude){
		if (g != null){
			try{
				g.getPoint().setZ(altitude);
				if (localisation != null && localisation.getTri() != null && g.getTroncon() != null){
					g.setObjet(Recherche.getPrAtPositionnementDansTri(localisation,g));
				}else{
					g.setObjet(null);
					log.debug("ERREUR RELOCALISATION PR FIN TRONCON == NULL"+g);
				}
			}catch (Exception e) {
				log.debug("ERREUR RELOCALISATION PR FIN G != NULL"+g,e);
			}
		}else{
			log.debug("ERREUR RELOCALISATION PR FIN G NULL");
		}
		
	}
	
	
	
	/**
	 * Like the other tri checks below, any exception, such as an empty list or a missing tri,
	 * gives false.
	 */
	public boolean estApresDernierePosition(GeoPositionnement position){
		try {
			return localisation.getTri().estApres(getDernierePosition(),position);
		} catch (Exception e) {
			log.error("",e);
		}
		return false;
	}
	
	public boolean estApresPremierePosition(GeoPositionnement position){
		try {
			return localisation.getTri().estApres(position);
		} catch (Exception e) {
			log.debug("",e);
		}
		return false;
	}
	
	
	public boolean estAvantDernierePosition(GeoPositionnement position){
		try {
			return localisation.getTri().estAvant(getDernierePosition(),position);
		} catch (Exception e) {
			log.debug("",e);
		}
		return false;
	}
	
	public boolean estAvantPremierePosition(GeoPositionnement position){
		try {
			return localisation.getTri().estAvant(position);
		} catch (Exception e) {
			log.debug("",e);
		}
		return false;
	}
	
	public boolean estDedans(GeoPositionnement position){
		try {
			return localisation.getTri().estDedans(position);
		} catch (Exception e) {
			log.debug("",e);
		}
		return false;
	}
	
	/**
	 * Going back is allowed only while the segment is shorter than DISTANCE_MAX_CHANGEMENT_ROUTE
	 * or holds at most 2 positions.
	 */
	public boolean estAvantAutorise(GeoPositionnement position){
		if  (  ( estAvantDernierePosition(position) )
				&&
				(  ((getLongueur() < VHFactory.DISTANCE_MAX_CHANGEMENT_ROUTE)
					|| getNbPositionnements() <= 2))
				){
			return true;
		}else{
			return false;
		}
   	}
		
	
	public int getNbPositions() {
		return troncon.size();
	}	
	
	public int getNbPositionnements() {
		return positionnements.size();
	}
	
	/**
	 * Allocates new containers and a new Localisation instead of clearing, so references handed
	 * out earlier keep their old contents.
	 */
	public void reinitialiserTroncon(){
		this.troncon = null;
		this.troncon = new Vector<GeoPoint>();
		this.route = "";
		this.positionnements = null;
		this.positionnements = new Vector<GeoPositionnement>();
		this.altitudeDepart = -1;
		this.localisation =	null;
		this.localisation = getNouvelleLocalisation();
	}
	
	
	/**
	 * Clears in place, so shared references see the change; a null positionnement is logged by
	 * ajout and then throws NullPointerException at getPoint.
	 */
	public void reinitialiserAPosition(GeoPositionnement positionnement){
		troncon.removeAllElements();
		positionnements.removeAllElements();
		ajout(positionnement,"reinitAPosition");
		troncon.add(positionnement.getPoint());
	}
	
	
	/**
	 * Keeps only index 0 of both lists; empty lists are left unchanged.
	 */
	public void reinitialiserALaPremierePosition(){
		for (int i = positionnements.size()-1;i > 0;i--){
			positionnements.removeElementAt(i);
		}
		for (int i = this.troncon.size()-1;i > 0;i--){
			troncon.removeElementAt(i);
		}
	}
	
	/**
	 * Judged on the last position only; an empty segment is never projected.
	 */
	public boolean estProjetee(){
		if (getNbPositionnements() > 0 && getDernierePosition().estProjetee()){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * A position counts as unprojected only when it has no troncon and its projection distance is
	 * -1; either one alone still counts as projected.
	 */
	public static boolean estProjetee(GeoPositionnement nouvellePosition){
		if (nouvellePosition.getTroncon() == null && nouvellePosition.getDistanceProjection() == -1){
			return false;
		}else{
			return true;
		}
	}

	
	public boolean isAutoriserChangementSens() {
		return autoriserChangementSens;
	}

	public void setAutoriserChangementSens(boolean autoriserChangementSens) {
		this.autoriserChangementSens = autoriserChangementSens;
	}

	public int getAltitudeDepart() {
		return altitudeDepart;
	}

	public void setAltitudeDepart(int altitudeDepart) {
		this.altitudeDepart = altitudeDepart;
	}

}
