/*
 * Shows a spinner model's value as plain text through String.valueOf, and refreshes the field and
 * notifies listeners on each change of value or model.
 */
package gls.ui.myspinner;

import java.text.DateFormat;

import javax.swing.BoxLayout;

public class MySpinnerInteger extends MySpinner {

  DateFormat format;

  public MySpinnerInteger(MyIntegerSpinnerModel spinnerModel) {
    this(spinnerModel, BoxLayout.X_AXIS);
  }

  public MySpinnerInteger(MySpinnerModel spinnerModel, int orientation) {
    this.spinnerModel = spinnerModel;
    this.orientation = orientation;
    this.createComponents();
    this.setValue(spinnerModel.getValue());
  }

  public void setValue() {
    // A null model value shows as the text "null".
    this.input.setText(String.valueOf(this.spinnerModel.getValue()));
	this.fireChangeValue();
  }

  /**
   * Listeners are notified once per call.
   */
  public void setValue(Object value) {
    // Repeats the refresh that setValue() performs, inline, after the value is stored.
    this.spinnerModel.setValue(value);
    this.input.setText(String.valueOf(this.spinnerModel.getValue()));
	this.fireChangeValue();
  }

  public Object getValue() {
    return this.spinnerModel.getValue();
  }

  /**
   * Listeners on this spinner stay registered and are told at once about the new model's value.
   */
  public void setModel(MyIntegerSpinnerModel spinnerModel) {
    this.spinnerModel = spinnerModel;
    this.setValue();
  }

}
