package gls.outils;

import java.io.Serializable;
import java.util.Vector;

/**
 * Classe faisant le lien entre un champ et une valeur On peut ainsi gerer la
 * liste des valeurs possibles et leur representation textuelle
 */

public class Extension implements Serializable {
	/**
	 * champs and valeurs are parallel: index i of one matches index i of the other. setValeur
	 * stores names lowercased and trimmed.
	 */
	private Vector champs;
	private Vector valeurs;

	public Extension() {
		champs = new Vector();
		valeurs = new Vector();
	}

	public Vector getChamps() {
		return champs;
	}

	/**
	 * The setters replace each vector independently. The caller must keep both the same length and
	 * the names lowercased, or lookups return the wrong value.
	 */
	public void setChamps(Vector champs) {
		this.champs = champs;
	}

	public Vector getValeurs() {
		return valeurs;
	}

	public void setValeurs(Vector valeurs) {
		this.valeurs = valeurs;
	}    

	/**
	 * Verifie si la valeur du champ n'est pas un entier (ou vaut -1)
	 * @param val nom du champ
	 * @return boolean
	 */
	public boolean estIntVide(String val){
		// A stored value of -1 counts as empty, just like an absent or non-integer value.
		if (getInt(val,-1)==-1) return true;
		else return false;
	}

	public boolean estStringVide(String val){
		return GLS.estVide(getString(val));
	}


	/**
	 * retourne le float correspondant au champ et défaut si le champ n'a pas de valeur
	 * @param champ
	 * @param defaut
	 * @return float
	 */
	public float getFloat(String champ, float defaut) {
		String valeur = getString(champ);
		float i;
		try {
			i = Float.parseFloat(valeur);
		} catch (Exception e) {
			i = defaut;
		}

		return i;
	}

	/**
	 * Determine la position du champ fourni en parametres
	 * 
	 * @param champ
	 * @return int -1 si champ absent, le numero du champ sinon.
	 */
	public int champExiste(String champ) {
		// The queried name is lowercased and trimmed before comparing. A null or empty name is
		// never found.
		if (champs == null || champs.size() <= 0) {
			return -1;
		}
		if (champ != null && !champ.equals("")) {
			champ = champ.toLowerCase().trim();
			for (int i = 0; i < champs.size(); i++) {
				String vChamp = (String)champs.get(i);
				if (GLS.egal(vChamp, champ)) {
					return i;
				}
			}
		} 

		return -1;
	}

	/**
	 * Determine si le champ fourni en parametres est present dans la liste
	 * 
	 * @param champ
	 * @return boolean true si champ present, false sinon
	 */
	public boolean existe(String champ) {
		if (champExiste(champ) == -1) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Retourne la valeur correspondant au champ
	 * @param champ
	 * @return Object
	 */
	public Object getValeur(String champ) {
		int indice = champExiste(champ);
		if (indice > -1) {
			// Relies on valeurs being at least as long as champs.
			return(valeurs.get(indice));
		} else {
			return null;
		}
	}

	/**
	 * Retourne la valeur correspondant au champs au format string
	 * @param champ
	 * @return String
	 */
	public String getString(String champ) {
		Object valeur = getValeur(champ);
		if (valeur != null) {
			if (valeur instanceof String) {
				return (String) valeur;
			} else {
				// Non-String values are read via toString, so a stored Integer can still be read
				// back by getInt.
				return valeur.toString(); 
			}
		} else {
			return null;
		}
	}

	/**
	 * retourne le boolean correspondant au champ et défaut si le champ n'a pas de valeur
	 * @param champ
	 * @param defaut
	 * @return
	 */
	public boolean getBoolean(String champ, boolean defaut) {
		String valeur = getString(champ);
		if (valeur != null) {
			// Only the exact strings "1", "true" and "Y" are true; "TRUE" or "y" give false. Only
			// an absent or null value returns defaut.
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

	/**
	 * retourne le vector correspondant au champ et défaut si le champ n'a pas de valeur
	 * @param champ
	 * @return Vector
	 */
	public Vector getVector(String champ, Vector defaut) {
		Object objet = getValeur(champ);
		if (objet != null && objet instanceof Vector) {
			return (Vector) objet;
		} else {
			return defaut;
		}
	}

	
	/**
	 * retourne le int correspondant au champ et défaut si le champ n'a pas de valeur
	 * @param champ
	 * @param defaut
	 * @return int
	 */
	public int getInt(String champ, int defaut) {
		String valeur = getString(champ);
		int i;
		try {
			// parseInt throws on null, so a missing field gives defaut. Surrounding spaces also
			// make parsing fail and give defaut.
			i = Integer.parseInt(valeur);
		} catch (Exception e) {
			i = defaut;
		}

		return i;
	}

	/**
	 * retourne le long correspondant au champ et défaut si le champ n'a pas de valeur
	 * @param champ
	 * @param defaut
	 * @return long
	 */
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
	
	
	/**
	 * retourne le double correspondant au champ et défaut si le champ n'a pas de valeur
	 * @param champ
	 * @param defaut
	 * @return double
	 */
	public double getDouble(String champ, double defaut) {
		String valeur = getString(champ);
		double d;
		try {
			d = Double.parseDouble(valeur);
		} catch (Exception e) {
			d = defaut;
		}

		return d;
	}
	
	/**
	 * Ajout une nouvelle valeur au champ
	 */
	public void setValeur(String champ, Object valeur) {
		// Only champs is checked. When it is null, valeurs is recreated as well, which drops any
		// values it held.
		if (champs == null) {
			champs = new Vector();
			valeurs = new Vector();
		}
		int iChamp = champExiste(champ);
		if (iChamp == -1) {
			// champ must not be null: lookup returns -1 and toLowerCase then throws. An empty name
			// is never matched, so each such call appends a new entry.
			champs.add(champ.toLowerCase().trim());
			valeurs.add(valeur);
		} else {
			valeurs.set(iChamp, valeur);
		}
	}

}
