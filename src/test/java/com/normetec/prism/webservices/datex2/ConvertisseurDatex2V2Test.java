/*
 * Round-trip tests for the DATEX II version 2 converters. An obstacle event is converted into a
 * D2LogicalModel and back, and each check covers one piece of the reverse mapping: delays, labels,
 * vehicle groups and obstacle types. The converters read business data through static fields of
 * BusinessServiceFactory. Before the class these fields are filled by reflection with dynamic
 * proxies that answer a few methods by name, and after the class they are set back to null. The
 * shared Nature built in setup gives the event its fields.
 */
package com.normetec.prism.webservices.datex2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.DescriptionNature;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.champs.Champ;
import com.normetec.prismandroid.model.evenements.champs.ChampDropListe;
import com.normetec.prismandroid.model.evenements.champs.ChampLocalisation;
import com.normetec.prismandroid.model.evenements.champs.ChampTexte;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampTexte;
import com.normetec.prismbatch.BusinessServiceFactory;
import com.normetec.prismcentral.beans.CorrespondanceDatex2;
import com.normetec.prismcentral.data.IBusinessService;
import com.normetec.prismcentral.data.IDatex2Service;

import eu.datex2.schema._2._2_0.Accident;
import eu.datex2.schema._2._2_0.D2LogicalModel;
import eu.datex2.schema._2._2_0.DelayBandEnum;
import eu.datex2.schema._2._2_0.Delays;
import eu.datex2.schema._2._2_0.DelaysTypeEnum;
import eu.datex2.schema._2._2_0.EnvironmentalObstruction;
import eu.datex2.schema._2._2_0.EquipmentOrSystemFault;
import eu.datex2.schema._2._2_0.GroupOfVehiclesInvolved;
import eu.datex2.schema._2._2_0.SituationPublication;
import eu.datex2.schema._2._2_0.Vehicle;
import eu.datex2.schema._2._2_0.VehicleCharacteristics;
import eu.datex2.schema._2._2_0.VehicleStatusEnum;
import eu.datex2.schema._2._2_0.VehicleTypeEnum;

import gls.outils.Extension;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import org.apache.axis.types.NonNegativeInteger;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Un événement PRISM (obstacle "Arbre sur chaussée") passe en DATEX II puis revient en événement.
 */
public class ConvertisseurDatex2V2Test {

	/**
	 * Nature code used by the nature, its correspondence and the assertions on converted events.
	 */
	private static final String NATURE = "obstacle";
	/**
	 * Single description of the nature; it is the key of the forward correspondence map.
	 */
	private static final String DESCRIPTION = "Autre obstacle";

	/**
	 * Built once before the class; both the business service proxy and evenementAllerRetourDatex2
	 * use the same instance.
	 */
	private static Nature nature;

	/**
	 * The nature carries the fields the converters read: description, localisation, obstacle
	 * state, comment, vehicle state and equipment state.
	 */
	@BeforeClass
	public static void servicesDeTest() throws Exception {
		nature = new Nature();
		nature.setCode(NATURE);
		ChampDropListe description = new ChampDropListe("description");
		description.setValeurs(Arrays.asList(DESCRIPTION));
		ChampDropListe etat = new ChampDropListe("etatAutreObstacle");
		etat.setValeurs(Arrays.asList("Animal errant", "Arbre sur chaussée", "Obstacle"));
		ChampLocalisation localisation = new ChampLocalisation();
		nature.setDescription(description);
		nature.setLocalisation(localisation);
		nature.setChamps(new ArrayList<Champ>(Arrays.asList(description, localisation, etat, new ChampTexte("commentaire"),
				new ChampDropListe("etatVehicule"), new ChampDropListe("etatEquipement"))));
		DescriptionNature desc = new DescriptionNature();
		desc.setCode(DESCRIPTION);
		desc.setLibelle(DESCRIPTION);

		// Seuls les services lus par les convertisseurs répondent
		injecter("instance", IBusinessService.class, (nom) -> "getNatures".equals(nom) ? Collections.singletonMap(NATURE, nature)
				: "getDescriptionsNatureMap".equals(nom) ? Collections.singletonMap(NATURE, Arrays.asList(desc)) : null);
		// The DATEX II service answers only getNumFichier, with 7; every other method returns
		// null.
		injecter("datex2Instance", IDatex2Service.class, (nom) -> "getNumFichier".equals(nom) ? 7L : null);
	}

	@AfterClass
	public static void retirerServices() throws Exception {
		// A null type sets the field back to null, so no proxy outlives this class.
		injecter("instance", null, null);
		injecter("datex2Instance", null, null);
	}

	private static void injecter(String champ, Class<?> type, java.util.function.Function<String, Object> reponses) throws Exception {
		Field f = BusinessServiceFactory.class.getDeclaredField(champ);
		f.setAccessible(true);
		// The handler ignores the proxy and the arguments and answers by method name only; an
		// unlisted method returns null, which fails with a NullPointerException if that method
		// returns a primitive.
		f.set(null, type == null ? null : Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> reponses.apply(m.getName())));
	}

	/**
	 * A fresh object on each call; it links the nature and description to the DATEX II definition
	 * typeObstacleAutre and serves both directions.
	 */
	private static CorrespondanceDatex2 correspondance() {
		CorrespondanceDatex2 c = new CorrespondanceDatex2();
		c.setNature(NATURE);
		c.setDescription(DESCRIPTION);
		c.setDefinitionDatex2("typeObstacleAutre");
		return c;
	}

	@Test
	public void evenementAllerRetourDatex2() throws Exception {
		Evenement evenement = new Evenement();
		evenement.setValeurNature(nature.extraireValeurs());
		evenement.getValeurNature().getDescription().setValeur(DESCRIPTION);
		ValeurChampCollectionChoixUnique etat = (ValeurChampCollectionChoixUnique) MetierCommun.getValeurChamp(evenement.getValeurNature().getValeurs(),
				"etatAutreObstacle");
		etat.setValeur("Arbre sur chaussée");
		// Index 1 matches the value's position in the list: 0 is "Animal errant", 1 is "Arbre sur
		// chaussée".
		etat.setIndexSelectionnee(1);
		((ValeurChampTexte) MetierCommun.getValeurChamp(evenement.getValeurNature().getValeurs(), "commentaire")).setValeur("Chêne tombé");
		ValeurChampLocalisation loc = evenement.getLocalisation();
		loc.setAxe("D1091");
		loc.setDeptDebut("38");
		loc.setDeptFin("38");
		loc.setPrDebut(12);
		loc.setAbsPrDebut(150);
		loc.setPrFin(14);
		loc.setAbsPrFin(30);
		loc.setSensPr(1);
		loc.setX(new float[] { 5.9f, 5.95f });
		loc.setY(new float[] { 45.1f, 45.12f });
		loc.setLongueur(2300);
		// Les dates DATEX II (GLSDate.toDateDatex) sont à la minute
		evenement.setDateCreation(1699999980000L);
		evenement.setDateMaj(1700003580000L);
		evenement.setIdSituation("SIT1");
		evenement.setIdReference("EVT1");
		evenement.setNumVersion(3);

		ConvertisseurDatex2V2 convertisseur = Datex2V2Factory.getConvertisseurDatex2V2();
		// The forward map is keyed by the PRISM description.
		convertisseur.initMapPrism(Collections.singletonMap(DESCRIPTION, correspondance()));
		D2LogicalModel modele = convertisseur.genererModelDatex2(true, new ArrayList<Evenement>(Arrays.asList(evenement)));
		// The first record of the first situation shows which DATEX II class the obstacle was
		// mapped to.
		assertTrue(((SituationPublication) modele.getPayloadPublication()).getSituation()[0].getSituationRecord()[0] instanceof EnvironmentalObstruction);

		ConvertisseurDatex2V2Inverse inverse = Datex2V2Factory.getConvertisseurDatex2V2Inverse();
		// The reverse map is keyed by the DATEX II definition name instead.
		inverse.initMapDatex2(Collections.singletonMap("typeObstacleAutre", correspondance()));
		Evenement retour = inverse.genererEvenements(modele).get(0);

		assertEquals(NATURE, retour.getValeurNature().getCode());
		assertEquals(DESCRIPTION, retour.getValeurNature().getDescription().getValeur());
		assertEquals("Arbre sur chaussée",
				((ValeurChampCollectionChoixUnique) MetierCommun.getValeurChamp(retour.getValeurNature().getValeurs(), "etatAutreObstacle")).getValeur());
		assertEquals("Chêne tombé", ((ValeurChampTexte) MetierCommun.getValeurChamp(retour.getValeurNature().getValeurs(), "commentaire")).getValeur());
		ValeurChampLocalisation l = retour.getLocalisation();
		assertEquals("D1091", l.getAxe());
		assertEquals("38", l.getDeptDebut());
		// Start and end PRs and their abscissas must come back exactly, 12+150 and 14+30.
		assertEquals(12, l.getPrDebut());
		assertEquals(150, l.getAbsPrDebut());
		assertEquals(14, l.getPrFin());
		assertEquals(30, l.getAbsPrFin());
		assertEquals(1, l.getSensPr());
		assertEquals(1699999980000L, retour.getDateCreation());
		assertEquals(1700003580000L, retour.getDateMaj());
		assertEquals("EVT1", retour.getIdReference());
	}

	@Test
	public void delaisInverseSelonLesCles() throws Exception {
		ConvertisseurDatex2V2Inverse inverse = Datex2V2Factory.getConvertisseurDatex2V2Inverse();
		Extension parametres = new Extension();
		// Band and type are given by their string constants, and the delay value as the text "25".
		parametres.setValeur(ConstantesDatex2v2.IMPACT_DELAYS_BAND, DelayBandEnum._upToTenMinutes);
		parametres.setValeur(ConstantesDatex2v2.IMPACT_DELAYS_TYPE, DelaysTypeEnum._delays);
		parametres.setValeur("delaysValue", "25");
		Delays delais = inverse.genererDelays(parametres);
		assertEquals(DelayBandEnum.upToTenMinutes, delais.getDelayBand());
		assertEquals(DelaysTypeEnum.delays, delais.getDelaysType());
		// The text "25" comes back as the Float 25.
		assertEquals(Float.valueOf(25f), delais.getDelayTimeValue());

		// With no keys at all, every field of the Delays object is left null instead of set to a
		// default.
		Delays vides = inverse.genererDelays(new Extension());
		assertNull(vides.getDelayBand());
		assertNull(vides.getDelaysType());
		assertNull(vides.getDelayTimeValue());
	}

	@Test
	public void libellesInversesDeChaqueClasse() {
		// Labels for the equipment or system fault class, compared as an ordered list.
		Object libelles = CorrespondanceInverseTablesV2.instanceOf().getMapSituationRecord().get(EquipmentOrSystemFault.class);
		assertEquals(Arrays.asList("Défaut alimentation", "Défaut éclairage"), libelles);
	}

	@Test
	public void accidentSansTypeDeVehicule() {
		Accident accident = new Accident();
		// With an empty parameter map and no vehicle type, no vehicle group is attached to the
		// accident.
		Datex2V2Factory.getConvertisseurDatex2V2().defineGroupOfVehiclesInvolved(new HashMap<String, String>(), null, accident);
		assertNull(accident.getGroupOfVehiclesInvolved());
	}

	@Test
	public void groupeDeVehiculesGardeSonNombreMalgreLEtat() {
		VehicleCharacteristics voitures = new VehicleCharacteristics();
		voitures.setVehicleType(new VehicleTypeEnum[] { VehicleTypeEnum.car });
		GroupOfVehiclesInvolved groupe = new GroupOfVehiclesInvolved();
		groupe.setVehicleCharacteristics(voitures);
		groupe.setNumberOfVehicles(new NonNegativeInteger("3"));
		// The status is damaged, but the count of 3 must still reach the parameters.
		groupe.setVehicleStatus(VehicleStatusEnum.damaged);
		Extension parametres = new Extension();
		Datex2V2Factory.getConvertisseurDatex2V2Inverse().defineGroupOfVehiclesInvolved(parametres, new GroupOfVehiclesInvolved[] { groupe }, null);
		assertEquals("3", parametres.getValeur("ACCIDENT_NB_VEHICULES"));
	}

	@Test
	public void vehiculeAgricoleRangeDansLesEnginsAgricoles() {
		VehicleCharacteristics agricole = new VehicleCharacteristics();
		agricole.setVehicleType(new VehicleTypeEnum[] { VehicleTypeEnum.agriculturalVehicle });
		Vehicle vehicule = new Vehicle();
		vehicule.setVehicleCharacteristics(agricole);
		Extension parametres = new Extension();
		// A single agricultural vehicle must be counted under agricultural machines and nowhere
		// else.
		Datex2V2Factory.getConvertisseurDatex2V2Inverse().defineVehicles(parametres, new Vehicle[] { vehicule }, null);
		assertEquals("1", parametres.getValeur("ACCIDENT_NB_ENGINSAGRICOLES"));
		assertNull(parametres.getValeur("ACCIDENT_NB_AUTRES"));
	}

	private static Evenement inverse(String type, Extension parametres) throws Exception {
		// A new reverse converter is used on each call, so one type's map does not carry over to
		// the next.
		ConvertisseurDatex2V2Inverse inverse = Datex2V2Factory.getConvertisseurDatex2V2Inverse();
		inverse.initMapDatex2(Collections.singletonMap(type, correspondance()));
		// The event is chosen by descriptionEvenement, which here equals the definition type used
		// as the map key.
		parametres.setValeur("descriptionEvenement", type);
		return inverse.extensionDatex2ToEvenement(parametres);
	}

	@Test
	public void commentaireSansValeurFrancaiseGardeLEvenement() throws Exception {
		Extension parametres = new Extension();
		parametres.setValeur("TYPE_OBSTACLE", "TYPE_OBSTACLE_AUTRE_ARBRE");
		parametres.setValeur("commentaireMultiLang", "O");
		// Only the English comment is given; the French value is missing.
		parametres.setValeur("commentaireMultiLangEn", "Fallen tree");
		assertEquals(NATURE, inverse("typeObstacleAutre", parametres).getValeurNature().getCode());
	}

	@Test
	public void obstacleDeTypeNonRepertorieGardeLEvenement() throws Exception {
		// Véhicule, dégât ou état de chaussée hors des types traduits : pas de TYPE_OBSTACLE
		for (String type : new String[] { "typeObstacleVehicule", "typeObstacleEquipement", "typeObstacleAutre" }) {
			// An empty parameter set has no TYPE_OBSTACLE, yet the event must still come back with
			// the obstacle nature for all three types.
			assertEquals(NATURE, inverse(type, new Extension()).getValeurNature().getCode());
		}
	}
}
