/*
 * Stand-in for org.vaadin.pagingcomponent.listener.impl.LazyPagingComponentListener of the Vaadin
 * Directory add-on "PagingComponent" (not on Maven Central): on each page change, asks the subclass
 * for the items of the page and fills the given container with one component per item.
 */
package org.vaadin.pagingcomponent.listener.impl;

import com.vaadin.ui.Component;
import com.vaadin.ui.ComponentContainer;

import java.util.Collection;

import org.vaadin.pagingcomponent.ChangePageEvent;
import org.vaadin.pagingcomponent.PageRange;
import org.vaadin.pagingcomponent.listener.PagingComponentListener;

public abstract class LazyPagingComponentListener<T> implements PagingComponentListener<T> {

	private static final long serialVersionUID = 1L;

	private final ComponentContainer itemsArea;

	public LazyPagingComponentListener(ComponentContainer itemsArea) {
		this.itemsArea = itemsArea;
	}

	@Override
	public void displayPage(ChangePageEvent<T> event) {
		itemsArea.removeAllComponents();
		PageRange range = event.getPageRange();
		int index = range.getIndexPageStart();
		for (T item : getItemsList(range.getIndexPageStart(), range.getIndexPageEnd())) {
			itemsArea.addComponent(displayItem(index++, item));
		}
	}

	/** The items from indexStart to indexEnd (exclusive, may pass the end of the collection). */
	protected abstract Collection<T> getItemsList(int indexStart, int indexEnd);

	/** The component that shows the item at this index of the collection. */
	protected abstract Component displayItem(int index, T item);
}
