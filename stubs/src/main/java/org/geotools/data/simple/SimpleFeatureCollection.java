// Stand-in for GeoTools org.geotools.data.simple.SimpleFeatureCollection (not on Maven Central).
package org.geotools.data.simple;

import org.opengis.feature.simple.SimpleFeature;

public interface SimpleFeatureCollection extends Iterable<SimpleFeature> {
}
