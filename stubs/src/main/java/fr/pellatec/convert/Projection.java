/*
 * Stand-in for the projected systems of fr.pellatec.convert (coordinate library not served by
 * any registry): x, y, z in metres in an EPSG system, converted by proj4j.
 */
package fr.pellatec.convert;

abstract class Projection extends Coordinates {

	protected double x, y, z;

	protected Projection(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/** Code EPSG du systeme, pour une longitude donnee (zone UTM). */
	protected abstract String epsg(double longitude);

	/** Nouveau point du meme systeme. */
	protected abstract Projection nouveau(double x, double y, double z, double longitude);

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	@Override
	public WGS84 toWGS84() {
		double[] ll = transformer(epsg(Double.NaN), null, x, y);
		return new WGS84(ll[1], ll[0]);
	}

	@Override
	public Coordinates create(WGS84 wgs84) {
		double[] xy = transformer(null, epsg(wgs84.longitude()), wgs84.longitude(), wgs84.latitude());
		return nouveau(xy[0], xy[1], 0, wgs84.longitude());
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " x=" + x + " y=" + y;
	}
}
