/*
 * Polygon entity built as an even-odd GeneralPath to which more parts can be appended, so a ring
 * inside another shows as a hole. Hit tests use the filled path before falling back to the
 * parent's distance test. Drawing fills the path, outlines it with a width fixed in pixels, and
 * writes the label unscaled at the centre of the bounds.
 */
package symelin;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * Entité surfacique (polygone, éventuellement en plusieurs façons) : le contour est celui d'une
 * polyligne fermée, l'intérieur est rempli.
 */
public class EntGeoS extends EntGeoL {

	/** Surface de toutes les façons de l'entité */
	private final GeneralPath forme;

	public EntGeoS(String ident, int numero, float[] tabx, float[] taby, int nb) {
		super(ident, numero, tabx, taby, nb);
		forme = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
		// The first point starts the ring, so nb must be at least 1; closePath adds the edge back
		// to it.
		forme.moveTo(tabx[0], taby[0]);
		for (int i = 1; i < nb; i++)
			forme.lineTo(tabx[i], taby[i]);
		forme.closePath();
	}

	/** Ajoute une façon (partie) à l'entité */
	public void addShape(EntGeoS facon) {
		// false keeps the appended part as its own closed ring instead of joining it to the last
		// point.
		forme.append(facon.forme, false);
	}

	/**
	 * Vrai si la polyligne (x, y) coupe la surface ou a un point dedans.
	 */
	public boolean estTraversePar(float[] x, float[] y) {
		if (x.length > 0 && forme.contains(x[0], y[0]))
			return true;
		for (int i = 0; i < x.length - 1; i++) {
			Line2D.Float segment = new Line2D.Float(x[i], y[i], x[i + 1], y[i + 1]);
			// && binds before ||: a segment counts if its end is inside, or if its box meets the
			// shape and it crosses an edge.
			if (forme.contains(x[i + 1], y[i + 1]) || forme.intersects(segment.getBounds2D()) && intersecteBord(segment))
				return true;
		}
		return false;
	}

	private boolean intersecteBord(Line2D.Float segment) {
		float[] c = new float[6];
		float x0 = 0, y0 = 0, xp = 0, yp = 0;
		for (PathIterator it = forme.getPathIterator(null); !it.isDone(); it.next()) {
			int type = it.currentSegment(c);
			if (type == PathIterator.SEG_MOVETO) {
				x0 = xp = c[0];
				y0 = yp = c[1];
				continue;
			}
			// A close segment carries no point, so the ring's start is used to test the closing
			// edge.
			if (type == PathIterator.SEG_CLOSE) {
				c[0] = x0;
				c[1] = y0;
			}
			if (segment.intersectsLine(xp, yp, c[0], c[1]))
				return true;
			xp = c[0];
			yp = c[1];
		}
		return false;
	}

	/**
	 * 0 quand le point est dans la surface, sinon la distance au bord si elle est inférieure à h,
	 * -1 au-delà.
	 */
	@Override
	public double estDedans(float cx, float cy, double h) {
		if (forme.contains(cx, cy))
			return 0;
		return super.estDedans(cx, cy, h);
	}

	@Override
	public boolean aAfficher(Rectangle2D aire) {
		return forme.intersects(aire) || aire.contains(forme.getBounds2D());
	}

	@Override
	public boolean aAfficher(Vector aires) {
		for (int i = 0; i < aires.size(); i++)
			if (aAfficher((Rectangle2D) aires.get(i)))
				return true;
		return false;
	}

	@Override
	public Shape getShape() {
		return forme;
	}

	@Override
	public boolean contient(Shape l) {
		return new Area(forme).contains(l.getBounds2D());
	}

	@Override
	public Rectangle getBounds() {
		return forme.getBounds();
	}

	@Override
	public void dessineEnt(Graphics2D graphics2d, Graphics2D g2d, Vector aires, Color coulfond, Color coulcont, int trait,
			int traitContour, boolean chevauchement, Image ic, int nbic, int posic, String lib, int nblib, int poslib,
			Font fontlib, Color colorlib, String[] tabEtiquettes, EntGeo[] geos, CoucheStyle style) {
		if (!visible || !aAfficher(aires))
			return;
		// World units per pixel: with scaleX 0.5, ech is 2, so an outline of 1 becomes a 2-unit
		// stroke, which is one pixel on screen.
		double ech = 1 / (graphics2d.getTransform().getScaleX());
		graphics2d.setColor(coulfond);
		graphics2d.fill(forme);
		boolean selection = estSelectionne && estCoucheSelectionnee;
		graphics2d.setColor(selection ? style.getCouleurSelection() : coulcont);
		// When both the entity and its layer are selected, the selection size is added: 1 + 2
		// gives a 3-pixel outline.
		graphics2d.setStroke(new BasicStroke((float) (ech * (traitContour + (selection ? style.getTailleSelection() : 0)))));
		graphics2d.draw(forme);
		if (lib != null && !lib.equals("")) {
			AffineTransform matOld = graphics2d.getTransform();
			Point2D.Double centre = new Point2D.Double(forme.getBounds2D().getCenterX(), forme.getBounds2D().getCenterY());
			// The centre is moved to device coordinates and the transform cleared so the text is
			// not scaled; the old transform is restored afterwards.
			matOld.transform(centre, centre);
			graphics2d.setTransform(new AffineTransform());
			graphics2d.setFont(fontlib);
			graphics2d.setColor(colorlib);
			int largeur = graphics2d.getFontMetrics().stringWidth(lib);
			graphics2d.drawString(lib, (int) centre.x - largeur / 2, (int) centre.y);
			graphics2d.setTransform(matOld);
		}
	}
}
