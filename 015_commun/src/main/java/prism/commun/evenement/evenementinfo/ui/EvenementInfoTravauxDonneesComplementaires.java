/*
 * Lets the user pick one work schedule (day, night, or day and night) with three radio buttons
 * under an image label, and stores the choice as the one-character code 0, 1 or 2. The buttons
 * exclude each other through actionPerformed, which the class registers on each of them, not
 * through a button group. Building the panel takes three flag characters in button order, while
 * reading and restoring use the single code. The panel must be built before setEnabled or
 * getDonneesComplementaires is called.
 */
package prism.commun.evenement.evenementinfo.ui;

import gls.outils.GLS;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Données complémentaires de l'Evénement INFO 'TRAVAUX'.
 * Les données complémentaires associées permettent de définir un type horaire : jour/nuit/jour et nuit.
 */
public class EvenementInfoTravauxDonneesComplementaires extends EvenementInfoDonneesComplementairesDefaut implements ActionListener {
    /**
     * Codes returned by getDonneesComplementaires and read back by setDonneesComplementaires and
     * getPhrase.
     */
    public static final String TRAVAUX_DE_JOUR = "0";
    public static final String TRAVAUX_DE_NUIT = "1";
    public static final String TRAVAUX_DE_JOUR_ET_DE_NUIT = "2";
    /**
     * Texts that getPhrase returns for each code.
     */
    public static final String LIBELLE_TRAVAUX_DE_JOUR = "jour";
    public static final String LIBELLE_TRAVAUX_DE_NUIT = "nuit";
    public static final String LIBELLE_TRAVAUX_DE_JOUR_ET_DE_NUIT = "jour et nuit";
    public static final int INDICE_TRAVAUX_DE_JOUR = 0;
    public static final int INDICE_TRAVAUX_DE_NUIT = 1;
    public static final int INDICE_TRAVAUX_DE_JOUR_ET_DE_NUIT = 2;

    private JRadioButton jrJour;
    private JRadioButton jrNuit;
    private JRadioButton jrJourNuit;

    public JPanel creerPaneauDonneesComplementaires() {
        // The value 100 selects Jour by default.
        return creerPaneauDonneesComplementaires("100");
    }

    public JPanel creerPaneauDonneesComplementaires(String donneesComplementaire) {
        JPanel jpTypeHoraire = new JPanel(new GridLayout(1, 3));
        jrJour = new JRadioButton("Jour");
        jrJour.setFont(font);
        jrJour.setBackground(Color.white);
        jrJour.addActionListener(this);
        jrNuit = new JRadioButton("Nuit");
        jrNuit.setFont(font);
        jrNuit.setBackground(Color.white);
        jrNuit.addActionListener(this);
        jrJourNuit = new JRadioButton("Jour et Nuit");
        jrJourNuit.setFont(font);
        jrJourNuit.setBackground(Color.white);
        jrJourNuit.addActionListener(this);
        // Each position sets one button, so 010 selects Nuit. A string shorter than three
        // characters leaves every button cleared.
        if (donneesComplementaire != null && !donneesComplementaire.equals("") && donneesComplementaire.length() >= 3) {
            jrJour.setSelected(donneesComplementaire.charAt(0) == '1');
            jrNuit.setSelected(donneesComplementaire.charAt(1) == '1');
            jrJourNuit.setSelected(donneesComplementaire.charAt(2) == '1');
        }
        setBackground(Color.white);
        // Two rows, the image label and then the row of three buttons, which fits the fixed height
        // of 50 from getHauteur.
        setLayout(new GridLayout(2, 1));
        jpTypeHoraire.add(jrJour);
        jpTypeHoraire.add(jrNuit);
        jpTypeHoraire.add(jrJourNuit);
        JLabel jlHoraire = new JLabel(new ImageIcon("images/labHorraire.jpg"));
        add(jlHoraire);
        add(jpTypeHoraire);
        return this;
    }

    public int getHauteur() {
        return 50;
    }

    @Override
    public int getType() {
        return TDC_DESCRIPTION_DESSOUS;
    }

    public void setEnabled(boolean etat) {
        jrJour.setEnabled(etat);
        jrNuit.setEnabled(etat);
        jrJourNuit.setEnabled(etat);
    }

    public String getDonneesComplementaires() {
        // The buttons are checked in order. When none is selected, the result falls through to 2,
        // jour et nuit.
        if (jrJour.isSelected()) {
            return TRAVAUX_DE_JOUR;
        } else if (jrNuit.isSelected()) {
            return TRAVAUX_DE_NUIT;
        } else {
            return TRAVAUX_DE_JOUR_ET_DE_NUIT;
        }
    }

    public String getPhrase() {
        return getPhrase(getDonneesComplementaires());
    }

    public void setDonneesComplementaires(String donneesComplementaires) {
        // The null checks make this a no-op before the panel exists.
        if (!GLS.estVide(donneesComplementaires) && jrJour != null && jrNuit != null && jrJourNuit != null) {
            // Code 0 selects Jour and 1 selects Nuit, while any other value that GLS.getInt
            // returns selects Jour et Nuit. Each case clears the other two buttons.
            switch (GLS.getInt(donneesComplementaires, 2)) {
                case 0:
                    jrJour.setSelected(true);
                    jrNuit.setSelected(false);
                    jrJourNuit.setSelected(false);
                    break;
                case 1:
                    jrJour.setSelected(false);
                    jrNuit.setSelected(true);
                    jrJourNuit.setSelected(false);
                    break;
                default:
                    jrJour.setSelected(false);
                    jrNuit.setSelected(false);
                    jrJourNuit.setSelected(true);
                    break;
            }
        }
    }

    /**
     * retourne etant que chaine de caractere la liste des donnees complementaires d'un Evenement Info.
     */
    public String getPhrase(String donneesComplementaires) {
        String resultat = "";
        if (donneesComplementaires != null && !donneesComplementaires.equals("")) {
            // Uses the same mapping as restoring, so 1 gives nuit and getPhraseComplete yields
            // Horaire : nuit. Null or empty input gives an empty phrase.
            switch (GLS.getInt(donneesComplementaires, 2)) {
                case 0:
                    resultat = LIBELLE_TRAVAUX_DE_JOUR;
                    break;
                case 1:
                    resultat = LIBELLE_TRAVAUX_DE_NUIT;
                    break;
                default:
                    resultat = LIBELLE_TRAVAUX_DE_JOUR_ET_DE_NUIT;
                    break;
            }
        }
        return resultat;
    }

    public String getLibelle() {
        return "Horaire";
    }

    /**
     * A click clears the other two buttons. The clicked button is set again because, without a
     * group, a second click on it would otherwise leave none selected.
     */
    public void actionPerformed(ActionEvent evenement) {
        if (evenement.getSource() == jrJour) {
            jrNuit.setSelected(false);
            jrJourNuit.setSelected(false);
            jrJour.setSelected(true);
        } else if (evenement.getSource() == jrNuit) {
            jrNuit.setSelected(true);
            jrJourNuit.setSelected(false);
            jrJour.setSelected(false);
        } else if (evenement.getSource() == jrJourNuit) {
            jrNuit.setSelected(false);
            jrJourNuit.setSelected(true);
            jrJour.setSelected(false);
        }
    }
}
