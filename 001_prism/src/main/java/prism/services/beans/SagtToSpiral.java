/*
 * Builds lookup tables that map SAGT nature labels to Spiral nature codes. Each static method
 * creates a new HashMap on every call, so a caller may modify its copy without affecting later
 * calls. A label missing from a table yields null from get.
 */
package prism.services.beans;

import java.util.HashMap;

/**
 * Classe de correspondance des natures entre SAGT et Spiral
 */
public class SagtToSpiral {
  
  /**
   * The private constructor prevents instantiation, so the class is used only through its static
   * methods.
   */
  private SagtToSpiral() {
    
  }
  /**
   * @return la correspondance descriptionNatureSagt, natureSpiral
   */
  public static HashMap <String ,String> hmapCorrespondanceDescriptionNature() {
    // Keys match exactly, including case and accents, so a lookup of "bouchon" returns null.
    HashMap <String ,String> descriptionNatures = new HashMap <String, String>();
    descriptionNatures.put("Bouchon", "accidentIncident6");
    descriptionNatures.put("Accident", "accidentIncident1");
    descriptionNatures.put("Manifestation", "accidentIncident7");
    descriptionNatures.put("Obstacle", "accidentIncident3");
    descriptionNatures.put("Véhicule en panne", "accidentIncident2");
    descriptionNatures.put("Convoi exceptionnel", "accidentIncident8");
    descriptionNatures.put("Travaux", "chantierNonCourant");
    return descriptionNatures;
  }
  
  /**
   * @return la correspondance natureSagt, natureSpiral
   */
  public static HashMap <String ,String> hmapCorrespondancenature() {
    HashMap <String ,String> natures = new HashMap <String, String>();
    // Coarser table: Incident and Bouchon both map to accidentIncident, whereas the description
    // table maps Bouchon to accidentIncident6.
    natures.put("Travaux", "chantierNonCourant");
    natures.put("Incident", "accidentIncident");
    natures.put("Bouchon", "accidentIncident");
    return natures;
  }
}
