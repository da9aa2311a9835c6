package gls.outils;

/**
 * La classe @CSV converti tous les champs d'une table en vue de son enregistrement dans un fichier CSV.
 */
public class CSV {

	/**
	 * Constante définissant le caractère utilisé comme séparateur de champs dans le format CSV.
	 */
	public final static String SEPARATEUR_CSV = ";";

	public final static String SEPARATEUR_CSV_SECONDAIRE = "§";

	/**
	 * Constante définissant le caractère utilisé comme séparateur de champs dans le format CSV.
	 */
	public final static char SEPARATEUR_CSV_CHAR = SEPARATEUR_CSV.charAt(0);

	/**
	 * Taken from the first character of the String constant so that the char and String forms stay
	 * identical.
	 */
	public final static char SEPARATEUR_CSV_SECONDAIRE_CHAR = SEPARATEUR_CSV_SECONDAIRE.charAt(0);

	/**
	 * Constructeurs par défaut.
	 */
	public CSV() {
		
	}

	/**
	 * Converti un champ de table dans le format CSV :
	 * <ul>
	 * <li>Encadre le champ par des guillemets.</li>
	 * <li>Remplace les caractères séparateurs de la table par des espaces.</li>
	 * </ul>
	 * <br>
	 * <u>Exemple :</u><br>
	 * {@code toCSV(null)                   =>    ""}<br>
	 * {@code toCSV("2555")                 => "2555"}<br>
	 * {@code toCSV("2555;2556")            => "2555 2556"}<br>
	 * @param champ {@code String} valeur du champ à convertir
	 * @return {@code String} représentant le champ dans le format CSV
	 */
	public static String toCSV(String champ) {
		// The one-argument form always adds surrounding double quotes.
		return toCSV(champ, true);
	}

	/**
	 * Converti un champ de table dans le format CSV :
	 * <ul>
	 * <li>Encadre le champ par des guillemets.</li>
	 * </ul>
	 * <br>
	 * <u>Exemple :</u><br>
	 * {@code toCSV(123456)                   =>    "123456"}<br>
	 * @param champ {@code int} valeur du champ à convertir
	 * @return {@code String} représentant le champ dans le format CSV
	 */
	public static String toCSV(int champ) {
		// The decimal text of an int never contains ';', so only the quoting has an effect, e.g.
		// -12 gives "-12" with quotes.
		return toCSV(String.valueOf(champ));
	}

	/**
	 * Converti un champ de table dans le format CSV :
	 * <ul>
	 * <li>Optionnellement encadre le champ par des guillemets.</li>
	 * <li>Remplace les caractères séparateur de la table par des espaces.</li>
	 * </ul>
	 * <br>
	 * <u>Exemple :</u><br>
	 * {@code toCSV(null, false)            =>    }<br>
	 * {@code toCSV("2555", false)          => 2555}<br>
	 * {@code toCSV("2555", true)           => "2555"}<br>
	 * {@code toCSV("2555;2556", false)     => 2555 2556}<br>
	 * {@code toCSV("2555;2556", true)      => "2555 2556"}<br>
	 * @param champ {@code String} valeur du champ à convertir
	 * @param ajouterGuillemets {@code true} si le champ est à encadrer
	 * @return {@code String} représentant le champ dans le format CSV
	 */
	public static String toCSV(String champ, boolean ajouterGuillemets) {
		String champCsv;
		// null is treated as an empty field: "" with quoting, an empty string without.
		champCsv = (champ == null ? "" : champ);
		// Every ';' is replaced by a space so a value cannot split into extra columns, e.g.
		// 2555;2556 becomes 2555 2556.
		champCsv = ConstantesGLS.remplacer(champCsv, SEPARATEUR_CSV, " ");
		if (ajouterGuillemets)
			champCsv = "\"" + champCsv.replace("\"", "\"\"") + "\"";
		return champCsv;
	}

	/**
	 * Converti les champs d'une table dans le format CSV et les concatène ensembles :
	 * <ul>
	 * <li>Encadre chaque champ par des guillemets.</li>
	 * <li>Ajoute entre chaque le séparateur de champ.</li>
	 * <li>Remplace les caractères séparateur du champ par des espaces.</li>
	 * </ul>
	 * <br>
	 * <u>Exemple :</u><br>
	 * {@code ajouterChampsCSV(null)                       =>    }<br>
	 * {@code ajouterChampsCSV("8953", "Dixmude")          =>    "8953";"Dixmude"}<br>
	 * {@code ajouterChampsCSV("8996", "+2552;+2574;+8956")=>    "8996";"+2552 +2574 +8956"}<br>
	 * @param champs {@code String...} tableau des champs à convertir
	 * @return {@code String} représentant les champs dans le format CSV
	 */
	public static String ajouterChampsCSV(String ... champs) {
		// A null or zero-length argument gives an empty string. The first field has no separator
		// before it and every later field is prefixed, so n fields give n-1 separators. A null
		// element becomes "".
		StringBuffer sb = new StringBuffer();
		if (champs != null && champs.length > 0) {
			sb.append(toCSV(champs[0]));
			for (int i = 1; i < champs.length; i++) {
				String champ = champs[i];
				sb.append(SEPARATEUR_CSV.concat(toCSV(champ)));
			}
		}
		return sb.toString();
	}

	/**
	 * Converti un champ d'une table dans le format CSV et le préfixe du séparateur :
	 * <ul>
	 * <li>Encadre le champ par des guillemets.</li>
	 * <li>Ajoute le séparateur de champ.</li>
	 * <li>Remplace les caractères séparateur du champ par des espaces.</li>
	 * </ul>
	 * <br>
	 * <u>Exemple :</u><br>
	 * {@code ajouterChampCSV(null)                       =>    ;""}<br>
	 * {@code ajouterChampCSV("Dixmude")          =>    ;"Dixmude"}<br>
	 *
	 * @param champ {@code String} valeur du champ à convertir
	 * @return {@code String} représentant le champ dans le format CSV
	 */
	public static String ajouterChampCSV(String champ) {
		// The leading separator lets the result be appended directly after an existing row or
		// field.
		return SEPARATEUR_CSV.concat(toCSV(champ));
	}

	/**
	 * Converti un champ d'une table dans le format CSV et le préfixe du séparateur :
	 * <ul>
	 * <li>Encadre le champ par des guillemets.</li>
	 * <li>Ajoute le séparateur de champ.</li>
	 * </ul>
	 * <br>
	 * <u>Exemple :</u><br>
	 * {@code ajouterChampCSV(8953)          =>    ;"8953"}<br>
	 *
	 * @param champ {@code int} valeur du champ à convertir
	 * @return {@code String} représentant le champ dans le format CSV
	 */
	public static String ajouterChampCSV(int champ) {
		// Same as the String form applied to the decimal text of the int, e.g. 8953 gives ;"8953".
		return SEPARATEUR_CSV.concat(toCSV(champ));
	}
}
