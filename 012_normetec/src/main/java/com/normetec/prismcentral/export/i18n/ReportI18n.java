package com.normetec.prismcentral.export.i18n;

import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Static message lookup in the export bundle, using the language configured under "report.lang".
 */
public class ReportI18n {
	private static final String BUNDLE_NAME = "com.normetec.prismcentral.export.i18n.messages"; //$NON-NLS-1$

	private static final Map<String, ResourceBundle> RESOURCES_MAP = new ConcurrentHashMap<String, ResourceBundle>();

	private ReportI18n() {
	}

	/**
	 * Get l'i18n correspondant à l'id passé en paramètres En cas de non
	 * existence, renvoies !id!
	 * 
	 * @param key
	 * 
	 * @return
	 */
	public static String getString(String key) {
		return getString(key, null);
	}

	/**
	 * Get l'i18n correspondant à l'id passé en paramètres En cas de non
	 * existence, renvoies défaut
	 * 
	 * @param key
	 * @param defaut
	 * 
	 * @return
	 */
	public static String getString(String key, String defaut) {
		try {
			Locale locale = getLocale();
			String language = locale.getLanguage();
			// Bundles are cached by language code only, so locales that differ only by country
			// share the first bundle loaded.
			if (!RESOURCES_MAP.containsKey(language)) {
				RESOURCES_MAP.put(language, ResourceBundle.getBundle(BUNDLE_NAME, locale));
			}
			return RESOURCES_MAP.get(language).getString(key);
		} catch (MissingResourceException e) {
			if (defaut == null) {
				// A missing key or bundle with no default gives the key wrapped in '!', e.g.
				// "!titre!".
				return '!' + key + '!';
			} else {
				return defaut;
			}
		}
	}

	private static Locale getLocale() {
		String code = ConfigurationFactory.getInstance().get("report.lang");
		return new Locale(code);
	}
}
