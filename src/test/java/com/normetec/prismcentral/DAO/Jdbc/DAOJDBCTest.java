/*
 * Integration tests for the JDBC DAOs handed out by DAOFactory, run against a PostgreSQL/PostGIS
 * schema and data loaded once from dao-test.sql. Setup runs the script and adds user 9901
 * ("agent"), which the login, search, event and VH tests rely on. Some tests insert their own rows
 * and delete them in finally blocks. Others use ids built from the clock, so reruns on the same
 * base don't collide. The private helpers turn result lists into sorted strings through TreeMap,
 * so assertions don't depend on the order the DAO returns.
 */
package com.normetec.prismcentral.DAO.Jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.DonneesSynchro;
import com.normetec.prismandroid.model.MainCourante;
import com.normetec.prismandroid.model.Centre;
import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismandroid.model.CircuitExploitation;
import com.normetec.prismandroid.model.FauchagePasse;
import com.normetec.prismandroid.model.ModuleMetier;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.PrismAction;
import com.normetec.prismandroid.model.Troncon;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.ig4.Mission;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.IEvenementsDAO;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.IAdminDAO;
import com.normetec.prismcentral.DAO.IUserDAO;
import com.normetec.prismcentral.beans.EvenementASauvegarder;
import com.normetec.prismcentral.beans.IntentionPatrouille;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.beans.SurveillanceVHBean;
import com.normetec.prismcentral.beans.SurveillanceVHCentreBean;
import com.normetec.prismcentral.beans.SurveillanceVHCircuitBean;
import com.normetec.prismcentral.beans.SyntheseInterventionAgentBean;
import com.normetec.prismcentral.beans.TableauBordFiltre;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.service.BusinessServiceIHMDAO;
import com.normetec.prismcentral.export.SyntheseInterventionAgentExportCSV;
import com.normetec.prismbirtbean.SyntheseTableauBordFrequencePatrouilleV2Bean;
import com.normetec.prismbirtbean.SyntheseTableauBordStatistiqueCircuitBean;
import com.normetec.prismbirtbean.SyntheseTableauBordStatistiqueSchemaRoutierBean;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * DAO JDBC sur la base PostgreSQL+PostGIS de test (tables creees par dao-test.sql).
 */
public class DAOJDBCTest {

	/**
	 * Shared by all tests and set once in initialiserBase; the tests fetch their DAOs from it.
	 */
	private static DAOFactory daoFactory;

	/**
	 * Runs once before any test of the class, so every test sees the same base and may see rows
	 * left by earlier tests.
	 */
	@BeforeClass
	public static void initialiserBase() throws Exception {
		daoFactory = DAOFactory.getInstance();
		try (Reader r = new InputStreamReader(DAOJDBCTest.class.getResourceAsStream("/com/normetec/prismcentral/DAO/dao-test.sql"),
				StandardCharsets.UTF_8); Scanner sc = new Scanner(r);
				Connection connection = daoFactory.getConnection(); Statement st = connection.createStatement()) {
			// The "\A" delimiter makes the Scanner return the whole script as one token, so the
			// full script goes through a single execute call.
			st.execute(sc.useDelimiter("\\A").next());
			// Profile 9901 must exist in the script's data; the login test expects it to grant
			// action 102.
			try (PreparedStatement pstm = connection.prepareStatement(
					"INSERT INTO prism.utilisateur (id_utilisateur, nom, sna, password, mse, archive, id_profil) VALUES (9901, 'Agent Test', 'agent', ?, 'tstdao', 0, 9901)")) {
				// The password is stored through the same hashing MetierCommun provides, so login
				// can compare against it.
				pstm.setString(1, MetierCommun.instanceOf().hashPassword("secret"));
				pstm.execute();
			}
		}
	}

	@Test
	public void connexionDepuisPrismcentralProperties() throws Exception {
		// Goes through DAOFactory.getInstance() again, not the field, to check the connection the
		// factory builds from its properties; isValid waits at most 2 seconds.
		try (Connection connection = DAOFactory.getInstance().getConnection()) {
			assertTrue(connection.isValid(2));
		}
	}

	@Test
	public void loginAccepteLeBonMotDePasseEtRefuseUnMauvais() {
		IUserDAO userDAO = daoFactory.getUserDAO(daoFactory.getReferentielDAO(null));
		PrismCentralUser user = userDAO.login("agent", "secret");
		assertNotNull(user);
		assertEquals(9901, user.getId());
		assertTrue(user.getProfil().getActions().contains(102));
		// Login is case-sensitive on the password, and a refused login returns null rather than
		// throwing.
		assertNull(userDAO.login("agent", "Secret"));
	}

	@Test
	public void rechercheUtilisateursDUnCentreSansDelegation() {
		// Only the centre is set on the filter, so the search runs without a delegation.
		PrismCentralUser filtre = new PrismCentralUser();
		filtre.setCentre("CDAO");
		List<String> codes = new ArrayList<String>();
		for (PrismCentralUser u : daoFactory.getUserDAO(daoFactory.getReferentielDAO(null)).rechercheUtilisateurParDelegationCentre(filtre)) {
			codes.add(u.getCode());
		}
		assertTrue(codes.contains("agent"));
	}

	@Test
	public void intentionPatrouilleCreeePuisModifiee() throws Exception {
		IAdminDAO adminDAO = daoFactory.getAdminDAO(daoFactory.getReferentielDAO(null));
		IntentionPatrouille ip = new IntentionPatrouille();
		ip.setDate(Timestamp.valueOf("2026-01-20 06:00:00").getTime());
		ip.setEtatRoute("Sec");
		// nanoTime makes the commentaire unique. It is the key used to find the row again, since
		// the id is not read from ip after creation.
		ip.setCommentaire("IPDAO" + System.nanoTime());
		ip.setCentre("CDAO");
		ip.setDelegation("DDAO");
		adminDAO.creerIntentionPatrouille(ip);
		try (Connection connection = daoFactory.getConnection();
				PreparedStatement pstm = connection.prepareStatement("SELECT id, etat_route, centre FROM prism.intention_patrouille WHERE commentaire = ?")) {
			pstm.setString(1, ip.getCommentaire());
			try (ResultSet rs = pstm.executeQuery()) {
				assertTrue(rs.next());
				assertEquals("Sec", rs.getString("etat_route"));
				// The database id is copied into ip so that the update targets this row.
				ip.setId(rs.getLong("id"));
			}
			ip.setEtatRoute("Verglas");
			ip.setCentre("C1");
			adminDAO.updateIntentionPatrouille(ip);
			// The same prepared statement runs again after the update, and it still looks up the
			// unchanged commentaire.
			try (ResultSet rs = pstm.executeQuery()) {
				assertTrue(rs.next());
				assertEquals("Verglas", rs.getString("etat_route"));
				assertEquals("C1", rs.getString("centre"));
			}
		}
	}

	@Test
	public void passesDeFauchageDuSeulCentreDemande() throws Exception {
		try (Connection connection = daoFactory.getConnection(); Statement st = connection.createStatement()) {
			// Both rows are added on every run with no cleanup. The assertions only use contains,
			// so duplicates from reruns don't break the test.
			st.execute("INSERT INTO fauchage.passe_centre (passe_centre_nom, passe_type_id, passe_coefficient, passe_debut) VALUES ('CPASSE1', 1, 1, now()), ('CPASSE2', 1, 1, now())");
		}
		List<String> centres = new ArrayList<String>();
		for (FauchagePasse p : daoFactory.getFauchageDAO().rechercheFauchage(null, "CPASSE1")) {
			centres.add(p.getCentre());
		}
		assertTrue(centres.contains("CPASSE1"));
		assertFalse(centres.contains("CPASSE2"));
	}

	@Test
	public void evenementSauvegardeEtRelu() {
		IReferentielDAO referentiel = daoFactory.getReferentielDAO(null);
		IUserDAO userDAO = daoFactory.getUserDAO(referentiel);
		IEvenementsDAO evenementsDAO = daoFactory.getEvenementsDAO(referentiel, userDAO, daoFactory.getMcigDAO(referentiel, null));

		// Copying the referentiel's Nature keeps the values extracted and edited below apart from
		// the cached map entry.
		Nature nature = (Nature) DeepCopy.copy(referentiel.getNatureMap().get("acc"));
		Evenement e = new Evenement();
		e.setValeurNature(nature.extraireValeurs());
		e.getValeurNature().getDescription().setIndexSelectionnee(0);
		e.getValeurNature().getDescription().setValeur("Accident materiel");
		ValeurChampLocalisation l = e.getLocalisation();
		l.setAxe("RD1");
		l.setPrDebut(3);
		l.setAbsPrDebut(100);
		Position p = new Position();
		p.setX(-1.5f);
		p.setY(47.2f);
		l.setPositionDebut(p);
		String id = "TST" + System.currentTimeMillis();
		e.setIdSituation(id);
		e.setIdReference(id);
		e.setDateCreation(System.currentTimeMillis());
		e.setDateMaj(System.currentTimeMillis());
		e.setCodeUtilisateur("agent");
		MainCourante mc = new MainCourante();
		mc.setId("MC" + id);
		e.setMainCourante(mc);

		evenementsDAO.sauvegarderEvenement(EvenementASauvegarder.aSauvegarder(e, null, null, referentiel.getConfiguration(), false, false));

		Evenement relu = evenementsDAO.getDernierEvenementActif(id, id);
		assertNotNull(relu);
		assertEquals("acc", relu.getValeurNature().getCode());
		assertEquals("Accident materiel", relu.getValeurNature().getDescription().getValeur());
		// A tolerance is needed because the coordinates were set as floats: 47.2f is not exactly
		// 47.2 as a double.
		assertEquals(-1.5, relu.getLocalisation().getPositionDebut().getX(), 1e-3);
		assertEquals(47.2, relu.getLocalisation().getPositionDebut().getY(), 1e-3);
	}

	/** Un accident "Accident materiel" de la main courante MC + id, à enregistrer par le service de l'IHM */
	private static Evenement accident(IReferentielDAO referentiel, String id) {
		Evenement e = new Evenement();
		e.setValeurNature(((Nature) DeepCopy.copy(referentiel.getNatureMap().get("acc"))).extraireValeurs());
		e.getValeurNature().getDescription().setIndexSelectionnee(0);
		e.getValeurNature().getDescription().setValeur("Accident materiel");
		e.setIdSituation(id);
		e.setIdReference(id);
		e.setDateCreation(System.currentTimeMillis());
		e.setDateMaj(System.currentTimeMillis());
		e.setCodeUtilisateur("agent");
		e.setMainCourante(new MainCourante());
		e.getMainCourante().setId("MC" + id);
		return e;
	}

	/** Le service de l'IHM enregistre un événement publié qui se termine : il sort de la publication */
	@Test
	public void evenementTermineEnregistreParLeServiceIHMEstDepublie() throws Exception {
		String id = "TSP" + System.currentTimeMillis();
		Evenement e = accident(daoFactory.getReferentielDAO(null), id);
		e.setPublie(true);
		e.setTermine(true);
		try (Connection connection = daoFactory.getConnection();
				PreparedStatement pstm = connection.prepareStatement("INSERT INTO prism.publication_evt (snm, erf, champ_un) VALUES (?, ?, 'RD1 accident')")) {
			pstm.setString(1, id);
			pstm.setString(2, id);
			pstm.execute();
		}

		// This seven-argument overload takes no configuration, and all four flags are false here.
		new BusinessServiceIHMDAO().sauvegarderEvenement(EvenementASauvegarder.aSauvegarder(e, null, null, false, false, false, false));

		try (Connection connection = daoFactory.getConnection();
				PreparedStatement pstm = connection.prepareStatement("SELECT count(*) FROM prism.publication_evt WHERE snm = ?")) {
			pstm.setString(1, id);
			try (ResultSet rs = pstm.executeQuery()) {
				rs.next();
				// No publication row is left for this id after the save.
				assertEquals(0, rs.getInt(1));
			}
		}
		// The service also changes the Evenement object passed in, not only the database.
		assertFalse(e.isPublie());
	}

	/** Le service de l'IHM enregistre un événement à diffuser en DATEX II et par mail : il entre dans la file DATEX II */
	@Test
	public void evenementEnregistreParLeServiceIHMEntreDansLaFileDatex2() throws Exception {
		String id = "TSD" + System.currentTimeMillis();

		// The first two flags are true here, where the depublication test passes all false.
		new BusinessServiceIHMDAO().sauvegarderEvenement(EvenementASauvegarder.aSauvegarder(accident(daoFactory.getReferentielDAO(null), id),
				null, null, true, true, false, false));

		try (Connection connection = daoFactory.getConnection();
				PreparedStatement pstm = connection.prepareStatement("SELECT count(*) FROM datex2.synchro_evenement WHERE erf = ?")) {
			pstm.setString(1, id);
			try (ResultSet rs = pstm.executeQuery()) {
				rs.next();
				// Exactly one queued row is expected for the reference id, not just at least one.
				assertEquals(1, rs.getInt(1));
			}
		}
	}

	/** Exclusion de plusieurs natures ou mains courantes : l'événement d'une valeur exclue n'est pas rendu */
	@Test
	public void evenementsSansLesNaturesNiLesMainsCourantesExclues() {
		IReferentielDAO referentiel = daoFactory.getReferentielDAO(null);
		IEvenementsDAO evenementsDAO = daoFactory.getEvenementsDAO(referentiel, daoFactory.getUserDAO(referentiel), daoFactory.getMcigDAO(referentiel, null));
		Evenement e = new Evenement();
		e.setValeurNature(((Nature) DeepCopy.copy(referentiel.getNatureMap().get("acc"))).extraireValeurs());
		e.getValeurNature().getDescription().setIndexSelectionnee(0);
		e.getValeurNature().getDescription().setValeur("Accident materiel");
		String id = "TSX" + System.currentTimeMillis();
		e.setIdSituation(id);
		e.setIdReference(id);
		e.setDateCreation(System.currentTimeMillis());
		e.setDateMaj(System.currentTimeMillis());
		e.setCodeUtilisateur("agent");
		e.setMainCourante(new MainCourante());
		e.getMainCourante().setId("MC" + id);
		evenementsDAO.sauvegarderEvenement(EvenementASauvegarder.aSauvegarder(e, null, null, referentiel.getConfiguration(), false, false));

		// The filter is reused across the three queries. Without exclusion it finds the one saved
		// event, so the zero counts below come only from the exclusions.
		IBusinessService.EvenementFiltre f = IBusinessService.EvenementFiltre.byMcigId("MC" + id);
		assertEquals(1, evenementsDAO.getEvenements(f, null).size());
		f.exclureModuleMetierEtNature = true;
		// The list holds the event's nature plus a second code, so exclusion by a list of several
		// natures is exercised.
		f.nature = Arrays.asList("acc", "tstdao");
		assertEquals(0, evenementsDAO.getEvenements(f, null).size());
		f.nature = null;
		f.exclureMcigId = Arrays.asList("MC" + id, "MCAUTRE");
		assertEquals(0, evenementsDAO.getEvenements(f, null).size());
	}

	@Test
	public void surveillanceVHPatrouillesDuJourParCircuitAvecLeursPointsDePassage() {
		// Midday is chosen within the day being checked. The delegation, centre, patrouilles and
		// points all come from dao-test.sql.
		SurveillanceVHBean bean = daoFactory.getVhDAO(null, null).getSurveillanceVHBean(Timestamp.valueOf("2026-01-15 12:00:00"));
		assertEquals(1, bean.getSurveillanceVHBeanDelegationList().size());
		// Takes the first delegation and its first centre, so this depends on the order of the
		// DAO's lists.
		SurveillanceVHCentreBean centre = bean.getSurveillanceVHBeanDelegationList().get(0).getSurveillanceVHBeanCentreList().get(0);
		assertEquals("C1", centre.getNomCentre());
		// deux patrouilles le 15, celle du 14 n'est pas retenue
		assertEquals(2, centre.getSurveillanceVHBeanCircuitList().size());
		SurveillanceVHCircuitBean circuit = centre.getSurveillanceVHBeanCircuitList().get(0);
		assertEquals("Agent Test", circuit.getNomAgent());
		// Points keep their order: the first carries a name, the second an axe.
		assertEquals("Col A", circuit.getSurveillanceVHPointBeanList().get(0).getNomPoint());
		assertEquals("RD2", circuit.getSurveillanceVHPointBeanList().get(1).getAxe());
	}

	@Test
	public void referentielEtSchemasDuCentreLusAvecLeursColonnes() {
		IReferentielDAO referentiel = daoFactory.getReferentielDAO(null);
		Troncon tc = referentiel.getTronconsCentre().get("RD9902").get(0);
		assertEquals("TC2", tc.getId());
		assertEquals(800, tc.getLongueur());
		assertEquals(Arrays.asList("RD9901", "RD9902"), referentiel.getTronconsAffectation().get("DDAO").get("CDAO"));
		assertEquals(Arrays.asList("Voirie : 0600000001", "Eau : 0600000002"), referentiel.getAstreintesCommune().get("Tstdao"));
		// The map is checked only through its toString. The "*" key sits beside the centre key
		// CDAO.
		assertEquals("{*=[Sable], CDAO=[Sel]}", referentiel.getReferentielCentre().get("tstdao").toString());
		List<PrismAction> actions = referentiel.getListePrismActions().get("tstdao").get("acc1");
		assertEquals(2, actions.size());
		assertEquals("dest=cei", actions.get(0).getParametres());
		assertEquals("sms", actions.get(1).getAction());
		assertTrue(referentiel.getCategoriesDestinatairesMail().containsAll(Arrays.asList("Tstdao cei", "Tstdao pc")));
		assertTrue(daoFactory.getAdminDAO(referentiel).listeTypeAstreintes().containsAll(Arrays.asList("Tstdao voirie", "Tstdao eau")));

		IEvenementsDAO evenementsDAO = daoFactory.getEvenementsDAO(referentiel, daoFactory.getUserDAO(referentiel), null);
		// lignes par ordre_tri décroissant (10 puis 2), la dernière lue est gardée
		assertEquals("localisation", evenementsDAO.getEvenementTriListe("tstdao").getEvenementTri().getComposant());
		assertEquals(1, evenementsDAO.getEvenementTriListe().get("tstdao").getEvenementTri().getSens());

		List<Centre> centres = centres("CDAO");
		Timestamp debut = Timestamp.valueOf("2026-03-01 00:00:00");
		Map<String, String> chaussees = new TreeMap<String, String>();
		for (SyntheseTableauBordFrequencePatrouilleV2Bean b : referentiel.getFrequencePatrouilleV2Troncons(null, new Timestamp(debut.getTime()), 20, 1)) {
			chaussees.put(b.getIdTroncon(), b.getNomTroncon());
		}
		// TreeMap orders the troncon ids, so the string is stable.
		assertEquals("{99011=CH1, 99012=CH2, 99015=CH3, 99016=CH4}", chaussees.toString());
		assertEquals(Arrays.asList("99013", "99014", "99017", "99018"), ids(referentiel.getStatistiqueFauchageTroncons(centres, debut, 20, 50, false, null)));
	}

	@Test
	public void circuitsChargesSansAppelPrealableAuxModulesMetiers() {
		// Checks only that getCircuits gives a non-null result on a fresh referentiel, before any
		// call about modules metiers.
		assertNotNull(daoFactory.getReferentielDAO(null).getCircuits());
	}

	@Test
	public void miseAJourDuReferentielRechargeDelegationsActivesEtCaracteristiquesRoute() {
		IReferentielDAO referentiel = daoFactory.getReferentielDAO(null);
		// References are captured before update. assertNotSame checks identity, so update must
		// build new objects, even with equal contents.
		Object actives = referentiel.getDelegationsActives(), caracteristiques = referentiel.getCaracteristiquesRoute();
		referentiel.update();
		assertNotSame(actives, referentiel.getDelegationsActives());
		assertNotSame(caracteristiques, referentiel.getCaracteristiquesRoute());
	}

	@Test
	public void statistiquesTempsReelDeChaqueTronconDesSchemas() throws Exception {
		IReferentielDAO referentiel = daoFactory.getReferentielDAO(null);
		List<Centre> centres = centres("CDAO");
		Timestamp debut = Timestamp.valueOf("2026-03-01 00:00:00");
		Timestamp fin = Timestamp.valueOf("2026-03-02 00:00:00");
		// date connue : aussi le passage d'avant la fenêtre (RD9903) ; sinon celle de la fenêtre seule
		assertEquals("{99011=99011 22 [990004] 2026-03-01, 99012=99012 66 [990007, 990005] 2026-03-01, 99015=99015 0 null 2026-02-20, 99016=99016 0 null null}",
				stats(referentiel.getStatistiqueSchemaRoutier(centres, debut, 20, 50, false, null, true)));
		// The last argument false drops the date of last passage that lies before the window
		// (99015 goes from a date to null); percentages and patrouilles are unchanged.
		assertEquals("{99011=99011 22 [990004] 2026-03-01, 99012=99012 66 [990007, 990005] 2026-03-01, 99015=99015 0 null null, 99016=99016 0 null null}",
				stats(referentiel.getStatistiqueSchemaRoutier(centres, debut, 20, 50, false, null, false)));
		// Same shape of results on the fauchage troncons 99013 to 99018, with an explicit end
		// date.
		assertEquals("{99013=99013 22 [990004] 2026-03-01, 99014=99014 66 [990007, 990005] 2026-03-01, 99017=99017 0 null 2026-02-20, 99018=99018 0 null null}",
				stats(daoFactory.getFauchageDAO().getFauchageStatistiqueSchema(centres, debut, fin, 20, 1, null, true)));
		ModuleMetier module = new ModuleMetier();
		module.setCode(1000);
		// les tronçons de stats.schema_routier_1000 et les patrouilles de type 1000 seules
		assertEquals("{99021=99021 0 null null, 99022=99022 41 [990007] 2026-03-01, 99025=99025 0 null 2026-02-20, 99026=99026 0 null null}",
				stats(referentiel.getModuleMetierStatistiqueSchema(module, centres, debut, fin, 20, 50, null, true)));
		assertEquals("{99021=99021 0 null null, 99022=99022 41 [990007] 2026-03-01, 99025=99025 0 null null, 99026=99026 0 null null}",
				stats(referentiel.getModuleMetierStatistiqueSchema(module, centres, debut, fin, 20, 50, null, false)));
		// sans centre : tout le schéma routier
		assertEquals(tronconsDuSchemaRoutier(), referentiel.getStatistiqueSchemaRoutier(null, debut, 20, 1, false, null, true).size());
	}

	@Test
	public void statistiquesPrecalculeesDesCentresDeLaListe() throws Exception {
		IReferentielDAO referentiel = daoFactory.getReferentielDAO(null);
		List<Centre> centres = centres("CDAO");
		Timestamp debut = Timestamp.valueOf("2026-03-01 00:00:00");
		// Fills the precomputed table first; the calls below pass true as the precomputed flag to
		// read from it.
		referentiel.precalculSchemaRoutier(debut, 20);
		// Read from the precomputed table, the name is the road (RD9901) instead of the troncon
		// id, and no date of last passage is returned.
		assertEquals("{99011=RD9901 22 [990004] 2026-03-01, 99012=RD9902 66 [990007, 990005] 2026-03-01, 99015=RD9903 0 null null, 99016=RD9904 0 null null}",
				stats(referentiel.getStatistiqueSchemaRoutier(centres, debut, 20, 50, true, null, true)));
		// l'historique du jour ne garde que le pourcentage
		assertEquals("{99011=RD9901 22 null null, 99012=RD9902 66 null null, 99015=RD9903 0 null null, 99016=RD9904 0 null null}",
				stats(daoFactory.getStatsDAO().getStatistiqueSchemaRoutierHistorique(centres,
						new Timestamp(System.currentTimeMillis()), 20, 50, true, null, true)));
		// Precomputed fauchage results give 50 for every troncon here, unlike 22 and 66 in the
		// real-time results.
		assertEquals("{99013=RD9901 50 null null, 99014=RD9902 50 null null, 99017=RD9903 50 null null, 99018=RD9904 50 null null}",
				stats(referentiel.getStatistiqueFauchageTroncons(centres, debut, 20, 50, true, null)));
		assertEquals(0, referentiel.getStatistiqueSchemaRoutier(centres("Inconnu"), debut, 20, 50, true, null, true).size());
		assertEquals(0, referentiel.getStatistiqueFauchageTroncons(centres("Inconnu"), debut, 20, 50, true, null).size());
		assertEquals(tronconsDuSchemaRoutier(), referentiel.getStatistiqueSchemaRoutier(null, debut, 20, 50, true, null, true).size());
	}

	@Test
	public void statistiquesDesCircuitsALaDateDeFinEtSurPlusieursCircuits() throws Exception {
		IReferentielDAO referentiel = daoFactory.getReferentielDAO(null);
		// au 05/03, 4 jours après la patrouille : au-delà du niveau 2, en deçà du niveau 30
		assertEquals("{9902=1, 9903=0}", indicateurs(referentiel.getCircuitExploitation("DDAO", "CDAO",
				Timestamp.valueOf("2026-02-01 00:00:00"), Timestamp.valueOf("2026-03-05 00:00:00"))));
		// sans date de fin, à la date du jour : les deux au-delà de leur niveau
		assertEquals("{9902=1, 9903=1}", indicateurs(referentiel.getCircuitExploitation("DDAO", "CDAO", null, null)));

		// The circuits carry only their ids, which is all the statistics calls need from them.
		Circuit est = new Circuit();
		est.setId("9902");
		Circuit ouest = new Circuit();
		ouest.setId("9903");
		Timestamp debut = Timestamp.valueOf("2026-03-01 00:00:00");
		List<SyntheseTableauBordStatistiqueCircuitBean> parCircuit = new ArrayList<SyntheseTableauBordStatistiqueCircuitBean>();
		parCircuit.addAll(referentiel.getStatistiqueCircuitTroncons(est, new Timestamp(debut.getTime()), 20, 1, false));
		parCircuit.addAll(referentiel.getStatistiqueCircuitTroncons(ouest, new Timestamp(debut.getTime()), 20, 1, false));
		List<SyntheseTableauBordStatistiqueCircuitBean> ensemble = referentiel.getStatistiqueCircuitTroncons(Arrays.asList(est, ouest),
				new Timestamp(debut.getTime()), 20, 1);
		assertEquals(2, ensemble.size());
		for (int i = 0; i < 2; i++) {
			assertEquals(parCircuit.get(i).getIdTroncon(), ensemble.get(i).getIdTroncon());
			assertEquals(parCircuit.get(i).getPourcentage(), ensemble.get(i).getPourcentage());
			assertEquals(Arrays.asList(parCircuit.get(i).getIdPatrouilles()), Arrays.asList(ensemble.get(i).getIdPatrouilles()));
		}
		// Also pins the values: the first percentage is above 10 and below the second.
		assertTrue(ensemble.get(0).getPourcentage() > 10 && ensemble.get(0).getPourcentage() < ensemble.get(1).getPourcentage());
		assertEquals("990005", ensemble.get(1).getIdPatrouilles()[0]);
	}

	@Test
	public void missionPrismDUneDureeEnHeuresPleines() throws Exception {
		try (Connection connection = daoFactory.getConnection(); Statement st = connection.createStatement()) {
			// Module, custom module and a two-hour patrouille of that type are inserted. The
			// finally block deletes them in reverse order, so a failing assertion leaves no rows.
			st.execute("INSERT INTO prism.module_metier (code, nom, libelle) VALUES (990702, 'tstig4', 'Essai IG4')");
			st.execute("INSERT INTO prism.module_metier_perso (code, indice, libelle, module_herite, zone_routiere) VALUES (990702, 97, 'Essai IG4', 0, 'tstdao')");
			st.execute("INSERT INTO prism.patrouille (id, mcig_id, debut, fin, type) VALUES ('990702', 'MCTSTDAO', '2026-04-01 08:00', '2026-04-01 10:00', 990702)");
			try {
				IReferentielDAO referentiel = daoFactory.getReferentielDAO(null);
				IUserDAO userDAO = daoFactory.getUserDAO(referentiel);
				List<Mission> missions = daoFactory.getIG4DAO(null, referentiel, userDAO, null, null, null).getMissionsPrism(
						Timestamp.valueOf("2026-04-01 00:00:00"), Timestamp.valueOf("2026-04-02 00:00:00"), 990702);
				assertEquals(1, missions.size());
				// A patrouille from 08:00 to 10:00 gives a duration written as "02:00".
				assertEquals("02:00", missions.get(0).getDureeTache());
			} finally {
				st.execute("DELETE FROM prism.patrouille WHERE id = '990702'");
				st.execute("DELETE FROM prism.module_metier_perso WHERE code = 990702");
				st.execute("DELETE FROM prism.module_metier WHERE code = 990702");
			}
		}
	}

	@Test
	public void cleMainCouranteDuJourDeDebutSeul() throws Exception {
		try (Connection connection = daoFactory.getConnection(); Statement st = connection.createStatement()) {
			// Any comment row left by an earlier run is deleted first, so the insert cannot clash
			// with it.
			st.execute("DELETE FROM prism.commentaire_mcig WHERE com_mcig_id = 'CMTSTDAO'");
			st.execute("INSERT INTO prism.commentaire_mcig (com_mcig_id, mcig_id, date_heure_com, niveau) VALUES ('CMTSTDAO', 'MCTSTDAO', '2026-04-02 09:00', 0)");
		}
		TableauBordFiltre filtre = new TableauBordFiltre();
		filtre.mse = "tstdao";
		filtre.mcig_id = "MCTSTDAO";
		filtre.dateDebut = Calendar.getInstance();
		// The reference date is noon of the day the comment was made at 09:00, so the main
		// courante must be found from the start day alone.
		filtre.dateDebut.setTime(Timestamp.valueOf("2026-04-02 12:00:00"));
		assertEquals(Arrays.asList("MCTSTDAO"), daoFactory.getMcigDAO(daoFactory.getReferentielDAO(null), null).getKeyMCIG(filtre));

		// filtre sur la seule date de début, sans main courante
		try (Connection connection = daoFactory.getConnection(); Statement st = connection.createStatement()) {
			st.execute("DELETE FROM prism.mcig WHERE mcig_id = 'MCTSTDEB'");
			st.execute("INSERT INTO prism.mcig (mcig_id, id_utilisateur, date_heure_deb) VALUES ('MCTSTDEB', 9901, '2026-04-02 09:00')");
		}
		filtre = new TableauBordFiltre();
		// Only the start date is set on this filter: no mse and no main courante id.
		filtre.filtreQueSurDate = true;
		filtre.dateDebut = Calendar.getInstance();
		filtre.dateDebut.setTime(Timestamp.valueOf("2026-04-02 12:00:00"));
		try {
			assertTrue(daoFactory.getMcigDAO(daoFactory.getReferentielDAO(null), null).getKeyMCIG(filtre).contains("MCTSTDEB"));
		} finally {
			try (Connection connection = daoFactory.getConnection(); Statement st = connection.createStatement()) {
				st.execute("DELETE FROM prism.mcig WHERE mcig_id = 'MCTSTDEB'");
			}
		}
	}

	@Test
	public void debutEtFinDePatrouilleDeHdaEtDateFinActivite() throws Exception {
		try (Connection connection = daoFactory.getConnection(); Statement st = connection.createStatement()) {
			// The patrouille starts at 07:00 and has no end.
			st.execute("INSERT INTO prism.patrouille (id, mcig_id, debut, type) VALUES ('990703', 'MCTSTDAO', '2026-04-03 07:00', 0)");
			try {
				MainCourante mc = new MainCourante();
				mc.setIdPatrouille("990703");
				DonneesSynchro d = new DonneesSynchro();
				d.setMainCourrante(mc);
				Map<String, String> parametres = new java.util.HashMap<String, String>();
				// Both parameters use dd/MM/yyyy HH:mm.
				parametres.put("dateFinActivite", "03/04/2026 10:00");
				parametres.put("hda", "03/04/2026 08:00");
				d.setParametres(parametres);
				// hda (08:00) must replace the start of 07:00, and dateFinActivite (10:00) must
				// set the end.
				daoFactory.getVehiculeDAO(null).miseAJourParametresPatrouille(d);
				// Both times come back as HH24:MI joined by a dash, so the expected value is
				// "08:00-10:00".
				try (ResultSet rs = st.executeQuery("SELECT to_char(debut, 'HH24:MI') || '-' || to_char(fin, 'HH24:MI') FROM prism.patrouille WHERE id = '990703'")) {
					assertTrue(rs.next());
					assertEquals("08:00-10:00", rs.getString(1));
				}
			} finally {
				st.execute("DELETE FROM prism.patrouille WHERE id = '990703'");
			}
		}
	}

	@Test
	public void patrouillesDesPassagesVHEntreLesDeuxDates() throws Exception {
		try (Connection connection = daoFactory.getConnection(); Statement st = connection.createStatement()) {
			st.execute("INSERT INTO prism.patrouille (id, mcig_id, debut, fin, type) VALUES ('990704', 'MCTSTDAO', '2026-04-04 07:00', '2026-04-04 09:00', 1)");
			// The VH passage falls at 08:00, inside the patrouille's 07:00 to 09:00 span and
			// inside the day queried.
			st.execute("INSERT INTO vh.evenement_vh (id, id_patrouille, mcig_id, date, coordonnees) VALUES ('VH990704', '990704', 'MCTSTDAO', '2026-04-04 08:00', "
					+ "ST_SetSRID(ST_MakePoint(700000, 5200000), 32630))");
			try {
				List<String> ids = new ArrayList<String>();
				for (com.normetec.prismandroid.model.Patrouille p : daoFactory.getStatsDAO().getPatrouilles(null, null, null,
						Timestamp.valueOf("2026-04-04 00:00:00"), Timestamp.valueOf("2026-04-05 00:00:00"))) {
					ids.add(p.getId());
				}
				// The exact list is asserted, so any other patrouille with VH passages that day in
				// the test data would break this test.
				assertEquals(Arrays.asList("990704"), ids);
			} finally {
				st.execute("DELETE FROM vh.evenement_vh WHERE id = 'VH990704'");
				st.execute("DELETE FROM prism.patrouille WHERE id = '990704'");
			}
		}
	}

	@Test
	public void syntheseInterventionAgentAvecUnAgentSansIntervention() throws Exception {
		try (Connection connection = daoFactory.getConnection(); Statement st = connection.createStatement()) {
			// The parameters are an SQL array of "agentN-key=value" strings. The first agent has
			// only a name, the second also has the start and end of an intervention.
			st.execute("INSERT INTO prism.patrouille (id, mcig_id, debut, type, parametres) VALUES ('990705', 'MCTSTDAO', '2026-04-04 07:00', 5, "
					+ "ARRAY['agent1-nom=MARTIN', 'agent2-nom=DURAND', 'agent2-dateDeclenchementIntervention=04/04/2026 07:30', 'agent2-dateFinIntervention=04/04/2026 09:00'])");
		}
		try {
			SyntheseInterventionAgentBean synthese = daoFactory.getExportDAO().getSyntheseInterventionAgentBean(Timestamp.valueOf("2026-04-04 00:00:00"),
					Timestamp.valueOf("2026-04-05 00:00:00"), null, null, null);
			// The export stream is decoded as windows-1252 and read whole through the "\A"
			// delimiter.
			String csv = new Scanner(new SyntheseInterventionAgentExportCSV().exportCSV(synthese), "windows-1252").useDelimiter("\\A").next();
			// The CSV is given as the failure message. The agent without intervention must still
			// appear, and the dates show as quoted fields separated by ';'.
			assertTrue(csv, csv.contains("\"MARTIN\""));
			assertTrue(csv, csv.contains("\"04/04/2026 07:30\";\"04/04/2026 09:00\""));
		} finally {
			try (Connection connection = daoFactory.getConnection(); Statement st = connection.createStatement()) {
				st.execute("DELETE FROM prism.patrouille WHERE id = '990705'");
			}
		}
	}

	/**
	 * Builds a one-element list holding a Centre with only its name set, which is what the
	 * statistics calls filter on here.
	 */
	private static List<Centre> centres(String nom) {
		Centre centre = new Centre();
		centre.setNom(nom);
		return Arrays.asList(centre);
	}

	/** Nombre de lignes de tout le schéma routier (statistiques sans centre) */
	private static int tronconsDuSchemaRoutier() throws Exception {
		try (Connection connection = daoFactory.getConnection(); Statement st = connection.createStatement();
				ResultSet rs = st.executeQuery("SELECT count(*) FROM donnees_metier.schema_routier")) {
			rs.next();
			return rs.getInt(1);
		}
	}

	/**
	 * Maps each circuit id to its indicator. A repeated id keeps the last value, and TreeMap gives
	 * sorted output.
	 */
	private static String indicateurs(List<CircuitExploitation> circuits) {
		Map<String, Integer> indicateurs = new TreeMap<String, Integer>();
		for (CircuitExploitation c : circuits) {
			indicateurs.put(c.getCircuit().getId(), c.getIndicateur());
		}
		return indicateurs.toString();
	}

	/**
	 * One entry per troncon id: name, percentage, patrouille ids and date of last passage as
	 * yyyy-MM-dd. A missing array or date prints as null; a repeated troncon id keeps the last
	 * bean.
	 */
	private static String stats(List<? extends SyntheseTableauBordStatistiqueSchemaRoutierBean> beans) {
		Map<String, String> stats = new TreeMap<String, String>();
		for (SyntheseTableauBordStatistiqueSchemaRoutierBean b : beans) {
			// Arrays.asList is needed so that the patrouille ids print their contents, not the
			// array's identity.
			stats.put(b.getIdTroncon(), b.getNomTroncon() + " " + b.getPourcentage() + " " + (b.getIdPatrouilles() == null ? null : Arrays.asList(b.getIdPatrouilles())) + " "
					+ (b.getDateDernierPassage() == null ? null : new SimpleDateFormat("yyyy-MM-dd").format(b.getDateDernierPassage())));
		}
		return stats.toString();
	}

	/**
	 * Troncon ids are sorted so the result doesn't depend on the DAO's order; duplicates are kept.
	 */
	private static List<String> ids(List<? extends SyntheseTableauBordStatistiqueSchemaRoutierBean> beans) {
		List<String> ids = new ArrayList<String>();
		for (SyntheseTableauBordStatistiqueSchemaRoutierBean b : beans) {
			ids.add(b.getIdTroncon());
		}
		Collections.sort(ids);
		return ids;
	}
}
