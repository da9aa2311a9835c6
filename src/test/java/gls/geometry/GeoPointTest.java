package gls.geometry;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import commun.UnPoint;

/**
 * Conversions WGS84 <-> UTM 30N sur un point connu (Bordeaux, valeurs EPSG:4326 -> EPSG:32630).
 */
public class GeoPointTest {

	private static final double LON = -0.5792, LAT = 44.8378;
	private static final double EST = 691334.018, NORD = 4967783.186;

	@Test
	public void conversionsLLUTMDansLesDeuxSens() {
		GeoPoint utm = new GeoPoint(LON, LAT).toUTM();
		assertEquals(EST, utm.getX(), 0.01);
		assertEquals(NORD, utm.getY(), 0.01);

		GeoPoint ll = new GeoPoint(EST, NORD).toLL();
		assertEquals(LON, ll.getX(), 1e-7);
		assertEquals(LAT, ll.getY(), 1e-7);

		// meme calcul par le point de symelin, hemisphere sud : nord augmente de 10 000 km
		UnPoint sud = new UnPoint(-3.0, -10.0).toUTM(30);
		assertEquals(500000, sud.X, 0.01);
		assertEquals(8894587.509, sud.Y, 0.01);
		UnPoint retour = new UnPoint(sud.X, sud.Y).toLL(30, "S");
		assertEquals(-10.0, retour.Y, 1e-7);
	}
}
