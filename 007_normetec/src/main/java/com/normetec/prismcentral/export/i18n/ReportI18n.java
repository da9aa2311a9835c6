/*
 * Looks up report labels in the messages bundle for the language code set by report.lang. It keeps
 * one bundle per language in a shared concurrent map so each is loaded once. A missing key or
 * bundle gives the caller's default, or the key between exclamation marks.
 */
package com.normetec.prismcentral.export.i18n;

import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

public class ReportI18n {
	private static final String BUNDLE_NAME = "com.normetec.prismcentral.export.i18n.messages";
	private static final Map<String, ResourceBundle> RESOURCES_MAP = new ConcurrentHashMap<>();

	private ReportI18n() {

	}

	public static String getString(String key) {
		return getString(key, null);
	}

	/**
	 * The locale is read from configuration on every call, so a new report.lang applies at the
	 * next lookup. A missing key with no default turns "oui" into "!oui!".
	 */
	public static String getString(String key, String defaut) {
		try {
			Locale locale = getLocale();
			String language = locale.getLanguage();
			if (!RESOURCES_MAP.containsKey(language)) {
				RESOURCES_MAP.put(language, ResourceBundle.getBundle(BUNDLE_NAME, locale));
			}
			return RESOURCES_MAP.get(language).getString(key);
		} catch (MissingResourceException e) {
			if (defaut == null) {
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
