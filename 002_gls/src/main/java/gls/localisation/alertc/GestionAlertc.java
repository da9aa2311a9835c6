/*
 * Finds, along a sorted route (TriRoute) of troncons, the alert-c point before or after a given
 * position, its positioning and the distance to it, and decides the direction between two alert-c
 * points. Each search starts on the troncon holding the position, limited to the part before or
 * after it. It then walks troncon by troncon away from that position until it finds a match or
 * getTronconSansException returns null. Overloads without a troncon index take the tri's departure
 * troncon or look the index up by idgdf, then call the indexed version. Distance methods fall back
 * to the distance up to the route's start or end when no neighbour exists.
 */
package gls.localisation.alertc;

import gls.geometry.GeoPositionnement;
import gls.localisation.InfoTroncon;
import gls.localisation.LocalisationInfo;
import gls.localisation.distance.Distance;
import gls.localisation.distance.DistanceInfo;
import gls.localisation.exception.ErreurAlertc;
import gls.localisation.exception.ErreurPR;
import gls.localisation.tri.TriRoute;

/* Classe GestionAlertc
 *			Permet de tester la validite du alertc d'un point, et de retrouver ceux d'un troncon
 */
public class GestionAlertc {

	/**
	 * Accepts a measured distance only when it is strictly greater than the distance stored in the
	 * alertc. Otherwise it logs and, if automatic correction is on, overwrites the stored distance
	 * with the measured one. Example: stored 500, measured 450, maximum difference 100: the gap of
	 * 50 is below 100, so the alertc becomes 450 and true is returned. With a maximum of 40, the
	 * gap of 50 reaches it and false is returned.
	 */
	public static boolean verificationDistanceInterAlertc(int distanceInterAlertc, LocalisantAlertc alertc) {
		if(distanceInterAlertc > alertc.getDistanceAlertc()) {
			return true;
		}
		else {
			LocalisationInfo.ecrireLog("ERREUR DISTANCE INTER ALERTC " + alertc + " ERREUR - distance ALERTC:" + distanceInterAlertc + " > " + alertc.getDistanceAlertc());
	
			if(LocalisationInfo.correctionAutoAlertc) {
				// A maximum of -1 disables the limit, so any gap is corrected. Equal distances
				// also land here: a gap of 0 is corrected unless the maximum is 0.
				if((LocalisationInfo.differenceMaximumCorrectionAutoAbscisseAlertc != -1) && (alertc.getDistanceAlertc() - distanceInterAlertc >= LocalisationInfo.differenceMaximumCorrectionAutoAbscisseAlertc)) {
					LocalisationInfo.ecrireLog("ERREUR CORRECTION AUTO IMPOSSIBLE " + (alertc.getDistanceAlertc() - distanceInterAlertc) + " > " + LocalisationInfo.differenceMaximumCorrectionAutoAbscisseAlertc);
					
					return false;
				}
				else {
					LocalisationInfo.ecrireLog("CORRECTION AUTO " + alertc + " --> NOUVELLE ABSCISSE ALERTC " + distanceInterAlertc);

					alertc.setDistanceAlertc(distanceInterAlertc);
					
					return true;
				}
			}
			else {
				return false;
			}
		}
	}	
	
	/**
	 * With sensPr false this delegates to the following-side search, and with true to the
	 * preceding-side one. The matching Suivant overload swaps the two, so the same flag value
	 * gives opposite sides.
	 */
	public static DistanceInfo getDistanceInterAlertcPrecedent(final TriRoute tri, final LocalisantAlertc alertc, final boolean sensPr) {
		if(!sensPr) {
			return getDistanceInterAlertcSuivant(tri, alertc);
		}
		else {
			return getDistanceInterAlertcPrecedent(tri, alertc);
		}
	}
	
	public static DistanceInfo getDistanceInterAlertcPrecedent(final TriRoute tri, final GeoPositionnement positionAlertc, final LocalisantAlertc alertc, final boolean sensAlertc) {
		if(!sensAlertc) {
			return getDistanceInterAlertcSuivant(tri, positionAlertc, alertc);
		}
		else {
			return getDistanceInterAlertcPrecedent(tri, positionAlertc, alertc);
		}
	}	
	
	/**
	 * A null tri yields a default DistanceInfo instead of failing. Otherwise the search starts
	 * from the tri's departure troncon and positioning.
	 */
	public static DistanceInfo getDistanceInterAlertcPrecedent(final TriRoute tri, final LocalisantAlertc alertc)
	{
		if(tri != null) {
			return getDistanceInterAlertcPrecedent(tri, tri.getIndiceTronconDepart(), tri.getGeoPositionnement(), alertc);
		}
		else {
			return new DistanceInfo();
		}
	}
	
	/**
	 * Returns the default DistanceInfo when LocalisationInfo.estNulle treats iTroncon as null.
	 * Otherwise it measures from positionAlertc to the previous alertc position, searched starting
	 * at iTroncon.
	 */
	public static DistanceInfo getDistanceInterAlertcPrecedent(final TriRoute tri, final int iTroncon, final GeoPositionnement positionAlertc, final LocalisantAlertc alertc) {	  
		DistanceInfo 	distanceInterAlertc = new DistanceInfo();
		
		
		if(!LocalisationInfo.estNulle(iTroncon)) {
			GeoPositionnement positionAlertcPrecedent = getPositionAlertcPrecedent(tri, iTroncon, positionAlertc, alertc);
			
			if(positionAlertcPrecedent == null) {
				LocalisationInfo.ecrireLog("+--> Le alertc alertc precedent n'a pas été trouvé");
				
				// Si on n'a pas trouve de alertc precedent, il faut renvoyer la distance entre le debut du tri et le alertc
				
				distanceInterAlertc.setDistance(positionAlertc.getDistanceDebut());
				// Without a previous alertc, the distance runs back to the route start: the offset
				// inside the current troncon plus the full lengths of all earlier troncons.
				// Example: iTroncon 2, offset 30, and troncons 0 and 1 of 100 and 200 give 330.
				for(int i = 0; i < iTroncon; i++) {
					distanceInterAlertc.ajouterDistance(tri.getTronconSansException(i).getLongueur());
				}
				
				return distanceInterAlertc;
			}

			LocalisationInfo.ecrireLog("+--> Le alertc alertc precedent a été trouvé");

			distanceInterAlertc = Distance.distanceEntrePositionnements(tri, positionAlertc, positionAlertcPrecedent);
		}

		return distanceInterAlertc;
	}
	
	public static DistanceInfo getDistanceInterAlertcPrecedent(final TriRoute tri, final GeoPositionnement positionAlertc, final LocalisantAlertc alertc) {
		int iTroncon = tri.getIndiceTroncon(positionAlertc.getTroncon());

		return getDistanceInterAlertcPrecedent(tri, iTroncon, positionAlertc, alertc);
	}
	
	public static LocalisantAlertc getAlertcPrecedent(final TriRoute tri) {
		return getAlertcPrecedent(tri, tri.getIndiceTronconDepart(), tri.getGeoPositionnement(), null);
	}
	
	/**
	 * On the current troncon, getAlertcMax limits the search to the range from -1 to the point's
	 * distance from the troncon start; earlier troncons are searched whole. The alertc argument is
	 * forwarded unchanged to every getAlertcMax call.
	 */
	public static LocalisantAlertc getAlertcPrecedent(final TriRoute tri, final int i, final GeoPositionnement tronconRecherche, final LocalisantAlertc alertc)
	// Recherche le premier alertc avant le point, sur le troncon courant puis sur les troncons precedents
	{
		if (tronconRecherche !=null)
		{
		LocalisantAlertc a 		= null;

			InfoTroncon t = tronconRecherche.getTroncon();
			LocalisationInfo.ecrireLogDebug("Est troncon alertc courant " + t.estAlertc());
			if (t.estAlertc()) { LocalisationInfo.ecrireLogDebug("Recherche sur troncon courant alertcecedents"); a = t.getAlertcMax(alertc, -1L, tronconRecherche.getDistanceDebut()); }

			int j = i-1;

			// Stops at the first match or when getTronconSansException returns null, so it depends
			// on that call returning null once j goes below the first troncon.
			while ((a == null) && (t != null))
			{	t = tri.getTronconSansException(j);

				if (t != null)
				{
					LocalisationInfo.ecrireLogDebug("Est troncon alertc alertcec " + t.estAlertc());
					// Unlike getPositionAlertcPrecedent, this queries earlier troncons without
					// checking estAlertc first.
					a = t.getAlertcMax(alertc);
					LocalisationInfo.ecrireLogDebug("Recherche sur les troncons alertcecedents " + j);
					j--;
				}
			}

			return a;
		}
		else return null;
	}
	public static LocalisantAlertc getAlertcPrecedent(final TriRoute tri, final GeoPositionnement positionnementPoint, final LocalisantAlertc alertc)
	{
		int i = tri.getIndiceTronconAtIdgdf(positionnementPoint.getTroncon().getIdgdf());

		return getAlertcPrecedent(tri, i, positionnementPoint, alertc);
	}
	public static LocalisantAlertc getAlertcPrecedent(final TriRoute tri, final GeoPositionnement positionnementPoint)
	{
		int i = tri.getIndiceTronconAtIdgdf(positionnementPoint.getTroncon().getIdgdf());

		return getAlertcPrecedent(tri, i, positionnementPoint, null);
	}
	
	public static GeoPositionnement getPositionAlertcPrecedent(final TriRoute tri, final LocalisantAlertc alertc) {
		return getPositionAlertcPrecedent(tri, tri.getIndiceTronconDepart(), tri.getGeoPositionnement(), alertc);
	}
	
	/**
	 * Same walk as getAlertcPrecedent, but returns the troncon's positioning of the found alertc
	 * and only queries troncons flagged estAlertc. A null tronconRecherche gives null.
	 */
	public static GeoPositionnement getPositionAlertcPrecedent(final TriRoute tri, final int i, final GeoPositionnement tronconRecherche, final LocalisantAlertc alertc)
	// Recherche le positionnement du premier alertc avant le point, sur le troncon courant puis sur les troncons precedents
	{
		if(tronconRecherche != null) {
			GeoPositionnement p = null;
			
			InfoTroncon t = tronconRecherche.getTroncon();
			
			if(t.estAlertc()) {
				LocalisationInfo.ecrireLog("+--> ALERTC A EVITER " + alertc);
				p = t.getPositionnementAlertc(t.getAlertcMax(alertc, -1L, tronconRecherche.getDistanceDebut()));

				// Stamps the found positioning with the index of the troncon it came from: i for
				// the current troncon, j for earlier ones.
				if(p != null) p.setIndiceTri(i);
			}

			int j = i - 1;
			
			while((p == null) && (t != null)) {
				t = tri.getTronconSansException(j);
				
				if(t != null) {
					if(t.estAlertc()) {
						p = t.getPositionnementAlertc(t.getAlertcMax(alertc));

						if(p != null) p.setIndiceTri(j);
					}
					j--;
				}					
			}

			return p;
		}
		else return null;
	}
	
	public static GeoPositionnement getPositionAlertcPrecedent(final TriRoute tri, final GeoPositionnement tronconRecherche, final LocalisantAlertc alertc) {
		
		int i = tri.getIndiceTronconAtIdgdf(tronconRecherche.getTroncon().getIdgdf());

		return getPositionAlertcPrecedent(tri, i, tronconRecherche, alertc);
	}	

	public static DistanceInfo getDistanceInterAlertcSuivant(final TriRoute tri, final LocalisantAlertc alertc, final boolean sensAlertc) {
		if(sensAlertc) {
			return getDistanceInterAlertcSuivant(tri, alertc);
		}
		else {
			return getDistanceInterAlertcPrecedent(tri, alertc);
		}
	}

	public static DistanceInfo getDistanceInterAlertcSuivant(final TriRoute tri, final GeoPositionnement positionAlertc, final LocalisantAlertc alertc, final boolean sensAlertc) {
		if(sensAlertc) {
			return getDistanceInterAlertcSuivant(tri, positionAlertc, alertc);
		}
		else {
			return getDistanceInterAlertcPrecedent(tri, positionAlertc, alertc);
		}
	}

	public static DistanceInfo getDistanceInterAlertcSuivant(final TriRoute tri, final LocalisantAlertc alertc) { 
		if(tri != null) {
			return getDistanceInterAlertcSuivant(tri, tri.getIndiceTronconDepart(), tri.getGeoPositionnement(), alertc);
		}
		else {
			return new DistanceInfo();
		}
	}

	public static DistanceInfo getDistanceInterAlertcSuivant(final TriRoute tri, final GeoPositionnement positionAlertc, final LocalisantAlertc alertc) {
		int iTroncon = tri.getIndiceTroncon(positionAlertc.getTroncon());
		
		return getDistanceInterAlertcSuivant(tri, iTroncon, positionAlertc, alertc);
	}

	/**
	 * Mirror of the preceding-distance method, except that it finds the next position through the
	 * idgdf-based overload. That overload looks the troncon index up again instead of using
	 * iTroncon.
	 */
	public static DistanceInfo getDistanceInterAlertcSuivant(final TriRoute tri, final int iTroncon, final GeoPositionnement positionAlertc, final LocalisantAlertc alertc) {	  
		DistanceInfo distanceInterAlertc = new DistanceInfo();

		if(!LocalisationInfo.estNulle(iTroncon)) {
			GeoPositionnement positionAlertcSuivant = getPositionAlertcSuivant(tri, positionAlertc, alertc);

			if(positionAlertcSuivant == null) {
				// Si on n'a pas trouve de alertc suivant, il faut renvoyer la distance entre le alertc et la fin du tri
	
				LocalisationInfo.ecrireLog("+--> Le alertc suivant n'a pas été trouvé");
				
				distanceInterAlertc.setDistance(positionAlertc.getDistanceFin());
				
				// Without a following alertc, the distance runs to the route end: the rest of the
				// current troncon plus every later troncon. Example: with 4 troncons, iTroncon 1,
				// 40 remaining, and troncons 2 and 3 of 100 and 50, the result is 190.
				for(int i = iTroncon + 1; i < tri.getNbTroncons(); i++) {
					distanceInterAlertc.ajouterDistance(tri.getTronconSansException(i).getLongueur());
				}

				return distanceInterAlertc;
			}

			LocalisationInfo.ecrireLog("+--> Le alertc suivant a été trouvé");

			distanceInterAlertc = Distance.distanceEntrePositionnements(tri, positionAlertc, positionAlertcSuivant);			
		}

		return distanceInterAlertc;
	}

	public static LocalisantAlertc getAlertcSuivant(final TriRoute tri)
	// Recherche le premier alertc apres le point de depart du tri
	{
		if(tri != null) {
			return getAlertcSuivant(tri, tri.getIndiceTronconDepart(), tri.getGeoPositionnement(), null);
		}
		else
		{
			return null;
		}
	}
	/**
	 * Searches forward. On the current troncon, getAlertcMin is bounded from the point's distance
	 * from the troncon start up to Long.MAX_VALUE. Later troncons are then queried whole with
	 * increasing j until a match is found or a troncon is null.
	 */
	public static LocalisantAlertc getAlertcSuivant(final TriRoute tri, final int i, final GeoPositionnement tronconRecherche, final LocalisantAlertc alertc)
	// Recherche le premier alertc apres le point, sur le troncon courant puis sur les troncons suivants
	{
		if (tronconRecherche !=null)
		{
		LocalisantAlertc a 						= null;

			InfoTroncon t = tronconRecherche.getTroncon();
			if (t.estAlertc())  a = t.getAlertcMin(alertc, tronconRecherche.getDistanceDebut(), Long.MAX_VALUE);

			int j = i + 1;
			
			while((a == null) && (t != null))
			{	t = tri.getTronconSansException(j);
				
				if(t != null) {
					a = t.getAlertcMin(alertc);

					j++;
				}
			}

			return a;
		}
		else return null;
	}
	public static LocalisantAlertc getAlertcSuivant(final TriRoute tri, final GeoPositionnement positionnementPoint, final LocalisantAlertc alertc)
	{
		int i = tri.getIndiceTronconAtIdgdf(positionnementPoint.getTroncon().getIdgdf());

		return getAlertcSuivant(tri, i, positionnementPoint, alertc);
	}
	public static LocalisantAlertc getAlertcSuivant(final TriRoute tri, final GeoPositionnement positionnementPoint) 
	{
		int i = tri.getIndiceTronconAtIdgdf(positionnementPoint.getTroncon().getIdgdf());
		return getAlertcSuivant(tri, i, positionnementPoint, null);
	}
	
	/**
	 * Positionnement du alertc alertc suivant
	 */
	public static GeoPositionnement getPositionAlertcSuivant(final TriRoute tri, final LocalisantAlertc alertc) {
		if(tri != null) {
			return getPositionAlertcSuivant(tri, tri.getIndiceTronconDepart(), tri.getGeoPositionnement(), alertc);
		}
		else {
			return null;
		}
	}

	/**
	 * Forward counterpart of getPositionAlertcPrecedent: skips troncons not flagged estAlertc and
	 * stamps the match with its troncon index.
	 */
	public static GeoPositionnement getPositionAlertcSuivant(final TriRoute tri, final int i, final GeoPositionnement tronconRecherche, final LocalisantAlertc alertc)	{	
		if (tronconRecherche !=null)
		{
			GeoPositionnement p = null;
			
			InfoTroncon t = tronconRecherche.getTroncon();
			
			LocalisationInfo.ecrireLogDebug("Nb troncons " + tri.getNbTroncons());
			
			if(t.estAlertc())
			{
				LocalisationInfo.ecrireLogDebug("Est alertc troncon recherche");
				p = t.getPositionnementAlertc(t.getAlertcMin(alertc, tronconRecherche.getDistanceDebut(), Long.MAX_VALUE));

				if(p != null) p.setIndiceTri(i);
			}

			int j = i + 1;

			while((p == null) && (t != null))
			{
				t = tri.getTronconSansException(j);
				
				if(t != null)
				{
					LocalisationInfo.ecrireLogDebug("Recherche sur le troncon " + j + t.estPR());
					
					if(t.estAlertc()) {
						p = t.getPositionnementAlertc(t.getAlertcMin(alertc));

						if(p != null) p.setIndiceTri(j);
					}

					j++;
				}
			}

			return p;
		}
		else return null;
	}

	public static GeoPositionnement getPositionAlertcSuivant(final TriRoute tri, final GeoPositionnement tronconRecherche, final LocalisantAlertc alertc) {
		int i = tri.getIndiceTronconAtIdgdf(tronconRecherche.getTroncon().getIdgdf());

		return getPositionAlertcSuivant(tri, i, tronconRecherche, alertc);
	}
	
	/**
	 * Returns whether fin comes after debut on the tri, as reported by estApres.
	 */
	public static boolean getSensAlertc(final TriRoute tri, final GeoPositionnement positionnementDebut, final GeoPositionnement positionnementFin) throws ErreurPR {
		
		if(tri != null) {
			// Any exception from estApres is swallowed, so an ErreurPR with the same message is
			// thrown both for a null tri and for a failed comparison.
			try {
				return tri.estApres(positionnementDebut, positionnementFin);
			}
			catch (Exception e) { }
		}

		throw new ErreurPR("#--> SENS PR IMPOSSIBLE A DETERMINER # TRI NUL");
	}	
	
	/**
	 * Returns true when ListeEntiteAlertc.estDansLeChainageAlertcSuivant holds for (secondary,
	 * primary), and false when it holds the other way round. Failing both, the result is whether
	 * the secondary's sens equals "P", but only if autoriserErreurChainageAlertcMemeRoute is set
	 * and both entities share a route name. Anything else, including null or empty inputs, throws
	 * ErreurAlertc.
	 */
	public static boolean getSensAlertc(final LocalisantAlertc alertcSecondaire, final LocalisantAlertc alertcPrimaire) throws ErreurAlertc
	{
		if (alertcSecondaire != null && alertcPrimaire != null && !alertcSecondaire.estVide() && !alertcPrimaire.estVide())
			{
			// Methode de controle de la validite du alertc venu localisation
			if(ListeEntiteAlertc.estDansLeChainageAlertcSuivant(alertcSecondaire.getEntiteAlertc(), alertcPrimaire.getEntiteAlertc())) return true;
			else if (ListeEntiteAlertc.estDansLeChainageAlertcSuivant(alertcPrimaire.getEntiteAlertc(), alertcSecondaire.getEntiteAlertc())) return false;
			else if (LocalisationInfo.autoriserErreurChainageAlertcMemeRoute && alertcSecondaire.getEntiteAlertc().getNomRoute().equals(alertcPrimaire.getEntiteAlertc().getNomRoute())) // chainage alertc dans le mauvais sens
				return alertcSecondaire.getSensAlertc().equals("P");
			else throw new ErreurAlertc("ERREUR SENS ALERTC # LES POINTS ALERTC N'APPARTIENNENT PAS A LA MEME ROUTE");
		}
		else throw new ErreurAlertc("ERREUR SENS ALERTC # LES POINTS ALERTC SONT VIDES");
	}
}
