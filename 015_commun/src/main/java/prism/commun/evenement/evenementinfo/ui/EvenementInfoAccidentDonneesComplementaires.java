/*
 * Accident panel for entering how many vehicles are involved: light vehicles, heavy vehicles,
 * public transport, two-wheelers and hazardous-material transports. The counts travel as one
 * string of five integers joined by @ in that order, for example 1@2@0@0@0.
 * creerPaneauDonneesComplementaires builds the widgets and fills them from such a string.
 * getDonneesComplementaires and setDonneesComplementaires write and read the same format, and
 * getPhrase turns it into readable text. The input widgets exist only after the panel has been
 * created, so the getters return empty strings before that.
 */
package prism.commun.evenement.evenementinfo.ui;

import gls.outils.ConstantesGLS;
import gls.outils.GLS;
import gls.outils.ui.ChoixValeur;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class EvenementInfoAccidentDonneesComplementaires extends EvenementInfoDonneesComplementairesDefaut
{

    private static final String DELIMITEUR = "@";

    private JLabel jlEntete;

    private JLabel jlPL;
    private JLabel jlVL;
    private JLabel jlVTCommun;
    private JLabel jl2Roues;
    private JLabel jlTmd;

    private ChoixValeur jspnVL;
    private ChoixValeur jspnPL;
    private ChoixValeur jspnVTCommun;
    private ChoixValeur jspn2Roues;
    private ChoixValeur jspnTmd;

    /**
     * Builds the panel with all five counts at zero.
     */
    public JPanel creerPaneauDonneesComplementaires()
    {
        return creerPaneauDonneesComplementaires("0@0@0@0@0");
    }

    /**
     * The panel is 416 by 72 pixels: the 22-pixel header image on top and the 50-pixel row of five
     * count cells below, 22 + 50 = 72.
     */
    public JPanel creerPaneauDonneesComplementaires(String donneesComplementaires)
    {
        setFont(ConstantesGLS.getFontGLS(12,true));
        ConstantesGLS.fixerTailleObjet(this,416,72);
        jlEntete = new JLabel(new ImageIcon("images/labInfoAccident.jpg"));
        jlEntete.setBackground(Color.white);
        ConstantesGLS.fixerTailleObjet(jlEntete,416,22);
        jlPL = new JLabel("PL");
        jlPL.setFont(font);
        jlPL.setHorizontalAlignment(JTextField.CENTER);
        jlPL.setBackground(Color.red);

        jlVL = new JLabel("VL");
        jlVL.setFont(font);
        jlVL.setHorizontalAlignment(JTextField.CENTER);
        jlVL.setBackground(Color.red);

        jlVTCommun = new JLabel("VTC");
        jlVTCommun.setHorizontalAlignment(JTextField.CENTER);
        jlVTCommun.setFont(font);
        jlVTCommun.setBackground(Color.red);

        jl2Roues = new JLabel("2 Roues");
        jl2Roues.setHorizontalAlignment(JTextField.CENTER);
        jl2Roues.setFont(font);
        jl2Roues.setBackground(Color.red);
        
        jlTmd = new JLabel("TMD");
        jlTmd.setHorizontalAlignment(JTextField.CENTER);
        jlTmd.setFont(font);
        jlTmd.setBackground(Color.red);

        jspnVL = new ChoixValeur(0,0,1000,1);
        jspnPL = new ChoixValeur(0,0,1000,1);
        jspnVTCommun = new ChoixValeur(0,0,1000,1);
        jspn2Roues = new ChoixValeur(0,0,1000,1);
        jspnTmd = new ChoixValeur(0,0,1000,1);

        // Fewer than three @-separated parts leave every count at its initial value, and three
        // parts fill only VL, PL and VTC. String.split drops trailing empty parts, so 1@2@3@@
        // counts as three parts.
        if (donneesComplementaires != null && !donneesComplementaires.equals(""))
        {
            String[] info = donneesComplementaires.split(DELIMITEUR);
            if (info.length >= 3)
            {
                jspnVL.setValue(info[0]);
                jspnPL.setValue(info[1]);
                jspnVTCommun.setValue(info[2]);
                if (info.length > 3)
                {
                    jspn2Roues.setValue(info[3]);
                    if (info.length > 4)
                    {
                        jspnTmd.setValue(info[4]);
                    }
                }
            }
        }
        setBackground(Color.white);
        setLayout(new BorderLayout());
        JPanel jpInfos = new JPanel(new GridLayout(1,5));
        jpInfos.setBackground(Color.white);
        ConstantesGLS.fixerTailleObjet(jpInfos,416,50);
        jpInfos.add(creerPanneaux(jlVL, jspnVL));
        jpInfos.add(creerPanneaux(jlPL, jspnPL));
        jpInfos.add(creerPanneaux(jlVTCommun, jspnVTCommun));
        jpInfos.add(creerPanneaux(jl2Roues, jspn2Roues));
        jpInfos.add(creerPanneaux(jlTmd, jspnTmd));

        setBorder(BorderFactory.createLineBorder(Color.black, 2));

        add(jlEntete,BorderLayout.NORTH);
        add(jpInfos,BorderLayout.CENTER);
        return this;
    }

    /**
     * Must be called only after the panel is created, since the five input widgets are null until
     * then.
     */
    public void setEnabled(boolean etat)
    {
        jspnVL.setEnabled(etat);
        jspnPL.setEnabled(etat);
        jspnVTCommun.setEnabled(etat);
        jspn2Roues.setEnabled(etat);
        jspnTmd.setEnabled(etat);
    }

    /**
     * Puts the label above the input widget in a two-row cell with a one-pixel black border.
     */
    private JPanel creerPanneaux(JLabel jlLibelle, JComponent composantSaisie)
    {
        JPanel jp = new JPanel();
        jp.setBackground(Color.white);
        jp.setLayout(new GridLayout(2,1));
        jp.add(jlLibelle);
        jp.add(composantSaisie);
        jp.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        return jp;
    }

    /**
     * Joins the widgets' toString values with @ in the order VL, PL, VTC, two-wheelers, TMD, the
     * same order every parser here expects. Returns an empty string before the panel is created.
     */
    public String getDonneesComplementaires()
    {
        if (jspnVL != null && jspnPL != null && jspnVTCommun != null && jspn2Roues != null && jspnTmd != null)
        {
            return jspnVL.toString()+DELIMITEUR+jspnPL.toString()+DELIMITEUR+jspnVTCommun.toString()+DELIMITEUR+jspn2Roues.toString()+DELIMITEUR+jspnTmd.toString();
        }
        else return "";
    }

    /**
     * Does nothing before the panel is created or when fewer than three parts are given. A part
     * that GLS.getInt cannot read becomes 0, and widgets beyond the parts given keep their current
     * values.
     */
    public void setDonneesComplementaires(String donneesComplementaires)
    {
        if (donneesComplementaires != null && !donneesComplementaires.equals(""))
        {
            String[] info = donneesComplementaires.split(DELIMITEUR);
            if (info.length >= 3)
            {
                if (jspnVL != null && jspnPL != null && jspnVTCommun != null && jspn2Roues != null && jspnTmd != null)
                {
                    jspnVL.setValue(GLS.getInt(info[0],0));
                    jspnPL.setValue(GLS.getInt(info[1],0));
                    jspnVTCommun.setValue(GLS.getInt(info[2],0));
                    if (info.length>3)
                    {
                        jspn2Roues.setValue(GLS.getInt(info[3],0));
                        if (info.length>4)
                        {
                            jspnTmd.setValue(GLS.getInt(info[4],0));
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports the TDC_INFO layout kind from the base class.
     */
    public int getType() {
        return TDC_INFO;
    }

    /**
     * Describes the counts currently shown in the widgets by passing them through
     * getPhrase(String).
     */
    public String getPhrase() {
        return getPhrase(getDonneesComplementaires());
    }

    public String getLibelle() {
        return "Véhicule(s) impliqué(s)";
    }

    /**
     * Builds the text part by part, joining with a dash and choosing singular or plural wording
     * when a count is 1; the two-wheeler wording has no plural. For 1@2@0@0@0 the result is 1
     * Véhicule Léger - 2 Poids lourd(s), and for all zeros it is non renseigné(s). An empty
     * string, or fewer than three parts, gives an empty result.
     */
    public String getPhrase(String donneesComplementaires) {
        String resultat="";
        if (donneesComplementaires != null && !donneesComplementaires.equals(""))
        {
            String[] info = donneesComplementaires.split(DELIMITEUR);
            if (info.length>=3)
            {
                int VL = GLS.getInt(info[0],0);
                int PL = GLS.getInt(info[1],0);
                int VTC = GLS.getInt(info[2],0);
                int V2R = 0;
                int TMD = 0;
                if (info.length>3)
                {
                    V2R = GLS.getInt(info[3], 0);
                    if (info.length>4) TMD = GLS.getInt(info[4], 0);
                }
                if (VL+PL+VTC+V2R+TMD==0) resultat="non renseigné(s)";
                else
                {
                    // The text shows the original part rather than the parsed number, so each
                    // count appears exactly as it was written.
                    if (VL>0)
                    {
                        if (VL==1) resultat+=info[0]+" Véhicule Léger";
                        else resultat+=info[0]+" Véhicules Légers";
                    }
                    if (PL>0)
                    {
                        if (!GLS.estVide(resultat)) resultat+=" - ";
                        if (PL==1) resultat+=info[1]+" Poids lourd";
                        else resultat+=info[1]+" Poids lourd(s)";
                    }
                    if (VTC>0)
                    {
                        if (!GLS.estVide(resultat)) resultat+=" - ";
                        if (VTC==1) resultat+=info[2]+" Transport en commun";
                        else resultat+=info[2]+" Transport(s) en commun";
                    }
                    if (V2R>0)
                    {
                        if (!GLS.estVide(resultat)) resultat+=" - ";
                        resultat+=info[3]+" Deux roues";
                    }
                    if (TMD>0)
                    {
                        if (!GLS.estVide(resultat)) resultat+=" - ";
                        if (TMD==1) resultat+=info[4]+" Transport de matières dangereuses";
                        else resultat+=info[4]+" Transport(s) de matières dangereuses";
                    }
                }
            }
        }
        return resultat;
    }

    /**
     * Each of these getters returns the widget's toString value, or an empty string before the
     * panel is created.
     */
    public String getPL()
    {
        if (jspnPL!=null) return jspnPL.toString(); else return "";
    }

    public String getVL()
    {
        if (jspnVL!=null) return jspnVL.toString(); else return "";
    }

    public String getVTCommun()
    {
        if (jspnVTCommun!=null) return jspnVTCommun.toString(); else return "";
    }

    public String get2Roues()
    {
        if (jspn2Roues!=null) return jspn2Roues.toString(); else return "";
    }

    public String getTmd()
    {
        if (jspnTmd!=null) return jspnTmd.toString(); else return "";
    }
}
