/*
 * Stores a polyline map entity as parallel float arrays of real coordinates, with consecutive
 * duplicate points removed, and draws it through many dessine overloads. The overloads differ in
 * target: a plain Graphics with a manual scale and origin, or a Graphics2D whose transform already
 * maps real coordinates to the screen. They also differ in clip test: one rectangle or a Vector of
 * rectangles. Each path strokes the line with a width divided by the transform's x scale, then
 * switches to an identity transform to place icons and labels in device pixels at the first and/or
 * last vertex, chosen by the nbic/nblib and posic/poslib codes. The Vector-based paths cache label
 * and icon bounds in real coordinates and skip an icon or label that collides with those of
 * entities earlier in the geos array, unless chevauchement is set. Geometry helpers compute hit
 * distances, path length, half-length points, nearest-point projection and a sideways offset of
 * the whole line.
 */
package symelin;

import Geometrie.Circle;
import Geometrie.Droite;

import MyGraphics.GraphicsExtends;

import symelin.texture.TextureImage;

import commun.UnPoint;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * EntGeoL est la classe des entites de representation de Ligne
 */

public class EntGeoL extends EntGeo {

  /**
   * Read once when the class loads. The dessine overloads that test it stroke with round caps and
   * joins when it is true, and with square caps and bevel joins otherwise; dessineEnt does not
   * consult it and always uses round caps.
   */
  private static boolean SERPE = ConfigurationSymelin.DESSIN_FACON_SERPE;

  /** tableau des abscisses reelles des points de la polyligne */
  private float[] x;
  /** tableau des ordonnees reelles des points de la polyligne */
  private float[] y;

  /**
   * Cached total length of the polyline in real units. Double.MAX_VALUE means it has not been
   * computed yet; calculerPositionEtiquette and calculerPointsMoities fill it with calculLongueur
   * the first time they need it, and nothing in the class recomputes it afterwards.
   */
  private double longueur = Double.MAX_VALUE;

  /**
   * Straight chord from the first to the last kept vertex, built once in the constructor. The
   * Line2D visibility test, getBounds, getShape and the case 10 label fallback all use this chord
   * rather than the full polyline, so bends of the line can lie outside it.
   */
  Line2D.Float geo;
  /**
   * Written by the case 10 branch of calculerPositionEtiquette: set to true by the style-free
   * overload, and copied from CoucheStyle.isSuiviTrace by the other one.
   */
  private boolean suiviTrace;
  /**
   * Constructeur principal ; les points consecutifs identiques sont ignores
   */
  public EntGeoL(String ident, int numero,float[] tabx, float[] taby, int nb) {
      // The inherited construit receives the identifier and number before any coordinates are
      // copied.
      construit(ident,numero);
      // nbTmp counts the points kept so far. The first input point is always kept, so nb must be
      // at least 1, or reading tabx[0] throws.
      int nbTmp = 1;
      // With a single input point the buffers get two slots, so the fallback below has room to
      // append a second copy; otherwise nb slots are enough because at most nb points are kept.
      float[] xTmp = new float[nb==1?2:nb];
      float[] yTmp = new float[nb==1?2:nb];
      xTmp[0] = tabx[0];
      yTmp[0] = taby[0];
      for(int i=1;i< nb;i++){
          // A point is dropped only when it equals its immediate predecessor in the input, so
          // repeats that are not adjacent survive: (0,0),(0,0),(5,5),(5,5),(0,0) becomes
          // (0,0),(5,5),(0,0).
          if (tabx[i] == tabx[i-1] && taby[i] == taby[i-1])
              continue;
          xTmp[nbTmp] = tabx[i];
          yTmp[nbTmp] = taby[i];
          nbTmp++;
      }
      // Only one point remains when every input point was identical or nb is 1. The last input
      // point is then appended, so x and y always hold at least two points; the x.length-1
      // indexing and the segment loops elsewhere rely on this.
      if (nbTmp == 1){
          xTmp[nbTmp] = tabx[nb-1];
          yTmp[nbTmp] = taby[nb-1];
          nbTmp++;
      }
      // Exact-size arrays are copied out of the oversized buffers, so x.length equals the number
      // of kept points everywhere else in the class.
      x = new float[nbTmp];
      y = new float[nbTmp];
      System.arraycopy(xTmp,0,x,0,nbTmp);
      System.arraycopy(yTmp,0,y,0,nbTmp);
      // For a closed ring whose last point equals its first, this chord collapses to a single
      // point.
      geo = new Line2D.Float(x[0], y[0],  x[x.length-1], y[x.length-1]);
  }
  
  /**
   * Methode de dessin de l'entite
   * @param mode contexte graphique de dessin
   * @param coulfond couleur de fond
   * @param trait epaisseur du trait
   */
  @Override
  public final void dessine(Graphics2D mode,Color coulfond,
                            int trait, Image ic) {
    // Unlike the other Graphics2D overloads, this one makes no clip test and draws whenever the
    // entity is visible.
    if (visible) {
    	GeneralPath gale= constGeneralP(x, y);
    	
      	// ech turns a pixel width into real units so the stroke keeps a constant on-screen width.
      	// With a transform scale of 0.5 pixels per unit, ech is 2, and a trait of 3 gives a 6-unit
      	// stroke that still renders 3 pixels wide.
      	double ech = 1/(mode.getTransform().getScaleX());
	    mode.setColor(coulfond);
	    mode.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	    if (SERPE) {
	    	mode.setStroke(new BasicStroke((float)(trait * ech),BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
	    }
	    else
	    	mode.setStroke(new BasicStroke((float)(trait * ech),BasicStroke.CAP_SQUARE,BasicStroke.JOIN_BEVEL));
	    mode.draw(gale);
    	// When an image is given, it is drawn at both ends of the line, whatever the icon count or
    	// position codes used by other overloads.
    	if (ic != null) {
    		
    		// The transform is saved because the identity transform set below is needed to draw
    		// the image at its pixel size. Restoring it afterwards returns the graphics to map
    		// coordinates for the next entity.
    		AffineTransform matOld = mode.getTransform();   		
    		Point2D.Float pointTmpO=  new Point2D.Float();
    		// Both endpoints are mapped to device pixels before the transform is reset; after the
    		// reset the real coordinates could no longer be converted.
    		mode.getTransform().transform(new Point2D.Float(getX()[0],getY()[0]), pointTmpO);
    		Point2D.Float pointTmpf=  new Point2D.Float();
    		mode.getTransform().transform(new Point2D.Float(getX()[getX().length-1],getY()[getX().length-1]), pointTmpf);
    		    		
    		mode.setTransform(new AffineTransform());

    		// The image's top-left corner goes 40 pixels left and 20 pixels above each endpoint, a
    		// fixed offset that does not depend on the image size.
    		mode.drawImage(ic, (int)(pointTmpO.x - 40), (int)(pointTmpO.y - 20), null);
    		mode.drawImage(ic, (int)(pointTmpf.x - 40), (int)(pointTmpf.y - 20), null);
    		mode.setTransform(matOld);

    	 }
    }
  }

  /**
   * Methode de dessin de l'entite
   * @param g contexte graphique de dessin
   * @param coulfond couleur de dessin de l'entite
   */
  @Override
  public final void dessine(Graphics g,double ech,Point2D.Float orig,Rectangle2D.Float aire,
                            Color coulfond, Color coulcont, int trait, Image ic,
                            int nbic, int posic) {
    int[] tbx = new int[x.length];
    int[] tby = new int[x.length];
    // The visibility test uses the chord geo, so a polyline whose chord misses aire is not drawn
    // even if one of its bends crosses the area.
    if (visible && aAfficher(geo,aire)) {
      for (int l = 0; l < x.length; l++) {
        // Real coordinates map to pixels as ech*(x-orig.x) horizontally and -ech*(y-orig.y)
        // vertically, which flips the y axis. With ech 2 and orig (100,50), the point (110,45)
        // lands at (20,10). The int casts truncate toward zero.
        tbx[l] = (int) (ech * (x[l] - orig.x));
        tby[l] = (int) ( -ech * (y[l] - orig.y));
      }
      g.setColor(coulfond);
      // Stroking at width trait is delegated to GraphicsExtends.drawPolyline, which receives the
      // already projected integer coordinates.
      GraphicsExtends.drawPolyline(g, trait, coulfond, tbx, tby, x.length);
      if (ic != null) {

        // nbic selects the ends that get an icon. This start block runs for nbic 0, negative or at
        // least 2; the end block below runs for nbic 1 or 2. So 0 means start only, 1 end only, 2
        // both ends, and 3 or more start only.
        if ((nbic < 1) || (nbic > 1)) {
          // posic places the image around the anchor in screen space with a 3-pixel gap: 0
          // centred, 1 above, 2 above-right, 3 right, 4 below-right, 5 below, 6 below-left, 7
          // left, 8 above-left, any other value centred. A 16x16 icon at (100,100) with posic 2
          // gets its top-left at (103,81).
          switch (posic) {
            case 0: g.drawImage(ic, (int) (tbx[0] - ic.getWidth(null) / 2.),
                  (int) (tby[0] - ic.getHeight(null) / 2.), null);
              break;
            case 1: g.drawImage(ic, (int) (tbx[0] - ic.getWidth(null) / 2.),
                  (int) (tby[0] - ic.getHeight(null) - 3.), null);
              break;
            case 2: g.drawImage(ic, (int) (tbx[0] + 3.),
                  (int) (tby[0] - ic.getHeight(null) - 3.), null);
              break;
            case 3: g.drawImage(ic, (int) (tbx[0] + 3.),
                  (int) (tby[0] - ic.getHeight(null) / 2.), null);
              break;
            case 4:
                  g.drawImage(ic, tbx[0] + 3,
                              tby[0] + 3, null);
                  break;
            case 5:
                  g.drawImage(ic, (int) (tbx[0] - ic.getWidth(null) / 2.),
                              tby[0] + 3, null);
                  break;
            case 6:
                  g.drawImage(ic, (int) (tbx[0] - ic.getWidth(null) - 3.),
                              tby[0] + 3, null);
                  break;
            case 7:
                  g.drawImage(ic, (int) (tbx[0] - ic.getWidth(null) - 3.),
                              (int) (tby[0] - ic.getHeight(null) / 2.), null);
                  break;
            case 8:
                  g.drawImage(ic, (int) (tbx[0] - ic.getWidth(null) - 3.),
                              (int) (tby[0] - ic.getHeight(null) - 3.), null);
                  break;
            default: g.drawImage(ic, (int) (tbx[0] - ic.getWidth(null) / 2.),
                  (int) (tby[0] - ic.getHeight(null) / 2.), null);
          }
        }
        // The end anchor is the last projected vertex, and the posic table is the same as at the
        // start.
        if ((nbic > 0) && (nbic < 3)) {
          switch (posic) {
            case 0: g.drawImage(ic, (int) ( (double)tbx[x.length - 1] - ic.getWidth(null) / 2.),
                (int) ( (double)tby[x.length - 1] - ic.getHeight(null) / 2.), null);
            break;
          case 1: g.drawImage(ic, (int) ( (double)tbx[x.length - 1] - ic.getWidth(null) / 2.),
                (int) ( (double)tby[x.length - 1] - ic.getHeight(null) - 3), null);
            break;
          case 2: g.drawImage(ic, (int) ( (double)tbx[x.length - 1] + 3),
                (int) ( (double)tby[x.length - 1] - ic.getHeight(null) - 3), null);
            break;
          case 3: g.drawImage(ic, (int) ( (double)tbx[x.length - 1] + 3),
                (int) ( (double)tby[x.length - 1] - ic.getHeight(null) / 2.), null);
            break;
          case 4: g.drawImage(ic, (int) ( (double)tbx[x.length - 1] + 3),
                (int) ( (double)tby[x.length - 1] + 3), null);
            break;
          case 5: g.drawImage(ic, (int) ( (double)tbx[x.length - 1] - ic.getWidth(null) / 2.),
                (int) ( (double)tby[x.length - 1] + 3), null);
            break;
          case 6: g.drawImage(ic, (int) ( (double)tbx[x.length - 1] - ic.getWidth(null) - 3),
                (int) ( (double)tby[x.length - 1] + 3), null);
            break;
          case 7: g.drawImage(ic, (int) ( (double)tbx[x.length - 1] - ic.getWidth(null) - 3),
                (int) ( (double)tby[x.length - 1] - ic.getHeight(null) / 2.), null);
            break;
          case 8: g.drawImage(ic, (int) ( (double)tbx[x.length - 1] - ic.getWidth(null) - 3),
                (int) ( (double)tby[x.length - 1] - ic.getHeight(null) - 3), null);
            break;
          default: g.drawImage(ic, (int) ( (double)tbx[x.length - 1] - ic.getWidth(null) / 2.),
                (int) ( (double)tby[x.length - 1] - ic.getHeight(null) / 2.), null);
          }
        }

      }
    }
  }

  /**
   * Methode de dessin de l'entite
   * @param mode contexte graphique de dessin
   * @param coulfond couleur de dessin de l'entite
   */
  @Override
  public final void dessine(Graphics2D mode,Rectangle2D.Float aire,Color coulfond, Color coulcont,
                            int trait, Image ic, int nbic, int posic) {
    // The clip test uses the full path, so any bend inside aire makes the line draw.
    if (visible) {
      GeneralPath gale= constGeneralP(x, y);
      if (gale.intersects(aire)) {

	      	double ech = 1/(mode.getTransform().getScaleX());
		    mode.setColor(coulfond);
		    mode.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		    if (SERPE)
		    	mode.setStroke(new BasicStroke((float)(trait * ech),BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
		    else
		    	mode.setStroke(new BasicStroke((float)(trait * ech),BasicStroke.CAP_SQUARE,BasicStroke.JOIN_BEVEL));
      
	      mode.draw(gale);
              if (ic != null) {

          		// The transform is saved and reset only when an image is given, because only the
          		// image step needs pixel coordinates. The matching restore sits inside the same
          		// branch.
          		AffineTransform matOld = mode.getTransform();
          		
          		Point2D.Float pointTmpO=  new Point2D.Float();
          		mode.getTransform().transform(new Point2D.Float(getX()[0],getY()[0]), pointTmpO);
          		Point2D.Float pointTmpf=  new Point2D.Float();
          		mode.getTransform().transform(new Point2D.Float(getX()[getX().length-1],getY()[getX().length-1]), pointTmpf);
          		    		
          		mode.setTransform(new AffineTransform());
              	
		        // Same nbic rule as in the Graphics overload: start icon for nbic 0, negative or
		        // at least 2.
		        if ( (nbic < 1) || (nbic > 1)) {
		          switch (posic) {
		            case 0: mode.drawImage(ic, (int) (pointTmpO.x - ic.getWidth(null) / 2.),
		            					   (int) (pointTmpO.y - ic.getHeight(null) / 2.), null);
		            break;
			        case 1: mode.drawImage(ic, (int) (pointTmpO.x - ic.getWidth(null) / 2.),
	            					   	   (int) (pointTmpO.y - ic.getHeight(null) - 3.), null);
			        break;
			        case 2: mode.drawImage(ic, (int) (pointTmpO.x + 3.),
			            					   (int) (pointTmpO.y - ic.getHeight(null) - 3.), null);
			        break;
			        case 3: mode.drawImage(ic, (int) (pointTmpO.x + 3.),
		     					   		       (int) (pointTmpO.y - ic.getHeight(null) / 2.), null);
			        break;
			        case 4: mode.drawImage(ic, (int) (pointTmpO.x + 3.),
    					                       (int) (pointTmpO.y + 3.), null);
			        break;
			        case 5: mode.drawImage(ic, (int) (pointTmpO.x - ic.getWidth(null) / 2.),
			        					       (int) (pointTmpO.y + 3.), null);
			        break;
			        case 6: mode.drawImage(ic, (int) (pointTmpO.x - ic.getWidth(null) - 3.),
			        					       (int) (pointTmpO.y + 3.), null);
			        break;
			        case 7: mode.drawImage(ic, (int) (pointTmpO.x - ic.getWidth(null) - 3.),
			        						    (int) (pointTmpO.y - ic.getHeight(null) / 2.), null);
			        break;
			        case 8: mode.drawImage(ic, (int) (pointTmpO.x - ic.getWidth(null) - 3.),
	     					   			   (int) (pointTmpO.y - ic.getHeight(null) - 3.), null);
			        break;
		            default: mode.drawImage(ic, (int) (pointTmpO.x - ic.getWidth(null) / 2.),
		            						(int) (pointTmpO.y - ic.getHeight(null) / 2.), null);
		          }
		        }
		        // The end icon is positioned from pointTmpf, the last vertex mapped to pixels
		        // before the identity transform was installed.
		        if ((nbic > 0) && (nbic < 3)) {
		          mode.getTransform().transform(new Point2D.Float(getX()[getX().length-1],getY()[getX().length-1]), pointTmpO);  		
		          switch (posic) {
		            case 0: mode.drawImage(ic, (int) (pointTmpf.x - ic.getWidth(null) / 2.),
		         		  					   (int) (pointTmpf.y - ic.getHeight(null) / 2.), null);
		            break;
			        case 1: mode.drawImage(ic, (int) (pointTmpf.x - ic.getWidth(null) / 2.),
		            					   	   (int) (pointTmpf.y - ic.getHeight(null) - 3.), null);
			        break;
			        case 2: mode.drawImage(ic, (int) (pointTmpf.x + 3.),
		           						   	   (int) (pointTmpf.y - ic.getHeight(null) - 3.), null);
			        break;
			        case 3: mode.drawImage(ic, (int) (pointTmpf.x + 3.),
		     					   		       (int) (pointTmpf.y - ic.getHeight(null) / 2.), null);
			        break;
			        case 4: mode.drawImage(ic, (int) (pointTmpf.x + 3.),
    					                       (int) (pointTmpf.y + 3.), null);
			        break;
			        case 5: mode.drawImage(ic, (int) (pointTmpf.x - ic.getWidth(null) / 2.),
			        					       (int) (pointTmpf.y + 3.), null);
			        break;
			        case 6: mode.drawImage(ic, (int) (pointTmpf.x - ic.getWidth(null) - 3.),
			        					       (int) (pointTmpf.y + 3.), null);
			        break;
			        case 7: mode.drawImage(ic, (int) (pointTmpf.x - ic.getWidth(null) - 3.),
			        						    (int) (pointTmpf.y - ic.getHeight(null) / 2.), null);
			        break;
			        case 8: mode.drawImage(ic, (int) (pointTmpf.x - ic.getWidth(null) - 3.),
			     					   			   (int) (pointTmpf.y - ic.getHeight(null) - 3.), null);
			        break;
		     		default: mode.drawImage(ic, (int) (pointTmpf.x - ic.getWidth(null) / 2.),
						 					(int) (pointTmpf.y - ic.getHeight(null) / 2.), null);
		          }
		        }
              // This restore is reached only inside the image branch, which is the only branch
              // that changed the transform.
              mode.setTransform(matOld);
	      } 
       } 
    }
  }

  /**
   * Methode de dessin de l'entite
   * @param g contexte graphique de dessin
   * @param coulfond couleur de dessin de l'entite
   */
  @Override
  public final void dessine(Graphics g,double ech,Point2D.Float orig,
                              Rectangle2D.Float aire,
                              Color coulfond,Color coulcont,
                              int trait, boolean chevauchement, Image ic, int nbic,int posic,
                              String lib,int nblib,int poslib,Font fontlib,Color colorlib) {

    // Projection, chord clip test and icon placement follow the Graphics overload above; this
    // variant adds a text label after the icons.
    int[] tbx = new int[x.length];
    int[] tby = new int[x.length];
    if (visible && aAfficher(geo,aire)) {
      for (int j1 = 0; j1 < x.length; j1++) {
        tbx[j1] = (int) (ech * (x[j1] - orig.x));
        tby[j1] = (int) ( -ech * (y[j1] - orig.y));
      }
      g.setColor(coulfond);
      GraphicsExtends.drawPolyline(g, trait, coulfond, tbx, tby, x.length);
      if (ic != null) {

		if ((nbic < 1) || (nbic > 1)) {
		  switch (posic) {
		    case 0: g.drawImage(ic, (int) (tbx[0] - ic.getWidth(null) / 2.),
		          (int) (tby[0] - ic.getHeight(null) / 2.), null);
		      break;
		    case 1: g.drawImage(ic, (int) (tbx[0] - ic.getWidth(null) / 2.),
		          (int) (tby[0] - ic.getHeight(null) - 3.), null);
		      break;
		    case 2: g.drawImage(ic, (int) (tbx[0] + 3.),
		          (int) (tby[0] - ic.getHeight(null) - 3.), null);
		      break;
		    case 3: g.drawImage(ic, (int) (tbx[0] + 3.),
		          (int) (tby[0] - ic.getHeight(null) / 2.), null);
		      break;
		    case 4:
		          g.drawImage(ic, tbx[0] + 3,
		                      tby[0] + 3, null);
		          break;
		    case 5:
		          g.drawImage(ic, (int) (tbx[0] - ic.getWidth(null) / 2.),
		                      tby[0] + 3, null);
		          break;
		    case 6:
		          g.drawImage(ic, (int) (tbx[0] - ic.getWidth(null) - 3.),
		                      tby[0] + 3, null);
		          break;
		    case 7:
		          g.drawImage(ic, (int) (tbx[0] - ic.getWidth(null) - 3.),
		                      (int) (tby[0] - ic.getHeight(null) / 2.), null);
		          break;
		    case 8:
		          g.drawImage(ic, (int) (tbx[0] - ic.getWidth(null) - 3.),
		                      (int) (tby[0] - ic.getHeight(null) - 3.), null);
		          break;
		    default: g.drawImage(ic, (int) (tbx[0] - ic.getWidth(null) / 2.),
		          (int) (tby[0] - ic.getHeight(null) / 2.), null);
		  }
		}
		if ((nbic > 0) && (nbic < 3)) {
		  switch (posic) {
		    case 0: g.drawImage(ic, (int) ( (double)tbx[x.length - 1] - ic.getWidth(null) / 2.),
		        (int) ( (double)tby[x.length - 1] - ic.getHeight(null) / 2.), null);
		      break;
		    case 1: g.drawImage(ic, (int) ( (double)tbx[x.length - 1] - ic.getWidth(null) / 2.),
		        (int) ( (double)tby[x.length - 1] - ic.getHeight(null) - 3.), null);
		      break;
		    case 2: g.drawImage(ic, (int) ( (double)tbx[x.length - 1] + 3.),
		        (int) ( (double)tby[x.length - 1] - ic.getHeight(null) - 3.), null);
		      break;
		    case 3: g.drawImage(ic, (int) ( (double)tbx[x.length - 1] + 3.),
		        (int) ( (double)tby[x.length - 1] - ic.getHeight(null) / 2.), null);
		      break;
		    case 4: g.drawImage(ic, (int) ( (double)tbx[x.length - 1] + 3.),
		        (int) ( (double)tby[x.length - 1] + 3.), null);
		      break;
		    case 5: g.drawImage(ic, (int) ( (double)tbx[x.length - 1] - ic.getWidth(null) / 2.),
		        (int) ( (double)tby[x.length - 1] + 3.), null);
		      break;
		    case 6: g.drawImage(ic, (int) ( (double)tbx[x.length - 1] - ic.getWidth(null) - 3.),
		        (int) ( (double)tby[x.length - 1] + 3.), null);
		      break;
		    case 7: g.drawImage(ic, (int) ( (double)tbx[x.length - 1] - ic.getWidth(null) - 3.),
		        (int) ( (double)tby[x.length - 1] - ic.getHeight(null) / 2.), null);
		      break;
		    case 8: g.drawImage(ic, (int) ( (double)tbx[x.length - 1] - ic.getWidth(null) - 3.),
		        (int) ( (double)tby[x.length - 1] - ic.getHeight(null) - 3.), null);
		      break;
		    default: g.drawImage(ic, (int) ( (double)tbx[x.length - 1] - ic.getWidth(null) / 2.),
		                         (int) ((double)tby[x.length - 1] - ic.getHeight(null) / 2.), 
		                         null);
		  }
			}
      }
	      // lib must not be null here, since lib.equals is called. An empty label draws nothing.
	      if ((lib != "") && (!lib.equals(""))) {
	        g.setFont(fontlib);
	        g.setColor(colorlib);
	        // l is the pixel width of the label and h the font's line height, both measured after
	        // fontlib is set, so the offsets below match the text actually drawn.
	        int l = g.getFontMetrics().stringWidth(lib);
	        int h = g.getFontMetrics().getHeight();
	        // drawString positions the baseline. Case 0 shifts the text left by l/2 and puts the
	        // baseline h/2 below the anchor; 1, 2 and 8 put it 3 pixels above; 4 to 6 put it a
	        // full line below; 2 to 4 start 3 pixels right; 6 to 8 end 3 pixels left. A 40x12
	        // label at (100,100) with poslib 6 starts at (57,112).
	        if ((nblib < 1) || (nblib > 1)) {
	          switch (poslib) {
	            case 0: g.drawString(lib, (int) ( (double)tbx[0] - (float)l / 2.),
	                                 (int) ( (double)tby[0] + (float)h / 2.));
	              break;
	            case 1: g.drawString(lib, (int) ( (double)tbx[0] - (float)l / 2.), (int) (tby[0] - 3.));
	              break;
	            case 2: g.drawString(lib, (int) (tbx[0] + 3.), (int) (tby[0] - 3.));
	              break;
	            case 3: g.drawString(lib, (int) (tbx[0] + 3.), (int) ( (double)tby[0] + (float)h / 2.));
	              break;
	            case 4: g.drawString(lib, (int) (tbx[0] + 3.), (int) ( (double)tby[0] + h));
	              break;
	            case 5: g.drawString(lib, (int) ( (double)tbx[0] - (float)l / 2.), (int) ( (double)tby[0] + h));
	              break;
	            case 6: g.drawString(lib, (int) ( (double)tbx[0] - l - 3.), (int) ( (double)tby[0] + h));
	              break;
	            case 7: g.drawString(lib, (int) ( (double)tbx[0] - l - 3.), (int) ( (double)tby[0] + (float)h / 2.));
	              break;
	            case 8: g.drawString(lib, (int) ( (double)tbx[0] - l - 3.), (int) (tby[0] - 3.));
	              break;
	            default: g.drawString(lib, (int) ( (double)tbx[0] - (float)l / 2.), (int) ( (double)tby[0] + (float)h / 2.));
	          }
	        }
	        // nblib follows the same start/end rule as nbic, so nblib 2 draws the label at both
	        // ends.
	        if ((nblib > 0) && (nblib < 3)) {
	          switch (poslib) {
	            case 0: g.drawString(lib, (int) ( (double)tbx[x.length - 1] - (float)l / 2),
	                                 (int) ( (double)tby[x.length - 1] + (float)h / 2.));
	              break;
	            case 1: g.drawString(lib, (int) ( (double)tbx[x.length - 1] - (float)l / 2.), (int) (tby[x.length - 1] - 3.));
	              break;
	            case 2: g.drawString(lib, (int) (tbx[x.length - 1] + 3.), (int) (tby[x.length - 1] - 3.));
	              break;
	            case 3: g.drawString(lib, (int) (tbx[x.length - 1] + 3.), (int) ( (double)tby[x.length - 1] + (float)h / 2.));
	              break;
	            case 4: g.drawString(lib, (int) (tbx[x.length - 1] + 3.), (int) ( (double)tby[x.length - 1] + h));
	              break;
	            case 5: g.drawString(lib, (int) ( (double)tbx[x.length - 1] - (float)l / 2.), (int) ( (double)tby[x.length - 1] + h));
	              break;
	            case 6: g.drawString(lib, (int) ( (double)tbx[x.length - 1] - l - 3.), (int) ( (double)tby[x.length - 1] + h));
	              break;
	            case 7: g.drawString(lib, (int) ( (double)tbx[x.length - 1] - l - 3.), (int) ( (double)tby[x.length - 1] + (float)h / 2.));
	              break;
	            case 8: g.drawString(lib, (int) ( (double)tbx[x.length - 1] - l - 3.), (int) (tby[x.length - 1] - 3.));
	              break;
	            default: g.drawString(lib, (int) ( (double)tbx[x.length - 1] - (float)l / 2.), (int) ( (double)tby[x.length - 1] + (float)h / 2.));
	          }
	        }
      }
      }

  }

  /**
   * Exact test of the straight chord against the rectangle.
   */
  private boolean aAfficher(Line2D.Float geo, Rectangle2D.Float aire) {
	return geo.intersects(aire);
}
  
/**
 * Coarser test on the path's bounding box. It returns true when the box reaches the area even if
 * the line itself does not.
 */
private boolean aAfficher(GeneralPath geo, Rectangle2D.Float aire) {
	  return geo.getBounds2D().intersects(aire);
  }

@Override
public void dessine(Graphics2D mode,Rectangle2D.Float aire,
	                    Color coulfond,Color coulcont,
	                    int trait, int traitContour, boolean chevauchement, Image ic, int nbic,int posic,
	                    String lib,int nblib,int poslib,Font fontlib,Color colorlib, String[] tabEtiquettes, EntGeo[] geos) {
	// Phase one refreshes the cached label and icon bounds; phase two draws the entity if the
	// line, the label or the icon touches aire.
	if (visible) {
		GeneralPath gale= constGeneralP(x, y);
		double ech = 1/(mode.getTransform().getScaleX());
		if ((ic != null) || (lib != "")) {
			// The bounds are recomputed only when ech differs from echelle, the scale seen on the
			// previous call, so panning at a constant scale reuses the stored rectangles.
			if(lib!= null && !lib.equals("") && ech!= echelle) {
				mode.setFont(fontlib);
				AffineTransform matOld = mode.getTransform();		
				// The label is measured under the identity transform so that width and height come
				// out in pixels, not in map units.
				mode.setTransform(new AffineTransform());
				int libelleHeight = (int) mode.getFontMetrics().getStringBounds(lib, mode).getHeight();
				int libelleWidth = mode.getFontMetrics().stringWidth(lib);
				mode.setTransform(matOld);
				
				Point2D.Float pointTmpO=  new Point2D.Float();
				mode.getTransform().transform(new Point2D.Float((int)getX()[0],(int)getY()[0]), pointTmpO);
				Point2D.Float pointTmpf=  new Point2D.Float();
				mode.getTransform().transform(new Point2D.Float(getX()[getX().length-1],getY()[getX().length-1]), pointTmpf);
	
				// The screen position returned here is the baseline start of the label, in pixels.
				Point etiquettePositionEcran = calculerPositionEtiquette(mode, lib, nblib, poslib, pointTmpO, pointTmpf, mode.getFontMetrics().stringWidth(lib), (int) mode.getFontMetrics().getStringBounds(lib, mode).getHeight());
	
				// The screen corners of the label are converted back to real coordinates through
				// the shared InformationCartographiqueSingleton. The cached bounds can then be
				// compared with aire, which is tested against the path built from real
				// coordinates.
				Point2D.Float coinHautGauche = InformationCartographiqueSingleton.getInformations().getPointInReel(etiquettePositionEcran.x, etiquettePositionEcran.y);
				Point2D.Float dimension = InformationCartographiqueSingleton.getInformations().getPointInReel(etiquettePositionEcran.x + libelleWidth, etiquettePositionEcran.y + libelleHeight);
				Point2D.Float p = InformationCartographiqueSingleton.getInformations().getPointInReel(etiquettePositionEcran.x, etiquettePositionEcran.y);
				etiquettePositionReelle = new Point((int)p.x, (int)p.y);
				// The height is the top corner's real y minus the opposite corner's real y, and
				// the width is the difference of the real x values.
				etiquetteBounds = new Rectangle((int)coinHautGauche.x, (int)coinHautGauche.y, (int)(dimension.x - coinHautGauche.x), (int)(coinHautGauche.y - dimension.y));
			}
			if(ic!= null && ech!= echelle) {
				Point2D.Float pointTmpO=  new Point2D.Float();
				mode.getTransform().transform(new Point2D.Float((int)getX()[0],(int)getY()[0]), pointTmpO);
				Point2D.Float pointTmpf=  new Point2D.Float();
				mode.getTransform().transform(new Point2D.Float(getX()[getX().length-1],getY()[getX().length-1]), pointTmpf);
				
				// The icon's top-left corner in pixels, from the same nbic/posic rules used to
				// draw it.
				Point positionIcone = calculerPositionIcone(mode, ic, nbic, posic, pointTmpO, pointTmpf);
	
				Point2D.Float coinHautGauche = InformationCartographiqueSingleton.getInformations().getPointInReel(positionIcone.x, positionIcone.y);
				Point2D.Float dimension = InformationCartographiqueSingleton.getInformations().getPointInReel(positionIcone.x + ic.getWidth(null), positionIcone.y + ic.getHeight(null));
				Point2D.Float p = InformationCartographiqueSingleton.getInformations().getPointInReel(positionIcone.x, positionIcone.y);
				iconePositionReelle = new Point((int)p.x, (int)p.y);
				// The rectangle starts at the lower of the two real y values, coinHautGauche.y
				// minus the height, and extends up to coinHautGauche.y.
				iconeBounds = new Rectangle((int)coinHautGauche.x, (int)coinHautGauche.y - (int)(coinHautGauche.y - dimension.y), (int)(dimension.x - coinHautGauche.x), (int)(coinHautGauche.y - dimension.y));
			}
			// echelle is updated after both caches, so the next call at this scale skips the
			// recomputation.
			echelle = ech;
		}
  	
		// The entity draws when its path box, its cached label bounds or its cached icon bounds
		// touch aire. A label still in view therefore keeps its line drawn even when the line has
		// scrolled out.
		if (aAfficher(gale,aire) || (etiquetteBounds != null && etiquetteBounds.intersects(aire)) || (iconeBounds != null && iconeBounds.intersects(aire))) {
			
			// The contour is drawn first so that the main stroke lies on top of it.
			dessineContour(mode, aire, coulcont, traitContour);

	        mode.setColor(coulfond);
	        mode.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	        if (SERPE)
	        	mode.setStroke(new BasicStroke((float)(trait * ech),BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
	        else
	        	mode.setStroke(new BasicStroke((float)(trait * ech),BasicStroke.CAP_SQUARE,BasicStroke.JOIN_BEVEL));
			dessinerInterieur(mode, gale);
	
	        if ((ic != null) || (!lib.equals(""))) {
	
	      		AffineTransform matOld = mode.getTransform();
	      		
	      		Point2D.Float pointTmpO=  new Point2D.Float();
	      		mode.getTransform().transform(new Point2D.Float(getX()[0],getY()[0]), pointTmpO);
	      		Point2D.Float pointTmpf=  new Point2D.Float();
	      		mode.getTransform().transform(new Point2D.Float(getX()[getX().length-1],getY()[getX().length-1]), pointTmpf);
	      		    		
	      		mode.setTransform(new AffineTransform());
	      	
	          	if (ic != null) {
			        // The icon is skipped when its cached bounds overlap the icon of an entity
			        // earlier in geos, unless chevauchement allows overlaps.
			        if (chevauchement || !iconeIntersec(geos)) {
				        Point positionIcone = calculerPositionIcone(mode, ic, nbic, posic, pointTmpO, pointTmpf);
				        mode.drawImage(ic, positionIcone.x, positionIcone.y, null);
			        } else {
			        	mode.setTransform(matOld);
			        }
	          	}
		      	// The identity transform is set again because the skipped-icon branch restored
		      	// matOld, and the label needs pixel coordinates.
		      	mode.setTransform(new AffineTransform());
		        
			    if (!lib.equals("")) {
			    	// etiquetteIntersec compares this entity's label with those of entities
			    	// earlier in geos. The label is drawn only when no conflict is found or
			    	// overlaps are allowed.
			    	if (chevauchement || !etiquetteIntersec(geos, lib, tabEtiquettes)) {
			    		
					    Point etiquettePositionEcran = calculerPositionEtiquette(mode, lib, nblib, poslib, pointTmpO, pointTmpf, mode.getFontMetrics().stringWidth(lib), (int) mode.getFontMetrics().getStringBounds(lib, mode).getHeight());
					    
					    mode.setFont(fontlib);
					    mode.setColor(colorlib);
					    mode.drawString(lib, etiquettePositionEcran.x, etiquettePositionEcran.y);
					   		
			    	} else {
			        	mode.setTransform(matOld);
			    	}
			    }
	        	// The map transform is restored for the next entity, whichever branches ran above.
	        	mode.setTransform(matOld);
	        } 
	  }
	}
}
	
	/**
	 * Strokes the path with whatever colour and stroke the caller set just before.
	 */
	private void dessinerInterieur(Graphics2D mode, GeneralPath gale) {
		mode.draw(gale);
		
	}
	
	/**
	 * Non utilise.
	 */
	@Override
	public void changementFont(Font fontecarte) {
		
	}
	
	/**
	 * Returns the baseline position of a label in screen pixels, given the first and last vertices
	 * already mapped to pixels and the label width l and height h in pixels.
	 */
	private Point calculerPositionEtiquette(Graphics2D mode, String lib, int nblib, int poslib, Point2D.Float pointTmpO, Point2D.Float pointTmpf, int l, int h) {
		Point position = null;
	    // nblib and poslib are reassigned to 10 here, so the incoming codes have no effect. The
	    // first switch always takes case 10, and the end-of-line block below does not run, because
	    // 10 is outside 1..2.
	    nblib=10;
	    poslib=10;
      if ((nblib < 1) || (nblib > 1)) {
	        switch (poslib) {
			    // Cases 0 to 8 use the same baseline table as the drawString switches in the
			    // dessine overloads.
			    case 0: position = new Point((int)(pointTmpO.x - (float)l / 2), (int)(pointTmpO.y + (float)h / 2));
			    break;
		        case 1: position = new Point((int)(pointTmpO.x - (float)l / 2), (int)(pointTmpO.y - 3));
		        break;
		        case 2: position = new Point((int)(pointTmpO.x + 3), (int)(pointTmpO.y - 3));
		        break;
		        case 3: position = new Point((int)(pointTmpO.x + 3), (int)(pointTmpO.y + (float)h / 2));
		        break;
		        case 4: position = new Point((int)(pointTmpO.x + 3), (int)(pointTmpO.y + h));
		        break;
		        case 5: position = new Point((int)(pointTmpO.x - (float)l / 2), (int)(pointTmpO.y + h));
		        break;
		        case 6: position = new Point((int)(pointTmpO.x - l - 3), (int)(pointTmpO.y + h));
		        break;
		        case 7: position = new Point((int)(pointTmpO.x - l - 3), (int)(pointTmpO.y + (float)h / 2));
				break;
				case 8: position = new Point((int)(pointTmpO.x - l - 3), (int)(pointTmpO.y - 3));
				break;
				case 9: 
					// Case 9: the midpoint of the first and last real vertices is truncated to int
					// and snapped onto the polyline by initialiserPositionnement. The snapped
					// point is then mapped to screen pixels.
					UnPoint p = new UnPoint((int)((x[0] + x[x.length-1])/2), (int)((y[0] + y[y.length-1])/2));
					position = initialiserPositionnement(x,y,p);
					Point2D.Float pointTmp = new Point2D.Float();
					mode.getTransform().transform(position, pointTmp);
					position = new Point((int)pointTmp.x, (int)pointTmp.y);
		        break;
				case 10:
					Point2D.Float pointTmpl = new Point2D.Float();
					// The centre of the chord's bounds, in screen pixels, is the fallback anchor
					// when no half-length vertex is found.
					mode.getTransform().transform(new Point2D.Float((int)geo.getBounds2D().getCenterX(), (int)geo.getBounds2D().getCenterY()), pointTmpl);						
					// The length is computed lazily; calculMoitie reads it and would return null
					// while it still holds the sentinel.
					if(longueur== Double.MAX_VALUE)
						longueur = calculLongueur(this);
					
					// calculMoitie returns, in real coordinates, the start vertex of the segment
					// that crosses half the total length.
					Point positionMoitie = calculMoitie(this);
					position = new Point();
					if(positionMoitie == null)
						position = new Point((int)(pointTmpl.x - (float)l / 2), (int)pointTmpl.y);
					else {
						// That vertex is mapped to pixels and shifted left by half the label
						// width, so the text is centred on it: a vertex at (300,120) with l 60
						// gives (270,120).
						mode.getTransform().transform(positionMoitie, position);
						position = new Point(position.x - l/2, position.y);
					}
					suiviTrace = true;
				break;
				default: position = new Point((int)(pointTmpO.x - (float)l / 2), (int)(pointTmpO.y + (float)h / 2));
	        }
	    }
	    // For nblib 1 or 2 this block runs after the first one and overwrites its result, so an
	    // end position wins over a start position.
	    if ((nblib > 0) && (nblib < 3)) {
	        switch (poslib) {
			    case 0: position = new Point((int)(pointTmpf.x - (float)l / 2), (int)(pointTmpf.y + (float)h / 2));
			    break;
		        case 1: position = new Point((int)(pointTmpf.x - (float)l / 2), (int)(pointTmpf.y - 3));
		        break;
		        case 2: position = new Point((int)(pointTmpf.x + 3), (int)(pointTmpf.y - 3));
		        break;
		        case 3: position = new Point((int)(pointTmpf.x + 3), (int)(pointTmpf.y + (float)h / 2));
		        break;
		        case 4: position = new Point((int)(pointTmpf.x + 3), (int)(pointTmpf.y + h));
		        break;
		        case 5: position = new Point((int)(pointTmpf.x - (float)l / 2), (int)(pointTmpf.y + h));
		        break;
		        case 6: position = new Point((int)(pointTmpf.x - l - 3), (int)(pointTmpf.y + h));
		        break;
		        case 7: position = new Point((int)(pointTmpf.x - l - 3), (int)(pointTmpf.y + (float)h / 2));
				break;
				case 8: position = new Point((int)(pointTmpf.x - l - 3), (int)(pointTmpf.y - 3));
				break;
				case 9:
					UnPoint pfp = new UnPoint((int)((pointTmpO.x + pointTmpf.x)/2), (int)((pointTmpO.y + pointTmpf.y)/2));
					position = initialiserPositionnement(x,y,pfp);
		        break;
				default: position = new Point((int)(pointTmpf.x - (float)l / 2), (int)(pointTmpf.y + (float)h / 2));
	        }
	    }
	    return position;
	}

	/**
	 * Same computation as the overload above, including the reassignment of nblib and poslib to
	 * 10. The only difference is that case 10 copies suiviTrace from the given style.
	 */
	private Point calculerPositionEtiquette(Graphics2D mode, String lib, int nblib, int poslib, Point2D.Float pointTmpO, Point2D.Float pointTmpf, int l, int h, CoucheStyle style) {
		Point position = null;
	    nblib=10;
	    poslib=10;
      if ((nblib < 1) || (nblib > 1)) {
	        switch (poslib) {
			    case 0: position = new Point((int)(pointTmpO.x - (float)l / 2), (int)(pointTmpO.y + (float)h / 2));
			    break;
		        case 1: position = new Point((int)(pointTmpO.x - (float)l / 2), (int)(pointTmpO.y - 3));
		        break;
		        case 2: position = new Point((int)(pointTmpO.x + 3), (int)(pointTmpO.y - 3));
		        break;
		        case 3: position = new Point((int)(pointTmpO.x + 3), (int)(pointTmpO.y + (float)h / 2));
		        break;
		        case 4: position = new Point((int)(pointTmpO.x + 3), (int)(pointTmpO.y + h));
		        break;
		        case 5: position = new Point((int)(pointTmpO.x - (float)l / 2), (int)(pointTmpO.y + h));
		        break;
		        case 6: position = new Point((int)(pointTmpO.x - l - 3), (int)(pointTmpO.y + h));
		        break;
		        case 7: position = new Point((int)(pointTmpO.x - l - 3), (int)(pointTmpO.y + (float)h / 2));
				break;
				case 8: position = new Point((int)(pointTmpO.x - l - 3), (int)(pointTmpO.y - 3));
				break;
				case 9: 
					UnPoint p = new UnPoint((int)((x[0] + x[x.length-1])/2), (int)((y[0] + y[y.length-1])/2));
					position = initialiserPositionnement(x,y,p);
					Point2D.Float pointTmp = new Point2D.Float();
					mode.getTransform().transform(position, pointTmp);
					position = new Point((int)pointTmp.x, (int)pointTmp.y);
		        break;
				case 10:
					Point2D.Float pointTmpl = new Point2D.Float();
					mode.getTransform().transform(new Point2D.Float((int)geo.getBounds2D().getCenterX(), (int)geo.getBounds2D().getCenterY()), pointTmpl);						
					if(longueur== Double.MAX_VALUE)
						longueur = calculLongueur(this);
					
					Point positionMoitie = calculMoitie(this);
					position = new Point();
					if(positionMoitie == null)
						position = new Point((int)(pointTmpl.x - (float)l / 2), (int)pointTmpl.y);
					else {
						mode.getTransform().transform(positionMoitie, position);
						position = new Point(position.x - l/2, position.y);
					}
					// style must not be null on this path.
					suiviTrace = style.isSuiviTrace();
				break;
				default: position = new Point((int)(pointTmpO.x - (float)l / 2), (int)(pointTmpO.y + (float)h / 2));
	        }
	    }
	    if ((nblib > 0) && (nblib < 3)) {
	        switch (poslib) {
			    case 0: position = new Point((int)(pointTmpf.x - (float)l / 2), (int)(pointTmpf.y + (float)h / 2));
			    break;
		        case 1: position = new Point((int)(pointTmpf.x - (float)l / 2), (int)(pointTmpf.y - 3));
		        break;
		        case 2: position = new Point((int)(pointTmpf.x + 3), (int)(pointTmpf.y - 3));
		        break;
		        case 3: position = new Point((int)(pointTmpf.x + 3), (int)(pointTmpf.y + (float)h / 2));
		        break;
		        case 4: position = new Point((int)(pointTmpf.x + 3), (int)(pointTmpf.y + h));
		        break;
		        case 5: position = new Point((int)(pointTmpf.x - (float)l / 2), (int)(pointTmpf.y + h));
		        break;
		        case 6: position = new Point((int)(pointTmpf.x - l - 3), (int)(pointTmpf.y + h));
		        break;
		        case 7: position = new Point((int)(pointTmpf.x - l - 3), (int)(pointTmpf.y + (float)h / 2));
				break;
				case 8: position = new Point((int)(pointTmpf.x - l - 3), (int)(pointTmpf.y - 3));
				break;
				case 9:
					UnPoint pfp = new UnPoint((int)((pointTmpO.x + pointTmpf.x)/2), (int)((pointTmpO.y + pointTmpf.y)/2));
					position = initialiserPositionnement(x,y,pfp);
		        break;
				default: position = new Point((int)(pointTmpf.x - (float)l / 2), (int)(pointTmpf.y + (float)h / 2));
	        }
	    }
	    return position;
	}

	/**
	 * Snaps p onto the polyline. It first finds the nearest vertex, then projects p on a segment
	 * next to that vertex, and keeps the vertex itself when the projection does not fall on the
	 * segment.
	 */
	protected Point initialiserPositionnement(float trX[],float trY[],UnPoint p) {
		  double distance = p.distance(new UnPoint(trX[0],trY[0]));
		  int indice = 0;
		  for( int i=1 ; i<trX.length ; i++ ) {
		    double dist = p.distance(trX[i], trY[i]);
		    // Ties use <=, so among equally near vertices the one with the highest index wins.
		    if( dist <= distance ) {
		      distance = dist;
		      indice = i;
		      
		    }
		  }
		  UnPoint pProche = new UnPoint(trX[indice],trY[indice]); 
		  UnPoint pProjectionTmp;
		  int indiceNbPoints = trX.length-1;
		  // The nearest vertex is the first one, so only the following segment can be used.
		  if( indice==0 ) {
		    // le point le plus proche est le premier point de la polyligne
		    pProjectionTmp = p.projection(trX[indice],trY[indice],trX[indice+1],trY[indice+1]);
		    if( !pProjectionTmp.estDansLePlan(trX[indice],trY[indice],trX[indice+1],trY[indice+1]) ) {
		      // le pied de la perpendiculaire se trouve en dehors du segment
		      pProjectionTmp = pProche;
		    } 
	
		  } else if( indice==indiceNbPoints ) {
		    // le point le plus proche est le dernier point de la polyligne
		    if (trX.length>2){
		    	if (pProche.equals(trX[indice-1],trY[indice-1]))
		    		indice-=2;
		    	else
		    		indice--;
		    	
		    }else{
		    	indice--;
		    }
		    pProjectionTmp = p.projection(trX[indice],trY[indice],trX[indice+1],trY[indice+1]);
		    if( !pProjectionTmp.estDansLePlan(trX[indice],trY[indice],trX[indice+1],trY[indice+1]) ) {
		      // le pied de la perpendiculaire se trouve en dehors du segment
		      pProjectionTmp = new UnPoint(trX[indice],trY[indice]);
		    }
	
		  } else {
		    
		    // A middle vertex tries the following segment first. It then tries the preceding
		    // segment, or the one before a coinciding vertex, and finally keeps the vertex; indice
		    // is moved back when a preceding segment is used.
		    pProjectionTmp = p.projection(trX[indice],trY[indice],trX[indice+1],trY[indice+1]);
		    if( !pProjectionTmp.estDansLePlan(trX[indice],trY[indice],trX[indice+1],trY[indice+1]) ) {
		      if (pProche.equals(trX[indice-1],trY[indice-1])){
			      if (indice==1)
			    	  pProjectionTmp = pProche;
			      else{
			    	  pProjectionTmp = p.projection(trX[indice-2],trY[indice-2],trX[indice],trY[indice]);
			    	    if (!pProjectionTmp.estDansLePlan(trX[indice-2],trY[indice-2],trX[indice],trY[indice]) ){
			    	    	pProjectionTmp = pProche;
			    	    }else{
			    	    	indice-=2;
			    	    }
			      }
		      }else{
			      pProjectionTmp = p.projection(trX[indice-1],trY[indice-1],trX[indice],trY[indice]);
			    if(!pProjectionTmp.estDansLePlan(trX[indice-1],trY[indice-1],trX[indice],trY[indice]) ){
			    	pProjectionTmp = pProche;
			    }else{
			    	indice--;
			    }
		      }
		      }
		   }
		  
	
		  // tag_int receives indice as the branches above left it, which is the start index of the
		  // segment used, so a caller can tell where on the line the point fell.
		  pProjectionTmp.tag_string = p.tag_string;
		  pProjectionTmp.tag_int = indice;
		  p=pProjectionTmp;
		      
		  // The projected coordinates are truncated to int in the returned Point.
		  return new Point((int)p.x,(int)p.y);
	
		  
	}

	/**
	 * Same placement table as calculerPositionEtiquette, but with offsets multiplied by the shared
	 * scale ech, so they are expressed in real units around real anchors. With ech 2 and a 40x10
	 * label, case 0 shifts left by 40 and down by 10.
	 */
	private Point calculerPositionEtiquetteReelle(Graphics2D mode,String lib,int nblib,int poslib,Point2D.Float pointTmpO,Point2D.Float pointTmpf,int l,int h) {
		Point position = null;
		double ech = InformationCartographiqueSingleton.getInformations().getEchelle();
		// The nblib start/end rule applies here too; nblib 2 ends with the end position because
		// the second block overwrites the first.
		if ((nblib < 1) || (nblib > 1)) {
			switch (poslib) {
			case 0: position = new Point((int)(pointTmpO.x - (float)l*ech / 2.), (int)(pointTmpO.y + (float)h*ech / 2.));
			break;
			case 1: position = new Point((int)(pointTmpO.x - (float)l*ech / 2.), (int)(pointTmpO.y - 3.*ech));
			break;
			case 2: position = new Point((int)(pointTmpO.x + 3.*ech), (int)(pointTmpO.y - 3.*ech));
			break;
			case 3: position = new Point((int)(pointTmpO.x + 3.*ech), (int)(pointTmpO.y + (float)h*ech / 2.));
			break;
			case 4: position = new Point((int)(pointTmpO.x + 3.*ech), (int)(pointTmpO.y + (float)h*ech));
			break;
			case 5: position = new Point((int)(pointTmpO.x - (float)l*ech / 2.), (int)(pointTmpO.y + (float)h*ech));
			break;
			case 6: position = new Point((int)(pointTmpO.x - (float)((l-3.)*ech)), (int)(pointTmpO.y + (float)h*ech));
			break;
			case 7: position = new Point((int)(pointTmpO.x - (float)((l-3.)*ech)), (int)(pointTmpO.y + (float)h*ech / 2.));
			break;
			case 8: position = new Point((int)(pointTmpO.x - (float)((l-3.)*ech)), (int)(pointTmpO.y - 3.*ech));
			break;
			case 9:
				// Case 9 snaps the midpoint of the two anchors onto the polyline with
				// initialiserPositionnement.
				UnPoint p = new UnPoint((int)((pointTmpO.x + pointTmpf.x)/2), (int)((pointTmpO.y + pointTmpf.y)/2));
				position = initialiserPositionnement(x,y,p);
				break;
			default: position = new Point((int)(pointTmpO.x - (float)l*ech / 2.), (int)(pointTmpO.y + (float)h*ech / 2.));
			}
		}
		if ((nblib > 0) && (nblib < 3)) {
			switch (poslib) {
			case 0: position = new Point((int)(pointTmpf.x - (float)l*ech / 2.), (int)(pointTmpf.y + (float)h*ech / 2.));
			break;
			case 1: position = new Point((int)(pointTmpf.x - (float)l*ech / 2.), (int)(pointTmpf.y - 3.*ech));
			break;
			case 2: position = new Point((int)(pointTmpf.x + 3.*ech), (int)(pointTmpf.y - 3.*ech));
			break;
			case 3: position = new Point((int)(pointTmpf.x + 3.*ech), (int)(pointTmpf.y + (float)h*ech / 2.));
			break;
			case 4: position = new Point((int)(pointTmpf.x + 3.*ech), (int)(pointTmpf.y + (float)h*ech));
			break;
			case 5: position = new Point((int)(pointTmpf.x - (float)l*ech / 2.), (int)(pointTmpf.y + (float)h*ech));
			break;
			case 6: position = new Point((int)(pointTmpf.x - (float)((l-3.)*ech)), (int)(pointTmpf.y + (float)h*ech));
			break;
			case 7: position = new Point((int)(pointTmpf.x - (float)((l-3.)*ech)), (int)(pointTmpf.y + (float)h*ech / 2.));
			break;
			case 8: position = new Point((int)(pointTmpf.x - (float)((l-3.)*ech)), (int)(pointTmpf.y - 3.*ech));
			break;
			case 9:
				UnPoint pfp = new UnPoint((int)((pointTmpO.x + pointTmpf.x)/2), (int)((pointTmpO.y + pointTmpf.y)/2));
				position = initialiserPositionnement(x,y,pfp);
				break;
			default: position = new Point((int)(pointTmpf.x - (float)l*ech / 2.), (int)(pointTmpf.y + (float)h*ech / 2.));
			}
		}
		return position;
	}
	

	/**
	 * Scales the image's pixel size by the shared ech. A 20x10 image with ech 2 anchored at (5,5)
	 * gives the rectangle x 5, y 25, width 40, height 20.
	 */
	private Rectangle iconeBoundingBox(Image ic, Graphics2D mode, Point orig) {
		int jwidth = ic.getWidth(null);
		int kheigth= ic.getHeight(null);
		double ech = InformationCartographiqueSingleton.getInformations().getEchelle();
		
		return new Rectangle(orig.x,  (int)(orig.y+  kheigth*ech), (int)(jwidth*ech), (int) (kheigth*ech));

	}
	
	//ic image  nbic nombre d'icone posic position de l'icone par rapport au point 
	private Point calculerPositionIcone(Graphics2D mode, Image ic, int nbic, int posic, Point2D.Float pointTmpO, Point2D.Float pointTmpf) {
		// Returns the image's top-left corner in pixels. When nbic is 2 both blocks run and the
		// end position overwrites the start one, which is why dessineEnt passes 1 and then 0 to
		// get each end separately.
		Point position = null;
	    if ((nbic < 1) || (nbic > 1)) {
	        switch (posic) {
	          // Cases follow the posic table: centred, then above, above-right, right,
	          // below-right, below, below-left, left and above-left with a 3-pixel gap; other
	          // values centre the image.
	          case 0: position = new Point((int) (pointTmpO.x - ic.getWidth(null) / 2.),
	                (int) (pointTmpO.y - ic.getHeight(null) / 2.));
	            break;
	          case 1: position = new Point((int) (pointTmpO.x - ic.getWidth(null) / 2.),
	                (int) (pointTmpO.y - ic.getHeight(null) - 3.));
	            break;
	          case 2: position = new Point((int) (pointTmpO.x + 3.),
	                (int) (pointTmpO.y - ic.getHeight(null) - 3.));
	            break;
	          case 3: position = new Point((int) (pointTmpO.x + 3.),
	                (int) (pointTmpO.y - ic.getHeight(null) / 2.));
	            break;
	          case 4: position = new Point((int) (pointTmpO.x + 3.),
	                           (int) (pointTmpO.y + 3.));
	            break;
	          case 5: position = new Point((int) (pointTmpO.x - ic.getWidth(null) / 2.),
	        		  (int) (pointTmpO.y + 3.));
	            break;
	          case 6: position = new Point((int) (pointTmpO.x - ic.getWidth(null) - 3.),
	                           (int) (pointTmpO.y + 3.));
	            break;
	          case 7: position = new Point((int) (pointTmpO.x - ic.getWidth(null) - 3.),
	                           (int) (pointTmpO.y - ic.getHeight(null) / 2.));
	            break;
	          case 8: position = new Point((int) (pointTmpO.x - ic.getWidth(null) - 3.),
   					  		 (int) (pointTmpO.y - ic.getHeight(null) - 3.));
				break;
	          default: position = new Point((int) (pointTmpO.x - ic.getWidth(null) / 2.),
	        		  						(int) (pointTmpO.y - ic.getHeight(null) / 2.));
	        }
	      }
	      // End-of-line block for nbic 1 or 2, anchored on pointTmpf.
	      if ((nbic > 0) && (nbic < 3)) {
	    	  switch (posic) {
	    	  		case 0: position = new Point((int) (pointTmpf.x - ic.getWidth(null) / 2.),
						 						(int) (pointTmpf.y - ic.getHeight(null) / 2.));
	    	  				  break;
	    	  		case 1: position = new Point((int) (pointTmpf.x - ic.getWidth(null) / 2.),
	    	  									 (int) (pointTmpf.y - ic.getHeight(null) - 3.));
	    	  				  break;
	    	  		case 2: position = new Point((int) (pointTmpf.x + 3.),
	    	  									 (int) (pointTmpf.y - ic.getHeight(null) - 3.));
	    	  				  break;
	    	  		case 3: position = new Point((int) (pointTmpf.x + 3.),
	    	  									 (int) (pointTmpf.y - ic.getHeight(null) / 2.));
	    	  				  break;
	    	  		case 4: position = new Point((int) (pointTmpf.x + 3.),
	    	  									 (int) (pointTmpf.y + 3.));
	    	  				  break;
	    	  		case 5: position = new Point((int) (pointTmpf.x - ic.getWidth(null) / 2.),
	    	  									 (int) (pointTmpf.y + 3.));
	    	  				  break;
	    	  		case 6: position = new Point((int) (pointTmpf.x - ic.getWidth(null) - 3.),
	    	  									 (int) (pointTmpf.y + 3.));
	    	  				  break;
	    	  		case 7: position = new Point((int) (pointTmpf.x - ic.getWidth(null) - 3.),
	    	  									 (int) (pointTmpf.y - ic.getHeight(null) / 2.));
	    	  				  break;
	    	  		case 8: position = new Point((int) (pointTmpf.x - ic.getWidth(null) - 3.),
					 									 (int) (pointTmpf.y - ic.getHeight(null) - 3.));
	    	  				  break;
	    	  		default: position = new Point((int) (pointTmpf.x - ic.getWidth(null) / 2.),
	    	  									  (int) (pointTmpf.y - ic.getHeight(null) / 2.));
	    	  }
	      }
		return position;
	}
	
	/**
	 * Same layout as calculerPositionIcone, with the image size and the 3-pixel gap multiplied by
	 * the shared scale ech, so the result is in real units.
	 */
	private Point calculerPositionIconeReelle(Graphics2D mode, Image ic, int nbic, int posic, Point2D.Float pointTmpO, Point2D.Float pointTmpf) {
		Point position = null;
		double ech = InformationCartographiqueSingleton.getInformations().getEchelle();
	    if ((nbic < 1) || (nbic > 1)) {
	        switch (posic) {
	          case 0: position = new Point((int) (pointTmpO.x - (float)ic.getWidth(null)*ech / 2.),
	                (int) (pointTmpO.y - (float)ic.getHeight(null)*ech / 2.));
	            break;
	          case 1: position = new Point((int) (pointTmpO.x - (float)(ic.getWidth(null)*ech / 2.)),
	                (int) (pointTmpO.y - (ic.getHeight(null) - 3.)*ech));
	            break;
	          case 2: position = new Point((int) (pointTmpO.x + 3.*ech),
	                (int) (pointTmpO.y - (ic.getHeight(null) - 3.)*ech));
	            break;
	          case 3: position = new Point((int) (pointTmpO.x + 3.*ech),
	                (int) (pointTmpO.y - (float)ic.getHeight(null)*ech / 2.));
	            break;
	          case 4: position = new Point((int) (pointTmpO.x + 3.*ech),
	                           (int) (pointTmpO.y + 3.*ech));
	            break;
	          case 5: position = new Point((int) (pointTmpO.x - (float)ic.getWidth(null)*ech / 2.),
	        		  (int) (pointTmpO.y + 3.*ech));
	            break;
	          case 6: position = new Point((int) (pointTmpO.x - (ic.getWidth(null) - 3.)*ech),
	                           (int) (pointTmpO.y + 3.*ech));
	            break;
	          case 7: position = new Point((int) (pointTmpO.x - (ic.getWidth(null) - 3.)*ech),
	                           (int) (pointTmpO.y - (float)ic.getHeight(null)*ech / 2.));
	            break;
	          case 8: position = new Point((int) (pointTmpO.x - (ic.getWidth(null) - 3.)*ech),
					 		 (int) (pointTmpO.y - (ic.getHeight(null) - 3.)*ech));
			    break;
	          default: position = new Point((int) (pointTmpO.x - (float)ic.getWidth(null)*ech / 2.),
	        		  						(int) (pointTmpO.y - (float)ic.getHeight(null)*ech / 2.));
	        }
	      }
	      if ((nbic > 0) && (nbic < 3)) {
	    	  switch (posic) {
	    	  		case 0: position = new Point((int) (pointTmpf.x - (float)ic.getHeight(null)*ech / 2.),
						 						(int) (pointTmpf.y - (float)ic.getHeight(null)*ech / 2.));
	    	  				  break;
	    	  		case 1: position = new Point((int) (pointTmpf.x - (float)ic.getHeight(null)*ech / 2.),
	    	  									 (int) (pointTmpf.y - (ic.getHeight(null) - 3.)*ech));
	    	  				  break;
	    	  		case 2: position = new Point((int) (pointTmpf.x + 3.*ech),
	    	  									 (int) (pointTmpf.y - (ic.getHeight(null) - 3.)*ech));
	    	  				  break;
	    	  		case 3: position = new Point((int) (pointTmpf.x + 3.*ech),
	    	  									 (int) (pointTmpf.y - (float)ic.getHeight(null)*ech / 2.));
	    	  				  break;
	    	  		case 4: position = new Point((int) (pointTmpf.x + 3.*ech),
	    	  									 (int) (pointTmpf.y + 3.*ech));
	    	  				  break;
	    	  		case 5: position = new Point((int) (pointTmpf.x - (float)ic.getHeight(null)*ech / 2.),
	    	  									 (int) (pointTmpf.y + 3.*ech));
	    	  				  break;
	    	  		case 6: position = new Point((int) (pointTmpf.x - (ic.getHeight(null) - 3.)*ech),
	    	  									 (int) (pointTmpf.y + 3.*ech));
	    	  				  break;
	    	  		case 7: position = new Point((int) (pointTmpf.x - (ic.getHeight(null) - 3.)*ech),
	    	  									 (int) (pointTmpf.y - (float)ic.getHeight(null)*ech / 2.));
	    	  				  break;
	    	  		case 8: position = new Point((int) (pointTmpf.x - (ic.getHeight(null) - 3.)*ech),
					 									 (int) (pointTmpf.y - (ic.getHeight(null) - 3.)*ech));
	    	  				  break;
	    	  		default: position = new Point((int) (pointTmpf.x - (float)ic.getHeight(null)*ech / 2.),
	    	  									  (int) (pointTmpf.y - (float)ic.getHeight(null)*ech / 2.));
	    	  }
	      }
		return position;
	}

	/**
	 * Draws the label rotated along the segment p1-p2, centred on its midpoint. The transform is
	 * replaced rather than concatenated, so p1 and p2 must already be device pixels.
	 */
	private void dessinerTexteLigne(Graphics2D mode, Point2D.Float p1, Point2D.Float p2, String lib, int l, int h) {
		logger.debug("[EntGEoL][dessinerTexteLigne]" + lib);
		logger.debug("[EntGeoL][dessinerTexteLigne] - p1: " + p1 + " / p2: " +p2);
		// absX, absY, c and pente describe the segment; the rotation below uses only pente.
		double absX = Math.abs(p1.x - p2.x);
		double absY = p2.y - p1.y;
		double c = Math.sqrt(((p1.x - p2.x) * (p1.x - p2.x)) +((p1.y - p2.y) * (p1.y - p2.y)));
		double pente = (p2.y - p1.y)/(p2.x - p1.x);
	    logger.debug("[EntGEoL][dessinerTexteLigne]c:" + c + " l:" + l);
		double theta = Math.acos(absX/c) * ((absY < 0) ? -1 : 1);
		AffineTransform matOld = mode.getTransform();
		AffineTransform aff=new AffineTransform();
		// For p1 (0,0) and p2 (100,100), the origin moves to (50,50) and the text turns by
		// atan(1), i.e. 45 degrees.
		aff.translate((p2.x+p1.x)/2,  (p2.y+p1.y)/2);
		// atan keeps the angle between -90 and 90 degrees, so the text is never drawn upside down
		// whichever endpoint comes first.
		aff.rotate(Math.atan(pente));
		mode.setTransform(aff);
		
		int libelleHeight = (int) mode.getFontMetrics().getStringBounds(lib, mode).getHeight();
		int libelleWidth = mode.getFontMetrics().stringWidth(lib);
		
		mode.setColor(Color.black);
		
		// The text is centred horizontally on the midpoint, and its baseline is raised from h/2 by
		// h/6 so the glyphs sit roughly across the line. A 60x12 label is drawn at (-30,4).
		mode.drawString(lib, -libelleWidth/2, libelleHeight/2-libelleHeight/6);
		logger.debug("[EntGEoL][dessinerTexteLigne]"+ p1.x + "," + p1.y);
		logger.debug("[EntGEoL][dessinerTexteLigne]" + etiquettePositionEcran.x + "," + etiquettePositionEcran.y);
		// The caller's transform is restored so that the rest of the entity draws as before.
		mode.setTransform(matOld);
		
	}




	
	/**
	 * Draws the label along p1-p2 starting at p1, on an orange rounded box, only when the segment
	 * is longer than the given width l.
	 */
	private void dessinerTexteLigne_droit(Graphics2D mode, Point2D.Float p1, Point2D.Float p2, String lib, int l, int h) {
		double absX = Math.abs(p1.x - p2.x);
		double absY = p2.y - p1.y;
		double c = Math.sqrt(((p1.x - p2.x) * (p1.x - p2.x)) +((p1.y - p2.y) * (p1.y - p2.y)));
		double pente = (p2.y - p1.y)/(p2.x - p1.x);
	    
		if(c>l){
			double theta = Math.acos(absX/c) * ((absY < 0) ? -1 : 1);
			AffineTransform matOld = mode.getTransform();
			AffineTransform aff=new AffineTransform();
			aff.translate(p1.x,p1.y);
			aff.rotate(Math.atan(pente));
			mode.setTransform(aff);
			mode.setColor(Color.orange);
			
			int libelleHeight = (int) mode.getFontMetrics().getStringBounds(lib, mode).getHeight();
			int libelleWidth = mode.getFontMetrics().stringWidth(lib);

			// The box starts one pixel left of the text and runs from two pixels below the
			// baseline up one line height.
			mode.fillRoundRect(-1, -libelleHeight+2, libelleWidth +2, libelleHeight, 2, 2);
			mode.setColor(Color.black);

			
			mode.drawString(lib, 0, 0);
			mode.setTransform(matOld);
			

			
		}
	}

	
	/**
	 * Scans geos up to this entity. It reports an overlap when the first vertex of an earlier
	 * EntGeoL, mapped through matOld, falls within a 2w x 2h box of pointTmpO.
	 */
	private boolean chevauchementImage(AffineTransform matOld, EntGeoL geoP, EntGeo[] geos, Image ic, Point2D.Float pointTmpO) {
		for (int i=0;geos[i]!=this ;i++ ) {
			if(geos[i] instanceof EntGeoL ) {
				Point2D.Float pointTmpO2= new Point2D.Float();
				matOld.transform(new Point2D.Float(((EntGeoL)geos[i]).x[0],((EntGeoL)geos[i]).y[0]), pointTmpO2);
				// Two boxes of twice the image size, centred on each point, intersect when the
				// points are less than 2w apart horizontally and less than 2h apart vertically.
				// With a 16x16 image, points 20 pixels apart overlap.
				if((new Rectangle2D.Double(pointTmpO.x-ic.getWidth(null),pointTmpO.y-ic.getHeight(null),ic.getWidth(null)*2,ic.getHeight(null)*2)).intersects(pointTmpO2.x-ic.getWidth(null),pointTmpO2.y-ic.getHeight(null),ic.getWidth(null)*2,ic.getHeight(null)*2)  ) {
						return true;
				}
			}
		}
			
		return false;
			
		}

  @Override
  public final void dessine(Graphics2D mode,Rectangle2D.Float aire,Color coulfond,Color coulcont,int trait, int traitContour, Image ic, int nbic,int posic,
                      String lib,int nblib,int poslib,Font fontlib,Color colorlib) {
		if (visible) {
			GeneralPath gale= constGeneralP(x, y);
			// The clip test uses the full path, unlike the chord test of the Graphics overloads.
			if (gale.intersects(aire)) {
		      	double ech = 1/(mode.getTransform().getScaleX());
			    mode.setColor(coulfond);
			    mode.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		        if (SERPE)
		        	mode.setStroke(new BasicStroke((float)(trait * ech),BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
		        else
		        	mode.setStroke(new BasicStroke((float)(trait * ech),BasicStroke.CAP_SQUARE,BasicStroke.JOIN_BEVEL));
		        mode.draw(gale);
		
		        // The transform is switched to identity once for both icons and label, and
		        // restored at the end of this branch.
		        if ( (ic != null) || (lib != "") ) {
		
		      		AffineTransform matOld = mode.getTransform();
		      		
		      		Point2D.Float pointTmpO=  new Point2D.Float();
		      		mode.getTransform().transform(new Point2D.Float(getX()[0],getY()[0]), pointTmpO);
		      		Point2D.Float pointTmpf=  new Point2D.Float();
		      		mode.getTransform().transform(new Point2D.Float(getX()[getX().length-1],getY()[getX().length-1]), pointTmpf);
		      		    		
		      		mode.setTransform(new AffineTransform());
		      	
		          	if (ic != null) {
			          // Same nbic rule: start icon for nbic 0, negative or at least 2, end icon
			          // for 1 or 2.
			          if ( (nbic < 1) || (nbic > 1)) {
				          switch (posic) {
				            case 0: mode.drawImage(ic, (int) (pointTmpO.x - ic.getWidth(null) / 2.),
				            					   (int) (pointTmpO.y - ic.getHeight(null) / 2.), null);
				            break;
					        case 1: mode.drawImage(ic, (int) (pointTmpO.x - ic.getWidth(null) / 2.),
		            					   	   (int) (pointTmpO.y - ic.getHeight(null) - 3.), null);
					        break;
					        case 2: mode.drawImage(ic, (int) (pointTmpO.x + 3.),
					            					   (int) (pointTmpO.y - ic.getHeight(null) - 3.), null);
					        break;
					        case 3: mode.drawImage(ic, (int) (pointTmpO.x + 3.),
			     					   		       (int) (pointTmpO.y - ic.getHeight(null) / 2.), null);
					        break;
					        case 4: mode.drawImage(ic, (int) (pointTmpO.x + 3.),
		    					                       (int) (pointTmpO.y + 3.), null);
					        break;
					        case 5: mode.drawImage(ic, (int) (pointTmpO.x - ic.getWidth(null) / 2.),
					        					       (int) (pointTmpO.y + 3.), null);
					        break;
					        case 6: mode.drawImage(ic, (int) (pointTmpO.x - ic.getWidth(null) - 3.),
					        					       (int) (pointTmpO.y + 3.), null);
					        break;
					        case 7: mode.drawImage(ic, (int) (pointTmpO.x - ic.getWidth(null) - 3.),
					        						    (int) (pointTmpO.y - ic.getHeight(null) / 2.), null);
					        break;
					        case 8: mode.drawImage(ic, (int) (pointTmpO.x - ic.getWidth(null) - 3.),
			     					   			   (int) (pointTmpO.y - ic.getHeight(null) - 3.), null);
					        break;
					        default: mode.drawImage(ic, (int) (pointTmpO.x - ic.getWidth(null) / 2.),
					            						(int) (pointTmpO.y - ic.getHeight(null) / 2.), null);
				          }
				        }
				        if ((nbic > 0) && (nbic < 3)) {
				          switch (posic) {
				            case 0: mode.drawImage(ic, (int) (pointTmpf.x - ic.getWidth(null) / 2.),
				         		  					   (int) (pointTmpf.y - ic.getHeight(null) / 2.), null);
				            break;
					        case 1: mode.drawImage(ic, (int) (pointTmpf.x - ic.getWidth(null) / 2.),
			            					   	   (int) (pointTmpf.y - ic.getHeight(null) - 3.), null);
					        break;
					        case 2: mode.drawImage(ic, (int) (pointTmpf.x + 3.),
			           						   	   (int) (pointTmpf.y - ic.getHeight(null) - 3.), null);
					        break;
					        case 3: mode.drawImage(ic, (int) (pointTmpf.x + 3.),
		     					   		       (int) (pointTmpf.y - ic.getHeight(null) / 2.), null);
					        break;
					        case 4: mode.drawImage(ic, (int) (pointTmpf.x + 3.),
	    					                       (int) (pointTmpf.y + 3.), null);
					        break;
					        case 5: mode.drawImage(ic, (int) (pointTmpf.x - ic.getWidth(null) / 2.),
					        					       (int) (pointTmpf.y + 3.), null);
					        break;
					        case 6: mode.drawImage(ic, (int) (pointTmpf.x - ic.getWidth(null) - 3.),
					        					       (int) (pointTmpf.y + 3.), null);
					        break;
					        case 7: mode.drawImage(ic, (int) (pointTmpf.x - ic.getWidth(null) - 3.),
					        						    (int) (pointTmpf.y - ic.getHeight(null) / 2.), null);
					        break;
					        case 8: mode.drawImage(ic, (int) (pointTmpf.x - ic.getWidth(null) - 3.),
					     					   			   (int) (pointTmpf.y - ic.getHeight(null) - 3.), null);
					        break;
				     		default: mode.drawImage(ic, (int) (pointTmpf.x - ic.getWidth(null) / 2.),
							 					(int) (pointTmpf.y - ic.getHeight(null) / 2.), null);
				          }
				        }
		          	} 
			      	// The label is drawn after the icons, in its own font and colour, so text lies
			      	// on top of icons.
			      	if (lib != "") {
				        mode.setFont(fontlib);
				        mode.setColor(colorlib);
				        int l = mode.getFontMetrics().stringWidth(lib);
				        // h is the string-bounds height here, while the Graphics overload uses the
				        // font line height; the baseline offsets match.
				        int h = (int)mode.getFontMetrics().getStringBounds(lib, mode).getHeight();
				        // Same nblib rule and baseline table as the Graphics overload, with pixel
				        // anchors taken from the transformed endpoints.
				        if ((nblib < 1) || (nblib > 1)) {
				          switch (poslib) {
				            case 0: mode.drawString(lib, (int)(pointTmpO.x - l / 2.), (int)(pointTmpO.y + h / 2.));
				              break;
				            case 1: mode.drawString(lib, (int)(pointTmpO.x - l / 2.), (int) (pointTmpO.y - 3.));
				              break;
				            case 2: mode.drawString(lib, (int) (pointTmpO.x + 3.), (int) (pointTmpO.y - 3.));
			              break;
				            case 3: mode.drawString(lib, (int) (pointTmpO.x + 3.), (int)(pointTmpO.y + h / 2.));
				              break;
				            case 4: mode.drawString(lib, (int)(pointTmpO.x + 3.), (int) (pointTmpO.y + h));
				              break;
				            case 5: mode.drawString(lib, (int)(pointTmpO.x - l / 2.), (int) (pointTmpO.y + h));
				              break;
				            case 6: mode.drawString(lib, (int) (pointTmpO.x - l - 3.), (int) (pointTmpO.y + h));
				              break;
				            case 7: mode.drawString(lib, (int) (pointTmpO.x - l - 3.), (int)(pointTmpO.y + h / 2.));
				              break;
				            case 8: mode.drawString(lib, (int) (pointTmpO.x - l - 3.), (int) (pointTmpO.y - 3.));
				            break;
				            default: mode.drawString(lib, (int) (pointTmpO.x - l / 2.), (int)(pointTmpO.y + h / 2.));
				          }
				        }
				        if ((nblib > 0) && (nblib < 3)) {
				          switch (poslib) {
						  case 0: mode.drawString(lib, (int) (pointTmpf.x - l / 2.), (int) (pointTmpf.y + h / 2.));
				              break;
				            case 1: mode.drawString(lib, (int) (pointTmpf.x - l / 2.), (int) (pointTmpf.y - 3.));
				              break;
				            case 2: mode.drawString(lib, (int) (pointTmpf.x + 3.), (int) (pointTmpf.y - 3.));
				              break;
				            case 3: mode.drawString(lib, (int) (pointTmpf.x + 3.), (int) (pointTmpf.y + h / 2.));
				              break;
				            case 4: mode.drawString(lib, (int) (pointTmpf.x + 3.), (int) (pointTmpf.y + h));
				              break;
				            case 5: mode.drawString(lib, (int) (pointTmpf.x - l / 2.), (int) (pointTmpf.y + h));
				              break;
				            case 6: mode.drawString(lib, (int) (pointTmpf.x - l - 3.), (int) (pointTmpf.y + h));
				              break;
				            case 7: mode.drawString(lib, (int) (pointTmpf.x - l - 3.), (int) (pointTmpf.y + h / 2.));
				              break;
				            case 8: mode.drawString(lib, (int) (pointTmpf.x - l - 3.), (int) (pointTmpf.y - 3.));
				              break;
				            default: mode.drawString(lib, (int) (pointTmpf.x - l / 2.), (int) (pointTmpf.y + h / 2.));
				          }
				        }
				      }
			      // Restores the map transform saved before the icons and labels were placed.
			      mode.setTransform(matOld);
		        } 
		  }
		}
	}
	
	/**
	 * Draws a thinned copy of the line. A vertex is skipped while it lies within dx horizontally
	 * and dy vertically of the current start vertex. With scale 1 and trait 2, the vertices
	 * (0,0),(1,1),(5,0) give a single line from (0,0) to (5,0).
	 */
	private void draw(Graphics2D mode, Rectangle2D aire, double trait) {
		int indice =1; int i = 0;		
		double dx = mode.getTransform().getScaleX() * trait;
		double dy = mode.getTransform().getScaleY() * trait;

		while(indice< x.length && i<x.length-1) {
			// les points trop proches du point courant sont ignores
			if(!(Math.abs(x[i] - x[indice])> dx) && !(Math.abs(y[i] - y[indice])> dy)) {
				indice++;
				continue;
			}
			// The coordinates are truncated to int and drawn under the current transform.
			mode.drawLine((int)x[i], (int)y[i], (int)x[indice], (int)y[indice]);
			i = indice;
			indice++;
		}
		
	}

	@Override
	public final void dessineSymbole(Graphics2D mode,Rectangle2D.Float orig,Color coulfond, int i) {
	}

	
	   /**
	   * Methode de la partie contour de l'entite
	   * @param mode contexte graphique
	   * @param coulcont couleur de contour de l'entite
	   */
	  @Override
	  public final void dessineContour(Graphics2D mode,Rectangle2D.Float aire,Color coulcont,int traiContour) {
	    // Draws the contour stroke under the main line with butt caps, so the contour stops
	    // exactly at the end vertices.
	    if (visible) {
	      GeneralPath gale= constGeneralP(x, y);
	      if (aAfficher(gale,aire)) {
	    	double ech = 1/(mode.getTransform().getScaleX());
            mode.setColor(coulcont);
		    mode.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	        // traiContour is scaled by ech like the main stroke, so the contour keeps a constant
	        // pixel width.
	        mode.setStroke(new BasicStroke((float)(traiContour * ech),BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL));
	        mode.draw(gale);
	      }
	    }
	  }
	  
  /**
   * Hit test. It returns the smallest distance from (cx,cy) to any segment that lies within h, or
   * -1 when no segment is that close.
   */
  @Override
  public double estDedans(float cx, float cy, double h) {
	   	double dist = Float.MAX_VALUE;
	  	double distint = 0;
		boolean flag = false;
	  	
		for (int i = 0; i < x.length-1; i++) {
			
			// estDansSegD returns -1 for a segment farther than h. For segments (0,0)-(10,0) and
			// (10,0)-(10,10), the point (12,5) with h 3 gets -1 and then 2, so the result is 2.
			distint = estDansSegD(x[i], y[i], x[i + 1], y[i + 1], cx, cy, h);
			if(distint>-1) {
				flag = true;
				dist = Math.min(dist, distint);
		      
			}
		}
	    
		// flag separates "no segment within h" from a real distance, since dist starts at
		// Float.MAX_VALUE.
		if(!flag)
			dist = -1;
	    
	    return dist;
  	}

/**
 * Reports whether any segment crosses the rectangle with corner (cax,cay), width cbx and height
 * cby, as Line2D.intersects reads them; the scan stops at the first hit.
 */
private boolean estDedans2(float cax, float cay, float cbx, float cby) {
	boolean flag = false;
	
	Line2D.Float orig;
	for (int i = 0; i < x.length-1 && !flag; i++) {
	      orig = new Line2D.Float(x[i], y[i], x[i + 1], y[i + 1]);
	      flag = orig.intersects(cax, cay, cbx, cby);
	      if (flag)
		    	 estDansSeg(x[i], y[i], x[i + 1], y[i + 1], cax, cay, cby);
	    }
	
	return flag;
	
}

@Override
public boolean estDedans(Shape orig) {
    // True only when every vertex lies inside the shape; segments between vertices are not tested.
    boolean flag = true;
    for (int i = 0; i < x.length && flag; i++) {
      flag = orig.contains(x[i], y[i]);
    }
    return flag;
 }

@Override
public boolean estIntersecte(Shape orig) {
	  // flag stays true while each tested segment's outline misses the shape, so the method
	  // returns true as soon as one segment touches it.
	  boolean flag = true;
	  Line2D.Float ligne;
	  for (int i = 0; i < x.length-1 && flag; i++) {
		 ligne = new Line2D.Float(x[i], y[i], x[i + 1], y[i + 1]);
		 Area a1 = new Area(orig);
	     // Each segment is turned into a thin area with a default BasicStroke, one unit wide, so
	     // it can be intersected with the shape's area.
	     Area a2 = new Area(new BasicStroke().createStrokedShape(ligne));
	     a1.intersect(a2);
	     flag = a1.isEmpty();
	    }
	 return !flag;
 }


  /**
   * Builds the path from the given arrays rather than the fields, so dessineEnt can pass laterally
   * shifted coordinates. The arrays need at least one point.
   */
  private final GeneralPath constGeneralP(float[] x,float[] y) {
	    GeneralPath gale= new GeneralPath();
	    gale.moveTo(x[0],y[0]);
	    for (int i=1; i<x.length;i++) {
	    	gale.lineTo(x[i],y[i]);
	    }
	    return gale;
	  }

  /**
   * Methode d'acces aux abscisses reelles des points
   * @return x
   */
  @Override
  public final float[] getX() {
	  // Returns the live array, not a copy. Writes through it change what is drawn but not
	  // longueur or geo.
	  return x;
  }

  /**
   * Methode d'acces aux ordonnees reelles des points
   * @return y
   */
  @Override
  public final float[] getY() {
	  return y;
  }



  /**
   * Tests whether point (ccx,ccy) lies within marge of segment A-B.
   */
  private boolean estDansSeg(float cax, float cay, float cbx,
                             float cby, float ccx, float ccy, double marge) {
    
	boolean flag = false;
    double mult = 1;
    int multe = 1;
    double ax;
    double bx;
    double ay;
    double by;
    // Small margins scale the coordinates and the margin together. A marge of 0.05 gives multe 20,
    // and the comparison is made with a margin of 1.0 on coordinates multiplied by 20. The integer
    // cast truncates, so 0.03 gives 33.
    if(marge < 0.1) {
    	multe = (int)(1/marge) ;
    }
    mult = multe;
    marge = marge*mult;
    // The endpoints are ordered by x; ptSegDist gives the same distance either way.
    if(cax<cbx) {
    	ax = cax*mult;
    	bx = cbx*mult;
    	ay = cay*mult;
    	by = cby*mult;
    } else {
    	ax = cbx*mult;
    	bx = cax*mult;
    	ay = cby*mult;
    	by = cay*mult;
    }
    double cx = ccx*mult;
    double cy = ccy*mult;
    double dist = Math.abs(Line2D.Double.ptSegDist(ax, ay, bx, by, cx, cy));
    if (dist < marge) {
      flag = true;
    }
    return flag;
  }

  
  /**
   * Same test as estDansSeg, but it returns the distance instead of a boolean, or -1 when the
   * point is not within h.
   */
  private double estDansSegD(float cax, float cay, float cbx,
          				   	  float cby, float ccx, float ccy, double h) {

  	double mult = 1;
  	int multe = 1;
  	double ax;
  	double bx;
  	double ay;
  	double by;
  	// The same scaling trick as estDansSeg applies: h below 0.1 multiplies the coordinates and h
  	// by (int)(1/h).
  	if(h < 0.1) {
  	multe = (int)(1/h) ;
  	}
  	mult = multe;
  	h = h*mult;
  	if(cax<cbx) {
  	ax = cax*mult;
  	bx = cbx*mult;
  	ay = cay*mult;
  	by = cby*mult;
  	} else {
  	ax = cbx*mult;
  	bx = cax*mult;
  	ay = cby*mult;
  	by = cay*mult;
  	}
  	double cx = ccx*mult;
  	double cy = ccy*mult;
  	new Line2D.Double(ax, ay, bx, by);
  	double dist = Math.abs(Line2D.Double.ptSegDist(ax, ay, bx, by, cx, cy));
  	if (dist < h) {
  		// The distance is divided by the scale factor again, so callers get it in real units: a
  		// scaled distance of 0.4 with mult 20 returns 0.02.
  		dist = (dist/mult);
  	} else {
  		dist = -1;
  	}
  	return dist;
	}
  

  @Override
  public void dessine(Graphics g,double ech,Point2D.Float orig,Rectangle2D.Float aire,
                            Color coulfond, Color coulcont, int trait, boolean chevauchement, Image ic,
                            int nbic, int posic, String lib,int nblib,int poslib,Font fontlib,Color colorlib, String[] tabEtiquette, EntGeo[] geos) {
	  // The extra tabEtiquette and geos arguments are dropped; label collisions are not checked on
	  // the plain Graphics path.
	  dessine(g, ech, orig, aire, coulfond, coulcont, trait, chevauchement, ic, nbic, posic, lib, nblib, poslib, fontlib, colorlib);
	
  }

  /**
   * Same two-phase flow as the single-area overload with geos, but the clip test uses a Vector of
   * rectangles, the selection state changes the look, and a hidden icon or label ends the method
   * early.
   */
  public void dessine(Graphics2D mode,Vector aires,Color coulfond, Color coulcont, int trait, int traitContour, boolean chevauchement, Image ic,int nbic,int posic,
		  String lib,int nblib,int poslib,Font fontlib,Color colorlib,String[] tabEtiquettes,EntGeo[] geos) {
		if (visible) {
			GeneralPath gale= constGeneralP(x, y);
		      	double ech = 1/(mode.getTransform().getScaleX());
			if ( (ic != null) || (lib != "") ) {
				// The label bounds are refreshed only when the scale changed since the last call,
				// like the icon bounds below.
				if(lib!= null && lib!= "" && ech!= echelle) {
					mode.setFont(fontlib);
					AffineTransform matOld = mode.getTransform();		
					mode.setTransform(new AffineTransform());
					int libelleHeight = (int) mode.getFontMetrics().getStringBounds(lib, mode).getHeight();
					int libelleWidth = mode.getFontMetrics().stringWidth(lib);
					mode.setTransform(matOld);
					
					Point2D.Float pointTmpO=  new Point2D.Float();
					mode.getTransform().transform(new Point2D.Float((int)getX()[0],(int)getY()[0]), pointTmpO);
					Point2D.Float pointTmpf=  new Point2D.Float();
					mode.getTransform().transform(new Point2D.Float(getX()[getX().length-1],getY()[getX().length-1]), pointTmpf);

					Point etiquettePositionEcran = calculerPositionEtiquette(mode, lib, nblib, poslib, pointTmpO, pointTmpf, mode.getFontMetrics().stringWidth(lib), (int) mode.getFontMetrics().getStringBounds(lib, mode).getHeight());

					Point2D.Float coinHautGauche = InformationCartographiqueSingleton.getInformations().getPointInReel(etiquettePositionEcran.x, etiquettePositionEcran.y);
					Point2D.Float dimension = InformationCartographiqueSingleton.getInformations().getPointInReel(etiquettePositionEcran.x + libelleWidth, etiquettePositionEcran.y + libelleHeight);
					Point2D.Float p = InformationCartographiqueSingleton.getInformations().getPointInReel(etiquettePositionEcran.x, etiquettePositionEcran.y);
					etiquettePositionReelle = new Point((int)p.x, (int)p.y);
					etiquetteBounds = new Rectangle((int)coinHautGauche.x, (int)coinHautGauche.y, (int)(dimension.x - coinHautGauche.x), (int)(coinHautGauche.y - dimension.y));
				}
				if(ic!= null && ech!= echelle) {
					Point2D.Float pointTmpO=  new Point2D.Float();
					mode.getTransform().transform(new Point2D.Float((int)getX()[0],(int)getY()[0]), pointTmpO);
					Point2D.Float pointTmpf=  new Point2D.Float();
					mode.getTransform().transform(new Point2D.Float(getX()[getX().length-1],getY()[getX().length-1]), pointTmpf);
					
					Point positionIcone = calculerPositionIcone(mode, ic, nbic, posic, pointTmpO, pointTmpf);

					Point2D.Float coinHautGauche = InformationCartographiqueSingleton.getInformations().getPointInReel(positionIcone.x, positionIcone.y);
					Point2D.Float dimension = InformationCartographiqueSingleton.getInformations().getPointInReel(positionIcone.x + ic.getWidth(null), positionIcone.y + ic.getHeight(null));
					Point2D.Float p = InformationCartographiqueSingleton.getInformations().getPointInReel(positionIcone.x, positionIcone.y);
					iconePositionReelle = new Point((int)p.x, (int)p.y);
					iconeBounds = new Rectangle((int)coinHautGauche.x, (int)coinHautGauche.y - (int)(coinHautGauche.y - dimension.y), (int)(dimension.x - coinHautGauche.x), (int)(coinHautGauche.y - dimension.y));
				}
			}
			// echelle is updated here even when there is no icon or label.
			echelle = ech;
			
			// The helper aAfficher overloads take the Vector of areas; the cached bounds count as
			// visible when they meet any of them.
			if (aAfficher(gale,aires) || (etiquetteBounds != null && aAfficher(etiquetteBounds, aires)) || (iconeBounds != null && aAfficher(iconeBounds, aires))) {
				// A selected entity in a selected layer gets a contour 10 units wider before
				// scaling by ech, which reads as a halo around the line.
				dessineContour(gale, mode, aires, coulcont, traitContour, new BasicStroke((float)ech*(traitContour + (estSelectionne  && estCoucheSelectionnee ? 10 : 0)),BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL));

		        mode.setColor(coulfond);
			    mode.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		        if (SERPE)
		        	mode.setStroke(new BasicStroke((float)(trait * ech),BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
		        else
		        	mode.setStroke(new BasicStroke((float)(trait * ech),BasicStroke.CAP_SQUARE,BasicStroke.JOIN_BEVEL));
		        mode.draw(gale);
		
		        if ((ic != null) || (lib != "")) {
		

		      		AffineTransform matOld = mode.getTransform();
		      		
		      		Point2D.Float pointTmpO=  new Point2D.Float();
		      		mode.getTransform().transform(new Point2D.Float(getX()[0],getY()[0]), pointTmpO);
		      		Point2D.Float pointTmpf=  new Point2D.Float();
		      		mode.getTransform().transform(new Point2D.Float(getX()[getX().length-1],getY()[getX().length-1]), pointTmpf);
		      		    		
		      		mode.setTransform(new AffineTransform());
		
		          	if (ic != null) {
					      
					        // The icon is skipped when it collides with an earlier entity's icon,
					        // unless overlaps are allowed.
					        if (chevauchement || !iconeIntersec(geos)) {
						        Point positionIcone = calculerPositionIcone(mode, ic, nbic, posic, pointTmpO, pointTmpf);
		
						        // A blue disc 5 pixels larger than the image is filled behind the
						        // icon of a selected entity.
						        if(estCoucheSelectionnee && estSelectionne) {
						        	mode.setColor(Color.blue);
						        	mode.fillOval(positionIcone.x, positionIcone.y, ic.getWidth(null) + 5, ic.getHeight(null) + 5);
						        }
						        mode.drawImage(ic, positionIcone.x, positionIcone.y, null);
					        } else {
					        	mode.setTransform(matOld);
					        	// Returning here also skips the label, so an entity whose icon is
					        	// hidden shows no text either.
					        	return;// permet de ne pas afficher les etiquettes pour l'image courante 
					        }
		          	}
			      	mode.setTransform(new AffineTransform());
				    if (lib != "") {
				    	// The label goes through the same collision rule; when it is hidden the
				    	// transform is restored before returning.
				    	if (chevauchement || !etiquetteIntersec(geos, lib, tabEtiquettes)) {
					        Point etiquettePositionEcran = calculerPositionEtiquette(mode, lib, nblib, poslib, pointTmpO, pointTmpf, mode.getFontMetrics().stringWidth(lib), (int) mode.getFontMetrics().getStringBounds(lib, mode).getHeight());
					    
					    	mode.setFont(fontlib);
					    	mode.setColor(colorlib);
					    	mode.drawString(lib, etiquettePositionEcran.x, etiquettePositionEcran.y);
					    } else {
				        	mode.setTransform(matOld);
				    		return;
				    	}
				    }
				    mode.setTransform(matOld);
		        } 
		  }
		}
	}
 
	@Override
	public void dessine(Graphics2D mode, Graphics2D g2d,Vector aires,Color coulfond, Color coulcont, int trait, int traitContour, boolean chevauchement, Image ic,int nbic,int posic,
			  String lib,int nblib,int poslib,Font fontlib,Color colorlib,String[] tabEtiquettes,EntGeo[] geos) {
		
	// A fresh default CoucheStyle is supplied, so the style-driven options of dessineEnt take
	// their default values.
	dessineEnt(mode, g2d, aires, coulfond, coulcont, trait, traitContour, chevauchement, ic, nbic, posic, lib, nblib, poslib, fontlib, colorlib, tabEtiquettes, geos, new CoucheStyle());
	}
	  	@Override
	  	public void dessine(Graphics2D mode, Graphics2D g2d,Vector aires,Color coulfond, Color coulcont, int trait, int traitContour, boolean chevauchement, Image ic,int nbic,int posic,
				  String lib,int nblib,int poslib,Font fontlib,Color colorlib,String[] tabEtiquettes,EntGeo[] geos, CoucheStyle style) {
	  	// Passes the caller's style straight to dessineEnt.
	  	dessineEnt(mode, g2d, aires, coulfond, coulcont, trait, traitContour, chevauchement, ic, nbic, posic, lib, nblib, poslib, fontlib, colorlib, tabEtiquettes, geos, style);
	  	}
	  	
	  	 	
	/**
	 * Main style-driven renderer. It draws the line, a possibly dashed or selection-coloured
	 * contour, start and end icons and a label on the second Graphics2D g2d, which may follow the
	 * line's middle segment.
	 */
	public void dessineEnt(Graphics2D graphics2d, Graphics2D g2d,Vector aires,Color coulfond, Color coulcont, int trait, int traitContour, boolean chevauchement, Image ic,int nbic,int posic,
		  String lib,int nblib,int poslib,Font fontlib,Color colorlib, String[] tabEtiquettes,EntGeo[] geos, CoucheStyle style) {
		if (visible) {
			GeneralPath gale=null;
			
			// With lateralisation, the drawn path is the line shifted sideways by
			// style.getDistance() on the side given by getLateraliteSens. The stored vertices,
			// which anchor icons and labels, stay unshifted.
			if(!style.isLateralisation()){
				gale= constGeneralP(x, y);
			}else{
				float[][] res = lateralize(x, y,  style.getDistance(), style.getLateraliteSens());
				gale= constGeneralP(res[0], res[1]);
			}
	      	double ech = 1/(graphics2d.getTransform().getScaleX());
			if ( (ic != null) || (!lib.equals("")) ) {
				// The label position is recomputed on every call, unlike the icon bounds, and
				// stored in the field etiquettePositionEcran. Later entities read it in
				// etiquetteIntersec, and the plain label draw below uses it.
				if(lib!= null && !lib.equals("")) {
					graphics2d.setFont(fontlib);
					AffineTransform matOld = graphics2d.getTransform();		
					graphics2d.setTransform(new AffineTransform());
					int libelleHeight = (int) graphics2d.getFontMetrics().getStringBounds(lib, graphics2d).getHeight();
					int libelleWidth = graphics2d.getFontMetrics().stringWidth(lib);
					graphics2d.setTransform(matOld);
					
					Point2D.Float pointTmpO=  new Point2D.Float();
					graphics2d.getTransform().transform(new Point2D.Float((int)getX()[0],(int)getY()[0]), pointTmpO);
					Point2D.Float pointTmpf=  new Point2D.Float();
					graphics2d.getTransform().transform(new Point2D.Float(getX()[getX().length-1],getY()[getX().length-1]), pointTmpf);

					// This overload passes the style, so case 10 copies the style's suiviTrace
					// setting.
					etiquettePositionEcran = calculerPositionEtiquette(graphics2d, lib, nblib, poslib, pointTmpO, pointTmpf, libelleWidth, (int) graphics2d.getFontMetrics().getStringBounds(lib, graphics2d).getHeight(), style);

					
					Point2D.Float coinHautGauche = InformationCartographiqueSingleton.getInformations().getPointInReel(etiquettePositionEcran.x, etiquettePositionEcran.y);
					Point2D.Float dimension = InformationCartographiqueSingleton.getInformations().getPointInReel(etiquettePositionEcran.x + libelleWidth, etiquettePositionEcran.y + libelleHeight);
					Point2D.Float p = InformationCartographiqueSingleton.getInformations().getPointInReel(etiquettePositionEcran.x, etiquettePositionEcran.y);
					etiquettePositionReelle = new Point((int)p.x, (int)p.y);
					etiquetteBounds = new Rectangle((int)coinHautGauche.x, (int)coinHautGauche.y, (int)(dimension.x - coinHautGauche.x), (int)(coinHautGauche.y - dimension.y));
				}
				// The icon bounds are refreshed only when the scale changed since the previous
				// call.
				if(ic!= null && ech!= echelle) {
					Point2D.Float pointTmpO=  new Point2D.Float();
					graphics2d.getTransform().transform(new Point2D.Float((int)getX()[0],(int)getY()[0]), pointTmpO);
					Point2D.Float pointTmpf=  new Point2D.Float();
					graphics2d.getTransform().transform(new Point2D.Float(getX()[getX().length-1],getY()[getX().length-1]), pointTmpf);
					
					Point positionIcone = calculerPositionIcone(graphics2d, ic, nbic, posic, pointTmpO, pointTmpf);

					Point2D.Float coinHautGauche = InformationCartographiqueSingleton.getInformations().getPointInReel(positionIcone.x, positionIcone.y);
					Point2D.Float dimension = InformationCartographiqueSingleton.getInformations().getPointInReel(positionIcone.x + ic.getWidth(null), positionIcone.y + ic.getHeight(null));
					Point2D.Float p = InformationCartographiqueSingleton.getInformations().getPointInReel(positionIcone.x, positionIcone.y);
					iconePositionReelle = new Point((int)p.x, (int)p.y);
					iconeBounds = new Rectangle((int)coinHautGauche.x, (int)coinHautGauche.y - (int)(coinHautGauche.y - dimension.y), (int)(dimension.x - coinHautGauche.x), (int)(coinHautGauche.y - dimension.y));
				}
			}
			echelle = ech;
			
			// Visibility considers the path and the cached label and icon bounds against every
			// area in aires.
			if (aAfficher(gale,aires) || (etiquetteBounds != null && aAfficher(etiquetteBounds, aires)) || (iconeBounds != null && aAfficher(iconeBounds, aires))) {
				
				// Dash and gap are both 2*(ech*trait+1) real units. With ech 0.5 and trait 4,
				// dashes and gaps are 6 units long on a 2-unit stroke.
				final float dash1[] = {(float)(2*(ech*trait + 1.)),(float)(2*(ech*trait + 1.))};
		        final BasicStroke dashed = new BasicStroke((float)(ech*(trait)),BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL, 1.0f,  dash1, 0.0f);

				// The contour takes the style's selection colour when the entity and its layer are
				// selected. It is dashed when the style asks for dotted lines; otherwise it is
				// widened by the style's selection size.
				dessineContour(gale, graphics2d, aires, estSelectionne  && estCoucheSelectionnee ? style.getCouleurSelection() : coulcont, traitContour, style.isEnPointille() ? dashed: new BasicStroke((float)ech*(traitContour + (estSelectionne  && estCoucheSelectionnee ? style.getTailleSelection() : 0)),BasicStroke.CAP_BUTT,BasicStroke.JOIN_BEVEL));

		        graphics2d.setColor(coulfond);
			    graphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		        // The main stroke always uses round caps and joins here, independently of SERPE.
		        graphics2d.setStroke(new BasicStroke((float)(trait * ech),BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
		        
		        // Dashed lines switch antialiasing off and replace the round stroke with the
		        // dashed one.
		        if (style.isEnPointille()) {
	        		graphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		        	graphics2d.setStroke(dashed);
		    	 }
		        
		        graphics2d.draw(gale);
		
		        if ((ic != null) || (!lib.equals(""))) {
		

		      		AffineTransform matOld = graphics2d.getTransform();
		      		
		      		Point2D.Float pointTmpO=  new Point2D.Float();
		      		graphics2d.getTransform().transform(new Point2D.Float(getX()[0],getY()[0]), pointTmpO);
		      		Point2D.Float pointTmpf=  new Point2D.Float();
		      		graphics2d.getTransform().transform(new Point2D.Float(getX()[getX().length-1],getY()[getX().length-1]), pointTmpf);
		      		    		
		      		graphics2d.setTransform(new AffineTransform());
		
		          	if (ic != null) {
					      
					        if (chevauchement || !iconeIntersec(geos)) {
						          	// For nbic 2, the end icon is drawn first, using the style's
						          	// end icon when it has one. The start icon, possibly replaced
						          	// by the style's start icon, is drawn afterwards.
						          	if(nbic==2) {
						          		// image de fin : icone de fin du style si elle existe
						          		if(style.getIconeFin() != null)
						          			ic = style.getIconeFin();
						          		
						          	  // nbic 1 is passed so that calculerPositionIcone returns the
						          	  // end position only.
						          	  Point positionIconeFin = calculerPositionIcone(graphics2d, ic, 1, posic, pointTmpO, pointTmpf);
		
							          graphics2d.drawImage(ic, positionIconeFin.x, positionIconeFin.y, null);
	
								      // image de debut : icone de debut du style si elle existe
						          	  if(style.getIconeDebut() != null)
						          		  ic = style.getIconeDebut();  
	
							          // nbic 0 makes calculerPositionIcone return the start
							          // position only.
							          Point positionIcone = calculerPositionIcone(graphics2d, ic, 0, posic, pointTmpO, pointTmpf);
	
							          // A selected entity gets a 2-pixel ring around its start
							          // icon, 8 pixels larger than the image.
							          if(estCoucheSelectionnee && estSelectionne) {
							        	  graphics2d.setStroke(new BasicStroke(2));
							        	  graphics2d.setColor(new Color(91, 148, 210));
							        	  graphics2d.drawOval(positionIcone.x - 2, positionIcone.y - 2, ic.getWidth(null) + 8, ic.getHeight(null) + 8);
							          }
		
							          graphics2d.drawImage(ic, positionIcone.x, positionIcone.y, null);
				          	  } else {
							        // For other nbic values the usual rule applies, and nbic 2 is
							        // excluded here, so calculerPositionIcone returns a single
							        // position.
							        Point positionIcone = calculerPositionIcone(graphics2d, ic, nbic, posic, pointTmpO, pointTmpf);
	
							        if(estCoucheSelectionnee && estSelectionne) {
							        	graphics2d.setStroke(new BasicStroke(2));
							        	graphics2d.setColor(new Color(91, 148, 210));
							        	graphics2d.drawOval(positionIcone.x - 2, positionIcone.y - 4, ic.getWidth(null) + 4, ic.getHeight(null) + 8);
							        }
	
							        graphics2d.drawImage(ic, positionIcone.x, positionIcone.y, null);
				          	  }
					        } else {
					        	graphics2d.setTransform(matOld);
					        	// Returning here also skips the label of an entity whose icon was
					        	// hidden.
					        	return;// permet de ne pas afficher les etiquettes pour l'image courante 
					        }
		          	}
			      	graphics2d.setTransform(new AffineTransform());
			        
				    if (lib != null && lib!= "" && !lib.equals("")) {
				    	if (chevauchement || !etiquetteIntersec(geos, lib, tabEtiquettes)) {
							// The label is drawn on g2d, a separate surface from the line, while
							// font metrics are read from graphics2d, which still holds fontlib.
							g2d.setFont(fontlib);
							g2d.setColor(colorlib);

							int libelleHeight = (int) graphics2d.getFontMetrics().getStringBounds(lib, graphics2d).getHeight();
							int libelleWidth = graphics2d.getFontMetrics().stringWidth(lib);
							
			    	    	// A following label is used only when the style asks for it and a
			    	    	// half-length segment exists; otherwise the plain horizontal label is
			    	    	// drawn.
			    	    	Point2D.Float[] pMoitie = style.isSuiviTrace() ? calculerPointsMoities() : null;
			    	    	if(pMoitie != null && pMoitie[0] != null) {
								// The map transform is briefly restored to convert the two
								// half-length vertices to pixels, then reset, because
								// dessinerTexteLigne expects device coordinates.
								graphics2d.setTransform(matOld);
			    	    		Point2D.Float p1 = new Point2D.Float();
			    	    		graphics2d.getTransform().transform(new Point2D.Float((int)pMoitie[0].getX(),(int)pMoitie[0].getY()), p1);
			    	    		Point2D.Float p2 = new Point2D.Float();
			    	    		graphics2d.getTransform().transform(new Point2D.Float((int)pMoitie[1].getX(),(int)pMoitie[1].getY()), p2);
				    	    	
			    	    		graphics2d.setTransform(new AffineTransform());
				            	
			    	    		logger.debug("[EntGEoL][dessineEnt]p1:" + pointTmpO + ", p11:" + p1);
				    	    	
				    	    	dessinerTexteLigne(g2d, p1, p2, lib,libelleWidth, libelleHeight);
			    	    	} else {
				    	    	// A framed label gets a rounded box in the first colour of
				    	    	// getFontColorEncadre, sized from the measured text.
				    	    	if(style.aFontEncadre()){
				    	    			g2d.setColor(style.getFontColorEncadre()[0]);
				    	    		g2d.fillRoundRect(etiquettePositionEcran.x-1, etiquettePositionEcran.y  - libelleHeight + 2, libelleWidth +2, libelleHeight, 2, 2);
				    	    	}
								// The text itself is drawn in black at the stored
								// etiquettePositionEcran, after the box.
								g2d.setColor(Color.black);
								g2d.drawString(lib, etiquettePositionEcran.x, etiquettePositionEcran.y);
				    	    	
			    	    	}

					    } else {
				        	graphics2d.setTransform(matOld);
				    		return;
				    	}
				    		
				    }
			    	// Restores the map transform on the normal exit path.
			    	graphics2d.setTransform(matOld);

		        } 
		  }
		}
	}
	
	//calcul les moities des longueurs de la ligne et retourne les deux segments avant et arre de la moitié, soit deux points
	//donc 4 coordonne x, y
	private Point2D.Float[] calculerPointsMoities() {
		// The cached length is filled on first use; the comparison below needs the real total.
		if(longueur== Double.MAX_VALUE)
			longueur = calculLongueur(this);
		logger.debug("[EntGeoL][calculerPointsMoities] - lg: " + longueur);
		Point2D.Float[] points = new Point2D.Float[2];
		float[] x = getX();
		float[] y = getY();
		double distanceTotal = 0;
		// Lengths accumulate until they pass half the total. For (0,0),(10,0),(10,30), the total
		// is 40 and the sum first exceeds 20 on the second segment, so the result is (10,0) and
		// (10,30), truncated to int.
		for(int i=0;i<x.length-1;i++){
			distanceTotal += UnPoint.distance(x[i], y[i], x[i+1], y[i+1]);
			if(distanceTotal>longueur/2){
				points[0] = new Point2D.Float((int)x[i],(int)y[i]);
				points[1] = new Point2D.Float((int)x[i+1],(int)y[i+1]);	
				logger.debug("[EntGeoL][calculerPointsMoities] - i: " + i);
				return points;
			}
		}
		// When no segment passes half the total, for example on a zero-length line, both entries
		// stay null; callers check points[0].
		return points;
	}


	/**
	 * Each element of aires must be a Rectangle2D.Float, or the cast throws. An empty vector means
	 * nothing is visible.
	 */
	public boolean aAfficher(GeneralPath gale, Vector aires) {
	  int size=aires.size();
	  for (int i=0; i<size;i++) {
	      if (gale.intersects((Rectangle2D.Float)aires.get(i))) {
	        return true;
	      }
	    }
		return false;
	  }

	
	@Override
	public boolean aAfficher(Rectangle2D aire) {
	    GeneralPath path = constGeneralP(x, y);
	    // Broad test: the area counts when it crosses or lies inside the path, contains the first
	    // vertex, or meets or contains the path's bounding box, so some nearby areas also qualify.
	    return path.intersects(aire) || path.contains(aire )|| aire.contains(x[0], y[0]) || aire.intersects(path.getBounds2D()) || aire.contains(path.getBounds2D());
	}

  	/**
  	 * The caller supplies the full stroke, so width, dashes and caps come from it. This method
  	 * only sets the colour and antialiasing.
  	 */
  	public final void dessineContour(GeneralPath gale, Graphics2D mode, Vector aires,Color coulcont, int traiContour, Stroke stroke) {
    if (visible) {

	    if (aAfficher(gale,aires)){
 	       double ech = 1/(mode.getTransform().getScaleX());
	      mode.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	      mode.setColor(coulcont);
	      mode.setStroke(stroke);
	      mode.draw(gale);
	    }
    }
  }


  @Override
  public void dessine(Graphics2D mode,Vector aires,Color coulfond,Color coulcont,int trait, int traitContour, Image ic, int nbic,int posic,
                      String lib,int nblib,int poslib,Font fontlib,Color colorlib) {
		if (visible) {
			GeneralPath gale= constGeneralP(x, y);
			
			// Same drawing as the single-rectangle overload without collision checks, but visible
			// when the path meets any area in aires.
			if (aAfficher(gale,aires)) {
		      	double ech = 1/(mode.getTransform().getScaleX());
			    mode.setColor(coulfond);
			    mode.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		        if (SERPE)
		        	mode.setStroke(new BasicStroke((float)(trait * ech),BasicStroke.CAP_ROUND,BasicStroke.JOIN_ROUND));
		        else
		        	mode.setStroke(new BasicStroke((float)(trait * ech),BasicStroke.CAP_SQUARE,BasicStroke.JOIN_BEVEL));
		        mode.draw(gale);
		
		        // Icons and labels are both placed in pixels under the identity transform, using
		        // the same nbic/nblib rules and position tables.
		        if ( (ic != null) || (lib != "") ) {
		
		
		      		AffineTransform matOld = mode.getTransform();
		      		
		      		Point2D.Float pointTmpO=  new Point2D.Float();
		      		mode.getTransform().transform(new Point2D.Float(getX()[0],getY()[0]), pointTmpO);
		      		Point2D.Float pointTmpf=  new Point2D.Float();
		      		mode.getTransform().transform(new Point2D.Float(getX()[getX().length-1],getY()[getX().length-1]), pointTmpf);
		      		    		
		      		mode.setTransform(new AffineTransform());
		      	
		          	if (ic != null) {
			          if ( (nbic < 1) || (nbic > 1)) {
				          switch (posic) {
				            case 0: mode.drawImage(ic, (int) (pointTmpO.x - ic.getWidth(null) / 2.),
				            					   (int) (pointTmpO.y - ic.getHeight(null) / 2.), null);
				            break;
					        case 1: mode.drawImage(ic, (int) (pointTmpO.x - ic.getWidth(null) / 2.),
		            					   	   (int) (pointTmpO.y - ic.getHeight(null) - 3.), null);
					        break;
					        case 2: mode.drawImage(ic, (int) (pointTmpO.x + 3.),
					            					   (int) (pointTmpO.y - ic.getHeight(null) - 3.), null);
					        break;
					        case 3: mode.drawImage(ic, (int) (pointTmpO.x + 3.),
			     					   		       (int) (pointTmpO.y - ic.getHeight(null) / 2.), null);
					        break;
					        case 4: mode.drawImage(ic, (int) (pointTmpO.x + 3.),
		    					                       (int) (pointTmpO.y + 3.), null);
					        break;
					        case 5: mode.drawImage(ic, (int) (pointTmpO.x - ic.getWidth(null) / 2.),
					        					       (int) (pointTmpO.y + 3.), null);
					        break;
					        case 6: mode.drawImage(ic, (int) (pointTmpO.x - ic.getWidth(null) - 3.),
					        					       (int) (pointTmpO.y + 3.), null);
					        break;
					        case 7: mode.drawImage(ic, (int) (pointTmpO.x - ic.getWidth(null) - 3.),
					        						    (int) (pointTmpO.y - ic.getHeight(null) / 2.), null);
					        break;
					        case 8: mode.drawImage(ic, (int) (pointTmpO.x - ic.getWidth(null) - 3.),
			     					   			   (int) (pointTmpO.y - ic.getHeight(null) - 3.), null);
					        break;
					        default: mode.drawImage(ic, (int) (pointTmpO.x - ic.getWidth(null) / 2.),
					            						(int) (pointTmpO.y - ic.getHeight(null) / 2.), null);
				          }
				        }
				        if ((nbic > 0) && (nbic < 3)) {
				          switch (posic) {
				            case 0: mode.drawImage(ic, (int) (pointTmpf.x - ic.getWidth(null) / 2.),
				         		  					   (int) (pointTmpf.y - ic.getHeight(null) / 2.), null);
				            break;
					        case 1: mode.drawImage(ic, (int) (pointTmpf.x - ic.getWidth(null) / 2.),
			            					   	   (int) (pointTmpf.y - ic.getHeight(null) - 3.), null);
					        break;
					        case 2: mode.drawImage(ic, (int) (pointTmpf.x + 3.),
			           						   	   (int) (pointTmpf.y - ic.getHeight(null) - 3.), null);
					        break;
					        case 3: mode.drawImage(ic, (int) (pointTmpf.x + 3.),
		     					   		       (int) (pointTmpf.y - ic.getHeight(null) / 2.), null);
					        break;
					        case 4: mode.drawImage(ic, (int) (pointTmpf.x + 3.),
	    					                       (int) (pointTmpf.y + 3.), null);
					        break;
					        case 5: mode.drawImage(ic, (int) (pointTmpf.x - ic.getWidth(null) / 2.),
					        					       (int) (pointTmpf.y + 3.), null);
					        break;
					        case 6: mode.drawImage(ic, (int) (pointTmpf.x - ic.getWidth(null) - 3.),
					        					       (int) (pointTmpf.y + 3.), null);
					        break;
					        case 7: mode.drawImage(ic, (int) (pointTmpf.x - ic.getWidth(null) - 3.),
					        						    (int) (pointTmpf.y - ic.getHeight(null) / 2.), null);
					        break;
					        case 8: mode.drawImage(ic, (int) (pointTmpf.x - ic.getWidth(null) - 3.),
					     					   			   (int) (pointTmpf.y - ic.getHeight(null) - 3.), null);
					        break;
				     		default: mode.drawImage(ic, (int) (pointTmpf.x - ic.getWidth(null) / 2.),
							 					(int) (pointTmpf.y - ic.getHeight(null) / 2.), null);
				          }
				        }
		          	} 
			      	if (lib != "") {
				        mode.setFont(fontlib);
				        mode.setColor(colorlib);
				        int l = mode.getFontMetrics().stringWidth(lib);
				        int h = (int)mode.getFontMetrics().getStringBounds(lib, mode).getHeight();
				        if ((nblib < 1) || (nblib > 1)) {
				          switch (poslib) {
				            case 0: mode.drawString(lib, (int)(pointTmpO.x - l / 2.), (int)(pointTmpO.y + h / 2.));
				              break;
				            case 1: mode.drawString(lib, (int)(pointTmpO.x - l / 2.), (int) (pointTmpO.y - 3.));
				              break;
				            case 2: mode.drawString(lib, (int) (pointTmpO.x + 3.), (int) (pointTmpO.y - 3.));
			              break;
				            case 3: mode.drawString(lib, (int) (pointTmpO.x + 3.), (int)(pointTmpO.y + h / 2.));
				              break;
				            case 4: mode.drawString(lib, (int)(pointTmpO.x + 3.), (int) (pointTmpO.y + h));
				              break;
				            case 5: mode.drawString(lib, (int)(pointTmpO.x - l / 2.), (int) (pointTmpO.y + h));
				              break;
				            case 6: mode.drawString(lib, (int) (pointTmpO.x - l - 3.), (int) (pointTmpO.y + h));
				              break;
				            case 7: mode.drawString(lib, (int) (pointTmpO.x - l - 3.), (int)(pointTmpO.y + h / 2.));
				              break;
				            case 8: mode.drawString(lib, (int) (pointTmpO.x - l - 3.), (int) (pointTmpO.y - 3.));
				            break;
				            default: mode.drawString(lib, (int) (pointTmpO.x - l / 2.), (int)(pointTmpO.y + h / 2.));
				          }
				        }
				        if ((nblib > 0) && (nblib < 3)) {
				          switch (poslib) {
						  case 0: mode.drawString(lib, (int) (pointTmpf.x - l / 2.), (int) (pointTmpf.y + h / 2.));
				              break;
				            case 1: mode.drawString(lib, (int) (pointTmpf.x - l / 2.), (int) (pointTmpf.y - 3.));
				              break;
				            case 2: mode.drawString(lib, (int) (pointTmpf.x + 3.), (int) (pointTmpf.y - 3.));
				              break;
				            case 3: mode.drawString(lib, (int) (pointTmpf.x + 3.), (int) (pointTmpf.y + h / 2.));
				              break;
				            case 4: mode.drawString(lib, (int) (pointTmpf.x + 3.), (int) (pointTmpf.y + h));
				              break;
				            case 5: mode.drawString(lib, (int) (pointTmpf.x - l / 2.), (int) (pointTmpf.y + h));
				              break;
				            case 6: mode.drawString(lib, (int) (pointTmpf.x - l - 3.), (int) (pointTmpf.y + h));
				              break;
				            case 7: mode.drawString(lib, (int) (pointTmpf.x - l - 3.), (int) (pointTmpf.y + h / 2.));
				              break;
				            case 8: mode.drawString(lib, (int) (pointTmpf.x - l - 3.), (int) (pointTmpf.y - 3.));
				              break;
				            default: mode.drawString(lib, (int) (pointTmpf.x - l / 2.), (int) (pointTmpf.y + h / 2.));
				          }
				        }
				      }
			      // Restores the map transform after icons and labels.
			      mode.setTransform(matOld);
		        } 
		  }
		}
	}
	
	/**
	 * Reports whether this label conflicts with a label already placed by an entity earlier in
	 * tabEnt. The scan stops at the entry for which memeEntite is true.
	 */
	private boolean etiquetteIntersec(EntGeo[] tabEnt, String libelle, String[] tabLibelle) {
		boolean ret = false;
		for(int i=0;!memeEntite(tabEnt[i]);i++) {
			// The else below belongs to the inner if. So when the other entity has a screen
			// position but a different or empty label, the bounds are compared instead of the
			// distance.
			if(tabEnt[i].etiquettePositionEcran != null) 
			if(tabLibelle[i] != null  && tabEnt[i].etiquettePositionEcran != null && tabLibelle[i].equals(libelle) && !tabLibelle[i].equals("")){
				// Identical labels conflict when their screen positions are less than 150 pixels
				// apart: positions (100,100) and (200,180) are about 128 pixels apart, so the
				// second label is suppressed.
				if(Math.sqrt((etiquettePositionEcran.x - tabEnt[i].etiquettePositionEcran.x) * (etiquettePositionEcran.x - tabEnt[i].etiquettePositionEcran.x) + 
		       	(etiquettePositionEcran.y - tabEnt[i].etiquettePositionEcran.y) * (etiquettePositionEcran.y - tabEnt[i].etiquettePositionEcran.y))<150) {
						ret = true;
						break;
				}
			} else {
				// Different labels conflict only when their cached real-coordinate bounds
				// intersect.
				if((tabEnt[i].etiquetteBounds) != null && this.etiquetteBounds.intersects(tabEnt[i].etiquetteBounds)) {
					ret = true;
					break;
				}
			}
		}
		
		return ret;
	}

	
 /**
  * Reports whether this icon's cached bounds overlap the cached bounds of a visible entity earlier
  * in tabEnt; the scan stops at this entity, and an empty array gives false.
  */
 private boolean iconeIntersec(EntGeo[] tabEnt) {
		boolean ret = false;

		for(int i=0;i<tabEnt.length;i++) {
			if(memeEntite(tabEnt[i]) ) {
				break;
				
			}
			
			if(!memeEntite(tabEnt[i]) && tabEnt[i].visible && tabEnt[i].iconeBounds != null) {
				if(iconeBounds.intersects(tabEnt[i].iconeBounds) || tabEnt[i].iconeBounds.intersects(iconeBounds)) {
					ret= true; break;
				}
			}
		}
		return ret;
	}
	

	  @Override
	  public boolean aAfficher(Vector aires) {

		// Rebuilds the path from the stored vertices and applies the multi-area test.
		return aAfficher(constGeneralP(x,y), aires);
	}
	  
	  @Override
	  public void dessineDecalage(Graphics2D mode,Graphics2D g2d, Vector aires,Color coulfond, Color coulcont, int trait, int traitContour, boolean chevauchement, Image ic,int nbic,int posic,
				  String lib,int nblib,int poslib,Font fontlib,Color colorlib,String[] tabEtiquettes,EntGeo[] geos, int decalageX, int decalgeY) {
		  
		}


	@Override
	public void dessine(Graphics2D mode,Graphics2D g2d, Vector aires,Color coulfond, Color coulcont, int trait, int traitContour, boolean chevauchement, Image ic,int nbic,int posic,
			  String lib,int nblib,int poslib,Font fontlib,Color coullib,String[] tabEtiquettes,EntGeo[] geos, TextureImage texture) {
		// The texture argument is dropped and drawing goes through the default-style overload.
		dessine(mode, g2d, aires, coulfond, coulcont, trait, traitContour, chevauchement, ic, nbic, posic, lib, nblib, poslib, fontlib, coullib, tabEtiquettes, geos);
	}

	@Override
	public Rectangle getBounds() {
		// These are the bounds of the chord geo, so bends of the polyline that stick out of it are
		// not included.
		return geo.getBounds(); 
	}
	
	/**
	 * Sums the Euclidean segment lengths of ent's vertices: (0,0),(3,4),(3,10) gives 5+6 = 11.
	 */
	private double calculLongueur(EntGeo ent) {
		float[] x = ent.getX();
		float[] y = ent.getY();
		double distanceTotal = 0;
		for(int i=0;i<x.length-1;i++){
			distanceTotal += UnPoint.distance(x[i], y[i], x[i+1], y[i+1]);
		}
		return distanceTotal;
	}

	/**
	 * Returns the start vertex of the segment on which the running length first exceeds half of
	 * ent.longueur, truncated to int. ent.longueur must be computed first; with the sentinel value
	 * no segment exceeds half and null is returned.
	 */
	private Point calculMoitie(EntGeoL ent) {
		float[] x = ent.getX();
		float[] y = ent.getY();
		double distanceTotal = 0;
		for(int i=0;i<x.length-1;i++){
			distanceTotal += UnPoint.distance(x[i], y[i], x[i+1], y[i+1]);
			if(distanceTotal>ent.longueur/2){
				return new Point((int)x[i],(int)y[i]);
			}
		}
		return null;
	}

	@Override
	public Shape getShape() {
		// Returns the chord rather than the full polyline.
		return geo;		
	}
	
	@Override
	public boolean contient(Shape l) {
		return false;
	}
	
    /**
     * Builds a copy of the line shifted sideways by distance. The perpendicular at each vertex is
     * estimated from the chord between the points distance before and after it along the line;
     * sens 0 keeps the vertices, and the sign of sens picks the side.
     */
    public float[][] lateralize (float [] x, float [] y, double distance, int sens){
    	float[] point = new float[2];
    	float[] pointp = new float[2];
    	float[] point1 = new float[2];
    	float[] point2 = new float[2];
    	UnPoint resultatp1 = null;
    	UnPoint resultatp2 = null;
    	float[][] resultat = new float[2][];
		resultat[0] = new float[x.length];
		resultat[1] = new float[y.length];
    	double llpoint;
    	// The total length converts between real distances along the line and the 0..1 fractions
    	// used by line_locate_point and line_interpolate_point.
    	double longueur = calculLongueur(x, y);
    	double sensp ;
    	for(int i=0;i< x.length;i++){
    		point[0]= x[i];
    		point[1]= y[i];
    		// llpoint is the vertex's position along the line as a fraction of the total length,
    		// from its first occurrence in the vertex list.
    		llpoint = line_locate_point(x, y, point, longueur);
    		pointp = line_interpolate_point( x, y, llpoint);
    		// points P1 et P2 situes a 'distance' de part et d'autre du point P sur la ligne
    		if(llpoint*longueur-distance <0)
    			point1 = line_interpolate_point(x, y, 0);
    		else {
    			// Neighbours closer than distance to an end are clamped to that end. On
    			// (0,0)-(10,0) with distance 5, the vertex (10,0) gets point1 (5,0) and point2
    			// (10,0).
    			point1 = line_interpolate_point(x, y, (llpoint*longueur-distance)/longueur);
    		}
    		if(llpoint*longueur+distance > longueur)
    			point2 = line_interpolate_point(x, y, 1);

    		else
    			point2 = line_interpolate_point(x, y, (llpoint*longueur+distance)/longueur);
    		
    		// sens 0 copies the vertex unchanged.
    		if(sens!=0)
    			if(point1[0]== point2[0]){ // verticale
    				// For a vertical chord the vertex moves horizontally by distance; the
    				// direction depends on whether the line goes up or down and on the sign of
    				// sens.
    				resultatp1 = new UnPoint(pointp[0]-(point2[1] > point1[1] ? -sens : sens)*distance, pointp[1]);
    			}
    			else
    		    {
    				// sensp combines the chord's x direction with -sens. For (5,0) to (10,0) with
    				// sens 1, sensp is -1, the angle is pi/2, and the vertex (10,0) moves to
    				// (10,-5), so sens 1 shifts a left-to-right line toward lower y.
    				sensp = (x(point2)-x(point1))/Math.abs(x(point2)-x(point1))*-sens;
    				resultatp1 = new UnPoint(x(pointp)+sensp*distance*Math.cos(Math.PI/2-Math.atan( (y(point2)-y(point1))/(x(point1)-x(point2)))),
    						y(pointp)+sensp*distance*Math.sin(Math.PI/2-Math.atan( (y(point2)-y(point1))/(x(point1)-x(point2)))));
    			}
    		else
    			resultatp1 = new UnPoint(point[0], point[1]);
    		
    		// The first shifted point is held back and written at i 1 together with the second;
    		// the constructor guarantees at least two vertices, so both slots get filled.
    		if(i==0)
    			resultatp2 = resultatp1;
    		else if( i==1){
    			resultat[0][0] = resultatp2.x;
    			resultat[1][0] = resultatp2.y;
    			resultat[0][1] = resultatp1.x;
    			resultat[1][1] = resultatp1.y;
    		}else{
    			
    			resultat[0][i] = resultatp1.x;
    			resultat[1][i] = resultatp1.y;
    		}
    		
    		
    	}
    	
		return resultat;		
	}
    
    private float x(float[] point) {
		return point[0];
	}

	private float y(float[] point) {
		return point[1];
	}

	/**
	 * Returns the point at fraction llpoint of the total length along the polyline; 0 and 1 return
	 * the end vertices exactly.
	 */
	private float[] line_interpolate_point(float[] x, float[] y, double llpoint) {
    	double longueur = calculLongueur(x, y);
    	float[] resultat=new float[2];
    	if(llpoint == 0){
    		resultat[0] = x[0];
    		resultat[1] = y[0];
    	}
    	else if(llpoint == 1){
    		resultat[0] = x[x.length-1];
    		resultat[1] = y[x.length-1];
    	}
    	else{
    		double distance;
    		double longueurEnCours = 0;
	    	for(int i=0;i<x.length-1;i++){
	    		distance = UnPoint.distance(x[i], y[i], x[i+1], y[i+1]);	    		
	    		// The first segment whose end passes the target fraction holds the point.
	    		if((longueurEnCours+distance)/longueur > llpoint) {
	    			if((llpoint*longueur- longueurEnCours)>0){
	    				Droite d = new Droite(x[i], y[i], x[i+1], y[i+1]);
	    				// The point is found as the intersection of the segment's line with two
	    				// circles: one around the segment start with the remaining distance, one
	    				// around the segment end with the leftover distance. The code treats each
	    				// result as two entries that may be null.
	    				Point2D.Double[] p = d.intersection(new Circle(new Point2D.Double(x[i], y[i]), llpoint*longueur- longueurEnCours));
	    				Point2D.Double[] p2 = d.intersection(new Circle(new Point2D.Double(x[i+1], y[i+1]), longueurEnCours+distance-llpoint*longueur));
						// The point shared by both circle results, compared after int truncation,
						// is kept. On (0,0)-(10,0) with target 4, the start circle gives (4,0) and
						// (-4,0), the end circle gives (4,0) and (16,0), so (4,0) is returned.
						if(p2[0]!= null && (p[0] != null) && ((int)p2[0].x== (int)p[0].x && (int)p2[0].y == (int)p[0].y)){
							resultat[0] = (float)p[0].x;
			    			resultat[1] = (float)p[0].y;
						}
			    		else if((p2[1]!= null) && (p[1] != null)&&((int)p2[1].x== (int)p[1].x && (int)p2[1].y == (int)p[1].y)){
			    			resultat[0] = (float)p[1].x;
			    			resultat[1] = (float)p[1].y;
			    		}
			    		else if( (p2[1]!= null) && (p[0] != null) && ((int)p2[1].x== (int)p[0].x && (int)p2[1].y == (int)p[0].y)){
			    			resultat[0] = (float)p[0].x;
			    			resultat[1] = (float)p[0].y;
			    		}
						else if((p2[0]!= null) && (p[1] != null)&&((int)p2[0].x== (int)p[1].x && (int)p2[0].y == (int)p[1].y)){
			    			resultat[0] = (float)p[1].x;
			    			resultat[1] = (float)p[1].y;
			    		}
						else{
			    			// When no pair of intersections agrees, the segment's start vertex is
			    			// used.
			    			resultat[0] = x[i];
			    			resultat[1] = y[i];
			    		}
	    				break;
	    			}
	    			else if((llpoint*longueur- longueurEnCours)==0){
	    				// A target that lands exactly on the segment start returns that vertex.
	    				resultat[0] = x[i];
		    			resultat[1] = y[i];
		    			break;
	    			}else{
	    			    resultat[0] = x[i];
	    			    resultat[1] = y[i];
	    			    break;
	    			   
	    			}
	    				
	    		}
	    		else
	    			longueurEnCours = longueurEnCours + distance;
	    	}
    	}
    	return resultat;
	}

	/**
	 * Returns the cumulative length up to the first vertex equal to point, divided by longueur. A
	 * point that matches no vertex, and the last vertex itself, give the full length, i.e. 1.
	 */
	private double line_locate_point(float[] x, float[] y, float[] point, double longueur) {

    	double distanceEnCours = 0;
    	for(int i=0;i<x.length-1;i++){
    		// Exact float comparison: only a vertex taken from the same arrays matches.
    		if(point[0] == x[i] && point[1] == y[i])
    			break;
    		double distance = UnPoint.distance(x[i], y[i], x[i+1], y[i+1]);
    		distanceEnCours += distance;
    	}
    	return distanceEnCours/longueur;
	}
	
	
	/**
	 * Same segment-length sum as calculLongueur(EntGeo), applied to arbitrary arrays such as the
	 * ones lateralize works on.
	 */
	private double calculLongueur(float[] x, float[] y) {
		double distanceTotal = 0;
		for(int i=0;i<x.length-1;i++){
			distanceTotal += UnPoint.distance(x[i], y[i], x[i+1], y[i+1]);
		}
		return distanceTotal;
	}


}
