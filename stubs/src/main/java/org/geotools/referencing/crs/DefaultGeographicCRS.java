// Stand-in for GeoTools org.geotools.referencing.crs.DefaultGeographicCRS (not on Maven Central):
// only WGS84, whose WKT goes into the .prj file of a shapefile.
package org.geotools.referencing.crs;

public class DefaultGeographicCRS {

	public static final DefaultGeographicCRS WGS84 = new DefaultGeographicCRS("GEOGCS[\"WGS84(DD)\",DATUM[\"WGS84\","
			+ "SPHEROID[\"WGS84\",6378137.0,298.257223563]],PRIMEM[\"Greenwich\",0.0],UNIT[\"degree\",0.017453292519943295],"
			+ "AXIS[\"Geodetic longitude\",EAST],AXIS[\"Geodetic latitude\",NORTH]]");

	private final String wkt;

	private DefaultGeographicCRS(String wkt) {
		this.wkt = wkt;
	}

	public String toWKT() {
		return wkt;
	}
}
