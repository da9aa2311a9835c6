/*
 * Stand-in for javax.comm.CommPort of the Java Communications API 2.0 (javax.comm, not served by any
 * registry). A port is a device file: the path given by the system property "javax.comm.<port>",
 * or the port name itself when it is an existing file.
 */
package javax.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class CommPort {

	protected String name;

	public abstract InputStream getInputStream() throws IOException;

	public abstract OutputStream getOutputStream() throws IOException;

	public abstract void close();

	public void enableReceiveTimeout(int timeout) throws UnsupportedCommOperationException {
	}

	public void setInputBufferSize(int size) {
	}
}
