/*
 * Shows a read-only text value in a JLabel. initialisationHandle creates the label and sets its
 * colour and font. initialisationUIHandle hands the label to initialiser with false. setValeur and
 * getValeur write and read the label's text. The label field stays null until initialisationHandle
 * has run, so getLabel returns null before then and getValeur, setValeur and activer need it to
 * have run first.
 */
package gls.outils.ui.saisie.composant;

import gls.outils.GLS;
import gls.outils.GLSHashMap;

import javax.swing.JLabel;

public class GLSLabelBox extends ComposantSaisieGLS {
	public static final String TYPE = "GLSLabelBox";
	private JLabel label;

	public JLabel getLabel() {
		return label;
	}

	public GLSLabelBox(int idComposant, String nomComposant, String libelle, Object mnemoType, Object mnemoTypeOccurrence, String mnemoTypeChainon, int taille) {
		// This constructor passes the fixed style value 416, while the other constructors take the
		// style from their caller.
		super(idComposant, nomComposant, libelle, mnemoType, mnemoTypeOccurrence, mnemoTypeChainon, taille, 416);
	}

	public GLSLabelBox(String libelle, String label, Object mnemoType, Object mnemoTypeOccurrence, int style) {
		super(libelle, label, mnemoType, mnemoTypeOccurrence, style);
	}

	public GLSLabelBox(int idEcran, String nomDuComposant, String libelle, Object mnemoType, Object mnemoTypeOccurrence, int style) {
		super(idEcran, nomDuComposant, libelle, mnemoType, mnemoTypeOccurrence, style);
	}

	public GLSLabelBox(GLSHashMap hashMap) {
		super(hashMap);
	}

	@Override
	public Object getValeur() {
		return label.getText();
	}

	@Override
	public void initialisationHandle() {
		label = new JLabel();
		label.setBackground(UI.COULEUR_FOND_LABEL);
		label.setFont(UI.FONT_LABEL);
	}

	@Override
	public void initialisationUIHandle() {
		initialiser(UI.creerPanneauAffichage(style, libelle, UI.getImageStyleDefaut(style), label, hauteur), false);
	}

	@Override
	public void setValeur(Object valeur) {
		// Any value is turned to text by GLS.getString first, so getValeur later returns that
		// string form rather than the object given here.
		label.setText(GLS.getString(valeur));
	}

	@Override
	public void activer(boolean actif) {
		label.setEnabled(actif);
	}

}
