/*
 * Looks up mail texts in a resource bundle whose language comes from the report.lang setting, and
 * keeps one bundle per language code.
 */
package com.normetec.prismcentral.mail.i18n;

import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class MailI18n {

	private static final String BUNDLE_NAME = "com.normetec.prismcentral.mail.i18n.messages";

	private static final Map<String, ResourceBundle> RESOURCES_MAP = new ConcurrentHashMap<String, ResourceBundle>();

	private MailI18n() {

	}

	
	public static String getString(String key) {
		try {
			Locale locale = getLocale();
			String language = locale.getLanguage();
			// Each language's bundle is loaded once and reused.
			if(!RESOURCES_MAP.containsKey(language)) {
				RESOURCES_MAP.put(language, ResourceBundle.getBundle(BUNDLE_NAME, locale));
			}
			return RESOURCES_MAP.get(language).getString(key);
		} catch (MissingResourceException e) {
			// Returned both for an absent key and when no bundle loads; for example key subject
			// gives !subject!. A failed load caches nothing, so it is tried again on the next
			// call.
			return '!' + key + '!';
		}
	}
	
	
	/**
	 * @return locale configurée par "report.lang"
	 */
	private static Locale getLocale() {
		String code = ConfigurationFactory.getInstance().get("report.lang");
		return new Locale(code);
	}
	
	
}
