/*
 * Keeps a form's tabs in order and answers questions across all of them. Each aggregate method
 * concatenates the matching per-tab lists in tab order, and getComposant searches every tab for a
 * component by name.
 */
package gls.outils.ui.saisie.onglet;

import gls.outils.ui.saisie.composant.ComposantSaisieGLS;
import gls.outils.ui.saisie.composant.ComposantsSaisieGLS;
import gls.outils.ui.saisie.composant.GLSCoucheBox;

import java.util.Vector;

public class OngletsGLS extends Vector<OngletGLS> {

  public ComposantsSaisieGLS getComposantsDynamiques() {
    final ComposantsSaisieGLS composantsDynamiques = new ComposantsSaisieGLS();
    for (final OngletGLS onglet : this) {
      composantsDynamiques.ajouter(onglet.getComposantsDynamiques());
    }
    return composantsDynamiques;
  }

  public ComposantsSaisieGLS getComposantsDynamiquesNonCarto() {
    final ComposantsSaisieGLS composantsDynamiquesNonCarto = new ComposantsSaisieGLS();
    for (final OngletGLS onglet : this) {
      composantsDynamiquesNonCarto.ajouter(onglet
          .getComposantsDynamiquesNonCarto());
    }
    return composantsDynamiquesNonCarto;
  }

  public ComposantsSaisieGLS getComposantsStatiques() {
    final ComposantsSaisieGLS composantsStatiques = new ComposantsSaisieGLS();
    for (final OngletGLS onglet : this) {
      composantsStatiques.ajouter(onglet.getComposantsStatiques());
    }
    return composantsStatiques;
  }

  public Vector<GLSCoucheBox> getComposantsCarto() {
    final Vector<GLSCoucheBox> composantsCarto = new Vector<GLSCoucheBox>();
    for (final OngletGLS onglet : this) {
      for (final GLSCoucheBox composantCarto : onglet.getComposantsCarto()) {
        composantsCarto.add(composantCarto);
      }
    }
    return composantsCarto;
  }

  public ComposantSaisieGLS getComposant(final String composant)
      throws Exception {
    boolean fin;
    int i;
    ComposantSaisieGLS composantSaisie;

    composantSaisie = null;
    // With no tabs the loop is skipped and the method ends in the exception below.
    fin = this.size() == 0;
    i = 0;
    // The loop does not stop at a hit: every tab is tried and lookup exceptions are swallowed. The
    // result is whatever the last lookup that completed without an exception returned, so when a
    // name is present in several tabs, the later tab's component wins.
    while (!fin) {
      if (this.get(i).aDesComposants()) {

        try {
          composantSaisie = this.get(i).getComposant(composant);
        } catch (final Exception e) {
        }
      }
      i++;
      fin = i == this.size();
    }
    // A null result, whether no tab had the name or the last completed lookup returned null,
    // becomes an exception.
    if (composantSaisie != null) {
      return composantSaisie;
    } else {
      throw new Exception("LE COMPOSANT " + composant
          + " N'EXISTE DANS AUCUN ONGLET");
    }
  }
}
