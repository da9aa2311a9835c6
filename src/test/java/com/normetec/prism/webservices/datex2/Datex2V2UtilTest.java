/*
 * Builds a DATEX II 2.2 model by hand, serializes it with Datex2V2Util.serialiserHelper, and reads
 * it back with Datex2V2Util.deserialiser. The model holds one situation publication, with one
 * situation that carries a single accident record. The start of the XML is checked for the root
 * element, its modelBaseVersion attribute and the 2/2_0 namespace. The reread model is then walked
 * down the same path that built it: payload publication, then situation, then record. Each value
 * set on the way is compared: country, id, version, accident types in order, start time, comment
 * text and language, and latitude.
 */
package com.normetec.prism.webservices.datex2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import eu.datex2.schema._2._2_0.Accident;
import eu.datex2.schema._2._2_0.AccidentTypeEnum;
import eu.datex2.schema._2._2_0.Comment;
import eu.datex2.schema._2._2_0.CommentTypeEnum;
import eu.datex2.schema._2._2_0.CountryEnum;
import eu.datex2.schema._2._2_0.D2LogicalModel;
import eu.datex2.schema._2._2_0.Exchange;
import eu.datex2.schema._2._2_0.InternationalIdentifier;
import eu.datex2.schema._2._2_0.MultilingualString;
import eu.datex2.schema._2._2_0.MultilingualStringValue;
import eu.datex2.schema._2._2_0.OverallPeriod;
import eu.datex2.schema._2._2_0.Point;
import eu.datex2.schema._2._2_0.PointCoordinates;
import eu.datex2.schema._2._2_0.Situation;
import eu.datex2.schema._2._2_0.SituationPublication;
import eu.datex2.schema._2._2_0.SituationRecord;
import eu.datex2.schema._2._2_0.Validity;
import eu.datex2.schema._2._2_0.ValidityStatusEnum;

import java.util.Calendar;

import org.apache.axis.types.Language;
import org.junit.Test;

/**
 * Un modèle DATEX II passe en XML (sans enveloppe SOAP) et se relit à l'identique.
 */
public class Datex2V2UtilTest {

	@Test
	public void serialiserPuisRelire() throws Exception {
		D2LogicalModel modele = new D2LogicalModel();
		// The value "2" is the one the expected opening tag checks as modelBaseVersion="2".
		modele.setModelBaseVersion("2");
		Exchange exchange = new Exchange();
		exchange.setSupplierIdentification(new InternationalIdentifier(CountryEnum.fr, "PRISM", null));
		modele.setExchange(exchange);
		SituationPublication publication = new SituationPublication();
		publication.setLang(new Language("fr"));
		Situation situation = new Situation();
		situation.setId("SIT1");
		Accident accident = new Accident();
		accident.setId("EVT1");
		accident.setVersion("3");
		// Two types in a fixed order, since assertArrayEquals below compares element by element,
		// so a reordered array fails too.
		accident.setAccidentType(new AccidentTypeEnum[] { AccidentTypeEnum.accident, AccidentTypeEnum.multivehicleAccident });
		Calendar debut = Calendar.getInstance();
		// A fixed instant in milliseconds makes the comparison exact whenever the test runs. Only
		// getTimeInMillis is compared, so the calendar's default time zone does not matter.
		debut.setTimeInMillis(1700000000000L);
		OverallPeriod periode = new OverallPeriod();
		periode.setOverallStartTime(debut);
		Validity validity = new Validity();
		validity.setValidityStatus(ValidityStatusEnum.active);
		validity.setValidityTimeSpecification(periode);
		accident.setValidity(validity);
		MultilingualStringValue texte = new MultilingualStringValue("Carambolage");
		texte.setLang(new Language("fr"));
		Comment comment = new Comment();
		comment.setComment(new MultilingualString(new MultilingualStringValue[] { texte }));
		comment.setCommentType(CommentTypeEnum.description);
		accident.setGeneralPublicComment(new Comment[] { comment });
		PointCoordinates coordonnees = new PointCoordinates();
		// The latitude is later compared with a delta of 0f, so the float must come back bit for
		// bit after the text round trip.
		coordonnees.setLatitude(45.1f);
		coordonnees.setLongitude(5.9f);
		Point point = new Point();
		point.setLocationForDisplay(coordonnees);
		accident.setGroupOfLocations(point);
		situation.setSituationRecord(new SituationRecord[] { accident });
		publication.setSituation(new Situation[] { situation });
		modele.setPayloadPublication(publication);

		String xml = Datex2V2Util.serialiserHelper(modele, false);
		// The XML itself is the assertion message, so a wrong prefix shows the whole document in
		// the failure.
		assertTrue(xml, xml.startsWith("<d2LogicalModel modelBaseVersion=\"2\" xmlns=\"http://datex2.eu/schema/2/2_0\">"));

		// deserialiser returns a plain object for the given class, hence the cast.
		D2LogicalModel relu = (D2LogicalModel) Datex2V2Util.deserialiser(xml, D2LogicalModel.class);
		assertEquals(CountryEnum.fr, relu.getExchange().getSupplierIdentification().getCountry());
		// The getters are typed with base classes, so the publication and the first record of the
		// first situation are cast to the concrete types set above.
		Accident a = (Accident) ((SituationPublication) relu.getPayloadPublication()).getSituation()[0].getSituationRecord()[0];
		assertEquals("EVT1", a.getId());
		assertEquals("3", a.getVersion());
		assertArrayEquals(new AccidentTypeEnum[] { AccidentTypeEnum.accident, AccidentTypeEnum.multivehicleAccident }, a.getAccidentType());
		assertEquals(1700000000000L, a.getValidity().getValidityTimeSpecification().getOverallStartTime().getTimeInMillis());
		MultilingualStringValue relue = a.getGeneralPublicComment()[0].getComment().getValues()[0];
		assertEquals("Carambolage", relue.getValue());
		// The language comes back as a Language object and is compared through its text form.
		assertEquals("fr", relue.getLang().toString());
		assertEquals(45.1f, ((Point) a.getGroupOfLocations()).getLocationForDisplay().getLatitude(), 0f);
	}
}
