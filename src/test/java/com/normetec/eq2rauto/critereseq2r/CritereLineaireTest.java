/*
 * Checks the linear criterion score: 10 minus the coefficient times the number of matching events
 * times 1000, divided by the section length, clamped at zero. Two cases build the criterion
 * directly with no filters and check the axis and PR-range overlap rules, including a section
 * described from end to start. The third case replaces the business service singleton with a
 * reflection proxy. The criterion factory then builds a criterion from a stored definition that
 * limits events by nature and by description values. An @After hook clears that singleton and the
 * factory cache so no test sees another's service.
 */
package com.normetec.eq2rauto.critereseq2r;

import static org.junit.Assert.assertEquals;

import com.normetec.eq2r.DefinitionCritere;
import com.normetec.eq2r.TronconEq2r;
import com.normetec.eq2rauto.critereseq2r.filtre.Filtre;
import com.normetec.eq2rauto.ui.dao.BusinessServiceFactory;
import com.normetec.prismandroid.MapDescription;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.ValeurNature;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampDropListe;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChamp;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismcentral.data.IBusinessService;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

public class CritereLineaireTest {

	/** Sans filtre : 10 - coef x nb événements x 1000 / longueur, jamais sous 0 */
	@Test
	public void noteSelonLesEvenementsPlancherAZero() {
		// The final argument 5 is the coefficient in the formula above, and the filter list is
		// empty. Events are therefore counted only by axis and PR overlap.
		Critere c = new CritereLineaireDynamique(1, "c", null, new ArrayList<Filtre>(), 5);
		TronconEq2r t = troncon(10, 0, 12, 0, 2000);
		Evenement e = evt("chaussee", "D7", 11, 0, 11, 0, null);

		// Two events: 10 - 5 x 2 x 1000 / 2000 = 5. Five events: 10 - 12.5 = -2.5, which is raised
		// to the 0 floor checked on the next line.
		assertEquals(5f, c.compute(t, Arrays.asList(e, e)), 0.001f);
		assertEquals(0f, c.compute(t, Arrays.asList(e, e, e, e, e)), 0.001f);
	}

	/** Seul compte l'événement du même axe qui touche la plage de PR, même décrite à l'envers */
	@Test
	public void horsAxeOuHorsPlageNeComptePas() {
		Critere c = new CritereLineaireDynamique(1, "c", null, new ArrayList<Filtre>(), 5);
		List<Evenement> evts = Arrays.asList(
				evt("chaussee", "D8", 11, 0, 11, 0, null), // autre axe
				evt("chaussee", "D7", 8, 0, 9, 999, null), // avant
				evt("chaussee", "D7", 12, 1, 13, 0, null), // après
				evt("chaussee", "D7", 9, 500, 10, 200, null)); // à cheval : compte

		// Only the straddling event (PR9+500 to PR10+200) overlaps PR10+0 to PR12+0. PR9+999 ends
		// just before the range and PR12+1 starts just after it. So 10 - 5 x 1 x 1000 / 2000 =
		// 7.5.
		assertEquals(7.5f, c.compute(troncon(10, 0, 12, 0, 2000), evts), 0.001f);
		// The same section with start and end swapped gives the same score, so the PR range must
		// be put in order before the overlap test.
		assertEquals(7.5f, c.compute(troncon(12, 0, 10, 0, 2000), evts), 0.001f);
	}

	/** Un critère défini en base ne retient que sa nature et les valeurs de ses filtres de champ */
	@Test
	public void critereDynamiqueAppliqueNatureEtFiltres() throws Exception {
		// The nature carries a drop-list field named description, the same name the filter and the
		// event description values use.
		Nature chaussee = new Nature();
		chaussee.setCode("chaussee");
		chaussee.setChamps(Arrays.<Champ> asList(new ChampDropListe("description")));
		DefinitionCritere d = new DefinitionCritere();
		d.setId(7);
		d.setNom("Nids de poule");
		d.setNature("chaussee");
		d.setCoef(10);
		// The filter text gives a field name and its accepted values, separated by commas.
		d.setFiltres(MapDescription.parse("description=Nid de poule,Fissure"));
		// Installing the service also clears the factory, so the lookup below is built from this
		// definition and not from a cached one.
		installerService(chaussee, d);

		Critere c = CritereFactory.getInstance().rechercherCritere("Nids de poule");
		List<Evenement> evts = Arrays.asList(
				evt("chaussee", "D7", 11, 0, 11, 0, "Nid de poule"),
				evt("chaussee", "D7", 11, 0, 11, 0, "Fissure"),
				evt("chaussee", "D7", 11, 0, 11, 0, "Orniérage"), // autre valeur
				evt("abords", "D7", 11, 0, 11, 0, "Nid de poule")); // autre nature

		// Only the chaussee events described as Nid de poule or Fissure match. With coefficient 10
		// and length 10000: 10 - 10 x 2 x 1000 / 10000 = 8.
		assertEquals(8f, c.compute(troncon(10, 0, 20, 0, 10000), evts), 0.001f);
	}

	/**
	 * Resets the static service field and the factory cache after each test, so the proxy never
	 * leaks into later tests.
	 */
	@After
	public void retirerService() throws Exception {
		champService().set(null, null);
		CritereFactory.clear();
	}

	/**
	 * businessInstance is a private static field, so set(null, ...) is used to write it and
	 * setAccessible is required.
	 */
	private static Field champService() throws Exception {
		Field f = BusinessServiceFactory.class.getDeclaredField("businessInstance");
		f.setAccessible(true);
		return f;
	}

	/** Service métier réduit aux lectures du référentiel et des critères */
	private static void installerService(Nature nature, DefinitionCritere d) throws Exception {
		// Natures are keyed by code, the form the proxy returns from getNatures.
		Map<String, Nature> natures = new HashMap<String, Nature>();
		natures.put(nature.getCode(), nature);
		// The proxy answers only the three read calls listed below. Any other call throws
		// UnsupportedOperationException, so the test fails if the factory needs another service
		// method.
		champService().set(null, Proxy.newProxyInstance(IBusinessService.class.getClassLoader(),
				new Class<?>[] { IBusinessService.class }, (proxy, m, args) -> {
					switch (m.getName()) {
					case "getNatures":
						return natures;
					case "getDefinitionsCriteresEq2r":
						return Collections.singletonList(d);
					case "getCriteresEq2rDesactives":
						// An empty list of disabled ids leaves the definition active.
						return new ArrayList<Integer>();
					default:
						throw new UnsupportedOperationException(m.getName());
					}
				}));
		CritereFactory.clear();
	}

	/**
	 * Every section is on axis D7, so the axis test passes or fails only on the event side.
	 */
	private static TronconEq2r troncon(int prDeb, int absDeb, int prFin, int absFin, int longueur) {
		TronconEq2r t = new TronconEq2r();
		t.setAxe("D7");
		t.setPrDebut(prDeb);
		t.setAbsPrDebut(absDeb);
		t.setPrFin(prFin);
		t.setAbsPrFin(absFin);
		t.setLongueur(longueur);
		return t;
	}

	/**
	 * Builds an event with a localisation and a single description value. The description is null
	 * in the tests without filters.
	 */
	private static Evenement evt(String nature, String axe, int prDeb, int absDeb, int prFin, int absFin,
			String description) {
		ValeurChampLocalisation loc = new ValeurChampLocalisation("localisation");
		loc.setAxe(axe);
		loc.setPrDebut(prDeb);
		loc.setAbsPrDebut(absDeb);
		loc.setPrFin(prFin);
		loc.setAbsPrFin(absFin);
		ValeurChampCollectionChoixUnique desc = new ValeurChampCollectionChoixUnique("description");
		desc.setValeur(description);
		ValeurNature v = new ValeurNature();
		v.setCode(nature);
		v.setLocalisation(loc);
		v.setValeurs(Arrays.<ValeurChamp> asList(desc));
		return new Evenement(v);
	}
}
