/*
 * Runs a single background sender that delivers queued mails over SMTP. getInstance lazily creates
 * the singleton and starts its thread. sendMail only queues a mail; run takes mails in order and
 * sends each one with settings read from configuration at send time, and stop queues an end
 * marker. When the loop ends the singleton field is cleared, so the next getInstance starts a
 * fresh sender.
 */
package com.normetec.prismcentral.mail;

import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.IFileAttachment;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import com.normetec.prismcentralvaadin.config.IConfiguration;

import java.util.Properties;
import java.util.concurrent.LinkedBlockingDeque;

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
 * Thread de gestion de l'envoi des messages
 * 
 */
public class SendMailServiceThread implements Runnable {

	private static SendMailServiceThread instance;
	/**
	 * Created without a capacity, so its limit is Integer.MAX_VALUE and offer does not block
	 * callers.
	 */
	private LinkedBlockingDeque<Mail> buffer = new LinkedBlockingDeque<Mail>();
	/** Queued by stop(): the worker ends when it takes it, after the mails queued before it. */
	private static final Mail FIN = new Mail(null, null, null);

	public static synchronized SendMailServiceThread getInstance() {
		if (instance == null) {
			instance = new SendMailServiceThread();
			Thread t = new Thread(instance);
			t.start();
		}
		return instance;
	}

	private SendMailServiceThread() {
	}

	public void sendMail(Mail o) {
		buffer.offer(o);
	}

	public void stop() {
		buffer.add(FIN);
	}

	@Override
	public void run() {
		Mail o;
		try {
			// take blocks until a mail is queued, so the thread waits idle while the queue is
			// empty.
			o = buffer.take();
		} catch (Throwable t) {
			o = null;
			Log.error("WTF ???", t);
		}
		// Mails go out one at a time in queue order. A failed send is logged and the loop
		// continues; it stops when it takes FIN or when take() fails and sets o to null.
		while (null != o && FIN != o) {
			try {
				doSendMail(o);
				Log.debug("doSendMail OK");
			} catch (Throwable t) {
				Log.error("doSendMail KO", t);
			}
			try {
				o = buffer.take();
			} catch (Throwable t) {
				o = null;
				Log.error("WTF ???", t);
			}
		}

		Log.debug("arrêt du service d'envoi de mail");
		instance = null;
	}

	private void doSendMail(Mail o) {
		try {
			// Settings are read again for each mail rather than kept by the thread.
			IConfiguration config = ConfigurationFactory.getInstance();
			final String username = config.get("mail.smtp.username");
			final String password = config.get("mail.smtp.password");

			Properties props = new Properties();
			props.put("mail.smtp.auth", config.get("mail.smtp.auth"));
			props.put("mail.smtp.starttls.enable", config.get("mail.smtp.starttls.enable"));
			// The SMTP host is also listed in mail.smtp.ssl.trust, so JavaMail accepts that host's
			// certificate when STARTTLS is used.
			props.put("mail.smtp.ssl.trust", config.get("mail.smtp.host"));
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
			// InternetAddress.parse accepts a comma-separated list, so one Mail may carry several
			// recipients.
			message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(o.getTo()));
			message.setSubject(o.getObject());

			MimeBodyPart body = new MimeBodyPart();
			body.setText(o.getBody());

			Multipart mp = new MimeMultipart();
			mp.addBodyPart(body);

			// getFile is called here, on the sender thread, so lazily generated attachments are
			// produced while the mail is being sent.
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
				transport.close();
			}
		} catch (Throwable t) {
			// The error is logged here and rethrown wrapped, so run logs it a second time and then
			// moves on to the next mail.
			Log.error("Erreur envoi mail", t);
			throw new RuntimeException(t);
		}
	}
}
