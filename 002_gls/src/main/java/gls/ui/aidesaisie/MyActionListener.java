/*
 * Action listener that only prints a fixed test message to standard output on each event.
 */
package gls.ui.aidesaisie;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class MyActionListener implements ActionListener {
    public void actionPerformed(final ActionEvent e) {
        System.out.println("Test de action listener");
    }
}
