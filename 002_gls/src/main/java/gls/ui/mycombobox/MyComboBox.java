/*
 * Editable combo box whose text entry is handled by MyBasicComboBoxEditor and its MyKeyListener.
 * Every constructor calls initMyComboBox after super, so the custom editor is installed once the
 * items are in place. setComparator stores the comparator and passes it through the editor down to
 * the key listener, where it controls the prefix search. processKeyEvent is overridden without
 * calling super, so key events sent to the combo itself skip JComboBox's own handling and only
 * print a message.
 */
package gls.ui.mycombobox;

import java.awt.event.KeyEvent;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

public class MyComboBox extends JComboBox {

    public MyComboBox() {
        // Starts with an empty item list.
        this(new Vector());
    }

    public MyComboBox(Object[] items)
    {
        super(items);
        initMyComboBox();
    }


    public MyComboBox(Vector text) {
       super(text);
       initMyComboBox();
    }

    /**
     * initMyComboBox
     */
    private void initMyComboBox()
    {
        this.setEditable(true);
        // Index -1 clears any selection, so the editor opens empty instead of showing the first
        // item.
        this.setSelectedIndex(-1);
        // The editor receives this combo so that its key listener can read and select this combo's
        // items.
        myEditor = new MyBasicComboBoxEditor(this);
        this.setEditor(myEditor);
        this.addMouseListener(new MyMouseListener());
    }

    /************************************************************************/
    /*************************** Private ************************************/
    /************************************************************************/

        private MyBasicComboBoxEditor myEditor;
        private Comparator comparator;


    /************************************************************************/
    /*************************** Methodes ***********************************/
    /************************************************************************/
        /**
     * getTextComponent
     *
     * @return JTextComponent
     */
    public JTextComponent getTextComponent() {
        return this.myEditor.getTextComponent();
    }

    /**
     * processKeyEvent
     *
     * @param e KeyEvent
     */
    public void processKeyEvent(KeyEvent e) {
        // Any key other than '%' prints the message, and no key is passed on to JComboBox.
        if(e.getKeyChar() != '%')
        {
            System.out.println("appuie sur une fleche");
        }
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
        // myEditor is set in initMyComboBox, which every constructor runs, so it is not null here.
        this.myEditor.setComparator(comparator);
    }
}
