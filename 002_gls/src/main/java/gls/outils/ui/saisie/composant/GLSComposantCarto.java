package gls.outils.ui.saisie.composant;

import gls.outils.GLSHashMap;

/**
 * Carte de localisation
 * 
 */

public class GLSComposantCarto extends ComposantSaisieGLS {

	/**
	 * Carte de localisation.
	 * 
	 * @param propertie
	 *          Ensemble des propriétés d'affichage.
	 */
	public GLSComposantCarto(GLSHashMap propertie) {
		// Forwards the properties to ComposantSaisieGLS unchanged.
		super(propertie);
	}

	/**
	 * Carte de localisation.
	 * 
	 * @param nom
	 *          Nom de l'objet
	 * @param label
	 *          Label du composant
	 * @param carte
	 *          Objet contenant la définition d'affichage
	 * @param position
	 *          Valeur contenue dans l'objet
	 * @param hauteset
	 *          Hauteur du composant
	 */
	public GLSComposantCarto(String nom, String label, Object carte, Object position, int hauteset) {
		// carte is passed as the definition and position as the value.
		super(nom, label, carte, position, hauteset);
	}

	/**
	 * Carte de localisation.
	 * 
	 * @param type
	 *          Type du composant.
	 * @param nom
	 *          Nom de l'objet
	 * @param label
	 *          Label du composant
	 * @param carte
	 *          Objet contenant la définition d'affichage
	 * @param position
	 *          Valeur contenue dans l'objet
	 * @param hauteset
	 *          Hauteur du composant
	 */
	public GLSComposantCarto(int type, String nom, String label, Object carte, Object position, int hauteset) {
		// Same as above, with the component type passed first.
		super(type, nom, label, carte, position, hauteset);
	}

	/**
	 * 
	 * @param type
	 *          Type du composant.
	 * @param nom
	 *          Nom de l'objet.
	 * @param label
	 *          Label du composant.
	 * @param definition
	 *          Définition du composant dans l'objet.
	 * @param valeur
	 *          Valeur contenue dans le composant.
	 * @param restriction
	 *          Restriction de saisie du composant.
	 * @param hauteur
	 *          Hauteur du composant.
	 */
	public GLSComposantCarto(int type, String nom, String label, Object definition, Object valeur, String restriction,
			int hauteur) {
		// restriction is passed in the format position of the superclass constructor.
		super(type, nom, label, definition, valeur, restriction, hauteur);
	}

	/**
	 * 
	 * @param type
	 *          Type du composant.
	 * @param nom
	 *          Nom de l'objet.
	 * @param label
	 *          Label du composant.
	 * @param definition
	 *          Définition du composant dans l'objet.
	 * @param valeur
	 *          Valeur contenue dans le composant.
	 * @param restriction
	 *          Restriction de saisie du composant.
	 * @param hauteur
	 *          Hauteur du composant.
	 * @param largeur
	 *          Largeur du composant.
	 */
	public GLSComposantCarto(int type, String nom, String label, Object definition, Object valeur, String restriction,
			int hauteur, int largeur) {
		// Same as above, with an explicit width.
		super(type, nom, label, definition, valeur, restriction, hauteur, largeur);
	}

	/**
	 * Initialisation du composant.
	 */
	public void initialisationHandle() {

	}

	/**
	 * Active ou désactive le composant.
	 * 
	 * @param actif
	 *          true le composant est actif sinon inactif.
	 */
	public void activer(boolean actif) {

	}

	/**
	 * Always null. None of the handlers in this class do anything, so no display is built and
	 * setValeur and activer have no effect.
	 */
	public Object getValeur() {
		return null;
	}

	/**
	 * Initialisation de l'affichage du composant.
	 */
	public void initialisationUIHandle() {

	}

	/**
	 * Définit la valeur contenu dans le composant.
	 * 
	 * @param valeur
	 *          Valeur contenue dans le composant.
	 */
	public void setValeur(Object valeur) {

	}
}
