package symelin;

import java.io.Serializable;
import java.text.Collator;
import java.util.Arrays;
import java.util.Objects;

import org.apache.log4j.Logger;

/**
 * Cette classe modélise les enregistrements d'une table attributaire. Chaque
 * enregistrement est en association avec un et un seul fichier de données de
 * type IFichierDon.
 * <p>
 */
public class Enregistrement implements Serializable {
	private static Logger logger = Logger.getLogger(Enregistrement.class);	
	private IFichierDon don; // le fichier de données qui supporte l'enregistrement
	private int num; // le numero de l'enregistrement
	private String[] tabval; // le tableau des valeurs des attributs

	/**
	 * Constructeur de l'enregistrement.
	 * <p>
	 * 
	 * @param ficd
	 *            le fichier de données support
	 * @param n
	 *            le numéro de l'enregistrement
	 * @param tab
	 *            le tableau des valeurs des attributs.
	 */
	public Enregistrement(IFichierDon ficd, int n, String[] tab) {
		// Validation failures are logged, never thrown, so the record is always built. If a check
		// before the loop fails, every value stays null. If value i fails to parse, values from i
		// onwards stay null.
		num = n;
		don = ficd;
		tabval = new String[don.getNbvar()];
		String nclass = "Enregistrement";
		try {
			if (num > don.getNbval() - 1)
				throw new ExceptAtlas(nclass, "Constructeur Enregistrement", "Parametres incorrects: numero de l'entité " + num + " > " + (don.getNbval() - 1));
			if (num < 0)
				throw new ExceptAtlas(nclass, "Constructeur Enregistrement", "Parametres incorrects: numero de l'entité " + num + " < 0");
			if (tab.length != don.getNbvar())
				throw new ExceptAtlas(nclass, "Constructeur Enregistrement", "Parametres incorrects: le tableau tab doit contenir " + don.getNbvar() + " valeurs");
			// 'C' accepts any text, 'D' must parse as a float and 'E' as an int. Any other type
			// code stops copying at that variable.
			for (int i = 0; i < don.getNbvar(); i++) {
				switch (don.getVar(i).getType()) {
				case 'C':
					break;
				case 'D':
					Float.valueOf(tab[i]);
					break;
				case 'E':
					Integer.valueOf(tab[i]);
					break;
				default:
					throw new ExceptAtlas(nclass, "Constructeur Enregistrement - Format des données", "Le type de la variable " + String.valueOf(i) + " est incorect");
				}
				tabval[i] = tab[i];
			}
		} catch (NumberFormatException e) {
			logger.error(nclass + " Constructeur Enregistrement - Format des données -> une des valeurs de tab est incompatible avec sa variable",e);
		} catch (ExceptAtlas e) {
			e.AfficheToConsole();
		} catch (Exception e) {
			logger.error(nclass + " Autre Exception dans Constructeur Enregistrement : " + e);
		}
	}

	/**
	 * Constructeur de l'enregistrement.
	 * <p>
	 * 
	 * @param ficd
	 *            le fichier de données support
	 * @param n
	 *            le numéro de l'enregistrement
	 * @param tab
	 *            le tableau des valeurs des attributs.
	 * @param verifNum
	 *            true pour vérifier que le numéro est compris dans le fichier
	 */
	public Enregistrement(IFichierDon ficd, int n, String[] tab, boolean verifNum) {
		// With verifNum false, the number may fall outside 0 to getNbval() - 1, even below 0. The
		// other checks are the same as in the first constructor.
		num = n;
		don = ficd;
		tabval = new String[don.getNbvar()];
		String nclass = "Enregistrement";
		try {
			if (verifNum && num > don.getNbval() - 1)
				throw new ExceptAtlas(nclass, "Constructeur Enregistrement", "Parametres incorrects: numero de l'entité " + num + " > " + (don.getNbval() - 1));
			if (verifNum && num < 0)
				throw new ExceptAtlas(nclass, "Constructeur Enregistrement", "Parametres incorrects: numero de l'entité " + num + " < 0");
			if (tab.length != don.getNbvar())
				throw new ExceptAtlas(nclass, "Constructeur Enregistrement", "Parametres incorrects: le tableau tab doit contenir " + don.getNbvar() + " valeurs");
			for (int i = 0; i < don.getNbvar(); i++) {
				switch (don.getVar(i).getType()) {
				case 'C':
					break;
				case 'D':
					Float.valueOf(tab[i]);
					break;
				case 'E':
					Integer.valueOf(tab[i]);
					break;
				default:
					throw new ExceptAtlas(nclass, "Constructeur Enregistrement - Format des données", "Le type de la variable " + String.valueOf(i) + " est incorect");
				}
				tabval[i] = tab[i];
			}
		} catch (NumberFormatException e) {
			logger.error(nclass + " Constructeur Enregistrement - Format des données -> une des valeurs de tab est incompatible avec sa variable",e);
		} catch (ExceptAtlas e) {
			e.AfficheToConsole();
		} catch (Exception e) {
			logger.error(nclass + " Autre Exception dans Constructeur Enregistrement : " + e);
		}
	}

	/**
	 * Donne le numéro de l'enregistrement.
	 * <p>
	 * 
	 * @return le numéro de l'enregistrement
	 */
	public final int getNum() {
		return num;
	}

	/**
	 * Donne le tableau des valeurs de l'enregistrement.
	 * <p>
	 * 
	 * @return le tableau des valeurs de l'enregistrement
	 */
	public final String[] getValeurs() {
		return tabval;
	}

	/**
	 * Donne une valeur de l'enregistrement.
	 * <p>
	 * 
	 * @return une valeur de l'enregistrement, l'indice de la valeur doit être
	 *         compris entre 0 et getNbvar()-1.
	 */
	public final String getValeur(int i) {
		String val = "";
		// An index out of range returns the empty string instead of throwing.
		if (i > -1 && i < don.getNbvar()) { // On vérifie que la valeur existe
			val = tabval[i];
		}
		return val;
	}

	/**
	 * Donne le fichier de données support de l'enregistrement
	 * <p>
	 * 
	 * @return le fichier de données support de l'enregistrement
	 */
	public final IFichierDon getFichierDon() {
		return don;
	}

	/**
	 * Only the values are compared, in order. The record number and the data file are ignored, so
	 * two records holding the same values are equal.
	 */
	public boolean equals(Object o) {
		if (o instanceof Enregistrement) {
			Enregistrement enr = (Enregistrement) o;
			if (enr.tabval.length != tabval.length)
				return false;
			else {
				for (int i = 0; i < don.getNbvar(); i++) {
					if(!Objects.equals(tabval[i], enr.tabval[i])) return false;
				}
				return true;
			}
		} else {
			return false;
		}
	}

	public int hashCode() {
		return Arrays.hashCode(tabval);
	}
	
	/**
	 * Each pair of values is compared with the collator. Values that differ only in ways its
	 * strength ignores, such as accents at primary strength, count as equal.
	 */
	public boolean equals(Object o,Collator c) {
		if (o instanceof Enregistrement) {
			Enregistrement enr = (Enregistrement) o;
			if (enr.tabval.length != tabval.length)
				return false;
			else {
				for (int i = 0; i < don.getNbvar(); i++) {
					if(c.compare(tabval[i],enr.tabval[i])!=0) return false;
				}
				return true;
			}
		} else {
			return false;
		}
	}	

	/**
	 * Donne une représentation textuelle de l'enregistrement.
	 * <p>
	 * 
	 * @return le numéro et les valeurs de l'enregistrement.
	 */

	public String toString() {
		String valeur = "Enregistrement: " + num + ", [";

		for (int i = 0; i < tabval.length; i++) {
			valeur += tabval[i] + "\t ";
		}
		valeur += "]";
		return valeur;
	}
	
	public String toCVS() {
		String valeur = "";

		for (int i = 0; i < tabval.length; i++) {
			valeur += tabval[i] + "\t ";
		}
		valeur += "";
		return valeur;
	}
}// end class Enregistrement
