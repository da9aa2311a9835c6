package com.normetec.prism.webservices.datex2;

import eu.melvato.schema._2._2_0.AbnormalTraffic;
import eu.melvato.schema._2._2_0.AbnormalTrafficTypeEnum;
import eu.melvato.schema._2._2_0.Accident;
import eu.melvato.schema._2._2_0.AccidentTypeEnum;
import eu.melvato.schema._2._2_0.Comment;
import eu.melvato.schema._2._2_0.CommentTypeEnum;
import eu.melvato.schema._2._2_0.GeneralObstruction;
import eu.melvato.schema._2._2_0.GroupOfPeopleInvolved;
import eu.melvato.schema._2._2_0.InjuryStatusTypeEnum;
import eu.melvato.schema._2._2_0.InvolvementRolesEnum;
import eu.melvato.schema._2._2_0.MobilityEnum;
import eu.melvato.schema._2._2_0.MultilingualStringValue;
import eu.melvato.schema._2._2_0.Obstruction;
import eu.melvato.schema._2._2_0.ObstructionTypeEnum;
import eu.melvato.schema._2._2_0.PersonCategoryEnum;
import eu.melvato.schema._2._2_0.RelativeTrafficFlowEnum;
import eu.melvato.schema._2._2_0.TrafficFlowCharacteristicsEnum;
import eu.melvato.schema._2._2_0.TrafficTrendTypeEnum;
import eu.melvato.schema._2._2_0.VehicleObstruction;
import gls.outils.Extension;
import org.apache.log4j.Logger;

/**
 * Turns people involved, accidents, abnormal traffic and obstructions
 * into event parameters on an Extension.
 */
public class ConvertisseurDatex2V2InverseImpl implements ConstantesDatex2v2, ConvertisseurDatex2V2Inverse {

  private Logger LOGGER = Logger.getLogger(ConvertisseurDatex2V2InverseImpl.class);

  @Override
  public void defineGroupOfPeopleInvolved(Extension extension, GroupOfPeopleInvolved[] gPInvolved) {
    LOGGER.debug("<defineGroupOfPeopleInvolved>");
    // A null array writes nothing. An empty array also leaves every people key untouched.
    if (gPInvolved != null) {
      // One group can match a role, an injury status and a person category at the same time, so it
      // may write up to three keys. Every key is overwritten rather than summed when several
      // groups match.
      for (GroupOfPeopleInvolved gpi : gPInvolved) {
        // Etude de l'atribut involvementRole
        // pedestrian
        if (InvolvementRolesEnum.pedestrian.equals(gpi.getInvolvementRole())) {
          // A group that matches but gives no number of people is counted as one person, so the
          // key is still set to "1".
          if (gpi.getNumberOfPeople() != null) {
            extension.setValeur("ACCIDENT_PIETONS_IMPLIQUES", Long.toString(gpi.getNumberOfPeople().longValue()));
          } else {
            extension.setValeur("ACCIDENT_PIETONS_IMPLIQUES", "1");
          }
        }
        // etude de l'attribut injuryStatus
        // seriouslyInjured
        if (InjuryStatusTypeEnum.seriouslyInjured.equals(gpi.getInjuryStatus())) {
          if (gpi.getNumberOfPeople() != null) {
            extension.setValeur("ACCIDENT_PERSONNES_BLESSEES", Long.toString(gpi.getNumberOfPeople().longValue()));
          } else {
            extension.setValeur("ACCIDENT_PERSONNES_BLESSEES", "1");
          }
        }
        // injured
        if (InjuryStatusTypeEnum.injured.equals(gpi.getInjuryStatus())) {
          if (gpi.getNumberOfPeople() != null) {
            extension.setValeur("ACCIDENT_PERSONNES_BLESSEES", Long.toString(gpi.getNumberOfPeople().longValue()));
          } else {
            extension.setValeur("ACCIDENT_PERSONNES_BLESSEES", "1");
          }
        }
        // dead
        if (InjuryStatusTypeEnum.dead.equals(gpi.getInjuryStatus())) {
          if (gpi.getNumberOfPeople() != null) {
            extension.setValeur("ACCIDENT_PERSONNES_TUEES", Long.toString(gpi.getNumberOfPeople().longValue()));
          } else {
            extension.setValeur("ACCIDENT_PERSONNES_TUEES", "1");
          }
        }
        // etude de l'attribut categoryOfPeopleInvolved
        // child
        if (PersonCategoryEnum.child.equals(gpi.getCategoryOfPeopleInvolved())) {
          if (gpi.getNumberOfPeople() != null) {
            extension.setValeur("ACCIDENT_PERSONNES_IMPLIQUEES_ENFANTS", Long.toString(gpi.getNumberOfPeople().longValue()));
          } else {
            extension.setValeur("ACCIDENT_PERSONNES_IMPLIQUEES_ENFANTS", "1");
          }
        }
        // veryImportantPerson
        if (PersonCategoryEnum.veryImportantPerson.equals(gpi.getCategoryOfPeopleInvolved())) {
          if (gpi.getNumberOfPeople() != null) {
            extension.setValeur("ACCIDENT_PERSONNES_IMPLIQUEES_VIP", Long.toString(gpi.getNumberOfPeople().longValue()));
          } else {
            extension.setValeur("ACCIDENT_PERSONNES_IMPLIQUEES_VIP", "1");
          }
        }
        // emergencyServicesPerson
        if (PersonCategoryEnum.emergencyServicesPerson.equals(gpi.getCategoryOfPeopleInvolved())) {
          if (gpi.getNumberOfPeople() != null) {
            extension.setValeur("ACCIDENT_PERSONNES_IMPLIQUEES_SERVICE_URGENCE", Long.toString(gpi.getNumberOfPeople().longValue()));
          } else {
            extension.setValeur("ACCIDENT_PERSONNES_IMPLIQUEES_SERVICE_URGENCE", "1");
          }
        }
        // trafficOfficer
        if (PersonCategoryEnum.trafficOfficer.equals(gpi.getCategoryOfPeopleInvolved())) {
          if (gpi.getNumberOfPeople() != null) {
            extension.setValeur("ACCIDENT_PERSONNES_IMPLIQUEES_GESTIONNAIRE_ROUTIER", Long.toString(gpi.getNumberOfPeople().longValue()));
          } else {
            extension.setValeur("ACCIDENT_PERSONNES_IMPLIQUEES_GESTIONNAIRE_ROUTIER", "1");
          }
        }
        // policeman
        if (PersonCategoryEnum.policeman.equals(gpi.getCategoryOfPeopleInvolved())) {
          if (gpi.getNumberOfPeople() != null) {
            extension.setValeur("ACCIDENT_PERSONNES_IMPLIQUEES_FORCE_ORDRE", Long.toString(gpi.getNumberOfPeople().longValue()));
          } else {
            extension.setValeur("ACCIDENT_PERSONNES_IMPLIQUEES_FORCE_ORDRE", "1");
          }
        }
      }
    }

    LOGGER.debug("</defineGroupOfPeopleInvolved>");

  }

  @Override
  public void genererSituationRecordTypeAccident(Extension parametresDatex2, Accident accident) {
    // Only the description is set unconditionally. The aggravating-factor flags below are written
    // only when a matching type or note text is found.
    parametresDatex2.setValeur("descriptionEvenement", "TYPE_ACCIDENT");
    defineGroupOfVehiclesInvolved(parametresDatex2, accident.getGroupOfVehiclesInvolved(), accident.getGeneralPublicComment());
    // The accident type array is iterated directly, so it must be non-null.
    for (AccidentTypeEnum accidentType : accident.getAccidentType()) {
      // Aggravating-factor flags are only ever set to true and never cleared here. As a result, a
      // flag found in the text and the same flag from an enum value combine as a logical OR,
      // whatever their order.
      if (AccidentTypeEnum.accident.equals(accidentType)) {
        Comment[] generalPublicComment = accident.getGeneralPublicComment();
        if (generalPublicComment != null) {
          for (Comment tmpCom : generalPublicComment) {
            // Every comment in the array must carry a comment type, because it is dereferenced
            // before the comparison.
            if (tmpCom.getCommentType().equals(CommentTypeEnum.internalNote)
                && (tmpCom.getComment() != null) && (tmpCom.getComment().getValues() != null)) {
              for (MultilingualStringValue mstr : tmpCom.getComment().getValues()) {
                // Only internalNote comments are scanned. The check is a case-sensitive substring
                // search on each language value, so the French phrase must appear exactly as
                // written. For example, "Carambolage impliquant au moins 5 véhicules" sets the
                // pile-up flag.
                if ((mstr.getValue() != null) && (mstr.getValue().indexOf("Matière dangereuse transportée", 0) >= 0)) {
                  // Matière dangereuse transportée
                  parametresDatex2.setValeur("ACCIDENT_FACTAUERAGGRAVANT_TMD", true);
                }
                if ((mstr.getValue() != null) && (mstr.getValue().indexOf("Accident concernant des transports publics", 0) >= 0)) {
                  // Transport Collectif
                  parametresDatex2.setValeur("ACCIDENT_FACTAUERAGGRAVANT_TC", true);
                }
                if ((mstr.getValue() != null) && (mstr.getValue().indexOf("Carambolage impliquant au moins", 0) >= 0)) {
                  // Carambolage
                  parametresDatex2.setValeur("ACCIDENT_FACTAUERAGGRAVANT_CARAMBOLAGE", true);
                }
              }
            }
          }
        }
      }
      if (AccidentTypeEnum.multivehicleAccident.equals(accidentType)) {
        parametresDatex2.setValeur("ACCIDENT_FACTAUERAGGRAVANT_CARAMBOLAGE", true);
      }
      if (AccidentTypeEnum.accidentInvolvingBuses.equals(accidentType)) { // ACCIDENT_FACTAUERAGGRAVANT_TC
        parametresDatex2.setValeur("ACCIDENT_FACTAUERAGGRAVANT_TC", true);
      }
      if (AccidentTypeEnum.accidentInvolvingHazardousMaterials.equals(accidentType)) { // ACCIDENT_FACTAUERAGGRAVANT_TMD
        parametresDatex2.setValeur("ACCIDENT_FACTAUERAGGRAVANT_TMD", true);
      }
      if (AccidentTypeEnum.accidentInvolvingRadioactiveMaterial.equals(accidentType)) { // ACCIDENT_FACTAUERAGGRAVANT_TMD
        parametresDatex2.setValeur("ACCIDENT_FACTAUERAGGRAVANT_TMD", true);
      }
      if (AccidentTypeEnum.fuelSpillageAccident.equals(accidentType)) { // ACCIDENT_FACTAUERAGGRAVANT_TMD
        parametresDatex2.setValeur("ACCIDENT_FACTAUERAGGRAVANT_TMD", true);
      }
      if (AccidentTypeEnum.oilSpillageAccident.equals(accidentType)) { // ACCIDENT_FACTAUERAGGRAVANT_TMD
        parametresDatex2.setValeur("ACCIDENT_FACTAUERAGGRAVANT_TMD", true);
      }
      if (AccidentTypeEnum.accidentInvolvingMassTransitVehicle.equals(accidentType)) { // ACCIDENT_FACTAUERAGGRAVANT_PL
        parametresDatex2.setValeur("ACCIDENT_FACTAUERAGGRAVANT_PL", true);
      }
      if (AccidentTypeEnum.overturnedHeavyLorry.equals(accidentType)) { // ACCIDENT_FACTAUERAGGRAVANT_PL
        parametresDatex2.setValeur("ACCIDENT_FACTAUERAGGRAVANT_PL", true);
      }
    }
    // partie personnes impliquées
    defineGroupOfPeopleInvolved(parametresDatex2, accident.getGroupOfPeopleInvolved());
  }

  public void genererSituationRecordTypeAbnormalTraffic(Extension parametresDatex2, AbnormalTraffic abnormalTraffic) {
    // This is the default description. Only queuingTraffic, slowTraffic and stationaryTraffic
    // replace it, so every other type keeps TYPE_BOUCHON as the description.
    parametresDatex2.setValeur("descriptionEvenement", "TYPE_BOUCHON");
    if (AbnormalTrafficTypeEnum.heavyTraffic.equals(abnormalTraffic.getAbnormalTrafficType())) {
    } else if (AbnormalTrafficTypeEnum.other.equals(abnormalTraffic.getAbnormalTrafficType())) {
    } else if (AbnormalTrafficTypeEnum.queuingTraffic.equals(abnormalTraffic.getAbnormalTrafficType())) {
      parametresDatex2.setValeur("TYPE_BOUCHON", "typeBouchon");
      parametresDatex2.setValeur("descriptionEvenement", "typeBouchon");
    } else if (AbnormalTrafficTypeEnum.slowTraffic.equals(abnormalTraffic.getAbnormalTrafficType())) {
      parametresDatex2.setValeur("TYPE_BOUCHON", "typeRalentissement");
      parametresDatex2.setValeur("descriptionEvenement", "typeRalentissement");
    } else if (AbnormalTrafficTypeEnum.stationaryTraffic.equals(abnormalTraffic.getAbnormalTrafficType())) {
      parametresDatex2.setValeur("TYPE_BOUCHON", "typeCirculationBloquee");
      parametresDatex2.setValeur("descriptionEvenement", "typeCirculationBloquee");
      if (abnormalTraffic.getTrafficFlowCharacteristics() != null) {
        if (TrafficFlowCharacteristicsEnum.stopAndGo.equals(abnormalTraffic.getTrafficFlowCharacteristics())) {
          // This must come after the stationary values above: stopAndGo replaces both TYPE_BOUCHON
          // and descriptionEvenement with typeAccordeon.
          parametresDatex2.setValeur("TYPE_BOUCHON", "typeAccordeon");
          parametresDatex2.setValeur("descriptionEvenement", "typeAccordeon");
        }
      }
    } else if (AbnormalTrafficTypeEnum.unspecifiedAbnormalTraffic.equals(abnormalTraffic.getAbnormalTrafficType())) {
    }
    // Any trend other than easing, stable or building up leaves TYPE_BOUCHON_TENDANCE unset.
    if (abnormalTraffic.getTrafficTrendType() != null) {
      if (TrafficTrendTypeEnum.trafficEasing.equals(abnormalTraffic.getTrafficTrendType())) {
        parametresDatex2.setValeur("TYPE_BOUCHON_TENDANCE", "TYPE_BOUCHON_TENDANCE_AMELIORATION");
      } else if (TrafficTrendTypeEnum.trafficStable.equals(abnormalTraffic.getTrafficTrendType())) {
        parametresDatex2.setValeur("TYPE_BOUCHON_TENDANCE", "TYPE_BOUCHON_TENDANCE_STABLE");
      } else if (TrafficTrendTypeEnum.trafficBuildingUp.equals(abnormalTraffic.getTrafficTrendType())) {
        parametresDatex2.setValeur("TYPE_BOUCHON_TENDANCE", "TYPE_BOUCHON_TENDANCE_DEGRADATION");
      }
    }
    // A relative flow outside the five listed values leaves TYPE_BOUCHON_NORMALITE unset.
    if (abnormalTraffic.getRelativeTrafficFlow() != null) {
      if (RelativeTrafficFlowEnum.trafficVeryMuchHeavierThanNormal.equals(abnormalTraffic.getRelativeTrafficFlow())) {
        parametresDatex2
            .setValeur("TYPE_BOUCHON_NORMALITE", "TYPE_BOUCHON_NORMALITE_BIENPLUSCHARGE");
      } else if (RelativeTrafficFlowEnum.trafficHeavierThanNormal.equals(abnormalTraffic.getRelativeTrafficFlow())) {
        parametresDatex2.setValeur("TYPE_BOUCHON_NORMALITE", "TYPE_BOUCHON_NORMALITE_PLUSCHARGE");
      } else if (RelativeTrafficFlowEnum.trafficLighterThanNormal.equals(abnormalTraffic.getRelativeTrafficFlow())) {
        parametresDatex2.setValeur("TYPE_BOUCHON_NORMALITE", "TYPE_BOUCHON_NORMALITE_MOINSCHARGE");
      } else if (RelativeTrafficFlowEnum.trafficVeryMuchLighterThanNormal.equals(abnormalTraffic.getRelativeTrafficFlow())) {
        parametresDatex2
            .setValeur("TYPE_BOUCHON_NORMALITE", "TYPE_BOUCHON_NORMALITE_BIENMOINSCHARGE");
      } else if (RelativeTrafficFlowEnum.trafficFlowNormal.equals(abnormalTraffic.getRelativeTrafficFlow())) {
        parametresDatex2.setValeur("TYPE_BOUCHON_NORMALITE", "TYPE_BOUCHON_NORMALITE_COMMEHABITUDE");
      }
    }
    if (abnormalTraffic.getQueueLength() != null) {
    }
    if (abnormalTraffic.getImpact() != null) {
      // Lane counts are stored as decimal strings, so 2 restricted lanes become "2". Each count is
      // written only when present, and either one can be absent on its own.
      if (abnormalTraffic.getImpact().getNumberOfLanesRestricted() != null) {
        parametresDatex2
            .setValeur("TYPE_BOUCHON_VOIESCONCERNEES", String.valueOf(abnormalTraffic.getImpact().getNumberOfLanesRestricted().intValue()));
      }
      if (abnormalTraffic.getImpact().getOriginalNumberOfLanes() != null) {
        parametresDatex2
            .setValeur("TYPE_BOUCHON_VOIESNORMALES", String.valueOf(abnormalTraffic.getImpact().getOriginalNumberOfLanes().intValue()));
      }
    }
  }

  @Override
  public void genererMobilityType(Extension parametresDatex2, Obstruction obstruction) {
    // Both the mobility block and its type are checked for null. A missing value or any mobility
    // other than mobile or stationary leaves TYPE_OBSTACLE_MOBILITE unset.
    if ((obstruction.getMobilityOfObstruction() != null) && (obstruction.getMobilityOfObstruction().getMobilityType() != null)) {
      if (MobilityEnum.mobile.equals(obstruction.getMobilityOfObstruction().getMobilityType())) {
        parametresDatex2.setValeur("TYPE_OBSTACLE_MOBILITE", "Mobile");
      } else if (MobilityEnum.stationary.equals(obstruction.getMobilityOfObstruction().getMobilityType())) {
        parametresDatex2.setValeur("TYPE_OBSTACLE_MOBILITE", "Fixe");
      }
    }
  }

  @Override
  public void genererSituationRecordTypeVehicleObstruction(Extension parametresDatex2, VehicleObstruction vObstruction) {
    // partie general public comment
    Comment[] generalPublicComment = vObstruction.getGeneralPublicComment();
    // The description is set before the type switch, so it is present for every vehicle
    // obstruction, including one with an unlisted type.
    parametresDatex2.setValeur("descriptionEvenement", "typeObstacleVehicule");
    // Etude de l'attribut vehicleObstructionType
    switch (vObstruction.getVehicleObstructionType().getValue()) {
    case "abandonedVehicle":
      parametresDatex2.setValeur("TYPE_OBSTACLE", "TYPE_OBSTACLE_VEHICULE_ABANDONNE");
      break;
    case "damagedVehicle":
      parametresDatex2.setValeur("TYPE_OBSTACLE", "TYPE_OBSTACLE_VEHICULE_DIFFICULTE");
      break;
    case "vehicleStuck":
      parametresDatex2.setValeur("TYPE_OBSTACLE", "TYPE_OBSTACLE_VEHICULE_ARRETE");
      break;
    case "brokenDownVehicle":
      parametresDatex2.setValeur("TYPE_OBSTACLE", "TYPE_OBSTACLE_VEHICULE_PANNE");
      break;
    case "vehicleOnWrongCarriageway":
      parametresDatex2.setValeur("TYPE_OBSTACLE", "TYPE_OBSTACLE_VEHICULE_CONTRESENS");
      break;
    case "slowVehicle":
      parametresDatex2.setValeur("TYPE_OBSTACLE", "TYPE_OBSTACLE_VEHICULE_LENT");
      break;
    case "vehicleOnFire":
      parametresDatex2.setValeur("TYPE_OBSTACLE", "TYPE_OBSTACLE_VEHICULE_FEU");
      break;
    case "abnormalLoad":
      parametresDatex2.setValeur("TYPE_OBSTACLE", "TYPE_OBSTACLE_VEHICULE_CONVOI_EXCEPTIONNEL");
      break;
    }

    // gestion de l'attribut obstructingVehicle
    if (vObstruction.getObstructingVehicle() != null) {
      // Vehicles are described only when the obstructing vehicles are present. The record's public
      // comments are passed along with them.
      defineVehicles(parametresDatex2, vObstruction.getObstructingVehicle(), generalPublicComment);
    }
  }

  @Override
  public void genererSituationRecordTypeGeneralObstruction(Extension parametresDatex2, GeneralObstruction generalObstruction) {
    // public comments
    generalObstruction.getGeneralPublicComment();
    // Each recognised obstruction type overwrites both TYPE_OBSTACLE and descriptionEvenement, so
    // the last recognised type in the array wins. Unrecognised values change nothing. If no value
    // is recognised, this method sets no description at all.
    for (ObstructionTypeEnum type : generalObstruction.getObstructionType()) {
      // Matching is done on the enum's string value, so each case label must equal the schema
      // value exactly.
      switch (type.getValue()) {
      case "explosion":
        parametresDatex2.setValeur("TYPE_OBSTACLE", "TYPE_OBSTACLE_INCIDENT_EXPLOSION");
        parametresDatex2.setValeur("descriptionEvenement", "typeObstacleIncident");
        break;
      case "incident":
        parametresDatex2.setValeur("TYPE_OBSTACLE", "TYPE_OBSTACLE_INCIDENT_INCIDENT");
        parametresDatex2.setValeur("descriptionEvenement", "typeObstacleIncident");
        break;
      case "industrialAccident":
        parametresDatex2.setValeur("TYPE_OBSTACLE", "TYPE_OBSTACLE_INCIDENT_INCENDIEINDUSTRIEL");
        parametresDatex2.setValeur("descriptionEvenement", "typeObstacleIncident");
        break;
      // PARTIE EQUIPEMENT
      case "objectOnTheRoad":
        parametresDatex2
            .setValeur("TYPE_OBSTACLE", "TYPE_OBSTACLE_EQUIPEMENT_EQUIPEMENTFAISANTOBSTACLE");
        parametresDatex2.setValeur("descriptionEvenement", "typeObstacleEquipement");
        break;
      case "obstructionOnTheRoad":
        parametresDatex2.setValeur("TYPE_OBSTACLE", "TYPE_OBSTACLE_AUTRE_OBSTACLE");
        parametresDatex2.setValeur("descriptionEvenement", "typeObstacleAutre");
        break;
      case "objectsFallingFromMovingVehicle":
        parametresDatex2.setValeur("TYPE_OBSTACLE", "TYPE_OBSTACLE_AUTRE_CHARGEMENTPERDU");
        parametresDatex2.setValeur("descriptionEvenement", "typeObstacleAutre");
        break;
      case "cyclistsOnRoadway":
        parametresDatex2.setValeur("TYPE_OBSTACLE", "TYPE_OBSTACLE_AUTRE_CYCLISTE");
        parametresDatex2.setValeur("descriptionEvenement", "typeObstacleAutre");
        break;
      case "peopleOnRoadway":
        parametresDatex2.setValeur("TYPE_OBSTACLE", "TYPE_OBSTACLE_AUTRE_PIETON");
        parametresDatex2.setValeur("descriptionEvenement", "typeObstacleAutre");
        break;
      }
    }
  }
}
