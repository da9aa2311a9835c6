/*
 * Provides a checkable list with the same structure as GLSList, built on CheckBoxJList, where
 * selection is tested with estCoche and set with selectionnerIndice. initialisationHandle turns
 * the inherited definition into a GLSListDefinition, which can also come from an Object array, and
 * builds the list. reinitialisationListe later updates or rebuilds it. setValeur accepts a
 * definition, a Vector, an Object array, or a value split into strings. Unlike GLSList, setValeur
 * only adds checks and never removes ones already set.
 */
package gls.outils.ui.saisie.composant;

import gls.outils.GLS;
import gls.outils.GLSHashMap;
import gls.outils.ui.checkboxlist.CheckBoxJList;
import gls.outils.ui.saisie.composant.definition.GLSListDefinition;

import java.util.Vector;

import javax.swing.ListCellRenderer;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class GLSListCheckBox extends ComposantSaisieGLS implements ListSelectionListener {
	private CheckBoxJList liste;
	protected GLSListDefinition listeDefinition;

	public GLSListCheckBox(GLSHashMap hashMap) {
		super(hashMap);
	}

	public GLSListCheckBox(int idEcran, String nomDuComposant, String libelle, Object mnemoType, Object mnemoTypeOccurrence, int style) {
		super(idEcran, nomDuComposant, libelle, mnemoType, mnemoTypeOccurrence, style);
	}

	public GLSListCheckBox(int idComposant, String nomComposant, String libelle, Object mnemoType, Object mnemoTypeOccurrence, String mnemoTypeChainon, int taille, int style) {
		super(idComposant, nomComposant, libelle, mnemoType, mnemoTypeOccurrence, mnemoTypeChainon, taille, style);
	}

	public GLSListCheckBox(int idEcran, String nomDuComposant, String libelle, Object mnemoType, Object mnemoTypeOccurrence, String mnemoTypeChainon, int taille) {
		super(idEcran, nomDuComposant, libelle, mnemoType, mnemoTypeOccurrence, mnemoTypeChainon, taille);
	}

	public GLSListCheckBox(String libelle, String label, Object mnemoType, Object mnemoTypeOccurrence, int style) {
		super(libelle, label, mnemoType, mnemoTypeOccurrence, style);
	}

	@Override
	public Object getValeur() {
		// This returns the selected values as an Object array, which is empty when nothing is
		// checked; getString gives the same values as text through GLS.getString.
		return liste.getSelectedValues();
	}

	@Override
	public String getString() {
		return GLS.getString(liste.getSelectedValues());
	}

	/**
	 * This throws instead of returning an empty result when nothing is selected.
	 */
	public Object getPremierElementSelectionne() throws Exception {
		if (!GLS.estVide(liste.getSelectedValues())) {
			return liste.getSelectedValues()[0];
		} else {
			throw new Exception("AUCUN ELEMENT SELECTIONNE");
		}
	}

	/**
	 * Only the vector of an existing definition is replaced, so its renderer is kept.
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
		// A null liste or a null definition leads to initialisationListe, which assigns a new
		// CheckBoxJList instead of updating the current one.
		if (nouvelleListeDefinition != null && liste != null) {
			if (nouvelleListeDefinition.getListCellRenderer() != null) {
				liste.setCellRenderer(nouvelleListeDefinition.getListCellRenderer());
			}
			// A null or empty vector keeps the items already listed.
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
				liste = new CheckBoxJList(nouvelleListeDefinition.getVector());
			} else {
				liste = new CheckBoxJList();
			}
			if (nouvelleListeDefinition.getListCellRenderer() != null) {
				liste.setCellRenderer(nouvelleListeDefinition.getListCellRenderer());
			}
		} else {
			liste = new CheckBoxJList();
		}
	}

	@Override
	public void initialisationHandle() {
		if (definition instanceof Vector) {
			listeDefinition = new GLSListDefinition((Vector) definition);
		} else if (definition instanceof Object[]) {
			listeDefinition = new GLSListDefinition(GLS.getVector((Object[]) definition));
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
		// The listener is registered, but valueChanged does nothing.
		liste.addListSelectionListener(this);
	}

	@Override
	public void initialisationUIHandle() {
		initialiser(UI.creerPanneauAffichage(style, libelle, UI.getImageStyleDefaut(style), UI.getScollPane(liste), hauteur), true);
	}

	@Override
	public void setValeur(Object valeur) {
		if (valeur instanceof GLSListDefinition) {
			reinitialisationListe((GLSListDefinition) valeur);
		} else if (valeur instanceof Vector) {
			Vector listeValeurs = (Vector) valeur;
			for (Object objetListe : listeValeurs) {
				int indice = GLS.getIndiceObjetListe(liste, objetListe);
				// Only items that are found and not yet checked get selectionnerIndice, and values
				// absent from the list are ignored. Earlier checks are never cleared: with A
				// already checked and the vector [B], both A and B end up checked.
				if (!GLS.estNulle(indice) && !liste.estCoche(indice)) {
					liste.selectionnerIndice(indice, true);
				}
			}
		} else if (valeur instanceof Object[]) {
			Object[] listeValeurs = (Object[]) valeur;
			for (Object objetListe : listeValeurs) {
				int indice = GLS.getIndiceObjetListe(liste, objetListe);
				if (!GLS.estNulle(indice) && !liste.estCoche(indice)) {
					liste.selectionnerIndice(indice, true);
				}
			}
		} else {
			// Any other value, a String included, is split into strings by GLS.getTableauString; a
			// null or empty result changes nothing.
			String[] listeValeurs = GLS.getTableauString(valeur);
			if (!GLS.estVide(listeValeurs)) {
				for (String objetListe : listeValeurs) {
					int indice = GLS.getIndiceObjetListe(liste, objetListe);
					if (!GLS.estNulle(indice) && !liste.estCoche(indice)) {
						liste.selectionnerIndice(indice, true);
					}
				}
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
