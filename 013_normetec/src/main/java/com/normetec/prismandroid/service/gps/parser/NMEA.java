package com.normetec.prismandroid.service.gps.parser;

/**
 * Lecture des trames NMEA 0183 GGA et RMC d'un GPS externe : latitude et longitude en degrés
 * décimaux (négatives au sud et à l'ouest). Une trame non lue laisse lat et lon à 0.
 */
public class NMEA {

	/** Position lue */
	public static class GPSPosition {
		public float lat = 0.0f;
		public float lon = 0.0f;
	}

	public GPSPosition parse(String ligne) {
		GPSPosition position = new GPSPosition();
		if (ligne == null || !ligne.startsWith("$") || ligne.length() < 6) {
			return position;
		}
		// la somme de contrôle éventuelle est ignorée
		String[] t = ligne.split("\\*")[0].split(",", -1);
		String type = t[0].substring(3);
		try {
			if (type.equals("GGA") && t.length > 6 && !t[6].equals("0")) {
				position.lat = degres(t[2], t[3]);
				position.lon = degres(t[4], t[5]);
			} else if (type.equals("RMC") && t.length > 6 && t[2].equals("A")) {
				position.lat = degres(t[3], t[4]);
				position.lon = degres(t[5], t[6]);
			}
		} catch (NumberFormatException e) {
			position.lat = 0.0f;
			position.lon = 0.0f;
		}
		return position;
	}

	/** ddmm.mmmm (ou dddmm.mmmm) et hémisphère en degrés décimaux */
	private static float degres(String valeur, String hemisphere) {
		double v = Double.parseDouble(valeur);
		double deg = Math.floor(v / 100) + (v % 100) / 60;
		if (hemisphere.equals("S") || hemisphere.equals("W")) {
			deg = -deg;
		}
		return (float) deg;
	}
}
