/*
 * Sends real mail through a GreenMail SMTPS server. Before each test it trusts the server's
 * certificate and installs settings for authenticated SSL sending under a route zone of its own.
 * It also inserts a recipient, a recipient list, their link and a message_alerte broadcast entry,
 * all tied to that zone. After each test it deletes those rows, stops the sending thread and the
 * server, and puts back the JVM's default SSL context and the settings. One test raises the alert
 * for a vehicle in difficulty, the other exports the media bulletin to a given address, and both
 * wait for the mail to arrive.
 */
package com.normetec.prismcentral.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.normetec.prismcentral.ConfigurationPourEssai;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.beans.VehiculeEnIntervention;
import com.normetec.prismcentral.export.BulletinMediaVHExport;
import com.normetec.prismcentral.service.BusinessServiceDAO;
import com.normetec.prismbatch.LanceurBatch;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.util.Properties;

import javax.mail.internet.MimeMessage;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * MailService tel que BusinessServiceDAO le construit : listes de diffusion lues en base (zone propre au
 * test), envoi SMTPS vers GreenMail.
 */
public class MailServiceTest {

	/**
	 * Every fixture row is tied to this value through the one parameter that executer binds, so
	 * the cleanup can delete the rows by it.
	 */
	private static final String ZONE = "tstmail";

	private GreenMail smtp;

	private SSLContext sslParDefaut;

	private Properties p;

	@Before
	public void demarrer() throws Exception {
		// The default context is saved before the trust call and set back in arreter, so the trust
		// change stays inside this test.
		sslParDefaut = SSLContext.getDefault();
		LanceurBatch.faireConfianceAuCertificat();
		smtp = new GreenMail(ServerSetupTest.SMTPS);
		smtp.setUser("prism@localhost", "prism", "secret");
		smtp.start();
		p = ConfigurationPourEssai.reglages();
		p.setProperty("zoneroutiere", ZONE);
		p.setProperty("report.lang", "fr");
		p.setProperty("mail.smtp.host", "localhost");
		p.setProperty("mail.smtp.port", String.valueOf(ServerSetupTest.SMTPS.getPort()));
		// envoi authentifié : la session par défaut de JavaMail (sans compte) garde les réglages de sa création
		p.setProperty("mail.smtp.auth", "true");
		p.setProperty("mail.smtp.username", "prism");
		p.setProperty("mail.smtp.password", "secret");
		p.setProperty("mail.smtp.starttls.enable", "false");
		p.setProperty("mail.smtp.ssl", "true");
		p.setProperty("mail.smtp.ssl.trust", "*");
		p.setProperty("mail.smtp.from", "prism@localhost");
		ConfigurationPourEssai.installer(p);
		executer("INSERT INTO prism.destinataire_mail (id_destinataire, mail, nom_destinataire_mail, mse) VALUES (99701, 'cei@localhost', 'CEI', ?)");
		executer("INSERT INTO prism.liste_destinataire_mail (id_liste_destinataire_mail, nom_liste_destinataire_mail, zone_routiere) VALUES (99701, 'Alertes', ?)");
		// The link table has no zone column, so here the bound zone only fills the single
		// placeholder that executer always sets, through a condition that holds whenever the zone
		// is non-null.
		executer("INSERT INTO prism.lien_destinataire (id_destinataire, id_liste_destinataire_mail) SELECT 99701, 99701 WHERE ? IS NOT NULL");
		// This row ties the list to the message_alerte field, which is where the alert test
		// expects its recipient to come from.
		executer("INSERT INTO prism.liste_diffusion (champ, id_liste_destinataire, zone_routiere) VALUES ('message_alerte', 99701, ?)");
	}

	/**
	 * Each statement must hold exactly one placeholder, and that placeholder always receives ZONE.
	 */
	private static void executer(String sql) throws Exception {
		try (Connection c = DAOFactory.getInstance().getConnection(); PreparedStatement p = c.prepareStatement(sql)) {
			p.setString(1, ZONE);
			p.execute();
		}
	}

	@After
	public void arreter() throws Exception {
		// The link row goes first, then the recipient by mse, and then the list and the broadcast
		// rows by zone.
		executer("DELETE FROM prism.lien_destinataire WHERE id_destinataire = 99701 AND ? IS NOT NULL");
		executer("DELETE FROM prism.destinataire_mail WHERE mse = ?");
		executer("DELETE FROM prism.liste_destinataire_mail WHERE zone_routiere = ?");
		executer("DELETE FROM prism.liste_diffusion WHERE zone_routiere = ?");
		// The sending thread is stopped before the server shuts down, and the SSL context is
		// restored before the settings.
		SendMailServiceThread.stop(10);
		smtp.stop();
		SSLContext.setDefault(sslParDefaut);
		ConfigurationPourEssai.restaurer();
	}

	@Test
	public void vehiculeEnDifficulteEnvoyeALaListeMessageAlerte() throws Exception {
		VehiculeEnIntervention v = new VehiculeEnIntervention();
		v.setCode("VL12");
		v.setChauffeur("Martin");
		v.setDebutPatrouille(System.currentTimeMillis());

		// The second constructor argument is null; the only address the mail can reach is the one
		// inserted for the message_alerte list.
		new MailService(new BusinessServiceDAO(), null).vehiculeEnDiffuculte(v);

		// The mail can arrive after the call returns, hence the wait of up to 15 seconds for one
		// message.
		assertTrue(smtp.waitForIncomingEmail(15000, 1));
		MimeMessage recu = smtp.getReceivedMessages()[0];
		assertEquals("cei@localhost", recu.getAllRecipients()[0].toString());
		String corps = GreenMailUtil.getBody(recu);
		assertTrue(corps, corps.contains("VL12") && corps.contains("Martin"));
	}

	@Test
	public void bulletinMediaEnvoyeAuxDestinatairesDonnes() throws Exception {
		// le bulletin VH global attend les mêmes paramètres que le bulletin média
		p.setProperty("vh.bulletin.media.design", "005_normetec/src/main/resources/design/bulletin_vh_2.rptdesign");
		// The rendered bulletin is written under the JVM temporary directory, with a trailing
		// slash so the value acts as a folder prefix.
		p.setProperty("vh.bulletin.media.chemin", System.getProperty("java.io.tmpdir") + "/");
		// The address given to the constructor is the only recipient the received mail may carry.
		new BulletinMediaVHExport(1, new Timestamp(System.currentTimeMillis()), "media@localhost").exporter();

		assertTrue(smtp.waitForIncomingEmail(15000, 1));
		assertEquals("media@localhost", smtp.getReceivedMessages()[0].getAllRecipients()[0].toString());
	}
}
