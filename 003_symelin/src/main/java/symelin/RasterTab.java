/*
 * Loads a georeferenced image described by a text .tab file and a .grf file of the same base name,
 * and draws the matching part of it onto a Graphics. The constructor reads the .tab file first:
 * the image file name and four control points, each converted from Lambert IIe to UTM and folded
 * into the minx/miny/maxx/maxy bounds. It then reads the .grf file: the Lambert IIe centre and
 * bounds, with the centre converted to UTM. The image is decoded through the GDAL ECW reader only
 * on the first dessinerRaster call whose drawing area overlaps the bounds, and that reader is kept
 * for later draws. The native libraries are loaded once in the static block.
 */
package symelin;

import commun.UnPoint;

import fr.pellatec.convert.Coordinates;
import fr.pellatec.convert.LambertIIe;
import fr.pellatec.convert.UTM;

import it.geosolutions.imageio.gdalframework.GDALImageReader;
import it.geosolutions.imageio.plugins.ecw.ECWImageReaderSpi;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

import org.apache.log4j.Logger;

/**
 * ' Classe d'accès aux rasters'
 * 
 */
public class RasterTab 
{
	// Logger
	protected static Logger logger = Logger.getLogger(RasterTab.class);
	// Le chemin des fichiers de raster se trouvant dans le fichier raster
	protected String cheminFicNiv = "";
	// Le chemin des fichiers image se trouvant dans le fichier raster
	protected String cheminFicIm = "";

	// Niveau de précision du fichier raster
	protected int niveau;
	// Tableau contenant le nom des images et leurs coordonnees dans le repere du raster
	protected String[][] matImages; 
	/**
	 * Image file name taken from the "File" line of the .tab file; chargementEcw resolves it
	 * against the .tab file's directory.
	 */
	protected String fichierEcw;

	/**
	 * Path of the .tab file; the constructor cuts off its last four characters to build the .grf
	 * path, so it must end with a four-character extension such as ".tab".
	 */
	protected String fichierTab;
	protected Vector vecteurIndex = null;
	
	// Rectangle de delimitation du raster
	private double minx = Double.MAX_VALUE, miny = Double.MAX_VALUE, maxx = Double.MIN_VALUE, maxy = Double.MIN_VALUE;
	/**
	 * Lambert IIe bounds read from the .grf file, truncated to whole units; their differences give
	 * the width and height used to turn map coordinates into pixels.
	 */
	private double minxLIIe = Double.MAX_VALUE, minyLIIe = Double.MAX_VALUE, maxxLIIe = Double.MIN_VALUE, maxyLIIe = Double.MIN_VALUE ;

	/**
	 * UTM centre converted from the .grf centre; it stays at Double.MAX_VALUE if the .grf file
	 * cannot be read, and it anchors the translation in the whole-image branch of dessinerRaster.
	 */
	private double centreX = Double.MAX_VALUE;
	private double centreY = Double.MAX_VALUE;
	
	JFrame frame = new JFrame("");
	/**
	 * Half-size copy made by chargementEcw; rotate overwrites it with a rotated image.
	 */
	Image img;
	/**
	 * Decoded image; dessinerRaster treats null as "not loaded yet" and calls chargementEcw.
	 */
	private BufferedImage image = null;

	/**
	 * Pixel size of image 0 as reported by the reader.
	 */
	float imageWidth, imageHeight;
	/**
	 * Reader kept after loading; dessinerRaster reads image 0 from it again on each draw.
	 */
	private GDALImageReader reader = null;
	private static Vector<BufferedImage> images;
	java.awt.image.Raster r;
	  
	static {
	    // Any Exception or UnsatisfiedLinkError while loading the native libraries is ignored, so
	    // the class still loads and the failure is not reported here.
	    try {
	        // lis the environment var java.library.path
	        String pathOLD = System.getProperty("java.library.path");
	        System.out.println("java.library.path: "+pathOLD);
	        System.loadLibrary("gdal14");
	        System.loadLibrary("gdalconstjni");
	        System.loadLibrary("gdaljni");
	        System.out.println("java.library.path: "+System.getProperty("java.library.path"));
	     } catch (Exception | UnsatisfiedLinkError e) { }
		images = new Vector<BufferedImage>();
	}
	
	/**
	 * Reads both description files; the image itself is not decoded here, and read errors inside
	 * the two readers are logged rather than thrown.
	 */
	public RasterTab(String fichierTab) throws IOException, ClassNotFoundException
	{
		super();
		this.fichierTab = fichierTab;
		logger.debug("Fichier Tab:"+fichierTab);
		// Recuperation des fichiers rasters du fichier tab
		lireFichierTab();	
		// "c07.tab" becomes "c07", and lireFichierGrf then opens "c07.grf".
		lireFichierGrf(fichierTab.substring(0,fichierTab.length()-4));
	}

	private void chargementEcw() throws IOException {
        logger.debug("Chargement ECW");

        // The directory is cut at the last '/' or '\\', whichever comes later; "dir\\a.tab" with
        // fichierEcw "a.ecw" gives "dir/a.ecw", and with no separator the bare name is used.
        int indexSlash = fichierTab.lastIndexOf('/');
        int indexAntiSlash = fichierTab.lastIndexOf('\\');
        int indexSub = Math.max(indexSlash,indexAntiSlash);
        String repertoire="";
        if ( indexSub >=0 ) {
            repertoire=fichierTab.substring(0,indexSub)+"/";
        }
        File file = new File( repertoire+fichierEcw );
        
        // The whole of image 0 is read into memory here, not only the visible part.
        reader = (GDALImageReader) new ECWImageReaderSpi().createReaderInstance();
        reader.setInput(file);
        image = reader.read(0);
    
        imageWidth = reader.getWidth(0);
        imageHeight = reader.getHeight(0);

        // The int cast comes before the division, so a width of 10001 gives 10001/2 = 5000 pixels.
        img = image.getScaledInstance((int)imageWidth/2, (int)imageHeight/2 ,  Image.SCALE_FAST);

        logger.debug(minx+" -- "+miny+" -- "+maxx+" -- "+maxy);
        logger.debug(imageWidth+" -- "+imageHeight);
        logger.debug(imageWidth+" -- "+imageHeight);
        System.out.println(imageWidth+" -- "+imageHeight);
        System.out.println(imageWidth+" -- "+imageHeight);

	    System.gc();
	}
	
	/**
	 * Writes the image as PNG; ImageIO.write returns false when no writer fits, which is only
	 * logged, and any exception is logged, not thrown.
	 */
	public void sauvegardeImage(RenderedImage image,String nomFichier) {
	    File outFile = new File(nomFichier);
	    if ( outFile == null ) logger.debug("outFile : null");
	    if ( image == null ) logger.debug("image : null");
	    try {
	        if( ! ImageIO.write(image, "png", outFile ) )
            logger.debug("Format d'écriture non pris en charge");
	    }
	    catch(Exception e) {
	        logger.error("erreur dans l'enregistrement de l'image :", e);
	    }
	}
	
	/**
	 * Scans line by line for "File", then "Pt 1" to "Pt 4"; each search starts after the previous
	 * match, so the markers must appear in that order. On each point line the first two tokens,
	 * split on tab, comma, parentheses and space, are x and y, so "(305000,2230000) (0,0) Label
	 * \"Pt 1\"" gives x=305000, y=2230000. Each point goes through verification. Always returns 1.
	 */
	protected int lireFichierTab() 
	{
		int ret=1;		
		String data;
		try (InputStream is = getInputStreamFromRasterImp()) {
			BufferedReader bufferedreader = 
				new BufferedReader(new InputStreamReader(is));
			// Recherche du nom de fichier ECW
			data = bufferedreader.readLine();
			while(data.indexOf("File")==-1) {
				data = bufferedreader.readLine();
			}
			// Takes the first token after "File" with quotes as delimiters too, so File "c07.ecw"
			// gives c07.ecw.
			fichierEcw = new StringTokenizer(data.substring(data.indexOf("File")+4),"\"\t,() ").nextToken();
			// Point 1
			data = bufferedreader.readLine();
			while(data.indexOf("Pt 1")==-1) {
				data = bufferedreader.readLine();
			}
			float x1=0,x2=0,y1=0,y2=0;
			if ( data.indexOf("Pt 1")!=-1 ) {	
			    StringTokenizer st = new StringTokenizer(data,"\t,() ");
				x1 = Float.parseFloat(st.nextToken());
				y1 = Float.parseFloat(st.nextToken());
				verification(x1,y1);
			}
			// Point 2
			data = bufferedreader.readLine();
			while(data.indexOf("Pt 2")==-1) {
				data = bufferedreader.readLine();
			}
			if ( data.indexOf("Pt 2")!=-1 ) {
			    StringTokenizer st = new StringTokenizer(data,"\t,() ");
				x2 = Float.parseFloat(st.nextToken());
				y2 = Float.parseFloat(st.nextToken());
		        verification(x2,y2);
			}

			double angle = Math.atan2(Math.abs(x1-x2),Math.abs(y1-y2));

			// Point 3
			data = bufferedreader.readLine();
			while(data.indexOf("Pt 3")==-1) {
				data = bufferedreader.readLine();
			}
			if ( data.indexOf("Pt 3")!=0 ) {
			    StringTokenizer st = new StringTokenizer(data,"\t,() ");
				float x = Float.parseFloat(st.nextToken());
				float y = Float.parseFloat(st.nextToken());

				verification(x,y);
			}
			// Point 4
			data = bufferedreader.readLine();
			while(data.indexOf("Pt 4")==-1) {
				data = bufferedreader.readLine();
			}
			if ( data.indexOf("Pt 4")!=0 ) {
				StringTokenizer st = new StringTokenizer(data,"\t,() ");
				float x = Float.parseFloat(st.nextToken());
				float y = Float.parseFloat(st.nextToken());

				verification(x,y);
			}
		} catch (FileNotFoundException fnfe) {
			logger.error("Fichier "+fichierEcw+"non trouve",fnfe);
		} catch (IOException ioe) {
			logger.error("Erreur de lecture du fichier "+fichierEcw,ioe);
		}
	    // Midpoint of the UTM bounds gathered from the four points.
	    logger.debug("Median: "+(maxx+minx)/2+" "+(maxy+miny)/2);
		return ret;
	}
	
	/**
	 * Checks every line against six "label : value" prefixes; each value is parsed as a double and
	 * truncated to int, so "X Centre : 305000.7" gives 305000, and a later duplicate line
	 * overwrites an earlier one. Without centre lines, centerX and centerY stay -1 and that point
	 * is converted. Always returns 1.
	 */
	protected int lireFichierGrf(String fichierGrf) 
	{
		int ret=1;		
		String data;
		int centerX = -1, centerY = -1;
		try (InputStream is = new FileInputStream(fichierGrf+".grf")) {
			BufferedReader bufferedreader = 
				new BufferedReader(new InputStreamReader(is));
			// Lecture du centre et des bornes en Lambert IIe
			data="";
			while((data=bufferedreader.readLine())!=null) {
				if(data.startsWith("X Centre : ")) {
					centerX = (int)Double.parseDouble(data.substring("X Centre : ".length()));
				}
				if(data.startsWith("Y Centre : ")) {
					centerY = (int)Double.parseDouble(data.substring("Y Centre : ".length()));
				}
                if(data.startsWith("X minimum : ")) {
                    minxLIIe = (int)Double.parseDouble(data.substring("X minimum : ".length()));
                }
                if(data.startsWith("X maximum : ")) {
                    maxxLIIe = (int)Double.parseDouble(data.substring("X maximum : ".length()));
                }
                if(data.startsWith("Y minimum : ")) {
                    minyLIIe = (int)Double.parseDouble(data.substring("Y minimum : ".length()));
                }
                if(data.startsWith("Y maximum : ")) {
                    maxyLIIe = (int)Double.parseDouble(data.substring("Y maximum : ".length()));
                }
			}
			// Unit settings are static on Coordinates and shared by every conversion, so they are
			// set again before each one, as in verification and main.
			Coordinates.setLengthUnit(0);
			Coordinates.setAngleUnit(2);
			
			// Conversion LambertII => /UTM
			LambertIIe l = new LambertIIe(centerX,centerY,0);
			// Lambert IIe goes to WGS84, then to UTM.
			UTM utmCoord = (UTM)new UTM().create(l.toWGS84());
			centreX = utmCoord.getX();
			centreY = utmCoord.getY();
		} 
		catch (FileNotFoundException fnfe) {
			logger.error("Fichier "+fichierGrf+".grf"+"non trouve",fnfe);
		} catch (IOException ioe) {
			logger.error("Erreur de lecture du fichier "+fichierGrf+".grf",ioe);
		}
		return ret;
	}

	
	/**
	 * Converts one Lambert IIe corner to UTM and widens the bounds, so minx..maxy are in UTM while
	 * the *LIIe fields stay in Lambert IIe.
	 */
	private void verification(float x,float y)
	{
		Coordinates.setLengthUnit(0);
		Coordinates.setAngleUnit(2);
//		 Conversion LIIe => UTM
		LambertIIe l = new LambertIIe(x,y,0);
		UTM utmCoord = (UTM)new UTM().create(l.toWGS84());
		x = (float) utmCoord.getX();
		y = (float) utmCoord.getY();
		
		// Each axis is widened on its own, so the bounds are the box around all four corners even
		// when the raster is rotated.
		if(minx>x)
			minx = x;
		if(miny>y)
			miny = y;
		if(maxx<x)
			maxx = x;
		if(maxy<y)
			maxy = y;
	}

	/**
	 * 'getInputStreamFromRasterImp
	 * @return le flux du fichier tab, null s'il est introuvable
	 */
	protected InputStream getInputStreamFromRasterImp()
	{
		// Returns null when the .tab file is missing, after logging.
		InputStream is = null;
		try
		{
			is = new FileInputStream(fichierTab);
		} catch (FileNotFoundException e)
		{
			logger.error(e);
		}
		return is;		
	}


	/**
	 * 'rechercherImages'
	 * @param aireDessin rectangle du dessin cherche
	 * @return le tableau d'indice des lignes
	 */
	protected Vector rechercherImages(Rectangle2D.Float aireDessin)
	{
		// Each row of matImages holds x, top y, width and height in columns 1 to 4; the rectangle
		// spans y-height to y, so {"a","100","500","50","40"} gives x=100, y=460, w=50, h=40.
		// Returns the Integer indices of the rows that intersect aireDessin.
		final Vector ret = new Vector();
		// Recherche des lignes de la matrice correspondant a l'aire de dessin
		for(int i=0;i<matImages.length;i++)
		{
			Rectangle2D.Float aireFic = new Rectangle2D.Float(Float.valueOf(matImages[i][1]).floatValue(),
															  Float.valueOf(matImages[i][2]).floatValue()-
															  Float.valueOf(matImages[i][4]).floatValue(),
															  Float.valueOf(matImages[i][3]).floatValue(),
															  Float.valueOf(matImages[i][4]).floatValue());
			Rectangle2D.Float aireInter = (Rectangle2D.Float)aireFic.createIntersection(aireDessin);
			if(!aireInter.isEmpty())
				ret.addElement(new Integer(i));
		}		
		return ret;
	}

	/**
	 * dessinerRaster
	 * @param g    Graphics Graphics du canvas
	 * @param ech  Double echelle du dessin 
	 * @param w    Int largeur de l'écran
	 * @param h    Int hauteur de l'écran
	 * @param aireDessin    aire du dessin
	 * @throws IOException
	 */
	public void dessinerRaster(Graphics g, double ech,int w,int h, Rectangle2D.Float aireDessin ) throws IOException
	{
	    // Draws nothing unless the UTM bounds overlap aireDessin; otherwise it either crops the
	    // overlapping part and stretches it over the screen, or draws the whole image as a square
	    // centred on centreX/centreY.
	    logger.debug("\n ------- RASTERTAB dessinerRaster ---------");
	    // Width and height come from the Lambert IIe bounds, while the origin below uses the UTM
	    // minima.
	    double widthX = maxxLIIe-minxLIIe;
        double heightY = maxyLIIe-minyLIIe;
	    
	    Rectangle2D.Double aireImage = new Rectangle2D.Double(minx,miny,widthX, heightY);
	    logger.debug("aireImage:"+aireImage);
	    logger.debug("aireDessin:"+aireDessin);
	    logger.debug("Taille ecran :"+w + " / " +h);

	    if( aireDessin.contains(aireImage) || aireImage.contains(aireDessin) || aireDessin.intersects(aireImage))
	    {
	    // Lazy load on first overlapping draw.
	    if(image==null) {
	        chargementEcw();
	    }

	    double coeffImgX = imageWidth/new Double(widthX);
        double coeffImgY = image.getHeight(null)/new Double(heightY);

        // Coeff global = taille / aire dessin
        double coeffCanvasX = (w/aireDessin.getWidth());
        double coeffCanvasY = (h/aireDessin.getHeight());
        
        
	    logger.debug("Coeff Canvas: "+coeffCanvasX+" / " + coeffCanvasY);

        double coeffX = aireDessin.width/widthX;
        double coeffY = aireDessin.height/heightY;

        double tailleX = w/coeffX;
        double tailleY = h/coeffY;

	    tailleX = coeffCanvasX * 5000.0;
	    tailleY = coeffCanvasY * heightY;
        // With w = 800 over a 4000-unit wide area, coeffCanvasX is 0.2 and tailleX is 0.2 ×
        // 5000 = 1000; tailleImage is the smaller of tailleX and tailleY.
        int tailleImage = (int)Math.min(tailleX,tailleY);
	    
        logger.debug("Taille image fin: "+tailleX+" / "+tailleY+" => "+tailleImage);

	    // Crop branch when the computed size exceeds the larger image side; otherwise the
	    // whole-image branch below.
	    if ( tailleImage > Math.max( imageWidth, imageHeight )) {
	        // icone est trop grande
	    	Rectangle2D.Double aireFic = new Rectangle2D.Double(minx,miny,widthX, heightY);
	    	Rectangle2D.Float aireInter = new Rectangle2D.Float();
	        Rectangle2D.intersect(aireFic,aireDessin, aireInter);

            AffineTransform af = new AffineTransform();

            logger.debug("----------------------");
            logger.debug("Aire fic: "+aireFic);
            logger.debug("Aire dessin: "+aireDessin);
            logger.debug("Aire inter: "+aireInter);

            // Map x to pixel as imageWidth*(X-minx)/widthX, and flip y because image rows grow
            // downward; with imageWidth 10000, widthX 5000 and X-minx 1000, xdeb is 2000.
            int xdeb = (int)((imageWidth *(aireInter.getX()-minx)/widthX));
            int ydeb = (int)(imageHeight - (imageHeight *(aireInter.getY()-miny)/heightY));
            int xfin = (int)((imageWidth *(aireInter.getX()+aireInter.getWidth()-minx)/widthX));
            int yfin = (int)(imageHeight - (imageHeight *(aireInter.getY()+aireInter.getHeight()-miny)/heightY));

            double centerInterX = aireDessin.getCenterX();
            double centerInterY = aireDessin.getCenterY();
            int xCenterInterX = (int)((imageWidth *(aireInter.getCenterX()-minx)/widthX));
            int yCenterInterY = (int)(imageHeight - (imageHeight *(aireInter.getCenterY()-miny)/heightY));

            // Centre du dessin converti d'UTM en Lambert IIe
            UTM utmCoord = new UTM(30, centerInterX, centerInterY, 0, true);
            LambertIIe l = (LambertIIe)new LambertIIe().create(utmCoord.toWGS84());

            xCenterInterX = (int)((imageWidth *(l.getX()-minxLIIe)/widthX));
            yCenterInterY = (int)(imageHeight - (imageHeight *(l.getY()-minyLIIe)/heightY));

            logger.debug(l);

            logger.debug("Echelle: "+ech);
            
            // Margins are zero, so the buffer is exactly the crop size.
            int decX=0,decY=0;
            BufferedImage buff = new BufferedImage(Math.abs(xfin-xdeb)+decX*2,Math.abs(yfin-ydeb)+decY*2,BufferedImage.TYPE_INT_ARGB);
            int x=xdeb-decX, y=ydeb-decY;

            int dimensionImageX = Math.abs(xfin - xdeb)+2*decX;
        	    
            // On verifie que l'on ne depasse pas de l'image
    	    if(xdeb+Math.abs(xfin-xdeb)+decX>imageWidth)
    	    	dimensionImageX=(int) (imageWidth - x);
    	    
            int dimensionImageY = Math.abs(yfin - ydeb)+2*decY;
    	    if(yCenterInterY-Math.abs(yfin-ydeb)/2+Math.abs(yfin-ydeb)+decY>imageHeight)
    	    	dimensionImageY=(int) (imageHeight - (yCenterInterY-Math.abs(yfin-ydeb)/2));

            // If the crop window centred on the point would start before pixel 0, it starts at 0
            // and the drawing is shifted inside the buffer; with centre 100 and width 300, 100-150
            // = -50 gives decalageX 50 and x 0.
            int decalageX=0;
    	    if(xCenterInterX-dimensionImageX/2<0) {
    	        decalageX=Math.abs(xCenterInterX-dimensionImageX/2);
    	        x = 0;
    	    }  else {
    	        x = xCenterInterX-dimensionImageX/2;
    	    }

            int decalageY=0;
    	    if(yCenterInterY-dimensionImageY/2<0) {
    	        decalageY=Math.abs(yCenterInterY-dimensionImageY/2);
    	        y = 0;
    	    } else {
    	        y = yCenterInterY-dimensionImageY/2;
    	    }
            // Final clamp so getSubimage stays within the image.
            dimensionImageX = Math.min(dimensionImageX, (int)imageWidth - x);
            dimensionImageY = Math.min(dimensionImageY, (int)imageHeight - y);

            // Image 0 is read again from the reader on every draw.
            BufferedImage image = reader.read(0);
	        ((Graphics2D)buff.getGraphics()).drawImage(image.getSubimage(x,y, dimensionImageX, dimensionImageY),decalageX,decalageY,null);
	    	
	        ((Graphics2D)g).setTransform(af);
	        // Stretches the crop to the full w by h screen under the identity transform set just
	        // before.
	        g.drawImage(buff.getScaledInstance(w+decX,h+decY,Image.SCALE_FAST),-decX/2,-decY/2,null);
	    }
	    else
	    {
	        Rectangle2D.Double aireFic = new Rectangle2D.Double(minx,miny,widthX, heightY );
	        Rectangle2D.Float aireInter = new Rectangle2D.Float();

	        Rectangle2D.intersect(aireFic,aireDessin, aireInter);

            final double dx = Math.abs(aireDessin.x-aireInter.x);
            final double dy = Math.abs(aireDessin.y-aireInter.y+aireDessin.height-aireInter.height);

            AffineTransform af = new AffineTransform();
	        
            // Moves the origin to the screen position of the UTM centre: with aireDessin x 1000,
            // centreX 1500 and ech 0.5 the x offset is 250 pixels; y is measured from the top edge
            // with -ech because screen y grows downward. The image is then rotated by -0.07
            // radians about that point.
            af.translate((int)((-aireDessin.getX()+centreX) * ech),(int)((-(aireDessin.getY()+aireDessin.getHeight())+centreY) * -ech));
            af.rotate(-0.07);

	        ((Graphics2D)g).setTransform(af);

            BufferedImage image = reader.read(0);
            // Drawn as a tailleImage square centred on the transformed origin.
            g.drawImage(image.getScaledInstance(tailleImage,tailleImage, Image.SCALE_FAST),-tailleImage/2,-tailleImage/2,null);
	    }
	    }
	}

	/**
	 * Works on the image field, not the img parameter: rotates it by scale radians about the image
	 * centre, shifts by sin(scale) times the rotated bounds origin, and stores the result in the
	 * img field.
	 */
	public void rotate(Image img,double scale) {
        double sinA = Math.sin(scale);
        AffineTransform tx = new AffineTransform();
        tx.rotate(scale, imageWidth/2,imageHeight/2);      
        AffineTransformOp op = new AffineTransformOp(tx,AffineTransformOp.TYPE_BILINEAR);
        Rectangle rect = op.getBounds2D(image).getBounds();
        tx.translate(sinA*rect.getX(), -sinA*rect.getY());
        op = new AffineTransformOp(tx,AffineTransformOp.TYPE_BILINEAR);
        
        this.img = op.filter(image, op.createCompatibleDestImage(image, null));

	}
	
	/**
	 * getImageFromRasterImp: charge une image de référence
	 * @param nomFichierImage
	 * @return
	 */
	protected Image getImageFromRasterImp(String nomFichierImage)
	{
		return null;
	}


	/**
	 * 'getNiveau'
	 * @return
	 */
	public int getNiveau() {
		return niveau;
	}

	protected void initialiserMinMaxXY()
	{
	}

	/**
	 * @return Returns the maxx.
	 */
	public float getMaxx() {
		// Bounds are kept as double and narrowed to float here.
		return new Float(maxx);
	}
	/**
	 * @return Returns the maxy.
	 */
	public float getMaxy() {
		return new Float(maxy);
	}
	/**
	 * @return Returns the minx.
	 */
	public float getMinx() {
		return new Float(minx);
	}
	/**
	 * @return Returns the miny.
	 */
	public float getMiny() {
		return new Float(miny);
	}

	/**
	 * @param value The maxx to set.
	 */
	public void setMaxx(float value) {
		maxx = value;
	}
	/**
	 * @param value The maxy to set.
	 */
	public void setMaxy(float value) {
		maxy = value;
	}
	/**
	 * @param value The minx to set.
	 */
	public void setMinx(float value) {
		minx = value;
	}
	/**
	 * @param value The miny to set.
	 */
	public void setMiny(float value) {
		miny = value;
	}


    /**
     * MAIN de la Classe RasterTab      
     * @param args (aucun)
     */
    public static void main (String [] args) throws IOException, ClassNotFoundException
    {
        // Builds and loads the same raster four times, printing free heap in megabytes between
        // loads, then logs the bounds of the first one.
        System.out.println("left: "+(Runtime.getRuntime().freeMemory()/1024/1024)+"Mo");
		RasterTab r = new RasterTab("\\\\192.168.1.2\\projet\\client\\Referentiel_client\\raster\\44-2004-0305-2235-la2e-c07.tab");
        r.chargementEcw();
        System.out.println("left: "+(Runtime.getRuntime().freeMemory()/1024/1024)+"Mo");
        System.out.println("Chargement 1");
        System.out.println("left: "+(Runtime.getRuntime().freeMemory()/1024/1024)+"Mo");
		RasterTab r1 = new RasterTab("\\\\192.168.1.2\\projet\\client\\Referentiel_client\\raster\\44-2004-0305-2235-la2e-c07.tab");
        r1.chargementEcw();
        System.out.println("Chargement 2");
        System.out.println("left: "+(Runtime.getRuntime().freeMemory()/1024/1024)+"Mo");
		RasterTab r2 = new RasterTab("\\\\192.168.1.2\\projet\\client\\Referentiel_client\\raster\\44-2004-0305-2235-la2e-c07.tab");
        r2.chargementEcw();
        System.out.println("Chargement 3");
        System.out.println("left: "+(Runtime.getRuntime().freeMemory()/1024/1024)+"Mo");
		RasterTab r3 = new RasterTab("\\\\192.168.1.2\\projet\\client\\Referentiel_client\\raster\\44-2004-0305-2235-la2e-c07.tab");
        r3.chargementEcw();
        System.out.println("Chargement 4");
		
        logger.debug("NomFichier: "+r.fichierEcw);
		logger.debug("Pt1: "+r.minx+" "+r.miny);
		logger.debug("Pt2: "+r.maxx+" "+r.maxy);
	    logger.debug("Median: "+(r.maxx+r.minx)/2+" "+(r.maxy+r.miny)/2);

		Coordinates.setLengthUnit(0);
		Coordinates.setAngleUnit(2);
		
		// Conversion LambertII => /UTM
		LambertIIe l = new LambertIIe(305000,2230000,0);
		UTM utmCoord = (UTM)new UTM().create(l.toWGS84());
		logger.debug("utmCoord: "+utmCoord);
		logger.debug("UTM: "+utmCoord.getX() + " / "+utmCoord.getY());
		logger.debug(l.toWGS84().longitude() + " / "+l.toWGS84().latitude());
		logger.debug(new UnPoint(l.toWGS84().latitude(), l.toWGS84().longitude()).toUTM(30));
    }
	
}
