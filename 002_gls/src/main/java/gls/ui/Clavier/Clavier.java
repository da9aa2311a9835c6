/*
 * Builds a Swing on-screen keyboard out of buttons: a central block of character rows, a bottom
 * row of modifier and space keys, and a column of special keys on each side. The constructor first
 * calls the four initialisation methods, each of which creates one sub-panel and its buttons, and
 * then assembles those panels. The character rows are generated from LETTRES_MINISCULES. main
 * shows the keyboard alone in a frame.
 */
package gls.ui.Clavier;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class Clavier extends JPanel implements ActionListener {
	
	
	
	static final long serialVersionUID = 1L;
	private static int NOMBRE_LIGNES = 5 ;
	private static int NOMBRE_COLONNES = 10 ;
	/**
	 * Each string is one keyboard row, with one button per character, and rows may differ in
	 * length: the first row gives 12 buttons and the last gives 10.
	 */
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
		"",
		"",
		""};
	private JButton[][] touches;
	private JButton[] touchesSpecialesGauche;
	private JButton[] touchesSpecialesDroites;
	private JButton[] touchesSpecialesBas;
	private JPanel jpGauche;
	private JPanel jpDroite;
	private JPanel jpNormal;
	private JPanel jpBas;
	
	public Clavier(){
	
		// These calls must come before the add calls below, because they create jpNormal, jpBas,
		// jpGauche and jpDroite, which are still null until then.
		initialisationClassique();
		initialisationBas();
		initialisationGauche();
		initialisationDroite();
		JPanel center = new JPanel();
		// The centre stacks the character rows above the bottom row. This panel's default
		// FlowLayout then places the left column, the centre and the right column side by side.
		center.setLayout(new BoxLayout(center, BoxLayout.Y_AXIS));
		center.add(jpNormal);
		center.add(jpBas);
		this.add(jpGauche);
		this.add(center);
		this.add(jpDroite);
	}
	
	public void initialisationClassique(){
		jpNormal = new JPanel();
		jpNormal.setLayout(new BoxLayout(jpNormal, BoxLayout.Y_AXIS)); 
		
		// The array is jagged: each row is sized from its own string, so touches[i].length equals
		// the character count of row i, not a fixed column count.
		touches = new JButton[LETTRES_MINISCULES.length][];
		JPanel[] jpLignes = new JPanel[LETTRES_MINISCULES.length];
		for (int i=0; i<LETTRES_MINISCULES.length; i++){
			jpLignes[i] = new JPanel();
			jpLignes[i].setLayout(new BoxLayout(jpLignes[i], BoxLayout.X_AXIS));
			int nbTouchesLigne = LETTRES_MINISCULES[i].length();
			touches[i] = new JButton[nbTouchesLigne];
			for (int j=0; j<nbTouchesLigne; j++){
				// Concatenating with an empty string turns the char into a one-character button
				// label.
				touches[i][j] = new JButton(""+LETTRES_MINISCULES[i].charAt(j));
				touches[i][j].setFont(new Font("Arial", Font.PLAIN, 24));
				jpLignes[i].add(touches[i][j]);
			}
			jpNormal.add(jpLignes[i]);
		}
	}
	
	public void initialisationBas(){
		touchesSpecialesBas = new JButton[5];
		touchesSpecialesBas[0] = new JButton("Ctrl");
		touchesSpecialesBas[1] = new JButton("Alt");
		touchesSpecialesBas[2] = new JButton("     Espace     "); 
		touchesSpecialesBas[3] = new JButton("Alt");
		touchesSpecialesBas[4] = new JButton("Ctrl");
		
		jpBas = new JPanel();
		// jpBas keeps JPanel's default FlowLayout, so the five keys sit left to right at their
		// preferred widths. The padding spaces make the space key the widest.
		for (int i=0; i<touchesSpecialesBas.length; i++ ){
			touchesSpecialesBas[i].setFont(new Font("Arial", Font.PLAIN, 24));
			jpBas.add(touchesSpecialesBas[i]);
		}
	}
	
	public void initialisationGauche(){
		touchesSpecialesGauche = new JButton[4];
		touchesSpecialesGauche[0] = new JButton("Tab");
		touchesSpecialesGauche[1] = new JButton("Maj");
		touchesSpecialesGauche[2] = new JButton("Shift"); 
		touchesSpecialesGauche[3] = new JButton("123");
		jpGauche = new JPanel();
		// The Y_AXIS layout stacks the keys from top to bottom in array order, from Tab down to
		// 123.
		jpGauche.setLayout(new BoxLayout(jpGauche, BoxLayout.Y_AXIS));
		for (int i=0; i<touchesSpecialesGauche.length; i++ ){
			touchesSpecialesGauche[i].setFont(new Font("Arial", Font.PLAIN, 24));
			jpGauche.add(touchesSpecialesGauche[i]);
		}
		
	}
	public void initialisationDroite(){
		touchesSpecialesDroites = new JButton[4];
		touchesSpecialesDroites[0] = new JButton("...");
		touchesSpecialesDroites[1] = new JButton("<-");
		touchesSpecialesDroites[2] = new JButton("Entrée"); 
		touchesSpecialesDroites[3] = new JButton("Shift");
		
		jpDroite = new JPanel();
		jpDroite.setLayout(new BoxLayout(jpDroite, BoxLayout.Y_AXIS));
		for (int i=0; i<touchesSpecialesDroites.length; i++ ){
			touchesSpecialesDroites[i].setFont(new Font("Arial", Font.PLAIN, 24));
			jpDroite.add(touchesSpecialesDroites[i]);
		}
	}

	@Override
	public void actionPerformed(ActionEvent arg) {
		
	}

	public static void main(String[] args) {
		JFrame fenetre = new JFrame();
		fenetre.getContentPane().add(new Clavier());
		// pack sizes the frame to the preferred sizes of all the buttons at the 24-point font.
		fenetre.pack();
		fenetre.setVisible(true);
	}
}
