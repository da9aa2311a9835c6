package gls.localisation;

import symelin.Enregistrement;
import symelin.ICouche;
import symelin.IFichierCont;
import symelin.IFichierDon;

import gls.geometry.GeoPoint;
import gls.geometry.GeoPoints;
import gls.geometry.GeoPositionnement;
import gls.geometry.Geometry;
import gls.localisation.alertc.LocalisantAlertc;
import gls.localisation.pr.LocalisantPr;
import gls.localisation.recherche.Recherche;
import gls.outils.GLS;

import java.util.Iterator;
import java.util.Vector;

/**
 * Une classe regroupant les informations sur un tronçon mais aussi d'autres informations
 * (Enregistrement ne contient que les champs mais pas les coordonnées, les points d'entrées ou de sorties...)
 */
public class InfoTroncon {
	
	// Enregistrement et couche d'origine du tronçon
	private Enregistrement troncon;
	/**
	 * Without a layer there is no geometry, so getX and getY return null.
	 */
	private ICouche couche;
	
	// Informations suplémentaires
	private GeoPoint pointDebut;
	private GeoPoint pointFin;
	private String DF;
	private String type;
	private String idgdfDeb;
	private String idgdfFin;
	private String idgdf;
	/**
	 * When non-null, this array overrides the record's field values for reads and is what modifier
	 * writes back.
	 */
	private String[] valeurs = null;
	
	// True si le tronçon est parcouru dans le sens inverse de sa géométrie
	private boolean inverse;
	
	/**
	 * Default inversion flag for getPR(), getAlertc() and getAbscissesReferentiel(int). No method
	 * here changes it.
	 */
	private boolean appliquerInversion = true;
	
	
	/**
	 * Construit un InfoTroncon vide.
	 */
	public InfoTroncon(){
		super();
	}
	
	/**
	 * Construit un InfoTroncon à partir d'un enregistrement.
	 * tronçon sans géométrie
	 */
	public InfoTroncon(Enregistrement troncon){
		super();
		this.troncon = troncon;
	}
	
	
	/**
	 * Construit un InfoTroncon à partir d'un enregistrement et d'une couche.
	 * initialise pointDebut, pointFin, DF, type, idgdfDeb, idgdfFin, idgdf et les valeurs
	 */
	public InfoTroncon(Enregistrement troncon, ICouche couche){
		this.couche = couche;
		this.troncon = troncon;
		if (troncon != null) {
			if (couche != null) {
				// Points extrêmes de la géométrie
				float[] listeX = couche.getCont().getX(troncon.getNum());
				float[] listeY = couche.getCont().getY(troncon.getNum());
				pointDebut = new GeoPoint(listeX[0], listeY[0]);
				pointFin   = new GeoPoint(listeX[listeX.length-1], listeY[listeY.length-1]);
			}
			// A failing field read here is swallowed, so the fields after it stay null.
			// set(Enregistrement, ICouche) lets the same failure propagate instead.
			try{
				// Field positions used throughout: 0 IDGDF, 1 name, 2 and 3 start and end IDGDF, 4
				// length, 6 and 7 PR names and abscissas, 8 and 9 ALERTC names and abscissas, 10
				// DF, 11 type.
				DF       = troncon.getValeur(LocalisationInfo.CHAMP_SENS_ROUTE);
				type     = troncon.getValeur(LocalisationInfo.CHAMP_TYPE_ROUTE);
				idgdfDeb = troncon.getValeur(LocalisationInfo.CHAMP_IDGDFDEB_ROUTE);
				idgdfFin = troncon.getValeur(LocalisationInfo.CHAMP_IDGDFFIN_ROUTE);
				idgdf    = troncon.getValeur(LocalisationInfo.CHAMP_IDGDF_ROUTE);
			} catch (Exception ex){
				
			}
			// Once set, this array takes precedence over the record for getValeur and getValeurs.
			valeurs = troncon.getValeurs();
		} else {
			couche   = null;
			DF       = null;
			type     = null;
			idgdfDeb = null;
			idgdfFin = null;
			idgdf    = null;
			valeurs  = null;
		}
	}
	
	/**
	 * Construit un InfoTroncon à partir d'un autre InfoTroncon.
	 */
	public InfoTroncon(InfoTroncon infoTroncon){
		super();
		this.set(infoTroncon);
	}
	
	/**
	 * Modifie l'InfoTroncon courant à partir d'un enregistrement et d'une couche.
	 * initialise pointDebut, pointFin, DF, type, idgdfDeb, idgdfFin, idgdf et les valeurs
	 */
	public void set(Enregistrement troncon, ICouche couche){
		this.couche = couche;
		this.troncon = troncon;
		if (troncon != null) {
			if (couche != null) {
				// Points extrêmes de la géométrie
				float[] listeX = couche.getCont().getX(troncon.getNum());
				float[] listeY = couche.getCont().getY(troncon.getNum());
				pointDebut = new GeoPoint(listeX[0], listeY[0]);
				pointFin   = new GeoPoint(listeX[listeX.length-1], listeY[listeY.length-1]);
			}
			DF       = troncon.getValeur(LocalisationInfo.CHAMP_SENS_ROUTE);
			type     = troncon.getValeur(LocalisationInfo.CHAMP_TYPE_ROUTE);
			idgdfDeb = troncon.getValeur(LocalisationInfo.CHAMP_IDGDFDEB_ROUTE);
			idgdfFin = troncon.getValeur(LocalisationInfo.CHAMP_IDGDFFIN_ROUTE);
			idgdf    = troncon.getValeur(LocalisationInfo.CHAMP_IDGDF_ROUTE);
			valeurs   = troncon.getValeurs();
		} else {
			couche   = null;
			DF       = null;
			type     = null;
			idgdfDeb = null;
			idgdfFin = null;
			idgdf    = null;
			valeurs  = null;
		}
	}

	/**
	 * Modifie l'InfoTroncon courant à partir d'un autre InfoTroncon.
	 */
	public void set(InfoTroncon infoTroncon){
		// References are copied, not contents. When the source holds a non-null valeurs array,
		// both objects share that array, so a later ajouterPr or supprimerAlertc on one changes
		// the other's cached fields. appliquerInversion is not copied.
		this.pointDebut = infoTroncon.getPointDebut();
		this.pointFin   = infoTroncon.getPointFin();
		this.DF         = infoTroncon.getDF();
		this.type       = infoTroncon.getType();
		this.idgdfDeb   = infoTroncon.getIdgdfDeb();
		this.idgdfFin   = infoTroncon.getIdgdfFin();
		this.idgdf      = infoTroncon.getIdgdf();
		this.troncon    = infoTroncon.getTroncon();
		this.inverse    = infoTroncon.estInverse();
		this.couche     = infoTroncon.getCouche();
		this.valeurs    = infoTroncon.getValeurs();
	}
	
	/**
	 * Modifie l'InfoTroncon courant à partir d'un autre InfoTroncon et de nouvelles valeurs.
	 */
	public void set(InfoTroncon infoTroncon, String[] valeurs){
		this.pointDebut = infoTroncon.getPointDebut();
		this.pointFin   = infoTroncon.getPointFin();
		this.DF         = infoTroncon.getDF();
		this.type       = infoTroncon.getType();
		this.idgdfDeb   = infoTroncon.getIdgdfDeb();
		this.idgdfFin   = infoTroncon.getIdgdfFin();
		this.idgdf      = infoTroncon.getIdgdf();
		this.troncon    = infoTroncon.getTroncon();
		this.inverse    = infoTroncon.estInverse();
		this.couche     = infoTroncon.getCouche();
		this.valeurs    = valeurs;
	}
	
	/**
	 * Retourne le i-ème point du tronçon.
	 */
	public GeoPoint getPoint(int i) throws Exception{
		float[] listeX = this.getX();
		if (i < 0 || listeX.length <= 0 || i >= listeX.length)
			throw new Exception("ERREUR L'INDICE N'EST PAS CORRECT");
			
		float[] listeY = this.getY();
		return new GeoPoint(listeX[i], listeY[i]);
	}
	
	/**
	 * Retourne la série de points du tronçon.
	 */
	public GeoPoints getPoints(){
		GeoPoints points = new GeoPoints();
		
		float[] listeX = this.getX();
		float[] listeY = this.getY();
		
		// getNbPoints calls getX on every iteration. X and Y are both reversed or both left in
		// order, so the indexes match.
		for (int i=0; i<this.getNbPoints(); i++)
			points.ajouter(new GeoPoint(listeX[i], listeY[i]));
		
		return points;
	}
	
	/**
	 * Retourne la série de points du tronçon[iDeb..iFin] de la séquence points.
	 */
	public GeoPoints getPoints(int iDeb, int iFin) throws Exception{
		GeoPoints points = new GeoPoints();
		
		// Bounds are inclusive. iDeb > iFin gives an empty result, and any index outside the
		// geometry throws.
		for (int i=iDeb; i<=iFin; i++) {
			points.ajouter(getPoint(i));
		}
		
		return points;
	}
		
	/**
	 * Retourne le nombre de point du tronçon.
	 */
	public int getNbPoints(){
		return this.getX().length;
	}
	
	/**
	 * Retourne le premier point du tronçon.
	 */
	public GeoPoint getPremierPoint(){
		try {
			return this.getPoint(0);
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Retourne le dernier point du tronçon.
	 */
	public GeoPoint getDernierPoint(){
		try {
			return this.getPoint(this.getNbPoints() - 1);
		} catch(Exception e) {
			return null;
		}
	}
	
	/**
	 * Retourne les abscisses x (X) de la géométrie du tronçon (dans l'ordre inverse si le tronçon est inversé).
	 */
	public float[] getX(){
		if (couche != null && troncon != null) {
			// Only the coordinate arrays follow the inverse flag. pointDebut and pointFin stay in
			// geometry order unless inverserPoints is called. Returns null without a layer or
			// record, which makes getPoint, getPoints and getNbPoints throw.
			return (inverse)? inverserCoordonnees(couche.getCont().getX(troncon.getNum())):couche.getCont().getX(troncon.getNum());
		} else {
			return null;
		}
	}
	
	/**
	 * Retourne les ordonnées y (Y) de la géométrie du tronçon (dans l'ordre inverse si le tronçon est inversé).
	 */
	public float[] getY(){
		if (couche != null && troncon != null) {
			return (inverse)? inverserCoordonnees(couche.getCont().getY(troncon.getNum())):couche.getCont().getY(troncon.getNum());
		} else {
			return null;
		}
	}
	
	/**
	 * Retourne la valeur situé à la position champ.
	 */
	public String getValeur(int champ){
		// Cached values win over the record. An index past the cached array throws. Without a
		// record this returns "", while getValeurs returns null.
		if (troncon != null) {
			if (valeurs == null)
				return troncon.getValeur(champ);
			else
				return valeurs[champ];
		} else
			return "";
	}
	
	/**
	 * Retourne toutes les valeurs des champs.
	 */
	public String[] getValeurs(){
		if (troncon != null) {
			if (valeurs == null)
				return troncon.getValeurs();
			else
				return valeurs;
		} else
			return null;
	}
	
	/**
	 * Retourne le numero du tronçon.
	 */
	public int getNum(){
		if (troncon != null)
			return troncon.getNum();
		else
			return -1;
	}

	/**
	 * Inverse les points de debut et de fin du tronçon.
	 */
	public void inverserPoints(){
		GeoPoint pointTemp = pointDebut;
		pointDebut = pointFin;
		pointFin = pointTemp;
	}
	

	/**
	 * Définit si le tronçon courant est parcouru en sens inverse.
	 */
	public void setInverse(boolean value){
		inverse = value;
	}
	
	
	/**
	 * Définit le sens inverse d'après le champ DF (inverse si DF vaut "2").
	 */
	public void setInverse(){
		// DF must be non-null here. Only the exact value "2" sets reverse traversal.
		inverse = DF.equals("2");
	}
	
	/**
	 * Retourne une valeur indiquant si le tronçon doit être comptée en sens inverse ou non.
	 */
	public boolean estInverse(){
		return inverse;
	}

	/**
	 * Retourne la couche d'origine du tronçon.
	 */
	public ICouche getCouche(){
		return couche;
	}
	
	/**
	 * Retourne le fichier de données de la couche.
	 */
	public IFichierDon getDon(){
		return couche.getDon();
	}
	
	/**
	 * Retourne le cont d'origine de la couche.
	 */
	public IFichierCont getCont(){
		return couche.getCont();
	}
	
	/**
	 * Retourne l'enregistrement du tronçon.
	 */
	public Enregistrement getTroncon(){
		return troncon;
	}
	
	/**
	 * Retourne le point de debut du tronçon.
	 */
	public GeoPoint getPointDebut(){
		return pointDebut;
	}

	/**
	 * Retourne le point de fin du tronçon.
	 */
	public GeoPoint getPointFin(){
		return pointFin;
	}

	/**
	 * Modifie le point de debut du tronçon.
	 */
	public void setPointDebut(GeoPoint pointDebut){
		this.pointDebut = pointDebut;
	}

	/**
	 * Modifie le point de fin du tronçon.
	 */
	public void setPointFin(GeoPoint pointFin){
		this.pointFin = pointFin;
	}
	
	/**
	 * Modifie le champ DF.
	 */
	public void setDF(String DF){
		this.DF = DF;
	}
	
	/**
	 * Modifie le champ TYPE_EQUIVALENT.
	 */
	public void setType(String type){
		this.type = type;
	}
	
	/**
	 * Modifie le champ ID_GDF_DEBUT.
	 */
	public void setIdgdfDeb(String idgdfDeb){
		this.idgdfDeb = idgdfDeb;
	}
	
	/**
	 * Modifie le champ ID_GDF_FIN.
	 */
	public void setIdgdfFin(String idgdfFin){
		this.idgdfFin = idgdfFin;
	}

	/**
	 * Retourne la valeur du champ DF du tronçon.
	 */
	public String getDF(){
		return DF;
	}
	
	/**
	 * Retourne la valeur du champ TYPE_EQUIVALENT du tronçon.
	 */
	public String getType(){
		return type;
	}
	
	/**
	 * Retourne la valeur du champ ID_GDF_DEBUT du tronçon.
	 */
	public String getIdgdfDeb(){
		return idgdfDeb;
	}
	
	/**
	 * Retourne la valeur du champ ID_GDF_FIN du tronçon.
	 */
	public String getIdgdfFin(){
		return idgdfFin;
	}
	
	/**
	 * Modifie la valeur du champ IDGDF du tronçon.
	 */
	public void setIdgdf(String idgdf){
		this.idgdf = idgdf;
	}
	
	
	/**
	 * Retourne la valeur du champ IDGDF du tronçon.
	 */
	public String getIdgdf(){
		return idgdf;
	}
	
	/**
	 * Retourne la longueur du tronçon (-1 si elle est illisible).
	 */
	public int getLongueur(){
		// Field 4 must be an integer string. Any parse failure is logged and yields -1, which
		// callers treat as an unknown length.
		int longueurTroncon = -1;	
		try 
		{
			longueurTroncon = Integer.parseInt(this.getValeur(LocalisationInfo.CHAMP_LONGUEUR_ROUTE));
		}catch (Exception ex){
			LocalisationInfo.ecrireLog("#--> ERREUR LONGUEUR TRONCON DISTANCE DOUBLE SENS" );
		}
		return longueurTroncon;
	}

	/**
	 * Retourne le numéro de département à une distance donnée.
	 */
	public int getDepartementAtDistance(double distance){
		return Recherche.getDepartementAtPoint(Geometry.rechercherPointDistance(this, distance));
	}
	
	/**
	 * Tester si un département est proche pour la distance donnée.
	 */
	public boolean estDepartementProche(LocalisantPr pr, double distance){
		return Recherche.estDepartementProche(pr, Geometry.rechercherPointDistance(this, distance));
	}
	
	/**
	 * Modifie les valeurs du tronçon.
	 */
	public void modifier(String[] valeurs){
		modifier(valeurs, LocalisationInfo.appliquerChangementFinRoute);
	}
	
	/**
	 * Modifie les valeurs du tronçon.
	 */
	public void modifier(String[] valeurs, boolean appliquer){
		// Does nothing unless the layer, values and record are all present. With appliquer false,
		// the values change only in memory until appliquerModifications writes them.
		if (couche != null && valeurs != null && troncon != null) {
			this.valeurs = valeurs;
			if (appliquer)
				couche.getDon().modifieEnreg(troncon.getNum(), this.valeurs );
		}
	}
	
	/**
	 * Rebuilds fields 8 and 9 as ';'-separated lists that stay index-aligned. Any existing entry
	 * equal to the one added is dropped, and the new one goes last. For example, "A;B" / "10;20"
	 * plus B at 25 gives "A;B" / "10;25". It reads with getAlertc(false), so the stored distances
	 * stay in geometry direction. valeurs must be non-null.
	 */
	public void ajouterAlertc(LocalisantAlertc alertcAAjouter){
		if (alertcAAjouter == null || alertcAAjouter.estVide())
			return;
		
		String champLocalisantAlertc = "";
		String champDistanceAlertc   = "";
		
		Iterator iterateurAlertc = getAlertc(false).iterator();
		while (iterateurAlertc.hasNext())
		{
			LocalisantAlertc alertc = (LocalisantAlertc)iterateurAlertc.next();
			if (!alertc.equals(alertcAAjouter)) {
				champLocalisantAlertc += alertc.getEntiteAlertc().getLocalisant() + ";";
				champDistanceAlertc   += alertc.getDistanceAlertc() + ";";
			}
		}
		champLocalisantAlertc += alertcAAjouter.getEntiteAlertc().getLocalisant();
		champDistanceAlertc   += alertcAAjouter.getDistanceAlertc();
		
		valeurs[8] = champLocalisantAlertc;
		valeurs[9] = champDistanceAlertc;
		
		LocalisationInfo.ecrireLog("AJOUT ALERTC " + champLocalisantAlertc + " -- " + champDistanceAlertc );
		
		modifier(valeurs);
	}
	
	/**
	 * Same scheme as ajouterAlertc, applied to the PR fields 6 and 7, with PRs written through
	 * toString(true). It reads with getPR(false) so that stored abscissas are never written back
	 * inverted.
	 */
	public void ajouterPr(LocalisantPr prAAjouter){
		if (prAAjouter == null || prAAjouter.estVide())
			return;
		
		String champLocalisantPr = "";
		String champDistancePr   = "";
		
		Iterator iterateurPr = getPR(false).iterator();
		while (iterateurPr.hasNext())
		{
			LocalisantPr pr = (LocalisantPr)iterateurPr.next();
			if (!pr.equals(prAAjouter)) {
				champLocalisantPr += pr.getEntitePr().toString(true) + ";";
				champDistancePr   += pr.getDistancePr() + ";";
			}
		}
		champLocalisantPr += prAAjouter.getEntitePr().toString(true);
		champDistancePr   += prAAjouter.getDistancePr();
		
		valeurs[6] = champLocalisantPr;
		valeurs[7] = champDistancePr;
		
		LocalisationInfo.ecrireLog("AJOUT PR " + champLocalisantPr + " -- " + champDistancePr );
		
		modifier(valeurs);
	}
	
	/**
	 * Stored abscissa of the traversal start, as ajouterAlertc and ajouterPr write it: for a
	 * section traversed in reverse it is the length. For example, with a length of 500 it returns 500.
	 */
	public int getAbscisseMinimum(){
		if (inverse)
			return getLongueur();
		else
			return 0;
	}
	
	public int getAbscisseMaximum(){
		return getLongueur();
	}
	
	/**
	 * Removes from this section before adding to the destination. Each step writes through
	 * modifier.
	 */
	public void deplacerAlertc(LocalisantAlertc alertcADeplacer, InfoTroncon tronconDestination){
		if (alertcADeplacer == null || tronconDestination == null)
			return;
		
		this.supprimerAlertc(alertcADeplacer);
		tronconDestination.ajouterAlertc(alertcADeplacer);
	}
	
	public void deplacerPr(LocalisantPr prADeplacer, InfoTroncon tronconDestination){
		if (prADeplacer == null || tronconDestination == null)
			return;
		
		this.supprimerPr(prADeplacer);
		tronconDestination.ajouterPr(prADeplacer);
	}
	
	/**
	 * removeElement drops the first equal entry and the reverse loop drops any remaining ones. The
	 * loop runs backwards so that removals do not shift the indexes still to visit. The rest is
	 * rejoined with ';' and no trailing separator. An empty result writes "" into fields 6 and 7,
	 * so estPR becomes false.
	 */
	public void supprimerPr(LocalisantPr prASupprimer){
		if (prASupprimer == null || prASupprimer.estVide())
			return;
		
		Vector<LocalisantPr> listePr = getPR(false);
		String champLocalisantPr = "";
		String champDistancePr   = "";
		
		listePr.removeElement(prASupprimer);
		
		for (int i=listePr.size()-1; i>=0; i--) {
			LocalisantPr pr = listePr.get(i);
			if (pr.equals(prASupprimer)) {
				listePr.remove(i);
			}
		}
		
		for (int i=0; i<listePr.size()-1; i++) {
			LocalisantPr pr = listePr.get(i);
			champLocalisantPr += pr.getEntitePr().toString(true) + ";";
			champDistancePr   += pr.getDistancePr() + ";";
		}
		if (!GLS.estVide(listePr)) {
			LocalisantPr pr = listePr.lastElement();
			champLocalisantPr += pr.getEntitePr().toString(true);
			champDistancePr   += pr.getDistancePr();
		}
		
		valeurs[6] = champLocalisantPr;
		valeurs[7] = champDistancePr;
		
		LocalisationInfo.ecrireLog("AJOUT PR " + champLocalisantPr + " -- " + champDistancePr );
		
		modifier(valeurs);
	}
	
	public void supprimerAlertc(LocalisantAlertc alertcASupprimer){
		if (alertcASupprimer == null)
			return;
		
		
		String champLocalisantAlertc = "";
		String champDistanceAlertc   = "";
		
		Vector<LocalisantAlertc> listeAlertc = getAlertc(false);
		
		for (int i=listeAlertc.size()-1; i>=0; i--) {
			LocalisantAlertc alertc = listeAlertc.get(i);
			if (alertc.equals(alertcASupprimer)) {
				listeAlertc.remove(i);
			}
		}
		
		// Entries are joined with ';' except the last, which is appended without a separator
		// below. An exception while formatting an entry is ignored.
		for (int i=0; i<listeAlertc.size()-1; i++) {
			LocalisantAlertc alertc = listeAlertc.get(i);
			try {	champLocalisantAlertc += alertc.getEntiteAlertc().getLocalisant() + ";";
					champDistanceAlertc   += alertc.getDistanceAlertc() + ";";
			} catch(Exception ex){}
		}
		if (!GLS.estVide(listeAlertc)) {
			LocalisantAlertc alertc = listeAlertc.get(listeAlertc.size() - 1);
			try {
				champLocalisantAlertc += alertc.getEntiteAlertc().getLocalisant();
				champDistanceAlertc   += alertc.getDistanceAlertc();
			} catch(Exception ex){}
		}
		
		
		valeurs[8] = champLocalisantAlertc;
		valeurs[9] = champDistanceAlertc;
		
		LocalisationInfo.ecrireLog("SUPPRIME ALERTC " + champLocalisantAlertc + " -- " + champDistanceAlertc );
				
		modifier(valeurs);
	}
	
	/**
	 * Writes the cached values without checking the layer or record, so both must be set whenever
	 * valeurs is non-null.
	 */
	public void appliquerModifications(){
		if (valeurs != null)
			couche.getDon().modifieEnreg(troncon.getNum(), valeurs );
	}
	
	public String getNom(){
		if (troncon != null)
			return getValeur(LocalisationInfo.CHAMP_NOM_ROUTE);
		
		return null;
	}
	
	
	/**
	 * Retourne une collection de référentiels contenus dans un champ.
	 */
	public Vector getReferentiels(int champReferentiel){
		return LocalisationInfo.recupDonneesLocalisation(getValeur(champReferentiel));
	}

	/**
	 * Retourne une collection d'abscisses de référentiels contenues dans un champ.
	 */
	public Vector getAbscissesReferentiel(int champAbscisseReferentiel){
		return getAbscissesReferentiel(champAbscisseReferentiel, appliquerInversion);
	}
			
	/**
	 * Retourne une collection d'abscisses de référentiels contenues dans un champ.
	 */
	public Vector getAbscissesReferentiel(int champAbscisseReferentiel, boolean appliquerInversion){
		// The inversion turns an abscissa a into longueur - a, so that abscissas count from the
		// traversal start. For example, with a length of 1200 a stored 300 becomes 900. The list
		// is returned unchanged when inversion is off, the section is not inverted, the list is
		// empty, or the length is unreadable (-1). Every entry must parse as an integer or a
		// NumberFormatException escapes.
		Vector listeAbscisses = LocalisationInfo.recupDonneesLocalisation(getValeur(champAbscisseReferentiel));
		
		if (!appliquerInversion || !inverse || listeAbscisses.size() <= 0)
			return listeAbscisses;
		
		int longueurTroncon = getLongueur() ;

		if ( longueurTroncon != -1 ){
			for(int i=0 ; i < listeAbscisses.size() ; i++ ) 
			{
				listeAbscisses.setElementAt(String.valueOf(longueurTroncon - Integer.parseInt((String)listeAbscisses.get(i))), i);
			}
			return listeAbscisses ;
		}else {
			return listeAbscisses ;
		}
	}
	
	/**
	 * Retourne un positionnement géographique (point ou géométrie)
	 */
	public GeoPositionnement getPositionnement(LocalisantAlertc alertc){
		GeoPositionnement position = getPositionnement(alertc.getDistanceAlertc());
		
		if (position != null)
			position.setObjet(alertc);
		
		return position;
	}
	
	/**
	 * Retourne un positionnement géographique (point ou géométrie)
	 */
	public GeoPositionnement getPositionnement(LocalisantPr pr){
		GeoPositionnement position = getPositionnement(pr.getDistancePr());
		
		if (position != null)
			position.setObjet(pr);
		
		return position;
	}
	
	
	/**
	 * Retourne un positionnement géographique (point ou géométrie)
	 */
	public GeoPositionnement getPositionnement(long distance){
		LocalisationInfo.ecrireLog("+--> Distance " + distance );
		
		// Returns null when there is no record or when LocalisationInfo.estNulle rejects the
		// distance.
		if (troncon == null || LocalisationInfo.estNulle(distance))
			return null;
			
		return new GeoPositionnement(this, distance);
	}
	
	
	/**
	 * Tester si le tronçon à des points de repère positionnés
	 */
	public boolean estPR(){
		// A section has PRs exactly when field 6 is non-empty.
		if (troncon != null) 
			return !getValeur(LocalisationInfo.CHAMP_NUMERO_PRPK).equals("");
		else
			return false;
	}
	
	/**
	 * Retourne les pr sour forme de collection localisant/distance
	 */
	public Vector<LocalisantPr> getPR() {
		return getPR(appliquerInversion);
	}
	
	public Vector<LocalisantPr> getPR(boolean appliquerInversion) {
		Vector listePR = getReferentiels(LocalisationInfo.CHAMP_NUMERO_PRPK);
		Vector<LocalisantPr> listeLocalisantPR = new Vector<LocalisantPr>();
		
		Vector listeDistancePR = getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_PRPK, appliquerInversion);
		
		// PR names and abscissas are paired by position. If the counts differ, the error is logged
		// and an empty list is returned, so every PR lookup on this section then finds nothing.
		if (listePR.size() != listeDistancePR.size()) {
			GLS.getLogs().error("### ERREUR INFO LOCALISATION PR # CAUSE " + listePR.size() + " <> " + listeDistancePR.size() + " # IDGDF " + getIdgdf() + " # PR " + getValeur(LocalisationInfo.CHAMP_NUMERO_PRPK) + " # ABSCISSES " + getValeur(LocalisationInfo.CHAMP_DISTANCE_PRPK) );
			return listeLocalisantPR;
		}
		
		for (int i=0; i<listePR.size(); i++) {
			LocalisantPr pr = new LocalisantPr((String)listePR.get(i), (String)listeDistancePR.get(i));
			listeLocalisantPR.add(pr);
		}
		return listeLocalisantPR;
	}
	
	
	/**
	 * Retourne le i-ème PR
	 */
	public LocalisantPr getPR(int i) {
		Vector listeLocalisantPR = getPR();
		if (i >= listeLocalisantPR.size() || i < 0)
			return null;
		return (LocalisantPr)listeLocalisantPR.get(i);
	}
		
	/**
	 * Retourne la localisation d'un pr en particulier (return null si n'existe pas sur ce tronçon)
	 * le filtre baionnette est actif
	 */
	public GeoPositionnement getPositionnementPR(LocalisantPr prRecherche) {
		return getPositionnementPR(prRecherche, true);
	}
	
	/**
	 * Retourne la localisation d'un pr en particulier (return null si n'existe pas sur ce tronçon)
	 * Attention : le filtre baionnette peut être à off
	 */
	public GeoPositionnement getPositionnementPR(LocalisantPr prRecherche, boolean testBaionnette) {
		LocalisantPr pr = getPR(prRecherche, testBaionnette);
		if (pr != null) 
			return getPositionnement(pr);
		else
			return null;
	}
	
	/**
	 * Retourne le PR le plus proche du début de tronçon
	 */
	public LocalisantPr getPrMin(){
		return getPrMin(null, -1, Long.MAX_VALUE);
	}
	
	/**
	 * Retourne le PR le plus proche du début de tronçon (sans prendre en compte le PR à éviter)
	 */
	public LocalisantPr getPrMin(LocalisantPr prAEviter){
		return getPrMin(prAEviter, -1, Long.MAX_VALUE);
	}
	
	/**
	 * Retourne le PR le plus proche du début de tronçon à partir d'une distance minimum
	 */
	public LocalisantPr getPrMin(long distanceMinimum){
		return getPrMin(null, distanceMinimum, Long.MAX_VALUE);
	}
	
	
	/**
	 * Retourne le PR le plus proche du début de tronçon entre deux distances
	 */
	public LocalisantPr getPrMin(long distanceMinimum, long distanceMaximum){
		return getPrMin(null, distanceMinimum, distanceMaximum);
	}
	

	/**
	 * Retourne le PR le plus proche du début de tronçon entre deux distances (sans prendre en compte le PR à éviter)
	 */
	public LocalisantPr getPrMin(LocalisantPr prAEviter, long distanceMinimum, long distanceMaximum){
		// Candidates lie in the half-open interval [distanceMinimum, distanceMaximum). The default
		// minimum of -1 lets a PR at 0 qualify. Distances come from getPR(), so they are in
		// traversal direction. The strict comparison keeps the first of several PRs at the same
		// distance.
		if (!estPR())
			return null;

		int i                     = 0;
		long distanceMin          = distanceMinimum;
		long distanceMax          = distanceMaximum;
		long distanceOk           = Long.MAX_VALUE;
		LocalisantPr pr           = null;
		LocalisantPr prProche     = null;
		
		Vector listePr = getPR();
		for (i=0; i<listePr.size(); i++){
			pr = (LocalisantPr)listePr.get(i);
			long distancePr = pr.getDistancePr();
			if (distancePr >= distanceMin && distancePr < distanceMax && !(pr.equals(prAEviter, pr.estAbscisseNegatif())) && distancePr < distanceOk){
				distanceOk = pr.getDistancePr();
				prProche = pr;
			}
		}
		return prProche;
	}
	
	
	/**
	 * Retourne le PR le plus proche de la fin de tronçon
	 */
	public LocalisantPr getPrMax(){
		return getPrMax(null, -1, Long.MAX_VALUE);
	}
	
	/**
	 * Retourne le PR le plus proche de la fin de tronçon jusqu'à une distance maximum
	 */
	public LocalisantPr getPrMax(long distanceMax){
		return getPrMax(null, -1, distanceMax);
	}
	
	/**
	 * Retourne le PR le plus proche de la fin de tronçon entre deux distances
	 */
	public LocalisantPr getPrMax(long distanceMin, long distanceMax){
		return getPrMax(null, distanceMin, distanceMax);
	}
	

	/**
	 * Retourne le PR le plus proche de la fin de tronçon (sans prendre en compte le PR à éviter)
	 */
	public LocalisantPr getPrMax(LocalisantPr prAEviter){
		return getPrMax(prAEviter, -1, Long.MAX_VALUE);
	}
	
	/**
	 * Retourne le PR le plus proche de la fin de tronçon entre deux distances (sans prendre en compte le PR à éviter)
	 */
	public LocalisantPr getPrMax(LocalisantPr prAEviter, long distanceMinimum, long distanceMaximum){		
		// Candidates lie in the interval (distanceMinimum, distanceMaximum], the mirror of
		// getPrMin. distanceOk starts at -1, so a PR at 0 can still win when the minimum is below
		// 0. Ties keep the first PR in list order.
		if (!estPR())
			return null;

		boolean trouve          = false;
		boolean fin			    = false;
		int i                   = 0;
		long distanceMin        = distanceMinimum;
		long distanceMax        = distanceMaximum;
		long distanceOk         = -1;
		LocalisantPr pr           = null;
		LocalisantPr prProche     = null;
		
		Vector<LocalisantPr> listePr = getPR();
		for (i=0; i<listePr.size(); i++){
			pr = listePr.get(i);
			long distancePr = pr.getDistancePr();
			if (distancePr <= distanceMax && distancePr > distanceMin && !(pr.equals(prAEviter, pr.estAbscisseNegatif())) && distancePr > distanceOk){
				distanceOk = distancePr;
				prProche = pr;
			}
		}
		return prProche;
	}
	
	/**
	 * Retourne le pr du tronçon correspondant au pr recherché (null si absent)
	 */
	public LocalisantPr getPR(LocalisantPr prRecherche) {
		return getPR(prRecherche, true);				   
	}
	
	/**
	 * Retourne le pr du tronçon correspondant au pr recherché (null si absent)
	 */
	public LocalisantPr getPR(LocalisantPr prRecherche, boolean testBaionnette) {
		if (prRecherche == null || !estPR())
			return null;
		
		boolean trouve = false;
		boolean fin = false;
		int i = 0;
		LocalisantPr pr = null;
		Vector listePR = getPR();
		fin = GLS.estVide(listePR);
		while (!trouve && !fin) {
			pr = (LocalisantPr)listePR.get(i);
			
			LocalisationInfo.ecrireLogDebug("PR RECHERCHE " + prRecherche + " - PR " + pr + " " + prRecherche.equals(pr));
			// Returns the first PR that matches. When the search carries a department and the
			// stored PR does not, the match holds only if the department found at the PR's point
			// on the geometry is the same.
			if (prRecherche.equals(pr.getEntitePr(), testBaionnette)) {
				if (prRecherche.aDepartement() && !pr.aDepartement()) {
					if (prRecherche.getDepartement() == getDepartementAtDistance(pr.getDistancePr())) {
						trouve = true;
					}
				} else {
					trouve = true;
				}
			}
			i++;
			fin = i == listePR.size();
		}
		listePR = null;
		
		if (trouve) 
			return pr;
		else {
			pr = null;
			return null;
		}
	}
	
	
	/**
	 * Tester si le tronçon à localisant alertc positionnés
	 */		
	public boolean estAlertc(){
		if (troncon != null) 
			return !getValeur(LocalisationInfo.CHAMP_LOCALISANT_ALERTC).equals("");
		else
			return false;
	}
	
	/**
	 * Retourne la localisation d'un alertc en particulier (return null si n'existe pas sur ce tronçon)
	 */
	public GeoPositionnement getPositionnementAlertc(LocalisantAlertc alertcRecherche) {
		LocalisantAlertc alertc = getAlertc(alertcRecherche);
		
		if (alertc != null)
			return getPositionnement(alertc);
		else
			return null;
	}
	
	/**
	 * Retourne les alertc sour forme de collection localisant/distance
	 */
	public Vector<LocalisantAlertc> getAlertc(){
		return getAlertc(appliquerInversion);
	}
	
	/**
	 * Retourne les alertc sour forme de collection localisant/distance
	 */
	public Vector<LocalisantAlertc> getAlertc(boolean appliquerInversion){
		Vector listeAlertc = getReferentiels(LocalisationInfo.CHAMP_LOCALISANT_ALERTC);
		Vector<LocalisantAlertc> listeLocalisantAlertc = new Vector<LocalisantAlertc>();
		
		Vector listeDistanceAlertc = getAbscissesReferentiel(LocalisationInfo.CHAMP_DISTANCE_ALERTC, appliquerInversion);
		
		if (listeAlertc.size() != listeDistanceAlertc.size()){
			GLS.getLogs().error("### ERREUR INFO LOCALISATION ALERTC # CAUSE " + listeAlertc.size() + " <> " + listeDistanceAlertc.size() + " # IDGDF " + getIdgdf() + " # ALERTC " + getValeur(LocalisationInfo.CHAMP_LOCALISANT_ALERTC) + " # ABSCISSES " + getValeur(LocalisationInfo.CHAMP_DISTANCE_ALERTC));
			return listeLocalisantAlertc;
		}
		
		for (int i=0; i<listeAlertc.size(); i++){
			listeLocalisantAlertc.add(new LocalisantAlertc((String)listeAlertc.get(i), (String)listeDistanceAlertc.get(i)));
		}
		
		return listeLocalisantAlertc;
	}
	
	/**
	 * Retourne le i-ème alertc
	 */
	public LocalisantAlertc getAlertc(int i){
		Vector<LocalisantAlertc> listeLocalisantAlertc = getAlertc();
		if (i >= listeLocalisantAlertc.size() || i < 0)
			return null;
		
		return listeLocalisantAlertc.get(i);
	}
	
	/**
	 * Retourne le localisant alertc du tronçon correspondant à l'alertc recherché (null si absent)
	 */
	public LocalisantAlertc getAlertc(LocalisantAlertc alertcRecherche) {
		if (alertcRecherche == null || !estAlertc())
			return null;
		
		boolean trouve = false;
		boolean fin = false;
		int i = 0;
		LocalisantAlertc alertc = null;
		Vector listeAlertc = getAlertc();
		fin = GLS.estVide(listeAlertc);
		while (!trouve && !fin) {
			alertc = (LocalisantAlertc)listeAlertc.get(i);
			if (alertcRecherche.equals(alertc.getEntiteAlertc())) {
				trouve = true;
			}
			i++;
			fin = i == listeAlertc.size();
		}

		if (trouve) 
			return alertc;
		else
			return null;
	}


	/**
	 * Teste si le tronçon a un point alertc en début
	 */	
	public boolean aAlertcDebut(){
		// Any exception, including a NullPointerException when there is no ALERTC at all, is
		// reported as false.
		try{
			getAlertcDebut();
			return true;
		}catch(Exception ex){
			return false;
		}
	}
	
	public boolean aPrDebut(){
		try{
			getPrDebut();
			return true;
		}catch(Exception ex){
			return false;
		}
	}
	
	public boolean aPrFin(){
		try{
			getPrFin();
			return true;
		}catch(Exception ex){
			return false;
		}
	}
	
	/**
	 * Retourne si le positionnement de début ou de fin est au début ou à la fin du tronçon
	 */
	public static boolean estAlertcFin(InfoTroncon troncon, LocalisantAlertc alertc){
		return estAlertcFin(troncon, alertc, true);
	}
	
	public static boolean estAlertcDebut(InfoTroncon troncon, LocalisantAlertc alertc){
		return estAlertcDebut(troncon, alertc, true);
	}
	
	/**
	 * Retourne si le positionnement de début ou de fin est au début ou à la fin du tronçon
	 */
	public static boolean estAlertcFin(InfoTroncon troncon, LocalisantAlertc alertc, boolean inverser){
		if (inverser)
			return estAlertcFin(troncon, alertc, troncon.getAbscisseMaximum());
		else
			return estAlertcFin(troncon, alertc, troncon.getLongueur());	
	}
	
	public static boolean estAlertcDebut(InfoTroncon troncon, LocalisantAlertc alertc, boolean inverser){
		if (inverser)
			return estAlertcDebut(troncon, alertc, troncon.getAbscisseMinimum());
		else
			return estAlertcDebut(troncon, alertc, 0);	
	}
	
	private static boolean estAlertcFin(InfoTroncon troncon, LocalisantAlertc alertc, double abscisseMaximum){
		if (troncon == null || alertc == null)
			return false;
		
		// The long distance is compared exactly with the double bound. An unreadable length gives
		// -1 and so matches nothing in practice.
		if (alertc.getDistanceAlertc() == abscisseMaximum)
			return true;
		else
			return false;
	}
	
	private static boolean estAlertcDebut(InfoTroncon troncon, LocalisantAlertc alertc, double abscisseMinimum){
		if (alertc == null)
			return false;
		
		if (alertc.getDistanceAlertc() == abscisseMinimum)
			return true;
		else
			return false;
	}
	
	/**
	 * Teste si le tronçon a un point alertc en fin
	 */	
	public boolean aAlertcFin(){
		try{
			getAlertcFin();
			return true;
		}catch(Exception ex){
			return false;
		}
	}

	/**
	 * Retourne pour un tronçon le point en début SI IL EXISTE  
	 */	
	public LocalisantAlertc getAlertcDebut() throws Exception{
		// A null result from getAlertcMin throws a NullPointerException, which aAlertcDebut treats
		// as "no start point".
		// getAlertcMin reads the abscissas counted from the traversal start, so the start is 0.
		LocalisantAlertc alertcMin = getAlertcMin();
		if (alertcMin.getDistanceAlertc() == 0)
			return alertcMin;
		else
			throw new Exception("AUCUN POINT ALERTC EN DEBUT DE TRONCON");
	}
	
	public LocalisantPr getPrDebut() throws Exception{
		LocalisantPr prMin = getPrMin();
		// The PR start test compares with 0 whatever the direction, like getAlertcDebut.
		if (prMin.getDistancePr() == 0)
			return prMin;
		else
			throw new Exception("AUCUN PR EN DEBUT DE TRONCON");
	}
	
	public LocalisantPr getPrFin() throws Exception{
		LocalisantPr prMax = getPrMax();
		if (prMax.getDistancePr() == getAbscisseMaximum())
			return prMax;
		else
			throw new Exception("AUCUN PR EN FIN DE TRONCON");
	}
	
	
	/**
	 * Retourne pour un tronçon le point en fin SI IL EXISTE  
	 */	
	public LocalisantAlertc getAlertcFin() throws Exception{
		LocalisantAlertc alertcMax = getAlertcMax();
		if (alertcMax.getDistanceAlertc() == getAbscisseMaximum())
			return alertcMax;
		else
			throw new Exception("AUCUN POINT ALERTC EN FIN DE TRONCON");
	}
	

	/**
	 * Retourne la localisaant alertc le plus proche du début de tronçon
	 */
	public LocalisantAlertc getAlertcMin(){
		return getAlertcMin(null, -1, Long.MAX_VALUE);
	}
	
	/**
	 * Retourne la localisaant alertc le plus proche du début de tronçon (sans prendre en compte l'alertc à éviter)
	 */
	public LocalisantAlertc getAlertcMin(LocalisantAlertc alertcAEviter){
		return getAlertcMin(alertcAEviter, -1, Long.MAX_VALUE);
	}
	
	/**
	 * Retourne la localisaant alertc le plus proche du début de tronçon à partir d'une distance minimum
	 */
	public LocalisantAlertc getAlertcMin(long distanceMinimum){
		return getAlertcMin(null, distanceMinimum, Long.MAX_VALUE);
	}
	
	/**
	 * Retourne la localisaant alertc le plus proche du début de tronçon entre deux distances
	 */
	public LocalisantAlertc getAlertcMin(long distanceMinimum, long distanceMaximum){
		return getAlertcMin(null, distanceMinimum, distanceMaximum);
	}
	

	/**
	 * Retourne la localisaant alertc le plus proche du début de tronçon entre deux distances (sans prendre en compte l'alertc à éviter)
	 */
	public LocalisantAlertc getAlertcMin(LocalisantAlertc alertcAEviter, long distanceMinimum, long distanceMaximum){
		if (!estAlertc())
			return null;
	
		int i = 0;
		long distanceMin = distanceMinimum;
		long distanceMax = distanceMaximum;
		long distanceOk = Long.MAX_VALUE;
		LocalisantAlertc alertc = null;
		LocalisantAlertc alertcProche = null;
		Vector listeAlertc = getAlertc();
		for (i=0; i<listeAlertc.size(); i++){
			alertc = (LocalisantAlertc)listeAlertc.get(i);
			long distanceAlertc = alertc.getDistanceAlertc();
			// Unlike getPrMin, the entry to skip is matched with plain equals. The interval is
			// [distanceMinimum, distanceMaximum), and ties keep the first entry.
			if (distanceAlertc >= distanceMin && distanceAlertc < distanceMax && !alertc.equals(alertcAEviter) && distanceAlertc < distanceOk){
				distanceOk = alertc.getDistanceAlertc();
				alertcProche = alertc;
			}
		}
		return alertcProche;
	}
	
	/**
	 * Retourne la localisaant alertc le plus proche de la fin de tronçon
	 */
	public LocalisantAlertc getAlertcMax(){
		return getAlertcMax(null, -1, Long.MAX_VALUE);
	}
	
	/**
	 * Retourne la localisaant alertc le plus proche de la fin de tronçon jusqu'à une distance maximum
	 */
	public LocalisantAlertc getAlertcMax(long distanceMax){
		return getAlertcMax(null, -1, distanceMax);
	}
	
	/**
	 * Retourne la localisaant alertc le plus proche de la fin de tronçon entre deux distances
	 */
	public LocalisantAlertc getAlertcMax(long distanceMin, long distanceMax){
		return getAlertcMax(null, distanceMin, distanceMax);
	}
	

	/**
	 * Retourne la localisaant alertc le plus proche de la fin de tronçon (sans prendre en compte l'alertc à éviter)
	 */
	public LocalisantAlertc getAlertcMax(LocalisantAlertc alertcAEviter){
		return getAlertcMax(alertcAEviter, -1, Long.MAX_VALUE);
	}
	
	/**
	 * Retourne la localisaant alertc le plus proche de la fin de tronçon entre deux distances (sans prendre en compte l'alertc à éviter)
	 */
	public LocalisantAlertc getAlertcMax(LocalisantAlertc alertcAEviter, long distanceMinimum, long distanceMaximum){
		if (!estAlertc())
			return null;
		
		int i = 0;
		long distanceMin = distanceMinimum;
		long distanceMax = distanceMaximum;
		long distanceOk = -1;
		LocalisantAlertc alertc = null;
		LocalisantAlertc alertProche = null;
		Vector listeAlertc = getAlertc();
		for (i=0; i<listeAlertc.size(); i++){
			alertc = (LocalisantAlertc)listeAlertc.get(i);
			long distanceAlertc = alertc.getDistanceAlertc();
			LocalisationInfo.ecrireLog("LOC ALERTC MAX " + alertc + " - " + distanceMinimum + " - " + distanceMaximum );
			// Interval (distanceMinimum, distanceMaximum]. Each candidate is logged before the
			// test.
			if (distanceAlertc <= distanceMax && distanceAlertc > distanceMin && !(alertc.equals(alertcAEviter)) && distanceAlertc > distanceOk){
				distanceOk = distanceAlertc;
				alertProche = alertc;
			}
		}
		return alertProche;
	}
	
	/**
	 * Retourne le point d'intersection entre ce tronçon et un autre tronçon
	 */
	public GeoPoint getIntersectionPoint(InfoTroncon infoTroncon) throws Exception{
		return Geometry.getIntersectionPoint(this, infoTroncon);
	}
		
	
	public boolean estUnRondPoint(){
		return LocalisationInfo.estTronconRondPoint(this.troncon);
	}
	
	public boolean estADoubleSens(){
		return LocalisationInfo.estTronconDoubleSens(this.troncon);
	}
	
	public boolean estASensUnique(){
		return LocalisationInfo.estTronconSensUnique(this.troncon);
	}
	
	
	
	/**
	 * Inverse une géométrie (pour l'afficher en sens inverse)
	 */	
	public float[] inverserCoordonnees(float[] listePoints){
		// Returns a new array in reverse order, for example [1, 2, 3] becomes [3, 2, 1]. The input
		// is left unchanged.
		int nbPoints = listePoints.length;
		float[] listePointsInverse = new float[nbPoints];

		for (int i=nbPoints-1; i>=0; i--){
			listePointsInverse[nbPoints-1-i] = listePoints[i];
		}	
		return listePointsInverse;
	}

	
	
	/**
	 * True only when both the record and the layer are absent. A record without a layer is not
	 * null.
	 */
	public boolean estNull(){
		if (troncon == null && couche == null)
			return true;
		else
			return false;
	}
	
	/**
	 * Test si deux tronçons sont identiques.
	 */
	public boolean equals(InfoTroncon troncon){
		// Two sections are equal when their IDGDF is equal. A null IDGDF or a null argument ends
		// in the catch and gives false. This overload does not override Object.equals, so Vector
		// lookups do not use it.
		try {
			if (this.estNull() || troncon.estNull())
				return false;
			
			if (!idgdf.equals(troncon.getIdgdf()))
				return false;
			
			return true;
		} catch(Exception e){
			return false;
		}
	}
	
	
	/**
	 * Test si deux tronçons sont identiques.
	 */
	public boolean equals(Enregistrement troncon){
		try {
			if (this.estNull() || troncon == null)
				return false;
			
			// Compares this IDGDF with field 0 of the record.
			if (!idgdf.equals(troncon.getValeur(LocalisationInfo.CHAMP_IDGDF_ROUTE)))
				return false;
			
			return true;
		} catch(Exception e){
			return false;
		}
	}
	
	public void setValeurs(String[] valeurs){
		this.valeurs = valeurs;
	}
	
}
