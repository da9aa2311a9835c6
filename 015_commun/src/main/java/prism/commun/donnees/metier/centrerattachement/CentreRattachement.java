/*
 * Loads a CSV of communes into a map from commune name to its rows, then answers which attachment
 * centre a commune and INSEE code belong to. Rows keep file order, and a lookup returns the centre
 * of the first matching row, or CENTRE_RATTACHEMENT_DEFAUT when none matches.
 */
package prism.commun.donnees.metier.centrerattachement;

import gls.csv.lecteur.CSVLecteur;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class CentreRattachement {

  private static final String CENTRE_RATTACHEMENT_DEFAUT = "";

  HashMap<String, Vector<CentreRattachementStructure>> map = new HashMap<String, Vector<CentreRattachementStructure>>();

  public CentreRattachement(String nomFichier) throws Exception {
    CSVLecteur cvsLecteur = new CSVLecteur(nomFichier);
    int nbLigne = cvsLecteur.compterNombreLignes();
    cvsLecteur.getEntete();
    // Reads as many rows as compterNombreLignes reports, after getEntete has consumed the header;
    // columns are INSEE code, commune, then centre.
    for(int i = 0; i < nbLigne; i++) {
      Vector<String> ligne = cvsLecteur.lireLigne();
      String codeInsee = ligne.get(0);
      String commune = ligne.get(1);
      String zoneRattachement = ligne.get(2);
      CentreRattachementStructure niveau = new CentreRattachementStructure(commune, codeInsee, zoneRattachement);
      Vector<CentreRattachementStructure> v = map.get(commune);
      if(v == null) {
        v = new Vector<CentreRattachementStructure>();
      }
      v.add(niveau);
      map.put(commune, v);
    }
  }

  /**
   * The map lookup already needs an exact commune name, so within a bucket the INSEE test decides;
   * a null code matches any row, so a query with a null code returns the centre of that commune's
   * first row.
   */
  public String getCentreRattachement(String commune, String codeInsee) {
    Vector<CentreRattachementStructure> vNiveauExploitation = map.get(commune);
    if(vNiveauExploitation != null) {
      Iterator iterator = vNiveauExploitation.iterator();
      while(iterator.hasNext()) {
        CentreRattachementStructure niveau = (CentreRattachementStructure)iterator.next();
        if(niveau.contient(commune, codeInsee)) {
          return niveau.getCentreRattachement();
        }
      }
    }
    return CENTRE_RATTACHEMENT_DEFAUT;
  }
}
