/*
 * Resolves message keys from the com.normetec.prismcentral.messages bundle. The locale is the JVM
 * default unless the force.locale setting is DE, FR, EN, ES, IT or PT; any other value keeps the
 * default. Bundles are cached by language code, so the first bundle loaded for a language serves
 * all later calls.
 */
package com.normetec.prismcentral;

import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

public class PrismI18n {
	private static final String BUNDLE_NAME = "com.normetec.prismcentral.messages"; //$NON-NLS-1$

	private static final Map<String, ResourceBundle> RESOURCES_MAP = new ConcurrentHashMap<String, ResourceBundle>();

	private PrismI18n() {
	}

	public static String getString(String key) {
		try {
			Locale locale = Locale.getDefault();
			// Langue forcée par la configuration
			if (ConfigurationFactory.getInstance().get("force.locale") != null) {
				switch (ConfigurationFactory.getInstance().get("force.locale")) {
				case "DE":
					locale = Locale.GERMAN;
					break;
				case "FR":
					locale = Locale.FRANCE;
					break;
				case "EN":
					locale = Locale.ENGLISH;
					break;
				case "ES":
					locale = new Locale("es", "ES");
					break;
				case "IT":
					locale = Locale.ITALIAN;
					break;
				case "PT":
					locale = new Locale("pt", "PT");
					break;

				default:
					break;
				}
			}
			String language = locale.getLanguage();
			Log.debug("language : " + language);
			if (!RESOURCES_MAP.containsKey(language)) {
				RESOURCES_MAP.put(language, ResourceBundle.getBundle(BUNDLE_NAME, locale));
			}
			return RESOURCES_MAP.get(language).getString(key);
		} catch (Exception e) {
			Log.warn("Erreur I18n", e);
			return '!' + key + '!';
		}
	}
}
