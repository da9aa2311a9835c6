package gls.outils;

import java.util.HashMap;

/**
 * classe GLSHashMap permettant de rajouter des op?rations
 */
public class GLSHashMap extends HashMap<String, Object> {

	/**
	 * constructeur de base d'un hashMap
	 */
	public GLSHashMap() {
		super();
	}

	/**
	 * constructeur à partir d'un hashMap existant
	 */
	public GLSHashMap(GLSHashMap map) {
		super();
		// putAll copies references, so mutable values are shared with the source map.
		putAll(map);
	}

	/**
	 * retourne une cl? en String
	 * @param champ le champ ? r?cup?rer
	 * @return le champ sous forme d'une cha?ne de caract?res
	 */
	public String getString(String champ) {
		// Trimmed, unlike getString(champ, defaut), which does not trim.
		return GLS.getString(get(champ)).trim();
	}

	/**
	 * retourne une cl? en String
	 * @param champ le champ ? r?cup?rer
	 * @param defaut la valeur de retour si la valeur est nulle
	 * @return le champ sous forme d'une cha?ne de caract?res
	 */
	public String getString(String champ, String defaut) {
		return GLS.getString(get(champ), defaut);
	}

	/**
	 * retourne une cl? en int
	 * @param champ
	 * @return le champ en integer
	 */
	public int getInt(String champ) {
		// Goes through the trimmed string, so surrounding spaces do not affect the parse.
		return GLS.getInt(getString(champ));
	}

	/**
	 * retourne une cl? en int
	 * @param champ
	 * @param defaut
	 * @return le champ en integer
	 */
	public int getInt(String champ, int defaut) {
		return GLS.getInt(getString(champ), defaut);
	}

	/**
	 * retourne une cl? en boolean
	 * @param champ
	 * @return le champ en boolean
	 */
	public boolean getBoolean(String champ) {
		return GLS.getBoolean(getString(champ));
	}

	/**
	 * retourne une cl? en boolean
	 * @param champ
	 * @return le champ en boolean
	 */
	public boolean getBoolean(String champ, boolean defaut) {
		return GLS.getBoolean(getString(champ), defaut);
	}

	/**
	 * retourne une cl? en tableau de String
	 * @param champ
	 * @return le champ en tableau
	 */
	public String[] getTableauString(String champ) {
		// The default separator is ";". An absent key gives an empty array by default.
		return getTableauString(champ, ";");
	}

	/**
	 * retourne une cl? en tableau de String
	 * @param champ
	 * @param seperateur
	 * @return le champ
	 */
	public String[] getTableauString(String champ, String separateur) {
		return getTableauString(champ, separateur, new String[0]);
	}

	/**
	 * retourne une cl? en tableau de String
	 * @param champ
	 * @param separateur
	 * @return le champ
	 */
	public String[] getTableauString(String champ, String separateur, String defaut[]) {
		return GLS.getTableauString(getString(champ), separateur, defaut);
	}
}
