/*
 * Returns report text for a key from the "messages" bundle in the language set by "report.lang".
 * Each language's bundle is loaded once and then reused from a concurrent map keyed by language
 * code.
 */
package com.normetec.prismcentral.export.i18n;

import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class ReportI18n {

    private static final String BUNDLE_NAME = "com.normetec.prismcentral.export.i18n.messages";

    private static final Map<String, ResourceBundle> RESOURCES_MAP = new ConcurrentHashMap<String, ResourceBundle>();

    private ReportI18n() {
    }

    public static String getString(String key) {
        try {
            Locale locale = getLocale();
            String language = locale.getLanguage();
            if (!RESOURCES_MAP.containsKey(language)) {
                RESOURCES_MAP.put(language, ResourceBundle.getBundle(BUNDLE_NAME, locale));

            }
            return RESOURCES_MAP.get(language).getString(key);
        } catch (MissingResourceException e) {
            // If the bundle or the key is missing, the key comes back wrapped in exclamation
            // marks, e.g. "oui" gives "!oui!", instead of failing the report.
            return '!' + key + '!';
        }
    }

    private static Locale getLocale() {
        String code = ConfigurationFactory.getInstance().get("report.lang");
        return new Locale(code);
    }
}
