/*
 * Holds three lookup tables, filled once by the private constructor and reached through a single
 * shared instance built on the first call to instanceOf. One is a multimap from DATEX II 2.2
 * situation record classes to French labels or TYPE_ code names. Another maps some of those labels
 * to a category name, and the last maps direction words to one-letter codes. The getters hand out
 * the maps themselves, so every caller reads the same shared contents.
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
import eu.datex2.schema._2._2_0.SpeedManagement;
import eu.datex2.schema._2._2_0.WeatherRelatedRoadConditions;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;

import java.util.HashMap;

public final class CorrespondanceInverseTablesV2 implements
		ConstantesDatex2v2 {

	private static CorrespondanceInverseTablesV2 instance;

	/**
	 * ArrayListMultimap keeps every value put under a key, in insertion order and with duplicates;
	 * MaintenanceWorks.class ends up with 14 values: 13 labels followed by "TYPE_CHANTIER".
	 */
	private ListMultimap<Class, String> mapSituationRecord = ArrayListMultimap.create();
	/**
	 * Only the labels filed under MaintenanceWorks, WeatherRelatedRoadConditions and
	 * EquipmentOrSystemFault get an entry here; a get on any TYPE_ code name returns null.
	 */
	private HashMap<String, String> mapSituationRecordManuel = new HashMap<String, String>();
	private HashMap<String, String> mapL05;

	/**
	 * Builds the instance on the first call and returns that same object on every later call.
	 */
	public static CorrespondanceInverseTablesV2 instanceOf() {
		if (null == instance) {
			instance = new CorrespondanceInverseTablesV2();
		}
		return instance;
	}

	/**
	 * The order of the put calls for a key fixes the order of that key's list in the multimap.
	 */
	private CorrespondanceInverseTablesV2() {

		// MaintenanceWorks
		mapSituationRecord.put(MaintenanceWorks.class, "Affaissement de la chaussée");
		mapSituationRecord.put(MaintenanceWorks.class, "Formation de trous");
		mapSituationRecord.put(MaintenanceWorks.class, "Equipement faisant obstacle");
		mapSituationRecord.put(MaintenanceWorks.class, "Végétation");
		mapSituationRecord.put(MaintenanceWorks.class, "Fauchage");
		mapSituationRecord.put(MaintenanceWorks.class, "Evacuation des eaux pluviales bouchée");
		mapSituationRecord.put(MaintenanceWorks.class, "Gravillons sur chaussée");

		// typeChaussee
		mapSituationRecordManuel.put("Affaissement de la chaussée","typeChaussee");
		mapSituationRecordManuel.put("Formation de trous","typeChaussee");
		mapSituationRecordManuel.put("Equipement faisant obstacle","typeChaussee");
		mapSituationRecordManuel.put("Végétation","typeChaussee");
		mapSituationRecordManuel.put("Fauchage","typeChaussee");
		mapSituationRecordManuel.put("Evacuation des eaux pluviales bouchée","typeChaussee");
		mapSituationRecordManuel.put("Gravillons sur chaussée","typeChaussee");

		mapSituationRecord.put(MaintenanceWorks.class, "Panneau de signalisation");
		mapSituationRecord.put(MaintenanceWorks.class, "Glissière");
		mapSituationRecord.put(MaintenanceWorks.class, "Borne");

		// typeEquipements
		mapSituationRecordManuel.put("Panneau de signalisation","typeEquipements");
		mapSituationRecordManuel.put("Glissière","typeEquipements");
		mapSituationRecordManuel.put("Borne","typeEquipements");
		
		mapSituationRecord.put(MaintenanceWorks.class, "Mur de soutènement aval");
		mapSituationRecord.put(MaintenanceWorks.class, "Mur en enrochement");
		mapSituationRecord.put(MaintenanceWorks.class, "Pont");
		
		// typeOuvragesArt
		mapSituationRecordManuel.put("Mur de soutènement aval","typeOuvragesArt");
		mapSituationRecordManuel.put("Mur en enrochement","typeOuvragesArt");
		mapSituationRecordManuel.put("Pont","typeOuvragesArt");

		// WeatherRelatedRoadConditions
		mapSituationRecord.put(WeatherRelatedRoadConditions.class, "Verglas");
		mapSituationRecord.put(WeatherRelatedRoadConditions.class, "Neige");
		mapSituationRecord.put(WeatherRelatedRoadConditions.class, "Congères");

		// typeVH
		mapSituationRecordManuel.put("Verglas", "typeVH");
		mapSituationRecordManuel.put("Neige", "typeVH");
		mapSituationRecordManuel.put("Congères", "typeVH");
		
		
		

		// EquipmentOrSystemFault
		mapSituationRecord.put(EquipmentOrSystemFault.class, "Défaut alimentation");
		mapSituationRecord.put(EquipmentOrSystemFault.class,"Défaut éclairage");
		
		// typeTunnel
		mapSituationRecordManuel.put("Défaut alimentation", "typeTunnel");
		mapSituationRecordManuel.put("Défaut éclairage", "typeTunnel");
		

		// EnvironmentalObstruction
		mapSituationRecord.put(EnvironmentalObstruction.class, "TYPE_RISQUE_NATUREL_GLISSEMENTTERRAIN");
		mapSituationRecord.put(EnvironmentalObstruction.class, "TYPE_RISQUE_NATUREL_COULEEBOUE");
		mapSituationRecord.put(EnvironmentalObstruction.class, "TYPE_RISQUE_NATUREL_INONDATION");
		mapSituationRecord.put(EnvironmentalObstruction.class, "TYPE_RISQUE_NATUREL_AVALANCHE");
		mapSituationRecord.put(EnvironmentalObstruction.class, "TYPE_RISQUE_NATUREL_PIERRESBLOCSSURCHAUSSEE");
		mapSituationRecord.put(EnvironmentalObstruction.class, "TYPE_RISQUE_NATUREL_BLOCMENAÇANTTOMBERCHAUSSEE");
		mapSituationRecord.put(EnvironmentalObstruction.class, "TYPE_RISQUE_NATUREL_AUTRE");

		// MaintenanceWorks
		mapSituationRecord.put(MaintenanceWorks.class, "TYPE_CHANTIER");

		// RoadOrCarriagewayOrLaneManagement
		mapSituationRecord.put(RoadOrCarriagewayOrLaneManagement.class, "TYPE_MESUREEXPLOITATION_COUPURE");
		mapSituationRecord.put(RoadOrCarriagewayOrLaneManagement.class, "TYPE_MESUREEXPLOITATION_MICROCOUPURES");

		// ReroutingManagement
		mapSituationRecord.put(ReroutingManagement.class, "TYPE_MESUREEXPLOITATION_DEVIATION");
		mapSituationRecord.put(ReroutingManagement.class, "TYPE_MESUREEXPLOITATION_ITINERAIRECONSEILLE");

		// RoadOrCarriagewayOrLaneManagement
		mapSituationRecord.put(RoadOrCarriagewayOrLaneManagement.class, "TYPE_MESUREEXPLOITATION_ALTERNAT");
		mapSituationRecord.put(RoadOrCarriagewayOrLaneManagement.class, "TYPE_MESUREEXPLOITATION_STOCKAGE");
		mapSituationRecord.put(RoadOrCarriagewayOrLaneManagement.class, "TYPE_MESUREEXPLOITATION_FERMETURESAISONNIERE");		
		mapSituationRecord.put(RoadOrCarriagewayOrLaneManagement.class, "TYPE_MESUREEXPLOITATION_REDUCTIONNOMBREVOIES");		

		// SpeedManagement
		mapSituationRecord.put(SpeedManagement.class, "TYPE_MESUREEXPLOITATION_LIMITATIONVITESSE");
		
		// Accident
		mapSituationRecord.put(Accident.class, "TYPE_ACCIDENT");
		
		// ConstructionWorks
		mapSituationRecord.put(ConstructionWorks.class, "TYPE_CONSTRUCTIONWORK");
		
		// GeneralNetworkManagement
		mapSituationRecord.put(GeneralNetworkManagement.class, "TYPE_GENERALNETWORKMANAGEMENT");
		
		// AbnormalTraffic
		mapSituationRecord.put(AbnormalTraffic.class, "TYPE_ABNORMALTRAFFIC");
		
		// NonWeatherRelatedRoadConditions
		mapSituationRecord.put(NonWeatherRelatedRoadConditions.class, "TYPE_INCIDENT_CONDITIONROUTE_NONMETEO");
		
		// Lookups are case-sensitive; get("both") returns "b", but "Both" or any other word
		// returns null.
		mapL05 = new HashMap<String, String>();
		mapL05.put("positive", "p");
		mapL05.put("negative", "n");
		mapL05.put("both", "b");
		mapL05.put("unknown", "u");
	}

	/**
	 * Hands back the field itself, not a copy, so a change made by one caller is seen by every
	 * later caller of instanceOf.
	 */
	public ListMultimap<Class, String> getMapSituationRecord() {
		return mapSituationRecord;
	}

	/**
	 * Same live map as the field; entries a caller adds or removes persist for the rest of the
	 * process.
	 */
	public HashMap<String, String> getMapSituationRecordManuel() {

		return mapSituationRecordManuel;
	}

	/**
	 * Returns the four-entry direction map built at the end of the constructor.
	 */
	public HashMap<String, String> getMapL05() {
		return mapL05;
	}

}
