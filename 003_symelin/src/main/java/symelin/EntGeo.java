package symelin;

import symelin.texture.TextureImage;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Cette classe encapsule les entités géométriques des fichiers de type shape.
 * Cette classe dérive de la classe IEntGeo. Vous pouvez créer vos propres
 * entités géométriques en héritant cette classe ou directement de la classe
 * IEntGeo. Les méthodes de dessins sont deux fois surchargées, une première
 * fois pour obtenir un dessin non vectoriel (dans le graphic) et une deuxième
 * fois pour obtenir un dessin vectoriel (new Graphic2D) <br>
 * Les entités géométriques sont sérializables, elles peuvent donc être
 * sauvegardées et chargées.
 * <p>
 */
public abstract class EntGeo extends IEntGeo implements Serializable {

	/**
	 * Static and protected, so every subclass logs under the symelin.EntGeo category.
	 */
	protected static Logger logger = Logger.getLogger("symelin.EntGeo");	

	/**
	 * True from the constructor onwards. It covers the whole entity; isEntVisible(int) ignores its
	 * index.
	 */
	protected boolean visible; // rend visible ou pas l'entité
	/**
	 * Stays 0.0 here; nothing in this class assigns it.
	 */
	protected double echelle = 0.0; // l'echelle courante de la carte
	// Les caractéristiques du dessin
	protected Point etiquettePositionReelle = null; // La position de référence pour les étiquettes
	protected Point etiquettePositionEcran = null; // La position sur l'écran des étiquettes
	protected Rectangle etiquetteBounds = null; // Le rectangle associé à l'étiquette
	protected Point iconePositionReelle = null; // La position de référence pour les icônes
	protected Rectangle iconeBounds = null; // Le rectangle associé à l'icône
	/**
	 * Flags for one drawing pass. reinitialisation() clears them at the start of each zoom or
	 * move.
	 */
	protected boolean iconeAffichee=false, etiquetteAffichee=false;
	protected boolean dejaTraiter=false;
	/**
	 * Selection of the entity itself, kept apart from the selection of its layer below.
	 */
	protected boolean estSelectionne =false;
	protected boolean estCoucheSelectionnee = false;
	
	protected TextureImage texture = null;
	
	/**
	 * Public and mutable. The dessine overloads take a parameter of the same name, which hides
	 * this field inside them.
	 */
	public String etiquette;
	public boolean enPointille =false;
	/**
	 * Constructeur de l'entité géométrique.
	 * <p>
	 */
	public EntGeo() {
		// Only visibility is set here; every flag and position keeps its false or null default.
		visible = true;
	}

	/**
	 * Dessine l'entite geométrique dans un objet Graphics2D avec une couleur,
	 * une épaisseur de trait et une icône.
	 * <p>
	 * 
	 * @param g2d
	 *            le contexte graphique cible pour le dessin
	 * @param couleur
	 *            la couleur de l'entité
	 * @param trait
	 *            l'épaisseur du trait
	 * @param icone
	 *            une image icône à inclure dans le dessin
	 */
	public abstract void dessine(Graphics2D g2d, Color couleur, int trait, Image icone);

	/**
	 * Dessine l'entite geométrique dans un objet Graphics.
	 * <p>
	 * 
	 * @param g
	 *            le contexte graphique cible pour le dessin
	 * @param echelle
	 *            le rapport de réduction entre la carte représentée à l'écran à
	 *            la carte à l'échelle (receuillie grâce à la méthode
	 *            Cartes.getEchelleReelle());
	 * @param pointOrigine
	 *            le point origine de la carte, coordonnees reelles (récupéré par
	 *            les méthodes getGeoCoordX et getGeoCoordY
	 * @param rectangle
	 *            le rectangle à l'intérieur duquel l'entité doit être
	 *            représentée en coordonnées ecran. Ce rectangle est récupéré par
	 *            la méthode getRectangleEntite
	 * @param coulfond
	 *            la couleur de fond de l'entité ou d'une partie de l'entité en
	 *            fonction de son état
	 * @param coulcont
	 *            la couleur de contour de l'entité
	 * @param trait
	 *            l'épaisseur du trait ou d'une partie du trait en fonction de
	 *            l'état de l'entité
	 * @param icone
	 *            une icône à représenter ou null s'il n'y en a pas
	 */
	public abstract void dessine(Graphics g, double echelle, Point2D.Float pointOrigine, Rectangle2D.Float rectangle,
			Color coulfond, Color coulcont, int trait, Image icone, int nbIcone, int posIcone);

	/**
	 * Dessine l'entite geométrique dans un objet Graphics. Les coordonnées ne
	 * peuvent pas être ramenées à des coordonnees Ecran (pour le chargement de
	 * GIF par exemple)
	 * <p>
	 * 
	 * @param g
	 *            le contexte graphique cible pour le dessin
	 * @param echelle
	 *            le rapport de réduction entre la carte représentée à l'écran à
	 *            la carte à l'échelle (receuillie grâce à la méthode
	 *            Cartes.getEchelleReelle());
	 * @param pointOrigine
	 *            le point origine de la carte, coordonnees reelles (récupéré par
	 *            les méthodes getGeoCoordX et getGeoCoordY
	 * @param rectangle
	 *            le rectangle à l'intérieur duquel l'entité doit être
	 *            représentée en coordonnées ecran. Ce rectangle est récupéré par
	 *            la méthode getRectangleEntite. Les coordonnées ne peuvent pas être
	 *            ramenées à des coordonnees Ecran (pour le chargement de GIF par
	 *            exemple)
	 * @param coulfond
	 *            la couleur de fond de l'entité ou d'une partie de l'entité en
	 *            fonction de son état
	 * @param coulcont
	 *            la couleur de contour de l'entité
	 * @param trait
	 *            l'épaisseur du trait ou d'une partie du trait en fonction de
	 *            l'état de l'entité
	 * @param icone
	 *            une image icône à inclure dans le dessin
	 */
	public abstract void dessine(Graphics g, double echelle, Point2D.Float pointOrigine, Rectangle2D.Float rectangle,
			Color coulfond, Color coulcont, int trait, boolean chevauchement, Image icone, int nbIcone, int posIcone,
			String etiquette, int nbEtiquette, int posEtiquette, Font fontEtiquette, Color colorEtiquette);

	/**
	 * Dessine l'entite geométrique dans un objet Graphics2D.
	 * <p>
	 * 
	 * @param g2d
	 *            le contexte graphique cible pour le dessin
	 * @param rectangle
	 *            le rectangle à l'intérieur duquel l'entité doit être
	 *            représentée en coordonnées ecran. Ce rectangle est récupéré
	 *            par la méthode getRectangleEntite
	 * @param coulfond
	 *            la couleur de fond de l'entité ou d'une partie de l'entité en
	 *            fonction de son état
	 * @param coulcont
	 *            la couleur de contour de l'entité
	 * @param trait
	 *            l'épaisseur du trait ou d'une partie du trait en fonction de
	 *            l'état de l'entité
	 * @param icone
	 *            une image icône à inclure dans le dessin
	 */
	public abstract void dessine(Graphics2D g2d, Rectangle2D.Float rectangle, Color coulfond, Color coulcont, int trait,
			Image icone, int nbIcone, int posIcone);

	/**
	 * Dessine l'entite geométrique et son étiquette dans un objet Graphics2D.
	 * <p>
	 * 
	 * @param g2d
	 *            le contexte graphique cible pour le dessin
	 * @param rectangle
	 *            le rectangle à l'intérieur duquel l'entité doit être
	 *            représentée en coordonnées ecran
	 * @param coulfond
	 *            la couleur de fond de l'entité
	 * @param coulcont
	 *            la couleur de contour de l'entité
	 * @param trait
	 *            l'épaisseur du trait
	 * @param traitContour
	 *            l'épaisseur du trait du contour
	 * @param icone
	 *            une image icône à inclure dans le dessin
	 */
	public abstract void dessine(Graphics2D g2d, Rectangle2D.Float rectangle, Color coulfond, Color coulcont, int trait,
			int traitContour, Image icone, int nbIcone, int posIcone, String etiquette, int nbEtiquette,
			int posEtiquette, Font fontEtiquette, Color colorEtiquette);

	/**
	 * Dessine l'entite geométrique dans un objet Graphics.
	 * <p>
	 * 
	 * @param g
	 *            le contexte graphique cible pour le dessin
	 * @param echelle
	 *            le rapport de réduction entre la carte représentée à l'écran à
	 *            la carte à l'échelle (receuillie grâce à la méthode
	 *            Cartes.getEchelleReelle());
	 * @param pointOrigine
	 *            le point origine de la carte, coordonnees reelles (récupéré
	 *            par les méthodes getGeoCoordX et getGeoCoordY
	 * @param rectangle
	 *            le rectangle à l'intérieur duquel l'entité doit être
	 *            représentée en coordonnées ecran. Ce rectangle est récupéré par
	 *            la méthode getRectangleEntite
	 * @param coulfond
	 *            la couleur de fond de l'entité ou d'une partie de l'entité en
	 *            fonction de son état
	 * @param coulcont
	 *            la couleur de contour de l'entité
	 * @param trait
	 *            l'épaisseur du trait ou d'une partie du trait en fonction de
	 *            l'état de l'entité
	 * @param icone
	 *            une icône à représenter ou null s'il n'y en a pas
	 * @param tabEntites
	 *            tableau des entités géographiques sous la souris
	 */
	public abstract void dessine(Graphics g, double echelle, Point2D.Float pointOrigine, Rectangle2D.Float rectangle,
			Color coulfond, Color coulcont, int trait, boolean chevauchement, Image icone, int nbIcone, int posIcone,
			String etiquette, int nbEtiquette, int posEtiquette, Font fontEtiquette, Color colorEtiquette,
			String[] tabLibelle, EntGeo[] tabEntites);

	/**
	 * Dessine l'entite geométrique dans un objet Graphics2D.
	 * <p>
	 * 
	 * @param g2d
	 *            le contexte graphique cible pour le dessin
	 * @param rectangle
	 *            le rectangle à l'intérieur duquel l'entité doit être
	 *            représentée en coordonnées ecran. Ce rectangle est récupéré par
	 *            la méthode getRectangleEntite
	 * @param coulfond
	 *            la couleur de fond de l'entité ou d'une partie de l'entité en
	 *            fonction de son état
	 * @param coulcont
	 *            la couleur de contour de l'entité
	 * @param trait
	 *            l'épaisseur du trait ou d'une partie du trait en fonction de
	 *            l'état de l'entité
	 * @param icone
	 *            une icône à représenter ou null s'il n'y en a pas
	 */
	public abstract void dessine(Graphics2D g2d, Rectangle2D.Float rectangle, Color coulfond, Color coulcont, int trait,
			int traitContour, boolean chevauchement, Image icone, int nbIcone, int posIcone, String etiquette,
			int nbEtiquette, int posEtiquette, Font fontEtiquette, Color colorEtiquette, String[] tabLibelle,
			EntGeo[] tabEntites);

	/**
	 * Dessine le symbole de l'entite geométrique dans un objet Graphics2D.
	 * <p>
	 * 
	 * @param g2d
	 *            le contexte graphique cible pour le dessin
	 * @param rectangle
	 *            le rectangle à l'intérieur duquel l'entité doit être
	 *            représentée en coordonnées ecran. Ce rectangle est récupéré par
	 *            la méthode getRectangleEntite
	 * @param couleur
	 *            la couleur du symbole
	 * @param trait
	 *            l'épaisseur du trait ou d'une partie du trait en fonction de
	 *            l'état de l'entité
	 */
	public abstract void dessineSymbole(Graphics2D g2d, Rectangle2D.Float rectangle, Color couleur, int trait);

	/**
	 * Dessine le contour de l'entite geométrique dans un objet Graphics2D.
	 * <p>
	 * 
	 * @param g2d
	 *            le contexte graphique cible pour le dessin
	 * @param rectangle
	 *            le rectangle à l'intérieur duquel l'entité doit être
	 *            représentée en coordonnées ecran. Ce rectangle est récupéré par
	 *            la méthode getRectangleEntite
	 * @param couleur
	 *            la couleur du contour
	 * @param trait
	 *            l'épaisseur du trait ou d'une partie du trait en fonction de
	 *            l'état de l'entité
	 */
	public abstract void dessineContour(Graphics2D g2d, Rectangle2D.Float rectangle, Color couleur, int trait);

	/**
	 * Indique si un pixel (x,y) (en coordonnnees réelles) est inclu dans
	 * l'entité à tolerance pixel(s) près.
	 * <p>
	 * 
	 * @param x
	 *            abcisse du pixel
	 * @param y
	 *            ordonnees du pixel
	 * @param tolerance
	 *            la tolérence d'erreur en pixel(s) (pour les lignes par
	 *            exemple, d=0, on demande que le point soit dans la ligne, pour
	 *            d=1, on elargit le bord de 1 pixel pour la selection)
	 * @return une distance entre le point courant et l'entite ou -1. Si la
	 *         distance vaut 0, le point étudie est dans l'entite. Si c'est un
	 *         entier supérieur à 0, le point est à "distance" de la bordure de
	 *         l'entité. Si la distance vaut -1, le point n'est pas dans
	 *         l'entite.
	 */
	public abstract double estDedans(float x, float y, double tolerance);

	/**
	 * Indique si l'entité est incluse dans la forme en entrée en
	 * coordonnees reelles.
	 * <p>
	 * 
	 * @param forme
	 *            la forme dans laquelle l'entité doit être recherchée
	 */
	public abstract boolean estDedans(Shape forme);
	
	/**
	 * Indique si l'entité est intersectee par la forme en entrée en
	 * coordonnees reelles.
	 * <p>
	 * 
	 * @param forme
	 *            la forme dans laquelle l'entité doit être recherchée
	 */
	public abstract boolean estIntersecte(Shape forme);	

	/**
	 * Donne les abscisses des points de l'entite geométrique.
	 * <p>
	 * 
	 * @return les abscisses des points de l'entite
	 */
	public abstract float[] getX();

	/**
	 * Donne les ordonnees des points de l'entite geométrique.
	 * <p>
	 * 
	 * @return les ordonnees des points de l'entite
	 */
	public abstract float[] getY();

	/**
	 * Positionne et affiche (ou pas) toute l'entité.
	 * <p>
	 * 
	 * @param flag
	 *            true pour afficher l'entité, false, pour la cacher
	 */
	public void setEntVisible(boolean flag) {
		visible = flag;
	}

	/**
	 * The index is not used; the result is the same as isEntVisible().
	 */
	public boolean isEntVisible(int i) {
		return visible;
	}
	public boolean isEntVisible() {
		return visible;
	}
	
	/**
	 * Empty by default, so it may be called on any entity; subclasses override it when a font
	 * change affects them.
	 */
	public void changementFont(Font font) {
	}
	
    /**
     * Indique si une entité géographique doit ou non être affichée en se basant sur l'environnement d'affichage
     */
    protected boolean aAfficher(Rectangle r, Vector aires) {
        // Each element of aires must be a Rectangle2D.Float, or the cast throws. An empty vector
        // gives false. Rectangles that only share an edge do not intersect: (0,0,10,10) and
        // (10,0,5,5) give false.
        int size = aires.size();
        for (int i = 0; i < size; i++) {
            if (r.intersects((Rectangle2D.Float) aires.get(i))) return true;
            }
        return false;
        }
    
    /**
     * Each subclass chooses what to test against the areas. The protected overload above performs
     * the test for a given Rectangle.
     */
    public abstract boolean aAfficher(Vector aires);
    
	/**
	 * Dessine l'entite geométrique dans un objet Graphics. Les coordonnées ne
	 * peuvent pas être ramenées à des coordonnees Ecran (pour le chargement de
	 * GIF par exemple). Cette méthode prend en entrée le tableau des aires
	 * occupées par les entités des couches supérieures. Elle permet ainsi de
	 * gérer le chevauchement des entités entre elles. Pour avoir les anciennes
	 * méthodes de dessin, il suffit d'appeler son doublon avec en entrée
	 * chevauchement=true.
	 * 
	 * @param g
	 *            le contexte graphique cible pour le dessin
	 * @param tableau
	 *            des aires occupée par les différentes couches. Ces aires doivent
	 *            être exprimée en coordonnees Ecran.
	 * @param coulfond
	 *            la couleur de fond de l'entité ou d'une partie de l'entité en
	 *            fonction de son état
	 * @param coulcont
	 *            la couleur de contour de l'entité
	 * @param trait
	 *            l'épaisseur du trait ou d'une partie du trait en fonction de
	 *            l'état de l'entité
	 * @param traitContour
	 *            l'épaisseur du trait du contour (par exemple utile pour les
	 *            texture sur les polygones)
	 * @param chevauchement
	 *            indique si le chevauchement est possible
	 * @param icone
	 *            une image icône à inclure dans le dessin
	 * @param nbIcone
	 *            le nombre d entites géographiques sauf laquelle sera attachée
	 *            l icône.
	 * @param posIcone
	 *            la position relative de l'icône par rapport au centre de
	 *            l'entité géographique
	 * @param etiquette
	 *            le nom de la variable à inclure dans l'étiquette de l'entité
	 * @param nbEtiquette
	 *            le nombre d'entites géographiques sauf laquelle sera attachée
	 *            l'étiquette
	 * @param posEtiquette
	 *            la position relative de l'étiquette par rapport au centre de
	 *            l'entité géographique
	 * @param fontEtiquette
	 *            la police de caracteres utilisée pour l'étiquette
	 * @param colorEtiquette
	 *            le couleur de fond de l'étiquette
	 * @param tabLibelle
	 *            les libelles des champs
	 */
	public abstract void dessine(Graphics2D graphics2d, Graphics2D g2d, Vector aires, Color coulfond, Color coulcont,
			int trait, int traitContour, boolean chevauchement, Image icone, int nbIcone, int posIcone, String etiquette,
			int nbEtiquette, int posEtiquette, Font fontEtiquette, Color colorEtiquette, String[] tabLibelle,
			EntGeo[] tabEntites);

	/**
	 * Dessine l'entite geométrique dans un objet Graphics. Les coordonnées ne
	 * peuvent pas être ramenées à des coordonnees Ecran (pour le chargement de
	 * GIF par exemple). Cette méthode prend en entrée le tableau des aires
	 * occupées par les entités des couches supérieures. Elle permet ainsi de
	 * gérer le chevauchement des entités entre elles. Pour avoir les anciennes
	 * méthodes de dessin, il suffit d'appeler son doublon avec en entrée
	 * chevauchement=true.
	 * 
	 * @param g
	 *            le contexte graphique cible pour le dessin
	 * @param tableau
	 *            des aires occupée par les différentes couches. Ces aires doivent
	 *            être exprimée en coordonnees Ecran.
	 * @param coulfond
	 *            la couleur de fond de l'entité ou d'une partie de l'entité en
	 *            fonction de son état
	 * @param coulcont
	 *            la couleur de contour de l'entité
	 * @param trait
	 *            l'épaisseur du trait ou d'une partie du trait en fonction de
	 *            l'état de l'entité
	 * @param traitContour
	 *            l'épaisseur du trait du contour (par exemple utile pour les
	 *            texture sur les polygones)
	 * @param chevauchement
	 *            indique si le chevauchement est possible
	 * @param icone
	 *            une image icône à inclure dans le dessin
	 * @param nbIcone
	 *            le nombre d entites géographiques sauf laquelle sera attachée
	 *            l icône.
	 * @param posIcone
	 *            la position relative de l'icône par rapport au centre de
	 *            l'entité géographique
	 * @param etiquette
	 *            le nom de la variable à inclure dans l'étiquette de l'entité
	 * @param nbEtiquette
	 *            le nombre d'entites géographiques sauf laquelle sera attachée
	 *            l'étiquette
	 * @param posEtiquette
	 *            la position relative de l'étiquette par rapport au centre de
	 *            l'entité géographique
	 * @param fontEtiquette
	 *            la police de caracteres utilisée pour l'étiquette
	 * @param colorEtiquette
	 *            le couleur de fond de l'étiquette
	 * @param tabLibelle
	 *            les libelles des champs
	 */
	public abstract void dessine(Graphics2D graphics2d, Graphics2D g2d, Vector aires, Color coulfond, Color coulcont,
			int trait, int traitContour, boolean chevauchement, Image icone, int nbIcone, int posIcone, String etiquette,
			int nbEtiquette, int posEtiquette, Font fontEtiquette, Color colorEtiquette, String[] tabLibelle,
			EntGeo[] tabEntites, TextureImage text);

	/**
	 * Dessine l'entite geométrique dans un objet Graphics. Les coordonnées ne
	 * peuvent pas être ramenées à des coordonnees Ecran (pour le chargement de
	 * GIF par exemple). Cette méthode prend en entrée le tableau des aires
	 * occupées par les entités des couches supérieures. Elle permet ainsi de
	 * gérer le chevauchement des entités entre elles. Pour avoir les anciennes
	 * méthodes de dessin, il suffit d'appeler son doublon avec en entrée
	 * chevauchement=true.
	 * 
	 * @param g
	 *            le contexte graphique cible pour le dessin
	 * @param tableau
	 *            des aires occupée par les différentes couches. Ces aires doivent
	 *            être exprimée en coordonnees Ecran.
	 * @param coulfond
	 *            la couleur de fond de l'entité ou d'une partie de l'entité en
	 *            fonction de son état
	 * @param coulcont
	 *            la couleur de contour de l'entité
	 * @param trait
	 *            l'épaisseur du trait ou d'une partie du trait en fonction de
	 *            l'état de l'entité
	 * @param traitContour
	 *            l'épaisseur du trait du contour (par exemple utile pour les
	 *            texture sur les polygones)
	 * @param chevauchement
	 *            indique si le chevauchement est possible
	 * @param icone
	 *            une image icône à inclure dans le dessin
	 * @param nbIcone
	 *            le nombre d entites géographiques sauf laquelle sera attachée
	 *            l icône.
	 * @param posIcone
	 *            la position relative de l'icône par rapport au centre de
	 *            l'entité géographique
	 * @param etiquette
	 *            le nom de la variable à inclure dans l'étiquette de l'entité
	 * @param nbEtiquette
	 *            le nombre d'entites géographiques sauf laquelle sera attachée
	 *            l'étiquette
	 * @param posEtiquette
	 *            la position relative de l'étiquette par rapport au centre de
	 *            l'entité géographique
	 * @param fontEtiquette
	 *            la police de caracteres utilisée pour l'étiquette
	 * @param colorEtiquette
	 *            le couleur de fond de l'étiquette
	 * @param tabLibelle
	 *            les libelles des champs
	 */
	public abstract void dessineDecalage(Graphics2D graphics2d, Graphics2D g2d, Vector aires, Color coulfond,
			Color coulcont, int trait, int traitContour, boolean chevauchement, Image icone, int nbIcone, int posIcone,
			String etiquette, int nbEtiquette, int posEtiquette, Font fontEtiquette, Color colorEtiquette,
			String[] tabLibelle, EntGeo[] tabEntites, int decalX, int decalY);

	/**
	 * Dessine l'entite geométrique dans un objet Graphics. Les coordonnées ne
	 * peuvent pas être ramenées à des coordonnees Ecran (pour le chargement de
	 * GIF par exemple). Cette méthode prend en entrée le tableau des aires
	 * occupées par les entités des couches supérieures. Elle permet ainsi de
	 * gérer le chevauchement des entités entre elles. Pour avoir les anciennes
	 * méthodes de dessin, il suffit d'appeler son doublon avec en entrée
	 * chevauchement=true.
	 * 
	 * @param g
	 *            le contexte graphique cible pour le dessin
	 * @param tableau
	 *            des aires occupée par les différentes couches. Ces aires doivent
	 *            être exprimée en coordonnees Ecran.
	 * @param coulfond
	 *            la couleur de fond de l'entité ou d'une partie de l'entité en
	 *            fonction de son état
	 * @param coulcont
	 *            la couleur de contour de l'entité
	 * @param trait
	 *            l'épaisseur du trait ou d'une partie du trait en fonction de
	 *            l'état de l'entité
	 * @param traitContour
	 *            l'épaisseur du trait du contour (par exemple utile pour les
	 *            texture sur les polygones)
	 * @param chevauchement
	 *            indique si le chevauchement est possible
	 * @param icone
	 *            une image icône à inclure dans le dessin
	 * @param nbIcone
	 *            le nombre d entites géographiques sauf laquelle sera attachée
	 *            l icône.
	 * @param posIcone
	 *            la position relative de l'icône par rapport au centre de
	 *            l'entité géographique
	 * @param etiquette
	 *            le nom de la variable à inclure dans l'étiquette de l'entité
	 * @param nbEtiquette
	 *            le nombre d'entites géographiques sauf laquelle sera attachée
	 *            l'étiquette
	 * @param posEtiquette
	 *            la position relative de l'étiquette par rapport au centre de
	 *            l'entité géographique
	 * @param fontEtiquette
	 *            la police de caracteres utilisée pour l'étiquette
	 * @param colorEtiquette
	 *            le couleur de fond de l'étiquette
	 */
	public abstract void dessine(Graphics2D graphics2d, Vector aires, Color coulfond, Color coulcont, int trait,
			int traitContour, Image icone, int nbIcone, int posIcone, String etiquette, int nbEtiquette,
			int posEtiquette, Font fontEtiquette, Color colorEtiquette);

	/**
	 * Indique si une entité géographique doit ou non être affichée en se basant
	 * sur le rectangle réel de la vue
	 */
	public boolean aAfficher(Rectangle2D aire) {
		// Always false here, so an entity class that does not override it is never reported as to
		// display by this test.
		return false;
	}

	/** Réinitialisation des propriétés de dessin au début du zoom/deplacement */
	public void reinitialisation() {
		// Visibility and both selection flags are left unchanged.
		etiquetteAffichee = false;               
		iconeAffichee = false;
		dejaTraiter = false;
	} 

	/**
	 * Est ce que cette entité est sélectionnée
	 * <p>
	 */
	public boolean isEntSelectionne(){ return estSelectionne;}
	
	/**
	 * Change la sélection de l'entité 
	 * <p>
	 */
	public void setEntSelectionne(boolean b){ estSelectionne=b;}

	/**
	 * Est ce que cette Entité appartient à une couche sélectionnée 
	 * <p>
	 */
	public boolean isCoucheSelectionnee(){ return estCoucheSelectionnee;}

	public void setCoucheSelectionnee(boolean estCoucheSelectionnee) {
		this.estCoucheSelectionnee = estCoucheSelectionnee;
	}	
	
	/**
	 * Donne la forme géométrique de l'entité en coordonnées réelles.
	 */
	public abstract Shape getShape(); 

	public abstract boolean contient(Shape forme);
	
	public boolean memeEntite(EntGeo ent){
		// ent must not be null, and its id must not be null. Identity rests on id and num only,
		// not on geometry or drawing state.
		return ent.id.equals(id)&&ent.num==num;
	}
	/**
	 * Dessine l'entite geométrique sans tenir compte du style de la couche :
	 * délègue à la méthode de dessin sans style.
	 */
	public void dessine(Graphics2D graphics2d, Graphics2D g2d, Vector aires, Color coulfond, Color coulcont,
			int trait, int traitContour, boolean chevauchement, Image icone, int nbIcone, int posIcone, String etiquette,
			int nbEtiquette, int posEtiquette, Font fontEtiquette, Color colorEtiquette, String[] tabLibelle,
			EntGeo[] tabEntites, CoucheStyle style) {
		// The style is not passed on. A subclass that uses CoucheStyle has to override this
		// overload.
		this.dessine(graphics2d,g2d, aires, coulfond, coulcont, trait, traitContour, chevauchement, icone, nbIcone, posIcone, etiquette, nbEtiquette, posEtiquette, fontEtiquette,colorEtiquette, tabLibelle, tabEntites);
	}	

	/**
	 * Integer bounds, so the getMin and getMax values below are whole numbers. Bounds (10,20,5,8)
	 * give minX 10, maxX 15, minY 20, maxY 28.
	 */
	public abstract Rectangle getBounds();
	
	/**
	 * Each of these getters calls getBounds again; a caller needing several of them can call
	 * getBounds once.
	 */
	public double getMinX(){
		return getBounds().getMinX();
	}
	public double getMinY(){
		return getBounds().getMinY();
	}	
	public double getMaxX(){
		return getBounds().getMaxX();
	}
	public double getMaxY(){
		return getBounds().getMaxY();
	}		
}// end class EntGeo
