/*
 * Orders the segments of a slip road in traffic direction and finds the roads joined to its two
 * ends, then sorts one of those roads through a TriRoute. initialiser picks the slip-road layer
 * data and decides whether a new sort is needed. trier walks forward and backward along the
 * slip-road segment list, then calls rechercherIdgdfTronconsBretelle to gather BretelleInfo
 * entries from the road layers at the first and last points. The gathered list, the selected entry
 * and the TriRoute are kept in fields, so trier must run before the accessors and
 * trierRouteAssociee give useful results. Name and idgdf locks, stored with their values, narrow
 * which joined roads are kept.
 */
package gls.localisation.tri;

import symelin.Enregistrement;
import symelin.ICouche;
import symelin.IFichierCont;
import symelin.IFichierDon;

import gls.geometry.GeoPoint;
import gls.geometry.GeoPositionnement;
import gls.localisation.InfoTroncon;
import gls.localisation.LocalisationInfo;
import gls.outils.GLS;

import java.util.Vector;

/**
 * TriBretelle est la classe qui génère la liste des routes d'une bretelle dans
 * l'ordre attendu, c'est à dire dans le sens de circulation.
 */
public class TriBretelle extends Tri {
  private Vector listeTronconsBretelle = null;

  /**
   * Slip-road layer and its data and container files, chosen by setCoucheBretelle from the layer
   * of the starting segment.
   */
  private ICouche coucheBretelle       = null;

  private IFichierDon donBretelle       = null;

  private IFichierCont contBretelle       = null;

  /**
   * Candidate segments that getTronconsSuivant and getTronconsPrecedent search when they chain the
   * slip road.
   */
  private Vector listeTronconBretelle   = null;

  /**
   * Joined roads found by the last search; the same Vector is cleared and refilled on each search
   * rather than replaced.
   */
  private Vector listeRoutesAssociees   = null;

  /**
   * idgdf the joined road must carry while verrouillerIdgdfBretelle is true.
   */
  private String idgdfRoute             = null;

  /**
   * Joined road currently selected; filled lazily with the first entry by getBretelleInfoAssociee.
   */
  private BretelleInfo bretelleInfoAssociee = null;

  /**
   * Sorter for the selected joined road, kept and re-initialised across calls to
   * trierRouteAssociee.
   */
  private TriRoute triRouteAssociee         = null;

  private boolean verrouillerIdgdfBretelle = false;

  private boolean verrouillerNomRoute      = false;

  /**
   * When true, the secondary road layers are searched even if the primary ones already gave
   * results.
   */
  private boolean clicDroit                = false;

  /**
   * False when initialiser was given the same departure segment as before, so trier keeps the
   * lists it already built.
   */
  private boolean retrier                  = true;

  /*---------------------*
   | CONSTRUCTEUR        |
   *---------------------*/
  public TriBretelle() {
	super();
  }

  /**
   * Builds the sorter and points it at the given position in one step; trier still has to be
   * called.
   */
  public TriBretelle(GeoPositionnement geoPositionnementInit) {
	this();
	initialiser(geoPositionnementInit);
  }

  public TriBretelle(ICouche couche, Enregistrement enregistrement, GeoPoint lePoint) {
	this();
	initialiser(couche, enregistrement, lePoint);
  }

  /*---------------------*
   | INITIALISATION      |
   *---------------------*/
  /**
   * Renseigne par un geopositionnement la portion du réseau sur laquelle on lance le tri.
   * 
   * @param geoPositionnementInit geoPositionnement en entrée
   */
  @Override
  public void initialiser(GeoPositionnement geoPositionnementInit) {
	// Starts from true so that the first call, with no previous position, always leads to a full
	// sort.
	this.retrier = true;
	// Only the layer names "sliproad" and "sliproad2" change the slip-road data; any other layer
	// leaves the previous selection in place.
	setCoucheBretelle(geoPositionnementInit.getTroncon().getCouche() );
	
	// On later calls the sort is redone only if the departure segment changed, so clicking again
	// on the same segment keeps the existing lists.
	if( this.geoPositionnement != null )
	  this.retrier = !this.getTronconDepart().equals(geoPositionnementInit.getTroncon() );
	
	// Assigned after the comparison, because getTronconDepart has to read the previous position
	// first.
	this.geoPositionnement = geoPositionnementInit;
	
	// Les critères de verrouillage non actifs sont réinitialisés
	if( !verrouillerNomRoute )
	  setVerrouillerNomRoute(null);
	// Passing null clears both the value and the flag, through the overloads that set the flag to
	// value != null.
	if( !verrouillerIdgdfBretelle )
	  setVerrouillerIdgdfBretelle(null);
  }

  public void initialiser(ICouche couche, Enregistrement enregistrement, GeoPoint lePoint) {
	this.initialiser(new GeoPositionnement(lePoint, enregistrement, couche));
  }

  /**
   * The mapping is crossed: "sliproad" selects the secondary slip-road data and "sliproad2" the
   * principal one.
   */
  private void setCoucheBretelle(ICouche couche) {
	if( couche.getNom().equals("sliproad") ){
	  this.coucheBretelle      = LocalisationInfo.getCoucheBretelleSecondaire();
	  this.donBretelle         = LocalisationInfo.getDonBretelleSecondaire();
	  this.contBretelle        = LocalisationInfo.getContBretelleSecondaire();
	  this.listeTronconBretelle= LocalisationInfo.getListeTronconBretelleSecondaire();
	}
	else
	  if( couche.getNom().equals("sliproad2") ){
		this.coucheBretelle      = LocalisationInfo.getCoucheBretellePrincipale();
		this.donBretelle         = LocalisationInfo.getDonBretellePrincipale();
		this.contBretelle        = LocalisationInfo.getContBretellePrincipale();
		this.listeTronconBretelle= LocalisationInfo.getListeTronconBretellePrincipale();
	  }
  }

  private void setClicDroit(boolean booleen) {
	this.clicDroit = booleen;
  }

  public void setVerrouillerNomRoute(boolean verouilleNomRoute, String nomRoute) {
	this.nomRoute            = nomRoute;
	this.verrouillerNomRoute = verouilleNomRoute;
  }

  /**
   * Stores the idgdf and its flag together; rechercherIdgdfTronconsBretelle applies this lock only
   * when the name lock is also on.
   */
  public void setVerrouillerIdgdfBretelle(boolean verouillerIdgdfBretelle,
	  String idgdfBretelle) {
	this.idgdfRoute               = idgdfBretelle;
	this.verrouillerIdgdfBretelle = verouillerIdgdfBretelle;
  }

  /**
   * The lock is on exactly when a name is given, e.g. "A6" sets it and null clears it.
   */
  public void setVerrouillerNomRoute(String nomRoute) {
	this.setVerrouillerNomRoute(nomRoute != null, nomRoute);
  }

  public void setVerrouillerIdgdfBretelle(String idgdfRoute) {
	this.setVerrouillerIdgdfBretelle(idgdfRoute != null, idgdfRoute);
  }

  /*---------------------*
   | RECHERCHE ROUTES    |
   *---------------------*/
  /**
   * Construit une BretelleInfo à partir d'un tronçon de route.
   * 
   * @param couche ICouche d'où fut extraite le géopositionnement
   * @param lePoint GeoPoint du géopositionnement
   * @param df String Début Fin du géopositionnement
   * @param enregistrement Enregistrement tronconRoute du géopositionnement
   * @return BretelleInfo
   */
  public static BretelleInfo creerInfoRoute(ICouche couche, GeoPoint lePoint,
	  String df, Enregistrement enregistrement) {
	// Wraps the found road record with its layer, the join point and "d" or "f" for the start or
	// end of the slip road.
	return new BretelleInfo(new InfoTroncon(enregistrement, couche), lePoint, df);
  }

  /**
   * Liste les routes raccordées au début ou à la fin de la bretelle, d'abord
   * sur les routes principales, puis sur les routes secondaires si aucune
   * route n'a été trouvée ou en cas de clic droit.
   * 
   * @param verouillerNomRoute ne retenir que les tronçons portant le nom de route courant
   * @param verouillerIdgdfRoute ne retenir que le premier tronçon ayant l'idgdf courant
   * @return Vector des BretelleInfo trouvées
   */
  private Vector<BretelleInfo> rechercherIdgdfTronconsBretelle(
	  boolean verouillerNomRoute, boolean verouillerIdgdfRoute) {
	
	/* le contrôle de l'utilisation de la route trouvée
	 * devra être fait par delà cette méthode.*/
	if( listeRoutesAssociees != null )
	  listeRoutesAssociees.clear();
	else
	  listeRoutesAssociees = new Vector();
	// Any failure while reading the first or last segment leaves its point null, and the search
	// for that end is then skipped.
	GeoPoint pointDebut = null;
	try{
	  pointDebut = this.getPremierTroncon().getPremierPoint();
	}
	catch( Exception e ){}
	LocalisationInfo.ecrireLog("+--> test 2");
	GeoPoint pointFin = null;
	try{
	  pointFin   = this.getDernierTroncon()  .getDernierPoint();
	}
	catch( Exception e ){}
	try{
	  LocalisationInfo.ecrireLog("+--> Point debut " + pointDebut + " - " + this.getPremierTroncon().estInverse() + " --- Point fin " + pointFin + " - " + this.getDernierTroncon().estInverse());
	}
	catch( Exception e ){}
	// Primary road layers are scanned first; layers that LocalisationInfo.getCouche cannot return
	// are passed over.
	for( int i = 0; i < LocalisationInfo.LISTE_ROUTES_PRINCIPALES.length - 1; i++ ) {

	  ICouche coucheRouteTmp    = LocalisationInfo
		  .getCouche(LocalisationInfo.LISTE_ROUTES_PRINCIPALES[i]);

	  if( coucheRouteTmp != null ) {
		IFichierDon donRouteTmp   = coucheRouteTmp.getDon();
		IFichierCont contRouteTmp = coucheRouteTmp.getCont();

		//recherche des tronçons sur la route
		LocalisationInfo.ecrireLog("+--> Recherche sur la ICouche "
			+ LocalisationInfo.LISTE_ROUTES_PRINCIPALES[i]);
		// At the start point the search looks for preceding chained segments, at the end point for
		// following ones.
		Vector vecteurTronconsDebutTrouves = null;
		if( pointDebut != null )
		  vecteurTronconsDebutTrouves = rechercherTronconsChainesPrecedentAtPointContrainteDF(
			  contRouteTmp, donRouteTmp, pointDebut);
		Vector vecteurTronconsFinTrouves = null;
		if( pointFin != null )
		  vecteurTronconsFinTrouves = rechercherTronconsChainesSuivantAtPointContrainteDF(
			  contRouteTmp, donRouteTmp, pointFin);
		LocalisationInfo.ecrireLog("+--> Fin recherche troncon");

		Enregistrement enregistrementTmp = null;

		// Les tronçons doivent appartenir à une route ou avoir une relation
		// géométrique/géographique au tronçon reférence
		// extraction du nomRoute du troncon trouver s'il a le meme idgdf que la route renseignée en propriété
		if( !GLS.estVide(vecteurTronconsDebutTrouves) ) {
		  LocalisationInfo.ecrireLog("+--> On a trouve des troncons au début");
		  for( int j = 0; j < vecteurTronconsDebutTrouves.size(); j++ ) {
			enregistrementTmp = ( (Enregistrement) vecteurTronconsDebutTrouves.get(j) );

			// Without a name lock, a segment is kept only if both its road name and its idgdf are
			// non-blank after trimming.
			if( !verouillerNomRoute ) {
			  if( !enregistrementTmp.getValeur(LocalisationInfo.CHAMP_NOM_ROUTE).trim().equals("") && !enregistrementTmp.getValeur(LocalisationInfo.CHAMP_IDGDF_ROUTE).trim().equals("") )
				listeRoutesAssociees.add(creerInfoRoute(coucheRouteTmp, pointDebut, "d", enregistrementTmp));
			}
			else
			  if( verouillerIdgdfRoute ) {
				LocalisationInfo.ecrireLog("+--> Idgdf troncons " + enregistrementTmp.getValeur(LocalisationInfo.CHAMP_IDGDF_ROUTE));
				if( enregistrementTmp.getValeur(LocalisationInfo.CHAMP_IDGDF_ROUTE).equals(String.valueOf(this.idgdfRoute)) ) {
				  listeRoutesAssociees.add(creerInfoRoute(coucheRouteTmp, pointDebut, "d", enregistrementTmp));
				  return listeRoutesAssociees;
				}
			  }
			  else if( enregistrementTmp.getValeur(LocalisationInfo.CHAMP_NOM_ROUTE).equals(this.nomRoute) )
				listeRoutesAssociees.add(creerInfoRoute(coucheRouteTmp, pointDebut, "d", enregistrementTmp));
		  }
		}
		// The end point is filtered by the same rules as the start point, with the entries tagged
		// "f".
		if( !GLS.estVide(vecteurTronconsFinTrouves) ) {
		  LocalisationInfo.ecrireLog("+--> On a trouve des troncons en fin");
		  for( int j = 0; j < vecteurTronconsFinTrouves.size(); j++ ) {
			enregistrementTmp = ( (Enregistrement) vecteurTronconsFinTrouves.get(j) );

			if( !verouillerNomRoute ) {
			  if( !enregistrementTmp.getValeur(LocalisationInfo.CHAMP_NOM_ROUTE).trim().equals("") && !enregistrementTmp.getValeur(LocalisationInfo.CHAMP_IDGDF_ROUTE).trim().equals("") )
				listeRoutesAssociees.add(creerInfoRoute(coucheRouteTmp, pointFin, "f", enregistrementTmp));
			}
			else
			  if( verouillerIdgdfRoute ) {
				LocalisationInfo.ecrireLog("+--> Idgdf troncons " + enregistrementTmp.getValeur(LocalisationInfo.CHAMP_IDGDF_ROUTE));
				if( enregistrementTmp.getValeur(LocalisationInfo.CHAMP_IDGDF_ROUTE).equals(String.valueOf(this.idgdfRoute)) ) {
				  listeRoutesAssociees.add(creerInfoRoute(coucheRouteTmp, pointFin, "f", enregistrementTmp));
				  return listeRoutesAssociees;
				}
			  }
			  else if( enregistrementTmp.getValeur(LocalisationInfo.CHAMP_NOM_ROUTE).equals(this.nomRoute) )
				listeRoutesAssociees.add(creerInfoRoute(coucheRouteTmp, pointFin, "f", enregistrementTmp));
		  }
		}
	  }
	}

	// This count covers only the primary layers and decides whether the secondary layers are
	// needed.
	boolean tronconsTrouves = ( listeRoutesAssociees.size() != 0 );

	// Secondary layers are searched only when the primary ones gave nothing or clicDroit is set,
	// and results are added to the same list.
	if( !tronconsTrouves || this.clicDroit ) {
	  for( int i = 0; i < LocalisationInfo.LISTE_ROUTES_SECONDAIRES.length - 1; i++ ) {

		ICouche coucheRouteTmp    = LocalisationInfo
			.getCouche(LocalisationInfo.LISTE_ROUTES_SECONDAIRES[i]);

		if( coucheRouteTmp != null ) {
		  IFichierDon donRouteTmp   = coucheRouteTmp.getDon();
		  IFichierCont contRouteTmp = coucheRouteTmp.getCont();

		  //recherche des tronçons sur la route
		  LocalisationInfo.ecrireLog("+--> Recherche sur la ICouche "
			  + LocalisationInfo.LISTE_ROUTES_SECONDAIRES[i]);
		  Vector vecteurTronconsDebutTrouves = null;
		  if( pointDebut != null )
			vecteurTronconsDebutTrouves = rechercherTronconsChainesPrecedentAtPointContrainteDF(
				contRouteTmp, donRouteTmp, pointDebut);
		  Vector vecteurTronconsFinTrouves = null;
		  if( pointFin != null )
			vecteurTronconsFinTrouves = rechercherTronconsChainesSuivantAtPointContrainteDF(
				contRouteTmp, donRouteTmp, pointFin);
		  LocalisationInfo.ecrireLog("+--> Fin recherche troncon");

		  Enregistrement enregistrementTmp = null;

		  // Les tronçons doivent appartenir à une route ou avoir une relation
		  // géométrique/géographique au tronçon reférence
		  // extraction du nomRoute du troncon trouver s'il a le meme idgdf que la route renseignée en propriété
		  if( !GLS.estVide(vecteurTronconsDebutTrouves) ) {
			LocalisationInfo.ecrireLog("+--> On a trouve des troncons");
			for( int j = 0; j < vecteurTronconsDebutTrouves.size(); j++ ) {
			  enregistrementTmp = ( (Enregistrement) vecteurTronconsDebutTrouves.get(j) );

			  if( !verouillerNomRoute ) {
				if( !enregistrementTmp.getValeur(LocalisationInfo.CHAMP_NOM_ROUTE).trim().equals("") && !enregistrementTmp.getValeur(LocalisationInfo.CHAMP_IDGDF_ROUTE).trim().equals("") )
				  listeRoutesAssociees.add(creerInfoRoute(coucheRouteTmp, pointDebut, "d", enregistrementTmp));
			  }
			  else
				if( verouillerIdgdfRoute ) {
				  LocalisationInfo.ecrireLog("+--> Idgdf troncons " + enregistrementTmp.getValeur(LocalisationInfo.CHAMP_IDGDF_ROUTE));
				  if( enregistrementTmp.getValeur(LocalisationInfo.CHAMP_IDGDF_ROUTE).equals(String.valueOf(this.idgdfRoute)) ) {
					listeRoutesAssociees.add(creerInfoRoute(coucheRouteTmp, pointDebut, "d", enregistrementTmp));
					return listeRoutesAssociees;
				  }
				}
				else if( enregistrementTmp.getValeur(LocalisationInfo.CHAMP_NOM_ROUTE).equals(this.nomRoute) )
				  listeRoutesAssociees.add(creerInfoRoute(coucheRouteTmp, pointDebut, "d", enregistrementTmp));
			}
		  }
		  if( !GLS.estVide(vecteurTronconsFinTrouves) ) {
			LocalisationInfo.ecrireLog("+--> On a trouve des troncons");
			for( int j = 0; j < vecteurTronconsFinTrouves.size(); j++ ) {
			  enregistrementTmp = ( (Enregistrement) vecteurTronconsFinTrouves.get(j) );

			  if( !verouillerNomRoute ) {
				if( !enregistrementTmp.getValeur(LocalisationInfo.CHAMP_NOM_ROUTE).trim().equals("") && !enregistrementTmp.getValeur(LocalisationInfo.CHAMP_IDGDF_ROUTE).trim().equals("") )
				  listeRoutesAssociees.add(creerInfoRoute(coucheRouteTmp, pointFin, "f", enregistrementTmp));
			  }
			  else
				if( verouillerIdgdfRoute ) {
				  LocalisationInfo.ecrireLog("+--> Idgdf troncons " + enregistrementTmp.getValeur(LocalisationInfo.CHAMP_IDGDF_ROUTE));
				  if( enregistrementTmp.getValeur(LocalisationInfo.CHAMP_IDGDF_ROUTE).equals(String.valueOf(this.idgdfRoute)) ) {
					listeRoutesAssociees.add(creerInfoRoute(coucheRouteTmp, pointFin, "f", enregistrementTmp));
					return listeRoutesAssociees;
				  }
				}
				else if( enregistrementTmp.getValeur(LocalisationInfo.CHAMP_NOM_ROUTE).equals(this.nomRoute) )
				  listeRoutesAssociees.add(creerInfoRoute(coucheRouteTmp, pointFin, "f", enregistrementTmp));
			}
		  }
		}
	  }
	}
	// Returns the shared field itself, so callers see later clears and refills of it.
	return listeRoutesAssociees;
  }

  /**
   * Renvoie les noms des routes associées, les noms en double étant suffixés
   * par leur numéro d'occurrence.
   *
   * @return Vector des noms, ou null s'il n'y a aucune route associée
   */
  public Vector getListeNomRoutes() {
	// Returns null, not an empty Vector, when no search ran or nothing was found.
	if( this.listeRoutesAssociees != null
		&& this.listeRoutesAssociees.size() > 0 ) {
	  Vector listeRoutes = new Vector();
	  String nomRoute = "";
	  int nbOccurenceRoute = 0;

	  // One name per entry, read from the road segment of each BretelleInfo, in list order.
	  for( int i = 0; i < this.listeRoutesAssociees.size(); i++ ) {
		nomRoute = ( (BretelleInfo) this.listeRoutesAssociees.get(i) )
			.getGeoPositionnement().getTroncon().getNom();
		listeRoutes.add(nomRoute);
	  }

	  // Later duplicates get their occurrence number, e.g. [A, B, A, A] becomes [A, B, A (2), A
	  // (3)]; the first occurrence keeps its plain name.
	  for( int i = 0; i < listeRoutes.size(); i++ ) {
		nomRoute = (String) listeRoutes.get(i);
		nbOccurenceRoute = 1;
		for( int j = i + 1; j < listeRoutes.size(); j++ )
		  if( nomRoute.equals( (String) listeRoutes.get(j) ) ) {
			if( nbOccurenceRoute == 1 )
			  nomRoute.concat(" (1)");
			nbOccurenceRoute++;
			listeRoutes.setElementAt(nomRoute + " (" + nbOccurenceRoute + ")", j);
		  }
	  }
	  return listeRoutes;
	}
	return null;
  }

  public Vector getListeRoutesAssociees() {
	return listeRoutesAssociees;
  }

  public boolean aDesRoutesAssociees() {
	if( getNbRoutesAssociees() > 0 )
	  return true;
	return false;
  }

  public int getNbRoutesAssociees() {
	if( listeRoutesAssociees != null )
	  return listeRoutesAssociees.size();
	return 0;
  }

  /*---------------------*
   | TRI DE LA BRETELLE  |
   *---------------------*/
  /**
   * Vaut toujours true : ce tri porte sur une bretelle.
   *
   * @return boolean
   */
  @Override
  public boolean estBretelle() {
	return true;
  }

  @Override
  public void trier() {
	// Reuses the stored name and idgdf, which initialiser cleared unless their locks were set.
	this.trier(this.nomRoute, this.idgdfRoute);
  }

  public void trier(String nomRoute, String idgdfRoute) {
	// The departure segment's inversion is reset before each sort, even when the lists are kept.
	this.initialiserInversionTronconDepart(true);
	
	if( retrier ){
	  this.listeTronconSuivant = null;
	  this.listeTronconPrecedent = null;
	  // listeTronconSuivant is assigned before getTronconsPrecedent runs, which seeds its visited
	  // list from getListeIdgdfSuivant().
	  this.listeTronconSuivant   = this.getTronconsSuivant(  this.getTronconDepart().getTroncon(), this.getTronconDepart().getCouche(), listeTronconBretelle);
	  this.listeTronconPrecedent = this.getTronconsPrecedent(this.getTronconDepart().getTroncon(), this.getTronconDepart().getCouche(), listeTronconBretelle);
	  // The arguments replace the stored locks; a null argument turns the matching lock off.
	  this.setVerrouillerIdgdfBretelle( idgdfRoute );
	  this.setVerrouillerNomRoute( nomRoute );
	  rechercherIdgdfTronconsBretelle(this.verrouillerNomRoute, this.verrouillerIdgdfBretelle);
	  // If both locks gave nothing, the search runs again with the idgdf lock off, keeping every
	  // segment with the locked name.
	  if( GLS.estVide(this.listeRoutesAssociees) ) {
		if( verrouillerIdgdfBretelle && verrouillerNomRoute )
		  rechercherIdgdfTronconsBretelle(this.verrouillerNomRoute, false);
	  }
	  // Selects the first joined road, or null when none were found.
	  setBretelleInfoAssociee(0);
	}
  }

  public void trierRouteAssociee() {
	this.trierRouteAssociee(getBretelleInfoAssociee());
  }

  public void trierRouteAssociee(boolean sensChainageOk) {
	this.trierRouteAssociee(getBretelleInfoAssociee(), sensChainageOk);
  }

  public void trierRouteAssociee(BretelleInfo bretelleInfo) {
	this.trierRouteAssociee(bretelleInfo, true);
  }

  /**
   * The log lines read listeRoutesAssociees.size(), so a search must have filled the list before
   * this is called.
   */
  public void trierRouteAssociee(BretelleInfo bretelleInfo, boolean sensChainageOk) {
	LocalisationInfo.ecrireLog("+--> init tri route associee " + listeRoutesAssociees);
	LocalisationInfo.ecrireLog("+--> nb routes associees " + listeRoutesAssociees.size());
	if( bretelleInfo != null ) {
	  this.bretelleInfoAssociee = bretelleInfo;
	  LocalisationInfo.ecrireLog("+--> init tri "
		  + bretelleInfo.getGeoPositionnement().getTroncon().getNom()
		  + " - " + bretelleInfo.getGeoPositionnement().getTroncon().getIdgdf());
	  // One TriRoute is built on first use and re-initialised after that.
	  if( triRouteAssociee == null )
		triRouteAssociee = new TriRoute(bretelleInfoAssociee);
	  else triRouteAssociee.initialiser(bretelleInfoAssociee);
	  triRouteAssociee.trier(sensChainageOk);
	}
	else {
	  // A null entry drops both the sorter and the selection, so getRoute then returns null.
	  if( triRouteAssociee != null )
		this.triRouteAssociee = null;
	  bretelleInfoAssociee = null;
	}
  }

  
  /**
   * Linear scan using BretelleInfo.equals; returns the first matching index, or -1 when the list
   * is empty, the argument is null or nothing matches.
   */
  public int getIndiceRouteAssociee(BretelleInfo bretelleInfoRecherche) {
	
	int indiceRouteAssociee = -1;
	int nbRoutesAssociees = getNbRoutesAssociees();
	
	if( nbRoutesAssociees > 0 && bretelleInfoRecherche != null) {
		
	  boolean trouve = false;
	  int i = 0;
	  boolean fin = false;
	  BretelleInfo bretelleInfoCourant   = null;
	  
	  while(!trouve && !fin ){
		bretelleInfoCourant = (BretelleInfo) listeRoutesAssociees.get( i );
		if( bretelleInfoCourant.equals(bretelleInfoRecherche) ){
		  trouve = true;
		  indiceRouteAssociee = i;
		}
		if( ++i == nbRoutesAssociees  )
		  fin = true;
	  }
	}
	return indiceRouteAssociee;
  }
  
  public void supprimerRouteAssociee( ) {
	// Removes the selected entry, then clears the selection so the next getBretelleInfoAssociee
	// picks the new first entry.
	this.supprimerRouteAssociee(this.bretelleInfoAssociee);
	this.bretelleInfoAssociee = null;
  }
  
  /**
   * @param bretelleInfoRecherche BretelleInfo
   */
 public void supprimerRouteAssociee( BretelleInfo  bretelleInfoRecherche ) {
   // The index is -1 when the entry is absent; removal happens only when LocalisationInfo.estNulle
   // does not accept the index.
   int indiceRouteAssociee = this.getIndiceRouteAssociee(bretelleInfoRecherche);
	if( !LocalisationInfo.estNulle(indiceRouteAssociee) )
	  listeRoutesAssociees.remove( indiceRouteAssociee );
  }

  public void setBretelleInfoAssociee(int numRouteAssociee) {
	// An index past the end gives null instead of an exception; the index must not be negative.
	if( aDesRoutesAssociees() && numRouteAssociee < listeRoutesAssociees.size() )
	  bretelleInfoAssociee = (BretelleInfo) listeRoutesAssociees.get(numRouteAssociee);
	else
	  bretelleInfoAssociee = null;
  }

  public void setBretelleInfoAssociee(BretelleInfo bretelleInfoAssociee) {
	this.bretelleInfoAssociee = bretelleInfoAssociee;
  }

  public BretelleInfo getBretelleInfoAssociee() {
	// Lazily selects the first joined road, so this can still return null when the list is empty.
	if( bretelleInfoAssociee == null )
	  setBretelleInfoAssociee(0);

	return bretelleInfoAssociee;
  }

  @Override
  public String getRoute() {
	if( triRouteAssociee != null )
	  return triRouteAssociee.getRoute();
	return null;
  }

  public TriRoute getTriRouteAssociee() {
	return triRouteAssociee;
  }

  @Override
  public Vector getTronconsSuivant(Enregistrement enregistrementDebutBretelle,
	  ICouche coucheBretelle) {
	return getTronconsSuivant(enregistrementDebutBretelle, coucheBretelle,
		this.listeTronconBretelle);
  }

  @Override
  public Vector getTronconsPrecedent(Enregistrement enregistrementDebutBretelle,
	  ICouche coucheBretelle) {
	return getTronconsPrecedent(enregistrementDebutBretelle, coucheBretelle,
		this.listeTronconBretelle);
  }

  /**
   * Walks forward from the given segment and returns the chained InfoTroncon items in order, each
   * marked with whether its points were reversed.
   */
  public Vector getTronconsSuivant(Enregistrement enregistrementDebutBretelle,
	  ICouche coucheBretelle, Vector listeTronconBretelle) {

	boolean finRecherche = false;
	boolean inverser     = false;

	InfoTroncon infoTronconTmp     = null;
	Vector      vector      = new Vector();
	Vector      vecIdgdf             = new Vector();
	
	// InfoTroncon contenant le premier troncon pour lequel on recherche le suivant
	InfoTroncon infoTroncon;
	
	infoTroncon = new InfoTroncon(enregistrementDebutBretelle,coucheBretelle);
	// DF value "2" marks a segment drawn against its direction, so its points are swapped before
	// the walk starts.
	if( infoTroncon.getDF().equals("2") ){
	  inverser = true;
	  infoTroncon.inverserPoints();
	}

	LocalisationInfo.ecrireLog("+--> TRI troncon suivant bretelle");
	while( !finRecherche ) {

	  // Read before the search, so the visited check below applies to the segment the walk is
	  // leaving.
	  String idgdfCourant = infoTroncon.getIdgdf();
	  // The search tries three matches in turn: a direct match ignoring DF, then a reversed match
	  // that sets inverser, then a DF-based match that sets inverser when the found DF is "2".
	  if( inverser ) {
		inverser = false;
		LocalisationInfo.ecrireLog("+--> Recherche bretelle precedente");
		infoTronconTmp = rechercherTronconSuivantDansListeContrainteGeographiqueNoDFIdgdfCouche(
			listeTronconBretelle, infoTroncon);
		if( infoTronconTmp == null ) {
		  infoTronconTmp = rechercherTronconInverseSuivantDansListeContrainteGeographiqueNoDFIdgdfCouche(
			  listeTronconBretelle, infoTroncon);
		  if( infoTronconTmp == null ) {
			infoTronconTmp = rechercherTronconSuivantDansListeContrainteGeographiqueDFIdgdfCouche(
				listeTronconBretelle, infoTroncon);
			if( infoTronconTmp != null && infoTronconTmp.getDF().equals("2") )
			  inverser = true;
		  }
		  else inverser = true;
		}
	  }
	  else {
		LocalisationInfo.ecrireLog("+--> Recherche bretelle precedente");
		infoTronconTmp = rechercherTronconSuivantDansListeContrainteGeographiqueNoDFIdgdfCouche(
			listeTronconBretelle, infoTroncon);
		if( infoTronconTmp == null ) {
		  infoTronconTmp = rechercherTronconInverseSuivantDansListeContrainteGeographiqueNoDFIdgdfCouche(
			  listeTronconBretelle, infoTroncon);
		  if( infoTronconTmp == null ) {
			// After a non-reversed step the last match is made by layer only, without the idgdf
			// condition used after a reversed step.
			infoTronconTmp = this.rechercherTronconSuivantDansListeContrainteGeographiqueDFCouche(
				listeTronconBretelle, infoTroncon);
			if( infoTronconTmp != null && infoTronconTmp.getDF().equals("2") )
			  inverser = true;
		  }
		  else inverser = true;
		}
	  }

	  // Si un troncon a un idgdf qui est deja dans la liste on sort de la recherche
	  // car on a deja parcouru ce troncon
	  if( infoTronconTmp != null
		  && !LocalisationInfo.estDejaParcouru(vecIdgdf, idgdfCourant) ) {
		infoTronconTmp.setInverse(inverser);
		LocalisationInfo.ecrireLog("+--> Ajout bretelle");
		vector.add(infoTronconTmp);
		// The cursor takes the found segment and is reversed again if needed, so the next search
		// starts from its far end in traffic direction.
		infoTroncon.set(infoTronconTmp);
		vecIdgdf.add(idgdfCourant);
		if( inverser )
		  infoTroncon.inverserPoints();
	  }
	  else finRecherche = true;
	}// while
	LocalisationInfo.ecrireLog("+--> Fin recherche");
	return vector;
  }

  /**
   * Walks backward with the same three-step search as getTronconsSuivant, but with
   * preceding-segment matches.
   */
  public Vector getTronconsPrecedent(Enregistrement enregistrementDebutBretelle,
	  ICouche coucheBretelle, Vector listeTronconBretelle) {

	boolean finRecherche = false;
	boolean inverser     = false;
	
	InfoTroncon          infoTronconTmp     = null;
	Vector                     vector      = new Vector();
	// The visited list starts from the idgdfs of the following walk, so the backward walk stops
	// where it meets segments already taken forward.
	Vector               vecIdgdf = this.getListeIdgdfSuivant();
	InfoTroncon                    infoTroncon       = new InfoTroncon(enregistrementDebutBretelle,coucheBretelle);

	if( infoTroncon.getDF().equals("2") ){
	  inverser = true;
	  infoTroncon.inverserPoints();
	}

	LocalisationInfo.ecrireLog("+--> TRI troncon precedent bretelle");
	while( !finRecherche ) {

	  String idgdfCourant = infoTroncon.getIdgdf();

	  if( inverser ) {
		inverser = false;
		LocalisationInfo.ecrireLog("+--> Recherche bretelle precedente");
		infoTronconTmp = this.rechercherTronconPrecedentDansListeContrainteGeographiqueNoDFIdgdfCouche(
			listeTronconBretelle, infoTroncon);
		if( infoTronconTmp == null ) {
		  infoTronconTmp = rechercherTronconInversePrecedentDansListeContrainteGeographiqueNoDFIdgdfCouche(
			  listeTronconBretelle, infoTroncon);
		  if( infoTronconTmp == null ) {
			infoTronconTmp = rechercherTronconPrecedentDansListeContrainteGeographiqueDFIdgdfCouche(
				listeTronconBretelle, infoTroncon);
			if( infoTronconTmp != null && infoTronconTmp.getDF().equals("2") )
			  inverser = true;
		  }
		  else inverser = true;
		}
	  }
	  else {
		LocalisationInfo.ecrireLog("+--> Recherche bretelle precedente");
		infoTronconTmp = this.rechercherTronconPrecedentDansListeContrainteGeographiqueNoDFIdgdfCouche(
			listeTronconBretelle, infoTroncon);
		if( infoTronconTmp == null ) {
		  infoTronconTmp = rechercherTronconInversePrecedentDansListeContrainteGeographiqueNoDFIdgdfCouche(
			  listeTronconBretelle, infoTroncon);
		  if( infoTronconTmp == null ) {
			// As in the forward walk, a step after a non-reversed segment ends with a match by
			// layer only.
			infoTronconTmp = rechercherTronconPrecedentDansListeContrainteGeographiqueDFCouche(
				listeTronconBretelle, infoTroncon);
			if( infoTronconTmp != null && infoTronconTmp.getDF().equals("2") )
			  inverser = true;
		  }
		  else inverser = true;
		}
	  }
	  // Si un troncon a un idgdf qui est deja dans la liste on sort de la recherche
	  // car on a deja parcouru ce troncon
	  if( infoTronconTmp != null && !LocalisationInfo.estDejaParcouru(vecIdgdf, idgdfCourant) ) {
		infoTronconTmp.setInverse(inverser);
		vector.add(infoTronconTmp);
		infoTroncon.set(infoTronconTmp);
		vecIdgdf.add(idgdfCourant);
		if( inverser )
		  infoTroncon.inverserPoints();
	  }
	  else finRecherche = true;
	}// while
	return vector;
  }

}
