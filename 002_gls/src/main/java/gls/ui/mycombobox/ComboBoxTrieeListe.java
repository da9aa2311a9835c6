/*
 * Swing combo box that keeps the MonFiltre passed to setFilter in a private field, replacing any
 * earlier filter.
 */
package gls.ui.mycombobox;

import gls.utils.filtre.MonFiltre;

import javax.swing.JComboBox;

public class ComboBoxTrieeListe  extends JComboBox {
    public ComboBoxTrieeListe() {
    }

    private MonFiltre filtre;


    /**
     * addItem
     *
     * @param newItem Object
     */
    public void addItem(Object newItem) {
    }

    /**
     * setFilter
     *
     * @param mgsFiltre MonFiltre
     */
    public void setFilter(MonFiltre mgsFiltre) {
        // Null is stored as given.
        this.filtre = mgsFiltre;
    }
}
