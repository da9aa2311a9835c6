/*
 * Logs in through the user DAO with fixed credentials and checks the returned user's name and
 * profile, so it depends on an account with those credentials existing.
 */
package com.normetec.prismcentral.DAO;

import com.normetec.prismcentral.beans.PrismCentralUser;
import com.normetec.prismcentral.test.TestWithLog4j;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class TestUserDAOJDBC extends TestWithLog4j {

	IUserDAO userDAO;

	@Before
	public void before() {
		DAOFactory daoFactory = DAOFactory.getInstance();
		System.out.println("DAOFactory successfully obtained: " + daoFactory);
		userDAO = daoFactory.getUserDAO();
		System.out.println("UserDAO successfully obtained: " + userDAO);

	}

	@Test
	public void testLogin() {
		PrismCentralUser user = userDAO.login("admin", "0");
		Assert.assertNotNull(user);
		Assert.assertEquals("adminTSG", user.getNom());
	}

	@Test
	public void testProfil() {
		PrismCentralUser user = userDAO.login("admin", "0");
		// Action 1 must be in the profile's action list and action 3 must not; both are checked as
		// numeric ids.
		Assert.assertTrue(user.getProfil().getActions()
				.contains(1));
		Assert.assertFalse(user.getProfil().getActions()
				.contains(3));
		Assert.assertEquals("Administrateur territoire", user.getProfil()
				.getName());
	}

}
