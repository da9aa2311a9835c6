package gls.outils.ui.checkboxlist;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Rendu des elements d'une CheckBoxJList : une case cochee quand l'element est selectionne,
 * grisee quand il est inactif.
 */
public class CheckBoxListCellRenderer extends JCheckBox implements ListCellRenderer {

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		setText(String.valueOf(value));
		setSelected(isSelected);
		setEnabled(!(value instanceof CanEnable) || ((CanEnable) value).isEnabled());
		setFont(list.getFont());
		setBackground(list.getBackground());
		setForeground(list.getForeground());
		return this;
	}
}
