package com.normetec.prismandroid.service.saleuse.parseur;

import com.normetec.prismandroid.model.DonneesSaleuse;

/**
 * Sonde Teconer : ligne de valeurs décimales séparées par ';' ou ',' dans l'ordre température
 * sol, température air, humidité, point de rosée (ex. "-1.5;2.3;85.0;0.2"), précédées ou non
 * d'une étiquette commençant par '$'. Une ligne illisible donne null.
 */
class ThermosondeTeconerImpl implements ISaleuseParser {

	@Override
	public DonneesSaleuse parse(final Object ligne) {
		if (ligne == null || !(ligne instanceof String))
			return null;
		String[] parts = ((String) ligne).trim().split(";|,");
		int debut = parts.length > 0 && parts[0].startsWith("$") ? 1 : 0;
		if (parts.length - debut < 4)
			return null;
		DonneesSaleuse d = new DonneesSaleuse();
		d.init();
		try {
			d.setTemperatureSol(Float.parseFloat(parts[debut].trim()));
			d.setTemperatureAir(Float.parseFloat(parts[debut + 1].trim()));
			d.setTauxHumidite(Float.parseFloat(parts[debut + 2].trim()));
			d.setTemperaturePointRose(Float.parseFloat(parts[debut + 3].trim()));
		} catch (NumberFormatException e) {
			return null;
		}
		return d;
	}
}
