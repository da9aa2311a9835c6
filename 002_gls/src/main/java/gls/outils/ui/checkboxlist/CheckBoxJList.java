package gls.outils.ui.checkboxlist;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;

/**
 * This is a JList with check boxes. Check off and turn off check boxes
 * through this class rather than the classes on which it relies.
 */
public class CheckBoxJList extends JList {

	/**
	 * Integer indices of checked items. It lets a plain click toggle one item instead of replacing
	 * the whole selection.
	 */
	private HashSet selectionCache = new HashSet();
	private int toggleIndex = -1;
	private boolean toggleWasSelected;

	/**
	 * Construit une JList à cocher.
	 * 
	 * @param liste
	 *            liste au format Object[].
	 */
	public CheckBoxJList(Object[] liste) {
		// Goes through the overriding setListData, so every element is wrapped in a ListItem.
		this.setListData(liste);
		initialiser();
	}

	/**
	 * Construit une JList à cocher.
	 * 
	 * @param liste
	 *            liste au format Vector
	 */
	public CheckBoxJList(Vector liste) {
		this.setListData(liste);
		initialiser();
	}

	/**
	 * Construit une JList à cocher. Nécessitera un appel à setListData pour
	 * fonctionner correctement.
	 */
	public CheckBoxJList() {
		initialiser();
	}

	/**
	 * Initialise le rendu des cellules et l'écouteur souris.
	 */
	public void initialiser() {
		this.setCellRenderer(new CheckBoxListCellRenderer());
		this.addMouseListener(new ListMouseListener(this));

	}

	/**
	 * Selectionne tous les elements
	 */
	public void toutSelectionner() {
		// Cleared first so that indices beyond a shrunken model do not linger.
		selectionCache.clear();

		for (int i = 0; i < getModel().getSize(); i++) {
			selectionCache.add(new Integer(i));
			if (!getSelectionModel().isSelectedIndex(i)) {
				getSelectionModel().addSelectionInterval(i, i);
			}
		}
	}

	/**
	 * Selectionne les elements aux indices donnes.
	 * 
	 * @param listeIndices
	 *            vecteur d'indices
	 */
	public void selectionnerIndices(Vector<Integer> listeIndices) {
		toutDeselectionner();
		for (int indice : listeIndices) {
			selectionnerIndice(indice);
		}
	}

	/**
	 * Selectionne un item
	 * 
	 * @param indice
	 *            indice de l'item
	 * @param selectionner
	 *            true selectionne, false deselectionne.
	 */
	public void selectionnerIndice(int indice, boolean selectionner) {
		if (selectionner) {
			selectionnerIndice(indice);
		} else {
			deselectionnerIndice(indice);
		}
	}

	/**
	 * Selectionne un item
	 * 
	 * @param indice
	 *            indice de l'item
	 */
	public void selectionnerIndice(int indice) {
		getSelectionModel().addSelectionInterval(indice, indice);
		selectionCache.add(new Integer(indice));
	}

	/**
	 * Deselectionne un item
	 * 
	 * @param indice
	 *            indice de l'item
	 */
	public void deselectionnerIndice(int indice) {
		// The cache entry is dropped only when the model had the index selected.
		if (getSelectionModel().isSelectedIndex(indice)) {
			getSelectionModel().removeSelectionInterval(indice, indice);
			selectionCache.remove(new Integer(indice));
		}
	}

	/**
	 * Active l'item à l'indice 'indice'.
	 * 
	 * @param indice
	 *            indice de l'item.
	 * @param etat
	 *            nouvel état.
	 * @throws Exception
	 *             si l'indice est faux ou impossible de récupérer l'item à
	 *             l'indice 'indice'.
	 */
	public void activerIndice(int indice, boolean etat) throws Exception {
		getListItem(indice).setEnabled(etat);
		repaint();
	}

	/**
	 * 'Check off' all items.
	 */
	public void toutDeselectionner() {
		selectionCache.clear();

		for (int i = 0; i < getModel().getSize(); i++) {
			if (getSelectionModel().isSelectedIndex(i)) {
				getSelectionModel().removeSelectionInterval(i, i);
			}
		}
	}

	/**
	 * Select all cached items.
	 */
	public void selectionnerCache() {
		Iterator it = selectionCache.iterator();
		while (it.hasNext()) {
			int index = ((Integer) it.next()).intValue();
			getSelectionModel().addSelectionInterval(index, index);
		}
	}

	/**
	 * The selection left by a click is merged with the cache: cached items are reselected, then
	 * each newly selected index is flipped. For example, with cache {0,2}, clicking 2 gives {0}
	 * and clicking 1 gives {0,1,2}.
	 */
	public void valueChanged(ListSelectionEvent lse) {

		// Intermediate events are skipped, so each gesture toggles only once.
		if (!lse.getValueIsAdjusting()) {
			HashSet newSelections = new HashSet();
			int size = getModel().getSize();

			// Iterate over all items looking for the selections
			for (int i = 0; i < size; i++) {
				if (getSelectionModel().isSelectedIndex(i)) {
					newSelections.add(new Integer(i));
				}
			}
			// Select everything in the cache
			selectionnerCache();

			// Toggle each new selection against the cache
			Iterator it = newSelections.iterator();
			while (it.hasNext()) {
				Integer nextInt = (Integer) it.next();
				int index = nextInt.intValue();
				if (selectionCache.contains(nextInt)) {
					getSelectionModel().removeSelectionInterval(index, index);
				} else {
					getSelectionModel().addSelectionInterval(index, index);
				}
			}

			// Set the cache to be whatever is currently selected
			selectionCache.clear();
			for (int i = 0; i < size; i++) {
				if (getSelectionModel().isSelectedIndex(i)) {
					selectionCache.add(new Integer(i));
				}
			}
			// This is the lowest selected index, or -1 when nothing is checked.
			toggleIndex = getSelectedIndex();
		}
	}

	/**
	 * Dis si l'item a l'indice 'i' est coché.
	 * 
	 * @param i
	 *            indice de l'item.
	 * @return true si l'item est coché, false sinon.
	 */
	public boolean estCoche(int i) {
		return getSelectionModel().isSelectedIndex(i);
	}

	/**
	 * Renvoie une liste des items selectionnes.
	 * 
	 * @return les objets selectionnes.
	 */
	@Override
	public Object[] getSelectedValues() {
		// The array is sized by the cache. Stale indices are skipped and leave trailing nulls,
		// e.g. cache {0,5} with three items gives [item0, null].
		Object[] listeObjets = new Object[selectionCache.size()];
		int i = 0;
		Iterator it = selectionCache.iterator();
		while (it.hasNext()) {
			int index = ((Integer) it.next()).intValue();
			// Les items inaccessibles sont ignorés.
			try {
				listeObjets[i] = getItem(index);
				i++;
			} catch (Exception e) {
			}

		}
		return listeObjets;
	}

	/**
	 * Renvoie le nombre d'elements de la liste.
	 * 
	 * @return le nombre d'elements de la liste.
	 */
	public int getNbItem() {
		return getModel().getSize();
	}

	/**
	 * Renvoie l'objet ListItem à l'index i.
	 * 
	 * @param i
	 *            indice de l'item.
	 * @return l'item à l'indice i.
	 * @throws Exception
	 *             si l'indice i est invalide.
	 */
	public ListItem getListItem(int i) throws Exception {
		if (i < 0 || i >= this.getModel().getSize()) {
			// A bare Exception with no message, thrown for any out-of-range index.
			throw new Exception();
		}
		// The cast holds only if the data came through the overridden setListData.
		return (ListItem) this.getModel().getElementAt(i);
	}

	/**
	 * Renvoie l'objet à l'index i.
	 * 
	 * @param i
	 *            indice de l'objet.
	 * @return l'objet.
	 * @throws Exception
	 *             si l'indice n'est pas valide.
	 */
	public Object getItem(int i) throws Exception {
		return getListItem(i).getObject();
	}

	/**
	 * Remplit la liste à cocher à partir d'un Vector. Ne fait rien si le
	 * Vector est null ou vide.
	 * 
	 * @param liste
	 *            Vector d'objets à intégrer dans la liste.
	 * 
	 * @see #setListData(Object[])
	 */
	@Override
	public void setListData(Vector liste) {
		// Null or empty input keeps the previous contents, so the list cannot be emptied this way.
		if (liste != null && liste.size() > 0) {
			Vector<ListItem> listeListItem = new Vector<ListItem>();
			for (Object objet : liste) {
				listeListItem.add(new ListItem(objet));
			}
			super.setListData(listeListItem);
		}
	}

	/**
	 * Remplit la liste à cocher à partir d'un tableau d'objets. Ne fait rien
	 * si le tableau est null ou vide.
	 * 
	 * @param liste
	 *            Tableau d'objets à intégrer dans la liste.
	 * 
	 * @see #setListData(Vector)
	 */
	@Override
	public void setListData(Object[] liste) {
		if (liste != null && liste.length > 0) {
			Vector<ListItem> listeListItem = new Vector<ListItem>();
			for (Object objet : liste) {
				listeListItem.add(new ListItem(objet));
			}
			super.setListData(listeListItem);

		}
	}

}
