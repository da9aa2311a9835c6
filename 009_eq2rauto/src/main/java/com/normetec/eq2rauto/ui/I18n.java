/*
 * Returns strings in the current UI locale's language and caches one resource bundle per language
 * in a shared map. On any failure it logs a warning and returns the key wrapped in '!', such as
 * !title!.
 */
package com.normetec.eq2rauto.ui;

import com.normetec.prismcentral.Log;

import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Gestionnaire de messages localisés 
 */
public class I18n {
	private static final String BUNDLE_NAME = "com.normetec.eq2rauto.ui.messages";
	
	private static final Map<String,ResourceBundle> RESOURCES_MAP = new ConcurrentHashMap<String,ResourceBundle>();
	
	private I18n() {
	}
	
	/**
	 * Retourne la chaine dans la langue de l'UI courante
	 */
	public static String getString(String key){
		try {
			Locale locale = Eq2rAutoUI.getCurrent().getLocale();
			String language = locale.getLanguage();
			// The cache is keyed by language only, so the first locale loaded for a language
			// serves every later locale of that language.
			if(!RESOURCES_MAP.containsKey(language)){
				RESOURCES_MAP.put(language, ResourceBundle.getBundle( BUNDLE_NAME , locale ));
			}
			return RESOURCES_MAP.get(language).getString(key);
		} catch (Exception e) {
			Log.warn("Erreur I18n",e);
			return '!' + key + '!';
		}
	}

}
