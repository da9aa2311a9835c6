package prism.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.mail.internet.MimeMessage;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetupTest;

import gls.outils.FenetresEssai;
import prism.commun.PositionGPS;
import prism.commun.Utilisateur;
import prism.services.fauchage.MetierFauchage;


/**
 * Outils du serveur lancés par leur main(), sur la base de prism-conf.xml : désactivation des tronçons VH
 * échus, véhicules en difficulté (mail SMTP), liste des photos des événements, carte de fauchage ; et
 * l'inactivation différée des positions du serveur.
 */
public class OutilsServicesTest {

	/** SMTP de prism-conf.xml : localhost:3025. */
	@Rule
	public TemporaryFolder dossier = new TemporaryFolder();

	@Rule
	public GreenMailRule smtp = new GreenMailRule(ServerSetupTest.SMTP);

	private Connection connexion;
	private final String cle = "essai-" + UUID.randomUUID().toString().substring(0, 8);
	private final List<String> nettoyage = new ArrayList<>();

	@Before
	public void ouvrir() throws Exception {
		MyConfiguration conf = MyConfiguration.getInstance();
		connexion = DriverManager.getConnection(conf.getStringParameter("/prism/base/driverName"),
				conf.getStringParameter("/prism/base/utilisateur"), conf.getStringParameter("/prism/base/mot_de_passe"));
	}

	@After
	public void fermer() throws Exception {
		for (String sql : nettoyage)
			if (sql.contains("?"))
				executer(sql, cle);
			else
				executer(sql);
		connexion.close();
	}

	private int executer(String sql, Object... valeurs) throws Exception {
		try (PreparedStatement st = connexion.prepareStatement(sql)) {
			for (int i = 0; i < valeurs.length; i++)
				st.setObject(i + 1, valeurs[i]);
			return st.executeUpdate();
		}
	}

	private Object lire(String sql, Object... valeurs) throws Exception {
		try (PreparedStatement st = connexion.prepareStatement(sql)) {
			for (int i = 0; i < valeurs.length; i++)
				st.setObject(i + 1, valeurs[i]);
			try (ResultSet rs = st.executeQuery()) {
				return rs.next() ? rs.getObject(1) : null;
			}
		}
	}

	/** ServiceVerificationTronconVH : un tronçon VH actif (état 2) dont la date de fin est passée passe à 0. */
	@Test
	public void verificationTronconVH() throws Exception {
		nettoyage.add("delete from vh.evenement_vh where id = ?");
		executer("insert into vh.evenement_vh(id, etat, date, date_fin) values (?, 2, now() - interval '2 day', now() - interval '1 day')", cle);
		ServiceVerificationTronconVH.main(new String[0]);
		assertEquals(0, lire("select etat from vh.evenement_vh where id = ?", cle));
	}

	/**
	 * ServiceVerificationVehiculeDifficulte : la dernière position d'un véhicule en service date de plus d'une
	 * heure ; la liste « message_alerte » de sa zone reçoit le mail et la main courante passe en difficulté.
	 */
	@Test
	public void verificationVehiculeDifficulte() throws Exception {
		nettoyage.add("delete from prism.lien_destinataire where id_liste_destinataire_mail in (select id_liste_destinataire_mail from prism.liste_destinataire_mail where zone_routiere = ?)");
		nettoyage.add("delete from prism.destinataire_mail where mse = ?");
		nettoyage.add("delete from prism.liste_diffusion where zone_routiere = ?");
		nettoyage.add("delete from prism.liste_destinataire_mail where zone_routiere = ?");
		nettoyage.add("delete from prism.localisation where mcig_id = ?");
		nettoyage.add("delete from prism.patrouille where mcig_id = ?");
		nettoyage.add("delete from prism.circuit where zone_routiere = ?");
		nettoyage.add("delete from prism.mcig where mcig_id = ?");
		nettoyage.add("delete from prism.utilisateur where mse = ?");
		nettoyage.add("delete from prism.zoneroutiere where mse = ?");
		executer("insert into prism.zoneroutiere(mse) values (?)", cle);
		executer("insert into prism.utilisateur(mse, nom, sna) values (?, 'Agent', 'agent')", cle);
		Object utilisateur = lire("select id_utilisateur from prism.utilisateur where mse = ?", cle);
		executer("insert into prism.mcig(mcig_id, id_utilisateur, etat_mcig, arret, difficulte, date_heure_deb) values (?, ?, 1, 0, 0, now())", cle, utilisateur);
		executer("insert into prism.circuit(nom, zone_routiere) values ('Circuit nord', ?)", cle);
		Object circuit = lire("select id from prism.circuit where zone_routiere = ?", cle);
		executer("insert into prism.patrouille(id, mcig_id, id_circuit, code_vehicule, equipier, debut) values (?, ?, ?, 'V12', 'Equipier', now())", cle, cle, circuit);
		executer("insert into prism.localisation(id, mcig_id, id_patrouille, etat_loc, type, date_heure_loc, coordonnees) values (?, ?, ?, 1, 0, now() - interval '2 hour', ST_SetSRID(ST_MakePoint(400000, 5000000), 32630))", cle, cle, cle);
		executer("insert into prism.liste_destinataire_mail(nom_liste_destinataire_mail, zone_routiere) values ('Alertes', ?)", cle);
		Object liste = lire("select id_liste_destinataire_mail from prism.liste_destinataire_mail where zone_routiere = ?", cle);
		executer("insert into prism.liste_diffusion(champ, id_liste_destinataire, zone_routiere) values ('message_alerte', ?, ?)", liste, cle);
		executer("insert into prism.destinataire_mail(mail, nom_destinataire_mail, mse) values ('chef@localhost', 'Chef', ?)", cle);
		Object destinataire = lire("select id_destinataire from prism.destinataire_mail where mse = ?", cle);
		executer("insert into prism.lien_destinataire(id_destinataire, id_liste_destinataire_mail) values (?, ?)", destinataire, liste);

		ServiceVerificationVehiculeDifficulte.main(new String[0]);

		assertEquals(1, ((Number) lire("select difficulte from prism.mcig where mcig_id = ?", cle)).intValue());
		MimeMessage[] recus = smtp.getReceivedMessages();
		assertEquals(1, recus.length);
		assertEquals("chef@localhost", recus[0].getAllRecipients()[0].toString());
		String corps = String.valueOf(recus[0].getContent());
		assertTrue(corps, corps.contains("plus de 60 minutes") && corps.contains("Code véhicule : V12"));
	}

	/** ServiceVerificationVehiculeDifficulte : une main courante dont l'identifiant, donné par la tablette, porte une apostrophe passe en difficulté. */
	@Test
	public void verificationVehiculeDifficulteMainCouranteAvecApostrophe() throws Exception {
		nettoyage.add("delete from prism.localisation where id = ?");
		nettoyage.add("delete from prism.mcig where mcig_id = 'MC l''Isère ' || ?");
		nettoyage.add("delete from prism.utilisateur where mse = ?");
		nettoyage.add("delete from prism.zoneroutiere where mse = ?");
		String mcig = "MC l'Isère " + cle;
		executer("insert into prism.zoneroutiere(mse) values (?)", cle);
		executer("insert into prism.utilisateur(mse, nom, sna) values (?, 'Agent', 'agent')", cle);
		Object utilisateur = lire("select id_utilisateur from prism.utilisateur where mse = ?", cle);
		executer("insert into prism.mcig(mcig_id, id_utilisateur, etat_mcig, arret, difficulte, date_heure_deb) values (?, ?, 1, 0, 0, now())", mcig, utilisateur);
		executer("insert into prism.localisation(id, mcig_id, etat_loc, type, date_heure_loc, coordonnees) values (?, ?, 1, 0, now() - interval '2 hour', ST_SetSRID(ST_MakePoint(400000, 5000000), 32630))", cle, mcig);

		ServiceVerificationVehiculeDifficulte.main(new String[0]);

		assertEquals(1, ((Number) lire("select difficulte from prism.mcig where mcig_id = ?", mcig)).intValue());
	}

	/** UpdatePhotos : les noms des fichiers de cheminImages/snm/erf remplissent evenement.photos. */
	@Test
	public void updatePhotos() throws Exception {
		nettoyage.add("delete from prism.evenement where snm = ?");
		File photos = new File(MyConfiguration.getInstance().getStringParameter("/prism/evenement/cheminImages"), cle + "/erf1");
		photos.mkdirs();
		Files.write(new File(photos, "p1.jpg").toPath(), new byte[] { 1 });
		executer("insert into prism.evenement(snm, erf) values (?, 'erf1')", cle);
		try {
			UpdatePhotos.main(new String[0]);
		} finally {
			new File(photos, "p1.jpg").delete();
			photos.delete();
			photos.getParentFile().delete();
		}
		java.sql.Array tableau = (java.sql.Array) lire("select photos from prism.evenement where snm = ?", cle);
		assertArrayEquals(new Object[] { "p1.jpg" }, (Object[]) tableau.getArray());
	}

	/**
	 * MetierFauchage : la carte de fauchage de l'année est refaite à partir des passages de fauchage (VH « FA »)
	 * de la zone, localisés aux PR sur la carte symelin cd01 (cartoservice.type=symelin ; D999 : PR 1, 2 et 3 tous
	 * les 1000 m). Des passages du même jour qui se recouvrent donnent des morceaux sans trou ni recouvrement (le
	 * tronçon remplacé est supprimé par son id_troncon), et un second lancement, avec un passage de plus, refait la
	 * carte.
	 */
	@Test
	public void metierFauchage() throws Exception {
		nettoyage.add("delete from vh.evenement_vh where id like ? || '%'");
		nettoyage.add("delete from fauchage.carte_fauchage where axe = 'D999'");
		// passage du jour donné de l'année (1 = 2 janvier)
		String passage = "insert into vh.evenement_vh(id, date, date_fin, cch, axe, prdebut, abscisseprdebut, prfin, abscisseprfin, longueur, sens, etat, zone_routiere, coordonnees) "
				+ "select ?, j, j, 'FA', 'D999', ?, ?, ?, ?, ?, 0, 1, ?, ST_GeomFromText(?, 32630) from (select date_trunc('year', now()) + ? * interval '1 day' as j) d";
		String zone = MyConfiguration.getInstance().getStringParameter("/prism/zone_routiere/nom");
		executer(passage, cle, 2, 500, 1, 200, 1300, zone, "LINESTRING(659140 4984896,657840 4984896)", 1);
		executer(passage, cle + "b", 1, 800, 1, 400, 400, zone, "LINESTRING(658440 4984896,658040 4984896)", 1);
		executer(passage, cle + "c", 3, 0, 2, 300, 700, zone, "LINESTRING(659640 4984896,658940 4984896)", 1);
		// la carte : <parametres>/cd01/carto (faite par ImportMidMif de /carto/cd01/midmif)
		File parametres = dossier.newFolder("parametres");
		File carto = new File(parametres, "cd01/carto");
		carto.mkdirs();
		new File(parametres, "cd01/config").mkdirs();
		for (String f : new String[] { "cd01.prj", "mainroad.don", "mainroad.ctr" })
			Files.copy(getClass().getResourceAsStream("/carto/cd01/carto/" + f), new File(carto, f).toPath());
		File reglages = dossier.newFolder("reglages");
		try (java.io.FileOutputStream sortie = new java.io.FileOutputStream(new File(reglages, "prismcentral.properties"))) {
			Files.copy(new File(getClass().getResource("/prismcentral.properties").toURI()).toPath(), sortie);
			String icones = new File("005_normetec/src/main/resources/icones").getAbsolutePath();
			sortie.write(("\ncartoservice.type=symelin\nsymelin.chemin=" + parametres.getPath() + "/\nsymelin.nom_carto=cd01\n"
					+ "iconevt.hd=" + icones + "/evenements\niconvehicule.dir=" + icones + "/vehicules\niconcomboitem.dir=" + icones + "/combo\n").getBytes());
		}

		assertEquals(0, FenetresEssai.lancerMain(dossier.getRoot(), reglages, 120, MetierFauchage.class.getName()));
		executer(passage, cle + "d", 2, 800, 2, 0, 800, zone, "LINESTRING(659440 4984896,658640 4984896)", 1);
		assertEquals(0, FenetresEssai.lancerMain(dossier.getRoot(), reglages, 120, MetierFauchage.class.getName()));

		assertEquals("[3+0 2+800 x1 sens 0, 2+800 2+500 x2 sens 0, 2+500 2+300 x3 sens 0, 2+300 2+0 x2 sens 0, "
				+ "2+0 1+800 x1 sens 0, 1+800 1+400 x2 sens 0, 1+400 1+200 x1 sens 0]", carte("is null"));

		// le lendemain, 3+0→1+200 (qui part du début d'un tronçon) : chaque bout une fois de plus, ceux d'avant en historique
		executer(passage, cle + "e", 3, 0, 1, 200, 1800, zone, "LINESTRING(659640 4984896,657840 4984896)", 2);
		assertEquals(0, FenetresEssai.lancerMain(dossier.getRoot(), reglages, 120, MetierFauchage.class.getName()));
		assertEquals("[3+0 2+800 x2 sens 0, 2+800 2+500 x3 sens 0, 2+500 2+300 x4 sens 0, 2+300 2+0 x3 sens 0, "
				+ "2+0 1+800 x2 sens 0, 1+800 1+400 x3 sens 0, 1+400 1+200 x2 sens 0]", carte("is null"));

		// deux jours de suite sur les mêmes bornes : un tronçon x2, celui de la veille en historique
		executer("delete from vh.evenement_vh where id like ? || '%'", cle);
		executer(passage, cle + "f", 2, 500, 2, 0, 500, zone, "LINESTRING(659140 4984896,658640 4984896)", 1);
		executer(passage, cle + "g", 2, 500, 2, 0, 500, zone, "LINESTRING(659140 4984896,658640 4984896)", 2);
		assertEquals(0, FenetresEssai.lancerMain(dossier.getRoot(), reglages, 120, MetierFauchage.class.getName()));
		assertEquals("[2+500 2+0 x2 sens 0]", carte("is null"));
		assertEquals("[2+500 2+0 x1 sens 0]", carte("is not null"));
	}

	/**
	 * Inactivation des positions (ServicePrism.envoiePosition puis GestionPositionFactory, délai de la table
	 * configuration) : une nouvelle position de la main courante arrive pendant que l'inactivation de la précédente
	 * attend synchroTache ; la nouvelle position est à son tour inactivée.
	 */
	@Test
	public void positionArriveePendantLInactivationDeLaPrecedente() throws Exception {
		nettoyage.add("delete from prism.localisation where mcig_id = ?");
		nettoyage.add("delete from prism.configuration where zone_routiere = ?");
		executer("insert into prism.configuration(champ, valeur, zone_routiere) values ('delaiInactivationPosition', '0', ?)", cle);
		PositionGPS ancienne = new PositionGPS();
		ancienne.setMcig(cle);
		PositionGPS nouvelle = new PositionGPS();
		nouvelle.setMcig(cle);
		Thread[] edt = new Thread[1];
		SwingUtilities.invokeAndWait(() -> edt[0] = Thread.currentThread());
		synchronized (ServicePrism.synchroTache) {
			GestionPositionFactory.instanceOf().lancerInactivation(ancienne);
			for (int i = 0; i < 500 && edt[0].getState() != Thread.State.BLOCKED; i++)
				Thread.sleep(10);
			// la nouvelle position, écrite une fois l'inactivation de l'ancienne passée
			SwingUtilities.invokeLater(() -> {
				try {
					executer("insert into prism.localisation(id, mcig_id, etat_loc) values (?, ?, 1)", cle, cle);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
			GestionPositionFactory.instanceOf().lancerInactivation(nouvelle);
		}
		for (int i = 0; i < 50 && !Integer.valueOf(0).equals(lire("select etat_loc from prism.localisation where mcig_id = ?", cle)); i++)
			Thread.sleep(100);
		assertEquals(0, lire("select etat_loc from prism.localisation where mcig_id = ?", cle));
	}

	/** Façade ServicePrism : le journal d'un agent sans main courante active est nul. */
	@Test
	public void journalSansMainCouranteActive() throws Exception {
		nettoyage.add("delete from prism.utilisateur where mse = ?");
		executer("insert into prism.utilisateur(mse, nom, sna) values (?, 'Agent', 'agent')", cle);
		Utilisateur agent = new Utilisateur();
		agent.setSna("agent");
		agent.setMse(cle);
		assertNull(new ServicePrism().journalMcigActive(agent));
	}

	/** Les tronçons D999 de l'année, en cours ("is null") ou en historique ("is not null") */
	private String carte(String derniereDate) throws Exception {
		List<String> troncons = new ArrayList<>();
		try (PreparedStatement st = connexion.prepareStatement("select pr_debut, abs_pr_deb, pr_fin, abs_pr_fin, nb_passage, sens from fauchage.carte_fauchage "
				+ "where axe = 'D999' and annee = extract(year from now()) and derniere_date_passage " + derniereDate + " order by pr_debut desc, abs_pr_deb desc");
				ResultSet rs = st.executeQuery()) {
			while (rs.next()) {
				troncons.add(rs.getInt(1) + "+" + rs.getInt(2) + " " + rs.getInt(3) + "+" + rs.getInt(4) + " x" + rs.getInt(5) + " sens " + rs.getInt(6));
			}
		}
		return troncons.toString();
	}
}
