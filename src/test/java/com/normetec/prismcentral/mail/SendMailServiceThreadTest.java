/*
 * Checks that SendMailServiceThread delivers a mail with a file attachment to a GreenMail SMTPS
 * server. Before the test it saves the default SSL context, trusts the server's certificate and
 * installs settings for authenticated SSL sending. After the test it stops the thread and the
 * server, then restores the context and the settings.
 */
package com.normetec.prismcentral.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.normetec.prismcentral.ConfigurationPourEssai;
import com.normetec.prismcentral.beans.IFileAttachment;
import com.normetec.prismbatch.LanceurBatch;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import javax.mail.BodyPart;
import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class SendMailServiceThreadTest {

	private GreenMail smtp;

	/**
	 * The saved default SSL context, set back in arreter so the trust change does not leak into
	 * other tests.
	 */
	private SSLContext sslParDefaut;

	@Before
	public void demarrer() throws Exception {
		// SendMailServiceThread forces javax.net.ssl.SSLSocketFactory: the JVM's default SSL
		// context must trust GreenMail's self-signed certificate during the test.
		sslParDefaut = SSLContext.getDefault();
		LanceurBatch.faireConfianceAuCertificat();
		smtp = new GreenMail(ServerSetupTest.SMTPS);
		smtp.setUser("prism@localhost", "prism", "secret");
		smtp.start();
		// A fresh Properties holds only the mail settings, and its login matches the GreenMail
		// account created just above.
		Properties p = new Properties();
		p.setProperty("mail.smtp.host", "localhost");
		p.setProperty("mail.smtp.port", String.valueOf(ServerSetupTest.SMTPS.getPort()));
		p.setProperty("mail.smtp.auth", "true");
		p.setProperty("mail.smtp.starttls.enable", "false");
		p.setProperty("mail.smtp.ssl", "true");
		p.setProperty("mail.smtp.ssl.trust", "*");
		p.setProperty("mail.smtp.username", "prism");
		p.setProperty("mail.smtp.password", "secret");
		p.setProperty("mail.smtp.from", "prism@localhost");
		ConfigurationPourEssai.installer(p);
	}

	@After
	public void arreter() throws Exception {
		SendMailServiceThread.stop(10);
		smtp.stop();
		SSLContext.setDefault(sslParDefaut);
		ConfigurationPourEssai.restaurer();
	}

	@Test
	public void envoieUnMailAvecPieceJointe() throws Exception {
		File fichier = File.createTempFile("bulletin", ".txt");
		// The file is removed when the JVM exits, since the test never deletes it itself.
		fichier.deleteOnExit();
		Files.write(fichier.toPath(), "Bulletin VH".getBytes(StandardCharsets.UTF_8));
		Mail mail = new Mail("cei@localhost", "Bulletin VH", "<b>Bulletin du jour</b>");
		// The attachment supplies the file on disk plus a separate display name, and the received
		// part must carry that name rather than the temporary file's.
		mail.addAttachment(new IFileAttachment() {
			public File getFile() {
				return fichier;
			}

			public String getFileName() {
				return "bulletin.txt";
			}
		});

		// The mail may arrive after this call returns, so the test waits on the server below.
		SendMailServiceThread.getInstance().sendMail(mail);

		assertTrue(smtp.waitForIncomingEmail(15000, 1));
		MimeMessage recu = smtp.getReceivedMessages()[0];
		assertEquals("Bulletin VH", recu.getSubject());
		assertEquals("cei@localhost", recu.getAllRecipients()[0].toString());
		// Two parts are expected: the message body at index 0 and the attachment at index 1.
		Multipart parties = (Multipart) recu.getContent();
		assertEquals(2, parties.getCount());
		BodyPart piece = parties.getBodyPart(1);
		assertEquals("bulletin.txt", piece.getFileName());
		// trim drops the line endings that the transfer may add around the file's content.
		assertEquals("Bulletin VH", GreenMailUtil.getBody(piece).trim());
	}
}
