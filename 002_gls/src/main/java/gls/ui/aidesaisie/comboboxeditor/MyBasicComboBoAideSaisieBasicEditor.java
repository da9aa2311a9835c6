/*
 * Combo box editor whose black-bordered text field carries a MyKeyListenerAideSasieBasic bound to
 * the combo. Comparator, reset, entry list and renderer given here are forwarded to that listener;
 * only the comparator is also kept for getComparator.
 */
package gls.ui.aidesaisie.comboboxeditor;

import gls.ui.aidesaisie.combobox.MyComboBoxAideSaisieBasic;
import gls.ui.aidesaisie.comboboxrenderer.ComboboxRenderer;
import gls.ui.aidesaisie.keyListener.MyKeyListenerAideSasieBasic;

import java.awt.Color;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.text.JTextComponent;

public class MyBasicComboBoAideSaisieBasicEditor extends BasicComboBoxEditor {
    private MyKeyListenerAideSasieBasic keyListener;

    private Comparator comparator;

    public MyBasicComboBoAideSaisieBasicEditor(final MyComboBoxAideSaisieBasic myCombobox) {
        // Replaces the text field built by the BasicComboBoxEditor constructor, so the listener
        // sits on the field actually shown.
        editor = new JTextField();
        editor.setBorder(BorderFactory.createLineBorder(Color.black));
        keyListener = new MyKeyListenerAideSasieBasic(myCombobox, editor);
        editor.addKeyListener(keyListener);
    }

    /**
     * Nested plain BasicComboBoxEditor marked as UIResource, without this class's key listener.
     */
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

    public void initialisation(final Vector localites) {
        keyListener.initialisation(localites);
    }

    public void setRenderer(final ComboboxRenderer renderer) {
        // A null renderer leaves the listener's current renderer unchanged.
        if (renderer != null) {
            keyListener.setRenderer(renderer);
        }
    }
}
