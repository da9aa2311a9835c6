/*
 * JUnit test that builds a JDBC vehicle DAO from the DAOFactory instance and a new
 * BusinessServiceDAO, runs its update of vehicles in difficulty, then holds the test thread for
 * ten seconds before returning.
 */
package com.normetec.prismcentral.mail;

import com.normetec.prismcentral.DAO.DAOFactory;
import com.normetec.prismcentral.DAO.IVehiculeDAO;
import com.normetec.prismcentral.DAO.Jdbc.VehiculeDAOJDBC;
import com.normetec.prismcentral.service.BusinessServiceDAO;

import org.junit.Test;

public class VehiculeEnDiff {
	@Test
	public void test() throws InterruptedException {
		DAOFactory facto = DAOFactory.getInstance();
		IVehiculeDAO vehiculeDAO = new VehiculeDAOJDBC(facto, new BusinessServiceDAO());
		vehiculeDAO.updateVehiculesEnDifficultes();
		Thread.sleep(10000);
	}
}
