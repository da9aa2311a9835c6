package prism.commun;

/**
 *
 * Représente la position d'un objet métier sur la chaussée.
 */
public class PositionChaussee extends ObjetAdminPerso {

  /**
   * The code and label are passed unchanged to ObjetAdminPerso.
   */
  public PositionChaussee(String xCode, String xLibelle) {
    super(xCode, xLibelle);
  }
}
