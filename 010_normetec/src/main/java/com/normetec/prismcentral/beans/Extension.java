/*
 * A map of field name to text value with typed reads. Each typed getter looks up the key through
 * getString and converts the text. It returns the given default when the key is missing or the
 * conversion fails, so callers never see a parse exception.
 */
package com.normetec.prismcentral.beans;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class Extension extends HashMap<String, String> {

	private static final long serialVersionUID = -3772755866864237351L;

	/**
	 * Missing and unparseable values count as empty, and so does a stored "-1", because -1 is also
	 * the default used here.
	 */
	public boolean estIntVide(String val) {
		return getInt(val, -1) == -1;
	}

	/**
	 * Tests the given string itself, not a map entry.
	 */
	public boolean estStringVide(String val) {
		return val == null || val.equals("");
	}

	public float getFloat(String champ, float defaut) {
		String valeur = getString(champ);
		float i;
		try {
			// Catching Exception covers both a missing key (null text) and badly formed text; the
			// same pattern is repeated in the other numeric getters.
			i = Float.parseFloat(valeur);
		} catch (Exception e) {
			i = defaut;
		}
		return i;
	}

	public Object[] getChamps() {
		return this.keySet().toArray();
	}

	public boolean existe(String champ) {
		return this.containsKey(champ);
	}

	public Object getValeur(String champ) {
		return this.get(champ);
	}

	public String getString(String champ) {
		return getString(champ, null);
	}

	public String getString(String champ, String defaut) {
		Object valeur = getValeur(champ);
		if (valeur != null) {
			if (valeur instanceof String) {
				return (String) valeur;
			} else {
				return valeur.toString();
			}
		} else {
			return defaut;
		}
	}

	/**
	 * The default is used only when the key is missing. A present value is true only for the exact
	 * texts "1", "true" or "Y", so "TRUE", "yes" or "" give false.
	 */
	public boolean getBoolean(String champ, boolean defaut) {
		String valeur = getString(champ);
		if (valeur != null) {
			if (valeur.equals("1")) {
				return true;
			}
			if (valeur.equals("true")) {
				return true;
			}
			if (valeur.equals("Y")) {
				return true;
			}
			return false;
		} else {
			return defaut;
		}
	}

	public Vector getVector(String champ, Vector defaut) {
		Object objet = getValeur(champ);
		if (objet != null && objet instanceof Vector) {
			return (Vector) objet;
		} else {
			return defaut;
		}
	}

	/**
	 * Splits on semicolons with the standard split, which drops trailing empty pieces: "a;b;;"
	 * gives ["a", "b"].
	 */
	public String[] getTableauString(String champ, String[] defaut) {
		Object objet = getValeur(champ);
		if (objet != null && objet instanceof String) {
			return ((String) objet).split(";");
		} else {
			return defaut;
		}
	}

	public List getListe(String champ, List defaut) {
		Object objet = getValeur(champ);
		if (objet != null && objet instanceof List) {
			return (List) objet;
		} else {
			return defaut;
		}
	}

	public int getInt(String champ, int defaut) {
		String valeur = getString(champ);
		int i;
		try {
			// parseInt does not trim, so " 12" falls back to the default, as does "12.0".
			i = Integer.parseInt(valeur);
		} catch (Exception e) {
			i = defaut;
		}
		return i;
	}

	public long getLong(String champ, long defaut) {
		String valeur = getString(champ);
		long i;
		try {
			i = Long.parseLong(valeur);
		} catch (Exception e) {
			i = defaut;
		}
		return i;
	}

	public double getDouble(String champ, double defaut) {
		String valeur = getString(champ);
		double d;
		try {
			d = Double.parseDouble(valeur);
		} catch (Exception e) {
			d = defaut;
		}
		return d;
	}
}
