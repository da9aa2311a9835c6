// Stand-in for GeoTools/OpenGIS org.opengis.feature.simple.SimpleFeatureType (not on Maven Central):
// a named list of attributes (name, Java binding, maximum length), the geometry first.
package org.opengis.feature.simple;

import java.util.ArrayList;
import java.util.List;

public class SimpleFeatureType {

	private final String typeName;
	private final List<String> noms = new ArrayList<>();
	private final List<Class<?>> types = new ArrayList<>();
	private final List<Integer> longueurs = new ArrayList<>();
	private Object crs;

	public SimpleFeatureType(String typeName) {
		this.typeName = typeName;
	}

	public void ajouterAttribut(String nom, Class<?> type, int longueur) {
		noms.add(nom);
		types.add(type);
		longueurs.add(longueur);
	}

	public String getTypeName() {
		return typeName;
	}

	public int getAttributeCount() {
		return noms.size();
	}

	public String getNom(int i) {
		return noms.get(i);
	}

	public Class<?> getType(int i) {
		return types.get(i);
	}

	public int getLongueur(int i) {
		return longueurs.get(i);
	}

	public Object getCrs() {
		return crs;
	}

	public void setCrs(Object crs) {
		this.crs = crs;
	}
}
