/*
 * Stand-in for org.vaadin.pagingcomponent.button.ButtonPageNavigator of the Vaadin Directory add-on
 * "PagingComponent" (not on Maven Central): a button that leads to one page and shows its number.
 */
package org.vaadin.pagingcomponent.button;

import com.vaadin.ui.Button;

public class ButtonPageNavigator extends Button {

	private static final long serialVersionUID = 1L;

	private int page;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
		setCaption(String.valueOf(page));
	}
}
