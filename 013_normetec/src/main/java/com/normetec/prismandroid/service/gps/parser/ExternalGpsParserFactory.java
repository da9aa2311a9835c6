/*
 * Maps a GPS type name to its parser; NMEA is the only listed type, and any other name, null
 * included, also yields a new NmeaParser.
 */
package com.normetec.prismandroid.service.gps.parser;

public class ExternalGpsParserFactory {
public static final String NMEA_PARSER = "NMEA";

private ExternalGpsParserFactory() {

}

private static final String[] GPS_SUPPORTES = new String[] { NMEA_PARSER };

public static String[] getSuportedGps() {
	return GPS_SUPPORTES;
}

public static IExternalGpsParser parserForGps(String gps) {
	if (NMEA_PARSER.equals(gps)) {
		return new NmeaParser();
	}
	return new NmeaParser();
}

}
