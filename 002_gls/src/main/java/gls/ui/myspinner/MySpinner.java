/*
 * Builds a panel with a text field and a pair of +/- buttons that step a MySpinnerModel and notify
 * ChangeListeners. A button press asks the model for its next or previous value, stores it back
 * into the model, then calls the no-argument setValue. Subclasses override that setValue to redraw
 * the text and call fireChangeValue; the base class leaves both setValue methods empty. Subclasses
 * use the protected no-argument constructor, assign spinnerModel and orientation themselves, and
 * must then call createComponents before anything touches the buttons or the field.
 */
package gls.ui.myspinner;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MySpinner extends JPanel {

  /**
   * Listeners are kept in registration order, and duplicates are kept, so each copy is called.
   */
  protected List changeListeners = new ArrayList();
  protected int orientation = BoxLayout.Y_AXIS;

  protected JButton incrementButton;
  protected JButton decrementButton;

  protected MySpinnerModel spinnerModel;
  protected JTextField input;

  protected MySpinner() {}

  public MySpinner(MySpinnerModel spinnerModel) {
    this.spinnerModel = spinnerModel;
    this.createComponents();
    this.setValue(spinnerModel.getValue());
  }

  public MySpinner(MySpinnerModel spinnerModel, int orientation) {
    this.spinnerModel = spinnerModel;
    this.orientation = orientation;
    this.createComponents();
    this.setValue(spinnerModel.getValue());
  }

  public MySpinner(int orientation) {
    this.orientation = orientation;
    this.createComponents();
    this.setValue(new Integer(0));
  }

  /**
   * Only the two buttons change state; the text field and the panel's own enabled flag are left as
   * they are.
   */
  public void setEnabled(boolean enable) {
    this.incrementButton.setEnabled(enable);
    this.decrementButton.setEnabled(enable);
  }

  /**
   * Reports true only when both buttons are enabled; the panel's own flag plays no part.
   */
  public boolean isEnabled() {
    if (this.incrementButton.isEnabled() && this.decrementButton.isEnabled())
      return true;
    return false;
  }

  protected void createComponents() {
    this.createComponents(3);
  }
  /**
   * nbLignes becomes the text field's column count, which is 3 by default. Only Y_AXIS and X_AXIS
   * create the buttons: Y_AXIS stacks + above -, and X_AXIS puts - to the left of +. Any other
   * orientation leaves both buttons null.
   */
  protected void createComponents(int nbLignes) {
    JPanel arrows = new JPanel();
	// One listener serves both buttons and tells them apart by the event source.
	ActionListenerSpinner actionListener = new ActionListenerSpinner();
    this.input = new JTextField(nbLignes);

	if (this.orientation==BoxLayout.Y_AXIS) {
	    arrows.setLayout(new GridLayout(2,1));
	    this.incrementButton = new JButton("+");
	    this.incrementButton.addActionListener(actionListener);
	    this.decrementButton = new JButton("-");
	    this.decrementButton.addActionListener(actionListener);
		arrows.add(this.incrementButton);
		arrows.add(this.decrementButton);
	} else if (this.orientation==BoxLayout.X_AXIS) {
	    arrows.setLayout(new GridLayout(1,2));
	    this.incrementButton = new JButton("+");
	    this.incrementButton.addActionListener(actionListener);
	    this.decrementButton = new JButton("-");
	    this.decrementButton.addActionListener(actionListener);
		arrows.add(this.decrementButton);
		arrows.add(this.incrementButton);
	}

    this.add(this.input, BorderLayout.CENTER);
    this.add(arrows, BorderLayout.EAST);
  }

  public JButton getIncrementButton() { return this.incrementButton; }
  public JButton getDecrementButton() { return this.decrementButton; }

  public void setValue(Object value) { }
  public void setValue() { }

  /**
   * Each listener gets its own ChangeEvent whose source is this spinner.
   */
  public void fireChangeValue() {
    Iterator it=this.changeListeners.listIterator(); 
    while (it.hasNext()) {
      ((ChangeListener)it.next()).stateChanged(new ChangeEvent(this)); 
    }
  }

  public void addChangeListener(ChangeListener changeListener) {
    this.changeListeners.add(changeListener);
  }  

  private class ActionListenerSpinner implements ActionListener {
  	public void actionPerformed(ActionEvent action) {
		System.out.println("OK");
  		JButton button = (JButton)action.getSource();
  		// The stepped value is written back into the model before setValue() redraws the field and
  		// fires the listeners from it.
  		if (button == incrementButton) {
  			MySpinner.this.spinnerModel.setValue(MySpinner.this.spinnerModel.getNextValue());
  			MySpinner.this.setValue();  			
  		} else if (button == decrementButton)  {
  			MySpinner.this.spinnerModel.setValue(MySpinner.this.spinnerModel.getPreviousValue());
  			MySpinner.this.setValue();
  		}
  	}
  }

  public static void main(String[] args) {
    JFrame frame = new JFrame();
	JPanel panel = (JPanel)frame.getContentPane();
	panel.setLayout(new BorderLayout());
    JTextField tf = new JTextField(20);
    DateSpinnerModel model = new DateSpinnerModel(Calendar.getInstance().getTime(),null,null,Calendar.MINUTE);
    model.setCalendarField(Calendar.MINUTE);
	
	MySpinnerDate spinner = new MySpinnerDate(model, new SimpleDateFormat("HH:mm"),BoxLayout.X_AXIS);
	frame.add(spinner);
    Dimension dim = frame.getToolkit().getScreenSize();
    // The frame is still 0 by 0 here because pack() runs afterwards, so its top-left corner lands
    // on the screen centre, e.g. (960, 540) on a 1920x1080 screen.
    frame.setLocation((dim.width/2)-(frame.getWidth()/2), (dim.height/2)-(frame.getHeight()/2));
    frame.pack();
    frame.show();

  }

	public Font getFonte() {
		return fonte;
	}
	/**
	 * Needs createComponents to have run first, because it sets the font on the field and on both
	 * buttons.
	 */
	public void setFonte(Font fonte) {
		this.fonte=fonte;
		this.input.setFont(fonte);
		this.incrementButton.setFont(fonte);
		this.decrementButton.setFont(fonte);
	}
	protected Font fonte;
}
