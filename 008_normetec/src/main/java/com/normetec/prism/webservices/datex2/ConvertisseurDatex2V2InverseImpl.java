package com.normetec.prism.webservices.datex2;

import com.normetec.prismcentral.beans.CorrespondanceDatex2;
import eu.melvato.schema._2._2_0.Comment;
import eu.melvato.schema._2._2_0.DelayBandEnum;
import eu.melvato.schema._2._2_0.Delays;
import eu.melvato.schema._2._2_0.DelaysTypeEnum;
import eu.melvato.schema._2._2_0.Exchange;
import eu.melvato.schema._2._2_0.Impact;
import eu.melvato.schema._2._2_0.InternationalIdentifier;
import eu.melvato.schema._2._2_0.LifeCycleManagement;
import eu.melvato.schema._2._2_0.Linear;
import eu.melvato.schema._2._2_0.Management;
import eu.melvato.schema._2._2_0.MultilingualString;
import eu.melvato.schema._2._2_0.MultilingualStringValue;
import eu.melvato.schema._2._2_0.NonOrderedLocationGroupByList;
import eu.melvato.schema._2._2_0.OverallPeriod;
import eu.melvato.schema._2._2_0.Point;
import eu.melvato.schema._2._2_0.SituationPublication;
import eu.melvato.schema._2._2_0.SituationRecord;
import eu.melvato.schema._2._2_0.Source;
import eu.melvato.schema._2._2_0.Subscription;
import eu.melvato.schema._2._2_0.Target;
import eu.melvato.schema._2._2_0.TrafficConstrictionTypeEnum;
import eu.melvato.schema._2._2_0.Validity;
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

public class ConvertisseurDatex2V2InverseImpl implements ConstantesDatex2v2, ConvertisseurDatex2V2Inverse {

	private Logger LOGGER = Logger.getLogger(ConvertisseurDatex2V2InverseImpl.class);
	protected String nationalIdentifier = "PRISM";
	protected Map<String, CorrespondanceDatex2> mapDatex2Prism = null;

	@Override
	public Id convertStringToId(String id) {
		Id monId = null;
		if (id != null && Id.isValid(id)) {
			monId = new Id(id);
		} else {
			// An invalid id is rewritten into a valid NCName. A bad first character gets an "X"
			// prefix, and every non-NCName character becomes "_". For example, "12 a" becomes
			// "X12_a".
			StringBuffer strBuff = new StringBuffer();
			for (int i = 0; i < id.length(); i++) {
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
				if (i != 0) {
					if (!XMLChar.isNCName(id.charAt(i))) {
						strBuff.append("_");
					} else {
						strBuff.append(id.charAt(i));
					}
				}
			}
			monId = new Id(strBuff.toString());
		}
		return monId;
	}

	@Override
	public void genererSubscription(Extension parametresDatex2, Subscription subscription) throws Exception {
		// The subscription start time must be non-null. It is stored as epoch milliseconds.
		parametresDatex2.setValeur("SUBSCRIPTION_START", subscription.getSubscriptionStartTime().getTimeInMillis());
		Target[] t = new Target[1];
		t[0] = new Target();
		t[0].setAddress(parametresDatex2.getString("TARGET_ADDRESS"));
		t[0].setProtocol(parametresDatex2.getString("TARGET_PROTOCOL"));
		if (subscription.getTarget() != null) {
			// Only the first target is copied into the parameters.
			parametresDatex2.setValeur("TARGET_ADDRESS", subscription.getTarget()[0].getAddress());
			parametresDatex2.setValeur("TARGET_PROTOCOL", subscription.getTarget()[0].getProtocol());
		}
	}

	@Override
	public void genererInternationalIdentifier(Extension parametresDatex2,
			InternationalIdentifier internationalIdentifier) throws Exception {
		parametresDatex2.setValeur(COUNTRY_ENUM, internationalIdentifier.getCountry());
		parametresDatex2.setValeur("fournisseur", internationalIdentifier.getNationalIdentifier());
	}

	@Override
	public void genererExchange(Extension parametresDatex2, Exchange exchange) throws Exception {
		LOGGER.debug("<defineExchange>");
		// Failures here are only logged at debug level. Values already written before the failure
		// stay in the parameters.
		try {
			genererInternationalIdentifier(parametresDatex2, exchange.getSupplierIdentification());
			LOGGER.debug("SupplierIdentification --> " + parametresDatex2.getString("fournisseur"));
			genererSubscription(parametresDatex2, exchange.getSubscription());
		} catch (Exception e) {
			LOGGER.debug(e);
		} finally {
			LOGGER.debug("</defineExchange>");
		}
		// The response is read even when the block above failed. Any failure here is discarded.
		try {
			parametresDatex2.setValeur(RESPONSE, exchange.getResponse());
		} catch (Exception e) {
		}
	}

	@Override
	public void genererLanguage(Extension parametresDatex2, Language language) throws Exception {
		// This is stored under "COUNTRY", a different key from COUNTRY_ENUM, which holds the
		// supplier's country.
		parametresDatex2.setValeur("COUNTRY", language.toString());
	}

	@Override
	public void genererSituationPublication(Extension parametresDatex2, SituationPublication situationPublication)
			throws Exception {
		LOGGER.debug("<SituationPublication>");
		genererLanguage(parametresDatex2, situationPublication.getLang());
		genererInternationalIdentifier(parametresDatex2, situationPublication.getPublicationCreator());
		LOGGER.debug("</SituationPublication>");
	}

	@Override
	public String genererIdSituation(Extension parametresDatex2) throws Exception {
		// The prefix relies on "fournisseur" having been set by genererInternationalIdentifier,
		// through genererExchange or genererSituationPublication, before this is called.
		return genererId(parametresDatex2.getString("fournisseur").concat("_"));
	}

	@Override
	public String genererId(String prefix) {
		return GLS.genererNumeroUnique(prefix);
	}

	@Override
	public void genererValidity(Extension parametresDatex2, Validity validity) throws Exception {
		LOGGER.debug("<validity>");
		if (validity.getValidityTimeSpecification() != null) {
			getOverallPeriod(parametresDatex2, validity.getValidityTimeSpecification());
		}
		parametresDatex2.setValeur(VALIDITY_STATUS, validity.getValidityStatus());
		LOGGER.debug("</validity>");
	}

	@Override
	public void getOverallPeriod(Extension parametresDatex2, OverallPeriod overallPeriod) throws Exception {
		LOGGER.debug("<overallPeriod>");
		// Absent bounds leave existing keys untouched, so values from an earlier call persist.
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

	public Calendar getDateTime(String date) throws Exception {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		try {
			// Removing the character at index 22 turns an offset like "+01:00" into "+0100" so the
			// Z pattern can parse it. For example, "2015-03-01T10:00:00+01:00" becomes
			// "2015-03-01T10:00:00+0100". Strings shorter than 23 characters throw
			// StringIndexOutOfBoundsException, which this catch does not handle.
			String temp = date.substring(0, 22) + date.substring(23);
			Date d1 = sdf.parse(temp);
			Calendar cal = Calendar.getInstance(Locale.FRANCE);
			cal.setTime(d1);
			int offset = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
			cal.setTimeInMillis(cal.getTimeInMillis() - offset);
			return cal;
		} catch (ParseException e) {
			Calendar cal = (Calendar) new CalendarDeserializer(String.class, Constants.XSD_STRING).makeValue(date);
			int offset = cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
			cal.setTimeInMillis(cal.getTimeInMillis() - offset);
			return cal;
		}
	}

	@Override
	public Delays genererDelays(Extension parametresDatex2) throws Exception {
		Delays delays = new Delays();
		if (!parametresDatex2.existe(IMPACT_DELAYS_BAND)) {
			delays.setDelayBand(DelayBandEnum.fromString(parametresDatex2.getString(IMPACT_DELAYS_BAND)));
		}
		if (!parametresDatex2.existe(IMPACT_DELAYS_TYPE)) {
			delays.setDelaysType(DelaysTypeEnum.fromString(parametresDatex2.getString(IMPACT_DELAYS_TYPE)));
		}
		// En l'absence de valeur, une valeur par défaut est imposée.
		if (!parametresDatex2.existe("delaysValue")) {
			delays.setDelayTimeValue(parametresDatex2.getFloat("delaysValue", 60.0f));
		}
		return delays;
	}

	@Override
	public Impact genererImpact(Extension parametresDatex2) throws Exception {
		Impact impact = new Impact();
		// Lane counts go through the string form into NonNegativeInteger, so a negative or
		// non-numeric stored value throws.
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
		// Delays are always attached, even when none of the delay keys produced a value.
		impact.setDelays(genererDelays(parametresDatex2));
		return impact;
	}

	public Source genererSourceInformation(Extension parametresDatex2, Source sourceInformation) throws Exception {
		if (sourceInformation.getSourceIdentification() != null) {
			parametresDatex2.setValeur("sourceIdentification", sourceInformation.getSourceIdentification());
		}
		if (sourceInformation.getSourceType() != null) {
			parametresDatex2.setValeur("sourceIdentificationSourceType", sourceInformation.getSourceType().toString());
		}
		if (sourceInformation.getSourceName() != null) {
			// Only the French text of the source name is kept.
			parametresDatex2.setValeur("sourceInformationSourceName",
					recupererMultiLang(sourceInformation.getSourceName(), new Language("fr")));
		}
		return sourceInformation;
	}

	@Override
	public Comment[] genererCommentaire(String[] commentaires) throws Exception {
		Comment[] comment;
		// An array that GLS.estVide reports as empty yields null rather than an empty array. Each
		// comment carries a single value with no language set.
		if (!GLS.estVide(commentaires)) {
			comment = new Comment[commentaires.length];
			for (int i = 0; i < commentaires.length; i++) {
				comment[i] = new Comment();
				MultilingualString commentComment = new MultilingualString();
				MultilingualStringValue[] commentValues = new MultilingualStringValue[1];
				commentValues[0] = new MultilingualStringValue(GLS.getString(commentaires[i], ""));
				commentComment.setValues(commentValues);
				comment[i].setComment(commentComment);
			}
		} else {
			comment = null;
		}
		return comment;
	}

	@Override
	public void genererManagement(Extension parametresDatex2, Management management) throws Exception {
		if (management == null) {
			return;
		}
		// A null management is ignored, but when one is present its life-cycle management must be
		// non-null.
		LifeCycleManagement lifeCycleManagement = management.getLifeCycleManagement();
		if (lifeCycleManagement.getEnd() != null) {
			parametresDatex2.setValeur("lifeCycleManagementEnd", lifeCycleManagement.getEnd());
		}
		if (lifeCycleManagement.getCancel() != null) {
			parametresDatex2.setValeur("lifeCycleManagementCancel", lifeCycleManagement.getCancel());
		}
	}

	@Override
	public String recupererCommentaireMultiLang(Comment[] comments, Language lang) {
		if (comments != null && comments.length > 0) {
			for (Comment comment : comments) {
				for (MultilingualStringValue multiStr : comment.getComment().getValues()) {
					// The first value that has no language or the requested one wins, in array
					// order across all comments. An untagged value placed before the French one is
					// therefore returned for both "fr" and "en".
					if (multiStr.getLang() == null || lang.equals(multiStr.getLang()))
						return multiStr.toString();
				}
			}
			return null;
		}
		return null;
	}

	@Override
	public String recupererMultiLang(MultilingualString multilingualString, Language lang) {
		if (multilingualString != null && multilingualString.getValues().length > 0) {
			for (MultilingualStringValue multiStr : multilingualString.getValues()) {
				// Same rule as for comments: the first untagged or matching value is returned, and
				// null if none matches.
				if (multiStr.getLang() == null || lang.equals(multiStr.getLang()))
					return multiStr.toString();
			}
			return null;
		}
		return null;
	}

	@Override
	public void genererSituationRecord(Extension parametresDatex2, SituationRecord situationRecord) throws Exception {
		LOGGER.debug("<situationRecord>");

		// Récupération de la version de l'enregistrement
		parametresDatex2.setValeur("situationRecordVersion", situationRecord.getVersion());

		// Récupération des dates et heure contenue dans l'enregistrement.
		parametresDatex2.setValeur("creationTime", situationRecord.getSituationRecordCreationTime().getTimeInMillis());
		// All three record times must be non-null. They are stored as epoch milliseconds.
		parametresDatex2.setValeur("versionTime", situationRecord.getSituationRecordVersionTime().getTimeInMillis());
		parametresDatex2.setValeur("firstSupplierVersionTime",
				situationRecord.getSituationRecordFirstSupplierVersionTime().getTimeInMillis());

		// Récupération de l'id de la situation
		parametresDatex2.setValeur("idSituationRecord", situationRecord.getId());

		parametresDatex2.setValeur(PROBABILITY_OF_OCCURRENCE, situationRecord.getProbabilityOfOccurrence());

		// Récuperation des informations de fin de validité de la situation (+ statut de la situation).
		genererValidity(parametresDatex2, situationRecord.getValidity());

		// On va maintenant essayer de récupérer les commentaires
		if (situationRecord.getGeneralPublicComment() != null) {
			// "O" flags that public comments were present. The French and English texts may still
			// be null when no value matches.
			parametresDatex2.setValeur("commentaireMultiLang", "O");
			parametresDatex2.setValeur("commentaireMultiLangFr",
					recupererCommentaireMultiLang(situationRecord.getGeneralPublicComment(), new Language("fr")));
			parametresDatex2.setValeur("commentaireMultiLangEn",
					recupererCommentaireMultiLang(situationRecord.getGeneralPublicComment(), new Language("en")));
		}
		if (situationRecord.getNonGeneralPublicComment() != null) {
			// This is the same flag for non-public comments. Note that the text keys use the
			// "privee" spelling while the flag key uses "prive".
			parametresDatex2.setValeur("priveCommentaireMultiLang", "O");
			parametresDatex2.setValeur("priveeCommentaireMultiLangFr",
					recupererCommentaireMultiLang(situationRecord.getNonGeneralPublicComment(), new Language("fr")));
			parametresDatex2.setValeur("priveeCommentaireMultiLangEn",
					recupererCommentaireMultiLang(situationRecord.getNonGeneralPublicComment(), new Language("en")));
		}

		if (situationRecord.getSource() != null) {
			genererSourceInformation(parametresDatex2, situationRecord.getSource());
		}

		// Récupération des informations de localisation.
		if (situationRecord.getGroupOfLocations() instanceof NonOrderedLocationGroupByList) {
			// The list type is tested first. A null location matches no instanceof test and only
			// logs a warning.
			genererLocationList(parametresDatex2, (NonOrderedLocationGroupByList) situationRecord.getGroupOfLocations());
		} else if (situationRecord.getGroupOfLocations() instanceof Point) {
			genererLocation(parametresDatex2, (Point) situationRecord.getGroupOfLocations());
		} else if (situationRecord.getGroupOfLocations() instanceof Linear) {
			genererLocation(parametresDatex2, (Linear) situationRecord.getGroupOfLocations());
		} else {
			LOGGER.warn("Localisation non traitée : " + situationRecord.getGroupOfLocations());
		}

		genererSituationRecordType(parametresDatex2, situationRecord);

		// Management is read last, after location and type, and is skipped when absent.
		genererManagement(parametresDatex2, situationRecord.getManagement());

		LOGGER.debug("</situationRecord>");
	}

}
