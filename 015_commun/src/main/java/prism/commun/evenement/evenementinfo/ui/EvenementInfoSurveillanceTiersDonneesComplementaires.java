/*
 * Lets the user tick three independent surveillance checks and encodes them as a three-character
 * flag string, one character each for autorisations, règles de sécurité and état de la chaussée,
 * in that order. Only the character '1' counts as ticked. Strings shorter than three characters
 * are ignored, and characters after the third are never read. The panel is built on the object
 * itself and must exist before setEnabled or getDonneesComplementaires is called.
 */
package prism.commun.evenement.evenementinfo.ui;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * Données complémentaires de l'Evénement INFO 'surveillance tiers'.
 * Les données complémentaires associées permettent de définir la nature de la surveillance :
 *   - autorisations,
 *   - règles de sécurité,
 *   - état de la chaussée.
 */
public class EvenementInfoSurveillanceTiersDonneesComplementaires extends EvenementInfoDonneesComplementairesDefaut {
    private JCheckBox jckbAutorisation;
    private JCheckBox jckbReglesDeSecurite;
    private JCheckBox jckbEtatDeLaChaussee;

    public JPanel creerPaneauDonneesComplementaires() {
        // The value 000 starts with every box cleared.
        return creerPaneauDonneesComplementaires("000");
    }

    public JPanel creerPaneauDonneesComplementaires(String donneesComplementaire) {
        jckbAutorisation = new JCheckBox("autorisations");
        jckbAutorisation.setFont(font);
        jckbAutorisation.setBackground(Color.white);
        jckbReglesDeSecurite = new JCheckBox("règles sécurité");
        jckbReglesDeSecurite.setFont(font);
        jckbReglesDeSecurite.setBackground(Color.white);
        jckbEtatDeLaChaussee = new JCheckBox("état chaussée");
        jckbEtatDeLaChaussee.setFont(font);
        jckbEtatDeLaChaussee.setBackground(Color.white);
        // The length check keeps charAt within range, and a shorter string leaves all three boxes
        // cleared.
        if (donneesComplementaire != null && !donneesComplementaire.equals("") && donneesComplementaire.length() >= 3) {
            jckbAutorisation.setSelected(donneesComplementaire.charAt(0) == '1');
            jckbReglesDeSecurite.setSelected(donneesComplementaire.charAt(1) == '1');
            jckbEtatDeLaChaussee.setSelected(donneesComplementaire.charAt(2) == '1');
        }
        setBackground(Color.white);
        setLayout(new GridLayout(1, 3));
        add(jckbAutorisation);
        add(jckbReglesDeSecurite);
        add(jckbEtatDeLaChaussee);
        return this;
    }

    public int getType() {
        return TDC_DESCRIPTION_DESSUS;
    }

    public void setEnabled(boolean etat) {
        jckbAutorisation.setEnabled(etat);
        jckbReglesDeSecurite.setEnabled(etat);
        jckbEtatDeLaChaussee.setEnabled(etat);
    }

    public String getDonneesComplementaires() {
        // Writes the flags in the same order the parsing reads them, so ticking autorisations and
        // état chaussée gives 101.
        return (jckbAutorisation.isSelected() ? "1" : "0") +
                        (jckbReglesDeSecurite.isSelected() ? "1" : "0") +
                        (jckbEtatDeLaChaussee.isSelected() ? "1" : "0");
    }

    public String getPhrase() {
        return getPhrase(getDonneesComplementaires());
    }

    public void setDonneesComplementaires(String donneesComplementaires) {
        // The null checks make this a no-op when it is called before the panel exists.
        if (donneesComplementaires != null && !donneesComplementaires.equals("") && donneesComplementaires.length() >= 3 && jckbAutorisation != null && jckbReglesDeSecurite != null && jckbEtatDeLaChaussee != null) {
            jckbAutorisation.setSelected(donneesComplementaires.charAt(0) == '1');
            jckbReglesDeSecurite.setSelected(donneesComplementaires.charAt(1) == '1');
            jckbEtatDeLaChaussee.setSelected(donneesComplementaires.charAt(2) == '1');
        }
    }

    /**
     * retourne etant que chaine de caractere la liste des donnees complementaires d'un Evenement Info.
     */
    public String getPhrase(String donneesComplementaires) {
        String resultat = "";
        if (donneesComplementaires != null && !donneesComplementaires.equals("") && donneesComplementaires.length() >= 3) {
            // The labels are concatenated with no separator, so 101 gives Autorisations followed
            // directly by Etat de la chaussée. The value 000 gives an empty phrase, which
            // getPhraseComplete turns into an empty string without the Surveillance title.
            resultat = (donneesComplementaires.charAt(0) == '1' ? "Autorisations" : "") + (donneesComplementaires.charAt(1) == '1' ? "Règles de sécurité" : "") + (donneesComplementaires.charAt(2) == '1' ? "Etat de la chaussée" : "");
        }
        return resultat;
    }

    public String getLibelle() {
        return "Surveillance";
    }
}
