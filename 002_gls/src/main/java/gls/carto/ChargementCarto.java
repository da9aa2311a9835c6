/*
 * Loads the map layers and the localisation settings into a single shared instance. Each charger
 * call takes the map name and a parameter root, derives the carto, config and type-image
 * directories from them, and fills a layer map keyed by layer name, either from a .prj project
 * file or from a given list. It then turns an Extension into a FichierCONFIG and copies its
 * values, or fixed defaults, into static LocalisationInfo fields. The directory and file-name
 * getters are protected, so a subclass can change the layout.
 */
package gls.carto;

import symelin.Couche;
import symelin.CoucheD;
import symelin.FichierProjet;
import symelin.ICouche;

import gls.localisation.LocalisationInfo;
import gls.outils.Extension;
import gls.outils.GLS;
import gls.outils.OutilsSymeLin;
import gls.outils.fichier.FichierCONFIG;
import gls.outils.ui.carto.ConstantesCarto;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Classe en charge de charger les donnees cartographiques
 * 
 */
public class ChargementCarto implements ConstantesCarto {

	/* ATTRIBUTS */
	/** config */
	private FichierCONFIG config;

	/** AUTORISER_SAISIE_SANS_ROUTE */
	private static final boolean AUTORISER_SAISIE_SANS_ROUTE = true;

	/** cheminCarto */
	protected String cheminCarto;

	/** cheminConfigCarto */
	protected String cheminConfigCarto;

	/** cheminImageTypeCarto */
	protected String cheminImageTypeCarto;

	/** nomCarto */
	protected String nomCarto;

	/** couches */
	protected Map<String, ICouche> couches;

	/** instance - instance unique de la classe */
	private static ChargementCarto instance = null;

	/**
	 * getConfigLocalisation
	 * 
	 * @param extension
	 * @return le FichierCONFIG issu de l'extension extension
	 */
	public static FichierCONFIG getConfigLocalisation(Extension extension) {
		// A null extension yields an empty configuration, so every setting read from it later
		// falls back to its default.
		FichierCONFIG config = new FichierCONFIG();
		if (extension != null) {
			for (Object k : extension.getChamps()) {
				config.ajouterNouvelleValeur(GLS.getString(k),
						GLS.getString(extension.getValeur(k.toString())));
			}
		} else {
			return config;
		}

		return config;
	}

	/**
	 * instanceOf
	 * 
	 * @return l'instance unique de chargementCarto
	 */
	public static ChargementCarto instanceOf() {
		// The instance is created on the first call and the same one is returned by every later
		// call.
		if (instance == null) {
			instance = new ChargementCarto();
		}
		return instance;
	}

	/**
	 * constructeur ChargementCarto
	 */
	private ChargementCarto() {

	}

	/*
	 * FONCTIONS
	 */
	/**
	 * charger
	 * 
	 * @param cheminParametres
	 * @param nomCarto
	 * @param configuration
	 * @throws Exception
	 */
	public void charger(final String cheminParametres, final String nomCarto, final Extension configuration)
			throws Exception {

		// nomCarto must be set first because the directory getters below read it; a null name
		// fails at concat.
		this.nomCarto = nomCarto;
		// Example: a root of "c:/data/carto/" and the name "cd40" give
		// "c:/data/carto/cd40/carto/".
		this.cheminCarto = cheminParametres.concat(GLS.getString(getRepertoireCarto(), "/"));
		this.cheminConfigCarto = cheminParametres.concat(GLS.getString(getRepertoireConfig(), "/"));
		this.cheminImageTypeCarto = cheminParametres
				.concat(GLS.getString(getRepertoireCheminTypeEvenement(), "/"));

		// With the example above and the .prj name equal to nomCarto, the project file is
		// "c:/data/carto/cd40/carto/cd40.prj".
		FichierProjet fichierProjet = new FichierProjet(
				this.cheminCarto + GLS.getString(this.getNomFichierPrj(), nomCarto) + ".prj",
				this.cheminCarto);

		// A new map is built on each call, so layers from a previous load are dropped.
		couches = new HashMap<>();
		for (int i = 0; i < fichierProjet.getNbcont(); i++) {
			// The layer key comes from the cont file name; two files with the same name leave only
			// the later layer in the map.
			String nom = OutilsSymeLin.getNomCoucheFichierCont(fichierProjet.getFichierCont(i));
			Couche c = new CoucheD(fichierProjet, i, nom);
			couches.put(nom, c);
		}

		// This runs after the map is filled because LocalisationInfo.initialiser receives the
		// layers.
		initialisationLocalisationInfoApres(getConfigLocalisation(configuration));
	}

	/**
	 * charger
	 * 
	 * @param cheminParametres
	 * @param nomCarto
	 * @param couchesList
	 * @param configuration
	 * @throws Exception
	 */
	public void charger(final String cheminParametres, final String nomCarto, final List<Couche> couchesList,
			final Extension configuration) throws Exception {

		this.nomCarto = nomCarto;
		this.cheminCarto = cheminParametres.concat(GLS.getString(getRepertoireCarto(), "/"));
		this.cheminConfigCarto = cheminParametres.concat(GLS.getString(getRepertoireConfig(), "/"));
		this.cheminImageTypeCarto = cheminParametres
				.concat(GLS.getString(getRepertoireCheminTypeEvenement(), "/"));

		couches = new HashMap<>();
		// Keys come from getNom, so a duplicate name keeps only the last layer of the list.
		for (Couche c : couchesList) {
			couches.put(c.getNom(), c);
		}

		initialisationLocalisationInfoApres(getConfigLocalisation(configuration));
	}

	/**
	 * getNomFichierConfig
	 * 
	 * @return le nom du fichier config.gls
	 */
	protected String getNomFichierConfig() {
		// Returns the map name, the same value as getNomFichierPrj.
		return nomCarto;
	}

	/**
	 * getNomFichierPrj
	 * 
	 * @return le nom du fichier prj
	 */
	protected String getNomFichierPrj() {
		return this.nomCarto;
	}

	/**
	 * getRepertoireCarto
	 * 
	 * @return le repertoire carto
	 */
	protected String getRepertoireCarto() {
		return nomCarto.concat("/carto/");
	}

	/**
	 * getRepertoireConfig
	 * 
	 * @return le repertoire config
	 */
	protected String getRepertoireConfig() {
		return nomCarto.concat("/config/");
	}

	/**
	 * getRepertoireCheminTypeEvenement
	 * 
	 * @return getRepertoireCheminTypeEvenement
	 */
	protected String getRepertoireCheminTypeEvenement() {
		return nomCarto.concat("/images/type/");
	}

	/**
	 * initialisationLocalisationInfoApres
	 * 
	 * @param config
	 */
	protected void initialisationLocalisationInfoApres(final FichierCONFIG config) {

		// Stored so that getConfig returns the configuration of the last load.
		this.config = config;

		// LOCALISATION
		LocalisationInfo.initialiser(config, couches);
		// With the example above the alertc file is "c:/data/carto/cd40/config/cd40.alertc".
		LocalisationInfo.initialiserAlertc(cheminConfigCarto.concat(this.nomCarto).concat(".alertc"));

		LocalisationInfo.departementPrObligatoire = false;
		// TODO A parametrer
		LocalisationInfo.estLocalisableParPrpk = config.getBoolean("recherchePr", true);
		LocalisationInfo.estLocalisableParAdresse = config.getBoolean("rechercheAdresse", false);
		LocalisationInfo.correctionAutoAbscissePr = AUTORISER_SAISIE_SANS_ROUTE;
		LocalisationInfo.differenceMaximumCorrectionAutoAbscissePr = config.getInt("differenceMaximumCorrectionAutoAbscissePr", 400);

		LocalisationInfo.gestionRouteSansReferentiel = config.getBoolean("gestionRouteSansReferentiel", true);
		LocalisationInfo.MAP_MATCHING = config.getBoolean("mapMatching", true);
		LocalisationInfo.autoriserPrNonConsecutif = true;
		LocalisationInfo.gestionFinRoute = false;

		// Read from the key distanceRechercheEvenements, defaulting to 2000 when absent.
		LocalisationInfo.margeRechercheRoute = config.getInt("distanceRechercheEvenements", 2000);
		// The UTM zone defaults to 30 when the configuration has no zoneUTM key.
		LocalisationInfo.zoneUTM = config.getInt("zoneUTM", 30);
		LocalisationInfo.prSensRoute = true;
		LocalisationInfo.POSITION_DEFAUT = "q";
		// FIN LOCALISATION
	}

	/**
	 * getConfig
	 * 
	 * @return config
	 */
	protected FichierCONFIG getConfig() {
		return this.config;
	}

}
