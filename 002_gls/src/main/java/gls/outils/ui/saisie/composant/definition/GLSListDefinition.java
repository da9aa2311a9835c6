/*
 * Pairs a raw Vector of list items with an optional ListCellRenderer for a list input component.
 * The shorter constructors delegate to the two-argument one and leave the omitted part null, and
 * the no-argument constructor leaves both null, so callers of getVector and getListCellRenderer
 * must accept null.
 */
package gls.outils.ui.saisie.composant.definition;

import java.util.Vector;

import javax.swing.ListCellRenderer;

public class GLSListDefinition {
  private Vector vector;
  private ListCellRenderer listCellRenderer;

  public GLSListDefinition() {
    this(null, null);
  }

  public GLSListDefinition(final Vector vector) {
    this(vector, null);
  }

  public GLSListDefinition(final ListCellRenderer listCellRenderer) {
    this(null, listCellRenderer);
  }

  public GLSListDefinition(final Vector vector,
      final ListCellRenderer listCellRenderer) {
    this.vector = vector;
    this.listCellRenderer = listCellRenderer;
  }

  public Vector getVector() {
    return this.vector;
  }

  public void setVector(final Vector vector) {
    this.vector = vector;
  }

  public ListCellRenderer getListCellRenderer() {
    return this.listCellRenderer;
  }

  public void setListCellRenderer(final ListCellRenderer listCellRenderer) {
    this.listCellRenderer = listCellRenderer;
  }
}
