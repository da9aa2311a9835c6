package gls.outils.ui.saisie.composant;

import gls.outils.GLS;
import gls.outils.GLSHashMap;
import gls.outils.ui.saisie.composant.definition.GLSIntBoxDefinition;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.DecimalFormat;

import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

public class GLSDecimalBox extends ComposantSaisieGLS implements KeyListener {

	/**
	 * Holds the simple class name, "GLSDecimalBox".
	 */
	public final static String TYPE = GLSDecimalBox.class.getSimpleName();

	private JFormattedTextField choixValeur;

	/**
	 * Only its min and max are used here, as bounds of the formatter.
	 */
	private GLSIntBoxDefinition intBoxDefinition;

	public GLSDecimalBox(GLSHashMap propertie) {
		super(propertie);
	}

	/**
	 * Construction d'un objet d'affichage basé sur un <b>Double</b>
	 * 
	 * @param nom
	 *          Nom de l'objet.
	 * @param label
	 *          Label
	 * @param definition
	 *          Objet contenant la définition d'affichage
	 * @param valeur
	 *          Valeur de l'objet.
	 * @param hauteur
	 *          Hauteur du composant.
	 */
	public GLSDecimalBox(String nom, String label, Object definition, Object valeur, int hauteur) {
		super(nom, label, definition, valeur, hauteur);
	}

	/**
	 * Construction d'un objet d'affichage basé sur un <b>Double</b>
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
	 * @param hauteur
	 *          Hauteur du composant.
	 */
	public GLSDecimalBox(int type, String nom, String label, Object definition, Object valeur, int hauteur) {
		super(type, nom, label, definition, valeur, hauteur);

	}

	/**
	 * Construction d'un objet d'affichage basé sur un <b>Double</b>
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
	 * @param restriction
	 *          Format de saisie du champ.
	 * @param hauteur
	 *          Hauteur du composant.
	 */
	public GLSDecimalBox(int type, String nom, String label, Object definition, Object valeur, String restriction,
			int hauteur) {
		super(type, nom, label, definition, valeur, restriction, hauteur);
	}

	/**
	 * Construction d'un objet d'affichage basé sur un <b>Double</b>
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
	 * @param restriction
	 *          Format de saisie du champ.
	 * @param hauteur
	 *          Hauteur du composant.
	 * @param largeur
	 *          largeur du composant.
	 */
	public GLSDecimalBox(int type, String nom, String label, Object definition, Object valeur, String restriction,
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
		// Returns the raw text, which may be out of range or not yet committed.
		return choixValeur.getText();
	}

	/**
	 * Initialisation du composant.
	 */
	public void initialisationHandle() {

		// Without a GLSIntBoxDefinition, the bounds are 0 to 100. The default and step are set but
		// not used by this field.
		if (definition != null && definition instanceof GLSIntBoxDefinition) {
			intBoxDefinition = (GLSIntBoxDefinition) definition;
		} else {
			intBoxDefinition = new GLSIntBoxDefinition();
			intBoxDefinition.setDefaut(0);
			intBoxDefinition.setMin(0);
			intBoxDefinition.setMax(100);
			intBoxDefinition.setStep(1);

		}

		choixValeur = new JFormattedTextField();
		choixValeur.addKeyListener(this);
		// On focus loss the text is committed if valid. Otherwise the field is left as it is.
		choixValeur.setFocusLostBehavior(JFormattedTextField.COMMIT);
		// At most one fraction digit is shown: 12.34 displays as 12.3. The decimal separator
		// follows the default locale.
		DecimalFormat numFormat = new DecimalFormat("###.#");
		NumberFormatter formatter = new NumberFormatter(numFormat);
		// Any text may be typed. Bounds and format are checked only on commit, and every valid
		// edit commits at once.
		formatter.setAllowsInvalid(true);
		formatter.setMaximum(new Double(intBoxDefinition.getMax()));
		formatter.setMinimum(new Double(intBoxDefinition.getMin()));
		formatter.setCommitsOnValidEdit(true);
		// The same formatter serves as the default, display and edit formatter.
		DefaultFormatterFactory factory = new DefaultFormatterFactory(formatter, formatter, formatter);
		choixValeur.setFormatterFactory(factory);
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
	 *          Valeur de l'objet.
	 */
	public void setValeur(Object valeur) {
		// The text is set directly. It is checked against the bounds only on the next commit.
		choixValeur.setText(GLS.getString(valeur));
	}

	/**
	 * Delete and Backspace both empty the whole field, not a single character.
	 */
	public void keyPressed(KeyEvent event) {
		if (event.getKeyChar() == KeyEvent.VK_DELETE || event.getKeyChar() == KeyEvent.VK_BACK_SPACE) {
			choixValeur.setText("");
		}

	}

	public void keyReleased(KeyEvent event) {
	}

	public void keyTyped(KeyEvent event) {

	}

}
