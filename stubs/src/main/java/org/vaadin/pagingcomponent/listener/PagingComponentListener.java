/*
 * Stand-in for org.vaadin.pagingcomponent.listener.PagingComponentListener of the Vaadin Directory
 * add-on "PagingComponent" (not on Maven Central): told of each page change.
 */
package org.vaadin.pagingcomponent.listener;

import java.io.Serializable;

import org.vaadin.pagingcomponent.ChangePageEvent;

public interface PagingComponentListener<T> extends Serializable {

	void displayPage(ChangePageEvent<T> event);
}
