package prism.commun.publication;

import symelin.CartesG2;
import symelin.CoucheD;
import symelin.ExceptAtlas;
import symelin.FichierContMemoire;
import symelin.FichierDonMemoire;
import symelin.FichierProjet;
import symelin.ICouche;
import symelin.LiensCD;

import gls.carto.StyleCouche;
import gls.geometry.Geometry;
import gls.outils.fichier.FichierCONFIG;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

import prism.commun.Circuit;
import prism.commun.Troncon;
import prism.commun.donnees.metier.MetiersCommun;
import prism.commun.vh.document.cartographie.MontageCartographique;
import prism.commun.vh.document.cartographie.parametres.ParametresCouleurs;

/**
 * Génération de l'image cartographique d'un circuit.
 */
public class GenerationVisuelCircuit {
	/**
	 * Suffixe pour les fichiers images temporaires.
	 */
	protected static final String EXTENSION_TEMPORAIRE = "_tmp";

	/** Nom de couche des communes */
	private static final String NOM_COMMUNE = "commune";

	/** Taille du visuel de position */
	protected static int TAILLE_LONGUEUR_IMAGE_FINALE   = 880;
	protected static int TAILLE_LARGEUR_IMAGE_FINALE = 810;

	
	/** traceur */
	public static Logger log = Logger.getLogger(MontageCartographique.class);
	
  /**
   * Nom de la couche des circuits.
   */
  private static final String NOM_COUCHE_CIRCUIT = "circuit";

  /**
   * Structure de la table descriptive de la couche des circuits.
   */
  public static final String[] champsCoucheCircuit = new String[] { "id", "chmp2" };
  public static final String[] libelleChampsCoucheCircuit = new String[] { "id", "chmp2" };
  public static final char[] typeChampsCoucheCircuit = new char[] { 'C', 'C' };
  public static final int[] tailleChampsCoucheCircuit = new int[] { 100, 100 };

  /** Liens entre les tables descriptive et graphique de la couche des circuits. */
  LiensCD lienVh = null;
  
  CartesG2 cartes;
  
  /**
   * Création de l'image cartographique.
   */
  public Image creationImageCartographie( Circuit circuit, String cheminCarto, String imageACreer )
  throws ExceptAtlas {
    // A new map is built on every call, so layers and circuits from a previous call never appear
    // in this image.
    cartes = new CartesG2();
    OutilCarto outil = new OutilCarto(cartes, new FichierProjet(cheminCarto+"/cg44_circuit.prj"), new FichierCONFIG() );
    outil.chargerCouches();

    // The circuit geometry must be added before the zoom below, which frames the map on the
    // content of the "circuits" layer.
    miseAJourCoucheCircuit(circuit, cartes.getCouche("circuits"));
    
    MetiersCommun.zoomCircuit(cartes, cartes.getCouche("circuits"), circuit);
    	
    // The map is drawn only into an image, so screen display and refreshing layer by layer are
    // turned off.
    cartes.setSansAffichage(true);
    cartes.setRafraichissementParCouche(false);
    
    // The component is held at 800 x 600 so the drawn map and the buffer have the same pixel size.
    Dimension dim = new Dimension(800, 600);
		cartes.setPreferredSize(dim);
		cartes.setMaximumSize(dim);
		cartes.setMinimumSize(dim);
		cartes.setSize(dim);
		BufferedImage buf = new BufferedImage(800, 600, BufferedImage.TYPE_INT_ARGB);
		// Drawing is centred on the middle of the extent set by the zoom, at factor 1.0; e.g. x
		// from 300000 to 310000 centres on 305000.
		cartes.dessineCarteCentre(buf.getGraphics(), new Point2D.Double((cartes.getMaxx()+cartes.getMinx())/2F,(cartes.getMiny()+cartes.getMaxy())/2F ), 1.0);
		BufferedImage iCircuit = (BufferedImage)cartes.getImageCarte();
		
    // sauvegarde
    sauvegardeImage(imageACreer, iCircuit, "png");
    
    return iCircuit;
  }

  /**
   * Création de la couche globale pour les éventuels zooms.
   * 
   */
  protected CoucheD creationCoucheCircuit() {
    // créer la couche
    ParametresCouleurs params = new ParametresCouleurs();
    Color couleurFond = params.getCouleurC1();
    Color couleurCont = params.getCouleurC1();

    int trCont = 2;
    String icon = "";
    String libel = "";
    // This uses lienVh, which stays null until ajouterThemeCircuit has run.
    CoucheD circuit = new CoucheD(
        lienVh,
        1,
        "vh", (float) 1.0, Float.MAX_VALUE,
        couleurFond, couleurCont, trCont,
        icon,
        0, 0, -1, false,
        0,
        3, new Font("Arial", Font.PLAIN,
            24),
        Color.black);
    return circuit;
  }

  
  /**
   * Création du style de la couche pour le circuit.
   * <p>
   */
  protected StyleCouche getStyleCircuit() {
    StyleCouche styleCouche = new StyleCouche("circuits", (float) 1.0, 3,
        new String[] { "0", "1" },
        new Color[] { Color.cyan, new Color(0, 150, 225) },
        new Color[] { Color.red, Color.red }, new int[] { 8, 8 },
        new String[] { "", "" }, -1);
    styleCouche.setPointille(true);
    return styleCouche;
  }
  
  
  
  
  
  /**
   * Mise à jour des événements de la couche du circuit.
   * 
   */
  public void miseAJourCoucheCircuit(Circuit circuit, ICouche coucheCircuit) {
    // Each troncon becomes one record: s[0] is the circuit id plus the troncon position, e.g.
    // "C7_0", "C7_1", and s[1] is the circuit id.
    Vector<Troncon> vTroncons = circuit.getTroncons();
    String[] s = new String[2];
    s[0] = "";
    s[1] = circuit.getId();
    
    int i=0;
    for (Troncon troncon : vTroncons) {
    	// The index advances even when a troncon yields no point, so numbers follow troncon
    	// positions and leave gaps for skipped ones.
    	s[0]=circuit.getId()+"_"+(i++);
    	String coord = troncon.getCoordonnees();
      ajoutEvenementCircuit(s, coord, coucheCircuit);
		}

  }

  /**
   * Ajout d'un nouvel événement graphique à la couche des circuits.
   * <p>
   * 
   * @param donneesCircuit
   *          Données attributaires du circuit.
   * @param vCoord
   *          Vecteur contenant les coordonnées des points du contour du
   *          circuit.
   * @param coucheCircuit
   *          Couche sur laquelle il faut ajouter le circuit.
   */
  public void ajoutEvenementCircuit(String donneesCircuit[], String vCoord,
      ICouche coucheCircuit) {
    // A null contour means no point was parsed, and then neither a record nor an entity is added.
    float[][] contours = creationContour(vCoord);

    if (contours != null) {
      // Ajouter un enregistrement.
      coucheCircuit.getDon().ajouteEnreg(donneesCircuit);

      // Ajouter l'entité graphique.
      coucheCircuit.getCont().ajouteEntite(
        String.valueOf(coucheCircuit.getDon().getNbval() - 1),
        coucheCircuit.getDon().getNbval() - 1, contours[0], contours[1]);

      // Recalculer l'index de la couche pour y intégrer le nouveau circuit.
      coucheCircuit.setIndex();
    }
  }

  /**
   * Génération d'une géométrie sous forme de tableaux de x et y.
   * <p>
   * 
   * @param coordonnees
   *          Chaîne de texte contenant les coordonnées en texte (formatées par
   *          la concaténation de <tt>getCarteToString()</tt> des points.
   * 
   * @return Les coordonnees du contour, ou null si aucun point n'est trouvé.
   */
  public static float[][] creationContour(String coordonnees) {
		// Extraire les points du contour de la chaîne passée en paramètre.
		Vector<Point2D.Double> vCoord = Geometry.getStringToPoints(coordonnees);
		// This stays null for a null or empty point list, and callers read null as nothing to
		// draw.
		float[][] contour = null;

		// Vérifier que le contour n'est pas vide.
		if ((vCoord != null) && (vCoord.size() > 0)) {
			// Créer le contour.
			contour = new float[2][];
			
			// x and y have one entry per point and the same length. Doubles are narrowed to float,
			// so a coordinate near 1000000 is rounded to a multiple of 0.0625.
			float[] x= new float[vCoord.size()];
			float[] y= new float[vCoord.size()];
			for (int i=0; i<vCoord.size(); i++) {
				Point2D.Double coord = vCoord.get(i);
				x[i] = new Double(coord.getX()).floatValue();
				y[i] = new Double(coord.getY()).floatValue();
			}
			contour[0] = x;
			contour[1] = y;
		}

		return contour;
	}

	/**
	 * Calcul de l'emprise (xmin, ymin, xmax, ymax) des coordonnées.
	 */
	public static float[] emprise(String coordonnees) {
		// Extraire les points du contour de la chaîne passée en paramètre.
		Vector<Point2D.Double> vCoord = Geometry.getStringToPoints(coordonnees);
		// The order is xmin, ymin, xmax, ymax. Starting from the opposite extremes lets the first
		// point set all four values; e.g. points (1,5) and (3,2) give {1, 2, 3, 5}.
		float[] pts = new float[4];
		pts[0] = Float.MAX_VALUE;
		pts[1] = Float.MAX_VALUE;
		pts[2] = -Float.MAX_VALUE;
		pts[3] = -Float.MAX_VALUE;

		// Vérifier que le contour n'est pas vide.
		if ((vCoord != null) && (vCoord.size() > 0)) {
			for (int i=0; i<vCoord.size(); i++) {
				Point2D.Double coord = vCoord.get(i);
				float x = new Double(coord.getX()).floatValue();
				float y = new Double(coord.getY()).floatValue();
				if (pts[0]>x) pts[0]= x;
				if (pts[1]>y) pts[1]= y;
				if (pts[2]<x) pts[2]= x;
				if (pts[3]<y) pts[3]= y;
			}
		}

		// With no point the box stays inverted, with xmin at Float.MAX_VALUE above xmax, so
		// callers must check for it.
		return pts;
	}
	
	/**
	 * Ajout des thèmes associés aux différents visuels.
	 */
	protected void ajouterThemeCircuit() {
		FichierDonMemoire donCircuit = null;
		FichierContMemoire contCircuit = null;
		try {
			// Création des tables de données liées aux zones dans la mémoire
			// (c'est un visuel de situation).
			donCircuit = new FichierDonMemoire(NOM_COUCHE_CIRCUIT, NOM_COUCHE_CIRCUIT,
					champsCoucheCircuit, libelleChampsCoucheCircuit,
					typeChampsCoucheCircuit, tailleChampsCoucheCircuit);

			// Création de la couche géométrique liées aux routes dans la
			// mémoire.
			contCircuit = new FichierContMemoire(NOM_COUCHE_CIRCUIT,
					NOM_COUCHE_CIRCUIT, 'l', 10);

			// Création des liens entre les tables descriptive et graphiques.
			lienVh = new LiensCD(donCircuit, contCircuit, contCircuit);
		} catch (Exception e) {
			log.debug("#--> ERREUR COUCHE SERPE " + e.toString());
		}
	}

	
	public void sauvegardeImage(String nomImage, RenderedImage image,
			String extensionImage) {
		// The image goes to a "_tmp" file first, so the existing image is replaced only after a
		// successful write.
		File outFile = new File(nomImage.concat(EXTENSION_TEMPORAIRE));

		try {
			// Effectuer la sauvegarde.
			if (!ImageIO.write(image, extensionImage, outFile)) {
				log.error("Format d'écriture non pris en charge "+nomImage);
			} else {
				Files.move(outFile.toPath(), new File(nomImage).toPath(),
						StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (Exception e) {
			// Errors are logged and passed on to the caller as an unchecked exception.
			log.error("Erreur dans l'enregistrement de l'image :",e);
			throw new IllegalStateException("Erreur dans l'enregistrement de l'image " + nomImage, e);
		}
	}
}
