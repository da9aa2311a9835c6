/*
 * Combo box editor for MyComboBoxWithRenderer. Its black-bordered text field carries a
 * MyKeyListenerRecherche, and the comparator, reset, entry list and renderer given here are
 * forwarded to it. The combo calls initialisation from setElements, so the listener holds the
 * entries from the latest setElements call.
 */
package gls.ui.aidesaisie.comboboxeditor;

import gls.ui.aidesaisie.combobox.MyComboBoxWithRenderer;
import gls.ui.aidesaisie.comboboxrenderer.ComboBoxAideRender;
import gls.ui.aidesaisie.keyListener.MyKeyListenerRecherche;

import java.awt.Color;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.text.JTextComponent;

public class MyBasicComboBoxEditorRecherche extends BasicComboBoxEditor {
    private MyKeyListenerRecherche keyListener;

    private Comparator comparator;

    public MyBasicComboBoxEditorRecherche(final MyComboBoxWithRenderer myCombobox) {
        // Replaces the field built by the superclass constructor, so the listener sits on the
        // field actually shown.
        editor = new JTextField();
        editor.setBorder(BorderFactory.createLineBorder(Color.black));
        keyListener = new MyKeyListenerRecherche(myCombobox, editor);
        editor.addKeyListener(keyListener);
    }

    public static class UIResource extends BasicComboBoxEditor implements javax.swing.plaf.UIResource {
    }

    public JTextComponent getTextComponent() {
        return editor;
    }

    public Comparator getComparator() {
        return comparator;
    }

    public void setComparator(final Comparator comparator) {
        this.comparator = comparator;
        keyListener.setCompartor(comparator);
    }

    public void raz() {
        keyListener.raz();
    }

    /**
     * Receives the combo's own clone, separate from the vector returned by getElements.
     */
    public void initialisation(final Vector localites) {
        keyListener.initialisation(localites);
    }

    public void setRenderer(final ComboBoxAideRender renderer) {
        // A null renderer leaves the listener's renderer unchanged.
        if (renderer != null) {
            keyListener.setRenderer(renderer);
        }
    }
}
