/*
 * Shows a wrapped table model through an index array: view row r is model row indexes[r]. Sorting
 * reorders only this array. Cell reads, writes and editability go through it, while column data is
 * passed straight to the model. Any change event from the model resets the array to identity
 * order, so an earlier sort is dropped.
 */
package gls.ui.mytable;

import java.util.Arrays;
import java.util.Comparator;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Vue triee d'un modele de table : les lignes sont presentees dans l'ordre d'une colonne, le
 * modele d'origine n'est pas modifie.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener {
	private final TableModel model;
	private Integer[] indexes;

	public TableSorter(TableModel model) {
		this.model = model;
		model.addTableModelListener(this);
		reinitialiser();
	}

	private void reinitialiser() {
		indexes = new Integer[model.getRowCount()];
		for (int i = 0; i < indexes.length; i++)
			indexes[i] = i;
	}

	/** Trie les lignes selon la colonne ; les valeurs non comparables sont comparees en texte. */
	public void sortByColumn(final int column, final boolean ascending) {
		Arrays.sort(indexes, new Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				Object va = model.getValueAt(a, column), vb = model.getValueAt(b, column);
				int res;
				// Nulls sort first. Values of the same Comparable class use compareTo, and other
				// values compare as text: Integer 10 against String "9" compares "10" with "9" and
				// puts 10 first.
				if (va == null || vb == null)
					res = va == null ? (vb == null ? 0 : -1) : 1;
				else if (va instanceof Comparable && va.getClass().equals(vb.getClass()))
					res = ((Comparable) va).compareTo(vb);
				else
					res = va.toString().compareTo(vb.toString());
				return ascending ? res : -res;
			}
		});
		fireTableDataChanged();
	}

	public void tableChanged(TableModelEvent e) {
		// The reset comes before forwarding, so listeners that ask for the row count get the
		// model's new size and not stale indexes.
		reinitialiser();
		fireTableChanged(e);
	}

	public int getRowCount() {
		return indexes.length;
	}

	public int getColumnCount() {
		return model.getColumnCount();
	}

	public String getColumnName(int column) {
		return model.getColumnName(column);
	}

	public Class getColumnClass(int column) {
		return model.getColumnClass(column);
	}

	public boolean isCellEditable(int row, int column) {
		return model.isCellEditable(indexes[row], column);
	}

	public Object getValueAt(int row, int column) {
		return model.getValueAt(indexes[row], column);
	}

	public void setValueAt(Object value, int row, int column) {
		model.setValueAt(value, indexes[row], column);
	}
}
