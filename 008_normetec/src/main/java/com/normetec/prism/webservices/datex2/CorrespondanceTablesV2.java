/*
 * Builds a fixed lookup from description strings to DATEX II SituationRecord subclasses. The
 * strings are either free-text labels or TYPE_ constant names. The private constructor fills the
 * lookup once, and instanceOf hands out one lazily created instance. Callers read the lookup in
 * two ways: getMapSituationRecord gives a new record object for each description, and
 * getMapSituationRecordString gives the class's simple name. The class table itself is never
 * returned, and only the constructor writes to it.
 */
package com.normetec.prism.webservices.datex2;

import eu.datex2.schema._2._2_0.AbnormalTraffic;
import eu.datex2.schema._2._2_0.Accident;
import eu.datex2.schema._2._2_0.ConstructionWorks;
import eu.datex2.schema._2._2_0.EnvironmentalObstruction;
import eu.datex2.schema._2._2_0.EquipmentOrSystemFault;
import eu.datex2.schema._2._2_0.GeneralNetworkManagement;
import eu.datex2.schema._2._2_0.MaintenanceWorks;
import eu.datex2.schema._2._2_0.NonWeatherRelatedRoadConditions;
import eu.datex2.schema._2._2_0.ReroutingManagement;
import eu.datex2.schema._2._2_0.RoadOrCarriagewayOrLaneManagement;
import eu.datex2.schema._2._2_0.SituationRecord;
import eu.datex2.schema._2._2_0.SpeedManagement;
import eu.datex2.schema._2._2_0.WeatherRelatedRoadConditions;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton des tables de correspondance description PRISM -> type de SituationRecord DATEX II, utilisé par
 * défaut quand la correspondance de la base ne permet pas de construire l'enregistrement (sens inverse de
 * CorrespondanceInverseTablesV2).
 */
public final class CorrespondanceTablesV2 implements ConstantesDatex2v2 {

	/**
	 * Set on the first instanceOf call and reused by every later call.
	 */
	private static CorrespondanceTablesV2 instance;

	/**
	 * Keys are exact strings, with case and accents counting, such as the "Ç" in one risk name. If
	 * a description were added twice, the later ajouter call would replace the earlier class.
	 */
	private final Map<String, Class<? extends SituationRecord>> mapSituationRecordClasse = new HashMap<String, Class<? extends SituationRecord>>();

	/**
	 * Returns the shared table, building it on the first call only.
	 */
	public static CorrespondanceTablesV2 instanceOf() {
		if (null == instance) {
			instance = new CorrespondanceTablesV2();
		}
		return instance;
	}

	private CorrespondanceTablesV2() {
		// Each call ties a group of descriptions to one class. For example, "Verglas", "Neige" and
		// "Congères" all map to WeatherRelatedRoadConditions.
		ajouter(MaintenanceWorks.class, "Affaissement de la chaussée", "Formation de trous", "Equipement faisant obstacle", "Végétation",
				"Fauchage", "Evacuation des eaux pluviales bouchée", "Gravillons sur chaussée", "Panneau de signalisation", "Glissière",
				"Borne", "Mur de soutènement aval", "Mur en enrochement", "Pont", "TYPE_CHANTIER");
		ajouter(WeatherRelatedRoadConditions.class, "Verglas", "Neige", "Congères");
		ajouter(EquipmentOrSystemFault.class, "Défaut alimentation", "Défaut éclairage");
		ajouter(EnvironmentalObstruction.class, "TYPE_RISQUE_NATUREL_GLISSEMENTTERRAIN", "TYPE_RISQUE_NATUREL_COULEEBOUE",
				"TYPE_RISQUE_NATUREL_INONDATION", "TYPE_RISQUE_NATUREL_AVALANCHE", "TYPE_RISQUE_NATUREL_PIERRESBLOCSSURCHAUSSEE",
				"TYPE_RISQUE_NATUREL_BLOCMENAÇANTTOMBERCHAUSSEE", "TYPE_RISQUE_NATUREL_AUTRE");
		ajouter(RoadOrCarriagewayOrLaneManagement.class, "TYPE_MESUREEXPLOITATION_COUPURE", "TYPE_MESUREEXPLOITATION_MICROCOUPURES",
				"TYPE_MESUREEXPLOITATION_ALTERNAT", "TYPE_MESUREEXPLOITATION_STOCKAGE", "TYPE_MESUREEXPLOITATION_FERMETURESAISONNIERE",
				"TYPE_MESUREEXPLOITATION_REDUCTIONNOMBREVOIES");
		ajouter(ReroutingManagement.class, "TYPE_MESUREEXPLOITATION_DEVIATION", "TYPE_MESUREEXPLOITATION_ITINERAIRECONSEILLE");
		ajouter(SpeedManagement.class, "TYPE_MESUREEXPLOITATION_LIMITATIONVITESSE");
		ajouter(Accident.class, "TYPE_ACCIDENT");
		ajouter(ConstructionWorks.class, "TYPE_CONSTRUCTIONWORK");
		ajouter(GeneralNetworkManagement.class, "TYPE_GENERALNETWORKMANAGEMENT");
		ajouter(AbnormalTraffic.class, "TYPE_ABNORMALTRAFFIC");
		ajouter(NonWeatherRelatedRoadConditions.class, "TYPE_INCIDENT_CONDITIONROUTE_NONMETEO");
	}

	/**
	 * Stores each description against the same class; a call with no descriptions adds nothing.
	 */
	private void ajouter(Class<? extends SituationRecord> classe, String... descriptions) {
		for (String description : descriptions) {
			mapSituationRecordClasse.put(description, classe);
		}
	}

	/**
	 * Un SituationRecord neuf du type correspondant à chaque description (chaque appel en crée de nouveaux,
	 * l'appelant les complète).
	 */
	public Map<String, SituationRecord> getMapSituationRecord() {
		// A new map on every call, so one caller can fill in or change its records without
		// touching another caller's.
		Map<String, SituationRecord> map = new HashMap<String, SituationRecord>();
		for (Map.Entry<String, Class<? extends SituationRecord>> entree : mapSituationRecordClasse.entrySet()) {
			try {
				// Uses each class's no-argument constructor, so "Neige" yields a new
				// WeatherRelatedRoadConditions. Two descriptions of the same class get two
				// separate objects.
				map.put(entree.getKey(), entree.getValue().getDeclaredConstructor().newInstance());
			} catch (ReflectiveOperationException e) {
				// Any reflection failure aborts the whole call with an unchecked exception instead
				// of skipping that entry.
				throw new IllegalStateException(e);
			}
		}
		return map;
	}

	/**
	 * Nom du type de SituationRecord de chaque description.
	 */
	public Map<String, String> getMapSituationRecordString() {
		Map<String, String> map = new HashMap<String, String>();
		for (Map.Entry<String, Class<? extends SituationRecord>> entree : mapSituationRecordClasse.entrySet()) {
			// getSimpleName drops the package, so "Verglas" maps to
			// "WeatherRelatedRoadConditions".
			map.put(entree.getKey(), entree.getValue().getSimpleName());
		}
		return map;
	}
}
