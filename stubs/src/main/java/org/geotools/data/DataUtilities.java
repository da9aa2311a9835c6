// Stand-in for GeoTools org.geotools.data.DataUtilities (not on Maven Central): only createType,
// which parses a "name:Type,name:Type" specification.
package org.geotools.data;

import java.util.Date;

import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.MultiLineString;
import org.locationtech.jts.geom.Point;
import org.opengis.feature.simple.SimpleFeatureType;

public class DataUtilities {

	public static SimpleFeatureType createType(String typeName, String typeSpec) {
		SimpleFeatureType type = new SimpleFeatureType(typeName);
		for (String attribut : typeSpec.split(",")) {
			String[] parties = attribut.trim().replace("*", "").split(":");
			String binding = parties.length > 1 ? parties[1] : "String";
			type.ajouterAttribut(parties[0], binding(binding), 254);
		}
		return type;
	}

	private static Class<?> binding(String nom) {
		switch (nom) {
		case "Point":
			return Point.class;
		case "LineString":
			return LineString.class;
		case "MultiLineString":
			return MultiLineString.class;
		case "Integer":
		case "int":
			return Integer.class;
		case "Long":
			return Long.class;
		case "Double":
		case "double":
			return Double.class;
		case "Boolean":
			return Boolean.class;
		case "Date":
			return Date.class;
		// Any other name, a full class name included, gives String in this stub; GeoTools resolves
		// the class or throws SchemaException.
		default:
			return String.class;
		}
	}
}
