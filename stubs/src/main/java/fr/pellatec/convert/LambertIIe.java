/*
 * Stand-in for fr.pellatec.convert.LambertIIe (coordinate library not served by any registry):
 * NTF (Paris) / Lambert II etendu (EPSG:27572) through proj4j.
 */
package fr.pellatec.convert;

public class LambertIIe extends Projection {

	public LambertIIe() {
		this(0, 0, 0);
	}

	public LambertIIe(double x, double y, double z) {
		super(x, y, z);
	}

	@Override
	protected String epsg(double longitude) {
		// EPSG:27572 (meridien de Paris exprime en longitude Greenwich, +pm n'etant pas gere)
		return "+proj=lcc +lat_1=46.8 +lat_0=46.8 +lon_0=2.337229166666667 +k_0=0.99987742 +x_0=600000 +y_0=2200000"
				+ " +a=6378249.2 +b=6356515 +towgs84=-168,-60,320,0,0,0,0 +units=m +no_defs";
	}

	@Override
	protected Projection nouveau(double x, double y, double z, double longitude) {
		return new LambertIIe(x, y, z);
	}
}
