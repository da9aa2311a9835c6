/*
 * Builds a map of eight line layers from a project file and computes, for given rectangles, the
 * zoom factor that fits each rectangle to the map extent, printing one line per rectangle.
 * initialiserCarto must run before calcul, since calcul reads the extent and size of carte.
 */
package outils;

import symelin.Cartes;
import symelin.CartesG2;
import symelin.Couche;
import symelin.CoucheD;
import symelin.ExceptAtlas;
import symelin.FichierProjet;

import java.awt.Color;
import java.awt.Font;
import java.util.Vector;


public class CalculerZoom{
	Vector couches;
	Cartes carte;

	/**
	 * If FichierProjet fails, the error is printed and the layers are still built with a null
	 * project.
	 */
	public void initialiserCarto(String nomFichier){
		FichierProjet ficp=null;
		try {
			ficp = new FichierProjet(nomFichier);
		} catch (ExceptAtlas e1) {
			e1.AfficheToConsole();
		}

		couches = new Vector();
		// The layers differ only in their second number, which runs from 2 to 9, their name,
		// colour and one width value (15, 5, then 3).
		couches.add(new CoucheD(ficp,
				0,2,0,"mainroad",1.0f,Color.blue,Color.black,15,"",0,0,-1,0,0,new Font("Arial",Font.PLAIN,24),Color.black));
		couches.add(new CoucheD(ficp,
				0,3,0,"class1",1.0f,Color.red,Color.black,5,"",0,0,-1,0,0,new Font("Arial",Font.PLAIN,24),Color.black));
		couches.add(new CoucheD(ficp,
				0,4,0,"class2",1.0f,Color.red,Color.black,3,"",0,0,-1,0,0,new Font("Arial",Font.PLAIN,24),Color.black));
		couches.add(new CoucheD(ficp,
				0,5,0,"class3",1.0f,Color.red,Color.black,3,"",0,0,-1,0,0,new Font("Arial",Font.PLAIN,24),Color.black));
		couches.add(new CoucheD(ficp,
				0,6,0,"class4",1.0f,Color.red,Color.black,3,"",0,0,-1,0,0,new Font("Arial",Font.PLAIN,24),Color.black));
		couches.add(new CoucheD(ficp,
				0,7,0,"class5",1.0f,Color.red,Color.black,3,"",0,0,-1,0,0,new Font("Arial",Font.PLAIN,24),Color.black));
		couches.add(new CoucheD(ficp,
				0,8,0,"class6",1.0f,Color.red,Color.black,3,"",0,0,-1,0,0,new Font("Arial",Font.PLAIN,24),Color.black));
		couches.add(new CoucheD(ficp,
				0,9,0,"class7",1.0f,Color.red,Color.black,3,"",0,0,-1,0,0,new Font("Arial",Font.PLAIN,24),Color.black));
		carte = new CartesG2();
		for (int i = 0 ; i < couches.size() ; i++){
			carte.ajoutCouche((Couche)couches.get(i));
		}
	}

	/**
	 * Divides the map extent by the rectangle extent on each axis. For example, with a map extent
	 * of 271322.32 by 96658.40 and the first call's rectangle of 135661.16 by 96658.40, the ratios
	 * are 2.0 and 1.0. A degenerate rectangle gives an Infinity ratio rather than an exception,
	 * since the division is on doubles.
	 */
	public void calcul(double hx,double hy,double bx,double by){
		double largeur = Math.abs(hx-bx);
		double hauteur = Math.abs(hy-by);
		double xx = Math.abs(carte.getMaxx()-carte.getMinx());
		double yy = Math.abs(carte.getMaxy()-carte.getMiny());
		double nouveauZoom=0.0;
        // A map wider than tall takes the larger ratio (2.0 in the example), otherwise the smaller
        // one (1.0).
        if (carte.getWidth()>carte.getHeight())
        {
            nouveauZoom=Math.max(xx/largeur,
                                 yy/hauteur);
        }
        else
            nouveauZoom=Math.min(xx/largeur,
                                 yy/hauteur);
		// Output is one x;y;zoom line, using hx and by from opposite corners of the rectangle.
		System.out.println(hx + ";"+ by+";"+nouveauZoom);
		int testZoom = (int)nouveauZoom;
	}
	/**
	 * Loads a fixed project file and runs eleven rectangles given as two corner coordinate pairs.
	 */
	public static void main(String args[]){
		CalculerZoom calcul = new CalculerZoom();
		calcul.initialiserCarto("C:\\SerpeJuin\\Serpe\\parametres\\dirno\\carto\\zoom.prj");
        calcul.calcul(728178.53,5470680.03,863839.69,5567338.43);
        calcul.calcul(785933.68,5472083.52,804534.95,5497139.82);
        calcul.calcul(729179.38,5479422.94,753226.27,5491980.05);
        calcul.calcul(598622.07,5366560.1,707150.97,5503917.1);
        calcul.calcul(685423.4,5444789.2,697787.75,5454396.69);
        calcul.calcul(630150.83,5436052.44,645801.2,5451245.58);
		calcul.calcul(707497.00,5366268.64,832298.08,5458131.38);
        calcul.calcul(798041.53,5433954.76,809501.43,5441111.14);
        calcul.calcul(791939.1,5270579.93,863161.03,5415398.16);
        calcul.calcul(815445.57,5402857.87,826803.61,5409920.48);
        calcul.calcul(826138.83,5370587.33,835845.21,5381773.52);

	}
}
