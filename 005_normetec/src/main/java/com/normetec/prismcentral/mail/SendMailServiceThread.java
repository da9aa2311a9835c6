/*
 * Sends mails in the background through a single worker thread. getInstance creates the singleton
 * on first use and starts its thread, sendMail queues a Mail in an unbounded deque, and run takes
 * mails one at a time and hands each to doSendMail, which builds a JavaMail message from the
 * central configuration and sends it. stop waits a bounded time for the queue to drain, then kill
 * interrupts the worker and clears the singleton, so a later getInstance starts a fresh worker.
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

public class SendMailServiceThread implements Runnable {
	private static SendMailServiceThread instance;
	private LinkedBlockingDeque<Mail> buffer = new LinkedBlockingDeque<>();
	private Thread worker;

	/**
	 * Synchronized so that concurrent first calls create only one instance and one thread.
	 */
	public static synchronized SendMailServiceThread getInstance() {
		if (instance == null) {
			instance = new SendMailServiceThread();
			Thread t = new Thread(instance);
			instance.worker = t;
			t.start();
		}
		return instance;
	}

	public static boolean estTerminee() {
		// A mail the worker has already taken is no longer in the deque, so this can return true
		// while that last mail is still being sent.
		return instance == null || getInstance().aFiniEnvoiMail();
	}

	public boolean aFiniEnvoiMail() {
		return buffer == null || buffer.isEmpty();
	}

	private SendMailServiceThread() {
	}

	public void sendMail(Mail mail) {
		// The deque has no capacity bound, so offer always succeeds.
		buffer.offer(mail);
	}

	public static void stop(int attenteAvantKill) {
		if (instance != null) {
			instance.stopInstance(attenteAvantKill);
		}
	}

	public static void stop() {
		// This is the default wait passed to stopInstance, in seconds, since it polls once per
		// second.
		int attenteAvantKill = 60;
		stop(attenteAvantKill);
	}

	/**
	 * Polls once a second, at most attenteAvantKill - 1 times since i starts at 1 (60 gives 59 s),
	 * then drops the static reference and interrupts the worker thread.
	 */
	private void stopInstance(int attenteAvantKill) {
		int i = 1;
		while (!estTerminee() && i < attenteAvantKill) {
			try {
				Thread.sleep(1000);
			} catch (Exception ex) {
				Log.error("ERREUR THREAD FIN SLEEP", ex);
			}
			Log.info("Attente de la fin de l'envoi des mails..." + i++);
		}
		kill();
	}

	public static synchronized void kill() {
		// Interrupting makes a blocked take throw InterruptedException, which run catches, ending
		// its loop.
		if (instance != null && instance.worker != null) {
			instance.worker.interrupt();
		}
		instance = null;
	}

	@Override
	public void run() {
		Mail mail;
		try {
			// take blocks until a mail arrives; any failure while waiting ends the worker.
			mail = buffer.take();
		} catch (Throwable t) {
			mail = null;
			Log.error("WTF ???", t);
		}
		while (mail != null) {

			try {
				doSendMail(mail);
				Log.debug("doSendMail OK");
			} catch (Throwable t) {
				// A failed send is logged and the worker moves on to the next mail, so one bad
				// mail does not stop the queue.
				Log.error("doSendMail KO", t);
			}
			try {
				mail = buffer.take();
				Log.info("Mail restant à envoyer " + buffer.size());
			} catch (Throwable t) {
				mail = null;
				Log.error("WTF ???", t);
			}
		}
		Log.debug("arrêt du service d'envoi de mail");
		synchronized (SendMailServiceThread.class) {
			// kill may already have cleared or replaced the reference, so only this worker's own
			// instance is reset.
			if (instance == this) {
				instance = null;
			}
		}
	}

	private void doSendMail(final Mail mail) {
		try {
			IConfiguration config = ConfigurationFactory.getInstance();
			final String username = config.get("mail.smtp.username");
			final String password = config.get("mail.smtp.password");

			Properties props = new Properties();
			// Properties is a Hashtable and rejects null values, so each of these configuration
			// keys must be set, or the put throws and the mail fails.
			props.put("mail.smtp.auth", config.get("mail.smtp.auth"));
			props.put("mail.smtp.starttls.enable", config.get("mail.smtp.starttls.enable"));
			props.put("mail.smtp.ssl.trust", config.get("mail.smtp.ssl.trust"));
			props.put("mail.smtp.ssl.enable", config.get("mail.smtp.ssl"));
			props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
			props.put("mail.smtp.host", config.get("mail.smtp.host"));
			props.put("mail.smtp.port", config.get("mail.smtp.port"));

			Session session = null;
			if (username == null || username.equals("")) {
				// getDefaultInstance returns the JVM-wide default session, built from the
				// properties passed on its first call.
				session = Session.getDefaultInstance(props);
			} else {
				session = Session.getInstance(props, new Authenticator() {
					protected PasswordAuthentication getPasswordAuthentication() {
						return new PasswordAuthentication(username, password);
					}
				});
			}

			MimeMessage message = new MimeMessage(session);
			message.setFrom(new InternetAddress(config.get("mail.smtp.from")));
			message.setSender(new InternetAddress(config.get("mail.smtp.from")));
			message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(mail.getTo()));
			message.setSubject(mail.getObject(), "utf-8");
			message.setHeader("Content-Type", "text/plain; charset=UTF-8");

			MimeBodyPart body = new MimeBodyPart();
			body.setContent(mail.getBody(), "text/html; charset=utf-8");

			Multipart mp = new MimeMultipart();
			mp.addBodyPart(body);

			for (IFileAttachment attachment : mail.getAttachments()) {
				MimeBodyPart part = new MimeBodyPart();
				// getFile may generate the attachment here on the worker thread, as
				// FicheEvenementAttachment does on first use.
				part.setDataHandler(new DataHandler(new FileDataSource(attachment.getFile())));
				part.setFileName(attachment.getFileName());
				mp.addBodyPart(part);
			}
			message.setContent(mp);

			if (username == null || username.equals("")) {
				// Send message
				Transport.send(message, message.getAllRecipients());
			} else {
				Transport transport = session.getTransport("smtp");
				// With credentials, the transport is connected explicitly and closed in finally
				// even if sending fails.
				transport.connect(config.get("mail.smtp.host"), username, password);
				try {
					transport.sendMessage(message, message.getAllRecipients());
				} finally {
					transport.close();
				}
			}
		} catch (Throwable t) {
			Log.error("Erreur envoi mail", t);
			// The error is rethrown wrapped, so run logs it as a failed send and continues with
			// the queue.
			throw new RuntimeException(t);
		}
	}
}
