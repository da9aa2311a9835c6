/*
 * Stand-in for org.vaadin.pagingcomponent.PagingComponent of the Vaadin Directory add-on
 * "PagingComponent" (not on Maven Central), made of Vaadin 7 server-side components only (a
 * HorizontalLayout of Buttons, no widgetset): first / previous / page buttons / next / last.
 * Each page change styles the buttons through the customizer and sends the listener a
 * ChangePageEvent with the range and the items of the page. The first page is shown at creation.
 */
package org.vaadin.pagingcomponent;

import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.HorizontalLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.vaadin.pagingcomponent.builder.ElementsBuilder;
import org.vaadin.pagingcomponent.button.ButtonPageNavigator;
import org.vaadin.pagingcomponent.customizer.adaptator.GlobalCustomizer;
import org.vaadin.pagingcomponent.listener.PagingComponentListener;

public class PagingComponent<T> extends HorizontalLayout {

	private static final long serialVersionUID = 1L;

	private final Collection<T> itemsCollection;
	private final GlobalCustomizer customizer;
	private final PagingComponentListener<T> pagingComponentListener;
	private final ComponentsManager manager;
	private final ElementsBuilder builder;

	private final Button.ClickListener clickListener = new Button.ClickListener() {

		private static final long serialVersionUID = 1L;

		@Override
		public void buttonClick(Button.ClickEvent event) {
			runChangePageEvent(event);
		}
	};

	public PagingComponent(int numberOfItemsPerPage, int numberOfButtonsPage, Collection<T> itemsCollection,
			GlobalCustomizer customizer, PagingComponentListener<T> pagingComponentListener) {
		this.itemsCollection = itemsCollection;
		this.customizer = customizer;
		this.pagingComponentListener = pagingComponentListener;
		this.manager = new ComponentsManager(itemsCollection, numberOfItemsPerPage, numberOfButtonsPage);
		this.builder = new ElementsBuilder(customizer);
		setSpacing(true);
		for (Button b : new Button[] { builder.getButtonFirst(), builder.getButtonPrevious(), builder.getButtonNext(),
				builder.getButtonLast() }) {
			b.addClickListener(clickListener);
		}
		customizer.styleTheOthersElements(manager, builder);
		changePage(1);
	}

	public PageRange getPageRange() {
		return manager.getPageRange();
	}

	/**
	 * Goes to the page the source button of the event leads to: its page for a page button,
	 * otherwise first, previous, next or last.
	 */
	protected void runChangePageEvent(Button.ClickEvent event) {
		Button source = event.getButton();
		int page = manager.getCurrentPage();
		if (source instanceof ButtonPageNavigator) {
			page = ((ButtonPageNavigator) source).getPage();
		} else if (source == builder.getButtonFirst()) {
			page = 1;
		} else if (source == builder.getButtonPrevious()) {
			page--;
		} else if (source == builder.getButtonNext()) {
			page++;
		} else if (source == builder.getButtonLast()) {
			page = manager.getNumberTotalOfPages();
		}
		changePage(page);
	}

	private void changePage(int page) {
		manager.setCurrentPage(page);
		buildBar();
		PageRange range = manager.getPageRange();
		List<T> items = new ArrayList<T>();
		Iterator<T> it = itemsCollection.iterator();
		for (int i = 0; it.hasNext() && i < range.getIndexPageEnd(); i++) {
			T item = it.next();
			if (i >= range.getIndexPageStart()) {
				items.add(item);
			}
		}
		pagingComponentListener.displayPage(new ChangePageEvent<T>(this, range, items));
	}

	/** Lays out the bar again for the current page. */
	private void buildBar() {
		removeAllComponents();
		int current = manager.getCurrentPage();
		boolean notFirst = current > 1;
		boolean notLast = current < manager.getNumberTotalOfPages();
		builder.getButtonFirst().setEnabled(notFirst);
		builder.getButtonPrevious().setEnabled(notFirst);
		builder.getButtonNext().setEnabled(notLast);
		builder.getButtonLast().setEnabled(notLast);

		add(builder.getButtonFirst());
		add(builder.getButtonPrevious());
		add(builder.getFirstSeparator());
		for (int p = manager.getFirstPageButton(); p <= manager.getLastPageButton(); p++) {
			ButtonPageNavigator button = customizer.createButtonPage();
			if (p == current) {
				customizer.styleButtonPageCurrentPage(button, p);
			} else {
				customizer.styleButtonPageNormal(button, p);
			}
			button.addClickListener(clickListener);
			add(button);
		}
		add(builder.getLastSeparator());
		add(builder.getButtonNext());
		add(builder.getButtonLast());
	}

	private void add(Component c) {
		if (c != null) {
			addComponent(c);
			setComponentAlignment(c, Alignment.MIDDLE_CENTER);
		}
	}
}
