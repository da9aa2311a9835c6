/*
 * Runs one batch pass that asks the business service to distribute the patrol summary for a
 * look-back window of hours and a list of business-module codes read from the command line. If
 * that fails, it mails the administrators. main checks both parameters and calls
 * diffusionSynthesePatrouille. On a false result or any throwable it hands a short message to
 * envoiMail, which adds the road zone and calls doSendMail for a direct SMTP send.
 */
package com.normetec.prismbatch;

import com.normetec.prismandroid.model.ConstantesPrismCommun;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.IFileAttachment;
import com.normetec.prismcentral.mail.Mail;
import com.normetec.prismcentral.mail.SendMailServiceThread;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import com.normetec.prismcentralvaadin.config.IConfiguration;

import gls.outils.GLS;

import java.util.ArrayList;
import java.util.List;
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

/**
 * gestion des paramètre d'appel :
 * <li>delai d'heure en amont (heure courante - X heures) pour
 * l'analyse des passages
 * <li>liste des codes modules métiers surveillés
 */
public class ServiceTransmissionSynthesePatrouille {

	public static void main(String[] args) {

		// Par défaut on analyse depuis 9h00 avant
		int deltaHeureAvant = 9;
		if (!GLS.estVide(args) && args.length > 0) {
			try {
				// If the conversion throws, the assignment never happens and the delta keeps its
				// default of 9. With args {"12"} it becomes 12.
				deltaHeureAvant = GLS.getInt(args[0], 9);
			} catch (Exception ex) {
				Log.error("Erreur int param " + GLS.getString(args), ex);
			}

		} else {
			deltaHeureAvant = 9;
		}
		List<Integer> codeModulesMetiers = new ArrayList<Integer>();
		// Par défaut on analyse les passages pour le module synthèse par défaut
		if (!GLS.estVide(args) && args.length > 1) {
			try {
				String[] modulesMetiers = GLS.getTableauString(args[1], ConstantesPrismCommun.CONFIG_MODULE_METIER_SYNTHESE_PATROUILLE_DEFAUT);
				if (!GLS.estVide(modulesMetiers)) {
					int codeMm;
					for (String mm : modulesMetiers) {
						// Each token is converted on its own, and any token giving -1 is dropped,
						// so tokens converting to 3, -1 and 5 give [3, 5]. An exception part-way
						// through keeps the codes already added.
						codeMm = GLS.getInt(mm, -1);
						if (codeMm != -1) {
							codeModulesMetiers.add(codeMm);
						}
					}
				}
			} catch (Exception ex) {
				Log.error("Erreur liste param " + GLS.getString(args), ex);
			}

		} else {
			codeModulesMetiers.add(GLS.getInt(ConstantesPrismCommun.CONFIG_MODULE_METIER_SYNTHESE_PATROUILLE_DEFAUT[0], -1));
		}
		// An empty code list or a delta of 0 or less, such as args {"0"}, only logs this error.
		// The service is not called and the mail thread is not stopped.
		if (GLS.estVide(codeModulesMetiers) || deltaHeureAvant <= 0) {
			Log.error("Erreur de lancement de la diffusion de la synthèse des patrouilles - erreur CONFIG " + deltaHeureAvant + " -- " + codeModulesMetiers);
		} else {

			try {
				// A false return and a thrown error both send an alert, each with its own subject
				// text, and only the thrown error is also logged.
				if (!BusinessServiceFactory.getBusinessService().diffusionSynthesePatrouille(deltaHeureAvant, codeModulesMetiers)) {
					// si on ne peux pas envoyer le mail d'erreur ca serait
					// problématique
					envoiMail("BATCH ServiceDiffusionSynthesePatrouille : Erreur envoi");
				} else {
					Log.info("Diffusion de la synthèse des patrouilles terminée");
				}
			} catch (Throwable t) {
				Log.error("Erreur de lancement de la diffusion de la synthèse des patrouilles ", t);
				envoiMail("BATCH diffusion synthèse patrouille : Erreur DIFFUSION");
			}
			Log.info("Processus de génération des synthèses terminé. Attente de la fin de l'envoi des mails");
			SendMailServiceThread.stop();
			Log.info("Envoi des mails terminé");
		}

		// The exit status is 0 whatever happened, so failures show only in the log and the admin
		// mail.
		System.exit(0);
	}

	public static void envoiMail(String error) {
		try {
			// envoiMail never throws, because each configuration lookup and the send have their
			// own catch. A failed lookup still produces a mail, with zone "inconnu" or with the
			// fixed fallback recipients.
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
				// This fallback is used only when the lookup throws. It is a comma-separated list
				// that doSendMail splits into separate recipients.
				mailAdmin = "admin1@mail.example,admin2@mail.example";
			}
			try {
				Mail mail = new Mail(mailAdmin, "Erreur Batch : " + zoneRoutiere, zoneRoutiere + " -- " + error);
				doSendMail(mail);
			} catch (Throwable e) {
				Log.error("Erreur dans l'envoi a " + mailAdmin, e);
			}
		} catch (Throwable e) {
			Log.error("Erreur de déamrrage envoi mail", e);
		}

	}

	/**
	 * doSendMail sends one message synchronously, using SMTP settings read from configuration on
	 * every call. Any throwable is logged and rethrown inside a RuntimeException, which the catch
	 * in envoiMail then logs together with the recipient list.
	 */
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
			Session session = Session.getInstance(props, new Authenticator() {
				protected PasswordAuthentication getPasswordAuthentication() {
					return new PasswordAuthentication(username, password);
				}
			});
			MimeMessage message = new MimeMessage(session);
			message.setFrom(new InternetAddress(config.get("mail.smtp.from")));
			message.setSender(new InternetAddress(config.get("mail.smtp.from")));
			message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(o.getTo()));
			message.setSubject(o.getObject(), "utf-8");
			message.setHeader("Content-Type", "text/plain; charset=UTF-8");
			MimeBodyPart body = new MimeBodyPart();
			body.setContent(o.getBody(), "text/html; charset=utf-8");
			Multipart mp = new MimeMultipart();
			mp.addBodyPart(body);
			for (IFileAttachment attachment : o.getAttachments()) {
				MimeBodyPart part = new MimeBodyPart();
				part.setDataHandler(new DataHandler(new FileDataSource(attachment.getFile())));
				part.setFileName(attachment.getFileName());
				mp.addBodyPart(part);
			}
			message.setContent(mp);
			Transport transport = session.getTransport("smtp");
			transport.connect(config.get("mail.smtp.host"), username, password);
			try {
				transport.sendMessage(message, message.getAllRecipients());
			} finally {
				// Closing in finally releases the connection even when sendMessage throws.
				transport.close();
			}
		} catch (final Throwable t) {
			Log.error("Erreur envoi mail", t);
			throw new RuntimeException(t);
		}
	}

}
