package gls.outils;

import static gls.outils.FenetresEssai.attendre;
import static gls.outils.FenetresEssai.composants;
import static gls.outils.FenetresEssai.exigerEcran;
import static gls.outils.FenetresEssai.lancerMain;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.MenuItem;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import gls.gps.module.DonneeGps;
import gls.gps.module.Gps;
import gls.gps.module.testUtilModule;
import gls.outils.fichier.Compare;
import gls.outils.fichier.FichierCSV;
import gls.outils.sql.SQL;
import gls.outils.sql.TableSQL;
import gls.outils.ui.carto.GLSApplicationCarto;
import gls.utils.fichiers.Deplacer;
import gls.utils.transfert.Transfert;
import prism.services.MyConfiguration;

/**
 * Outils de gls lancés par leur main() : relais FTP, copie de fichiers, déplacement, comparaison de
 * .properties, visionneuse de carte, fenêtre de test du GPS.
 */
public class OutilsGlsTest {

	@Rule
	public TemporaryFolder dossier = new TemporaryFolder();

	private static void ecrire(File f, String texte) throws Exception {
		Files.write(f.toPath(), texte.getBytes(StandardCharsets.ISO_8859_1));
	}

	private static String lire(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1);
	}

	/** Compare ancien nouveau : les clés du nouveau absentes de l'ancien y sont ajoutées. */
	@Test
	public void compare() throws Exception {
		File ancien = dossier.newFile("ancien.properties");
		File nouveau = dossier.newFile("nouveau.properties");
		ecrire(ancien, "a=1\nb=2\n");
		ecrire(nouveau, "a=9\nc=3\n");
		Compare.main(new String[] { ancien.getPath(), nouveau.getPath() });
		String complete = lire(ancien);
		assertTrue(complete, complete.contains("c = 3"));
		assertFalse(complete, complete.contains("a = 9"));
	}

	/** FichierCSV : un en-tête terminé par le séparateur compte la colonne vide, comme les lignes, qui sont lues. */
	@Test
	public void fichierCsvSeparateurFinal() throws Exception {
		File csv = dossier.newFile("districts.csv");
		ecrire(csv, "District;Centre;\nNord;C1;\n");
		FichierCSV fichier = new FichierCSV(csv.getPath(), ';');
		fichier.initialiser();
		assertEquals("C1", fichier.lireTout().get(0)[1]);
	}

	/** Deplacer source destination ext... : les fichiers de ces extensions passent dans la destination. */
	@Test
	public void deplacer() throws Exception {
		File source = dossier.newFolder("source");
		ecrire(new File(source, "a.txt"), "a");
		ecrire(new File(source, "b.log"), "b");
		File destination = new File(dossier.getRoot(), "destination");
		Deplacer.main(new String[] { source.getPath(), destination.getPath(), ".txt" });
		assertTrue(new File(destination, "a.txt").exists());
		assertFalse(new File(source, "a.txt").exists());
		assertTrue(new File(source, "b.log").exists());
	}

	/** Transfert des photos d'un évènement : un second transfert garde celles du premier ; chacune a sa copie réduite. */
	@Test
	public void transfertPhotos() throws Exception {
		exigerEcran();
		File appareil = dossier.newFolder("appareil");
		File cible = dossier.newFolder("images");
		byte[][] photos = new byte[2][];
		try {
			for (int i = 0; i < 2; i++) {
				File photo = new File(appareil, "IMG" + i + ".JPG");
				ImageIO.write(new BufferedImage(40 + 20 * i, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
				photos[i] = Files.readAllBytes(photo.toPath());
				Thread t = new Thread(() -> new Transfert("fete", cible.getPath(), appareil.getPath()).deplacerImages());
				t.setDaemon(true);
				t.start();
				t.join(10000);
			}
			for (int i = 0; i < 2; i++) {
				assertArrayEquals(photos[i], Files.readAllBytes(new File(cible, "fete/fete" + i + ".JPEG").toPath()));
				assertTrue(new File(cible, "fete/fete" + i + "Small.JPEG").exists());
			}
		} finally {
			for (Window w : Window.getWindows())
				w.dispose();
		}
	}

	/** TransfertFichier (./config.jcfg : source, destination, delai) copie un à un puis quitte. */
	@Test
	public void transfertFichier() throws Exception {
		exigerEcran();
		File source = dossier.newFolder("depart");
		File destination = dossier.newFolder("arrivee");
		ecrire(new File(source, "1.txt"), "un");
		ecrire(new File(source, "2.txt"), "deux");
		File travail = dossier.newFolder("travail");
		ecrire(new File(travail, "config.jcfg"),
				"source=" + source.getPath() + "\ndestination=" + destination.getPath() + "\ndelai=1\n");
		assertEquals(0, lancerMain(travail, 60, "gls.outils.fichier.TransfertFichier"));
		assertEquals("deux", lire(new File(destination, "2.txt")));
		assertEquals("un", lire(new File(source, "1.txt")));
	}

	/**
	 * TransfertFTP (./config.jcfg) : télécharge du FTP source dans ./tmp les fichiers prefixe*suffixe et les y
	 * efface, puis envoie ./tmp au FTP destination, sur le port renseigné.
	 */
	@Test
	public void transfertFTP() throws Exception {
		File racineDestination = dossier.newFolder("ftpdestination");
		File travail = relaisFtp(racineDestination, true);
		assertEquals("<a/>", lire(new File(racineDestination, "msg_1.xml")));
		assertFalse(new File(dossier.getRoot(), "ftpsource/msg_1.xml").exists());
		assertTrue(new File(dossier.getRoot(), "ftpsource/autre.txt").exists());
		assertEquals(0, new File(travail, "tmp").list().length);
	}

	/** Un envoi refusé par le FTP destination laisse dans ./tmp le fichier déjà effacé de la source. */
	@Test
	public void transfertFTPEnvoiRefuse() throws Exception {
		File travail = relaisFtp(dossier.newFolder("ftpdestination"), false);
		assertEquals("<a/>", lire(new File(travail, "tmp/msg_1.xml")));
	}

	/** Lance TransfertFTP entre deux comptes d'un serveur FTP local ; rend son dossier de travail. */
	private File relaisFtp(File racineDestination, boolean ecritureDestination) throws Exception {
		File racineSource = dossier.newFolder("ftpsource");
		ecrire(new File(racineSource, "msg_1.xml"), "<a/>");
		ecrire(new File(racineSource, "autre.txt"), "x");
		int port;
		try (java.net.ServerSocket libre = new java.net.ServerSocket(0)) {
			port = libre.getLocalPort();
		}
		FtpServerFactory fabrique = new FtpServerFactory();
		ListenerFactory ecoute = new ListenerFactory();
		ecoute.setPort(port);
		fabrique.addListener("default", ecoute.createListener());
		fabrique.getUserManager().save(utilisateur("source", racineSource, true));
		fabrique.getUserManager().save(utilisateur("destination", racineDestination, ecritureDestination));
		FtpServer serveur = fabrique.createServer();
		serveur.start();
		try {
			File travail = dossier.newFolder("relais");
			new File(travail, "tmp").mkdir();
			ecrire(new File(travail, "config.jcfg"), "cheminftpsource=localhost\nutilisateurftpsource=source\n"
					+ "passwordftpsource=mdp\ninterval=60\nmodeftpsource=passif\nportserveursource=" + port + "\n"
					+ "cheminftpdestination=localhost\nutilisateurftpdestination=destination\n"
					+ "passwordftpdestination=mdp\nmodeftpdestination=passif\nportserveurdestination=" + port + "\n"
					+ "prefixe=msg_\nsuffixe=.xml\n");
			assertEquals(0, lancerMain(travail, 120, "gls.outils.ftp.TransfertFTP"));
			return travail;
		} finally {
			serveur.stop();
		}
	}

	private static BaseUser utilisateur(String nom, File racine, boolean ecriture) {
		BaseUser u = new BaseUser();
		u.setName(nom);
		u.setPassword("mdp");
		u.setHomeDirectory(racine.getPath());
		if (ecriture)
			u.setAuthorities(java.util.Collections.singletonList(new WritePermission()));
		return u;
	}

	/** GLSApplicationCarto : choix du dossier des paramètres et du nom de la carte, puis la carte et ses couches. */
	@Test
	public void applicationCarto() throws Exception {
		exigerEcran();
		File parametres = dossier.newFolder("parametres");
		File carto = new File(parametres, "cd00/carto");
		carto.mkdirs();
		new File(parametres, "cd00/config").mkdirs();
		for (String f : new String[] { "cd00.prj", "mainroad.don", "mainroad.ctr" })
			Files.copy(getClass().getResourceAsStream("/carto/cd00/carto/" + f), new File(carto, f).toPath());

		Thread application = new Thread(() -> GLSApplicationCarto.main(new String[0]));
		application.setDaemon(true);
		application.start();
		Window choix = attendre("Open");
		JFileChooser selecteur = composants(choix, JFileChooser.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			selecteur.setSelectedFile(parametres);
			selecteur.approveSelection();
		});
		Window question = attendre("Nom de la carto");
		JOptionPane saisie = composants(question, JOptionPane.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			saisie.setInputValue("cd00");
			saisie.setValue(JOptionPane.OK_OPTION);
		});
		Window fenetre = attendre("Application Carto GLS");
		try {
			assertTrue(fenetre instanceof JFrame);
			assertFalse(composants(fenetre, symelin.CartesG2.class).isEmpty());
		} finally {
			for (Window w : Window.getWindows())
				w.dispose();
		}
	}

	/**
	 * testUtilModule : fenêtre du module GPS ; le port série est un appareil nommé par -Djavax.comm.<PORT>, ici un fichier de
	 * trames NMEA : son menu « Port … » le lit et la fenêtre affiche la position chaque seconde.
	 */
	@Test
	public void testModuleGps() throws Exception {
		exigerEcran();
		File port = dossier.newFile("gps.nmea");
		Files.copy(getClass().getResourceAsStream("/gps/port-gps.nmea"), port.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		System.setProperty("javax.comm.GPSESSAI", port.getPath());
		java.awt.Frame fenetre = null;
		try {
			testUtilModule.main(new String[0]);
			fenetre = (java.awt.Frame) attendre("Test du module GPS");
			MenuItem gps = fenetre.getMenuBar().getMenu(0).getItem(0);
			assertEquals("Port GPSESSAI", gps.getLabel());
			// sans enregistrement (log, kml)
			((java.awt.CheckboxMenuItem) fenetre.getMenuBar().getMenu(2).getItem(3)).setState(true);
			((java.awt.CheckboxMenuItem) fenetre.getMenuBar().getMenu(2).getItem(0)).setState(false);
			SwingUtilities.invokeAndWait(() -> gps.getActionListeners()[0]
					.actionPerformed(new ActionEvent(gps, ActionEvent.ACTION_PERFORMED, gps.getLabel())));
			JLabel latitude = null;
			for (JLabel l : composants(fenetre, JLabel.class))
				if (latitude == null && "Latitude : ".equals(l.getText()))
					latitude = l;
			JLabel valeur = composants(fenetre, JLabel.class).get(composants(fenetre, JLabel.class).indexOf(latitude) + 1);
			JLabel longitude = composants(fenetre, JLabel.class).get(composants(fenetre, JLabel.class).indexOf(latitude) + 3);
			// la position se lit trame par trame : attendre que latitude et longitude soient toutes deux affichées
			for (int i = 0; i < 50 && (Double.parseDouble(valeur.getText()) == 0 || Double.parseDouble(longitude.getText()) == 0); i++)
				Thread.sleep(100);
			assertEquals(45.2058, Double.parseDouble(valeur.getText()), 0.0001);
			assertEquals(5.5021, Double.parseDouble(longitude.getText()), 0.0001);
		} finally {
			System.clearProperty("javax.comm.GPSESSAI");
			if (fenetre != null)
				fenetre.dispose();
		}
	}

	/** Une couche en mémoire que sa sauvegarde ne peut écrire (dossier absent) fait échouer la sauvegarde. */
	@Test(expected = java.io.IOException.class)
	public void sauvegardeCoucheImpossibleSignalee() throws Exception {
		symelin.FichierDonMemoire don = new symelin.FichierDonMemoire("vh", "vh", new String[] { "id" },
				new String[] { "Id" }, new char[] { 'C' }, new int[] { 10 });
		symelin.FichierContMemoire cont = new symelin.FichierContMemoire("vh", "vh", 'l', 4);
		symelin.CoucheD couche = new symelin.CoucheD(new symelin.LiensCD(don, cont, cont), 0, "vh", 0, Float.MAX_VALUE,
				java.awt.Color.red, java.awt.Color.black, 2, "", 0, 0, 0, 0, 0, null, java.awt.Color.black);
		couche.ajouteEntite(1, new String[] { "T1" }, "1", new float[] { 0, 10 }, new float[] { 0, 10 });
		symelin.CartesG2 cartes = new symelin.CartesG2();
		cartes.ajoutCouche(couche);
		OutilsSymeLin.sauvegardeCouche(cartes, new File(dossier.getRoot(), "absent").getPath(), "vh");
	}

	/**
	 * Gps : une trame GSA sans DOP ne rend pas fiable une position EGNOS (mode 2) dont la précision est inconnue.
	 */
	@Test
	public void gpsSansDop() throws Exception {
		File port = dossier.newFile("gps-sans-dop.nmea");
		ecrire(port, "$GPGGA,101500.00,4512.3456,N,00530.1234,E,2,08,0.9,212.0,M,48.0,M,,0120*61\r\n"
				+ "$GPGSA,A,3,04,11,13,17,20,23,32,02,,,,,,,*1C\r\n");
		System.setProperty("javax.comm.GPSDOP", port.getPath());
		try {
			Gps gps = new Gps();
			assertTrue(gps.start("GPSDOP", 4800, false));
			gps.join(5000);
			DonneeGps donnee = gps.getLastValue();
			assertTrue(donnee.egnosActif());
			assertFalse(donnee.isFiable());
		} finally {
			System.clearProperty("javax.comm.GPSDOP");
		}
	}

	/** TableSQL par requête préparée : la date, le point et la ligne sont liés comme dans le texte SQL. */
	@Test
	public void tableSqlRequetePreparee() throws Exception {
		MyConfiguration conf = MyConfiguration.getInstance();
		try (Connection c = DriverManager.getConnection(conf.getStringParameter("/prism/base/driverName"),
				conf.getStringParameter("/prism/base/utilisateur"), conf.getStringParameter("/prism/base/mot_de_passe"));
				Statement st = c.createStatement()) {
			st.execute("create temp table t (d timestamp, p geometry(Point,32630), l geometry(LineString,32630))");
			TableSQL table = new TableSQL("t", new String[] { "d", "p", "l" }, new int[] { 3, 7, 8 });
			String[] ligne = { "20240102123000", "1.5;2", "0;0:3;4" };
			try (PreparedStatement ps = c.prepareStatement(SQL.getRequeteInsertionPS(table, table.getChamps(), ligne, false))) {
				SQL.initialisationValeursInsertionPreparedStatement(ps, table, table.getChamps(), ligne);
				ps.executeUpdate();
			}
			ResultSet rs = st.executeQuery("select to_char(d,'YYYYMMDDHH24MISS') || st_astext(p) || st_length(l) from t");
			rs.next();
			assertEquals("20240102123000POINT(1.5 2)5", rs.getString(1));
		}
	}
}
