/*
 * Replaces the spinner of the toedter JYearChooser with a ChoixValeur that starts on the current
 * year. The constructor removes the inherited child components and puts the ChoixValeur in the
 * centre. User actions on it reach setYear, which keeps value in line with the widget, passes the
 * year to the linked day chooser and fires a "year" property change. Start and end years are read
 * from and written to the ChoixValeur's minimum and maximum.
 */
package gls.outils.ui.saisie.composant.definition;

import com.toedter.calendar.JDayChooser;
import com.toedter.calendar.JYearChooser;

import gls.outils.ui.ChoixValeur;
import gls.outils.ui.GlsUI;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Calendar;

import javax.swing.JFrame;

public class MyYearChooser extends JYearChooser {
  private static final long serialVersionUID = 2648810220491090064L;
  protected JDayChooser dayChooser;
  protected int oldYear;
  protected int startYear;
  protected int endYear;
  protected ChoixValeur choix = new ChoixValeur();

  /**
   * Remplace le spinner de l'annee par un ChoixValeur.
   */
  public MyYearChooser() {
    super();
    this.spinner = null;
    this.removeAll();
    this.setName("JYearChooser");
    final Calendar calendar = Calendar.getInstance();
    this.dayChooser = null;

    this.choix = new ChoixValeur(calendar.get(Calendar.YEAR), calendar
        .getMinimum(Calendar.YEAR), calendar.getMaximum(Calendar.YEAR), 1) {
      @Override
      public void actionPerformed(final ActionEvent evenement) {
        // The year shown after a button or Enter goes through setYear to the day chooser and the
        // listeners; text that is not a whole year is not passed on.
        super.actionPerformed(evenement);
        try {
          MyYearChooser.this.setYear(toInt());
        } catch (final NumberFormatException e) {
        }
      }
    };
    this.choix.setFont(GlsUI.FONT_CALENDRIER);
    this.setLayout(new BorderLayout());
    this.add(this.choix, BorderLayout.CENTER);
    this.repaint();

  }

  @Override
  public void setYear(final int y) {
    // The null checks matter because a call made while the superclass constructor is still running
    // sees choix as null: field initializers here run only after super() returns.
    this.value = y;
    if (this.choix != null) {
      this.choix.setValue(y);
      // Reading back from choix keeps value and getYear reporting the same number.
      this.value = this.choix.toInt();
    }
    if (this.dayChooser != null) {
      this.dayChooser.setYear(this.value);
    }
    // The event carries the previous year taken from oldYear. Component.firePropertyChange sends
    // nothing when the old and new values are equal, so setting the same year twice fires only
    // once.
    firePropertyChange("year", this.oldYear, this.value);
    this.oldYear = this.value;
  }

  @Override
  public void setValue(final int value) {
    setYear(value);
  }

  @Override
  public int getYear() {
    return this.choix.toInt();
  }

  @Override
  public void setDayChooser(final JDayChooser dayChooser) {
    this.dayChooser = dayChooser;
  }

  @Override
  public int getEndYear() {
    if (this.choix != null) {
      return this.choix.getMax();
    } else {
      return Calendar.getInstance().getMaximum(Calendar.YEAR);
    }
  }

  @Override
  public void setEndYear(final int endYear) {
    if (this.choix != null) {
      this.choix.setMax(endYear);
    }
  }

  public int getStartYear() {
    if (this.choix != null) {
      return this.choix.getMin();
    } else {
      return Calendar.getInstance().getMinimum(Calendar.YEAR);
    }
  }

  public void setStartYear(final int startYear) {
    if (this.choix != null) {
      this.choix.setMin(startYear);
    }
  }

  /**
   * Only for testing.
   * 
   * @param args
   *          command line arguments
   */
  public static void main(final String[] args) {
    final JFrame frame = new JFrame("JYearChooser");
    frame.getContentPane().add(new MyYearChooser());
    frame.pack();
    frame.setVisible(true);
  }

}
