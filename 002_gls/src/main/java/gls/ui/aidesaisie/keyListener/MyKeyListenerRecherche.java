package gls.ui.aidesaisie.keyListener;

import gls.comparator.CollatorFactory;
import gls.ui.aidesaisie.combobox.MyComboBoxAideSaisie;
import gls.ui.aidesaisie.combobox.MyComboBoxWithRenderer;
import gls.ui.aidesaisie.comboboxrenderer.ComboBoxAideRender;

import java.awt.Color;
import java.awt.Cursor;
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

import javax.swing.JTextField;

// classe pour gérer les touches appuyees par l'uutilisteur
public class MyKeyListenerRecherche implements KeyListener {
	// des caractères qui déterminent les frontières entre les mots
	private static String TOKENS = " -\'";
	// la combobox pour laquelle on fait la recherche
	private MyComboBoxWithRenderer myCombobox;
	/**
	 * Optional. While it is null, the typed text is not passed to the renderer.
	 */
	private ComboBoxAideRender renderer = null;
	// le champ textuel qui affiche les caractères saisis
	private JTextField jtfTextField;
	// le texte réellement saisi par l'utilisateur
	private String realTextEntered = "";
	// le comparateur utilisé pour comparer les mots lors de la recherche
	private Comparator COMPARATOR = initComparateurDefaut();
	/**
	 * Searches use compartor. It starts as the CollatorFactory comparator and can be replaced by
	 * setCompartor. Results already cached in hashRecherche are not recomputed after a
	 * replacement.
	 */
	private Comparator compartor = COMPARATOR;
	// la table de hachage qui contient le résultat de chaque recherche
	private HashMap hashRecherche = new HashMap();

	/**
	 * @param myCombobox
	 *            une combobox
	 * @param jtfTextField
	 *            le champ textuel
	 */
	public MyKeyListenerRecherche(MyComboBoxWithRenderer myCombobox, JTextField jtfTextField) {
		this.myCombobox = myCombobox;
		this.jtfTextField = jtfTextField;
		jtfTextField.addFocusListener(new MyFocusListener());
	}

	/**
	 * le comparateur qui sera utilisé par défaut
	 * 
	 * @return le comparateur initialisé
	 */
	private Comparator initComparateurDefaut() {
		return CollatorFactory.create();
	}

	/**
	 * etant donne que ce n'est pas permis avec JTextField et qu'on veut garder
	 * le comportement normal des caracteres speciaux ...
	 * 
	 * @param e
	 *            la touche appuyee
	 */
	@Override
	public void keyTyped(KeyEvent e) {
		//RAF
	}

	/**
	 * etant donne que ce n'est pas permis avec JTextField et qu'on veut garder
	 * le comportement normal des caracteres speciaux ...
	 * 
	 * @param e
	 *            la touche appuyee
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		// Backspace is handled on press, before the field edits itself, so keyReleased searches
		// with the shortened text. Each auto-repeated press removes one more character, and
		// nothing happens once the text is empty.
		int charTyped = e.getKeyCode();
		if (charTyped == KeyEvent.VK_BACK_SPACE) {
			int tailleText = realTextEntered.length();
			if (tailleText > 0) {
				realTextEntered = realTextEntered.substring(0, realTextEntered.length() - 1);
			}
		}
	}

	/**
	 * cet evenement reagira selon qu'on a saisi un caractere normal ou special
	 * 
	 * @param e
	 *            la touche appuyee
	 */
	@Override
	public void keyReleased(KeyEvent e) {
		// The wait cursor is set for the whole handler and reset on its last line.
		jtfTextField.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		int charTyped = e.getKeyCode();
		// Enter and Tab fire every action listener of the combobox with command
		// "comboBoxSelection". The field text then becomes the typed text.
		if ((charTyped == KeyEvent.VK_ENTER) || (charTyped == KeyEvent.VK_TAB)) {
			// Permet d'appeler le listener sur l'action ENTRY
			ActionListener[] actionListeners = myCombobox.getActionListeners();
			for (int i = 0; i < actionListeners.length; i++) {
				actionListeners[i].actionPerformed(new ActionEvent(myCombobox, 0, "comboBoxSelection"));
			}
			realTextEntered = jtfTextField.getText();
		}

		// Enter and Shift never trigger a search. Tab continues into the branches below.
		if (charTyped != KeyEvent.VK_ENTER && charTyped != KeyEvent.VK_SHIFT) {
			// The popup is opened before the item list is replaced, so the filtered list is shown.
			if (!myCombobox.isPopupVisible()) {
				myCombobox.setPopupVisible(true);
			}

			// realTextEntered was already shortened in keyPressed. This branch only re-runs the
			// search on it and rewrites the field.
			if (charTyped == KeyEvent.VK_BACK_SPACE) {
				// supprimer un caractere ..
				jtfTextField.getText();
				int position;
				position = rechercherText(myCombobox, realTextEntered);
				if (renderer != null) {
					renderer.setTexteRecherche(realTextEntered);
				}
				// Position 0 selects the first match and -1 clears the selection.
				myCombobox.setSelectedIndex(position);
				jtfTextField.setText(realTextEntered);
			} else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
				// supprimer les caracteres qui sont selectionnes
				int debutSelection = jtfTextField.getSelectionStart();
				int finSelection = jtfTextField.getSelectionEnd();
				realTextEntered = jtfTextField.getText();
				jtfTextField.getText();
				int position;
				position = rechercherText(myCombobox, realTextEntered);
				if (renderer != null) {
					renderer.setTexteRecherche(realTextEntered);
				}
				myCombobox.setSelectedIndex(position);
				jtfTextField.setText(realTextEntered);
			} else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
				// Up and Down take the highlighted item as the typed text, so the next key extends
				// it. This cast requires String items.
				if (myCombobox.getSelectedItem() != null) {
					realTextEntered = (String) myCombobox.getSelectedItem();
				}
			} else if (e.getKeyCode() == KeyEvent.VK_UP) {
				if (myCombobox.getSelectedItem() != null) {
					realTextEntered = (String) myCombobox.getSelectedItem();
				}
			} else if (e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_RIGHT) {
				//RAF
			} else if (e.getKeyChar() != KeyEvent.CHAR_UNDEFINED && !Character.isISOControl(e.getKeyChar())) {
				// Any other character key appends its key char and re-runs the search.
				realTextEntered += e.getKeyChar();
				jtfTextField.getText();
				int position;
				position = rechercherText(myCombobox, realTextEntered);
				if (renderer != null) {
					renderer.setTexteRecherche(realTextEntered);
				}
				myCombobox.setSelectedIndex(position);
				jtfTextField.setText(realTextEntered);
			}
		}
		jtfTextField.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * teste si le texte saisie par l'utilisateur apparait dans la combobox
	 * 
	 * @param myCombobox
	 *            la combobox dans laquelle chercher
	 * @param text
	 *            la chaine de caracteres à chercher
	 * @return le résultat de la recherche : 0 si trouvé -1 sinon
	 */
	@SuppressWarnings("unchecked")
	private int rechercherText_1(MyComboBoxAideSaisie myCombobox, String text) {
		Vector resultat = new Vector();
		if (!hashRecherche.containsKey(text)) {
			int nbItems = myCombobox.getItemCount();
			for (int i = 0; i < nbItems; i++) {
				String item = (String) myCombobox.getItemAt(i);
				String itemLowerCase = item.toLowerCase();

				StringTokenizer st = new StringTokenizer(itemLowerCase, TOKENS);
				while (st.hasMoreTokens()) {
					String token = st.nextToken();
					if (token.startsWith(text)) {
						resultat.add(item);
						break;
					}
				}

			}
			hashRecherche.put(text, resultat);
		} else {
			resultat = (Vector) hashRecherche.get(text);
		}
		myCombobox.removeAllItems(false);
		int size = resultat.size();
		for (int i = 0; i < size; i++) {
			myCombobox.addItem(resultat.get(i));
		}
		return size > 0 ? 0 : -1;
	}

	/**
	 * Results are cached by lowercase text until raz(). Candidates come from getElements(), not
	 * from the displayed items that are replaced below.
	 */
	private int rechercherText(MyComboBoxWithRenderer myCombobox, String text) {
		Vector resultat = new Vector();
		String textLower = text.toLowerCase();
		if (!hashRecherche.containsKey(text.toLowerCase())) {
			Vector v = myCombobox.getElements();
			int nbItems = v.size();
			for (int i = 0; i < nbItems; i++) {
				String item = v.get(i).toString();
				String itemLowerCase = item.toLowerCase();
				// Only a space or a hyphen selects the multi-word search. An apostrophe still
				// splits words in both searches.
				if ((textLower.indexOf(" ") == -1) && (textLower.indexOf("-") == -1)) {
					rechercheSimple(resultat, textLower, item);
				} else {
					rechercheMultiple(resultat, textLower, item);
				}
			}
			hashRecherche.put(text.toLowerCase(), resultat);
		} else {
			resultat = (Vector) hashRecherche.get(text.toLowerCase());
		}
		myCombobox.removeAllItems(false);
		for (int i = 0; i < resultat.size(); i++) {
			myCombobox.addItem(resultat.get(i));
		}
		return resultat.size() > 0 ? 0 : -1;
	}

	/**
	 * Every search word except the last must equal, by compartor, an item word. The last search
	 * word only needs to prefix an item word. For example, "sainte-cro" matches "sainte-croix":
	 * "sainte" equals "sainte", and "cro" is a prefix of "croix".
	 */
	private void rechercheMultiple(Vector resultat, String textLower, String item) {

		StringTokenizer stRecherche = new StringTokenizer(textLower, TOKENS);

		while (stRecherche.hasMoreTokens()) {
			String tokenRecherche = stRecherche.nextToken();
			int lgTokenRecherche = tokenRecherche.length();
			StringTokenizer st = new StringTokenizer(item.toLowerCase(), TOKENS);
			boolean trouve = false;
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				if (stRecherche.hasMoreTokens()) {
					if (compartor.compare(token.toLowerCase(), tokenRecherche) == 0) {
						trouve = true;
						break;
					}
				} else {
					if (token.length() >= lgTokenRecherche) {
						if (compartor
								.compare(token.substring(0, lgTokenRecherche), tokenRecherche) == 0) {
							resultat.add(item);
							break;
						}
					}
				}
			}
			// A non-final search word that matches no item word stops the check, so the
			// item is not added.
			if (stRecherche.hasMoreTokens() && !trouve) {
				break;
			}

		}

	}

	/**
	 * The item is added when one of its words starts with a search word. For example, "cro"
	 * matches "Sainte-Croix".
	 */
	private void rechercheSimple(Vector resultat, String textLower, String item) {

		StringTokenizer stRecherche = new StringTokenizer(textLower, TOKENS);

		while (stRecherche.hasMoreTokens()) {
			String tokenRecherche = stRecherche.nextToken();
			int lgTokenRecherche = tokenRecherche.length();
			StringTokenizer st = new StringTokenizer(item.toLowerCase(), TOKENS);
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				if (token.length() >= lgTokenRecherche) {
					if (compartor.compare(token.substring(0, lgTokenRecherche), tokenRecherche) == 0) {
						resultat.add(item);
						return;
					}
				}
			}

		}

	}

	public Comparator getCompartor() {
		return compartor;
	}

	public void setCompartor(Comparator comparator) {
		this.compartor = comparator;
	}

	/**
	 * This also drops the entry stored by initialisation().
	 */
	public void raz() {
		realTextEntered = "";
		hashRecherche.clear();
	}

	/**
	 * La classe qui implemente FocusListener
	 */
	private class MyFocusListener implements FocusListener {

		@Override
		public void focusGained(FocusEvent event) {
			// When an item is selected, the old typed length is highlighted and the typed text is
			// reset, so the next key starts a new search. Any exception only resets the typed
			// text.
			try {
				if (myCombobox.getSelectedIndex() != -1) {
					jtfTextField.setSelectedTextColor(Color.red);
					jtfTextField.setSelectionStart(0);
					jtfTextField.setSelectionEnd(realTextEntered.length());
					realTextEntered = "";
					if (renderer != null) {
						renderer.setTexteRecherche(realTextEntered);
					}
				}
			} catch (Exception e) {
				realTextEntered = "";
			}
		}

		@Override
		public void focusLost(FocusEvent event) {
			// Fires the action listeners with "comboBoxSelectionTab", then adopts the selected
			// item's text.
			if (myCombobox.getSelectedIndex() != -1) {
				// Permet d'appeler le listener sur l'action ENTRY
				ActionListener[] actionListeners = myCombobox.getActionListeners();
				for (int i = 0; i < actionListeners.length; i++) {
					actionListeners[i].actionPerformed(new ActionEvent(myCombobox, 0, "comboBoxSelectionTab"));
				}
				realTextEntered = myCombobox.getSelectedItem().toString();
			}
		}
	}

	/**
	 * Stores the list that is returned for an empty search text. An empty text has no words, so
	 * scanning it would otherwise give no result.
	 */
	public void initialisation(Vector localites) {
		hashRecherche.put("", localites);
	}

	public void setRenderer(ComboBoxAideRender renderer) {
		this.renderer = renderer;
	}
	
	/**
	 * Runs rechercheMultipleMain on a sample. That method uses String.compareTo and startsWith
	 * instead of compartor.
	 */
	@SuppressWarnings("unchecked")
	public static void main(String args[]){
		Vector resultat = new Vector();
		String textLower="sainte-cro";
		String item = "sainte-croix";
		rechercheMultipleMain(resultat, textLower, item);
	}

	@SuppressWarnings("unchecked")
	private static void rechercheMultipleMain(Vector resultat, String textLower, String item) {

		StringTokenizer stRecherche = new StringTokenizer(textLower, TOKENS);

		while (stRecherche.hasMoreTokens()) {
			String tokenRecherche = stRecherche.nextToken();
			StringTokenizer st = new StringTokenizer(item.toLowerCase(), TOKENS);
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
				if (stRecherche.hasMoreTokens()) {
					if (token.toLowerCase().compareTo(tokenRecherche) == 0) {
						System.out.println("OK 1");
						break;
					}
				} else {
					if (token.startsWith(tokenRecherche)) {
						System.out.println("Trouve");
						resultat.add(item);
						break;
					}					
				}
				
						
			}
			if (stRecherche.hasMoreTokens() && !st.hasMoreTokens()) {
				break;
			}

		}

	}
	
}
