package gls.outils.ui.saisie.composant;

import gls.outils.GLS;
import gls.outils.GLSHashMap;
import gls.outils.ui.ChoixValeur;
import gls.outils.ui.saisie.composant.definition.GLSIntBoxDefinition;

/**
 * Affichage des objets {@code int}
 * 
 */

public class GLSIntBox extends ComposantSaisieGLS {

	/**
	 * Holds the simple class name, "GLSIntBox".
	 */
	public final static String TYPE = GLSIntBox.class.getSimpleName();

	private ChoixValeur choixValeur;

	private GLSIntBoxDefinition intBoxDefinition;

	public GLSIntBox(GLSHashMap propertie) {
		super(propertie);
	}

	/**
	 * Construction d'un objet d'affichage basé sur un <b>int</b>
	 * 
	 * @param nom
	 *            Nom de l'objet.
	 * @param label
	 *            Label
	 * @param definition
	 *            Objet contenant la définition d'affichage
	 * @param valeur
	 *            Valeur de l'objet.
	 * @param hauteur
	 *            Hauteur du composant.
	 */
	public GLSIntBox(String nom, String label, Object definition, Object valeur, int hauteur) {
		super(nom, label, definition, valeur, hauteur);
	}

	/**
	 * Construction d'un objet d'affichage basé sur un <b>int</b>
	 * 
	 * @param type
	 *            Type du composant.
	 * @param nom
	 *            Nom de l'objet.
	 * @param label
	 *            Label
	 * @param definition
	 *            Objet contenant la définition d'affichage
	 * @param valeur
	 *            Valeur de l'objet.
	 * @param hauteur
	 *            Hauteur du composant.
	 */
	public GLSIntBox(int type, String nom, String label, Object definition, Object valeur, int hauteur) {
		super(type, nom, label, definition, valeur, hauteur);

	}

	/**
	 * Construction d'un objet d'affichage basé sur un <b>int</b>
	 * 
	 * @param type
	 *            Type du composant.
	 * @param nom
	 *            Nom de l'objet.
	 * @param label
	 *            Label
	 * @param definition
	 *            Objet contenant la définition d'affichage
	 * @param valeur
	 *            Valeur de l'objet.
	 * @param restriction
	 *            Format de saisie du champ.
	 * @param hauteur
	 *            Hauteur du composant.
	 */
	public GLSIntBox(int type, String nom, String label, Object definition, Object valeur, String restriction,
			int hauteur) {
		super(type, nom, label, definition, valeur, restriction, hauteur);
	}

	/**
	 * Construction d'un objet d'affichage basé sur un <b>int</b>
	 * 
	 * @param type
	 *            Type du composant.
	 * @param nom
	 *            Nom de l'objet.
	 * @param label
	 *            Label
	 * @param definition
	 *            Objet contenant la définition d'affichage
	 * @param valeur
	 *            Valeur de l'objet.
	 * @param restriction
	 *            Format de saisie du champ.
	 * @param hauteur
	 *            Hauteur du composant.
	 * @param largeur
	 *            largeur du composant.
	 */
	public GLSIntBox(int type, String nom, String label, Object definition, Object valeur, String restriction,
			int hauteur, int largeur) {
		super(type, nom, label, definition, valeur, restriction, hauteur, largeur);
	}

	public void activer(boolean actif) {
		choixValeur.setEnabled(actif);
	}

	/**
	 * Renvoie la valeur de l'objet.
	 * 
	 * @return Renvoie la valeur de l'objet sous la forme d'une String.
	 */
	public Object getValeur() {
		// The value is the string given by ChoixValeur.toString().
		return choixValeur.toString();
	}

	/**
	 * Initialisation du composant.
	 */
	public void initialisationHandle() {
		// Without a GLSIntBoxDefinition, the field starts at 0 with bounds 0 to 100 and step 1.
		if (definition != null && definition instanceof GLSIntBoxDefinition) {
			intBoxDefinition = (GLSIntBoxDefinition) definition;
		} else {
			intBoxDefinition = new GLSIntBoxDefinition();
			intBoxDefinition.setDefaut(0);
			intBoxDefinition.setMin(0);
			intBoxDefinition.setMax(100);
			intBoxDefinition.setStep(1);

		}
		// Arguments go in the order default, min, max, step. activer, setValeur and the display
		// all need this object, so initialisationHandle must run first.
		choixValeur = new ChoixValeur(intBoxDefinition.getDefaut(), intBoxDefinition.getMin(), intBoxDefinition.getMax(),
				intBoxDefinition.getStep());

	}

	/**
	 * Initialisation de l'affichage du composant.
	 */
	public void initialisationUIHandle() {
		initialiser(UI.creerPanneauAffichage(style, libelle, UI.getImageStyleDefaut(style), choixValeur, hauteur), false);
	}

	/**
	 * Définit la valeur de l'objet.
	 * 
	 * @param valeur
	 *            Valeur de l'objet.
	 */
	public void setValeur(Object valeur) {
		// A null or non-numeric value falls back to the definition's default.
		choixValeur.setValue(GLS.getInt(valeur, intBoxDefinition.getDefaut()));
	}

}
