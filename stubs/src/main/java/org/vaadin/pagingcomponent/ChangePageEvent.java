/*
 * Stand-in for org.vaadin.pagingcomponent.ChangePageEvent of the Vaadin Directory add-on
 * "PagingComponent" (not on Maven Central): sent to the listener on each page change, with the
 * range of the new page and its items.
 */
package org.vaadin.pagingcomponent;

import java.util.EventObject;
import java.util.List;

public class ChangePageEvent<T> extends EventObject {

	private static final long serialVersionUID = 1L;

	private final PageRange pageRange;
	private final List<T> itemsList;

	public ChangePageEvent(PagingComponent<T> source, PageRange pageRange, List<T> itemsList) {
		super(source);
		this.pageRange = pageRange;
		this.itemsList = itemsList;
	}

	public PageRange getPageRange() {
		return pageRange;
	}

	public List<T> getItemsList() {
		return itemsList;
	}
}
