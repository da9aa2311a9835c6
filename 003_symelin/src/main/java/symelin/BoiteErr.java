/*
 * Modal AWT dialog that shows an error in three labelled text rows, for class, type and detail,
 * above an OK button. The constructor builds the layout and records the screen centre once.
 * afficheBoiteErr fills the rows and shows the dialog, and actionPerformed hides it when OK is
 * pressed, which ends the wait the modal show holds.
 */
package symelin;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class BoiteErr extends Dialog implements ActionListener
{
    private Panel perr1,perr2,perr3,perr4;
    private Button bok;
    private Label lbligne1,lbligne2,lbligne3;
    private int posx;
    private int posy;

    public BoiteErr(Frame diag)
    {
        // The true argument makes the dialog modal, so setVisible(true) in afficheBoiteErr does
        // not return until OK hides it.
        super(diag,"Erreur",true);
        // on positionne la fen au milieu de l'écran
        Toolkit tk = getToolkit();
        Dimension taille_ecr = tk.getScreenSize();
        // setLocation places the top-left corner at this point, so the box sits below and to the
        // right of the screen centre.
        posx = taille_ecr.width/2;
        posy = taille_ecr.height/2;

        setLayout(new GridLayout(4,1));

        perr1 = new Panel();
        perr1.setLayout(new FlowLayout(FlowLayout.LEFT));
        lbligne1 = new Label();
        lbligne1.setBackground(Color.lightGray);
        lbligne1.setFont(new Font("Times",Font.PLAIN,14));
        perr1.add(lbligne1);
        add(perr1);

        perr2 = new Panel();
        perr2.setLayout(new FlowLayout(FlowLayout.LEFT));
        lbligne2 = new Label();
        lbligne2.setBackground(Color.lightGray);
        lbligne2.setFont(new Font("Times",Font.PLAIN,14));
        perr2.add(lbligne2);
        add(perr2);

        perr3 = new Panel();
        perr3.setLayout(new FlowLayout(FlowLayout.LEFT));
        lbligne3 = new Label();
        lbligne3.setBackground(Color.lightGray);
        lbligne3.setFont(new Font("Times",Font.PLAIN,14));
        perr3.add(lbligne3);
        add(perr3);

        perr4 = new Panel();
        bok = new Button(" OK ");
        bok.addActionListener(this);
        perr4.add(bok);
        add(perr4);

    }

    final public void afficheBoiteErr(String ligne1,String ligne2,String ligne3)
    {
        lbligne1.setText("Classe : "+ligne1);
        lbligne2.setText("Type   : "+ligne2);
        lbligne3.setText("Détail : "+ligne3);

        setLocation(posx,posy);
        // Packing after the texts are set sizes each label to its new message before the dialog
        // appears.
        pack();
        setVisible(true);
    }

    public void actionPerformed(ActionEvent e)
    {
       setVisible(false);
    }
}
