package prism.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.normetec.prismservlet.data.BusinessServiceFactory;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import prism.commun.Commentaire;
import prism.commun.Evenement;
import prism.commun.UnPoint;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * ReceptionMessage tel que prism-conf.xml le règle (serveur POP3 localhost, compte prism/prism, préfixe PRISM) :
 * les mails sont lus sur GreenMail, convertis en événements puis effacés de la boîte.
 */
public class ReceptionMessageTest {

	private GreenMail pop;

	private static void executer(String... sql) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://localhost:5432/prism", "prism", "prism");
				Statement st = c.createStatement()) {
			for (String r : sql)
				st.execute(r);
		}
	}

	private static int compter(String sql) throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://localhost:5432/prism", "prism", "prism");
				Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			rs.next();
			return rs.getInt(1);
		}
	}

	@Before
	public void demarrer() throws Exception {
		// la main courante AUTRES des événements extérieurs, tenue par un utilisateur automatique
		executer("INSERT INTO vh.district (id_district, nom_district) VALUES (99801, 'DRECMAIL')",
				"INSERT INTO prism.utilisateur (id_utilisateur, sna, mse, nom, type, type_utilisateur, id_district, code_mode_vh) "
						+ "VALUES (99801, 'RECMAIL', 'tstrec', 'Messages', 0, 0, 99801, '0')",
				"INSERT INTO prism.mcig (mcig_id, id_utilisateur, type_poste) VALUES ('AUTRES', 99801, 0)");
		// JavaMail se connecte au port POP3 standard (110) : il faut pouvoir l'ouvrir
		try (ServerSocket essai = new ServerSocket(110)) {
		} catch (IOException e) {
			assumeTrue("port 110 indisponible", false);
		}
		pop = new GreenMail(new ServerSetup(110, "localhost", ServerSetup.PROTOCOL_POP3));
		pop.start();
		pop.setUser("prism@localhost", "prism", "prism");
	}

	@After
	public void arreter() throws Exception {
		if (pop != null)
			pop.stop();
		executer("DELETE FROM prism.evenement WHERE snm = 'RECMAIL1'", "DELETE FROM prism.situation WHERE snm = 'RECMAIL1'", "DELETE FROM prism.commentaire_mcig WHERE snm = 'RECMAIL1'", "DELETE FROM prism.mcig WHERE mcig_id = 'AUTRES' AND id_utilisateur = 99801",
				"DELETE FROM prism.utilisateur WHERE id_utilisateur = 99801", "DELETE FROM vh.district WHERE id_district = 99801");
	}

	/** Un mail d'événement PRISM dans la boîte POP3 */
	private void livrerMail() throws Exception {
		MimeMessage evenement = GreenMailUtil.createTextEmail("prism@localhost", "cei@localhost", "PRISM accident",
				"Accident sur la RD1\nSNM=RECMAIL1\nERF=1\nSNA=RECMAIL\nDOB=ACC\nPHR=ACC\nINP=202601150830\nSTO=202601151830\nLOL=+/1.771000/+/45.26700\n", pop.getPop3().getServerSetup());
		pop.getManagers().getUserManager().getUser("prism").deliver(evenement);
	}

	/** Une relève de la boîte, sans la relève périodique (Timer d'une minute), qui ne doit pas continuer après l'essai */
	private static void releverUneFois() throws Exception {
		ReceptionMessage reception = new ReceptionMessage();
		Field minuteur = ReceptionMessage.class.getDeclaredField("timReceptionMessage");
		minuteur.setAccessible(true);
		((Timer) minuteur.get(reception)).stop();
		reception.lectureDesMails();
	}

	@Test
	public void lesMailsSontLusPuisEffaces() throws Exception {
		livrerMail();

		releverUneFois();

		assertEquals(1, compter("SELECT count(*) FROM prism.evenement WHERE snm = 'RECMAIL1'"));
		assertEquals(0, pop.getManagers().getImapHostManager().getInbox(pop.getManagers().getUserManager().getUser("prism")).getMessageCount());
	}

	/** Une source (MSE) plus longue que sa colonne, coupée à 50 caractères juste après une apostrophe */
	@Test
	public void uneSourceCoupeeApresUneApostropheEstEnregistree() throws Exception {
		MimeMessage evenement = GreenMailUtil.createTextEmail("prism@localhost", "cei@localhost", "PRISM accident",
				"Accident sur la RD1\nSNM=RECMAIL1\nERF=1\nSNA=RECMAIL\nMSE=Service des routes du département, agence NO de l'Isère\nDOB=ACC\nPHR=ACC\nINP=202601150830\nSTO=202601151830\nLOL=+/1.771000/+/45.26700\n",
				pop.getPop3().getServerSetup());
		pop.getManagers().getUserManager().getUser("prism").deliver(evenement);

		releverUneFois();

		assertEquals(1, compter("SELECT count(*) FROM prism.evenement WHERE snm = 'RECMAIL1' AND source = 'Service des routes du département, agence NO de l'''"));
	}

	/** Mail texte + HTML d'un client de messagerie : la partie texte est lue jusqu'à sa dernière ligne (sans fin de ligne) */
	@Test
	public void unMailEnDeuxPartiesEstLuJusquALaDerniereLigne() throws Exception {
		MimeMessage mail = new MimeMessage(GreenMailUtil.getSession(pop.getPop3().getServerSetup()));
		mail.setSubject("PRISM accident");
		MimeMultipart parties = new MimeMultipart("alternative");
		MimeBodyPart texte = new MimeBodyPart();
		texte.setText("Accident sur la RD1\nERF=1\nSNA=RECMAIL\nDOB=ACC\nPHR=ACC\nINP=202601150830\nSTO=202601151830\nLOL=+/1.771000/+/45.26700\nSNM=RECMAIL1");
		parties.addBodyPart(texte);
		MimeBodyPart html = new MimeBodyPart();
		html.setContent("<p>Accident sur la RD1</p>", "text/html");
		parties.addBodyPart(html);
		mail.setContent(parties);
		mail.saveChanges();
		pop.getManagers().getUserManager().getUser("prism").deliver(mail);

		releverUneFois();

		assertEquals(1, compter("SELECT count(*) FROM prism.evenement WHERE snm = 'RECMAIL1'"));
	}

	@Test
	public void laFacadeEnregistreUnEvenementDeLaMainCourante() throws Exception {
		Evenement e = new Evenement();
		e.setSnm("RECMAIL1");
		e.setErf("2");
		e.setSna("RECMAIL");
		e.setMcig("AUTRES");
		e.setDob("ACC");
		e.setInp("202601150830");
		e.setSto("202601151830");
		e.setDatexLol("+/1.771000/+/45.26700");
		UnPoint p = UnPoint.LOL2UTM(e.getDatexLol(), 30);
		e.setX(p.X);
		e.setY(p.Y);
		e.setCommentaire(new Commentaire("Accident sur la RD1", "tstrec", "RECMAIL"));

		assertEquals("OK", new ServicePrism().enregistreEvenement(e));
		// la nature écrite dans dob se lit aussi dans nature (EvenementsDAOJDBC)
		assertEquals(1, compter("SELECT count(*) FROM prism.evenement WHERE snm = 'RECMAIL1' AND erf = '2' AND nature = 'ACC'"));
	}

	/**
	 * L'application web PRISM lance la relève quand reception_messages_exterieurs vaut 1 : le mail devient un
	 * événement à la première relève (intervalle d'une minute). L'application redémarrée avec cet événement (nature
	 * écrite par ServiceBD dans dob, lue par EvenementsDAOJDBC dans nature) sert encore les tablettes.
	 */
	@Test
	public void lApplicationWebReleveLesMails() throws Exception {
		livrerMail();
		MyConfiguration.getInstance().getConfiguration().put(MyConfigurationData.fCLE_RECEPTION_MESSAGE, "1");
		try {
			demarrerApplicationWeb();
			for (int i = 0; i < 90 && compter("SELECT count(*) FROM prism.evenement WHERE snm = 'RECMAIL1'") == 0; i++)
				Thread.sleep(1000);
			assertEquals(1, compter("SELECT count(*) FROM prism.evenement WHERE snm = 'RECMAIL1'"));

			// nouveau démarrage : le service métier est refait (codes des événements sans code)
			Field service = BusinessServiceFactory.class.getDeclaredField("businessInstance");
			service.setAccessible(true);
			service.set(null, null);
			HttpURLConnection c = (HttpURLConnection) new URL(demarrerApplicationWeb() + "ServicePrismAndroid").openConnection();
			assertEquals(200, c.getResponseCode());
		} finally {
			MyConfiguration.getInstance().getConfiguration().put(MyConfigurationData.fCLE_RECEPTION_MESSAGE, "0");
			Field minuteur = ReceptionMessage.class.getDeclaredField("timReceptionMessage");
			minuteur.setAccessible(true);
			if (ReceptionMessage.getInstance() != null)
				SwingUtilities.invokeAndWait(() -> {
					try {
						((Timer) minuteur.get(ReceptionMessage.getInstance())).stop();
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				});
		}
	}

	/** Démarre l'application web PRISM comme ServeurWeb le fait ; rend son adresse une fois qu'elle répond */
	private static String demarrerApplicationWeb() throws Exception {
		return ServeurWebPourEssai.demarrer("001_prism/src/main/webapp", "/prism", String.valueOf(ServeurWebPourEssai.portsLibres(1)[0]));
	}
}
