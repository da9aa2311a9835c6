/*
 * Wraps the add-on's PagingComponent so code can switch pages without a user click. The
 * constructor hands every paging setting straight to the superclass. navigateTo builds a detached
 * ButtonPageNavigator holding the wanted page and passes it, inside a ClickEvent, to the inherited
 * runChangePageEvent.
 */
package com.normetec.eq2rauto.ui.utils;

import com.vaadin.ui.Button;

import java.util.Collection;

import org.vaadin.pagingcomponent.PagingComponent;
import org.vaadin.pagingcomponent.button.ButtonPageNavigator;
import org.vaadin.pagingcomponent.customizer.adaptator.GlobalCustomizer;
import org.vaadin.pagingcomponent.listener.PagingComponentListener;

public class MyPagingComponent<T> extends PagingComponent<T> {

	// --- Variables ---
		private static final long	serialVersionUID	= 1L;

		// ------------------------------------------------------------------------------------------------------------------------------------------------
		// --- Public ---
		// ------------------------------------------------------------------------------------------------------------------------------------------------

		public MyPagingComponent(final int numberOfItemsPerPage, final int numberOfButtonsPage, final Collection<T> itemsCollection,
				final GlobalCustomizer customizer, final PagingComponentListener<T> pagingComponentListener) {
			super(numberOfItemsPerPage, numberOfButtonsPage, itemsCollection, customizer, pagingComponentListener);
		}
		
		
		// Simulates a click on a page button to switch to the given page
		public void navigateTo(int page) {
			// The navigator is never added to a layout; it exists only as the event source that
			// carries the page number.
			final ButtonPageNavigator button = new ButtonPageNavigator();
			button.setPage(page);
			final Button.ClickEvent event = new Button.ClickEvent(button);
			// Reuses the superclass's page-change path, so a call behaves as a click on that
			// page's button.
			runChangePageEvent(event);
		}
}
