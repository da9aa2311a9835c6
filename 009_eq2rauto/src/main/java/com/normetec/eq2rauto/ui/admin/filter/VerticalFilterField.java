/*
 * Stacks the given components vertically and answers getValues from one chosen FilterField, which
 * need not be the only component shown.
 */
package com.normetec.eq2rauto.ui.admin.filter;

import com.vaadin.ui.Component;
import com.vaadin.ui.VerticalLayout;

import java.util.List;

public class VerticalFilterField extends VerticalLayout implements FilterField {
	
	private static final long serialVersionUID = 1L;
	
	private FilterField filterComponent;
	
	public VerticalFilterField(FilterField filterComponent, Component... layoutContent){
		super(layoutContent);
		this.filterComponent = filterComponent;
	}

	@Override
	public List<String> getValues() {
		return filterComponent.getValues();
	}
}
