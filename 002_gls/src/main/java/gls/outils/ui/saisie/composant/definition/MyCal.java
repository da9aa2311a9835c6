/*
 * Builds a JCalendar whose default year chooser is swapped for a MyYearChooser, wired to the
 * calendar, its day chooser and its month chooser before being placed on the calendar's first
 * panel.
 */
package gls.outils.ui.saisie.composant.definition;

import com.toedter.calendar.JCalendar;

import javax.swing.JPanel;

public class MyCal extends JCalendar {
  public MyCal() {
    super(false);
    final JPanel panneau = (JPanel) this.getComponent(0);
    this.yearChooser = null;
    this.yearChooser = new MyYearChooser();
    this.yearChooser.addPropertyChangeListener(this);
    this.yearChooser.setDayChooser(this.dayChooser);
    this.monthChooser.setYearChooser(this.yearChooser);
    // Assumes the first child is a JPanel whose second child is the old year chooser; the
    // replacement is appended at the end, not put back at that index.
    panneau.remove(1);
    panneau.add(this.yearChooser);
    this.repaint();
  }

}
