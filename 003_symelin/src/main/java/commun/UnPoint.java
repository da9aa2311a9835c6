/*
 * A planar point that keeps each coordinate twice, as float x,y and double X,Y, and every
 * constructor and setter writes both. It parses "x;y" text, writes and reads a fixed-width signed
 * LOL string, and turns degree-minute values into decimal degrees. Latitude/longitude and UTM
 * conversions go through LLtoUTM and UTMtoLL, with Y passed as latitude and X as longitude.
 * Distance, box, collinearity, projection and interpolation work on the float fields, and instance
 * overloads pass this point's x,y to the static versions. A parse failure logs an error and leaves
 * the point at the origin.
 */
package commun;

import conversion.LLtoUTM;
import conversion.UTMtoLL;

import java.awt.geom.Point2D;
import java.text.DecimalFormat;

import org.apache.log4j.Logger;

public class UnPoint
{
	protected static Logger logger = Logger.getLogger(UnPoint.class);

    ////////////////////////////////////////////////////////
    //
    //       DEFINITION DES VARIABLES GLOBALES
    //
    ////////////////////////////////////////////////////////
    // Coordonnees en simple precision //
    public float x;
    /**
     * Float copies are the ones read by the geometry helpers, equals, hashCode and toString.
     */
    public float y;

    // Coordonnees en double precision //
    public double X;
    /**
     * Double copies are the ones read by the UTM/LL conversions, isNull, toLOL magnitudes and
     * toPoint2D.
     */
    public double Y;

    public double d;
    public int tag_int;
    public double tag_double;
    public String tag_string;

    ////////////////////////////////////////////////////////
    //
    //       CONSTRUCTEURS DE LA CLASSE UNPOINT
    //
    ////////////////////////////////////////////////////////

    // Constructeur d un UNPOINT float et d

    public UnPoint(float _X, float _Y, double _d)
    {
	x = _X;
	y = _Y;
	d = _d;
	// X is widened from the float, so it carries no more precision than x.
	X = x;
	Y = y;
    }

    // Constructeur d un UNPOINT double et d

    public UnPoint(double _X, double _Y, double _d)
    {
	X = _X;
	Y = _Y;
	d = _d;
	// The cast may round, while X and Y keep the full double values.
	x = (float) X;
	y = (float) Y;
    }

    // Constructeur par une chaine de caractere

    public UnPoint(String monX, String monY)
    {
  	// Float.valueOf throws on null or non-numeric text; both cases land in the catch and reset all
  	// four coordinates to zero.
  	try
	    {
		x = Float.valueOf(monX);
		y = Float.valueOf(monY);
		X = x;
		Y = y;	    
	    }
	catch (Exception e)
	    {
 		logger.error("#--> ERREUR CONVERSION STRING UNPOINT X Y # "+e.toString());
		x = 0;
		y = 0;
		X = 0;
		Y = 0;
	    }	
    }

    /**
     * Text before the first ';' becomes x and the rest becomes y, each trimmed; " 1.5 ; -2 " gives
     * (1.5, -2). With no ';', indexOf returns -1 and substring(0,-1) throws, so the point falls
     * back to the origin.
     */
    public void initialisationFromString(String point)
    {
	try
	    {
		String strX,strY;
		int pos;
		pos = point.indexOf(";");
		strX=point.substring(0,pos).trim();
		strY=point.substring(pos+1).trim();
		x = Float.valueOf(strX);
		y = Float.valueOf(strY);
		X = x;
		Y = y;
	    }
	catch (Exception e)
	    {
		logger.error("#--> ERREUR CONVERSION 1 STRING UNPOINT X Y # "+e.toString());
		x = 0;
		y = 0;
		X = 0;
		Y = 0;
	    }
    }


    // Constructeur par une chaine bretelle

    public UnPoint(String point)
    {	
	// Parses the same way as initialisationFromString, only with parseFloat and debug traces;
	// "3;4" gives (3,4).
	try
	    {
		logger.debug("+--> Point bretelle string "+point);
		String strX,strY;
		int pos;
		pos = point.indexOf(";");
		strX=point.substring(0,pos).trim();
		strY=point.substring(pos+1).trim();
		logger.debug("+--> Point to string "+strX+"  ;  "+strY);

		x = Float.parseFloat(strX);
		y = Float.parseFloat(strY);
				
		X = x;
		Y = y;
	    }
	catch (Exception e)
	    {
		logger.error("#--> ERREUR CONVERSION 1 STRING UNPOINT X Y # "+e.toString());

		x = 0;
		y = 0;
		X = 0;
		Y = 0;
	    }
    }

    public String getSigneX()
    {
	// Zero, including -0.0f, counts as positive here, so toLOL writes "+" for it.
	return ((x >= 0) ? "+" : "-");
    }

    public String getSigneY()
    {
	return ((y >= 0) ? "+" : "-");
    }

    ////////////////////////////////////////////////////////
    //
    //       CONVERSION LOL -> UTM ou Degree
    //
    ////////////////////////////////////////////////////////

    public static final UnPoint LOL2LL(String _lol)
    {
	// Decomposition de la chaine LOL
	String signeX = String.valueOf(_lol.charAt(0));
	// Fixed layout: X sign at index 0, X digits at 2..9, Y sign at 11, Y digits from 13. Indices
	// 1, 10 and 12 are not checked, and a short string throws uncaught. "+/1.234567/-/45.12345"
	// gives (1.234567, -45.12345).
	String signeY = String.valueOf(_lol.charAt(11));

	String tmpX = _lol.substring(2, 10);

	String tmpY = _lol.substring(13);

	float lolX = Float.valueOf(tmpX).floatValue();
	float lolY = Float.valueOf(tmpY).floatValue();

	if (!signeX.equals("+"))	lolX *= -1;
	if (!signeY.equals("+"))	lolY *= -1;

	// The float constructor leaves d at 0.
	return new UnPoint(lolX, lolY);
    }

    public String toLOL()
    {
	DecimalFormat decFormatX = new DecimalFormat("0.000000");
	DecimalFormat decFormatY = new DecimalFormat("00.00000");

	// The replace turns a locale decimal comma into a dot so LOL2LL can read it back. X=-1.5,
	// Y=45.25 gives "-/1.500000/+/45.25000"; the X field is eight characters only while |X| is
	// below 10.
	return (getSigneX()+'/'+decFormatX.format(Math.abs(X))+'/'+getSigneY()+'/'+decFormatY.format(Math.abs(Y))).replace(',','.');
    }

    public static final UnPoint LOL2UTM(String lol, int zone)
    {
	return LOL2LL(lol).toUTM(zone);
    }

    public static final double distance(float _x1, float _y1, float _x2, float _y2)
    {
	Point2D.Float p1 = new Point2D.Float();
	p1.x = _x1;
	p1.y = _y1;
	// Point2D computes the Euclidean distance in double from the float inputs.
	return p1.distance(_x2, _y2);
    }

    public static final double distance(UnPoint _p1, UnPoint _p2)
    {
	return distance(_p1.x, _p1.y, _p2.x, _p2.y);
    }

    public static boolean intersect(UnPoint pA, UnPoint p1, UnPoint p2)
    {
	return intersect(pA.x, pA.y, p1.x, p1.y, p2.x, p2.y);
    }

    /**
     * Endpoints are swapped so that tmpX1 <= tmpX2. After the box test, the point must lie on
     * y = a*x + b, compared in float, the precision of the inputs.
     */
    public static boolean intersect(float xA, float yA, float x1, float y1, float x2, float y2)
    {
	double tmpX2, tmpX1, tmpY2, tmpY1;

	if (x1 > x2)
	    {
		tmpX2 = x1;
		tmpX1 = x2;
		tmpY2 = y1;
		tmpY1 = y2;
	    }
	else
	    {
		tmpX1 = x1;
		tmpX2 = x2;
		tmpY1 = y1;
		tmpY2 = y2;
	    }

	// The box test uses min/max, so it is unaffected by which endpoint comes first.
	if (estDansLePlan(xA, yA, x1, y1, x2, y2))
	    {
		// Droite y = a*x + b passant par les deux points
		if (tmpX2 == tmpX1)
		    return true;
		// A vertical segment has already returned, so the divisor is nonzero. For A(1,1) on
		// (0,0)-(2,2): a=1, b=0, 1 == 1, true.
		double a = (tmpY2-tmpY1)/(tmpX2-tmpX1);
		double b = tmpY1 - a*tmpX1;
		return (yA == (float) (a*xA + b));
	    }
	else
	    return false;
    }

    public boolean estDansLePlan(float x1, float y1, float x2, float y2)
    {
	return estDansLePlan(x, y, x1, y1, x2, y2);
    }

    public static boolean estDansLePlan(float xA, float yA, float x1, float y1, float x2, float y2)
    {
	// Bounds are inclusive, so endpoints and box edges count as inside.
	if ((Math.min(x1, x2) <= xA)
	    && (xA <= Math.max(x1, x2))
	    && (Math.min(y1, y2) <= yA)
	    && (yA <= Math.max(y1, y2)))
	    return true;
	else
	    return false;
    }


    public boolean intersect(float x1, float y1, float x2, float y2)
    {
	return intersect(x, y, x1, y1, x2, y2);
    }

    public static UnPoint recalculLongueur(float x1, float y1, float x2, float y2, double distance1, double distance2, double distance)
    {
	// The fraction t = (distance-distance1)/(distance2-distance1) moves from p1 toward p2. For
	// (0,0)-(10,0) with distances 100, 200 and 150, t=0.5 gives (5,0). Equal distance1 and
	// distance2 divide by zero. The += narrows the double result back to float.
	x1 += (distance - distance1) / (distance2 - distance1) * (x2 - x1);
	y1 += (distance - distance1) / (distance2 - distance1) * (y2 - y1);

	return new UnPoint(x1, y1);
    }

    public static UnPoint recalculLongueur(UnPoint p1, UnPoint p2, double distance1, double distance2, double distance)
    {
	return recalculLongueur(p1.x,p1.y,p2.x,p2.y,distance1,distance2,distance);
    }

    public double distance(UnPoint _p2)
    {
       	return distance(x, y, _p2.x,_p2.y);
    }

    public static double distance(UnPoint p1, float x2, float y2)
    {
	return distance(p1.x, p1.y, x2, y2);
    }

    public double distance(float x1, float y1)
    {
	return distance(x, y, x1, y1);
    }

    /**
     * Foot of the perpendicular from (x1,y1) onto line AB. The expression reduces to mx = (x1 +
     * a*y1 - a*b) / (a*a + 1). A vertical or horizontal AB has its own case. A == B (0/0) gives
     * NaN, and the input point is then returned unchanged.
     */
    public static UnPoint projection(float x1, float y1, float xA, float yA, float xB, float yB)
    {
	// For a vertical AB the foot keeps A's x and the point's y; the next line mirrors this for a
	// horizontal AB.
	if (xA == xB && yA != yB) return new UnPoint(xA, y1);
	if (yA == yB && xA != xB) return new UnPoint(x1, yA);
	float a = (yA-yB)/(xA-xB);
	float b = yA - a*xA;

	// For A(0,0), B(2,2) and point (2,0): a=1, b=0, mx=(2-0)/(1+1)=1, my=1, so the foot is (1,1).
	float mx = (((x1 + a*y1)/a)-b)/(a+1/a);
	float my = a*mx+b;

	if (!Float.isNaN(mx) && !Float.isNaN(my))
	    return new UnPoint(mx, my);
	else
	    return new UnPoint(x1, y1);
    }

    public UnPoint projection(float xA, float yA, float xB, float yB)
    {
	return projection(x, y, xA, yA, xB, yB);
    }

    public UnPoint projection(UnPoint pA, UnPoint pB)
    {
	// This goes to the UnPoint static overload, which has no NaN fallback, unlike
	// projection(float,float,float,float).
	return projection(this, pA, pB);
    }

    ////////////////////////////////////////////////////////
    //
    //       DEFINITION DES CONSTRUCTEURS
    //
    ////////////////////////////////////////////////////////

    public UnPoint()
    {
	X = 0;
	Y = 0;
	d = 0;
	x = 0;
	y = 0;
    	d = 0;
	
    }

    public UnPoint(double _X, double _Y)
    {
	X = _X;
	Y = _Y;
	d = 0;
	x = (float) X;
	y = (float) Y;
    }

    public UnPoint(float _X, float _Y)
    {
	x = _X;
	y = _Y;
	d = 0;
	X = x;
	Y = y;
    }

    public boolean isNull()
    {
	// Only an exact double origin counts; isNull2 below is true when either coordinate is zero,
	// e.g. (0,5).
	if (X == 0 && Y == 0)
	    return true;
	else
	    return false;
    }

    public boolean isNull2()
    {
	if (X == 0 || Y == 0)
	    return true;
	else
	    return false;
    }


    ////////////////////////////////////////////////////////
    //
    //       CONVERSION LL -> UTM ou UTM -> LL
    //
    ////////////////////////////////////////////////////////

    public UnPoint toUTM(double _x, double _y, int zone)
    {
	// Latitude _y goes before longitude _x with the fixed code 23, and the result overwrites this
	// point. set copies X, Y, x and y but not d or the tags.
	LLtoUTM ll2utm = new LLtoUTM(zone);
	set(ll2utm.LL2UTM(23, _y, _x));
	return this;
    }

    /**
     * Same formula and cases as the float overload, but a NaN result (A == B) is returned as is,
     * with no fallback.
     */
    public static UnPoint projection(UnPoint pX, UnPoint pA, UnPoint pB)
    {
	if (pA.x == pB.x && pA.y != pB.y) return new UnPoint(pA.x, pX.y);
	if (pA.y == pB.y && pA.x != pB.x) return new UnPoint(pX.x, pA.y);
	float a = (pA.y-pB.y)/(pA.x-pB.x);
	float b = pA.y - a*pA.x;
	float mx = (((pX.x + a*pX.y)/a)-b)/(a+1/a);
	float my = a*mx+b;

	return new UnPoint(mx, my);
    }

    public Point2D.Double toPoint2D()
    {
	return new Point2D.Double(X, Y);
    }

    public Point2D.Float toPoint2F()
    {
	return new Point2D.Float(x, y);
    }

    public UnPoint toUTM(int refellips, double _x, double _y, int zone)
    {
	// Same as the fixed-code overload, but the caller picks the ellipsoid code.
	LLtoUTM ll2utm = new LLtoUTM(zone);
	set(ll2utm.LL2UTM(refellips, _y, _x));
	return this;
    }

  
    public UnPoint toUTM(int refellips, int zone)
    {
        // Converts this point's own Y (latitude) and X (longitude) in place.
        LLtoUTM ll2utm = new LLtoUTM(zone);
        set(ll2utm.LL2UTM(refellips, Y, X));
        return this;
    }

    public final UnPoint toNewUTM(int zone)
    {
	// Returns the converter's point and leaves this one unchanged.
	LLtoUTM ll2utm = new LLtoUTM(zone);
	return ll2utm.LL2UTM(23, Y, X);
    }

    public final UnPoint toNewLL(int zone)
    {
	UTMtoLL utm2ll = new UTMtoLL(zone);
	// Y goes in as the first coordinate and X as the second, and a new point comes back.
	return utm2ll.UTM2LL(23, Y, X);
    }

    /**
     * Conversion LL -> UTM dans un nouveau point (ellipsoide 23).
     *
     * @param zone int
     *
     * @return UnPoint
     */
    public UnPoint toUTM(int zone)
    {
	// Copying first leaves this point unchanged, unlike the in-place toUTM overloads.
	UnPoint utm = new UnPoint(X, Y);
	LLtoUTM ll2utm = new LLtoUTM(zone);
	utm.set(ll2utm.LL2UTM(23, Y, X, zone));
	return utm;
    }

    public UnPoint toUTM(int zone, String hemisphere)
    {
	UnPoint utm = new UnPoint(X, Y);
	LLtoUTM ll2utm = new LLtoUTM(zone);
	utm.set(ll2utm.LL2UTM(23, Y, X, zone));
	return utm;
    }


    public final UnPoint toLL(int zone, String hemisphere)
    {
	// The converter gets both zone and hemisphere, and the result replaces this point.
	UTMtoLL utm2ll = new UTMtoLL(zone, hemisphere);
	set(utm2ll.UTM2LL(23, Y, X));
	return this;
    }


    private double MintoDegree(double v)
    {
	// Reads v's decimal text as degrees before the point and the fraction times 100 as minutes:
	// 45.3 gives 45 + 30/60 = 45.5. The sign comes from the leading '-', so -0.5 gives 0 - 50/60.
	long tmpVal;
	String tmpV = String.valueOf(v);

	int posV = tmpV.indexOf('.');
	if (posV == -1) posV = tmpV.indexOf(',');

	tmpVal = Long.valueOf(tmpV.substring(0, posV)).longValue();
	double minute = Double.valueOf("0." + tmpV.substring(posV+1, tmpV.length())).doubleValue() * 100;
	return (tmpV.charAt(0) == '-') ? tmpVal - minute/60 : tmpVal + minute/60;
    }

    private double MintoDegree(String v)
    {
	// Expects ddmm.mmmm: the two digits before the separator start the minutes. "4543.0663" gives
	// 45 + 43.0663/60 ≈ 45.71777, and a leading '-' negates the whole value. Fewer than two digits
	// before the separator throws uncaught.
	int coeff = 1;
	if (v.charAt(0) == '-') coeff = -1;

	int posV = v.indexOf('.');
	if (posV == -1) posV = v.indexOf(',');

	String minuteString = v.substring(posV-2, v.length());
	long degree = Math.abs(Long.valueOf(v.substring(0, posV-2)).longValue());
	double minute = Double.valueOf(minuteString).doubleValue();

	return coeff*(degree + minute/60) ;
    }


    /**
     * Both precisions are copied as they stand, so any gap between x and X carries over; d and the
     * tag fields stay untouched.
     */
    public void set(UnPoint _p)
    {
		X = _p.X;
		Y = _p.Y;
		x = _p.x;
		y = _p.y;
    }

    public void set(double _x, double _y)
    {
		X = _x;
		Y = _y;
		x = (float) _x;
		y = (float) _y;

    }

    public void set(float _x, float _y)
    {
		x = _x;
		y = _y;
		X = _x;
		Y = _y;

    }

    /**
     * Converts X and Y in place through the numeric degree-minute parser.
     */
    public UnPoint toDegrees()
    {
	set(MintoDegree(X), MintoDegree(Y));
	return this;
    }

    /**
     * The latitude text becomes X and the longitude text becomes Y.
     */
    public UnPoint toDegrees(String latitude, String longitude)
    {
	set(MintoDegree(latitude), MintoDegree(longitude));
	return this;
    }

    public String toString2()
    {
	return "x: "+x+",  y: "+y;
    }

    public String toString()
    {
	// Produces the "x;y" form the string constructor parses, so new UnPoint(p.toString()) gives
	// back the same floats.
	return x+";"+y;
    }

    @Override
	public boolean equals(Object p)
    {
		// Only the float fields are compared, so points that differ only in X or Y are equal. A
		// NaN coordinate makes a point unequal to itself.
		if (p instanceof UnPoint)
	    	return ((x == ((UnPoint) p).x) && (y == ((UnPoint) p).y));
		else
	    	return false;
    }

    /**
     * Adding 0.0f maps -0.0f to 0.0f, matching the == comparison in equals.
     */
    @Override
    public int hashCode()
    {
	return 31 * Float.floatToIntBits(x + 0.0f) + Float.floatToIntBits(y + 0.0f);
    }

    public boolean equals(float px, float py)
    {
		if ((x == px) && (y == py))
		    return true;
		else
	    	return false;
    }

    public boolean equals(double pX, double pY)
    {
		// Compares the double fields, which can differ where the float fields match.
		if ((X == pX) && (Y == pY))
		    return true;
		else
	    	return false;
    }

    public static void main(String[] args){

 		// Logs sample ddmm.mmmm conversions at debug level.
 		logger.debug((new UnPoint()).toDegrees("0011.0023", "4543.0663"));
 		logger.debug((new UnPoint()).toDegrees("0010.5074", "4542.5744"));
 		logger.debug((new UnPoint()).toDegrees("0010.7585", "4541.9935"));
 		logger.debug((new UnPoint()).toDegrees("0010.0901", "4541.6231"));
 		logger.debug((new UnPoint()).toDegrees("0009.4923", "4541.2989"));

    }
} // UnPoint
