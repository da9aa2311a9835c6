/*
 * Shows a combo box of fixed choices for an information event and stores the text of the selected
 * choice as the complementary data. The first choice is both the default and the fallback phrase.
 * The panel must be built before setEnabled, getDonneesComplementaires or
 * setDonneesComplementaires, since those use the combo box it creates.
 */
package prism.commun.evenement.evenementinfo.ui;

import gls.outils.ConstantesGLS;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Certains EvenementInfo particuliers ont des 'données complémentaires' choisies dans une liste.
 * Par exemple, l'enlèvement d'un objet permet la déclaration d'une action particulière :
 * ramassage, déplacement ou signalisation.
 * La classe EvenementInfoDonneesComplementairesListe permet de créer une liste particulière pour une instance particulière de la classe
 * EvenementInfo.
 */

public class EvenementInfoDonneesComplementairesListe extends EvenementInfoDonneesComplementairesDefaut {
	/**
	 * Choices in display order. The array must hold at least one entry, because element 0 is the
	 * default.
	 */
	private String[] ACTION;
	/**
	 * Image file for a label row above the list. With null or empty, the panel has a single
	 * 25-pixel row.
	 */
	private String libelle;
	private int typeDonneesComplementaires = 1;

	private JComboBox jcbAction;

	public EvenementInfoDonneesComplementairesListe(String[] actions) {
		// Uses type 1 and no label.
		this(1, null, actions);
	}

	public EvenementInfoDonneesComplementairesListe(int type, String libelle, String[] actions) {
		typeDonneesComplementaires = type;
		this.libelle = libelle;
		this.ACTION = actions;
	}

	public JPanel creerPaneauDonneesComplementaires() {
		return creerPaneauDonneesComplementaires(ACTION[0]);
	}

	public JPanel creerPaneauDonneesComplementaires(String donneesComplementaires) {
		jcbAction = new JComboBox<>(ACTION);
		jcbAction.setFont(font);
		jcbAction.setBackground(Color.white);
		// The object itself is the returned panel, so it is filled in place.
		setBackground(Color.white);
		jcbAction.setSelectedItem(donneesComplementaires);
		if (!ConstantesGLS.estVide(libelle)) {
			// The height is 50 with the image row and 25 without it, and getHauteur follows the
			// same rule.
			hauteur = 50;
			setLayout(new GridLayout(2, 1));
			add(new JLabel(new ImageIcon(libelle)));
		} else {
			hauteur = 25;
			setLayout(new GridLayout(1, 1));
		}
		ConstantesGLS.fixerTailleObjet(this, 410 + 16, hauteur);
		add(jcbAction);
		return this;
	}

	public int getHauteur() {
		if (!ConstantesGLS.estVide(libelle)) {
			return 50;
		}
		return 25;
	}

	public void setEnabled(boolean etat) {
		jcbAction.setEnabled(etat);
	}

	public String getDonneesComplementaires() {
		return (String) jcbAction.getSelectedItem();
	}

	public int getType() {
		return typeDonneesComplementaires;
	}

	public void setDonneesComplementaires(String donneesComplementaires) {
		if (donneesComplementaires != null && !donneesComplementaires.equals("")) {
			jcbAction.setSelectedItem(donneesComplementaires);
		}
	}

	public String getPhrase() {
		return getPhrase(getDonneesComplementaires());
	}

	public String getPhrase(String donneesComplementaires) {
		String resultat = ACTION[0];
		if (donneesComplementaires != null && !donneesComplementaires.equals("")) {
			for (int i = 0; i < ACTION.length; i++) {
				// Matching ignores case and returns the stored spelling, so ramassage gives
				// Ramassage. No match, null or empty gives the first choice.
				if (donneesComplementaires.compareToIgnoreCase(ACTION[i]) == 0) {
					return ACTION[i];
				}
			}
		}
		return resultat;
	}
}
