/*
 * Wraps an insertion-ordered string map built from text such as a=1:b=2 with the default ':'
 * separator, and reads entries back as strings, comma lists, numbers or booleans. parse splits the
 * text on the separator, which String.split treats as a regex, then addValue splits each piece on
 * '='. Failures while parsing surface as PrismConfigurationError. For a map built by parse,
 * serialize writes the kept pairs back in their original order.
 */
package com.normetec.prismandroid;

import com.normetec.prismcentralvaadin.config.PrismConfigurationError;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Decriptif se basant sur une map<String, String>
 */
public class MapDescription implements Serializable {

	private static final long serialVersionUID = 3325412582689000472L;
	private final Map<String, String> map;
	private static final String SEPARATEUR = ":";

	public static MapDescription parse(String description, String separateur, boolean insertionValeurUnique) {
		try {
			if (description != null) {
				return parse(description.split(separateur), insertionValeurUnique);
			}
			// A null description gives an empty map, not an error.
			return newMap();
		} catch (RuntimeException e) {
			// Any runtime failure is rethrown as a configuration error, for example a separator
			// that is not a valid regex.
			throw new PrismConfigurationError("Erreur de lecture de la description", e);
		}
	}

	public static MapDescription parse(String description, String separateur) {
		return parse(description, separateur, false);
	}

	public static MapDescription parse(String[] pairs) {
		return parse(pairs, false);
	}

	/**
	 * Construit la description à partir d'un tableau de paires clé=valeur
	 * @param insertionValeurUnique insère la clé=clé quand la paire ne contient que la clé, utile pour les listes
	 */
	public static MapDescription parse(String[] pairs, boolean insertionValeurUnique) {
		try {
			Map<String, String> map = new LinkedHashMap<String, String>();
			if (pairs != null) {
				for (String pair : pairs) {
					addValue(map, pair, insertionValeurUnique);
				}
			}
			return new MapDescription(map);
		} catch (RuntimeException e) {
			// A null element in pairs makes addValue throw, and that failure is wrapped here.
			throw new PrismConfigurationError("Erreur de lecture de la description", e);
		}
	}

	public Map<String, String> getMap() {
		return map;
	}

	public void addValue(String value) {
		addValue(map, value, false);
	}

	public void addValue(String value, boolean insertionValeurUnique) {
		addValue(map, value, insertionValeurUnique);
	}

	public String valueOfKey(String k) throws Exception {
		if (map.containsKey(k)) {
			return k.concat("=").concat(map.get(k));
		}
		return null;
	}

	/**
	 * Uniquement pour les listes de valeurs simple, une clé pour chaque valeur.
	 * Renvoie chaque entrée sous la forme clé=valeur.
	 */
	public String[] valuesOf() {
		// One slot per key, filled in key insertion order as key=value.
		String[] valuesOf = new String[map.values().size()];
		int i = 0;
		for (String k : map.keySet()) {
			try {
				valuesOf[i++] = valueOfKey(k);
			} catch (Exception e) {
			}
		}
		return valuesOf;
	}

	public static void addValue(Map<String, String> map, String value, boolean insertionValeurUnique) {
		// Only pieces with exactly one split part pair are stored. For example, "a=1" stores a=1,
		// while "a=b=c" and "a=" are dropped. With insertionValeurUnique they store a=a instead.
		// "=b" stores the empty key. A repeated key overwrites the value but keeps its first
		// position.
		String[] keyvalue = value.split("=");
		if (keyvalue.length == 2) {
			map.put(keyvalue[0], keyvalue[1]);
		} else if (insertionValeurUnique && !value.isEmpty()) {
			map.put(keyvalue[0], keyvalue[0]);
		}
	}

	public static MapDescription parse(String description) {
		return parse(description, SEPARATEUR, false);
	}

	public boolean containsKey(String k) {
		return map.containsKey(k);
	}

	public void add(MapDescription autreMap) {
		add(autreMap.map);
	}

	public void add(Map<String, String> autreMap) {
		// Existing keys get the other map's values; in a LinkedHashMap they keep their original
		// position.
		map.putAll(autreMap);
	}

	public static MapDescription newMap() {
		return new MapDescription(new LinkedHashMap<String, String>());
	}

	public static MapDescription fromMap(Map<String, String> map) {
		return new MapDescription(map);
	}

	private MapDescription(Map<String, String> valeurs) {
		map = valeurs;
	}

	public String getString(String key, String defaut) {
		if (map.containsKey(key)) {
			return map.get(key);
		}
		return defaut;
	}

	/**
	 * Returns null for an absent key. Otherwise it returns a new mutable list split on commas, so
	 * "x,y" gives [x, y], and editing that list does not change the map.
	 */
	public List<String> getList(String key) {
		List<String> ret = null;
		if (map.containsKey(key)) {
			ret = new ArrayList<String>();
			ret.addAll(Arrays.asList(map.get(key).split(",")));
		}
		return ret;
	}

	public int getInt(String key, int defaut) {
		if (map.containsKey(key)) {
			// A present but non-numeric value throws NumberFormatException instead of returning
			// defaut.
			return Integer.parseInt(map.get(key));
		}
		return defaut;
	}

	public double getDouble(String key, double defaut) {
		if (map.containsKey(key)) {
			return Double.parseDouble(map.get(key));
		}
		return defaut;
	}

	public boolean getBoolean(String key, boolean defaut) {
		if (map.containsKey(key)) {
			return MetierCommun.getBoolean(map.get(key), defaut);
		}
		return defaut;
	}

	public String serialize() {
		return serialize(SEPARATEUR);
	}

	public String serialize(String separateur) {
		// Writes the key=value pieces itself rather than through MetierCommun.parse as toString
		// does. An empty map gives an empty string.
		StringBuffer buff = new StringBuffer();
		for (String key : map.keySet()) {
			String val = map.get(key);
			if (buff.length() > 0) {
				buff.append(separateur);
			}
			buff.append(key).append("=").append(val);
		}
		return buff.toString();
	}

	public String toString(String separateur) {
		return MetierCommun.parse(map, separateur);
	}

	@Override
	public String toString() {
		return toString(SEPARATEUR);
	}

	/**
	 * The key set is backed by the map, so removing from it removes entries.
	 */
	public Set<String> getCles() {
		return map.keySet();
	}

}
