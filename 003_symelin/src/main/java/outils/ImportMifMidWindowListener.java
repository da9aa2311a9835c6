package outils;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Fermeture de la fenetre des outils d'import/export MID/MIF : fin du programme.
 */
class ImportMifMidWindowListener extends WindowAdapter
{
    public void windowClosing(WindowEvent e)
    {
        System.exit(0);
    }
}
