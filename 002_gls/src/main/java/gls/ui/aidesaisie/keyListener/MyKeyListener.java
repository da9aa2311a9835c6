/*
 * Drives type-ahead completion for a combo box edited through the given text field. The prefix the
 * user actually typed is kept apart from the field's text. After each key, the field shows the
 * whole matching item, with the completed tail selected. Key handlers update that prefix,
 * rechercherText finds the item by scanning the combo's items in order, and the combo's selection
 * and the field text are then rewritten from the result. Enter, Tab and focus loss commit by
 * calling the combo's action listeners directly.
 */
package gls.ui.aidesaisie.keyListener;

import gls.comparator.CollatorFactory;
import gls.ui.aidesaisie.combobox.MyComboBoxAideSaisie;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Comparator;

import javax.swing.JTextField;

public class MyKeyListener implements KeyListener{
	
	private MyComboBoxAideSaisie myCombobox;
	private JTextField jtfTextField;
	
	/**
	 * Prefix typed so far. It differs from the field text, which also holds the auto-completed
	 * remainder.
	 */
	private String realTextEntered="";
	
	private Comparator COMPARATOR = initComparateurDefaut();
	private Comparator compartor = COMPARATOR;	
	
	public MyKeyListener(MyComboBoxAideSaisie myCombobox, JTextField jtfTextField) {
		this.myCombobox=myCombobox;
		this.jtfTextField = jtfTextField;
		this.jtfTextField.addFocusListener(new MyFocusListener());
	}
	
    
    private Comparator initComparateurDefaut() {
		return CollatorFactory.create();
	}
	
	public void keyTyped(KeyEvent event) {
	}
	/**
	 * Backspace trims the prefix on press. The release handler then only repeats the lookup with
	 * the trimmed prefix, so the prefix is shortened once per key. An empty prefix stays empty.
	 */
	public void keyPressed(KeyEvent e) {
		int charTyped = e.getKeyCode();
		if (charTyped == KeyEvent.VK_BACK_SPACE) {
			if (realTextEntered.length()>0) realTextEntered=realTextEntered.substring(0,realTextEntered.length()-1);
			String entryText = jtfTextField.getText();
			int position = rechercherText(myCombobox, realTextEntered);
			// An index of -1 clears the combo's selection when nothing matches, and the field text
			// is then left as it was.
			myCombobox.setSelectedIndex(position);
			if (position!=-1) {
				jtfTextField.setText((String)myCombobox.getItemAt(position));	
				jtfTextField.setSelectedTextColor(Color.red);
				// Selecting from the end of the prefix to the end of the item highlights only the
				// completed tail, so the next typed character replaces it. For prefix 'fra' and
				// item 'franc', the selection covers 'nc'.
				jtfTextField.setSelectionStart(realTextEntered.length());
				jtfTextField.setSelectionEnd(((String)myCombobox.getSelectedItem()).length());
			}																					
		}
	}
	public void keyReleased(KeyEvent e) {
		int charTyped = e.getKeyCode();
		// Enter and Tab commit, and the prefix becomes the whole selected item. Tab then also runs
		// the branch below, which opens the popup but appends nothing because tab is a control
		// character.
		if (charTyped == KeyEvent.VK_ENTER || charTyped == KeyEvent.VK_TAB) {
			ActionListener[] actionListeners = myCombobox.getActionListeners();
			for (int i=0; i <actionListeners.length;i++) {
				actionListeners[i].actionPerformed(new ActionEvent(myCombobox, 0, "comboBoxSelection"));
			}
			realTextEntered = (String)myCombobox.getSelectedItem();
		}
		
		if (charTyped == KeyEvent.VK_ENTER || charTyped == KeyEvent.VK_SHIFT) {
			//skip
		}else {
			if(!myCombobox.isPopupVisible()){
				myCombobox.setPopupVisible(true);
			}
			
			if (charTyped == KeyEvent.VK_BACK_SPACE) {
				String entryText = jtfTextField.getText();
				int position = rechercherText(myCombobox, realTextEntered);
				myCombobox.setSelectedIndex(position);
				if (position!=-1) {
					jtfTextField.setText((String)myCombobox.getItemAt(position));
					jtfTextField.setSelectedTextColor(Color.red);
					jtfTextField.setSelectionStart(realTextEntered.length());
					jtfTextField.setSelectionEnd(((String)myCombobox.getSelectedItem()).length());
				}
			}
			/** DELETE **/
			else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
				int debutSelection = jtfTextField.getSelectionStart();
				int finSelection = jtfTextField.getSelectionEnd();
				// Delete keeps only the part of the prefix before the selection start. The start
				// is clamped to the prefix length so that substring stays in range when the caret
				// is past the typed text.
				realTextEntered= realTextEntered.substring(0,Math.min(debutSelection,realTextEntered.length()));	
				
				
				String entryText = jtfTextField.getText();
				int position = rechercherText(myCombobox, realTextEntered);
				myCombobox.setSelectedIndex(position);
				if (position!=-1) {
					jtfTextField.setText((String)myCombobox.getItemAt(position));	
					jtfTextField.setSelectedTextColor(Color.red);
					jtfTextField.setSelectionStart(realTextEntered.length());
					jtfTextField.setSelectionEnd(((String)myCombobox.getSelectedItem()).length());
				}														
			}
			else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
				realTextEntered=(String)myCombobox.getSelectedItem();
			}
			else if (e.getKeyCode() == KeyEvent.VK_UP) {
				realTextEntered=(String)myCombobox.getSelectedItem();
			}
			else if (e.getKeyChar() != KeyEvent.CHAR_UNDEFINED && !Character.isISOControl(e.getKeyChar())) {
				// Any other key that produces a printable character appends it to the prefix.
				realTextEntered=realTextEntered+e.getKeyChar();
				
				String entryText = jtfTextField.getText();
				int position = rechercherText(myCombobox, realTextEntered);
				myCombobox.setSelectedIndex(position);
				if (position!=-1) {
					jtfTextField.setText((String)myCombobox.getItemAt(position));	
					jtfTextField.setSelectedTextColor(Color.red);
					jtfTextField.setSelectionStart(realTextEntered.length());
					jtfTextField.setSelectionEnd(((String)myCombobox.getSelectedItem()).length());
				}									
			}
		}
	}
	
	/**
	 * Scans the items in order and assumes they are sorted consistently with compartor. Each item
	 * is lowercased, while text is compared as given. A match is an item whose first text.length()
	 * characters compare equal to text. Once an item compares after the text, the scan returns the
	 * previous index, or 0 at the start, so an absent prefix yields its nearest predecessor. -1
	 * comes back only for an empty list or when every item sorts before the text.
	 */
	private int rechercherText(MyComboBoxAideSaisie myCombobox, String text) {
		int nbItems = myCombobox.getItemCount();
		int tailleTexte = text.length();
		for (int i = 0; i < nbItems; i++) {
			String item = ((String) myCombobox.getItemAt(i)).toLowerCase();
			int tailleItem = item.length();
			// An item shorter than the prefix is compared with the prefix cut to the item's
			// length. It can end the scan but is never returned as a match.
			if (tailleItem < tailleTexte) {
				String textSub = text.substring(0, tailleItem);
				int resultatcomparaison = compartor.compare(item, textSub);
				if (resultatcomparaison > 0) {
					return i == 0 ? 0 : i - 1;
				} 
			} else {
				String itemSub = item.substring(0, tailleTexte);
				int resultatcomparaison = compartor.compare(itemSub, text);
				if (resultatcomparaison == 0) { // trouve
					return i;
				} else if (resultatcomparaison > 0) {
					return i == 0 ? 0 : i - 1;
				} else {
					continue;
				}
			}
		}
		return -1;
	}
	public Comparator getCompartor() {
		return compartor;
	}
	public void setCompartor(Comparator comparator) {
		compartor = comparator;
	}
	public void raz() {
		realTextEntered = "";
	}
	
	
	private class MyFocusListener implements FocusListener {

		/**
		 * On gaining focus with an item selected, the field text becomes the prefix. Any exception
		 * leaves an empty prefix instead.
		 */
		public void focusGained(FocusEvent event) {
			try {
				if (myCombobox.getSelectedIndex() != -1) {
					realTextEntered = jtfTextField.getText();
				} 
			} catch (Exception e) {
				realTextEntered = "";
			} 
		}

		/**
		 * Leaving the field with a selection commits it like Enter or Tab, with command
		 * 'comboBoxSelectionTab'.
		 */
		public void focusLost(FocusEvent event) {
			
			if (myCombobox.getSelectedIndex() != -1) {
				ActionListener[] actionListeners = myCombobox.getActionListeners();
				for (int i=0;i<actionListeners.length;i++) {
					actionListeners[i].actionPerformed(new ActionEvent(myCombobox,0,"comboBoxSelectionTab"));
				}
				realTextEntered = (String)myCombobox.getSelectedItem();
			} 
		}
	}

}
