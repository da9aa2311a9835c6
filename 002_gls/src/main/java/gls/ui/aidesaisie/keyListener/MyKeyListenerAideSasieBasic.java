/*
 * Provides search-as-you-type for a combo box edited through a text field. The field shows only
 * what the user typed, while the combo's selection moves to the first item at or after that text,
 * and the popup is scrolled so that item shows near its top. Key handlers update the typed text in
 * realTextEntered and pass it to rechercherText, to ajusterSelection and, when a renderer is set,
 * to the renderer as its search text. Enter, Tab and focus loss call the combo's action listeners
 * directly. Gaining focus highlights the field and clears the typed text.
 */
package gls.ui.aidesaisie.keyListener;

import gls.comparator.CollatorFactory;
import gls.ui.aidesaisie.combobox.MyComboBoxAideSaisieBasic;
import gls.ui.aidesaisie.comboboxrenderer.ComboboxRenderer;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Comparator;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JTextField;

public class MyKeyListenerAideSasieBasic implements KeyListener{
	
	private static String TOKENS = " -'";
	private MyComboBoxAideSaisieBasic myCombobox;
	/**
	 * Optional. Every use is null-checked, so the listener works without a renderer until
	 * setRenderer is called.
	 */
	private ComboboxRenderer renderer = null;
	private JTextField jtfTextField;
	
	private String realTextEntered="";
	
	private Comparator COMPARATOR = initComparateurDefaut();
	private Comparator compartor = COMPARATOR;	
	
	/**
	 * Holds lists keyed by search text. initialisation stores a list under the empty key, and raz
	 * empties the map.
	 */
	private HashMap hashRecherche = new HashMap();
	
	public MyKeyListenerAideSasieBasic(MyComboBoxAideSaisieBasic myCombobox, JTextField jtfTextField) {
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
	 * Backspace shortens the typed text on press. The release handler then searches with the
	 * shortened text and writes it back to the field.
	 */
	public void keyPressed(KeyEvent e) {
		int charTyped = e.getKeyCode();
		if (charTyped == KeyEvent.VK_BACK_SPACE) {
			int tailleText = realTextEntered.length();
			if (tailleText>0) realTextEntered=realTextEntered.substring(0,realTextEntered.length()-1);
		}
	}
	public void keyReleased(KeyEvent e) {
		int charTyped = e.getKeyCode();
		if (charTyped == KeyEvent.VK_ENTER || charTyped == KeyEvent.VK_TAB) {
			ActionListener[] actionListeners = myCombobox.getActionListeners();
			for (int i=0; i <actionListeners.length;i++) {
				actionListeners[i].actionPerformed(new ActionEvent(myCombobox, 0, "comboBoxSelection"));
			}
			// The committed text is what the field holds, not the selected item.
			realTextEntered = jtfTextField.getText();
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
				if (renderer != null) renderer.setTexteRecherche(realTextEntered);
				
				ajusterSelection(myCombobox, position);	
				
				// The field is reset to the typed text alone. The match shows only through the
				// combo's selection and the popup.
				jtfTextField.setText(realTextEntered);	

			}
			/** DELETE **/
			else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
				int debutSelection = jtfTextField.getSelectionStart();
				int finSelection = jtfTextField.getSelectionEnd();
				// Delete has already changed the field by the time the key is released, so the
				// field text is taken as the new typed text.
				realTextEntered= jtfTextField.getText();	
				
				
				String entryText = jtfTextField.getText();
				int position = rechercherText(myCombobox, realTextEntered);
				if (renderer != null) renderer.setTexteRecherche(realTextEntered);
				ajusterSelection(myCombobox, position);	
				
				jtfTextField.setText(realTextEntered);													
			}
			else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
				realTextEntered=(String)myCombobox.getSelectedItem();
			}
			else if (e.getKeyCode() == KeyEvent.VK_UP) {
				realTextEntered=(String)myCombobox.getSelectedItem();
			}
			else if (e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_RIGHT) {
				//skip
			}else if (e.getKeyChar() != KeyEvent.CHAR_UNDEFINED && !Character.isISOControl(e.getKeyChar())) {
				realTextEntered=realTextEntered+e.getKeyChar();
				
				String entryText = jtfTextField.getText();
				int position = rechercherText(myCombobox, realTextEntered);
				if (renderer != null) renderer.setTexteRecherche(realTextEntered);
				ajusterSelection(myCombobox, position);	
				
				jtfTextField.setText(realTextEntered);							
			}
		}
	}
	
	/**
	 * Selects the item maxRowCount rows past the match, when one exists, before selecting the
	 * match itself. A shown popup therefore scrolls down first and then back, leaving the match at
	 * the top of the visible rows. With 8 visible rows, 50 items and a match at 20, index 28 is
	 * selected first and then 20. The renderer gets noRender before and render before the final
	 * selection. With -1 nothing is selected, so the previous selection stays.
	 */
	private void ajusterSelection(JComboBox myCombobox, int position) {
		int nbItems = myCombobox.getItemCount();
		if (renderer != null) renderer.noRender();
		if (position!=-1) {
			if (position + myCombobox.getMaximumRowCount() < nbItems ) {
				myCombobox.setSelectedIndex(position + myCombobox.getMaximumRowCount());
			} 
			if (renderer != null) renderer.render();
			myCombobox.setSelectedIndex(position);							
		}	
	}
	

	
	/**
	 * Lowercases the text and turns its spaces into underscores. rechercheSimple makes the same
	 * change to each item's compared part, so spaces line up on both sides. For example, 'Franc S'
	 * becomes 'franc_s', the same string as the first seven characters of 'franc sanson' after
	 * that change.
	 */
	private int rechercherText(JComboBox myCombobox, String text) {
		String textLower = text.toLowerCase();
		textLower = textLower.replace(' ','_');
		return rechercheSimple(textLower);
	}
	
	/**
	 * Scans the items in order, assuming they are sorted consistently with compartor. It returns
	 * the first item whose leading characters compare equal to or after the text, so an absent
	 * prefix selects where it would sort. An item shorter than the text that sorts after it
	 * returns the previous index, or 0 at the start. -1 means the combo is empty or every item
	 * sorts before the text.
	 */
	private int rechercheSimple(String text) {
		int nbItems = myCombobox.getItemCount();
		int tailleTexte = text.length();
		for (int i = 0; i < nbItems; i++) {
			String item = ((String) myCombobox.getItemAt(i)).toLowerCase();
			int tailleItem = item.length();
			if (tailleItem < tailleTexte) {
				// Items shorter than the text are compared against the text cut to their length
				// and are never returned as a match.
				String textSub = text.substring(0, tailleItem).replace(' ','_');
				int resultatcomparaison = compartor.compare(item, textSub);
				if (resultatcomparaison > 0) {
					return i == 0 ? 0 : i - 1;
				} 
			} else {
				String itemSub = item.substring(0, tailleTexte).replace(' ','_');

				int resultatcomparaison = compartor.compare(itemSub, text);
				if (resultatcomparaison == 0) { // trouve
					return i;
				} else if (resultatcomparaison > 0) {
					return i == 0 ? 0 : i;
				} else {
					continue;
				}
			}
		}
		return -1;
	}
	
	
	private int rechercherText_complet(MyComboBoxAideSaisieBasic myCombobox, String text) {
		
		Vector resultat = new Vector();
		text.toLowerCase();
		if (!hashRecherche.containsKey(text.toLowerCase())) {
			Vector v = myCombobox.getElements();
			int nbItems = v.size();
			for (int i = 0; i < nbItems; i++) {
				String item = (String)v.get(i);
				String itemLowerCase = item.toLowerCase();
				if (itemLowerCase.startsWith(text)) {
					resultat.add(item);
				} 
			}	
			
			hashRecherche.put(text.toLowerCase(),resultat);
		} else {
			resultat = (Vector)hashRecherche.get(text.toLowerCase());
		}
		myCombobox.removeAllItems(false);
		
		for (int i =0; i< resultat.size(); i++) {
			myCombobox.addItem(resultat.get(i));
		}
		
		return (resultat.size()>0?0:-1);
		
		
	}	
	
	
	private void rechercheMultiple(Vector resultat, String textLower, String item) {
		StringTokenizer stRecherche = new StringTokenizer(textLower, TOKENS);
		while (stRecherche.hasMoreTokens()) {
			String tokenRecherche = stRecherche.nextToken();
			int lgTokenRecherche = tokenRecherche.length();
			StringTokenizer st= new StringTokenizer(item.toLowerCase(), TOKENS);
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				if (stRecherche.hasMoreTokens()) {
					if (compartor.compare(token.toLowerCase(),tokenRecherche)==0) {
						break;
					}
				}
				else {
					if (token.length()>=lgTokenRecherche && compartor.compare(token.substring(0,lgTokenRecherche),tokenRecherche)==0) {
						resultat.add(item);
						break;
					}
				}
			}
			if (stRecherche.hasMoreTokens() && !st.hasMoreTokens()) return;
		}
	}
	
	private void rechercheSimple(Vector resultat, String textLower, String item) {
		StringTokenizer stRecherche = new StringTokenizer(textLower, TOKENS);
		
		while (stRecherche.hasMoreTokens()) {
			String tokenRecherche = stRecherche.nextToken();
			int lgTokenRecherche = tokenRecherche.length();
			StringTokenizer st= new StringTokenizer(item.toLowerCase(), TOKENS);
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				if (token.length()>=lgTokenRecherche && compartor.compare(token.substring(0,lgTokenRecherche),tokenRecherche)==0) {
					resultat.add(item);
					break;
				}
			}
		}
		
		
		
	}	

	public Comparator getCompartor() {
		return compartor;
	}
	public void setCompartor(Comparator comparator) {
		compartor = comparator;
	}
	/**
	 * Also empties the stored lists, including the one stored by initialisation.
	 */
	public void raz() {
		realTextEntered = "";
		hashRecherche.clear();
	}
	
	private class MyFocusListener implements FocusListener {

		/**
		 * With an item selected, highlights from the field start up to the length of the old typed
		 * text. It then clears the typed text and the renderer's search text, so the next key
		 * starts a new search. An exception also leaves the typed text empty.
		 */
		public void focusGained(FocusEvent event) {
			try {
				if (myCombobox.getSelectedIndex() != -1) {
					jtfTextField.setSelectedTextColor(Color.red);
					jtfTextField.setSelectionStart(0);
					jtfTextField.setSelectionEnd(realTextEntered.length());
					realTextEntered = "";
					if (renderer != null) renderer.setTexteRecherche(realTextEntered);
				} 
			} catch (Exception e) {
				realTextEntered = "";
			} 
		}

		/**
		 * Commits a selection like Enter or Tab, with command 'comboBoxSelectionTab', and takes
		 * the selected item as the typed text.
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

	
	/**
	 * Stores the given list under the empty search text in hashRecherche. raz removes it again.
	 */
	public void initialisation(Vector localites) {
		hashRecherche.put("", localites);
		
	}
	public void setRenderer(ComboboxRenderer renderer) {
		this.renderer=renderer;

	}
	

	
	/**
	 * Standalone check: builds a combo with four names and prints the index rechercherText_main
	 * returns for 'fran', along with each comparison it makes.
	 */
	public static void main(String[] args) {
		
		JComboBox jcb = new JComboBox();
		jcb.addItem("Foy");
		jcb.addItem("Fragolard");
		jcb.addItem("Franc Sanson");
		jcb.addItem("Franc-Sanson");

		System.out.println(rechercherText_main(jcb,"fran"));
	}
	
	/**
	 * Scans with a comparator from CollatorFactory and prints each compared pair with its result.
	 * For 'fran', 'foy' is compared with 'fra', then 'frag' from 'fragolard' with 'fran', then
	 * 'fran' from 'franc sanson'. The first comparison that returns 0 returns that item's index.
	 */
	private static int rechercherText_main(JComboBox myCombobox, String text) {
		Comparator compartor = CollatorFactory.create();
		int nbItems = myCombobox.getItemCount();
		int tailleTexte = text.length();
		for (int i = 0; i < nbItems; i++) {
			String item = ((String) myCombobox.getItemAt(i)).toLowerCase();
			int tailleItem = item.length();
			if (tailleItem < tailleTexte) {
				String textSub = text.substring(0, tailleItem);
				int resultatcomparaison = compartor.compare(item, textSub);
				System.out.println(item + ", " + textSub + " = " + resultatcomparaison);
				if (resultatcomparaison > 0) {
					return i == 0 ? 0 : i - 1;
				} 
			} else {
				String itemSub = item.substring(0, tailleTexte);
				int resultatcomparaison = compartor.compare(itemSub, text);
				System.out.println(itemSub + ", " + text + " = " + resultatcomparaison);
				if (resultatcomparaison == 0) { // trouve
					return i;
				} else if (resultatcomparaison == 1) {
					return i == 0 ? 0 : i - 1;
				} else {
					continue;
				}
			}
		}
		return -1;
	}
	
	private static void rechercheMultipleMain(Vector resultat, String textLower, String item) {
		StringTokenizer stRecherche = new StringTokenizer(textLower, TOKENS);
		while (stRecherche.hasMoreTokens()) {
			String tokenRecherche = stRecherche.nextToken();
			StringTokenizer st= new StringTokenizer(item.toLowerCase(), TOKENS);
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				
				if (stRecherche.hasMoreTokens()) {
					if (token.toLowerCase().compareTo(tokenRecherche)==0) {
						System.out.println("OK 1");						
						break;
					}
				}
				else {
					if (token.startsWith(tokenRecherche)) {
						resultat.add(item);
						
						break;
					}
				}
			}
			if (stRecherche.hasMoreTokens() && !st.hasMoreTokens()) {
				return;
			}
		}
	}
}
