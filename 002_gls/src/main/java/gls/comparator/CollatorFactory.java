/*
 * Builds java.text collators for French-style sorting by appending custom tailoring rules to the
 * JDK French collator's rules and fixing the comparison strength. The overloads without a strength
 * or locale read the public static fields at call time, so changing those fields changes every
 * collator built afterwards. The no-argument create returns a MyCollator, which compares with its
 * own rules after replacing spaces with underscores. A rule parse failure is logged and the method
 * returns null.
 */
package gls.comparator;

import java.text.Collator;
import java.text.ParseException;
import java.text.RuleBasedCollator;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Permet de créer une instance de la classe Collator.
 */
public class CollatorFactory {

	private static Logger cat1= Logger.getLogger ("resura");
	
	/**
	 * Appended tailoring: after the reset on space, underscore sorts before hyphen, then digits,
	 * then letters, with case and the listed accented forms made equal, so "_b" sorts before "-a".
	 */
	public static String NOUVELLES_REGLES = "& ' ' < '_' < '-' < 0 < 1 < 2 < 3 < 4 < 5 < 6 < 7 < 8 < 9 < a = A = \u00e0 = \u00e4 < b = B < c = C < d = D < e = E = \u00e9 = \u00e8 = \u00eb = \u00ea = \u00c8 = \u00c9 < F = f < g = G < h = H < i = I = \u00ee = \u00ef < j = J < k = K < l = L < M = m < n = N < o = O < p = P < q = Q < r = R < s = S < t = T < u = U  = \u00f9 = \u00fb = \u00fc < v = V < w = W < x = X < y = Y < z = Z";
	public static String NOUVELLES_REGLES_BASE = "& ' ' < '-' < 0 < 1 < 2 < 3 < 4 < 5 < 6 < 7 < 8 < 9 < a & e = \u00e9 = \u00e8 = \u00eb = \u00ea & a = \u00e0  & i = \u00ee = \u00ef & u = \u00f9 = \u00fb = \u00fc & a = A = \u00c0 & b = B & c = C & d = D & e = E & F = f & h = H & i = I & j = J & k = K & l = L & M = m & n = N & o = O & p = P & q = Q & r = R & s = S & t = T & u = U & v = V & w = W & x = X & y = Y & z = Z";
	
	/**
	 * PRIMARY ignores case and accent differences, so "Été" and "ete" compare equal.
	 */
	public static int COLLATOR_STRENGH = Collator.PRIMARY;
	public static java.util.Locale LOCALE = Locale.FRENCH;
	
	/**
	 * 
	 * @param locale Locale
	 * @param strengh int
	 * @param nouvellesRegles java.lang.String
	 * @return Collator
	 */
	public static Collator create(java.util.Locale locale, int strengh, java.lang.String nouvellesRegles) {
		RuleBasedCollator français =
			 (RuleBasedCollator) Collator.getInstance(Locale.FRANCE);
		français.setStrength(strengh);
		String regles = français.getRules();

		RuleBasedCollator coll = null;

		try {
			// The custom rules follow the base rules so that their orderings override the earlier
			// ones. A new RuleBasedCollator starts at TERTIARY strength, so the strength has to be
			// set again on the next line.
			coll = new RuleBasedCollator( regles + nouvellesRegles);
			coll.setStrength(strengh);
		} catch (ParseException ex) {
			// A bad rule string is only logged, so callers receive null and must check for it.
			cat1.error("",ex);
		}
		return coll;
	}

	/**
	 * 
	 * @param locale Locale
	 * @param nouvellesRegles java.lang.String
	 * @return Collator
	 */
	public static Collator create(java.util.Locale locale, java.lang.String nouvellesRegles) {
		return create(locale, COLLATOR_STRENGH, nouvellesRegles);
	}

	/**
	 * 
	 * @param nouvellesRegles java.lang.String
	 * @return Collator
	 */
	public static Collator create(java.lang.String nouvellesRegles) {
		return create(LOCALE, COLLATOR_STRENGH, nouvellesRegles);
	}

	/**
	 * 
	 * @return Collator
	 */
	public static Collator create() {
		return new MyCollator();
	}


	/**
	 * Permet de créer un collator à partir des règles françaises de base.
	 * @return Collator
	 */
	public static Collator deBase() {
		RuleBasedCollator français =
			 (RuleBasedCollator) Collator.getInstance(Locale.FRENCH);
		String regles = français.getRules();

		RuleBasedCollator coll = null;

		try {
			coll = new RuleBasedCollator( regles);
			coll.setStrength(COLLATOR_STRENGH);
		} catch (ParseException ex) {
			cat1.error("",ex);
		}
		return coll;
	}

}
