package gls.geometry.conversion;

import gls.geometry.GeoPoint;

import conversion.ConversionUTM;

/**
 * Conversion latitude/longitude -> UTM dans une zone donnée.
 */
public class LLtoUTM {

	private final int zone;

	public LLtoUTM(int zone) {
		this.zone = zone;
	}

	/** @return le point (easting, northing) */
	public GeoPoint LL2UTM(int ellipsoide, double lat, double lon) {
		double[] utm = ConversionUTM.versUTM(ellipsoide, lat, lon, zone);
		return new GeoPoint(utm[0], utm[1]);
	}
}
