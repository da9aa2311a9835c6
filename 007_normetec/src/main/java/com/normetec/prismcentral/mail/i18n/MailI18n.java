/*
 * Looks up mail text by key in the messages resource bundle for the language named by the
 * report.lang setting, and caches one bundle per language code. A missing key or bundle returns
 * the key wrapped in exclamation marks, so key objet gives !objet!, instead of throwing.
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
    private static final Map<String,ResourceBundle> RESOURCES_MAP = new ConcurrentHashMap<>();

    private MailI18n() {}

    public static String getString(String key) {
        try {
        	Locale locale = getLocale();
        	String language = locale.getLanguage();
        	// The cache key is only the language, and the locale is built from that code alone, so
        	// every lookup for one configured code shares one bundle.
        	if(!RESOURCES_MAP.containsKey(language)) {
        		RESOURCES_MAP.put(language, ResourceBundle.getBundle(BUNDLE_NAME,locale));
        	}
            return RESOURCES_MAP.get(language).getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }
    
    private static Locale getLocale() {
    		String code = ConfigurationFactory.getInstance().get("report.lang");
    		return new Locale(code);
    }
}
