package symelin;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

public abstract class Cartes extends JPanel implements InformationCartographiqueSingleton.InformationCartographiqueProvider {
	protected static Logger logger = Logger.getLogger(Cartes.class.getSimpleName());

	public static final int FOR_GRAPHICS = 0;
	public static final int FOR_GRAPHICS2D = 1;
	/** si pas d'outil positionn&eacute; */
	public static final int NO_OUTIL = 0;
	/** Zoom plus */
	public static final int ZOOM_PLUS = 1;
	/** Zoom moins */
	public static final int ZOOM_MOINS = 2;
	/** Plein ecran */
	public static final int PLEIN_ECRAN = 3;
	/** R&eacute;cup&eacute;ration d'information */
	public static final int INFO = 4;
	/**
	 * Outil de d&eacute;placement (g&eacute;rer la vue) diff&eacute;rent du d&eacute;placage d'entit&eacute;s
	 * graphiques
	 */
	public static final int DEPLACER = 5;
	/** Num&eacute;ro de l'outil */
	protected int numoutil;
	/** Echelle de dessin */
	protected double echelle;
	/** Valeur du zoom global */
	protected double echellez;
	/** Point de d&eacute;part pour l'outil zoom */
	private Point2D.Double pointdepart;
	/** Point d'arriv&eacute;e pour l'outil zoom */
	private Point2D.Double pointarrivee;
	/** Point inter pour l'outil zoom */
	private Point2D.Double pointinter;
	/** Origine de la carte */
	protected Point2D.Double origine;
	/** Matrice de transformation g&eacute;orgaphique --&gt; &eacute;cran */
	protected AffineTransform matrice;
	/** Point X */
	private int x;
	/** Point Y */
	private int y;
	/** Hauteur */
	private int haut;
	/** Largeur */
	private int large;
	/** Rectangle contenant la zone à zoomer */
	private Rectangle aire;
	/** Aire précédente correspond au précedent dessin */
	protected Rectangle2D.Float airePrecedente;
	protected int topbouge;
	protected boolean topdessine;

	protected Vector tabcouches = new Vector(10);

	protected boolean sensDessinCroissant = false;

	/** Tableau des couches raster */
	protected Vector<Couche> tabRaster;

	protected Image imageLabel = null;

	protected boolean dessineEchelle = false;

	protected boolean rafraichissementParCouche = true;

	protected NavigationHistroy navigationHistorique;

	protected boolean sansAffichage = false;

	/**
	 * Constructeur g&eacute;n&eacute;ral d'un panneau Cartes.
	 * 
	 */
	public Cartes() {
		super();
		tabRaster = new Vector<Couche>();
		tabcouches = new Vector<Couche>(10);
		navigationHistorique = new NavigationHistroy();
	}

	/**
	 * Construction d'un panneau Cartes.
	 * 
	 * 
	 */
	protected void construitCartes(int type) {
		// Zoom 1 with the origin at the top-left corner of the extent shows every layer.
		setValZoom(1);
		setBackground(Color.white);
		// Positionne l'origine en haut a gauche de l'emprise des couches
		setValOrigine(new Point2D.Double(getMinx(), getMaxy()));
		topdessine = true;
	}

	/**
	 * Effacement de la carte.
	 */
	protected void effacementCarte(Graphics g) {
		g.clearRect(0, 0, getWidth(), getHeight());
	}

	/**
	 * Effacer la carte.
	 */
	public void effacementCarte() {
		effacementCarte(getGraphics());
	}

	/**
	 * Dessine la carte en relancant toutes les couches.
	 */
	public void dessineCarte() {
		historisationNavigation();
		// When redrawing is disabled, the view is moved through deplacerCarte instead of reloading
		// the layers.
		if (topdessine) {
			Graphics g = getGraphics();
			setBackground(Color.white);
			if (g != null) {
				g.clearRect(0, 0, getWidth(), getHeight());
			}
			dessineCarte(g, sensDessinCroissant);
		} else {
			deplacerCarte();
		}
	}

	public void redessineCarte() {
		boolean sauveTopDessin = topdessine;

		// With topdessine false, paint runs without going through the full redraw paths. The
		// previous flag is restored afterwards.
		noRefresh();
		paint(getGraphics());

		topdessine = sauveTopDessin;
	}

	protected void deplacerCarte() {
	}

	protected final void dessineCarte(boolean croissant) {
		if (topdessine) {
			Graphics g = getGraphics();
			dessineCarte(g, croissant);
		}
	}

	/**
	 * Dessine la carte sur un centre donn&eacute;e
	 * 
	 * 
	 * @param orig
	 *            point central de la carte
	 * @param zoom
	 *            facteur de zoom
	 */
	public final void dessineCarteCentre(Point2D.Double orig, double zoom) {
		if (topdessine) {
			// The zoom must be set and echelle recomputed before the origin is derived, since the
			// offset is divided by the new echelle.
			setValZoom(zoom);
			calculEchelleMatrice();
			// The origin is the top-left corner of the view: half the panel width to the left of
			// the centre, and half the height above it, because screen y grows downward while real
			// y grows upward. For example, centre (1000, 500), panel 800x600 and echelle 2 give
			// origine (800, 650).
			double origineX = orig.x - (((double) getSize().width) / 2) / echelle;
			double origineY = orig.y + (((double) getSize().height) / 2) / echelle;
			setValOrigine(new Point2D.Double(origineX, origineY));
			try {
				getGraphics().clearRect(0, 0, getWidth(), getHeight());
			} catch (Exception ignoree) {
				// getGraphics() peut rendre null si le panneau n'est pas affiche
			}
			dessineCarte();
			airePrecedente = getAireDessin();
		}
	}

	/**
	 * Dessine la carte sur un centre donn&eacute;e en utilisant le Graphics g pass&eacute;
	 * 
	 * @param g
	 *            Graphics sur lequel dessiner
	 * @param orig
	 *            point central de la carte
	 * @param zoom
	 *            facteur de zoom
	 */
	public final void dessineCarteCentre(Graphics g, Point2D.Double orig, double zoom) {
		// This variant records the history itself, since dessineCarte(Graphics) is called directly
		// rather than through dessineCarte().
		historisationNavigation();
		if (topdessine) {
			setValZoom(zoom);
			calculEchelleMatrice();
			double origineX = orig.x - (((double) getSize().width) / 2) / echelle;
			double origineY = orig.y + (((double) getSize().height) / 2) / echelle;
			setValOrigine(new Point2D.Double(origineX, origineY));
			try {
				g.clearRect(0, 0, getWidth(), getHeight());
			} catch (Exception exc) {
				logger.error(exc);
			}
			dessineCarte(g);
			airePrecedente = getAireDessin();
		}
	}

	/**
	 * Dessine la carte.
	 */
	public abstract void dessineCarte(Graphics g);

	/**
	 * Dessine la carte.
	 */
	protected abstract void dessineCarte(Graphics g, boolean croissant);

	/**
	 * Dessine une couche.
	 * 
	 * 
	 * @param nom
	 *            nom de la couche &agrave; dessiner
	 */
	public final void dessineCouche(String nom) {
		if (topdessine) {
			for (int i = 0; i < tabRaster.size(); i++) {
				// Every layer with this name is drawn, not only the first one.
				if (nom.compareTo(getCoucheRaster(i).getNom()) == 0 && getCoucheRaster(i).isVisible()
						&& getCoucheRaster(i).getSeuilAffichageMin() <= (float) echellez
						&& getCoucheRaster(i).getSeuilAffichageMax() >= (float) echellez) {
					((CoucheRaster) getCoucheRaster(i)).dessine(getGraphics(), echelle, getSize().width, getSize().height, getAireDessin());
				}
			}
			for (int i = 0; i < tabcouches.size(); i++) {
				if (nom.compareTo(getCouche(i).getNom()) == 0) {
					dessineCouche(i);
				}
			}
		}
	}

	/**
	 * Dessine une couche.
	 * 
	 * 
	 * @param num
	 *            num&eacute;ro de la couche &agrave; dessiner
	 */
	public abstract void dessineCouche(int num);

	/**
	 * Dessine une entit&eacute; "topologiquement" sélectionnée
	 * 
	 * @param numcouche
	 *            num&eacute;ro de la couche à laquelle appartient l'entité
	 * @param num
	 *            num&eacute;ro de l'entité à dessiner
	 */
	public abstract void dessineCoucheEnt(int numcouche, int num, Color couleurFond, Color couleurTrait, int epaisseur);

	/**
	 * Retourne la zone de dessin visible en coordonnée réelle.
	 * 
	 */
	@Override
	public final Rectangle2D.Float getAireDessin() {
		// The bottom-left pixel is used so the rectangle starts at the lowest real y of the view.
		Point2D.Float point = getPointInReelXY(0, getSize().height);
		return new Rectangle2D.Float(point.x, point.y, (float) (((double) getSize().width) / echelle),
				(float) (((double) getSize().height) / echelle));
	}

	public final Rectangle2D.Float getAireDessin(Rectangle2D.Float rect) {
		// The rectangle is in pixels; its coordinates are truncated to int. rect.y is the bottom
		// pixel row of the area (as CartesG2.translater passes it), so the corner is its lowest real y.
		return getAireDessin((int) rect.x, (int) rect.y, (int) (rect.x + rect.width), (int) (rect.y + rect.height));
	}

	/**
	 * Retourne la zone de dessin s&eacute;l&eacute;ctionn&eacute;e en coordonn&eacute;es r&eacute;elles.
	 * 
	 * @param x1
	 *            x du premier point
	 * @param y1
	 *            y du premier point
	 * @param x2
	 *            x du deuxi&egrave;me point
	 * @param y2
	 *            y du deuxi&egrave;me point
	 */
	public final Rectangle2D.Float getAireDessin(int x1, int y1, int x2, int y2) {
		// The corner is the real point of (x1, y1) as given. Nothing reorders the corners, so the
		// caller decides which one is passed first.
		Point2D.Float p1 = getPointInReelXY(x1, y1);
		return new Rectangle2D.Float(p1.x, p1.y, (float) ((Math.abs(x1 - x2)) / echelle),
				(float) ((Math.abs(y1 - y2)) / echelle));
	}

	/** Calcule l'echelle et la matrice de transformation. */
	protected final void calculEchelleMatrice() {
		// Pixels per real unit at zoom 1 is the smaller of the two axis ratios, so the whole
		// extent fits. For example, panel 800x600 and extent 1000x500 give min(1.2, 0.8) = 0.8,
		// and zoom 2 makes it 1.6. Both extents must be non-zero.
		echelle = Math.min(getSize().height / (double) getAmpliH(), getSize().width / (double) getAmpliL());
		echelle = echelle * echellez;
		// Maps real to screen with y flipped: screenX = (x - origine.x) * echelle and screenY =
		// (origine.y - y) * echelle, the same formulas as getPointInScreen.
		matrice = new AffineTransform(echelle, 0.0, 0.0, -echelle, -echelle * origine.x, echelle * origine.y);
	}

	/** Les couches ne seront pas redessinees. */
	public final void noRefresh() {
		topdessine = false;
	}

	/** Les couches seront redessinees. */
	public final void refresh() {
		topdessine = true;
	}

	/** Rend la valeur de l'echelle de dessin */
	public final double getEchelle() {
		return echelle;
	}

	/** Rend la valeur du zoom */
	public final double getValZoom() {
		return echellez;
	}

	/** Positionne la valeur du zoom. */
	public final void setValZoom(double val) {
		// The previous zoom is recorded before the change, even when the value stays the same.
		// Values below 1 are raised to 1, so the view can never be wider than the full extent.
		navigationHistorique.setZoom(echellez);
		if (val < 1)
			echellez = 1;
		else
			echellez = val;

	}

	/** Positionne la valeur de l'origine. */
	public final void setValOrigine(Point2D.Double val) {
		// A copy of the previous origin is recorded. The very first call, with no origin yet,
		// records nothing.
		if (origine != null) {
			navigationHistorique.setOrigine(new Point2D.Double(origine.x, origine.y));
		}
		origine = val;
	}

	/** Rend la valeur de la matrice de transformation. */
	public final AffineTransform getTransform() {
		return matrice;
	}

	/**
	 * Rend les coordonn&eacute;es r&eacute;elles d'un point d&eacute;fini en coordonn&eacute;e &eacute;cran a
	 * partir d'un pointxy d&eacute;fini en coordonn&eacute;e &eacute;cran.
	 * 
	 * @param x
	 *            l'abscisse en coordonn&eacute;e &eacute;cran
	 * @param y
	 *            l'odonn&eacute;e en coordonn&eacute;e &eacute;cran
	 */
	@Override
	public final Point2D.Float getPointInReelXY(int x, int y) {
		// Inverse of the matrix. For example, with echelle 2 and origine (100, 50), pixel (10, 20)
		// gives real (105, 40).
		return new Point2D.Float((float) ((double) x / echelle + origine.x), (float) ((double) y / -echelle + origine.y));
	}

	/**
	 * Rend les coordonn&eacute;es pixel d'un point d&eacute;fini en coordonn&eacute;e r&eacute;elle.
	 * 
	 * @param x
	 *            l'abscisse en coordonn&eacute;e r&eacute;elle
	 * @param y
	 *            l'odonn&eacute;e en coordonn&eacute;e r&eacute;elle
	 */
	public final Point2D.Float getPointInScreen(float x, float y) {
		return new Point2D.Float((float) ((x - origine.x) * echelle), (float) ((y - origine.y) * -echelle));
	}

	/**
	 * Rend les coordonn&eacute;es r&eacute;elles d'un pointd d&eacute;fini en coordonn&eacute;e &eacute;cran a
	 * partir d'un pointxy d&eacute;fini en coordonn&eacute;e &eacute;cran. Les coordonn&eacute;es sont rendues
	 * en format double.
	 * 
	 * @param x
	 *            l'abscisse en coordonn&eacute;e &eacute;cran
	 * @param y
	 *            l'odonn&eacute;e en coordonn&eacute;e &eacute;cran
	 */
	protected final Point2D.Double getPointInReelXYD(int x, int y) {
		return new Point2D.Double((double) x / echelle + origine.x, (double) y / -echelle + origine.y);
	}

	/** Dessine un rectangle. */
	protected void dessineRect(int x, int y, int larg, int haut) {
		Graphics g = getGraphics();
		// XOR mode means drawing the same rectangle a second time erases it.
		g.setXORMode(Color.lightGray);
		g.drawRect(x, y, larg, haut);
		g.dispose();
	}

	public void dessinerRect(int x, int y, int larg, int haut) {
		dessineRect(x, y, larg, haut);
	}

	/** Rend le numero d'outils actif. */
	public final int getNumoutil() {
		return numoutil;
	}

	public final void setNumoutil(int outil) {
		switch (outil) {
		case ZOOM_PLUS:
			numoutil = ZOOM_PLUS;
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			break;
		case ZOOM_MOINS:
			numoutil = ZOOM_MOINS;
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			break;
		// Full view is not kept as a tool: it is applied at once and leaves no tool active.
		case PLEIN_ECRAN:
			numoutil = NO_OUTIL;
			setPleinEcran();
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			break;
		case INFO:
			numoutil = INFO;
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			break;
		case DEPLACER:
			numoutil = DEPLACER;
			setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			break;
		// Unknown tool numbers fall back to no tool.
		default:
			numoutil = NO_OUTIL;
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}

	public final void setOutilZoomPlus() {
		numoutil = ZOOM_PLUS;
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	public final void setOutilZoomMoins() {
		numoutil = ZOOM_MOINS;
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	boolean historisation = true;

	protected Graphics g2dSansAffichage;

	public final void navigationPrecedente() {
		Navigation navigationPrecedente = navigationHistorique.getDerniereNavigation();
		if (navigationPrecedente != null) {
			double zoom = navigationPrecedente.getZoom();
			// The fields are written directly, not through setValZoom and setValOrigine, so
			// restoring a step does not push new history entries.
			echellez = navigationPrecedente.getZoom();
			origine = new Point2D.Double(navigationPrecedente.getX(), navigationPrecedente.getY());
			// Historisation is switched off only around the draw, so dessineCarte does not add the
			// restored view to the history.
			historisation = false;
			dessineCarte();
			historisation = true;
		}
	}

	public void historisationNavigation() {
		if (historisation)
			navigationHistorique.ajoutNavigation();
	}

	public final void setNavigationSuivante() {
	}

	/** Se positionne en outil plein ecran. */
	public final void setOutilPleinEcran() {
		numoutil = NO_OUTIL;
		setPleinEcran();
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/** Se positionne en outil d'interogation. */
	public final void setOutilInfo() {
		numoutil = INFO;
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/** Se positionne en outil de deplacement de carte. */
	public final void setOutilDeplacer() {
		numoutil = DEPLACER;
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	/** Se positionne en aucun outil actif (NO_OUTIL). */
	public final void setNoOutil() {
		numoutil = NO_OUTIL;
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/** Rend vrai si pas d'outil actif (NO_OUTIL). */
	public final boolean noOutilActif() {
		boolean flag = false;
		if (numoutil == NO_OUTIL)
			flag = true;
		return flag;
	}

	/** Positionne le zoom en mode plein ecran. */
	public final void setPleinEcran() {
		setValZoom(1);
		setValOrigine(new Point2D.Double(getMinx(), getMaxy()));
		repaint();
	}

	/** Rend le nombre de couches incluses dans le panneau de la carte. */
	public final int getNbcouches() {
		return tabcouches.size();
	}

	/** Rend le nombre de couches raster incluses dans le panneau de la carte. */
	public final int getNbcouchesRaster() {
		return tabRaster.size();
	}

	/** Rend le nombre de couches vecteur visibles incluses dans le panneau de la carte. */
	public final int getNbcouchesVisibles() {
		int i = 0;
		for (int j = 0; j < getNbcouches(); j++) {
			if (getCouche(j).isVisible())
				i++;
		}
		return i;
	}

	/** Rend le nombre de couches raster visibles incluses dans le panneau de la carte. */
	public final int getNbcouchesRasterVisibles() {
		int i = 0;
		for (int j = 0; j < getNbcouchesRaster(); j++) {
			if (getCoucheRaster(j).isVisible())
				i++;
		}
		return i;
	}

	/** Rend le num&eacute;ro de la couche s&eacute;l&eacute;ctionn&eacute;e . */
	public final int getNumCoucheSelection() {
		int i = -1;
		// Returns the first selected layer, or -1 if none is selected.
		for (int j = 0; j < tabcouches.size() && i == -1; j++) {
			if (getCouche(j).isSelection())
				i = j;
		}
		return i;
	}

	/** Rend le num&eacute;ro de la couche raster s&eacute;l&eacute;ctionn&eacute;e . */
	public final int getNumCoucheRasterSelection() {
		int i = -1;
		for (int j = 0; j < tabRaster.size() && i == -1; j++) {
			if (getCoucheRaster(j).isSelection())
				i = j;
		}
		return i;
	}

	/**
	 * Rend la couche vecteur de num&eacute;ro donn&eacute;.
	 * 
	 * @param num
	 *            numero de la couche a rendre
	 * @return ICouche la couche de num&eacute;ro donn&eacute;
	 */
	public final ICouche getCouche(int num) {
		return (ICouche) tabcouches.elementAt(num);
	}

	/**
	 * Rend la couche raster de num&eacute;ro donn&eacute;.
	 * 
	 * @param num
	 *            numero de la couche a rendre
	 * @return ICouche la couche de num&eacute;ro donn&eacute;
	 */
	public final ICouche getCoucheRaster(int num) {
		return tabRaster.elementAt(num);
	}

	/**
	 * Rend la couche (vecteur ou raster) dont le nom passe en argument correspond.
	 * 
	 * @param nom
	 *            nom de la couche
	 * @return ICouche la ICouche
	 */
	public final ICouche getCouche(String nom) {
		// Later matches overwrite earlier ones, and raster layers are scanned last, so a raster
		// layer wins over a vector layer of the same name. Returns null when nothing matches.
		ICouche trouvee = null;
		for (int i = 0; i < tabcouches.size(); i++) {
			ICouche couche;
			couche = getCouche(i);
			if (nom.compareTo(couche.getNom()) == 0)
				trouvee = couche;
		}
		for (int i = 0; i < tabRaster.size(); i++) {
			ICouche couche;
			couche = getCoucheRaster(i);
			if (nom.compareTo(couche.getNom()) == 0)
				trouvee = couche;
		}
		return trouvee;
	}

	/**
	 * Rend la couche raster dont le nom passe en argument correspond.
	 * 
	 * @param nom
	 *            nom de la couche
	 * @return ICouche la ICouche
	 */
	public final ICouche getCoucheRaster(String nom) {
		ICouche trouvee = null;
		for (int i = 0; i < tabRaster.size(); i++) {
			ICouche couche;
			couche = getCoucheRaster(i);
			if (nom.compareTo(couche.getNom()) == 0)
				trouvee = couche;
		}
		return trouvee;
	}

	/** Inclus une couche &agrave; la suite des couches d&eacute;j&agrave; existantes. */
	public final void ajoutCouche(Couche couche) {
		logger.debug("Ajout de la couche " + couche.getNom());
		tabcouches.addElement(couche);
		if (imageLabel != null) {
			couche.setImageLabel((Graphics2D) imageLabel.getGraphics());
		}
		// The origin is re-anchored to the top-left corner of the extent, which now includes the
		// new layer.
		setValOrigine(new Point2D.Double(getMinx(), getMaxy()));
	}

	/** Enlève une couche. */
	public final void enleveCouche(Couche couche) {
		if (couche != null) {
			tabcouches.remove(couche);
		}
	}

	/** Inclus une couche raster à la suite des couches raster déjà existantes. */
	public final void ajoutCoucheRaster(Couche couche) {
		tabRaster.addElement(couche);
	}

	/**
	 * Enl&egrave;ve la couche de num&eacute;ro donn&eacute; et resserra le tableau des couches
	 * 
	 * @param num
	 *            num&eacute;ro de la couche &agrave; retirer
	 */
	public final void supprimeCouche(int num) {
		// An index past the end is ignored.
		if (num < tabcouches.size()) {
			tabcouches.removeElementAt(num);
		}
	}

	public final void supprimeCouche(String nomCouche) {
		// parcours a rebours pour supprimer sans perturber l'iteration
		for (int i = tabcouches.size() - 1; i >= 0; i--) {
			if (((Couche) tabcouches.get(i)).getNom().equals(nomCouche)) {
				tabcouches.removeElementAt(i);
			}
		}
	}

	/**
	 * Enlève la couche raster de num&eacute;ro donn&eacute; et resserra le tableau des couches
	 * 
	 * @param num
	 *            num&eacute;ro de la couche &agrave; retirer
	 */
	public final void supprimeCoucheRaster(int num) {
		if (num < tabRaster.size()) {
			tabRaster.removeElementAt(num);
		}
	}

	/**
	 * Remplace la couche de num&eacute;ro donn&eacute; par la couche donn&eacute;e
	 * 
	 * @param num
	 *            num&eacute;ro de la couche &agrave; remplacer
	 * @param couche
	 *            nouvelle couche
	 */
	public final void remplaceCouche(int num, Couche couche) {
		if (num < tabcouches.size()) {
			tabcouches.setElementAt(couche, num);
		}
	}

	/**
	 * Remplace la couche raster de num&eacute;ro donn&eacute; par une nouvelle couche raster
	 * 
	 * @param num
	 *            num&eacute;ro de la couche raster &agrave; remplacer
	 * @param couche
	 *            nouvelle couche
	 */
	public final void remplaceCoucheRaster(int num, Couche couche) {
		if (num < tabRaster.size()) {
			tabRaster.setElementAt(couche, num);
		}
	}

	/**
	 * Insére une couche en conservant les positions des autres couches
	 * 
	 * @param num
	 *            position de la nouvelle couche
	 * @param couche
	 *            couche &agrave; ins&eacute;rer
	 */
	public final void insereCouche(int num, Couche couche) {
		// num equal to the size appends at the end.
		if (num <= tabcouches.size()) {
			tabcouches.insertElementAt(couche, num);
		}
	}

	/**
	 * Insére une couche en conservant les positions des autres couches
	 * 
	 * @param num
	 *            position de la nouvelle couche
	 * @param couche
	 *            couche &agrave; ins&eacute;rer
	 */
	public final void insereCoucheRaster(int num, Couche couche) {
		if (num <= tabRaster.size()) {
			tabRaster.insertElementAt(couche, num);
		}
	}

	/**
	 * Rend une couhe vecteur visible.
	 * 
	 * @param num
	 *            num&eacute;ro de la couche &agrave; rendre visible
	 */
	public final void setCoucheVisible(int num) {
		((Couche) tabcouches.elementAt(num)).setVisible();
	}

	/**
	 * Rend une couche raster visible.
	 * 
	 * @param num
	 *            num&eacute;ro de la couche &agrave; rendre visible
	 */
	public final void setCoucheRasterVisible(int num) {
		tabRaster.elementAt(num).setVisible();
	}

	/** Selectionne une couche. */
	public final void setCoucheSelection(int num) {
		getCouche(num).setSelection();
	}

	/** Selectionne une couche raster. */
	public final void setCoucheRasterSelection(int num) {
		getCoucheRaster(num).setSelection();
	}

	/** Rend l'abscisse de la coordonn&eacute;e maximale. */
	public final float getMaxx() {
		// With no layers, the maximum is -Float.MAX_VALUE and the minimum is Float.MAX_VALUE. Every
		// raster layer must be a CoucheRaster for the cast to succeed.
		float f = -Float.MAX_VALUE;
		for (int i = 0; i < getNbcouchesRaster(); i++) {
			f = Math.max(f, ((CoucheRaster) getCoucheRaster(i)).getMaxx());
		}
		for (int i = 0; i < getNbcouches(); i++) {
			f = Math.max(f, getCouche(i).getCont().getMaxx());
		}
		return f;
	}

	/** Rend l'ordonn&eacute;e de la coordonn&eacute;e maximale. */
	public final float getMaxy() {
		float f = -Float.MAX_VALUE;
		for (int i = 0; i < getNbcouchesRaster(); i++) {
			f = Math.max(f, ((CoucheRaster) getCoucheRaster(i)).getMaxy());
		}
		for (int i = 0; i < getNbcouches(); i++) {
			f = Math.max(f, getCouche(i).getCont().getMaxy());
		}
		return f;
	}

	/** Rend l'abscisse de la coordonn&eacute;e minimale. */
	public final float getMinx() {
		float f = Float.MAX_VALUE;
		for (int i = 0; i < getNbcouchesRaster(); i++) {
			f = Math.min(f, ((CoucheRaster) getCoucheRaster(i)).getMinx());
		}
		for (int i = 0; i < getNbcouches(); i++) {
			f = Math.min(f, getCouche(i).getCont().getMinx());
		}
		return f;
	}

	/** Rend l'ordonn&eacute;e de la coordonn&eacute;e minimale. */
	public final float getMiny() {
		float f = Float.MAX_VALUE;
		for (int i = 0; i < getNbcouchesRaster(); i++) {
			f = Math.min(f, ((CoucheRaster) getCoucheRaster(i)).getMiny());
		}
		for (int i = 0; i < getNbcouches(); i++) {
			f = Math.min(f, (getCouche(i)).getCont().getMiny());
		}
		return f;
	}

	/** Rend la valeur de la largeur de la carte. */
	public final float getAmpliL() {
		return getMaxx() - getMinx();
	}

	/** Rend la valeur de la hauteur de la carte. */
	public final float getAmpliH() {
		return getMaxy() - getMiny();
	}

	/** Action sur la carte quand un mouvement de la souris est execute. */
	protected final void cartesDragged(MouseEvent e) {
		// Mouse tools act only while at least one vector layer is visible; raster layers do not
		// count.
		if (getNbcouchesVisibles() > 0) {
			switch (numoutil) {
			case ZOOM_PLUS:
				large = Math.abs((int) pointinter.x - (int) pointdepart.x);
				haut = Math.abs((int) pointinter.y - (int) pointdepart.y);
				if (topbouge == 1)
					dessineRect(x, y, large, haut);
				large = Math.abs(e.getX() - (int) pointdepart.x);
				haut = Math.abs(e.getY() - (int) pointdepart.y);
				// The rectangle is rebuilt from its smaller corner and absolute sizes, so dragging
				// up or to the left also works.
				x = Math.min(e.getX(), (int) pointdepart.x);
				y = Math.min(e.getY(), (int) pointdepart.y);
				dessineRect(x, y, large, haut);
				pointinter = new Point2D.Double(e.getX(), e.getY());
				// Marks a drag so the release can tell a drag from a simple click.
				topbouge = 1;
				break;
			case DEPLACER:
				// large and haut hold the press position here (set in cartesPressed), so x and y
				// are the offset from the press.
				x = e.getX() - large;
				y = e.getY() - haut;
				reactionDeplacement(x, y);
				topbouge = 1;
				break;
			default:
			}
		}
	}

	/** Action sur la carte quand un bouton de souris est click&eacute;. */
	protected final void cartesPressed(MouseEvent e) {
		if (getNbcouchesVisibles() > 0) {
			switch (numoutil) {
			case ZOOM_PLUS:
				pointdepart = new Point2D.Double(e.getX(), e.getY());
				x = e.getX();
				y = e.getY();
				large = 0;
				haut = 0;
				pointinter = new Point2D.Double(e.getX(), e.getY());
				break;
			case ZOOM_MOINS:
				// If halving would drop below zoom 1, the full extent is shown instead.
				if (echellez / 2 < 1) {
					setValZoom(1);
					setValOrigine(new Point2D.Double(getMinx(), getMaxy()));
					this.historisationNavigation();
					repaint();
				} else {
					// The new origin is the real point one panel size up and to the left of the
					// click, using the current echelle. It is then clamped so it does not fall
					// below the minimum x and y of the extent.
					x = e.getX() - getSize().width;
					y = e.getY() - getSize().height;
					setValZoom(echellez / 2);
					Point2D.Double point = getPointInReelXYD(x, y);
					if ((float) point.x < getMinx())
						point.x = getMinx();
					if ((float) point.y < getMiny())
						point.y = getMiny();
					setValOrigine(point);
					this.historisationNavigation();
					repaint();
				}
				break;
			case INFO:
				// Only the first selected vector layer is queried, and nothing happens when none
				// is selected.
				int numselect = this.getNumCoucheSelection();
				if (numselect != -1) {
					Couche cou = (Couche) getCouche(numselect);
					cou.getNumEntXYfromCartes(this, e.getX(), e.getY());
				}
				break;
			case DEPLACER:
				initialisationDeplacement();
				pointdepart = new Point2D.Double(e.getX(), e.getY());
				x = 0;
				y = 0;
				large = e.getX();
				haut = e.getY();
				break;
			default:
			}
		}
	}

	/** Action sur la carte quand un bouton de souris est rel&acirc;ch&eacute;. */
	protected final void cartesReleased(MouseEvent e) {
		if (getNbcouchesVisibles() > 0) {
			switch (numoutil) {
			case ZOOM_PLUS:
				if (topbouge == 1) {
					pointarrivee = new Point2D.Double(e.getX(), e.getY());
					// The corners are swapped so pointdepart is top-left and pointarrivee is
					// bottom-right.
					if (pointdepart.x > pointarrivee.x) {
						double inter = pointdepart.x;
						pointdepart.x = pointarrivee.x;
						pointarrivee.x = inter;
					}
					if (pointdepart.y > pointarrivee.y) {
						double inter = pointdepart.y;
						pointdepart.y = pointarrivee.y;
						pointarrivee.y = inter;
					}
					double large = pointarrivee.x - pointdepart.x;
					double haut = pointarrivee.y - pointdepart.y;
					// empeche de faire des zoom trop importants
					if (large < 5 || haut < 5) {
						dessineCarteCentre(getPointInReelXYD((int) (pointdepart.x), (int) (pointdepart.y)),
								getValZoom() * 2.0);
					} else {
						// The factor makes the box fill the panel on its tighter axis. For
						// example, panel 800x600 and box 200x100 give min(6, 4) = 4, so zoom 2
						// becomes 8. The zoom is then capped at 150000.
						setValZoom(echellez * Math.min(getSize().height / haut, getSize().width / large));
						if (echellez > 150000)
							setValZoom(150000);
						// setValZoom does not touch echelle, so the box corner is still converted
						// with the view it was drawn on.
						setValOrigine(getPointInReelXYD((int) pointdepart.x, (int) pointdepart.y));
						this.historisationNavigation();
						repaintAll(true);
					}
					topbouge = 0;
				} else {
					dessineCarteCentre(getPointInReelXYD((int) (pointdepart.x), (int) (pointdepart.y)),
							getValZoom() * 2.0);
				}
				break;
			case DEPLACER:
				if (topbouge == 1) {
					// Total offset from the press. It is negated so translater receives the
					// movement in the direction of the mouse.
					x = (int) pointdepart.x - e.getX();
					y = (int) pointdepart.y - e.getY();
					translater(getGraphics(), -x, -y);
					topbouge = 0;
				}
				break;
			default:
			}
		}

	}

	protected void repaintAll(boolean b) {

	}

	/**
	 * Transpose et redessine la carte en fonction des &eacute;cartX et &eacute;cartY donn&eacute;s
	 * 
	 * @param g
	 *            param&egrave;tre graphique
	 * @param ecartX
	 *            &eacute;cart de largeur
	 * @param ecartY
	 *            &eacute;cart de hauteur
	 */
	protected abstract void translater(Graphics g, int ecartX, int ecartY);

	/**
	 * Rend le point origine de la carte en coordon&eacute;e r&eacute;elle
	 * 
	 * @return l'origine
	 */
	public Point2D.Double getOrigine() {
		return origine;
	}

	public void setSensDessinCroissant(boolean sensDessinCroissant) {
		this.sensDessinCroissant = sensDessinCroissant;
	}

	public boolean estSensDessinCroissant() {
		return sensDessinCroissant;
	}

	protected abstract void dessineCarte(int dx, int dy);

	public void dessineCarteGlissement(float dx, float dy) {
		dessineCarte((int) dx, (int) dy);
	}

	protected abstract void initialisationDeplacement();

	protected abstract void reactionDeplacement(int x, int y);

	public void dessinerCarteCentreScreen(Point2D.Double centre) {

	};

	public boolean isDessineEchelle() {
		return dessineEchelle;
	}

	public void setDessineEchelle(boolean dessineEchelle) {
		this.dessineEchelle = dessineEchelle;
	}

	public void setAffichageEchelle(boolean afficher) {
		this.dessineEchelle = afficher;
	}

	/**
	 * Applique un Centre à la carte affichée. Positionne l'origine de l'affichage sur le centre passé en paramètre
	 * 
	 * @param orig
	 *            Centre de la carte
	 */
	public final void setCarteCentre(Point2D.Double orig) {
		calculEchelleMatrice();
		// Same origin rule as dessineCarteCentre, but the zoom is not changed and nothing is
		// drawn.
		double origineX = orig.x - (((double) getSize().width) / 2) / echelle;
		double origineY = orig.y + (((double) getSize().height) / 2) / echelle;
		setValOrigine(new Point2D.Double(origineX, origineY));
		airePrecedente = getAireDessin();
	}

	public boolean isRafraichissementParCouche() {
		return rafraichissementParCouche;
	}

	public void setRafraichissementParCouche(boolean rafraichissementParCouche) {
		this.rafraichissementParCouche = rafraichissementParCouche;
	}

	public abstract void sauvegarderCarte(String path);

	public void replacementCouche(String nom, Couche couche) {
		for (int i = 0; i < tabcouches.size(); i++) {
			if (((Couche) tabcouches.get(i)).getNom().equals(nom)) {
				// Removing and re-adding at i keeps the layer's position. Every layer with this
				// name is replaced.
				tabcouches.remove(i);
				tabcouches.add(i, couche);
			}
		}
	}

	public void liberation() {
		for (Couche c : (Vector<Couche>) tabcouches) {
			c.liberation();
			c = null;
		}
	}

	public int getNumeroCouche(String nomCouche) {

		// The first match wins; returns -1 when no layer has the name.
		for (int i = 0; i < tabcouches.size(); i++) {
			if (((Couche) tabcouches.get(i)).getNom().equals(nomCouche)) {
				return i;
			}
		}
		return -1;
	}

	public Point2D.Double getCarteCentre() {
		// Inverse of the origin rule: origin plus half the panel width, and minus half its height,
		// in real units.
		double d1 = origine.x + (((double) getSize().width) / 2) / echelle;
		double d2 = origine.y - (((double) getSize().height) / 2) / echelle;
		return new Point2D.Double(d1, d2);
	}

	/**
	 * Zoom la carte au niveau des entités associees (via leur numero de ligne) aux enregistrements passes en arguments
	 * de la couche passee en arguments
	 */
	public void zoomSurEnregistrement(ICouche couche, Vector<Enregistrement> vEnr, float zoomMax) {
		if (couche == null) {
			return;
		}
		IFichierCont fCont = couche.getCont();
		Rectangle bounds = null;

		for (Enregistrement enr : vEnr) {
			EntGeo entiteGeo = fCont.getEnt(enr.getNum());
			if (bounds == null) {
				// The first rectangle is cloned, so add() grows a separate rectangle rather than
				// the one returned by getBounds. An empty vEnr leaves bounds null and nothing is
				// drawn.
				bounds = (Rectangle) entiteGeo.getBounds().clone();
			} else {
				bounds.add(entiteGeo.getBounds());
			}
		}
		if (bounds != null) {
			double largeur = bounds.getWidth();
			double hauteur = bounds.getHeight();

			double xx = Math.abs(getMaxx() - getMinx());
			double yy = Math.abs(getMaxy() - getMiny());

			// The zoom is the integer part of how many times the entities fit in the extent,
			// capped by zoomMax. For example, extent 1000x500 and bounds 90x40 give min(11.1,
			// 12.5), so 11. A zero-size box divides to infinity, the int cast gives
			// Integer.MAX_VALUE, and zoomMax is used.
			double nouveauZoom = Math.min((int) Math.min(xx / largeur, yy / hauteur), (double) zoomMax);
			if (sansAffichage) {
				if (xx > yy) {
					double pixel = 800.0 / xx;
					xx = Math.max((800.0 / pixel), xx);
				} else {
					double pixel = 600.0 / yy;
					xx = Math.max((800.0 / pixel), xx);
					nouveauZoom = Math.min((int) Math.min(xx / largeur, yy / hauteur), (double) zoomMax);
				}
			}
			// topdessine must be true, or dessineCarteCentre would do nothing.
			refresh();

			logger.debug("largeur: " + largeur);
			logger.debug("hauteur: " + hauteur);
			logger.debug("xx: " + xx);
			logger.debug("yy: " + yy);
			logger.debug("nouveauZoom:" + nouveauZoom);
			if (sansAffichage) {
				// Without display, the drawing goes to the Graphics given through
				// setGraphicsSansAffichage.
				dessineCarteCentre(getGraphicsSansAffichage(),
						new Point2D.Double(bounds.getCenterX(), bounds.getCenterY()), nouveauZoom);
			} else {
				dessineCarteCentre(new Point2D.Double(bounds.getCenterX(), bounds.getCenterY()),
						Math.min((int) Math.min(xx / largeur, yy / hauteur), (double) zoomMax));
			}
		}
	}

	/**
	 * Zoom la carte au niveau de la couche passee en arguments
	 */
	public void zoomSurCouche(Couche couche, float zoomMax) {
		if (couche == null) {
			return;
		}

		// Every record of the layer is used, so the zoom covers the whole layer.
		Enregistrement[] enrs = couche.getDon().getAllEnreg();
		Vector<Enregistrement> vEnr = new Vector<Enregistrement>();
		for (Enregistrement enr : enrs) {
			vEnr.add(enr);
		}

		zoomSurEnregistrement(couche, vEnr, zoomMax);

	}

	public void setSansAffichage(boolean sansAffichage) {
		this.sansAffichage = sansAffichage;
	}

	public boolean isSansAffichage() {
		return sansAffichage;
	}

	public boolean enCoursDeDessin() {
		return false;
	}

	private Graphics getGraphicsSansAffichage() {
		return g2dSansAffichage;
	}

	public void setGraphicsSansAffichage(Graphics g2dSansAffichage) {
		this.g2dSansAffichage = g2dSansAffichage;
	}

}
