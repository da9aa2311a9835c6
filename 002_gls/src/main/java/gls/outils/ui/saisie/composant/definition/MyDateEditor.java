/*
 * Implements IDateEditor with no behaviour at all: every setter and listener method has an empty
 * body and every getter returns null. Nothing passed in is kept, and no property change is ever
 * reported.
 */
package gls.outils.ui.saisie.composant.definition;

import com.toedter.calendar.IDateEditor;

import java.beans.PropertyChangeListener;
import java.util.Date;
import java.util.Locale;

import javax.swing.JComponent;

public class MyDateEditor implements IDateEditor {

  public void addPropertyChangeListener(final PropertyChangeListener listener) {

  }

  public void addPropertyChangeListener(final String propertyName,
      final PropertyChangeListener listener) {

  }

  @Override
  public Date getDate() {
    return null;
  }

  public String getDateFormatString() {
    return null;
  }

  public Date getMaxSelectableDate() {
    return null;
  }

  public Date getMinSelectableDate() {
    return null;
  }

  @Override
  public JComponent getUiComponent() {
    // No editing component is provided, so a caller placing the result in a layout receives null.
    return null;
  }

  public void removePropertyChangeListener(final PropertyChangeListener listener) {

  }

  public void removePropertyChangeListener(final String propertyName,
      final PropertyChangeListener listener) {

  }

  /**
   * The date is discarded, so getDate still returns null right after this call.
   */
  public void setDate(final Date date) {

  }

  public void setDateFormatString(final String dateFormatString) {

  }

  public void setEnabled(final boolean enabled) {

  }

  public void setLocale(final Locale locale) {

  }

  public void setMaxSelectableDate(final Date max) {

  }

  public void setMinSelectableDate(final Date min) {

  }

  public void setSelectableDateRange(final Date min, final Date max) {

  }

}
