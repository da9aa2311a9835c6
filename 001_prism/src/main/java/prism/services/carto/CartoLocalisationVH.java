/*
 * Adapts the map localisation base class to locate road data without drawing anything, since every
 * user-interface hook here is empty. It turns PR ranges, road sections (Troncon) and AlertC
 * messages into a located Localisation. initialisationLocalisationInfoApres must be called once a
 * configuration is available, because it sets the shared static LocalisationInfo settings. Each
 * locating method runs a base-class localisation, then checks localisationCourante, which holds
 * the latest result.
 */
package prism.services.carto;

import gls.geometry.GeoPoint;
import gls.geometry.Geometry;
import gls.localisation.Localisation;
import gls.localisation.LocalisationInfo;
import gls.localisation.alertc.LocalisantAlertc;
import gls.localisation.pr.LocalisantPr;
import gls.outils.GLS;
import gls.outils.fichier.FichierCONFIG;
import gls.outils.ui.carto.CartoLocalisation;

import java.awt.geom.Point2D;
import java.util.Vector;

import prism.commun.Troncon;

import braleVo.InfosAlertC;

public class CartoLocalisationVH extends CartoLocalisation {
	/**
	 * Configuration given to initialisationLocalisationInfoApres; null until that call, and
	 * returned by getConfig.
	 */
	private FichierCONFIG config;
	
	public CartoLocalisationVH(String cheminParametres, String nomCarto) throws Exception {
		super(cheminParametres, nomCarto);
	}
	
	/**
	 * Errors reported through this hook are dropped; the locating methods below detect failure by
	 * checking localisationCourante afterwards.
	 */
	public void erreurLocalisation(Exception e) { }

	protected void initialisationLocalisationInfo() { }
	
	/**
	 * The LocalisationInfo fields set here are static, so they apply to every localisation in the
	 * process; for instance margeRechercheRoute takes the distanceRechercheEvenements key, with
	 * 2000 as the default given to getInt.
	 */
	public void initialisationLocalisationInfoApres(FichierCONFIG config) {
		this.config = config;
		
		// Initialisation des données de localisation
		 LocalisationInfo.initialiser(config, carte);
		 // The AlertC reference file is read from the carto configuration folder, named after the
		 // map with the .alertc extension.
		 LocalisationInfo.initialiserAlertc(cheminConfigCarto.concat(nomCarto).concat(".alertc"));
		 
		// Precision de la localisation des données
		 LocalisationInfo.departementPrObligatoire = false;
		 LocalisationInfo.correctionAutoAbscissePr = true;
		 LocalisationInfo.differenceMaximumCorrectionAutoAbscissePr = config.getInt("differenceMaximumCorrectionAutoAbscissePr", 400);
		 LocalisationInfo.gestionRouteSansReferentiel = config.getBoolean("gestionRouteSansReferentiel", true);
		 LocalisationInfo.autoriserPrNonConsecutif = true;
		 LocalisationInfo.gestionFinRoute = false;
		 LocalisationInfo.margeRechercheRoute = config.getInt("distanceRechercheEvenements", 2000);
		 LocalisationInfo.zoneUTM = config.getInt("zoneUTM", 30);
		 LocalisationInfo.hemisphereUTM = config.getString("hemisphereUTM", "N");
		 LocalisationInfo.prSensRoute = true;
		 LocalisationInfo.POSITION_DEFAUT = "q";
	}
	
	protected void chargerThemes() { }
	
	public void clic(GeoPoint point, String outil) { }

	public void clicDroit(GeoPoint point, String outil) { }

	public void clicOutilMetier(String outil) { }

	/**
	 * An uninitialised or unpositioned result is rejected as well as a null one, so callers only
	 * receive a positioned Localisation.
	 */
	public Localisation getLocalisationAtPr(LocalisantPr prDebut, LocalisantPr prFin, String route) throws Exception {
		localisationPR(prDebut, prFin, route);
		if (localisationCourante == null || !localisationCourante.estInitialisee() || !localisationCourante.estPositionnee())
			throw new Exception("ERREUR DE POSITIONNEMENT PR");
		
		return localisationCourante;
	}
	
	public void localisationAt(Localisation localisation) { }	
	
	protected Localisation getNouvelleLocalisation() {
		Localisation localisation = new Localisation();
		localisation.setAutoriserLocalisationSansRoute(true);
		return localisation;
	}
	
	@Override
	public void localisationPR(LocalisantPr prDebut, LocalisantPr prFin,
			String axe) throws Exception {
		// Clearing the previous result first means that if the base call sets no new result, the
		// null check in getLocalisationAtPr catches it instead of returning a stale one.
		localisationCourante = null;
		super.localisationPR(prDebut, prFin, axe);
	}
	
	protected FichierCONFIG getConfig() {
		return config;
	}
	
	/**
	 * Joins the PR number and its abscissa with a plus sign, e.g. PR 12 at abscissa 350 gives a
	 * string of the form 12+350.
	 */
	private String getLocalisantPrDebut(Troncon troncon) {
		return	GLS.getString(Integer.valueOf(troncon.getPrDebut())).concat("+")
		.concat(GLS.getString(Integer.valueOf(troncon.getAbscissePrDebut())));
	}

	private String getLocalisantPrFin(Troncon troncon) {
		return	GLS.getString(Integer.valueOf(troncon.getPrFin())).concat("+")
		.concat(GLS.getString(Integer.valueOf(troncon.getAbscissePrFin())));
	}
	
	/**
	 * Uses the string form of the PR localisation; the located points are converted to Point2D
	 * values, and an unpositioned result raises an exception naming the section.
	 */
	public Vector<Point2D.Double> localisationAt(Troncon troncon) throws Exception {
		localisationPR(getLocalisantPrDebut(troncon), getLocalisantPrFin(troncon),
				troncon.getAxe());
		if (localisationCourante.estPositionnee())
			return Geometry.toPoint2D(localisationCourante.getListePoints());
		else throw new Exception("IMPOSSIBLE DE LOCALISER LE TRONCON ".concat(troncon.toString()));
	}
	
	/**
	 * Nothing is returned: on success the result stays in localisationCourante for the caller to
	 * read.
	 */
	public void localisationAt(InfosAlertC infosAlertc) throws Exception {
		localisationAlertc(getLocalisantAlertcDebut(infosAlertc), getLocalisantAlertcFin(infosAlertc), getSensAlertc(infosAlertc));
		
		if(!localisationCourante.estPositionnee()){
			throw new Exception("IMPOSSIBLE DE LOCALISER AUX POINTS " + infosAlertc.getPrimaryLocation()
					+ " -- " + infosAlertc.getSecondaryLocation());	
		}
	}
	
	/**
	 * Positive gives P, negative gives N, and any other value gives B; a null direction throws
	 * NullPointerException from equals.
	 */
	public static String getSensAlertc(InfosAlertC infosAlertc) {
		if (infosAlertc.getDirection().equals("positive"))
			return "P";
		else if (infosAlertc.getDirection().equals("negative"))
			return "N";
		else 
			return "B";
	}
	
	/**
	 * The start reference is the primary location code with its primary offset;
	 * getLocalisantAlertcFin does the same with the secondary pair.
	 */
	public static LocalisantAlertc getLocalisantAlertcDebut(InfosAlertC infosAlertC){
		LocalisantAlertc alertcDebut = new LocalisantAlertc();
		alertcDebut.setLocalisant(infosAlertC.getPrimaryLocation());
		alertcDebut.setDistanceAlertc(infosAlertC.getPrimaryOffset());
		return alertcDebut;
	}
	
	public static LocalisantAlertc getLocalisantAlertcFin(InfosAlertC infosAlertC){
		LocalisantAlertc alertcFin = new LocalisantAlertc();
		alertcFin.setLocalisant(infosAlertC.getSecondaryLocation());
		alertcFin.setDistanceAlertc(infosAlertC.getSecondaryOffset());
		return alertcFin;
	}
	
	public void dessinerLocalisation(Localisation localisation) { }
}
