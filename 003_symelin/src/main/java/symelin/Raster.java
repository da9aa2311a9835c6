/*
 * Base for a raster background made of tiled images listed in an index; a subclass supplies the
 * index stream and loads each image by name. initialiserMinMaxXY reads the index into matImages,
 * one row per image giving name, left x, top y, width and height, and derives the overall extent.
 * dessinerRaster then picks the rows whose rectangle meets the drawing area and copies the
 * matching part of each image onto the canvas. Map y grows upward, so offsets on the canvas and in
 * the image are measured from the top edges.
 */
package symelin;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import org.apache.log4j.Logger;

public abstract class Raster {
    protected static Logger logger = Logger.getLogger(Raster.class);

    private final static String REPERTOIRE_CARTO = "carto\\";
    private final static String REPERTOIRE_RASTER = "rasters\\";

    protected String cheminFicNiv = "";
    protected String cheminFicIm = "";

    protected int niveau;

    /**
     * One row per image; columns 0 to 4 hold the name, left x, top y, width and height as text,
     * parsed again on each search and draw.
     */
    protected String[][] matImages;

    protected String fichierRaster;

    /**
     * Indices of the images picked by the last dessinerRaster call.
     */
    protected Vector vecteurIndex=null;

    /**
     * The extent starts inverted so the first image replaces it; with no image read it stays
     * inverted.
     */
    private float minx = Float.MAX_VALUE;

    private float miny = Float.MAX_VALUE;

    private float maxx = -Float.MAX_VALUE ;

    private float maxy = -Float.MAX_VALUE;


    

    // lecture des images a partir du fichier d'index
    protected int lireFichierNiveau() {
        // Index format: level, row count, column count, then one value per line filling matImages
        // row by row until a line ";". Returns 1 on success, 0 when the stream is null or reading
        // fails.
        int ret = 1;
        BufferedReader bufferedreader = null;

        try {

            String ligne;
            InputStream is = this.getInputStreamFromRasterImp();
            if (is == null) {
                return 0;
            }
            bufferedreader = new BufferedReader(new InputStreamReader(is));
            
            // lecture du niveau de l'image
            ligne = bufferedreader.readLine();
            // A header line that is not an integer throws NumberFormatException, which is not
            // caught here.
            this.niveau = Integer.parseInt(ligne);

            // lecture du nombre de ligne
            ligne = bufferedreader.readLine();
            int nbLigne = Integer.parseInt(ligne);

            // lecture du nombre de colonne
            ligne = bufferedreader.readLine();
            int nbCol = Integer.parseInt(ligne);

            // dimension de la matrice image
            matImages = new String[nbLigne][nbCol];

            ligne = bufferedreader.readLine();
            int lig = 0;
            int col = 0;
            // With 5 columns, 10 value lines fill rows 0 and 1; more than rows times columns
            // values before ";" overflow the matrix.
            while (!ligne.equals(";")) {
                matImages[lig][col] = ligne;

                ligne = bufferedreader.readLine();
                if (col == nbCol - 1) {
                    col = 0;
                    lig++;
                } else {
                    col++;
                }
            }

        } catch (FileNotFoundException fnfe) {
            logger.error("Fichier "+ this.fichierRaster +"non trouve");
            ret = 0;
        } catch (IOException ioe) {
            logger.error("Erreur de lecture du fichier "+ this.fichierRaster);
            ret = 0;
        } finally {
            if (bufferedreader != null) {
                try {
                    bufferedreader.close();
                } catch (IOException e) {
                    logger.error("Erreur de fermeture du fichier "+ this.fichierRaster);
                }
            }
        }

        return ret;
    }

    protected abstract InputStream getInputStreamFromRasterImp();
    

    // recherche les images a afficher
    protected Vector rechercherImages(Rectangle2D.Float aireDessin) {
        // indice des images a afficher
        Vector ret = new Vector();

        // recherche si intersection entre fenetre d'affichage et les images
        for (int i = 0; i < matImages.length; i++) {

            // A row ["a","100","500","20","10"] gives the rectangle (100,490,20,10): y is the top
            // minus the height.
            Rectangle2D.Float aireFic = new Rectangle2D.Float(
                    Float.valueOf(matImages[i][1]).floatValue(),
                    Float.valueOf(matImages[i][2]).floatValue() - Float.valueOf(matImages[i][4]).floatValue(),
                    Float.valueOf(matImages[i][3]).floatValue(),
                    Float.valueOf(matImages[i][4]).floatValue());

            Rectangle2D.Float aireInter = (Rectangle2D.Float) aireFic.createIntersection(aireDessin);

            // An image that only touches the drawing area along an edge gives an empty
            // intersection and is skipped.
            if (!aireInter.isEmpty()) {
                ret.addElement(new Integer(i));
            }
        }

        return ret;
    }

    // dessin du raster
    public void dessinerRaster(Graphics g,double ech, int w, int h,Rectangle2D.Float aireDessin) {
        
        // vecteur des index images a afficher
        this.vecteurIndex=null;
        this.vecteurIndex = this.rechercherImages(aireDessin);

        // dessin des images
        for (int i = 0; i < this.vecteurIndex.size(); i++) {
            int indImage = ((Integer) vecteurIndex.elementAt(i)).intValue();

            // ouverture de l'image courante
            Image img = this.getImageFromRasterImp(matImages[indImage][0]);

            // Images the subclass cannot load are skipped.
            if(img != null)
            {
            
            // image trouvee
            
            // coeff de conversion (pixel/coordonnees)
            double coeffImgX = (double) img.getWidth(null) / Float.valueOf(matImages[indImage][3]).floatValue();
            // coeffImg values are image pixels per map unit; coeffCanvas values are canvas pixels
            // per map unit.
            double coeffImgY = (double) img.getHeight(null) / Float.valueOf(matImages[indImage][4]).floatValue();

            double coeffCanvasX = (double) w / aireDessin.getWidth();
            double coeffCanvasY = (double) h / aireDessin.getHeight();

            // aire d'une image du fichier
            Rectangle2D.Float aireFic = new Rectangle2D.Float(
                    Float.valueOf(matImages[indImage][1]).floatValue(),
                    Float.valueOf(matImages[indImage][2]).floatValue() - Float.valueOf(matImages[indImage][4]).floatValue(),
                    Float.valueOf(matImages[indImage][3]).floatValue(),
                    Float.valueOf(matImages[indImage][4]).floatValue());

            // aire d'intersection entre l'image courante et le dessin
            Rectangle2D.Float aireInter = new Rectangle2D.Float();
            Rectangle2D.intersect(aireFic, aireDessin, aireInter);

            // difference entre le debut du dessin et le debut de
            // l'intersection
            double fDiffX = Math.abs(aireDessin.getX() - aireInter.getX());
            // fDiffY is the gap between the top edges (y plus height) of the drawing area and the
            // intersection, since the canvas is laid out from the top down.
            double fDiffY = Math.abs(
                    aireDessin.getY() -
                    aireInter.getY() +
                    aireDessin.getHeight() -
                    aireInter.getHeight());

            // Example: area (0,0,100,100) on a 200x200 canvas and a 400x160 pixel image at x=50,
            // top=80, width 100, height 40; the intersection is (50,40,50,40), fDiffX 50, fDiffY
            // 20, destination (100,40)-(200,120), source (0,0)-(200,160).
            g.drawImage(img,
                        (int)(fDiffX * coeffCanvasX),
                        (int)(fDiffY * coeffCanvasY),
                        (int)((fDiffX + aireInter.getWidth())  * coeffCanvasX),
                        (int)((fDiffY + aireInter.getHeight()) * coeffCanvasY),
                        (int)((aireInter.getX() -
                                Float.valueOf(matImages[indImage][1]).floatValue())
                                * coeffImgX),
                        (int)((-aireInter.getY() - aireInter.getHeight() +
                                Float.valueOf(matImages[indImage][2]).floatValue())
                                * coeffImgY),
                        (int)((aireInter.getX() + aireInter.getWidth() -
                                Float.valueOf(matImages[indImage][1]).floatValue())
                                * coeffImgX),
                        (int)((-aireInter.getY() +
                                Float.valueOf(matImages[indImage][2]).floatValue())
                                 * coeffImgY),null );
            } 
        }

    }

    protected abstract Image getImageFromRasterImp(String nomImage);

    public int getNiveau() {
        return niveau;
    }
    
    /**
     * Initialise les valeurs min et max en x et en y et remplit la
     * matrice des images à dessiner.
     *
     */
    protected void initialiserMinMaxXY() {
        // On a failed read the matrix is emptied, so later searches and draws find nothing.
        if (this.lireFichierNiveau() != 1) {
            matImages = new String[0][];
            return;
        }
        for (int i=0 ; i<matImages.length ; i++)
        {
        	// maxx takes the right edge x+width, maxy the top, minx the left edge and miny the top
        	// minus the height.
        	this.maxx = Math.max(this.maxx,(new Float(this.matImages[i][1]).floatValue()+
        			new Float(this.matImages[i][3]).floatValue()));
        	this.maxy = Math.max(this.maxy,(new Float(this.matImages[i][2]).floatValue()));
        	this.minx = Math.min(this.minx,(new Float(this.matImages[i][1]).floatValue()));
        	this.miny = Math.min(this.miny,(new Float(this.matImages[i][2]).floatValue()-
        			new Float(this.matImages[i][4]).floatValue()));
        }
    }
	/**
	 * @return Returns the maxx.
	 */
	public float getMaxx() {
		return maxx;
	}
	/**
	 * @return Returns the maxy.
	 */
	public float getMaxy() {
		return maxy;
	}
	/**
	 * @return Returns the minx.
	 */
	public float getMinx() {
		return minx;
	}
	/**
	 * @return Returns the miny.
	 */
	public float getMiny() {
		return miny;
	}
	/**
	 * @param f The maxx to set.
	 */
	public void setMaxx(float f) {
		maxx = f;
	}
	/**
	 * @param f The maxy to set.
	 */
	public void setMaxy(float f) {
		maxy = f;
	}
	/**
	 * @param f The minx to set.
	 */
	public void setMinx(float f) {
		minx = f;
	}
	/**
	 * @param f The miny to set.
	 */
	public void setMiny(float f) {
		miny = f;
	}

}
