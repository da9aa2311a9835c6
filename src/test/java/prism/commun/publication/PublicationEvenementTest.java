/*
 * Builds the three event documents (point circulation, event synthesis and road information
 * bulletin) and checks them by extracting the PDF text with iText. Two tests go further: one sends
 * documents through ServicePrism, checking the configured database and a local GreenMail SMTP
 * server; the other switches EnvoiMessage into deposit mode. preparer runs before each test and
 * rebuilds the logo, MailInfo and Evenement. getInfos wraps that same Evenement, so a test can
 * change it or the returned Vector without affecting any other test.
 */
package prism.commun.publication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.awt.image.BufferedImage;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import prism.commun.Commentaire;
import prism.commun.Destinataire;
import prism.commun.Evenement;
import prism.commun.Extension;
import prism.commun.InfoCirculationRoute;
import prism.commun.ListeDestinataire;
import prism.commun.MailInfo;
import prism.commun.SensRoute;
import prism.commun.Utilisateur;
import prism.services.EnvoiMessage;
import prism.services.MyConfiguration;
import prism.services.ServicePrism;

/**
 * Les trois documents d'événements envoyés par EnvoiMessage : le PDF écrit contient l'événement ; le point
 * circulation et la synthèse envoyés par la façade du serveur sont rangés en base puis reçus par mail.
 */
public class PublicationEvenementTest {

	/**
	 * JUnit gives each test a fresh directory, so the logo and PDFs from one test never reach
	 * another.
	 */
	@Rule
	public TemporaryFolder dossier = new TemporaryFolder();

	/**
	 * These three fields are set again by preparer before every test, so a test may modify them
	 * freely.
	 */
	private String logo;
	private MailInfo mailInfo;
	private Evenement evenement;

	@Before
	public void preparer() throws Exception {
		File fichierLogo = dossier.newFile("logo.png");
		ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "png", fichierLogo);
		logo = fichierLogo.getPath();
		mailInfo = new MailInfo();
		mailInfo.setNomGestionnaire("DIR Test");
		mailInfo.setAdresse("1 rue du Pont");
		mailInfo.setFax("0400000000");
		mailInfo.setMail("pc@dir.example");
		mailInfo.setSiteInternet("http://dir.example");
		mailInfo.setValiditePointCirculation("15");
		evenement = new Evenement();
		evenement.setRoute("A7");
		evenement.setPrDeb("12");
		// The start PR 12 and distance 350 are what the bulletin and synthesis print as 12+350.
		evenement.setDistancePrDeb(350);
		evenement.setPrFin("14");
		// A queue of 2500 is what the generated text renders as "Bouchon sur 2.5" (km).
		evenement.setQue(2500);
		evenement.setSur("Basculement de chaussée");
		evenement.setValeur("nature", "ACC");
		evenement.setValeur("description", "Accident matériel");
		evenement.setValeur("commune", "Valence");
		evenement.setValeur("district", "Drome");
		evenement.setValeur("departement", "26");
		evenement.setValeur("direction", "Lyon vers Marseille");
		evenement.setValeur("emplacement", "Voie de droite");
	}

	private Vector<InfoCirculationRoute> getInfos() {
		SensRoute sens = new SensRoute();
		sens.setRoute("A7");
		sens.setSensDebut("Lyon");
		sens.setSensFin("Marseille");
		InfoCirculationRoute info = new InfoCirculationRoute();
		info.setSensRoute(sens);
		// The same Evenement object is placed in both directions, so each direction shows the same
		// fields unless a test replaces one.
		info.getInfoCirculationSensPositif().add(evenement);
		info.getInfoCirculationSensNegatif().add(evenement);
		Vector<InfoCirculationRoute> infos = new Vector<InfoCirculationRoute>();
		infos.add(info);
		return infos;
	}

	private String lireTexte(String fichierPdf) throws Exception {
		PdfReader reader = new PdfReader(fichierPdf);
		StringBuilder texte = new StringBuilder();
		// Pages are numbered from 1, so the loop runs from 1 to getNumberOfPages inclusive and
		// joins each page's text with a newline.
		for (int i = 1; i <= reader.getNumberOfPages(); i++) {
			texte.append(new PdfTextExtractor(reader).getTextFromPage(i)).append('\n');
		}
		reader.close();
		return texte.toString();
	}

	@Test
	public void pointCirculation() throws Exception {
		String pdf = new File(dossier.getRoot(), "pc.pdf").getPath();
		String corps = new PointCirculation().genererPointCirculation(pdf, logo, mailInfo, new String[] { "cei@dir.example" }, getInfos());
		String texte = lireTexte(pdf);
		// "1/1" shows that the whole point circulation fits on one numbered page.
		assertTrue(texte, texte.contains("POINT CIRCULATION") && texte.contains("A7") && texte.contains("Valence") && texte.contains("1/1"));
		// The returned mail body is checked separately from the PDF, since the generator produces
		// both.
		assertTrue(corps, corps.contains("Bouchon sur 2.5") && corps.contains("Valence"));
	}

	/**
	 * ServicePrism.envoiePointCirculation (réglages de prism-conf.xml) : EnvoiMessage range le PDF dans
	 * prism.fichier_publication avec ses listes, puis l'envoie en pièce jointe par le SMTP localhost:3025.
	 */
	@Test
	public void pointCirculationEnvoyeParLeServeur() throws Exception {
		MyConfiguration conf = MyConfiguration.getInstance();
		// The logo goes under the configured logo directory, in a folder and file named after the
		// user's mse, "tstpub".
		File logoZone = new File(conf.getStringParameter("/prism/format_mail/logos/chemin"), "tstpub/tstpub.png");
		logoZone.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "png", logoZone);
		new File(conf.getStringParameter("/prism/publication/chemin")).mkdirs();
		Destinataire cei = new Destinataire();
		cei.setMail("cei@localhost");
		ListeDestinataire liste = new ListeDestinataire();
		// The list id 99701 is expected back in the link table; the query below checks it.
		liste.setId(99701);
		liste.setDestinataire(new Vector<Destinataire>());
		liste.getDestinataire().add(cei);
		Vector<ListeDestinataire> listes = new Vector<ListeDestinataire>();
		listes.add(liste);
		Extension extension = new Extension();
		extension.setValeur("listesDestinataires", listes);
		extension.setValeur("infosCirculationRoute", getInfos());
		Utilisateur utilisateur = new Utilisateur();
		utilisateur.setSna("TSTPUB");
		utilisateur.setMse("tstpub");
		// GreenMail keeps every message it receives, so the messages can be read after both sends.
		GreenMail smtp = new GreenMail(ServerSetupTest.SMTP);
		smtp.start();
		MimeMessage[] recus;
		try (Connection c = DriverManager.getConnection(conf.getStringParameter("/prism/base/driverName"),
				conf.getStringParameter("/prism/base/utilisateur"), conf.getStringParameter("/prism/base/mot_de_passe"));
				Statement st = c.createStatement()) {
			// This user row, with the same SNA and mse as utilisateur, must exist before the
			// service calls; the finally block deletes it.
			st.execute("INSERT INTO prism.utilisateur (id_utilisateur, sna, mse, nom, type, type_utilisateur) VALUES (99701, 'TSTPUB', 'tstpub', 'Publication', 0, 0)");
			try {
				assertEquals("OK", new ServicePrism().envoiePointCirculation(utilisateur, extension));
				try (ResultSet rs = st.executeQuery("SELECT f.code_type_fichier_publication, l.id_liste_destinataire_mail FROM prism.fichier_publication f"
						+ " JOIN prism.lien_fichier_publication_destinataires l USING (nom_fichier_publication) WHERE f.zoneroutiere = 'tstpub'")) {
					assertTrue(rs.next());
					// The two columns are joined with a space: file type 0 and list 99701 give "0
					// 99701".
					assertEquals("0 99701", rs.getInt(1) + " " + rs.getInt(2));
				}
				assertEquals("OK", new ServicePrism().envoieSyntheseEvenements(utilisateur, extension));
				// The messages are read here, before the finally block stops the server.
				recus = smtp.getReceivedMessages();
			} finally {
				// The SMTP server is stopped and every row created for 'tstpub' is deleted even
				// when an assertion fails, so the next run starts from the same database state.
				smtp.stop();
				st.execute("DELETE FROM prism.utilisateur WHERE id_utilisateur = 99701");
				st.execute("DELETE FROM prism.fichier_publication WHERE zoneroutiere = 'tstpub'");
				st.execute("DELETE FROM prism.lien_fichier_publication_destinataires WHERE nom_fichier_publication LIKE '%tstpub%'");
			}
		}
		// Two messages are expected: the point circulation first, then the synthesis.
		assertEquals(2, recus.length);
		assertEquals("cei@localhost", recus[0].getAllRecipients()[0].toString());
		// The test reads the PDF from body part 1 of each multipart message and reuses this one
		// file for both attachments.
		File pdf = dossier.newFile("recu.pdf");
		((javax.mail.internet.MimeBodyPart) ((MimeMultipart) recus[0].getContent()).getBodyPart(1)).saveFile(pdf);
		String texte = lireTexte(pdf.getPath());
		assertTrue(texte, texte.contains("POINT CIRCULATION") && texte.contains("Valence") && texte.contains("Bouchon sur 2.5 km"));
		((javax.mail.internet.MimeBodyPart) ((MimeMultipart) recus[1].getContent()).getBodyPart(1)).saveFile(pdf);
		texte = lireTexte(pdf.getPath());
		// The synthesis title carries its generation time as dd/MM/yyyy à HH:mm:ss, so the text is
		// matched with a pattern instead of a fixed string.
		assertTrue(texte, texte.matches("(?s).*en cours du +\\d\\d/\\d\\d/\\d{4} à \\d\\d:\\d\\d:\\d\\d\\s.*"));
	}

	/** Mode dépôt DATEX (/prism/mail/mode à 1) : un événement sans SUR est écrit dans le répertoire de dépôt */
	@Test
	public void depotDatexDUnEvenementSansSur() throws Exception {
		MyConfiguration conf = MyConfiguration.getInstance();
		// put returns the earlier value, which the finally block writes back so that later tests
		// see the original mode and directory.
		String mode = conf.getConfiguration().put("/prism/mail/mode", "1");
		String repertoire = conf.getConfiguration().put("/prism/mail/repertoire", dossier.getRoot().getPath());
		Evenement sansSur = new Evenement();
		sansSur.setDob("ACC");
		sansSur.setMse("tstpub");
		sansSur.setLnp("U");
		try {
			new EnvoiMessage().envoiEvenement(conf, sansSur);
		} finally {
			conf.getConfiguration().put("/prism/mail/mode", mode);
			conf.getConfiguration().put("/prism/mail/repertoire", repertoire);
		}
		// The filter on names starting with "prism" keeps preparer's logo.png in the same
		// directory out of the count.
		assertEquals(1, dossier.getRoot().list((d, nom) -> nom.startsWith("prism")).length);
	}

	/** Deux sens d'une route et un second district sur une autre route : chaque événement a sa ligne dans son district */
	@Test
	public void syntheseEvenements() throws Exception {
		Evenement negatif = new Evenement();
		negatif.setSur("Gravillons");
		negatif.setValeur("district", "Drome");
		negatif.setValeur("departement", "26");
		Evenement ardeche = new Evenement();
		ardeche.setSur("Verglas");
		ardeche.setValeur("district", "Ardeche");
		ardeche.setValeur("departement", "07");
		Vector<InfoCirculationRoute> infos = getInfos();
		// The negative direction gets its own event, so the first route's two directions show
		// different text (Basculement and Gravillons).
		infos.get(0).getInfoCirculationSensNegatif().set(0, negatif);
		// n86 reuses the first entry's SensRoute object and holds only one negative-direction
		// event, in district Ardeche.
		InfoCirculationRoute n86 = new InfoCirculationRoute();
		n86.setSensRoute(infos.get(0).getSensRoute());
		n86.getInfoCirculationSensNegatif().add(ardeche);
		infos.add(n86);
		String pdf = new File(dossier.getRoot(), "synthese.pdf").getPath();
		// Only the PDF is checked here; the returned body is ignored.
		new SyntheseEvenements().genererSyntheseEvenements(pdf, logo, mailInfo, new String[] { "cei@dir.example" }, infos);
		String texte = lireTexte(pdf);
		assertTrue(texte, texte.contains("DISTRICT DE Drome") && texte.contains("Accident") && texte.contains("12+350")
				&& texte.contains("Basculement"));
		assertTrue(texte, texte.contains("Basculement") && texte.contains("Gravillons") && texte.contains("DISTRICT DE Ardeche")
				&& texte.contains("Verglas"));
	}

	/** La colonne ROUTE du tableau du district porte la route de l'événement, pas son département */
	@Test
	public void syntheseEvenementsNommeLaRoute() throws Exception {
		Vector<InfoCirculationRoute> infos = getInfos();
		// Only the shared SensRoute changes to N86; the event still says A7 and département 26, so
		// N86 can only come from the SensRoute.
		infos.get(0).getSensRoute().setRoute("N86");
		String pdf = new File(dossier.getRoot(), "synthese.pdf").getPath();
		new SyntheseEvenements().genererSyntheseEvenements(pdf, logo, mailInfo, new String[] { "cei@dir.example" }, infos);
		String texte = lireTexte(pdf);
		assertTrue(texte, texte.contains("N86"));
	}

	@Test
	public void bulletinInformationRoutiere() throws Exception {
		String pdf = new File(dossier.getRoot(), "bulletin.pdf").getPath();
		Vector<Commentaire> commentaires = new Vector<Commentaire>();
		// The comment is tied to the prepared event; its text must appear both in the PDF (as
		// "place") and in the returned body.
		commentaires.add(new Commentaire("Dépanneuse sur place", "DIR", "agent", evenement));
		String corps = new BulletinInformationRoutiere().genererBulletinInformationRoutiere(pdf, logo, mailInfo, new String[] { "cei@dir.example" }, evenement, commentaires);
		String texte = lireTexte(pdf);
		assertTrue(texte, texte.contains("INFORMATION ROUTIERE") && texte.contains("Valence") && texte.contains("12+350") && texte.contains("place"));
		// "Axe : A7" in the body comes from the event's route.
		assertTrue(corps, corps.contains("Axe : A7") && corps.contains("Dépanneuse sur place"));
	}
}
