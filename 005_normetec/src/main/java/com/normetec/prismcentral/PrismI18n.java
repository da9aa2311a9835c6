/*
 * Looks up translated messages in the "messages" resource bundle. The locale comes from the
 * "force.locale" setting or, failing that, the JVM default, and each bundle is loaded once and
 * cached by language.
 */
package com.normetec.prismcentral;

import com.normetec.prismcentralvaadin.config.ConfigurationFactory;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * Classe de gestion de l'i18n
 * 
 * 
 */
public class PrismI18n {


	private static final String BUNDLE_NAME = "com.normetec.prismcentral.messages";

	/**
	 * Keyed by language code only, so a bundle first loaded for fr_FR is also served when the
	 * locale is fr_CA.
	 */
	private static final Map<String, ResourceBundle> RESOURCES_MAP = new ConcurrentHashMap<String, ResourceBundle>();

	private PrismI18n() {
	}

	/**
	 * @param key
	 * @return la chaine traduite
	 */
	public static String getString(String key) {
		try {
			ResourceBundle resources = null;
			Locale locale = Locale.getDefault();
			// Si on a une locale forcée, on la prend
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
					// Matching is case-sensitive, so "fr" or an unknown code keeps the default
					// locale.
					default:
						break;
				}
			}
			String language = locale.getLanguage();
			Log.debug("language : " + language);

			if (!RESOURCES_MAP.containsKey(language)) {
				RESOURCES_MAP.put(language, ResourceBundle.getBundle(BUNDLE_NAME, locale));
			}
			resources = RESOURCES_MAP.get(language);
			return resources.getString(key);

		} catch (Exception e) {
			Log.warn("Erreur I18n", e);
			// A missing key or bundle is logged and shown as the key in exclamation marks, e.g.
			// "!titre!".
			return "!" + key + "!";
		}
	}
}
