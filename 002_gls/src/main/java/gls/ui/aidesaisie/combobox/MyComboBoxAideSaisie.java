/*
 * Editable combo box whose typing is handled by a custom editor. That editor's text field carries
 * a key listener, while key events on the combo itself are dropped. Every constructor runs
 * initMyComboBox, so setComparator, removeAllItems and setColumn can always reach the editor.
 */
package gls.ui.aidesaisie.combobox;

import gls.ui.aidesaisie.MyMouseListener;
import gls.ui.aidesaisie.comboboxeditor.MyBasicComboBoxEditor;

import java.awt.event.KeyEvent;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

public class MyComboBoxAideSaisie extends JComboBox {
    private MyBasicComboBoxEditor myEditor;

    private Comparator comparator;

    private Object[] item;

    private Vector items = new Vector();

    public MyComboBoxAideSaisie() {
        this(new Vector());
    }

    public MyComboBoxAideSaisie(final Object[] o) {
        super(o);
        initMyComboBox();
    }

    public MyComboBoxAideSaisie(final Vector text) {
        super(text);
        item = text.toArray();
        initMyComboBox();
    }

    /**
     * The editor must exist before setEditor; index -1 leaves no item chosen.
     */
    private void initMyComboBox() {
        this.setEditable(true);
        this.setSelectedIndex(-1);
        myEditor = new MyBasicComboBoxEditor(this);
        this.setEditor(myEditor);
        this.addMouseListener(new MyMouseListener());
    }

    public JTextComponent getTextComponent() {
        return myEditor.getTextComponent();
    }

    /**
     * Key events sent to the combo are ignored, so typing reaches only the key listener on the
     * editor's text field.
     */
    @Override
    public void processKeyEvent(final KeyEvent e) {
    }

    public Comparator getComparator() {
        return comparator;
    }

    public void setComparator(final Comparator comparator) {
        this.comparator = comparator;
        myEditor.setComparator(comparator);
    }

    /**
     * A plain removeAllItems also resets the key listener; removeAllItems(false) clears only the
     * list.
     */
    @Override
    public void removeAllItems() {
        this.removeAllItems(true);
    }

    public void removeAllItems(final boolean raz) {
        super.removeAllItems();

        if (raz) {
            myEditor.raz();
        }
    }

    /**
     * Keeps a shallow clone, unaffected by later changes to the caller's vector.
     */
    public void setElements(final Vector localites) {
        this.item = localites.toArray();
        this.items = (Vector) localites.clone();
    }

    public Vector getElements() {
        return items;
    }

    public void setColumn(final int nbColumn) {
        myEditor.getEditor().setColumns(nbColumn);
    }
}
