/*
 * Declares the operations that turn PRISM Evenement objects into a DATEX II D2LogicalModel, built
 * from the schema classes of the eu.datex2 2.2.0 package and Axis XML types. Data goes from an
 * Evenement, or from a header-only boolean flag, into a gls Extension through
 * evenementToExtensionDatex2 or enteteToExtensionDatex2. Most generer* methods then take that same
 * Extension and return one schema fragment each. genererModelDatex2 works at the top level, on a
 * whole list of events. The correspondence map and the national identifier come in through
 * initMapPrism and setNationalIdentifier, and the interface sets no order for these calls.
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
import eu.datex2.schema._2._2_0.Comment;
import eu.datex2.schema._2._2_0.CommentTypeEnum;
import eu.datex2.schema._2._2_0.D2LogicalModel;
import eu.datex2.schema._2._2_0.Delays;
import eu.datex2.schema._2._2_0.Destination;
import eu.datex2.schema._2._2_0.EnvironmentalObstruction;
import eu.datex2.schema._2._2_0.EquipmentOrSystemFault;
import eu.datex2.schema._2._2_0.Exchange;
import eu.datex2.schema._2._2_0.GeneralObstruction;
import eu.datex2.schema._2._2_0.GroupOfLocations;
import eu.datex2.schema._2._2_0.GroupOfPeopleInvolved;
import eu.datex2.schema._2._2_0.HeaderInformation;
import eu.datex2.schema._2._2_0.Impact;
import eu.datex2.schema._2._2_0.InfrastructureDamageObstruction;
import eu.datex2.schema._2._2_0.InternationalIdentifier;
import eu.datex2.schema._2._2_0.LifeCycleManagement;
import eu.datex2.schema._2._2_0.LinearElement;
import eu.datex2.schema._2._2_0.LinearWithinLinearElement;
import eu.datex2.schema._2._2_0.Location;
import eu.datex2.schema._2._2_0.LocationByReference;
import eu.datex2.schema._2._2_0.MaintenanceWorks;
import eu.datex2.schema._2._2_0.Management;
import eu.datex2.schema._2._2_0.MeasurementSiteRecord;
import eu.datex2.schema._2._2_0.MeasurementSiteTable;
import eu.datex2.schema._2._2_0.MeasurementSiteTablePublication;
import eu.datex2.schema._2._2_0.MultilingualString;
import eu.datex2.schema._2._2_0.NetworkManagement;
import eu.datex2.schema._2._2_0.OverallPeriod;
import eu.datex2.schema._2._2_0.PointAlongLinearElement;
import eu.datex2.schema._2._2_0.PointCoordinates;
import eu.datex2.schema._2._2_0.PoorEnvironmentConditions;
import eu.datex2.schema._2._2_0.PredefinedLocation;
import eu.datex2.schema._2._2_0.PredefinedLocationsPublication;
import eu.datex2.schema._2._2_0.PredefinedNonOrderedLocationGroup;
import eu.datex2.schema._2._2_0.ReroutingManagement;
import eu.datex2.schema._2._2_0.ResponseEnum;
import eu.datex2.schema._2._2_0.RoadOrCarriagewayOrLaneManagement;
import eu.datex2.schema._2._2_0.Situation;
import eu.datex2.schema._2._2_0.SituationPublication;
import eu.datex2.schema._2._2_0.SituationRecord;
import eu.datex2.schema._2._2_0.Source;
import eu.datex2.schema._2._2_0.SpeedManagement;
import eu.datex2.schema._2._2_0.Subscription;
import eu.datex2.schema._2._2_0.SupplementaryPositionalDescription;
import eu.datex2.schema._2._2_0.TpegLinearLocation;
import eu.datex2.schema._2._2_0.TpegLoc01SimplePointLocationSubtypeEnum;
import eu.datex2.schema._2._2_0.TpegLoc03OtherPointDescriptorSubtypeEnum;
import eu.datex2.schema._2._2_0.TpegNonJunctionPoint;
import eu.datex2.schema._2._2_0.TpegOtherPointDescriptor;
import eu.datex2.schema._2._2_0.TpegPointLocation;
import eu.datex2.schema._2._2_0.Validity;
import eu.datex2.schema._2._2_0.Vehicle;
import eu.datex2.schema._2._2_0.VehicleObstruction;
import eu.datex2.schema._2._2_0.VmsPictogramDisplayCharacteristics;
import eu.datex2.schema._2._2_0.VmsRecord;
import eu.datex2.schema._2._2_0.VmsTablePublication;
import eu.datex2.schema._2._2_0.VmsTextDisplayCharacteristics;
import eu.datex2.schema._2._2_0.VmsUnitRecord;
import eu.datex2.schema._2._2_0.VmsUnitTable;
import eu.datex2.schema._2._2_0.WeatherRelatedRoadConditions;
import eu.datex2.schema._2._2_0._VmsRecordPictogramDisplayAreaIndexVmsPictogramDisplayCharacteristics;
import gls.geometry.GeoPoint;
import gls.outils.Extension;
import gls.outils.GLSHashMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import org.apache.axis.types.Id;
import org.apache.axis.types.Language;

/**
 * Conversion des événements PRISM en modèle DATEX II v2.
 */
public interface ConvertisseurDatex2V2 {

	/**
	 * Unlike most methods here it declares no checked exception, so a string the Axis Id type
	 * cannot hold can only surface as an unchecked exception.
	 */
	Id convertStringToId(String id);

	/**
	 * Takes a raw Class, so any type compiles as an argument, and the names come back in a Vector.
	 */
	Vector<String> getNomChampsStaticEnum(Class classe);

	/**
	 * The DATEX type is chosen by a String, so a wrong name fails only at run time, as the
	 * declared Exception, never at compile time.
	 */
	Object getObjetDatex2(String classe) throws Exception;

	Class getClasseDatex2(String classe) throws Exception;

	/**
	 * The first argument is a class name and the second is a String; the overload below takes a
	 * Class and an Object instead.
	 */
	Object lancerMethodeEnumFromValue(String classe, String parametre) throws Exception;

	/**
	 * A call whose first argument is a literal null does not compile: neither overload is more
	 * specific than the other, because String is not a subtype of Class.
	 */
	Object lancerMethodeEnumFromValue(Class classe, Object parametre) throws Exception;

	Subscription genererSubscription(Extension parametresDatex2) throws Exception;

	InternationalIdentifier genererInternationalIdentifier(Extension parametresDatex2) throws Exception;

	/**
	 * Takes a ResponseEnum besides the Extension, the same enum that genererModelDatex2KeepAlive
	 * receives.
	 */
	Exchange genererExchange(Extension parametresDatex2, ResponseEnum response) throws Exception;

	Language genererLanguage(Extension parametresDatex2) throws Exception;

	SituationPublication genererSituationPublication(Extension parametresDatex2) throws Exception;

	String genererIdSituation(Extension parametresDatex2) throws Exception;

	/**
	 * Needs only a prefix: it takes no Extension and declares no exception.
	 */
	String genererId(String prefix);

	Validity genererValidity(Extension parametresDatex2) throws Exception;

	/**
	 * Both bounds arrive as Strings, so a malformed date can only be reported through the declared
	 * Exception.
	 */
	OverallPeriod getOverallPeriod(String dateDebut, String dateFin) throws Exception;

	/**
	 * This no-argument form declares no exception, while the two String overloads below do.
	 */
	Calendar getDateTime();

	Calendar getDateTime(String date) throws Exception;

	Calendar getDateTimeDatex(String date) throws Exception;

	Delays genererDelays(Extension parametresDatex2) throws Exception;

	Impact genererImpact(Extension parametresDatex2) throws Exception;

	Source genererSourceInformation(Extension parametresDatex2) throws Exception;

	/**
	 * Java arrays cannot grow, so any comment added to commentsInit can reach the caller only
	 * through the returned array; use the return value rather than the argument.
	 */
	Comment[] genererCommentaireMultiLang(Comment[] commentsInit, String commentaireFr, String commentaireEn, CommentTypeEnum commentType) throws Exception;

	/**
	 * Same array rule as above: keep the returned Comment[], not commentsInit.
	 */
	Comment[] genererCommentaire(Comment[] commentsInit, String commentaire, CommentTypeEnum commentType) throws Exception;

	/**
	 * Takes primitive booleans; passing a null Boolean here unboxes it and throws
	 * NullPointerException.
	 */
	LifeCycleManagement genererLifeCycleManagement(boolean end, boolean cancel) throws Exception;

	/**
	 * Takes boxed Booleans, so null is a legal value here, unlike in genererLifeCycleManagement.
	 */
	Management genererManagement(Boolean end,Boolean cancel) throws Exception;

	/**
	 * Receives a SituationRecord and returns one; the ids, reference and version come in as
	 * Strings, and end and cancel are boxed, as in genererManagement.
	 */
	SituationRecord genererSituationRecord(SituationRecord situationRecord, Extension parametresDatex2, String situationRecordId, String situationRecordReference, String situationRecordVersion,Boolean end,Boolean cancel) throws Exception;

	/**
	 * Returns an array built from the Extension alone, with no checked exception.
	 */
	Vehicle[] defineVehicles(Extension parametresDatex2);

	/**
	 * Returns nothing, so any effect can reach the caller only through the NetworkManagement
	 * argument or the Extension.
	 */
	void defineVehiclesNetworkManagement(Extension parametresDatex2, NetworkManagement networkManagement);

	/**
	 * Each genererSituationRecordType* method returns void, so whatever it produces has to be
	 * written into its first, DATEX-typed argument or into the Extension.
	 */
	void genererSituationRecordTypeAccident(Accident accident, Extension parametresDatex2);

	void genererSituationRecordTypeVehicleObstruction(VehicleObstruction vehicleObstruction, Extension parametresDatex2);

	void genererSituationRecordTypeGeneralObstruction(GeneralObstruction generalObstruction, Extension parametresDatex2);

	void genererSituationRecordTypeAnimalPresenceObstruction(AnimalPresenceObstruction animalPresenceObstruction, Extension parametresDatex2);

	void genererSituationRecordTypeEnvironmentalObstruction(EnvironmentalObstruction environmentalObstruction, Extension parametresDatex2);

	/**
	 * Shares its name with the previous method but takes an InfrastructureDamageObstruction; Java
	 * picks the overload from the compile-time type of the first argument, not its runtime class.
	 */
	void genererSituationRecordTypeEnvironmentalObstruction(InfrastructureDamageObstruction infrastructureDamageObstruction, Extension parametresDatex2);

	void genererSituationRecordTypeMaintenanceWorks(MaintenanceWorks maintenanceWorks, Extension parametresDatex2);

	void genererSituationRecordTypeWeatherRelatedRoadConditions(WeatherRelatedRoadConditions weatherRelatedRoadConditions, Extension parametresDatex2);

	void genererSituationRecordTypeEquipmentOrSystemFault(EquipmentOrSystemFault equipmentOrSystemFault, Extension parametresDatex2);

	void genererSituationRecordTypePoorEnvironmentConditions(PoorEnvironmentConditions poorEnvironmentConditions, Extension parametresDatex2);

	void genererSituationRecordTypeRoadOrCarriagewayOrLaneManagement( RoadOrCarriagewayOrLaneManagement roadOrCarriagewayOrLaneManagement, Extension parametresDatex2);

	void genererSituationRecordTypeReroutingManagement(ReroutingManagement reroutingManagement, Extension parametresDatex2);

	void genererSituationRecordTypeSpeedManagement(SpeedManagement speedManagement, Extension parametresDatex2);

	/**
	 * Typed on the base SituationRecord, so any record subtype can be passed here.
	 */
	void genererSituationRecordType(SituationRecord situationRecord, Extension parametresDatex2);

	AlertCMethod4Linear genererAlertcMethod4Linear(Extension parametresDatex2) throws Exception;

	/**
	 * Single-value form; the overload below takes parallel arrays.
	 */
	MultilingualString genererMultilingualString(String value,String lang);

	/**
	 * values and langs are parallel arrays, and the signature does not force them to the same
	 * length.
	 */
	MultilingualString genererMultilingualString(String[] values,String[] langs);

	/**
	 * String and String[] overloads; the array form takes several location names at once.
	 */
	MultilingualString genererAlertcLocationName(String locationNames) throws Exception;

	MultilingualString genererAlertcLocationName(String[] locationNames) throws Exception;

	AlertCDirection genererAlertcDirection(Extension parametresDatex2) throws Exception;

	/**
	 * Answers from an AlertC subtype string alone, with no Extension and no exception.
	 */
	boolean estPointAlertcIntersection(String alertcSubType);

	TpegLoc01SimplePointLocationSubtypeEnum getTPEGLoc01SimplePointLocationSubtype(String alertcSubType);

	/**
	 * The no-argument overload has no subtype string to work from.
	 */
	TpegLoc01SimplePointLocationSubtypeEnum getTPEGLoc01SimplePointLocationSubtype();

	/**
	 * Two overloads: one takes the point as a String line, the other as a gls GeoPoint.
	 */
	PointCoordinates getPointCoordinates(Extension parametresDatex2, String lignePoint) throws Exception;

	PointCoordinates getPointCoordinates(Extension parametresDatex2, GeoPoint point) throws Exception;

	TpegOtherPointDescriptor[] genererTPEGOtherPointDescriptorsSecondary(Extension parametresDatex2) throws Exception;

	TpegOtherPointDescriptor[] genererTPEGOtherPointDescriptorsPrimary(Extension parametresDatex2) throws Exception;

	/**
	 * Unlike the primary and secondary variants above, it takes a GLSHashMap of descriptors
	 * instead of the Extension.
	 */
	TpegOtherPointDescriptor[] genererTPEGOtherPointDescriptors(GLSHashMap tpegDescriptorsMap) throws Exception;

	TpegPointLocation genererTPEGSimplePoint(Extension parametresDatex2) throws Exception;

	TpegNonJunctionPoint genererTPEGNonJunctionPrimary(Extension parametresDatex2) throws Exception;

	TpegNonJunctionPoint genererTPEGNonJunctionSecondary(Extension parametresDatex2) throws Exception;

	/**
	 * The general form behind the primary and secondary variants: the caller passes the point
	 * string and a descriptor array explicitly.
	 */
	TpegNonJunctionPoint genererTPEGNonJunction(Extension parametresDatex2, String point,TpegOtherPointDescriptor[] description) throws Exception;

	TpegLinearLocation genererTPEGLinearLocation(Extension parametresDatex2) throws Exception;

	PointAlongLinearElement genererPointAlongLinearElement(Extension parametresDatex2) throws Exception;

	/**
	 * Neither linear-element builder declares a checked exception, unlike
	 * genererLinearWithinLinearElement below.
	 */
	LinearElement genererLinearElement(Extension parametresDatex2);

	LinearElement genererLinearElementByPoints(Extension parametresDatex2);

	LinearWithinLinearElement genererLinearWithinLinearElement(Extension parametresDatex2) throws Exception;

	LinearWithinLinearElement genererLinearWithinLinearElementList(Extension parametresDatex2) throws Exception;

	SupplementaryPositionalDescription genererSupplementaryPositionalDescription(Extension parametresDatex2);

	/**
	 * Takes a descriptor subtype enum plus its text and returns a single descriptor, not an array.
	 */
	TpegOtherPointDescriptor genererTPEGOtherPointDescriptor(TpegLoc03OtherPointDescriptorSubtypeEnum otherPointDescriptorSubtype, String tpegDescriptor) throws Exception;

	AlertCMethod4PrimaryPointLocation genererAlertcMethod4PrimaryPointLocation(Extension parametresDatex2) throws Exception;

	AlertCMethod4SecondaryPointLocation genererAlertcMethod4SecondaryPointLocation(Extension parametresDatex2) throws Exception;

	AlertCMethod4Point genererAlertcMethod4Point(Extension parametresDatex2) throws Exception;

	/**
	 * Returns a single Location; genererLocationList below returns a GroupOfLocations for several.
	 */
	Location genererLocation(Extension parametresDatex2) throws Exception;

	GroupOfLocations genererLocationList(Extension parametresDatex2) throws Exception;

	/**
	 * Returns a Destination and declares no exception.
	 */
	Destination genererAreaLocation(Extension parametresDatex2);

	VmsPictogramDisplayCharacteristics genererVmsPictogramDisplayCharacteristics(Extension parametresDatex2);

	/**
	 * Returns an array of the schema's generated wrapper type for pictogram display areas.
	 */
	_VmsRecordPictogramDisplayAreaIndexVmsPictogramDisplayCharacteristics[] genererVmsRecordPictogramDisplayAreaIndexVmsPictogramDisplayCharacteristics( Extension parametresDatex2);

	VmsTextDisplayCharacteristics genererVmsTextDisplayCharacteristics(Extension parametresDatex2);

	LocationByReference genererLocationByReference(Extension parametresDatex2);

	VmsRecord genererVmsRecord(Extension parametresDatex2);

	VmsUnitRecord[] genererVmsUnitRecord(Extension parametresDatex2);

	VmsUnitTable genererVmsUnitTable(Extension parametresDatex2);

	/**
	 * Declares Exception, although the VMS parts above it declare none.
	 */
	VmsTablePublication genererVmsTablePublication(Extension parametresDatex2) throws Exception;

	MeasurementSiteRecord genererMeasurementSiteRecord(Extension parametresDatex2);

	MeasurementSiteTable genererMeasurementSiteTable(Extension parametresDatex2);

	/**
	 * Declares Exception, while genererMeasurementSiteRecord and genererMeasurementSiteTable above
	 * declare none.
	 */
	MeasurementSiteTablePublication genererMeasurementSiteTablePublication(Extension parametresDatex2) throws Exception;

	PredefinedLocation genererPredefinedLocation(Extension parametresDatex2) throws Exception;

	/**
	 * Returns a PredefinedNonOrderedLocationGroup, while the publication method below declares
	 * Exception.
	 */
	PredefinedNonOrderedLocationGroup genererPredefinedLocationContainer(Extension parametresDatex2);

	PredefinedLocationsPublication genererPredefinedLocationsPublication(Extension parametresDatex2) throws Exception;

	HeaderInformation genererHeaderInformation(Extension parametresDatex2) throws Exception;

	/**
	 * idSituation is a String, the same type that genererIdSituation returns.
	 */
	Situation genererSituation(Extension parametresDatex2, String idSituation) throws Exception;

	/**
	 * bPush is the same flag that genererModelDatex2 and genererModelDatex2KeepAlive receive; this
	 * method declares no exception.
	 */
	Extension enteteToExtensionDatex2(boolean bPush);

	/**
	 * Reads event data from a HashMap<String, String> rather than from an Evenement.
	 */
	GroupOfPeopleInvolved[] defineGroupOfPeopleInvolved(HashMap<String, String> evenement, Extension parametresDatex2);

	/**
	 * Returns void, so the vehicles can reach the caller only through the Accident argument or the
	 * Extension.
	 */
	void defineGroupOfVehiclesInvolved(HashMap<String, String> evenementInit, Extension parametresDatex2, Accident accident);

	/**
	 * The only method here that maps a single Evenement to an Extension; it declares Exception.
	 */
	Extension evenementToExtensionDatex2(boolean bPush, Evenement evenement) throws Exception;

	/**
	 * Takes no events, only the push flag and a ResponseEnum.
	 */
	D2LogicalModel genererModelDatex2KeepAlive(boolean bPush, ResponseEnum response) throws Exception;

	/**
	 * Takes an ArrayList, so callers holding another List type must copy it first.
	 */
	D2LogicalModel genererModelDatex2(boolean bPush, ArrayList<Evenement> listeEvenements) throws Exception;

	/**
	 * Keyed by String; the interface does not require this to be called before conversion.
	 */
	void initMapPrism(Map<String, CorrespondanceDatex2> map);

	void setNationalIdentifier(String nationalIdentifier);
}
