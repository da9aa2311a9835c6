/*
 * Extends JTable over a TableSorter with its own selection listeners, column hiding, and column
 * sizing by text width.
 */
package gls.ui.mytable;

import java.awt.FontMetrics;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;

public class MyTable extends JTable {
	private Vector myTableListener = new Vector();
	public MyTable(TableSorter sorter) {
		super(sorter);
	}
	public void addMyTableListener (MyTableListener tableListener) {
		myTableListener.add(tableListener);
	}

	/**
	 * The table's own selection handling runs first, then each MyTableListener gets the event in
	 * order. An exception from one listener ends the loop silently, so later listeners are
	 * skipped.
	 */
	public void valueChanged(ListSelectionEvent e) {
		super.valueChanged(e);
		try {
			int size =myTableListener.size() ;
			for (int i = 0; i < size; i++) {
				MyTableListener	tableListener =(MyTableListener) myTableListener.elementAt(i);
				tableListener.update(e);
			}
		} catch (Exception e1) {
		}
	}

	public void moveColumn(int column, int targetColumn) {
	}
	

	/**
	 * A column's width stays between its minimum and maximum, so zeroing all three pins it at zero
	 * pixels.
	 */
	public void setColumnInvisible(Object columnObject) {
		this.getColumn(columnObject).setPreferredWidth(0);
        this.getColumn(columnObject).setMinWidth(0);
        this.getColumn(columnObject).setMaxWidth(0);
	}
	
	/**
	 * Each column gets the pixel width of its widest String cell or header, plus 5: cells of 60
	 * and 42 with a header of 50 give 65. Non-String cells are not measured, and the header
	 * identifier must be a String.
	 */
	public void setColumnSize(){
	    FontMetrics fm = this.getFontMetrics(this.getFont());
	    
		for (int i = 0; i < this.getColumnCount(); i++) {
		    int max = 0;
		    for (int j = 0; j < this.getRowCount(); j++) {
		        Object o = this.getValueAt(j, i);
		        if(o instanceof String) {
		          int taille = fm.stringWidth((String)this.getValueAt(j, i));
		          if (taille>max)
		            max = taille;
		        }
            }
		    String nom =(String)this.getColumnModel().getColumn(i).getIdentifier();
            int taille = fm.stringWidth(nom);
            if (taille>max)
              max = taille;
            this.getColumnModel().getColumn(i).setPreferredWidth(max+5);
	    }
	}
	public Class getColumnClass(int c) {
		// Needs at least one row with a non-null value in column c.
		return getValueAt(0, c).getClass();
	} 
}
