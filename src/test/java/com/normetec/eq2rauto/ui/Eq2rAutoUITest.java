/*
 * Drives the EQ2R Vaadin screens end to end, inside one JVM, against the test database. Class
 * setup does four things: it starts a local WMS stub that counts requests and records the last
 * BBOX; it rewrites the configuration for the test zone and cache folder; it loads the SQL
 * fixture, adds a user and one curing-defect event; and it swaps the business and carto service
 * singletons by reflection. Before each test a fresh UI is built on a locked fake session with
 * proxy request and response objects. Helpers walk the component tree to find fields, buttons and
 * labels by type or caption. Tests share static state: the WMS counters, the database rows and the
 * factory singletons. Class teardown replays only the DELETE lines of the fixture script.
 */
package com.normetec.eq2rauto.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.normetec.eq2r.TronconEq2r;
import com.normetec.eq2rauto.critereseq2r.CritereFactory;
import com.normetec.eq2rauto.ui.admin.Admin;
import com.normetec.eq2rauto.ui.admin.EditCriterePopup;
import com.normetec.eq2rauto.ui.admin.EditTronconPopup;
import com.normetec.eq2rauto.ui.dao.BusinessServiceFactory;
import com.normetec.eq2rauto.ui.main.Home;
import com.normetec.eq2rauto.ui.main.VueDetail;
import com.normetec.eq2rauto.ui.main.VueSynthese;
import com.normetec.prism.localisation.ICartoServiceData;
import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.MainCourante;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismcentral.ConfigurationPourEssai;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.beans.EvenementASauvegarder;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.sun.net.httpserver.HttpServer;
import com.vaadin.event.LayoutEvents;
import com.vaadin.server.FileDownloader;
import com.vaadin.server.FileResource;
import com.vaadin.server.StreamResource;
import com.vaadin.server.VaadinRequest;
import com.vaadin.server.VaadinResponse;
import com.vaadin.server.VaadinSession;
import com.vaadin.shared.MouseEventDetails;
import com.vaadin.ui.AbstractField;
import com.vaadin.ui.AbstractLayout;
import com.vaadin.ui.Button;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.HasComponents;
import com.vaadin.ui.Image;
import com.vaadin.ui.Label;
import com.vaadin.ui.OptionGroup;
import com.vaadin.ui.Table;
import com.vaadin.ui.UI;
import com.vaadin.util.CurrentInstance;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.imageio.ImageIO;
import javax.servlet.http.Cookie;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Écrans EQ2R côté serveur (Vaadin 7) : l'UI est créée avec une session et une requête factices, les boutons sont
 * cliqués et l'on contrôle les composants, les lignes en base et les octets exportés. Données : eq2r-test.sql (zone
 * routière tsteq2r) ; fond de carte WMS : un HttpServer du JDK qui répond des PNG.
 */
public class Eq2rAutoUITest {

	/**
	 * The temporary folder lives for the whole class and serves as the map cache directory.
	 */
	@ClassRule
	public static TemporaryFolder dossier = new TemporaryFolder();

	/**
	 * The timestamp suffix gives this run's event its own id, used as situation id, reference id
	 * and in the main-courante id.
	 */
	private static final String EVENEMENT = "EQ2R" + System.currentTimeMillis();
	private static HttpServer wms;
	/**
	 * Counts every WMS request since class setup and is never reset between tests.
	 */
	private static int requetesWms;
	/**
	 * BBOX parameter of the most recent WMS request, as raw query text.
	 */
	private static String emprise;

	private Eq2rAutoUI ui;
	private VaadinSession session;
	// CurrentInstance ne garde que des références faibles
	private VaadinRequest requete;
	/**
	 * Kept in a field for the same reason as the request.
	 */
	private VaadinResponse reponse;
	/**
	 * Filled by the response proxy each time addCookie is called.
	 */
	private final List<Cookie> cookies = new ArrayList<>();

	@BeforeClass
	public static void preparer() throws Exception {
		// Port 0 lets the system choose a free port, which is later read back with
		// getAddress().getPort().
		wms = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		// The handler splits the raw query without URL decoding, records BBOX, and replies with a
		// blank PNG of the requested WIDTH x HEIGHT.
		wms.createContext("/wms", echange -> {
			requetesWms++;
			Map<String, String> p = new HashMap<>();
			// Each pair must contain '=', otherwise substring(0, -1) throws.
			for (String kv : echange.getRequestURI().getRawQuery().split("&"))
				p.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
			emprise = p.get("BBOX");
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			// A TYPE_INT_ARGB image starts fully transparent, so the map background adds no pixels
			// of its own.
			ImageIO.write(new BufferedImage(Integer.parseInt(p.get("WIDTH")), Integer.parseInt(p.get("HEIGHT")),
					BufferedImage.TYPE_INT_ARGB), "png", png);
			// The content length is taken from the encoded buffer before the body is written.
			echange.sendResponseHeaders(200, png.size());
			// Closing the body stream completes the exchange.
			try (OutputStream os = echange.getResponseBody()) {
				png.writeTo(os);
			}
		});
		wms.start();

		Properties p = new Properties();
		try (InputStream in = Eq2rAutoUITest.class.getResourceAsStream("/prismcentral.properties")) {
			p.load(in);
		}
		// The archive JDBC keys get the main connection settings, so archive access uses the same
		// test database.
		for (String cle : new String[] { "url", "driver", "username", "password" })
			p.setProperty("jdbc.archive." + cle, p.getProperty("jdbc." + cle));
		p.setProperty("zoneroutiere", "tsteq2r");
		p.setProperty("eq2r.carto.cache", dossier.newFolder("cache").getPath());
		p.setProperty("eq2r.legend", "009_eq2rauto/src/main/webapp/WEB-INF/legende.png");
		// The base URL already carries the GetMap parameters. The handler expects the UI to add
		// BBOX, WIDTH and HEIGHT.
		p.setProperty("eq2r.carto.urlbase", "http://localhost:" + wms.getAddress().getPort()
				+ "/wms?SERVICE=WMS&VERSION=1.1.1&REQUEST=GetMap&LAYERS=fond&STYLES=&SRS=EPSG:3857&FORMAT=image/png");
		ConfigurationPourEssai.installer(p);

		// The whole script runs as a single statement. The same text is reused in terminer to pick
		// out its DELETE lines.
		try (Connection c = DAOFactory.getInstance().getConnection(); Statement st = c.createStatement()) {
			st.execute(donnees());
			// The user belongs to zone tsteq2r. Its password is stored hashed by MetierCommun, and
			// the tests log in with the plain text secret.
			try (PreparedStatement pstm = c.prepareStatement("INSERT INTO prism.utilisateur (id_utilisateur, nom, sna, password, mse, archive, id_profil)"
					+ " VALUES (9911, 'Agent EQ2R', 'eq2rtst', ?, 'tsteq2r', 0, 9911)")) {
				pstm.setString(1, MetierCommun.instanceOf().hashPassword("secret"));
				pstm.execute();
			}
		}
		// un défaut de curage sur le tronçon (PR1+200 à PR1+300), enregistré comme par PRISM
		IReferentielDAO referentiel = DAOFactory.getInstance().getReferentielDAO(null);
		Evenement e = new Evenement();
		// The referential nature is deep-copied before its values are extracted and edited, so the
		// cached nature map is not changed.
		e.setValeurNature(((Nature) DeepCopy.copy(referentiel.getNatureMap().get("abords"))).extraireValeurs());
		e.getValeurNature().getDescription().setIndexSelectionnee(0);
		e.getValeurNature().getDescription().setValeur("Défaut Curage");
		ValeurChampLocalisation l = e.getLocalisation();
		l.setAxe("D9911");
		l.setPrDebut(1);
		l.setAbsPrDebut(200);
		l.setPrFin(1);
		l.setAbsPrFin(300);
		e.setIdSituation(EVENEMENT);
		e.setIdReference(EVENEMENT);
		// Creation and update times are one hour before setup, so the event is already in the past
		// when the tests run.
		e.setDateCreation(System.currentTimeMillis() - 3600000);
		e.setDateMaj(System.currentTimeMillis() - 3600000);
		e.setCodeUtilisateur("eq2rtst");
		MainCourante mc = new MainCourante();
		mc.setId("MC" + EVENEMENT);
		e.setMainCourante(mc);
		// The event is saved through the same DAO chain the application builds: referential, user
		// DAO and MCIG DAO.
		DAOFactory.getInstance().getEvenementsDAO(referentiel, DAOFactory.getInstance().getUserDAO(referentiel), DAOFactory.getInstance().getMcigDAO(referentiel, null))
				.sauvegarderEvenement(EvenementASauvegarder.aSauvegarder(e, null, null, referentiel.getConfiguration(), false, false));
		// services neufs (les fabriques gardent leurs instances), et un service de localisation qui place tout
		// tronçon dans la commune de test
		champ(BusinessServiceFactory.class, "businessInstance").set(null, null);
		// The carto proxy returns null for every call. For localisation calls with a
		// ValeurChampLocalisation argument, it first sets commune Eq2rville, length 1500 and two
		// points. Those points lie inside the delegation extent checked in the detail test.
		champ(BusinessServiceFactory.class, "cartoInstance").set(null, Proxy.newProxyInstance(ICartoServiceData.class.getClassLoader(),
				new Class<?>[] { ICartoServiceData.class }, (o, m, a) -> {
					if (m.getName().equals("localisation") && a[0] instanceof ValeurChampLocalisation) {
						ValeurChampLocalisation v = (ValeurChampLocalisation) a[0];
						v.setCommune("Eq2rville");
						v.setLongueur(1500);
						v.setX(new float[] { 1.41f, 1.419f });
						v.setY(new float[] { 43.602f, 43.602f });
					}
					return null;
				}));
	}

	@AfterClass
	public static void terminer() throws Exception {
		// stop(0) closes the WMS stub without waiting for open exchanges.
		wms.stop(0);
		try (Connection c = DAOFactory.getInstance().getConnection(); Statement st = c.createStatement()) {
			// Only lines starting with DELETE are replayed, so each cleanup statement in the
			// script must fit on one such line.
			st.execute(String.join("\n", donnees().lines().filter(l -> l.startsWith("DELETE")).toArray(String[]::new)));
		}
		champ(BusinessServiceFactory.class, "businessInstance").set(null, null);
		champ(BusinessServiceFactory.class, "cartoInstance").set(null, null);
		// The saved configuration is restored after the singletons are cleared.
		ConfigurationPourEssai.restaurer();
	}

	/** Une UI comme la crée VaadinServlet : session verrouillée, requête avec l'adresse et la taille du navigateur. */
	@Before
	public void ouvrirUI() {
		// VaadinSession(null) has no service behind it, so the session lock is supplied by this
		// override.
		session = new VaadinSession(null) {
			private static final long serialVersionUID = 1L;
			private final ReentrantLock verrou = new ReentrantLock();

			@Override
			public Lock getLockInstance() {
				return verrou;
			}
		};
		// The lock is taken here and held for the rest of the test, as Vaadin expects when session
		// and UI state change.
		session.getLockInstance().lock();
		Map<String, String> parametres = new HashMap<>();
		parametres.put("v-loc", "http://localhost/eq2r/");
		// v-cw and v-ch give the browser window as 1600 x 900, which the radar size check depends
		// on.
		parametres.put("v-cw", "1600");
		parametres.put("v-ch", "900");
		// The request proxy answers only getParameter and getContextPath. Every other method
		// returns null, so one with a primitive return type would fail on unboxing.
		requete = (VaadinRequest) Proxy.newProxyInstance(VaadinRequest.class.getClassLoader(),
				new Class<?>[] { VaadinRequest.class }, (o, m, a) -> m.getName().equals("getParameter") ? parametres.get(a[0])
						: m.getName().equals("getContextPath") ? "/eq2r" : null);
		reponse = (VaadinResponse) Proxy.newProxyInstance(VaadinResponse.class.getClassLoader(),
				new Class<?>[] { VaadinResponse.class }, (o, m, a) -> {
					if (m.getName().equals("addCookie"))
						cookies.add((Cookie) a[0]);
					return null;
				});
		// The current session, request and response are set before the UI is built, so
		// construction and init can read them.
		VaadinSession.setCurrent(session);
		CurrentInstance.set(VaadinRequest.class, requete);
		CurrentInstance.set(VaadinResponse.class, reponse);
		ui = new Eq2rAutoUI();
		UI.setCurrent(ui);
		ui.setSession(session);
		// doInit uses UI id 1 with no embed id, then runs the UI's own init on the fake request.
		ui.doInit(requete, 1, null);
		// Clears cached criteria, so admin changes from an earlier test do not carry over.
		CritereFactory.clear();
	}

	@After
	public void fermerUI() {
		// Removes every thread-local current instance, so the next test starts without a UI or
		// session.
		CurrentInstance.clearAll();
	}

	/**
	 * On the login form, field 1 is the user name and field 2 the password, in component-tree
	 * order.
	 */
	@Test
	public void d1ConnexionRefuseUnMauvaisMotDePassePuisOuvreLAccueil() {
		Login login = un(ui, Login.class);
		valeur(login, 1, "eq2rtst");
		valeur(login, 2, "faux");
		bouton(login, I18n.getString("login.action")).click();
		assertTrue(texte(login, I18n.getString("login.error")).isVisible());
		assertEquals(null, ui.getUserLogedIn());

		valeur(login, 2, "secret");
		bouton(login, I18n.getString("login.action")).click();
		assertEquals("Agent EQ2R", ui.getUserLogedIn().getNom());
		assertNotNull(un(ui, Home.class));
		// After login the user is also stored in the session under userLogedIn, and a
		// last-user-login cookie is set on the context path.
		assertEquals(ui.getUserLogedIn(), session.getAttribute("userLogedIn"));
		assertEquals("last-user-login", cookies.get(0).getName());
		assertEquals("eq2rtst", cookies.get(0).getValue());
		assertEquals("/eq2r", cookies.get(0).getPath());
	}

	/**
	 * Detail view, delegation zone, fifth criterion. The single WMS call, its BBOX, the map width,
	 * the score, the reliability label and the two exports are checked.
	 */
	@Test
	public void d2HomeDetailCarteTableauEtExports() throws Exception {
		Home home = connecter();
		tous(home, OptionGroup.class).get(0).setValue(I18n.getString("type.detail"));
		tous(home, OptionGroup.class).get(1).setValue(I18n.getString("zone.typedelegation"));
		// The criterion at index 4 of getTousCritere is the one that scores the curing defect,
		// called water retention in the score comment below.
		String eau = CritereFactory.getInstance().getTousCritere().get(4).getName();
		tous(home, ComboBox.class).get(4).setValue(eau);
		bouton(home, I18n.getString("note.compute")).click();

		VueDetail vue = un(home, VueDetail.class);
		assertEquals(1, requetesWms);
		// emprise de la délégation (sa seule commune, 1.40 43.60 1.42 43.61) en EPSG:3857
		assertEquals("155847.0,5403748.0,158074.0,5405286.0", emprise);
		BufferedImage carte = ImageIO.read(((FileResource) un(vue, Image.class).getSource()).getSourceFile());
		assertEquals(500, carte.getWidth()); // la légende (500 px) est plus large que la carte de la délégation
		Table table = un(vue, Table.class);
		// rétention d'eau : 10 - 5 points par défaut de curage et par km, tronçon de 1 km visité hier
		assertEquals("5.0", table.getContainerProperty("D9911 PR1", eau).getValue());
		assertNotNull(texte(vue, I18n.getString("export.fiabilite") + " : 100%"));
		List<byte[]> exports = exports(vue);
		assertEquals(2, exports.size());
		// The PNG export keeps the height of the displayed map.
		assertEquals(carte.getHeight(), ImageIO.read(new ByteArrayInputStream(exports.get(0))).getHeight());
		assertEquals((byte) 0x89, exports.get(0)[0]); // PNG
		assertEquals((byte) 0xFF, exports.get(1)[0]); // JPEG
		assertEquals((byte) 0xD8, exports.get(1)[1]);
	}

	/**
	 * A second section with the same name but PR5 to PR6 must still give its own table row, so
	 * rows are not merged by name.
	 */
	@Test
	public void d2HomeDetailGardeDeuxTronconsDeMemeNom() throws Exception {
		TronconEq2r homonyme = new TronconEq2r();
		homonyme.setNom("D9911 PR1");
		homonyme.setAxe("D9911");
		homonyme.setPrDebut(5);
		homonyme.setPrFin(6);
		homonyme.setLongueur(1000);
		homonyme.setCommune("Eq2rville");
		homonyme.setX(new Float[] { 1.405f, 1.415f });
		homonyme.setY(new Float[] { 43.606f, 43.606f });
		BusinessServiceFactory.getBusinessService().ajouterTronconEq2r(homonyme);
		// The try/finally removes the extra section even when the assertion fails, so later tests
		// see only the fixture sections.
		try {
			Home home = connecter();
			tous(home, OptionGroup.class).get(0).setValue(I18n.getString("type.detail"));
			tous(home, OptionGroup.class).get(1).setValue(I18n.getString("zone.typedelegation"));
			bouton(home, I18n.getString("note.compute")).click();
			assertEquals(2, un(un(home, VueDetail.class), Table.class).size());
		} finally {
			BusinessServiceFactory.getBusinessService().deleteTronconEq2r(homonyme);
		}
	}

	/**
	 * Commune zone with the default view type. The radar image size, the reliability label and the
	 * PDF, PNG and JPEG exports are checked.
	 */
	@Test
	public void d3HomeSyntheseRadarEtExportsPdfPngJpeg() throws Exception {
		Home home = connecter();
		tous(home, OptionGroup.class).get(1).setValue(I18n.getString("zone.typecommune"));
		bouton(home, I18n.getString("note.compute")).click();

		VueSynthese vue = un(home, VueSynthese.class);
		File radar = ((FileResource) un(vue, Image.class).getSource()).getSourceFile();
		assertEquals(903, ImageIO.read(radar).getWidth()); // fenêtre 1600 x 900 : 903 x 753
		assertNotNull(texte(vue, "Indice de fiabilité Eq2rville : 100%"));
		List<byte[]> exports = exports(vue);
		assertEquals(3, exports.size());
		// The first four bytes of a PDF file are %PDF.
		assertEquals("%PDF", new String(exports.get(0), 0, 4, StandardCharsets.ISO_8859_1));
		BufferedImage png = ImageIO.read(new ByteArrayInputStream(exports.get(1)));
		assertEquals(800, png.getWidth());
		assertEquals(650, png.getHeight());
		assertEquals(800, ImageIO.read(new ByteArrayInputStream(exports.get(2))).getWidth());
	}

	/**
	 * Creates, renames and deletes a section through the admin popups, checking the database row
	 * after each step.
	 */
	@Test
	public void d4AdminTronconsCreerModifierSupprimer() throws Exception {
		connecter();
		// Menu entries are labels inside clickable layouts, so the click goes to the label's
		// parent.
		cliquer(texte(ui, I18n.getString("menu.settings")).getParent());
		Admin admin = un(ui, Admin.class);
		bouton(admin, I18n.getString("admin.troncon.create")).click();
		EditTronconPopup creation = (EditTronconPopup) ui.getWindows().iterator().next();
		// Fields 2 to 6 are axis, start PR, start offset, end PR and end offset. PR3+0 to PR2+500
		// is entered, which is end before start.
		valeur(creation, 2, "D9911");
		valeur(creation, 3, "3"); // saisi à l'envers : remis dans l'ordre
		valeur(creation, 4, "0");
		valeur(creation, 5, "2");
		valeur(creation, 6, "500");
		bouton(creation, I18n.getString("admin.save")).click();
		assertTrue(ui.getWindows().isEmpty());
		// The stored row runs from PR2+500 to PR3+0. Its length 1500 and commune Eq2rville come
		// from the carto proxy, not from the PR difference.
		assertEquals("D9911 PR2+500 à PR3+0|2|500|3|0|1500|Eq2rville", ligne("SELECT nom||'|'||pr_debut||'|'||abs_pr_debut||'|'||pr_fin"
				+ "||'|'||abs_pr_fin||'|'||longueur||'|'||commune FROM eq2r.troncons WHERE axe = 'D9911' AND pr_debut = 2"));

		// The admin screen shows one button per section, captioned with its name.
		bouton(admin, "D9911 PR2+500 à PR3+0").click();
		EditTronconPopup edition = (EditTronconPopup) ui.getWindows().iterator().next();
		valeur(edition, 1, "D9911 modifié");
		bouton(edition, I18n.getString("admin.save")).click();
		assertEquals("D9911 modifié", ligne("SELECT nom FROM eq2r.troncons WHERE axe = 'D9911' AND pr_debut = 2"));

		bouton(admin, "D9911 modifié").click();
		bouton(ui.getWindows().iterator().next(), I18n.getString("admin.delete")).click();
		assertEquals(null, ligne("SELECT nom FROM eq2r.troncons WHERE axe = 'D9911' AND pr_debut = 2"));
		assertTrue(ui.getWindows().isEmpty());
	}

	/**
	 * Creates, edits and deletes a custom criterion, then disables and re-enables a predefined
	 * one.
	 */
	@Test
	public void d5AdminCriteresCreerModifierSupprimerEtActiverUnPredefini() throws Exception {
		connecter();
		cliquer(texte(ui, I18n.getString("menu.settings")).getParent());
		Admin admin = un(ui, Admin.class);
		cliquer(texte(admin, I18n.getString("admin.critere")).getParent());
		bouton(admin, I18n.getString("admin.critere.create")).click();
		EditCriterePopup creation = (EditCriterePopup) ui.getWindows().iterator().next();
		// Field 1 is the name and field 2 the coefficient. Field 3 keeps its initial value, which
		// is stored as nature abords. Field 4 turns on the description filter and field 5 takes
		// its values.
		valeur(creation, 1, "Curage test");
		valeur(creation, 2, "3");
		valeur(creation, 4, true); // filtre sur la description
		valeur(creation, 5, Collections.singleton("Défaut Curage"));
		bouton(creation, I18n.getString("admin.save")).click();
		assertTrue(ui.getWindows().isEmpty());
		// The filter is stored as field=values, the same form MapDescription.parse reads.
		assertEquals("abords|3|description=Défaut Curage", ligne("SELECT nature||'|'||coef||'|'||filtres FROM eq2r.criteres WHERE nom = 'Curage test'"));

		bouton(admin, "Curage test").click();
		EditCriterePopup edition = (EditCriterePopup) ui.getWindows().iterator().next();
		// The stored filter is read back and ticks the description checkbox, the fourth field in
		// the edit popup.
		assertEquals(true, tous(edition, AbstractField.class).get(3).getValue()); // le filtre relu
		valeur(edition, 2, "5");
		bouton(edition, I18n.getString("admin.save")).click();
		assertEquals("5", ligne("SELECT coef FROM eq2r.criteres WHERE nom = 'Curage test'"));

		bouton(admin, "Curage test").click();
		bouton(ui.getWindows().iterator().next(), I18n.getString("admin.delete")).click();
		assertEquals(null, ligne("SELECT coef FROM eq2r.criteres WHERE nom = 'Curage test'"));

		// un critère prédéfini ne s'édite pas : son bouton le désactive puis le réactive
		String chaussee = CritereFactory.getInstance().getTousCritere().get(0).getName();
		bouton(admin, chaussee).click();
		bouton(ui.getWindows().iterator().next(), I18n.getString("admin.disable")).click();
		// The predefined criterion at index 0 has id -1 in the disabled table.
		assertEquals("-1", ligne("SELECT id FROM eq2r.criteres_desactives WHERE id = -1"));
		assertFalse(CritereFactory.getInstance().getCriteresActifs().contains(CritereFactory.getInstance().rechercherCritere(chaussee)));
		bouton(admin, chaussee).click();
		bouton(ui.getWindows().iterator().next(), I18n.getString("admin.enable")).click();
		assertEquals(null, ligne("SELECT id FROM eq2r.criteres_desactives WHERE id = -1"));
	}

	/**
	 * Logging out closes the session and sends the page back to the v-loc address.
	 */
	@Test
	public void d6DeconnexionFermeLaSession() {
		connecter();
		cliquer(texte(ui, I18n.getString("menu.logout")).getParent());
		assertTrue(session.isClosing());
		assertEquals("http://localhost/eq2r/", ui.getPage().getLocation().toString());
	}

	/**
	 * Logs in through the service and opens Home directly, skipping the login form.
	 */
	private Home connecter() {
		PrismCentralUser user = BusinessServiceFactory.getBusinessService().login("eq2rtst", "secret");
		ui.setUserLogedIn(user);
		ui.goToHome();
		return un(ui, Home.class);
	}

	/**
	 * The script is read as UTF-8, so accented text in the fixture stays intact.
	 */
	private static String donnees() throws Exception {
		try (InputStream in = Eq2rAutoUITest.class.getResourceAsStream("/com/normetec/eq2rauto/eq2r-test.sql")) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * Gives write access to private static fields. set(null, ...) is used because the fields are
	 * static.
	 */
	private static Field champ(Class<?> c, String nom) throws Exception {
		Field f = c.getDeclaredField(nom);
		f.setAccessible(true);
		return f;
	}

	/**
	 * Returns the first column of the first row, or null when there is no row, which is how the
	 * tests check deletions.
	 */
	private static String ligne(String sql) throws Exception {
		try (Connection c = DAOFactory.getInstance().getConnection(); Statement st = c.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** Octets de chaque bouton d'export (FileDownloader), dans l'ordre de la barre. */
	private static List<byte[]> exports(Component vue) throws Exception {
		// Each FileDownloader here must wrap a StreamResource, otherwise the cast throws
		// ClassCastException.
		List<byte[]> octets = new ArrayList<>();
		for (Button b : tous(vue, Button.class))
			for (Object e : b.getExtensions())
				if (e instanceof FileDownloader)
					try (InputStream in = ((StreamResource) ((FileDownloader) e).getFileDownloadResource()).getStreamSource().getStream()) {
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						in.transferTo(bos);
						octets.add(bos.toByteArray());
					}
		return octets;
	}

	/** Déclenche les écouteurs de clic d'un layout (entrées de menu). */
	private static void cliquer(Component layout) {
		// Builds a click event with empty mouse details and no clicked child, and calls the
		// listeners directly without a client round trip.
		for (Object l : ((AbstractLayout) layout).getListeners(LayoutEvents.LayoutClickEvent.class))
			((LayoutEvents.LayoutClickListener) l).layoutClick(new LayoutEvents.LayoutClickEvent(layout, new MouseEventDetails(), null, null));
	}

	/** n-ième champ de saisie (1 = le premier) sous un composant. */
	@SuppressWarnings("unchecked")
	private static void valeur(Component racine, int n, Object v) {
		((AbstractField<Object>) tous(racine, AbstractField.class).get(n - 1)).setValue(v);
	}

	/**
	 * Returns the first button, in depth-first order, whose caption equals the text, and fails the
	 * test if there is none.
	 */
	private static Button bouton(Component racine, String libelle) {
		for (Button b : tous(racine, Button.class))
			if (libelle.equals(b.getCaption()))
				return b;
		throw new AssertionError("pas de bouton " + libelle);
	}

	/**
	 * Labels are matched on their value, not their caption.
	 */
	private static Label texte(Component racine, String libelle) {
		for (Label l : tous(racine, Label.class))
			if (libelle.equals(l.getValue()))
				return l;
		throw new AssertionError("pas de texte " + libelle);
	}

	/**
	 * Takes the first match in depth-first order, and fails the test if there is none.
	 */
	private static <T> T un(Component racine, Class<T> type) {
		List<T> l = tous(racine, type);
		assertFalse("pas de " + type.getSimpleName(), l.isEmpty());
		return l.get(0);
	}

	/**
	 * Pre-order walk: the root comes first if it matches, then each child of a HasComponents in
	 * iteration order. The positional indexes used in valeur rely on this order.
	 */
	private static <T> List<T> tous(Component racine, Class<T> type) {
		List<T> l = new ArrayList<>();
		if (type.isInstance(racine))
			l.add(type.cast(racine));
		if (racine instanceof HasComponents)
			for (Component c : (HasComponents) racine)
				l.addAll(tous(c, type));
		return l;
	}
}
