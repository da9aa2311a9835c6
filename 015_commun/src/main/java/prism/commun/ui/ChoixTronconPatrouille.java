/*
 * Shows a modal dialog listing the crossing points of one circuit in a combo box and keeps the one
 * chosen on Valider. The constructor fills the combo from a fixed list picked by the circuit name,
 * and afficher then centres and shows the dialog. Because the dialog is modal, that call blocks
 * until Valider or Annuler hides it. The caller then reads the outcome through
 * aUnPointPassageSelectionne and getPointPassageSelectionne. Both buttons and the combo share the
 * one actionPerformed handler, which tells them apart by action command.
 */
package prism.commun.ui;

import gls.outils.GLS;

import java.awt.BorderLayout;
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
import javax.swing.WindowConstants;

import prism.commun.Centre;
import prism.commun.Circuit;
import prism.commun.PointPassage;

/**
 * Boîte de dialogue permettant le choix d'un point de passage d'un circuit
 */
public class ChoixTronconPatrouille extends JDialog implements ActionListener {

	/**
	 * Holds the points of the current circuit; genererPointsPassage fills it and Valider reads its
	 * selection.
	 */
	private JComboBox jcbPointPassage;

	private Circuit circuit;

	private static final String ANNULER = "Annuler";
	private JButton jbAnnuler;

	private static final String VALIDER = "Valider";
	private JButton jbValider;

	// point de passage retourné en sortie
	private PointPassage pointPassageSelectionne = null;

	// centre retourné en sortie
	private Centre centreSelectionne = null;

	/**
	 * Backing list rebuilt on each call of genererPointsPassage; the combo holds these same
	 * objects.
	 */
	private Vector<PointPassage> pointsPassage;

	/**
	 * constructeur de la boite de dialogue des points de passage
	 *
	 */
	public ChoixTronconPatrouille(Circuit circuit) {
		super();
		setTitle(circuit.getNom() + " : choisissez un tronçon");

		setBackground(Color.white);

		this.circuit = circuit;

		jcbPointPassage = new JComboBox();
		jcbPointPassage.setFont(GLS.getFont("Arial", 30, false));
		jcbPointPassage.setBackground(Color.WHITE);
		// The combo is still empty here, so nothing is selected; adding the first item later makes
		// it the selection, so a non-empty list opens with index 0 chosen.
		jcbPointPassage.setSelectedIndex(-1);
		// The combo's own events carry the command "comboBoxChanged", which matches neither button
		// constant, so picking an entry does nothing until Valider is pressed.
		jcbPointPassage.addActionListener(this);

		genererPointsPassage();

		String libelle = " de " + circuit.getNom();
		JLabel jlTerritoire = new JLabel("Choix d'un territoire" + libelle);
		jlTerritoire.setFont(GLS.getFont("Arial", 12, false));

		JPanel jpTerritoire = new JPanel(new GridLayout(1, 1, 2, 2));
		jpTerritoire.add(jcbPointPassage);

		getContentPane().add(jpTerritoire, BorderLayout.CENTER);
		GLS.fixerTailleObjet(jpTerritoire, 600, 120);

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
		getContentPane().add(jpBoutons, BorderLayout.SOUTH);

		setIconImage(new ImageIcon("images/prism.gif").getImage());
		setResizable(false);
		pack();
		// The window's close box is ignored, so the dialog can only be left through Valider with a
		// selection or through Annuler.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setModal(true); // mode modal (on ne peut modifier la fenêtre
		// principale
		// tant que celle-ci est présente)
	}

	// remplit la liste des points de passage selon le nom du circuit
	private void genererPointsPassage() {
		pointsPassage = new Vector<PointPassage>();

		// Names are compared exactly, case included; any other name leaves the list empty, so the
		// combo has no entry and Valider only shows the error box.
		if (circuit.getNom().equals("UT1")) {
			pointsPassage.add(new PointPassage("D421", "Hochfelden -> limite Utat"));
			pointsPassage.add(new PointPassage("D421", "limite Utat -> Hochfelden"));
			pointsPassage.add(new PointPassage("D421", "RD 421 -> landersheim"));
			pointsPassage.add(new PointPassage("D41 / D45", "landersheim -> limite Utat"));
		} else if (circuit.getNom().equals("UT2")) {
			pointsPassage.add(new PointPassage("D6", "Bouxwiller -> Ingwiller"));
			pointsPassage.add(new PointPassage("D919", "Ingwiller -> Wingen / Moder"));
			pointsPassage.add(new PointPassage("D919", "Wingen / Moder -> Ingwiller"));
			pointsPassage.add(new PointPassage("D919", "Tieffenbach -> lorentzen"));
		} else if (circuit.getNom().equals("bleu")) {
			pointsPassage.add(new PointPassage("RD45", ""));
			pointsPassage.add(new PointPassage("RD54", ""));
			pointsPassage.add(new PointPassage("RD75", ""));
			pointsPassage.add(new PointPassage("RD118", ""));
			pointsPassage.add(new PointPassage("RD142", ""));
			pointsPassage.add(new PointPassage("piste cyclable", ""));
		} else if (circuit.getNom().equals("orange")) {
			pointsPassage.add(new PointPassage("RD45", ""));
			pointsPassage.add(new PointPassage("RD54", ""));
			pointsPassage.add(new PointPassage("RD75", ""));
			pointsPassage.add(new PointPassage("RD118", ""));
			pointsPassage.add(new PointPassage("RD142", ""));
			pointsPassage.add(new PointPassage("piste cyclable", ""));
		}
		// Old entries are cleared before adding, so calling this again does not duplicate items.
		jcbPointPassage.removeAllItems();
		for (PointPassage p : pointsPassage) {
			jcbPointPassage.addItem(p);
		}

	}

	/**
	 * Gestion du clic sur le bouton VALIDER ou ANNULER
	 *
	 * @param evt
	 */
	@Override
	public void actionPerformed(ActionEvent evt) {
		String action = evt.getActionCommand();

		// Annuler clears the result, so a choice kept from an earlier Valider is dropped when the
		// dialog is reused.
		if (action.equals(ANNULER)) {
			setVisible(false);
			pointPassageSelectionne = null;
			centreSelectionne = null;
		} else if (action.equals(VALIDER)) {
			// Index -1 means nothing is selected, which in this class arises when the list is
			// empty.
			if (jcbPointPassage.getSelectedIndex() > -1) {
				pointPassageSelectionne = (PointPassage) jcbPointPassage.getSelectedItem();
				setEnabled(true);
				// Hiding the modal dialog lets the blocked afficher call return to its caller.
				setVisible(false);
			} else {
				MsgBox.afficherErreur("Vous devez sélectionner un circuit");
			}
		}
	}

	/**
	 * Afficher la boite de dialogue
	 * 
	 * @param etat
	 */
	public void afficher(boolean etat) {
		// Packs again so the size is current before it is used for centring.
		pack();
		// centrage de la boite de dialogue dans la page
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension screenSize = toolkit.getScreenSize();
		// The top-left corner is half the screen minus half the dialog: a 600x200 dialog on a
		// 1920x1080 screen lands at (660, 440).
		setLocation(screenSize.width / 2 - this.getWidth() / 2, screenSize.height / 2 - this.getHeight() / 2);
		// With true this blocks until a button hides the dialog; with false it only hides it.
		setVisible(etat); // rend la boite de dialogue visible
	}

	public boolean aUnPointPassageSelectionne() {
		// True only after a Valider with a selection and no later Annuler.
		return (pointPassageSelectionne != null);
	}

	public PointPassage getPointPassageSelectionne() {
		return pointPassageSelectionne;
	}
}
