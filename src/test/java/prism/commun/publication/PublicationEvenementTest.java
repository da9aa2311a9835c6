package prism.commun.publication;

import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import prism.commun.Commentaire;
import prism.commun.Evenement;
import prism.commun.InfoCirculationRoute;
import prism.commun.MailInfo;
import prism.commun.SensRoute;

/**
 * Les trois documents d'événements envoyés par EnvoiMessage : le PDF écrit contient l'événement.
 */
public class PublicationEvenementTest {

	@Rule
	public TemporaryFolder dossier = new TemporaryFolder();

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
		evenement.setDistancePrDeb(350);
		evenement.setPrFin("14");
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
		info.getInfoCirculationSensPositif().add(evenement);
		info.getInfoCirculationSensNegatif().add(evenement);
		Vector<InfoCirculationRoute> infos = new Vector<InfoCirculationRoute>();
		infos.add(info);
		return infos;
	}

	private String lireTexte(String fichierPdf) throws Exception {
		PdfReader reader = new PdfReader(fichierPdf);
		StringBuilder texte = new StringBuilder();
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
		assertTrue(texte, texte.contains("POINT CIRCULATION") && texte.contains("A7") && texte.contains("Valence") && texte.contains("1/1"));
		assertTrue(corps, corps.contains("Bouchon sur 2.5") && corps.contains("Valence"));
	}

	@Test
	public void syntheseEvenements() throws Exception {
		String pdf = new File(dossier.getRoot(), "synthese.pdf").getPath();
		new SyntheseEvenements().genererSyntheseEvenements(pdf, logo, mailInfo, new String[] { "cei@dir.example" }, getInfos());
		String texte = lireTexte(pdf);
		assertTrue(texte, texte.contains("DISTRICT DE Drome") && texte.contains("Accident") && texte.contains("12+350")
				&& texte.contains("Basculement"));
	}

	@Test
	public void bulletinInformationRoutiere() throws Exception {
		String pdf = new File(dossier.getRoot(), "bulletin.pdf").getPath();
		Vector<Commentaire> commentaires = new Vector<Commentaire>();
		commentaires.add(new Commentaire("Dépanneuse sur place", "DIR", "agent", evenement));
		String corps = new BulletinInformationRoutiere().genererBulletinInformationRoutiere(pdf, logo, mailInfo, new String[] { "cei@dir.example" }, evenement, commentaires);
		String texte = lireTexte(pdf);
		assertTrue(texte, texte.contains("INFORMATION ROUTIERE") && texte.contains("Valence") && texte.contains("12+350") && texte.contains("place"));
		assertTrue(corps, corps.contains("Axe : A7") && corps.contains("Dépanneuse sur place"));
	}
}
