/*
 * Parses a KMTECH frame starting with $ASALV2, whose fields are split on ';' or '*', into
 * DonneesSaleuse. Numeric fields are hexadecimal tenths, and both clutch fields must be 0 or 1,
 * otherwise null is returned.
 */
package com.normetec.prismandroid.service.saleuse.parseur;

import com.normetec.prismandroid.model.DonneesSaleuse;

class SaleuseKmtechImpl implements ISaleuseParser {

@Override
public DonneesSaleuse parse(Object ligne) {
	if (ligne == null || !(ligne instanceof String)) {
		return null;
	}

	String line = (String) ligne;
	if (!line.startsWith("$ASALV2")) {
		return null;
	}
	String[] parts = line.split(";|\\*");
	if (parts.length < 7) {
		return null;
	}
	DonneesSaleuse d = new DonneesSaleuse();
	d.init();

	float debitSel = lireValeur(parts, 1);
	d.setDebitSel(Math.round(debitSel));

	d.setLargeurTravail(lireValeur(parts, 2));

	d.setDebitSaumure(Math.round(lireValeur(parts, 3)));

	// Text that is not a decimal integer throws NumberFormatException here rather than giving
	// null.
	int embSal = Integer.parseInt(parts[4]);
	if (embSal != 0 && embSal != 1)
		return null;

	d.setEmbrayageSaleuse(embSal);

	int embSam = Integer.parseInt(parts[5]);
	if (embSam != 0 && embSam != 1)
		return null;

	d.setEmbrayageSaumure(embSam);
	d.affiche();
	return d;
}

private float lireValeur(String[] parts, int index) {
	// Reads a hex field as tenths: "1F4" is 500, which gives 50.0.
	return Integer.parseInt(parts[index], 16) / 10f;
}

}
