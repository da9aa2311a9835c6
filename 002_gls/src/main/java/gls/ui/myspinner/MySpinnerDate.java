/*
 * Shows a spinner model's value as text through a DateFormat, and refreshes the field and notifies
 * listeners whenever the value or the model changes.
 */
package gls.ui.myspinner;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import javax.swing.BoxLayout;

public class MySpinnerDate extends MySpinner {

  DateFormat format;

  public MySpinnerDate(MySpinnerModel spinnerModel) {
    // Defaults to a SimpleDateFormat with the locale's default pattern and a horizontal button
    // row.
    this(spinnerModel, new SimpleDateFormat(), BoxLayout.X_AXIS);
  }

  public MySpinnerDate(MySpinnerModel spinnerModel, DateFormat format, int orientation) {
    this.format = format;
    this.spinnerModel = spinnerModel;
    this.orientation = orientation;
    this.createComponents();
    this.setValue(spinnerModel.getValue());
  }

  public void setValue() {
    // DateFormat.format accepts only a Date or a Number, so the model's value must be one of
    // those.
    this.input.setText(format.format(this.spinnerModel.getValue()));
	this.fireChangeValue();
  }

  /**
   * Listeners are notified once per call.
   */
  public void setValue(Object value) {
    this.spinnerModel.setValue(value);
    this.setValue();
  }

  public Object getValue() {
    return this.spinnerModel.getValue();
  }

  public void setModel(DateSpinnerModel spinnerModel) {
    this.spinnerModel = spinnerModel;
    this.setValue();
  }

}
