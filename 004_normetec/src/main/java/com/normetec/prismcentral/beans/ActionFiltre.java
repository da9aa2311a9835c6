package com.normetec.prismcentral.beans;

import java.util.List;

public class ActionFiltre
{

  /**
   * -1 on the long fields and null on the others leave that criterion unset.
   */
  public long id = -1;

  public String mcig = null;

  public long debut = -1;

  public long fin = -1;

  public List<String> type = null;
  
  public List<String> sousType=null;

  public List<String> nature = null;

  public List<String> domaine = null;

  public String codeEvenement = null;


	// Affectation si action portee par un centre
  public String delegation = null;
  public String centre = null;
  
  /**
   * Construit un filtre sur le mcig
   * @param mcig
   * @return
   */
  public static ActionFiltre byMcig(String mcig)
  {
    // Only mcig is set; every other criterion keeps its unset default.
    ActionFiltre filtre = new ActionFiltre();
    filtre.mcig = mcig;
    return filtre;
  }

}
