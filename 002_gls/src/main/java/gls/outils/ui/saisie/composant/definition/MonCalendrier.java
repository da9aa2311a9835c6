package gls.outils.ui.saisie.composant.definition;

import com.toedter.calendar.JDateChooser;

import java.awt.Dimension;
import java.util.Date;

/**
 * Saisie d'une date (jour/mois/annee) avec le calendrier MyCal en menu deroulant ; le bouton du
 * calendrier est carre, de la hauteur du champ.
 */
public class MonCalendrier extends JDateChooser {

  public MonCalendrier(final int hauteur) {
    super(new MyCal(), new Date(), "dd/MM/yyyy", null);
    this.getCalendarButton().setPreferredSize(new Dimension(hauteur, hauteur));
  }
}
