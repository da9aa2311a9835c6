/*
 * Ordered group of input components with a group name and label, built on Vector. ajouter adds a
 * component only when no member with the same name is present; the group's height is the sum of
 * member heights and its width is the first member's. Panels are built by handing the whole group
 * to the GlsUI instance.
 */
package gls.outils.ui.saisie.composant;

import gls.outils.GLS;
import gls.outils.ui.ComposantGLS;
import gls.outils.ui.GlsUI;

import java.util.Vector;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class ComposantsSaisieGLS extends Vector<ComposantSaisieGLS> {

	private String nom;

	private String libelle;

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	/**
	 * Empty name and label.
	 */
	public ComposantsSaisieGLS() {

		this("", "");

	}

	public ComposantsSaisieGLS(String nom) {

		// The label defaults to the name.
		this(nom, nom);

	}

	public ComposantsSaisieGLS(String nom, String libelle) {

		this.nom = nom;
		this.libelle = libelle;
	}

	public String getNom() {
		return nom;
	}

	public void setNom(String nomsGroupe) {
		this.nom = nomsGroupe;
	}

	/**
	 * Null components are ignored; the duplicate check uses toString, which returns the
	 * component's name.
	 */
	public void ajouter(ComposantSaisieGLS composant) {

		if (composant != null
				&& GLS.estNulle(GLS.getIndiceObjetListe(this, composant
						.toString()))) {

			this.add(composant);

		}
	}

	public void ajouter(ComposantsSaisieGLS composants) {

		if (!GLS.estVide(composants)) {

			for (ComposantSaisieGLS composant : composants) {

				ajouter(composant);
			}
		}
	}

	public int getHauteur() {

		int hauteur = 0;

		for (ComposantSaisieGLS composant : this) {

			hauteur += composant.getHauteur();
		}

		return hauteur;
	}

	/**
	 * Assumes all members share a width; an empty group reports 0.
	 */
	public int getLargeur() {

		if (!isEmpty())
			return get(0).getLargeur();
		else
			return 0;
	}

	public boolean existe(String composant) {

		int i = GLS.getIndiceObjetListe(this, composant);

		if (!GLS.estNulle(i)) {

			return true;

		} else
			return false;

	}

	/**
	 * Throws when no member has this name, whereas existe only reports it.
	 */
	public ComposantSaisieGLS get(String composant) throws Exception {

		int i = GLS.getIndiceObjetListe(this, composant);

		if (!GLS.estNulle(i)) {

			return get(i);

		} else
			throw new Exception("LE COMPOSANT " + composant + " N'EXISTE PAS");

	}

	public Vector<JComponent> toComponents() {

		Vector<JComponent> components = new Vector<JComponent>();

		// A component whose getComposant throws is skipped, so the result may be shorter than the
		// group.
		for (ComposantGLS composant : this) {

			try {
				components.add(composant.getComposant());
			} catch (Exception e) {

			}
		}

		return components;
	}

	public ComposantGLS getComposantGLS() {

		return ComposantGLS.toComposantGLS(getComposant(), getHauteur(),
				getLargeur());
	}

	public JPanel getComposant() {

		return GlsUI.instanceOf().creerPanneauComposants(this);

	}

	public JPanel getComposantGrille() {

		return GlsUI.instanceOf().creerPanneauComposantsGrille(this);

	}

	public Box getComposantBox() {

		return GlsUI.instanceOf().creerPanneauComposantsBox(this);

	}

	public ComposantGLS getComposantGrilleGLS() {

		return ComposantGLS.toComposantGLS(getComposantGrille(), getHauteur(),
				getLargeur());
	}
}
