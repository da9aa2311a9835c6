/*
 * Stand-in for fr.pellatec.convert.WGS84 (coordinate library not served by any registry):
 * a WGS84 latitude/longitude in degrees.
 */
package fr.pellatec.convert;

public class WGS84 extends Coordinates {

	private final double latitude;
	private final double longitude;

	public WGS84(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double latitude() {
		return latitude;
	}

	public double longitude() {
		return longitude;
	}

	@Override
	public WGS84 toWGS84() {
		return this;
	}

	@Override
	public Coordinates create(WGS84 wgs84) {
		return wgs84;
	}

	@Override
	public String toString() {
		return "WGS84 lat=" + latitude + " lon=" + longitude;
	}
}
