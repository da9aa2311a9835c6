/*
 * Queues outgoing mails and sends them one at a time on a single background thread, which
 * getInstance starts together with the one shared instance. sendMail raises a pending counter and
 * then puts the mail on a blocking deque. run takes mails in order, builds and sends each through
 * doSendMail using SMTP settings read from the configuration, and lowers the counter whether the
 * send worked or failed. stop checks once a second until the work is done or the wait runs out,
 * then kill interrupts the thread so that its blocking take ends the loop.
 */
package com.normetec.prismcentral.mail;

import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.IFileAttachment;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import com.normetec.prismcentralvaadin.config.IConfiguration;

import java.util.Properties;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicInteger;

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
 * Service asynchrone d'envoi de Mail du pattern singleton
 *
 */
public class SendMailServiceThread implements Runnable {

	/**
	 * The shared instance. getInstance, kill and the end of run set or clear it under the class
	 * lock, so a getInstance call after a stop builds and starts a new worker.
	 */
	private static SendMailServiceThread instance;

	/**
	 * Unbounded FIFO of mails waiting to be sent; offer never blocks, and take in run blocks while
	 * the deque is empty.
	 */
	private LinkedBlockingDeque<Mail> buffer = new LinkedBlockingDeque<Mail>();
	/**
	 * Mails accepted but not yet finished. While run is sending a mail it has already taken, this
	 * count stays above the queue size.
	 */
	private AtomicInteger nbMailsNonEnvoyes = new AtomicInteger();
	/**
	 * Worker thread that runs this instance's run method; only getInstance starts it.
	 */
	private Thread t = new Thread(this);

    /**
     * Creating the instance and starting its worker happen in one synchronized step, so concurrent
     * first callers share a single thread.
     */
    public static synchronized SendMailServiceThread getInstance(){	if ( instance == null ){ instance = new SendMailServiceThread();instance.t.start(); } return instance; }

    /**
     * Returns true when no instance exists or every queued mail has been sent, including the one
     * run() is sending.
     */
    public static boolean estTerminee(){ return instance == null || getInstance().aFiniEnvoiMail() ; }


	/**
	 * Both tests are needed because the queue empties as soon as run takes the last mail, but the
	 * counter reaches zero only after that mail's send attempt.
	 */
	public boolean aFiniEnvoiMail() { return (buffer == null || buffer.isEmpty()) && nbMailsNonEnvoyes.get() == 0; }


	private SendMailServiceThread(){}


	/**
	* Mise en file d'attente Mail message
	*/
	public void sendMail(Mail o){
		// The counter is raised before the offer, so aFiniEnvoiMail never sees an empty queue and
		// a zero count while this mail is still pending.
		nbMailsNonEnvoyes.incrementAndGet();
		buffer.offer(o);
	}


	/**
	 * attenteAvantKill is roughly a number of seconds, because the wait loop sleeps one second per
	 * turn.
	 */
	public static void stop( int attenteAvantKill ){
	    if ( instance != null ) instance.stopInstance(attenteAvantKill);
	}

	public static void stop(){
	    stop(60);
	}

	private void stopInstance( int attenteAvantKill ){
	    // Starting at 1 with a strict bound allows at most attenteAvantKill - 1 sleeps; for 60
	    // that is 59 one-second waits before kill.
	    int i = 1;
	    while ( estTerminee() == false && i < attenteAvantKill  ){
	        try {
                Thread.sleep(1000);
            } catch (Exception ex ) { Log.error("ERREUR THREAD FIN SLEEP", ex); }
	        Log.info("Attente de la fin de l'envoi des mails..." + i++);
	    }
		kill();
	}

	public static synchronized void kill(){
		// The interrupt makes a blocked or later buffer.take throw, which sets message to null in
		// run and ends its loop; mails still queued are not sent.
		instance.t.interrupt();
		instance = null;
	}

	public void run(){

		Mail message = null;

		try{
			// The first take happens outside the loop so the thread waits for a mail before
			// sending anything; any failure here ends the service without sending.
			message = buffer.take();
		}
    	catch (Throwable e) {
    		message = null;
    		Log.error("WTF ???", e);
    	}

		while (message != null){

			try {
                doSendMail(message);
                Log.debug("doSendMail OK");
            } catch (Throwable e) {
                Log.error("doSendMail KO", e);
            }
			// The count drops after every attempt, success or failure, so a failing mail counts as
			// finished and is not retried.
			nbMailsNonEnvoyes.decrementAndGet();

			try {
				message = buffer.take();

				// The logged size is what remains after taking the next mail, so it does not
				// include that mail.
				Log.info( "Mail restant à envoyer " + buffer.size());

			}
	    	catch (Throwable e) {
	    		message = null;
	    		Log.error("WTF ???", e);
	    	}
		}

        Log.debug("arrêt du service d'envoi de mail");
		synchronized (SendMailServiceThread.class) {
			// The instance is cleared only if it still points here, so a worker that ends after
			// kill and a new getInstance does not erase the newer service.
			if (instance == this) {
				instance = null;
			}
		}
	}




	/**
	 * A fresh Session and message are built for each mail from the current configuration. Any
	 * failure is logged and rethrown wrapped in a RuntimeException, which run catches.
	 */
	private void doSendMail(Mail mail){
	    try {

	        IConfiguration config = ConfigurationFactory.getInstance();

	        final String username =  config.get("mail.smtp.username") ;
	        final String password =  config.get("mail.smtp.password") ;

	        Properties props = new Properties();
	        props.put("mail.smtp.auth", config.get("mail.smtp.auth"));
	        props.put("mail.smtp.starttls.enable", config.get("mail.smtp.starttls.enable"));
	        props.put("mail.smtp.ssl.trust",  config.get("mail.smtp.ssl.trust"));

	        props.put("mail.smtp.ssl.enable",  config.get("mail.smtp.ssl") );
	        // The SSL socket factory class is set whatever the value of mail.smtp.ssl.
	        props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
	        props.put("mail.smtp.host",  config.get("mail.smtp.host"));
	        props.put("mail.smtp.port", config.get("mail.smtp.port"));

	        Session session = null;

	        // A non-empty username selects a session with an authenticator; otherwise
	        // Session.getDefaultInstance returns the JVM-wide default session.
	        if (username != null && !username.equals(""))
	            session = Session.getInstance(props, new Authenticator() {
	                protected PasswordAuthentication getPasswordAuthentication() {
	                    return new PasswordAuthentication(username, password);
	                }
	            });
	            else session = Session.getDefaultInstance(props);

	        MimeMessage message = new MimeMessage(session);

            message.setFrom(new InternetAddress( config.get("mail.smtp.from")));
            message.setSender(new InternetAddress( config.get("mail.smtp.from")));
            // InternetAddress.parse accepts a comma-separated list, so getTo may name several
            // recipients.
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse ( mail.getTo() ));

            message.setSubject( mail.getObject(), "utf-8" );
            message.setHeader("Content-Type","text/plain; charset=UTF-8");

            MimeBodyPart messageBodyPart = new MimeBodyPart();
            // The body becomes the first part of the multipart, as UTF-8 HTML.
            messageBodyPart.setContent( mail.getBody(), "text/html; charset=utf-8" );

            Multipart multipart = new MimeMultipart();
            multipart.addBodyPart(messageBodyPart);

            MimeBodyPart attachementPart;

            // Each attachment becomes its own part, read from its file and labelled with
            // getFileName.
            for ( IFileAttachment attachment : mail.getAttachments() ){
                attachementPart = new MimeBodyPart();
                attachementPart.setDataHandler(new DataHandler(new FileDataSource( attachment.getFile() )));
                attachementPart.setFileName( attachment.getFileName()  );
                multipart.addBodyPart(attachementPart);
            }

            message.setContent(multipart);

            // With a username, the code connects explicitly to the configured host and closes the
            // transport in finally even if sending fails. Without one, the static Transport.send
            // opens and closes its own connection.
            if (username != null && !username.equals("")) {
                Transport transport = session.getTransport("smtp");
                transport.connect(config.get("mail.smtp.host"), username, password);
                try {
                    transport.sendMessage(message, message.getAllRecipients());
                } finally {
                    transport.close();
                }
            } else
                Transport.send(message, message.getAllRecipients());

	    } catch (Throwable t) {
	        Log.error("Erreur envoi mail", t);
	        throw new RuntimeException( t);
	    }
	}



}
