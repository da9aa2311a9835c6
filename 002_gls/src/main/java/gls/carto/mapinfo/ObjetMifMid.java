/*
 * Holds a GeoPoints field and a Vector of strings as its only state.
 */
package gls.carto.mapinfo;

import gls.geometry.GeoPoints;

import java.util.Vector;

public class ObjetMifMid {
	private GeoPoints points;
	private Vector<String> valeurs;

	public ObjetMifMid(String delimiteur, String coordonnees,
			String style, String valeurs) {

	}
}
