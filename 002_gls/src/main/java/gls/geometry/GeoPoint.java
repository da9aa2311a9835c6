/*
 * Mutable planar point that holds double x and y, a float z and d, and three public tag fields. It
 * can be built from numbers, from strings or from a Point2D. Equality is exact on x and y.
 * Distance, on-segment tests, orthogonal projection and interpolation mostly narrow coordinates to
 * float first. The UTM and lat/long conversions without a zone argument read the static zone and
 * hemisphere in LocalisationInfo. toUTM, toUTMZone and toLL overwrite this point and return it,
 * while toNewUTM and toNewLL return a separate result.
 */
package gls.geometry;

import gls.geometry.conversion.LLtoUTM;
import gls.geometry.conversion.UTMtoLL;
import gls.localisation.LocalisationInfo;

import java.awt.geom.Point2D;
import java.io.Serializable;
import java.text.DecimalFormat;

public class GeoPoint implements Serializable {

    private double x;
    private double y;
    /**
     * Stored as float, so setZ loses double precision; getZ widens it back.
     */
    private float z;
    private float d;

    /**
     * Open slots for callers; no method here reads, copies or compares them.
     */
    public int tag_int;
    public double tag_double;
    public String tag_string;

    public GeoPoint(final double _X, final double _Y, final double _d) {
        d = (float) _d;
        x = _X;
        y = _Y;
    }

    public GeoPoint(double _X, double _Y) {
        d = 0f;
        x = _X;
        y = _Y;
    }

    /**
     * Copies only x and y; z, d and the tags keep their values, which is what the in-place
     * conversions rely on.
     */
    public void set(GeoPoint _p) {
        x = _p.x;
        y = _p.y;
    }

    public void set(double _x, double _y) {
        x = _x;
        y = _y;
    }

    public void set(float _x, float _y) {
        x = _x;
        y = _y;
    }

    /**
     * On any parse failure it logs and falls back to (0,0), the value isNull reports.
     */
    public GeoPoint(String monX, String monY) {
        try {
            x = Double.parseDouble(monX);
            y = Double.parseDouble(monY);
        } catch (Exception e) {
            System.out.println("#--> ERREUR CONVERSION STRING GeoPoint X Y # " + e.toString());
            x = 0;
            y = 0;
        }
    }

    public boolean egal(GeoPoint p) {
        return egal(p.x, p.y);
    }

    /**
     * Floats are widened to double, so a point built from the double 0.1 does not match egal(0.1f,
     * ...).
     */
    public boolean egal(float px,float py){
        if (x == px && y==py) {return true;}
        return false;
    }

    public boolean egal(double pX,double pY){
        if (x == pX && y==pY) {return true;}
        return false;
    }

    /**
     * Exact comparison: -0.0 equals 0.0, and a NaN coordinate never equals itself.
     */
    public boolean equals(Object p){
        if (p instanceof GeoPoint) {
            if (x==((GeoPoint) p).getX() && y==((GeoPoint) p).getY()) {
                return true;
            } else {
                return false;
            }
        } return false;
    }

    @Override
    public int hashCode() {
        // Adding 0.0d turns -0.0 into +0.0, so points that equals treats as equal also hash alike.
        return 31 * Double.valueOf(x + 0.0d).hashCode() + Double.valueOf(y + 0.0d).hashCode();
    }

    public boolean equals(float px,float py){
        if (x == px && y==py) {return true;}
        return false;
    }

    public boolean equals(double pX,double pY){
        if (x == pX && y==pY) {return true;}
        return false;
    }

    /**
     * Expects "x;y", as toString produces, and splits at the first ';'. Both parts are parsed as
     * float, so "1.5 ; 2" gives (1.5, 2.0). Without a ';' the substring call throws and the point
     * becomes (0,0).
     */
    public GeoPoint(String point) {
        try {
            int pos = point.indexOf(";");
            String strX = point.substring(0, pos).trim();
            String strY = point.substring(pos + 1).trim();
            x = Float.parseFloat(strX);
            y = Float.parseFloat(strY);
        } catch (Exception e) {
            System.out.println("#--> ERREUR CONVERSION 1 STRING GeoPoint X Y # " + e.toString());
            x = 0;
            y = 0;
        }
    }

    public GeoPoint(Point2D.Float p) {
        this.x = p.x;
        this.y = p.y;
    }

    public String getSigneX() {
        return x >= 0 ? "+" : "-";
    }

    public String getSigneY() {
        return y >= 0 ? "+" : "-";
    }

    public double getZ() {
        return z;
    }

    public void setZ(double z) {
        this.z = (float) z;
    }

    /**
     * Reads fixed positions: sign at index 0, X at 2 to 9, sign at 11, Y from 13 on. Any sign
     * character other than '+' negates. For example "+/2.500000/-/48.10000" gives (2.5, -48.1).
     */
    public static final GeoPoint LOL2LL(String lol) {
        String signeX = String.valueOf(lol.charAt(0));
        String signeY = String.valueOf(lol.charAt(11));
        String tmpX = lol.substring(2, 10);
        String tmpY = lol.substring(13);
        float lolX = Float.parseFloat(tmpX);
        float lolY = Float.parseFloat(tmpY);
        if (!signeX.equals("+"))
            lolX = lolX * -1;
        if (!signeY.equals("+"))
            lolY = lolY * -1;
        return new GeoPoint(lolX, lolY);
    }

    public double getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public double getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public static final GeoPoint LOL2UTM(String lol) {
        return GeoPoint.LOL2LL(lol).toUTM();
    }

    /**
     * DecimalFormat follows the default locale, so commas are replaced by dots. X gets at least
     * one integer digit and Y at least two, giving "+/2.500000/-/48.10000" for (2.5, -48.1). This
     * matches the positions LOL2LL reads only while |x| is below 10.
     */
    public String toLOL() {

        DecimalFormat decFormatX = new DecimalFormat("0.000000");
        DecimalFormat decFormatY = new DecimalFormat("00.00000");
        return new StringBuffer(this.getSigneX())
                .append('/').append(decFormatX.format(Math.abs(this.x)))
                .append('/').append(this.getSigneY())
                .append('/').append(decFormatY.format(Math.abs(this.y))).toString().replace(',', '.');
    }

    /**
     * The differences are squared in float and then rooted in double; (0,0) to (3,4) gives 5.
     */
    public static final double distance(float _x1, float _y1, float _x2, float _y2) {
        return Math.sqrt((_x2 - _x1) * (_x2 - _x1) + (_y2 - _y1) * (_y2 - _y1));
    }

    public static boolean intersect(GeoPoint pA, GeoPoint p1, GeoPoint p2) {
        return intersect((float)pA.x,(float)pA.y, (float)p1.x, (float)p1.y, (float)p2.x, (float)p2.y);
    }

    /**
     * Tests whether A lies on the segment p1-p2. A must be inside the inclusive bounding box and
     * then exactly on the line through the endpoints.
     */
    public static boolean intersect( float xA,float yA,float x1,float y1,
                                    float x2,float y2) {

        double tmpX1, tmpX2, tmpY1, tmpY2;

        // Orders the endpoints by x. The intercept below is built from the leftmost one.
        if (x1 > x2) {
            tmpX2 = x1;
            tmpX1 = x2;
            tmpY2 = y1;
            tmpY1 = y2;
        } else {
            tmpX1 = x1;
            tmpX2 = x2;
            tmpY1 = y1;
            tmpY2 = y2;
        }

        /* On verifie que le pointA est dans le plan definit par p1 et p2 */
        if (estDansLePlan(xA,yA,x1,y1,x2,y2)) {
            // On calcule les parametres
            if (tmpX2 == tmpX1) return xA == tmpX1;
            double a = (tmpY2 - tmpY1) / (tmpX2 - tmpX1);
            // Line y = a*x + b through the ordered endpoints. For (0,0)-(2,2): a=1, b=0, so
            // A=(1,1) matches. The test is in float, the precision of the inputs.
            double b = (a * tmpX1 - tmpY1) * -1;
            // On verifie que A est sur la droite p1 p2
            return yA == (float) (a * xA + b);
        }

        // A outside the bounding box cannot be on the segment.
        return false;
    }

    public boolean estDansLePlan(float x1,float y1,float x2,float y2) {
        return estDansLePlan((float)x,(float)y,x1,y1,x2,y2);
    }

    /**
     * Inclusive bounding-box test, so endpoints and box edges count as inside.
     */
    public static boolean estDansLePlan(float xA,float yA,float x1,float y1,float x2,float y2) {
        if ((Math.min(x1, x2) <= xA && xA <= Math.max(x1, x2)) && (Math.min(y1, y2) <= yA && yA <= Math.max(y1, y2))) {
            return true;
        }
        return false;
    }

    public boolean intersect(float x1,float y1,float x2,float y2) {
        return intersect((float)x,(float)y,x1,y1,x2, y2);
    }

    /**
     * Every distance overload narrows to float before computing.
     */
    public final static double distance(GeoPoint _p1, GeoPoint _p2) {
        return distance((float) _p1.x, (float) _p1.y, (float) _p2.x, (float) _p2.y);
    }

    public double distance(GeoPoint p2) {
        return distance((float) this.x, (float) this.y, (float) p2.x, (float) p2.y);
    }
    public static double distance(GeoPoint p1,float x2,float y2) {
        return distance((float) p1.x, (float) p1.y, x2,y2);
    }

    public  double distance(float x1, float y1) {
        return distance((float) this.x, (float) this.y, x1,y1);
    }

    public GeoPoint(float _X, float _Y, double _d) {
        this.x = _X;
        this.y = _Y;
        this.d = (float) _d;
    }

    public GeoPoint(float _X, float _Y) {
        this.x = _X;
        this.y = _Y;
        this.d = 0f;
    }

    public GeoPoint() {
        this.x = 0;
        this.y = 0;
        this.d = 0f;
    }

    /**
     * True only at the exact origin, which is also where failed string parses land.
     */
    public boolean isNull() {
        if (x == 0 && y == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when either coordinate is zero.
     */
    public boolean isNull2() {
        if (x == 0 || y == 0) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Converts the given coordinates, not this point's, using ellipsoid code 23 and the shared
     * zone. y is passed before x. The result replaces this point's x and y.
     */
    public GeoPoint toUTM(double _x, double _y) {
        LLtoUTM ll2utm = new LLtoUTM(LocalisationInfo.zoneUTM);
        this.set(ll2utm.LL2UTM(23, _y, _x));
        return this;
    }

    /**
     * Projection orthogonale du point pX sur la droite (pA, pB).
     */
    public static GeoPoint projection(GeoPoint pX, GeoPoint pA, GeoPoint pB) {
        // A vertical line keeps X's y, and a horizontal line keeps X's x. Both cases avoid an
        // infinite or zero slope below.
        if (pA.x == pB.x && pA.y != pB.y) return new GeoPoint(pA.x, pX.y);
        if (pA.y == pB.y && pA.x != pB.x) return new GeoPoint(pX.x, pA.y);
        double a = (pA.y - pB.y) / (pA.x - pB.x);
        double b = pA.y - (a * pA.x);
        // Simplifies to (x + a*y - a*b) / (1 + a*a), the foot of the perpendicular. For the line
        // y=x and X(2,0): a=1, b=0, mx=1, my=1.
        double mx = (((pX.x + a * pX.y) / a) - b) / (a + (1d / a));
        double my = a * mx + b;

        // Identical A and B give a=0/0=NaN. In that case pX itself is returned, not a copy.
        if (Double.isNaN(mx) || Double.isNaN(my)) return pX;
        else return new GeoPoint(mx, my);

    }

    /**
     * Projection orthogonale du point (x1, y1) sur la droite (A, B).
     */
    public static GeoPoint projection(float x1, float y1, float xA,float yA,float xB, float yB) {
        if (xA == xB && yA != yB) return new GeoPoint(xA, y1);
        if (yA == yB && xA != xB) return new GeoPoint(x1, yA);
        float a = (yA - yB) / (xA - xB);
        float b = yA - (a * xA);
        float mx = (((x1 + a * y1) / a) - b) / (a + (1f / a));
        float my = a * mx + b;
        // Unlike the double version, the degenerate case returns a new point.
        if (Float.isNaN(mx) || Float.isNaN(my)) return new GeoPoint(x1,y1);
        else return new GeoPoint(mx, my);
    }

    public GeoPoint projection(float xA,float yA,float xB,float yB) {
        return projection((float) x, (float) y, xA, yA, xB,yB);
    }

    /**
     * Can return this very object when A equals B.
     */
    public GeoPoint projection(GeoPoint pA, GeoPoint pB) {
        return projection(this, pA, pB);
    }


    /**
     * Linear interpolation where p1 sits at distance1 and p2 at distance2. p1(0,0), p2(10,0) with
     * distances 100 and 200 at 150 gives (5,0). A ratio outside 0..1 extrapolates, and distance1
     * must differ from distance2.
     */
    public static GeoPoint recalculLongueur(float x1,float y1,float x2,float y2,double distance1,double distance2,double distance) {
        x1 = (float)(x1 + ((distance - distance1) / (distance2 - distance1)) * (x2 - x1));
        y1 = (float)(y1 + ((distance - distance1) / (distance2 - distance1)) * (y2 - y1));
				return new GeoPoint(x1,y1);
    }
		
		public static GeoPoint recalculLongueur(GeoPoint p1,GeoPoint p2,double distance1,double distance2,double distance) {
			return recalculLongueur((float)p1.x,(float)p1.y,(float)p2.x,(float)p2.y,distance1,distance2,distance);
		}
		
		public Point2D.Double toPoint2D() {
			return new Point2D.Double(x,y);
		}
		
		public Point2D.Float toPoint2F() {
			return new Point2D.Float((float)x,(float)y);
		}
		
		
    /**
     * Like toUTM(x, y) but with a caller-chosen ellipsoid code.
     */
    public GeoPoint toUTM(int refellips, double _x, double _y) {
        LLtoUTM ll2utm = new LLtoUTM(LocalisationInfo.zoneUTM);
        this.set(ll2utm.LL2UTM(refellips, _y, _x));
        return this;
    }

    public GeoPoint toUTM(int refellips) {
        LLtoUTM ll2utm = new LLtoUTM(LocalisationInfo.zoneUTM);
        this.set(ll2utm.LL2UTM(refellips, this.y, this.x));
        return this;
    }

    /**
     * Leaves this point unchanged and returns the converted result.
     */
    public final GeoPoint toNewUTM() {
        LLtoUTM ll2utm = new LLtoUTM(LocalisationInfo.zoneUTM);
        return ll2utm.LL2UTM(23, this.y, this.x);
    }

    /**
     * Inverse of toNewUTM, using the shared hemisphere as well as the zone. This point is not
     * modified.
     */
    public final GeoPoint toNewLL() {
        UTMtoLL utm2ll = new UTMtoLL(LocalisationInfo.zoneUTM, LocalisationInfo.hemisphereUTM);
        return utm2ll.UTM2LL(23, this.y, this.x);
    }

    public GeoPoint toUTM() {
        LLtoUTM ll2utm = new LLtoUTM(LocalisationInfo.zoneUTM);
        this.set(ll2utm.LL2UTM(23, this.y, this.x));
        return this;
    }


    /**
     * Uses the given zone instead of LocalisationInfo.zoneUTM.
     */
    public GeoPoint toUTMZone(int zone) {
        LLtoUTM ll2utm = new LLtoUTM(zone);
        this.set(ll2utm.LL2UTM(23, this.y, this.x));
        return this;
    }


    public final GeoPoint toLL() {
        UTMtoLL utm2ll = new UTMtoLL(LocalisationInfo.zoneUTM, LocalisationInfo.hemisphereUTM);
        this.set(utm2ll.UTM2LL(23, this.y, this.x));
        return this;
    }

    /**
     * Treats the fraction as minutes: 48.30 gives 48 degrees and 30 minutes, which is 48.5.
     * Math.signum puts the sign back on the result.
     */
    private double MintoDegree(double v) {
        double degree = Math.floor(Math.abs(v));
        double minute = (Math.abs(v) - degree) * 100d;
        return Math.signum(v) * (degree + minute / 60d);
    }

    /**
     * The two digits before the decimal separator ('.' or ',') begin the minutes: "4830.5" gives
     * 48 + 30.5/60, about 48.5083. A separator with at least two digits before it is required, or
     * substring throws. A leading '-' negates the whole value.
     */
    private double MintoDegree(String v) {
        long degree;
        int coeff=1;
        if (v.charAt(0)=='-') {
                coeff=-1;
        }
        int posV = v.indexOf('.');
        if (posV == -1) posV = v.indexOf(',');
        String minuteString = v.substring(posV - 2, v.length());
        degree = Math.abs(Long.valueOf(v.substring(0, posV - 2)).longValue());
        double minute = Double.valueOf(minuteString).doubleValue();
        return coeff*(degree + minute/60d);
    }

    /**
     * Converts both coordinates in place, using the numeric degrees.minutes reading.
     */
    public GeoPoint toDegrees() {
        this.set(MintoDegree(this.x), MintoDegree(this.y));
        return this;
    }

    /**
     * The first argument goes into x, as in UnPoint, whose callers pass the longitude first.
     */
    public GeoPoint toDegrees(String latitude, String longitude) {
        this.set(MintoDegree(latitude), MintoDegree(longitude));
        return this;
    }

    @Override
    public String toString() {
        // The "x;y" form is read back by GeoPoint(String), but at float precision.
        return x +";"+y;
    }
}
