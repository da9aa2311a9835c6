/*
 * Static helpers for validating and converting text input: boolean parse checks, lenient parsers
 * that fall back to zero, list splitting and joining, fixed-width padding and truncation, accent
 * stripping, French number-to-words conversion, password complexity checks and filename templates
 * filled from a date. The methods hold no shared mutable state; the only shared data are the three
 * word tables read by the number-to-words pair. convertionChiffreLettre is an instance method that
 * hands each three-digit group to convertLessThanOneThousand. Password failures are reported
 * through two non-static inner exception classes, which are created from a fresh Util instance.
 */
package gls.outils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {

	/**
	 * Indexed by the position of a three-digit group: 0 for units, 1 for thousands, 2 for millions
	 * and so on. Each non-empty entry starts with a space so that joined words stay separated, and
	 * the result is trimmed at the end.
	 */
	private static final String[] MAJORNAMES = { "", " mille", " million",
			" milliard", " trillion", " quadrillion", " quintillion" };

	/**
	 * Indexed by the tens digit; 70 and 90 are single entries, so units are appended after them,
	 * e.g. 71 becomes " soixante-dix un".
	 */
	private static final String[] TENSNAMES = { "", " dix", " vingt",
			" trente", " quarante", " cinquante", " soixante", " soixante-dix",
			" quatre-vingt", " quatre-vingt-dix" };

	/**
	 * Covers 0 to 19 directly because those names are irregular; index 0 is empty so a zero digit
	 * adds nothing.
	 */
	private static final String[] NUMNAMES = { "", " un", " deux", " trois",
			" quatre", " cinq", " six", " sept", " huit", " neuf", " dix",
			" onze", " douze", " treize", " quatorze", " quinze", " seize",
			" dix-sept", " dix-huit", " dix-neuf" };

	public synchronized static boolean isNullOrEmpty(String s) {
		// Trimming makes a whitespace-only string count as empty.
		if (s == null || "".equals(s.trim())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Accepts any signed value in long range; null and "" fail because parseLong throws.
	 */
	public synchronized static boolean isNumber(String s) {
		try {
			Long.parseLong(s);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	public synchronized static boolean isLong(String s) {
		try {
			Long.parseLong(s);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Wraps the character in a one-character string and parses it, so '0' to '9' pass and a lone
	 * sign such as '-' fails.
	 */
	public synchronized static boolean isNumber(char c) {
		String s = new String("");
		s = s + c;
		try {
			Integer.parseInt(s);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Zero counts as positive; text beyond int range returns false.
	 */
	public synchronized static boolean isPositiveNumber(String s) {
		boolean ret = true;
		try {
			int p = Integer.parseInt(s);
			if (p < 0)
				ret = false;
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}

	public synchronized static boolean isPositiveLong(String s) {
		boolean ret = true;
		try {
			long p = Long.parseLong(s);
			if (p < 0)
				ret = false;
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}

	/**
	 * Both bounds are inclusive: "5" with min 1 and max 5 returns true.
	 */
	public synchronized static boolean isNumberBetween(String s, int min,
			int max) {
		boolean ret = true;
		try {
			int p = Integer.parseInt(s);
			if (p < min || p > max)
				ret = false;
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}

	public synchronized static boolean isFloat(String s) {
		try {
			// A comma is swapped for a dot so "3,5" is accepted; null throws inside the try and
			// yields false.
			Float.parseFloat(s.replace(',', '.'));
		} catch (Exception ex) {
			return false;
		}
		return true;
	}

	/**
	 * Non-lenient parsing rejects out-of-range fields, and the round trip rejects any input that
	 * does not reformat identically: with "dd/MM/yyyy", "1/02/2020" parses but reformats with a
	 * leading zero and returns false.
	 */
	public synchronized static boolean isCorrectHeure(String s, String format) {
		try {
			SimpleDateFormat formatDate = new SimpleDateFormat(format);
			formatDate.setLenient(false);
			java.util.Date dateTest = formatDate.parse(s);
			String verif = formatDate.format(dateTest);
			return verif.equals(s);
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Same non-lenient parse and round-trip comparison as isCorrectHeure.
	 */
	public synchronized static boolean isCorrectDate(String s, String format) {
		try {
			SimpleDateFormat formatDate = new SimpleDateFormat(format);
			formatDate.setLenient(false);
			java.util.Date dateTest = formatDate.parse(s);
			String verif = formatDate.format(dateTest);
			return verif.equals(s);
		} catch (Exception ex) {
			return false;
		}
	}

	public synchronized static String[] decoupeListe(String liste,
			String separateur, int NbElement) {
		// The array always has NbElement slots; missing tokens leave nulls, extra tokens are
		// ignored, and consecutive separators produce no empty tokens.
		String[] tableauRetour = new String[NbElement];
		StringTokenizer token = new StringTokenizer(liste, separateur);
		for (int i = 0; (i < NbElement) && token.hasMoreTokens(); i++) {
			tableauRetour[i] = token.nextToken();
		}
		return tableauRetour;
	}

	/**
	 * Same tokenizing as above, but the array is sized to the actual token count.
	 */
	public static String[] decoupeListe(String liste, String separateur) {
		ArrayList ar = new ArrayList();
		StringTokenizer token = new StringTokenizer(liste, separateur);
		for (int i = 0; token.hasMoreTokens(); i++) {
			ar.add(token.nextToken());
		}

		
		String[] tableauRetour = new String[ar.size()];

		for (int k = 0; k < ar.size(); k++) {
			tableauRetour[k] = (String) ar.get(k);
		}

		return tableauRetour;
	}

	/**
	 * Splits at the first separator and requires each non-empty side to parse as an int and fit
	 * its length limit: "123,45" with 3, 2 and "," gives true, while "1234,5" gives false. A sign
	 * counts toward the length. Null or empty input returns true; a parse failure prints the stack
	 * trace and returns false.
	 */
	public synchronized static boolean isCorrectFloat(String s, int avant,
			int apres, String separator) {
		boolean ret = false;
		if (s != null && !s.equals("")) {
			try {
				int indice;
				String number_avt, number_ap;
				number_avt = s;
				number_ap = "";
				indice = s.indexOf(separator);

				if (indice != -1) {
					number_avt = s.substring(0, indice);
					number_ap = s.substring(indice + 1);
				}
				if (!number_avt.equals("")) {
					Integer.parseInt(number_avt);
				}
				if (!number_ap.equals("")) {
					Integer.parseInt(number_ap);
				}
				if (number_avt.length() <= avant && number_ap.length() <= apres) {
					ret = true;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			ret = true;
		}
		return ret;
	}

	/**
	 * The two sides are rejoined with the default locale's decimal separator so the default-locale
	 * number format can read them, e.g. "12.5" with "." becomes "12,5" under a comma locale. Null,
	 * empty or unparsable input returns 0.
	 */
	public synchronized static float convertToFloat(String s, String separator) {
		float ret = 0;
		if (s != null && !s.equals("")) {
			try {
				int indice;
				String number_avt, number_ap;
				number_avt = s;
				number_ap = "";
				indice = s.indexOf(separator);

				if (indice != -1) {
					number_avt = s.substring(0, indice);
					number_ap = s.substring(indice + 1);
				}
				if (!number_avt.equals("")) {
					Integer.parseInt(number_avt);
				}
				if (!number_ap.equals("")) {
					Integer.parseInt(number_ap);
				}

				DecimalFormatSymbols dfs = new DecimalFormatSymbols();

				String newNumber = number_avt + dfs.getDecimalSeparator()
						+ number_ap;
				Number n = DecimalFormat.getInstance().parse(newNumber);

				ret = Float.parseFloat("" + n);

			} catch (Exception ex) {
				ex.printStackTrace();

			}
		}
		return ret;
	}

	/**
	 * Walks the number in three-digit groups from the lowest, with place indexing MAJORNAMES. A
	 * single plural "s" is appended to the whole text when the flags allow it: 200 gives "deux
	 * cents" and 2000000 gives "deux millions". Negative values are negated and prefixed with
	 * "moins".
	 */
	public String convertionChiffreLettre(int number) {

		if (number == 0) {
			return "zero";
		}

		String prefix = "";

		if (number < 0) {
			number = -number;
			prefix = "moins";
		}

		String soFar = "";
		int place = 0;
		boolean pluralPossible = true;
		boolean pluralForm = false;
		do {
			int n = number % 1000;
			if (n != 0) {
				String s = convertLessThanOneThousand(n);
				// A lone "un" in the thousands group is dropped, so 1000 becomes "mille".
				if (s.trim().equals("un") && place == 1) {
					soFar = MAJORNAMES[place] + soFar;
				} else {
					// In the units group, plural is set only when the group ends in a multiplied
					// "cent". Any other non-zero units group clears pluralPossible, which blocks
					// the million-and-above check below; the thousands group never sets plural.
					if (place == 0) {
						if (s.trim().endsWith("cent")
								&& !s.trim().startsWith("cent")) {
							pluralForm = true;
						} else {
							pluralPossible = false;
						}
					}
					if (place > 1 && pluralPossible) {
						if (!s.trim().startsWith("un")) {
							pluralForm = true;
						} else {
							pluralPossible = false;
						}
					}
					soFar = s + MAJORNAMES[place] + soFar;
				}
			}
			place++;
			number /= 1000;
		} while (number > 0);
		// The trim removes the leading space from the tables; "moins" joins directly with soFar,
		// which starts with a space, e.g. -5 gives "moins cinq".
		String result = (prefix + soFar).trim();

		return (pluralForm ? (result + "s") : result);
	}

	/**
	 * Takes 0 to 999. Below 20 the last two digits come from NUMNAMES; otherwise units then tens
	 * are read. A hundreds digit of 1 gives a bare " cent". Example 342: 42 gives " deux", then "
	 * quarante deux", then " trois cent quarante deux".
	 */
	private String convertLessThanOneThousand(int number) {
		String soFar;

		if (number % 100 < 20) {
			soFar = NUMNAMES[number % 100];
			number /= 100;
		} else {
			soFar = NUMNAMES[number % 10];
			number /= 10;

			soFar = TENSNAMES[number % 10] + soFar;
			number /= 10;
		}
		if (number == 0)
			return soFar;
		if (number == 1) {
			return " cent" + soFar;
		}
		return NUMNAMES[number] + " cent" + soFar;
	}

	/**
	 * Keeps empty fields between separators, so "a;;b" gives ["a","","b"] and ";a" gives ["","a"].
	 * The loop ends once the remainder is empty, so "a;" gives ["a"]. Null gives an empty array.
	 */
	public static String[] parseArray(String b, char separateur) {
		if (b == null) {
			return new String[0];
		}
		Vector v = new Vector();
		String fin = b;
		while (fin.length() > 0) {
			int ind = fin.indexOf(separateur);
			if (ind == -1) {
				v.addElement(fin);
				fin = "";
			} else {
				v.addElement(fin.substring(0, ind));
				fin = fin.substring(ind + 1);
			}
		}
		String[] res = new String[v.size()];
		for (int ind = 0; ind < v.size(); ind++) {
			res[ind] = (String) v.elementAt(ind);
		}
		return res;
	}

	/**
	 * Null and empty input both give the NUL character.
	 */
	public static char parseChar(String d) {

		if (d == null) {
			return (char) 0;
		}
		if (d.length() == 0) {
			return (char) 0;
		}
		return d.charAt(0);

	}

	/**
	 * Null or unparsable text gives 0, which callers cannot tell apart from a real "0".
	 */
	public static int parseInt(String d) {
		try {
			return Integer.parseInt(d);
		} catch (Exception ex) {
			return 0;
		}
	}

	public static long parseLong(String d) {
		try {
			Long i = new Long(d);
			return i.longValue();
		} catch (Exception ex) {
			return 0;
		}
	}

	/**
	 * Commas are read as decimal points; null or unparsable text gives 0.
	 */
	public static double parseDouble(String d) {
		try {
			Double i = new Double(d.replace(',', '.'));
			return i.doubleValue();
		} catch (Exception ex) {
			return 0;
		}
	}

	public static float parseFloat(String d) {
		try {
			Float i = new Float(d.replace(',', '.'));
			return i.floatValue();
		} catch (Exception ex) {
			return 0.0f;
		}
	}

	/**
	 * Only 0 and 1 are accepted; any other value throws.
	 */
	public static boolean parseBool(int i) throws Exception {
		if (i == 0) {
			return false;
		} else if (i == 1) {
			return true;
		} else {
			throw new Exception("bad boolean format !");
		}
	}

	/**
	 * Only the first character is compared with vrai. Every other first character, whether Faux or
	 * not, gives false, as do null and empty strings.
	 */
	public static boolean parseBool(String b, char vrai, char Faux) {
		if (b == null) {
			return false;
		}
		if (b.equals("")) {
			return false;
		}
		if (b.charAt(0) == vrai) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 'O' is the true marker.
	 */
	public static boolean parseBool(String b) {
		return parseBool(b, 'O', 'N');
	}

	public static String[] parseArray(String b) {
		return parseArray(b, ';');
	}

	/**
	 * Each element is followed by the separator and the last character is then removed: ["a","b"]
	 * with ',' gives "a,b". An empty array gives "" and null elements print as "null".
	 */
	public static String formatArray(String[] res, char separateur) {
		if (res == null) {
			return new String("");
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < res.length; i++) {
			sb.append(res[i]);
			sb.append(separateur);
		}
		return (sb.length() > 0) ? sb.toString().substring(0, sb.length() - 1)
				: "";
	}

	/**
	 * Inserts the formatted current date right after the last '/', before the file name:
	 * "logs/app.txt" becomes "logs/" plus the date plus "app.txt". The scan stops before index 0,
	 * and a path without a slash comes back unchanged.
	 */
	public static String addDateToCheminFic(String s, String formatDate) {
		String result = s;
		char[] c = s.toCharArray();
		for (int i = c.length - 1; i > 0; i--) {
			if (c[i] == '/') {
				result = s.substring(0, i) + "/"
						+ new SimpleDateFormat(formatDate).format(new java.util.Date())
						+ s.substring(i + 1, s.length());
				break;
			}

		}
		return result;
	}

	/**
	 * Left-pads to the length, e.g. "7", '0', 3 gives "007"; longer strings are returned as they
	 * are.
	 */
	public static String completeString(String s, char c, int longueurChaine) {
		while (s.length() < longueurChaine) {
			s = c + s;
		}
		return s;
	}

	/**
	 * Single quotes become "&#180;" and double quotes "&#34;"; null is returned as is.
	 */
	public static String traiterGuillemets(String value) {
		if (value == null)
			return value;
		value = replaceAll(value, "'", "&#180;");
		return replaceAll(value, "\"", "&#34;");
	}

	/**
	 * Replaces the literal text, not a regex, left to right without overlap, and the inserted text
	 * is never rescanned. A null replacement deletes each match.
	 */
	public static String replaceAll(String chaine, String valeurARemplacer,
			String valeurAMettre) {
		if (chaine == null || valeurARemplacer == null)
			return chaine;
		if (valeurAMettre == null)
			valeurAMettre = "";
		int i = chaine.indexOf(valeurARemplacer);
		String chaineATraiter = new String(chaine);
		StringBuffer retour = new StringBuffer();
		while (i != -1) {
			String avant = chaineATraiter.substring(0, i);
			chaineATraiter = chaineATraiter.substring(i
					+ valeurARemplacer.length());
			retour.append(avant);
			retour.append(valeurAMettre);
			i = chaineATraiter.indexOf(valeurARemplacer);
		}
		retour.append(chaineATraiter);
		return retour.toString();
	}

	/**
	 * Trims, then strips leading zeros but keeps one: "  007" gives "7" and "000" gives "0". Blank
	 * input gives null.
	 */
	public static String suppressionZeroEspace(String chaine) {
		String chaineATraiter = chaine.trim();
		String retour = null;
		boolean caracTrouve = false;
		while (chaineATraiter.length() > 0 && !caracTrouve) {
			String carac = chaineATraiter.substring(0, 1);
			if (!carac.equals("0")) {
				caracTrouve = true;
				retour = chaineATraiter;
				chaineATraiter = "";
			} else if (chaineATraiter.length() == 1) {
				retour = chaineATraiter;
				chaineATraiter = "";
			} else {
				chaineATraiter = chaineATraiter.substring(1, chaineATraiter
						.length());
			}
		}
		return retour;
	}

	/**
	 * Splits on the literal separator and keeps empty fields, including a trailing one: "a,b,"
	 * gives ["a","b",""]. Null input gives null, and a null or empty separator gives a one-element
	 * array.
	 */
	public static String[] split(String chaine, String separator) {
		if (chaine == null)
			return null;
		if (separator == null || separator.equals("")) {
			String[] retourT = new String[1];
			retourT[0] = chaine;
			return retourT;
		}

		int i = chaine.indexOf(separator);
		String chaineATraiter = new String(chaine);
		ArrayList retour = new ArrayList();
		while (i != -1) {
			String avant = chaineATraiter.substring(0, i);
			chaineATraiter = chaineATraiter.substring(i + separator.length());
			retour.add(avant);
			i = chaineATraiter.indexOf(separator);
		}
		retour.add(chaineATraiter);

		String[] retourT = new String[retour.size()];
		for (i = 0; i < retour.size(); i++) {
			retourT[i] = (String) retour.get(i);
		}
		return retourT;
	}

	/**
	 * Builds a pattern with nbDecimales fraction zeros, then formats and reparses to round, e.g.
	 * 3.14159 with 2 gives 3.14. Zero decimals rounds to an integer, and a failure gives 0.0.
	 */
	public static double arrondiFlottant(double d, int nbDecimales) {
		String pattern = "########.";
		if (nbDecimales > 0)
			for (int i = 0; i < nbDecimales; i++) {
				pattern += "0";
			}

		java.text.NumberFormat nf = new java.text.DecimalFormat(pattern);

		double dArrondi = 0;
		try {
			dArrondi = Double.parseDouble("" + nf.parse(nf.format(d)));
		} catch (Exception ex) {
			dArrondi = 0.0;
		}

		return dArrondi;
	}

	/**
	 * Maps grave, acute, circumflex and diaeresis vowels of either case to plain letters, then
	 * uppercases the result. Null or blank input gives "".
	 */
	public static String convertMAJ(String t) {
		if (t == null || t.trim().equals(""))
			return "";
		String r = t.replaceAll("[\u00e0\u00e2\u00e4\u00c0\u00c2\u00c4]", "a");
		r = r.replaceAll("[\u00e9\u00e8\u00ea\u00eb\u00c9\u00c8\u00ca\u00cb]", "e");
		r = r.replaceAll("[\u00ec\u00ee\u00ef\u00cc\u00ce\u00cf]", "i");
		r = r.replaceAll("[\u00f2\u00f4\u00f6\u00d2\u00d4\u00d6]", "o");
		r = r.replaceAll("[\u00f9\u00fb\u00fc\u00d9\u00db\u00dc]", "u");
		return r.toUpperCase();
	}

	/**
	 * Gives exactly taille characters, either right-padded with spaces or truncated, with null
	 * treated as empty.
	 */
	public static String cadrageChaine(String chaine, int taille) {
		if (chaine == null)
			chaine = "";
		if (chaine.length() > taille) {
			return chaine.substring(0, taille);
		}
		StringBuffer chaineSB = new StringBuffer(chaine);
		for (int i = chaine.length(); i < taille; i++) {
			chaineSB.append(" ");
		}
		return chaineSB.toString();
	}

	/**
	 * Left-pads with zeros, but truncation keeps the leftmost characters: "12345" with 3 gives
	 * "123".
	 */
	public static String cadrageNumerique(String chaine, int taille) {
		if (chaine == null)
			chaine = "";
		if (chaine.length() > taille) {
			return chaine.substring(0, taille);
		}
		StringBuffer chaineSB = new StringBuffer();
		for (int i = chaine.length(); i < taille; i++) {
			chaineSB.append("0");
		}
		chaineSB.append(chaine);
		return chaineSB.toString();
	}

	/**
	 * Keeps at most tailleMax leading characters; null is returned as null.
	 */
	public static String limiterTaille(String chaine, int tailleMax) {
		int taille = tailleMax;
		if (chaine == null)
			return null;
		if (chaine.length() < taille) {
			taille = chaine.length();
		}
		return chaine.substring(0, taille);
	}

	/**
	 * Throws ExceptionNbCaracteres below 8 characters. Otherwise it needs at least 3 of 4 ASCII
	 * classes (upper, lower, digit, other), so accented letters count as "other". "abcdefg1" has
	 * only two classes and throws ExceptionReglesMotDePasse; the method never returns false.
	 */
	public static boolean isComplexPassword(String password) throws ExceptionNbCaracteres, ExceptionReglesMotDePasse
	{
		String regle1 = "[A-Z]";
		String regle2 = "[a-z]";
		String regle3 = "[0-9]";
		String regle4 = "[^A-Za-z0-9]";
		int regle5 = 8;
		int regle6 = 1;
		boolean rempliRegle1 = false;
		boolean rempliRegle2 = false;
		boolean rempliRegle3 = false;
		boolean rempliRegle4 = false;
		int minConditions = 3;
		boolean rempliRegle5 = true, rempliRegle6 = true;
		char[] morceaux = password.toCharArray();
		if (password.length() < regle5)
			throw new Util().new ExceptionNbCaracteres();
		for (char x : morceaux)
		{
			if (Pattern.matches(regle1, String.valueOf(x)))
				rempliRegle1 = true;
			if (Pattern.matches(regle2, String.valueOf(x)))
				rempliRegle2 = true;
			if (Pattern.matches(regle3, String.valueOf(x)))
				rempliRegle3 = true;
			if (Pattern.matches(regle4, String.valueOf(x)))
				rempliRegle4 = true;
		}
		int nbConditions = 0;
		if (rempliRegle1)
			nbConditions++;
		if (rempliRegle2)
			nbConditions++;
		if (rempliRegle3)
			nbConditions++;
		if (rempliRegle4)
			nbConditions++;
		if (nbConditions >= minConditions)
			return true;
		else
			throw new Util().new ExceptionReglesMotDePasse();
	}


	/**
	 * Non-static inner class, so it can only be created through a Util instance.
	 */
	public class ExceptionNbCaracteres extends Exception
	{
		private static final long serialVersionUID = 3799625093195961221L;
	}

	public class ExceptionReglesMotDePasse extends Exception
	{
		private static final long serialVersionUID = 6084687787426658911L;
	}

	/**
	 * True when any character is not an ASCII letter or digit, spaces included; null or blank
	 * gives false.
	 */
	public static boolean isStringWithSpecialCharacter(String s) {
		if (s == null || s.trim().isEmpty()) {
			return false;
		}

		Pattern p = Pattern.compile("[^A-Za-z0-9]");
		Matcher m = p.matcher(s);

		return m.find();
	}

	/**
	 * Fills the template from the current time.
	 */
	public static String getFilePattern(String pattern, String mse, String vnm,
			String snm, int evtCpt) {
		java.util.Date date = new java.util.Date();
		return getFilePattern(date, pattern, mse, vnm, snm, evtCpt);

	}

	/**
	 * Replaces bracketed tokens: the date fields, then the MSE, VNM and SNM values and the [X]
	 * counter. For example, "[AAAA][MM][JJ]_[X].log" with evtCpt 4 gives the year, month and day
	 * digits followed by "_4.log". "\\[AA\\]" needs a closing bracket, so it does not match
	 * "[AAAA]".
	 */
	public static String getFilePattern(java.util.Date date, String pattern, String mse,
			String vnm, String snm, int evtCpt) {
		String retour = pattern;
		retour = retour.replaceAll("\\[AA\\]", new SimpleDateFormat("yy")
				.format(date));
		retour = retour.replaceAll("\\[AAAA\\]", new SimpleDateFormat("yyyy")
				.format(date));
		retour = retour.replaceAll("\\[MM\\]", new SimpleDateFormat("MM")
				.format(date));
		retour = retour.replaceAll("\\[JJ\\]", new SimpleDateFormat("dd")
				.format(date));
		retour = retour.replaceAll("\\[HH\\]", new SimpleDateFormat("HH")
				.format(date));
		retour = retour.replaceAll("\\[mm\\]", new SimpleDateFormat("mm")
				.format(date));
		retour = retour.replaceAll("\\[ss\\]", new SimpleDateFormat("ss")
				.format(date));
		retour = retour.replaceAll("\\[SSS\\]", new SimpleDateFormat("SSS")
				.format(date));
		retour = retour.replaceAll("\\[MSE\\]", mse);
		retour = retour.replaceAll("\\[VNM\\]", vnm);
		retour = retour.replaceAll("\\[SNM\\]", snm);
		retour = retour.replaceAll("\\[X\\]", String.valueOf(evtCpt));
		return retour;
	}

}
