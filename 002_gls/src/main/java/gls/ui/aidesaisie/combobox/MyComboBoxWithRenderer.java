/*
 * Editable combo box with a search editor. Each constructor installs
 * MyBasicComboBoxEditorRecherche and a ComboBoxAideRender, then passes the entries to setElements,
 * which hands a copy to the editor's key listener. The same renderer instance paints the list, is
 * given to the listener and follows setFont. Key events on the combo itself are dropped, so typing
 * reaches only the editor's text field.
 */
package gls.ui.aidesaisie.combobox;

import gls.ui.aidesaisie.MyMouseListener;
import gls.ui.aidesaisie.comboboxeditor.MyBasicComboBoxEditorRecherche;
import gls.ui.aidesaisie.comboboxrenderer.ComboBoxAideRender;

import java.awt.Font;
import java.awt.event.KeyEvent;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

public class MyComboBoxWithRenderer extends JComboBox {
    private MyBasicComboBoxEditorRecherche myEditor;

    private Comparator comparator;

    private Object[] item;

    private Vector items = new Vector();
    private ComboBoxAideRender renderer;

    public MyComboBoxWithRenderer() {
        this(new Vector());
    }

    public MyComboBoxWithRenderer(final Object[] o) {
        super(o);
        initMyComboBox();

        final Vector v = new Vector();

        // Entries are turned into their toString form, so the listener gets strings; a null
        // element throws NullPointerException here.
        for (final Object elt : o) {
            v.add(elt.toString());
        }

        this.setElements(v);
    }

    public MyComboBoxWithRenderer(final Vector text) {
        super(text);
        item = text.toArray();
        initMyComboBox();
        this.setElements(text);
    }

    private void initMyComboBox() {
        this.setEditable(true);
        this.setSelectedIndex(-1);
        myEditor = new MyBasicComboBoxEditorRecherche(this);
        this.setEditor(myEditor);

        this.addMouseListener(new MyMouseListener());
        // The renderer is kept in a field so setFont can forward fonts to it.
        renderer = new ComboBoxAideRender(150);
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
     * Separate clones go to items and to the key listener.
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

    @Override
    public void setFont(final Font f) {
        super.setFont(f);

        // The JComboBox constructor sets a font while installing its look and feel, before this
        // field is assigned. The null check covers that early call.
        if (renderer != null) {
            renderer.setFont(f);
        }
    }
}
