package gls.localisation.construction;

import symelin.Enregistrement;

import gls.geometry.GeoPoint;
import gls.geometry.GeoPoints;
import gls.geometry.GeoPositionnement;
import gls.localisation.InfoTroncon;
import gls.localisation.Localisation;
import gls.localisation.LocalisationInfo;
import gls.localisation.alertc.GestionAlertc;
import gls.localisation.alertc.ListeEntiteAlertc;
import gls.localisation.alertc.LocalisantAlertc;
import gls.localisation.distance.Distance;
import gls.localisation.distance.DistanceInfo;
import gls.localisation.exception.ErreurAlertc;
import gls.localisation.exception.ErreurAxeInconnu;
import gls.localisation.exception.ErreurLimiteRoute;
import gls.localisation.exception.ErreurLocalisation;
import gls.localisation.exception.ErreurPR;
import gls.localisation.exception.ErreurTriTroncon;
import gls.localisation.exception.LocalisationErreurDistancePrpk;
import gls.localisation.pr.GestionPr;
import gls.localisation.pr.LocalisantPr;
import gls.localisation.recherche.Recherche;
import gls.localisation.tri.BretelleInfo;
import gls.localisation.tri.Tri;
import gls.localisation.tri.TriBretelle;
import gls.localisation.tri.TriRoute;
import gls.outils.GLS;
import gls.outils.ui.msgbox.MsgBox;

import java.util.Vector;

/**
 *         Classe Construction -
 *         Cree les differents evenements de maniere reparti.
 *         Alertc / Pr / Adresse / Axe / Route
 *         Classe etape intermediaire entre 
 *          - Localisation
 *          - ConstructionxxxInfo
 * 
 */
public class Construction {
	
	/**
	 * Information servant pour la construction de l'evenement.
	 */
	private Localisation localisation = null;
	
	/**
	 * Constructeur Construction.
	 */
	public Construction(){
		// With this constructor the field stays null, and construitEvenement() then returns null.
		super();
	}
	
	/**
	 * Constructeur Construction.
	 * Creation en fonction d'une Localisation.
	 * @param localisation
	 */
	public Construction(Localisation localisation) {
		super();
		this.localisation = localisation;
	}	
		
	/**
	 * Construit l'evenement en fonction de l'objet localisation passe en parametre.
	 * 
	 * @param localisation
	 * @return ConstructionInfo
	 * @throws ErreurLocalisation
	 * @throws ErreurAlertc
	 * @throws ErreurPR
	 * @throws ErreurTriTroncon
	 */
	public ConstructionInfo construitEvenement(Localisation localisation) throws ErreurLocalisation, ErreurAlertc, ErreurPR, ErreurTriTroncon
	{
		// Returns null rather than throwing when there is no localisation or tri, so callers must
		// handle a null result.
		if(localisation==null || localisation.getTri()==null)
			return null;

		// Ramps are built without alertc or PR search and with ramp processing on. The searches
		// run on the associated route in the recursive call.
		if(localisation.getEstBretelle()) {
			LocalisationInfo.ecrireLog("!--> Construction d'une bretelle");
			return construitEvenement(localisation,localisation.getTri(),false,false,true,new GeoPoints(),localisation.getLongueur(),false);
		}

		LocalisationInfo.ecrireLog("!--> Construction d'une route");
		return construitEvenement(localisation,localisation.getTri(),localisation.getRechercheAlertc(),
				localisation.getRecherchePrpk(),
				false,new GeoPoints(),localisation.getLongueur(),false);
	}
	
	/**
	 * Construction de l'objet evenement.
	 * Se base sur l'obbjet localisation initialise pour la construction.
	 * @return ConstructionInfo. Information pour le construction de l'evenement.
	 * - Alerc debut
	 * - Alertc fin
	 * @throws ErreurLocalisation
	 * @throws ErreurAlertc
	 * @throws ErreurPR
	 * @throws ErreurTriTroncon
	 */
	public ConstructionInfo construitEvenement() throws ErreurLocalisation, ErreurAlertc, ErreurPR, ErreurTriTroncon{
		return construitEvenement(localisation);
	} 
		
	/**
	 * Construction de l'evenement.
	 * 
	 * @param localisation
	 * @param tri
	 * @param rechercheAlertc
	 * @param recherchePrpk
	 * @param traitementBretelle
	 * @param listePointsDejaParcourus
	 * @param distanceAParcourir
	 * @param distanceDejaAtteinte
	 * @return ConstructionInfo
	 * @throws ErreurLocalisation
	 * @throws ErreurTriTroncon
	 * @throws ErreurAlertc
	 * @throws ErreurPR
	 */
	public ConstructionInfo construitEvenement(Localisation localisation,Tri tri,boolean rechercheAlertc,
			boolean recherchePrpk,boolean traitementBretelle,GeoPoints listePointsDejaParcourus,
			double distanceAParcourir,boolean distanceDejaAtteinte) throws ErreurLocalisation, ErreurTriTroncon, ErreurAlertc, ErreurPR
	{
		// Information pour la construction de l'evenement
		ConstructionInfo constructionInfo=new ConstructionInfo();
		// Objet localisant au point alertc
		LocalisantAlertc alertcPrimaire=new LocalisantAlertc(),alertcSecondaire=new LocalisantAlertc();
		// Objet localisant au PR
		LocalisantPr prDebut=new LocalisantPr(),prFin=new LocalisantPr();
		
		// On contrôle la valeur de la longueur de l'evenement	
		if(distanceAParcourir>tri.getLongueur() && !traitementBretelle) distanceAParcourir=tri.getLongueur();		
		
		// On initialise les variables
		boolean distanceAtteinte=distanceDejaAtteinte==true||distanceAParcourir==0;		
		// By this point the length is capped to the tri length, except for ramps, whose excess is
		// carried onto the associated route. distanceAtteinte is already true when the caller
		// reached the length or the length is 0; the end position then stays on the start.
		GeoPositionnement positionDebut=tri.getGeoPositionnement(),positionFin;
		DistanceInfo distanceInfoTmp=new DistanceInfo();
		DistanceInfo distanceInfo=new DistanceInfo(0);
		
		// Points already travelled, for instance along a ramp, come first. A route built after a
		// ramp therefore returns one polyline that continues the ramp's points.
		distanceInfo.ajouterPoints(listePointsDejaParcourus);
		positionDebut.setIndiceTri(tri.getIndiceTronconDepart());
		// The start point is skipped when the caller already covered the whole length, so the
		// polyline then ends with the points passed in.
		if(!distanceDejaAtteinte) distanceInfo.ajouterPoint(positionDebut.getPoint());
				
		////////////////////////////////////////////////////////////////////////////////////////////////////
		// Traitement principal a la recherche de l'evenement
		////////////////////////////////////////////////////////////////////////////////////////////////////
		
		if(localisation.estEnTete())
		{
			if(!distanceAtteinte) 
			{
				try {
					// If the route ends before the length is covered, the end falls back to the
					// first positioning of the tri and distanceAtteinte stays false. The reported
					// length is then only what was actually measured.
					positionFin=Recherche.getPositionAtDistance(tri,distanceAParcourir,false);
					distanceAtteinte=true;
				}
				catch (ErreurLimiteRoute e) {
					positionFin=tri.getPremierPositionnement();
					distanceAtteinte=false;
				}
				
				distanceInfo.ajouterDistance(Distance.distanceEntrePositionnements(tri,tri.getGeoPositionnement(),
						positionFin,tri.getIndiceTronconDepart(),positionFin.getIndiceTri()));
				
				// Once the target is reached, the summed segment lengths are replaced by the
				// requested value. This makes the exact equality test after both branches succeed
				// despite rounding in the measured sum.
				if (distanceAtteinte) distanceInfo.setDistance(distanceAParcourir);
			}
			else positionFin=positionDebut;
			
			// The start alertc is searched from the tri's minimum alertc. The end alertc is
			// searched backwards from the end position, with the primary alertc as reference.
			if(rechercheAlertc)
			{
				// On positionne le debut de l'evenement sur le premier point alertc
				GeoPositionnement positionAlertcDebut=GestionAlertc.getPositionAlertcSuivant(localisation.getTriRoute(),tri.getAlertcMin());
				
				if(positionAlertcDebut!=null)
				{
					alertcPrimaire=(LocalisantAlertc)positionAlertcDebut.getObjet();
					distanceInfoTmp=Distance.distanceEntrePositionnements(tri,tri.getGeoPositionnement(),
							positionAlertcDebut,tri.getIndiceTronconDepart(),positionAlertcDebut.getIndiceTri());
					
					alertcPrimaire.setDistanceAlertc(distanceInfoTmp.getDistance());
					
					// On positionne la fin de l'evenement sur l'alertc suivant le debut da la route
					GeoPositionnement positionAlertcFin=GestionAlertc.getPositionAlertcPrecedent(localisation.getTriRoute(),positionFin.getIndiceTri(),positionFin,alertcPrimaire);				
					
					if(positionAlertcFin!=null)
					{
						alertcSecondaire=(LocalisantAlertc)positionAlertcFin.getObjet();
						distanceInfoTmp=Distance.distanceEntrePositionnements(tri,positionFin,positionAlertcFin,positionFin.getIndiceTri(),positionAlertcFin.getIndiceTri());
						alertcSecondaire.setDistanceAlertc(distanceInfoTmp.getDistance());
					}
				}
			}
			
			if(recherchePrpk)
			{
				if(localisation.getSens().getSensRoutePrpkOk())
				{
					// A PR search with a null reference starts from the tri start. The PR sense of
					// the route picks previous when true and next otherwise. The start PR is
					// measured from the tri start and the end PR from the end position.
					GeoPositionnement positionPrDebut=GestionPr.getPositionPrPrecedent(localisation.getTriRoute(),null);
					
					if(positionPrDebut!=null)
					{
						prDebut=(LocalisantPr)positionPrDebut.getObjet();
						distanceInfoTmp=Distance.distanceEntrePositionnements(tri,tri.getGeoPositionnement(),
								positionPrDebut,tri.getIndiceTronconDepart(),positionPrDebut.getIndiceTri());
						prDebut.setDistancePr(distanceInfoTmp.getDistance());
						
						GeoPositionnement positionPrFin=GestionPr.getPositionPrPrecedent(localisation.getTriRoute(),positionFin.getIndiceTri(),positionFin,null);
						
						if(positionPrFin!=null)
						{
							prFin=(LocalisantPr)positionPrFin.getObjet();
							distanceInfoTmp=Distance.distanceEntrePositionnements(tri,positionFin,
									positionPrFin,positionFin.getIndiceTri(),positionPrFin.getIndiceTri());
							prFin.setDistancePr(distanceInfoTmp.getDistance());
						}					
					}
				}
				else
				{
					GeoPositionnement positionPrDebut=GestionPr.getPositionPrSuivant(localisation.getTriRoute(),null);
					
					if(positionPrDebut!=null)
					{
						prDebut=(LocalisantPr)positionPrDebut.getObjet();
						distanceInfoTmp=Distance.distanceEntrePositionnements(tri,tri.getGeoPositionnement(),
								positionPrDebut,tri.getIndiceTronconDepart(),positionPrDebut.getIndiceTri());
						prDebut.setDistancePr(distanceInfoTmp.getDistance());
						
						GeoPositionnement positionPrFin=GestionPr.getPositionPrSuivant(localisation.getTriRoute(),positionFin.getIndiceTri(),positionFin,null);
						
						if(positionPrFin!=null)
						{
							prFin=(LocalisantPr)positionPrFin.getObjet();
							distanceInfoTmp=Distance.distanceEntrePositionnements(tri,positionFin,
									positionPrFin,positionFin.getIndiceTri(),positionPrFin.getIndiceTri());
							prFin.setDistancePr(distanceInfoTmp.getDistance());
						}					
					}
				}
			}
			
		}else{
			// Si la distance n'a pas encore ete trouve
			if(!distanceAtteinte) 
			{
				try {
					// In this branch the search flag is true, and the fallback when the route ends
					// is the last positioning rather than the first.
					positionFin=Recherche.getPositionAtDistance(tri,distanceAParcourir,true);
					distanceAtteinte=true;
				}
				catch (ErreurLimiteRoute e) {
					positionFin=tri.getDernierPositionnement();
					distanceAtteinte=false;
				}
				
				// This uses the two-argument distance from the tri start to the end position,
				// unlike the head branch, which passes explicit tri indices.
				distanceInfo.ajouterDistance(Distance.distanceEntrePositionnements(tri,positionFin));
				if (distanceAtteinte) distanceInfo.setDistance(distanceAParcourir);
			}
			else positionFin=positionDebut;
			
			// Recherche de POINT ALERTC 
			if(rechercheAlertc)
			{
				// On positionne le debut de l'evenement sur le premier point alertc
				GeoPositionnement positionAlertcDebut=GestionAlertc.getPositionAlertcSuivant(localisation.getTriRoute(),positionFin.getIndiceTri(),positionFin,tri.getAlertcMin());
				
				// In this branch the roles swap compared with the head branch. The primary alertc
				// is searched from the end position, and the secondary is measured from the tri
				// start.
				if(positionAlertcDebut!=null)
				{
					alertcPrimaire=(LocalisantAlertc)positionAlertcDebut.getObjet();
					distanceInfoTmp=Distance.distanceEntrePositionnements(tri,positionFin,
							positionAlertcDebut,positionFin.getIndiceTri(),positionAlertcDebut.getIndiceTri());
					
					alertcPrimaire.setDistanceAlertc(distanceInfoTmp.getDistance());
					
					// On positionne la fin de l'evenement sur l'alertc suivant le debut da la route
					GeoPositionnement positionAlertcFin=GestionAlertc.getPositionAlertcPrecedent(localisation.getTriRoute(),alertcPrimaire);
					if(positionAlertcFin!=null)
					{
						alertcSecondaire=(LocalisantAlertc)positionAlertcFin.getObjet();
						distanceInfoTmp=Distance.distanceEntrePositionnements(tri,tri.getGeoPositionnement(),
								positionAlertcFin,tri.getIndiceTronconDepart(),positionAlertcFin.getIndiceTri());
						
						alertcSecondaire.setDistanceAlertc(distanceInfoTmp.getDistance());
					}
				}
			}						
			
			// Recherche de POINT PR
			if(recherchePrpk)
			{
				if(localisation.getSens().getSensRoutePrpkOk())
				{
					GeoPositionnement positionPrDebut=GestionPr.getPositionPrPrecedent(localisation.getTriRoute(),positionFin.getIndiceTri(),positionFin,null);
					
					if(positionPrDebut!=null)
					{
						prDebut=(LocalisantPr)positionPrDebut.getObjet();
						distanceInfoTmp=Distance.distanceEntrePositionnements(tri, 
								positionFin, positionPrDebut, positionFin.getIndiceTri(), positionPrDebut.getIndiceTri());
						
						// PATCH si la baionnette est negatif
						// Probleme de calcul des distances si abscisse du pr est negative
						// plage de pr n'est pas = avec distance reelle
						if (prDebut != null && prDebut.estBaionnette()) {
							// For a baionnette PR, its abscissa is subtracted from the measured
							// distance. For example, measured 350 with an abscissa of -120 gives
							// 470.
							int distanceBaionnette = prDebut.getEntitePr().getAbscisse();
							prDebut.setDistancePr(distanceInfoTmp.getDistance() - distanceBaionnette);
						}
						else {
							prDebut.setDistancePr(distanceInfoTmp.getDistance());
						}
						
						GeoPositionnement positionPrFin=GestionPr.getPositionPrPrecedent(localisation.getTriRoute(),null);
						
						if(positionPrFin!=null)
						{
							// On recupere le pr de depart de la route et on le recupere les valeurs de distance
							prFin=(LocalisantPr)positionPrFin.getObjet();
							distanceInfoTmp=Distance.distanceEntrePositionnements(tri, 
									tri.getGeoPositionnement(), positionPrFin, tri.getIndiceTronconDepart(), positionPrFin.getIndiceTri());
							
							prFin.setDistancePr(distanceInfoTmp.getDistance());
						}					
					}
				}
				else
				{
					GeoPositionnement positionPrDebut=GestionPr.getPositionPrSuivant(localisation.getTriRoute(),positionFin.getIndiceTri(),positionFin,null);
					
					if(positionPrDebut!=null)
					{
						prDebut=(LocalisantPr)positionPrDebut.getObjet();
						distanceInfoTmp=Distance.distanceEntrePositionnements(tri,positionFin,
								positionPrDebut,positionFin.getIndiceTri(),positionPrDebut.getIndiceTri());
						prDebut.setDistancePr(distanceInfoTmp.getDistance());
						
						GeoPositionnement positionPrFin=GestionPr.getPositionPrSuivant(localisation.getTriRoute(),null);
						
						if(positionPrFin!=null)
						{
							prFin=(LocalisantPr)positionPrFin.getObjet();
							distanceInfoTmp=Distance.distanceEntrePositionnements(tri,tri.getGeoPositionnement(),
									positionPrFin,tri.getIndiceTronconDepart(),positionPrFin.getIndiceTri());
							prFin.setDistancePr(distanceInfoTmp.getDistance());
						}					
					}
				}
			}
		}
		
		// Recomputed by exact equality between the accumulated distance and the requested length.
		// It is true only when a branch above replaced the measured value with distanceAParcourir,
		// or when the two happen to match. It decides both the ramp remainder and the clamping of
		// negative PR distances further down.
		distanceAtteinte=distanceInfo.getDistance()==distanceAParcourir;
		
		////////////////////////////////////////////////////////////////////////////////////////////////////
		// Traitement de construction d'une bretelle
		////////////////////////////////////////////////////////////////////////////////////////////////////
		
		if(traitementBretelle)
		{				
			// The cast requires tri to be a TriBretelle whenever traitementBretelle is true. Only
			// the entry for ramps passes true; the recursive call below passes false, so recursion
			// is one level deep.
			BretelleInfo bretelleInfo=((TriBretelle)tri).getBretelleInfoAssociee();		
			bretelleInfo.getPoint();
			
			LocalisationInfo.ecrireLog("+--> Traitement bretelle");			
			
			// Si la distance n'est pas atteint
			if(!distanceAtteinte)
			{
				// Si la bretelle intervient sur la premiere partie de la route
				// Alors on positionne automatique la fin du positionnement de la route
				// Sinon on positionne en fin qui est la position du point associe a la bretelle
				if(bretelleInfo.getPositionBretelle().equals("d"))
				{
					if(localisation.getPosition().equals("q"))
						distanceAtteinte=true;
				}
				else if(localisation.getPosition().equals("t"))
					distanceAtteinte=true;
			}
			
			// This is the remainder to build on the associated route. For example, a requested 800
			// with 300 covered on the ramp leaves 500; it is 0 once the length is reached.
			double distanceAParcourirRouteAssocie;
			
			if(distanceAtteinte)
				distanceAParcourirRouteAssocie=0;
			else
				distanceAParcourirRouteAssocie=distanceAParcourir-distanceInfo.getDistance();
						
			LocalisationInfo.ecrireLog("+--> Distance a parcourrir route associee "+distanceAParcourirRouteAssocie+" -- "+distanceInfo.getDistance());
			
			// On construit le trajet associe a la bretelle
			constructionInfo=construitEvenement(localisation,((TriBretelle)tri).getTriRouteAssociee(),
					localisation.getRechercheAlertc(),localisation.getRecherchePrpk(),false,distanceInfo.getPoints(),distanceAParcourirRouteAssocie,distanceAtteinte);
			
			LocalisationInfo.ecrireLog("+--> Distance a parcourrir route associee "+distanceAParcourirRouteAssocie);
			LocalisationInfo.ecrireLog("+--> Distance Bretelle "+distanceAParcourir+"  --  "+localisation.getLongueur()+"  --  "+distanceInfo.getDistance());
			 
			//Si la distance a parcourir totale est > à ce qui a ete construit alors 
			// la longueur totale est la somme de la longuur de la route associe + distance bretelle
			if(distanceAParcourir>constructionInfo.getLongueur()+distanceInfo.getDistance())
				distanceInfo.ajouterDistance(constructionInfo.getLongueur());
			// Sinon la longuer totale de l'evenement est la distance bretelle
			else
				distanceInfo.setDistance(distanceAParcourir);
				
			// This overwrites the length returned by the recursive call with the total for ramp
			// plus route.
			constructionInfo.setLongueur(distanceInfo.getDistance());
		}
		
		////////////////////////////////////////////////////////////////////////////////////////////////////
		// Traitement de construction d'une route
		////////////////////////////////////////////////////////////////////////////////////////////////////
		
		else
		{
			LocalisationInfo.ecrireLogDebug("Verification des referentiels...");
			
			// Si un referentiel n'est pas present on ne fait pas la construction 
			if(!LocalisationInfo.getGestionRouteSansReferentiel())
			{
				if(rechercheAlertc || recherchePrpk)
				{
					// On determine l'etat de l'alertc de la route par rapport au positionnement
					if(rechercheAlertc) 
					{
						try {										
							// Argument order is secondary then primary. On ErreurAlertc the route
							// is marked non-alertc and construction goes on. Because the PR checks
							// below run only when no alertc search was asked, neither check then
							// applies.
							localisation.getSens().setSensRouteAlertcOk(GestionAlertc.getSensAlertc(alertcSecondaire,alertcPrimaire));				
							localisation.setEstRouteAlertc(true);
						} catch (ErreurAlertc e) {
							LocalisationInfo.ecrireLogErreur(e.toString());
							localisation.setEstRouteAlertc(false);
						}
					}
					
					// On determine l'etat du prpk de la route par rapport au positionnement
					if(recherchePrpk && (!rechercheAlertc) && localisation.getEstRoutePrpk())
					{
						// on verifie la presence du prpk de debut et de fin
						if (prDebut.estVide() && prFin.estVide())
							throw new ErreurPR("#--> ERREUR PRPK - Aucun prpk n'a ete trouve");	
						else if (prDebut.estVide())
							throw new ErreurPR("#--> ERREUR PRPK - Le prpk de d\u00e9but n'a pas ete trouve");	
						else if(prFin.estVide())
							throw new ErreurPR("#--> ERREUR PRPK - Le prpk de fin n'a pas ete trouve");	
					}
					else if(rechercheAlertc && localisation.getEstRouteAlertc() && (alertcPrimaire.estVide() || alertcSecondaire.estVide()))
					{					
						// Reached when alertc search was asked but one alertc end is empty. The PR
						// objects stay empty unless the PR search ran, so with recherchePrpk false
						// this always throws.
						if(prDebut.estVide() && prFin.estVide())
							throw new ErreurLocalisation("#--> ERREUR DE LOCALISATION GENERALE - Cette route ne contient ni point alertc ni prpk");				
						else if(prDebut.estVide())
							throw new ErreurLocalisation("#--> ERREUR DE LOCALISATION GENERALE - Cette route ne contient pas de point alertc # ERREUR PRPK DEBUT");
						else if(prFin.estVide())
							throw new ErreurLocalisation("#--> ERREUR DE LOCALISATION GENERALE - Cette route ne contient pas de point alertc # ERREUR PRPK FIN");
					}
				}
			}
			
			// Verification de l'erreur de distance des pr
			if(!distanceAtteinte)
			{
				// Si la distance pr de debut est distance entre le premier pr et le troncon de depart
				// est negatif alors mise a 0.
				if(prDebut.getDistancePr()<0)
				{
					// Negative PR distances are clamped to 0 only when the length was not reached,
					// that is, when the route ended early.
					LocalisationInfo.ecrireLog("#--> ERREUR DISTANCE PR DEBUT # "+prDebut.getDistancePr());
					prDebut.setDistancePr(0);
				}
				
				// Si la distance pr de fin est distance entre le premier pr et le troncon de fin
				// est negatif alors mise a 0.
				if(prFin.getDistancePr()<0)
				{
					LocalisationInfo.ecrireLog("#--> ERREUR DISTANCE PR FIN # "+prFin.getDistancePr());
					prFin.setDistancePr(0);					
				}
			}
			
			// Construction de l'evenement sur la route 
			// Si la route possede un ou plusieurs troncons avec double sens
			// On construit l'evenement aussi dans le sens oppose
			if(localisation.getSens().getDoubleSens())
			{
				// The opposite-direction points are appended in reverse: from the farthest point
				// back to the point facing the start. The start point is then added again so the
				// outline closes, but only for a positive length.
				Vector listePointsDoubleSens=construitEvenementDoubleSens(localisation,(TriRoute)tri);
								
				for(int i=listePointsDoubleSens.size()-1;i>=0;i--)
				{
					distanceInfo.ajouterPoint(listePointsDoubleSens.get(i));
				}
												
				if(localisation.getLongueur()>0) distanceInfo.ajouterPoint(positionDebut.getPoint());
			}
			
			if (localisation.getRechercheCommune() && LocalisationInfo.getCoucheCommuneZone()!=null) 	{

				// The commune is searched within 1 of the point; if that fails, the nearest object
				// within 10000 is taken. The same lookup is repeated for the end position.
				Enregistrement enrcommune=Recherche.rechercherPremierEnregistrementDistance(LocalisationInfo.getCoucheCommuneZone(),positionDebut.getPoint(),1);
				
				if(enrcommune==null){
					GeoPositionnement posCommune = Recherche.rechercherObjetPlusProche(LocalisationInfo.getCoucheCommuneZone(),positionDebut.getPoint(),10000);
					enrcommune = posCommune.getTroncon().getTroncon();
				}
				
				constructionInfo.setInfoCommune(enrcommune);
				
				enrcommune=Recherche.rechercherPremierEnregistrementDistance(LocalisationInfo.getCoucheCommuneZone(),positionFin.getPoint(),1);
				
				if(enrcommune==null){
					GeoPositionnement posCommune = Recherche.rechercherObjetPlusProche(LocalisationInfo.getCoucheCommuneZone(),positionFin.getPoint(),10000);
					enrcommune = posCommune.getTroncon().getTroncon();
				}
				
				constructionInfo.setInfoCommuneSecondaire(enrcommune);
			
			} else {
				constructionInfo.setInfoCommune(null);
				constructionInfo.setInfoCommuneSecondaire(null);
			}
				
			if(localisation.getRechercheCei())	{			
				// DIR information is looked up only at the start point, within 10.
				constructionInfo.setInfoDIR(Recherche.rechercherPremierEnregistrementDistance(LocalisationInfo.getCoucheDIR(),positionDebut.getPoint(),10));	
			} else {
				constructionInfo.setInfoDIR(null);
			}
			
			
			// This must be set before miseAJourAdresse, which reads it for the end address.
			constructionInfo.setDernierPositionnement(positionFin);
			constructionInfo.setLongueur(distanceInfo.getDistance());
			constructionInfo.setListePoints(distanceInfo.getPoints());
			constructionInfo.setAlertcDebut(alertcPrimaire);
			constructionInfo.setAlertcFin(alertcSecondaire);

			// Ajoute les informations d'adresse dans l'objet de construction
			// Si le referentiel est installe 
			if(LocalisationInfo.estLocalisableParAdresse)
				miseAJourAdresse(localisation,constructionInfo); 
							
			// Mise a jour des informations de departement du PR
			GestionPr.miseAJourDepartementPR(localisation.getTriRoute(),prDebut);
			GestionPr.miseAJourDepartementPR(localisation.getTriRoute(),prFin);
			
			// Si le sens des valeurs PR n'est pas le meme que le sens de la route
			if(!LocalisationInfo.prSensRoute)
			{
				constructionInfo.setPrDebut(prDebut);
				constructionInfo.setPrFin(prFin);
			}
			else
			{
				constructionInfo.setPrDebut(prFin);
				constructionInfo.setPrFin(prDebut);
			}
			
			// ROUTE PR BOUCLE
			if(localisation.getEstRoutePrpk() && prDebut!=null && prDebut.getPr()==prFin.getPr() && distanceInfo.getDistance()>0)
			{
				// For a loop on one PR, the rounding gap is the difference of the two PR distances
				// minus the built length. The larger distance is reduced by it, and only if it
				// stays non-negative. For example, 1200 and 400 with a length of 790 give 10, and
				// 1200 becomes 1190.
				long differenceArrondi=Math.abs(prDebut.getDistancePr()-prFin.getDistancePr())-distanceInfo.getDistance();
				
				if(prDebut.getDistancePr()>prFin.getDistancePr()){
					if(prDebut.getDistancePr()-differenceArrondi>=0)
						prDebut.setDistancePr(prDebut.getDistancePr()-differenceArrondi);
				}else{
					if(prFin.getDistancePr()-differenceArrondi>=0)
						prFin.setDistancePr(prFin.getDistancePr()-differenceArrondi);
				}
			}
		}
				
		return constructionInfo;
	}
		
	
	/**
	 * Met à jour l'adresse depart et l'adresse fin de la route.
	 * 
	 * @param l
	 * @param c
	 */
	public void miseAJourAdresse(Localisation l,ConstructionInfo c){
		
		Enregistrement adresse=null;
		
		// Recherche de l'adresse la plus proche du point de depart
		try {
			// The search radius is 500. Failures are only logged at debug level, and the field is
			// then left unset.
			adresse=Recherche.getAdresseProche(l,l.getPoint(),500);
		}
		catch (Exception e) {
			GLS.getLogs().debug("AUCUNE ADRESSE TROUVEE "+l.getRoute(),e);
		}
		
		if(adresse!=null){
			// The address number is value 1 followed by value 2.
			String numAdresse=adresse.getValeur(1).concat(adresse.getValeur(2));
			c.setValeur("adresseDebut",numAdresse);
		}
		
		// The end address is searched only for a positive length, and it relies on the last
		// positioning already set on c.
		if(l.getLongueur()>0){
			adresse=null;
			
			try {
				adresse=Recherche.getAdresseProche(l,c.getDernierPositionnement().getPoint(),500);
			}
			catch (Exception e) {
				GLS.getLogs().debug("AUCUNE ADRESSE TROUVEE "+l.getRoute(),e);
			}
			
			if(adresse!=null){
				String numAdresse=adresse.getValeur(1).concat(adresse.getValeur(2));
				c.setValeur("adresseFin",numAdresse);
			}
		}
	}

	
	/**
	 * @param point
	 * @return Objet ConstructionInfo
	 */
	public ConstructionInfo getConstructionInfoSansRoute(GeoPoint point) {
		
		ConstructionInfo constructionInfo = new ConstructionInfo();
		
		// Unlike route construction, there is no nearest-object fallback. Both communes come from
		// the same point, within 1.
		if (localisation.getRechercheCommune()) {
			constructionInfo.setInfoCommune(Recherche.rechercherPremierEnregistrementDistance(LocalisationInfo.getCoucheCommuneZone(),point,1));		
			constructionInfo.setInfoCommuneSecondaire(Recherche.rechercherPremierEnregistrementDistance(LocalisationInfo.getCoucheCommuneZone(),point,1));
		}
		else {
			constructionInfo.setInfoCommune(null);
			constructionInfo.setInfoCommuneSecondaire(null);
		}
			
		if(localisation.getRechercheCei())	{			
			constructionInfo.setInfoDIR(Recherche.rechercherPremierEnregistrementDistance(LocalisationInfo.getCoucheDIR(),point,10));	
		} else {
			constructionInfo.setInfoDIR(null);
		}
			

		// The result is a single point of zero length with empty alertc and PR objects. The
		// localisation field must be set, or the first line throws.
		Vector<GeoPoint> points=new Vector<GeoPoint>();
		points.add(point);
				
		constructionInfo.setLongueur(0d);
		constructionInfo.setListePoints(points);
		constructionInfo.setAlertcDebut(new LocalisantAlertc());
		constructionInfo.setAlertcFin(new LocalisantAlertc());
		constructionInfo.setPrDebut(new LocalisantPr());
		constructionInfo.setPrFin(new LocalisantPr());
		
		return constructionInfo;		
	}
	
	/**
	 * Construction de l'evenement dans le double sens
	 * 
	 * @param localisation 
	 * @param tri
	 * @return vector de points
	 * @throws ErreurTriTroncon
	 * @throws ErreurLocalisation
	 */
	public Vector construitEvenementDoubleSens(Localisation localisation,TriRoute tri) throws ErreurTriTroncon, ErreurLocalisation {
		
		// Returns an empty vector when the start section is neither one-way nor double-direction.
		// Otherwise it walks the opposite carriageway for localisation.getLongueur() and returns
		// the points in walking order.
		Vector listePointsEvenementAutreSens=new Vector();
		
		GeoPositionnement tronconEnFace=null;
		
		boolean fin=false;
		InfoTroncon troncon=null;
		int i=0;
		
		GeoPositionnement geoPositionnement=tri.getGeoPositionnement();
		
		// Si le troncon de depart est a sens unique
		if(geoPositionnement.getTroncon().estASensUnique())
		{
			LocalisationInfo.ecrireLog("+--> Recherche du troncon a sens unique en face double sens");
			
			// On recupere le troncon en face
			tronconEnFace=Recherche.getTronconEnFace(localisation);
						
			double distanceParcourue=0,distanceParcourueTmp=0;
			double distanceAParcourir=localisation.getLongueur();
			
			boolean distanceAtteinte=false;
						
			// The opposite section is taken from the localisation parameter. It is then
			// inverted according to the departure-inverse test.
			tronconEnFace.inverser(Tri.tronconDepartInverse(tronconEnFace.getTroncon(),true));
			
			listePointsEvenementAutreSens.add(tronconEnFace.getPoint());
			// On verifie si la distance est atteinte
			distanceAtteinte=distanceParcourue >= distanceAParcourir;
			
			// Position sur queue
			if(!localisation.getPosition().equals("t"))
			{
						
				Vector listeTronconsEvenementDoubleSens=tri.getTronconsPrecedent(tronconEnFace.getTroncon().getTroncon(),tronconEnFace.getTroncon().getCouche());				
				LocalisationInfo.ecrireLog("+--> Troncons en face queu unique "+listeTronconsEvenementDoubleSens.size());
												
				if (!distanceAtteinte)
				{
					float listeXTroncon[]=tronconEnFace.getTroncon().getX();
					float listeYTroncon[]=tronconEnFace.getTroncon().getY();
										
					distanceParcourue=	tronconEnFace.getPoint().distance(listeXTroncon[tronconEnFace.getIndicePoint()],listeYTroncon[tronconEnFace.getIndicePoint()]);				
					listePointsEvenementAutreSens.add(new GeoPoint(listeXTroncon[tronconEnFace.getIndicePoint()],listeYTroncon[tronconEnFace.getIndicePoint()]));
					
					distanceAtteinte=distanceParcourue >= distanceAParcourir;			
					i=tronconEnFace.getIndicePoint();
					fin=(i<=0);
				
					// Walks backwards through the vertex indices down to 0. When the projection
					// sits on the first vertex, fin is already true and nothing is walked here.
					while(!distanceAtteinte && !fin)
					{
						distanceParcourueTmp=distanceParcourue;
						distanceParcourue+=GeoPoint.distance(listeXTroncon[i],listeYTroncon[i],listeXTroncon[i-1],listeYTroncon[i-1]);
						listePointsEvenementAutreSens.add(new GeoPoint(listeXTroncon[i-1],listeYTroncon[i-1]));
							
						distanceAtteinte=distanceParcourue >= distanceAParcourir;
						fin=(--i <= 0);
					}
					
					// Parcours des troncons en double sens en amont du troncon
					// on n'a a priori pas atteint la longueur de l'evenement
					if(!distanceAtteinte)
					{
						int iTroncon=0,nbTroncon=listeTronconsEvenementDoubleSens.size();
						boolean finTroncon=(nbTroncon==0);
						
						while(!finTroncon && !distanceAtteinte)
						{
							troncon=(InfoTroncon)listeTronconsEvenementDoubleSens.get(iTroncon);
							
							listeXTroncon=troncon.getX();
							listeYTroncon=troncon.getY();
							
							fin=false;
							i=(listeXTroncon.length-1);
																			
							while(!distanceAtteinte && !fin)
							{
								distanceParcourueTmp=distanceParcourue;
								distanceParcourue+=GeoPoint.distance(listeXTroncon[i],listeYTroncon[i],listeXTroncon[i-1],listeYTroncon[i-1]);
								listePointsEvenementAutreSens.add(new GeoPoint(listeXTroncon[i-1],listeYTroncon[i-1]));
									
								distanceAtteinte=distanceParcourue >= distanceAParcourir;
								// Each section is walked from its last vertex down to index 0,
								// which needs at least two vertices per section.
								fin=(--i==0) ;
							}
							
							finTroncon=(++iTroncon==nbTroncon);
						}
					}		
				}
				
				if(!distanceAtteinte)
					LocalisationInfo.ecrireLog("#--> ERREUR LA DISTANCE N'A PAS PU ETRE ATTEINTE EN DOUBLE SENS");
				else
				{
					// The last point is pulled back so the walked length matches exactly.
					// tmpDistance is the last segment's length and distanceRecalcul the overshoot.
					// For example, 460 walked plus a 100 segment against a length of 500 gives an
					// overshoot of 60, and the point is put at 40 along the segment.
					if(distanceAParcourir>0)
					{
						LocalisationInfo.ecrireLog("+--> Recalcul longueur double sens");
								
						try
						{
							// At least two points are needed here. If the lookup or the
							// recalculation throws, the error is only logged and the last point is
							// kept as walked.
							GeoPoint p1=(GeoPoint)listePointsEvenementAutreSens.get(listePointsEvenementAutreSens.size()-2);
							GeoPoint p2=(GeoPoint)listePointsEvenementAutreSens.get(listePointsEvenementAutreSens.size()-1);
							
							// Recalcul du dernier point au cas ou la distance parcourue en face est trop longue
							double tmpDistance=distanceParcourue-distanceParcourueTmp;
							double distanceRecalcul=distanceParcourue-distanceAParcourir;
							GeoPoint nouveauPoint=GeoPoint.recalculLongueur(p1,p2,0,tmpDistance,tmpDistance-distanceRecalcul);
											
							listePointsEvenementAutreSens.set(listePointsEvenementAutreSens.size()-1,nouveauPoint);
						}
						catch (Exception e) {
							LocalisationInfo.ecrireLog("#--> ERREUR RECALCUL DISTANCE EVENEMENT # "+e.toString());
						}
					}
				}
			}		
			// Position sur tete
			else
			{
								
				Vector listeTronconsEvenementDoubleSens=tri.getTronconsSuivant(tronconEnFace.getTroncon().getTroncon(),tronconEnFace.getTroncon().getCouche());				
				LocalisationInfo.ecrireLog("+--> Troncons en face tete unique "+listeTronconsEvenementDoubleSens.size());
								
				if (!distanceAtteinte)
				{
					float listeXTroncon[]=tronconEnFace.getTroncon().getX();
					float listeYTroncon[]=tronconEnFace.getTroncon().getY();
										
					distanceParcourue=	tronconEnFace.getPoint().distance(listeXTroncon[tronconEnFace.getIndicePoint()+1],listeYTroncon[tronconEnFace.getIndicePoint()+1]);				
					listePointsEvenementAutreSens.add(new GeoPoint(listeXTroncon[tronconEnFace.getIndicePoint()+1],listeYTroncon[tronconEnFace.getIndicePoint()+1]));
					
					distanceAtteinte=distanceParcourue >= distanceAParcourir;			
					i=tronconEnFace.getIndicePoint()+1;
					fin=(i>=listeXTroncon.length-1);
					
					// The head direction walks forward from the vertex after the projection until
					// the last index.
					while(!distanceAtteinte && !fin)
					{
						distanceParcourueTmp=distanceParcourue;
						distanceParcourue+=GeoPoint.distance(listeXTroncon[i],listeYTroncon[i],listeXTroncon[i+1],listeYTroncon[i+1]);
						listePointsEvenementAutreSens.add(new GeoPoint(listeXTroncon[i+1],listeYTroncon[i+1]));
						
						distanceAtteinte=distanceParcourue >= distanceAParcourir;
						
						fin=(++i >= listeXTroncon.length-1);
					}
					
					// Parcours des troncons en double sens en aval du troncon
					// on n'a a priori pas atteint la longueur de l'evenement
					if(!distanceAtteinte)
					{
						int iTroncon=0,nbTroncon=listeTronconsEvenementDoubleSens.size();
						boolean finTroncon=(nbTroncon==0);
						
						while(!finTroncon && !distanceAtteinte)
						{
							troncon=(InfoTroncon)listeTronconsEvenementDoubleSens.get(iTroncon);
							
							listeXTroncon=troncon.getX();
							listeYTroncon=troncon.getY();
							
							fin=false;
							i=0;
							
							while(!distanceAtteinte && !fin)
							{
								distanceParcourueTmp=distanceParcourue;
								distanceParcourue+=GeoPoint.distance(listeXTroncon[i],listeYTroncon[i],listeXTroncon[i+1],listeYTroncon[i+1]);
								listePointsEvenementAutreSens.add(new GeoPoint(listeXTroncon[i+1],listeYTroncon[i+1]));
								
								distanceAtteinte=distanceParcourue >= distanceAParcourir;
								fin=(++i==listeXTroncon.length-1);
							}
							
							finTroncon=(++iTroncon==nbTroncon);
						}
					}		
				}
				
				if(!distanceAtteinte)
					LocalisationInfo.ecrireLog("#--> ERREUR LA DISTANCE N'A PAS PU ETRE ATTEINTE EN DOUBLE SENS");
				else
				{
					if(distanceAParcourir>0)
					{
						LocalisationInfo.ecrireLog("+--> Recalcul longueur double sens");
								
						try
						{
							GeoPoint p1=(GeoPoint)listePointsEvenementAutreSens.get(listePointsEvenementAutreSens.size()-2);
							GeoPoint p2=(GeoPoint)listePointsEvenementAutreSens.get(listePointsEvenementAutreSens.size()-1);
							
							// Recalcul du dernier point au cas ou la distance parcourue en face est trop longue
							double tmpDistance=distanceParcourue-distanceParcourueTmp;
							double distanceRecalcul=distanceParcourue-distanceAParcourir;
							GeoPoint nouveauPoint=GeoPoint.recalculLongueur(p1,p2,0,tmpDistance,tmpDistance-distanceRecalcul);
											
							listePointsEvenementAutreSens.set(listePointsEvenementAutreSens.size()-1,nouveauPoint);
						}
						catch (Exception e) {
							LocalisationInfo.ecrireLog("#--> ERREUR RECALCUL DISTANCE EVENEMENT # "+e.toString());
						}
					}
				}
			}
		}
		// La route est dans le double sens
		else if(LocalisationInfo.estTronconDoubleSens(geoPositionnement.getTroncon()))
		{
			double distanceParcourue=0,distanceParcourueTmp=0;
			double distanceAParcourir=localisation.getLongueur();
			
			boolean distanceAtteinte=false;
						
			LocalisationInfo.ecrireLogDebug("+--> Troncon depart inverse "+geoPositionnement.getTroncon().estInverse());
			
			GeoPositionnement geoPositionnementEnFace=new GeoPositionnement(geoPositionnement.getPoint()
					,geoPositionnement.getTroncon().getTroncon(),geoPositionnement.getTroncon().getCouche());
			
			// The opposite positioning reuses the same section with the opposite inversion, then
			// is repositioned, so its vertex index refers to the inverted order.
			geoPositionnementEnFace.inverser(!geoPositionnement.getTroncon().estInverse());
			geoPositionnementEnFace.repositionner();
			
			LocalisationInfo.ecrireLogDebug("Geopositionnement en face geo inv "+geoPositionnementEnFace.getTroncon().getPointDebut()+" --- "+geoPositionnementEnFace.getTroncon().getPointFin());
			LocalisationInfo.ecrireLogDebug("Geopositionnement geo inv "+geoPositionnement.getTroncon().getPointDebut()+" --- "+geoPositionnement.getTroncon().getPointFin());
			
			LocalisationInfo.ecrireLogDebug("+--> Troncon depart en face inverse "+geoPositionnementEnFace.getTroncon().estInverse()+" - "+geoPositionnement.getTroncon().estInverse()+" - "+localisation.getSens().getSensChainageOk());
			LocalisationInfo.ecrireLogDebug("+--> Inversion du troncon de depart "+geoPositionnementEnFace.getTroncon().estInverse());
			GeoPoint pointProjection=geoPositionnementEnFace.getPoint();
			
			listePointsEvenementAutreSens.add(pointProjection);
			// On verifie si la distance est atteinte
			distanceAtteinte=distanceParcourue>=distanceAParcourir;
			
			// Sens chainage ok
			LocalisationInfo.ecrireLog("+--> SENS CHAINAGE OK "+localisation.getSens().getSensChainageOk()+" -- "+distanceAtteinte);

			// Position sur tete
			if(localisation.getPosition().equals("t"))
			{			
				Vector listeTronconsEvenementDoubleSens=tri.getTronconsSuivant(geoPositionnementEnFace.getTroncon());
				
				if (!distanceAtteinte)
				{
					float listeXTroncon[]=geoPositionnementEnFace.getTroncon().getX();
					float listeYTroncon[]=geoPositionnementEnFace.getTroncon().getY();
					
					// Si le point de depart est a l'interieur du troncon
					// on ajoute le reste du troncon comme contribution au positionnement de l'evenement dans le double sens
					int indicePoint=geoPositionnementEnFace.getIndicePoint();
					
					distanceParcourue=	pointProjection.distance(listeXTroncon[indicePoint+1],listeYTroncon[indicePoint+1]);
					
					listePointsEvenementAutreSens.add(new GeoPoint(listeXTroncon[indicePoint+1],listeYTroncon[indicePoint+1]));
					
					distanceAtteinte=distanceParcourue >= distanceAParcourir;
					i=indicePoint+1;
					fin=(i>=listeXTroncon.length-1);
					
					while(!distanceAtteinte && !fin)
					{
						distanceParcourueTmp=distanceParcourue;
						distanceParcourue+=GeoPoint.distance(listeXTroncon[i],listeYTroncon[i],listeXTroncon[i+1],listeYTroncon[i+1]);
						listePointsEvenementAutreSens.add(new GeoPoint(listeXTroncon[i+1],listeYTroncon[i+1]));
						
						distanceAtteinte=distanceParcourue >= distanceAParcourir;
						fin=(++i>=listeXTroncon.length-1);
					}
					
					// Parcours des troncons en double sens en aval du point de depart
					// On n'a a priori pas encore atteint la longueur de l'evenement
					if(!distanceAtteinte)
					{
						int iTroncon=0,nbTroncon=listeTronconsEvenementDoubleSens.size();
						// In this branch a list of exactly one section counts as nothing to walk,
						// whereas the one-way branch stops only on an empty list. The tail branch
						// below also stops when there is one section or fewer.
						boolean finTroncon=(nbTroncon==1);
						
						while(!finTroncon && !distanceAtteinte)
						{
						    troncon=(InfoTroncon)listeTronconsEvenementDoubleSens.get(iTroncon);
							
							listeXTroncon=troncon.getX();
							listeYTroncon=troncon.getY();
							
							LocalisationInfo.ecrireLog("Troncon inverse t "+troncon.estInverse()+" -- "+troncon.getPointDebut()+" -- "+troncon.getPointFin()+" -- "+listeXTroncon[0]+" -- "+listeYTroncon[0]);
							
							fin=false;
							i=0;
							
							while(!distanceAtteinte && !fin)
							{
								distanceParcourueTmp=distanceParcourue;
								distanceParcourue+=GeoPoint.distance(listeXTroncon[i],listeYTroncon[i],listeXTroncon[i+1],listeYTroncon[i+1]);
								LocalisationInfo.ecrireLogDebug("Point t "+listeXTroncon[i+1]+" -- "+listeYTroncon[i+1]);
								listePointsEvenementAutreSens.add(new GeoPoint(listeXTroncon[i+1],listeYTroncon[i+1]));
								
								distanceAtteinte=distanceParcourue>=distanceAParcourir;
								fin=(++i==listeXTroncon.length-1);
							}
							
							finTroncon=(++iTroncon==nbTroncon);
						}
					}
				}
				
				if(!distanceAtteinte)
					LocalisationInfo.ecrireLog("#--> ERREUR LA DISTANCE N'A PAS PU ETRE ATTEINTE EN DOUBLE SENS");
				else
				{
					if(distanceAParcourir>0)
					{
						LocalisationInfo.ecrireLog("+--> Recalcul longueur double sens");
								
						try
						{
							GeoPoint p1=(GeoPoint)listePointsEvenementAutreSens.get(listePointsEvenementAutreSens.size()-2);
							GeoPoint p2=(GeoPoint)listePointsEvenementAutreSens.get(listePointsEvenementAutreSens.size()-1);
							
							// Recalcul du dernier point au cas ou la distance parcourue en face est trop longue
							double tmpDistance=distanceParcourue-distanceParcourueTmp;
							double distanceRecalcul=distanceParcourue-distanceAParcourir;
							GeoPoint nouveauPoint=GeoPoint.recalculLongueur(p1,p2,0,tmpDistance,tmpDistance-distanceRecalcul);
											
							listePointsEvenementAutreSens.set(listePointsEvenementAutreSens.size()-1,nouveauPoint);
						}
						catch (Exception e) {
							LocalisationInfo.ecrireLog("#--> ERREUR RECALCUL DISTANCE EVENEMENT # "+e.toString());
						}
					}
				}
			}
			else
			{
			
				Vector listeTronconsEvenementDoubleSens=tri.getTronconsPrecedent(geoPositionnementEnFace.getTroncon(),new Vector<String>());
				LocalisationInfo.ecrireLog("+--> Liste troncons double sens trouve prec "+listeTronconsEvenementDoubleSens.size());
								
				if (!distanceAtteinte)
				{
					float listeXTroncon[]=geoPositionnementEnFace.getTroncon().getX();
					float listeYTroncon[]=geoPositionnementEnFace.getTroncon().getY();
					
					int indicePoint=geoPositionnementEnFace.getIndicePoint();
					
					distanceParcourue=pointProjection.distance(listeXTroncon[indicePoint],listeYTroncon[indicePoint]);

					listePointsEvenementAutreSens.add(new GeoPoint(listeXTroncon[indicePoint],listeYTroncon[indicePoint]));
					
					distanceAtteinte=distanceParcourue >= distanceAParcourir;
					i=indicePoint;
					// No backward walk happens when the projection sits on vertex 0.
					fin=(i<=0);
					
					while(!distanceAtteinte && !fin)
					{
						distanceParcourueTmp=distanceParcourue;
						distanceParcourue+=GeoPoint.distance(listeXTroncon[i],listeYTroncon[i],listeXTroncon[i-1],listeYTroncon[i-1]);
						listePointsEvenementAutreSens.add(new GeoPoint(listeXTroncon[i-1],listeYTroncon[i-1]));
		
						distanceAtteinte=distanceParcourue >= distanceAParcourir;
						fin=--i<=0;
					}
					
					if(!distanceAtteinte)
					{
						int iTroncon=0,nbTroncon=listeTronconsEvenementDoubleSens.size();
						boolean finTroncon=(nbTroncon<=1);
						
						while(!finTroncon && !distanceAtteinte)
						{
							troncon=(InfoTroncon)listeTronconsEvenementDoubleSens.get(iTroncon);
							LocalisationInfo.ecrireLog("Troncon inverse q "+troncon.estInverse()+" -- "+troncon.getPointDebut()+" -- "+troncon.getPointFin()+" -- "+listeXTroncon[0]+" -- "+listeYTroncon[0]);
							
							listeXTroncon=troncon.getX();
							listeYTroncon=troncon.getY();
														
							fin=false;
							i=listeXTroncon.length-1;
							
							while(!distanceAtteinte && !fin)
							{
								distanceParcourueTmp=distanceParcourue;
								distanceParcourue+=GeoPoint.distance(listeXTroncon[i],listeYTroncon[i],listeXTroncon[i-1],listeYTroncon[i-1]);
								LocalisationInfo.ecrireLogDebug("Point q "+listeXTroncon[i-1]+" -- "+listeYTroncon[i-1]);
								listePointsEvenementAutreSens.add(new GeoPoint(listeXTroncon[i-1],listeYTroncon[i-1]));
								
								distanceAtteinte=distanceParcourue>=distanceAParcourir;
								fin=(--i==0);
							}
							
							finTroncon=(++iTroncon==nbTroncon);
						}
					}					
				}
				
				if(!distanceAtteinte)
					LocalisationInfo.ecrireLog("#--> ERREUR LA DISTANCE N'A PAS PU ETRE ATTEINTE EN DOUBLE SENS");
				else
				{
					if(distanceAParcourir>0)
					{
						LocalisationInfo.ecrireLog("+--> Recalcul longueur double sens");
								
						try
						{
							GeoPoint p1=(GeoPoint)listePointsEvenementAutreSens.get(listePointsEvenementAutreSens.size()-2);
							GeoPoint p2=(GeoPoint)listePointsEvenementAutreSens.get(listePointsEvenementAutreSens.size()-1);
							
							// Recalcul du dernier point au cas ou la distance parcourue en face est trop longue
							double tmpDistance=distanceParcourue-distanceParcourueTmp;
							double distanceRecalcul=distanceParcourue-distanceAParcourir;
							GeoPoint nouveauPoint=GeoPoint.recalculLongueur(p1,p2,0,tmpDistance,tmpDistance-distanceRecalcul);
											
							listePointsEvenementAutreSens.set(listePointsEvenementAutreSens.size()-1,nouveauPoint);
						}
						catch (Exception e) {
							LocalisationInfo.ecrireLog("#--> ERREUR RECALCUL DISTANCE EVENEMENT # "+e.toString());
						}
					}
				}
			}			
		}
		
		return listePointsEvenementAutreSens;
		
	}

	
	
	/**
	 * Construit l'evenement en fonction de positionnement de type pr.
	 * Application de differentes verifications de valeur saisi dans le cas d'un positionnement sur une route au PR.
	 * 
	 * @param prDebut
	 * @param prFin
	 * @param route : information sur le code route strocke dans les objets LocalisantPr
	 * @param sensPr
	 * @return ConstructionInfo
	 * @throws ErreurLocalisation
	 * @throws ErreurPR
	 * @throws ErreurAxeInconnu
	 * @throws ErreurAlertc
	 * @throws ErreurTriTroncon
	 * @throws LocalisationErreurDistancePrpk
	 */
	public ConstructionInfo construitEvenement(LocalisantPr prDebut,LocalisantPr prFin,String route,boolean sensPr) throws ErreurLocalisation, ErreurAxeInconnu, ErreurPR, ErreurAlertc, ErreurTriTroncon, LocalisationErreurDistancePrpk
	{
		return construitEvenement(localisation,prDebut,prFin,route,sensPr);
	}
	
	/**
	 * Construit l'evenement en fonction de deux objet localisant pr le debut de l'evenement et l'autre la fin.
	 * Application de differentes verifications de valeur saisies.
	 * 
	 * @param localisation
	 * @param prDebut
	 * @param prFin
	 * @param route
	 * @param sensPr
	 * @return ConstructionInfo
	 * @throws ErreurLocalisation
	 * @throws ErreurPR
	 * @throws ErreurAxeInconnu
	 * @throws ErreurAlertc
	 * @throws ErreurTriTroncon
	 * @throws LocalisationErreurDistancePrpk
	 */
	public ConstructionInfo construitEvenement(Localisation localisation,LocalisantPr prDebut,LocalisantPr prFin,String route,boolean sensPr) throws ErreurLocalisation, ErreurPR, ErreurAxeInconnu, ErreurAlertc, ErreurTriTroncon, LocalisationErreurDistancePrpk
	{
		if(prDebut==null || localisation==null)
			throw new ErreurLocalisation("LES PR NE SONT PAS VALIDES");
		
		prDebut.setRoute(route);
		GeoPositionnement tronconPrDebut,tronconPrFin;
		
		DistanceInfo distanceInterPr,longueurEvenement;
		
		int distanceBaionnette=0;
		
        ////////////////////////////////////////////////////////////////////////////////////////////////
        //	VERIFICATION DES VALEURS 
        ////////////////////////////////////////////////////////////////////////////////////////////////
				
		// Si le pr de debut est vide, une erreur est levee
		if(prDebut!=null && !prDebut.estVide())
		{
			// Si le pr de debut doit comporté le departement
			if(localisation.estDepartementPrObligatoire() && !prDebut.aDepartement()){
				throw new ErreurPR("Le PR de d\u00e9but doit comporter le num\u00e9ro du d\u00e9partement");
			}
			
			if(prFin!=null && !prFin.estVide())
			{
				if(!prFin.aDepartement())	{
					prFin.setDepartement(prDebut.getDepartement());
				}
			}
			else if (prFin==null)	{
				// A missing end PR takes the start PR's entity and distance; an empty one is
				// overwritten with the start PR. A missing department on the end PR is copied from
				// the start PR.
				prFin=new LocalisantPr(prDebut.getEntitePr(),prDebut.getDistancePr());
			}
			else	{
				prFin.setLocalisantPr(prDebut);
			}
							
			prFin.setRoute(route);
			
			
	        ////////////////////////////////////////////////////////////////////////////////////////////////
	        //	GESTION SENS ROUTE
	        ////////////////////////////////////////////////////////////////////////////////////////////////
						
			// On determine le positionnement en fonction du sens
			LocalisantPr prDebutRecherche,prFinRecherche;
			
			if(LocalisationInfo.prSensRoute)
			{
				// sensPr is recomputed only when both PRs share a department and differ; otherwise
				// the caller's value is kept. With prSensRoute, start before end means true;
				// without it, the meaning is inverted.
				if(GestionPr.estMemeDepartement(prDebut,prFin) && !prDebut.equals(prFin,true))
				{
					if(prDebut.estAvant(prFin))
						sensPr=true;
					else
						sensPr=false;
				}
				
				// New search objects are built from the entered PRs. Their order is swapped by
				// position: with prSensRoute, "q" keeps the order; without it, "t" keeps it.
				if(localisation.getPosition().equals("q")){
					prDebutRecherche=new LocalisantPr(prDebut.getEntitePr(),prDebut.getDistancePr());
					prFinRecherche=new LocalisantPr(prFin.getEntitePr(),prFin.getDistancePr());
				}
				else	{
					prFinRecherche=new LocalisantPr(prDebut.getEntitePr(),prDebut.getDistancePr());
					prDebutRecherche=new LocalisantPr(prFin.getEntitePr(),prFin.getDistancePr());
				}
					
			}
			else{			
				if(GestionPr.estMemeDepartement(prDebut,prFin) && !prDebut.equals(prFin,true))
				{
					if(prDebut.estAvant(prFin))
						sensPr=false;
					else
						sensPr=true;
				}
				
				if(localisation.getPosition().equals("t")){
					prDebutRecherche=new LocalisantPr(prDebut.getEntitePr(),prDebut.getDistancePr());
					prFinRecherche=new LocalisantPr(prFin.getEntitePr(),prFin.getDistancePr());
				}
				else {
					prFinRecherche=new LocalisantPr(prDebut.getEntitePr(),prDebut.getDistancePr());
					prDebutRecherche=new LocalisantPr(prFin.getEntitePr(),prFin.getDistancePr());
				}
				
			}
			
	        ////////////////////////////////////////////////////////////////////////////////////////////////
	        //	DETERMINATION POINT PR DE DEBUT 
	        ////////////////////////////////////////////////////////////////////////////////////////////////
			
			// Si la distance est negative, elle est reportee sur l'abscisse du pr
			if(prDebutRecherche.getDistancePr()<0 && !prDebutRecherche.estAbscisseNegatif())
				prDebutRecherche.getEntitePr().setAbscisse((int)prDebutRecherche.getDistancePr());
			
			// A negative distance is moved onto the abscissa, truncated to int, unless the
			// abscissa is already negative. For example, a distance of -150 becomes an abscissa of
			// -150.
			if(prFinRecherche.getDistancePr()<0 && !prFinRecherche.estAbscisseNegatif())
				prFinRecherche.getEntitePr().setAbscisse((int)prFinRecherche.getDistancePr());
									
			GLS.getLogs().debug("#### SENS PR = "+sensPr);
			LocalisationInfo.ecrireLog("+--> POSITIONNEMENT AUX PR "+prDebutRecherche+" -- "+prFinRecherche+" -- "+sensPr);
					
			try	{
				tronconPrDebut=Recherche.getPositionAtPR(prDebutRecherche,false);
			}
			catch (ErreurAxeInconnu e) {
				// A new ErreurAxeInconnu is thrown without the original exception attached.
				throw new ErreurAxeInconnu();
			}
			
			if(tronconPrDebut==null){
				throw new ErreurPR("PR "+route+" "+prDebutRecherche+" NON TROUVE");
			}
				
			LocalisationInfo.ecrireLogDebug("GEOPOSITION "+tronconPrDebut.getTroncon().getLongueur()+" "+tronconPrDebut.getTroncon().getValeur(6)+" "+tronconPrDebut.getTroncon().getValeur(7)+" "+tronconPrDebut.getDistanceDebut());

			// On verifie si on est sur un point pr avec un baionnette
			LocalisantPr prTmp=null;
			
			try	{
				prTmp=(LocalisantPr)tronconPrDebut.getObjet();
			}
			catch (Exception e) {
				prTmp=null; 
				GLS.getLogs().error("POINT BAIONNETTE ERREUR ",e);
				distanceBaionnette=0;
			}
			
			// Gestion des baionnettes
			// Si on ajoute une valeur a l'objet pr alors
			// Prise en compte automatiquement de la distance
			// Si la valeur abscisse est negatif on recalcul la distance du prpk de deut en fonction de la baionnette 
			if(prTmp!=null && prTmp.estBaionnette()){
				
				// Recalcul la distance entre le pr et le point precedent le pr
				// si l'abscise est negatif
				distanceBaionnette=prTmp.getEntitePr().getAbscisse();
				
				// With a negative baionnette abscissa, the distance becomes |abscissa| -
				// |distance|; for example, -200 and -150 give 50. Otherwise the abscissa is
				// subtracted; for example, 300 and 120 give 180.
				if(prTmp.estAbscisseNegatif()){
					
					// On recalcul la valeur du pr en fonction de la valeur de l'abscisse du baionnette
					int distance=Math.abs(distanceBaionnette)-Math.abs((int)prDebutRecherche.getDistancePr());
					
					prDebutRecherche.initialiseDistancePr(distance);
					prDebutRecherche.getEntitePr().setAbscisse(distanceBaionnette);
				}
				else{
					prDebutRecherche.setDistancePr(prDebutRecherche.getDistancePr()-distanceBaionnette);
				}
				
				// Si l'abscisse est negative alors on peut corriger le positionnement automatiquement
				if(prDebutRecherche.getDistancePr()<0){
					// If the distance is still negative, it is refused unless auto-correction is
					// enabled. With auto-correction the distance is set to the abscissa, and a
					// message box is shown if configured.
					if(!LocalisationInfo.correctionAutoBaionnette){
						throw new ErreurPR(localisation.getMessageErreurBaionnetteDebut(distanceBaionnette));
					}
					else {
						prDebutRecherche.setDistancePr(distanceBaionnette);
						
						if(LocalisationInfo.messageCorrectionAutoBaionnette){
							MsgBox.afficherInfo("Positionnement automatique au PR "+prDebutRecherche.toString(false)+". Probl\u00e8me de cartographie.");
						}
					}
				}
			}
			else{
				distanceBaionnette=0;
			}
			
			// On initialise l'objet localisation au PR de debut
			// Creation du TriRoute
			localisation.initialiser(tronconPrDebut);
			
	        ////////////////////////////////////////////////////////////////////////////////////////////////
	        //	CALCUL LONGUEUR EVENEMENT PR
	        ////////////////////////////////////////////////////////////////////////////////////////////////
		
			// Si le pr de debut et le pr de fin n'ont pas le meme departement
			if(!GestionPr.estMemeDepartement(prDebutRecherche,prFinRecherche))
			{				
				// On determine de quel sens positionnement de l'evenement depasse l'autre
				tronconPrFin=Recherche.getPositionAtPR(localisation.getTriRoute(),prFinRecherche,false);
				
				// When the departments differ, the direction comes from the order of the two PR
				// positions on the tri. If that order is wrong, the sense is changed once and both
				// PRs are searched again; a second failure throws.
				if(tronconPrFin==null)
					throw new ErreurPR("LE PR "+route+" "+prFinRecherche+" EST INTROUVABLE");
				
				// On a obligatoirement premier le sens du PR debut inferieur au sens du PR de fin
				if(localisation.getPosition().equals("t"))
					sensPr=!GestionPr.getSensPr(localisation.getTriRoute(),tronconPrDebut,tronconPrFin);
				else
					sensPr=!GestionPr.getSensPr(localisation.getTriRoute(),tronconPrFin,tronconPrDebut);
				
				// Si on depasse le ref pr alors on inverse le ref pr
				if(!sensPr)
				{
					LocalisationInfo.ecrireLog("+--> On change le sens du tri");
					
					localisation.getSens().changer(false);
					// On replace le localisant pr et point de reference a leur nouvelle place 
					tronconPrDebut=Recherche.getPositionAtPR(localisation.getTriRoute(),prDebutRecherche,false);
					tronconPrFin=Recherche.getPositionAtPR(localisation.getTriRoute(),prFinRecherche,false);
					
					if(tronconPrFin==null)
						throw new ErreurPR("LE PR "+route+" "+prFinRecherche+" EST INTROUVABLE");
					
					// On a obligatoirement premier le sens du PR debut inferieur au sens du PR de fin
					if(localisation.getPosition().equals("t"))
						sensPr=!GestionPr.getSensPr(localisation.getTriRoute(),tronconPrDebut,tronconPrFin);
					else
						sensPr=!GestionPr.getSensPr(localisation.getTriRoute(),tronconPrFin,tronconPrDebut);
					
					if(!sensPr){
						throw new ErreurLocalisation("Impossible de creer l'evenement dans le bon sens PR");
					}
					else{
						// On reinitialise au nouveau point de depart le tri
						localisation.getTriRoute().reinitialiser(tronconPrDebut);
					}
				}
				
				try{
					// sensPr is finally set from whether the end lies before the current tri
					// start. Any exception is rethrown as ErreurPR with its message only.
					sensPr=!localisation.getTriRoute().estAvant(tronconPrFin);
				}catch (Exception ex) {
					throw new ErreurPR(ex.getMessage());
				}
			}
			// Si les prpk sont dans le meme departement
			// il faut controler le sens du positionnement par rapport au troncon de depart
			else {
				
				// Attention a modifier le tri
				// Si l'axe d'une route evolue au niveau des PR, la construction de la route
				// peut ne pas avoir lieu car les bouts d'axe ne se raccorde pas.
				
				if(localisation.getSens().getSensRoutePrpkOk()!=sensPr)
				{
					// Within one department the tri sense is changed at most once to match sensPr.
					// The start PR is then searched again so the tri starts in front of it and
					// distances stay positive.
					LocalisationInfo.ecrireLog("+--> On change le sens du tri");
					
					localisation.getSens().changer(false);
					if(localisation.getSens().getSensRoutePrpkOk()!=sensPr){
						throw new ErreurLocalisation("Impossible de creer l'evenement dans le bon sens PR");
					}
					else{
						// On reinitialise au nouveau point de depart le tri
						// On place le troncon depart devant le positionnement pr
						// Cela permet d'avoir une distance positive
						tronconPrDebut=Recherche.getPositionAtPR(localisation.getTriRoute(),prDebutRecherche,false);
						
						localisation.getTriRoute().reinitialiser(tronconPrDebut);
					}
				}
			}

			tronconPrDebut.setIndiceTri(localisation.getTriRoute().getIndiceTronconDepart());
			LocalisationInfo.ecrireLog("+--> Dist deb fin troncon "+tronconPrDebut.getDistanceDebut()+" -- "+tronconPrDebut.getDistanceFin());
			
			// Le tri ne contient qu'un seul troncon et le nombre de PR sur la route est égal a un 
			// Alors on ne reinitialise pas l'inversion 
			if((localisation.getTri().getNbTroncons()==1) && localisation.getTri().getNbPr()==1){
				LocalisationInfo.ecrireLog("+--> Tri \u00e0 un seul tron\u00e7on et 1 seul pr aucune reinitialisation d'inversion");
			}
			else{
				// On reinitialise l'inversion du tri en suve du sens de ref route/pr
				localisation.getTriRoute().initialiserInversionTronconDepart(localisation.getSens().getSensChainageOk());
			}
				
			// On recupere la distance entre le prpk et le prpk suivant
			// si l'abscise est - alors on part du pr baionnette
			distanceInterPr=GestionPr.getDistanceInterPrSuivant(localisation.getTriRoute(),prDebutRecherche.estAbscisseNegatif()?prTmp:prDebutRecherche,sensPr);
			LocalisationInfo.ecrireLog("+--> Distance inter pr debut "+distanceInterPr.getDistance());
			
			// On verifie si la distance de debut saisi est plus grande que la distance inter pr debut reel
			// Si la longueur de l'evenement juqu'au premier pr + distance intrarpr saisi < distance intrapr reel
			if(!GestionPr.verrificationDistanceInterPr(distanceInterPr.getDistance(),prDebutRecherche))
			{
				// The message adds the baionnette abscissa back, so the user sees values as
				// entered. For example, 300 entered with an abscissa of 120 is stored as 180 and
				// shown as 300.
				throw new LocalisationErreurDistancePrpk("La distance inter pr d\u00e9but saisie ("+(distanceBaionnette+prDebutRecherche.getDistancePr())+"m) est sup\u00e9rieure \u00e0 la distance r\u00e9elle ("+(distanceBaionnette+distanceInterPr.getDistance())+"m)");
			}
			
			// Positionnement au pr de debut ajoutez la valeur de la distance de depart du pr
			try	{
				// The tri is reset at the shifted start with the section's real inversion. The end
				// PR must be searched after this, because its inter-PR distance depends on the
				// updated tri.
				tronconPrDebut=Recherche.getPositionAtDistance(localisation.getTriRoute(),prDebutRecherche.getDistancePr(),sensPr);	
			}
			catch (ErreurLimiteRoute e) {
				tronconPrDebut=null;
			}
			
			if(tronconPrDebut==null)
				throw new ErreurLocalisation("DISTANCE DEBUT "+route+" "+prDebutRecherche+" IMPOSSIBLE A ATTEINDRE");
			
			// On reinitialise au nouveau point de depart le tri
			// On place le nouveau point de depart en tenant compte de l'inversion réel
			localisation.getTriRoute().reinitialiser(tronconPrDebut,!tronconPrDebut.getTroncon().estInverse());
			System.out.println("###!!! INVERSE APRES "+tronconPrDebut.getTroncon().estInverse());
	        ////////////////////////////////////////////////////////////////////////////////////////////////
	        //	DETERMINATION POINT PR DE FIN 
	        ////////////////////////////////////////////////////////////////////////////////////////////////
				
			// On recupere le point PR de fin
			tronconPrFin=Recherche.getPositionAtPR(localisation.getTriRoute(),prFinRecherche,false);				
			
			if(tronconPrFin==null)
				throw new ErreurPR("LE PR "+route+" "+prFinRecherche+" EST INTROUVABLE");
			
			try	{
				prTmp=(LocalisantPr)tronconPrFin.getObjet();
			}
			catch (Exception e) {
				GLS.getLogs().error("POINT BAIONNETTE ERREUR ",e);
				
				distanceBaionnette=0;
				prTmp=null;
			}
			
			// Gestion des baionnettes
			// Si on ajoute une valeur a l'objet pr alors
			// Prise en compte automatiquement de la distance
			if(prTmp!=null && prTmp.estBaionnette())
			{
				distanceBaionnette=prTmp.getEntitePr().getAbscisse();
				
				if(prTmp.estAbscisseNegatif())
				{
					// On recalcul la valeur du pr en fonction de la valeur de l'abscisse du baionnette
					int distance=Math.abs(distanceBaionnette)-Math.abs((int)prFinRecherche.getDistancePr());
					prFinRecherche.initialiseDistancePr(distance);
					prFinRecherche.getEntitePr().setAbscisse(distanceBaionnette);
				}
				else{
					prFinRecherche.setDistancePr(prFinRecherche.getDistancePr()-distanceBaionnette);
				}
				
				// Si l'abscisse est negative alors on peut corriger le positionnement automatiquement
				if(prFinRecherche.getDistancePr()<0){
					if(!LocalisationInfo.correctionAutoBaionnette){
						throw new ErreurPR(localisation.getMessageErreurBaionnetteFin(distanceBaionnette));
					}
					else{
						prFinRecherche.setDistancePr(distanceBaionnette);
						
						if(LocalisationInfo.messageCorrectionAutoBaionnette)
							MsgBox.afficherInfo("Positionnement automatique au PR "+prFinRecherche.toString(false)+". Probl\u00e8me de cartographie.");
					}
				}
			}
			else{
				distanceBaionnette=0;
			}
											
			// On recupere la distance entre le prpk et le prpk suivant
			// 	ATTENTION LE TRI DOIT ETRE ACTUALISE AUPARAVANT
			distanceInterPr=GestionPr.getDistanceInterPrSuivant(localisation.getTriRoute(),tronconPrFin,prTmp,sensPr);
			
			LocalisationInfo.ecrireLog("+--> Distance inter pr fin "+distanceInterPr.getDistance());
			
			// On verifie si la distance de fin saisi est plus grande que la distance inter pr fin reel
			// Si la longueur de l'evenement juqu'au premier pr + distance interpr saisi < distance intrapr reel
			if(!GestionPr.verrificationDistanceInterPr(distanceInterPr.getDistance(),prFinRecherche)){
				throw new LocalisationErreurDistancePrpk("La distance inter pr fin saisie ("+(distanceBaionnette+prFinRecherche.getDistancePr())+"m) est sup\u00e9rieure \u00e0 la distance r\u00e9elle ("+(distanceBaionnette+distanceInterPr.getDistance())+"m)");
			}
			
			// Positionnement au pr de fin ajout distance de depart du pr
			
			if(!prDebut.equals(prFin,true))
			{
				try {
					tronconPrFin=Recherche.getPositionAtDistance(localisation.getTriRoute(),tronconPrFin,prFinRecherche.getDistancePr(),sensPr);	
				}
				catch (ErreurLimiteRoute e) {
					tronconPrFin=null;
				}
					
				if(tronconPrFin==null)
					throw new ErreurLocalisation("DISTANCE FIN "+route+" "+prFinRecherche+" IMPOSSIBLE A ATTEINDRE");
								
				// Sur une rocade, si la fin est apres le debut dans le tri, on decale l'indice de fin d'un tour
				if(localisation.getTriRoute().estRocade() && tronconPrDebut.getIndiceTri()<tronconPrFin.getIndiceTri() && localisation.getPosition().equals("t"))
					tronconPrFin.setIndiceTri(tronconPrFin.getIndiceTri()-localisation.getTriRoute().getNbTroncons());
				
				longueurEvenement=Distance.distanceEntrePositionnements(localisation.getTriRoute(),tronconPrDebut,tronconPrFin,tronconPrDebut.getIndiceTri(),tronconPrFin.getIndiceTri());	
			}
			else if(prDebut.equals(prFin,true))	{
				longueurEvenement=new DistanceInfo(0);
			}
			// Longueur evenement = difference des distances des prpk de debut et de fin
			else{
			    longueurEvenement=new DistanceInfo((int)Math.abs(prDebut.getDistancePr()-prFin.getDistancePr()));
			}
			
			LocalisationInfo.ecrireLog("+--> Longueur evenement "+longueurEvenement.getDistance());
			
			// A zero-length event is refused.
			if(longueurEvenement.estNulle())
				throw new ErreurLocalisation("ERREUR DISTANCE NULLE LOCALISATION IMPOSSIBLE");
			
	        ////////////////////////////////////////////////////////////////////////////////////////////////
	        //	APPEL CONSTRUCTION EVENEMENT ROUTE
	        ////////////////////////////////////////////////////////////////////////////////////////////////
				
			localisation.setLongueur(longueurEvenement.getDistance());
			
			// La construction de l'evenement de base s'effectue. 
			// Les informations suivantes ne sont pas determine pc(premier et dernier pr de la route sur laquelle se positionne l'evenement)
			ConstructionInfo constructionInfo=construitEvenement(localisation,localisation.getTriRoute(),
					localisation.getRechercheAlertc(),false,
					false,new GeoPoints(),localisation.getLongueur(),false);
			
			boolean correctionAutoAbscissePr=LocalisationInfo.correctionAutoAbscissePr;
			
			// Ajoute les objets PR debut et PR fin
			constructionInfo.setPrDebut(prDebut);
			// The result carries the caller's PR objects, not the search copies built above. The
			// inner call ran with recherchePrpk false, so its PR fields are replaced here.
			constructionInfo.setPrFin(prFin);
			
			return constructionInfo;
		}
		else
		{
			throw new ErreurPR("Vous devez renseigner le PR de d\u00e9but");
		}		
	}
	
	/**
	 * Remplissage automatique de l'objet localisation
	 * @param alertcDebut
	 * @param alertcFin
	 * @param sensAlertc
	 * @return ConstructionInfo
	 * @throws ErreurLocalisation
	 * @throws ErreurPR
	 * @throws ErreurAlertc
	 * @throws ErreurTriTroncon
	 */
	public ConstructionInfo construitEvenement(LocalisantAlertc alertcDebut,LocalisantAlertc alertcFin,String sensAlertc) throws ErreurLocalisation, ErreurPR, ErreurAlertc, ErreurTriTroncon
	{	
		// -1 is the marker meaning the length is derived from the two alertc points rather than
		// given.
		return construitEvenement(localisation,alertcDebut,alertcFin,-1,sensAlertc);
	}
	
	/**
	 * Remplissage automatique de l'objet localisation
	 * @param alertcDebut
	 * @param alertcFin
	 * @param longueurAlertc : parametre non utilise si deux references alertc
	 * @param sensAlertc
	 * @return ConstructionInfo
	 * @throws ErreurLocalisation
	 * @throws ErreurPR
	 * @throws ErreurAlertc
	 * @throws ErreurTriTroncon
	 */
	public ConstructionInfo construitEvenement(LocalisantAlertc alertcDebut, LocalisantAlertc alertcFin, double longueurAlertc,String sensAlertc) throws ErreurLocalisation, ErreurPR, ErreurAlertc, ErreurTriTroncon {
		
		return construitEvenement(localisation, alertcDebut, alertcFin, longueurAlertc, sensAlertc);
	}
	
		
	/**
	 * Construction de l'evenement a partir une plage de positionnement ALERTC.
	 * @param localisation
	 * @param alertcDebutRecherche : LocalisantAlertc de debut de plage de saisie
	 * @param alertcFinRecherche : LocalisantAlertc de fin de plage de saisie
	 * @param longueurAlertc : distance depuis le premier alertc in fine
	 * @param sensAlertc : positionnement à droite ou à gauche ?
	 * @return ConstructionInfo
	 * @throws ErreurLocalisation
	 * @throws ErreurPR
	 * @throws ErreurAlertc
	 * @throws ErreurTriTroncon
	 */
	public ConstructionInfo construitEvenement(Localisation localisation,LocalisantAlertc alertcDebutRecherche, LocalisantAlertc alertcFinRecherche, double longueurAlertc,String sensAlertc) throws ErreurLocalisation, ErreurPR, ErreurAlertc, ErreurTriTroncon
	{
		if(localisation==null || sensAlertc==null || alertcDebutRecherche==null || alertcFinRecherche==null ||
				alertcDebutRecherche.estVide() || alertcFinRecherche.estVide())
			throw new ErreurLocalisation("LES POINTS ALERTC NE SONT PAS VALIDES");
		
		GeoPositionnement tronconAlertcDebut=null;
		GeoPositionnement tronconAlertcFin=null;
		DistanceInfo distanceInterAlertc,longueurEvenement;
	
		////////////////////////////////////////////////////////////////////////////////////////////////
		//	GESTION SENS ALERTC
		///////////////////////////////////////////////////////////////////////////////////////////////
		// 1 ere verification si alerte debut et alertc fin font partie du meme chainage
				
		LocalisantAlertc alertcDebut;
		LocalisantAlertc alertcFin;
		boolean sensAlertcOk;
		
		// Points in different chainages are refused unless alertc auto-correction is enabled. In
		// that case both ends become the start point with "P", so equal distances lead to a zero
		// length.
		if(!ListeEntiteAlertc.sontDansLeMemeChainage(alertcFinRecherche.getEntiteAlertc(),alertcDebutRecherche.getEntiteAlertc()))
		{
			// Pour pouvoir faire un depose objet
			if(!LocalisationInfo.correctionAutoAlertc){
				throw new ErreurAlertc("LES POINTS NE SONT PAS DANS LE MEME CHAINAGE "+alertcDebutRecherche+" -- "+alertcFinRecherche);
			}
			else
			{
				alertcDebut=new LocalisantAlertc(alertcDebutRecherche,"P");
				alertcFin=new LocalisantAlertc(alertcDebutRecherche,"P");
				sensAlertcOk=true;
			}
		}
		else{
			// 2 eme cas si le sens alertc est > pair et impair => c'est l'alertc debut superieure à l'alertc de fin
			// si l'alertc debut est superieur alors c'est le sens reel cartographique
			
			if(sensAlertc.equals("B")){
				
				// On passe en chainage carto (BOTH)
				localisation.getSens().set(3);
				
				// Si l'alertc de fin de recherche est dans le chainage de l'alertc de debut de recherche
				// alors l'alertc debut est celle de recherche debut
				if(ListeEntiteAlertc.estDansLeChainageAlertcSuivant(alertcFinRecherche.getEntiteAlertc(),alertcDebutRecherche.getEntiteAlertc())){
					alertcDebut=new LocalisantAlertc(alertcDebutRecherche,"P");
					alertcFin=new LocalisantAlertc(alertcFinRecherche,"P");
				}
				else {
					alertcDebut=new LocalisantAlertc(alertcFinRecherche,"P");
					alertcFin=new LocalisantAlertc(alertcDebutRecherche,"P");
				}
				
				sensAlertcOk=true;
			}
			else{
				// 3 eme cas les alertc de debut et de fin font partie du meme chainage alertc. Le sens est determine automatiquement a partir du sens entre les deux alertc
				alertcDebut=new LocalisantAlertc(alertcDebutRecherche,sensAlertc);
				alertcFin=new LocalisantAlertc(alertcFinRecherche,sensAlertc);
				
				localisation.getSens().set(sensAlertc.equals("P")?1:2);
				sensAlertcOk=sensAlertc.equals("P");
			}
		}
		
		// Si alertc debut et fin ont la meme distance
		if(alertcDebut.equals(alertcFin) && alertcDebut.getDistanceAlertc()==alertcFin.getDistanceAlertc())
			longueurAlertc=0;
				
		////////////////////////////////////////////////////////////////////////////////////////////////
		//	DETERMINATION POINT ALERTC DE DEBUT 
		///////////////////////////////////////////////////////////////////////////////////////////////
		
		LocalisationInfo.ecrireLog("+--> POSITIONNEMENT AUX ALERTC "+alertcDebut+" -- "+alertcFin+" -- "+sensAlertc);
		
		// Recuperation de la position des points alertc sur le reseau
		tronconAlertcDebut=Recherche.getPositionAtAlertc(alertcDebut);
		
		if(tronconAlertcDebut==null)
			throw new ErreurAlertc("ALERTC DEBUT "+alertcDebut+" NON TROUVE");
		
		// On initialise les objets localisations et tri au troncon alertc debut
		localisation.initialiser(tronconAlertcDebut);
		
		// Si l'alertc debut correspond a l'alertc max alors le sens cartographique est inverse
		if(localisation.getTri().getAlertcMax().equals(alertcDebut.getEntiteAlertc()))
			tronconAlertcDebut=localisation.getTri().reinitialiser(alertcDebut);
				
		// If the start is the tri's maximum alertc, the tri is reset at it before the sense check.
		LocalisationInfo.ecrireLog("GEOPOSITIONNEMENT ALERTC "+tronconAlertcDebut);
		
		LocalisationInfo.ecrireLogDebug("SENS ALERTC VERIF "+localisation.getSens().getSensRouteAlertcOk()+" -- "+sensAlertcOk);
		
		// On verifie si l'alertc debut est dans le bon sens route
		if(localisation.getSens().getSensRouteAlertcOk()!=sensAlertcOk){
		
			// On inverse le chainage et on reinitialise au point alertcDebut
			LocalisationInfo.ecrireLogDebug("Reinitialisation du sens alertc");
			// The sense is changed once. If it still differs, the tri is reset at the start with
			// the chainage sense instead.
			localisation.getSens().changer(false);
			
			if(localisation.getSens().getSensRouteAlertcOk()!=sensAlertcOk){
				localisation.getTriRoute().reinitialiser(tronconAlertcDebut,localisation.getSens().getSensChainageOk());
			}
		}
		
		// On recupere la distance entre l'alertc de debut et l'alertc precedent
		distanceInterAlertc=GestionAlertc.getDistanceInterAlertcPrecedent(localisation.getTriRoute(),alertcDebut);
		
		
		LocalisationInfo.ecrireLog("+--> Distance inter alertc debut "+distanceInterAlertc.getDistance());
		
		// On verifie si l'alertc debut saisi est plus grande que la distance inter alertc debut reellr
		// Si la longueur de l'evenement jusqu'au premier pr + distance intraalertc saisi < distance intralertc reel
		if(distanceInterAlertc.getDistance()<alertcDebut.getDistanceAlertc())
		{
			// With a given length, an entered distance larger than the real inter-alertc distance
			// is reset to 0. In the -1 mode it is checked and may throw.
			if(longueurAlertc!=-1)
				alertcDebut.setDistanceAlertc(0);
			else if(!GestionAlertc.verificationDistanceInterAlertc(distanceInterAlertc.getDistance(),alertcDebut)){
				
				throw new ErreurLocalisation("DISTANCE INTER ALERTC DEBUT ERREUR # "+distanceInterAlertc.getDistance()+" < "+alertcDebut.getDistanceAlertc());
			}
		}
		
		// Positionnement a l'alertc de debut ajout distance de depart de l'alertc
		try	{
			// The distance is negated so the start moves back from the alertc by its distance; for
			// example, 200 becomes -200.
			tronconAlertcDebut=Recherche.getPositionAtDistance(localisation.getTriRoute(),(alertcDebut.getDistanceAlertc())*-1);	
		}
		catch (ErreurLimiteRoute e) {
			tronconAlertcDebut=null;
		}
		
		
		if(tronconAlertcDebut==null)
			throw new ErreurLocalisation("DISTANCE DEBUT IMPOSSIBLE A ATTEINDRE");
		
		if(longueurAlertc==-1)
		{
			// si le sens de chainage est inconnu
			// se referer au sens du chainage saisi en debut de methode (P ou M)
			localisation.getTriRoute().reinitialiser(tronconAlertcDebut,
					localisation.getSens().getSensChainageOk());
			
			////////////////////////////////////////////////////////////////////////////////////////////////
			//	DETERMINATION POINT ALERTC DE FIN 
			///////////////////////////////////////////////////////////////////////////////////////////////
				
			tronconAlertcFin=Recherche.getPositionAtAlertc(localisation.getTriRoute(),alertcFin);
			
			if(tronconAlertcFin==null)
				throw new ErreurAlertc("LE POINT ALERTC "+alertcFin+" EST INTROUVABLE");
			
			// Localisant alertc de fin ne peut etre avant alertc debut
			try	{
				// The ErreurAlertc thrown inside is caught by the catch below and rethrown with
				// the longer message.
				if(localisation.getTriRoute().estApres(tronconAlertcFin))
					throw new ErreurAlertc("LE POINT ALERTC DE FIN DOIT ETRE PLACE AVANT "+alertcFin);
			}
			catch (Exception ex) {
				throw new ErreurAlertc("ERREUR LORS DE LA DETERMINATION DE LA POSITION DES POSITIONNEMENTS ALERTC "+alertcFin + " - "+localisation.getTriRoute()+" -- "+tronconAlertcFin+ex);
			}
			
			// On recupere la distance entre l'alertc de fin et l'alertc suivant
			distanceInterAlertc=GestionAlertc.getDistanceInterAlertcSuivant(localisation.getTriRoute(),tronconAlertcFin,alertcFin);
			LocalisationInfo.ecrireLog("+--> Distance inter alertc fin "+distanceInterAlertc.getDistance());
			
			// On verifie si le alertc de fin saisi est plus grand que la distance inter alertc de fin reel
			// Si la longueur de l'evenement jusqu'au premier pr + distance interalertc saisi < distance intralertc reel
			if(!GestionAlertc.verificationDistanceInterAlertc(distanceInterAlertc.getDistance(),alertcFin)){
				throw new ErreurLocalisation("DISTANCE INTER ALERTC FIN ERREUR # "+distanceInterAlertc.getDistance()+"<"+alertcFin.getDistanceAlertc());
			}
			
			// Positionnement a l'alertc de fin ajout distance de depart de l'alertc
			try	{
				tronconAlertcFin=Recherche.getPositionAtDistance(localisation.getTriRoute(),tronconAlertcFin,alertcFin.getDistanceAlertc());
			}
			catch (ErreurLimiteRoute e) {
				tronconAlertcFin=null;
			}
			
			if(tronconAlertcFin==null)
				throw new ErreurLocalisation("DISTANCE FIN IMPOSSIBLE A ATTEINDRE");
								
			longueurEvenement=Distance.distanceEntrePositionnements(localisation.getTriRoute(),tronconAlertcDebut,tronconAlertcFin);
							
			LocalisationInfo.ecrireLog("+--> Longueur evenement "+longueurEvenement.getDistance());
			
			if(longueurEvenement.estNulle())
				throw new ErreurLocalisation("ERREUR DISTANCE NULLE LOCALISATION IMPOSSIBLE");
			
			localisation.setLongueur(longueurEvenement.getDistance());
		}
		else{
			localisation.setLongueur(longueurAlertc);
		}
								
		////////////////////////////////////////////////////////////////////////////////////////////////
		//	APPEL CONSTRUCTION EVENEMENT ROUTE
		////////////////////////////////////////////////////////////////////////////////////////////////
			
		localisation.setPosition("t");
		// La construction de l'evenement de base s'effectue. 
		ConstructionInfo constructionInfo=construitEvenement(localisation,localisation.getTriRoute(),false,localisation.getRecherchePrpk()
				,false,new GeoPoints(),localisation.getLongueur(),false);
	
		// Ajoute les objets alertc debut et fin
		constructionInfo.setAlertcDebut(alertcDebut);
		// Position is forced to "t" on the localisation before the inner call, and that change
		// stays after return. The inner call ran without alertc search, so the resolved alertc
		// pair is set here.
		constructionInfo.setAlertcFin(alertcFin);
		
		return constructionInfo;
	}
		
	/**
	 * Verifie si un troncon a un troncon en face ou non. 
	 * 
	 * @param troncon a verifier.
	 * @return boolean si oui ou non le troncon a sens unique a un troncon en face.
	 */
	private boolean aUnTronconEnFace(InfoTroncon troncon)
	{
		LocalisationInfo.ecrireLog("+--> Double sens ? "+troncon.getValeur(11)+"  "+troncon.getValeur(10));
		
		// Si le double sens vaut un ou deux alors le troncon possede un autre troncon dans le double sens
		if((troncon.getValeur(11).equals("2") ||  troncon.getValeur(11).equals("1")) && troncon.getValeur(10).equals("3"))
			return true;
		else
			return false;
	}
	
	/**
	 * Verifie si l'info troncon est deja dans le vecteur.
	 * 
	 * @param vector 
	 * @param infoTroncon
	 * @return vrai si l'info troncon est dans le vecteur
	 */
	private boolean estDansLaListe(Vector vector,InfoTroncon infoTroncon)
	{
		boolean trouve=false;
		boolean fin=false;
		int i=0;
		
		// Linear search using equals; an empty vector gives false.
		fin=(i==vector.size());
		
		while((!trouve)&&(!fin))
		{
			if(infoTroncon.equals((InfoTroncon)vector.get(i)))
				trouve=true;
				
			fin=(++i==vector.size());
		}
		
		return trouve;
	}
}
