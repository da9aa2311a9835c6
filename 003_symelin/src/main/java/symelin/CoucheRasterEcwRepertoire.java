/*
 * Raster layer made of each .tab raster in one directory that has a matching .grf file. Drawing
 * paints them in list order, and the extent is the union of their bounds.
 */
package symelin;

import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

public class CoucheRasterEcwRepertoire extends CoucheRaster{

	public Vector<RasterTab> rasters=null;
	
	
	public CoucheRasterEcwRepertoire(String nomRepertoire, String nomCouche,float seuilMin,float seuilMax) throws IOException,ClassNotFoundException{
		logger.debug(nomCouche+"\tRepertoire: "+nomRepertoire+"\n\tseuilMin: "+seuilMin+"\n\tseuilMax: "+seuilMax);
		nom =nomCouche;
		rasters = new Vector<RasterTab>();
		// nomRepertoire must name a readable directory, because File.list returns null otherwise
		// and the for-each loop then throws.
		String[] fichiersInDirectory=new File(nomRepertoire).list();
		for(String fichier: fichiersInDirectory){
			logger.debug("Fichier: "+fichier);
			try{	
				// The .grf check lower-cases the base name, so "Zone1.TAB" is kept only if
				// "zone1.grf" exists. A raster that fails to load is logged and skipped, so the
				// layer may end up with no rasters.
				if (fichier.toLowerCase().endsWith(".tab") && new File(nomRepertoire+"/"+fichier.substring(0,fichier.length()-4).toLowerCase()+".grf").exists()){
					logger.debug("Fichier TAB: "+fichier);
					RasterTab raster= new RasterTab(nomRepertoire+"/"+fichier);
					rasters.add(raster);
				}
			}catch(Exception e){
				logger.error("Erreur de chargement du raster: "+fichier,e);
			}
		
		}
		nom = nomCouche;
		seuilafficheMin = seuilMin;
		seuilafficheMax = seuilMax;
		visible=true;
		selection=false;
	}
	
	public CoucheRasterEcwRepertoire(String nomRepertoire, String titre,float seuilMin) throws IOException,ClassNotFoundException{
	        this(nomRepertoire, titre,seuilMin, Float.MAX_VALUE);
	}
	
	public void dessine(Graphics g, double ech, int w, int h, Rectangle2D.Float orig){
		try {

			// One try encloses the whole loop, so an exception or Error from one raster skips the
			// rasters after it for that call.
			for(RasterTab raster :rasters){
				raster.dessinerRaster(g, ech, w, h, orig);
			}
			
       	}catch (Exception e) {
   			logger.error("Erreur de dessin du raster: ",e);
   		}
   		catch(Error err){
   			logger.error("Erreur de dessin du raster: ",err);
   		}		
    }
	 
	public float getMaxx(){
		// With no rasters, the max getters return -Float.MAX_VALUE and the min getters return
		// Float.MAX_VALUE.
		float maxx=-Float.MAX_VALUE;
		for(RasterTab raster :rasters){
			if (raster.getMaxx()>maxx)
				maxx=raster.getMaxx();
		}
		return maxx;
	}
	
	
	public float getMaxy(){
		float maxy=-Float.MAX_VALUE;
		for(RasterTab raster :rasters){
			if (raster.getMaxy()>maxy)
				maxy=raster.getMaxy();
		}
		return maxy;
	}
	
	
	public float getMinx(){
		float minx=Float.MAX_VALUE;
		for(RasterTab raster :rasters){
			if (raster.getMinx()<minx)
				minx=raster.getMinx();
		}
		return minx;
	}
	
	
	public float getMiny(){
		float miny=Float.MAX_VALUE;
		for(RasterTab raster :rasters){
			if (raster.getMiny()<miny)
				miny=raster.getMiny();
		}
		return miny;
	}
}
