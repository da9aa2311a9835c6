package com.normetec.prismbatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.normetec.prismcentral.ConfigurationPourEssai;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Batchs de diffusion par mail, lancés par leur main() (qui finit par System.exit) dans un autre
 * processus, vers un serveur SMTPS GreenMail : les mails doivent être partis quand le processus se termine.
 */
public class BatchsMailTest {

	private static GreenMail smtp;

	@BeforeClass
	public static void demarrer() throws Exception {
		smtp = new GreenMail(ServerSetupTest.SMTPS.dynamicPort());
		smtp.setUser("prism@localhost", "prism", "secret");
		smtp.start();
		BatchsPourEssai.preparer();
	}

	@Before
	public void donnees() throws Exception {
		BatchsPourEssai.donnees();
		smtp.purgeEmailFromAllMailboxes();
	}

	@AfterClass
	public static void arreter() throws Exception {
		smtp.stop();
		ConfigurationPourEssai.restaurer();
	}

	private static MimeMessage lancer(Class<?> batch, String... args) throws Exception {
		assertEquals(0, LanceurBatch.lancer(smtp.getSmtps().getPort(), batch, args));
		MimeMessage[] recus = smtp.getReceivedMessages();
		assertEquals(1, recus.length);
		return recus[0];
	}

	@Test
	public void evenementsDateButoirDepasseeMailesAuCentre() throws Exception {
		MimeMessage recu = lancer(ServiceTransmissionEvenementsDateButoirDepassee.class);
		assertEquals("cei1@localhost", recu.getAllRecipients()[0].toString());
		assertTrue(GreenMailUtil.getBody(recu).contains("RD1"));
	}

	@Test
	public void synthesePatrouilleMaileeAvecSonPdf() throws Exception {
		MimeMessage recu = lancer(ServiceTransmissionSynthesePatrouille.class, "9", "101");
		MimeMultipart parties = (MimeMultipart) recu.getContent();
		// le tableau HTML du corps, décodé (quoted-printable coupe ses lignes n'importe où)
		assertTrue(parties.getBodyPart(0).getContent().toString().contains("Agent batchs"));
		// la synthèse en pièce jointe (PDF) montre la patrouille de l'agent et son véhicule
		String pdf = PdfTextExtractor.getTextFromPage(new PdfReader(parties.getBodyPart(parties.getCount() - 1).getInputStream()), 1);
		assertTrue(pdf, pdf.contains("Patrouilleur Agent batchs") && pdf.contains("Vehicule V1"));
	}
}
