/*
 * Declares what a spinner model provides: a current value, next and previous values, listener
 * registration and a step, all typed as Object.
 */
package gls.ui.myspinner;

import javax.swing.event.ChangeListener;

public interface MySpinnerModel {
    public Object getValue();
    public void setValue(Object value);
    public Object getNextValue();
    public Object getPreviousValue();
    public void addChangeListener(ChangeListener l);
    public void removeChangeListener(ChangeListener l);
	public void setStep(Object l);
	public Object getStep();
}
