/*
 * Ordered, synchronized list of GeoPoint inherited from Vector, with helpers to add at the end, at
 * the front, or a whole list forward or backward. A null list passed in is ignored.
 */
package gls.geometry;

import java.util.Vector;

public class GeoPoints extends Vector<GeoPoint> {

    /**
     * Anything that is not a GeoPoint, including null, is dropped without error.
     */
    public void ajouter(Object point) {
        if (point instanceof GeoPoint) {
            add((GeoPoint)point);
        }
    }

    public void ajouter(GeoPoint point) {
        add(point);
    }

    public void ajouterAuDebut(GeoPoint point){
        add(0,point);
    }

    public void ajouter(GeoPoints points) {
        if (points != null) {
            for (GeoPoint point : points) {
                add(point);
            }
        }
    }

    /**
     * Appends in reverse order: [a,b,c] is added as c, b, a.
     */
    public void ajouterInverse(GeoPoints points) {
        if (points != null) {
        	for (int i = (points.size() - 1); i >= 0; i--) {
        		add(points.get(i));
        	}
        }
    }
}
