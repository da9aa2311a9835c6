/*
 * JUnit checks on the admin data access object, which the setup builds from a freshly obtained
 * referential DAO before each test.
 */
package com.normetec.prismcentral.DAO;

import com.normetec.prismandroid.model.Circuit;
import com.normetec.prismcentral.test.TestWithLog4j;

import java.util.List;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class TestAdminDAOJDBC extends TestWithLog4j {

	IReferentielDAO refDAO;
	IAdminDAO adminDAO;
	
	@Before
	public void before(){
		DAOFactory daoFactory = DAOFactory.getInstance();
		System.out.println("DAOFactory successfully obtained: " + daoFactory);
		refDAO = daoFactory.getReferentielDAO();
		System.out.println("IReferentielDAO successfully obtained: " + refDAO);
		// getAdminDAO takes refDAO as its argument, so the referential DAO has to be fetched
		// first.
		adminDAO = daoFactory.getAdminDAO(refDAO);
	}
	
	@Test
	public void testNiveauService(){
		// Only non-null is asserted, so an empty circuit list still passes.
		List<Circuit> circuits = adminDAO.getListeCircuits();
		Assert.assertNotNull(circuits);
	}
	
}
