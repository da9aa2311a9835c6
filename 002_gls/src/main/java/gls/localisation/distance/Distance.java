/*
 * Computes distances along a sorted chain of troncons (a Tri) and collects the polyline between
 * two positionings. The core routine compares the troncon indices of both positionings. It then
 * adds partial troncon lengths at the ends, full lengths in between, and sets a direction code.
 * The wrappers look up those indices first. The click methods first project a point onto the
 * chain, or onto a ramp and its associated road, and then measure from the chain's own reference
 * positionnement to that projection. Results come back as DistanceInfo; a distance of -1 marks
 * that no measure was possible.
 */
package gls.localisation.distance;

import gls.geometry.GeoPoint;
import gls.geometry.GeoPositionnement;
import gls.localisation.Localisation;
import gls.localisation.LocalisationInfo;
import gls.localisation.recherche.Recherche;
import gls.localisation.tri.BretelleInfo;
import gls.localisation.tri.Tri;
import gls.localisation.tri.TriBretelle;
import gls.localisation.tri.TriRoute;
import gls.outils.GLS;

/**
 * Only distanceAtPoint(GeoPoint) uses instance state; everything else is static and works on the
 * Tri it is given.
 */
public class Distance
{
    /**
     * Stays null with the no-argument constructor, and then distanceAtPoint(GeoPoint) returns an
     * empty result.
     */
    private Localisation localisation = null;
        
    public Distance()
    {}
        
    public Distance( Localisation loc )
    {
        this.localisation = loc;
    }
       
    /* ---------------------------------------------------------------------------------------------------- *
     *                                Distance entre deux positionnements                                   *
     * ---------------------------------------------------------------------------------------------------- */
    public static DistanceInfo distanceEntrePositionnements( Tri tri, GeoPositionnement posFin )
    {
        // Measures from the Tri's own reference positionnement to posFin, which is how the click
        // methods obtain a length from the start of the chain.
        return distanceEntrePositionnements( tri, tri.getGeoPositionnement(), posFin );
    }
    
    /**
     * The caller supplies the troncon indices. Every result starts from 0 rather than the -1
     * default, so null positionings give a distance of 0 with no points.
     */
    public static DistanceInfo distanceEntrePositionnements( Tri tri, GeoPositionnement posDebut, GeoPositionnement posFin, int indicePosDebut, int indicePosFin )
    {
        DistanceInfo dist = new DistanceInfo( 0 );

        if( (posDebut != null) && (posFin != null) )
        {
            LocalisationInfo.ecrireLog( "+--> Indice positionnements " + indicePosDebut + " -- " + indicePosFin );
            if( indicePosDebut != indicePosFin  )
            {
                // Le mode de positionnement vaut "q" sauf si l'indice de la position de depart est superieur a celui de la position de fin
                if( indicePosDebut < indicePosFin )
                {
                    // Only the remainder of the start troncon past posDebut and the beginning of
                    // the end troncon up to posFin count. Example: with indices 2 and 5, a 40 m
                    // tail and a 25 m head, the total is 65 plus the full lengths of troncons 3
                    // and 4.
                    dist.ajouterDistance( posDebut.getDistanceFin() + posFin.getDistanceDebut() );
                    dist.ajouterPoint( posDebut.getPoint() );

                    dist.ajouterPoints( posDebut.getPointsFin() );
                    
                    // The bounds are exclusive, so the two end troncons are never counted twice in
                    // full.
                    for( int i = indicePosDebut+1; i < indicePosFin; i++ )
                    {
                        dist.ajouterTroncon( tri.getTronconSansException( i ) );
                    }
                    
                    dist.ajouterPoints( posFin.getPointsDebut() );
                    dist.ajouterPoint( posFin.getPoint() );
                    dist.setPositionnement( "q" );
                }
                else
                {
                    // In the backward case the roles swap: the part of posDebut's troncon before
                    // it and the part of posFin's troncon after it count. Their points are also
                    // added reversed, so the polyline still runs from posDebut to posFin.
                    dist.ajouterDistance( posDebut.getDistanceDebut() + posFin.getDistanceFin() );
                    dist.ajouterPoint( posDebut.getPoint() );

                    dist.ajouterPointsInverse( posDebut.getPointsDebut() );
                    
                    // Example: going from index 5 to index 2 adds troncons 4 then 3, each with its
                    // points reversed.
                    for( int i = indicePosDebut-1; i > indicePosFin; i-- )
                    {
                        dist.ajouterTronconInverse( tri.getTronconSansException( i ) );
                    }
                    
                    dist.ajouterPointsInverse( posFin.getPointsFin() );
                    dist.ajouterPoint( posFin.getPoint() );
                    dist.setPositionnement( "t" );
                }
            }
            else
            {
                // Both positionings lie on the same troncon, so only their distances from its
                // start matter.
                dist.ajouterPoint( posDebut.getPoint() );

                // Example: distances from the start of 120 and 45 give 75 with the "t" code. Equal
                // distances fall into the else branch and give 0 with "q".
                if( posDebut.getDistanceDebut() > posFin.getDistanceDebut() )
                {
                    dist.setDistance( posDebut.getDistanceDebut() - posFin.getDistanceDebut() );
                    try
                    {
                        // The points strictly after posFin's point index up to posDebut's are
                        // taken and reversed. If the range is refused, only the two end points
                        // remain in the polyline, but the distance is kept.
                        dist.ajouterPointsInverse( posDebut.getTroncon().getPoints( posFin.getIndicePoint()+1, posDebut.getIndicePoint() ) );
                    }
                    catch( Exception e )
                    {
                        LocalisationInfo.ecrireLogErreur("ERREUR AU NIVEAU DE LA RECUPERATION DES POINTS ENTRE LES POSITIONNEMENTS # IDEB "+posDebut.getIndicePoint()+" - IFIN "+posFin.getIndicePoint()+" - NB PTS "+posDebut.getTroncon().getNbPoints());
                    }

                    dist.setPositionnement( "t" );
                }
                else
                {
                    dist.setDistance( posFin.getDistanceDebut() - posDebut.getDistanceDebut() );
                    try
                    {
                        // The same range taken in forward order. A failure is logged and does not
                        // change the distance already set.
                        dist.ajouterPoints( posDebut.getTroncon().getPoints( posDebut.getIndicePoint()+1, posFin.getIndicePoint() ) );
                    }
                    catch( Exception e )
                    {
                        LocalisationInfo.ecrireLogErreur("ERREUR AU NIVEAU DE LA RECUPERATION DES POINTS ENTRE LES POSITIONNEMENTS # IDEB "+posDebut.getIndicePoint()+" - IFIN "+posFin.getIndicePoint()+" - NB PTS "+posDebut.getTroncon().getNbPoints());
                    }

                    dist.setPositionnement( "q" );
                }

                dist.ajouterPoint( posFin.getPoint() );
            }
        }
        
        return dist;
    }
    
    /**
     * Unlike distanceEntrePositionnements, a troncon missing from the Tri gives a distance of -1,
     * which estNulle reports as null, instead of passing -1 indices on.
     */
    public static DistanceInfo distanceEntrePositionnementsNonNulle( Tri tri, GeoPositionnement posDebut, GeoPositionnement posFin )
    {
        DistanceInfo dist = new DistanceInfo( 0 );

        if( (tri != null) && (posDebut != null) && (posFin != null) )
        {
            int indicePosDebut = tri.getIndiceTronconAtIdgdf( posDebut.getTroncon().getIdgdf() );
            int indicePosFin   = tri.getIndiceTronconAtIdgdf( posFin.getTroncon().getIdgdf() );
            
            // getIndiceTronconAtIdgdf returns -1 for a troncon id not found in the Tri.
            if( indicePosDebut == -1 || indicePosFin == -1 )
            {
                GLS.getLogs().error( "ERREUR TRONCON PAS DANS LE TRI " + posDebut.getTroncon().getIdgdf() + " -- " + posFin.getTroncon().getIdgdf() );
                dist.setDistance( -1 );
            }
            else
            {
                dist = distanceEntrePositionnements( tri, posDebut, posFin, indicePosDebut, indicePosFin );
            }
        }

        return dist;
    }
    
    public static DistanceInfo distanceEntrePositionnements( Tri tri, GeoPositionnement posDebut, GeoPositionnement posFin )
    {
        DistanceInfo dist = new DistanceInfo( 0 );

        if( (tri != null) && (posDebut != null) && (posFin != null) )
        {
            int indicePosDebut = tri.getIndiceTronconAtIdgdf( posDebut.getTroncon().getIdgdf() );
            int indicePosFin   = tri.getIndiceTronconAtIdgdf( posFin.getTroncon().getIdgdf() );
            
            // Indices are passed on without checking for -1.
            dist = distanceEntrePositionnements( tri, posDebut, posFin, indicePosDebut, indicePosFin );
        }
        
        return dist;
    }
    
    
    /* ---------------------------------------------------------------------------------------------------- *
     *                             Distance entre deux positionnements de PR                                *
     * ---------------------------------------------------------------------------------------------------- */    
    public static DistanceInfo distanceEntrePositionnementsPr( Tri tri, GeoPositionnement posPrPrimaire, GeoPositionnement posPrSecondaire )
    {
        // The PR variant always measures backward from the primary to the secondary PR, so on a
        // ring road the secondary index has to end up below the primary one.
        DistanceInfo dist = new DistanceInfo( 0 );

        if( (tri != null) && (posPrPrimaire != null) && (posPrSecondaire != null) )
        {
            int indicePosDebut = tri.getIndiceTronconAtIdgdf( posPrPrimaire.getTroncon().getIdgdf() );
            int indicePosFin   = tri.getIndiceTronconAtIdgdf( posPrSecondaire.getTroncon().getIdgdf() );
            
            // dans le cas d'une rocade ou l'indice du pr primaire est inferieur a celui du secondaire, il faut transformer l'indice du secondaire
            if( (tri.estRocade()) && ( indicePosDebut < indicePosFin) )
             {
                   // Example: with 10 troncons, a primary at index 2 and a secondary at index 8,
                   // the secondary becomes -2. The backward loop then visits indices 1, 0 and -1,
                   // which are passed to getTronconSansException as they are.
                   indicePosFin = indicePosFin - tri.getNbTroncons();
             }            
            
            dist = distanceEntrePositionnementsPr( tri, posPrPrimaire, posPrSecondaire, indicePosDebut, indicePosFin );
        }
        
        return dist;
    }
    
    /**
     * Unlike distanceEntrePositionnements, there is no forward branch: for different indices it
     * always walks downward and always sets "t".
     */
    public static DistanceInfo distanceEntrePositionnementsPr( Tri tri, GeoPositionnement posPrPrimaire, GeoPositionnement posPrSecondaire, int indicePosDebut, int indicePosFin )
    {
        DistanceInfo dist = new DistanceInfo( 0 );

        if( (posPrPrimaire != null) && (posPrSecondaire != null) )
        {
            LocalisationInfo.ecrireLog( "+--> Indice positionnements " + indicePosDebut + " -- " + indicePosFin );
            if( indicePosDebut != indicePosFin  )
            {
                
                // The part of the primary's troncon before it plus the part of the secondary's
                // troncon after it, with the full troncons strictly between them added below.
                dist.ajouterDistance( posPrPrimaire.getDistanceDebut() + posPrSecondaire.getDistanceFin() );
                dist.ajouterPoint( posPrPrimaire.getPoint() );
                dist.ajouterPointsInverse( posPrPrimaire.getPointsDebut() );
                
                // If indicePosFin is not below indicePosDebut, this loop adds nothing and only the
                // two partial lengths count.
                for( int i = indicePosDebut-1; i > indicePosFin; i-- )
                {
                    dist.ajouterTronconInverse( tri.getTronconSansException( i ) );
                }
                
                dist.ajouterPointsInverse( posPrSecondaire.getPointsFin() );
                dist.ajouterPoint( posPrSecondaire.getPoint() );
                dist.setPositionnement( "t" );
            }
            else
            {
                dist.ajouterPoint( posPrPrimaire.getPoint() );
                // The difference is taken as is, so the primary is expected to lie further from
                // the troncon start than the secondary. Otherwise the distance is negative.
                dist.setDistance( posPrPrimaire.getDistanceDebut() - posPrSecondaire.getDistanceDebut() );
                
                try
                {
                    dist.ajouterPointsInverse( posPrPrimaire.getTroncon().getPoints( posPrSecondaire.getIndicePoint()+1, posPrPrimaire.getIndicePoint() ) );
                }
                catch( Exception e )
                {
                    LocalisationInfo.ecrireLogErreur("ERREUR AU NIVEAU DE LA RECUPERATION DES POINTS ENTRE LES POSITIONNEMENTS # IDEB "+posPrPrimaire.getIndicePoint()+" - IFIN "+posPrSecondaire.getIndicePoint()+" - NB PTS "+posPrPrimaire.getTroncon().getNbPoints());
                }
                
                dist.setPositionnement( "t" );
                dist.ajouterPoint( posPrSecondaire.getPoint() );
            }
        }
        
        return dist;
    }
    
    
    /* ---------------------------------------------------------------------------------------------------- *
     *                                     Longueur jusqu'a un point                                        *
     * ---------------------------------------------------------------------------------------------------- */
    public DistanceInfo distanceAtPoint( GeoPoint ptPoint )
    {
        // Without a Localisation, it returns the default result with distance -1.
        if( localisation != null )
        {
            return distanceAtPoint( localisation.getTri(), ptPoint );
        }
        else
        {
            return new DistanceInfo();
        }	
    }
    
    /**
     * A bretelle Tri must also be a TriBretelle for the cast to succeed; any other Tri is measured
     * as a road.
     */
    public static DistanceInfo distanceAtPoint( Tri tri, GeoPoint ptPoint )
    {
        DistanceInfo dist;
        
        // Ramps need their own handling because the click may lie on the associated road instead
        // of on the ramp.
        if( tri.estBretelle() )
        {
            dist = calculLongueurClicBretelle( (TriBretelle) tri, ptPoint );
        }
        else
        {
            dist = calculLongueurClicRoute( tri, ptPoint );
        }
        
        return dist;
    }

    /**
     * The click is projected twice: posTroncon onto the ramp and posTroncon2 onto its associated
     * road. The closer projection decides which chain the length is measured along. If neither is
     * positioned, the result keeps distance -1.
     */
    public static DistanceInfo calculLongueurClicBretelle( TriBretelle triBretelle, GeoPoint ptPoint )
    {
        DistanceInfo lgTroncon = new DistanceInfo();
        // Both positionings start from the same clicked point, and each is refined separately
        // below.
        GeoPositionnement posTroncon = new GeoPositionnement( ptPoint );
        GeoPositionnement posTroncon2 = new GeoPositionnement( ptPoint );

        // A limit of 30.0 on the projection distance for both.
        posTroncon2.setDistanceProjectionMaximum( 30.0 );
        posTroncon.setDistanceProjectionMaximum( 30.0 );
        boolean repositionner = false;

        LocalisationInfo.ecrireLog( "+--> Longueur bretelle" );

        // Premiere verification des positionnements (au cas ou ...)
        posTroncon.repositionnerSiPlusProche( triBretelle );

        // Recherche sur la route principale, remarque : uniquement si la bretelle possede une route associee
        BretelleInfo bretelleInfo = triBretelle.getBretelleInfoAssociee();
        TriRoute triRouteAssociee = null;
        if( bretelleInfo != null )
        {
            triRouteAssociee = triBretelle.getTriRouteAssociee();

            // The ramp position code selects which side of the road's reference positionnement is
            // searched: "d" looks at earlier troncons, any other code at later ones.
            if( bretelleInfo.getPositionBretelle().equals( "d" ) )
            {
                // troncons de depart de la route
                repositionner = posTroncon2.repositionnerSiPlusProche( triRouteAssociee.getTronconDepart() );
                // A hit on the departure troncon is discarded when it lies past the road's
                // reference positionnement, because for this code only the stretch before it is
                // wanted.
                if( repositionner == false || posTroncon2.getDistanceDebut() > triRouteAssociee.getGeoPositionnement().getDistanceDebut() )
                {
                    posTroncon2.initialiserPositionnement();
                }

                // troncons precedents de la route
                posTroncon2.repositionnerSiPlusProche( triRouteAssociee.getTronconsPrecedent() );
            }
            else
            {
                // troncons de depart de la route
                repositionner = posTroncon2.repositionnerSiPlusProche( triRouteAssociee.getTronconDepart() );
                // Mirror of the "d" case: a hit before the reference positionnement is discarded,
                // and then the following troncons are searched.
                if( repositionner == false || posTroncon2.getDistanceDebut() < triRouteAssociee.getGeoPositionnement().getDistanceDebut() )
                {
                    posTroncon2.initialiserPositionnement();
                }

                // troncons suivants de la route
                posTroncon2.repositionnerSiPlusProche( triRouteAssociee.getTronconsSuivant() );
            }
        }

        if( posTroncon.estPositionne() == false && posTroncon2.estPositionne() == false )
        {
            LocalisationInfo.ecrireLog( "AUCUN TRONCON TROUVE SUR LA BRETELLE" );
        }
        else if( posTroncon.getDistanceProjection() > posTroncon2.getDistanceProjection() )
        {
            // distance entre la position du clic sur la route et le point donne
            lgTroncon = distanceEntrePositionnements( triRouteAssociee, posTroncon2 );
            // ajout de la distance entre le point de depart de la bretelle sur la route et l'extremite de la bretelle
            if( bretelleInfo.getPositionBretelle().equals( "d" ) )
            {
                // The road part reaches the point where the ramp leaves or joins the road. The
                // ramp's own distance from its start or its end is added to reach its far end.
                lgTroncon.ajouterDistance( triBretelle.getDistanceDebut() );
            }
            else
            {
                lgTroncon.ajouterDistance( triBretelle.getDistanceFin() );
            }
        }
        else
        {
            // distance entre la position du clic et le point donne
            lgTroncon = distanceEntrePositionnements( triBretelle, posTroncon );
        }

        return lgTroncon;
    }

    /**
     * Positions the point on the road, limited to the side of the reference positionnement chosen
     * by the ramp's position code, within 30.0. If nothing is found, it returns the default result
     * with distance -1.
     */
    public static DistanceInfo calculLongueurClicRoute( TriRoute triRoute, BretelleInfo bretelleAssociee, GeoPoint ptPoint )
    {
        GeoPositionnement posTroncon = new GeoPositionnement( ptPoint );

        // The code must not be null here, since equals is called on it.
        if( bretelleAssociee.getPositionBretelle().equals( "d" ) )
        {
            // troncons de depart de la route
            posTroncon.repositionner( triRoute.getTronconDepart() );
            // The departure troncon hit is kept only if it is close enough and lies before the
            // reference positionnement. Previous troncons may then still replace it if they are
            // closer.
            if( posTroncon.getDistanceProjection() < 30.0 && posTroncon.getDistanceDebut() < triRoute.getGeoPositionnement().getDistanceDebut() )
            {
                // troncons precedents de la route
                posTroncon.repositionnerSiPlusProche( triRoute.getTronconsPrecedent() );
            }
            else
            {
                // Otherwise the departure troncon is dropped entirely and the point is searched
                // only among the previous troncons; this can yield null.
                posTroncon = Recherche.getPositionnementProcheAtPoint( triRoute.getTronconsPrecedent(), ptPoint, 30.0 );
            }
        }
        else
        {
            // troncons de depart de la route
            posTroncon.repositionner( triRoute.getTronconDepart() );
            // Same test mirrored: the hit must lie after the reference positionnement before the
            // following troncons are also tried.
            if( posTroncon.getDistanceProjection() < 30.0 && posTroncon.getDistanceDebut() > triRoute.getGeoPositionnement().getDistanceDebut() )
            {
                // troncons suivants de la route
                posTroncon.repositionnerSiPlusProche( triRoute.getTronconsSuivant() );
            }
            else
            {
                // The search returns null when no following troncon lies within 30.0, which the
                // check below handles.
                posTroncon = Recherche.getPositionnementProcheAtPoint( triRoute.getTronconsSuivant(), ptPoint, 30.0 );
            }
        }

        DistanceInfo lgTroncon;

        // A null here comes only from the Recherche calls above, since the repositioning branches
        // keep the object created at the start.
        if( posTroncon != null )
        {
            lgTroncon = distanceEntrePositionnements( triRoute, posTroncon );
        }
        else
        {
            LocalisationInfo.ecrireLog( "#--> Aucun troncon n'a ete trouve aux alentours" );
            lgTroncon = new DistanceInfo();
        }

        return lgTroncon;
    }

    /**
     * Searches the whole Tri with the configured road margin, not the fixed 30.0 used for ramps.
     */
    public static DistanceInfo calculLongueurClicRoute( Tri tri, GeoPoint ptPoint )
    {
        GeoPositionnement posTroncon = Recherche.getPositionnementProcheAtPoint( tri, ptPoint, LocalisationInfo.margeRechercheRoute );

        DistanceInfo lgTroncon;

        if( posTroncon != null )
        {
            lgTroncon = distanceEntrePositionnements( tri, posTroncon );
        }
        else
        {
            LocalisationInfo.ecrireLog( "#--> Aucun troncon n'a ete trouve aux alentours" );
            lgTroncon = new DistanceInfo();
        }

        return lgTroncon;
    }
    
}
