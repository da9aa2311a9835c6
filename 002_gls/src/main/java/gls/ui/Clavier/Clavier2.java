/*
 * Shows an on-screen keyboard dialog that types into one JTextComponent. Each constructor first
 * fills two parallel 48-entry symbol tables. It then lays out 48 symbol buttons and 9 function
 * buttons on a GridBagLayout, labels the symbol buttons, and only then attaches listeners, since
 * each step needs the previous one's arrays. A symbol press appends a character to the target's
 * text. Function presses edit that text, toggle the shared Shift and Caps flags that both the
 * labels and the typing read, or synthesize Enter.
 */
package gls.ui.Clavier;

import gls.outils.GLS;

import java.awt.AWTException;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

/**
 * Buttons are wired through anonymous listeners to the two private handlers, not through this
 * class's own actionPerformed.
 */
public class Clavier2 extends JDialog implements ActionListener {

    private static int NOMBRE_LIGNES = 5; // HAUTER

    private static int NOMBRE_COLONNES = 10; // LARGE

    private String[] LETTRES_MINISCULES = {
            "1234567890°+",
            "azertyuiop^£",
            "qsdfghjklmù*",
            "wxcvbn,;:!"};

    private String[] LETTRES_MAJUSCULES = {
            "&é\"'(-è_çà')=",
            "AZERTYUIOP¨$",
            "QSDFGHJKLM%µ",
            "WXCVBN?./§"};

    private String[] LETTRES_SPECIALES = {
            "#{[|`\\^@]}",
            "","",""};

    private JButton touches [][];

    private JButton touchesSpecialesGauche[];

    private JButton touchesSpecialesDroites[];

    private JButton touchesSpecialesBas[];

    // Touches Normales
    private JButton jbTouchesNormales[] = new JButton[48];

    // Touches Spéciales
    private JButton jbTouchesSpeciales[] = new JButton[9];

    /**
     * Entry i is the unshifted character of symbol button i and symbolesMajuscules[i] its shifted
     * one, so both tables must stay 48 long and in the same order init creates the buttons.
     */
    private char symbolesNormales[];

    private char symbolesMajuscules[];

    /**
     * Shift flag; typing one symbol clears it again when caps lock is off, so Shift acts once.
     */
    private boolean majuscule = false;

    /**
     * Caps lock flag; it stays set until the Caps button is pressed again.
     */
    private boolean capsLock = false;

    private JPanel jpGauche, jpDroite, jpNormal, jpBas;

    public static boolean ACTION_ENTREE_VALIDATION = false;

    /**
     * Every key edits this component, and setTextComponent can retarget a keyboard that is already
     * built.
     */
    private JTextComponent textComponent; // TextField Source

    /**
     * Stays null with the ownerless constructor; ClavierSingleton compares it by reference to
     * decide whether to reuse this keyboard.
     */
    private Dialog owner;

    /**
     * The symbol tables must exist before init, and the buttons before setButtonsSymboles reads
     * and labels them.
     */
    public Clavier2(JTextComponent textComponent) {

        this.textComponent = textComponent;
        initialisationClassique();

        init();

        setButtonsSymboles();

        // Each symbol button forwards to one handler that recognises the key by its label text,
        // not by which button fired.
        for( int i=0;i<48;i++){
            jbTouchesNormales[i].addActionListener( new ActionListener() {
                public void actionPerformed(ActionEvent aevt) {
                    jbTouchesNormalesActionPerformed( aevt);
                }
            });
        }
        for( int i=0;i<9;i++){
            jbTouchesSpeciales[i].addActionListener( new ActionListener() {
                public void actionPerformed(ActionEvent aevt) {
                    jbTouchesSpecialesActionPerformed( aevt);
                }
            });
        }
        addFocusListener( new FocusListener(){
            public void focusGained(FocusEvent event){
            }
            public void focusLost(FocusEvent event){

            }
        });
        // Closing goes through the overridden setVisible, so hiding also re-centres the dialog
        // horizontally.
        addWindowListener(new WindowListener(){
            public void windowActivated(WindowEvent event) {
            }
            public void windowClosed(WindowEvent event) {
                setVisible(false);
            }
            public void windowClosing(WindowEvent event) {
                setVisible(false);
            }
            public void windowDeactivated(WindowEvent event) {
            }
            public void windowDeiconified(WindowEvent event) {
            }
            public void windowIconified(WindowEvent event) {
            }
            public void windowOpened(WindowEvent event) {
            }
        });
        pack();//Cette méthode ajuste automatiquement la taille optimale de la fenêtre
        requestFocus();
    }

    /**
     * Applies the given font and a white background to the symbol buttons, while function buttons
     * always get bold 12-point Arial.
     */
    public void majUIClavier(Font font){
        for( int i=0;i<48;i++) {
            jbTouchesNormales[i].setFont(font);
            jbTouchesNormales[i].setBackground(Color.white);

        }
        for(int i=0;i<9;i++){
            jbTouchesSpeciales[i].setFont(new Font("Arial", Font.BOLD, 12));
            // Each label is passed through the GLS helper and written back, so a second call
            // processes the already converted text again.
            jbTouchesSpeciales[i].setText(GLS.getLibelleComposantPlusieursLigne(jbTouchesSpeciales[i].getText()));
            jbTouchesSpeciales[i].setBackground(Color.white);
        }
    }

    /**
     * Uses modal true, unlike ClavierSingleton's two-argument getClavier, which asks for false.
     */
    public Clavier2(Dialog owner, JTextComponent textComponent) {
        this(owner, true, textComponent);
    }

    /**
     * Same build order as the ownerless constructor, but attached to owner with the chosen
     * modality.
     */
    public Clavier2(Dialog owner, boolean modal, JTextComponent textComponent) {
        super(owner);
        this.owner = owner;
        this.textComponent = textComponent;

        initialisationClassique();

        init();

        setButtonsSymboles();

        for( int i=0;i<48;i++){
            jbTouchesNormales[i].addActionListener( new ActionListener() {
                public void actionPerformed(ActionEvent aevt) {
                    jbTouchesNormalesActionPerformed( aevt);
                }
            });
        }
        for( int i=0;i<9;i++){
            try{
                jbTouchesSpeciales[i].addActionListener( new ActionListener() {
                    public void actionPerformed(ActionEvent aevt) {
                        jbTouchesSpecialesActionPerformed( aevt);
                    }
                });
            } catch (Exception e){}
        }
        addFocusListener( new FocusListener(){
            public void focusGained(FocusEvent event){
            }
            public void focusLost(FocusEvent event){

            }
        });
        addWindowListener(new WindowListener(){
            public void windowActivated(WindowEvent event) {
            }
            public void windowClosed(WindowEvent event) {
                setVisible(false);
            }
            public void windowClosing(WindowEvent event) {
                setVisible(false);
            }
            public void windowDeactivated(WindowEvent event) {
            }
            public void windowDeiconified(WindowEvent event) {
            }
            public void windowIconified(WindowEvent event) {
            }
            public void windowOpened(WindowEvent event) {
            }
        });
        pack();//Cette méthode ajuste automatiquement la taille optimale de la fenêtre
        // When modal is true, a later setVisible(true) blocks the caller until the keyboard is
        // hidden, as Swing modal dialogs do.
        this.setModal(modal);
    }

    /**
     * Clears the owner's focus-cycle-root flag, then centres the dialog horizontally while keeping
     * its current y before showing or hiding it.
     */
    public void setVisible( boolean etat){
        if (owner != null) owner.setFocusCycleRoot(false);
        Point p = this.getLocation();
        // For example, on a 1920-pixel-wide screen an 800-pixel dialog is placed at x = (1920 -
        // 800) / 2 = 560.
        this.setLocation((int)((Toolkit.getDefaultToolkit().getScreenSize().getWidth()-this.getWidth()) /2),p.y);
        super.setVisible( etat);
    }

    /**
     * Rows as init uses them: 0-11 first row, 12-23 second, 24-34 third, 35-44 fourth, and 45-47
     * beside the space bar. So index 35 ('w') opens the fourth row even though it is set in this
     * block.
     */
    public void initialisationClassique(){
        symbolesNormales = new char[48];
        symbolesNormales[ 0] = '1';
        symbolesNormales[ 1] = '2';
        symbolesNormales[ 2] = '3';
        symbolesNormales[ 3] = '4';
        symbolesNormales[ 4] = '5';
        symbolesNormales[ 5] = '6';
        symbolesNormales[ 6] = '7';
        symbolesNormales[ 7] = '8';
        symbolesNormales[ 8] = '9';
        symbolesNormales[ 9] = '0';
        symbolesNormales[10] = '°';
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
        symbolesNormales[34] = 'ù';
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
        symbolesNormales[46] = 'µ';
        symbolesNormales[47] = '²';


        symbolesMajuscules = new char[48];
        symbolesMajuscules[ 0] = '&';
        symbolesMajuscules[ 1] = 'é';
        symbolesMajuscules[ 2] = '»';
        symbolesMajuscules[ 3] = '\'';
        symbolesMajuscules[ 4] = '(';
        symbolesMajuscules[ 5] = '-';
        symbolesMajuscules[ 6] = 'è';
        symbolesMajuscules[ 7] = '_';
        symbolesMajuscules[ 8] = 'ç';
        symbolesMajuscules[ 9] = 'à';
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
        symbolesMajuscules[22] = '¨';
        symbolesMajuscules[23] = '£';

        symbolesMajuscules[24] = 'Q';
        symbolesMajuscules[25] = 'S';
        symbolesMajuscules[26] = 'D';
        symbolesMajuscules[27] = 'F';
        symbolesMajuscules[28] = 'G';
        symbolesMajuscules[29] = 'H';
        symbolesMajuscules[30] = 'J';
        symbolesMajuscules[31] = 'K';
        symbolesMajuscules[32] = 'L';
        symbolesMajuscules[33] = 'M';
        symbolesMajuscules[34] = '%';
        symbolesMajuscules[35] = 'W';

        symbolesMajuscules[36] = 'X';
        symbolesMajuscules[37] = 'C';
        symbolesMajuscules[38] = 'V';
        symbolesMajuscules[39] = 'B';
        symbolesMajuscules[40] = 'N';
        symbolesMajuscules[41] = '?';
        symbolesMajuscules[42] = '.';
        symbolesMajuscules[43] = '/';
        symbolesMajuscules[44] = '§';
        symbolesMajuscules[45] = '>';
        symbolesMajuscules[46] = '*';
        symbolesMajuscules[47] = '\"';
    }

    private void setButtonsSymboles() {

        // Majuscules si exactement un de Shift ou Caps est actif
        if ( (!capsLock && majuscule) ^ (capsLock && !majuscule) ) {
            for( int i=0;i<48;i++) jbTouchesNormales[i].setText(""+symbolesMajuscules[i]);
        } else {
            for( int i=0;i<48;i++) jbTouchesNormales[i].setText(""+symbolesNormales[i]);
        }
    }

    /**
     * The " " label is only a placeholder until setButtonsSymboles writes the real symbol; every
     * symbol key is 56 by 56 pixels.
     */
    private void erstellSymbBtn(int i,GridBagLayout meinGBL, GridBagConstraints meinGBC) {
        jbTouchesNormales[i] = new JButton(" ");
        jbTouchesNormales[i].setMinimumSize(new Dimension(56, 56));
        jbTouchesNormales[i].setPreferredSize(new Dimension(56, 56));
        // GridBagLayout keeps its own copy of the constraints, which is why init can keep changing
        // the one shared gbc between buttons.
        meinGBL.setConstraints(jbTouchesNormales[i], meinGBC);
        getContentPane().add(jbTouchesNormales[i]);
    }

    /**
     * Function keys share the 56-pixel minimum but take a caller-chosen preferred size, such as
     * 112 wide for Enter.
     */
    private void erstellAnderBtn(int i,String meinName, GridBagLayout meinGBL, GridBagConstraints meinGBC, Dimension preferredSize) {
        jbTouchesSpeciales[i] = new JButton(meinName);
        jbTouchesSpeciales[i].setMinimumSize(new Dimension(56, 56));
        jbTouchesSpeciales[i].setPreferredSize(preferredSize);
        meinGBL.setConstraints(jbTouchesSpeciales[i], meinGBC);
        getContentPane().add(jbTouchesSpeciales[i]);
    }

    /**
     * Scans indices 0-47 and stops at the first one whose normal or shifted symbol equals the
     * pressed label. The label changes with the mode, so both tables are checked.
     */
    private void jbTouchesNormalesActionPerformed(ActionEvent aevt) {
        for(int i=0;i<48;i++) {
            // The non-short-circuit | evaluates both comparisons. For example, a press on "A"
            // fails the normal 'a' at index 12 but matches the shifted 'A' there.
            if( getToucheNormal(i).equals(aevt.getActionCommand()) |
                    getToucheMajuscule(i).equals(aevt.getActionCommand()) ) {
                addSymbolInComponent(i);
                // Releases a one-shot Shift after a single character; with caps lock on, Shift
                // stays set.
                if (majuscule && !capsLock) shiftDruecken();
                break;
            }
        }
    }

    /**
     * Builds five rows on one GridBagLayout. Symbol buttons take indices 0-47 in reading order,
     * and function buttons take 0 Del, 1 Tab, 2 Suppr, 3 Caps, 4 Entrée, 5 and 6 Shift, 7 Copy, 8
     * Espace, which the special-key handler relies on.
     */
    private void init() {

        int i;

        /* Création du Layout */
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        getContentPane().setLayout(gbl);

        //*** Ligne 1 ***
        // [ 1 2 3 4 5 6 7 8 9 0 ° + ] [ Del ]
        for(i=0;i<12;i++) erstellSymbBtn(i,gbl,gbc);

        // REMAINDER makes this button the last of its row, so the next button starts a new row.
        gbc.gridwidth = GridBagConstraints.REMAINDER; // Le dernier du paquet, puis commence un nouveau
        erstellAnderBtn(0,"Del",gbl,gbc,new Dimension(56, 56));

        //*** Ligne 2 ***
        // [ Tab ] [ A Z E R T Y U I O P ^ $ ] [ Suppr ]
        gbc.gridwidth = 1;
        erstellAnderBtn(1,"Tab",gbl,gbc,new Dimension(60, 56));
        for(i=12;i<24;i++) erstellSymbBtn(i,gbl,gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER; // Le dernier du paquet, puis commence un nouveau
        erstellAnderBtn(2,"Suppr",gbl,gbc,new Dimension(56, 56));

        //*** Ligne 3 ***
        // [ Caps ] [ Q S D F G H J K L M ù ] [ Entrée ]
        gbc.gridwidth = 1;
        erstellAnderBtn(3,"Caps",gbl,gbc,new Dimension(60, 56));
        for(i=24;i<35;i++) erstellSymbBtn(i,gbl,gbc);
        gbc.gridwidth = 2;
        gbc.gridwidth = GridBagConstraints.REMAINDER; // Le dernier du paquet, puis commence un nouveau
        erstellAnderBtn(4,"Entrée",gbl,gbc,new Dimension(112, 56));


        //*** Ligne 4 ***
        // [ Shift ] [ W X C V B N , ; : ! ] [ Shift ]
        gbc.gridwidth = 2; // 2 Carré
        erstellAnderBtn(5,"Shift",gbl,gbc,new Dimension(60, 56));
        gbc.gridwidth = 1;
        for(i=35;i<45;i++) erstellSymbBtn(i,gbl,gbc);
        gbc.gridwidth = 2;
        gbc.gridwidth = GridBagConstraints.REMAINDER; // Le dernier du paquet, puis commence un nouveau
        erstellAnderBtn(6,"Shift",gbl,gbc,new Dimension(60, 56));

        //*** Ligne 5 ***
        // [ Copy ] [ < ] [ Espace ] [ µ ² ]
        gbc.gridwidth = 2;
        // Copy spans two cells, and the gridwidth reset to 1 afterwards keeps '<' to a single
        // cell.
        erstellAnderBtn(7,"Copy",gbl,gbc,new Dimension(56,56));
        gbc.gridwidth = 1;
        erstellSymbBtn(45,gbl,gbc);

        // Espace sur 8 colonnes
        gbc.gridwidth = 8;
        erstellAnderBtn(8,"Espace",gbl,gbc,new Dimension(150, 56));

        gbc.gridwidth = 1;
        for(i=46;i<48;i++) erstellSymbBtn(i,gbl,gbc);

    }

    public void actionPerformed(ActionEvent event) {
    }

    /**
     * Picks the table with the same XOR rule the labels use, so the typed character matches the
     * label shown. It always appends at the end of the text, ignoring caret and selection.
     */
    private void addSymbolInComponent(int i) {
        if (majuscule^capsLock) textComponent.setText( textComponent.getText()+getToucheMajuscule(i));
        else textComponent.setText( textComponent.getText()+getToucheNormal(i));
    }

    private String getToucheNormal(int i) {
        return ""+symbolesNormales[i];
    }

    private String getToucheMajuscule(int i) {
        return ""+symbolesMajuscules[i];
    }

    /**
     * Dispatches on the source object's identity against the fixed function-button indices. Tab
     * and Espace append their character at the end of the text, like symbol keys.
     */
    private void jbTouchesSpecialesActionPerformed(ActionEvent aevt) {
        if (aevt.getSource() == jbTouchesSpeciales[0]) mnuBearbeitenLoeschen();
        else if (aevt.getSource() == jbTouchesSpeciales[1]) textComponent.setText( textComponent.getText()+"\t");
        else if (aevt.getSource() == jbTouchesSpeciales[2]) mnuBearbeitenEntfernen();
        else if (aevt.getSource() == jbTouchesSpeciales[3]) capsDruecken();
        else if (aevt.getSource() == jbTouchesSpeciales[4]) simulateEnter(textComponent);
        else if (aevt.getSource() == jbTouchesSpeciales[5]) shiftDruecken();
        else if (aevt.getSource() == jbTouchesSpeciales[6]) shiftDruecken();
        else if (aevt.getSource() == jbTouchesSpeciales[7]) mnuBearbeitenKopieren();
        else if (aevt.getSource() == jbTouchesSpeciales[8]) textComponent.setText( textComponent.getText()+" ");
    }

    /**
     * If the Robot cannot be created, the AWTException is swallowed and nothing happens. Otherwise
     * c is asked for focus before the synthetic Enter press and release, which go to whichever
     * component has focus.
     */
    public void simulateEnter(Component c) {
        Robot m_robot;
        try {
            m_robot = new Robot();
        }catch(AWTException ex){
            m_robot = null;
        }
        if (m_robot != null) {
            c.requestFocus();
            m_robot.keyPress(KeyEvent.VK_ENTER);
            m_robot.keyRelease(KeyEvent.VK_ENTER);
        }
    }

    public void simulateKey(KeyEvent e, Component c) {
    }

    /**
     * Backspace behaviour: deletes a non-empty selection, otherwise selects the one character
     * before the caret and replaces it with nothing.
     */
    private void mnuBearbeitenLoeschen() {
        if( textComponent.getSelectedText() != null && !textComponent.getSelectedText().equals("") ) {
            textComponent.replaceSelection("");
        } else {
            textComponent.select( textComponent.getCaretPosition()-1, textComponent.getCaretPosition() );
            textComponent.replaceSelection("");
        }
    }

    /**
     * Forward delete: with no selection it selects the character after the caret, then removes
     * whatever is selected.
     */
    private void mnuBearbeitenEntfernen() {
        if( textComponent.getSelectedText() == null ) textComponent.select( textComponent.getCaretPosition(), textComponent.getCaretPosition()+1 );
        textComponent.replaceSelection("");
    }

    private void mnuBearbeitenKopieren() {
    }

    /**
     * Toggles caps lock, shows the state as a darker grey (165) when on and a lighter one (204)
     * when off, then relabels the symbol keys.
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
     * Toggles Shift and greys both Shift buttons together, since either one drives the same flag,
     * then relabels the symbol keys.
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
     * Demo entry: an ownerless, non-modal keyboard typing into a text field in a plain frame.
     */
    public static void main(String []args){
        JFrame fenetre=new JFrame();
        JTextField text = new JTextField();
        fenetre.getContentPane().add( text);
        Clavier2 clavier = new Clavier2(text);
        clavier.setVisible( true);
        fenetre.setVisible(true);
    }

    public JTextComponent getTextComponent() {
        return textComponent;
    }

    /**
     * Only changes the target; labels and the shift and caps state are left as they are.
     */
    public void setTextComponent(JTextComponent component) {
        textComponent = component;
    }

    public Dialog getDialogOwner() {
        return owner;
    }

    /**
     * Despite its name, this assigns owner, which changes how ClavierSingleton matches this
     * keyboard.
     */
    public void getDialogOwner(Dialog dialog) {
        owner = dialog;
    }
}
