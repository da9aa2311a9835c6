/*
 * Builds a map layer from a base path given without extension by probing sibling files in a fixed
 * order. A .raster properties file gives a raster layer over the directory named by its repertoire
 * key, a .wms file gives a WMS layer, and a .tab file gives a single raster layer. Otherwise a
 * vector layer is assembled from the .don and .ctr files joined by a LiensCD, and its look comes
 * from the .style file read through StyleCouche.chargerFichierStyle.
 */
package symelin.couche.factory;

import symelin.Couche;
import symelin.CoucheD;
import symelin.CoucheRasterEcw;
import symelin.CoucheRasterEcwRepertoire;
import symelin.CoucheRasterWMS;
import symelin.CoucheUUniverselle;
import symelin.ExceptAtlas;
import symelin.FichierCont;
import symelin.FichierContFichierString;
import symelin.FichierDonFichierString;
import symelin.IFichierDon;
import symelin.LiensCD;
import symelin.couche.style.StyleCouche;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class CoucheFactory {
	public static Couche chargement(String nomFichier) throws ExceptAtlas, IOException, ClassNotFoundException{
		Couche resutlat = null;
		
		// The first extension found wins, so a base path with both a .raster and a .tab file gives
		// the directory raster.
		if (new File(nomFichier + ".raster").exists()) {
			Properties prop = new Properties();
			try (FileInputStream in = new FileInputStream(nomFichier + ".raster")) {
				prop.load(in);
			}
			return new CoucheRasterEcwRepertoire(
					prop.getProperty("repertoire"), "RASTER", 1);
		}
		if (new File(nomFichier + ".wms").exists()) {
			Properties prop = new Properties();
			try (FileInputStream in = new FileInputStream(nomFichier + ".wms")) {
				prop.load(in);
			}
			return new CoucheRasterWMS(nomFichier, nomFichier + ".wms");
		}
		if (new File(nomFichier + ".tab").exists()) {
			return new CoucheRasterEcw(nomFichier + ".tab", "RASTER", 1);
		}

		// Chargement dynamique des couches
		IFichierDon fDon = new FichierDonFichierString(nomFichier + "." + "don");
		FichierCont fCont = new FichierContFichierString(nomFichier + "." + "ctr");

		LiensCD lien = new LiensCD(fDon, fCont, null);

		StyleCouche style = StyleCouche.chargerFichierStyle(nomFichier + "." + "style");
		// Keeps the text after whichever of the last slash or last backslash comes later as the
		// layer name: "cartes/eau\\lacs" gives "lacs", and a path with neither separator gives
		// lastIndexOf -1, start 0, so the whole string.
		String nom  = nomFichier.toString().substring(Math.max(nomFichier.toString().lastIndexOf("/"),nomFichier.lastIndexOf("\\")) + 1, nomFichier.length());;		
		// A null style, from an empty style file or a rejected unique-value file, falls through to
		// the fixed red and black default.
		if(style!=null){
			if(style.getTypeCouche() == StyleCouche.TYPE_COUCHED){
				resutlat =  new CoucheD(  lien, 0,
						nom,
						Float.MIN_VALUE, Float.MAX_VALUE,
						style.getCouleurInterieure(),
						style.getCouleurExterieure(),
						style.getEpaisseur(),
						style.getImage(),0,0,
						style.getEtiquette(),
						0,0,
						new Font("Arial", Font.PLAIN, 24), Color.black);
			}else{
				// Any style type other than TYPE_COUCHED builds a per-value layer, with the style
				// zoom in the slot where the single style passes Float.MIN_VALUE.
				resutlat = new CoucheUUniverselle(lien,0,
						nom,
						style.getZoomAffichage(),Float.MAX_VALUE,
						style.getValeurs(),
						style.getCouleursInterieures(),
						style.getCouleursExterieures(),
						style.getEpaisseurs(),
						style.getLibelleChamp(),
						style.getImages(),0,0,
						style.getEtiquette(),0,0,
						new Font("Arial", Font.PLAIN, 24), Color.black);
			}
		}else{
			resutlat = new CoucheD(  lien, 0,
					nom,
					Float.MIN_VALUE, Float.MAX_VALUE,
					Color.red,
					Color.black,
					5,
					"",0,0,
					-1,
					0,0,
					null,	Color.black);		
		}
		return resutlat;				
	}
}
