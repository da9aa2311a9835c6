/*
 * Finds road segments ("troncons") in map layers, by distance to a point, by column values or by
 * walking a sorted route, and turns them into GeoPositionnement results. The getRouteAtPoint
 * overloads collect candidate segments from layer lists held by a Localisation or by
 * LocalisationInfo. A single GeoPositionnement is moved onto each candidate that is closer than
 * the one it holds, so the closest segment wins. A final check on that segment's name and on the
 * lock settings then either returns the position or throws a typed error. The other methods walk a
 * Tri's ordered segments to move along a distance or find PR and ALERT-C positions, resolve
 * municipalities and departments through zone layers over widening radii, and query layer records
 * by column values; all of them read configuration and logging from static LocalisationInfo.
 */
package gls.localisation.recherche;

import symelin.Enregistrement;
import symelin.ICouche;
import symelin.IEntGeo;
import symelin.IFichierCont;
import symelin.IFichierDon;

import gls.comparator.CollatorFactory;
import gls.geometry.GeoPoint;
import gls.geometry.GeoPositionnement;
import gls.geometry.Geometry;
import gls.localisation.InfoTroncon;
import gls.localisation.Localisation;
import gls.localisation.LocalisationInfo;
import gls.localisation.alertc.EntiteAlertc;
import gls.localisation.alertc.ListeEntiteAlertc;
import gls.localisation.alertc.LocalisantAlertc;
import gls.localisation.distance.Distance;
import gls.localisation.distance.DistanceInfo;
import gls.localisation.exception.ErreurAucunTronconEnFace;
import gls.localisation.exception.ErreurAucuneRoute;
import gls.localisation.exception.ErreurAxeInconnu;
import gls.localisation.exception.ErreurLimiteRoute;
import gls.localisation.exception.ErreurPR;
import gls.localisation.exception.ErreurRouteModification;
import gls.localisation.pr.GestionPr;
import gls.localisation.pr.LocalisantPr;
import gls.localisation.tri.BretelleInfo;
import gls.localisation.tri.Tri;
import gls.localisation.tri.TriBretelle;
import gls.localisation.tri.TriRoute;
import gls.outils.Extension;
import gls.outils.GLS;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Almost every method is static; an instance only carries a Localisation for the instance forms of
 * getRouteAtPoint and getTronconEnFace.
 */
public class Recherche
{

    /**
     * May be null; both instance wrappers then return null without searching or throwing.
     */
    private Localisation localisation;


    public Recherche(Localisation laLocalisation)
    {
        super();
        localisation = laLocalisation;
    }

    // Recherche route au point
    public GeoPositionnement getRouteAtPoint(GeoPoint pPoint, boolean pClicDroit)
            throws Exception
    {
        // Delegates to the static overload, which reads the lock settings and the layer lists from
        // this localisation; a null localisation yields null rather than an exception.
        if (localisation != null)
            return getRouteAtPoint(localisation, pPoint, pClicDroit);
        return null;
    }


    // Recherche route au point
    // Recherche des routes principales puis des routes secondaires
    public static GeoPositionnement getRouteAtPoint(Localisation uneLocalisation, GeoPoint pPoint,
            boolean pClicDroit) throws ErreurAucuneRoute, ErreurPR, ErreurRouteModification
    {
        // tronconTrouve records that some candidate, at the moment it became the closest, lay
        // inside the margin and was named or on a ramp layer; routeSansNomTrouve records that an
        // unnamed non-ramp candidate did so, which later turns a failure into ErreurPR instead of
        // ErreurAucuneRoute or ErreurRouteModification.
        boolean routeTrouve = false;
        boolean tronconTrouve = false;
        boolean routeSansNomTrouve = false;
        boolean verrouillerNomRoute = false;
        boolean verrouillerIdgdfRoute = false;
        boolean verrouillerIdgdfRouteBretelle = false;
        boolean autoriserLocalisationSansRoute = false;
        boolean tronconPlusProche = false;
        GeoPositionnement positionRoute = null;
        // Read only when routeTrouve ends false; each branch below either leaves it at 0 or sets 1
        // or 2 just before the throw selection.
        int codeErreur = 0; // 0 aucune route
        // 1 PR
        // 2 RouteModification
        String routeTemp = "";
        // The primary and secondary layer-name lists come from the given localisation, so two
        // localisations can search different sets of layers with the same code.
        String[] listeRoutesPrincipales = uneLocalisation.getCouchesPrimaires();
        String[] listeRoutesSecondaires = uneLocalisation.getCouchesSecondaires();
        // Recherche des routes principales puis des routes secondaires
        // Recherche dans le cas d'un nom verrouille
        LocalisationInfo.ecrireLog("+--> Recherche au point " + pPoint);
        // These four settings pick the branch: with no name lock, primary then secondary layers
        // are searched; with a name lock and a known road layer, that layer plus both ramp layers;
        // else an Idgdf lock looks the segment up by identifier; else all roads are filtered by
        // the locked name.
        verrouillerNomRoute = uneLocalisation.getVerrouillageNomRoute();
        verrouillerIdgdfRoute = uneLocalisation.getVerrouillageIdgdfRoute();
        verrouillerIdgdfRouteBretelle = uneLocalisation.getVerrouillageIdgdfRouteAssociee();
        autoriserLocalisationSansRoute = uneLocalisation.estAutoriserLocalisationSansRoute();

        GeoPoint pointRoute = pPoint;
        Vector listeTronconsTrouves = null;
        // A margin of -1 skips the whole point search, leaving tronconTrouve false, so the result
        // then depends only on autoriserLocalisationSansRoute, the name lock and
        // routeSansNomTrouve.
        int margeRechercheRoute = LocalisationInfo.margeRechercheRoute;

        // The position starts holding only the click point; each repositionnerSiPlusProche call
        // moves it onto a candidate closer than the one it holds, so after all the loops it holds
        // the closest segment seen across every layer searched in this call.
        positionRoute = new GeoPositionnement();
        positionRoute.setPointClic(pPoint);
        if (margeRechercheRoute != -1)
        {
            if (!verrouillerNomRoute)
            {
                // 0-Recherche sur les routes principales
                listeTronconsTrouves = getTroncons(listeRoutesPrincipales, pointRoute, 1000);
                if (listeTronconsTrouves.size() > 0)
                {
                    LocalisationInfo.ecrireLog("+--> Nb troncons trouves " + listeTronconsTrouves.size());
                    for (int iTroncon = 0; iTroncon < listeTronconsTrouves.size(); iTroncon++)
                    {
                        InfoTroncon troncon = (InfoTroncon) listeTronconsTrouves.get(iTroncon);

                        // Test si une route a un nom
                        tronconPlusProche = positionRoute.repositionnerSiPlusProche(troncon);
                        if (tronconPlusProche)
                            if (positionRoute.getDistanceProjection() < margeRechercheRoute)
                                if (!troncon.getNom().equals("")
                                        || LocalisationInfo.estCoucheBretelle(troncon.getCouche()))
                                {
                                    LocalisationInfo.ecrireLog("+--> Troncons trouves");
                                    tronconTrouve = true;
                                }
                                else
                                {
                                    if (!routeSansNomTrouve)
                                        routeSansNomTrouve = true;
                                    LocalisationInfo.ecrireLog("+--> Erreur troncon sans nom "
                                            + troncon.getIdgdf());
                                }
                    }
                }
                // Secondary layers are searched when no primary candidate was accepted, or always
                // on a right click; the same position object continues the closest-wins
                // comparison, so a closer secondary segment replaces a primary one.
                if (!tronconTrouve || pClicDroit)
                {
                    // Test localisation sur les routes secondaires
                    listeTronconsTrouves = getTroncons(listeRoutesSecondaires,
                            pointRoute, 1000);
                    if (listeTronconsTrouves.size() > 0)
                    {
                        LocalisationInfo.ecrireLog("+--> Nb troncons trouves " + listeTronconsTrouves.size());
                        for (int iTroncon = 0; iTroncon < listeTronconsTrouves.size(); iTroncon++)
                        {
                            InfoTroncon troncon = (InfoTroncon) listeTronconsTrouves.get(iTroncon);
                            tronconPlusProche = positionRoute.repositionnerSiPlusProche(troncon);
                            if (tronconPlusProche)
                                if (positionRoute.getDistanceProjection() < margeRechercheRoute)
                                    // Test si une route a un nom
                                    if (!troncon.getNom().equals("")
                                            || LocalisationInfo.estCoucheBretelle(troncon.getCouche()))
                                    {
                                        LocalisationInfo.ecrireLog("+--> Troncons trouves");
                                        tronconTrouve = true;
                                    }
                                    else
                                    {
                                        if (!routeSansNomTrouve)
                                            routeSansNomTrouve = true;
                                        LocalisationInfo.ecrireLog("+--> Erreur troncon sans nom "
                                                + troncon.getIdgdf());
                                    }
                        }
                    }
                }
            }
            else
            // 1- Recherche dans le cas d'un nom verrouille
            {
                // Name-locked branch: the click point is still used, but the candidates are
                // limited to the road's layer, to ramp layers, to an identifier or to the locked
                // name.
                LocalisationInfo.ecrireLog("+--> Recherche nom route verrouillé");
                LocalisationInfo.ecrireLog("+--> ICouche recherche "
                        + uneLocalisation.getCoucheRoute() + " -- ");
                // When the localisation already knows the road's layer, only that layer is
                // searched, followed by both ramp layers.
                if (uneLocalisation.getCoucheRoute() != null)
                {
                    // Recherche sur la couche de la route
                    listeTronconsTrouves = getTroncons(uneLocalisation.getCoucheRoute(), pointRoute, 1000);
                    if (listeTronconsTrouves.size() > 0)
                    {
                        LocalisationInfo.ecrireLog("+--> Nb troncons trouves " + listeTronconsTrouves.size());
                        for (int iTroncon = 0; iTroncon < listeTronconsTrouves.size(); iTroncon++)
                        {
                            InfoTroncon troncon = (InfoTroncon) listeTronconsTrouves.get(iTroncon);
                            tronconPlusProche = positionRoute.repositionnerSiPlusProche(troncon);
                            if (tronconPlusProche)
                                if (positionRoute.getDistanceProjection() < margeRechercheRoute)
                                    // Test si une route a un nom
                                    if (!troncon.getNom().equals("")
                                            || LocalisationInfo.estCoucheBretelle(troncon.getCouche()))
                                    {
                                        LocalisationInfo.ecrireLog("+--> Troncons trouves route");
                                        tronconTrouve = true;
                                    }
                                    else
                                    {
                                        if (!routeSansNomTrouve)
                                            routeSansNomTrouve = true;
                                        LocalisationInfo.ecrireLog("+--> Erreur troncon sans nom "
                                                + troncon.getIdgdf());
                                    }
                        }
                    }

                    // Ramp candidates are compared against the same position after the road layer,
                    // so a closer ramp segment wins; ramp candidates skip the name test, and any
                    // closest one within the margin counts.
                    listeTronconsTrouves = getTroncons(LocalisationInfo.getCoucheBretellePrincipale(),
                            pointRoute, 1000);
                    if (listeTronconsTrouves != null && listeTronconsTrouves.size() > 0)
                    {
                        LocalisationInfo.ecrireLog("+--> Nb troncons trouves " + listeTronconsTrouves.size());
                        for (int iTroncon = 0; iTroncon < listeTronconsTrouves.size(); iTroncon++)
                        {
                            InfoTroncon troncon = (InfoTroncon) listeTronconsTrouves.get(iTroncon);
                            tronconPlusProche = positionRoute.repositionnerSiPlusProche(troncon);
                            if (tronconPlusProche)
                                if (positionRoute.getDistanceProjection() < margeRechercheRoute)
                                {
                                    LocalisationInfo.ecrireLog("+--> Troncons trouves bretelle 1");
                                    tronconTrouve = true;
                                }
                        }
                    }

                    // Autre profil des routes bretelle
                    listeTronconsTrouves = getTroncons(LocalisationInfo.getCoucheBretelleSecondaire(), pointRoute,
                            1000);

                    // Second ramp layer, same rule; the order of the two ramp searches only
                    // matters for ties in distance, which repositionnerSiPlusProche resolves.
                    if (listeTronconsTrouves != null && listeTronconsTrouves.size() > 0)
                    {
                        LocalisationInfo.ecrireLog("+--> Nb troncons trouves " + listeTronconsTrouves.size());
                        for (int iTroncon = 0; iTroncon < listeTronconsTrouves.size(); iTroncon++)
                        {
                            InfoTroncon troncon = (InfoTroncon) listeTronconsTrouves.get(iTroncon);
                            tronconPlusProche = positionRoute.repositionnerSiPlusProche(troncon);
                            if (tronconPlusProche)
                                if (positionRoute.getDistanceProjection() < margeRechercheRoute)
                                {
                                    LocalisationInfo.ecrireLog("+--> Troncons trouves bretelle 2");
                                    tronconTrouve = true;
                                }
                        }
                    }
                }
                else if (verrouillerIdgdfRoute)
                {
                    LocalisationInfo.ecrireLog("+--> Recherche Idgdf " + uneLocalisation.getIdgdfRoute()
                            + " - recherche sur les troncons");
                    InfoTroncon troncon = null;
                    if (verrouillerIdgdfRouteBretelle)
                        troncon = rechercherPremierTroncon(LocalisationInfo.LISTE_BRETELLES, 0, uneLocalisation.getIdgdfRoute());
                    else
                        troncon = rechercherPremierTroncon(LocalisationInfo.LISTE_TOUTES_ROUTES, 0, uneLocalisation.getIdgdfRoute());

                    if (troncon == null)
                    {

                        // Fallback when no record carries the identifier: closest segment on
                        // LISTE_ROUTES within the margin, with no name test.
                        listeTronconsTrouves = getTroncons(LocalisationInfo.LISTE_ROUTES, pointRoute,
                                1000);

                        if (listeTronconsTrouves != null && listeTronconsTrouves.size() > 0)
                        {
                            LocalisationInfo.ecrireLog("+--> Nb troncons trouves " + listeTronconsTrouves.size());
                            for (int iTroncon = 0; iTroncon < listeTronconsTrouves.size(); iTroncon++)
                            {
                                troncon = (InfoTroncon) listeTronconsTrouves.get(iTroncon);
                                tronconPlusProche = positionRoute.repositionnerSiPlusProche(troncon);
                                if (tronconPlusProche)
                                    if (positionRoute.getDistanceProjection() < margeRechercheRoute)
                                    {
                                        LocalisationInfo.ecrireLog("+--> Troncons trouves");
                                        tronconTrouve = true;
                                    }
                            }
                        }
                    }
                    else
                    {
                        // repositionner puts the position on the found segment without comparing
                        // distances, so tronconTrouve is set with no margin test in this case.
                        positionRoute.repositionner(troncon);
                        tronconTrouve = true;
                    }
                }
                else
                {
                    // 2- Recherche sur toutes les routes ayant le meme nom verrouille
                    LocalisationInfo.ecrireLog("+--> Recherche sur toutes les routes ayant le meme nom "
                            + uneLocalisation.getRoute() + " au point " + pointRoute + " "
                            + uneLocalisation.getNomRouteVerrouillee());
                    // Name filter: only ramp segments or segments whose name equals the locked
                    // name through GLS.egal compete to be closest; every other segment is ignored
                    // and does not set routeSansNomTrouve.
                    listeTronconsTrouves = getTroncons(LocalisationInfo.LISTE_ROUTES, pointRoute,
                            1000);
                    if (listeTronconsTrouves.size() > 0)
                    {
                        LocalisationInfo.ecrireLog("+--> Nb troncons trouves " + listeTronconsTrouves.size());
                        // Recherche sur la couche des routes avec le nom verrouille
                        LocalisationInfo.ecrireLog("+--> Nb troncons trouves " + listeTronconsTrouves.size());
                        for (int iTroncon = 0; iTroncon < listeTronconsTrouves.size(); iTroncon++)
                        {
                            InfoTroncon troncon = (InfoTroncon) listeTronconsTrouves.get(iTroncon);
                            if (LocalisationInfo.estCoucheBretelle(troncon.getCouche())
                                    || GLS.egal(troncon.getNom(), uneLocalisation.getNomRouteVerrouillee()))
                            {
                                LocalisationInfo.ecrireLog("IDGDF TRONCON COURANT " + troncon.getIdgdf());
                                tronconPlusProche = positionRoute.repositionnerSiPlusProche(troncon);
                                if (tronconPlusProche)
                                    if (positionRoute.getDistanceProjection() < margeRechercheRoute)
                                    {
                                        LocalisationInfo.ecrireLog("+--> Troncons trouves "
                                                + positionRoute.getDistanceProjection());
                                        tronconTrouve = true;
                                    }
                            }
                        }
                    }
                    else
                    {
                        LocalisationInfo.ecrireLog("Aucun troncon aux alentours");
                    }
                }
            }
        }

        // Post-check on the segment the position holds: a ramp layer always succeeds; a named
        // segment succeeds unless the name lock is on and its name differs from the localisation's
        // road (code 2); an unnamed one succeeds only when localisation without a road is allowed
        // (else code 1).
        if (tronconTrouve)
        {
            // Verification du nom de la route
            routeTemp = positionRoute.getTroncon().getNom();

            LocalisationInfo.ecrireLogDebug("ICouche troncon trouve "
                    + positionRoute.getTroncon().getCouche().getNom());
            LocalisationInfo.ecrireLogDebug("Idgdf troncon trouve " + positionRoute.getTroncon().getIdgdf());
            LocalisationInfo.ecrireLogDebug("Distance projection " + positionRoute.getDistanceProjection());
            LocalisationInfo.ecrireLogDebug("Nom route trouve " + routeTemp);
            // Recherche si route bretelle

            if (LocalisationInfo.estCoucheBretelle(positionRoute.getTroncon().getCouche()))
            {
                routeTrouve = true;
            }
            else
                if (!routeTemp.equals(""))
                {
                    if (!verrouillerNomRoute)
                        routeTrouve = true;
                    else
                        if (routeTemp.equals(uneLocalisation.getRoute()))
                            routeTrouve = true;
                        else
                        {
                            routeTrouve = false;
                            codeErreur = 2;
                        }
                }
                else
                {
                    if (autoriserLocalisationSansRoute)
                    {
                        routeTrouve = true;
                    }
                    else
                    {
                        LocalisationInfo.ecrireLog("#--> ERREUR TRONCON SANS NOM # Localisation impossible");
                        codeErreur = 1;
                    }
                }
        }
        else
        {
            // With nothing accepted and localisation without a road allowed, the position is reset
            // through initialiser and set to the raw click point, and the method succeeds.
            if (autoriserLocalisationSansRoute)
            {
                positionRoute.initialiser();
                positionRoute.setPoint(pPoint);
                routeTrouve = true;
            }
            else
            {
                // Example: with no name lock and no unnamed segment seen, code 0
                // (ErreurAucuneRoute); with the name lock on, code 2 (ErreurRouteModification); if
                // an unnamed segment was seen, code 1 (ErreurPR) in both cases.
                if (!verrouillerNomRoute)
                    if (routeSansNomTrouve)
                        codeErreur = 1;
                    else
                        codeErreur = 0;
                else
                    if (routeSansNomTrouve)
                        codeErreur = 1;
                    else
                        codeErreur = 2;
            }
        }

        // Every case throws, default included, so the return below is reached only when
        // routeTrouve is true.
        if(!routeTrouve){
            LocalisationInfo.ecrireLog("+--> Code erreur " + codeErreur);
            switch(codeErreur){
                case 0:{
                    throw new ErreurAucuneRoute();
                }

                case 1:{
                    throw new ErreurPR();
                }

                case 2:{
                    throw new ErreurRouteModification();
                }

                default:{
                    throw new ErreurAucuneRoute();

                }

            }

        }

        return positionRoute;
    }


    /**
     * Variant taking the layer lists as arguments: the primary pass uses ROUTES_PRINCIPALES, it
     * has no margin -1 guard and no allowance for localisation without a road, and its identifier
     * branch and name branch differ from the other overload as noted below; the error codes and
     * exceptions are the same.
     */
    public static GeoPositionnement getRouteAtPoint(Localisation uneLocalisation, String[] TOUTES_ROUTES, String[] ROUTES_PRINCIPALES, String[] ROUTES_SECONDAIRES, GeoPoint pPoint,
                                                    boolean pClicDroit)
            throws ErreurAucuneRoute, ErreurPR, ErreurRouteModification
    {
        boolean routeTrouve = false;
        boolean tronconTrouve = false;
        boolean routeSansNomTrouve = false;
        boolean verrouillerNomRoute = false;
        boolean verrouillerIdgdfRoute = false;
        boolean tronconPlusProche = false;
        GeoPositionnement positionRoute = null;
        int codeErreur = 0; // 0 aucune route
        // 1 PR
        // 2 RouteModification
        String routeTemp = "";
        // Recherche des routes principales puis des routes secondaires
        // Recherche dans le cas d'un nom verrouille
        LocalisationInfo.ecrireLog("+--> Recherche au point " + pPoint);
        verrouillerNomRoute = uneLocalisation.getVerrouillageNomRoute();
        // Here the identifier branch is driven by getVerrouillageIdgdfRouteAssociee, whereas the
        // Localisation-only overload uses getVerrouillageIdgdfRoute for it.
        verrouillerIdgdfRoute = uneLocalisation.getVerrouillageIdgdfRouteAssociee();
        GeoPoint pointRoute = pPoint;
        Vector listeTronconsTrouves = null;
        int margeRechercheRoute = LocalisationInfo.margeRechercheRoute;
        positionRoute = new GeoPositionnement();
        positionRoute.setPointClic(pPoint);
        // Same unlocked search as the other overload: primary candidates first, then secondary
        // ones if nothing was accepted or on a right click.
        if (!verrouillerNomRoute)
        {
            // 0-Recherche sur les routes principales
            listeTronconsTrouves = getTroncons(ROUTES_PRINCIPALES, pointRoute, 1000);
            if (listeTronconsTrouves.size() > 0)
            {
                LocalisationInfo.ecrireLog("+--> Nb troncons trouves " + listeTronconsTrouves.size());
                for (int iTroncon = 0; iTroncon < listeTronconsTrouves.size(); iTroncon++)
                {
                    InfoTroncon troncon = (InfoTroncon) listeTronconsTrouves.get(iTroncon);
                    // Test si une route a un nom
                    tronconPlusProche = positionRoute.repositionnerSiPlusProche(troncon);
                    if (tronconPlusProche)
                        if (positionRoute.getDistanceProjection() < margeRechercheRoute)
                            if (!troncon.getNom().equals("") || LocalisationInfo.estCoucheBretelle(troncon.getCouche()))
                            {
                                LocalisationInfo.ecrireLog("+--> Troncons trouves");
                                tronconTrouve = true;
                            }
                            else
                            {
                                if (!routeSansNomTrouve)
                                    routeSansNomTrouve = true;
                                LocalisationInfo.ecrireLog("+--> Erreur troncon sans nom "
                                        + troncon.getIdgdf());
                            }
                }
            }
            // The secondary pass searches LocalisationInfo.LISTE_ROUTES_SECONDAIRES.
            if (!tronconTrouve || pClicDroit)
            {
                // Test localisation sur les routes secondaires
                listeTronconsTrouves = getTroncons(LocalisationInfo.LISTE_ROUTES_SECONDAIRES, pointRoute, 1000);
                if (listeTronconsTrouves.size() > 0)
                {
                    LocalisationInfo.ecrireLog("+--> Nb troncons trouves " + listeTronconsTrouves.size());
                    for (int iTroncon = 0; iTroncon < listeTronconsTrouves.size(); iTroncon++)
                    {
                        InfoTroncon troncon = (InfoTroncon) listeTronconsTrouves.get(iTroncon);
                        tronconPlusProche = positionRoute.repositionnerSiPlusProche(troncon);
                        if (tronconPlusProche)
                            if (positionRoute.getDistanceProjection() < margeRechercheRoute)
                                // Test si une route a un nom
                                if (!troncon.getNom().equals("") || LocalisationInfo.estCoucheBretelle(troncon.getCouche()))
                                {
                                    LocalisationInfo.ecrireLog("+--> Troncons trouves");
                                    tronconTrouve = true;
                                }
                                else
                                {
                                    if (!routeSansNomTrouve)
                                        routeSansNomTrouve = true;
                                    LocalisationInfo.ecrireLog("+--> Erreur troncon sans nom "
                                            + troncon.getIdgdf());
                                }
                    }
                }
            }
        }
        else
        // 1- Recherche dans le cas d'un nom verrouille
        {
            LocalisationInfo.ecrireLog("+--> Recherche nom route verrouillé");
            LocalisationInfo.ecrireLog("+--> ICouche recherche "
                    + uneLocalisation.getCoucheRoute() + " -- " + verrouillerIdgdfRoute);
            // Known road layer: that layer with the name test, then both ramp layers without it,
            // all sharing one position so the closest segment across the three wins.
            if (uneLocalisation.getCoucheRoute() != null)
            {
                // Recherche sur la couche de la route
                listeTronconsTrouves = getTroncons(uneLocalisation.getCoucheRoute(), pointRoute, 1000);
                if (listeTronconsTrouves.size() > 0)
                {
                    LocalisationInfo.ecrireLog("+--> Nb troncons trouves " + listeTronconsTrouves.size());
                    for (int iTroncon = 0; iTroncon < listeTronconsTrouves.size(); iTroncon++)
                    {
                        InfoTroncon troncon = (InfoTroncon) listeTronconsTrouves.get(iTroncon);
                        tronconPlusProche = positionRoute.repositionnerSiPlusProche(troncon);
                        if (tronconPlusProche)
                            if (positionRoute.getDistanceProjection() < margeRechercheRoute)
                                // Test si une route a un nom
                                if (!troncon.getNom().equals("")
                                        || LocalisationInfo.estCoucheBretelle(troncon.getCouche()))
                                {
                                    LocalisationInfo.ecrireLog("+--> Troncons trouves route");
                                    tronconTrouve = true;
                                }
                                else
                                {
                                    if (!routeSansNomTrouve)
                                        routeSansNomTrouve = true;
                                    LocalisationInfo.ecrireLog("+--> Erreur troncon sans nom "
                                            + troncon.getIdgdf());
                                }
                    }
                }
                listeTronconsTrouves = getTroncons(LocalisationInfo.getCoucheBretellePrincipale(), pointRoute, 1000);
                if (listeTronconsTrouves != null && listeTronconsTrouves.size() > 0)
                {
                    LocalisationInfo.ecrireLog("+--> Nb troncons trouves " + listeTronconsTrouves.size());
                    for (int iTroncon = 0; iTroncon < listeTronconsTrouves.size(); iTroncon++)
                    {
                        InfoTroncon troncon = (InfoTroncon) listeTronconsTrouves.get(iTroncon);
                        tronconPlusProche = positionRoute.repositionnerSiPlusProche(troncon);
                        if (tronconPlusProche)
                            if (positionRoute.getDistanceProjection() < margeRechercheRoute)
                            {
                                LocalisationInfo.ecrireLog("+--> Troncons trouves bretelle 1");
                                tronconTrouve = true;
                            }
                    }
                }
                // Autre profil des routes bretelle
                listeTronconsTrouves = getTroncons(LocalisationInfo.getCoucheBretelleSecondaire(), pointRoute, 1000);
                if (listeTronconsTrouves != null && listeTronconsTrouves.size() > 0)
                {
                    LocalisationInfo.ecrireLog("+--> Nb troncons trouves " + listeTronconsTrouves.size());
                    for (int iTroncon = 0; iTroncon < listeTronconsTrouves.size(); iTroncon++)
                    {
                        InfoTroncon troncon = (InfoTroncon) listeTronconsTrouves.get(iTroncon);
                        tronconPlusProche = positionRoute.repositionnerSiPlusProche(troncon);
                        if (tronconPlusProche)
                            if (positionRoute.getDistanceProjection() < margeRechercheRoute)
                            {
                                LocalisationInfo.ecrireLog("+--> Troncons trouves bretelle 2");
                                tronconTrouve = true;
                            }
                    }
                }
            }
            else
                if (verrouillerIdgdfRoute)
                {
                    LocalisationInfo.ecrireLog("+--> Recherche Idgdf " + uneLocalisation.getIdgdfRouteAssociee()
                            + " - recherche sur les troncons");
                    listeTronconsTrouves = getTroncons(LocalisationInfo.LISTE_ROUTES, pointRoute, 1000);
                    if (listeTronconsTrouves != null && listeTronconsTrouves.size() > 0)
                    {
                        LocalisationInfo.ecrireLog("+--> Nb troncons trouves " + listeTronconsTrouves.size());
                        for (int iTroncon = 0; iTroncon < listeTronconsTrouves.size(); iTroncon++)
                        {
                            InfoTroncon troncon = (InfoTroncon) listeTronconsTrouves.get(iTroncon);
                            tronconPlusProche = positionRoute.repositionnerSiPlusProche(troncon);
                            if (tronconPlusProche)
                                if (positionRoute.getDistanceProjection() < margeRechercheRoute)
                                {
                                    LocalisationInfo.ecrireLog("+--> Troncons trouves");
                                    tronconTrouve = true;
                                }
                        }
                    }
                }
                else
                {
                    // 2- Recherche sur toutes les routes ayant le meme nom verrouille
                    LocalisationInfo.ecrireLog("+--> Recherche sur toutes les routes ayant le meme nom "
                            + uneLocalisation.getRoute() + " au point " + pointRoute);
                    // Rechercher toutes les routes (principales et secondaires)
                    listeTronconsTrouves = getTroncons(LocalisationInfo.LISTE_TOUTES_ROUTES, pointRoute, 1000);
                    if (listeTronconsTrouves.size() > 0)
                    {
                        LocalisationInfo.ecrireLog("+--> Nb troncons trouves " + listeTronconsTrouves.size());
                        for (int iTroncon = 0; iTroncon < listeTronconsTrouves.size(); iTroncon++)
                        {
                            InfoTroncon troncon = (InfoTroncon) listeTronconsTrouves.get(iTroncon);
                            tronconPlusProche = positionRoute.repositionnerSiPlusProche(troncon);
                            if (tronconPlusProche)
                                if (positionRoute.getDistanceProjection() < margeRechercheRoute)
                                    // Test si une route a un nom
                                    if (!troncon.getNom().equals("")
                                            || LocalisationInfo.estCoucheBretelle(troncon.getCouche()))
                                    {
                                        LocalisationInfo.ecrireLog("+--> Troncons trouves "
                                                + positionRoute.getDistanceProjection());
                                        tronconTrouve = true;
                                    }
                                    else
                                    {
                                        if (!routeSansNomTrouve)
                                            routeSansNomTrouve = true;
                                        LocalisationInfo.ecrireLog("+--> Erreur troncon sans nom "
                                                + troncon.getIdgdf());
                                    }
                        }
                    }
                    // Both ramp layers are added after all roads, so a ramp closer than the
                    // closest named road becomes the result.
                    listeTronconsTrouves = getTroncons(LocalisationInfo.getCoucheBretellePrincipale(), pointRoute, 1000);
                    if (listeTronconsTrouves != null && listeTronconsTrouves.size() > 0)
                    {
                        LocalisationInfo.ecrireLog("+--> Nb troncons trouves bretelle 1 " + listeTronconsTrouves.size());
                        for (int iTroncon = 0; iTroncon < listeTronconsTrouves.size(); iTroncon++)
                        {
                            InfoTroncon troncon = (InfoTroncon) listeTronconsTrouves.get(iTroncon);
                            tronconPlusProche = positionRoute.repositionnerSiPlusProche(troncon);
                            if (tronconPlusProche)
                                if (positionRoute.getDistanceProjection() < margeRechercheRoute)
                                {
                                    LocalisationInfo.ecrireLog("+--> Troncons trouves "
                                            + positionRoute.getDistanceProjection());
                                    tronconTrouve = true;
                                }
                        }
                    }
                    listeTronconsTrouves = getTroncons(LocalisationInfo.getCoucheBretelleSecondaire(), pointRoute, 1000);
                    if (listeTronconsTrouves != null && listeTronconsTrouves.size() > 0)
                    {
                        LocalisationInfo.ecrireLog("+--> Nb troncons trouves bretelle 2 " + listeTronconsTrouves.size());
                        for (int iTroncon = 0; iTroncon < listeTronconsTrouves.size(); iTroncon++)
                        {
                            InfoTroncon troncon = (InfoTroncon) listeTronconsTrouves.get(iTroncon);
                            tronconPlusProche = positionRoute.repositionnerSiPlusProche(troncon);
                            if (tronconPlusProche)
                                if (positionRoute.getDistanceProjection() < margeRechercheRoute)
                                {
                                    LocalisationInfo.ecrireLog("+--> Troncons trouves");
                                    tronconTrouve = true;
                                }
                        }
                    }
                }
        }
        // Same post-check as the other overload, except that an unnamed non-ramp segment always
        // fails here with code 1, since there is no allowance for localisation without a road.
        if (tronconTrouve)
        {
            // Verification du nom de la route
            routeTemp = positionRoute.getTroncon().getNom();
            LocalisationInfo.ecrireLogDebug("ICouche troncon trouve "
                    + positionRoute.getTroncon().getCouche().getNom());
            LocalisationInfo.ecrireLogDebug("Idgdf troncon trouve " + positionRoute.getTroncon().getIdgdf());
            LocalisationInfo.ecrireLogDebug("Distance projection " + positionRoute.getDistanceProjection());
            LocalisationInfo.ecrireLogDebug("Nom route trouve " + routeTemp);
            // Recherche si route bretelle
            if (LocalisationInfo.estCoucheBretelle(positionRoute.getTroncon().getCouche()))
            {
                routeTrouve = true;
            }
            else
                if (!routeTemp.equals(""))
                {
                    if (!verrouillerNomRoute)
                        routeTrouve = true;
                    else
                        if (routeTemp.equals(uneLocalisation.getRoute()))
                            routeTrouve = true;
                        else
                        {
                            routeTrouve = false;
                            codeErreur = 2;
                        }
                }
                else
                {
                    LocalisationInfo.ecrireLog("#--> ERREUR TRONCON SANS NOM # Localisation impossible");
                    codeErreur = 1;
                }
        }
        else
        {
            // Error selection when nothing was accepted: an unnamed segment seen gives 1;
            // otherwise 0 without a name lock and 2 with one.
            if (!verrouillerNomRoute)
                if (routeSansNomTrouve)
                    codeErreur = 1;
                else
                    codeErreur = 0;
            else
                if (routeSansNomTrouve)
                    codeErreur = 1;
                else
                    codeErreur = 2;
        }
        if (!routeTrouve)
        {
            LocalisationInfo.ecrireLog("+--> Code erreur " + codeErreur);
            // Codes outside 0 to 2 fall through the switch to the ErreurAucuneRoute thrown after
            // it.
            switch (codeErreur)
            {
                case 0:
                    throw new ErreurAucuneRoute();
                case 1:
                    throw new ErreurPR();
                case 2:
                    throw new ErreurRouteModification();
            }
            throw new ErreurAucuneRoute();
        }
        else
        {
            return positionRoute;
        }
    }

    public GeoPositionnement getTronconEnFace() throws ErreurAucunTronconEnFace
    {
        return getTronconEnFace(localisation);
    }

    /**
     * A null localisation yields null instead of an exception; otherwise the search runs on the
     * localisation's TriRoute.
     */
    public static GeoPositionnement getTronconEnFace(Localisation pLocalisation) throws ErreurAucunTronconEnFace
    {
        if (pLocalisation == null)
            return null;
        else
            return getTronconEnFace(pLocalisation.getTriRoute());
    }

    /**
     * Looks for a one-way segment facing the current one. Only when the sort is not fixed in
     * direction and the current segment is one-way are the sort's one-way segments outside it
     * (estDedans false) compared by projecting the current point; the closest one is returned if
     * it lies within DISTANCE_MAX_RECHERCHE_TRONCON_EN_FACE, and every other outcome throws
     * ErreurAucunTronconEnFace, carrying the current segment's Idgdf when one is known.
     */
    public static GeoPositionnement getTronconEnFace(TriRoute pTri) throws ErreurAucunTronconEnFace
    {
        LocalisationInfo.ecrireLog("+--> Recherche troncon en face ");
        // Recherche d'un troncon en face quand la localisation et en double sens
        // et sur un troncon a sens unique
        GeoPositionnement geoPositionnement;
        // A failure of the first read is logged and the read is tried once more; an exception from
        // that second read leaves the method.
        try
        {
            geoPositionnement = pTri.getGeoPositionnement();
        }
        catch (Exception e)
        {
            LocalisationInfo.ecrireLogErreur("#--> ERREUR " + e.getMessage());
            geoPositionnement = pTri.getGeoPositionnement();
        }
        if ((!pTri.estSensFixe())
                && (geoPositionnement.getTroncon().estASensUnique()))
        {
            Vector listeTronconSensUnique = pTri.getListeTronconsSensUnique();
            Vector listeTronconSensUniqueEnFace = new Vector();
            for (int i = 0; i < listeTronconSensUnique.size(); i++)
            {
                InfoTroncon troncon = (InfoTroncon) listeTronconSensUnique.get(i);
                if (!pTri.estDedans(troncon))
                {
                    listeTronconSensUniqueEnFace.add(troncon);
                }
            }
            if (listeTronconSensUniqueEnFace.size() > 0)
            {
                // The first candidate seeds the position and the others replace it only when
                // closer. Example with a maximum of 20: candidates at 40 and 15 return the one at
                // 15, since the test is <=; candidates at 40 and 25 return nothing and the
                // exception is thrown.
                GeoPositionnement tronconEnFace = new GeoPositionnement(geoPositionnement
                        .getPoint(), (InfoTroncon) listeTronconSensUniqueEnFace.get(0));
                for (int i = 1; i < listeTronconSensUniqueEnFace.size(); i++)
                    tronconEnFace.repositionnerSiPlusProche((InfoTroncon) listeTronconSensUniqueEnFace.get(i));
                if (tronconEnFace.getDistanceProjection() <=
                        LocalisationInfo.DISTANCE_MAX_RECHERCHE_TRONCON_EN_FACE)
                {
                    LocalisationInfo.ecrireLog("+--> Distance min troncon en face "
                            + tronconEnFace.getDistanceProjection());
                    return tronconEnFace;
                }
            }
        }
        // Reached both when no candidate applies and when the closest is too far; the Idgdf is
        // attached only if the sort has a position with a segment.
        if (pTri.getGeoPositionnement() != null
                && pTri.getGeoPositionnement().getTroncon() != null)
            throw new ErreurAucunTronconEnFace(pTri.getGeoPositionnement().getTroncon().getIdgdf());
        else
            throw new ErreurAucunTronconEnFace();
    }

    /**
     * An unknown ALERT-C identifier is reported as an exception naming the identifier, never as a
     * null road name.
     */
    public static String getNomRouteAlertc(long pId)
            throws Exception
    {
        EntiteAlertc entiteAlertc = ListeEntiteAlertc.getLocalisant(pId);
        if (entiteAlertc != null)
            return entiteAlertc.getNomRoute();
        else
            throw new Exception("LE POINT ALERTC " + pId + " N'EXISTE PAS");
    }

    /**
     * Returns the index of a municipality in LocalisationInfo's name list, mapped to an entity
     * position in the municipality zone layer, or -1 when the name list is null or empty or no
     * entry matches.
     */
    public static int getIndiceCommune(String pNomCommune)
    {
        if (LocalisationInfo.getListeNomsCommunes() != null
                && LocalisationInfo.getListeNomsCommunes().length > 0)
        {
            boolean trouve = false;
            boolean fin = false;
            boolean communeAvecDepartement = false;
            String dpt = null;
            int i = 0;
            // Lower-cases the input and folds é, è and ê to e and ù to u; other accented letters
            // are not folded here, and the list entries are only lower-cased before the collator
            // comparison.
            pNomCommune = pNomCommune.toLowerCase().replace('é', 'e').replace('è', 'e').replace(
                    'ê', 'e').replace('ù', 'u');
            Collator c = CollatorFactory.create();
            // When the input is recognised as carrying a department, its first two characters
            // become the department code and the rest the name. Example: for a 7-character input,
            // characters 0 and 1 become dpt and characters 2 to 6 are the name searched.
            if (LocalisationInfo.estCommuneAvecDepartement(pNomCommune))
            {
                LocalisationInfo.ecrireLog("+--> Recherche sur " + pNomCommune);
                communeAvecDepartement = true;
                dpt = pNomCommune.substring(0, 2);
                pNomCommune = pNomCommune.substring(2);
                LocalisationInfo.ecrireLog("+--> Recherche commune avec departement " + pNomCommune + " - " + dpt);
            }
            else
            {
                LocalisationInfo.ecrireLog("+--> Recherche commune sans departement " + pNomCommune);
                communeAvecDepartement = false;
            }
            // Linear scan: i advances on a name mismatch, or on a name match whose department
            // differs, so a name shared by several departments resolves to the entry with the
            // requested code; fin stops the scan when i reaches the list length.
            while (!trouve && !fin)
            {
                if (c.compare(LocalisationInfo.getListeNomsCommunes()[i].toLowerCase(), pNomCommune) == 0)
                {
                    if (communeAvecDepartement)
                    {
                        if (LocalisationInfo.getListeDptCommunes()[i].equals(dpt))
                        {
                            trouve = true;
                        }
                        else
                        {
                            i++;
                        }
                    }
                    else
                    {
                        trouve = true;
                    }
                }
                else
                {
                    i++;
                }
                fin = i == LocalisationInfo.getListeNomsCommunes().length;
            }
            if (trouve)
            {
                // num is first the number of the entity at position i, then replaced by the
                // position j of the first entity whose number equals i, if one exists; the three
                // log lines only report the layer sizes and do not affect the result.
                int num = LocalisationInfo.getCoucheCommuneZone().getCont().getEnt(i).getNum();
                // Vérification que le num est bon sinon rechercher un num correspondant à la position i
                IEntGeo entGeo[] = LocalisationInfo.getCoucheCommuneZone().getCont().getTabEnt();
                for(int j = 0 ; j < entGeo.length ; j++)
                    if(entGeo[j].getNum() == i)
                    {
                        num = j;
                        break;
                    }
                LocalisationInfo.ecrireLog("Nbent " + LocalisationInfo.getCoucheCommuneZone().getCont().getNbent());
                LocalisationInfo.ecrireLog("Nbval " + LocalisationInfo.getCoucheCommuneZone().getDon().getNbval());
                LocalisationInfo.ecrireLog("Nbnomcom " + LocalisationInfo.getListeNomsCommunes().length);
                return num;
            }
        }
        return -1;
    }

    /**
     * Forces the sign of the distance to match pSensRoute: true makes it non-negative, false
     * negative. Example: false with 120 becomes -120; true with -120 becomes 120; the sign then
     * selects forward or backward travel.
     */
    public static GeoPositionnement getPositionAtDistance(Tri pTri, double pDistanceAParcourir,
                                                          boolean pSensRoute)
            throws ErreurLimiteRoute
    {
        if (pSensRoute != (pDistanceAParcourir >= 0D))
            pDistanceAParcourir *= -1D;
        return getPositionAtDistance(pTri, pTri.getGeoPositionnement(), pDistanceAParcourir);
    }

    /**
     * Same sign rule, but the walk starts from an explicit position instead of the sort's current
     * one.
     */
    public static GeoPositionnement getPositionAtDistance(Tri pTri,
            GeoPositionnement geoPositionnementDepart, double pDistanceAParcourir, boolean pSensRoute)
            throws ErreurLimiteRoute
    {
        if (pSensRoute != (pDistanceAParcourir >= 0D))
            pDistanceAParcourir *= -1D;
        return getPositionAtDistance(pTri, geoPositionnementDepart, pDistanceAParcourir);
    }

    /**
     * Uses the sign as given: positive moves forward along the sort, negative backward.
     */
    public static GeoPositionnement getPositionAtDistance(Tri pTri, double pDistanceAParcourir)
            throws ErreurLimiteRoute
    {
        return getPositionAtDistance(pTri, pTri.getGeoPositionnement(), pDistanceAParcourir);
    }

    /**
     * Walks the sort's ordered segments from the start position: a positive distance uses the
     * length left to the segment's end (getDistanceFin), a negative one the length from its start
     * (getDistanceDebut). The result records its segment index in the sort. A null sort or start,
     * or running past the last or first segment, ends in ErreurLimiteRoute.
     */
    public static GeoPositionnement getPositionAtDistance(Tri pTri,
            GeoPositionnement geoPositionnementDepart, double pDistanceAParcourir) throws ErreurLimiteRoute
    {
        GeoPositionnement positionAtDistance = null;
        if (pTri != null && geoPositionnementDepart != null)
        {
            double distanceRestante;
            distanceRestante = pDistanceAParcourir;
            if (distanceRestante >= 0D)
            {
                // Le troncon de depart est il suffisant
                if (distanceRestante <= geoPositionnementDepart.getDistanceFin())
                {
                    positionAtDistance = new GeoPositionnement(geoPositionnementDepart.getTroncon(), pDistanceAParcourir
                            + geoPositionnementDepart.getDistanceDebut());
                    positionAtDistance.setIndiceTri(pTri.getIndiceTroncon(geoPositionnementDepart));
                }
                else
                {
                    // Continuing the example, moving 150 subtracts the 70 left on the start
                    // segment, leaving 80; a next segment of length 60 leaves 20, and a following
                    // segment of length 100 yields offset 20 on it.
                    int i = pTri.getIndiceTroncon(geoPositionnementDepart.getTroncon()) + 1;
                    boolean fin = false;
                    distanceRestante -= geoPositionnementDepart.getDistanceFin();
                    while (positionAtDistance == null && !fin)
                    {
                        // The walk stops on the first exception from getTroncon, which is treated
                        // as the end of the route; positionAtDistance is then still null and the
                        // limit exception follows.
                        try
                        {
                            InfoTroncon troncon = pTri.getTroncon(i);
                            if (troncon.getLongueur() >= distanceRestante)
                            {
                                positionAtDistance = new GeoPositionnement(troncon, distanceRestante);
                                positionAtDistance.setIndiceTri(i);
                            }
                            else
                            {
                                distanceRestante -= troncon.getLongueur();
                            }
                            i++;
                        }
                        catch (Exception e)
                        {
                            fin = true;
                        }
                    }
                }
            }
            else
            {
                // Parcours dans le sens inverse
                distanceRestante *= -1D;
                // Le troncon de depart est il suffisant
                if (distanceRestante <= geoPositionnementDepart.getDistanceDebut())
                {
                    // Example: distanceDebut 30 and a move of -20 give offset 10 on the same
                    // segment.
                    positionAtDistance = new GeoPositionnement(geoPositionnementDepart.getTroncon(),
                            geoPositionnementDepart.getDistanceDebut() - distanceRestante);
                    positionAtDistance.setIndiceTri(pTri.getIndiceTroncon(geoPositionnementDepart));
                }
                else
                {
                    // Example: distanceDebut 30 and a move of -50 leave 20 to go; a previous
                    // segment of length 100 gives offset 100 - 20 = 80 on it.
                    int i = pTri.getIndiceTroncon(geoPositionnementDepart.getTroncon()) - 1;
                    boolean fin = false;
                    distanceRestante -= geoPositionnementDepart.getDistanceDebut();
                    while (positionAtDistance == null && !fin)
                    {
                        try
                        {
                            InfoTroncon troncon = pTri.getTroncon(i);
                            if (troncon.getLongueur() >= distanceRestante)
                            {
                                positionAtDistance = new GeoPositionnement(troncon, troncon
                                        .getLongueur() - distanceRestante);
                                positionAtDistance.setIndiceTri(i);
                            }
                            else
                            {
                                distanceRestante -= troncon.getLongueur();
                            }
                            i--;
                        }
                        catch (Exception e)
                        {
                            fin = true;
                        }
                    }
                }
            }
        }
        if (positionAtDistance == null)
            throw new ErreurLimiteRoute();
        else
            return positionAtDistance;
    }

    /**
     * First matching record or null; a field of -1 or a null value also gives null, through the
     * single-criterion getEnregistrements.
     */
    public static Enregistrement getEnregistrement(ICouche pCouche, int pChamp, String pValeur)
    {
        Enregistrement[] enregistrements = getEnregistrements(pCouche, pChamp, pValeur);
        if (enregistrements != null && enregistrements.length > 0)
            return enregistrements[0];
        else
            return null;
    }


    /**
     * Picks the closest address record within pDistanceMax whose column 3 equals the
     * localisation's address. Records whose column 0 is an Idgdf in the sort go to the same-side
     * slot when the current segment is one-way or column 5 equals the side string or "NR",
     * otherwise to the other-side slot; the same-side record is returned first, the other-side one
     * next, else an exception is thrown.
     */
    public static Enregistrement getAdresseProche(Localisation pLocalisation, GeoPoint pPoint, int pDistanceMax)
            throws Exception
    {
        ICouche couche = LocalisationInfo.getCouche("adresse");
        String adresse = pLocalisation.getAdresse();
        int champ[] = {
                3
        };
        String valeur[] = {
                adresse
        };
        // The side string compared with column 5 is "Droite" when getSensChainageOk is true and
        // "Gauche" otherwise.
        String sensRoute = pLocalisation.getSens().getSensChainageOk() ? "Droite" : "Gauche";
        Enregistrement enrs[] = getEnregistrements(couche, champ, valeur);
        Enregistrement adresseProche = null;
        Enregistrement adresseProcheAutreSens = null;
        Enregistrement adresseProcheAutPart = null;
        // Starts from Double.MAX_VALUE so that the first record within pDistanceMax always becomes
        // the current closest.
        double distanceMin = 1.7976931348623157E+308D;
        for (Enregistrement enr : enrs)
        {
            double d[] = Geometry.getCoordonneesEnregistrementDouble(couche.getCont(), enr);
            // The record's coordinates are cast to float before measuring the distance to the
            // point.
            double distance = pPoint.distance((float) d[0], (float) d[1]);
            // distanceMin is lowered by every closer record, whichever slot it fills. Example: a
            // same-side record at 20 followed by an other-side one at 10 fills both slots, and the
            // same-side one is returned because it is checked first.
            if (distance < (double) pDistanceMax && distance < distanceMin)
            {
                if (pLocalisation.getTri().getIndiceTronconAtIdgdf(enr.getValeur(0)) > -1)
                    if (pLocalisation.getTri().getGeoPositionnement().getTroncon().estASensUnique()
                            || GLS.egal(enr.getValeur(5), sensRoute) || GLS.egal(enr.getValeur(5), "NR"))
                    {
                        adresseProche = enr;
                    }
                    else
                    {
                        adresseProcheAutreSens = enr;
                    }
                else
                    adresseProcheAutPart = enr;
                distanceMin = distance;
            }
        }

        if (adresseProche != null)
            return adresseProche;
        if (adresseProcheAutreSens != null)
            return adresseProcheAutreSens;
        throw new Exception("Aucune adresse trouvée");
    }

    /**
     * Closest position among every segment whose fields equal the given values in the named
     * layers; getTroncons throws "AUCUN TRONCONS TROUVE" when no layer matches, so that case never
     * reaches the loop.
     */
    public static GeoPositionnement getPositionnementProcheAtPoint(String listeCouches[], int champ[], String valeur[],
            GeoPoint pPoint)
            throws Exception
    {
        Vector<InfoTroncon> troncons = getTroncons(listeCouches, champ, valeur);
        GeoPositionnement position = new GeoPositionnement(pPoint);
        for (InfoTroncon troncon : troncons)
            position.repositionnerSiPlusProche(troncon);

        return position;
    }

    /**
     * Spatial variant: candidates lie within pDistance of the point, and
     * setDistanceProjectionMaximum applies the same limit to the projection; with no candidates
     * the position holding only the point is returned.
     */
    public static GeoPositionnement getPositionnementProcheAtPoint(String listeCouches[], GeoPoint pPoint,
                                                                   int pDistance)
            throws Exception
    {
        Vector<InfoTroncon> troncons = getTroncons(listeCouches, pPoint, pDistance);
        GeoPositionnement position = new GeoPositionnement(pPoint);
        position.setDistanceProjectionMaximum(pDistance);
        for (InfoTroncon troncon : troncons)
            position.repositionnerSiPlusProche(troncon);

        return position;
    }

    /**
     * Matches columns 0 and 1 of the "pr" layer against the road name and PR entity; a missing
     * layer and a missing record raise exceptions with distinct messages.
     */
    public static Enregistrement getEntiteCouchePr(String pNomRoute, String pEntitePr)
            throws Exception
    {
        int champs[] = new int[2];
        champs[0] = 0;
        champs[1] = 1;
        String valeurs[] = new String[2];
        valeurs[0] = pNomRoute;
        valeurs[1] = pEntitePr;
        ICouche couche = LocalisationInfo.getCouche("pr");
        if (couche != null)
        {
            Enregistrement enr = getEnregistrement(couche, champs, valeurs);
            if (enr != null)
                return enr;
            else
                throw new Exception("LE PR " + pEntitePr + " DE LA ROUTE " + pNomRoute + " N'EXISTE PAS");
        }
        else
        {
            throw new Exception("ERREUR COUCHE PR INEXISTANTE");
        }
    }

    /**
     * Same lookup with column 3 also required to equal pType, so two PRs sharing road and entity
     * are told apart by type.
     */
    public static Enregistrement getEntiteCouchePr(String pNomRoute, String pEntitePr, String pType)
            throws Exception
    {
        int champs[] = new int[3];
        champs[0] = 0;
        champs[1] = 1;
        champs[2] = 3;
        String valeurs[] = new String[3];
        valeurs[0] = pNomRoute;
        valeurs[1] = pEntitePr;
        valeurs[2] = pType;
        ICouche couche = LocalisationInfo.getCouche("pr");
        if (couche != null)
        {
            Enregistrement enr = getEnregistrement(couche, champs, valeurs);
            if (enr != null)
                return enr;
            else
                throw new Exception("LE PR " + pEntitePr + " DE LA ROUTE " + pNomRoute + " N'EXISTE PAS");
        }
        else
        {
            throw new Exception("ERREUR COUCHE PR INEXISTANTE");
        }
    }

    /**
     * Matches columns 0, 1 and 2 of the "plo" layer against road, PLO and abscissa; the message
     * joins PLO and abscissa with "+".
     */
    public static Enregistrement getEntiteCouchePlo(String pNomRoute, String pPlo, String pAbscissePlo)
            throws Exception
    {
        int champs[] = new int[3];
        champs[0] = 0;
        champs[1] = 1;
        champs[2] = 2;
        String valeurs[] = new String[3];
        valeurs[0] = pNomRoute;
        valeurs[1] = pPlo;
        valeurs[2] = pAbscissePlo;
        ICouche couche = LocalisationInfo.getCouche("plo");
        if (couche != null)
        {
            Enregistrement enr = getEnregistrement(couche, champs, valeurs);
            if (enr != null)
                return enr;
            else
                throw new Exception("LE PLO " + pPlo + "+" + pAbscissePlo + " DE LA ROUTE " + pNomRoute
                        + " N'EXISTE PAS");
        }
        else
        {
            throw new Exception("ERREUR COUCHE PLO INEXISTANTE");
        }
    }

    /**
     * Collects the distinct column 1 values of every layer in LISTE_TOUTES_ROUTES; Extension is
     * keyed by the value itself, so a value already seen is not added again, and missing layers
     * are skipped.
     */
    public static List<String> getRoutes()
    {
        Extension listeAxe = new Extension();
        String listeCouche[] = LocalisationInfo.LISTE_TOUTES_ROUTES;
        String nomCouche = "";
        String nomAxe = "";
        String valeursAxe[] = null;
        ICouche couche = null;
        for (String couche2 : listeCouche)
        {
            nomCouche = couche2;
            couche = LocalisationInfo.getCouche(nomCouche);
            if (couche != null)
            {
                valeursAxe = couche.getDon().getColonne(1).getValeursToString();

                for (int j = 0; j < valeursAxe.length; j++)
                {
                    nomAxe = valeursAxe[j];
                    if (!listeAxe.existe(nomAxe))
                        listeAxe.setValeur(nomAxe, nomAxe);
                }
            }
        }
        return listeAxe.getValeurs();
    }

    /**
     * Uses a margin of 1 and returns one position per segment found, with no choice of the
     * closest, in layer order.
     */
    public static Vector<GeoPositionnement> getPositionnementsProcheAtPoint(String listeCouches[],
            GeoPoint pPoint) throws Exception
    {
        Vector<GeoPositionnement> positions = new Vector<GeoPositionnement>();
        Vector<InfoTroncon> troncons = getTroncons(listeCouches, pPoint, 1);
        for (InfoTroncon troncon : troncons)
            positions.add(new GeoPositionnement(pPoint, troncon));
        return positions;
    }

    /**
     * Same margin of 1, building a BretelleInfo per segment through TriBretelle.creerInfoRoute
     * with an empty string as third argument.
     */
    public static Vector<BretelleInfo> getBretelleInfoProcheAtPoint(String listeCouches[], GeoPoint pPoint)
    {
        Vector<BretelleInfo> positions = new Vector<BretelleInfo>();
        Vector<InfoTroncon> troncons = getTroncons(listeCouches, pPoint, 1);
        for (InfoTroncon troncon : troncons)
            positions.add(TriBretelle.creerInfoRoute(troncon.getCouche(), pPoint, "", troncon.getTroncon()));
        return positions;
    }

    /**
     * Merges exact-match segments from every named layer; a layer that is missing or has no match
     * throws inside the per-layer call and is skipped, so only an empty overall result throws.
     */
    public static Vector<InfoTroncon> getTroncons(String listeCouches[], int champ[], String valeur[])
            throws Exception
    {
        if (listeCouches != null && listeCouches.length > 0 && valeur != null && champ != null)
        {
            Vector<InfoTroncon> troncons = new Vector<InfoTroncon>();
            for (String nomCouche : listeCouches)
                try
                {
                    for (InfoTroncon troncon : getTroncons(LocalisationInfo.getCouche(nomCouche), champ, valeur))
                        troncons.add(troncon);
                }
                catch (Exception e)
                {
                }
            if (troncons.size() > 0)
                return troncons;
            else
                throw new Exception("AUCUN TRONCONS TROUVE");
        }
        else
        {
            throw new Exception("VERIFIEZ LES PARAMETRES DE RECHERCHE");
        }
    }

    /**
     * Unlike most lookups here, both invalid arguments and an empty match throw, with different
     * messages.
     */
    public static Vector<InfoTroncon> getTroncons(ICouche pCouche, int pChamp[], String pValeur[])
            throws Exception
    {
        if (pCouche != null && pValeur != null && pChamp != null)
        {
            Enregistrement enregistrements[] = pCouche.getDon().getEnreg(pChamp, pValeur);
            if (enregistrements != null && enregistrements.length > 0)
            {
                Vector<InfoTroncon> troncons = new Vector<InfoTroncon>();
                for (Enregistrement enregistrement : enregistrements)
                    troncons.add(new InfoTroncon(enregistrement, pCouche));

                return troncons;
            }
            else
            {
                throw new Exception("AUCUN TRONCON TROUVE");
            }
        }
        else
        {
            throw new Exception("VERIFIER LES PARAMETRES DE RECHERCHE");
        }
    }

    /**
     * Returns null for a null layer, field list or value list rather than throwing.
     */
    public static Enregistrement[] getEnregistrements(ICouche pCouche, int pChamp[], String pValeur[])
    {
        if (pCouche != null && pValeur != null && pChamp != null)
            return pCouche.getDon().getEnreg(pChamp, pValeur);
        else
            return null;
    }

    public static Enregistrement getEnregistrement(ICouche pCouche, int pChamp[], String pValeur[])
    {
        Enregistrement[] enregistrements = getEnregistrements(pCouche, pChamp, pValeur);
        if (enregistrements != null && enregistrements.length > 0)
            return enregistrements[0];
        else
            return null;
    }

    /**
     * A field of -1 or a null value means no criterion and gives null, not every record.
     */
    public static Enregistrement[] getEnregistrements(ICouche pCouche, int pChamp, String pValeur)
    {
        if (pChamp == -1 || pValeur == null)
        {
            return null;
        }
        else
        {
            int champsRecherches[] = new int[1];
            champsRecherches[0] = pChamp;
            String valeursRecherches[] = new String[1];
            valeursRecherches[0] = pValeur;
            return getEnregistrements(pCouche, champsRecherches, valeursRecherches);
        }
    }

    /**
     * Wraps each record as an InfoTroncon bound to the layer; null or empty input yields null
     * rather than an empty vector, and the layer name is then logged, so pCouche must not be null.
     */
    public static Vector<InfoTroncon> getTroncons(ICouche pCouche, Enregistrement pTroncons[])
    {
        if (pTroncons != null && pTroncons.length > 0)
        {
            Vector<InfoTroncon> listeTroncons = new Vector<InfoTroncon>();
            LocalisationInfo.ecrireLog("Cont " + pCouche.getCont().getNbent()
                    + " - Don " + pCouche.getDon().getNbval());
            for (int i = 0; i < pTroncons.length; i++)
                listeTroncons.add(new InfoTroncon(pTroncons[i], pCouche));

            return listeTroncons;
        }
        else
        {
            LocalisationInfo.ecrireLog("+--> Aucun troncons trouves " + pCouche.getNom());
            return null;
        }
    }

    /**
     * Same as the array form; elements are cast to Enregistrement, so the vector must hold only
     * records.
     */
    public static Vector<InfoTroncon> getTroncons(ICouche pCouche, Vector pTroncons)
    {
        if (pTroncons != null && pTroncons.size() > 0)
        {
            LocalisationInfo.ecrireLog("+--> Troncons trouves " + pCouche.getNom());
            Vector<InfoTroncon> listeTroncons = new Vector<InfoTroncon>();
            for (int i = 0; i < pTroncons.size(); i++)
                listeTroncons.add(new InfoTroncon((Enregistrement) pTroncons.get(i), pCouche));
            return listeTroncons;
        }
        else
        {
            LocalisationInfo.ecrireLog("+--> Aucun troncons trouves " + pCouche.getNom());
            return null;
        }
    }

    /**
     * First record, taking the layers in list order, whose field equals the value; later layers
     * are not read once one matches, and missing layers are skipped.
     */
    public static InfoTroncon getTroncon(String listeCouches[], int champ, String valeur)
    {
        Enregistrement enregistrement = null;
        InfoTroncon troncon = null;
        boolean trouve = false;
        for (int i = 0; !trouve && i < listeCouches.length; i++)
        {
            ICouche couche = LocalisationInfo.getCouche(listeCouches[i]);
            if (couche != null)
            {
                enregistrement = rechercherTroncon(couche.getDon(), champ, valeur);
                if (enregistrement != null)
                {
                    troncon = new InfoTroncon(enregistrement, couche);
                    trouve = true;
                }
            }
        }
        return troncon;
    }

    /**
     * Same, but only among records returned by the spatial query within pMargeRecherche of the
     * point.
     */
    public static InfoTroncon getTroncon(String listeCouches[], int pChamp, String pValeur, GeoPoint pPoint,
                                         int pMargeRecherche)
    {
        Enregistrement enregistrement = null;
        InfoTroncon troncon = null;
        boolean trouve = false;
        for (int i = 0; !trouve && i < listeCouches.length; i++)
        {
            ICouche couche = LocalisationInfo.getCouche(listeCouches[i]);
            if (couche != null)
            {
                enregistrement = rechercherTroncon(couche.getDon(),
                        rechercherTroncons(couche.getCont(), pPoint, pMargeRecherche), pChamp, pValeur);
                if (enregistrement != null)
                {
                    troncon = new InfoTroncon(enregistrement, couche);
                    trouve = true;
                }
            }
        }
        return troncon;
    }

    /**
     * Concatenates the matches of every existing layer in list order; the result is never null,
     * possibly empty.
     */
    public static Vector getTroncons(String listeCouches[], int champ, String valeur)
    {
        Vector listeTroncons = new Vector();
        for (int i = 0; i < listeCouches.length; i++)
        {
            ICouche couche = LocalisationInfo.getCouche(listeCouches[i]);
            if (couche != null)
            {
                Vector listeTronconsTmp = getTroncons(couche, champ, valeur);
                if (listeTronconsTmp != null && listeTronconsTmp.size() > 0)
                {
                    for (int j = 0; j < listeTronconsTmp.size(); j++)
                        listeTroncons.add(listeTronconsTmp.get(j));
                }
            }
        }
        return listeTroncons;
    }

    /**
     * Missing layers and null per-layer results are skipped, so the result is always a vector,
     * possibly empty; this is why getRouteAtPoint calls size() on it without a null check.
     */
    public static Vector<InfoTroncon> getTroncons(String listeCouches[], GeoPoint point, int margeRecherche)
    {
        Vector<InfoTroncon> listeTroncons = new Vector<>();
        for (int i = 0; i < listeCouches.length; i++)
        {
            LocalisationInfo.ecrireLog("+-->Recherche sur: " + listeCouches[i]);
            ICouche couche = LocalisationInfo
                    .getCouche(listeCouches[i]);
            if (couche != null)
            {
                Vector<InfoTroncon> listeTronconsTmp = getTroncons(couche, point, margeRecherche);
                if (listeTronconsTmp != null && listeTronconsTmp.size() > 0)
                    listeTroncons.addAll(listeTronconsTmp);
            }
        }
        return listeTroncons;
    }

    /**
     * Exact match on the field, then kept only when one of the record's vertices lies within the
     * margin; concatenated across layers and never null.
     */
    public static Vector getTroncons(String listeCouches[], int champ, String valeur, GeoPoint point, int margeRecherche)
    {
        Vector listeTroncons = new Vector();
        for (int i = 0; i < listeCouches.length; i++)
        {
            ICouche couche = LocalisationInfo.getCouche(listeCouches[i]);
            if (couche != null)
            {
                Vector listeTronconsTmp = getTroncons(couche, champ, valeur, point, margeRecherche);
                if (listeTronconsTmp != null && listeTronconsTmp.size() > 0)
                {
                    for (int j = 0; j < listeTronconsTmp.size(); j++)
                        listeTroncons.add(listeTronconsTmp.get(j));
                }
            }
        }
        return listeTroncons;
    }

    /**
     * Null layer gives null; otherwise field match followed by the vertex-distance filter, wrapped
     * as InfoTroncon.
     */
    public static Vector getTroncons(ICouche couche, int champ, String valeur, GeoPoint point, int margeRecherche)
    {
        if (couche != null)
            return getTroncons(couche, rechercherTroncons(couche.getCont(), couche.getDon(), getEnregistrements(
                    couche, champ, valeur), point, margeRecherche));
        else
            return null;
    }

    /**
     * Spatial query through the geometry file's entity lookup, wrapped as InfoTroncon; null for a
     * null layer or when nothing is found.
     */
    public static Vector<InfoTroncon> getTroncons(ICouche couche, GeoPoint point, int margeRecherche)
    {
        if (couche != null)
            return getTroncons(couche, rechercherTroncons(couche.getCont(), couche
                    .getDon(), point, margeRecherche));
        else
            return null;
    }

    /**
     * Tries the three DISTANCE_RECHERCHE_DEPARTEMENT radii in order and stops at the first one
     * that finds a zone; the number is column 1 parsed with -1 as default. Uses the department
     * layer when it exists, else the municipality zone layer when localisation by municipality is
     * enabled, else returns -1.
     */
    public static int getDepartementAtPoint(GeoPoint pPoint)
    {
        int numero = -1;
        if (pPoint != null)
            if (LocalisationInfo.aCoucheDepartement)
            {
                Enregistrement enr;
                // Recherche sur la premiere distance
                enr = rechercherPremierDepartementDistance(pPoint,
                        LocalisationInfo.DISTANCE_RECHERCHE_DEPARTEMENT[0]);
                if (enr != null)
                {
                    numero = LocalisationInfo.getInt(enr.getValeur(1), -1);
                }
                else
                {
                    // Recherche sur la deuxieme distance
                    enr = rechercherPremierDepartementDistance(pPoint,
                            LocalisationInfo.DISTANCE_RECHERCHE_DEPARTEMENT[1]);
                    if (enr != null)
                        numero = LocalisationInfo.getInt(enr.getValeur(1), -1);
                    else
                    {
                        // Recherche sur la troisieme distance
                        enr = rechercherPremierDepartementDistance(pPoint,
                                LocalisationInfo.DISTANCE_RECHERCHE_DEPARTEMENT[2]);
                        if (enr != null)
                            numero = LocalisationInfo.getInt(enr.getValeur(1), -1);
                    }
                }
            }
            else
                if (LocalisationInfo.estLocalisableParCommune)
                {
                    Enregistrement enr;
                    enr = rechercherPremiereCommuneDistance(pPoint,
                            LocalisationInfo.DISTANCE_RECHERCHE_DEPARTEMENT[0]);
                    if (enr != null)
                    {
                        numero = LocalisationInfo.getInt(enr.getValeur(1), -1);
                    }
                    else
                    {
                        enr = rechercherPremiereCommuneDistance(pPoint,
                                LocalisationInfo.DISTANCE_RECHERCHE_DEPARTEMENT[1]);
                        if (enr != null)
                        {
                            numero = LocalisationInfo.getInt(enr.getValeur(1), -1);
                        }
                        else
                        {
                            enr = rechercherPremiereCommuneDistance(pPoint,
                                    LocalisationInfo.DISTANCE_RECHERCHE_DEPARTEMENT[2]);
                            if (enr != null)
                                numero = LocalisationInfo.getInt(enr.getValeur(1), -1);
                        }
                    }
                }
        return numero;
    }

    /**
     * Same three-radius cascade, comparing column 1 with the PR's department. On the department
     * layer only the first radius goes through rechercherPremierDepartementDistance; the later
     * radii and the municipality layer use rechercherPremierEnregistrementDistance, which maps an
     * entity to a record by its own rule.
     */
    public static boolean estDepartementProche(LocalisantPr pPr, GeoPoint pPoint)
    {
        boolean trouve = false;
        int numero = -1;
        if (LocalisationInfo.aCoucheDepartement)
        {
            Enregistrement enr;
            enr = rechercherPremierDepartementDistance(pPoint, LocalisationInfo.DISTANCE_RECHERCHE_DEPARTEMENT[0]);
            if (enr != null)
            {
                numero = LocalisationInfo.getInt(enr.getValeur(1), -1);
                if (numero == pPr.getDepartement())
                    trouve = true;
            }
            else
            {
                enr = rechercherPremierEnregistrementDistance(LocalisationInfo.getCoucheDepartement(), pPoint,
                        LocalisationInfo.DISTANCE_RECHERCHE_DEPARTEMENT[1]);
                if (enr != null)
                {
                    numero = LocalisationInfo.getInt(enr.getValeur(1), -1);
                    if (numero == pPr.getDepartement())
                        trouve = true;
                }
                else
                {
                    enr = rechercherPremierEnregistrementDistance(LocalisationInfo.getCoucheDepartement(), pPoint,
                            LocalisationInfo.DISTANCE_RECHERCHE_DEPARTEMENT[2]);
                    if (enr != null)
                    {
                        numero = LocalisationInfo.getInt(enr.getValeur(1), -1);
                        if (numero == pPr.getDepartement())
                            trouve = true;
                    }
                }
            }
        }
        else
            if (LocalisationInfo.estLocalisableParCommune)
            {
                Enregistrement enr;
                enr = rechercherPremierEnregistrementDistance(LocalisationInfo.getCoucheCommuneZone(), pPoint,
                        LocalisationInfo.DISTANCE_RECHERCHE_DEPARTEMENT[0]);
                if (enr != null)
                {
                    numero = LocalisationInfo.getInt(enr.getValeur(1), -1);
                    if (numero == pPr.getDepartement())
                        trouve = true;
                }
                else
                {
                    enr = rechercherPremierEnregistrementDistance(LocalisationInfo.getCoucheCommuneZone(), pPoint,
                            LocalisationInfo.DISTANCE_RECHERCHE_DEPARTEMENT[1]);
                    if (enr != null)
                    {
                        numero = LocalisationInfo.getInt(enr.getValeur(1), -1);
                        if (numero == pPr.getDepartement())
                            trouve = true;
                    }
                    else
                    {
                        enr = rechercherPremierEnregistrementDistance(LocalisationInfo.getCoucheCommuneZone(), pPoint,
                                LocalisationInfo.DISTANCE_RECHERCHE_DEPARTEMENT[2]);
                        if (enr != null)
                        {
                            numero = LocalisationInfo.getInt(enr.getValeur(1), -1);
                            if (numero == pPr.getDepartement())
                                trouve = true;
                        }
                    }
                }
            }


        return trouve;
    }

    /**
     * Field-match variant with no spatial filter; null when no record matches.
     */
    public static Vector getTroncons(ICouche couche, int champ, String valeur)
    {
        return getTroncons(couche, getEnregistrements(couche, champ, valeur));
    }

    /**
     * Records of "zonecommune" whose column 0 equals the name, each converted through
     * Geometry.toLL; the layer selection is reset before reading, and any exception gives the same
     * empty list as no match.
     */
    public static List<float[][]> getCoordonneesCommune(String pCommune)
    {
        List<float[][]> listeCoordonnees = new ArrayList<float[][]>();

        if (!GLS.estVide(pCommune))
            try
            {
                int indices[] = new int[1];
                indices[0] = 0;
                String[] valeurs = new String[1];
                valeurs[0] = pCommune;
                ICouche couche = LocalisationInfo.getCouche("zonecommune");

                Vector<Enregistrement> enregistrements = couche.getDon().getEnregVector(indices, valeurs);
                if (!GLS.estVide(enregistrements))
                {
                    couche.reinitialisationSelection();

                    for (Enregistrement enr : enregistrements)
                        listeCoordonnees.add(Geometry.toLL(Geometry.getListeCoordonneesEnregistrement(couche
                                .getCont(), enr)));

                    return listeCoordonnees;
                }
            }
            catch (Exception exception)
            {
            }

        return listeCoordonnees;
    }

    /**
     * Same as for municipalities, but on column 1 of the CALQUE_CLASS2 layer.
     */
    public static List<float[][]> getCoordonneesRoute(String pRoute)
    {
        List<float[][]> listeCoordonnees = new ArrayList<float[][]>();

        if (!GLS.estVide(pRoute))
            try
            {
                int indices[] = new int[1];
                indices[0] = 1;
                String[] valeurs = new String[1];
                valeurs[0] = pRoute;

                ICouche couche = LocalisationInfo.getCouche(LocalisationInfo.CALQUE_CLASS2);
                Vector<Enregistrement> enregistrements = couche.getDon().getEnregVector(indices, valeurs);
                if (!GLS.estVide(enregistrements))
                {
                    couche.reinitialisationSelection();

                    for (Enregistrement enr : enregistrements)
                        listeCoordonnees.add(Geometry.toLL(Geometry.getListeCoordonneesEnregistrement(couche
                                .getCont(), enr)));

                    return listeCoordonnees;
                }
            }
            catch (Exception exception)
            {
            }

        return listeCoordonnees;
    }

    /**
     * Scans the sort's segments in order, asking each ALERT-C segment for a position; the first
     * non-null result ends the scan, otherwise null after the last segment.
     */
    public static GeoPositionnement getPositionnementAtAlertc(Tri pTri, LocalisantAlertc pLocalisantAlertc)
    {
        boolean trouve = false;
        boolean finListe = false;
        int j = 0;
        GeoPositionnement geoPositionnement = null;
        InfoTroncon troncon = null;
        j = 0;
        finListe = pTri.getNbTroncons() == 0;
        while (!trouve && !finListe)
        {
            try
            {
                troncon = pTri.getTroncon(j);
            }
            catch (Exception e)
            {
                troncon = null;
            }
            if (troncon.estAlertc())
            {
                geoPositionnement = troncon.getPositionnementAlertc(pLocalisantAlertc);
                trouve = geoPositionnement != null;
            }
            j++;
            finListe = j == pTri.getNbTroncons();
        }
        return geoPositionnement;
    }

    /**
     * Finds the PR next to position g along the sort: the previous PR when getSensRoutePrpkOk is
     * true, the next one otherwise, whatever getPosition returns; the PR's distance is then set
     * from the distance along the sort between g and the PR's position.
     */
    public static LocalisantPr getPrAtPositionnementDansTri(Localisation l, GeoPositionnement g)
    {
        GeoPositionnement positionPr = null;
        LocalisantPr pr = null;
        // Index of g's segment in the sort, found by Idgdf; it is the starting index for both the
        // PR search and the distance calculation.
        int indiceGeopositionnement = l.getTri().getIndiceTronconAtIdgdf(g
                .getTroncon().getIdgdf());
        if (l.getPosition().equals("t"))
        {
            if (l.getSens().getSensRoutePrpkOk())
            {
                // Recherche du PR precedent
                positionPr = GestionPr.getPositionPrPrecedent(l.getTriRoute(), indiceGeopositionnement, g, null);
                if (positionPr != null)
                {
                    pr = (LocalisantPr) positionPr.getObjet();
                    DistanceInfo d = Distance.distanceEntrePositionnements(l.getTri(), g,
                            positionPr, indiceGeopositionnement, positionPr.getIndiceTri());
                    pr.setDistancePr(d.getDistance());
                }
            }
            else
            {
                // Recherche du PR suivant
                positionPr = GestionPr.getPositionPrSuivant(l.getTriRoute(), indiceGeopositionnement, g, null);
                if (positionPr != null)
                {
                    pr = (LocalisantPr) positionPr.getObjet();
                    DistanceInfo d = Distance.distanceEntrePositionnements(l.getTri(), g,
                            positionPr, indiceGeopositionnement, positionPr.getIndiceTri());
                    pr.setDistancePr(d.getDistance());
                }
            }
        }
        else
            if (l.getSens().getSensRoutePrpkOk())
            {
                // Recherche du PR precedent
                positionPr = GestionPr.getPositionPrPrecedent(l.getTriRoute(), indiceGeopositionnement, g, null);
                if (positionPr != null)
                {
                    pr = (LocalisantPr) positionPr.getObjet();
                    DistanceInfo d = Distance.distanceEntrePositionnements(l.getTri(), g,
                            positionPr, indiceGeopositionnement, positionPr.getIndiceTri());
                    pr.setDistancePr(d.getDistance());
                }
            }
            else
            {
                // Recherche du PR suivant
                positionPr = GestionPr.getPositionPrSuivant(l.getTriRoute(), indiceGeopositionnement, g, null);
                if (positionPr != null)
                {
                    pr = (LocalisantPr) positionPr.getObjet();
                    DistanceInfo d = Distance.distanceEntrePositionnements(l.getTri(), g,
                            positionPr, indiceGeopositionnement, positionPr.getIndiceTri());
                    pr.setDistancePr(d.getDistance());
                }
            }
        // When no PR is found, both neighbours are looked up again and printed to standard output
        // with the route's PR list, and null is still returned.
        if (pr == null)
        {
            String message = "ERREUR RECHERCHE PR " + l.getPosition() + " - "
                    + l.getSens().getSensRoutePrpkOk() + " - IND "
                    + indiceGeopositionnement + " - " + g.getTroncon().estInverse()
                    + " (" + g + ") ";
            System.out.println("DEBUG ####################");
            System.out.println(message);
            positionPr = GestionPr.getPositionPrPrecedent(l.getTriRoute(), indiceGeopositionnement, g, null);
            System.out.println("LISTE PR " + GestionPr.getPr(l.getTri().getRoute()));
            System.out.println("PREC " + positionPr);
            positionPr = GestionPr.getPositionPrSuivant(l.getTriRoute(), indiceGeopositionnement, g, null);
            System.out.println("SUIV " + positionPr);
            System.out.println("####################");
        }
        return pr;
    }

    /**
     * Seeds the position with segment 0 and keeps the closest over the rest. Double.MAX_VALUE as
     * pDistanceMax disables the final filter; otherwise a closest projection beyond it returns
     * null. Example: closest at 12 with a maximum of 10 gives null.
     */
    public static GeoPositionnement getPositionnementProcheAtPoint(Tri pTri, GeoPoint pPoint, double pDistanceMax)
    {
        boolean trouve = false;
        boolean finListe = false;
        int j = 0;
        GeoPositionnement geoPositionnement = null;
        InfoTroncon troncon = null;
        j = 1;
        finListe = pTri.getNbTroncons() == 0;
        if (!finListe)
        {
            try
            {
                troncon = pTri.getTroncon(0);
            }
            catch (Exception e)
            {
                troncon = null;
            }
            geoPositionnement = new GeoPositionnement(pPoint, troncon);
            finListe = pTri.getNbTroncons() == 1;
            while (!trouve && !finListe)
            {
                try
                {
                    troncon = pTri.getTroncon(j);
                }
                catch (Exception e)
                {
                    troncon = null;
                }
                geoPositionnement.repositionnerSiPlusProche(troncon);
                j++;
                finListe = j == pTri.getNbTroncons()
                        || troncon == null;
            }
            if (geoPositionnement != null)
                if (pDistanceMax != 1.7976931348623157E+308D)
                    if (geoPositionnement.getDistanceProjection() > pDistanceMax)
                        geoPositionnement = null;
        }
        return geoPositionnement;
    }

    /**
     * Same as the sort form over a plain list; an empty list returns null, and elements must be
     * InfoTroncon.
     */
    public static GeoPositionnement getPositionnementProcheAtPoint(Vector listeTroncons, GeoPoint pPoint,
                                                                   double pDistanceMax)
    {
        boolean trouve = false;
        boolean finListe = false;
        int j = 0;
        GeoPositionnement geoPositionnement = null;
        j = 1;
        finListe = listeTroncons.size() == 0;
        if (!finListe)
        {
            geoPositionnement = new GeoPositionnement(pPoint, (InfoTroncon) listeTroncons
                    .get(0));
            finListe = listeTroncons.size() == 1;
            while (!trouve && !finListe)
            {
                geoPositionnement.repositionnerSiPlusProche((InfoTroncon) listeTroncons.get(j));
                j++;
                finListe = j == listeTroncons.size();
            }
            if (geoPositionnement != null)
                if (pDistanceMax != 1.7976931348623157E+308D)
                    if (geoPositionnement.getDistanceProjection() > pDistanceMax)
                        geoPositionnement = null;
        }
        return geoPositionnement;
    }

    /**
     * Null sort or localisant gives null; otherwise the first non-null ALERT-C position in sort
     * order.
     */
    public static GeoPositionnement getPositionAtAlertc(TriRoute pTri, LocalisantAlertc pLocalisantAlertc)
    {
        if (pTri == null || pLocalisantAlertc == null)
            return null;
        GeoPositionnement positionnementAlertc = null;
        int i = 0;
        LocalisationInfo.ecrireLog("+--> Nb troncons tri " + pTri.getNbTroncons());
        for (; positionnementAlertc == null && i < pTri.getNbTroncons(); i++)
        {
            InfoTroncon troncon;
            try
            {
                troncon = pTri.getTroncon(i);
            }
            catch (Exception e)
            {
                troncon = null;
            }
            if (troncon.estAlertc())
                positionnementAlertc = troncon.getPositionnementAlertc(pLocalisantAlertc);
        }

        return positionnementAlertc;
    }

    /**
     * Resolves the segment from the ALERT-C entity through getTroncon, then asks it for the
     * position; null if no segment matches.
     */
    public static GeoPositionnement getPositionAtAlertc(LocalisantAlertc pLocalisantAlertc)
    {
        GeoPositionnement geoPositionnement = null;
        InfoTroncon troncon = null;
        LocalisationInfo.ecrireLog(
                "+--> Recherche sur la route " + pLocalisantAlertc.getEntiteAlertc().getNomRoute());
        troncon = getTroncon(pLocalisantAlertc);
        if (troncon != null)
            geoPositionnement = troncon.getPositionnementAlertc(pLocalisantAlertc);
        LocalisationInfo.ecrireLog("+--> Geopositionnement " + geoPositionnement);
        return geoPositionnement;
    }

    /**
     * Defaults the bayonet test to true.
     */
    public static GeoPositionnement getPositionAtPR(TriRoute pTri, LocalisantPr pLocalisantPr)
    {
        return getPositionAtPR(pTri, pLocalisantPr, true);
    }

    /**
     * First non-null PR position in sort order among segments that carry PRs; null for a null sort
     * or localisant.
     */
    public static GeoPositionnement getPositionAtPR(TriRoute pTri, LocalisantPr pLocalisantPr, boolean pTestBaionnette)
    {
        if (pTri == null || pLocalisantPr == null)
            return null;
        GeoPositionnement positionnementPr = null;
        int i = 0;
        LocalisationInfo.ecrireLog("+--> Nb troncons tri " + pTri.getNbTroncons());
        for (; positionnementPr == null && i < pTri.getNbTroncons(); i++)
        {
            InfoTroncon troncon = pTri.getTronconSansException(i);
            if (troncon.estPR())
                positionnementPr = troncon.getPositionnementPR(pLocalisantPr, pTestBaionnette);
        }

        return positionnementPr;
    }

    /**
     * Checks every record of the layer, projecting the point on each segment and keeping the
     * strictly closest one under the margin; null when none qualifies or the layer is null.
     */
    public static GeoPositionnement rechercherObjetPlusProche(ICouche pCouche, GeoPoint pPoint, int pMargeRecherche)
    {
        InfoTroncon enregistrementTmp = null;
        GeoPositionnement enregistrementTrouve = null;
        IFichierCont contTmp = pCouche != null ? pCouche.getCont() : null;
        double distancePointProche = 1.7976931348623157E+308D;
        if (pCouche != null)
        {
            for (Enregistrement enregistrement : pCouche.getDon().getAllEnreg())
            {

                enregistrementTmp = new InfoTroncon(enregistrement, pCouche);
                GeoPoint pointTmp = Geometry.getProjectionPointTroncon(enregistrementTmp, pPoint);
                double distanceTmp = pointTmp.distance(pPoint);
                if (distanceTmp < (double) pMargeRecherche && distanceTmp < distancePointProche)
                {
                    if (enregistrementTrouve == null)
                        enregistrementTrouve = new GeoPositionnement(pointTmp, enregistrementTmp);
                    else
                        enregistrementTrouve.repositionner(pointTmp, enregistrementTmp);
                    distancePointProche = distanceTmp;
                }
            }

            return enregistrementTrouve;
        }
        else
        {
            return enregistrementTrouve;
        }
    }

    /**
     * Builds a PR localisant from its text and road; an empty localisant, an unknown road or any
     * exception all give null.
     */
    public static GeoPositionnement getPositionAtPR(String pEntitePr, String pRoute)
    {
        LocalisantPr localisantPr = new LocalisantPr(pEntitePr);
        localisantPr.setRoute(pRoute);
        if (!localisantPr.estVide())
            try
            {
                return getPositionAtPR(localisantPr);
            }
            catch (Exception e)
            {
                return null;
            }
        return null;
    }

    public static GeoPositionnement getPositionAtPR(LocalisantPr pLocalisantPr) throws ErreurAxeInconnu
    {
        return getPositionAtPR(pLocalisantPr, true);
    }

    /**
     * Tries the layers of LISTE_TOUTES_ROUTES in order; in the first layer where column 1 matches
     * the road and at least one PR segment gives a position, the search stops. ErreurAxeInconnu is
     * thrown only when no layer held the road at all.
     */
    public static GeoPositionnement getPositionAtPR(LocalisantPr localisantPR, boolean testBaionnette)
            throws ErreurAxeInconnu
    {
        boolean trouve = false;
        boolean finCouche = false;
        boolean finListe = false;
        int i = 0;
        int j = 0;
        GeoPositionnement geoPositionnement = null;
        ICouche couche = null;
        InfoTroncon troncon = null;
        boolean aucunAxe = true;
        LocalisationInfo.ecrireLog("+--> Recherche sur la route "
                + localisantPR.getRoute());
        while (!trouve && !finCouche)
        {
            couche = LocalisationInfo
                    .getCouche(LocalisationInfo.LISTE_TOUTES_ROUTES[i]);
            if (couche != null)
            {
                Vector listeTroncons = null;

                listeTroncons = getTroncons(couche, 1, localisantPR.getRoute());

                if (!GLS.estVide(listeTroncons))
                {
                    aucunAxe = false;
                    Vector<GeoPositionnement> tronconsPR = new Vector<GeoPositionnement>();
                    j = 0;
                    finListe = listeTroncons.size() == 0;
                    LocalisationInfo.ecrireLog("+--> Nb troncons " + listeTroncons.size());
                    LocalisationInfo.ecrireLog("LOCALISANT RECHERCHE " + localisantPR);
                    // trouve does not change inside this loop, so every segment of the layer is
                    // asked for a PR position.
                    while (!trouve && !finListe)
                    {
                        troncon = (InfoTroncon) listeTroncons.get(j);
                        if (troncon.estPR())
                        {
                            GeoPositionnement geoPositionnementCourant = troncon.getPositionnementPR(
                                    localisantPR, testBaionnette);
                            if (geoPositionnementCourant != null)
                                tronconsPR.add(geoPositionnementCourant);
                        }
                        j++;
                        finListe = j == listeTroncons.size();
                    }
                    if (!GLS.estVide(tronconsPR))
                    {
                        // With several candidates, the last one whose PR abscissa is above 0 and
                        // not above the requested PR distance wins, else the last with abscissa 0,
                        // else none. Example: abscissas 0, 200 and 400 with a requested distance
                        // of 300 return the one at 200.
                        if (tronconsPR.size() != 1)
                        {
                            // Recherche d'une position dont l'abscisse est positive et ne depasse pas la distance au PR
                            for (GeoPositionnement position : tronconsPR)
                                try
                                {
                                    LocalisantPr localisantPrPosition = (LocalisantPr) position.getObjet();
                                    if (localisantPrPosition.getEntitePr().getAbscisse() > 0
                                            && localisantPrPosition.getEntitePr().getAbscisse() <= localisantPR.getDistancePr())
                                        geoPositionnement = position;
                                }
                                catch (Exception e)
                                {
                                }
                            // Aucun résultat recherche position avec une abscisse à 0
                            if (geoPositionnement == null)
                            {
                                for (GeoPositionnement position : tronconsPR)
                                    try
                                    {
                                        LocalisantPr localisantPrPosition = (LocalisantPr) position.getObjet();
                                        if (localisantPrPosition.getEntitePr().getAbscisse() == 0)
                                            geoPositionnement = position;
                                    }
                                    catch (Exception e)
                                    {
                                    }
                            }
                        }
                        else
                        {
                            geoPositionnement = tronconsPR.get(0);
                        }
                        // Set once any candidate exists, even if none passed the abscissa tests,
                        // so later layers are not tried and geoPositionnement may stay null.
                        trouve = true;
                    }
                }
            }
            i++;
            finCouche = i == LocalisationInfo.LISTE_TOUTES_ROUTES.length;
        }


        if (aucunAxe)
            throw new ErreurAxeInconnu();
        else
            return geoPositionnement;
    }

    /**
     * Returns the first segment in record order whose projection lies within the margin, not the
     * closest one; null for a null layer or no hit.
     */
    public static GeoPositionnement rechercherPremierTronconProcheDansCouche(ICouche pCouche, GeoPoint pPoint, int pMargeRecherche)
    {
        if (pCouche != null)
        {
            IFichierDon donRoute = pCouche.getDon();
            IFichierCont contRoute = pCouche.getCont();
            int nbTroncons = donRoute.getNbval();
            Enregistrement enregistrement = null;
            GeoPoint projection = null;
            for (int i = 0; i < nbTroncons;)
            {
                enregistrement = donRoute.getEnreg(i);
                projection = Geometry.getProjectionPointTroncon(contRoute, enregistrement, pPoint);
                if (pPoint.distance(projection) <= (double) pMargeRecherche)
                    return new GeoPositionnement(pPoint, enregistrement, pCouche);

                i++;
            }

            return null;
        }
        else
        {
            return null;
        }
    }

    /**
     * Closest segment of the given list whose projection is strictly under the margin; null when
     * none qualifies; elements must be InfoTroncon.
     */
    public static GeoPositionnement rechercherTronconPlusProche(ICouche couche, Vector listeTroncons, GeoPoint point,
                                                                   int margeRecherche)
    {
        InfoTroncon enregistrementTmp = null;
        GeoPositionnement enregistrementTrouve = null;
        IFichierCont contTmp = couche.getCont();
        double distancePointProche = 1.7976931348623157E+308D;
        for (int iTroncon = 0; iTroncon < listeTroncons.size(); iTroncon++)
        {
            enregistrementTmp = (InfoTroncon) listeTroncons.get(iTroncon);
            GeoPoint pointTmp = Geometry.getProjectionPointTroncon(enregistrementTmp, point);
            double distanceTmp = pointTmp.distance(point);
            if (distanceTmp < (double) margeRecherche && distanceTmp < distancePointProche)
            {
                if (enregistrementTrouve == null)
                    enregistrementTrouve = new GeoPositionnement(pointTmp, enregistrementTmp);
                else
                    enregistrementTrouve.repositionner(pointTmp, enregistrementTmp);
                distancePointProche = distanceTmp;
            }
        }

        return enregistrementTrouve;
    }

    /**
     * Smallest distance from the point to the record's vertices only, not to the edges between
     * them.
     */
    public static double rechercherDistancePlusProche(GeoPoint point, IFichierCont contRoute,
                                                      Enregistrement premierEnregistrement, double distanceLaPlusProche)
    {
        double distanceMin = 1.7976931348623157E+308D;
        int iTroncon = premierEnregistrement.getNum();
        float listeXTroncon[] = contRoute.getX(iTroncon);
        float listeYTroncon[] = contRoute.getY(iTroncon);
        for (int iPoint = 0; iPoint < listeXTroncon.length; iPoint++)
        {
            double distanceTmp = point.distance(listeXTroncon[iPoint], listeYTroncon[iPoint]);
            if (distanceTmp < distanceMin)
                distanceMin = distanceTmp;
        }

        return distanceMin;
    }

    public static double rechercherDistancePlusProche(GeoPoint point, IFichierCont contRoute,
                                                      Enregistrement premierEnregistrement)
    {
        return rechercherDistancePlusProche(point, contRoute, premierEnregistrement, 1.7976931348623157E+308D);
    }

    /**
     * First entity index found by the widening search, or -1.
     */
    public static int rechercherTroncon(IFichierCont contRoute, GeoPoint pPoint)
    {
        boolean tronconsTrouves = false;
        int listeRoutesTrouvees[] = rechercherTroncons(contRoute, pPoint);
        tronconsTrouves = listeRoutesTrouvees.length > 0;
        LocalisationInfo.ecrireLog("+--> Nb routes trouvees # " + listeRoutesTrouvees.length);
        if (tronconsTrouves)
            return listeRoutesTrouvees[0];
        else
            return -1;
    }

    /**
     * First entity index within the given margin, or -1.
     */
    public static int rechercherTroncon(IFichierCont contRoute, GeoPoint pPoint, int margeRechercheRoute)
    {
        boolean tronconsTrouves = false;
        int listeRoutesTrouvees[] = rechercherTroncons(contRoute, pPoint, margeRechercheRoute);
        tronconsTrouves = listeRoutesTrouvees.length > 0;
        if (tronconsTrouves)
            return listeRoutesTrouvees[0];
        else
            return -1;
    }

    /**
     * First record, taking the layers in order, whose field equals the value exactly; missing
     * layers are skipped and null means no match.
     */
    public static InfoTroncon rechercherPremierTroncon(String nomCouches[], int champ, String valeurRecherche)
    {
        ICouche couche = null;
        Enregistrement troncon = null;
        for (String nomCouche : nomCouches)
        {
            couche = LocalisationInfo.getCouche(nomCouche);
            if (couche != null)
            {
                troncon = rechercherTroncon(couche.getDon(), champ, valeurRecherche);
                if (troncon != null)
                    return new InfoTroncon(troncon, couche);
            }
        }

        return null;
    }

    /**
     * Linear scan of the column as strings; valeurRecherche must not be null, since equals is
     * called on it.
     */
    public static Enregistrement rechercherTroncon(IFichierDon donRoute, int champ, String valeurRecherche)
    {
        int nbTroncons = donRoute.getNbval();
        String colonneChamp[] = donRoute.getColonne(champ).getValeursToString();
        boolean trouve = false;
        boolean fin = nbTroncons == 0;
        Enregistrement troncon = null;
        for (int i = 0; !trouve && !fin;)
        {
            if (valeurRecherche.equals(colonneChamp[i]))
            {
                troncon = donRoute.getEnreg(i);
                trouve = true;
            }
            i++;
            fin = i == nbTroncons;
        }

        return troncon;
    }

    /**
     * Same scan restricted to the given record positions, in the order given.
     */
    public static Enregistrement rechercherTroncon(IFichierDon donRoute, int indicesEnregistrements[], int champ,
                                                   String valeurRecherche)
    {
        int nbTroncons = indicesEnregistrements.length;
        String colonneChamp[] = donRoute.getColonne(champ).getValeursToString();
        boolean trouve = false;
        boolean fin = nbTroncons == 0;
        Enregistrement troncon = null;
        for (int i = 0; !trouve && !fin;)
        {
            if (valeurRecherche.equals(colonneChamp[indicesEnregistrements[i]]))
            {
                troncon = donRoute.getEnreg(indicesEnregistrements[i]);
                trouve = true;
            }
            i++;
            fin = i == nbTroncons;
        }

        return troncon;
    }

    /**
     * The search scope is the ALERT-C entity's own layer when it resolves, else all road layers;
     * entities with geometry first try a match near their point and then the attribute scan.
     */
    public static InfoTroncon getTroncon(LocalisantAlertc pAlertc)
    {
        ICouche couche;
        try
        {
            couche = LocalisationInfo.getCouche(pAlertc.getEntiteAlertc().getNomCouche());
        }
        catch (Exception e)
        {
            GLS.getLogs().error("### ERREUR LA COUCHE ENTITE ALERTC EST NULLE " + pAlertc);
            couche = null;
        }
        InfoTroncon troncon;
        if (couche != null)
            if (pAlertc.getEntiteAlertc().aGeometry())
            {
                troncon = getTronconAvecGeometrie(pAlertc, new String[] {
                        pAlertc.getEntiteAlertc().getNomCouche()
                });
                if (troncon == null)
                    troncon = getTroncon(pAlertc, new String[] {
                            pAlertc.getEntiteAlertc().getNomCouche()
                    });
            }
            else
            {
                troncon = getTroncon(pAlertc, new String[] {
                        pAlertc.getEntiteAlertc().getNomCouche()
                });
            }
        else
            if (pAlertc.getEntiteAlertc().aGeometry())
            {
                troncon = getTronconAvecGeometrie(pAlertc, LocalisationInfo.LISTE_TOUTES_ROUTES);
                if (troncon == null)
                    troncon = getTroncon(pAlertc, LocalisationInfo.LISTE_TOUTES_ROUTES);
            }
            else
            {
                troncon = getTroncon(pAlertc, LocalisationInfo.LISTE_TOUTES_ROUTES);
            }
        return troncon;
    }

    /**
     * A segment matches when column 8 is non-empty and pAlertc.contains accepts it; the first
     * match across the layers wins, and a layer that cannot be read is logged and skipped.
     */
    public static InfoTroncon getTroncon(LocalisantAlertc pAlertc, String nomCouches[])
    {
        boolean finCouche = nomCouches == null
                || nomCouches.length == 0;
        boolean trouve = false;
        InfoTroncon troncon = null;
        ICouche couche = null;
        for (int iCouche = 0; !trouve && !finCouche;)
        {
            try
            {
                couche = LocalisationInfo.getCouche(nomCouches[iCouche]);
            }
            catch (Exception e)
            {
                GLS.getLogs().error("### ERREUR LA COUCHE ENTITE ALERTC EST NULLE " + pAlertc);
                couche = null;
            }
            if (couche != null)
            {
                IFichierDon donRoute = couche.getDon();
                int nbTroncons = donRoute.getNbval();
                String colonneChamp[] = donRoute.getColonne(8).getValeursToString();
                boolean fin = nbTroncons == 0;
                for (int i = 0; !trouve && !fin;)
                {
                    String valeurChamp = colonneChamp[i];
                    if (!LocalisationInfo.estVide(valeurChamp) && pAlertc.contains(valeurChamp))
                    {
                        troncon = new InfoTroncon(donRoute.getEnreg(i), couche);
                        trouve = true;
                    }
                    i++;
                    fin = i == nbTroncons;
                }

            }
            iCouche++;
            finCouche = iCouche == nomCouches.length;
        }

        return troncon;
    }

    /**
     * Converts the entity point with toNewUTM, then searches each layer within a margin of 1000
     * and accepts the first segment whose CHAMP_LOCALISANT_ALERTC value pAlertc contains.
     */
    public static InfoTroncon getTronconAvecGeometrie(LocalisantAlertc pAlertc, String nomCouches[])
    {
        InfoTroncon troncon = null;
        if (pAlertc.getEntiteAlertc().aGeometry())
        {
            boolean finCouche = nomCouches == null
                    || nomCouches.length == 0;
            boolean trouve = false;
            Vector<InfoTroncon> troncons = null;
            int iCouche = 0;
            GeoPoint point = new GeoPoint(pAlertc.getEntiteAlertc().getPoint()).toNewUTM();
            ICouche couche = null;
            for (; !trouve && !finCouche;)
            {
                try
                {
                    couche = LocalisationInfo.getCouche(nomCouches[iCouche]);
                }
                catch (Exception e)
                {
                    GLS.getLogs().error("### ERREUR LA COUCHE ENTITE ALERTC EST NULLE " + pAlertc);
                    couche = null;
                }
                if (couche != null)
                {
                    troncons = getTroncons(couche, point, 1000);

                    if (!GLS.estVide(troncons))
                    {
                        int nbTroncons = troncons.size();
                        boolean fin = nbTroncons == 0;
                        for (int i = 0; !trouve && !fin;)
                        {
                            InfoTroncon tronconTmp = troncons.get(i);
                            String valeurChamp = tronconTmp.getValeur(LocalisationInfo.CHAMP_LOCALISANT_ALERTC);
                            if (!LocalisationInfo.estVide(valeurChamp) && pAlertc.contains(valeurChamp))
                            {
                                troncon = tronconTmp;
                                trouve = true;
                            }
                            i++;
                            fin = i == nbTroncons;
                        }

                    }
                }
                iCouche++;
                finCouche = iCouche == nomCouches.length;
            }

        }
        return troncon;
    }

    /**
     * First exact field match across LISTE_TOUTES_ROUTES, bound to the layer where it was found;
     * null when no layer matches.
     */
    public static InfoTroncon rechercherTroncon(int champ, String valeurRecherche)
    {
        boolean trouve = false;
        int nbCalque = LocalisationInfo.LISTE_TOUTES_ROUTES.length;
        boolean fin = nbCalque == 0;
        ICouche couche = null;
        Enregistrement troncon = null;
        for (int i = 0; !trouve && !fin;)
        {
            couche = LocalisationInfo.getCouche(LocalisationInfo.LISTE_TOUTES_ROUTES[i]);
            if (couche != null)
            {
                troncon = rechercherTroncon(couche.getDon(), champ, valeurRecherche);
                trouve = troncon != null;
            }
            i++;
            fin = i == LocalisationInfo.LISTE_TOUTES_ROUTES.length;
        }

        if (!trouve)
            return null;
        else
            return new InfoTroncon(troncon, couche);
    }

    /**
     * Null layer or null point gives null; otherwise the records of the entities found near the
     * point.
     */
    public static Vector rechercherTroncons(ICouche couche, GeoPoint point, int margeRecherche)
    {
        if (couche != null && point != null)
            return rechercherTroncons(couche.getCont(), couche.getDon(), point, margeRecherche);
        return null;
    }

    /**
     * Uses each entity index from getAllNumEntXY directly as a record position; a null point gives
     * an empty vector.
     */
    public static Vector rechercherTroncons(IFichierCont contRoute, IFichierDon donRoute, GeoPoint pPoint,
            int pMargeRecherche)
    {
        if (pPoint != null)
        {
            Vector listeEnregistrements = new Vector();
            int listeEntites[] = contRoute.getAllNumEntXY((float) pPoint.getX(), (float) pPoint.getY(), pMargeRecherche);
            int nbEntites = listeEntites.length;
            for (int i = 0; i < nbEntites; i++)
            {
                int indice = listeEntites[i];
                listeEnregistrements.add(donRoute.getEnreg(indice));
            }

            return listeEnregistrements;
        }
        else
        {
            return new Vector();
        }
    }

    /**
     * Keeps a record once any of its vertices lies within the margin; the test uses vertices only,
     * so an edge passing near the point with no vertex close by is not kept.
     */
    public static Vector rechercherTroncons(IFichierCont contRoute, IFichierDon donRoute,
                                            Enregistrement pTroncons[], GeoPoint pPoint, int pMargeRecherche)
    {
        if (pPoint != null && pTroncons != null)
        {
            int nbTroncons = pTroncons.length;
            Vector listeTroncons = new Vector();
            for (int i = 0; i < nbTroncons; i++)
            {
                Enregistrement enregistrement = pTroncons[i];
                int idEntite = enregistrement.getNum();
                float listeX[] = contRoute.getX(idEntite);
                float listeY[] = contRoute.getY(idEntite);
                int nbPoints = listeX.length;
                int j = 0;
                boolean trouve = false;
                boolean fin = nbPoints == 0;
                while (!fin && !trouve)
                {
                    if (GeoPoint.distance(pPoint, listeX[j], listeY[j]) <= (double) pMargeRecherche)
                    {
                        trouve = true;
                        listeTroncons.add(enregistrement);
                    }
                    j++;
                    fin = j == nbPoints;
                }
            }

            return listeTroncons;
        }
        else
        {
            return new Vector();
        }
    }

    /**
     * All records whose field equals the value, in record order; never null.
     */
    public static Vector rechercherTroncons(IFichierDon donRoute, int champ, String valeurRecherche)
    {
        int nbTroncons = donRoute.getNbval();
        String colonneChamp[] = donRoute.getColonne(champ).getValeursToString();
        Vector listeEnregistrements = new Vector();
        for (int i = 0; i < nbTroncons; i++)
            if (valeurRecherche.equals(colonneChamp[i]))
                listeEnregistrements.add(donRoute.getEnreg(i));

        return listeEnregistrements;
    }


    /**
     * A field of -1, a null record or any exception from getValeur gives the empty string, so
     * callers cannot tell a missing value from an empty one.
     */
    public static String getChampEnregistrement(int champ, Enregistrement pTroncon)
    {
        if (champ == -1 || pTroncon == null)
            return "";
        try
        {
            return pTroncon.getValeur(champ);
        }
        catch (Exception e)
        {
            return "";
        }
    }

    /**
     * Recherche la premiere zone correspondant au point saisi
     */
    public static Enregistrement rechercherPremiereZoneDistance(ICouche couche, GeoPoint geoPoint, int pDistance)
    {
        // Takes the first entity found near the point and maps it to a record through the entity's
        // number; null when that number is not below the record count or when nothing is found.
        if (couche != null && geoPoint != null)
        {
            int indice[] = rechercherEnregistrementsDistance(couche.getCont(), geoPoint, pDistance);
            if (indice.length > 0)
            {
                // Récupération du numéro de la zone
                // Identifiant de l'entité géométrique
                int num = couche.getCont().getEnt(indice[0]).getNum();
                if (num < couche.getDon().getNbval())
                    return couche.getDon().getEnreg(num);
                else
                    return null;
            }
            else
            {
                LocalisationInfo.ecrireLog("Aucun indice trouve " + couche.getNom());
            }
        }
        else
        {
            LocalisationInfo.ecrireLog("La couche ou le point est vide");
        }
        return null;
    }

    /**
     * Recherche le departement correspondant au point saisi Recherche sur une distance
     */
    public static Enregistrement rechercherPremierDepartementDistance(GeoPoint pPoint, int distance)
    {
        ICouche couche = LocalisationInfo.getCoucheDepartement();
        return rechercherPremiereZoneDistance(couche, pPoint, distance);
    }

    /**
     * Recherche la commune correspondant au point saisi Recherche sur une distance
     */
    public static Enregistrement rechercherPremiereCommuneDistance(GeoPoint pPoint, int distance)
    {
        ICouche couche = LocalisationInfo.getCoucheCommuneZone();
        return rechercherPremiereZoneDistance(couche, pPoint, distance);
    }

    /**
     * Radius 1 around (x, y); returns column 0 of the zone found, or an empty string.
     */
    public static String rechercherPremiereCommune(float x, float y)
    {
        ICouche couche = LocalisationInfo.getCoucheCommuneZone();
        Enregistrement enr = rechercherPremiereZoneDistance(couche, new GeoPoint(x, y), 1);
        if (enr != null)
            return enr.getValeur(0);
        else
            return "";
    }

    /**
     * Recherche le premier enregistrement proche
     */
    public static Enregistrement rechercherPremierEnregistrementDistance(ICouche couche, GeoPoint pPoint, int distance)
    {
        // If the entity index and number differ, the index is used when it is a valid record
        // position, otherwise the number when valid, else null. Example with 7 records: index 5
        // and number 9 give record 5; index 8 and number 3 give record 3.
        if (couche != null)
        {
            int indice[] = rechercherEnregistrementsDistance(couche.getCont(), pPoint, distance);
            if (indice.length > 0)
            {
                // Récupération du numéro de la zone
                // Identifiant de l'entité géométrique
                int num = couche.getCont().getEnt(indice[0]).getNum();
                LocalisationInfo.ecrireLog("Indices " + couche.getNom() + " (" + indice.length
                        + ") " + indice[0] + " - num " + num);
                LocalisationInfo.ecrireLog("Type ICouche " + couche.getType());
                if (indice[0] != num)
                {
                    if (indice[0] < couche.getDon().getNbval())
                        num = indice[0];
                    else
                        if (num >= couche.getDon().getNbval())
                            num = -1;
                }
                else
                    if (num >= couche.getDon().getNbval())
                        num = -1;
                if (num != -1)
                    return couche.getDon().getEnreg(num);
                else
                    return null;
            }
            else
            {
                LocalisationInfo.ecrireLog("Aucun indice trouve " + couche.getNom());
            }
        }
        else
        {
            LocalisationInfo.ecrireLog("La couche n'existe pas");
        }
        return null;
    }

    /**
     * Across the named layers, keeps the record whose closest vertex is nearest to the point; a
     * single InfoTroncon is refilled through set when a closer one appears.
     */
    public static InfoTroncon rechercherPremierEnregistrementDistance(Vector couches, GeoPoint pPoint, int pDistance)
    {
        InfoTroncon infoTroncon = null;
        double distance = 1.7976931348623157E+308D;
        if (couches != null && couches.size() > 0)
        {
            double distanceTmp = 1.7976931348623157E+308D;
            Enregistrement enregistrementTmp;
            for (int i = 0; i < couches.size(); i++)
            {
                ICouche couche = LocalisationInfo.getCouche((String) couches.get(i));
                if (couche != null)
                {
                    enregistrementTmp = rechercherPremierEnregistrementDistance(couche, pPoint, pDistance);
                    if (enregistrementTmp != null)
                    {
                        distanceTmp = rechercherDistancePlusProche(pPoint, couche.getCont(), enregistrementTmp,
                                distance);
                        if (distanceTmp < distance)
                        {
                            if (infoTroncon != null)
                                infoTroncon.set(enregistrementTmp, couche);
                            else
                                infoTroncon = new InfoTroncon(enregistrementTmp, couche);
                            distance = distanceTmp;
                        }
                    }
                }
            }

            return infoTroncon;
        }
        else
        {
            return infoTroncon;
        }
    }

    /**
     * Delegates to getAllNumEntXYPlusProche with the point cast to float.
     */
    public static int[] rechercherEnregistrementsDistance(IFichierCont cont, GeoPoint pPoint, int pDistance)
    {
        int indice[] = cont.getAllNumEntXYPlusProche((float) pPoint.getX(), (float) pPoint.getY(), pDistance);
        return indice;
    }

    public static int[] rechercherTroncons(IFichierCont contRoute, GeoPoint pPoint, int pMargeRecherche)
    {
        // Trouver toutes les entites geometriques a une distance prescrite d'un point
        return rechercherEnregistrementsDistance(contRoute, pPoint, pMargeRecherche);
    }

    /**
     * Widens the margin by one from 0 up to margeRechercheRoute and returns the hits at the first
     * margin that finds anything. Example: an entity at distance 3 is missed at 0, 1 and 2 and
     * found at 3. The result is empty when nothing is found or when the margin is negative.
     */
    public static int[] rechercherTroncons(IFichierCont contRoute, GeoPoint point)
    {
        int iMargeRecherche = 0;
        int listeRoutesTrouvees[] = new int[0];
        boolean tronconsTrouves = false;
        // Elargissement progressif de la marge jusqu'a trouver une entite
        for (; iMargeRecherche <= LocalisationInfo.margeRechercheRoute && !tronconsTrouves; ++iMargeRecherche)
        {
            // Rechercher toutes les entites geometriques a une distance prescrite d'un point
            listeRoutesTrouvees = rechercherTroncons(contRoute, point, iMargeRecherche);
            tronconsTrouves = listeRoutesTrouvees.length > 0;
        }

        return listeRoutesTrouvees;
    }
}
