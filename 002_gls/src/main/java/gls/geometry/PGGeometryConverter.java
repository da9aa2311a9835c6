/*
 * Builds PostGIS SQL expression text (st_geometryfromtext, st_transform) or plain WKT from
 * coordinate lists, writing each Java double as it prints. X and Y arrays are paired by index, so
 * each Y array must be at least as long as its X array.
 */
package gls.geometry;

import java.util.List;

public class PGGeometryConverter
{

	public static String convertUtmToLL(final List<GeoPoint> coordonnees) throws Exception
	{
		final StringBuffer geomFromText = new StringBuffer("st_geometryfromtext('LINESTRING (");
		GeoPoint point, pointLL;
		// Points are written from last to first, so the line runs opposite to the list order. Each
		// point is converted with toNewLL and the result gets SRID 4326; an empty list gives
		// LINESTRING ().
		for (int i = coordonnees.size() - 1; i >= 0; i--)
		{
			point = coordonnees.get(i);
			pointLL = point.toNewLL();
			geomFromText.append(pointLL.getX() + " " + pointLL.getY() + (i == 0 ? "" : ", "));
		}
		geomFromText.append(")', " + "4326" + ")");
		return geomFromText.toString();
	}

	public static String convert(final List<double[]> coordonneesX, final List<double[]> coordonneesY,
			final String projectionOrigine, final String projectionDest) throws Exception
	{
		// One array pair gives a LINESTRING: plain WKT when projectionOrigine is null, otherwise
		// wrapped in st_transform. An empty or longer list gives a MULTILINESTRING in the same two
		// forms.
		if (coordonneesX.size() == 1)
		{
			if (projectionOrigine == null)
			{
				return convertLinestring(coordonneesX.get(0), coordonneesY.get(0));
			}
			return convertLinestring(coordonneesX.get(0), coordonneesY.get(0), projectionOrigine, projectionDest);
		}
		else
		{
			return convertMultiLinestring(coordonneesX, coordonneesY, projectionOrigine, projectionDest);
		}
	}

	public static String convertLinestring(final double[] coordonneesX, final double[] coordonneesY,
			final String projection, final String projectionDest) throws Exception
	{
		final StringBuffer geomFromText = new StringBuffer("st_geometryfromtext('LINESTRING (");
		for (int i = 0; i < coordonneesX.length; i++)
		{
			// Example: X {0, 1} and Y {2, 3} give LINESTRING (0.0 2.0, 1.0 3.0) inside
			// st_geometryfromtext with the given projection, then st_transform to projectionDest.
			geomFromText.append((i == 0 ? "" : ", ") + coordonneesX[i] + " " + coordonneesY[i]);
		}
		geomFromText.append(")', " + projection + ")");
		return "st_transform(" + geomFromText + " , " + projectionDest + ")";
	}

	public static String convertLinestring(final double[] coordonneesX, final double[] coordonneesY) throws Exception
	{
		final StringBuffer geomFromText = new StringBuffer("LINESTRING (");
		for (int i = 0; i < coordonneesX.length; i++)
		{
			geomFromText.append((i == 0 ? "" : ", ") + coordonneesX[i] + " " + coordonneesY[i]);
		}
		geomFromText.append(")");
		return geomFromText.toString();
	}

	private static String convertMultiLinestring(final List<double[]> coordonneesX,
			final List<double[]> coordonneesY, final String projection, final String projectionDest)
	{
		final StringBuffer geomFromText = new StringBuffer("MULTILINESTRING (");
		double[] coordX, coordY;
		for (int i = 0; i < coordonneesX.size(); i++)
		{
			coordX = coordonneesX.get(i);
			coordY = coordonneesY.get(i);
			// Components are separated by a comma with no space, while coordinate pairs inside a
			// component use a comma and a space.
			geomFromText.append((i == 0 ? "" : ",") + "(");
			for (int j = 0; j < coordX.length; j++)
			{
				geomFromText.append((j == 0 ? "" : ", ") + coordX[j] + " " + coordY[j]);
			}
			geomFromText.append(")");
		}
		geomFromText.append(")");
		// Without a source projection the plain WKT is returned, as for a single line.
		if (projection == null)
		{
			return geomFromText.toString();
		}
		return "st_transform(st_geometryfromtext('" + geomFromText + "', " + projection + ") , " + projectionDest + ")";
	}
}
