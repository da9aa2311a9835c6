/*
 * Describes the position event type: the constructor fills the inherited code, label and image
 * fields with single-entry arrays and fixed strings, and estDiffusable always returns false for
 * it.
 */
package prism.commun.evenement.evenementinfo;

import javax.swing.ImageIcon;

public class EvenementInfoPosition
  extends EvenementInfo
{
  private static final String[] LIBELLE_POSITION = { "position" };
  

  private static final String[] CODE_POSITION = { "POS" };
  

  private static final String[] LIBELLE_POSITION_FIN = { "" };
  

  private static final String[] CODE_POSITION_FIN = { "" };
  


  private static final String TYPE_EVENEMENT = "pos";
  

  private static final ImageIcon IMAGE_ACCIDENT = new ImageIcon("images/type/pos.gif");
  private static final char TYPE = 'p';
  
  /**
   * Copies this class's constants into the inherited fields; the end code and end label arrays
   * each hold one empty string, and the image is loaded from images/type/pos.gif.
   */
  public EvenementInfoPosition()
  {
    this.CodeFin = CODE_POSITION_FIN;
    this.Code = CODE_POSITION;
    this.LibelleFin = LIBELLE_POSITION_FIN;
    this.Libelle = LIBELLE_POSITION;
    this.TypeEvenement = "pos";
    this.CodeEvenement = "POS";
    this.Dob = null;
    this.imageEvenement = IMAGE_ACCIDENT;
    this.LibelleTypeEvenement = "Position";
  }
  
  private static final String CODE_EVENEMENT = "POS";
  
  public boolean estDiffusable()
  {
    return false;
  }
}
