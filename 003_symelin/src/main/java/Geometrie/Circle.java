package Geometrie;

import java.awt.geom.Point2D;

/**
 * Cercle défini par son centre et son rayon.
 */
public class Circle {

	private final Point2D.Double centre;
	private final double rayon;

	public Circle(Point2D.Double centre, double rayon) {
		this.centre = centre;
		this.rayon = rayon;
	}

	public Point2D.Double getCentre() {
		return centre;
	}

	public double getRayon() {
		return rayon;
	}
}
