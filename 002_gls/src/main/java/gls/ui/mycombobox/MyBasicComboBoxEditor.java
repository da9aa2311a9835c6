/*
 * Combo box editor backed by a black-bordered JTextField that carries a MyKeyListener, so typing
 * in the editor drives type-ahead on the owning MyComboBox. setComparator keeps the comparator
 * here and also forwards it to that key listener, which uses it when searching.
 */
package gls.ui.mycombobox;

import java.awt.Color;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.text.JTextComponent;

public class MyBasicComboBoxEditor extends BasicComboBoxEditor {

    public MyBasicComboBoxEditor(MyComboBox myCombobox) {
        super();
        // Replaces the field built by super() so that the border and key listener go on the
        // component actually returned as the editor.
        editor = new JTextField();
        editor.setBorder(BorderFactory.createLineBorder(Color.black));
        keyListener = new MyKeyListener(myCombobox, editor);
        editor.addKeyListener(keyListener);
    }

    private MyKeyListener keyListener;
    private Comparator comparator;

    /**
     * getTextComponent
     *
     * @return JTextComponent
     */
    public JTextComponent getTextComponent() {
        // The cast holds because the constructor always assigns a JTextField to editor.
        return  (JTextComponent) editor;
    }

    /**
     * Marker subclass for look-and-feel use; it extends the plain BasicComboBoxEditor and so has
     * neither the border nor the key listener.
     */
    public static class UIResource
        extends BasicComboBoxEditor
        implements javax.swing.plaf.UIResource {
    }

    /**
     * getComparator
     *
     * @return Comparator
     */
    public Comparator getComparator() {
        return this.comparator;
    }

    /**
     * setComparator
     *
     * @param comparator Comparator
     */
    public void setComparator(Comparator comparator) {
        this.comparator = comparator;
        // keyListener is assigned in the constructor, so it is never null here.
        this.keyListener.setCompartor(comparator);
    }

}
