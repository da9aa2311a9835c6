/*
 * Stand-in for org.vaadin.pagingcomponent.customizer.adaptator.GlobalCustomizer of the Vaadin
 * Directory add-on "PagingComponent" (not on Maven Central): makes and styles the elements of the
 * paging bar.
 */
package org.vaadin.pagingcomponent.customizer.adaptator;

import com.vaadin.ui.Button;
import com.vaadin.ui.Component;

import java.io.Serializable;

import org.vaadin.pagingcomponent.ComponentsManager;
import org.vaadin.pagingcomponent.builder.ElementsBuilder;
import org.vaadin.pagingcomponent.button.ButtonPageNavigator;

public interface GlobalCustomizer extends Serializable {

	Button createButtonFirst();

	Button createButtonLast();

	Button createButtonNext();

	Button createButtonPrevious();

	/** Shown between the previous button and the page buttons; null for none. */
	Component createFirstSeparator();

	/** Shown between the page buttons and the next button; null for none. */
	Component createLastSeparator();

	ButtonPageNavigator createButtonPage();

	/** Sets the page of the button and styles it as the current page. */
	void styleButtonPageCurrentPage(ButtonPageNavigator button, int pageNumber);

	/** Sets the page of the button and styles it as another page. */
	void styleButtonPageNormal(ButtonPageNavigator button, int pageNumber);

	/** Called once the navigation elements are built. */
	void styleTheOthersElements(ComponentsManager manager, ElementsBuilder builder);
}
