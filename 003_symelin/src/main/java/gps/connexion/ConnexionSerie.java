/*
 * Opens a serial port through javax.comm, configures it and exposes a line reader that callers
 * poll through the ReadBuffer methods. Both constructors, Ouvrir and reinitialiser all open the
 * port through appliquerParametres. That method sets numPort, monPort, inbuffer and portOpened,
 * and Fermer closes the reader and port and clears the flag. The object registers itself as the
 * port's event listener but does no work on any event, so data is read only when a ReadBuffer
 * method is called.
 */
package gps.connexion;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.TooManyListenersException;

import javax.comm.CommPortIdentifier;
import javax.comm.CommPortOwnershipListener;
import javax.comm.NoSuchPortException;
import javax.comm.PortInUseException;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;
import javax.comm.UnsupportedCommOperationException;

public class ConnexionSerie implements SerialPortEventListener, CommPortOwnershipListener{

	/**
	 * Selectors for the int constructor and Ouvrir: 1 uses the stored _portCom and _debit (COM4:
	 * at 9600 from that constructor), 2 uses COM5 at 115200.
	 */
	public static final int CONNEXION_GPS = 1;
	public static final int CONNEXION_GSM = 2;
	private CommPortIdentifier numPort;
	private SerialPort monPort;
	protected BufferedReader inbuffer;
	private boolean portOpened = false;
	/**
	 * Kept so that Ouvrir type 1 and reinitialiser can reopen with the same port name or speed.
	 */
	private String _portCom;
	private int _debit;


	/**
	 * Any exception while closing is swallowed, and a failing inbuffer.close, including a null
	 * reader after a failed open, skips monPort.close. The port reopens as "COM" plus _c at the
	 * stored _debit, and _portCom is left unchanged.
	 */
	public void reinitialiser(String _c){
		try{
			inbuffer.close();
			monPort.close();
		}catch(Exception e)
		{
		}
		numPort = null;
		monPort = null;
		inbuffer = null;
		appliquerParametres("COM"+_c, _debit, 8, 1, 0);
	}


	/**
	 * Only type 1 records _portCom. Type 2 records _debit only and opens COM5 at 115200. Other
	 * values open nothing, and isOpen stays false.
	 */
	public ConnexionSerie(int TypeConnexionSerie) {
		switch (TypeConnexionSerie)
		{
		case 1 :
					_portCom =  "COM4:";
					_debit =  9600;
					appliquerParametres(_portCom, _debit, 8, 1, 0);
					break;

		case 2 :
					_debit =  115200;
					appliquerParametres("COM5", _debit, 8, 1, 0);
					break;
		default :
		}
	}

	public ConnexionSerie(String PortCom, int BaudRate, int DataBit, int Parity, int StopBit) {
		_portCom = PortCom;
		_debit = BaudRate;
		appliquerParametres(PortCom, BaudRate, DataBit, Parity, StopBit);
	}


	public boolean isOpen(){
		return portOpened;
	}
	/**
	 * Reads only the lines already buffered. With derniereLigne false it returns the first line
	 * starting with Chaine and leaves later lines unread, and with true it keeps the last match.
	 * For example, given "$A1", "$B", "$A2" and prefix "$A", it returns "$A1" or "$A2". It returns
	 * "" when nothing matches or an exception occurs, including a null line at end of stream.
	 */
	protected String ReadBuffer(String Chaine,boolean derniereLigne){
		String texteLu = "";
		String resultat="";
		try{
			while(inbuffer.ready()){
				texteLu = inbuffer.readLine();
				if(texteLu.startsWith(Chaine))
				{
					if(derniereLigne)
					{
						resultat=texteLu;
					}
					else
					{
						return  texteLu;
					}
				}
			}
			return resultat;
		}
		catch(Exception e){
			return "";
		}
	}
	protected String[] ReadBuffer(String[] chaines,boolean derniereLigne){
		String texteLu = "";
		// One slot per prefix, preset to "" so that an unmatched prefix yields "" rather than
		// null.
		String[] resultat = new String[chaines.length];
		for(int i=0;i< chaines.length;i++)resultat[i]="";
		try{
			while(inbuffer.ready()){
				texteLu = inbuffer.readLine();
				// A line is tested against every prefix, so one line can fill several slots.
				for(int i=0;i< chaines.length;i++){
					if(texteLu.startsWith(chaines[i]))
					{
						// With derniereLigne false only the first match per slot is kept,
						// otherwise each later match overwrites it.
						if(derniereLigne||resultat[i].equals(""))
						{
							resultat[i]=texteLu;
						}
					}
				}
			}
			return resultat;
		}
		catch(Exception e){
			// On an exception the slots filled so far are still returned.
			return resultat;
		}
	}

	/**
	 * Joins all buffered lines with no separator, because readLine drops line terminators. An
	 * exception discards everything read and yields "".
	 */
	protected String ReadBuffer(){
		String texteLu = "";
		try{
			while(inbuffer.ready())
			{
				texteLu += inbuffer.readLine();

			}
			return texteLu;
		}
		catch(Exception e){
			return "";
		}
	}

	/**
	 * Only BaudRate is applied: the port is always set to 8, 1, 0 after it, whatever DataBit,
	 * Parity and StopBit hold.
	 */
	private void appliquerParametres(String PortCom, int BaudRate, int DataBit, int Parity, int StopBit){
		SerialPort portOuvert = null;
		try{
			System.out.println("PortCom: " + PortCom);

			numPort = CommPortIdentifier.getPortIdentifier(PortCom);

			// Waits up to 5000 ms for ownership of the port.
			monPort = (SerialPort) numPort.open("MaConnexionSerie", 5000);
			// Remembered separately so the catch block closes the port only once it has actually
			// been opened.
			portOuvert = monPort;

			inbuffer = new BufferedReader(new InputStreamReader(monPort.getInputStream()));

			monPort.addEventListener(this);

			monPort.notifyOnDataAvailable(true);

			monPort.setInputBufferSize(0);

			monPort.setSerialPortParams(BaudRate, 8, 1, 0);


			System.out.println(PortCom+" ouvert...");

			// Reached only when every step succeeded, so isOpen reports true only for a fully
			// configured port.
			portOpened = true;

		} catch(Exception e){
			e.printStackTrace();
			if (portOuvert != null) portOuvert.close();
			System.out.println(PortCom + " erreur...");

			portOpened = false;
		}
	}
	/**
	 * Each step catches its own exception, prints a message and goes on to the next. It uses a
	 * 40000 ms open timeout and passes DataBit, StopBit and Parity to setSerialPortParams in that
	 * order.
	 */
	private void appliquerParametres2(String PortCom, int BaudRate, int DataBit, int Parity, int StopBit){
		try
		{
			numPort = CommPortIdentifier.getPortIdentifier(PortCom);
			System.out.println("Port "+ PortCom +" initialise");
		}
		catch (NoSuchPortException e)
		{
			System.out.println("Port "+ PortCom +" non valide");
		}
		try
		{
			monPort =(SerialPort)numPort.open("ConnexionSerie", 40000);
			System.out.println("Port "+ PortCom +" ouvert");
		}
		catch (PortInUseException e)
		{
			System.out.println("Port "+ PortCom +" deja utilise");
		}
		try
		{
			inbuffer = new BufferedReader(new InputStreamReader(monPort.getInputStream()));
			System.out.println("Buffer initialise");
		}
		catch (IOException e)
		{
			monPort.close();
			System.out.println("Port "+ PortCom +" ferme : port inutilisable");
		}
		try
		{
			monPort.addEventListener(this);
			System.out.println("Reception des donnees activee");
		}
		catch (TooManyListenersException e)
		{

		}
		try
		{
			monPort.setSerialPortParams(BaudRate, DataBit, StopBit, Parity);
			System.out.println("initialisation du port "+PortCom);
		}
		catch (UnsupportedCommOperationException e)
		{

		}
		monPort.notifyOnDataAvailable(true);
	}
	/**
	 * Reopens without closing anything first. Type 1 depends on _portCom and _debit having been
	 * set by a constructor, and other values do nothing.
	 */
	public void Ouvrir(int TypeConnexionSerie){
		switch (TypeConnexionSerie){
		case 1:
			appliquerParametres(_portCom, _debit, 8, 1, 0);
			break;

		case 2:
			appliquerParametres("COM5", 115200, 8, 1, 0);
			break;
		default:
		}
	}


	/**
	 * An IOException from the reader is ignored so that the port is still closed and the flag
	 * cleared.
	 */
	public void Fermer()
	{
		try
		{
			inbuffer.close();
		}
		catch (IOException e) {};
		monPort.close();
		portOpened = false;

	}

	/**
	 * All listed event types, DATA_AVAILABLE included, lead to no action.
	 */
	public void serialEvent(SerialPortEvent e) {
		switch(e.getEventType()) {
		case SerialPortEvent.BI:
		case SerialPortEvent.OE:
		case SerialPortEvent.FE:
		case SerialPortEvent.PE:
		case SerialPortEvent.CD:
		case SerialPortEvent.CTS:
		case SerialPortEvent.DSR:
		case SerialPortEvent.RI:
		case SerialPortEvent.OUTPUT_BUFFER_EMPTY:
			break;

		case SerialPortEvent.DATA_AVAILABLE:
		}
	}

	public void ownershipChange(int type) {
	}

}
