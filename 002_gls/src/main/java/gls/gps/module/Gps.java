package gls.gps.module;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Reader thread that keeps the latest GGA, GSA and RMC sentences from a serial GPS receiver and
 * can copy every received sentence to a timestamped log file.
 */
public class Gps extends Thread {

    private static final Logger log = Logger.getLogger(Gps.class);
    protected ConnexionSerie _portCom;
    private volatile String _lastGGA, _lastGSA, _lastRMC;
    private File _log;
    private FileWriter _logWriter;
    private boolean _mustLog;
    /**
     * Number of consecutive getLastValue calls that returned reliable data. It drops back to 0 on
     * the first unreliable result and is passed into each DonneeGps.
     */
    private int _nbFiable;
    private volatile boolean _mustStop;


    /**
     * Same as getLastValue(true), so the RMC validity check is applied.
     */
    public DonneeGps getLastValue() {
        return getLastValue(true);
    }

    /**
     * retourne la derniere trame stockée
     * @return DonneGPS
     */
    public DonneeGps getLastValue(boolean verifierValiditeRmc) {

        //creation d'un objet contenant les 3 dernières trames
        DonneeGps d = new DonneeGps(_lastGGA, _lastRMC, _lastGSA, _nbFiable, verifierValiditeRmc);

        // si les données sont fiables, on incrémente le compteur
        if (d.isFiable()) {
            // The counter moves once per call, not once per sentence, so polling twice without new
            // data counts twice.
            _nbFiable++;
        // sinon on le réinitialise    
        } else {
            _nbFiable = 0;
        }

        return d;
    }

    /**
     * attend une durée en millisecondes
     * @param millisecond
     */
    private void attendre(int millisecond) {

        try {
            // An interruption is only logged, so it never ends the reading loop; only arreter
            // does.
            Thread.sleep(millisecond);
        } catch (InterruptedException e) {
            log.error("", e);
        }
    }

    /**
     * commandes d'initialisation envoyées au module GPS.
     */
    protected void initialisation() {

        try {
            _portCom.Write("$PASHS,PWR,ON\r\n");
            _portCom.Write("$PASHQ,PRT\r\n");
            _portCom.Write("$PASHQ,RID\r\n");
            attendre(50);
            // The three OFF commands must come before the ON commands below, otherwise they would
            // disable GGA, GSA and RMC again.
            _portCom.Write("$PASHS,NME,ALL,A,OFF\r\n");   // pour désactiver tous les messages
            _portCom.Write("$PASHS,OUT,A\r\n");   // idem
            _portCom.Write("$PASHS,OUT,A,NMEA\r\n"); // idem

            _portCom.Write("$PASHS,NME,GGA,A,ON\r\n"); // on réactive seulement ceux qu'on veut
            _portCom.Write("$PASHS,NME,GSA,A,ON\r\n"); // idem
            _portCom.Write("$PASHS,NME,RMC,A,ON\r\n"); // idem

            attendre(50);
            _portCom.Write("$PASHS,PEM,10\r\n");
            _portCom.Write("$PSRF151,01*0F\r\n"); // active la correction différentielle
            _portCom.Write("$PSRF108,01*03\r\n");
            attendre(50);

            //on active le SBAS (EGNOS)
            _portCom.Write(new byte[]{(byte) 0xB5, 0x62, 0x06, 0x16, 8, 0, 0x03, 0x07, 0x01, 0, 0x0051, 0x08, 0, 0, (byte) 0x0088, 0x35});

            //interrogation de la configuration SBAS
            _portCom.Write(new byte[]{(byte) 0xB5, 0x62, 0x06, 0x16, 0, 0, 0x1C, (byte) 0x5A});

            //configuration du moteur de navigation
            _portCom.Write(new byte[]{
                        (byte) 0xB5, 0x62, 0x06, 0x24, 0x24, 0,
                        (byte) 0xFF, (byte) 0xFF, 0, 2, 0, 0, 0, 0, 0x10, 0x27, 0, 0, 0x0A, 0,
                        (byte) 0xFA, 0, (byte) 0xFA, 0, 0x64, 0, 0x2C, 0x01, 0, 0,
                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x14, 0x67});

            // Gives the receiver one second to answer so the acknowledgement is already buffered
            // when it is read.
            attendre(1000);

            System.out.println("ack : " + _portCom.ReadBuffer()); // teste de l'acquittement du message

        } catch (IOException e) {
            log.error("", e);
        } catch (GpsInterruptedException e) {
            log.error("", e);
        }

    }

    /**
     * initialise la classe et démarre le module GPS connecté sur le port COM choisi.
     * retourne false si la connection n'a pu être établie.
     * @param port port COM à ouvrir (/dev/ttyUSB42 ou COM42)
     * @param vitesse
     * @param activerLog
     * @return un boolean en fonction du succès de la connection
     */
    public boolean start(String port, int vitesse, boolean activerLog) {
        // Resets the stop flag, logging choice and reliability count before the log file and port
        // are set up.
        _mustStop = false;
        _mustLog = activerLog;
        _nbFiable =0;

        if (_mustLog) {
            DateFormat format = new SimpleDateFormat("dd.MM.yyyy_HH'h'mm'min'ss's'");
            // Slashes become underscores, so a Unix device path like /dev/ttyUSB0 yields a single
            // file name in the working directory.
            _log = new File(System.getProperty("user.dir") + File.separatorChar + port.replace('/', '_') + "_" + format.format(new Date()) + ".log");
            try {
                _log.createNewFile();
                _logWriter = new FileWriter(_log);
                _logWriter.append("#log r\u00ef\u00bf\u00bdalis\u00ef\u00bf\u00bd par le module GPS de G\u00ef\u00bf\u00bdolocSystem\r\n#seules les trames GGA, RMC et GSA seront enregistr\u00ef\u00bf\u00bdes\r\n\r\n");
                _logWriter.flush();
            } catch (IOException e) {
                log.error("", e);
            }

        }

        // port fictif : valeurs de test sans connexion
        if (port.equals("COM0")) {

            _lastGGA = "$GPGGA,121500.00,4437.06797,N,00109.59304,W,2,07,1.1,007.63,M,50.3,M,0,0120*72";
            _lastGSA = "$GPGSA,A,3,11,23,17,04,20,13,32,,,,,,02.7,01.1,02.5*02";
            _lastRMC = "$GPRMC,121500.00,A,4437.0680,N,00109.5930,W,45.4,159.4,200309,02,W,D*22";
            fermerLog();
            return true;
        }
        //initialisation pour vide
        _lastGGA = "$GPGGA,000000.00,,,,,0,00,99.99,,,,,,*69";
        _lastGSA = "$GPGSA,A,1,,,,,,,,,,,,,99.99,99.99,99.99*30";
        _lastRMC = "$GPRMC,151700.00,V,,,,,,,160409,,,N*75";
        try {
            _portCom = new ConnexionSerie(port, vitesse, 8, 0, 1);
        } catch (Exception e) {
            log.error("", e);
            fermerLog();
            return false;
        }
        // The reader thread is started only once the port is open.
        if (_portCom.isOpen()) {
            lancer();
            return true;
        }
        fermerLog();
        return false;
    }

    private void fermerLog() {
        try {
            if (_logWriter != null) {
                _logWriter.close();
            }
        } catch (IOException e) {
            log.error("", e);
        }
    }

    /**
     * lance le thread
     */
    public void lancer() {
        start();
    }

    /**
     * arret du thread
     */
    public void arreter() {
        // Checked only between reads in lectureBuffer, so the loop ends after the current readLine
        // returns.
        _mustStop = true;
    }

    public void traiterTrames() {
        try {
            Vector<String> trames = _portCom.getBuffer();
            // The last buffered sentence may be only partly received. It is dropped when its
            // checksum fails; the others are processed unchecked.
            if ((!trames.isEmpty()) && !TrameNMEA.isValide(trames.lastElement())) {
                trames.removeElementAt(trames.size() - 1);
            }
            for (String trame : trames) {
                traiterTrame(trame);
            }

        } catch (Exception e) {
            log.error("", e);
        }
    }

    /**
     * boucle principale du récuperateur de messages GPS
     */
    @Override
    public void run() {
        try {
            lectureBuffer();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Exceptions are ignored here because there is no writer when logging was off.
        try {
            _logWriter.close();
        } catch (Exception e) {
        }

        // The receiver is unsubscribed before the port is closed.
        try {

            // unsubscribe pour ne plus recevoir de messages
            _portCom.Write("$PASHS,NME,ALL,A,OFF\r\n");
            _portCom.Write("$PASHS,OUT,A\r\n");
            // fermeture du port com
            _portCom.Fermer();
        } catch (NullPointerException e) {
            System.out.println("impossible de fermer le port COM");
        } catch (IOException e) {
        } catch (GpsInterruptedException e) {
        }
    }

    /**
     * traitement d'une trame NMEA.
     * enregistre la trame dans le log si nécéssaire
     *
     * @param trame trame GGA, GSA ou RMC
     */
    protected void traiterTrame(String trame) {
        // Read failures arrive here as "" and are skipped. Every non-empty sentence is logged,
        // even types other than the three kept.
        if (trame != null && !trame.equals("")) {
            enregistrerTrame(trame);
            if (trame.startsWith("$GPGGA")) {
                _lastGGA = trame;
            } else if (trame.startsWith("$GPGSA")) {
                _lastGSA = trame;
            } else if (trame.startsWith("$GPRMC")) {
                _lastRMC = trame;
            }
        }
    }

    private void traitementCartoDynamique(String trame) {
    }

    /**
     * lecture des données du buffer du GPS
     * @throws IOException
     */
    protected void lectureBuffer() throws IOException {
        String trame = "";
        try {
            trame = _portCom.readLine();
        } catch (Exception e) {
            trame = "";
        }
        // A null line ends the loop. A read error becomes "" and causes a 100 ms pause, so the
        // loop does not spin.
        while ((trame != null) && !_mustStop) {
            traiterTrame(trame);
            try {
                trame = _portCom.readLine();
            } catch (Exception e) {
                trame = "";
            }

            if ("".equals(trame)) {
                attendre(100);
            }
        }
    }

    /**
     * enregistre une trame dans le fichier du log*
     * @param trame trame à enregistrer
     */
    protected void enregistrerTrame(String trame) {
        if (_mustLog) {
            try {
                //enregistrement
                _logWriter.append(System.currentTimeMillis() + " " + trame + "\n");
                _logWriter.flush();

            } catch (IOException e) {
                // si une erreur a lieu on arrête l'enregistrement
                JOptionPane.showMessageDialog(null, "erreur : " + e.getMessage(), "Erreur lors de l'\u00ef\u00bf\u00bdcriture du log", JOptionPane.WARNING_MESSAGE);
                // After the first write error, logging stays off for the rest of the run.
                _mustLog = false;
            }
        }


    }
}
