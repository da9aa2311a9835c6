/*
 * Stand-in for i2.application.banco.messagerie.MessageSMTP (proprietary "banco" library, not on
 * Maven Central): a plain-text mail with optional attachments, sent through javax.mail by
 * posteMessage. The host may be given as "host:port"; a non-empty user turns SMTP login on.
 */
package i2.application.banco.messagerie;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class MessageSMTP
{
	private final String serveur;
	private final String utilisateur;
	private final String motDePasse;
	private String emetteur;
	private String objet = "";
	private String texte = "";
	private final List<String> destinataires = new ArrayList<String>();
	private final List<String> piecesJointes = new ArrayList<String>();

	public MessageSMTP(String serveur, String utilisateur, String motDePasse)
	{
		this.serveur = serveur;
		this.utilisateur = utilisateur;
		this.motDePasse = motDePasse;
	}

	public void setEmetteur(String emetteur)
	{
		this.emetteur = emetteur;
	}

	public void setObjet(String objet)
	{
		this.objet = objet;
	}

	public void setTexte(String texte)
	{
		this.texte = texte;
	}

	public void ajouteDestinataireTO(String destinataire)
	{
		destinataires.add(destinataire);
	}

	public void ajoutePJ(String chemin)
	{
		piecesJointes.add(chemin);
	}

	public void posteMessage() throws Exception
	{
		Properties proprietes = new Properties();
		String[] hote = serveur.split(":");
		proprietes.put("mail.smtp.host", hote[0]);
		if (hote.length > 1)
			proprietes.put("mail.smtp.port", hote[1]);
		boolean authentification = utilisateur != null && !utilisateur.isEmpty();
		proprietes.put("mail.smtp.auth", String.valueOf(authentification));
		Session session = Session.getInstance(proprietes);
		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(emetteur));
		for (String destinataire : destinataires)
			message.addRecipient(Message.RecipientType.TO, new InternetAddress(destinataire));
		message.setSubject(objet, "UTF-8");
		if (piecesJointes.isEmpty())
			message.setText(texte, "UTF-8");
		else
		{
			MimeMultipart contenu = new MimeMultipart();
			MimeBodyPart corps = new MimeBodyPart();
			corps.setText(texte, "UTF-8");
			contenu.addBodyPart(corps);
			for (String chemin : piecesJointes)
			{
				MimeBodyPart pj = new MimeBodyPart();
				pj.attachFile(new File(chemin));
				contenu.addBodyPart(pj);
			}
			message.setContent(contenu);
		}
		if (authentification)
			Transport.send(message, utilisateur, motDePasse);
		else
			Transport.send(message);
	}
}
