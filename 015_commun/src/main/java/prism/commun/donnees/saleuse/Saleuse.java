package prism.commun.donnees.saleuse;

import gls.gps.module.ConnexionSerie;
import gls.outils.GLS;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.Vector;

import javax.comm.CommPortIdentifier;
import javax.comm.SerialPort;
import javax.swing.Timer;

import org.apache.log4j.Logger;

import prism.commun.DonneesResume;
import prism.commun.DonneesSaleuse;

/**
 * Classe qui fait le lien entre une saleuse Mode Eve et l'application Prism On
 * effectue simplement l'analyse de la trame afin de sortir les différentes
 * données de la saleuse.
 * 
 * Format de la trame 1 (Données saleuse) : 
 * DebitSel => I 1 6 / 
 * DebitSaumure => I 7 7 / 
 * DebitSelDoubleTremie => I 14 7 / 
 * LargeurTravail => R 21 6 / 
 * VitesseCamion => I 27 7 / 
 * KmParcouru => R 34 7 / 
 * KmSale => R 41 7 / 
 * TemperatureAir => R 48 6
 * 
 * Format de la trame 2 (Résumé journée) : 
 * KmExcursion => R 1 6 / 
 * KmJour => R 7 7 / 
 * PoidSelA => I 14 7 / 
 * PoidSaumureB => I 21 7 / 
 * PoidSelDoubleTremieC => I 28 7
 * 
 */
public class Saleuse extends ConnexionSerie implements ActionListener {


    /**
     * Log4j Permet d'afficher les erreurs dans le fichier log
     */
    protected static final Logger log            = Logger.getLogger(Saleuse.class);

    /**
     * Initialisation des variables servant à l'ouverture du port RS232
     */
    private static final int DATABITS            = 0;
    private static final int STOPBITS            = 0;
    private static final int PARITY              = 0;

    /** Identificateur d'un port */
    private CommPortIdentifier portId;

    /** Port */
    private SerialPort serialPort;

    /** Flux de lecture */
    private BufferedReader fluxLecture;

    /** Boolean qui indique si on est connecté ou non */
    private boolean running;

    /** Port utilisé par défaut */
    private static String        PORT       = "COM8";

    /** Vitesse utilisée par défaut */
    private static int           BAUDRATE   = 9600;

    /** La taille maximum d'une trame pour la saleuse infos */
    private static int           TAILLE_INFOS = 54;

    /** La taille maximum d'une trame pour la saleuse résumé */
    private static int           TAILLE_RESUME = 35;

    /** Le port */
    private String               port;

    /** La vitesse */
    private int                  baudRate;

    /** Objet donnees */
    protected DonneesSaleuse     donneesSaleuse  = new DonneesSaleuse();          // Données

    /** Objet donnees résumé */
    protected DonneesResume      donneesResume  = new DonneesResume();          // Données resumé

    /** Début et largeur de chaque valeur dans une trame */
    public static int          DEBUT_TRAME             = 1;
    /**
     * Field widths of trame 1. Each field ends where the next begins: for example,
     * DEBUT_DEBIT_SAUMURE 7 + LARGEUR_DEBIT_SAUMURE 7 = 14, which is
     * DEBUT_DEBIT_SEL_DOUBLE_TREMIE.
     */
    public static int          LARGEUR_DEBIT_SEL   = 6;
    public static int          LARGEUR_DEBIT_SAUMURE               = 7;
    public static int          LARGEUR_DEBIT_SEL_DOUBLE_TREMIE        = 7;
    public static int          LARGEUR_LARGEUR_TRAVAIL          = 7;
    public static int          LARGEUR_VITESSE_CAMION = 7;
    public static int          LARGEUR_KM_PARCOURU          = 7;
    public static int          LARGEUR_KM_SALE       = 7;
    public static int			LARGEUR_TEMPERATURE_AIR = 6;
    
    public static int          DEBUT_DEBIT_SAUMURE               = 7;
    public static int          DEBUT_DEBIT_SEL_DOUBLE_TREMIE        = 14;
    public static int          DEBUT_LARGEUR_TRAVAIL          = 21;
    public static int          DEBUT_VITESSE_CAMION = 27;
    public static int          DEBUT_KM_PARCOURU          = 34;
    public static int          DEBUT_KM_SALE       = 41;
    /**
     * The last field ends at 48 + LARGEUR_TEMPERATURE_AIR 6 = 54, the same as TAILLE_INFOS.
     */
    public static int          DEBUT_TEMPERATURE_AIR = 48;
    
    /** Timer permettant de lire le buffer */
    protected Timer              timer;

    /** Arraylist qui contiendra les chaine de caractères venant de la saleuse */
    private ArrayList<Integer>    infos  = new ArrayList<Integer>();

    /** Arraylist qui contiendra les chaine de caractères venant de la saleuse (spécifique au résumé) */
    private ArrayList<Integer>    resume = new ArrayList<Integer>();

    /** Permet de savoir si la connection est ouverte ou non */
    protected boolean            ouvert;

    /**
     * Constructeur
     */
    public Saleuse(String port, int baudRate) {
        super(port, baudRate, DATABITS, STOPBITS, PARITY);
        this.port = port;
        this.baudRate = baudRate;
        ouvert = isOpen();
        // The Swing timer fires every 5000 ms on the event dispatch thread. It starts even when
        // the port is closed, because actionPerformed checks isOpen itself.
        timer = new Timer(5000, this);
        timer.start();
    }

    /**
     * Ouvre la connexion avec la saleuse
     */
    public void ouvrir() throws Exception {
        // Closing first drops any previous connection. It also stops the timer, which is restarted
        // only if the port really opened.
        fermer();
        Ouvrir(1);
        if (isOpen()) {
            timer.start();
        } else {
            timer.stop();
        }
        ouvert = isOpen();
    }

    /**
     * @return true si la connexion est ouverte
     */
    public boolean estOuvert() {
        return ouvert;
    }

    /**
     * Ferme la connexion avec la saleuse et arrête la lecture
     */
    public void fermer() {
        // Errors from Fermer are only logged, so the timer stop and ouvert = false always happen.
        try {
            Fermer();
        } catch (Exception e) {
            log.error("", e);
        }
        timer.stop();
        ouvert = false;
    }

    /**
     * Extrait la valeur située entre les positions i et j de la trame, sans
     * espaces, ou retourne la valeur par défaut si elle est vide
     * 
     * @param readLine
     * @param i
     * @param j
     * @param defaut
     */
    private String recupererValeur(String readLine, int i, int j, String defaut) {
        // The end index j is exclusive. A null line or out-of-range bounds yields "" and so the
        // default value. Every space is removed, not just the outer ones: "  -3.5" becomes "-3.5".
        String retour = "";
        try {
            retour = readLine.substring(i, j).replace(" ", "");
        } catch (Exception e) {
            retour = "";
        }
        try {
            // This debug log repeats the substring and ignores its own failure.
            log.debug("(" + readLine.substring(i, j) + ") (" + retour + ")");
        } catch (Exception e) {
        }
        if (retour.length() > 0) {
            return retour;
        }
        return defaut;
    }

    /**
     * Traitement de chaque ligne afin de récuperer les différentes données
     * venant de la saleuse
     * 
     * @param ligne
     */
    protected DonneesSaleuse getDonneesSaleuse(String ligne) {
        // Recreated here because traitementInfo2 sets the field to null on unrecognised lines.
        if (donneesSaleuse == null) {
            donneesSaleuse = new DonneesSaleuse();
        }
        try {
            // Offset 0 holds the '*' marker, hence DEBUT_TRAME = 1. The object is reused, so a
            // parse failure partway leaves the earlier fields updated and the later ones at their
            // previous values.
            donneesSaleuse.setDebitSel(GLS.getInt(recupererValeur(ligne, DEBUT_TRAME, DEBUT_DEBIT_SAUMURE, "0")));
            donneesSaleuse.setDebitSaumure(GLS.getInt(recupererValeur(ligne, DEBUT_DEBIT_SAUMURE, DEBUT_DEBIT_SEL_DOUBLE_TREMIE, "0")));
            donneesSaleuse.setDebitSelDoubleTremie(GLS.getInt(recupererValeur(ligne, DEBUT_DEBIT_SEL_DOUBLE_TREMIE, DEBUT_LARGEUR_TRAVAIL, "0")));
            donneesSaleuse.setLargeurTravail((float) GLS.getDouble(recupererValeur(ligne, DEBUT_LARGEUR_TRAVAIL, DEBUT_VITESSE_CAMION, "0")));
            donneesSaleuse.setVitesseCamion(GLS.getInt(recupererValeur(ligne, DEBUT_VITESSE_CAMION, DEBUT_KM_PARCOURU, "0")));
            donneesSaleuse.setKmParcouru((float) GLS.getDouble(recupererValeur(ligne, DEBUT_KM_PARCOURU, DEBUT_KM_SALE, "0")));
            donneesSaleuse.setKmSale((float) GLS.getDouble(recupererValeur(ligne, DEBUT_KM_SALE, DEBUT_TEMPERATURE_AIR, "0")));
            donneesSaleuse.setTemperatureAir((float) GLS.getDouble(recupererValeur(ligne, DEBUT_TEMPERATURE_AIR, DEBUT_TEMPERATURE_AIR+LARGEUR_TEMPERATURE_AIR, "-1000")));
            // Ground temperature and humidity are not in the frame. They get -1000, the same value
            // used for a missing air temperature.
            donneesSaleuse.setTemperatureSol(-1000f);
            donneesSaleuse.setTauxHumidite(-1000f);            
        } catch (Exception e) {
        }
        return donneesSaleuse;
    }

    /**
     * Donnee une action à faire après la lecture du flux
     * @param donneesSaleuse
     */
    protected void actionApresReceptionDonneesSaleuse(DonneesSaleuse donneesSaleuse) {
    	// Hook for subclasses. By default it only calls affiche.
    	donneesSaleuse.affiche();
	}
   
    /**
     * Donnee une action à faire après la lecture du flux
     * @param donneesResume
     */
    protected void actionApresReceptionDonneesResume(DonneesResume donneesResume) {
    	donneesResume.affiche();
	}
     
    
    /**
     * Traitement de chaque ligne afin de récuperer les différentes données
     * venant de la saleuse
     * 
     * @param readLine
     */
    protected void traitementInfo2(String readLine) {
        if (!GLS.estVide(readLine)) {
            // The first character picks the frame type: '*' (42) is saleuse data and '+' (43) is
            // the daily summary. Any other start, or an empty line, sets donneesSaleuse to null
            // while donneesResume keeps its last value.
            int c = readLine.charAt(0);
            switch (c) {
            case 42: // *
                donneesSaleuse = getDonneesSaleuse(readLine);
                actionApresReceptionDonneesSaleuse(donneesSaleuse);
                break;
            case 43: // +
            	donneesResume = new DonneesResume(readLine);
                actionApresReceptionDonneesResume(donneesResume);
                break;
            default:
            	donneesSaleuse = null;
                break;
            }
        } else {
        	donneesSaleuse = null;
        }
    }

    /**
     * Traitement de chaque ligne afin de récuperer les différentes données
     * venant de la saleuse
     * 
     * @param codeBarre
     */
    private void traitementInfo(int codeBarre) {
        // Builds frames byte by byte. A marker first flushes any frame in progress, then starts a
        // new buffer. Other bytes go to infos if it is in progress, otherwise to resume. Bytes
        // arriving before any marker are dropped.
        switch (codeBarre) {
            case 42: // *
                verifierPresenceInfo(0, 0);
                infos.add(codeBarre);
                break;

            case 43: // +
                verifierPresenceInfo(0, 0);
                resume.add(codeBarre);
                break;
            default:
                if (infos.size() > 0) {
                    infos.add(codeBarre);
                } else if (resume.size() > 0) {
                    resume.add(codeBarre);
                }
                break;
        }
        // Processes a frame once infos holds more than 54 bytes or resume more than 35.
        verifierPresenceInfo(TAILLE_INFOS, TAILLE_RESUME);

    }

    /**
     * Vérifie si on possède une trame afin de récuperer les données
     * 
     * @param val1
     * @param val2
     */
    private void verifierPresenceInfo(int val1, int val2) {
        // The comparison is strict. With (0, 0), any non-empty buffer is processed.
        if (infos.size() > val1) {
            synchronized (infos) {
                traiterLigne(infos, 1);
                infos.clear();
            }
        }
        if (resume.size() > val2) {
            synchronized (resume) {
                traiterLigne(resume, 2);
                resume.clear();
            }
        }
    }

    /**
     * Retourne un objet contenant toutes les données de la saleuse
     * 
     * @return
     */
    public DonneesSaleuse getDonneesSaleuse() {
        return donneesSaleuse;
    }

    /**
     * Retourne un objet contenant le résumé de la saleuse
     * 
     * @return
     */
    public DonneesResume getDonneesResume() {
        return donneesResume;
    }

    /**
     * Traitement de chaque ligne afin de récuperer les différentes données
     * venant de la saleuse
     * 
     * @param ligne,
     *            ref
     */
    private void traiterLigne(ArrayList<Integer> ligne, int ref) {
        // ref 1 is a data frame and ref 2 a summary. recupererInfo bounds are inclusive, so 7..13
        // covers the 7 bytes of DebitSaumure.
        if (ref == 1) {
            donneesSaleuse = new DonneesSaleuse();

            String mot = "";

            mot = recupererInfo(ligne, 1, 6);
            if (mot != "") {
                donneesSaleuse.setDebitSel(Integer.parseInt(mot));
            }

            mot = recupererInfo(ligne, 7, 13);
            if (mot != "") {
                donneesSaleuse.setDebitSaumure(Integer.parseInt(mot));
            }

            mot = recupererInfo(ligne, 14, 20);
            if (mot != "") {
                donneesSaleuse.setDebitSelDoubleTremie(Integer.parseInt(mot));
            }

            mot = recupererInfo(ligne, 21, 26);
            if (mot != "") {
                donneesSaleuse.setLargeurTravail(Float.parseFloat(mot));
            }

            mot = recupererInfo(ligne, 27, 33);
            if (mot != "") {
                donneesSaleuse.setVitesseCamion(Integer.parseInt(mot));
            }

            mot = recupererInfo(ligne, 34, 40);
            if (mot != "") {
                donneesSaleuse.setKmParcouru(Float.parseFloat(mot));
            }

            mot = recupererInfo(ligne, 41, 47);
            if (mot != "") {
                donneesSaleuse.setKmSale(Float.parseFloat(mot));
            }

            mot = recupererInfo(ligne, 48, 53);
            if (mot != "") {
                donneesSaleuse.setTemperature(Float.parseFloat(mot));
            }

        } else if (ref == 2) {
            donneesResume = new DonneesResume();
            String mot = "";

            mot = recupererInfo(ligne, 1, 6);
            if (mot != "") {
            	donneesResume.setKmExcursion(Float.parseFloat(mot));
            }

            mot = recupererInfo(ligne, 7, 13);
            if (mot != "") {
            	donneesResume.setKmJour(Float.parseFloat(mot));
            }

            // The weights sit at 14, 21 and 28, each 7 bytes long. Their first character (A, B or
            // C) says which weight follows, so their order in the frame does not matter.
            for (int i = 14; i < TAILLE_RESUME; i += 7) {
                mot = recupererInfo(ligne, i, i + 6);
                char c = mot.charAt(0);
                if (c == 65) { // A
                	donneesResume.setPoidsSel(Integer.parseInt(mot.substring(1)));
                } else if (c == 66) { // B
                	donneesResume.setPoidsSaumure(Integer.parseInt(mot.substring(1)));
                } else if (c == 67) { // C
                	donneesResume.setPoidsSelDoubleTremie(Integer.parseInt(mot.substring(1)));
                }
            }
        }
    }

    /**
     * Reconstitue la chaîne comprise entre les positions i et j incluses, sans
     * les espaces
     * 
     * @param ligne,
     *            i, j
     */
    private String recupererInfo(ArrayList<Integer> ligne, int i, int j) {
        // Both i and j are included. Positions past the end of the list are skipped, so a short
        // frame gives a shorter or empty string. Spaces (32) are dropped.
        String retour = "";
        for (int k = i; k <= j; k++) {
            if (ligne.size() > k) {
                if (ligne.get(k) != 32) { // 32 == espace
                    retour += Character.toString((char) ligne.get(k).intValue());
                }
            }
        }
        return retour;
    }

    /**
     * Ouvre une saleuse sur le port par défaut
     */
    public static void main(String[] args) {
        // Uses the default port COM8 at 9600 baud.
        Saleuse modeEve = new Saleuse(PORT, BAUDRATE);
        try {
            modeEve.ouvrir();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lecture périodique du buffer lorsque la connexion est ouverte
     */
    @Override
    public void actionPerformed(ActionEvent arg0) {
        // Nothing is read while the port is closed.
        if (isOpen()) {
            action();
        }
    }

    
    protected void action() {
		try {
			// On récupère le vecteur du buffer
			Vector<String> buffer = getBuffer();
			String trameBuffer = "";
			
			// Only the last buffer entry is processed; earlier entries from the same tick are
			// ignored. An empty buffer passes "", which clears donneesSaleuse.
			if (!buffer.isEmpty()) {
				if (buffer.size()>1) {
				  trameBuffer = buffer.get(buffer.size()-1);
				} else {
			      trameBuffer = buffer.get(0);
				}				
			}
			
			log.debug("TRAME SALEUSE : "+trameBuffer);
			traitementInfo2(trameBuffer);

		} catch (Exception e) {
			// The error is only logged and the timer keeps running, so the next tick tries again.
			log.error("ERREUR LECTURE BUFFER", e);
		}
	}

}
