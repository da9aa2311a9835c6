package com.normetec.prism.webservices.datex2;

import eu.melvato.schema._2._2_0.Comment;
import eu.melvato.schema._2._2_0.CommentTypeEnum;
import eu.melvato.schema._2._2_0.ComparisonOperatorEnum;
import eu.melvato.schema._2._2_0.GrossWeightCharacteristic;
import eu.melvato.schema._2._2_0.GroupOfVehiclesInvolved;
import eu.melvato.schema._2._2_0.LoadTypeEnum;
import eu.melvato.schema._2._2_0.MultilingualStringValue;
import eu.melvato.schema._2._2_0.NetworkManagement;
import eu.melvato.schema._2._2_0.Vehicle;
import eu.melvato.schema._2._2_0.VehicleCharacteristics;
import eu.melvato.schema._2._2_0.VehicleTypeEnum;
import gls.outils.Extension;
import org.apache.axis.message.MessageElement;
import org.apache.log4j.Logger;

/**
 * Reads DATEX II 2.2 schema objects and writes the matching accident and vehicle keys into an
 * Extension of parameters. Keys are only ever set, never cleared.
 */
public class ConvertisseurDatex2V2InverseImpl implements ConstantesDatex2v2, ConvertisseurDatex2V2Inverse {

	private Logger LOGGER = Logger.getLogger(ConvertisseurDatex2V2InverseImpl.class);


	@Override
	public void defineVehicles(Extension parametresDatex2, Vehicle[] obstructingVehicle, Comment[] generalPublicComment) {
		LOGGER.debug("<obstructingVehicle>");
		for (Vehicle vehicule : obstructingVehicle) {
			VehicleCharacteristics caracteristiques = vehicule.getVehicleCharacteristics();
			// Only the first vehicle type of each vehicle is examined, and the first matching
			// branch wins. Every branch writes the flag "1", not a count, so three cars give the
			// same result as one.
			if (VehicleTypeEnum.car.equals(caracteristiques.getVehicleType(0))) {
				parametresDatex2.setValeur("ACCIDENT_NB_VEHICULES", "1");
			} else if (VehicleTypeEnum.carOrLightVehicle.equals(caracteristiques.getVehicleType(0))) {
				parametresDatex2.setValeur("ACCIDENT_NB_VEHICULES", "1");
			} else if (VehicleTypeEnum.fourWheelDrive.equals(caracteristiques.getVehicleType(0))) {
				parametresDatex2.setValeur("ACCIDENT_NB_VEHICULES", "1");
			} else if (VehicleTypeEnum.van.equals(caracteristiques.getVehicleType(0))) {
				parametresDatex2.setValeur("ACCIDENT_NB_VEHICULES", "1");
			} else if (VehicleTypeEnum.vehicleWithTrailer.equals(caracteristiques.getVehicleType(0))) {
				parametresDatex2.setValeur("ACCIDENT_NB_VEHICULES", "1");
			} else if (VehicleTypeEnum.carWithTrailer.equals(caracteristiques.getVehicleType(0))) {
				parametresDatex2.setValeur("ACCIDENT_NB_VEHICULES", "1");
			} else if (VehicleTypeEnum.carWithCaravan.equals(caracteristiques.getVehicleType(0))) {
				parametresDatex2.setValeur("ACCIDENT_NB_CARAVANES", "1");
			} else if (VehicleTypeEnum.vehicleWithCaravan.equals(caracteristiques.getVehicleType(0))) {
				parametresDatex2.setValeur("ACCIDENT_NB_CARAVANES", "1");
			} else if (VehicleTypeEnum.caravan.equals(caracteristiques.getVehicleType(0))) {
				parametresDatex2.setValeur("ACCIDENT_NB_CARAVANES", "1");
			} else if (VehicleTypeEnum.agriculturalVehicle.equals(caracteristiques.getVehicleType(0))) {
				parametresDatex2.setValeur("ACCIDENT_NB_AUTRES", "1");
				
			}
			    
			
			    
			else if (VehicleTypeEnum.lorry.equals(caracteristiques.getVehicleType(0))) {
				parametresDatex2.setValeur("ACCIDENT_NB_PL", "1");
				// The hazardous-load flag is checked only for the heavy-vehicle types in this
				// group; a hazardous load on any other type is ignored.
				if(LoadTypeEnum.hazardousMaterials.equals(caracteristiques.getLoadType())){
					parametresDatex2.setValeur("ACCIDENT_TMD", "1");
				}
			} else if (VehicleTypeEnum.articulatedVehicle.equals(caracteristiques.getVehicleType(0))) {
				parametresDatex2.setValeur("ACCIDENT_NB_PL", "1");
				if(LoadTypeEnum.hazardousMaterials.equals(caracteristiques.getLoadType())){
					parametresDatex2.setValeur("ACCIDENT_TMD", "1");
				}
			} else if (VehicleTypeEnum.constructionOrMaintenanceVehicle.equals(caracteristiques.getVehicleType(0))) {
				parametresDatex2.setValeur("ACCIDENT_NB_PL", "1");
				if(LoadTypeEnum.hazardousMaterials.equals(caracteristiques.getLoadType())){
					parametresDatex2.setValeur("ACCIDENT_TMD", "1");
				}
			} else if (VehicleTypeEnum.tanker.equals(caracteristiques.getVehicleType(0))) {
				parametresDatex2.setValeur("ACCIDENT_NB_PL", "1");
				if(LoadTypeEnum.hazardousMaterials.equals(caracteristiques.getLoadType())){
					parametresDatex2.setValeur("ACCIDENT_TMD", "1");
				}
			} else if (VehicleTypeEnum.highSidedVehicle.equals(caracteristiques.getVehicleType(0))) {
				parametresDatex2.setValeur("ACCIDENT_NB_PL", "1");
				if(LoadTypeEnum.hazardousMaterials.equals(caracteristiques.getLoadType())){
					parametresDatex2.setValeur("ACCIDENT_TMD", "1");
				}
			}  else if (VehicleTypeEnum.bus.equals(caracteristiques.getVehicleType(0))) {
				parametresDatex2.setValeur("ACCIDENT_NB_BUS", "1");
			}else if (VehicleTypeEnum.twoWheeledVehicle.equals(caracteristiques.getVehicleType(0))) {
				parametresDatex2.setValeur("ACCIDENT_NB_MOTOS", "1");
				// A two-wheeled vehicle sets both the motorcycle and the bicycle flags, because
				// the type does not say which it is.
				parametresDatex2.setValeur("ACCIDENT_NB_VELOS", "1");
			} else if (VehicleTypeEnum.bicycle.equals(caracteristiques.getVehicleType(0))) {
				parametresDatex2.setValeur("ACCIDENT_NB_VELOS", "1");
			}else if (VehicleTypeEnum.moped.equals(caracteristiques.getVehicleType(0))) {
				parametresDatex2.setValeur("ACCIDENT_NB_MOTOS", "1");
			}else if (VehicleTypeEnum.motorcycle.equals(caracteristiques.getVehicleType(0))) {
				parametresDatex2.setValeur("ACCIDENT_NB_MOTOS", "1");
			}else if (VehicleTypeEnum.motorcycleWithSideCar.equals(caracteristiques.getVehicleType(0))) {
				parametresDatex2.setValeur("ACCIDENT_NB_MOTOS", "1");
			}else if (VehicleTypeEnum.motorscooter.equals(caracteristiques.getVehicleType(0))) {
				parametresDatex2.setValeur("ACCIDENT_NB_MOTOS", "1");
			}else if (VehicleTypeEnum.threeWheeledVehicle.equals(caracteristiques.getVehicleType(0))) {
				parametresDatex2.setValeur("ACCIDENT_NB_MOTOS", "1");
			}else if (VehicleTypeEnum.tram.equals(caracteristiques.getVehicleType(0))) {
				parametresDatex2.setValeur("ACCIDENT_NB_TRAMWAYS", "1");
			}else if (VehicleTypeEnum.agriculturalVehicle.equals(caracteristiques.getVehicleType(0))) {
				parametresDatex2.setValeur("ACCIDENT_NB_ENGINSAGRICOLES", "1");
			}else if (VehicleTypeEnum.other.equals(caracteristiques.getVehicleType(0))) {
				
				// Passe en mode super kludge 
				// je regarde si le commentaire interne contient la chaîne magique "Implique un train" et
				// je range dans les trains
				
				if (generalPublicComment!=null){
					// Only internal notes are searched, and the match on "Implique un train" is
					// case-sensitive. The train flag comes in addition to the "other" flag set
					// below, never instead of it.
					for(Comment c : generalPublicComment) {
						if (c.getCommentType().equals(CommentTypeEnum.internalNote)) {
							// Ok c est un commentaire interne
							if (c.getComment()!=null) {
								if (c.getComment().getValues()!=null) {
									for(MultilingualStringValue v:c.getComment().getValues()) {
										if (v.getValue()!=null && v.getValue().indexOf("Implique un train", 0)>=0) {
											parametresDatex2.setValeur("ACCIDENT_NB_TRAINS", "1");
										}
									}
								}
							}
						}
					}
				}
				
				// Dans les autres
				parametresDatex2.setValeur("ACCIDENT_NB_AUTRES", "1");
			}
		}
		LOGGER.debug("</defineVehiclesInvolved>");
	}

	@Override
	public void defineVehiclesNetworkManagement(Extension parametresDatex2, NetworkManagement networkManagementObjet) {

		// debut du traitement des véhicules concernés
		VehicleCharacteristics[] charateristiquesTableau = networkManagementObjet.getForVehiclesWithCharacteristicsOf();
		if (charateristiquesTableau != null && charateristiquesTableau.length > 0) {
			LOGGER.debug("<forVehiclesWithCharacteristicsOf>");

			VehicleCharacteristics caracteristiques = charateristiquesTableau[0];
			// Only the first characteristics entry and its first vehicle type are read. The type
			// selects the category; the gross weight is consulted only when the type is neither
			// anyVehicle nor other.
			if (VehicleTypeEnum.anyVehicle.equals(charateristiquesTableau[0].getVehicleType()[0])) {
				parametresDatex2.setValeur("VEHCIULES_CONCERNES", "VEHCIULES_CONCERNES_TOUSVEHICULES");
			} else if (VehicleTypeEnum.other.equals(charateristiquesTableau[0].getVehicleType()[0])) {
				parametresDatex2.setValeur("VEHCIULES_CONCERNES", "VEHCIULES_CONCERNES_AUTRE");
				// Récupération de la description du véhicule
				MessageElement[] messagesElement = caracteristiques.getVehicleCharacteristicsExtension().get_any();
				// The try covers only reading the first extension element as a String. If that
				// fails, the error is logged at debug level and DESCRIPTION_VEHICULE stays unset.
				try {
					String valeur = (String) messagesElement[0].getObjectValue(String.class);
					parametresDatex2.setValeur("DESCRIPTION_VEHICULE", valeur);
				} catch (Exception e) {
					LOGGER.debug("Erreur lors de la récupération de la description Vehicle", e);
				}

			} else {
				LOGGER.debug("<grossWeightCharacteristic>");

				GrossWeightCharacteristic grossWeightCharacteristicTableau = caracteristiques.getGrossWeightCharacteristic()[0];
				// Weights are compared exactly, as floats, against 19 and 7.5 (both exactly
				// representable). Any other operator or weight, for example greaterThan 7.5 or
				// lessThanOrEqualTo 3.5, falls through to the above-7.5-tonne value.
				if (ComparisonOperatorEnum.lessThanOrEqualTo.equals(grossWeightCharacteristicTableau.getComparisonOperator())
						&& (grossWeightCharacteristicTableau.getGrossVehicleWeight() == 19f)) {
					parametresDatex2.setValeur("VEHCIULES_CONCERNES", "VEHCIULES_CONCERNES_VEHICULES_INFEGA19T");
				} else if (ComparisonOperatorEnum.greaterThan.equals(grossWeightCharacteristicTableau.getComparisonOperator())
						&& (grossWeightCharacteristicTableau.getGrossVehicleWeight() == 19f)) {
					parametresDatex2.setValeur("VEHCIULES_CONCERNES", "VEHCIULES_CONCERNES_VEHICULES_SUP19T");
				} else if (ComparisonOperatorEnum.lessThanOrEqualTo.equals(grossWeightCharacteristicTableau.getComparisonOperator())
						&& (grossWeightCharacteristicTableau.getGrossVehicleWeight() == 7.5f)) {
					parametresDatex2.setValeur("VEHCIULES_CONCERNES", "VEHCIULES_CONCERNES_VEHICULES_INFEGA7P5T");
				} else {
					parametresDatex2.setValeur("VEHCIULES_CONCERNES", "VEHCIULES_CONCERNES_VEHICULES_SUP7P5T");
				}
				LOGGER.debug("</grossWeightCharacteristic>");

			}
			// The characteristics array is replaced by a one-element array holding only the entry
			// read above, so any further entries are dropped from the object passed in.
			networkManagementObjet.setForVehiclesWithCharacteristicsOf(new VehicleCharacteristics[] { caracteristiques });
			LOGGER.debug("</forVehiclesWithCharacteristicsOf>");
		}

	}

	
	@Override
	public void defineGroupOfVehiclesInvolved(Extension parametresDatex2, GroupOfVehiclesInvolved[] onVehiclesInvolved, Comment[] generalPublicComment) {
		LOGGER.debug("<defineGroupOfVehiclesInvolved>");
		
		// A null group array writes nothing and only logs the enter and exit lines.
		if (onVehiclesInvolved!=null) {
			for(GroupOfVehiclesInvolved g:onVehiclesInvolved) {
				// These are separate ifs, not else-ifs, but each tests the same first vehicle
				// type, so at most one block runs per group. Values come from that group alone and
				// are never added across groups.
				if (VehicleTypeEnum.car.equals(g.getVehicleCharacteristics().getVehicleType()[0])) {
					if (g.getNumberOfVehicles()!=null) {
						// The count is written as a decimal string, for example 3 becomes "3"; a
						// null count leaves the key untouched.
						parametresDatex2.setValeur("ACCIDENT_NB_VEHICULES",Long.toString(g.getNumberOfVehicles().longValue()));						
					}
					if (g.getVehicleStatus()!=null) {
						parametresDatex2.setValeur("ACCIDENT_NB_VEHICULES",g.getVehicleStatus().toString());
					}
				} 
				
				if (VehicleTypeEnum.lorry.equals(g.getVehicleCharacteristics().getVehicleType()[0])) {
					if (g.getNumberOfVehicles()!=null) {
						parametresDatex2.setValeur("ACCIDENT_NB_PL", Long.toString(g.getNumberOfVehicles().longValue()));						
					}
					if (g.getVehicleStatus()!=null) {
						parametresDatex2.setValeur("ACCIDENT_NB_PL", g.getVehicleStatus().toString());
					}
					// As in defineVehicles, a hazardous load raises the flag only for lorries
					// here.
					if(LoadTypeEnum.hazardousMaterials.equals(g.getVehicleCharacteristics().getLoadType())){
						parametresDatex2.setValeur("ACCIDENT_TMD", "1");
					}
				} 
				
				if (VehicleTypeEnum.bus.equals(g.getVehicleCharacteristics().getVehicleType()[0])) {
					if (g.getNumberOfVehicles()!=null) {
						parametresDatex2.setValeur("ACCIDENT_NB_BUS", Long.toString(g.getNumberOfVehicles().longValue()));						
					}
					if (g.getVehicleStatus()!=null) {
						parametresDatex2.setValeur("ACCIDENT_NB_BUS", g.getVehicleStatus().toString());
					}
				} 
				
				if (VehicleTypeEnum.bicycle.equals(g.getVehicleCharacteristics().getVehicleType()[0])) {
					if (g.getNumberOfVehicles()!=null) {
						parametresDatex2.setValeur("ACCIDENT_NB_VELOS", Long.toString(g.getNumberOfVehicles().longValue()));						
					}
					if (g.getVehicleStatus()!=null) {
						parametresDatex2.setValeur("ACCIDENT_NB_VELOS", g.getVehicleStatus().toString());
					}
				} 
				
				if (VehicleTypeEnum.twoWheeledVehicle.equals(g.getVehicleCharacteristics().getVehicleType()[0])) {
					if (g.getNumberOfVehicles()!=null) {
						parametresDatex2.setValeur("ACCIDENT_NB_DEUXROUES", Long.toString(g.getNumberOfVehicles().longValue()));						
					}
					if (g.getVehicleStatus()!=null) {
						parametresDatex2.setValeur("ACCIDENT_STATUS_DEUXROUES", g.getVehicleStatus().toString());
					}
				} 
				
				if (VehicleTypeEnum.carWithCaravan.equals(g.getVehicleCharacteristics().getVehicleType()[0])) {
					if (g.getNumberOfVehicles()!=null) {
						parametresDatex2.setValeur("ACCIDENT_NB_CARAVANES", Long.toString(g.getNumberOfVehicles().longValue()));						
					}
					if (g.getVehicleStatus()!=null) {
						parametresDatex2.setValeur("ACCIDENT_STATUS_CARAVANES", g.getVehicleStatus().toString());
					}
				} 
				
				// Here the match is on the plain substring "train", looser than in defineVehicles.
				// Both "train" and "piéton" are tested on every value, so one note can set both
				// the train and the pedestrian keys.
				if (VehicleTypeEnum.other.equals(g.getVehicleCharacteristics().getVehicleType()[0])) {
					
					boolean traite=false;
					if (generalPublicComment!=null){
						for(Comment c : generalPublicComment) {
							if (c.getCommentType().equals(CommentTypeEnum.internalNote)) {
								// Ok c est un commentaire interne
								if (c.getComment()!=null) {
									if (c.getComment().getValues()!=null) {
										for(MultilingualStringValue v:c.getComment().getValues()) {
											if (v.getValue()!=null && v.getValue().indexOf("train", 0)>=0) {
												if (g.getNumberOfVehicles()!=null) {
													parametresDatex2.setValeur("ACCIDENT_NB_TRAINS", Long.toString(g.getNumberOfVehicles().longValue()));						
												}
												if (g.getVehicleStatus()!=null) {
													parametresDatex2.setValeur("ACCIDENT_STATUS_TRAINS", g.getVehicleStatus().toString());
												}
												traite=true;
											}
											if (v.getValue()!=null && v.getValue().indexOf("piéton", 0)>=0) {
												if (g.getNumberOfVehicles()!=null) {
													parametresDatex2.setValeur("ACCIDENT_NB_PIETONS", Long.toString(g.getNumberOfVehicles().longValue()));						
												}
												if (g.getVehicleStatus()!=null) {
													parametresDatex2.setValeur("ACCIDENT_STATUS_PIETONS", g.getVehicleStatus().toString());
												}
												traite=true;
											}
										}
									}
								}
							}
						}
					}
					
					// The group counts as "other" only when no internal note matched train or
					// pedestrian. A null comment array therefore always lands here.
					if (!traite) {
						if (g.getNumberOfVehicles()!=null) {
							parametresDatex2.setValeur("ACCIDENT_NB_AUTRES", Long.toString(g.getNumberOfVehicles().longValue()));						
						}
						if (g.getVehicleStatus()!=null) {
							parametresDatex2.setValeur("ACCIDENT_NB_AUTRES", g.getVehicleStatus().toString());
						}
					}
				} 
				
				if (VehicleTypeEnum.tram.equals(g.getVehicleCharacteristics().getVehicleType()[0])) {
					if (g.getNumberOfVehicles()!=null) {
						parametresDatex2.setValeur("ACCIDENT_NB_TRAMWAYS", Long.toString(g.getNumberOfVehicles().longValue()));						
					}
					if (g.getVehicleStatus()!=null) {
						parametresDatex2.setValeur("ACCIDENT_STATUS_TRAMWAYS", g.getVehicleStatus().toString());
					}
				} 
				
				if (VehicleTypeEnum.agriculturalVehicle.equals(g.getVehicleCharacteristics().getVehicleType()[0])) {
					if (g.getNumberOfVehicles()!=null) {
						parametresDatex2.setValeur("ACCIDENT_NB_ENGINSAGRICOLES", Long.toString(g.getNumberOfVehicles().longValue()));						
					}
					if (g.getVehicleStatus()!=null) {
						parametresDatex2.setValeur("ACCIDENT_STATUS_ENGINSAGRICOLES", g.getVehicleStatus().toString());
					}
				} 
				
				if (VehicleTypeEnum.motorcycle.equals(g.getVehicleCharacteristics().getVehicleType()[0])) {
					if (g.getNumberOfVehicles()!=null) {
						parametresDatex2.setValeur("ACCIDENT_NB_MOTOS", Long.toString(g.getNumberOfVehicles().longValue()));						
					}
					if (g.getVehicleStatus()!=null) {
						parametresDatex2.setValeur("ACCIDENT_NB_MOTOS", g.getVehicleStatus().toString());
					}
				} 
			}
		}
		LOGGER.debug("</defineVehiclesInvolved>");
	}
}
