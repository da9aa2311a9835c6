package prism.commun;

import java.awt.geom.Point2D;
import java.io.Serializable;
import java.text.DecimalFormat;

import prism.commun.conversion.LLtoUTM;
import prism.commun.conversion.UTMtoLL;

/**
 * Holds each coordinate twice: x/y as float and X/Y as double. Constructors and set() keep both
 * pairs equal, and narrowing to float can lose precision. d is a distance value and the tag_*
 * fields are free user identifiers; set() and conversions leave d and the tags untouched.
 */
public class UnPoint implements Serializable{
    /** Value computed before hashCode was added, so streams written by earlier builds still read. */
    private static final long serialVersionUID = -4295740349705446173L;
    /**
     * Zone UTM par défaut
     */
    private static final int ZONE_PAR_DEFAUT = 30;
    /**
     * Coordonnées GIS de ce point (ATTENTION en cas de GPS : longitude : y latitude : x
     */
    public float x, y;
    /**
     * Coordonnées GPS de ce point BU inverse ( GPS <=> GIS)
     */
    public double X, Y;
    /**
     * Distance de cette donnée
     */
    public double d;
    /**
     * Tag Entier ( ID géré par l'utilisateur)
     */
    public int tag_int;
    /**
     * Tag DOUBLE ( ID géré par l'utilisateur)
     */
    public double tag_double;
    /**
     * Tag String ( ID géré par l'utilisateur)
     */
    public String tag_string;

    /**
     * Crée le point "UTMX : UTMY " en GIS avec sa distance
     */
    public UnPoint(float _X, float _Y, double _d) {
        x = _X;
        y = _Y;
        d = _d;
        // X and Y are widened from the floats, so the double pair matches the float pair exactly.
        X = (double) x;
        Y = (double) y;
    }

    public UnPoint(String monX, String monY) {
        try{
            x = Float.parseFloat(monX);
            y = Float.parseFloat(monY);
            X = (double) x;
            Y = (double) y;
        } catch (Exception e ){
            System.out.println("#--> ERREUR CONVERSION STRING UNPOINT X Y # "+e.toString());
            // Any parse failure resets all four coordinates, even one already parsed, so the point
            // reads as isNull().
            x=0f;y=0f;X=0.0;Y=0.0;
        }
    }

    /**
     * Expects "x;y", the format toString() produces; "12.5 ; 3" gives (12.5, 3). With no ';',
     * substring(0, -1) throws, which is caught and gives the zero point.
     */
    public UnPoint(String point){
        try {
            System.out.println("+--> Point bretelle string " + point);
            int pos=point.indexOf(";");
            String strX = point.substring(0,pos).trim();
            String strY = point.substring(pos+1).trim();
            System.out.println("+--> Point to string "+strX+"  ;  "+strY);
            x = Float.parseFloat(strX);
            y = Float.parseFloat(strY);
            X = (double) x;
            Y = (double) y;
        } catch ( Exception e ){
            System.out.println("#--> ERREUR CONVERSION 1 STRING UNPOINT X Y # "+e.toString());
            x=0f;y=0f;X=0.0;Y=0.0;
        }
    }

    public UnPoint(Point2D.Float p) {
        // X and Y are widened from x and y; d keeps its default 0.
        x = p.x;
        y = p.y;
        X = (double) x;
        Y = (double) y;
    }

    public UnPoint(double _X, double _Y, double _d) {
        X = _X;
        Y = _Y;
        d = _d;
        // Narrowing cast: x and y may differ slightly from X and Y.
        x = (float) (X);
        y = (float) (Y);
    }

    public String getSigneX() {
        // Zero counts as positive, and -0.0f also gives "+" because -0.0f >= 0f.
        return (x >= 0f ? "+" : "-");
    }

    public String getSigneY() {
        return (y >= 0f ? "+" : "-");
    }

    /**
     * Fixed layout as written by toLOL: sign at index 0, X digits at 2..9, sign at 11, Y digits
     * from 13. Example: "+/1.234567/-/45.12345" gives (1.234567, -45.12345). The offsets only hold
     * when |X| is below 10. Any sign character other than '+' negates the value.
     */
    public static final UnPoint LOL2LL(String lol) {
        String signeX = String.valueOf(lol.charAt(0));
        String signeY = String.valueOf(lol.charAt(11));
        String tmpX = lol.substring(2,10);
        String tmpY = lol.substring(13);
        float lolX=Float.parseFloat(tmpX);
        float lolY=Float.parseFloat(tmpY);
        if ( ! signeX.equals("+"))lolX=lolX*-1f;
        if ( ! signeY.equals("+"))lolY=lolY*-1f;
        return new UnPoint( lolX, lolY );
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setX(float x) {
        this.x = x;
        this.X = (double) x;
    }

    public void setY(float y) {
        this.y = y;
        this.Y = (double) y;
    }

    public static final UnPoint LOL2UTM(String lol, int zone) {
        return LOL2LL(lol).toUTM(zone);
    }

    /**
     * Retourne le LOL de cette donnée : X = Longitude Y = Latitude (OU X=UTMX et Y=UTMY en GIS/Système local)
     */
    public String toLOL() {
        // The X pattern keeps one integer digit and six decimals. The Y pattern pads to two
        // integer digits: 5.5 gives "05.50000".
        DecimalFormat decFormatX = new DecimalFormat("0.000000");
        DecimalFormat decFormatY = new DecimalFormat("00.00000");
        // Signs come from the float pair and magnitudes from the double pair. DecimalFormat
        // follows the default locale, so a ',' decimal separator is turned back into '.' for
        // LOL2LL.
        return new StringBuilder().append(getSigneX()).append('/').append(decFormatX.format(Math.abs(X))).append('/').append(getSigneY()).append('/').append(decFormatY.format(Math.abs(Y))).
                toString().replace(',', '.');
    }

    /**
     * Euclidean distance in double precision from float inputs.
     */
    public static final double distance(float _x1, float _y1, float _x2, float _y2) {
        Point2D.Float p1 = new Point2D.Float();
        p1.x = _x1;
        p1.y = _y1;
        return p1.distance(_x2, _y2);
    }

    /**
     * <u>Fonction :</u> fonction d'intersection sur un segment <BR>
     */
    public static boolean intersect(UnPoint pA, UnPoint p1, UnPoint p2) {
        return intersect(pA.x, pA.y, p1.x, p1.y, p2.x, p2.y);
    }

    public static boolean intersect(float xA, float yA, float x1, float y1, float x2, float y2) {
        double tmpX2, tmpX1, tmpY2, tmpY1;
        // Orders the endpoints by x and keeps each x with its own y.
        if (x1 > x2) {
            tmpX2 = (double) x1;
            tmpX1 = (double) x2;
            tmpY2 = (double) y1;
            tmpY1 = (double) y2;
        } else {
            tmpX1 = (double) x1;
            tmpX2 = (double) x2;
            tmpY1 = (double) y1;
            tmpY2 = (double) y2;
        }
        if (estDansLePlan(xA, yA, x1, y1, x2, y2)) {
            // A vertical segment (x1 == x2) has no slope; the box test above already puts the point on it.
            if (tmpX2 == tmpX1) {
                return true;
            }
            double a = (tmpY2 - tmpY1) / (tmpX2 - tmpX1);
            double b = tmpY1 - (a * tmpX1);
            // Compared in float, the precision of the inputs, so rounding keeps a point on its line.
            if (yA == (float) ((a * xA) + b)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * <u>Fonction :</u> cette fonction sert a savoir si le point indiquer est dans le plan ou non <BR>
     */
    public boolean estDansLePlan(float x1, float y1, float x2, float y2) {
        return estDansLePlan(x, y, x1, y1, x2, y2);
    }

    public static boolean estDansLePlan(float xA, float yA, float x1, float y1, float x2, float y2) {
        // Inclusive bounding box of the two points, edges included.
        if ((Math.min(x1, x2) <= xA) && (xA <= Math.max(x1, x2))) {
            if ((Math.min(y1, y2) <= yA) && (yA <= Math.max(y1, y2))) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * <u>Fonction :</u> fonction d'intersection sur un segment <BR>
     */
    public boolean intersect(float x1, float y1, float x2, float y2) {
        return intersect(x, y, x1, y1, x2, y2);
    }

    public static final double distance(UnPoint _p1, UnPoint _p2) {
        return distance(_p1.x, _p1.y, _p2.x, _p2.y);
    }

    public double distance(UnPoint p2) {
        return distance(x, y, p2.x, p2.y);
    }

    public static double distance(UnPoint p1, float x2, float y2) {
        return distance(p1.x, p1.y, x2, y2);
    }

    public double distance(float x1, float y1) {
        return distance(x, y, x1, y1);
    }

    public UnPoint(double _X, double _Y) {
        X = _X;
        Y = _Y;
        d = 0.0d;
        x = (float) X;
        y = (float) Y;
    }

    public UnPoint(float _X, float _Y) {
        x = _X;
        y = _Y;
        d = 0.0d;
        X = (double) x;
        Y = (double) y;
    }

    public UnPoint() {
        X = 0.0d;
        Y = 0.0d;
        d = 0.0d;
        x = 0.0f;
        y = 0.0f;
        d = 0.0d;
    }

    /**
     * retourne vrai si X et Y valent 0.0  <--> (point invalid )
     */
    public boolean isNull() {
        // A point exactly at the origin counts as invalid. Only the double pair is checked.
        return (((X == 0.0d) && (Y == 0.0d)) ? true : false);
    }

    /**
     * retourne vrai si X ou  Y  valent 0.0  <--> (point invalid )
     */
    public boolean isNull2() {
        return (((X == 0.0d) || (Y == 0.0d)) ? true : false);
    }

    /**
     * Tranformer en coordonnées UTM du point (<u> ! </u> Remplace le point contenues actuellement )
     * retourne ensuite <b> this</b> ( => permet de faire set(new UnPoint().toUTM(...))
     *
     * @param zone   Numéro de la zone UTM
     * @param _x coordonnée WGS84 longitude en degrés décimaux
     * @param _y coordonnée WGS84 latitude en degrés décimaux
     */
    public UnPoint toUTM(int zone, double _x, double _y) {
        LLtoUTM ll2utm = new LLtoUTM(zone);
        // LL2UTM takes latitude before longitude, hence _y before _x. set() copies all four
        // coordinates of the result into this.
        this.set(ll2utm.LL2UTM(23, _y, _x));
        return this;
    }

    /**
     * Retourne le projeté sur la droite A <-> B du point X
     *
     * @param pX
     * @param pA
     * @param pB
     * @return pX si une erreur survient...
     */
    public static UnPoint projection(UnPoint pX, UnPoint pA, UnPoint pB) {
        if (pA.x == pB.x && pA.y != pB.y) return new UnPoint(pA.x, pX.y);
        if (pA.y == pB.y && pA.x != pB.x) return new UnPoint(pX.x, pA.y);
        float a = (pA.y - pB.y) / (pA.x - pB.x); // coef directeur du droite A <-> B
        float b = pA.y - (a * pA.x); // Début de droite A <-> B
        // Foot of the perpendicular, equal to (px + a*py - a*b) / (1 + a*a). Example: A(0,0),
        // B(2,2), X(2,0) gives a=1, b=0, projection (1,1).
        float mx = (((pX.x + (a * pX.y)) / a) - b) / (a + (1 / a));
        float my = (a * mx) + b;
        // A == B gives a NaN slope and ends here. This overload returns the same pX object, not a
        // copy.
        if ((Float.isNaN(mx)) || (Float.isNaN(my))) {
            return pX;
        } else {
            return new UnPoint(mx, my);
        }
    }

    public static UnPoint projection(float x1, float y1, float xA, float yA, float xB, float yB) {
        if (xA == xB && yA != yB) return new UnPoint(xA, y1);
        if (yA == yB && xA != xB) return new UnPoint(x1, yA);
        float a = (yA - yB) / (xA - xB); // coef directeur du droite A <-> B
        float b = yA - (a * xA); // Début de droite A <-> B
        float mx = (((x1 + (a * y1)) / a) - b) / (a + (1 / a));
        float my = (a * mx) + b;
        if ((Float.isNaN(mx)) || (Float.isNaN(my))) {
            // Unlike the UnPoint overload, this returns a new point.
            return new UnPoint(x1, y1);
        } else {
            return new UnPoint(mx, my);
        }
    }

    public UnPoint projection(float xA, float yA, float xB, float yB) {
        return projection(this.x, this.y, xA, yA, xB, yB);
    }

    public UnPoint projection(UnPoint pA, UnPoint pB) {
        return projection(this, pA, pB);
    }

    /*
     * Retourne la position réelle du point en fonction des distances données
     * en argument par rapport aux coordonnées x1 y1 et x2 y2. La distance
     * absolue entre les deux points analogiques est représentée par les deux
     * distances différentes, ce qui permet, par simple rapport de taille, de
     * récréer le point le plus proche du point analogique, à l'encontre du
     * point analogique lui même
     */
     public static UnPoint recalculLongueur(float x1, float y1, float x2, float y2, double distance1, double distance2, double distance){
        // Linear interpolation with t = (distance - distance1) / (distance2 - distance1). Example:
        // p1(0,0), p2(10,0), distances 100, 200 and 150 give (5,0). When t is outside 0..1 the
        // point lies beyond p1 or p2. Equal distance1 and distance2 divide by zero and give
        // infinite or NaN coordinates.
        x1 += (distance-distance1)/(distance2-distance1)*(x2-x1);
        y1 += (distance-distance1)/(distance2-distance1)*(y2-y1);
        return new UnPoint(x1,y1);
    }

    public static UnPoint recalculLongueur(UnPoint p1, UnPoint p2, double distance1, double distance2, double distance){
        System.out.println("+--> Recalcul longueur # "+p1.toString()+" -- "+p2.toString()+" - "+distance1+" ; "+distance+" ; "+distance2);
        return recalculLongueur(p1.x, p1.y, p2.x, p2.y, distance1, distance2, distance);
    }

    /**
     * Retourne l'Objet Point2D.Double équivalent
     */
    public Point2D.Double toPoint2D() {
        return new Point2D.Double(X, Y);
    }

    public Point2D.Float toPoint2F() {
        return new Point2D.Float(x, y);
    }

    /**
     * Tranformer en coordonnées UTM du point (<u> ! </u> Remplace le point contenues actuellement )
     * retourne ensuite <b> this</b> ( => permet de faire set(new UnPoint().toUTM(...))
     *
     * @param refellips Identifiant Ellipsoïde de référence pour la conversion Latitude/Longitude --> UTM
     * @param _x coordonnée ellipsoïde de référence, longitude en degrés décimaux
     * @param _y coordonnée ellipsoïde de référence, latitude en degrés décimaux
     * @param zone Numéro de la zone UTM
     */
    public UnPoint toUTM(int refellips, double _x, double _y, int zone) {
        LLtoUTM ll2utm = new LLtoUTM(zone);
        this.set(ll2utm.LL2UTM(refellips, _y, _x));
        return this;
    }

    /**
     * Tranformer en coordonnées UTM du point (<u> ! </u> Remplace le point contenues actuellement )<BR>
     * retourne ensuite <b> this</b> ( => permet de faire set(new UnPoint().toUTM(...))
     *
     * @param refellips Identifiant Ellipsoïde de référence pour la conversion Latitude/Longitude --> UTM
     * @param zone Numéro de la zone UTM
     */
    public UnPoint toUTM(int refellips, int zone) {
        LLtoUTM ll2utm = new LLtoUTM(zone);
        // Uses the double pair, latitude (Y) first.
        this.set(ll2utm.LL2UTM(refellips, Y, X));
        return this;
    }

    /**
     * Retourne le point courant converti en UTM sans modifier l'objet
     * @param zone  Numéro de la zone UTM
     * @return le point courant converti en UTM
     */
    public final UnPoint toNewUTM(int zone) {
        LLtoUTM ll2utm = new LLtoUTM(zone);
        return ll2utm.LL2UTM(23, Y, X, zone);
    }

    /**
     * Retourne le point courant converti en LL sans modifier l'objet
     * @param zone  Numéro de la zone UTM en  entré COORDONNEES UTM
     * @return le point courant converti en LL
     */
    public final UnPoint toNewLL(int zone) {
        new UTMtoLL(zone);
        return UTMtoLL.UTM2LL(23, Y, X, zone);
    }

    /**
     * Tranformer en coordonnées UTM du point (<u> ! </u> Remplace le point contenues actuellement )<BR>
     * retourne ensuite <b> this</b> ( => permet de faire set(new UnPoint().toUTM(...))
     *
     * @param zone  Numéro de la zone UTM
     */
    public UnPoint toUTM(int zone) {
        LLtoUTM ll2utm = new LLtoUTM(zone);
        this.set(ll2utm.LL2UTM(23, Y, X, zone));
        return this;
    }

    /**
     * Tranformer en coordonnées LL du point (<u> ! </u> Remplace le point contenues actuellement )<BR>
     * retourne ensuite <b> this</b> ( => permet de faire set(new UnPoint().toLL(...))
     *
     * @param zone  Numéro de la zone UTM
     */
    public final UnPoint toLL(int zone) {
        new UTMtoLL(zone);
        this.set(UTMtoLL.UTM2LL(23, Y, X, zone));
        return this;
    }

    /**
     * convertir les minute en degres
     */
    private double MintoDegree(double v) {
        String tmpV = String.valueOf(v);
        int posV = tmpV.indexOf('.');
        if (posV == -1) {
            posV = tmpV.indexOf(',');
        }
        // DD.MMmmm: the fraction holds minutes/100, so 45.30 gives 45 + 30/60 = 45.5.
        long tmpVal = Long.valueOf(tmpV.substring(0, posV));
        double minute = Double.valueOf("0." + tmpV.substring(posV + 1, tmpV.length())) * 100;
        return (tmpV.charAt(0) == '-') ? tmpVal - minute / 60 : tmpVal + minute / 60;
    }

    private double MintoDegree(String v) {
        int coeff = 1;
        if (v.charAt(0) == '-') {
            coeff = -1;
        }
        int posV = v.indexOf('.');
        if (posV == -1) {
            posV = v.indexOf(',');
        }
        // Reads "DDMM.mmm": the two digits before the decimal point are minutes. "-4530.5" gives
        // -(45 + 30.5/60) = -45.508333. Fewer than three digits before the point, or no point at
        // all, throws.
        String minuteString = v.substring(posV - 2, v.length());
        long degree = Math.abs(Long.valueOf(v.substring(0, posV - 2)));
        double minute = Double.valueOf(minuteString);
        return coeff * (degree + (minute / 60));
    }

    /********************************************
     * Affecter les coordonnées du point en cours
     ********************************************/
    public void set(UnPoint _p) {
        // Copies coordinates only; d and the tags are kept.
        X = _p.X;
        Y = _p.Y;
        x = _p.x;
        y = _p.y;
    }

    public void set(double _x, double _y) {
        X = _x;
        Y = _y;
        x = (float) _x;
        y = (float) _y;
    }

    public void set(float _x, float _y) {
        x = _x;
        y = _y;
        X = _x;
        Y = _y;
    }

    /**
     * Convertir les coordonnées de l'objet courant des minutes en degrés
     */
    public UnPoint toDegrees() {
        this.set(MintoDegree(X), MintoDegree(Y));
        return this;
    }

    @Override
    public String toString() {
        return new StringBuilder().append(x).append(";").append(y).toString();
    }

    public boolean egal(UnPoint p) {
        if ((p.x == x) && (p.y == y)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean egal(float px, float py) {
        if ((px == x) && (py == y)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean egal(double pX, double pY) {
        if ((pX == X) && (pY == Y)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean equals(Object p) {
        if (p instanceof UnPoint) {
            // Compares the float pair only; the double pair, d and the tags are ignored.
            if ((((UnPoint) p).x == x) && (((UnPoint) p).y == y)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Adding 0.0f maps -0.0f to 0.0f, matching the == comparison in equals.
        return (31 * Float.floatToIntBits(x + 0.0f)) + Float.floatToIntBits(y + 0.0f);
    }

    public boolean equals(float px, float py) {
        if ((px == x) && (py == y)) {
            return true;
        } else {
            return false;
        }
    }


    public boolean equals(double pX, double pY) {
        // Compares the double pair, which can differ from the float pair for points built from
        // doubles.
        if ((pX == X) && (pY == Y)) {
            return true;
        } else {
            return false;
        }
    }

    public UnPoint toDegrees(String latitude, String longitude) {
        // The first argument (latitude) lands in X/x and longitude in Y/y.
        this.set(MintoDegree(latitude), MintoDegree(longitude));
        return this;
    }
}
