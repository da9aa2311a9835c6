package gls.carto;

import gls.localisation.LocalisationInfo;
import gls.outils.ConstantesGLS;
import gls.outils.Couleur;
import gls.outils.GLS;
import gls.outils.fichier.FichierCONFIG;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.Hashtable;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * @brief Determination du style d'une couche
 *        On utilise un fichier .style avec les clés suivantes :
 * 
 *        Pour une couche à valeurs (type=U) :
 *        type, zoom, zoomMin, champ, valeur, couleur1, couleur2,
 *        epaisseur, image, libelle, etiquette, positionEtiquette, nbIcone,
 *        font-police, font-size, font-option, font-color, zoomLibelle,
 *        libelleFondTransparent, font-encadre, font-couleur-encadre
 *        Les listes sont séparées par ";" et epaisseur, couleur1, couleur2
 *        et image ont une valeur de plus que valeur.
 * 
 *        Pour une couche vectorielle (type=D ou autre) :
 *        #STYLE:type=D
 *        #STYLE:zoom=10
 *        #STYLE:couleur1=red
 *        #STYLE:couleur2=blue
 *        #STYLE:epaisseur=5
 *        #STYLE:image=axe.png
 *        #STYLE:etiquette=DARK_GRAY
 * 
 *        Pour une couche raster :
 *        #STYLE:type=RASTER_ECW
 *        #STYLE:zoom=zoom4
 *        #STYLE:repertoire=fleuristiqueMercator
 * 
 *        ou bien
 * 
 *        #STYLE:type=RASTER_WMS
 *        #STYLE:zoom=0.006
 *        #STYLE:fichierWMS=
 * 
 * @brief Gestion fichier .style
 */
public class StyleCouche
{
	// Log
	static public Logger log = Logger.getLogger(StyleCouche.class);
	
	// Gestion des types de couches possibles
	static public final int TYPE_COUCHED = 1;
	static public final int TYPE_COUCHEU = 2;
	static public final int TYPE_COUCHE_RASTER_ECW = 3;
	static public final int TYPE_COUCHE_RASTER_WMS = 4;
	
	static public final String VAL_COUCHED = "D";
	static public final String VAL_COUCHEU = "U";
	static public final String VAL_COUCHER_RASTER_ECW = "RASTER_ECW";
	static public final String VAL_COUCHER_RASTER_WMS = "RASTER_WMS";
	
	/**
	 * A value of -1 marks an unusable zoom. miseAJour copies a zoom only when it is >= 0, so a
	 * style carrying this value leaves the target's zoom unchanged for U and D layers.
	 */
	public static final float		ZOOM_ERREUR		= Float.parseFloat("-1");
	/**
	 * Declared as float but compared with int results such as getNumeroCouleur and getIndiceChamp.
	 * The int is widened, so -1 == -1.0f holds.
	 */
	public static final float		INT_ERREUR		= Float.parseFloat("-1");
	
	// Initialisation d'une police par défaut
	public static final java.awt.Font	FONT_DEFAUT	= new java.awt.Font( "Arial", java.awt.Font.BOLD, 10 );
	public static final java.awt.Color	COULEUR_FONT_DEFAUT	= java.awt.Color.black;
	private static final String separateurChamps = ";";
	
	private static final int FONT_SIZE_DEFAUT = 8;
	private static final java.awt.Color FONT_COLOR_DEFAUT = java.awt.Color.black;
	
	private int fontSize = FONT_SIZE_DEFAUT;
	private String fontPolice = "Serif";
	/**
	 * Bit mask of Font.BOLD / Font.ITALIC, built up by setFontOption and passed to the Font
	 * constructor in getFont.
	 */
	private int fontOption = 0; //pas de police en gras
	private java.awt.Color fontColor = FONT_COLOR_DEFAUT;
	
	// Variables par défaut
	private int typeCouche; // StyleCouche.TYPE_COUCHED, StyleCouche.TYPE_COUCHEU
	private String[]	noms;
	private int positionEtiquette; //pour gérer l'emplacement du libelle
	private int nbIcone; //pour gérer l'affichage plusieurs symboles 
	private float		zoomAffichage = Float.parseFloat("1");
	/**
	 * Float.MAX_VALUE is both the default and the fallback when zoomMin cannot be parsed.
	 */
	private float		zoomAffichageMin = Float.MAX_VALUE;
	private String repertoire = null;; // répertoire des images raster
	// fichier des images raster WMS
	private String fichierWMS = null; 
	
	// Paramètre d'affichage des valeurs
	private Color[]	couleursInterieures;
	private Color[] couleursExterieures;
	private int[]		epaisseurs;
	private String[]		valeurs;
	private String[] images; // images de la couche
	private int etiquette;
	private int indiceChamp;
	private Color couleurFont;
	private Font font;
	private String[]		libelle		= null;
	private boolean pointille = false;
	private boolean transparent = false;
	private float transparence = 0;
	
	/**
	 * Float.MIN_VALUE marks "not set": getZoomAffichageLibelle then returns zoomAffichage instead.
	 * It is the smallest positive float, not a negative value, so a configured zoomLibelle equal
	 * to it cannot be told apart from the default.
	 */
	private float zoomAffichageLibelle		= Float.MIN_VALUE;

	private boolean			fontOptionUnderline		= false;
	private boolean			fontOptionGras;
	private boolean			fontOptionItalic;
	private Color[]			fontCouleurEncadre;
	private boolean			aFontCouleurEncadre;
	
	// latéralisation des labels
	private boolean lateralisation = true; 
	private double distance = 20;
	private int champsSens = -1;
	private int lateraliteSens = 1;
	private String valeurSensPositif;
	
	// étiquettes avec fond transparent
	private boolean			libelleFondTransparent	= false;

	/**
	 * @brief Constructeur par défaut
	 */
	public StyleCouche()
	{

	}

	/**
	 * @brief Style par défaut d'une couche
	 */
	public static final StyleCouche getInstance()
	{
		// Default style: blue for both colours, thickness 1, no image, label colour -1.
		return new StyleCouche("",
				Float.parseFloat("1"),
				java.awt.Color.blue, java.awt.Color.blue,
				1,
				"", -1
		);

	}

	/**
	 * @brief Style par défaut d'une couche nommée
	 */
	public static final StyleCouche getInstance(String nom)
	{
		return new StyleCouche(nom, Float.parseFloat("1"),
				java.awt.Color.blue, java.awt.Color.blue,
				1,
				"", -1
		);
	}







	/**
	 * @brief Chargement du fichier de style des couches
	 * @param fichier
	 * @param chemin
	 * @return
	 */
	public static StyleCouche chargerFichierStyle(
			String fichier,
			String chemin)
	{
		// Without config, no "zoom…"/"couleur…" indirection is done, and such values are used as
		// written.
		return chargerFichierStyle(
				fichier, null, chemin);
	}




	/**
	 * @brief Chargement du fichier de style des couches
	 * @param fichier
	 * @param config
	 * @return
	 */
	public static StyleCouche chargerFichierStyle(
			String fichier,
			FichierCONFIG config)
	{
		// Path is cheminParametres (default "parametres/") + carte + "/carto/". Example: carte
		// "nord" and fichier "routes" read "parametres/nord/carto/routes.style".
		return chargerFichierStyle(fichier, config,
				config.getString("cheminParametres", "parametres/")
				+config.getString("carte")+"/carto/"
				);
	}




	/**
	 * @brief Chargement du fichier de style des couches
	 * @param fichier
	 * @param config
	 * @param chemin
	 * @return
	 */
	public static StyleCouche chargerFichierStyle(
			String fichier,
			FichierCONFIG config,
			String chemin)
	{
		FichierCONFIG fichierStyle;



		// Initialisation lecture du fichier de paramètres
		fichierStyle = new FichierCONFIG(chemin+fichier+".style");
		
		log.debug("CHARGEMENT DU FICHIER: "+chemin+fichier+".style");

		// Traitement des paramètres du style
		StyleCouche styleCouche = new StyleCouche();
		// An empty style file is an error: it is logged and null is returned.
		if (!fichierStyle.estVide()) {

			// Type de couche
			if (fichierStyle.rechercherValeur("type").equals(VAL_COUCHEU))
			{
				styleCouche.setTypeCouche(TYPE_COUCHEU);

				// valeur du zoom
				String valeur = fichierStyle.rechercherValeur("zoom");
				// A value starting with "zoom" is treated as a key into config and replaced by
				// that entry. Example: zoom=zoom4 reads "zoom4" from config. Without config the
				// text stays "zoom4", fails to parse, and the zoom becomes ZOOM_ERREUR.
				if(config!=null && valeur.startsWith("zoom")){
					valeur = config.rechercherValeur(valeur);
				}
				if (!valeur.equals("")) {
					try {
						float numCouleur = Float.parseFloat(valeur);
						styleCouche.setZoomAffichage(numCouleur);
					}
					catch (Exception e){
						LocalisationInfo.ecrireLog("#--> Erreur style zoom "+valeur);
						// An unusable zoom does not reject the style. It is stored as ZOOM_ERREUR.
						styleCouche.setZoomAffichage(ZOOM_ERREUR);
					}
				}
				else{
					LocalisationInfo.ecrireLog("#--> Erreur style zoom "+valeur);
					styleCouche.setZoomAffichage(ZOOM_ERREUR);
				}

				// zoom minimum
				if(!GLS.estNulle(fichierStyle.getIndiceChamp("zoomMin"))){
					valeur = fichierStyle.rechercherValeur("zoomMin");
					if(config!=null && valeur.startsWith("zoom")){
						valeur = config.rechercherValeur(valeur);
					}
					if (!valeur.equals("")) {
						try {
							float numCouleur = Float.parseFloat(valeur);
							styleCouche.setZoomAffichageMin(numCouleur);
						}
						catch (Exception e){
							LocalisationInfo.ecrireLog("#--> Erreur style zoom min"+valeur);
							// An unusable zoomMin falls back to Float.MAX_VALUE, the same as the
							// field default.
							styleCouche.setZoomAffichageMin(Float.MAX_VALUE);
						}
					}
					else{
						LocalisationInfo.ecrireLog("#--> Erreur style zoom min"+valeur);
						styleCouche.setZoomAffichageMin(Float.MAX_VALUE);
					}
				}

				// valeur du champ
				valeur = fichierStyle.rechercherValeur("champ");
				// champ is mandatory. A non-integer value aborts the load and the caller gets
				// null.
				try {
					int numCouleur = Integer.parseInt(valeur);
					styleCouche.setIndiceChamp(numCouleur);
				}
				catch (Exception e){
					LocalisationInfo.ecrireLog("#--> Erreur style champ "+valeur);
					return (styleCouche=null);
				}


				// valeurs du champ
				valeur = fichierStyle.rechercherValeur("valeur");
				try {
					// String.split drops trailing empty strings. "" gives [""] (length 1,
					// accepted), while ";" gives an empty array, so the else branch rejects it.
					String[] val = valeur.split(separateurChamps);
					if (val != null && val.length > 0) {
						styleCouche.setValeur(val);

					}
					else{
						LocalisationInfo.ecrireLog("#--> Erreur style valeurs "+valeur);
						return (styleCouche=null);
					}

				}
				catch (Exception e) {
					LocalisationInfo.ecrireLog("#--> Erreur style valeurs "+valeur);
					return (styleCouche=null);
				}




                // couleur 1
                try {                    
                    //S'il existe
                	String listeLigneCouleur[] = fichierStyle.getTableauString("couleur1");                   
                    // couleur1 is mandatory. Entries starting with "couleur" are first replaced by
                    // the config entry of that name, and a failed conversion aborts the load.
                    if (ConstantesGLS.estVide(listeLigneCouleur)) {
                        LocalisationInfo.ecrireLog("#--> Erreur style: couleur1");
                        return (styleCouche=null);
                    }
                    for(int i=0;i<listeLigneCouleur.length;i++){
						if(config!=null && listeLigneCouleur[i].startsWith("couleur")){
							listeLigneCouleur[i] = config.rechercherValeur(listeLigneCouleur[i]);
						}
					}
                    
                    //on les converti
                    java.awt.Color[] listeCouleurs = Couleur.convertCouleurs(listeLigneCouleur);
                    if (listeCouleurs == null) {
                        LocalisationInfo.ecrireLog("#--> Erreur style: couleur1");
                        return (styleCouche=null);
                    }
                    else{
                        //je les recuperes
                        styleCouche.setCouleursInterieures(listeCouleurs);
                    }           
                }
                catch (Exception e) {
                    LocalisationInfo.ecrireLog("#--> Erreur style couleur1 "+valeur);
                    return (styleCouche=null);
                }

                // couleur 2
                try {
                    //je les recuperes
                    String[] listeLigneCouleur = fichierStyle.getTableauString("couleur2");
                    // couleur2 follows the same rules as couleur1: mandatory, resolved through
                    // config, and fatal when conversion fails.
                    if (listeLigneCouleur == null || listeLigneCouleur.length <= 0) {
                        LocalisationInfo.ecrireLog("#--> Erreur style: couleur2");
                        return (styleCouche=null);
                    }
                    for(int i=0;i<listeLigneCouleur.length;i++){
                    	if(config!=null && listeLigneCouleur[i].startsWith("couleur")){
                    		listeLigneCouleur[i] = config.rechercherValeur(listeLigneCouleur[i]);
                    	}
                    }

                    //on les converti
                    java.awt.Color[] listeCouleurs = Couleur.convertCouleurs(listeLigneCouleur);
                    if (listeCouleurs == null) {
                        LocalisationInfo.ecrireLog("#--> Erreur style: couleur2");
                        return (styleCouche=null);
                    }
                    else{
                        //je les recuperes
                        styleCouche.setCouleursExterieures(listeCouleurs);
                    }           
                }
                catch (Exception e){
                    LocalisationInfo.ecrireLog("#--> Erreur style couleur2 "+valeur);
                    return (styleCouche=null);
                }



				//Positionnement de l'étiquette
				styleCouche.setPositionEtiquette(fichierStyle.getInt("positionEtiquette", 0));
				// Read from the file with default 0, whereas the constructors default nbIcone to
				// 1.
				styleCouche.setnbIcone(fichierStyle.getInt("nbIcone", 0));

				// epaisseur
				valeur = fichierStyle.rechercherValeur("epaisseur");
				try{
					String[] val = valeur.split(separateurChamps);
					if (val != null && val.length > 0) {
						int[] listeEpaisseurs = new int[val.length];
						for (int i=0;i<val.length; i++){
							// Thicknesses are parsed with Couleur.getNumeroCouleur. A result equal
							// to INT_ERREUR (-1) rejects the whole style.
							int tmp = Couleur.getNumeroCouleur(val[i]);
							if(tmp==INT_ERREUR){
								LocalisationInfo.ecrireLog("#--> Erreur style: epaisseur");
								return (styleCouche=null);
							}
							else{
								listeEpaisseurs[i]=tmp;
							}
						}
						styleCouche.setEpaisseurs(listeEpaisseurs);

					}
					else{
						LocalisationInfo.ecrireLog("#--> Erreur style: epaisseur");
						return (styleCouche=null);
					}
				}
				catch (Exception e){
					LocalisationInfo.ecrireLog("#--> Erreur style epaisseur "+valeur);
					return (styleCouche=null);
				}

				// images
				valeur = fichierStyle.rechercherValeur("image");
				try {
					String[] val = valeur.split(separateurChamps);
					if (val != null && val.length > 0) {
						styleCouche.setImages(val);

					}
					else{
						// An empty image list rejects the style without logging.
						return (styleCouche=null);
					}

				}
				catch (Exception e){
					LocalisationInfo.ecrireLog("#--> Erreur style valeurs "+valeur);
					return (styleCouche=null);
				}

				// valeur des libelles
				valeur = fichierStyle.rechercherValeur("libelle");
				try {
					String[] val = valeur.split(separateurChamps);
					// libelle is optional. An empty value leaves labels null, so getLibelleChamp
					// later supplies empty ones.
					if (val != null && !valeur.equals("") && val.length > 0) {
						styleCouche.setLibelleChamp(val);

					}
				}
				catch (Exception e) {}

				// valeur de l'etiquette
				styleCouche.setEtiquette(Couleur.getNumeroCouleur(fichierStyle.rechercherValeur("etiquette")));


				// police de l'étiquette
				valeur = fichierStyle.rechercherValeur("font-police");
				if (!valeur.equals("")) {
					styleCouche.setFontPolice(valeur);
				}

				valeur = fichierStyle.rechercherValeur("font-size");
				if (!valeur.equals("")) {
					try{
						// An unparsable font-size falls back to 8, while an empty one keeps the
						// current size.
						styleCouche.setFontSize(Integer.valueOf(valeur).intValue());
					}
					catch (Exception e){
						styleCouche.setFontSize(FONT_SIZE_DEFAUT);
					}
				}

				valeur = fichierStyle.rechercherValeur("font-option");
				if (!valeur.equals("")) {
					styleCouche.setFontOption(valeur);
				}



				String[] listeLigneCouleur = fichierStyle.getTableauString("font-color");
				// Only the first colour is used. A null conversion result or an empty array throws
				// at [0], and the catch falls back to black.
				if(listeLigneCouleur!=null && listeLigneCouleur.length>0){
					for(int i=0;i<listeLigneCouleur.length;i++){					
						if(config!=null && listeLigneCouleur[i].startsWith("couleur")){
							listeLigneCouleur[i] = config.rechercherValeur(listeLigneCouleur[i]);
						}
					}

					//on les converti
					java.awt.Color[] listeCouleurs = Couleur.convertCouleurs(listeLigneCouleur);

					// seule la première couleur nous intéresse ici
					try {
						styleCouche.setCouleurFont(listeCouleurs[0]);
					}
					//Valeur par défaut si problème
					catch (Exception e) {
						styleCouche.setCouleurFont(FONT_COLOR_DEFAUT);
					}
				}

				// zoom affichage du libelle
				if(!GLS.estNulle(fichierStyle.getIndiceChamp("zoomLibelle"))){
					valeur = fichierStyle.rechercherValeur("zoomLibelle");
					if(config!=null && valeur.startsWith("zoom")){
						valeur = config.rechercherValeur(valeur);
					}
					if (!valeur.equals("")) {
						try {
							float numCouleur = Float.parseFloat(valeur);
							styleCouche.setZoomAffichageLibelle(numCouleur);
						}
						catch (Exception e){
							LocalisationInfo.ecrireLog("#--> Erreur style zoomLibelle "+valeur);
						}
					}
					else{
						LocalisationInfo.ecrireLog("#--> Erreur style zoomLibelle "+valeur);				
					}		
				}

				// étiquettes avec fond transparent
				valeur = fichierStyle.rechercherValeur("libelleFondTransparent");
				if (!valeur.equals("")) {
					try{
						// Only the exact text "1" enables the option. Any other non-empty value
						// sets it to false.
						styleCouche.setLibelleFondTransparent(valeur.equals("1"));
					}
					catch (Exception e){
						styleCouche.setLibelleFondTransparent(false); //la version de base
					}
				}



				// encadrement de la police
				valeur = fichierStyle.rechercherValeur("font-encadre");
				if (!valeur.equals("")) {
					try{
						styleCouche.setAFontCouleurEncadre(valeur.equals("1"));
					}
					catch (Exception e){
						styleCouche.setAFontCouleurEncadre(false); //la version de base
					}
				}

				// couleurs d'encadrement de la police
				try {
					String[] listeLigneCouleurEncadre = fichierStyle.getTableauString("font-couleur-encadre");
					// Optional, but once present, a failed colour conversion rejects the whole
					// style.
					if(listeLigneCouleurEncadre!=null && listeLigneCouleurEncadre.length>0){
						for(int i=0;i<listeLigneCouleurEncadre.length;i++){					
							if(config!=null && listeLigneCouleurEncadre[i].startsWith("couleur")){
								listeLigneCouleurEncadre[i] = config.rechercherValeur(listeLigneCouleurEncadre[i]);
							}
						}
						//on les converti	
						java.awt.Color[] listeCouleurs = Couleur.convertCouleurs(listeLigneCouleurEncadre);
						
						if (listeCouleurs == null) {
							LocalisationInfo.ecrireLog("#--> Erreur style: font-couleur-encadre");
							return (styleCouche=null);
						}
						else{
							//je les recuperes
							styleCouche.setFontCouleurEncadre(listeCouleurs);
						}	
					}

				}
				catch (Exception e){
					LocalisationInfo.ecrireLog("#--> Erreur style valeurs "+valeur);
					return (styleCouche=null);
				}



				// on vérifie le nombre de parametres
				if (	(styleCouche.getValeurs().length+1) !=	styleCouche.getEpaisseurs().length ||
						(styleCouche.getValeurs().length+1)	!= styleCouche.getCouleursExterieures().length ||
						(styleCouche.getValeurs().length+1) !=	styleCouche.getCouleursInterieures().length ||
						(styleCouche.getValeurs().length+1) !=	styleCouche.getImages().length
				) {
					// Reached when epaisseur, couleur1, couleur2 or image do not have exactly one
					// more entry than valeur. Example: valeur=A;B needs three entries in each of
					// the four keys, otherwise the whole style is rejected with null.
					LocalisationInfo.ecrireLog("#--> ERREUR NOMBRE PARAMETRE COUCHEU");
					return (styleCouche=null);
				}

			}
			else if(fichierStyle.rechercherValeur("type").equals(VAL_COUCHER_RASTER_ECW)){ // couche raster ECW
				styleCouche.setTypeCouche(TYPE_COUCHE_RASTER_ECW);

				// valeur du zoom
				if(!GLS.estNulle(fichierStyle.getIndiceChamp("zoom"))){
					String valeur = fichierStyle.rechercherValeur("zoom");
					if(config!=null && valeur.startsWith("zoom")){
						valeur = config.rechercherValeur(valeur);		
					}



					if (!valeur.equals("")) {
						try {
							float numZoom = Float.parseFloat(valeur);
							styleCouche.setZoomAffichage(numZoom);
						}
						catch (Exception e){
							LocalisationInfo.ecrireLog("#--> Erreur style zoom "+valeur);
							styleCouche.setZoomAffichage(ZOOM_ERREUR);
						}
					}
					else{
						LocalisationInfo.ecrireLog("#--> Erreur style zoom "+valeur);
						styleCouche.setZoomAffichage(ZOOM_ERREUR);
					}

				}

				// zoom minimum
				if(!GLS.estNulle(fichierStyle.getIndiceChamp("zoomMin"))){
					String valeur = fichierStyle.rechercherValeur("zoomMin");
					// The raster branches resolve through config only values starting with
					// "zoomMin", unlike the "zoom" prefix used by the U and D branches.
					if(config!=null && valeur.startsWith("zoomMin")){
						valeur = config.rechercherValeur(valeur);
					}
					if (!valeur.equals("")) {
						try {
							float numCouleur = Float.parseFloat(valeur);
							styleCouche.setZoomAffichageMin(numCouleur);
						}
						catch (Exception e){
							LocalisationInfo.ecrireLog("#--> Erreur style zoom min"+valeur);
							styleCouche.setZoomAffichageMin(Float.MAX_VALUE);
						}
					}
					else{
						LocalisationInfo.ecrireLog("#--> Erreur style zoom min"+valeur);
						styleCouche.setZoomAffichageMin(Float.MAX_VALUE);
					}
				}



				// répertoire des images raster
				if(!GLS.estNulle(fichierStyle.getIndiceChamp("repertoire"))){
					// An empty repertoire is stored as "" and still counts as valid at the final
					// check.
					String valeur = fichierStyle.rechercherValeur("repertoire");

					if (!valeur.equals("")) {
						try {
							String chaine = valeur;
							styleCouche.setRepertoire(chaine);
						}
						catch (Exception e){
							LocalisationInfo.ecrireLog("#--> Erreur style repertoire "+valeur);
							return (styleCouche=null);
						}
					}
					else{
						LocalisationInfo.ecrireLog("#--> Erreur style zoom "+valeur);
						styleCouche.setRepertoire("");
					}
				}

				//on retourne nos données
				if(styleCouche.getRepertoire()!=null){
					return styleCouche;
				}
				else return null;
			}

			// couche raster WMS, idem ECW avec un fichier WMS au lieu du répertoire
			else if(fichierStyle.rechercherValeur("type").equals(VAL_COUCHER_RASTER_WMS)){
				styleCouche.setTypeCouche(TYPE_COUCHE_RASTER_WMS);

				// valeur du zoom
				if(!GLS.estNulle(fichierStyle.getIndiceChamp("zoom"))){
					String valeur = fichierStyle.rechercherValeur("zoom");
					if(config!=null && valeur.startsWith("zoom")){
						valeur = config.rechercherValeur(valeur);		
					}
					if (!valeur.equals("")) {
						try {
							float numZoom = Float.parseFloat(valeur);
							styleCouche.setZoomAffichage(numZoom);
						}
						catch (Exception e){
							LocalisationInfo.ecrireLog("#--> Erreur style zoom "+valeur);
							styleCouche.setZoomAffichage(ZOOM_ERREUR);
						}
					}
					else{
						LocalisationInfo.ecrireLog("#--> Erreur style zoom "+valeur);
						styleCouche.setZoomAffichage(ZOOM_ERREUR);
					}
				} //fin zoom

				// zoom minimum
				if(!GLS.estNulle(fichierStyle.getIndiceChamp("zoomMin"))){
					String valeur = fichierStyle.rechercherValeur("zoomMin");
					if(config!=null && valeur.startsWith("zoomMin")){
						valeur = config.rechercherValeur(valeur);
					}
					if (!valeur.equals("")) {
						try {
							float numCouleur = Float.parseFloat(valeur);
							styleCouche.setZoomAffichageMin(numCouleur);
						}
						catch (Exception e){
							LocalisationInfo.ecrireLog("#--> Erreur style zoom min"+valeur);
							styleCouche.setZoomAffichageMin(Float.MAX_VALUE);
						}
					}
					else{
						LocalisationInfo.ecrireLog("#--> Erreur style zoom min"+valeur);
						styleCouche.setZoomAffichageMin(Float.MAX_VALUE);
					}
				}

				// fichier WMS
				if(!GLS.estNulle(fichierStyle.getIndiceChamp("fichierWMS"))){
					String valeur = fichierStyle.rechercherValeur("fichierWMS");
					if (!valeur.equals("")) {
						try {
							styleCouche.setFichierWMS(valeur);
						}
						catch (Exception e){
							LocalisationInfo.ecrireLog("#--> Erreur style fichierWMS "+valeur);
							return (styleCouche=null);
						}
					}
					else{
						LocalisationInfo.ecrireLog("#--> Erreur style zoom "+valeur);
						styleCouche.setFichierWMS("");
					}
				}

				//on retourne nos données
				if(styleCouche.getFichierWMS()!=null){
					return styleCouche;
				}
				else{
					return null;
				}
			}
			else{

				// Any type other than U, RASTER_ECW or RASTER_WMS, including an empty one, is read
				// as a vector layer. In this branch every key is optional.
				styleCouche.setTypeCouche(TYPE_COUCHED);

				// valeur du zoom
				if(!GLS.estNulle(fichierStyle.getIndiceChamp("zoom"))){
					String valeur = fichierStyle.rechercherValeur("zoom");
					if(config!=null && valeur.startsWith("zoom")){
						valeur = config.rechercherValeur(valeur);
					}
					if (!valeur.equals("")) {
						try {
							float numCouleur = Float.parseFloat(valeur);
							styleCouche.setZoomAffichage(numCouleur);
						}
						catch (Exception e){
							LocalisationInfo.ecrireLog("#--> Erreur style zoom "+valeur);
							styleCouche.setZoomAffichage(ZOOM_ERREUR);
						}
					}
					else{
						LocalisationInfo.ecrireLog("#--> Erreur style zoom "+valeur);
						styleCouche.setZoomAffichage(ZOOM_ERREUR);
					}
				}

				// position de l'étiquette
				if(!GLS.estNulle(fichierStyle.getIndiceChamp("positionEtiquette"))){
					styleCouche.setPositionEtiquette(fichierStyle.getInt("positionEtiquette", 0));
				}

				// nombre d'icônes
				if(!GLS.estNulle(fichierStyle.getIndiceChamp("nbIcone"))){
					styleCouche.setnbIcone(fichierStyle.getInt("nbIcone", 0));
				}




				// valeur des couleurs
				if(!GLS.estNulle(fichierStyle.getIndiceChamp("couleur1"))){
					String valeur = fichierStyle.rechercherValeur("couleur1");
					if(config!=null && valeur.startsWith("couleur")){
						valeur = config.rechercherValeur(valeur);
					}
					try{

						styleCouche.setCouleurInterieure(Couleur.convertCouleur(valeur));

					}
					catch (Exception e) {}
				}

				// valeur des couleurs
				if(!GLS.estNulle(fichierStyle.getIndiceChamp("couleur2"))){
					String valeur = fichierStyle.rechercherValeur("couleur2");
					if(config!=null && valeur.startsWith("couleur")){
						valeur = config.rechercherValeur(valeur);
					}
					try{
						styleCouche.setCouleurExterieure(Couleur.convertCouleur(valeur));

					}
					catch (Exception e){}
				}

				// valeur d l'epaisseur
				if(!GLS.estNulle(fichierStyle.getIndiceChamp("epaisseur"))){
					String valeur = fichierStyle.rechercherValeur("epaisseur");
					try {
						// Unlike the U branch, a -1 result is stored here instead of rejecting the
						// style.
						int numCouleur = Couleur.getNumeroCouleur(valeur);
						styleCouche.setEpaisseur(numCouleur);
					}
					catch (Exception e){}
				}


				// valeur de l'image
				if(!GLS.estNulle(fichierStyle.getIndiceChamp("image"))){
					String valeur = fichierStyle.rechercherValeur("image");
					try {
						styleCouche.setImage(valeur);

					}
					catch (Exception e) {}
				}

				// valeur de l'etiquette
				if(!GLS.estNulle(fichierStyle.getIndiceChamp("etiquette"))){
					// -1 means no label colour. miseAJour treats -1 as "keep the current one".
					styleCouche.setEtiquette(Couleur.getNumeroCouleur(fichierStyle.rechercherValeur("etiquette"))	);
				}
				else{
					styleCouche.setEtiquette(-1);
				}


				// zoom affichage libelle
				if(!GLS.estNulle(fichierStyle.getIndiceChamp("zoomLibelle"))){
					String valeur = fichierStyle.rechercherValeur("zoomLibelle");
					if(config!=null && valeur.startsWith("zoom")){
						valeur = config.rechercherValeur(valeur);
					}
					if (!valeur.equals("")) {
						try {
							float numCouleur = Float.parseFloat(valeur);
							styleCouche.setZoomAffichageLibelle(numCouleur);
						}
						catch (Exception e){
							LocalisationInfo.ecrireLog("#--> Erreur style zoomLibelle "+valeur);
						}
					}
					else{
						LocalisationInfo.ecrireLog("#--> Erreur style zoomLibelle "+valeur);
					}		
				}


				// police de l'étiquette
				String valeur = fichierStyle.rechercherValeur("font-police");
				if (!valeur.equals("")) {
					styleCouche.setFontPolice(valeur);
				}

				// taille de la police
				valeur = fichierStyle.rechercherValeur("font-size");
				if (!valeur.equals("")) {
					try{
						styleCouche.setFontSize(Integer.valueOf(valeur).intValue());
					}
					catch (Exception e){
						styleCouche.setFontSize(FONT_SIZE_DEFAUT);
					}
				}

				// options de la police
				valeur = fichierStyle.rechercherValeur("font-option");
				if (!valeur.equals("")) {
					styleCouche.setFontOption(valeur);
				}

				// couleur de la police
				String[] listeLigneCouleur = fichierStyle.getTableauString("font-color");
				if(listeLigneCouleur!=null && listeLigneCouleur.length>0){
					for(int i=0;i<listeLigneCouleur.length;i++){
						if(config!=null && listeLigneCouleur[i].startsWith("couleur")){
							listeLigneCouleur[i] = config.rechercherValeur(listeLigneCouleur[i]);
						}
					}

					//on les converti	
					java.awt.Color[] listeCouleurs = Couleur.convertCouleurs(listeLigneCouleur);

					//seule la première couleur nous intéresse ici
					try {
						styleCouche.setCouleurFont(listeCouleurs[0]);
					}
					//Valeur par défaut si problème
					catch (Exception e) {
						styleCouche.setCouleurFont(FONT_COLOR_DEFAUT);
					}
				}


				// étiquettes avec fond transparent
				valeur = fichierStyle.rechercherValeur("libelleFondTransparent");
				if (!valeur.equals("")) {
					try{
						styleCouche.setLibelleFondTransparent(valeur.equals("1"));
					}
					catch (Exception e){
						styleCouche.setLibelleFondTransparent(false); //la version de base
					}
				}

				// encadrement de la police
				valeur = fichierStyle.rechercherValeur("font-encadre");
				if (!valeur.equals("")) {
					try{
						styleCouche.setAFontCouleurEncadre(valeur.equals("1"));
					}
					catch (Exception e){
						styleCouche.setAFontCouleurEncadre(false); //la version de base
					}
				}

				// couleurs d'encadrement de la police
				try {
					String[] listeLigneCouleurEncadre = fichierStyle.getTableauString("font-couleur-encadre");
					if(listeLigneCouleurEncadre!=null && listeLigneCouleurEncadre.length>0){
						for(int i=0;i<listeLigneCouleurEncadre.length;i++){					
							if(config!=null && listeLigneCouleurEncadre[i].startsWith("couleur")){
								listeLigneCouleurEncadre[i] = config.rechercherValeur(listeLigneCouleurEncadre[i]);
							}
						}
						//on les converti	
						java.awt.Color[] listeCouleurs = Couleur.convertCouleurs(listeLigneCouleurEncadre);
						
						if (listeCouleurs == null) {
							LocalisationInfo.ecrireLog("#--> Erreur style: font-couleur-encadre");
							return (styleCouche=null);
						}
						else{
							//je les recuperes
							styleCouche.setFontCouleurEncadre(listeCouleurs);
						}	
					}

				}
				catch (Exception e){
					LocalisationInfo.ecrireLog("#--> Erreur style valeurs "+valeur);
					return (styleCouche=null);
				}
				
				// tracé en pointillé
				if(!GLS.estNulle(fichierStyle.getIndiceChamp("pointille"))){
					String val = fichierStyle.rechercherValeur("pointille");
					// Only "1" enables dotted lines. Absence or any other value means false.
					styleCouche.setPointille(val.equals("1"));
				}
				else{
					styleCouche.setPointille(false);
				}
				
				// transparence du remplissage des polygones
				// transparent
				if(!GLS.estNulle(fichierStyle.getIndiceChamp("transparent"))){
					String val = fichierStyle.rechercherValeur("transparent");
					styleCouche.setTransparent(val.equals("1"));
				}
				else{
					styleCouche.setTransparent(false);
				}
				// transparence
				if(!GLS.estNulle(fichierStyle.getIndiceChamp("transparence"))){
					String val = fichierStyle.rechercherValeur("transparence");
					// An unparsable transparence is logged and the style is rejected with null.
					try {
						styleCouche.setTransparence(Float.parseFloat(val));
					}
					catch (Exception e){
						LocalisationInfo.ecrireLog("#--> Erreur style transparence "+val);
						return (styleCouche=null);
					}
				}

			}
		}
		else{
			LocalisationInfo.ecrireLog("#--> Erreur style: fichier style vide");
			return null;
		}

		return styleCouche;
	}



	//Constructeur d'une couche d
	public StyleCouche(
			String nom,
			float zoomAffichage,
			Color couleurInterieure,
			Color couleurExterieure,
			int epaisseur,
			String image,
			int etiquette){
		// Wraps the single name, then falls through to the full constructor with the default font.
		this(new String[]{nom},zoomAffichage,couleurInterieure,couleurExterieure,epaisseur,image,etiquette);
	}

	public StyleCouche(
			String[] noms,
			float zoomAffichage,
			Color couleurInterieure,
			Color couleurExterieure,
			int epaisseur,
			String image,
			int etiquette) {
		this(noms,zoomAffichage,couleurInterieure,couleurExterieure,epaisseur,image,etiquette,
				FONT_DEFAUT, COULEUR_FONT_DEFAUT);
	}
	
	public StyleCouche(
			String[] noms,
			float zoomAffichage,
			Color couleurInterieure,
			Color couleurExterieure,
			int epaisseur,
			String image,
			int etiquette,
			Font font,
			Color couleurFont) {
		// Single values are wrapped in one-element arrays so the single-value getters (length ==
		// 1) return them.
		this.typeCouche = StyleCouche.TYPE_COUCHED;
		this.noms = noms;
		this.couleursExterieures = new Color[]{couleurExterieure};
		this.couleursInterieures = new Color[]{couleurInterieure};
		this.epaisseurs = new int[]{epaisseur};
		this.images = new String[]{image};
		this.etiquette = etiquette;
		this.zoomAffichage = zoomAffichage;
		this.font = font;
		this.couleurFont = couleurFont;
		this.positionEtiquette = 0;// par défaut
		// Both constructors set nbIcone to 1, whereas files without nbIcone give 0.
		this.nbIcone = 1;// par défaut
	}


	//Constructeur d'une couche u
	public StyleCouche(
			String nom,
			float zoomAffichage,
			int indiceChamp,
			String[] valeurs,
			Color[] couleursInterieures,
			Color[] couleursExterieures,
			int[] epaisseurs,
			String[] images,
			int etiquette
	){
		this(new String[]{nom},zoomAffichage,indiceChamp,valeurs,couleursInterieures,
				couleursExterieures,epaisseurs,images,etiquette);
	}

	public StyleCouche(
			String[] noms,
			float zoomAffichage,
			int indiceChamp,
			String[] valeurs,
			Color[] couleursInterieures,
			Color[] couleursExterieures,
			int[] epaisseurs,
			String[] images,
			int etiquette
	){
		this(noms,zoomAffichage,indiceChamp,valeurs,couleursInterieures,couleursExterieures,
				epaisseurs,images,etiquette,
				FONT_DEFAUT,
				COULEUR_FONT_DEFAUT);
	}

	public StyleCouche(
			String[] noms,
			float zoomAffichage,
			int indiceChamp,
			String[] valeurs,
			Color[] couleursInterieures,
			Color[] couleursExterieures,
			int[] epaisseurs,
			String[] images,
			int etiquette,
			Font font,
			Color couleurFont
	)
	{
		// Arrays are stored as given, not copied, so later changes by the caller show through.
		this.typeCouche = StyleCouche.TYPE_COUCHEU;
		this.noms = noms;
		this.zoomAffichage = zoomAffichage;
		this.couleursExterieures = couleursExterieures;
		this.couleursInterieures = couleursInterieures;
		this.epaisseurs = epaisseurs;
		this.valeurs = valeurs;
		this.images = images;
		this.etiquette = etiquette;
		this.indiceChamp = indiceChamp;
		this.font = font;
		this.couleurFont = couleurFont;
		this.positionEtiquette = 0;// par défaut
		this.nbIcone = 1;// par défaut
		// Must follow the images assignment, since the label count is taken from images.length.
		this.initialisationLibelles();
	}



	/**
	 * @return the positionEtiquette
	 */
	public int getPositionEtiquette() {
		return positionEtiquette;
	}

	/**
	 * @param positionEtiquette the positionEtiquette to set
	 */
	public void setPositionEtiquette(int positionEtiquette) {
		this.positionEtiquette = positionEtiquette;
	}


	/**
	 * @return  nbIcone
	 */
	public int getNbIcone() {
		return nbIcone;
	}

	/**
	 * @param nbIcone nombre d'icônes
	 */
	public void setnbIcone(int nbIcone) {
		this.nbIcone = nbIcone;
	}

	/**
	 * @brief Methode pour initialiser la chaine de libellé
	 */
	public void initialisationLibelles(){
		if(images!=null){
			// One label per image, each a single space, so U styles built by the constructor start
			// with blank labels.
			libelle = new String[images.length];
			for(int i=0;i<libelle.length;i++){
				libelle[i]= " ";
			}
		}
	}


	/**
	 * @brief Methode pour mettre à jour les styles
	 * @param styleCouche pour faire le merge
	 */
	public void miseAJour(StyleCouche styleCouche){
		if(styleCouche != null){
			if(styleCouche.getTypeCouche()==StyleCouche.TYPE_COUCHEU){
				// ZOOM_ERREUR (-1) and other negative zooms from the source do not overwrite the
				// current zoom.
				if(styleCouche.getZoomAffichage() >= 0){
					this.zoomAffichage = styleCouche.getZoomAffichage();
				}
				
				// The value arrays are replaced together, and only when all are present and
				// couleur2 has one more entry than valeur. A partial set leaves all current arrays
				// intact.
				if(styleCouche.getValeurs()!=null
					&& styleCouche.getCouleursExterieures()!=null
					&& styleCouche.getCouleursInterieures()!=null
					&& styleCouche.getEpaisseurs()!=null
					&& styleCouche.getImages()!=null
					&& (styleCouche.getValeurs().length +1 ==	styleCouche.getCouleursExterieures().length)
					){

					this.valeurs = styleCouche.getValeurs();
					this.couleursExterieures = styleCouche.getCouleursExterieures();
					this.couleursInterieures = styleCouche.getCouleursInterieures();
					this.epaisseurs = styleCouche.getEpaisseurs();
					this.images = styleCouche.getImages();
					this.positionEtiquette = styleCouche.getPositionEtiquette();
					this.nbIcone = styleCouche.getNbIcone();
					this.typeCouche = StyleCouche.TYPE_COUCHEU;
					// The getter resolves the MIN_VALUE marker, so this copies the source's
					// effective label zoom, never the marker itself.
					this.zoomAffichageLibelle = styleCouche.getZoomAffichageLibelle();
				}

				if(styleCouche.getEtiquette()!= -1){
					this.etiquette = styleCouche.getEtiquette();
				}



				// indiceChamp is copied unless it equals -1.
				if(styleCouche.getIndiceChamp()!=INT_ERREUR){
					this.indiceChamp = styleCouche.getIndiceChamp();
				}

				// getLibelleChamp never returns null. It either returns the stored labels or
				// builds empty ones, so this branch always runs. When the source has no labels,
				// this takes valeurs.length+1 empty strings, and it throws if the source's valeurs
				// is null.
				if(styleCouche.getLibelleChamp()!=null){
					this.libelle = styleCouche.getLibelleChamp();
				}

				// zoom minimum, position de l'étiquette et police
				this.zoomAffichageLibelle = styleCouche.getZoomAffichageLibelle(); 
				this.zoomAffichageMin = styleCouche.getZoomAffichageMin();
				this.positionEtiquette = styleCouche.getPositionEtiquette();
				this.nbIcone = styleCouche.getNbIcone();
				
				// Both fontColor and couleurFont take the source's couleurFont.
				this.fontColor = styleCouche.getCouleurFont();
				this.fontSize = styleCouche.getFontSize();
				this.fontPolice = styleCouche.getFontPolice();
				this.fontOption = styleCouche.getFontOption();

				this.fontOptionUnderline = styleCouche.isFontOptionUnderline();
				this.fontOptionGras = styleCouche.isFontOptionGras();
				this.fontOptionItalic = styleCouche.isFontOptionItalic();
				this.couleurFont = styleCouche.getCouleurFont();
				this.aFontCouleurEncadre = styleCouche.aFontCouleurEncadre();
				this.fontCouleurEncadre = styleCouche.getFontCouleurEncadre();
				this.libelleFondTransparent = styleCouche.getaLibelleFondTransparent();
			}
			else if(styleCouche.getTypeCouche()==StyleCouche.TYPE_COUCHE_RASTER_ECW){ // couche raster ECW
				// Raster styles overwrite zoom and zoomMin unconditionally, including ZOOM_ERREUR.
				this.typeCouche = StyleCouche.TYPE_COUCHE_RASTER_ECW;
				this.repertoire = styleCouche.getRepertoire();
				this.zoomAffichage = styleCouche.getZoomAffichage();
				// zoom minimum
				this.zoomAffichageMin = styleCouche.getZoomAffichageMin();				
			}
			else if(styleCouche.getTypeCouche()==StyleCouche.TYPE_COUCHE_RASTER_WMS){ // couche raster WMS
				this.typeCouche = StyleCouche.TYPE_COUCHE_RASTER_WMS;
				this.fichierWMS = styleCouche.getFichierWMS();
				this.zoomAffichage = styleCouche.getZoomAffichage();
				// zoom minimum
				this.zoomAffichageMin = styleCouche.getZoomAffichageMin();
			}
			else{
				this.typeCouche = StyleCouche.TYPE_COUCHED;

				if(styleCouche.getZoomAffichage() >= 0){
					this.zoomAffichage = styleCouche.getZoomAffichage();
				}


				// getCouleurExterieure is non-null only for a one-element array, so a multi-colour
				// source never replaces the colours here.
				if(styleCouche.getCouleurExterieure()!=null){
					this.couleursExterieures = styleCouche.getCouleursExterieures();
				}

				if(styleCouche.getCouleurInterieure()!=null){
					this.couleursInterieures = styleCouche.getCouleursInterieures();
				}

				// getEpaisseur returns -1 unless there is exactly one thickness, so only a single
				// positive thickness is copied.
				if(styleCouche.getEpaisseur() > 0){
					this.epaisseurs = styleCouche.getEpaisseurs();
				}

				if(!GLS.estVide(styleCouche.getImages())){
					this.images = styleCouche.getImages();
				}

				if(styleCouche.getEtiquette()!=-1){
					this.etiquette = styleCouche.getEtiquette();
				}

				// Resolved through the getter, as in the U branch.
				this.zoomAffichageLibelle = styleCouche.getZoomAffichageLibelle();
				// position de l'étiquette et nombre d'icônes
				this.positionEtiquette = styleCouche.getPositionEtiquette();
				this.nbIcone = styleCouche.getNbIcone();
				// tracé en pointillé
				this.pointille = styleCouche.isPointille();
				// transparence du fond d'un polygone
				this.transparent = styleCouche.isTransparent();;
				this.transparence = styleCouche.getTransparence();
								
				this.fontColor = styleCouche.getCouleurFont();
				this.fontSize = styleCouche.getFontSize();
				this.fontPolice = styleCouche.getFontPolice();
				this.fontOption = styleCouche.getFontOption();					
				this.fontOptionUnderline = styleCouche.isFontOptionUnderline();
				this.fontOptionGras = styleCouche.isFontOptionGras();
				this.fontOptionItalic = styleCouche.isFontOptionItalic();
				this.couleurFont = styleCouche.getCouleurFont();
				this.aFontCouleurEncadre = styleCouche.aFontCouleurEncadre();
				this.fontCouleurEncadre = styleCouche.getFontCouleurEncadre();
				this.libelleFondTransparent = styleCouche.getaLibelleFondTransparent();
				
			}
			
			
		}
	}



	/**
	 * @return vrai si le nom fait partie des noms de la couche
	 */
	public boolean equals(String nom)
	{
		// This overloads, not overrides, Object.equals. It is true when any of the layer's names
		// equals nom, and false for null or empty noms.
		if(this.noms!=null && this.noms.length>0){
			for (int i=0; i < noms.length; i++) {
				if (noms[i].equals(nom)) {
					return true;
				}
			}
		}
		else return false;

		return false;
	}

	/**
	 * @param nom le nom unique de la couche
	 */
	public void setNom(String nom)
	{
		this.noms = new String[]{nom};
	}


	/**
	 * @return Le premier nom de la couche
	 */
	public String getNom()
	{
		if(!GLS.estVide(this.noms)){
			return this.noms[0];
		}
		return null;
	}


	/**
	 * @param noms Les noms des couches (nom de la couche et ses extensions)
	 */
	public void setNoms(String[] noms)
	{
		this.noms = noms;
	}

	/**
	 * @return Les noms des couches (nom de la couche et ses extensions)
	 */
	public String[] getNoms()
	{
		return noms;
	}


	/**
	 * @param typeCouche le type de la couche
	 */
	public void setTypeCouche(int typeCouche)
	{
		this.typeCouche = typeCouche;
	}


	/**
	 * @return le type de la couche
	 */
	public int getTypeCouche()
	{
		return this.typeCouche;
	}




	public void setZoomAffichage(float zoomAffichage)
	{
		this.zoomAffichage = zoomAffichage;
	}



	/**
	 * @return le zoom d'affichage de la couche
	 */
	public float getZoomAffichage()
	{
		return this.zoomAffichage;
	}



	/**
	 * @param couleurInterieure couleur RGB de la couche
	 */
	public void setCouleurInterieure(Color couleurInterieure)
	{
		this.couleursInterieures = new Color[]{couleurInterieure};
	}


	/**
	 * @param couleurExterieure couleur RGB de la couche
	 */
	public void setCouleurExterieure(Color couleurExterieure)
	{
		this.couleursExterieures = new Color[]{couleurExterieure};
	}

	/**
	 * @param epaisseur l'épaisseur en pixel de la couche
	 */
	public void setEpaisseur(int epaisseur)
	{
		this.epaisseurs = new int[]{epaisseur};
	}


	/**
	 * @param couleursInterieures couleurs RGB de la couche
	 */
	public void setCouleursInterieures(Color[] couleursInterieures)
	{
		this.couleursInterieures = couleursInterieures;
	}


	/**
	 * @param couleursExterieures couleurs RGB de la couche
	 */
	public void setCouleursExterieures(Color[] couleursExterieures)
	{
		this.couleursExterieures = couleursExterieures;
	}

	/**
	 * @param epaisseurs les épaisseurs en pixel de la couche
	 */
	public void setEpaisseurs(int[] epaisseurs)
	{
		this.epaisseurs = epaisseurs;
	}


	/**
	 * @param valeurs valeurs de la couche
	 */
	public void setValeur(String[] valeurs)
	{
		this.valeurs = valeurs;
	}



	/**
	 * @param indiceChamp indice valeur de la couche
	 */
	public void setIndiceChamp(int indiceChamp)
	{
		this.indiceChamp = indiceChamp;
	}



	/**
	 * @return couleur RGB de la couche
	 */
	public Color getCouleurInterieure()
	{
		// Returns null for multi-colour (U) styles, because only a one-element array counts as a
		// single colour.
		if(couleursInterieures!=null && this.couleursInterieures.length==1){
			return this.couleursInterieures[0];
		}
		return null;
	}

	/**
	 * @return couleur RGB de la couche
	 */
	public Color getCouleurExterieure()
	{
		if(couleursExterieures!=null && this.couleursExterieures.length==1){
			return this.couleursExterieures[0];
		}
		return null;
	}

	/**
	 * @return l'épaisseur en pixel de la couche
	 */
	public int getEpaisseur()
	{
		if(epaisseurs!=null && this.epaisseurs.length==1){
			return this.epaisseurs[0];
		}
		// -1 when there is not exactly one thickness.
		return -1;
	}


	/**
	 * @return les couleurs intérieures
	 */
	public Color[] getCouleursInterieures()
	{
		return this.couleursInterieures;
	}


	/**
	 * @return les couleurs extérieures
	 */
	public Color[] getCouleursExterieures()
	{
		return this.couleursExterieures;
	}

	/**
	 * @return les épaisseurs
	 */
	public int[] getEpaisseurs()
	{
		return this.epaisseurs;
	}






	/**
	 * @return les valeurs
	 */
	public String[] getValeurs()
	{
		return this.valeurs;
	}



	/**
	 * @return l'indice du champ
	 */
	public int getIndiceChamp()
	{
		return this.indiceChamp;
	}


	/**
	 * @return la chaine de texte
	 */
	public String[] getLibelleChamp()
	{
		// libellés vides si non définis
		if(this.libelle!=null){
			return this.libelle;
		}
		else{
			// One empty label per value plus one. Example: valeurs {A, B} gives three "". This
			// requires valeurs to be non-null.
			String[] libelle = new String[this.valeurs.length+1];
			for(int i=0;i<libelle.length;i++) libelle[i]="";
			return libelle;
		}
	}

	/**
	 * @param valeur les libellés
	 */
	public void setLibelleChamp(String[] valeur)
	{
		libelle=valeur;
	}






	/**
	 * @brief Methode d'affectation de l'image d'une couche
	 */
	public void setImage(String image)
	{
		this.images = new String[]{image};
	}


	/**
	 * @return l'image unique de la couche ou une chaine vide
	 */
	public String getImage()
	{
		// Returns "" when there is no image, more than one, or an empty one.
		if (this.images != null && this.images.length==1 && !this.images[0].equals("")) {
			return this.images[0];
		}
		else{
			return "";
		}
	}


	/**
	 * @brief Methode d'affectation d'un tableau d'images d'une couche
	 */
	public void setImages(String[] images)
	{
		this.images = images;
	}


	/**
	 * @brief Methode d'affectation de la couleur de l'étiquette d'une couche
	 */
	public void setEtiquette(int etiquette)
	{
		this.etiquette = etiquette;
	}




	/**
	 * @brief Methode retournant le tableau d'images pour une couche
	 * @return  le tableau d'images
	 */
	public String[] getImages()
	{
		return this.images;
	}





	/**
	 * @brief Methode retournant la couleur de l'étiquette
	 * @return la couleur de l'étiquette
	 */
	public int getEtiquette()
	{
		return this.etiquette;
	}



	





	/**
	 * @return couleurFont
	 */
	public Color getCouleurFont() {
		return this.couleurFont;
	}







	
	/**
	 * @param couleurFont couleurFont à affecter
	 */
	public void setCouleurFont(Color couleurFont) {
		this.couleurFont = couleurFont;
	}




	/**
	 * @return L'objet Font associé à la couche
	 */
	public Font getFont()
	{
		try{
		
		// Rebuilt on every call from fontPolice, fontOption and fontSize, so setFont values do not
		// persist past the next call.
		Font fontTmp = new Font( this.fontPolice, fontOption, this.fontSize );
		
		Map<TextAttribute, Object> map = new Hashtable<TextAttribute, Object>();
		
		
		if (this.fontOptionUnderline) 
		{
			map.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		}
		if (this.fontOptionGras) 
		{
			map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_EXTRABOLD);
		}
		if (this.fontOptionItalic) 
		{
			map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
			
		}
		// taille de la police
		map.put(TextAttribute.SIZE, this.fontSize);
		
		
		// this.font receives the font derived with the attribute map, and the caller receives it
		// too.
		this.font = fontTmp.deriveFont(map);
		
				
		return this.font;
		}
		catch(Exception e){
			e.printStackTrace();
		}
		//la police par défaut qui est censée fonctionner partout
		return new Font("Arial" ,java.awt.Font.BOLD,20);
	}

	public void setFont(Font font) {
		this.font = font;
	}


	/**
	 * @return le zoom pour l'affichage des libelles
	 */
	public float getZoomAffichageLibelle()
	{
		if(this.zoomAffichageLibelle==Float.MIN_VALUE){
			return this.zoomAffichage;
		}
		else return this.zoomAffichageLibelle;
	}


	/**
	 * Méthode qui modifie le zoom min du libellé
	 *
	 * @param zoomAffichageLibelle
	 */
	public float setZoomAffichageLibelle(float zoomAffichageLibelle)
	{
		// Returns the value just assigned.
		return this.zoomAffichageLibelle = zoomAffichageLibelle;		
	}



	/**
	 * @return pointille
	 */
	public boolean isPointille() {
		return pointille;
	}

	


	/**
	 * @param pointille pointille à affecter
	 */
	public void setPointille(boolean pointille) {
		this.pointille = pointille;
	}

	/**
	 * @return vrai si le fond du polygone est transparent
	 */
	public boolean isTransparent() {
		return this.transparent;
	}

	/**
	 * @param transparent transparent à affecter
	 */
	public void setTransparent(boolean transparent) {
		this.transparent = transparent;
	}
	
	
	/**
	 * @return la transparence du fond du polygone
	 */
	public float getTransparence() {
		return this.transparence;
	}

	/**
	 * @param transparence transparence à affecter
	 */
	public void setTransparence(float transparence) {
		this.transparence = transparence;
	}

	/**
	 * @return fontColor
	 */
	public Color getFontColor() {
		return fontColor;
	}


	/**
	 * @param fontColor fontColor à affecter
	 */
	public void setFontColor(Color fontColor) {
		this.fontColor = fontColor;
	}


	/**
	 * @return fontOption
	 */
	public int getFontOption() {
		return fontOption;
	}


	/**
	 * @param fontOption options séparées par ";" (G, I, U)
	 */
	public void setFontOption(String fontOption) {
		String[] fontOptions = fontOption.split(";");
		for (String opt : fontOptions)
		{
			if (opt.equals("G")) 
			{
				this.fontOptionGras = true;
				this.fontOption |= Font.BOLD;
			}
			if (opt.equals("I")) 
			{
				this.fontOptionItalic = true;
				this.fontOption |= Font.ITALIC;
			}
			if (opt.equals("U")) 
			{
				this.fontOptionUnderline = true;
			}
		}
	}


	/**
	 * @return fontPolice
	 */
	public String getFontPolice() {
		return this.fontPolice;
	}


	/**
	 * @param fontPolice fontPolice à affecter
	 */
	public void setFontPolice(String fontPolice) {
		this.fontPolice = fontPolice;
	}


	/**
	 * @return fontSize
	 */
	public int getFontSize() {
		return this.fontSize;
	}


	/**
	 * @param fontSize fontSize à affecter
	 */
	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}


	/**
	 * @return fontOptionUnderline 
	 */
	public boolean isFontOptionUnderline() {
		return fontOptionUnderline;
	}


	/**
	 * @param fontOptionUnderline fontOptionUnderline à affecter
	 */
	public void setFontOptionUnderline(boolean fontOptionUnderline) {
		this.fontOptionUnderline = fontOptionUnderline;
	}


	/**
	 * @return fontOptionGras
	 */
	public boolean isFontOptionGras() {
		return fontOptionGras;
	}


	/**
	 * @param fontOptionGras fontOptionGras à affecter
	 */
	public void setFontOptionGras(boolean fontOptionGras) {
		this.fontOptionGras = fontOptionGras;
	}


	/**
	 * @return fontOptionItalic
	 */
	public boolean isFontOptionItalic() {
		return fontOptionItalic;
	}


	/**
	 * @param fontOptionItalic fontOptionItalic à affecter
	 */
	public void setFontOptionItalic(boolean fontOptionItalic) {
		this.fontOptionItalic = fontOptionItalic;
	}

	/**
	 * @return fontCouleurEncadre
	 */
	public Color[] getFontCouleurEncadre() {
		return fontCouleurEncadre;
	}
	





	/**
	 * @param fontCouleurEncadre couleurEncadre à affecter
	 */
	public void setFontCouleurEncadre(Color[] fontCouleurEncadre) {
		this.fontCouleurEncadre = fontCouleurEncadre;
	}


	/**
	 * @return aFontCouleurEncadre
	 */
	public boolean aFontCouleurEncadre() {
		return this.aFontCouleurEncadre;
	}


	/**
	 * @param aFontCouleurEncadre boolean à affecter
	 */
	public void setAFontCouleurEncadre(boolean aFontCouleurEncadre) {
		this.aFontCouleurEncadre = aFontCouleurEncadre;
	}


	/**
	 * @return zoomAffichageMin
	 */
	public float getZoomAffichageMin()
	{
		return this.zoomAffichageMin;

	}


	/**
	 * @param zoomAffichageMin 
	 */
	public void setZoomAffichageMin(float zoomAffichageMin) 
	{
		this.zoomAffichageMin = zoomAffichageMin;
	}
	
	
	/**
	 * Gestion du répertoire pour les rasters
	 * 
	 * @return repertoire
	 */
	public String getRepertoire() {
		return repertoire;
	}


	/**
	 * Gestion du répertoire pour les rasters
	 * 
	 * @param repertoire repertoire à affecter
	 */
	public void setRepertoire(String repertoire) {
		this.repertoire = repertoire;
	}

	/**
	 * @return fichierWMS 
	 */
	public String getFichierWMS() {
		return fichierWMS;
	}


	/**
	 * @param fichierWMS fichierWMS à affecter
	 */
	public void setFichierWMS(String fichierWMS) {
		this.fichierWMS = fichierWMS;
	}
	
	/**
	 * @return the libelleFondTransparent
	 */
	public boolean getaLibelleFondTransparent() {
		return libelleFondTransparent;
	}

	/**
	 * @param libelleFondTransparent the fond du libelle à transparent
	 */
	public void setLibelleFondTransparent(boolean libelleFondTransparent) {
		this.libelleFondTransparent = libelleFondTransparent;
	}














}
