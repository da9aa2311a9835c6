/*
 * Maps a probe model name to its parser: "Thermosonde KMTECH" gives a ThermosondeKmtechImpl,
 * "Test" throws a RuntimeException, and any other name yields null.
 */
package com.normetec.prismandroid.service.saleuse.parseur;

public class ThermosondeParserFactory {
public static final String THERMOSONDE_TEST = "Test";
public static final String THERMOSONDE_KMTECH = "Thermosonde KMTECH";

private ThermosondeParserFactory() {

}

private static final String[] SALEUSES_SUPPORTEES = new String[] { THERMOSONDE_KMTECH, THERMOSONDE_TEST };

public static String[] getSuportedSaleuses() {
	return SALEUSES_SUPPORTEES;
}

public static ISaleuseParser parserForThermosonde(String sonde) {
	if (THERMOSONDE_TEST.equals(sonde)) {
		// "Test" appears in the supported list, but creating a parser for it is refused here.
		throw new RuntimeException("THERMOSONDE_TEST ne doit pas être utlisé !");
	} else if (THERMOSONDE_KMTECH.equals(sonde)) {
		return new ThermosondeKmtechImpl();
	}
	return null;
}

}
