package prism.services.android;

/**
 * Objet de gestion de paire valeur -> type
 *
 */
public class TypeValeur
{
  /**
   * Libellé du type de la valeur
   */
  String type;
  /**
   * Valeur en tant qu'objet
   */
  Object valeur;
}
