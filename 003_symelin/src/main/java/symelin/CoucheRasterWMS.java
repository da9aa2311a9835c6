/*
 * Raster layer whose image is fetched from a WMS server on every draw, using server and layer
 * settings given directly or read from a properties file. Each dessine call builds request
 * parameters from the projection, the pixel size and the map rectangle, asks a WMSClient for the
 * image, and paints it at the device origin. The extent getters return fixed constants.
 */
package symelin;

import symelin.wms.LayerInformation;
import symelin.wms.RequestParamaterFactory;
import symelin.wms.RequestParameter;
import symelin.wms.ServerInformation;
import symelin.wms.WMSClient;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import javax.imageio.ImageIO;

import outils.ImageAppareilPhoto;

public class CoucheRasterWMS extends CoucheRaster{

	public Vector<RasterTab> rasters=null;
	/**
	 * Holds the server settings and the layers field sent with each request.
	 */
	private LayerInformation layersInfo;
	private String projection;
	
	
	public CoucheRasterWMS(String nomCouche, String serveur, String cheminMapfile, String nomsCouches, String projection, float seuilMin,float seuilMax) throws IOException,ClassNotFoundException{
		logger.debug(nomCouche+"\tserveur: "+serveur+"\nomsCouches: "+nomsCouches+"\n\tseuilMin: "+seuilMin+"\n\tseuilMax: "+seuilMax);
		
		nom =nomCouche;
		seuilafficheMin = seuilMin;
		seuilafficheMax = seuilMax;
		visible=true;
		selection=false;
		this.projection=projection;
		ServerInformation serveurWMS =new ServerInformation();
		serveurWMS.setGetMapURL(serveur);
		serveurWMS.setGetMapFile(cheminMapfile);
		serveurWMS.setName(nomCouche);
		layersInfo=new LayerInformation(serveurWMS);
		layersInfo.setField("layers",nomsCouches);
	}
	
	/**
	 * Crée une couche à partir d'un service WMS.
	 * @param nomCouche
	 * @param nomFichierWMS fichier contenant les paramètres du WMS (serveur, layers...)
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	
	public CoucheRasterWMS(String nomCouche,String nomFichierWMS) throws IOException,ClassNotFoundException{
		Properties properties=new Properties();
		try (FileReader lecteur = new FileReader(nomFichierWMS)) {
			properties.load(lecteur);
		}
		// getProperty returns null for a missing key; the keys read here are serveur, layers,
		// mapfile, seuilMin, seuilMax and projection.
		String serveur=properties.getProperty("serveur");
		String nomsCouches=properties.getProperty("layers");
		nom =nomCouche;
		try{
			// A missing or non-numeric seuilMin makes parseFloat throw, so the threshold falls
			// back to 1; seuilMax falls back to Float.MAX_VALUE the same way.
			seuilafficheMin=Float.parseFloat(properties.getProperty("seuilMin"));
		}
		catch (Exception e) {seuilafficheMin=1;}
		try{
			seuilafficheMax=Float.parseFloat(properties.getProperty("seuilMax"));
		}
		catch (Exception e) {seuilafficheMax=Float.MAX_VALUE;}

		visible=true;
		selection=false;
		try{
			// The two-argument getProperty supplies the default projection code when the key is
			// absent.
			projection=properties.getProperty("projection","EPSG:32630");
		}catch (Exception e) {projection="EPSG:32630";}
		
		logger.debug(nomCouche+"\tserveur: "+serveur+"\nomsCouches: "+nomsCouches+"\n\tseuilMin: "+seuilafficheMin+"\n\tseuilMax: "+seuilafficheMax);
		ServerInformation serveurWMS =new ServerInformation();
		serveurWMS.setGetMapURL(serveur);
		serveurWMS.setGetMapFile(properties.getProperty("mapfile"));
		serveurWMS.setName(nomsCouches);
		layersInfo=new LayerInformation(serveurWMS);
		layersInfo.setField("layers",nomsCouches);
	}
	
	public void dessine(Graphics g, double ech, int w, int h, Rectangle2D.Float orig){
		try {
			logger.debug("Dessin du raster WMS");
			logger.debug((orig.x)+"  "+orig.y);
			logger.debug((orig.x+orig.width)+"  "+orig.y);
			logger.debug((orig.x+orig.width)+"  "+(orig.y+orig.height));
			logger.debug((orig.x)+"  "+(orig.y+orig.height));
			
			// The four corners of orig are logged above; together with the projection and the w by
			// h size, they make up the request.
			RequestParameter requestParameter = RequestParamaterFactory.getRequestParameter(projection,w,h, orig);
			WMSClient wms=new WMSClient();
			wms.getImage(layersInfo,requestParameter);
			Image imgLL=wms.getImageLayer();
			try{
				// The fetched image is written as PNG to imageWMS.png in the working directory and
				// then deleted. Any Throwable here is swallowed, so drawing still goes ahead.
				File outFile2=new File("imageWMS.png");
					if (!ImageIO.write(ImageAppareilPhoto.toBufferedImage(imgLL), "png", outFile2)) {
						logger.error("Format d'\u00e9criture non pris en charge");
		        	
					}
					outFile2.delete();
			}
			catch (Throwable t) {
			}
			// An identity transform drops any scaling or translation on the Graphics, so the
			// image's top-left corner lands at device pixel 0,0.
			AffineTransform af=new AffineTransform();
			((Graphics2D)g).setTransform(af);
			g.drawImage(imgLL, 0, 0, null);

       	}catch (Exception e) {
   			logger.error("Erreur de dessin du raster: ",e);
   		}
   		catch(Error err){
   			logger.error("Erreur de dessin du raster: ",err);
   		}		
    }
	 
	public float getMaxx(){
		// These are fixed constants: Float.MIN_VALUE is the smallest positive float, and the min
		// getters return Float.MAX_VALUE, so no server coordinates enter the extent.
		return Float.MIN_VALUE;
	}
	
	
	public float getMaxy(){
		return Float.MIN_VALUE;
	}
	
	
	public float getMinx(){
		return Float.MAX_VALUE;
	}
	
	
	public float getMiny(){
		return Float.MAX_VALUE;
	}
}
