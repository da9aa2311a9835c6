package prism.commun.conversion;

import prism.commun.UnPoint;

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
	public UnPoint LL2UTM(int ellipsoide, double lat, double lon) {
		return LL2UTM(ellipsoide, lat, lon, zone);
	}

	public UnPoint LL2UTM(int ellipsoide, double lat, double lon, int zone) {
		double[] utm = ConversionUTM.versUTM(ellipsoide, lat, lon, zone);
		return new UnPoint(utm[0], utm[1]);
	}
}
