/*
 * Offers static helpers that flatten lists used for publication: recipient lists into one array of
 * recipients or of mail addresses, and road traffic infos into lists of impacted departments or
 * districts. Each call builds and returns a new collection and skips its loop when GLS.estVide
 * reports the input as empty.
 */
package prism.commun.publication;

import gls.outils.GLS;

import java.util.Vector;

import prism.commun.Destinataire;
import prism.commun.InfoCirculationRoute;
import prism.commun.ListeDestinataire;

public class MetiersPublication {
	
	/**
	 * Walks every recipient of every list in order and keeps a recipient only when
	 * GLS.estDansLaListe does not find its mail among those already collected; GLS.toTableauString
	 * then turns the kept Destinataire objects into the returned strings.
	 */
	public static String[] getListeDestinataires( Vector<ListeDestinataire> listesDestinataires ) {
		Vector<Destinataire> libellesDestinataires = new Vector<Destinataire>();
		
		if( !GLS.estVide( listesDestinataires ) ) {
			for( ListeDestinataire listeDestinataire : listesDestinataires ) {
				for (Destinataire destinataire : listeDestinataire.getDestinataire()){
					if( !GLS.estDansLaListe(libellesDestinataires, destinataire.getMail()) ) {
						libellesDestinataires.add( destinataire );
					}
				}
			}
		}
		
		return GLS.toTableauString( libellesDestinataires );
	}

	/**
	 * The duplicate test runs on the mail strings gathered so far, so each address is added at
	 * most once in the order first met, whichever list it came from.
	 */
	public static String[] getListeMailDestinataires( Vector<ListeDestinataire> listesDestinataires ) {
		Vector<String> libellesDestinataires = new Vector<String>();
		
		if( !GLS.estVide( listesDestinataires ) ) {
			for( ListeDestinataire listeDestinataire : listesDestinataires ) {
				for (Destinataire destinataire : listeDestinataire.getDestinataire()){
					if( !GLS.estDansLaListe(libellesDestinataires, destinataire.getMail()) ) {
						libellesDestinataires.add( destinataire.getMail() );
					}
				}
			}
		}
		
		return GLS.toTableauString( libellesDestinataires );
	}

	/**
	 * Uses addAll with no duplicate check, so a department impacted by two infos appears twice, in
	 * input order.
	 */
	public static Vector<String> getDepartementsInfoCirculation(Vector<InfoCirculationRoute> infosCirculationRoute) {
		Vector<String> departements = new Vector<String>();
		if( !GLS.estVide(infosCirculationRoute) ) {
			
			for( InfoCirculationRoute infoCirculationRoute : infosCirculationRoute ) {
				departements.addAll( infoCirculationRoute.getDepartementsImpactes() );
			}
		}
		
		return departements;
	}

	/**
	 * Only infos for which estDansDistrict returns true for the given district add their
	 * departments, with duplicates kept as above.
	 */
	public static Vector<String> getDepartementsInfoCirculationParDistrict(Vector<InfoCirculationRoute> infosCirculationRoute, String district) {
		Vector<String> departements = new Vector<String>();
		if( !GLS.estVide(infosCirculationRoute) ) {
			
			for( InfoCirculationRoute infoCirculationRoute : infosCirculationRoute ) {
				if( infoCirculationRoute.estDansDistrict(district) ) {
					departements.addAll( infoCirculationRoute.getDepartementsImpactes() );
				}
			}
		}
		
		return departements;
	}

	/**
	 * Gathers the impacted districts of all infos the same way, keeping duplicates and input
	 * order.
	 */
	public static Vector<String> getDistrictsInfoCirculation(Vector<InfoCirculationRoute> infosCirculationRoute) {
		Vector<String> districts = new Vector<String>();
		if( !GLS.estVide(infosCirculationRoute) ) {
			
			for( InfoCirculationRoute infoCirculationRoute : infosCirculationRoute ) {
				districts.addAll( infoCirculationRoute.getDistrictsImpactes() );
			}
		}
		
		return districts;
	}

}
