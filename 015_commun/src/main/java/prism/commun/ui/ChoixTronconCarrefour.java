/*
 * Modal dialog for choosing one troncon of a carrefour while highlighting it on its map layer. The
 * troncons' layers have their selection reset when the dialog is built; each pick in the combo
 * resets the picked troncon's layer and selects only that record on it through the layer
 * container. Valider or Annuler reset every layer again and hide the dialog, leaving the confirmed
 * troncon, or null after Annuler, for the caller to read through getTronconSelectionne after
 * afficher(true) returns.
 */
package prism.commun.ui;

import symelin.Enregistrement;

import gls.outils.GLS;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

import prism.commun.donnees.metier.TronconCarrefour;

public class ChoixTronconCarrefour
	extends JDialog
	implements ActionListener {

	//Controles
	private JComboBox jcbTroncon;

	//Actions
	private static final String ANNULER = "Annuler";
	private static final String VALIDER = "Valider";

	//Boutons
	private JButton jbAnnuler;
	private JButton jbValider;

	//Variables
	private Vector<TronconCarrefour> troncons; 
	/**
	 * Set as soon as a troncon is picked in the combo, not only on Valider; Annuler sets it back
	 * to null.
	 */
	private TronconCarrefour tronconSelectionne = null;

    public ChoixTronconCarrefour(Vector<TronconCarrefour> troncons) {
        setTitle("Choix d'un tron\u00e7on");
        this.troncons = troncons;
        // Runs before the combo exists and depends only on the troncons vector, which must be
        // non-null; it clears any selection left on the layers before the dialog shows.
        activerSelection(true);
        setBackground(Color.white);
        jcbTroncon = new JComboBox(troncons);
        jcbTroncon.setFont(GLS.getFont("Arial",12,false));
        // Cleared before the listener is attached, so construction triggers no highlight.
        jcbTroncon.setSelectedIndex(-1);
        jcbTroncon.addActionListener(this);
        JLabel jlTroncon = new JLabel("Choix d'un tron\u00e7on sur le carrefour");
        jlTroncon.setFont(GLS.getFont("Arial",12,false));
        JPanel jpTroncon = new JPanel();
        jpTroncon.add(jlTroncon);
        jpTroncon.add(jcbTroncon);
        getContentPane().add(jpTroncon, "Center");
        
        jbAnnuler = new JButton(new ImageIcon("images/annuler.jpg"));
        jbAnnuler.setBackground(Color.white);
        jbAnnuler.setActionCommand(ANNULER);
        jbAnnuler.addActionListener(this);
        jbValider = new JButton(new ImageIcon("images/ok.jpg"));
        jbValider.setBackground(Color.white);
        jbValider.setActionCommand(VALIDER);
        jbValider.addActionListener(this);
        JPanel jpBoutons = new JPanel();
        jpBoutons.add(jbValider);
        jpBoutons.add(jbAnnuler);
        getContentPane().add(jpBoutons, "South");
        pack();
        // Window close is disabled, so the layers are only reset through Valider or Annuler.
        this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        setModal(true);
    }

    // Reinitialise la selection des couches de chaque troncon
    private void activerSelection(boolean etat){
		Iterator i = troncons.iterator();
		while (i.hasNext()) {
			TronconCarrefour troncon = (TronconCarrefour)i.next();
			troncon.getTroncon().getCouche().reinitialisationSelection();
		}
	}
	
    public void actionPerformed(ActionEvent evt) {
        String action = evt.getActionCommand();
		// Combo events are detected by source; a pick highlights the troncon at once, before any
		// confirmation.
		if(evt.getSource()==jcbTroncon){ //Selection d'un troncon seul
			if (jcbTroncon.getSelectedIndex() > -1) {
				tronconSelectionne = (TronconCarrefour)jcbTroncon.getSelectedItem();
				// enrs holds only the record returned by getTroncon().getTroncon(), whose number
				// is then marked selected in the layer container.
				Vector<Enregistrement> enrs = new Vector<Enregistrement>();
				enrs.add(tronconSelectionne.getTroncon().getTroncon());
				// The layer of the picked troncon has its selection reset each time the choice
				// changes, then only the picked troncon is selected on it.
				tronconSelectionne.getTroncon().getCouche().reinitialisationSelection();
				for (Enregistrement enr : enrs)
					tronconSelectionne.getTroncon().getCouche().getCont().setEntSelectionne(enr.getNum(), true);
			}
		}
		else if (action.equals(ANNULER)) {
			activerSelection(false);
            setVisible(false);
            tronconSelectionne = null;
        } else if (action.equals(VALIDER)) {
            // Valider needs a combo selection; the troncon is re-read from the combo, then every
            // layer is reset so the highlight disappears when the dialog closes.
            if (jcbTroncon.getSelectedIndex() > -1) {
            	tronconSelectionne = (TronconCarrefour)jcbTroncon.getSelectedItem();
            	activerSelection(false);
				setEnabled(true);
				setVisible(false);
            } else {
                MsgBox.afficherErreur("Vous devez s\u00e9lectionner un troncon");
            }
        }
    }

    /**
     * Centres the dialog: on a 1280x1024 screen a 400x100 dialog goes to (440, 462). With etat
     * true the call blocks until Valider or Annuler hides it.
     */
    public void afficher(boolean etat) {
        pack();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        setLocation(screenSize.width/2-this.getWidth()/2,screenSize.height/2-this.getHeight()/2);
        setVisible(etat);
    }

    /**
     * After the dialog closes, true means Valider confirmed a troncon and false means Annuler was
     * pressed.
     */
    public boolean aUnTronconSelectionne() {
        if (tronconSelectionne != null)
            return true;
        else
            return false;
    }

    public TronconCarrefour getTronconSelectionne() {
        return tronconSelectionne;
    }
}
