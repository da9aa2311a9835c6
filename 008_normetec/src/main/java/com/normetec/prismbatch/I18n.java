package com.normetec.prismbatch;

import com.normetec.prismcentral.Log;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Résolveur de libellé situé dans les fichier messages_xxxxx
 */
public class I18n {
	/**
	 * Nom du bundle de ressources
	 */
	private static final String BUNDLE_NAME = "com.normetec.prismbatch.messages";
	/**
	 * Cached by language only, so locales with the same language but another country reuse the
	 * first bundle loaded.
	 */
	private static final Map<String, ResourceBundle> RESOURCES_MAP = new HashMap<String, ResourceBundle>();

	private I18n() {

	}

	public static String getString(String key) {
		try {
			Locale locale = Locale.getDefault();
			String language = locale.getLanguage();
			// on ne cherche pas le fichier systématiquement selon la locale
			if (!RESOURCES_MAP.containsKey(language)) {
				RESOURCES_MAP.put(language, ResourceBundle.getBundle(BUNDLE_NAME, locale, I18n.class.getClassLoader()));
			}
			return RESOURCES_MAP.get(language).getString(key);
		} catch (Exception e) {
			Log.warn("Erreur I18n", e);
			return "!" + key + "!";
		}
	}
}
