/*
 * Offsets a PostGIS LineString sideways by a given distance, vertex by vertex, and converts each
 * result with UnPoint.toLL into a new line with SRID 4326. For every vertex, lineLocatePoint gives
 * its fraction of the planar length, and lineinterpolatepoint picks points about that far before
 * and after it. The vertex is then moved perpendicular to the chord between those two points.
 * Planar and haversine distance helpers complete the class.
 */
package gls.geometry;

import commun.UnPoint;

import java.util.ArrayList;

import org.postgis.LineString;
import org.postgis.Point;


public class GeometryUtil
{
	/**
	 * A positive sens moves points to the right of the direction of travel and a negative one to
	 * the left, with the offset scaled by its magnitude. Sens 0 keeps each vertex and only
	 * converts it.
	 */
	public LineString lateralizeLine(final LineString ligne, final double distance, final int sens)
	{
		Point point;
		final ArrayList<Point> result = new ArrayList<Point>();
		final int srid_line = ligne.srid;
		final double longueur = ligne.length();
		// A zero-length line is returned as is, without conversion and without SRID 4326.
		if (longueur == 0)
		{
			ligne.setSrid(srid_line);
			return ligne;
		}

		final int nbPoints = ligne.numPoints();

		Point resultatp1;

		for (int i = 0; i < nbPoints; i++)
		{
			point = ligne.getPoint(i);
			double llpoint = lineLocatePoint(ligne, point);
			if (llpoint >= 1)
			{
				llpoint = 1;
			}

			final Point pointp = lineinterpolatepoint(ligne, llpoint);
			Point point1, point2;
			// The neighbours are clamped to the line ends. At the first vertex both can coincide,
			// in which case the second vertex is used so the chord keeps a direction.
			if ((llpoint * longueur) - distance < 0)
			{
				point1 = lineinterpolatepoint(ligne, 0);
			}
			else
			{
				point1 = lineinterpolatepoint(ligne, ((llpoint * longueur) - distance) / longueur);
			}
			if (((llpoint * longueur) + distance) / longueur >= 1)
			{
				point2 = lineinterpolatepoint(ligne, 1);
			}
			else
			{
				point2 = lineinterpolatepoint(ligne, ((llpoint * longueur) + distance) / longueur);
				if (llpoint == 0 && point2.equals(point1))
				{
					point2 = ligne.getPoint(1);
				}
			}

			if (sens != 0)
			{
				final double xPoint1 = point1.x;
				final double xPoint2 = point2.x;
				// A vertical chord has no finite slope, so the shift is along x only: for sens 1
				// and distance 5, a chord from (0,0) to (0,10) moves the point by +5 in x.
				if (xPoint1 == xPoint2)
				{
					resultatp1 = new Point(pointp.x + ((point2.y > point1.y ? sens : -sens) * distance), pointp.y);
					resultatp1.srid = srid_line;
				}
				else
				{
					// sensp is minus the sign of dx, times sens. For a chord from (0,0) to (10,0)
					// with sens 1 and distance 5, sensp is -1 and the angle is pi/2, so the offset
					// is (0,-5), to the right of travel.
					final int sensp = (int) (((xPoint2 - xPoint1) / Math.abs(xPoint2 - xPoint1)) * -1 * sens);
					resultatp1 = new Point(pointp.x
							+ (sensp * distance * Math.cos(Math.PI / 2 - Math.atan((point2.y - point1.y) / (xPoint1 - xPoint2)))),
							pointp.y + (sensp * distance * Math.sin(Math.PI / 2 - Math.atan((point2.y - point1.y) / (xPoint1 - xPoint2)))));
				}
			}
			else
			{
				resultatp1 = new Point(point.x, point.y);
			}
			final UnPoint p = new UnPoint(resultatp1.x, resultatp1.y).toLL(30, "N");
			resultatp1 = new Point(p.x, p.y);
			result.add(resultatp1);
		}

		final LineString resultat = new LineString(result.toArray(new Point[result.size()]));
		resultat.srid = 4326;

		return resultat;
	}

	/**
	 * Returns a vertex, never a point between vertices: the start of the segment on which the
	 * cumulative length fraction first exceeds llpoint. With vertices at 0, 30 and 100 on a length
	 * of 100, llpoint 0.5 gives the vertex at 30.
	 */
	private Point lineinterpolatepoint(final LineString ligne, final double llpoint)
	{
		final double distance = ligne.length();

		double distanceEnCours = 0;
		if (llpoint == 0)
		{
			return ligne.getFirstPoint();
		}
		if (llpoint == 1)
		{
			return ligne.getLastPoint();
		}
		final int nbPoints = ligne.getPoints().length;
		Point p, pMoinsUn;
		for (int i = 1; i < nbPoints; i++)
		{
			pMoinsUn = ligne.getPoint(i - 1);
			p = ligne.getPoint(i);

			distanceEnCours += distanceLineaire(pMoinsUn.x, pMoinsUn.y, p.x, p.y);
			if ((distanceEnCours / distance) > llpoint)
			{
				return pMoinsUn;
			}
		}
		return ligne.getLastPoint();
	}

	/**
	 * Fraction of the length up to the first vertex equal to point, or 1 when none matches; a
	 * repeated vertex resolves to its first occurrence.
	 */
	private double lineLocatePoint(final LineString ligne, final Point point)
	{
		final double distance = ligne.length();
		double distanceEnCours = 0;
		final int nbPoints = ligne.getPoints().length;
		Point pMoinsUn;
		for (int i = 0; i < nbPoints; i++)
		{
			final Point p = ligne.getPoint(i);
			if (p.equals(point))
			{
				if (i == 0)
				{
					return 0;
				}
				pMoinsUn = ligne.getPoint(i - 1);
				distanceEnCours += distanceLineaire(pMoinsUn.x, pMoinsUn.y, p.x, p.y);

				return distanceEnCours / distance;

			}
			else
			{
				if (i != 0)
				{
					pMoinsUn = ligne.getPoint(i - 1);
					distanceEnCours += distanceLineaire(pMoinsUn.x, pMoinsUn.y, p.x, p.y);
				}
			}

			if (i == ligne.getPoints().length)
			{
				return 1;
			}
		}
		return 1;
	}

	/**
	 * Haversine distance in metres on a sphere of radius 6371000 m, with latitudes and longitudes
	 * in degrees.
	 */
	public double distanceLineaire(final int srid, final double lat1, final double lon1, final double lat2, final double lon2)
	{
		final int R = 6371000;
		final double sinDeltaLat = Math.sin(Math.toRadians(lat2 - lat1) / 2);
		final double sinDeltaLon = Math.sin(Math.toRadians(lon2 - lon1) / 2);
		final double normedDist = sinDeltaLat * sinDeltaLat
				+ (sinDeltaLon * sinDeltaLon * Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)));
		return 2 * R * Math.asin(Math.sqrt(normedDist));
	}

	/**
	 * Planar Euclidean distance in the coordinates' own units.
	 */
	public double distanceLineaire(final double x1, final double y1, final double x2, final double y2)
	{
		return Math.sqrt(((y2 - y1) * (y2 - y1)) + ((x2 - x1) * (x2 - x1)));
	}
}
