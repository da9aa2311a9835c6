// Stand-in for GeoTools org.geotools.feature.DefaultFeatureCollection (not on Maven Central).
package org.geotools.feature;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.geotools.data.simple.SimpleFeatureCollection;
import org.opengis.feature.simple.SimpleFeature;

public class DefaultFeatureCollection implements SimpleFeatureCollection {

	private final List<SimpleFeature> features = new ArrayList<>();

	public boolean add(SimpleFeature feature) {
		// Keeps repeated IDs; GeoTools refuses them, returning false.
		return features.add(feature);
	}

	@Override
	public Iterator<SimpleFeature> iterator() {
		return features.iterator();
	}
}
