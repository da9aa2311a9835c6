/*
 * Stand-in for fr.pellatec.convert.UTM (coordinate library not served by any registry):
 * WGS84 / UTM (EPSG:326zz north, 327zz south) through proj4j. Without a zone, the zone of the
 * converted longitude is taken.
 */
package fr.pellatec.convert;

public class UTM extends Projection {

	private int zone;
	private boolean north;

	public UTM() {
		this(0, 0, 0, 0, true);
	}

	public UTM(int zone, double x, double y, double z, boolean north) {
		super(x, y, z);
		this.zone = zone;
		this.north = north;
	}

	@Override
	protected String epsg(double longitude) {
		int z = (zone == 0 && !Double.isNaN(longitude)) ? zone(longitude) : zone;
		return "EPSG:" + (north ? 326 : 327) + String.format("%02d", z);
	}

	private static int zone(double longitude) {
		return (int) Math.floor((longitude + 180) / 6) % 60 + 1;
	}

	@Override
	protected Projection nouveau(double x, double y, double z, double longitude) {
		return new UTM(zone == 0 ? zone(longitude) : zone, x, y, z, north);
	}
}
