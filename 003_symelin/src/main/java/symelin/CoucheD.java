/*
 * Layer that draws every entity linked to a data record with one style: one fill colour, one
 * outline colour, one stroke width and one icon. Constructors check the theme, link and variable
 * numbers, then go through the construitD overloads. These turn an icon path or URL into an Image,
 * let the parent construit set the common state, store the style and call setIndex last. With a
 * single class there is no per-entity index, and the drawing methods skip entities whose record
 * number is -1.
 */
package symelin;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Couche de type défaut : toutes les entités liées à un enregistrement sont dessinées avec le
 * même style (une seule classe).
 */
public class CoucheD extends Couche {

	/**
	 * getType returns this char as the string "d"; libelle is the one class label returned by
	 * getLibelles.
	 */
	char type = 'd';
	Color coulfond, coulcont;
	int trait, traitContour;
	Image icone;
	String libelle = " ";

	public CoucheD() {
		super();
	}

	/**
	 * Couche d'un lien d'un thème du projet, affichée à partir du seuil sf.
	 */
	public CoucheD(FichierProjet pro, int nth, int nli, int nvar, String nomcou, float sf, Color coufond, Color coucont, int tr,
			String ic, int nbico, int posico, int nvaretiq, int nbetiq, int posetiq, Font fontetiq, Color coloretiq) {
		// Accepted numbers run from -1 to count minus one, for the theme, for the link in that
		// theme and for the variable in the link's data; anything else raises an ExceptAtlas.
		try {
			if (nth > pro.getNbthem() - 1 || nth < -1)
				throw new ExceptAtlas("ClasseD", "Constructeur", "Num\u00e9ro du th\u00e8me \u00e9rron\u00e9");
			if (nli > pro.getTheme(nth).getNbLiens() - 1 || nli < -1)
				throw new ExceptAtlas("ClasseD", "Constructeur", "Num\u00e9ro du lien \u00e9rron\u00e9");
			if (nvar > pro.getTheme(nth).getLien(nli).getDon().getNbvar() - 1 || nvar < -1)
				throw new ExceptAtlas("ClasseD", "Constructeur", "Num\u00e9ro de variable erron\u00e9");
			construitD(pro.getTheme(nth).getLien(nli), nvar, nomcou, sf, Float.MAX_VALUE, coufond, coucont, tr, ic, nbico, posico,
					nvaretiq, true, nbetiq, posetiq, fontetiq, coloretiq);
		}
		catch (ExceptAtlas exceptatlas) {
			// The error is printed, then rethrown wrapped in an IllegalArgumentException, so
			// construction fails.
			exceptatlas.AfficheToConsole();
			throw new IllegalArgumentException(exceptatlas);
		}
	}

	public CoucheD(LiensCD liencd, int nvar, String nomcou, float sfMin, float sfMax, Color coufond, Color coucont, int tr,
			String ic, int nbico, int posico, int nvaretiq, boolean etiquetteVisible, int nbetiq, int posetiq, Font fontetiq,
			Color coloretiq) {
		try {
			if (nvar > liencd.getDon().getNbvar() - 1 || nvar < -1)
				throw new ExceptAtlas("ClasseD", "Constructeur", "Num\u00e9ro de variable erron\u00e9");
			construitD(liencd, nvar, nomcou, sfMin, sfMax, coufond, coucont, tr, ic, nbico, posico, nvaretiq, etiquetteVisible,
					nbetiq, posetiq, fontetiq, coloretiq);
		}
		catch (ExceptAtlas exceptatlas) {
			// Here the error is only printed and not rethrown, so the object is returned without
			// construitD having run.
			exceptatlas.AfficheToConsole();
		}
	}

	public CoucheD(LiensCD liencd, int nvar, String nomcou, float sfMin, float sfMax, Color coufond, Color coucont, int tr,
			String ic, int nbico, int posico, int nvaretiq, int nbetiq, int posetiq, Font fontetiq, Color coloretiq) {
		this(liencd, nvar, nomcou, sfMin, sfMax, coufond, coucont, tr, ic, nbico, posico, nvaretiq, true, nbetiq, posetiq,
				fontetiq, coloretiq);
	}

	/**
	 * Couche du contour numéro indexCont du projet, sans étiquette, liée au fichier de données
	 * qui lui est associé dans un thème (à défaut, celui de même numéro).
	 */
	public CoucheD(FichierProjet pro, int indexCont, String nomcou) {
		IFichierCont cont = pro.getFichierCont(indexCont);
		LiensCD liencd = null;
		// Both loops stop at the first link, across all themes, whose contour is the very same
		// object as the project contour.
		for (int t = 0; t < pro.getNbthem() && liencd == null; t++) {
			Theme theme = pro.getTheme(t);
			for (int l = 0; l < theme.getNbLiens() && liencd == null; l++) {
				if (theme.getLien(l) != null && theme.getLien(l).getCont() == cont)
					liencd = theme.getLien(l);
			}
		}
		// With no such link, a new link pairs the data file and the contour that share index
		// indexCont.
		if (liencd == null)
			liencd = new LiensCD(pro.getFichierDon(indexCont), cont, null);
		// Black, tr 1, no variable, no label variable and labels hidden, shown at any scale from 0
		// up.
		construitD(liencd, -1, nomcou, 0, Float.MAX_VALUE, Color.black, Color.black, 1, "", 0, 0, -1, false, 0, 0, null,
				Color.black);
	}

	protected void construitD(LiensCD lienscd, int nvar, String nomcou, float sfMin, float sfMax, Color coufond,
			Color coucont, int tr, String ic, int nbico, int posico, int nvaretiq, boolean etiquetteVisible, int nbetiq,
			int posetiq, Font fontetiq, Color coloretiq) {
		// A null path, an empty one or a pair of double quotes gives no icon; any other path is
		// loaded through ImageIcon.
		Image img = (ic == null || ic.equals("") || ic.equals("\"\"")) ? null : new ImageIcon(ic).getImage();
		construitD(lienscd, nvar, nomcou, sfMin, sfMax, coufond, coucont, tr, img, nbico, posico, nvaretiq, etiquetteVisible,
				nbetiq, posetiq, fontetiq, coloretiq);
	}

	protected void construitD(LiensCD lienscd, int nvar, String nomcou, float sfMin, float sfMax, Color coufond,
			Color coucont, int tr, URL ic, int nbico, int posico, int nvaretiq, boolean etiquetteVisible, int nbetiq,
			int posetiq, Font fontetiq, Color coloretiq) {
		Image img = (ic == null) ? null : new ImageIcon(ic).getImage();
		construitD(lienscd, nvar, nomcou, sfMin, sfMax, coufond, coucont, tr, img, nbico, posico, nvaretiq, etiquetteVisible,
				nbetiq, posetiq, fontetiq, coloretiq);
	}

	protected void construitD(LiensCD lienscd, int nvar, String nomcou, float sfMin, float sfMax, Color coufond,
			Color coucont, int tr, Image ic, int nbico, int posico, int nvaretiq, boolean etiquetteVisible, int nbetiq,
			int posetiq, Font fontetiq, Color coloretiq) {
		// The common state comes first, and setIndex comes last, because subclasses override
		// setIndex and build their index from that state.
		construit(lienscd, nvar, nomcou, sfMin, sfMax, nbico, posico, nvaretiq, etiquetteVisible, nbetiq, posetiq, fontetiq,
				coloretiq);
		this.coulfond = coufond;
		this.coulcont = coucont;
		// Comme pour CoucheUUniverselle : le remplissage est un pixel plus fin que le contour
		this.trait = tr > 0 ? tr - 1 : tr;
		// For tr = 3 the fill stroke is 2 and the outline is 3; a tr of 0 or below is kept for
		// both.
		this.traitContour = tr;
		this.icone = ic;
		setIndex();
	}

	/**
	 * One style needs no class index per entity, so this method and the three hooks below do
	 * nothing.
	 */
	@Override
	public void setIndex() {
	}

	@Override
	protected void miseAJourIndex() {
	}

	@Override
	protected void modifieIndex(int numEntite) {
	}

	@Override
	protected void supprimeIndex(int numEntite) {
	}

	@Override
	public Color[] getCouleursFond() {
		return new Color[] { coulfond };
	}

	@Override
	public Color[] getCouleursCont() {
		return new Color[] { coulcont };
	}

	@Override
	public void setCouleursFond(Color[] couleursFond) {
		// Only element 0 is read; the array needs at least one element.
		this.coulfond = couleursFond[0];
	}

	@Override
	public void setCouleursCont(Color[] couleursCont) {
		this.coulcont = couleursCont[0];
	}

	@Override
	public String[] getLibelles() {
		return new String[] { libelle };
	}

	@Override
	public int[] getTrait() {
		return new int[] { trait };
	}

	@Override
	public int getTraitContour() {
		return traitContour;
	}

	/**
	 * Classe 0 pour une entité liée à un enregistrement, -1 sinon.
	 */
	@Override
	public int getNumClasse(int indice) {
		// An entity with record number 4 is in class 0; one with -1 has no record and is not
		// drawn.
		return lien.getNumDon(indice) > -1 ? 0 : -1;
	}

	@Override
	public String getType() {
		return String.valueOf(type);
	}

	@Override
	public Image getIcone() {
		return icone;
	}

	@Override
	public void dessine(Graphics2D g2, double echelle, Rectangle2D.Float aire) {
		// Wraps the single area in a Vector and draws through the multi-area version.
		Vector aires = new Vector();
		aires.add(aire);
		dessine(g2, echelle, aires);
	}

	@Override
	public void dessine(Graphics2D graphics2D, double ech, Vector aires) {
		FichierCont fichiercont = this.getCont();
		for (int i = 0; i < fichiercont.getNbent(); i++) {
			if (lien.getNumDon(i) > -1) {
				// A label is shown only when labels are visible and the scale lies between the min
				// and max label thresholds, both inclusive; otherwise an empty label is passed.
				String etiquette = (etiquetteVisible && seuilAffichageLibelleMin <= (float) ech
						&& (float) ech <= seuilAffichageLibelleMax) ? getEtiquette(i) : "";
				// The shared style's direction is set just before each entity is drawn: +1 when
				// the record's value in the direction field equals the positive value, -1
				// otherwise.
				if (style.isLateralisation()) {
					style.setLateraliteSens((getDon().getEnreg(lien.getNumDon(i)).getValeur(style.getChampsSens())
							.equals(style.getValeurSensPositif())) ? +1 : -1);
				}
				fichiercont.dessineEnt(graphics2D, this.imageLabel, i, aires, coulfond, coulcont, trait, traitContour,
						chevauchement, icone, getNbIcone(), getPosIcone(), etiquette, getNbEtiquette(), getPosEtiquette(),
						getFontEtiquette(), getColorEtiquette(), getTabEtiquettes(), style);
			}
		}
		// Leaves the graphics with an identity transform, whatever transform it held before the
		// loop.
		graphics2D.setTransform(new AffineTransform());
	}

	@Override
	public void dessineCouche(Graphics2D g2, Rectangle2D.Float aire) {
		FichierCont fichiercont = this.getCont();
		EntGeo[] tabEntites = fichiercont.getTabEnt();
		for (int k = 0; k < fichiercont.getNbent(); k++) {
			// Only entities that have a record and lie in the area are drawn, and their labels
			// ignore the scale thresholds.
			if (lien.getNumDon(k) > -1 && tabEntites[k].estDedans(aire)) {
				fichiercont.dessineEnt(g2, k, aire, coulfond, coulcont, trait, traitContour, chevauchement, icone,
						getNbIcone(), getPosIcone(), etiquetteVisible ? getEtiquette(k) : "", getNbEtiquette(),
						getPosEtiquette(), getFontEtiquette(), getColorEtiquette(), getTabEtiquettes(), tabEntites);
			}
		}
	}

	@Override
	public void dessine(Graphics g, double ech, Point2D.Float orig, Rectangle2D.Float aire) {
		FichierCont fichiercont = getCont();
		for (int j = 0; j < fichiercont.getNbent(); j++) {
			if (lien.getNumDon(j) > -1) {
				String etiquette = (etiquetteVisible && seuilAffichageLibelleMin <= (float) ech
						&& (float) ech <= seuilAffichageLibelleMax) ? getEtiquette(j) : "";
				fichiercont.dessineEnt(g, j, ech, orig, aire, coulfond, coulcont, trait, chevauchement, icone, getNbIcone(),
						getPosIcone(), etiquette, getNbEtiquette(), getPosEtiquette(), getFontEtiquette(),
						getColorEtiquette(), getTabEtiquettes());
			}
		}
	}
}
