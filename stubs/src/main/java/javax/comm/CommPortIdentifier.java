/*
 * Stand-in for javax.comm.CommPortIdentifier of the Java Communications API 2.0 (javax.comm, not served by any
 * registry). A port is a device file: the path given by the system property "javax.comm.<port>",
 * or the port name itself when it is an existing file. The ports known are those named by such properties.
 */
package javax.comm;

import java.io.File;
import java.util.Enumeration;
import java.util.TreeSet;
import java.util.Vector;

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

	public static Enumeration getPortIdentifiers() {
		Vector<CommPortIdentifier> ports = new Vector<CommPortIdentifier>();
		for (String cle : new TreeSet<String>(System.getProperties().stringPropertyNames()))
			if (cle.startsWith("javax.comm."))
				ports.add(new CommPortIdentifier(cle.substring("javax.comm.".length()), new File(System.getProperty(cle))));
		return ports.elements();
	}

	public String getName() {
		return name;
	}

	public CommPort open(String appName, int timeout) throws PortInUseException {
		try {
			return new SerialPort(name, device);
		} catch (java.io.IOException e) {
			throw new PortInUseException(e.getMessage());
		}
	}
}
