/*
 * Maps a model name to its parser: "Kupper Weisser" and "KMTECH" each get a new parser instance,
 * and any other name, null included, yields null, so callers must check the result.
 */
package com.normetec.prismandroid.service.saleuse.parseur;

public class SaleuseParserFactory {
public static final String SALEUSE_KUPPER_WEISSER = "Kupper Weisser";
public static final String SALEUSE_KMTECH = "KMTECH";

private SaleuseParserFactory() {

}

private static final String[] SALEUSES_SUPPORTEES = new String[] { SALEUSE_KUPPER_WEISSER,
		SALEUSE_KMTECH };

public static String[] getSuportedSaleuses() {
	return SALEUSES_SUPPORTEES;
}

public static ISaleuseParser parserForSaleuse(String saleuse) {
	if (SALEUSE_KUPPER_WEISSER.equals(saleuse)) {
		return new SaleuseKupperWeisserImpl();
	} else if (SALEUSE_KMTECH.equals(saleuse)) {
		return new SaleuseKmtechImpl();
	}
	return null;
}

}
