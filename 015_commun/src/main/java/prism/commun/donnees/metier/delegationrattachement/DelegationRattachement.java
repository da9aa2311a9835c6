/*
 * Loads a CSV mapping attachment centres to delegations and returns the delegation for a centre,
 * or DELEGATION_RATTACHEMENT_DEFAUT when the centre has no row. Rows are grouped by centre and
 * kept in file order.
 */
package prism.commun.donnees.metier.delegationrattachement;

import gls.csv.lecteur.CSVLecteur;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class DelegationRattachement {

  private static final String DELEGATION_RATTACHEMENT_DEFAUT = "NR";

  HashMap<String, Vector<DelegationRattachementStructure>> map = new HashMap<String, Vector<DelegationRattachementStructure>>();

  public DelegationRattachement(String nomFichier) throws Exception {
    CSVLecteur cvsLecteur = new CSVLecteur(nomFichier);
    int nbLigne = cvsLecteur.compterNombreLignes();
    cvsLecteur.getEntete();
    // Rows are read after the header; column 0 is the centre and column 1 the delegation.
    for(int i = 0; i < nbLigne; i++) {
      Vector<String> ligne = cvsLecteur.lireLigne();
      String centreRattachement = ligne.get(0);
      String delegationRattachement = ligne.get(1);
      DelegationRattachementStructure niveau = new DelegationRattachementStructure(centreRattachement, delegationRattachement);
      Vector<DelegationRattachementStructure> v = map.get(centreRattachement);
      if(v == null) {
        v = new Vector<DelegationRattachementStructure>();
      }
      v.add(niveau);
      // Stores a newly created vector; for an existing one it puts back the same reference.
      map.put(centreRattachement, v);
    }
  }

  /**
   * The map key already equals the requested centre, so contient accepts the first row of the
   * bucket; when a centre appears on several rows, only its first delegation is ever returned.
   */
  public String getDelegationRattachement(String centreRattachement) {
    Vector<DelegationRattachementStructure> vNiveauExploitation = map.get(centreRattachement);
    if(vNiveauExploitation != null) {
      Iterator iterator = vNiveauExploitation.iterator();
      while(iterator.hasNext()) {
        DelegationRattachementStructure niveau = (DelegationRattachementStructure)iterator.next();
        if(niveau.contient(centreRattachement)) {
          return niveau.getDelegationRattachement();
        }
      }
    }
    return DELEGATION_RATTACHEMENT_DEFAUT;
  }
}
