// Stand-in for GeoTools org.geotools.geometry.jts.JTSFactoryFinder (not on Maven Central).
package org.geotools.geometry.jts;

import java.util.Map;

import org.locationtech.jts.geom.GeometryFactory;

public class JTSFactoryFinder {

	public static GeometryFactory getGeometryFactory(Map<?, ?> hints) {
		return new GeometryFactory();
	}
}
