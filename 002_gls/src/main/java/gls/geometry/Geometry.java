package gls.geometry;

import symelin.Couche;
import symelin.Enregistrement;
import symelin.IFichierCont;

import gls.localisation.InfoTroncon;
import gls.localisation.LocalisationInfo;
import gls.localisation.tri.Tri;
import gls.outils.GLS;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Vector;

import org.postgis.LineString;
import org.postgis.MultiLineString;
import org.postgis.PGgeometry;
import org.postgis.Point;

/**
 * Static helpers for polylines held as parallel X and Y float arrays, as "x;y:x;y" strings, as
 * GeoPoint or Point2D vectors, and as PostGIS geometries.
 */
public class Geometry {
	
	/**
	 * Text format shared by the writers and parsers below. Coordinates are joined by ";" and
	 * points by ":", as in "1.0;2.0:3.0;4.0".
	 */
	public static final String SEPARATEUR_COORDONNEES =  ";";
	public static final String SEPARATEUR_POINTS =  ":";
	
	/**
	 * 
	 * @param _x1
	 * @param _y1
	 * @param _x2
	 * @param _y2
	 * @return
	 */
	public static final double distance(float _x1, float _y1, float _x2, float _y2) {
		 Point2D.Float p1 = new Point2D.Float();
		 p1.x = _x1;
		 p1.y = _y1;		 
		 return p1.distance(_x2, _y2);		
	 }
	
	/**
	 * 
	 * @param degrees
	 * @return
	 */
	public static double toRadians(double degrees) {
		return (degrees * Math.PI) / 180;
	}
	
	/**
	 * 
	 * @param hauteur
	 * @param largeur
	 * @param hauteurMax
	 * @param largeurMax
	 * @return
	 */
	public static double getEchelle(int hauteur, int largeur, int hauteurMax, int largeurMax) {
		// Returns the larger of the two ratios, so dividing both sizes by it fits them within the
		// maximums. For 200 high by 100 wide against 100 by 100, the result is 2. A zero maximum
		// gives Infinity or NaN, not an exception.
		double scaleX = (double) largeur / (double) largeurMax;
	   double scaleY = (double) hauteur / (double) hauteurMax;
	   return Math.max(scaleX,scaleY);
	}
	
	/**
	 * 
	 * @param hauteur
	 * @param largeur
	 * @param hauteurMax
	 * @param largeurMax
	 * @return
	 */
	public static double getEchelle(double hauteur, double largeur, double hauteurMax, double largeurMax) {
		 double scaleX = largeur / largeurMax;
	     double scaleY = hauteur / hauteurMax;
	     return Math.max(scaleX,scaleY);
	}
	
	/**
	 * 
	 * @param lat1
	 * @param lng1
	 * @param lat2
	 * @param lng2
	 * @return
	 */
	public static double distanceLL(double lat1, double lng1, double lat2, double lng2) {
		// Haversine great-circle distance on a sphere of radius 6,378,000 m. The inputs are in
		// degrees and the result is in metres.
		double earthRadius = 6378000.00;
	    double dLat = toRadians(lat2-lat1);
	    double dLng = toRadians(lng2-lng1);
	    double  a = Math.sin(dLat/2) * Math.sin(dLat/2) +
	    	        Math.cos(toRadians(lat1)) * Math.cos(toRadians(lat2)) *
	    	        Math.sin(dLng/2) * Math.sin(dLng/2);
	    double  c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
	    return earthRadius * c;
	    }
	
	/**
	 * 
	 * @param couche
	 * @param enregistrement
	 * @return
	 */
	public static int calculerLongueur(Couche couche, Enregistrement enregistrement) {
		return calculerLongueur(couche.getCont().getX(enregistrement.getNum()), couche.getCont().getY(enregistrement.getNum()));
	}
	
	/**
	 * 
	 * @param points
	 * @return
	 */
	public static int calculerLongueur(Vector<GeoPoint> points) {
		// distance is an int, so each += truncates after every segment. Segments of 1.6 and 1.6
		// add up to 2, not 3.2.
		int distance = 0;
		if(!GLS.estVide(points)) {
			for(int i = 0; i < points.size() - 1; i++) {
				distance += points.get(i).distance(points.get(i+1));
			}
			return distance;
		}
		return distance; 
	}
	
	/**
	 * 
	 * @param listeX
	 * @param listeY
	 * @return
	 */
	public static int calculerLongueur(float[] listeX, float[] listeY) {
		int distance = 0;
		// Same per-step int truncation as above. listeY must be at least as long as listeX.
		for(int i = 0; i < listeX.length - 1; i++) {
			distance += distance(listeX[i],listeY[i], listeX[i+1], listeY[i+1]);
		}
		return distance; 
	}
	
	/**
	 * 
	 * @param listeX
	 * @param listeY
	 * @return
	 */
	public static int calculerLongueurLL(float[] listeX, float[] listeY) {
		// listeX holds longitudes and listeY latitudes. Each segment, in metres, is truncated to an
		// int before it is added.
		int distance = 0;
		for(int i = 0; i < listeX.length - 1; i++) {
			distance += distanceLL(listeY[i],listeX[i], listeY[i+1], listeX[i+1]);
		}
		return distance; 
	}
	
	/**
	 * 
	 * @param cont
	 * @param enregistrement
	 * @return
	 */
	public static Point2D.Double getCoordonneesEnregistrement(IFichierCont cont, Enregistrement enregistrement) {
		// Only the first vertex of the record is returned.
		if(enregistrement != null && cont != null) {
			float[] listeX = cont.getX(enregistrement.getNum());
			float[] listeY = cont.getY(enregistrement.getNum());
			return new Point2D.Double(listeX[0], listeY[0]);
		}
		return null; 
	}
	
	/**
	 * 
	 * @param cont
	 * @param enregistrement
	 * @return
	 */
	public static double[] getCoordonneesEnregistrementDouble(IFichierCont cont, Enregistrement enregistrement) {
		if(enregistrement != null && cont != null) {
			float[] listeX = cont.getX(enregistrement.getNum());
			float[] listeY = cont.getY(enregistrement.getNum());
			double[] point = new double[2];
			point[0] = listeX[0];
			point[1] = listeY[0];
			return point;
		}
		return null; 
	}
	
	/**
	 * 
	 * @param cont
	 * @param enregistrement
	 * @return
	 */
	public static float[][] getListeCoordonneesEnregistrement(IFichierCont cont, Enregistrement enregistrement) {
		if(enregistrement != null && cont != null) {
			float[] listeX = cont.getX(enregistrement.getNum());
			float[] listeY = cont.getY(enregistrement.getNum());
			float[][] points = new float[2][];
			points[0] = listeX;
			points[1] = listeY;
			return points;
		}
		return null; 
	}
	
	/**
	 * 
	 * @param ligneUtm
	 * @return
	 */
	public static float[][] toLL(float[][] ligneUtm) {
		float[][] ligneLL = null;
		if(ligneUtm != null) {
			// ligneUtm[1] must be at least as long as ligneUtm[0].
			float[] listeX = new float[ligneUtm[0].length];
			float[] listeY = new float[ligneUtm[1].length];
			ligneLL = new float[2][];
			for(int i = 0; i < listeX.length; i++) {
				GeoPoint p = (new GeoPoint(ligneUtm[0][i], ligneUtm[1][i])).toLL();
				listeX[i] = (float) p.getX();
				listeY[i] = (float) p.getY();
			}
			ligneLL[0] = listeX;
			ligneLL[1] = listeY;
			return ligneLL;
		}
		return ligneLL;
	}
	
	/**
	 * 
	 * @param coordonnees
	 * @return
	 */
	public static String[] getFloatToString(float[][][] coordonnees) {
		if(coordonnees != null && coordonnees.length > 0) {
			String[] coord = new String[coordonnees.length];
			try {
				for(int ii = 0; ii < coordonnees.length; ii++) {
					StringBuffer sb = new StringBuffer();
					int taille = coordonnees[ii][0].length;
					if(taille > 0) {
						// The last point is written without a trailing separator. Any exception
						// leaves the text built so far.
						for(int i = 0; i < taille - 1; i++) {
							sb.append(coordonnees[ii][0][i]);
							sb.append(SEPARATEUR_COORDONNEES);
							sb.append(coordonnees[ii][1][i]);
							sb.append(SEPARATEUR_POINTS);
						}
						sb.append(coordonnees[ii][0][taille - 1]);
						sb.append(SEPARATEUR_COORDONNEES);
						sb.append(coordonnees[ii][1][taille - 1]);
					}
					coord[ii]= sb.toString();
				}
				return coord;
			}catch (Exception e) {
			}
			return coord;
		}
		return null;
	}
	
	/**
	 * Méthode getFloatToString.
	 * @param float[][] : coordonnees
	 * @return String 
	 */
	public static String getFloatToString(float[][] coordonnees) {
		if(coordonnees != null) {
			StringBuffer sb = new StringBuffer();
			try {
				int taille = coordonnees[0].length;
				if(taille > 0) {
					for(int i = 0; i < taille - 1; i++) {
						sb.append(coordonnees[0][i]);
						sb.append(SEPARATEUR_COORDONNEES);
						sb.append(coordonnees[1][i]);
						sb.append(SEPARATEUR_POINTS);
					}
					sb.append(coordonnees[0][taille - 1]);
					sb.append(SEPARATEUR_COORDONNEES);
					sb.append(coordonnees[1][taille - 1]);
				}
			}catch (Exception e) {
			}
			return sb.toString();
		}
		return "";
	}
	
	/**
	 * Méthode getFloatToString.
	 * @param float[] : x
	 * @param float[] : y
	 * @return String
	 */
	public static String getFloatToString(float[] x, float[] y) {
		if(x != null && y != null && x.length == y.length) {
			StringBuffer sb = new StringBuffer();
			try {
				int taille = x.length;
				if(taille > 0) {
					for(int i = 0; i < taille - 1; i++) {
						// This form uses a space between coordinates and a comma between points,
						// unlike the ";" and ":" format.
						sb.append(x[i]);
						sb.append(" ");
						sb.append(y[i]);
						sb.append(",");
					}
					sb.append(x[taille - 1]);
					sb.append(" ");
					sb.append(y[taille - 1]);
				}
			} catch (Exception e) {
			}
			return sb.toString();
		}
		return "";
	}
	
	/**
	 * Méthode getFloatToStringUTM.
	 * @param float[] : x
	 * @param float[] : y
	 * @return String
	 */
	public static String getFloatToStringUTM(float[] x, float[] y) {
		if(x != null && y != null && x.length == y.length) {
			StringBuffer sb = new StringBuffer();
			try {
				int taille = x.length;
				if(taille > 0) {
					for(int i = 0; i < taille - 1; i++) {
						GeoPoint p = (new GeoPoint(x[i], y[i])).toUTM();
						sb.append(p.getX());
						sb.append(" ");
						sb.append(p.getY());
						sb.append(",");
					}
					GeoPoint p = (new GeoPoint(x[taille - 1], y[taille - 1])).toUTM();
					sb.append(p.getX());
					sb.append(" ");
					sb.append(p.getY());
				}
			} catch (Exception e) {
			}
			return sb.toString();
		}
		return "";
	}
	
	public static GeoPoint getProjectionPointTroncon(InfoTroncon troncon, GeoPoint point) {		
		try {
			// Any failure, including fewer than two vertices, is printed and gives null.
			return initialiserPositionnement(troncon.getX(), troncon.getY(), point); 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Méthode getProjectionPointTroncon.
	 * @param fichierCont
	 * @param troncon
	 * @param point
	 * @return GeoPoint 
	 */
	public static GeoPoint getProjectionPointTroncon(IFichierCont fichierCont,Enregistrement troncon, GeoPoint point) {
		//Récupération des coordonnées du troncon 
		int numTroncon = troncon.getNum();
	    //Calcul de la position du point par rapport au segment le plus proche
		GeoPoint monPoint = new GeoPoint(point.getX(), point.getY());
		// Only X and Y of point are carried into the copy used for the projection.
		return initialiserPositionnement(fichierCont.getX(numTroncon), fichierCont.getY(numTroncon), monPoint);
	}
	
	/**
	 * Méthode initialiserPositionnement.
	 * @param trX
	 * @param trY
	 * @param point
	 * @return GeoPoint
	 */
	public static GeoPoint initialiserPositionnement(float[] trX, float[] trY, GeoPoint point) {
		// Projects point onto the polyline trX/trY and returns the projected point. tag_int on the
		// result is the index of the start vertex of the segment used, and tag_string is copied
		// from point. The polyline needs at least two vertices, because indice + 1 is read in
		// every branch.
		GeoPoint pProjectionTmp =  null;		
		GeoPoint pProche = null;
		double distance  = point.distance(new GeoPoint(trX[0], trY[0]));
		int indice = 0;
		//Recherche point le plus proche du point
		for(int i = 1; i < trX.length; i++) {
			double dist = point.distance(trX[i], trY[i]);
			// Using <= means that when several vertices are equally close, the one with the
			// highest index wins.
			if(dist <= distance) {
				distance = dist;
				indice = i;
			}
		}
		pProche = new GeoPoint(trX[indice], trY[indice]);
		int indiceNbPoints = trX.length - 1;
		// A distance of zero means point sits exactly on a vertex, so no projection is needed.
		if(distance > 0) {
		   //Chercher entre indice et indice + 1. Si pas trouvé, rechercher entre indice - 1 et indice
			if(indice == 0) { //Point le plus proche est le premier
				//Verifier si le projete est dans le plan
				pProjectionTmp = point.projection(trX[indice], trY[indice], trX[indice + 1], trY[indice + 1]); 
				// When the perpendicular foot falls outside the first segment, every segment is
				// tried. If none of them holds a foot, the first vertex itself is returned.
				if(!pProjectionTmp.estDansLePlan(trX[indice], trY[indice], trX[indice + 1], trY[indice + 1])) {
					//calculer la projection du point avec toutes les portions du troncon
					pProjectionTmp = rechercherProjectionProche(point, trX, trY, indiceNbPoints); 
					if(pProjectionTmp == null) {
						pProjectionTmp = pProche;
					}
					else {
						// rechercherProjectionProche stores the index of the segment it chose in
						// tag_int, so indice follows that segment.
						indice = pProjectionTmp.tag_int;
					}
				}
			}
			else if(indice == indiceNbPoints) { //Point le plus proche est le dernier
				if(trX.length > 2) {
					// When the second-to-last vertex duplicates the last one, the code steps back
					// two, so the segment it uses has non-zero length.
					if(pProche.equals(trX[indice - 1], trY[indice - 1])) {
						indice = indice - 2;
					}
					else {
						indice = indice - 1;
					}
				}
				else {
					//On considere qu'il y'a que deux coordonnees
					indice = indice - 1;
				}
				pProjectionTmp = point.projection(trX[indice], trY[indice], trX[indice + 1], trY[indice + 1]);
				if(!pProjectionTmp.estDansLePlan(trX[indice], trY[indice], trX[indice + 1], trY[indice + 1])) {
					//calculer la projection du point avec toutes les portions du troncon
					pProjectionTmp = rechercherProjectionProche(point, trX, trY, indiceNbPoints); 
					if(pProjectionTmp == null) {
						// This fallback gives a new point at the last vertex, the same coordinates
						// as pProche.
						pProjectionTmp = new GeoPoint(trX[indiceNbPoints], trY[indiceNbPoints]);
					}
					else {
						indice = pProjectionTmp.tag_int;
					}
				}
			}
			else if(indice > 0 && indice < indiceNbPoints){
				//recherche du projeté du point par rapport au segment [indice, indice + 1]
				pProjectionTmp = point.projection(trX[indice], trY[indice], trX[indice + 1], trY[indice + 1]); 
				if(!pProjectionTmp.estDansLePlan(trX[indice], trY[indice], trX[indice + 1], trY[indice + 1])) {
				   //si le point precedent est confondu avec le point le plus proche, utiliser le segment [indice - 2, indice]
				   if(pProche.equals(trX[indice - 1], trY[indice - 1])){
					   // With indice 1 there is no indice - 2, so the search falls back to all
					   // segments.
					   if(indice == 1) { 
					      //calculer la projection du point avec toutes les portions du troncon
					      pProjectionTmp = rechercherProjectionProche(point, trX, trY, indiceNbPoints); 
					      if(pProjectionTmp == null) {
						      pProjectionTmp = pProche;
					      }
					      else {
						      indice = pProjectionTmp.tag_int;
					      }
				       }
					   else {
						   pProjectionTmp = point.projection(trX[indice - 2], trY[indice - 2], trX[indice], trY[indice]);
						   if(!pProjectionTmp.estDansLePlan(trX[indice - 2], trY[indice - 2], trX[indice], trY[indice])){	
			   				  // calculer la projection du point avec toutes les portions du troncon
			   				  pProjectionTmp = rechercherProjectionProche(point, trX, trY, indiceNbPoints);
			   				  if(pProjectionTmp == null) {
			   					  pProjectionTmp = pProche;
			   				  }
			   				  else {
			   					  indice = pProjectionTmp.tag_int;
			   				  }
						   }
						   else {
							   indice = indice - 2;
						   }
					   }
				   }
				   else {
					   //recherche du projeté du point par rapport au segment [indice - 1, indice]
		   			   pProjectionTmp = point.projection(trX[indice - 1], trY[indice - 1], trX[indice], trY[indice]);
		   			   if(!pProjectionTmp.estDansLePlan(trX[indice - 1], trY[indice - 1], trX[indice], trY[indice])){	
		   				  // calculer la projection du point avec toutes les portions du troncon
		   				  pProjectionTmp = rechercherProjectionProche(point, trX, trY, indiceNbPoints);
		   				  if(pProjectionTmp == null) {
		   					  pProjectionTmp = pProche;
		   				  }
		   				  else {
		   					  indice = pProjectionTmp.tag_int;
		   				  }
		   			   }
		   			   else {
		   				   indice = indice - 1;
		   			   }
				   }
				}
			}				
		}
		else {
			pProjectionTmp = new GeoPoint(trX[indice], trY[indice]);
			// When point is the last vertex, it is attached to the last segment, so tag_int always
			// names a segment start.
			if(indice == indiceNbPoints) {
				indice = indice - 1; // indice du dernier segment
			}
		}
		pProjectionTmp.tag_string = point.tag_string;
		pProjectionTmp.tag_int = indice;
		point = pProjectionTmp;
		point.tag_int = indice;
		return pProjectionTmp;
	}
	
	/**
	 * 
	 * @param troncon1
	 * @param troncon2
	 * @return
	 * @throws Exception
	 */
	public static GeoPoint getIntersectionPoint(InfoTroncon troncon1, InfoTroncon troncon2) throws Exception {
		// Returns the first crossing found, scanning segment pairs in order: every segment of
		// troncon2 against segment 0 of troncon1, then against segment 1, and so on. Throws when
		// no pair crosses.
		boolean fin = false;
		boolean trouve = false;
		boolean fin2 = false;
		int i = 0;
		int j = 0;
		float[] tronconX1 = troncon1.getX();
		float[] tronconY1 = troncon1.getY();
		float[] tronconX2 = troncon2.getX();
		float[] tronconY2 = troncon2.getY();
		Point2D.Float point = null;
        while(!fin && !trouve) {
        	j = 0;
        	fin2 = false;
        	while(!fin2 && !trouve) {
        		// A pair that fails for any reason, including a polyline with fewer than two
        		// points, is treated as not crossing. In that case the search ends with the
        		// exception below.
        		try {
        			point = getIntersectionPoint(tronconX1[i], tronconY1[i], tronconX1[i+1], tronconY1[i+1], tronconX2[j], tronconY2[j], tronconX2[j+1], tronconY2[j+1]);
				} catch (Exception e) {
				}
				trouve = (point != null);
				j++;
				fin2 = (j >= tronconX2.length - 1);
			}
			i++;
			fin = (i >= tronconX1.length - 1);
		}
        if(!trouve) {
        	throw new Exception();
        }
		return new GeoPoint(point);
	 }
	
	/**
	 * 
	 * @param line1
	 * @param line2
	 * @return
	 * @throws Exception
	 */
    public Point2D.Float getIntersectionPoint(Line2D.Float line1, Line2D.Float line2) throws Exception {
	         return getIntersectionPoint(line1.getX1(), line1.getY1(), line1.getX2(), line1.getY2(), line2.getX1(), line2.getY1(), line2.getX2(), line2.getY2());
         }
    
	/**
	 * 
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @param x3
	 * @param y3
	 * @param x4
	 * @param y4
	 * @return
	 * @throws Exception
	 */
    public static Point2D.Float getIntersectionPoint(double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4) throws Exception {
             // Segment crossing. r = p2 - p1, s = p4 - p3, det = s.x*r.y - s.y*r.x, and z is the
             // parameter along the first segment. For (0,0)-(2,2) against (0,2)-(2,0): det = 8 and
             // z = 4/8 = 0.5, giving (1,1).
             if (!Line2D.linesIntersect(x1, y1, x2, y2, x3, y3, x4, y4)) {
            	 throw new Exception("NO INTERSECTION");
             }
             double px = x1, py = y1, rx = x2 - px, ry = y2 - py;
             double qx = x3, qy = y3, sx = x4 - qx, sy = y4 - qy;
             double det = sx * ry - sy * rx;
             // Collinear overlapping segments pass linesIntersect but have det 0. They are
             // reported as an exception, not as a point.
             if (det == 0) {
            	 throw new Exception("DET NULL INTERSECTION");
             }
             double z = (sx * (qy - py) + sy * (px - qx)) / det;
             Point2D.Float p;
             // A z of exactly 0 or 1 means the crossing lies on an endpoint of the first segment.
             // There the result must be an exactly shared endpoint, or an exception is thrown.
             if (z == 0 || z ==1){
            	 p = getIntersectionPointExtreme(x1, y1, x2, y2, x3, y3, x4, y4);
             }
             else {
             	 p = new Point2D.Float((float)(px + z * rx), (float)(py + z * ry));
             }
             // The point is cast to float before this check, so rounding can still reject a
             // crossing found near the end of a segment.
             if(!GeoPoint.estDansLePlan(p.x, p.y, (float)x1, (float)y1, (float)x2, (float)y2)) {
            	 throw new Exception("POINT PAS DANS LE PLAN");
             }
             return p;
        }

	
    /**
     * 
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     * @param x3
     * @param y3
     * @param x4
     * @param y4
     * @return
     * @throws Exception
     */
    public static Point2D.Float getIntersectionPointExtreme(double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4) throws Exception {
    	// Only exactly equal coordinates count as a shared endpoint, and the endpoints of the
    	// first segment are checked first.
    	if((x1 == x3 && y1==y3) || (x1 == x4 && y1 ==y4)){
    		return new Point2D.Float((float)x1, (float)y1);
    	}
    	else if((x2 == x3 && y2 == y3) || (x2==x4 && y2 ==y4)){
    		return new Point2D.Float((float)x2, (float)y2);
    	}
		throw new Exception("ERREUR POINT EXTREME");
	}
    
    /**
     * 
     * @param listePoints
     * @return
     */
	public static Vector<GeoPoint> epurerListePoints(Vector<GeoPoint> listePoints) {
		// Removes consecutive duplicate points in place and returns the same vector. It walks
		// backward so removals do not shift indices not yet visited. An empty vector throws.
		GeoPoint p1 = listePoints.get(listePoints.size() - 1);
		for(int i = listePoints.size() - 2; i >= 0; i--) {
			GeoPoint p2 = listePoints.get(i);
			if(p2.equals(p1)) {
				listePoints.remove(i+1);	
			}
			p1 = p2;
		}
		return listePoints;
	}
	
	/**
	 * 
	 * @param listeX
	 * @param listeY
	 * @param convertirUtm
	 * @return
	 */
	public static Vector<GeoPoint> toGeoPoints(float[] listeX, float[] listeY, boolean convertirUtm) {
		if(listeX != null && listeY != null && listeX.length == listeY.length) {
			Vector<GeoPoint> points = new Vector<GeoPoint>();
			for(int i = 0; i < listeX.length; i++) {
				GeoPoint point = new GeoPoint(listeX[i], listeY[i]);
				if(convertirUtm) {
					point.toUTM();
				}
				points.add(point);
			}
			return points;
		}
		return null;
	}
	
	/**
	 * 
	 * @param listeX
	 * @param listeY
	 * @return
	 */
	public static Vector<GeoPoint> toGeoPoints(float[] listeX, float[] listeY) {
		return toGeoPoints(listeX, listeY, false);
	}
	
	/**
	 * 
	 * @param sh
	 * @param x
	 * @param y
	 * @return
	 */
	public boolean estIntersecte(Shape sh, float[] x, float[] y) {
		boolean flag = true;
		int i = 0;
		// Stops at the first segment whose Area intersection with sh is non-empty. Fewer than two
		// points give false.
		while(i < x.length - 1 && flag) {
			Line2D.Float ligne = new Line2D.Float(x[i], y[i], x[i+1], y[i+1]);
			Area area = new Area(sh);
			area.intersect(new Area(new BasicStroke().createStrokedShape(ligne)));
			flag = area.isEmpty();
			i++;
		}
		return !flag;
	}
	
	/**
	 * 
	 * @param listePoints
	 * @return
	 */
	public static Vector toGeoPoints(float[][] listePoints) {
		if(listePoints != null && listePoints.length == 2 && listePoints[0].length == listePoints[1].length) {
			Vector points = new Vector();
			for(int i = 0; i < listePoints[0].length; i++) {
				GeoPoint point = new GeoPoint(listePoints[0][i], listePoints[1][i]);
				points.add(point);
			}
			return points;
		}
		return null;
	}
 
	/**
	 * Méthode toPoint2D.
	 * @param points : Vector<GeoPoint>
	 * @return points2D : Vector<Point2D>
	 */
	public static Vector<Point2D.Double> toPoint2D(Vector<GeoPoint> points) {
		if(points != null) {
			Vector<Point2D.Double> points2D = new Vector<Point2D.Double>();
			for(GeoPoint point : points) {
				points2D.add(point.toPoint2D());
			}
			return points2D;
		}
		return null;	
	}
	
	/**
	 * Méthode getStringToPoints.
	 * @param lignePoints : String
	 * @return points : Vector<Point2D>
	 */
	public static Vector<Point2D.Double> getStringToPoints(String lignePoints) {
		Vector<Point2D.Double> points = new Vector<Point2D.Double>();
		StringBuffer sb = new StringBuffer();	
		String[] ligneCoordonnees = lignePoints.split(SEPARATEUR_POINTS);
		for(String lignePoint : ligneCoordonnees) {
			String[] p = lignePoint.split(SEPARATEUR_COORDONNEES);
			// Malformed pieces are skipped silently here, unlike getStringToFloat.
			if(!GLS.estVide(p) && p.length >= 2) {
				points.add(new Point2D.Double(GLS.getDouble(p[0]), GLS.getDouble(p[1])));
			}
		}
		return points;
	}
	
	/**
	 * 
	 * @param lignePoints
	 * @return
	 * @throws Exception
	 */
	public static float[][] getStringToFloat(String lignePoints) throws Exception {
		// Every piece must hold at least two numbers. Otherwise an exception is thrown, so all
		// slots of the array are filled. split drops trailing empty pieces, so a final ":" is
		// accepted. An empty string throws.
		String[] ligneCoordonnees = lignePoints.split(SEPARATEUR_POINTS);
		float[][] points = new float[2][ligneCoordonnees.length];
		int indicePoint = 0;
		for(String lignePoint : ligneCoordonnees) {
			String[] p = lignePoint.split(SEPARATEUR_COORDONNEES);
			if(!GLS.estVide(p) && p.length >= 2) {
			    points[0][indicePoint] = Float.valueOf(p[0]);
				points[1][indicePoint] = Float.valueOf(p[1]);
				indicePoint++;
			}
			else {
				throw new Exception("COORDONNEES INVALIDES " + lignePoint);
			}
		}
		return points;
	}
	
	public static Vector<GeoPoint> getStringToGeopoints(String lignePoints){
		Vector<GeoPoint> points = new Vector<GeoPoint>();
		String[] ligneCoordonnees = lignePoints.split(SEPARATEUR_POINTS);
		for(String lignePoint : ligneCoordonnees) {
			String[] p = lignePoint.split(SEPARATEUR_COORDONNEES);
			if(!GLS.estVide(p) && p.length >= 2) {
				GeoPoint point = new GeoPoint();
				point.set(GLS.getDouble(p[0]), GLS.getDouble(p[1]));
				// A third value is read as Z. Any further values are ignored.
				if(p.length >= 3) {
					point.setZ(GLS.getDouble(p[2]));
				}
				points.add(point);
			}
		}
		return points;
	}
	
	/**
	 * Méthode getStringToDoubleSDO.
	 * @param lignePoints : String
	 * @return pointsSDO : double[]
	 */
	public static double[] getStringToDoubleSDO(String lignePoints) {
		Vector<Double> ligne = new Vector<Double>();
		String[] ligneCoordonnees = lignePoints.split(SEPARATEUR_POINTS);
		for(String lignePoint : ligneCoordonnees) {
			String[] p = lignePoint.split(SEPARATEUR_COORDONNEES);
			// Only pieces with exactly two values are kept. The output is flat: x0, y0, x1, y1 and
			// so on.
			if(!GLS.estVide(p) && p.length == 2) {
				ligne.add(GLS.getDouble(p[0]));
				ligne.add(GLS.getDouble(p[1]));
			}
		}
		// conversion de Vector<Double> en double[]
		double [] pointsSDO = new double[ligne.size()];
		for(int i = 0; i < ligne.size(); i++) {
			pointsSDO[i] = ligne.get(i);
		}
		return pointsSDO;
	}
	
	
	/**
	 * Méthode getGeopointsToString.
	 * @param points : Vector<GeoPoint>
	 * @return String 
	 */
	public static String getGeopointsToString(Vector<GeoPoint> points) {
		return getGeopointsToString(points, false);
	}
	
	/**
	 * Méthode getGeopointsToString.
	 * @param points : Vector<GeoPoint>
	 * @param forceAltitude : boolean
	 * @return String
	 */
	public static String getGeopointsToString(Vector<GeoPoint> points, boolean forceAltitude) {
		StringBuffer ligne = new StringBuffer();
		if(!GLS.estVide(points)) {
			for(int i = 0; i < points.size() - 1; i++) {
				ligne.append(getPointToString(points.get(i), forceAltitude));
				ligne.append(SEPARATEUR_POINTS);
			}
			// A single point is written twice, so the text always describes at least two points.
			if(points.size() == 1) {
				ligne.append(getPointToString(points.firstElement(), forceAltitude));
				ligne.append(SEPARATEUR_POINTS);
			}
			ligne.append(getPointToString(points.lastElement(),forceAltitude));
		}
		return ligne.toString();
	}
	
	/**
	 * Méthode getPointsToString.
	 * @param points : Vector<Point2D>
	 * @return String
	 */
	public static String getPointsToString(Vector<Point2D.Double> points) {
		StringBuffer ligne = new StringBuffer();
		if(!GLS.estVide(points)) {
			for(int i = 0; i < points.size() - 1; i++) {
				ligne.append(getPointToString(points.get(i)));
				ligne.append(SEPARATEUR_POINTS);
			}
			if(points.size() == 1) {
				ligne.append(getPointToString(points.firstElement()));
				ligne.append(SEPARATEUR_POINTS);
			}
			ligne.append(getPointToString(points.lastElement()));
		}
		return ligne.toString();
	}
	
	/**
	 * Méthode getPointsToFloat.
	 * @param geom : PGgeometry
	 * @return float[][] 
	 */
	public static float[][] getPointsToFloat(PGgeometry geom) {
		if(geom != null) {
			// Geometry types other than LineString, Point and MultiLineString give null.
			if((geom.getGeometry()) instanceof LineString) {
			    return getPointsToFloat((LineString)(geom.getGeometry()));
			}
			else if((geom.getGeometry()) instanceof Point) {
				return getPointToFloat((Point)(geom.getGeometry()));
			}
			else if((geom.getGeometry()) instanceof MultiLineString) {
				return getPointsToFloat((MultiLineString)(geom.getGeometry()));
			}
			return null;
		}
		return null; 
	}
	
	/**
	 * Méthode getPointsToFloat.
	 * @param ligne : LineString
	 * @return float[][]
	 */
	public static float[][] getPointsToFloat(LineString ligne) {
		float[][] listePoints = null;
		if(!GLS.estVide(ligne.getPoints())) {
			Point[] points = ligne.getPoints();
			listePoints = new float[2][points.length];
			for(int i = 0; i < points.length; i++) {
					listePoints[0][i] = (float) points[i].getX();
					listePoints[1][i] = (float) points[i].getY();
			}
			return listePoints;
		}
		return listePoints;
	}
	
	/**
	 * 
	 * @param ligne
	 * @return
	 */
	public static float[][] getPointsToFloat(MultiLineString ligne) {
		float[][] listePoints = null;
		int nbPointsTotal = 0;
		//Calcul du nombre de points.
		for(LineString l : ligne.getLines()) {
			nbPointsTotal+= l.getPoints().length;
		}
		int p = 0;
		listePoints = new float[2][nbPointsTotal];
		for(LineString l : ligne.getLines()) {
			Point[] points = l.getPoints();
			for(int j = 0; j < points.length; j++) {
				listePoints[0][p] = (float) points[j].getX();
				listePoints[1][p] = (float) points[j].getY();
				p++;
			}
		}
		return listePoints;
	}
	
	/**
	 * Méthode getPointsToString.
	 * @param geom : PGgeometry
	 * @return String
	 */
	public static String getPointsToString(PGgeometry geom) {
		if(geom != null && (geom.getGeometry()) instanceof LineString) {
		   return getPointsToString((LineString)(geom.getGeometry()));
		}
		return null; 
	}
	
	/**
	 * Méthode getPointsToString.
	 * @param ligne : LineString
	 * @return String
	 */
	public static String getPointsToString(LineString ligne) {
		StringBuffer ligneTexte = new StringBuffer();
		if(!GLS.estVide(ligne.getPoints())) {
			Point[] points = ligne.getPoints();
			for(int i = 0; i < points.length - 1; i++) {
				ligneTexte.append(getPointToString(points[i]));
				ligneTexte.append(SEPARATEUR_POINTS);
			}
			if(points.length == 1) {
				ligneTexte.append(getPointToString(ligne.getPoint(0)));
				ligneTexte.append(SEPARATEUR_POINTS);
			}
			ligneTexte.append(getPointToString(points[points.length - 1]));
		}
		return ligneTexte.toString();
	}
	
	/**
	 * Méthode getLineToFloat.
	 * @param ligne : LineString
	 * @return float[][] : ligneFloat
	 */
	public static float[][] getLineToFloat(LineString ligne) {
		// An empty line gives an array whose two rows are null, whereas
		// getPointsToFloat(LineString) returns null.
		float[][] ligneFloat = new float[2][];
		if(!GLS.estVide(ligne.getPoints())) {
			Point[] points = ligne.getPoints();
			ligneFloat[0] = new float[points.length]; 
			ligneFloat[1] = new float[points.length];
			for(int i = 0; i < points.length;i++) {
				ligneFloat[0][i] = (float) points[i].getX();
				ligneFloat[1][i] = (float) points[i].getY();
			}
			return ligneFloat;
		}
		return ligneFloat;
	}
	
	/**
	 * Méthode getPointToFloat.
	 * @param point : Point
	 * @return float[][] : ligneFloat
	 */
	public static float[][] getPointToFloat(Point point) {
		float[][] ligneFloat = new float[2][];
		if(point != null) {
			ligneFloat[0] = new float[2];
			ligneFloat[1] = new float[2];
			// The point is stored twice to form a two-vertex line of zero length. A null point
			// gives rows that are null.
			for(int i = 0; i < 2; i++) { // x2 pour un point
				ligneFloat[0][i] = (float) point.getX();
				ligneFloat[1][i] = (float) point.getY();
			}
			return ligneFloat;
		}
		return ligneFloat;
	}
	
	/**
	 * Méthode getPointToString.
	 * @param point : GeoPoint
	 * @return String 
	 */
	public static String getPointToString(GeoPoint point) {
		return getPointToString(point, false);
	}
	
	/**
	 * Méthode getPointToString.
	 * @param point : GeoPoint
	 * @param forceAltitude : boolean
	 * @return String 
	 */
	public static String getPointToString(GeoPoint point, boolean forceAltitude) {
		// All four fields x;y;z;m are written when Z is above -1, when forced, or when tag_double
		// is positive. Otherwise only x;y is written.
		if(point.getZ() > -1 || forceAltitude || point.tag_double > 0) {
			return getPointToString(point.getX(), point.getY(), point.getZ(), point.tag_double);
		}
		else {
			return point.getX() + SEPARATEUR_COORDONNEES + point.getY();
		}
	}
	
	public static String getPointToString(double x, double y, double z, double m) {
		return (x + SEPARATEUR_COORDONNEES + y + SEPARATEUR_COORDONNEES + z + SEPARATEUR_COORDONNEES + m);
	}
	
	public static String getPointToString(double x, double y, double z) {
		return (x + SEPARATEUR_COORDONNEES + y + SEPARATEUR_COORDONNEES + z);
	}
	
	/**
	 * Méthode getPointToString.
	 * @param point : Point2D
	 * @return String
	 */
	public static String getPointToString(Point2D.Double point) {
		return point.getX() + SEPARATEUR_COORDONNEES + point.getY();
	}
	
	/**
	 * Méthode getPointToString.
	 * @param point : Point
	 * @return String
	 */
	public static String getPointToString(Point point) {
		// Always three fields, including Z.
		return point.getX() + SEPARATEUR_COORDONNEES + point.getY() + SEPARATEUR_COORDONNEES + point.getZ();
	}
	
	public static float[][] toFloat(Vector<GeoPoint> listePoints) {
		if(listePoints != null) {
			float[][] pts = new float[2][];
			// A single point is duplicated so that callers always receive at least two vertices.
			if(listePoints.size() == 1) {
				pts[0] = new float[2];
			    pts[1] = new float[2];
			    GeoPoint p = listePoints.get(0);
			    for(int i = 0; i < 2; i++) { // x2 pour un point
			    	pts[0][i] = (float) p.getX();
			        pts[1][i] = (float) p.getY();
			    }    
			}
			else {
				pts[0] = new float[listePoints.size()];
				pts[1] = new float[listePoints.size()];
				for(int i = 0; i < listePoints.size(); i++) {
					GeoPoint p = listePoints.get(i);
					pts[0][i] = (float) p.getX();
					pts[1][i] = (float) p.getY();
				}  
			}
			return pts;
		}
		return null;
	}
	
	/**
	 * 
	 * @param point
	 * @return
	 */
	public static float[][] toFloatLL(GeoPoint point) {
		Vector<GeoPoint> l = new Vector<GeoPoint>(1);
		l.add(point);
		return toFloatLL(l);
	}
	
	/**
	 * 
	 * @param listePoints
	 * @return
	 */
	public static float[][] toFloatLL(Vector<GeoPoint> listePoints) {
		if(listePoints != null) {
			float[][] pts = new float[2][];
			if(listePoints.size() == 1) {
				pts[0] = new float[2];
			    pts[1] = new float[2];
			    GeoPoint p = listePoints.get(0).toNewLL();
			    for(int i = 0; i < 2; i++) { // x2 pour un point
			    	pts[0][i] = (float) p.getX();
			        pts[1][i] = (float) p.getY();
			    }    
			}
			else {
				pts[0] = new float[listePoints.size()];
				pts[1] = new float[listePoints.size()];
				for(int i = 0; i < listePoints.size(); i++) {
					GeoPoint p = listePoints.get(i).toNewLL();
					pts[0][i] = (float) p.getX();
					pts[1][i] = (float) p.getY();
				}  
			}
			return pts;
		}
		return null;
	}
	
	/**
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	public static float[][] toFloat(float x, float y) {
		// Unlike toFloat(Vector), this form holds one vertex, with no duplicate.
		float[][] pt = new float[2][1];
		pt[0][0] = x;
		pt[1][0] = y;
		return pt;
	}
	
	/**
	 * 
	 * @param point
	 * @return
	 */
	public static float[][] toFloat(GeoPoint point) {
		if(point != null) {
			return toFloat((float)point.getX(),(float)point.getY());
		}
		return null;
	}
    
	/**
	 * 
	 * @param point
	 * @param trX
	 * @param trY
	 * @param indiceNbPoints
	 * @return
	 */
	public static GeoPoint rechercherProjectionProche(GeoPoint point, float[] trX, float[] trY, int indiceNbPoints) {
		// Returns the foot of the perpendicular on the closest segment whose foot lies inside it,
		// with tag_int set to that segment's start index. Returns null when no segment qualifies.
		// Segments 0 to indiceNbPoints - 1 are scanned.
		GeoPoint pProjTmp = null;
		GeoPoint pProj = null;
		double distTmp = 0;
		double dist = 0;
		for(int i = 0; i < (indiceNbPoints); i++) { 
			pProjTmp = point.projection(trX[i], trY[i], trX[i + 1], trY[i + 1]);
			if(pProjTmp.estDansLePlan(trX[i], trY[i], trX[i + 1], trY[i + 1])) {
			   distTmp = pProjTmp.distance(point);
			   if(pProj != null) {
				 // The strict < keeps the earliest segment when two feet are equally close.
				 if(distTmp < dist) {
					pProj = pProjTmp;
					dist = distTmp;
					pProj.tag_int = i;
				 }
			   }
			   else {
			     pProj = pProjTmp;
			     dist = distTmp;
			     pProj.tag_int = i;
			   }
			}
		}
		return pProj;
	}
	
	/**
	 * 
	 * @param troncon
	 * @param distance
	 * @return
	 */
	public static GeoPoint rechercherPointDistance(InfoTroncon troncon, double distance) {
		if(troncon != null) {
			return rechercherPointDistance(troncon.getX(), troncon.getY(), distance);
		}
		return null;
	}
	
	/**
	 * 
	 * @param listeXTroncon
	 * @param listeYTroncon
	 * @param distanceAParcourir
	 * @return
	 */
	public static GeoPoint rechercherPointDistance(float[] listeXTroncon, float[] listeYTroncon, double distanceAParcourir) {
		if(listeXTroncon != null && listeYTroncon != null) { 
			double tmpDistance = -1;
			double distanceRecalcul = 0;
			GeoPoint nouveauPoint = null;
			int i = 1;
			boolean distanceAtteinte = false;
			boolean finTroncon = false;
			double distanceParcourue = 0;
			//Rechercher le point du troncon qui correspond à distanceAParcourir
			while(!distanceAtteinte && !finTroncon) {
				// Needs at least two vertices, since index 1 is read on the first pass.
				tmpDistance = GeoPoint.distance(listeXTroncon[i - 1], listeYTroncon[i - 1], listeXTroncon[i], listeYTroncon[i]);
				distanceParcourue += tmpDistance;
				i++;
				// The strict > means a distance equal to the full length is never reached. It
				// falls into the logged branch and returns the last vertex.
				distanceAtteinte = (distanceParcourue > distanceAParcourir);
				finTroncon = (i == listeXTroncon.length);
			}
			if(distanceAtteinte) {
				//   recalcul des coordonnees du point
				GeoPoint p1 = new GeoPoint(listeXTroncon[i - 2], listeYTroncon[i - 2]);
				GeoPoint p2 = new GeoPoint(listeXTroncon[i - 1], listeYTroncon[i - 1]);
				// Offset into the segment where the distance was passed. For vertices (0,0),
				// (10,0), (10,10) and a distance of 15, distanceParcourue is 20 and the offset
				// within the second segment is 10 - 5 = 5.
				distanceRecalcul = distanceParcourue - distanceAParcourir;
				nouveauPoint = GeoPoint.recalculLongueur(p1,p2, 0, tmpDistance, tmpDistance - distanceRecalcul);
			}
			else {
				LocalisationInfo.ecrireLog("#--> ERREUR DISTANCE NON ATTEINTE POINT EVENEMENT " + distanceParcourue + " _ " + distanceAParcourir);
				nouveauPoint = new GeoPoint(listeXTroncon[i - 1], listeYTroncon[i -1]);
			}
			return nouveauPoint;
	    }
		return null;
	}
	
	/**
	 * Méthode rechercherPointProche.
	 * Cette méthode retourne l'indice du point qui précède le premier point de la polyligne
	 * dont la distance au premier point de la polyligne atteint la distance entre le premier point et le point p.
	 * @param trX
	 * @param trY
	 * @param p : GeoPoint
	 * @return int 
	 */
	public static int rechercherPointProche(float[] trX, float[] trY, GeoPoint p) {
		// The distances are straight lines from the first vertex, not lengths along the polyline.
		// Returns 0 when no vertex is far enough.
		double dxyi = 0;
		GeoPoint p1 = new GeoPoint(trX[0], trY[0]);
		GeoPoint pN = new GeoPoint(trX[trX.length - 1], trY[trY.length - 1]);
		double dxy0 = p.distance(p1);
		double dxyN = p.distance(pN);
		int i = 1;
		while(dxyi <= dxy0 && i < trX.length) {
			dxyi = GeoPoint.distance(trX[0], trY[0], trX[i], trY[i]);
			if(dxyi >= dxy0) { // le point le plus proche se situe entre trX[i - 1] et trX[i]
			   return i -1;
			}
			i++;
		}
		return 0;
	}

	/**
	 * 
	 * @param troncon
	 * @return
	 */
	public static int getSensGeographique(InfoTroncon troncon){
		return getSensGeographique(troncon.getPremierPoint(), troncon.getDernierPoint());
	}
	
	/**
	 * <p>
	 * Calcul du sens geographique d'un troncon
	 * </p>
	 * @param Point ptDeb
	 * @param Point ptFin
	 * @return sensGeographique
	 *  		 0 si l'ecart en X est nul
	 *  		-1 si appartient à Sens-3
	 *  		-2 si appartient à Sens-4
	 *  		 1 si appartient à Sens-1
	 * 		     2 si appartient à Sens-2
	 */  
	public static int getSensGeographique(GeoPoint ptDeb, GeoPoint ptFin){
		  
		  double xdeb = ptDeb.getX();
		  double ydeb = ptDeb.getY();
		  
		  double xfin = ptFin.getX();
		  double yfin = ptFin.getY();
		  
		  double X = xfin - xdeb;
		  double Y = yfin - ydeb;
		  
		  // Direction classes depend only on the end points. A zero X difference gives 0, which
		  // covers identical points too. The first branch that matches wins on shared boundaries.
		  int sensGeo = 0;
		  
		  if(X == 0.00){
			  sensGeo = 0;
		  }
		  else{
		  	double YX = Y/X;
		  	
		  	double tanPetit = 0.414214638;
		  	double tanGrand = 1 / tanPetit;
		  	
		  	// X=10, Y=2 gives -2. X=-10, Y=2 gives 2. X=10, Y=-30 gives 1. X=-10, Y=30 gives -1.
		  	if( (-tanPetit <= YX) && ( YX <= tanPetit) && X > 0.00){ 
		  		sensGeo = -2;
		  	}
		  	else if( (-tanGrand <= YX) && (YX <= -tanPetit) && X > 0.00){
		  		sensGeo = -2;
		  	}
		  	else if(((tanGrand <= YX) || (YX <= -tanGrand)) && Y < 0.00 ){
		  		sensGeo = 1; 
		  	
		  	}
		  	else if((tanPetit <= YX) && (YX <= tanGrand) && X < 0.00){
		  		sensGeo = 1;
		  	}
		  	else if((-tanPetit <= YX) && (YX <= tanPetit) && X < 0.00){
		  		sensGeo = 2;
		  	}
		  	else if((-tanGrand <= YX) && (YX <= -tanPetit) && X < 0.00){
		  		sensGeo = 2;
		  	}
		  	else if(((tanGrand <= YX) || (YX <= -tanGrand)) && (Y > 0.00)){
		  		sensGeo = -1;
		  	}
		  	else if((tanPetit <= YX) && (YX <= tanGrand) &&	(X > 0.00)){
		  		sensGeo = -1;	
		  	}	  	
		  }
		  
		  return sensGeo;
		  
	}
	
	/**
	 * 
	 * @param tri
	 * @return
	 */
	public static boolean getSensCirculation(Tri tri) {
		return getSensCirculation(tri.getPremierPoint(), tri.getDernierPoint());
	}
	
	/**
	 * <p>
	 * Calcul du sens de circulation d'un troncon
	 * </p>
	 * @param Point ptDeb
	 * @param Point ptFin
	 * @return sensDeCirculation 
	 *  		true si le sens de circulation est direct
	 *  		false si le sens de circulation est indirect
	 */		
	public static boolean getSensCirculation(GeoPoint ptDeb, GeoPoint ptFin) {
		
		  boolean sensDirect = false;
		  
		  /*
		   * 	Direct   = Sens-1 ou Sens-2
		   *  Indirect = Sens-3 ou Sens-4
		   */
		  
		  int sensGeo = getSensGeographique(ptDeb, ptFin);
		  
		  // Only 1 and 2 count as direct, so a zero X difference reads as indirect.
		  if(sensGeo > 0){
			  sensDirect = true;
		  }
		  
		  return sensDirect;
	}



}
