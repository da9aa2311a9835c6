package com.normetec.prismcentral.DAO.Jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.MainCourante;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.IEvenementsDAO;
import com.normetec.prismcentral.DAO.IReferentielDAO;
import com.normetec.prismcentral.DAO.IUserDAO;
import com.normetec.prismcentral.beans.EvenementASauvegarder;
import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.beans.SurveillanceVHBean;
import com.normetec.prismcentral.beans.SurveillanceVHCentreBean;
import com.normetec.prismcentral.beans.SurveillanceVHCircuitBean;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Scanner;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * DAO JDBC sur la base PostgreSQL+PostGIS de test (tables creees par dao-test.sql).
 */
public class DAOJDBCTest {

	private static DAOFactory daoFactory;

	@BeforeClass
	public static void initialiserBase() throws Exception {
		daoFactory = DAOFactory.getInstance();
		try (Reader r = new InputStreamReader(DAOJDBCTest.class.getResourceAsStream("/com/normetec/prismcentral/DAO/dao-test.sql"),
				StandardCharsets.UTF_8); Scanner sc = new Scanner(r);
				Connection connection = daoFactory.getConnection(); Statement st = connection.createStatement()) {
			st.execute(sc.useDelimiter("\\A").next());
			try (PreparedStatement pstm = connection.prepareStatement(
					"INSERT INTO prism.utilisateur (id_utilisateur, nom, sna, password, mse, archive, id_profil) VALUES (9901, 'Agent Test', 'agent', ?, 'tstdao', 0, 9901)")) {
				pstm.setString(1, MetierCommun.instanceOf().hashPassword("secret"));
				pstm.execute();
			}
		}
	}

	@Test
	public void connexionDepuisPrismcentralProperties() throws Exception {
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
		assertNull(userDAO.login("agent", "Secret"));
	}

	@Test
	public void evenementSauvegardeEtRelu() {
		IReferentielDAO referentiel = daoFactory.getReferentielDAO(null);
		IUserDAO userDAO = daoFactory.getUserDAO(referentiel);
		IEvenementsDAO evenementsDAO = daoFactory.getEvenementsDAO(referentiel, userDAO, daoFactory.getMcigDAO(referentiel, null));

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
		assertEquals(-1.5, relu.getLocalisation().getPositionDebut().getX(), 1e-3);
		assertEquals(47.2, relu.getLocalisation().getPositionDebut().getY(), 1e-3);
	}

	@Test
	public void surveillanceVHPatrouillesDuJourParCircuitAvecLeursPointsDePassage() {
		SurveillanceVHBean bean = daoFactory.getVhDAO(null, null).getSurveillanceVHBean(Timestamp.valueOf("2026-01-15 12:00:00"));
		assertEquals(1, bean.getSurveillanceVHBeanDelegationList().size());
		SurveillanceVHCentreBean centre = bean.getSurveillanceVHBeanDelegationList().get(0).getSurveillanceVHBeanCentreList().get(0);
		assertEquals("C1", centre.getNomCentre());
		// deux patrouilles le 15, celle du 14 n'est pas retenue
		assertEquals(2, centre.getSurveillanceVHBeanCircuitList().size());
		SurveillanceVHCircuitBean circuit = centre.getSurveillanceVHBeanCircuitList().get(0);
		assertEquals("Agent Test", circuit.getNomAgent());
		assertEquals("Col A", circuit.getSurveillanceVHPointBeanList().get(0).getNomPoint());
		assertEquals("RD2", circuit.getSurveillanceVHPointBeanList().get(1).getAxe());
	}
}
