/*
 * Runs one batch pass that calls transmettreBarreauxSerpeVH on the business service and alerts
 * administrators by mail when that call returns false or throws. Two configuration flags are read
 * first and passed to the call, one for per-delegation selection and one for forced mode. The
 * alert goes through envoiMail, which gathers the road zone and recipients, and then doSendMail,
 * which opens its own SMTP session and sends at once.
 */
package com.normetec.prismbatch;

import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.IFileAttachment;
import com.normetec.prismcentral.mail.Mail;
import com.normetec.prismcentral.mail.SendMailServiceThread;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import com.normetec.prismcentralvaadin.config.IConfiguration;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class ServiceTransmissionTipi {

	/**
	 * The flags default to false both when the key is absent and when the lookup throws. Like the
	 * patrol batch, it waits for the mail thread, then ends with exit status 0.
	 */
	public static void main(String[] args) {
		// The start time is taken only to log when the batch was launched.
		Date iterationCourante = GregorianCalendar.getInstance().getTime();
		Log.info("Lancement à " + iterationCourante);
		boolean selectionBarreauxParDelegation = false;
		boolean force = false;
		try {
			selectionBarreauxParDelegation = ConfigurationFactory.getInstance().getBoolean("vh.barreauxvh.exporttipi.delegation", false);
		} catch (Exception e) {
			selectionBarreauxParDelegation = false;
		}
		try {
			force = ConfigurationFactory.getInstance().getBoolean("vh.barreauxvh.exporttipi.force", false);
		} catch (Exception e) {
			force = false;
		}
		try {
			// A false result and a throwable both send the same alert text, so the mail alone does
			// not show which one happened. Only the throwable is logged.
			if (!BusinessServiceFactory.getBusinessService().transmettreBarreauxSerpeVH(selectionBarreauxParDelegation, force)) {
				// si on ne peux pas envoyer le mail d'erreur ca serait
				// problématique
				envoiMail("BATCH ServiceTransmissionTipi : Erreur envoi à TIPI VH");
			}
		} catch (Throwable t) {
			Log.error("Erreur de lancement de la transmission des barreaux tipi", t);
			envoiMail("BATCH ServiceTransmissionTipi : Erreur envoi à TIPI VH");
		}
		// This is reached on every path, including after an alert has been sent.
		SendMailServiceThread.stop();
		System.exit(0);
	}

	public static void envoiMail(String error) {
		try {
			String mailAdmin = null;
			String zoneRoutiere = "inconnu";
			try {
				zoneRoutiere = ConfigurationFactory.getInstance().get("zoneroutiere");
			} catch (Exception e) {
				Log.error("Erreur lors de la récupération de la zone routiere", e);
			}
			try {
				mailAdmin = ConfigurationFactory.getInstance().get("mail.admin", true);
			} catch (Exception e) {
				Log.error("Clé non trouvée :mail.admin", e);
				mailAdmin = "admin1@mail.example,admin2@mail.example";
			}
			try {
				// The subject carries the zone and the body reads "zone -- message". For example,
				// with zone "inconnu" the body becomes "inconnu -- BATCH ServiceTransmissionTipi :
				// Erreur envoi à TIPI VH".
				Mail mail = new Mail(mailAdmin, "Erreur Batch : " + zoneRoutiere, zoneRoutiere + " -- " + error);
				doSendMail(mail);
			} catch (Throwable e) {
				Log.error("Erreur dans l'envoi a " + mailAdmin, e);
			}
		} catch (Throwable e) {
			Log.error("Erreur de déamrrage envoi mail", e);
		}

	}

	private static void doSendMail(final Mail o) {

		try {

			IConfiguration config = ConfigurationFactory.getInstance();
			final String username = config.get("mail.smtp.username");
			final String password = config.get("mail.smtp.password");
			Properties props = new Properties();
			props.put("mail.smtp.auth", config.get("mail.smtp.auth"));
			props.put("mail.smtp.starttls.enable", config.get("mail.smtp.starttls.enable"));
			props.put("mail.smtp.ssl.trust", config.get("mail.smtp.ssl.trust"));
			props.put("mail.smtp.ssl.enable", config.get("mail.smtp.ssl"));
			props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
			props.put("mail.smtp.host", config.get("mail.smtp.host"));
			props.put("mail.smtp.port", config.get("mail.smtp.port"));
			// The authenticator hands the session the same username and password that connect also
			// receives explicitly further down.
			Session session = Session.getInstance(props, new Authenticator() {
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(username, password);
				}
			});
			MimeMessage message = new MimeMessage(session);
			message.setFrom(new InternetAddress(config.get("mail.smtp.from")));
			message.setSender(new InternetAddress(config.get("mail.smtp.from")));
			// InternetAddress.parse splits a comma-separated string, so each configured address
			// becomes its own TO recipient.
			message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(o.getTo()));
			message.setSubject(o.getObject(), "utf-8");
			message.setHeader("Content-Type", "text/plain; charset=UTF-8");
			MimeBodyPart body = new MimeBodyPart();
			body.setContent(o.getBody(), "text/html; charset=utf-8");
			Multipart mp = new MimeMultipart();
			mp.addBodyPart(body);
			// Each attachment becomes its own part, backed by its file and named by getFileName,
			// after the HTML body part.
			for (IFileAttachment attachment : o.getAttachments()) {
				MimeBodyPart part = new MimeBodyPart();
				part.setDataHandler(new DataHandler(new FileDataSource(attachment.getFile())));
				part.setFileName(attachment.getFileName());
				mp.addBodyPart(part);
			}
			message.setContent(mp);
			Transport transport = session.getTransport("smtp");
			// The connection goes to the configured host with explicit credentials, and all
			// recipients are taken from the message itself.
			transport.connect(config.get("mail.smtp.host"), username, password);
			try {
				transport.sendMessage(message, message.getAllRecipients());
			} finally {
				transport.close();
			}
		} catch (final Throwable t) {
			Log.error("Erreur envoi mail", t);
			// Wrapping the error lets the caller decide what to do. envoiMail catches it and logs
			// it with the recipient list.
			throw new RuntimeException(t);
		}
	}

}
