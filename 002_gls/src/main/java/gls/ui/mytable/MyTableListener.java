package gls.ui.mytable;

import javax.swing.event.ListSelectionEvent;

/**
 * Ecouteur des changements de selection d'une MyTable.
 */
public interface MyTableListener {
	public void update(ListSelectionEvent e);
}
