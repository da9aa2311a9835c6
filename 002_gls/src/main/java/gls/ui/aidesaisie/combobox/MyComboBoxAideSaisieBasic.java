/*
 * Editable combo box whose editor's key listener works from the entries given to setElements.
 * Every constructor runs initMyComboBox, which installs the editor and one
 * ComboBoxAideSaisieBasicRenderTest that both paints the list and is handed to the listener. Key
 * events on the combo itself are dropped, so typing goes only through the editor's text field.
 * setElements does not touch the combo's list model.
 */
package gls.ui.aidesaisie.combobox;

import gls.ui.aidesaisie.MyMouseListener;
import gls.ui.aidesaisie.comboboxeditor.MyBasicComboBoAideSaisieBasicEditor;
import gls.ui.aidesaisie.comboboxrenderer.ComboBoxAideSaisieBasicRenderTest;

import java.awt.event.KeyEvent;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

public class MyComboBoxAideSaisieBasic extends JComboBox {
    private MyBasicComboBoAideSaisieBasicEditor myEditor;

    private Comparator comparator;

    private Object[] item;

    private Vector items = new Vector();

    public MyComboBoxAideSaisieBasic() {
        this(new Vector());
    }

    public MyComboBoxAideSaisieBasic(final Object[] o) {
        super(o);
        initMyComboBox();
    }

    public MyComboBoxAideSaisieBasic(final Vector text) {
        super(text);
        item = text.toArray();
        initMyComboBox();
    }

    /**
     * The combo and the editor receive the same renderer instance, so the popup list and the key
     * listener use one renderer.
     */
    private void initMyComboBox() {
        this.setEditable(true);
        this.setSelectedIndex(-1);
        myEditor = new MyBasicComboBoAideSaisieBasicEditor(this);
        this.setEditor(myEditor);
        this.addMouseListener(new MyMouseListener());

        final ComboBoxAideSaisieBasicRenderTest renderer = new ComboBoxAideSaisieBasicRenderTest();
        this.setRenderer(renderer);
        myEditor.setRenderer(renderer);
    }

    public JTextComponent getTextComponent() {
        return myEditor.getTextComponent();
    }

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
     * Two separate clones are made: one is kept for getElements and the other goes to the key
     * listener. Neither sees later changes to the other or to the caller's vector.
     */
    public void setElements(final Vector localites) {
        this.item = localites.toArray();
        this.items = (Vector) localites.clone();
        myEditor.initialisation((Vector) localites
            .clone());
    }

    public Vector getElements() {
        return items;
    }
}
