package gls.outils;

import java.io.Serializable;
import java.util.Vector;

/** Impl?mentation de Map dans un vecteur<br>
 * Les objets "cl??? sont des String pour eviter le probl?me des equals()
 * et hashCode()
 *
 */

public class GLSVectorMap implements Serializable {
	/** vecteur des cl??? */
	protected Vector cles = new Vector();
	/** vecteur des donn?es */
	protected Vector donnees = new Vector();
	
	/** Retourne le vecteur des cl???
	 * @return Vector
	 */
	public Vector getCles() {
		// Returns the live vector. Adding or removing through it breaks the pairing with donnees.
		return cles;
	}

	/** Retourne le vecteur des donn?es
	 * @return Vector
	 */
	public Vector getDonnees() {
		return donnees;
	}

	/** Retourne le nombre de donn?es
	 * @return int
	 */
	public int size() {
		return cles.size();
	}
	
	/** Suppprime toutes les cl??? et les donn?es du GLSVectorMap
	* 
	*/
	public void supprimerTout() {
		cles.removeAllElements();
		donnees.removeAllElements();
	}
	
	/** Supprime une valeur
	 * @param cle
	 */
	public void remove(String cle) {
		supprimer(cle);
	}
	
	/** Supprime une valeur
	 * @param cle
	 */
	public void supprimer(String cle) {
		int indiceCle = getIndice(cle);

		if(indiceCle > -1) {
			// Both vectors lose the same index, keeping them aligned. A missing key does nothing.
			cles.remove(indiceCle);
			donnees.remove(indiceCle);
		}
	}
	
	/** Ajoute une valeur
	 * @param cle la cl?
	 * @param donnee l'objet associ?
	 */
	public void put(String cle, Object donnee) {
		ajouter(cle, donnee);
	}
	
	/** Ajoute une valeur
	 * @param cle la cl?
	 * @param donnee l'objet associ?
	 */
	public void ajouter(String cle, Object donnee) {
		// A key appears at most once: an existing key has its data replaced in place, and its
		// position stays the same.
		int indiceCle = getIndice(cle);

		if(indiceCle == -1) {
			cles.add(cle);
			donnees.add(donnee);
		} else {
			donnees.setElementAt(donnee, indiceCle);
		}
	}
	
	/** Modifie une valeur
	 * @param cle la cl?
	 * @param donnee l'objet associ?
	 */
	public void modifier(String cle, Object donnee) {
		// Behaves like ajouter: adds the key when it is absent.
		int indiceCle = getIndice(cle);

		if(indiceCle == -1) {
			cles.add(cle);
			donnees.add(donnee);
		} else {
			donnees.setElementAt(donnee, indiceCle);
		}
	}

	/** Retourne l'indice d'une valeur
	 * @param cle la cl?
	 * @return int l'indice de la cl?
	 */
	public int getIndice(String cle) {
		return GLS.getIndiceObjetListe(cles, cle);
	}
	
	/** Retourne la donn?e associ?e ? une cl?
	 * @param cle la cl?
	 * @return Object la donn?e associ?e ? la cl? si elle existe
	 */
	public Object get(String cle) {
		return get(cle, null);
	}

	
	/** Retourne la donn?e associ?e ? une cl?
	 * @param cle la cl?
	 * @param defaut la donn?e par d?faut si elle n'est pas trouv?e
	 * @return Object la donn?e associ?e ? la cl? si elle existe
	 */
	public Object get(String cle, Object defaut) {
		int indiceCle = getIndice(cle);

		if (indiceCle > -1)
			return donnees.get(indiceCle);
		
		return defaut;
	}

	/** Retourne une chaine de caract?re associ?e ? une cl?
	 * @param cle la cl?
	 * @return String la donn?e associ?e ? la cl? si elle existe
	 */
	public String getString(String cle) {
		return getString(cle, "");
	}
	
	/** Retourne une chaine de caract?re associ?e ? une cl?
	 * @param cle la cl?
	 * @param defaut la donn?e par d?faut si elle n'est pas trouv?e
	 * @return String la donn?e associ?e ? la cl? si elle existe
	 */
	public String getString(String cle, String defaut) {
		int indiceCle = getIndice(cle);

		if (indiceCle > -1)
			return GLS.getString(donnees.get(indiceCle), defaut);
		else
			return defaut;
	}

	/** Retourne un bool?en associ? ? une cl?
	 * @param cle la cl?
	 * @return boolean la donn?e associ?e ? la cl?
	 */
	public boolean getBoolean(String cle) {
		// Goes through getInt with a default of -1, so an absent key gives GLS.getBoolean(-1,
		// false).
		return GLS.getBoolean(getInt(cle), false);
	}

	/** Retourne un entier associ? ? une cl?
	 * @param cle la cl?
	 * @return int la donn?e associ?e ? la cl?, -1 par d?faut
	 */
	public int getInt(String cle) {
		return getInt(cle, -1);
	}
	
	/** Retourne un entier associ? ? une cl?
	 * @param cle la cl?
	 * @param defaut la donn?e par d?faut si elle n'est pas trouv?e
	 * @return int la donn?e associ?e ? la cl?
	 */
	public int getInt(String cle, int defaut) {
		int indiceCle = getIndice(cle);

		// The default is returned when the key is absent. GLS.getInt receives it for values that
		// do not convert.
		if (indiceCle > -1)
			return GLS.getInt(getString(cle), defaut);
		else
			return defaut;
	}

	/** Retourne un vecteur associ? ? une cl?
	 * @param cle la cl?
	 * @return Vector la donn?e associ?e ? la cl?
	 */
	public Vector getVector(String cle) {
		return getVector(cle, null);
	}

	
	/** Retourne un vecteur associ? ? une cl?
	 * @param cle la cl?
	 * @param defaut la donn?e par d?faut si elle n'est pas trouv?e
	 * @return Vector la donn?e associ?e ? la cl?
	 */
	public Vector getVector(String cle, Vector defaut) {
		int indiceCle = getIndice(cle);

		if (indiceCle > -1)
			return GLS.getVector(get(cle), defaut);
		
		return defaut;
	}
}
