/*
 * Models a single map point and paints it as a disc whose diameter stays a fixed number of pixels
 * at any zoom, optionally with an icon and a text label placed in one of nine positions around it
 * (codes 0 to 8; any other code falls back to centre). Some overloads project coordinates by hand
 * from a scale and an origin, flipping the Y axis. The rest read the scale from the Graphics2D
 * transform and switch to an identity transform to draw icons and labels in screen pixels. The
 * collision-aware overloads store label and icon boxes in map coordinates in inherited fields.
 * When overlap is refused, they skip an icon or label that collides with one already displayed by
 * an earlier point of the same entity array, so the order of calls over that array decides which
 * one wins. dessineDecalage and decallageCoordonnees can shift the point by whole disc diameters
 * from its constructor position, and the shifted position then drives the selection tests and
 * coordinate getters.
 */
package symelin;

import symelin.texture.TextureImage;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * Point-shaped map entity that draws and hit-tests itself using state inherited from EntGeo:
 * visible, echelle, the selection flags, the label and icon boxes, and the dejaTraiter,
 * iconeAffichee and etiquetteAffichee flags.
 */
public class EntGeoP extends EntGeo {
	/**
	 * Current position in map units, used for drawing, getX/getY and selection. It starts equal to
	 * xReel/yReel and becomes the centre of the shifted disc whenever a nonzero offset is applied.
	 */
	private float x, y;
	/**
	 * Position passed to the constructor. Offsets are computed from these values, so applying the
	 * same offset twice yields the same x/y rather than drifting further.
	 */
	private float xReel, yReel;
	private int icWidth, icHeight;
	/**
	 * A 1e-7-wide ellipse centred on the constructor position, serving as the point's Shape. The
	 * hand-projected overloads test it against the drawing area, and getBounds, getShape and
	 * aAfficher(Vector) use it. Offsets do not move it.
	 */
	Ellipse2D.Double geo;

	/**
	 * Registers the identifier and number through the inherited construit before storing the
	 * coordinates, so the current and the reference position both start at (cx, cy).
	 */
	public EntGeoP(String ident, int numero, float cx, float cy) {
		construit(ident, numero);
		x = cx;
		y = cy;
		xReel = x;
		yReel = y;
		// Construction de la géométrie : Point centré
		geo = new Ellipse2D.Double(x - 5e-8, y - 5e-8, 10e-8, 10e-8);
	}

	@Override
	public final void dessine(Graphics2D g, Color coulfond, int trait, Image ic) {
		
	}

	/**
	 * Paints the point by projecting it by hand: screen x is ech*(x - orig.x) and screen y is
	 * -ech*(y - orig.y), the minus sign turning the upward map Y axis into downward screen Y. The
	 * visibility test compares geo with aire in map units, while the disc stays trait pixels wide
	 * whatever ech is.
	 */
	@Override
	public final void dessine(Graphics g, double ech, Point2D.Float orig, Rectangle2D.Float aire,
			Color coulfond, Color coulcont, int trait, Image ic, int nbic, int posic) {
		if (visible) {
			// Test d'intersection avec l'aire de dessin ?
			if (geo.intersects(aire.x, aire.y, aire.width, aire.height)) {
				// Dessin du cercle de remplissage
				g.setColor(coulfond);
				// Example: ech 2, orig (100, 200) and point (110, 190) project to (20, 20); with
				// trait 8 the oval box starts at (16, 16) and measures 8 by 8 pixels. trait / 2 is
				// integer division, so an odd trait such as 7 offsets the box by 3.
				g.fillOval((int) (ech * (x - orig.x)) - trait / 2, (int) (-ech
						* (y - orig.y)) - trait / 2, trait, trait);
				// Dessin du contour
				g.setColor(coulcont);
				g.drawOval((int) (ech * (x - orig.x)) - trait / 2, (int) (-ech
						* (y - orig.y)) - trait / 2, trait, trait);

				// Affichage de l'icone associé à l'entité
				if (ic != null) {
					// Sideways positions leave trait/2 + 3 pixels between the point and the icon
					// edge, so the icon clears the disc by 3 pixels. The centre case and any
					// unknown code centre the icon on the point. getWidth(null) and
					// getHeight(null) return -1 while an image's size is still unknown, which
					// shifts the icon accordingly.
					switch (posic) {
					case 0: // centre
						g.drawImage(ic, (int) (ech * (x - orig.x) - ic
								.getWidth(null) / 2f), (int) (-ech * (y - orig.y) - ic
								.getHeight(null) / 2f), null);
						break;
					case 1: // haut
						g.drawImage(ic, (int) (ech * (x - orig.x) - ic
								.getWidth(null) / 2f), (int) (-ech * (y - orig.y)
								- ic.getHeight(null) - trait / 2f - 3), null);
						break;
					case 2: // haut droit
						g.drawImage(ic, (int) (ech * (x - orig.x) + trait / 2f + 3),
								(int) (-ech * (y - orig.y) - ic.getHeight(null) - trait
										/ 2f - 3), null);
						break;
					case 3: // droit
						g.drawImage(ic, (int) (ech * (x - orig.x) + trait / 2f + 3),
								(int) (-ech * (y - orig.y) - ic.getHeight(null) / 2f),
								null);
						break;
					case 4: // bas droit
						g
								.drawImage(ic, (int) (ech * (x - orig.x) + trait / 2f + 3),
										(int) (-ech * (y - orig.y) + trait / 2f + 3), null);
						break;
					case 5: // bas
						g.drawImage(ic, (int) (ech * (x - orig.x) - ic.getWidth(null) / 2f),
								(int) (-ech * (y - orig.y) + trait / 2f + 3), null);
						break;
					case 6: // bas gauche
						g.drawImage(ic,
								(int) (ech * (x - orig.x) - ic.getWidth(null) - trait / 2f - 3),
								(int) (-ech * (y - orig.y) + trait / 2f + 3), null);

						break;
					case 7: // gauche
						g.drawImage(ic,
								(int) (ech * (x - orig.x) - ic.getWidth(null) - trait / 2f - 3),
								(int) (-ech * (y - orig.y) - ic.getHeight(null) / 2f), null);
						break;
					case 8: // haut gauche
						g.drawImage(ic,
								(int) (ech * (x - orig.x) - ic.getWidth(null) - trait / 2f - 3),
								(int) (-ech * (y - orig.y) - ic.getHeight(null) - trait / 2f - 3),
								null);
						break;
					default:
						g.drawImage(ic, (int) (ech * (x - orig.x) - ic.getWidth(null) / 2f),
								(int) (-ech * (y - orig.y) - ic.getHeight(null) / 2f), null);
						break;
					}
				}
			}
		}
	}

	/**
	 * Graphics2D variant in which the current transform already maps map units to pixels, so only
	 * the inverse X scale is needed to keep the disc trait pixels wide.
	 */
	@Override
	public final void dessine(Graphics2D g2d, Rectangle2D.Float aire, Color coulfond,
			Color coulcont, int trait, Image ic, int nbic, int posic) {
		if (visible) {
			// ech is map units per pixel. A transform with scaleX 4 gives 0.25, so trait 8 yields
			// a disc 2 map units across, which the transform turns back into 8 pixels.
			double ech = 1 / g2d.getTransform().getScaleX();
			Ellipse2D.Double elg = new Ellipse2D.Double(x - trait / 2d * ech, y - trait / 2d
					* ech, trait * ech, trait * ech);
			// Test d'intersection avec l'aire de dessin ?
			if (elg.intersects(aire)) {
				// Dessin du cercle de remplissage
				g2d.setColor(coulfond);
				g2d.fill(elg);
				// Dessin du contour
				g2d.setColor(coulcont);
				// A stroke ech map units wide renders one pixel wide at this scale.
				g2d.setStroke(new BasicStroke((float) ech));
				g2d.draw(elg);

				// Affichage de l'icone associé a l'entité
				if (ic != null) {
					// Saves the map transform, projects the point to pixel coordinates in sg, and
					// resets to the identity so the icon is drawn at its native pixel size. The
					// saved transform is restored afterwards so later drawing on g2d stays in map
					// units.
					AffineTransform oat = g2d.getTransform();
					// Coordonnées écran
					java.awt.geom.Point2D.Float sg = new Point2D.Float();
					g2d.getTransform().transform(new Point2D.Float(x, y), sg);
					g2d.setTransform(new AffineTransform());

					switch (posic) {
					case 0: // centre
						g2d.drawImage(ic, (int) (sg.x - ic.getWidth(null) / 2f),
								(int) (sg.y - ic.getHeight(null) / 2f), null);
						break;
					case 1: // haut
						g2d.drawImage(ic, (int) (sg.x - ic.getWidth(null) / 2f), (int) (sg.y
								- ic.getHeight(null) - trait / 2f - 3), null);
						break;
					case 2: // haut droit
						g2d.drawImage(ic, (int) (sg.x + trait / 2f + 3), (int) (sg.y
								- ic.getHeight(null) - trait / 2f - 3), null);
						break;
					case 3: // droit
						g2d.drawImage(ic, (int) (sg.x + trait / 2f + 3), (int) (sg.y
								- ic.getHeight(null) / 2f), null);
						break;
					case 4: // bas droit
						g2d.drawImage(ic, (int) (sg.x + trait / 2f + 3), (int) (sg.y + trait / 2f + 3),
								null);
						break;
					case 5: // bas
						g2d.drawImage(ic, (int) (sg.x - ic.getWidth(null) / 2f), (int) (sg.y + trait / 2f + 3),
								null);
						break;
					case 6: // bas gauche
						g2d
								.drawImage(ic,
										(int) (sg.x - ic.getWidth(null) - trait / 2f - 3),
										(int) (sg.y + trait / 2f + 3), null);

						break;
					case 7: // gauche
						g2d.drawImage(ic, (int) (sg.x - ic.getWidth(null) - trait / 2f - 3),
								(int) (sg.y - ic.getHeight(null) / 2f), null);
						break;
					case 8: // haut gauche
						g2d.drawImage(ic, (int) (sg.x - ic.getWidth(null) - trait / 2f - 3),
								(int) (sg.y - ic.getHeight(null) - trait / 2f - 3), null);
						break;
					default:
						g2d.drawImage(ic, (int) (sg.x - ic.getWidth(null) / 2f), (int) (sg.y
								- ic.getHeight(null) / 2f), null);
						break;
					}
					g2d.setTransform(oat);
				}
			}
		}
	}

	/**
	 * Hand-projected variant that adds a text label; the disc and icon are painted exactly as in
	 * the overload without a label. lib must be non-null because equals is called on it directly,
	 * and an empty string skips the label.
	 */
	@Override
	public final void dessine(Graphics g, double ech, Point2D.Float orig, Rectangle2D.Float aire,
			Color coulfond, Color coulcont, int trait, boolean chevauchement, Image ic, int nbic, int posic,
			String lib, int nblib, int poslib, Font fontlib, Color colorlib) {
		if (visible) {
			// Test d'intersection avec l'aire de dessin ?
			if (geo.intersects(aire.x, aire.y, aire.width, aire.height)) {
				// Dessin du cercle de remplissage
				g.setColor(coulfond);
				g.fillOval((int) (ech * (x - orig.x)) - trait / 2, (int) (-ech
						* (y - orig.y)) - trait / 2, trait, trait);
				// Dessin du contour
				g.setColor(coulcont);
				g.drawOval((int) (ech * (x - orig.x)) - trait / 2, (int) (-ech
						* (y - orig.y)) - trait / 2, trait, trait);

				// Affichage de l'icone associé à l'entité
				if (ic != null) {
					switch (posic) {
					case 0: // centre
						g.drawImage(ic, (int) (ech * (x - orig.x) - ic.getWidth(null) / 2f),
								(int) (-ech * (y - orig.y) - ic.getHeight(null) / 2f), null);
						break;
					case 1: // haut
						g.drawImage(ic, (int) (ech * (x - orig.x) - ic.getWidth(null) / 2f),
								(int) (-ech * (y - orig.y) - ic.getHeight(null) - trait / 2f - 3), null);
						break;
					case 2: // haut droit
						g.drawImage(ic, (int) (ech * (x - orig.x) + trait / 2f + 3), (int) (-ech
								* (y - orig.y) - ic.getHeight(null) - trait / 2f - 3), null);
						break;
					case 3: // droit
						g.drawImage(ic, (int) (ech * (x - orig.x) + trait / 2f + 3), (int) (-ech
								* (y - orig.y) - ic.getHeight(null) / 2f), null);
						break;
					case 4: // bas droit
						g.drawImage(ic, (int) (ech * (x - orig.x) + trait / 2f + 3), (int) (-ech
								* (y - orig.y) + trait / 2f + 3), null);
						break;
					case 5: // bas
						g.drawImage(ic, (int) (ech * (x - orig.x) - ic.getWidth(null) / 2f),
								(int) (-ech * (y - orig.y) + trait / 2f + 3), null);
						break;
					case 6: // bas gauche
						g.drawImage(ic, (int) (ech * (x - orig.x) - ic.getWidth(null) - trait / 2f - 3),
								(int) (-ech * (y - orig.y) + trait / 2f + 3), null);
						break;
					case 7: // gauche
						g.drawImage(ic, (int) (ech * (x - orig.x) - ic.getWidth(null) - trait / 2f - 3),
								(int) (-ech * (y - orig.y) - ic.getHeight(null) / 2f), null);
						break;
					case 8: // haut gauche
						g.drawImage(ic,
								(int) (ech * (x - orig.x) - ic.getWidth(null) - trait / 2f - 3),
								(int) (-ech * (y - orig.y) - ic.getHeight(null) - trait / 2f - 3),
								null);
						break;
					default:
						g.drawImage(ic, (int) (ech * (x - orig.x) - ic.getWidth(null) / 2f),
								(int) (-ech * (y - orig.y) - ic.getHeight(null) / 2f), null);
						break;
					}
				}

				// h is getFontMetrics().getHeight(), the full line height including leading,
				// whereas the Graphics2D overloads use the height of the string's bounds.
				if (!lib.equals("")) {
					g.setFont(fontlib);
					g.setColor(colorlib);
					int l = g.getFontMetrics().stringWidth(lib);
					int h = g.getFontMetrics().getHeight();
					// drawString anchors at the left end of the baseline. Centre, droit and gauche
					// put the baseline h/2 below the point to centre the text vertically, upper
					// positions put it trait/2 + 2 pixels above the point, and lower positions put
					// it trait/2 + h below. Example: point at (50, 40), trait 6, l 30 and h 12
					// give (35, 46) for centre and (35, 55) for bas.
					switch (poslib) {
					case 0: // centre
						g.drawString(lib, (int) (ech * (x - orig.x) - l / 2f),
								(int) (-ech * (y - orig.y) + h / 2f));
						break;
					case 1: // haut
						g.drawString(lib, (int) (ech * (x - orig.x) - l / 2f),
								(int) (-ech * (y - orig.y) - trait / 2f - 2));
						break;
					case 2: // haut droit
						g.drawString(lib, (int) (ech * (x - orig.x) + trait / 2f + 3),
								(int) (-ech * (y - orig.y) - trait / 2f - 2));
						break;
					case 3: // droit
						g.drawString(lib, (int) (ech * (x - orig.x) + trait / 2f + 3),
								(int) (-ech * (y - orig.y) + h / 2f));
						break;
					case 4: // bas droit
						g.drawString(lib, (int) (ech * (x - orig.x) + trait / 2f + 3),
								(int) (-ech * (y - orig.y) + trait / 2f + h));
						break;
					case 5: // bas
						g.drawString(lib, (int) (ech * (x - orig.x) - l / 2f),
								(int) (-ech * (y - orig.y) + trait / 2f + h));
						break;
					case 6: // bas gauche
						g.drawString(lib, (int) (ech * (x - orig.x) - l - trait / 2f - 3),
								(int) (-ech * (y - orig.y) + trait / 2f + h));
						break;
					case 7: // gauche
						g.drawString(lib, (int) (ech * (x - orig.x) - l - trait / 2f - 3),
								(int) (-ech * (y - orig.y) + h / 2f));
						break;
					case 8: // haut gauche
						g.drawString(lib, (int) (ech * (x - orig.x) - l - trait / 2f - 3),
								(int) (-ech * (y - orig.y) - trait / 2f - 2));
						break;
					default:
						g.drawString(lib, (int) (ech * (x - orig.x) - l / 2f),
								(int) (-ech * (y - orig.y) + h / 2f));
						break;
					}
				}
			}
		}
	}

	/**
	 * Collision-aware Graphics2D variant for a single drawing area. It first refreshes the label
	 * and icon boxes in map coordinates, then paints if the disc or either box intersects aire,
	 * and finally draws the icon and the label unless they overlap those of entities in geos
	 * already marked as displayed.
	 */
	@Override
	public void dessine(Graphics2D graphics2d, Rectangle2D.Float aire,
			Color coulfond, Color coulcont, int trait, int traitContour, boolean chevauchement, Image ic, int nbic,
			int posic, String lib, int nblib, int poslib, Font fontlib, Color colorlib,
			String[] tabEtiquettes, EntGeo[] geos) {

		if (visible) {

			// Map units per pixel, as in the simpler Graphics2D overload; it converts pixel sizes
			// such as trait and traitContour into map-unit ellipse and stroke widths.
			double ech = 1 / graphics2d.getTransform().getScaleX();
			Point etiquettePositionEcran = null;

			Ellipse2D.Double double1 = new Ellipse2D.Double(x - trait / 2d * ech, y - trait / 2d
					* ech, trait * ech, trait * ech);

			// Mise à jour des differentes boudingBox (icone et etiquette)
			if ((ic != null) || (!lib.equals(""))) {
				// The boxes are rebuilt only when ech differs from the inherited echelle field;
				// otherwise the previously stored etiquetteBounds and iconeBounds are kept.
				if ((lib != null) && (!lib.equals("")) && (ech != echelle)) {
					// MAJ etiquette
					graphics2d.setFont(fontlib);
					// Measures the text under an identity transform so its width and height are in
					// screen pixels rather than scaled by the map transform. The map transform is
					// put back before the point is projected.
					AffineTransform oat = graphics2d.getTransform();
					graphics2d.setTransform(new AffineTransform());

					int libelleHeight = (int) graphics2d.getFontMetrics().getStringBounds(lib, graphics2d).getHeight();
					int libelleWidth = graphics2d.getFontMetrics().stringWidth(lib);
					graphics2d.setTransform(oat);
					java.awt.geom.Point2D.Float origine = new Point2D.Float();
					graphics2d.getTransform().transform(new Point2D.Float(x, y), origine);
					etiquettePositionEcran = calculerPositionEtiquette(graphics2d, trait, lib,
							poslib, origine, libelleWidth, libelleHeight);

					// The corners of the label's pixel box are converted to map coordinates
					// through the singleton's getPointInReel. The box height is coinHautGauche.y
					// minus dimension.y, which is positive when that conversion makes map y grow
					// as screen y shrinks.
					java.awt.geom.Point2D.Float coinHautGauche = InformationCartographiqueSingleton
							.getInformations().getPointInReel(etiquettePositionEcran.x,
									etiquettePositionEcran.y);
					java.awt.geom.Point2D.Float dimension = InformationCartographiqueSingleton
							.getInformations().getPointInReel(etiquettePositionEcran.x + libelleWidth,
									etiquettePositionEcran.y + libelleHeight);

					java.awt.geom.Point2D.Float p = InformationCartographiqueSingleton
							.getInformations().getPointInReel(etiquettePositionEcran.x,
									etiquettePositionEcran.y);
					// The label anchor in map units, truncated to int, is stored alongside the
					// box.
					etiquettePositionReelle = new Point((int) p.x, (int) p.y);
					etiquetteBounds = new Rectangle((int) coinHautGauche.x, (int) coinHautGauche.y,
							(int) (dimension.x - coinHautGauche.x), (int) (coinHautGauche.y - dimension.y));
				}

				// MAJ icone
				if ((ic != null) && (ech != echelle)) {

					java.awt.geom.Point2D.Float origine = new Point2D.Float();
					graphics2d.getTransform().transform(new Point2D.Float(x, y), origine);
					Point positionIcone = calculerPositionIcone(origine, ic, posic, trait);
					java.awt.geom.Point2D.Float coinHautGauche = InformationCartographiqueSingleton
							.getInformations().getPointInReel(positionIcone.x, positionIcone.y);
					java.awt.geom.Point2D.Float dimension = InformationCartographiqueSingleton
							.getInformations().getPointInReel(positionIcone.x + ic.getWidth(null),
									positionIcone.y + ic.getHeight(null));

					java.awt.geom.Point2D.Float p = InformationCartographiqueSingleton
							.getInformations().getPointInReel(positionIcone.x, positionIcone.y);
					iconePositionReelle = new Point((int) p.x, (int) p.y);
					// The rectangle's y is coinHautGauche.y minus the height, which is the lower
					// map y of the two corners, so the box spans upward from dimension.y. Example:
					// corners at map y 500 and 480 give y 480 and height 20. etiquetteBounds
					// instead keeps the top corner itself as y.
					iconeBounds = new Rectangle((int) coinHautGauche.x, (int) coinHautGauche.y
							- (int) (coinHautGauche.y - dimension.y),
							(int) (dimension.x - coinHautGauche.x),
							(int) (coinHautGauche.y - dimension.y));
				}
			}

			// Test d'intersection avec l'aire de dessin ?
			if (aAfficher(double1, aire)
					|| ((etiquetteBounds != null) && (etiquetteBounds.intersects(aire)))
					|| (iconeBounds != null) && (iconeBounds.intersects(aire))) {

				// Reached when the disc, the label box or the icon box touches aire, so a point
				// just outside the area is still painted when its label or icon reaches in. A
				// point counts as selected only when both estSelectionne and estCoucheSelectionnee
				// are set; it then gets a red outline 6 pixels thicker than traitContour.
				graphics2d.setColor(((estSelectionne && estCoucheSelectionnee) ? Color.red : coulcont));
				graphics2d.setStroke(new BasicStroke((float) ech
						* (traitContour + ((estSelectionne && estCoucheSelectionnee) ? 6 : 0))));

				// Dessin du contour
				try {
					// The outline is stroked before the fill, so the fill covers the inner half of
					// the stroke and only the outer half stays visible; swapping the two steps
					// would show the full stroke over the disc. Any exception from draw is logged
					// at debug level and painting continues.
					graphics2d.draw(double1);
				}
				catch (Exception e) {
					logger.debug(e);
				}

				// Dessin du cercle de remplissage
				graphics2d.setColor(coulfond);
				graphics2d.fill(double1);

				if ((ic != null) || (!lib.equals(""))) {
					AffineTransform oat = graphics2d.getTransform();
					// Coordonnées écran
					java.awt.geom.Point2D.Float sg = new Point2D.Float();
					graphics2d.getTransform().transform(new Point2D.Float(x, y), sg);
					graphics2d.setTransform(new AffineTransform());

					if (ic != null) {
						// When chevauchement is false, overlaps are refused: the icon is skipped
						// if chevauchementImage finds that iconeBounds intersects the box of an
						// icon another point has already displayed. When it is true, the icon is
						// always drawn.
						if ((!chevauchement)
								&& (chevauchementImage(oat, this, geos, ic, aire, sg, trait / 2d * ech, trait
										* ech))) {
							graphics2d.setTransform(oat);
						}
						else {
							Point positionIcone = calculerPositionIcone(sg, ic, posic, trait);
							graphics2d.drawImage(ic, positionIcone.x, positionIcone.y, null);
						}
					}

					graphics2d.setTransform(new AffineTransform());

					if (!lib.equals("")) {
						graphics2d.setFont(fontlib);
						graphics2d.setColor((estSelectionne && estCoucheSelectionnee) ? Color.red
								: colorlib);
						// EtiquetteIntersec runs under the map transform, and then the identity is
						// set again so the string lands at the pixel position computed earlier.
						graphics2d.setTransform(oat);
						if (!EtiquetteIntersec(etiquettePositionEcran.x, etiquettePositionEcran.y,
								geos, tabEtiquettes, lib, graphics2d, poslib, aire, sg, ech, trait)) {
							graphics2d.setTransform(new AffineTransform());
							graphics2d.drawString(lib, etiquettePositionEcran.x,
									etiquettePositionEcran.y);
						}
					}
					// Restores the saved transform so graphics2d is left in map units for the next
					// entity.
					graphics2d.setTransform(oat);
				}
			}
		}
	}

	/**
	 * Single-area visibility test: true when the disc intersects aire.
	 */
	private boolean aAfficher(Ellipse2D.Double ellipse, Rectangle2D.Float aire) {
		if (ellipse.intersects(aire)) {
			return true;
		}
		return false;
	}

	/**
	 * Walks geos for another EntGeoP (memeEntite must return false) that has been processed
	 * (dejaTraiter) and has displayed its icon (iconeAffichee), and whose disc, rebuilt from diff
	 * and rayon, intersects aire or has its corner inside it. Returns true at the first such point
	 * whose iconeBounds intersects this point's iconeBounds; entries that are not EntGeoP are
	 * skipped. The callers pass diff and rayon as the disc's half-width and width in map units.
	 */
	private boolean chevauchementImage(AffineTransform affinetransform, EntGeoP geoP, EntGeo[] geos, Image ic,
			Rectangle2D aire, Point2D.Float orig, double diff, double rayon) {
		for (int g = 0; g < geos.length; g++) {
			if (geos[g] instanceof EntGeoP && !memeEntite(geos[g])) {
				EntGeoP ent = (EntGeoP) geos[g];
				Ellipse2D.Double ellipse = new Ellipse2D.Double(ent.x - diff, ent.y - diff, rayon, rayon);

				if (ent.dejaTraiter && ent.iconeAffichee
						&& (ellipse.intersects(aire) || aire.contains(new Point2D.Double(ent.x - diff,
								ent.y - diff)))) {

					Point2D.Float pNx = new Point2D.Float();
					affinetransform.transform(new Point2D.Float(ent.x, ent.y), pNx);

					if (iconeBounds.intersects(ent.iconeBounds)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Label collision test for one area. Returns true as soon as another entity in tabEnt that has
	 * been processed, has displayed its label, and whose disc touches aire has an etiquetteBounds
	 * that overlaps this point's etiquetteBounds. Every element of tabEnt is cast to EntGeoP, so
	 * the array must hold only points.
	 */
	private boolean EtiquetteIntersec(int cX, int cY, EntGeo[] tabEnt,
			String[] tabEtiquette, String libelle, Graphics2D graphics2d, int pos, Rectangle2D.Float aire,
			Point2D.Float orig, double ech, int trait) {
		boolean ret = false;
		int jwidth = graphics2d.getFontMetrics().stringWidth(libelle);
		int kheigth = (int) graphics2d.getFontMetrics().getStringBounds(libelle, graphics2d).getHeight();
		Rectangle boundingetiquette = new Rectangle(cX, cY - kheigth
				+ graphics2d.getFontMetrics().getDescent(), jwidth, kheigth);

		for (int i = 0; i < tabEnt.length; i++) {
			// The disc is rebuilt with this point's trait and ech, so every entity is tested as a
			// disc of this point's size.
			Ellipse2D.Double ellipse = new Ellipse2D.Double(((EntGeoP) tabEnt[i]).x
					- trait / 2d * ech, ((EntGeoP) tabEnt[i]).y - trait / 2d * ech, trait * ech, trait
					* ech);
			EntGeoP e = (EntGeoP) tabEnt[i];
			if (e != this && e.dejaTraiter && e.etiquetteAffichee
					&& (ellipse.intersects(aire.getX(), aire.getY(), aire.getWidth(), aire
							.getHeight()) || aire.contains(new Point2D.Double(ellipse.x, ellipse.y)))) {
				Point2D.Float p1 = new Point2D.Float();
				graphics2d.getTransform().transform(
						new Point2D.Float(((EntGeoP) tabEnt[i]).x, ((EntGeoP) tabEnt[i]).y), p1);
				// A collision is any overlap or nesting between the two stored boxes, checked in
				// both directions.
				if (etiquetteBounds.intersects(e.etiquetteBounds)
						|| e.etiquetteBounds.intersects(etiquetteBounds)
						|| etiquetteBounds.contains(e.etiquetteBounds)
						|| e.etiquetteBounds.contains(etiquetteBounds)) {
					ret = true;
					return ret;
				}
			}
		}
		return ret;
	}

	/**
	 * Returns the left end of the label's baseline in pixels, as drawString expects, for a point
	 * already projected to p. Horizontal offsets match the icon layout (trait/2 + 3 pixels clear
	 * of the disc), and centred rows put the baseline fontHeight/2 below the point. Example: p
	 * (100, 50), trait 8, width 40 and height 12 give (80, 56) for centre, (107, 56) for droit and
	 * (80, 66) for bas.
	 */
	private Point calculerPositionEtiquette(Graphics2D g, int trait, String libelle,
			int pos, Point2D.Float p, int fontWidth, int fontHeight) {

		Point position = null;
		switch (pos) {
		case 0: // centre
			position = new Point((int) (p.x - fontWidth / 2f),
					(int) (p.y + fontHeight / 2f));
			break;
		case 1: // haut
			// The haut case lifts the baseline 10 pixels more than haut droit and haut gauche: p
			// (100, 50) with trait 8 gives y 34 here instead of 44.
			position = new Point((int) (p.x - fontWidth / 2f), (int) (p.y - trait / 2f - 2 - 10f));
			break;
		case 2: // haut droit
			position = new Point((int) (p.x + trait / 2f + 3), (int) (p.y - trait / 2f - 2));
			break;
		case 3: // droit
			position = new Point((int) (p.x + trait / 2f + 3),
					(int) (p.y + fontHeight / 2f));
			break;
		case 4: // bas droit
			position = new Point((int) (p.x + trait / 2f + 3),
					(int) (p.y + trait / 2f + fontHeight));
			break;
		case 5: // bas
			position = new Point((int) (p.x - fontWidth / 2f),
					(int) (p.y + trait / 2f + fontHeight));
			break;
		case 6: // bas gauche
			position = new Point((int) (p.x - fontWidth - trait / 2f - 3),
					(int) (p.y + trait / 2f + fontHeight));

			break;
		case 7: // gauche
			position = new Point((int) (p.x - fontWidth - trait / 2f - 3),
					(int) (p.y + fontHeight / 2f));
			break;
		case 8: // haut gauche
			position = new Point((int) (p.x - fontWidth - trait / 2f - 3),
					(int) (p.y - trait / 2f - 2));
			break;
		default:
			position = new Point((int) (p.x - fontWidth / 2f),
					(int) (p.y + fontHeight / 2f));

			break;
		}

		return position;
	}

	/**
	 * Map-unit counterpart of calculerPositionEtiquette: each pixel offset is multiplied by ech,
	 * the map units per pixel read from the transform, before it is added to p. The results are
	 * truncated to int, so sub-unit precision is lost at fine scales.
	 */
	private Point calculerPositionEtiquetteReelle(Graphics2D g, int trait, String libelle, int pos,
			Point2D.Float p, int fontWidth, int fontHeight) {

		Point position = null;
		double ech = 1 / g.getTransform().getScaleX();
		switch (pos) {
		case 0: // centre
			position = new Point(

					(int) (p.x - (float) fontWidth * ech / 2),
					(int) (p.y + (float) fontHeight * ech / 2));
			break;
		case 1: // haut
			position = new Point((int) (p.x - (float) fontWidth * ech / 2),

					(int) (p.y - ((trait / 2f) - 2) * ech));
			break;
		case 2: // haut droit
			position = new Point((int) (p.x + (trait / 2f + 3) * ech),

					(int) (p.y - ((trait / 2f) - 2) * ech));
			break;
		case 3: // droit
			position = new Point((int) (p.x + (trait / 2f + 3) * ech),
					(int) (p.y + (float) fontHeight * ech / 2));
			break;
		case 4: // bas droit
			position = new Point((int) (p.x + (trait / 2f + 3) * ech),
					(int) (p.y + (trait / 2f + fontHeight) * ech));
			break;
		case 5: // bas
			position = new Point((int) (p.x - (float) fontWidth * ech / 2),
					(int) (p.y + (trait / 2f + fontHeight) * ech));
			break;
		case 6: // bas gauche
			position = new Point((int) (p.x - (fontWidth - (trait / 2f - 3)) * ech),
					(int) (p.y + (trait / 2f + fontHeight) * ech));

			break;
		case 7: // gauche
			position = new Point((int) (p.x - (fontWidth - (trait / 2f - 3)) * ech),
					(int) (p.y + (float) fontHeight * ech / 2));
			break;
		case 8: // haut gauche
			position = new Point((int) (p.x - (fontWidth - (trait / 2f - 3)) * ech),

			(int) (p.y - ((trait / 2f) - 2) * ech));
			break;
		default:
			position = new Point((int) (p.x - (float) fontWidth * ech / 2),

			(int) (p.y + (float) fontHeight * ech / 2));
			break;
		}

		return position;
	}

	/**
	 * Builds a label box anchored at orig. Its top edge lies below orig.y by the text height plus
	 * the descent, both scaled by the singleton's getEchelle(), and its width and height are the
	 * measured pixel sizes times that scale.
	 */
	private Rectangle etiquetteBoundingBox(String libelle, Graphics2D graphics2d, Point orig) {

		int jwidth = (int) graphics2d.getFontMetrics().getStringBounds(libelle, graphics2d).getWidth();
		int kheigth = (int) graphics2d.getFontMetrics().getStringBounds(libelle, graphics2d)
				.getHeight();

		double ech = InformationCartographiqueSingleton.getInformations().getEchelle();

		Rectangle rect = new Rectangle(

				orig.x,
				(int) (orig.y - (kheigth + graphics2d.getFontMetrics().getDescent()) * ech),
				(int) (jwidth * ech),
				(int) (kheigth * ech));
		return rect;
	}

	/**
	 * Returns the icon's top-left pixel for drawImage, given the projected point. Example: origine
	 * (100, 50), a 16x16 icon and trait 8 give (92, 42) for centre, (92, 27) for haut, (107, 42)
	 * for droit and (107, 57) for bas droit. Offsets keep the icon 3 pixels clear of a disc of
	 * radius trait/2, and unknown codes fall back to centre.
	 */
	private Point calculerPositionIcone(Point2D.Float origine, Image ic, int posic, int trait) {
		Point position = null;
		switch (posic) {
		case 0: // centre
			position = new Point((int) (origine.x - ic.getWidth(null) / 2f),
					(int) (origine.y - ic.getHeight(null) / 2f));
			break;
		case 1: // haut
			position = new Point((int) (origine.x - ic.getWidth(null) / 2f),
					(int) (origine.y - ic.getHeight(null) - trait / 2f - 3));
			break;
		case 2: // haut droit
			position = new Point((int) (origine.x + trait / 2f + 3),
					(int) (origine.y - ic.getHeight(null) - trait / 2f - 3));
			break;
		case 3: // droit
			position = new Point((int) (origine.x + trait / 2f + 3),
					(int) (origine.y - ic.getHeight(null) / 2f));
			break;
		case 4: // bas droit
			position = new Point((int) (origine.x + trait / 2f + 3),
					(int) (origine.y + trait / 2f + 3));
			break;
		case 5: // bas
			position = new Point((int) (origine.x - ic.getWidth(null) / 2f),
					(int) (origine.y + trait / 2f + 3));
			break;
		case 6: // bas gauche
			position = new Point((int) (origine.x - ic.getWidth(null) - trait / 2f - 3),
					(int) (origine.y + trait / 2f + 3));

			break;
		case 7: // gauche
			position = new Point((int) (origine.x - ic.getWidth(null) - trait / 2f - 3),
					(int) (origine.y - ic.getHeight(null) / 2f));
			break;
		case 8: // haut gauche
			position = new Point((int) (origine.x - ic.getWidth(null) - trait / 2f - 3),
					(int) (origine.y - ic.getHeight(null) - trait / 2f - 3));
			break;
		default:
			position = new Point((int) (origine.x - ic.getWidth(null) / 2f),
					(int) (origine.y - ic.getHeight(null) / 2f));
			break;
		}
		return position;
	}

	/**
	 * Retourne la position de l'icône selon l'échelle cartographique courante.
	 */
	private Point calculerPositionIconeReelle(Graphics2D g, Point2D.Float origine, Image ic, int posic,
			int trait) {
		Point position = null;
		// getEchelle() scales only the centre and haut offsets; cases 2 to 8 and the default
		// compute the same pixel offsets as calculerPositionIcone.
		double ech = InformationCartographiqueSingleton.getInformations().getEchelle();
		switch (posic) {
		case 0: // centre
			position = new Point((int) (origine.x - (float) ic.getWidth(null) * ech / 2f),
					(int) (origine.y - (float) ic.getHeight(null) * ech / 2f));
			break;
		case 1: // haut
			position = new Point((int) (origine.x - (float) ic.getWidth(null) * ech / 2f),
					(int) (origine.y + (ic.getHeight(null) - trait / 2f - 3) * ech));
			break;
		case 2: // haut droit
			position = new Point((int) (origine.x + trait / 2f + 3),
					(int) (origine.y - ic.getHeight(null) - trait / 2f - 3));
			break;
		case 3: // droit
			position = new Point((int) (origine.x + trait / 2f + 3),
					(int) (origine.y - ic.getHeight(null) / 2f));
			break;
		case 4: // bas droit
			position = new Point((int) (origine.x + trait / 2f + 3),
					(int) (origine.y + trait / 2f + 3));
			break;
		case 5: // bas
			position = new Point((int) (origine.x - ic.getWidth(null) / 2f),
					(int) (origine.y + trait / 2f + 3));
			break;
		case 6: // bas gauche
			position = new Point((int) (origine.x - ic.getWidth(null) - trait / 2f - 3),
					(int) (origine.y + trait / 2f + 3));

			break;
		case 7: // gauche
			position = new Point((int) (origine.x - ic.getWidth(null) - trait / 2f - 3),
					(int) (origine.y - ic.getHeight(null) / 2f));
			break;
		case 8: // haut gauche
			position = new Point((int) (origine.x - ic.getWidth(null) - trait / 2f - 3),
					(int) (origine.y - ic.getHeight(null) - trait / 2f - 3));
			break;
		default:
			position = new Point((int) (origine.x - ic.getWidth(null) / 2f),
					(int) (origine.y - ic.getHeight(null) / 2f));
			break;
		}
		return position;
	}

	/**
	 * Icon box with its corner at orig and its pixel size multiplied by the singleton's
	 * getEchelle().
	 */
	private Rectangle iconeBoundingBox(Image ic, Graphics2D graphics2d, Point orig) {

		int jwidth = ic.getWidth(null);
		int kheigth = ic.getHeight(null);
		double ech = InformationCartographiqueSingleton.getInformations().getEchelle();

		return new Rectangle(orig.x

		, orig.y,
				(int) (jwidth * ech), (int) (kheigth * ech));
	}

	/**
	 * Graphics2D variant without collision handling. The disc is painted when it intersects the
	 * area passed as orig, with the same selection styling as the collision-aware overloads, and
	 * the icon and label are always drawn at their nine-position offsets.
	 */
	@Override
	public final void dessine(Graphics2D graphics2d, Rectangle2D.Float orig, Color coulfond,
			Color coulcont, int trait, int traitContour, Image ic, int nbic, int posic, String lib, int nblib,
			int poslib, Font fontlib, Color colorlib) {
		if (visible) {
			double ech = 1 / graphics2d.getTransform().getScaleX();

			Ellipse2D.Double double1 = new Ellipse2D.Double(x - trait / 2d * ech, y - trait / 2d
					* ech, trait * ech, trait * ech);

			// Test d'intersection avec l'aire de dessin ?
			if (double1.intersects(orig)) {
				graphics2d.setColor(((estSelectionne && estCoucheSelectionnee) ? Color.red
						: coulcont));
				graphics2d.setStroke(new BasicStroke((float) ech
						* (traitContour + ((estSelectionne && estCoucheSelectionnee) ? 6 : 0))));

				// Dessin du contour
				try {
					graphics2d.draw(double1);
				}
				catch (Exception e) {
					logger.debug(e);
				}

				// Dessin du cercle de remplissage
				graphics2d.setColor(coulfond);
				graphics2d.fill(double1);

				if ((ic != null) || (lib != null && !lib.equals(""))) {
					AffineTransform oat = graphics2d.getTransform();
					// Coordonnées écran
					java.awt.geom.Point2D.Float sg = new Point2D.Float();
					graphics2d.getTransform().transform(new Point2D.Float(x, y), sg);
					graphics2d.setTransform(new AffineTransform());

					if (ic != null) {
						switch (posic) {
						case 0: // centre
							graphics2d.drawImage(ic, (int) (sg.x - ic.getWidth(null) / 2f),
									(int) (sg.y - ic.getHeight(null) / 2f), null);
							break;
						case 1: // haut
							graphics2d.drawImage(ic, (int) (sg.x - ic.getWidth(null) / 2f),
									(int) (sg.y - ic.getHeight(null) - trait / 2f - 3), null);
							break;
						case 2: // haut droit
							graphics2d.drawImage(ic, (int) (sg.x + trait / 2f + 3), (int) (sg.y
									- ic.getHeight(null) - trait / 2f - 3), null);
							break;
						case 3: // droit
							graphics2d.drawImage(ic, (int) (sg.x + trait / 2f + 3), (int) (sg.y
									- ic.getHeight(null) / 2f), null);
							break;
						case 4: // bas droit
							graphics2d.drawImage(ic, (int) (sg.x + trait / 2f + 3),
									(int) (sg.y + trait / 2f + 3), null);
							break;
						case 5: // bas
							graphics2d.drawImage(ic, (int) (sg.x - ic.getWidth(null) / 2f),
									(int) (sg.y + trait / 2f + 3), null);
							break;
						case 6: // bas gauche
							graphics2d.drawImage(ic, (int) (sg.x - ic.getWidth(null) - trait / 2f - 3),
									(int) (sg.y + trait / 2f + 3), null);

							break;
						case 7: // gauche
							graphics2d.drawImage(ic,
									(int) (sg.x - ic.getWidth(null) - trait / 2f - 3),
									(int) (sg.y - ic.getHeight(null) / 2f), null);
							break;
						case 8: // haut gauche
							graphics2d.drawImage(ic,
									(int) (sg.x - ic.getWidth(null) - trait / 2f - 3),
									(int) (sg.y - ic.getHeight(null) - trait / 2f - 3), null);
							break;
						default:
							graphics2d.drawImage(ic, (int) (sg.x - ic.getWidth(null) / 2f),
									(int) (sg.y - ic.getHeight(null) / 2f), null);
							break;
						}
					}

					if (!lib.equals("")) {
						graphics2d.setFont(fontlib);
						graphics2d.setColor(colorlib);
						int l = graphics2d.getFontMetrics().stringWidth(lib);
						// h is the height of the string's bounds measured under the identity
						// transform, so it is in pixels; centre, droit and gauche put the baseline
						// h/2 below the point.
						int h = (int) graphics2d.getFontMetrics().getStringBounds(lib, graphics2d)
								.getHeight();
						switch (poslib) {
						case 0: // centre
							graphics2d.drawString(lib, (int) (sg.x - l / 2f), (int) (sg.y + h / 2f));
							break;
						case 1: // haut
							graphics2d.drawString(lib, (int) (sg.x - l / 2f), (int) (sg.y
									- trait / 2f - 2));
							break;
						case 2: // haut droit
							graphics2d.drawString(lib, (int) (sg.x + trait / 2f + 3), (int) (sg.y
									- trait / 2f - 2));
							break;
						case 3: // droit
							graphics2d.drawString(lib, (int) (sg.x + trait / 2f + 3),
									(int) (sg.y + h / 2f));
							break;
						case 4: // bas droit
							graphics2d.drawString(lib, (int) (sg.x + trait / 2f + 3),
									(int) (sg.y + trait / 2f + h));
							break;
						case 5: // bas
							graphics2d.drawString(lib, (int) (sg.x - l / 2f), (int) (sg.y
									+ trait / 2f + h));
							break;
						case 6: // bas gauche
							graphics2d.drawString(lib, (int) (sg.x - l - trait / 2f - 3),
									(int) (sg.y + trait / 2f + h));
							break;
						case 7: // gauche
							graphics2d
									.drawString(lib, (int) (sg.x - l - trait / 2f - 3), (int) (sg.y + h / 2f));
							break;
						case 8: // haut gauche
							graphics2d.drawString(lib, (int) (sg.x - l - trait / 2f - 3),
									(int) (sg.y - trait / 2f - 2));
							break;
						default:
							graphics2d.drawString(lib, (int) (sg.x - l / 2f), (int) (sg.y + h / 2f));
							break;
						}
					}
					graphics2d.setTransform(oat);
				}
			}
		}
	}

	@Override
	public final void dessineSymbole(Graphics2D graphics2d, Rectangle2D.Float orig, Color coulfond,
			int trait) {

	}

	/**
	 * Strokes only the disc's outline, one pixel wide and in coulfond, when the disc intersects
	 * the given area; nothing is filled.
	 */
	@Override
	public final void dessineContour(Graphics2D graphics2d, Rectangle2D.Float orig,
			Color coulfond, int trait) {
		if (visible) {
			double ech = 1 / graphics2d.getTransform().getScaleX();
			Ellipse2D.Double double1 = new Ellipse2D.Double(x - trait / 2d * ech, y - trait / 2d
					* ech, trait * ech, trait * ech);

			if (double1.intersects(orig)) {
				// Dessin du contour
				graphics2d.setColor(coulfond);
				graphics2d.setStroke(new BasicStroke((float) ech));
				graphics2d.draw(double1);
			}
		}
	}

	/*
	 * ---------------------------------------------------------------- Methodes
	 * de selection ----------------------------------------------------------------
	 */
	@Override
	public double estDedans(float cx, float cy, double marge) {
		// Selection by click: a circle of diameter marge is centred on (cx, cy). When the point
		// lies strictly inside it, the distance to the click is returned; otherwise the result is
		// -1. Example: click (0, 0) and marge 10 give about 4.24 for point (3, 3), and -1 for
		// point (4, 4), which lies 5.66 away.
		double resultat = -1;
		Ellipse2D.Double ellipse = new Ellipse2D.Double(cx - marge / 2d, cy - marge / 2d, marge, marge);

		if (ellipse.contains((double) x, (double) y)) {
			resultat = (new Point2D.Double(x, y)).distance((double) cx, (double) cy);
		}
		return resultat;
	}

	@Override
	public boolean estDedans(Shape sh) {
		// Contained when the shape holds the current, possibly shifted, position.
		return sh.contains((Point2D) new Point2D.Double(x, y));
	}

	@Override
	public boolean estIntersecte(Shape sh) {
		// For a point, intersection reduces to containment, so this is the same test as
		// estDedans(Shape).
		return sh.contains((Point2D) new Point2D.Double(x, y));
	}

	@Override
	public final float[] getX() {
		// Returns a fresh one-element array holding the current, possibly shifted, x; writing to
		// it does not move the point.
		float[] tx = new float[1];
		tx[0] = this.x;
		return tx;
	}

	@Override
	public final float[] getY() {
		float[] ty = new float[1];
		ty[0] = this.y;
		return ty;
	}

	/**
	 * Hand-projected variant with label collision. The disc and icon are painted as in the other
	 * hand-projected overloads, and the label is drawn only if its box does not overlap the label
	 * of an earlier entity in geos, computed with this call's poslib, trait, ech and orig.
	 */
	@Override
	public void dessine(Graphics g, double ech, Point2D.Float orig, Rectangle2D.Float aire,
			Color coulfond, Color coulcont, int trait, boolean chevauchement, Image ic, int nbic, int posic,
			String lib, int nblib, int poslib, Font fontlib, Color colorlib, String[] tabEtiquettes,
			EntGeo[] geos) {
		if (visible) {
			// Test d'intersection avec l'aire de dessin ?
			if (geo.intersects(aire.x, aire.y, aire.width, aire.height)) {
				// Dessin du cercle de remplissage
				g.setColor(coulfond);
				g.fillOval((int) (ech * (x - orig.x)) - trait / 2, (int) (-ech
						* (y - orig.y)) - trait / 2, trait, trait);
				// Dessin du contour
				g.setColor(coulcont);
				g.drawOval((int) (ech * (x - orig.x)) - trait / 2, (int) (-ech
						* (y - orig.y)) - trait / 2, trait, trait);

				// Affichage de l'icone associé à l'entité
				if (ic != null) {
					switch (posic) {
					case 0: // centre
						g.drawImage(ic, (int) (ech * (x - orig.x) - ic.getWidth(null) / 2f),
								(int) (-ech * (y - orig.y) - ic.getHeight(null) / 2f), null);
						break;
					case 1: // haut
						g.drawImage(ic, (int) (ech * (x - orig.x) - ic.getWidth(null) / 2f),
								(int) (-ech * (y - orig.y) - ic.getHeight(null) - trait / 2f - 3), null);
						break;
					case 2: // haut droit
						g.drawImage(ic, (int) (ech * (x - orig.x) + trait / 2f + 3), (int) (-ech
								* (y - orig.y) - ic.getHeight(null) - trait / 2f - 3), null);
						break;
					case 3: // droit
						g.drawImage(ic, (int) (ech * (x - orig.x) + trait / 2f + 3), (int) (-ech
								* (y - orig.y) - ic.getHeight(null) / 2f), null);
						break;
					case 4: // bas droit
						g.drawImage(ic, (int) (ech * (x - orig.x) + trait / 2f + 3), (int) (-ech
								* (y - orig.y) + trait / 2f + 3), null);
						break;
					case 5: // bas
						g.drawImage(ic, (int) (ech * (x - orig.x) - ic.getWidth(null) / 2f),
								(int) (-ech * (y - orig.y) + trait / 2f + 3), null);
						break;
					case 6: // bas gauche
						g.drawImage(ic, (int) (ech * (x - orig.x) - ic.getWidth(null) - trait / 2f - 3),
								(int) (-ech * (y - orig.y) + trait / 2f + 3), null);

						break;
					case 7: // gauche
						g.drawImage(ic, (int) (ech * (x - orig.x) - ic.getWidth(null) - trait / 2f - 3),
								(int) (-ech * (y - orig.y) - ic.getHeight(null) / 2f), null);
						break;
					case 8: // haut gauche
						g
								.drawImage(ic,
										(int) (ech * (x - orig.x) - ic.getWidth(null) - trait / 2f - 3),
										(int) (-ech * (y - orig.y) - ic.getHeight(null) - trait / 2f - 3),
										null);
						break;
					default:
						g.drawImage(ic, (int) (ech * (x - orig.x) - ic.getWidth(null) / 2f),
								(int) (-ech * (y - orig.y) - ic.getHeight(null) / 2f), null);
						break;
					}
				}

				if (!lib.equals("")) {
					g.setFont(fontlib);
					g.setColor(colorlib);
					int l = g.getFontMetrics().stringWidth(lib);
					int h = g.getFontMetrics().getHeight();

					// np is the baseline-left pixel position of this label, from the same layout
					// as the hand-projected label overload without collision handling.
					Point np = calculerCoordonees(poslib, orig, aire, ech, trait, g, lib, l, h);
					if (!EtiquetteIntersec(np.x, np.y, geos, tabEtiquettes, lib, g, poslib, orig, aire,
							ech, trait)) {
						g.drawString(lib, np.x, np.y);
					}
				}
			}
		}
	}

	/**
	 * Compares this label's pixel box with the boxes that earlier entities in tabEnt would have,
	 * recomputing each from tabEtiquette[i] with the same font, position code and projection.
	 * tabEtiquette must therefore be index-aligned with tabEnt, and every entry must be an
	 * EntGeoP. Entities whose geo lies outside aire are ignored, and if this entity is absent from
	 * tabEnt the whole array is scanned.
	 */
	private boolean EtiquetteIntersec(int cX, int cY, EntGeo[] tabEnt, String[] tabEtiquette,
			String libelle, Graphics g, int pos, Point2D.Float orig, Rectangle2D.Float aire, double ech,
			int trait) {
		boolean ret = false;
		int jwidth = g.getFontMetrics().stringWidth(libelle);
		int kheigth = g.getFontMetrics().getHeight();
		// Turns the baseline anchor into the text's top edge. With baseline y 100, font height 15
		// and descent 3, the box spans y 88 to 103, ending at the descender line.
		Rectangle boundingetiquette = new Rectangle(cX, cY - kheigth
				+ g.getFontMetrics().getDescent(), jwidth, kheigth);
		// Seules les entités précédant celle-ci dans le tableau sont testées
		for (int i = 0; i < tabEnt.length; i++) {
			if (tabEnt[i] != this) {
				int j1 = g.getFontMetrics().stringWidth(tabEtiquette[i]);
				int h = g.getFontMetrics().getHeight();
				if (((EntGeoP) tabEnt[i]).geo.intersects(aire.x, aire.y, aire.width, aire.height)) {
					Point p = ((EntGeoP) tabEnt[i]).calculerCoordonees(pos, orig, aire, ech, trait, g,
							tabEtiquette[i], j1, h);
					if (boundingetiquette.intersects(new Rectangle(p.x, p.y - h
							+ g.getFontMetrics().getDescent(), j1, h))) {
						ret = true;
						return ret;
					}
				}
			} else {
				return ret;
			}
		}
		return ret;
	}

	/**
	 * Baseline-left pixel position of this entity's label under the hand projection, using its own
	 * x/y. Example: ech 1, orig (0, 100), point (20, 60), trait 4, l 30 and h 10 give screen point
	 * (20, 40); centre then yields (5, 45) and haut droit yields (25, 36).
	 */
	private Point calculerCoordonees(int pos, Point2D.Float orig, Rectangle2D.Float aire, double ech, int trait, Graphics g, String libelle, int l, int h) {
		Point p;
		switch (pos) {
		case 0: // centre
			p = new Point((int) (ech * (x - orig.x) - l / 2f), (int) (-ech * (y - orig.y) + h / 2f));
			break;
		case 1: // haut
			p = new Point((int) (ech * (x - orig.x) - l / 2f), (int) (-ech * (y - orig.y) - trait / 2f
					- 2));
			break;
		case 2: // haut droit
			p = new Point((int) (ech * (x - orig.x) + trait / 2f + 3),
					(int) (-ech * (y - orig.y) - trait / 2f - 2));
			break;
		case 3: // droit
			p = new Point((int) (ech * (x - orig.x) + trait / 2f + 3),
					(int) (-ech * (y - orig.y) + h / 2f));
			break;
		case 4: // bas droit
			p = new Point((int) (ech * (x - orig.x) + trait / 2f + 3),
					(int) (-ech * (y - orig.y) + trait / 2f + h));
			break;
		case 5: // bas
			p = new Point((int) (ech * (x - orig.x) - l / 2f),
					(int) (-ech * (y - orig.y) + trait / 2f + h));
			break;
		case 6: // bas gauche
			p = new Point((int) (ech * (x - orig.x) - l - trait / 2f - 3),
					(int) (-ech * (y - orig.y) + trait / 2f + h));

			break;
		case 7: // gauche
			p = new Point((int) (ech * (x - orig.x) - l - trait / 2f - 3),
					(int) (-ech * (y - orig.y) + h / 2f));
			break;
		case 8: // haut gauche
			p = new Point((int) (ech * (x - orig.x) - l - trait / 2f - 3),
					(int) (-ech * (y - orig.y) - trait / 2f - 2));
			break;
		default:
			p = new Point((int) (ech * (x - orig.x) - l / 2f), (int) (-ech * (y - orig.y) + h / 2f));
			break;
		}

		return p;
	}

	/**
	 * Multi-area version of the collision-aware Graphics2D overload: the visibility test and both
	 * collision tests succeed if they succeed for any rectangle in aires, which must hold
	 * Rectangle2D.Float elements. Unlike the single-area version, a selected point keeps colorlib
	 * for its label; only its outline turns red.
	 */
	public void dessine(Graphics2D graphics2d, Vector aires,
			Color coulfond, Color coulcont, int trait, int traitContour, boolean chevauchement, Image ic, int nbic,
			int posic, String lib, int nblib, int poslib, Font fontlib, Color colorlib,
			String[] tabEtiquettes, EntGeo[] geos) {

		if (visible) {

			double ech = 1 / graphics2d.getTransform().getScaleX();
			Point etiquettePositionEcran = null;

			Ellipse2D.Double double1 = new Ellipse2D.Double(x - trait / 2d * ech, y - trait / 2d
					* ech, trait * ech, trait * ech);

			// Mise à jour des differentes boudingBox (icone et etiquette)
			if ((ic != null) || (!lib.equals(""))) {
				if ((lib != null) && (!lib.equals("")) && (ech != echelle)) {
					// MAJ etiquette
					graphics2d.setFont(fontlib);
					AffineTransform oat = graphics2d.getTransform();
					graphics2d.setTransform(new AffineTransform());

					int libelleHeight = (int) graphics2d.getFontMetrics().getStringBounds(lib, graphics2d).getHeight();
					int libelleWidth = graphics2d.getFontMetrics().stringWidth(lib);
					graphics2d.setTransform(oat);
					java.awt.geom.Point2D.Float origine = new Point2D.Float();
					graphics2d.getTransform().transform(new Point2D.Float(x, y), origine);
					etiquettePositionEcran = calculerPositionEtiquette(graphics2d, trait, lib,
							poslib, origine, libelleWidth, libelleHeight);

					java.awt.geom.Point2D.Float coinHautGauche = InformationCartographiqueSingleton
							.getInformations().getPointInReel(etiquettePositionEcran.x,
									etiquettePositionEcran.y);
					java.awt.geom.Point2D.Float dimension = InformationCartographiqueSingleton
							.getInformations().getPointInReel(etiquettePositionEcran.x + libelleWidth,
									etiquettePositionEcran.y + libelleHeight);

					java.awt.geom.Point2D.Float p = InformationCartographiqueSingleton
							.getInformations().getPointInReel(etiquettePositionEcran.x,
									etiquettePositionEcran.y);
					etiquettePositionReelle = new Point((int) p.x, (int) p.y);
					etiquetteBounds = new Rectangle((int) coinHautGauche.x, (int) coinHautGauche.y,
							(int) (dimension.x - coinHautGauche.x), (int) (coinHautGauche.y - dimension.y));
				}

				// MAJ icone
				if ((ic != null) && (ech != echelle)) {

					java.awt.geom.Point2D.Float origine = new Point2D.Float();
					graphics2d.getTransform().transform(new Point2D.Float(x, y), origine);
					Point positionIcone = calculerPositionIcone(origine, ic, posic, trait);
					java.awt.geom.Point2D.Float coinHautGauche = InformationCartographiqueSingleton
							.getInformations().getPointInReel(positionIcone.x, positionIcone.y);
					java.awt.geom.Point2D.Float dimension = InformationCartographiqueSingleton
							.getInformations().getPointInReel(positionIcone.x + ic.getWidth(null),
									positionIcone.y + ic.getHeight(null));

					java.awt.geom.Point2D.Float p = InformationCartographiqueSingleton
							.getInformations().getPointInReel(positionIcone.x, positionIcone.y);
					iconePositionReelle = new Point((int) p.x, (int) p.y);
					iconeBounds = new Rectangle((int) coinHautGauche.x, (int) coinHautGauche.y
							- (int) (coinHautGauche.y - dimension.y),
							(int) (dimension.x - coinHautGauche.x),
							(int) (coinHautGauche.y - dimension.y));
				}
			}

			// Test d'intersection avec l'aire de dessin ?
			if (aAfficher(double1, aires)
					|| ((etiquetteBounds != null) && (aAfficher(etiquetteBounds, aires)))
					|| (iconeBounds != null) && (aAfficher(iconeBounds, aires))) {

				graphics2d.setColor(((estSelectionne && estCoucheSelectionnee) ? Color.red : coulcont));
				graphics2d.setStroke(new BasicStroke((float) ech
						* (traitContour + ((estSelectionne && estCoucheSelectionnee) ? 6 : 0))));

				// Dessin du contour
				try {
					graphics2d.draw(double1);
				}
				catch (Exception e) {
					logger.debug(e);
				}

				// Dessin du cercle de remplissage
				graphics2d.setColor(coulfond);
				graphics2d.fill(double1);

				if ((ic != null) || (!lib.equals(""))) {
					AffineTransform oat = graphics2d.getTransform();
					// Coordonnées écran
					java.awt.geom.Point2D.Float sg = new Point2D.Float();
					graphics2d.getTransform().transform(new Point2D.Float(x, y), sg);
					graphics2d.setTransform(new AffineTransform());

					if (ic != null) {
						if ((!chevauchement)
								&& (chevauchementImage(oat, this, geos, ic, aires, sg, trait / 2d * ech, trait
										* ech))) {
							graphics2d.setTransform(oat);
						}
						else {
							Point positionIcone = calculerPositionIcone(sg, ic, posic, trait);
							graphics2d.drawImage(ic, positionIcone.x, positionIcone.y, null);
						}
					}

					graphics2d.setTransform(new AffineTransform());

					if (!lib.equals("")) {
						graphics2d.setFont(fontlib);
						graphics2d.setColor(colorlib);
						graphics2d.setTransform(oat);
						if (!EtiquetteIntersec(etiquettePositionEcran.x, etiquettePositionEcran.y,
								geos, tabEtiquettes, lib, graphics2d, poslib, aires, sg, ech, trait)) {
							graphics2d.setTransform(new AffineTransform());
							graphics2d.drawString(lib,
									etiquettePositionEcran.x, etiquettePositionEcran.y);
						}
					}
					graphics2d.setTransform(oat);
				}
			}
		}
	}

	/**
	 * Signature that takes a texture, ignores it, and forwards to the multi-area overload.
	 */
	public void dessine(Graphics2D graphics2d, Vector aires,
			Color coulfond, Color coulcont, int trait, int traitContour,
			boolean chevauchement, Image ic, int nbic, int posic,
			String lib, int nblib, int poslib, Font fontlib,
			Color colorlib, String[] tabEtiquettes, EntGeo[] geos,
			TextureImage texture) {
		dessine(graphics2d, aires, coulfond, coulcont, trait, traitContour, chevauchement, ic, nbic, posic,
				lib, nblib, poslib, fontlib, colorlib, tabEtiquettes, geos);
	}

	/**
	 * Delegates to dessineDecalage with a zero offset and the given style. Stored offsets change
	 * only while they are zero, so a point shifted earlier stays shifted.
	 */
	@Override
	public void dessine(Graphics2D graphics2d, Graphics2D imageGraphics, Vector aires,
			Color coulfond, Color coulcont, int trait, int traitContour,
			boolean chevauchement, Image ic, int nbic, int posic, String lib, int nblib,
			int poslib, Font fontlib, Color colorlib, String[] tabEtiquettes, EntGeo[] geos,
			CoucheStyle style) {
	
		dessineDecalage(graphics2d, imageGraphics, aires,  coulfond, coulcont, trait,
				traitContour, chevauchement, ic, nbic, posic, lib, nblib, poslib,
				fontlib, colorlib, tabEtiquettes, geos, style, 0, 0);
	}
	
	/**
	 * Multi-area draw that fills before outlining with a one-pixel stroke and no selection
	 * colouring, writes the label through imageGraphics, and then outlines etiquetteBounds on
	 * graphics2d.
	 */
	public void dessine_old(Graphics2D graphics2d, Graphics2D imageGraphics, Vector aires,
			Color coulfond, Color coulcont, int trait, int traitContour,
			boolean chevauchement, Image ic, int nbic, int posic, String lib, int nblib,
			int poslib, Font fontlib, Color colorlib, String[] tabEtiquettes, EntGeo[] geos) {

		if (visible) {

			double ech = 1 / graphics2d.getTransform().getScaleX();
			Point etiquettePositionEcran = null;

			Ellipse2D.Double double1 = new Ellipse2D.Double(x - trait / 2d * ech, y - trait / 2d
					* ech, trait * ech, trait * ech);

			// Mise à jour des differentes boudingBox (icone et etiquette)
			if ((ic != null) || (!lib.equals(""))) {
				if ((lib != null) && (!lib.equals("")) && (ech != echelle)) {
					// MAJ etiquette
					graphics2d.setFont(fontlib);
					AffineTransform oat = graphics2d.getTransform();
					graphics2d.setTransform(new AffineTransform());

					int libelleHeight = (int) graphics2d.getFontMetrics().getStringBounds(lib, graphics2d).getHeight();
					int libelleWidth = graphics2d.getFontMetrics().stringWidth(lib);
					graphics2d.setTransform(oat);
					java.awt.geom.Point2D.Float origine = new Point2D.Float();
					graphics2d.getTransform().transform(new Point2D.Float(x, y), origine);
					etiquettePositionEcran = calculerPositionEtiquette(graphics2d, trait, lib,
							poslib, origine, libelleWidth, libelleHeight);

					java.awt.geom.Point2D.Float coinHautGauche = InformationCartographiqueSingleton
							.getInformations().getPointInReel(etiquettePositionEcran.x,
									etiquettePositionEcran.y);
					java.awt.geom.Point2D.Float dimension = InformationCartographiqueSingleton
							.getInformations().getPointInReel(etiquettePositionEcran.x + libelleWidth,
									etiquettePositionEcran.y + libelleHeight);

					java.awt.geom.Point2D.Float p = InformationCartographiqueSingleton
							.getInformations().getPointInReel(etiquettePositionEcran.x,
									etiquettePositionEcran.y);
					etiquettePositionReelle = new Point((int) p.x, (int) p.y);
					etiquetteBounds = new Rectangle((int) coinHautGauche.x, (int) coinHautGauche.y,
							(int) (dimension.x - coinHautGauche.x), (int) (coinHautGauche.y - dimension.y));
				}

				// MAJ icone
				if ((ic != null) && (ech != echelle)) {

					java.awt.geom.Point2D.Float origine = new Point2D.Float();
					graphics2d.getTransform().transform(new Point2D.Float(x, y), origine);
					Point positionIcone = calculerPositionIcone(origine, ic, posic, trait);
					java.awt.geom.Point2D.Float coinHautGauche = InformationCartographiqueSingleton
							.getInformations().getPointInReel(positionIcone.x, positionIcone.y);
					java.awt.geom.Point2D.Float dimension = InformationCartographiqueSingleton
							.getInformations().getPointInReel(positionIcone.x + ic.getWidth(null),
									positionIcone.y + ic.getHeight(null));

					java.awt.geom.Point2D.Float p = InformationCartographiqueSingleton
							.getInformations().getPointInReel(positionIcone.x, positionIcone.y);
					iconePositionReelle = new Point((int) p.x, (int) p.y);
					iconeBounds = new Rectangle((int) coinHautGauche.x, (int) coinHautGauche.y
							- (int) (coinHautGauche.y - dimension.y),
							(int) (dimension.x - coinHautGauche.x),
							(int) (coinHautGauche.y - dimension.y));
				}
			}

			// Test d'intersection avec l'aire de dessin ?
			if (aAfficher(double1, aires)
					|| ((etiquetteBounds != null) && (aAfficher(etiquetteBounds, aires)))
					|| (iconeBounds != null) && (aAfficher(iconeBounds, aires))) {

				// Dessin du cercle de remplissage
				graphics2d.setColor(coulfond);
				graphics2d.fill(double1);

				// Dessin du contour
				graphics2d.setColor(coulcont);
				graphics2d.setStroke(new BasicStroke((float) ech));
				try {
					graphics2d.draw(double1);
				}
				catch (Exception e) {
					logger
							.debug(e);
				}

				if ((ic != null) || (!lib.equals(""))) {
					AffineTransform oat = graphics2d.getTransform();
					// Coordonnées écran
					java.awt.geom.Point2D.Float sg = new Point2D.Float();
					graphics2d.getTransform().transform(new Point2D.Float(x, y), sg);
					graphics2d.setTransform(new AffineTransform());

					if (ic != null) {
						if ((!chevauchement)
								&& (chevauchementImage(oat, this, geos, ic, aires, sg, trait / 2d * ech, trait
										* ech))) {
							graphics2d.setTransform(oat);
						}
						else {
							Point positionIcone = calculerPositionIcone(sg, ic, posic, trait);
							graphics2d.drawImage(ic, positionIcone.x, positionIcone.y, null);
						}
					}

					graphics2d.setTransform(new AffineTransform());

					if (!lib.equals("")) {
						// Font and colour are set on imageGraphics, which receives the text, while
						// the collision test still measures through graphics2d.
						imageGraphics.setFont(fontlib);
						imageGraphics.setColor(colorlib);
						graphics2d.setTransform(oat);
						if (!EtiquetteIntersec(etiquettePositionEcran.x, etiquettePositionEcran.y,
								geos, tabEtiquettes, lib, graphics2d, poslib, aires, sg, ech, trait)) {
							graphics2d.setTransform(new AffineTransform());
							imageGraphics.drawString(lib, etiquettePositionEcran.x,
									etiquettePositionEcran.y);
							// etiquetteBounds holds map coordinates, so the map transform is
							// restored before the box is outlined with a round-capped stroke 1 map
							// unit wide.
							graphics2d.setTransform(oat);
							// Dessin du contour de l'étiquette
							graphics2d.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_ROUND,
									BasicStroke.JOIN_ROUND));
							graphics2d.draw(etiquetteBounds);
						}
					}
					graphics2d.setTransform(oat);
				}
			}
		}
	}

	/**
	 * Horizontal shift, in disc diameters, applied by dessineDecalage and decallageCoordonnees. It
	 * is taken from the argument only while it is still zero, so the first nonzero value sticks
	 * and later calls cannot change or clear it.
	 */
	int decX = 0;

	/**
	 * Vertical counterpart of decX, with the same set-once rule.
	 */
	int decY = 0;

	/**
	 * Main drawing path for styled layers. It applies the stored offset, refreshes the label and
	 * icon boxes, and paints when the disc or a box touches any area in aires. It then draws the
	 * icon and a multi-line label on imageGraphics unless they collide with ones already
	 * displayed, and finally marks the entity as processed. The selection colour and extra stroke
	 * width come from style.
	 */
	public void dessineDecalage(Graphics2D graphics2d, Graphics2D imageGraphics, Vector aires,
			Color coulfond, Color coulcont, int trait, int traitContour,
			boolean chevauchement, Image ic, int nbic, int posic, String lib, int nblib,
			int poslib, Font fontlib, Color colorlib, String[] tabEtiquettes, EntGeo[] geos,
			CoucheStyle style, int decalageX, int decalageY) {
		
		if (visible) {
			double ech = 1 / graphics2d.getTransform().getScaleX();
			Point etiquettePositionEcran = null;

			if (decX == 0) {
				decX = decalageX;
			}
			if (decY == 0) {
				decY = decalageY;
			}
			// The disc is built from xReel/yReel and shifted by decX and decY diameters. For
			// example, trait 10 and ech 0.5 give a 5-unit disc, so decX 2 moves it 10 map units,
			// or 20 pixels. Starting from the reference position keeps repeated calls from
			// compounding the shift.
			Ellipse2D.Double double1 = new Ellipse2D.Double(xReel - trait / 2d * ech + decX * trait
					* ech, yReel - trait / 2d * ech + decY * trait * ech, trait * ech, trait * ech);

			// Mise à jour des particularités géométriques pour la selection
			if ((decY != 0) || (decX != 0)) {
				// With a nonzero offset, x and y become the shifted centre, so later projections,
				// boxes, estDedans and getX/getY follow the displaced disc; geo keeps the original
				// position.
				x = (float) double1.getCenterX();
				y = (float) double1.getCenterY();
			}

			// Mise à jour des differentes boudingBox (icone et etiquette)
			if ((ic != null) || (!lib.equals(""))) {
				// calculBoundingBox also returns the label's baseline position, which is reused
				// below for drawing and for the collision test.
				if ((lib != null) && (!lib.equals("")) && (ech != echelle)) {
					etiquettePositionEcran = calculBoundingBox(graphics2d, trait, lib, poslib,
							fontlib);
				}

				// MAJ icone
				if ((ic != null) && (ech != echelle)) {
					calculIconeBound(graphics2d, trait, ic, posic);
				}
			}

			// Test d'intersection avec l'aire de dessin ?
			if (aAfficher(double1, aires)
					|| ((etiquetteBounds != null) && (aAfficher(etiquetteBounds, aires)))
					|| (iconeBounds != null) && (aAfficher(iconeBounds, aires))) {

				// The antialiasing hint is not reset, so it stays on for graphics2d after this
				// call.
				graphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
						RenderingHints.VALUE_ANTIALIAS_ON);

				// Dessin du contour
				graphics2d.setColor(((estSelectionne && estCoucheSelectionnee) ? style
						.getCouleurSelection() : coulcont));
				// The selection stroke adds style.getTailleSelection() pixels to traitContour,
				// converted to map units by ech.
				graphics2d.setStroke(new BasicStroke((float) ech
						* (traitContour + ((estSelectionne && estCoucheSelectionnee) ? style.getTailleSelection()
								: 0))));

				try {
					graphics2d.draw(double1);
				}
				catch (Exception e) {
					logger
							.debug(e);
				}

				// Dessin du cercle de remplissage
				graphics2d.setColor(coulfond);
				graphics2d.fill(double1);

				if ((ic != null) || (!lib.equals(""))) {
					AffineTransform oat = graphics2d.getTransform();
					// Coordonnées écran
					java.awt.geom.Point2D.Float sg = new Point2D.Float();
					graphics2d.getTransform().transform(new Point2D.Float(x, y), sg);
					graphics2d.setTransform(new AffineTransform());

					if (ic != null) {
						if ((!chevauchement)
								&& (chevauchementImage(oat, this, geos, ic, aires, sg, trait / 2d * ech, trait
										* ech))) {
							graphics2d.setTransform(oat);

						}
						else {
							Point positionIcone = calculerPositionIcone(sg, ic, posic, trait);
							if ((estCoucheSelectionnee && estSelectionne)) {
								// Cercle de sélection autour de l'icône
								graphics2d
										.setStroke(new java.awt.BasicStroke(2.0f));
								graphics2d.setColor(new Color(91, 148, 210));
								double a = ic.getWidth(null);
								double b = ic.getHeight(null);
								double max = Math.max(a, b);
								// c is the diagonal of a square with the icon's larger side, plus
								// 2, so the circle encloses the whole icon. A 16x16 icon gives
								// sqrt(512) = 22.6, truncated to 22, plus 2 = 24, drawn from (x +
								// 8 - 12, y + 8 - 12).
								int c = Double.valueOf(Math.sqrt(2d * max * max)).intValue() + 2;
								graphics2d.drawOval(positionIcone.x + (int) a / 2 - c / 2,
										positionIcone.y + (int) b / 2 - c / 2, c, c);
							}
							graphics2d.drawImage(ic, positionIcone.x, positionIcone.y, null);
							// Marks the icon as shown so entities drawn later in the same pass
							// test their icons against this one; a skipped icon leaves the flag
							// unchanged.
							iconeAffichee = true;
						}
					}

					graphics2d.setTransform(new AffineTransform());

					if (lib != null && !lib.equals("")) {
						imageGraphics.setFont(fontlib);
						imageGraphics
								.setColor((estSelectionne && estCoucheSelectionnee) ? Color.red : colorlib);
						graphics2d.setTransform(oat);
						if (!EtiquetteIntersec(etiquettePositionEcran.x, etiquettePositionEcran.y,
								geos, tabEtiquettes, lib, graphics2d, poslib, aires, sg, ech, trait)) {
							graphics2d.setTransform(new AffineTransform());

							// Fond blanc derrière le libellé si le style le demande
							if (style.aLibelleFondTransparent()) {
								// The background is measured with graphics2d's current font under
								// the identity transform. It is filled on imageGraphics from h - 5
								// pixels above the baseline to 3 pixels below it, extending 1
								// pixel beyond the text on each side.
								int libelleHeight = (int) graphics2d.getFontMetrics()
										.getStringBounds(lib, graphics2d).getHeight();
								int libelleWidth = graphics2d.getFontMetrics().stringWidth(lib);
								imageGraphics.setColor(Color.white);
								imageGraphics.fillRoundRect(etiquettePositionEcran.x - 1,
										etiquettePositionEcran.y - libelleHeight + 5,
										libelleWidth + 2, libelleHeight - 2, 2, 2);
							}
							imageGraphics
									.setColor(((estSelectionne && estCoucheSelectionnee) ? Color.red
											: colorlib));
							// Une ligne par segment séparé par '¤'
							int k = 0;
							// Line k is drawn k font heights below the first baseline, so a
							// two-line label 'A¤B' in a 14-pixel font puts B's baseline 14 pixels
							// below A's. The collision box was computed for the unsplit string as
							// a single line.
							for (String line : lib.split("¤")) {
								imageGraphics.drawString(line, etiquettePositionEcran.x,
										etiquettePositionEcran.y
												+ k++ * imageGraphics.getFontMetrics().getHeight());
							}
							// Records the label as shown so that EtiquetteIntersec checks by later
							// entities include it.
							etiquetteAffichee = true;
						}
					}
					graphics2d.setTransform(oat);
				}
			}
		}
		// Set even when the point is invisible or outside every area, so later entities treat this
		// one as processed; the icon and label flags still decide whether its boxes count in
		// collision tests.
		dejaTraiter = true;
	}

	/**
	 * Projects the current position through graphics2d's transform, places the icon in pixels, and
	 * stores the icon box and anchor in map coordinates through getPointInReel, with the same
	 * arithmetic as the inline icon-box code in the other overloads.
	 */
	private void calculIconeBound(Graphics2D graphics2d, int trait, Image ic, int posic) {
		java.awt.geom.Point2D.Float origine = new Point2D.Float();
		graphics2d.getTransform().transform(new Point2D.Float(x, y), origine);
		Point positionIcone = calculerPositionIcone(origine, ic, posic, trait);
		java.awt.geom.Point2D.Float coinHautGauche = InformationCartographiqueSingleton
				.getInformations().getPointInReel(positionIcone.x, positionIcone.y);
		java.awt.geom.Point2D.Float dimension = InformationCartographiqueSingleton
				.getInformations().getPointInReel(positionIcone.x + ic.getWidth(null),
						positionIcone.y + ic.getHeight(null));

		java.awt.geom.Point2D.Float p = InformationCartographiqueSingleton.getInformations()
				.getPointInReel(positionIcone.x, positionIcone.y);
		iconePositionReelle = new Point((int) p.x, (int) p.y);
		iconeBounds = new Rectangle((int) coinHautGauche.x, (int) coinHautGauche.y
				- (int) (coinHautGauche.y - dimension.y), (int) (dimension.x - coinHautGauche.x),
				(int) (coinHautGauche.y - dimension.y));
	}

	/**
	 * Sets fontlib on graphics2d (it stays set afterwards) and measures lib under the identity
	 * transform. It then lays out the label with calculerPositionEtiquette, stores
	 * etiquettePositionReelle and etiquetteBounds in map coordinates, and returns the pixel
	 * baseline position used for drawing.
	 */
	private Point calculBoundingBox(Graphics2D graphics2d, int trait, String lib, int poslib,
			Font fontlib) {
		graphics2d.setFont(fontlib);
		AffineTransform oat = graphics2d.getTransform();
		graphics2d.setTransform(new AffineTransform());

		// Only half the text height, rounded up, is used: a 15-pixel string gives 7 + 1 = 8. That
		// halved height both positions the baseline and sets the box height, so in this example
		// centre puts the baseline 4 pixels below the point.
		int libelleHeight = (int) graphics2d.getFontMetrics().getStringBounds(lib, graphics2d).getHeight() / 2 
						  + (int) graphics2d.getFontMetrics().getStringBounds(lib, graphics2d).getHeight() % 2;
		int libelleWidth = graphics2d.getFontMetrics().stringWidth(lib);
		graphics2d.setTransform(oat);
		java.awt.geom.Point2D.Float origine = new Point2D.Float();
		graphics2d.getTransform().transform(new Point2D.Float(x, y), origine);
		Point etiquettePositionEcran = calculerPositionEtiquette(graphics2d, trait, lib, poslib,
				origine, libelleWidth, libelleHeight);

		java.awt.geom.Point2D.Float coinHautGauche = InformationCartographiqueSingleton
				.getInformations().getPointInReel(etiquettePositionEcran.x,
						etiquettePositionEcran.y);
		java.awt.geom.Point2D.Float dimension = InformationCartographiqueSingleton
				.getInformations().getPointInReel(etiquettePositionEcran.x + libelleWidth,
						etiquettePositionEcran.y + libelleHeight);

		java.awt.geom.Point2D.Float p = InformationCartographiqueSingleton.getInformations()
				.getPointInReel(etiquettePositionEcran.x, etiquettePositionEcran.y);
		etiquettePositionReelle = new Point((int) p.x, (int) p.y);
		etiquetteBounds = new Rectangle((int) coinHautGauche.x, (int) coinHautGauche.y, (int) (dimension.x
				- coinHautGauche.x), (int) (coinHautGauche.y - dimension.y));
		return etiquettePositionEcran;
	}

	/**
	 * True when any rectangle in aires intersects the ellipse or contains its top-left bounding
	 * corner; an empty vector yields false. Elements are cast to Rectangle2D.Float.
	 */
	private boolean aAfficher(Ellipse2D.Double ellipse, Vector aires) {
		for (int i = 0, size = aires.size(); i < size; i++) {
			if (ellipse.intersects((Rectangle2D.Float) aires.get(i))
					|| ((Rectangle2D.Float) aires.get(i)).contains(new Point2D.Double(ellipse.x,
							ellipse.y))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Any-area form of chevauchementImage: an overlap is reported if it holds for at least one
	 * rectangle in aires.
	 */
	private boolean chevauchementImage(AffineTransform oat, EntGeoP geoP, EntGeo[] geos, Image ic,
			Vector aires, Point2D.Float sg, double d, double e) {
		for (int i = 0, size = aires.size(); i < size; i++) {
			if (chevauchementImage(oat, geoP, geos, ic, (Rectangle2D) aires.get(i), sg, d, e)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Any-area form of the Graphics2D EtiquetteIntersec; i and j are the label's baseline pixel
	 * position and are passed through unchanged.
	 */
	private boolean EtiquetteIntersec(int i, int j, EntGeo[] geos, String[] tabEtiquettes,
			String lib, Graphics2D graphics2d, int poslib, Vector aires, Point2D.Float sg, double ech,
			int trait) {
		for (int k = 0, size = aires.size(); k < size; k++) {
			if (EtiquetteIntersec(i, j, geos, tabEtiquettes, lib, graphics2d, poslib,
					(Rectangle2D.Float) aires.get(k), sg, ech, trait)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Multi-area form of the Graphics2D draw without collision handling: same selection styling
	 * and icon and label layout, but the visibility test passes when the disc touches any
	 * rectangle in aires.
	 */
	@Override
	public final void dessine(Graphics2D graphics2d, Vector aires, Color coulfond, Color coulcont, int trait,
			int traitContour, Image ic, int nbic, int posic, String lib, int nblib, int poslib, Font fontlib,
			Color colorlib) {
		if (visible) {
			double ech = 1 / graphics2d.getTransform().getScaleX();

			Ellipse2D.Double double1 = new Ellipse2D.Double(x - trait / 2d * ech, y - trait / 2d
					* ech, trait * ech, trait * ech);

			// Test d'intersection avec l'aire de dessin ?
			if (aAfficher(double1, aires)) {
				graphics2d.setColor(((estSelectionne && estCoucheSelectionnee) ? Color.red : coulcont));
				graphics2d
						.setStroke(new BasicStroke((float) ech
								* (traitContour + ((estSelectionne && estCoucheSelectionnee) ? 6 : 0))));

				// Dessin du contour
				try {
					graphics2d.draw(double1);
				}
				catch (Exception e) {
					logger.debug(e);
				}

				// Dessin du cercle de remplissage
				graphics2d.setColor(coulfond);
				graphics2d.fill(double1);

				if ((ic != null) || (lib != null && !lib.equals(""))) {
					AffineTransform oat = graphics2d.getTransform();
					// Coordonnées écran
					java.awt.geom.Point2D.Float sg = new Point2D.Float();
					graphics2d.getTransform().transform(new Point2D.Float(x, y), sg);
					graphics2d.setTransform(new AffineTransform());

					if (ic != null) {
						switch (posic) {
						case 0: // centre
							graphics2d.drawImage(ic, (int) (sg.x - ic.getWidth(null) / 2f),
									(int) (sg.y - ic.getHeight(null) / 2f), null);
							break;
						case 1: // haut
							graphics2d.drawImage(ic, (int) (sg.x - ic.getWidth(null) / 2f), (int) (sg.y
									- ic.getHeight(null) - trait / 2f - 3), null);
							break;
						case 2: // haut droit
							graphics2d.drawImage(ic, (int) (sg.x + trait / 2f + 3), (int) (sg.y
									- ic.getHeight(null) - trait / 2f - 3), null);
							break;
						case 3: // droit
							graphics2d.drawImage(ic, (int) (sg.x + trait / 2f + 3), (int) (sg.y
									- ic.getHeight(null) / 2f), null);
							break;
						case 4: // bas droit
							graphics2d.drawImage(ic, (int) (sg.x + trait / 2f + 3), (int) (sg.y + trait / 2f + 3),
									null);
							break;
						case 5: // bas
							graphics2d.drawImage(ic, (int) (sg.x - ic.getWidth(null) / 2f),
									(int) (sg.y + trait / 2f + 3), null);
							break;
						case 6: // bas gauche
							graphics2d.drawImage(ic, (int) (sg.x - ic.getWidth(null) - trait / 2f - 3),
									(int) (sg.y + trait / 2f + 3), null);

							break;
						case 7: // gauche
							graphics2d.drawImage(ic, (int) (sg.x - ic.getWidth(null) - trait / 2f - 3),
									(int) (sg.y - ic.getHeight(null) / 2f), null);
							break;
						case 8: // haut gauche
							graphics2d.drawImage(ic, (int) (sg.x - ic.getWidth(null) - trait / 2f - 3),
									(int) (sg.y - ic.getHeight(null) - trait / 2f - 3), null);
							break;
						default:
							graphics2d.drawImage(ic, (int) (sg.x - ic.getWidth(null) / 2f), (int) (sg.y
									- ic.getHeight(null) / 2f), null);
							break;
						}
					}

					if (!lib.equals("")) {
						graphics2d.setFont(fontlib);
						graphics2d.setColor(colorlib);
						int l = graphics2d.getFontMetrics().stringWidth(lib);
						int h = (int) graphics2d.getFontMetrics().getStringBounds(lib, graphics2d).getHeight();
						switch (poslib) {
						case 0: // centre
							graphics2d.drawString(lib, (int) (sg.x - l / 2f), (int) (sg.y + h / 2f));
							break;
						case 1: // haut
							graphics2d.drawString(lib, (int) (sg.x - l / 2f), (int) (sg.y - trait / 2f - 2));
							break;
						case 2: // haut droit
							graphics2d.drawString(lib, (int) (sg.x + trait / 2f + 3), (int) (sg.y
									- trait / 2f - 2));
							break;
						case 3: // droit
							graphics2d.drawString(lib, (int) (sg.x + trait / 2f + 3),
									(int) (sg.y + h / 2f));
							break;
						case 4: // bas droit
							graphics2d.drawString(lib, (int) (sg.x + trait / 2f + 3),
									(int) (sg.y + trait / 2f + h));
							break;
						case 5: // bas
							graphics2d.drawString(lib, (int) (sg.x - l / 2f), (int) (sg.y + trait / 2f + h));
							break;
						case 6: // bas gauche
							graphics2d.drawString(lib, (int) (sg.x - l - trait / 2f - 3),
									(int) (sg.y + trait / 2f + h));
							break;
						case 7: // gauche
							graphics2d.drawString(lib, (int) (sg.x - l - trait / 2f - 3),
									(int) (sg.y + h / 2f));
							break;
						case 8: // haut gauche
							graphics2d.drawString(lib, (int) (sg.x - l - trait / 2f - 3),
									(int) (sg.y - trait / 2f - 2));
							break;
						default:
							graphics2d.drawString(lib, (int) (sg.x - l / 2f), (int) (sg.y + h / 2f));
							break;
						}
					}
					graphics2d.setTransform(oat);
				}
			}
		}
	}

	/**
	 * Tests geo, which is built at construction, so the result reflects the unshifted position
	 * even after an offset has moved x and y.
	 */
	@Override
	public boolean aAfficher(Vector aires) {
		return aAfficher(geo, aires);
	}

	@Override
	public boolean aAfficher(Rectangle2D aire) {
		// Unlike aAfficher(Vector), this checks the current, possibly shifted, position and
		// requires it to lie inside the rectangle.
		return aire.contains(x, y);
	}

	/**
	 * Applies the same set-once offset and recentring as dessineDecalage without drawing, using
	 * the ech passed in instead of reading it from a transform. It does not mark the entity as
	 * processed.
	 */
	public void decallageCoordonnees(int decalageX, int decalageY, int trait, double ech) {
		if (decX == 0) {
			decX = decalageX;
		}
		if (decY == 0) {
			decY = decalageY;
		}
		Ellipse2D.Double double1 = new Ellipse2D.Double(xReel - trait / 2d * ech + decX * trait
				* ech, yReel - trait / 2d * ech + decY * trait * ech, trait * ech, trait * ech);

		// Mise à jour des particularités géométriques pour la selection
		if ((decY != 0) || (decX != 0)) {
			x = (float) double1.getCenterX();
			y = (float) double1.getCenterY();
		}
	}

	/**
	 * Forwards to the two-graphics overload that takes no texture argument; textureImage is not
	 * used.
	 */
	@Override
	public void dessine(Graphics2D graphics2d, Graphics2D labelGraphics, Vector aires, Color coulfond,
			Color coulcont, int trait, int traitContour, boolean chevauchement, Image ic, int nbic, int posic, String lib, int nblib,
			int poslib, Font fontlib, Color coullib, String[] tabEtiquettes, EntGeo[] geos,
			TextureImage textureImage) {
				dessine(graphics2d, labelGraphics, aires, coulfond, coulcont,
						trait, traitContour, chevauchement, ic, nbic,
						posic, lib, nblib, poslib,
						fontlib, coullib, tabEtiquettes, geos);
	}

	@Override
	public Rectangle getBounds() {
		// An integer rectangle enclosing the constructor position, derived from geo rather than
		// from the shifted x/y.
		return geo.getBounds();
	}

	@Override
	public java.awt.Shape getShape() {
		return geo;
	}
	
	@Override
	public boolean contient(Shape shape) {
		return false;
	}

	@Override
	public void dessine(Graphics2D graphics2d, Graphics2D labelGraphics,
			Vector aires, Color coulfond, Color coulcont, int trait,
			int traitContour, boolean chevauchement, Image ic, int nbic, int posic, 
			String lib, int nblib, int poslib,
			Font fontlib, Color coullib, String[] tabEtiquettes, EntGeo[] geos) {

	}

	/**
	 * Uses a fresh CoucheStyle, so the selection colour, the selection width and the label
	 * background come from that style's defaults.
	 */
	@Override
	public void dessineDecalage(Graphics2D graphics2d, Graphics2D labelGraphics,
			Vector aires, Color coulfond, Color coulcont, int trait,
			int traitContour, boolean chevauchement, Image ic, int nbic, int posic, String lib, int nblib,
			int poslib, Font fontlib, Color coullib, String[] tabEtiquettes, EntGeo[] geos,
			int decalageX, int decalgeY) {
	
		dessineDecalage(graphics2d, labelGraphics,
				aires, coulfond, coulcont, trait,
				traitContour, chevauchement, ic,
				nbic, posic, lib, nblib,
				poslib, fontlib, coullib,  tabEtiquettes, geos, new CoucheStyle(), decalageX, decalgeY);
	}

 }
