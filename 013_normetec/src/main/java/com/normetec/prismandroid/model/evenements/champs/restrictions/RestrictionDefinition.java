/*
 * Turns a string of semicolon-separated key=value pairs into map entries, e.g. "nom=a;valeur=1,2"
 * gives nom→a and valeur→"1,2"; a null or empty string leaves the map empty, and a repeated key
 * keeps its last value.
 */
package com.normetec.prismandroid.model.evenements.champs.restrictions;

import java.util.HashMap;

public class RestrictionDefinition
		extends
			HashMap<String, String> {
	private static final long serialVersionUID = -7643497626082864955L;
	public RestrictionDefinition(String restriction) {
		initialiser(restriction);
	}
	public void initialiser(String restriction) {
		if (restriction == null || restriction.equals(""))
			return;
		String[] listeProprietes = restriction.split(";");
		for (String p : listeProprietes) {
			// Splits at the first '=', so any later '=' stays in the value; a pair without '='
			// makes indexOf return -1 and substring throw.
			int pos = p.indexOf("=");
			String nomChamp = p.substring(0, pos);
			String valeurChamp = p.substring(pos + 1);
			put(nomChamp, valeurChamp);
		}
	}
}
