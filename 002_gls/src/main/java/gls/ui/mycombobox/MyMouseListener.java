package gls.ui.mycombobox;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;

/**
 * Un clic sur la liste deroulante ouvre sa liste de choix.
 */
public class MyMouseListener extends MouseAdapter {
    public MyMouseListener() {
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (e.getSource() instanceof JComboBox && ((JComboBox) e.getSource()).isEnabled()) {
            ((JComboBox) e.getSource()).showPopup();
        }
    }
}
