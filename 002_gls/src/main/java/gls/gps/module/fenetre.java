/*
 * Shows live GPS readings in a fixed-layout window whose menus start and stop acquisition on a
 * chosen serial port, or on a debug entry named COM0. Starting creates a miseAjourFenetre task
 * that calls setDonnee once per second with the latest reading; setDonnee updates the labels, and
 * paint draws status discs from the same _donneeGps. The Options menu is read at start time: it
 * sets the log flag handed to the task and decides whether two KmlRecorder files are opened. Menus
 * are addressed by index (0 launch, 1 stop, 2 options), and a null reading ends acquisition the
 * same way the stop item does.
 */
package gls.gps.module;

import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.comm.CommPortIdentifier;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Fenetre permettant d'afficher des les informations de la classe DonneeGps
 * presente dans le package module
 * 
 */
public class fenetre extends JFrame implements ActionListener, ItemListener,
		WindowListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Last reading displayed; created in the constructor so paint has something to draw before the
	 * first update arrives.
	 */
	public DonneeGps _donneeGps;

	public JLabel valeurLatitude;

	public JLabel valeurLongitude;

	public JLabel valeurAltitude;

	public JLabel valeurVitesse;

	public JLabel valeurAngle;

	public JLabel valeurHDop;

	public JLabel valeurVDop;

	public JLabel valeurPDop;

	public JLabel valeurSat;

	/**
	 * Task of the current acquisition; stays null until the first launch, which fermerFenetre uses
	 * to know whether acquisition ever ran.
	 */
	private miseAjourFenetre maj;

	/**
	 * Receives points whose reading is isTresFiable; exists only while a KML-enabled acquisition
	 * runs and is closed and nulled on stop, on a null reading and on window closing.
	 */
	KmlRecorder _kvalide;

	/**
	 * Receives every other point; same lifetime as _kvalide.
	 */
	KmlRecorder _kinvalide;

	/**
	 * Recomputed from the Options menu at each launch; setDonnee writes to the recorders only when
	 * it is true.
	 */
	private boolean kml;

	/**
	 * Recomputed at each launch and passed to the task's start call.
	 */
	private boolean log;

	/**
	 * constructeur par défaut
	 */
	public fenetre() {
		// Registering itself lets windowClosing close the KML files before the JVM exits.
		this.addWindowListener(this);
		_donneeGps = new DonneeGps();

		this.log = false;
		this.kml = false;
		build();
	}

	/**
	 * methode permettant de mettre à jours le contenu de la fenetre/la DonnéeGps
	 * 
	 * @param newdonnee
	 *            : nouvelle donnée
	 */
	public void setDonnee(DonneeGps newdonnee) {
		// A null reading is treated as the end of acquisition; the else branch repeats the
		// stop-menu cleanup but leaves the title as it was.
		if (newdonnee != null) {
			this.setTitle("*" + this.getTitle());
			_donneeGps = newdonnee;
			this.valeurLatitude.setText(String.valueOf(_donneeGps.getLatitude()));
			this.valeurLongitude.setText(String.valueOf(_donneeGps.getLongitude()));
			this.valeurAltitude.setText(String.valueOf(_donneeGps.getAltitude()));
			this.valeurVitesse.setText(String.valueOf(_donneeGps.getVitesse()));
			this.valeurAngle.setText(String.valueOf(_donneeGps.getDirection()));
			this.valeurHDop.setText(String.valueOf(_donneeGps.getHdop()));
			this.valeurVDop.setText(String.valueOf(_donneeGps.getVdop()));
			this.valeurPDop.setText(String.valueOf(_donneeGps.getPdop()));
			// Shown as used over total, e.g. 5 used of 9 gives "5/9".
			this.valeurSat.setText(String.valueOf(_donneeGps.getUsedSatellite())
					+ "/" + String.valueOf(_donneeGps.getNbSatellite()));

			// gestion du format pour l'heure & la date
			String temps = String.valueOf(_donneeGps.getHeure());
			String date = String.valueOf(_donneeGps.getDate());

			// Leading zeros are lost when the value is turned into text, so it is left-padded to
			// six digits: 93015 becomes "093015", then "09h30m15s UTC". Characters beyond the
			// sixth are dropped.
			while (temps.length() < 6)
				temps = "0" + temps;
			try {
				temps = temps.substring(0, 2) + "h" + temps.substring(2, 4) + "m"
						+ temps.substring(4, 6) + "s UTC";
			} catch (StringIndexOutOfBoundsException e) {
				temps = "heure invalide";
			}
			// Same padding for the date, then the first two digits, a slash, the next two, "/20"
			// and the last two.
			while (date.length() < 6)
				date = "0" + date;
			try {
				date = date.substring(0, 2) + "/" + date.substring(2, 4) + "/20"
						+ date.substring(4, 6);
			} catch (StringIndexOutOfBoundsException e) {
				date = "date invalide";
			}

			// The recorders are non-null here because actionPerformed creates them whenever kml is
			// set; each point carries the formatted time string.
			if (this.kml) {
				if (_donneeGps.isTresFiable())
					this._kvalide.addPoint(_donneeGps.getLatitude(),
							_donneeGps.getLongitude(), _donneeGps.getVitesse(),
							temps, _donneeGps.getPdop());
				else
					this._kinvalide.addPoint(_donneeGps.getLatitude(),
							_donneeGps.getLongitude(), _donneeGps.getVitesse(),
							temps, _donneeGps.getPdop());
			}
			//reaffiche la fenetre avec les bonnes valeurs
			this.repaint();
			// Title shows that acquisition is running, with the date and time of the last reading.
			this.setTitle("en cours... [" + date + "," + temps + "]");
			// si le port série est coupé, on désactive le bouton stop + le modèle

		} else {
			System.out.println("stop!!!!");
			// Runs inside the task's own run, so stopping the task here also cancels the timer
			// that called it.
			this.maj.stop();
			if (this._kvalide != null)
				this._kvalide.FermerFichier();
			if (this._kinvalide != null)
				this._kinvalide.FermerFichier();
			this._kvalide = null;
			this._kinvalide = null;
			// Back to the idle state: stop disabled, launch and options enabled again.
			this.getMenuBar().getMenu(1).setEnabled(false);
			this.getMenuBar().getMenu(0).setEnabled(true);
			this.getMenuBar().getMenu(2).setEnabled(true);
			this.repaint();
		}

	}

	/**
	 * methode creant l'interface de la fenetre
	 */
	private void build() {
		// titre
		this.setTitle("Test du module GPS");

		// menu
		this.setMenuBar(createMenu());

		// taille
		this.setSize(360, 200);

		// position
		this.setLocationRelativeTo(null);

		// interdiction de redimensionner la fenetre
		this.setResizable(false);

		// contenu
		this.setContentPane(buildContentPane());
	}

	/**
	 * methode créant le menu
	 * 
	 * @return
	 */
	private MenuBar createMenu() {

		// creation du menu
		MenuBar m = new MenuBar();
		// The order these menus are added to the bar fixes the indexes 0, 1 and 2 used throughout
		// the class.
		Menu lancer = new Menu("lancer l'aquisition");
		Menu arreter = new Menu("arreter l'acquisition");
		Menu option = new Menu("Options");
		MenuItem it;
		CheckboxMenuItem all, log, kml, none;

		// 0:start 1:acquisition 2:option
		Vector<String> liste = new Vector<String>();
		// One launch item per port known to javax.comm; its label carries the "Port " prefix that
		// actionPerformed tests, and its name is the port name passed to the task.
		for (Enumeration<?> ports = CommPortIdentifier.getPortIdentifiers(); ports.hasMoreElements();)
			liste.add(((CommPortIdentifier) ports.nextElement()).getName());

		// ajout des bouttons au menu pour chaque port disponible
		if (liste != null) {
			for (String portName : liste)
			{
				it = new MenuItem("Port " + portName);
				it.addActionListener(this);
				it.setName(portName);
				lancer.add(it);
			}
		}

		// mode test
		it = new MenuItem("Mode test/debug");
		it.addActionListener(this);
		// Recognised by this name in actionPerformed and passed to the task like a real port name.
		it.setName("COM0");
		lancer.add(it);

		// Stop stays unusable until an acquisition has been launched.
		arreter.setEnabled(false);

		// creation des differents menus
		m.add(lancer);
		it = new MenuItem("arreter l'acquisition maintenant");
		it.setName("STOP");
		it.addActionListener(this);
		arreter.add(it);
		m.add(arreter);

		// creation du sous menu d'enregistrement
		all = new CheckboxMenuItem("Enregistrer log + kml");
		// The REC-prefixed names identify the choice in actionPerformed; "log + kml" is checked by
		// default.
		all.setName("RECall");
		all.addItemListener(this);
		all.setState(true);
		option.add(all);

		log = new CheckboxMenuItem("Enregistrer log seulement");
		log.setName("REClog");
		log.addItemListener(this);
		option.add(log);

		kml = new CheckboxMenuItem("Enregistrer kml seulement");
		kml.setName("RECkml");
		kml.addItemListener(this);
		option.add(kml);

		none = new CheckboxMenuItem("Ne pas enregistrer");
		none.setName("RECnone");
		none.addItemListener(this);
		option.add(none);

		m.add(option);
		return m;
	}

	/**
	 * methode permettant d'afficher à l'actualisation de la fenetre
	 * les ronds representant l'état d'EGNOS et la fiabilité du signal
	 */
	@Override
	public void paint(Graphics g) {
		// The content pane is painted first, then the discs are drawn over it at fixed
		// coordinates, which hold only because the window cannot be resized and the panel has no
		// layout manager.
		super.paint(g);
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		// Disc beside the EGNOS label: green with the station number written in red when EGNOS is
		// active, plain red otherwise.
		if (_donneeGps.egnosActif()) {
			g.setColor(Color.GREEN);
			g.fillOval(320, 55, 20, 20);
			g.setColor(Color.RED);
			g.drawString(String.valueOf(_donneeGps.getNumStationEgnos()), 319, 69);
		} else {
			g.setColor(Color.RED);
			g.fillOval(320, 55, 20, 20);
		}

		// Reliability disc, tested from strictest to weakest: green, then orange, then red.
		if (_donneeGps.isTresFiable()) {
			g.setColor(Color.GREEN);
			g.fillOval(180, 162, 25, 25);
		} else if (_donneeGps.isFiable()) {
			g.setColor(Color.ORANGE);
			g.fillOval(180, 162, 25, 25);
		} else {
			g.setColor(Color.RED);
			g.fillOval(180, 162, 25, 25);

		}
	}

	/**
	 * methode créant le panel de contenu de la fenetre
	 * 
	 * @return
	 */
	private JPanel buildContentPane() {
		JPanel panel = new JPanel();
		// Absolute positioning; labels sit at x 10 and 230, their values at x 80 and 320.
		panel.setLayout(null);

		// labels informatifs
		JLabel labelLatitude = new JLabel("Latitude : ");
		panel.add(labelLatitude);
		labelLatitude.setBounds(10, 10, 70, 20);
		valeurLatitude = new JLabel("0");
		panel.add(valeurLatitude);
		valeurLatitude.setBounds(80, 10, 100, 20);

		JLabel labellongitude = new JLabel("Longitude : ");
		panel.add(labellongitude);
		labellongitude.setBounds(10, 30, 70, 20);
		valeurLongitude = new JLabel("0");
		panel.add(valeurLongitude);
		valeurLongitude.setBounds(80, 30, 100, 20);

		JLabel labelAltitude = new JLabel("Altitude : ");
		panel.add(labelAltitude);
		labelAltitude.setBounds(10, 50, 70, 20);
		valeurAltitude = new JLabel("0");
		panel.add(valeurAltitude);
		valeurAltitude.setBounds(80, 50, 100, 20);

		JLabel labelVitesse = new JLabel("Vitesse : ");
		panel.add(labelVitesse);
		labelVitesse.setBounds(10, 70, 70, 20);
		valeurVitesse = new JLabel("0 Km/h");
		panel.add(valeurVitesse);
		valeurVitesse.setBounds(80, 70, 100, 20);

		JLabel labelAngle = new JLabel("Angle : ");
		panel.add(labelAngle);
		labelAngle.setBounds(10, 90, 70, 20);
		valeurAngle = new JLabel("0 \u00ef\u00bf\u00bd");
		panel.add(valeurAngle);
		valeurAngle.setBounds(80, 90, 100, 20);

		// partie de gauche
		JLabel labelEtatEgnos = new JLabel("Etat EGNOS : ");
		panel.add(labelEtatEgnos);
		labelEtatEgnos.setBounds(230, 10, 90, 20);

		JLabel labelSat = new JLabel("Sat en vue : ");
		panel.add(labelSat);
		labelSat.setBounds(230, 30, 90, 20);
		valeurSat = new JLabel("0");
		panel.add(valeurSat);
		valeurSat.setBounds(320, 30, 100, 20);

		JLabel labelVDop = new JLabel("VDOP : ");
		panel.add(labelVDop);
		labelVDop.setBounds(230, 50, 90, 20);
		valeurVDop = new JLabel("0.0");
		panel.add(valeurVDop);
		valeurVDop.setBounds(320, 50, 100, 20);

		JLabel labelHDop = new JLabel("HDOP : ");
		panel.add(labelHDop);
		labelHDop.setBounds(230, 70, 90, 20);
		valeurHDop = new JLabel("0.0");
		panel.add(valeurHDop);
		valeurHDop.setBounds(320, 70, 100, 20);

		JLabel labelPDop = new JLabel("PDOP : ");
		panel.add(labelPDop);
		labelPDop.setBounds(230, 90, 90, 20);
		valeurPDop = new JLabel("0.0");
		panel.add(valeurPDop);
		valeurPDop.setBounds(320, 90, 100, 20);

		// milieux du bas
		JLabel labelFiable = new JLabel("Fiabilit\u00ef\u00bf\u00bd du signal : ");
		panel.add(labelFiable);
		labelFiable.setBounds(60, 120, 200, 20);

		return panel;
	}

	/**
	 * action du menu
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		System.out.println("clic : "
				+ ((MenuItem) event.getSource()).getName());

		// Any item labelled with the "Port " prefix, or the COM0 debug item, starts acquisition;
		// the item's name is the port handed to the task.
		if (((MenuItem) event.getSource()).getLabel().startsWith("Port ") || "COM0".equals(((MenuItem) event.getSource()).getName())) {

			this.getMenuBar().getMenu(0).setEnabled(false);
			this.getMenuBar().getMenu(2).setEnabled(false);

			// test sur quel option concernant l'enregistrement est sectionné
			this.log = false;
			this.kml = false;
			for (int i = 0; i < this.getMenuBar().getMenu(2).getItemCount(); i++) {
				CheckboxMenuItem bouton = (CheckboxMenuItem) this.getMenuBar()
						.getMenu(2).getItem(i);
				if (bouton.getState()) {
					if (bouton.getName().startsWith("RECall")) {
						this.log = true;
						this.kml = true;
					}
					if (bouton.getName().startsWith("RECkml"))
						this.kml = true;
					if (bouton.getName().startsWith("REClog"))
						this.log = true;
					if (bouton.getName().startsWith("RECnone")) {
						this.log = false;
						this.kml = false;
					}
				}
			}

			// A fresh task is needed on each launch because a TimerTask cannot be scheduled again
			// once it has been cancelled.
			this.maj = new miseAjourFenetre(this);
			this.maj.start(((MenuItem) event.getSource()).getName(), this.log);
			// Both recorders are opened only when KML recording was chosen, one for reliable
			// points and one for the rest.
			if (this.kml) {
				this._kvalide = new KmlRecorder("valide");
				this._kinvalide = new KmlRecorder("invalide");
			}

			// activation du menu stop et ainsi desactivation du lancement
			this.getMenuBar().getMenu(1).setEnabled(true);
			this.getMenuBar().getMenu(0).setEnabled(false);
		}

		// Manual stop: same cleanup as a null reading, plus the initial title is restored.
		if (((MenuItem) event.getSource()).getName().startsWith("STOP"))
		{
			System.out.println("stop!!!!");
			// maj is set here because the stop menu is enabled only after a launch has created it.
			this.maj.stop();
			if (this._kvalide != null)
				this._kvalide.FermerFichier();
			if (this._kinvalide != null)
				this._kinvalide.FermerFichier();
			this._kvalide = null;
			this._kinvalide = null;
			this.getMenuBar().getMenu(1).setEnabled(false);
			this.getMenuBar().getMenu(0).setEnabled(true);
			this.getMenuBar().getMenu(2).setEnabled(true);
			this.setTitle("Test du module GPS");
		}
	}

	/**
	 * arrete l'acquisition, ferme les fichiers kml et quitte si une
	 * acquisition existait
	 * 
	 * @return 0
	 */
	private int fermerFenetre() {
		// Stops the task only if one was ever created; the KML files are closed either way, and
		// the JVM exits only when a task existed, otherwise 0 is returned.
		if (this.maj != null) {
			this.maj.stop();
		}
		if (this._kvalide != null)
			this._kvalide.FermerFichier();
		if (this._kinvalide != null)
			this._kinvalide.FermerFichier();
		this._kvalide = null;
		this._kinvalide = null;

		if (this.maj != null) {
			this.maj.stop();
			System.exit(0);
		}
		return 0;
	}

	/**
	 * gestion du menu d'enregistremnt via 1 seul boutton
	 */
	@Override
	public void itemStateChanged(ItemEvent event) {
		// Makes the options behave like radio buttons: all are cleared and the clicked one
		// re-checked, so even unchecking an item leaves it checked and one option is always
		// selected.
		CheckboxMenuItem bouton = (CheckboxMenuItem) event.getSource();
		for (int i = 0; i < this.getMenuBar().getMenu(2).getItemCount(); i++) {
			CheckboxMenuItem bouton2 = (CheckboxMenuItem) this.getMenuBar().getMenu(2)
					.getItem(i);
			bouton2.setState(false);
		}
		bouton.setState(true);
	}

	@Override
	public void windowActivated(WindowEvent event) {
	}

	@Override
	public void windowClosed(WindowEvent event) {
	}

	@Override
	public void windowClosing(WindowEvent event) {
		// Closing the window closes both KML files and exits the JVM; the exit also ends the timer
		// thread of any running acquisition.
		if (this._kvalide != null)
			this._kvalide.FermerFichier();
		if (this._kinvalide != null)
			this._kinvalide.FermerFichier();
		this._kvalide = null;
		this._kinvalide = null;
		System.exit(0);
	}

	@Override
	public void windowDeactivated(WindowEvent event) {
	}

	@Override
	public void windowDeiconified(WindowEvent event) {
	}

	@Override
	public void windowIconified(WindowEvent event) {
	}

	@Override
	public void windowOpened(WindowEvent event) {
	}
}
