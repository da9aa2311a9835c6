package Geometrie;

import java.awt.geom.Point2D;

/**
 * Droite passant par deux points.
 */
public class Droite {

	private final double x1, y1, x2, y2;

	public Droite(double x1, double y1, double x2, double y2) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
	}

	/**
	 * Points d'intersection avec le cercle : un tableau de 2 cases, null quand il n'y a pas de
	 * point (une seule case remplie si la droite est tangente).
	 */
	public Point2D.Double[] intersection(Circle c) {
		Point2D.Double[] res = new Point2D.Double[2];
		double dx = x2 - x1, dy = y2 - y1;
		double fx = x1 - c.getCentre().x, fy = y1 - c.getCentre().y;
		double a = dx * dx + dy * dy;
		if (a == 0)
			return res;
		double b = 2 * (fx * dx + fy * dy);
		double cc = fx * fx + fy * fy - c.getRayon() * c.getRayon();
		double delta = b * b - 4 * a * cc;
		if (delta < 0)
			return res;
		double r = Math.sqrt(delta);
		double t1 = (-b - r) / (2 * a);
		res[0] = new Point2D.Double(x1 + t1 * dx, y1 + t1 * dy);
		if (delta > 0) {
			double t2 = (-b + r) / (2 * a);
			res[1] = new Point2D.Double(x1 + t2 * dx, y1 + t2 * dy);
		}
		return res;
	}
}
