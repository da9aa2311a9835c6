/*
 * Reads a MIF-like text file, keeping as GeoPoints only the lines that begin with "point " in any
 * letter case, stored in the inherited listeDonnees list and returned by index. valeurOk accepts
 * exactly the lines that ajouterNouvelleValeur then parses.
 */
package gls.carto.mapinfo;

import gls.geometry.GeoPoint;
import gls.outils.GLS;
import gls.outils.fichier.FichierDONNEES;

public class FichierGeoMIF extends FichierDONNEES implements ConstantesMapInfo {

	public FichierGeoMIF(String fichier) {
		super(fichier);
	}

	@Override
	public boolean valeurOk(String valeur) {
		return valeur.regionMatches(true, 0, "point ", 0, "point ".length());
	}

	@Override
	public void ajouterNouvelleValeur(String valeur) {
		// Example: "Point 3.2 4.8" yields tokens "3.2" and "4.8"; a line with any other token
		// count, such as one with a doubled space, is dropped without error.
		String[] coordonnees = valeur.substring("point ".length()).split(" ");
		if (coordonnees != null && coordonnees.length == 2) {
			GeoPoint point = new GeoPoint(coordonnees[0], coordonnees[1]);
			listeDonnees.add(point);
		}
	}

	/**
	 * Throws rather than returning null when the list is empty or i is outside 0..size-1.
	 */
	public GeoPoint getPoint(int i) throws Exception {
		if (!GLS.estVide(listeDonnees) && i >= 0
				&& i < listeDonnees.size()) {
			return (GeoPoint) listeDonnees.get(i);
		}
		throw new Exception("#--> ERREUR : AUCUN POINT A L'INDICE "
				.concat(String.valueOf(i)));
	}
}
