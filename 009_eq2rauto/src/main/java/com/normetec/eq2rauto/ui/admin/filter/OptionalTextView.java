/*
 * Pairs a checkbox with a text field holding comma-separated values. Unticked means no filter and
 * is reported as null; ticked reports the text split on commas.
 */
package com.normetec.eq2rauto.ui.admin.filter;

import com.vaadin.data.Property;
import com.vaadin.server.Sizeable;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.CheckBox;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.TextField;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class OptionalTextView extends HorizontalLayout implements FilterField {

	private static final long serialVersionUID = 1L;

	private CheckBox cb;
	private TextField tv;

	public OptionalTextView(String caption) {
		setCaption(caption);

		cb = new CheckBox();
		cb.setImmediate(true);

		tv = new TextField();

		addComponent(cb);
		addComponent(tv);
		tv.setWidth(250, Sizeable.Unit.PIXELS);
		

		setExpandRatio(tv, 1.0F);

		setComponentAlignment(cb, Alignment.MIDDLE_LEFT);
		setComponentAlignment(tv, Alignment.MIDDLE_LEFT);

		// The text is editable only while the box is ticked; the field starts disabled below.
		cb.addValueChangeListener(new Property.ValueChangeListener() {
			private static final long serialVersionUID = 1L;

			@Override
			public void valueChange(Property.ValueChangeEvent event) {
				tv.setEnabled(cb.getValue());
			}
		});

		tv.setEnabled(false);
	}
	

	public void setNullSelection() {
		cb.setValue(false);
	}
	
	/**
	 * Items are joined with commas, so ["a", "b"] becomes "a,b". A null collection unticks the box
	 * and empties the text.
	 */
	public void setSelection(Collection<String> items) {
		if (items != null) {
			cb.setValue(true);
			
			String value = ""; 
			
			// A comma is added only once value is non-empty, so leading empty items leave no
			// trace: ["", "b"] gives "b".
			for (String string : items) {
				if (value.length() > 0){
					value += ",";
				}
				value += string;
			}
			tv.setValue(value);
		} else {
			cb.setValue(false);
			tv.setValue("");
		}
	}
	




	@Override
	public List<String> getValues() {
		if (!cb.getValue()) {
			return null;
		}

		// Ticked with empty text gives a single empty string, which keeps "filter on, empty value"
		// apart from null, meaning no filter.
		if (tv.getValue().length() == 0) {
			return Arrays.asList("");
		}

		// String.split drops trailing empty strings, so "a," yields ["a"]; an item that contains a
		// comma comes back as two items.
		return Arrays.asList(tv.getValue().split(","));
	}
}
