/*
 * Stand-in for org.vaadin.pagingcomponent.ComponentsManager of the Vaadin Directory add-on
 * "PagingComponent" (not on Maven Central): the paging state (current page, number of pages of the
 * collection, window of page buttons around the current page).
 */
package org.vaadin.pagingcomponent;

import java.io.Serializable;
import java.util.Collection;

public class ComponentsManager implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Collection<?> itemsCollection;
	private final int numberOfItemsPerPage;
	private final int numberOfButtonsPage;
	private int currentPage = 1;

	public ComponentsManager(Collection<?> itemsCollection, int numberOfItemsPerPage, int numberOfButtonsPage) {
		this.itemsCollection = itemsCollection;
		this.numberOfItemsPerPage = numberOfItemsPerPage;
		this.numberOfButtonsPage = numberOfButtonsPage;
	}

	/** Pages of the collection as it is now, at least 1. */
	public int getNumberTotalOfPages() {
		int size = itemsCollection.size();
		return Math.max(1, (size + numberOfItemsPerPage - 1) / numberOfItemsPerPage);
	}

	public int getCurrentPage() {
		return currentPage;
	}

	/** Sets the current page, brought back between 1 and the last page. */
	public void setCurrentPage(int page) {
		currentPage = Math.max(1, Math.min(page, getNumberTotalOfPages()));
	}

	public PageRange getPageRange() {
		return new PageRange(currentPage, numberOfItemsPerPage);
	}

	/** First page of the button window, which keeps the current page in its middle when it can. */
	public int getFirstPageButton() {
		int first = currentPage - numberOfButtonsPage / 2;
		first = Math.min(first, getNumberTotalOfPages() - numberOfButtonsPage + 1);
		return Math.max(1, first);
	}

	public int getLastPageButton() {
		return Math.min(getNumberTotalOfPages(), getFirstPageButton() + numberOfButtonsPage - 1);
	}
}
