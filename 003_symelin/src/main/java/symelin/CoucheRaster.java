/*
 * Raster map layer that passes drawing and extent queries to one raster built from a directory
 * path and a raster name, with its display thresholds set when it is constructed.
 */
package symelin;

import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

public class CoucheRaster extends CoucheD{

	public Raster raster=null;
	
	protected CoucheRaster() {
		
	}
	
	/**
	 * Starts visible and unselected, and keeps the two thresholds exactly as given.
	 */
	public CoucheRaster(String chemin,String nomRaster, String nomCouche,float seuilMin,float seuilMax){
		raster = new RasterString(chemin, nomRaster);
		nom =nomCouche;
		seuilafficheMin = seuilMin;
		seuilafficheMax = seuilMax;
		visible=true;
		selection=false;
	}
	
	/**
	 * Passes Float.MAX_VALUE as the upper threshold, so only seuilMin limits display.
	 */
	public CoucheRaster(String chemin,String nomRaster, String titre,float seuilMin){
	        this(chemin, nomRaster, titre,seuilMin, Float.MAX_VALUE);
	}
	
	public void dessine(Graphics g, double ech, int w, int h, Rectangle2D.Float orig){
	       raster.dessinerRaster(g, ech, w, h, orig);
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
