/*
 * Default-style layer that keeps its entities and labels in a QuadTree and draws through it. After
 * the parent construitD, the tree is created and filled. setIndex and supprimeIndex rebuild it
 * from scratch, and drawing does nothing unless the tree meets one of the areas.
 */
package symelin;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * Couche de type défaut dont les entités sont rangées dans un QuadTree pour le dessin.
 */
public class CoucheStatiqueD extends CoucheD {

	protected QuadTree quadTree = null;

	public CoucheStatiqueD() {
		super();
	}

	protected QuadTree initialisationQuadTree() {
		return new QuadTree(lien.getCont());
	}

	@Override
	protected void construitD(LiensCD lienscd, int nvar, String nomcou, float sfMin, float sfMax, Color coufond,
			Color coucont, int tr, Image ic, int nbico, int posico, int nvaretiq, boolean etiquetteVisible, int nbetiq,
			int posetiq, Font fontetiq, Color coloretiq) {
		super.construitD(lienscd, nvar, nomcou, sfMin, sfMax, coufond, coucont, tr, ic, nbico, posico, nvaretiq,
				etiquetteVisible, nbetiq, posetiq, fontetiq, coloretiq);
		// super.construitD already calls setIndex while quadTree may still be null, and
		// construireQuadTree returns early in that case; the real build happens here.
		quadTree = initialisationQuadTree();
		construireQuadTree();
	}

	/**
	 * Range toutes les entités du contour et leurs étiquettes dans le QuadTree.
	 */
	protected void construireQuadTree() {
		if (quadTree == null)
			return;
		IFichierCont fichierCont = lien.getCont();
		Vector entites = new Vector();
		Vector etiq = new Vector();
		EntGeo[] ent = fichierCont.getTabEnt();
		String[] etiquettes = getTabEtiquettes();
		for (int i = 0; i < ent.length; i++) {
			entites.add(ent[i]);
			// Entities past the end of the label array get an empty label.
			etiq.add(i < etiquettes.length ? etiquettes[i] : "");
		}
		// The root box starts at (minx, miny) and is 2 units wider and taller than the extent:
		// minx 10 and maxx 50 give a width of 42.
		float width = Math.abs(fichierCont.getMinx() - fichierCont.getMaxx()) + 2;
		float height = Math.abs(fichierCont.getMiny() - fichierCont.getMaxy()) + 2;
		quadTree.build(this, 0, new Rectangle2D.Double(fichierCont.getMinx(), fichierCont.getMiny(), width, height),
				entites, etiq);
	}

	@Override
	public void setIndex() {
		construireQuadTree();
	}

	@Override
	protected void supprimeIndex(int numEntite) {
		construireQuadTree();
	}

	@Override
	public void dessine(Graphics2D g2d, double ech, Vector aires) {
		if (quadTree != null && quadTree.instersect(aires))
			quadTree.dessine(this, g2d, imageLabel, aires, ech);
	}
}
