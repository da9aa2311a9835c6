package gls.comparator;

import gls.outils.GLS;

import java.io.Serializable;
import java.text.CollationKey;
import java.text.Collator;
import java.text.ParseException;
import java.text.RuleBasedCollator;
import java.util.Iterator;
import java.util.Locale;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Permet de créer une instance de la classe Collator.
 */

public class MyCollator extends Collator implements Serializable {
	
	/**
	 * Extends the French rules: space < '.' < '_' = '-' < digits < letters, each letter's accented
	 * and upper-case forms being declared equal.
	 */
	public static String NOUVELLES_REGLES = "& ' ' < '.' < '_' = '-' < 0 < 1 < 2 < 3 < 4 < 5 < 6 < 7 < 8 < 9 < a = A = \u00e0 = \u00e4 = \u00e2 = \u00c0 = \u00c2 = \u00c0 = \u00c6 < b = B < c = C = \u00c7 < d = D < e = E = \u00e9 = \u00e8 = \u00ea = \u00eb = \u00c8 = \u00c9 = \u00ca = \u00cb < F = f < g = G < h = H < i = I = \u00ee = \u00ef < j = J < k = K < l = L < M = m < n = N < o = O < p = P < q = Q < r = R < s = S < t = T < u = U  = \u00f9 = \u00fb = \u00fc = \u00da = \u00db = \u00d9 < v = V < w = W < x = X < y = \u00ff = Y = \u00dd < z = Z";
	
	public static int COLLATOR_STRENGH = Collator.PRIMARY;
	public static java.util.Locale LOCALE = Locale.FRENCH;
	
	/**
	 * Built once when the class loads and shared by every instance. It must stay below
	 * NOUVELLES_REGLES and COLLATOR_STRENGH: static fields initialise in textual order, and
	 * create() reads them.
	 */
	private static Collator collator=create();

	 public MyCollator() {
		super();
	}

	/**
	 * 
	 * @return Collator
	 */
	public static Collator create() {
		RuleBasedCollator français =
			 (RuleBasedCollator) Collator.getInstance(Locale.FRANCE);
		français.setStrength(COLLATOR_STRENGH);
		String regles = français.getRules();
		
		RuleBasedCollator coll = null;
		
		try {
			coll = new RuleBasedCollator( regles + NOUVELLES_REGLES);
			coll.setStrength(COLLATOR_STRENGH);
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		return coll;
	}

	/**
	 * Every instance hashes like the shared collator, so all instances hash equal.
	 */
	public int hashCode() {
		return collator.hashCode();
	}

	/**
	 * Compares the source string to the target string according to the collation rules for this Collator. Returns an interger less than, equal to or greater to zero depending on whether the source String is less than, equal to or greater than the target string. See the Collator class description for an eample of use.
	 *
	 * This MUST be a public method.
	 * @param source the source string.
	 * @param target the target string.
	 * @return The result of comparing the source and target strings.
	 * @see java.text.CollationKey
	 * @see java.text.Collator#getCollationKey
	 */
	 public int compare(String source, String target) {
	 	// A null sorts before any string, and two nulls compare equal.
	 	if (source != null && target != null) {
			// Spaces become '_' first, so at primary strength "a b", "a_b" and "a-b" compare
			// equal.
			return collator.compare(source.replace(' ', '_'), target.replace(' ', '_'));
	 	} else {
	 		return source == null ? (target == null ? 0 : -1) : 1;
	 	}
	 }
	
	/**
	 * Transforms the String into a series of bits that can be compared bitwise to other CollationKeys. CollationKeys provide better performance than Collator.compare when Strings are involved in multiple comparisons.
	 * @param source the string to be transformed into a collation key.
	 * @return the CollationKey for the given String.
	 * @see java.text.CollationKey
	 * @see java.text.Collator#compare
	 */
	 public CollationKey getCollationKey(String source) {
	    return (collator.getCollationKey(source == null ? null : source.replace(' ', '_')));
	 }

	/**
	 * 
	 * @return String[]
	 * @param array String[]
	 */
	public static String[] sortInteger(String[] array) {	
		// Keyed by GLS.getInt, so the result is in ascending numeric order and inputs giving the
		// same integer collapse to one entry.
		TreeMap map = new TreeMap();
		for(String elt : array) {
			map.put(GLS.getInt(elt), elt);
		}
			
		Iterator iter = map.keySet().iterator();
		String[] tamp = new String[map.keySet().size()];
		
		int i =0;
		while(iter.hasNext()) {
           // Entries are rebuilt from the integer through GLS.getString rather than copied from
           // the input; the array length is the number of distinct keys.
           tamp[i++] = GLS.getString((Integer)iter.next());
		}
		return tamp;
	}

	/**
	 * 
	 * @return java.util.Vector<String>
	 * @param array java.util.Vector<String>
	 */
	public static Vector<String> sortInteger(Vector<String> array) {	
		TreeMap map = new TreeMap();
		for(String elt : array) {
			map.put(GLS.getInt(elt), elt);
		}
			
		Iterator iter = map.keySet().iterator();
		Vector<String> tamp = new Vector();
		
		while(iter.hasNext()) {
           tamp.add(GLS.getString((Integer)iter.next()));
		}
		return tamp;
	}

	/**
	 * 
	 * @return java.util.Vector<String>
	 * @param array java.util.Vector<String>
	 */
	public static Vector<String> sortIntegerPositif(Vector<String> array) {	
		TreeMap map = new TreeMap();
		for(String elt : array) {
			int i = GLS.getInt(elt);
			// Only values of zero or more are kept.
			if (i > -1) {
				map.put(i, elt);
			}
		}
			
		Iterator iter = map.keySet().iterator();
		Vector<String> tamp = new Vector();
		
		while(iter.hasNext()) {
           tamp.add(GLS.getString((Integer)iter.next()));
		}
		return tamp;
	}

	/**
	 * 
	 * @return String[]
	 * @param array String[]
	 */
	public static String[] sort(String[] array) {	
		// Natural String order, not this collator; duplicates collapse, and a null element makes
		// TreeMap.put throw NullPointerException.
		TreeMap map = new TreeMap();
		for(String elt : array) {
			map.put(elt, elt);
		}
			
		Iterator iter = map.keySet().iterator();
		String[] tamp = new String[map.keySet().size()];
		
		int i =0;
		while(iter.hasNext()) {
           tamp[i++] = (String)iter.next();
		}
		return tamp;
	}

	/**
	 * 
	 * @return java.util.Vector
	 * @param array java.util.Vector
	 */
	public static Vector sort(Vector array) {	
		TreeMap map = new TreeMap();
		for(Object elt : array) {
			// Keyed by toString(), so elements with the same text collapse to the last one seen;
			// the values come back in key order.
			map.put(elt.toString(), elt);
		}
			
		Iterator iter = map.values().iterator();
		Vector tamp = new Vector(map.keySet().size());
		
		int i =0;
		while(iter.hasNext()) {
           tamp.add(iter.next());
		}
		return tamp;
	}

}
