package gls.csv.lecteur;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Classe permettant de lire un fichier CSV.
 * 
 * Note : non thread-safe
 * 
 */
public class CSVLecteur {

	// Chaine représentant le séparateur.
	public static final String SEPARATEUR = ";";

	// Chaine représentant une valeur vide.
	private static final String VIDE = "";

	// Outil permettant de parser une chaine.
	private Pattern pattern;

	// Nom du fichier à parser.
	private String nomFichier = null;

	// Objet permettant de lire le fichier.
	private BufferedReader fichierCVS = null;

	// Entete du fichier.
	private Vector<String> entete = null;

	// Nombre de ligne de données du fichier.
	private int nombreLignes = -1;

	// Ligne correspondant à l'en-tête
	private String enteteLu = null;

	// Séparateur
	private String separateur = SEPARATEUR;

	private String ligneEnCours = VIDE;

	/**
	 * Constructeur.
	 * 
	 * @param nomFichier , String Nom du fichier à parser.
	 * @throws Exception , Exception pour un fichier invalide, inexistant ou
	 *           incorrect.
	 */
	public CSVLecteur(String nomFichier) throws Exception {
		// Each instance builds its own pattern from its own separator.
		pattern = Pattern.compile(setRegex());
		initialisationFichier(nomFichier);
	}

	/**
	 * Constructeur.
	 * 
	 * @param nomFichier String, Nom du fichier à parser.
	 * @param separateur char , separateur de colonne
	 * @throws Exception , Exception pour un fichier invalide, inexistant ou
	 *           incorrect.
	 */
	public CSVLecteur(String nomFichier, char separateur) throws Exception {
		// The separator must be set before the regex is built, since setRegex reads it.
		this.separateur = Character.valueOf(separateur).toString();
		pattern = Pattern.compile(setRegex());
		initialisationFichier(nomFichier);
	}

	/**
	 * Fonction qui lit tout le flux et parse chacune de ses lignes. Les valeurs
	 * parsées ne sont pas conservées.
	 * 
	 * @param in BufferedReader permettant de lire le fichier.
	 * @throws IOException , Exception d'E/S.
	 */
	public void process(BufferedReader in) throws IOException {
		// Each line is parsed and the result discarded, so this only walks the stream to its end.
		String line;

		while ((line = in.readLine()) != null) {
			parse(line);
		}
	}

	/**
	 * Fonction parsant l'enregistrement et retournant un tableau contenant les
	 * données du CSV.
	 * 
	 * @param line String, Chaine correspondant à l'enregistrement.
	 * @return Vector<String>, les données parsées, sans guillemets ni séparateur
	 *         (null pour une valeur vide).
	 */
	public Vector<String> parse(String line) {
		Vector<String> v = new Vector<String>();

		// A trailing separator is doubled so the lone-separator alternative yields a final empty
		// value: "a;b;" becomes "a;b;;" and parses to [a, b, null].
		if (line.endsWith(separateur)) {
			line += separateur;
		}

		Matcher m = pattern.matcher(line);

		while (m.find()) {
			String match = m.group();
			if (match == null) {
				break;
			}
			// Drops the separator consumed by the first two alternatives of the regex.
			if (match.endsWith(separateur)) {
				match = match.substring(0, match.length() - 1);
			}
			// Quoted values may contain the separator but not a quote; the surrounding quotes are
			// removed here.
			if (match.startsWith("\"")) { // Valeur entourée par des "
				match = match.substring(1, match.length() - 1);
			}
			// Valeur vide dans le CSV : null.
			if (match.length() == 0) {
				match = null;
			}
			v.add(match);
		}

		return v;
	}

	// getteur pour la classe.
	public Vector<String> getEntete() throws IOException {
		if (entete == null) {
			// After setSeparateur, the header line already read is parsed again without reading
			// the file.
			if (enteteLu == null) {
				// Blank lines before the header are skipped.
				while ((enteteLu = (fichierCVS.readLine())) != null) {
					if (!enteteLu.equals(VIDE)) {
						break;
					}
				}
			}
			entete = (enteteLu == null) ? new Vector<String>() : parse(enteteLu);
		}
		return entete;
	}

	// Compte les lignes de données du fichier (en-tête exclu).
	public int compterNombreLignes() throws Exception {
		if (nombreLignes == -1) {
			int nbLigne = 0;
			while (fichierCVS.readLine() != null) {
				nbLigne++;
			}
			// Every line is counted, blank ones included, minus one for the header: 11 lines give
			// 10. The reader is exhausted afterwards.
			nombreLignes = nbLigne - 1;
		}

		return nombreLignes;
	}

	// methode intialisant les variables pour le fichier passé en paramètre
	private void initialisationFichier(String nomFichier) throws Exception {
		// Closes the reader left open by a previous initialisation.
		if (fichierCVS != null) {
			fichierCVS.close();
		}

		this.nomFichier = nomFichier;
		fichierCVS = new BufferedReader(new FileReader(nomFichier));

		try {
			// Counting consumes the reader, so it runs first and the file is reopened; the header is
			// then read so that lireLigne starts at the first data line.
			compterNombreLignes();

			fichierCVS.close();
			fichierCVS = new BufferedReader(new FileReader(nomFichier));

			getEntete();
		} catch (Exception e) {
			fichierCVS.close();
			throw e;
		}
	}

	/**
	 * Méthode pour récupérer les valeurs sur la ligne en cours de lecture.
	 * 
	 * @return Vector<String>, les valeurs du fichier correspondantes à la
	 *         ligne en cours. null dans le cas de fin de fichier
	 * @throws Exception , Exception d'E/S.
	 */
	public Vector<String> lireLigne() throws Exception {
		String ligne = fichierCVS.readLine();
		Vector<String> valeurs = null;
		if (ligne != null) {
			// At end of file the last line read is kept.
			ligneEnCours = ligne;
			valeurs = parse(ligne);
		}
		return valeurs;
	}

	/**
	 * Méthode pour récupérer le nom du fichier en cours de lecture.
	 * 
	 * @return String, le nom du fichier.
	 */
	public String getNomFichier() {
		return nomFichier;
	}

	/**
	 * Fonction Main, qui permet de tester le lecteur CSV.
	 * 
	 * @param args String[], les arguments passés au programme.
	 * @throws Exception , Toutes les exceptions.
	 */
	public static void main(String[] args) throws Exception {

		CSVLecteur lecteur = new CSVLecteur("D:/Donnees/donnees/TEST/LienSupCom/lien_virgule.csv");
		// Set after construction, so the header read with ";" is parsed again with "," on the next
		// getEntete call.
		lecteur.setSeparateur(",");
	}

	public void reinitialisation() throws Exception {
		entete = null;
		enteteLu = null;
		initialisationFichier(nomFichier);
	}

	public String getSeparateur() {
		return separateur;
	}

	public void setSeparateur(String separateur) {
		entete = null;
		this.separateur = separateur;
		pattern = Pattern.compile(setRegex());
	}

	private String setRegex() {
		// The separator is quoted before insertion, and it must be a single character. For ";"
		// this matches like "([^"]+?)";?|([^;]+);?|;.
		String sep = Pattern.quote(separateur);
		return "\"([^\"]+?)\"" + sep + "?|([^" + sep + "]+)" + sep
				+ "?|" + sep;
	}

	public String getLigneEnCours() {
		return ligneEnCours;
	}

	public String getEnteteLu() {
		return enteteLu;
	}
}
