package gls.localisation.exception;

/**Exception a lever lors d'un probleme de
 * localisation pour les distances de localisation grace aux pr+pk.
 */

public class LocalisationErreurDistancePrpk extends Exception
{

  /**
   * Fixed serialization id, kept stable across builds.
   */
  private static final long serialVersionUID = 1L;

  public LocalisationErreurDistancePrpk()
  {
    // No message is given, so getMessage() returns null.
    super();
  }
  
  public LocalisationErreurDistancePrpk(String message)
  {
    super(message);
  }

}
