/*
 * Stand-in for javax.comm.CommPortIdentifier of the Java Communications API 2.0 (javax.comm, not served by any
 * registry). A port is a device file: the path given by the system property "javax.comm.<port>",
 * or the port name itself when it is an existing file.
 */
package javax.comm;

import java.io.File;

public class CommPortIdentifier {

	private final String name;
	private final File device;

	private CommPortIdentifier(String name, File device) {
		this.name = name;
		this.device = device;
	}

	public static CommPortIdentifier getPortIdentifier(String portName) throws NoSuchPortException {
		File device = new File(System.getProperty("javax.comm." + portName, portName));
		if (!device.exists())
			throw new NoSuchPortException("Port " + portName + " absent");
		return new CommPortIdentifier(portName, device);
	}

	public CommPort open(String appName, int timeout) throws PortInUseException {
		try {
			return new SerialPort(name, device);
		} catch (java.io.IOException e) {
			throw new PortInUseException(e.getMessage());
		}
	}
}
