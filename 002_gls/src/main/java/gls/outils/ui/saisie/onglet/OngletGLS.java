/*
 * Models one tab of an input form: a name, a label and an ordered list of input components.
 * Components can be added, looked up by name and reordered by a list of names. They can also be
 * split by class into static ones (GLSComposant), dynamic ones (all others), dynamic ones without
 * GLSCoucheBox, and GLSCoucheBox ones. Each split returns a new list and leaves the tab's own list
 * untouched. getPanneau hands the whole list to the shared UI object to build the tab's panel.
 */
package gls.outils.ui.saisie.onglet;

import gls.outils.GLS;
import gls.outils.ui.saisie.composant.ComposantSaisieGLS;
import gls.outils.ui.saisie.composant.ComposantsSaisieGLS;
import gls.outils.ui.saisie.composant.GLSComposant;
import gls.outils.ui.saisie.composant.GLSCoucheBox;

import java.util.Vector;

import javax.swing.JPanel;

public class OngletGLS {
  protected String nom;
  protected String libelle;
  protected ComposantsSaisieGLS composants;

  public OngletGLS(final String nom, final String libelle) {
    this(nom, libelle, new ComposantsSaisieGLS());
  }

  public OngletGLS(final String nom, final String libelle,
      final ComposantsSaisieGLS composants) {
    this.nom = nom;
    this.libelle = libelle;
    this.composants = composants;
  }

  public String getNom() {
    return this.nom;
  }

  public void setNom(final String nom) {
    this.nom = nom;
  }

  public String getLibelle() {
    return this.libelle;
  }

  public void setLibelle(final String libelle) {
    this.libelle = libelle;
  }

  public ComposantsSaisieGLS getComposants() {
    return this.composants;
  }

  public void setComposants(final ComposantsSaisieGLS composants) {
    this.composants = composants;
  }

  public boolean aDesComposants() {
    return !GLS.estVide(this.composants);
  }

  public void ajouterComposant(final ComposantSaisieGLS composant) {
    // Creates the list lazily, so a tab given a null list, or one after setComposants(null), can
    // still receive components.
    if (this.composants == null) {
      this.composants = new ComposantsSaisieGLS();
    }
    this.composants.ajouter(composant);
  }

  public ComposantSaisieGLS getComposant(final String composant)
      throws Exception {
    // A missing or empty list is reported by an exception rather than a null result; what an
    // unknown name gives depends on ComposantsSaisieGLS.get.
    if (aDesComposants()) {
      return this.composants.get(composant);
    } else {
      throw new Exception("IL N'Y A AUCUN COMPOSANT");
    }
  }

  public ComposantsSaisieGLS getComposantsDynamiques() {
    final ComposantsSaisieGLS composantsDynamiques = new ComposantsSaisieGLS();
    // The split methods iterate composants directly, so unlike ajouterComposant they need a
    // non-null list.
    for (final ComposantSaisieGLS composant : this.composants) {
      if (!(composant instanceof GLSComposant)) {
        composantsDynamiques.add(composant);
      }
    }
    return composantsDynamiques;
  }

  public ComposantsSaisieGLS getComposantsDynamiquesNonCarto() {
    final ComposantsSaisieGLS composantsDynamiques = new ComposantsSaisieGLS();
    for (final ComposantSaisieGLS composant : this.composants) {
      if ((!(composant instanceof GLSComposant))
          && (!(composant instanceof GLSCoucheBox))) {
        composantsDynamiques.add(composant);
      }
    }
    return composantsDynamiques;
  }

  public ComposantsSaisieGLS getComposantsStatiques() {
    final ComposantsSaisieGLS composantsStatiques = new ComposantsSaisieGLS();
    for (final ComposantSaisieGLS composant : this.composants) {
      if (composant instanceof GLSComposant) {
        composantsStatiques.add(composant);
      }
    }
    return composantsStatiques;
  }

  public Vector<GLSCoucheBox> getComposantsCarto() {
    final Vector<GLSCoucheBox> composantsCarto = new Vector<GLSCoucheBox>();
    for (final ComposantSaisieGLS composant : this.composants) {
      if (composant instanceof GLSCoucheBox) {
        composantsCarto.add((GLSCoucheBox) composant);
      }
    }
    return composantsCarto;
  }

  public void reorganiserComposants(final String[] ordreComposants) {
    if (ordreComposants != null) {
      // Walking the names from last to first and moving each match to the front leaves the matches
      // at the head in the given order, with the other components keeping their relative order
      // after them. Example: [a, b, c, d] with order [c, a] becomes [a, b, c, d] after moving a,
      // then [c, a, b, d] after moving c. Names whose index is -1 are skipped.
      for (int i = ordreComposants.length - 1; i >= 0; i--) {
        final String composant = ordreComposants[i];
        final int indice = GLS.getIndiceObjetListe(this.composants, composant);
        if (indice > -1) {
          final ComposantSaisieGLS composantDeCeNom = this.composants
              .remove(indice);
          this.composants.insertElementAt(composantDeCeNom, 0);
        }
      }
    }
  }

  public JPanel getPanneau() {
    return GLS.getUI().creerPanneauComposants(this.composants);
  }
}
