/*
 * Unique-value layer whose class table is a set of parallel arrays indexed by class number.
 * miseAJourCoucheU replaces the whole table. setIndex then maps each element to the first class
 * with the same value and counts the members of each class.
 */
package symelin;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;

/**
 * Couche à valeurs uniques sans classe "toute autre valeur" : une classe par valeur, les
 * enregistrements dont la valeur n'est pas listée ne sont pas dessinés.
 */
public class CoucheU extends CoucheUUniverselle {

	public CoucheU(FichierProjet pro, int nth, int nli, int nvar, String nomcou, float sfMin, float sfMax, String val[],
			Color coufond[], Color coucont[], int tr[], String lib[], String ic[], int nbico, int posico, int nvaretiq,
			int nbetiq, int posetiq, Font fontetiq, Color coloretiq) {
		super(pro, nth, nli, nvar, nomcou, sfMin, sfMax, val, coufond, coucont, tr, lib, ic, nbico, posico, nvaretiq, nbetiq,
				posetiq, fontetiq, coloretiq);
	}

	@Override
	public void miseAJourCoucheU(String val[], Color coufond[], Color[] coucont, int tr[], String lib[], Image[] ic) {
		// Every input array must hold at least val.length elements; the counts stay at zero until
		// setIndex runs again.
		this.nbclasses = val.length;
		this.coulfond = new Color[nbclasses];
		this.coulcont = new Color[nbclasses];
		this.trait = new int[nbclasses];
		this.traitContour = new int[nbclasses];
		this.valeur = new String[nbclasses];
		this.libelle = new String[nbclasses];
		this.icone = new Image[nbclasses];
		this.effectif = new int[nbclasses];
		for (int k = 0; k < nbclasses; k++) {
			this.coulfond[k] = coufond[k];
			this.coulcont[k] = coucont[k];
			this.trait[k] = tr[k] > 0 ? tr[k] - 1 : tr[k];
			this.traitContour[k] = tr[k];
			this.libelle[k] = lib[k];
			this.valeur[k] = val[k];
			this.icone[k] = ic[k];
		}
	}

	@Override
	public void setIndex() {
		// Locked on the shared miseAJourIndex object so the index and the counts are rebuilt in
		// one step.
		synchronized (this.miseAJourIndex) {
			String[] valeursColonne = getDon().getColonne(getNumVar()).getValeursToString();
			int nbElement = getDon().getNbval();
			this.index = new int[nbElement];
			this.effectif = new int[nbclasses];
			for (int k = 0; k < nbElement; k++) {
				this.index[k] = -1;
				int i = getLiens().getNumDon(k);
				// Stops at the first exact match: with valeur {"A", "B"}, a record valued "B" gets
				// class 1 and effectif[1] grows, while "C", or no record (i = -1), keeps -1.
				for (int l = 0; i > -1 && l < nbclasses && index[k] == -1; l++) {
					if (valeursColonne[i].compareTo(valeur[l]) == 0) {
						index[k] = l;
						effectif[l]++;
					}
				}
			}
		}
	}
}
