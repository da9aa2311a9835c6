/*
 * Broadcasts events whose deadline has passed and, when that fails, mails an error notice to the
 * administrators. main calls the business service; on a false result or any Throwable it calls
 * envoiMail, which builds a Mail from configuration and hands it to doSendMail to send over SMTP
 * with JavaMail. Every failure on this path ends in the log, so main always reaches the
 * mail-thread stop and exits with status zero.
 */
package com.normetec.prismbatch;

import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.IFileAttachment;
import com.normetec.prismcentral.mail.Mail;
import com.normetec.prismcentral.mail.SendMailServiceThread;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import com.normetec.prismcentralvaadin.config.IConfiguration;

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
 * Diffusion des évènements arrivés à leur date de butoir
 */
public class ServiceTransmissionEvenementsDateButoirDepassee {

    public static void main(String[] args) {
        try {
            // A false return and a thrown error send different admin messages, so the mail tells
            // which of the two happened.
            if (!BusinessServiceFactory.getBusinessService().diffusionEvenementsDepasses(null, null)) {
                envoiMail("BATCH ServiceDiffusionEvenementsDepasses : Erreur envoi");
            } else {
                Log.info("Diffusion des évènements depassés");
            }
        } catch (Throwable t) {
            Log.error("Erreur de lancement de la Diffusion des évènements depassés", t);
            envoiMail("BATCH Diffusion des évènements depassése : Erreur DIFFUSION");
        }
        Log.info("Processus de génération de la synthèse des évènements depassés. Attente de la fin de l'envoi des mails");
        // Called on every path before exiting; envoiMail does not use that thread, since
        // doSendMail sends synchronously.
        SendMailServiceThread.stop();
        Log.info("Envoi des mails terminé");
        System.exit(0);
    }

    /**
     * Envoi d'un mail d'erreur batch a l'administrateur
     *
     * @param error message d'erreur
     */
    public static void envoiMail(String error) {
        try {
            String mailAdmin = null;
            // Stays "inconnu" if the configuration cannot be read, so the subject and body still
            // carry a zone label.
            String zoneRoutiere = "inconnu";
            try {
                zoneRoutiere = ConfigurationFactory.getInstance().get("zoneroutiere");
            } catch (Exception ex) {
                Log.error("Erreur lors de la récupération de la zone routiere", ex);
            }

            try {
                // If the lookup throws, a fixed comma-separated pair of recipients is used
                // instead; doSendMail splits the list with InternetAddress.parse.
                mailAdmin = ConfigurationFactory.getInstance().get("mail.admin", true);
            } catch (Exception ex) {
                Log.error("Clé non trouvée :mail.admin", ex);
                mailAdmin = "admin.batch@exploitation.example,support.batch@exploitation.example";
            }
            try {
                Mail mail = new Mail(mailAdmin, "Erreur Batch : " + zoneRoutiere, zoneRoutiere + " -- " + error);
                doSendMail(mail);
            } catch (Throwable e) {
                Log.error("Erreur dans l'envoi a " + mailAdmin, e);
            }
        } catch (Throwable t) {
            Log.error("Erreur de déamrrage envoi mail", t);
        }

    }

    private static void doSendMail(final Mail o) {
        try {
            IConfiguration config = ConfigurationFactory.getInstance();
            // The credentials are used twice: by the Authenticator attached to the Session and
            // again in transport.connect below.
            final String username = config.get("mail.smtp.username");
            final String password = config.get("mail.smtp.password");

            Properties props = new Properties();
            props.put("mail.smtp.auth", config.get("mail.smtp.auth"));
            props.put("mail.smtp.starttls.enable", config.get("mail.smtp.starttls.enable"));
            props.put("mail.smtp.ssl.trust", config.get("mail.smtp.ssl.trust"));
            props.put("mail.smtp.ssl.enable", config.get("mail.smtp.ssl"));
            // The socket factory class is set unconditionally, whatever value mail.smtp.ssl holds.
            props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
            props.put("mail.smtp.host", config.get("mail.smtp.host"));
            props.put("mail.smtp.port", config.get("mail.smtp.port"));

            Session session = Session.getInstance(props,
                    new Authenticator() {
                        @Override
                        protected PasswordAuthentication getPasswordAuthentication() {
                            return new PasswordAuthentication(username, password);
                        }
                    });
            MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress(config.get("mail.smtp.from")));
            message.setSender(new InternetAddress(config.get("mail.smtp.from")));
            // o.getTo() may hold several comma-separated addresses; parse turns each one into a
            // recipient.
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(o.getTo()));
            message.setSubject(o.getObject(), "utf-8");
            message.setHeader("Content-Type", "text/plain; charset=UTF-8");

            MimeBodyPart body = new MimeBodyPart();
            // The text goes into a multipart so that file attachments can follow it as extra
            // parts, and it is sent as HTML.
            body.setContent(o.getBody(), "text/html; charset=utf-8");
            Multipart mp = new MimeMultipart();
            mp.addBodyPart(body);

            for (IFileAttachment attachment : o.getAttachments()) {
                MimeBodyPart part = new MimeBodyPart();
                // Each attachment streams from its file through a FileDataSource and is named by
                // getFileName.
                part.setDataHandler(new DataHandler(new FileDataSource(attachment.getFile())));
                part.setFileName(attachment.getFileName());
                mp.addBodyPart(part);
            }
            message.setContent(mp);

            Transport transport = session.getTransport("smtp");
            try {
                transport.connect(config.get("mail.smtp.host"), username, password);
                transport.sendMessage(message, message.getAllRecipients());
            } finally {
                // Closes the connection even when connect or sendMessage throws.
                transport.close();
            }

        } catch (Throwable t) {
            Log.error("Erreur envoi mail", t);
            // The failure is logged here and also rethrown, so envoiMail catches it and logs it a
            // second time.
            throw new RuntimeException(t);
        }
    }

}
