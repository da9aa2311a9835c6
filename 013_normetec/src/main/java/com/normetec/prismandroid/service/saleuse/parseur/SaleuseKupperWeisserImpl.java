/*
 * Decodes a fixed-width frame by cutting the line at computed column offsets, stripping spaces
 * from each slice and parsing it as int or float. A blank slice falls back to "0", or to "-1000"
 * for air temperature. A line too short for any slice, or a slice that is not a number, makes the
 * whole parse return null. Ground temperature and humidity are not in the frame.
 */
package com.normetec.prismandroid.service.saleuse.parseur;

import com.normetec.prismandroid.model.DonneesSaleuse;

/**
 * 
 * Trame Kupper Weisser : champs de largeur fixe lus dans l'ordre débit sel,
 * débit saumure, débit sel double trémie, largeur de travail, vitesse du
 * camion, km parcourus, km salés, température de l'air.
 *
 */
class SaleuseKupperWeisserImpl implements ISaleuseParser {

/**
 * Fields start at column 1, so column 0 of the line is skipped.
 */
public static int DEBUT_TRAME = 1;
public static int LARGEUR_DEBIT_SEL = 7;
public static int LARGEUR_DEBIT_SAUMURE = 7;
public static int LARGEUR_DEBIT_SEL_DOUBLE_TREMIE = 7;
public static int LARGEUR_LARGEUR_TRAVAIL = 7;
public static int LARGEUR_VITESSE_CAMION = 7;
public static int LARGEUR_KM_PARCOURU = 7;
public static int LARGEUR_KM_SALE = 7;
public static int LARGEUR_TEMPERATURE_AIR = 6;

/**
 * Each start is the previous start plus its width: saumure at 8, double trémie at 15, largeur de
 * travail at 22.
 */
public static int DEBUT_DEBIT_SAUMURE = DEBUT_TRAME + LARGEUR_DEBIT_SEL;
public static int DEBUT_DEBIT_SEL_DOUBLE_TREMIE = DEBUT_DEBIT_SAUMURE + LARGEUR_DEBIT_SAUMURE;
public static int DEBUT_LARGEUR_TRAVAIL = DEBUT_DEBIT_SEL_DOUBLE_TREMIE + LARGEUR_DEBIT_SEL_DOUBLE_TREMIE;
/**
 * This start is set directly instead of derived, so the working-width slice covers columns 22 to
 * 28, which is six characters.
 */
public static int DEBUT_VITESSE_CAMION = 28;
/**
 * From here the offsets chain again: km parcouru at 35, km salé at 42 and air temperature at 49,
 * ending at 55, so a line needs at least 55 characters.
 */
public static int DEBUT_KM_PARCOURU = DEBUT_VITESSE_CAMION + LARGEUR_VITESSE_CAMION;
public static int DEBUT_KM_SALE = DEBUT_KM_PARCOURU + LARGEUR_KM_PARCOURU;
public static int DEBUT_TEMPERATURE_AIR = DEBUT_KM_SALE + LARGEUR_KM_SALE;

@Override
public DonneesSaleuse parse(Object valeur) {
	DonneesSaleuse donneesSaleuse = new DonneesSaleuse();

	// A null input becomes the text "null", which is too short for the first slice, so the parse
	// returns null.
	String ligne = String.valueOf(valeur);

	// A truncated or unreadable frame gives null, as with the KMTECH parser.
	try {
		donneesSaleuse
				.setDebitSel(Integer.parseInt(recupererValeur(ligne, DEBUT_TRAME, DEBUT_DEBIT_SAUMURE, "0")));
		donneesSaleuse.setDebitSaumure(
				Integer.parseInt(recupererValeur(ligne, DEBUT_DEBIT_SAUMURE, DEBUT_DEBIT_SEL_DOUBLE_TREMIE, "0")));
		donneesSaleuse.setDebitSelDoubleTremie(Integer
				.parseInt(recupererValeur(ligne, DEBUT_DEBIT_SEL_DOUBLE_TREMIE, DEBUT_LARGEUR_TRAVAIL, "0")));
		donneesSaleuse.setLargeurTravail(
				Float.parseFloat(recupererValeur(ligne, DEBUT_LARGEUR_TRAVAIL, DEBUT_VITESSE_CAMION, "0")));
		donneesSaleuse.setVitesseCamion(
				Integer.parseInt(recupererValeur(ligne, DEBUT_VITESSE_CAMION, DEBUT_KM_PARCOURU, "0")));
		donneesSaleuse
				.setKmParcouru(Float.parseFloat(recupererValeur(ligne, DEBUT_KM_PARCOURU, DEBUT_KM_SALE, "0")));
		donneesSaleuse.setKmSale(
				Float.parseFloat(recupererValeur(ligne, DEBUT_KM_SALE, DEBUT_TEMPERATURE_AIR, "0")));
		donneesSaleuse
				.setTemperatureAir(Float.parseFloat(recupererValeur(ligne, DEBUT_TEMPERATURE_AIR,
						DEBUT_TEMPERATURE_AIR + LARGEUR_TEMPERATURE_AIR, "-1000")));
		// These fields are filled with the DEFAUT_FLOAT value of -1000 from ISaleuseParser.
		donneesSaleuse.setTemperatureSol(DEFAUT_FLOAT);
		donneesSaleuse.setTauxHumidite(DEFAUT_FLOAT);
	} catch (Exception e) {
		return null;
	}

	return donneesSaleuse;
}

/**
 * When the line is shorter than fin, this throws a RuntimeException that wraps the substring
 * error, and parse catches it and returns null.
 */
private String recupererValeur(String ligne, int debut, int fin, String defaut) {
	String retour = "";
	try {
		retour = ligne.substring(debut, fin).replace(" ", "");
	} catch (Exception e) {
		throw new RuntimeException("error substring saleuse line", e);
	}
	if (retour.length() > 0) {
		return retour;
	}
	return defaut;
}
}
