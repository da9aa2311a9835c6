package prism.commun.conversion;

import prism.commun.UnPoint;

import conversion.ConversionUTM;

/**
 * Conversion UTM (hémisphère nord) -> latitude/longitude.
 */
public class UTMtoLL {

	public UTMtoLL(int zone) {
	}

	/** @return le point (longitude, latitude) */
	public static UnPoint UTM2LL(int ellipsoide, double northing, double easting, int zone) {
		double[] ll = ConversionUTM.versLL(ellipsoide, northing, easting, zone, true);
		return new UnPoint(ll[1], ll[0]);
	}
}
