/*
 * Converts road events into DATEX II 2.2 schema objects and builds the exchange, publication and
 * header elements around them. Every builder reads its inputs from a key/value Extension.
 * enteteToExtensionDatex2 fills the fixed header keys. evenementToExtensionDatex2 adds the keys
 * derived from one Evenement, including a SituationRecord already typed for that event, stored
 * under natureEvenement. genererModelDatex2 then passes each event through genererSituation and
 * genererSituationRecord into one SituationPublication. initMapPrism must supply the
 * description-to-DATEX mapping before any event is converted, because evenementToExtensionDatex2
 * uses it to pick the record subtype. Keepalive messages, VMS tables, measurement sites and
 * predefined locations have their own builders, which share the same Extension keys and header
 * helpers.
 */
package com.normetec.prism.webservices.datex2;

import com.normetec.deepcopyutil.DeepCopy;
import com.normetec.prismandroid.MetierCommun;
import com.normetec.prismandroid.model.evenements.DescriptionNature;
import com.normetec.prismandroid.model.evenements.Evenement;
import com.normetec.prismandroid.model.evenements.IDescription;
import com.normetec.prismandroid.model.evenements.Nature;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampLocalisation;
import com.normetec.prismandroid.model.evenements.valeurchamps.ValeurChampVehiculeEnCause;
import com.normetec.prismbatch.BusinessServiceFactory;
import com.normetec.prismcentral.Log;
import com.normetec.prismcentral.beans.CorrespondanceDatex2;
import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import eu.datex2.schema._2._2_0.AbnormalTraffic;
import eu.datex2.schema._2._2_0.AbnormalTrafficTypeEnum;
import eu.datex2.schema._2._2_0.Accident;
import eu.datex2.schema._2._2_0.AccidentTypeEnum;
import eu.datex2.schema._2._2_0.AffectedCarriagewayAndLanes;
import eu.datex2.schema._2._2_0.AlertCDirection;
import eu.datex2.schema._2._2_0.AlertCDirectionEnum;
import eu.datex2.schema._2._2_0.AlertCLocation;
import eu.datex2.schema._2._2_0.AlertCMethod4Linear;
import eu.datex2.schema._2._2_0.AlertCMethod4Point;
import eu.datex2.schema._2._2_0.AlertCMethod4PrimaryPointLocation;
import eu.datex2.schema._2._2_0.AlertCMethod4SecondaryPointLocation;
import eu.datex2.schema._2._2_0.AnimalPresenceObstruction;
import eu.datex2.schema._2._2_0.AnimalPresenceTypeEnum;
import eu.datex2.schema._2._2_0.Area;
import eu.datex2.schema._2._2_0.AreaDestination;
import eu.datex2.schema._2._2_0.CarriagewayEnum;
import eu.datex2.schema._2._2_0.Comment;
import eu.datex2.schema._2._2_0.CommentTypeEnum;
import eu.datex2.schema._2._2_0.ComparisonOperatorEnum;
import eu.datex2.schema._2._2_0.ConfidentialityValueEnum;
import eu.datex2.schema._2._2_0.CountryEnum;
import eu.datex2.schema._2._2_0.D2LogicalModel;
import eu.datex2.schema._2._2_0.DelayBandEnum;
import eu.datex2.schema._2._2_0.Delays;
import eu.datex2.schema._2._2_0.DelaysTypeEnum;
import eu.datex2.schema._2._2_0.Destination;
import eu.datex2.schema._2._2_0.DirectionEnum;
import eu.datex2.schema._2._2_0.DistanceFromLinearElementReferent;
import eu.datex2.schema._2._2_0.EnvironmentalObstruction;
import eu.datex2.schema._2._2_0.EnvironmentalObstructionTypeEnum;
import eu.datex2.schema._2._2_0.EquipmentOrSystemFault;
import eu.datex2.schema._2._2_0.Exchange;
import eu.datex2.schema._2._2_0.GeneralObstruction;
import eu.datex2.schema._2._2_0.GrossWeightCharacteristic;
import eu.datex2.schema._2._2_0.GroupOfLocations;
import eu.datex2.schema._2._2_0.GroupOfPeopleInvolved;
import eu.datex2.schema._2._2_0.GroupOfVehiclesInvolved;
import eu.datex2.schema._2._2_0.HeaderInformation;
import eu.datex2.schema._2._2_0.Impact;
import eu.datex2.schema._2._2_0.InformationStatusEnum;
import eu.datex2.schema._2._2_0.InfrastructureDamageObstruction;
import eu.datex2.schema._2._2_0.InfrastructureDamageTypeEnum;
import eu.datex2.schema._2._2_0.InjuryStatusTypeEnum;
import eu.datex2.schema._2._2_0.InternationalIdentifier;
import eu.datex2.schema._2._2_0.LaneEnum;
import eu.datex2.schema._2._2_0.LifeCycleManagement;
import eu.datex2.schema._2._2_0.Linear;
import eu.datex2.schema._2._2_0.LinearElement;
import eu.datex2.schema._2._2_0.LinearElementByPoints;
import eu.datex2.schema._2._2_0.LinearElementNatureEnum;
import eu.datex2.schema._2._2_0.LinearReferencingDirectionEnum;
import eu.datex2.schema._2._2_0.LinearWithinLinearElement;
import eu.datex2.schema._2._2_0.LoadTypeEnum;
import eu.datex2.schema._2._2_0.Location;
import eu.datex2.schema._2._2_0.LocationByReference;
import eu.datex2.schema._2._2_0.MaintenanceWorks;
import eu.datex2.schema._2._2_0.Management;
import eu.datex2.schema._2._2_0.MeasurementSiteRecord;
import eu.datex2.schema._2._2_0.MeasurementSiteTable;
import eu.datex2.schema._2._2_0.MeasurementSiteTablePublication;
import eu.datex2.schema._2._2_0.Mobility;
import eu.datex2.schema._2._2_0.MobilityEnum;
import eu.datex2.schema._2._2_0.MultilingualString;
import eu.datex2.schema._2._2_0.MultilingualStringValue;
import eu.datex2.schema._2._2_0.NetworkLocation;
import eu.datex2.schema._2._2_0.NetworkManagement;
import eu.datex2.schema._2._2_0.NonManagedCause;
import eu.datex2.schema._2._2_0.NonOrderedLocationGroupByList;
import eu.datex2.schema._2._2_0.NonWeatherRelatedRoadConditionTypeEnum;
import eu.datex2.schema._2._2_0.NonWeatherRelatedRoadConditions;
import eu.datex2.schema._2._2_0.Obstruction;
import eu.datex2.schema._2._2_0.ObstructionTypeEnum;
import eu.datex2.schema._2._2_0.OffsetDistance;
import eu.datex2.schema._2._2_0.OperatingModeEnum;
import eu.datex2.schema._2._2_0.OverallPeriod;
import eu.datex2.schema._2._2_0.PersonCategoryEnum;
import eu.datex2.schema._2._2_0.Point;
import eu.datex2.schema._2._2_0.PointAlongLinearElement;
import eu.datex2.schema._2._2_0.PointCoordinates;
import eu.datex2.schema._2._2_0.PoorEnvironmentConditions;
import eu.datex2.schema._2._2_0.PoorEnvironmentTypeEnum;
import eu.datex2.schema._2._2_0.PredefinedLocation;
import eu.datex2.schema._2._2_0.PredefinedLocationsPublication;
import eu.datex2.schema._2._2_0.PredefinedNonOrderedLocationGroup;
import eu.datex2.schema._2._2_0.ProbabilityOfOccurrenceEnum;
import eu.datex2.schema._2._2_0.Referent;
import eu.datex2.schema._2._2_0.ReferentTypeEnum;
import eu.datex2.schema._2._2_0.RelativeTrafficFlowEnum;
import eu.datex2.schema._2._2_0.ReroutingManagement;
import eu.datex2.schema._2._2_0.ResponseEnum;
import eu.datex2.schema._2._2_0.RoadOrCarriagewayOrLaneManagement;
import eu.datex2.schema._2._2_0.SeverityEnum;
import eu.datex2.schema._2._2_0.Situation;
import eu.datex2.schema._2._2_0.SituationPublication;
import eu.datex2.schema._2._2_0.SituationRecord;
import eu.datex2.schema._2._2_0.Source;
import eu.datex2.schema._2._2_0.SourceTypeEnum;
import eu.datex2.schema._2._2_0.SpeedManagement;
import eu.datex2.schema._2._2_0.Subscription;
import eu.datex2.schema._2._2_0.SubscriptionStateEnum;
import eu.datex2.schema._2._2_0.SupplementaryPositionalDescription;
import eu.datex2.schema._2._2_0.Target;
import eu.datex2.schema._2._2_0.TpegAreaDescriptor;
import eu.datex2.schema._2._2_0.TpegHeight;
import eu.datex2.schema._2._2_0.TpegLinearLocation;
import eu.datex2.schema._2._2_0.TpegLoc01AreaLocationSubtypeEnum;
import eu.datex2.schema._2._2_0.TpegLoc01LinearLocationSubtypeEnum;
import eu.datex2.schema._2._2_0.TpegLoc01SimplePointLocationSubtypeEnum;
import eu.datex2.schema._2._2_0.TpegLoc03AreaDescriptorSubtypeEnum;
import eu.datex2.schema._2._2_0.TpegLoc03OtherPointDescriptorSubtypeEnum;
import eu.datex2.schema._2._2_0.TpegLoc04HeightTypeEnum;
import eu.datex2.schema._2._2_0.TpegNamedOnlyArea;
import eu.datex2.schema._2._2_0.TpegNonJunctionPoint;
import eu.datex2.schema._2._2_0.TpegOtherPointDescriptor;
import eu.datex2.schema._2._2_0.TpegPointLocation;
import eu.datex2.schema._2._2_0.TpegSimplePoint;
import eu.datex2.schema._2._2_0.TrafficConstrictionTypeEnum;
import eu.datex2.schema._2._2_0.TrafficFlowCharacteristicsEnum;
import eu.datex2.schema._2._2_0.TrafficTrendTypeEnum;
import eu.datex2.schema._2._2_0.UpdateMethodEnum;
import eu.datex2.schema._2._2_0.UrlLink;
import eu.datex2.schema._2._2_0.UrlLinkTypeEnum;
import eu.datex2.schema._2._2_0.Validity;
import eu.datex2.schema._2._2_0.ValidityStatusEnum;
import eu.datex2.schema._2._2_0.Vehicle;
import eu.datex2.schema._2._2_0.VehicleCharacteristics;
import eu.datex2.schema._2._2_0.VehicleObstruction;
import eu.datex2.schema._2._2_0.VehicleObstructionTypeEnum;
import eu.datex2.schema._2._2_0.VehicleTypeEnum;
import eu.datex2.schema._2._2_0.VmsPictogramDisplayCharacteristics;
import eu.datex2.schema._2._2_0.VmsRecord;
import eu.datex2.schema._2._2_0.VmsTablePublication;
import eu.datex2.schema._2._2_0.VmsTextDisplayCharacteristics;
import eu.datex2.schema._2._2_0.VmsUnitRecord;
import eu.datex2.schema._2._2_0.VmsUnitTable;
import eu.datex2.schema._2._2_0.WeatherRelatedRoadConditions;
import eu.datex2.schema._2._2_0._ExtensionType;
import eu.datex2.schema._2._2_0._PredefinedLocationVersionedReference;
import eu.datex2.schema._2._2_0._VehicleCharacteristicsExtensionType;
import eu.datex2.schema._2._2_0._VmsRecordPictogramDisplayAreaIndexVmsPictogramDisplayCharacteristics;
import eu.datex2.schema._2._2_0._VmsUnitRecordVmsIndexVmsRecord;

import gls.geometry.GeoPoint;
import gls.outils.Extension;
import gls.outils.GLS;
import gls.outils.GLSDate;
import gls.outils.GLSHashMap;
import gls.outils.classe.ClassUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import javax.xml.namespace.QName;

import org.apache.axis.Constants;
import org.apache.axis.encoding.ser.CalendarDeserializer;
import org.apache.axis.message.MessageElement;
import org.apache.axis.types.Id;
import org.apache.axis.types.Language;
import org.apache.axis.types.NonNegativeInteger;
import org.apache.axis.types.URI;
import org.apache.axis.utils.XMLChar;
import org.apache.log4j.Logger;

/**
 * Classe pour generer le modele Datex2 version 2
 * 
 */
public class ConvertisseurDatex2V2Impl implements ConstantesDatex2v2, ConvertisseurDatex2V2 {
	/** Logguer de la classe */
	private Logger log = Logger.getLogger(ConvertisseurDatex2V2Impl.class);
	/** Correspondance entre les descriptions PRISM et les definitions Datex2 */
	protected Map<String, CorrespondanceDatex2> mapPrismDatex2 = null;
	/** Identifiant national du fournisseur */
	protected String nationalIdentifier = "PRISM";

	@Override
	public Id convertStringToId(String id) {
		// A string that is already a valid NCName is returned unchanged as an Id; any other string
		// is rebuilt one character at a time. Example: in "12-ab cd", '1' cannot start an NCName
		// but may appear inside one, so it becomes "X1". The '-' is kept and the space becomes
		// '_', giving "X12-ab_cd". A first character that is not an NCName character at all, as in
		// "#abc", becomes "X_", giving "X_abc".
		Id monId = null;
		// si valide on renvoie telquel
		if (id != null && Id.isValid(id)) {
			monId = new Id(id);
		} else {
			// on recherche les caractères invalides
			StringBuffer strBuff = new StringBuffer();
			// The i == 0 and i != 0 tests separate the first character, which must be a legal
			// NCName start, from the rest, which only need to be legal NCName characters.
			for (int i = 0; i < id.length(); i++) {
				if (i == 0) {
					// le premier caractere doit respecter la norme NCNAME pour etre valide
					if (!XMLChar.isNCNameStart(id.charAt(i))) {
						// The X prefix gives a legal start. The original first character is then
						// kept or replaced by '_' after it, so every input position still maps to
						// one output character.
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
				// les autres caractere doivent respecter la norme NCNAME pour etre valide
				if (i != 0) {
					if (!XMLChar.isNCName(id.charAt(i))) {
						strBuff.append("_");
					} else {
						strBuff.append(id.charAt(i));
					}
				}
			}
			// The rebuilt string goes to Id without a second validity check.
			monId = new Id(strBuff.toString());
		}
		return monId;
	}

	@Override
	public Vector<String> getNomChampsStaticEnum(Class classe) {
		try {
			// Field names are collected through ClassUtils, with the same class passed as both
			// arguments. Any failure returns an empty Vector instead of throwing, so callers can
			// iterate the result without a null check.
			return ClassUtils.getNomChamps(classe, classe);
		} catch (Exception e) {
			return new Vector<String>();
		}
	}

	@Override
	public Object getObjetDatex2(final String classe) throws Exception {
		// Instantiates a DATEX class from its simple name. getClasseDatex2 resolves the name, and
		// the lookup throws when no class matches.
		return ClassUtils.getObject(getClasseDatex2(classe));
	}

	@Override
	public Class getClasseDatex2(final String classe) throws Exception {
		// The simple name is resolved inside the PACKAGE_DATEX2 package constant from
		// ConstantesDatex2v2.
		return ClassUtils.getClasse(PACKAGE_DATEX2, classe);
	}

	@Override
	public Object lancerMethodeEnumFromValue(final String classe, final String parametre) throws Exception {
		// Resolves the enumeration class by name, then delegates to the Class overload below.
		return lancerMethodeEnumFromValue(getClasseDatex2(classe), parametre);
	}

	@Override
	public Object lancerMethodeEnumFromValue(final Class classe, final Object parametre) throws Exception {
		try {
			// The static fromValue method is called reflectively, which is why the target is null.
			// Any failure, whether the method is missing or the value is not in the enumeration,
			// is rethrown as one Exception that names the value and the class.
			return ClassUtils.lancerMethode(null, classe, new Object[] { parametre }, "fromValue");
		} catch (Exception e) {
			throw new Exception("LA VALEUR " + parametre + " DE LA CLASSE ENUMERATION " + classe.getSimpleName() + " N'EXISTE PAS");
		}
	}

	@Override
	public Subscription genererSubscription(final Extension parametresDatex2) throws Exception {
		// <subscription>
		Subscription subscription = new Subscription();
		// MODE_PUSH defaults to true when absent. Push gives operatingMode1 with allElementUpdate;
		// otherwise the result is operatingMode3 with snapshot.
		if (parametresDatex2.getBoolean("MODE_PUSH", true)) {
			subscription.setOperatingMode(OperatingModeEnum.operatingMode1);
			subscription.setUpdateMethod(UpdateMethodEnum.allElementUpdate);
		} else {
			subscription.setOperatingMode(OperatingModeEnum.operatingMode3);
			subscription.setUpdateMethod(UpdateMethodEnum.snapshot);
		}
		// An empty SUBSCRIPTION_START makes getDateTimeDatex use the current date.
		// enteteToExtensionDatex2 always supplies a fixed compact timestamp here.
		subscription.setSubscriptionStartTime(getDateTimeDatex(parametresDatex2.getString("SUBSCRIPTION_START")));
		subscription.setSubscriptionState(SubscriptionStateEnum.active);

		// Exactly one delivery target is built, from TARGET_ADDRESS and TARGET_PROTOCOL.
		Target[] t = new Target[1];
		t[0] = new Target();
		t[0].setAddress(parametresDatex2.getString("TARGET_ADDRESS"));
		t[0].setProtocol(parametresDatex2.getString("TARGET_PROTOCOL"));
		subscription.setTarget(t);
		// </subscription>
		return subscription;
	}

	@Override
	public InternationalIdentifier genererInternationalIdentifier(final Extension parametresDatex2) throws Exception {

		// The country comes from COUNTRY_ENUM and the national identifier from the fournisseur
		// key, which enteteToExtensionDatex2 fills from nationalIdentifier. Exceptions from
		// CountryEnum.fromString propagate to the caller.
		return new InternationalIdentifier(CountryEnum.fromString(parametresDatex2.getString(COUNTRY_ENUM)), parametresDatex2
				.getString("fournisseur"), null);

	}

	@Override
	public Exchange genererExchange(final Extension parametresDatex2, final ResponseEnum response) throws Exception {

		// <exchange>
		log.debug("<defineExchange>");
		Exchange exchange = new Exchange();
		try {
			// The historical window runs from now to one hour later, using two calls to
			// GLSDate.maintenant.
			Calendar cal = GLSDate.maintenant();
			Calendar calPlus1H = GLSDate.maintenant();
			calPlus1H.add(Calendar.HOUR, 1);
			exchange.setHistoricalStartDate(cal);
			exchange.setHistoricalStopDate(calPlus1H);
			// PUBLISHER
			exchange.setSupplierIdentification(genererInternationalIdentifier(parametresDatex2));
			log.debug("SupplierIdentification --> " + parametresDatex2.getString("fournisseur"));
			// The supplier identification and the subscription are the steps that read parameters
			// and can throw. If they do, the catch below logs at debug level and the exchange
			// keeps whatever fields were already set.
			exchange.setSubscription(genererSubscription(parametresDatex2));
			// on fixe la reponse
			exchange.setResponse(response);

		} catch (Exception e) {
			// on renvoie l'exchange tel qu'il a pu etre rempli
			log.debug(e);
		} finally {
			log.debug("</defineExchange>");
		}

		// </exchange>
		try {
			// When RESPONSE parses, it replaces the response argument. enteteToExtensionDatex2
			// sets RESPONSE to acknowledge, so exchanges built from those defaults carry
			// acknowledge whatever response was passed in. A missing or unparseable value leaves
			// the earlier response unchanged.
			exchange.setResponse(ResponseEnum.fromString(parametresDatex2.getString(RESPONSE)));
		} catch (Exception e) {
			// reponse inchangee
		}
		return exchange;
	}

	@Override
	public Language genererLanguage(final Extension parametresDatex2) throws Exception {
		// This empty Language is discarded. The returned value is built from the COUNTRY key,
		// which enteteToExtensionDatex2 sets to fre.
		Language language = new Language();
		// <language>
		// French = fre
		// English = en
		// Dutch = nl
		// German = de
		// Spanish= spa
		language = new Language(parametresDatex2.getString("COUNTRY"));
		// </language>
		return language;
	}

	@Override
	public SituationPublication genererSituationPublication(final Extension parametresDatex2) throws Exception {
		log.debug("<SituationPublication>");
		// <situationPublication>
		SituationPublication situationPublication = new SituationPublication();
		// Language and publication creator come from the same header keys as the exchange. The
		// publication time is the moment of generation, and feedType carries the file number
		// returned by the Datex2 business service.
		situationPublication.setLang(genererLanguage(parametresDatex2));
		situationPublication.setPublicationTime(getDateTime());

		// PUBLISHER
		situationPublication.setPublicationCreator(genererInternationalIdentifier(parametresDatex2));

		// message number
		situationPublication.setFeedType(String.valueOf(BusinessServiceFactory.getDatex2Service().getNumFichier()));

		log.debug("</SituationPublication>");
		// </situationPublication>
		return situationPublication;
	}

	/**
	 * Builds the situation id by prefixing a unique number with the fournisseur value and an
	 * underscore. The fournisseur key must be present, since concat is called on it.
	 */
	@Override
	public String genererIdSituation(final Extension parametresDatex2) throws Exception {
		// PUBLISHER
		return genererId(parametresDatex2.getString("fournisseur").concat("_"));
	}

	@Override
	public String genererId(final String prefix) {
		// Uniqueness comes entirely from GLS.genererNumeroUnique; the prefix is passed through as
		// given.
		return GLS.genererNumeroUnique(prefix);
	}

	@Override
	public Validity genererValidity(final Extension parametresDatex2) throws Exception {
		log.debug("<validity>");
		// <validity>
		Validity validity = new Validity();
		// evenementToExtensionDatex2 sets the start key from the creation date. It sets the stop
		// key only for finished events, and getOverallPeriod omits the end time when the stop key
		// is empty.
		validity.setValidityTimeSpecification(getOverallPeriod(parametresDatex2.getString("validityTimeSpecificationStart"),
				parametresDatex2.getString("validityTimeSpecificationStop")));
		// VALIDITY_STATUS defaults to active in enteteToExtensionDatex2.
		validity.setValidityStatus(ValidityStatusEnum.fromString(parametresDatex2.getString(VALIDITY_STATUS)));
		// </validity>
		log.debug("</validity>");
		return validity;
	}

	@Override
	public OverallPeriod getOverallPeriod(final String dateDebut, final String dateFin) throws Exception {
		// An empty start date is not rejected: getDateTimeDatex substitutes the current date, so
		// every period has a start.
		log.debug("<overallPeriod>");
		// <validityTimeSpecification>
		OverallPeriod overallPeriod = new OverallPeriod();
		// <overallPeriod>
		overallPeriod.setOverallStartTime(getDateTimeDatex(dateDebut));
		// la date de fin n'est renseignee que si elle existe
		if (!GLS.estVide(dateFin)) {
			// Only a non-empty end date is parsed. An open event therefore produces a period with
			// a start and no end.
			Calendar t = getDateTimeDatex(dateFin);
			overallPeriod.setOverallEndTime(t);
		}
		// </overallPeriod>
		// </validityTimeSpecification>
		log.debug("</overallPeriod>");
		return overallPeriod;
	}

	@Override
	public Calendar getDateTime() {
		// Used for publication and observation times, so those fields hold the moment of
		// generation rather than any event date.
		return GLSDate.maintenant();
	}

	@Override
	public Calendar getDateTime(final String date) throws Exception {
		// format attendu : 2012-01-01T07:03:50+01:00
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		// The Z in the Java pattern expects an offset like +0100, while the expected input writes
		// +01:00.
		try {
			// Removes the character at index 22, which is the colon inside the offset. Example:
			// 2012-01-01T07:03:50+01:00 becomes 2012-01-01T07:03:50+0100. A string shorter than 23
			// characters makes substring throw StringIndexOutOfBoundsException, which the
			// ParseException handler below does not catch.
			String temp = date.substring(0, 22) + date.substring(23);
			Date d1 = sdf.parse(temp);
			Calendar cal = Calendar.getInstance(Locale.FRANCE);
			cal.setTime(d1);
			// on retire le decalage horaire
			int offset = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
			cal.setTimeInMillis(cal.getTimeInMillis() - offset);
			return cal;
		} catch (ParseException e) {
			// If the pattern does not match, Axis's CalendarDeserializer parses the raw string as
			// an XML Schema dateTime, and the same offset subtraction follows.
			Calendar cal = (Calendar) new CalendarDeserializer(String.class, Constants.XSD_STRING).makeValue(date);

			int offset = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
			cal.setTimeInMillis(cal.getTimeInMillis() - offset);

			return cal;
		}

	}

	@Override
	public Calendar getDateTimeDatex(String date) throws Exception {
		if (!GLS.estVide(date)) {
			// Non-empty input containing the letter P has its last three characters cut before
			// parsing. Empty input is replaced by the current date as formatted by
			// GLSDate.toDateDatex().
			if (date.indexOf("P") != -1) {
				date = date.substring(0, date.length() - 3);
			}
		} else {
			GLS.getDate();
			date = GLSDate.toDateDatex();
		}

		log.debug("Date à parser " + date);
		try {
			GLS.getDate();
			// A parse failure is logged together with the offending string, and the method returns
			// Calendar.getInstance() instead of throwing. A malformed date therefore yields the
			// current time rather than stopping the message.
			return GLSDate.toDateDatex(date);
		} catch (Exception e) {
			log.error(date + "\n", e);
		}
		return Calendar.getInstance();
	}

	@Override
	public Delays genererDelays(final Extension parametresDatex2) throws Exception {
		// <delays>
		Delays delays = new Delays();
		// Records whether at least one of the three delay keys exists, so that no empty Delays
		// element is produced.
		boolean delayExist = false;
		if (parametresDatex2.existe(IMPACT_DELAYS_BAND)) {
			delays.setDelayBand(DelayBandEnum.fromString(parametresDatex2.getString(IMPACT_DELAYS_BAND)));
			delayExist = true;
		}
		if (parametresDatex2.existe(IMPACT_DELAYS_TYPE)) {
			delays.setDelaysType(DelaysTypeEnum.fromString(parametresDatex2.getString(IMPACT_DELAYS_TYPE)));
			delayExist = true;
		}
		if (parametresDatex2.existe("delaysValue")) {
			// on renseigne par défaut
			delays.setDelayTimeValue(parametresDatex2.getFloat("delaysValue", 60));
			delayExist = true;
		}

		// </delays>
		if (delayExist) {
			return delays;
		} else {
			// Returning null means genererImpact attaches no delays at all when none of the keys
			// exists.
			return null;
		}
	}

	@Override
	public Impact genererImpact(final Extension parametresDatex2) throws Exception {
		Impact impact = new Impact();

		// Each lane count is set only when estIntVide reports a value. It is then converted from
		// its string form to NonNegativeInteger.
		if (!parametresDatex2.estIntVide("numberOfLanesRestricted")) {
			impact.setNumberOfLanesRestricted(new NonNegativeInteger(parametresDatex2.getString("numberOfLanesRestricted")));
		}
		if (!parametresDatex2.estIntVide("numberOfOperationalLanes")) {
			impact.setNumberOfOperationalLanes(new NonNegativeInteger(parametresDatex2.getString("numberOfOperationalLanes")));
		}
		if (!parametresDatex2.estIntVide("originalNumberOfLanes")) {
			impact.setOriginalNumberOfLanes(new NonNegativeInteger(parametresDatex2.getString("originalNumberOfLanes")));
		}

		if (!parametresDatex2.estStringVide(IMPACT_DETAILS_TRAFFIC_RESTRICTION_TYPE)) {
			impact.setTrafficConstrictionType(TrafficConstrictionTypeEnum.fromString(parametresDatex2
					.getString(IMPACT_DETAILS_TRAFFIC_RESTRICTION_TYPE)));
		}

		// The delays may be null when genererDelays finds none of its keys.
		impact.setDelays(genererDelays(parametresDatex2));

		return impact;
	}

	@Override
	public Source genererSourceInformation(final Extension parametresDatex2) throws Exception {
		// <sourceInformation>
		Source sourceInformation = new Source();
		// The identification and source name are optional, but the source type is always parsed.
		// enteteToExtensionDatex2 sets the type to otherInformation and gives both optional keys a
		// default name.
		if (!parametresDatex2.estStringVide("sourceIdentification")) {
			sourceInformation.setSourceIdentification(parametresDatex2.getString("sourceIdentification"));
		}
		sourceInformation.setSourceType(SourceTypeEnum.fromString(parametresDatex2.getString("sourceIdentificationSourceType")));
		if (!parametresDatex2.estStringVide("sourceInformationSourceName")) {
			MultilingualStringValue values = new MultilingualStringValue(parametresDatex2.getString("sourceInformationSourceName"));
			values.setLang(new Language("fr"));
			// The source name is wrapped as a single value tagged fr.
			sourceInformation.setSourceName(new MultilingualString(new MultilingualStringValue[] { values }));
		}

		// </sourceInformation>
		return sourceInformation;
	}

	@Override
	public Comment[] genererCommentaireMultiLang(final Comment[] commentsInit, final String commentaireFr, final String commentaireEn,
			final CommentTypeEnum commentType) throws Exception {
		ArrayList<Comment> comments = new ArrayList<Comment>();
		// Existing comments are copied first, so the new comment is appended after them. A null or
		// empty initial array yields just the new comment.
		if (commentsInit != null && commentsInit.length > 0) {
			for (Comment comment : commentsInit) {
				comments.add(comment);
			}
		}
		// Nothing is added when the French text is empty, even if English text exists. Otherwise
		// both languages are emitted, and missing English becomes an empty string. Example: French
		// "Voie fermée" with English null gives the values fr "Voie fermée" and en "".
		if (!GLS.estVide(commentaireFr)) {
			// <generalPublicComment>
			Comment comment = new Comment();
			MultilingualString commentComment = new MultilingualString();
			MultilingualStringValue[] commentValues = new MultilingualStringValue[2];
			MultilingualStringValue ccv = new MultilingualStringValue(GLS.getString(commentaireFr, ""));
			ccv.setLang(new Language("fr"));
			commentValues[0] = ccv;
			ccv = new MultilingualStringValue(GLS.getString(commentaireEn, ""));
			ccv.setLang(new Language("en"));
			commentValues[1] = ccv;
			commentComment.setValues(commentValues);
			comment.setComment(commentComment);
			comment.setCommentType(commentType);
			comments.add(comment);
		}
		return comments.toArray(new Comment[comments.size()]);
	}

	@Override
	public Comment[] genererCommentaire(final Comment[] commentsInit, final String commentaire, final CommentTypeEnum commentType)
			throws Exception {
		// Same append rule as genererCommentaireMultiLang, but the new comment holds one value
		// with no language tag. Example: an array of two comments plus "Incendie" returns three
		// comments, with the new one last.
		ArrayList<Comment> comments = new ArrayList<Comment>();
		if (commentsInit != null && commentsInit.length > 0) {
			for (Comment comment : commentsInit) {
				comments.add(comment);
			}
		}
		if (!GLS.estVide(commentaire)) {
			// <generalPublicComment>
			Comment comment = new Comment();
			MultilingualString commentComment = new MultilingualString();
			MultilingualStringValue[] commentValues = new MultilingualStringValue[1];
			commentValues[0] = new MultilingualStringValue(GLS.getString(commentaire, ""));
			commentComment.setValues(commentValues);
			comment.setComment(commentComment);
			comment.setCommentType(commentType);
			comments.add(comment);
		}
		return comments.toArray(new Comment[comments.size()]);
	}

	@Override
	public LifeCycleManagement genererLifeCycleManagement(final boolean end, final boolean cancel) throws Exception {
		LifeCycleManagement lifeCycleManagement = new LifeCycleManagement();
		// Both flags are stored exactly as given; end and cancel are independent.
		lifeCycleManagement.setCancel(cancel);
		lifeCycleManagement.setEnd(end);
		return lifeCycleManagement;
	}

	@Override
	public Management genererManagement(final Boolean end,final Boolean cancel) throws Exception {
		Management management = new Management();
		// The Boolean arguments are unboxed when passed on, so they must not be null.
		// genererModelDatex2 supplies them from getBoolean with false defaults.
		management.setLifeCycleManagement(genererLifeCycleManagement(end,cancel));
		return management;
	}

	@Override
	public SituationRecord genererSituationRecord(final SituationRecord situationRecord, final Extension parametresDatex2, final String situationRecordId,
			final String situationRecordReference, final String situationRecordVersion,Boolean end,Boolean cancel) throws Exception {

		// <situationRecord>
		log.debug("<situationRecord>");

		// Fills a record that was already created with its subtype, taken from natureEvenement.
		// Fields set earlier by the subtype builders, such as accident comments and vehicle
		// groups, are therefore kept and extended.
		situationRecord.setId(situationRecordId);
		situationRecord.setVersion(situationRecordVersion);

		// Creation, version and first-supplier times are event dates that
		// evenementToExtensionDatex2 formats with GLSDate.toDateDatex; getDateTimeDatex parses
		// them back here.
		situationRecord.setSituationRecordCreationTime(getDateTimeDatex(parametresDatex2.getString("creationTime")));

		situationRecord.setSituationRecordVersionTime(getDateTimeDatex(parametresDatex2.getString("versionTime")));
		// The observation time is the generation instant, not an event date.
		situationRecord.setSituationRecordObservationTime(getDateTime());

		situationRecord.setSituationRecordFirstSupplierVersionTime(getDateTimeDatex(parametresDatex2.getString("firstSupplierVersionTime")));

		// <situationRecordCreationReference>
		situationRecord.setSituationRecordCreationReference(situationRecordReference);
		// </situationRecordCreationReference>
		// <probabilityOfOccurence>
		// certain
		// probable
		// risk Of
		// improbable
		// unknown

		situationRecord.setProbabilityOfOccurrence(ProbabilityOfOccurrenceEnum.fromString(parametresDatex2.getString(PROBABILITY_OF_OCCURRENCE)));
		// </probabilityOfOccurence>
		// <validity>
		situationRecord.setValidity(genererValidity(parametresDatex2));
		// </validity>
		// <urlLink>
		if (parametresDatex2.getValeur("PHOTOS") != null) {
			// PHOTOS must hold a String array, and each entry becomes one image link. A string
			// that the Axis URI constructor rejects throws, aborting the whole record.
			String[] lienPhotos = (String[]) parametresDatex2.getValeur("PHOTOS");
			UrlLink[] urlLink = new UrlLink[lienPhotos.length];
			for (int i = 0; i < lienPhotos.length; i++) {
				urlLink[i] = new UrlLink();
				urlLink[i].setUrlLinkAddress(new URI(lienPhotos[i]));
				urlLink[i].setUrlLinkType(UrlLinkTypeEnum.image);
			}
			situationRecord.setUrlLink(urlLink);
		}
		// </urlLink>
		//
		// <generalPublicComment>
		if (!parametresDatex2.estStringVide("commentaireMultiLang")) {

			// The commentaireMultiLang key only gates this step; the texts come from the Fr and En
			// keys. The result is appended to comments already on the record, such as internal
			// notes added while building an accident or an obstruction.
			Comment[] comments = genererCommentaireMultiLang(situationRecord.getGeneralPublicComment(),
					parametresDatex2.getString("commentaireMultiLangFr"), parametresDatex2.getString("commentaireMultiLangEn"),
					CommentTypeEnum.description);
			situationRecord.setGeneralPublicComment(comments);
		}
		// Non-public comments follow the same pattern, with their own gate key and text keys.
		if (!parametresDatex2.estStringVide("priveCommentaireMultiLang")) {
			Comment[] comments = genererCommentaireMultiLang(situationRecord.getNonGeneralPublicComment(),
					parametresDatex2.getString("priveeCommentaireMultiLangFr"), parametresDatex2.getString("priveeCommentaireMultiLangEn"),
					CommentTypeEnum.description);
			situationRecord.setNonGeneralPublicComment(comments);
		}

		// </generalPublicComment>
		// <impact>
		situationRecord.setImpact(genererImpact(parametresDatex2));
		// </impact>

		// <source>
		situationRecord.setSource(genererSourceInformation(parametresDatex2));
		// </source>
		// <groupOfLocations>
		String typeLocalisation = parametresDatex2.getString("typeLocalisation");
		// NonOrderedLocationGroupByList selects the list builder. Any other value, including the
		// Point and Linéaire values set by evenementToExtensionDatex2, goes to genererLocation.
		// typeLocalisation must be present, since equals is called on it.
		if (typeLocalisation.equals("NonOrderedLocationGroupByList")) {
			situationRecord.setGroupOfLocations(genererLocationList(parametresDatex2));

		} else {
			situationRecord.setGroupOfLocations(genererLocation(parametresDatex2));
		}

		// </groupOfLocations>
		genererSituationRecordType(situationRecord, parametresDatex2);

		// <management>
		situationRecord.setManagement(genererManagement(end,cancel));
		// </management>
		log.debug("</situationRecord>");
		// </situationRecord>
		return situationRecord;
	}

	@Override
	public Vehicle[] defineVehicles(final Extension parametresDatex2) {
		// <obstructingVehicle>
		Vehicle[] vehicles = null;
		Vehicle vehicle = null;
		ArrayList<Vehicle> alPI = new ArrayList<Vehicle>();
		log.debug("<obstructingVehicle>");
		// <NumberOfVehicle>
		try {
			// Produces one obstructing Vehicle per category present, not one per vehicle. The
			// counts only decide whether a category appears, and they are logged.
			int nbe = parametresDatex2.getInt("ACCIDENT_NB_VEHICULES", 0);
			if (nbe > 0) {
				vehicle = new Vehicle();
				VehicleCharacteristics vehicleCharacteristics = new VehicleCharacteristics();
				vehicleCharacteristics.setVehicleType(new VehicleTypeEnum[] { VehicleTypeEnum.car });
				vehicle.setVehicleCharacteristics(vehicleCharacteristics);
				alPI.add(vehicle);
				log.debug("NumberOfVehicles --> " + nbe);
			}
			nbe = parametresDatex2.getInt("ACCIDENT_NB_PL", 0);
			// A lorry entry is produced when there are lorries or when the hazardous-goods flag is
			// set. With ACCIDENT_TMD set and no lorries, the entry carries a load type but no
			// vehicle type.
			if (nbe>0||parametresDatex2.getBoolean("ACCIDENT_TMD",false)) {
				vehicle = new Vehicle();
				VehicleCharacteristics vehicleCharacteristics = new VehicleCharacteristics();
				if(nbe>0){
					vehicleCharacteristics.setVehicleType(new VehicleTypeEnum[] { VehicleTypeEnum.lorry });
				}
				if(parametresDatex2.getBoolean("ACCIDENT_TMD",false)){
					vehicleCharacteristics.setLoadType(LoadTypeEnum.hazardousMaterials);
				}
				// CAUSE_PL, which evenementToExtensionDatex2 derives from the lorry incident type,
				// is carried as a nonManagedCause element inside the characteristics extension.
				// Its description is tagged fre.
				if(parametresDatex2.getString("CAUSE_PL")!=null){
				_VehicleCharacteristicsExtensionType vehicleCharacteristicsExtension = new _VehicleCharacteristicsExtensionType();
				//<_any>
				MessageElement[] messageElement = new MessageElement[1];
				//<nonManagedCause>
				NonManagedCause cause = new NonManagedCause();
				//<causeDescription>
				cause.setCauseDescription(genererMultilingualString(parametresDatex2.getString("CAUSE_PL"),"fre"));//</causeDescription>
				// The QName puts nonManagedCause in the DATEX II 2.2 namespace, as one element of
				// the extension's any content.
				messageElement[0] =new MessageElement(new QName("http://datex2.eu/schema/2/2_0","nonManagedCause"),cause);//</nonManagedCause>
				vehicleCharacteristicsExtension.set_any(messageElement);
				vehicleCharacteristics.setVehicleCharacteristicsExtension(vehicleCharacteristicsExtension);
				}
				vehicle.setVehicleCharacteristics(vehicleCharacteristics);
				alPI.add(vehicle);
				log.debug("NumberOfLorry --> " + nbe);
			}
			nbe = parametresDatex2.getInt("ACCIDENT_NB_BUS", 0);
			if (nbe > 0) {
				vehicle = new Vehicle();
				VehicleCharacteristics vehicleCharacteristics = new VehicleCharacteristics();
				vehicleCharacteristics.setVehicleType(new VehicleTypeEnum[] { VehicleTypeEnum.bus });
				vehicle.setVehicleCharacteristics(vehicleCharacteristics);
				alPI.add(vehicle);
				log.debug("NumberOfBus --> " + nbe);
			}
			// Bicycles and motorcycles are summed into one twoWheeledVehicle entry. Example: 1
			// bicycle and 2 motorcycles give a single entry, logged as 3.
			nbe = parametresDatex2.getInt("ACCIDENT_NB_VELOS", 0) + parametresDatex2.getInt("ACCIDENT_NB_MOTOS", 0);
			if (nbe > 0) {
				vehicle = new Vehicle();
				VehicleCharacteristics vehicleCharacteristics = new VehicleCharacteristics();
				vehicleCharacteristics.setVehicleType(new VehicleTypeEnum[] { VehicleTypeEnum.twoWheeledVehicle });
				vehicle.setVehicleCharacteristics(vehicleCharacteristics);
				alPI.add(vehicle);
				log.debug("NumberOfTwoWheeledVehicle --> " + nbe);
			}
			// When no category is present, vehicles stays null rather than becoming an empty
			// array.
			if (alPI.size() > 0) {
				vehicles = new Vehicle[alPI.size()];
				vehicles = alPI.toArray(vehicles);
			}
		} catch (Exception e) {
			// Any exception discards the partial list, and the method returns null.
			log.debug(e);
			vehicles = null;
			// </obstructingVehicle>
		} finally {
			log.debug("</defineVehiclesInvolved>");
		}
		return vehicles;
	}

	@Override
	public void defineVehiclesNetworkManagement(final Extension parametresDatex2, final NetworkManagement networkManagement) {
		// <forVehiclesWithCharacteristicsOf>
		if (parametresDatex2.getString("VEHCIULES_CONCERNES") != null) {
			// Runs only when VEHCIULES_CONCERNES is set. evenementToExtensionDatex2 maps the
			// vehiculesConcernes attribute onto one of its coded values.
			log.debug("<forVehiclesWithCharacteristicsOf>");
			VehicleCharacteristics vehicleCharacteristics = new VehicleCharacteristics();
			if ("VEHCIULES_CONCERNES_TOUSVEHICULES".equals(parametresDatex2.getString("VEHCIULES_CONCERNES"))) {
				vehicleCharacteristics.setVehicleType(new VehicleTypeEnum[] { VehicleTypeEnum.anyVehicle });
			}
			else if ("VEHCIULES_CONCERNES_AUTRE".equals(parametresDatex2.getString("VEHCIULES_CONCERNES"))) {
				// The other vehicle type is paired with the DESCRIPTION_VEHICULE text. That text
				// is carried as a comment element in the extension, with a lang attribute of fre
				// in the DATEX namespace.
				vehicleCharacteristics.setVehicleType(new VehicleTypeEnum[] { VehicleTypeEnum.other });
				_VehicleCharacteristicsExtensionType vehicleCharacteristicsExtension = new _VehicleCharacteristicsExtensionType();
				MessageElement messageElement = new MessageElement(new QName("http://datex2.eu/schema/2/2_0","comment"),parametresDatex2.getString("DESCRIPTION_VEHICULE"));//<comment xml:space="preserve" xml:lang="fre"></comment>
				messageElement.addAttribute("http://datex2.eu/schema/2/2_0", "lang", "fre");
				vehicleCharacteristicsExtension.set_any(new MessageElement[] { messageElement });
				vehicleCharacteristics.setVehicleCharacteristicsExtension(vehicleCharacteristicsExtension);
			} else {
				// Every remaining code is treated as a lorry with a gross-weight threshold. Only
				// three codes are tested below; any other value, including the code for more than
				// 7.5, gets greaterThan 7.5.
				vehicleCharacteristics.setVehicleType(new VehicleTypeEnum[] { VehicleTypeEnum.lorry });
				// <grossWeightCharacteristic>
				log.debug("<grossWeightCharacteristic>");
				GrossWeightCharacteristic grossWeightCharacteristic = new GrossWeightCharacteristic();
				if ("VEHCIULES_CONCERNES_VEHICULES_INFEGA19T".equals(parametresDatex2.getString("VEHCIULES_CONCERNES"))) {
					grossWeightCharacteristic.setComparisonOperator(ComparisonOperatorEnum.lessThanOrEqualTo);
					grossWeightCharacteristic.setGrossVehicleWeight(19);
				} else if ("VEHCIULES_CONCERNES_VEHICULES_SUP19T".equals(parametresDatex2.getString("VEHCIULES_CONCERNES"))) {
					grossWeightCharacteristic.setComparisonOperator(ComparisonOperatorEnum.greaterThan);
					grossWeightCharacteristic.setGrossVehicleWeight(19);
				} else if ("VEHCIULES_CONCERNES_VEHICULES_INFEGA7P5T".equals(parametresDatex2.getString("VEHCIULES_CONCERNES"))) {
					grossWeightCharacteristic.setComparisonOperator(ComparisonOperatorEnum.lessThanOrEqualTo);
					grossWeightCharacteristic.setGrossVehicleWeight(7.5f);
				} else {
					grossWeightCharacteristic.setComparisonOperator(ComparisonOperatorEnum.greaterThan);
					grossWeightCharacteristic.setGrossVehicleWeight(7.5f);
				}
				// </grossWeightCharacteristic>
				vehicleCharacteristics.setGrossWeightCharacteristic(new GrossWeightCharacteristic[] { grossWeightCharacteristic });
				log.debug("</grossWeightCharacteristic>");
			}
			// </vehicleCharacteristics>
			networkManagement.setForVehiclesWithCharacteristicsOf(new VehicleCharacteristics[] { vehicleCharacteristics });
			// </forVehiclesWithCharacteristicsOf>
			log.debug("</forVehiclesWithCharacteristicsOf>");
		}
	}

	@Override
	public void genererSituationRecordTypeAccident(final Accident accident, final Extension parametresDatex2) {
	}

	public void genererSituationRecordTypeAbnormalTraffic(final AbnormalTraffic abnormalTraffic, final Extension parametresDatex2) {
	}

	@Override
	public void genererSituationRecordTypeVehicleObstruction(final VehicleObstruction vehicleObstruction, final Extension parametresDatex2) {
	}

	@Override
	public void genererSituationRecordTypeGeneralObstruction(final GeneralObstruction generalObstruction, final Extension parametresDatex2) {
	}

	@Override
	public void genererSituationRecordTypeAnimalPresenceObstruction(final AnimalPresenceObstruction animalPresenceObstruction,
			final Extension parametresDatex2) {
	}

	@Override
	public void genererSituationRecordTypeEnvironmentalObstruction(final EnvironmentalObstruction environmentalObstruction,
			final Extension parametresDatex2) {

	}

	@Override
	public void genererSituationRecordTypeEnvironmentalObstruction(final InfrastructureDamageObstruction infrastructureDamageObstruction,
			final Extension parametresDatex2) {
	}

	@Override
	public void genererSituationRecordTypeMaintenanceWorks(final MaintenanceWorks maintenanceWorks, final Extension parametresDatex2) {
		// Only obtains the CorrespondanceTablesV2 instance; no field of the maintenance record is
		// set here.
		CorrespondanceTablesV2.instanceOf();
	}

	@Override
	public void genererSituationRecordTypeWeatherRelatedRoadConditions(final WeatherRelatedRoadConditions weatherRelatedRoadConditions,
			final Extension parametresDatex2) {
		CorrespondanceTablesV2.instanceOf();
	}

	@Override
	public void genererSituationRecordTypeEquipmentOrSystemFault(final EquipmentOrSystemFault equipmentOrSystemFault, final Extension parametresDatex2) {
		CorrespondanceTablesV2.instanceOf();
	}

	@Override
	public void genererSituationRecordTypePoorEnvironmentConditions(final PoorEnvironmentConditions poorEnvironmentConditions,
			final Extension parametresDatex2) {
	}

	@Override
	public void genererSituationRecordTypeRoadOrCarriagewayOrLaneManagement(
			final RoadOrCarriagewayOrLaneManagement roadOrCarriagewayOrLaneManagement, final Extension parametresDatex2) {
		CorrespondanceTablesV2.instanceOf();
		// The three network-management subtypes all use defineVehiclesNetworkManagement to fill
		// forVehiclesWithCharacteristicsOf.
		defineVehiclesNetworkManagement(parametresDatex2, roadOrCarriagewayOrLaneManagement);
	}

	@Override
	public void genererSituationRecordTypeReroutingManagement(final ReroutingManagement reroutingManagement, final Extension parametresDatex2) {
		CorrespondanceTablesV2.instanceOf();
		defineVehiclesNetworkManagement(parametresDatex2, reroutingManagement);
	}

	@Override
	public void genererSituationRecordTypeSpeedManagement(final SpeedManagement speedManagement, final Extension parametresDatex2) {
		CorrespondanceTablesV2.instanceOf();
		defineVehiclesNetworkManagement(parametresDatex2, speedManagement);
	}

	@Override
	public void genererSituationRecordType(final SituationRecord situationRecord, final Extension parametresDatex2) {
		// Dispatches on the runtime subtype, in a fixed order of instanceof tests. A record
		// matching none of them, such as the NonWeatherRelatedRoadConditions built for Produit sur
		// chaussée, is only logged as a warning.
		if (situationRecord instanceof Accident) {
			genererSituationRecordTypeAccident((Accident) situationRecord, parametresDatex2);
		} else if (situationRecord instanceof AbnormalTraffic) {
			genererSituationRecordTypeAbnormalTraffic((AbnormalTraffic) situationRecord, parametresDatex2);
		} else if (situationRecord instanceof VehicleObstruction) {
			genererSituationRecordTypeVehicleObstruction((VehicleObstruction) situationRecord, parametresDatex2);
		} else if (situationRecord instanceof GeneralObstruction) {
			genererSituationRecordTypeGeneralObstruction((GeneralObstruction) situationRecord, parametresDatex2);
		} else if (situationRecord instanceof AnimalPresenceObstruction) {
			genererSituationRecordTypeAnimalPresenceObstruction((AnimalPresenceObstruction) situationRecord, parametresDatex2);
		} else if (situationRecord instanceof EnvironmentalObstruction) {
			genererSituationRecordTypeEnvironmentalObstruction((EnvironmentalObstruction) situationRecord, parametresDatex2);
		} else if (situationRecord instanceof InfrastructureDamageObstruction) {
			genererSituationRecordTypeEnvironmentalObstruction((InfrastructureDamageObstruction) situationRecord, parametresDatex2);
		} else if (situationRecord instanceof MaintenanceWorks) {
			genererSituationRecordTypeMaintenanceWorks((MaintenanceWorks) situationRecord, parametresDatex2);
		} else if (situationRecord instanceof WeatherRelatedRoadConditions) {
			genererSituationRecordTypeWeatherRelatedRoadConditions((WeatherRelatedRoadConditions) situationRecord, parametresDatex2);
		} else if (situationRecord instanceof EquipmentOrSystemFault) {
			genererSituationRecordTypeEquipmentOrSystemFault((EquipmentOrSystemFault) situationRecord, parametresDatex2);
		} else if (situationRecord instanceof PoorEnvironmentConditions) {
			genererSituationRecordTypePoorEnvironmentConditions((PoorEnvironmentConditions) situationRecord, parametresDatex2);
		} else if (situationRecord instanceof RoadOrCarriagewayOrLaneManagement) {
			genererSituationRecordTypeRoadOrCarriagewayOrLaneManagement((RoadOrCarriagewayOrLaneManagement) situationRecord, parametresDatex2);
		} else if (situationRecord instanceof ReroutingManagement) {
			genererSituationRecordTypeReroutingManagement((ReroutingManagement) situationRecord, parametresDatex2);
		} else if (situationRecord instanceof SpeedManagement) {
			genererSituationRecordTypeSpeedManagement((SpeedManagement) situationRecord, parametresDatex2);
		} else {
			// This path returns before the final CorrespondanceTablesV2 call.
			log.warn("SituationRecord non géré");
			return;
		}

		// Reached only after one of the handled subtypes.
		CorrespondanceTablesV2.instanceOf();
	}

	public String getLibelleEtatEvenement(final int etat) {
		// Maps the three lifecycle states from ConstantesDatex2v2 to labels. Any other value
		// returns an empty string rather than an error.
		switch (etat) {
			case ETAT_EVENEMENT_CREATION:
				return "creation";
			case ETAT_EVENEMENT_MODIFICATION:
				return "modification";
			case ETAT_EVENEMENT_FIN:
				return "fin";
		}
		return "";
	}

	public Boolean getLifeCycleManagementEnd(final int etat) throws Exception {
		// True only for the end state; creation and modification both give false.
		if (etat == ETAT_EVENEMENT_FIN) {
			return true;
		} else {
			return false;
		}
	}

	public String getSituationRecordVersion(final int etat) throws Exception {
		// Creation, modification and end map to versions 1, 2 and 3. Unlike
		// getLibelleEtatEvenement, an unknown state throws.
		switch (etat) {
			case ETAT_EVENEMENT_CREATION:
				return "1";
			case ETAT_EVENEMENT_MODIFICATION:
				return "2";
			case ETAT_EVENEMENT_FIN:
				return "3";
		}
		throw new Exception("ERREUR LE MODE EVENEMENT " + etat + " N'EST PAS VALIDE");
	}

	@Override
	public AlertCMethod4Linear genererAlertcMethod4Linear(final Extension parametresDatex2) throws Exception {
		// <alertCMethod4Linear>
		AlertCMethod4Linear alertcMethod4Linear = new AlertCMethod4Linear();
		// Country code, table number and table version are copied as strings, and
		// evenementToExtensionDatex2 stores the version as null. The secondary point may be null
		// when alertcLocalisantSecondaire is empty or -1.
		alertcMethod4Linear.setAlertCLocationCountryCode(parametresDatex2.getString("alertcCodePays"));
		alertcMethod4Linear.setAlertCLocationTableNumber(parametresDatex2.getString("alertcTableNumber"));
		alertcMethod4Linear.setAlertCLocationTableVersion(parametresDatex2.getString("alertcVersion"));
		// <alertCDirection>
		alertcMethod4Linear.setAlertCDirection(genererAlertcDirection(parametresDatex2));
		// </alertCDirection>
		// <alertCMethod4PrimaryPointLocation>
		alertcMethod4Linear.setAlertCMethod4PrimaryPointLocation(genererAlertcMethod4PrimaryPointLocation(parametresDatex2));
		// </alertCMethod4PrimaryPointLocation>
		// <alertCMethod4SecondaryPointLocation>
		alertcMethod4Linear.setAlertCMethod4SecondaryPointLocation(genererAlertcMethod4SecondaryPointLocation(parametresDatex2));
		// </alertCMethod4SecondaryPointLocation>
		// </alertCMethod4Linear>
		return alertcMethod4Linear;
	}

	@Override
	public MultilingualString genererMultilingualString(final String value,final String lang) {
		// An empty value gives null, so optional text such as a lorry cause adds no element.
		if(!GLS.estVide(value)){
			return genererMultilingualString(new String[]{value}, new String[]{lang});
		}
		else{
			return null;
		}
	}

	@Override
	public MultilingualString genererMultilingualString(final String[] values,final String[] langs) {
		// values and langs are paired by index, so langs must be at least as long as values.
		// Example: values {"a","b"} with langs {"fre","en"} give two tagged entries.
		if (!GLS.estVide(values)) {
			MultilingualString multilingualString = new MultilingualString();
			MultilingualStringValue[] multilingualStringValue = new MultilingualStringValue[values.length];
			multilingualString.setValues(multilingualStringValue);
			for (int i = 0; i < values.length; i++) {
				multilingualStringValue[i] = new MultilingualStringValue(values[i]);
				multilingualStringValue[i].setLang(new Language(langs[i]));
			}
			return multilingualString;
		}
		return null;
	}

	@Override
	public MultilingualString genererAlertcLocationName(final String locationNames) throws Exception {
		// An empty name gives null, which is passed unchanged into the AlertC location.
		if(!GLS.estVide(locationNames)){
			return genererAlertcLocationName(new String[]{locationNames});
		}
		else{
			return null;
		}
	}
	
	@Override
	public MultilingualString genererAlertcLocationName(final String[] locationNames) throws Exception {
		// Unlike genererMultilingualString, these names carry no language tag.
		if (!GLS.estVide(locationNames)) {
			MultilingualString multilingualString = new MultilingualString();
			MultilingualStringValue[] alertCLocationAlertCLocationNameValues = new MultilingualStringValue[locationNames.length];
			multilingualString.setValues(alertCLocationAlertCLocationNameValues);
			for (int i = 0; i < locationNames.length; i++) {
				alertCLocationAlertCLocationNameValues[i] = new MultilingualStringValue(locationNames[i]);
			}
			return multilingualString;
		}
		return null;
	}

	@Override
	public AlertCDirection genererAlertcDirection(Extension parametresDatex2) throws Exception {
		AlertCDirection alertcDirection = new AlertCDirection();
		// Any exception while parsing LOCATION_ALERTC_DIRECTION falls back to unknown, so the
		// direction alone cannot abort the AlertC element.
		try {
			alertcDirection.setAlertCDirectionCoded(AlertCDirectionEnum.fromString(parametresDatex2.getString(LOCATION_ALERTC_DIRECTION)));
		} catch (Exception e) {
			alertcDirection.setAlertCDirectionCoded(AlertCDirectionEnum.unknown);
		}
		return alertcDirection;
	}

	@Override
	public boolean estPointAlertcIntersection(String alertcSubType) {
		// Checks membership in the ALERTC_SUBTYPE_INTERSECTION list constant.
		return GLS.estDansLaListe(ALERTC_SUBTYPE_INTERSECTION, alertcSubType);
	}

	@Override
	public TpegLoc01SimplePointLocationSubtypeEnum getTPEGLoc01SimplePointLocationSubtype(String alertcSubType) {
		// Intersection subtypes give intersection; every other subtype gives nonLinkedPoint.
		if (estPointAlertcIntersection(alertcSubType)) {
			return TpegLoc01SimplePointLocationSubtypeEnum.intersection;
		}
		return TpegLoc01SimplePointLocationSubtypeEnum.nonLinkedPoint;
	}

	@Override
	public TpegLoc01SimplePointLocationSubtypeEnum getTPEGLoc01SimplePointLocationSubtype() {
		// This no-argument variant, used by genererTPEGSimplePoint, always returns nonLinkedPoint.
		return TpegLoc01SimplePointLocationSubtypeEnum.nonLinkedPoint;
	}

	@Override
	public PointCoordinates getPointCoordinates(Extension parametresDatex2, final String lignePoint) throws Exception {
		// Parses the point text into a GeoPoint. evenementToExtensionDatex2 writes that text as
		// x;y from the event geometry.
		return getPointCoordinates(parametresDatex2, new GeoPoint(lignePoint));
	}

	@Override
	public PointCoordinates getPointCoordinates(Extension parametresDatex2, final GeoPoint point) throws Exception {
		if (!point.isNull()) {
			// <pointCoordinates>
			PointCoordinates pointCoordonates = new PointCoordinates();
			// X is written as longitude and Y as latitude, both narrowed from double to float.
			pointCoordonates.setLongitude((float) point.getX());
			pointCoordonates.setLatitude((float) point.getY());
			// </pointCoordinates>
			return pointCoordonates;
		} else {
			// A null point is an error here. Callers that treat the display location as optional
			// catch this exception.
			throw new Exception("ERREUR LE POINT EST NUL");
		}
	}

	@Override
	public TpegOtherPointDescriptor[] genererTPEGOtherPointDescriptorsSecondary(Extension parametresDatex2) throws Exception {
		// <tpegOtherPointDescriptor>
		GLSHashMap tpegDescriptorsMap = new GLSHashMap();
		// townName is added only for a non-empty commune. linkName is always added, even when the
		// road key is empty.
		if (!GLS.estVide(parametresDatex2.getString("communeSecondaire"))) {
			tpegDescriptorsMap.put("townName", parametresDatex2.getString("communeSecondaire"));
		}
		tpegDescriptorsMap.put("linkName", parametresDatex2.getString("RouteSecondaire"));
		return genererTPEGOtherPointDescriptors(tpegDescriptorsMap);
	}

	@Override
	public TpegOtherPointDescriptor[] genererTPEGOtherPointDescriptorsPrimary(Extension parametresDatex2) throws Exception {
		// <tpegOtherPointDescriptor>
		GLSHashMap tpegDescriptorsMap = new GLSHashMap();
		if (!GLS.estVide(parametresDatex2.getString("communePrimaire"))) {
			tpegDescriptorsMap.put("townName", parametresDatex2.getString("communePrimaire"));
		}
		tpegDescriptorsMap.put("linkName", parametresDatex2.getString("RoutePrimaire"));
		return genererTPEGOtherPointDescriptors(tpegDescriptorsMap);
	}

	@Override
	public TpegOtherPointDescriptor[] genererTPEGOtherPointDescriptors(GLSHashMap tpegDescriptorsMap) throws Exception {
		// The array length equals the map size, and entries follow the map's key iteration order.
		// Each key must be a descriptor subtype name, such as townName or linkName, for fromString
		// to accept it.
		TpegOtherPointDescriptor[] otherPointDescriptors = new TpegOtherPointDescriptor[tpegDescriptorsMap.size()];
		int i = 0;
		for (String cle : tpegDescriptorsMap.keySet()) {
			otherPointDescriptors[i++] = genererTPEGOtherPointDescriptor(TpegLoc03OtherPointDescriptorSubtypeEnum.fromString(cle),
					tpegDescriptorsMap.getString(cle));
		}
		return otherPointDescriptors;
	}

	@Override
	public TpegPointLocation genererTPEGSimplePoint(Extension parametresDatex2) throws Exception {
		// <tpegPointLocation>
		TpegSimplePoint tpegLocation = new TpegSimplePoint();
		// <tpegDirection>unknown</tpegDirection>
		tpegLocation.setTpegDirection(DirectionEnum.fromValue(parametresDatex2.getString(LOCATION_TPEG_DIRECTION)));
		// <tpegSimplePointLocationType>nonLinkedPoint</tpegSimplePointLocationType>
		tpegLocation.setTpegSimplePointLocationType(getTPEGLoc01SimplePointLocationSubtype());
		// The direction is read with fromValue from LOCATION_TPEG_DIRECTION, which
		// evenementToExtensionDatex2 sets to unknown. The point throws through
		// genererTPEGNonJunction when XYPrimaire is empty, and genererLocation catches that.
		tpegLocation.setPoint(genererTPEGNonJunctionPrimary(parametresDatex2));
		// </tpegPointLocation>
		return tpegLocation;
	}

	@Override
	public TpegNonJunctionPoint genererTPEGNonJunctionPrimary(Extension parametresDatex2) throws Exception {
		// The primary point uses XYPrimaire with the communePrimaire and RoutePrimaire
		// descriptors; the secondary variant below uses the Secondaire keys.
		return genererTPEGNonJunction(parametresDatex2, parametresDatex2.getString("XYPrimaire"), genererTPEGOtherPointDescriptorsPrimary(parametresDatex2));
	}

	@Override
	public TpegNonJunctionPoint genererTPEGNonJunctionSecondary(Extension parametresDatex2) throws Exception {
		return genererTPEGNonJunction(parametresDatex2, parametresDatex2.getString("XYSecondaire"), genererTPEGOtherPointDescriptorsSecondary(parametresDatex2));
	}

	@Override
	public TpegNonJunctionPoint genererTPEGNonJunction(Extension parametresDatex2, final String point,final TpegOtherPointDescriptor[] description) throws Exception {
		// <point>
		TpegNonJunctionPoint tpegNonJunctionPoint = new TpegNonJunctionPoint();
		// Coordinates and names are set only for a non-empty point string. Otherwise the method
		// throws, so no TPEG point is ever produced without coordinates.
		if(!GLS.estVide(point)){
			tpegNonJunctionPoint.setPointCoordinates(getPointCoordinates(parametresDatex2, point));

			// <name>
			tpegNonJunctionPoint.setName(description);
			return tpegNonJunctionPoint;
		} else {
			throw new Exception("ERREUR LE POINT EST NUL");
		}
	}

	/**
	 * The linear subtype defaults to segment when LOCATION_TPEG_POINT_SUBTYPE is empty. Both ends
	 * need coordinates: an empty XYPrimaire or XYSecondaire makes the whole TPEG linear location
	 * throw, and genererLocation catches that.
	 */
	@Override
	public TpegLinearLocation genererTPEGLinearLocation(Extension parametresDatex2) throws Exception {
		// <tpegLinearLocation>
		TpegLinearLocation tpegLocation = new TpegLinearLocation();
		// <tpegDirection>unknown</tpegDirection>
		tpegLocation.setTpegDirection(DirectionEnum.fromValue(parametresDatex2.getString(LOCATION_TPEG_DIRECTION)));
		// <tpegLinearLocationType>segment</tpegLinearLocationType>
		tpegLocation.setTpegLinearLocationType(TpegLoc01LinearLocationSubtypeEnum.fromString(GLS.getString(parametresDatex2
				.getString(LOCATION_TPEG_POINT_SUBTYPE), "segment")));
		// <from>
		tpegLocation.setFrom(genererTPEGNonJunctionPrimary(parametresDatex2));
		// </from>
		// <to>
		tpegLocation.setTo(genererTPEGNonJunctionSecondary(parametresDatex2));
		// </to>
		// </tpegLinearLocation>
		return tpegLocation;
	}

	@Override
	public PointAlongLinearElement genererPointAlongLinearElement(final Extension parametresDatex2) throws Exception {
		PointAlongLinearElement pointAlongLinearElement = null;
		log.debug("<pointAlongLinearElement>");
		pointAlongLinearElement = new PointAlongLinearElement();
		// <distanceAlongLinearElement>
		DistanceFromLinearElementReferent distanceAlongLinearElement = new DistanceFromLinearElementReferent();
		// The distance from the referent defaults to 0 when prDistancePrimaire is missing.
		// evenementToExtensionDatex2 also clamps negative distances to 0.
		distanceAlongLinearElement.setDistanceAlong(parametresDatex2.getFloat("prDistancePrimaire", 0));

		Referent fromReferent = new Referent();
		// prPrimaire holds the composed PR identifier built in evenementToExtensionDatex2, for
		// example 38PR12D.
		fromReferent.setReferentIdentifier(parametresDatex2.getString("prPrimaire"));
		fromReferent.setReferentType(ReferentTypeEnum.boundary);
		distanceAlongLinearElement.setFromReferent(fromReferent);

		// </distanceAlongLinearElement>
		pointAlongLinearElement.setDistanceAlongLinearElement(distanceAlongLinearElement);

		// <directionRelativeAtPoint>
		String prDirection = GLS.getString(parametresDatex2.getString("prDirection"), String.valueOf(1));
		// prDirection defaults to 1. The codes 1, 2 and 3 give aligned, opposite and both.
		// Anything else, including the 0 that evenementToExtensionDatex2 stores for sens -1, gives
		// unknown.
		if (String.valueOf(1).equals(prDirection)) {
			pointAlongLinearElement.setDirectionRelativeAtPoint(LinearReferencingDirectionEnum.aligned);
		} else if (String.valueOf(2).equals(prDirection)) {
			pointAlongLinearElement.setDirectionRelativeAtPoint(LinearReferencingDirectionEnum.opposite);
		} else if (String.valueOf(3).equals(prDirection)) {
			pointAlongLinearElement.setDirectionRelativeAtPoint(LinearReferencingDirectionEnum.both);
		} else {
			pointAlongLinearElement.setDirectionRelativeAtPoint(LinearReferencingDirectionEnum.unknown);
		}
		// <administrativeAreaOfPoint>
		MultilingualStringValue values = new MultilingualStringValue(parametresDatex2.getString("departementPrimaire"));
		// The administrative area is the primary department, tagged fr. The linear element
		// attached next is the by-points variant, which also carries start and end referents.
		values.setLang(new Language("fr"));
		MultilingualString administrativeAreaOfPoint = new MultilingualString(new MultilingualStringValue[] { values });
		// </administrativeAreaOfPoint>
		pointAlongLinearElement.setAdministrativeAreaOfPoint(administrativeAreaOfPoint);
		// <linearElement>
		pointAlongLinearElement.setLinearElement(genererLinearElementByPoints(parametresDatex2));
		// </linearElement>

		// </pointAlongLinearElement>
		log.debug("</pointAlongLinearElement>");

		return pointAlongLinearElement;
	}

	@Override
	public LinearElement genererLinearElement(Extension parametresDatex2) {
		log.debug("<linearElement>");
		LinearElement linearElement = new LinearElement();
		// Plain element with nature road and the road number only, without referents. The
		// list-based linear location uses this one.
		linearElement.setLinearElementNature(LinearElementNatureEnum.road);

		linearElement.setRoadNumber(parametresDatex2.getString("RoutePrimaire"));
		log.debug("</linearElement>");
		return linearElement;
	}

	@Override
	public LinearElement genererLinearElementByPoints(Extension parametresDatex2) {
		log.debug("<linearElement>");
		LinearElementByPoints linearElement = new LinearElementByPoints();
		linearElement.setLinearElementNature(LinearElementNatureEnum.road);

		linearElement.setRoadNumber(parametresDatex2.getString("RoutePrimaire"));
		// The start referent is the primary PR, typed as a reference marker.
		Referent startPointOfLinearElement = new Referent();
		linearElement.setStartPointOfLinearElement(startPointOfLinearElement);
		startPointOfLinearElement.setReferentIdentifier(parametresDatex2.getString("prPrimaire"));
		startPointOfLinearElement.setReferentType(ReferentTypeEnum.referenceMarker);
		// Example: prPrimaire 38PR12D with prSecondaire 38PR15D give start and end markers of
		// those two values.
		if (!GLS.estVide(parametresDatex2.getString("prSecondaire"))) {
			Referent endPointOfLinearElement = new Referent();
			linearElement.setEndPointOfLinearElement(endPointOfLinearElement);
			endPointOfLinearElement.setReferentIdentifier(parametresDatex2.getString("prSecondaire"));
			endPointOfLinearElement.setReferentType(ReferentTypeEnum.referenceMarker);
		} else {
			// sans PR secondaire, le point de fin reprend le PR primaire
			Referent endPointOfLinearElement = new Referent();
			linearElement.setEndPointOfLinearElement(endPointOfLinearElement);
			endPointOfLinearElement.setReferentIdentifier(parametresDatex2.getString("prPrimaire"));
			endPointOfLinearElement.setReferentType(ReferentTypeEnum.referenceMarker);
		}

		log.debug("</linearElement>");
		return linearElement;
	}

	@Override
	public LinearWithinLinearElement genererLinearWithinLinearElement(Extension parametresDatex2) throws Exception {
		// localisation ligne
		log.debug("<linearWithinLinearElement>");
		LinearWithinLinearElement linearWithinLinearElement = new LinearWithinLinearElement();
		// <fromPoint>
		DistanceFromLinearElementReferent fromPoint = new DistanceFromLinearElementReferent();

		Referent fromReferent = new Referent();
		// The from and to points are each a boundary referent plus a distance along it, taken from
		// the primary and secondary PR keys. Missing distances default to 0.
		fromReferent.setReferentIdentifier(parametresDatex2.getString("prPrimaire"));
		fromReferent.setReferentType(ReferentTypeEnum.boundary);
		fromPoint.setFromReferent(fromReferent);

		fromPoint.setDistanceAlong(parametresDatex2.getFloat("prDistancePrimaire", 0));
		// </fromPoint>
		// <toPoint>
		DistanceFromLinearElementReferent toPoint = new DistanceFromLinearElementReferent();

		Referent toReferent = new Referent();
		toReferent.setReferentIdentifier(parametresDatex2.getString("prSecondaire"));
		toReferent.setReferentType(ReferentTypeEnum.boundary);
		// setFromReferent is used for both ends, because each end is a distance measured from its
		// own referent.
		toPoint.setFromReferent(toReferent);

		toPoint.setDistanceAlong(parametresDatex2.getFloat("prDistanceSecondaire", 0));
		// </toPoint>
		linearWithinLinearElement.setFromPoint(fromPoint);
		linearWithinLinearElement.setToPoint(toPoint);
		// <directionRelativeOnLinearSection>
		String prDirection = GLS.getString(parametresDatex2.getString("prDirection"), String.valueOf(1));
		// Uses the same direction coding as genererPointAlongLinearElement: 1 is aligned, 2
		// opposite, 3 both, and anything else unknown.
		if (String.valueOf(1).equals(prDirection)) {
			linearWithinLinearElement.setDirectionRelativeOnLinearSection(LinearReferencingDirectionEnum.aligned);
		} else if (String.valueOf(2).equals(prDirection)) {
			linearWithinLinearElement.setDirectionRelativeOnLinearSection(LinearReferencingDirectionEnum.opposite);
		} else if (String.valueOf(3).equals(prDirection)) {
			linearWithinLinearElement.setDirectionRelativeOnLinearSection(LinearReferencingDirectionEnum.both);
		} else {
			linearWithinLinearElement.setDirectionRelativeOnLinearSection(LinearReferencingDirectionEnum.unknown);
		}
		// <linearElement>
		linearWithinLinearElement.setLinearElement(genererLinearElementByPoints(parametresDatex2));
		// </linearElement>

		log.debug("</linearWithinLinearElement>");
		return linearWithinLinearElement;
	}

	@Override
	public LinearWithinLinearElement genererLinearWithinLinearElementList(Extension parametresDatex2) throws Exception {
		// localisation ligne
		log.debug("<linearWithinLinearElement>");
		// Builds the same from and to points as genererLinearWithinLinearElement but attaches the
		// plain LinearElement, which has no referents.
		LinearWithinLinearElement linearWithinLinearElement = new LinearWithinLinearElement();
		// <fromPoint>
		DistanceFromLinearElementReferent fromPoint = new DistanceFromLinearElementReferent();
		fromPoint.setDistanceAlong(parametresDatex2.getFloat("prDistancePrimaire", 0));
		Referent fromReferent = new Referent();
		fromReferent.setReferentIdentifier(parametresDatex2.getString("prPrimaire"));
		fromReferent.setReferentType(ReferentTypeEnum.boundary);
		fromPoint.setFromReferent(fromReferent);
		linearWithinLinearElement.setFromPoint(fromPoint);
		// <toPoint>
		DistanceFromLinearElementReferent toPoint = new DistanceFromLinearElementReferent();
		toPoint.setDistanceAlong(parametresDatex2.getFloat("prDistanceSecondaire", 0));
		Referent toReferent = new Referent();
		toReferent.setReferentIdentifier(parametresDatex2.getString("prSecondaire"));
		toReferent.setReferentType(ReferentTypeEnum.boundary);
		toPoint.setFromReferent(toReferent);
		linearWithinLinearElement.setToPoint(toPoint);
		// <directionRelativeOnLinearSection>
		String prDirection = GLS.getString(parametresDatex2.getString("prDirection"), String.valueOf(1));
		if (String.valueOf(1).equals(prDirection)) {
			linearWithinLinearElement.setDirectionRelativeOnLinearSection(LinearReferencingDirectionEnum.aligned);
		} else if (String.valueOf(2).equals(prDirection)) {
			linearWithinLinearElement.setDirectionRelativeOnLinearSection(LinearReferencingDirectionEnum.opposite);
		} else if (String.valueOf(3).equals(prDirection)) {
			linearWithinLinearElement.setDirectionRelativeOnLinearSection(LinearReferencingDirectionEnum.both);
		} else {
			linearWithinLinearElement.setDirectionRelativeOnLinearSection(LinearReferencingDirectionEnum.unknown);
		}
		// <linearElement>
		linearWithinLinearElement.setLinearElement(genererLinearElement(parametresDatex2));
		// </linearElement>

		log.debug("</linearWithinLinearElement>");
		return linearWithinLinearElement;
	}

	@Override
	public SupplementaryPositionalDescription genererSupplementaryPositionalDescription(final Extension parametresDatex2) {

		// Requires both the flag key and a non-empty lane list. evenementToExtensionDatex2 always
		// sets both, falling back to allLanesCompleteCarriageway.
		if (parametresDatex2.estStringVide("supplementaryPositionalDescription")
				|| GLS.estVide(parametresDatex2.getString("supplementaryPositionalDescriptionLanes"))) {
			// rien à faire
			return null;

		} else {
			log.debug("<supplementaryPositionalDescription>");
			SupplementaryPositionalDescription suppPositionDesc = new SupplementaryPositionalDescription();

			// <affectedCarriagewayAndLanes>
			Vector<LaneEnum> vecLanes = new Vector<LaneEnum>();
			LaneEnum lane = null;
			String lanes = parametresDatex2.getString("supplementaryPositionalDescriptionLanes");
			// The lane list is comma-separated, and values that LaneEnum.fromString rejects are
			// skipped. Example: lane1,bad,lane2 yields lane1 and lane2.
			for (String valLane : lanes.split(",")) {
				try {
					lane = LaneEnum.fromString(valLane);
					vecLanes.add(lane);
				} catch (Exception e) {
					// voie inconnue ignoree
				}

			}
			// A single AffectedCarriagewayAndLanes entry holds all the lanes and one carriageway.
			AffectedCarriagewayAndLanes[] affectedCarriagewayAndLanes = new AffectedCarriagewayAndLanes[1];
			suppPositionDesc.setAffectedCarriagewayAndLanes(affectedCarriagewayAndLanes);
			LaneEnum[] tabLanes = new LaneEnum[vecLanes.size()];
			for (int i = 0; i < vecLanes.size(); i++) {
				tabLanes[i] = vecLanes.get(i);
			}
			affectedCarriagewayAndLanes[0] = new AffectedCarriagewayAndLanes();
			affectedCarriagewayAndLanes[0].setLane(tabLanes);
			String carriage=parametresDatex2.getString("supplementaryPositionalDescriptionCarriage");
			// The carriageway comes from supplementaryPositionalDescriptionCarriage, which
			// evenementToExtensionDatex2 sets to mainCarriageway. It is not guarded like the
			// lanes, so any exception from fromString propagates.
			affectedCarriagewayAndLanes[0].setCarriageway(CarriagewayEnum.fromString(carriage));
			// </affectedCarriagewayAndLanes>
			log.debug("</supplementaryPositionalDescription>");
			return suppPositionDesc;

		}

	}

	@Override
	public TpegOtherPointDescriptor genererTPEGOtherPointDescriptor(TpegLoc03OtherPointDescriptorSubtypeEnum otherPointDescriptorSubtype, String tpegDescriptor)
			throws Exception {
		// <tpegOtherPointDescriptor>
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
	 * A primary AlertC point is built only when alertcLocalisantDebut is neither empty nor -1.
	 * Otherwise the method returns null and the AlertC element has no primary point.
	 */
	@Override
	public AlertCMethod4PrimaryPointLocation genererAlertcMethod4PrimaryPointLocation(Extension parametresDatex2) throws Exception {
		// <alertCMethod4PrimaryPointLocation>
		if (!GLS.estVide(parametresDatex2.getString("alertcLocalisantDebut")) && !"-1".equals(parametresDatex2.getString("alertcLocalisantDebut"))) {
			// <alertCLocation>
			MultilingualString alertCLocationAlertCLocationName = genererAlertcLocationName(parametresDatex2.getString("alertcNomLocalisantDebut"));
			// The location code and the offset in alertcDistanceLocalisantDebut must both be
			// integer text, since each is wrapped in NonNegativeInteger.
			AlertCLocation alertCLocation = new AlertCLocation(
								  alertCLocationAlertCLocationName
								, new NonNegativeInteger(parametresDatex2.getString("alertcLocalisantDebut"))
								, new _ExtensionType());
			// </alertCLocation>
			// <offsetDistance>
			OffsetDistance offsetDistance = new OffsetDistance(new NonNegativeInteger(parametresDatex2.getString("alertcDistanceLocalisantDebut")),
					new _ExtensionType());
			// </offsetDistance>
			return new AlertCMethod4PrimaryPointLocation(alertCLocation, offsetDistance, new _ExtensionType());
		}
		return null;
	}

	/**
	 * Applies the same rule to the secondary keys: an empty or -1 alertcLocalisantSecondaire means
	 * there is no secondary point.
	 */
	@Override
	public AlertCMethod4SecondaryPointLocation genererAlertcMethod4SecondaryPointLocation(Extension parametresDatex2) throws Exception {
		// <alertCMethod4SecondaryPointLocation>
		if (!GLS.estVide(parametresDatex2.getString("alertcLocalisantSecondaire")) && !"-1".equals(parametresDatex2.getString("alertcLocalisantSecondaire"))) {
			// <alertCLocation>
			MultilingualString alertCLocationAlertCLocationName = genererAlertcLocationName(parametresDatex2.getString("alertcNomLocalisantSecondaire"));
			AlertCLocation alertCLocation = new AlertCLocation(alertCLocationAlertCLocationName,
							     new NonNegativeInteger(parametresDatex2.getString("alertcLocalisantSecondaire")),
							     new _ExtensionType());
			// </alertCLocation>
			// <offsetDistance>
			OffsetDistance offsetDistance = new OffsetDistance(new NonNegativeInteger(parametresDatex2.getString("alertcDistanceLocalisantSecondaire")),
					new _ExtensionType());
			// </offsetDistance>
			return new AlertCMethod4SecondaryPointLocation(alertCLocation, offsetDistance, new _ExtensionType());
		} else {
			return null;
		}
	}

	@Override
	public AlertCMethod4Point genererAlertcMethod4Point(Extension parametresDatex2) throws Exception {
		// <alertCMethod4Point>
		AlertCMethod4Point alertCMethod4Point = new AlertCMethod4Point();
		// The point form of the AlertC reference has the same header fields and direction as the
		// linear form, but only the primary point.
		alertCMethod4Point.setAlertCLocationCountryCode(parametresDatex2.getString("alertcCodePays"));
		alertCMethod4Point.setAlertCLocationTableNumber(parametresDatex2.getString("alertcTableNumber"));
		alertCMethod4Point.setAlertCLocationTableVersion(parametresDatex2.getString("alertcVersion"));
		// <alertCDirection>
		alertCMethod4Point.setAlertCDirection(genererAlertcDirection(parametresDatex2));
		// </alertCDirection>
		// <alertCMethod4PrimaryPointLocation>
		alertCMethod4Point.setAlertCMethod4PrimaryPointLocation(genererAlertcMethod4PrimaryPointLocation(parametresDatex2));
		// </alertCMethod4PrimaryPointLocation>
		// </alertCMethod4Point>
		return alertCMethod4Point;
	}

	@Override
	public Location genererLocation(final Extension parametresDatex2) throws Exception {
		// <groupOfLocations>
		log.debug("<groupOfLocations>");
		NetworkLocation location = null;

		// "Point" => point, sinon lineaire
		String typeLocalisation = parametresDatex2.getString("typeLocalisation");
		// Point is the only value that builds a Point. Every other typeLocalisation, including
		// Linéaire, builds a Linear.
		if (typeLocalisation.equals("Point")) {
			Point point = new Point();
			// The linear-referencing point is added only when a primary PR identifier exists.
			// evenementToExtensionDatex2 leaves that identifier empty when the PR number is -1 or
			// the direction code is outside 0 to 3.
			if (!GLS.estVide(parametresDatex2.getString("prPrimaire"))) {
				// <pointAlongLinearElement>
				point.setPointAlongLinearElement(genererPointAlongLinearElement(parametresDatex2));
			}
			// <alertCPoint>
			if(parametresDatex2.getBoolean("isAlertc", false)){
				// AlertC is opt-in through isAlertc, which defaults to false.
				point.setAlertCPoint(genererAlertcMethod4Point(parametresDatex2));
			}
			// <tpegPointLocation>
			try {
				// A TPEG failure, for instance missing coordinates, only drops the TPEG part; the
				// point keeps its other references.
				point.setTpegPointLocation(genererTPEGSimplePoint(parametresDatex2));
			} catch (Exception e) {
				log.debug("Pes de localisation Point");
			}
			location = point;
		} else {
			// localisation ligne
			Linear linear = new Linear();
			// <alertCLinear>
			if(parametresDatex2.getBoolean("isAlertc", false)){
				linear.setAlertCLinear(genererAlertcMethod4Linear(parametresDatex2));
			}
			// <tpegLinearLocation></tpegLinearLocation>
			try{
				// As for the point, a TPEG failure here only drops the TPEG linear part.
				linear.setTpegLinearLocation(genererTPEGLinearLocation(parametresDatex2));
			}catch(Exception e){
				log.debug("Pes de localisation Point");
			}
			// A linear location within the road is added only when a primary PR exists.
			if (!GLS.estVide(parametresDatex2.getString("prPrimaire"))) {
				linear.setLinearWithinLinearElement(genererLinearWithinLinearElement(parametresDatex2));
			}

			location = linear;
		}

		// <supplementaryPositionalDescription>
		SupplementaryPositionalDescription supplementaryPositionalDescription = genererSupplementaryPositionalDescription(parametresDatex2);
		// Lane detail, and below it the destination area, are attached to both shapes when their
		// keys are present.
		if (supplementaryPositionalDescription != null && location != null) {
			location.setSupplementaryPositionalDescription(supplementaryPositionalDescription);
		}

		// </supplementaryPositionalDescription>
		if (!parametresDatex2.estStringVide("destination") && location != null) {
			// <destination>
			location.setDestination(genererAreaLocation(parametresDatex2));
			// </destination>
		}

		// The display location is the primary coordinate pair. A point reported as null is logged
		// and skipped rather than failing the location.
		if (!parametresDatex2.estStringVide("XYPrimaire")) {
			try {
				// <locationForDisplay>
				location.setLocationForDisplay(getPointCoordinates(parametresDatex2, parametresDatex2.getString("XYPrimaire")));
				// </locationForDisplay>
			} catch (Exception e) {
				log.debug("LocationForDisplay Point nul");
			}
		}
		log.debug("</groupOfLocations>");
		// </groupOfLocations>
		return location;
	}

	@Override
	public GroupOfLocations genererLocationList(final Extension parametresDatex2) throws Exception {
		// <groupOfLocations>
		log.debug("<groupOfLocations>");
		GroupOfLocations location = null;

		// Wraps exactly one Linear in a NonOrderedLocationGroupByList. The linear gets lane
		// detail, a list-style linear element and a display point, but no TPEG or AlertC
		// reference.
		NonOrderedLocationGroupByList listLinear = new NonOrderedLocationGroupByList();
		Location[] locationContainedInGroup = new Location[1];
		listLinear.setLocationContainedInGroup(locationContainedInGroup);
		Linear linear = new Linear();
		locationContainedInGroup[0] = linear;

		// <supplementaryPositionalDescription>
		SupplementaryPositionalDescription supplementaryPositionalDescription = genererSupplementaryPositionalDescription(parametresDatex2);
		if (supplementaryPositionalDescription != null && linear != null) {
			linear.setSupplementaryPositionalDescription(supplementaryPositionalDescription);
		}
		if (!GLS.estVide(parametresDatex2.getString("prPrimaire"))) {
			// <linearWithinLinearElement>
			linear.setLinearWithinLinearElement(genererLinearWithinLinearElementList(parametresDatex2));
		}

		// Unlike genererLocation, no catch guards the display point here. Coordinates that
		// GeoPoint reports as null make the whole list location throw.
		if (!parametresDatex2.estStringVide("XYPrimaire")) {
			// <locationForDisplay>
			linear.setLocationForDisplay(getPointCoordinates(parametresDatex2, parametresDatex2.getString("XYPrimaire")));
			// </locationForDisplay>
		}
		location = listLinear;

		log.debug("</groupOfLocations>");
		// </groupOfLocations>

		return location;
	}

	@Override
	public Destination genererAreaLocation(final Extension parametresDatex2) {
		// Describes the destination as a named-only TPEG area: one townName descriptor holding the
		// destination text tagged fr, with height type unknown and subtype largeArea.
		Area areaLocation = new Area();

		AreaDestination destination = new AreaDestination();
		// <area>
		// <tpegHeight>
		TpegHeight tpegHeight = new TpegHeight();
		tpegHeight.setHeightType(TpegLoc04HeightTypeEnum.unknown);
		// </tpegHeight>
		// <area xsi:type="TpegNamedOnlyArea">
		TpegNamedOnlyArea area = new TpegNamedOnlyArea();
		area.setTpegHeight(tpegHeight);
		// <name>
		TpegAreaDescriptor tpegDesc = new TpegAreaDescriptor();
		MultilingualString tpegDescDescVal = new MultilingualString();
		MultilingualStringValue tpegDescVal = new MultilingualStringValue(parametresDatex2.getString("destination"));
		tpegDescVal.setLang(new Language("fr"));
		tpegDescDescVal.setValues(new MultilingualStringValue[] { tpegDescVal });
		tpegDesc.setTpegAreaDescriptorType(TpegLoc03AreaDescriptorSubtypeEnum.townName);
		tpegDesc.setDescriptor(tpegDescDescVal);
		// </name>
		area.setName(new TpegAreaDescriptor[] { tpegDesc });

		area.setTpegAreaLocationType(TpegLoc01AreaLocationSubtypeEnum.largeArea);
		areaLocation.setTpegAreaLocation(area);

		// </area>
		destination.setArea(areaLocation);

		return destination;
	}

	/**
	 * Permet de générer les caractéristique d'affichage pour un pictogramme
	 * 
	 * @param parametresDatex2
	 * @return
	 */
	@Override
	public VmsPictogramDisplayCharacteristics genererVmsPictogramDisplayCharacteristics(Extension parametresDatex2) {
		// Returns an empty characteristics object; no parameter is read.
		return new VmsPictogramDisplayCharacteristics();
	}

	/**
	 * Permet de générer les index pour l'affichage des pictogramme
	 * 
	 * @param parametresDatex2
	 * @return
	 */
	@Override
	public _VmsRecordPictogramDisplayAreaIndexVmsPictogramDisplayCharacteristics[] genererVmsRecordPictogramDisplayAreaIndexVmsPictogramDisplayCharacteristics(
			final Extension parametresDatex2) {
		// Only when PMV_PICTOGRAMME is true is one pictogram area built, with index 1. Otherwise
		// the method returns null, which matches the zero area count set by genererVmsRecord.
		if (parametresDatex2.getBoolean("PMV_PICTOGRAMME", false)) {
			_VmsRecordPictogramDisplayAreaIndexVmsPictogramDisplayCharacteristics vmsPictogramDisplayCharacteristics = new _VmsRecordPictogramDisplayAreaIndexVmsPictogramDisplayCharacteristics();
			Integer pictoIndex = 1;
			// <pictogramDisplayAreaIndex>
			vmsPictogramDisplayCharacteristics.setPictogramDisplayAreaIndex(pictoIndex);
			// </pictogramDisplayAreaIndex>
			// <vmsPictogramDisplayCharacteristics>
			vmsPictogramDisplayCharacteristics.setVmsPictogramDisplayCharacteristics(genererVmsPictogramDisplayCharacteristics(parametresDatex2));
			// </vmsPictogramDisplayCharacteristics>
			return new _VmsRecordPictogramDisplayAreaIndexVmsPictogramDisplayCharacteristics[] {vmsPictogramDisplayCharacteristics};
		}
		return null;
	}

	@Override
	public VmsTextDisplayCharacteristics genererVmsTextDisplayCharacteristics(final Extension parametresDatex2) {
		VmsTextDisplayCharacteristics vmsTextDisplayCharacteristics = new VmsTextDisplayCharacteristics();

		// Lanterns default to false. The character and row counts must be integer text, because
		// they are wrapped in NonNegativeInteger.
		vmsTextDisplayCharacteristics.setTextLanternsPresent(parametresDatex2.getBoolean("PMV_FEU_FLASH", false));

		vmsTextDisplayCharacteristics.setMaxNumberOfCharacters(new NonNegativeInteger(parametresDatex2
				.getString("PMV_NOMBRE_CARACTERE_PAR_LIGNE")));

		vmsTextDisplayCharacteristics.setMaxNumberOfRows(new NonNegativeInteger(parametresDatex2.getString("PMV_NOMBRE_LIGNE")));
		return vmsTextDisplayCharacteristics;
	}

	@Override
	public LocationByReference genererLocationByReference(final Extension parametresDatex2) {
		// References a predefined location by the LOCALISATION_CODE key, with target class
		// PredefinedLocation and version 1. These match the id and version that
		// genererPredefinedLocation sets.
		_PredefinedLocationVersionedReference predefinedLocationVersionedReference = new _PredefinedLocationVersionedReference();
		predefinedLocationVersionedReference.setId(parametresDatex2.getString("LOCALISATION_CODE"));
		predefinedLocationVersionedReference.setTargetClass("PredefinedLocation");
		predefinedLocationVersionedReference.setVersion("1");
		LocationByReference locationByReference = new LocationByReference();
		locationByReference.setPredefinedLocationReference(predefinedLocationVersionedReference);
		return locationByReference;
	}

	/**
	 * Permet de generer un élément vmsRecord
	 * 
	 * @param parametresDatex2
	 * @return
	 */
	@Override
	public VmsRecord genererVmsRecord(final Extension parametresDatex2) {
		VmsRecord vmsRecord = new VmsRecord();

		// -- Gestion des pictogrammes
		// <numberOfPictogramDisplayAreas>1</numberOfPictogramDisplayAreas>
		if (parametresDatex2.getBoolean("PMV_PICTOGRAMME", false)) {
			// The area count agrees with the pictogram builder below: 1 with pictograms, 0
			// without.
			vmsRecord.setNumberOfPictogramDisplayAreas(new NonNegativeInteger("1"));
		} else {
			vmsRecord.setNumberOfPictogramDisplayAreas(new NonNegativeInteger("0"));
		}

		vmsRecord.setVmsLocation(genererLocationByReference(parametresDatex2));

		/** Information sur le texte */

		vmsRecord.setVmsTextDisplayCharacteristics(genererVmsTextDisplayCharacteristics(parametresDatex2));

		vmsRecord.setVmsPictogramDisplayCharacteristics(genererVmsRecordPictogramDisplayAreaIndexVmsPictogramDisplayCharacteristics(parametresDatex2));
		return vmsRecord;
	}

	/**
	 * Permet de generer l'element vmsUnitRecord
	 * 
	 * @param parametresDatex2
	 * @return
	 */
	@Override
	public VmsUnitRecord[] genererVmsUnitRecord(final Extension parametresDatex2) {
		// <vmsUnitRecord>
		VmsUnitRecord vmsUnitRecord = new VmsUnitRecord();
		// PMV_CODE serves as both the unit identifier and the record id. The unit holds exactly
		// one VMS record, at index 1.
		vmsUnitRecord.setVmsUnitIdentifier(parametresDatex2.getString("PMV_CODE"));
		vmsUnitRecord.setVersion("1");
		vmsUnitRecord.setId(parametresDatex2.getString("PMV_CODE"));
		_VmsUnitRecordVmsIndexVmsRecord vmsUnitRecordVmsIndexVmsRecord = new _VmsUnitRecordVmsIndexVmsRecord();
		vmsUnitRecordVmsIndexVmsRecord.setVmsIndex(1);
		vmsUnitRecordVmsIndexVmsRecord.setVmsRecord(genererVmsRecord(parametresDatex2));
		vmsUnitRecord.setVmsRecord(new _VmsUnitRecordVmsIndexVmsRecord[] { vmsUnitRecordVmsIndexVmsRecord });
		return new VmsUnitRecord[] { vmsUnitRecord };
	}

	@Override
	public VmsUnitTable genererVmsUnitTable(Extension parametresDatex2) {
		VmsUnitTable vmsUnitTable = new VmsUnitTable();

		// The identification and the id both join PMV_FRONTAL_PMV and PMV_CODE with an underscore.
		// Example: F1 and P7 give F1_P7.
		vmsUnitTable.setVmsUnitTableIdentification(parametresDatex2.getString("PMV_FRONTAL_PMV") + "_" + parametresDatex2.getString("PMV_CODE"));
		vmsUnitTable.setVersion("1");
		vmsUnitTable.setId(parametresDatex2.getString("PMV_FRONTAL_PMV") + "_" + parametresDatex2.getString("PMV_CODE"));
		vmsUnitTable.setVmsUnitRecord(genererVmsUnitRecord(parametresDatex2));
		return vmsUnitTable;
	}

	@Override
	public VmsTablePublication genererVmsTablePublication(final Extension parametresDatex2) throws Exception {
		// <vmsTablePublication>
		VmsTablePublication vmsTablePublication = new VmsTablePublication();
		vmsTablePublication.setLang(genererLanguage(parametresDatex2));
		vmsTablePublication.setPublicationTime(getDateTime());

		// PUBLISHER
		vmsTablePublication.setPublicationCreator(genererInternationalIdentifier(parametresDatex2));

		// message number
		vmsTablePublication.setFeedType(String.valueOf(BusinessServiceFactory.getDatex2Service().getNumFichier()));

		// The table array has a single slot, which is not filled here.
		VmsUnitTable[] vmsUnitTables = new VmsUnitTable[1];
		vmsTablePublication.setVmsUnitTable(vmsUnitTables);
		vmsTablePublication.setHeaderInformation(genererHeaderInformation(parametresDatex2));
		// </vmsTablePublication>
		return vmsTablePublication;
	}

	/**
	 * Permet de genere un MeasurementSiteRecord
	 * 
	 * @return MeasurementSiteRecord
	 */
	@Override
	public MeasurementSiteRecord genererMeasurementSiteRecord(Extension parametresDatex2) {
		// <measurementSiteRecord>
		MeasurementSiteRecord measurementSiteRecord = new MeasurementSiteRecord();
		// BOUCLE_REF is used both as the record id and as the equipment reference. The site
		// location is a reference to LOCALISATION_CODE.
		measurementSiteRecord.setId(parametresDatex2.getString("BOUCLE_REF"));
		measurementSiteRecord.setMeasurementEquipmentReference(parametresDatex2.getString("BOUCLE_REF"));
		measurementSiteRecord.setMeasurementSiteLocation(genererLocationByReference(parametresDatex2));
		measurementSiteRecord.setVersion("1");

		// </measurementSiteRecord>
		return measurementSiteRecord;
	}

	@Override
	public MeasurementSiteTable genererMeasurementSiteTable(Extension parametresDatex2) {
		// <measurementSiteTable>
		MeasurementSiteTable measurementSiteTable = new MeasurementSiteTable();
		// Identification comes from BOUCLE_CODE_STATION and the id from BOUCLE_ID, which are two
		// separate keys.
		measurementSiteTable.setMeasurementSiteTableIdentification(parametresDatex2.getString("BOUCLE_CODE_STATION"));
		measurementSiteTable.setId(parametresDatex2.getString("BOUCLE_ID"));
		measurementSiteTable.setVersion("1");
		// </measurementSiteTable>
		return measurementSiteTable;
	}

	/**
	 * Permet de générer la measurementSiteTablePublication
	 * 
	 * @param parametresDatex2
	 * @return
	 * @throws Exception
	 */
	@Override
	public MeasurementSiteTablePublication genererMeasurementSiteTablePublication(final Extension parametresDatex2) throws Exception {
		// <measurementSiteTablePublication>
		MeasurementSiteTablePublication measurementSiteTablePublication = new MeasurementSiteTablePublication();
		measurementSiteTablePublication.setLang(genererLanguage(parametresDatex2));
		measurementSiteTablePublication.setPublicationTime(getDateTime());

		// PUBLISHER
		measurementSiteTablePublication.setPublicationCreator(genererInternationalIdentifier(parametresDatex2));

		// message number
		measurementSiteTablePublication.setFeedType(String.valueOf(BusinessServiceFactory.getDatex2Service().getNumFichier()));

		// <measurementSiteTable>
		MeasurementSiteTable[] measurementSiteTables = new MeasurementSiteTable[1];
		// A one-slot table array that is not filled here, as in genererVmsTablePublication.
		measurementSiteTablePublication.setMeasurementSiteTable(measurementSiteTables);
		// </measurementSiteTable>
		// </measurementSiteTablePublication>
		measurementSiteTablePublication.setHeaderInformation(genererHeaderInformation(parametresDatex2));
		return measurementSiteTablePublication;

	}

	/**
	 * Definit les predefinedLocations
	 * 
	 * @param parametresDatex2
	 * @return
	 */
	@Override
	public PredefinedLocation genererPredefinedLocation(final Extension parametresDatex2) throws Exception {
		// <predefinedLocation>
		PredefinedLocation predefinedLocation = new PredefinedLocation();

		// The location code serves as both the id and the name, tagged fr.
		predefinedLocation.setId(parametresDatex2.getString("LOCALISATION_CODE"));
		MultilingualString predefinedLocationName = new MultilingualString();
		MultilingualStringValue values[] = new MultilingualStringValue[1];

		values[0] = new MultilingualStringValue(parametresDatex2.getString("LOCALISATION_CODE"));
		values[0].setLang(new Language("fr"));
		predefinedLocationName.setValues(values);
		predefinedLocation.setPredefinedLocationName(predefinedLocationName);
		predefinedLocation.setVersion("1");
		// The location itself comes from genererLocation, so typeLocalisation and the coordinate
		// and PR keys must be present.
		Location location = genererLocation(parametresDatex2);
		predefinedLocation.setLocation(location);

		// </predefinedLocation>
		return predefinedLocation;
	}

	@Override
	public PredefinedNonOrderedLocationGroup genererPredefinedLocationContainer(Extension parametresDatex2) {
		// <predefinedLocationContainer>
		PredefinedNonOrderedLocationGroup predefinedLocationContainer = new PredefinedNonOrderedLocationGroup();
		// The container id is LOCALISATION_TYPE, with version 1.
		predefinedLocationContainer.setId(parametresDatex2.getString("LOCALISATION_TYPE"));
		predefinedLocationContainer.setVersion("1");

		// </predefinedLocationContainer>
		return predefinedLocationContainer;
	}

	@Override
	public PredefinedLocationsPublication genererPredefinedLocationsPublication(final Extension parametresDatex2) throws Exception {
		// <predefinedLocationsPublication>
		PredefinedLocationsPublication predefinedLocationsPublication = new PredefinedLocationsPublication();
		predefinedLocationsPublication.setLang(genererLanguage(parametresDatex2));

		predefinedLocationsPublication.setPublicationTime(getDateTime());

		// PUBLISHER
		predefinedLocationsPublication.setPublicationCreator(genererInternationalIdentifier(parametresDatex2));

		// message number
		predefinedLocationsPublication.setFeedType(String.valueOf(BusinessServiceFactory.getDatex2Service().getNumFichier()));

		// <headerInformation>
		predefinedLocationsPublication.setHeaderInformation(genererHeaderInformation(parametresDatex2));
		// </predefinedLocationsPublication>
		return predefinedLocationsPublication;
	}

	@Override
	public HeaderInformation genererHeaderInformation(final Extension parametresDatex2) throws Exception {
		log.debug("<headerInformation>");
		// <headerInformation>
		HeaderInformation headerInformation = new HeaderInformation();
		// enteteToExtensionDatex2 stores enumeration constants under these two keys; they are read
		// back here through getString and fromString.
		headerInformation.setConfidentiality(ConfidentialityValueEnum.fromString(parametresDatex2.getString(CONFIDENTIALITY)));
		headerInformation.setInformationStatus(InformationStatusEnum.fromString(parametresDatex2.getString(INFORMATION_STATUS)));
		// </headerInformation>
		log.debug("</headerInformation>");
		return headerInformation;
	}

	@Override
	public Situation genererSituation(final Extension parametresDatex2, final String idSituation) throws Exception {
		log.debug("<situation>");
		// <situation>
		Situation situation = new Situation();
		situation.setHeaderInformation(genererHeaderInformation(parametresDatex2));
		// The situation version is the event's version number stored under situationRecordVersion,
		// and the id is the caller's idSituation. Severity comes from OVERALL_SECURITY, which
		// defaults to none.
		situation.setVersion(parametresDatex2.getString("situationRecordVersion"));
		// PUBLISHER
		situation.setId(idSituation);
		// <overallSeverity>none</overallSeverity>
		situation.setOverallSeverity(SeverityEnum.fromString(parametresDatex2.getString(OVERALL_SECURITY)));
		log.debug("</situation>");
		return situation;
	}

	@Override
	public Extension enteteToExtensionDatex2(final boolean bPush) {
		// Seeds every header key that the builders read with a fixed default. Only the supplier,
		// taken from nationalIdentifier, and MODE_PUSH, taken from bPush, vary between calls.
		Extension parametresDatex2 = new Extension();
		// LA DEFINITION DES LISTEs DE VALEUR SE TROUVE DANS LE FICHIER XSD
		// SOUS LA RUBRIQUE ENUMERATION
		parametresDatex2.setValeur(COUNTRY_ENUM, DEFAULT_COUNTRY_ENUM);
		parametresDatex2.setValeur("COUNTRY", "fre");

		// PUBLISHER
		parametresDatex2.setValeur("fournisseur", nationalIdentifier);

		// genererExchange reads this back and uses it in place of its response argument.
		parametresDatex2.setValeur(RESPONSE, "acknowledge");

		// <confidentiality>
		parametresDatex2.setValeur(CONFIDENTIALITY, ConfidentialityValueEnum.noRestriction);
		// </confidentiality>

		// <informationStatus>
		parametresDatex2.setValeur(INFORMATION_STATUS, InformationStatusEnum.real);
		// </informationStatus>

		parametresDatex2.setValeur(VALIDITY_STATUS, "active");

		// <sourceInformation>

		parametresDatex2.setValeur("sourceInformationSourceName", "PRISM");
		parametresDatex2.setValeur("sourceIdentification", "PRISM");
		// </sourceInformation>
		parametresDatex2.setValeur("sourceIdentificationSourceType", "otherInformation");

		// Every record built from these defaults has probability certain unless a later step
		// changes the key.
		parametresDatex2.setValeur(PROBABILITY_OF_OCCURRENCE, "certain");

		parametresDatex2.setValeur(OVERALL_SECURITY, "none");

		// <subscription>

		parametresDatex2.setValeur("TARGET_ADDRESS", "http://localhost/");
		parametresDatex2.setValeur("TARGET_PROTOCOL", "http");

		// genererSubscription reads MODE_PUSH to choose the operating mode and update method.
		parametresDatex2.setValeur("MODE_PUSH", bPush);

		// </subscription>

		parametresDatex2.setValeur("SUBSCRIPTION_START", "20120101000000");

		return parametresDatex2;

	}

	@Override
	public GroupOfPeopleInvolved[] defineGroupOfPeopleInvolved(final HashMap<String, String> evenement, final Extension parametresDatex2) {
		// <groupOfPeopleInvolved>
		String valeur = null;
		ArrayList<GroupOfPeopleInvolved> peopleInvolved = new ArrayList<GroupOfPeopleInvolved>();
		// natureAccident can force groups to appear: corporel adds both injured groups and mortel
		// adds the dead group, even when no count is given.
		valeur = evenement.get("natureAccident");

		if (!GLS.estVide(evenement.get("blessesGraves")) || "corporel".equalsIgnoreCase(valeur)) {
			GroupOfPeopleInvolved gp = new GroupOfPeopleInvolved();
			gp.setInjuryStatus(InjuryStatusTypeEnum.injured);
			// A missing or non-numeric count is swallowed, leaving the group without
			// numberOfPeople.
			try {
				gp.setNumberOfPeople(new NonNegativeInteger(evenement.get("blessesGraves")));
			} catch (Exception e) {

			}
			peopleInvolved.add(gp);
		}
		if (!GLS.estVide(evenement.get("blesses")) || "corporel".equalsIgnoreCase(valeur)) {
			GroupOfPeopleInvolved gp = new GroupOfPeopleInvolved();
			gp.setInjuryStatus(InjuryStatusTypeEnum.injured);
			try {
				gp.setNumberOfPeople(new NonNegativeInteger(evenement.get("blesses")));
			} catch (Exception e) {

			}
			peopleInvolved.add(gp);
		}
		// Dead persons get their own group, driven by tues or by a mortel nature.
		if (!GLS.estVide(evenement.get("tues")) || "mortel".equalsIgnoreCase(valeur)) {
			GroupOfPeopleInvolved gp = new GroupOfPeopleInvolved();
			gp.setInjuryStatus(InjuryStatusTypeEnum.dead);
			try {
				gp.setNumberOfPeople(new NonNegativeInteger(evenement.get("tues")));
			} catch (Exception e) {

			}
			peopleInvolved.add(gp);
		}
		// CATEGORIE DE PERSONES IMPLIQUEES
		valeur = evenement.get("particularites");
		if (!GLS.estVide(valeur)) {
			// particularites is separated by semicolons, and each entry adds one group. An entry
			// not listed in the switch still adds a group, without a category. Example: VIP;Enfant
			// gives two groups, veryImportantPerson and child.
			String[] valeurs = valeur.split(";");
			for (String val : valeurs) {
				GroupOfPeopleInvolved gp = new GroupOfPeopleInvolved();
				switch (val) {
					case "VIP":
						gp.setCategoryOfPeopleInvolved(PersonCategoryEnum.veryImportantPerson);
						break;
					case "Enfant":
						gp.setCategoryOfPeopleInvolved(PersonCategoryEnum.child);
						break;
					case "FO":
						gp.setCategoryOfPeopleInvolved(PersonCategoryEnum.policeman);
						break;
					case "Service d'urgence":
						gp.setCategoryOfPeopleInvolved(PersonCategoryEnum.emergencyServicesPerson);
						break;
					case "Gestionnaire routier":
						gp.setCategoryOfPeopleInvolved(PersonCategoryEnum.trafficOfficer);
						break;
				}
				peopleInvolved.add(gp);
			}
		}

		// Returns null instead of an empty array when nothing applies.
		return peopleInvolved.size() == 0 ? null : peopleInvolved.toArray(new GroupOfPeopleInvolved[peopleInvolved.size()]);
	}

	/**
	 * Definit les GroupOfVehiclesInvolved d'un accident
	 * 
	 * @param evenementInit
	 * @param parametresDatex2
	 * @param accident
	 */
	@Override
	public void defineGroupOfVehiclesInvolved(HashMap<String, String> evenementInit, Extension parametresDatex2, Accident accident) {
		// <vehiclesInvolved>
		ArrayList<GroupOfVehiclesInvolved> vehicleInvolved = new ArrayList<GroupOfVehiclesInvolved>();
		// typeVehicule2 is the fallback when typeVehicule is empty. When both are absent, the text
		// is empty and no groups are produced.
		String valeurType = evenementInit.get("typeVehicule");
		if (GLS.estVide(valeurType)) {
			valeurType = GLS.getString(evenementInit.get("typeVehicule2"), "");
		}
		// format "type=nombre:type=nombre"
		String[] valeurs = valeurType.split(":");
		// Example: vl=2:pl=1 splits into the pairs vl to 2 and pl to 1, giving a car group of 2
		// and a lorry group of 1.
		String valeur = null;
		HashMap<String, String> evenement = new HashMap<String, String>();
		for (String valeurBis : valeurs) {
			try {
				String[] v = valeurBis.split("=");
				// A piece without = throws ArrayIndexOutOfBoundsException, which is swallowed, so
				// that pair is skipped. A repeated type keeps its last count.
				evenement.put(v[0], v[1]);
			} catch (Exception e) {
			}

		}

		valeur = evenement.get("vl");
		// VEHICULES LEGERS
		if (!GLS.estVide(valeur)) {
			GroupOfVehiclesInvolved onVehiclesInvolved = new GroupOfVehiclesInvolved();
			// Each present type gives one group whose count is the parsed number. A count that is
			// not integer text throws out of this method.
			onVehiclesInvolved.setNumberOfVehicles(new NonNegativeInteger(valeur));
			// <vehicleCharacteristics>
			VehicleCharacteristics vehicleCharacteristics = new VehicleCharacteristics();
			vehicleCharacteristics.setVehicleType(new VehicleTypeEnum[] { VehicleTypeEnum.car });
			// </vehicleCharacteristics>
			onVehiclesInvolved.setVehicleCharacteristics(vehicleCharacteristics);
			vehicleInvolved.add(onVehiclesInvolved);
		}
		valeur = evenement.get("pl");
		if (!GLS.estVide(valeur)) {
			GroupOfVehiclesInvolved onVehiclesInvolved = new GroupOfVehiclesInvolved();
			onVehiclesInvolved.setNumberOfVehicles(new NonNegativeInteger(valeur));
			// <vehicleCharacteristics>
			VehicleCharacteristics vehicleCharacteristics = new VehicleCharacteristics();
			vehicleCharacteristics.setVehicleType(new VehicleTypeEnum[] { VehicleTypeEnum.lorry });
			// </vehicleCharacteristics>
			onVehiclesInvolved.setVehicleCharacteristics(vehicleCharacteristics);
			vehicleInvolved.add(onVehiclesInvolved);
		}
		valeur = evenement.get("tc");
		// NOMBRE DE VEHICULES TRANSPORT EN COMMUN
		if (!GLS.estVide(valeur)) {
			GroupOfVehiclesInvolved onVehiclesInvolved = new GroupOfVehiclesInvolved();
			onVehiclesInvolved.setNumberOfVehicles(new NonNegativeInteger(valeur));
			// <vehicleCharacteristics>
			VehicleCharacteristics vehicleCharacteristics = new VehicleCharacteristics();
			vehicleCharacteristics.setVehicleType(new VehicleTypeEnum[] { VehicleTypeEnum.bus });
			// </vehicleCharacteristics>
			onVehiclesInvolved.setVehicleCharacteristics(vehicleCharacteristics);
			vehicleInvolved.add(onVehiclesInvolved);
		}
		valeur = evenement.get("velo");
		// NOMBRE DE VELOS
		if (!GLS.estVide(valeur)) {
			GroupOfVehiclesInvolved onVehiclesInvolved = new GroupOfVehiclesInvolved();

			onVehiclesInvolved.setNumberOfVehicles(new NonNegativeInteger(valeur));
			// <vehicleCharacteristics>
			VehicleCharacteristics vehicleCharacteristics = new VehicleCharacteristics();
			vehicleCharacteristics.setVehicleType(new VehicleTypeEnum[] { VehicleTypeEnum.bicycle });
			// </vehicleCharacteristics>
			onVehiclesInvolved.setVehicleCharacteristics(vehicleCharacteristics);
			vehicleInvolved.add(onVehiclesInvolved);
		}
		valeur = evenement.get("deuxRoues");
		// NOMBRE DE DEUX ROUES
		if (!GLS.estVide(valeur)) {
			GroupOfVehiclesInvolved onVehiclesInvolved = new GroupOfVehiclesInvolved();

			onVehiclesInvolved.setNumberOfVehicles(new NonNegativeInteger(valeur));
			// <vehicleCharacteristics>
			VehicleCharacteristics vehicleCharacteristics = new VehicleCharacteristics();
			vehicleCharacteristics.setVehicleType(new VehicleTypeEnum[] { VehicleTypeEnum.twoWheeledVehicle });
			// </vehicleCharacteristics>
			onVehiclesInvolved.setVehicleCharacteristics(vehicleCharacteristics);
			vehicleInvolved.add(onVehiclesInvolved);
		}
		valeur = evenement.get("caravane");

		// NOMBRE DE CARAVANNES
		if (!GLS.estVide(valeur)) {
			GroupOfVehiclesInvolved onVehiclesInvolved = new GroupOfVehiclesInvolved();

			onVehiclesInvolved.setNumberOfVehicles(new NonNegativeInteger(valeur));
			// <vehicleCharacteristics>
			VehicleCharacteristics vehicleCharacteristics = new VehicleCharacteristics();
			vehicleCharacteristics.setVehicleType(new VehicleTypeEnum[] { VehicleTypeEnum.carWithCaravan });
			// </vehicleCharacteristics>
			onVehiclesInvolved.setVehicleCharacteristics(vehicleCharacteristics);
			vehicleInvolved.add(onVehiclesInvolved);
		}

		// NOMBRE DE TRAMWAYS

		valeur = evenement.get("tramway");
		if (!GLS.estVide(valeur)) {
			GroupOfVehiclesInvolved onVehiclesInvolved = new GroupOfVehiclesInvolved();

			onVehiclesInvolved.setNumberOfVehicles(new NonNegativeInteger(valeur));
			// <vehicleCharacteristics>
			VehicleCharacteristics vehicleCharacteristics = new VehicleCharacteristics();
			vehicleCharacteristics.setVehicleType(new VehicleTypeEnum[] { VehicleTypeEnum.tram });
			// </vehicleCharacteristics>
			onVehiclesInvolved.setVehicleCharacteristics(vehicleCharacteristics);
			vehicleInvolved.add(onVehiclesInvolved);
		}
		valeur = evenement.get("enginAgricole");

		// NOMBRE D'ENGINS AGRICOLES
		if (!GLS.estVide(valeur)) {
			GroupOfVehiclesInvolved onVehiclesInvolved = new GroupOfVehiclesInvolved();

			onVehiclesInvolved.setNumberOfVehicles(new NonNegativeInteger(valeur));
			// <vehicleCharacteristics>
			VehicleCharacteristics vehicleCharacteristics = new VehicleCharacteristics();
			vehicleCharacteristics.setVehicleType(new VehicleTypeEnum[] { VehicleTypeEnum.agriculturalVehicle });
			// </vehicleCharacteristics>
			onVehiclesInvolved.setVehicleCharacteristics(vehicleCharacteristics);
			vehicleInvolved.add(onVehiclesInvolved);
		}
		valeur = evenement.get("campingCar");

		// NOMBRE DE CAMPING CAR

		if (!GLS.estVide(valeur)) {
			GroupOfVehiclesInvolved onVehiclesInvolved = new GroupOfVehiclesInvolved();

			onVehiclesInvolved.setNumberOfVehicles(new NonNegativeInteger(valeur));
			// <vehicleCharacteristics>
			VehicleCharacteristics vehicleCharacteristics = new VehicleCharacteristics();
			// Camping-cars are reported with the car vehicle type.
			vehicleCharacteristics.setVehicleType(new VehicleTypeEnum[] { VehicleTypeEnum.car });
			// </vehicleCharacteristics>
			onVehiclesInvolved.setVehicleCharacteristics(vehicleCharacteristics);
			vehicleInvolved.add(onVehiclesInvolved);
		}
		valeur = evenement.get("moto");

		// NOMBRE DE MOTOS
		if (!GLS.estVide(valeur)) {
			GroupOfVehiclesInvolved onVehiclesInvolved = new GroupOfVehiclesInvolved();

			onVehiclesInvolved.setNumberOfVehicles(new NonNegativeInteger(valeur));
			// <vehicleCharacteristics>
			VehicleCharacteristics vehicleCharacteristics = new VehicleCharacteristics();
			vehicleCharacteristics.setVehicleType(new VehicleTypeEnum[] { VehicleTypeEnum.motorcycle });
			// </vehicleCharacteristics>
			onVehiclesInvolved.setVehicleCharacteristics(vehicleCharacteristics);
			vehicleInvolved.add(onVehiclesInvolved);
		}

		valeur = evenement.get("pietonCycle");
		// NOMBRE DE PIETONS
		if (!GLS.estVide(valeur)) {
			GroupOfVehiclesInvolved onVehiclesInvolved = new GroupOfVehiclesInvolved();

			onVehiclesInvolved.setNumberOfVehicles(new NonNegativeInteger(valeur));
			// <vehicleCharacteristics>
			VehicleCharacteristics vehicleCharacteristics = new VehicleCharacteristics();
			// Pedestrians and trains have no dedicated type here; they are reported as other, with
			// an internal note that carries the count.
			vehicleCharacteristics.setVehicleType(new VehicleTypeEnum[] { VehicleTypeEnum.other });
			// </vehicleCharacteristics>
			onVehiclesInvolved.setVehicleCharacteristics(vehicleCharacteristics);
			vehicleInvolved.add(onVehiclesInvolved);
			// comment pieton
			try {
				// Example: pietonCycle=2 appends the note "Accident avec 2 piéton" after any
				// existing comments.
				Comment[] generalPublicComment = genererCommentaire(accident.getGeneralPublicComment(), "Accident avec " + valeur + " piéton",
						CommentTypeEnum.internalNote);
				accident.setGeneralPublicComment(generalPublicComment);
			} catch (Exception e) {
				Log.error("Pb generation comment", e);
			}
		}

		valeur = evenement.get("train");
		// NOMBRE DE TRAINS
		if (!GLS.estVide(valeur)) {
			GroupOfVehiclesInvolved onVehiclesInvolved = new GroupOfVehiclesInvolved();

			onVehiclesInvolved.setNumberOfVehicles(new NonNegativeInteger(valeur));
			// <vehicleCharacteristics>
			VehicleCharacteristics vehicleCharacteristics = new VehicleCharacteristics();
			vehicleCharacteristics.setVehicleType(new VehicleTypeEnum[] { VehicleTypeEnum.other });
			// </vehicleCharacteristics>
			onVehiclesInvolved.setVehicleCharacteristics(vehicleCharacteristics);
			vehicleInvolved.add(onVehiclesInvolved);
			// comment train
			try {
				Comment[] generalPublicComment = genererCommentaire(accident.getGeneralPublicComment(), "Accident avec " + valeur + " train",
						CommentTypeEnum.internalNote);
				accident.setGeneralPublicComment(generalPublicComment);
			} catch (Exception e) {
				Log.error("Pb generation comment", e);
			}
		}

		// Returns null instead of an empty array when no type matched.
		accident.setGroupOfVehiclesInvolved(vehicleInvolved.size() == 0 ? null : vehicleInvolved.toArray(new GroupOfVehiclesInvolved[vehicleInvolved
				.size()]));

	}

	/*
	 * Accident
	 */
	protected SituationRecord extensionDatex2ToEvenementAccident(final HashMap<String, String> evenement, final Extension parametresDatex2, final Nature n)
			throws Exception {

		// <situationRecord xsi:type="Accident">
		Accident accident = new Accident();
		// VEHICULES IMPLIQUES

		defineGroupOfVehiclesInvolved(evenement, parametresDatex2, accident);

		// Nombre de vehicules
		int nbTotalVehicules = 0;
		// The total is the sum of the group counts just built. Example: vl=2:pl=1 gives 3.
		if (accident.getGroupOfVehiclesInvolved() != null) {
			for (GroupOfVehiclesInvolved groupOfLocation : accident.getGroupOfVehiclesInvolved()) {
				nbTotalVehicules += groupOfLocation.getNumberOfVehicles().intValue();
			}
		}
		// Reads facteurAggravant first and falls back to facteursAggravants.
		String valeur = evenement.get("facteurAggravant");

		if (valeur == null) {
			valeur = evenement.get("facteursAggravants");
		}
		if (valeur != null) {
			String[] valeurs = valeur.split(";");
			ArrayList<AccidentTypeEnum> types = new ArrayList<AccidentTypeEnum>();

			// With several semicolon-separated factors, the type is the generic accident and each
			// recognized factor becomes an internal note. With a single factor, that factor picks
			// a specific type. Example: Carambolage;TMD with 3 vehicles gives type accident plus a
			// pile-up note naming (3) vehicles and a hazardous-goods note.
			if (valeurs.length > 1) {
				// plusieurs facteurs : type generique et facteurs en commentaire
				types.add(AccidentTypeEnum.accident);
				for (String val : valeurs) {
					switch (val) {
						case "Transport public":
							try {
								Comment[] generalPublicComment = genererCommentaire(accident.getGeneralPublicComment(),
										"Accident concernant des transports publics", CommentTypeEnum.internalNote);
								accident.setGeneralPublicComment(generalPublicComment);
							} catch (Exception e) {
							}
							break;
						case "Carambolage":
							try {
								Comment[] generalPublicComment = genererCommentaire(accident.getGeneralPublicComment(),
										"Carambolage impliquant au moins (" + nbTotalVehicules + ") véhicules", CommentTypeEnum.internalNote);
								accident.setGeneralPublicComment(generalPublicComment);
							} catch (Exception eT) {
							}
							break;
						case "Matières dangereuses":
							try {
								Comment[] generalPublicComment = genererCommentaire(accident.getGeneralPublicComment(),
										"Matière dangereuse transportée", CommentTypeEnum.internalNote);
								accident.setGeneralPublicComment(generalPublicComment);
							} catch (Exception e) {
							}
							break;

						case "TMD":
							try {
								Comment[] generalPublicComment = genererCommentaire(accident.getGeneralPublicComment(),
										"Matière dangereuse transportée", CommentTypeEnum.internalNote);
								accident.setGeneralPublicComment(generalPublicComment);
							} catch (Exception e) {
							}
							break;
					}
				}
			} else {
				// Single factor: text not listed in the switch gives the generic accident type.
				switch (valeur) {
					case "Transport public":
						// TYPE ACCIDENTS accident avec bus
						types.add(AccidentTypeEnum.accidentInvolvingBuses);
						break;
					case "Carambolage":
						// TYPE ACCIDENTS multivehicleAccident
						types.add(AccidentTypeEnum.multivehicleAccident);
						break;
					case "Matières dangereuses":
						// TYPE ACCIDENTS accident avec TMD
						types.add(AccidentTypeEnum.accidentInvolvingHazardousMaterials);
						break;
					case "TMD":
						// TYPE ACCIDENTS accident avec TMD
						types.add(AccidentTypeEnum.accidentInvolvingHazardousMaterials);
						break;
					default:
						// TYPE ACCIDENTS autre (accident)
						types.add(AccidentTypeEnum.accident);
				}
			}

			// TYPE ACCIDENTS
			accident.setAccidentType(types.toArray(new AccidentTypeEnum[types.size()]));
		}

		// TOTAL VEHICULES IMPLIQUES
		accident.setTotalNumberOfVehiclesInvolved(new NonNegativeInteger(String.valueOf(nbTotalVehicules)));

		// PERSONNES IMPLIQUEES PAR CATEGORIE
		accident.setGroupOfPeopleInvolved(defineGroupOfPeopleInvolved(evenement, parametresDatex2));
		return accident;
	}

	/*
	 * Bouchon, accordeon, circulation bloquee ou ralentissement
	 */
	protected SituationRecord extensionDatex2ToEvenementBouchon(final HashMap<String, String> evenement, final Extension parametresDatex2, final Nature n,
			final String definitionDatex2) throws Exception {

		// <situationRecord xsi:type="AbnormalTraffic">
		AbnormalTraffic abnormalTraffic = new AbnormalTraffic();
		// definitionDatex2 picks the traffic type, and typeCirculationBloquee also sets stopAndGo.
		// An unmatched value leaves the type unset.
		if (definitionDatex2.equals("typeBouchon")) {
			abnormalTraffic.setAbnormalTrafficType(AbnormalTrafficTypeEnum.queuingTraffic);
		} else if (definitionDatex2.equals("typeAccordeon")) {
			abnormalTraffic.setAbnormalTrafficType(AbnormalTrafficTypeEnum.stationaryTraffic);

		} else if (definitionDatex2.equals("typeCirculationBloquee")) {
			abnormalTraffic.setAbnormalTrafficType(AbnormalTrafficTypeEnum.stationaryTraffic);
			abnormalTraffic.setTrafficFlowCharacteristics(TrafficFlowCharacteristicsEnum.stopAndGo);

		} else if (definitionDatex2.equals("typeRalentissement")) {
			abnormalTraffic.setAbnormalTrafficType(AbnormalTrafficTypeEnum.slowTraffic);

		}

		String valeur = evenement.get("tendance");
		// A String switch needs a non-null value, so a missing tendance attribute throws
		// NullPointerException, and evenementToExtensionDatex2 then uses its fallback record.
		// Trends not listed leave the field unset.
		switch (valeur) {
			case "Amélioration":
				abnormalTraffic.setTrafficTrendType(TrafficTrendTypeEnum.trafficEasing);
				break;
			case "Stable":
				abnormalTraffic.setTrafficTrendType(TrafficTrendTypeEnum.trafficStable);
				break;
			case "Dégradation":
				abnormalTraffic.setTrafficTrendType(TrafficTrendTypeEnum.trafficBuildingUp);
				break;
		}

		valeur = evenement.get("normalite");
		// Same null rule for normalite; labels not listed leave relativeTrafficFlow unset.
		switch (valeur) {
			case "Bien moins chargé":
				abnormalTraffic.setRelativeTrafficFlow(RelativeTrafficFlowEnum.trafficVeryMuchLighterThanNormal);
				break;
			case "Bien plus chargé":
				abnormalTraffic.setRelativeTrafficFlow(RelativeTrafficFlowEnum.trafficVeryMuchHeavierThanNormal);
				break;
			case "Comme d'habitude":
				abnormalTraffic.setRelativeTrafficFlow(RelativeTrafficFlowEnum.trafficFlowNormal);
				break;
			case "Moins chargé":
				abnormalTraffic.setRelativeTrafficFlow(RelativeTrafficFlowEnum.trafficLighterThanNormal);
				break;
			case "Plus chargé":
				abnormalTraffic.setRelativeTrafficFlow(RelativeTrafficFlowEnum.trafficHeavierThanNormal);
				break;
		}

		valeur = evenement.get("voiesConcernees");
		// An impact is created when absent, so the lane counts below have somewhere to go.
		if (abnormalTraffic.getImpact() == null) {
			abnormalTraffic.setImpact(new Impact());
		}
		if (!GLS.estVide(valeur)) {
			abnormalTraffic.getImpact().setNumberOfLanesRestricted(new NonNegativeInteger(valeur));
		}
		valeur = evenement.get("TYPE_BOUCHON_VOIESNORMALES");
		if (!GLS.estVide(valeur)) {
			abnormalTraffic.getImpact().setOriginalNumberOfLanes(new NonNegativeInteger(valeur));
		}
		// </situationRecord>
		return abnormalTraffic;

	}

	public void defineMobility(final HashMap<String, String> evenement, final Extension parametresDatex2, final VehicleObstruction vehicleObstruction) {
		// <mobilityOfObstruction>
		String valeur = evenement.get("Mobilité");
		// Mobile maps to mobile and Fixe to stationary; any other value leaves mobility unset.
		if (!GLS.estVide(valeur)) {
			switch (valeur) {
				case "Mobile":
					Mobility mobility = new Mobility();
					mobility.setMobilityType(MobilityEnum.mobile);
					vehicleObstruction.setMobilityOfObstruction(mobility);
					break;
				case "Fixe":
					mobility = new Mobility();
					mobility.setMobilityType(MobilityEnum.stationary);
					vehicleObstruction.setMobilityOfObstruction(mobility);
					break;
			}
		}
	}

	/*
	 * OBSTACLE VEHICULE : vehicules en cause
	 */
	public void defineVehiclesObstruction(final HashMap<String, String> evenementInit, final Extension parametresDatex2, final VehicleObstruction vehicleObstruction) {
		ArrayList<Vehicle> vehicleType = new ArrayList<Vehicle>();
		// Parses the same type=count text as defineGroupOfVehiclesInvolved, but only presence
		// matters here: each present type adds one Vehicle without a count.
		String valeurType = evenementInit.get("typeVehicule");
		if (GLS.estVide(valeurType)) {
			valeurType = GLS.getString(evenementInit.get("typeVehicule2"), "");
		}
		// format "type=nombre:type=nombre"
		String[] valeurs = valeurType.split(":");
		String valeur = null;
		HashMap<String, String> evenement = new HashMap<String, String>();
		for (String valeurBis : valeurs) {
			try {
				String[] v = valeurBis.split("=");
				evenement.put(v[0], v[1]);
			} catch (Exception e) {
			}

		}

		// Types are checked in a fixed order, and the resulting array follows that order.
		valeur = evenement.get("vl");
		if (!GLS.estVide(valeur)) {
			Vehicle vehicle = new Vehicle();
			VehicleCharacteristics vehicleCharacteristics = new VehicleCharacteristics();
			vehicleCharacteristics.setVehicleType(new VehicleTypeEnum[] { VehicleTypeEnum.car });
			vehicle.setVehicleCharacteristics(vehicleCharacteristics);
			vehicleType.add(vehicle);
		}
		valeur = evenement.get("pl");
		if (!GLS.estVide(valeur)) {
			Vehicle vehicle = new Vehicle();
			VehicleCharacteristics vehicleCharacteristics = new VehicleCharacteristics();
			vehicleCharacteristics.setVehicleType(new VehicleTypeEnum[] { VehicleTypeEnum.lorry });
			vehicle.setVehicleCharacteristics(vehicleCharacteristics);
			vehicleType.add(vehicle);
		}
		valeur = evenement.get("tc");
		if (!GLS.estVide(valeur)) {
			Vehicle vehicle = new Vehicle();
			VehicleCharacteristics vehicleCharacteristics = new VehicleCharacteristics();
			vehicleCharacteristics.setVehicleType(new VehicleTypeEnum[] { VehicleTypeEnum.bus });
			vehicle.setVehicleCharacteristics(vehicleCharacteristics);
			vehicleType.add(vehicle);
		}
		valeur = evenement.get("velo");
		if (!GLS.estVide(valeur)) {
			Vehicle vehicle = new Vehicle();
			VehicleCharacteristics vehicleCharacteristics = new VehicleCharacteristics();
			vehicleCharacteristics.setVehicleType(new VehicleTypeEnum[] { VehicleTypeEnum.bicycle });
			vehicle.setVehicleCharacteristics(vehicleCharacteristics);
			vehicleType.add(vehicle);
		}
		valeur = evenement.get("deuxRoues");
		if (!GLS.estVide(valeur)) {
			Vehicle vehicle = new Vehicle();
			VehicleCharacteristics vehicleCharacteristics = new VehicleCharacteristics();
			vehicleCharacteristics.setVehicleType(new VehicleTypeEnum[] { VehicleTypeEnum.twoWheeledVehicle });
			vehicle.setVehicleCharacteristics(vehicleCharacteristics);
			vehicleType.add(vehicle);
		}
		valeur = evenement.get("caravane");
		if (!GLS.estVide(valeur)) {
			Vehicle vehicle = new Vehicle();
			VehicleCharacteristics vehicleCharacteristics = new VehicleCharacteristics();
			vehicleCharacteristics.setVehicleType(new VehicleTypeEnum[] { VehicleTypeEnum.carWithCaravan });
			vehicle.setVehicleCharacteristics(vehicleCharacteristics);
			vehicleType.add(vehicle);
		}
		valeur = evenement.get("tramway");
		if (!GLS.estVide(valeur)) {
			Vehicle vehicle = new Vehicle();
			VehicleCharacteristics vehicleCharacteristics = new VehicleCharacteristics();
			vehicleCharacteristics.setVehicleType(new VehicleTypeEnum[] { VehicleTypeEnum.tram });
			vehicle.setVehicleCharacteristics(vehicleCharacteristics);
			vehicleType.add(vehicle);
		}
		valeur = evenement.get("enginAgricole");
		if (!GLS.estVide(valeur)) {
			Vehicle vehicle = new Vehicle();
			VehicleCharacteristics vehicleCharacteristics = new VehicleCharacteristics();
			vehicleCharacteristics.setVehicleType(new VehicleTypeEnum[] { VehicleTypeEnum.agriculturalVehicle });
			vehicle.setVehicleCharacteristics(vehicleCharacteristics);
			vehicleType.add(vehicle);
		}
		valeur = evenement.get("campingCar");
		if (!GLS.estVide(valeur)) {
			Vehicle vehicle = new Vehicle();
			VehicleCharacteristics vehicleCharacteristics = new VehicleCharacteristics();
			vehicleCharacteristics.setVehicleType(new VehicleTypeEnum[] { VehicleTypeEnum.car });
			vehicle.setVehicleCharacteristics(vehicleCharacteristics);
			vehicleType.add(vehicle);
		}
		valeur = evenement.get("moto");
		if (!GLS.estVide(valeur)) {
			Vehicle vehicle = new Vehicle();
			VehicleCharacteristics vehicleCharacteristics = new VehicleCharacteristics();
			vehicleCharacteristics.setVehicleType(new VehicleTypeEnum[] { VehicleTypeEnum.motorcycle });
			vehicle.setVehicleCharacteristics(vehicleCharacteristics);
			vehicleType.add(vehicle);
		}
		// A train is reported with the other vehicle type, plus an internal note appended to the
		// record's comments.
		valeur = evenement.get("train");
		if (!GLS.estVide(valeur)) {
			Vehicle vehicle = new Vehicle();
			VehicleCharacteristics vehicleCharacteristics = new VehicleCharacteristics();
			vehicleCharacteristics.setVehicleType(new VehicleTypeEnum[] { VehicleTypeEnum.other });
			vehicle.setVehicleCharacteristics(vehicleCharacteristics);
			vehicleType.add(vehicle);
			try {
				Comment[] generalPublicComment = genererCommentaire(vehicleObstruction.getGeneralPublicComment(),"Implique un train",CommentTypeEnum.internalNote);
				vehicleObstruction.setGeneralPublicComment(generalPublicComment);
			} catch (Exception e) {
				Log.error("Pb generation comment", e);
			}
		}
		// Returns null instead of an empty array when no type matched.
		vehicleObstruction.setObstructingVehicle(vehicleType.size() == 0 ? null : vehicleType.toArray(new Vehicle[vehicleType.size()]));
	}

	/*
	 * OBSTACLE VEHICULE
	 */
	protected SituationRecord extensionDatex2ToEvenementObstacleVehicule(final HashMap<String, String> evenement, final Extension parametresDatex2,
			final Nature n) throws Exception {
		String valeur = evenement.get("etatVehicule");
		SituationRecord sr = null;

		// etatVehicule must be non-null for the String switch. Only the listed states create a
		// record; for any other state sr stays null, the helper calls below throw, and
		// evenementToExtensionDatex2 falls back to its default record.
		switch (valeur) {
			case "Abandonné":
				sr = new VehicleObstruction();
				((VehicleObstruction) sr).setVehicleObstructionType(VehicleObstructionTypeEnum.abandonedVehicle);
				break;
			case "En difficulté":
				sr = new VehicleObstruction();
				((VehicleObstruction) sr).setVehicleObstructionType(VehicleObstructionTypeEnum.damagedVehicle);
				break;
			case "Arrêté":
				sr = new VehicleObstruction();
				((VehicleObstruction) sr).setVehicleObstructionType(VehicleObstructionTypeEnum.vehicleStuck);
				break;
			case "En panne":
				sr = new VehicleObstruction();
				((VehicleObstruction) sr).setVehicleObstructionType(VehicleObstructionTypeEnum.brokenDownVehicle);
				break;
			case "A contre-sens":
				sr = new VehicleObstruction();
				((VehicleObstruction) sr).setVehicleObstructionType(VehicleObstructionTypeEnum.vehicleOnWrongCarriageway);
				break;
			case "Lent":
				sr = new VehicleObstruction();
				((VehicleObstruction) sr).setVehicleObstructionType(VehicleObstructionTypeEnum.slowVehicle);
				break;
			case "En feu":
				sr = new VehicleObstruction();
				((VehicleObstruction) sr).setVehicleObstructionType(VehicleObstructionTypeEnum.vehicleOnFire);

				break;
			case "Convoi exceptionnel":
				sr = new VehicleObstruction();
				((VehicleObstruction) sr).setVehicleObstructionType(VehicleObstructionTypeEnum.abnormalLoad);
				break;
		}

		// Vehicles are filled before mobility, and both helpers act on the record created above.
		defineVehiclesObstruction(evenement, parametresDatex2, (VehicleObstruction) sr);

		// <mobilityOfObstruction>
		defineMobility(evenement, parametresDatex2, (VehicleObstruction) sr);

		return sr;

	}

	/*
	 * OBSTACLE AUTRE
	 */
	protected SituationRecord extensionDatex2ToEvenementObstacleAutre(final HashMap<String, String> evenement, final Extension parametresDatex2, final Nature n)
			throws Exception {
		String valeur = evenement.get("etatAutreObstacle");
		SituationRecord sr = null;
		// Chooses the record subtype from etatAutreObstacle. A value not listed returns null,
		// which genererModelDatex2 logs as an event it could not convert.
		switch (valeur) {
			case "Animal errant":
				sr = new AnimalPresenceObstruction();
				((AnimalPresenceObstruction) sr).setAnimalPresenceType(AnimalPresenceTypeEnum.animalsOnTheRoad);
				((AnimalPresenceObstruction) sr).setAlive(true);

				// The animal kind becomes an internal note unless it is Autre. A missing
				// typeAnimal still passes that test, and string concatenation then writes null
				// inside the parentheses.
				valeur = evenement.get("typeAnimal");
				// <generalPublicComment>
				if (!"Autre".equals(valeur)) {
					Comment[] generalPublicComment = genererCommentaire(sr.getGeneralPublicComment(), "Animal errant signalé (" + valeur + ")",
							CommentTypeEnum.internalNote);
					sr.setGeneralPublicComment(generalPublicComment);
				}
				break;
			case "Animal écrasé":
				sr = new AnimalPresenceObstruction();
				((AnimalPresenceObstruction) sr).setAnimalPresenceType(AnimalPresenceTypeEnum.animalsOnTheRoad);
				((AnimalPresenceObstruction) sr).setAlive(false);
				valeur = evenement.get("typeAnimal");
				// <generalPublicComment>
				if (!"Autre".equals(valeur)) {
					Comment[] generalPublicComment = genererCommentaire(sr.getGeneralPublicComment(), "Animal écrasé signalé (" + valeur + ")",
							CommentTypeEnum.internalNote);
					sr.setGeneralPublicComment(generalPublicComment);
				}
				break;
			case "Arbre sur chaussée":
				sr = new EnvironmentalObstruction();
				((EnvironmentalObstruction) sr).setEnvironmentalObstructionType(EnvironmentalObstructionTypeEnum.fallenTrees);

				break;
			case "Obstacle":
				sr = new GeneralObstruction();

				ObstructionTypeEnum[] enums = new ObstructionTypeEnum[1];
				enums[0] = ObstructionTypeEnum.obstructionOnTheRoad;
				((GeneralObstruction) sr).setObstructionType(enums);
				break;
			case "Chargement perdu":
				sr = new GeneralObstruction();
				enums = new ObstructionTypeEnum[1];
				enums[0] = ObstructionTypeEnum.objectsFallingFromMovingVehicle;
				((GeneralObstruction) sr).setObstructionType(enums);
				break;
			case "Cycliste sur chaussée":
				sr = new GeneralObstruction();
				enums = new ObstructionTypeEnum[1];
				enums[0] = ObstructionTypeEnum.cyclistsOnRoadway;
				((GeneralObstruction) sr).setObstructionType(enums);

				break;
			case "Piéton sur chaussée":
				sr = new GeneralObstruction();
				enums = new ObstructionTypeEnum[1];
				enums[0] = ObstructionTypeEnum.peopleOnRoadway;
				((GeneralObstruction) sr).setObstructionType(enums);

				break;
			case "Produit sur chaussée":
				// Produit sur chaussée yields NonWeatherRelatedRoadConditions with type other.
				// genererSituationRecordType has no branch for that subtype and logs a warning.
				sr = new NonWeatherRelatedRoadConditions();
				NonWeatherRelatedRoadConditionTypeEnum[] enumNW = new NonWeatherRelatedRoadConditionTypeEnum[1];
				enumNW[0] = NonWeatherRelatedRoadConditionTypeEnum.other;
				((NonWeatherRelatedRoadConditions) sr).setNonWeatherRelatedRoadConditionType(enumNW);

				break;

		}

		return sr;
	}

	/*
	 * ETAT EQUIPEMENT
	 */
	protected SituationRecord extensionDatex2ToEvenementObstacleEquipement(final HashMap<String, String> evenement, final Extension parametresDatex2,
			final Nature n) throws Exception {

		String valeur = evenement.get("etatEquipement");
		SituationRecord sr = null;
		// Equipment states map to a general obstruction or to one of four infrastructure damage
		// types. A state not listed returns null.
		switch (valeur) {
			case "Equipement faisant obstacle":
				sr = new GeneralObstruction();

				ObstructionTypeEnum[] enums2 = new ObstructionTypeEnum[1];
				enums2[0] = ObstructionTypeEnum.objectOnTheRoad;
				((GeneralObstruction) sr).setObstructionType(enums2);

				break;
			case "Eclatement de canalisation":

				sr = new InfrastructureDamageObstruction();
				((InfrastructureDamageObstruction) sr).setInfrastructureDamageType(InfrastructureDamageTypeEnum.burstPipe);
				break;
			case "Canalisation de gaz":
				sr = new InfrastructureDamageObstruction();
				((InfrastructureDamageObstruction) sr).setInfrastructureDamageType(InfrastructureDamageTypeEnum.gasLeak);
				break;
			case "Câble HT sur chaussée":
				sr = new InfrastructureDamageObstruction();
				((InfrastructureDamageObstruction) sr).setInfrastructureDamageType(InfrastructureDamageTypeEnum.fallenPowerCables);
				break;
			case "Chaussée dégradée":
				sr = new InfrastructureDamageObstruction();
				((InfrastructureDamageObstruction) sr).setInfrastructureDamageType(InfrastructureDamageTypeEnum.damagedRoadSurface);
				break;

		}

		return sr;
	}

	/*
	 * ETAT INCIDENT
	 */
	protected SituationRecord extensionDatex2ToEvenementObstacleIncident(final HashMap<String, String> evenement, final Extension parametresDatex2,
			final Nature n) throws Exception {
		String valeur = evenement.get("etatIncident");
		SituationRecord sr = null;

		// Fires, floods and ground movements map to EnvironmentalObstruction, smoke to
		// PoorEnvironmentConditions, and the rest to GeneralObstruction. Only the two fire cases
		// add a note.
		switch (valeur) {
			case "Incendie":
				sr = new EnvironmentalObstruction();
				((EnvironmentalObstruction) sr).setEnvironmentalObstructionType(EnvironmentalObstructionTypeEnum.seriousFire);
				// <generalPublicComment>
				Comment[] generalPublicComment = genererCommentaire(sr.getGeneralPublicComment(), "Incendie",
						CommentTypeEnum.internalNote);
				sr.setGeneralPublicComment(generalPublicComment);
				break;
			case "Feu de forêt":
				sr = new EnvironmentalObstruction();
				((EnvironmentalObstruction) sr).setEnvironmentalObstructionType(EnvironmentalObstructionTypeEnum.seriousFire);

				// Reuses the comment variable declared in the previous case, which is in scope for
				// the whole switch block.
				generalPublicComment = genererCommentaire(sr.getGeneralPublicComment(), "Feu de forêt", CommentTypeEnum.internalNote);
				sr.setGeneralPublicComment(generalPublicComment);

				break;
			case "Inondation":
				sr = new EnvironmentalObstruction();
				((EnvironmentalObstruction) sr).setEnvironmentalObstructionType(EnvironmentalObstructionTypeEnum.flooding);

				break;
			case "Eboulement":
				sr = new EnvironmentalObstruction();
				((EnvironmentalObstruction) sr).setEnvironmentalObstructionType(EnvironmentalObstructionTypeEnum.rockfalls);

				break;
			case "Effondrement":
				sr = new EnvironmentalObstruction();
				((EnvironmentalObstruction) sr).setEnvironmentalObstructionType(EnvironmentalObstructionTypeEnum.subsidence);

				break;

			case "Glissement de terrain":
				sr = new EnvironmentalObstruction();
				((EnvironmentalObstruction) sr).setEnvironmentalObstructionType(EnvironmentalObstructionTypeEnum.landslips);

				break;
			case "Coulée de boue":
				sr = new EnvironmentalObstruction();
				((EnvironmentalObstruction) sr).setEnvironmentalObstructionType(EnvironmentalObstructionTypeEnum.mudSlide);
				break;
			case "Fumée":
				sr = new PoorEnvironmentConditions();
				PoorEnvironmentTypeEnum[] enums = new PoorEnvironmentTypeEnum[1];
				enums[0] = PoorEnvironmentTypeEnum.smokeHazard;
				((PoorEnvironmentConditions) sr).setPoorEnvironmentType(enums);

				break;
			case "Explosion":
				sr = new GeneralObstruction();
				ObstructionTypeEnum[] enums2 = new ObstructionTypeEnum[1];

				enums2[0] = ObstructionTypeEnum.explosion;
				((GeneralObstruction) sr).setObstructionType(enums2);

				break;
			case "Incident":
				sr = new GeneralObstruction();

				enums2 = new ObstructionTypeEnum[1];
				enums2[0] = ObstructionTypeEnum.incident;

				((GeneralObstruction) sr).setObstructionType(enums2);

				break;
			case "Incendie industriel":
				sr = new GeneralObstruction();
				enums2 = new ObstructionTypeEnum[1];
				enums2[0] = ObstructionTypeEnum.industrialAccident;
				((GeneralObstruction) sr).setObstructionType(enums2);

				break;

		}

		return sr;
	}

	public void genererMobilityType(final HashMap<String, String> attributsEvenements, final Extension parametresDatex2, final Obstruction obstruction) {

	}

	@Override
	public Extension evenementToExtensionDatex2(final boolean bPush, final Evenement evenement) throws Exception {
		// Starts from the header defaults. A positive geometry length then gives Linéaire, which
		// genererLocation builds as a Linear; otherwise the type is Point.
		Extension parametresDatex2 = enteteToExtensionDatex2(bPush);
		if(evenement.getLocalisation().getLongueur()>0){
			parametresDatex2.setValeur("typeLocalisation", "Linéaire");
		}
		else{
			parametresDatex2.setValeur("typeLocalisation", "Point");
		}

		// Looks up the description list for the event's nature code and the index of the event's
		// description within it. The resulting description code phr is the key into mapPrismDatex2
		// and into the fallback tables.
		List<DescriptionNature> listeDesc = (List) BusinessServiceFactory.getBusinessService().getDescriptionsNatureMap().get(evenement.getValeurNature().getCode());
		int iDesc = MetierCommun.getIndiceObjetListe(listeDesc, evenement.getValeurNature().getDescription().getValeur());
		String phr = null;
		if (iDesc > -1) {
			IDescription desc = (IDescription) listeDesc.get(iDesc);
			phr = desc.getCode();
			SituationRecord dob = null;
			// mapPrismDatex2 must already be set by initMapPrism. A phr with no mapping leaves
			// correspondanceDatex2 null, and the call on it inside the try then falls to the
			// fallback.
			CorrespondanceDatex2 correspondanceDatex2 = mapPrismDatex2.get(phr);
			// The business-service nature goes through DeepCopy.copy before chargerValeurs loads
			// the event's values into it. convertirAttributs then flattens nature and event into
			// the attribute map that the subtype builders read.
			Nature n = DeepCopy.copy(BusinessServiceFactory.getBusinessService().getNatures().get(evenement.getValeurNature().getCode()));
			n.chargerValeurs(evenement.getValeurNature());

			HashMap<String, String> attributsEvenements = MetierCommun.convertirAttributs(n, evenement);
			try {
				String definitionDatex2 = correspondanceDatex2.getDefinitionDatex2();

				// definitionDatex2 selects the builder. An unmatched definition leaves dob null,
				// so genererModelDatex2 skips the event.
				if (definitionDatex2.equals("typeObstacleVehicule")) {
					dob = extensionDatex2ToEvenementObstacleVehicule(attributsEvenements, parametresDatex2, n);
				} else if (definitionDatex2.equals("typeObstacleAutre")) {
					dob = extensionDatex2ToEvenementObstacleAutre(attributsEvenements, parametresDatex2, n);
				} else if (definitionDatex2.equals("typeObstacleIncident")) {
					dob = extensionDatex2ToEvenementObstacleIncident(attributsEvenements, parametresDatex2, n);
				} else if (definitionDatex2.equals("typeObstacleEquipement")) {
					dob = extensionDatex2ToEvenementObstacleEquipement(attributsEvenements, parametresDatex2, n);
				} else if (definitionDatex2.equals("TYPE_ACCIDENT")) {
					dob = extensionDatex2ToEvenementAccident(attributsEvenements, parametresDatex2, n);
				} else if (definitionDatex2.equals("typeBouchon") || definitionDatex2.equals("typeAccordeon")
						|| definitionDatex2.equals("typeCirculationBloquee") || definitionDatex2.equals("typeRalentissement")) {
					dob = extensionDatex2ToEvenementBouchon(attributsEvenements, parametresDatex2, n, definitionDatex2);
				}

			} catch (Exception e) {
				// en cas d'echec on reprend le SituationRecord par defaut de la table de correspondance
				try {
					// A builder failure substitutes the record stored for phr in
					// CorrespondanceTablesV2. Only a failure of that lookup aborts, with a
					// RuntimeException.
					log.error("erreur création avec DOB SituationRecordString "
							+ CorrespondanceTablesV2.instanceOf().getMapSituationRecordString().get(phr));
					dob = CorrespondanceTablesV2.instanceOf().getMapSituationRecord().get(phr);
				} catch (Exception e1) {
					log.error("erreur création DOB " + CorrespondanceTablesV2.instanceOf().getMapSituationRecordString().get(phr));
					throw new RuntimeException();
				}

			}

			// Obstruction subtypes pass through genererMobilityType with the same attribute map.
			if (dob != null && dob instanceof Obstruction) {
				genererMobilityType(attributsEvenements, parametresDatex2, (Obstruction) dob);
			}

			// lanes starts empty, so the lane block further down takes its second branch.
			String lanes = "";

			// Dates are formatted with GLSDate.toDateDatex here and parsed back by
			// getDateTimeDatex. Stop dates are set only for finished events, so an open event has
			// no validity end.
			parametresDatex2.setValeur("validityTimeSpecificationStart", GLSDate.toDateDatex(evenement.getDateCreation()));
			if (evenement.isTermine()) {
				parametresDatex2.setValeur("validityTimeSpecificationStop", GLSDate.toDateDatex(evenement.getDateMaj()));
			}
			parametresDatex2.setValeur("lifeCycleManagementCancel", GLS.getInt(false));
			parametresDatex2.setValeur("creationTime", GLSDate.toDateDatex(evenement.getDateCreation()));
			parametresDatex2.setValeur("firstSupplierVersionTime", GLSDate.toDateDatex(evenement.getDateCreation()));
			parametresDatex2.setValeur("versionTime", GLSDate.toDateDatex(evenement.getDateMaj()));
			if(evenement.isTermine()){
				parametresDatex2.setValeur("stopTime", GLSDate.toDateDatex(evenement.getDateMaj()));
			}
			// The end flag follows isTermine, and cancel is always false.
			parametresDatex2.setValeur("lifeCycleManagementEnd", GLS.getInt(evenement.isTermine()));

			// <generalPublicComment>
			parametresDatex2.setValeur("commentaireMultiLang", "1");
			// The comment attribute supplies the French text and English is empty.
			// genererCommentaireMultiLang skips the comment when the French text is empty.
			parametresDatex2.setValeur("commentaireMultiLangFr", attributsEvenements.get("commentaire"));
			parametresDatex2.setValeur("commentaireMultiLangEn", "");
			// </generalPublicComment>
			parametresDatex2.setValeur("typeEvenement", phr);
			parametresDatex2.setValeur("idSituation", evenement.getIdSituation());

			// The typed record travels inside the Extension under natureEvenement.
			// genererModelDatex2 reads it back and passes it to genererSituationRecord.
			parametresDatex2.setValeur("natureEvenement", dob);
			// idSituationRecord is used both as the record id and as the creation reference.
			parametresDatex2.setValeur("idSituationRecord", evenement.getIdReference());
			parametresDatex2.setValeur("situationRecordVersion", evenement.getNumVersion());

			ValeurChampLocalisation evtLoc = evenement.getLocalisation(); 

			// AlertC header values are fixed here, with version and direction stored as null;
			// isAlertc is set to 0 further down.
			parametresDatex2.setValeur("alertcCodePays", "F");
			parametresDatex2.setValeur("alertcTableNumber", "32");
			parametresDatex2.setValeur("alertcVersion", null);
			parametresDatex2.setValeur(LOCATION_ALERTC_DIRECTION, null);
			// The event's commune and road axis feed both the primary and the secondary
			// descriptors.
			parametresDatex2.setValeur("communeSecondaire", evtLoc.getCommune());
			parametresDatex2.setValeur("RoutePrimaire", evtLoc.getAxe());
			parametresDatex2.setValeur("RouteSecondaire", evtLoc.getAxe());
			parametresDatex2.setValeur("communePrimaire", evtLoc.getCommune());
			parametresDatex2.setValeur(LOCATION_TPEG_DIRECTION, "unknown");
			// premier et dernier point de la geometrie
			if(evtLoc.getX()!=null&&evtLoc.getX().length>0){
				// Each point is written as x;y. Example: X {1.0, 3.0} and Y {10.0, 30.0} give
				// 1.0;10.0 and 3.0;30.0, and a one-vertex geometry gives the same point twice.
				// getY must be at least as long as getX.
				parametresDatex2.setValeur("XYPrimaire", evtLoc.getX()[0] + ";" + evtLoc.getY()[0]);
			}
			if(evtLoc.getX()!=null&&evtLoc.getX().length>0){
				parametresDatex2.setValeur("XYSecondaire", evtLoc.getX()[evtLoc.getX().length-1] + ";" + evtLoc.getY()[evtLoc.getX().length-1]);
			}

			// <tpegLinearLocation>
			parametresDatex2.setValeur(LOCATION_TPEG_POINT_SUBTYPE, "segment");

			ConfigurationFactory.getInstance();
			// sens 1 maps to prDirection 1, -1 to 0, 2 to 3, and anything else to 2. The linear
			// builders read 1, 2 and 3 as aligned, opposite and both, and 0 as unknown.
			int sens = evtLoc.getSensPr();
			if (sens == 1) {
				parametresDatex2.setValeur("prDirection", 1);
			} else if (sens == -1) {
				parametresDatex2.setValeur("prDirection", 0);
			} else if (sens == 2) {
				parametresDatex2.setValeur("prDirection", 3);
			} else {
				parametresDatex2.setValeur("prDirection", 2);
			}
			int prDeb = evtLoc.getPrDebut();
			int prFin = evtLoc.getPrFin();
			String deptDeb = evtLoc.getDeptDebut();
			String deptFin = evtLoc.getDeptFin();
			// sans departement la localisation ne peut pas etre determinee
			if("-1".equals(deptDeb)&&"-1".equals(deptFin)){
				// The event is rejected only when both departments are -1. The dedicated exception
				// lets genererModelDatex2 log it separately from other failures.
				throw new LocalisationDatex2DepartementException();
			}
			parametresDatex2.setValeur("departementPrimaire", deptDeb);
			parametresDatex2.setValeur("departementSecondaire", deptFin);
			StringBuffer sbPRDeb = new StringBuffer();
			StringBuffer sbPRFin = new StringBuffer();

			// identifiant PR : departement + "PR" + numero + cote (D ou G selon le sens)
			if (1 == sens || 0 == sens || 2 == sens || 3 == sens) {
				// Applies only for sens 0 to 3 and PR numbers other than -1. sens 0 or 2 gives G,
				// and 1 or 3 gives D. Example: sens 1, department 38, PR 12 give 38PR12D. With
				// sens -1 both identifiers stay empty, which turns off the linear-referencing
				// parts of the location.
				if (-1 != prDeb) {
					sbPRDeb.append(deptDeb);
					sbPRDeb.append("PR");
					sbPRDeb.append(prDeb);
					if (0 != sens && 2 != sens) {
						sbPRDeb.append("D");
					} else {
						sbPRDeb.append("G");
					}
				}
				if (-1 != prFin) {
					sbPRFin.append(deptFin);
					sbPRFin.append("PR");
					sbPRFin.append(prFin);
					if (0 != sens && 2 != sens) {
						sbPRFin.append("D");
					} else {
						sbPRFin.append("G");
					}
				}
			}
			// primary pr
			parametresDatex2.setValeur("prPrimaire", sbPRDeb.toString());
			parametresDatex2.setValeur("prSecondaire", sbPRFin.toString());
			// Negative distances along the PR are clamped to 0.
			if (evtLoc.getAbsPrDebut() < 0) {
				parametresDatex2.setValeur("prDistancePrimaire", 0);
			} else {
				parametresDatex2.setValeur("prDistancePrimaire", evtLoc.getAbsPrDebut());
			}

			if (evtLoc.getAbsPrFin() < 0) {
				parametresDatex2.setValeur("prDistanceSecondaire", 0);
			} else {
				parametresDatex2.setValeur("prDistanceSecondaire", evtLoc.getAbsPrFin());
			}

			// An empty lane list falls back to allLanesCompleteCarriageway. Both branches set the
			// flag and the main carriageway, so genererSupplementaryPositionalDescription always
			// builds the element.
			if (!GLS.estVide(lanes)) {
				parametresDatex2.setValeur("supplementaryPositionalDescription", "1");
				parametresDatex2.setValeur("supplementaryPositionalDescriptionLanes", lanes);
				parametresDatex2.setValeur("supplementaryPositionalDescriptionCarriage", "mainCarriageway");
			} else {
				parametresDatex2.setValeur("supplementaryPositionalDescription", "1");
				parametresDatex2.setValeur("supplementaryPositionalDescriptionLanes", "allLanesCompleteCarriageway");
				parametresDatex2.setValeur("supplementaryPositionalDescriptionCarriage", "mainCarriageway");
			}

			// AlertC output is switched off for events converted here.
			parametresDatex2.setValeur("isAlertc", "0");
			parametresDatex2.setValeur("DESCRIPTION_ITINERAIRE_DEVIATION", attributsEvenements.get("deviation"));
			parametresDatex2.setValeur("LIMITATION_VITESSE_VALEUR", attributsEvenements.get("limitationVitesse"));

			// cause d'un incident poids lourd
			String valeur = attributsEvenements.get("typeIncidentPL");
			// The lorry incident type is coded into CAUSE_PL. Types not listed leave it unset, so
			// defineVehicles adds no cause.
			if (!GLS.estVide(valeur)) {
				if (valeur.equals("Problème inconnu")) {
					parametresDatex2.setValeur("CAUSE_PL", "nc");
				} else if (valeur.equals("Problème gabarit")) {
					parametresDatex2.setValeur("CAUSE_PL", "problemeGabarit");
				} else if (valeur.equals("Perte de chargement")) {
					parametresDatex2.setValeur("CAUSE_PL", "perteChargement");
				} else if (valeur.equals("Problème autre")) {
					parametresDatex2.setValeur("CAUSE_PL", "other");
				}
			}

			// vehicules en cause
			ValeurChampVehiculeEnCause vec = null;
			try {
				MetierCommun.instanceOf();
				// Fetches the vehicles-in-cause field by name. Any failure, including a failed
				// cast, leaves vec null and skips every count.
				vec = (ValeurChampVehiculeEnCause) (Object) MetierCommun.getValeurChamp(evenement.getValeurNature().getValeurs(), "typeVehicule");
			} catch (Exception e) {
				vec = null;
			}
			// Each positive count is copied under an ACCIDENT_NB key. defineVehicles reads the
			// VEHICULES, PL, BUS, VELOS and MOTOS keys.
			if (vec != null) {
				if (vec.getVl() > 0) {
					parametresDatex2.setValeur("ACCIDENT_NB_VEHICULES", vec.getVl());
				}
				if (vec.getVtc() > 0) {
					parametresDatex2.setValeur("ACCIDENT_NB_BUS", vec.getVtc());
				}
				if (vec.getVelo() > 0) {
					parametresDatex2.setValeur("ACCIDENT_NB_VELOS", vec.getVelo());
				}
				if (vec.getDeuxRoues() > 0) {
					parametresDatex2.setValeur("ACCIDENT_NB_DEUXROUES", vec.getDeuxRoues());
				}
				if (vec.getMoto() > 0) {
					parametresDatex2.setValeur("ACCIDENT_NB_MOTOS", vec.getMoto());
				}
				if (vec.getCaravane() > 0) {
					parametresDatex2.setValeur("ACCIDENT_NB_CARAVANES", vec.getCaravane());
				}
				if (vec.getTramway() > 0) {
					parametresDatex2.setValeur("ACCIDENT_NB_TRAMWAYS", vec.getTramway());
				}
				if (vec.getTrain() > 0) {
					parametresDatex2.setValeur("ACCIDENT_NB_TRAINS", vec.getTrain());
				}
				if (vec.getEnginAgricole() > 0) {
					parametresDatex2.setValeur("ACCIDENT_NB_ENGINSAGRICOLES", vec.getEnginAgricole());
				}
				if (vec.getAutres() > 0) {
					parametresDatex2.setValeur("ACCIDENT_NB_AUTRES", vec.getAutres());
				}
				if (vec.getPietonCycle() > 0) {
					parametresDatex2.setValeur("ACCIDENT_PIETONS_IMPLIQUES", vec.getPietonCycle());
					parametresDatex2.setValeur("ACCIDENT_NB_PIETONS", vec.getPietonCycle());
				}
				valeur = attributsEvenements.get("description-autres-typeVehicule");
				if (!GLS.estVide(valeur)) {
					parametresDatex2.setValeur("ACCIDENT_AUTRES_COM", valeur);
				}
				if (vec.getPl() > 0) {
					parametresDatex2.setValeur("ACCIDENT_NB_PL", vec.getPl());
				}
			}

			// facteurs aggravants
			valeur = attributsEvenements.get("facteursAggravants");
			// Factors are matched by substring, so one text can set several flags.
			if (!GLS.estVide(valeur)) {
				if (valeur.indexOf("TMD") >= 0 || valeur.indexOf("Matières dangereuses") >= 0) {
					parametresDatex2.setValeur("ACCIDENT_FACTAUERAGGRAVANT_TMD", true);
				}
				if (valeur.indexOf("Carambolage") >= 0) {
					parametresDatex2.setValeur("ACCIDENT_FACTAUERAGGRAVANT_CARAMBOLAGE", "1");
				}
				if (valeur.indexOf("Transport public") >= 0) {
					parametresDatex2.setValeur("ACCIDENT_FACTAUERAGGRAVANT_TC", "1");
				}
				if (valeur.indexOf("Transport d'enfants") >= 0) {
					parametresDatex2.setValeur("ACCIDENT_PERSONNES_IMPLIQUEES_ENFANTS", "1");
				}
				if (valeur.indexOf("VIP") >= 0) {
					parametresDatex2.setValeur("ACCIDENT_PERSONNES_IMPLIQUEES_VIP", "1");
				}
				if (valeur.indexOf("Gestionnaire routier impliqué") >= 0) {
					parametresDatex2.setValeur("ACCIDENT_PERSONNES_IMPLIQUEES_GESTIONNAIRE_ROUTIER", "1");
				}
				if (valeur.indexOf("Gestionnaire routier impliqués") >= 0) {
					parametresDatex2.setValeur("ACCIDENT_PERSONNES_IMPLIQUEES_GESTIONNAIRE_ROUTIER", "1");
				}
				if (valeur.indexOf("Forces de l'ordre ou secours impliqués") >= 0) {
					parametresDatex2.setValeur("ACCIDENT_PERSONNES_IMPLIQUEES_FORCE_ORDRE", "1");
				}
				if (valeur.indexOf("Secours impliqués") >= 0) {
					parametresDatex2.setValeur("ACCIDENT_PERSONNES_IMPLIQUEES_SERVICE_URGENCE", "1");
				}
			}

			// victimes
			valeur = attributsEvenements.get("blessesGraves");
			if (!GLS.estVide(valeur)) {
				parametresDatex2.setValeur("ACCIDENT_PERSONNES_BLESSEES", valeur);
			}
			valeur = attributsEvenements.get("blesses");
			// When both are present, blesses is read after blessesGraves and overwrites the same
			// key.
			if (!GLS.estVide(valeur)) {
				parametresDatex2.setValeur("ACCIDENT_PERSONNES_BLESSEES", valeur);
			}
			valeur = attributsEvenements.get("tues");
			if (!GLS.estVide(valeur)) {
				parametresDatex2.setValeur("ACCIDENT_PERSONNES_TUEES", valeur);
			}
			valeur = attributsEvenements.get("consequences");
			if (!GLS.estVide(valeur)) {
				// Any consequences text containing Matérielles sets true, and any other non-empty
				// text sets false.
				if (valeur.contains("Matérielles")) {
					parametresDatex2.setValeur("ACCIDENT_MATERIELLES", "true");
				} else {
					parametresDatex2.setValeur("ACCIDENT_MATERIELLES", "false");
				}
			}
			valeur = attributsEvenements.get("description-autres-typeVehicule");
			if (!GLS.estVide(valeur)) {
				parametresDatex2.setValeur("DESCRIPTION_VEHICULE", valeur);
			}

			// vehicules concernes par la mesure
			valeur = attributsEvenements.get("vehiculesConcernes");
			// vehiculesConcernes maps to the VEHCIULES_CONCERNES codes read by
			// defineVehiclesNetworkManagement. Text not listed becomes the AUTRE code with the
			// text as its description, replacing any description set above.
			if (!GLS.estVide(valeur)) {
				if ("Tous véhicules".equals(valeur)) {
					parametresDatex2.setValeur("VEHCIULES_CONCERNES", "VEHCIULES_CONCERNES_TOUSVEHICULES");
				} else if ("Véhicules <= 19T".equals(valeur)) {
					parametresDatex2.setValeur("VEHCIULES_CONCERNES", "VEHCIULES_CONCERNES_VEHICULES_INFEGA19T");
				} else if ("Véhicules > 19T".equals(valeur)) {
					parametresDatex2.setValeur("VEHCIULES_CONCERNES", "VEHCIULES_CONCERNES_VEHICULES_SUP19T");
				} else if ("Véhicules <= 7,5T".equals(valeur)) {
					parametresDatex2.setValeur("VEHCIULES_CONCERNES", "VEHCIULES_CONCERNES_VEHICULES_INFEGA7P5T");
				} else if ("Véhicules > 7,5T".equals(valeur)) {
					parametresDatex2.setValeur("VEHCIULES_CONCERNES", "VEHCIULES_CONCERNES_VEHICULES_SUP7P5T");
				} else {
					parametresDatex2.setValeur("VEHCIULES_CONCERNES", "VEHCIULES_CONCERNES_AUTRE");
					parametresDatex2.setValeur("DESCRIPTION_VEHICULE", valeur);
				}
			}

			return parametresDatex2;
		}
		else{
			// A description not found in the nature's list aborts this event with an unchecked
			// exception, which genererModelDatex2 logs.
			throw new RuntimeException();
		}

	}

	@Override
	public D2LogicalModel genererModelDatex2KeepAlive(final boolean bPush, final ResponseEnum response) throws Exception {
		// A keepalive is an exchange with keepAlive true and no payload. Its response becomes the
		// RESPONSE default when that parses, rather than necessarily the argument.
		Extension parametresDatex2 = new Extension();
		D2LogicalModel d2LogicalModel = new D2LogicalModel();
		// <d2LogicalModel>
		d2LogicalModel.setModelBaseVersion("2");

		parametresDatex2 = enteteToExtensionDatex2(bPush);

		// <exchange>
		d2LogicalModel.setExchange(genererExchange(parametresDatex2, response));
		d2LogicalModel.getExchange().setKeepAlive(true);
		// </exchange>

		return d2LogicalModel;
	}

	@Override
	public D2LogicalModel genererModelDatex2(final boolean bPush, final ArrayList<Evenement> listeEvenements) throws Exception {

		// The exchange and the publication come from the header defaults. Each event then replaces
		// parametresDatex2 with its own Extension, which carries those same defaults.
		Extension parametresDatex2 = new Extension();
		D2LogicalModel d2LogicalModel = new D2LogicalModel();
		// <d2LogicalModel>
		d2LogicalModel.setModelBaseVersion("2");

		parametresDatex2 = enteteToExtensionDatex2(bPush);

		// <exchange>
		d2LogicalModel.setExchange(genererExchange(parametresDatex2, ResponseEnum.acknowledge));
		// </exchange>

		// <payloadPublication>

		SituationPublication situationPublication = genererSituationPublication(parametresDatex2);
		// </payloadPublication>
		// <situation>
		Vector<Situation> situations = new Vector<Situation>();
		// Each event is converted independently. A department rejection is logged at info level
		// and any other exception at error level; in both cases the loop moves on to the next
		// event.
		for (Evenement evt : listeEvenements) {
			try {
				parametresDatex2 = evenementToExtensionDatex2(bPush,evt);
				Situation situation = genererSituation(parametresDatex2, parametresDatex2.getString("idSituation"));
				// A null natureEvenement means no builder produced a record, so the event is
				// logged and left out.
				if (parametresDatex2.getValeur("natureEvenement") != null) {
					// <situationRecord>
					SituationRecord situationRecord = genererSituationRecord((SituationRecord) parametresDatex2.getValeur("natureEvenement"), parametresDatex2,
							parametresDatex2.getString("idSituationRecord"), "" + parametresDatex2.getString("idSituationRecord"),
							parametresDatex2.getString("situationRecordVersion"),parametresDatex2.getBoolean("lifeCycleManagementEnd",false),parametresDatex2.getBoolean("lifeCycleManagementCancel",false));
					// Each situation carries exactly one record.
					situation.setSituationRecord(new SituationRecord[] { situationRecord });
					// </situationRecord>
					situations.add(situation);
				} else {
					log.info("Evenement non converti => kEventId = " + evt.getkEventid() + ", Code = " + evt.getValeurNature().getCode() + ", Description = "
							+ evt.getValeurNature().getDescription().getValeur());
				}

			} 
			catch(LocalisationDatex2DepartementException e){
				log.info("Dept vide - Evenement non converti => kEventId = " + evt.getkEventid() + ", Code = " + evt.getValeurNature().getCode() + ", Description = "
						+ evt.getValeurNature().getDescription().getValeur());
			}
			catch (Exception e) {
				log.error(e);

			}
		}

		// </situation>
		// Si aucun evenement n'a pu etre converti on renvoie null
		if (situations.size() == 0) {
			// Returns null, not an empty publication, when no event could be converted.
			return null;
		}
		// The Vector is copied into the array in iteration order, so situations keep the order of
		// listeEvenements.
		Situation[] sit = new Situation[situations.size()];
		int i = 0;
		for (Situation s : situations) {
			sit[i++] = s;
		}
		situationPublication.setSituation(sit);

		d2LogicalModel.setPayloadPublication(situationPublication);

		// </d2LogicalModel>
		return d2LogicalModel;
	}

	@Override
	public void initMapPrism(final Map<String, CorrespondanceDatex2> map) {
		// Must be called before evenementToExtensionDatex2, which looks up each description code
		// in this map.
		mapPrismDatex2 = map;
	}

	@Override
	public void setNationalIdentifier(String nationalIdentifier) {
		// enteteToExtensionDatex2 copies this into fournisseur. That value names the exchange
		// supplier and the publication creator, and it prefixes situation ids.
		this.nationalIdentifier = nationalIdentifier;
	}

}
