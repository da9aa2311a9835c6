/*
 * Modal dialog that lets the user pick one circuit from a combo box and hands the choice back to
 * the caller. The full constructor fills the combo from the territory list and, when both lists
 * have entries, adds a UT/CT radio box whose events swap the combo contents between the territory
 * and centre lists. The caller builds the dialog, calls afficher(true), which blocks while the
 * modal dialog is shown, then reads aUnCircuitSelectionne and getCircuitSelectionne; Valider
 * stores the shown item and Annuler leaves the selection null.
 */
package prism.commun.ui;

import gls.outils.GLS;
import gls.outils.ui.saisie.composant.GLSRadioBox;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import prism.commun.Circuit;
import prism.commun.ModuleMetier;

public class ChoixCircuit
extends JDialog
implements ActionListener {

	//Controles
	private JComboBox jcbCircuit;
	private GLSRadioBox jrChoixFiltreCircuit;

	//Actions
	private static final String ANNULER = "Annuler";
	private static final String VALIDER = "Valider";

	//Boutons
	private JButton jbAnnuler;
	private JButton jbValider;

	//Variables
	private Vector<Circuit> circuitsTerritoire;
	private Vector<Circuit> circuitsCentre;
	/**
	 * Stays null until Valider succeeds and Annuler resets it to null, so null means no circuit
	 * was confirmed.
	 */
	private Circuit circuitSelectionne = null;

	public static Circuit CIRCUIT_DEFAUT;

	/**
	 * Builds only the combo and two text buttons with no circuit list loaded, so the combo stays
	 * empty and Valider can only show the error box; the window close button is not disabled here.
	 */
	public ChoixCircuit() {
		jcbCircuit = new JComboBox();
		JLabel jlCiruict = new JLabel("Choix du circuit");
		JPanel jpCircuit = new JPanel();
		jpCircuit.add(jlCiruict);
		jpCircuit.add(jcbCircuit);
		getContentPane().add(jpCircuit, "Center");
		jbAnnuler = new JButton(ANNULER);
		jbAnnuler.setActionCommand(ANNULER);
		jbAnnuler.addActionListener(this);
		jbValider = new JButton(VALIDER);
		jbValider.setActionCommand(VALIDER);
		jbValider.addActionListener(this);
		JPanel jpBoutons = new JPanel();
		jpBoutons.add(jbValider);
		jpBoutons.add(jbAnnuler);
		getContentPane().add(jpBoutons, "South");

		setIconImage(new ImageIcon("images/prism.gif").getImage());

		setResizable(false);
		pack();
		setAlwaysOnTop(true);
		setModal(true);

	}

	/**
	 * Passes null for the centre list, so the field becomes an empty vector and no UT/CT radio box
	 * is added.
	 */
	public ChoixCircuit(ModuleMetier moduleMetier,Vector<Circuit> circuitsTerritoire) {
		this(moduleMetier,circuitsTerritoire,null,null);
	}

	public ChoixCircuit(ModuleMetier moduleMetier,Vector<Circuit> circuitsTerritoire,Vector<Circuit> circuitsCentre) {
		this(moduleMetier,circuitsTerritoire,circuitsCentre,null);
	}

	//circuitDefaut = Circuit que l'on souhaite selectionner en premier
	public ChoixCircuit(ModuleMetier moduleMetier,Vector<Circuit> circuitsTerritoire,Vector<Circuit> circuitsCentre,Circuit circuitDefaut) {
		setTitle(moduleMetier.getLibelle()+" : choisissez un circuit");

		this.circuitsCentre=circuitsCentre;
		this.circuitsTerritoire=circuitsTerritoire;

		// A null centre list is replaced by an empty vector so the CT branch of actionPerformed
		// can iterate it without a null check.
		if(this.circuitsCentre==null){
			this.circuitsCentre=new Vector<Circuit>();
		}

		setBackground(Color.white);
		jcbCircuit = new JComboBox();
		jcbCircuit.setFont(GLS.getFont("Arial",30,false));
		String libelle = " de "+moduleMetier.getLibelle();
		JLabel jlCiruict = new JLabel("Choix d'un circuit"+libelle);
		jlCiruict.setFont(GLS.getFont("Arial",12,false));
		JPanel jpCircuit = new JPanel();

		// The radio box is added only when GLS.estVide reports neither list empty; the test reads
		// the parameter, not the field set just above.
		if(!GLS.estVide(circuitsCentre) && !GLS.estVide(circuitsTerritoire)){
			jrChoixFiltreCircuit=new GLSRadioBox ( "filtreCircuit" , "" , new String[] {"UT","CT"} , null, 30) ;
			jrChoixFiltreCircuit.addActionListener(this);
			try {
				// Any exception while building the radio component is swallowed, and the dialog
				// then shows without the filter.
				getContentPane().add(jrChoixFiltreCircuit.getComposant(), "North");
			} catch (Exception e) {}
		}

		// circuitsTerritoire must be non-null; the combo always starts on the territory list.
		for (Circuit c : circuitsTerritoire) {
			jcbCircuit.addItem(c);
		}

		// With a default circuit its position is looked up by id; otherwise index 0 is chosen, and
		// JComboBox rejects index 0 on an empty list with IllegalArgumentException, so the
		// territory list needs at least one entry.
		if (circuitDefaut!=null){
			int index = GLS.getIndiceObjetListe(circuitsTerritoire, circuitDefaut.getId());
			jcbCircuit.setSelectedIndex(index);
		}
		else {
			jcbCircuit.setSelectedIndex(0);
		}

		jpCircuit.add(jcbCircuit,"Center");
		getContentPane().add(jpCircuit, "Center");
		GLS.fixerTailleObjet(jpCircuit,600,60);

		jbAnnuler = new JButton(new ImageIcon("images/btsRetour.jpg"));
		jbAnnuler.setBorder(BorderFactory.createEmptyBorder());
		jbAnnuler.setActionCommand(ANNULER);
		jbAnnuler.addActionListener(this);
		jbValider = new JButton(new ImageIcon("images/btsOk.jpg"));
		jbValider.setBorder(BorderFactory.createEmptyBorder());
		jbValider.setActionCommand(VALIDER);
		jbValider.addActionListener(this);
		JPanel jpBoutons = new JPanel();
		jpBoutons.add(jbValider);
		jpBoutons.add(jbAnnuler);
		getContentPane().add(jpBoutons, "South");

		setIconImage(new ImageIcon("images/prism.gif").getImage());

		setResizable(false);
		pack();
		// The window close button is disabled, so only Valider or Annuler can hide the dialog and
		// set the result.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		setAlwaysOnTop(true);
		setModal(true);
	}

	/**
	 * Handles both the radio box and the buttons by action command: UT and CT reload the combo
	 * from the matching list and return before the button checks.
	 */
	public void actionPerformed(ActionEvent evt) {
		String action = evt.getActionCommand();
		if(action.equals("UT")){
			jcbCircuit.removeAllItems();
			for (Circuit c : circuitsTerritoire) {
				jcbCircuit.addItem(c);
			}
			return ;
		}
		if(action.equals("CT")){
			jcbCircuit.removeAllItems();
			for (Circuit c : circuitsCentre) {
				jcbCircuit.addItem(c);
			}
			return ;
		}

		if (action.equals(ANNULER)) {
			setVisible(false);
			circuitSelectionne = null;
		} else if (action.equals(VALIDER)) {
			// An index of -1 means nothing is selected, for example after switching to an empty
			// list; the error box is shown and the dialog stays open.
			if (jcbCircuit.getSelectedIndex() > -1) {
				circuitSelectionne = (Circuit)jcbCircuit.getSelectedItem();
				setEnabled(true);
				setVisible(false);
			} else {
				MsgBox.afficherErreur("Vous devez s\u00e9lectionner un circuit");
			}
		}
	}

	/**
	 * Re-packs and centres using half the screen minus half the dialog: on a 1920x1080 screen a
	 * 600x140 dialog lands at (660, 470). With etat true the call blocks until a button hides the
	 * modal dialog.
	 */
	public void afficher(boolean etat) {
		pack();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation(screenSize.width/2-this.getWidth()/2,screenSize.height/2-this.getHeight()/2);
		setAlwaysOnTop(true);
		setVisible(etat);
	}

	/**
	 * True once Valider has stored a circuit and no later Annuler cleared it.
	 */
	public boolean aUnCircuitSelectionne() {
		if (circuitSelectionne != null) {
			return true;
		} else {
			return false;
		}
	}

	public Circuit getCircuitSelectionne() {
		return circuitSelectionne;
	}
}
