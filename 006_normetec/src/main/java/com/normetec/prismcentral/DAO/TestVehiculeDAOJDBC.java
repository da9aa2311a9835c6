/*
 * Loads vehicles in intervention through the vehicle DAO under two filters and requires each
 * result to be non-null and non-empty. The DAO is built from a new BusinessServiceDAO at every
 * setup.
 */
package com.normetec.prismcentral.DAO;

import com.normetec.prismcentral.beans.VehiculeEnIntervention;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.service.BusinessServiceDAO;
import com.normetec.prismcentral.test.TestWithLog4j;

import java.util.List;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class TestVehiculeDAOJDBC extends TestWithLog4j {

	IVehiculeDAO vehiculeDao;

	@Before
	public void before() {
		DAOFactory daoFactory = DAOFactory.getInstance();
		System.out.println("DAOFactory successfully obtained: " + daoFactory);
		vehiculeDao = daoFactory.getVehiculeDAO(new BusinessServiceDAO());
		System.out.println("IVehiculeDAO successfully obtained: " + vehiculeDao);
	}

	@Test
	public void testVehiculeIntervention() {
		List<VehiculeEnIntervention> vs = vehiculeDao
				.getVehiculesEnIntervention(IBusinessService.VehiculeFiltre.mctDelegation(null,
						null));
		Assert.assertNotNull(vs);
		// Fails on an empty list, so the data source must hold at least one vehicle matching the
		// filter.
		Assert.assertFalse(vs.size() == 0);
	}

	@Test
	public void testVehiculeInterventionRecente() {
		// The recent variant takes its filter from VehiculeFiltre.vh() instead of mctDelegation,
		// and likewise needs at least one match.
		List<VehiculeEnIntervention> vs = vehiculeDao.getVehiculesEnInterventionRecente(IBusinessService.VehiculeFiltre.vh());
		Assert.assertNotNull(vs);
		Assert.assertFalse(vs.size() == 0);
	}
}
