/*
 * Modal dialog for choosing a territory and, optionally, one of its centres. Picking a territory
 * in the first combo refills the second combo with that territory's centres; Valider then copies
 * both combo selections into fields the caller reads after afficher(true) returns, while Annuler
 * clears both. A confirmed result requires only a territory, so getCentreSelectionne may return
 * null even when aUnTerritoireSelectionne is true.
 */
package prism.commun.ui;

import gls.outils.GLS;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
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

import prism.commun.Centre;
import prism.commun.ModuleMetier;
import prism.commun.Territoire;
import prism.commun.Utilisateur;

public class ChoixTerritoire
extends JDialog
implements ActionListener {

	//Controles
	private JComboBox jcbTerritoire;
	private JComboBox jcbCentre;


	//Actions
	private static final String ANNULER = "Annuler";
	private static final String VALIDER = "Valider";

	//Boutons
	private JButton jbAnnuler;
	private JButton jbValider;

	//Variables
	private Territoire territoireSelectionne = null;
	private Centre centreSelectionne = null;
	private Vector<Territoire> territoires; 

	public ChoixTerritoire(ModuleMetier moduleMetier,Utilisateur utilisateur) {
		setTitle(moduleMetier.getLibelle()+" : choisissez un territoire");
		setBackground(Color.white);
		jcbTerritoire = new JComboBox(territoires);
		jcbTerritoire.setFont(GLS.getFont("Arial",30,false));
		jcbTerritoire.setBackground(Color.white);
		// Selection is cleared before the listener is attached, so building the dialog fires no
		// centre reload.
		jcbTerritoire.setSelectedIndex(-1);
		jcbTerritoire.addActionListener(this);
		jcbCentre =new JComboBox();
		jcbCentre.setFont(GLS.getFont("Arial",30,false));
		jcbCentre.setBackground(Color.white);
		String libelle = " de "+moduleMetier.getLibelle();
		JLabel jlTerritoire = new JLabel("Choix d'un territoire"+libelle);
		jlTerritoire.setFont(GLS.getFont("Arial",12,false));
		// Two rows, territory above centre, with the panel fixed to 600x120.
		JPanel jpTerritoire = new JPanel(new GridLayout(2, 1, 2, 2));

		jpTerritoire.add(jcbTerritoire);
		jpTerritoire.add(jcbCentre);

		getContentPane().add(jpTerritoire, "Center");
		GLS.fixerTailleObjet(jpTerritoire,600,120);
		
		jbAnnuler  = new JButton(new ImageIcon("images/btsRetour.jpg"));
		jbAnnuler.setBorder(BorderFactory.createEmptyBorder());

		jbAnnuler.setActionCommand(ANNULER);
		jbAnnuler.addActionListener(this);

		jbValider  = new JButton(new ImageIcon("images/btsOk.jpg"));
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
		// Window close is disabled, so only Valider or Annuler hide the dialog.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		setModal(true);
	}


	public void actionPerformed(ActionEvent evt) {
		String action = evt.getActionCommand();
		// Territory combo events are told apart by source rather than action command; they only
		// refresh the centre list and never close the dialog.
		if(evt.getSource()==jcbTerritoire){
			if ( jcbTerritoire.getSelectedIndex()>-1){
				jcbCentre.removeAllItems();
				// Centres come from the chosen Territoire, and the centre combo is then left with
				// no selection so no centre is preselected.
				for (Centre c:((Territoire)jcbTerritoire.getSelectedItem()).getCentres()) {
					jcbCentre.addItem(c);
				}
				jcbCentre.setSelectedIndex(-1);
				return;
			}
		} else if (action.equals(ANNULER)) {
			setVisible(false);
			territoireSelectionne = null;
			centreSelectionne = null;
		} else if (action.equals(VALIDER)) {
			if (jcbTerritoire.getSelectedIndex() > -1) {
				territoireSelectionne = (Territoire)jcbTerritoire.getSelectedItem();
				// The centre is read as it stands, so it is null when the user confirmed without
				// picking one, for example when the territory has no centres.
				centreSelectionne = (Centre)jcbCentre.getSelectedItem();
				setEnabled(true);
				setVisible(false);
			} else {
				MsgBox.afficherErreur("Vous devez s\u00e9lectionner un circuit");
			}
		}
	}

	/**
	 * Centres the dialog on screen with the same half-screen minus half-dialog arithmetic; unlike
	 * ChoixCircuit it does not force always-on-top. With etat true the call returns only after a
	 * button hides the modal dialog.
	 */
	public void afficher(boolean etat) {
		pack();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation(screenSize.width/2-this.getWidth()/2,screenSize.height/2-this.getHeight()/2);
		setVisible(etat);
	}

	public boolean aUnTerritoireSelectionne(){
		if (territoireSelectionne != null)
			return true;
		else
			return false;
	}

	public Territoire getTerritoireSelectionne() {
		return territoireSelectionne;
	}
	
	public Centre getCentreSelectionne() { return centreSelectionne;}
}
