package com.normetec.prismandroid;

import java.util.ArrayList;
import java.util.List;

public class TronconMapMatching {

	private static TronconMapMatching instance;

	public static TronconMapMatching getInstance() {
		if (instance == null) {
			instance = new TronconMapMatching();
		}
		return instance;
	}

	private TronconMapMatching() {

	}

	/**
	 * Distance max du projeté orthogonal du point avec le segment (en mètres)
	 */
	protected static final double MAX_MAPMATCH_DISTANCE = 30;

	/**
	 * Ecart max du cap du véhicule par rapport au segment (en degré)
	 */
	protected static final double MAX_BEARING_DEVIATION = 45;

	/**
	 * Cherche les tronçons sur la position et le cap du véhicule
	 * 
	 * @param xPos abscisse de la position
	 * @param yPos ordonnée de la position
	 * @param heading cap du véhicule
	 * @param geomsUtm tronçons candidats
	 */
	public <T> List<MatchResult<T>> match(float xPos, float yPos, double heading, List<TronconUtm<T>> geomsUtm) {
		List<MatchResult<T>> results = new ArrayList<MatchResult<T>>();
		// Distances are planar and compared with MAX_MAPMATCH_DISTANCE, so the position must use
		// the same projected coordinates as the segments.
		Point pos = new Point(xPos, yPos);
		for (TronconUtm<T> ldmLane : geomsUtm) {
			MatchResult<T> result = match(pos, heading, ldmLane);
			if (result != null) {
				results.add(result);
			}
		}
		return results;
	}

	private <T> MatchResult<T> match(Point pos, double heading, TronconUtm<T> geomUtm) {
		double beginOffset = 0;
		double bestMatchOffset = 0;
		double bestMatchDistance = Double.MAX_VALUE;

		// A polyline with fewer than two points has no segment and yields no match.
		for (int i = 0; i < geomUtm.x.length - 1; i++) {
			// recuperation du segment
			Point a = new Point(geomUtm.x[i], geomUtm.y[i]);
			Point b = new Point(geomUtm.x[i + 1], geomUtm.y[i + 1]);

			// projection orthogonale du point sur le segment
			final Point proj = project(a, b, pos);
			// Null when the foot of the perpendicular lies beyond either end of the segment. That
			// segment is then skipped, not clamped to its endpoint.
			if (proj != null) {
				// distance entre le véhicule et son projeté orthogonal
				double dist = distance(pos, proj);

				// distance origine du segment et son projeté
				double segOffset = distance(a, proj);

				// si compatible sur la distance
				if (dist < MAX_MAPMATCH_DISTANCE) {
					// si plus proche que le meilleur resultat
					if (dist < bestMatchDistance) {
						// verification du cap
						// comparaison sommaire du cap du véhicule et de celui
						// du segment courant de la polyligne

						double bearing = bearing(a, b);
						double bearingDeviation = Math.abs(bearing - heading) % 360;
						bearingDeviation = Math.min(bearingDeviation, 360 - bearingDeviation);
						if (bearingDeviation <= MAX_BEARING_DEVIATION) {

							// distance curviligne
							bestMatchOffset = beginOffset + segOffset;
							bestMatchDistance = dist;
						}
					}
				}
			}

			// Added for every segment, matched or not, so beginOffset is the path length from the
			// first vertex to point a. This makes the offset curvilinear along the whole polyline.
			beginOffset += distance(a, b);
		}

		// bestMatchDistance stays at Double.MAX_VALUE unless some segment passed both the distance
		// and heading tests, so this also rejects lines with no accepted segment.
		if (bestMatchDistance < MAX_MAPMATCH_DISTANCE) {
			return new MatchResult<T>(geomUtm, bestMatchDistance, bestMatchOffset);
		}

		return null;
	}

	/**
	 * @return angle en degrés
	 */
	protected static double bearing(Point p1, Point p2) {
		// via l'arc tangente 2 et les deux pts du segment
		// note l'axe des x et l'axe des Y sont inversées dans un SIG, il faut
		// donc inverser y et x et multiplier le tout par un facteur -1

		double rad = -1 * (Math.atan2((p2.y - p1.y), (p2.x - p1.x)) - Math.PI / 2);

		// The result lies in [-90, 270). A segment toward +y gives 0, toward +x gives 90, and
		// toward -x gives -90.
		return Math.toDegrees(rad);
	}

	protected static double bearinglatlon(Point p1, Point p2) {
		// via l'arc tangente 2 et les deux pts du segment
		// on considère que les points sont des tuples contenant longitude,
		// latitude en degrés decimaux
		double longitude1 = p1.x;
		double longitude2 = p2.x;
		double latitude1 = Math.toRadians(p1.y);
		double latitude2 = Math.toRadians(p2.y);
		double longDiff = Math.toRadians(longitude2 - longitude1);
		double y = Math.sin(longDiff) * Math.cos(latitude2);
		double x = Math.cos(latitude1) * Math.sin(latitude2) - Math.sin(latitude1) * Math.cos(latitude2) * Math.cos(longDiff);
		// Initial great-circle bearing from p1 to p2, shifted into [0, 360). For example, an atan2
		// result of -90 becomes 270.
		return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
	}

	protected double distance(Point p1, Point p2) {
		return Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y));
	}

	protected Point project(Point segA, Point segB, Point pos) {

		// Cas segment vertical -> projeté sur l'ordonnée de la position
		if (segA.x == segB.x) {
			Point ret = new Point();
			ret.x = segA.x;
			ret.y = pos.y;
			// Vertical segment: the foot keeps the position's y and must fall within the segment's
			// y range.
			return between(segA.y, segB.y, ret.y) ? ret : null;
		}

		// Cas segment horizontal -> projeté sur l'abscisse de la position
		if (segA.y == segB.y) {
			Point ret = new Point();
			ret.y = segA.y;
			ret.x = pos.x;
			return between(segA.x, segB.x, ret.x) ? ret : null;
		}

		// calcul l'intersection du segment et la droite qui passe par le point
		// de GPS et qui est perpendiculaire au segment

		// m est le coeff directeur du segment. On sait que m*x + p=y pour
		// n'importe quel
		// point de (x,y) sur le segment.
		double m = (segB.y - segA.y) / (segB.x - segA.x);

		// Travaille sur les valeurs de y à x=0
		// y = p
		double p = segA.y - m * segA.x;

		// m2 est le coefficient de la perpendiculaire.
		double m2 = -1 / m;

		// y=m2*x + p2
		double p2 = pos.y - m2 * pos.x;


		// Calcul l'intersection entre les deux droites
		double intersectionX = (p2 - p) / (m - m2);
		double intersectionY = m * intersectionX + p;

		Point ret = new Point();

		ret.x = intersectionX;
		ret.y = intersectionY;

		// teste si la position est contenu dans le segment
		return between(segA.x, segB.x, ret.x) ? ret : null;
	}

	protected boolean between(double a, double b, double nb) {
		// Inclusive on both ends, whichever bound is larger.
		return a <= nb && nb <= b || b <= nb && nb <= a;
	}
	
	private static class Point {
		public double x;
		public double y;

		public Point() {
		}

		public Point(double x, double y) {
			this.x = x;
			this.y = y;
		}

		@Override
		public String toString() {
			return "[" + x + "," + y + "]";
		}
	}
	
	public static class TronconUtm<T> {
		public float[] x;
		public float[] y;
		public T object;

		/**
		 * x and y hold the vertices in parallel, and the arrays are kept, not copied. y must be at
		 * least as long as x, because match reads y up to index x.length - 1.
		 */
		public TronconUtm(float[] x, float[] y, T object) {
			this.x = x;
			this.y = y;
			this.object = object;
		}
	}

	public static class MatchResult<T> {
		// lane concernée
		private TronconUtm<T> lane;
		// distance au segment de la voie le plus proche
		private double distance;
		// Distance entre l'origine du tronçon et la position projetée sur ce tronçon
		private double offset;

		public TronconUtm<T> getLane() {
			return lane;
		}

		public double getDistance() {
			return distance;
		}

		public double getOffset() {
			return offset;
		}

		public MatchResult(TronconUtm<T> lane, double distance, double offset) {
			this.lane = lane;
			this.distance = distance;
			this.offset = offset;
		}

	}

}
