/*
 * Builds and manages the layers of a Cartes map from the contents of a FichierProjet, styling each
 * one with a StyleCouche. A caller first fills the shared static list LISTE_COUCHES_SERPE with
 * initialiserListeCoucheSerpe, then calls chargerCouches. That method registers in-memory system
 * themes and business themes in the project, then, for each listed style, scans the project
 * contents for one whose name equals a style name, optionally followed by "cg44", and adds a layer
 * built from it. A per-layer style file read through the FichierCONFIG overlays each default
 * style, and the result decides the layer class and its initial visibility. Raster layers come
 * from a properties file naming a directory, and the zone methods show, hide, remove or centre on
 * layers by name.
 */
package prism.commun.publication;

import symelin.Cartes;
import symelin.Couche;
import symelin.CoucheD;
import symelin.CoucheRasterEcwRepertoire;
import symelin.CoucheU;
import symelin.CoucheUUniverselle;
import symelin.FichierCont;
import symelin.FichierContMemoire;
import symelin.FichierDon;
import symelin.FichierDonMemoire;
import symelin.FichierProjet;
import symelin.ICouche;
import symelin.IFichierCont;

import gls.carto.StyleCouche;
import gls.geometry.GeoPoint;
import gls.outils.GLS;
import gls.outils.fichier.FichierCONFIG;

import java.awt.Color;
import java.awt.Font;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;

import prism.commun.Zone;
import prism.commun.donnees.metier.MetiersCommun;
import prism.commun.evenement.evenementinfo.EvenementInfo;
import prism.commun.evenement.evenementinfo.EvenementInfoPrism;
import prism.commun.evenement.evenementinfo.EvenementInfoVH;
import prism.commun.evenement.evenementinfo.EvenementInfosPrism;

/**
 * <li>Description : Ajout des couches Serpe &agrave; la carte de PRISM, à partir du FichierProjet.</li>
 */
public class OutilCarto
{
    /* Styles des couches de la carte */
    public static Vector<StyleCouche>	LISTE_COUCHES_SERPE = null;

    /**
     * Zoom bounds held as doubles though written as float literals; 500.0f and 1.0f convert to
     * double exactly.
     */
    public static double				LIMITEZOOMMAX		= 500.0f;
    public static double				LIMITEZOOMMIN		= 1.0f;

    /* Niveau d'affichage des couches */
    public static final float			Invisible			= 30000;

    /**
     * Zoom values handed to the styles built in initialiserListeCoucheSerpe. They are mutable
     * statics read when that method runs, so changing them afterwards does not alter styles
     * already in the list. ZoomMIN, ZoomCARTO and ZoomTOUJOURSAFFICHER all start at 1.0.
     */
    public static float					ZoomMAX				= 80.0f;
    public static float					ZoomINTER			= 20.0f;
    public static float					ZoomPRPK			= 100.0f;
    public static float					ZoomMIN				= 1.0f;
    public static float					ZoomCARTO			= 1.0f;
    public static float					ZoomTOUJOURSAFFICHER= 1.0f;

    /**
     * Single logger shared by all instances of this class.
     */
    public static Logger				log					= Logger
                                                                    .getLogger(OutilCarto.class);

    /**
     * Target map: every layer built here is added to it, and the zone methods look layers up in it
     * by name.
     */
    private Cartes						carte;
    /**
     * Project whose contents are scanned by index; the index of a matching content becomes the
     * theme index given to the layer constructor. System and business themes are appended to it
     * before the scan.
     */
    private FichierProjet				fichierProjet;
    /**
     * Configuration through which StyleCouche.chargerFichierStyle finds a per-layer style that
     * overlays the defaults.
     */
    private FichierCONFIG				fichierConfig;

    /**
     * Only stores the three references; no theme or layer exists until chargerCouches runs.
     */
    public OutilCarto(final Cartes carte, final FichierProjet fichierProjet, final FichierCONFIG fichierConfig)
    {
        super();
        this.carte = carte;
        this.fichierProjet = fichierProjet;
        this.fichierConfig = fichierConfig;
    }

    /**
     * Default style for an event layer: its name is the event code, its values, colours and widths
     * are the EvenementInfo defaults, and its icon comes from the event itself. The remaining
     * numeric arguments are passed to StyleCouche unchanged.
     */
    protected StyleCouche getStyleCoucheSerpe(final EvenementInfoPrism evenementInfoSerpe)
    {
        final StyleCouche style = new StyleCouche(evenementInfoSerpe.getCodeEvenement(),
                1,
                0,
                EvenementInfo.valeurIndexTypeDefaut,
                EvenementInfo.couleurFondDefaut,
                EvenementInfo.couleurContourDefaut,
                EvenementInfo.epaisseurType,
                evenementInfoSerpe.getIconeTypeDefaut(),
                -1);
        return style;
    }

    /**
     * Permet de determiner si deux chaines de caracteres, correspondent a la reference d'une
     * couche.
     * 
     * @param theme nom du fichier projet
     * @param carte nom de la carte
     * @param nomCouche nom de la couche
     * @return true si les chaines de caracteres correspondent
     */

    public boolean estCoucheOk(final String theme, final String carte, final String nomCouche)
    {
        // Matches either the exact layer name or the layer name followed by the suffix, so for
        // nomCouche "pau" and suffix "cg44" both "pau" and "paucg44" are accepted. The parameter
        // carte is that suffix string and shadows the map field. A null nomCouche turns into the
        // text "null" through String.valueOf in the second test.
        if (GLS.egal(theme, nomCouche)
                || GLS.egal(theme, new StringBuilder(String.valueOf(nomCouche)).append(carte)
                        .toString())) { return true; }
        return false;
    }

    /**
     * Permet de determiner si le nom du fichier correspond a la reference d'une couche.
     * 
     * @param nomFichier nom du fichier projet
     * @param evenementInfoSerpe evenement dont la couche est recherchée
     * @return true si les chaines de caracteres correspondent
     */

    public boolean estCoucheSerpe(final String nomFichier,
            final EvenementInfoPrism evenementInfoSerpe)
    {
        // The suffix is fixed to "cg44", so file names are accepted with or without it.
        if (estCoucheOk(nomFichier, "cg44", evenementInfoSerpe.getCodeEvenement())) { return true; }
        return false;
    }

    /**
     * Permet de determiner si le nom du fichier correspond a la reference d'une couche.
     * 
     * @param nomFichier nom du fichier projet
     * @param coucheSerpe couche à recherchée
     * @return true si les chaines de caracteres correspondent
     */

    public boolean estCoucheSerpe(final String nomFichier, final StyleCouche coucheSerpe)
    {
        // A style can carry several names, and the file matches if any one of them matches. A null
        // or empty name array never matches.
        final String[] noms = coucheSerpe.getNoms();
        if ((noms != null) && (noms.length > 0))
        {
            for (int i = 0; i < noms.length; i++){
                if(estCoucheOk(nomFichier, "cg44", noms[i])){
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Permet de rechercher dans le fichier projet la couche de chaque evenement et de l'ajouter
     * à la carte.
     * 
     * @param fichierProjet le fichier projet
     * @param evenementInfosSerpe les evenements dont les couches sont recherchées
     */

    private void rechercherEtAjouterCoucheFichierProjet(final FichierProjet fichierProjet,
            final EvenementInfosPrism evenementInfosSerpe)
    {
        // A null event collection adds nothing. For each event the contents are scanned from index
        // 0 and only the first matching content gets a layer, so a later content with the same
        // name is ignored.
        if (evenementInfosSerpe != null){
            boolean trouve = false;
            int i;
            IFichierCont fichierCont;
            String nomFichier;
            boolean fin;

            for (final EvenementInfoPrism evenementInfoSerpe : evenementInfosSerpe){
                trouve = false;
                i = 0;
                fin = false;
                // recherche du nom de la couche dans le fichier projet
                while (!fin && !trouve)
                {
                    // The first content is read before the count is compared, so the loop expects
                    // the project to hold at least one content.
                    fichierCont = fichierProjet.getFichierCont(i);
                    // The comparable name comes from the content. Without a file path it is the
                    // content name in lower case. With one it is the part between the last slash
                    // and the last dot, lower-cased, so "/data/pau.shp" gives "pau". A path with
                    // no dot, or whose last dot comes before its last slash, makes substring
                    // throw.
                    nomFichier = fichierCont.getNomFichier();
                    if (nomFichier == null){
                        nomFichier = fichierCont.getNom().toLowerCase();
                    } else{
                        nomFichier = nomFichier.substring(nomFichier.lastIndexOf("/") + 1,
                                nomFichier.lastIndexOf("."))
                                .toLowerCase();
                    }
                    // A match adds the layer immediately and ends the scan for this event.
                    if (estCoucheSerpe(nomFichier, evenementInfoSerpe))
                    {
                        log.debug("+--> Couche " + nomFichier + " trouvee  - "
                                + evenementInfoSerpe.getCodeEvenement() + " - " + i);
                        ajouterCoucheCarto(nomFichier, i, evenementInfoSerpe);
                        trouve = true;
                    }
                    i++;
                    // The end test runs after the increment, so the last content checked is at
                    // index getNbcont() minus one.
                    fin = (i == fichierProjet.getNbcont()); // Fin des couches du
                    // fichier projet
                }
            }
        }
    }

    /**
     * Same scan as the event variant but for one style, stopping at the first content whose name
     * matches any of the style's names.
     */
    private void rechercherEtAjouterCoucheFichierProjet(final FichierProjet fichierProjet,
            final StyleCouche coucheSerpe)
    {
        boolean trouve = false;
        int i;
        IFichierCont fichierCont;
        String nomFichier;
        boolean fin;

        trouve = false;
        i = 0;
        fin = false;
        // recherche du nom de la couche dans le fichier projet
        while (!fin && !trouve)
        {
            fichierCont = fichierProjet.getFichierCont(i);
            nomFichier = fichierCont.getNomFichier();
            if (nomFichier == null){
                // Unlike the event variant, this fallback name is not lower-cased, while names
                // taken from file paths still are. A content without a file path is therefore
                // compared with its name exactly as stored.
                nomFichier = fichierCont.getNom();
            } else{
                nomFichier = nomFichier.substring(nomFichier.lastIndexOf("/") + 1,
                        nomFichier.lastIndexOf(".")).toLowerCase();
            }
            if (estCoucheSerpe(nomFichier, coucheSerpe))
            {
                log.debug("+--> Couche " + nomFichier + " trouvee  - " + coucheSerpe.getNom()
                        + " - " + i);
                // The index of the matching content becomes the theme index of the new layer.
                ajouterCoucheCarto(nomFichier, i, coucheSerpe);
                trouve = true;
            }
            i++;
            fin = (i == fichierProjet.getNbcont()); // Fin des couches du
            // fichier projet
        }

    }

    /**
     * Delegates to ajouterCoucheCartoRaster, which itself checks that the raster name fits the
     * style.
     */
    private void rechercherEtAjouterCoucheFichierProjetRaster(final FichierProjet fichierProjetRaster,
            final String nomRaster, final StyleCouche styleCouche)
    {
        ajouterCoucheCartoRaster(nomRaster, styleCouche);
    }

    /**
     * Permet d'ajouter un thème au fichier projet à partir d'un fichier de donnee et d'un fichier de
     * contour.
     * 
     * @param nom le nom du theme
     * @param don le fichier de donnee en contour
     * @param cont le fichier de contour associe
     */
    public void ajouterTheme(final String nom, final FichierDon don, final FichierCont cont)
    {
        try
        {
            // Exceptions from the project are logged at debug level and swallowed, so the caller
            // cannot tell whether the theme was added.
            fichierProjet.ajouterTheme(nom, don, cont);
        } catch (final Exception e)
        {
            log.debug("#--> ERREUR COUCHE SERPE " + e.toString());
        }
    }

    /**
     * Permet d'ajouter les thèmes systèmes pour la publication.
     */
    protected void ajouterThemesSystemes()
    { // Champs d'un fichier de contour.
        // Builds three in-memory themes and registers them in the project. Each theme is a data
        // file describing its fields plus a contour file.
        FichierDonMemoire ficDonPos = null;
        FichierContMemoire ficContPos = null;
        FichierDonMemoire ficDonTmp = null;
        FichierContMemoire ficContTmp = null;
        FichierDonMemoire ficDonSelection = null;
        FichierContMemoire ficContSelection = null;

        // Field layout used by both the tmp and selection themes: one character field "nom" of
        // length 50. The same array objects are passed to both.
        final String[] as = { "nom" };
        final String[] asc = { "nom" };
        final char[] at = { 'C' };
        final int[] aln = { 50 };
        // The position theme has five character fields: libelle is 100 long and the other four are
        // 50 long.
        final String[] asPos =
        {
          "libelle", "sna", "mse", "date", "type"
        };
        final String[] ascPos =
        {
          "libelle", "sna", "mse", "date", "type"
        };
        final char[] atPos =
        {
          'C', 'C', 'C', 'C', 'C'
        };
        final int[] alnPos =
        {
          100, 50, 50, 50, 50
        };

        try
        {

            // Theme position en memoire
            ficDonPos = new FichierDonMemoire("position", "position", asPos, ascPos, atPos, alnPos);
            // The position contour gets type code 'p' and the tmp and selection contours get 'l'.
            // The trailing number is passed unchanged.
            ficContPos = new FichierContMemoire("position", "position", 'p',
                    4);

            // Theme tmp en memoire
            ficDonTmp = new FichierDonMemoire("tmp", "tmp", as, asc, at, aln);
            ficContTmp = new FichierContMemoire("tmp", "tmp", 'l', 4);

            // Theme selection en memoire
            ficDonSelection = new FichierDonMemoire("selection", "selection", as, asc, at, aln);
            ficContSelection = new FichierContMemoire("selection", "selection", 'l', 4);
            // With no project the objects are still built, but nothing is registered.
            if (fichierProjet != null)
            {
                // Themes are appended in the order selection, position, tmp. An exception stops
                // the sequence and is logged at error level, and themes already appended stay in
                // the project.
                fichierProjet.ajouterTheme("selection", ficDonSelection, ficContSelection);
                fichierProjet.ajouterTheme("position", ficDonPos, ficContPos);
                fichierProjet.ajouterTheme("tmp", ficDonTmp, ficContTmp);
            }
        } catch (final Exception e)
        {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Adds the circuit and sensitive-zone themes through MetiersCommun. chargerCouches calls it
     * before its scan, so these contents are among those searched.
     */
    protected void ajoutThemesMetiers()
    {
        MetiersCommun.ajouterThemeCircuit(fichierProjet);
        MetiersCommun.ajouterThemeZoneSensible(fichierProjet);
    }

    /**
     * Permet de charger les différentes couches dans la carte à partir du fichier projet.
     * <p>
     * Ajout des themes systemes necessaires a l'ajout de zones pour publication.
     */
    public void chargerCouches()
    { // Ajout des thèmes systèmes
        // System and business themes are added first so that their contents are already in the
        // project when the style loop below scans it.
        ajouterThemesSystemes();
        ajoutThemesMetiers();
        log.debug("+--> Nb couche serpe " + fichierProjet.getNbcont());
        // Requires initialiserListeCoucheSerpe to have run, because the list is null until then.
        // Styles are handled in list order, and each one triggers a scan of the project contents.
        for (final StyleCouche styleCouche : OutilCarto.LISTE_COUCHES_SERPE)
        {
            // A style named exactly "zr-" is never searched in the project.
            if (!styleCouche.getNom().equals("zr-")){
                rechercherEtAjouterCoucheFichierProjet(fichierProjet, styleCouche);
            }
        }

        // Couche temporaire
        ICouche couche = carte.getCouche("tmp");

        // Couche des PRPK
        couche = carte.getCouche("prpk");

        // Couche alertc
        couche = carte.getCouche("alertc");

        // Couche des ronds-points
        couche = carte.getCouche("rondPoint");
        // Only the rondPoint lookup is acted on: its layer is hidden when it exists, and nothing
        // happens when no layer of that name was added.
        if (couche != null){
            couche.setVisible(false);
        }

        // Zone communes
        couche = carte.getCouche("zonecommune");
        // Les directions
        couche = carte.getCouche("dir");

        // Scale display is switched on once all layers are in place.
        carte.setAffichageEchelle(true);
        log.debug("+--> Initialisation info carto ok");
    }

    /**
     * Permet d'ajouter à la carte une couche unique à partir d'un fichier de donnees PRISM.
     * 
     * @param nomTheme le theme a ajouter
     * @param indiceTheme indice du theme
     * @param evenementInfoSerpe l'evenement dont la couche est ajoutée
     */
    public void ajouterCoucheCarto(final String nomTheme, final int indiceTheme,
            final EvenementInfoPrism evenementInfoSerpe)
    {
        // Starts from the event's default style and overlays the per-theme style file read through
        // the configuration.
        final StyleCouche coucheSerpe = getStyleCoucheSerpe(evenementInfoSerpe);
        coucheSerpe.miseAJour(StyleCouche.chargerFichierStyle(nomTheme, fichierConfig));
        ICouche couche = null;
        // Only a style whose type is 2 after the overlay yields a layer. For any other type
        // nothing is added and nothing is logged.
        if (coucheSerpe.getTypeCouche() == 2){
            // The layer takes the event code as its name and is shown from zoom 1.0 up to
            // Float.MAX_VALUE. Its labels use 24-point plain Arial in black.
            couche = new CoucheU(fichierProjet, 0, indiceTheme,
                    0, evenementInfoSerpe.getCodeEvenement(), 1.0f,
                    Float.MAX_VALUE, coucheSerpe.getValeurs(),
                    coucheSerpe.getCouleursInterieures(), coucheSerpe.getCouleursExterieures(),
                    coucheSerpe.getEpaisseurs(), EvenementInfo.libelleTypeDefaut,
                    coucheSerpe.getImages(), 0, 0,
                    -1, 0, 0,
                    new Font("Arial", Font.PLAIN, 24), Color.black);
            // The map takes a Couche, so the CoucheU held in an ICouche variable is cast back.
            carte.ajoutCouche((Couche) couche);
        }
    }

    /**
     * Permet d'ajouter à la carte une couche par defaut, non remplie par un
     * fichier de donnees PRISM.
     * 
     * @param nomTheme le thème à ajouter
     * @param indiceTheme l'indice de la couche
     * @param coucheSerpe Style de la couche
     */
    public void ajouterCoucheCartoDefaut(final String nomTheme, final int indiceTheme,
            final StyleCouche coucheSerpe)
    {
        // Overlays the per-theme style file, then builds a CoucheD for type 1 and a
        // CoucheUUniverselle for any other type. There is no try block here, so a constructor
        // exception reaches the caller. The label position is always 0, whereas the StyleCouche
        // overload of ajouterCoucheCarto passes the style's label position.
        coucheSerpe.miseAJour(StyleCouche.chargerFichierStyle(nomTheme, fichierConfig));
        Couche couche = null;
        if (coucheSerpe.getTypeCouche() == 1){
            couche = new CoucheD(fichierProjet, 0, indiceTheme, 0,
                    coucheSerpe.getNom(), coucheSerpe.getZoomAffichage(),
                    coucheSerpe.getCouleurInterieure(), coucheSerpe.getCouleurExterieure(),
                    coucheSerpe.getEpaisseur(), coucheSerpe.getImage(), 0,
                    0, coucheSerpe.getEtiquette(), 0,
                    0, coucheSerpe.getFont(), coucheSerpe.getCouleurFont());
        } else{
            couche = new CoucheUUniverselle(fichierProjet, 0,
                    indiceTheme, coucheSerpe.getIndiceChamp(), coucheSerpe.getNom(),
                    coucheSerpe.getZoomAffichage(), Float.MAX_VALUE, coucheSerpe.getValeurs(),
                    coucheSerpe.getCouleursInterieures(), coucheSerpe.getCouleursExterieures(),
                    coucheSerpe.getEpaisseurs(), coucheSerpe.getLibelleChamp(),
                    coucheSerpe.getImages(), 0, 0,
                    coucheSerpe.getEtiquette(), 0, 0,
                    coucheSerpe.getFont(), coucheSerpe.getCouleurFont());

        }
        if (couche != null){
            carte.ajoutCouche(couche);
        } else{
            GLS.getLogs().error("ERREUR DANS L'AJOUT DE LA COUCHE");
        }
    }

    /**
     * Permet d'ajouter à la carte une couche du fichier projet selon son style, mis à jour par le
     * fichier de style de la couche.
     * 
     * @param nomTheme le thème à ajouter
     * @param indiceTheme l'indice de la couche
     * @param styleCouche Style de la couche
     */
    public void ajouterCoucheCarto(final String nomTheme, final int indiceTheme,
            final StyleCouche styleCouche)
    {

        boolean coucheVisible = false;
        final StyleCouche styleCouchePerso = StyleCouche.chargerFichierStyle(nomTheme,
                fichierConfig);
        // Visibility comes from the per-layer style file. With no file the layer is visible;
        // otherwise it is hidden only when the file's display zoom is exactly 0. For example, a
        // file with zoom 0 gives a layer that is added to the map but not shown.
        coucheVisible = (styleCouchePerso == null) ? true : styleCouchePerso.getZoomAffichage() != 0.0f;

        // miseAJour is called on the style passed in. In chargerCouches that is the entry of the
        // shared static list, so whatever it changes is kept for later uses of that entry.
        styleCouche.miseAJour(styleCouchePerso);

        Couche couche = null;
        try
        {
            // The layer class depends on type and arrays. Type 1 gives a CoucheD; otherwise a
            // CoucheU is built when there are as many values as images, else a CoucheUUniverselle.
            // With the list defaults, "position" has two values and two images, while "aire" has
            // two values and three images. If the overlay changes neither array and the type is
            // not 1, they yield a CoucheU and a CoucheUUniverselle respectively.
            if (styleCouche.getTypeCouche() == 1)
            {
                couche = new CoucheD(fichierProjet,
                        0,
                        indiceTheme,
                        0,
                        styleCouche.getNom(),
                        styleCouche.getZoomAffichage(),
                        styleCouche.getCouleurInterieure(),
                        styleCouche.getCouleurExterieure(),
                        styleCouche.getEpaisseur(),
                        styleCouche.getImage(),
                        0,
                        0,
                        styleCouche.getEtiquette(),
                        0,
                        styleCouche.getPositionEtiquette(),
                        styleCouche.getFont(),
                        styleCouche.getCouleurFont());

                // Labels appear from the style's label zoom up to Float.MAX_VALUE.
                couche.setSeuilAffichageLibelle(styleCouche.getZoomAffichageLibelle(),
                        Float.MAX_VALUE); // Ajout des étiquettes
                // Labels are made visible, non-overlapping and set above the feature; all three
                // branches apply the same settings.
                couche.setEtiquetteVisible(true);
                couche.setChevauchement(false);
                couche.setLibelleAuDessus(true);

                // Dash and label frame settings are taken directly from the style.
                couche.setEnPointille(styleCouche.isPointille()); // En
                // pointillé

                couche.setAFontEncadre(styleCouche.aFontCouleurEncadre());
                couche.setFontEncadreCouleur(styleCouche.getFontCouleurEncadre());
            } else if (styleCouche.getValeurs().length == styleCouche.getImages().length)
            {
                // Index of the value field and label field come from the style here, while the
                // type 1 branch passes 0 for the field index.
                couche = new CoucheU(fichierProjet,
                        0,
                        indiceTheme,
                        styleCouche.getIndiceChamp(),
                        styleCouche.getNom(),
                        styleCouche.getZoomAffichage(),
                        Float.MAX_VALUE,
                        styleCouche.getValeurs(),
                        styleCouche.getCouleursInterieures(),
                        styleCouche.getCouleursExterieures(),
                        styleCouche.getEpaisseurs(),
                        styleCouche.getLibelleChamp(),
                        styleCouche.getImages(),
                        0,
                        0,
                        styleCouche.getEtiquette(),
                        0,
                        styleCouche.getPositionEtiquette(),
                        styleCouche.getFont(),
                        styleCouche.getCouleurFont());

                couche.setSeuilAffichageLibelle(styleCouche.getZoomAffichageLibelle(),
                        Float.MAX_VALUE); // Ajout des étiquettes
                couche.setEtiquetteVisible(true);
                couche.setChevauchement(false);
                couche.setLibelleAuDessus(true);
                couche.setEnPointille(styleCouche.isPointille()); // En
                // pointillé

                couche.setAFontEncadre(styleCouche.aFontCouleurEncadre());
                couche.setFontEncadreCouleur(styleCouche.getFontCouleurEncadre());
            } else
            {
                // Fallback class used whenever the value and image counts differ.
                couche = new CoucheUUniverselle(fichierProjet,
                        0,
                        indiceTheme,
                        styleCouche.getIndiceChamp(),
                        styleCouche.getNom(),
                        styleCouche.getZoomAffichage(),
                        Float.MAX_VALUE,
                        styleCouche.getValeurs(),
                        styleCouche.getCouleursInterieures(),
                        styleCouche.getCouleursExterieures(),
                        styleCouche.getEpaisseurs(),
                        styleCouche.getLibelleChamp(),
                        styleCouche.getImages(),
                        0,
                        0,
                        styleCouche.getEtiquette(),
                        0,
                        styleCouche.getPositionEtiquette(),
                        styleCouche.getFont(),
                        styleCouche.getCouleurFont());

                couche.setSeuilAffichageLibelle(styleCouche.getZoomAffichageLibelle(),
                        Float.MAX_VALUE); // Ajout des étiquettes
                couche.setEtiquetteVisible(true);
                couche.setChevauchement(false);
                couche.setLibelleAuDessus(true);
                couche.setEnPointille(styleCouche.isPointille());

                couche.setAFontEncadre(styleCouche.aFontCouleurEncadre());
                couche.setFontEncadreCouleur(styleCouche.getFontCouleurEncadre());
            }

        } catch (final Exception e)
        {
            log.error("Erreur dans la creation de la couche " + nomTheme, e);
            couche = null;
        }

        // If a constructor or a later setter throws, couche is null and the error is logged below,
        // so no partly configured layer is added.
        if (couche != null)
        {
            // The layer is added to the map before its visibility is set from the style file.
            log.debug("Ajout de la couche " + nomTheme);
            carte.ajoutCouche(couche);
            couche.setVisible(coucheVisible);
        } else{
            log.error("ERREUR DANS L'AJOUT DE LA COUCHE " + nomTheme);
        }

    }

    /**
     * Strips a trailing ".raster" (case-sensitive), then any directory part up to the last slash,
     * so "/maps/ortho/scan25.raster" gives "scan25". Only "/" is treated as a separator, and a
     * null path throws at endsWith.
     */
    public String getNomCourtRaster(final String cheminRaster)
    {
        String nomCourt = cheminRaster;
        log.debug("NOM RASTER EN CHARGEMENT " + cheminRaster);
        if (nomCourt.endsWith(".raster")){
            nomCourt = nomCourt.substring(0, nomCourt.length() - ".raster".length());
        }
        if (nomCourt.lastIndexOf("/") != -1){
            nomCourt = nomCourt.substring(nomCourt.lastIndexOf("/") + 1);
        }
        return nomCourt;
    }

    /**
     * Permet d'ajouter à la carte une couche raster à partir d'un répertoire.
     * 
     * @param nomRaster le theme à ajouter
     * @param styleCouche Style de la couche
     */
    public void ajouterCoucheCartoRaster(final String nomRaster, final StyleCouche styleCouche)
    {
        // The raster is handled only when its short name equals the style name; otherwise the
        // method returns without logging anything.
        final String nomCourt = getNomCourtRaster(nomRaster);
        log.debug("NOM RASTER EN CHARGEMENT " + nomRaster);
        if (!styleCouche.getNom().equals(nomCourt)){ return; }
        boolean coucheVisible = false;
        final StyleCouche styleCouchePerso = StyleCouche.chargerFichierStyle(nomCourt,
                fichierConfig);
        coucheVisible = (styleCouchePerso == null) ? true : styleCouchePerso.getZoomAffichage() != 0.0f;

        // The per-layer style file overlays the style before its type, zooms and directory are
        // read below.
        styleCouche.miseAJour(styleCouchePerso);

        CoucheRasterEcwRepertoire couche = null;
        String repertoire = "";
        // The raster path names a properties file whose "repertoire" key gives the image
        // directory. If the file cannot be opened or parsed, the style's own directory is used
        // instead. A readable file lacking the key leaves the directory null, because that
        // fallback applies only when an exception is thrown.
        final Properties prop = new Properties();
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(nomRaster);
            prop.load(fis);
            repertoire = prop.getProperty("repertoire");
        } catch (final Exception e1)
        {
            log.debug("Erreur dans la lecture du fichier " + nomRaster);
            repertoire = styleCouche.getRepertoire();
        } finally
        {
            // The stream is closed even after a read failure; a close error is only logged at
            // debug level.
            if (fis != null)
            {
                try
                {
                    fis.close();
                } catch (final Exception e2)
                {
                    log.debug(e2);
                }
            }
        }

        try
        {
            // Only type 3 builds a raster layer, from the directory plus the style's display zoom
            // and minimum display zoom. Any other type leaves the layer null and leads to the
            // error log below.
            if (styleCouche.getTypeCouche() == 3){
                couche = new CoucheRasterEcwRepertoire(repertoire, styleCouche.getNom(),
                        styleCouche.getZoomAffichage(), styleCouche.getZoomAffichageMin());
            }

        } catch (final Exception e)
        {
            // Constructor failures are logged at debug level only; the null check below then
            // reports the error.
            log.debug(e);
        }

        if (couche != null)
        {
            log.debug("Ajout de la couche raster" + nomRaster);
            carte.ajoutCoucheRaster(couche);
            // A raster layer is always added hidden, and showing it is left to later calls.
            couche.setVisible(false);
        } else
        {
            log.error("ERREUR DANS L'AJOUT DE LA COUCHE RASTER" + nomRaster);
        }

    }

    /**
     * Permet d'afficher le contenu de la zone de rattachement.
     * 
     * @param zone le nom de la zone
     */
    public void selectionnerZoneRattachement(final String zone)
    {
        // The named layer must exist in the map, since the lookup result is used without a null
        // check.
        carte.getCouche(zone).setVisible(true);
    }

    /**
     * Permet d'afficher le contenu des zones de rattachement.
     * 
     * @param zones le nom des zones
     */
    public void selectionnerZonesRattachement(final String[] zones)
    {
        // Shows each named layer in array order; the array itself must not be null.
        for (final String zone : zones){
            carte.getCouche(zone).setVisible(true);
        }
    }

    public GeoPoint getCentreZoneRattachement(final String[] zones)
    {
        // Only the first zone is used, so for {"z1", "z2"} the centre of z1 is returned. When
        // GLS.estVide reports the array empty, the result is null.
        if (!GLS.estVide(zones)){ return getCentreZoneRattachement(zones[0]); }
        return null;
    }

    /**
     * Permet de calculer le centre de la zone de rattachement.
     * 
     * @param zone le nom de la zone
     */
    public GeoPoint getCentreZoneRattachement(final String zone)
    {
        // Centre of the layer's contour bounding box, computed as max minus half the extent on
        // each axis. For example, minx 100 and maxx 300 give 300 - (300 - 100) / 2 = 200. The
        // named layer must exist.
        final ICouche couche = carte.getCouche(zone);
        final GeoPoint point = new GeoPoint();
        final double x = couche.getCont().getMaxx()
                - ((couche.getCont().getMaxx() - couche.getCont().getMinx()) / 2.0f);
        final double y = couche.getCont().getMaxy()
                - ((couche.getCont().getMaxy() - couche.getCont().getMiny()) / 2.0f);

        point.set(x, y);
        return point;
    }

    /**
     * Permet de masquer le contenu de la zone de rattachement.
     * 
     * @param zone le nom de la zone
     */
    public void deselectionnerZoneRattachement(final String zone)
    {
        // Hides one zone layer; as with showing it, the name must match an existing layer.
        carte.getCouche(zone).setVisible(false);
    }

    /**
     * Permet de masquer le contenu des zones de rattachement.
     * 
     * @param zones les zones
     */
    public void deselectionnerZonesRattachement(final Vector<Zone> zones)
    {
        // Layers are looked up by each zone's name, in vector order.
        for (final Zone zone : zones){
            carte.getCouche(zone.getNom()).setVisible(false);
        }
    }

    /**
     * Permet d'afficher ou de masquer le contenu des zones de rattachement.
     * 
     * @param zones les zones
     * @param etat true pour afficher, false pour masquer
     */
    public void afficherZonesRattachement(final Vector<Zone> zones, final boolean etat)
    {
        // Shows or hides every zone's layer in one pass according to etat.
        for (final Zone zone : zones){
            carte.getCouche(zone.getNom()).setVisible(etat);
        }
    }

    /**
     * Permet de supprimer de la carte les couches des zones de rattachement.
     * 
     * @param zones les zones
     */
    public void dechargementCouchesZoneRattachement(final Vector<Zone> zones) throws Exception
    {
        // Each removal has its own try block, so a failure on one zone is logged and the remaining
        // zones are still processed.
        for (final Zone zone : zones){
            try
            {
                carte.supprimeCouche(zone.getNom());
            } catch (final Exception e)
            {
                log.error(
                        "Erreur suppression zone rattachement " + zone.getNom(),
                        e);
            }
        }
    }

    /**
     * Style of the circuits layer: values "0" and "1" get a cyan and a medium blue fill, red
     * outlines of width 8, and no icon, and the line is drawn dashed.
     */
    private StyleCouche getStyleCoucheCircuit()
    {

        final StyleCouche styleCouche = new StyleCouche("circuits",
                1,
                3,
                new String[]
                    { "0", "1" },
                new Color[]
                    { Color.cyan, new Color(0, 150, 225) },
                new Color[]
                    { Color.red, Color.red },
                new int[]
                    { 8, 8 },
                new String[]
                    { "", "" },
                -1);
        styleCouche.setPointille(true); // Ligne en pointillé
        return styleCouche;
    }

    /**
     * Permet d'initialiser la liste des couches de la carte de PRISM.
     * <p>
     * On les initialise par des zooms d'affichage par defaut.
     */
    protected void initialiserListeCoucheSerpe()
    {
        // Each call replaces the shared static list with a new one, for every instance at once.
        // Zoom constants are read at this point. The order of additions is the order in which
        // chargerCouches searches for and adds layers.
        LISTE_COUCHES_SERPE = new Vector<StyleCouche>();

        // couches affichables
        LISTE_COUCHES_SERPE.add(new StyleCouche(LocalisationInfoSpiral.CALQUES_ALERTC,
                ZoomINTER,
                Color.black,
                Color.white,
                8,
                "",
                0));

        // Point layers like this one take a single fill, outline, width and icon path. The last
        // argument varies between -1, 0 and 1 across the list and is passed unchanged.
        LISTE_COUCHES_SERPE.add(new StyleCouche("pau",
                ZoomMAX,
                Color.red,
                Color.black,
                4,
                "images/carto/pau.gif",
                -1));

        LISTE_COUCHES_SERPE.add(new StyleCouche("camera",
                ZoomMAX,
                Color.red,
                Color.black,
                4,
                "images/carto/camera.gif",
                -1));

        LISTE_COUCHES_SERPE.add(new StyleCouche("pmv",
                ZoomMAX,
                Color.red,
                Color.black,
                4,
                "images/carto/pmv.gif",
                -1));

        LISTE_COUCHES_SERPE.add(new StyleCouche("gare",
                ZoomMAX,
                Color.red,
                Color.black,
                4,
                "images/carto/gare.gif",
                -1));

        LISTE_COUCHES_SERPE.add(new StyleCouche("station",
                ZoomMAX,
                Color.red,
                Color.black,
                4,
                "images/carto/stationcomptage.gif",
                -1));

        // The aire style has two values but three fill colours, outline colours, widths and icons.
        LISTE_COUCHES_SERPE.add(new StyleCouche("aire",
                ZoomMAX,
                5,
                new String[]
                    { "0", "1" },
                new Color[]
                    { Color.orange, Color.orange, Color.orange },
                new Color[]
                    { Color.orange, Color.orange, Color.orange },
                new int[]
                    { 4, 4, 4 },
                new String[]
                    { "images/carto/airerepos.gif", "images/carto/aireservice.gif",
                        "images/carto/airerepos.gif" },
                -1));

        LISTE_COUCHES_SERPE.add(new StyleCouche("echangeur",
                ZoomMAX,
                Color.red,
                Color.black,
                4,
                "images/carto/echangeur.gif",
                0));

        // Shares its name with the in-memory position theme created by ajouterThemesSystemes, and
        // has one icon per value.
        LISTE_COUCHES_SERPE.add(new StyleCouche("position",
                ZoomTOUJOURSAFFICHER,
                4,
                new String[]
                    { "0", "1" },
                new Color[]
                    { Color.white, Color.white },
                new Color[]
                    { Color.white, Color.white },
                new int[]
                    { 1, 1 },
                new String[]
                    { "images/pos.GIF", "images/difficulte.gif" },
                0));

        // tmp and selection likewise share their names with in-memory system themes.
        LISTE_COUCHES_SERPE.add(new StyleCouche("tmp",
                ZoomTOUJOURSAFFICHER,
                Color.YELLOW,
                Color.black,
                6,
                "images/type/all.gif",
                -1));

        LISTE_COUCHES_SERPE.add(new StyleCouche("selection",
                ZoomTOUJOURSAFFICHER,
                Color.RED,
                Color.RED,
                7,
                "",
                -1));

        // The nine event-type entries from here to anomalie use the EvenementInfo defaults and
        // differ only by name, from which the icon is also chosen.
        LISTE_COUCHES_SERPE.add(new StyleCouche("accidentIncident",
                ZoomTOUJOURSAFFICHER,
                44,
                EvenementInfo.valeurIndexTypeDefaut,
                EvenementInfo.couleurFondDefaut,
                EvenementInfo.couleurContourDefaut,
                EvenementInfo.epaisseurType,
                EvenementInfo.getIconeTypeDefaut("accidentIncident"),
                -1));

        LISTE_COUCHES_SERPE.add(new StyleCouche("chantierCourant",
                ZoomTOUJOURSAFFICHER,
                44,
                EvenementInfo.valeurIndexTypeDefaut,
                EvenementInfo.couleurFondDefaut,
                EvenementInfo.couleurContourDefaut,
                EvenementInfo.epaisseurType,
                EvenementInfo.getIconeTypeDefaut("chantierCourant"),
                -1));

        LISTE_COUCHES_SERPE.add(new StyleCouche("chantierNonCourant",
                ZoomTOUJOURSAFFICHER,
                44,
                EvenementInfo.valeurIndexTypeDefaut,
                EvenementInfo.couleurFondDefaut,
                EvenementInfo.couleurContourDefaut,
                EvenementInfo.epaisseurType,
                EvenementInfo.getIconeTypeDefaut("chantierNonCourant"),
                -1));

        LISTE_COUCHES_SERPE.add(new StyleCouche("autreEvenementProgramme",
                ZoomTOUJOURSAFFICHER,
                44,
                EvenementInfo.valeurIndexTypeDefaut,
                EvenementInfo.couleurFondDefaut,
                EvenementInfo.couleurContourDefaut,
                EvenementInfo.epaisseurType,
                EvenementInfo.getIconeTypeDefaut("autreEvenementProgramme"),
                -1));

        LISTE_COUCHES_SERPE.add(new StyleCouche("deviation",
                ZoomTOUJOURSAFFICHER,
                44,
                EvenementInfo.valeurIndexTypeDefaut,
                EvenementInfo.couleurFondDefaut,
                EvenementInfo.couleurContourDefaut,
                EvenementInfo.epaisseurType,
                EvenementInfo.getIconeTypeDefaut("deviation"),
                -1));

        LISTE_COUCHES_SERPE.add(new StyleCouche("patrouillage",
                ZoomTOUJOURSAFFICHER,
                44,
                EvenementInfo.valeurIndexTypeDefaut,
                EvenementInfo.couleurFondDefaut,
                EvenementInfo.couleurContourDefaut,
                EvenementInfo.epaisseurType,
                EvenementInfo.getIconeTypeDefaut("patrouillage"),
                -1));

        LISTE_COUCHES_SERPE.add(new StyleCouche("patrouillageVH",
                ZoomTOUJOURSAFFICHER,
                44,
                EvenementInfo.valeurIndexTypeDefaut,
                EvenementInfo.couleurFondDefaut,
                EvenementInfo.couleurContourDefaut,
                EvenementInfo.epaisseurType,
                EvenementInfo.getIconeTypeDefaut("patrouillageVH"),
                -1));

        LISTE_COUCHES_SERPE.add(new StyleCouche("evenementHorsRD",
                ZoomTOUJOURSAFFICHER,
                44,
                EvenementInfo.valeurIndexTypeDefaut,
                EvenementInfo.couleurFondDefaut,
                EvenementInfo.couleurContourDefaut,
                EvenementInfo.epaisseurType,
                EvenementInfo.getIconeTypeDefaut("evenementHorsRD"),
                -1));

        LISTE_COUCHES_SERPE.add(new StyleCouche("anomalie",
                ZoomTOUJOURSAFFICHER,
                44,
                EvenementInfo.valeurIndexTypeDefaut,
                EvenementInfo.couleurFondDefaut,
                EvenementInfo.couleurContourDefaut,
                EvenementInfo.epaisseurType,
                EvenementInfo.getIconeTypeDefaut("anomalie"),
                -1));

        LISTE_COUCHES_SERPE.add(new StyleCouche("zone-sensible",
                ZoomTOUJOURSAFFICHER,
                Color.blue,
                Color.blue,
                4,
                "images/zoneSensible.gif",
                -1));

        // The circuit style is built separately because it also sets the dashed flag.
        LISTE_COUCHES_SERPE.add(getStyleCoucheCircuit());

        // The vh layer takes its values, colours, widths and icons from EvenementInfoVH rather
        // than EvenementInfo.
        LISTE_COUCHES_SERPE.add(new StyleCouche("vh",
                ZoomTOUJOURSAFFICHER,
                1,
                EvenementInfoVH.valeurIndexTypeVH,
                EvenementInfoVH.couleurFondVH,
                EvenementInfoVH.couleurContourVH,
                EvenementInfoVH.epaisseurTypeVH,
                EvenementInfoVH.iconeTypeVH,
                -1));

        LISTE_COUCHES_SERPE.add(new StyleCouche("lineaireComplexe",
                ZoomTOUJOURSAFFICHER,
                EvenementInfo.COULEUR_DEFAUT_EVENEMENT,
                EvenementInfo.COULEUR_DEFAUT_EVENEMENT,
                2,
                "",
                -1));

        // PR markers and plo use ZoomINTER and an icon.
        LISTE_COUCHES_SERPE.add(new StyleCouche(LocalisationInfoSpiral.CALQUES_PR,
                ZoomINTER,
                Color.white,
                Color.white,
                1,
                "images/borne.gif",
                1));

        LISTE_COUCHES_SERPE.add(new StyleCouche("plo",
                ZoomINTER,
                Color.white,
                Color.white,
                1,
                "images/plo.gif",
                1));

        // Hospital and airport layers use ZoomMIN and a JPEG icon.
        LISTE_COUCHES_SERPE.add(new StyleCouche(LocalisationInfoSpiral.CALQUES_HOPITAL,
                ZoomMIN,
                Color.red,
                Color.black,
                4,
                "images/hopital.jpg",
                -1));

        LISTE_COUCHES_SERPE.add(new StyleCouche(LocalisationInfoSpiral.CALQUES_AEROPORT,
                ZoomMIN,
                Color.red,
                Color.black,
                4,
                "images/aeroport.jpg",
                -1));

        LISTE_COUCHES_SERPE.add(new StyleCouche("toponyme",
                ZoomMIN,
                Color.black,
                Color.black,
                1,
                "",
                1));

        LISTE_COUCHES_SERPE.add(new StyleCouche("centre-intervention",
                ZoomMIN,
                new Color(255, 255, 144),
                new Color(255, 255, 144),
                1,
                "",
                -1));

        // couches fond de carte
        LISTE_COUCHES_SERPE.add(new StyleCouche(LocalisationInfoSpiral.CALQUES_COMMUNE,
                ZoomTOUJOURSAFFICHER,
                Color.black,
                Color.black,
                1,
                "",
                0));

        // Every entry from the commune layers to the end of the list has an empty icon path; the
        // entries differ by name, zoom constant, colours and width.
        LISTE_COUCHES_SERPE.add(new StyleCouche(LocalisationInfoSpiral.CALQUES_COMMUNE8,
                ZoomTOUJOURSAFFICHER,
                Color.black,
                Color.black,
                1,
                "",
                0));

        LISTE_COUCHES_SERPE.add(new StyleCouche("agglo",
                ZoomTOUJOURSAFFICHER,
                new Color(255, 186, 157),
                new Color(255, 186, 157),
                4,
                "",
                -1));

        // axes
        LISTE_COUCHES_SERPE.add(new StyleCouche(LocalisationInfoSpiral.CALQUES_CONTOURSLIPROAD,
                ZoomMAX,
                Color.white,
                Color.white,
                1,
                "",
                -1));

        LISTE_COUCHES_SERPE.add(new StyleCouche(LocalisationInfoSpiral.CALQUES_CONTOURSLIPROAD2,
                ZoomMIN,
                Color.white,
                Color.white,
                2,
                "",
                -1));

        LISTE_COUCHES_SERPE.add(new StyleCouche(LocalisationInfoSpiral.CALQUES_CONTOURMAINROAD,
                ZoomTOUJOURSAFFICHER,
                Color.white,
                Color.white,
                2,
                "",
                -1));

        LISTE_COUCHES_SERPE.add(new StyleCouche(LocalisationInfoSpiral.CALQUES_CONTOURCLASS1,
                ZoomTOUJOURSAFFICHER,
                Color.white,
                Color.white,
                2,
                "",
                -1));

        LISTE_COUCHES_SERPE.add(new StyleCouche(LocalisationInfoSpiral.CALQUES_CONTOURCLASS2,
                ZoomTOUJOURSAFFICHER,
                Color.white,
                Color.white,
                2,
                "",
                -1));

        LISTE_COUCHES_SERPE.add(new StyleCouche(LocalisationInfoSpiral.CALQUES_DIR,
                ZoomTOUJOURSAFFICHER,
                Color.red,
                Color.red,
                8,
                "",
                -1));

        // Main road and slip road layers share the colour 0,107,160 and differ by zoom constant
        // and width.
        LISTE_COUCHES_SERPE.add(new StyleCouche(LocalisationInfoSpiral.CALQUE_MAINROAD,
                ZoomTOUJOURSAFFICHER,
                new Color(0, 107, 160),
                new Color(0, 107, 160),
                8,
                "",
                -1));

        LISTE_COUCHES_SERPE.add(new StyleCouche(LocalisationInfoSpiral.CALQUE_SLIPROAD,
                ZoomMAX,
                new Color(0, 107, 160),
                new Color(0, 107, 160),
                4,
                "",
                -1));

        LISTE_COUCHES_SERPE.add(new StyleCouche(LocalisationInfoSpiral.CALQUE_SLIPROAD2,
                ZoomMIN,
                new Color(0, 107, 160),
                new Color(0, 107, 160),
                8,
                "",
                -1));

        LISTE_COUCHES_SERPE.add(new StyleCouche(LocalisationInfoSpiral.CALQUES_RONDPOINT,
                ZoomTOUJOURSAFFICHER,
                Color.black,
                Color.black,
                6,
                "",
                -1));

        // Road classes 1 to 8 get widths 6, 4, 3, 2, 1, 1, 1, 1. Class 1 uses
        // ZoomTOUJOURSAFFICHER, classes 2 to 5 use ZoomINTER and classes 6 to 8 use ZoomMAX.
        LISTE_COUCHES_SERPE.add(new StyleCouche(LocalisationInfoSpiral.CALQUE_CLASS1,
                ZoomTOUJOURSAFFICHER,
                new Color(64, 128, 255),
                new Color(64, 128, 255),
                6,
                "",
                -1));

        LISTE_COUCHES_SERPE.add(new StyleCouche(LocalisationInfoSpiral.CALQUE_CLASS2,
                ZoomINTER,
                new Color(255, 160, 160),
                new Color(255, 160, 160),
                4,
                "",
                -1));

        LISTE_COUCHES_SERPE.add(new StyleCouche(LocalisationInfoSpiral.CALQUE_CLASS3,
                ZoomINTER,
                new Color(129, 165, 199),
                new Color(129, 165, 199),
                3,
                "",
                -1));

        LISTE_COUCHES_SERPE.add(new StyleCouche(LocalisationInfoSpiral.CALQUE_CLASS4,
                ZoomINTER,
                new Color(132, 132, 132),
                new Color(132, 132, 132),
                2,
                "",
                -1));

        LISTE_COUCHES_SERPE.add(new StyleCouche(LocalisationInfoSpiral.CALQUE_CLASS5,
                ZoomINTER,
                Color.lightGray,
                Color.lightGray,
                1,
                "",
                -1));

        LISTE_COUCHES_SERPE.add(new StyleCouche(LocalisationInfoSpiral.CALQUE_CLASS6,
                ZoomMAX,
                Color.lightGray,
                Color.lightGray,
                1,
                "",
                -1));

        LISTE_COUCHES_SERPE.add(new StyleCouche(LocalisationInfoSpiral.CALQUE_CLASS7,
                ZoomMAX,
                Color.lightGray,
                Color.lightGray,
                1,
                "",
                -1));

        LISTE_COUCHES_SERPE.add(new StyleCouche(LocalisationInfoSpiral.CALQUE_CLASS8,
                ZoomMAX,
                Color.lightGray,
                Color.lightGray,
                1,
                "",
                -1));

        // Couches surfaciques
        LISTE_COUCHES_SERPE.add(new StyleCouche("chemin-fer-service",
                ZoomTOUJOURSAFFICHER,
                new Color(255, 255, 144),
                new Color(255, 255, 144),
                1,
                "",
                -1));

        // Each surface entry uses the same colour for fill and outline.
        LISTE_COUCHES_SERPE.add(new StyleCouche("chemin-fer-neutralise",
                ZoomTOUJOURSAFFICHER,
                new Color(255, 255, 144),
                new Color(255, 255, 144),
                1,
                "",
                -1));

        LISTE_COUCHES_SERPE.add(new StyleCouche("sable",
                ZoomTOUJOURSAFFICHER,
                new Color(255, 255, 144),
                new Color(255, 255, 144),
                1,
                "",
                -1));

        LISTE_COUCHES_SERPE.add(new StyleCouche("rocher",
                ZoomTOUJOURSAFFICHER,
                new Color(255, 255, 144),
                new Color(255, 255, 144),
                1,
                "",
                -1));

        LISTE_COUCHES_SERPE.add(new StyleCouche(LocalisationInfoSpiral.CALQUES_ILE,
                ZoomTOUJOURSAFFICHER,
                new Color(255, 228, 144),
                new Color(255, 228, 144),
                1,
                "",
                -1));

        LISTE_COUCHES_SERPE.add(new StyleCouche("marais-salant",
                ZoomTOUJOURSAFFICHER,
                new Color(208, 156, 0),
                new Color(208, 156, 0),
                1,
                "",
                -1));

        LISTE_COUCHES_SERPE.add(new StyleCouche("marais-tourbiere",
                ZoomTOUJOURSAFFICHER,
                new Color(208, 156, 0),
                new Color(208, 156, 0),
                1,
                "",
                -1));

        LISTE_COUCHES_SERPE.add(new StyleCouche("jardin",
                ZoomINTER,
                new Color(160, 255, 160),
                new Color(160, 255, 160),
                1,
                "",
                -1));

        LISTE_COUCHES_SERPE.add(new StyleCouche("foret",
                ZoomMIN,
                new Color(156, 200, 67),
                new Color(156, 200, 67),
                1,
                "",
                -1));

        LISTE_COUCHES_SERPE.add(new StyleCouche("eau-libre",
                ZoomTOUJOURSAFFICHER,
                new Color(192, 213, 255),
                new Color(192, 213, 255),
                1,
                "",
                -1));

        LISTE_COUCHES_SERPE.add(new StyleCouche("hydro",
                ZoomTOUJOURSAFFICHER,
                new Color(192, 213, 255),
                new Color(192, 213, 255),
                1,
                "",
                -1));

        LISTE_COUCHES_SERPE.add(new StyleCouche("zone-activite",
                ZoomTOUJOURSAFFICHER,
                new Color(255, 236, 176),
                new Color(255, 236, 176),
                1,
                "",
                -1));

        LISTE_COUCHES_SERPE.add(new StyleCouche("batie",
                ZoomTOUJOURSAFFICHER,
                new Color(255, 236, 176),
                new Color(255, 236, 176),
                1,
                "",
                -1));

        // Zone de rattachement

        LISTE_COUCHES_SERPE.add(new StyleCouche("zonecommune",
                ZoomMAX,
                new Color(241, 255, 120),
                new Color(188, 235, 0),
                1,
                "",
                -1));

        // Attachment zone entries share fill 241,255,120 and outline 188,235,0, except
        // contour-delegation. zonecommune uses ZoomMAX and the others ZoomINTER.
        LISTE_COUCHES_SERPE.add(new StyleCouche("quartier",
                ZoomINTER,
                new Color(241, 255, 120),
                new Color(188, 235, 0),
                1,
                "",
                -1));

        LISTE_COUCHES_SERPE.add(new StyleCouche("secteur",
                ZoomINTER,
                new Color(241, 255, 120),
                new Color(188, 235, 0),
                1,
                "",
                -1));

        LISTE_COUCHES_SERPE.add(new StyleCouche("contour-delegation",
                ZoomTOUJOURSAFFICHER,
                new Color(255, 255, 144),
                new Color(255, 255, 144),
                1,
                "",
                -1));

        LISTE_COUCHES_SERPE.add(new StyleCouche("zonedepartement",
                ZoomINTER,
                new Color(241, 255, 120),
                new Color(188, 235, 0),
                1,
                "",
                -1));

        // fond de carte
        LISTE_COUCHES_SERPE.add(new StyleCouche(LocalisationInfoSpiral.CALQUES_FOND,
                ZoomTOUJOURSAFFICHER,
                new Color(241, 255, 120),
                new Color(188, 235, 0),
                1,
                "",
                -1));

        LISTE_COUCHES_SERPE.add(new StyleCouche("bordurefond",
                ZoomTOUJOURSAFFICHER,
                new Color(0, 105, 56),
                new Color(237, 255, 208),
                1,
                "",
                -1));

        LISTE_COUCHES_SERPE.add(new StyleCouche("cote",
                ZoomTOUJOURSAFFICHER,
                new Color(241, 255, 120),
                new Color(188, 235, 0),
                1,
                "",
                -1));

        // ocean and the raster entry use ZoomMIN with a blue fill and white outline.
        LISTE_COUCHES_SERPE.add(new StyleCouche("ocean",
                ZoomMIN,
                Color.blue,
                Color.white,
                1,
                "",
                -1));

        // chargerCouches searches this entry among project contents like every other style. Raster
        // layers themselves are built only through ajouterCoucheCartoRaster, when a raster file's
        // short name equals a style name.
        LISTE_COUCHES_SERPE.add(new StyleCouche("raster",
                ZoomMIN,
                Color.blue,
                Color.white,
                1,
                "",
                -1));
    }

}
