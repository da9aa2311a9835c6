/*
 * Raster layer backed by one .tab raster description. Drawing and extent calls go to that
 * RasterTab, and drawing failures are logged instead of being thrown to the caller.
 */
package symelin;

import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

public class CoucheRasterEcw extends CoucheRaster{

	/**
	 * Separate from the inherited raster field, which this class leaves null; the overriding
	 * methods below use only this one.
	 */
	public RasterTab raster=null;
	
	
	public CoucheRasterEcw(String nomRasterTab, String nomCouche,float seuilMin,float seuilMax) throws IOException,ClassNotFoundException{
		// endsWith is case-sensitive: "carte" becomes "carte.tab", while "carte.TAB" becomes
		// "carte.TAB.tab".
		if(nomRasterTab.endsWith(".tab")==false){
			nomRasterTab+=".tab";
		}
		raster = new RasterTab(nomRasterTab);
		nom =nomCouche;
		seuilafficheMin = seuilMin;
		seuilafficheMax = seuilMax;
		visible=true;
		selection=false;
	}
	
	public CoucheRasterEcw(String nomRasterTab, String titre,float seuilMin) throws IOException,ClassNotFoundException{
	        this(nomRasterTab, titre,seuilMin, Float.MAX_VALUE);
	}
	
	public void dessine(Graphics g, double ech, int w, int h, Rectangle2D.Float orig){
		try {
			logger.debug("Dessin du raster");
			raster.dessinerRaster(g, ech, w, h, orig);
			
       	}catch (Exception e) {
   			logger.error("Erreur de dessin du raster: ",e);
   		}
       
    }
	 
	public float getMaxx(){
		return raster.getMaxx();
	}
	
	
	public float getMaxy(){
		return raster.getMaxy();
	}
	
	
	public float getMinx(){
		return raster.getMinx();
	}
	
	
	public float getMiny(){
		return raster.getMiny();
	}
}
