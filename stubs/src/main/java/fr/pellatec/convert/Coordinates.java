/*
 * Stand-in for fr.pellatec.convert.Coordinates (coordinate library not served by any registry):
 * base of the coordinate systems, the units setting and the angle parser, handing the
 * projections on to proj4j.
 */
package fr.pellatec.convert;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.osgeo.proj4j.CRSFactory;
import org.osgeo.proj4j.CoordinateReferenceSystem;
import org.osgeo.proj4j.CoordinateTransformFactory;
import org.osgeo.proj4j.ProjCoordinate;

public abstract class Coordinates {

	/** 0 : metre */
	private static int lengthUnit = 0;
	/** 0 : radian, 1 : degre, 2 : degre minute, 3 : degre minute seconde */
	private static int angleUnit = 1;

	private static final CRSFactory CRS = new CRSFactory();
	private static final CoordinateTransformFactory TRANSFORMS = new CoordinateTransformFactory();
	private static final CoordinateReferenceSystem WGS84_CRS = CRS.createFromName("EPSG:4326");

	public static void setLengthUnit(int unit) {
		lengthUnit = unit;
	}

	public static void setAngleUnit(int unit) {
		angleUnit = unit;
	}

	public static int angleUnit() {
		return angleUnit;
	}

	/**
	 * Angle ecrit en degres ("12.5", "12°30'", "12°30'15.5\"") vers des radians.
	 */
	public static double parseAngle(String texte) {
		Matcher m = Pattern.compile("\\s*(-?)([\\d.]+)\\s*°?\\s*(?:([\\d.]+)\\s*')?\\s*(?:([\\d.]+)\\s*\")?\\s*").matcher(texte);
		if (!m.matches())
			throw new NumberFormatException(texte);
		double deg = Double.parseDouble(m.group(2));
		if (m.group(3) != null)
			deg += Double.parseDouble(m.group(3)) / 60;
		if (m.group(4) != null)
			deg += Double.parseDouble(m.group(4)) / 3600;
		return Math.toRadians(m.group(1).isEmpty() ? deg : -deg);
	}

	public abstract WGS84 toWGS84();

	/** Les memes coordonnees dans le systeme de cet objet. */
	public abstract Coordinates create(WGS84 wgs84);

	/** Systeme par son code EPSG, ou par ses parametres proj4 quand il commence par '+'. */
	private static CoordinateReferenceSystem systeme(String code) {
		return code.startsWith("+") ? CRS.createFromParameters(null, code) : CRS.createFromName(code);
	}

	static double[] transformer(String source, String cible, double x, double y) {
		CoordinateReferenceSystem src = source == null ? WGS84_CRS : systeme(source);
		CoordinateReferenceSystem tgt = cible == null ? WGS84_CRS : systeme(cible);
		ProjCoordinate res = new ProjCoordinate();
		TRANSFORMS.createTransform(src, tgt).transform(new ProjCoordinate(x, y), res);
		return new double[] { res.x, res.y };
	}
}
