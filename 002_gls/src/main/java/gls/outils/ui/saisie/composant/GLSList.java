/*
 * Provides a selection list over a Swing JList whose items and optional cell renderer come from a
 * GLSListDefinition. initialisationHandle turns the inherited definition into a GLSListDefinition
 * and builds the JList from it. initialisationUIHandle then passes the list, inside a scroll pane,
 * to initialiser. Later content changes go through reinitialisationListe, which updates the
 * existing JList in place, or builds a new one when none exists yet. listeDefinition is kept
 * between calls so the Vector overload can reuse its renderer.
 */
package gls.outils.ui.saisie.composant;

import gls.outils.GLS;
import gls.outils.GLSHashMap;
import gls.outils.ui.saisie.composant.definition.GLSListDefinition;

import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class GLSList extends ComposantSaisieGLS implements ListSelectionListener {
	protected JList liste;
	protected GLSListDefinition listeDefinition;

	public GLSList(GLSHashMap hashMap) {
		super(hashMap);
	}

	public GLSList(int idEcran, String nomDuComposant, String libelle, Object mnemoType, Object mnemoTypeOccurrence, int style) {
		super(idEcran, nomDuComposant, libelle, mnemoType, mnemoTypeOccurrence, style);
	}

	public GLSList(int idComposant, String nomComposant, String libelle, Object mnemoType, Object mnemoTypeOccurrence, String mnemoTypeChainon, int taille, int style) {
		super(idComposant, nomComposant, libelle, mnemoType, mnemoTypeOccurrence, mnemoTypeChainon, taille, style);
	}

	public GLSList(int idEcran, String nomDuComposant, String libelle, Object mnemoType, Object mnemoTypeOccurrence, String mnemoTypeChainon, int taille) {
		super(idEcran, nomDuComposant, libelle, mnemoType, mnemoTypeOccurrence, mnemoTypeChainon, taille);
	}

	public GLSList(String libelle, String label, Object mnemoType, Object mnemoTypeOccurrence, int style) {
		super(libelle, label, mnemoType, mnemoTypeOccurrence, style);
	}

	@Override
	public Object getValeur() {
		// Returns an Object array of the selected items in increasing index order, which is an
		// empty array when nothing is selected.
		return liste.getSelectedValues();
	}

	/**
	 * Unlike getValeur, this throws instead of returning an empty result when the selection is
	 * empty.
	 */
	public Object getPremierElementSelectionne() throws Exception {
		if (!GLS.estVide(liste.getSelectedValues())) {
			return liste.getSelectedValues()[0];
		} else {
			throw new Exception("AUCUN ELEMENT SELECTIONNE");
		}
	}

	/**
	 * Only the vector of an existing definition is replaced, so a renderer set earlier is kept; a
	 * new definition is created only when none exists.
	 */
	public void reinitialisationListe(Vector nouveauVecteur) {
		if (listeDefinition != null) {
			listeDefinition.setVector(nouveauVecteur);
		} else {
			listeDefinition = new GLSListDefinition(nouveauVecteur);
		}
		reinitialisationListe(listeDefinition);
	}

	public void reinitialisationListe(GLSListDefinition nouvelleListeDefinition) {
		listeDefinition = nouvelleListeDefinition;
		// If liste is still null, or the new definition is null, no update is done in place:
		// initialisationListe assigns a new JList, which is empty for a null definition.
		if (nouvelleListeDefinition != null && liste != null) {
			if (nouvelleListeDefinition.getListCellRenderer() != null) {
				liste.setCellRenderer(nouvelleListeDefinition.getListCellRenderer());
			}
			// A null or empty vector leaves the items already shown unchanged; only the renderer
			// and repaint apply.
			if (!GLS.estVide(nouvelleListeDefinition.getVector())) {
				liste.setListData(nouvelleListeDefinition.getVector());
			}
			liste.revalidate();
			liste.repaint();
		} else {
			initialisationListe(nouvelleListeDefinition);
		}
	}

	public void initialisationListe(GLSListDefinition nouvelleListeDefinition) {
		if (nouvelleListeDefinition != null) {
			if (!GLS.estVide(nouvelleListeDefinition.getVector())) {
				liste = new JList(nouvelleListeDefinition.getVector());
			} else {
				liste = new JList();
			}
			if (nouvelleListeDefinition.getListCellRenderer() != null) {
				liste.setCellRenderer(nouvelleListeDefinition.getListCellRenderer());
			}
		} else {
			liste = new JList();
		}
	}

	@Override
	public void initialisationHandle() {
		// The inherited definition may be a Vector of items, a renderer, or a ready
		// GLSListDefinition; anything else, including null, gives a default definition.
		if (definition instanceof Vector) {
			listeDefinition = new GLSListDefinition((Vector) definition);
		} else if (definition instanceof ListCellRenderer) {
			listeDefinition = new GLSListDefinition((ListCellRenderer) definition);
		} else if (definition instanceof GLSListDefinition) {
			listeDefinition = (GLSListDefinition) definition;
		} else {
			listeDefinition = new GLSListDefinition();
		}
		initialisationListe(listeDefinition);
		liste.setBackground(UI.COULEUR_FOND_LISTE);
		liste.setFont(UI.FONT_LISTE);
		// This component is registered as its own listener, but valueChanged is empty, so
		// selection changes trigger nothing here.
		liste.addListSelectionListener(this);
	}

	@Override
	public void initialisationUIHandle() {
		initialiser(UI.creerPanneauAffichage(style, libelle, UI.getImageStyleDefaut(style), UI.getScollPane(liste), hauteur), true);
	}

	@Override
	public void setValeur(Object valeur) {
		// A definition replaces the content, a Vector selects several items, and any other value
		// selects a single matching item.
		if (valeur instanceof GLSListDefinition) {
			reinitialisationListe((GLSListDefinition) valeur);
		} else if (valeur instanceof Vector) {
			Vector listeValeurs = (Vector) valeur;
			// The selection is cleared first so it ends as exactly the vector's items found in the
			// list. For example, with items A, B, C and the vector [C, X], only index 2 is
			// selected and X is skipped.
			liste.clearSelection();
			for (Object objetListe : listeValeurs) {
				int indice = GLS.getIndiceObjetListe(liste, objetListe);
				if (!GLS.estNulle(indice)) {
					liste.addSelectionInterval(indice, indice);
				}
			}
		} else {
			int indice = GLS.getIndiceObjetListe(liste, valeur);
			if (!GLS.estNulle(indice)) {
				// setSelectedIndex replaces any earlier selection with this one index; if the
				// value is not found, the earlier selection stays.
				liste.setSelectedIndex(indice);
			}
		}
	}

	public int getNbElements() {
		return liste.getModel().getSize();
	}

	@Override
	public void activer(boolean actif) {
		liste.setEnabled(actif);
	}

	public GLSListDefinition getListeDefinition() {
		return listeDefinition;
	}

	public void setListeDefinition(GLSListDefinition listeDefinition) {
		reinitialisationListe(listeDefinition);
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
	}
	
}
