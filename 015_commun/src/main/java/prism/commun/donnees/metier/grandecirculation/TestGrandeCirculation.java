/*
 * Loads the CSV from a relative path and prints the level found for one route, PR and abscissa.
 */
package prism.commun.donnees.metier.grandecirculation;

public class TestGrandeCirculation {

  public static void main(String[] args) throws Exception {
    GrandeCirculation g = new GrandeCirculation("data/grande_circulation.csv");
    System.out.println(g.getNiveauGrandeCirculation("D100000", "19", "0"));
  }
}
