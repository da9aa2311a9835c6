/*
 * Gives MyComboBox type-ahead. On each key release it updates realTextEntered, the text the user
 * actually typed, searches the items for the first one whose prefix matches under the comparator,
 * selects it, and writes the typed text back into the editor field. Enter and Tab also fire the
 * combo's action listeners. The search expects String items sorted in the comparator's order,
 * because it stops at the first item that sorts after the typed text. indice holds the position of
 * the last search result, and indicePrecedent stacks earlier positions with the newest first.
 */
package gls.ui.mycombobox;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import javax.swing.JTextField;

public class MyKeyListener implements KeyListener {
    public MyKeyListener(MyComboBox myCombobox, JTextField jtfTextField) {
        super();
        this.myCombobox = myCombobox;
        this.jtfTextField = jtfTextField;
        this.indice = 0;
        this.indicePrecedent = new ArrayList();
        // Seeds the history with position 0, so it is never empty.
        indicePrecedent.add(0,new Integer(0));
    }

    /*****************************************************************************/
    /************************ Private ********************************************/
    /*****************************************************************************/
    private MyComboBox myCombobox;

    private JTextField jtfTextField;

    /**
     * Kept apart from the field because the field is rewritten with item text while a keystroke is
     * handled.
     */
    private String realTextEntered = "";

    private int indice;

    private List indicePrecedent;

    /**
     * French collator at PRIMARY strength ignores case and accents, so "Été" and "ete" compare
     * equal.
     */
    private Comparator COMPARATOR = initComparateurDefaut();

    /**
     * Field initializers run in declaration order, so COMPARATOR is already built when it is
     * copied here.
     */
    private Comparator compartor = COMPARATOR;

    /*****************************************************************************/
    /************************ Methodes *******************************************/
    /*****************************************************************************/

    private Comparator initComparateurDefaut()
    {
        // Use a special collator for sorting
        Collator c = Collator.getInstance(Locale.FRENCH);
        c.setStrength(Collator.PRIMARY);
        return c;
    }

    /**
     * keyTyped
     *
     * @param e KeyEvent
     */
    public void keyTyped(KeyEvent e) {
    }

    /**
     * keyPressed
     *
     * @param e KeyEvent
     */
    public void keyPressed(KeyEvent e) {
    }

    /**
     * keyReleased
     *
     * @param e KeyEvent
     */
    public void keyReleased(KeyEvent e) {
        int charTyped = e.getKeyCode();
        // Enter and Tab fire every action listener of the combo with command "comboBoxSelection",
        // then treat the field's text as the typed text.
        if (charTyped == KeyEvent.VK_ENTER || charTyped == KeyEvent.VK_TAB) {
            ActionListener[] actionListeners =  this.myCombobox.getActionListeners();
            for (int i=0; i< actionListeners.length; i++)
            {
                actionListeners[i].actionPerformed(new ActionEvent(this.myCombobox, 0, "comboBoxSelection"));
            }
            this.realTextEntered = this.jtfTextField.getText();
        }
        // Enter and Shift stop here. Tab goes on, but since its key char is a control character it
        // only opens the popup.
        if (charTyped == KeyEvent.VK_ENTER || charTyped == KeyEvent.VK_SHIFT) {
        }
        else
        {

            // Every other key opens the popup if it is not already visible.
            if (!myCombobox.isPopupVisible())
                this.myCombobox.setPopupVisible(true);
            if (charTyped == KeyEvent.VK_BACK_SPACE) {
                try {
                    // On empty text, substring(0, -1) throws, and the exception is caught so the
                    // text stays empty.
                    this.realTextEntered = this.realTextEntered.substring(0, this.realTextEntered.length() - 1);
                }
                catch (Exception ex) {

                }
                this.jtfTextField.getText();
                int position = rechercherText(this.myCombobox, this.realTextEntered);
                this.ajusterSelection(this.myCombobox, position);
                this.jtfTextField.setText(this.realTextEntered);
            }
            else if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                int debutSelection = this.jtfTextField.getSelectionStart();
                int finSelection = this.jtfTextField.getSelectionEnd();
                // Delete edits the field directly, so the typed text is read back from the field
                // before searching.
                this.realTextEntered = this.jtfTextField.getText();
                this.jtfTextField.getText();
                int position = rechercherText(this.myCombobox, this.realTextEntered);
                this.ajusterSelection(this.myCombobox, position);
                this.jtfTextField.setText(this.realTextEntered);
            }
            else if (e.getKeyCode() == KeyEvent.VK_DOWN)
            {
                // Arrow keys move the selection, and the selected item becomes the typed text; the
                // cast needs String items.
                this.realTextEntered = (String) myCombobox.getSelectedItem();
            }
            else if (e.getKeyCode() == KeyEvent.VK_UP)
            {
                this.realTextEntered = (String) myCombobox.getSelectedItem();
            }
            else if ( !(e.getKeyCode() == KeyEvent.VK_LEFT || e.getKeyCode() == KeyEvent.VK_RIGHT)
                    && e.getKeyChar() != KeyEvent.CHAR_UNDEFINED && !Character.isISOControl(e.getKeyChar()))
            {
                this.realTextEntered += e.getKeyChar();
                this.jtfTextField.getText();
                int position = rechercherText(this.myCombobox, this.realTextEntered);
                this.ajusterSelection(this.myCombobox, position);
                if (position != -1)
                {
                    this.jtfTextField.setText((String) this.myCombobox.getItemAt(position));
                    String selection = (String) this.myCombobox.getSelectedItem();
                    // Finds where the typed text sits in the selected item, ignoring case, so the
                    // highlight can cover it.
                    int indexDebut = selection.toLowerCase().indexOf(this.realTextEntered.toLowerCase());
                    this.jtfTextField.setSelectedTextColor(Color.red);
                    this.jtfTextField.setSelectionStart(indexDebut);
                    this.jtfTextField.setSelectionEnd(indexDebut + realTextEntered.length());
                    // The field shows only the typed text again once the highlight range is set.
                    this.jtfTextField.setText(realTextEntered);
                }
                else
                {
                    this.jtfTextField.setText(this.realTextEntered);
                }
            }

        }
    }

    /**
     * When a match exists, it first selects the row maximumRowCount below it, if that row exists,
     * so the list scrolls, then selects the match. For example, with 8 visible rows, 20 items and
     * position 5, it selects 13 and then 5. With -1 the selection is left unchanged.
     */
    private void ajusterSelection(MyComboBox myCombobox, int position)
    {
        int nbItems = myCombobox.getItemCount();

        if (position != -1)
        {
            if (position + myCombobox.getMaximumRowCount() < nbItems)
            {
                myCombobox.setSelectedIndex(position + myCombobox.getMaximumRowCount());
            }
            myCombobox.setSelectedIndex(position);
        }
    }

    /**
     * Walks the items in order, lowercasing each one. If the item's prefix equals the text, it
     * returns that index. If it sorts after the text, it returns the index before it, or 0 at the
     * start. It returns -1 if no item is reached. For example, with items apple, banana, cherry,
     * "ban" returns 1, and "bz" also returns 1 because "ch" sorts after "bz".
     */
    private int rechercherText(MyComboBox myCombobox, String text)
    {
        int nbItems = myCombobox.getItemCount();
        int tailleTexte = text.length();
        for (int i=0; i < nbItems; i++)
        {
            String item = ((String) myCombobox.getItemAt(i)).toLowerCase();
            int tailleItem = item.length();
            int resultatcomparaison;
            if (tailleItem < tailleTexte)
            {
                // An item shorter than the text is compared with the text's prefix of the same
                // length, because the item cannot contain the whole text.
                String textSub = text.substring(0,tailleItem);
                resultatcomparaison = this.compartor.compare(item, textSub);
                if (resultatcomparaison > 0){
                    return (i == 0 ? 0 : i-1);

                }
            }
            else
            {
                String itemSub = item.substring(0, tailleTexte);
                resultatcomparaison = this.compartor.compare(itemSub, text);
                if (resultatcomparaison == 0)
                {
                    // Pushes the old position before recording the new one; the shorter-item
                    // branch above returns without doing this.
                    this.indicePrecedent.add(0, new Integer(this.indice));
                    this.indice = i;
                    return i;
                }
                else if (resultatcomparaison > 0)
                {
                    this.indicePrecedent.add(0, new Integer(this.indice));
                    this.indice = i;
                    return (i == 0 ? 0 : i-1);
                }
            }
        }
        this.indicePrecedent.add(0, new Integer(this.indice));
        this.indice = -1;
        return -1;
    }


    /**
     * getCompartor
     *
     * @return Comparator
     */
    public Comparator getCompartor() {
        return this.compartor;
    }

    /**
     * setCompartor
     *
     * @param compartor Comparator
     */
    public void setCompartor(Comparator compartor) {
        // A null comparator makes the next search throw when compare is called.
        this.compartor = compartor;
    }
}
