/*
 * Stand-in for org.vaadin.pagingcomponent.builder.ElementsBuilder of the Vaadin Directory add-on
 * "PagingComponent" (not on Maven Central): the navigation elements (first, previous, next, last
 * buttons and separators) made once by the customizer.
 */
package org.vaadin.pagingcomponent.builder;

import com.vaadin.ui.Button;
import com.vaadin.ui.Component;

import java.io.Serializable;

import org.vaadin.pagingcomponent.customizer.adaptator.GlobalCustomizer;

public class ElementsBuilder implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Button buttonFirst;
	private final Button buttonPrevious;
	private final Button buttonNext;
	private final Button buttonLast;
	private final Component firstSeparator;
	private final Component lastSeparator;

	public ElementsBuilder(GlobalCustomizer customizer) {
		buttonFirst = customizer.createButtonFirst();
		buttonPrevious = customizer.createButtonPrevious();
		buttonNext = customizer.createButtonNext();
		buttonLast = customizer.createButtonLast();
		firstSeparator = customizer.createFirstSeparator();
		lastSeparator = customizer.createLastSeparator();
	}

	public Button getButtonFirst() {
		return buttonFirst;
	}

	public Button getButtonPrevious() {
		return buttonPrevious;
	}

	public Button getButtonNext() {
		return buttonNext;
	}

	public Button getButtonLast() {
		return buttonLast;
	}

	/** May be null: no separator. */
	public Component getFirstSeparator() {
		return firstSeparator;
	}

	/** May be null: no separator. */
	public Component getLastSeparator() {
		return lastSeparator;
	}
}
