/*
 * Shows a row of check boxes, one per label taken from the definition. Its value is the checked
 * labels joined with ";". initialisationHandle builds the checks vector and panneauCheck in label
 * order, so checks.get(i) belongs to listeLibelle[i]. setValeur relies on that order to find the
 * box for a label.
 */
package gls.outils.ui.saisie.composant;

import gls.outils.GLS;
import gls.outils.GLSHashMap;

import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class GLSMultiCheckBox extends ComposantSaisieGLS {
	public static final String TYPE = "GLSMultiCheckBox";
	/**
	 * The separator is used to split a String definition into labels and to join the checked
	 * labels in getValeur.
	 */
	private static final String SEPARATEUR_SELECTION = ";";
	protected Vector<JCheckBox> checks;
	protected JPanel panneauCheck;
	protected String[] listeLibelle;

	public GLSMultiCheckBox(int idComposant, String nomComposant, String libelle, Object mnemoType, Object mnemoTypeOccurrence, String mnemoTypeChainon, int taille) {
		super(idComposant, nomComposant, libelle, mnemoType, mnemoTypeOccurrence, mnemoTypeChainon, taille, 416);
	}

	public GLSMultiCheckBox(String libelle, String label, Object mnemoType, Object mnemoTypeOccurrence, int style) {
		super(libelle, label, mnemoType, mnemoTypeOccurrence, style);
	}

	public GLSMultiCheckBox(int idEcran, String nomDuComposant, String libelle, Object mnemoType, Object mnemoTypeOccurrence, int style) {
		super(idEcran, nomDuComposant, libelle, mnemoType, mnemoTypeOccurrence, style);
	}

	public GLSMultiCheckBox(GLSHashMap hashMap) {
		super(hashMap);
	}

	public String getValeurDefaut() {
		return "";
	}

	@Override
	public Object getValeur() {
		// Action commands, which hold the raw labels, are gathered from checked boxes in panel
		// order and then joined. With A and C checked out of A, B, C the result is "A;C"; with
		// none checked it is getValeurDefaut, the empty string.
		Vector<String> listeSelection = new Vector<String>();
		String resultat = "";

		for (JCheckBox element : checks) {
			if (element.isSelected()) {
				listeSelection.add(element.getActionCommand());
			}
		}

		if (!GLS.estVide(listeSelection)) {
			for (int i = 0 ; i < listeSelection.size() - 1 ; i++) {
				resultat += listeSelection.get(i) + SEPARATEUR_SELECTION;
			}
			resultat += listeSelection.get(listeSelection.size() - 1);
			return resultat;
		} else {
			return getValeurDefaut();
		}
	}

	@Override
	public void initialisationHandle() {
		panneauCheck = new JPanel();
		checks = new Vector<JCheckBox>();
		// A null definition leaves listeLibelle null and checks empty, so getValeur returns "" and
		// setValeur returns early.
		if (definition != null) {

			if (definition instanceof String) {
				listeLibelle = GLS.getTableauString((String) definition, SEPARATEUR_SELECTION);
			} else if (definition instanceof String[]) {
				listeLibelle = (String[]) definition;
			} else if (definition instanceof Vector) {
				listeLibelle = GLS.toTableauString((Vector) definition);
			} else {
				listeLibelle = new String[0];
			}

			if (!GLS.estVide(listeLibelle)) {
				// One row with one column per label places the boxes side by side. An empty label
				// list returns here, before the background is set and before any box is added.
				panneauCheck.setLayout(new GridLayout(1, listeLibelle.length));
			} else {
				return;
			}

			panneauCheck.setBackground(UI.COULEUR_FOND_PANNEAU);
			for (String libelle: listeLibelle) {
				ajouterCheckBox(libelle);
			}
		}
	}

	protected void ajouterCheckBox(String libelle) {
		// The display text goes through GLS.getLibelleComposantPlusieursLigne, while the action
		// command keeps the raw label that getValeur returns and setValeur matches against.
		JCheckBox checkBox = new JCheckBox(GLS.getLibelleComposantPlusieursLigne(libelle));
		checkBox.setBackground(UI.COULEUR_FOND_CHECKBOX);
		checkBox.setFont(UI.FONT_CHECKBOX);
		checkBox.setActionCommand(libelle);
		checks.add(checkBox);
		panneauCheck.add(checkBox);
	}

	@Override
	public void initialisationUIHandle() {
		initialiser(UI.creerPanneauAffichage(style, libelle, UI.getImageStyleDefaut(style), panneauCheck, hauteur), false);
	}

	public void toutSelectionner() {
		for (JCheckBox element : checks) {
			element.setSelected(true);
		}
	}

	public void toutDeselectionner() {
		for (JCheckBox element : checks) {
			element.setSelected(false);
		}
	}

	public void setValeur(String[] valeurs) {
		// Every box is unchecked first, so the result reflects only valeurs; if either array is
		// empty, all boxes stay unchecked.
		toutDeselectionner();
		if (GLS.estVide(listeLibelle) || GLS.estVide(valeurs)) {
			return;
		}
		for (String valeur : valeurs) {
			// The index found in listeLibelle is used directly in checks, which is correct only
			// because both are filled in the same order; unknown labels are skipped.
			int indice = GLS.getIndiceObjetListe(listeLibelle, valeur);
			if (!GLS.estNulle(indice)) {
				checks.get(indice).setSelected(true);
			}
		}
	}

	@Override
	public void setValeur(Object valeur) {
		setValeur(GLS.getTableauString(valeur));
	}

	@Override
	public void activer(boolean actif) {
		for (JCheckBox check : checks) {
			check.setEnabled(actif);
		}
	}

}
