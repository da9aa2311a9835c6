/*
 * Combo box editor for MyComboBoxAideSaisie. Its black-bordered text field carries a
 * MyKeyListener, to which comparator and reset calls are forwarded. getEditor exposes the field so
 * the combo can set its column count.
 */
package gls.ui.aidesaisie.comboboxeditor;

import gls.ui.aidesaisie.combobox.MyComboBoxAideSaisie;
import gls.ui.aidesaisie.keyListener.MyKeyListener;

import java.awt.Color;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.text.JTextComponent;

public class MyBasicComboBoxEditor extends BasicComboBoxEditor {
    private MyKeyListener keyListener;

    private Comparator comparator;

    public MyBasicComboBoxEditor(final MyComboBoxAideSaisie myCombobox) {
        // Replaces the superclass's own field, so the listener is on the field returned by
        // getEditor and getTextComponent.
        editor = new JTextField();
        editor.setBorder(BorderFactory.createLineBorder(Color.black));
        keyListener = new MyKeyListener(myCombobox, editor);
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

    /**
     * Stored here for getComparator and also passed to the listener.
     */
    public void setComparator(final Comparator comparator) {
        this.comparator = comparator;
        keyListener.setCompartor(comparator);
    }

    public void raz() {
        keyListener.raz();
    }

    public JTextField getEditor() {
        return editor;
    }
}
