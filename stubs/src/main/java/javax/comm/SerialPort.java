/*
 * Stand-in for javax.comm.SerialPort of the Java Communications API 2.0 (javax.comm, not served by any
 * registry). A port is a device file: the path given by the system property "javax.comm.<port>",
 * or the port name itself when it is an existing file.
 */
package javax.comm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

public class SerialPort extends CommPort {

	public static final int DATABITS_8 = 8, STOPBITS_1 = 1, PARITY_NONE = 0;

	private final InputStream in;
	private final OutputStream out;
	private SerialPortEventListener listener;
	private boolean dtr, rts;

	SerialPort(String name, File device) throws IOException {
		this.name = name;
		this.in = new FileInputStream(device);
		this.out = new FileOutputStream(device, true);
	}

	@Override
	public InputStream getInputStream() throws IOException {
		return in;
	}

	@Override
	public OutputStream getOutputStream() throws IOException {
		return out;
	}

	@Override
	public void close() {
		try {
			in.close();
			out.close();
		} catch (IOException e) {
			// port deja ferme
		}
	}

	public void setSerialPortParams(int baudrate, int dataBits, int stopBits, int parity) throws UnsupportedCommOperationException {
	}

	public void addEventListener(SerialPortEventListener lsnr) throws TooManyListenersException {
		if (listener != null)
			throw new TooManyListenersException();
		listener = lsnr;
	}

	public void notifyOnDataAvailable(boolean enable) {
	}

	public void notifyOnFramingError(boolean enable) {
	}

	public void notifyOnOverrunError(boolean enable) {
	}

	public void notifyOnDSR(boolean enable) {
	}

	/** Le peripherique est present tant que le port est ouvert. */
	public boolean isDSR() {
		return true;
	}

	public void setDTR(boolean dtr) {
		this.dtr = dtr;
	}

	public void setRTS(boolean rts) {
		this.rts = rts;
	}
}
