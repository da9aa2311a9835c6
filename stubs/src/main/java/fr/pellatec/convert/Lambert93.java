/*
 * Stand-in for fr.pellatec.convert.Lambert93 (coordinate library not served by any registry):
 * RGF93 / Lambert-93 (EPSG:2154) through proj4j.
 */
package fr.pellatec.convert;

public class Lambert93 extends Projection {

	public Lambert93() {
		this(0, 0, 0);
	}

	public Lambert93(double x, double y, double z) {
		super(x, y, z);
	}

	@Override
	protected String epsg(double longitude) {
		return "EPSG:2154";
	}

	@Override
	protected Projection nouveau(double x, double y, double z, double longitude) {
		return new Lambert93(x, y, z);
	}
}
