/*
 * One PR range of a route, held as text and parsed to integers on each containment test.
 */
package prism.commun.donnees.metier.grandecirculation;

public class GrandeCirculationStructure {
  String route;

  String prDebut;

  String abscissePrDebut;

  String prFin;

  String abscissePrFin;

  String niveauGrandeCirculation;

  public GrandeCirculationStructure(String route, String prDebut, String abscissePrDebut, String prFin,
      String abscissePrFin, String niveau) {
    this.route = route;
    this.prDebut = prDebut;
    this.abscissePrDebut = abscissePrDebut;
    this.prFin = prFin;
    this.abscissePrFin = abscissePrFin;
    this.niveauGrandeCirculation = niveau;
  }

  /**
   * Integer.valueOf throws NumberFormatException on non-numeric text. For a range from PR 10
   * abscissa 200 to PR 12 abscissa 50: PR 11 at any abscissa is inside through the first branch,
   * PR 10 at 150 is outside, PR 10 at 200 and PR 12 at 50 are inside; a range that starts and ends
   * on PR 5 accepts only abscissas between its two bounds.
   */
  public boolean contient(String prRecherche, String abscisseRecherche) {
    int prDebut = Integer.valueOf(prRecherche);
    int abscissePrDebut = Integer.valueOf(abscisseRecherche);

    int niveauPrDebut = Integer.valueOf(this.prDebut);
    int niveauAbscissePrDebut = Integer.valueOf(this.abscissePrDebut);
    int niveauPrFin = Integer.valueOf(this.prFin);
    int niveauAbscissePrFin = Integer.valueOf(this.abscissePrFin);
    if(niveauPrDebut < prDebut && prDebut < niveauPrFin) {
      return true;
    } else if(niveauPrDebut == prDebut && niveauAbscissePrDebut <= abscissePrDebut && prDebut < niveauPrFin) {
      return true;
    } else if(niveauPrDebut < prDebut && niveauAbscissePrFin >= abscissePrDebut && prDebut == niveauPrFin) {
      return true;
    } else if(niveauPrDebut == prDebut && prDebut == niveauPrFin && niveauAbscissePrDebut <= abscissePrDebut
        && abscissePrDebut <= niveauAbscissePrFin) {
      return true;
    }
    return false;
  }

  public String getNiveauGrandeCirculation() {
    return niveauGrandeCirculation;
  }
}
