/*
 * Pairs a checkbox with a multi-select option group, so a filter can be switched off or limited to
 * chosen values. The checkbox enables or disables the list. getValues returns null while the box
 * is unticked, and otherwise the selected items as strings. Changes to either control are passed
 * on to each listener in the listeners set with a null event.
 */
package com.normetec.eq2rauto.ui.admin.filter;

import com.vaadin.data.Property;
import com.vaadin.server.Sizeable;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.CheckBox;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.OptionGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OptionalMultiSelect extends HorizontalLayout implements FilterField {

	private static final long serialVersionUID = 1L;

	private CheckBox cb;
	private OptionGroup liste;
	
	/**
	 * Listeners called by envoyerValueChange; they receive a null event, so they must not read it.
	 */
	private Set<Property.ValueChangeListener> listeners;

	public OptionalMultiSelect(String caption) {
		setCaption(caption);

		listeners = new HashSet<Property.ValueChangeListener>();

		cb = new CheckBox();
		cb.setImmediate(true);
		
		liste = new OptionGroup();
		liste.setImmediate(true);

		setWidth(100, Sizeable.Unit.PERCENTAGE);

		addComponent(cb);
		addComponent(liste);
		
		liste.setWidth(100, Sizeable.Unit.PERCENTAGE);
		
		liste.setNullSelectionAllowed(false);
		liste.setMultiSelect(true);
		liste.addStyleName("optional-optiongroup");

		setExpandRatio(liste, 1.0F);

		setComponentAlignment(cb, Alignment.MIDDLE_LEFT);
		setComponentAlignment(liste, Alignment.MIDDLE_LEFT);

		// Keeps the list enabled exactly while the box is ticked, including when setSelection or
		// setNullSelection change the box in code.
		cb.addValueChangeListener(new Property.ValueChangeListener() {
			private static final long serialVersionUID = 1L;

			@Override
			public void valueChange(Property.ValueChangeEvent event) {
				liste.setEnabled(cb.getValue());
				envoyerValueChange();
			}
		});

		liste.addValueChangeListener(new Property.ValueChangeListener() {
			private static final long serialVersionUID = 1L;

			@Override
			public void valueChange(Property.ValueChangeEvent event) {
				envoyerValueChange();
			}
		});
		
		// Starts disabled to match the unticked checkbox.
		liste.setEnabled(false);
	}

	private void envoyerValueChange() {
		for (Property.ValueChangeListener listener : listeners) {
			listener.valueChange(null);
		}
	}

	public void addItem(String item) {
		liste.addItem(item);
	}
	
	public void setNullSelection(){
		cb.setValue(false);
		liste.setValue(null);
	}

	/**
	 * Null unticks the box and clears the list. A collection ticks the box and selects a HashSet
	 * copy of it, so duplicates collapse and later changes to the argument are not seen.
	 */
	public void setSelection(Collection<String> items) {
		cb.setValue(items != null);
		if (items != null){
			liste.setValue(new HashSet<String>(items));
		} else {
			liste.setValue(null);
		}
	}

	@Override
	public List<String> getValues() {
		if (!cb.getValue()) {
			return null;
		}
		
		// The option group is multi-select, so its value is a Set; the list follows that set's
		// iteration order, not the order in which items were added or selected.
		List<String> set = new ArrayList<String>();
		
		for (Object valeur : (Set<?>) liste.getValue()) {
			set.add(valeur.toString());
		}
		
		return set;
	}
}
