/*
 * A UI component that reports its filter values as strings.
 */
package com.normetec.eq2rauto.ui.admin.filter;

import com.vaadin.ui.Component;

import java.util.List;

public interface FilterField extends Component{
	List<String> getValues();
}
