package MyGraphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;

/**
 * Dessins complémentaires sur un Graphics.
 */
public class GraphicsExtends {

	/**
	 * Dessine une polyligne d'épaisseur trait (en pixels) et de couleur donnée.
	 */
	public static void drawPolyline(Graphics g, int trait, Color couleur, int[] x, int[] y, int n) {
		g.setColor(couleur);
		if (g instanceof Graphics2D) {
			Graphics2D g2 = (Graphics2D) g;
			Stroke ancien = g2.getStroke();
			g2.setStroke(new BasicStroke(Math.max(trait, 1), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
			g2.drawPolyline(x, y, n);
			g2.setStroke(ancien);
		} else {
			g.drawPolyline(x, y, n);
		}
	}
}
