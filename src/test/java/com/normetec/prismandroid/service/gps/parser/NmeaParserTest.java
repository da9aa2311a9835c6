/*
 * Parses NMEA sentences: a GGA fix through the factory's "NMEA" parser yields a position, and an
 * RMC with status V yields none.
 */
package com.normetec.prismandroid.service.gps.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.normetec.prismandroid.model.Position;

import org.junit.Test;

public class NmeaParserTest {

	@Test
	public void trameGGA() {
		Position p = ExternalGpsParserFactory.parserForGps("NMEA")
				.parse("$GPGGA,123519,4807.038,N,01131.000,W,1,08,0.9,545.4,M,46.9,M,,*47");
		// Degrees-minutes: 48 + 7.038/60 = 48.1173 and 11 + 31.000/60 = 11.5167, negated for W,
		// within 0.0001.
		assertEquals(48.1173f, p.getX(), 0.0001f);
		assertEquals(-11.5166f, p.getY(), 0.0001f);
	}

	/** RMC sans fix (statut V) : pas de position */
	@Test
	public void trameRMCSansFix() {
		assertNull(new NmeaParser().parse("$GPRMC,123519,V,4807.038,N,01131.000,E,022.4,084.4,230394,003.1,W*6A"));
	}
}
