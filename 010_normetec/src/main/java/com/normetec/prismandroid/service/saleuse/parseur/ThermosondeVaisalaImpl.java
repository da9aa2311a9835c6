package com.normetec.prismandroid.service.saleuse.parseur;

import com.normetec.prismandroid.model.DonneesSaleuse;

/**
 * Sonde Vaisala : couples clé=valeur séparés par ';' ou ',' : TS température sol, TA température
 * air, RH humidité, DP point de rosée (ex. "TS=-1.5;TA=2.3;RH=85;DP=0.2"). Les clés absentes
 * restent non reçues ; une ligne sans clé connue ou une valeur illisible donne null.
 */
class ThermosondeVaisalaImpl implements ISaleuseParser {

	@Override
	public DonneesSaleuse parse(final Object ligne) {
		if (ligne == null || !(ligne instanceof String))
			return null;
		DonneesSaleuse d = new DonneesSaleuse();
		d.init();
		boolean lu = false;
		try {
			for (String champ : ((String) ligne).trim().split(";|,")) {
				String[] cv = champ.split("=");
				if (cv.length != 2)
					continue;
				float v = Float.parseFloat(cv[1].trim());
				switch (cv[0].trim().toUpperCase()) {
				case "TS":
					d.setTemperatureSol(v);
					break;
				case "TA":
					d.setTemperatureAir(v);
					break;
				case "RH":
					d.setTauxHumidite(v);
					break;
				case "DP":
					d.setTemperaturePointRose(v);
					break;
				default:
					continue;
				}
				lu = true;
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return lu ? d : null;
	}
}
