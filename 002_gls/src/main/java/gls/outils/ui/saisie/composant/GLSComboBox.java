package gls.outils.ui.saisie.composant;

import gls.outils.GLS;
import gls.outils.GLSHashMap;

import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.border.Border;

/**
 * Affichage d'une liste.
 * 
 */

public class GLSComboBox extends ComposantSaisieGLS {
	/**
	 * Key under which this component type is identified.
	 */
	public static final String TYPE = "GLSComboBox";
	private JComboBox combo;

	/**
	 * Construction d'un objet d'affichage basé sur une combo liste.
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
	public GLSComboBox(int type, String nom, String label, Object definition, Object valeur, String format, int hauteset) {
		// Always passes a fixed width of 416 to the superclass.
		super(type, nom, label, definition, valeur, format, hauteset, 416);
	}

	/**
	 * Construction d'un objet d'affichage basé sur une combo liste.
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
	public GLSComboBox(String nom, String label, Object definition, Object valeur, int hauteset) {
		super(nom, label, definition, valeur, hauteset);
	}

	/**
	 * Construction d'un objet d'affichage basé sur une combo liste.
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
	public GLSComboBox(int type, String nom, String label, Object definition, Object valeur, int hauteset) {
		super(type, nom, label, definition, valeur, hauteset);
	}

	/**
	 * Construction d'un objet d'affichage basé sur une combo liste.
	 * 
	 * @param properties
	 *          Ensemble des propriétés d'affichage.
	 */
	public GLSComboBox(GLSHashMap properties) {
		super(properties);
	}

	/**
	 * Renvoie la valeur de l'objet.
	 * 
	 * @return Renvoie la valeur de l'objet s'il existe
	 */
	public Object getValeur() {
		// With nothing selected, the value is an empty string, never null.
		if (combo.getSelectedIndex() != -1) {
			return combo.getSelectedItem();
		}
		return "";
	}

	public void serBorder(Border border) {
		combo.setBorder(border);
	}

	/**
	 * Initialisation du composant.
	 */
	public void initialisationHandle() {
		// Accepted definitions are a Vector, a String[], or a String handed to
		// GLS.getTableauString with ";" as the separator. Anything else gives an empty list.
		if (definition != null) {
			if (definition instanceof Vector) {
				combo = new JComboBox((Vector) definition);
			} else if (definition instanceof String[]) {
				combo = new JComboBox((String[]) definition);
			} else if (definition instanceof String) {
				combo = new JComboBox(GLS.getTableauString((String) definition, ";"));
			} else {
				combo = new JComboBox();
			}
		} else {
			combo = new JComboBox();
		}

		combo.setBackground(UI.COULEUR_FOND_COMBOBOX);
		combo.setFont(UI.FONT_COMBOBOX);

	}

	/**
	 * A null array keeps the current list. A new DefaultComboBoxModel selects its first item when
	 * the array is not empty.
	 */
	public void setDefinition(String[] dest) {

		if (dest != null)
			combo.setModel(new DefaultComboBoxModel(dest));

		combo.repaint();
		combo.revalidate();

	}

	public void addActionListener(ActionListener actionListener) {
		combo.addActionListener(actionListener);
		// Same convention as the other fields: the action command is the component name.
		combo.setActionCommand(nom);
	}

	/**
	 * Initialisation de l'affichage du composant.
	 */
	public void initialisationUIHandle() {
		initialiser(UI.creerPanneauAffichage(style, libelle, UI.getImageStyleDefaut(style), combo, hauteur), false);
	}

	/**
	 * Définition de la valeur de l'objet.
	 * 
	 * @param valeur
	 *          Valeur de l'objet.
	 */
	public void setValeur(Object valeur) {
		// For a non-editable combo, a value absent from the list leaves the selection unchanged.
		combo.setSelectedItem(valeur);
	}

	public void activer(boolean actif) {
		combo.setEnabled(actif);
	}
}
