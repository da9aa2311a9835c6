/*
 * Holds an integer spinner value that getNextValue and getPreviousValue change in place by the
 * step, with the result clamped at 0. Registering or removing change listeners has no effect here.
 */
package gls.ui.myspinner;

import javax.swing.event.ChangeListener;

public class MyIntegerSpinnerModel implements MySpinnerModel {
	int valeur = 0;
	int step = 1;
	public MyIntegerSpinnerModel() {}
	public Object getValue() {
		return new Integer(valeur); 
	}
	public void setValue(Object value) {
		valeur = ((Integer)value).intValue();
	}
	public Object getNextValue() {
		valeur = valeur + step;
		return new Integer(valeur);
	}

	public Object getPreviousValue() {
		// The value is clamped at zero: a value of 3 with a step of 5 gives 0, not -2.
		valeur = (valeur - step) < 0? 0: valeur - step;
		return new Integer(valeur);
	}
	public void addChangeListener(ChangeListener l) {} 
	public void removeChangeListener(ChangeListener l) {} 
	public void setStep(Object step) {
		this.step = ((Integer)step).intValue();
	}
	public Object getStep() {
		return new Integer(step); 
	}
}
