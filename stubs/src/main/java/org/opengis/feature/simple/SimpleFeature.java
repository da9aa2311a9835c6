// Stand-in for GeoTools/OpenGIS org.opengis.feature.simple.SimpleFeature (not on Maven Central):
// the attribute values of one feature, in the order of its type.
package org.opengis.feature.simple;

import java.util.List;

public class SimpleFeature {

	private final SimpleFeatureType type;
	private final String id;
	private final List<Object> valeurs;

	public SimpleFeature(SimpleFeatureType type, String id, List<Object> valeurs) {
		this.type = type;
		this.id = id;
		this.valeurs = valeurs;
	}

	public SimpleFeatureType getFeatureType() {
		return type;
	}

	public String getID() {
		return id;
	}

	public Object getAttribute(int index) {
		return index < valeurs.size() ? valeurs.get(index) : null;
	}
}
