/*
 * Classifies the direction from a start point to an end point into eight compass codes from 0 to
 * 7. It compares the slope dy/dx against tan3927 and its reciprocal and uses the signs of dx and
 * dy; enClair turns a code into its French label. A zero dx returns -1, shown as an empty label,
 * whatever dy is.
 */
package gls.geometry;

public class SensGeographique implements ConstantesSensGeographique
{
	public static int getSensGeographique(final GeoPoint ptDeb, final GeoPoint ptFin)
	{
		final double xdeb = ptDeb.getX();
		final double ydeb = ptDeb.getY();
		final double xfin = ptFin.getX();
		final double yfin = ptFin.getY();
		final double X = xfin - xdeb;
		final double Y = yfin - ydeb;
		int sensGeo = -1;
		if (X == 0)
		{
			sensGeo = -1;
		}
		else
		{
			final double YX = Y / X;
			final double tan3927 = (0.414214638);
			final double tan1178 = (1 / tan3927);
			// The bands meet at their limits, and the first matching branch wins. Example: dx 1,
			// dy 1 gives ratio 1, between tan3927 and tan1178, so 6 (Nord-Est).
			if (-tan3927 <= YX && YX <= tan3927 && X > 0)
			{
				return 0;
			}
			else if (-tan1178 <= YX && YX <= -tan3927 && X > 0)
			{
				sensGeo = 5;
			}
			else if ((tan1178 <= YX || YX <= -tan1178) && Y < 0)
			{
				// Steep slopes are split on the sign of dy only: dx 1, dy -5 gives ratio -5, so 2
				// (Sud).
				sensGeo = 2;
			}
			else if (tan3927 <= YX && YX <= tan1178 && X < 0)
			{
				// dx -1, dy -1 also gives ratio 1, but X < 0 fails the earlier bands and selects 4
				// (Sud-Ouest).
				sensGeo = 4;
			}
			else if (-tan3927 <= YX && YX <= tan3927 && X < 0)
			{
				sensGeo = 3;
			}
			else if (-tan1178 <= YX && YX <= -tan3927 && X < 0)
			{
				sensGeo = 7;
			}
			else if ((tan1178 <= YX || YX <= -tan1178) && Y > 0)
			{
				sensGeo = 1;
			}
			else if (tan3927 <= YX && YX <= tan1178 && X > 0)
			{
				sensGeo = 6;
			}
		}
		return sensGeo;
	}

	public static String getSensGeographiqueEnClair(final GeoPoint ptDeb, final GeoPoint ptFin)
	{
		return enClair(getSensGeographique(ptDeb, ptFin));
	}

	public static String enClair(final int sensGeo)
	{
		switch (sensGeo)
		{
			case -1:
			{
				return "";
			}
			case 0:
			{
				return "Est";
			}
			case 1:
			{
				return "Nord";
			}
			case 2:
			{
				return "Sud";
			}
			case 3:
			{
				return "Ouest";
			}
			case 4:
			{
				return "Sud-Ouest";
			}
			case 5:
			{
				return "Sud-Est";
			}
			case 6:
			{
				return "Nord-Est";
			}
			case 7:
			{
				return "Nord-Ouest";
			}
			default:
			{
				return "";
			}
		}
	}
}
