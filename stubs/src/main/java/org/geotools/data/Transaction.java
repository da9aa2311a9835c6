// Stand-in for GeoTools org.geotools.data.Transaction (not on Maven Central).
package org.geotools.data;

import java.io.IOException;

public interface Transaction {

	void commit() throws IOException;

	void rollback() throws IOException;

	void close() throws IOException;
}
