/*
 * Times one load of events through the events DAO and logs how long it took. The setup wires that
 * DAO from the referential, user and Mcig DAOs, all taken from the same factory.
 */
package com.normetec.prismcentral.DAO;

import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.test.TestWithLog4j;

import java.util.List;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class TestPerfEvtsDAOJDBC extends TestWithLog4j {

	IEvenementsDAO evtDAO;
	IReferentielDAO refDAO;

	@Before
	public void before() {
		DAOFactory daoFactory = DAOFactory.getInstance();
		System.out.println("DAOFactory successfully obtained: " + daoFactory);
		refDAO = daoFactory.getReferentielDAO();
		System.out
				.println("IReferentielDAO successfully obtained: " + refDAO);
		evtDAO = daoFactory.getEvenementsDAO(refDAO, daoFactory.getUserDAO(),
				daoFactory.getMcigDAO());
		System.out.println("UserDAO successfully obtained: " + evtDAO);

	}

	@Test
	public void testChargerEvenementsActifNonTermines() {
		IBusinessService.EvenementFiltre filtre = IBusinessService.EvenementFiltre.byDelegation(null, null);
		filtre.termines = -1;
		filtre.etat = -1;
		// Called before tref is taken, so whatever work getNatures does stays out of the measured
		// load time.
		refDAO.getNatures();

		long tref = System.currentTimeMillis();
		List<Situation> evts = evtDAO.getEvenements(filtre, null);
		Log.debug("chargement de " + evts.size() + " \u00e9v\u00e9nements en "
				+ (System.currentTimeMillis() - tref) + "ms");
		// The test fails on an empty result, so it needs at least one event matching the filter in
		// the data source.
		Assert.assertTrue(evts.size() > 0);

	}

}
