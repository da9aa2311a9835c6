/*
 * Starts the PRISM web application once for the whole class through ServeurWebPourEssai, on a free
 * HTTP port and a free AJP port, after writing test rows into the database and installing a test
 * configuration that uses the symelin carto service. Each test then talks to it as a tablet would:
 * either a plain GET with type=..., or a multipart POST whose data part is a zip holding a
 * serialized request under the entry "fichier", answered in the same form. Tests that send envois
 * poll the database with attendre, because the server stores them asynchronously. Each test
 * deletes its own rows in finally, and nettoyer removes the class rows and restores the
 * configuration.
 */
package prism.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.DonneesSynchro;
import com.normetec.prismandroid.model.MainCourante;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.echanges.AlerteReponse;
import com.normetec.prismandroid.model.echanges.AlerteRequete;
import com.normetec.prismandroid.model.echanges.AuthentificationReponse;
import com.normetec.prismandroid.model.echanges.AuthentificationRequete;
import com.normetec.prismandroid.model.echanges.ChangeMdpReponse;
import com.normetec.prismandroid.model.echanges.ChangeMdpRequete;
import com.normetec.prismandroid.model.echanges.DocumentEvenementReponse;
import com.normetec.prismandroid.model.echanges.DocumentEvenementRequete;
import com.normetec.prismandroid.model.echanges.EnregBulletinReponse;
import com.normetec.prismandroid.model.echanges.EnregBulletinRequete;
import com.normetec.prismandroid.model.echanges.GetBulletinReponse;
import com.normetec.prismandroid.model.echanges.GetBulletinRequete;
import com.normetec.prismandroid.model.echanges.InitReponse;
import com.normetec.prismandroid.model.echanges.InitRequete;
import com.normetec.prismandroid.model.echanges.MainCouranteReponse;
import com.normetec.prismandroid.model.echanges.MainCouranteRequete;
import com.normetec.prismandroid.model.echanges.PreInitReponse;
import com.normetec.prismandroid.model.echanges.PreInitRequete;
import com.normetec.prismandroid.model.echanges.RapportVisiteReponse;
import com.normetec.prismandroid.model.echanges.RapportVisiteRequete;
import com.normetec.prismandroid.model.echanges.TelechargementBarreauRequete;
import com.normetec.prismandroid.model.echanges.TelechargementEvenementRequete;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.ValeurNature;
import com.normetec.prismcentral.ConfigurationPourEssai;
import com.normetec.prismcentral.beans.BarreauVH;
import com.normetec.prismcentral.beans.BulletinVH;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import com.normetec.prismcentralvaadin.config.IConfiguration;
import com.normetec.prismservlet.data.BusinessServiceFactory;

/**
 * L'application web du serveur PRISM demarree comme ServeurWeb le fait, interrogee en HTTP comme par les
 * tablettes : GET type=..., POST multipart type + data (zip dont l'entree "fichier" tient la requete serialisee).
 */
public class ServeurWebPrismTest
{
	/**
	 * Base address of the started application, ending with "/". Servlet names and query strings
	 * are appended to it.
	 */
	static String url;
	/** port AJP du frontal */
	static int portAjp;
	/** zone routiere des services (prismcentral.properties) et du serveur (prism-conf.xml) */
	static String zone, zoneServeur;

	/**
	 * The order matters here. The configuration is installed and the carto service reset before
	 * anything reads them, and zone is read before effacerDonnees uses it. Leftovers are deleted
	 * before inserting, and the referential is reloaded after the vehicle rows, all before the
	 * server starts.
	 */
	@BeforeClass
	public static void demarrer() throws Exception
	{
		// carte des essais (route D999, PR 1 et 2) pour le service carto "symelin" ; le service carto est refait
		java.util.Properties reglages = ConfigurationPourEssai.reglages();
		reglages.setProperty("cartoservice.type", "symelin");
		reglages.setProperty("symelin.chemin", "src/test/resources/carto/");
		reglages.setProperty("symelin.nom_carto", "cd00");
		reglages.setProperty("surveillance.active", "1");
		// The same directory that bulletinVH searches for the generated PDF.
		reglages.setProperty("vh.bulletin.chemin-ctcg", "/tmp/prism-test/bulletins/");
		ConfigurationPourEssai.installer(reglages);
		refaireServiceCarto();
		// configuration metier de la zone des tests (versions minimales des tablettes)
		zone = ConfigurationFactory.getInstance().get("zoneroutiere");
		// Runs before the inserts so that rows left by an interrupted run do not clash with them;
		// it needs zone, which is set just above.
		effacerDonnees();
		// These two values come back joined with "$" in versionMinimale, and under
		// minVersionEmbarque in preInitEtInit.
		sql("INSERT INTO prism.configuration (champ, valeur, zone_routiere) VALUES ('minVersionEmbarque', '1.2.3', ?), ('minVersionEmbarqueInitialisation', '1.2.0', ?)",
				zone, zone);
		// une nature avec ses deux champs obligatoires (les lignes marquees 'tstweb' sont retirees a la fin)
		for (String champ : new String[] { "description", "localisation" })
		{
			// The NOT EXISTS guards keep any existing component. Only rows created here carry
			// 'tstweb' in defaut or libelle, which is what effacerDonnees deletes by, so
			// components already in the base survive cleanup.
			sql("INSERT INTO prism.composant (nom, libelle, definition, type, defaut) SELECT ?, ?, '', 'systeme', 'tstweb' WHERE NOT EXISTS (SELECT 1 FROM prism.composant WHERE nom = ?)",
					champ, champ, champ);
			sql("INSERT INTO prism.composants_commun (nom_composant, indice, zone_routiere, code_module_metier, libelle) SELECT ?, 1, ?, -1, 'tstweb' WHERE NOT EXISTS (SELECT 1 FROM prism.composants_commun WHERE nom_composant = ? AND zone_routiere = ?)",
					champ, zone, champ, zone);
		}
		// Nature 'tstweb' is the one zipSynchro copies from getNatures(), and the one the
		// automatic publication rule below names.
		sql("INSERT INTO prism.nature_perso (code, libelle, code_categorie, code_module_metier, duree, indice, active, zone_routiere) VALUES ('tstweb', 'Essai', 'accident', 1, 0, 99, true, ?)",
				zone);
		sql("INSERT INTO prism.description_nature_perso (code, libelle, indice, nature, zone_routiere) VALUES ('tstweb1', 'Essai', 1, 'tstweb', ?)", zone);
		// un module metier et ses parametres (MapDescription) envoyes aux tablettes
		sql("INSERT INTO prism.module_metier (code, nom, libelle, parametres) VALUES (990701, 'tstweb', 'Essai', 'frequence=2:rayon=50')");
		// Module 990701 must reach pre_init with its parametres parsed, so that preInitEtInit
		// finds rayon "50" from the 'frequence=2:rayon=50' string inserted just above.
		sql("INSERT INTO prism.module_metier_perso (code, indice, libelle, module_herite, zone_routiere) VALUES (990701, 99, 'Essai', 0, ?)", zone);
		// le module 1 (viabilite hivernale) des prises de service des essais
		sql("INSERT INTO prism.module_metier (code, nom, libelle) SELECT 1, 'vh', 'Essai VH' WHERE NOT EXISTS (SELECT 1 FROM prism.module_metier WHERE code = 1)");
		// Module code 1 is reused when it already exists; effacerDonnees removes only rows
		// labelled 'Essai VH'. envoiSynchro expects this label in the start-of-activity comment.
		sql("INSERT INTO prism.module_metier_perso (code, indice, libelle, module_herite, zone_routiere) VALUES (1, 98, 'Essai VH', 0, ?)", zone);
		// publication automatique des evenements de la nature d'essai : ligne 1 le libelle de la nature, ligne 2 la
		// description reformulee
		sql("INSERT INTO prism.configuration (champ, valeur, zone_routiere) VALUES ('naturesPublicationAutoBackOffice', 'tstweb', ?)", zone);
		// Reformulation rows are keyed by the zone in their mse column. The value 'Essai publié'
		// is the second publication line asserted in envoiSynchro.
		sql("INSERT INTO prism.reformulation_description (description, mse, type1, type2, valeur2) VALUES ('tstweb1', ?, '1', '4', 'description')", zone);
		sql("INSERT INTO prism.reformulation_champ (mse, nom, valeurs) VALUES (?, 'description', '{\"Essai publié\"}')", zone);
		// The server zone may differ from the services zone, so users and vehicles are created in
		// both to be found from either side.
		zoneServeur = MyConfiguration.getInstance().getStringParameter("/prism/zone_routiere/nom");
		// le vehicule des prises de service des essais, dans la zone des services (referentiel des vehicules) et dans celle du serveur
		Object marque = valeur("INSERT INTO prism.marque_vehicule (code_type_vehicule, nom) VALUES (1, 'tstweb') RETURNING id");
		// The TreeSet drops the duplicate when both zones are equal, so the vehicle row is
		// inserted once instead of twice under the same code.
		for (String z : new java.util.TreeSet<>(Arrays.asList(zone, zoneServeur)))
			sql("INSERT INTO prism.vehicule (code, zone_routiere, archive, id_marque_vehicule) VALUES ('VTST', ?, false, ?)", z, marque);
		// Reloads the business referential after the inserts, so the nature, modules and vehicle
		// created above are known before any request arrives.
		BusinessServiceFactory.getBusinessService().initialiserReferentiel();
		// These directories must exist before the servlets write into them;
		// envoiFichierChargeParLeBatch checks files under dir.tmp.androidfiles.
		new java.io.File(ConfigurationFactory.getInstance().get("dir.tmp")).mkdirs();
		new java.io.File(ConfigurationFactory.getInstance().get("dir.tmp.androidfiles")).mkdirs();
		// portsLibres closes its probe sockets before returning. The first port serves HTTP and
		// the second AJP, which sso connects to directly.
		int[] ports = ServeurWebPourEssai.portsLibres(2);
		portAjp = ports[1];
		url = ServeurWebPourEssai.demarrer("001_prism/src/main/webapp", "/prism", String.valueOf(ports[0]), String.valueOf(portAjp));
	}

	/** Le service carto sera refait (BusinessServiceFactory) avec la configuration en place */
	static void refaireServiceCarto() throws Exception
	{
		// Clearing the static cartoInstance makes BusinessServiceFactory build the carto service
		// again on next use, with whatever configuration is installed at that moment.
		java.lang.reflect.Field f = BusinessServiceFactory.class.getDeclaredField("cartoInstance");
		f.setAccessible(true);
		f.set(null, null);
	}

	/**
	 * The reverse of demarrer. Rows are deleted first, while zone still names the test zone, then
	 * the configuration is restored, then the carto service is reset so that it does not keep the
	 * symelin settings.
	 */
	@AfterClass
	public static void nettoyer() throws Exception
	{
		effacerDonnees();
		ConfigurationPourEssai.restaurer();
		refaireServiceCarto();
	}

	/** Donnees d'essai de la classe */
	static void effacerDonnees() throws Exception
	{
		// Each delete is narrowed to test values, such as 'tstweb', code 990701 or the two
		// inserted versions, so that other rows of the zone are not touched.
		sql("DELETE FROM prism.configuration WHERE champ LIKE 'minVersionEmbarque%' AND valeur IN ('1.2.3', '1.2.0') AND zone_routiere = ?", zone);
		sql("DELETE FROM prism.nature_perso WHERE code = 'tstweb' AND zone_routiere = ?", zone);
		sql("DELETE FROM prism.description_nature_perso WHERE nature = 'tstweb' AND zone_routiere = ?", zone);
		sql("DELETE FROM prism.composants_commun WHERE libelle = 'tstweb' AND zone_routiere = ?", zone);
		sql("DELETE FROM prism.composant WHERE defaut = 'tstweb'");
		sql("DELETE FROM prism.module_metier WHERE code = 990701");
		sql("DELETE FROM prism.module_metier_perso WHERE code = 990701 AND zone_routiere = ?", zone);
		// Code 1 rows are removed only when labelled 'Essai VH', that is, when demarrer created
		// them.
		sql("DELETE FROM prism.module_metier WHERE code = 1 AND libelle = 'Essai VH'");
		sql("DELETE FROM prism.module_metier_perso WHERE code = 1 AND libelle = 'Essai VH' AND zone_routiere = ?", zone);
		sql("DELETE FROM prism.configuration WHERE champ = 'naturesPublicationAutoBackOffice' AND valeur = 'tstweb' AND zone_routiere = ?", zone);
		sql("DELETE FROM prism.reformulation_description WHERE description = 'tstweb1' AND mse = ?", zone);
		sql("DELETE FROM prism.reformulation_champ WHERE nom = 'description' AND mse = ?", zone);
		// Vehicles are deleted before their make and selected by make name, which covers both
		// zones at once.
		sql("DELETE FROM prism.vehicule WHERE id_marque_vehicule IN (SELECT id FROM prism.marque_vehicule WHERE nom = 'tstweb')");
		sql("DELETE FROM prism.marque_vehicule WHERE nom = 'tstweb'");
	}

	/**
	 * getInputStream throws an IOException for HTTP error statuses, so a failing servlet shows up
	 * as an exception in the test rather than as an error body.
	 */
	static byte[] lire(HttpURLConnection c) throws Exception
	{
		try (InputStream in = c.getInputStream())
		{
			return in.readAllBytes();
		}
	}

	/**
	 * Appends requete, for example "ServicePrismAndroid?type=min_version", to url and decodes the
	 * whole body as UTF-8.
	 */
	static String get(String requete) throws Exception
	{
		return new String(lire((HttpURLConnection) new URL(url + requete).openConnection()), StandardCharsets.UTF_8);
	}

	/** POST multipart des champs type et data vers un servlet */
	static byte[] post(String servlet, String type, String nomFichier, byte[] data) throws Exception
	{
		// The nanoTime suffix gives each request its own boundary string for delimiting the binary
		// zip data.
		String limite = "----prism" + System.nanoTime();
		HttpURLConnection c = (HttpURLConnection) new URL(url + servlet).openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + limite);
		try (OutputStream out = c.getOutputStream())
		{
			// Writes the whole 'type' part, then the header of the 'data' file part. The filename
			// is what the servlet receives, e.g. id + ".zip" for envoi or "tablette/<id>.zip" for
			// the file servlet.
			out.write(("--" + limite + "\r\nContent-Disposition: form-data; name=\"type\"\r\n\r\n" + type + "\r\n--" + limite
					+ "\r\nContent-Disposition: form-data; name=\"data\"; filename=\"" + nomFichier
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			out.write(data);
			// The boundary followed by "--" closes the multipart body.
			out.write(("\r\n--" + limite + "--\r\n").getBytes(StandardCharsets.UTF_8));
		}
		// The output stream is closed just above, and reading the reply completes the exchange.
		return lire(c);
	}

	/** Requete serialisee dans l'entree "fichier" d'un zip */
	static byte[] zip(Object requete) throws Exception
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(b))
		{
			entree(z, "fichier", serialiser(requete));
		}
		return b.toByteArray();
	}

	/** Reponse serialisee dans l'entree "fichier" du zip recu */
	static Object reponse(byte[] zip) throws Exception
	{
		try (ZipInputStream z = new ZipInputStream(new ByteArrayInputStream(zip)))
		{
			// The first entry must be named "fichier". The ObjectInputStream then reads that
			// entry's bytes straight from the zip stream positioned on it.
			assertEquals("fichier", z.getNextEntry().getName());
			return new ObjectInputStream(z).readObject();
		}
	}

	/**
	 * The round trip used by most tests: serialize, zip, post to ServicePrismAndroid under the
	 * given type with filename "data", then unzip and deserialize. Callers cast the result to the
	 * expected reply class.
	 */
	static Object posterRequete(String type, Object requete) throws Exception
	{
		return reponse(post("ServicePrismAndroid", type, "data", zip(requete)));
	}

	@Test
	public void bandeauEtat() throws Exception
	{
		// Without a type parameter the servlet answers with a status banner. (?s) lets .* span
		// line breaks, and the pattern accepts an optional "KO " before "GET cd00".
		String bandeau = get("ServicePrismAndroid");
		// "KO" quand une ressource franchit sa limite de surveillance.properties
		assertTrue(bandeau, bandeau.matches("(?s).*Servlet prism android\\.\\.\\.(KO )?GET cd00 - .*"));
		assertTrue(bandeau, bandeau.contains("Utilisation CPU"));
	}

	@Test
	public void versionMinimale() throws Exception
	{
		// Both rows inserted in demarrer, in that order, as key=value pairs joined by "$".
		assertEquals("minVersionEmbarque=1.2.3$minVersionEmbarqueInitialisation=1.2.0", get("ServicePrismAndroid?type=min_version"));
	}

	/** Ordre SQL sur la base de l'application (prismcentral.properties) */
	static void sql(String ordre, Object... valeurs) throws Exception
	{
		// Opens one connection per call with the JDBC settings of the installed configuration.
		// Values are bound in order from index 1, so their number must match the placeholders.
		IConfiguration conf = ConfigurationFactory.getInstance();
		try (Connection c = DriverManager.getConnection(conf.get("jdbc.url"), conf.get("jdbc.username"), conf.get("jdbc.password"));
				PreparedStatement p = c.prepareStatement(ordre))
		{
			for (int i = 0; i < valeurs.length; i++)
				p.setObject(i + 1, valeurs[i]);
			p.execute();
		}
	}

	/** Premiere valeur de la premiere ligne d'une requete (null sans ligne) */
	static Object valeur(String requete, Object... valeurs) throws Exception
	{
		IConfiguration conf = ConfigurationFactory.getInstance();
		try (Connection c = DriverManager.getConnection(conf.get("jdbc.url"), conf.get("jdbc.username"), conf.get("jdbc.password"));
				PreparedStatement p = c.prepareStatement(requete))
		{
			for (int i = 0; i < valeurs.length; i++)
				p.setObject(i + 1, valeurs[i]);
			try (ResultSet r = p.executeQuery())
			{
				// Only the first column of the first row is read. INSERT ... RETURNING statements
				// go through here too, which is how the tests obtain ids of created rows.
				return r.next() ? r.getObject(1) : null;
			}
		}
	}

	/** Attend (20 s au plus) qu'une requete rende une valeur : le traitement des envois est asynchrone */
	static Object attendre(String requete, Object... valeurs) throws Exception
	{
		// Polls valeur up to 40 times at 500 ms intervals, about 20 s in all, and returns the
		// first non-null value, or null when time runs out. Example: a row that appears after 3 s
		// is returned on the seventh try.
		Object v = null;
		for (int i = 0; i < 40 && v == null; i++)
		{
			v = valeur(requete, valeurs);
			if (v == null)
				Thread.sleep(500);
		}
		return v;
	}

	/** Utilisateur d'essai, dans la zone des services et dans celle du serveur */
	static String creerUtilisateur() throws Exception
	{
		// nanoTime makes each login distinct, e.g. "tst" followed by the counter digits. Callers
		// delete the user rows by sna in their finally blocks.
		String login = "tst" + System.nanoTime();
		// One row per distinct zone, as in demarrer; the id comes from the prism.k_userid
		// sequence.
		for (String z : new java.util.TreeSet<>(Arrays.asList(zone, zoneServeur)))
			sql("INSERT INTO prism.utilisateur (id_utilisateur, sna, nom, mse, password, archive, systeme) VALUES (nextval('prism.k_userid'), ?, ?, ?, 'x', 0, 0)",
					login, login, z);
		return login;
	}

	/** Entree d'un zip */
	static void entree(ZipOutputStream z, String nom, byte[] contenu) throws Exception
	{
		z.putNextEntry(new ZipEntry(nom));
		z.write(contenu);
		z.closeEntry();
	}

	/**
	 * The ObjectOutputStream is closed before toByteArray, so its buffered bytes are all written.
	 */
	static byte[] serialiser(Object o) throws Exception
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(b))
		{
			out.writeObject(o);
		}
		return b.toByteArray();
	}

	/** Zip de synchro d'une tablette : une prise de service avec sa position, un evenement avec une photo */
	static byte[] zipSynchro(String login, String idMainCourante, String idEvenement) throws Exception
	{
		// Builds the nested layout that the envoi servlet reads. The outer zip holds a serialized
		// DonneesSynchro entry, plus an entry that is itself a zip with the serialized Evenement
		// as "fichier" and its photo bytes under the name listed in setPhotos.
		long maintenant = System.currentTimeMillis();
		MainCourante mc = new MainCourante();
		mc.setId(idMainCourante);
		mc.setCodeUtilisateur(login);
		mc.setZoneRoutiere(zone);
		mc.setCodeVehicule("VTST");
		mc.setCodeModuleMetier(1);
		mc.setIdPatrouille("PA" + idMainCourante);
		mc.setDateDebut(maintenant);
		// sur la D999 de la carte des essais
		Position position = new Position(-0.988f, 45.0001f);
		position.setDate(maintenant);
		DonneesSynchro priseService = new DonneesSynchro();
		priseService.setMainCourrante(mc);
		priseService.setDate(maintenant);
		priseService.setPosition(position);
		// These flags mark the envoi as a service start opening a new patrol, under which
		// envoiSynchro expects mcig, localisation and patrouille rows.
		priseService.setPriseService(true);
		priseService.setNouvellePatrouille(true);
		// parametres de la patrouille saisis a la prise de service, l'heure de debut d'activite (hda) laissee vide
		java.util.Map<String, String> parametres = MapDescription.parse(new String[] { "kilometrage=12345" }).getMap();
		// hda stays present but empty. envoiSynchro checks that it is stored as "hda=" and is no
		// longer there once the end-of-service parameters are merged.
		parametres.put("hda", "");
		priseService.setParametres(parametres);

		// valeurs de la nature d'essai, saisies comme sur la tablette
		ValeurNature nature = ((com.normetec.prismandroid.model.evenements.Nature) com.normetec.deepcopyutil.DeepCopy
				.copy(BusinessServiceFactory.getBusinessService().getNatures().get("tstweb"))).extraireValeurs();
		// The nature is deep-copied before extraireValeurs, so the values set here leave the
		// business service's own nature unchanged. Index 0 selects the first description of
		// tstweb, the only one inserted in demarrer.
		nature.getDescription().setIndexSelectionnee(0);
		nature.getDescription().setValeur("Essai");
		nature.getLocalisation().setAxe("RD1");
		nature.getLocalisation().setPositionDebut(position);
		Evenement evenement = new Evenement(nature);
		// The same id serves as situation, reference and event code; the tests then look for it in
		// the snm column.
		evenement.setIdSituation(idEvenement);
		evenement.setIdReference(idEvenement);
		evenement.setCodeEvenement(idEvenement);
		evenement.setCodeUtilisateur(login);
		evenement.setMainCourante(mc);
		evenement.setDateMaj(maintenant + 1);
		// "photo1" is also the name of the image entry written into the event zip below.
		evenement.setPhotos(new java.util.ArrayList<>(Collections.singletonList("photo1")));
		ByteArrayOutputStream photo = new ByteArrayOutputStream();
		// A 2×2 RGB image encoded as JPEG is enough to give the photo entry real image bytes.
		ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		ByteArrayOutputStream zipEvenement = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(zipEvenement))
		{
			entree(z, "fichier", serialiser(evenement));
			entree(z, "photo1", photo.toByteArray());
		}

		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(b))
		{
			entree(z, "1_donneessynchro", serialiser(priseService));
			entree(z, "2_evenement", zipEvenement.toByteArray());
		}
		return b.toByteArray();
	}

	/** Mot de passe chiffre comme par la tablette (voir Encryption) */
	static String chiffrer(String mdp) throws Exception
	{
		// The key is the first 16 bytes of the SHA-256 of android.mdp.cle, hence AES-128. A fresh
		// random 16-byte IV is written before the ciphertext, and the whole is Base64-encoded.
		// Example: "nouveau" (7 bytes) pads to one 16-byte block, giving 32 bytes and a
		// 44-character string.
		byte[] cle = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(ConfigurationFactory.getInstance().get("android.mdp.cle")
				.getBytes(StandardCharsets.UTF_8)), 16);
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(cle, "AES"), new IvParameterSpec(iv));
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		b.write(iv);
		b.write(cipher.doFinal(mdp.getBytes(StandardCharsets.UTF_8)));
		return Base64.getEncoder().encodeToString(b.toByteArray());
	}

	@Test
	public void changementMotDePasseEtAuthentification() throws Exception
	{
		String login = creerUtilisateur();
		try
		{
			ChangeMdpRequete changement = new ChangeMdpRequete();
			changement.setLogin(login);
			changement.setHashMdp(MetierCommun.instanceOf().hashPassword("nouveau"));
			// The change request carries a hash from MetierCommun, while authentication carries
			// the encrypted clear password. State 1 is the accepted answer; 2 is the answer for
			// the old, rejected password.
			assertEquals(1, ((ChangeMdpReponse) posterRequete("modif_mdp", changement)).getEtat());

			AuthentificationRequete authentification = new AuthentificationRequete();
			authentification.setLogin(login);
			authentification.setHashMdp(chiffrer("nouveau"));
			assertEquals(1, ((AuthentificationReponse) posterRequete("authentification", authentification)).getEtat());
			authentification.setHashMdp(chiffrer("ancien"));
			assertEquals(2, ((AuthentificationReponse) posterRequete("authentification", authentification)).getEtat());
		}
		finally
		{
			sql("DELETE FROM prism.utilisateur WHERE sna = ?", login);
		}
	}

	@Test
	public void preInitEtInit() throws Exception
	{
		PreInitRequete preInit = new PreInitRequete();
		preInit.setZoneRoutiere("cd00");
		preInit.setDerniereMiseAJour(-1);
		// 9.0.0 is above the 1.2.3 minimum inserted in demarrer.
		preInit.setAppVersion("9.0.0");
		PreInitReponse referentiel = (PreInitReponse) posterRequete("pre_init", preInit);
		assertEquals("1.2.3", referentiel.getConfiguration().get("minVersionEmbarque"));
		assertNotNull(referentiel.getDonneesMetiers());
		assertNotNull(referentiel.getUtilisateurs());
		// Module parameters arrive parsed into a map, so "rayon" gives "50" from the string stored
		// for module 990701.
		assertTrue(referentiel.getModulesMetiers().stream().anyMatch(m -> m.getCode() == 990701 && m.getParametres() != null
				&& "50".equals(m.getParametres().getMap().get("rayon"))));

		InitRequete init = new InitRequete();
		init.setDerniereMiseAJour(System.currentTimeMillis());
		assertTrue(((InitReponse) posterRequete("init", init)).getInit().containsKey("zonesValidees"));
	}

	@Test
	public void envoiSynchro() throws Exception
	{
		String login = creerUtilisateur();
		String id = "W" + System.nanoTime();
		// A circuit section on D999 delegated to id, starting with cch '1'. The barreau sent later
		// with cch '3' must replace that value.
		Object troncon = valeur("INSERT INTO donnees_metier.troncon_circuit_ext (delegation, troncon_id, axe, maj, maj_transmis) VALUES (?, ?, 'D999', now(), now()) RETURNING id", id, "T" + id);
		sql("INSERT INTO vh.donnees_vh_troncon (id, cch, date) VALUES (?, '1', now())", troncon);
		// modules metiers et leurs circuits charges comme par le pre_init du servlet
		BusinessServiceFactory.getBusinessService().getModulesMetiers();
		try
		{
			// prise de service (patrouille, debut de trace VH), position et evenement avec photo
			assertEquals("ok", new String(post("ServicePrismAndroid", "envoi", id + ".zip", zipSynchro(login, "MC" + id, id)), StandardCharsets.UTF_8));
			// The first photo name is read once the event row exists. The file is expected under
			// photo.repertoire/<id>/<id>/<name>, because the same id is both situation and event
			// code.
			Object photos = attendre("SELECT photos[1] FROM prism.evenement WHERE snm = ?", id);
			assertTrue(new java.io.File(ConfigurationFactory.getInstance().get("photo.repertoire") + "/" + id + "/" + id + "/" + photos).exists());
			// The start position is expected as a localisation row of the new main courante.
			assertNotNull(attendre("SELECT mcig_id FROM prism.localisation WHERE mcig_id = ?", "MC" + id));
			// les parametres enregistres malgre la date vide
			assertEquals("{kilometrage=12345,hda=}", attendre("SELECT parametres::text FROM prism.patrouille WHERE mcig_id = ?", "MC" + id));
			// commentaire de debut d'activite : le vehicule du referentiel sous son libelle (vehicule d'unite, sans centre)
			assertEquals("Début d'activité : Essai VH§Véhicule : VTST (UT)",
					attendre("SELECT phr_com_mcig FROM prism.commentaire_mcig WHERE mcig_id = ? AND phr_com_mcig LIKE ?", "MC" + id, "Début%"));
			// l'evenement publie automatiquement (nature tstweb), sa description reformulee
			assertEquals("Essai|Essai publié|||",
					attendre("SELECT string_agg(valeur, '|' ORDER BY num_ligne) FROM prism.publication_evt_structure WHERE snm = ?", id));

			// trace VH le long de la D999 (a 40 km/h) puis fin de service, et un barreau saisi sur la tablette
			long t = System.currentTimeMillis();
			// A fresh MainCourante with the same ids as the service start, now carrying an end
			// date 80 s after t.
			MainCourante mc = new MainCourante();
			mc.setId("MC" + id);
			mc.setCodeUtilisateur(login);
			mc.setZoneRoutiere(zone);
			mc.setCodeVehicule("VTST");
			mc.setCodeModuleMetier(1);
			mc.setIdPatrouille("PAMC" + id);
			mc.setDateFin(t + 80000);
			java.util.List<Position> trace = new java.util.ArrayList<>();
			// Eight points 10 s apart, each 0.0013° further west at latitude 45°. That is about
			// 100 m per step (0.0013 × 111.3 km × cos 45° ≈ 0.10 km), so roughly 0.7 km over 70 s,
			// near the 40 km/h set on each point.
			for (int i = 0; i < 8; i++)
			{
				Position p = new Position(-0.988f - i * 0.0013f, 45.0001f);
				p.setVitesse(40);
				p.setDate(t + i * 10000);
				trace.add(p);
			}
			DonneesSynchro.DonneesVH vh = new DonneesSynchro.DonneesVH();
			vh.setCc("2");
			vh.setPositions(trace);
			DonneesSynchro finService = new DonneesSynchro();
			finService.setMainCourrante(mc);
			finService.setDate(t + 80000);
			finService.setPosition(trace.get(7));
			finService.setVh(vh);
			finService.setFinService(true);
			// parametres de fin de service (hfa : heure de fin d'activite), ajoutes a ceux de la prise de service
			String hfa = gls.outils.GLSDate.formatDate.format(t + 3600000);
			// Only carburant and hfa are sent; the stored kilometrage from the start is expected
			// to remain alongside them.
			finService.setParametres(MapDescription.parse(new String[] { "carburant=40", "hfa=" + hfa }).getMap());
			// The barreau targets section "T" + id created above, and should raise its cch from
			// '1' to '3'.
			BarreauVH barreau = new BarreauVH();
			barreau.setTronconID("T" + id);
			barreau.setCch("3");
			barreau.setMajDate(new java.util.Date());
			ByteArrayOutputStream zipBarreau = new ByteArrayOutputStream();
			try (ZipOutputStream z = new ZipOutputStream(zipBarreau))
			{
				entree(z, "fichier", serialiser(barreau));
			}
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			try (ZipOutputStream z = new ZipOutputStream(b))
			{
				entree(z, "3_donneessynchro", serialiser(finService));
				entree(z, "4_barreau", zipBarreau.toByteArray());
			}
			// This file name differs from the first envoi's id + ".zip".
			assertEquals("ok", new String(post("ServicePrismAndroid", "envoi", id + "-2.zip", b.toByteArray()), StandardCharsets.UTF_8));
			// An end time within the last hour shows that the end of service was recorded for this
			// main courante.
			assertNotNull(attendre("SELECT mcig_id FROM prism.mcig WHERE mcig_id = ? AND date_heure_fin > now() - interval '1 hour'", "MC" + id));
			assertEquals("D999", attendre("SELECT axe FROM vh.evenement_vh WHERE mcig_id = ?", "MC" + id));
			// Filtering on cch = '3' makes attendre wait for the update instead of returning at
			// once on the initial row.
			assertEquals("3", attendre("SELECT cch FROM vh.donnees_vh_troncon WHERE id = ? AND cch = '3'", troncon));
			// les parametres des deux envois fusionnes (hda vide n'est pas relu), et la fin d'activite prise de hfa
			String parametres = (String) attendre("SELECT parametres::text FROM prism.patrouille WHERE mcig_id = ? AND parametres::text LIKE '%hfa=%'", "MC" + id);
			// The LIKE '%hfa=%' filter makes attendre wait for the merged parameters, rather than
			// returning the value stored by the first envoi.
			assertEquals("{kilometrage=12345,carburant=40,\"hfa=" + hfa + "\"}", parametres);
			// The patrol end, formatted as DD/MM/YYYY HH24:MI, must equal the hfa string, one hour
			// after t.
			assertEquals(hfa, valeur("SELECT to_char(fin, 'DD/MM/YYYY HH24:MI') FROM prism.patrouille WHERE mcig_id = ?", "MC" + id));
		}
		finally
		{
			// Only the user, publication and section rows are removed here; the rows keyed by the
			// event and main courante ids are left.
			sql("DELETE FROM prism.utilisateur WHERE sna = ?", login);
			sql("DELETE FROM prism.publication_evt_structure WHERE snm = ?", id);
			sql("DELETE FROM vh.donnees_vh_troncon WHERE id = ?", troncon);
			sql("DELETE FROM donnees_metier.troncon_circuit_ext WHERE id = ?", troncon);
		}
	}

	@Test
	public void receptionEvenements() throws Exception
	{
		String login = creerUtilisateur();
		String id = "R" + System.nanoTime();
		Object troncon = valeur("INSERT INTO donnees_metier.troncon_circuit_ext (delegation, troncon_id, axe, maj, maj_transmis) VALUES (?, ?, 'RD1', now(), now()) RETURNING id", id, "T" + id);
		sql("INSERT INTO vh.donnees_vh_troncon (id, cch, date) VALUES (?, '2', now())", troncon);
		try
		{
			post("ServicePrismAndroid", "envoi", id + ".zip", zipSynchro(login, "MC" + id, id));
			assertNotNull(attendre("SELECT snm FROM prism.evenement WHERE snm = ?", id));
			TelechargementEvenementRequete requete = new TelechargementEvenementRequete();
			requete.setZoneRoutiere(zone);
			// Asks for events changed in the last hour (3 600 000 ms), which includes the one just
			// sent.
			requete.setDateDernierTelechargement(System.currentTimeMillis() - 3600000);
			// 'reception' answers with a zip of zips read by contenu. The listing must hold the
			// event id and a .jpeg photo entry.
			String entrees = contenu(post("ServicePrismAndroid", "reception", "data", zip(requete)));
			assertTrue(entrees, entrees.contains(id) && entrees.contains(".jpeg"));

			TelechargementBarreauRequete barreaux = new TelechargementBarreauRequete();
			// Barreaux are requested by delegation, here the unique id, so section "T" + id is
			// expected in the answer.
			barreaux.setDelegation(id);
			barreaux.setSansCoordonnees(true);
			entrees = contenu(post("ServicePrismAndroid", "reception barreaux", "data", zip(barreaux)));
			assertTrue(entrees, entrees.contains("T" + id));
		}
		finally
		{
			sql("DELETE FROM prism.utilisateur WHERE sna = ?", login);
			sql("DELETE FROM vh.donnees_vh_troncon WHERE id = ?", troncon);
			sql("DELETE FROM donnees_metier.troncon_circuit_ext WHERE id = ?", troncon);
		}
	}

	@Test
	public void mainCourante() throws Exception
	{
		String id = "M" + System.nanoTime();
		sql("INSERT INTO prism.commentaire_mcig (com_mcig_id, mcig_id, phr_com_mcig, niveau, date_heure_com) VALUES (?, ?, '(+)Prise de service§Circuit Nord', 0, now())",
				id, id);
		try
		{
			MainCourante mc = new MainCourante();
			mc.setId(id);
			MainCouranteRequete requete = new MainCouranteRequete();
			requete.setMc(mc);
			MainCouranteReponse texte = (MainCouranteReponse) posterRequete("main courante", requete);
			// The stored "§" separator comes back as a NUL character in the text reply. In the
			// HTML reply it becomes <BR>, and the "(+)" line is shown in bold.
			assertEquals("(+)Prise de service\0Circuit Nord", texte.getValeurs().get(0).valeur);
			MainCouranteReponse html = (MainCouranteReponse) posterRequete("main courante HTML", requete);
			assertEquals("<B>Prise de service</B><BR>Circuit Nord", html.getValeurs().get(0).valeur);
		}
		finally
		{
			sql("DELETE FROM prism.commentaire_mcig WHERE com_mcig_id = ?", id);
		}
	}

	/** Le servlet fichier range le zip envoye, le batch le charge en base puis le classe dans traite/ */
	@Test
	public void envoiFichierChargeParLeBatch() throws Exception
	{
		String login = creerUtilisateur();
		String id = "F" + System.nanoTime();
		java.io.File dossier = new java.io.File(ConfigurationFactory.getInstance().get("dir.tmp.androidfiles"));
		try
		{
			// The zip is expected in dir.tmp.androidfiles as <id>.zip, without the "tablette/"
			// part of the posted filename.
			assertEquals("ok", new String(post("ServicePrismAndroidFile", "envoi", "tablette/" + id + ".zip", zipSynchro(login, "MC" + id, id)),
					StandardCharsets.UTF_8));
			assertTrue(new java.io.File(dossier, id + ".zip").exists());
			// The batch runs on a daemon thread so that it does not keep the JVM alive. The test
			// waits up to 60 s (120 × 500 ms) for traite/<id>.zip.traite, then checks the loaded
			// rows.
			Thread batch = new Thread(() -> prism.services.android.BatchServiceAndroidPrismFile.main(new String[0]));
			batch.setDaemon(true);
			batch.start();
			for (int i = 0; i < 120 && !new java.io.File(dossier, "traite/" + id + ".zip.traite").exists(); i++)
				Thread.sleep(500);
			assertNotNull(valeur("SELECT photos FROM prism.evenement WHERE snm = ?", id));
			assertNotNull(valeur("SELECT mcig_id FROM prism.mcig WHERE mcig_id = ?", "MC" + id));
		}
		finally
		{
			sql("DELETE FROM prism.utilisateur WHERE sna = ?", login);
		}
	}

	/** Un envoi tronque (transfert coupe) est refuse et son nom reste libre : le meme envoi refait est traite */
	@Test
	public void envoiTronqueRefait() throws Exception
	{
		String login = creerUtilisateur();
		String id = "T" + System.nanoTime();
		try
		{
			byte[] zip = zipSynchro(login, "MC" + id, id);
			// The first half of the zip (zip.length / 2 bytes, e.g. 3000 of 6000) must give
			// "erreur". Posting the whole zip under the same name must then give "ok" and load the
			// event.
			assertEquals("erreur", new String(post("ServicePrismAndroid", "envoi", id + ".zip", Arrays.copyOf(zip, zip.length / 2)), StandardCharsets.UTF_8));
			assertEquals("ok", new String(post("ServicePrismAndroid", "envoi", id + ".zip", zip), StandardCharsets.UTF_8));
			assertNotNull(attendre("SELECT snm FROM prism.evenement WHERE snm = ?", id));
		}
		finally
		{
			sql("DELETE FROM prism.utilisateur WHERE sna = ?", login);
		}
	}

	/** Localisation d'un point GPS (vehicule de la zone) et d'un PR sur la carte des essais */
	@Test
	public void localisation() throws Exception
	{
		String vehicule = "V" + System.nanoTime();
		// Same point as the position built in zipSynchro. The vehicle code is unique and not yet
		// in the referential.
		String requete = "ServicePrismAndroid?type=localisation&x=-0.988&y=45.0001&zoneroutiere=" + zoneServeur + "&codevehicule=" + vehicule;
		// An unknown vehicle code is answered with an error message instead of a location.
		assertTrue(get(requete).startsWith("retour=erreur$message=Le v"));
		Object marque = valeur("INSERT INTO prism.marque_vehicule (code_type_vehicule, nom) VALUES (1, ?) RETURNING id", vehicule);
		sql("INSERT INTO prism.vehicule (code, zone_routiere, archive, id_marque_vehicule) VALUES (?, ?, false, ?)", vehicule, zoneServeur, marque);
		try
		{
			// Once the vehicle exists in the server zone, the same point is located on D999.
			assertEquals("retour=ok$axe=D999$departementpr=-1$pr=2$abscissepr=447", get(requete));
			// localisation_pr takes the axis number alone (999 for D999) and echoes PR 1 with
			// abscissa 10.
			String reponse = get("ServicePrismAndroid?type=localisation_pr&axe=999&pr=1&abscisse=10");
			assertTrue(reponse, reponse.startsWith("retour=ok$commune=$axe=D999$departementpr=-1$pr=1$abscissepr=10$"));
		}
		finally
		{
			sql("DELETE FROM prism.vehicule WHERE code = ?", vehicule);
			sql("DELETE FROM prism.marque_vehicule WHERE id = ?", marque);
		}
	}

	/** La carte de fauchage de l'annee est refaite a partir des passages de fauchage (cch FA) du VH, localises par PR */
	@Test
	public void generationFauchage() throws Exception
	{
		String id = "F" + System.nanoTime();
		// Two 500 m lines over the same place, one per direction. With SRID 32630 the coordinates
		// are metres, so x going from 657640 to 658140 matches longueur 500.
		sql("INSERT INTO vh.evenement_vh (id, zone_routiere, cch, axe, prdebut, abscisseprdebut, prfin, abscisseprfin, longueur, sens, etat, date, date_fin, coordonnees) "
				+ "VALUES (?, ?, 'FA', 'D999', 1, 0, 2, 0, 500, 0, 1, now(), now(), ST_GeomFromText('LINESTRING(657640 4984896,658140 4984896)', 32630))",
				id, zoneServeur);
		// un passage dans l'autre sens (PR 2 vers 1), enregistre avec le sens 1
		sql("INSERT INTO vh.evenement_vh (id, zone_routiere, cch, axe, prdebut, abscisseprdebut, prfin, abscisseprfin, longueur, sens, etat, date, date_fin, coordonnees) "
				+ "VALUES (?, ?, 'FA', 'D999', 2, 0, 1, 0, 500, 1, 1, now(), now(), ST_GeomFromText('LINESTRING(658140 4984896,657640 4984896)', 32630))",
				id + "S", zoneServeur);
		try
		{
			get("ServicePrismAndroid?type=generationFauchage");
			// Each direction gives its own carte_fauchage row, keyed by pr_debut and pr_fin, with
			// one passage each.
			assertEquals(1, ((Number) valeur("SELECT nb_passage FROM fauchage.carte_fauchage WHERE axe = 'D999' AND pr_debut = 1 AND pr_fin = 2 AND annee = extract(year FROM now())")).intValue());
			assertEquals(1, ((Number) valeur("SELECT nb_passage FROM fauchage.carte_fauchage WHERE axe = 'D999' AND pr_debut = 2 AND pr_fin = 1 AND annee = extract(year FROM now())")).intValue());
		}
		finally
		{
			sql("DELETE FROM fauchage.carte_fauchage WHERE axe = 'D999' AND zone_routiere = ?", zoneServeur);
			sql("DELETE FROM vh.evenement_vh WHERE id IN (?, ?)", id, id + "S");
		}
	}

	/** Alerte d'une tablette : mail a la liste de diffusion "alerte" de la zone (SMTPS GreenMail) */
	@Test
	public void alerte() throws Exception
	{
		// The default SSL context is kept, and finally sets it back after the certificate step, so
		// later tests get it as it was before.
		javax.net.ssl.SSLContext sslParDefaut = javax.net.ssl.SSLContext.getDefault();
		com.normetec.prismbatch.LanceurBatch.faireConfianceAuCertificat();
		// GreenMail SMTPS server on its test port; the alert mail is expected to arrive there.
		com.icegreen.greenmail.util.GreenMail smtp = new com.icegreen.greenmail.util.GreenMail(com.icegreen.greenmail.util.ServerSetupTest.SMTPS);
		smtp.start();
		// Builds the chain recipient → list → link → 'alerte' distribution entry of the zone. The
		// finally block deletes it in reverse order.
		Object destinataire = valeur("INSERT INTO prism.destinataire_mail (id_destinataire, mail, nom_destinataire_mail, mse) VALUES (nextval('prism.k_id_destinataire_mail_seq'), 'cei@localhost', 'CEI', ?) RETURNING id_destinataire", zone);
		Object liste = valeur("INSERT INTO prism.liste_destinataire_mail (id_liste_destinataire_mail, nom_liste_destinataire_mail, zone_routiere) VALUES (nextval('prism.k_liste_destinataire_id_seq'), 'Alertes', ?) RETURNING id_liste_destinataire_mail", zone);
		sql("INSERT INTO prism.lien_destinataire (id_destinataire, id_liste_destinataire_mail) VALUES (?, ?)", destinataire, liste);
		sql("INSERT INTO prism.liste_diffusion (champ, id_liste_destinataire, zone_routiere) VALUES ('alerte', ?, ?)", liste, zone);
		// Reloads the referential so that the business service sees the new distribution list
		// before the alert is posted.
		BusinessServiceFactory.getBusinessService().initialiserReferentiel();
		try
		{
			AlerteRequete requete = new AlerteRequete();
			requete.setType("mailServlet");
			requete.setDate(System.currentTimeMillis());
			com.normetec.prismandroid.model.Vehicule vehicule = new com.normetec.prismandroid.model.Vehicule();
			vehicule.setCode("VL12");
			requete.setVehicule(vehicule);
			com.normetec.prismandroid.model.Utilisateur agent = new com.normetec.prismandroid.model.Utilisateur();
			agent.setCode("agent1");
			agent.setNom("Martin");
			requete.setUtilisateur(agent);
			requete.setMaincourante(new MainCourante());
			requete.setAxe("RD1");
			requete.setPosition(new Position(-1.5f, 47.2f));
			assertEquals(1, ((AlerteReponse) posterRequete("alerte", requete)).getEtat());
			// Waits up to 15 s for one incoming mail.
			assertTrue(smtp.waitForIncomingEmail(15000, 1));
			String corps = com.icegreen.greenmail.util.GreenMailUtil.getBody(smtp.getReceivedMessages()[0]);
			// The mail body must name the vehicle code sent and the ALARM:SOS marker.
			assertTrue(corps, corps.contains("VL12") && corps.contains("ALARM:SOS"));
		}
		finally
		{
			sql("DELETE FROM prism.liste_diffusion WHERE champ = 'alerte' AND id_liste_destinataire = ?", liste);
			sql("DELETE FROM prism.lien_destinataire WHERE id_destinataire = ?", destinataire);
			sql("DELETE FROM prism.liste_destinataire_mail WHERE id_liste_destinataire_mail = ?", liste);
			sql("DELETE FROM prism.destinataire_mail WHERE id_destinataire = ?", destinataire);
			smtp.stop();
			javax.net.ssl.SSLContext.setDefault(sslParDefaut);
		}
	}

	/** Bulletin VH saisi sur la tablette, enregistre, puis relu comme dernier bulletin de son centre, le numero de
	 * situation proposé étant le suivant du jour */
	@Test
	public void bulletinVH() throws Exception
	{
		String centre = "B" + System.nanoTime();
		BulletinVH bulletin = new BulletinVH();
		bulletin.setNomCT(centre);
		bulletin.setNumSituation(3);
		bulletin.setRedacteur("Martin");
		bulletin.setNbCamion(2);
		bulletin.setDatetime("17/12/2026 06:00");
		bulletin.setTypesAxe(new java.util.ArrayList<>());
		EnregBulletinRequete enregistrement = new EnregBulletinRequete();
		enregistrement.setBulletin(bulletin);
		try
		{
			// State 1 is success. The PDF name then ends with "_3", the situation number sent.
			assertEquals(1, ((EnregBulletinReponse) posterRequete("enreg_bulletin_vh", enregistrement)).getEtat());
			// PDF du bulletin (BIRT) sous vh.bulletin.chemin-ctcg/<centre>/<saison>/<jour>/
			assertTrue(java.nio.file.Files.walk(java.nio.file.Paths.get("/tmp/prism-test/bulletins", centre)).anyMatch(f -> f.toString().endsWith("_3.pdf")));
			GetBulletinRequete lecture = new GetBulletinRequete();
			lecture.setCentre(centre);
			BulletinVH relu = ((GetBulletinReponse) posterRequete("get_bulletin_vh", lecture)).getBulletin();
			assertEquals("Martin", relu.getRedacteur());
			// Read back as the last bulletin of the centre, numSituation comes out as 4: the next
			// number after the saved 3.
			assertEquals(4, relu.getNumSituation());
		}
		finally
		{
			sql("DELETE FROM prism.bulletin WHERE nom_ct = ?", centre);
		}
	}

	/** Rapport de visite (PDF BIRT) des evenements envoyes, et document d'un evenement lu en base */
	@Test
	public void rapportVisiteEtDocument() throws Exception
	{
		String login = creerUtilisateur();
		String id = "P" + System.nanoTime();
		try
		{
			post("ServicePrismAndroid", "envoi", id + ".zip", zipSynchro(login, "MC" + id, id));
			assertNotNull(attendre("SELECT snm FROM prism.evenement WHERE snm = ?", id));
			RapportVisiteRequete rapport = new RapportVisiteRequete();
			rapport.setListeCodesReleves(Collections.singletonList(id));
			byte[] pdf = ((RapportVisiteReponse) posterRequete("rapportVisite", rapport)).getPdf();
			// Only the first page of the PDF is checked, with the lower-cased text matched against
			// "description : essai".
			String texte = PdfTextExtractor.getTextFromPage(new PdfReader(pdf), 1);
			// la clé est le nom ou le libellé du composant description, selon les données de la zone
			assertTrue(texte, texte.toLowerCase().contains("description : essai") && texte.contains("Création") && texte.contains(login));
			// un releve inconnu du serveur : reponse sans PDF
			rapport.setListeCodesReleves(Collections.singletonList("X" + id));
			// A code the server does not know gives a reply whose pdf is null.
			assertNull(((RapportVisiteReponse) posterRequete("rapportVisite", rapport)).getPdf());

			// The document is stored with the test id as its hash, and getDocumentEvenement looks
			// it up by that name.
			sql("INSERT INTO document.document (hash, data, nom, synchronisation) VALUES (?, ?, 'constat.txt', 1)", id, "constat".getBytes());
			DocumentEvenementRequete document = new DocumentEvenementRequete();
			document.setDocumentName(id);
			assertEquals("constat", new String(((DocumentEvenementReponse) posterRequete("getDocumentEvenement", document)).getDocument()));
		}
		finally
		{
			sql("DELETE FROM prism.utilisateur WHERE sna = ?", login);
			sql("DELETE FROM document.document WHERE hash = ?", id);
		}
	}

	/** Recepteur push DATEX II (service Axis) : un keep-alive envoye par le client du projet est acquitte */
	@Test
	public void pushDatex2KeepAlive() throws Exception
	{
		eu.datex2.wsdl.supplierPush._2_0.SupplierPushServiceLocator locator = new eu.datex2.wsdl.supplierPush._2_0.SupplierPushServiceLocator();
		locator.setsupplierPushSoapEndPointEndpointAddress(url + "services/supplierPushSoapEndPoint");
		eu.datex2.schema._2._2_0.D2LogicalModel modele = new eu.datex2.schema._2._2_0.D2LogicalModel();
		modele.setModelBaseVersion("2");
		modele.setExchange(new eu.datex2.schema._2._2_0.Exchange());
		modele.getExchange().setKeepAlive(true);
		// The holder is an in-out parameter. After putDatex2Data it holds the model returned by
		// the service, which is read below.
		eu.datex2.schema._2._2_0.holders.D2LogicalModelHolder echange = new eu.datex2.schema._2._2_0.holders.D2LogicalModelHolder(modele);
		locator.getsupplierPushSoapEndPoint().putDatex2Data(echange);
		// A keep-alive exchange must come back with the response value "acknowledge".
		assertEquals("acknowledge", echange.value.getExchange().getResponse().getValue());
	}

	/**
	 * SsoService derriere le frontal de l'authentification Windows integree (mod_proxy_ajp, isapi_redirect) : requete
	 * AJP13 (FORWARD_REQUEST GET) portant l'utilisateur DOMAINE\agent, reponse lue jusqu'a END_RESPONSE.
	 */
	@Test
	public void sso() throws Exception
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		java.io.DataOutputStream d = new java.io.DataOutputStream(b);
		// AJP13 FORWARD_REQUEST: prefix code 2, then method code 2 for GET. Then come protocol,
		// URI, remote address, remote host and server name as AJP strings.
		d.writeByte(2);
		d.writeByte(2);
		for (String c : new String[] { "HTTP/1.1", "/prism/SsoService", "127.0.0.1", "localhost", "localhost" })
			chaineAjp(d, c);
		// Server port 80, not SSL, zero request headers; the remote user travels as an attribute
		// instead.
		d.writeShort(80);
		d.writeBoolean(false);
		d.writeShort(0);
		d.writeByte(3); // attribut remote_user
		chaineAjp(d, "CD00\\agentA");
		// 0xFF ends the attribute list and the request.
		d.writeByte(0xFF);
		try (java.net.Socket s = new java.net.Socket("localhost", portAjp))
		{
			java.io.DataOutputStream out = new java.io.DataOutputStream(s.getOutputStream());
			// A packet sent to the container starts with 0x1234, followed by the payload length.
			out.writeShort(0x1234);
			out.writeShort(b.size());
			b.writeTo(out);
			java.io.DataInputStream in = new java.io.DataInputStream(s.getInputStream());
			String corps = "";
			// Reads reply packets, each made of a 2-byte prefix, a 2-byte length and a payload
			// whose first byte is its type, until type 5 (END_RESPONSE). Type 3 payloads carry
			// body bytes whose length is in bytes 1 and 2. Example: 03 00 06 "agentA" adds six
			// bytes.
			for (byte type = 0; type != 5;)
			{
				in.readShort();
				byte[] paquet = new byte[in.readUnsignedShort()];
				in.readFully(paquet);
				type = paquet[0];
				if (type == 3)
					corps += new String(paquet, 3, ((paquet[1] & 0xFF) << 8) | (paquet[2] & 0xFF), StandardCharsets.UTF_8);
			}
			// SsoService answers with the user name without its domain part.
			assertEquals("agentA", corps);
		}
	}

	/** Chaine AJP13 : longueur, octets, 0 */
	static void chaineAjp(java.io.DataOutputStream d, String c) throws Exception
	{
		// The length is the UTF-8 byte count without the trailing 0. For example, "localhost" is
		// written as 00 09, then nine bytes, then 00.
		byte[] o = c.getBytes(StandardCharsets.UTF_8);
		d.writeShort(o.length);
		d.write(o);
		d.writeByte(0);
	}

	/** Contenu d'un zip de telechargement (un zip par objet : ses photos et l'objet serialise "fichier") */
	static String contenu(byte[] zip) throws Exception
	{
		// Builds a space-separated list over a zip of zips: serialized "fichier" objects give
		// their id, and other entries give their name. Example: an event with one photo adds its
		// situation id and the photo entry name.
		String entrees = "";
		try (ZipInputStream z = new ZipInputStream(new ByteArrayInputStream(zip)))
		{
			for (ZipEntry e = z.getNextEntry(); e != null; e = z.getNextEntry())
			{
				// Each outer entry is read whole and opened as a nested zip.
				ZipInputStream ze = new ZipInputStream(new ByteArrayInputStream(z.readAllBytes()));
				for (ZipEntry f = ze.getNextEntry(); f != null; f = ze.getNextEntry())
				{
					// Only entries named "fichier" are deserialized. An Evenement gives its
					// situation id and a BarreauVH its section id; any other object, or a photo's
					// entry name, is listed as it is.
					Object o = f.getName().equals("fichier") ? new ObjectInputStream(ze).readObject() : f.getName();
					entrees += (o instanceof Evenement ? ((Evenement) o).getIdSituation() : o instanceof BarreauVH ? ((BarreauVH) o).getTronconID() : o) + " ";
				}
			}
		}
		return entrees;
	}
}
