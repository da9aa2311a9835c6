/*
 * Non-modal Swing dialog that shows information inside a scrollable vertical box, padded by
 * ten-pixel struts, with an OK button that hides it. Each of the three afficheBoiteInfo overloads
 * first empties the box and then fills it with its own content before showing the dialog: a list
 * of labels, an HTML page loaded from a URL, or plain text. The same instance can therefore be
 * shown again with new content.
 */
package symelin;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;

public class BoiteInfo extends JDialog implements ActionListener, WindowFocusListener
{
    private JButton jbok;
    private int posx;
    private int posy;
    private Box bxg,bx;
    private JScrollPane jsp;

    public BoiteInfo(String titre)
    {
        this.setTitle(titre);
        getContentPane().setBackground(Color.white);
        // on positionne la fen au milieu de l'écran
        Toolkit tk = getToolkit();
        Dimension taille_ecr = tk.getScreenSize();
        posx = taille_ecr.width/2;
        posy = taille_ecr.height/2;
        // The position is set only here; the show methods never move the dialog again, so a dialog
        // the user dragged keeps its new place.
        setLocation(posx,posy);

        bxg=Box.createHorizontalBox();
        bx = Box.createVerticalBox();
        bxg.add(Box.createHorizontalStrut(10));
        bxg.add(bx);
        bxg.add(Box.createHorizontalStrut(10));
        jsp=new JScrollPane(bxg);

        getContentPane().add(jsp,BorderLayout.CENTER);

        JPanel jp1 = new JPanel();
        jp1.setBackground(Color.white);

        jbok = new JButton(" OK ");
        jbok.addActionListener(this);
        jp1.add(jbok);
        getContentPane().add(jp1,BorderLayout.SOUTH);
    }

    final public void afficheBoiteInfo(JLabel[] tablabel, int large, int haut)
    {
        bx.removeAll();
        this.pack();
        for(int i=0;i<tablabel.length;i++)
        {
            // A blank label before each entry and one after the last space the rows out: two
            // labels give five components.
            bx.add(new JLabel("    "));
            bx.add(tablabel[i]);
        }
        bx.add(new JLabel("    "));
        pack();
        // Only the height is capped at haut; the scroll pane then lets the user scroll to the
        // rest.
        if(getSize().height>haut)
            this.setSize(this.getSize().width, haut);
        setVisible(true);
    }

    final public void afficheBoiteInfo(URL webpage)
    {
    // creating a JTextPane object
        bx.removeAll();

        JTextPane jtp;

        jtp=new JTextPane();
        // Check if there is a html page.
        if (webpage != null) {

            // There is a html page, so we have to show it.
            try {

                // Passing webpage to the JTextPane object.
                jtp.setPage(webpage);

                // Setting JTextPane object not editable.
                jtp.setEnabled (false);
                bx.add(jtp);
            }

            // la page illisible n'est pas affichée
            catch (IOException e) {
            }
        }
        this.setSize(new Dimension(600,700));
        setVisible(true);



    }

    final public void afficheBoiteInfo(String chaine)
    {
        bx.removeAll();

        JTextArea jta;

        jta=new JTextArea(chaine);
                bx.add(jta);

        // pack sizes the dialog to the text area's preferred size, which grows with the length and
        // line count of chaine.
        pack();

        setVisible(true);

    }

    public void actionPerformed(ActionEvent e)
    {
       setVisible(false);
    }

    public void windowGainedFocus(WindowEvent e)
    {
        // Brings the dialog in front of the other windows.
        this.toFront();
    }

    public void windowLostFocus(WindowEvent e)
    {
    }
}
