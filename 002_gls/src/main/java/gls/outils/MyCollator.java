package gls.outils;

import java.text.CollationKey;
import java.text.Collator;
import java.text.ParseException;
import java.text.RuleBasedCollator;
import java.util.Locale;

/**
 * R?gles d'affichage pour les strings pour les collection
 */
public class MyCollator extends Collator {
	/** Nouvelles r?gles de collation
	 */
	public static String NOUVELLES_REGLES = "& ' ' < '.' < '_' < '-' < 0 < 1 < 2 < 3 < 4 < 5 < 6"
		+ " < 7 < 8 < 9 < a = A = à = ä < b = B < c = C < d = D"
		+ " < e = E = é = è = ë"
		+ "< F = f < g = G < h = H < i = I = î = ï < j = J < k = K < l = L < M = m"
		+ " < n = N < o = O < p = P < q = Q < r = R < s = S < t = T < u = U "
		+ " = ù = û = ü < v = V < w = W < x = X < y = Y < z = Z";
	;
	
	/** Niveau de robustesse
	 */
	public static int COLLATOR_STRENGH = PRIMARY;
	/** Localisation du mutli-langue
	 */
	public static Locale LOCALE = Locale.FRENCH;
	
	/** La collation
	 */
	private static Collator collator = create();
	
	/**
	 * The custom rules are appended after the French rules, so they take precedence for the
	 * characters they list.
	 */
	private static Collator create() {
		// Modification des r?gles de collation
		RuleBasedCollator r1 = (RuleBasedCollator) Collator
				.getInstance(Locale.FRANCE);
		// PRIMARY strength ignores case and accent differences, which the rules also declare equal
		// with '='.
		r1.setStrength(COLLATOR_STRENGH);
		String en_USRules = r1.getRules();
		
		RuleBasedCollator r2 = null;
		try {
			r2 = new RuleBasedCollator(en_USRules
					+ NOUVELLES_REGLES);
			r2.setStrength(COLLATOR_STRENGH);
		} catch(ParseException e1) {
			e1.printStackTrace();
		}
		// Null when the rules do not parse. Every compare then fails with NullPointerException.
		return r2;
	}
	
	public int hashCode() {
		return collator.hashCode();
	}
	
	public int compare(final String arg0, final String arg1) {
		if(arg0 != null && arg1 != null) {
			// Spaces are replaced by '_' on both sides, so a space and '_' compare equal.
			return collator.compare(arg0.replace(' ', '_'), arg1.replace(' ', '_'));
		} else {
			// A null sorts before any string, and two nulls compare equal.
			return arg0 == arg1 ? 0 : (arg0 == null ? -1 : 1);
		}

	}
	
	/**
	 * The key is built with the same space replacement as compare, so both give the same order.
	 */
	public CollationKey getCollationKey(String arg0) {
		return collator.getCollationKey(arg0 == null ? null : arg0.replace(' ', '_'));
	}
}
