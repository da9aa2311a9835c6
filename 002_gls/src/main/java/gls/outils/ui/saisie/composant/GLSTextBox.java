/*
 * Wraps a line-wrapping Swing JTextArea as a multi-line input component of the ComposantSaisieGLS
 * family. initialisationHandle creates and styles the text area. initialisationUIHandle then
 * places it, inside a scroll pane, on a display panel built from the inherited style, label and
 * height. The value, style and enable methods all act on that one text area, so they rely on
 * initialisationHandle having run first.
 */
package gls.outils.ui.saisie.composant;

import gls.outils.GLS;
import gls.outils.GLSHashMap;
import gls.outils.ui.GlsUI;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.KeyListener;

import javax.swing.JTextArea;

public class GLSTextBox extends ComposantSaisieGLS {

	// CONSTANTES
	public static final String TYPE = GLSTextBox.class.getSimpleName();

	// Gestion d'un champ de type TextBox (text multiligne)
	private JTextArea text;

	// ----------------------------------------------------------
	// LES GETTERS
	// ----------------------------------------------------------
	public JTextArea getText() {
		return this.text;
	}

	// ----------------------------------------------------------
	// LES CONSTRUCTEURS
	// ----------------------------------------------------------
	public GLSTextBox(final int type, final String nom, final String libelle,
			final Object objet, final Object valeur,
			final String restriction, final int hauteur) {
		super(type, nom, libelle, objet, valeur, restriction, hauteur, 416);
	}

	public GLSTextBox(final String nom, final String libelle,
			final Object objet, final Object valeur, final int hauteur) {
		super(nom, libelle, objet, valeur, hauteur);
	}

	public GLSTextBox(final int type, final String nom, final String libelle,
			final Object objet, final Object valeur, final int hauteur) {
		super(type, nom, libelle, objet, valeur, hauteur);
	}

	public GLSTextBox(final GLSHashMap hash) {
		super(hash);
	}

	// ----------------------------------------------------------
	// LES FONCTIONNALITES STANDARDS
	// ----------------------------------------------------------
	@Override
	public Object getValeur() {
		// The result is always the text as a String, whatever type of object was given to
		// setValeur.
		return this.text.getText();
	}

	// ----------------------------------------------------------
	// LA GESTION DES CONTROLES
	// ----------------------------------------------------------

	@Override
	public void initialisationHandle() {
		this.text = new JTextArea();
		this.text.setLineWrap(true);
		this.text.setBackground(GlsUI.COULEUR_FOND_TEXTBOX);
		// The font set here is only a starting point and can later be replaced through setFont.
		this.text.setFont(GlsUI.FONT_TEXTBOX);
	}

	// ----------------------------------------------------------
	// Gestion des styles
	// ----------------------------------------------------------
	public void setFont(final Font font) {
		this.text.setFont(font);
	}

	public void setCouleurFont(final Color couleur) {
		this.text.setForeground(couleur);
	}

	public void setKeyListener(final KeyListener keyListener) {
		// Listeners are added, not replaced: each call registers one more on the text area, so
		// passing the same listener twice makes it receive every key event twice.
		this.text.addKeyListener(keyListener);
	}

	// ----------------------------------------------------------
	// Les fonctionnalités de l'interface
	// ----------------------------------------------------------

	// Initialisation des composants de l'interface
	@Override
	public void initialisationUIHandle() {
		// The panel receives the text area through GlsUI.getScollPane, so the area must already
		// exist when this runs, which means after initialisationHandle.
		initialiser(UI.creerPanneauAffichage(this.style, this.libelle, GlsUI
				.getImageStyleDefaut(this.style), GlsUI.getScollPane(this.text),
				this.hauteur), false);
	}

	// ----------------------------------------------------------
	// LES ACCESSEURS STANDARDS
	// ----------------------------------------------------------

	// Modification de la valeur
	@Override
	public void setValeur(final Object object) {
		// GLS.getString turns any object into the shown text, and the previous content is replaced
		// rather than appended to.
		this.text.setText(GLS.getString(object));
	}

	// Activation ...
	@Override
	public void activer(final boolean active) {
		// Only the text area is enabled or disabled; this method leaves the surrounding panel
		// built in initialisationUIHandle as it is.
		this.text.setEnabled(active);
	}
	// ----------------------------------------------------------
}
