package gls.gps.module;

import com.sun.comm.Win32Driver;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.TooManyListenersException;
import java.util.Vector;

import javax.comm.CommPortIdentifier;
import javax.comm.CommPortOwnershipListener;
import javax.comm.NoSuchPortException;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;
import javax.comm.UnsupportedCommOperationException;

/**
 * 
 * This class is a communication tool for Serial connexion.
 * It's also implement an event listener for the communication port.
 */
public class ConnexionSerie implements SerialPortEventListener, CommPortOwnershipListener {
	public final static int CONNEXION_GPS 	= 1;
	public final static int CONNEXION_GSM 	= 2;
	
	private CommPortIdentifier numPort;
	private SerialPort monPort;
	protected BufferedReader inbuffer;
	protected BufferedWriter outbuffer;

	private boolean portOpened = false;
	
	private String _portCom;
	private int _debit;
	
	/**
	 * Closes the reader and the port, ignoring any failure, so a connection that was never opened
	 * or only half opened can still be reopened. It then opens "COM" plus the given suffix at the
	 * stored _debit, always as 8N1.
	 */
	public void reinitialiser(String _c) {
		try {
			inbuffer.close();
		} catch (Exception e) {
			
		}
		try {
			monPort.close();
		} catch (Exception e) {
			
		}
		numPort = null;
		monPort = null;
		inbuffer = null;
		
		this.appliquerParametres("COM"+_c, _debit, 8, 1, 0);
	}
	
	/**
	 * Constructor of serial connexion.
	 * Must have parameters of auto connection type.
	 * 
	 * @param TypeConnexionSerie an int for connexion type
	 */
	public ConnexionSerie(int TypeConnexionSerie) {
		// Only CONNEXION_GPS stores _portCom and _debit for later Ouvrir and reinitialiser calls.
		// CONNEXION_GSM opens COM5 at 115200 without storing them, and any other value opens
		// nothing, so isOpen stays false.
		switch (TypeConnexionSerie) {
		case CONNEXION_GPS:
			_portCom = "COM5";
			_debit = 9600;
			appliquerParametres("COM5", _debit, 8, 1, 0);
			break;
		case CONNEXION_GSM:
			appliquerParametres("COM5",115200,8,1,0);
			break;
		}		
	}

	/**
	 * Constructor of serial connexion.
	 * Must gave all parameters. 
	 * @param PortCom String for port number (ex : COM6)
	 * @param BaudRate an int for BaudRate
	 * @param DataBit an int for DataBit
	 * @param Parity an int for Parity
	 * @param StopBit an int for StopBit
	 */
	public ConnexionSerie(String PortCom, int BaudRate, int DataBit, int Parity, int StopBit) {
		_portCom = PortCom;
		_debit = BaudRate;
		appliquerParametres(PortCom,BaudRate,DataBit,Parity,StopBit);
	}

	/**
	 * Check the opening of port
	 * @return true if port is cpened
	 */
	public boolean isOpen() {
		return portOpened;
	}
	
	/**
	 * Read the buffer.
	 * @param Chaine String of code
	 * @param derniereLigne a boolean
	 * @return a String
	 * @throws IOException if an I/O error occurs
	 * @throws GpsInterruptedException for disconnected GPS
	 * @see #verificationConnexionPortSerie() 
	 * @see gls.gps.module.TrameNMEA
	 */
	// lit le buffer à la recherche de la chaine donnée, si derniere ligne est
	// à vrai, la dernière chaine trouvée sera renvoyée
	protected String ReadBuffer(String Chaine, boolean derniereLigne)
			throws IOException, GpsInterruptedException {
		String texteLu = "";
		String resultat = "";

		verificationConnexionPortSerie();
		try {
			// Only lines already buffered are scanned, so new data is not waited for. With
			// derniereLigne false the first line starting with Chaine is returned, otherwise the
			// last one; "" means no line matched.
			while (inbuffer.ready()) {
				texteLu = inbuffer.readLine();
				if (texteLu.startsWith(Chaine)) {
					if (derniereLigne)
						resultat = texteLu;
					else
						return texteLu;
					
				}
			}
		} catch (Exception e) {
			// Any exception or Error while reading gives "", the same result as no match.
			System.out.println("Errrrrrrreeeuuuurrrrrr !!!!!!!!!!!");
			return "";
		}
		catch(Error err){
			System.out.println("Errrrrrrreeeuuuurrrrrr ReadBuffer 3!!!!!!!!!!!");
			return "";
		}
		return resultat;
	}
	
	/**
	 * Write in buffers.
	 * @param texte String of code
	 * @throws IOException if an I/O error occurs
	 * @throws GpsInterruptedException for disconnected GPS
	 */
	public void Write(String texte) throws IOException, GpsInterruptedException {
		
		// Flushed at once, so text written here never sits behind bytes sent through
		// Write(byte[]), which goes straight to the port stream.
		outbuffer.write(texte);
		outbuffer.flush();
	}
	
	public void Write(byte[] hexa) throws IOException,
			GpsInterruptedException {
		// Bypasses outbuffer and its character encoding, so the bytes go out unchanged.
		monPort.getOutputStream().write(hexa);
		
	}

	/**
	 * Verification of port connexion
	 * @throws IOException if an I/O error occurs
	 * @throws GpsInterruptedException for disconnected GPS
	 */
	// verification de l'etat du GPS
	private void verificationConnexionPortSerie() throws IOException,
			GpsInterruptedException {
		// The link counts as alive if there is no port object, DSR is raised or unread data is
		// waiting. When monPort is null the short-circuit means inbuffer is not touched.
		if (monPort == null || monPort.isDSR() || inbuffer.ready()) {
			// connexion ok
		} else {
			throw new GpsInterruptedException(); 
		}
	}
	
	/**
	 * Read a table of buffer.
	 * 
	 * @param chaines String table
	 * @param derniereLigne a boolean
	 * @return a String table
	 * @throws IOException if an I/O error occurs
	 * @throws GpsInterruptedException for disconnected GPS
	 * @see #verificationConnexionPortSerie() 
	 * @see ConnexionSerie#ReadBuffer(String, boolean) 
	 */
	// lit le buffer à la recherche des chaines données, si derniere ligne est
	// à vrai, la dernière chaine trouvée sera renvoyée
	protected String[] ReadBuffer(String[] chaines, boolean derniereLigne)
			throws IOException, GpsInterruptedException {
		String texteLu = "";
		// Each slot starts as "" so an unmatched prefix yields "" rather than null.
		String[] resultat = new String[chaines.length];
		int i;
		for(i=0;i<chaines.length;i++)
			resultat[i] = "";

		verificationConnexionPortSerie();
		try {
			while (inbuffer.ready()) {
				texteLu = inbuffer.readLine();
				for (i=0; i<chaines.length;i++) {
					if (texteLu.startsWith(chaines[i])) {
						// Each line is tested against every prefix, so one line can fill several
						// slots. Without derniereLigne only the first match per slot is kept.
						if (derniereLigne || resultat[i].equals(""))
							resultat[i] = texteLu;
					}
				}
			}
		} catch (Exception e) {
			// On failure the matches gathered so far are returned.
			return resultat;
		}
		catch(Error err){
			return resultat;
		}
		return resultat;
	}

	/**
	 * Read the buffer
	 * @return a String formed of the buffer
	 * @throws IOException if an I/O error occurs
	 * @throws GpsInterruptedException for disconnected GPS
	 * @see #verificationConnexionPortSerie()
	 */
	// lit le buffer et le renvoi
	protected String ReadBuffer() throws IOException, GpsInterruptedException {
		String texteLu = "";
		StringBuffer stringBufBuffer = new StringBuffer();

		verificationConnexionPortSerie();
		try {
			while (inbuffer.ready()) {
				texteLu = inbuffer.readLine();
				// readLine strips line terminators, so the result is the lines joined with no
				// separator.
				stringBufBuffer.append(texteLu);
			}

		} catch (Exception e) {
			return stringBufBuffer.toString();
		}
		catch(Error err){
			return stringBufBuffer.toString();
		}
		return stringBufBuffer.toString();

	}
	
	protected Vector<String> getBuffer() throws IOException, GpsInterruptedException {
		Vector<String> texteLu = new Vector<String>();

		// Unlike the ReadBuffer methods, no connection check is made here, so
		// GpsInterruptedException is never thrown.
		try {
			while (inbuffer.ready()) {
				
				texteLu.add(inbuffer.readLine());
			}
		} catch (Exception e) {
			return texteLu;
		}
		catch(Error err){
			return texteLu;
		}
		
		return texteLu;

	}
	
	/**
	 * Like 'readLine' java method.
	 * @return String
	 * @throws IOException if an I/O error occurs
	 */
	public String readLine() throws IOException {
		return inbuffer.readLine();
	}
	
	/**
	 * Like 'Ready' java method.
	 * @return boolean
	 * @throws IOException if an I/O error occurs
	 */
	protected boolean ready() throws  IOException{
		return inbuffer.ready();
	}

	/**
	 * Apply settings to Port.
	 * @param PortCom String for port number
	 * @param BaudRate an int for BaudRate
	 * @param DataBit an int for DataBit
	 * @param Parity an int for Parity
	 * @param StopBit an int for StopBit
	 * 
	 * @see javax.comm.CommPortIdentifier#getPortIdentifier(String) 
	 * @see javax.comm.CommPortIdentifier#open(String,int) 
	 * @see javax.comm.SerialPort#setDTR(boolean) 
	 */
	private void appliquerParametres(String PortCom, int BaudRate, int DataBit,
			int Parity, int StopBit) {
		
		try {
			// The driver is initialised on every call, before the port lookup.
			Win32Driver w32Driver = new Win32Driver();
			w32Driver.initialize();
			System.out.println("PortCom: "+PortCom);
			
			numPort = CommPortIdentifier.getPortIdentifier(PortCom);

			// Waits up to 5000 ms for another owner to release the port before giving up.
			monPort = (SerialPort) numPort.open("MaConnexionSerie", 5000);
			inbuffer = new BufferedReader(new InputStreamReader(monPort
					.getInputStream()));
			outbuffer = new BufferedWriter(new OutputStreamWriter(monPort.getOutputStream()));
			monPort.addEventListener(this);
			monPort.notifyOnDataAvailable(true);
			monPort.setInputBufferSize(0);
			// DataBit, Parity and StopBit arguments are ignored; the port is always set to 8 data
			// bits, 1 stop bit and no parity.
			monPort.setSerialPortParams(BaudRate, 
					SerialPort.DATABITS_8, 
					SerialPort.STOPBITS_1,
					SerialPort.PARITY_NONE);
			// Reads give up after 30 ms without data. If the driver rejects this, the exception
			// makes the whole open count as failed.
			monPort.enableReceiveTimeout(30);
			monPort.notifyOnFramingError(true);
			monPort.notifyOnOverrunError(true);
			monPort.notifyOnDSR(true);
			System.out.println(PortCom+" ouvert...");
			
			monPort.setDTR(false); //le port est activé
			
			// Set only after every step succeeded. Any exception leaves it false, though fields
			// assigned before the failure, including an opened port, keep their values.
			portOpened = true;	
		} catch (Exception e) {
			System.out.println(PortCom+" erreur...");
			
			portOpened = false;
		}
	}
	
	/**
	 * Apply settings to Port.
	 * @param PortCom String for port number
	 * @param BaudRate an int for BaudRate
	 * @param DataBit an int for DataBit
	 * @param Parity an int for Parity
	 * @param StopBit an int for StopBit
	 */
	private void appliquerParametres2(String PortCom, int BaudRate, int DataBit,
			int Parity, int StopBit) {
		try {
			numPort = CommPortIdentifier.getPortIdentifier(PortCom);
			System.out.println("Port " + PortCom + " initialise");
		} catch (NoSuchPortException e) {
			System.out.println("Port " + PortCom + " non valide");
		}

		try {
			monPort = (SerialPort) numPort.open("ConnexionSerie", 40000); 
			System.out.println("Port " + PortCom + " ouvert");
		} catch (PortInUseException e) {
			System.out.println("Port " + PortCom + " deja utilise");
		}

		try {
			inbuffer = new BufferedReader(new InputStreamReader(monPort
					.getInputStream()));
			System.out.println("Buffer initialise");
		} catch (IOException e) {
			monPort.close();
			System.out.println("Port " + PortCom
					+ " ferme : port inutilisable");
		}

		try {
			monPort.addEventListener(this);
			System.out.println("Reception des donnees activee");
		} catch (TooManyListenersException e) {
		}

		try {
			monPort.setSerialPortParams(BaudRate, DataBit, StopBit, Parity);
			System.out.println("initialisation du port " + PortCom);
		} catch (UnsupportedCommOperationException e) {

		}

		monPort.notifyOnDataAvailable(true);
		
	}

	/**
	 * Ouvre la connexion avec le type
	 *  NULL = connexion sans parametres, ouverture avec parametres deja renseignes ou en association avec d'autres constructeurs
	 *  GPS = connexion faite avec parametres specifiques du GPS
	 *  GSM = connexion faite avec parametres specifiques du GSM
	 * 
	 */
	public void Ouvrir(int TypeConnexionSerie) {
		// 0 and CONNEXION_GPS reopen the stored port and rate, CONNEXION_GSM uses fixed COM5 at
		// 115200, and other values do nothing.
		switch (TypeConnexionSerie) {
		case 0:
		case 1:
			appliquerParametres(_portCom,_debit,8,1,0);
			break;
		case 2:
			appliquerParametres("COM5",115200,8,1,0);
			break;
		}
	}

	//Ferme la connexion
	public void Fermer() {
		// Only IOException is caught, so calling this before a port was ever opened fails with
		// NullPointerException.
		try{
			inbuffer.close();
		}catch(IOException e){
			
		}
		monPort.close();
		portOpened = false;
	}
	
	@Override
	public void serialEvent(SerialPortEvent e) {
		// No event is acted on; data is read by polling ready() and readLine().
		switch (e.getEventType()) {
		case SerialPortEvent.BI:
			
		case SerialPortEvent.OE:
			
		case SerialPortEvent.FE:
			
		case SerialPortEvent.PE:
			
		case SerialPortEvent.CD:
			
		case SerialPortEvent.CTS:
			
		case SerialPortEvent.DSR:
			
			break;
		case SerialPortEvent.RI:

		case SerialPortEvent.DATA_AVAILABLE:

		case SerialPortEvent.OUTPUT_BUFFER_EMPTY:
		default:
			break;
		}
	}

	public void setRTS(boolean b) {		
		// RTS and DTR are always driven to opposite levels.
		monPort.setRTS(b);
		monPort.setDTR(!b);
	}

	@Override
	public void ownershipChange(int type) {
		
	}
}
