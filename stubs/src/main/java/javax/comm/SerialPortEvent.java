/*
 * Stand-in for javax.comm.SerialPortEvent of the Java Communications API 2.0 (javax.comm, not served by any
 * registry). A port is a device file: the path given by the system property "javax.comm.<port>",
 * or the port name itself when it is an existing file.
 */
package javax.comm;

import java.util.EventObject;

public class SerialPortEvent extends EventObject {

	public static final int DATA_AVAILABLE = 1, OUTPUT_BUFFER_EMPTY = 2, CTS = 3, DSR = 4, RI = 5, CD = 6, OE = 7,
			PE = 8, FE = 9, BI = 10;

	private final int eventType;

	public SerialPortEvent(SerialPort source, int eventType) {
		super(source);
		this.eventType = eventType;
	}

	public int getEventType() {
		return eventType;
	}
}
