/*
 * A string map of configuration values with typed getters that parse the stored text. When the key
 * is missing or parsing fails, they fall back to a default given by the caller. Each numeric
 * getter goes through getString, then catches any parse exception.
 */
package com.normetec.prismcentral.beans;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class Extension  extends HashMap<String, String> {

	private static final long serialVersionUID = -3772755866864237351L;

	/**
	 * Returns true for a missing key, an unparsable value or a stored "-1", because -1 is also the
	 * fallback passed to getInt. Unlike estIntVide, estStringVide tests its argument itself, not a
	 * map value.
	 */
	public boolean estIntVide(String val) {
		if (getInt(val, -1) == -1)
			return true;
		else
			return false;
	}

	public boolean estStringVide(String val) {
		if (val == null || val.equals(""))
			return true;
		else
			return false;
	}

	public float getFloat(String champ, float defaut) {
		float i;
		String valeur = getString(champ);
		try {
			// A missing key passes null here; the resulting exception is caught, so defaut is
			// returned.
			i = Float.parseFloat(valeur);
		} catch (Exception e) {
			i = defaut;
		}
		return i;
	}

	public Object[] getChamps() {
		return keySet().toArray();
	}

	public boolean existe(String champ) {
		return containsKey(champ);
	}

	public Object getValeur(String champ) {
		return get(champ);
	}

	public String getString(String champ) {
		Object valeur = getValeur(champ);
		if (valeur != null) {
			if (valeur instanceof String) {
				return (String) valeur;

			} else {
				return valeur.toString();
			}
		} else {
			return null;
		}
	}

	public boolean getBoolean(String champ, boolean defaut) {
		String valeur = getString(champ);
		// The match is exact and case sensitive: "TRUE" or "yes" give false. defaut is used only
		// when the key is absent.
		if (valeur != null) {
			if (valeur.equals("1")) {
				return true;
			} else if (valeur.equals("true")) {
				return true;
			} else if (valeur.equals("Y")) {
				return true;
			} else {
				return false;
			}
		} else {
			return defaut;
		}
	}

	public Vector getVector(String champ, Vector defaut) {
		Object objet = getValeur(champ);
		if (objet != null) {
			if (objet instanceof Vector) {
				return (Vector) objet;
			} else {
				return defaut;
			}
		} else {
			return defaut;
		}
	}

	public List getListe(String champ, List defaut) {
		Object objet = getValeur(champ);
		if (objet != null) {
			if (objet instanceof List) {
				return (List) objet;
			} else {
				return defaut;
			}
		} else {
			return defaut;
		}
	}

	public int getInt(String champ, int defaut) {
		String valeur = getString(champ);
		int i;
		try {
			// Overflow also falls back: "2147483648" returns defaut.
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
			// Double.valueOf trims surrounding whitespace, so " 3.5 " parses here, while getInt
			// returns its default for " 3".
			d = Double.valueOf(valeur).doubleValue();
		} catch (Exception e) {
			d = defaut;
		}
		return d;
	}
}
