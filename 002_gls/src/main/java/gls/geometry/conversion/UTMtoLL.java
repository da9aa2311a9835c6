package gls.geometry.conversion;

import gls.geometry.GeoPoint;

import conversion.ConversionUTM;

/**
 * Conversion UTM -> latitude/longitude dans une zone donnée.
 */
public class UTMtoLL {

	private final int zone;
	private final boolean nord;

	/** @param hemisphere "N" (nord) ou "S" (sud) */
	public UTMtoLL(int zone, String hemisphere) {
		this.zone = zone;
		this.nord = !"S".equalsIgnoreCase(hemisphere);
	}

	/** @return le point (longitude, latitude) */
	public GeoPoint UTM2LL(int ellipsoide, double northing, double easting) {
		double[] ll = ConversionUTM.versLL(ellipsoide, northing, easting, zone, nord);
		return new GeoPoint(ll[1], ll[0]);
	}
}
