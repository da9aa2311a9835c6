/*
 * Builds an index from route name to the PR ranges of the major traffic network, either from a CSV
 * file or from a list of Troncon, and answers whether a point given as route, PR and abscissa lies
 * in one of them. Both constructors fill the same map, appending ranges per route in input order.
 * Lookups fetch the route's ranges by exact name and stop at the first range whose contient
 * accepts the point.
 */
package prism.commun.donnees.metier.grandecirculation;

import gls.csv.lecteur.CSVLecteur;
import gls.outils.GLS;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import prism.commun.Troncon;

public class GrandeCirculation {

  public static final String NIVEAU_GRANDE_CIRCULATION_DEFAUT = "NON";

  public static final String NIVEAU_GRANDE_CIRCULATION_OUI = "OUI";

  HashMap<String, Vector<GrandeCirculationStructure>> map = new HashMap<String, Vector<GrandeCirculationStructure>>();

  /**
   * After the header, each row gives route, start PR, start abscissa, end PR, end abscissa and
   * level, in that order.
   */
  public GrandeCirculation(String nomFichier) throws Exception {
    CSVLecteur cvsLecteur = new CSVLecteur(nomFichier);
    int nbLigne = cvsLecteur.compterNombreLignes();
    cvsLecteur.getEntete();
    for(int i = 0; i < nbLigne; i++) {
      Vector<String> ligne = cvsLecteur.lireLigne();
      String route = ligne.get(0);
      String prDebut = ligne.get(1);
      String abscissePrDebut = ligne.get(2);
      String prFin = ligne.get(3);
      String abscissePrFin = ligne.get(4);
      String niveauViabilite = ligne.get(5);
      GrandeCirculationStructure niveau = new GrandeCirculationStructure(route, prDebut, abscissePrDebut, prFin,
          abscissePrFin, niveauViabilite);
      Vector<GrandeCirculationStructure> v = map.get(route);
      if(v == null) {
        v = new Vector<GrandeCirculationStructure>();
      }
      v.add(niveau);
      map.put(route, v);
    }
  }

  /**
   * Ranges come from each section's axis and PR bounds, turned into text so that
   * GrandeCirculationStructure parses them back as integers.
   */
  public GrandeCirculation(Vector<Troncon> troncons) throws Exception {
    for(Troncon tr : troncons) {
      String route = tr.getAxe();
      String prDebut = String.valueOf(tr.getPrDebut());
      String abscissePrDebut = String.valueOf(tr.getAbscissePrDebut());
      String prFin = String.valueOf(tr.getPrFin());
      String abscissePrFin = String.valueOf(tr.getAbscissePrFin());
      String niveauViabilite = tr.getClassification();
      // A section with no classification is stored with level OUI.
      if(GLS.estVide(niveauViabilite)) {
        niveauViabilite = GrandeCirculation.NIVEAU_GRANDE_CIRCULATION_OUI;
      }
      GrandeCirculationStructure niveau = new GrandeCirculationStructure(route, prDebut, abscissePrDebut, prFin,
          abscissePrFin, niveauViabilite);
      Vector<GrandeCirculationStructure> v = map.get(route);
      if(v == null) {
        v = new Vector<GrandeCirculationStructure>();
      }
      v.add(niveau);
      map.put(route, v);
    }
  }

  /**
   * Returns OUI when any range of the route contains the point and NON otherwise, including for an
   * unknown route; the stored level of the matching range is not read.
   */
  public String getNiveauGrandeCirculation(String route, String prDebut, String abscissePrDebut) {
    Vector<GrandeCirculationStructure> vNiveauExploitation = map.get(route);
    if(vNiveauExploitation != null) {
      Iterator iterator = vNiveauExploitation.iterator();
      while(iterator.hasNext()) {
        GrandeCirculationStructure niveau = (GrandeCirculationStructure)iterator.next();
        if(niveau.contient(prDebut, abscissePrDebut)) {
          return NIVEAU_GRANDE_CIRCULATION_OUI;
        }
      }
    }
    return NIVEAU_GRANDE_CIRCULATION_DEFAUT;
  }

  /**
   * Same search as getNiveauGrandeCirculation, returned as a boolean.
   */
  public boolean estGrandeCirculation(String route, String prDebut, String abscissePrDebut) {
    Vector<GrandeCirculationStructure> vNiveauExploitation = map.get(route);
    if(vNiveauExploitation != null) {
      Iterator iterator = vNiveauExploitation.iterator();
      while(iterator.hasNext()) {
        GrandeCirculationStructure niveau = (GrandeCirculationStructure)iterator.next();
        if(niveau.contient(prDebut, abscissePrDebut)) {
          return true;
        }
      }
    }
    return false;
  }
}
