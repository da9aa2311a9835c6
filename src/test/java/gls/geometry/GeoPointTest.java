package gls.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.geom.Point2D;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.postgis.MultiLineString;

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

	/**
	 * Le point de prism.commun fait d'un Point2D, ou déplacé par setX/setY, se convertit à sa place ;
	 * deux points égaux ne font qu'un dans un HashSet.
	 */
	@Test
	public void pointCommunDeplaceConvertiASaPlace() {
		prism.commun.UnPoint p = new prism.commun.UnPoint(new Point2D.Float((float) LON, (float) LAT));
		assertFalse(p.isNull());
		prism.commun.UnPoint q = new prism.commun.UnPoint(1f, 1f);
		q.setX((float) LON);
		q.setY((float) LAT);
		assertEquals(EST, q.toNewUTM(30).X, 1);
		assertEquals(NORD, p.toNewUTM(30).Y, 1);
		assertEquals(1, new HashSet<prism.commun.UnPoint>(Arrays.asList(p, q)).size());
	}

	/** Le projeté sur un segment horizontal ou vertical est le pied de la perpendiculaire. */
	@Test
	public void projectionSurSegmentHorizontalEtVertical() {
		GeoPoint h = GeoPoint.projection(new GeoPoint(5, 3), new GeoPoint(0, 0), new GeoPoint(10, 0));
		assertEquals(5, h.getX(), 1e-9);
		assertEquals(0, h.getY(), 1e-9);
		GeoPoint v = new GeoPoint(3f, 5f).projection(0f, 0f, 0f, 10f);
		assertEquals(0, v.getX(), 1e-9);
		assertEquals(5, v.getY(), 1e-9);
	}

	/** Le point (1, 1/3) est sur le segment (0,0)-(3,1), à la précision float des coordonnées. */
	@Test
	public void pointSurSegmentEnPente() {
		assertTrue(prism.commun.UnPoint.intersect(1f, 1f / 3, 0f, 0f, 3f, 1f));
		assertTrue(UnPoint.intersect(1f, 1f / 3, 0f, 0f, 3f, 1f));
		assertTrue(GeoPoint.intersect(1f, 1f / 3, 0f, 0f, 3f, 1f));
	}

	/** Sans projection, deux parties donnent un WKT que lit MultiLineString (zones d'ombre importées). */
	@Test
	public void multiLigneSansProjectionLisible() throws Exception {
		String wkt = PGGeometryConverter.convert(Arrays.asList(new double[] { 1, 3 }, new double[] { 5, 7 }),
				Arrays.asList(new double[] { 2, 4 }, new double[] { 6, 8 }), null, null);
		assertEquals(2, new MultiLineString(wkt).numLines());
	}
}
