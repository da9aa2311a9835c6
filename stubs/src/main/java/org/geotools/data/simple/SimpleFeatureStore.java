// Stand-in for GeoTools org.geotools.data.simple.SimpleFeatureStore (not on Maven Central).
package org.geotools.data.simple;

import java.io.IOException;

import org.geotools.data.Transaction;

public interface SimpleFeatureStore {

	void setTransaction(Transaction transaction);

	void addFeatures(SimpleFeatureCollection collection) throws IOException;
}
