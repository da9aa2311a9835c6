/*
 * Builds the localisation engine for one map. It resolves the map, configuration, background and
 * event-type image directories under a parameter root. It loads layers either from a project file
 * or from a supplied list, then copies the Extension key/value settings into the static fields of
 * LocalisationInfo. Callers then locate a point, a start/end pair of points, or PR references
 * taken from ValeurChampLocalisation, PrESVHBean or LocalisationPr, and can list communes, axes,
 * PRs, addresses and their bounds, mostly by delegating to LocalisationInfo. Each locate call
 * builds a fresh Localisation through getNouvelleLocalisation and throws an Exception when it ends
 * up unpositioned. Because the settings live in static fields, constructing another instance
 * overwrites them for every user of LocalisationInfo.
 */
package com.normetec.prism.localisation;

import symelin.Couche;
import symelin.CoucheD;
import symelin.Enregistrement;
import symelin.EntGeo;
import symelin.FichierProjet;
import symelin.ICouche;

import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismcentral.beans.Commune;
import com.normetec.prismcentral.beans.Extension;
import com.normetec.prismcentral.beans.LocalisationPr;
import com.normetec.prismcentral.beans.PrESVHBean;

import gls.geometry.GeoPoint;
import gls.geometry.Geometry;
import gls.localisation.Localisation;
import gls.localisation.LocalisationInfo;
import gls.localisation.pr.LocalisantPr;
import gls.outils.GLS;
import gls.outils.OutilsSymeLin;
import gls.outils.fichier.FichierCONFIG;
import gls.outils.ui.carto.ConstantesCarto;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class CartoLocalisationVH implements ConstantesCarto {

	/**
	 * Set only by initialisationLocalisationInfoApres, which both constructors call last;
	 * getConfig returns it.
	 */
	private FichierCONFIG config;

	public final static boolean AUTORISER_SAISIE_SANS_ROUTE = true;

	/**
	 * Appended to cheminConfigCarto plus nomCarto to name the axe/commune file read during
	 * initialisation.
	 */
	private final static String EXTENSION_FICHIER_AXE_COMMUNE = ".axecommune";
	private final static String EXTENSION_FICHIER_DEPARTEMENT = ".departement";

	/**
	 * Parameter root concatenated with getRepertoireCarto() and no separator added, so the root
	 * must end with one: root "/data/" and nomCarto "vh" give "/data/vh/carto/".
	 */
	protected String cheminCarto;

	protected String cheminConfigCarto;

	protected String cheminImageTypeCarto;

	/**
	 * Assigned only by the constructor taking a layer list; stays null after the project-file
	 * constructor.
	 */
	protected String cheminImageFondCarto;

	protected String nomCarto;

	protected Map<String, List<String>> axesCommunes;

	/**
	 * Layers keyed by name; handed to LocalisationInfo.initialiser and read back by getCouche.
	 */
	protected Map<String, ICouche> couches;

	/**
	 * Copies every key of the extension into a new FichierCONFIG, passing both key and value
	 * through GLS.getString so non-string entries become strings.
	 */
	public static FichierCONFIG getConfigLocalisation(Extension extension) {
		FichierCONFIG config = new FichierCONFIG();
		for (Object k : extension.keySet()) {
			config.ajouterNouvelleValeur(GLS.getString(k), GLS.getString(extension.get(k)));
		}
		return config;
	}

	/**
	 * Reads the layers from the map's .prj project file. The path getters called here are
	 * overridable and read nomCarto, so nomCarto must be assigned first; a subclass override runs
	 * before that subclass's own fields are initialised.
	 */
	public CartoLocalisationVH(String cheminParametres, String nomCarto,
			Extension configuration) throws Exception {
		super();

		this.nomCarto = nomCarto;

		cheminCarto = cheminParametres.concat(GLS
				.getString(getRepertoireCarto(), "/"));
		cheminConfigCarto = cheminParametres.concat(GLS
				.getString(getRepertoireConfig(), "/"));
		cheminImageTypeCarto = cheminParametres.concat(GLS
				.getString(getRepertoireCheminTypeEvenement(), "/"));
		// Project file path is cheminCarto + getNomFichierPrj() (nomCarto as the GLS.getString
		// fallback) + ".prj", e.g. "/data/vh/carto/vh.prj".
		FichierProjet fichierProjet = new FichierProjet(cheminCarto
				+ GLS.getString(this.getNomFichierPrj(), nomCarto) + ".prj",
				cheminCarto);
		couches = new HashMap<String, ICouche>();
		// Wraps each container of the project in a CoucheD keyed by the name OutilsSymeLin derives
		// from its file; a repeated name replaces the earlier layer in the map.
		for (int i = 0; i < fichierProjet.getNbcont(); i++) {
			String nom = OutilsSymeLin.getNomCoucheFichierCont(fichierProjet
					.getFichierCont(i));
			CoucheD d = new CoucheD(fichierProjet, i, nom);
			couches.put(nom, d);
		}
		// Must come after couches is filled, because LocalisationInfo.initialiser receives that
		// map.
		initialisationLocalisationInfoApres(getConfigLocalisation(configuration));

	}

	/**
	 * Uses already loaded layers instead of a project file, and additionally resolves the
	 * background image directory.
	 */
	public CartoLocalisationVH(String cheminParametres, String nomCarto,
			List<Couche> couchesList, Extension configuration) throws Exception {
		super();
		this.nomCarto = nomCarto;

		cheminCarto = cheminParametres.concat(GLS
				.getString(getRepertoireCarto(), "/"));
		cheminConfigCarto = cheminParametres.concat(GLS
				.getString(getRepertoireConfig(), "/"));
		cheminImageFondCarto = cheminParametres.concat(GLS
				.getString(getRepertoireFond(), "/"));
		cheminImageTypeCarto = cheminParametres.concat(GLS
				.getString(getRepertoireCheminTypeEvenement(), "/"));
		couches = new HashMap<String, ICouche>();
		// Keyed by each layer's own name; with duplicate names the last one in the list wins.
		for (Couche c : couchesList) {
			couches.put(c.getNom(),c);
		}
		initialisationLocalisationInfoApres(getConfigLocalisation(configuration));

	}

	protected String getNomFichierConfig() {

		return nomCarto;

	}

	/**
	 * Base name of the .prj file used by the project-file constructor.
	 */
	protected String getNomFichierPrj() {
		return nomCarto;

	}

	/**
	 * Directory getters are relative to the parameter root and all start with nomCarto; overriding
	 * them changes where every path points.
	 */
	protected String getRepertoireCarto() {
		return nomCarto.concat("/carto/");

	}

	protected String getRepertoireConfig() {
		return nomCarto.concat("/config/");

	}

	protected String getRepertoireFond() {
		return nomCarto.concat("/fonds/");

	}

	protected String getRepertoireCheminTypeEvenement() {

		return nomCarto.concat("/images/type/");
	}

	/**
	 * Narrows the point's double coordinates to float, so precision beyond float is lost.
	 */
	public static Position toPosition(GeoPoint p) {
		Position position = new Position();
		position.setX((float)p.getX());
		position.setY((float)p.getY());
		return position;
	}

	/**
	 * Fills LocalisationInfo's static state. initialiser runs first with the config and layers,
	 * then the alertc and axe-commune files are loaded from cheminConfigCarto + nomCarto. The
	 * remaining flags are either hard-coded or read from config keys with the defaults shown.
	 */
	public void initialisationLocalisationInfoApres(FichierCONFIG config)
			{
		this.config = config;

		// Initialisation des donnees localisations
		LocalisationInfo.initialiser(config, couches);
		// File name example: "/data/vh/config/" + "vh" + ".alertc".
		LocalisationInfo.initialiserAlertc(cheminConfigCarto.concat(nomCarto)
				.concat(".alertc"));
		LocalisationInfo.initialiserAxeCommune(cheminConfigCarto
				.concat(nomCarto).concat(EXTENSION_FICHIER_AXE_COMMUNE));

		// Hard-coded, so no config key can change it; the same holds for correctionAutoAbscissePr,
		// autoriserPrNonConsecutif, gestionFinRoute, prSensRoute and POSITION_DEFAUT below.
		LocalisationInfo.departementPrObligatoire = false;

		LocalisationInfo.estLocalisableParPrpk = config.getBoolean("recherchePr", true);

		LocalisationInfo.estLocalisableParAdresse = config
				.getBoolean("rechercheAdresse", false);

		LocalisationInfo.correctionAutoAbscissePr = true;

		// Read under the same name as the field, defaulting to 400 when the key is absent.
		LocalisationInfo.differenceMaximumCorrectionAutoAbscissePr = config
				.getInt("differenceMaximumCorrectionAutoAbscissePr", 400);

		LocalisationInfo.gestionRouteSansReferentiel = config
				.getBoolean("gestionRouteSansReferentiel", true);

		// The current static value is the default, so an absent key leaves it as it was, including
		// a value set by an earlier instance.
		LocalisationInfo.MAP_MATCHING = config.getBoolean(
				"mapMatching", LocalisationInfo.MAP_MATCHING);

		LocalisationInfo.CREER_TRONCON_DYNAMIQUE = config.getBoolean(
				"creerTronconDynamique",
				LocalisationInfo.CREER_TRONCON_DYNAMIQUE);

		LocalisationInfo.autoriserPrNonConsecutif = true;

		LocalisationInfo.gestionFinRoute = false;

		// The config key is distanceRechercheEvenements although it fills margeRechercheRoute; the
		// default is 2000.
		LocalisationInfo.margeRechercheRoute = config.getInt(
				"distanceRechercheEvenements", 2000);

		// Zone 30 and hemisphere "N" apply unless zoneUTM and hemisphereUTM are configured.
		LocalisationInfo.zoneUTM = config.getInt("zoneUTM", 30);

		LocalisationInfo.hemisphereUTM = config.getString(
				"hemisphereUTM", "N");

		LocalisationInfo.prSensRoute = true;

		LocalisationInfo.POSITION_DEFAUT = "q";
	}

	protected FichierCONFIG getConfig() {
		return this.config;
	}

	/**
	 * Wraps the GeoPoint overload for raw coordinates and additionally requires estInitialisee
	 * before returning.
	 */
	public Localisation getLocalisationAtPoint(ValeurChampLocalisation v,
			double x, double y) throws Exception {
		GeoPoint p = new GeoPoint(x, y);

		// toUTM converts p in place, so the failure message below reports the converted
		// coordinates.
		p.toUTM();

		Localisation l = null;

		try {
			l = getLocalisationAtPoint(v, p);

		} catch (Exception e) {
			throw e;
		}

		if (l != null && l.estInitialisee() && l.estPositionnee()) {
			return l;
		}

		throw new Exception("Localisation impossible au point " + p);
	}

	/**
	 * Same flow as the ValeurChampLocalisation variant, but the voie comes from pr.getRd() and no
	 * road lock is applied.
	 */
	public Localisation getLocalisationAtPointPrESVH(PrESVHBean pr,double x,double y) throws Exception {

		GeoPoint p = new GeoPoint(x, y);

		p.toUTM();

		Localisation l = null;

		try {
			l = getLocalisationAtPointPrESVH(pr,p);

		} catch (Exception e) {
			throw e;
		}

		if (l != null && l.estInitialisee() && l.estPositionnee()) {
			return l;
		}

		throw new Exception("Localisation impossible au point " + p);
	}

	/**
	 * Builds a fresh Localisation for v's voie, locks it to v's axe when one is given, then
	 * initialises on p and relocalises; the lock is set before both so they run with it.
	 */
	public Localisation getLocalisationAtPoint(ValeurChampLocalisation v,
			GeoPoint p) throws Exception {
		Localisation l = getNouvelleLocalisation(v);
		if (v != null && !GLS.estVide(v.getAxe())) {
			l.setVerrouillageNomRoute(true, v.getAxe());
		}
		l.initialiser(p);

		l.relocaliser();

		if (l.estPositionnee()) {
			return l;
		}

		throw new Exception("LA LOCALISATION NE S'EST PAS PASSEE CORRECTEMENT");

	}

	/**
	 * Voie taken from pr.getRd(), or "ROUTE" when pr is null.
	 */
	public Localisation getLocalisationAtPointPrESVH(PrESVHBean pr,GeoPoint p) throws Exception {
		Localisation l = getNouvelleLocalisation(pr);
		l.initialiser(p);

		l.relocaliser();

		if (l.estPositionnee()) {
			return l;
		}

		throw new Exception("LA LOCALISATION NE S'EST PAS PASSEE CORRECTEMENT");

	}


	// retourne la localisation totale ou un tronçon
	public Localisation getLocalisationAtPoint(double xdeb, double ydeb,
			double xfin, double yfin, ValeurChampLocalisation v,
			boolean convertirUTM, boolean inverse) throws Exception {

		// Locates the start point, optionally flips direction, then extends the result to the end
		// point along the road or, when no road was found, by appending geometry.
		GeoPoint pdeb = new GeoPoint(xdeb, ydeb);

		GeoPoint pfin = new GeoPoint(xfin, yfin);

		// LA LOCALISATION AU DEBUT

		if (convertirUTM) {
			// Both points are converted only when asked, so callers passing UTM already must set
			// convertirUTM false.
			pdeb.toUTM();
			pfin.toUTM();

		}

		Localisation l = null;

		try {
			l = getLocalisationAtPoint(v, pdeb);

		} catch (Exception e) {
			throw e;
		}

		if (l != null && l.estPositionnee()) {

			// The direction is flipped before the extension to pfin, so the extension follows the
			// inverted direction.
			if (inverse) {
				l.getSens().changer();
			}

			if (!l.estSansRoute()) {

				// distanceAtPoint reports whether the end point could be reached; false ends in an
				// exception rather than a partial result.
				if (l.distanceAtPoint(pfin)) {
					l.relocaliser();

				} else {
					throw new Exception(
							"Localisation impossible au point de fin " + pfin);
				}

			}

			else {

				// Road-less branch dereferences v, so v must be non-null here. More than two X
				// coordinates means v carries its own drawn geometry, which is appended whole;
				// otherwise only the end point is added.
				if (v.getX() != null && v.getX().length > 2) {

					l.getListePoints().addAll(
							Geometry.toGeoPoints(v.getX(), v.getY(),true));

				}

				else {
					// on rajoute le point de fin
					l.getListePoints().add(pfin);
				}

				// Length is recomputed from the full point list, since it now includes the
				// appended points.
				l.setLongueur(Geometry.calculerLongueur(l.getListePoints()));

			}

			return l;

		}
		throw new Exception("Localisation impossible au point d\u00ef\u00bf\u00bdbut " + pdeb);
	}

	/**
	 * Passes a null v, so the voie defaults to "ROUTE" and no axe lock applies; the start PR is
	 * then tagged with the located route.
	 */
	public LocalisantPr getPr(double x, double y) throws Exception {

		Localisation localisation = getLocalisationAtPoint(null, x, y);

		LocalisantPr pr = localisation.getPrDebut();

		pr.setRoute(localisation.getRoute());

		return pr;

	}

	/**
	 * "ROUTE" is the voie used whenever no value is available.
	 */
	protected Localisation getNouvelleLocalisation() {
		return getNouvelleLocalisation("ROUTE");
	}

	protected Localisation getNouvelleLocalisation(ValeurChampLocalisation v) {
		if (v == null) {
			return getNouvelleLocalisation("ROUTE");
		}
		return getNouvelleLocalisation(v.getVoie());
	}

	protected Localisation getNouvelleLocalisation(PrESVHBean pr) {
		if (pr == null) {
			return getNouvelleLocalisation("ROUTE");
		}
		return getNouvelleLocalisation(pr.getRd());
	}

	/**
	 * Every locate call gets its own new instance, with locating allowed even when no road is
	 * found, and its voie set from the argument.
	 */
	protected Localisation getNouvelleLocalisation(String valeurVoie) {
		Localisation localisationCourante = null;

		localisationCourante = new Localisation();

		localisationCourante.setAutoriserLocalisationSansRoute(true);

		localisationCourante.miseAJourVoieLocalisation(valeurVoie);

		return localisationCourante;

	}

	/**
	 * Copies axe, PR and abscissa; the department string goes through GLS.getInt.
	 */
	public static LocalisantPr getLocalisantPr(LocalisationPr localisationPr) {

		LocalisantPr localisantPr = new LocalisantPr();
		localisantPr.setRoute(localisationPr.getAxe());
		localisantPr.setPr(localisationPr.getPr());
		localisantPr.setDistancePr(localisationPr.getAbscisse());

		localisantPr.setDepartement(GLS
				.getInt(localisationPr.getDepartement()));
		return localisantPr;
	}

	/**
	 * Builds the start reference from v's axe, start PR, start abscissa and start department;
	 * getLocalisantPrFin does the same with the end fields.
	 */
	public static LocalisantPr getLocalisantPrDebut(ValeurChampLocalisation v) {

		LocalisantPr localisantPr = new LocalisantPr();
		localisantPr.setRoute(v.getAxe());
		localisantPr.setPr(v.getPrDebut());
		localisantPr.setDistancePr(v.getAbsPrDebut());

		localisantPr.setDepartement(GLS.getInt(v.getDeptDebut()));
		return localisantPr;

	}

	public static LocalisantPr getLocalisantPrFin(ValeurChampLocalisation v) {

		LocalisantPr localisantPr = new LocalisantPr();

		localisantPr.setRoute(v.getAxe());
		localisantPr.setPr(v.getPrFin());
		localisantPr.setDistancePr(v.getAbsPrFin());
		localisantPr.setDepartement(GLS.getInt(v.getDeptFin()));
		return localisantPr;

	}

	/**
	 * The PrESVHBean variants set route, PR and abscissa only; no department is assigned.
	 */
	public static LocalisantPr getLocalisantPrDebut(PrESVHBean pr) {

		LocalisantPr localisantPr = new LocalisantPr();
		localisantPr.setRoute(pr.getRd());
		localisantPr.setPr(pr.getPrDeb());
		localisantPr.setDistancePr(pr.getAbscissePrDeb());

		return localisantPr;

	}

	public static LocalisantPr getLocalisantPrFin(PrESVHBean pr) {

		LocalisantPr localisantPr = new LocalisantPr();

		localisantPr.setRoute(pr.getRd());
		localisantPr.setPr(pr.getPrFin());
		localisantPr.setDistancePr(pr.getAbscissePrFin());
		return localisantPr;

	}

	/**
	 * Passes the end PR as start and the start PR as end, giving the stretch in the opposite
	 * direction.
	 */
	public Localisation getLocalisationInverseAtPr(ValeurChampLocalisation v)
			throws Exception {

		Localisation localisationCourante = localisationPR(v,
				getLocalisantPrFin(v), getLocalisantPrDebut(v), v.getAxe());

		if (localisationCourante != null
				&& localisationCourante.estInitialisee()
				&& localisationCourante.estPositionnee()) {
			return localisationCourante;

		}

		throw new Exception("ERREUR DE POSITIONNEMENT PR");

	}

	/**
	 * Fails unless the result is both initialised and positioned.
	 */
	public Localisation getLocalisationAtPr(ValeurChampLocalisation v)
			throws Exception {

		Localisation localisationCourante = localisationPR(v,
				getLocalisantPrDebut(v), getLocalisantPrFin(v), v.getAxe());

		if (localisationCourante != null
				&& localisationCourante.estInitialisee()
				&& localisationCourante.estPositionnee()) {
			return localisationCourante;

		}

		throw new Exception("ERREUR DE POSITIONNEMENT PR");

	}

	public Localisation getLocalisationAtPr(PrESVHBean pr)
			throws Exception {

		Localisation localisationCourante = localisationPR(pr,
				getLocalisantPrDebut(pr), getLocalisantPrFin(pr), pr.getRd());

		if (localisationCourante != null
				&& localisationCourante.estInitialisee()
				&& localisationCourante.estPositionnee()) {
			return localisationCourante;

		}

		throw new Exception("ERREUR DE POSITIONNEMENT PR");

	}

	/**
	 * Swaps start and end positions and passes inverse=true, so locating starts at v's end point
	 * and the direction is flipped.
	 */
	public Localisation getLocalisationInverseAtPoint(ValeurChampLocalisation v,
			boolean conversionUTM) throws Exception {
		return getLocalisationAtPoint(v.getPositionFin().getX(), v
				.getPositionFin().getY(), v.getPositionDebut().getX(), v
				.getPositionDebut().getY(), v, conversionUTM, true);

	}

	public Localisation getLocalisationAtPoint(ValeurChampLocalisation v,
			boolean conversionUTM) throws Exception {
		return getLocalisationAtPoint(v.getPositionDebut().getX(), v
				.getPositionDebut().getY(), v.getPositionFin().getX(), v
				.getPositionFin().getY(), v, conversionUTM, false);

	}

	/**
	 * Returns the relocalised result unchecked; the getLocalisationAtPr overloads perform the
	 * initialised/positioned check.
	 */
	public Localisation localisationPR(ValeurChampLocalisation v,
			LocalisantPr prDebut, LocalisantPr prFin, String axe)
			throws Exception {
		Localisation localisationCourante = getNouvelleLocalisation(v);
		localisationCourante.relocaliser(prDebut, prFin, axe, true);
		return localisationCourante;
	}

	public Localisation localisationPR(PrESVHBean pr, LocalisantPr prDebut,
			LocalisantPr prFin, String axe) throws Exception {
		Localisation localisationCourante = getNouvelleLocalisation(pr);
		localisationCourante.relocaliser(prDebut, prFin, axe, true);
		return localisationCourante;
	}

	public Localisation getLocalisationAtPr(ValeurChampLocalisation v,
			LocalisationPr prDebut, LocalisationPr prFin) throws Exception {
		// Start and end come from two LocalisationPr, and the axe of the start one is used for the
		// whole stretch.
		Localisation localisationCourante = localisationPR(v,
				getLocalisantPr(prDebut), getLocalisantPr(prFin),
				prDebut.getAxe());

		if (localisationCourante != null
				&& localisationCourante.estInitialisee()
				&& localisationCourante.estPositionnee()) {
			return localisationCourante;

		}

		throw new Exception("ERREUR DE POSITIONNEMENT PR");
	}

	public Localisation getLocalisationAtPr(PrESVHBean pr,
			LocalisationPr prDebut, LocalisationPr prFin) throws Exception {
		Localisation localisationCourante = localisationPR(pr,
				getLocalisantPr(prDebut), getLocalisantPr(prFin),
				prDebut.getAxe());

		if (localisationCourante != null
				&& localisationCourante.estInitialisee()
				&& localisationCourante.estPositionnee()) {
			return localisationCourante;

		}

		throw new Exception("ERREUR DE POSITIONNEMENT PR");
	}

	/**
	 * Using the same PR for start and end locates a single position instead of a stretch.
	 */
	public Localisation getLocalisationAtPr(ValeurChampLocalisation v,
			LocalisationPr prDebut) throws Exception {
		// ON GENERE UNE LOCALISATION COURANTE

		Localisation localisationCourante = localisationPR(v,
				getLocalisantPr(prDebut), getLocalisantPr(prDebut),
				prDebut.getAxe());

		if (localisationCourante != null
				&& localisationCourante.estInitialisee()
				&& localisationCourante.estPositionnee()) {
			return localisationCourante;
		}

		throw new Exception("ERREUR DE POSITIONNEMENT PR");
	}

	public Localisation getLocalisationAtPr(PrESVHBean pr,
			LocalisationPr prDebut) throws Exception {
		// ON GENERE UNE LOCALISATION COURANTE

		Localisation localisationCourante = localisationPR(pr,
				getLocalisantPr(prDebut), getLocalisantPr(prDebut),
				prDebut.getAxe());

		if (localisationCourante != null
				&& localisationCourante.estInitialisee()
				&& localisationCourante.estPositionnee()) {
			return localisationCourante;
		}

		throw new Exception("ERREUR DE POSITIONNEMENT PR");
	}

	/**
	 * Takes ready LocalisantPr references and an explicit route, skipping the conversion from
	 * LocalisationPr.
	 */
	public Localisation getLocalisationAtPr(ValeurChampLocalisation v,
			LocalisantPr prDebut, LocalisantPr prFin, String route)
			throws Exception {
		// ON GENERE UNE LOCALISATION COURANTE

		Localisation localisationCourante = localisationPR(v, prDebut, prFin,
				route);

		if (localisationCourante != null
				&& localisationCourante.estInitialisee()
				&& localisationCourante.estPositionnee()) {
			return localisationCourante;
		}

		throw new Exception("ERREUR DE POSITIONNEMENT PR");
	}

	/**
	 * Names flagged as carrying a department have their first two characters moved to a suffix,
	 * e.g. "33Bordeaux" becomes "Bordeaux (33)"; the array is then sorted through GLS.
	 */
	public String[] getListeCommune() {

		String[] communes = LocalisationInfo.getListeNomsCommunes();

		for (int i = 0; i < communes.length; i++) {

			if (LocalisationInfo.estCommuneAvecDepartement(communes[i])) {

				communes[i] = communes[i].substring(2) + " ("
						+ communes[i].substring(0, 2) + ")";
			}

		}
		communes = GLS.toTableauString(GLS.trier(GLS.getVector(communes)));

		return communes;

	}

	/**
	 * Route names from LocalisationInfo, ordered by its sortRD.
	 */
	public Vector getListeAxe() {

		Vector<String> routes = LocalisationInfo.getListeRoutes();

		return LocalisationInfo.sortRD(routes);
	}

	public Double[] getCommuneBounds(String commune) {
		return LocalisationInfo.getCommuneBounds(commune);
	}

	public Vector getListePR(String axe) {

		return LocalisationInfo.getListePr(axe);
	}

	public Double[] getAdresseBounds(String commune, String adresse) {
		return LocalisationInfo.getAdresseBounds(commune, adresse);
	}

	public Double[] getBoundsNumero(String commune, String adresse, String numero) {
		return LocalisationInfo.getNumeroBounds(commune, adresse, numero);
	}

	public Vector<String> getListeNumero(String commune, String adresse) {
		return LocalisationInfo.getListeNumero(commune, adresse);

	}

	public Vector<String> getListeAdresse(String commune) {

		return LocalisationInfo.getListeAdresse(commune);
	}

	public Double[] getPrBounds(String axe, String pr) {
		return LocalisationInfo.getPrBounds(axe, pr);
	}


	public String getCheminCarto() {
		return cheminCarto;
	}

	public void setCheminCarto(String cheminCarto) {
		this.cheminCarto = cheminCarto;
	}

	public String getCheminConfigCarto() {
		return cheminConfigCarto;
	}



	public void setCheminConfigCarto(String cheminConfigCarto) {
		this.cheminConfigCarto = cheminConfigCarto;
	}



	public String getCheminImageFondCarto() {
		return cheminImageFondCarto;
	}



	public void setCheminImageFondCarto(String cheminImageFondCarto) {
		this.cheminImageFondCarto = cheminImageFondCarto;
	}

	/**
	 * Bounds arrays are read as minX, minY, maxX, maxY; a commune with null bounds is still listed
	 * but gets no extent and no centroid.
	 */
	public ArrayList<Commune> getCommunes() {
		ArrayList<Commune> liste = new ArrayList<Commune>();
		for (String nomCommune : getListeCommune()) {
			Double[] b = getCommuneBounds(nomCommune);
			Commune r = new Commune(nomCommune);
			if (b != null) {
				r.setMinX(b[0]);
				r.setMinY(b[1]);
				r.setMaxX(b[2]);
				r.setMaxY(b[3]);
				r.calculCentroid();
			}
			liste.add(r);
		}
		return liste;
	}

	public Double[] getPrBounds(String dpt, String axe, String pr) {

		return LocalisationInfo.getPrBounds(dpt, axe, pr);
	}

			

	/**
	 * Returns null for a name not loaded, which the layer scans below would then dereference.
	 */
	public ICouche getCouche(String nomCouche) {
		return couches.get(nomCouche);
	}

	/**
	 * Finds the commune in layer "zonecommune" by matching field 0, keeps the first match, and
	 * takes its bounding box. Returns an empty list when no record matches. Then tests every
	 * entity of LocalisationInfo's "class2" layer against that box and collects field 1 of each
	 * hit, so an axe made of several entities can appear more than once.
	 */
	public List<String> getListeAxe(String commune) {
		Double bounds[] = null;

		Enregistrement[] enr = getCouche("zonecommune").getDon().getEnreg(0,
				commune);

		Rectangle2D.Double r = new Rectangle2D.Double();

		EntGeo entCommune = null;

		if (enr.length > 0) {
			entCommune = getCouche("zonecommune").getCont().getEnt(
					enr[0].getNum());

			r = new Rectangle2D.Double(entCommune.getMinX(), entCommune
					.getMinY(), entCommune.getMaxX() - entCommune.getMinX(),
					entCommune.getMaxY() - entCommune.getMinY());

		}

		List<String> axes = new ArrayList<String>();

		if (entCommune == null) {
			return axes;
		}

		int nbEnt = LocalisationInfo.getCouche("class2").getCont().getNbent();
		EntGeo entiteAxe;
		for (int i = 0; i < nbEnt; i++) {
			entiteAxe = LocalisationInfo.getCouche("class2").getCont()
					.getEnt(i);

			Rectangle2D.Double rAxe = new Rectangle2D.Double(entiteAxe
					.getMinX(), entiteAxe.getMinY(), entiteAxe.getMaxX()
					- entiteAxe.getMinX(), entiteAxe.getMaxY()
					- entiteAxe.getMinY());

			// Either box may contain or cross the other, so an axe running through the commune and
			// a commune lying inside a long axe's box both count.
			if (entiteAxe.estDedans(r) || entiteAxe.estIntersecte(r)
					|| entCommune.estIntersecte(rAxe)
					|| entCommune.estDedans(rAxe)) {
				// Record i is read for entity i, relying on the data records being in the same
				// order as the geometry entities.
				axes.add(LocalisationInfo.getCouche("class2").getDon()
						.getEnreg(i).getValeur(1));
			}

		}
		return axes;

	}

	/**
	 * Lists PRs of the axe whose whole bounding box lies inside the commune's box. If the commune
	 * is not found, r stays an empty rectangle, and Rectangle2D.contains is false for an empty
	 * rectangle, so the result is empty.
	 */
	public Vector getListePR(String commune, String axe) {
		Double bounds[] = null;

		Enregistrement[] enr = getCouche("zonecommune").getDon().getEnreg(0,
				commune);

		Rectangle2D.Double r = new Rectangle2D.Double();

		EntGeo entCommune = null;

		if (enr.length > 0) {
			entCommune = getCouche("zonecommune").getCont().getEnt(
					enr[0].getNum());

			r = new Rectangle2D.Double(entCommune.getMinX(), entCommune
					.getMinY(), entCommune.getMaxX() - entCommune.getMinX(),
					entCommune.getMaxY() - entCommune.getMinY());

		}

		List<String> prs = new ArrayList<String>();
		EntGeo entitePr;
		Enregistrement[] enrsPr = LocalisationInfo.getCouche("pr").getDon()
				.getEnreg(0, axe);
		// tri des PR par numero
		TreeMap<Integer, String> hPR = new TreeMap<Integer, String>();
		if (enrsPr != null) {
			for (Enregistrement enrPr : enrsPr) {
				entitePr = LocalisationInfo.getCouche("pr").getCont().getEnt(enrPr.getNum());
				// Keyed by the PR number so values sort numerically, giving "3" before "12"; PRs
				// with the same number collapse into one entry, and a non-numeric label throws
				// NumberFormatException.
				if (r.contains(entitePr.getBounds()))
					hPR.put(Integer.valueOf(enrPr.getValeur(1)), enrPr.getValeur(1));
			}

			// Values come out in ascending PR number; when the axe has no PR records an empty
			// Vector is returned.
			return new Vector<String>(hPR.values());
		} else
			return new Vector<String>();

	}

}
