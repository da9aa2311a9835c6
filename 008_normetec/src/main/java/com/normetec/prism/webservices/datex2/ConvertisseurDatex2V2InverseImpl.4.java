package com.normetec.prism.webservices.datex2;

import eu.melvato.schema._2._2_0.AbnormalTraffic;
import eu.melvato.schema._2._2_0.Accident;
import eu.melvato.schema._2._2_0.AlertCDirection;
import eu.melvato.schema._2._2_0.AlertCMethod4Linear;
import eu.melvato.schema._2._2_0.AnimalPresenceObstruction;
import eu.melvato.schema._2._2_0.Comment;
import eu.melvato.schema._2._2_0.CommentTypeEnum;
import eu.melvato.schema._2._2_0.EnvironmentalObstruction;
import eu.melvato.schema._2._2_0.EquipmentOrSystemFault;
import eu.melvato.schema._2._2_0.GeneralObstruction;
import eu.melvato.schema._2._2_0.InfrastructureDamageObstruction;
import eu.melvato.schema._2._2_0.MaintenanceWorks;
import eu.melvato.schema._2._2_0.MultilingualStringValue;
import eu.melvato.schema._2._2_0.NonWeatherRelatedRoadConditionTypeEnum;
import eu.melvato.schema._2._2_0.NonWeatherRelatedRoadConditions;
import eu.melvato.schema._2._2_0.Obstruction;
import eu.melvato.schema._2._2_0.PointCoordinates;
import eu.melvato.schema._2._2_0.PoorEnvironmentConditions;
import eu.melvato.schema._2._2_0.PoorEnvironmentTypeEnum;
import eu.melvato.schema._2._2_0.ReroutingManagement;
import eu.melvato.schema._2._2_0.RoadOrCarriagewayOrLaneManagement;
import eu.melvato.schema._2._2_0.SituationRecord;
import eu.melvato.schema._2._2_0.SpeedManagement;
import eu.melvato.schema._2._2_0.TpegLoc01SimplePointLocationSubtypeEnum;
import eu.melvato.schema._2._2_0.TpegLoc03OtherPointDescriptorSubtypeEnum;
import eu.melvato.schema._2._2_0.TpegOtherPointDescriptor;
import eu.melvato.schema._2._2_0.VehicleObstruction;
import eu.melvato.schema._2._2_0.WeatherRelatedRoadConditions;

import gls.geometry.GeoPoint;
import gls.outils.Extension;
import gls.outils.GLS;
import java.util.ArrayList;
import org.apache.axis.types.Language;

/**
 * Maps DATEX II situation records, obstructions and point locations onto the extension values.
 */
public class ConvertisseurDatex2V2InverseImpl implements
		ConstantesDatex2v2, ConvertisseurDatex2V2Inverse {

	/**
	 * Sets the description and obstacle type for animal obstructions. Only animalsOnTheRoad is
	 * handled; a live animal is recorded as wandering, a dead one as run over.
	 */
	@Override
	public void genererSituationRecordTypeAnimalPresenceObstruction(
			Extension parametresDatex2,
			AnimalPresenceObstruction animalPresenceObstruction) {
		Comment[] generalPublicComment = animalPresenceObstruction.getGeneralPublicComment();

		// The presence type must be non-null, because its value is read directly for the switch.
		switch (animalPresenceObstruction.getAnimalPresenceType().getValue()) {
		case "animalsOnTheRoad":
			// When the alive flag is absent, nothing at all is written for the animal, not even
			// descriptionEvenement.
			if (animalPresenceObstruction.getAlive()!=null){
				parametresDatex2.setValeur("descriptionEvenement", "typeObstacleAutre");
				if (animalPresenceObstruction.getAlive())
					parametresDatex2.setValeur("TYPE_OBSTACLE", "TYPE_OBSTACLE_AUTRE_ANIMALERRANT");
				else
					parametresDatex2.setValeur("TYPE_OBSTACLE", "TYPE_OBSTACLE_AUTRE_ANIMALECRASE");
				boolean found = false;
				ArrayList<String> animaux = new ArrayList<String>();
				if(generalPublicComment!=null)
					for(Comment comment:generalPublicComment)
						if(comment.getCommentType().equals(CommentTypeEnum.internalNote)){
							if(comment.getComment()!=null&&comment.getComment().getValues()!=null){
								for(MultilingualStringValue value:comment.getComment().getValues()){
									// Matching is a case-sensitive substring search, so "sanglier"
									// in lower case does not match. Each name found adds one
									// entry, and repeated comments can add the same name more than
									// once.
									if(value.getValue()!=null && value.getValue().indexOf("Sanglier",0)>=0){
										animaux.add("Sanglier");
										found=true;
									}
									if(value.getValue()!=null && value.getValue().indexOf("Chevreuil/biche",0)>=0){
										animaux.add("Chevreuil/biche");
										found=true;
									}
									if(value.getValue()!=null && value.getValue().indexOf("Cerf",0)>=0){
										animaux.add("Cerf");
										found=true;
									}
									if(value.getValue()!=null && value.getValue().indexOf("Chat",0)>=0){
										animaux.add("Chat");
										found=true;
									}
									if(value.getValue()!=null && value.getValue().indexOf("Cheval",0)>=0){
										animaux.add("Cheval");
										found=true;
									}
									if(value.getValue()!=null && value.getValue().indexOf("Chien",0)>=0){
										animaux.add("Chien");
										found=true;
									}
									if(value.getValue()!=null && value.getValue().indexOf("Blaireau",0)>=0){
										animaux.add("Blaireau");
										found=true;
									}
									if(value.getValue()!=null && value.getValue().indexOf("Faon",0)>=0){
										animaux.add("Faon");
										found=true;
									}
									if(value.getValue()!=null && value.getValue().indexOf("Renard",0)>=0){
										animaux.add("Renard");
										found=true;
									}
								}
							}
						}
					
				if (!found) animaux.add("Autre");
				// Only the first match is stored. Matches are collected comment by comment, and
				// within one text in the order of the checks above, not by position in the text.
				// For example, an internal note "Cerf puis Sanglier" gives [Sanglier, Cerf] and
				// stores "Sanglier". "Autre" is used when nothing matched, including when there
				// are no comments.
				parametresDatex2.setValeur("TYPE_OBSTACLE_AUTRE_ANIMAL",animaux.get(0));	
			}
			
			break;

		default:
			break;
		}
	}

	/**
	 * Maps environmental obstruction types to an incident or other obstacle type. Fallen trees are
	 * recorded as an "autre" obstacle, not as an incident.
	 */
	@Override
	public void genererSituationRecordTypeEnvironmentalObstruction(
			Extension parametresDatex2,
			EnvironmentalObstruction environmentalObstruction) {
		Comment[] generalPublicComment = environmentalObstruction.getGeneralPublicComment();

		switch (environmentalObstruction.getEnvironmentalObstructionType().getValue()) {
		case "seriousFire":
			if(generalPublicComment!=null)
				for(Comment comment:generalPublicComment)
					if(comment.getCommentType().equals(CommentTypeEnum.internalNote)){
						if(comment.getComment()!=null&&comment.getComment().getValues()!=null)
							for(MultilingualStringValue value:comment.getComment().getValues()){
								// "Incendie" is checked before "Feu de forêt". Each matching text
								// overwrites the previous one, so the last matching internal note
								// wins. If no note matches, seriousFire writes nothing.
								if(value.getValue()!=null && value.getValue().indexOf("Incendie",0)>=0){
									parametresDatex2.setValeur("TYPE_OBSTACLE", "TYPE_OBSTACLE_INCIDENT_INCENDIE");
									parametresDatex2.setValeur("descriptionEvenement", "typeObstacleIncident");
								}
								else
								if(value.getValue()!=null && value.getValue().indexOf("Feu de forêt",0)>=0){
									parametresDatex2.setValeur("TYPE_OBSTACLE", "TYPE_OBSTACLE_INCIDENT_FEUFORET");
									parametresDatex2.setValeur("descriptionEvenement", "typeObstacleIncident");
								}
								
							}
							
					}
					
			break;
		case "flooding":
			parametresDatex2.setValeur("TYPE_OBSTACLE", "TYPE_OBSTACLE_INCIDENT_INONDATION");
			parametresDatex2.setValeur("descriptionEvenement", "typeObstacleIncident");
			break;
		case "rockfalls":
			parametresDatex2.setValeur("TYPE_OBSTACLE", "TYPE_OBSTACLE_INCIDENT_EBOULEMENENT");
			parametresDatex2.setValeur("descriptionEvenement", "typeObstacleIncident");
			break;
		case "subsidence":
			parametresDatex2.setValeur("TYPE_OBSTACLE", "TYPE_OBSTACLE_INCIDENT_EFFONDREMENT");
			parametresDatex2.setValeur("descriptionEvenement", "typeObstacleIncident");
			break;
		case "landslips":
			parametresDatex2.setValeur("TYPE_OBSTACLE", "TYPE_OBSTACLE_INCIDENT_GLISSEMENTTERRAIN");
			parametresDatex2.setValeur("descriptionEvenement", "typeObstacleIncident");
			break;
		case "mudSlide":
			parametresDatex2.setValeur("TYPE_OBSTACLE", "TYPE_OBSTACLE_INCIDENT_COULEEBOUE");
			parametresDatex2.setValeur("descriptionEvenement", "typeObstacleIncident");
			break;
		case "fallenTrees":
			parametresDatex2.setValeur("TYPE_OBSTACLE", "TYPE_OBSTACLE_AUTRE_ARBRE");
			parametresDatex2.setValeur("descriptionEvenement", "typeObstacleAutre");
			break;
		default:
            break;
		}
	}	
	
	/**
	 * Overload for infrastructure damage. It always records an equipment obstacle.
	 */
	@Override
	public void genererSituationRecordTypeEnvironmentalObstruction(
			Extension parametresDatex2,
			InfrastructureDamageObstruction infrastructureDamageObstruction) {
		infrastructureDamageObstruction.getGeneralPublicComment();

		// Set before the switch, so unmatched damage types still get the equipment description
		// without a TYPE_OBSTACLE.
		parametresDatex2.setValeur("descriptionEvenement", "typeObstacleEquipement");
		
		switch (infrastructureDamageObstruction.getInfrastructureDamageType().getValue()) {
		case "burstPipe":
			parametresDatex2.setValeur("TYPE_OBSTACLE", "TYPE_OBSTACLE_EQUIPEMENT_ECLATEMENTCANALISATION");				
			break;
		case "gasLeak":
			parametresDatex2.setValeur("TYPE_OBSTACLE", "TYPE_OBSTACLE_EQUIPEMENT_CANALISATIONGAZ");	
			break;
		case "fallenPowerCables":
			parametresDatex2.setValeur("TYPE_OBSTACLE", "TYPE_OBSTACLE_EQUIPEMENT_CABLEHTSURCHAUSSEE");	
	
			break;
		// There is no break here; control falls into the default case, which only leaves the
		// switch.
		case "damagedRoadSurface":
			parametresDatex2.setValeur("TYPE_OBSTACLE", "TYPE_OBSTACLE_EQUIPEMENT_CHAUSSEEDEGRADE");	
	
			
		default:
            break;
		}
	}
	
	/**
	 * Writes nothing for this record type.
	 */
	@Override
	public void genererSituationRecordTypeMaintenanceWorks(
			Extension parametresDatex2, 
			MaintenanceWorks maintenanceWorks) {
	}

	/**
	 * Writes nothing for this record type.
	 */
	@Override
	public void genererSituationRecordTypeWeatherRelatedRoadConditions(
			Extension parametresDatex2,
			WeatherRelatedRoadConditions weatherRelatedRoadConditions) {
	}	

	/**
	 * Records a product-on-road obstacle and collects the product names into a list.
	 */
	public void genererSituationRecordTypeNonWeatherRelatedRoadConditions(
			Extension parametresDatex2,
			NonWeatherRelatedRoadConditions nonWeatherRelatedRoadConditions) {
		Comment[] generalPublicComment = nonWeatherRelatedRoadConditions.getGeneralPublicComment();

		// Written for every record here, even when no type below matches.
		parametresDatex2.setValeur("descriptionEvenement", "typeObstacleAutre");
		
	
		
		ArrayList<String> produits=new ArrayList<String>();

		NonWeatherRelatedRoadConditionTypeEnum[] non = nonWeatherRelatedRoadConditions.getNonWeatherRelatedRoadConditionType();

		// Each recognised type writes the same TYPE_OBSTACLE, so the order of the types only
		// changes the order of the products.
		for(NonWeatherRelatedRoadConditionTypeEnum type:non)
			switch (type.getValue()) {
			// Only "other" looks at the internal notes. Its product is inferred from their
			// wording.
			case "other":
				parametresDatex2.setValeur("TYPE_OBSTACLE", "TYPE_OBSTACLE_AUTRE_PRODUITSURCHAUSSEE");		
				if(generalPublicComment!=null)
					for(Comment comment:generalPublicComment)
						if(comment.getCommentType().equals(CommentTypeEnum.internalNote)){
							if(comment.getComment()!=null&&comment.getComment().getValues()!=null)
								for(MultilingualStringValue value:comment.getComment().getValues()){
									// "eau sur chaussée" is checked first, so a text containing
									// both phrases adds only "Eau".
									if(value.getValue()!=null && value.getValue().indexOf("eau sur chaussée",0)>=0){
										produits.add("Eau");
									}
									else
									if(value.getValue()!=null && value.getValue().indexOf("liquide sur chaussée",0)>=0){
										produits.add("Lquide");
									}
									
								}
								
						}
						
				break;
			case "dieselOnRoad":
				parametresDatex2.setValeur("TYPE_OBSTACLE", "TYPE_OBSTACLE_AUTRE_PRODUITSURCHAUSSEE");	
	
				break;
			case "leavesOnRoad":
				parametresDatex2.setValeur("TYPE_OBSTACLE", "TYPE_OBSTACLE_AUTRE_PRODUITSURCHAUSSEE");
	
				break;
			case "looseChippings":
				parametresDatex2.setValeur("TYPE_OBSTACLE", "TYPE_OBSTACLE_AUTRE_PRODUITSURCHAUSSEE");
	
				produits.add("Gravier");
	
				break;
			case "looseSandOnRoad":
				parametresDatex2.setValeur("TYPE_OBSTACLE", "TYPE_OBSTACLE_AUTRE_PRODUITSURCHAUSSEE");	
	
				produits.add("Sable");
	
				break;
			case "mudOnRoad":			
				parametresDatex2.setValeur("TYPE_OBSTACLE", "TYPE_OBSTACLE_AUTRE_PRODUITSURCHAUSSEE");	
	
				produits.add("Boue");
	
				break;
			case "oilOnRoad":			
				parametresDatex2.setValeur("TYPE_OBSTACLE", "TYPE_OBSTACLE_AUTRE_PRODUITSURCHAUSSEE");
	
				produits.add("Huile");
	
				break;
			case "petrolOnRoad":			
				parametresDatex2.setValeur("TYPE_OBSTACLE", "TYPE_OBSTACLE_AUTRE_PRODUITSURCHAUSSEE");	
	
				produits.add("Gazole");
	
				break;
			case "roadSurfaceInPoorCondition":
				
				parametresDatex2.setValeur("TYPE_OBSTACLE", "TYPE_OBSTACLE_AUTRE_PRODUITSURCHAUSSEE");		

				break;
			case "slipperyRoad":
				parametresDatex2.setValeur("TYPE_OBSTACLE", "TYPE_OBSTACLE_AUTRE_PRODUITSURCHAUSSEE");

				break;
			default:
	            break;
			}
		
		// Always written, even as an empty list. Its order follows the type array, and the same
		// product can appear twice if several types or notes add it.
		parametresDatex2.setValeur("TYPE_OBSTACLE_AUTRE_PRODUIT", produits);	
	
	}
	
	
	/**
	 * Writes nothing for this record type.
	 */
	@Override
	public void genererSituationRecordTypeEquipmentOrSystemFault(
			Extension parametresDatex2, 
			EquipmentOrSystemFault equipmentOrSystemFault) {
	}


	@Override
	public void genererSituationRecordTypePoorEnvironmentConditions(
			Extension parametresDatex2,
			PoorEnvironmentConditions poorEnvironmentConditions) {
		poorEnvironmentConditions.getGeneralPublicComment();

		PoorEnvironmentTypeEnum[] poor = poorEnvironmentConditions.getPoorEnvironmentType();

		// Only smokeHazard produces values. The other environment types are ignored, and with
		// several smoke entries the same values are written again.
		for(PoorEnvironmentTypeEnum type:poor)
		switch (type.getValue()) {
		case "smokeHazard":
			parametresDatex2.setValeur("TYPE_OBSTACLE", "TYPE_OBSTACLE_INCIDENT_FUMEE");
			parametresDatex2.setValeur("descriptionEvenement", "typeObstacleIncident");
			break;
		default:
            break;
		}
	}
	
	/**
	 * Writes nothing for this record type.
	 */
	@Override
	public void genererSituationRecordTypeRoadOrCarriagewayOrLaneManagement(
			Extension parametresDatex2,
			RoadOrCarriagewayOrLaneManagement roadOrCarriagewayOrLaneManagement) {
	}
	
	/**
	 * Writes nothing for this record type.
	 */
	@Override
	public void genererSituationRecordTypeReroutingManagement(
			Extension parametresDatex2,
			ReroutingManagement reroutingManagement) {
	}

	/**
	 * Writes nothing for this record type.
	 */
	@Override
	public void genererSituationRecordTypeSpeedManagement(
			Extension parametresDatex2, 
			SpeedManagement speedManagement) {
	}	

	@Override
	public void genererSituationRecordType(
			Extension parametresDatex2,
			SituationRecord situationRecord) {
		// Only the first matching branch runs. A record type not listed here writes no type
		// values. The InfrastructureDamageObstruction branch uses the overload chosen by the cast,
		// not the EnvironmentalObstruction one.
		if (situationRecord instanceof Accident)
			genererSituationRecordTypeAccident(parametresDatex2, (Accident) situationRecord);
		else if (situationRecord instanceof VehicleObstruction)
			genererSituationRecordTypeVehicleObstruction(parametresDatex2, (VehicleObstruction) situationRecord);
		else if (situationRecord instanceof EnvironmentalObstruction)
			genererSituationRecordTypeEnvironmentalObstruction(parametresDatex2, (EnvironmentalObstruction) situationRecord);
		else if (situationRecord instanceof PoorEnvironmentConditions)
			genererSituationRecordTypePoorEnvironmentConditions(parametresDatex2, (PoorEnvironmentConditions) situationRecord);
		else if (situationRecord instanceof GeneralObstruction)
			genererSituationRecordTypeGeneralObstruction(parametresDatex2, (GeneralObstruction) situationRecord);
	
		else if (situationRecord instanceof InfrastructureDamageObstruction)
			genererSituationRecordTypeEnvironmentalObstruction(parametresDatex2, (InfrastructureDamageObstruction) situationRecord);
		
		else if (situationRecord instanceof AnimalPresenceObstruction)
			genererSituationRecordTypeAnimalPresenceObstruction(parametresDatex2, (AnimalPresenceObstruction) situationRecord);
	
		else if (situationRecord instanceof AbnormalTraffic)
			genererSituationRecordTypeAbnormalTraffic(parametresDatex2, (AbnormalTraffic) situationRecord);
		else if (situationRecord instanceof MaintenanceWorks)
			genererSituationRecordTypeMaintenanceWorks(parametresDatex2, (MaintenanceWorks) situationRecord);
		else if (situationRecord instanceof WeatherRelatedRoadConditions)
			genererSituationRecordTypeWeatherRelatedRoadConditions(parametresDatex2, (WeatherRelatedRoadConditions) situationRecord);	
		else if (situationRecord instanceof NonWeatherRelatedRoadConditions)
			genererSituationRecordTypeNonWeatherRelatedRoadConditions(parametresDatex2, (NonWeatherRelatedRoadConditions) situationRecord);	
	
		else if (situationRecord instanceof EquipmentOrSystemFault)
			genererSituationRecordTypeEquipmentOrSystemFault(parametresDatex2, (EquipmentOrSystemFault) situationRecord);			
		else if (situationRecord instanceof RoadOrCarriagewayOrLaneManagement)
			genererSituationRecordTypeRoadOrCarriagewayOrLaneManagement(parametresDatex2, (RoadOrCarriagewayOrLaneManagement) situationRecord);			
		else if (situationRecord instanceof ReroutingManagement)
			genererSituationRecordTypeReroutingManagement(parametresDatex2, (ReroutingManagement) situationRecord);	
		else if (situationRecord instanceof SpeedManagement)
			genererSituationRecordTypeSpeedManagement(parametresDatex2, (SpeedManagement) situationRecord);
		
		// This runs after the chain above and separately from it, so an obstruction gets both its
		// type values and its mobility values.
		if (situationRecord instanceof Obstruction) 
			genererMobilityType(parametresDatex2, (Obstruction) situationRecord);			
	}



	@Override
	public void genererAlertcMethod4Linear(Extension parametresDatex2,
			AlertCMethod4Linear alertcMethod4Linear) throws Exception{
		// Country code, table number and version are stored exactly as received.
		parametresDatex2.setValeur("alertcCodePays", alertcMethod4Linear.getAlertCLocationCountryCode());
		parametresDatex2.setValeur("alertcTableNumber", alertcMethod4Linear.getAlertCLocationTableNumber());
		parametresDatex2.setValeur("alertcVersion", alertcMethod4Linear.getAlertCLocationTableVersion());
		// The direction must be present, because its coded value is read without a null check.
		genererAlertcDirection(parametresDatex2, alertcMethod4Linear.getAlertCDirection());
		genererAlertcMethod4PrimaryPointLocation(parametresDatex2, alertcMethod4Linear.getAlertCMethod4PrimaryPointLocation());
		genererAlertcMethod4SecondaryPointLocation(parametresDatex2, alertcMethod4Linear.getAlertCMethod4SecondaryPointLocation());
	}

	
	@Override
	public void genererAlertcDirection(Extension parametresDatex2, AlertCDirection alertcDirection) throws Exception {
		parametresDatex2.setValeur(LOCATION_ALERTC_DIRECTION,alertcDirection.getAlertCDirectionCoded().getValue());
	}

	
	
	
	@Override
	public boolean estPointAlertcIntersection(String alertcSubType) {
		return GLS.estDansLaListe(ALERTC_SUBTYPE_INTERSECTION,alertcSubType);
	}
	
	@Override
	public TpegLoc01SimplePointLocationSubtypeEnum getTPEGLoc01SimplePointLocationSubtype(String alertcSubType){
		// Only subtypes in ALERTC_SUBTYPE_INTERSECTION map to intersection. Every other value maps
		// to nonLinkedPoint.
		if(estPointAlertcIntersection(alertcSubType)){
			return TpegLoc01SimplePointLocationSubtypeEnum.intersection;
		}
		return TpegLoc01SimplePointLocationSubtypeEnum.nonLinkedPoint;
	}
	
	
	@Override
	public String getPointCoordinates(Extension parametresDatex2, PointCoordinates pointCoordinates) throws Exception {
		// No coordinates gives null instead of a point string.
		if(pointCoordinates==null){
			return null;
		}
		// The arguments go in the order longitude, latitude, then altitude 0.0, so no altitude
		// from the source is carried over.
		GeoPoint geoPoint = new GeoPoint(pointCoordinates.getLongitude(),pointCoordinates.getLatitude(),0.0);
		return geoPoint.toString();
	}
	
	
	
	@Override
	public void genererTPEGOtherPointDescriptorsSecondary(
			Extension parametresDatex2,
			TpegOtherPointDescriptor[] tpegOtherPointDescriptor) throws Exception{
		// A missing descriptor array writes nothing.
		if(tpegOtherPointDescriptor==null){
			return;
		}
		for(TpegOtherPointDescriptor tpegDesc:tpegOtherPointDescriptor){
			// equals is called on the constant, so a descriptor with no type is skipped. A later
			// descriptor of the same type overwrites the earlier value.
			if(TpegLoc03OtherPointDescriptorSubtypeEnum.townName.equals(tpegDesc.getTpegOtherPointDescriptorType())){
				// Only the French text of the descriptor is used.
				parametresDatex2.setValeur("communeSecondaire",recupererMultiLang(tpegDesc.getDescriptor(),new Language("fr")));
			}else if(TpegLoc03OtherPointDescriptorSubtypeEnum.linkName.equals(tpegDesc.getTpegOtherPointDescriptorType())){
				parametresDatex2.setValeur("RouteSecondaire",recupererMultiLang(tpegDesc.getDescriptor(),new Language("fr")));
			}
		}
	}
	
}
