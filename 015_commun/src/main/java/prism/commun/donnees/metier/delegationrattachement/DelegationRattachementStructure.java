/*
 * One CSV row pairing an attachment centre with its delegation.
 */
package prism.commun.donnees.metier.delegationrattachement;

import gls.comparator.CollatorFactory;

import java.text.Collator;

public class DelegationRattachementStructure {
  String centreRattachement;

  String delegationRattrachement;

  public DelegationRattachementStructure(String centreRattachement, String delegationRattrachement) {
    this.delegationRattrachement = delegationRattrachement;
    this.centreRattachement = centreRattachement;
  }

  /**
   * True when the stored centre and the argument compare equal under a collator created by
   * CollatorFactory on each call.
   */
  public boolean contient(String centreRattachement) {
    Collator c = CollatorFactory.create();
    if(c.compare(this.centreRattachement, centreRattachement) == 0) {
      return true;
    }
    return false;
  }

  public String getDelegationRattachement() {
    return delegationRattrachement;
  }
}
