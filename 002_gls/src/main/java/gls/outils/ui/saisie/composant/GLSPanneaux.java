package gls.outils.ui.saisie.composant;

import java.util.Vector;

/**
 * Liste de panneaux d'onglets, avec l'indice de l'onglet selectionne.
 */
public class GLSPanneaux extends Vector<GLSPanneau> {

	private static final long serialVersionUID = 1L;

	private int indice = -1;

	public void ajouter(GLSPanneau panneau) {
		add(panneau);
	}

	public int getIndice() {
		return indice;
	}

	public void setIndice(int indice) {
		this.indice = indice;
	}
}
