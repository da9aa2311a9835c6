package prism.commun;

import java.io.Serializable;

/**
 *
 * Classe qui représente un point de passage
 */
public class PointPassage implements Serializable {

  /**Libelle du point de passage*/
  private String libelle;

  /**RD du point de passage*/
  private String rd;

  /////////////////////////
  //       GETTER        //
  /////////////////////////

  public String getLibelle(){
    return libelle;
  }

  public void setLibelle(String l){
    libelle = l;
  }

  public String getRd(){
    return rd;
  }

  public void setRd(String x){
    rd = x;
  }

  ///////////////////////
  //surcharges
  ///////////////////////

  /**
   * surcharge java qui permet de convertir le point de passage en chaine de caractères
   * @return la chaine de caractères represetant le PP
   */
  @Override
  public String toString() {
    // A null field prints as "null". For example, rd "D12" with libelle "Pont" gives "D12 - Pont".
    return ""+rd+" - "+libelle;
  }

  ///////////////////////
  // CONSTRUCTEUR      //
  ///////////////////////

  /**
   * Constructeurs par défaut
   */
  public PointPassage (){}

  /**
   * Constructeur avec paramètres
   */
  public PointPassage (String rd, String libelle) {
    // The argument order is rd then libelle, the reverse of the field declaration order.
    this.rd = rd;
    this.libelle = libelle;
  }
}
