package gls.localisation;

import symelin.Enregistrement;
import symelin.ICouche;
import symelin.IFichierCont;
import symelin.IFichierDon;

import gls.geometry.GeoPoint;
import gls.geometry.GeoPositionnement;
import gls.geometry.Geometry;
import gls.localisation.alertc.LocalisantAlertc;
import gls.localisation.construction.Construction;
import gls.localisation.construction.ConstructionInfo;
import gls.localisation.distance.Distance;
import gls.localisation.distance.DistanceInfo;
import gls.localisation.exception.ErreurAlertc;
import gls.localisation.exception.ErreurAucuneRoute;
import gls.localisation.exception.ErreurAxeInconnu;
import gls.localisation.exception.ErreurLimiteRoute;
import gls.localisation.exception.ErreurLocalisation;
import gls.localisation.exception.ErreurPR;
import gls.localisation.exception.ErreurRouteModification;
import gls.localisation.exception.ErreurTriTroncon;
import gls.localisation.exception.LocalisationErreurDistancePrpk;
import gls.localisation.pr.LocalisantPr;
import gls.localisation.recherche.Recherche;
import gls.localisation.tri.BretelleInfo;
import gls.localisation.tri.Tri;
import gls.localisation.tri.TriBretelle;
import gls.localisation.tri.TriFactory;
import gls.localisation.tri.TriRoute;
import gls.outils.GLS;

import java.util.Vector;

/**
 * La classe Localisation permet de : - Initialiser une localisation. - Evaluer
 * une distance entre deux points, et de la convertir en PR/Alertc. - Retrouver
 * les points et les informations correspondants a un PR/Alertc
 */
public class Localisation
{
    /**
     * This is the route name stored by a localisation made without a troncon. estSansRoute relies
     * on it together with a null tri.
     */
    public static final String AUCUNE_ROUTE = "";

    // La localisation a-t-elle des informations en verrouillage ?
    private boolean verrouillerNomRoute = false;

    /**
     * This flag is set together with idgdfRouteAssociee by setVerrouillageIdgdfRouteAssociee.
     */
    private boolean verrouillerIdgdfBretelle = false;

    /**
     * This flag is set together with idgdfRoute by setVerrouillageIdgdfRoute.
     */
    private boolean verrouillerIdgdf = false;

    /**
     * Indicateur de recherche de route via ALERTC
     */
    private boolean rechercheAlertcRoute;

    private boolean recherchePrpkRoute;

    private boolean rechercheCommuneRoute;

    private boolean rechercheCeiRoute;

    /**
     * This is false in every constructor. When it is true, a click that finds no troncon still
     * initialises the localisation.
     */
    private boolean autoriserLocalisationSansRoute;

    /**
     * Indique que la route selectionnee via un chainage est couverte par un
     * ALERTC
     */
    private boolean estRouteAlertc;

    /**
     * Indique que la route selectionnee via un chainage est couverte par un
     * PR/PK
     */
    private boolean estRoutePrpk;

    /**
     * Indique que la localisation a ete positionnee
     */
    protected boolean positionnee;

    /**
     * Indique que la localisation a ete initialisee
     */
    protected boolean initialisee;

    /**
     * Every constructor, including the complete one, takes this from LocalisationInfo.
     */
    private boolean departementPrObligatoire = true;

    /**
     * "t" and "q" are the values tested by estEnTete and estEnQueue. It starts at
     * LocalisationInfo.POSITION_DEFAUT.
     */
    private String positionEvenement;

    /**
     * This is the raw clicked point, kept even when no troncon is found. getPointClic prefers it
     * to the tri's point.
     */
    protected GeoPoint pointCourant;

    /**
     * Route selectionnee pour la localisation
     */
    private String nomRouteSelectionnee = null;

    private String idgdfRouteAssociee = null;

    private String idgdfRoute = null;

    /**
     * Longueur de localisation en metres
     */
    private double longueurEvenement;

    /**
     * This is set by each initialiser(GeoPoint, boolean) and passed on to the route search.
     */
    private boolean clicDroit = false;

    /**
     * When this is set, it overrides the tri's positionnement in getDernierPositionnement.
     */
    private GeoPositionnement dernierPositionnement;

    /**
     * Objet de recherche de route
     */
    protected Recherche recherche = null;

    /**
     * Objet de calcul des distances PK
     */
    protected Distance distance = null;

    /**
     * Retourner l'objet qui permet le calcul des distances
     * 
     * @return
     */
    public Distance getDistance()
    {
        return distance;
    }

    /**
     * Objet de reconstruction de l'information point
     */
    protected Construction construction = null;

    /**
     * Objet de la reconstruction de l'information chainage de la localisation
     * PR/PK
     */
    protected ConstructionInfo constructionInfo = null;

    /**
     * Objet de traitement du sens de circulation
     */
    protected Sens sens = null;

    /**
     * Objet de gestion de la route
     */
    protected GestionRoute gestionRoute = null;

    /**
     * Objet de tri du / des troncons
     */
    protected Tri tri = null;

    /**
     * Liste des couches sur lesquelles on effectue la recherche
     */
    protected String[] couchesPrimaires;

    /**
     * miseAJourVoieLocalisation replaces this together with couchesPrimaires.
     */
    protected String[] couchesSecondaires;

    /**
     * Constructeur par defaut
     */
    public Localisation()
    {
        // The helpers receive this before the fields below are assigned. While they are being
        // built, fields without an initialiser, such as rechercheAlertcRoute, still hold their
        // Java defaults.
        recherche = new Recherche(this);
        construction = new Construction(this);
        sens = new Sens(this);
        gestionRoute = new GestionRoute(this);
        distance = new Distance(this);

        // The no-argument form always searches by ALERTC and PR/PK. The commune and CEI searches
        // follow the global configuration.
        rechercheAlertcRoute = true;
        recherchePrpkRoute = true;
        rechercheCommuneRoute = LocalisationInfo.estLocalisableParCommune;
        rechercheCeiRoute = LocalisationInfo.estLocalisableParCei;
        positionnee = false;
        initialisee = false;
        positionEvenement = LocalisationInfo.POSITION_DEFAUT;
        longueurEvenement = 0;
        nomRouteSelectionnee = null;
        idgdfRouteAssociee = null;
        verrouillerIdgdfBretelle = false;
        verrouillerNomRoute = false;
        autoriserLocalisationSansRoute = false;
        departementPrObligatoire = LocalisationInfo.departementPrObligatoire;

        // These are the same array objects held by LocalisationInfo, not copies. Writing into an
        // array returned by getCouchesPrimaires changes the shared list.
        couchesPrimaires = LocalisationInfo.LISTE_ROUTES_PRINCIPALES;
        couchesSecondaires = LocalisationInfo.LISTE_ROUTES_SECONDAIRES;
    }

    /**
     * Constructeur
     * 
     * @param rechercheAlertc
     *            true si la route est linearisee en alertc
     * @param recherchePrpk
     *            true si la route est linearisee en terme de PR PK
     * @param rechercheCommune
     * @param rechercheCei
     */
    public Localisation(boolean rechercheAlertc, boolean recherchePrpk, boolean rechercheCommune, boolean rechercheCei)
    {
        recherche = new Recherche(this);
        construction = new Construction(this);
        sens = new Sens(this);
        gestionRoute = new GestionRoute(this);
        distance = new Distance(this);

        rechercheAlertcRoute = rechercheAlertc;
        recherchePrpkRoute = recherchePrpk;
        rechercheCommuneRoute = rechercheCommune;
        rechercheCeiRoute = rechercheCei;
        positionnee = false;
        initialisee = false;
        positionEvenement = LocalisationInfo.POSITION_DEFAUT;
        longueurEvenement = 0;
        nomRouteSelectionnee = null;
        idgdfRouteAssociee = null;
        verrouillerIdgdfBretelle = false;
        verrouillerNomRoute = false;
        autoriserLocalisationSansRoute = false;
        departementPrObligatoire = LocalisationInfo.departementPrObligatoire;

        couchesPrimaires = LocalisationInfo.LISTE_ROUTES_PRINCIPALES;
        couchesSecondaires = LocalisationInfo.LISTE_ROUTES_SECONDAIRES;
    }

    /**
     * Constructeur complet
     * 
     * @param rechercheAlertc
     *            true si la route est linearisee en APR
     * @param recherchePrpk
     *            true si la route est linearisee en terme de PR PK
     * @param rechercheCommune
     * @param rechercheCei
     * @param initialisee
     * @param positionnee
     * @param position
     * @param longueur
     * @param nomRoute
     * @param idgdfRouteAssociee
     * @param verrouillerIdgdfBretelle
     * @param verrouillerNomRoute
     */
    public Localisation(boolean rechercheAlertc, boolean recherchePrpk, boolean rechercheCommune, boolean rechercheCei,
            boolean initialisee, boolean positionnee, String position, double longueur, String nomRoute,
            String idgdfRouteAssociee, boolean verrouillerIdgdfBretelle, boolean verrouillerNomRoute)
    {
        recherche = new Recherche(this);
        construction = new Construction(this);
        sens = new Sens(this);
        gestionRoute = new GestionRoute(this);
        distance = new Distance(this);

        rechercheAlertcRoute = rechercheAlertc;
        recherchePrpkRoute = recherchePrpk;
        rechercheCommuneRoute = rechercheCommune;
        rechercheCeiRoute = rechercheCei;
        this.positionnee = positionnee;
        this.initialisee = initialisee;
        // The length is stored exactly as given, without the rounding applied by setLongueur.
        positionEvenement = position;
        longueurEvenement = longueur;
        nomRouteSelectionnee = nomRoute;
        this.idgdfRouteAssociee = idgdfRouteAssociee;
        this.verrouillerIdgdfBretelle = verrouillerIdgdfBretelle;
        this.verrouillerNomRoute = verrouillerNomRoute;
        // These two flags are not parameters. Even the complete constructor resets them to false
        // and to the LocalisationInfo default.
        autoriserLocalisationSansRoute = false;
        departementPrObligatoire = LocalisationInfo.departementPrObligatoire;

        couchesPrimaires = LocalisationInfo.LISTE_ROUTES_PRINCIPALES;
        couchesSecondaires = LocalisationInfo.LISTE_ROUTES_SECONDAIRES;
    }

    //
    // ////////////////////////////////////////////////////////////////////////////
    // -------------------------------- Calcul de la distance entre 2 points
    //
    // ////////////////////////////////////////////////////////////////////////////
    //

    public boolean distanceAtPoint(GeoPoint pointFin) throws ErreurLocalisation, ErreurTriTroncon, ErreurPR,
            ErreurAlertc, ErreurLimiteRoute
    {
        // Calcul de la distance entre le point de debut et le dernier point :
        DistanceInfo distanceInfo = distance.distanceAtPoint(pointFin);
        // Reussite du calcul

        if (distanceInfo != null && !distanceInfo.estNulle())
        {
            // Position and length are updated only for a non-null, non-zero distance. A false
            // return leaves both untouched. setLongueur rounds to the nearest metre, so 1234.5
            // becomes 1235.
            setPosition(distanceInfo.getPositionnement());
            setLongueur(distanceInfo.getDistance());

            return true;
        }
        return false;
    }

    public String getMessageErreurBaionnetteDebut(int distanceBaionnette)
    {
        return "Le PR de début est un point baïonnette - la distance minimum requise est de " + distanceBaionnette;
    }

    public String getMessageErreurBaionnetteFin(int distanceBaionnette)
    {
        return "Le PR de fin est un point baïonnette - la distance minimum requise est de " + distanceBaionnette;
    }

    //
    // //////////////////////////////////////////////////////////////////////////
    // -------------------------------- INITIALISATION
    // //////////////////////////////////////////////////////////////////////////
    //

    public boolean estAutoriserLocalisationSansRoute()
    {
        return autoriserLocalisationSansRoute;
    }

    /**
     * Autoriser la localisation lorsqu'aucun troncon n'a ete trouve
     * 
     * @param autoriserLocalisationSansRoute
     */
    public void setAutoriserLocalisationSansRoute(boolean autoriserLocalisationSansRoute)
    {
        this.autoriserLocalisationSansRoute = autoriserLocalisationSansRoute;
    }

    /**
     * Initialisation de la localisation a partir des coordonnees d'un point
     * 
     * @param x
     * @param y
     */
    public void initialiser(double x, double y) throws ErreurLocalisation, ErreurAucuneRoute, ErreurRouteModification,
            ErreurTriTroncon, Exception
    {
        initialiser(new GeoPoint(x, y), false);
    }

    public void relocaliser(GeoPoint point) throws ErreurLocalisation, ErreurPR, ErreurLimiteRoute,
            ErreurAucuneRoute, ErreurRouteModification, ErreurTriTroncon, Exception
    {
        relocaliser(point, false);
    }

    public void initialiser(GeoPoint point) throws ErreurLocalisation, ErreurAucuneRoute, ErreurRouteModification,
            ErreurTriTroncon, Exception
    {
        initialiser(point, false);
    }

    /**
     * initialisee is cleared first, so a failure in the search or the sorting leaves the
     * localisation marked as not initialised. Only a positionnement without a troncon, with
     * autoriserLocalisationSansRoute on, takes the sans-route branch. Any other result, a null one
     * included, goes through initialiser(GeoPositionnement) with the sense check.
     */
    public void initialiser(GeoPoint point, boolean clicDroit) throws ErreurLocalisation, ErreurAucuneRoute,
            ErreurRouteModification, ErreurTriTroncon, Exception
    {
        // Initialisation
        initialisee = false;

        // Verification si la recherche est au clic droit
        GeoPositionnement geoPositionnement = null;
        // The right-click flag is stored before the search, so it is kept even if the search
        // throws.
        this.clicDroit = clicDroit;

        // Recherche de l'information a partir du point choisi
        geoPositionnement = recherche.getRouteAtPoint(point, clicDroit);

        // Conserve le point de depart debut si la localisation a ete autorisee sans le troncon
        pointCourant = point;

        // Cette localisation ne tombe pas sur un troncon, mais
        // elle est quand meme autorisee. Il n'y a donc qu'a
        // initialiser les constructionInfo.
        if (!estRattacheAUneRoute(geoPositionnement) && autoriserLocalisationSansRoute)
        {
            // Positionner l'indicateur initialisee
            initialisee = true;

            // Reinitialiser le tri qui vient du point precedent
            tri = null;

            // Reconstruction des informations sans route
            constructionInfo = construction.getConstructionInfoSansRoute(point);

            // Reinitialiser le nom de la route
            nomRouteSelectionnee = AUCUNE_ROUTE;

        }
        else
        {
            // Initialiser a partir du positionnement trouve
            initialiser(geoPositionnement);
        }

    }

    public boolean estSansRoute()
    {
        // All three conditions are needed. The sans-route branch of initialiser(GeoPoint, boolean)
        // is the one place here that sets tri to null and the route name to AUCUNE_ROUTE together,
        // so the other paths never look like a sans-route localisation.
        if (tri == null && GLS.estVide(nomRouteSelectionnee) && autoriserLocalisationSansRoute)
            return true;
        else
            return false;
    }

    /**
     * A null positionnement counts as attached. A search that returns null therefore never enters
     * the sans-route branch, even when autoriserLocalisationSansRoute is true.
     */
    public static boolean estRattacheAUneRoute(GeoPositionnement position)
    {

        // Un positionnement nul est considere comme rattache ; seul un positionnement sans troncon ne l'est pas
        if (position != null && position.getTroncon() == null)
        {
            return false;
        }
        else
            return true;
    }

    /**
     * Effectuer une nouvelle localisation a partir d'un point
     * 
     * @param point
     * @param clicDroit
     * @throws Exception
     */
    public void relocaliser(GeoPoint point, boolean clicDroit) throws ErreurLocalisation, ErreurLimiteRoute, ErreurPR,
            ErreurAucuneRoute, ErreurRouteModification, ErreurTriTroncon, Exception
    {
        // Initialisation de la nouvelle localisation
        initialiser(point, clicDroit);

        // estSansRoute is read after the new initialisation, so a click off any troncon that is
        // allowed skips building the event.
        if (!estSansRoute())
            // Effectuer une nouvelle recherche
            relocaliser();
    }

    /**
     * Outside the sans-route case this needs a prior successful initialisation. In the sans-route
     * case nothing is rebuilt: the constructionInfo made by getConstructionInfoSansRoute is kept
     * and the localisation is only marked positioned.
     */
    public void relocaliser() throws ErreurLocalisation, ErreurPR, ErreurAlertc, ErreurTriTroncon, ErreurLimiteRoute
    {

        if (!estSansRoute())
        {
            // The check comes before positionnee is touched, so an uninitialised localisation
            // keeps its previous flag.
            if (!initialisee)
            {
                throw new ErreurLocalisation("#--> LOCALISATION NON INITIALISEE");
            }

            // Ne plus positionnee, en effectuant une relocalisation
            positionnee = false;

            // positionnee was cleared just above. If construitEvenement throws, the localisation
            // stays unpositioned and the old constructionInfo is kept.
            try
            {
                // relocaliser a partir de l'initialisation effectuee via le point de geolocalisation
                constructionInfo = construction.construitEvenement();

                // Positionnee de nouveau l'objet dans le cas d'un PR/PK
                positionnee = true;

                // Si la longueur de l'evenement est superieure a la longueur jusqu'a la fin de la route (a
                // partir du point selectionne)
                if (constructionInfo.getLongueur() < getLongueur())
                {
                    // The length is clamped to what remains of the route before ErreurLimiteRoute
                    // is raised, and positionnee has already been set to true, so a caller that
                    // catches it keeps a usable but shortened localisation. For example, a request
                    // of 1500 m with 1200 m left to the end of the route stores 1200 and then
                    // throws.
                    setLongueur(constructionInfo.getLongueur());
                    throw new ErreurLimiteRoute();
                }

            }
            catch (ErreurLocalisation e)
            {

                // The exception is rethrown as received. positionnee stays false when
                // construitEvenement was the one that failed.
                throw e;
            }
        }
        else
            positionnee = true;

        // Ecriture des infos de localisation
        LocalisationInfo.ecrireLogDebug("Relocalisation terminee");
    }

    /**
     * Effectuer une nouvelle localisation a partir d'un nouveau APR
     * 
     * @param alertcDebut
     * @param distanceAlertcDebut
     * @param alertcFin
     * @param distanceAlertcFin
     * @param distanceAlertc
     * @param sensAlertc
     * @param codePays
     */
    public void relocaliser(long alertcDebut, long distanceAlertcDebut, long alertcFin, long distanceAlertcFin,
            double distanceAlertc, String sensAlertc, String codePays) throws ErreurLocalisation, ErreurPR, ErreurAlertc,
            ErreurTriTroncon, ErreurLimiteRoute
    {
        // Construction des objets APR debut et fin
        relocaliser(new LocalisantAlertc(alertcDebut, codePays, distanceAlertcDebut), new LocalisantAlertc(alertcFin,
                codePays, distanceAlertcFin), distanceAlertc, sensAlertc);
    }

    /**
     * This uses the fixed country code "F32" for both the start and the end LocalisantAlertc.
     */
    public void relocaliser(long alertcDebut, long distanceAlertcDebut, long alertcFin, long distanceAlertcFin,
            double distanceAlertc, String sensAlertc) throws ErreurLocalisation, ErreurPR, ErreurAlertc, ErreurTriTroncon,
            ErreurLimiteRoute
    {
        // Construction des objets APR debut et fin avec le code pays par defaut
        relocaliser(alertcDebut, distanceAlertcDebut, alertcFin, distanceAlertcFin, distanceAlertc, sensAlertc,
                "F32");
    }

    /**
     * Effectuer une nouvelle localisation a partir d'un nouveau APR
     * 
     * @param alertcDebut
     * @param distanceAlertcDebut
     * @param alertcFin
     * @param distanceAlertcFin
     * @param sensAlertc
     */
    public void relocaliser(long alertcDebut, long distanceAlertcDebut, long alertcFin, long distanceAlertcFin,
            String sensAlertc) throws ErreurLocalisation, ErreurPR, ErreurAlertc, ErreurTriTroncon, ErreurLimiteRoute
    {
        // Construction des objets APR debut et fin
        relocaliser(new LocalisantAlertc(alertcDebut, distanceAlertcDebut), new LocalisantAlertc(alertcFin,
                distanceAlertcFin), -1, sensAlertc);

    }

    /**
     * Effectuer une nouvelle localisation a partir d'un nouveau APR
     * 
     * @param alertcDebut
     * @param alertcFin
     * @param distanceAlertc
     * @param sensAlertc
     * @throws ErreurAlertc
     * @throws ErreurLimiteRoute
     * @throws ErreurLocalisation
     */
    public void relocaliser(LocalisantAlertc alertcDebut, LocalisantAlertc alertcFin, double distanceAlertc,
            String sensAlertc) throws ErreurLocalisation, ErreurPR, ErreurAlertc, ErreurTriTroncon,
            ErreurLimiteRoute
    {
        // Ne plus positionnee, en effectuant une relocalisation
        positionnee = false;

        // This follows the same clamp-then-throw pattern as the PR/PK version. It checks neither
        // initialisee nor the route lock.
        try
        {
            // relocaliser a partir de l initialisation effectuee via le point de geolocalisation
            constructionInfo = construction.construitEvenement(alertcDebut, alertcFin, distanceAlertc, sensAlertc);

            // Positionnee de nouveau l'objet dans le cas d'un PR/PK
            positionnee = true;

            // Si la longueur de l'evenement est superieure a la longueur jusqu'a la fin de la route (a
            // partir du point selectionne)
            if (constructionInfo.getLongueur() < getLongueur())
            {
                setLongueur(constructionInfo.getLongueur());
                throw new ErreurLimiteRoute();
            }

        }
        // En cas d'erreur
        catch (ErreurLocalisation e)
        {

            // Transmettre l'exception comme elle a ete recu
            throw e;
        }

    }

    /**
     * Effectuer une nouvelle localisation a partir d'un nouveau PR/PK
     * 
     * @param prDebut
     * @param prFin
     * @param route
     * @param sensPr
     * @throws LocalisationErreurDistancePrpk
     */
    public void relocaliser(String prDebut, String prFin, String route, boolean sensPr) throws ErreurLocalisation,
            ErreurPR, ErreurAlertc, ErreurAxeInconnu, ErreurTriTroncon, ErreurLimiteRoute, LocalisationErreurDistancePrpk
    {
        // Construction des objet PR debut et fin
        relocaliser(new LocalisantPr(prDebut), new LocalisantPr(prFin), route, sensPr);
    }

    /**
     * Effectuer une nouvelle localisation a partir d'un nouveau PR/PK
     * 
     * @param prDebut
     * @param prFin
     * @param route
     * @param sensPr
     * @throws LocalisationErreurDistancePrpk
     */
    public void relocaliser(LocalisantPr prDebut, LocalisantPr prFin, String route, boolean sensPr)
            throws ErreurLocalisation, ErreurAxeInconnu, ErreurPR, ErreurAlertc, ErreurTriTroncon, ErreurLimiteRoute,
            LocalisationErreurDistancePrpk
    {
        // Ne plus positionnee, en effectuant une relocalisation
        positionnee = false;

        // The check runs only when the route name is locked and a route is given, so a null route
        // is always accepted. It throws before construitEvenement, so constructionInfo is left as
        // it was and positionnee stays false.
        if (verrouillerNomRoute && route != null && !route.equals(nomRouteSelectionnee))
        {
            throw new ErreurLocalisation("LA ROUTE N'EST PAS LA MEME");
        }

        try
        {
            // relocaliser a partir de l initialisation effectuee via le point de geolocalisation
            constructionInfo = construction.construitEvenement(prDebut, prFin, route, sensPr);

            // Positionnee de nouveau l'objet dans le cas d'un PR/PK
            positionnee = true;

            // Si la longueur de l'evenement est superieure a la longueur jusqu'a la fin de la route (a
            // partir du point selectionne)
            if (constructionInfo.getLongueur() < getLongueur())
            {
                setLongueur(constructionInfo.getLongueur());
                throw new ErreurLimiteRoute();
            }

        }
        // En cas d'erreur
        catch (ErreurLocalisation e)
        {

            // Transmettre l'exception comme elle a ete recu
            throw e;
        }
    }

    /**
     * Effectuer une nouvelle localisation a partir d une nouvelle Position
     * 
     * @param position
     * @throws Exception
     */
    public void relocaliser(String position) throws ErreurLocalisation, ErreurPR, ErreurLimiteRoute, Exception
    {
        // Ne plus positionnee, en effectuant une relocalisation
        positionnee = false;

        // Configurer la nouvelle position de l objet
        positionEvenement = position;

        // Effectuer une relocalisation
        relocaliser();
    }

    /**
     * Effectuer une nouvelle localisation a partir d'une nouvelle longueur
     * 
     * @param longueur
     * @throws ErreurLimiteRoute
     * @throws Exception
     */
    public void relocaliser(double longueur) throws ErreurLocalisation, ErreurPR, ErreurLimiteRoute, Exception
    {
        // Ne plus positionnee, en effectuant une relocalisation
        positionnee = false;

        // Configurer la nouvelle longueur de l'objet
        longueurEvenement = longueur;

        // Effectuer une relocalisation
        relocaliser();
    }

    //
    // //////////////////////////////////////////////////////////////////////////
    // --------------------------------
    // RECUPERER LES PROPRIETES DE L'INSTANCE ET LA POSITION EN COURS
    // //////////////////////////////////////////////////////////////////////////
    //

    /**
     * Récuperer le point d'accrochage au referentiel
     * 
     * @return
     */
    public GeoPoint getPoint()
    {
        // Sans route, retourner le point courant
        if (estSansRoute())
            return pointCourant;

        // Outside the sans-route case the tri must exist. The returned point is the one attached
        // to the troncon, not the raw click.
        return tri.getGeoPositionnement().getPoint();
    }

    /**
     * Récuperer le point clique par l'utilisateur
     * 
     * @return
     */
    public GeoPoint getPointClic()
    {
        // Si l'objet n'est pas null
        if (pointCourant != null)
            return pointCourant;

        // The fallback to the tri happens only when no clicked point was stored, for example after
        // initialiser(GeoPositionnement) was called directly. A tri is then required.
        return tri.getGeoPositionnement().getPoint();
    }

    /**
     * Retourner le nom de l'axe lorsqu'il a ete selectionne
     * 
     * @return
     */
    public String getRoute()
    {
        // Si l'axe est bien initialisee
        if (tri != null)
        {
            // A selected tri takes precedence, so setRoute has no visible effect on getRoute while
            // a tri exists.
            return tri.getRoute();
        }
        else

            // Sinon retourner le nom de route selectionne
            return nomRouteSelectionnee;
    }

    /**
     * Retourner le nom de l'adresse lorsque la route est une adresse
     * 
     * @return
     */
    public String getAdresse()
    {
        // Le resultat
        StringBuilder resultat = new StringBuilder();

        // Recuperer le nom de la route
        String route = getRoute();

        // Si le nom de la route se termine par une partie entre parentheses, ne garder que cette partie
        int iDebAdresse = route.indexOf("(");
        // The test uses the first "(" and the first ")", and a "(" at index 0 is not taken as an
        // address. For "A1 (Quai Sud)" the result is "Quai Sud". "A1 (Quai) Sud" is kept whole
        // because ")" is not the last character.
        if (iDebAdresse > 0)
        {
            int iFinAdresse = route.indexOf(")");
            if (iFinAdresse == route.length() - 1)
            {
                resultat.append(route.substring(iDebAdresse + 1, iFinAdresse));
            }
            else
            {
                resultat.append(route);
            }
        }
        else
        {
            resultat.append(route);
        }

        // Retourner le resultat
        return resultat.toString();
    }

    /**
     * Retourner la liste des routes de la bretelle
     * 
     * @return
     */
    public Vector getRoutes()
    {
        // A fresh empty Vector is returned when there is no tri. A bretelle returns the
        // TriBretelle list. A plain route adds its name only when LocalisationInfo.estNulle
        // rejects it as null.
        Vector listeRoutes = new Vector();

        if (tri != null)
        {
            if (tri.estBretelle())
                listeRoutes = ((TriBretelle) tri).getListeNomRoutes();
            else if (!LocalisationInfo.estNulle(tri.getRoute()))
            {
                listeRoutes.add(tri.getRoute());
            }
        }

        return listeRoutes;
    }

    public GestionRoute getGestionRoute()
    {
        return gestionRoute;
    }

    public void setRoute(String route)
    {
        nomRouteSelectionnee = route;
    }

    public String getIdgdfRouteAssociee()
    {
        return idgdfRouteAssociee;
    }

    public void setIdgdfRouteAssociee(String idgdfRouteAssociee)
    {
        this.idgdfRouteAssociee = idgdfRouteAssociee;
    }

    public ICouche getCouche()
    {
        // This returns null when there is no tri or no starting troncon. It is the starting
        // troncon's own layer, read directly rather than through TriFactory.
        if (tri == null || tri.getTronconDepart() == null)

            return null;

        else
            return tri.getTronconDepart().getCouche();
    }

    /**
     * Retourner la couche de la route
     * 
     * @return
     */
    public ICouche getCoucheRoute()
    {
        // null only when there is no tri. Otherwise TriFactory picks the route layer.
        if (tri == null)

            return null;

        else
            return TriFactory.getCoucheRoute(tri);
    }

    /**
     * Retourner le fichier .CONT de la couche de la route
     * 
     * @return
     */
    public IFichierCont getContRoute()
    {
        if (tri == null)
        {
            return null;
        }
        else
        {
            // The tri must yield a route layer, or the call to getCont fails.
            return TriFactory.getCoucheRoute(tri).getCont();
        }
    }

    /**
     * Retourner le fichier .DON de la couche de la route
     * 
     * @return
     */
    public IFichierDon getDonRoute()
    {
        if (tri == null)
        {
            return null;
        }
        else
        {
            // The tri must yield a route layer, or the call to getDon fails.
            return TriFactory.getCoucheRoute(tri).getDon();
        }
    }

    /**
     * Initialiser la connexion Alertc
     * 
     * @param cheminAlertc
     */
    public static void initialiserAlertc(String cheminAlertc)
    {
        // Initialiser la connexion Alertc
        LocalisationInfo.initialiserAlertc(cheminAlertc);
    }

    /**
     * Retourner l'indicateur d'etat de la localisation.
     * 
     * @return true - la localisation a ete initialisee et positionnee, false = sinon
     */
    public boolean estPositionnee()
    {
        // Initialisation OK
        if (positionnee && initialisee)

            return true;

        else
            return false;
    }

    /**
     * Retourner l'indicateur d'etat de la localisation.
     * 
     * @return true - la localisation a ete initialisee, false = sinon
     */
    public boolean estInitialisee()
    {
        // Initialisation OK
        return initialisee;
    }

    /**
     * Modifier l'indicateur d'etat de la localisation
     * 
     * @param etat
     *            true - la localisation a ete initialisee
     * 
     */
    public void setEstInitialisee(boolean etat)
    {
        initialisee = etat;
    }

    /**
     * Retourner le PR de debut (si la localisation a ete effectuee via un PR/PK
     * 
     * @return
     */
    public LocalisantPr getPrDebut()
    {
        if (constructionInfo != null)

            return constructionInfo.getPrDebut();

        else
            return null;
    }

    /**
     * Retourner le PR de fin (si la localisation a ete effectuee via un PR/PK
     * 
     * @return
     */
    public LocalisantPr getPrFin()
    {
        if (constructionInfo != null)

            return constructionInfo.getPrFin();

        else
            return null;
    }

    /**
     * Retourner le ALERTC de debut (si la localisation a ete effectuee via un APR
     * 
     * @return
     */
    public LocalisantAlertc getAlertcDebut()
    {
        if (constructionInfo != null)

            return constructionInfo.getAlertcDebut();
        else
            return null;
    }

    /**
     * Retourner le dernier positionnement
     * 
     * @return
     * @throws Exception
     */
    public GeoPositionnement getDernierPositionnement() throws Exception
    {
        // An explicitly set positionnement always wins. Without one, a tri must exist.
        if (dernierPositionnement != null)
            return dernierPositionnement;
        else
            return tri.getGeoPositionnement();
    }

    /**
     * Modifier le dernier positionnement
     * 
     * @param dernierPositionnement
     */
    public void setDernierPositionnement(GeoPositionnement dernierPositionnement)
    {
        this.dernierPositionnement = dernierPositionnement;
    }

    /**
     * Retourner le ALERTC de fin (si la localisation a ete effectuee via un APR
     * 
     * @return
     */
    public LocalisantAlertc getAlertcFin()
    {
        if (constructionInfo != null)
            return constructionInfo.getAlertcFin();
        else
            return null;
    }

    /**
     * Retourner la liste des points de l'evenements si elle a ete calculee
     * 
     * @return
     */
    public Vector<GeoPoint> getListePoints()
    {
        // This is null until an event has been built or a sans-route info created.
        if (constructionInfo != null)

            return constructionInfo.getListePoints();

        else
            return null;
    }

    /**
     * Retourner la liste des points de l'evenements si elle a ete calculee
     * 
     * @return
     */
    public float[][] getPoints()
    {
        // Same precondition as getListePoints, with the points converted to a float array.
        if (constructionInfo != null)

            return Geometry.toFloat(constructionInfo.getListePoints());

        else
            return null;
    }

    /**
     * Récuperer le dernier point de la liste des points
     * 
     * @return
     * @throws Exception
     */
    public GeoPoint getDernierPoint() throws Exception
    {
        // Si la liste des points n'est pas vide
        if (!GLS.estVide(constructionInfo.getListePoints()))
        {
            // This requires a constructionInfo. The list is a Vector, so lastElement gives the end
            // point of the event.
            return constructionInfo.getListePoints().lastElement();
        }
        else
            throw new Exception("LA LISTE DES POINTS EST VIDE # IMPOSSIBLE DE DETERMINER LE DERNIER POINT");
    }

    /**
     * Retourner la reference de l'objet ConstructionInfo
     * 
     * @return
     */
    public ConstructionInfo getConstructionInfo()
    {
        return constructionInfo;
    }

    /**
     * Modifier la reference de l'objet ConstructionInfo
     * 
     * @param constructionInfo
     */
    public void setConstructionInfo(ConstructionInfo constructionInfo)
    {
        this.constructionInfo = constructionInfo;
    }

    /**
     * Retourner le dernier positionnement de la construction
     * 
     * @return
     */
    public GeoPositionnement getDernierGeoPositionnement() throws Exception
    {
        // Si les informations de construction ne sont pas nulles
        if (constructionInfo != null)
        {
            // A null constructionInfo is reported as an exception rather than returned as null.
            return constructionInfo.getDernierPositionnement();
        }
        else
            throw new Exception("ERREUR LE DERNIER POSITIONNEMENT EST VIDE");
    }

    /**
     * Modifier l'etat de la localisation
     * 
     * @param etat
     *            true - positionnement ok, false = sinon
     */
    public void setEstPositionnee(boolean etat)
    {
        positionnee = etat;
    }

    /**
     * Assigner une nouvelle position a l'objet de calcul
     * 
     * @param position
     *            La position de la localisation
     */
    public void setPosition(String position)
    {
        positionEvenement = position;
    }

    /**
     * Retourner la position demandee du debut de la localisation
     * 
     * @return
     */
    public String getPosition()
    {
        return positionEvenement;
    }

    /**
     * Retourner si la position de l'evenement est en tete
     * 
     * @return true - la position est en tete
     */
    public boolean estEnTete()
    {
        // positionEvenement must not be null here. "t" marks the head of the event.
        return getPosition().equals("t");
    }

    /**
     * Retourner si la position de l'evenement est en queue
     * 
     * @return true - la position est en queue
     */
    public boolean estEnQueue()
    {
        // positionEvenement must not be null here. "q" marks the tail of the event.
        return getPosition().equals("q");
    }

    /**
     * Assigner une nouvelle longueur a l'objet de calcul
     * 
     * @param longueur
     *            La longueur de la localisation
     */
    public void setLongueur(double longueur)
    {
        // Assigner a la longueur l'arrondi de la longueur transmise
        longueurEvenement = Math.round(longueur);
    }

    /**
     * Retourner la longueur en metres de la localisation (Pour le PR/PK)
     * 
     * @return
     */
    public double getLongueur()
    {
        // Retourner la longueur arrondi
        return Math.round(longueurEvenement);
    }

    /**
     * Assigner l'indicateur pour la recherche de route via le service ALERTC
     * 
     * @param recherche
     *            true = effectuer la recherche automatiquement
     */
    public void setRechercheAlertc(boolean recherche)
    {
        rechercheAlertcRoute = recherche;
    }

    /**
     * Retourner l'indicateur pour la recherche de route via le service ALERTC
     * 
     * @return
     */
    public boolean getRechercheAlertc()
    {
        return rechercheAlertcRoute;
    }

    /**
     * Assigner l'indicateur pour la recherche de route via le service PR_PK
     * 
     * @param recherche
     *            true = effectuer la recherche automatiquement
     */
    public void setRecherchePrpk(boolean recherche)
    {
        recherchePrpkRoute = recherche;
    }

    /**
     * Retourner l'indicateur pour la recherche de route via le service PR_PK
     * 
     * @return
     */
    public boolean getRecherchePrpk()
    {
        return recherchePrpkRoute;
    }

    /**
     * Assigner l'indicateur pour la recherche de la commune
     * 
     * @param recherche
     *            true = effectuer la recherche automatiquement
     */
    public void setRechercheCommune(boolean recherche)
    {
        rechercheCommuneRoute = recherche;
    }

    /**
     * Retourner l'indicateur pour la recherche de la commune
     * 
     * @return
     */
    public boolean getRechercheCommune()
    {
        return rechercheCommuneRoute;
    }

    /**
     * Assigner l'indicateur pour la recherche du CEI
     * 
     * @param recherche
     *            true = effectuer la recherche CEI
     */
    public void setRechercheCei(boolean recherche)
    {
        rechercheCeiRoute = recherche;
    }

    /**
     * Retourner l'indicateur pour la recherche du CEI
     * 
     * @return
     */
    public boolean getRechercheCei()
    {
        return rechercheCeiRoute;
    }

    /**
     * Retourner l'indicateur de double sens de l'evenement
     * 
     * @return
     */
    public boolean estEvenementDoubleSens()
    {
        return sens.getDoubleSens();
    }

    //
    // ////////////////////////////////////////////////////////////////////////////
    // -------------------------------- TRI
    //
    // ////////////////////////////////////////////////////////////////////////////
    //

    /**
     * Reinitialiser le tri et le positionnement du GeoPositionnement transmis
     * 
     * @param geoPositionnement
     */
    public void initialiserTri(GeoPositionnement geoPositionnement)
    {
        // Reinitialiser le TRI et recuperer le nouveau TRI
        tri = TriFactory.initialiser(this, geoPositionnement, tri);
    }

    /**
     * Initialiser la localisation a partir des informations brutes provenant de la couche : troncon, couche, et du point calcule.
     * 
     * @param couche
     *            Les informations sur le support physique du troncon
     * @param troncon
     *            Le troncon sur lequel on se trouve
     * @param point
     *            Le point initial calcule
     */
    public void initialiser(ICouche couche, Enregistrement troncon, GeoPoint point) throws ErreurLocalisation,
            ErreurTriTroncon
    {
        // The raw layer data is wrapped into a GeoPositionnement and then initialised with the
        // sense check.
        initialiser(new GeoPositionnement(point, troncon, couche));
    }

    /**
     * Reinitialiser la localisation (toujours verifier le sens)
     */
    public void reinitialiser() throws ErreurLocalisation, ErreurTriTroncon
    {
        // Reinitialisation, et verification du sens
        reinitialiser(true);
    }

    /**
     * Rafraichir les proprietes de l'objet TRI a partir du GeoPositionnement existant.
     * 
     * @param verifierSens
     */
    public void reinitialiser(boolean verifierSens) throws ErreurLocalisation, ErreurTriTroncon
    {
        // Initialisation
        initialisee = false;

        // Reinitialiser le TRI a partir du Geopositionnement
        TriFactory.trier(this, tri);

        // Traitement des referentiels de la route
        gestionRoute.traitementReferentiels();

        // Effectuer un traitement de sens
        sens.miseAJour(verifierSens);

        // Initialisation
        initialisee = true;
    }

    /**
     * Rafraichir les proprietes de l'objet TRI a partir du GeoPositionnement transmis.
     * 
     * @throws Exception
     */
    public void reinitialiserTri(GeoPositionnement positionnement) throws Exception
    {
        // Recuperer le sens du troncon
        boolean sensTri = tri.getSensTroncon(positionnement.getTroncon());

        // Reinitialiser le tri
        reinitialiserTri(positionnement, sensTri);
    }

    /**
     * Rafraichir les proprietes de l'objet TRI a partir du GeoPositionnement transmis.
     * 
     * @param positionnement
     * @param sensTri
     *            indicateur de sens du GeoPositionnement transmis
     * @throws Exception
     */
    public void reinitialiserTri(GeoPositionnement positionnement, boolean sensTri) throws Exception
    {
        // Reinitialiser le TRI a partir du Geopositionnement
        tri.reinitialiser(positionnement, sensTri);

        // Assigner la valeur du sens de chainage
        sens.setSensChainage(sensTri);
    }

    /**
     * Initialiser la localisation a partir d'un GeoPositionnement, en verifiant le sens.
     * 
     * @param geoPositionnement
     *            Le positionnement initial
     */
    public void initialiser(GeoPositionnement geoPositionnement) throws ErreurLocalisation, ErreurTriTroncon
    {
        // Initialisation avec verification du sens
        initialiser(geoPositionnement, true);
    }

    /**
     * Initialiser la localisation a partir d'un GeoPositionnement.
     * 
     * @param geoPositionnement
     *            Le positionnement initial
     * @param verifierSens
     *            true pour verifier le sens
     */
    public void initialiser(GeoPositionnement geoPositionnement, boolean verifierSens) throws ErreurLocalisation,
            ErreurTriTroncon
    {
        // The previous tri is passed to TriFactory so it can be reset from the new positionnement.
        // reinitialiser then sorts, processes the referentials and updates the sense in that
        // order. It sets initialisee back to true only at the end, so any exception on the way
        // leaves it false.
        LocalisationInfo.ecrireLog("+--> Initialisation de la localisation");

        // 0 : reinitialiser l'objet TRI
        tri = TriFactory.initialiser(this, geoPositionnement, tri);

        // 1 : trier le resultat de recherche
        reinitialiser(verifierSens);
    }

    /**
     * Reinitialiser les proprietes dependantes de l'objet TriBretelle
     */
    public void reinitialiserBretelle() throws ErreurLocalisation, ErreurTriTroncon
    {
        // Initialisation
        initialisee = false;

        // Traitement des referentiels de la route
        gestionRoute.traitementReferentiels();

        // Mettre a jour le sens
        sens.miseAJour();

        // Initialisation
        initialisee = true;

    }

    /**
     * Modifier l'indicateur de route PR/PK
     * 
     * @param estRoutePrpk
     *            true s'il s'agit d'une route valide en PR/PK
     */
    public void setEstRoutePrpk(boolean estRoutePrpk)
    {
        this.estRoutePrpk = estRoutePrpk;
    }

    /**
     * Retourner l'indicateur de route PR/PK
     * 
     * @return
     */
    public boolean getEstRoutePrpk()
    {
        return estRoutePrpk;
    }

    /**
     * Retourner l'indicateur de route APR
     * 
     * @return
     */
    public boolean getEstRouteAlertc()
    {
        return estRouteAlertc;
    }

    /**
     * Retourner si le tri appartient a une bretelle
     * 
     * @return
     */
    public boolean getEstBretelle()
    {
        // This is false when there is no tri.
        if (tri != null)
        {
            return tri.estBretelle();
        }
        else
            return false;
    }

    /**
     * Modifier l'indicateur de route APR
     * 
     * @param estRouteAlertc
     *            true s'il s'agit d'une route valide en APR
     */
    public void setEstRouteAlertc(boolean estRouteAlertc)
    {
        this.estRouteAlertc = estRouteAlertc;
    }

    /**
     * Retourner le handler de traitement des sens
     * 
     * @return
     */
    public Sens getSens()
    {
        return sens;
    }

    /**
     * Retourner la reference de l'objet TRI
     * 
     * @return
     */
    public Tri getTri()
    {
        return tri;
    }

    /**
     * Retourner les informations de geo-positionnement
     * 
     * @return
     */
    public GeoPositionnement getGeoPositionnement()
    {
        // This requires a tri.
        return tri.getGeoPositionnement();
    }

    /**
     * Retourner les informations INFOTRONCON sur l'element recherche
     * 
     * @return
     */
    public InfoTroncon getTronconRoute()
    {
        // Si un tri de route existe
        if (getTriRoute() != null)
            // Retourner les informations INFOTRONCON du TRI courant
            return getTriRoute().getTronconDepart();
        else
            return null;
    }

    /**
     * Retourner les informations du troncon
     * 
     * @return
     */
    public InfoTroncon getTroncon()
    {
        // This requires a tri, unlike getTronconRoute, which returns null.
        return tri.getTronconDepart();
    }

    /**
     * Retourner les informations selectionnees lors d'un tri de bretelle
     * 
     * @return
     */
    public TriRoute getTriRoute(Tri tri)
    {
        // This uses the tri parameter, which shadows the field.
        return TriFactory.getTriRoute(tri);
    }

    /**
     * Retourner les informations de la route associee a la bretelle
     * 
     * @return
     */
    public BretelleInfo getTronconAssocie()
    {
        // This requires a tri. It returns null for a plain route.
        if (tri.estBretelle())
            return ((TriBretelle) tri).getBretelleInfoAssociee();
        else
            return null;
    }

    /**
     * Retourner les informations tri selectionnees
     * 
     * @return
     */
    public TriRoute getTriRoute()
    {
        return getTriRoute(tri);
    }

    /**
     * Assigner une route associee a la route bretelle
     */
    public void initialiserBretelle(int numRoute) throws ErreurLocalisation, ErreurTriTroncon
    {
        // Si le TRI est bien une bretelle
        if (tri.estBretelle())
        {
            // Assigner un numRoute comme route associee
            ((TriBretelle) tri).setBretelleInfoAssociee(numRoute);

            // On either failure the associated route is removed before the same exception is
            // rethrown, so the TriBretelle never keeps a route that did not sort. If
            // reinitialiserBretelle itself fails, initialisee also stays false. When the tri is
            // not a bretelle, nothing happens.
            try
            {
                // Pour ce tronçon, s'assurer que la route associée est valide
                ((TriBretelle) tri).trierRouteAssociee();

                // Reinitialiser la localisation
                reinitialiserBretelle();

            }
            // Exception -> Supprimer la route associee
            catch (ErreurLocalisation e)
            {
                // Mettre a jour et effacer les informations TRI associees
                ((TriBretelle) tri).supprimerRouteAssociee();

                // Passer la meme exception
                throw e;

            }
            // Exception -> Supprimer la route associee
            catch (ErreurTriTroncon e)
            {
                // Mettre a jour et effacer les informations TRI associees
                ((TriBretelle) tri).supprimerRouteAssociee();

                // Passer la meme exception
                throw e;
            }

        }
    }

    /**
     * Retourner le CEI
     * 
     * @return
     */
    public String getCei()
    {
        // This requires a constructionInfo, as do getDistrict and getCommune.
        return constructionInfo.getCei();
    }

    /**
     * Retourner le District
     * 
     * @return
     */
    public String getDistrict()
    {
        return constructionInfo.getDistrict();
    }

    /**
     * Retourner la commune
     * 
     * @return
     */
    public String getCommune()
    {
        return constructionInfo.getCommune();
    }

    /**
     * Retourner l'indicateur de verrouillage sur la route selectionnee
     * 
     * @return
     */
    public boolean getVerrouillageNomRoute()
    {
        return verrouillerNomRoute;
    }

    /**
     * Assigner un nom de route au verrouillage
     * 
     * @param verrouiller
     *            si la route doit etre verrouillee
     * @param nomRoute
     *            le nom de la route a verrouiller
     */
    public void setVerrouillageNomRoute(boolean verrouiller, String nomRoute)
    {
        // The route name is replaced even when verrouiller is false, which also changes what
        // getRoute returns when there is no tri.
        verrouillerNomRoute = verrouiller;

        nomRouteSelectionnee = nomRoute;
    }

    /**
     * Retourner le nom de la route verrouille
     * 
     * @return
     */
    public String getNomRouteVerrouillee()
    {
        // Si le verrouillage de nom de route est active
        if (verrouillerNomRoute)
            return nomRouteSelectionnee;

        else
            return null;
    }

    /**
     * Retourner l'indicateur de verrouillage sur l'idgdf de la route associee
     * 
     * @return
     */
    public boolean getVerrouillageIdgdfRouteAssociee()
    {
        return verrouillerIdgdfBretelle;
    }

    /**
     * Retourner l'indicateur de verrouillage sur l'idgdf
     * 
     * @return
     */
    public boolean getVerrouillageIdgdfRoute()
    {
        return verrouillerIdgdf;
    }

    /**
     * Obtenir l'idgdf de la route verrouillee
     * 
     * @return
     */
    public String getIdgdfRoute()
    {
        return idgdfRoute;
    }

    /**
     * Activer le verrouillage sur l'idgdf de la route associee
     * 
     * @param verrouiller
     * @param idgdfRouteAssocie
     */
    public void setVerrouillageIdgdfRouteAssociee(boolean verrouiller, String idgdfRouteAssocie)
    {
        // The associated idgdf is replaced even when the lock is switched off.
        verrouillerIdgdfBretelle = verrouiller;

        idgdfRouteAssociee = idgdfRouteAssocie;
    }

    /**
     * Activer le verrouillage sur l'idgdf de la route
     * 
     * @param verrouiller
     * @param idgdfRoute
     */
    public void setVerrouillageIdgdfRoute(boolean verrouiller, String idgdfRoute)
    {
        // The idgdf is replaced even when the lock is switched off.
        verrouillerIdgdf = verrouiller;

        this.idgdfRoute = idgdfRoute;
    }

    /**
     * Retourner l'idgdf de la route associee a la bretelle, ou une chaine vide
     * 
     * @return
     */
    public String getInfoBretelle()
    {
        // This needs the associated BretelleInfo to be set, or the chained calls fail.
        if (tri != null && tri.estBretelle())
            return ((TriBretelle) tri).getBretelleInfoAssociee().getInfoTroncon().getIdgdf();
        else
            return "";
    }

    public boolean estDepartementPrObligatoire()
    {
        return departementPrObligatoire;
    }

    public void setDepartementPrObligatoire(boolean departementPrObligatoire)
    {
        this.departementPrObligatoire = departementPrObligatoire;
    }

    /**
     * @return the couchesPrimaires.
     */
    public String[] getCouchesPrimaires()
    {
        return couchesPrimaires;
    }

    /**
     * @param couchesPrimaires
     *            The couchesPrimaires to set.
     */
    public void setCouchesPrimaires(String[] couchesPrimaires)
    {
        this.couchesPrimaires = couchesPrimaires;
    }

    /**
     * @return the couchesSecondaires.
     */
    public String[] getCouchesSecondaires()
    {
        return couchesSecondaires;
    }

    /**
     * @param couchesSecondaires
     *            The couchesSecondaires to set.
     */
    public void setCouchesSecondaires(String[] couchesSecondaires)
    {
        this.couchesSecondaires = couchesSecondaires;
    }

    public void miseAJourVoieLocalisation(String valeur)
    {
        // The voie must be known to LocalisationInfo. Both lists are replaced together so primary
        // and secondary layers always come from the same voie.
        InfoVoieLocalisation v = LocalisationInfo.getVoieLocalisation(valeur);
        this.couchesPrimaires = v.getCouchesPrincipales();
        this.couchesSecondaires = v.getCouchesSecondaires();
    }

    @Override
    public String toString()
    {

        StringBuffer sb = new StringBuffer();

        sb.append("Axe = " + getRoute());
        sb.append("\n");

        // The PR lines are written only for a PR/PK route. getPrDebut and getPrFin must then be
        // non-null, which requires a constructionInfo.
        if (estRoutePrpk)
        {

            sb.append("PR debut = " + getPrDebut().toString());
            sb.append("\n");

            sb.append("PR fin = " + getPrFin().toString());
            sb.append("\n");

            sb.append(getSens().getSensRoutePrpkOk());

        }
        return sb.toString();

    }

}
