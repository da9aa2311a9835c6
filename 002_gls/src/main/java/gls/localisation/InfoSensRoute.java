package gls.localisation;

import gls.outils.ConstantesGLS;

/**
 * Holds the two direction labels of a road, returned as-is or swapped according to the sens flag.
 */
public class InfoSensRoute
{
  private String sensDebut;
  private String sensFin;
  private boolean sens = true;
  
  
  /**
   * Constructeur.
   * @param sensRoute Tableau de 2 element (sensDebut sensFin)
   */
  public InfoSensRoute(String[] sensRoute)
  {
    // Only a 2-element array is accepted. Anything else leaves both labels null, so estRenseigne()
    // returns false.
    if (sensRoute != null && sensRoute.length == 2)
    {
      sensDebut = sensRoute[0];
      sensFin   = sensRoute[1];
    }
    else
    {
      sensDebut = null;
      sensFin   = null;
    }
  }
  

  public boolean estRenseigne()
  {
    if ((!ConstantesGLS.estNulle(sensDebut)) && (!ConstantesGLS.estNulle(sensFin))) return true;
    
    return false;
  }
  

  /**
   * @return the sensDebut
   */
  public String getSensDebut(boolean _sens)
  {
    // With false the labels are swapped, so the start label becomes sensFin.
    if (_sens)
      return sensDebut;
    else
      return sensFin;
  }
  
  
  /**
   * @return the sensDebut
   */
  public String getSensDebut()
  {
    // sens is true until setSens(false), so by default this returns sensDebut.
    return this.getSensDebut(sens);
  }

  /**
   * @param sensDebut the sensDebut to set
   */
  public void setSensDebut(String sensDebut)
  {
    this.sensDebut = sensDebut;
  }

  
  /**
   * @return the sensFin
   */
  public String getSensFin()
  {
    return this.getSensFin(sens);
  }

  /**
   * @return the sensFin
   */
  public String getSensFin(boolean _sens)
  {
    // This mirrors getSensDebut(boolean): with false it returns sensDebut.
    if (_sens)
      return sensFin;
    else
      return sensDebut;
  }

  /**
   * @param sensFin the sensFin to set
   */
  public void setSensFin(String sensFin)
  {
    this.sensFin = sensFin;
  }

  /**
   * @return the sens
   */
  public boolean isSensOk()
  {
    return sens;
  }

  /**
   * @param sens the sens to set
   */
  public void setSens(boolean sens)
  {
    this.sens = sens;
  }
}
