package gls.outils.ui.saisie.composant;

import gls.outils.GLS;
import gls.outils.GLSHashMap;

import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * Affichage des objets <code>boolean</code>
 * 
 */

public class GLSCheckBox extends ComposantSaisieGLS {
	/**
	 * Key under which this component type is identified.
	 */
	public static final String TYPE = "GLSCheckBox";
	private JCheckBox check;

	/**
	 * Construction d'un objet d'affichage basé sur un <b>boolean</b>
	 * 
	 * @param type
	 *          Type du composant.
	 * @param nom
	 *          Nom de l'objet.
	 * @param label
	 *          Label
	 * @param definition
	 *          Objet contenant la définition d'affichage
	 * @param valeur
	 *          Valeur de l'objet.
	 * @param format
	 *          Format de saisie du champ.
	 * @param hauteset
	 *          Hauteur du composant.
	 */
	public GLSCheckBox(int type, String nom, String label, Object definition, Object valeur, String format, int hauteset) {
		// Always passes a fixed width of 416 to the superclass.
		super(type, nom, label, definition, valeur, format, hauteset, 416);
	}

	/**
	 * Construction d'un objet d'affichage basé sur un <b>boolean</b>
	 * 
	 * @param type
	 *          Type du composant.
	 * @param nom
	 *          Nom de l'objet.
	 * @param label
	 *          Label
	 * @param definition
	 *          Objet contenant la définition d'affichage
	 * @param valeur
	 *          Valeur de l'objet.
	 * @param hauteset
	 *          Hauteur du composant.
	 */
	public GLSCheckBox(int type, String nom, String label, Object definition, Object valeur, int hauteset) {
		super(type, nom, label, definition, valeur, hauteset);
	}

	/**
	 * Construction d'un objet d'affichage basé sur un <b>boolean</b>
	 * 
	 * @param nom
	 *          Nom de l'objet.
	 * @param label
	 *          Label
	 * @param definition
	 *          Objet contenant la définition d'affichage
	 * @param valeur
	 *          Valeur de l'objet.
	 * @param hauteset
	 *          Hauteur du composant.
	 */
	public GLSCheckBox(String nom, String label, Object definition, Object valeur, int hauteset) {
		super(nom, label, definition, valeur, hauteset);
	}

	/**
	 * Construction d'un objet d'affichage <b>boolean</b>
	 * 
	 * @param properties
	 *          Ensemble des propriétés d'affichage.
	 */
	public GLSCheckBox(GLSHashMap properties) {
		super(properties);
	}

	/**
	 * Renvoie directement la valeur de l'objet.
	 * 
	 * @return Renvoie la valeur de l'objet s'il existe, sous forme d'un <b>boolean</b>
	 */
	public Object getValeur() {
		// Returns the string form given by GLS.getString, not a Boolean. getBoolean gives the
		// primitive.
		return GLS.getString(check.isSelected());
	}

	/**
	 * Renvoie la valeur de l'objet sous la forme d'un <b>boolean</b>
	 * 
	 * @return Renvoie la valeur de l'objet s'il existe
	 */
	public boolean getBoolean() {
		return check.isSelected();
	}

	/**
	 * Initialisation du composant.
	 */
	public void initialisationHandle() {
		if (definition != null) {
			// The definition text is shown as the checkbox caption.
			check = new JCheckBox(GLS.getString(definition));
		} else {
			check = new JCheckBox();
		}

		check.setBackground(UI.COULEUR_FOND_CHECKBOX);
		check.setFont(UI.FONT_CHECKBOX);
	}

	public String getPhrase() {
		return getPhrase(check.isSelected());
	}

	/**
	 * A string that GLS.getBoolean cannot read counts as false.
	 */
	public String getPhrase(String sujet) {
		return getPhrase(GLS.getBoolean(sujet, false));
	}

	/**
	 * A non-empty definition text is used in place of the label. The phrase is built with "oui" or
	 * "non" depending on the state.
	 */
	public String getPhrase(boolean sujet) {
		String lib;
		if (!GLS.estVide(GLS.getString(definition))) {
			lib = GLS.getString(definition);
		} else {
			lib = this.libelle;
		}
		if (sujet)
			return getPhrase(lib, "oui");

		return getPhrase(lib, "non");

	}

	/**
	 * Initialisation d'affichage du composant.
	 */
	public void initialisationUIHandle() {
		initialiser(UI.creerPanneauAffichage(style, libelle, UI.getImageStyleDefaut(style), check, hauteur), false);
	}

	/**
	 * Définit la valeur de l'objet.
	 * 
	 * @param valeur
	 *          Valeur sous la forme <b>"true"</b>ou <b>"false"</b>.
	 */
	public void setValeur(Object valeur) {
		// The value goes through GLS.getString first, so both a Boolean and its text form are
		// accepted.
		check.setSelected(GLS.getBoolean(GLS.getString(valeur)));
	}

	public void addActionListener(ActionListener actionListener) {
		check.addActionListener(actionListener);
		// The action command is set to the component name so that one listener shared by several
		// fields can tell them apart.
		check.setActionCommand(nom);
	}

	public void activer(boolean actif) {
		check.setEnabled(actif);
	}
}
