/*
 * Stand-in for javax.comm.PortInUseException of the Java Communications API 2.0 (javax.comm, not served by any
 * registry). A port is a device file: the path given by the system property "javax.comm.<port>",
 * or the port name itself when it is an existing file.
 */
package javax.comm;

public class PortInUseException extends Exception {

	public PortInUseException() {
	}

	public PortInUseException(String message) {
		super(message);
	}
}
