package conversion;

/**
 * Calcul des conversions latitude/longitude <-> UTM (projection de Mercator transverse) dans une
 * zone imposée. Les ellipsoïdes sont numérotés comme dans la table classique : 23 est le WGS-84.
 */
public class ConversionUTM {

	/** demi grand axe (m) et carré de l'excentricité de chaque ellipsoïde */
	private static final double[][] ELLIPSOIDES = {
		{ 0, 0 },
		{ 6377563, 0.00667054 },       // Airy
		{ 6378160, 0.006694542 },      // Australian National
		{ 6377397, 0.006674372 },      // Bessel 1841
		{ 6377484, 0.006674372 },      // Bessel 1841 (Nambia)
		{ 6378206, 0.006768658 },      // Clarke 1866
		{ 6378249, 0.006803511 },      // Clarke 1880
		{ 6377276, 0.006637847 },      // Everest
		{ 6378166, 0.006693422 },      // Fischer 1960 (Mercury)
		{ 6378150, 0.006693422 },      // Fischer 1968
		{ 6378160, 0.006694605 },      // GRS 1967
		{ 6378137, 0.00669438 },       // GRS 1980
		{ 6378200, 0.006693422 },      // Helmert 1906
		{ 6378270, 0.00672267 },       // Hough
		{ 6378388, 0.00672267 },       // International
		{ 6378245, 0.006693422 },      // Krassovsky
		{ 6377340, 0.00667054 },       // Modified Airy
		{ 6377304, 0.006637847 },      // Modified Everest
		{ 6378155, 0.006693422 },      // Modified Fischer 1960
		{ 6378160, 0.006694542 },      // South American 1969
		{ 6378165, 0.006693422 },      // WGS 60
		{ 6378145, 0.006694542 },      // WGS 66
		{ 6378135, 0.006694318 },      // WGS-72
		{ 6378137, 0.00669438 }        // WGS-84
	};

	private static final double K0 = 0.9996;
	private static final double FAUX_EST = 500000.0;
	private static final double FAUX_NORD_SUD = 10000000.0;

	/**
	 * @return {easting, northing} en mètres dans la zone donnée (nord négatif au sud de
	 *         l'équateur augmenté du faux nord de 10 000 km)
	 */
	public static double[] versUTM(int ellipsoide, double lat, double lon, int zone) {
		double a = ELLIPSOIDES[ellipsoide][0];
		double e2 = ELLIPSOIDES[ellipsoide][1];
		double ep2 = e2 / (1 - e2);
		double latRad = Math.toRadians(lat);
		double lonRad = Math.toRadians(lon);
		double lonOrigine = Math.toRadians((zone - 1) * 6 - 180 + 3);

		double n = a / Math.sqrt(1 - e2 * Math.sin(latRad) * Math.sin(latRad));
		double t = Math.tan(latRad) * Math.tan(latRad);
		double c = ep2 * Math.cos(latRad) * Math.cos(latRad);
		double aa = Math.cos(latRad) * (lonRad - lonOrigine);
		double m = a * ((1 - e2 / 4 - 3 * e2 * e2 / 64 - 5 * e2 * e2 * e2 / 256) * latRad
				- (3 * e2 / 8 + 3 * e2 * e2 / 32 + 45 * e2 * e2 * e2 / 1024) * Math.sin(2 * latRad)
				+ (15 * e2 * e2 / 256 + 45 * e2 * e2 * e2 / 1024) * Math.sin(4 * latRad)
				- (35 * e2 * e2 * e2 / 3072) * Math.sin(6 * latRad));

		double est = K0 * n * (aa + (1 - t + c) * aa * aa * aa / 6
				+ (5 - 18 * t + t * t + 72 * c - 58 * ep2) * aa * aa * aa * aa * aa / 120) + FAUX_EST;
		double nord = K0 * (m + n * Math.tan(latRad) * (aa * aa / 2 + (5 - t + 9 * c + 4 * c * c) * aa * aa * aa * aa / 24
				+ (61 - 58 * t + t * t + 600 * c - 330 * ep2) * aa * aa * aa * aa * aa * aa / 720));
		if (lat < 0)
			nord += FAUX_NORD_SUD;
		return new double[] { est, nord };
	}

	/**
	 * @return {latitude, longitude} en degrés
	 */
	public static double[] versLL(int ellipsoide, double nord, double est, int zone, boolean hemisphereNord) {
		double a = ELLIPSOIDES[ellipsoide][0];
		double e2 = ELLIPSOIDES[ellipsoide][1];
		double ep2 = e2 / (1 - e2);
		double e1 = (1 - Math.sqrt(1 - e2)) / (1 + Math.sqrt(1 - e2));
		double x = est - FAUX_EST;
		double y = hemisphereNord ? nord : nord - FAUX_NORD_SUD;
		double lonOrigine = (zone - 1) * 6 - 180 + 3;

		double m = y / K0;
		double mu = m / (a * (1 - e2 / 4 - 3 * e2 * e2 / 64 - 5 * e2 * e2 * e2 / 256));
		double phi1 = mu + (3 * e1 / 2 - 27 * e1 * e1 * e1 / 32) * Math.sin(2 * mu)
				+ (21 * e1 * e1 / 16 - 55 * e1 * e1 * e1 * e1 / 32) * Math.sin(4 * mu)
				+ (151 * e1 * e1 * e1 / 96) * Math.sin(6 * mu);
		double n1 = a / Math.sqrt(1 - e2 * Math.sin(phi1) * Math.sin(phi1));
		double t1 = Math.tan(phi1) * Math.tan(phi1);
		double c1 = ep2 * Math.cos(phi1) * Math.cos(phi1);
		double r1 = a * (1 - e2) / Math.pow(1 - e2 * Math.sin(phi1) * Math.sin(phi1), 1.5);
		double d = x / (n1 * K0);

		double lat = phi1 - (n1 * Math.tan(phi1) / r1) * (d * d / 2
				- (5 + 3 * t1 + 10 * c1 - 4 * c1 * c1 - 9 * ep2) * d * d * d * d / 24
				+ (61 + 90 * t1 + 298 * c1 + 45 * t1 * t1 - 252 * ep2 - 3 * c1 * c1) * d * d * d * d * d * d / 720);
		double lon = (d - (1 + 2 * t1 + c1) * d * d * d / 6
				+ (5 - 2 * c1 + 28 * t1 - 3 * c1 * c1 + 8 * ep2 + 24 * t1 * t1) * d * d * d * d * d / 120) / Math.cos(phi1);
		return new double[] { Math.toDegrees(lat), lonOrigine + Math.toDegrees(lon) };
	}
}
