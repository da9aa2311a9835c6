/*
 * Holds the placement of a point on a road section (InfoTroncon): the clicked point, its
 * projection onto the section's polyline, the segment index carried in the projection's tag_int,
 * and the distances from the projection to both ends. Each repositionner variant projects a point
 * through Geometry.getProjectionPointTroncon and then calls calculerDistance. calculerDistance
 * rebuilds the vertex lists on either side and the two distances, so those fields are valid only
 * after a repositioning. repositionnerSiPlusProche keeps the candidate section whose projection is
 * strictly nearest the click and below distanceProjectionMaximum. The Reelle getters swap start
 * and end when the section is inverted.
 */
package gls.geometry;

import symelin.Enregistrement;
import symelin.ICouche;

import gls.localisation.InfoTroncon;
import gls.localisation.recherche.Recherche;
import gls.localisation.tri.Tri;
import gls.outils.GLS;

import java.util.Vector;

public class GeoPositionnement
{
	/**
	 * Upper bound on the click-to-projection distance. estPositionne and repositionnerSiPlusProche
	 * both need a strictly smaller distance, so the default accepts any finite distance.
	 */
	private double distanceProjectionMaximum = Double.MAX_VALUE;
	private GeoPoint pointClic;
	/**
	 * Projection of pointClic on troncon. Its tag_int is the index of the first vertex of the
	 * segment it lies on, and calculerDistance uses it directly as an array index.
	 */
	private GeoPoint point;
	private int indicePoint;
	private InfoTroncon troncon;
	private int distanceDebut;
	private int distanceFin;
	/**
	 * Distance from pointClic to point. Double.MAX_VALUE means no candidate yet, so the next
	 * repositionnerSiPlusProche accepts one; -1 is also read as unset by repositionnerSiPlusProche
	 * and estProjetee.
	 */
	private double distanceProjection;
	/**
	 * Vertices from the section start up to the segment start (pointsDebut) and from the segment
	 * end to the section end (pointsFin), rebuilt by calculerDistance.
	 */
	private GeoPoints pointsDebut;
	private GeoPoints pointsFin;
	private Object objet;
	private int indiceTri;

	public GeoPositionnement()
	{}

	public GeoPositionnement(final GeoPoint point)
	{
		setPointClic(point);
	}

	public GeoPositionnement(final GeoPoint point, final Enregistrement troncon,
			final ICouche couche)
	{
		repositionner(point, new InfoTroncon(troncon, couche));
	}

	public GeoPositionnement(final GeoPoint point, final InfoTroncon troncon)
	{
		repositionner(point, troncon);
	}

	public GeoPositionnement(final InfoTroncon troncon, final double distance)
	{
		repositionnerAtDistance(troncon, distance);
	}

	public void repositionner()
	{
		// Reprojects the stored click, or the current projection when no click is stored. With no
		// section, everything is cleared, including the click.
		repositionner(pointClic != null ? pointClic : point, troncon);
	}

	public void repositionner(final GeoPoint point)
	{
		repositionner(point, troncon);
	}

	public void repositionner(final InfoTroncon troncon)
	{
		repositionner(pointClic, troncon);
	}

	public static int getDepartement(final InfoTroncon troncon, final double distance)
	{
		final GeoPositionnement position = new GeoPositionnement(troncon, distance);
		if (position != null)
		{
			// When the section is null or the distance is -1 or less, the new position keeps a
			// null point, and that null is what Recherche receives.
			return Recherche.getDepartementAtPoint(position.getPoint());
		}
		return -1;
	}

	public int getDepartement()
	{
		return Recherche.getDepartementAtPoint(point);
	}

	public boolean repositionnerSiPlusProche(final Tri tri)
	{
		boolean repositionner = false;
		if (tri != null && tri.getNbTroncons() > 0)
		{
			// The |= does not short-circuit, so every section is tried. Each accepted section
			// lowers distanceProjection, so the final state is the nearest section, and ties keep
			// the earlier one.
			for (int i = 0; i < tri.getNbTroncons(); i++)
				repositionner |= repositionnerSiPlusProche(tri.getTronconSansException(i));
			return repositionner;
		}
		return repositionner;
	}

	public boolean repositionnerSiPlusProche(final Vector<InfoTroncon> troncons)
	{
		boolean repositionner = false;
		if (!GLS.estVide(troncons))
		{
			for (final InfoTroncon troncon : troncons)
				repositionner |= repositionnerSiPlusProche(troncon);
			return repositionner;
		}
		return repositionner;
	}

	public boolean repositionnerSiPlusProche(final InfoTroncon troncon)
	{
		if (pointClic != null && troncon != null)
		{
			// -1 marks no projection, so it is widened to match any candidate. A position built
			// with the no-argument constructor starts at 0 and accepts nothing until
			// distanceProjection is reset by initialiser, by setPointClic without a section, or by
			// setDistanceProjection.
			if (distanceProjection == -1)
			{
				distanceProjection = Double.MAX_VALUE;
			}
			final GeoPoint pointTmp = Geometry.getProjectionPointTroncon(troncon, pointClic);
			final double distanceTmp = pointTmp.distance(pointClic);
			// Both comparisons are strict: with a maximum of 50 and a current distance of 30, a
			// candidate at 20 is taken, while one at 30 or 50 is not.
			if (distanceTmp < distanceProjectionMaximum && distanceTmp < distanceProjection)
			{
				point = pointTmp;
				distanceProjection = distanceTmp;
				indicePoint = point.tag_int;
				this.troncon = troncon;
				calculerDistance();
				return true;
			}
		}
		return false;
	}

	public void repositionnerAtDistance(final InfoTroncon troncon, final double distance)
	{
		// Distances of -1 or less leave the position unchanged. The two ends are handled apart so
		// the point sits exactly on the first or last vertex; this needs an exact match with
		// getLongueur, so 99.5 on a section of length 100 goes through the search.
		if (troncon != null && distance > -1)
		{
			if (distance == 0)
			{
				repositionnerPremierPoint(troncon);
			}
			else if (distance == troncon.getLongueur())
			{
				repositionnerDernierPoint(troncon);
			}
			else
			{
				// The found point is projected again by repositionner, which also stores it as
				// pointClic.
				repositionner(Geometry.rechercherPointDistance(troncon, distance), troncon);

			}
		}
	}

	public void repositionnerAtDistance(final double distance)
	{
		repositionnerAtDistance(troncon, distance);
	}

	public void initialisationListePoints()
	{
		// Existing lists are cleared in place, so any holder of them sees the new content; missing
		// lists are created.
		if (pointsDebut != null) pointsDebut.clear();
		else pointsDebut = new GeoPoints();
		if (pointsFin != null) pointsFin.clear();
		else pointsFin = new GeoPoints();
	}

	public void initialiserPositionnement()
	{
		point = null;
		troncon = null;
		distanceDebut = -1;
		distanceFin = -1;
		indicePoint = -1;
		// Clears the placement but keeps pointClic, distanceProjectionMaximum, objet and
		// indiceTri. The MAX_VALUE distance lets the next repositionnerSiPlusProche accept its
		// first candidate.
		distanceProjection = Double.MAX_VALUE;
		pointsDebut = null;
		pointsFin = null;
	}

	public void initialiser()
	{
		initialiserPositionnement();
		pointClic = null;
	}

	public boolean estPositionne()
	{
		if (troncon != null && point != null && distanceProjection < distanceProjectionMaximum)
		{
			return true;
		}
		return false;
	}

	public boolean estProjetee()
	{
		if (troncon != null && distanceProjection != -1) return true;
		return false;
	}

	public boolean estVide()
	{
		if (!estPositionne()) return true;
		else return false;
	}

	/**
	 * Splits the section at the projected point. With vertices (0,0),(30,0),(100,0), length 100
	 * and point (40,0) tagged 1, pointsDebut becomes (0,0),(30,0) with distanceDebut 10+30 = 40,
	 * and pointsFin becomes (100,0) with a far distance of 60.
	 */
	public void calculerDistance()
	{
		if (troncon != null && point != null)
		{
			final float[] listeXTroncon = troncon.getX();
			final float[] listeYTroncon = troncon.getY();
			initialisationListePoints();
			pointsDebut.ajouter(new GeoPoint(listeXTroncon[point.tag_int], listeYTroncon[point.tag_int]));
			double tmpDistance = point.distance(listeXTroncon[point.tag_int], listeYTroncon[point.tag_int]);
			double distance = tmpDistance;
			// Walks back from the segment start, prepending each vertex so pointsDebut stays in
			// section order.
			for (int i = point.tag_int; i > 0; i--)
			{
				pointsDebut.ajouterAuDebut(new GeoPoint(listeXTroncon[i - 1], listeYTroncon[i - 1]));
				tmpDistance = GeoPoint.distance(listeXTroncon[i], listeYTroncon[i], listeXTroncon[i - 1],
						listeYTroncon[i - 1]);
				distance += tmpDistance;
			}
			// Truncated to int and capped at the stored section length.
			distanceDebut = (int) distance > troncon.getLongueur() ? troncon.getLongueur() : (int) distance;
			// tag_int + 1 must be a valid vertex index, which is why repositionnerDernierPoint
			// tags the last point with the last segment.
			pointsFin.ajouter(new GeoPoint(listeXTroncon[point.tag_int + 1], listeYTroncon[point.tag_int + 1]));
			tmpDistance = point.distance(listeXTroncon[point.tag_int + 1], listeYTroncon[point.tag_int + 1]);
			distance = tmpDistance;
			for (int i = point.tag_int + 2; i < listeXTroncon.length; i++)
			{
				pointsFin.ajouter(new GeoPoint(listeXTroncon[i], listeYTroncon[i]));
				tmpDistance = GeoPoint.distance(listeXTroncon[i - 1], listeYTroncon[i - 1], listeXTroncon[i],
						listeYTroncon[i]);
				distance += tmpDistance;
			}
			// The conditional binds lower than +, so distanceFin always equals getLongueur() minus
			// distanceDebut: in the example, a stored length of 98 instead of 100 gives 58 rather
			// than 60.
			distanceFin = distanceDebut + (int) distance != troncon.getLongueur() ? troncon.getLongueur()
					- distanceDebut : (int) distance;
		}
		else
		{
			distanceDebut = -1;
			distanceFin = -1;
		}
	}

	public void repositionner(final GeoPoint point, final InfoTroncon troncon)
	{
		// A null point or null section clears everything, including the click.
		if (troncon != null && point != null)
		{
			// The click is copied into a new GeoPoint, so the caller's object and pointClic are
			// separate. distanceProjection is stored even above the maximum, in which case
			// estPositionne reports false.
			pointClic = new GeoPoint(point.getX(), point.getY());
			this.point = Geometry.getProjectionPointTroncon(troncon, point);
			distanceProjection = pointClic.distance(this.point);
			indicePoint = this.point.tag_int;
			this.troncon = troncon;
			calculerDistance();
		}
		else initialiser();
	}

	public void repositionnerPremierPoint(final InfoTroncon troncon)
	{
		// Click and projection become the same object at the first vertex, with zero projection
		// distance. A null section throws NullPointerException at getPremierPoint.
		this.troncon = troncon;
		point = troncon.getPremierPoint();
		pointClic = point;
		distanceProjection = 0;
		indicePoint = 0;
		calculerDistance();
	}

	public void repositionnerDernierPoint(final InfoTroncon troncon)
	{
		this.troncon = troncon;
		point = troncon.getDernierPoint();
		pointClic = point;
		distanceProjection = 0;
		indicePoint = troncon.getNbPoints() - 1;
		// Le point est rattaché au dernier segment du tronçon
		point.tag_int = indicePoint - 1;
		calculerDistance();
	}

	public void inverser(final boolean inverser)
	{
		// The direction is changed only when it differs. The click point is then projected again
		// so the derived fields are recomputed.
		if (troncon != null && troncon.estInverse() != inverser) troncon.setInverse(inverser);
		repositionner();
	}

	public void setPoint(final GeoPoint point)
	{
		this.point = point;
	}

	public void setIndicePoint(final int indicePoint)
	{
		this.indicePoint = indicePoint;
	}

	public void setTroncon(final InfoTroncon troncon)
	{
		this.troncon = troncon;
	}

	/**
	 * The double is truncated toward zero, so 12.9 is stored as 12.
	 */
	public void setDistanceDebut(final double distanceDebut)
	{
		this.distanceDebut = (int) distanceDebut;
	}

	public void setDistanceFin(final double distanceFin)
	{
		this.distanceFin = (int) distanceFin;
	}

	public GeoPoint getPoint()
	{
		return point;
	}

	public int getIndicePoint()
	{
		return indicePoint;
	}

	public InfoTroncon getTroncon()
	{
		return troncon;
	}

	public int getDistanceDebut()
	{
		return distanceDebut;
	}

	public int getDistanceFin()
	{
		return distanceFin;
	}

	public int getDistanceDebutReelle()
	{
		// On an inverted section the two distances swap, so the result is measured from the
		// section end; -1 when not positioned.
		if (estPositionne())
		{
			if (troncon.estInverse())
			{
				return distanceFin;
			}
			else
			{
				return distanceDebut;
			}
		}
		else return -1;
	}

	public int getDistanceFinReelle()
	{
		if (estPositionne())
		{
			if (troncon.estInverse())
			{
				return distanceDebut;
			}
			else
			{
				return distanceFin;
			}
		}
		else return -1;
	}

	public int getLongueur()
	{
		// -1 when there is no section or when it reports estNull.
		if (troncon != null && !troncon.estNull()) return troncon.getLongueur();
		else return -1;
	}

	public void setPointClic(final GeoPoint pointClic)
	{
		this.pointClic = pointClic;
		// With a section the new click is projected at once; a null click then reprojects the
		// current point instead. Without a section the projection distance is reset so the next
		// repositionnerSiPlusProche accepts any candidate.
		if (troncon != null) repositionner();
		else distanceProjection = Double.MAX_VALUE;
	}

	public void setDistanceProjection(final double distanceProjection)
	{
		this.distanceProjection = distanceProjection;
	}

	public GeoPoint getPointClic()
	{
		return pointClic;
	}

	public double getDistanceProjection()
	{
		return distanceProjection;
	}

	@Override
	public String toString()
	{
		return "(" + distanceDebut + " -- " + point + " -- " + distanceFin + ") "
				+ (troncon != null ? troncon.getIdgdf() + "(" + troncon.estInverse() + " - " + troncon.getDF()
						+ ") -- " + troncon.getAbscisseMinimum() + " <--> "
						+ troncon.getAbscisseMaximum() : "t null");
	}

	public GeoPoints getPointsDebut()
	{
		return pointsDebut;
	}

	public void setPointsDebut(final GeoPoints listeDebut)
	{
		pointsDebut = listeDebut;
	}

	public GeoPoints getPointsFin()
	{
		return pointsFin;
	}

	public void setPointsFin(final GeoPoints listeFin)
	{
		pointsFin = listeFin;
	}

	public Object getObjet()
	{
		return objet;
	}

	public void setObjet(final Object obj)
	{
		objet = obj;
	}

	public double getDistanceProjectionMaximum()
	{
		return distanceProjectionMaximum;
	}

	public void setDistanceProjectionMaximum(final double distanceProjectionMaximum)
	{
		this.distanceProjectionMaximum = distanceProjectionMaximum;
	}

	public int getIndiceTri()
	{
		return indiceTri;
	}

	public void setIndiceTri(final int indiceTri)
	{
		this.indiceTri = indiceTri;
	}

}
