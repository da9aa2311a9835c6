package symelin;

import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Vector;

/**
 * Couche d'objets : les entités placées au même point sont regroupées au dessin.
 */
public class CoucheObjetD extends CoucheStatiqueD {

	protected HashMap objetsContainer;

	public CoucheObjetD() {
		super();
	}

	/**
	 * Entités visibles du QuadTree dans la zone donnée.
	 */
	@Override
	public Vector getEntiteDedans(Rectangle2D.Float aire) {
		return quadTree != null ? quadTree.getEntiteDedans(aire) : new Vector();
	}

	public void setObjetsContainer(HashMap objets) {
		this.objetsContainer = objets;
	}

	/**
	 * Icône dessinée pour un groupe d'objets au même point.
	 */
	public Image getIconeRegroupement() {
		return icone;
	}
}
