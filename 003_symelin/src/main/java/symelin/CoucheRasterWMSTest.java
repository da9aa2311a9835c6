/*
 * Defines a map layer whose content and extent come from a raster. The main constructor builds a
 * RasterString from the path and raster name, then sets the layer name, display thresholds and
 * visible and unselected flags. It also builds WMS server and layer description objects. Drawing
 * and the four extent getters hand straight off to that raster, so the constructor must run before
 * any of them.
 */
package symelin;

import symelin.wms.LayerInformation;
import symelin.wms.ServerInformation;

import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

public class CoucheRasterWMSTest extends CoucheD {

	public Raster raster = null;

	protected CoucheRasterWMSTest() {
	}

	public CoucheRasterWMSTest(String chemin, String nomRaster, String nomCouche, float seuilMin, float seuilMax) {

		raster = new RasterString(chemin, nomRaster);
		nom = nomCouche;
		seuilafficheMin = seuilMin;
		seuilafficheMax = seuilMax;
		visible = true;
		selection = false;
		ServerInformation serveurWMS = new ServerInformation();
		serveurWMS.setGetMapURL("http://serveur.carto.example/cgi-bin/mapserv.exe");
		serveurWMS.setGetMapFile("D:/dataMapserver/client/departement.map");
		serveurWMS.setName("ServeurDemo");
		LayerInformation layersInfo = new LayerInformation(serveurWMS);
		layersInfo.setField("layers","Territoires,ZoneCommune");
	}

	/**
	 * Passes Float.MAX_VALUE as the maximum display threshold, so the caller only supplies the
	 * minimum.
	 */
	public CoucheRasterWMSTest(String chemin, String nomRaster, String nomCouche, float seuilMin) {
		this(chemin, nomRaster, nomCouche, seuilMin, Float.MAX_VALUE);
	}

	public void dessine(Graphics g, double ech, int w, int h, Rectangle2D.Float orig) {
		raster.dessinerRaster(g, ech, w, h, orig);
	}

	public float getMaxx() {
		return raster.getMaxx();
	}

	public float getMaxy() {
		return raster.getMaxy();
	}

	public float getMinx() {
		return raster.getMinx();
	}

	public float getMiny() {
		return raster.getMiny();
	}

}
