/*
 * A positioned road section at a junction, carrying a display label that toString returns as is,
 * so toString gives null until setLibelle is called.
 */
package prism.commun.donnees.metier;

import gls.geometry.GeoPoint;
import gls.geometry.GeoPositionnement;
import gls.localisation.InfoTroncon;

public class TronconCarrefour extends GeoPositionnement {

  private String libelle;

  public TronconCarrefour(GeoPoint point, InfoTroncon troncon) {
    super(point, troncon);
  }

  public String getLibelle() {
    return libelle;
  }

  public void setLibelle(String libelle) {
    this.libelle = libelle;
  }

  @Override
  public String toString() {
    return libelle;
  }

  /**
   * Equal when the sections are equal, or when they share a name and their points are closer than
   * DISTANCE_MAX_RECHERCHE_TRONCONS_CARREFOUR; null or any other type gives false.
   */
  @Override
  public boolean equals(Object obj) {
    if(obj != null) {
      if(obj instanceof TronconCarrefour) {
        TronconCarrefour t = (TronconCarrefour)obj;
        if(t.getTroncon().equals(this.getTroncon()) ||
            (t.getTroncon().getNom().equals(this.getTroncon().getNom()) && t.getPoint().distance(this.getPoint()) < ConstantesMetiersCommun.DISTANCE_MAX_RECHERCHE_TRONCONS_CARREFOUR)) {
          return true;
        }
      }
    }
    return false;
  }
}
