// Stand-in for GeoTools org.geotools.data.DefaultTransaction (not on Maven Central): the
// shapefile stand-in writes its files as soon as features are added, so there is nothing left to
// commit or roll back.
package org.geotools.data;

public class DefaultTransaction implements Transaction {

	private final String handle;

	public DefaultTransaction(String handle) {
		this.handle = handle;
	}

	@Override
	public void commit() {
	}

	@Override
	public void rollback() {
	}

	@Override
	public void close() {
	}

	@Override
	public String toString() {
		return handle;
	}
}
