/*
 * Converts one NMEA string into a Position with latitude as X and longitude as Y, or null when the
 * two values are equal.
 */
package com.normetec.prismandroid.service.gps.parser;

import com.normetec.prismandroid.model.Position;

public class NmeaParser implements IExternalGpsParser {

@Override
public Position parse(String data) {
	NMEA parser = new NMEA();
	NMEA.GPSPosition gpspos = parser.parse(data);
	Position pos = null;
	if (gpspos.lat != gpspos.lon) {
		pos = new Position();
		pos.setX(gpspos.lat);
		pos.setY(gpspos.lon);
	}
	return pos;
}

}
