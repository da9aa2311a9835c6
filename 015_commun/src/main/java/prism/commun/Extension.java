/*
 * Stores extra named values in two parallel Vectors, with names in champs and values in valeurs at
 * the same position. Every read finds the name with champExiste, and the typed getters then
 * convert the value or fall back to a default. setValeur either appends a new pair or overwrites
 * the value of an existing name, which keeps both lists the same length.
 */
package prism.commun;

import gls.outils.GLS;

import java.io.Serializable;
import java.util.Vector;

public class Extension implements Serializable {

	protected Vector champs = new Vector();
	protected Vector valeurs = new Vector();

	public Vector getChamps() {
		return champs;
	}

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
	 * Linear search returning the position of the first stored name that GLS.egal matches against
	 * the lowered, trimmed query. A null or empty query, or an empty name list, gives -1.
	 */
	public int champExiste(String champ) {
		if (champs!=null && champs.size() > 0 && champ!=null && !champ.equals("")) {
			champ = champ.toLowerCase().trim();
			for (int i = 0; i < champs.size(); i++) {
				String vChamp = (String) champs.get(i);
				if (GLS.egal (vChamp,champ)) {
					return i;
				}
			}
		}
		return -1;
	}
	
	public boolean existe(String champ) {
		if(champExiste(champ)==-1){
			return false;
		}else{
			return true;
		}
	}

	public Object getValeur(String champ) {
		int indice = champExiste(champ);
		if (indice > -1) {
			return valeurs.get(indice);
		}
		return null;
	}

	public <T> T getValeur(final String champ, final Class<T> clazz) {
		int indice = champExiste(champ);
		if (indice > -1) {
			return (T) valeurs.get(indice);
		}
		return null;
	}

	public String getString(String champ) {
		Object valeur = getValeur(champ);
		if (valeur != null) {
			if(valeur instanceof String){
				return (String)valeur;
			} else {
				return valeur.toString();
			}
		}
		return null;
	}

	/**
	 * Only 1 or oui count as true. Any other stored text gives false, and the default applies only
	 * when the name is absent.
	 */
	public boolean getBoolean(String champ, boolean defaut) {
		String valeur = getString(champ);
		if (valeur != null) {
			return (valeur.equals("1") || valeur.equals("oui") );
		}
		return defaut;
	}

	public Vector getVector(String champ, Vector defaut) {
		Object objet = getValeur(champ);
		if (objet != null && objet instanceof Vector) {
			return (Vector)objet;
		}else{
			return defaut;
		}
	}

	/**
	 * For an absent name, getString returns null, parseInt throws and the default is returned; the
	 * same happens for text such as 12a.
	 */
	public int getInt(String champ, int defaut) {
		String valeur = getString(champ);
		int i;
		try {
			i = Integer.parseInt(valeur);
		} catch (Exception e) {
			i = defaut;
		}
		return i;
	}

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
	 * If champs was set to null, both lists are recreated together so positions stay aligned.
	 */
	public void setValeur(String champ, Object valeur) {
		if (champs == null) {
			champs = new Vector();
			valeurs = new Vector();
		}
		int iChamp = champExiste(champ);
		if (iChamp == -1) {
			champs.add(champ);
			valeurs.add(valeur);
		} else {
			valeurs.set(iChamp, valeur);
		}
	}
}
