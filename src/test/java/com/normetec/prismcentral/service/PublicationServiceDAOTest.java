/*
 * Publishes external events through PublicationServiceDAO under a dedicated road zone, then reads
 * the published-events JSON back, filtered by status and by nature. preparer installs the test
 * configuration with that zone and sets the zone's vh external-data publication setting to 1.
 * nettoyer deletes that setting and every publication row whose snm is the zone, then restores the
 * configuration.
 */
package com.normetec.prismcentral.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.normetec.prismcentral.ConfigurationPourEssai;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.beans.EvenementPublication;
import com.normetec.prismcentral.data.IPublicationService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Publication d'un événement externe puis lecture JSON des événements publiés (site public). */
public class PublicationServiceDAOTest {

	/**
	 * The zone code serves as configuration zone, as the events' snm and as the cleanup key.
	 */
	private static final String ZONE = "tstpub";

	@Before
	public void preparer() throws Exception {
		Properties p = ConfigurationPourEssai.reglages();
		p.setProperty("zoneroutiere", ZONE);
		ConfigurationPourEssai.installer(p);
		// Both tests publish events of nature "vh", the nature named in this setting's key.
		executer("INSERT INTO prism.configuration (champ, valeur, zone_routiere) VALUES ('publication.donnees_externes.vh', '1', ?)");
	}

	@After
	public void nettoyer() throws Exception {
		// Runs after each test, so rows left by a failed assertion are removed too.
		executer("DELETE FROM prism.configuration WHERE zone_routiere = ?");
		executer("DELETE FROM donnees_externes.publication_evt WHERE snm = ?");
		ConfigurationPourEssai.restaurer();
	}

	private static void executer(String sql) throws Exception {
		// Each statement must have exactly one placeholder, which is bound to the zone.
		try (Connection c = DAOFactory.getInstance().getConnection(); PreparedStatement p = c.prepareStatement(sql)) {
			p.setString(1, ZONE);
			p.execute();
		}
	}

	@Test
	public void evenementExternePublieParaitDansLeJsonPuisDepublie() {
		IPublicationService service = new PublicationServiceDAO();
		EvenementPublication e = new EvenementPublication();
		e.setSnm(ZONE);
		e.setErf("EXT-1");
		e.setNature("vh");
		e.setLigne1("RD940 enneigee");
		e.setStatut("encours");
		e.setX(1.77);
		e.setY(45.27);

		service.publierEvenementExterne(e);
		// A null nature applies no nature filter, so the event is found by its status only.
		String json = service.getEvenementsPubliesJSON("encours", null);
		assertTrue(json, json.contains("EXT-1") && json.contains("RD940 enneigee"));

		service.depublierEvenementExterne(e);
		// After depublication, the same query no longer returns the event's ERF.
		assertFalse(service.getEvenementsPubliesJSON("encours", null).contains("EXT-1"));
	}

	@Test
	public void evenementsPubliesFiltresParNature() {
		IPublicationService service = new PublicationServiceDAO();
		EvenementPublication e = new EvenementPublication();
		e.setSnm(ZONE);
		e.setErf("EXT-2");
		e.setNature("vh");
		e.setStatut("encours");
		e.setX(1.77);
		e.setY(45.27);
		service.publierEvenementExterne(e);

		// Filtering by "vh" keeps the event; "accident" must leave it out.
		assertTrue(service.getEvenementsPubliesJSON("encours", "vh").contains("EXT-2"));
		assertFalse(service.getEvenementsPubliesJSON("encours", "accident").contains("EXT-2"));
	}
}
