/*
 * Declares the reverse path, from a DATEX II D2LogicalModel back to a list of PRISM Evenement
 * objects, using the same eu.datex2 2.2.0 schema classes. genererEvenements starts the chain,
 * genererSituation turns a Situation into a gls Extension, and extensionDatex2ToEvenement turns
 * that Extension into an Evenement. Most generer* methods here take an Extension plus one schema
 * object and return void, so their output can travel only through those arguments. Several
 * signatures match the forward interface exactly, so one class could implement both with shared
 * methods.
 */
package com.normetec.prism.webservices.datex2;

import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismcentral.beans.CorrespondanceDatex2;
import eu.datex2.schema._2._2_0.Accident;
import eu.datex2.schema._2._2_0.AlertCDirection;
import eu.datex2.schema._2._2_0.AlertCMethod4Linear;
import eu.datex2.schema._2._2_0.AlertCMethod4Point;
import eu.datex2.schema._2._2_0.AlertCMethod4PrimaryPointLocation;
import eu.datex2.schema._2._2_0.AlertCMethod4SecondaryPointLocation;
import eu.datex2.schema._2._2_0.AnimalPresenceObstruction;
import eu.datex2.schema._2._2_0.AreaDestination;
import eu.datex2.schema._2._2_0.Comment;
import eu.datex2.schema._2._2_0.D2LogicalModel;
import eu.datex2.schema._2._2_0.Delays;
import eu.datex2.schema._2._2_0.EnvironmentalObstruction;
import eu.datex2.schema._2._2_0.EquipmentOrSystemFault;
import eu.datex2.schema._2._2_0.Exchange;
import eu.datex2.schema._2._2_0.GeneralObstruction;
import eu.datex2.schema._2._2_0.GroupOfPeopleInvolved;
import eu.datex2.schema._2._2_0.GroupOfVehiclesInvolved;
import eu.datex2.schema._2._2_0.HeaderInformation;
import eu.datex2.schema._2._2_0.Impact;
import eu.datex2.schema._2._2_0.InfrastructureDamageObstruction;
import eu.datex2.schema._2._2_0.InternationalIdentifier;
import eu.datex2.schema._2._2_0.Linear;
import eu.datex2.schema._2._2_0.LinearElement;
import eu.datex2.schema._2._2_0.LinearElementByPoints;
import eu.datex2.schema._2._2_0.LinearWithinLinearElement;
import eu.datex2.schema._2._2_0.LocationByReference;
import eu.datex2.schema._2._2_0.MaintenanceWorks;
import eu.datex2.schema._2._2_0.Management;
import eu.datex2.schema._2._2_0.MultilingualString;
import eu.datex2.schema._2._2_0.NetworkLocation;
import eu.datex2.schema._2._2_0.NetworkManagement;
import eu.datex2.schema._2._2_0.NonOrderedLocationGroupByList;
import eu.datex2.schema._2._2_0.Obstruction;
import eu.datex2.schema._2._2_0.OverallPeriod;
import eu.datex2.schema._2._2_0.Point;
import eu.datex2.schema._2._2_0.PointAlongLinearElement;
import eu.datex2.schema._2._2_0.PointCoordinates;
import eu.datex2.schema._2._2_0.PoorEnvironmentConditions;
import eu.datex2.schema._2._2_0.ReroutingManagement;
import eu.datex2.schema._2._2_0.RoadOrCarriagewayOrLaneManagement;
import eu.datex2.schema._2._2_0.Situation;
import eu.datex2.schema._2._2_0.SituationPublication;
import eu.datex2.schema._2._2_0.SituationRecord;
import eu.datex2.schema._2._2_0.SpeedManagement;
import eu.datex2.schema._2._2_0.Subscription;
import eu.datex2.schema._2._2_0.SupplementaryPositionalDescription;
import eu.datex2.schema._2._2_0.TpegLinearLocation;
import eu.datex2.schema._2._2_0.TpegLoc01SimplePointLocationSubtypeEnum;
import eu.datex2.schema._2._2_0.TpegLoc03OtherPointDescriptorSubtypeEnum;
import eu.datex2.schema._2._2_0.TpegNonJunctionPoint;
import eu.datex2.schema._2._2_0.TpegOtherPointDescriptor;
import eu.datex2.schema._2._2_0.TpegSimplePoint;
import eu.datex2.schema._2._2_0.Validity;
import eu.datex2.schema._2._2_0.Vehicle;
import eu.datex2.schema._2._2_0.VehicleObstruction;
import eu.datex2.schema._2._2_0.VmsPictogramDisplayCharacteristics;
import eu.datex2.schema._2._2_0.VmsTextDisplayCharacteristics;
import eu.datex2.schema._2._2_0.WeatherRelatedRoadConditions;
import eu.datex2.schema._2._2_0._VmsRecordPictogramDisplayAreaIndexVmsPictogramDisplayCharacteristics;
import gls.outils.Extension;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import org.apache.axis.types.Id;
import org.apache.axis.types.Language;

/**
 * Conversion d'un modèle DATEX II v2 en événements PRISM.
 */
public interface ConvertisseurDatex2V2Inverse {

	/**
	 * Identical to the forward interface's method, so a class implementing both satisfies both
	 * with one body.
	 */
	Id convertStringToId(String id);

	/**
	 * Returns void: whatever is taken from the Subscription can reach the caller only through the
	 * Extension or the Subscription.
	 */
	void genererSubscription(Extension parametresDatex2, Subscription subscription) throws Exception;

	void genererInternationalIdentifier(Extension parametresDatex2, InternationalIdentifier internationalIdentifier) throws Exception;

	void genererExchange(Extension parametresDatex2, Exchange exchange) throws Exception;

	void genererLanguage(Extension parametresDatex2, Language language) throws Exception;

	void genererSituationPublication(Extension parametresDatex2, SituationPublication situationPublication) throws Exception;

	/**
	 * Same signature as the forward interface, but it is declared here with the Extension as its
	 * only input.
	 */
	String genererIdSituation(Extension parametresDatex2) throws Exception;

	String genererId(String prefix);

	void genererValidity(Extension parametresDatex2, Validity validity) throws Exception;

	/**
	 * Unlike the forward version, it takes an OverallPeriod and returns nothing instead of
	 * building one from two date strings.
	 */
	void getOverallPeriod(Extension parametresDatex2, OverallPeriod overallPeriod) throws Exception;

	/**
	 * Same no-argument signature as in the forward interface, with no checked exception.
	 */
	Calendar getDateTime();

	Delays genererDelays(Extension parametresDatex2) throws Exception;

	Impact genererImpact(Extension parametresDatex2) throws Exception;

	/**
	 * Builds Comment[] from plain strings; this differs from the forward
	 * genererCommentaire(Comment[], String, CommentTypeEnum), so both overloads can coexist in one
	 * class.
	 */
	Comment[] genererCommentaire(String[] commentaires) throws Exception;

	void genererManagement(Extension parametresDatex2, Management management) throws Exception;

	/**
	 * Picks text from a Comment array for a given Axis Language and returns it as a String.
	 */
	String recupererCommentaireMultiLang(Comment[] comments, Language lang);

	/**
	 * Same idea for a MultilingualString: the Language argument selects which text comes back.
	 */
	String recupererMultiLang(MultilingualString multilingualString, Language lang);

	void genererSituationRecord(Extension parametresDatex2, SituationRecord situationRecord) throws Exception;

	/**
	 * Takes the vehicles and the comments together and returns void, so the result can come out
	 * only through the Extension or the arrays.
	 */
	void defineVehicles(Extension parametresDatex2, Vehicle[] obstructingVehicle, Comment[] generalPublicComment);

	void defineVehiclesNetworkManagement(Extension parametresDatex2, NetworkManagement networkManagementObjet);

	/**
	 * Same pattern as defineVehicles, but for GroupOfVehiclesInvolved.
	 */
	void defineGroupOfVehiclesInvolved(Extension parametresDatex2, GroupOfVehiclesInvolved[] onVehiclesInvolved, Comment[] generalPublicComment);

	/**
	 * The parameter is called extension here, while sibling methods call it parametresDatex2; the
	 * type is the same.
	 */
	void defineGroupOfPeopleInvolved(Extension extension, GroupOfPeopleInvolved[] gPInvolved);

	void genererSituationRecordTypeAccident(Extension parametresDatex2, Accident accident);

	/**
	 * Typed on the base Obstruction, so any obstruction subtype is accepted.
	 */
	void genererMobilityType(Extension parametresDatex2, Obstruction obstruction);

	void genererSituationRecordTypeVehicleObstruction(Extension parametresDatex2, VehicleObstruction vObstruction);

	void genererSituationRecordTypeGeneralObstruction(Extension parametresDatex2, GeneralObstruction generalObstruction);

	void genererSituationRecordTypeAnimalPresenceObstruction( Extension parametresDatex2, AnimalPresenceObstruction animalPresenceObstruction);

	/**
	 * This name has two overloads, one for EnvironmentalObstruction and one for
	 * InfrastructureDamageObstruction, and the compile-time type of the second argument selects
	 * between them.
	 */
	void genererSituationRecordTypeEnvironmentalObstruction( Extension parametresDatex2, EnvironmentalObstruction environmentalObstruction);

	void genererSituationRecordTypeEnvironmentalObstruction( Extension parametresDatex2, InfrastructureDamageObstruction infrastructureDamageObstruction);

	void genererSituationRecordTypeMaintenanceWorks( Extension parametresDatex2, MaintenanceWorks maintenanceWorks);

	void genererSituationRecordTypeWeatherRelatedRoadConditions( Extension parametresDatex2, WeatherRelatedRoadConditions weatherRelatedRoadConditions);

	void genererSituationRecordTypeEquipmentOrSystemFault( Extension parametresDatex2, EquipmentOrSystemFault equipmentOrSystemFault);

	void genererSituationRecordTypePoorEnvironmentConditions( Extension parametresDatex2, PoorEnvironmentConditions poorEnvironmentConditions);

	void genererSituationRecordTypeRoadOrCarriagewayOrLaneManagement( Extension parametresDatex2, RoadOrCarriagewayOrLaneManagement roadOrCarriagewayOrLaneManagement);

	void genererSituationRecordTypeReroutingManagement( Extension parametresDatex2, ReroutingManagement reroutingManagement);

	void genererSituationRecordTypeSpeedManagement( Extension parametresDatex2, SpeedManagement speedManagement);

	/**
	 * Takes the base SituationRecord, so any record subtype compiles here.
	 */
	void genererSituationRecordType( Extension parametresDatex2, SituationRecord situationRecord);

	void genererAlertcMethod4Linear(Extension parametresDatex2, AlertCMethod4Linear alertcMethod4Linear) throws Exception;

	void genererAlertcDirection(Extension parametresDatex2, AlertCDirection alertcDirection) throws Exception;

	/**
	 * Same signature as the forward interface, so a class implementing both shares one
	 * implementation.
	 */
	boolean estPointAlertcIntersection(String alertcSubType);

	TpegLoc01SimplePointLocationSubtypeEnum getTPEGLoc01SimplePointLocationSubtype(String alertcSubType);

	/**
	 * Returns a String rather than the PointCoordinates the forward method returns; the two differ
	 * in their second parameter type, so both can coexist.
	 */
	String getPointCoordinates(Extension parametresDatex2, PointCoordinates pointCoordinates) throws Exception;

	void genererTPEGOtherPointDescriptorsSecondary( Extension parametresDatex2, TpegOtherPointDescriptor[] tpegOtherPointDescriptor) throws Exception;

	void genererTPEGOtherPointDescriptorsPrimary(Extension parametresDatex2, TpegOtherPointDescriptor[] tpegOtherPointDescriptor) throws Exception;

	/**
	 * Takes a TpegSimplePoint, a more specific type than the forward method's return type.
	 */
	void genererTPEGSimplePoint(Extension parametresDatex2, TpegSimplePoint tpegLocation) throws Exception;

	void genererTPEGNonJunctionPrimary(Extension parametresDatex2, TpegNonJunctionPoint tpegNonJunctionPoint) throws Exception;

	void genererTPEGNonJunctionSecondary(Extension parametresDatex2, TpegNonJunctionPoint tpegNonJunctionPoint) throws Exception;

	void genererTPEGLinearLocation(Extension parametresDatex2, TpegLinearLocation tpegLocation) throws Exception;

	/**
	 * These linear-element readers declare no checked exception, unlike
	 * genererLinearWithinLinearElement below.
	 */
	void genererPointAlongLinearElement(Extension parametresDatex2, PointAlongLinearElement pointAlongLinearElement);

	void genererLinearElement(Extension parametresDatex2, LinearElement linearElement);

	void genererLinearElementByPoints(Extension parametresDatex2, LinearElementByPoints linearElement);

	void genererLinearWithinLinearElement(Extension parametresDatex2, LinearWithinLinearElement linearWithinLinearElement) throws Exception;

	void genererLinearWithinLinearElementList(Extension parametresDatex2, LinearWithinLinearElement linearWithinLinearElement) throws Exception;

	/**
	 * Declares no exception and returns void.
	 */
	void genererSupplementaryPositionDescription(Extension parametresDatex2, SupplementaryPositionalDescription suppPositionDesc);

	/**
	 * Identical to the forward interface's method; here it still produces a descriptor rather than
	 * reading one.
	 */
	TpegOtherPointDescriptor genererTPEGOtherPointDescriptor(TpegLoc03OtherPointDescriptorSubtypeEnum otherPointDescriptorSubtype, String tpegDescriptor) throws Exception;

	void genererAlertcMethod4PrimaryPointLocation(Extension parametresDatex2, AlertCMethod4PrimaryPointLocation alertCMethod4PrimaryPointLocation) throws Exception;

	void genererAlertcMethod4SecondaryPointLocation(Extension parametresDatex2, AlertCMethod4SecondaryPointLocation alertCMethod4SecondaryPointLocation) throws Exception;

	void genererAlertcMethod4Point(Extension parametresDatex2, AlertCMethod4Point alertCMethod4Point) throws Exception;

	/**
	 * Takes a NetworkLocation, which makes it usable from both the Point and the Linear overloads
	 * below if those types share that supertype.
	 */
	void genererLocationCommune(Extension parametresDatex2, NetworkLocation location) throws Exception;

	/**
	 * Two overloads, for Point and for Linear; Java picks one from the argument's compile-time
	 * type, so a value typed more generally matches neither.
	 */
	void genererLocation(Extension parametresDatex2, Point point) throws Exception;

	void genererLocation(Extension parametresDatex2, Linear linear) throws Exception;

	/**
	 * Takes a NonOrderedLocationGroupByList rather than a single location.
	 */
	void genererLocationList(Extension parametresDatex2, NonOrderedLocationGroupByList listLinear) throws Exception;

	/**
	 * Differs from the forward genererAreaLocation(Extension), which returns a Destination; this
	 * one takes an AreaDestination and returns void.
	 */
	void genererAreaLocation(Extension parametresDatex2, AreaDestination destination);

	/**
	 * These VMS methods take only an Extension and return schema objects, with the same signatures
	 * as the forward interface.
	 */
	VmsPictogramDisplayCharacteristics genererVmsPictogramDisplayCharacteristics( Extension parametresDatex2);

	_VmsRecordPictogramDisplayAreaIndexVmsPictogramDisplayCharacteristics[] genererVmsRecordPictogramDisplayAreaIndexVmsPictogramDisplayCharacteristics( Extension parametresDatex2);

	VmsTextDisplayCharacteristics genererVmsTextDisplayCharacteristics( Extension parametresDatex2);

	LocationByReference genererLocationByReference( Extension parametresDatex2);

	void genererHeaderInformation(Extension parametresDatex2, HeaderInformation headerInformation) throws Exception;

	/**
	 * The only method that turns a DATEX Situation into an Extension; it takes no Extension as
	 * input.
	 */
	Extension genererSituation(Situation situation) throws Exception;

	/**
	 * Turns one Extension into one Evenement; it declares Exception.
	 */
	Evenement extensionDatex2ToEvenement(Extension parametresDatex2) throws Exception;

	/**
	 * Single-argument form, with no zone or delegation filter.
	 */
	ArrayList<Evenement> genererEvenements(D2LogicalModel d2LogicalModel) throws Exception;

	/**
	 * Adds zoneRoutiere and filtreDelegation as Strings; the interface does not say whether null
	 * is accepted.
	 */
	ArrayList<Evenement> genererEvenements(D2LogicalModel d2LogicalModel, String zoneRoutiere, String filtreDelegation) throws Exception;

	/**
	 * Reverse counterpart of initMapPrism, with the same map type keyed by String.
	 */
	void initMapDatex2(Map<String, CorrespondanceDatex2> map);

	/**
	 * Same signature as in the forward interface.
	 */
	void setNationalIdentifier(String nationalIdentifier);
}
