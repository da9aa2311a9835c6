/*
 * Holds the description of one input component: name, label, type name, a definition object, a
 * default value, a height and a style. Every convenience constructor funnels into the
 * seven-argument one and fills what it omits with the same defaults: the label repeats the name,
 * style and height become -1, and definition and default become null. The no-argument constructor
 * leaves every field at its Java default instead, so style and height are 0 there, not -1, and the
 * strings are null.
 */
package gls.outils.ui.saisie.composant.definition;

public class ComposantSaisieGLSDefinition {
  private String nom, libelle, type;
  private Object definition, defaut;
  private int hauteur;
  private int style;

  public ComposantSaisieGLSDefinition() {

  }

  public ComposantSaisieGLSDefinition(final int style, final String nom,
      final String type) {
    this(style, nom, nom, type, null, null, -1);
  }

  public ComposantSaisieGLSDefinition(final String nom, final String type) {
    this(-1, nom, nom, type, null, null, -1);
  }

  public ComposantSaisieGLSDefinition(final int style, final String nom,
      final String type, final Object definition) {
    this(style, nom, nom, type, definition, null, -1);
  }

  public ComposantSaisieGLSDefinition(final String nom, final String type,
      final Object definition, final Object defaut) {
    this(-1, nom, nom, type, definition, defaut, -1);
  }

  public ComposantSaisieGLSDefinition(final String nom, final String type,
      final Object definition) {
    this(-1, nom, nom, type, definition, null, -1);
  }

  /**
   * When the third argument's static type is String, Java picks this constructor over the (nom,
   * type, definition, defaut) one because it is more specific. A call with four Strings therefore
   * reads the second as a label, not as a type.
   */
  public ComposantSaisieGLSDefinition(final String nom, final String libelle,
      final String type, final Object definition) {
    this(-1, nom, libelle, type, definition, null, -1);
  }

  public ComposantSaisieGLSDefinition(final int style, final String nom,
      final String libelle, final String type, final Object definition) {
    this(style, nom, libelle, type, definition, null, -1);
  }

  public ComposantSaisieGLSDefinition(final String nom, final String libelle,
      final String type, final Object definition, final Object defaut,
      final int hauteur) {
    this(-1, nom, libelle, type, definition, defaut, hauteur);
  }

  /**
   * No argument is checked; null names and negative heights are stored as given.
   */
  public ComposantSaisieGLSDefinition(final int style, final String nom,
      final String libelle, final String type, final Object definition,
      final Object defaut, final int hauteur) {
    this.nom = nom;
    this.libelle = libelle;
    this.type = type;
    this.definition = definition;
    this.defaut = defaut;
    this.hauteur = hauteur;
    this.style = style;
  }

  public int getStyle() {
    return this.style;
  }

  public void setStyle(final int style) {
    this.style = style;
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

  public String getType() {
    return this.type;
  }

  public void setType(final String type) {
    this.type = type;
  }

  public Object getDefinition() {
    return this.definition;
  }

  public void setDefinition(final Object definition) {
    this.definition = definition;
  }

  public Object getDefaut() {
    return this.defaut;
  }

  public void setDefaut(final Object defaut) {
    this.defaut = defaut;
  }

  public int getHauteur() {
    return this.hauteur;
  }

  public void setHauteur(final int hauteur) {
    this.hauteur = hauteur;
  }
}
