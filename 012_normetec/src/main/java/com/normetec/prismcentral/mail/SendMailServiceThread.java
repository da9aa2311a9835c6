/*
 * Queues mails and sends them one at a time on a single background thread owned by a lazily
 * created singleton. getInstance creates the instance and starts a worker running run(), which
 * blocks on take() and hands each Mail to doSendMail. doSendMail builds a JavaMail session from
 * configuration keys on every send. stop polls once a second until the queue is empty or the wait
 * runs out, then kill interrupts the worker and clears the static instance. The interrupt makes
 * take() throw, which ends the loop.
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
 * 
 * Envoi des mails en asynchrone
 * 
 *
 */
public class SendMailServiceThread implements Runnable {
	/**
	 * This reference is read and cleared under the class lock in getInstance, kill and the end of
	 * run.
	 */
	private static SendMailServiceThread instance;

	private LinkedBlockingDeque<Mail> buffer = new LinkedBlockingDeque<Mail>();
	private Thread worker;

	/**
	 * The method is synchronized, so concurrent first calls start only one worker. After kill, or
	 * after a worker ends, the next call starts a fresh instance with an empty queue.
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
	/**
	 * Returns true when no instance exists or when the current instance's queue is empty.
	 */
	public static boolean estTerminee() {
		if(instance != null)
			if(!getInstance().aFiniEnvoiMail())
				return false;
		
		return true;
			
	}
	
	/**
	 * Only the queue is checked, so a mail the worker has already taken and is still sending
	 * counts as finished.
	 */
	public boolean aFiniEnvoiMail() {
		if(buffer != null && !buffer.isEmpty())
			return false;
		else 
				return true;
		
	}
	

	private SendMailServiceThread() {
		// un singleton
	}

	/**
	 * The deque is unbounded, so offer queues the mail without waiting. Errors from the later send
	 * are only logged on the worker.
	 */
	public void sendMail(Mail mail) {
		buffer.offer(mail);
	}

	public static void stop(int attenteAvantKill) {
		if (instance != null) {
			instance.stopInstance(attenteAvantKill);
		}
	}
	
	public static void stop() {
		stop(60);
	}
	
	/**
	 * The counter goes up inside the log call. With the default of 60, the loop sleeps at most 59
	 * times, which is about 59 seconds, and then kills the worker whether or not the queue has
	 * drained.
	 */
	private void stopInstance(int attenteAvantKill) {

		int i=1;
		while (!estTerminee() && i< attenteAvantKill) {
			
			try {
				Thread.sleep(1000);
			} catch (Exception ex) {
				Log.error("ERREUR THREAD FIN SLEEP", ex);
			}

			Log.info("Attente de la fin de l'envoi des mails..." + i++);
		}

		kill();
	}

	/**
	 * arret pas propre
	 */
	public static synchronized void kill() {
		// A worker blocked in take() gets an InterruptedException, which run catches to set mail
		// to null and leave its loop.
		if (instance != null && instance.worker != null) {
			instance.worker.interrupt();
		}
		instance = null;
	}

	@Override
	public void run() {

		Mail mail;
		try {
			// This call blocks until the first mail is queued.
			mail = buffer.take();
		} catch (Throwable t) {
			mail = null;
			Log.error("WTF ???", t);
		}

		while (mail != null) {

			// A failed send is logged and swallowed, so one bad mail does not stop the worker.
			try {
				doSendMail(mail);
				Log.debug("doSendMail OK");
			} catch (Throwable t) {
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
		// The reference is cleared only if it still points to this instance, so an old worker
		// ending late does not drop a newer instance made by getInstance.
		synchronized (SendMailServiceThread.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	/**
	 * envoi le mail
	 * 
	 * @param mail
	 */
	private void doSendMail(Mail mail) {

		try {

			// Configuration is read on every send, so changed settings apply to the next mail.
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
			Session session = null;
			// A non-empty username selects an authenticated session. Otherwise JavaMail's shared
			// default session is used, and it keeps the properties from its first creation.
			if (username != null && !username.equals("")) {
				session = Session.getInstance(props, new Authenticator() {
					protected PasswordAuthentication getPasswordAuthentication() {
						return new PasswordAuthentication(username, password);
					}

				});
			} else {
				session = Session.getDefaultInstance(props);
			}

			MimeMessage message = new MimeMessage(session);

			message.setFrom(new InternetAddress(config.get("mail.smtp.from")));
			
			message.setSender(new InternetAddress(config.get("mail.smtp.from")));

			// InternetAddress.parse accepts a comma-separated list, so getTo may name several
			// recipients.
			message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(mail.getTo()));

			message.setSubject(mail.getObject(), "utf-8");

			message.setHeader("Content-Type", "text/plain; charset=UTF-8");

			// set text
			MimeBodyPart body = new MimeBodyPart();
			body.setContent(mail.getBody(), "text/html; charset=utf-8");

			Multipart mp = new MimeMultipart();
			mp.addBodyPart(body);

			// getFile() runs here on the worker thread, so an attachment that builds its file
			// lazily does that work during the send.
			for (IFileAttachment attachment : mail.getAttachments()) {
				// add attachment

				MimeBodyPart part = new MimeBodyPart();
				part.setDataHandler(new DataHandler(new FileDataSource(attachment.getFile())));
				part.setFileName(attachment.getFileName());

				mp.addBodyPart(part);

			}

			message.setContent(mp);

			if (username != null && !username.equals("")) {
				/*
				 * used for connect to smtp
				 */
				Transport transport = session.getTransport("smtp");
				// The transport is closed in finally even when sending fails.
				transport.connect(config.get("mail.smtp.host"), username, password);
				try {
					transport.sendMessage(message, message.getAllRecipients());
				} finally {
					transport.close();
				}
			} else {
				Transport.send(message, message.getAllRecipients());
			}


		} catch (Throwable t) {
			Log.error("Erreur envoi mail", t);
			// Wrapping the error lets run log the failure again and carry on with the next mail.
			throw new RuntimeException(t);
		}

	}

}
