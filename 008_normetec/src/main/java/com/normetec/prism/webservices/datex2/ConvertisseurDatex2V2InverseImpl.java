/*
 * Turns Datex II 2.0 situation publications, in their Axis-generated classes, into internal
 * Evenement objects in two stages. In the first stage the generer* methods walk a Situation and
 * one SituationRecord and write flat values under string keys into an Extension bag: header,
 * versions, times, validity, comments, the location (point, linear or list form), and then
 * type-specific keys chosen by instanceof dispatch on the record class. In the second stage
 * extensionDatex2ToEvenement reads that bag. It uses the "descriptionEvenement" key to find a
 * nature in mapDatex2Prism, copies the nature's default field values, and fills description,
 * dates, location, PR references and per-type fields. genererEvenements runs both stages for each
 * record, and initMapDatex2 must have been called before it. A few helpers build Datex objects in
 * the other direction (comments, impact, delays, VMS characteristics, location references).
 */
package com.normetec.prism.webservices.datex2;

import com.normetec.prismcentral.beans.CorrespondanceDatex2;
import eu.datex2.schema._2._2_0.Comment;
import eu.datex2.schema._2._2_0.DelayBandEnum;
import eu.datex2.schema._2._2_0.Delays;
import eu.datex2.schema._2._2_0.DelaysTypeEnum;
import eu.datex2.schema._2._2_0.Exchange;
import eu.datex2.schema._2._2_0.Impact;
import eu.datex2.schema._2._2_0.InternationalIdentifier;
import eu.datex2.schema._2._2_0.LifeCycleManagement;
import eu.datex2.schema._2._2_0.Linear;
import eu.datex2.schema._2._2_0.Management;
import eu.datex2.schema._2._2_0.MultilingualString;
import eu.datex2.schema._2._2_0.MultilingualStringValue;
import eu.datex2.schema._2._2_0.NonOrderedLocationGroupByList;
import eu.datex2.schema._2._2_0.OverallPeriod;
import eu.datex2.schema._2._2_0.Point;
import eu.datex2.schema._2._2_0.SituationPublication;
import eu.datex2.schema._2._2_0.SituationRecord;
import eu.datex2.schema._2._2_0.Source;
import eu.datex2.schema._2._2_0.Subscription;
import eu.datex2.schema._2._2_0.Target;
import eu.datex2.schema._2._2_0.TrafficConstrictionTypeEnum;
import eu.datex2.schema._2._2_0.Validity;
import gls.outils.Extension;
import gls.outils.GLS;
import gls.outils.GLSDate;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.apache.axis.Constants;
import org.apache.axis.encoding.ser.CalendarDeserializer;
import org.apache.axis.types.Id;
import org.apache.axis.types.Language;
import org.apache.axis.types.NonNegativeInteger;
import org.apache.axis.utils.XMLChar;
import org.apache.log4j.Logger;
import eu.datex2.schema._2._2_0.CommentTypeEnum;
import eu.datex2.schema._2._2_0.ComparisonOperatorEnum;
import eu.datex2.schema._2._2_0.GrossWeightCharacteristic;
import eu.datex2.schema._2._2_0.GroupOfVehiclesInvolved;
import eu.datex2.schema._2._2_0.LoadTypeEnum;
import eu.datex2.schema._2._2_0.NetworkManagement;
import eu.datex2.schema._2._2_0.Vehicle;
import eu.datex2.schema._2._2_0.VehicleCharacteristics;
import eu.datex2.schema._2._2_0.VehicleTypeEnum;
import org.apache.axis.message.MessageElement;
import eu.datex2.schema._2._2_0.AbnormalTraffic;
import eu.datex2.schema._2._2_0.AbnormalTrafficTypeEnum;
import eu.datex2.schema._2._2_0.Accident;
import eu.datex2.schema._2._2_0.AccidentTypeEnum;
import eu.datex2.schema._2._2_0.GeneralObstruction;
import eu.datex2.schema._2._2_0.GroupOfPeopleInvolved;
import eu.datex2.schema._2._2_0.InjuryStatusTypeEnum;
import eu.datex2.schema._2._2_0.InvolvementRolesEnum;
import eu.datex2.schema._2._2_0.MobilityEnum;
import eu.datex2.schema._2._2_0.Obstruction;
import eu.datex2.schema._2._2_0.ObstructionTypeEnum;
import eu.datex2.schema._2._2_0.PersonCategoryEnum;
import eu.datex2.schema._2._2_0.RelativeTrafficFlowEnum;
import eu.datex2.schema._2._2_0.TrafficFlowCharacteristicsEnum;
import eu.datex2.schema._2._2_0.TrafficTrendTypeEnum;
import eu.datex2.schema._2._2_0.VehicleObstruction;
import eu.datex2.schema._2._2_0.AlertCDirection;
import eu.datex2.schema._2._2_0.AlertCMethod4Linear;
import eu.datex2.schema._2._2_0.AnimalPresenceObstruction;
import eu.datex2.schema._2._2_0.EnvironmentalObstruction;
import eu.datex2.schema._2._2_0.EquipmentOrSystemFault;
import eu.datex2.schema._2._2_0.InfrastructureDamageObstruction;
import eu.datex2.schema._2._2_0.MaintenanceWorks;
import eu.datex2.schema._2._2_0.NonWeatherRelatedRoadConditionTypeEnum;
import eu.datex2.schema._2._2_0.NonWeatherRelatedRoadConditions;
import eu.datex2.schema._2._2_0.PointCoordinates;
import eu.datex2.schema._2._2_0.PoorEnvironmentConditions;
import eu.datex2.schema._2._2_0.PoorEnvironmentTypeEnum;
import eu.datex2.schema._2._2_0.ReroutingManagement;
import eu.datex2.schema._2._2_0.RoadOrCarriagewayOrLaneManagement;
import eu.datex2.schema._2._2_0.SpeedManagement;
import eu.datex2.schema._2._2_0.TpegLoc01SimplePointLocationSubtypeEnum;
import eu.datex2.schema._2._2_0.TpegLoc03OtherPointDescriptorSubtypeEnum;
import eu.datex2.schema._2._2_0.TpegOtherPointDescriptor;
import eu.datex2.schema._2._2_0.WeatherRelatedRoadConditions;
import gls.geometry.GeoPoint;
import java.util.ArrayList;
import eu.datex2.schema._2._2_0.AffectedCarriagewayAndLanes;
import eu.datex2.schema._2._2_0.AlertCLocation;
import eu.datex2.schema._2._2_0.AlertCMethod4Point;
import eu.datex2.schema._2._2_0.AlertCMethod4PrimaryPointLocation;
import eu.datex2.schema._2._2_0.AlertCMethod4SecondaryPointLocation;
import eu.datex2.schema._2._2_0.AreaDestination;
import eu.datex2.schema._2._2_0.DistanceFromLinearElementReferent;
import eu.datex2.schema._2._2_0.DistanceFromLinearElementStart;
import eu.datex2.schema._2._2_0.LaneEnum;
import eu.datex2.schema._2._2_0.LinearElement;
import eu.datex2.schema._2._2_0.LinearElementByPoints;
import eu.datex2.schema._2._2_0.LinearReferencingDirectionEnum;
import eu.datex2.schema._2._2_0.LinearWithinLinearElement;
import eu.datex2.schema._2._2_0.NetworkLocation;
import eu.datex2.schema._2._2_0.PointAlongLinearElement;
import eu.datex2.schema._2._2_0.Referent;
import eu.datex2.schema._2._2_0.SupplementaryPositionalDescription;
import eu.datex2.schema._2._2_0.TpegLinearLocation;
import eu.datex2.schema._2._2_0.TpegNonJunctionPoint;
import eu.datex2.schema._2._2_0.TpegSimplePoint;
import eu.datex2.schema._2._2_0._ExtensionType;
import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.Position;
import com.normetec.prismandroid.model.evenements.DescriptionNature;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.IDescription;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.champs.ChampCollectionChoixUnique;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampCollectionChoixUnique;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampEntier;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampTexte;
import com.normetec.prismbatch.BusinessServiceFactory;
import eu.datex2.schema._2._2_0.Area;
import eu.datex2.schema._2._2_0.HeaderInformation;
import eu.datex2.schema._2._2_0.Location;
import eu.datex2.schema._2._2_0.LocationByReference;
import eu.datex2.schema._2._2_0.Situation;
import eu.datex2.schema._2._2_0.TpegAreaDescriptor;
import eu.datex2.schema._2._2_0.TpegLoc03AreaDescriptorSubtypeEnum;
import eu.datex2.schema._2._2_0.TpegNamedOnlyArea;
import eu.datex2.schema._2._2_0.VmsPictogramDisplayCharacteristics;
import eu.datex2.schema._2._2_0.VmsTextDisplayCharacteristics;
import eu.datex2.schema._2._2_0._PredefinedLocationVersionedReference;
import eu.datex2.schema._2._2_0._VmsRecordPictogramDisplayAreaIndexVmsPictogramDisplayCharacteristics;
import java.util.List;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampMultiCheckBox;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampVehiculeEnCause;
import java.util.Vector;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;
import com.normetec.prismcentralvaadin.config.IConfiguration;
import eu.datex2.schema._2._2_0.D2LogicalModel;

public class ConvertisseurDatex2V2InverseImpl implements ConstantesDatex2v2, ConvertisseurDatex2V2Inverse {

	private Logger LOGGER = Logger.getLogger(ConvertisseurDatex2V2InverseImpl.class);
	/**
	 * Starts with a fixed label; setNationalIdentifier replaces it.
	 */
	protected String nationalIdentifier = "PRISM";
	/**
	 * Keyed by the descriptionEvenement values that the record-type handlers write. Each entry
	 * gives the target nature code and the description label to select. The map is null until
	 * initMapDatex2 stores one, so extensionDatex2ToEvenement depends on that call having happened
	 * first.
	 */
	protected Map<String, CorrespondanceDatex2> mapDatex2Prism = null;

	/**
	 * Returns the string wrapped as an Axis Id when it is already a valid XML ID. Otherwise it
	 * rebuilds the string one character at a time so the result follows the NCName rules that the
	 * Id type enforces.
	 */
	@Override
	public Id convertStringToId(String id) {
		Id monId = null;
		if (id != null && Id.isValid(id)) {
			monId = new Id(id);
		} else {
			StringBuffer strBuff = new StringBuffer();
			for (int i = 0; i < id.length(); i++) {
				// The first character is checked against the stricter NCName-start rule. If it
				// fails, an "X" is prepended and the character is kept when it is still a legal
				// NCName character, or replaced by "_" otherwise. Example: "12 A" gives "X" + "1",
				// then "2", "_" for the space and "A", which is "X12_A".
				if (i == 0) {
					if (!XMLChar.isNCNameStart(id.charAt(i))) {
						strBuff.append("X");
						if (!XMLChar.isNCName(id.charAt(i))) {
							strBuff.append("_");
						} else {
							strBuff.append(id.charAt(i));
						}
					} else {
						strBuff.append(id.charAt(i));
					}
				}
				// Every character after the first only has to be a legal NCName character. Any
				// other character, such as a space, slash or colon, becomes "_", so the result
				// keeps the input length plus at most one prepended "X".
				if (i != 0) {
					if (!XMLChar.isNCName(id.charAt(i))) {
						strBuff.append("_");
					} else {
						strBuff.append(id.charAt(i));
					}
				}
			}
			// The rebuilt string is wrapped like a valid one, so callers get an Id in both
			// branches.
			monId = new Id(strBuff.toString());
		}
		return monId;
	}

	/**
	 * Records the subscription start time as epoch milliseconds. When the subscription lists
	 * targets, the stored TARGET_ADDRESS and TARGET_PROTOCOL are replaced by those of its first
	 * target.
	 */
	@Override
	public void genererSubscription(Extension parametresDatex2, Subscription subscription) throws Exception {
		// getSubscriptionStartTime is dereferenced directly, so a subscription without a start
		// time throws here; genererExchange catches that and logs it.
		parametresDatex2.setValeur("SUBSCRIPTION_START", subscription.getSubscriptionStartTime().getTimeInMillis());
		Target[] t = new Target[1];
		t[0] = new Target();
		t[0].setAddress(parametresDatex2.getString("TARGET_ADDRESS"));
		t[0].setProtocol(parametresDatex2.getString("TARGET_PROTOCOL"));
		// Only element 0 of the target array is read, and any further targets are ignored.
		if (subscription.getTarget() != null) {
			parametresDatex2.setValeur("TARGET_ADDRESS", subscription.getTarget()[0].getAddress());
			parametresDatex2.setValeur("TARGET_PROTOCOL", subscription.getTarget()[0].getProtocol());
		}
	}

	/**
	 * Stores the country under COUNTRY_ENUM and the national identifier under "fournisseur".
	 * genererIdSituation later uses the "fournisseur" value as the prefix for generated situation
	 * ids.
	 */
	@Override
	public void genererInternationalIdentifier(Extension parametresDatex2,
			InternationalIdentifier internationalIdentifier) throws Exception {
		parametresDatex2.setValeur(COUNTRY_ENUM, internationalIdentifier.getCountry());
		parametresDatex2.setValeur("fournisseur", internationalIdentifier.getNationalIdentifier());
	}

	/**
	 * Copies supplier identification, subscription and response into the bag. A failure in the
	 * first two steps is logged at debug level and swallowed, so the response is still recorded.
	 * Because the supplier step runs first, a failing subscription still leaves "fournisseur" set.
	 */
	@Override
	public void genererExchange(Extension parametresDatex2, Exchange exchange) throws Exception {
		LOGGER.debug("<defineExchange>");
		try {
			genererInternationalIdentifier(parametresDatex2, exchange.getSupplierIdentification());
			LOGGER.debug("SupplierIdentification --> " + parametresDatex2.getString("fournisseur"));
			genererSubscription(parametresDatex2, exchange.getSubscription());
		} catch (Exception e) {
			LOGGER.debug(e);
		} finally {
			LOGGER.debug("</defineExchange>");
		}
		// A failure while copying the response is dropped without logging, so the method only
		// throws if the debug logging itself fails.
		try {
			parametresDatex2.setValeur(RESPONSE, exchange.getResponse());
		} catch (Exception e) {
		}
	}

	/**
	 * Stores the publication language in its string form, for example "fr", under the "COUNTRY"
	 * key.
	 */
	@Override
	public void genererLanguage(Extension parametresDatex2, Language language) throws Exception {
		parametresDatex2.setValeur("COUNTRY", language.toString());
	}

	/**
	 * Reads the publication language and the publication creator. If genererExchange already ran
	 * on the same bag, the creator's country and identifier replace the supplier's values under
	 * the same two keys.
	 */
	@Override
	public void genererSituationPublication(Extension parametresDatex2, SituationPublication situationPublication)
			throws Exception {
		LOGGER.debug("<SituationPublication>");
		genererLanguage(parametresDatex2, situationPublication.getLang());
		genererInternationalIdentifier(parametresDatex2, situationPublication.getPublicationCreator());
		LOGGER.debug("</SituationPublication>");
	}

	/**
	 * Builds a unique id prefixed by the supplier identifier plus "_": supplier "ABC" gives the
	 * prefix "ABC_". It requires "fournisseur" to have been stored by
	 * genererInternationalIdentifier, because concat is called on that value.
	 */
	@Override
	public String genererIdSituation(Extension parametresDatex2) throws Exception {
		return genererId(parametresDatex2.getString("fournisseur").concat("_"));
	}

	/**
	 * Leaves the numbering scheme entirely to GLS.genererNumeroUnique; this method only passes the
	 * prefix through.
	 */
	@Override
	public String genererId(String prefix) {
		return GLS.genererNumeroUnique(prefix);
	}

	/**
	 * The validity period is read only when a time specification is present, while the validity
	 * status is stored in every case, possibly as null.
	 */
	@Override
	public void genererValidity(Extension parametresDatex2, Validity validity) throws Exception {
		LOGGER.debug("<validity>");
		if (validity.getValidityTimeSpecification() != null) {
			getOverallPeriod(parametresDatex2, validity.getValidityTimeSpecification());
		}
		parametresDatex2.setValeur(VALIDITY_STATUS, validity.getValidityStatus());
		LOGGER.debug("</validity>");
	}

	/**
	 * Stores the start and end instants as epoch milliseconds, each only when present. An
	 * open-ended period therefore leaves validityTimeSpecificationStop unset.
	 */
	@Override
	public void getOverallPeriod(Extension parametresDatex2, OverallPeriod overallPeriod) throws Exception {
		LOGGER.debug("<overallPeriod>");
		if (overallPeriod.getOverallStartTime() != null) {
			parametresDatex2.setValeur("validityTimeSpecificationStart",
					overallPeriod.getOverallStartTime().getTimeInMillis());
		}
		if (overallPeriod.getOverallEndTime() != null) {
			parametresDatex2.setValeur("validityTimeSpecificationStop",
					overallPeriod.getOverallEndTime().getTimeInMillis());
		}
		LOGGER.debug("</overallPeriod>");
	}

	@Override
	public Calendar getDateTime() {
		return GLSDate.maintenant();
	}

	/**
	 * Parses a timestamp of the form yyyy-MM-ddTHH:mm:ss+hh:mm. It then shifts the parsed instant
	 * back by the default time zone's zone and daylight offsets at that instant and returns the
	 * shifted Calendar.
	 */
	public Calendar getDateTime(String date) throws Exception {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		try {
			// Removes the character at index 22, which in that form is the colon inside the zone
			// offset. This turns "+hh:mm" into "+hhmm", which the Z pattern accepts. A string
			// shorter than 23 characters throws from substring, and the ParseException handler
			// below does not catch that exception.
			String temp = date.substring(0, 22) + date.substring(23);
			Date d1 = sdf.parse(temp);
			// Locale.FRANCE only selects calendar conventions. The time zone used for the offsets
			// is the JVM default zone.
			Calendar cal = Calendar.getInstance(Locale.FRANCE);
			cal.setTime(d1);
			int offset = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
			// With a default zone at +01:00 outside daylight time, the offset is 3 600 000 ms, so
			// the stored millis move back by one hour.
			cal.setTimeInMillis(cal.getTimeInMillis() - offset);
			return cal;
		} catch (ParseException e) {
			// Text that SimpleDateFormat rejects goes through the Axis XSD calendar deserializer
			// instead, using the full original string. The same local-offset shift is then
			// applied.
			Calendar cal = (Calendar) new CalendarDeserializer(String.class, Constants.XSD_STRING).makeValue(date);
			int offset = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
			cal.setTimeInMillis(cal.getTimeInMillis() - offset);
			return cal;
		}
	}

	/**
	 * Builds a Delays object from the bag: band and type come from their keys when present, and
	 * the delay time comes from "delaysValue". Band and type go through the generated enums'
	 * fromString, which rejects strings outside the schema values, so a bad band or type aborts
	 * the whole build.
	 */
	@Override
	public Delays genererDelays(Extension parametresDatex2) throws Exception {
		Delays delays = new Delays();
		if (parametresDatex2.existe(IMPACT_DELAYS_BAND)) {
			// Each key is checked with existe, so a missing key leaves that Delays property null
			// instead of failing.
			delays.setDelayBand(DelayBandEnum.fromString(parametresDatex2.getString(IMPACT_DELAYS_BAND)));
		}
		if (parametresDatex2.existe(IMPACT_DELAYS_TYPE)) {
			delays.setDelaysType(DelaysTypeEnum.fromString(parametresDatex2.getString(IMPACT_DELAYS_TYPE)));
		}
		// Une valeur illisible est remplacée par la valeur par défaut.
		if (parametresDatex2.existe("delaysValue")) {
			delays.setDelayTimeValue(parametresDatex2.getFloat("delaysValue", 60.0f));
		}
		return delays;
	}

	/**
	 * Builds an Impact from lane counts, the restriction type and a nested Delays. Each lane count
	 * is set only when estIntVide reports it as filled, and it is passed as a string to
	 * NonNegativeInteger, which rejects negative or non-numeric text.
	 */
	@Override
	public Impact genererImpact(Extension parametresDatex2) throws Exception {
		Impact impact = new Impact();
		if (!parametresDatex2.estIntVide("numberOfLanesRestricted")) {
			impact.setNumberOfLanesRestricted(
					new NonNegativeInteger(parametresDatex2.getString("numberOfLanesRestricted")));
		}
		if (!parametresDatex2.estIntVide("numberOfOperationalLanes")) {
			impact.setNumberOfOperationalLanes(
					new NonNegativeInteger(parametresDatex2.getString("numberOfOperationalLanes")));
		}
		if (!parametresDatex2.estIntVide("originalNumberOfLanes")) {
			impact.setOriginalNumberOfLanes(
					new NonNegativeInteger(parametresDatex2.getString("originalNumberOfLanes")));
		}
		if (!parametresDatex2.estStringVide(IMPACT_DETAILS_TRAFFIC_RESTRICTION_TYPE)) {
			impact.setTrafficConstrictionType(TrafficConstrictionTypeEnum
					.fromString(parametresDatex2.getString(IMPACT_DETAILS_TRAFFIC_RESTRICTION_TYPE)));
		}
		// Delays are attached in every case, so an impact with no delay keys still carries an
		// empty Delays object.
		impact.setDelays(genererDelays(parametresDatex2));
		return impact;
	}

	/**
	 * Copies the source identification, the source type as a string, and the French or untagged
	 * source name into the bag, each only when present. The Source passed in is returned as it was
	 * received.
	 */
	public Source genererSourceInformation(Extension parametresDatex2, Source sourceInformation) throws Exception {
		if (sourceInformation.getSourceIdentification() != null) {
			parametresDatex2.setValeur("sourceIdentification", sourceInformation.getSourceIdentification());
		}
		if (sourceInformation.getSourceType() != null) {
			parametresDatex2.setValeur("sourceIdentificationSourceType", sourceInformation.getSourceType().toString());
		}
		if (sourceInformation.getSourceName() != null) {
			parametresDatex2.setValeur("sourceInformationSourceName",
					recupererMultiLang(sourceInformation.getSourceName(), new Language("fr")));
		}
		// The Source is returned as received so the caller can chain it.
		return sourceInformation;
	}

	/**
	 * Builds one Comment per input string, each holding a single untagged MultilingualStringValue.
	 * It returns null instead of an empty array when GLS.estVide judges the input empty.
	 */
	@Override
	public Comment[] genererCommentaire(String[] commentaires) throws Exception {
		Comment[] comment;
		if (!GLS.estVide(commentaires)) {
			comment = new Comment[commentaires.length];
			for (int i = 0; i < commentaires.length; i++) {
				comment[i] = new Comment();
				MultilingualString commentComment = new MultilingualString();
				MultilingualStringValue[] commentValues = new MultilingualStringValue[1];
				// A null entry is replaced by the "" default through GLS.getString, so the output
				// always has as many comments as the input has entries.
				commentValues[0] = new MultilingualStringValue(GLS.getString(commentaires[i], ""));
				commentComment.setValues(commentValues);
				comment[i].setComment(commentComment);
			}
		} else {
			// Callers receive null, not a zero-length array, for an empty input.
			comment = null;
		}
		return comment;
	}

	/**
	 * A null Management returns without touching the bag. Otherwise the end and cancel flags are
	 * stored only when present; extensionDatex2ToEvenement later reads them with getBoolean and a
	 * false default.
	 */
	@Override
	public void genererManagement(Extension parametresDatex2, Management management) throws Exception {
		if (management == null) {
			return;
		}
		// getLifeCycleManagement is dereferenced directly, so a management block without one
		// throws here.
		LifeCycleManagement lifeCycleManagement = management.getLifeCycleManagement();
		if (lifeCycleManagement.getEnd() != null) {
			parametresDatex2.setValeur("lifeCycleManagementEnd", lifeCycleManagement.getEnd());
		}
		if (lifeCycleManagement.getCancel() != null) {
			parametresDatex2.setValeur("lifeCycleManagementCancel", lifeCycleManagement.getCancel());
		}
	}

	/**
	 * Scans the comments in order and, within each comment, its values in order. It returns the
	 * first value whose language is absent or equals the requested one, so an untagged value in an
	 * earlier comment wins over a tagged match in a later comment. Null or empty input gives null.
	 */
	@Override
	public String recupererCommentaireMultiLang(Comment[] comments, Language lang) {
		if (comments != null && comments.length > 0) {
			for (Comment comment : comments) {
				for (MultilingualStringValue multiStr : comment.getComment().getValues()) {
					// An untagged value matches any requested language. For that reason the "fr"
					// and "en" lookups in genererSituationRecord can both return the same untagged
					// text.
					if (multiStr.getLang() == null || lang.equals(multiStr.getLang()))
						return multiStr.toString();
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * Applies the same first-match rule to the values of a single MultilingualString, with an
	 * untagged value matching any language. A null string, an empty value array, or no matching
	 * value gives null.
	 */
	@Override
	public String recupererMultiLang(MultilingualString multilingualString, Language lang) {
		if (multilingualString != null && multilingualString.getValues().length > 0) {
			for (MultilingualStringValue multiStr : multilingualString.getValues()) {
				if (multiStr.getLang() == null || lang.equals(multiStr.getLang()))
					return multiStr.toString();
			}
			return null;
		}
		return null;
	}

	/**
	 * Copies the record-level fields into the bag in a fixed order: version and times, id,
	 * probability, validity, comments, source, location, type-specific keys and finally
	 * management. The id is stored before the location step because genererLocationList uses
	 * "idSituationRecord" in its debug message. The type-specific step is what sets
	 * "descriptionEvenement", the key that decides whether an event is produced at all.
	 */
	@Override
	public void genererSituationRecord(Extension parametresDatex2, SituationRecord situationRecord) throws Exception {
		LOGGER.debug("<situationRecord>");

		// Récupération de la version de l'enregistrement
		parametresDatex2.setValeur("situationRecordVersion", situationRecord.getVersion());

		// Récupération des dates et heure contenue dans l'enregistrement.
		parametresDatex2.setValeur("creationTime", situationRecord.getSituationRecordCreationTime().getTimeInMillis());
		// The three record times are dereferenced without null checks, so each must be present.
		// Later, creationTime and versionTime become the event's creation and update dates, and
		// versionTime also becomes the end date when the record is marked ended.
		parametresDatex2.setValeur("versionTime", situationRecord.getSituationRecordVersionTime().getTimeInMillis());
		parametresDatex2.setValeur("firstSupplierVersionTime",
				situationRecord.getSituationRecordFirstSupplierVersionTime().getTimeInMillis());

		// Récupération de l'id de la situation
		parametresDatex2.setValeur("idSituationRecord", situationRecord.getId());

		// Written under the same key as the version that genererSituation stored for the
		// situation, so the record's own version replaces the situation's.
		parametresDatex2.setValeur(PROBABILITY_OF_OCCURRENCE, situationRecord.getProbabilityOfOccurrence());

		// Récuperation des informations de fin de validité de la situation (+ statut de la situation).
		genererValidity(parametresDatex2, situationRecord.getValidity());

		// On va maintenant essayer de récupérer les commentaires
		if (situationRecord.getGeneralPublicComment() != null) {
			// The "O" flag marks that public comments exist. Of the texts stored here, only the
			// French (or untagged) one is read back later, as the event's "commentaire" field.
			parametresDatex2.setValeur("commentaireMultiLang", "O");
			parametresDatex2.setValeur("commentaireMultiLangFr",
					recupererCommentaireMultiLang(situationRecord.getGeneralPublicComment(), new Language("fr")));
			parametresDatex2.setValeur("commentaireMultiLangEn",
					recupererCommentaireMultiLang(situationRecord.getGeneralPublicComment(), new Language("en")));
		}
		if (situationRecord.getNonGeneralPublicComment() != null) {
			// Non-public comments go under separate keys, so they never reach the public
			// "commentaire" field.
			parametresDatex2.setValeur("priveCommentaireMultiLang", "O");
			parametresDatex2.setValeur("priveeCommentaireMultiLangFr",
					recupererCommentaireMultiLang(situationRecord.getNonGeneralPublicComment(), new Language("fr")));
			parametresDatex2.setValeur("priveeCommentaireMultiLangEn",
					recupererCommentaireMultiLang(situationRecord.getNonGeneralPublicComment(), new Language("en")));
		}

		// The source block is optional; genererSourceInformation is only called when one exists.
		if (situationRecord.getSource() != null) {
			genererSourceInformation(parametresDatex2, situationRecord.getSource());
		}

		// Récupération des informations de localisation.
		if (situationRecord.getGroupOfLocations() instanceof NonOrderedLocationGroupByList) {
			// Dispatches on the location group's concrete class: an unordered list, a Point or a
			// Linear. Any other form, or a missing group, is only logged, which leaves every
			// location key unset.
			genererLocationList(parametresDatex2, (NonOrderedLocationGroupByList) situationRecord.getGroupOfLocations());
		} else if (situationRecord.getGroupOfLocations() instanceof Point) {
			genererLocation(parametresDatex2, (Point) situationRecord.getGroupOfLocations());
		} else if (situationRecord.getGroupOfLocations() instanceof Linear) {
			genererLocation(parametresDatex2, (Linear) situationRecord.getGroupOfLocations());
		} else {
			LOGGER.warn("Localisation non traitée : " + situationRecord.getGroupOfLocations());
		}

		// The type handlers run after the location step. None of them writes a location key, so
		// the order does not affect the location values.
		genererSituationRecordType(parametresDatex2, situationRecord);

		// Runs last. A null management block is handled inside genererManagement.
		genererManagement(parametresDatex2, situationRecord.getManagement());

		LOGGER.debug("</situationRecord>");
	}





	/**
	 * Sets per-category vehicle keys for obstructing vehicles. Each vehicle writes the text "1" to
	 * its category key, so these keys act as presence flags and not counts: three cars still give
	 * ACCIDENT_NB_VEHICULES "1". The category comes from the vehicle's first type; a two-wheeled
	 * vehicle sets both motos and velos, and type "other" also checks internal notes for trains.
	 */
	@Override
	public void defineVehicles(Extension parametresDatex2, Vehicle[] obstructingVehicle, Comment[] generalPublicComment) {
		LOGGER.debug("<obstructingVehicle>");
		for (Vehicle vehicule : obstructingVehicle) {
			VehicleCharacteristics caracteristiques = vehicule.getVehicleCharacteristics();
			// Only vehicle type 0 is examined, so the first listed type alone decides the category
			// of each vehicle.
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
				parametresDatex2.setValeur("ACCIDENT_NB_ENGINSAGRICOLES", "1");
				
			}
			    
			
			    
			else if (VehicleTypeEnum.lorry.equals(caracteristiques.getVehicleType(0))) {
				parametresDatex2.setValeur("ACCIDENT_NB_PL", "1");
				// Only lorry-like categories (lorry, articulated, construction, tanker,
				// high-sided) check the load type. A hazardous load adds the ACCIDENT_TMD flag on
				// top of ACCIDENT_NB_PL.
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
				// A generic two-wheeler cannot be told apart, so it is recorded under both the
				// motorcycle and the bicycle keys.
				parametresDatex2.setValeur("ACCIDENT_NB_MOTOS", "1");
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
					// Only comments typed internalNote are inspected. The match is a
					// case-sensitive substring search for the exact phrase "Implique un train" in
					// any value of the comment.
					for(Comment c : generalPublicComment) {
						if (c.getCommentType().equals(CommentTypeEnum.internalNote)) {
							// Ok c est un commentaire interne
							if (c.getComment()!=null) {
								if (c.getComment().getValues()!=null) {
									for(MultilingualStringValue v:c.getComment().getValues()) {
										// The train flag is added on top of the "other" flag
										// below; it does not replace it.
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

	/**
	 * Classifies the vehicles a network-management record applies to, using only its first
	 * characteristics entry, into a VEHCIULES_CONCERNES code. extensionDatex2ToEvenement later
	 * turns that code into a label. The object passed in is modified: its characteristics array is
	 * cut to that first entry.
	 */
	@Override
	public void defineVehiclesNetworkManagement(Extension parametresDatex2, NetworkManagement networkManagementObjet) {

		// debut du traitement des véhicules concernés
		VehicleCharacteristics[] charateristiquesTableau = networkManagementObjet.getForVehiclesWithCharacteristicsOf();
		if (charateristiquesTableau != null && charateristiquesTableau.length > 0) {
			LOGGER.debug("<forVehiclesWithCharacteristicsOf>");

			// Only entry 0 and its first vehicle type are examined; the other entries are dropped
			// at the end of the method.
			VehicleCharacteristics caracteristiques = charateristiquesTableau[0];
			if (VehicleTypeEnum.anyVehicle.equals(charateristiquesTableau[0].getVehicleType()[0])) {
				parametresDatex2.setValeur("VEHCIULES_CONCERNES", "VEHCIULES_CONCERNES_TOUSVEHICULES");
			} else if (VehicleTypeEnum.other.equals(charateristiquesTableau[0].getVehicleType()[0])) {
				parametresDatex2.setValeur("VEHCIULES_CONCERNES", "VEHCIULES_CONCERNES_AUTRE");
				// Récupération de la description du véhicule
				MessageElement[] messagesElement = caracteristiques.getVehicleCharacteristicsExtension().get_any();
				try {
					String valeur = (String) messagesElement[0].getObjectValue(String.class);
					parametresDatex2.setValeur("DESCRIPTION_VEHICULE", valeur);
				} catch (Exception e) {
					LOGGER.debug("Erreur lors de la récupération de la description Vehicle", e);
				}

			} else {
				LOGGER.debug("<grossWeightCharacteristic>");

				// Weights are compared exactly against 19 and 7.5, which float represents exactly.
				// Any other operator or threshold, for example lessThan 3.5, falls through to the
				// "more than 7.5 t" code at the end.
				GrossWeightCharacteristic grossWeightCharacteristicTableau = caracteristiques.getGrossWeightCharacteristic()[0];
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
					// This is the catch-all for every weight rule not matched above.
					parametresDatex2.setValeur("VEHCIULES_CONCERNES", "VEHCIULES_CONCERNES_VEHICULES_SUP7P5T");
				}
				LOGGER.debug("</grossWeightCharacteristic>");

			}
			// Writes back to the caller's object a one-element array holding the first entry.
			networkManagementObjet.setForVehiclesWithCharacteristicsOf(new VehicleCharacteristics[] { caracteristiques });
			LOGGER.debug("</forVehiclesWithCharacteristicsOf>");
		}

	}

	
	/**
	 * Sets vehicle counts and statuses from groups of involved vehicles. Each group is checked
	 * against each category with independent ifs, using its first vehicle type. The count is
	 * stored as decimal text and the status as its string form. A later group of the same category
	 * writes the same key again.
	 */
	@Override
	public void defineGroupOfVehiclesInvolved(Extension parametresDatex2, GroupOfVehiclesInvolved[] onVehiclesInvolved, Comment[] generalPublicComment) {
		LOGGER.debug("<defineGroupOfVehiclesInvolved>");
		
		if (onVehiclesInvolved!=null) {
			for(GroupOfVehiclesInvolved g:onVehiclesInvolved) {
				// Categories here differ from defineVehicles: a generic two-wheeler goes to
				// DEUXROUES, not to both motos and velos.
				if (VehicleTypeEnum.car.equals(g.getVehicleCharacteristics().getVehicleType()[0])) {
					if (g.getNumberOfVehicles()!=null) {
						parametresDatex2.setValeur("ACCIDENT_NB_VEHICULES",Long.toString(g.getNumberOfVehicles().longValue()));						
					}
					if (g.getVehicleStatus()!=null) {
						parametresDatex2.setValeur("ACCIDENT_STATUS_VEHICULES",g.getVehicleStatus().toString());
					}
				} 
				
				if (VehicleTypeEnum.lorry.equals(g.getVehicleCharacteristics().getVehicleType()[0])) {
					if (g.getNumberOfVehicles()!=null) {
						parametresDatex2.setValeur("ACCIDENT_NB_PL", Long.toString(g.getNumberOfVehicles().longValue()));						
					}
					if (g.getVehicleStatus()!=null) {
						parametresDatex2.setValeur("ACCIDENT_STATUS_PL", g.getVehicleStatus().toString());
					}
					if(LoadTypeEnum.hazardousMaterials.equals(g.getVehicleCharacteristics().getLoadType())){
						parametresDatex2.setValeur("ACCIDENT_TMD", "1");
					}
				} 
				
				if (VehicleTypeEnum.bus.equals(g.getVehicleCharacteristics().getVehicleType()[0])) {
					if (g.getNumberOfVehicles()!=null) {
						parametresDatex2.setValeur("ACCIDENT_NB_BUS", Long.toString(g.getNumberOfVehicles().longValue()));						
					}
					if (g.getVehicleStatus()!=null) {
						parametresDatex2.setValeur("ACCIDENT_STATUS_BUS", g.getVehicleStatus().toString());
					}
				} 
				
				if (VehicleTypeEnum.bicycle.equals(g.getVehicleCharacteristics().getVehicleType()[0])) {
					if (g.getNumberOfVehicles()!=null) {
						parametresDatex2.setValeur("ACCIDENT_NB_VELOS", Long.toString(g.getNumberOfVehicles().longValue()));						
					}
					if (g.getVehicleStatus()!=null) {
						parametresDatex2.setValeur("ACCIDENT_STATUS_VELOS", g.getVehicleStatus().toString());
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
				
				if (VehicleTypeEnum.other.equals(g.getVehicleCharacteristics().getVehicleType()[0])) {
					
					// Tracks whether an internal note placed an "other" group under trains or
					// pedestrians. The group falls back to the "others" keys only when neither
					// word was found.
					boolean traite=false;
					if (generalPublicComment!=null){
						for(Comment c : generalPublicComment) {
							if (c.getCommentType().equals(CommentTypeEnum.internalNote)) {
								// Ok c est un commentaire interne
								if (c.getComment()!=null) {
									if (c.getComment().getValues()!=null) {
										for(MultilingualStringValue v:c.getComment().getValues()) {
											// This is a case-sensitive substring match on "train",
											// so the word inside a longer word also counts. A note
											// mentioning both "train" and "piéton" fills both
											// categories with the same count.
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
					
					// Only reached for "other" groups that no internal note placed under trains or
					// pedestrians.
					if (!traite) {
						if (g.getNumberOfVehicles()!=null) {
							parametresDatex2.setValeur("ACCIDENT_NB_AUTRES", Long.toString(g.getNumberOfVehicles().longValue()));						
						}
						if (g.getVehicleStatus()!=null) {
							parametresDatex2.setValeur("ACCIDENT_STATUS_AUTRES", g.getVehicleStatus().toString());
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
						parametresDatex2.setValeur("ACCIDENT_STATUS_MOTOS", g.getVehicleStatus().toString());
					}
				} 
			}
		}
		LOGGER.debug("</defineVehiclesInvolved>");
	}



  /**
   * Maps groups of people to accident keys by role, injury status and category. A single group can
   * set several keys. A missing head count is stored as "1".
   */
  @Override
  public void defineGroupOfPeopleInvolved(Extension extension, GroupOfPeopleInvolved[] gPInvolved) {
    LOGGER.debug("<defineGroupOfPeopleInvolved>");
    if (gPInvolved != null) {
      for (GroupOfPeopleInvolved gpi : gPInvolved) {
        // Etude de l'atribut involvementRole
        // pedestrian
        if (InvolvementRolesEnum.pedestrian.equals(gpi.getInvolvementRole())) {
          // A group with no head count is still recorded, as one person.
          if (gpi.getNumberOfPeople() != null) {
            extension.setValeur("ACCIDENT_PIETONS_IMPLIQUES", Long.toString(gpi.getNumberOfPeople().longValue()));
          } else {
            extension.setValeur("ACCIDENT_PIETONS_IMPLIQUES", "1");
          }
        }
        // etude de l'attribut injuryStatus
        // seriouslyInjured
        if (InjuryStatusTypeEnum.seriouslyInjured.equals(gpi.getInjuryStatus())) {
          // Seriously injured and injured groups share the same key, and values overwrite rather
          // than add up. A group of 2 seriously injured followed by a group of 3 injured leaves
          // "3".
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

  /**
   * Handles Accident records. It sets the TYPE_ACCIDENT description, fills vehicle and people
   * keys, and raises aggravating-factor flags as boolean true. extensionDatex2ToEvenementAccident
   * later reads these flags as non-empty strings.
   */
  @Override
  public void genererSituationRecordTypeAccident(Extension parametresDatex2, Accident accident) {
    parametresDatex2.setValeur("descriptionEvenement", "TYPE_ACCIDENT");
    // The public comments are passed along so that "other" vehicle groups can be placed under
    // trains or pedestrians from internal notes.
    defineGroupOfVehiclesInvolved(parametresDatex2, accident.getGroupOfVehiclesInvolved(), accident.getGeneralPublicComment());
    // Every listed accident type is examined, and flags only accumulate; none of these branches
    // clears a flag.
    for (AccidentTypeEnum accidentType : accident.getAccidentType()) {
      if (AccidentTypeEnum.accident.equals(accidentType)) {
        // A generic "accident" type carries no detail, so the three aggravating factors are looked
        // up instead as exact French phrases in internal-note comments.
        Comment[] generalPublicComment = accident.getGeneralPublicComment();
        if (generalPublicComment != null) {
          for (Comment tmpCom : generalPublicComment) {
            if (tmpCom.getCommentType().equals(CommentTypeEnum.internalNote)
                && (tmpCom.getComment() != null) && (tmpCom.getComment().getValues() != null)) {
              for (MultilingualStringValue mstr : tmpCom.getComment().getValues()) {
                // Each phrase is matched as a case-sensitive substring anywhere in a value, so a
                // note containing all three phrases raises all three flags.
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
      // These type checks are plain ifs, so an accident listed with several types can raise
      // several flags in one pass.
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
      // Mass-transit accidents and overturned lorries both set the PL flag, not the
      // public-transport flag.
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

  /**
   * Handles AbnormalTraffic records. The description starts as TYPE_BOUCHON and is replaced by a
   * subtype name for queuing, slow and stationary traffic, becoming typeAccordeon for stationary
   * stop-and-go. Each of these five description values is routed to
   * extensionDatex2ToEvenementBouchon, so mapDatex2Prism needs an entry for each of them.
   */
  public void genererSituationRecordTypeAbnormalTraffic(Extension parametresDatex2, AbnormalTraffic abnormalTraffic) {
    parametresDatex2.setValeur("descriptionEvenement", "TYPE_BOUCHON");
    // Heavy, other and unspecified abnormal traffic keep the generic TYPE_BOUCHON description and
    // set no TYPE_BOUCHON subtype.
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
      // Stop-and-go is checked only for stationary traffic, and it replaces the "blocked" subtype
      // just set.
      if (abnormalTraffic.getTrafficFlowCharacteristics() != null) {
        if (TrafficFlowCharacteristicsEnum.stopAndGo.equals(abnormalTraffic.getTrafficFlowCharacteristics())) {
          parametresDatex2.setValeur("TYPE_BOUCHON", "typeAccordeon");
          parametresDatex2.setValeur("descriptionEvenement", "typeAccordeon");
        }
      }
    } else if (AbnormalTrafficTypeEnum.unspecifiedAbnormalTraffic.equals(abnormalTraffic.getAbnormalTrafficType())) {
    }
    // Trend values outside the three handled ones leave TYPE_BOUCHON_TENDANCE unset.
    if (abnormalTraffic.getTrafficTrendType() != null) {
      if (TrafficTrendTypeEnum.trafficEasing.equals(abnormalTraffic.getTrafficTrendType())) {
        parametresDatex2.setValeur("TYPE_BOUCHON_TENDANCE", "TYPE_BOUCHON_TENDANCE_AMELIORATION");
      } else if (TrafficTrendTypeEnum.trafficStable.equals(abnormalTraffic.getTrafficTrendType())) {
        parametresDatex2.setValeur("TYPE_BOUCHON_TENDANCE", "TYPE_BOUCHON_TENDANCE_STABLE");
      } else if (TrafficTrendTypeEnum.trafficBuildingUp.equals(abnormalTraffic.getTrafficTrendType())) {
        parametresDatex2.setValeur("TYPE_BOUCHON_TENDANCE", "TYPE_BOUCHON_TENDANCE_DEGRADATION");
      }
    }
    // Each relative-flow value maps to its own normality code, which
    // extensionDatex2ToEvenementBouchon turns into a label.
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
    // Lane counts are stored as integer text, for example "2" restricted out of "3" normal. They
    // are read back into the voiesConcernees and voiesNormales fields.
    if (abnormalTraffic.getImpact() != null) {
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

  /**
   * Stores "Mobile" or "Fixe" for any Obstruction subtype. genererSituationRecordType calls it
   * after the specific handler, so every obstruction gets this key whichever branch handled it.
   */
  @Override
  public void genererMobilityType(Extension parametresDatex2, Obstruction obstruction) {
    if ((obstruction.getMobilityOfObstruction() != null) && (obstruction.getMobilityOfObstruction().getMobilityType() != null)) {
      if (MobilityEnum.mobile.equals(obstruction.getMobilityOfObstruction().getMobilityType())) {
        parametresDatex2.setValeur("TYPE_OBSTACLE_MOBILITE", "Mobile");
      } else if (MobilityEnum.stationary.equals(obstruction.getMobilityOfObstruction().getMobilityType())) {
        parametresDatex2.setValeur("TYPE_OBSTACLE_MOBILITE", "Fixe");
      }
    }
  }

  /**
   * Handles VehicleObstruction records. It sets the typeObstacleVehicule description, maps the
   * obstruction type to a TYPE_OBSTACLE code and records the obstructing vehicles.
   */
  @Override
  public void genererSituationRecordTypeVehicleObstruction(Extension parametresDatex2, VehicleObstruction vObstruction) {
    // partie general public comment
    Comment[] generalPublicComment = vObstruction.getGeneralPublicComment();
    parametresDatex2.setValeur("descriptionEvenement", "typeObstacleVehicule");
    // Etude de l'attribut vehicleObstructionType
    switch (vObstruction.getVehicleObstructionType().getValue()) {
    // The switch uses the enum's string value. A type not listed leaves TYPE_OBSTACLE unset, and
    // extensionDatex2ToEvenementObstacleVehicule handles that through its null branch.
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
      // The record's public comments are passed on so that "other" vehicles can be marked as
      // trains from internal notes.
      defineVehicles(parametresDatex2, vObstruction.getObstructingVehicle(), generalPublicComment);
    }
  }

  /**
   * Handles GeneralObstruction records by setting TYPE_OBSTACLE and the description for each
   * recognised obstruction type. With several recognised types the last one wins. If none is
   * recognised, no description is written, so the record yields no event and genererEvenements
   * logs it as an unhandled type.
   */
  @Override
  public void genererSituationRecordTypeGeneralObstruction(Extension parametresDatex2, GeneralObstruction generalObstruction) {
    // public comments
    generalObstruction.getGeneralPublicComment();
    // Each case sets the description as well as the code, because the obstruction types here fall
    // into three different obstacle kinds: incident, equipment and other.
    for (ObstructionTypeEnum type : generalObstruction.getObstructionType()) {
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


	/**
	 * Handles AnimalPresenceObstruction records. Only animalsOnTheRoad with a known alive flag
	 * produces keys: alive gives a straying animal and not alive gives a run-over one. An
	 * internal-note comment can name the species.
	 */
	@Override
	public void genererSituationRecordTypeAnimalPresenceObstruction(
			Extension parametresDatex2,
			AnimalPresenceObstruction animalPresenceObstruction) {
		Comment[] generalPublicComment = animalPresenceObstruction.getGeneralPublicComment();

		// Any other presence type, or a null alive flag, writes no description, so the record
		// yields no event.
		switch (animalPresenceObstruction.getAnimalPresenceType().getValue()) {
		case "animalsOnTheRoad":
			if (animalPresenceObstruction.getAlive()!=null){
				parametresDatex2.setValeur("descriptionEvenement", "typeObstacleAutre");
				if (animalPresenceObstruction.getAlive())
					parametresDatex2.setValeur("TYPE_OBSTACLE", "TYPE_OBSTACLE_AUTRE_ANIMALERRANT");
				else
					parametresDatex2.setValeur("TYPE_OBSTACLE", "TYPE_OBSTACLE_AUTRE_ANIMALECRASE");
				// Names are collected from every internal-note value in check order, but only the
				// first one is stored. A note reading "Renard et Sanglier" stores "Sanglier",
				// because Sanglier is checked first.
				boolean found = false;
				ArrayList<String> animaux = new ArrayList<String>();
				if(generalPublicComment!=null)
					for(Comment comment:generalPublicComment)
						if(comment.getCommentType().equals(CommentTypeEnum.internalNote)){
							if(comment.getComment()!=null&&comment.getComment().getValues()!=null){
								for(MultilingualStringValue value:comment.getComment().getValues()){
									// Matches are case-sensitive substrings, so a lower-case
									// "sanglier" is not recognised.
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
					
				// With no recognised name the list gets "Autre". This guarantees that get(0) below
				// finds an element.
				if (!found) animaux.add("Autre");
				// extensionDatex2ToEvenementObstacleAutre uses this value directly as the label of
				// the typeAnimal choice.
				parametresDatex2.setValeur("TYPE_OBSTACLE_AUTRE_ANIMAL",animaux.get(0));	
			}
			
			break;

		default:
			break;
		}
	}

	/**
	 * Handles EnvironmentalObstruction records by mapping the type to an incident or
	 * other-obstacle code with its description. Types not listed write nothing, so the record
	 * yields no event.
	 */
	@Override
	public void genererSituationRecordTypeEnvironmentalObstruction(
			Extension parametresDatex2,
			EnvironmentalObstruction environmentalObstruction) {
		Comment[] generalPublicComment = environmentalObstruction.getGeneralPublicComment();

		// A serious fire is classified only through an internal-note phrase. Without "Incendie" or
		// "Feu de forêt" in such a note, no description is set for this record.
		switch (environmentalObstruction.getEnvironmentalObstructionType().getValue()) {
		case "seriousFire":
			if(generalPublicComment!=null)
				for(Comment comment:generalPublicComment)
					if(comment.getCommentType().equals(CommentTypeEnum.internalNote)){
						if(comment.getComment()!=null&&comment.getComment().getValues()!=null)
							for(MultilingualStringValue value:comment.getComment().getValues()){
								// Within one value, "Incendie" takes precedence over "Feu de
								// forêt". Across several values the last match wins.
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
		// The remaining types map directly to a fixed code, without looking at comments.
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
	 * Handles InfrastructureDamageObstruction records (this overload shares its name with the
	 * environmental handler). The equipment description is set before the switch, so even an
	 * unlisted damage type produces an equipment event, with no TYPE_OBSTACLE code.
	 */
	@Override
	public void genererSituationRecordTypeEnvironmentalObstruction(
			Extension parametresDatex2,
			InfrastructureDamageObstruction infrastructureDamageObstruction) {
		infrastructureDamageObstruction.getGeneralPublicComment();

		parametresDatex2.setValeur("descriptionEvenement", "typeObstacleEquipement");
		
		// For the four listed damage types the code then selects the etatEquipement label.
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
		case "damagedRoadSurface":
			parametresDatex2.setValeur("TYPE_OBSTACLE", "TYPE_OBSTACLE_EQUIPEMENT_CHAUSSEEDEGRADE");	
	
			
		default:
            break;
		}
	}
	
	/**
	 * Leaves the bag unchanged. With no description written, a record of this type yields no
	 * event.
	 */
	@Override
	public void genererSituationRecordTypeMaintenanceWorks(
			Extension parametresDatex2, 
			MaintenanceWorks maintenanceWorks) {
	}

	/**
	 * Leaves the bag unchanged, so weather-related road condition records yield no event.
	 */
	@Override
	public void genererSituationRecordTypeWeatherRelatedRoadConditions(
			Extension parametresDatex2,
			WeatherRelatedRoadConditions weatherRelatedRoadConditions) {
	}	

	/**
	 * Handles NonWeatherRelatedRoadConditions records. Every listed condition type sets the
	 * "product on the road" code, and some also add a product name to a list that is stored once
	 * at the end.
	 */
	public void genererSituationRecordTypeNonWeatherRelatedRoadConditions(
			Extension parametresDatex2,
			NonWeatherRelatedRoadConditions nonWeatherRelatedRoadConditions) {
		Comment[] generalPublicComment = nonWeatherRelatedRoadConditions.getGeneralPublicComment();

		// The description is set before the loop, so even a record with only unlisted condition
		// types produces an "other obstacle" event.
		parametresDatex2.setValeur("descriptionEvenement", "typeObstacleAutre");
		
	
		
		// Accumulates across all condition types in array order: types {mudOnRoad, oilOnRoad} give
		// ["Boue", "Huile"].
		ArrayList<String> produits=new ArrayList<String>();

		NonWeatherRelatedRoadConditionTypeEnum[] non = nonWeatherRelatedRoadConditions.getNonWeatherRelatedRoadConditionType();

		// The loop over condition types has no braces; the switch below is its whole body.
		for(NonWeatherRelatedRoadConditionTypeEnum type:non)
			switch (type.getValue()) {
			// For "other", the product is read from internal-note phrases. In each value, water is
			// checked before other liquids, and the else means at most one entry is added per
			// value.
			case "other":
				parametresDatex2.setValeur("TYPE_OBSTACLE", "TYPE_OBSTACLE_AUTRE_PRODUITSURCHAUSSEE");		
				if(generalPublicComment!=null)
					for(Comment comment:generalPublicComment)
						if(comment.getCommentType().equals(CommentTypeEnum.internalNote)){
							if(comment.getComment()!=null&&comment.getComment().getValues()!=null)
								for(MultilingualStringValue value:comment.getComment().getValues()){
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
		
		// The list is stored even when it is empty.
		parametresDatex2.setValeur("TYPE_OBSTACLE_AUTRE_PRODUIT", produits);	
	
	}
	
	
	/**
	 * Leaves the bag unchanged, so equipment or system fault records yield no event.
	 */
	@Override
	public void genererSituationRecordTypeEquipmentOrSystemFault(
			Extension parametresDatex2, 
			EquipmentOrSystemFault equipmentOrSystemFault) {
	}


	/**
	 * Handles PoorEnvironmentConditions records. Only smokeHazard is mapped, to a smoke incident;
	 * other types write nothing.
	 */
	@Override
	public void genererSituationRecordTypePoorEnvironmentConditions(
			Extension parametresDatex2,
			PoorEnvironmentConditions poorEnvironmentConditions) {
		poorEnvironmentConditions.getGeneralPublicComment();

		PoorEnvironmentTypeEnum[] poor = poorEnvironmentConditions.getPoorEnvironmentType();

		// The switch has no braces and is the loop's only statement.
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
	 * Leaves the bag unchanged, so road, carriageway or lane management records yield no event.
	 */
	@Override
	public void genererSituationRecordTypeRoadOrCarriagewayOrLaneManagement(
			Extension parametresDatex2,
			RoadOrCarriagewayOrLaneManagement roadOrCarriagewayOrLaneManagement) {
	}
	
	@Override
	public void genererSituationRecordTypeReroutingManagement(
			Extension parametresDatex2,
			ReroutingManagement reroutingManagement) {
	}

	@Override
	public void genererSituationRecordTypeSpeedManagement(
			Extension parametresDatex2, 
			SpeedManagement speedManagement) {
	}	

	/**
	 * Picks the type-specific handler by testing the record's class in the order shown; the first
	 * matching branch handles the record and the remaining branches are skipped. After that, any
	 * Obstruction also gets its mobility key, whichever branch handled it.
	 */
	@Override
	public void genererSituationRecordType(
			Extension parametresDatex2,
			SituationRecord situationRecord) {
		// Records of a class not listed here get no description and therefore no event.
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
		
		// This test is separate from the else-if chain, so it runs in addition to the type
		// handler.
		if (situationRecord instanceof Obstruction) 
			genererMobilityType(parametresDatex2, (Obstruction) situationRecord);			
	}



	/**
	 * Stores the ALERT-C table reference (country code, table number, version), the direction and
	 * both point locations. The primary and secondary points are dereferenced directly, so both
	 * must be present.
	 */
	@Override
	public void genererAlertcMethod4Linear(Extension parametresDatex2,
			AlertCMethod4Linear alertcMethod4Linear) throws Exception{
		parametresDatex2.setValeur("alertcCodePays", alertcMethod4Linear.getAlertCLocationCountryCode());
		parametresDatex2.setValeur("alertcTableNumber", alertcMethod4Linear.getAlertCLocationTableNumber());
		parametresDatex2.setValeur("alertcVersion", alertcMethod4Linear.getAlertCLocationTableVersion());
		genererAlertcDirection(parametresDatex2, alertcMethod4Linear.getAlertCDirection());
		genererAlertcMethod4PrimaryPointLocation(parametresDatex2, alertcMethod4Linear.getAlertCMethod4PrimaryPointLocation());
		genererAlertcMethod4SecondaryPointLocation(parametresDatex2, alertcMethod4Linear.getAlertCMethod4SecondaryPointLocation());
	}

	
	/**
	 * Stores the coded direction's string value; the direction object and its code must be
	 * non-null.
	 */
	@Override
	public void genererAlertcDirection(Extension parametresDatex2, AlertCDirection alertcDirection) throws Exception {
		parametresDatex2.setValeur(LOCATION_ALERTC_DIRECTION,alertcDirection.getAlertCDirectionCoded().getValue());
	}

	
	
	
	/**
	 * Membership test against the ALERTC_SUBTYPE_INTERSECTION list inherited from the constants
	 * interface.
	 */
	@Override
	public boolean estPointAlertcIntersection(String alertcSubType) {
		return GLS.estDansLaListe(ALERTC_SUBTYPE_INTERSECTION,alertcSubType);
	}
	
	/**
	 * A subtype in the intersection list maps to intersection; every other value, null included,
	 * maps to nonLinkedPoint.
	 */
	@Override
	public TpegLoc01SimplePointLocationSubtypeEnum getTPEGLoc01SimplePointLocationSubtype(String alertcSubType){
		if(estPointAlertcIntersection(alertcSubType)){
			return TpegLoc01SimplePointLocationSubtypeEnum.intersection;
		}
		return TpegLoc01SimplePointLocationSubtypeEnum.nonLinkedPoint;
	}
	
	
	/**
	 * Returns the coordinates as GeoPoint text, or null when none are given.
	 */
	@Override
	public String getPointCoordinates(Extension parametresDatex2, PointCoordinates pointCoordinates) throws Exception {
		if(pointCoordinates==null){
			return null;
		}
		// Longitude is passed as the first (x) argument and latitude as the second, with altitude
		// 0. When extensionDatex2ToEvenement parses XYPrimaire back, X is therefore longitude and
		// Y latitude.
		GeoPoint geoPoint = new GeoPoint(pointCoordinates.getLongitude(),pointCoordinates.getLatitude(),0.0);
		return geoPoint.toString();
	}
	
	
	
	/**
	 * Stores the French (or untagged) town and road names of the end point under the secondary
	 * keys. Other descriptor types are ignored. With repeated descriptors of one type, the last
	 * one wins.
	 */
	@Override
	public void genererTPEGOtherPointDescriptorsSecondary(
			Extension parametresDatex2,
			TpegOtherPointDescriptor[] tpegOtherPointDescriptor) throws Exception{
		if(tpegOtherPointDescriptor==null){
			return;
		}
		for(TpegOtherPointDescriptor tpegDesc:tpegOtherPointDescriptor){
			if(TpegLoc03OtherPointDescriptorSubtypeEnum.townName.equals(tpegDesc.getTpegOtherPointDescriptorType())){
				parametresDatex2.setValeur("communeSecondaire",recupererMultiLang(tpegDesc.getDescriptor(),new Language("fr")));
			}else if(TpegLoc03OtherPointDescriptorSubtypeEnum.linkName.equals(tpegDesc.getTpegOtherPointDescriptorType())){
				parametresDatex2.setValeur("RouteSecondaire",recupererMultiLang(tpegDesc.getDescriptor(),new Language("fr")));
			}
		}
	}
	



	/**
	 * Same as the secondary variant but for the start point. RoutePrimaire becomes the event's
	 * road axis unless a later location step writes the key again.
	 */
	@Override
	public void genererTPEGOtherPointDescriptorsPrimary(Extension parametresDatex2, TpegOtherPointDescriptor[] tpegOtherPointDescriptor) throws Exception {
		if (tpegOtherPointDescriptor == null) {
			return;
		}
		for (TpegOtherPointDescriptor tpegDesc : tpegOtherPointDescriptor) {
			if (TpegLoc03OtherPointDescriptorSubtypeEnum.townName.equals(tpegDesc.getTpegOtherPointDescriptorType())) {
				parametresDatex2.setValeur("communePrimaire", recupererMultiLang(tpegDesc.getDescriptor(), new Language("fr")));
			} else if (TpegLoc03OtherPointDescriptorSubtypeEnum.linkName.equals(tpegDesc.getTpegOtherPointDescriptorType())) {
				parametresDatex2.setValeur("RoutePrimaire", recupererMultiLang(tpegDesc.getDescriptor(), new Language("fr")));
			}

		}
	}

	/**
	 * Stores the TPEG direction. Only non-junction points are converted; other point kinds are
	 * logged.
	 */
	@Override
	public void genererTPEGSimplePoint(Extension parametresDatex2, TpegSimplePoint tpegLocation) throws Exception {
		parametresDatex2.setValeur(LOCATION_TPEG_DIRECTION, tpegLocation.getTpegDirection());
		// A junction point leaves the primary coordinates and names unset.
		if (tpegLocation.getPoint() instanceof TpegNonJunctionPoint) {
			genererTPEGNonJunctionPrimary(parametresDatex2, (TpegNonJunctionPoint) tpegLocation.getPoint());
		} else {
			LOGGER.warn("localisation non traitée : " + tpegLocation.getPoint());
		}
	}

	/**
	 * Stores the start point's coordinates both as one GeoPoint string and as separate longitude
	 * and latitude, then its town and road names.
	 */
	@Override
	public void genererTPEGNonJunctionPrimary(Extension parametresDatex2, TpegNonJunctionPoint tpegNonJunctionPoint) throws Exception {
		if (tpegNonJunctionPoint.getPointCoordinates() != null) {
			parametresDatex2.setValeur("XYPrimaire", getPointCoordinates(parametresDatex2, tpegNonJunctionPoint.getPointCoordinates()));
			parametresDatex2.setValeur("LONPrimaire", tpegNonJunctionPoint.getPointCoordinates().getLongitude());
			parametresDatex2.setValeur("LATPrimaire", tpegNonJunctionPoint.getPointCoordinates().getLatitude());
		}
		genererTPEGOtherPointDescriptorsPrimary(parametresDatex2, tpegNonJunctionPoint.getName());
	}

	/**
	 * Mirror of the primary variant, filling the secondary keys from the end point.
	 */
	@Override
	public void genererTPEGNonJunctionSecondary(Extension parametresDatex2, TpegNonJunctionPoint tpegNonJunctionPoint) throws Exception {
		if (tpegNonJunctionPoint.getPointCoordinates() != null) {
			parametresDatex2.setValeur("XYSecondaire", getPointCoordinates(parametresDatex2, tpegNonJunctionPoint.getPointCoordinates()));
			parametresDatex2.setValeur("LONSecondaire", tpegNonJunctionPoint.getPointCoordinates().getLongitude());
			parametresDatex2.setValeur("LATSecondaire", tpegNonJunctionPoint.getPointCoordinates().getLatitude());
		}
		genererTPEGOtherPointDescriptorsSecondary(parametresDatex2, tpegNonJunctionPoint.getName());
	}

	/**
	 * The TPEG "from" point fills the primary keys and the "to" point fills the secondary keys.
	 * Either point being a junction is logged, leaving that side unset.
	 */
	@Override
	public void genererTPEGLinearLocation(Extension parametresDatex2, TpegLinearLocation tpegLocation) throws Exception {
		parametresDatex2.setValeur(LOCATION_TPEG_DIRECTION, tpegLocation.getTpegDirection());
		parametresDatex2.setValeur(LOCATION_TPEG_POINT_SUBTYPE, tpegLocation.getTpegLinearLocationType());

		if (tpegLocation.getFrom() instanceof TpegNonJunctionPoint) {
			genererTPEGNonJunctionPrimary(parametresDatex2, (TpegNonJunctionPoint) tpegLocation.getFrom());
		} else {
			LOGGER.warn("localisation non traitée : " + tpegLocation.getFrom());
		}
		if (tpegLocation.getTo() instanceof TpegNonJunctionPoint) {
			genererTPEGNonJunctionSecondary(parametresDatex2, (TpegNonJunctionPoint) tpegLocation.getTo());
		} else {
			LOGGER.warn("localisation non traitée : " + tpegLocation.getTo());
		}
	}

	/**
	 * Converts a point given as a distance along a road element. It stores the offset and
	 * referent, a numeric direction code, the French administrative area and, for
	 * element-by-points, the road number and end referents.
	 */
	@Override
	public void genererPointAlongLinearElement(Extension parametresDatex2, PointAlongLinearElement pointAlongLinearElement) {
		LOGGER.debug("<pointAlongLinearElement>");
		if (pointAlongLinearElement.getDistanceAlongLinearElement() instanceof DistanceFromLinearElementReferent) {
			DistanceFromLinearElementReferent distanceAlongLinearElement = (DistanceFromLinearElementReferent) pointAlongLinearElement.getDistanceAlongLinearElement();
			// The distance is stored as text, for example "350.0". extensionDatex2ToEvenement
			// rounds it to the absolute PR offset.
			parametresDatex2.setValeur("prDistancePrimaire", Float.toString(distanceAlongLinearElement.getDistanceAlong()));
			Referent fromReferent = distanceAlongLinearElement.getFromReferent();
			parametresDatex2.setValeur("prPrimaire", fromReferent.getReferentIdentifier());
		}

		// Direction codes: aligned 1, opposite 2, both 3, anything else 0. In
		// extensionDatex2ToEvenement, 1 and 3 become PR direction 1, 2 becomes 0, and 0 becomes
		// -1.
		if (LinearReferencingDirectionEnum.aligned.equals(pointAlongLinearElement.getDirectionRelativeAtPoint())) {
			parametresDatex2.setValeur("prDirection", String.valueOf(1));
		} else if (LinearReferencingDirectionEnum.opposite.equals(pointAlongLinearElement.getDirectionRelativeAtPoint())) {
			parametresDatex2.setValeur("prDirection", String.valueOf(2));
		} else if (LinearReferencingDirectionEnum.both.equals(pointAlongLinearElement.getDirectionRelativeAtPoint())) {
			parametresDatex2.setValeur("prDirection", String.valueOf(3));
		} else {
			parametresDatex2.setValeur("prDirection", String.valueOf(0));
		}
		parametresDatex2.setValeur("departementPrimaire", recupererMultiLang(pointAlongLinearElement.getAdministrativeAreaOfPoint(), new Language("fr")));
		// This runs after the referent step, so an element-by-points replaces the prPrimaire just
		// stored with the element's start-point referent id.
		if (pointAlongLinearElement.getLinearElement() instanceof LinearElementByPoints) {
			genererLinearElementByPoints(parametresDatex2, (LinearElementByPoints) pointAlongLinearElement.getLinearElement());
		}
		LOGGER.debug("</pointAlongLinearElement>");

	}

	/**
	 * The same road number is written as both the primary and the secondary road.
	 */
	@Override
	public void genererLinearElement(Extension parametresDatex2, LinearElement linearElement) {
		LOGGER.debug("<linearElement>");
		parametresDatex2.setValeur("RoutePrimaire", linearElement.getRoadNumber());
		parametresDatex2.setValeur("RouteSecondaire", linearElement.getRoadNumber());
		LOGGER.debug("</linearElement>");
	}

	/**
	 * Besides the road number on both sides, it stores the element's start and end referent ids as
	 * the primary and secondary PR references, replacing any stored earlier. Both end points must
	 * be present.
	 */
	@Override
	public void genererLinearElementByPoints(Extension parametresDatex2, LinearElementByPoints linearElement) {
		LOGGER.debug("<linearElement>");
		parametresDatex2.setValeur("RoutePrimaire", linearElement.getRoadNumber());
		parametresDatex2.setValeur("RouteSecondaire", linearElement.getRoadNumber());
		parametresDatex2.setValeur("prPrimaire", linearElement.getStartPointOfLinearElement().getReferentIdentifier());
		parametresDatex2.setValeur("prSecondaire", linearElement.getEndPointOfLinearElement().getReferentIdentifier());
		LOGGER.debug("</linearElement>");
	}

	/**
	 * Converts a stretch within a road element. Offsets from the element start are stored as raw
	 * floats with no referent; offsets from referents are stored as text with their referent ids.
	 * Then come the direction code and, for element-by-points, the element's road number and end
	 * referents.
	 */
	@Override
	public void genererLinearWithinLinearElement(Extension parametresDatex2, LinearWithinLinearElement linearWithinLinearElement) throws Exception {
		LOGGER.debug("<linearWithinLinearElement>");

		// The kind of the "from" point decides the branch, and the "to" point is assumed to be of
		// the same kind.
		if (linearWithinLinearElement.getFromPoint() instanceof DistanceFromLinearElementStart) {
			DistanceFromLinearElementStart fromPoint = (DistanceFromLinearElementStart) linearWithinLinearElement.getFromPoint();
			parametresDatex2.setValeur("prDistancePrimaire", fromPoint.getDistanceAlong());

			DistanceFromLinearElementStart toPoint = (DistanceFromLinearElementStart) linearWithinLinearElement.getToPoint();
			parametresDatex2.setValeur("prDistanceSecondaire", toPoint.getDistanceAlong());
		} else if (linearWithinLinearElement.getFromPoint() instanceof DistanceFromLinearElementReferent) {
			DistanceFromLinearElementReferent distanceAlongLinearElement = (DistanceFromLinearElementReferent) linearWithinLinearElement.getFromPoint();
			parametresDatex2.setValeur("prDistancePrimaire", Float.toString(distanceAlongLinearElement.getDistanceAlong()));
			Referent fromReferent = distanceAlongLinearElement.getFromReferent();
			parametresDatex2.setValeur("prPrimaire", fromReferent.getReferentIdentifier());

			if (linearWithinLinearElement.getToPoint() != null) {
				distanceAlongLinearElement = (DistanceFromLinearElementReferent) linearWithinLinearElement.getToPoint();
				parametresDatex2.setValeur("prDistanceSecondaire", Float.toString(distanceAlongLinearElement.getDistanceAlong()));
				fromReferent = distanceAlongLinearElement.getFromReferent();
				parametresDatex2.setValeur("prSecondaire", fromReferent.getReferentIdentifier());

			}

		}
		// Uses the same 0 to 3 direction codes as genererPointAlongLinearElement.
		if (LinearReferencingDirectionEnum.aligned.equals(linearWithinLinearElement.getDirectionRelativeOnLinearSection())) {
			parametresDatex2.setValeur("prDirection", String.valueOf(1));
		} else if (LinearReferencingDirectionEnum.opposite.equals(linearWithinLinearElement.getDirectionRelativeOnLinearSection())) {
			parametresDatex2.setValeur("prDirection", String.valueOf(2));
		} else if (LinearReferencingDirectionEnum.both.equals(linearWithinLinearElement.getDirectionRelativeOnLinearSection())) {
			parametresDatex2.setValeur("prDirection", String.valueOf(3));
		} else {
			parametresDatex2.setValeur("prDirection", String.valueOf(0));
		}
		// Runs last, so element-by-points referents replace the prPrimaire and prSecondaire values
		// stored from the distance points above.
		if (linearWithinLinearElement.getLinearElement() instanceof LinearElementByPoints) {
			genererLinearElementByPoints(parametresDatex2, (LinearElementByPoints) linearWithinLinearElement.getLinearElement());
		}
		LOGGER.debug("</linearWithinLinearElement>");
	}

	/**
	 * Variant used for locations inside an unordered group. The "from" and "to" points are tested
	 * independently, and only the referent form is read. The linear element contributes only its
	 * road number, so the PR references come from the points alone.
	 */
	@Override
	public void genererLinearWithinLinearElementList(Extension parametresDatex2, LinearWithinLinearElement linearWithinLinearElement) throws Exception {

		LOGGER.debug("<linearWithinLinearElement>");
		if (linearWithinLinearElement.getFromPoint() instanceof DistanceFromLinearElementReferent) {
			DistanceFromLinearElementReferent distanceAlongLinearElement = (DistanceFromLinearElementReferent) linearWithinLinearElement.getFromPoint();
			parametresDatex2.setValeur("prDistancePrimaire", Float.toString(distanceAlongLinearElement.getDistanceAlong()));
			Referent fromReferent = distanceAlongLinearElement.getFromReferent();
			parametresDatex2.setValeur("prPrimaire", fromReferent.getReferentIdentifier());
		}
		// A missing or start-based "to" point leaves the secondary keys unset, which later gives
		// PR end -1.
		if (linearWithinLinearElement.getToPoint() instanceof DistanceFromLinearElementReferent) {
			DistanceFromLinearElementReferent distanceAlongLinearElement = (DistanceFromLinearElementReferent) linearWithinLinearElement.getToPoint();
			parametresDatex2.setValeur("prDistanceSecondaire", Float.toString(distanceAlongLinearElement.getDistanceAlong()));
			Referent fromReferent = distanceAlongLinearElement.getFromReferent();
			parametresDatex2.setValeur("prSecondaire", fromReferent.getReferentIdentifier());
		}
		if (LinearReferencingDirectionEnum.aligned.equals(linearWithinLinearElement.getDirectionRelativeOnLinearSection())) {
			parametresDatex2.setValeur("prDirection", String.valueOf(1));
		} else if (LinearReferencingDirectionEnum.opposite.equals(linearWithinLinearElement.getDirectionRelativeOnLinearSection())) {
			parametresDatex2.setValeur("prDirection", String.valueOf(2));
		} else if (LinearReferencingDirectionEnum.both.equals(linearWithinLinearElement.getDirectionRelativeOnLinearSection())) {
			parametresDatex2.setValeur("prDirection", String.valueOf(3));
		} else {
			parametresDatex2.setValeur("prDirection", String.valueOf(0));
		}
		// getLinearElement is dereferenced directly, so the stretch must name its element.
		genererLinearElement(parametresDatex2, linearWithinLinearElement.getLinearElement());
		LOGGER.debug("</linearWithinLinearElement>");
	}

	/**
	 * Records which carriageway and lanes are affected, reading only the first
	 * affected-carriageway entry. Lanes are joined with commas: lanes [lane1, lane2] give
	 * "lane1,lane2".
	 */
	@Override
	public void genererSupplementaryPositionDescription(Extension parametresDatex2, SupplementaryPositionalDescription suppPositionDesc) {
		if (suppPositionDesc != null) {
			LOGGER.debug("<supplementaryPositionalDescription>");
			AffectedCarriagewayAndLanes[] affectedCarriagewayAndLanes = suppPositionDesc.getAffectedCarriagewayAndLanes();
			StringBuffer sb = new StringBuffer();
			boolean first = true;
			if (affectedCarriagewayAndLanes != null) {
				// Entries after index 0 are ignored.
				AffectedCarriagewayAndLanes affectedCarriagewayAndLane = affectedCarriagewayAndLanes[0];
				if (affectedCarriagewayAndLane.getLane() != null) {
					for (LaneEnum lane : affectedCarriagewayAndLane.getLane()) {
						if (first) {
							first = false;
						} else {
							sb.append(",");
						}
						sb.append(lane.getValue());
					}
					// The presence flag is set only when lanes are listed; the carriageway below
					// is stored either way.
					parametresDatex2.setValeur("supplementaryPositionalDescription", "1");
					parametresDatex2.setValeur("supplementaryPositionalDescriptionLanes", sb.toString());
				}
				parametresDatex2.setValeur("supplementaryPositionalDescriptionCarriage", affectedCarriagewayAndLane.getCarriageway());
			}
			LOGGER.debug("</supplementaryPositionalDescription>");
		}
	}

	/**
	 * Builds a TPEG point descriptor of the given subtype, whose text is a single value tagged
	 * "fr". Both extension slots are set to empty extension objects.
	 */
	@Override
	public TpegOtherPointDescriptor genererTPEGOtherPointDescriptor(TpegLoc03OtherPointDescriptorSubtypeEnum otherPointDescriptorSubtype, String tpegDescriptor) throws Exception {
		MultilingualStringValue multiVal = new MultilingualStringValue(tpegDescriptor);
		multiVal.setLang(new Language("fr"));
		MultilingualString descriptor = new MultilingualString(new MultilingualStringValue[] { multiVal });

		TpegOtherPointDescriptor otherPointDescriptor = new TpegOtherPointDescriptor();
		otherPointDescriptor.setTpegOtherPointDescriptorType(otherPointDescriptorSubtype);
		otherPointDescriptor.setDescriptor(descriptor);
		otherPointDescriptor.setTpegDescriptorExtension(new _ExtensionType());
		otherPointDescriptor.setTpegPointDescriptorExtension(new _ExtensionType());
		return otherPointDescriptor;
	}

	/**
	 * Stores the French name, the specific location code and the offset distance of the ALERT-C
	 * start point. The offset is dereferenced, so it must be present.
	 */
	@Override
	public void genererAlertcMethod4PrimaryPointLocation(Extension parametresDatex2, AlertCMethod4PrimaryPointLocation alertCMethod4PrimaryPointLocation) throws Exception {
		AlertCLocation alertCLocation = alertCMethod4PrimaryPointLocation.getAlertCLocation();
		MultilingualString alertCLocationAlertCLocationName = alertCLocation.getAlertCLocationName();
		parametresDatex2.setValeur("alertcNomLocalisantDebut", recupererMultiLang(alertCLocationAlertCLocationName, new Language("fr")));
		parametresDatex2.setValeur("alertcLocalisantDebut", alertCLocation.getSpecificLocation().toString());
		parametresDatex2.setValeur("alertcDistanceLocalisantDebut", alertCMethod4PrimaryPointLocation.getOffsetDistance().getOffsetDistance().toString());
	}

	/**
	 * Mirror of the primary variant, filling the secondary keys from the end point.
	 */
	@Override
	public void genererAlertcMethod4SecondaryPointLocation(Extension parametresDatex2, AlertCMethod4SecondaryPointLocation alertCMethod4SecondaryPointLocation) throws Exception {
		AlertCLocation alertCLocation = alertCMethod4SecondaryPointLocation.getAlertCLocation();
		MultilingualString alertCLocationAlertCLocationName = alertCLocation.getAlertCLocationName();
		parametresDatex2.setValeur("alertcNomLocalisantSecondaire", recupererMultiLang(alertCLocationAlertCLocationName, new Language("fr")));
		parametresDatex2.setValeur("alertcLocalisantSecondaire", alertCLocation.getSpecificLocation().toString());
		parametresDatex2.setValeur("alertcDistanceLocalisantSecondaire", alertCMethod4SecondaryPointLocation.getOffsetDistance().getOffsetDistance().toString());
	}

	/**
	 * Same table reference and direction as the linear form, but with a single primary point.
	 */
	@Override
	public void genererAlertcMethod4Point(Extension parametresDatex2, AlertCMethod4Point alertCMethod4Point) throws Exception {
		parametresDatex2.setValeur("alertcCodePays", alertCMethod4Point.getAlertCLocationCountryCode());
		parametresDatex2.setValeur("alertcTableNumber", alertCMethod4Point.getAlertCLocationTableNumber());
		parametresDatex2.setValeur("alertcVersion", alertCMethod4Point.getAlertCLocationTableVersion());
		genererAlertcDirection(parametresDatex2, alertCMethod4Point.getAlertCDirection());
		genererAlertcMethod4PrimaryPointLocation(parametresDatex2, alertCMethod4Point.getAlertCMethod4PrimaryPointLocation());
	}

	/**
	 * Handles the parts shared by points and linears: the supplementary lane description and an
	 * area destination. Other destination types are logged and ignored.
	 */
	@Override
	public void genererLocationCommune(Extension parametresDatex2, NetworkLocation location) throws Exception {
		LOGGER.debug("<groupOfLocations-commun>");
		if (location.getSupplementaryPositionalDescription() != null) {
			genererSupplementaryPositionDescription(parametresDatex2, location.getSupplementaryPositionalDescription());
		}
		if (location.getDestination() != null) {
			if (location.getDestination() instanceof AreaDestination) {
				genererAreaLocation(parametresDatex2, (AreaDestination) location.getDestination());
			} else {
				LOGGER.warn("localisation non gérée : " + location.getDestination());
			}
		}
		LOGGER.debug("</groupOfLocations-commun>");
	}

	/**
	 * Converts a Point location. The order of steps decides the road axis:
	 * genererPointAlongLinearElement may write RoutePrimaire from the road number, and a later
	 * TPEG link name writes that key again. So for points the TPEG name wins.
	 */
	@Override
	public void genererLocation(Extension parametresDatex2, Point point) throws Exception {
		LOGGER.debug("<groupOfLocations>");
		parametresDatex2.setValeur("typeLocalisation", "Point");
		// A point without a display location stores null here. A TPEG non-junction point with
		// coordinates later writes the key again.
		parametresDatex2.setValeur("XYPrimaire", getPointCoordinates(parametresDatex2, point.getLocationForDisplay()));
		if (point.getPointAlongLinearElement() != null) {
			genererPointAlongLinearElement(parametresDatex2, point.getPointAlongLinearElement());
		}

		if (point.getAlertCPoint() != null) {
			if (point.getAlertCPoint() instanceof AlertCMethod4Point) {
				genererAlertcMethod4Point(parametresDatex2, (AlertCMethod4Point) point.getAlertCPoint());
			} else {
				LOGGER.warn("Localisaiton non gérée : " + point.getAlertCPoint());
			}
		}
		if (point.getTpegPointLocation() != null) {
			if (point.getTpegPointLocation() instanceof TpegSimplePoint) {
				genererTPEGSimplePoint(parametresDatex2, (TpegSimplePoint) point.getTpegPointLocation());
			} else {
				LOGGER.warn("Localisaiton non gérée : " + point.getTpegPointLocation());
			}
		}
		// Runs after the point-specific steps, on the same bag.
		genererLocationCommune(parametresDatex2, point);
		LOGGER.debug("</groupOfLocations>");
	}





	// XML => extension
	@Override
	public void genererLocation(Extension parametresDatex2, Linear linear)
			throws Exception {
		// Converts a Linear location. The order is ALERT-C, then TPEG, then the
		// linear-within-element step, then the shared part. The road number from the linear
		// element therefore writes RoutePrimaire after any TPEG link name, the opposite of the
		// point case.
		LOGGER.debug("<groupOfLocations>");
		parametresDatex2.setValeur("typeLocalisation", "Linéaire");
		if (linear.getAlertCLinear() != null) {
			if (linear.getAlertCLinear() instanceof AlertCMethod4Linear) {
				genererAlertcMethod4Linear(parametresDatex2,
						(AlertCMethod4Linear) linear.getAlertCLinear());
			} else {
				LOGGER.warn("Localisation non traitée : "
						+ linear.getAlertCLinear());
			}
		}
		if (linear.getTpegLinearLocation() != null) {
			if (linear.getTpegLinearLocation() instanceof TpegLinearLocation) {
				genererTPEGLinearLocation(parametresDatex2,
						linear.getTpegLinearLocation());
			} else {
				LOGGER.warn("Localisation non traitée : "
						+ linear.getTpegLinearLocation());
			}
		}
		// This step also rewrites prPrimaire, prSecondaire and prDirection, so it decides the PR
		// range stored for the event.
		if (linear.getLinearWithinLinearElement() != null) {
			genererLinearWithinLinearElement(parametresDatex2,
					linear.getLinearWithinLinearElement());
		}
		genererLocationCommune(parametresDatex2, linear);
		LOGGER.debug("</groupOfLocations>");
	}

	/**
	 * Converts an unordered location group using only its first location, and only when that
	 * location is a Linear. The shared supplementary and destination part is not applied in this
	 * path.
	 */
	@Override
	public void genererLocationList(Extension parametresDatex2,
			NonOrderedLocationGroupByList listLinear) throws Exception {
		LOGGER.debug("<groupOfLocations>");
		parametresDatex2.setValeur("typeLocalisation",
				"NonOrderedLocationGroupByList");
		Location[] locationContainedInGroup = listLinear
				.getLocationContainedInGroup();
		if (locationContainedInGroup != null) {
			// Entries after index 0 are ignored.
			if (locationContainedInGroup[0] instanceof Linear) {
				Linear linear = (Linear) locationContainedInGroup[0];
				genererLinearWithinLinearElementList(parametresDatex2,
						linear.getLinearWithinLinearElement());
				// The display coordinates are the only source of XYPrimaire in this path.
				parametresDatex2.setValeur("XYPrimaire",
						getPointCoordinates(parametresDatex2,
								linear.getLocationForDisplay()));
			

			} else {
				// A first location that is not a Linear is only logged and leaves the location
				// keys unset.
				LOGGER.warn("<groupOfLocations> de type Areau => Non géré");
			}
		} else {
			LOGGER.debug("<groupOfLocations> null pour"
					+ parametresDatex2.getString("idSituationRecord"));
		}
		LOGGER.debug("</groupOfLocations>");
	}

	/**
	 * Stores the French (or untagged) town name of an area destination; with several town
	 * descriptors the last one wins.
	 */
	@Override
	public void genererAreaLocation(Extension parametresDatex2,
			AreaDestination destination) {
		Area areaLocation = destination.getArea();
		// The area location is cast to TpegNamedOnlyArea, so any other TPEG area form makes the
		// cast throw.
		TpegNamedOnlyArea area = (TpegNamedOnlyArea) areaLocation
				.getTpegAreaLocation();
		for (TpegAreaDescriptor tpegDesc : area.getName()) {
			if (TpegLoc03AreaDescriptorSubtypeEnum.townName.equals(tpegDesc
					.getTpegAreaDescriptorType())) {
				parametresDatex2.setValeur("destination",
						recupererMultiLang(tpegDesc.getDescriptor(),
								new Language("fr")));
			}
		}
	}

	/**
	 * Returns an empty object; no key of the bag is read.
	 */
	@Override
	public VmsPictogramDisplayCharacteristics genererVmsPictogramDisplayCharacteristics(
			Extension parametresDatex2) {
		return new VmsPictogramDisplayCharacteristics();
	}

	/**
	 * Returns a single pictogram area at index 1 when PMV_PICTOGRAMME is true, and null otherwise,
	 * so the pictogram element can be left out.
	 */
	@Override
	public _VmsRecordPictogramDisplayAreaIndexVmsPictogramDisplayCharacteristics[] genererVmsRecordPictogramDisplayAreaIndexVmsPictogramDisplayCharacteristics(
			Extension parametresDatex2) {
		if (parametresDatex2.getBoolean("PMV_PICTOGRAMME", false)) {
			_VmsRecordPictogramDisplayAreaIndexVmsPictogramDisplayCharacteristics vmsPictogramDisplayCharacteristics = new _VmsRecordPictogramDisplayAreaIndexVmsPictogramDisplayCharacteristics();
			vmsPictogramDisplayCharacteristics.setPictogramDisplayAreaIndex(1);
			vmsPictogramDisplayCharacteristics
					.setVmsPictogramDisplayCharacteristics(genererVmsPictogramDisplayCharacteristics(parametresDatex2));
			return new _VmsRecordPictogramDisplayAreaIndexVmsPictogramDisplayCharacteristics[] { vmsPictogramDisplayCharacteristics };
		}
		return null;
	}

	/**
	 * Builds text-display characteristics. The lantern flag defaults to false, but both count keys
	 * must hold non-negative integer text for NonNegativeInteger to accept them.
	 */
	@Override
	public VmsTextDisplayCharacteristics genererVmsTextDisplayCharacteristics(
			Extension parametresDatex2) {
		VmsTextDisplayCharacteristics vmsTextDisplayCharacteristics = new VmsTextDisplayCharacteristics();
		vmsTextDisplayCharacteristics
				.setTextLanternsPresent(parametresDatex2.getBoolean(
						"PMV_FEU_FLASH", false));
		vmsTextDisplayCharacteristics.setMaxNumberOfCharacters(new NonNegativeInteger(
				parametresDatex2.getString("PMV_NOMBRE_CARACTERE_PAR_LIGNE")));
		vmsTextDisplayCharacteristics.setMaxNumberOfRows(new NonNegativeInteger(
				parametresDatex2.getString("PMV_NOMBRE_LIGNE")));
		return vmsTextDisplayCharacteristics;
	}

	/**
	 * Builds a reference to a predefined location whose id comes from LOCALISATION_CODE, with
	 * target class "PredefinedLocation" and the version fixed at "1".
	 */
	@Override
	public LocationByReference genererLocationByReference(
			Extension parametresDatex2) {
		_PredefinedLocationVersionedReference predefinedLocationVersionedReference = new _PredefinedLocationVersionedReference();
		predefinedLocationVersionedReference.setId(parametresDatex2
				.getString("LOCALISATION_CODE"));
		predefinedLocationVersionedReference.setTargetClass("PredefinedLocation");
		predefinedLocationVersionedReference.setVersion("1");

		LocationByReference locationByReference = new LocationByReference();
		locationByReference.setPredefinedLocationReference(predefinedLocationVersionedReference);
		return locationByReference;
	}

	/**
	 * Stores the string values of confidentiality and information status; both must be present in
	 * the header.
	 */
	@Override
	public void genererHeaderInformation(Extension parametresDatex2,
			HeaderInformation headerInformation) throws Exception {
		LOGGER.debug("<headerInformation>");
		parametresDatex2.setValeur(CONFIDENTIALITY, headerInformation.getConfidentiality().getValue());
		parametresDatex2.setValeur(INFORMATION_STATUS, headerInformation.getInformationStatus().getValue());
		LOGGER.debug("</headerInformation>");
	}

	/**
	 * Creates a fresh bag for one situation and fills it with the header, version, id and, when
	 * present, the overall severity. genererEvenements calls it once per record so that keys from
	 * one record never leak into another.
	 */
	@Override
	public Extension genererSituation(Situation situation) throws Exception {
		LOGGER.debug("<situation>");
		Extension parametresDatex2 = new Extension();
		genererHeaderInformation(parametresDatex2,
				situation.getHeaderInformation());
		// Attributs de situation
		parametresDatex2.setValeur("situationRecordVersion",
				situation.getVersion());
		// The situation version stored just above is written again under the same key by
		// genererSituationRecord, so the record version is what reaches the event.
		parametresDatex2.setValeur("idSituation", situation.getId());
		if (situation.getOverallSeverity() != null) {
			parametresDatex2.setValeur(OVERALL_SECURITY, situation
					.getOverallSeverity().getValue());
		}
		LOGGER.debug("</situation>");
		return parametresDatex2;
	}

	/**
	 * Builds an Evenement from a filled bag. It returns null when no handler set a description or
	 * when the description has no entry in mapDatex2Prism. It throws when the mapped label is not
	 * among the nature's descriptions. Otherwise it fills common fields and location, then calls
	 * the per-type filler matching the description.
	 */
	@Override
	public Evenement extensionDatex2ToEvenement(Extension parametresDatex2)
			throws Exception {
		Evenement evenement = new Evenement();

		// No handler wrote a description, so this record type is not converted; genererEvenements
		// logs it as unhandled.
		if (parametresDatex2.getString("descriptionEvenement") == null) {
			return null;
		}

		// Recherche de la correspondance datex et prism
		CorrespondanceDatex2 correspondanceDatex2 = mapDatex2Prism
				.get(parametresDatex2.getString("descriptionEvenement"));
		// A description with no mapping is logged and skipped the same way.
		if (correspondanceDatex2 == null) {
			LOGGER.error("correspondanceDatex2 impossible à trouver pour "
					+ parametresDatex2.getString("descriptionEvenement"));
			return null;
		}

		// The mapping's label is what gets searched for in the nature's description list below.
		String typeIncident = correspondanceDatex2.getDescription();

		// The nature code is written back to the bag and then used as the key into the natures
		// map.
		parametresDatex2.setValeur("natureEvenement",
				correspondanceDatex2.getNature());

		// On va chercher la definition de la nature de l'evenement
		Map<String, Nature> natures = BusinessServiceFactory
				.getBusinessService().getNatures();
		// The nature taken from the map goes through DeepCopy.copy before its default values are
		// extracted; the fields filled below are built from that result.
		Nature n = DeepCopy.copy(natures
				.get(parametresDatex2.getString("natureEvenement")));

		// On met les valeurs par defaut
		evenement.setValeurNature(n.extraireValeurs());

		// On récupere la valeurs par defaut pour certaines informations
		ValeurChampCollectionChoixUnique d = evenement.getValeurNature()
				.getDescription();
		ValeurChampLocalisation l = evenement.getValeurNature()
				.getLocalisation();
		// The nature's possible descriptions; the position of the mapped label in this list
		// becomes the selected index.
		List<DescriptionNature> listeDesc = (List) BusinessServiceFactory
				.getBusinessService().getDescriptionsNatureMap().get(n.getCode());
		// Index -1 means the label is missing from the list; that path logs and throws at the end
		// of the method.
		int iDesc = MetierCommun.getIndiceObjetListe(listeDesc, typeIncident);
		if (iDesc > -1) {
			IDescription desc = (IDescription) listeDesc.get(iDesc);

			// La description
			d.setIndexSelectionnee(iDesc);
			// The selected index and the label are both set, so the choice field stays consistent.
			d.setValeur(desc.getLibelle());

			// Evenement
			evenement
					.setAnnule(parametresDatex2.getBoolean(
							"lifeCycleManagementCancel", false));
			// Absent flags default to false, so a record without lifecycle information counts as
			// active.
			evenement.setTermine(parametresDatex2.getBoolean(
					"lifeCycleManagementEnd", false));
			// Missing record times default to the current time.
			evenement.setDateCreation(parametresDatex2.getLong("creationTime",
					Calendar.getInstance().getTimeInMillis()));
			evenement.setDateMaj(parametresDatex2.getLong("versionTime",
					Calendar.getInstance().getTimeInMillis()));

			// An ended record gets its last update time as its end date.
			if (evenement.isTermine()) {
				evenement.setDateFin(evenement.getDateMaj());
			}

			// On mémorise le commentaire si présent
			if (!GLS.estVide(parametresDatex2.getString("commentaireMultiLangFr"))) {
				// Only the French (or untagged) public comment is used; the English text and the
				// non-public comments are not read here.
				ValeurChampTexte v = (ValeurChampTexte) MetierCommun
						.getValeurChamp(evenement.getValeurNature()
								.getValeurs(), "commentaire");
				// Only the French (or untagged) text is stored, cut to its first 4999 characters.
				// A 6000-character comment keeps only characters 0 to 4998.
				if (parametresDatex2.getString("commentaireMultiLangFr")
						.length() <= 4999) {
					v.setValeur(parametresDatex2
							.getString("commentaireMultiLangFr"));
				} else {
					v.setValeur(parametresDatex2
							.getString("commentaireMultiLangFr").substring(0,
									4999));
				}
			}
			// Links the event back to the Datex situation id and the record id, which later
			// updates can be matched on.
			evenement.setIdSituation(parametresDatex2.getString("idSituation"));
			evenement.setIdReference(parametresDatex2
					.getString("idSituationRecord"));
			// A missing version gives -1.
			evenement.setNumVersion((int) parametresDatex2.getLong(
					"situationRecordVersion", -1));

			// Localisation

			l.setAxe(parametresDatex2.getString("RoutePrimaire"));
			// The commune comes from the end point's town name (communeSecondaire), not from the
			// start point.
			l.setCommune(parametresDatex2.getString("communeSecondaire"));

			// Parses the GeoPoint text written by getPointCoordinates back into a point: X is
			// longitude and Y latitude.
			GeoPoint point = new GeoPoint(
					parametresDatex2.getString("XYPrimaire"));

			Position p = new Position();
			p.setX((float) point.getX());
			p.setY((float) point.getY());
			l.setPositionDebut(p);

			// Maps the stored direction code: 1 (aligned) or 3 (both) give 1, 2 (opposite) gives
			// 0, and 0 or a missing key gives -1.
			int sens = parametresDatex2.getInt("prDirection", -1);
			if (sens == 1 || sens == 3) {
				l.setSensPr(1);
			} else if (sens == 2) {
				l.setSensPr(0);
			} else {
				l.setSensPr(-1);
			}
			// Le département précède "PR", le numéro de PR le suit (dernier caractère ignoré)
			String prDeb = parametresDatex2.getString("prPrimaire");
			String prFin = parametresDatex2.getString("prSecondaire");
			String prDebSeul = "-1";
			if (!GLS.estVide(prDeb)) {
				// The prefix before "PR" is taken as the department. For "38PR12D" the department
				// is "38"; an empty prefix leaves the department unset. A reference without "PR"
				// makes indexOf return -1, and substring then throws.
				String deptDeb = prDeb.substring(0, prDeb.indexOf("PR"));
				if (deptDeb.length() > 0) {
					l.setDeptDebut(deptDeb);
				}
				// The PR number runs from just after "PR" to the last character, which is
				// excluded. "38PR12D" gives "12".
				prDebSeul = prDeb.substring(prDeb.indexOf("PR") + 2,
						prDeb.length() - 1);
				l.setPrDebut(GLS.getInt(prDebSeul));
			}
			// The end PR is parsed the same way. Its distance is rounded to the nearest integer,
			// for example 349.6 gives 350, and a missing distance gives -1.
			if (!GLS.estVide(prFin)) {
				String deptFin = prFin.substring(0, prFin.indexOf("PR"));
				if (deptFin.length() > 0) {
					l.setDeptFin(deptFin);
				}
				String pr = prFin
						.substring(prFin.indexOf("PR") + 2, prFin.length() - 1);
				l.setPrFin(GLS.getInt(pr));
				l.setAbsPrFin((int) Math.round(parametresDatex2.getDouble(
						"prDistanceSecondaire", -1.00)));
			} else {
				// Without an end reference, both end PR and end offset are -1.
				l.setPrFin(-1);
				l.setAbsPrFin(-1);
			}
			Double distance = parametresDatex2.getDouble("prDistancePrimaire",
					-1.0);
			// A missing or negative start distance gives offset 0; otherwise it is rounded, so
			// 120.4 gives 120.
			if (distance < 0) {
				l.setAbsPrDebut(0);
			} else {
				l.setAbsPrDebut((int) Math.round(distance));
			}

			if (!GLS.estVide(parametresDatex2
					.getString("supplementaryPositionalDescription"))) {

			}

			// on gère les infos complémentaires
			String valeur = (String) parametresDatex2
					.getValeur("DESCRIPTION_ITINERAIRE_DEVIATION");
			// The following optional keys each fill one nature field only when the value is
			// non-empty, and the nature must define that field.
			if (!GLS.estVide(valeur)) {
				ValeurChampTexte v = (ValeurChampTexte) MetierCommun
						.instanceOf().getValeurChamp(
								evenement.getValeurNature().getValeurs(),
								"deviation");
				v.setValeur(valeur);
			}

			valeur = (String) parametresDatex2
					.getValeur("LIMITATION_VITESSE_VALEUR");
			if (!GLS.estVide(valeur)) {
				ValeurChampEntier v = (ValeurChampEntier) MetierCommun
						.instanceOf().getValeurChamp(
								evenement.getValeurNature().getValeurs(),
								"limitationVitesse");
				// A negative GLS.getInt result is taken to mean the text is not an integer. The
				// value is then read as a double and truncated toward zero, so "72.9" gives 72.
				int limitation = GLS.getInt(valeur);
				if (limitation < 0) { // 0.2 devient 0
					limitation = (int) GLS.getDouble(valeur);
				}
				v.setValeur(limitation);
				v.setChecked(true);
			}

			valeur = (String) parametresDatex2.getValeur("CAUSE_PL");
			if (!GLS.estVide(valeur)) {
				ValeurChampCollectionChoixUnique v = (ValeurChampCollectionChoixUnique) MetierCommun
						.instanceOf().getValeurChamp(
								evenement.getValeurNature().getValeurs(),
								"typeIncidentPL");
				ChampCollectionChoixUnique c = (ChampCollectionChoixUnique) MetierCommun
						.instanceOf().getChamp(n.getChamps(), "typeIncidentPL");
				// Known cause codes get a readable label. An unknown code leaves the field's
				// current text, and the index lookup below uses that text.
				if ("nc".equals(valeur)) {
					v.setValeur("Problème inconnu");

				} else if ("problemeGabarit".equals(valeur)) {
					v.setValeur("Problème gabarit");

				} else if ("perteChargement".equals(valeur)) {
					v.setValeur("Perte de chargement");

				} else if ("other".equals(valeur)) {
					v.setValeur("Problème autre");
				}
				// The index is looked up by label in the nature's own list, so the selection holds
				// even when the list order differs from the code order.
				iDesc = MetierCommun.getIndiceObjetListe(c.getValeurs(),
						v.getValeur());
				if (iDesc > -1) {
					v.setIndexSelectionnee(iDesc);
				}
			}

			valeur = (String) parametresDatex2.getValeur("VEHCIULES_CONCERNES");
			if (!GLS.estVide(valeur)) {
				// An unrecognised code keeps this initial value as the field text, which is the
				// all-vehicles code string itself, not its label.
				String valeurBDD = "VEHCIULES_CONCERNES_TOUSVEHICULES";
				if ("VEHCIULES_CONCERNES_TOUSVEHICULES".equals(valeur)) {
					valeurBDD = "Tous véhicules";

				} else if ("VEHCIULES_CONCERNES_VEHICULES_INFEGA19T"
						.equals(valeur)) {
					valeurBDD = "Véhicules <= 19T";

				} else if ("VEHCIULES_CONCERNES_VEHICULES_SUP19T".equals(valeur)) {
					valeurBDD = "Véhicules > 19T";

				} else if ("VEHCIULES_CONCERNES_VEHICULES_INFEGA7P5T"
						.equals(valeur)) {
					valeurBDD = "Véhicules <= 7,5T";

				} else if ("VEHCIULES_CONCERNES_VEHICULES_SUP7P5T"
						.equals(valeur)) {
					valeurBDD = "Véhicules > 7,5T";

				} else if ("VEHCIULES_CONCERNES_AUTRE".equals(valeur)) {
					// For "other" vehicles the free description read from the record extension
					// becomes the text, while the selected index points at the list's "Autre"
					// entry.
					valeurBDD = parametresDatex2.getString("DESCRIPTION_VEHICULE");
				}

				ValeurChampCollectionChoixUnique v = (ValeurChampCollectionChoixUnique) MetierCommun
						.instanceOf().getValeurChamp(
								evenement.getValeurNature().getValeurs(),
								"vehiculesConcernes");
				ChampCollectionChoixUnique c = (ChampCollectionChoixUnique) MetierCommun
						.instanceOf().getChamp(n.getChamps(),
								"vehiculesConcernes");
				v.setValeur(valeurBDD);
				// The free text is not in the choice list, so the index is taken from the "Autre"
				// entry instead of from the text.
				if ("VEHCIULES_CONCERNES_AUTRE".equals(valeur)) {
					iDesc = MetierCommun.getIndiceObjetListe(c.getValeurs(),
							"Autre");
					if (iDesc > -1) {
						v.setIndexSelectionnee(iDesc);
					}
				} else {
					iDesc = MetierCommun.getIndiceObjetListe(c.getValeurs(),
							valeurBDD);
					if (iDesc > -1) {
						v.setIndexSelectionnee(iDesc);
					}
				}
			}

			valeur = (String) parametresDatex2.getValeur("REDUCTION_NBREVOIES");
			if (!GLS.estVide(valeur)) {
				ValeurChampEntier v = (ValeurChampEntier) MetierCommun
						.instanceOf().getValeurChamp(
								evenement.getValeurNature().getValeurs(),
								"reductionNombreVoies");
				// A value that cannot be parsed or set is dropped silently, and the field stays
				// unchecked.
				try {
					v.setValeur(GLS.getInt(valeur));
					v.setChecked(true);
				} catch (Exception e) {
				}
			}

			// Spécifiquement pour accident et bouchon
			if (parametresDatex2.getString("descriptionEvenement").equals(
					"TYPE_ACCIDENT")) {
				// informations complémentaires
				extensionDatex2ToEvenementAccident(evenement, parametresDatex2,
						n);
			} else if (parametresDatex2.getString("descriptionEvenement")
					.equals("TYPE_BOUCHON")
					|| parametresDatex2.getString("descriptionEvenement")
							.equals("typeRalentissement")
					|| parametresDatex2.getString("descriptionEvenement")
							.equals("typeCirculationBloquee")
					|| parametresDatex2.getString("descriptionEvenement")
							.equals("typeAccordeon")
					|| parametresDatex2.getString("descriptionEvenement")
							.equals("typeBouchon")) {
				// All five traffic-queue descriptions written by
				// genererSituationRecordTypeAbnormalTraffic are routed to the queue filler.
				extensionDatex2ToEvenementBouchon(evenement, parametresDatex2,
						n);
			}

			// Spécifiquement pour obstacle
			if (parametresDatex2.getString("descriptionEvenement").equals(
					"typeObstacleVehicule")
					|| parametresDatex2.getString("descriptionEvenement")
							.equals("typeObstacleAutre")
					|| parametresDatex2.getString("descriptionEvenement")
							.equals("typeObstacleIncident")
					|| parametresDatex2.getString("descriptionEvenement")
							.equals("typeObstacleEquipement")) {
				// valeurs communes aux obstacles
				extensionDatex2ToEvenementObstacle(evenement, parametresDatex2);
			}

			// The shared obstacle step above has an empty body. This chain then picks the filler
			// for the obstacle kind named by the description.
			if (parametresDatex2.getString("descriptionEvenement").equals(
					"typeObstacleVehicule")) {
				// informations complémentaires
				extensionDatex2ToEvenementObstacleVehicule(evenement,
						parametresDatex2, n);
			} else if (parametresDatex2.getString("descriptionEvenement")
					.equals("typeObstacleAutre")) {
				extensionDatex2ToEvenementObstacleAutre(evenement,
						parametresDatex2, n);
			} else if (parametresDatex2.getString("descriptionEvenement")
					.equals("typeObstacleIncident")) {
				extensionDatex2ToEvenementObstacleIncident(evenement,
						parametresDatex2, n);
			} else if (parametresDatex2.getString("descriptionEvenement")
					.equals("typeObstacleEquipement")) {
				extensionDatex2ToEvenementObstacleEquipement(evenement,
						parametresDatex2, n);
			}

		} else {
			// A mapped label missing from the nature's description list is treated as an error.
			// genererEvenements catches the exception and logs it, and no event is produced for
			// the record.
			LOGGER.error("erreur description nature impossible à trouver "
					+ d.getValeur());
			throw new RuntimeException();
		}

		return evenement;
	}



	/**
	 * Fills accident-specific fields: vehicle counts, heavy-vehicle category, aggravating factors,
	 * particulars, consequences, accident nature and the free vehicle description. Most field
	 * lookups are wrapped so that a nature lacking a field simply skips it.
	 */
	protected void extensionDatex2ToEvenementAccident(Evenement evenement, Extension parametresDatex2, Nature n) throws Exception {
		//VehiculeEnCause
		ValeurChampVehiculeEnCause vec = null;

		try {
			// The vehicle-count field may be named "typeVehicule" or "typeVehicule2", depending on
			// the nature. When both are missing, the counts are skipped.
			vec = (ValeurChampVehiculeEnCause) MetierCommun.getValeurChamp(evenement.getValeurNature().getValeurs(), "typeVehicule");
		} catch (Exception e) {
			// dans certains types d'evenements il n'y a pas de valeur de champ "typeVehicule"

			try {
				vec = (ValeurChampVehiculeEnCause) MetierCommun.getValeurChamp(evenement.getValeurNature().getValeurs(), "typeVehicule2");
			} catch (Exception e2) {
				// dans certains types d'evenements il n'y a pas de valeur de champ "typeVehicule2"
				vec = null;
			}
		}

		// Each count key fills one sub-count only when it is non-empty. Bus goes to vtc and
		// pedestrians to pietonCycle.
		if (vec != null) {
			// vl
			String valeur = (String) parametresDatex2.getValeur("ACCIDENT_NB_VEHICULES");

			if (!GLS.estVide(valeur)) {
				vec.setVl(GLS.getInt(valeur));
			}

			// vtc
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_NB_BUS");

			if (!GLS.estVide(valeur)) {
				vec.setVtc(GLS.getInt(valeur));
			}

			// velo
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_NB_VELOS");

			if (!GLS.estVide(valeur)) {
				vec.setVelo(GLS.getInt(valeur));
			}

			// moto
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_NB_MOTOS");

			if (!GLS.estVide(valeur)) {
				vec.setMoto(GLS.getInt(valeur));
			}

			// autres
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_NB_AUTRES");

			if (!GLS.estVide(valeur)) {
				vec.setAutres(GLS.getInt(valeur));
			}

			// piéton
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_NB_PIETONS");

			if (!GLS.estVide(valeur)) {
				vec.setPietonCycle(GLS.getInt(valeur));
			}

			// pl
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_NB_PL");

			if (!GLS.estVide(valeur)) {
				vec.setPl(GLS.getInt(valeur));
			}

			// 2 roues
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_NB_DEUXROUES");

			if (!GLS.estVide(valeur)) {
				vec.setDeuxRoues(GLS.getInt(valeur));
			}

			// caravanes
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_NB_CARAVANES");

			if (!GLS.estVide(valeur)) {
				vec.setCaravane(GLS.getInt(valeur));
			}

			// trains
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_NB_TRAINS");

			if (!GLS.estVide(valeur)) {
				vec.setTrain(GLS.getInt(valeur));
			}

			// tramways
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_NB_TRAMWAYS");

			if (!GLS.estVide(valeur)) {
				vec.setTramway(GLS.getInt(valeur));
			}

			// engins agricoles
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_NB_ENGINSAGRICOLES");
			if (!GLS.estVide(valeur)) {
				vec.setEnginAgricole(GLS.getInt(valeur));
			}
			// autres
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_AUTRES_COM");
			if (!GLS.estVide(valeur)) {
				ValeurChampTexte v = ((ValeurChampTexte) MetierCommun.getValeurChamp(evenement.getValeurNature().getValeurs(), "description-autres-typeVehicule"));
				v.setValeur(valeur);
			}

			// PL
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_PL_NONDETERMINE");
			// A flag for an undetermined heavy-vehicle category selects "Non déterminée" in
			// categoriePL, when that label exists in the nature's list.
			if (!GLS.estVide(valeur)) {
				try {
					ValeurChampCollectionChoixUnique v = ((ValeurChampCollectionChoixUnique) MetierCommun.getValeurChamp(evenement.getValeurNature().getValeurs(), "categoriePL"));
					ChampCollectionChoixUnique c = (ChampCollectionChoixUnique) MetierCommun.instanceOf().getChamp(n.getChamps(), "categoriePL");
					//TODO il faudrait utiliser un objet enumération QUi met a jour la valeur en text UI et en valeur interne référence
					v.setValeur("Non déterminée");
					int iDesc = MetierCommun.getIndiceObjetListe(c.getValeurs(), v.getValeur());

					if (iDesc > -1) {
						v.setIndexSelectionnee(iDesc);
					}
				} catch (Exception e) {
				}
			}
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_NB_PL");
			if (!GLS.estVide(valeur)) {
				try {
					// A positive heavy-vehicle count sets pl again and selects "Non articulé",
					// replacing an earlier "Non déterminée". For example, "2" gives pl 2 with that
					// category, while "0" leaves the category as it was.
					int valeurInt = Integer.valueOf(valeur);
					if (valeurInt > 0) {
						vec.setPl(valeurInt);
						ValeurChampCollectionChoixUnique v = ((ValeurChampCollectionChoixUnique) MetierCommun.getValeurChamp(evenement.getValeurNature().getValeurs(), "categoriePL"));
						ChampCollectionChoixUnique c = (ChampCollectionChoixUnique) MetierCommun.instanceOf().getChamp(n.getChamps(), "categoriePL");
						v.setValeur("Non articulé");
						int iDesc = MetierCommun.getIndiceObjetListe(c.getValeurs(), v.getValeur());

						if (iDesc > -1) {
							v.setIndexSelectionnee(iDesc);
						}
					}
				} catch (Exception e) {
				}
			}
		}

		// FacteursAggravants
		Vector<String> listeValeurs_FACTEURSAGGRAVANTS = new Vector<String>();

		// Hazardous material adds two labels, "TMD" and "Matières dangereuses".
		if (!GLS.estVide(parametresDatex2.getString("ACCIDENT_FACTAUERAGGRAVANT_TMD"))) {
			listeValeurs_FACTEURSAGGRAVANTS.add("TMD");
			listeValeurs_FACTEURSAGGRAVANTS.add("Matières dangereuses");
		}

		if (!GLS.estVide(parametresDatex2.getString("ACCIDENT_PERSONNES_IMPLIQUEES_ENFANTS"))) {
			listeValeurs_FACTEURSAGGRAVANTS.add("Transport d'enfants");
		}

		if (!GLS.estVide(parametresDatex2.getString("ACCIDENT_PERSONNES_IMPLIQUEES_VIP"))) {
			listeValeurs_FACTEURSAGGRAVANTS.add("VIP");
		}

		if (!GLS.estVide(parametresDatex2.getString("ACCIDENT_PERSONNES_IMPLIQUEES_GESTIONNAIRE_ROUTIER"))) {
			listeValeurs_FACTEURSAGGRAVANTS.add("Gestionnaire routier impliqué");
		}

		if (!GLS.estVide(parametresDatex2.getString("ACCIDENT_PERSONNES_IMPLIQUEES_SERVICE_URGENCE"))) {
			listeValeurs_FACTEURSAGGRAVANTS.add("Secours impliqués");
		}

		if (!GLS.estVide(parametresDatex2.getString("ACCIDENT_PERSONNES_IMPLIQUEES_FORCE_ORDRE"))) {
			listeValeurs_FACTEURSAGGRAVANTS.add("Forces de l'ordre ou secours impliqués");
		}

		if (!GLS.estVide(parametresDatex2.getString("ACCIDENT_FACTAUERAGGRAVANT_TC"))) {
			listeValeurs_FACTEURSAGGRAVANTS.add("Transport public");
		}
		if (!GLS.estVide(parametresDatex2.getString("ACCIDENT_FACTAUERAGGRAVANT_CARAMBOLAGE"))) {
			listeValeurs_FACTEURSAGGRAVANTS.add("Carambolage");
		}

		if (listeValeurs_FACTEURSAGGRAVANTS.size() > 0) {
			try {
				// The same list is offered to "facteursAggravants" and to "facteurAggravant", and
				// each missing field is ignored, so whichever name the nature uses gets the
				// values.
				ValeurChampMultiCheckBox v = (ValeurChampMultiCheckBox) MetierCommun.getValeurChamp(evenement.getValeurNature().getValeurs(), "facteursAggravants");
				v.setValeursSelectionnee(listeValeurs_FACTEURSAGGRAVANTS);
			} catch (Exception e) {
			}

			try {
				// A nature defining both names gets the list in both fields.
				ValeurChampMultiCheckBox v = (ValeurChampMultiCheckBox) MetierCommun.getValeurChamp(evenement.getValeurNature().getValeurs(), "facteurAggravant");
				v.setValeursSelectionnee(listeValeurs_FACTEURSAGGRAVANTS);
			} catch (Exception e) {
			}

		}

		// Particularités
		Vector<String> listeValeurs_PARTICULARITES = new Vector<String>();

		if (!GLS.estVide(parametresDatex2.getString("ACCIDENT_PERSONNES_IMPLIQUEES_ENFANTS"))) {
			listeValeurs_PARTICULARITES.add("Enfant");
		}

		if (!GLS.estVide(parametresDatex2.getString("ACCIDENT_PERSONNES_IMPLIQUEES_VIP"))) {
			listeValeurs_PARTICULARITES.add("VIP");
		}

		if (!GLS.estVide(parametresDatex2.getString("ACCIDENT_PERSONNES_IMPLIQUEES_SERVICE_URGENCE"))) {
			listeValeurs_PARTICULARITES.add("Service d'urgence");
		}

		if (!GLS.estVide(parametresDatex2.getString("ACCIDENT_PERSONNES_IMPLIQUEES_FORCE_ORDRE"))) {
			listeValeurs_PARTICULARITES.add("FO");
		}

		if (!GLS.estVide(parametresDatex2.getString("ACCIDENT_PERSONNES_IMPLIQUEES_GESTIONNAIRE_ROUTIER"))) {
			listeValeurs_PARTICULARITES.add("Gestionnaire routier");
		}

		if (listeValeurs_PARTICULARITES.size() > 0) {
			try {
				ValeurChampMultiCheckBox v = (ValeurChampMultiCheckBox) MetierCommun.getValeurChamp(evenement.getValeurNature().getValeurs(), "particularites");
				v.setValeursSelectionnee(listeValeurs_PARTICULARITES);
			} catch (Exception e) {
			}
		}

		// Consequences
		Vector<String> listeValeurs_CONSEQUENCES = new Vector<String>();
		String valeur;
		boolean valeurConsequenses = false;
		boolean accidetnMortel = false;
		boolean accidetnCorporel = false;

		// blesses
		valeur = (String) parametresDatex2.getValeur("ACCIDENT_PERSONNES_BLESSEES");

		// Any injured count marks the accident as involving injuries and is written to
		// "blessesGraves" and to "blesses", whichever exists.
		if (!GLS.estVide(valeur)) {
			valeurConsequenses = true;
			accidetnCorporel = true;

			try {
				ValeurChampEntier v = ((ValeurChampEntier) MetierCommun.getValeurChamp(evenement.getValeurNature().getValeurs(), "blessesGraves"));
				v.setValeur(GLS.getInt(valeur));
				v.setChecked(true);
			} catch (Exception e) {
			}

			try {
				ValeurChampEntier v = ((ValeurChampEntier) MetierCommun.getValeurChamp(evenement.getValeurNature().getValeurs(), "blesses"));
				v.setValeur(GLS.getInt(valeur));
				v.setChecked(true);
			} catch (Exception e) {
			}

		}

		// tues
		valeur = (String) parametresDatex2.getValeur("ACCIDENT_PERSONNES_TUEES");
		if (!GLS.estVide(valeur)) {
			valeurConsequenses = true;
			accidetnMortel = true;

			// Unlike the injured fields, this lookup is outside any try block, so a nature without
			// a "tues" field makes the whole conversion throw.
			ValeurChampEntier v = ((ValeurChampEntier) MetierCommun.getValeurChamp(evenement.getValeurNature().getValeurs(), "tues"));
			v.setValeur(GLS.getInt(valeur));
			v.setChecked(true);
		}

		// Nature d'accident
		try {
			ValeurChampCollectionChoixUnique v = ((ValeurChampCollectionChoixUnique) MetierCommun.getValeurChamp(evenement.getValeurNature().getValeurs(), "natureAccident"));
			ChampCollectionChoixUnique c = (ChampCollectionChoixUnique) MetierCommun.instanceOf().getChamp(n.getChamps(), "natureAccident");

			// The nature is chosen by precedence: any death gives "mortel" even when injuries are
			// also recorded; injuries alone give "corporel"; otherwise "matériel".
			if (accidetnMortel) {
				setValeur(v, c, "mortel");
			} else if (accidetnCorporel) {
				setValeur(v, c, "corporel");
			} else {
				setValeur(v, c, "matériel");
			}

			int iDesc = MetierCommun.getIndiceObjetListe(c.getValeurs(), v.getValeur());
			if (iDesc > -1) {
				v.setIndexSelectionnee(iDesc);
			}
		} catch (Exception e) {
		}

		// Material damage comes only from an ACCIDENT_MATERIELLES boolean that defaults to false.
		boolean valeurMaterielles = parametresDatex2.getBoolean("ACCIDENT_MATERIELLES", false);

		if (valeurConsequenses || valeurMaterielles) {
			if (valeurConsequenses) {
				listeValeurs_CONSEQUENCES.add("Corporelles");
			}

			if (valeurMaterielles) {
				listeValeurs_CONSEQUENCES.add("Matérielles");
			}

			try {
				ValeurChampMultiCheckBox v = (ValeurChampMultiCheckBox) MetierCommun.getValeurChamp(evenement.getValeurNature().getValeurs(), "consequences");
				v.setValeursSelectionnee(listeValeurs_CONSEQUENCES);
			} catch (Exception e) {
			}
		}

		// Written after the "other" comment stored earlier, so when both are present this text
		// replaces it in the same field.
		valeur = (String) parametresDatex2.getValeur("DESCRIPTION_VEHICULE");

		if (!GLS.estVide(valeur)) {
			try {
				ValeurChampTexte v = (ValeurChampTexte) MetierCommun.getValeurChamp(evenement.getValeurNature().getValeurs(), "description-autres-typeVehicule");
				v.setValeur(valeur);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Fills the queue-specific fields: trend and normality labels with their list indexes, and the
	 * restricted and normal lane counts.
	 */
	protected void extensionDatex2ToEvenementBouchon(Evenement evenement, Extension parametresDatex2, Nature n) throws Exception {
		String valeur = (String) parametresDatex2.getValeur("TYPE_BOUCHON_TENDANCE");

		if (!GLS.estVide(valeur)) {
			ValeurChampCollectionChoixUnique v = ((ValeurChampCollectionChoixUnique) MetierCommun.getValeurChamp(evenement.getValeurNature().getValeurs(), "tendance"));
			ChampCollectionChoixUnique c = (ChampCollectionChoixUnique) MetierCommun.instanceOf().getChamp(n.getChamps(), "tendance");

			// An unknown code leaves the field's current text, and the index lookup below then
			// uses that text.
			switch (valeur) {
				case "TYPE_BOUCHON_TENDANCE_AMELIORATION":
					v.setValeur("Amélioration");
					break;
				case "TYPE_BOUCHON_TENDANCE_DEGRADATION":
					v.setValeur("Dégradation");
					break;
				case "TYPE_BOUCHON_TENDANCE_STABLE":
					v.setValeur("Stable");
					break;
			}

			// The index is matched by label, so the selection does not depend on the order of the
			// nature's list.
			int iDesc = MetierCommun.getIndiceObjetListe(c.getValeurs(), v.getValeur());

			if (iDesc > -1) {
				v.setIndexSelectionnee(iDesc);
			}
		}

		valeur = (String) parametresDatex2.getValeur("TYPE_BOUCHON_NORMALITE");

		if (!GLS.estVide(valeur)) {
			ValeurChampCollectionChoixUnique v = ((ValeurChampCollectionChoixUnique) MetierCommun.getValeurChamp(evenement.getValeurNature().getValeurs(), "normalite"));
			ChampCollectionChoixUnique c = (ChampCollectionChoixUnique) MetierCommun.instanceOf().getChamp(n.getChamps(), "normalite");

			switch (valeur) {
				case "TYPE_BOUCHON_NORMALITE_BIENMOINSCHARGE":
					v.setValeur("Bien moins chargé");
					break;
				case "TYPE_BOUCHON_NORMALITE_BIENPLUSCHARGE":
					v.setValeur("Bien plus chargé");
					break;
				case "TYPE_BOUCHON_NORMALITE_MOINSCHARGE":
					v.setValeur("Moins chargé");
					break;
				case "TYPE_BOUCHON_NORMALITE_PLUSCHARGE":
					v.setValeur("Plus chargé");
					break;
				case "TYPE_BOUCHON_NORMALITE_COMMEHABITUDE":
					v.setValeur("Comme d'habitude");
					break;
			}

			int iDesc = MetierCommun.getIndiceObjetListe(c.getValeurs(), v.getValeur());

			if (iDesc > -1) {
				v.setIndexSelectionnee(iDesc);
			}
		}

		valeur = (String) parametresDatex2.getValeur("TYPE_BOUCHON_VOIESCONCERNEES");

		// Lane counts use the same integer-then-double parsing as the speed limit, and they mark
		// the field as checked.
		if (!GLS.estVide(valeur)) {
			ValeurChampEntier ve = (ValeurChampEntier) MetierCommun.getValeurChamp(evenement.getValeurNature().getValeurs(), "voiesConcernees");
			int limitation = GLS.getInt(valeur);
			if (limitation < 0) {
				limitation = (int) GLS.getDouble(valeur);
			}
			ve.setValeur(limitation);
			ve.setChecked(true);
		}

		valeur = (String) parametresDatex2.getValeur("TYPE_BOUCHON_VOIESNORMALES");

		if (!GLS.estVide(valeur)) {
			ValeurChampEntier ve = (ValeurChampEntier) MetierCommun.getValeurChamp(evenement.getValeurNature().getValeurs(), "voiesNormales");
			int limitation = GLS.getInt(valeur);
			if (limitation < 0) {
				limitation = (int) GLS.getDouble(valeur);
			}
			ve.setValeur(limitation);
			ve.setChecked(true);

		}
	}



	/**
	 * Sets the vehicle-state label from TYPE_OBSTACLE and fills vehicle counts like the accident
	 * filler, without its heavy-vehicle category logic.
	 */
	protected void extensionDatex2ToEvenementObstacleVehicule(Evenement evenement, Extension parametresDatex2,
			Nature n) throws Exception {
		String valeur = (String) parametresDatex2.getValeur("TYPE_OBSTACLE");
		ValeurChampCollectionChoixUnique v = (ValeurChampCollectionChoixUnique) MetierCommun
				.getValeurChamp(evenement.getValeurNature().getValeurs(), "etatVehicule");
		ChampCollectionChoixUnique c = (ChampCollectionChoixUnique) MetierCommun.instanceOf()
				.getChamp(n.getChamps(), "etatVehicule");

		// An absent TYPE_OBSTACLE (a vehicle obstruction type not listed) or an unknown code
		// leaves the current etatVehicule text unchanged.
		switch (valeur == null ? "" : valeur) {
		case "TYPE_OBSTACLE_VEHICULE_ABANDONNE":
			v.setValeur("Abandonné");
			break;
		case "TYPE_OBSTACLE_VEHICULE_DIFFICULTE":
			v.setValeur("En difficulté");
			break;
		case "TYPE_OBSTACLE_VEHICULE_ARRETE":
			v.setValeur("Arrêté");
			break;
		case "TYPE_OBSTACLE_VEHICULE_PANNE":
			v.setValeur("En panne");
			break;
		case "TYPE_OBSTACLE_VEHICULE_CONTRESENS":
			v.setValeur("A contre-sens");
			break;
		case "TYPE_OBSTACLE_VEHICULE_LENT":
			v.setValeur("Lent");
			break;
		case "TYPE_OBSTACLE_VEHICULE_FEU":
			v.setValeur("En feu");
			break;
		case "TYPE_OBSTACLE_VEHICULE_CONVOI_EXCEPTIONNEL":
			v.setValeur("Convoi exceptionnel");
			break;
		default:
			break;
		}
		int iDesc = MetierCommun.getIndiceObjetListe(c.getValeurs(), v.getValeur());
		if (iDesc > -1) {
			// Nécessaire si l'ordre des choix est différent dans DATEX et dans la liste
			// PrisM
			v.setIndexSelectionnee(iDesc);
		}
		// The vehicle-count field is looked up under "typeVehicule" and then "typeVehicule2"; when
		// neither exists the counts are skipped.
		ValeurChampVehiculeEnCause vec = null;
		try {
			vec = (ValeurChampVehiculeEnCause) MetierCommun.getValeurChamp(evenement.getValeurNature().getValeurs(),
					"typeVehicule");
		} catch (Exception e) {
			try {
				vec = (ValeurChampVehiculeEnCause) MetierCommun.getValeurChamp(evenement.getValeurNature().getValeurs(),
						"typeVehicule2");
			} catch (Exception ee) {
				vec = null;
			}
		}
		if (vec != null) {
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_NB_VEHICULES");
			if (!GLS.estVide(valeur)) {
				vec.setVl(GLS.getInt(valeur));
			}
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_NB_BUS");
			if (!GLS.estVide(valeur)) {
				vec.setVtc(GLS.getInt(valeur));
			}
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_NB_VELOS");
			if (!GLS.estVide(valeur)) {
				vec.setVelo(GLS.getInt(valeur));
			}
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_NB_MOTOS");
			if (!GLS.estVide(valeur)) {
				vec.setMoto(GLS.getInt(valeur));
			}
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_NB_AUTRES");
			if (!GLS.estVide(valeur)) {
				vec.setAutres(GLS.getInt(valeur));
			}
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_NB_PIETONS");
			if (!GLS.estVide(valeur)) {
				vec.setPietonCycle(GLS.getInt(valeur));
			}
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_NB_PL");
			if (!GLS.estVide(valeur)) {
				vec.setPl(GLS.getInt(valeur));
			}
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_NB_DEUXROUES");
			if (!GLS.estVide(valeur)) {
				vec.setDeuxRoues(GLS.getInt(valeur));
			}
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_NB_CARAVANES");
			if (!GLS.estVide(valeur)) {
				vec.setCaravane(GLS.getInt(valeur));
			}
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_NB_TRAINS");
			if (!GLS.estVide(valeur)) {
				vec.setTrain(GLS.getInt(valeur));
			}
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_NB_TRAMWAYS");
			if (!GLS.estVide(valeur)) {
				vec.setTramway(GLS.getInt(valeur));
			}
			valeur = (String) parametresDatex2.getValeur("ACCIDENT_NB_ENGINSAGRICOLES");
			if (!GLS.estVide(valeur)) {
				vec.setEnginAgricole(GLS.getInt(valeur));
			}
		}
	}

	/**
	 * Sets the "other obstacle" state label from TYPE_OBSTACLE and, when an animal name was
	 * stored, selects it in the typeAnimal field.
	 */
	protected void extensionDatex2ToEvenementObstacleAutre(Evenement evenement, Extension parametresDatex2, Nature n)
			throws Exception {
		String valeur = (String) parametresDatex2.getValeur("TYPE_OBSTACLE");
		ValeurChampCollectionChoixUnique v = (ValeurChampCollectionChoixUnique) MetierCommun
				.getValeurChamp(evenement.getValeurNature().getValeurs(), "etatAutreObstacle");
		ChampCollectionChoixUnique c = (ChampCollectionChoixUnique) MetierCommun.instanceOf()
				.getChamp(n.getChamps(), "etatAutreObstacle");

		switch (valeur == null ? "" : valeur) {
		case "TYPE_OBSTACLE_AUTRE_ANIMALERRANT":
			v.setValeur("Animal errant");
			break;
		case "TYPE_OBSTACLE_AUTRE_ANIMALECRASE":
			v.setValeur("Animal écrasé");
			break;
		case "TYPE_OBSTACLE_AUTRE_ARBRE":
			v.setValeur("Arbre sur chaussée");
			break;
		case "TYPE_OBSTACLE_AUTRE_OBSTACLE":
			v.setValeur("Obstacle");
			break;
		case "TYPE_OBSTACLE_AUTRE_CHARGEMENTPERDU":
			v.setValeur("Chargement perdu");
			break;
		case "TYPE_OBSTACLE_AUTRE_CYCLISTE":
			v.setValeur("Cycliste sur chaussée");
			break;
		case "TYPE_OBSTACLE_AUTRE_PIETON":
			v.setValeur("Piéton sur chaussée");
			break;
		case "TYPE_OBSTACLE_AUTRE_PRODUITSURCHAUSSEE":
			v.setValeur("Produit sur chaussée");
			break;

		default:
			break;
		}
		int iDesc = MetierCommun.getIndiceObjetListe(c.getValeurs(), v.getValeur());
		if (iDesc > -1) {
			// Nécessaire si l'ordre des choix est différent dans DATEX et dans la liste
			// PrisM
			v.setIndexSelectionnee(iDesc);
		}
		// The stored name, for example "Sanglier" or the fallback "Autre", is used directly as the
		// choice label.
		valeur = (String) parametresDatex2.getValeur("TYPE_OBSTACLE_AUTRE_ANIMAL");
		if (valeur != null) {
			v = (ValeurChampCollectionChoixUnique) MetierCommun.getValeurChamp(evenement.getValeurNature().getValeurs(),
					"typeAnimal");
			c = (ChampCollectionChoixUnique) MetierCommun.instanceOf().getChamp(n.getChamps(), "typeAnimal");
			v.setValeur(valeur);
			iDesc = MetierCommun.getIndiceObjetListe(c.getValeurs(), v.getValeur());
			if (iDesc > -1) {
				// Nécessaire si l'ordre des choix est différent dans DATEX et dans la liste
				// PrisM
				v.setIndexSelectionnee(iDesc);
			}
		}

	}

	/**
	 * Sets the equipment-state label from TYPE_OBSTACLE. An absent or unknown code leaves the
	 * field's current text, whose index is then looked up.
	 */
	protected void extensionDatex2ToEvenementObstacleEquipement(Evenement evenement, Extension parametresDatex2,
			Nature n) throws Exception {
		String valeur = (String) parametresDatex2.getValeur("TYPE_OBSTACLE");
		ValeurChampCollectionChoixUnique v = (ValeurChampCollectionChoixUnique) MetierCommun
				.getValeurChamp(evenement.getValeurNature().getValeurs(), "etatEquipement");
		ChampCollectionChoixUnique c = (ChampCollectionChoixUnique) MetierCommun.instanceOf()
				.getChamp(n.getChamps(), "etatEquipement");

		switch (valeur == null ? "" : valeur) {
		case "TYPE_OBSTACLE_EQUIPEMENT_EQUIPEMENTFAISANTOBSTACLE":
			v.setValeur("Equipement faisant obstacle");
			break;
		case "TYPE_OBSTACLE_EQUIPEMENT_ECLATEMENTCANALISATION":
			v.setValeur("Eclatement de canalisation");
			break;
		case "TYPE_OBSTACLE_EQUIPEMENT_CANALISATIONGAZ":
			v.setValeur("Canalisation de gaz");
			break;
		case "TYPE_OBSTACLE_EQUIPEMENT_CABLEHTSURCHAUSSEE":
			v.setValeur("Câble HT sur chaussée");
			break;
		case "TYPE_OBSTACLE_EQUIPEMENT_CHAUSSEEDEGRADE":
			v.setValeur("Chaussée dégradée");
			break;
		default:
			break;
		}
		int iDesc = MetierCommun.getIndiceObjetListe(c.getValeurs(), v.getValeur());
		if (iDesc > -1) {
			// Nécessaire si l'ordre des choix est différent dans DATEX et dans la liste
			// PrisM
			v.setIndexSelectionnee(iDesc);
		}

	}

	/**
	 * Sets the incident-state label from TYPE_OBSTACLE.
	 */
	protected void extensionDatex2ToEvenementObstacleIncident(Evenement evenement, Extension parametresDatex2,
			Nature n) throws Exception {
		String valeur = (String) parametresDatex2.getValeur("TYPE_OBSTACLE");
		ValeurChampCollectionChoixUnique v = (ValeurChampCollectionChoixUnique) MetierCommun
				.getValeurChamp(evenement.getValeurNature().getValeurs(), "etatIncident");
		ChampCollectionChoixUnique c = (ChampCollectionChoixUnique) MetierCommun.instanceOf()
				.getChamp(n.getChamps(), "etatIncident");
		// Unlike the other obstacle fillers, this one has no null guard. Every handler in this
		// class that writes the typeObstacleIncident description also writes TYPE_OBSTACLE.
		switch (valeur) {
		case "TYPE_OBSTACLE_INCIDENT_INCENDIE":
			v.setValeur("Incendie");
			break;
		case "TYPE_OBSTACLE_INCIDENT_FEUFORET":
			v.setValeur("Feu de forêt");
			break;
		case "TYPE_OBSTACLE_INCIDENT_INONDATION":
			v.setValeur("Inondation");
			break;
		case "TYPE_OBSTACLE_INCIDENT_EBOULEMENENT":
			v.setValeur("Eboulement");
			break;
		case "TYPE_OBSTACLE_INCIDENT_EFFONDREMENT":
			v.setValeur("Effondrement");
			break;
		case "TYPE_OBSTACLE_INCIDENT_GLISSEMENTTERRAIN":
			v.setValeur("Glissement de terrain");
			break;
		case "TYPE_OBSTACLE_INCIDENT_COULEEBOUE":
			v.setValeur("Coulée de boue");
			break;
		case "TYPE_OBSTACLE_INCIDENT_FUMEE":
			v.setValeur("Fumée");
			break;
		case "TYPE_OBSTACLE_INCIDENT_EXPLOSION":
			v.setValeur("Explosion");
			break;
		case "TYPE_OBSTACLE_INCIDENT_INCIDENT":
			v.setValeur("Incident");
			break;
		case "TYPE_OBSTACLE_INCIDENT_INCENDIEINDUSTRIEL":
			v.setValeur("Incendie industriel");
			break;
		default:
			break;
		}
		int iDesc = MetierCommun.getIndiceObjetListe(c.getValeurs(), v.getValeur());
		if (iDesc > -1) {
			// Nécessaire si l'ordre des choix est différent dans DATEX et dans la liste
			// PrisM
			v.setIndexSelectionnee(iDesc);
		}

	}

	/**
	 * Called before each per-kind obstacle filler. Its body is empty, so it changes nothing.
	 */
	protected void extensionDatex2ToEvenementObstacle(Evenement evenement, Extension parametresDatex2)
			throws Exception {
	}

	/**
	 * Converts every record of every situation in a SituationPublication payload into an Evenement
	 * tagged with the configured district. Each record gets a fresh bag from its situation. A
	 * record that fails is logged and skipped, so the others are still converted.
	 */
	@Override
	public ArrayList<Evenement> genererEvenements(D2LogicalModel d2LogicalModel) throws Exception {
		ArrayList<Evenement> listeEvenements = new ArrayList<>();
		SituationPublication situationPublication = (SituationPublication) d2LogicalModel.getPayloadPublication();
		Situation[] situations = situationPublication.getSituation();
		Evenement evenement = null;
		String district = null;
		try {
			// The district comes from the "datex2.district" configuration key. Any failure to read
			// the configuration leaves it null instead of stopping the conversion.
			IConfiguration myConfig = ConfigurationFactory.getInstance();
			district = myConfig.get("datex2.district");
		} catch (Exception e) {
			district = null;
		}
		for (Situation situation : situations) {
			// Situations without records contribute nothing.
			if (situation.getSituationRecord() != null) {
				for (SituationRecord situationRecord : situation.getSituationRecord()) {
					// Any failure in one record's conversion, including an unmapped description
					// label, is caught here, and the loop continues with the next record.
					try {
						Extension parametresDatex2 = genererSituation(situation);
						genererSituationRecord(parametresDatex2, situationRecord);
						evenement = extensionDatex2ToEvenement(parametresDatex2);
						if (evenement != null) {
							evenement.setDistrict(district);
							listeEvenements.add(evenement);
						} else {
							LOGGER.warn("Type evenement non géré " + situationRecord.getClass() + " - "
									+ situationRecord.getId());
						}
					} catch (Exception e) {
						e.printStackTrace();
						LOGGER.error("Erreur lors de la conversion de l'événement Datex II "
								+ situationRecord.getId(), e);
					}
				}
			}
		}
		return listeEvenements;
	}

	/**
	 * Delegates to the single-argument form; zoneRoutiere and filtreDelegation do not affect the
	 * result.
	 */
	@Override
	public ArrayList<Evenement> genererEvenements(D2LogicalModel d2LogicalModel, String zoneRoutiere,
			String filtreDelegation) throws Exception {
		return genererEvenements(d2LogicalModel);
	}

	/**
	 * Must be called before genererEvenements. The reference is kept as given, so later changes to
	 * the caller's map are seen by the conversion.
	 */
	@Override
	public void initMapDatex2(Map<String, CorrespondanceDatex2> map) {
		mapDatex2Prism = map;
	}

	/**
	 * Replaces the default label set on the field.
	 */
	@Override
	public void setNationalIdentifier(String nationalIdentifier) {
		this.nationalIdentifier = nationalIdentifier;
	}

	/**
	 * Selects the first entry of the field's list that equals the wanted text ignoring case, and
	 * stores the list's own spelling; "matériel" matches "Matériel". With no match, v is left
	 * unchanged.
	 */
	public void setValeur(ValeurChampCollectionChoixUnique v, ChampCollectionChoixUnique c, String valeur) {
		for (String valeurTemp : c.getValeurs()) {
			if (valeurTemp.equalsIgnoreCase(valeur)) {
				v.setValeur(valeurTemp);
				break;
			}
		}
	}
}
