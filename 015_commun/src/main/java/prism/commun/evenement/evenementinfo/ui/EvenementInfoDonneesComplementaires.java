/*
 * Abstract contract for a panel that edits an event's complementary data as a single string.
 * Implementations create the panel, optionally from an existing string, read and write that
 * string, render it as a phrase, and report their height, label and layout kind.
 */
package prism.commun.evenement.evenementinfo.ui;

import java.awt.Font;

import javax.swing.JPanel;

/**
 *
 * represente les donnnees complementaires d'un EvenementInfo
 */
abstract public class EvenementInfoDonneesComplementaires extends JPanel{

    
    public final static int TAILLE_PANNEAU = 426;
    /**
     * Layout kinds returned by getType; the accident panel returns TDC_INFO.
     */
    public final static int TDC_AUCUN = 0;
    public final static int TDC_DESCRIPTION_DESSUS = 1;
    public final static int TDC_INFO = 2;
    public final static int TDC_DESCRIPTION_DESSOUS = 3;
    public final static int TDC_MULTI_COMPOSANTS = 4;
    
    public int hauteur;

    abstract public JPanel creerPaneauDonneesComplementaires();
    
    abstract public JPanel creerPaneauDonneesComplementaires(String donneesComplementaires);
        
    abstract public void setEnabled(boolean etat);
    
    abstract public String getDonneesComplementaires();

    abstract public int getHauteur();

    abstract public int getType();
    
    abstract public String getLibelle();
    
    abstract public String getPhraseComplete();
    
    abstract public String getPhraseComplete(String donneesComplementaires);
    
    abstract public String getPhrase();

    abstract public String getPhrase(String donneesComplementaires);

    abstract public void setDonneesComplementaires(String donneesComplementaires);

    abstract public void setFont(Font police);
    
}
