/*
 * Runs the DATEX II batches against the application's own push receiver, started by
 * ServeurWebPourEssai on a free port. The batches are push, degraded push, push-pull and
 * synchronization. Each test checks by SQL the queue table datex2.synchro_evenement, the supplier
 * and client sync dates, and prism.evenement. The class installs settings that send push-pull
 * output to a temporary folder. Before each test the exchange fixture is reloaded, the tstbatch
 * supplier URL is pointed at the receiver, and the referential is reinitialised after these
 * writes. Every test follows queued event 990501.
 */
package com.normetec.prismbatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.normetec.prismcentral.ConfigurationPourEssai;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.data.IDatex2Service;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import prism.services.ServeurWebPourEssai;

/**
 * Batchs DATEX II : le fournisseur est le récepteur push de l'application web PRISM (Axis),
 * démarrée comme ServeurWeb le fait.
 */
public class Datex2BatchTest {

	/**
	 * The receiver's endpoint URL, known only once the server has started, then written into the
	 * supplier row before each test.
	 */
	private static String url;
	/**
	 * The drop folder where push-pull writes the event file and snapshot.xml.
	 */
	private static File depot;

	@BeforeClass
	public static void demarrer() throws Exception {
		depot = Files.createTempDirectory("depot").toFile();
		// Key/value pairs: the drop folder, the snapshot file name and the XML format, all read by
		// the push-pull test.
		BatchsPourEssai.preparer("repertoire.depot", depot.getPath(), "nom.fichier", "snapshot.xml", "format.fichier", "XML");
		// portsLibres(1) gives one free port, and the services path is appended to the base URL
		// that demarrer returns.
		url = ServeurWebPourEssai.demarrer("001_prism/src/main/webapp", "/prism", String.valueOf(ServeurWebPourEssai.portsLibres(1)[0]))
				+ "services/supplierPushSoapEndPoint";
	}

	@Before
	public void donnees() throws Exception {
		BatchsPourEssai.executer(new String(Datex2BatchTest.class.getResourceAsStream("echanges-test.sql").readAllBytes(),
				StandardCharsets.UTF_8));
		// The fixture has just reset the supplier row, so its URL must be rewritten each time.
		try (Connection c = DAOFactory.getInstance().getConnection();
				PreparedStatement ps = c.prepareStatement("UPDATE datex2.fournisseur_datex2 SET url_datex2 = ? WHERE zone_routiere = ?")) {
			ps.setString(1, url);
			ps.setString(2, "tstbatch");
			ps.executeUpdate();
		}
		// Reinitialised after the fixture and URL update so the business service reads the rows
		// just written.
		BusinessServiceFactory.getBusinessService().initialiserReferentiel();
	}

	@AfterClass
	public static void restaurer() throws Exception {
		// partenaires d'échange de echanges-test.sql : EchangesTest seul s'en sert
		BatchsPourEssai.executer("DELETE FROM export.partenaire WHERE id IN (990501, 990502)");
		ConfigurationPourEssai.restaurer();
	}

	@Test
	public void pushEnvoieLesEvenementsAuRecepteurEtVideLaFile() throws Exception {
		assertEquals(0, new ServicePush().lancer());
		// A count of "0" means the push removed the event from the queue once sent.
		assertEquals("0", BatchsPourEssai.lire("SELECT count(*) FROM datex2.synchro_evenement WHERE k_eventid = 990501"));
		assertEquals("t", BatchsPourEssai.lire("SELECT date_synchro > now() - interval '1 minute' FROM datex2.fournisseur_datex2"
				+ " WHERE zone_routiere = 'tstbatch'"));
		// le récepteur a enregistré la version reçue sous son utilisateur DATEX II
		assertEquals("1", BatchsPourEssai.lire("SELECT count(*) FROM prism.evenement WHERE erf = 'EVT990501' AND vnm = 2"
				+ " AND id_utilisateur = 990501"));
		// son commentaire de main courante : le champ gardé sans marque, le champ changé marqué (*)
		String commentaire = BatchsPourEssai.lire("SELECT phr_com_mcig FROM prism.commentaire_mcig WHERE id_evenement ="
				+ " (SELECT k_eventid FROM prism.evenement WHERE erf = 'EVT990501' AND vnm = 2)");
		// The comment is the assertion message, so a mismatch prints the full stored text.
		assertTrue(commentaire, commentaire.endsWith("§Etat : Arbre sur chaussée§(*) Balisage : Aucun"));
	}

	@Test
	public void pushDegradeGardeEnFileLesEvenementsSansPcrd() throws Exception {
		// lancer() prend le service DATEX II dont le mode dégradé se sert, puis l'événement est remis en file
		ServicePush push = new ServicePush();
		assertEquals(0, push.lancer());
		// Requeues the event that lancer() just sent, so the degraded run has something to
		// process.
		BatchsPourEssai.executer("INSERT INTO datex2.synchro_evenement (erf, inp, k_eventid, zone_routiere)"
				+ " VALUES ('EVT990501', now(), 990501, 'tstbatch')");
		IDatex2Service datex2 = BusinessServiceFactory.getDatex2Service();
		// Uses the first supplier of the zone and the zone's description map, the inputs the
		// degraded mode takes.
		push.lancerSynchronisationPushDegrade(datex2.getFournisseurs("tstbatch").get(0), datex2.getMapDescriptionPrismDatex2("tstbatch"));
		// The count stays 1: the event has no pcrd, so degraded mode leaves it queued.
		assertEquals("1", BatchsPourEssai.lire("SELECT count(*) FROM datex2.synchro_evenement WHERE k_eventid = 990501"));
	}

	@Test
	public void pushPullDeposeLeFichierDesEvenementsEtLInstantane() throws Exception {
		assertEquals(0, ServicePushPull.traitement(new String[0]));
		// Only files whose name starts with TSTPUSH are counted, and exactly one is expected.
		File[] fichiers = depot.listFiles((d, nom) -> nom.startsWith("TSTPUSH"));
		assertEquals(1, fichiers.length);
		assertTrue(new String(Files.readAllBytes(fichiers[0].toPath()), StandardCharsets.UTF_8).contains("EVT990501"));
		assertTrue(new String(Files.readAllBytes(new File(depot, "snapshot.xml").toPath()), StandardCharsets.UTF_8).contains("EVT990501"));
		assertEquals("0", BatchsPourEssai.lire("SELECT count(*) FROM datex2.synchro_evenement WHERE k_eventid = 990501"));
	}

	@Test
	public void pushPullGardeLaDateDeSynchroTantQueLeDelaiNEstPasEcoule() throws Exception {
		// The queue is emptied and the last sync set 30 seconds back. After the run, date_synchro
		// is still older than 20 seconds only if the batch did not refresh it.
		BatchsPourEssai.executer("DELETE FROM datex2.synchro_evenement WHERE k_eventid = 990501;"
				+ " UPDATE datex2.fournisseur_datex2 SET date_synchro = now() - interval '30 seconds' WHERE zone_routiere = 'tstbatch'");
		assertEquals(0, ServicePushPull.traitement(new String[0]));
		assertEquals("t", BatchsPourEssai.lire("SELECT date_synchro < now() - interval '20 seconds' FROM datex2.fournisseur_datex2"
				+ " WHERE zone_routiere = 'tstbatch'"));
	}

	@Test
	public void synchronisationPousseLesEvenementsEtDateLeClient() throws Exception {
		assertEquals(0, new ServiceSynchronisationDatex2().lancer());
		assertEquals("1", BatchsPourEssai.lire("SELECT count(*) FROM prism.evenement WHERE erf = 'EVT990501' AND vnm = 2"));
		assertEquals("t", BatchsPourEssai.lire("SELECT date_synchro > now() - interval '1 minute' FROM datex2.client_datex2"
				+ " WHERE zone_routiere = 'tstbatch'"));
	}

	@Test
	public void synchronisationPousseLaFileAChaqueFournisseurDeLaZone() throws Exception {
		// deux fournisseurs de la zone servis par un récepteur qui renvoie le modèle reçu
		AtomicInteger envois = new AtomicInteger();
		// Port 0 lets the system pick a free port, read back below through getAddress().
		HttpServer recepteur = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		recepteur.createContext("/", echange -> {
			byte[] modele = echange.getRequestBody().readAllBytes();
			// Only bodies that carry the queued event are counted.
			if (new String(modele, StandardCharsets.UTF_8).contains("EVT990501")) {
				envois.incrementAndGet();
			}
			echange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
			// The response echoes the received model with a text/xml content type.
			echange.sendResponseHeaders(200, modele.length);
			echange.getResponseBody().write(modele);
			echange.close();
		});
		recepteur.start();
		try {
			String adresse = "http://localhost:" + recepteur.getAddress().getPort() + "/";
			// The existing supplier gets path "a" and a second one is inserted with path "b". The
			// "/" context serves both, so two sends are expected.
			BatchsPourEssai.executer("UPDATE datex2.fournisseur_datex2 SET url_datex2 = '" + adresse + "a' WHERE zone_routiere = 'tstbatch';"
					+ " INSERT INTO datex2.fournisseur_datex2 (zone_routiere, url_datex2, etat, utilisateur, password, identifiant, timeout,"
					+ " tempo, date_synchro) VALUES ('tstbatch', '" + adresse + "b', 1, 'prism', 'prism', 'TSTPUSH2', 20000, 60,"
					+ " now() - interval '1 hour')");
			assertEquals(0, new ServiceSynchronisationDatex2().lancer());
		} finally {
			recepteur.stop(0);
		}
		assertEquals(2, envois.get());
		// The queue entry is removed once both suppliers have been served.
		assertEquals("0", BatchsPourEssai.lire("SELECT count(*) FROM datex2.synchro_evenement WHERE k_eventid = 990501"));
	}
}
