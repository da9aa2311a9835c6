// Stand-in for GeoTools org.geotools.feature.simple.SimpleFeatureBuilder (not on Maven Central):
// values are added in attribute order; buildFeature starts the next feature afresh.
package org.geotools.feature.simple;

import java.util.ArrayList;
import java.util.List;

import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;

public class SimpleFeatureBuilder {

	private final SimpleFeatureType type;
	private List<Object> valeurs = new ArrayList<>();
	private static int compteur = 0;

	public SimpleFeatureBuilder(SimpleFeatureType type) {
		this.type = type;
	}

	public void add(Object valeur) {
		valeurs.add(valeur);
	}

	public SimpleFeature buildFeature(String id) {
		SimpleFeature feature = new SimpleFeature(type, id != null ? id : type.getTypeName() + "." + (++compteur), valeurs);
		valeurs = new ArrayList<>();
		return feature;
	}
}
