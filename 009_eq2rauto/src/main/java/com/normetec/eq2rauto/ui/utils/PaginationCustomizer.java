/*
 * Builds the navigation controls used by the paging component: first, previous, next and last
 * buttons with translated captions and arrow markers, and numbered page buttons. Page buttons take
 * the "link button-page" style, or "link current" with focus for the current page. Both separator
 * hooks return null, and styleTheOthersElements does nothing. getInstance lazily creates one
 * shared instance, and the private constructor keeps other code from making more.
 */
package com.normetec.eq2rauto.ui.utils;

import com.normetec.eq2rauto.ui.I18n;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;

import org.vaadin.pagingcomponent.ComponentsManager;
import org.vaadin.pagingcomponent.builder.ElementsBuilder;
import org.vaadin.pagingcomponent.button.ButtonPageNavigator;
import org.vaadin.pagingcomponent.customizer.adaptator.GlobalCustomizer;

public class PaginationCustomizer implements GlobalCustomizer {

	/**
	 * Stays null until the first getInstance call, then holds the single instance returned to
	 * every caller.
	 */
	private static PaginationCustomizer instance;
	public static PaginationCustomizer getInstance() {
		if(instance==null) {
			instance = new PaginationCustomizer();
		}
		return instance;
	}
	
	private PaginationCustomizer() {}
	
	

	@Override
	public Button createButtonFirst() {
		// The arrows sit outside the translated text, so they appear whatever the language.
		final Button button = new Button("<< "+ I18n.getString("pagination.premier"));
		button.setStyleName("link button-first");
		return button;
	}

	@Override
	public Button createButtonLast() {
		final Button button = new Button(I18n.getString("pagination.dernier") + " >>");
		button.setStyleName("link button-last");
		return button;
	}

	@Override
	public Button createButtonNext() {
		final Button button = new Button(I18n.getString("pagination.suivant") + " >");
		button.setStyleName("link button-next");
		return button;
	}

	@Override
	public Button createButtonPrevious() {
		final Button button = new Button("< " +I18n.getString("pagination.precedent"));
		button.setStyleName("link button-previous");
		return button;
	}

	@Override
	public Component createFirstSeparator() {
		return null;
	}

	@Override
	public Component createLastSeparator() {
		return null;
	}

	@Override
	public ButtonPageNavigator createButtonPage() {
		final ButtonPageNavigator button = new ButtonPageNavigator();
		button.setStyleName("link");
		return button;
	}

	@Override
	public void styleButtonPageCurrentPage(ButtonPageNavigator button, int pageNumber) {
		// Both styling methods store the page number on the button, so each numbered button knows
		// which page it stands for.
		button.setPage(pageNumber);
		// Replaces the whole style string, so "button-page" is dropped while "link" is kept.
		button.setStyleName("link current");
		button.focus();
	}

	@Override
	public void styleButtonPageNormal(ButtonPageNavigator button, int pageNumber) {
		button.setPage(pageNumber);
		button.setStyleName("link button-page");
	}

	@Override
	public void styleTheOthersElements(ComponentsManager manager, ElementsBuilder builder) {
		
	}

}
