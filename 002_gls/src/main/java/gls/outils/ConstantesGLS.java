package gls.outils;

import symelin.IFichierDon;
import symelin.Variable;

import gls.application.version.Version;
import gls.outils.classe.ClassUtils;
import gls.outils.fichier.Fichier;
import gls.outils.ui.checkboxlist.CheckBoxJList;
import gls.utils.transfert.ImageAppareilPhoto;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.Normalizer;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * Static helpers for text and number conversion, list lookups, Swing sizing and layout, and image
 * conversion and writing. -1 and "" serve as "no value" markers throughout.
 */
public class ConstantesGLS {

	private static final Logger log = Logger.getLogger(ConstantesGLS.class);

	// string pour standardiser les différentes valeurs
	public static final String SEPARATEUR_TABLEAU = ";";

	/** String séparateur mail **/
	public static final String SEPARATEUR_MAIL = ";";

	/** int valeur neant **/
	public static final double VAL_DBL_NEANT = -1d;
	public static final float VAL_FLT_NEANT = -1f;
	public static final int VAL_INT_NEANT = -1;

	/** int valeur booleenne **/
	public static final int VAL_BOOL_OK = 1;
	public static final int VAL_BOOL_PAS_OK = 0;
	public static final String VAL_BOOL_OUI = "oui";
	public static final String VAL_BOOL_TRUE = "true";
	public static final String VAL_BOOL_NON = "non";
	public static final String VAL_BOOL_Y = "Y";

	/** string valeur booleenne **/
	public static final String VAL_STR_BOOL_OK = "1";
	public static final String VAL_STR_BOOL_PAS_OK = "0";

	/** string valeur neant **/
	public static final String VAL_STR_NEANT = "";

	/** string valeur espace **/
	public static final String VAL_STR_ESPACE = " ";

	public static final int LARGEUR_PANNEAU_SAISIE = 426;

	public ConstantesGLS() {
	}

	/**
	 * 
	 * @param tableau
	 * @return
	 */
	public int[] toTableauInt(String[] tableau) {
		int[] tab = new int[tableau.length];
		for (int i = 0; i < tableau.length; i++) {
			tab[i] = GLS.getInt(tableau[i]);
		}
		return tab;
	}

	/**
	 * Permet de connaitre la longueur d'un texte
	 * 
	 * @param texte
	 * @return
	 */
	public static int getLongueurTexte(String texte) {
		if (!GLS.estVide(texte)) {
			return texte.length();
		} else {
			return 0;
		}
	}

	/**
	 * Tri un tableau d'entier grace à la méthode du tri à bulle
	 * 
	 * @param tableau
	 */
	public static void triBulle(final int[] tableau) {
		// Sorts in place and repeats passes until one makes no swap. This is O(n²) in the worst
		// case, and a null array throws.
		int longueur = tableau.length;
		boolean inversion;
		do {
			inversion = false;
			for (int i = 0; i < longueur - 1; i++) {
				if (tableau[i] > tableau[i + 1]) {
					// inversion
					int tmp = tableau[i];
					tableau[i] = tableau[i + 1];
					tableau[i + 1] = tmp;
					inversion = true;
				}
			}
		} while (inversion);
	}

	/**
	 * 
	 * @param ligne1
	 * @return
	 */
	public static String getLibelleComposantPlusieursLigne(String ligne1) {
		// The text is inserted as is, so any markup in it is rendered by the Swing HTML label.
		return "<html><body><center>" + ligne1 + "</center></body></html>";
	}

	/**
	 * 
	 * @param ligne1
	 * @return
	 */
	public static String getLibelleComposantPlusieursLigneAlignement(String ligne1, String alignement) {
		// alignement is used as both the opening and closing tag name: "center" gives
		// <center>…</center>.
		return "<html><body><" + alignement + ">" + ligne1 + "</" + alignement + "></body></html>";
	}

	/**
	 * 
	 * @param ligne1
	 * @return
	 */
	public static String getLibelleComposantPlusieursLigne(String ligne1, String ligne2) {
		// The two parts are joined with a space, not a line break, so wrapping is left to the
		// component.
		return "<html><body><center>" + ligne1 + " " + ligne2 + "</center></body></html>";
	}

	/**
	 * Liste des caractères constituant un nombre
	 */
	public static final int[] LISTE_CARACTERES_NUMERIQUES = { 48, 49, 50, 51, 52, 53, 54, 55, 56, 57 };

	/**
	 * Permet de savoir si un caractère est numérique
	 * 
	 * @param keyCode
	 * @return
	 */
	public static boolean estNumerique(char keyCode) {
		for (int i = 0; i < LISTE_CARACTERES_NUMERIQUES.length; i++) {
			if (LISTE_CARACTERES_NUMERIQUES[i] == keyCode)
				return true;
		}
		return false;
	}

	/**
	 * Permet de savoir si une chaine est compose de chiffre
	 * 
	 * @param valeur
	 * @return
	 */
	public static boolean estNumerique(String valeur) {
		// Only ASCII digits count, so "-1", "1.5" and " 12" all return false, as does blank text.
		if (!estVide(valeur)) {
			for (int i = 0; i < valeur.length(); i++) {
				if (!estNumerique(valeur.charAt(i)))
					return false;
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Permet de générer un identifiant 1- Date milli
	 * 
	 * @return
	 */
	public static String genererNumeroUnique() {
		return genererNumeroUnique("");
	}

	/**
	 * Permet de générer un identifiant 1- Date milli
	 * 
	 * @return
	 */
	public static String genererNumeroUnique(String prefixe) {
		java.util.Date maDate = GregorianCalendar.getInstance().getTime();
		// The result is prefix + epoch millis + seconds of the minute (0–59) +
		// Math.round(random*1000) (0–1000). The parts have variable width and no separator, so
		// seconds 5 with random 42 and seconds 54 with random 2 both end in "542". The result is
		// not guaranteed to be unique. A whitespace-only prefix is dropped.
		return getString(prefixe).concat(String.valueOf(maDate.getTime())).concat(String.valueOf(maDate.getSeconds())).concat(String.valueOf(Math.round(Math.random() * 1000)));
	}

	/**
	 * Permet de généré une chaine aléatoire à partir d'une liste d'objet
	 * 
	 * @param liste
	 * @return
	 * @throws Exception
	 */
	public static String getValeurListeAleatoireString(Vector liste) throws Exception {
		return GLS.getString(getValeurListeAleatoire(liste));
	}

	/**
	 * Permet de généré une chaine aléatoire à partir d'une liste d'objet
	 * 
	 * @param liste
	 * @return
	 * @throws Exception
	 */
	public static Object getValeurListeAleatoire(Vector liste) throws Exception {
		if (!GLS.estVide(liste)) {
			// genereIntAleatoire draws uniformly in [0, size-1], so every entry is equally
			// likely.
			return liste.get(genereIntAleatoire(0, liste.size() - 1));
		} else {
			throw new Exception("ERREUR VALEUR ALEATOIRE : LA LISTE EST VIDE");
		}
	}

	/**
	 * Permet de générer une valeur aléatoire dans un tableau
	 * 
	 * @param liste
	 * @return
	 * @throws Exception
	 */
	public static String getValeurListeAleatoire(String[] liste) throws Exception {
		if (!GLS.estVide(liste)) {
			return liste[genereIntAleatoire(0, liste.length - 1)];
		} else {
			throw new Exception("ERREUR VALEUR ALEATOIRE : LA LISTE EST VIDE");
		}
	}

	/**
	 * Permet de générer un nombre entier aléatoire entre min et max (inclus)
	 * 
	 * @param min
	 * @param max
	 * @return
	 */
	public static int genereIntAleatoire(final int min, final int max) {
		// Draws uniformly in [min, max], each value with the same weight. min == max always
		// returns min.
		return min + (int) Math.floor(Math.random() * (max - min + 1));
	}

	/**
	 * Permet de générer un nombre flottant aléatoire entre min (inclue) et max (exclue)
	 * 
	 * @param min
	 * @param max
	 * @return
	 */
	public static Float genereFloatAleatoire(final int min, final int max) {
		// The double is narrowed to a float. The result lies in [min, max), or in (max, min] when
		// max < min.
		return new Float((Math.random() * (max - min)) + min);
	}

	/**
	 * Recherche si un chaine de caractère n'a pas été déjà parcouru en compare string à string
	 * @param vec
	 * @param valeur
	 * @return
	 */
	public static boolean estDejaParcouru(Vector vec, String valeur) {
		// Compares case-insensitively through egal, with null elements read as "". An empty vector
		// gives false, and a null vector throws.
		boolean trouve = false;
		boolean finVecteur = false;
		int i = 0;
		finVecteur = (i == vec.size());
		while (!trouve && !finVecteur) {
			if (egal(valeur, getString(vec.get(i)))) {
				trouve = true;
			}
			i++;
			finVecteur = (i == vec.size());
		}
		return trouve;
	}

	/**
	 * Permet de connaitre la présence d'une valeur dans une liste
	 * 
	 * @param liste
	 * @param valeur
	 * @return
	 */
	public static boolean estDansLaListe(final JList liste, Object valeur) {
		if (getIndiceObjetListe(liste, valeur) > -1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Permet de connaitre la présence d'une valeur dans une liste
	 * 
	 * @param liste
	 * @param valeur
	 * @return
	 */
	public static boolean estDansLaListe(final JComboBox liste, Object valeur) {
		if (getIndiceObjetListe(liste, valeur) > -1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Permet de rechercher l'indice sur un objet dans une liste
	 * 
	 * @param liste
	 * @param valeur
	 * @return
	 */
	public static int getIndiceObjetListe(final CheckBoxJList liste, Object valeur) {
		boolean trouve = false;
		boolean fin = false;
		int i = -1;

		fin = ((liste == null) || (liste.getModel().getSize() == 0));

		while (!trouve && !fin) {
			i++;
			try {
				// Exceptions from getItem or equals, such as a null item, are swallowed and the
				// item is skipped. The first match wins; a null list or an empty model returns -1.
				if (liste.getItem(i).equals(valeur)) {
					trouve = true;
				}
			} catch (Exception e) {
			}
			fin = (i == liste.getModel().getSize() - 1);
		}

		if (trouve) {
			return i;
		} else {
			return -1;
		}
	}

	/**
	 * Permet de rechercher l'indice sur un objet dans une liste
	 * 
	 * @param liste
	 * @param valeur
	 * @return
	 */
	public static int getIndiceObjetListe(final JComboBox liste, Object valeur) {
		boolean trouve = false;
		boolean fin = false;
		int i = -1;

		fin = ((liste == null) || (liste.getModel().getSize() == 0));

		while (!trouve && !fin) {
			i++;
			try {
				// Same rule as the CheckBoxJList overload: a null item or a failing equals is
				// skipped silently, and the first match is returned.
				if (liste.getItemAt(i).equals(valeur)) {
					trouve = true;
				}
			} catch (Exception e) {
			}
			fin = (i == liste.getModel().getSize() - 1);
		}

		if (trouve) {
			return i;
		} else {
			return -1;
		}
	}
	
	/**
	 * Permet de rechercher le numéro d'un champ dans un fichier don
	 * @param don
	 * @param champ
	 * @return
	 */
	public static int getIndiceChamp(final IFichierDon don, String champ) {
		boolean trouve = false;
		boolean fin = false;
		int i = -1;

		fin = ((don == null) || (don.getNbvar() == 0));

		while (!trouve && !fin) {
			i++;
			try {
				// Fields are matched on getComm with a case-sensitive equals. A variable whose
				// getComm fails or returns null is skipped through the swallowed exception.
				Variable var = don.getVar(i);
				String nomVar = var.getComm();
				if (nomVar.equals(champ)) {
					trouve = true;
				}
			} catch (Exception e) {
			}
			fin = (i == don.getNbvar() - 1);
		}

		if (trouve) {
			return i;
		} else {
			return -1;
		}
	}

	/**
	 * Permet de rechercher l'indice sur un objet dans une liste
	 * 
	 * @param liste
	 * @param valeur
	 * @return
	 */
	public static int getIndiceObjetListe(final JList liste, Object valeur) {
		boolean trouve = false;
		boolean fin = false;
		int i = -1;

		fin = ((liste == null) || (liste.getModel().getSize() == 0));

		while (!trouve && !fin) {
			i++;
			// There is no exception guard here, so a null element in the model throws
			// NullPointerException.
			if (liste.getModel().getElementAt(i).equals(valeur)) {
				trouve = true;
			}
			fin = (i == liste.getModel().getSize() - 1);
		}

		if (trouve) {
			return i;
		} else {
			return -1;
		}
	}
	
	/**
	 * Permet de savoir si une chaine de caractère ressemble à une chaine dans une liste
	 * @param liste
	 * @param valeur
	 * @return
	 */
	public static boolean ressembleObjetListe(final JList liste, String valeur) {
		if (getIndiceObjetRessemblantListe(liste, valeur) > -1) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Permet de rechercher l'indice sur un objet dans une liste
	 * @param liste
	 * @param valeur
	 * @return
	 */
	public static int getIndiceObjetRessemblantListe(final JList liste, String valeur) {
		boolean trouve = false;
		boolean fin = false;
		int i = -1;

		fin = ((liste == null) || (liste.getModel().getSize() == 0));

		while (!trouve && !fin) {
			i++;
			// Case-insensitive substring test in which the element must contain valeur. An empty
			// valeur matches the first element, because indexOf("") is 0. A null valeur throws.
			if (liste.getModel().getElementAt(i).toString().toLowerCase().indexOf(valeur.toLowerCase()) > -1) {
				trouve = true;
			}
			fin = (i == liste.getModel().getSize() - 1);
		}

		if (trouve) {
			return i;
		} else {
			return -1;
		}
	}

	/**
	 * Permet de rechercher l'indice sur un objet dans une liste
	 * @param liste
	 * @param valeur
	 * @return
	 */
	public static int getIndiceObjetRessemblantListe(final JComboBox liste, String valeur) {
		boolean trouve = false;
		boolean fin = false;
		int i = -1;

		fin = ((liste == null) || (liste.getModel().getSize() == 0));

		while (!trouve && !fin) {
			i++;
			// The containment test runs in the opposite direction from the JList overload: an
			// element matches when it appears inside valeur. "D12 nord" matches the element "d12",
			// and an empty element matches any valeur. A null valeur throws.
			if (valeur.toLowerCase().indexOf(liste.getModel().getElementAt(i).toString().toLowerCase()) > -1) {
				trouve = true;
			}
			fin = (i == liste.getModel().getSize() - 1);
		}

		if (trouve) {
			return i;
		} else {
			return -1;
		}
	}

	/**
	 * Permet de connaitre la présence d'une valeur dans une liste
	 * 
	 * @param liste
	 * @param valeur
	 * @return
	 */
	public static boolean estDansLaListe(final String[] liste, String valeur) {
		if (getIndiceObjetListe(liste, valeur) > -1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Permet de connaitre la présence d'une valeur dans une liste
	 * 
	 * @param liste
	 * @param valeur
	 * @return
	 */
	public static boolean estDansLaListe(final List liste, Object valeur) {
		if (getIndiceObjetListe(liste, valeur) > -1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Permet de rechercher l'indice sur un objet dans une liste
	 * 
	 * @param liste
	 * @param valeur
	 * @return
	 */
	public static int getIndiceObjetListe(final List liste, Object valeur) {
		boolean trouve = false;
		boolean fin = false;
		int i = -1;

		fin = ((liste == null) || (liste.size() == 0));

		while (!trouve && !fin) {
			i++;
			// Calls equals on the element, so a null element throws. A null or empty list returns
			// -1.
			if (liste.get(i).equals(valeur)) {
				trouve = true;
			}
			fin = (i == liste.size() - 1);
		}

		if (trouve) {
			return i;
		} else {
			return -1;
		}
	}

	/**
	 * Permet d'appliquer un trim sur les composants d'un tableau de chaine
	 * 
	 * @param valeurs
	 * @return
	 */
	public static String[] trim(String[] valeurs) {
		// Trims in place and returns the same array. A null entry throws NullPointerException.
		if (!estVide(valeurs)) {
			for (int i = 0; i < valeurs.length; i++) {
				valeurs[i] = valeurs[i].trim();
			}
			return valeurs;
		} else {
			return valeurs;
		}
	}

	/**
	 * Permet de trier un vector parle TreeMap.. Les objets doivent être des String sinon dsommage
	 * 
	 * @param array
	 * @return
	 */
	public static <T> Vector<T> trier(final Vector<T> array) {
		// Elements are keyed by toString in a TreeMap, so the order is case-sensitive and
		// lexicographic ("B" before "a"). Elements with equal toString collapse and only the last
		// one is kept. A null element throws NullPointerException.
		TreeMap<String, T> map = new TreeMap<String, T>();

		for (T obj : array) {
			map.put(obj.toString(), obj);
		}

		// On parcourt la liste triée grâce à un iterator et on l'utilise pour créer
		// une nouvelle liste
		Iterator<T> it = map.values().iterator();
		Vector<T> eltTrie = new Vector<T>();
		while (it.hasNext()) {
			eltTrie.add(it.next());
		}

		return eltTrie;
	}

	/**
	 * Permet de trier un vector parle TreeMap.. Les objets doivent être des String sinon dsommage
	 * 
	 * @param array
	 * @return
	 */
	public static Vector<String> sortRD(final Vector<String> array) {
		TreeMap<String, String> map = new TreeMap<String, String>();

		for (String elt : array) {
			// Entries that normalize to the same key collapse. "D5" and "D0005" both give "D0005",
			// and only the later one is returned.
			map.put(getNumRD(elt), elt);
		}

		// On parcourt la liste triée grâce à un iterator et on l'utilise pour créer
		// une nouvelle liste
		Iterator<String> it = map.values().iterator();
		Vector<String> eltTrie = new Vector<String>();
		while (it.hasNext()) {
			eltTrie.add(it.next());
		}

		return eltTrie;
	}

	/**
	 * Permet de trier une liste parle TreeMap.. Les objets doivent être des String sinon dsommage
	 * 
	 * @param array
	 * @return
	 */
	public static List<String> sortPR(final List<String> array) {
		TreeMap<String, String> map = new TreeMap<String, String>();

		for (String elt : array) {
			// The sort is on the padded number, not the raw text. Entries with equal padded keys
			// keep only the last one seen.
			map.put(formatPr(elt), elt);
		}

		// On parcourt la liste triée grâce à un iterator et on l'utilise pour créer
		// une nouvelle arraylist
		Iterator<String> it = map.values().iterator();
		List<String> eltTrie = new ArrayList<String>();
		while (it.hasNext()) {
			eltTrie.add(it.next());
		}

		return eltTrie;
	}

	/**
	 * Permet de formater un pr et absorption en chaine de caractère numérique facilement triable
	 * Syntaxe Code PR + Adsorption est de 5 caractères
	 * @param pr
	 * @param abs
	 * @return
	 */
	public static String formatPrAbs(int pr, int abs) {
		// Both parts are zero-padded to 5 digits without grouping: (12, 340) gives "00012+00340".
		// Values of 100000 or more keep all their digits, so string order follows numeric order
		// only up to 99999.
		NumberFormat nf = NumberFormat.getIntegerInstance();
		nf.setMinimumIntegerDigits(5);
		nf.setMaximumFractionDigits(0);
		nf.setGroupingUsed(false);
		return nf.format(pr).concat("+").concat(nf.format(abs));
	}

	/**
	 * Permet de formater un pr en chaine de caractère numérique facilement triable
	 * 
	 * @param pr
	 * @return
	 */
	public static String formatPr(String pr) {
		// "42" becomes "00042". Entries that format to the same text share one key in sortPR, so
		// "7" and "007" collapse into one.
		NumberFormat nf = NumberFormat.getIntegerInstance();
		nf.setMinimumIntegerDigits(5);
		nf.setMaximumFractionDigits(0);
		nf.setGroupingUsed(false);
		return nf.format(GLS.getInt(pr));
	}

	/**
	 * Permet de formater un numero de route départementale en chaine de caractère numérique facilement triable
	 * 
	 * @param rd
	 * @return
	 */
	public static String getNumRD(String rd) {
		if (estVide(rd)) {
			return "";
		}

		// The length check must come first because charAt(1) is read. Only values shaped like "D"
		// followed by a digit are rewritten; all others are returned unchanged.
		if ((rd.length() >= 2) && GLS.egal(String.valueOf(rd.charAt(0)), "D") && GLS.estNumerique(rd.charAt(1))) {
			String tmp = "";
			String tmpNumRd = "";
			String tmpFinRd = "";
			int i = 1;
			boolean fin = false;
			boolean finNumerique = false;
			NumberFormat nf = NumberFormat.getIntegerInstance();
			// Pads the road number to 4 digits so that "D9" (D0009) sorts before "D10" (D0010).
			// Longer numbers keep all their digits and are not truncated.
			nf.setMinimumIntegerDigits(4);
			nf.setMaximumFractionDigits(0);
			nf.setGroupingUsed(false);
			tmp = String.valueOf(rd.charAt(0));
			while (!fin) {
				// Digits are collected until the first non-digit, and every later character goes
				// to the suffix. "D12bis" becomes "D0012bis", and "D7a3" becomes "D0007a3" because
				// the 3 stays in the suffix.
				char c = rd.charAt(i++);
				if (!finNumerique && GLS.estNumerique(c)) {
					tmpNumRd += c;
				} else {
					tmpFinRd += c;
					finNumerique = true;
				}
				fin = (i >= rd.length());
			}
			tmp = tmp.concat(nf.format(GLS.getDouble(tmpNumRd)).concat(tmpFinRd));
			return tmp;
		} else {
			return rd;
		}
	}

	/**
	 * PErmet de remplacer une chaine par une autre dans un tableau
	 * @param valeurs
	 * @param ancienneValeur
	 * @param nouvelleValeur
	 * @return
	 */
	public static String[] remplacer(String[] valeurs, String ancienneValeur, String nouvelleValeur) {
		if (!estVide(valeurs)) {
			// Changes the array in place. A blank or null entry becomes "", because
			// remplacer(String, ...) returns "" for it.
			for (int i = 0; i < valeurs.length; i++) {
				valeurs[i] = remplacer(valeurs[i], ancienneValeur, nouvelleValeur);
			}
			return valeurs;
		} else {
			return valeurs;
		}
	}

	/**
	 * trim
	 * @param valeur
	 */
	public void trim(String valeur) {
		if (!estVide(valeur)) {
			valeur = valeur.trim();
		}
	}

	/**
	 * Permet de rechercher l'indice sur un objet dans une liste
	 * 
	 * @param liste
	 * @param valeur
	 * @return
	 */
	public static int getIndiceObjetListe(final String[] liste, String valeur) {
		boolean trouve = false;
		boolean fin = false;
		int i = -1;

		fin = ((liste == null) || (liste.length == 0));

		while (!trouve && !fin) {
			i++;
			if (GLS.egal(liste[i], valeur)) {
				trouve = true;
			}
			fin = (i == liste.length - 1);
		}

		if (trouve) {
			return i;
		} else {
			return -1;
		}
	}

	/**
	 * Permet de rechercher l'indice sur un objet dans une liste
	 * 
	 * @param liste
	 * @param valeur
	 * @return
	 */
	public static int getIndiceObjetListe(final Object[] liste, String valeur) {
		boolean trouve = false;
		boolean fin = false;
		int i = -1;

		fin = ((liste == null) || (liste.length == 0));

		while (!trouve && !fin) {
			i++;
			if (GLS.egal(liste[i], valeur)) {
				trouve = true;
			}
			fin = (i == liste.length - 1);
		}

		if (trouve) {
			return i;
		} else {
			return -1;
		}
	}

	/**
	 * Permet de savoir si une valeur est nulle
	 * 
	 * @param valeur
	 * @return
	 */
	public static boolean estNulle(int valeur) {
		// -1 matches VAL_INT_NEANT, so a genuine -1 is reported as null.
		if (valeur == -1)
			return true;
		return false;
	}

	/**
	 * Permet de savoir si une valeur est nulle
	 * 
	 * @param valeur
	 * @return
	 */
	public static boolean estNulle(long valeur) {
		if (valeur == -1l)
			return true;
		return false;
	}

	/**
	 * Permet de savoir si une valeur est nulle
	 * 
	 * @param valeur
	 * @return
	 */
	public static boolean estNulle(double valeur) {
		if (valeur == -1d)
			return true;
		return false;
	}

	/**
	 * Permet de savoir si une valeur est nulle
	 * 
	 * @param valeur
	 * @return
	 */
	public static boolean estNulle(String valeur) {
		// Only null counts here. Unlike estVide, "" is not null.
		if (valeur == null)
			return true;
		return false;
	}

	/**
	 * Permet de savoir si une valeur est nulle
	 * 
	 * @param valeur
	 * @return
	 */
	public static boolean estNulle(Vector valeur) {
		if (valeur == null)
			return true;
		return false;
	}

	/**
	 * Permet de savoir si deux objets sont égaux
	 * 
	 * @param valeur1
	 * @param valeur2
	 * @return
	 */
	public static boolean egal(Object valeur1, Object valeur2) {
		// Compares the string forms of the two objects, so an Integer 5 and the text "5" are
		// equal. A call with two String-typed arguments resolves to the String overload instead.
		return egal(GLS.getString(valeur1), GLS.getString(valeur2));
	}

	/**
	 * Permet de savoir si deux valeurs sont égales
	 * 
	 * @param valeur1
	 * @param valeur2
	 * @return
	 */
	public static boolean egal(String valeur1, String valeur2) {
		// If either side is null, both sides go through getString, which maps null and
		// whitespace-only text to "". So egal(null, "  ") is true, while egal("", "  ") compares
		// the raw strings and is false. The comparison ignores case throughout.
		if (estNulle(valeur1) || estNulle(valeur2)) {
			if (getString(valeur1).compareToIgnoreCase(getString(valeur2)) == 0) {
				return true;
			} else {
				return false;
			}
		} else if (valeur1.compareToIgnoreCase(valeur2) == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Permet de savoir si une chaine de caractère est vide
	 * 
	 * @param valeur
	 * @return
	 */
	public static boolean estVide(String valeur) {
		// Whitespace-only text counts as empty.
		return ((valeur == null) || (valeur).trim().equals(""));
	}

	/**
	 * Permet de s'avoir si une valeur est vide ou égale à la valeur donnée
	 * 
	 * @param valeur
	 * @param valeurEgale
	 * @return
	 */
	public static boolean estVideOuEgale(String valeur, String valeurEgale) {
		if (estVide(valeur) || egal(valeur, valeurEgale)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Permet de savoir si une liste est vide
	 * 
	 * @param vector
	 * @return
	 */
	public static boolean estVide(List vector) {
		return ((vector == null) || (vector.isEmpty()));
	}

	/**
	 * Permet de savoir si une liste est vide
	 * 
	 * @param valeur
	 * @return
	 */
	public static boolean estVide(int[] valeur) {
		return ((valeur == null) || (valeur.length <= 0));
	}

	/**
	 * Permet de savoir si une liste est vide
	 * 
	 * @param valeur
	 * @return
	 */
	public static boolean estVide(String[] valeur) {
		return ((valeur == null) || (valeur.length <= 0));
	}

	/**
	 * Permet de savoir si une liste est vide
	 * 
	 * @param valeur
	 * @return
	 */
	public static boolean estVide(Object[] valeur) {
		return ((valeur == null) || (valeur.length <= 0));
	}

	/**
	 * Permet de fixer un objet à une certaine taille
	 * 
	 * @param composant
	 *            composant à fixer à la taille
	 * @param hauteur
	 *            hauteur dont on veut fixer
	 */
	public static void fixerTailleObjet(final JComponent composant, final int hauteur) {
		fixerTailleObjet(composant, LARGEUR_PANNEAU_SAISIE, hauteur);
	}

	/**
	 * Permet de fixer un objet à une certaine taille
	 * 
	 * @param composant
	 *            composant à fixer à la taille
	 * @param largeur
	 *            largeur dont on veut le fixer
	 * @param hauteur
	 *            hauteur dont on veut fixer
	 */
	public static void fixerTailleObjet(final JComponent composant, final int largeur, final int hauteur) {
		// Preferred, minimum and maximum are set to the same size so that layouts which honour
		// them cannot stretch or shrink the component.
		composant.setPreferredSize(new Dimension(largeur, hauteur));
		composant.setMinimumSize(new Dimension(largeur, hauteur));
		composant.setMaximumSize(new Dimension(largeur, hauteur));
	}

	/**
	 * Permet de récuperer une police GLS
	 * 
	 * @param taille
	 * @param gras
	 * @return
	 */
	public static final Font getFontGLS(int taille, boolean gras) {
		// If this family is not installed, AWT falls back to its default logical font instead of
		// failing.
		return getFont("BankGothic Md BT", taille, gras);
	}

	/**
	 * Permet de récuperer une police
	 * 
	 * @param nom
	 * @param taille
	 * @param gras
	 * @return
	 */
	public static final Font getFont(String nom, int taille, boolean gras) {
		return new Font(nom, gras ? Font.BOLD : Font.PLAIN, taille);
	}

	/**
	 * Permet de récuperer la correspondance d'une valeur dans un vecteur
	 * 
	 * @param valeur
	 *            valeur à afficher
	 * @param listeOriginale
	 *            liste originale des objets
	 * @param listeCorrespondance
	 *            liste de correspondance
	 * @return
	 */
	public static String getCorrespondanceValeurListe(String valeur, final String[] listeOriginale, final Vector<String> listeCorrespondance) {
		if ((listeOriginale != null) && (listeCorrespondance != null)) {
			// The two lists map by position and must be the same length. Otherwise, or when valeur
			// is absent, valeur is returned unchanged. "b" with {"a","b"} and {"A","B"} gives "B".
			if (listeOriginale.length == listeCorrespondance.size()) {
				int indice = GLS.getIndiceObjetListe(listeOriginale, valeur);
				if (indice > -1) {
					return listeCorrespondance.get(indice);
				}
			}
		}
		return valeur;
	}

	/**
	 * Permet de récuperer la correspondance d'une valeur dans un tableau
	 * 
	 * @param valeur
	 *            valeur à afficher
	 * @param listeOriginale
	 *            liste originale des objets
	 * @param listeCorrespondance
	 *            liste de correspondance
	 * @return
	 */
	public static String getCorrespondanceValeurListe(String valeur, final String[] listeOriginale, final String[] listeCorrespondance) {
		if ((listeOriginale != null) && (listeCorrespondance != null)) {
			if (listeOriginale.length == listeCorrespondance.length) {
				int indice = GLS.getIndiceObjetListe(listeOriginale, valeur);
				if (indice > -1) {
					return listeCorrespondance[indice];
				}
			}
		}
		return valeur;
	}

	/**
	 * Permet de récuperer une valeur sous forme d'entier du composant.. retourne 1 si actif et 0 si inactif
	 * 
	 * @return
	 */
	public static int getInt(boolean etat) {
		if (etat) {
			return VAL_BOOL_OK;
		} else {
			return VAL_BOOL_PAS_OK;
		}
	}

	/**
	 * Permet de récuperer un champ en tableau
	 * 
	 * @param champ
	 * @return
	 */
	public static String[] getTableauString(String champ, String separateur) {
		return getTableauString(champ, separateur, null);
	}

	/**
	 * Permet de récuperer un champ en tableau
	 * 
	 * @param champ
	 * @return
	 */
	public static String[] getTableauString(String champ, String separateur, String[] defaut) {
		// Blank or whitespace-only text returns defaut, which is null for the shorter overloads,
		// so callers must handle a null array.
		String valeur = getString(champ, null);
		if (GLS.estVide(valeur)) {
			return defaut;
		}
		// separateur is a regular expression, so ";" works as is but "|" or "." would need
		// escaping. split drops trailing empty fields but keeps leading ones: "a;b;;" gives
		// {"a","b"} and ";a" gives {"", "a"}.
		return valeur.split(separateur);
	}

	/**
	 * Permet de récuperer un champ en tableau
	 * 
	 * @param champ
	 * @return
	 */
	public static String[] getTableauString(String champ) {
		return getTableauString(champ, SEPARATEUR_TABLEAU, null);
	}

	/**
	 * Permet de récuperer un champ en tableau
	 * 
	 * @param champ
	 * @return
	 */
	public static String[] getTableauString(String champ, String[] defaut) {
		return getTableauString(champ, SEPARATEUR_TABLEAU, defaut);
	}

	/**
	 * Permet de récuperer une valeur sous forme de chaine du composant.. retourne 1 si actif et 0 si inactif
	 * 
	 * @return
	 */
	public static String getString(boolean etat) {
		return String.valueOf(getInt(etat));
	}

	/**
	 * Permet de récuperer un champ en entier
	 * 
	 * @param valeur
	 * @return
	 */
	public static int getInt(String valeur) {
		return getInt(valeur, VAL_INT_NEANT);
	}

	/**
	 * Permet de récuperer un champ en booléen
	 * 
	 * @param champ
	 * @return
	 */
	public static boolean getBoolean(String champ) {
		return getBoolean(champ, false);
	}

	/**
	 * Permet de récuperer un champ en booléen
	 * 
	 * @param champ
	 * @return
	 */
	public static boolean getBoolean(String champ, boolean defaut) {
		// A blank value returns defaut. defaut is also reached for a digit string that
		// Integer.parseInt rejects, such as "99999999999", which is beyond int range and parses to
		// -1. "-1" is not all digits, so it takes the text branch and gives false. "oui" is
		// matched with case, while "Y" and "true" are matched without case.
		if (GLS.estVide(champ)) {
			return defaut;
		} else if (estNumerique(champ)) {
			return getBoolean(getInt(champ), defaut);
		} else if (champ.equals(VAL_BOOL_OUI)) {
			return true;
		} else if (VAL_BOOL_Y.equalsIgnoreCase(champ)) {
			return true;
		} else if (VAL_BOOL_TRUE.equalsIgnoreCase(champ)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Permet de récuperer un champ en booléen
	 * 
	 * @param valeur
	 * @return
	 */
	public static boolean getBoolean(int valeur, boolean defaut) {
		// Only exactly 1 is true and -1 gives defaut; 0, 2 and any other value give false.
		if (valeur == VAL_INT_NEANT) {
			return defaut;
		} else if (valeur == VAL_BOOL_OK) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Permet de récuperer un champ en chaine de caractere
	 * 
	 * @param champ
	 * @return
	 */
	public static String getString(String champ) {
		return getString(champ, "");
	}

	/**
	 * Permet de récuperer un champ en vector
	 * 
	 * @param objet
	 * @return
	 */
	public static Vector getVector(Object objet) {
		return getVector(objet, null);
	}

	/**
	 * Permet de récuperer la iemme valeur d'un vector
	 * 
	 * @param vecteur
	 * @param i
	 * @return
	 */
	public static Object getObjectAtIndice(Vector vecteur, int i) {
		return getObjectAtIndice(vecteur, i, null);
	}

	/**
	 * Permet de récuperer la iemme valeur d'un vector
	 * 
	 * @param vecteur
	 * @param i
	 * @return
	 */
	public static Object getObjectAtIndice(Vector vecteur, int i, Object defaut) {
		// A negative or out-of-range index returns defaut instead of throwing.
		if ((vecteur != null) && (i < vecteur.size()) && (i >= 0)) {
			return vecteur.get(i);
		} else {
			return defaut;
		}
	}

	/**
	 * Permet de récuperer la iemme valeur d'un tableau de String
	 * 
	 * @param t
	 * @param i
	 * @return
	 */
	public static Object getObjectAtIndice(String[] t, int i) {
		return getObjectAtIndice(t, i, null);
	}

	/**
	 * Permet de récuperer la iemme valeur d'un tableau de String
	 * 
	 * @param t
	 * @param i
	 * @return
	 */
	public static Object getObjectAtIndice(String[] t, int i, Object defaut) {
		if ((t != null) && (i < t.length) && (i >= 0)) {
			return t[i];
		} else {
			return defaut;
		}
	}

	/**
	 * Permet de récuperer la iemme valeur d'un tableau de String
	 * 
	 * @param t
	 * @param i
	 * @return
	 */
	public static String getStringAtIndice(String[] t, int i) {
		return getStringAtIndice(t, i, null);
	}

	/**
	 * Permet de récuperer la iemme valeur d'un tableau de String
	 * 
	 * @param t
	 * @param i
	 * @return
	 */
	public static String getStringAtIndice(String[] t, int i, String defaut) {
		return GLS.getString(getObjectAtIndice(t, i), defaut);
	}

	/**
	 * Permet de récuperer la iemme valeur d'un vector
	 * 
	 * @param vecteur
	 * @param i
	 * @return
	 */
	public static String getStringAtIndice(Vector vecteur, int i) {
		return getStringAtIndice(vecteur, i, null);
	}

	/**
	 * Permet de récuperer la iemme valeur d'un vector
	 * 
	 * @param vecteur
	 * @param i
	 * @return
	 */
	public static String getStringAtIndice(Vector vecteur, int i, String defaut) {
		return GLS.getString(getObjectAtIndice(vecteur, i), defaut);
	}

	/**
	 * Permet de récuperer un champ en vector
	 * 
	 * @param objet
	 * @return
	 */
	public static Vector getVector(Object objet, Vector defaut) {
		if (objet != null) {
			if (objet instanceof Vector) {
				// Only a Vector is returned, and it is the same instance because it is only cast.
				// Other lists, such as an ArrayList, return defaut.
				return (Vector) objet;
			}
		}
		return defaut;
	}

	/**
	 * Permet de récuperer un champ en version
	 * 
	 * @param champ
	 * @return
	 */
	public static Version getVersion(HashMap hashMap, String champ, Version defaut) {
		Object v = hashMap.get(champ);
		if ((v != null) && (v instanceof Version)) {
			return ((Version) v);
		} else {
			return defaut;
		}
	}

	/**
	 * Permet de récuperer un champ en objet
	 * 
	 * @param hashtable
	 * @param champ
	 * @param defaut
	 * @return
	 */
	public static Object getObject(Hashtable hashtable, String champ, Object defaut) {
		Object objet = hashtable.get(champ);
		if (objet != null) {
			return objet;
		} else {
			return defaut;
		}
	}

	/**
	 * Permet de récuperer un champ en objet
	 * 
	 * @param objet
	 * @param defaut
	 * @return
	 */
	public static Object getObject(Object objet, Object defaut) {
		if (objet != null) {
			return objet;
		} else {
			return defaut;
		}
	}

	/**
	 * Permet de récuperer un champ en objet
	 * 
	 * @param hashMap
	 * @param champ
	 * @param defaut
	 * @return
	 */
	public static Object getObject(HashMap hashMap, String champ, Object defaut) {
		Object objet = hashMap.get(champ);
		if (objet != null) {
			return objet;
		} else {
			return defaut;
		}
	}

	/**
	 * Permet de récuperer un champ en vector
	 * 
	 * @param hashtable
	 * @return
	 */
	public static Vector getVector(Hashtable hashtable, String champ, Vector defaut) {
		return ConstantesGLS.getVector(hashtable.get(champ), defaut);
	}

	/**
	 * Permet de récuperer un champ en vector
	 * 
	 * @param hashMap
	 * @return
	 */
	public static Vector getVector(HashMap hashMap, String champ, Vector defaut) {
		return ConstantesGLS.getVector(hashMap.get(champ), defaut);
	}

	/**
	 * Permet de récuperer une liste en chaine de caractere
	 * 
	 * @param liste
	 * @return
	 */
	public static String getString(Vector liste) {
		return getString(liste, SEPARATEUR_TABLEAU);
	}

	/**
	 * Permet de récuperer une liste en chaine de caractere
	 * 
	 * @param liste
	 * @return
	 */
	public static String getString(String[] liste) {
		return getString(liste, SEPARATEUR_TABLEAU);
	}

	/**
	 * Permet de récuperer une liste en chaine de caractere
	 * @param liste
	 * @param separateur
	 * @return
	 */
	public static String getString(String[] liste, String separateur) {
		String valeur = "";
		if (!estVide(liste)) {
			for (int i = 0; i < liste.length - 1; i++) {
				// String concatenation turns a null entry into "null": {"a", null} gives "a;null".
				// The Object[] overload maps null to "" instead.
				valeur += liste[i] + separateur;
			}
			valeur += liste[liste.length - 1];
			return valeur;
		} else {
			return valeur;
		}
	}

	/**
	 * Permet de récuperer une liste en chaine de caractere
	 * 
	 * @param liste
	 * @return
	 */
	public static String getString(Object[] liste) {
		return getString(liste, SEPARATEUR_TABLEAU);
	}

	/**
	 * Permet de récuperer une liste en chaine de caractere
	 * @param liste
	 * @param separateur
	 * @return
	 */
	public static String getString(Object[] liste, String separateur) {
		String valeur = "";
		if (!estVide(liste)) {
			for (int i = 0; i < liste.length - 1; i++) {
				// A null entry is written as "" because getString(Object) maps null to "": {"a",
				// null} gives "a;".
				valeur += getString(liste[i]) + separateur;
			}
			valeur += getString(liste[liste.length - 1]);
			return valeur;
		} else {
			return valeur;
		}
	}

	/**
	 * Permet d'ajouter un objet dans un conteneur
	 * 
	 * @param gridLayout
	 *            grille de positionnement
	 * @param gridConstraints
	 *            contraintes
	 * @param width
	 *            largeur de l'objet
	 * @param height
	 *            hauteur de l'objet
	 * @param x
	 * @param y
	 * @param obj
	 * @param component
	 */
	public static void ajouterObjet(final GridBagLayout gridLayout, final GridBagConstraints gridConstraints, final int width, final int height, final int x, final int y, final JComponent obj,
			final JComponent component) {
		// GridBagLayout.setConstraints stores a copy, so the same constraints object can be reused
		// for the next component. Fields not set here, such as weights, anchor and insets, keep
		// whatever earlier calls left in them.
		gridConstraints.fill = GridBagConstraints.NONE;
		gridConstraints.gridheight = height;
		gridConstraints.gridwidth = width;
		gridConstraints.gridx = x;
		gridConstraints.gridy = y;

		gridLayout.setConstraints(obj, gridConstraints);
		component.add(obj);
	}

	/**
	 * Permet d'ajouter un objet dans un conteneur
	 * 
	 * @param gridLayout
	 *            grille de positionnement
	 * @param gridConstraints
	 *            contraintes
	 * @param height
	 *            hauteur de l'objet
	 * @param width
	 *            largeur de l'objet
	 * @param x
	 * @param y
	 * @param obj
	 * @param component
	 */
	public static void ajouterObjet(final GridBagLayout gridLayout, final GridBagConstraints gridConstraints, final int height, final int width, final int x, final int y, final Canvas obj,
			final JComponent component) {
		// This overload takes height before width, the reverse of the JComponent overload, and
		// fills BOTH.
		gridConstraints.fill = GridBagConstraints.BOTH;
		gridConstraints.gridheight = height;
		gridConstraints.gridwidth = width;
		gridConstraints.gridx = x;
		gridConstraints.gridy = y;

		gridLayout.setConstraints(obj, gridConstraints);
		component.add(obj);
	}

	/**
	 * Permet de récuperer une liste en chaine de caractere
	 * @param liste
	 * @param separateur
	 * @return
	 */
	public static String getString(List liste, String separateur) {
		String valeur = "";
		if ((liste != null) && (liste.size() > 0)) {
			for (int i = 0; i < liste.size() - 1; i++) {
				valeur += getString(liste.get(i), "") + separateur;
			}
			valeur += getString(liste.get(liste.size() - 1), "");
			return valeur;
		} else {
			return valeur;
		}
	}

	/**
	 * Permet de récuperer le contenu d'un iterator en chaine de caractere
	 * @param it
	 * @param separateur
	 * @return
	 */
	public static String getString(Iterator it, String separateur) {
		String valeur = "";
		if ((it != null) && it.hasNext()) {
			// Consumes the iterator, so it cannot be read again afterwards.
			valeur = getString(it.next());
			while (it.hasNext()) {
				valeur += separateur.concat(getString(it.next()));
			}
			return valeur;
		} else {
			return valeur;
		}
	}

	/**
	 * Permet d'obetenir un vecteur d'objet contenu dans un iterator
	 * 
	 * @param it
	 * @return
	 */
	public static Vector getVector(Iterator it) {
		Vector valeurs = new Vector();
		if ((it != null) && it.hasNext()) {
			while (it.hasNext()) {
				valeurs.add(it.next());
			}
			return valeurs;
		} else {
			return valeurs;
		}
	}

	/**
	 * Permet d'obetenir une liste d'objet contenu dans un iterator
	 * 
	 * @param it
	 * @return
	 */
	public static List getListe(Iterator it) {
		List valeurs = new ArrayList();
		if ((it != null) && it.hasNext()) {
			while (it.hasNext()) {
				valeurs.add(it.next());
			}
			return valeurs;
		} else {
			return valeurs;
		}
	}

	/**
	 * Permet d'obetenir un vecteur d'objet contenu dans un tableau
	 * 
	 * @param objs
	 * @return
	 */
	public static Vector getVector(Object[] objs) {
		Vector valeurs = new Vector();
		if (!GLS.estVide(objs)) {
			for (Object obj : objs) {
				valeurs.add(obj);
			}
			return valeurs;
		} else {
			return valeurs;
		}

	}

	/**
	 * Permet de récuperer un champ en chaine de caractere
	 * 
	 * @param valeur
	 * @return
	 */
	public static String getString(String valeur, String defaut) {
		// A whitespace-only value returns defaut. Other text is returned untrimmed.
		if (estVide(valeur)) {
			return defaut;
		}
		return valeur;
	}

	/**
	 * Permet de récuperer un champ en chaine de caractere
	 * 
	 * @param valeur
	 * @return
	 */
	public static String getString(Object valeur) {
		return getString(valeur, "");
	}

	/**
	 * Permet de récuperer un champ en chaine de caractere
	 * 
	 * @param valeur
	 * @return
	 */
	public static String getString(Object valeur, String defaut) {
		// Only null gives defaut. An empty or blank String is returned as is, unlike
		// getString(String, String).
		if (valeur == null) {
			return defaut;
		} else if (valeur instanceof String) {
			return (String) valeur;
		} else {
			return valeur.toString();
		}
	}

	/**
	 * Permet de récuperer un champ en chaine de caractere
	 * 
	 * @param valeur
	 * @return
	 */
	public static String getStringNonVide(Object valeur, String defaut) {
		if (valeur == null) {
			return defaut;
		} else if (valeur instanceof String) {
			// Blank text, including a blank toString result, returns defaut.
			return GLS.getString((String) valeur, defaut);
		} else {
			return GLS.getString(valeur.toString(), defaut);
		}
	}

	/**
	 * Permet de récuperer un champ en entier
	 * 
	 * @param valeur
	 * @return
	 */
	public static int getInt(Object valeur) {
		// The value goes through its string form, so a Double 2.0 becomes "2.0" and yields -1.
		return getInt(getString(valeur), VAL_INT_NEANT);
	}

	/**
	 * Permet de récuperer un champ en entier
	 * 
	 * @param valeur
	 * @return
	 */
	public static int getInt(Object valeur, int defaut) {
		return getInt(getString(valeur), defaut);
	}

	/**
	 * Permet de récuperer un champ en entier
	 * 
	 * @param valeur
	 * @param defaut
	 * @return
	 */
	public static int getInt(String valeur, int defaut) {
		int i;
		try {
			// parseInt rejects surrounding spaces and decimals, so " 12", "1.5" and null all
			// return defaut. The -1 default cannot be told apart from a real -1.
			i = Integer.parseInt(valeur);
		} catch (Exception e) {
			i = defaut;
		}
		return i;
	}

	/**
	 * Permet de récuperer le libélé en clair d'un champ de programmation (ex : codePostal => Code Postal)
	 * 
	 * @param champ
	 * @return
	 */
	public static String getLibelleChampEnClair(String champ) {
		// A space is inserted before an uppercase letter only when a lowercase letter follows it,
		// so acronyms stay joined: "codePostal" gives "Code Postal" and "codeURLValide" gives
		// "CodeURL Valide". The last char never gets a space before it: "codeX" gives "CodeX".
		StringBuffer champEnClair = new StringBuffer();
		if (!estVide(champ)) {
			champEnClair.append(Character.toUpperCase(champ.charAt(0)));
			if (champ.length() > 1) {
				for (int i = 1; i < champ.length() - 1; i++) {
					char c = champ.charAt(i);
					char cSuivant = champ.charAt(i + 1);
					if (Character.isUpperCase(c) && Character.isLowerCase(cSuivant)) {
						champEnClair.append(" ");
					}
					champEnClair.append(c);
				}
				champEnClair.append(champ.charAt(champ.length() - 1));
			}
		}
		return champEnClair.toString();
	}

	/**
	 * Permet de récuperer un champ en double
	 * 
	 * @param valeur
	 * @return
	 */
	public static double getDouble(String valeur) {
		return getDouble(valeur, VAL_DBL_NEANT);
	}

	/**
	 * Permet de récuperer un champ en double
	 * 
	 * @param valeur
	 * @param defaut
	 * @return
	 */
	public static double getDouble(String valeur, double defaut) {
		double d;
		try {
			// Unlike getInt, parseDouble trims whitespace and accepts "1.5", "1e3" and "NaN".
			// "1,5" with a comma returns defaut.
			d = Double.parseDouble(valeur);
		} catch (Exception e) {
			d = defaut;
		}
		return d;
	}

	/**
	 * Permet de récuperer un champ en tableau
	 * 
	 * @param objet
	 * @return
	 */
	public static String[] getTableauString(Object objet) {
		// A String is split on ";" and blank text gives null. A Vector goes through
		// toTableauString, which gives null when the Vector is empty. Any other type gives an
		// empty array, so the result may be null, empty or filled.
		if (objet != null) {
			if (objet instanceof String) {
				return ConstantesGLS.getTableauString((String) objet);
			} else if (objet instanceof String[]) {
				return (String[]) objet;
			} else if (objet instanceof Vector) {
				return toTableauString((Vector) objet);
			}
		}
		return new String[0];
	}

	/**
	 * Permet de connaitre la taille d'un tableau
	 * @param liste
	 * @return
	 */
	public static int getTaille(int[] liste) {
		if (!estVide(liste)) {
			return liste.length;
		} else {
			return 0;
		}
	}

	/**
	 * Verifie si un carcatère n'est pas invalide en format XML
	 * Remplace les valeurs non prises en charges en valeurs numériques
	 * @param source
	 * @param supprimer
	 * @return
	 */
	public static String verifierCharacterInvalidesXML(String source, boolean supprimer) {

		String HtmlEncode = "";

		if (source == null) {
			return null;
		}
		if (source == "") {
			return "";
		}

		for (int spot = 0; spot < source.length(); ++spot) {
			char c = source.charAt(spot);
			// Keeps a–z, A–Z, digits, space, ',', '-', '.' and '_'. Every other char becomes a
			// numeric reference "&#N;", or is dropped when supprimer is true: "é&b" gives
			// "&#233;&#38;b". Characters outside the BMP are emitted as two surrogate references.
			if (((c > 96) && (c < 123)) || ((c > 64) && (c < 91)) || (c == 32) || ((c > 47) && (c < 58)) || ((c >= 44) && (c <= 46)) || (c == 95)) {
			} else {
				if (!supprimer) {
					HtmlEncode = HtmlEncode + "&#" + (int) c + ";";
				}
				continue;
			}
			HtmlEncode = HtmlEncode + String.valueOf(c);
		}
		return HtmlEncode;
	}

	/**
	 * Permet de connaitre la taille d'un tableau
	 * @param liste
	 * @return
	 */
	public static int getTaille(Object[] liste) {
		if (!estVide(liste)) {
			return liste.length;
		} else {
			return 0;
		}
	}

	/**
	 * Permet de connaitre la taille d'un tableau
	 * @param liste
	 * @return
	 */
	public static int getTaille(String[] liste) {
		if (!estVide(liste)) {
			return liste.length;
		} else {
			return 0;
		}
	}

	/**
	 * Permet de concatener deux listes
	 * @param liste1
	 * @param liste2
	 * @return
	 */
	public static int[] concat(int[] liste1, int[] liste2) {

		// A null list counts as length 0, so the result is never null: {1,2} with null gives
		// {1,2}.
		int tailleListe1 = getTaille(liste1);
		int tailleListe2 = getTaille(liste2);

		int[] listeFinale = new int[tailleListe1 + tailleListe2];

		if (!estVide(listeFinale)) {
			for (int i = 0; i < tailleListe1; i++) {
				listeFinale[i] = liste1[i];
			}
			for (int i = tailleListe1; i < tailleListe1 + tailleListe2; i++) {
				listeFinale[i] = liste2[i - tailleListe1];
			}
		}
		return listeFinale;

	}

	/**
	 * 
	 * @param champs
	 * @param valeurs
	 * @return
	 */
	public static Map<String, String> vertorToMap(Vector champs, Vector valeurs) {
		Map<String, String> m = new HashMap<String, String>();
		if ((champs != null) && (valeurs != null)) {
			// Iterates over champs only. If valeurs is shorter, get throws
			// ArrayIndexOutOfBoundsException; if it is longer, the extra values are ignored. A
			// duplicate field keeps its last value, and null keys or values become "".
			for (int i = 0; i < champs.size(); i++) {
				m.put(ConstantesGLS.getString(champs.get(i)), ConstantesGLS.getString(valeurs.get(i)));
			}
		}
		return m;
	}

	/**
	 * Permet de concatener deux listes
	 * @param liste1
	 * @param liste2
	 * @return
	 */
	public static String[] concat(String[] liste1, String[] liste2) {

		int tailleListe1 = getTaille(liste1);
		int tailleListe2 = getTaille(liste2);

		String[] listeFinale = new String[tailleListe1 + tailleListe2];

		if (!estVide(listeFinale)) {
			for (int i = 0; i < tailleListe1; i++) {
				listeFinale[i] = liste1[i];
			}
			for (int i = tailleListe1; i < tailleListe1 + tailleListe2; i++) {
				listeFinale[i] = liste2[i - tailleListe1];
			}
		}
		return listeFinale;

	}

	/**
	 * Permet de concatener deux listes
	 * @param liste1
	 * @param liste2
	 * @return
	 */
	public static <T> T[] concat(final Class<T> type, T[] liste1, T[] liste2) {

		int tailleListe1 = getTaille(liste1);
		int tailleListe2 = getTaille(liste2);

		final T[] listeFinale = ClassUtils.getArray(type, tailleListe1 + tailleListe2);

		if (!estVide(listeFinale)) {
			for (int i = 0; i < tailleListe1; i++) {
				listeFinale[i] = liste1[i];
			}
			for (int i = tailleListe1; i < tailleListe1 + tailleListe2; i++) {
				listeFinale[i] = liste2[i - tailleListe1];
			}
		}
		return listeFinale;

	}

	/**
	 * Permet de récuperer les images de la fiche en format byte
	 * @param images
	 * @return
	 */
	public static Vector<byte[]> getImagesBytes(Vector<Image> images) {
		Vector<byte[]> v = new Vector<byte[]>();
		for (Image img : images) {
			v.add(getImagesBytes(img));
		}
		return v;
	}

	/**
	 * Permet de récuperer une image en format byte
	 * @param img
	 * @return
	 */
	public static byte[] getImagesBytes(Image img) {
		byte[] result = null;
		// img must be a BufferedImage or this throws ClassCastException. On an IOException the
		// result stays null and is logged only at debug level.
		BufferedImage buf = (BufferedImage) img;
		ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
		try {
			ImageIO.write(buf, "jpeg", baos);
			baos.flush();
			result = baos.toByteArray();
			baos.close();
		} catch (IOException e) {
			log.debug("Erreur ecriture image", e);
		}
		// retour des images

		return result;
	}

	/**
	 * Permet de récuperer les images de la fiche en format byte
	 * @param fichiers
	 * @return
	 * @throws Exception 
	 */
	public static Vector<byte[]> getImagesBytes(File[] fichiers) throws Exception {

		if (fichiers != null) {
			Vector<byte[]> imagesBytes = new Vector<byte[]>();
			for (File fichier : fichiers) {

				// Non-image files are skipped without error. A failure on an image aborts the
				// whole call.
				if (Fichier.estImage(fichier)) {

					try {
						imagesBytes.add(getBytes(fichier));
					} catch (Exception e) {
						throw e;
					}
				}

			}
			return imagesBytes;
		} else {
			throw new Exception("ERREUR CONVERSION IMAGE BYTES # AUCUN FICHIER OU DOSSIER INEXISTANT");
		}
	}

	/**
	 * Permet de récuperer les images d'un dossier en format byte
	 * @param dossier
	 * @return
	 * @throws Exception 
	 */
	public static Vector<byte[]> getImagesBytes(File dossier) throws Exception {

		if (dossier != null) {
			// File.listFiles returns null when the path is not a readable directory, and the
			// File[] overload turns that into an exception.
			return getImagesBytes(dossier.listFiles());
		} else {
			throw new Exception("ERREUR CONVERSION IMAGE BYTES # DOSSIER NUL");
		}
	}

	/**
	 * Permet de récuperer les images d'un dossier en format byte
	 * @param dossier
	 * @return
	 * @throws Exception 
	 */
	public static Vector<byte[]> getImagesBytes(String dossier) throws Exception {

		if (dossier != null) {
			return getImagesBytes(new File(dossier));
		} else {
			throw new Exception("ERREUR CONVERSION IMAGE BYTES # CHEMIN DOSSIER NUL");
		}
	}

	/**
	 * Permet de récuperer l'image en byte
	 * @param fichier
	 * @return 
	 * @throws Exception 
	 */
	public static byte[] getBytes(File fichier) throws Exception {
		// The bytes are a PNG of the image after fitting it into 300×300, not the original file
		// contents.
		return getBytes(getImage(fichier));
	}

	/**
	 * Permet de récuperer l'image en byte
	 * @param fichier
	 * @return 
	 * @throws Exception 
	 */
	public static byte[] getBytes(String fichier) throws Exception {
		return getBytes(new File(fichier));
	}

	/**
	 * Permet de récuperer l'image en byte
	 * @param image
	 * @return 
	 * @throws Exception 
	 */
	public static byte[] getBytes(BufferedImage image) throws Exception {
		byte[] result = null;

		if (image != null) {
			BufferedImage buf = image;
			ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
			try {
				ImageIO.write(buf, "png", baos);
				baos.flush();
				result = baos.toByteArray();
				baos.close();
			} catch (IOException e) {
				throw new Exception("ERREUR DANS LA CONVERSION DE L'IMAGE #" + e.getMessage());
			}
			// retour des images
			if (result == null) {
				throw new Exception("ERREUR DANS LA CONVERSION DE L'IMAGE # RESULTAT NUL");
			}
		} else {
			throw new Exception("ERREUR DANS LA CONVERSION DE L'IMAGE # IMAGE NULLE");
		}
		return result;
	}

	/**
	 * Permet de récuperer l'image en format bufferimage
	 * @param fichier
	 * @return 
	 * @throws Exception 
	 */
	public static BufferedImage getImage(File fichier) throws Exception {
		return getImage(fichier, 300, 300);
	}

	/**
	 * Permet de récuperer l'image en format bufferimage
	 * @param fichier
	 * @return 
	 * @throws Exception 
	 */
	public static BufferedImage getImage(String fichier) throws Exception {
		return getImage(new File(fichier), 300, 300);
	}

	/**
	 * Permet de récuperer l'image en format bufferimage
	 * @param fichier
	 * @return 
	 * @throws Exception 
	 */
	public static BufferedImage getImage(File fichier, int largeurMax, int hauteurMax) throws Exception {
		if (Fichier.estImage(fichier)) {
			return getImage(new ImageAppareilPhoto(fichier).getImageIcon(), largeurMax, hauteurMax);
		} else {
			throw new Exception("Erreur dans la r\u00ef\u00bf\u00bdcup\u00ef\u00bf\u00bdration de l'image");
		}
	}

	/**
	 * Permet de récuperer l'image en format bufferimage
	 * @param b
	 * @return 
	 */
	public static BufferedImage getImage(Object b) {
		BufferedImage bufferedImage = null;
		ImageIcon image;
		if (b instanceof byte[]) {
			image = new ImageIcon((byte[]) b);
		} else if (b instanceof Image) {
			image = new ImageIcon((Image) b);
		} else {
			image = null;
		}
		if (image != null) {
			// An ImageIcon built from undecodable bytes reports a width of -1, and the
			// BufferedImage constructor then throws IllegalArgumentException. A value that is
			// neither byte[] nor Image returns null.
			bufferedImage = new BufferedImage(image.getIconWidth(), image.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
			Graphics g = bufferedImage.createGraphics();
			g.drawImage(image.getImage(), 0, 0, null);
			g.dispose();
		}
		return bufferedImage;
	}

	/**
	 * Permet de récuperer les images de la fiche en format bufferimage
	 * @param image
	 * @return 
	 * @throws Exception 
	 */
	public static BufferedImage getImage(ImageIcon image, int largeurMax, int hauteurMax) throws Exception {
		return getImage(image, largeurMax, hauteurMax, BufferedImage.TYPE_4BYTE_ABGR, true);
	}

	/**
	 * Permet de récuperer les images de la fiche en format bufferimage
	 * @param image
	 * @return 
	 * @throws Exception 
	 */
	public static BufferedImage getImage(ImageIcon image, int largeurMax, int hauteurMax, int type, boolean transparent) throws Exception {

		Icon ic = image;
		BufferedImage smallImg = null;
		int w = ic.getIconWidth();
		int h = ic.getIconHeight();

		// Taking the smaller ratio fits the image inside the box and keeps its aspect ratio. For
		// 600×400 in 300×300, scaleX is 0.5 and scaleY is 0.75, so the scale is 0.5. Smaller
		// images are enlarged: 100×50 gets scale 3.
		double scaleX = (double) largeurMax / w;
		double scaleY = (double) hauteurMax / h;

		double scale = Math.min(scaleX, scaleY);
		try {
			smallImg = ImageAppareilPhoto.scale(ImageAppareilPhoto.toBufferedImage(image.getImage(), type, transparent), scale);
		} catch (Exception e) {
			throw e;
		}
		if (smallImg != null) {
			return smallImg;
		} else {
			throw new Exception("ERREUR DANS LA RECUPERATION DE L'IMAGE # IMAGE NULL");
		}
	}

	/**
	 * Permet d'écrire les images dans un dossier en png
	 * @param cheminImages
	 * @param images
	 * @return 
	 * @throws Exception 
	 */
	public static Vector<String> ecrireImages(String cheminImages, Vector images) throws Exception {
		return ecrireImages(cheminImages, images, false);
	}

	/**  écriture d'une image en png
	 *   
	 * @param nomFichier
	 * @param image
	 * @throws Exception
	 */
	public static void ecrireImage(String nomFichier, Object image) throws Exception {
		ecrireImage(nomFichier, image, "png");
	}
	
	
	/**
	 * Écriture d'une image transparente sur le disque
	 * 
	 * @param nomFichier
	 * @param image
	 * @param format
	 * @throws Exception 
	 */
	public static void ecrireImageTransparente(String nomFichier, Object image,  String format) throws Exception {
		ImageIcon imgIcon;
		if (image instanceof byte[]) {
			imgIcon = new ImageIcon((byte[]) image);
		} else if (image instanceof Image) {
			imgIcon = new ImageIcon((Image) image);
		} else {
			throw new Exception("ERREUR ECRITURE IMAGE");
		}
		ecrireImage(nomFichier, ImageAppareilPhoto.toTransparentBufferedImage(imgIcon.getImage()), format);
	}

	public static void ecrireImage(String nomFichier, Object image, String format) throws Exception {
		ImageIcon imgIcon;
		if (image instanceof byte[]) {
			imgIcon = new ImageIcon((byte[]) image);
		} else if (image instanceof Image) {
			imgIcon = new ImageIcon((Image) image);
		} else {
			throw new Exception("ERREUR ECRITURE IMAGE");
		}
		ecrireImage(nomFichier, ImageAppareilPhoto.toBufferedImage(imgIcon.getImage()), format);
	}

	/**
	 * écriture d'une image en png
	 * @param nomFichier
	 * @param image
	 * @throws Exception
	 */
	public static String ecrireImage(String nomFichier, BufferedImage image) throws Exception {
		return ecrireImage(nomFichier, image, "png");
	}

	/**
	 * écriture d'une image dans le format donné
	 * @param nomFichier
	 * @param image
	 * @param format
	 * @throws Exception
	 */
	public static String ecrireImage(String nomFichier, BufferedImage image, String format) throws Exception {
		if (!estVide(nomFichier)) {
			File outDirectory = null;
			try {
				outDirectory = new File(nomFichier);
				if (!outDirectory.exists()) {
					if (outDirectory.getParentFile() != null) {
						outDirectory.getParentFile().mkdirs();
					}
				} else {
					Fichier.effacerFichier(outDirectory);
				}
			} catch (Exception e) {
				throw new Exception("IMPOSSIBLE DE CREER LE DOSSIER " + nomFichier, e);
			}

			if (image != null) {
				Graphics g = image.createGraphics();
				g.drawImage(image, 0, 0, null);
				g.dispose();
				try {
					// ImageIO.write returns false when no writer exists for the format, and that
					// is reported as an exception. On success the path is returned.
					if (!ImageIO.write(image, format, new File(nomFichier))) {
						throw new Exception("Format d'\u00ef\u00bf\u00bdcriture non pris en charge");
					}
			
					log.debug("Image " + nomFichier + " ecrite ");
					return nomFichier;
				} catch (Exception e) {
					throw e;
				}

			} else {
				throw new Exception("Erreur dans l'enregistrement de l'image # L'image n'est pas au bon format byte[] ou Image ");
			}

		} else {
			throw new Exception("Fichier image vide");
		}
	}

	/**
	 * Permet d'écrire les images dans un dossier en png
	 * @param cheminImages
	 * @param images
	 * @param effacer
	 * @return 
	 * @throws Exception 
	 */
	public static Vector<String> ecrireImages(String cheminImages, Vector images, boolean effacer) throws Exception {
		return ecrireImages(cheminImages, images, "png", effacer);
	}

	public static Vector<String> ecrireImages(String cheminImages, Vector images, String extension, boolean effacer) throws Exception {
		Vector<String> listeImages = new Vector<String>();
		int cpt = 1;
		if (!GLS.estVide(cheminImages) && !GLS.estVide(images)) {

			File outDirectory = null;
			try {
				outDirectory = new File(cheminImages);
				if (!outDirectory.exists()) {
					outDirectory.mkdirs();
				} else if (effacer) {
					Fichier.effacerFichiers(outDirectory);
				}
			} catch (Exception e) {

				throw new Exception("IMPOSSIBLE DE CREER LE DOSSIER " + cheminImages, e);
			}
			if (!ConstantesGLS.estVide(images)) {
				for (Object b : images) {
					ImageIcon image;
					if (b instanceof byte[]) {
						image = new ImageIcon((byte[]) b);
					} else if (b instanceof Image) {
						image = new ImageIcon((Image) b);
					} else {
						image = null;
					}
					if (image != null) {
						BufferedImage bufferedImage = new BufferedImage(image.getIconWidth(), image.getIconHeight(), BufferedImage.TYPE_INT_ARGB);

						Graphics g = bufferedImage.createGraphics();
						g.drawImage(image.getImage(), 0, 0, null);
						g.dispose();

						cheminImages = Fichier.completerChemin(cheminImages);

						try {
							// Files are named 1.ext, 2.ext and so on, counted from 1 on every
							// call. A second call without effacer overwrites the earlier files
							// with the same numbers.
							String fichierImage = cheminImages + (cpt++) + "." + extension;
							// The extension is also the ImageIO format name. write returns false
							// when no writer handles it, which is turned into an exception.
							if (!ImageIO.write(bufferedImage, extension, new File(fichierImage))) {
								throw new Exception("Format d'\u00ef\u00bf\u00bdcriture non pris en charge");
							}
							listeImages.add(fichierImage);
							log.debug("Image " + fichierImage + " ecrite " + cheminImages);
						} catch (Exception e) {
							throw new Exception("Erreur dans l'enregistrement de l'image :", e);
						}

					} else {
						// An element that is neither byte[] nor Image aborts the call, and files
						// already written stay on disk.
						throw new Exception("Erreur dans l'enregistrement de l'image # L'image n'est pas au bon format byte[] ou Image ");
					}
				}
				return listeImages;
			} else {
				log.debug("Aucune image \u00ef\u00bf\u00bd ecrire " + cheminImages);
				return listeImages;
			}
		} else {
			throw new Exception("Dossier image vide");
		}
	}

	/**
	 * Permet de transformer un vecteur en tableau de String
	 * 
	 * @param vec
	 * @return
	 */
	public static String[] toTableauString(List vec) {
		// Returns null rather than an empty array for a null or empty list. Null elements become
		// "".
		if ((vec != null) && (vec.size() > 0)) {
			String[] donnees = new String[vec.size()];
			for (int i = 0; i < vec.size(); i++) {
				donnees[i] = getString(vec.get(i));
			}
			return donnees;
		} else {
			return null;
		}
	}

	/**
	 * Permet de remplacer une valeur par une autre dans une chaine
	 * @param champ
	 * @param ancienneValeur
	 * @param nouvelleValeur
	 * @return
	 */
	public static String remplacer(String champ, String ancienneValeur, String nouvelleValeur) {
		if (!estVide(champ)) {
			if (!estNulle(ancienneValeur) && !estNulle(nouvelleValeur)) {
				// ancienneValeur is a regular expression and nouvelleValeur a replacement pattern,
				// as String.replaceAll requires. With ancienneValeur "." every character matches,
				// so "a.b" becomes "---" when replaced by "-". A "$" or "\" in nouvelleValeur has
				// a special meaning.
				return champ.replaceAll(ancienneValeur, nouvelleValeur);
			} else {
				return champ;
			}
		} else {
			return "";
		}

	}

	/**
	 * Permet d'avpir la première lettre en majuscule
	 * 
	 * @param valeur
	 * @return
	 */
	public static String getPremiereLettreMajuscule(String valeur) {
		if (!estVide(valeur)) {
			StringBuilder result = new StringBuilder(valeur);
			// Only the first char changes. A leading space counts as that char, so " abc" is
			// returned unchanged.
			result.replace(0, 1, result.substring(0, 1).toUpperCase());
			return result.toString();
		} else {
			return "";
		}
	}

	/**
	 * Permet de trnasformer une chaine en minuscule
	 * @param valeur
	 * @return
	 */
	public static String getLowerString(String valeur) {
		return getLowerString(valeur, "");
	}

	/**
	 * Permet de trnasformer une chaine en minuscule
	 * @param valeur
	 * @return
	 */
	public static String getLowerString(String valeur, String defaut) {
		if (!estVide(valeur)) {
			return valeur.toLowerCase();
		} else {
			return defaut;
		}
	}

	/**
	 * Permet de générer un code unique pour les identifiants avec uuid ou nombre aléatoire
	 * @param chaine
	 * @param uuid
	 * @return
	 */
	public static String genereUniqueChaine(String chaine, int longueurRandom, boolean uuid) {

		StringBuilder code = new StringBuilder();

		String codeUnique = GLS.estSansAccent(chaine);
		codeUnique = codeUnique.replace(" ", "");
		codeUnique = codeUnique.replace("'", "");
		codeUnique = codeUnique.toLowerCase();
		// The readable prefix is capped at 10 chars: "Avenue du Port" gives "avenuedupo". The UUID
		// branch then adds 36 chars including hyphens.
		if (codeUnique.length() > 10) {
			codeUnique = codeUnique.substring(0, 10);
		}

		code.append(codeUnique);

		if (uuid) {
			String unique = UUID.randomUUID().toString();
			code.append(unique);
		} else {
			// valeur aléatoire
			Random rnd = new Random();
			// longueurRandom is an exclusive upper bound, not a digit count. It must be positive
			// or nextInt throws IllegalArgumentException; 100 gives "pontneuf" followed by 0–99
			// for "Pont Neuf".
			int nombre = rnd.nextInt(longueurRandom);
			code.append(String.valueOf(nombre));
		}
		return code.toString();
	}

	/**
	 * Permet de visualiser l'affichage dans un panel
	 * 
	 * @param label
	 * @param largeur
	 * @param hauteur
	 * @param component
	 * @return
	 */
	public static JPanel creerPanneauAffichage(final JLabel label, final JComponent component, final int hauteur, final int largeur) {

		JPanel panneauAffichage = new JPanel(new BorderLayout());

		// The label is fixed at 18 px high, and the panel is given hauteur + 18 so the label
		// (NORTH) and the component (CENTER) both fit exactly.
		fixerTailleObjet(label, largeur, 18);
		fixerTailleObjet(component, largeur, hauteur);
		fixerTailleObjet(panneauAffichage, largeur, hauteur + 18);

		panneauAffichage.add(label, BorderLayout.NORTH);
		panneauAffichage.add(component, BorderLayout.CENTER);
		panneauAffichage.setBorder(BorderFactory.createLineBorder(Color.black, 1));
		panneauAffichage.setBackground(Color.white);

		return panneauAffichage;

	}

	/**
	 * Permet de supprimer l'accent d'un chaine de caractè*e
	 * 
	 * @param source
	 * @return
	 */
	public static String estSansAccent(String source) {
		// Décomposer la forme la plus classique des caractères accentués

		String chaine = Normalizer.normalize(source, Normalizer.Form.NFD);
		// Supprime les accents de la chaîne en utilisant des expressions
		// régulières
		// Les accents se placent généralement après les autres caractères
		chaine = chaine.replaceAll("[\u0300-\u036F]", "");

		// Valeur sans accents, à l'aide d'une manipulation évidente
		source = source.replace("\u00ef\u00bf\u00bd", "e");
		source = source.replace("\u00ef\u00bf\u00bd", "e");
		source = source.replace("\u00ef\u00bf\u00bd", "e");
		source = source.replace("\u00ef\u00bf\u00bd", "e");

		source = source.replace("\u00ef\u00bf\u00bd", "a");
		source = source.replace("\u00ef\u00bf\u00bd", "a");

		source = source.replace("\u00ef\u00bf\u00bd", "o");
		source = source.replace("\u00ef\u00bf\u00bd", "o");

		source = source.replace("\u00ef\u00bf\u00bd", "u");
		source = source.replace("\u00ef\u00bf\u00bd", "i");
		source = source.replace("\u00ef\u00bf\u00bd", "i");
		source = source.replace("\u00ef\u00bf\u00bd", "u");
		source = source.replace("\u00ef\u00bf\u00bd", "u");

		source = source.replace("\u00ef\u00bf\u00bd", "E");
		source = source.replace("\u00ef\u00bf\u00bd", "E");

		source = source.replace(" ", "");

		// The result is the NFD-decomposed text with the combining marks U+0300–U+036F removed, so
		// "é" gives "e" and "ç" gives "c". Letters without a decomposition, such as "œ", pass
		// through, spaces are kept, and a null source throws.
		return chaine;
	}

	/**
	 * Permet de supprimer l'accent et les caractères spéciaux d'un chaine de caractère
	 * 
	 * @param source
	 * @return
	 */
	public static String formatIdentifiantCompatibleBaliseHTML(String source) {

		// Valeur sans accents, à l'aide d'une manipulation évidente
		source = source.replace("\u00ef\u00bf\u00bd", "e");
		source = source.replace("\u00ef\u00bf\u00bd", "e");
		source = source.replace("\u00ef\u00bf\u00bd", "e");
		source = source.replace("\u00ef\u00bf\u00bd", "e");

		source = source.replace("\u00ef\u00bf\u00bd", "a");
		source = source.replace("\u00ef\u00bf\u00bd", "a");

		source = source.replace("\u00ef\u00bf\u00bd", "o");
		source = source.replace("\u00ef\u00bf\u00bd", "o");

		source = source.replace("\u00ef\u00bf\u00bd", "u");
		source = source.replace("\u00ef\u00bf\u00bd", "i");
		source = source.replace("\u00ef\u00bf\u00bd", "i");
		source = source.replace("\u00ef\u00bf\u00bd", "u");
		source = source.replace("\u00ef\u00bf\u00bd", "u");

		source = source.replace("\u00ef\u00bf\u00bd", "E");
		source = source.replace("\u00ef\u00bf\u00bd", "E");

		// Suppression des caractères spéciaux
		source = source.replace(":", "");
		source = source.replace(";", "");
		source = source.replace("?", "");
		source = source.replace("!", "");
		source = source.replace("'", "");
		source = source.replace(";", "");

		source = source.replace("/", "");
		source = source.replace("^", "");
		source = source.replace("\\", "");
		source = source.replace("~", "");
		source = source.replace("*", "");

		source = source.replace("}", "");
		source = source.replace("{", "");
		source = source.replace("[", "");
		source = source.replace("]", "");
		source = source.replace("|", "");

		source = source.replace("#", "");

		source = source.replace("<", "");
		source = source.replace(">", "");
		source = source.replace(".>", "");

		source = source.replace("\u00ef\u00bf\u00bd", "");
		source = source.replace("\u00ef\u00bf\u00bd", "");
		source = source.replace("@", "");
		source = source.replace(" ", "");

		// Only the listed characters and spaces are removed. Others such as '.', '-', '(', '"' and
		// '&' remain.
		return source;
	}

	/**
	 * Permet de visualiser l'affichage dans un panel
	 * 
	 * @param label
	 * @param hauteur
	 * @param component
	 * @return
	 */
	public static JPanel creerPanneauAffichage(final JLabel label, final JComponent component, final int hauteur) {
		// Uses a fixed width of 416, which is 10 px narrower than LARGEUR_PANNEAU_SAISIE.
		return ConstantesGLS.creerPanneauAffichage(label, component, hauteur, 416);
	}

	/**
	 * Permet de visualiser l'affichage dans un panel
	 * 
	 * @param image
	 * @param hauteur
	 * @param component
	 * @return
	 */
	public static JPanel creerPanneauAffichage(final String image, final JComponent component, final int hauteur) {
		// ImageIcon reads the file path directly. A missing file yields an icon with no image
		// rather than an exception.
		return ConstantesGLS.creerPanneauAffichage(new JLabel(new ImageIcon(image)), component, hauteur, 416);
	}

	/**
	 * Permet de visualiser l'affichage dans un panel
	 * 
	 * @param image
	 * @param largeur
	 * @param hauteur
	 * @param component
	 * @return
	 */
	public static JPanel creerPanneauAffichage(final String image, final JComponent component, final int hauteur, final int largeur) {
		return ConstantesGLS.creerPanneauAffichage(new JLabel(new ImageIcon(image)), component, hauteur, largeur);
	}

	/**
	 * Permet de créer un label affichant une image
	 * 
	 * @param image
	 * @return
	 */
	public static JLabel creerLabelAffichage(final String image) {
		return new JLabel(new ImageIcon(image));
	}
}
