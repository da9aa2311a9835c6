/*
 * Integration tests that run the partner exchange batches end to end against the test database.
 * Tests write rows or input files under BatchsPourEssai.dossier, then call a batch's main, or
 * start it in a separate process through LanceurBatch when a failure would end the JVM. They then
 * check database rows, deposited files or the HTTP requests received. Partner servers are played
 * by an embedded Apache FtpServer or a JDK HttpServer on a free port, and that port is written
 * into export.partenaire before the batch runs. Settings are prepared once per class, test data is
 * reloaded before every test, and after the class the test partners are deactivated and the
 * configuration restored.
 */
package com.normetec.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.normetec.export.writer.BarreauxWriterXML;
import com.normetec.prismandroid.MapDescription;
import com.normetec.prismbatch.BatchsPourEssai;
import com.normetec.prismbatch.LanceurBatch;
import com.normetec.prismcentral.ConfigurationPourEssai;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.beans.Partenaire;
import com.normetec.prismcentral.service.BusinessServiceIHMDAO;
import com.normetec.prismcentral.service.ImportEvenementUsagersCD26Service;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Batchs d'échange avec les partenaires (export.partenaire) sur la base d'essai.
 */
public class BatchsExportTest {

	/**
	 * Settings returned by BatchsPourEssai.preparer, kept so a test can switch a property in place
	 * (the carto service type and path) and put the old value back afterwards.
	 */
	private static java.util.Properties reglages;

	@BeforeClass
	public static void preparer() throws Exception {
		// Runs once before any test, so every batch started below reads the prepared settings.
		reglages = BatchsPourEssai.preparer();
	}

	@Before
	public void donnees() throws Exception {
		// Runs before every test, so a test does not depend on rows another test wrote or changed.
		BatchsPourEssai.donnees();
	}

	@AfterClass
	public static void restaurer() throws Exception {
		// les partenaires d'essai ne restent pas actifs pour les batchs lancés ensuite sur la base
		BatchsPourEssai.executer("UPDATE export.partenaire SET partenaire_actif = 0 WHERE id BETWEEN 990400 AND 990499");
		// Restored last, after the partner rows are deactivated with the test settings still in
		// force.
		ConfigurationPourEssai.restaurer();
	}

	/**
	 * Le barreau 990401 saisi sur une tablette (C3) et reçu par la synchronisation (MetierPrismAndroid.traitementBarreau,
	 * entrée « 4_barreau » de l'envoi), puis deux cycles de l'export : le second compare ses dates au dernier transfert.
	 */
	@Test
	public void vhExportDeposeLesBarreauxEnXmlSurLeFtpDuPartenaire() throws Exception {
		// The bar is created through the mobile synchronisation path instead of a direct insert,
		// so the export reads it as a real sync would store it.
		BarreauVH saisi = new BarreauVH();
		saisi.setTronconID("990401");
		saisi.setStatus("C3");
		saisi.setMajDate(new Date());
		new prism.services.android.MetierPrismAndroid().traitementBarreau(saisi);
		File distant = new File(BatchsPourEssai.dossier, "ftp");
		distant.mkdirs();
		FtpServerFactory fabrique = new FtpServerFactory();
		ListenerFactory ecoute = new ListenerFactory();
		// Port 0 lets the system pick a free port; the chosen port is read back from the listener
		// once the server has started.
		ecoute.setPort(0);
		fabrique.addListener("default", ecoute.createListener());
		BaseUser prism = new BaseUser();
		prism.setName("prism");
		prism.setPassword("prism");
		// The FTP user's home is the local "ftp" folder, so the file the batch uploads can be read
		// straight from disk afterwards.
		prism.setHomeDirectory(distant.getPath());
		// Without WritePermission the user could only read, and the batch's upload would be
		// refused.
		prism.setAuthorities(Collections.singletonList(new WritePermission()));
		fabrique.getUserManager().save(prism);
		FtpServer serveur = fabrique.createServer();
		serveur.start();
		try {
			// The real port exists only after serveur.start(), so partner 990411 is pointed at it
			// here, just before the export runs.
			BatchsPourEssai.executer("UPDATE export.partenaire SET port_serveur = " + fabrique.getListener("default").getPort()
					+ " WHERE id = 990411");
			// Two successive runs: the second compares its dates with the last transfer date
			// recorded by the first.
			PrismVHExport.main(new String[0]);
			PrismVHExport.main(new String[0]);
		} finally {
			// Stopped in finally so a failing batch does not leave the listener open for later
			// tests.
			serveur.stop();
		}
		String xml = new String(Files.readAllBytes(new File(distant, "barreaux.xml").toPath()), StandardCharsets.UTF_8);
		// The XML is passed as the assertion message, so a failure shows the whole uploaded file.
		assertTrue(xml, xml.contains("<IdTroncon>990401</IdTroncon>") && xml.contains("C3"));
		// The archive name must be eight digits, an underscore, nine digits, then "_barreaux.xml";
		// list returns null if the folder does not exist, which the next assertion covers.
		String[] archives = new File(BatchsPourEssai.dossier, "vh/archive").list((d, n) -> n.matches("\\d{8}_\\d{9}_barreaux\\.xml"));
		assertTrue(archives != null && archives.length > 0);
		assertNotNull(BatchsPourEssai.lire("SELECT date_dernier_transfert FROM export.partenaire WHERE id = 990411"));
	}

	@Test
	public void vhImportMetAJourLeBarreauEtArchiveLeFichier() throws Exception {
		BarreauVH b = new BarreauVH();
		b.setTronconID("990401");
		b.setStatus("C4");
		b.setMajDate(new Date());
		List<BarreauVH> barreaux = new ArrayList<>();
		barreaux.add(b);
		// The XML is built with the same writer and the element name IdTroncon that the export
		// produces, so the import reads a file in the partner's format.
		BarreauxWriterXML writer = new BarreauxWriterXML(MapDescription.parse("champId=IdTroncon"));
		writer.genererXML(barreaux);
		new File(BatchsPourEssai.dossier, "vh/recu").mkdirs();
		// The file is dropped into vh/recu, the folder the import batch reads from.
		writer.writeXmlFile(new File(BatchsPourEssai.dossier, "vh/recu/partenaire.xml").getPath());

		PrismVHImport.main(new String[0]);
		// C4 differs from the status given in the export test, so a match shows the import
		// overwrote the stored value.
		assertEquals("C4", BatchsPourEssai.lire("SELECT cch FROM vh.donnees_vh_troncon WHERE id = 990401"));
		assertTrue(new File(BatchsPourEssai.dossier, "vh/archive/import/partenaire.xml").exists());
	}

	@Test
	public void vhExportCD19RemetANRPuisPosteLeCircuit() throws Exception {
		List<String> recus = new ArrayList<>();
		// Bound to localhost on a free port; a backlog of 0 leaves the queue length to the system
		// default.
		HttpServer serveur = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		serveur.createContext("/barreaux", echange -> {
			recus.add(new String(echange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// A length of -1 sends the 200 status with no response body.
			echange.sendResponseHeaders(200, -1);
			// Closing the exchange ends the request so the batch is not left waiting for a body.
			echange.close();
		});
		serveur.start();
		try {
			// Here host and port go together in nom_serveur as "localhost:port"; the next test
			// puts them in separate columns.
			BatchsPourEssai.executer("UPDATE export.partenaire SET nom_serveur = 'localhost:" + serveur.getAddress().getPort()
					+ "' WHERE id = 990412");
			PrismVHExportCD19.main(new String[0]);
		} finally {
			serveur.stop(0);
		}
		// The body is compared as the list's toString, so exactly one request with exactly this
		// JSON must have arrived.
		assertEquals("[{\"client_id\": \"prism\",\"code\": \"Circuit batchs\", \"value\": \"NR\"}]", recus.toString());
		assertNotNull(BatchsPourEssai.lire("SELECT date_dernier_transfert FROM export.partenaire WHERE id = 990412"));
	}

	/** Le service web du partenaire sur son port (ni 80 ni 443) : le batch puis le service de l'IHM le joignent */
	@Test
	public void vhExportCD19JointLeServiceSurLePortDuPartenaire() throws Exception {
		List<String> recus = new ArrayList<>();
		HttpServer serveur = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		serveur.createContext("/barreaux", echange -> {
			recus.add(new String(echange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			echange.sendResponseHeaders(200, -1);
			echange.close();
		});
		serveur.start();
		try {
			// Host in nom_serveur and port in port_serveur, the case where the port is neither 80
			// nor 443 and must still be used.
			BatchsPourEssai.executer("UPDATE export.partenaire SET nom_serveur = 'localhost', port_serveur = " + serveur.getAddress().getPort()
					+ " WHERE id = 990412");
			List<Partenaire> cd19 = new ArrayList<>();
			// The partner list is filtered down to 990412 so the screen service below exports only
			// that partner.
			for (Partenaire p : DAOFactory.getInstance().getPartenaireDAO().getListePartenaire(-1))
				if ("990412".equals(p.getId()))
					cd19.add(p);
			// sur un échec le batch finit par System.exit(1) : lancé dans un autre processus
			assertEquals(0, LanceurBatch.lancer(0, PrismVHExportCD19.class));
			// The batch ran in another process but posted to this in-process server, so its
			// request shows up in recus.
			assertEquals(1, recus.size());
			assertTrue(new BusinessServiceIHMDAO().exportationBarreaux(cd19, cd19));
			// The screen service reaches the same endpoint, raising the count from 1 to 2.
			assertEquals(2, recus.size());
		} finally {
			serveur.stop(0);
		}
	}

	@Test
	public void vhExportCD19EchoueQuandLeServiceRepondParUneErreur() throws Exception {
		HttpServer serveur = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		serveur.createContext("/barreaux", echange -> {
			echange.getRequestBody().readAllBytes();
			// Every request is answered with status 500 after its body is read, so both the batch
			// and the screen service see a failure.
			echange.sendResponseHeaders(500, -1);
			echange.close();
		});
		serveur.start();
		try {
			BatchsPourEssai.executer("UPDATE export.partenaire SET nom_serveur = 'localhost:" + serveur.getAddress().getPort()
					+ "' WHERE id = 990412");
			// le batch finit par System.exit(1) : lancé dans un autre processus
			assertEquals(1, LanceurBatch.lancer(0, PrismVHExportCD19.class));
			// le service de l'IHM sur le même partenaire
			List<Partenaire> cd19 = new ArrayList<>();
			for (Partenaire p : DAOFactory.getInstance().getPartenaireDAO().getListePartenaire(-1))
				if ("990412".equals(p.getId()))
					cd19.add(p);
			// The screen service reports the same failure through a false return value instead of
			// ending the process.
			assertFalse(new BusinessServiceIHMDAO().exportationBarreaux(cd19, cd19));
		} finally {
			serveur.stop(0);
		}
		// Checked after the server stops: since every export was refused, partner 990412 must
		// still have no last transfer date.
		assertNull(BatchsPourEssai.lire("SELECT date_dernier_transfert FROM export.partenaire WHERE id = 990412"));
	}

	/** Dépose le fichier du service d'import par défaut (une ligne : un chantier sur la RD1) dans le dossier du partenaire. */
	private static void deposer(String dossierPartenaire, String id) throws Exception {
		// Input folder for one partner type, created under the test folder if missing.
		File dossier = new File(BatchsPourEssai.dossier, dossierPartenaire);
		dossier.mkdirs();
		// One semicolon-separated record whose first field is the event reference that importe
		// looks up afterwards.
		Files.write(new File(dossier, "EXPORT_LITTERALIS-PRISM.csv").toPath(), (id
				+ ";RD1;1;0;2;0;Nantes;2026-01-10 08:00:00.000;2026-01-20 18:00:00.000;Travaux\n").getBytes(StandardCharsets.UTF_8));
	}

	private static void importe(String id) throws Exception {
		// The import succeeded if an event with this reference exists and its dob column is
		// "chan"; lire returning null fails the comparison.
		assertEquals("chan", BatchsPourEssai.lire("SELECT dob FROM prism.evenement WHERE erf = '" + id + "'"));
	}

	@Test
	public void appliUsagerImporteLeFichierDuPartenaire() throws Exception {
		deposer("appli", "TSTB-APPLI");
		PrismAppliUsagerImport.main(new String[0]);
		importe("TSTB-APPLI");
	}

	@Test
	public void businessGeographicImporteLeFichierDuPartenaire() throws Exception {
		deposer("bg", "TSTB-BG");
		PrismBusinessGeographicImport.main(new String[0]);
		importe("TSTB-BG");
	}

	@Test
	public void evenementExportImporteLeFichierDuPartenaire() throws Exception {
		deposer("export", "TSTB-EXPORT");
		PrismEvenementExport.main(new String[0]);
		importe("TSTB-EXPORT");
	}

	@Test
	public void litteralisImporteLeFichierDuPartenaire() throws Exception {
		deposer("litteralis", "TSTB-LITT");
		PrismLitteralisImport.main(new String[0]);
		importe("TSTB-LITT");
	}

	/**
	 * Import « Je Signale » (CD26) : un signalement que la base refuse d'enregistrer reste à importer, la date du dernier
	 * transfert du partenaire n'avance pas.
	 */
	@Test
	public void appliUsagerCD26LaisseAImporterLeSignalementNonEnregistre() throws Exception {
		// Delete then insert makes the seed repeatable; attributes are removed before the events
		// that own them.
		BatchsPourEssai.executer("DELETE FROM prism.attribut_evenement WHERE k_eventid IN (SELECT k_eventid FROM prism.evenement WHERE phr = '990426');"
				+ "DELETE FROM prism.evenement WHERE phr = '990426';"
				+ "DELETE FROM ig4.correspondances WHERE cle = 'description' AND id_import = 990426;"
				+ "INSERT INTO ig4.correspondances (cle, id_import, id_prism) VALUES ('description', 990426, 990426);"
				+ "DELETE FROM prism.description_nature_perso WHERE code = '990426';"
				+ "INSERT INTO prism.description_nature_perso (code, libelle, indice, nature, zone_routiere) VALUES ('990426', 'Nid de poule', 2, 'chan', 'tstbatch');"
				+ "DELETE FROM prism.utilisateur WHERE id_utilisateur = 990426;"
				+ "INSERT INTO prism.utilisateur (id_utilisateur, nom, sna, mse, archive) VALUES (990426, 'Usagers', '#USAGERS', 'tstbatch', 0)");
		File dossier = new File(BatchsPourEssai.dossier, "appli");
		dossier.mkdirs();
		// One report line whose fifth field, 990426, matches the correspondence and description
		// seeded above.
		Files.write(new File(dossier, "export_jesignale.csv").toPath(), "TSTB-JS1;4.89;44.93;2026-01-10_08-00-00;990426;C1\n"
				.getBytes(StandardCharsets.UTF_8));
		List<Partenaire> appli = new ArrayList<>();
		for (Partenaire p : DAOFactory.getInstance().getPartenaireDAO().getListePartenaire(-1))
			if ("990421".equals(p.getId()))
				appli.add(p);
		// The trigger fires only for events whose phr is 990426, so saving this one report fails
		// while other inserts still work.
		BatchsPourEssai.executer("CREATE FUNCTION public.tstb_refus() RETURNS trigger AS 'BEGIN RAISE EXCEPTION ''base indisponible''; END'"
				+ " LANGUAGE plpgsql; CREATE TRIGGER tstb_refus BEFORE INSERT ON prism.evenement FOR EACH ROW WHEN (NEW.phr = '990426')"
				+ " EXECUTE FUNCTION public.tstb_refus()");
		try {
			// The import still reports success even though its one report could not be saved.
			assertTrue(new ImportEvenementUsagersCD26Service().importation(appli));
		} finally {
			// Dropped in finally so the refusal does not outlast this test; the trigger goes
			// before the function it depends on.
			BatchsPourEssai.executer("DROP TRIGGER tstb_refus ON prism.evenement; DROP FUNCTION public.tstb_refus()");
		}
		// Because the report was not saved, partner 990421's last transfer date has not moved and
		// stays null.
		assertNull(BatchsPourEssai.lire("SELECT date_dernier_transfert FROM export.partenaire WHERE id = 990421"));
	}

	@Test
	public void ig4ImportCreeLAgentEtLeVehicule() throws Exception {
		File recu = new File(BatchsPourEssai.dossier, "ig4/recu");
		recu.mkdirs();
		// The vehicle file below refers to the same centre code, TSTBC1.
		Files.write(new File(recu, "export_agent_m2m.csv").toPath(), "TSTBIG4;Dupont;Jean;TSTBC1;D1\n".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(recu, "export_materiel_m2m.csv").toPath(), "TSTBV1;AB-123-CD;Fourgon;TSTBC1;Fourgon tstbatch;D1\n"
				.getBytes(StandardCharsets.UTF_8));
		PrismIG4Import.main(new String[0]);
		assertEquals("C1", BatchsPourEssai.lire("SELECT centre FROM prism.utilisateur WHERE sna = 'TSTBIG4' AND mse = 'tstbatch'"));
		assertEquals("AB-123-CD", BatchsPourEssai.lire("SELECT immatriculation FROM prism.vehicule WHERE code = 'TSTBV1'"));
		// le même fichier une seconde fois : l'agent (nom, centre, délégation, profil) est inchangé, sa ligne n'est pas
		// réécrite (modiferUtilisateur met synchrodate à now())
		String synchro = BatchsPourEssai.lire("SELECT synchrodate FROM prism.utilisateur WHERE sna = 'TSTBIG4'");
		// Same files a second time: the agent's data is unchanged, so the row must not be
		// rewritten.
		PrismIG4Import.main(new String[0]);
		// An unchanged synchrodate shows the second run did not write the agent again.
		assertEquals(synchro, BatchsPourEssai.lire("SELECT synchrodate FROM prism.utilisateur WHERE sna = 'TSTBIG4'"));
	}

	private static String depotIG4(String nom) throws Exception {
		// Reads a file the IG4 exports left in ig4/depot as UTF-8 text.
		return new String(Files.readAllBytes(new File(BatchsPourEssai.dossier, "ig4/depot/" + nom).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void ig4ExportDeposeLesMissionsDeLaVeille() throws Exception {
		PrismIG4Export.main(new String[0]);
		// The file is named after today while the mission inside is dated the day before at 08:00.
		String csv = depotIG4("missions_" + new java.text.SimpleDateFormat("yyyyMMdd").format(new Date()) + ".csv");
		assertTrue(csv, csv.contains("\"TSTBC1\";\"\";\"" + veille("dd/MM/yyyy") + "\";\"08:00\""));
	}

	@Test
	public void ig4ExportV2DeposeLesMissionsDuJourDemande() throws Exception {
		// The V2 export is given yesterday's day in dd-MM-yyyy, so both the file name and the
		// mission carry that day.
		PrismIG4ExportV2.main(new String[] { veille("dd-MM-yyyy"), "0" });
		String csv = depotIG4("missions_" + veille("yyyyMMdd") + ".csv");
		assertTrue(csv, csv.contains("\"TSTBC1\";\"\";\"" + veille("dd/MM/yyyy") + "\";\"08:00\""));
	}

	@Test
	public void suiviActiviteCompteLesMinutesAutourDeMinuitHorsHeuresNormales() {
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.set(java.util.Calendar.HOUR_OF_DAY, 23);
		c.set(java.util.Calendar.MINUTE, 59);
		c.set(java.util.Calendar.SECOND, 30);
		assertTrue(com.normetec.prismcentral.service.SuiviActiviteCD22Service.estHorsHeureNormaleService(c.getTimeInMillis()));
		c.set(java.util.Calendar.HOUR_OF_DAY, 0);
		c.set(java.util.Calendar.MINUTE, 0);
		assertTrue(com.normetec.prismcentral.service.SuiviActiviteCD34Service.estHorsHeureNormaleService(c.getTimeInMillis()));
	}

	@Test
	public void suiviActiviteCD34EcritLaMissionDeType3SansAgent() {
		// A type-3 mission given only an id and an agent code.
		com.normetec.prismandroid.model.ig4.Mission m = new com.normetec.prismandroid.model.ig4.Mission();
		m.setId("990703");
		m.setType(3);
		m.setCodeAgent("TSTBC3");
		String csv = com.normetec.prismcentral.export.csv.CSVUtils.genereCSVCD34(Collections.singletonList(m));
		assertTrue(csv, csv.startsWith("\"990703\";\"TSTBC3\";") && csv.contains("\"126\""));
	}

	private static String veille(String format) {
		// 86400000 ms is 24 hours, so this formats the time one day before now in the given
		// pattern.
		return new java.text.SimpleDateFormat(format).format(new Date(System.currentTimeMillis() - 86400000L));
	}

	@Test
	public void scoopImporteLesAgentsDuPartenaireScoop() throws Exception {
		// hors zone dirif (ScoopSynchroService), le suivi d'activité par défaut importe le dossier du partenaire SCOOP
		File recu = new File(BatchsPourEssai.dossier, "scoop/recu");
		// Same agent line as the IG4 import test, but placed in the scoop partner's folder.
		recu.mkdirs();
		Files.write(new File(recu, "export_agent_m2m.csv").toPath(), "TSTBIG4;Dupont;Jean;TSTBC1;D1\n".getBytes(StandardCharsets.UTF_8));
		PrismScoopImport.main(new String[0]);
		assertEquals("C1", BatchsPourEssai.lire("SELECT centre FROM prism.utilisateur WHERE sna = 'TSTBIG4' AND mse = 'tstbatch'"));
	}

	@Test
	public void localisationTronconEcritLesPrDeLaZoneSensibleLocaliseeSurLaCarte() throws Exception {
		// service carto "symelin" sur la carte des essais (faite par ImportMidMif ; D999 : PR 1 au début, PR 2 à 500 m),
		// refait avant et après ; la carte est rangée sous le symelin.chemin livré (dans le dossier de l'essai), que
		// CartoLocalisationVH joint tel quel à <symelin.nom_carto>/carto/
		Object type = reglages.setProperty("cartoservice.type", "symelin");
		// The configured relative path is appended to the test folder, and the result replaces
		// symelin.chemin below.
		String chemin = BatchsPourEssai.dossier.getPath() + reglages.getProperty("symelin.chemin");
		// The map folder is chemin/nom_carto/carto, the layout in which the symelin service looks
		// for its files.
		File carte = new File(new File(chemin, reglages.getProperty("symelin.nom_carto")), "carto");
		carte.mkdirs();
		// The three map files are copied from the test resources into that folder.
		for (String f : new String[] { "cd00.prj", "mainroad.don", "mainroad.ctr" })
			Files.copy(getClass().getResourceAsStream("/carto/cd00/carto/" + f), new File(carte, f).toPath());
		reglages.setProperty("symelin.chemin", chemin);
		// Clearing the static cartoInstance field means the next carto lookup uses the symelin
		// settings, not an instance built before them.
		java.lang.reflect.Field carto = com.normetec.prismbatch.BusinessServiceFactory.class.getDeclaredField("cartoInstance");
		carto.setAccessible(true);
		carto.set(null, null);
		try {
			PrismLocalisationTroncon.main(new String[0]);
		} finally {
			reglages.setProperty("cartoservice.type", (String) type);
			// Cleared again after the run so later tests do not reuse the symelin instance built
			// here.
			carto.set(null, null);
		}
		// la zone va de 394 m à 787 m du début de la route
		assertEquals("1+394 2+289 393", BatchsPourEssai.lire("SELECT prdebut || '+' || abscisseprdebut || ' ' || prfin || '+' || abscisseprfin"
				+ " || ' ' || longueur FROM donnees_metier.zone_sensible WHERE id = 990401"));
	}
}
