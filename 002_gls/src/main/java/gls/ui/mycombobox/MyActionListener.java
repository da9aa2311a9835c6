/*
 * Action listener that prints a fixed message to standard output on every action event and ignores
 * the event's contents.
 */
package gls.ui.mycombobox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class MyActionListener implements ActionListener {
    public MyActionListener() {
    }

    /**
     * actionPerformed
     *
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e) {
        System.out.println("Test de action listener");
    }
}
