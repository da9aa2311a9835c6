// Stand-in for GeoTools org.geotools.feature.simple.SimpleFeatureTypeBuilder (not on Maven Central).
package org.geotools.feature.simple;

import org.opengis.feature.simple.SimpleFeatureType;

public class SimpleFeatureTypeBuilder {

	private String nom;
	private Object crs;
	private SimpleFeatureType type;
	private int longueur = 254;

	public void setName(String nom) {
		this.nom = nom;
	}

	public void setCRS(Object crs) {
		this.crs = crs;
	}

	public SimpleFeatureTypeBuilder length(int longueur) {
		this.longueur = longueur;
		return this;
	}

	public void add(String nomAttribut, Class<?> binding) {
		if (type == null)
			type = new SimpleFeatureType(nom);
		type.ajouterAttribut(nomAttribut, binding, longueur);
		longueur = 254;
	}

	public SimpleFeatureType buildFeatureType() {
		if (type == null)
			type = new SimpleFeatureType(nom);
		type.setCrs(crs);
		SimpleFeatureType retour = type;
		type = null;
		return retour;
	}
}
