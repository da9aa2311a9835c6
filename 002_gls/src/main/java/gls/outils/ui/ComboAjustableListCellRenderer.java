package gls.outils.ui;

import gls.outils.GLS;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * Ce composant met en place un listCellRenderer pour qu'une liste deroulante s'ajuste à la hauteur des cellules de la liste. (basé sur la taille de police et pas la taille de l'image)
 * 
 * 
 */
public class ComboAjustableListCellRenderer extends BasicComboBoxRenderer {
	private JComboBox box;
	private int largeurMax = -1;

	/**
	 * Constructeur.
	 * 
	 * @param box
	 *            , la boite de sélection dont il faut ajuster la hauteur.
	 */
	public ComboAjustableListCellRenderer(JComboBox box) {
		this.box = box;
	}

	/**
	 * One label is reused for every cell, so text, alignment, background and size are set again on
	 * each call.
	 */
	@Override
	public Component getListCellRendererComponent(@SuppressWarnings("rawtypes") JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

		setVerticalAlignment(SwingConstants.TOP);
		setHorizontalAlignment(SwingConstants.CENTER);
		setText(GLS.getString(value));

		// Unselected rows alternate two greys by index parity; the selected row is light blue.
		if (!isSelected) {
			if (index % 2 == 0) {
				setBackground(new Color(236, 236, 236));
			} else {
				setBackground(new Color(220, 220, 220));
			}
		} else {
			setBackground(new Color(180, 180, 255));
		}

		// La hauteur de cellule suit la taille de la police
		Dimension d = getPreferredSize();
		// Twice the font size, e.g. 32 for a 16-point font; the preferred width is kept.
		d.height = getFont().getSize() * 2;
		setPreferredSize(d);

		return this;
	}

}
