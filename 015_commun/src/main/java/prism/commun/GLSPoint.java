/*
 * x and y are set only by the constructor and have no setters.
 */
package prism.commun;

import java.io.Serializable;

/**
 * Point en coordonnées projetées.
 */
public class GLSPoint implements Serializable {

	private double x;
	private double y;

	public GLSPoint(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}
}
