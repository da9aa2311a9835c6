package gls.outils.ui.checkboxlist;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.event.ListSelectionEvent;

/**
 * Un clic sur un element actif d'une CheckBoxJList le coche ou le decoche sans toucher aux
 * autres ; un clic sur un element inactif ne change rien.
 */
public class ListMouseListener extends MouseAdapter {

	private final CheckBoxJList liste;

	public ListMouseListener(CheckBoxJList liste) {
		this.liste = liste;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		int indice = liste.locationToIndex(e.getPoint());
		if (indice < 0)
			return;
		try {
			if (liste.getListItem(indice).isEnabled()) {
				liste.valueChanged(new ListSelectionEvent(liste, indice, indice, false));
			} else {
				liste.getSelectionModel().clearSelection();
				liste.selectionnerCache();
			}
		} catch (Exception ex) {
			// indice hors liste
		}
		liste.repaint();
	}
}
