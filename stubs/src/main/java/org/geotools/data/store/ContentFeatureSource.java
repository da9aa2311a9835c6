// Stand-in for GeoTools org.geotools.data.store.ContentFeatureSource (not on Maven Central).
package org.geotools.data.store;

public abstract class ContentFeatureSource {
}
