/*
 * Runs the VH batches and the daily batch on the test database, then checks by SQL the state they
 * leave on row 990401. Settings are installed once per class, and the fixture is reloaded before
 * each test so every batch starts from the same rows. restaurer puts the previous configuration
 * back at the end. The daily batch runs in a child process through LanceurBatch; the three VH
 * batches are called in-process through their main.
 */
package com.normetec.prismbatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.normetec.prismcentral.ConfigurationPourEssai;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Batchs VH et quotidien sur la base d'essai : un barreau 990401 en C2 depuis 5 h.
 */
public class BatchsVHTest {

	@BeforeClass
	public static void preparer() throws Exception {
		BatchsPourEssai.preparer();
	}

	@Before
	public void donnees() throws Exception {
		BatchsPourEssai.donnees();
	}

	@AfterClass
	public static void restaurer() throws Exception {
		ConfigurationPourEssai.restaurer();
	}

	@Test
	public void traitementQuotidienCloLesEvenementsDesMissionsFinies() throws Exception {
		// main() finit par System.exit(0) : il tourne dans un autre processus
		assertEquals(0, LanceurBatch.lancer(0, ServiceTraitementQuotidienPrism.class));
		assertEquals("Y", BatchsPourEssai.lire("SELECT fin FROM prism.evenement WHERE k_eventid = 990401"));
	}

	@Test
	public void publicationAutoCopieLesBarreaux() throws Exception {
		ServicePublicationAutoBarreauVH.main(new String[0]);
		assertEquals("C2", BatchsPourEssai.lire("SELECT cch FROM vh.donnees_vh_troncon_publie WHERE id = 990401"));
		// Through getString a boolean reads as "t", so this is true only if the automatic
		// publication date was written within the last minute.
		assertEquals("t", BatchsPourEssai.lire("SELECT (date > now() - interval '1 minute') FROM prism.date_publication"
				+ " WHERE champ = 'derniere_date_publication_automatique'"));
	}

	@Test
	public void razTronconsRemetLeBarreauEchuANR() throws Exception {
		ServiceRAZTronconsVH.main(new String[0]);
		assertEquals("NR", BatchsPourEssai.lire("SELECT cch FROM vh.donnees_vh_troncon WHERE id = 990401"));
		assertEquals("NR", BatchsPourEssai.lire("SELECT status FROM donnees_metier.troncon_circuit_ext WHERE id = 990401"));
	}

	@Test
	public void razVHRemetLeBarreauPublieANR() throws Exception {
		ServiceRAZVH.main(new String[0]);
		assertEquals("NR", BatchsPourEssai.lire("SELECT cch FROM vh.donnees_vh_troncon_publie WHERE id = 990401"));
		// Resetting the published table must leave the working table's value untouched.
		assertNotEquals("NR", BatchsPourEssai.lire("SELECT cch FROM vh.donnees_vh_troncon WHERE id = 990401"));
	}
}
