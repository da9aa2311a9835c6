/*
 * One CSV row linking a commune and its INSEE code to an attachment centre.
 */
package prism.commun.donnees.metier.centrerattachement;

import gls.comparator.CollatorFactory;

import java.text.Collator;

public class CentreRattachementStructure {
  String commune;

  String codeInsee;

  String centreRattachement;

  public CentreRattachementStructure(String commune, String codeInsee, String zoneRattachement) {
    this.commune = commune;
    this.codeInsee = codeInsee;
    this.centreRattachement = zoneRattachement;
  }

  /**
   * Commune names are compared with a collator created by CollatorFactory on each call; the INSEE
   * code is ignored when either the stored or the requested code is null, otherwise the two must
   * be equal.
   */
  public boolean contient(String commune, String codeInsee) {
    Collator c = CollatorFactory.create();
    if(c.compare(this.commune, commune) == 0
        && (codeInsee == null || this.codeInsee == null || this.codeInsee.equals(codeInsee))) {
      return true;
    }
    return false;
  }

  public String getCentreRattachement() {
    return centreRattachement;
  }
}
