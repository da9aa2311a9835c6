/*
 * Parses a KMTECH probe frame starting with $TEMP into the ground temperature, air temperature,
 * humidity and dew point of DonneesSaleuse, returning null for a wrong prefix or fewer than six
 * parts.
 */
package com.normetec.prismandroid.service.saleuse.parseur;

import com.normetec.prismandroid.model.DonneesSaleuse;

class ThermosondeKmtechImpl implements ISaleuseParser {

@Override
public DonneesSaleuse parse(Object ligne) {
	if (ligne == null || !(ligne instanceof String)) {
		return null;
	}

	String line = (String) ligne;
	if (!line.startsWith("$TEMP")) {
		return null;
	}
	String[] parts = line.split(";|\\*");
	if (parts.length < 6) {
		return null;
	}
	DonneesSaleuse d = new DonneesSaleuse();
	d.init();

	int tempSol = Integer.parseInt(parts[1], 16);
	// Each hex field is in tenths with an offset of 100: "44C" is 1100, so 110.0 - 100 gives 10.0.
	d.setTemperatureSol(round(tempSol / 10f - 100f));

	int tempAir = Integer.parseInt(parts[2], 16);
	d.setTemperatureAir(round(tempAir / 10f - 100f));

	int humAir = Integer.parseInt(parts[3], 16);
	d.setTauxHumidite(round(humAir / 10f - 100f));

	int ptRose = Integer.parseInt(parts[4], 16);
	d.setTemperaturePointRose(round(ptRose / 10f - 100f));

	return d;
}

/**
 * Rounds to one decimal place by scaling by 10, rounding, then dividing again, so for example
 * 10.04 becomes 10.0.
 */
private float round(float valeur) {
	int precision = 1;
	double p = Math.pow(10d, precision);
	return (float) (Math.round(valeur * p) / p);
}

}
