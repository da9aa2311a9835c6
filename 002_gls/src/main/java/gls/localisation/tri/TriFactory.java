/*
 * Chooses and prepares the sort for a Localisation. The positioned section's layer decides the
 * kind: a TriBretelle when LocalisationInfo.estCoucheBretelle accepts it, otherwise a TriRoute. An
 * existing sort of the matching kind is re-initialised, and one of the other kind is replaced.
 * initialiser must run before trier. getTriRoute and getCoucheRoute then reach the road sort
 * behind either kind.
 */
package gls.localisation.tri;

import symelin.ICouche;

import gls.geometry.GeoPositionnement;
import gls.localisation.Localisation;
import gls.localisation.LocalisationInfo;
import gls.localisation.exception.ErreurTriTroncon;

public class TriFactory {

	public static Tri initialiser(Localisation localisation,
			GeoPositionnement geoPositionnement, Tri tri) {
		
		LocalisationInfo.ecrireLog("+--> Initialisation tri ");
		
		if (tri == null) {
			if (LocalisationInfo.estCoucheBretelle(geoPositionnement
					.getTroncon().getCouche())) {

				// A newly created ramp sort gets the idgdf and road-name locks, here or when it
				// replaces a road sort. Reused ramp sorts are not given them again.
				TriBretelle triBretelle = new TriBretelle(geoPositionnement);
				triBretelle.setVerrouillerIdgdfBretelle(localisation
						.getVerrouillageIdgdfRouteAssociee(), localisation
						.getIdgdfRouteAssociee());
				triBretelle.setVerrouillerNomRoute(localisation
						.getVerrouillageNomRoute(), localisation.getRoute());
				return triBretelle;
			}

			else {
				return new TriRoute(geoPositionnement);
			}

		} else {

			if (LocalisationInfo.estCoucheBretelle(geoPositionnement
					.getTroncon().getCouche())) {

				LocalisationInfo.ecrireLog("+--> Init bretelle");

				// Si c'etait une route on la remplace par un tri de bretelle
				if (tri instanceof TriBretelle)
					tri.initialiser(geoPositionnement);
				else {
					tri = null;
					tri = initialiser(localisation, geoPositionnement, null);
				}
				
				LocalisationInfo.ecrireLog("+--> Init bretelle Ok");				
				
				// A direction value of 3 is reset to 1 whenever the section lies on a ramp layer.
				if (localisation.getSens().get() == 3)
					localisation.getSens().set(1);
			}

			else { // la route remplace la bretelle
				if (tri instanceof TriRoute)
					tri.initialiser(geoPositionnement);
				else {
					tri = null;
					tri = new TriRoute(geoPositionnement);
				}

				// tri is a TriRoute in both branches above, so the cast holds; a roundabout
				// starting section gets the same reset of direction 3 to 1.
				if (((TriRoute) tri).getTronconDepart().estUnRondPoint())
					if (localisation.getSens().get() == 3)
						localisation.getSens().set(1);
			}
		}
		return tri;
	}

	/**
	 * tri must not be null. A ramp sort then sorts its associated road when it has one, and a road
	 * sort uses the localisation's chaining direction.
	 */
	public static void trier(Localisation localisation, Tri tri)
			throws ErreurTriTroncon {

		if (tri.estBretelle()) {
			tri.trier();
			if (((TriBretelle) tri).aDesRoutesAssociees()) {

				LocalisationInfo.ecrireLog("+--> Tri de la route associée");
				
				((TriBretelle) tri).trierRouteAssociee();
			}
		}

		else
			((TriRoute) tri).trier(localisation.getSens().getSensChainageOk());
	}

	/**
	 * Returns null for a null tri; for a ramp, it returns the associated road sort.
	 */
	public static TriRoute getTriRoute(Tri tri) {
		if (tri != null) {
			if (tri.estBretelle())
				return ((TriBretelle) tri).getTriRouteAssociee();
			else
				return (TriRoute) tri;
		} else
			return null;
	}

	public static ICouche getCoucheRoute(Tri tri) {
		if (tri != null) {
			if (tri.estBretelle())
				return ((TriBretelle) tri).getTriRouteAssociee()
						.getGeoPositionnement().getTroncon().getCouche();
			else
				return ((TriRoute) tri).getGeoPositionnement().getTroncon()
						.getCouche();
		} else
			return null;
	}
}
