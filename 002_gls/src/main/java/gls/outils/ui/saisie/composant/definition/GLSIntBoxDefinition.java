/*
 * Holds the default value, minimum, maximum and step of an integer entry field. All four start at
 * zero, and each setter stores its value as given, with no check against the others.
 */
package gls.outils.ui.saisie.composant.definition;

/**
 * Definition d'un champ numerique : valeur par defaut, bornes et pas.
 */
public class GLSIntBoxDefinition {
  private int defaut, min, max, step;

  public int getDefaut() {
    return this.defaut;
  }

  public void setDefaut(final int defaut) {
    this.defaut = defaut;
  }

  public int getMin() {
    return this.min;
  }

  public void setMin(final int min) {
    this.min = min;
  }

  public int getMax() {
    return this.max;
  }

  public void setMax(final int max) {
    this.max = max;
  }

  public int getStep() {
    return this.step;
  }

  public void setStep(final int step) {
    this.step = step;
  }
}
