/*
 * Checks the partner exchange batches against servers started inside each test. Settings are
 * installed once per class with a temporary publication folder. Before each test the exchange
 * fixture is loaded and the referential reinitialised, and afterwards partners 990501 and 990502
 * are deleted. At the end, segment 990501 is removed and the configuration restored. FTP and SFTP
 * tests that cannot bind their fixed port are skipped through Assume instead of failing. The
 * remaining tests cover the TIPI transfer and its mail, a web service that answers 500, a partner
 * on a non-default port, and the JSON export result.
 */
package com.normetec.prismbatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.normetec.prismcentral.ConfigurationPourEssai;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.beans.Partenaire;
import com.normetec.prismcentral.service.BusinessServiceIHMDAO;
import com.normetec.prismcentral.service.ExportEvenementService;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.mail.internet.MimeMessage;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Echanges avec les partenaires : publication MCE déposée par FTP ou SFTP sur un serveur local
 * (ports par défaut 21 et 22, comme le batch les prend), barreaux VH au web service TIPI servi par
 * un HttpServer du JDK et par mail (SMTPS GreenMail).
 */
public class EchangesTest {

	/**
	 * Root temporary folder, holding the remote home, the publication folder, the SFTP host key,
	 * the test home and the TIPI folders.
	 */
	private static File dossier;
	/**
	 * The remote home served by both the FTP and SFTP servers, where publierMCEEtVerifier looks
	 * for uploaded files.
	 */
	private static File distant;
	/**
	 * The settings returned by preparer; the FTP and SFTP tests set mce.ftps on them to choose the
	 * transfer mode.
	 */
	private static java.util.Properties proprietes;

	@BeforeClass
	public static void preparer() throws Exception {
		dossier = Files.createTempDirectory("echanges").toFile();
		distant = new File(dossier, "distant");
		distant.mkdirs();
		// The local publication folder, expected to be empty once the batch has uploaded its
		// files.
		new File(dossier, "publication").mkdirs();
		// serveur MCE localhost, utilisateur prism / prism : réglages livrés
		proprietes = BatchsPourEssai.preparer("publication.chemin", new File(dossier, "publication").getPath());
	}

	@Before
	public void donnees() throws Exception {
		BatchsPourEssai.executer(new String(EchangesTest.class.getResourceAsStream("echanges-test.sql").readAllBytes(),
				StandardCharsets.UTF_8));
		BusinessServiceFactory.getBusinessService().initialiserReferentiel();
	}

	@After
	public void nettoyer() throws Exception {
		BatchsPourEssai.executer("DELETE FROM export.partenaire WHERE id IN (990501, 990502)");
	}

	@AfterClass
	public static void restaurer() throws Exception {
		// le barreau de l'essai TIPI sort de la zone partagée avec les autres essais de batchs
		BatchsPourEssai.executer("DELETE FROM donnees_metier.troncon_circuit_ext WHERE id = 990501");
		ConfigurationPourEssai.restaurer();
	}

	/**
	 * Runs the MCE publication and expects exactly one vehicles file and one segments file, each
	 * with known content. It also expects an empty local folder and a fresh segment sync date.
	 */
	private static void publierMCEEtVerifier() throws Exception {
		ServicePublicationMCEVehicules.main();
		String[] vehicules = distant.list((d, nom) -> nom.startsWith("MCE_GEOLOC_vehicules_") && nom.endsWith(".xml"));
		String[] troncons = distant.list((d, nom) -> nom.startsWith("MCE_GEOLOC_troncons_") && nom.endsWith(".xml"));
		assertEquals(1, vehicules.length);
		assertEquals(1, troncons.length);
		assertTrue(new String(Files.readAllBytes(new File(distant, vehicules[0]).toPath()), StandardCharsets.UTF_8).contains("VTST1"));
		assertTrue(new String(Files.readAllBytes(new File(distant, troncons[0]).toPath()), StandardCharsets.UTF_8).contains("<axe>RD1</axe>"));
		assertEquals(0, new File(dossier, "publication").list().length);
		assertEquals("t", BatchsPourEssai.lire("SELECT date_synchro_troncon > now() - interval '1 minute' FROM datex2.suivi_vh"
				+ " WHERE zone_routiere = 'tstbatch'"));
		// Empties the remote home so the other transfer test counts only its own files.
		for (File f : distant.listFiles())
			f.delete();
	}

	@Test
	public void publicationMCEParFtp() throws Exception {
		// Plain FTP is selected here with "0"; the SFTP test uses "1".
		proprietes.setProperty("mce.ftps", "0");
		FtpServerFactory fabrique = new FtpServerFactory();
		ListenerFactory ecoute = new ListenerFactory();
		ecoute.setPort(21);
		fabrique.addListener("default", ecoute.createListener());
		// An in-memory user manager with user prism, home in the remote folder and write
		// permission so uploads succeed.
		org.apache.ftpserver.ftplet.UserManager utilisateurs = new PropertiesUserManagerFactory().createUserManager();
		BaseUser prism = new BaseUser();
		prism.setName("prism");
		prism.setPassword("prism");
		prism.setHomeDirectory(distant.getPath());
		prism.setAuthorities(Collections.singletonList(new WritePermission()));
		utilisateurs.save(prism);
		fabrique.setUserManager(utilisateurs);
		FtpServer serveur = fabrique.createServer();
		try {
			serveur.start();
		} catch (Exception e) {
			// A start failure, usually a port already bound, marks the test as skipped rather than
			// failed.
			Assume.assumeNoException("port 21 occupé", e);
		}
		try {
			publierMCEEtVerifier();
		} finally {
			// Stopped in finally so port 21 is freed for later runs even when an assertion fails.
			serveur.stop();
		}
	}

	@Test
	public void publicationMCEParSftp() throws Exception {
		proprietes.setProperty("mce.ftps", "1");
		SshServer sshd = SshServer.setUpDefaultServer();
		sshd.setHost("localhost");
		sshd.setPort(22);
		// The host key is generated into the temporary folder, so each run has its own key.
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(new File(dossier, "hostkey.ser").toPath()));
		// Only user prism with password prism is accepted.
		sshd.setPasswordAuthenticator((u, p, s) -> "prism".equals(u) && "prism".equals(p));
		sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		// SFTP paths are rooted at the remote folder, so uploads land where the verification
		// reads.
		sshd.setFileSystemFactory(new VirtualFileSystemFactory(distant.toPath()));
		try {
			sshd.start();
		} catch (Exception e) {
			Assume.assumeNoException("port 22 occupé", e);
		}
		// le batch lit ~/.ssh/known_hosts : un dossier personnel d'essai qui connaît la clé du serveur
		String home = System.getProperty("user.home");
		File ssh = new File(dossier, "home/.ssh");
		ssh.mkdirs();
		// Writes a known_hosts line "localhost <key>" using the first key the server's provider
		// loads. The batch can then check the host.
		Files.write(new File(ssh, "known_hosts").toPath(), ("localhost "
				+ PublicKeyEntry.toString(sshd.getKeyPairProvider().loadKeys(null).iterator().next().getPublic()) + "\n")
						.getBytes(StandardCharsets.UTF_8));
		// user.home points to the parent of .ssh, that is dossier/home, and is restored in finally
		// for the later tests.
		System.setProperty("user.home", ssh.getParent());
		try {
			publierMCEEtVerifier();
		} finally {
			System.setProperty("user.home", home);
			sshd.stop();
		}
	}

	@Test
	public void nomDuFichierMCEPrendLAnneeCivile() throws Exception {
		// A private static method reached by reflection; invoke with a null target works because
		// it is static.
		java.lang.reflect.Method nom = ServicePublicationMCEVehicules.class.getDeclaredMethod("generateFileName", boolean.class,
				java.util.Date.class);
		nom.setAccessible(true);
		// le 31/12/2024 est dans la première semaine de 2025
		assertTrue(((String) nom.invoke(null, true, new java.text.SimpleDateFormat("dd/MM/yyyy").parse("31/12/2024"))).endsWith("_241231000000"));
	}

	@Test
	public void transmissionTipiPosteLesBarreauxAuWebServiceLesMailleEtSeTermine() throws Exception {
		// Dynamic port, passed to the child process below so its mail reaches this server.
		GreenMail smtp = new GreenMail(ServerSetupTest.SMTPS.dynamicPort());
		smtp.setUser("prism@localhost", "prism", "secret");
		smtp.start();
		StringBuilder recu = new StringBuilder();
		HttpServer serveur = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		serveur.createContext("/tipi", echange -> {
			// ISO-8859-1 maps every byte to a character, so any body decodes; only ASCII markers
			// are searched.
			recu.append(new String(echange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
			byte[] reponse = "<ok/>".getBytes(StandardCharsets.UTF_8);
			echange.sendResponseHeaders(200, reponse.length);
			echange.getResponseBody().write(reponse);
			echange.close();
		});
		serveur.start();
		// Both partners are pointed at the local server and at temporary share and archive
		// folders.
		try (Connection c = DAOFactory.getInstance().getConnection(); PreparedStatement ps = c.prepareStatement(
				"UPDATE export.partenaire SET nom_serveur = ?, rep_partage = ?, rep_archivage = ? WHERE id IN (990501, 990502)")) {
			ps.setString(1, "localhost:" + serveur.getAddress().getPort());
			ps.setString(2, new File(dossier, "tipi").getPath() + File.separator);
			ps.setString(3, new File(dossier, "tipi/archive").getPath() + File.separator);
			ps.executeUpdate();
		}
		// batch de cron lancé par sa main() dans un autre processus : il doit se terminer une fois le mail parti
		MimeMessage[] mails;
		try {
			assertEquals(0, LanceurBatch.lancer(smtp.getSmtps().getPort(), ServiceTransmissionTipi.class));
			// Messages are read inside try, while the SMTP server still runs.
			mails = smtp.getReceivedMessages();
		} finally {
			serveur.stop(0);
			smtp.stop();
		}
		assertTrue(recu.toString(), recu.toString().contains("<Itineraire dateMaj=") && recu.toString().contains("id=\"T990501\""));
		// A transfer date on 990501 marks a successful send.
		assertEquals("1", BatchsPourEssai.lire("SELECT count(*) FROM export.partenaire WHERE id = 990501 AND date_dernier_transfert IS NOT NULL"));
		assertEquals(1, mails.length);
		assertEquals("tipi@localhost", mails[0].getAllRecipients()[0].toString());
		assertTrue(GreenMailUtil.getWholeMessage(mails[0]).contains("filename=barreaux_vh_mail.xml"));
	}

	@Test
	public void transmissionTipiRefuseeParLeWebServiceLaisseLePartenaireARenvoyer() throws Exception {
		HttpServer serveur = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		serveur.createContext("/tipi", echange -> {
			echange.getRequestBody().readAllBytes();
			echange.sendResponseHeaders(500, -1);
			echange.close();
		});
		serveur.start();
		try {
			// Partner 990502 is deactivated so only 990501 reaches the server.
			BatchsPourEssai.executer("UPDATE export.partenaire SET partenaire_actif = 0 WHERE id = 990502");
			BatchsPourEssai.executer("UPDATE export.partenaire SET nom_serveur = 'localhost:" + serveur.getAddress().getPort() + "', rep_partage = '"
					+ new File(dossier, "tipi").getPath() + File.separator + "', rep_archivage = '" + new File(dossier, "tipi/archive").getPath()
					+ File.separator + "' WHERE id = 990501");
			// le service du batch puis celui de l'IHM, sans forcer l'envoi
			for (IBusinessService service : new IBusinessService[] { BusinessServiceFactory.getBusinessService(), new BusinessServiceIHMDAO() }) {
				// After a 500 reply no transfer date may be written, whichever implementation ran;
				// the class name in the message shows which one failed.
				service.transmettreBarreauxSerpeVH(false, false);
				assertNull(service.getClass().getSimpleName(),
						BatchsPourEssai.lire("SELECT date_dernier_transfert FROM export.partenaire WHERE id = 990501"));
			}
		} finally {
			serveur.stop(0);
		}
	}

	/** Un partenaire web service sur un autre port que 80 ou 443 : la requête part vers ce port */
	@Test
	public void webServicesDuPartenaireJointsSurLePortConfigure() throws Exception {
		// Request paths are recorded in arrival order for the final comparison.
		List<String> recus = new ArrayList<>();
		HttpServer serveur = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		serveur.createContext("/", echange -> {
			recus.add(echange.getRequestURI().getPath());
			echange.getRequestBody().readAllBytes();
			echange.sendResponseHeaders(200, -1);
			echange.close();
		});
		serveur.start();
		try {
			Partenaire json = new Partenaire();
			// Host and port are set apart here, unlike the refused-export test, which puts the
			// port in nomServeur.
			json.setNomServeur("localhost");
			json.setPortServeur(serveur.getAddress().getPort());
			json.setCheminServeur("/json");
			json.setLogin("prism");
			// An empty event list is enough to send one request to /json.
			assertTrue(new ExportEvenementService().exportWSJson(json, new ArrayList<>()));
			BatchsPourEssai.executer("UPDATE export.partenaire SET partenaire_actif = 0 WHERE id = 990502");
			// The port goes into port_serveur, with a bare host name.
			BatchsPourEssai.executer("UPDATE export.partenaire SET nom_serveur = 'localhost', port_serveur = " + serveur.getAddress().getPort()
					+ ", rep_partage = '" + new File(dossier, "tipi").getPath() + File.separator + "', rep_archivage = '"
					+ new File(dossier, "tipi/archive").getPath() + File.separator + "' WHERE id = 990501");
			// le service du batch puis celui de l'IHM
			BusinessServiceFactory.getBusinessService().transmettreBarreauxSerpeVH(false, true);
			new BusinessServiceIHMDAO().transmettreBarreauxSerpeVH(false, true);
		} finally {
			serveur.stop(0);
		}
		// One /json from the export, then one /tipi from each of the two services, in call order.
		assertEquals(Arrays.asList("/json", "/tipi", "/tipi"), recus);
	}

	@Test
	public void exportJsonRefuseParLeWebServiceEstUnEchec() throws Exception {
		HttpServer serveur = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		serveur.createContext("/json", echange -> {
			echange.getRequestBody().readAllBytes();
			echange.sendResponseHeaders(500, -1);
			echange.close();
		});
		serveur.start();
		try {
			Partenaire json = new Partenaire();
			// Here the port is part of the server name.
			json.setNomServeur("localhost:" + serveur.getAddress().getPort());
			json.setCheminServeur("/json");
			json.setLogin("prism");
			// A 500 reply must make the export return false.
			assertFalse(new ExportEvenementService().exportWSJson(json, new ArrayList<>()));
		} finally {
			serveur.stop(0);
		}
	}
}
