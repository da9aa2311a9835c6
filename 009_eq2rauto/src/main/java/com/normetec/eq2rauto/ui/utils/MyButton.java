package com.normetec.eq2rauto.ui.utils;

import com.normetec.eq2rauto.ui.I18n;
import com.vaadin.ui.Button;

public class MyButton extends Button {

private static final long serialVersionUID = 1L;
	
	/**
	 * Creates a button whose caption is the translation of the given i18n key.
	 */
	public MyButton(String i18n,ClickListener listener) {		
		// The key is translated once, here; the caption does not follow later translation changes.
		super(I18n.getString(i18n));
		addClickListener(listener);
	}
	
	
}
