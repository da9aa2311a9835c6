/*
 * Stand-in for org.vaadin.pagingcomponent.PageRange of the Vaadin Directory add-on "PagingComponent"
 * (not on Maven Central): the page shown and the indexes of its first item and of the item after
 * its last one (not clamped to the size of the collection).
 */
package org.vaadin.pagingcomponent;

import java.io.Serializable;

public class PageRange implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int page;
	private final int indexPageStart;
	private final int indexPageEnd;

	public PageRange(int page, int numberOfItemsPerPage) {
		this.page = page;
		this.indexPageStart = (page - 1) * numberOfItemsPerPage;
		this.indexPageEnd = indexPageStart + numberOfItemsPerPage;
	}

	public int getPage() {
		return page;
	}

	public int getIndexPageStart() {
		return indexPageStart;
	}

	public int getIndexPageEnd() {
		return indexPageEnd;
	}
}
