/*
 * JUnit tests that run event queries through the DAOs supplied by DAOFactory and print the results
 * to the console for a person to read. The DAOs are rebuilt before each test. Each DAO test starts
 * from EvenementFiltre.byDelegation(null, null), narrows it with a road, state, centre, delegation
 * or date range, and calls one query. Their assertions only check that results are non-empty or
 * non-null, so they pass only when the backing store holds matching events. The private
 * limiterNbAxes helper uses ValueComparator to fold per-axis counts beyond a configured limit into
 * one extra column, and ereg with testPattern checks an e-mail style regular expression.
 */
package com.normetec.prismcentral.DAO;

import com.normetec.prismandroid.model.evenements.Situation;
import com.normetec.prismbirtbean.SyntheseAccidentologieBean;
import com.normetec.prismbirtbean.SyntheseAccidentologieLineBean;
import com.normetec.prismbirtbean.SyntheseTBDelaiDureeInterventionBean;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.PrismI18n;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.test.TestWithLog4j;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class TestEvenementDAOJDBC extends TestWithLog4j {

	/**
	 * Shared by every test and reassigned in before(), so each test works on instances built just
	 * for it.
	 */
	IEvenementsDAO evtDAO;
	IReferentielDAO refDAO;

	/**
	 * JUnit runs this before each test method, so the factory lookups and DAO construction are
	 * repeated once per test.
	 */
	@Before
	public void before() {
		DAOFactory daoFactory = DAOFactory.getInstance();
		System.out.println("DAOFactory successfully obtained: " + daoFactory);

		// The referential DAO is fetched first because it is one of the three DAOs the events DAO
		// is built from.
		refDAO = daoFactory.getReferentielDAO();
		System.out.println("IReferentielDAO successfully obtained: " + refDAO);

		IUserDAO user = daoFactory.getUserDAO();

		IMcigDAO mcig = daoFactory.getMcigDAO();

		// The events DAO is built from the referential, user and mcig DAOs, so all three must be
		// obtained before this call.
		evtDAO = daoFactory.getEvenementsDAO(refDAO, user, mcig);
		System.out.println("UserDAO successfully obtained: " + evtDAO);
	}

	@Test
	public void testChargerTousEvenements() {
		// charger les natures
		refDAO.getNatureMap();
		refDAO.getNatures();

		// The start time is taken after the natures are loaded, so the logged duration covers only
		// the event query.
		long tref = System.currentTimeMillis();
		IBusinessService.EvenementFiltre filtre = IBusinessService.EvenementFiltre.byDelegation(null, null);
		// Both fields are set to -1 here, while the other loading tests set them to 0 or 1.
		filtre.etat = -1;
		filtre.termines = -1;

		// The second argument is passed as null in every call to getEvenements in these tests.
		List<Situation> evts = evtDAO.getEvenements(filtre, null);
		Log.debug("chargement de " + evts.size() + " \u00e9v\u00e9nements en " + (System.currentTimeMillis() - tref) + "ms");

		// Fails when the query returns no event, so the test depends on the contents of the data
		// source.
		Assert.assertTrue(evts.size() > 0);

	}

	@Test
	public void testChargerEvenementsActifD28() {

		IBusinessService.EvenementFiltre filtre = IBusinessService.EvenementFiltre.byDelegation(null, null);
		// Restricts the query to road "D28" with etat set to 1; the test needs at least one such
		// event to pass.
		filtre.route = "D28";
		filtre.etat = 1;

		List<Situation> evts = evtDAO.getEvenements(filtre, null);

		Assert.assertTrue(evts.size() > 0);

	}

	@Test
	public void testChargerEvenementsActifTermines() {

		IBusinessService.EvenementFiltre filtre = IBusinessService.EvenementFiltre.byDelegation(null, null);
		// termines 1 here against termines 0 in the next test, both with etat 1, so the two tests
		// query complementary sets.
		filtre.termines = 1;
		filtre.etat = 1;

		List<Situation> evts = evtDAO.getEvenements(filtre, null);

		Assert.assertTrue(evts.size() > 0);

	}

	@Test
	public void testChargerEvenementsActifNonTermines() {

		IBusinessService.EvenementFiltre filtre = IBusinessService.EvenementFiltre.byDelegation(null, null);
		filtre.termines = 0;
		filtre.etat = 1;

		// Timing starts after the filter is built, so the logged duration covers only the DAO
		// call.
		long tref = System.currentTimeMillis();

		List<Situation> evts = evtDAO.getEvenements(filtre, null);

		Log.debug("chargement de " + evts.size() + " \u00e9v\u00e9nements en " + (System.currentTimeMillis() - tref) + "ms");

		Assert.assertTrue(evts.size() > 0);
	}

	@Test
	public void testGetNbAccidentsEtInterventionsParAnnee() {

		long tref = System.currentTimeMillis();

		IBusinessService.EvenementFiltre filtre = IBusinessService.EvenementFiltre.byDelegation(null, null);
		
		GregorianCalendar gc  = new GregorianCalendar();
		gc.set(Calendar.YEAR,2017);
		gc.set(Calendar.DAY_OF_MONTH,1);
		gc.set(Calendar.MONTH,0);
		gc.set(Calendar.HOUR_OF_DAY,0);
		gc.set(Calendar.MINUTE,0);
		gc.set(Calendar.SECOND,0);
		// The deprecated Timestamp constructor takes the year minus 1900, a zero-based month and
		// nanoseconds as the last argument, so 117, 11, 31 gives 31 December 2017 23:59:59 plus
		// 999 nanoseconds, and the line below gives 1 January 2017 00:00.
		filtre.dateMax = new Timestamp(117,11,31,23,59,59,999);
		filtre.dateMin = new Timestamp(117,0,1,0,0,0,0);

		// The result nests three maps: a string key, then a second string key, then Integer to
		// Integer counts.
		Map<String, Map<String, Map<Integer, Integer>>> evts = evtDAO.getNbAccidentsEtInterventionsParAnnee(filtre);

		// The number logged as the event count is the number of outer keys, not a count of events.
		Log.error("chargement de " + evts.size() + " \u00e9v\u00e9nements en " + (System.currentTimeMillis() - tref) + "ms");

		// Prints each outer key on its own line, then one indented line per inner key such as "
		// k => 1=3;2=5;", listing the innermost entries in their map's iteration order.
		for (String key:evts.keySet()){
			Map<String, Map<Integer, Integer>> evts2 = evts.get(key);
			System.out.println(key);
			for (String key2:evts2.keySet()){
				System.out.print("      " + key2+ " => ");
					Map<Integer, Integer> evts3 = evts2.get(key2);
					
					for (Integer i : evts3.keySet()) {
						System.out.print(i + "=" + evts3.get(i) + ";");
					}
					System.out.println();
			}			
		}
			
		Assert.assertTrue(evts.size() > 0);
	}

	@Test
	public void testGetNbAccidentsEtInterventionsParAnneeCentre() {

		long tref = System.currentTimeMillis();

		IBusinessService.EvenementFiltre filtre = IBusinessService.EvenementFiltre.byDelegation(null, null);
		
		GregorianCalendar gc  = new GregorianCalendar();
		gc.set(Calendar.YEAR,2017);
		gc.set(Calendar.DAY_OF_MONTH,1);
		gc.set(Calendar.MONTH,0);
		gc.set(Calendar.HOUR_OF_DAY,0);
		gc.set(Calendar.MINUTE,0);
		gc.set(Calendar.SECOND,0);
		filtre.dateMax = new Timestamp(117,11,31,23,59,59,999);
		filtre.dateMin = new Timestamp(117,0,1,0,0,0,0);
		// Same year range as the previous test with the query narrowed to centre "A6_A7".
		filtre.centre = "A6_A7";
		

		Map<String, Map<String, Map<Integer, Integer>>> evts = evtDAO.getNbAccidentsEtInterventionsParAnnee(filtre);

		Log.error("chargement de " + evts.size() + " \u00e9v\u00e9nements en " + (System.currentTimeMillis() - tref) + "ms");

		for (String key:evts.keySet()){
			Map<String, Map<Integer, Integer>> evts2 = evts.get(key);
			System.out.println(key);
			for (String key2:evts2.keySet()){
				System.out.print("      " + key2+ " => ");
					Map<Integer, Integer> evts3 = evts2.get(key2);
					
					for (Integer i : evts3.keySet()) {
						System.out.print(i + "=" + evts3.get(i) + ";");
					}
					System.out.println();
			}			
		}
			
		Assert.assertTrue(evts.size() > 0);
	}

	
	@Test
	public void testGetNbAccidentsEtInterventionsParAnneeCentreUVR() {

		long tref = System.currentTimeMillis();

		IBusinessService.EvenementFiltre filtre = IBusinessService.EvenementFiltre.byDelegation(null, null);
		
		GregorianCalendar gc  = new GregorianCalendar();
		gc.set(Calendar.YEAR,2017);
		gc.set(Calendar.DAY_OF_MONTH,1);
		gc.set(Calendar.MONTH,0);
		gc.set(Calendar.HOUR_OF_DAY,0);
		gc.set(Calendar.MINUTE,0);
		gc.set(Calendar.SECOND,0);
		filtre.dateMax = new Timestamp(117,11,31,23,59,59,999);
		filtre.dateMin = new Timestamp(117,0,1,0,0,0,0);
		// Same query again with the centre set to "UVR" instead.
		filtre.centre = "UVR";
		

		Map<String, Map<String, Map<Integer, Integer>>> evts = evtDAO.getNbAccidentsEtInterventionsParAnnee(filtre);

		Log.error("chargement de " + evts.size() + " \u00e9v\u00e9nements en " + (System.currentTimeMillis() - tref) + "ms");

		for (String key:evts.keySet()){
			Map<String, Map<Integer, Integer>> evts2 = evts.get(key);
			System.out.println(key);
			for (String key2:evts2.keySet()){
				System.out.print("      " + key2+ " => ");
					Map<Integer, Integer> evts3 = evts2.get(key2);
					
					for (Integer i : evts3.keySet()) {
						System.out.print(i + "=" + evts3.get(i) + ";");
					}
					System.out.println();
			}			
		}
			
		Assert.assertTrue(evts.size() > 0);
	}


	@Test
	public void testGetNbAccidentsEtInterventionsParAnneeDelegation() {

		long tref = System.currentTimeMillis();

		IBusinessService.EvenementFiltre filtre = IBusinessService.EvenementFiltre.byDelegation(null, null);
		
		GregorianCalendar gc  = new GregorianCalendar();
		gc.set(Calendar.YEAR,2017);
		gc.set(Calendar.DAY_OF_MONTH,1);
		gc.set(Calendar.MONTH,0);
		gc.set(Calendar.HOUR_OF_DAY,0);
		gc.set(Calendar.MINUTE,0);
		gc.set(Calendar.SECOND,0);
		filtre.dateMax = new Timestamp(117,11,31,23,59,59,999);
		filtre.dateMin = new Timestamp(117,0,1,0,0,0,0);
		// Here the narrowing is by delegation rather than by centre.
		filtre.delegation = "lyon-metropole";

		Map<String, Map<String, Map<Integer, Integer>>> evts = evtDAO.getNbAccidentsEtInterventionsParAnnee(filtre);

		Log.error("chargement de " + evts.size() + " \u00e9v\u00e9nements en " + (System.currentTimeMillis() - tref) + "ms");

		for (String key:evts.keySet()){
			Map<String, Map<Integer, Integer>> evts2 = evts.get(key);
			System.out.println(key);
			for (String key2:evts2.keySet()){
				System.out.print("      " + key2+ " => ");
					Map<Integer, Integer> evts3 = evts2.get(key2);
					
					for (Integer i : evts3.keySet()) {
						System.out.print(i + "=" + evts3.get(i) + ";");
					}
					System.out.println();
			}			
		}
			
		Assert.assertTrue(evts.size() > 0);
	}
	
	@Test
	public void testGetNbAccidentsEtInterventionsParAnneeParAxeDelegation() {

		long tref = System.currentTimeMillis();

		IBusinessService.EvenementFiltre filtre = IBusinessService.EvenementFiltre.byDelegation(null, null);
		
		GregorianCalendar gc  = new GregorianCalendar();
		gc.set(Calendar.YEAR,2017);
		gc.set(Calendar.DAY_OF_MONTH,1);
		gc.set(Calendar.MONTH,0);
		gc.set(Calendar.HOUR_OF_DAY,0);
		gc.set(Calendar.MINUTE,0);
		gc.set(Calendar.SECOND,0);
		filtre.dateMax = new Timestamp(117,11,31,23,59,59,999);
		filtre.dateMin = new Timestamp(117,0,1,0,0,0,0);
		filtre.delegation = "lyon-metropole";

		// This query returns two levels only, so each inner entry is printed as "key => value" on
		// one line.
		Map<String, Map<String, Integer>> evts = evtDAO.getNbAccidentsEtInterventionsParAnneeParAxe(filtre);

		Log.error("chargement de " + evts.size() + " \u00e9v\u00e9nements en " + (System.currentTimeMillis() - tref) + "ms");

		for (String key:evts.keySet()){
			Map<String, Integer> evts2 = evts.get(key);
			System.out.println(key);
			for (String key2:evts2.keySet()){
				System.out.print("      " + key2+ " => "+ evts2.get(key2));
					
					System.out.println();
			}			
		}
			
		Assert.assertTrue(evts.size() > 0);
	}

	
	@Test
	public void testGetNbAccidentsEtInterventionsParAnneeParAxeCentreUVR() {

		long tref = System.currentTimeMillis();

		IBusinessService.EvenementFiltre filtre = IBusinessService.EvenementFiltre.byDelegation(null, null);
		
		GregorianCalendar gc  = new GregorianCalendar();
		gc.set(Calendar.YEAR,2017);
		gc.set(Calendar.DAY_OF_MONTH,1);
		gc.set(Calendar.MONTH,0);
		gc.set(Calendar.HOUR_OF_DAY,0);
		gc.set(Calendar.MINUTE,0);
		gc.set(Calendar.SECOND,0);
		filtre.dateMax = new Timestamp(117,11,31,23,59,59,999);
		filtre.dateMin = new Timestamp(117,0,1,0,0,0,0);
		// The centre set here feeds both the DAO query and, further down, the axis-limiting pass
		// over its result.
		filtre.centre = "UVR";

		Map<String, Map<String, Integer>> evts = evtDAO.getNbAccidentsEtInterventionsParAnneeParAxe(filtre);

		Log.error("chargement de " + evts.size() + " \u00e9v\u00e9nements en " + (System.currentTimeMillis() - tref) + "ms");

		for (String key:evts.keySet()){
			Map<String, Integer> evts2 = evts.get(key);
			System.out.println(key);
			for (String key2:evts2.keySet()){
				System.out.print("      " + key2+ " => "+ evts2.get(key2));
					
					System.out.println();
			}			
		}
			
		Assert.assertTrue(evts.size() > 0);
		
		// Test de limitation du nombre d'axes
		Map<String, Map<String, Integer>> evtsRetour = limiterNbAxes(evts);
		// Three blank lines separate the raw result from the limited result printed below.
		System.out.println();
		System.out.println();
		System.out.println();
		
		// The limited map is printed in the same layout as the raw one, so the two can be compared
		// line by line.
		for (String key:evtsRetour.keySet()){
			Map<String, Integer> evts2 = evtsRetour.get(key);
			System.out.println(key);
			for (String key2:evts2.keySet()){
				System.out.print("      " + key2+ " => "+ evts2.get(key2));			
				System.out.println();
			}			
		}
		
	}
	
	@Test
	public void testGetNbAccidentsEtInterventionsParAnneeParAxeCentreA6A7() {

		long tref = System.currentTimeMillis();

		IBusinessService.EvenementFiltre filtre = IBusinessService.EvenementFiltre.byDelegation(null, null);
		
		GregorianCalendar gc  = new GregorianCalendar();
		gc.set(Calendar.YEAR,2017);
		gc.set(Calendar.DAY_OF_MONTH,1);
		gc.set(Calendar.MONTH,0);
		gc.set(Calendar.HOUR_OF_DAY,0);
		gc.set(Calendar.MINUTE,0);
		gc.set(Calendar.SECOND,0);
		filtre.dateMax = new Timestamp(117,11,31,23,59,59,999);
		filtre.dateMin = new Timestamp(117,0,1,0,0,0,0);
		// The A6_A7 variant of the test above, again printing the result before and after
		// limiterNbAxes.
		filtre.centre = "A6_A7";

		Map<String, Map<String, Integer>> evts = evtDAO.getNbAccidentsEtInterventionsParAnneeParAxe(filtre);

		Log.error("chargement de " + evts.size() + " \u00e9v\u00e9nements en " + (System.currentTimeMillis() - tref) + "ms");

		for (String key:evts.keySet()){
			Map<String, Integer> evts2 = evts.get(key);
			System.out.println(key);
			for (String key2:evts2.keySet()){
				System.out.print("      " + key2+ " => "+ evts2.get(key2));
					
					System.out.println();
			}			
		}
			
		Assert.assertTrue(evts.size() > 0);
		
		// Test de limitation du nombre d'axes
		Map<String, Map<String, Integer>> evtsRetour = limiterNbAxes(evts);
		System.out.println();
		System.out.println();
		System.out.println();
		
		for (String key:evtsRetour.keySet()){
			Map<String, Integer> evts2 = evtsRetour.get(key);
			System.out.println(key);
			for (String key2:evts2.keySet()){
				System.out.print("      " + key2+ " => "+ evts2.get(key2));			
				System.out.println();
			}			
		}
		
	}
	
	/**
	 * Orders string keys by their values in base, largest first, so a TreeMap built with it lists
	 * the biggest counts at the front.
	 */
	class ValueComparator implements Comparator<String> {

		/**
		 * The map whose values drive the ordering; every key compared must be present in it, since
		 * each lookup is unboxed to an int.
		 */
		Map<String, Integer> base;

		public ValueComparator(Map<String, Integer> base) {
			this.base = base;
		}

		// Note: this comparator imposes orderings that are inconsistent with
		// equals.
		@Override
		public int compare(String a, String b) {
			// Equal values return -1, so two keys with the same count both stay in the TreeMap;
			// for example counts {A:4, B:4, C:9} give the order C, then A and B.
			if (base.get(a) >= base.get(b)) {
				return -1;
			} else {
				return 1;
			} // returning 0 would merge keys
		}
	}

	
	/**
	 * Keeps the nbMaxAxes axes with the highest counts in the "tableaubord.stats.pc.total.general"
	 * row and sums every other axis into a column named by the "tableaubord.stats.pc.autres"
	 * message. The input must hold both the total row and the
	 * "tableaubord.stats.pc.accident.mortel" row, since both are read with get. An empty input
	 * gives an empty map, and an input whose total row has no more axes than the limit is returned
	 * as it stands.
	 */
	private Map<String, Map<String, Integer>> limiterNbAxes(Map<String, Map<String, Integer>> evts){
		Integer nbMaxAxes;

		try {
			// The limit comes from configuration; if reading it throws anything, the limit falls
			// back to 5.
			nbMaxAxes = ConfigurationFactory.getInstance().getInt("synthese.tableau.bord.pc.nbmaxaxes");
		} catch (Exception e) {
			nbMaxAxes = 5;
		}
		// A LinkedHashMap, so rows come out in insertion order: the other natures first, then the
		// rebuilt total row, then the fatal accident row.
		Map<String, Map<String, Integer>> evtsRetour = new LinkedHashMap<String, Map<String,Integer>>();
		if (!evts.isEmpty())
		{

				Map<String, Integer> axes = evts.get("tableaubord.stats.pc.total.general");
				// The original map object is returned here, not a copy, when no axis needs to be
				// dropped.
				if (axes.size()<=nbMaxAxes) {
					return evts;
				}
				Map<String, Integer> axesRetenues = new HashMap<String, Integer>();
				ValueComparator comparateur = new ValueComparator(axes);
				// Loading the total row into a TreeMap with ValueComparator sorts its axis keys by
				// descending count; only the key order is used afterwards.
				TreeMap<String, Integer> axesPrincipaux = new TreeMap<String, Integer>(
						comparateur);
				axesPrincipaux.putAll(axes);

				// The sorted keys go into an array so the first nbMaxAxes can be taken by index;
				// the total row has more than nbMaxAxes axes at this point, so every index stays
				// in range.
				String[] axesArray = new String[axesPrincipaux.keySet().size()];
				axesArray = axesPrincipaux.keySet().toArray(axesArray);
				for (int i = 0; i < nbMaxAxes; i++) {
					// Only the presence of the key is checked later, so the stored -1 merely marks
					// the axis as kept.
					axesRetenues.put(axesArray[i], -1);
				}

				// The localized label returned here becomes the key of the extra column in every
				// rebuilt row.
				String autres = PrismI18n
						.getString("tableaubord.stats.pc.autres");

				// The total row is recomputed from the other natures rather than copied, so it
				// holds the sum of the kept axes over those natures plus one "autres" column.
				Map<String, Integer> mapTotal = new LinkedHashMap<String, Integer>();
				// autresValuesTotal runs across all natures, while autresValues is reset for each
				// nature.
				int autresValuesTotal = 0;
				int autresValues = 0;
				for (String nature : evts.keySet()){
					// The total and fatal accident rows are skipped here; the total is rebuilt
					// from the others and the fatal row is handled on its own below, so its counts
					// never enter the total.
					if (!"tableaubord.stats.pc.total.general"
							.equals(nature)
							&& !"tableaubord.stats.pc.accident.mortel"
									.equals(nature)) {
						autresValues = 0;
						for (String axe : evts.get(nature).keySet()) {

							int nb = evts.get(nature).get(axe);
							Map<String, Integer> mapMois;
							// The nature's map is created on its first axis and reused afterwards,
							// so each nature keeps one map in the result.
							if (evtsRetour.containsKey(nature)) {
								mapMois = evtsRetour.get(nature);
							} else {
								mapMois = new LinkedHashMap<String, Integer>();
							}
							// Example with a limit of 2 and total {A6:10, A7:8, A46:3}: A6 and A7
							// are kept, so a row {A6:4, A46:1} becomes {A6:4, autres:1}, adds 4 to
							// the total's A6 and 1 to its autres sum.
							if (axesRetenues.get(axe) != null) {
								mapMois.put(axe, nb);
								// Adds this nature's count to the axis sum, starting from 0 the
								// first time the axis is met.
								mapTotal.put(
										axe,
										(mapTotal.get(axe) != null ? mapTotal
												.get(axe) : 0) + nb);
							} else {
								autresValues += nb;
								autresValuesTotal += nb;
							}
							evtsRetour.put(nature, mapMois);
						}
						// The autres column is appended after the nature's kept axes, so it is
						// always the last column of the row.
						evtsRetour.get(nature).put(autres,
								autresValues);

					}

				}
				// The autres sum is added after all kept axes, so it is the last column of the
				// rebuilt total row.
				mapTotal.put(autres, autresValuesTotal);
				evtsRetour.put(
						"tableaubord.stats.pc.total.general",
						mapTotal);

				// The fatal accident row goes through the same keep-or-fold step, but its counts
				// are not added to mapTotal.
				String nature = "tableaubord.stats.pc.accident.mortel";
				autresValues = 0;
				Map<String, Integer> mapMois = new LinkedHashMap<String, Integer>();
				for (String axe : evts.get(nature).keySet()) {
					int nb = evts.get(nature).get(axe);
					if (evtsRetour.containsKey(nature)) {
						mapMois = evtsRetour.get(nature);
					} else {
						mapMois = new LinkedHashMap<String, Integer>();
					}
					if (axesRetenues.get(axe) != null) {
						mapMois.put(axe, nb);
					} else {
						autresValues += nb;
					}
					evtsRetour.put(nature, mapMois);
				}
				// After the loop mapMois is the map already stored for this nature, so this put
				// and the put below act on the same map.
				evtsRetour.get(nature).put(autres, autresValues);

				evtsRetour.put(
						"tableaubord.stats.pc.accident.mortel",
						mapMois);
				return evtsRetour;
		}
		// Reached only when the input map is empty.
		return evtsRetour;

	}
	
	/**
	 * Over the 2017 year range with the flag set to true, checks that both line beans exist and
	 * that there is at least one column, then prints the header and one row each for the maximum,
	 * minimum and average delay and duration.
	 */
	@Test
	public void testGetDelaisDureesInterventionCentreA6A7() {

		IBusinessService.EvenementFiltre filtre = IBusinessService.EvenementFiltre.byDelegation(null, null);
		
		filtre.dateMax = new Timestamp(117,11,31,23,59,59,999);
		filtre.dateMin = new Timestamp(117,0,1,0,0,0,0);
		filtre.centre = "A6_A7";

		// The second argument is true here and false in the November test below; both tests read
		// the result the same way.
		SyntheseTBDelaiDureeInterventionBean tbd = evtDAO.getDelaisDureesIntervention(filtre, true);

		Assert.assertTrue(tbd.getSyntheseTBDelaiInterventionLineBean() != null);
		Assert.assertTrue(tbd.getSyntheseTBDureeInterventionLineBean() != null);
		
		Assert.assertTrue(tbd.getJoursMois().size() > 0);
		
		// on affihe
		for (String colonne : tbd.getJoursMois()){
			// Each column key from getJoursMois is printed as a header and then used as the lookup
			// key in every row, so all rows line up under the same columns.
			System.out.print(colonne+"\t");
		}
		System.out.println();
			System.out.println("Delai");
			for (String colonne : tbd.getJoursMois()){
				System.out.print(tbd.getSyntheseTBDelaiInterventionLineBean().getDelaiDureeMax().get(colonne)+"\t");
			
			
			// This test prints an extra tab after each value, so its columns are twice as wide as
			// in the November test.
			System.out.print("\t");
		}
			System.out.println();
		for (String colonne : tbd.getJoursMois()){
			System.out.print(tbd.getSyntheseTBDelaiInterventionLineBean().getDelaiDureeMin().get(colonne)+"\t");
			
			
			System.out.print("\t");
		}
			System.out.println();
			for (String colonne : tbd.getJoursMois()){
				System.out.print(tbd.getSyntheseTBDelaiInterventionLineBean().getDelaiDureeMoyen().get(colonne)+"\t");
			
			
			System.out.print("\t");
		}
			System.out.println();		
			System.out.println("Durée");
			for (String colonne : tbd.getJoursMois()){
				System.out.print(tbd.getSyntheseTBDureeInterventionLineBean().getDelaiDureeMax().get(colonne)+"\t");
			
			
			System.out.print("\t");
		}
			System.out.println();
		for (String colonne : tbd.getJoursMois()){
			System.out.print(tbd.getSyntheseTBDureeInterventionLineBean().getDelaiDureeMin().get(colonne)+"\t");
			
			
			System.out.print("\t");
		}
			System.out.println();
			for (String colonne : tbd.getJoursMois()){
				System.out.print(tbd.getSyntheseTBDureeInterventionLineBean().getDelaiDureeMoyen().get(colonne)+"\t");
			
			
			System.out.print("\t");
		}
		System.out.println();

	}
	
	@Test
	public void testGetDelaisDureesInterventionCentreA6A7Mois11() {

		IBusinessService.EvenementFiltre filtre = IBusinessService.EvenementFiltre.byDelegation(null, null);
		
		// Month index 10 is November in the deprecated constructor, so the range runs from 1 to 30
		// November 2017.
		filtre.dateMax = new Timestamp(117,10,30,23,59,59,999);
		filtre.dateMin = new Timestamp(117,10,1,0,0,0,0);
		filtre.centre = "A6_A7";

		SyntheseTBDelaiDureeInterventionBean tbd = evtDAO.getDelaisDureesIntervention(filtre, false);

		Assert.assertTrue(tbd.getSyntheseTBDelaiInterventionLineBean() != null);
		Assert.assertTrue(tbd.getSyntheseTBDureeInterventionLineBean() != null);
		
		Assert.assertTrue(tbd.getJoursMois().size() > 0);
		
		// on affihe
		for (String colonne : tbd.getJoursMois()){
			System.out.print(colonne+"\t");
		}
		System.out.println();
			System.out.println("Delai");
			for (String colonne : tbd.getJoursMois()){
				System.out.print(tbd.getSyntheseTBDelaiInterventionLineBean().getDelaiDureeMax().get(colonne)+"\t");
			
			
			
		}
			System.out.println();
		for (String colonne : tbd.getJoursMois()){
			System.out.print(tbd.getSyntheseTBDelaiInterventionLineBean().getDelaiDureeMin().get(colonne)+"\t");
			
			
			
		}
			System.out.println();
			for (String colonne : tbd.getJoursMois()){
				System.out.print(tbd.getSyntheseTBDelaiInterventionLineBean().getDelaiDureeMoyen().get(colonne)+"\t");
			
			
			
		}
			System.out.println();		
			System.out.println("Durée");
			for (String colonne : tbd.getJoursMois()){
				System.out.print(tbd.getSyntheseTBDureeInterventionLineBean().getDelaiDureeMax().get(colonne)+"\t");
			
			
			
		}
			System.out.println();
		for (String colonne : tbd.getJoursMois()){
			System.out.print(tbd.getSyntheseTBDureeInterventionLineBean().getDelaiDureeMin().get(colonne)+"\t");
			
			
			
		}
			System.out.println();
			for (String colonne : tbd.getJoursMois()){
				System.out.print(tbd.getSyntheseTBDureeInterventionLineBean().getDelaiDureeMoyen().get(colonne)+"\t");
			
			
			
		}
		System.out.println();

	}
	
	@Test
	public void testGetAccidentologieCentreA6A7Mois11() {

		IBusinessService.EvenementFiltre filtre = IBusinessService.EvenementFiltre.byDelegation(null, null);
		
		filtre.dateMax = new Timestamp(117,10,30,23,59,59,999);
		filtre.dateMin = new Timestamp(117,10,1,0,0,0,0);
		filtre.centre = "A6_A7";

		// Fails unless the accidents list is non-null and non-empty; the vehicles list is only
		// printed.
		SyntheseAccidentologieBean tbd = evtDAO.getAccidentologie(filtre, false);

		Assert.assertTrue(tbd.getSyntheseAccidentsLineBean() != null);
		
		Assert.assertTrue(tbd.getSyntheseAccidentsLineBean().size() > 0);
		
		// on affihe
		System.out.print("mois\t");
		// The raw List cast lets the month list be iterated as ints; each value is printed plus
		// one.
		for (int mois : (List<Integer>) (List) tbd.getMois()){
			System.out.print(mois+1+"\t");
		}
		System.out.println();
			System.out.println("Accidents");
			for (SyntheseAccidentologieLineBean ligne : tbd.getSyntheseAccidentsLineBean()){
				System.out.print(ligne.getNom()+"\t");
				// Prints the per-month counts of the row, as many as its array holds, followed by
				// the row total.
				for (int i=0;i<ligne.getNbMois().length;i++){
					System.out.print(ligne.getNbMois()[i]+"\t");
				}
				System.out.println(ligne.getTotal()+"\t");
		}
			System.out.println();
			System.out.println("Vehicules impliqués");
			for (SyntheseAccidentologieLineBean ligne : tbd.getSyntheseVehiculesImpliquesLineBean()){
				System.out.print(ligne.getNom()+"\t");
				for (int i=0;i<ligne.getNbMois().length;i++){
					System.out.print(ligne.getNbMois()[i]+"\t");
				}
				System.out.println(ligne.getTotal()+"\t");
		}

		System.out.println();

	}
	
	@Test
	public void testGetAccidentologieMois11() {

		IBusinessService.EvenementFiltre filtre = IBusinessService.EvenementFiltre.byDelegation(null, null);
		
		filtre.dateMax = new Timestamp(117,10,30,23,59,59,999);
		filtre.dateMin = new Timestamp(117,10,1,0,0,0,0);

		SyntheseAccidentologieBean tbd = evtDAO.getAccidentologie(filtre, false);

		Assert.assertTrue(tbd.getSyntheseAccidentsLineBean() != null);
		
		Assert.assertTrue(tbd.getSyntheseAccidentsLineBean().size() > 0);
		
		// on affihe
		System.out.print("mois\t");
		for (int mois : (List<Integer>) (List) tbd.getMois()){
			System.out.print(mois+1+"\t");
		}
		System.out.println();
			System.out.println("Accidents");
			for (SyntheseAccidentologieLineBean ligne : tbd.getSyntheseAccidentsLineBean()){
				System.out.print(ligne.getNom()+"\t");
				for (int i=0;i<ligne.getNbMois().length;i++){
					System.out.print(ligne.getNbMois()[i]+"\t");
				}
				System.out.println(ligne.getTotal()+"\t");
		}
			System.out.println();
			System.out.println("Vehicules impliqués");
			for (SyntheseAccidentologieLineBean ligne : tbd.getSyntheseVehiculesImpliquesLineBean()){
				System.out.print(ligne.getNom()+"\t");
				for (int i=0;i<ligne.getNbMois().length;i++){
					System.out.print(ligne.getNbMois()[i]+"\t");
				}
				System.out.println(ligne.getTotal()+"\t");
		}

		System.out.println();

	}
	
	@Test
	public void testGetAccidentologieDelegationMois11() {

		IBusinessService.EvenementFiltre filtre = IBusinessService.EvenementFiltre.byDelegation(null, null);
		
		filtre.dateMax = new Timestamp(117,10,30,23,59,59,999);
		filtre.dateMin = new Timestamp(117,10,1,0,0,0,0);
		filtre.delegation = "lyon-metropole";

		SyntheseAccidentologieBean tbd = evtDAO.getAccidentologie(filtre, false);

		Assert.assertTrue(tbd.getSyntheseAccidentsLineBean() != null);
		
		Assert.assertTrue(tbd.getSyntheseAccidentsLineBean().size() > 0);
		
		// on affihe
		System.out.print("mois\t");
		for (int mois : (List<Integer>) (List) tbd.getMois()){
			System.out.print(mois+1+"\t");
		}
		System.out.println();
			System.out.println("Accidents");
			for (SyntheseAccidentologieLineBean ligne : tbd.getSyntheseAccidentsLineBean()){
				System.out.print(ligne.getNom()+"\t");
				for (int i=0;i<ligne.getNbMois().length;i++){
					System.out.print(ligne.getNbMois()[i]+"\t");
				}
				System.out.println(ligne.getTotal()+"\t");
		}
			System.out.println();
			System.out.println("Vehicules impliqués");
			for (SyntheseAccidentologieLineBean ligne : tbd.getSyntheseVehiculesImpliquesLineBean()){
				System.out.print(ligne.getNom()+"\t");
				for (int i=0;i<ligne.getNbMois().length;i++){
					System.out.print(ligne.getNbMois()[i]+"\t");
				}
				System.out.println(ligne.getTotal()+"\t");
		}

		System.out.println();

	}
	
	@Test
	public void testGetAccidentologieDelegation() {

		IBusinessService.EvenementFiltre filtre = IBusinessService.EvenementFiltre.byDelegation(null, null);
		
		filtre.dateMax = new Timestamp(117,11,31,23,59,59,999);
		filtre.dateMin = new Timestamp(117,0,1,0,0,0,0);
		filtre.delegation = "lyon-metropole";

		SyntheseAccidentologieBean tbd = evtDAO.getAccidentologie(filtre, true);

		Assert.assertTrue(tbd.getSyntheseAccidentsLineBean() != null);
		
		Assert.assertTrue(tbd.getSyntheseAccidentsLineBean().size() > 0);
		
		// on affihe
		System.out.print("mois\t");
		for (int mois : (List<Integer>) (List) tbd.getMois()){
			System.out.print(mois+1+"\t");
		}
		System.out.println();
			System.out.println("Accidents");
			for (SyntheseAccidentologieLineBean ligne : tbd.getSyntheseAccidentsLineBean()){
				System.out.print(ligne.getNom()+"\t");
				// This loop reads twelve entries whatever the array length, so it needs each
				// accident row of the year query to have at least twelve monthly counts.
				for (int i=0;i<12;i++){
					System.out.print(ligne.getNbMois()[i]+"\t");
				}
				System.out.println(ligne.getTotal()+"\t");
		}
			System.out.println();
			System.out.println("Vehicules impliqués");
			for (SyntheseAccidentologieLineBean ligne : tbd.getSyntheseVehiculesImpliquesLineBean()){
				System.out.print(ligne.getNom()+"\t");
				for (int i=0;i<ligne.getNbMois().length;i++){
					System.out.print(ligne.getNbMois()[i]+"\t");
				}
				System.out.println(ligne.getTotal()+"\t");
		}

		System.out.println();

	}
	
	/**
	 * Compiles the pattern on every call and uses matches(), so the whole string must match, not
	 * just a part of it.
	 */
	public boolean ereg(String pattern, String string){
	 Pattern p=Pattern.compile(pattern);
	 Matcher m=p.matcher(string);
	 return m.matches(); 
	}	
	
	@Test
	public void testPattern(){
		String[] ss = {"alice.martin@mail.example" };
		for (String s : ss) {
			// The address is lower-cased before matching, so upper-case letters pass; the pattern
			// asks for dot-separated runs of letters, digits, underscores or hyphens, an "@", then
			// at least two dot-separated labels. Only addresses that fail are printed, and no
			// assertion is made.
			if (!ereg("^[_a-z0-9-]+(\\.[_a-z0-9-]+)*@[a-z0-9-]+(\\.[a-z0-9-]+)+$", s.toLowerCase())){
				System.out.println(s);
			}	
		}
		
	}
}
