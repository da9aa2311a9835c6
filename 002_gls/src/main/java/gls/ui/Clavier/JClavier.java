/*
 * Provides an on-screen French-layout keyboard as a lazily created shared panel for typing into a
 * Swing text field. Keys edit a private text area; Valider copies its text back to the target
 * field and Fermer only hides the panel. The shared state is the shift and caps-lock flags. Every
 * character button reads them to choose between two parallel 48-entry symbol tables. Call
 * setTextComponent before Valider, because the target is read only then.
 */
package gls.ui.Clavier;

import gls.outils.GLS;
import gls.outils.ui.GlsUI;
import gls.outils.ui.msgbox.MsgBox;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class JClavier extends JPanel implements ActionListener {
	/**
	 * Index i of this array, of symbolesNormales and of symbolesMajuscules always describe the
	 * same physical key, so the three must stay the same length and order.
	 */
	private JButton[] jbTouchesNormales = new JButton[48];
	/**
	 * Fixed slots: 0 Del, 1 Tab, 2 Suppr, 3 Caps, 4 Entrée, 5 and 6 Shift, 7 Copy, 8 Espace;
	 * jbTouchesSpecialesActionPerformed and the colour code depend on these indexes.
	 */
	private JButton[] jbTouchesSpeciales = new JButton[9];
	private char[] symbolesNormales;
	private char[] symbolesMajuscules;
	private boolean majuscule = false;
	private boolean capsLock = false;

	private JButton jbFermer ;
	private JButton jbValider ;
	
	private JTextArea texte;

	private JPanel jpClavier;
	private JTextComponent textComponent;
	
	public static boolean ACTIVE;
	
	private static JClavier instance;
	
	private JFrame frame;

	public JFrame getFrame() {
		return frame;
	}
	public void setFrame(JFrame frame) {
		this.frame = frame;
	}

	/**
	 * The arrays must be filled in a set order: the symbol tables before setButtonsSymboles labels
	 * the keys, and init must create the buttons before listeners are attached, or the loops below
	 * would hit null entries.
	 */
	protected JClavier() {
		super();
		ACTIVE = true;
		this.setLayout(new BorderLayout());
		jpClavier = new JPanel();
		jbFermer = new JButton("Fermer");
		jbFermer.addActionListener(this);
		jbValider = new JButton("Valider");
		jbValider.addActionListener(this);

		texte = new JTextArea();
		texte.setFont(new java.awt.Font("Arial", 0, 18));
		texte.setBorder(BorderFactory.createLineBorder(Color.black));
		texte.setLineWrap(true);
		initialisationClassique();
		init();
		setButtonsSymboles();

		for(int i = 0; i < 48; i++){
			jbTouchesNormales[i].addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent aevt) {
					jbTouchesNormalesActionPerformed(aevt);
				}
			});
		}
		for (int i = 0; i < 9; i++) {
			jbTouchesSpeciales[i].addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent aevt) {
					jbTouchesSpecialesActionPerformed(aevt);
				}
			});			
		}
		
		JPanel panneauHaut = new JPanel(new BorderLayout()) ;
		JPanel panneauBoutons = new JPanel(new GridLayout(1,2)) ;
		
		
		panneauBoutons.add(jbFermer) ;
		panneauBoutons.add(jbValider) ;
		
		
		panneauHaut.add(GlsUI.getScollPane(texte, GlsUI.TAILLE_ECRAN.width -300, 50), BorderLayout.CENTER) ;
		panneauHaut.add(panneauBoutons, BorderLayout.EAST) ;
		
		this.add(panneauHaut,BorderLayout.NORTH);
		this.add(jpClavier,BorderLayout.CENTER);
	
		
	}

	public void initialisation() {
		textComponent = null;
	}

	/**
	 * Builds the keyboard on the first call and hands back that same panel on every later call, so
	 * its shift state and typed text persist between uses.
	 */
	public static JClavier instanceOf() {
		if (instance == null) {
			instance = new JClavier();
		}
		return instance;
	}

	public void initialisationClassique(){
		symbolesNormales = new char[48];
		symbolesNormales[0] = '1';
		symbolesNormales[1] = '2';
		symbolesNormales[2] = '3';
		symbolesNormales[3] = '4';
		symbolesNormales[4] = '5';
		symbolesNormales[5] = '6';
		symbolesNormales[6] = '7';
		symbolesNormales[7] = '8';
		symbolesNormales[8] = '9';
		symbolesNormales[9] = '0';
		symbolesNormales[10] = '\u00B0';
		symbolesNormales[11] = '+';
		symbolesNormales[12] = 'a';
		symbolesNormales[13] = 'z';
		symbolesNormales[14] = 'e';
		symbolesNormales[15] = 'r';
		symbolesNormales[16] = 't';
		symbolesNormales[17] = 'y';
		symbolesNormales[18] = 'u';
		symbolesNormales[19] = 'i';
		symbolesNormales[20] = 'o';
		symbolesNormales[21] = 'p';
		symbolesNormales[22] = '^';
		symbolesNormales[23] = '$';
		symbolesNormales[24] = 'q';
		symbolesNormales[25] = 's';
		symbolesNormales[26] = 'd';
		symbolesNormales[27] = 'f';
		symbolesNormales[28] = 'g';
		symbolesNormales[29] = 'h';
		symbolesNormales[30] = 'j';
		symbolesNormales[31] = 'k';
		symbolesNormales[32] = 'l';
		symbolesNormales[33] = 'm';
		symbolesNormales[34] = '\u00F9';
		symbolesNormales[35] = 'w';
		symbolesNormales[36] = 'x';
		symbolesNormales[37] = 'c';
		symbolesNormales[38] = 'v';
		symbolesNormales[39] = 'b';
		symbolesNormales[40] = 'n';
		symbolesNormales[41] = ',';
		symbolesNormales[42] = ';';
		symbolesNormales[43] = ':';
		symbolesNormales[44] = '!';
		symbolesNormales[45] = '<';
		symbolesNormales[46] = '\u00B5';
		symbolesNormales[47] = '\u00B2';

		symbolesMajuscules = new char[48];
		symbolesMajuscules[0]= '&';
		symbolesMajuscules[1]= '\u00e9';
		symbolesMajuscules[2] = '\u00BB';
		symbolesMajuscules[3] = '\'';
		symbolesMajuscules[4] = '(';
		symbolesMajuscules[5] = '-';
		symbolesMajuscules[6]= '\u00e8';
		symbolesMajuscules[7] = '_';
		symbolesMajuscules[8]= '\u00e7';
		symbolesMajuscules[9]= '\u00e0';
		symbolesMajuscules[10] = ')';
		symbolesMajuscules[11] = '=';
		symbolesMajuscules[12] = 'A';
		symbolesMajuscules[13] = 'Z';
		symbolesMajuscules[14] = 'E';
		symbolesMajuscules[15] = 'R';
		symbolesMajuscules[16] = 'T';
		symbolesMajuscules[17] = 'Y';
		symbolesMajuscules[18] = 'U';
		symbolesMajuscules[19] = 'I';
		symbolesMajuscules[20] = 'O';
		symbolesMajuscules[21] = 'P';
		symbolesMajuscules[22] = '\u00A8';
		symbolesMajuscules[23] = '\u00A3';
		symbolesMajuscules[24] = 'Q';
		symbolesMajuscules[25]= 'S';
		symbolesMajuscules[26] = 'D';
		symbolesMajuscules[27] = 'F';
		symbolesMajuscules[28] = 'G';
		symbolesMajuscules[29]= 'H';
		symbolesMajuscules[30] = 'J';
		symbolesMajuscules[31] = 'K';
		symbolesMajuscules[32] = 'L';
		symbolesMajuscules[33] = 'M';
		symbolesMajuscules[34]= '%';
		symbolesMajuscules[35] = 'W';
		symbolesMajuscules[36] = 'X';
		symbolesMajuscules[37] = 'C';
		symbolesMajuscules[38] = 'V';
		symbolesMajuscules[39] = 'B';
		symbolesMajuscules[40] = 'N';
		symbolesMajuscules[41] = '?';
		symbolesMajuscules[42] = '.';
		symbolesMajuscules[43] = '/';
		symbolesMajuscules[44] = '\u00A7';
		symbolesMajuscules[45] = '>';
		symbolesMajuscules[46] = '*';
		symbolesMajuscules[47] = '"';
	}

	private void setButtonsSymboles() {
		// This condition is majuscule XOR capsLock: Shift pressed while Caps is on shows lowercase
		// again, like a physical keyboard.
		if ((!capsLock && majuscule) || (capsLock && !majuscule)) {
			for (int i = 0; i < 48; i++) {
				jbTouchesNormales[i].setText("" + symbolesMajuscules[i]);
			}
		} else {
			for (int i = 0; i < 48; i++) {
				jbTouchesNormales[i].setText("" + symbolesNormales[i]);
			}
		}
	}
	
	/**
	 * Repaints every key white, including Caps and Shift, so a latched Caps or Shift loses its
	 * grey highlight until it is toggled again.
	 */
	public void majUIClavier(Font font){
		for (int i = 0; i < 48; i++) {
			jbTouchesNormales[i].setFont(new java.awt.Font("Arial", Font.BOLD, 22));
			jbTouchesNormales[i].setBackground(Color.white);
		}
		for (int i = 0; i < 9; i++) {
			jbTouchesSpeciales[i].setFont(new java.awt.Font("Arial", Font.BOLD, 12));
			// Replaces each special-key label with the value returned for its current text, so
			// calling this again works from the already converted label.
			jbTouchesSpeciales[i].setText(GLS.getLibelleComposantPlusieursLigne(jbTouchesSpeciales[i].getText()));
			jbTouchesSpeciales[i].setBackground(Color.white);			
		}
	}

	private void erstellSymbBtn(int i,GridBagLayout meinGBL, GridBagConstraints meinGBC) {
		jbTouchesNormales[i] = new JButton(" ");
		jbTouchesNormales[i].setMinimumSize(new java.awt.Dimension(56, 56));
		jbTouchesNormales[i].setPreferredSize(new java.awt.Dimension(56, 56));
		meinGBL.setConstraints(jbTouchesNormales[i], meinGBC);
		jpClavier.add(jbTouchesNormales[i]);
	}

	private void erstellAnderBtn(int i, String meinName, GridBagLayout meinGBL,
			GridBagConstraints meinGBC, java.awt.Dimension preferredSize) {
		jbTouchesSpeciales[i] = new JButton (meinName);
		jbTouchesSpeciales[i].setMinimumSize(new java.awt.Dimension(56, 56));
		jbTouchesSpeciales[i].setPreferredSize(preferredSize);
		meinGBL.setConstraints(jbTouchesSpeciales[i], meinGBC);
		jpClavier.add(jbTouchesSpeciales[i]);
	}

	/**
	 * The button text equals its action command, and the two tables share no character, so the
	 * match finds exactly one index. The inserted symbol depends on the current state rather than
	 * on the label. Shift acts as a one-shot modifier: after one character it is released, unless
	 * Caps is also on.
	 */
	private void jbTouchesNormalesActionPerformed(ActionEvent aevt) {
		for (int i = 0; i < 48; i++) {
			if (getToucheNormal(i).equals(aevt.getActionCommand())
					| getToucheMajuscule(i).equals(aevt.getActionCommand())) {
				addSymbolInComponent(i);
				if (majuscule && !capsLock){
					shiftDruecken();
				}
				break;
			}
		}
	}

	/**
	 * Lays out five GridBagLayout rows, with GridBagConstraints.REMAINDER closing each row. Row 1
	 * is keys 0 to 11 and Del. Row 2 is Tab, keys 12 to 23 and Suppr. Row 3 is Caps, keys 24 to 34
	 * and Entrée. Row 4 is Shift, keys 35 to 44 and Shift. Row 5 is Copy, key 45, Espace spanning
	 * 8 cells, then keys 46 and 47. Reusing one gbc is possible because setConstraints stores a
	 * copy.
	 */
	private void init() {
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		jpClavier.setLayout(gbl);

		for (int i = 0; i < 12; i++) {
			erstellSymbBtn(i, gbl, gbc);
		}

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		erstellAnderBtn(0, "Del", gbl, gbc, new java.awt.Dimension(60, 56));

		gbc.gridwidth = 1;
		erstellAnderBtn(1, "Tab", gbl, gbc, new java.awt.Dimension(60, 56));

		for (int i = 12; i < 24; i++) {
			erstellSymbBtn(i, gbl, gbc);
		}

		gbc.gridwidth = GridBagConstraints.REMAINDER;
		erstellAnderBtn(2, "Suppr", gbl, gbc, new java.awt.Dimension(56, 56));

		gbc.gridwidth = 1;
		erstellAnderBtn(3, "Caps", gbl, gbc, new java.awt.Dimension(60, 56));

		for (int i = 24; i < 35; i++) {
			erstellSymbBtn(i, gbl, gbc);
		}

		gbc.gridwidth = 2;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		erstellAnderBtn(4, "Entr\u00E9e", gbl, gbc, new java.awt.Dimension(112,
				56));

		gbc.gridwidth = 2;
		erstellAnderBtn(5, "Shift", gbl, gbc, new java.awt.Dimension(60, 56));

		gbc.gridwidth = 1;
		for (int i = 35; i < 45; i++) {
			erstellSymbBtn(i, gbl, gbc);
		}
		gbc.gridwidth = 2;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		erstellAnderBtn(6, "Shift", gbl, gbc, new java.awt.Dimension(60, 56));

		gbc.gridwidth = 2;
		erstellAnderBtn(7, "Copy", gbl, gbc, new java.awt.Dimension(56, 56));

		gbc.gridwidth = 1;
		erstellSymbBtn(45, gbl, gbc);

		gbc.gridwidth = 8;
		erstellAnderBtn(8, "Espace", gbl, gbc, new java.awt.Dimension(150, 56));

		gbc.gridwidth = 1;
		for (int i = 46; i < 48; i++) {
			erstellSymbBtn(i, gbl, gbc);
		}
	}

	private void addSymbolInComponent(int i) {
		addSymbolInComponent(i, getTextComponent());
	}

	private void addSymbolInComponent(int i, JTextComponent textComponent) {
		// The text always goes to the internal area at its caret, never directly into the target
		// field.
		if (majuscule ^ capsLock) {
			addText(getToucheMajuscule(i));
		} else {
			addText(getToucheNormal(i));
		}
	}

	private void addText(String caractere) {
		texte.insert(caractere, texte.getCaretPosition());
		texte.requestFocus();
	}

	private void setText(String texte) {
		this.texte.setText(texte);
	}

	private String getToucheNormal(int i) {
		return "" + symbolesNormales[i];
	}

	private String getToucheMajuscule(int i) {
		return "" + symbolesMajuscules[i];
	}

	private void jbTouchesSpecialesActionPerformed(ActionEvent aevt) {
		jbTouchesSpecialesActionPerformed(aevt, getTextComponent());
	}

	private void jbTouchesSpecialesActionPerformed(ActionEvent aevt, JTextComponent textComponent) {
		if (aevt.getSource() == jbTouchesSpeciales[0]) {
			mnuBearbeitenLoeschen();
		}
		else if (aevt.getSource() == jbTouchesSpeciales[1]) {
			// Tab, Entrée and Espace rebuild the area's text with the character appended at the
			// end, whatever the caret position. getTextComponent returns the internal area, so
			// this reads texte itself.
			setText(textComponent.getText() + "\t");
		}
		else if (aevt.getSource() == jbTouchesSpeciales[2]) {
			mnuBearbeitenEntfernen();
		}
		else if (aevt.getSource() == jbTouchesSpeciales[3]) {
			capsDruecken();
		}
		else if (aevt.getSource() == jbTouchesSpeciales[4]) {
			setText(textComponent.getText() + "\n");
		}
		else if (aevt.getSource() == jbTouchesSpeciales[5]) {
			shiftDruecken();
		}
		else if (aevt.getSource() == jbTouchesSpeciales[6]) {
			shiftDruecken();
		}
		else if (aevt.getSource() == jbTouchesSpeciales[7]) {
			mnuBearbeitenKopieren();
		}
		else if (aevt.getSource() == jbTouchesSpeciales[8]) {
			setText(textComponent.getText() + " ");
		}
		texte.requestFocus();
	}

	private void mnuBearbeitenLoeschen() {
		mnuBearbeitenLoeschen(getTextComponent());
	}

	/**
	 * Acts like Backspace. It removes the selection, or otherwise the character before the caret.
	 * At caret 0, select(-1, 0) is clamped by JTextComponent to an empty range, so nothing is
	 * removed.
	 */
	private void mnuBearbeitenLoeschen(JTextComponent textComponent) {
		if (textComponent.getSelectedText() != null
				&& !textComponent.getSelectedText().equals("")) {
			textComponent.replaceSelection("");
		} else {
			textComponent.select(textComponent.getCaretPosition() - 1,
					textComponent.getCaretPosition());
			textComponent.replaceSelection("");
		}
	}

	private void mnuBearbeitenEntfernen() {
		mnuBearbeitenEntfernen(getTextComponent());
	}

	/**
	 * Acts like Delete by removing the character after the caret. At the end of the text the range
	 * is clamped to empty. An empty but non-null selection is passed straight to replaceSelection.
	 */
	private void mnuBearbeitenEntfernen(JTextComponent textComponent) {
		if (textComponent.getSelectedText() == null) {
			textComponent.select(textComponent.getCaretPosition(),
					textComponent.getCaretPosition() + 1);
		}
		textComponent.replaceSelection("");
	}

	private void mnuBearbeitenKopieren() {
	}

	/**
	 * Grey 165 marks a latched key and 204 an unlatched one; shiftDruecken uses the same pair. The
	 * key labels are refreshed straight away to match the new state.
	 */
	private void capsDruecken() {
		if (!capsLock) {
			capsLock = true;
			jbTouchesSpeciales[3].setBackground(new Color(165, 165, 165));
		} else {
			capsLock = false;
			jbTouchesSpeciales[3].setBackground(new Color(204, 204, 204));
		}
		setButtonsSymboles();
	}

	/**
	 * Both Shift buttons share one flag and are always coloured together.
	 */
	private void shiftDruecken() {
		if (!majuscule) {
			majuscule = true;
			jbTouchesSpeciales[5].setBackground(new Color(165, 165, 165));
			jbTouchesSpeciales[6].setBackground(new Color(165, 165, 165));
		} else {
			majuscule = false;
			jbTouchesSpeciales[5].setBackground(new Color(204, 204, 204));
			jbTouchesSpeciales[6].setBackground(new Color(204, 204, 204));
		}
		setButtonsSymboles();
	}

	
	/**
	 * Stand-alone demo that attaches the shared keyboard below a single text field in a new
	 * window.
	 */
	public static void main(String[] args) {
		JFrame fenetre = new JFrame() ;
		JTextField text = new JTextField() ;
		fenetre.getContentPane().add(text) ;
		instanceOf().setTextComponent(text) ;
		instanceOf().setVisible(true) ;
		fenetre.getContentPane().add(instanceOf(), BorderLayout.SOUTH) ;
		fenetre.pack() ;
		fenetre.setVisible(true) ;
	}
	/**
	 * Hides the panel without copying anything back, and only repaints the owning frame if the
	 * panel was actually visible.
	 */
	public void fermer(){
		 if (isVisible()) {
			 setVisible(false) ;
			 actionApresFermeture() ;
		 }
	}
	
	public void actionPerformed(ActionEvent arg) {
		if(arg.getSource() == jbFermer){
			fermer() ;
		}
		else if(arg.getSource() == jbValider){
			// Formatted fields are parsed through their own formatter so the stored value keeps
			// its type. Any other component just receives the raw text.
			if (textComponent instanceof JFormattedTextField) {
				
				JFormattedTextField jft = (JFormattedTextField)textComponent;
				char separateur = java.text.DecimalFormatSymbols.getInstance().getDecimalSeparator();
				String v = texte.getText();
				// Normalises the decimal mark to the default locale. With a ',' separator, typing
				// "3.5" becomes "3,5" before parsing; with '.', "3,5" becomes "3.5".
				if(separateur == '.') v = v.replace(',', separateur);
				else if(separateur == ',') v = v.replace('.', separateur);
				
				
				// If parsing throws, the field keeps its previous value and an error box is shown,
				// yet the keyboard still closes below.
				try {
					Object value = jft.getFormatter().stringToValue(v);
					jft.setValue(value);					
				} catch (Exception e) {
					Object value = "";
					e.printStackTrace();
					MsgBox.afficherErreur("La valeur n'est pas valide");
				}
			}else{
					textComponent.setText(texte.getText()) ;
			}
			setVisible(false) ;
			actionApresFermeture() ;
		}
	}
	
	
	/**
	 * Focuses the given component and then sends a real Enter press and release through the system
	 * event queue. If no Robot can be created, for example in a headless environment, it silently
	 * does nothing.
	 */
	public void simulateEnter(Component c){
		 Robot m_robot;
	       try{
	           m_robot = new Robot();
	       }catch (AWTException ex){
		       m_robot = null;
	       }
		   if(m_robot!=null){
		         c.requestFocus();

		         m_robot.keyPress(KeyEvent.VK_ENTER);
		         m_robot.keyRelease(KeyEvent.VK_ENTER);
		   }
	}
	
	public void actionApresFermeture(){
		// Repainting the frame is needed because it may still show the area where the hidden panel
		// was drawn; without a frame nothing happens.
		if(frame != null){
			frame.repaint() ;
		}
	}
	
	/**
	 * Returns the internal editing area, not the field passed to setTextComponent; every editing
	 * helper in this class therefore works on the area.
	 */
	public JTextComponent getTextComponent() {
		return texte ;
	}
	/**
	 * Copies the target's current text into the editing area, so typing continues from it. A null
	 * component throws a NullPointerException when getText is called on it.
	 */
	public void setTextComponent(JTextComponent component) {
		textComponent = component;
		texte.setText(textComponent.getText()) ;
	}
	
}
